package com.elbebex.auth.assit;

import android.content.Context;

public final class ResourceUtils {
    /**
     * The id of the resource of that type and name. Lookup uses the application package, so 0 means
     * not found.
     */
    public static int getResourceId(Context context, String type, String name) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext.getResources().getIdentifier(name, type, applicationContext.getPackageName());
    }
}
