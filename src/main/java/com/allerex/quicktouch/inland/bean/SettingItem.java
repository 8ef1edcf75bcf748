package com.allerex.quicktouch.inland.bean;

import com.allerex.quicktouch.inland.R;

/**
 * One toggle slot of the settings panel: id/settingId is the slot or kind, type/value the kind
 * stored for it (1 brightness, 2 volume, 3 rotation, 4 bluetooth, 5 mobile data, 6 wifi, 7 gps,
 * 8 ringer, 9 airplane, 10 screen light, 11 sync, 12 volume up, 13 volume down).
 */
public final class SettingItem implements java.io.Serializable {
    public static final int[] SETTING_IDS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13};
    public static final int[] ICONS = {R.drawable.ic_screen_lightness, R.drawable.ic_volume_up,
            R.drawable.ic_auto_orientation_on, R.drawable.ic_bluetooth_on, R.drawable.ic_mobile_network_on,
            R.drawable.ic_wifi_on, R.drawable.ic_gps_on, R.drawable.ic_ringer_normal,
            R.drawable.ic_airplane_mode_on, R.drawable.ic_screen_light, R.drawable.ic_sync_on,
            R.drawable.ic_volume_add, R.drawable.ic_volume_minus};

    public int id;
    public int settingId;
    public int type;
    public int value;
    public int icon;
}
