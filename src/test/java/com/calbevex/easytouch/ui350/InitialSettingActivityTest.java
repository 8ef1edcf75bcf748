package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

/** J16/J23: on an HTC phone the main screen's set-up row shows the battery step; it opens the vendor page and the tip over it. */
@RunWith(RobolectricTestRunner.class)
public class InitialSettingActivityTest {

    @Test
    public void vendorStepOpensItsPageAndTip() {
        ShadowBuild.setBrand("htc");
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_activity_setting_initial).performClick();
        Intent open = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(InitialSettingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(32, open.getIntExtra("type", 0));

        InitialSettingActivity setup = Robolectric.buildActivity(InitialSettingActivity.class, open).setup().get();
        View battery = setup.findViewById(R.id.lay_initial_setting_htc_battery);
        assertEquals(View.VISIBLE, battery.getVisibility());
        assertEquals(View.GONE, setup.findViewById(R.id.lay_initial_setting_miui6).getVisibility());
        battery.performClick();
        assertEquals("com.toolwiz.batterymaster.htc", shadowOf(setup).getNextStartedActivity().getComponent().getPackageName());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent tip = shadowOf(setup.getApplication()).getNextStartedActivity();
        assertEquals(ETGuildTipActivity.class.getName(), tip.getComponent().getClassName());
        ETGuildTipActivity shown = Robolectric.buildActivity(ETGuildTipActivity.class, tip).setup().get();
        String text = ((TextView) shown.findViewById(R.id.messageView)).getText().toString();
        assertTrue(text, text.contains("battery"));
        shown.findViewById(R.id.iknow).performClick();
        assertTrue(shown.isFinishing());
    }
}
