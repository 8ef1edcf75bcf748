/*
 * A settings screen with three seek bars (alpha, alpha2 and size), each starting from the value
 * held by the DeviceSettings singleton. A value is written back only when the user lifts the
 * finger, in onStopTrackingTouch, so one drag gives one write. Alpha and size changes are also
 * broadcast to EasyTouchService with the new value as an int extra. Alpha2 is only stored. Every
 * commit logs the analytics event "change_gestures". The toolbar's up arrow closes the screen
 * through onOptionsItemSelected.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;

public class DisplaySettingActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_system_setting);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setSupportActionBar(toolbar);
        // Turning on the up arrow makes its tap arrive as android.R.id.home in
        // onOptionsItemSelected, which then finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
        SeekBar sb_alpha = (SeekBar) findViewById(R.id.sb_alpha);
        // The range is 0..230. ProgressBar clamps setProgress to the max, so a stored alpha above
        // 230 shows as 230, and 230 is what gets saved on the next drag.
        sb_alpha.setMax(230);
        DeviceSettings settings=DeviceSettings.getInstance();
        Context context=getApplicationContext();
        sb_alpha.setProgress(settings.getAlpha());
        // Only onStopTrackingTouch does anything, so intermediate drag positions are neither saved
        // nor broadcast.
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(
                        EasyTouchService.ACTION_SETTING_ALPHA_CHANGED
                );
                DeviceSettings settings=DeviceSettings.getInstance();
                Context context=getApplicationContext();
                // The value is stored first and then also carried in the "alpha" extra, so the
                // receiver gets the number without reading the settings itself.
                settings.setAlpha(seekBar.getProgress());
                intent.putExtra("alpha",seekBar.getProgress());
                getApplicationContext().sendBroadcast(intent);
                // All three bars report this same event name, so the event does not tell which bar
                // changed.
                MobclickAgent.onEvent(getApplicationContext(),
                        "change_gestures");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });

        // Alpha2 uses the full 0..255 range and sends no broadcast. Anything that uses it sees the
        // new value only when it next reads DeviceSettings.
        SeekBar sb_alpha2 = (SeekBar) findViewById(R.id.sb_alpha2);
        sb_alpha2.setMax(255);
        DeviceSettings settings1=DeviceSettings.getInstance();
        Context context1=getApplicationContext();
        sb_alpha2.setProgress(settings1.getAlpha2());
        sb_alpha2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress=seekBar.getProgress();
                DeviceSettings settings=DeviceSettings.getInstance();
                Context context=getApplicationContext();
                settings.setAlpha2(progress);
                MobclickAgent.onEvent(getApplicationContext(),
                        "change_gestures");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });

        SeekBar sb_size = (SeekBar) findViewById(R.id.sb_size);
        // The max is a dimension resolved to pixels, so the range depends on screen density. For
        // example, if size_float_button resolves to 150 px, the bar runs from 0 to 150, and a
        // larger stored size is clamped to 150.
        sb_size.setMax(this.getResources().getDimensionPixelSize(
                R.dimen.size_float_button));
        DeviceSettings settings2=DeviceSettings.getInstance();
        sb_size.setProgress(settings2.getSize(getApplicationContext()));
        sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Intent intent = new Intent(
                        EasyTouchService.ACTION_SETTING_SIZE_CHANGED
                );
                DeviceSettings settings=DeviceSettings.getInstance();
                Context context=getApplicationContext();
                settings.setSize(seekBar.getProgress());
                // The broadcast carries the new size in pixels under the "size" extra, matching
                // what was just stored.
                intent.putExtra("size",seekBar.getProgress());
                getApplicationContext().sendBroadcast(intent);
                MobclickAgent.onEvent(getApplicationContext(),
                        "change_gestures");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like back and closes the screen. Any other item falls through to
        // the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
