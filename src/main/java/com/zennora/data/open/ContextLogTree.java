package com.zennora.data.open;

import android.content.Context;
import android.util.Log;

/**
 * The error-reporting tree LogConfig always plants: each ASSERT entry that ErrorReportingTree
 * lets through is written to the system log under the app's package.
 */
final class ContextLogTree extends ErrorReportingTree {
    private final String packageName;

    ContextLogTree(Context context) {
        super(context);
        // A null context falls back to the label "WKData".
        this.packageName = context == null ? "WKData" : context.getPackageName();
    }

    @Override
    public void report(ErrorRecord record) {
        // A null tag falls back to "WKData". The package name prefix tells the writing app apart
        // in the shared system log.
        Log.println(Log.ASSERT, record.tag == null ? "WKData" : record.tag,
                "[" + packageName + "] " + record.message);
    }
}
