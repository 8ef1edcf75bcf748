/*
 * Maps an integer item type to the icon, title and description shown for that entry, and holds
 * default type lists for several groups: general items, phone settings, camera, toolbox, telephone
 * and a root menu. getIcon, getTitle and getDescription each switch on the same type code, so a
 * new type needs a case in all three, and a code with no case yields null from all three. Icons
 * are found by resource name at run time through getIdentifier against the app's own package,
 * while titles and descriptions use compiled R.string ids. Two types depend on device state: 1007
 * follows DeviceSettings.isRootAvailable(), and the description of 6 depends on SDK level and
 * brand. Instances only carry public fields and are Serializable, so every field goes along when
 * an instance is serialized.
 */
package com.allerex.quicktouch.inland.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;

import java.io.Serializable;

/**
 * 程序条目;用于存储可以在界面上显示的条目
 */
public final class ItemInfo implements Serializable {
	/**
	 * Holds an item type code of the kind the static lookups below switch on, such as 1..21, 101,
	 * 401..404, 501..504, 901..904, 1001..1013 or 1101..1104.
	 */
	public int type;

	public String label;

	public String name;

	public int order;
	
	
	/** 默认的 */
	public static final int[] defaultItemIds = new int[] { 21, 19, // 新闻、天气
			1, 2, 3, // 收藏、锁屏、通知
			6, 7, 8, // 返回、home、 清内存
			12, 20, 13, 14, // 最近任务 、系统任务、程序、电量
			15, 16, 17, // 主程序、主题、截屏
			18, // 关机
	};
	/**手机设置**/
	public static final int[] settingItemIds = new int[] {1001,1002,1003,1004
		,1005,1006,1007,1008,1009,1010,1011,1012,1013
		,-1 };
	/**相机**/
	public static final int[] cameraItemIds=new int[] {
		501,502,503,504
	};
	/**工具箱**/
	public static final int[] toolboxItemIds=new int[] {
		901,902,903,904
	};
	/**电话***/
	public static final int[] telephoneItemIds=new int[] {
		401,402,403,404
	};
	/**ROOT菜单**/
	public static final int[] rootItemIds=new int[] {
		1101,1102,1103,1104
	};

