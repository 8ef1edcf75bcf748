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

/** J16 display: main screen -> display settings; the size bar stores the size and tells the service. */
@RunWith(RobolectricTestRunner.class)
public class DisplaySettingActivityTest {

    @Test
    public void sizeBarResizesTheFloatingButton() {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_setting_system_diaplay).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplaySettingActivity.class.getName(), next.getComponent().getClassName());

        DisplaySettingActivity display = Robolectric.buildActivity(DisplaySettingActivity.class, next).setup().get();
        SeekBar size = (SeekBar) display.findViewById(R.id.sb_size);
        size.setProgress(size.getMax() - 7);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);

        assertEquals(size.getMax() - 7, DeviceSettings.getSize(display));
        Intent sent = shadowOf(display.getApplication()).getBroadcastIntents().get(0);
        assertEquals(EasyTouchService.ACTION_SETTING_SIZE_CHANGED, sent.getAction());
        assertEquals(size.getMax() - 7, sent.getIntExtra("size", -1));
    }
}
