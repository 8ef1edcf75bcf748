/*
 * Shows the general settings screen: three toggle rows (auto open, hide when screen off, smart
 * displacement) and, on API 18 and above, a link to the notification settings screen. In onCreate
 * each checkbox is set from the DeviceSettings singleton. Each toggle row gets its own click
 * listener object, which is given the activity and that row's checkbox. The bottom bar's back
 * controls close the screen through finish, which adds a fade transition.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class GeneralSettingActivity extends BaseActivity implements View.OnClickListener {
    private SuiCustomBottomBar bottomBar;

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Both the bar and its back button close the screen. The notification row opens
        // NotificationSettingActivity350 with the same fade used on exit. Any other id reaches
        // default and does nothing.
        switch (v.getId()) {
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                break;
            case R.id.lay_notification:
                Intent intent = new Intent(this
                        .getApplicationContext(),
                        NotificationSettingActivity350.class);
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
        setContentView(R.layout.activity_general_setting);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setClickListener(this);

        CheckBox autoOpenCheckBox = (CheckBox) findViewById(R.id.cb_auto_open);
        RelativeLayout autoOpenLayout = (RelativeLayout) findViewById(R.id.rl_auto_open);
        autoOpenCheckBox.setChecked(DeviceSettings.getInstance().isAutoOpen(getApplicationContext()));
        autoOpenLayout.setOnClickListener(new AutoOpenClickListener(this, autoOpenCheckBox));


        RelativeLayout hideOnScreenOffLayout = (RelativeLayout) findViewById(R.id.rl_hide_when_screen_off);
        CheckBox hideOnScreenOffCheckBox = (CheckBox) findViewById(R.id.cb_hide_when_screen_off);
        // The checkbox means "hide", so it shows the inverse of the stored show-when-screen-off
        // flag: a stored true leaves the box unchecked.
        hideOnScreenOffCheckBox.setChecked(!DeviceSettings.getInstance().isShowWhenScreenOff());
        hideOnScreenOffLayout.setOnClickListener(new HideOnScreenOffClickListener(this, hideOnScreenOffCheckBox));

        RelativeLayout smartLayout = (RelativeLayout) findViewById(R.id.rl_smart_displacement);
        CheckBox smartCheckBox = (CheckBox) findViewById(R.id.cb_smart_displacement);
        smartCheckBox.setChecked(DeviceSettings.getInstance().isSmartDisplacement());
        smartLayout.setOnClickListener(new SmartDisplacementClickListener(this, smartCheckBox));

        // Below API 18 the notification row and its divider are removed from the layout with GONE,
        // not just hidden. They get no click listener, so onClick never receives that id on those
        // versions.
        if (Build.VERSION.SDK_INT < 18) {
            findViewById(R.id.lay_notification).setVisibility(View.GONE);
            findViewById(R.id.divider_lay_notification).setVisibility(View.GONE);
        } else {
            findViewById(R.id.lay_notification).setOnClickListener(this);
        }
    }
}
