/*
 * Collects the app's device toggles and stored user choices behind one mostly static helper:
 * Wi-Fi, mobile data, GPS, Bluetooth, ringer, torch, rotation, brightness, timeout, airplane mode
 * and sync are read or changed through system services, Settings tables or reflection, and
 * failures are logged rather than thrown. Launchers the user hides live in a small SQLite table
 * that each call opens and closes itself. Panel slots, click actions, screenshot paths and guide
 * or first-run flags are plain key/value pairs, mostly through PrefUtils and partly through
 * several named SharedPreferences files. The only instance state is the camera held open while the
 * torch is on, so setFlashEnabled(true), isFlashOn and setFlashEnabled(false) only work together
 * when called on the object from getInstance.
 */
package com.allerex.quicktouch.inland.actions;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.root.shell.RootManager;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.PanelAction;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.allerex.quicktouch.inland.cache.AppConfig;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.calbevex.easytouch.ScreenBrightUpdateActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Almost every member is static and needs only a Context; the torch methods are the exception and
 * rely on the camera kept in the shared instance between calls.
 */
public class DeviceSettings {
    private static final String TAG = DeviceSettings.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that, so the torch state below is
     * shared by every caller.
     */
    private static DeviceSettings sInstance;

    /**
     * Holds the opened camera from a successful torch-on call until torch-off or a failed torch-on
     * releases it; null means no camera is held.
     */
    private Camera sCamera;
    /**
     * Last flash mode read by isFlashOn; other methods do not read it.
     */
    private String sFlashMode;

    /**
     * Lazy creation with a plain null check, done without any locking.
     */
    public static DeviceSettings getInstance() {
        if (sInstance == null)
            sInstance = new DeviceSettings();
        return sInstance;
    }

    private DeviceSettings() {
    }


    /**
     * Returns one ComponentName per stored row, in the order the query gives them, and keeps
     * duplicate rows because addHiddenAppLauncher never checks for an existing entry. Any failure,
     * including a missing table or column, is logged and yields whatever was collected so far, so
     * callers get an empty list rather than an exception.
     */
    public static ArrayList<ComponentName> getHiddenAppLaunchers(Context context) {
        ArrayList<ComponentName> hiddenApps = new ArrayList<ComponentName>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // A new helper is made for each call; the database is opened here and closed in the
            // finally block, so no connection outlives the method.
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getReadableDatabase();
            // Reads all columns of all rows with no filter or ordering.
            cursor = db.query("t_hide_app_launcher", null, null, null, null, null, null);
            // If a column name is missing, getColumnIndex gives -1 and the getString calls below
            // throw, which the catch turns into a partial result.
            final int columnPackageName = cursor.getColumnIndex("package_name");
            final int columnClassName = cursor.getColumnIndex("component_name");
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(columnPackageName);
                String className = cursor.getString(columnClassName);
                hiddenApps.add(new ComponentName(packageName, className));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } finally {
            // Both the database and the cursor are closed on success and on failure; each null
            // check covers a failure before that object was created.
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return hiddenApps;
    }

