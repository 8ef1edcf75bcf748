/*
 * Goes from the main screen through advanced settings to the notification-bar screen. There one
 * tap stores a foreground mode, and another opens the toggle picker for slot 2. Picking a toggle
 * writes that slot, changes the stored mode and sends a broadcast. All three results are checked
 * after the main looper has run 200 ms.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** J16 notification: main -> advanced -> notification bar; a mode is stored, a slot of the toggle notification takes the chosen toggle. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingActivity350Test {

    @Test
    public void modeAndSlotAreStored() {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_setting_system_advanced).performClick();
        // AdvanceSettingActivityTest.next is the shared helper that builds the next started
        // activity of the expected class.
        AdvanceSettingActivity advanced = AdvanceSettingActivityTest.next(main, AdvanceSettingActivity.class);
        advanced.findViewById(R.id.lay_notification).performClick();
        NotificationSettingActivity350 modes = AdvanceSettingActivityTest.next(advanced, NotificationSettingActivity350.class);

        modes.findViewById(R.id.ll_fn_none).performClick();
        // The "none" row stores foreground mode 1.
        assertEquals(1, ForegroundNotification.getInstance(modes).getForegroundMode());

        modes.findViewById(R.id.item_2).performClick();
        Intent pick = shadowOf(modes).getNextStartedActivity();
        // The slot row item_2 passes its index as the extra "position", so the picker writes slot
        // 2.
        assertEquals(2, pick.getIntExtra("position", -1));
        CustomNotificationItemSelectActivity350 picker =
                Robolectric.buildActivity(CustomNotificationItemSelectActivity350.class, pick).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.lv_switch_items);
        // Grid position 1 is chosen, so slot 2 must then hold NotificationItem.ITEM_IDS[1].
        grid.performItemClick(null, 1, 0);
        // Two hundred milliseconds of looper time let the posted save and broadcast run.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(NotificationItem.ITEM_IDS[1], QuickToggleNotification.loadItem(picker, 2).type);
        // Picking a toggle changes the mode from the 1 set above to 3.
        assertEquals(3, ForegroundNotification.getInstance(picker).getForegroundMode());
        // The last broadcast sent must be the custom-notification change, which tells listeners
        // that the slot has changed.
        Intent last = shadowOf(picker.getApplication()).getBroadcastIntents().get(shadowOf(picker.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED, last.getAction());
    }
}
