/*
 * Base Handler that carries the what codes it accepts, which UpgradeManager.dispatchMessage
 * matches to route messages; like any no-argument Handler it binds to the constructing thread's
 * Looper.
 */
package com.elbebex.sdk.upgrade.core;

import android.os.Handler;

import java.util.ArrayList;

public class TypedHandler extends Handler {

    private ArrayList whatList = new ArrayList();

    public TypedHandler(int[] whats) {
        for (int i : whats) {
            whatList.add(i);
        }
    }

    public final ArrayList getWhatList() {
        synchronized (UpgradeManager.getInstance()) {
            return whatList;
        }
    }
}
