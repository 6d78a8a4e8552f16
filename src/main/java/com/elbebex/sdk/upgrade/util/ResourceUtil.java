package com.elbebex.sdk.upgrade.util;

import android.content.Context;

import com.elbebex.auth.assit.ResourceUtils;

/**
 * 按名称查找资源
 */
public final class ResourceUtil {

    public static int getStringId(String name, Context context) {
        return ResourceUtils.getResourceId(context, "string", name);
    }

    public static String getString(String name, Context context) {
        // Throws Resources.NotFoundException when the looked-up id matches no string resource.
        return context.getString(getStringId(name, context));
    }

    public static int getId(String name, Context context) {
        return ResourceUtils.getResourceId(context, "id", name);
    }

    public static int getLayoutId(String name, Context context) {
        return ResourceUtils.getResourceId(context, "layout", name);
    }
}
