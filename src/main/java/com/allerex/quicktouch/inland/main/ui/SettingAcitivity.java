/*
 * Top-level settings menu: one row opens PanelSettingActivity, another opens
 * SystemSettingActivity, and either bottom-bar id closes the screen. Entering this screen,
 * launching a child screen and finishing all use the same fade animation pair.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class SettingAcitivity extends BaseActivity implements View.OnClickListener {
    private SuiCustomBottomBar bottomBar;

    private LinearLayout panelItem;
    private LinearLayout systemItem;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.Bottom_bar || v.getId() == R.id.BTN_bottom_back) {
            finish();
        } else if (v.getId() == R.id.tv_setting_panel) {
            startActivity(new Intent(this, PanelSettingActivity.class));
            // Placed right after startActivity so this launch uses the fade pair instead of the
            // default transition.
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else if (v.getId() == R.id.tv_setting_system) {
            startActivity(new Intent(this, SystemSettingActivity.class));
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // Called after setContentView so this screen's own entry also fades.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        panelItem = (LinearLayout) findViewById(R.id.tv_setting_panel);
        systemItem = (LinearLayout) findViewById(R.id.tv_setting_system);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        // Only this menu sets a title on its bottom bar; the other screens here keep the bar's
        // default.
        bottomBar.setTitle(R.string.settings);

        panelItem.setOnClickListener(this);
        systemItem.setOnClickListener(this);

        bottomBar.setClickListener(this);
    }
}
