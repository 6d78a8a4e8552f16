package com.brinerio.kitmodule.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.brinerio.kitmodule.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingDialogTest {

    /**
     * Shared by both dialogs in the test, so the assertions check the order of calls across them.
     */
    private final List<String> calls = new ArrayList<>();

    private AlertDialog show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        new SettingDialog(activity, new SettingService() {
            @Override public void execute() { calls.add("execute"); }
            @Override public void cancel() { calls.add("cancel"); }
        }).show();
        // Runs pending main-looper work so the dialog is fully shown before getLatestDialog
        // fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingButtonRunsTheSettingServiceAndCancelCancelsIt() {
        AlertDialog dialog = show();
        assertEquals(dialog.getContext().getString(R.string.permission_setting),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(dialog.getContext().getString(R.string.permission_message_permission_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The looper is not idled here. Both button callbacks are counted together after the
        // second dialog's click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A second dialog on a new activity tests the negative button on its own.
        show().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two entries, in this order. Each button calls only its own service method, and
        // only once.
        assertEquals(2, calls.size());
        assertEquals("execute", calls.get(0));
        assertEquals("cancel", calls.get(1));
    }
}
