/*
 * Runs the floating assistive button and its pop-up panel as a long-lived service that draws both
 * as system-alert windows. onCreate inflates the full-screen panel window and adds it hidden,
 * wires the click, long-click and seek listeners, and registers each sub-panel's buttons into
 * panelButtons and buttonsById. It then builds the 3x3 enter and exit animation tables, adds the
 * button window and goes foreground through reflected startForeground. A gesture on the button
 * reaches performButtonAction, and a tap in the panel reaches onClick, which either swaps panel
 * groups through showPanelGroup, flips a device setting in toggleSetting or runs an item action in
 * performPanelAction. pendingPanelId remembers the group on screen so that togglePanel can animate
 * it away before the window hides, and the broadcast receivers and the shared handler feed outside
 * events back in until onDestroy removes the windows.
 */
package com.calbevex.easytouch;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.MainPanelAdapter;
import com.allerex.quicktouch.inland.adapter.ThemePanelAdapter;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.PowerKeyLogic;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.cache.ImmersiveOverlayView;
import com.allerex.quicktouch.inland.messagenotification.ui.EasyTouchNotificationActivity;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.bean.EasyTouchMessage;
import com.allerex.quicktouch.inland.main.ScreenLightActivity;
import com.allerex.quicktouch.inland.ui.LongPressPanelGuildDialog;
import com.allerex.quicktouch.inland.ui.FullScreenHideRemindDialog;
import com.allerex.quicktouch.inland.model.FavorAppTag;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.calbevex.easytouch.communication.CommunicationHelper;
import com.calbevex.easytouch.communication.LoadItemsTask;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.allerex.quicktouch.inland.notification.ForegroundNotification;
import com.allerex.quicktouch.inland.ui.FloatImageButton;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.rootaccess.core.RootAccess;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.pref.FilePrefService;
import com.calbevex.simpletools.common.util.StringUtils;
import com.stats.agent.Analytics;
import com.umeng.analytics.MobclickAgent;
import com.wbtech.ums.UmsAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * One object serves as the click, long-click and preview-surface callback for every view it wires,
 * so onClick and onLongClick dispatch on the view id; the three surface callbacks are left empty.
 */
public class EasyTouchService extends Service implements SurfaceHolder.Callback ,View.OnClickListener, View.OnLongClickListener{
	private static final String logTag = EasyTouchService.class.getSimpleName();
	//various actions
	public static final String ACTION_SHOW_BUTTON = EasyTouchService.class.getName() + ".BUTTON_SHOW";
	/**
	 * Every action is this class's fully qualified name plus a suffix, which keeps the strings
	 * apart from other apps' actions; onCreate adds most of them to eventReceiver's filter.
	 */
	public static final String ACTION_SETTING_CHANGED = EasyTouchService.class.getName() + ".SETTING_CHANGED";
	public static final String ACTION_ANIMATION_SETTING_CHANGED = EasyTouchService.class.getName() + ".ANIMATION_SETTING_CHANGED";
	public static final String ACTION_APP_LAUNCHER_CHANGED = EasyTouchService.class.getName() + ".APP_LAUNCHER_CHANGED";
	public static final String ACTION_OPEN_TOUCH = EasyTouchService.class.getName() + ".OPEN_TOUCH";
	public static final String ACTION_UPDATE_FOREGROUND_NOTIFICATION = EasyTouchService.class.getName() + ".ACTION_UPDATE_FOREGROUND_NOTIFICATION";
	public static final String ACTION_FOREGROUND_NOTIFICATION_CHANGED = EasyTouchService.class.getName() + ".ACTION_FOREGROUND_NOTIFICATION_CHANGED";
	public static final String ACTION_THEME_CHANGED = EasyTouchService.class.getName() + ".ACTION_THEME_CHANGED";
	public static final String ACTION_CLOSE_TOUCH = EasyTouchService.class.getName() + ".CLOSE_TOUCH";
	/**
	 * An alias, not a separate action: it holds the same string as ACTION_CLOSE_TOUCH, so the one
	 * filter entry also catches senders that use this name.
	 */
	public static final String CLOSE_TOUCH_ACTION = ACTION_CLOSE_TOUCH;
	public static final String ACTION_RESTART = EasyTouchService.class.getName() + ".RESTART";
	public static final String ACTION_RESTORE = EasyTouchService.class.getName() + ".RESTORE";
	public static final String ACTION_SHOW_FLOATBUTTON = EasyTouchService.class.getName() + ".SHOW_FLOATBUTTON";
	/**
	 * ACTION_SHOW_FLOAT, ACTION_SHOW_ICON and ACTION_SHOW below are all the same string as
	 * ACTION_SHOW_FLOATBUTTON; likewise the hide aliases equal ACTION_HIDE_FLOATBUTTON, so adding
	 * one name to a filter covers all of them.
	 */
	public static final String ACTION_SHOW_FLOAT = ACTION_SHOW_FLOATBUTTON;
	public static final String ACTION_SHOW_ICON = ACTION_SHOW_FLOATBUTTON;
	public static final String ACTION_SHOW = ACTION_SHOW_FLOATBUTTON;
	public static final String ACTION_FORCE_SHOW = EasyTouchService.class.getName() + ".FORCE_SHOW";
	public static final String ACTION_BUTTON_SHOW = ACTION_SHOW_BUTTON;
	public static final String ACTION_HIDE_FLOATBUTTON = EasyTouchService.class.getName() + ".HIDE_FLOATBUTTON";
	public static final String ACTION_HIDE_FLOAT = ACTION_HIDE_FLOATBUTTON;
	public static final String ACTION_HIDE_ICON = ACTION_HIDE_FLOATBUTTON;
	public static final String ACTION_HIDE = ACTION_HIDE_FLOATBUTTON;
	public static final String ACTION_UPDATE_FLOATBUTTON = EasyTouchService.class.getName() + ".UPDATE_FLOATBUTTON";
	public static final String ACTION_BUTTON_LOCATION = EasyTouchService.class.getName() + ".BUTTON_LOCATION";
	public static final String ACTION_SHOW_PANEL = EasyTouchService.class.getName() + ".SHOW_PANEL";
	public static final String ACTION_OPEN_PANEL_HIDE_BUTTON = EasyTouchService.class.getName() + ".OPEN_PANEL_HIDE_BUTTON";
	public static final String ACTION_OPEN_FLOAT_DIALOG = EasyTouchService.class.getName() + ".OPEN_FLOAT_DIALOG";
	public static final String ACTION_PANEL_CHANGED = EasyTouchService.class.getName() + ".PANEL_CHANGED";
	public static final String ACTION_MAIN_PANEL_CHANGED = EasyTouchService.class.getName() + ".MAIN_PANEL_CHANGED";
	public static final String ACTION_UPDATE_MAIN_PANEL = ACTION_MAIN_PANEL_CHANGED;
	public static final String ACTION_CREATE_PANEL_ADAPTER = EasyTouchService.class.getName() + ".CREATE_PANEL_ADAPTER";
	public static final String ACTION_EXTEND_BAR_CHANGE = EasyTouchService.class.getName() + ".EXTEND_BAR_CHANGE";
	public static final String ACTION_SETTING_ICON_CHANGE = EasyTouchService.class.getName() + ".SETTING_ICON_CHANGE";
	public static final String ACTION_SETTING_SIZE_CHANGED = EasyTouchService.class.getName() + ".SETTING_SIZE_CHANGED";
	public static final String ACTION_SETTING_ALPHA_CHANGED = EasyTouchService.class.getName() + ".SETTING_ALPHA_CHANGED";
	public static final String ACTION_SETTING_ANIM_CHANGED = ACTION_ANIMATION_SETTING_CHANGED;
	public static final String ACTION_CHANGE_THEME = ACTION_THEME_CHANGED;
	public static final String ACTION_SCREEN_SHOT_NO_ROOT = EasyTouchService.class.getName() + ".SCREEN_SHOT_NO_ROOT";
	public static final String ACTION_RESET_FULLSCREEN_FLAG = EasyTouchService.class.getName() + ".RESET_FULLSCREEN_FLAG";
	public static final String ACTION_HOME_PRESSED = EasyTouchService.class.getName() + ".HOME_PRESSED";
	public static final String ACTION_BEGIN_INIT_CONTACT_PANEL = EasyTouchService.class.getName() + ".BEGIN_INIT_CONTACT_PANEL";
	public static final String ACTION_DOWNLOAD_PUSH_FILE = EasyTouchService.class.getName() + ".DOWNLOAD_PUSH_FILE";
	public static final String ACTION_ADD_MASCOT_NOTIFICATION = EasyTouchService.class.getName() + ".ADD_MASCOT_NOTIFICATION";
	public static final String TAG = "EasyTouchService";
	//state shared with the panels, the message popup and the pickers
	public static ArrayList<EasyTouchMessage> messageList = new ArrayList<EasyTouchMessage>();
	/**
	 * These fields are static and so belong to the loaded class rather than to one service
	 * instance; stopping and starting the service does not reset them, and code elsewhere in the
	 * app reads and writes them directly.
	 */
	public static EasyTouchMessage currentMessage;
	public static ArrayList<AppEntry> appList;
	/**
	 * Starts at -1 instead of 0, so a real first position of 0 can be told apart from the unset
	 * state.
	 */
	public static int lastPosition = -1;
	public static int backDirection;
	public static int currentItemIndex;
	public static int currentPage3;
	public static int currentSlotIndex = -1;
	public static boolean isDefaultPanelShown;
	/**
	 * Package-private with only a static getter here, so code outside this package can read it
	 * through isRestoringPanels but cannot change it.
	 */
	static boolean restoringPanels;
	
	public static boolean running = false;
	//button and panel
	public FloatImageButton floatButton;
	/**
	 * Surface from the panel layout; onCreate registers this service as its holder callback, and
	 * the callbacks themselves do nothing.
	 */
	SurfaceView previewSurface;
	SurfaceHolder previewHolder;
	/**
	 * The panel box inside rootView. Every sub-panel and button is looked up under it by id, and
	 * showPanel moves it by changing its AbsoluteLayout params.
	 */
	public View easyTouchPanel;
	public DeviceSettings settings;
	public WindowManager windowManager;
	/**
	 * The full-screen translucent window that holds the panel. Its visibility is what the code
	 * treats as "panel open": hidePanel and the auto-hide task test it before acting.
	 */
	ViewGroup rootView;
	/**
	 * Theme lookup that sets each themed background by resource type and drawable name, so a theme
	 * change only needs these calls repeated.
	 */
	ThemeManager resourceHelper;
	private ViewPager mainPanelPager;
	ViewPager themePager;
	ThemePanelAdapter themePanelAdapter;
	private TextView noticeView;
	/**
	 * Maps a sub-panel container id to its buttons. registerPanelGroup fills the fixed groups in
	 * onCreate, and the main pager's list arrives later through updateLauncherItems, so that key
	 * can be missing until the pages are built.
	 */
	public HashMap<Integer, ArrayList<IconHolder>> panelButtons = new HashMap<Integer, ArrayList<IconHolder>>();//key as viewgroup id
	/**
	 * Reverse index from a button's view id to its holder; onClick and onLongClick use it to reach
	 * the setting and favor buttons and their tags.
	 */
	public HashMap<Integer, IconHolder> buttonsById = new HashMap<Integer, IconHolder>();
	/**
	 * The same map object as panelButtons, not a copy, so a put through either name shows under
	 * both.
	 */
	public HashMap<Integer, ArrayList<IconHolder>> panelItems = panelButtons;//descriptions of panel items
	/**
	 * The group currently on screen. showPanelGroup sets it to the target, or to the source when
	 * no target is given, and togglePanel passes it back as the group to animate out.
	 */
	private int pendingPanelId;//id of the panel group currently shown
	/**
	 * Indexed [mode][order] of an IconHolder, which registerPanelGroup sets to cell / 3 and cell %
	 * 3 of a 3x3 grid. createAnimations fills eight cells and leaves the centre [1][1] null.
	 */
	Animation[][] showAnimations = new Animation[3][3];//4 edges and 4 corners
	Animation[][] hideAnimations = new Animation[3][3];
	/**
	 * The single handler for delayed work: the fade message 8, panel hide tasks, delayed launches
	 * and the immersive message 104. removeMessages and removeCallbacks on it cancel work still
	 * waiting.
	 */
	public Handler handler = new ServiceHandler(this);
	//screen on/off
	BroadcastReceiver screenReceiver = new ScreenActionListener(this);
	//intent event receiver
	private BroadcastReceiver eventReceiver = new EventReceiver(this);
	/**
	 * Registered in onCreate with the filter that MessageEventReceiver supplies, and unregistered
	 * in onDestroy without a null check.
	 */
	private final MessageEventReceiver messageReceiver = new MessageEventReceiver(this);
	//foreground notification 
	int foregroundId;
	/**
	 * The ongoing notification kept for re-showing. foregroundId records the id last pushed
	 * through updateForeground: 11001 for this notification, 11002 for the back-to-screen notice.
	 */
	Notification foregroundNotification;
	/**
	 * Found by reflection in onCreate. A method that cannot be found leaves its field null, and
	 * updateForeground uses startForeground when it was found and setForeground otherwise.
	 */
	private Method setForegroundMethod;
	private Method startForegroundMethod;
	private Method stopForegroundMethod;
	//reflection of startForeground/stopForeground methods
	private final Class<?>[] setForegroundArgs = new Class[] { boolean.class };
	private final Class<?>[] startForegroundArgs = new Class[] {
			int.class, Notification.class };
	private final Class<?>[] stopForegroundArgs = new Class[] { boolean.class };

	
	/**
	 * Builds one button's fly-in. It starts shifted by x and y fractions of the parent's size and
	 * fully transparent, and ends at the button's own place fully opaque. Both parts share the
	 * decelerating interpolator because the set is built with shareInterpolator true. For x = 0.5
	 * the button starts half a parent width to the right of its place. The duration is read once,
	 * when the animation is built.
	 */
	private Animation createEnterAnimation(float x, float y){
		int duration = DeviceSettings.getAnimDuration();
		AnimationSet set = new AnimationSet(true);
		Interpolator li = new DecelerateInterpolator(1.5f);
		set.setInterpolator(li );
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 
				x, 
				Animation.RELATIVE_TO_PARENT, 
				0f, 
				Animation.RELATIVE_TO_PARENT, 
				y, 
				Animation.RELATIVE_TO_PARENT, 
				0f
			);
		AlphaAnimation alpha = new AlphaAnimation(0, 1);
		set.addAnimation(ta);
		set.addAnimation(alpha);
		set.setDuration(duration);
		
