package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J16 general: the settings hub's general row opens the general screen; its rows store their
 * settings. No link of the current program opens the hub, so the test starts it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {

    @Test
    public void rowsStoreTheirSettings() {
        SettingAcitivity hub = Robolectric.buildActivity(SettingAcitivity.class).setup().get();
        hub.findViewById(R.id.tv_setting_feedback).performClick();
        GeneralSettingActivity general = AdvanceSettingActivityTest.next(hub, GeneralSettingActivity.class);

        boolean displacement = DeviceSettings.isSmartDisplacement();
        general.findViewById(R.id.rl_smart_displacement).performClick();
        assertEquals(!displacement, DeviceSettings.isSmartDisplacement());
        assertEquals(!displacement, ((CheckBox) general.findViewById(R.id.cb_smart_displacement)).isChecked());

        boolean hideBefore = ((CheckBox) general.findViewById(R.id.cb_hide_when_screen_off)).isChecked();
        general.findViewById(R.id.rl_hide_when_screen_off).performClick();
        assertEquals(!hideBefore, DeviceSettings.isShowWhenScreenOff());
        assertEquals(hideBefore, general.findViewById(R.id.rl_smart_hide).isEnabled());
    }
}
