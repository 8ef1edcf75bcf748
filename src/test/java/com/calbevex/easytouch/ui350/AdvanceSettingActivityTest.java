/*
 * Opens the advanced settings screen from the main screen's row and clicks its rows. Each row must
 * flip its stored setting. The animation row must also broadcast ACTION_ANIMATION_SETTING_CHANGED
 * with the new value. The screen-off row's label and switch must agree with the stored value, and
 * its click must end in a start of EasyTouchService. The two lock radio buttons store types 2 and
 * 1.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J16 advanced (it holds the general rows the main screen reaches): switches and the lock type are stored; the animation switch reaches the service, the screen-off switch restarts it. */
@RunWith(RobolectricTestRunner.class)
public class AdvanceSettingActivityTest {

    /**
     * Reads the next activity started from the given screen, checks its class and builds it
     * through setup, so tests can go one screen deeper.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void rowsWriteTheirSettings() {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_setting_system_advanced).performClick();
        AdvanceSettingActivity advanced = next(main, AdvanceSettingActivity.class);

        // Reading the current value first lets the test pass whichever default is stored.
        boolean anim = DeviceSettings.isAnimOpenEnabled();
        advanced.findViewById(R.id.lay_anim_setting).performClick();
        assertEquals(!anim, DeviceSettings.isAnimOpenEnabled());
        Intent sent = null;
        // Keeps the last matching broadcast, so a later send of the same action wins.
        for (Intent i : shadowOf(advanced.getApplication()).getBroadcastIntents()) {
            if (EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED.equals(i.getAction())) sent = i;
        }
        // The default is the old value, so a broadcast without the extra fails the check.
        assertEquals(!anim, sent.getBooleanExtra("isShowAnim", anim));

        boolean displacement = DeviceSettings.isSmartDisplacement();
        advanced.findViewById(R.id.rl_smart_displacement).performClick();
        assertEquals(!displacement, DeviceSettings.isSmartDisplacement());
        // the screen-off row's label, its switch and the stored value say the same thing: shown when on
        ClientSettingItemView screenOff = (ClientSettingItemView) advanced.findViewById(R.id.rl_hide_when_screen_off);
        // The label reads as "Show", so checked means shown when the screen is off.
        assertTrue(screenOff.getTitle().getText().toString().startsWith("Show"));
        boolean show = DeviceSettings.isShowWhenScreenOff();
        assertEquals(show, screenOff.getSwitch().isChecked());
        screenOff.performClick();
        assertEquals(!show, DeviceSettings.isShowWhenScreenOff());
        assertEquals(!show, screenOff.getSwitch().isChecked());
        String restarted = null;
        // Drains the started services and keeps the class of the last one, which must be the
        // service.
        for (Intent i; (i = shadowOf(advanced.getApplication()).getNextStartedService()) != null; ) restarted = i.getComponent().getClassName();
        assertEquals(EasyTouchService.class.getName(), restarted);

        advanced.findViewById(R.id.rb_root).performClick();
        assertEquals(2, DeviceSettings.getLockScreenType());
        advanced.findViewById(R.id.rb_normal).performClick();
        assertEquals(1, DeviceSettings.getLockScreenType());
        // The custom radio button's own checked state must follow the click too.
        assertTrue(((com.allerex.quicktouch.inland.ui.ETRadioButton) advanced.findViewById(R.id.rb_normal)).getCheckState());
    }
}
