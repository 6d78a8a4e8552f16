package com.elbebex.auth.assit;

import android.content.Context;

public final class ResourceUtils {
    /**
     * str is the resource type and str2 the name. Lookup uses the application package, so 0 means
     * not found.
     */
    public static int getResourceId(Context context, String str, String str2) {
        Context applicationContext = context.getApplicationContext();
        return applicationContext.getResources().getIdentifier(str2, str, applicationContext.getPackageName());
    }
}
