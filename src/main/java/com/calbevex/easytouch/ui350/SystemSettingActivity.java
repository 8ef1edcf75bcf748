/*
 * System settings submenu. Four rows open the general, display, advanced and about screens, each
 * with a fade transition. The bottom bar's back action only finishes this screen, returning to
 * whatever is below it in the back stack, and the finish override adds a fade on exit.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.main.ui.AboutSettingActivity;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class SystemSettingActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout generalButton;
    private LinearLayout displayButton;
    private LinearLayout advancedButton;
    private LinearLayout aboutButton;
    private SuiCustomBottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting_system);

        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        generalButton = (LinearLayout) findViewById(R.id.tv_setting_general);
        displayButton = (LinearLayout) findViewById(R.id.tv_setting_display);
        advancedButton = (LinearLayout) findViewById(R.id.tv_setting_advanced);
        aboutButton = (LinearLayout) findViewById(R.id.tv_setting_about);

        // The bottom bar reports its clicks to onClick under the ids BTN_bottom_back and
        // Bottom_bar.
        bottomBar.setListener(this);

        advancedButton.setOnClickListener(this);
        generalButton.setOnClickListener(this);
        displayButton.setOnClickListener(this);
        aboutButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_setting_advanced:
                startActivity(new Intent(this, AdvanceSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_about:
                startActivity(new Intent(this, AboutSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_display:
                startActivity(new Intent(this, DisplaySettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_general:
                startActivity(new Intent(this, GeneralSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            // Unlike the top-level settings menu, this only finishes and does not start the main
            // screen. The system back button keeps its default behaviour.
            case R.id.BTN_bottom_back:
            case R.id.Bottom_bar:
                finish();
                break;
        }
    }

    /**
     * The fade is set right after super.finish, so both bottom-bar exits and system back animate
     * out the same way.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
