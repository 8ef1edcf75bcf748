/*
 * Drives the floating button's display settings end to end with Robolectric. The service is
 * started first and kept, so the test can read its floating button and panel after each change.
 * The test reaches the display screen through the main screen's row. Each bar change is stored and
 * then pushed to the running service. The checks are made only after the main looper has been run.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.easytouch.EasyTouchService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

/** J16 display: main screen -> display settings; the size and alpha bars store their values, the running button takes them and the panel opens with its alpha. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingActivityTest {

    @Test
    public void barsResizeAndFadeTheFloatingButton() {
        // The overlay permission is granted before the service is created, because the assertions
        // below read the service's floating button.
        ShadowSettings.setCanDrawOverlays(true);
        // startCommand(0, 1) delivers one start with no flags and start id 1. The returned
        // instance is kept for the later width, alpha and panel checks.
        EasyTouchService service = Robolectric.buildService(EasyTouchService.class).create().startCommand(0, 1).get();
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_setting_system_diaplay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplaySettingActivity.class.getName(), next.getComponent().getClassName());

        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class, next).setup().get();
        SeekBar size = (SeekBar) display.findViewById(R.id.sb_size);
        // The value is set 7 below the bar's maximum, and that same number is expected as the
        // stored size and as the button's width in pixels.
        size.setProgress(size.getMax() - 7);
        // setProgress alone does not end a drag, so the listener's stop-tracking callback is
        // called by hand. The asserts show that the store happens at that point.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        // This runs the work posted to the main looper, so the service has applied the new size
        // before the width is read.
        ShadowLooper.idleMainLooper();

        assertEquals(size.getMax() - 7, DeviceSettings.getSize(display));
        assertEquals(size.getMax() - 7, service.floatButton.getLayoutParams().width);

        SeekBar alpha = (SeekBar) display.findViewById(R.id.sb_alpha);
        alpha.setProgress(128);
        shadowOf(alpha).getOnSeekBarChangeListener().onStopTrackingTouch(alpha);
        // the main screen's show broadcast, 2 s after its resume, restarts the 5 s fade
        ShadowLooper.idleMainLooper(8, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(128, DeviceSettings.getAlpha());
        // A progress of 128 on the 0..255 scale becomes a view alpha of 128/255 ≈ 0.502, checked
        // within 0.001.
        assertEquals(128 / 255f, service.floatButton.getAlpha(), 0.001f);

        // the panel alpha is read when the panel opens
        SeekBar panelAlpha = (SeekBar) display.findViewById(R.id.sb_alpha2);
        panelAlpha.setProgress(90);
        shadowOf(panelAlpha).getOnSeekBarChangeListener().onStopTrackingTouch(panelAlpha);
        // The panel is opened only after the panel bar has been stored, because its alpha is read
        // at opening.
        service.showPanel(R.id.lay_main_custom);
        ShadowLooper.idleMainLooper();
        // 90 is compared directly with the background drawable's 0..255 alpha, so the bar value is
        // applied unscaled.
        assertEquals(90, service.panelView.getBackground().getAlpha());
    }
}