		return set;
	}
	/**
	 * The mirror of createEnterAnimation: from the button's place out to the x, y offset while
	 * fading to transparent, accelerating. fillAfter on the set and on both parts keeps that last
	 * frame, moved and invisible, applied after the animation ends.
	 */
	private Animation createExitAnimation(float x, float y){
		int duration = DeviceSettings.getAnimDuration();
		AnimationSet set = new AnimationSet(true);
		Interpolator li = new AccelerateInterpolator(1.5f);
		set.setInterpolator(li );
		
		TranslateAnimation ta = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 
				0f, 
				Animation.RELATIVE_TO_PARENT, 
				x, 
				Animation.RELATIVE_TO_PARENT, 
				0f, 
				Animation.RELATIVE_TO_PARENT, 
				y);
		ta.setFillAfter(true);
		ta.setDuration(duration);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		alpha.setFillAfter(true);
		alpha.setDuration(duration);
		set.addAnimation(ta);
		set.addAnimation(alpha);
		set.setFillAfter(true);
		set.setDuration(duration);
		return set;
		
	} 
	
	/**
	 * Brings one sub-panel's views in line with the live device state; showPanelGroup calls it for
	 * the group it is about to show. An id with no case here is left untouched.
	 */
	private void refreshPanel(int viewGroupId){
		switch(viewGroupId){
		case R.id.lay_main_custom:{
			//get the time and battery level
			ArrayList<IconHolder> buttons = panelButtons.get(R.id.lay_main_custom);
			for(IconHolder button : buttons != null ? buttons : new ArrayList<IconHolder>()){
				ItemInfo item = (ItemInfo)button.view.getTag();
				if(item != null){
					if(item.order == 3){//time
						TextView tv = (TextView)button.view.findViewById(R.id.label_time);
						// HH:mm gives a 24-hour clock with zero padding, for example 09:05.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						String dateString = sdf.format(new Date());
						tv.setText(dateString);
					}
					else if(item.order == 14){//battery
						TextView tv = (TextView)button.view.findViewById(R.id.label);
						// The level cached in QuickActions is shown as-is with a percent sign, so
						// 57 reads 57%.
						int percent = QuickActions.getInstance().batteryLevel;
						tv.setText(percent + "%");
					}
				}
			}
		}
		break;
		case R.id.lay_setting:{
			//refresh the status of setting options
			Context context = getApplicationContext();
			// The i-th button takes the i-th entry of the default settings list, so the list needs
			// at least as many entries as the group has buttons (eight). The entry is also stored
			// as the view's tag, which onClick and onLongClick read back to learn the kind.
			ArrayList<SettingItem> list = DeviceSettings.getDefaultSettings();
			ArrayList<IconHolder> buttons = panelButtons.get(R.id.lay_setting);
			int i = 0;
			for(IconHolder item : buttons){
				SettingItem setting = list.get(i);
				item.view.setTag(setting);
				TextView tv = (TextView)item.view;
				//based on the setting type, display the text and states
				switch(setting.value){
				// Kinds that open a sub-panel or a screen (1, 2, 10, 12) are always shown
				// selected. The on/off kinds take their selected state from the real device state,
				// which is what toggleSetting later flips.
				case 1://screen lightness
					resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_screen_lightness");
					tv.setText(R.string.screen_lightness);
					tv.setSelected(true);
					break;
				case 3://auto orientation
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_auto_orientation");
					tv.setText(R.string.auto_orientation);
					boolean orienOn = DeviceSettings.isAutoRotateEnabled(getApplicationContext());
					tv.setSelected(orienOn);
					break;
				case 14://flashlight
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_flashlight");
					tv.setText(R.string.flashlight);
					boolean on = settings.isFlashOn();
					if(on){
						tv.setSelected(true);
					}
					else{
						tv.setSelected(false);
					}
					
					break;
				case 2://volume
					resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_volume_up");
					tv.setText(R.string.volume);
					tv.setSelected(true);
					break;  
				case 5://mobile data
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_mobile_network");
					tv.setText(R.string.moblie_network);
					boolean mdOn = DeviceSettings.isMobileDataEnabled(context);
					tv.setSelected(mdOn);
					break;
				case 6://wifi
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_wifi");
					tv.setText(R.string.wifi);
					boolean wifiOn = DeviceSettings.isWifiEnabled2(context);
					tv.setSelected(wifiOn);
					break;
				case 7://gps
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_gps");
					tv.setText(R.string.gps);
					boolean providerOn = DeviceSettings.isGpsEnabled(context);
					tv.setSelected(providerOn);
					break;
				case 8://ringer mode
					int mode = DeviceSettings.getRingerMode2(getApplicationContext());
					// Modes 0, 1 and 2 map to silent, vibration and normal, the same numbering
					// toggleSetting uses; any other value leaves the previous icon and text in
					// place.
					switch(mode){
					case 0:
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_silent");
						tv.setText(R.string.silent);
						break;
					case 1:
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_vibration");
						tv.setText(R.string.vibration);
						break;
					case 2:
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_normal");
						tv.setText(R.string.normal);
						break;
						
					}
					tv.setSelected(true);
					break;
				case 9://airplane mode
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_airplane");
					tv.setText(R.string.airplane_mode);
					boolean mdAirPlaneOn = settings.isAirplaneModeOn(context);
					tv.setSelected(mdAirPlaneOn);
					break;
				case 4://bluetooth
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_bluetooth");
					tv.setText(R.string.blue_tooth);
					boolean btOn = DeviceSettings.isBluetoothEnabled();
					tv.setSelected(btOn);
					break;
				case 12://volume
					resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_volume_up");
					tv.setText(R.string.volume);
					tv.setSelected(true);
					break;
				case 10://screen light
					resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_screen_light");
					tv.setText(R.string.screen_light);
					tv.setSelected(true);
					break;
				case 11://auto sync
					resourceHelper.setViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_sync");
					boolean autoSync = DeviceSettings.isMasterSyncEnabled();
					tv.setText(R.string.auto_sync);
					tv.setSelected(autoSync);
					break;
				}
				i++;
			}		
		}
		break;
		case R.id.lay_favor:{
			//refresh favor panel's shortcuts
			SharedPreferences sp = getSharedPreferences("config" , MODE_PRIVATE);
			// Slots 1 to 8 come from the button ids, and each slot's package is the favor_N entry
			// of the config prefs, where empty means unassigned. For example, btn_app_3 reads
			// favor_3, and an id outside the eight leaves btnId 0 and reads favor_0.
			PackageManager pm = getPackageManager();
			ArrayList<IconHolder> buttons = panelButtons.get(R.id.lay_favor);
			for(IconHolder item : buttons){
				int btnId = 0;
				switch(item.actionId){
				case R.id.btn_app_1:
					btnId = 1;
					break;
				case R.id.btn_app_2:
					btnId = 2;
					break;
				case R.id.btn_app_3:
					btnId = 3;
					break;
				case R.id.btn_app_4:
					btnId = 4;
					break;
				case R.id.btn_app_5:
					btnId = 5;
					break;
				case R.id.btn_app_6:
					btnId = 6;
					break;
				case R.id.btn_app_7:
					btnId = 7;
					break;
				case R.id.btn_app_8:
					btnId = 8;
					break;
				}
				String packageName = sp.getString("favor_" + btnId, "") ;
				String label = null;
				Drawable favorIcon = null;
				FavorAppTag tag = new FavorAppTag();
				tag.index = btnId;
				tag.packageName = packageName;
				// A package that is no longer installed throws NameNotFoundException. The slot is
				// then shown and tagged as empty, while the stored pref keeps the old name until
				// the slot is changed.
				if (!packageName.equals("")){
					try {
						ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
						Drawable icon = appInfo.loadIcon(pm);
						favorIcon = icon;
						label = appInfo.loadLabel(pm).toString();
						tag.icon = icon;
						tag.label = label;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						packageName = "";
						tag.packageName = packageName;
					}
				}

				// The icon is null for an empty slot, which clears any earlier image; the
				// background selector is what shows assigned and empty slots apart.
				ImageView iv = (ImageView)item.view;
				iv.setImageDrawable(favorIcon);
				if(!packageName.equals("")){
					resourceHelper.setViewBackground(iv, getApplicationContext(), "drawable", "selector_ic_favor");
				}
				else{
					resourceHelper.setViewBackground(iv, getApplicationContext(), "drawable", "selector_ic_favor_null");
				}
				// This tag is what onClick launches from, and what onLongClick clears, for this
				// slot.
				item.view.setTag(tag);

			}
		}
		break;
		case R.id.lay_screen_lightness:{
			//refresh screen lightness controls
			CheckBox cb = (CheckBox)easyTouchPanel.findViewById(R.id.cb_auto_screen_lightness);
			// Fills the brightness controls from the system values, then fades the control block
			// in over one animation duration.
			SeekBar lightnessBar = (SeekBar)easyTouchPanel.findViewById(R.id.sb_screen_lightness);
			int progress = DeviceSettings.getScreenBrightness(getApplicationContext());
			cb.setChecked(DeviceSettings.isAutoBrightnessEnabled(getApplicationContext()));
			// The bar is offset by 10, so its 0..245 range covers brightness 10..255. Brightness
			// 138 shows as progress 128, and anything at or below 10 shows as 0.
			final int sysLimit = 10;
			lightnessBar.setMax(245);
			lightnessBar.setProgress(progress - sysLimit > 0 ? progress - sysLimit : 0);
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			alpha.setInterpolator(new AccelerateInterpolator(1.0f));
			alpha.setFillAfter(true);
			alpha.setDuration(DeviceSettings.getAnimDuration());
			easyTouchPanel.findViewById(R.id.lay_screen_lightness_operation).startAnimation(alpha);
			
			SeekBar sb = (SeekBar)easyTouchPanel.findViewById(R.id.sb_screen_timeout);
			int timeout = DeviceSettings.getScreenOffTimeout(getApplicationContext());
			int level = 0;
			int limit = 15000;
			// Finds the smallest level whose limit, 15 s times 2 to the level, reaches the
			// timeout, capped at 6. A 60 000 ms timeout passes the 15 000 and 30 000 limits and
			// stops at 60 000 with level 2. Anything above 480 000 ms ends at level 6, the bar's
			// max set in onCreate.
			while(level < 6){//each level doubles the timeout, starting at 15s
				if(timeout > limit){
					limit *= 2;
					level ++;
				}
				else{
					break;
				}
			}
			sb.setProgress(level);
			TextView tv = (TextView)easyTouchPanel.findViewById(R.id.tv_screen_timeout);
			String text = null;
			// Under a minute the label is in seconds, otherwise in whole minutes by integer
			// division, so 90 000 ms reads as 1 minute.
			if(timeout < 60000){
				text = getString(R.string.screen_timeout_second, timeout / 1000);
			}
			else{
				text = getString(R.string.screen_timeout_minutes, timeout / 60000);
			}
			tv.setText(text);
			// The label colour comes from the theme's selector, so it follows a theme change the
			// next time this group is refreshed.
			ColorStateList textColor = ThemeManager.getColorStateList(this, "color", "selector_color_icon", "values", "colors", "stylecolors");
			tv.setTextColor(textColor);
		}
		break;
		case R.id.lay_volumn:{
			//refresh volumn preference
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// onCreate set each bar's max to its stream's maximum, so the current stream volume
			// can be used as progress unchanged.
			SeekBar sbMedia = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_media);
			sbMedia.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
			SeekBar sbRing = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_ringer);
			sbRing.setProgress(am.getStreamVolume(AudioManager.STREAM_RING));
			SeekBar sbVoice = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_voice_call);
			sbVoice.setProgress(am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
			SeekBar sbAlarm = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_alarm);
			sbAlarm.setProgress(am.getStreamVolume(AudioManager.STREAM_ALARM));
		}
		break;
		}
	}
	
	
	/**
	 * foregroundId is recorded first, even if the reflected call then fails. With startForeground
	 * available it is invoked with the id and the notification, or with an empty Notification when
	 * none is given. Reflection errors are only printed, so a failed call leaves the service in
	 * its previous foreground state.
	 */
	private void updateForeground(final int id, final Notification notification) {
		foregroundId = id;
		if (startForegroundMethod != null) {
	
			Object[] args = new Object[2];
			args[0] = id;
			if (notification == null) {
				args[1] = new Notification();
			} else {
				args[1] = notification;
			}

			try {
				startForegroundMethod.invoke(this, args);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		} else {
		
			// Fall back on the old API.
			Object[] setForegroundArgs = new Object[1];
			// With only the old API, setForeground(true) marks the service and the notification,
			// if any, is posted separately through NotificationManager under the same id.
			setForegroundArgs[0] = Boolean.TRUE;
			try {
				setForegroundMethod.invoke(this, setForegroundArgs);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (notification != null) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(id, notification);
			}
		}
	}
	
	//stops and starts the service again
	public static void restartService(Context context){
		Intent intent = new Intent(context, EasyTouchService.class);
		context.stopService(intent);
		context.startService(intent);
	}
	
	static void openPanel(EasyTouchService service, int targetViewId){
		service.showPanel(targetViewId);
	}
	
	/**
	 * refreshPanel is private; this static bridge is how the helper classes of the package reach
	 * it through a service reference, as openPanel does for showPanel.
	 */
	static void refreshPanelGroup(EasyTouchService service, int viewGroupId){
		service.refreshPanel(viewGroupId);
	}
	
	//runs the action configured at the given index
	static void performButtonAction(EasyTouchService service, int index){
		// The index selects which gesture's configured action to run. Types with a case here run
		// directly: 1 opens the main pager, 2 hides into the notification as a user action (so it
		// vibrates), and 7 goes home. Every other type, including 4, 9 to 16 and 18, goes to
		// performGestureAction, which reads the action again.
		DeviceSettings.getInstance();
		switch(DeviceSettings.getClickAction(index).actionType){
		case 1:
			service.showPanel(R.id.lay_main_custom);
			break;
		case 2:
			service.showBackToScreenNotification(true);
			break;
		case 3:
			new ButtonActionTask(service).execute();
			break;
		case 17:
			// expandStatusBar can throw; the failure is only printed, so in that case the gesture
			// does nothing visible.
			try {
				QuickActions.getInstance();
				QuickActions.expandStatusBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 5:
			QuickActions.getInstance().lockScreen(service);
			break;
		case 6:
			QuickActions.getInstance();
			QuickActions.showAppLauncher(service);
			break;
		case 7:
			service.goToHomeScreen();
			break;
		case 8:
			new ButtonActionThread(service).start();
			break;
		default:
			service.performGestureAction(DeviceSettings.getClickAction(index));
			break;
		}
	}
	
	static void refreshForegroundNotification(EasyTouchService service){
		// Rebuilds the ongoing notification but pushes it under 11001 only while the
		// back-to-screen notice (11002) is not the current foreground one, so a refresh never
		// replaces that notice. The rebuilt notification is kept either way for
		// showForegroundNotification.
		service.foregroundNotification = ForegroundNotification.getInstance(service.getApplicationContext()).getNotification();
		if(service.foregroundId != 11002){
			service.updateForeground(11001, service.foregroundNotification);
		}
	}
	
	static int getAlternateCode(EasyTouchService service){
		// Returns -2 when the device is not rooted; otherwise the value comes from
		// QuickActions.getCode.
		return !RootAccess.getInstance().isRooted() ? -2 : QuickActions.getInstance().getCode(service, "2", 26);
	}
	
	/**
	 * The panel is animated away first, then the launcher starts through a HOME intent.
	 * FLAG_ACTIVITY_NEW_TASK is needed because a service has no task of its own. Any failure posts
	 * ShowStartErrorRunnable to the handler instead of propagating.
	 */
	final void goToHomeScreen(){
		togglePanel(true);
		//start desk home activity
		try{
			Intent homeScreenIntent = new Intent(Intent.ACTION_MAIN);
			homeScreenIntent.addCategory(Intent.CATEGORY_HOME);
			homeScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeScreenIntent);
		}
		catch(SecurityException se){
			se.printStackTrace();
			handler.post(new ShowStartErrorRunnable(this));
		}
		catch(Exception e){
			e.printStackTrace();
			handler.post(new ShowStartErrorRunnable(this));
		}
	}
	
	/**
	 * Returns -2 without root. With root, a brand, system property and model check picks either
	 * getCodeForModel or getCode, and any exception during the checks falls back to getCode.
	 */
	final int getScreenRotationCode() {
		int rotationCode;
		if(!RootAccess.getInstance().isRooted()){
			rotationCode = -2;
		}
		else{
			try {
				String model = Build.MODEL;
				String brand = Build.BRAND;
				if (brand != null && brand.contains("Xiaomi")) {
					QuickActions.getInstance();
					String miuiVersion = QuickActions.getInstance().getSystemProperty("ro.miui.ui.version.name");
					if (miuiVersion != null && miuiVersion.contains("V6")) {
						rotationCode = QuickActions.getInstance().getCodeForModel(4);
					} else {
						rotationCode = QuickActions.getInstance().getCode(this, "1", 4);
					}
				} else if (model != null
						&& (model.contains("D816w") || model
								.contains("Nexus 5") || model.contains("Nexus 4"))) {
					rotationCode = QuickActions.getInstance().getCodeForModel(4);
				} else {
					// default
					rotationCode = QuickActions.getInstance().getCode(this, "1", 4);
				}
			} catch (Exception e) {
				e.printStackTrace();
				rotationCode = QuickActions.getInstance().getCode(this, "1", 4);
			}			
		}
		

		return rotationCode;
	}
	
	/**
	 * The same selection as getScreenRotationCode with 82 in place of 4 as the argument, including
	 * -2 without root and the getCode fallback on exceptions.
	 */
	final int getMobileDataCode() {
		int mobileDataCode;
		if(!RootAccess.getInstance().isRooted()){
			mobileDataCode = -2;
		}
		else{
			try {
				String model = Build.MODEL;
				String brand = Build.BRAND;
				if (brand != null && brand.contains("Xiaomi")) {
					QuickActions.getInstance();
					String miuiVersion = QuickActions.getInstance().getSystemProperty("ro.miui.ui.version.name");
					if (miuiVersion != null && miuiVersion.contains("V6")) {
						mobileDataCode = QuickActions.getInstance().getCodeForModel(82);
					} else {
						mobileDataCode = QuickActions.getInstance().getCode(this, "1", 82);
					}
				} else if (model != null
						&& (model.contains("D816w") || model
								.contains("Nexus 5") || model.contains("Nexus 4"))) {
					mobileDataCode = QuickActions.getInstance().getCodeForModel(82);
				} else {
					// default
					mobileDataCode = QuickActions.getInstance().getCode(this, "1", 82);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mobileDataCode = QuickActions.getInstance().getCode(this, "1", 82);
			}			
		}
		

		return mobileDataCode;
	}
	
	/**
	 * Fills the eight outer cells of both tables. The first index sets the horizontal offset (0
	 * uses +0.5 of the parent width, 2 uses -0.5) and the second the vertical one, so each button
	 * flies out from, and back into, the panel centre. Because each builder reads the duration
	 * once, a duration change takes effect only after this runs again.
	 */
	final void createAnimations(){
		long duration = DeviceSettings.getAnimDuration();
		Animation aniLeftUp = createEnterAnimation(0.5f, 0.5f);
		showAnimations[0][0] = aniLeftUp;
		
		Animation aniLeft = createEnterAnimation(0.5f, 0f);
		showAnimations[0][1] = aniLeft;
		
		Animation aniLeftDown = createEnterAnimation(0.5f, -0.5f);
		showAnimations[0][2] = aniLeftDown;
		
		Animation aniUp = createEnterAnimation(0f, 0.5f);
		showAnimations[1][0] = aniUp;
		
		// Cell [1][1] is never filled: a centre button has no offset, so its lookup is null and
		// showPanelGroup starts no animation for it.
		Animation aniDown = createEnterAnimation(0, -0.5f);
		showAnimations[1][2] = aniDown;
		
		Animation aniRightUp = createEnterAnimation(-0.5f, 0.5f);
		showAnimations[2][0] = aniRightUp;
		
		Animation aniRight = createEnterAnimation(-0.5f, 0f);
		showAnimations[2][1] = aniRight;
		
		Animation aniRightDown = createEnterAnimation(-0.5f, -0.5f);
		showAnimations[2][2] = aniRightDown;
		
		
		
		//hide
		Animation aniHideLeftUp = createExitAnimation(0.5f, 0.5f);
		hideAnimations[0][0] = aniHideLeftUp;
		
		Animation aniHideLeft = createExitAnimation(0.5f, 0f);
		hideAnimations[0][1] = aniHideLeft;
		
		Animation aniHideLeftDown = createExitAnimation(0.5f, -0.5f);
		hideAnimations[0][2] = aniHideLeftDown;
		
		Animation aniHideUp = createExitAnimation(0f, 0.5f);
		hideAnimations[1][0] = aniHideUp;
		
		Animation aniHideDown = createExitAnimation(0, -0.5f);
		hideAnimations[1][2] = aniHideDown;
		
		Animation aniHideRightUp = createExitAnimation(-0.5f, 0.5f);
		hideAnimations[2][0] = aniHideRightUp;
		
		Animation aniHideRight = createExitAnimation(-0.5f, 0f);
		hideAnimations[2][1] = aniHideRight;
		
		Animation aniHideRightDown = createExitAnimation(-0.5f, -0.5f);
		hideAnimations[2][2] = aniHideRightDown;
	}
	
	/**
	 * Returns the shared enter animation for the button's cell, with a new listener attached. One
	 * Animation object serves every button in that cell across all groups, so the listener set
	 * here replaces the one set for the previous button. Returns null for the centre cell.
	 */
	public final Animation getPanelAnimation(final IconHolder button){
		Animation animation = showAnimations[button.mode][button.order];
		if (animation != null) {
			PanelButtonAnimationListener listener = new PanelButtonAnimationListener(this, button, true);
			animation.setAnimationListener(listener);
		}
		return animation;
	}
	
	/**
	 * Places the panel box, shows the first-run hints, hides the float button, reveals the root
	 * window and animates targetViewId in; each opening also reports to the analytics agents.
	 */
	public final void showPanel(int targetViewId){
		//make room for panel display
		//absolute layout
		DeviceSettings.getInstance();
		// With the follow-button option the panel is centred on the button and then clamped inside
		// the screen; otherwise it is centred on the screen.
		boolean relative = DeviceSettings.isPanelFollowsButton();
		WindowManager.LayoutParams layout;
		AbsoluteLayout.LayoutParams panelLayout = (AbsoluteLayout.LayoutParams)easyTouchPanel.getLayoutParams();
		if(relative){
			layout = (WindowManager.LayoutParams)floatButton.getLayoutParams();
			int touchX = layout.x;
			int touchY = layout.y;
			Log.i("FloatAnimation", "touchX:" + touchX + " touchY:" + touchY);
			//overcome the boundaries
			int[] size = DisplayUtils.getScreenSize(getApplicationContext());
			Resources sysRes = Resources.getSystem();
			int resId = sysRes.getIdentifier("status_bar_height", "dimen", "android");//statusbar height
			int statusbar = sysRes.getDimensionPixelSize(resId);
			// The button's origin is clamped to the screen first, so a button dragged partly off
			// screen still yields a centre on screen.
			touchX = touchX >= 0 ? touchX : 0;
			touchX = touchX < size[0] ? touchX : size[0];
			touchY = touchY >= 0 ? touchY : 0;
			touchY = touchY < size[1] ? touchY : size[1];

			// Example: a 120 px button at x = 1000 on a 1080 px wide screen with a 600 px panel
			// gives centre 1060 and left 760. Because 760 + 600 passes 1080, left becomes 480 and
			// the panel's right edge meets the screen edge.
			touchX = touchX + (layout.width / 2);
			touchY = touchY + layout.height / 2;
			int panelWidth = getResources().getDimensionPixelSize(R.dimen.size_dialog);
			int left = touchX - panelWidth / 2;
			int top = touchY - panelWidth / 2;
					
					
			left = left >= 0 ? left : 0;
			left = left + panelWidth < size[0] ? left : size[0] - panelWidth;
			top = top >= 0 ? top : 0;
			// The bottom limit also takes out the status bar height, so the panel's lower edge
			// stays at least that far above the bottom of the reported screen size.
			top = top + panelWidth < (size[1] - statusbar) ? top : (size[1] - panelWidth - statusbar);

			panelLayout.x = left;
			panelLayout.y = top;
			easyTouchPanel.setLayoutParams(panelLayout);
		}
		else{
			int[] size = DisplayUtils.getScreenSize(getApplicationContext());
			int panelWidth = getResources().getDimensionPixelSize(R.dimen.size_dialog);
			// Centred on the screen: on a 1080 px wide screen with a 600 px panel, left is (1080 -
			// 600) / 2 = 240.
			int left = (size[0] - panelWidth) / 2;
			int top = (size[1] - panelWidth) / 2;
			panelLayout.x = left;
			panelLayout.y = top;
			easyTouchPanel.setLayoutParams(panelLayout);
		}
			

		
		// The notice is shown on every panel open while this flag is false. The panel window's
		// root (sui.WindowView) hides the notice on the first touch and sets the flag.
		boolean toucherNoticeShown = getSharedPreferences("noticeView", MODE_PRIVATE).getBoolean("noticeHaveShown", false);
		// The hint goes above the panel, shifted right by one icon size. If that would start above
		// the screen top (y < 0), it moves below the panel and uses the upward-pointing background
		// instead.
		if(!toucherNoticeShown){//have not displayed the toucher notice yet
			if(noticeView != null && rootView != null && easyTouchPanel != null){
				AbsoluteLayout.LayoutParams panelNoticeLayout = (AbsoluteLayout.LayoutParams)noticeView.getLayoutParams();
				if(panelNoticeLayout == null){
					panelNoticeLayout = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT,0, 0);
				}
				panelLayout = (AbsoluteLayout.LayoutParams)easyTouchPanel.getLayoutParams();
				if(panelLayout != null){
					int padding = getResources().getDimensionPixelSize(R.dimen.size_floating_panel_icon);
					panelNoticeLayout.y = panelLayout.y - panelNoticeLayout.height;
					noticeView.setBackgroundResource(R.drawable.window_notice_bg);
					if(panelNoticeLayout.y < 0){
						panelNoticeLayout.y = panelLayout.y  + panelLayout.height;
						noticeView.setBackgroundResource(R.drawable.window_notice_up_bg);
					}
					panelNoticeLayout.x = panelLayout.x + padding;
					noticeView.setLayoutParams(panelNoticeLayout);
					
				}
			}
			noticeView.setVisibility(View.VISIBLE);
		}

		// The swipe hint toast appears on every opening until the selected_second_panel_v450 pref
		// holds a value above 0.
		boolean hasSelectPanel = PrefUtils.getInt("selected_second_panel_v450", 0) > 0;
		if(!hasSelectPanel){
			Toast.makeText(getApplicationContext(), R.string.tips_swipe_change_panel, Toast.LENGTH_SHORT).show();
		}

		easyTouchPanel.setOnClickListener(new PanelClickListener(this));


		// The button hides before the window appears, so button and panel are never on screen
		// together; togglePanel(false) brings the button back through showFloatButton.
		hideFloatButton();
		// the panel alpha of the display settings is only stored, so each opening reads it
		handler.post(new PanelAlphaRunnable(this));
		// The window becomes visible before its groups are animated, so the enter animations have
		// a shown view to run on.
		rootView.setVisibility(View.VISIBLE);
		// Source group 0 means there is nothing to hide: the target alone is refreshed, made
		// visible and animated in.
		showPanelGroup(0 ,targetViewId);
        Analytics.onPanelOpened(getApplicationContext());


		initAnalytics();
		UmsAgent.d(getApplicationContext());
		UmsAgent.e(getApplicationContext());


	}
	private void initAnalytics(){
		UmsAgent.a();
		UmsAgent.b();
		UmsAgent.a("http://stats.example/analysis/index.php?");
		UmsAgent.f(this);
		String channel = com.wbtech.ums.a.b.g(this);
		UmsAgent.a(this, channel);
		UmsAgent.g(this);
	}
	/**
	 * Each call starts a new ForegroundRefreshThread; calls are not merged, so onCreate,
	 * refreshViews and resetRefresh can each leave one running.
	 */
	private void startRefreshThread(){
		new ForegroundRefreshThread(this).start();
	}

	final void startUpdateThread(){
		new UpdateThread(this).start();

	}

	/**
	 * On the first call it creates and adds the button window; later calls only re-theme it and
	 * make it visible again. Either way it ends by restarting the fade timer, and it creates the
	 * immersive overlay once one of the smart settings needs it.
	 */
	public final void showFloatButton(){
		if(floatButton == null){
			WindowManager wm = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
			Resources res = getResources();
			DeviceSettings.getInstance();
			WindowManager.LayoutParams buttonLayout = new WindowManager.LayoutParams();
			// A system-alert window that is neither focusable nor touch modal, so key input and
			// touches outside its small area go to the app underneath.
			buttonLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			buttonLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL; 
			int btnWidth = res.getDimensionPixelSize(R.dimen.size_float_button);
			// The dimension read on the line above is overwritten at once, so only
			// DeviceSettings.getSize decides the button's size.
			btnWidth = DeviceSettings.getSize(this);
			buttonLayout.width = btnWidth;
			buttonLayout.height = btnWidth ;
			buttonLayout.format = PixelFormat.TRANSLUCENT;
			buttonLayout.gravity = Gravity.LEFT | Gravity.TOP;
			buttonLayout.windowAnimations = android.R.style.Animation_Toast;
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			// With no saved position (both -1) the button goes to the right edge, one button size
			// above mid-screen. On a 1080x1920 screen with a 150 px button that is x = 930 and y =
			// 810.
			int x = sp.getInt("float_button_x", -1);
			int y = sp.getInt("float_button_y", -1);
			if(x == -1 && y == -1){
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				x = dm.widthPixels - btnWidth;
				y = dm.heightPixels / 2 - btnWidth;
			}
			buttonLayout.x = x;
			buttonLayout.y = y;
			//create button
			floatButton = new FloatImageButton(this, wm);
			resourceHelper.setViewBackground(floatButton.getFloatButton(), getApplicationContext(), "drawable", "selector_btn_assistive");
			// One listener object receives every gesture kind, so touch, tap, double tap, long
			// press and triple tap share its state.
			FloatButtonGestureListener gestures = new FloatButtonGestureListener(this);
			floatButton.setOnTouchEventListener(gestures);
			floatButton.setOnSingleTapConfirmedListener(gestures);
			floatButton.setOnDoubleTapListener(gestures);
			floatButton.setOnLongPressedListener(gestures);
			floatButton.setOnThreeTapListener(gestures);
			wm.addView(floatButton, buttonLayout);
		}
		else{
			resourceHelper.setViewBackground(floatButton.getFloatButton(), getApplicationContext(), "drawable", "selector_btn_assistive");
			floatButton.setVisibility(View.VISIBLE);
		}
		//the overlay that reports keyboard and full-screen changes (message 104), while a setting acts on them
		if(immersiveOverlay == null && (DeviceSettings.isSmartDisplacement() || DeviceSettings.isSmartHide() || DeviceSettings.isFullScreenHideEnabled())){
			// Created only once. Turning the settings off later does not remove it here; onDestroy
			// removes its window.
			immersiveOverlay = new ImmersiveOverlayView(this, handler);
		}
		restartButtonFadeTimer();
	}
	/**
	 * Restores full opacity and queues message 8 on the handler for 5 s later. Messages queued by
	 * earlier calls are removed first, so only the latest one remains.
	 */
	public final void restartButtonFadeTimer(){
		floatButton.setAlpha(1f);
		handler.removeMessages(8);
		handler.sendEmptyMessageDelayed(8, 5000);
	}
	/**
	 * Re-applies theme and size after a settings or theme change. The button's LayoutParams object
	 * is changed in place and then handed to updateViewLayout, which is what makes the window
	 * manager apply the new size. The panel pager gets a new MainPanelAdapter, which also replaces
	 * panelAdapter.
	 */
	public final void refreshViews(){
		DeviceSettings.getInstance();

		if(floatButton != null){
			resourceHelper.setViewBackground(floatButton.getFloatButton(), getApplicationContext(), "drawable", "selector_btn_assistive");
			floatButton.getLayoutParams().width = floatButton.getLayoutParams().height = DeviceSettings.getSize(this);
			restartButtonFadeTimer();
			floatButton.invalidate();
			//refresh layout params
			WindowManager wm = (WindowManager)getApplicationContext().getSystemService(WINDOW_SERVICE);
			WindowManager.LayoutParams params = (WindowManager.LayoutParams)floatButton.getLayoutParams();
			wm.updateViewLayout(floatButton, params);
		}
		if(easyTouchPanel != null){
			resourceHelper.setViewBackground(easyTouchPanel, getApplicationContext(), "drawable-hdpi", "bg_touch");
			easyTouchPanel.invalidate();
			//refresh items
			startRefreshThread();
			mainPanelPager.setAdapter(panelAdapter = new MainPanelAdapter(this));
			mainPanelPager.invalidate();
		}
	}
	
	/**
	 * Each bind creates a new FilePrefService rooted at this app's private files directory.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		//the main process reads and writes the shared prefs through this binder
		return new FilePrefService(getFilesDir().getAbsolutePath());
	}

	/**
	 * Empty: the service registers as the preview holder's callback in onCreate and acts on none
	 * of the surface events.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}

	/**
	 * The one click handler for the panel; the view id picks the family. Pager and group items
	 * carry an ItemInfo tag whose order picks the action, setting buttons carry a SettingItem,
	 * back buttons switch groups, and any other id is looked up as a favor slot.
	 */
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
		
		case R.id.btn_main_panel_0:
		case R.id.btn_main_panel_1:
		case R.id.btn_main_panel_2:
		case R.id.btn_main_panel_3:
		case R.id.btn_main_panel_4:
		case R.id.btn_main_panel_5:
		case R.id.btn_main_panel_6:
		case R.id.btn_main_panel_7:
		case R.id.btn_main_panel_8:
		case R.id.btn_second_panel_0:
		case R.id.btn_second_panel_1:
		case R.id.btn_second_panel_2:
		case R.id.btn_second_panel_3:
		case R.id.btn_second_panel_4:
		case R.id.btn_second_panel_5:
		case R.id.btn_second_panel_6:
		case R.id.btn_second_panel_7:
		case R.id.btn_second_panel_8:
		case R.id.btn_contact_panel_0:
		case R.id.btn_contact_panel_1:
		case R.id.btn_contact_panel_2:
		case R.id.btn_contact_panel_3:
		case R.id.btn_contact_panel_4:
		case R.id.btn_contact_panel_5:
		case R.id.btn_contact_panel_6:
		case R.id.btn_contact_panel_7:
		case R.id.btn_contact_panel_8:
		case R.id.btn_group_0:
		case R.id.btn_group_1:
		case R.id.btn_group_2:
		case R.id.btn_group_3:
		case R.id.btn_root_0:
		case R.id.btn_root_1:
		case R.id.btn_root_2:
		case R.id.btn_root_3:{
			// Each listed button must already have its ItemInfo tag from when its page or group
			// was built. Order codes without a case here go to performPanelAction with the same
			// view.
			ItemInfo item = (ItemInfo)v.getTag();
			switch(item.order){
			// Each handled kind sends the same event name with its own type to both analytics
			// agents before acting.
			case 7:{//home
				HashMap<String, String> homeClickMap = new HashMap<String, String>();
				homeClickMap.put("type", "type_home");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", homeClickMap);
                UmsAgent.c(getApplicationContext(), "type_home");
				//go to home screen
                goToHomeScreen();
				break;
			}
			case 1:{//favor
				//display the favor page
				showPanelGroup(R.id.lay_main_custom, R.id.lay_favor);
				HashMap<String, String> favorClickMap = new HashMap<String, String>();
				favorClickMap.put("type", "type_faovr");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", favorClickMap);
                UmsAgent.c(getApplicationContext(), "type_faovr");
				break;
			}
			case 10:{//settings
				showPanelGroup(R.id.lay_main_custom, R.id.lay_setting);
				HashMap<String, String> settingsClickMap = new HashMap<String, String>();
				settingsClickMap.put("type", "type_settings");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", settingsClickMap);
                UmsAgent.c(getApplicationContext(), "type_settings");
				break;
			}
			case 2:{//lock screen
				QuickActions.getInstance().lockScreen(this);
				HashMap<String, String> lockClickMap = new HashMap<String, String>();
				lockClickMap.put("type", "type_lock_screen");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", lockClickMap);
				UmsAgent.c(getApplicationContext(), "type_lock_screen");
				// The panel is animated away after the lock request, not before.
				togglePanel(true);
				break;
			}
			case 13:{//app list
                QuickActions.getInstance();
				QuickActions.showAppLauncher(getApplicationContext());
				HashMap<String, String> appListClickMap = new HashMap<String, String>();
				appListClickMap.put("type", "type_apps");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", appListClickMap);
                UmsAgent.c(getApplicationContext(), "type_apps");
				//hide the panel
				togglePanel(false);
				break;
			}
			case 8:{//accelerate key
				HashMap<String, String> killAppClickMap = new HashMap<String, String>();
				killAppClickMap.put("type", "type_accelerate_key");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", killAppClickMap);
				UmsAgent.c(getApplicationContext(), "type_accelerate_key");
				View accIcon = v.findViewById(R.id.icon);
				// Two full counter-clockwise turns of the icon in 500 ms, around its centre, while
				// AccelerateKeyTask works on its own thread. fillAfter false returns the icon to
				// rest when the spin ends.
				RotateAnimation ra = new RotateAnimation(0, -720, 
						Animation.RELATIVE_TO_SELF, 0.5f, 
						Animation.RELATIVE_TO_SELF, 0.5f);
				ra.setDuration(500);
				ra.setFillAfter(false);
				accIcon.startAnimation(ra);	
                new AccelerateKeyTask(this).start();
				break;
			}
			case 6:{//back
				HashMap<String, String> backClickMap = new HashMap<String, String>();
				backClickMap.put("type", "type_back");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", backClickMap);
				UmsAgent.c(getApplicationContext(), "type_back");
				//trigger the back action to system
                new BackKeyTask(this).start();
				break;
			}
			case 1103:{//menu
				HashMap<String, String> menuClickMap = new HashMap<String, String>();
				menuClickMap.put("type", "type_menu");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", menuClickMap);
				UmsAgent.c(getApplicationContext(), "type_menu");
                new MenuKeyTask(this).start();
				togglePanel(true);
				break;
			}
			case 901:{//time
				// With a stored app, the panel animates out and the launch is posted one animation
				// duration later, after the exit animation. Without one, the app picker opens with
				// request 1002 so its result can be stored as the time app.
				String timeApp = getSharedPreferences("config" , MODE_PRIVATE).getString("time_app_package_name", "");
				if(!StringUtils.isEmpty(timeApp)){
					togglePanel(true);
					//open the time app
					handler.postDelayed(new LaunchTimeAppTask(this, timeApp), DeviceSettings.getAnimDuration());
				}
				else{//show the select time app dialog

					String title = getString(R.string.choose_alarm_app);
					Intent intent = new Intent().setClassName(getApplicationContext(), "com.allerex.quicktouch.inland.main.AppSelectActivity");
					intent.putExtra("title", title);
					intent.putExtra("request", 1002);

					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					togglePanel(true);
				}
				break;
			}
			case 17:{//screenshot
				HashMap<String, String> capClickMap = new HashMap<String, String>();
				capClickMap.put("type", "type_screenshot");
				MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click", capClickMap);
				UmsAgent.c(getApplicationContext(), "type_screenshot");
				DeviceSettings.getInstance();
				// Modes 0 and 1 both close the panel at once and run ScreenshotTask; mode 2 uses
				// ScreenShotBlankActivity. Any other mode does nothing beyond the analytics
				// events.
				switch(DeviceSettings.getScreenshotMode()){
				case 0:
					togglePanel(false);
                    new ScreenshotTask(this).start();
					break;
				case 1:
					togglePanel(false);
					new ScreenshotTask(this).start();
					break;
				case 2:
					togglePanel(false);
                    ScreenShotBlankActivity.launch(getApplicationContext());
					break;
				}
				break;
			}
			default:
				performPanelAction(v, item.order);
				break;
			}
			break;
		}
			case R.id.btn_setting_1:
			case R.id.btn_setting_2:
			case R.id.btn_setting_3:
			case R.id.btn_setting_4:
			case R.id.btn_setting_5:
			case R.id.btn_setting_6:
			case R.id.btn_setting_7:
			case R.id.btn_setting_8:{
				//execute settings
				int btnId = v.getId();
			 	// The holder comes from buttonsById, filled by registerPanelGroup, and the
			 	// SettingItem tag from refreshPanel, so the settings group must have been
			 	// refreshed at least once before a tap.
			 	IconHolder btnItem = buttonsById.get(btnId);
			 	View settingView = btnItem.view;
				SettingItem item = (SettingItem)settingView.getTag();
				toggleSetting(settingView, item.value);
				break;
			}
		case R.id.btn_back_setting:{
			//back to the main panel
			showPanelGroup(R.id.lay_setting, R.id.lay_main_custom);
			}
			break;
		case R.id.btn_back_favor:{
			//hide all panels, return to the menu panel
			showPanelGroup(R.id.lay_favor, R.id.lay_main_custom);
		}
			break;
		// The pressed id picks the group to leave: the root back button leaves lay_root and the
		// group back button leaves lay_second_panel, and both return to the main pager with
		// animation.
		case R.id.btn_back_group_layout:
		case R.id.btn_back_root_layout:
			//return to the menu panel
			switchView(v.getId() == R.id.btn_back_root_layout ? R.id.lay_root : R.id.lay_second_panel, R.id.lay_main_custom, true);
			break;
		case R.id.btn_back_sdcard_size_layout:
		case R.id.btn_back_sdcard_size:{
			//return to the menu panel
			showPanelGroup(R.id.lay_sdcard_size, R.id.lay_main_custom);
		}
			break;
		case R.id.btn_back_screen_lightness_layout:
		case R.id.btn_back_screen_lightness:{
			//return to the settings panel
			showPanelGroup(R.id.lay_screen_lightness, R.id.lay_setting);
		}
			break;
		case R.id.btn_back_volumn_layout:
		case R.id.btn_back_volumn:{
			//return to the settings panel
			showPanelGroup(R.id.lay_volumn, R.id.lay_setting);
		}
		break;
		default:{
			//favor app buttons
			int favortId = v.getId();
			// Ids missing from buttonsById are ignored. An assigned slot launches its package
			// after the exit animation; an empty one opens the picker with request 1001 and the
			// slot index, so the result can be stored under favor_N.
			IconHolder fButtonItem = buttonsById.get(favortId); 
			if(fButtonItem != null){
				FavorAppTag tag = (FavorAppTag)fButtonItem.view.getTag();
				if(tag.packageName != null && !tag.packageName.equals("")){//open the application directly
					togglePanel(true);
					handler.postDelayed(new LaunchTimeAppTask(this, tag.packageName), DeviceSettings.getAnimDuration());
				}
				else{//not assigned, prompt for app
					//open the select application activity
					Intent intent = new Intent().setClassName(getApplicationContext(), "com.allerex.quicktouch.inland.main.AppSelectActivity");
					intent.putExtra("title", getString(R.string.choose_app));
					intent.putExtra("request", 1001);
					intent.putExtra("index", tag.index);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					togglePanel(true);
				}
			}
			break;
		}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The start intent is not read here; commands reach the service through the broadcast
		// receivers that onCreate registers.
		return START_STICKY;// if the service is killed, it will be restored
	}
	
	/**
	 * Only a visible button whose recorded orientation differs is handled: it stores the new
	 * orientation and broadcasts its current x and y through sendLocationBroadcast.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
	    super.onConfigurationChanged(newConfig);
	    int orientation = newConfig.orientation;
	    //re-layout the button
	    if(floatButton != null && floatButton.getVisibility() == View.VISIBLE && floatButton.getOrientation() != orientation){
	    	floatButton.setOrientation(orientation);
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) floatButton.getLayoutParams();
			floatButton.sendLocationBroadcast(lp.x, lp.y);
	    }
	}
    
	/**
	 * The order matters. The theme package is settled and the bitmap cache cleared before any
	 * themed background is set. The root window is added hidden before its children are wired, and
	 * the panel groups and animations exist before showFloatButton makes the button tappable.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		initAnalytics();
		UmsAgent.a("http://stats.example/analysis/index.php?");
		UmsAgent.a(this);
		Analytics.initialize(this);
		IntentFilter iap = new IntentFilter();
		iap.addAction("com.calbevex.intent.ACTION_THEME_PURCHASE_SUCCESS");
		iap.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
		iap.addAction("com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
		iap.addAction("com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
		IntentFilter sif = new IntentFilter();
		sif.addAction(Intent.ACTION_SCREEN_OFF);
		sif.addAction(Intent.ACTION_SCREEN_ON);
		// Screen on and off are also in eventReceiver's filter further down, so each of those
		// broadcasts reaches both receivers.
		registerReceiver(screenReceiver, sif);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		settings = DeviceSettings.getInstance();
		// settingsHelper and settings name the same DeviceSettings instance.
		settingsHelper = settings;
		fiveStarPrompt = new FiveStarPrompt(getApplicationContext());
		resourceHelper = ThemeManager.getInstance();
		// When no theme is applied and the stored theme package is not available, the app's own
		// package becomes the theme. A user-made theme ("u_") has none of the files the install
		// check looks for, so it is kept.
		if(!getPackageName().equals(ThemeManager.getCurrentThemePackage(this))){
			if(!ThemeManager.isThemeInstalled(ThemeManager.getCurrentThemePackage(this)) && !ThemeManager.isUserTheme(ThemeManager.getCurrentThemePackage(this))){
				ThemeManager.setCurrentThemePackage(this.getPackageName());
			}
		}
		// Clears cached bitmaps so the backgrounds set below are loaded from the theme chosen
		// above.
		resourceHelper.clearBitmapCache();
		
		//compile view		
		LayoutInflater li = (LayoutInflater)LayoutInflater.from(this.getApplicationContext());
		// Inflated without a parent, so its window layout params are built by hand below.
		rootView = (ViewGroup)li.inflate(R.layout.layout_easytouch, null);
		rootLayout = rootView;
		
		//preview surface
		previewSurface = (SurfaceView)rootView.findViewById(R.id.sfPreview);
		previewHolder = previewSurface.getHolder();
		previewHolder.addCallback(this);
		
		// Match-parent so the window covers the screen and PanelOutsideClickListener on the root
		// can catch taps outside the panel box; not focusable, so it takes no key input.
		// BRIGHTNESS_OVERRIDE_NONE leaves the system brightness in effect.
		WindowManager.LayoutParams mainLayout = new WindowManager.LayoutParams();
		mainLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		mainLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		mainLayout.width = WindowManager.LayoutParams.MATCH_PARENT;
		mainLayout.height = WindowManager.LayoutParams.MATCH_PARENT;
		mainLayout.windowAnimations = android.R.style.Animation_Dialog;
		mainLayout.format = PixelFormat.TRANSLUCENT;
		mainLayout.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		rootView.setLayoutParams(mainLayout);
		rootView.setOnClickListener(new PanelOutsideClickListener(this));
		easyTouchPanel = (View)rootView.findViewById(R.id.lay_easytouch);
		panelView = easyTouchPanel;
		resourceHelper.setViewBackground(easyTouchPanel, getApplicationContext(), "drawable-hdpi", "bg_touch");
		// Added once here and shown or hidden only by visibility afterwards; onDestroy removes it.
		rootView.setVisibility(View.GONE);
		windowManager.addView(rootView, mainLayout);

		themePager = (ViewPager)easyTouchPanel.findViewById(R.id.lay_main_theme);
		themePanelAdapter = new ThemePanelAdapter(this);
		mainPanelPager = (ViewPager)easyTouchPanel.findViewById(R.id.lay_main_custom);
		noticeView = (TextView) rootView.findViewById(R.id.iv_floatbutton_notice);
		//initialize panels
		
		//main panel
		mainPanelPager.setOnClickListener(this);
		// panelPager names the same pager as mainPanelPager; setupPanels and refreshViews later
		// replace its adapter.
		panelPager = mainPanelPager;
		panelAdapter = new MainPanelAdapter(this);
		mainPanelPager.setAdapter(panelAdapter);
		mainPanelPager.setOnPageChangeListener(new PanelPageChangeListener(this));

		//settings back button
		View settingBackButton = easyTouchPanel.findViewById(R.id.btn_back_setting);
		// The eight setting buttons take a click, which toggles the setting, and a long click,
		// which opens the matching system settings screen.
		settingBackButton.setOnClickListener(this);
		View settingButton = easyTouchPanel.findViewById(R.id.btn_setting_1);
		settingButton.setOnClickListener(this);
		settingButton.setOnLongClickListener(this);
		View settingButton2 = easyTouchPanel.findViewById(R.id.btn_setting_2);
		settingButton2.setOnClickListener(this);
		settingButton2.setOnLongClickListener(this);
		View settingButton3 = easyTouchPanel.findViewById(R.id.btn_setting_3);
		settingButton3.setOnClickListener(this);
		settingButton3.setOnLongClickListener(this);
		
		View settingButton4 = easyTouchPanel.findViewById(R.id.btn_setting_4);
		settingButton4.setOnClickListener(this);
		settingButton4.setOnLongClickListener(this);
		View settingButton5 = easyTouchPanel.findViewById(R.id.btn_setting_5);
		settingButton5.setOnClickListener(this);
		settingButton5.setOnLongClickListener(this);
		
		View settingButton6 = easyTouchPanel.findViewById(R.id.btn_setting_6);
		settingButton6.setOnClickListener(this);
		settingButton6.setOnLongClickListener(this);
		View settingButton7 = easyTouchPanel.findViewById(R.id.btn_setting_7);
		settingButton7.setOnClickListener(this);
		settingButton7.setOnLongClickListener(this);
		
		View settingButton8 = easyTouchPanel.findViewById(R.id.btn_setting_8);
		settingButton8.setOnClickListener(this);
		settingButton8.setOnLongClickListener(this);
		
		//favor panel
		//back button
		View favorBackButton = easyTouchPanel.findViewById(R.id.btn_back_favor);
		// Each favor slot also accepts a long click, which onLongClick uses to clear the slot.
		favorBackButton.setOnClickListener(this);
		View favorButton = easyTouchPanel.findViewById(R.id.btn_app_1);
		favorButton.setOnClickListener(this);
		favorButton.setLongClickable(true);
		favorButton.setOnLongClickListener(this);
		
		View favorButton2 = easyTouchPanel.findViewById(R.id.btn_app_2);
		favorButton2.setOnClickListener(this);
		favorButton2.setLongClickable(true);
		favorButton2.setOnLongClickListener(this);
		
		View favorButton3 = easyTouchPanel.findViewById(R.id.btn_app_3);
		favorButton3.setOnClickListener(this);
		favorButton3.setLongClickable(true);
		favorButton3.setOnLongClickListener(this);
		
		View favorButton4 = easyTouchPanel.findViewById(R.id.btn_app_4);
		favorButton4.setOnClickListener(this);
		favorButton4.setLongClickable(true);
		favorButton4.setOnLongClickListener(this);
		
		View favorButton5 = easyTouchPanel.findViewById(R.id.btn_app_5);
		favorButton5.setOnClickListener(this);
		favorButton5.setLongClickable(true);
		favorButton5.setOnLongClickListener(this);
		
		View favorButton6 = easyTouchPanel.findViewById(R.id.btn_app_6);
		favorButton6.setOnClickListener(this);
		favorButton6.setLongClickable(true);
		favorButton6.setOnLongClickListener(this);
		
		View favorButton7 = easyTouchPanel.findViewById(R.id.btn_app_7);
		favorButton7.setOnClickListener(this);
		favorButton7.setLongClickable(true);
		favorButton7.setOnLongClickListener(this);
		
		View favorButton8 = easyTouchPanel.findViewById(R.id.btn_app_8);
		favorButton8.setOnClickListener(this);
		favorButton8.setLongClickable(true);
		favorButton8.setOnLongClickListener(this);
		
		//screen lightness preferences
		//back button
		View slBackButton = easyTouchPanel.findViewById(R.id.btn_back_screen_lightness);
		slBackButton.setOnClickListener(this);
		slBackButton = easyTouchPanel.findViewById(R.id.btn_back_screen_lightness_layout);
		slBackButton.setOnClickListener(this);
		//auto lightness
		CheckBox autoLightness = (CheckBox)easyTouchPanel.findViewById(R.id.cb_auto_screen_lightness);
		autoLightness.setOnCheckedChangeListener(new AutoLightnessListener(this));
		//screen lightness bar
		SeekBar screenLightnessBar = (SeekBar)easyTouchPanel.findViewById(R.id.sb_screen_lightness);
		screenLightnessBar.setOnSeekBarChangeListener(new LightnessSeekListener(this));
		//screen timeout bar
		SeekBar screenTimeoutBar = (SeekBar)easyTouchPanel.findViewById(R.id.sb_screen_timeout);
		// Six doublings from 15 s, matching the level loop that refreshPanel uses to set the bar.
		screenTimeoutBar.setMax(6);
		screenTimeoutBar.setOnSeekBarChangeListener(new TimeoutSeekListener(this));
		
		//sd card size preferences
		//back_sdcard_size	
		View sdcardBackButton = easyTouchPanel.findViewById(R.id.btn_back_sdcard_size);
		sdcardBackButton.setOnClickListener(this);
		sdcardBackButton = easyTouchPanel.findViewById(R.id.btn_back_sdcard_size_layout);
		sdcardBackButton.setOnClickListener(this);
		
		//volumn preferences
		//back button
		View volumnBackButton = easyTouchPanel.findViewById(R.id.btn_back_volumn);
		volumnBackButton.setOnClickListener(this);
		volumnBackButton = easyTouchPanel.findViewById(R.id.btn_back_volumn_layout);
		volumnBackButton.setOnClickListener(this);
		
		//4 types of volumn: media, ringer, voice call, alarm
		VolumeSeekListener volumnBarListener = new VolumeSeekListener(this);
		// Each bar's max is the stream's own maximum, so refreshPanel can set progress straight
		// from the stream volume.
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		SeekBar mediaVolumn = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_media);
		mediaVolumn.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		mediaVolumn.setOnSeekBarChangeListener(volumnBarListener);
		SeekBar ringerVolumn = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_ringer);
		ringerVolumn.setMax(am.getStreamMaxVolume(AudioManager.STREAM_RING));
		ringerVolumn.setOnSeekBarChangeListener(volumnBarListener);
		SeekBar voiceVolumn = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_voice_call);
		voiceVolumn.setMax(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL));
		voiceVolumn.setOnSeekBarChangeListener(volumnBarListener);
		SeekBar mediaVolumn2 = (SeekBar)easyTouchPanel.findViewById(R.id.sb_volumn_alarm);
		mediaVolumn2.setMax(am.getStreamMaxVolume(AudioManager.STREAM_ALARM));
		mediaVolumn2.setOnSeekBarChangeListener(volumnBarListener);
		// Eight-id groups fill the ring around the centre, and shorter lists form the middle
		// column. The two lightness ids take cells 1 and 4; cell 4 is the centre and so gets no
		// animation.
		registerPanelGroup(R.id.lay_setting, R.id.btn_setting_1, R.id.btn_setting_2, R.id.btn_setting_3, R.id.btn_setting_4,
				R.id.btn_setting_5, R.id.btn_setting_6, R.id.btn_setting_7, R.id.btn_setting_8);
		registerPanelGroup(R.id.lay_favor, R.id.btn_app_1, R.id.btn_app_2, R.id.btn_app_3, R.id.btn_app_4,
				R.id.btn_app_5, R.id.btn_app_6, R.id.btn_app_7, R.id.btn_app_8);
		registerPanelGroup(R.id.lay_screen_lightness, R.id.btn_back_screen_lightness_layout, R.id.lay_screen_lightness_operation);
		registerPanelGroup(R.id.lay_volumn, R.id.btn_back_volumn_layout);
		registerPanelGroup(R.id.lay_sdcard_size, R.id.btn_back_sdcard_size_layout);
		//contact panel, and the sub-panels of the phone / toolbox / root categories
		registerPanelGroup(R.id.lay_communication, R.id.rl_btn_back_communication);
		// Each of these groups has one back cell, in the middle column, so their buttons animate
		// as a column.
		registerPanelGroup(R.id.lay_second_panel, R.id.btn_back_group_layout);
		registerPanelGroup(R.id.lay_root, R.id.btn_back_root_layout);
		easyTouchPanel.findViewById(R.id.btn_back_group_layout).setOnClickListener(this);
		easyTouchPanel.findViewById(R.id.btn_back_root_layout).setOnClickListener(this);
		// Holds the contact id and account name that performPanelAction sets before LoadItemsTask
		// fills the communication group.
		communicationHelper = new CommunicationHelper(this);
		// The animations exist before the button does, so the first tap can already open an
		// animated panel.
		createAnimations();
		startRefreshThread();
		showFloatButton();

		//register receiver for various info
		IntentFilter filter = new IntentFilter();
		// One filter for the service's own actions and the system events eventReceiver handles.
		// The alias constants need no entries of their own because they equal strings listed here.
		filter.addAction(ACTION_APP_LAUNCHER_CHANGED);
		filter.addAction(ACTION_SHOW_BUTTON);
		filter.addAction(ACTION_SETTING_CHANGED);
		filter.addAction(ACTION_ANIMATION_SETTING_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(ACTION_OPEN_TOUCH);
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(ACTION_UPDATE_FOREGROUND_NOTIFICATION);
		filter.addAction(ACTION_FOREGROUND_NOTIFICATION_CHANGED);
		filter.addAction(ACTION_CLOSE_TOUCH);
		filter.addAction(ACTION_RESTART);
		filter.addAction(ACTION_RESTORE);
		filter.addAction(ACTION_SHOW_FLOATBUTTON);
		filter.addAction(ACTION_FORCE_SHOW);
		filter.addAction(ACTION_HIDE_FLOATBUTTON);
		filter.addAction(ACTION_UPDATE_FLOATBUTTON);
		filter.addAction(ACTION_BUTTON_LOCATION);
		filter.addAction(ACTION_SHOW_PANEL);
		filter.addAction(ACTION_OPEN_PANEL_HIDE_BUTTON);
		filter.addAction(ACTION_OPEN_FLOAT_DIALOG);
		filter.addAction(ACTION_PANEL_CHANGED);
		filter.addAction(ACTION_MAIN_PANEL_CHANGED);
		filter.addAction(ACTION_CREATE_PANEL_ADAPTER);
		filter.addAction(ACTION_EXTEND_BAR_CHANGE);
		filter.addAction(ACTION_SETTING_ICON_CHANGE);
		filter.addAction(ACTION_SETTING_SIZE_CHANGED);
		filter.addAction(ACTION_SETTING_ALPHA_CHANGED);
		filter.addAction(ACTION_THEME_CHANGED);
		filter.addAction(ACTION_RESET_FULLSCREEN_FLAG);
		filter.addAction(ACTION_HOME_PRESSED);
		registerReceiver(eventReceiver, filter);
		filter = new IntentFilter();
		// Package add and remove broadcasts carry a package URI, so they need their own filter
		// with the package data scheme; a filter without a scheme would not match them.
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		registerReceiver(eventReceiver, filter);
		registerReceiver(messageReceiver, MessageEventReceiver.filter());
		filter = new IntentFilter();//system events
		filter.addAction("com.allerex.quicktouch.inland.screen.lightchange");//listen to screen lightness changes
		
		// getMethod finds public methods, inherited ones included; a missing one throws and the
		// field stays null, which updateForeground checks.
		Class<? extends EasyTouchService> clazz = this.getClass();
		try {
			setForegroundMethod = clazz.getMethod("setForeground", setForegroundArgs);
		} catch (Exception e) {
		}
		try {
			startForegroundMethod = clazz.getMethod("startForeground", startForegroundArgs);
		} catch (Exception e) {
			// Running on an older SDK, startForeground is not supported.
		}

		try {
			stopForegroundMethod = clazz.getMethod("stopForeground", stopForegroundArgs);
		} catch (Exception e) {
		}
		
		// Goes foreground under 11001 right away with the first built notification.
		foregroundNotification = ForegroundNotification.getInstance(getApplicationContext()).getNotification();
		updateForeground(11001, foregroundNotification);

		startUpdateThread();
		new InitTask(this).start();
		// When the lock-screen device admin is active, UninstallActivity is enabled; DONT_KILL_APP
		// keeps the process running through the component change.
		DevicePolicyManager dpm = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName adminComponent = new ComponentName(getPackageName(), LockScreenAdmin.class.getName());
		boolean active = dpm.isAdminActive(adminComponent);
		if(active){
			this.getPackageManager().setComponentEnabledSetting(new ComponentName(getApplicationContext(), UninstallActivity.class),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}
	//the buttons of one panel group: eight around the centre cell (the back button) of a 3x3 grid, or one column
	private void registerPanelGroup(int groupId, int... ids){
		// With eight ids, positions 0..3 take cells 0..3 and 4..7 take cells 5..8, skipping the
		// centre cell 4; otherwise id i takes cell i*3+1 (1, 4, 7). Each cell becomes the (cell /
		// 3, cell % 3) pair given to IconHolder.create, the same pair that indexes the animation
		// tables. For example, the fifth setting button (i = 4) takes cell 5, giving (1, 2).
		ArrayList<IconHolder> buttons = new ArrayList<IconHolder>();
		for(int i = 0; i < ids.length; i++){
			int cell = ids.length == 8 ? (i < 4 ? i : i + 1) : i * 3 + 1;
			IconHolder button = IconHolder.create(easyTouchPanel, ids[i], groupId, cell / 3, cell % 3);
			buttons.add(button);
			buttonsById.put(ids[i], button);
		}
		panelButtons.put(groupId, buttons);
	}
	/**
	 * Each removeView has its own try, so a window that fails to come off, such as an overlay that
	 * was never created, does not stop the rest from being removed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(eventReceiver != null)
		unregisterReceiver(eventReceiver);
		unregisterReceiver(messageReceiver);
		if(windowManager != null){
			try{
				windowManager.removeView(this.rootView);
			}
			catch(Exception e){}
			try{
				windowManager.removeView(floatButton);
			}
			catch(Exception e){}
			try{
				windowManager.removeView(immersiveOverlay);
			}
			catch(Exception e){}
		}
		if(screenReceiver != null){
			unregisterReceiver(screenReceiver);
		}
		// Releases QuickActions and clears the theme bitmap cache after the windows are gone.
		QuickActions.getInstance().release();
		ThemeManager.getInstance().clearBitmapCache();
	}

	/**
	 * Always returns true, so a long press is consumed and no click follows it. Pager items handle
	 * the home, settings and lock kinds, setting buttons open their system screens, and favor
	 * slots are cleared.
	 */
	@Override
	public boolean onLongClick(View v) {
		switch(v.getId()){
		case R.id.btn_main_panel_0:
		case R.id.btn_main_panel_1:
		case R.id.btn_main_panel_2:
		case R.id.btn_main_panel_3:
		case R.id.btn_main_panel_4:
		case R.id.btn_main_panel_5:
		case R.id.btn_main_panel_6:
		case R.id.btn_main_panel_7:
		case R.id.btn_main_panel_8:
		case R.id.btn_second_panel_0:
		case R.id.btn_second_panel_1:
		case R.id.btn_second_panel_2:
		case R.id.btn_second_panel_3:
		case R.id.btn_second_panel_4:
		case R.id.btn_second_panel_5:
		case R.id.btn_second_panel_6:
		case R.id.btn_second_panel_7:
		case R.id.btn_second_panel_8:{
			ItemInfo item = (ItemInfo)v.getTag();
			switch(item.order){
			case 7://home
				togglePanel(true);
				// Delayed by half the animation duration, so the task starts while the exit
				// animation is still running.
				handler.postDelayed(new LongPressHomeTask(this), DeviceSettings.getAnimDuration() / 2);
				break;
			case 10:{//settings
				//send intent to launch the settings activity
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
				togglePanel(true);
			  
				break;
			}
			case 2://lock screen
				// A long press on the lock item starts LongPressRecentsTask on its own thread and
				// then closes the panel.
				new LongPressRecentsTask(this).start();
				togglePanel(true);
				break;
			}
			break;
		}
		case R.id.btn_setting_1:
		case R.id.btn_setting_2:
		case R.id.btn_setting_3:
		case R.id.btn_setting_4:
		case R.id.btn_setting_5:
		case R.id.btn_setting_6:
		case R.id.btn_setting_7:
		case R.id.btn_setting_8:{
			//open the matching system settings
			int vid = v.getId();
			IconHolder button = buttonsById.get(vid);
			SettingItem item = (SettingItem)button.view.getTag();
			// Kinds with no case here (10, 12 and others) do nothing, yet the long press is still
			// consumed.
			switch(item.value){
			case 1:{//screen lightness
				Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 3:{//auto orientation
				Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 2:{//volume
				Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 6:{//wifi
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 7: {//gps
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 8:{//ringer mode
				Intent intent = new Intent(Settings.ACTION_SOUND_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 9:{//airplane mode
				Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 4:{//bluetooth
				Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			case 11:{//open the sync settings
				Intent intent = new Intent(Settings.ACTION_SYNC_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				togglePanel(true);
				break;
			}
			}
			break;
		}
		default:{
			int btnId = v.getId();
		 	IconHolder btnItem = buttonsById.get(btnId);
		 	if(btnItem != null){
			 	FavorAppTag tag = (FavorAppTag)btnItem.view.getTag();
				if(tag.packageName != null && !tag.packageName.equals("")){
					//clear the favor entry
					tag.packageName = "";
					// The tag and the stored favor_N entry are both emptied, and commit writes the
					// prefs before returning, so the next refresh sees the empty slot.
					getSharedPreferences("config", MODE_PRIVATE).edit().putString("favor_" + tag.index, "").commit();
					ImageView iv = (ImageView)btnItem.view;
					iv.setImageDrawable(null);
					resourceHelper.setViewBackground(iv, getApplicationContext(), "drawable", "selector_ic_favor_null");
				}
		 	}
			break;
		}
		}
		return true;
	}
	
	/**
	 * Brings the button back and swaps the foreground notification from the back-to-screen notice
	 * back to 11001, using the notification last built.
	 */
	public final void showForegroundNotification(){
		showFloatButton();
		updateForeground(11001, foregroundNotification);
	}
	
	/**
	 * Turns the foreground notification into a "tap to bring back" notice under 11002. Tapping it
	 * broadcasts ACTION_SHOW_BUTTON, which eventReceiver listens for. The request code is the
	 * current time cut to an int, so successive calls normally get different PendingIntents. A 75
	 * ms vibration with no delay is added only for a user-triggered hide.
	 */
	public final void showBackToScreenNotification(boolean triggerByUser){
		Intent intent = new Intent(ACTION_SHOW_BUTTON);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext());
		notificationBuilder.setSmallIcon(R.drawable.ic_notification);
		notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
		notificationBuilder.setContentTitle(getString(R.string.easy_touch_in_here));
		notificationBuilder.setContentText(getString(R.string.click_here_back_to_screen));
		notificationBuilder.setContentIntent(pendingIntent);
		notificationBuilder.setPriority(Notification.PRIORITY_MIN);
		notificationBuilder.setTicker(getString(R.string.easy_touch_in_here));
		notificationBuilder.setAutoCancel(false);
		if(triggerByUser){
			notificationBuilder.setVibrate(new long[]{0, 75});
		}
		Notification notice = notificationBuilder.build();
		updateForeground(11002, notice);
        // NotifyHideRunnable runs 200 ms after the notice is pushed.
        handler.postDelayed(new NotifyHideRunnable(this), 200);

	}
	public final void runInBackground(final Context mContext, final String cmd){		
		// Each call runs the command on a new thread through ContextRunnable, so commands sent
		// close together may run at the same time.
		Thread taskThread = new Thread(new ContextRunnable(this, mContext, cmd));
		taskThread.start();
	}
	/**
	 * Only GONE: the window stays added, so showFloatButton can bring it back without adding it
	 * again.
	 */
	public final void hideFloatButton(){
		floatButton.setVisibility(View.GONE);
	}
	/**
	 * Switches from group targetGroupId to targetIdToShow, where either may be 0 for none. With a
	 * source group, its buttons get exit animations and the target is shown by PanelHideTask one
	 * animation duration later, or at once when the animation switch is off. With only a target,
	 * it is refreshed, made visible and animated in. When both are 0 nothing happens and
	 * pendingPanelId is kept.
	 */
	public final void showPanelGroup(final int targetGroupId, final int targetIdToShow){
		if(targetIdToShow > 0){
			pendingPanelId = targetIdToShow;
		}
		else if(targetGroupId > 0){
			pendingPanelId = targetGroupId;
		}
		// the panel animation switch of the Advanced screen: off, the groups change at once
		boolean animate = DeviceSettings.isAnimOpenEnabled();
		if(targetGroupId > 0){
			ArrayList<IconHolder> buttons = panelButtons.get(targetGroupId);
			for(IconHolder b : buttons){
				// Exit animations come from the shared table by cell; a centre button, or any
				// button when animation is off, gets none and keeps its current state.
				Animation animation = animate ? hideAnimations[b.mode][b.order] : null;
				if (animation != null) {
					PanelButtonAnimationListener listener = new PanelButtonAnimationListener(this, b, false);
					animation.setAnimationListener(listener);
				}
				if(animation != null)
				b.view.startAnimation(animation);
			}
			if(targetIdToShow > 0){
				// The target appears only through PanelHideTask, which lets the exit animation
				// play out first.
				handler.postDelayed(new PanelHideTask(this, targetIdToShow), animate ? DeviceSettings.getAnimDuration() : 0);
			}
		}
		else if(targetIdToShow > 0){
			// Refreshing first means the target never shows stale values, even for the length of
			// one frame.
			refreshPanel(targetIdToShow);//try to refresh the view before showing it
			easyTouchPanel.findViewById(targetIdToShow).setVisibility(View.VISIBLE);
			ArrayList<IconHolder> buttons = panelButtons.get(targetIdToShow);
			//the main pager has no buttons until its pages are first laid out
			for(IconHolder b : buttons != null ? buttons : new ArrayList<IconHolder>()){
				// Enter animations carry a PanelButtonAnimationListener from getPanelAnimation;
				// with animation off the buttons are only made visible.
				Animation animation = animate ? getPanelAnimation(b) : null;
				if(animation != null)
				b.view.startAnimation(animation);
				else if(!animate)
				b.view.setVisibility(View.VISIBLE);//an exit animation of an earlier opening left it hidden
			}
		}
	}
	/**
	 * With delay false the window closes at once and the button is shown again; there is no exit
	 * animation and pendingPanelId is left unchanged. Every call reports to the analytics agents.
	 */
	public final void togglePanel(boolean delay){
		if(delay){
			// Passing 0 as the target only hides the current group. The window itself goes away
			// after one animation duration, so the exit animations can finish first (at once when the
			// animation switch is off).
			showPanelGroup(pendingPanelId, 0);
			// HidePanelRunnable takes the window away after the same delay the exit animations
			// use.
			handler.postDelayed(new HidePanelRunnable(this), DeviceSettings.isAnimOpenEnabled() ? DeviceSettings.getAnimDuration() : 0);
		}
		else{
			//hide the panel and show the float button again
			rootView.setVisibility(View.GONE);
			// The button is shown right after the window hides, restarting its fade timer.
			showFloatButton();
		}
        Analytics.onPanelToggled(getApplicationContext());
       UmsAgent.c(getApplicationContext());

	}

	//state of the current panels, read and written by the helper classes of this package
	public LongPressPanelGuildDialog longPressGuideDialog;
	public LongPressPanelGuildDialog guideDialog;
	public boolean isAnimating;
	public boolean animating;
	public boolean secondPanelEnabled;
	public boolean hasSecondPanel;
	public View panelView;
	public View searchBgLayout;
	public View searchPanelLayout;
	public View searchLayout;
	public ViewGroup rootLayout;
	public CommunicationHelper communicationHelper;
	public long cleanedBytes;
	public DeviceSettings settingsHelper;
	public int offsetX;
	public int offsetY;
	public int currentPanelId;
	public int currentPage;
	public FiveStarPrompt fiveStarPrompt;
	public ViewPager panelPager;
	public MainPanelAdapter panelAdapter;
	/**
	 * The same map object as buttonsById under another name.
	 */
	public HashMap<Integer, IconHolder> buttonViews = buttonsById;
	/**
	 * Set by updateSearchBar and updateLauncherItems; while it is true, the auto-hide task leaves
	 * the panel open.
	 */
	private boolean panelEditing;
	public boolean isPanelShown;
	/**
	 * Null until showFloatButton creates it, once a smart display setting is on.
	 */
	ImmersiveOverlayView immersiveOverlay;
	FullScreenHideRemindDialog fullScreenRemindDialog;
	/**
	 * Set by hideForFullScreen and cleared when full screen ends, so onImmersiveChanged undoes
	 * only a hide that full screen caused.
	 */
	boolean hiddenForFullScreen;

	public static boolean isRestoringPanels(){
		return restoringPanels;
	}

	public static void showToast(Context context, int resId){
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static boolean isServiceRunning(Context context, String className){
		// Matches by class name over the services that ActivityManager reports; MAX_VALUE asks for
		// the whole list, and a null list counts as not running.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service != null && className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	//asks the running service to reload the theme of the button and the panels
	public static void reload(Context context){
		// setPackage limits the broadcast to this app, so only its own receivers get it;
		// eventReceiver listens for this action.
		context.sendBroadcast(new Intent(ACTION_THEME_CHANGED).setPackage(context.getPackageName()));
	}

	//the flashlight could not be switched: the panel shows its real state again
	public static void refreshFlashState(EasyTouchService service){
		// Refreshes the whole settings group from device state, not only the flashlight toggle.
		service.refreshPanel(R.id.lay_setting);
	}

	/**
	 * Any flashlight state change, successful or not, leads to the same full refresh of the
	 * settings group.
	 */
	public static void onFlashlightStateChanged(EasyTouchService service){
		refreshFlashState(service);
	}

	/**
	 * Closes the panel at once, hides the button and marks the hide, so that leaving full screen
	 * shows them again through showForegroundNotification.
	 */
	public static void hideForFullScreen(EasyTouchService service){
		service.hidePanel2(false);
		service.hideFloatButton();
		service.hiddenForFullScreen = true;
	}

	/**
	 * Message 104 of the immersive overlay. kind 1 is the keyboard (state 1 opened, 2 closed): with
	 * smart displacement the button moves up out of its way and back when it closes, unless the
	 * user dragged it meanwhile. kind 2 is full screen (state 1 entered, 2 left): with smart hide
	 * and full-screen hide the button hides, the first time once the user agrees in the remind
	 * dialog, and comes back when full screen ends.
	 */
	final void onImmersiveChanged(int kind, int state){
		// Nothing is done before the button exists, since every branch moves or shows it.
		if(floatButton == null){
			return;
		}
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams)floatButton.getLayoutParams();
		if(kind == 1 && state == 1 && DeviceSettings.isSmartDisplacement()){
			//the overlay ends where the keyboard begins
			int top = Math.max(immersiveOverlay.getHeight() - lp.height, 0);
			// Example: with an overlay 1200 px tall and a 150 px button at y = 1500, top is 1050,
			// so 1500 is saved in sStep and the button moves to 1050. A button already at or above
			// 1050 is not moved and nothing is saved.
			if(lp.y > top){
				ImmersiveOverlayView.sStep = lp.y;
				ImmersiveOverlayView.sEnabled = true;
				lp.y = top;
				windowManager.updateViewLayout(floatButton, lp);
			}
		}
		else if(kind == 1 && state == 2 && ImmersiveOverlayView.sEnabled){
			// sEnabled and sStep are static on ImmersiveOverlayView, so the saved position
			// survives between the open and close messages.
			ImmersiveOverlayView.sEnabled = false;
			lp.y = ImmersiveOverlayView.sStep;
			windowManager.updateViewLayout(floatButton, lp);
		}
		else if(kind == 2 && state == 1 && DeviceSettings.isSmartHide() && DeviceSettings.isFullScreenHideEnabled()){
			// Action 1 hides at once and shows the back-to-screen notice; otherwise the remind
			// dialog opens unless the user asked never to be reminded or the dialog is already
			// showing.
			if(DeviceSettings.getFullScreenHideAction() == 1){
				showNotification(false);
				hideForFullScreen(this);
			}
			else if(!DeviceSettings.isNoHintForever() && (fullScreenRemindDialog == null || !fullScreenRemindDialog.isShowing())){
				fullScreenRemindDialog = new FullScreenHideRemindDialog(this, new FullScreenRemindDismissListener(this));
				fullScreenRemindDialog.show();
			}
		}
		else if(kind == 2 && state == 2 && hiddenForFullScreen){
			hiddenForFullScreen = false;
			showForegroundNotification();
		}
	}

	//hides the panel group fromId and shows toId in its place
	public final void switchView(int fromId, int toId, boolean animate){
		// currentPanelId is set to toId right away, before any animation ends. Without animation
		// the source group is hidden with GONE at once, and the target is then shown as on a first
		// opening, which still animates in when the animation switch is on.
		if (animate) {
			showPanelGroup(fromId, toId);
		} else {
			easyTouchPanel.findViewById(fromId).setVisibility(View.GONE);
			showPanelGroup(0, toId);
		}
		currentPanelId = toId;
	}

	public final void showCleanResult(){
		// cleanedBytes is turned into a short readable size such as MB by the platform formatter
		// and shown in a short toast.
		String freed = Formatter.formatFileSize(getApplicationContext(), cleanedBytes);
		Toast.makeText(getApplicationContext(), getString(R.string.clean_memory_result, freed), Toast.LENGTH_SHORT).show();
	}

	public final void showCleanResult2(){
		showCleanResult();
	}

	public final void showCleanResultDialog(){
		// Shows the result toast and then animates the panel closed.
		showCleanResult();
		hidePanel(true);
	}

	//the panel closes by itself when nothing is touched for a while
	public final void scheduleAutoHide(){
		// Removing the pending run first makes each call restart the 5 s countdown instead of
		// stacking several hides.
		handler.removeCallbacks(autoHideTask);
		handler.postDelayed(autoHideTask, 5000);
	}

	/**
	 * Runs on the handler's thread; it does nothing while the panel is closed or being edited.
	 */
	private final Runnable autoHideTask = new Runnable() {
		public void run() {
			if (rootView != null && rootView.getVisibility() == View.VISIBLE && !panelEditing) {
				hidePanel(true);
			}
		}
	};

	public final void hideCustomPanel(){
		// Cancels a pending auto-hide first, so it cannot fire again after this explicit close.
		handler.removeCallbacks(autoHideTask);
		hidePanel(true);
	}

	public final void hidePanel(boolean animate){
		// Does nothing when the panel is already closed, so the button is not shown again and no
		// analytics event is sent.
		if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
			togglePanel(animate);
		}
	}

	//hides the panel but leaves the button hidden too (the caller shows it again)
	public final void hidePanel2(boolean animate){
		// Unlike hidePanel, it hides the window at once and does not show the button or report
		// analytics.
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
	}

	public final void updateSearchBar(boolean editing){
		// Editing hides the search layout, and it returns when editing ends.
		panelEditing = editing;
		if (searchLayout != null) {
			searchLayout.setVisibility(editing ? View.GONE : View.VISIBLE);
		}
	}

	public final void sendShowFloatButtonBroadcast(){
		// Limited to this app's package; eventReceiver handles the action and can show the button.
		sendBroadcast(new Intent(ACTION_SHOW_FLOATBUTTON).setPackage(getPackageName()));
	}

	//true while the custom panel is being edited
	public final boolean isCustomPanelActive(){
		// Either this service's flag or the adapter's own edit mode counts as active.
		return panelEditing || (panelAdapter != null && panelAdapter.editMode);
	}

	/**
	 * Called with the main pager's freshly built items. It replaces that group's list and indexes
	 * each holder by actionId, so onClick's lookups also find pager items; entries of items no
	 * longer in the list stay in buttonsById.
	 */
	public final void updateLauncherItems(ArrayList<IconHolder> items, boolean editing){
		panelEditing = editing;
		panelButtons.put(R.id.lay_main_custom, items);
		for (IconHolder holder : items) {
			buttonsById.put(holder.actionId, holder);
		}
	}

	public final void showNotification(boolean triggerByUser){
		showBackToScreenNotification(triggerByUser);
	}

	public final void setupPanels(){
		// Gives the pager a new adapter and keeps panelAdapter pointing to it.
		panelAdapter = new MainPanelAdapter(this);
		mainPanelPager.setAdapter(panelAdapter);
	}

	//index of the main panel page the button opens on
	public final int resolveMainIconIndex(){
		// Page 0 is used before the pager exists.
		return panelPager != null ? panelPager.getCurrentItem() : 0;
	}

	public final void resetRefresh(){
		startRefreshThread();
	}

	public final void onPanelItemClick(View itemLayout){
		// Routes a pager item through the same dispatch as a direct tap.
		onClick(itemLayout);
	}

	public final boolean isScreenLightActivityTop(){
		// Checks only the top task and compares its top activity's class name; a null or empty
		// task list counts as false.
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		return tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null
				&& ScreenLightActivity.class.getName().equals(tasks.get(0).topActivity.getClassName());
	}

	public final boolean isPanelEditing(){
		return panelEditing;
	}

	//panels in edit mode show delete buttons on their items
	public final boolean hasVisibleDeleteButton(){
		// The same test as isCustomPanelActive.
		return panelEditing || (panelAdapter != null && panelAdapter.editMode);
	}

	public final boolean isAnySettingDeleteShown(){
		return panelEditing;
	}

	//leaves the edit mode of the custom panel and closes it
	public final void setCustomPanelVisible(boolean visible){
		// Edit mode is cleared on both the adapter and this service before the panel opens or
		// closes.
		if (panelAdapter != null) {
			panelAdapter.editMode = false;
		}
		updateSearchBar(false);
		setPanelVisible(visible);
	}

	public final void setPanelVisible(boolean visible){
		// Opening always targets the main pager; closing is immediate, with no exit animation.
		if (visible) {
			showPanel(R.id.lay_main_custom);
		} else {
			hidePanel(false);
		}
	}

	//runs the action of one panel item kind (ItemInfo codes); the panel's own kinds are handled in onClick
	public final void performPanelAction(View v, int code){
		// Codes 1001 to 1099 are setting kinds offset by 1000 and go to toggleSetting; for
		// example, 1006 toggles kind 6 (wifi) on v. Every other code runs one action, and unknown
		// codes do nothing. v may be null only for codes that do not read it, as
		// performGestureAction passes.
		Context context = getApplicationContext();
		if (code > 1000 && code < 1100) {
			toggleSetting(v, code - 1000);
			return;
		}
		switch (code) {
		case 3:
			// With messages waiting, the notification screen opens; otherwise the status bar is
			// expanded, falling back to the system settings screen if that throws. The panel
			// closes at once either way.
			if (messageList.size() > 0) {
				EasyTouchNotificationActivity.showNotifications(context);
			} else {
				try {
					QuickActions.expandStatusBar();
				} catch (Exception e) {
					startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			}
			hidePanel(false);
			break;
		case 4:
		case 9:
		case 11:
			// 4, 9 and 11 share one path: 11 fills lay_root with rootItemIds under btn_root_ ids,
			// while 4 and 9 fill lay_second_panel with the telephone or toolbox ids under
			// btn_group_ ids.
			showItemGroup(code == 11 ? R.id.lay_root : R.id.lay_second_panel, code == 11 ? "btn_root_" : "btn_group_",
					code == 4 ? ItemInfo.telephoneItemIds : code == 9 ? ItemInfo.toolboxItemIds : ItemInfo.rootItemIds);
			break;
		case 5:
		case 504:
			startPanelActivity(new Intent().setClassName(context, "com.allerex.quicktouch.inland.camera.main.PanelScreenCameraActivity"));
			break;
		case 12:
			// The dialog gets the main pager's id and the tapped view; the panel window is hidden
			// without bringing the button back.
			new RecentTaskDialog(this, R.id.lay_main_custom, v);
			hidePanel2(false);
			break;
		case 14:
			startPanelActivity(new Intent(Intent.ACTION_POWER_USAGE_SUMMARY));
			break;
		case 15:
			startPanelActivity(new Intent().setClassName(context, "com.calbevex.easytouch.ui350.MainSplashActivity"));
			break;
		case 16:
			startPanelActivity(new Intent().setClassName(context, "com.calbevex.easytouch.ui350.ThemeShopActivity"));
			break;
		case 18:
			new PowerKeyLogic(this, handler).onPowerKey();
			hidePanel(false);
			break;
		case 19:
			startPanelActivity(new Intent().setClassName(context, "com.calbevex.easytouch.ui350.WeatherSettingActivity"));
			break;
		case 20:
			sendBroadcast(new Intent("com.allerex.quicktouch.inland.EASYTOUCH_ACCESSIBILITY_RECENTS"));
			hidePanel(false);
			break;
		case 21:
			startPanelActivity(new Intent().setClassName(context, "com.calbevex.easytouch.ui350.NewsViewActivity"));
			break;
		case 100:
		case 101:
			// Needs an ItemInfo tag on the view. The launch is posted so that it runs after
			// hidePanel has started the exit animation.
			if (v != null && v.getTag() instanceof ItemInfo) {
				hidePanel(true);
				handler.post(new LaunchPackageRunnable(this, (ItemInfo) v.getTag()));
			}
			break;
		case 200:{
			//a contact ("id_etcontact_name_...", stored per panel and slot) opens the panel of its ways to reach it
			String[] contact = QuickActions.getMainPanelItem(buttonsById.get(v.getId()).viewId + "_" + ((ItemInfo) v.getTag()).type).split("_etcontact_");
			// The stored value is split on _etcontact_: the first part is parsed as the contact
			// id, which throws NumberFormatException if it is not numeric, and the second is taken
			// as the account name. The key is the holder's viewId, an underscore and the item's
			// type.
			communicationHelper.contactId = Integer.valueOf(contact[0]);
			communicationHelper.accountName = contact[1];
			// Items load on a new thread while the view switches, so the communication group can
			// appear before its items arrive.
			new Thread(new LoadItemsTask(communicationHelper)).start();
			switchView(R.id.lay_main_custom, R.id.lay_communication, true);
			break;
		}
		case 401:
			startPanelActivity(new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
			break;
		case 402:
			startPanelActivity(new Intent(Intent.ACTION_DIAL));
			break;
		case 403:
			startPanelActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sms:")));
			break;
		case 404:
			startPanelActivity(new Intent(Intent.ACTION_VIEW, CallLog.Calls.CONTENT_URI));
			break;
		case 501:
			startPanelActivity(new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
			break;
		case 502:
			startPanelActivity(new Intent(MediaStore.ACTION_VIDEO_CAPTURE));
			break;
		case 503:
			startPanelActivity(new Intent().setClassName(context, "com.allerex.quicktouch.inland.camera.main.FullScreenCameraActivity"));
			break;
		case 902:
			new Thread(new FlashToggleRunnable(this)).start();
			break;
		case 903:
		case 904:
			// 904 passes 0 and 903 passes 1 to launchSystemApp, then the panel closes with
			// animation.
			ThemeManager.launchSystemApp(context, code == 904 ? 0 : 1);
			hidePanel(true);
			break;
		case 1101:
			new PowerKeyLogic(this, handler).onPowerKey();
			hidePanel(false);
			break;
		// 6 and 1102 both close the panel at once and then send back on a new thread.
		case 6:
		case 1102:
			hidePanel(false);
			new BackKeyTask(this).start();
			break;
		case 1104:
			// The window hides without bringing the button back before the screenshot thread
			// starts.
			hidePanel2(false);
			new ScreenshotTask(this).start();
			break;
		}
	}

	//fills the sub-panel of a category with its group's items, tagged like the items of the panel pages, and shows it
	private void showItemGroup(int groupId, String prefix, int[] itemIds){
		// Cell ids are found by name, prefix plus index (btn_group_0, btn_group_1 and so on), so
		// the layout needs one such cell per item id. Each cell gets a new ItemInfo whose order is
		// the item code, which onClick then dispatches like a pager item.
		for (int i = 0; i < itemIds.length; i++) {
			View cell = easyTouchPanel.findViewById(getResources().getIdentifier(prefix + i, "id", getPackageName()));
			ItemInfo item = new ItemInfo();
			item.order = itemIds[i];
			cell.setTag(item);
			((ImageView) cell.findViewById(R.id.icon)).setImageDrawable(ItemInfo.getIcon(this, item.order));
			((TextView) cell.findViewById(R.id.label)).setText(ItemInfo.getTitle(this, item.order));
			cell.setOnClickListener(this);
		}
		switchView(R.id.lay_main_custom, groupId, true);
	}

	private void startPanelActivity(Intent intent){
		// Start failures post ShowStartErrorRunnable instead of throwing, and the panel closes
		// with animation whether the start worked or not.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (Exception e) {
			handler.post(new ShowStartErrorRunnable(this));
		}
		hidePanel(true);
	}

	//gesture actions of the float button that have no case of their own in performButtonAction
	final void performGestureAction(PanelAction action){
		// Several types reuse performPanelAction codes with a null view: 4 becomes 20, 11 becomes
		// 902, 12 becomes 504 and 16 becomes 18. Type 1000 runs the launch task's run method
		// directly on the calling thread, and only when a package name is set.
		switch (action.actionType) {
		case 4: performPanelAction(null, 20); break;
		case 9: new MenuKeyTask(this).start(); break;
		case 10: SystemNavigator.switchToRecentUsedApp(getApplicationContext()); break;
		case 11: performPanelAction(null, 902); break;
		case 12: performPanelAction(null, 504); break;
		case 13: new AccelerateKeyTask(this).start(); break;
		case 14:
		case 15: new ScreenshotTask(this).start(); break;
		case 16: performPanelAction(null, 18); break;
		case 18: startPanelActivity(new Intent().setClassName(getApplicationContext(), "com.calbevex.easytouch.ui350.SearchWebViewActivity")); break;
		case 1000:
			if (!TextUtils.isEmpty(action.packageName)) {
				new LaunchTimeAppTask(this, action.packageName).run();
			}
			break;
		}
	}

	//switches one toggle of the settings panel (SettingItem kinds 1 to 13) and shows its new state
	final void toggleSetting(View settingView, int kind){
				// Most toggles take the new state from the view's selected flag rather than from
				// the device, so the result is relative to what the view shows; auto sync (kind
				// 11) reads the device state instead.
				switch(kind){
				case 1:// show the screen lightness panel
					showPanelGroup(R.id.lay_setting, R.id.lay_screen_lightness);
					break;
				case 3:{//auto orientation
					boolean targetState = !settingView.isSelected();
					DeviceSettings.setAutoRotateEnabled(getApplicationContext(), targetState);
					settingView.setSelected(targetState);
					break;
				}
				case 14:{//turn on/off the flashlight
					boolean targetState = !settingView.isSelected();
					// If switching the flashlight throws, targetState is flipped back, so the view
					// keeps showing its old state.
					try { this.settings.setFlashEnabled(getApplicationContext(), targetState); } catch (Exception e) { targetState = !targetState; }
					settingView.setSelected(targetState);
					break;
				}
				case 2:// show the volumn panel
					showPanelGroup(R.id.lay_setting, R.id.lay_volumn);
					break;
				case 5:{//turn on/off mobile data
					boolean targetState = !settingView.isSelected();
	                settings.setMobileDataEnabled(getApplicationContext(), targetState);
	                settingView.setSelected(targetState);
					break;
				}
				case 6:{//turn on/off Wifi
					boolean targetState = !settingView.isSelected();
					DeviceSettings.setWifiEnabled2(getApplicationContext(), targetState);
					settingView.setSelected(targetState);
					break;
				}
				case 7:{//turn on/off GPS
					boolean targetState = !settingView.isSelected();
					// When the change cannot be made directly, the location settings screen opens
					// and the panel closes, and the view keeps its old state.
					boolean success = settings.setGpsEnabled(getApplicationContext(), targetState);
					if(!success){
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						togglePanel(true);
					}
					else{
						settingView.setSelected(targetState);
					}
					break;
				}
				// Cycles silent -> normal -> vibrate -> silent. On the settings panel the icon and
				// text update here directly; a ringer item of the panel pages is rebuilt below.
				case 8:{//toggle the ringer mode
					int currentMode = DeviceSettings.getRingerMode2(getApplicationContext());
					// On the settings panel the view itself is the TextView; a pager item holds
					// its label under R.id.label.
					TextView tv = settingView instanceof TextView ? (TextView)settingView : (TextView)settingView.findViewById(R.id.label);
					switch(currentMode){
					case 0:
						settings.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_NORMAL);
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_normal");
						tv.setText(R.string.normal);
						break;
					case 1:
						settings.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_SILENT);
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_silent");
						tv.setText(R.string.silent);
						break;
					case 2:
						settings.setRingerMode(getApplicationContext(), AudioManager.RINGER_MODE_VIBRATE);
						resourceHelper.setTextViewBackground(tv, getApplicationContext(), "drawable", "selector_ic_ringer_vibration");
						tv.setText(R.string.vibration);
						break;
					}
					if(!(settingView instanceof TextView)) panelAdapter.notifyDataSetChanged();
					break;
				}
				case 9:{//toggle airplane mode
					boolean targetState = !settingView.isSelected();
					// If the switch is refused, the airplane settings screen opens, falling back
					// to the main settings screen when that activity cannot start, and then the
					// panel closes.
					boolean success = settings.setAirplaneMode(getApplicationContext(), targetState);
					settingView.setSelected(targetState);
					if(!success){
						try{
						Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						}
						catch(Exception e){
							e.printStackTrace();
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						}
						
						togglePanel(true);
					}
					break;
				}
				case 4:{//bluetooth
					boolean targetState = !settingView.isSelected();
					this.settings.setBluetoothEnabled(targetState);
					settingView.setSelected(targetState);
					break;
				}
				case 15:// show the volumn panel
					showPanelGroup(R.id.lay_setting, R.id.lay_volumn);
					break;
				case 10:{
					//start screen_light activity
					Intent intent = new Intent(getApplicationContext(), ScreenLightActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
					togglePanel(true);
					break;
				}
				case 11:{//auto synchronization
					// An exception from setMasterSyncAutomatically is ignored, and the view still
					// shows the requested state.
					boolean targetState = !DeviceSettings.isMasterSyncEnabled();
					try {
						ContentResolver.setMasterSyncAutomatically(targetState);
					} catch (Exception e) {
					}
					settingView.setSelected(targetState);
					break;
				}
				case 12:
				case 13:{//volume up / down
					AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					// Kind 12 raises and 13 lowers the media stream by one step; FLAG_SHOW_UI
					// shows the system volume bar as it changes.
					am.adjustStreamVolume(AudioManager.STREAM_MUSIC, kind == 12 ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					break;
				}
				}
	}
}
