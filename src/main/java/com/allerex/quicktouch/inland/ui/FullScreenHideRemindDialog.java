/*
 * Shows a dialog about hiding the floating button in full screen and stores the user's answer in
 * DeviceSettings. OK records action 1. Cancel and Back record action 2, and Cancel also turns
 * full-screen hiding off when "no hint forever" is stored as true. Every path out goes through
 * dismiss, which notifies the caller's DismissListener before the dialog closes.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

public class FullScreenHideRemindDialog extends ListenHomeDialog {

    CheckBox checkBox;
    private Context context;
    private TextView cancelButton, okButton;
    private DismissListener dismissListener2;

    /**
     * dismiss calls the listener without a null check, so a non-null DismissListener is required.
     */
    public FullScreenHideRemindDialog(Context context,
                                      DismissListener dismissListener) {
        super(context, R.style.MyDialog);
        this.context = context;
        dismissListener2 = dismissListener;
        setupDismissListener();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window type is chosen from the show-when-screen-off setting each time the dialog is
        // created.
        if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        setContentView(R.layout.dialog_full_screen_hide);
        cancelButton = ((TextView) findViewById(R.id.bt_fullscreen_hide_cancel));
        okButton = ((TextView) findViewById(R.id.bt_fullscreen_hide_ok));
        checkBox = ((CheckBox) findViewById(R.id.cb_fullscreen_hide_check));
        // The box starts unchecked, but the stored no-hint flag changes only when the box is
        // clicked, so an earlier stored value stays until the user toggles it.
        checkBox.setChecked(false);
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                boolean mIsChecked = checkBox.isChecked();
                DeviceSettings.getInstance().setNoHintForever(mIsChecked);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Reads the stored flag rather than the checkbox, so this follows the last value
                // written by a click or by earlier code.
                if (DeviceSettings.getInstance().isNoHintForever()) {
                    DeviceSettings.getInstance().setFullScreenHideEnabled(false);
                }
                DeviceSettings.getInstance().setFullScreenHideAction(2);
                dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                DeviceSettings.getInstance().setFullScreenHideAction(1);
                dismiss();
            }
        });
    }

    /**
     * Records the same action 2 as Cancel, but does not disable full-screen hiding.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        DeviceSettings.getInstance().setFullScreenHideAction(2);
        dismiss();
    }

    @Override
    public void dismiss() {
        // The listener runs before the superclass closes the window.
        dismissListener2.onDismiss();
        super.dismiss();
    }

    public static abstract interface DismissListener {
        public abstract void onDismiss();
    }

}
