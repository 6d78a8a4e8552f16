/*
 * Adapts an Activity to the Source type, so getContext returns the Activity given to the
 * constructor, unchanged.
 */
package com.yanzhenjie.permission.source;

import android.app.Activity;
import android.content.Context;

/**
 * <p>Activity resource.</p>
 */
public class ActivitySource extends Source {

    private Activity mActivity;

    public ActivitySource(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public Context getContext() {
        return mActivity;
    }

}
