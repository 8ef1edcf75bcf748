/*
 * Lets the user choose one of three foreground notification modes through three checkboxes that
 * behave like a radio group. It also links to a custom notification setup screen and to an
 * explanation screen. On creation, the mode stored in ForegroundNotification (1 none, 2 main
 * action, 3 custom) checks the matching box. Checking a box writes its mode back.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.allerex.quicktouch.inland.R;
import com.calbevex.easytouch.ExplainNotificationNoneActivity;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class NotificationSettingActivity350 extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private SuiCustomBottomBar bottomBar;
    private CheckBox noneCheckBox;
    private CheckBox mainActionCheckBox;
    private CheckBox customCheckBox;

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only a box becoming checked does anything: it unchecks the other two and stores its own
        // mode. Those setChecked(false) calls re-enter this method with isChecked false and are
        // ignored, so there is no loop. Unchecking a box by hand stores nothing, so all three can
        // end up unchecked while the stored mode stays the same.
        if (isChecked) {
            if (buttonView.getId() == R.id.cb_fn_none) {
                mainActionCheckBox.setChecked(false);
                customCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(1);

            } else if (buttonView.getId() == R.id.cb_fn_main_ac) {
                noneCheckBox.setChecked(false);
                customCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(2);

            } else if (buttonView.getId() == R.id.cb_fn_custom) {
                noneCheckBox.setChecked(false);
                mainActionCheckBox.setChecked(false);
                ForegroundNotification.getInstance(getApplicationContext()).setForegroundMode(3);

            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                break;
            // The custom settings button and the question icon each open their screen with the
            // same fade used on exit. The intent variable declared in the first case is reused by
            // the second.
            case R.id.btn_custom_notification_setting:
                Intent intent = new Intent(this
                        .getApplicationContext(),
                        CustomNotificationSettingActivity350.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            case R.id.iv_question:
                intent=new Intent(this.getApplicationContext(),ExplainNotificationNoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_setting_3_5);
        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setClickListener(this);

        findViewById(R.id.btn_custom_notification_setting).setOnClickListener(
                this);

        noneCheckBox = (CheckBox) findViewById(R.id.cb_fn_none);
        mainActionCheckBox = (CheckBox) findViewById(R.id.cb_fn_main_ac);
        customCheckBox = (CheckBox) findViewById(R.id.cb_fn_custom);
        // The boxes are set before the listeners are attached, so this initial setChecked does not
        // write the mode back. Any mode other than 1, 2 or 3 leaves all three boxes unchecked.
        int mode = ForegroundNotification.getInstance(getApplicationContext()).getForegroundMode();
        if (mode == 1)
            noneCheckBox.setChecked(true);
        else if (mode == 2)
            mainActionCheckBox.setChecked(true);
        else if (mode == 3)
            customCheckBox.setChecked(true);

        noneCheckBox.setOnCheckedChangeListener(this);
        mainActionCheckBox.setOnCheckedChangeListener(this);
        customCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.iv_question).setOnClickListener(NotificationSettingActivity350.this);
    }
}
