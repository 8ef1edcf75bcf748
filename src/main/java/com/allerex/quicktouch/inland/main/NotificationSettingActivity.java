/*
 * Lets the user choose one of three foreground notification modes through three check boxes that
 * behave like a radio group. onCreate reads the stored mode from the ForegroundNotification
 * singleton, checks the matching box, and only then attaches this activity as the change listener.
 * onCheckedChanged writes a new mode whenever a box becomes checked and clears the other two.
 * Clicks on the help icon and the custom-settings button open other activities.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.easytouch.ExplainNotificationNoneActivity;

public class NotificationSettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * Set in onCreate before any listener is attached, because onCheckedChanged reaches all three.
     */
    private CheckBox noneCheckBox;
    private CheckBox mainAcCheckBox;
    private CheckBox customCheckBox;

    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish so the slide animation applies to this
        // exit.
        finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only the checked event writes a mode. Clearing the other boxes calls this method again
        // with isChecked false, which is ignored, so there is no loop. Tapping an already checked
        // box unchecks it without writing anything, so the stored mode stays as it was and no box
        // is checked.
        if (isChecked) {
            if (compoundButton.getId() == R.id.cb_fn_none) {
                mainAcCheckBox.setChecked(false);
                customCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(1);
            } else if (compoundButton.getId() == R.id.cb_fn_main_ac) {
                noneCheckBox.setChecked(false);
                customCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(
                        2);
            } else if (compoundButton.getId() == R.id.cb_fn_custom) {
                noneCheckBox.setChecked(false);
                mainAcCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(
                        3);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_question:
                startActivity(new Intent(getApplicationContext(),
                        ExplainNotificationNoneActivity.class));
                break;
            case R.id.btn_custom_notification_setting:
                startActivity(new Intent(getApplicationContext(),
                        CustomNotificationSettingActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_setting);

        findViewById(R.id.btn_topbar_back).setOnClickListener(
                new BackButtonListener(NotificationSettingActivity.this));
        findViewById(R.id.btn_custom_notification_setting).setOnClickListener(this);

        noneCheckBox = (CheckBox) findViewById(R.id.cb_fn_none);
        mainAcCheckBox = (CheckBox) findViewById(R.id.cb_fn_main_ac);
        customCheckBox = (CheckBox) findViewById(R.id.cb_fn_custom);
        // 1: none, 2: main action, 3: custom
        int notificationMode = ForegroundNotification.getInstance(getApplicationContext())
                .getForegroundMode();
        // Any stored value other than 1, 2 or 3 leaves all three boxes unchecked.
        if (notificationMode == 1) {
            noneCheckBox.setChecked(true);
        } else if (notificationMode == 2) {
            mainAcCheckBox.setChecked(true);
        } else if (notificationMode == 3) {
            customCheckBox.setChecked(true);
        }
        // Attached after the initial setChecked, so restoring the saved state does not call
        // onCheckedChanged and write the same mode back.
        noneCheckBox.setOnCheckedChangeListener(this);
        mainAcCheckBox.setOnCheckedChangeListener(this);
        customCheckBox.setOnCheckedChangeListener(this);

        findViewById(R.id.iv_question).setOnClickListener(this);
    }
}
