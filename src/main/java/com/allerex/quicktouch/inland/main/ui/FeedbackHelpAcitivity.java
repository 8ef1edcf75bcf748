/*
 * Hub screen for feedback and help. The feedback entry opens HelpDeskActivity with a push
 * transition, and the help entry opens QAndAHelpAcitivity with a fade. Either bottom-bar id closes
 * the screen. finish is overridden so that the close fades too, matching the fade applied on entry
 * in onCreate.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.jj.helpdesk.HelpDeskActivity;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class FeedbackHelpAcitivity extends BaseActivity
  implements View.OnClickListener
{
  private SuiCustomBottomBar bottomBar;
  private View feedbackLayout;
  private LinearLayout helpLayout;

  @Override
  public void finish()
  {
    super.finish();
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.tv_setting_feedback:
      startActivity(new Intent(this, HelpDeskActivity.class));
      // Called right after startActivity, so it sets the transition for that launch only.
      overridePendingTransition(R.anim.push_up, R.anim.push_down);
      return;
    case R.id.tv_setting_help:
      startActivity(new Intent(this, QAndAHelpAcitivity.class));
      overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
      return;
    case R.id.BTN_bottom_back:
    case R.id.Bottom_bar:
      finish();
      return;
    default:
      return;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feedback_help);
    // Applying the fade here too makes both the opening and the closing of this screen fade.
    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    this.feedbackLayout = findViewById(R.id.tv_setting_feedback);
    this.helpLayout = ((LinearLayout)findViewById(R.id.tv_setting_help));
    this.bottomBar = ((SuiCustomBottomBar)findViewById(R.id.bottom_bar));
    this.feedbackLayout.setOnClickListener(this);
    this.helpLayout.setOnClickListener(this);
    this.bottomBar.setClickListener(this);
  }
}
