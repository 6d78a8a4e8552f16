/*
 * Stand-in for the keep-alive SDK com.zenmen.seckl: applying a configuration starts the app's wake
 * services, which is what keeps its process alive. The SDK's account-sync and daemon tricks are
 * not rebuilt.
 */
package com.zenmen.seckl;

import android.app.Service;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class AuthConfig {
    private static List<Class<?>> wakeReceivers = new ArrayList<>();

    public static void setWakeReceivers(List<? extends Class<?>> receivers) {
        wakeReceivers = new ArrayList<Class<?>>(receivers);
    }

    public static void applyConfig(KeepContext config) {
        for (Class<?> cls : wakeReceivers) {
            if (Service.class.isAssignableFrom(cls)) {
                config.context.startService(new Intent(config.context, cls));
            }
        }
    }
}
