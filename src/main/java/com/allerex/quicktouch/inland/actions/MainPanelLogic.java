/*
 * Maps the three panels' nine slots each to item ids stored in preferences under
 * "main_panel_<panel>_<slot>", falling back to device-dependent defaults. getPanelItems is the
 * shared read path. The reset, favourite, setting and contact routines all call it and then act on
 * slots whose stored id is 1, 10 or 200. App and intent shortcuts are kept per part name as three
 * fields joined with "_easytouch_", and their icons are cached through MediaCache. Contact slots
 * hold records split on "_etcontact_" whose first field is a numeric contact id.
 */
package com.allerex.quicktouch.inland.actions;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.PanelRect;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public final class MainPanelLogic {

  public static int panelCount = 4;
  public static MainPanelLogic instance;

  /**
   * Creates the instance on the first call and returns that same object afterwards.
   */
  public static MainPanelLogic getInstance() {
    if (instance == null) {
      instance = new MainPanelLogic();
    }
    return instance;
  }

  /**
   * Returns one entry per slot, with type set to the slot index 0..8 and order set to the stored
   * item id. A slot that was never saved takes its id from resolvePanelId, so on a fresh install
   * every panel 2 slot reads 200. Nothing is written here.
   */
  public static ArrayList<ItemInfo> getPanelItems(Context context, int panel) {
    ArrayList<ItemInfo> infos = new ArrayList<>();
    for (int index = 0; index < 9; index++) {
      int itemid = PrefUtils.getInt("main_panel_" + panel + "_" + index, resolvePanelId(context, panel, index));
      ItemInfo info = new ItemInfo();
      info.type = index;
      info.order = itemid;
      infos.add(info);
    }
    return infos;
  }

  /**
   * Applies the only context-dependent override on top of getDefaultPanelId: when ThemeManager
   * reports the checked channel name, panel 0 slot 1 becomes 11 instead of 902.
   */
  private static int resolvePanelId(Context context, int panel, int index) {
    int defaultId = getDefaultPanelId(panel, index);
    if (panel == 0 && index == 1 && "BaiduYijianRoot".equals(ThemeManager.getUmengChannel(context))) {
      return 11;
    }
    return defaultId;
  }

  /**
   * Gives the static default id from build and device checks alone. Panel 0 covers all nine slots.
   * Panel 1 covers slots 1, 3, 5, 7 and 8, and its other slots fall through to 0. Panel 2 gives
   * 200 for any index, and any other panel gives 0.
   */
  public static int getDefaultPanelId(int panel, int index) {
    if (panel == 0) {
      switch (index) {
        case 0: return 16;
        case 1: return 902;
        case 2: {
          // Samsung devices above API 20 get a different default item
          String brand = Build.BRAND;
          // The isEmpty check keeps a null Build.BRAND away from equalsIgnoreCase, and such builds
          // get 3.
          boolean isSS = (Build.VERSION.SDK_INT > 20)
                  && !TextUtils.isEmpty(brand)
                  && brand.equalsIgnoreCase("samsung");

          if (isSS) {
            return 15;
          } else {
            return 3;
          }
        }
        case 3: {
          // Matches a substring of the lower-cased display string from VendorSettingsHelper: a
          // match gives 12, anything else gives 20.
          if (VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
            return 12;
          } else {
            return 20;
          }
        }
        case 4: return 8;
        case 5: return 7;
        case 6: return 6;
        case 7: return 10;
        case 8: {
          if (Build.VERSION.SDK_INT >= 21) {
            return 17;
          } else {
            return 15;
          }
        }
      }
    } else if (panel == 1) {
      switch (index) {
        case 1: {
          if (Build.VERSION.SDK_INT > 14) {
              return 21;
          } else {
              return 9;
          }
        }
        case 3: {
          // The root check may throw. A failure is logged and treated like a non-rooted device, so
          // only a positive root result gives 11.
          try {
            if (RootChecker.isRooted()) {
              return 11;
            } else {
              return 13;
            }
          } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("MainPanelLogic", e);
            return 13;
          }
        }
        case 5: return 20;
        case 7: return 10;
        case 8: return 13;
      }
    } else if (panel == 2) {
      return 200;
    }
    return 0;
  }
  
  /**
   * Writes one slot, using item.type as the slot and item.order as the id. This is the same
   * pairing getPanelItems builds, so an entry read there can be edited and saved back.
   */
  public final synchronized void savePanelItem(int panel, ItemInfo item) {
    PrefUtils.putInt("main_panel_" + panel + "_" + item.type, item.order);
  }

  /**
   * Overwrites all 27 slot keys, nine for each of panels 0 to 2, with resolvePanelId values, which
   * discards any user choice.
   */
  public static void resetPanelDefaults(Context context) {
    for (int index = 0; index < 9; index++) {
      int defaultId = resolvePanelId(context, 0, index);
      PrefUtils.putInt("main_panel_0_" + index, defaultId);
      defaultId = resolvePanelId(context, 1, index);
      PrefUtils.putInt("main_panel_1_" + index, defaultId);
      defaultId = resolvePanelId(context, 2, index);
      PrefUtils.putInt("main_panel_2_" + index, defaultId);
    }
  }

  /**
   * Rewrites a stored 11 in panel 1 slot 3 to 13. The fallback is the current default, so on a
   * rooted device with nothing stored the read yields 11 and 13 is written.
   */
  public static void fixLegacyPanelId() {
    int itemid = PrefUtils.getInt("main_panel_1_3", getDefaultPanelId(1, 3));
    if (itemid == 0x0b) {
      PrefUtils.putInt("main_panel_1_3", 0x0d);
    }
  }

  /**
   * Saves the chosen app for a part and caches its icon. For example, package com.a, activity Main
   * and part p store "com.a_easytouch_Main_easytouch_p".
   */
  public static void savePanelShortcut(Context context, String part, String packagename, String activityname) {

    String key = "mainpanel_pkgname_acname_" + part;

    // A null or empty activity name is stored as "xx"; string concatenation would otherwise write
    // the text "null".
    if (activityname == null || activityname == "" || activityname.equals(""))
      activityname = "xx";

    // An empty package clears the slot: the key becomes an empty string and the part's cached icon
    // file is deleted.
    if (packagename == null || packagename == "" || packagename.equals("")) {
      PrefUtils.putString(key, "");
      MediaCache.deleteShortcutFile(context, part);
    } else {
      // This entry is stored as a string only, with no PackageManager lookup or icon caching.
      if (packagename.equals("appRecommend")) {

        PrefUtils.putString(key,
            packagename + "_easytouch_" + activityname
                + "_easytouch_" + part);
      } else {
        PrefUtils.putString(key,
            packagename + "_easytouch_" + activityname
                + "_easytouch_" + part);
        // The string is already saved at this point. If the activity is not found, the exception
        // is logged and the slot keeps its string with no cached icon.
        PackageManager pManager = context.getApplicationContext().getPackageManager();
        ActivityInfo info = null;
        try {
          info = pManager.getActivityInfo(new ComponentName(
              packagename, activityname), 0);
          if (info != null) {
            MediaCache.saveDrawable(context, info.loadIcon(pManager), part);
          }
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          Logger.logException("MainPanelLogic", e);
        }
      }

    }
  }

  /**
   * Returns the stored shortcut string for a part. A value that already contains "_easytouch_", or
   * that has no underscore at all (including the empty default), is returned unchanged.
   */
  public static String loadPanelAppInfo(Context context, String part) {
    Drawable drawable = null;

    new ArrayList<String>();
    String key = "mainpanel_pkgname_acname_" + part;
    String value = PrefUtils.getString(key, "");
    // Old "package_activity" values are migrated to the "_easytouch_" format
    if (!value.contains("_easytouch_") && value.contains("_")) {
      // Old values are split on every underscore, and the first two pieces become package and
      // activity. For example, "com.a_Main" with part p is rewritten and returned as
      // "com.a_easytouch_Main_easytouch_p".
      String[] attrs = value.split("_");
      String packagename = attrs[0];
      String activityname = attrs[1];
      if (packagename.equals("appRecommend")) {
        PrefUtils.putString(key,
            packagename + "_easytouch_" + activityname
                + "_easytouch_" + part);
        return packagename + "_easytouch_" + activityname
            + "_easytouch_" + part;
      } else {
        PackageManager pManager = context
            .getApplicationContext().getPackageManager();
        ActivityInfo info = null;
        try {
          info = pManager.getActivityInfo(
              new ComponentName(packagename, activityname), 0);
          drawable = info.loadIcon(pManager);
          PrefUtils.putString(key,
              packagename + "_easytouch_" + activityname
                  + "_easytouch_" + part);
          MediaCache.saveDrawable(context, drawable, part);

          return packagename + "_easytouch_" + activityname
              + "_easytouch_" + part;
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
          Logger.logException("MainPanelLogic", e);
        }
      }
      // Reached only after a failed component lookup: the preference keeps its old value and the
      // caller receives null.
      value = null;
    }
    return value;
  }

  /**
   * Stores an intent shortcut as "<intentkey>_easytouch_<nickname>_easytouch_<part>" and caches
   * the bitmap. Any cached file for the part is deleted first, so an empty intent key leaves the
   * slot with neither a string nor an image.
   */
  public static void savePanelIntent(Context context, String part, String intentkey, String nickname, Bitmap bitmap) {

    String key = "mainpanel_intent_name_" + part;

    new StringBuilder().append(key).append("-----").append(nickname).append("----").append(intentkey);

    if (nickname == null || nickname == "" || nickname.equals(""))
      PrefUtils.putString(key, "");

    MediaCache.deleteShortcutFile(context, part);
    if (intentkey == null || intentkey == "" || intentkey.equals("")) {
      PrefUtils.putString(key, "");
      MediaCache.deleteShortcutFile(context, part);
    } else {
      PrefUtils.putString(key, intentkey + "_easytouch_" + nickname
              + "_easytouch_" + part);
      MediaCache.saveShortcutBitmap(context, bitmap, part);

    }
  }

  /**
   * Converts old-format intent values only in the returned string and never writes them back. For
   * example, "a_b" with part p returns "a_easytouch_b_easytouch_p".
   */
  public static String loadPanelIntentName(String part) {

    String key = "mainpanel_intent_name_" + part;
    String value = PrefUtils.getString(key, "");
    if (value.contains("_easytouch_")) {

    } else if (value.contains("_")) {

      String[] attrs = value.split("_");
      String intent = attrs[0];
      String intentname = attrs[1];

      return intent + "_easytouch_" + intentname
          + "_easytouch_" + part;
    }
    return value;
  }

  /**
   * For each slot whose id is 1, copies the global favourites favor_1..favor_8 and their activity
   * names into "favor_<panel>_<slot>_<n>" keys. Only position 1 has special defaults; positions 2
   * to 8 copy the global value, which is empty when unset.
   */
  public static void resetFavorPanels(Context context, int panel) {
    ArrayList<ItemInfo> infos = getPanelItems(context, panel);
    for (ItemInfo info : infos) {
      if (info.order == 1) {
        for (int index = 1; index <= 8; index++) {
          String key = "favor_" + panel + "_" + info.type + "_" + index;
          String acnameKey = "favor_acname_" + panel + "_" + info.type + "_"
              + index;

          if (index == 1) {
            String value = null;
            String acnameValue = null;
            // After an upgrade, position 1 becomes "recommend_pn" with an empty activity name
            // while the recommend button is visible, and any global favourite is ignored.
            if (DeviceSettings.isUpdateFromOldVersion(context)) {
              // 从老版本升级上来的
              if (DeviceSettings.getInstance().isRecommendButtonVisible()) {
                value = "recommend_pn";
                acnameValue = "";
              } else {
                value = PrefUtils.getString("favor_" + index, "");
                acnameValue = PrefUtils.getString(
                  "favor_acname_" + index, "");
              }
            } else {
              // 默认给推荐
              value = PrefUtils.getString("favor_" + index, "recommend_pn");
              acnameValue = PrefUtils.getString(
                "favor_acname_" + index, "");
            }
            PrefUtils.putString(key, value);
            PrefUtils.putString(acnameKey, acnameValue);
          } else {
            String value = PrefUtils.getString("favor_"
                + index, "");
            String acnameValue = PrefUtils.getString(
                    "favor_acname_" + index, "");
            PrefUtils.putString(key, value);
            PrefUtils.putString(acnameKey, acnameValue);
          }
        }
      }
    }
  }

  /**
   * For each slot whose id is 10, copies settings 1..8 into "setting_<panel>_<slot>_<n>", and an
   * unset setting n defaults to n. For example, panel 0 slot 7, whose default id is 10, with no
   * setting_3 stored gets setting_0_7_3 = 3.
   */
  public static void resetSettingPanels(Context context, int panel) {
    ArrayList<ItemInfo> infos = getPanelItems(context, panel);
    for (ItemInfo info : infos) {
      if (info.order == 10) {
        for (int index = 1; index <= 8; index++) {
          int value = PrefUtils.getInt("setting_" + index, index);
          PrefUtils.putInt("setting_" + panel
                  + "_" + info.type + "_" + index, value);
        }
      }
    }
  }

  /**
   * Collects contact ids from slots with id 200, in panel order 0, 1, 2 and then slot order,
   * keeping only ids of 0 or more. A contact slot with an empty record is reset: its id becomes 0
   * and a placeholder with id -1 is saved, so later scans skip it.
   */
  public static ArrayList<Integer> getContactIds(Context context) {
    ArrayList<Integer> contactIds = new ArrayList<Integer>();
    ArrayList<ItemInfo> infos = getPanelItems(context, 0);
    for (ItemInfo info : infos) {
      if (info.order == 200) {
        String contact = QuickActions.getInstance().getContactPanelItem(0, info.type);
        if (!TextUtils.isEmpty(contact)) {
          // The id is the text before the first "_etcontact_"; a record without that separator is
          // parsed whole.
          Integer contactId = Integer.valueOf(contact.split("_etcontact_")[0]);
          if (contactId >= 0) {
            contactIds.add(contactId);
          }
        } else {
          // 默认值
          PrefUtils.putInt("main_panel_0_" + info.type, 0);
          QuickActions.getInstance().saveContactPanelItem(0, info.type, -1, "", 0);
        }
      }
    }
    infos = getPanelItems(context, 1);
    for (ItemInfo info : infos) {
      if (info.order == 200) {
        String contact = QuickActions.getInstance().getContactPanelItem(1, info.type);
        if (!TextUtils.isEmpty(contact)) {
          Integer contactId = Integer.valueOf(contact.split("_etcontact_")[0]);
          if (contactId >= 0) {
            contactIds.add(contactId);
          }
        } else {
          // 默认值
          PrefUtils.putInt("main_panel_1_" + info.type, 0);
          QuickActions.getInstance().saveContactPanelItem(1, info.type, -1, "", 0);
        }
      }
    }
    infos = getPanelItems(context, 2);
    for (ItemInfo info : infos) {
      if (info.order == 200) {
        String contact = QuickActions.getInstance().getContactPanelItem(2, info.type);
        if (!TextUtils.isEmpty(contact)) {
          Integer contactId = Integer.valueOf(contact.split("_etcontact_")[0]);
          if (contactId >= 0) {
            contactIds.add(contactId);
          }
        } else {
          // 默认值
          PrefUtils.putInt("main_panel_2_" + info.type, 0);
          QuickActions.getInstance().saveContactPanelItem(2, info.type, -1, "", 0);
        }
      }
    }
    return contactIds;
  }

  /**
   * Walks the slots the same way as getContactIds but returns one PanelRect per valid contact:
   * width holds the contact id, height the record version, x the panel and y the slot. For
   * example, "5_etcontact_n_etcontact_k_etcontact_2" in panel 1 slot 4 gives width 5, height 2, x
   * 1, y 4.
   */
  public final synchronized ArrayList<PanelRect> getAllPanelContacts(Context context) {
    ArrayList<PanelRect> contactsData = new ArrayList<>();
    ArrayList<ItemInfo> panel2Items = getPanelItems(context, 0);
    for (ItemInfo item : panel2Items) {
      if (item.order == 200) {
        String strContactData = QuickActions.getInstance().getContactPanelItem(0, item.type);
        if (!TextUtils.isEmpty(strContactData)) {
          PanelRect panelRect = new PanelRect();

          String[] strs = strContactData.split("_etcontact_");
          Integer contactId = Integer.valueOf(strs[0]);
          if (contactId >= 0) {
            panelRect.width = contactId;
            new StringBuilder("getAllPanelContactData PANEL_MAIN contactId = ").append(contactId);
            Integer version = 0;
            // Only a four-field record carries a version. Any other length counts as version 0,
            // and the record is saved again with its id, its second field and version 0.
            if (strs.length == 4) {
              version = Integer.valueOf(strs[3]);
            } else {
              QuickActions.getInstance().saveContactPanelItem(0, item.type, contactId, strs[1], 0);
            }
            panelRect.height = version;
            new StringBuilder("getAllPanelContactData PANEL_MAIN strs.length = ").append(strs.length)
                .append(",version = ").append(version);
            panelRect.x = 0;
            panelRect.y = item.type;
            contactsData.add(panelRect);
          }
        } else {
          // An empty record gets the same reset as in getContactIds, so the slot drops out of
          // later contact scans.
          PrefUtils.putInt("main_panel_0_" + item.type, 0);

          QuickActions.getInstance().saveContactPanelItem(0, item.type, -1, "", 0);
        }
      }
    }
    ArrayList<ItemInfo> panel4Items = getPanelItems(context, 1);
    for (ItemInfo item : panel4Items) {
      if (item.order == 200) {
        String strContactData = QuickActions.getInstance().getContactPanelItem(1, item.type);
        if (!TextUtils.isEmpty(strContactData)) {
          PanelRect panelRect = new PanelRect();

          String[] strs = strContactData.split("_etcontact_");
          Integer contactId = Integer.valueOf(strs[0]);
          if (contactId >= 0) {
            panelRect.width = contactId;
            new StringBuilder("getAllPanelContactData PANEL_SECOND contactId = ").append(contactId);
            Integer version = 0;
            if (strs.length == 4) {
              version = Integer.valueOf(strs[3]);
            } else {
              QuickActions.getInstance().saveContactPanelItem(1, item.type, contactId, strs[1], 0);
            }
            panelRect.height = version;
            new StringBuilder("getAllPanelContactData PANEL_SECOND strs.length = ").append(strs.length)
                .append(",version = ").append(version);
            panelRect.x = 1;
            panelRect.y = item.type;
            contactsData.add(panelRect);
          }
        } else {
          PrefUtils.putInt("main_panel_1_" + item.type, 0);

          QuickActions.getInstance().saveContactPanelItem(1, item.type, -1, "", 0);
        }
      }
    }
    ArrayList<ItemInfo> panel5Items = getPanelItems(context, 2);
    for (ItemInfo item : panel5Items) {
      if (item.order == 200) {
        String strContactData = QuickActions.getInstance().getContactPanelItem(2, item.type);
        if (!TextUtils.isEmpty(strContactData)) {
          PanelRect panelRect = new PanelRect();

        String[] strs = strContactData.split("_etcontact_");
        Integer contactId = Integer.valueOf(strs[0]);
        if (contactId >= 0) {
          panelRect.width = contactId;
          new StringBuilder("getAllPanelContactData PANEL_CONTACT contactId = ").append(contactId);
          Integer version = 0;
          // Panel 2 follows the same version rule, and its entries are marked with x = 2.
          if (strs.length == 4) {
            version = Integer.valueOf(strs[3]);
          } else {
            QuickActions.getInstance().saveContactPanelItem(2, item.type, contactId, strs[1], 0);
          }
          panelRect.height = version;
          new StringBuilder("getAllPanelContactData PANEL_CONTACT strs.length = ").append(strs.length)
              .append(",version = ").append(version);
          panelRect.x = 2;
          panelRect.y = item.type;
          contactsData.add(panelRect);
        }
      } else {
        PrefUtils.putInt("main_panel_2_" + item.type, 0);

        QuickActions.getInstance().saveContactPanelItem(2, item.type, -1, "", 0);
      }
    }
  }
    return contactsData;
  }

}
