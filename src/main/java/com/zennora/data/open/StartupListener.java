package com.zennora.data.open;

import android.content.Context;

/**
 * Called by EventManager for each trigger name it was registered for.
 */
public interface StartupListener {
    /**
     * trigger is the name this call matched, so one listener can serve several names.
     */
    void onStartup(Context context, String trigger);
}
