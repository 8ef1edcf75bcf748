/*
 * Follows the real route from the main screen through the advanced screen to the screenshot
 * screen, clicks one choice in each of four groups, and reads the stored values back through
 * DeviceSettings. No save step is taken, so the test shows that each click writes its preference
 * at once.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16 screenshot: main screen -> advanced -> screenshot; sound, mode, folder and delay are stored. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCutSettingActivityTest {

    @Test
    public void choicesAreStored() {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_setting_system_advanced).performClick();
        // The shared helper gives the screen of the requested class that the click on the previous
        // activity started.
        AdvanceSettingActivity advanced = AdvanceSettingActivityTest.next(main, AdvanceSettingActivity.class);
        advanced.findViewById(R.id.lay_screenshot_setting).performClick();
        ScreenCutSettingActivity shot = AdvanceSettingActivityTest.next(advanced, ScreenCutSettingActivity.class);

        shot.findViewById(R.id.rb_voice_close).performClick();
        shot.findViewById(R.id.rb_mode_power_volume).performClick();
        shot.findViewById(R.id.ll_screencut_dir_dcim).performClick();
        shot.findViewById(R.id.rg_screenshot_delay_5).performClick();

        assertFalse(DeviceSettings.isScreenshotVoiceEnabled());
        // The power and volume mode and the DCIM folder choice are each stored as 2, and the
        // five-second delay is stored in milliseconds.
        assertEquals(2, DeviceSettings.getScreenshotMode());
        assertEquals(2, DeviceSettings.getScreenshotDirType());
        assertEquals(5000, DeviceSettings.getScreenshotDelay());
        // The DCIM row's label must match the path that DeviceSettings derives for folder type 2,
        // the type asserted just above.
        assertEquals(DeviceSettings.getScreenshotDirByType(shot, 2),
                ((TextView) shot.findViewById(R.id.tv_screencut_dir_dcim)).getText().toString());
    }
}
