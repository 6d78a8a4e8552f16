/*
 * Shows a spinner dialog while CheckTask checks for an upgrade for the checkPoint extra;
 * CheckResultCallback receives the result, and any dismissal of the dialog finishes the activity
 * through ProgressDismissListener.
 */
package com.elbebex.sdk.upgrade.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.elbebex.sdk.upgrade.task.CheckTask;
import com.elbebex.sdk.upgrade.util.ResourceUtil;

public class ProgressAct extends Activity {
    /**
     * Package-private so CheckResultCallback can dismiss and clear it.
     */
    ProgressDialog progressDialog = null;
    private String checkPoint;

    // 关闭弹层相关处理
    @Override
    public void finish() {
        super.finish();
        // 去掉activity关闭时默认动画效果
        overridePendingTransition(0, 0);
    }

    // 显示检测中对话框
    // 检测结束后，关闭对话框
    // 通知用户检测结果
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 获取检测入口点
        checkPoint = getIntent().getStringExtra("checkPoint");

        super.onCreate(savedInstanceState);

        // Built only when null, so a dialog already held is reused.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // 显示对话框内容
        progressDialog.setMessage(getString(ResourceUtil.getStringId("wk_upgrade_toast_is_checking", this)));
        // The listener is set before show so any dismissal closes the activity.
        progressDialog.setOnDismissListener(new ProgressDismissListener(this));
        progressDialog.show();

        // 检测结果回调
        CheckResultCallback resultCallback = new CheckResultCallback(this);

        // 检测任务
        CheckTask task = new CheckTask(checkPoint, resultCallback);
        // Started last so the callback finds the dialog already showing.
        task.execute();
    }
}
