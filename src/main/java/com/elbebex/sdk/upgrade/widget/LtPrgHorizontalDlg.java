package com.elbebex.sdk.upgrade.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbebex.sdk.upgrade.util.ResourceUtil;

/**
 * 带标题、说明和水平进度条的下载进度对话框
 */
public class LtPrgHorizontalDlg extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final ProgressBar progressBar;

    public LtPrgHorizontalDlg(Context context) {
        super(context);
        // Must run before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Layout and view ids are looked up by name at run time. Renaming these resources leaves
        // the view fields null.
        setContentView(ResourceUtil.getLayoutId("wk_upgrade_progress_dialog", context));
        titleView = (TextView) findViewById(ResourceUtil.getId("wk_upgrade_progress_title", context));
        messageView = (TextView) findViewById(ResourceUtil.getId("wk_upgrade_progress_message", context));
        progressBar = (ProgressBar) findViewById(ResourceUtil.getId("wk_upgrade_progress_bar", context));
    }

    /**
     * title and message are string resource ids, not text.
     */
    public void show(int title, int message) {
        titleView.setText(title);
        messageView.setText(message);
        show();
    }

    public void setTitleGone() {
        titleView.setVisibility(View.GONE);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }
}
