/*
 * Checks that assigning the double-tap gesture goes from the main screen through the gesture list
 * to the action picker. The picker stores its choice in shared settings. The gesture list shows
 * that choice once it resumes. The picker's grid item is read before the click, so the expected
 * action comes from the adapter and is not hard-coded.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.PanelAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** J16 gestures: main screen -> gestures -> double tap; the chosen action is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingActivityTest {

    @Test
    public void doubleTapTakesTheChosenAction() {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(R.id.rl_custom_action_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The controller is kept so the gesture screen can be paused and resumed after the picker
        // has stored its choice.
        ActivityController<GestureSettingActivity> controller = Robolectric.buildActivity(GestureSettingActivity.class, open).setup();
        GestureSettingActivity gestures = controller.get();

        gestures.findViewById(R.id.lay_custom_action_double_click).performClick();
        Intent select = shadowOf(gestures).getNextStartedActivity();
        assertEquals(GestureSelectActivity350.class.getName(), select.getComponent().getClassName());
        // The extra "type" 2 is the same key later passed to DeviceSettings.getClickAction(2),
        // which links the double-tap row to that stored slot.
        assertEquals(2, select.getIntExtra("type", 0));
        GestureSelectActivity350 picker = Robolectric.buildActivity(GestureSelectActivity350.class, select).setup().get();
        GridView grid = (GridView) picker.findViewById(R.id.lv_custom_action);
        PanelAction chosen = (PanelAction) grid.getItemAtPosition(3);
        // The click is made with a null view, position 3 and id 0. Only the position has to match
        // the item read on the line above.
        grid.performItemClick(null, 3, 0);

        assertEquals(chosen.actionType, DeviceSettings.getClickAction(2).actionType);
        // Pausing and resuming copies the return from the picker, and the label is read only after
        // it.
        controller.pause().resume();
        assertEquals(chosen.getLabel(gestures), ((TextView) gestures.findViewById(R.id.tv_action_double_click)).getText().toString());
    }
}