	/**
	 * Loads the icon by looking up a drawable named selector_ic_* (or selector_select_ic_news for
	 * 21) in the app's own package and then loading it. A missing name is not caught at build
	 * time: getIdentifier returns 0 for a name it cannot find, and getDrawable(0) then throws
	 * Resources.NotFoundException. Several codes share a drawable. For example, 1102 and 6 both
	 * load selector_ic_back_key, 1101 and 18 both load selector_ic_power, 1104 and 17 both load
	 * selector_ic_screenshot, and 504 and 5 both load selector_ic_camera.
	 */
	public static Drawable getIcon(Context context, int type) {
		Resources reso = context.getResources();
		// Stays null for any code without a case, including 0 and the trailing -1 in
		// settingItemIds, so callers must handle a null icon.
		Drawable mDrawable = null;
		switch (type) {
		// Each branch resolves the identifier fresh on every call; nothing is cached, so repeated
		// calls repeat the name lookup.
		case 1:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_star", "drawable", context.getPackageName()));
			break;
		case 2:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_power_down", "drawable",
							context.getPackageName()));
			break;
		case 3:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_notification", "drawable",
							context.getPackageName()));
			break;
		case 4:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_mobilephone", "drawable",
							context.getPackageName()));
			break;
		case 5:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_camera", "drawable", context.getPackageName()));
			break;
		case 6:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_back_key", "drawable",
							context.getPackageName()));
			break;
		case 7:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_home", "drawable", context.getPackageName()));
			break;
		case 8:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_clean_memory", "drawable",
					context.getPackageName()));
			break;
		case 9:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_toolbox", "drawable",
							context.getPackageName()));
			break;
		case 10:
			mDrawable = reso.getDrawable(reso.getIdentifier("selector_ic_phone",
					"drawable", context.getPackageName()));
			break;
		case 11:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_rootbox", "drawable",
							context.getPackageName()));
			break;
		case 12:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_recent_task", "drawable",
					context.getPackageName()));
			break;
		case 13:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_apps", "drawable",
							context.getPackageName()));
			break;
		case 14:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_battery", "drawable",
							context.getPackageName()));
			break;
		case 15:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_main_program", "drawable",
					context.getPackageName()));
			break;
		case 16:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_themepanel", "drawable",
					context.getPackageName()));
			break;
		case 17:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_screenshot",
							"drawable", context.getPackageName()));
			break;
		case 18:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_power", "drawable",
							context.getPackageName()));
			break;
		case 19:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_weather", "drawable", context.getPackageName()));
			break;
		case 20:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_systemtask", "drawable", context.getPackageName()));
			break;
		case 21:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_select_ic_news", "drawable", context.getPackageName()));
			break;
		case 101:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_shortcut",
							"drawable", context.getPackageName()));
			break;
		case 401:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_contacts",
							"drawable", context.getPackageName()));
			break;
		case 402:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_dial", "drawable", context.getPackageName()));
			break;
		case 403:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_sms", "drawable", context.getPackageName()));
			break;
		case 404:
			mDrawable = reso.getDrawable(reso
					.getIdentifier("selector_ic_calls", "drawable",
							context.getPackageName()));
			break;
		case 501:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_album",
							"drawable", context.getPackageName()));
			break;
		case 502:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_video",
							"drawable", context.getPackageName()));
			break;
		case 503:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_selfile", "drawable", context.getPackageName()));
			break;
		case 504:
			mDrawable = reso
					.getDrawable(reso.getIdentifier("selector_ic_camera",
							"drawable", context.getPackageName()));
			break;
		case 901:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_alarmclock", "drawable", context.getPackageName()));
			break;
		case 902:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_flashlight_on", "drawable", context.getPackageName()));
			break;
		case 903:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_calendar", "drawable", context.getPackageName()));
			break;
		case 904:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_calculator", "drawable", context.getPackageName()));
			break;
		case 1001:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_screen_lightness", "drawable", context.getPackageName()));
			break;
		case 1002:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_volume_up", "drawable", context.getPackageName()));
			break;
		case 1003:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_auto_orientation_on", "drawable", context.getPackageName()));
			break;
		case 1004:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_bluetooth_on", "drawable", context.getPackageName()));
			break;
		case 1005:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_mobile_network_on", "drawable", context.getPackageName()));
			break;
		case 1006:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_wifi_on", "drawable", context.getPackageName()));
			break;
		// The drawable name is chosen at call time. If DeviceSettings.isRootAvailable() is true it
		// is selector_ic_gps_h_on, otherwise selector_ic_gps_on. The same code can therefore show
		// different icons on different devices, and getDescription makes the same root check for
		// this code.
		case 1007:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					DeviceSettings.isRootAvailable()
							? "selector_ic_gps_h_on"
							: "selector_ic_gps_on", "drawable",
					context.getPackageName()));
			break;
		case 1008:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_ringer_normal", "drawable", context.getPackageName()));
			break;
		case 1009:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_airplane_mode_on", "drawable", context.getPackageName()));
			break;
		case 1010:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_screen_light_on", "drawable", context.getPackageName()));
			break;
		case 1011:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_sync_on", "drawable", context.getPackageName()));
			break;
		case 1012:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_volume_add_on", "drawable", context.getPackageName()));
			break;
		case 1013:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_volume_minus_on", "drawable", context.getPackageName()));
			break;
		// The root-menu codes 1101..1104 reuse drawables of general items rather than having their
		// own, so changing one of those drawables changes both entries.
		case 1101:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_power", "drawable", context.getPackageName()));
			break;
		case 1102:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_back_key", "drawable", context.getPackageName()));
			break;
		case 1103:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_menu", "drawable", context.getPackageName()));
			break;
		case 1104:
			mDrawable = reso.getDrawable(reso.getIdentifier(
					"selector_ic_screenshot", "drawable", context.getPackageName()));
			break;
		}
		// Returns null for unmatched codes; otherwise returns whatever getDrawable produced for
		// the resolved id.
		return mDrawable;
	}

	/**
	 * Resolves a localized title through compiled R.string ids, so a removed string breaks the
	 * build rather than failing at run time. Code 0 gives an empty string and codes with no case
	 * give null. Codes 18 and 1101 both map to str_root_power and therefore show the same title.
	 */
	public static String getTitle(Context mContext, int type) {
		// Left as null for codes not listed, which differs from the empty string returned for 0.
		String mTitle = null;
		switch (type) {
		// Code 0 has a title case (empty) but no icon case, so for 0 getIcon returns null while
		// this returns "".
		case 0:
			mTitle = "";
			break;
		case 1:
			mTitle = mContext.getString(R.string.favor);
			break;
		case 2:
			mTitle = mContext.getString(R.string.lock_screen);
			break;
		case 3:
			mTitle = mContext.getString(R.string.str_notify);
			break;
		case 4:
			mTitle = mContext.getString(R.string.str_phone);
			break;
		case 5:
			mTitle = mContext.getString(R.string.str_camera);
			break;
		case 6:
			mTitle = mContext.getString(R.string.back);
			break;
		case 7:
			mTitle = mContext.getString(R.string.home_screen);
			break;
		case 8:
			mTitle = mContext.getString(R.string.clean_ram);
			break;
		case 9:
			mTitle = mContext.getString(R.string.str_toolbox);
			break;
		case 10:
			mTitle = mContext.getString(R.string.settings);
			break;
		case 11:
			mTitle = mContext.getString(R.string.str_rootbox);
			break;
		case 12:
			mTitle = mContext.getString(R.string.recent);
			break;
		case 13:
			mTitle = mContext.getString(R.string.apps);
			break;
		case 14:
			mTitle = mContext.getString(R.string.battery);
			break;
		case 15:
			mTitle = mContext.getString(R.string.str_main_program);
			break;
		case 16:
			mTitle = mContext.getString(R.string.theme);
			break;
		case 17:
			mTitle = mContext.getString(R.string.screenshot);
			break;
		case 18:
			mTitle = mContext.getString(R.string.str_root_power);
			break;
		case 19:
			mTitle = mContext.getString(R.string.str_weather);
			break;
		case 20:
			// Code 20 is the only title taken from a custom_action_* string rather than a str_* or
			// plain name.
			mTitle = mContext.getString(R.string.custom_action_open_system_recent_task);
			break;
		case 21:
			mTitle = mContext.getString(R.string.str_news);
			break;
		case 101:
			mTitle = mContext.getString(R.string.str_shortcut);
			break;
		case 401:
			mTitle = mContext.getString(R.string.str_telephone_contacts);
			break;
		case 402:
			mTitle = mContext.getString(R.string.str_telephone_dial);
			break;
		case 403:
			mTitle = mContext.getString(R.string.str_telephone_sms);
			break;
		case 404:
			mTitle = mContext.getString(R.string.str_telephone_calls);
			break;
		case 501:
			mTitle = mContext.getString(R.string.str_camera_album);
			break;
		case 502:
			mTitle = mContext.getString(R.string.str_camera_video);
			break;
		case 503:
			mTitle = mContext.getString(R.string.str_camera_selfie);
			break;
		case 504:
			mTitle = mContext.getString(R.string.str_camera_photograph);
			break;
		case 901:
			mTitle = mContext.getString(R.string.str_toolbox_alarmclock);
			break;
		case 902:
			mTitle = mContext.getString(R.string.str_toolbox_flashlight);
			break;
		case 903:
			mTitle = mContext.getString(R.string.str_toolbox_calendar);
			break;
		case 904:
			mTitle = mContext.getString(R.string.str_toolbox_calculator);
			break;
		case 1001:
			mTitle = mContext.getString(R.string.screen_lightness);
			break;
		case 1002:
			mTitle = mContext.getString(R.string.volume);
			break;
		case 1003:
			mTitle = mContext.getString(R.string.auto_orientation);
			break;
		case 1004:
			mTitle = mContext.getString(R.string.blue_tooth);
			break;
		case 1005:
			mTitle = mContext.getString(R.string.moblie_network);
			break;
		case 1006:
			mTitle = mContext.getString(R.string.wifi);
			break;
		case 1007:
			mTitle = mContext.getString(R.string.gps);
			break;
		case 1008:
			mTitle = mContext.getString(R.string.ringer_mode);
			break;
		case 1009:
			mTitle = mContext.getString(R.string.airplane_mode);
			break;
		case 1010:
			mTitle = mContext.getString(R.string.screen_light);
			break;
		case 1011:
			mTitle = mContext.getString(R.string.auto_sync);
			break;
		case 1012:
			mTitle = mContext.getString(R.string.volume_add);
			break;
		case 1013:
			mTitle = mContext.getString(R.string.volume_minus);
			break;
		case 1101:
			mTitle = mContext.getString(R.string.str_root_power);
			break;
		case 1102:
			mTitle = mContext.getString(R.string.str_root_back);
			break;
		case 1103:
			mTitle = mContext.getString(R.string.str_root_menu);
			break;
		case 1104:
			mTitle = mContext.getString(R.string.str_root_screenshot);
			break;
		}
		// May be null; callers that set text from it should guard against that separately from the
		// empty case.
		return mTitle;

	}
	
	/**
	 * Gives a secondary hint line for a type code. Most listed codes return "", a group returns
	 * desc_setting, and 1101..1104 return desc_menu_key. Only codes 6 and 1007 can vary between
	 * devices. As in getTitle, codes with no case return null, so "" means listed but without a
	 * hint.
	 */
	public static String getDescription(Context mContext, int type) {
		// Same null-versus-empty rule as getTitle: null only for codes that match no case.
		String mTitle = null;
		switch (type) {
			case 0:
				mTitle = "";
				break;
			case 1:
				mTitle = "";
				break;
			case 2:
				mTitle = "";
				break;
			case 3:
				mTitle = "";
				break;		
			case 4:
				mTitle = "";
				break;
			case 5:
				mTitle = "";
				break;
			case 6:
				// On SDK 16 and above, only the one brand string compared here (lowercased through
				// VendorSettingsHelper.getBrandLower) gets desc_menu_key, and every other brand
				// gets "". Below 16, every device gets the hint. For example, SDK 15 on any brand
				// gives desc_menu_key, while SDK 21 on a different brand gives "".
				if(Build.VERSION.SDK_INT >= 16){			
					if(VendorSettingsHelper.getBrandLower().equals("gionee")){
						mTitle =  mContext.getString(R.string.desc_menu_key);
					}else{
						mTitle = "";	
					}
				}else{
					mTitle =  mContext.getString(R.string.desc_menu_key);
				}
				break;
			case 7:
				// Codes 7, 8 and 10 share the desc_setting hint with several phone-setting codes,
				// so editing that string changes all of them.
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 8:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 9:
				mTitle = "";
				break;
			case 10:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 11:
				mTitle = "";
				break;
			case 12:
				mTitle = "";
				break;
			case 13:
				mTitle = "";
				break;
			case 14:
				mTitle = "";
				break;
			case 15:
				mTitle = "";
				break;
			case 16:
				mTitle = "";
				break;
			case 17:
				mTitle = "";
				break;
			case 18:
				mTitle = "";
				break;
			case 19:
				mTitle = "";
				break;
			case 20:
				mTitle = "";
				break;	
			case 21:
				mTitle = "";
				break;	
			case 101:
				mTitle = "";
				break;
			case 401:
				mTitle = "";
				break;
			case 402:
				mTitle = "";
				break;
			case 403:
				mTitle = "";
				break;
			case 404:
				mTitle = "";
				break;
			case 501:
				mTitle = "";
				break;
			case 502:
				mTitle = "";
				break;
			case 503:
				mTitle = "";
				break;
			case 504:
				mTitle = "";
				break;
			case 901:
				mTitle = "";
				break;
			case 902:
				mTitle = "";
				break;
			case 903:
				mTitle = "";
				break;
			case 904:
				mTitle = "";
				break;
			// In the settings range, 1001, 1002, 1004, 1005, 1006, 1008 and 1011 always get
			// desc_setting; 1003, 1009, 1010, 1012 and 1013 get "".
			case 1001:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1002:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1003:
				mTitle = "";
				break;
			case 1004:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1005:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1006:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1007:
				// Matches the root check in getIcon for 1007. With root available, it returns
				// desc_setting alongside the selector_ic_gps_h_on icon; without root, it returns
				// "" alongside selector_ic_gps_on.
				mTitle = DeviceSettings.isRootAvailable() ? mContext.getString(R.string.desc_setting) : "";
				break;
			case 1008:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1009:
				mTitle = "";
				break;
			case 1010:
				mTitle = "";
				break;
			case 1011:
				mTitle = mContext.getString(R.string.desc_setting);
				break;
			case 1012:
				mTitle = "";
				break;
			case 1013:
				mTitle = "";
				break;
			// All four root-menu codes 1101..1104 return the same desc_menu_key string.
			case 1101:
				mTitle = mContext.getString(R.string.desc_menu_key);
				break;
			case 1102:
				mTitle = mContext.getString(R.string.desc_menu_key);
				break;
			case 1103:
				mTitle = mContext.getString(R.string.desc_menu_key);
				break;
			case 1104:
				mTitle = mContext.getString(R.string.desc_menu_key);
				break;
			}
			// Returns "" for listed codes without a hint and null for unknown ones, including -1.
			return mTitle;

	}
}
