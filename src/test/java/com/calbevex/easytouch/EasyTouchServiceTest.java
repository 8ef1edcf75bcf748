package com.calbevex.easytouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.admin.DeviceAdminInfo;
import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.projection.MediaProjectionManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.view.accessibility.AccessibilityManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions.ScreenCapture2;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.cache.GlobalScreenshot;
import com.allerex.quicktouch.inland.cache.ImmersiveOverlayView;
import com.allerex.quicktouch.inland.favorites.CommunicationDao;
import com.allerex.quicktouch.inland.main.ScreenLightActivity;
import com.allerex.quicktouch.inland.main.ui.PanelSettingActivity;
import com.allerex.quicktouch.inland.ui.FullScreenHideRemindDialog;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.easytouch.communication.CommunicationItem;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/** The floating service as the Application starts it: its button, panels and their actions. */
@RunWith(RobolectricTestRunner.class)
public class EasyTouchServiceTest {

    private Application app;
    private EasyTouchService service;

    /** The user granted the overlay and saw the guide; the app starts (Application.onCreate) and starts the service. */
    private void start() {
        app = (Application) RuntimeEnvironment.getApplication();
        service = TestSupport.startFloatingService();
        idle(100);
    }

    private static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 10, 10);
        touch(v, MotionEvent.ACTION_UP, 10, 10);
    }

    /** A tap on the float button (the gesture waits 230 ms for a second tap). */
    private void tapButton(int times) {
        for (int i = 0; i < times; i++) {
            tap(service.floatButton);
        }
        idle(400);
    }

    private View item(String name) {
        return service.rootView.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()));
    }

    /** Opens the main panel with a tap on the button and taps one of its items. */
    private View tapItem(String name) {
        tapButton(1);
        View item = item(name);
        tap(item);
        idle(500);
        return item;
    }

    /** What the panel editor does for a slot of the second panel: stores the item and tells the service. */
    /** Idles, for about 10 s at most, until the panel shows with its entry bound (not an empty slot's String tag). */
    private void awaitEntryBound(String panel, View entry) throws InterruptedException {
        for (int i = 0; i < 500 && !(item(panel).isShown() && entry.getTag() != null && !(entry.getTag() instanceof String)); i++) {
            TestSupport.idle();
        }
    }

    private void placeOnSecondPanel(int slot, int itemId) {
        PrefUtils.putInt("main_panel_1_" + slot, itemId);
        app.sendBroadcast(new Intent(EasyTouchService.ACTION_MAIN_PANEL_CHANGED));
        idle(100);
    }

    @Test
    public void buttonShowsDragsToEdgeAndRunsGestures() throws Exception {
        start();
        assertTrue(windows().contains(service.floatButton));
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
        // dragged to the left part of the screen and let go: it slides to the left edge
        touch(service.floatButton, MotionEvent.ACTION_DOWN, 200, 240);
        touch(service.floatButton, MotionEvent.ACTION_MOVE, 120, 240);
        touch(service.floatButton, MotionEvent.ACTION_MOVE, 50, 240);
        touch(service.floatButton, MotionEvent.ACTION_UP, 50, 240);
        Thread.sleep(600);
        idle(100);
        assertEquals(0, ((WindowManager.LayoutParams) service.floatButton.getLayoutParams()).x);
        // double tap set to "home" in the gesture settings
        PanelAction home = new PanelAction();
        home.actionId = 2;
        home.actionType = 7;
        DeviceSettings.saveClickAction(home);
        tapButton(2);
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        // a long press (by default "hide") tucks the button into a notification, whose tap brings it back
        touch(service.floatButton, MotionEvent.ACTION_DOWN, 10, 10);
        idle(700);
        touch(service.floatButton, MotionEvent.ACTION_UP, 10, 10);
        idle(300);
        assertEquals(View.GONE, service.floatButton.getVisibility());
        shadowOf(service).getLastForegroundNotification().contentIntent.send();
        idle(10);
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
        // a single tap opens the panel in place of the button
        tapButton(1);
        assertEquals(View.VISIBLE, service.rootView.getVisibility());
        assertEquals(View.GONE, service.floatButton.getVisibility());
    }

    @Test
    public void removedThemeGivesWayToTheBuiltInOneAtStart() {
        // the current theme's files were deleted since it was applied
        ThemeManager.setCurrentThemePackage("com.calbevex.assistivetouch.theme.removed");
        start();
        assertEquals(app.getPackageName(), ThemeManager.getCurrentThemePackage(app));
    }

    @Test
    public void themeTheUserMadeStaysAtStart() {
        // saved by the theme editor: its own pictures, none of a shop theme's files
        String made = "u_" + RuntimeEnvironment.getApplication().getPackageName() + "_1";
        new File(ThemeManager.getThemeRootDir() + made + "/drawable-hdpi").mkdirs();
        ThemeManager.setCurrentThemePackage(made);
        start();
        assertEquals(made, ThemeManager.getCurrentThemePackage(app));
        ThemeManager.setCurrentThemePackage(app.getPackageName());
    }

    @Test
    public void mainPanelShowsItemsOpensSettingsAndHidesOnOutsideTap() {
        start();
        tapButton(1);
        assertEquals(View.VISIBLE, service.rootView.getVisibility());
        assertEquals("Home screen", ((TextView) item("btn_main_panel_5").findViewById(com.allerex.quicktouch.inland.R.id.label)).getText().toString());
        // items whose feature has its own screen start it: the theme shop here, the news on the second panel
        tap(item("btn_main_panel_0"));
        assertEquals("com.calbevex.easytouch.ui350.ThemeShopActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        tap(item("btn_second_panel_1"));
        assertEquals("com.calbevex.easytouch.ui350.NewsViewActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        idle(1000);
        tapButton(1);
        // the settings item opens the settings panel in place of the main one
        tap(item("btn_main_panel_7"));
        idle(1000);
        assertEquals(View.VISIBLE, service.easyTouchPanel.findViewById(com.allerex.quicktouch.inland.R.id.lay_setting).getVisibility());
        // a tap outside the panel hides it and brings the button back
        service.rootView.performClick();
        idle(1000);
        assertEquals(View.GONE, service.rootView.getVisibility());
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
    }

    @Test
    public void panelItemsStartTheirFeaturesScreens() {
        start();
        // the apps item (second panel, slot 3 without root) opens the app launcher over the screen
        tapItem("btn_second_panel_3");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AppLauncherSelectActivity && ShadowDialog.getLatestDialog().isShowing());
        // items put on slot 0 of the second panel: home, weather, camera, selfie, main program, contacts
        Object[][] items = {
                {7, Intent.CATEGORY_HOME}, {19, "com.calbevex.easytouch.ui350.WeatherSettingActivity"},
                {5, "com.allerex.quicktouch.inland.camera.main.PanelScreenCameraActivity"},
                {503, "com.allerex.quicktouch.inland.camera.main.FullScreenCameraActivity"},
                {15, "com.calbevex.easytouch.ui350.MainSplashActivity"}, {401, ContactsContract.Contacts.CONTENT_URI.toString()}};
        for (Object[] row : items) {
            placeOnSecondPanel(0, (Integer) row[0]);
            tapItem("btn_second_panel_0");
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(row[1], next.getComponent() != null ? next.getComponent().getClassName()
                    : next.getData() != null ? next.getDataString() : next.getCategories().iterator().next());
            assertTrue(next.getComponent() == null || app.getPackageManager().resolveActivity(next, 0) != null);
            idle(1000);
            assertEquals(View.GONE, service.rootView.getVisibility());
        }
        // the favourites item opens the favourites panel, where an empty slot asks for its app
        placeOnSecondPanel(0, 1);
        tapItem("btn_second_panel_0");
        idle(1000);
        assertTrue(item("lay_favor").isShown());
        item("btn_app_1").performClick();
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals("com.allerex.quicktouch.inland.main.AppSelectActivity", pick.getComponent().getClassName());
        assertEquals(1001, pick.getIntExtra("request", 0));
    }

    @Test
    public void categoryAndContactItemsOpenTheirPanelsWhoseItemsRunAndWhoseBackReturns() throws Exception {
        start();
        // a contact the contacts picker put on the slot, with the phone number it found for it
        CommunicationItem phone = new CommunicationItem();
        phone.contactId = 7;
        phone.channelId = "phone";
        phone.address = "5550100";
        phone.enabled = true;
        // and the e-mail address it found for it
        CommunicationItem email = new CommunicationItem();
        email.contactId = 7;
        email.channelId = "email";
        email.address = "ann@mail.example";
        email.enabled = true;
        new CommunicationDao(app).insertMissing(Arrays.asList(phone, email));
        QuickActions.saveMainPanelItem("1_0", 7, "Ann", 0);
        // item on slot 0 of the second panel: the panel it opens, its first entry and back control, what that entry starts
        Object[][] items = {
                {4, "lay_second_panel", "btn_group_0", "btn_back_group_layout", ContactsContract.Contacts.CONTENT_URI.toString()},
                {9, "lay_second_panel", "btn_group_0", "btn_back_group_layout", "com.allerex.quicktouch.inland.main.AppSelectActivity"},
                {11, "lay_root", "btn_root_0", "btn_back_root_layout", GuideBlankActivity.class.getName()},
                {200, "lay_communication", "communication_app_1", "rl_btn_back_communication", "tel:5550100"},
                {200, "lay_communication", "communication_app_2", "rl_btn_back_communication", "mailto:"}};
        for (Object[] row : items) {
            placeOnSecondPanel(0, (Integer) row[0]);
            View entry = item((String) row[2]);
            // a contact's ways to reach it load on a thread at each opening, and two loads at once share one
            // database connection: each opening waits until its own load has bound the entry
            boolean loadsOnThread = "lay_communication".equals(row[1]);
            if (loadsOnThread) {
                entry.setTag(null);
            }
            tapItem("btn_second_panel_0");
            awaitEntryBound((String) row[1], entry);
            idle(1000);
            assertTrue(item((String) row[1]).isShown());
            item((String) row[3]).performClick();
            idle(1000);
            assertTrue(item("lay_main_custom").isShown() && !item((String) row[1]).isShown());
            if (loadsOnThread) {
                entry.setTag(null);
            }
            tap(item("btn_second_panel_0"));
            awaitEntryBound((String) row[1], entry);
            entry.performClick();
            Intent next = null;
            for (int i = 0; i < 100 && (next = shadowOf(app).getNextStartedActivity()) == null; i++) {
                TestSupport.idle();
            }
            assertTrue("item " + row[0] + " started nothing", next != null);
            assertEquals(row[4], next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString());
            idle(1000);
        }
    }

    @Test
    public void backRecentsAndPowerGoThroughTheAccessibilityService() throws Exception {
        start();
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        ReflectionHelpers.setField(info, "mComponentName", new ComponentName(app, EasyTouchAccessibilityService.class));
        shadowOf((AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(info));
        EasyTouchAccessibilityService accessibility = Robolectric.buildService(EasyTouchAccessibilityService.class).create().get();
        tapItem("btn_main_panel_6");
        Thread.sleep(100);
        idle(300);
        tapItem("btn_main_panel_3");
        // triple tap set to "power" in the gesture settings
        PanelAction power = new PanelAction();
        power.actionId = 4;
        power.actionType = 16;
        DeviceSettings.saveClickAction(power);
        tapButton(3);
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_RECENTS,
                AccessibilityService.GLOBAL_ACTION_POWER_DIALOG), shadowOf(accessibility).getGlobalActionsPerformed());
    }

    @Test
    public void backWithoutTheAccessibilityServiceGuidesTheUserToTurnItOn() throws Exception {
        start();
        tapItem("btn_main_panel_6");
        Thread.sleep(100);
        idle(300);
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideBlankActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(34, guide.getIntExtra("type", 0));
        // the notice that leads to the accessibility settings
        Notification notice = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("NotificationHelper", 2);
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(notice.contentIntent).getSavedIntent().getAction());
        assertEquals(View.GONE, service.rootView.getVisibility());
    }

    @Test
    public void lockScreenAsksForTheDeviceAdminThenLocks() throws Exception {
        start();
        PanelAction lock = new PanelAction();
        lock.actionId = 4;
        lock.actionType = 5;
        DeviceSettings.saveClickAction(lock);
        tapButton(3);
        // no device admin yet: the explanation, then the screen that asks for it
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(DeviceAdminAddActivity.class.getName(), next.getComponent().getClassName());
        DeviceAdminAddActivity activity = Robolectric.buildActivity(DeviceAdminAddActivity.class, next).setup().get();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        // the system reads the admin it names as a device admin receiver, with the force-lock policy lockNow needs
        ComponentName admin = request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN);
        ResolveInfo receiver = null;
        for (ResolveInfo ri : app.getPackageManager().queryBroadcastReceivers(new Intent(DeviceAdminReceiver.ACTION_DEVICE_ADMIN_ENABLED)
                .setPackage(app.getPackageName()), PackageManager.GET_META_DATA)) {
            receiver = ri.activityInfo.name.equals(admin.getClassName()) ? ri : receiver;
        }
        DeviceAdminInfo info = new DeviceAdminInfo(app, receiver);
        assertTrue(info.usesPolicy(DeviceAdminInfo.USES_POLICY_FORCE_LOCK));
        // the user activates it: the screen locks, and from then on the gesture and the panel's lock item lock at once
        DevicePolicyManager dpm = (DevicePolicyManager) app.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(info.getComponent());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        assertTrue(keyguard.isKeyguardLocked());
        shadowOf(keyguard).setKeyguardLocked(false);
        tapButton(3);
        assertTrue(keyguard.isKeyguardLocked());
        shadowOf(keyguard).setKeyguardLocked(false);
        placeOnSecondPanel(0, 2);
        tapItem("btn_second_panel_0");
        assertTrue(keyguard.isKeyguardLocked());
    }

    @Test
    public void togglesChangeTheSystemStateAndShowIt() {
        start();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        boolean wifiWasOn = wifi.isWifiEnabled();
        tapItem("btn_main_panel_7");
        idle(500);
        // the settings panel: 3 rotation, 4 bluetooth, 6 wifi, 8 ringer
        View rotation = item("btn_setting_3");
        rotation.performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        assertTrue(rotation.isSelected());
        item("btn_setting_4").performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
        assertTrue(item("btn_setting_4").isSelected());
        item("btn_setting_6").performClick();
        assertEquals(!wifiWasOn, wifi.isWifiEnabled());
        assertEquals(!wifiWasOn, item("btn_setting_6").isSelected());
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        item("btn_setting_8").performClick();
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(app.getString(com.allerex.quicktouch.inland.R.string.vibration), ((TextView) item("btn_setting_8")).getText().toString());
        // brightness: its own panel, where the bar sets the system brightness
        item("btn_setting_1").performClick();
        idle(1000);
        SeekBar bar = (SeekBar) item("sb_screen_lightness");
        assertTrue(bar.isShown());
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 190, true);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
        assertEquals(ScreenBrightUpdateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPanelSlotTakesThePickedToggleAndThePanelReopensOnIt() {
        start();
        // the panel editor (nothing in the current program opens it, so it is started directly); page 3 is the settings panel
        PanelSettingActivity editor = Robolectric.buildActivity(PanelSettingActivity.class).setup().get();
        ((ViewPager) editor.findViewById(com.allerex.quicktouch.inland.R.id.layout_main_custom)).setCurrentItem(2, false);
        idle(100);
        editor.findViewById(com.allerex.quicktouch.inland.R.id.btn_setting_5).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof SwitchPanelItemSelectActivity && picker.isShowing());
        // the user picks GPS for the slot: it is stored, and the floating panel reopens on the settings panel showing it
        ((GridView) picker.findViewById(com.allerex.quicktouch.inland.R.id.lv_setting)).performItemClick(null, 6, 0);
        idle(1000);
        assertEquals(7, DeviceSettings.getDefaultSettings().get(4).value);
        assertTrue(!picker.isShowing() && item("lay_setting").isShown());
        assertEquals(app.getString(com.allerex.quicktouch.inland.R.string.gps), ((TextView) item("btn_setting_5")).getText().toString());
    }

    @Test
    public void panelToggleItemsChangeTheSystemStateAndShowIt() throws Exception {
        start();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // toggles the user put on the second panel: 0 auto sync, 2 ringer, 4 volume up
        placeOnSecondPanel(0, 1011);
        placeOnSecondPanel(2, 1008);
        placeOnSecondPanel(4, 1012);
        tapItem("btn_second_panel_0");
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertTrue(item("btn_second_panel_0").isSelected());
        tap(item("btn_second_panel_2"));
        idle(100);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        assertEquals(app.getString(com.allerex.quicktouch.inland.R.string.vibration),
                ((TextView) item("btn_second_panel_2").findViewById(com.allerex.quicktouch.inland.R.id.label)).getText().toString());
        // the flashlight (main panel, slot 1) turns the torch on
        tap(item("btn_main_panel_1"));
        Thread.sleep(200);
        idle(100);
        assertTrue(service.settings.isFlashOn());
        assertTrue(item("btn_main_panel_1").isSelected());
        // the volume panel of the settings panel: the media bar sets the music volume
        tap(item("btn_main_panel_7"));
        idle(1000);
        item("btn_setting_2").performClick();
        idle(1000);
        SeekBar media = (SeekBar) item("sb_volumn_media");
        assertTrue(media.isShown());
        shadowOf(media).getOnSeekBarChangeListener().onProgressChanged(media, 3, true);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        service.rootView.performClick();
        idle(1000);
        tapItem("btn_second_panel_4");
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // apps may not switch airplane mode (API 17+): its settings screen opens; screen light starts its screen
        placeOnSecondPanel(6, 1009);
        placeOnSecondPanel(8, 1010);
        tapItem("btn_second_panel_6");
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        idle(1000);
        tapItem("btn_second_panel_8");
        assertEquals(ScreenLightActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cleanMemoryStopsBackgroundAppsAndShowsWhatWasFreed() throws Exception {
        start();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = game.packageName;
        shadowOf(app.getPackageManager()).installPackage(game);
        shadowOf(am).setProcesses(Collections.singletonList(new ActivityManager.RunningAppProcessInfo("com.example.game", 4242, null)));
        shadowOf(am).setMemoryInfo(memory(800L << 20));
        tapButton(1);
        View clean = item("btn_main_panel_4");
        tap(clean);
        assertTrue(clean.findViewById(com.allerex.quicktouch.inland.R.id.icon).getAnimation() instanceof RotateAnimation);
        Thread.sleep(200);
        shadowOf(am).setMemoryInfo(memory(950L << 20)); // the system takes the stopped app's memory back
        Thread.sleep(800);
        idle(600);
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals("Memory cleaned: " + Formatter.formatFileSize(app, 150L << 20) + " freed", ShadowToast.getTextOfLatestToast());
    }

    private static ActivityManager.MemoryInfo memory(long available) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        return info;
    }

    @Test
    public void screenshotAsksForTheMediaProjectionAndCapturesThroughIt() throws Exception {
        start();
        tapItem("btn_main_panel_8");
        Thread.sleep(400);
        idle(100);
        // no root here: the capture goes through the system's screen capture consent
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenShotBlankActivity.class.getName(), next.getComponent().getClassName());
        ScreenShotBlankActivity blank = Robolectric.buildActivity(ScreenShotBlankActivity.class, next).setup().get();
        Intent consent = shadowOf(blank).getNextStartedActivityForResult().intent;
        assertEquals(((MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent().getComponent(),
                consent.getComponent());
        // the user allows it: the system hands back a projection, which mirrors the screen into the capture surface
        Intent granted = new Intent();
        granted.putExtra(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, projectionToken());
        shadowOf(blank).receiveResult(consent, Activity.RESULT_OK, granted);
        ScreenCapture2 capture = ScreenCapture2.getInstance(app);
        assertTrue(capture.mediaProjection != null && capture.virtualDisplay != null);
        assertEquals(capture.imageReader.getSurface(), capture.virtualDisplay.getSurface());
        assertTrue(blank.isFinishing());
    }

    @Test
    public void capturedScreenIsShownOverTheScreenFlashedAndReleasedForSaving() throws Exception {
        start();
        // screen frames follow the clock, as on a device, so the overlay's animation takes its time
        ShadowChoreographer.setPaused(true);
        // what the capture (ScreenCapture2.captureScreen) hands over: the frame, the saved file's place, the latch the save waits on
        Bitmap frame = Bitmap.createBitmap(48, 80, Bitmap.Config.ARGB_8888);
        CountDownLatch saved = new CountDownLatch(1);
        new GlobalScreenshot(app).showScreenshot(frame, new Runnable() {
            public void run() {
            }
        }, "Saved: /shots/1.png", saved);
        View overlay = windows().get(windows().size() - 1);
        assertEquals(frame, ((BitmapDrawable) ((ImageView) overlay.findViewById(R.id.global_screenshot)).getDrawable()).getBitmap());
        idle(300);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.global_screenshot_flash).getVisibility());
        // the overlay leaves, the file's place is shown, and the waiting save goes on
        for (int i = 0; i < 50 && windows().contains(overlay); i++) {
            idle(100);
        }
        assertTrue(!windows().contains(overlay));
        assertEquals("Saved: /shots/1.png", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved.getCount());
    }

    /** The token the system's consent screen returns: a binder that is the projection itself. */
    private static IBinder projectionToken() throws Exception {
        final Class<?> type = Class.forName("android.media.projection.IMediaProjection");
        final Object projection = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) {
                Class<?> r = method.getReturnType();
                return r == boolean.class ? Boolean.TRUE : r == int.class ? Integer.valueOf(args != null && args.length == 1 && args[0] instanceof Integer ? (Integer) args[0] : 0) : null;
            }
        });
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return (IInterface) projection;
            }
        };
    }

    @Test
    public void panelNoticeHidesOnTheFirstTouchAndStaysHidden() {
        start();
        tapButton(1);
        View notice = item("iv_floatbutton_notice");
        assertEquals(View.VISIBLE, notice.getVisibility());
        // the first touch in the panel's window hides the notice
        touch(service.rootView, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.GONE, notice.getVisibility());
        touch(service.rootView, MotionEvent.ACTION_UP, 10, 10);
        idle(1000);
        // and it stays hidden at the next opening
        tapButton(1);
        assertEquals(View.VISIBLE, service.rootView.getVisibility());
        assertEquals(View.GONE, notice.getVisibility());
    }

    @Test
    public void longPressOnHomeAsksForTheRecentAppsAndClosesThePanel() {
        start();
        tapButton(1);
        View home = item("btn_main_panel_5");
        touch(home, MotionEvent.ACTION_DOWN, 10, 10);
        idle(1000);
        touch(home, MotionEvent.ACTION_UP, 10, 10);
        idle(1000);
        // the recent apps are asked of the status bar (QuickActions.runRecents), then the panel gives way to the button
        assertEquals(View.GONE, service.rootView.getVisibility());
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
    }

    /** The system resizes the overlay's window to what the status bar and the keyboard leave free. */
    private static void resize(ImmersiveOverlayView overlay, int height) {
        overlay.layout(0, 0, 0, height);
        idle(300);
    }

    private ImmersiveOverlayView overlay() {
        for (View window : windows()) {
            if (window instanceof ImmersiveOverlayView) return (ImmersiveOverlayView) window;
        }
        return null;
    }

    @Test
    public void smartHideHidesTheButtonInFullScreen() {
        start();
        ImmersiveOverlayView overlay = overlay();
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        resize(overlay, screen - 24);
        // an app goes full screen: the first time the user is asked, and agrees
        resize(overlay, screen);
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind instanceof FullScreenHideRemindDialog && remind.isShowing());
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
        remind.findViewById(com.allerex.quicktouch.inland.R.id.bt_fullscreen_hide_ok).performClick();
        idle(300);
        assertEquals(View.GONE, service.floatButton.getVisibility());
        // the app leaves full screen: the button is back
        resize(overlay, screen - 24);
        assertEquals(View.VISIBLE, service.floatButton.getVisibility());
        // from then on full screen hides it without asking
        resize(overlay, screen);
        assertEquals(View.GONE, service.floatButton.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog() == remind);
    }

    @Test
    public void smartDisplacementMovesTheButtonOutOfTheKeyboardsWay() {
        DeviceSettings.setSmartDisplacement(true);
        start();
        ImmersiveOverlayView overlay = overlay();
        int screen = app.getResources().getDisplayMetrics().heightPixels;
        resize(overlay, screen - 24);
        WindowManager.LayoutParams button = (WindowManager.LayoutParams) service.floatButton.getLayoutParams();
        int y = button.y;
        // a keyboard opens over the lower part of the screen, where the button is, and closes again
        int free = y + button.height / 2;
        resize(overlay, free);
        assertEquals(free - button.height, button.y);
        resize(overlay, screen - 24);
        assertEquals(y, button.y);
    }
}
