/*
 * Second-level settings menu with four rows (general, display, advanced and about), each launching
 * its own settings activity with a fade transition, while either bottom-bar id closes the screen.
 * onClick handles everything in one switch on the view id, and ids outside those six cases are
 * ignored. onCreate only finds the views and registers this activity as their click listener.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener {
    private SuiCustomBottomBar bottomBar;
    private LinearLayout generalItem;
    private LinearLayout displayItem;
    private LinearLayout advancedItem;
    private LinearLayout aboutItem;

    @Override
    public void finish() {
        super.finish();
        // Keeps the fade pair when this menu closes, matching how its child screens are opened.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_setting_general:
                startActivity(new Intent(this, GeneralSettingActivity.class));
                // Must follow startActivity so the fade replaces the default transition for this
                // launch; each row below repeats the same pattern.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_display:
                startActivity(new Intent(this, DisplaySettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_advanced:
                startActivity(new Intent(this, AdvanceSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_about:
                startActivity(new Intent(this, AboutSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            // Both ids fall through to finish, so either the bar itself or its back button closes
            // the menu.
            case R.id.Bottom_bar:
            case R.id.BTN_bottom_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting_system);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        displayItem = (LinearLayout) findViewById(R.id.tv_setting_display);
        aboutItem = (LinearLayout) findViewById(R.id.tv_setting_about);
        generalItem = (LinearLayout) findViewById(R.id.tv_setting_general);
        advancedItem = (LinearLayout) findViewById(R.id.tv_setting_advanced);

        // All five listeners point to this activity, so every tap here lands in the onClick switch
        // above.
        bottomBar.setClickListener(this);
        advancedItem.setOnClickListener(this);
        displayItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        generalItem.setOnClickListener(this);
    }
}
