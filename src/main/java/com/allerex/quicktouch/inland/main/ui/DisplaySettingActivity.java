/*
 * Display settings screen. Three radio buttons pick the animation duration: slow 300, normal 230,
 * quick 160. The choice is stored as "anim_duation" in the "config" preferences and announced with
 * ACTION_SETTING_CHANGED. Two seek bars, for alpha (0 to 200) and size, start from DeviceSettings
 * values and report changes to AlphaSeekListener and SizeSeekListener. The buttons are not grouped
 * automatically, so onClick keeps them exclusive by hand.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;
import com.allerex.quicktouch.inland.sui.ETRadioButton;
import com.allerex.quicktouch.inland.sui.SuiCustomBottomBar;
import com.calbevex.simpletools.common.BaseActivity;

public class DisplaySettingActivity extends BaseActivity
  implements View.OnClickListener
{
  private SuiCustomBottomBar bottomBar;
  private ETRadioButton normalRadio;
  private ETRadioButton quickRadio;
  private ETRadioButton slowRadio;

  /**
   * Unchecks all three buttons so that the caller can check exactly one.
   */
  private void clearRadioSelection()
  {
    this.slowRadio.setChecked(false);
    this.normalRadio.setChecked(false);
    this.quickRadio.setChecked(false);
  }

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
    case R.id.rb_slow:
      clearRadioSelection();
      this.slowRadio.setChecked(true);
      // The key is spelled "anim_duation" and must match the reader. commit() writes before the
      // broadcast, so receivers see the new value. The numbers must match the cases in onCreate's
      // switch.
      getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("anim_duation", 300).commit();
      getApplicationContext().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
      break;
    case R.id.rb_normal:
      clearRadioSelection();
      this.normalRadio.setChecked(true);
      getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("anim_duation", 230).commit();
      getApplicationContext().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
      break;
    case R.id.rb_quick:
      clearRadioSelection();
      this.quickRadio.setChecked(true);
      getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("anim_duation", 160).commit();
      getApplicationContext().sendBroadcast(new Intent(EasyTouchService.ACTION_SETTING_CHANGED));
      break;
    case R.id.BTN_bottom_back:
    case R.id.Bottom_bar:
      finish();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_display_system_setting);
    this.bottomBar = ((SuiCustomBottomBar)findViewById(R.id.bottom_bar));
    this.bottomBar.setClickListener(this);
    DeviceSettings.getInstance();
    // A stored value other than 160, 230 or 300 leaves no button checked.
    int i = DeviceSettings.getAnimDuration();
    this.slowRadio = ((ETRadioButton)findViewById(R.id.rb_slow));
    this.normalRadio = ((ETRadioButton)findViewById(R.id.rb_normal));
    this.quickRadio = ((ETRadioButton)findViewById(R.id.rb_quick));
    this.slowRadio.setOnClickListener(this);
    this.normalRadio.setOnClickListener(this);
    this.quickRadio.setOnClickListener(this);
    switch (i)
    {
    case 160:
      this.quickRadio.setChecked(true);
      break;
    case 230:
      this.normalRadio.setChecked(true);
      break;
    case 300:
      this.slowRadio.setChecked(true);
      break;
    default:
      break;
    }
    SeekBar alphaSeekbar = (SeekBar)findViewById(R.id.sb_alpha);
    // Alpha runs from 0 to 200.
    alphaSeekbar.setMax(200);
    DeviceSettings.getInstance();
    int alpha = DeviceSettings.getAlpha();
    alphaSeekbar.setProgress(alpha);
    alphaSeekbar.setOnSeekBarChangeListener(new AlphaSeekListener(this));
    SeekBar sizeSeekbar = (SeekBar)findViewById(R.id.sb_size);
    // The size bar tops out at the size_float_button dimension in pixels.
    sizeSeekbar.setMax(getResources().getDimensionPixelSize(R.dimen.size_float_button));
    DeviceSettings.getInstance();
    int size = DeviceSettings.getSize(getApplicationContext());
    sizeSeekbar.setProgress(size);
    sizeSeekbar.setOnSeekBarChangeListener(new SizeSeekListener(this));
  }
}
