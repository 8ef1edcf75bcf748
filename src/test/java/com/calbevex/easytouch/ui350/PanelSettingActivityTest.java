/*
 * Drives the panel editor screen under Robolectric in two tests. The first clicks a main-panel
 * slot, picks a different item in the picker dialog, and reads the slot back through
 * MainPanelLogic.getPanelItems. The second seeds the package manager, a shortcut and an int
 * preference for the second panel before the editor is built, because setup is when the editor
 * reads them to label its slots.
 */
package com.calbevex.easytouch.ui350;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.calbevex.easytouch.MainPanelSelectActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * J16 panel editing: a slot of the main panel page opens the action picker and takes the chosen
 * action. No link of the current program opens this screen, so the test starts it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelSettingActivityTest {

    @Test
    public void slotTakesTheChosenAction() {
        PanelSettingActivity editor = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        // Runs work that creation posted to the main looper, so the slot views are ready before
        // the click.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.btn_main_panel_0).performClick();
        // getLatestDialog returns the most recently shown dialog, so the check proves that the
        // slot click opened the picker class.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof MainPanelSelectActivity);

        GridView grid = (GridView) picker.findViewById(R.id.lv_main_panel_item);
        int before = MainPanelLogic.getPanelItems(editor, 0).get(0).order;
        // Takes grid position 2 unless its order equals the slot's current order, then position 3,
        // so the chosen item always differs from the current one. For example, if the slot already
        // holds item 2's order, position 3 is taken. The click below repeats the same expression
        // so that the item clicked is the item remembered.
        ItemInfo chosen = (ItemInfo) grid.getItemAtPosition(before == ((ItemInfo) grid.getItemAtPosition(2)).order ? 3 : 2);
        grid.performItemClick(null, before == ((ItemInfo) grid.getItemAtPosition(2)).order ? 3 : 2, 0);
        // Advances the looper by two seconds so that delayed posts, such as the dialog closing and
        // the slot being saved, run before the read-back.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        assertTrue(chosen.order != before);
        assertEquals(chosen.order, MainPanelLogic.getPanelItems(editor, 0).get(0).order);
    }

    @Test
    public void secondPanelSlotShowsTheAppPickedForIt() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo calculator = new ActivityInfo();
        calculator.packageName = "com.example.calc";
        calculator.name = "com.example.calc.Main";
        calculator.nonLocalizedLabel = "Calculator";
        // The shadow package manager can now resolve this activity, and its nonLocalizedLabel is
        // the text the slot is expected to show.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(calculator);
        // what the app picker stores for the first slot of the second panel
        MainPanelLogic.savePanelShortcut(app, "1_0", calculator.packageName, calculator.name);
        PrefUtils.putInt("main_panel_1_0", 100);

        PanelSettingActivity editor = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Calculator", ((TextView) editor.findViewById(R.id.btn_second_panel_0)).getText().toString());
    }
}
