package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.main.AppSelectActivity;
import com.allerex.quicktouch.inland.model.FavorAppTag;
import com.calbevex.easytouch.ui350.AdvanceSettingActivity;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.easytouch.ui350.DisplaySettingActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The floating panel and the settings that reach it: the animation switch, the fade after a display change, favourites, the root menu key. */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchServicePanelTest {

    private EasyTouchService service;

    private void start() {
        service = TestSupport.startFloatingService();
        idle(100);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A tap as the user's finger makes it; on the float button the gesture waits 230 ms for a second tap. */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(now, now, action, 10, 10, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private View item(String name) {
        return service.rootView.findViewById(service.getResources().getIdentifier(name, "id", service.getPackageName()));
    }

    /** Main screen -> one of its setting rows -> the screen it starts. */
    private static <T extends Activity> T settingsScreen(int row, Class<T> type) {
        ClientMainActivity main = Robolectric.buildActivity(ClientMainActivity.class).setup().get();
        main.findViewById(row).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The panel editor puts an item on slot 0 of the second panel; the button opens the panel and the slot is tapped. */
    private void openSecondPanelItem(int itemId) {
        PrefUtils.putInt("main_panel_1_0", itemId);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(EasyTouchService.ACTION_MAIN_PANEL_CHANGED));
        idle(100);
        tap(service.floatButton);
        idle(400);
        tap(item("btn_second_panel_0"));
        idle(1000);
    }

    /** No item of the panel group flies in or out. */
    private void assertStill(int groupId) {
        for (IconHolder b : service.panelButtons.get(groupId)) {
            assertNull(b.view.getAnimation());
            assertEquals(View.VISIBLE, b.view.getVisibility());
        }
    }

    @Test
    public void panelChangesWithoutAnimationWhenTheSwitchIsOff() {
        start();
        settingsScreen(R.id.rl_setting_system_advanced, AdvanceSettingActivity.class).findViewById(R.id.lay_anim_setting).performClick();
        assertFalse(DeviceSettings.isAnimOpenEnabled());
        tap(service.floatButton);
        idle(400);
        assertFalse(service.panelButtons.get(R.id.lay_main_custom).isEmpty());
        // the settings item puts its panel in place of the main one at once
        tap(item("btn_main_panel_7"));
        assertStill(R.id.lay_main_custom);
        idle(0);
        assertTrue(item("lay_setting").isShown() && !item("lay_main_custom").isShown());
        assertStill(R.id.lay_setting);
        // a tap outside closes it at once
        service.rootView.performClick();
        assertStill(R.id.lay_setting);
        idle(0);
        assertEquals(View.GONE, service.rootView.getVisibility());
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
    }

    @Test
    public void buttonFadesAgainAfterADisplayChange() {
        service = TestSupport.startFloatingService();
        idle(5000);
        float faded = service.floatButton.getAlpha();
        assertTrue(faded < 1f);
        DisplaySettingActivity display = settingsScreen(R.id.rl_setting_system_diaplay, DisplaySettingActivity.class);
        SeekBar size = (SeekBar) display.findViewById(R.id.sb_size);
        size.setProgress(size.getMax() - 7);
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        idle(0);
        assertEquals(1f, service.floatButton.getAlpha(), 0.001f);
        // the main screen's show broadcast, 2 s after its resume, restarts the 5 s fade
        idle(7000);
        assertEquals(faded, service.floatButton.getAlpha(), 0.001f);
    }

    @Test
    public void removedFavouriteStaysRemoved() throws Exception {
        start();
        // favourites panel: the empty first slot asks for an app, the user picks the first one of the list
        openSecondPanelItem(1);
        assertTrue(item("lay_favor").isShown());
        item("btn_app_1").performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppSelectActivity picker = Robolectric.buildActivity(AppSelectActivity.class, pick).setup().get();
        GridView apps = (GridView) picker.findViewById(R.id.gv_app);
        for (int i = 0; i < 100 && apps.getAdapter() == null; i++) {
            TestSupport.idle();
        }
        apps.performItemClick(null, 0, 0);
        idle(1000);
        openSecondPanelItem(1);
        FavorAppTag tag = (FavorAppTag) item("btn_app_1").getTag();
        assertEquals(picker.getPackageName(), tag.packageName);
        assertNotNull(((ImageView) item("btn_app_1")).getDrawable());
        // a long press removes it; the panel opened again shows the slot empty
        item("btn_app_1").performLongClick();
        service.rootView.performClick();
        idle(1000);
        openSecondPanelItem(1);
        assertEquals("", ((FavorAppTag) item("btn_app_1").getTag()).packageName);
        assertNull(((ImageView) item("btn_app_1")).getDrawable());
    }

    @Test
    public void uninstalledFavouriteAsksForAnAppAgain() throws Exception {
        // slot 1 holds an app that was uninstalled since it was picked
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putString("favor_1", "com.example.removed").commit();
        start();
        openSecondPanelItem(1);
        assertEquals("", ((FavorAppTag) item("btn_app_1").getTag()).packageName);
        item("btn_app_1").performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppSelectActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void uninstalledPanelAppLosesItsSavedIcon() {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo calculator = new ActivityInfo();
        calculator.packageName = "com.example.calc";
        calculator.name = "com.example.calc.Main";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(calculator);
        // the app picker put it on the second panel's first slot and saved its icon; then it was uninstalled
        MainPanelLogic.savePanelShortcut(app, "1_0", calculator.packageName, calculator.name);
        MediaCache.saveDrawable(app, new BitmapDrawable(app.getResources(), Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)), "1_0");
        PrefUtils.putInt("main_panel_1_0", 100);
        File icon = new File(app.getFilesDir(), "mailpanelapp/1_0.png");
        assertTrue(icon.exists());
        shadowOf(app.getPackageManager()).removePackage(calculator.packageName);
        start();
        tap(service.floatButton);
        idle(400);
        assertEquals(0, MainPanelLogic.getPanelItems(app, 1).get(0).order);
        assertFalse(icon.exists());
    }

    @Test
    public void menuKeyWithoutRootSaysRootIsNeeded() throws Exception {
        start();
        // the root category: its third entry is the menu key
        openSecondPanelItem(11);
        assertTrue(item("lay_root").isShown());
        item("btn_root_2").performClick();
        String noRoot = service.getString(R.string.toast_error_root_not_has_root);
        for (int i = 0; i < 100 && !noRoot.equals(ShadowToast.getTextOfLatestToast()); i++) {
            TestSupport.idle();
        }
        assertEquals(noRoot, ShadowToast.getTextOfLatestToast());
    }
}
