package com.elbebex.dm.utils;

import android.content.Context;

import com.elbebex.auth.assit.ResourceUtils;

public final class BLResource {

    /**
     * Resolves resources by name at runtime instead of through R constants.
     */
    public static int getDrawableId(String name, Context context) {
        return ResourceUtils.getResourceId(context, "drawable", name);
    }

    public static int getStringId(String name, Context context) {
        return ResourceUtils.getResourceId(context, "string", name);
    }
}
