/*
 * Shows a dialog that cannot be cancelled, offering settings after a permission request fails, and
 * turns the button press into a call on a SettingService. The constructor sets a default title,
 * message and both buttons. The fluent setters override these before show(). A positive press
 * calls execute() and a negative press calls cancel().
 */
package com.brinerio.kitmodule.permission;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.brinerio.kitmodule.R;

/**
 * Description:设置弹框
 */

public class SettingDialog {

    private SettingService mSettingService;
    private AlertDialog.Builder mBuilder;

    /**
     * Both default buttons and setPositiveButton use this one listener, so the button code alone
     * picks the service call; a neutral button code falls through and does nothing.
     */
    private DialogInterface.OnClickListener mClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    mSettingService.execute();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    mSettingService.cancel();
                    break;
            }
        }
    };
    /**
     * setCancelable(false) stops the back key and outside taps from dismissing the dialog, so the
     * two buttons are the only ways out.
     */
    SettingDialog(Context context, SettingService settingService) {
        mBuilder = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_title_permission_failed)
                .setMessage(R.string.permission_message_permission_failed)
                .setPositiveButton(R.string.permission_setting, mClickListener)
                .setNegativeButton(R.string.permission_cancel, mClickListener);
        this.mSettingService = settingService;
    }

    public SettingDialog setTitle(String text) {
        mBuilder.setTitle(text);
        return this;
    }

    public SettingDialog setTitle(int resId) {
        mBuilder.setTitle(resId);
        return this;
    }

    public SettingDialog setMessage(String text) {
        mBuilder.setMessage(text);
        return this;
    }

    public SettingDialog setMessage(int resId) {
        mBuilder.setMessage(resId);
        return this;
    }

    /**
     * The given listener replaces mClickListener on the negative button, so pressing it no longer
     * calls cancel() on the service.
     */
    public SettingDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public SettingDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(resId, listener);
        return this;
    }

    public SettingDialog setPositiveButton(String text) {
        mBuilder.setPositiveButton(text, mClickListener);
        return this;
    }

    public SettingDialog setPositiveButton(int resId) {
        mBuilder.setPositiveButton(resId, mClickListener);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the builder's current settings.
     */
    public void show() {
        mBuilder.show();
    }

}
