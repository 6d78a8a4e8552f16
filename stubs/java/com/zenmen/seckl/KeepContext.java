/* Stand-in for the keep-alive SDK com.zenmen.seckl: the keep-alive settings and their builder. */
package com.zenmen.seckl;

import android.content.Context;

public class KeepContext {
    public final String defaultAccountName;
    public final String accountName;
    public final String processName;
    public final Context context;
    public final int interval;
    public final int flags;

    KeepContext(KeepConfigBuilder b) {
        defaultAccountName = b.defaultAccountName;
        accountName = b.accountName;
        processName = b.processName;
        context = b.context;
        interval = b.interval;
        flags = b.flags;
    }

    public static class KeepConfigBuilder {
        String defaultAccountName;
        String accountName;
        String processName;
        Context context;
        int interval;
        int flags;

        public KeepConfigBuilder setDefaultAccountName(String name) { defaultAccountName = name; return this; }
        public KeepConfigBuilder setAccountName(String name) { accountName = name; return this; }
        public KeepConfigBuilder setProcessName(String name) { processName = name; return this; }
        public KeepConfigBuilder setContext(Context ctx) { context = ctx; return this; }
        public KeepConfigBuilder setInterval(int seconds) { interval = seconds; return this; }
        public KeepConfigBuilder setFlags(int value) { flags = value; return this; }

        public KeepContext build() {
            return new KeepContext(this);
        }
    }
}
