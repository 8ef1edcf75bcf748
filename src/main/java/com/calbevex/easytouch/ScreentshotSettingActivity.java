/*
 * Builds a screenshot settings screen with four spinners: capture mode, shutter sound, save
 * directory and delay. Each spinner starts at the value read from DeviceSettings, and its listener
 * writes the user's pick back through the matching static setter. On the directory spinner,
 * position 4 opens ScreenshotDirEditActivity instead of storing a type. The path label is re-read
 * in onResume, so a path edited there shows on return. The top-bar back button, the system back
 * key and the onClick handler all finish with the same slide-out animation.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;

public class ScreentshotSettingActivity extends BaseActivity implements OnClickListener {

    /**
     * Shows the current save path; it is a field because the directory listener and onResume both
     * rewrite it after the stored setting changes.
     */
    TextView screenshotDirView;
    /**
     * Starts false by Java default and is set true once and never reset, so only the directory
     * spinner's first selection callback is skipped.
     */
    boolean spinnerReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_screenshot);
        Spinner spinner = (Spinner) findViewById(R.id.sp_screenshot_mode);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.screenshot_modes,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        DeviceSettings.getInstance();
        getApplicationContext();
        // The stored mode number is used directly as the spinner index, the same index the
        // listener below saves, so modes 0 to 2 must line up with the order of screenshot_modes.
        spinner.setSelection(DeviceSettings.getScreenshotMode());
        spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each position is saved as the same mode number; a position above 2 falls through
                // and saves nothing.
                switch (position) {
                case 0:
                    DeviceSettings.getInstance();
                    getApplicationContext();
                    DeviceSettings.setScreenshotMode(0);
                    break;
                case 1:
                    DeviceSettings.getInstance();
                    getApplicationContext();
                    DeviceSettings.setScreenshotMode(1);
                    break;
                case 2:
                    DeviceSettings.getInstance();
                    getApplicationContext();
                    DeviceSettings.setScreenshotMode(2);
                    break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Spinner spinnerVoice = (Spinner) findViewById(R.id.sp_screenshot_sound_switcher);
        adapter = ArrayAdapter.createFromResource(this, R.array.screenshot_voice_switch,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerVoice.setAdapter(adapter);
        DeviceSettings.getInstance();
        getApplicationContext();
        // Index 0 means sound on and index 1 means sound off, the same mapping the listener below
        // uses when saving.
        spinnerVoice.setSelection(DeviceSettings.isScreenshotVoiceEnabled() ? 0 : 1);
        spinnerVoice.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        DeviceSettings.getInstance();
                        getApplicationContext();
                        DeviceSettings.setScreenshotVoiceEnabled(true);
                        break;
                    case 1:
                        DeviceSettings.getInstance();
                        getApplicationContext();
                        DeviceSettings.setScreenshotVoiceEnabled(false);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final Spinner spDir = (Spinner) findViewById(R.id.sp_screenshot_dir);
        DeviceSettings.getInstance();
        getApplicationContext();
        // The stored directory type doubles as the spinner index, matching what the listener
        // passes to setScreenshotDirType.
        spDir.setSelection(DeviceSettings.getScreenshotDirType());

        screenshotDirView = (TextView) findViewById(R.id.tv_screenshot_dir);
        DeviceSettings.getInstance();
        screenshotDirView.setText(DeviceSettings.getScreenshotDir(getApplicationContext()));

        spDir.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback comes from the initial selection, not from the user
                if (!spinnerReady) {
                    spinnerReady = true;
                } else if (position == 4) {
                    Intent i = new Intent(getApplicationContext(), ScreenshotDirEditActivity.class);
                    startActivity(i);
                } else {
                    DeviceSettings.getInstance();
                    getApplicationContext();
                    // The type is saved first, so the path read on the next line already reflects
                    // the new choice.
                    DeviceSettings.setScreenshotDirType(position);
                    DeviceSettings.getInstance();
                    screenshotDirView.setText(DeviceSettings.getScreenshotDir(getApplicationContext()));
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinnerDelay = (Spinner) findViewById(R.id.sp_screenshot_delay);
        adapter = ArrayAdapter.createFromResource(this, R.array.screenshot_delay, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDelay.setAdapter(adapter);

        DeviceSettings.getInstance();
        getApplicationContext();
        // The stored delay in milliseconds maps back to a spinner index: 3000 gives 1, 5000 gives
        // 2, 10000 gives 3 and 20000 gives 4. Any other value, such as a derived 600, selects
        // index 0.
        switch (DeviceSettings.getScreenshotDelay()) {
            case 3000:
                spinnerDelay.setSelection(1);
                break;
            case 5000:
                spinnerDelay.setSelection(2);
                break;
            case 10000:
                spinnerDelay.setSelection(3);
                break;
            case 20000:
                spinnerDelay.setSelection(4);
                break;
            default:
                spinnerDelay.setSelection(0);
                break;
        }
        spinnerDelay.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int value = 0;
                // Only positions 1 to 4 are fixed delays; position 0, or any unexpected position,
                // takes the default branch.
                switch (position) {
                    default:
                        DeviceSettings.getInstance();
                        getApplicationContext();
                        // The default delay is the animation duration plus 100 ms, so a 500 ms
                        // animation stores 600. Because 600 is not a fixed value, reopening the
                        // screen maps it back to index 0.
                        value = DeviceSettings.getAnimDuration() + 100;
                        break;
                    case 1:
                        value = 1000 * 3;
                        break;
                    case 2:
                        value = 1000 * 5;
                        break;
                    case 3:
                        value = 1000 * 10;
                        break;
                    case 4:
                        value = 1000 * 20;
                        break;
                }

                DeviceSettings.getInstance();
                getApplicationContext();
                // Every callback writes a value, including the initial one, since this listener
                // has no first-callback guard like the directory spinner's.
                DeviceSettings.setScreenshotDelay(value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The top-bar back button closes the screen with the same reverse slide animation as the
        // system back key.
        this.findViewById(R.id.btn_topbar_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreentshotSettingActivity.this.finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceSettings.getInstance();
        // Re-reads the path on every resume so a directory chosen in ScreenshotDirEditActivity
        // appears after the user returns.
        screenshotDirView.setText(DeviceSettings.getScreenshotDir(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        // Only btn_navigation_back is handled; clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.btn_navigation_back:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // The transition is set right after finish so that it applies to this activity's closing
        // animation.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
