package com.zennora.openapi.common.wkid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The SDK's device id (wkid/dhid): made once per install and kept in the prefs
 * "__wk_agent_dhid" under "dhid", where the adios report reads it.
 */
public class WKID {
    private static final WKID instance = new WKID();
    private String id;

    public static WKID getInstance() {
        return instance;
    }

    private WKID() {
    }

    /**
     * Synchronized so that two first calls cannot each create and store a different id.
     */
    public synchronized String get(Context context) {
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("__wk_agent_dhid", Context.MODE_PRIVATE);
        String stored = sp.getString("dhid", "");
        if (TextUtils.isEmpty(stored)) {
            // The UUID without its dashes: 32 hex characters.
            stored = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is on disk before it is handed out.
            sp.edit().putString("dhid", stored).commit();
        }
        id = stored;
        return id;
    }
}
