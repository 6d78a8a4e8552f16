/*
 * Base activity that draws a dialog-styled layout with a title, a message, a positive button and
 * an optional negative button separated by a divider line. onCreate inflates the layout, asks for
 * storage permissions when write access is missing, looks up the views and wires both buttons to
 * onClick, which routes by view id to onNegativeClick or onPositiveClick. Subclasses must call the
 * setters only after super.onCreate, since the views are null before it. disableDismissable keeps
 * both buttons and the back key from closing the activity.
 */
package com.elbebex.sdk.upgrade.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbebex.sdk.upgrade.util.ResourceUtil;

public class DialogActivity extends Activity implements View.OnClickListener {
    /**
     * Cleared by disableDismissable; when false, neither a button click nor the back key ends the
     * activity.
     */
    private boolean dismissable = true;
    private boolean backKeyEnabled = true;

    /**
     * Both storage permissions are requested together, with request code 1, when write access is
     * not granted.
     */
    private static String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private TextView titleView;
    private TextView messageView;
    private Button negativeButton;
    private Button positiveButton;
    private View dividerView;

    protected final void setNegativeText(final CharSequence text) {
        // Null or empty text hides both the button and the divider, leaving the positive button
        // alone.
        if (TextUtils.isEmpty(text)) {
            negativeButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            negativeButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            negativeButton.setText(text);
        }
    }

    protected final void setPositiveText(final CharSequence text) {
        positiveButton.setText(text);
    }

    // 关闭弹层相关处理
    @Override
    public void finish() {
        // Passing 0, 0 right after finishing removes the closing animation.
        super.finish();
        // 去掉activity关闭时默认动画效果
        overridePendingTransition(0, 0);
    }

    // 确定点击时
    protected void onPositiveClick() {
        if (dismissable) {
            // 点确认关闭弹层
            finish();
        }
    }

    // 取消点击时
    protected void onNegativeClick() {
        if (dismissable) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent backIntent) {
        super.onActivityResult(requestCode, resultCode, backIntent);
    }

    @Override
    public void onClick(final View view) {
        // Ids are resolved by name at runtime through ResourceUtil, matching the ids looked up in
        // onCreate.
        if (view.getId() == ResourceUtil.getId("wk_upgrade_negativeButton", this)) {
            onNegativeClick();
        } else if (view.getId() == ResourceUtil.getId("wk_upgrade_positiveButton", this)) {
            onPositiveClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载自定义布局文件
        setContentView(ResourceUtil.getLayoutId("wk_upgrade_dialog_normal_layout", this));

        // 外部点击，不会消失
        setFinishOnTouchOutside(false);

        // 获取所需权限
        try {
            // Any exception from the check or the request is swallowed, so the dialog still shows
            // without the permissions.
            if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                android.support.v4.app.ActivityCompat.requestPermissions(this, permissions, 1);
            }
        } catch (final Exception e) {
            // ignore
        }

        titleView = (TextView) findViewById(ResourceUtil.getId("wk_upgrade_title", this));
        messageView = (TextView) findViewById(ResourceUtil.getId("wk_upgrade_message", this));
        negativeButton = (Button) findViewById(ResourceUtil.getId("wk_upgrade_negativeButton", this));
        positiveButton = (Button) findViewById(ResourceUtil.getId("wk_upgrade_positiveButton", this));
        dividerView = findViewById(ResourceUtil.getId("wk_upgrade_devider_line", this));

        // The negative button and divider start hidden until setNegativeText gets non-empty text.
        negativeButton.setVisibility(View.GONE);
        dividerView.setVisibility(View.GONE);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes BACK so the activity stays open when either flag is off; other
        // keys fall through to the default handling.
        if ((!dismissable || !backKeyEnabled)
                && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    protected final void disableDismissable() {
        dismissable = false;
    }

    protected final void setDialogMessage(final CharSequence message) {
        messageView.setText(message);
    }

    protected final void setDialogTitle(final CharSequence title) {
        titleView.setText(title);
    }
}
