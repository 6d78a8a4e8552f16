// Stand-in for RongCloud IMKit 2.x io.rong.imkit.RongContext (not served): the kit's context, set up
// by RongIM.init (null before).
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

public class RongContext extends ContextWrapper {
    private static RongContext instance;

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        if (instance == null || instance.getBaseContext() != context.getApplicationContext()) {
            instance = new RongContext(context.getApplicationContext());
        }
    }

    public static RongContext getInstance() {
        return instance;
    }
}
