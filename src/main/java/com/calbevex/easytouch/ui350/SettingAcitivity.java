/*
 * Top-level settings menu. Four rows each open another screen, or the notification settings, using
 * a fade transition. The row ids do not match their targets: the feedback row opens general
 * settings and the help row opens advanced settings. Leaving through the bottom bar or the system
 * back button explicitly starts ClientMainActivity and then finishes this screen, and finish adds
 * a fade on the way out.
 */
package com.calbevex.easytouch.ui350;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.messagenotification.ui.GuideNotificationSettingDialog;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.HashMap;

public class SettingAcitivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout panelButton;
    private LinearLayout systemButton;
    private RelativeLayout feedbackButton;
    private LinearLayout helpButton;
    private SuiCustomBottomBar bottomBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settting);
        // Applies the fade to this screen's own entrance. The same pair is reused for every
        // transition in this class.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        panelButton = (LinearLayout) findViewById(R.id.tv_setting_panel);
        systemButton = (LinearLayout) findViewById(R.id.tv_setting_system);
        feedbackButton = (RelativeLayout) findViewById(R.id.tv_setting_feedback);
        helpButton = (LinearLayout) findViewById(R.id.tv_setting_help);
        bottomBar = (SuiCustomBottomBar) findViewById(R.id.bottom_bar);
        
        bottomBar.setTitleText(R.string.settings);
        
        panelButton.setOnClickListener(this);
        systemButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        // The bottom bar forwards its clicks to onClick, where they arrive as BTN_bottom_back or
        // Bottom_bar.
        bottomBar.setListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_setting_panel:
                startActivity(new Intent(this, GestureSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            // Opens the notification settings through the dialog's static launcher. The analytics
            // event is tagged type=main to record that it came from this menu.
            case R.id.tv_setting_system:
                GuideNotificationSettingDialog.launchSettings(this);
                HashMap<String, String> tags = new HashMap<String, String>();
                tags.put("type", "main");
                MobclickAgent.onEvent(getApplicationContext(), "notice_setting", tags);
                break;

            case R.id.tv_setting_feedback:
                startActivity(new Intent(this, GeneralSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.tv_setting_help:
                startActivity(new Intent(this, AdvanceSettingActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
                
            // Starts the main screen rather than only finishing, so the main screen appears even
            // if it is not below this one in the back stack.
            case R.id.BTN_bottom_back:
            case R.id.Bottom_bar:
                startActivity(new Intent(this, ClientMainActivity.class));
                finish();
                break;
        }
    }

    /**
     * System back follows the same path as the bottom-bar back, instead of the default of just
     * finishing.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(this, ClientMainActivity.class));
        finish();
    }

    /**
     * overridePendingTransition has to follow super.finish to affect the exit animation. Because
     * every exit path here calls finish, each one gets the fade.
     */
    @Override
    public void finish()
    {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
