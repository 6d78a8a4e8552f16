package com.elbebex.sdk.upgrade.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 标题、内容和确定/取消两个按钮的对话框
 */
public class CustomDialog extends AlertDialog {

    /**
     * Built through Builder, which fills in only the parts that were set.
     */
    protected CustomDialog(Context context) {
        super(context);
    }

    /**
     * All values are resource ids. 0 means unset, and that part is left off the dialog.
     */
    public static class Builder {
        private final Context context;
        private int title;
        private int message;
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            if (title != 0) {
                dialog.setTitle(title);
            }
            if (message != 0) {
                // AlertDialog.setMessage takes text, not an id, so the resource is resolved first.
                dialog.setMessage(context.getString(message));
            }
            if (positiveText != 0) {
                // Button text is resolved to a string before setButton. A null listener still
                // gives a button that dismisses the dialog.
                dialog.setButton(BUTTON_POSITIVE, context.getString(positiveText), positiveListener);
            }
            if (negativeText != 0) {
                dialog.setButton(BUTTON_NEGATIVE, context.getString(negativeText), negativeListener);
            }
            return dialog;
        }
    }
}