    /**
     * Appends one row for the component without looking for an existing one, so adding the same
     * launcher twice stores it twice. Errors are logged and swallowed, so the caller gets no sign
     * that the write failed.
     */
    public static void addHiddenAppLauncher(Context context, ComponentName componentName) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("package_name", componentName.getPackageName());
            values.put("component_name", componentName.getClassName());
            // SQLiteDatabase.insert reports a failed insert by returning -1 instead of throwing,
            // and that return value is discarded here.
            db.insert("t_hide_app_launcher", "", values);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }


    /**
     * Deletes by both package and class name together, so every duplicate row for that component
     * goes at once, and a component that was never stored deletes nothing without error.
     */
    public static void removeHiddenAppLauncher(Context context, ComponentName componentName) {
        SQLiteDatabase db = null;
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context);
            db = databaseHelper.getWritableDatabase();
            // The names are bound as arguments rather than joined into the SQL text, so quotes or
            // other characters in a package or class name cannot change the statement.
            db.delete("t_hide_app_launcher", "package_name=? and component_name=?", new String[]{componentName.getPackageName(), componentName.getClassName()});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Owns the database file and its one table; the three hidden-launcher methods above are its
     * only users in this class.
     */
    public static final class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context) {
            // Database file name and schema version 1; SQLiteOpenHelper compares the version with
            // the one stored in the file to pick between onCreate and onUpgrade.
            super(context, "easytouch.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, on the first getReadableDatabase
            // or getWritableDatabase call.
            createHiddenApp(db);
        }



        /**
         * Builds the CREATE statement piece by piece; IF NOT EXISTS makes it harmless if the table
         * is already there.
         */
        private void createHiddenApp(SQLiteDatabase db) {
            StringBuilder b = new StringBuilder();
            b.append("CREATE");
            b.append(" TABLE ");
            b.append("IF NOT EXISTS ");
            b.append("t_hide_app_launcher");
            b.append(" (");
            // The _id key is generated by SQLite; the code only reads and writes the two text
            // columns.
            b.append("_id INTEGER PRIMARY KEY AUTOINCREMENT");
            b.append(", ");
            b.append("package_name TEXT");
            b.append(", ");
            b.append("component_name TEXT");
            b.append(")");
            db.execSQL(b.toString());
        }

        /**
         * With the version fixed at 1 above, the shown code never reaches this method; a schema
         * change would only come through here together with a higher version number.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Kills the background processes of non-system applications.
     *
     * @return the amount of memory freed.
     */
    public static long freeMemory(Context context) {
        // Kills background processes of installed non-system apps other than this one, waits
        // briefly, and returns the change in available memory as measured by DeviceUtils.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // Measured before any kill so the return value is a before/after difference.
        long freeBefore = DeviceUtils.getAvailableMemory(context);
        List<RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();

        if (appProcesses != null && appProcesses.size() > 0) {
            for (RunningAppProcessInfo appProcess : appProcesses) {
                ApplicationInfo appInfo = null;
                try {
                    // The process name is used as a package name; a process whose name is not a
                    // package name, such as one with a ":suffix", throws NameNotFoundException and
                    // is skipped by the catch.
                    appInfo = pm.getApplicationInfo(appProcess.processName, 0);
                    // System apps are left alone by the FLAG_SYSTEM test, and this app's own
                    // package is skipped so it does not kill itself.
                    if (appInfo != null && ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                        if (!context.getPackageName().equals(appInfo.packageName)) {
                            // killBackgroundProcesses needs the KILL_BACKGROUND_PROCESSES
                            // permission and only affects processes the system deems safe to kill.
                            am.killBackgroundProcesses(appProcess.processName);
                        }
                    }
                } catch (NameNotFoundException e) {
                    Logger.logException(TAG, e);
                    continue;
                }
            }
        }
        try {
            // Gives the system half a second to reclaim memory before measuring again; this blocks
            // the calling thread, so it should not run on the UI thread.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        // Can be zero or negative, since other apps may allocate memory during the wait; for
        // example 900 MB before and 880 MB after returns a negative 20 MB worth of units.
        return DeviceUtils.getAvailableMemory(context) - freeBefore;
    }


    // 2.Wifi的启用/停用/状态切换
    public static boolean isWifiEnabled2(Context context) {
        // Reads the Wi-Fi radio state directly from WifiManager with no extra checks.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.isWifiEnabled();
    }


    /**
     * The boolean that setWifiEnabled returns is ignored, so callers cannot tell whether the
     * change was accepted.
     */
    public static void setWifiEnabled2(Context context, boolean enabled) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(enabled);
    }

    /**
     * Returns the connected network's name, or the generic Wi-Fi label string when there is no
     * manager, no SSID, no Wi-Fi connection, or the name cannot be trimmed.
     */
    public static String getWifiSsid(Context context) {
        String ssid;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            ssid = context.getResources().getString(R.string.wifi);
        } else {
            WifiInfo wi = wm.getConnectionInfo();
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Connection state comes from ConnectivityManager, because WifiInfo may still report
            // an SSID while Wi-Fi is not actually connected.
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wi == null || TextUtils.isEmpty(wi.getSSID())) {
                ssid = context.getResources().getString(R.string.wifi);
            } else if (networkInfo == null || !networkInfo.isConnected()) {
                ssid = context.getResources().getString(R.string.wifi);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ssid = wi.getSSID() == null ? "" : wi.getSSID();

            } else {
                try {
                    // strip the surrounding quotes
                    ssid = wi.getSSID() == null ? "" : wi.getSSID().substring(1, wi.getSSID().length() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    ssid = context.getResources().getString(R.string.wifi);
                }
            }
        }
        return ssid;
    }


    /**
     * Returns false only when the SIM state is absent or unknown; any other state counts as ready,
     * and a failure to query leaves the default of true.
     */
    public static boolean isSimReady(Context context) {
        boolean result = true;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = telephony.getSimState() == TelephonyManager.SIM_STATE_ABSENT || telephony.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN ? false : true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return result;
    }


    /**
     * Switches mobile data by calling the hidden ConnectivityManager.setMobileDataEnabled through
     * reflection. Returns false without trying when airplane mode is on or no SIM is ready, and
     * true only when the reflective call completes without throwing.
     */
    public static boolean setMobileDataEnabled(Context context, boolean enabled) {
        boolean success = false;
        if (isAirplaneModeOn(context)) {
            return success;
        }
        // The SIM check runs after the airplane check, so both must pass before any reflection is
        // attempted.
        boolean mobileAvailable = isSimReady(context);
        if (!mobileAvailable) {
            return success;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Class<?>[] argTypes = new Class[] { Boolean.TYPE };
        try {
            // Looks up the method taking a primitive boolean; where the platform lacks it,
            // NoSuchMethodException is logged and false is returned.
            Method setMobileDataEnabledMethod = ConnectivityManager.class.getMethod("setMobileDataEnabled", argTypes);
            setMobileDataEnabledMethod.invoke(connectivityManager, enabled);
            success = true;
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }

        return success;
    }

    /**
     * Reads the hidden getMobileDataEnabled through reflection, with the same airplane and SIM
     * prerequisites as the setter, and false as the result of every failure except a missing
     * method.
     */
    public static boolean isMobileDataEnabled(Context context) {
        boolean enabled = false;
        if (isAirplaneModeOn(context)) {
            return enabled;
        }
        boolean mobileAvailable = isSimReady(context);
        if (!mobileAvailable) {
            return enabled;
        }

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            Method getMobileDataEnabledMethod = ConnectivityManager.class.getMethod("getMobileDataEnabled");
            // The reflective result is unboxed straight into the return value; a null result would
            // throw inside this try and is not one of the caught types.
            return (Boolean) getMobileDataEnabledMethod.invoke(cm);
        } catch (SecurityException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);

        } catch (NoSuchMethodException e) {
            // When the hidden method does not exist, falls back to scanning all networks and
            // reports true only if a mobile network is currently connected, which reflects a live
            // connection rather than the data switch itself.
            e.printStackTrace();
            if (cm != null) {
                NetworkInfo[] infos = cm.getAllNetworkInfo();
                if (infos != null) {
                    for (NetworkInfo ni : infos) {
                        if (ni.getType() == ConnectivityManager.TYPE_MOBILE && ni.isConnected())
                            return true;
                    }
                }
            }
            Logger.logException(TAG, e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return enabled;
    }

    /**
     * Decides whether root-based actions can be offered: API 10 and older always count as
     * available; newer releases need the settings binary file to exist and either RootManager or
     * RootChecker to report root.
     */
    public static boolean isRootAvailable() {
        if (Build.VERSION.SDK_INT <= 10) {
            return true;
        }
        String filePath = "/system/bin/settings";
        File settingsFile = new File(filePath);
        // The file test runs first, so the root checks are skipped on devices without that binary.
        return settingsFile.exists() && (RootManager.getInstance().isRooted() || RootChecker.check());
    }

    /**
     * Tries to turn the GPS provider on or off through Settings.Secure; if that throws, falls back
     * to LocationManager.setTestProviderEnabled. Returns true when either call finishes without an
     * exception.
     */
    public static boolean setGpsEnabled(Context context, boolean enabled) {
        boolean success = false;
        try {
            String locatoinMode = Secure.getString(context.getContentResolver(),
                    Secure.LOCATION_PROVIDERS_ALLOWED);
            // This call writes the secure location provider setting, which normal apps usually
            // cannot do, so on such devices control passes to the catch block.
            Secure.setLocationProviderEnabled(context.getContentResolver(),
                    LocationManager.GPS_PROVIDER, enabled);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            try {

                // The fallback acts on the test provider and only succeeds if a test provider for
                // GPS exists; both exceptions are logged when it also fails.
                LocationManager servivceManager = (LocationManager) context
                        .getSystemService(Context.LOCATION_SERVICE);
                servivceManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
                success = true;
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.logException(TAG, e1);
                Logger.logException(TAG, e);
            }
        }

        return success;
    }

    /**
     * Any exception from the location service, including a security failure, yields false.
     */
    public static boolean isGpsEnabled(Context context) {
        boolean gps = false;
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        try {
            gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return gps;
    }

    /**
     * Returns false on devices without a Bluetooth adapter.
     */
    public static boolean isBluetoothEnabled() {
        boolean enabled = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            enabled = adapter.isEnabled();
        }
        return enabled;
    }

    /**
     * enable and disable only start the change and return whether it was accepted; a missing
     * adapter returns false.
     */
    public static boolean setBluetoothEnabled(boolean enabled) {
        boolean success = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            success = enabled ? adapter.enable() : adapter.disable();
        }
        return success;
    }

    /**
     * Reports the current ringer mode as an AudioManager RINGER_MODE constant.
     */
    public static int getRingerMode2(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getRingerMode();
    }

    /**
     * Sets the ringer mode and then aligns the vibrate settings with it; any failure, such as a
     * missing permission to write system settings, is logged and the call returns normally.
     */
    public static void setRingerMode(Context context, int mode) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            audioManager.setRingerMode(mode);
            // On devices whose brand contains the checked string, only the vibrate_in_silent
            // system key is written, with no AudioManager vibrate settings.
            if (Build.BRAND.contains("Xiaomi")) {
                // 1 is the value of AudioManager.RINGER_MODE_VIBRATE, so vibrate mode turns
                // vibrate_in_silent on and every other mode turns it off.
                if (mode == 1) {
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", 1);
                } else {
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", 0);
                }
            } else {
                // On other devices silent turns vibration off for ringer and notifications and
                // writes 0 to the three vibrate keys; vibrate turns all of them on; normal only
                // writes 0 to the keys.
                if (mode == AudioManager.RINGER_MODE_SILENT) {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_OFF);
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_OFF);

                    Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", 0);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_normal", 0);
                } else if (mode == AudioManager.RINGER_MODE_VIBRATE) {
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER,
                            AudioManager.VIBRATE_SETTING_ON);
                    audioManager.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION,
                            AudioManager.VIBRATE_SETTING_ON);

                    Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 1);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", 1);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_normal", 1);
                } else {
                    Settings.System.putInt(context.getContentResolver(), "vibrate_when_ringing", 0);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_silent", 0);
                    Settings.System.putInt(context.getContentResolver(), "vibrate_in_normal", 0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
    }


    /**
     * Reports true only while this instance holds a camera whose flash mode reads as torch; with
     * no camera held, for example after torch-off released it, the answer is false.
     */
    public final boolean isFlashOn() {
        try {
            if (sCamera != null) {
                // Reads the mode from the camera each time instead of trusting a cached value, and
                // stores it in the field.
                sFlashMode = sCamera.getParameters().getFlashMode();
                if (sFlashMode != null && sFlashMode.equals("torch")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Scans the system's feature list for the camera flash feature; the constant is on the left of
     * equals, so entries whose name is null, as for the OpenGL ES version entry, cause no
     * exception.
     */
    public static boolean hasFlashFeature(Context context) {
        boolean flashFeature = false;
        FeatureInfo[] features = context.getPackageManager().getSystemAvailableFeatures();
        for (FeatureInfo feature : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(feature.name)) {
                flashFeature = true;
                break;
            }
        }
        return flashFeature;

    }

    /**
     * Turns the torch on or off through the old Camera API, keeping the camera open in the
     * instance while lit. Returns false with no flash feature or no camera, true after a completed
     * change, and rethrows open, parameter or preview errors to the caller.
     */
    public final boolean setFlashEnabled(Context context, boolean enabled) throws Exception {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return false;
        }

        // Opens the camera only when none is held, so a second torch-on call reuses the camera
        // already held.
        if (sCamera == null) {
            try {
                sCamera = Camera.open();
            } catch (Exception e) {
                e.printStackTrace();
                sCamera = null;
                Logger.logException(TAG, e);
                // The exception is rethrown after clearing the field, so the caller must handle
                // it; nothing stays held.
                throw e;
            }
        }

        if (sCamera == null) {
            return false;
        }

        // Torch mode is set first; startPreview then keeps the light on on devices that only light
        // the flash while a preview runs.
        if (enabled) {
            try {
                Camera.Parameters parameters = sCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                sCamera.setParameters(parameters);
                // Stops any running autofocus before preview starts.
                sCamera.cancelAutoFocus();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // On API 11 and above the preview is sent to an off-screen texture, because a
                    // preview needs a target even when nothing is shown.
                    SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
                    sCamera.setPreviewTexture(mPreviewTexture);
                }
                sCamera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
                // A failure while lighting releases the camera and clears the field before
                // rethrowing, so the next call opens it afresh.
                sCamera.release();
                sCamera = null;
                throw e;
            }
        } else {
            try {
                Camera.Parameters parameters = sCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                sCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logException(TAG, e);
                // If switching the flash off fails, the exception is rethrown before the release
                // below, so the camera stays held in the field.
                throw e;
            }
            // Stopping the preview and releasing the camera frees it for other apps; clearing the
            // field makes isFlashOn report false afterwards.
            sCamera.setPreviewCallback(null);
            sCamera.stopPreview();

            sCamera.release();
            sCamera = null;
        }

        return true;

    }

    /**
     * True only when the accelerometer rotation setting reads exactly 1; a missing setting or any
     * other error gives false.
     */
    public static boolean isAutoRotateEnabled(Context context) {
        try {
            if (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1) {
                return true;
            }
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes 1 or 0; writing system settings needs the WRITE_SETTINGS permission, and a refusal is
     * caught and logged.
     */
    public static void setAutoRotateEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
    }

    /**
     * True only for the automatic brightness mode; a missing setting gives false.
     */
    public static boolean isAutoBrightnessEnabled(Context context) {
        boolean enabled = false;
        try {
            int brightnessMode = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
            enabled = brightnessMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return enabled;
    }

    /**
     * Only the Throwable branch logs; an Exception is printed and otherwise ignored, and the
     * method returns normally in both cases.
     */
    public static void setAutoBrightnessEnabled(Context context, boolean enabled) {
        try {
            Settings.System.putInt(
                    context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    enabled ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
                            : Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logException(TAG, new Exception(e));
        }
    }

    /**
     * Returns the stored system brightness, usually from 0 to 255, or 0 when it cannot be read.
     */
    public static int getScreenBrightness(Context context) {
        int brightness = 0;
        try {
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return brightness;
    }

    /**
     * Writes the system brightness, checks it stuck, and then opens ScreenBrightUpdateActivity,
     * except on one listed model, so the new value can take effect on screen.
     */
    public static void setScreenBrightness(Context context, int brightness) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // The first branch is empty; only the one listed model, or a brand match when
        // VendorSettingsHelper reports the newer vendor version, goes to the else branch.
        if (!"H30-T00".equals(Build.MODEL)
                && !(brand != null && brand.contains("Xiaomi") && VendorSettingsHelper
                        .isMiuiV6OrLater())) {

        } else {
            // On those devices small values snap to zero: 8 becomes 0, while 10 becomes 0 and 11
            // is written unchanged.
            if (brightness <= 10) {
                brightness = 0;
            }
        }
        // write the value, then check it twice more and rewrite it if it did not stick
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            // notifyChange lets observers registered on the brightness URI learn of the new value.
            Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            resolver.notifyChange(uri, null);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                ContentResolver resolver = context.getContentResolver();
                // The read uses a default of 0, so a missing setting with a requested brightness
                // of 0 counts as already correct and is not rewritten.
                if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) != brightness) {
                    Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                    Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                    resolver.notifyChange(uri, null);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                try {
                    ContentResolver resolver = context.getContentResolver();
                    if (Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, 0) != brightness) {
                        Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
                        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                        resolver.notifyChange(uri, null);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        // The model is trimmed and compared ignoring case; FLAG_ACTIVITY_NEW_TASK is required
        // because the context may be a service rather than an activity.
        if (!model.trim().equalsIgnoreCase("HTC7088")) {
            Intent i = new Intent(context, ScreenBrightUpdateActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * The value is in milliseconds, so 30000 means thirty seconds; write failures are logged only.
     */
    public static void setScreenOffTimeout(Context context, int millseconds) {
        try {
            Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
                    millseconds);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
    }

    public static int getScreenOffTimeout(Context context) {
        // -1 is returned when the setting does not exist, which callers must treat as unknown
        // rather than a timeout.
        int timeout = -1;
        try {
            timeout = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (SettingNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return timeout;

    }

    /**
     * Reads the airplane key with a default of 0, so a missing value reads as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
    }

    // only supported below android 4.2
    public static boolean setAirplaneMode(Context context, boolean enabling) {
        boolean success = false;
        // 17 is the API level of Android 4.2, from which ordinary apps can no longer change the
        // airplane setting.
        if (Build.VERSION.SDK_INT >= 17)
            return success;
        try {
            Settings.System.putInt(context.getContentResolver(),
                    Settings.Global.AIRPLANE_MODE_ON, enabling ? 1 : 0);

            // After the setting is written, the broadcast with a state extra tells listeners of
            // the new mode; success is set only if both steps run without an exception.
            Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
            intent.putExtra("state", enabling);
            context.sendBroadcast(intent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return success;
    }


    /**
     * Stores one favourite app under a position-based key and caches its icon; a null or empty
     * package clears the slot and deletes the cached icon instead.
     */
    public static void saveFavorAppShortcut(Context context, String position, String pkgName,
                                            String actionName) {
        if (actionName == null) {
            // A null activity name is stored as an empty string so later reads never see null.
            actionName = "";
        }
        // For position "3" the keys are favor_3, favor_acname_3 and favor_icon_3.
        String slotKey = "favor_" + position;
        String acNameKey = "favor_acname_" + position;
        String iconKey = "favor_icon_" + position;
        if (pkgName == null || pkgName == "" || pkgName.equals("")) {
            PrefUtils.putString(slotKey, "");
            PrefUtils.putString(acNameKey, "");
            PrefUtils.putString(iconKey, "");
            MediaCache.deleteShortcutFile(context, iconKey);
            return;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ActivityInfo info = null;

        try {
            // The activity lookup is only used for the icon; when it fails, the error is logged
            // and the slot is still saved below without an icon.
            info = pm.getActivityInfo(new ComponentName(pkgName, actionName), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        PrefUtils.putString(slotKey, pkgName);
        PrefUtils.putString(acNameKey, actionName);
        // The icon preference stores its own key, which is also the name MediaCache saves the
        // drawable under, so readers use it to find the cached file.
        PrefUtils.putString(iconKey, iconKey);
        if (info != null) {
            MediaCache.saveDrawable(context, info.loadIcon(pm), iconKey);
        }
    }

    /**
     * Same as saveFavorAppShortcut but keyed by group, row and slot; for group 1, row 0, slot 2
     * the main key is favor_1_0_2.
     */
    public static void saveFavorSlot(Context context, int groupId, int rowId, int slotId,
                                     String pkgName, String activityClsName) {
        if (activityClsName == null) {
            activityClsName = "";
        }
        String slotKey = "favor_" + groupId + "_" + rowId + "_" + slotId;
        String acNameKey = "favor_acname_" + groupId + "_" + rowId + "_" + slotId;
        String iconKey = "favor_icon_" + groupId + "_" + rowId + "_" + slotId;
        // For group 0, row 0 the older position-only keys for this slot are blanked, so a slot
        // saved by the older method does not reappear alongside the new key.
        if (groupId == 0 && rowId == 0) {
            PrefUtils.putString("favor_" + slotId, "");
            PrefUtils.putString("favor_acname_" + slotId, "");
        }
        // An empty package clears all three keys and the cached icon, and no lookup is done.
        if (pkgName == null || pkgName == "" || pkgName.equals("")) {
            PrefUtils.putString(slotKey, "");
            PrefUtils.putString(acNameKey, "");
            PrefUtils.putString(iconKey, "");
            MediaCache.deleteShortcutFile(context, iconKey);
            return;
        }
        PackageManager pm = context.getApplicationContext().getPackageManager();
        ActivityInfo info = null;

        try {
            info = pm.getActivityInfo(new ComponentName(pkgName, activityClsName), 0);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        PrefUtils.putString(slotKey, pkgName);
        PrefUtils.putString(acNameKey, activityClsName);
        PrefUtils.putString(iconKey, iconKey);
        if (info != null) {
            MediaCache.saveDrawable(context, info.loadIcon(pm), iconKey);
        }
    }


    public static boolean isAssistantTouchEnabled() {
        // Defaults to enabled when the key has never been written.
        return Boolean.valueOf(PrefUtils.getBoolean("assistant_touch_enable", true));
    }

    public static void setAssistantTouchEnabled(boolean enabled) {
        PrefUtils.putBoolean("assistant_touch_enable", enabled);
    }


    public static boolean isSupported() {
        // Always true in the shown code, on every device.
        return true;
    }

    /*
     * auto open
     */
    public static void setAutoOpenEnabled(Context context, boolean enabled) {
        // Kept in the separate "config" file rather than PrefUtils; commit writes synchronously
        // before returning.
        SharedPreferences preferences = context.getSharedPreferences("config",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("auto_open_enable", enabled);
        editor.commit();
    }

    /** The value setAutoOpenEnabled stores; on until the user turns it off. */
    public static boolean isAutoOpen(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("auto_open_enable", true);
    }


    public static boolean isShowWhenScreenOff() {
        // Stored as a hide flag and inverted here: the default of hide=true means this returns
        // false until setHideWhenScreenOff(false) is called.
        boolean enable = !PrefUtils.getBoolean("hide_when_screen_off", true);
        return enable;
    }

    public static void setHideWhenScreenOff(boolean enable) {
        // The argument is stored as the hide flag as is, so passing true makes isShowWhenScreenOff
        // return false.
        PrefUtils.putBoolean("hide_when_screen_off", enable);
    }

    public static boolean isSmartDisplacement() {
        // Off unless turned on; smart_hide below is the only flag in this group that defaults to
        // on.
        return PrefUtils.getBoolean("smart_displacement", false);
    }

    public static void setSmartDisplacement(boolean enable) {
        PrefUtils.putBoolean("smart_displacement", enable);
    }

    public static boolean isOptionalPosition() {
        return PrefUtils.getBoolean("optional_position", false);
    }

    public static void setOptionalPosition(boolean enabled) {
        PrefUtils.putBoolean("optional_position", enabled);
    }

    public static boolean isSmartHide() {
        return PrefUtils.getBoolean("smart_hide", true);
    }

    public static void setSmartHide(boolean enabled) {
        PrefUtils.putBoolean("smart_hide", enabled);
    }

    /**
     * Reads the global auto-sync switch; a failure such as a missing permission returns false.
     */
    public static boolean isMasterSyncEnabled() {
        boolean result = false;
        try {
            result = ContentResolver.getMasterSyncAutomatically();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return result;
    }

    public static void setMasterSyncEnabled(boolean enabled) {
        try {
            // Changing the global sync switch needs the WRITE_SYNC_SETTINGS permission; failures
            // are logged without a stack trace.
            ContentResolver.setMasterSyncAutomatically(enabled);
        } catch (Exception e) {
            Logger.logException(TAG, e);
        }
    }


    /**
     * Always returns eight items whose settingId runs 1 to 8 and whose value comes from setting_1
     * to setting_8, defaulting to its own index, so an untouched install maps slot 3 to value 3.
     */
    public static ArrayList<SettingItem> getDefaultSettings() {
        ArrayList<SettingItem> settings = new ArrayList<SettingItem>();
        for (int i = 1; i <= 8; i++) {
            int settingId = PrefUtils.getInt("setting_" + i, i);
            SettingItem settingItem = new SettingItem();
            settingItem.settingId = i;
            settingItem.value = settingId;
            settings.add(settingItem);
        }
        return settings;
    }

    /**
     * Same eight slots for a group and row, read from keys such as setting_2_1_5, but unset slots
     * default to 0 rather than their index.
     */
    public static ArrayList<SettingItem> getSettingsByPosition(int groupId, int rowId) {
        ArrayList<SettingItem> settings = new ArrayList<SettingItem>();
        for (int i = 1; i <= 8; i++) {
            int settingId = PrefUtils.getInt("setting_" + groupId + "_" + rowId + "_" + i, 0);
            SettingItem settingItem = new SettingItem();
            settingItem.settingId = i;
            settingItem.value = settingId;
            settings.add(settingItem);
        }
        return settings;
    }

    /**
     * Writes the key read by getSettingsByPosition; slotId must be 1 to 8 for the value to be read
     * back there.
     */
    public static void setSettingValue(int groupId, int rowId, int slotId, int value) {
        PrefUtils.putInt("setting_" + groupId + "_" + rowId + "_" + slotId, value);
    }

    /**
     * Restores only the unpositioned setting_1 to setting_8 keys to their index values; group and
     * row keys are left as they are.
     */
    public static void resetSettings() {
        for (int i = 1; i <= 8; i++) {
            PrefUtils.putInt("setting_" + i, i);
        }
    }

    /*
     * panel view alpha(0.2)
     */
    public static int getAlpha() {
        // Stored on a 0 to 255 scale, so the default 51 is 51/255, which is 0.2.
        return PrefUtils.getInt("alpha", 51);
    }

    public static void setAlpha(int alpha) {
        PrefUtils.putInt("alpha", alpha);
    }

    public static int getAlpha2() {
        // A separate alpha value whose default of 255 is fully opaque.
        return PrefUtils.getInt("alpha2", 255);
    }

    public static void setAlpha2(int alpha) {
        PrefUtils.putInt("alpha2", alpha);
    }

    /*
     * floating button size
     */
    public static int getSize(Context context) {
        // The default is half the size_float_button dimension in pixels, cast to int after
        // halving, so a 60 px dimension gives 30.
        return PrefUtils
                .getInt("size", (int) (context.getResources().getDimension((ResourceUtils
                        .getResourceId(context, "dimen", "size_float_button"))) / 2));
    }

    public static void setSize(int size) {
        PrefUtils.putInt("size", size);
    }

    /*
     * anim duation
     */
    public static int getAnimDuration() {
        // The key is spelled anim_duation and must stay spelled so to read existing values; 230 is
        // used when unset.
        return PrefUtils.getInt("anim_duation", 230);
    }

    public static void setLockScreenType(int type) {
        PrefUtils.putInt("lock_screen_type", type);
    }

    public static int getLockScreenType() {
        // Defaults to type 1 when never set.
        return PrefUtils.getInt("lock_screen_type", 1);
    }

    /**
     * 设置截屏的模式
     */
    public static void setScreenshotMode(int mode) {
        PrefUtils.putInt("screenshot_mode", mode);
    }

    /**
     * When unset, the default mode is 1 on devices whose brand contains the checked string and
     * whose API level is above 20, and 0 elsewhere; a stored value always wins.
     */
    public static int getScreenshotMode() {
        String brand = android.os.Build.BRAND;
        if (brand != null && brand.contains("samsung") && Build.VERSION.SDK_INT > 20) {
            return PrefUtils.getInt("screenshot_mode", 1);
        }
        return PrefUtils.getInt("screenshot_mode", 0);
    }

    public static void setScreenshotVoiceEnabled(boolean enable) {
        PrefUtils.putBoolean("screenshotvoicestatus", enable);
    }

    public static boolean isScreenshotVoiceEnabled() {
        // The screenshot sound defaults to on.
        return PrefUtils.getBoolean("screenshotvoicestatus", true);
    }

    public static void setScreenshotDelay(int delay) {
        PrefUtils.putInt("screenshot_delay", delay);
    }

    public static int getScreenshotDelay() {
        // Defaults to the animation duration plus 100, so with no stored values the delay is 230 +
        // 100 = 330.
        return PrefUtils.getInt("screenshot_delay", getAnimDuration() + 100);
    }


    /**
     * setting the directory type for storing screenshot files.
     *
     * @param type 0--root dir, 1--pictures dir, 2--dcim dir, 3--cache dir, 4--custom dir
     */
    public static void setScreenshotDirType(int type) {
        PrefUtils.putInt("screenshot_dir_type", type);
    }

    /**
     * 0--root dir, 1--pictures dir, 2--dcim dir, 3--cache dir, 4--custom dir
     */
    public static int getScreenshotDirType() {
        return PrefUtils.getInt("screenshot_dir_type", 2);
    }

    /**
     * Resolves the directory for the stored directory type, using the same mapping as
     * getScreenshotDirByType.
     */
    public static String getScreenshotDir(Context context) {
        String dir = null;
        // An unset type reads as 2, so by default screenshots go to a Screenshots folder under the
        // public DCIM directory.
        switch (PrefUtils.getInt("screenshot_dir_type", 2)) {
            case 0:
                dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                break;
            case 1:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + "/Screenshots";
                break;
            case 2:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/Screenshots";
                break;
            case 3:
                // The app storage path is joined with SCREENSHOT directly; no separator is added
                // here.
                dir = AppConfig.getStorageDir(context) + "SCREENSHOT";
                break;
            case 4:
                // A custom directory that was never set comes back as an empty string, not null.
                dir = PrefUtils.getString("customize_screenshot_dir", "");
                break;
            // Any type outside 0 to 4 leaves dir null, which callers must handle.
            default:
                break;
        }
        return dir;
    }

    /**
     * Gives the path for a type passed in rather than the stored one, for example to show each
     * choice before the user picks it.
     */
    public static String getScreenshotDirByType(Context context, int type) {
        String dir = null;
        switch (type) {
            case 0:
                dir = Environment.getExternalStorageDirectory().getAbsolutePath();
                break;
            case 1:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                        + "/Screenshots";
                break;
            case 2:
                dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath()
                        + "/Screenshots";
                break;
            case 3:
                dir = AppConfig.getStorageDir(context) + "SCREENSHOT";
                break;
            case 4:
                dir = PrefUtils.getString("customize_screenshot_dir", "");
                break;
            default:
                break;
        }
        return dir;
    }


    public static void setCustomScreenshotDir(String dir) {
        PrefUtils.putString("customize_screenshot_dir", dir);
    }

    public static int getIntPreference(String key) {
        // Any unset key reads as 0.
        return PrefUtils.getInt(key, 0);
    }

    /**
     * The value comes before the key in this signature, unlike PrefUtils.putInt.
     */
    public static void setIntPreference(int value, String key) {
        PrefUtils.putInt(key, value);
    }

    /**
     * Stores the action type and package under keys built from the action id, and saves a null
     * package as an empty string.
     */
    public static void saveClickAction(PanelAction action) {
        PrefUtils.putInt("click_action_" + action.actionId, action.actionType);
        PrefUtils.putString("click_action_apppackagename_" + action.actionId,
                action.packageName == null ? "" : action.packageName);
    }


    /**
     * Builds the action for a panel id from stored values, falling back to a per-id default type.
     */
    public static PanelAction getClickAction(int act_id) {
        int defaultValue = 0;
        switch (act_id) {
            case 0:
                defaultValue = 0;
                break;
            case 1:
                defaultValue = 1;
                break;
            case 2:
                DeviceSettings.getInstance();
                // For id 2 the default depends on the is_new_version flag that markNewVersion
                // sets: 4 after it was set, 3 before.
                defaultValue = PrefUtils.getBoolean("is_new_version", false) ? 4 : 3;
                break;
            case 3:
                defaultValue = 2;
                break;
            case 4:
                // The last case needs no break; ids outside 0 to 4 keep the default of 0.
                defaultValue = 12;
        }
        PanelAction action = new PanelAction();
        action.actionId = act_id;
        // A stored type always overrides the default; an unset package reads as an empty string.
        action.actionType = PrefUtils.getInt("click_action_" + act_id, defaultValue);

        action.packageName = PrefUtils.getString("click_action_apppackagename_" + act_id, "");
        return action;
    }

    /**
     * Same per-id defaults as getClickAction but ignores stored values; only the id and type are
     * set here.
     */
    public static PanelAction getDefaultClickAction(int act_id) {
        int defaultValue = 0;
        switch (act_id) {
            case 0:
                defaultValue = 0;
                break;
            case 1:
                defaultValue = 1;
                break;
            case 2:
                DeviceSettings.getInstance();
                defaultValue = PrefUtils.getBoolean("is_new_version", false) ? 4 : 3;
                break;
            case 3:
                defaultValue = 2;
                break;
            case 4:
                defaultValue = 12;
        }
        PanelAction action = new PanelAction();
        action.actionId = act_id;
        action.actionType = defaultValue;
        return action;
    }

    public static boolean isVibrateOpenEnabled() {
        // Off unless turned on.
        return PrefUtils.getBoolean("vibrate_open_enable", false);
    }

    public static void setVibrateOpenEnabled(boolean enabled) {
        PrefUtils.putBoolean("vibrate_open_enable", enabled);
    }

    public static boolean isRecommendButtonVisible() {
        // The key is spelled isRecommendButtonVisiable and defaults to false; no setter for it
        // appears in this class.
        return PrefUtils.getBoolean("isRecommendButtonVisiable", false);
    }



    public static void setRebootReceived(Context context, boolean received) {
        // Kept in the guild_config file, apart from PrefUtils; commit writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences("guild_config", Context.MODE_PRIVATE);
        Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean("key_hasReBoot_received", received);
        prefsEditor.commit();
    }




    public static boolean hasRebootReceived(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("guild_config", Context.MODE_PRIVATE);
        // Reads false until setRebootReceived(true) is called.
        boolean received = preferences.getBoolean("key_hasReBoot_received", false);

        return received;

    }

    public static void disableAutoStartTip(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("guild_config", Context.MODE_PRIVATE);
        Editor prefsEditor = preferences.edit();

        // One-way in this class: only false is written, so once disabled the tip stays off.
        prefsEditor.putBoolean("autoStartTipShow", false);
        prefsEditor.commit();
    }


    public static boolean shouldShowAutoStartTip(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("guild_config", Context.MODE_PRIVATE);
        // Defaults to true, so the tip shows until disableAutoStartTip runs.
        boolean showAutoStartTips = preferences.getBoolean("autoStartTipShow", true);
        return showAutoStartTips;

    }


    public static boolean isHideToNotificationBar() {
        // Off unless turned on.
        return PrefUtils.getBoolean("hide_to_notification_bar", false);
    }

    public static void setHideToNotificationBar(boolean hideToNotificationBar) {
        PrefUtils.putBoolean("hide_to_notification_bar", hideToNotificationBar);
    }

    public static boolean hasShownGuide(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("show_guide",
                Context.MODE_PRIVATE);
        // The key includes a fixed tag, so a different tag would read as not shown and the guide
        // would appear again.
        return Boolean.valueOf(preferences.getBoolean("show_guide_process_4_4_0", false));
    }

    public static void markGuideShown(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("show_guide",
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // Writes the same key hasShownGuide reads; nothing in this class clears it.
        editor.putBoolean("show_guide_process_4_4_0", true);
        editor.commit();
    }

    public static void markNewVersion() {
        // Also changes the default click action for panel id 2 from 3 to 4.
        PrefUtils.putBoolean("is_new_version", true);
    }


    /**
     * Records the installed version code and name so a later launch can compare them; a lookup
     * failure is logged and nothing is written.
     */
    public static void savePreviousVersion(Context context) {
        // save preVersionCode and preVersionName
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(context.getPackageName(), 0);
            PrefUtils.putInt("preVersionCode", pkgInfo.versionCode);
            PrefUtils.putString("preVersionName", pkgInfo.versionName);
        } catch (NameNotFoundException e) {
            Logger.logException(TAG, e);

        }
    }

    /**
     * Decides once whether this install came from an older version and caches the answer, so later
     * calls return the same result.
     */
    public static boolean isUpdateFromOldVersion(Context context) {
        boolean isupdate = false;
        context.getApplicationContext();
        // On the first run is_first_startservice is unset and reads true; the branch clears it, so
        // this branch runs only once.
        boolean isFirstStart = PrefUtils.getBoolean("is_first_startservice", true);
        if (isFirstStart) {
            context.getApplicationContext();
            boolean first = PrefUtils.getBoolean("first_login_in_panel", false);
            boolean first2 = context.getSharedPreferences("config", Context.MODE_PRIVATE)
                    .getBoolean("first_login_in_panel", false);
            context.getApplicationContext();
            // Either legacy first-login flag, from PrefUtils or the config file, marks an update;
            // for example false and true stores true.
            PrefUtils.putBoolean("isUpdateFromOldVersion", first || first2);
            context.getApplicationContext();
            PrefUtils.putBoolean("is_first_startservice", false);
            new StringBuilder("isUpdateFromOldVersion start:").append(first).append("---")
                    .append(first2);
            if (first || first2) {
                isupdate = true;
            }
        } else {
            context.getApplicationContext();
            // After the first run the cached answer is returned without reading the legacy flags
            // again.
            isupdate = PrefUtils.getBoolean("isUpdateFromOldVersion", false);
        }
        return isupdate;
    }

    /**
     * Marks one entry of panel 0 as shown under a key such as mainpanel_0_0_2; the matching getter
     * reads false until this runs.
     */
    public static void markMainPanel0Shown(Context context, int index) {
        context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).edit()
                .putBoolean("mainpanel_0_0_" + index, true).commit();
    }

    public static boolean isMainPanel0Shown(Context context, int index) {
        return context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).getBoolean(
                "mainpanel_0_0_" + index, false);
    }

    /**
     * Same as the panel 0 flag but under keys such as mainpanel_1_2, in the same file.
     */
    public static void markMainPanel1Shown(Context context, int index) {
        context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).edit()
                .putBoolean("mainpanel_1_" + index, true).commit();
    }



    public static boolean isMainPanel1Shown(Context context, int index) {
        return context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).getBoolean(
                "mainpanel_1_" + index, false);
    }

    /**
     * One-way flag in the mainpanel_record file; isDataInitialized reads false until it is set.
     */
    public static void markDataInitialized(Context context) {

        context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).edit()
                .putBoolean("isInitData", true).commit();
    }

    public static boolean isDataInitialized(Context context) {
        return context.getSharedPreferences("mainpanel_record", Context.MODE_PRIVATE).getBoolean(
                "isInitData", false);
    }


    /**
     * Reads the whole stream into memory in 1024-byte chunks; the stream is not closed here, so
     * the caller keeps ownership of it.
     */
    public static byte[] readStream(InputStream inStream) {

        ByteArrayOutputStream bout = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            // Loops until read returns -1; a read of 0 bytes writes nothing and continues.
            while ((len = inStream.read(buffer)) >= 0) {
                bout.write(buffer, 0, len);

            }
        } catch (IOException e) {
            // An IOException ends reading and returns the bytes gathered before it, with no sign
            // of the failure to the caller.
            Logger.logException(TAG, e);
        }
        return bout.toByteArray();
    }

    public static void markSamsungAutostart(Context context) {
        // One-way flag in its own preferences file; nothing in this class clears it, and the
        // paired getter reads false until it runs.
        context.getSharedPreferences("sumsang_autostart", Context.MODE_PRIVATE).edit()
                .putBoolean("isAutostart", true).commit();
    }

    public static boolean isSamsungAutostart(Context context) {
        return context.getSharedPreferences("sumsang_autostart", Context.MODE_PRIVATE).getBoolean(
                "isAutostart", false);
    }

    public static void setSamsungAutostartResume(Context context, boolean isAutostart) {
        // Unlike the flag above, this one can be set either way, and it lives in a separate file
        // under the same key name.
        context.getSharedPreferences("sumsang_autostart_resume", Context.MODE_PRIVATE).edit()
                .putBoolean("isAutostart", isAutostart).commit();
    }

    public static boolean isSamsungAutostartResume(Context context) {
        return context.getSharedPreferences("sumsang_autostart_resume", Context.MODE_PRIVATE)
                .getBoolean("isAutostart", false);
    }


    public static boolean isAnimOpenEnabled() {
        // On unless turned off.
        return PrefUtils.getBoolean("anim_open_enable", true);
    }

    public static void setAnimOpenEnabled(boolean enabled) {
        PrefUtils.putBoolean("anim_open_enable", enabled);
    }

    /**
     * whether to hide floating panel on full screen
     */
    public static boolean isFullScreenHideEnabled() {
        // Defaults to hiding the panel in full screen.
        return PrefUtils.getBoolean("full_screen_hide_switch", true);
    }

    public static void setFullScreenHideEnabled(boolean enabled) {
        PrefUtils.putBoolean("full_screen_hide_switch", enabled);
    }

    public static boolean isNoHintForever() {
        return PrefUtils.getBoolean("no_hint_forever", false);
    }

    public static void setNoHintForever(boolean noHintForever) {
        PrefUtils.putBoolean("no_hint_forever", noHintForever);
    }

    public static int getFullScreenHideAction() {
        // Defaults to action 0 when unset.
        return PrefUtils.getInt("full_screen_hide_action", 0);
    }

    public static void setFullScreenHideAction(int action) {
        PrefUtils.putInt("full_screen_hide_action", action);
    }

    public static boolean isFirstUseRoot() {
        // Reads true until markRootUsed stores false.
        return PrefUtils.getBoolean("first_use_root", true);
    }

    public static void markRootUsed() {
        PrefUtils.putBoolean("first_use_root", false);
    }

    //the panel opens beside the float button rather than in the middle of the screen
    public static boolean isPanelFollowsButton() {
        // Defaults to true when never set.
        return PrefUtils.getBoolean("panel_follows_button", true);
    }

    //how much the size setting adds to the default button size (half the size_float_button dimension)
    public static int getFloatButtonOffset(Context context) {
        // Uses the same dimension getSize halves: with a 60 px dimension and a stored size of 40,
        // the offset is 40 - 30 = 10, and an unset size gives 0.
        return getSize(context) - (int) context.getResources().getDimension(ResourceUtils
                .getResourceId(context, "dimen", "size_float_button")) / 2;
    }
}
