/*
 * Detects device vendor ROMs from Build fields and from system properties read through
 * QuickActions. It opens vendor settings, security and memory screens with explicit intents. When
 * a launch throws, most methods fall back to the app details page, a launcher entry or the generic
 * Settings screen, and log the error through Logger. Methods that launch activities add
 * FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs in order to start one. The canResolve
 * methods let a caller test an explicit activity before launching it. isBackgroundAllowed checks
 * the app op given by the constant 24 with a reflective checkOp call on API 19 and later, and with
 * an application flag bit before that.
 */
package com.allerex.quicktouch.inland.cache;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.allerex.quicktouch.inland.actions.QuickActions;
import com.calbevex.simpletools.common.util.Logger;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 主要获取各种Rom的设置页面
 */
public final class VendorSettingsHelper {

    /**
     * The brand match ignores case and also requires API 21 or later.
     */
    public static boolean isSamsung() {
        return "samsung".equalsIgnoreCase(Build.BRAND) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Builds an explicit MAIN intent for the RAM activity and only asks the package manager
     * whether it resolves. Nothing is launched.
     */
    public static boolean canResolveSamsungRam(Context context) {
        Intent smapp = new Intent();
        smapp.setClassName("com.samsung.android.sm", "com.samsung.android.sm.ui.ram.RamActivity");
        smapp.setAction(Intent.ACTION_MAIN);
        return canResolveIntent(context, smapp);
    }

    /**
     * The same resolve-only check, against the other memory manager package.
     */
    public static boolean canResolveMemoryManager(Context context) {
        Intent smapp = new Intent();
        smapp.setClassName("com.samsung.memorymanager",
                "com.samsung.memorymanager.RamActivity");
        smapp.setAction(Intent.ACTION_MAIN);
        return canResolveIntent(context, smapp);
    }

    public static void openSamsungMemoryManager(Context context) {
        try {
            Intent smapp = new Intent();
            smapp.setClassName("com.samsung.memorymanager",
                    "com.samsung.memorymanager.RamActivity");
            smapp.setAction(Intent.ACTION_MAIN);
            smapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(smapp);
        } catch (Exception e) {
            Logger.logException("GuildUtils", e);
        }
    }
    /**
     * If the explicit activity fails, this falls back to the package's launcher intent. That
     * intent is null when the package has no launcher entry, and then nothing opens.
     */
    public static void openSamsungSmRam(Context context) {
        try {
            Intent smapp = new Intent();
            smapp.setClassName("com.samsung.android.sm",
                    "com.samsung.android.sm.ui.ram.RamActivity");
            smapp.setAction(Intent.ACTION_MAIN);
            smapp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(smapp);
        } catch (Exception e) {
        	try {
        		Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.samsung.android.sm");
        	    if (intent != null) {
        	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        context.startActivity(intent);
        	    }
			} catch (Exception e2) {
				e2.printStackTrace();
				Logger.logException("GuildUtils", e2);
			}
            Logger.logException("GuildUtils", e);
        }
    }

    /**
     * True when at least one activity matches the intent. A null or empty list, or any exception
     * from the query, gives false.
     */
    public static boolean canResolveIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
            if (list != null && list.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("GuildUtils", e);
        }
        return false;
    }

    /**
     * A property value with the 3.0 prefix returns just that prefix. A value with the 2.3 prefix
     * returns the short 2.3 label, and the exact 1.5 and 1.0 values return null. Any other
     * non-empty value is returned unchanged. With an empty property, only a Build.DISPLAY starting
     * with the 2.3 label is recognised.
     */
    public static String getEmuiVersion() {
        String emuiVersion = QuickActions.getInstance().getSystemProperty("ro.build.version.emui");
        new StringBuilder()
            .append("Build.DISPLAY:")
            .append(Build.DISPLAY);
        if (!TextUtils.isEmpty(emuiVersion)) {
            if (emuiVersion.startsWith("EmotionUI_3.0")) {
                return "EmotionUI_3.0";
            } else if (emuiVersion.startsWith("EmotionUI_2.3")) {
                return "EMUI2.3";
            } else if ("EmotionUI_1.5".equals(emuiVersion) || "EmotionUI_1.0".equalsIgnoreCase(emuiVersion)) {
                return null;
            }
            return emuiVersion;
        } else if (Build.DISPLAY.startsWith("EMUI2.3")) {
            return "EMUI2.3";
        }

        return null;
    }

    /**
     * Unlike getEmuiVersion, versions 1.5 and 1.6 get their own short labels here, and only 1.0,
     * compared ignoring case, maps to null.
     */
    public static String getEmuiVersionNormalized() {
        String emuiVersion = QuickActions.getInstance().getSystemProperty("ro.build.version.emui");
        new StringBuilder()
                .append("Build.DISPLAY:")
                .append(Build.DISPLAY);
        if (!TextUtils.isEmpty(emuiVersion)) {
            //形如： EmotionUI_3.0
            if (emuiVersion.startsWith("EmotionUI_3.0")) {
                return "EmotionUI_3.0";
            //形如： EmotionUI_2.3
            } else if (emuiVersion.startsWith("EmotionUI_2.3")) {
                return "EMUI2.3";
            //形如： EmotionUI_1.5
            } else if ("EmotionUI_1.5".equals(emuiVersion)) {
                return "EMUI1.5";
            //形如： EmotionUI_1.6
            } else if (emuiVersion.startsWith("EmotionUI_1.6")) {
                return "EMUI1.6";
            //形如： EmotionUI_1.0
            } else if ("EmotionUI_1.0".equalsIgnoreCase(emuiVersion)) {
                return null;
            } else {
                return emuiVersion;
            }
            //形如： Build.DISPLAY.startsWith(EMUI2.3)
        } else if (Build.DISPLAY.startsWith("EMUI2.3")) {
            return "EMUI2.3";
        }

        return null;
    }

    /**
     * 是否miui系统
     */
    public static boolean isXiaomi() {
        // Case-sensitive substring match on Build.BRAND.
        return Build.BRAND != null &&
                Build.BRAND.contains("Xiaomi");
    }

    /**
     * 形如： V6/V7/V8
     */
    public static boolean isMiuiV6OrLater() {
        String miuiVersionName = QuickActions.getInstance().getSystemProperty("ro.miui.ui.version.name");
        // A null property, or one shorter than two characters, gives false.
        if (miuiVersionName != null) {
            if (miuiVersionName.length() >= 2) {
                String versionKey = miuiVersionName.substring(0, 2);
                // Plain string comparison of the first two characters, e.g. "V8" ≥ "V6" is true
                // and "V5" is false; a two-digit version such as "V10" or "V12" is true too.
                return versionKey.compareTo("V6") >= 0 || miuiVersionName.matches("V\\d\\d.*");
            }
        }
        return false;
    }

    public static boolean isBackgroundAllowed(Context context) {
        boolean result = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            result = checkAppOpAllowed(context);
        } else {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
                // before KitKat the permission is read from bit 27 of the application flags
                if ((info.flags & 0x8000000) == 0x8000000) {
                    result = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Logger.logException("GuildUtils", e);
            }
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkAppOpAllowed(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                // Outside an incoming binder call, getCallingUid returns this process's own uid.
                int uid = Binder.getCallingUid();
                String packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
                int result = (int) invokeAppOpsMethod(manager, "checkOp", uid, packageName);
                // The reflective helper returns -1 on failure. That never equals MODE_ALLOWED (0),
                // so a failed lookup reads as not allowed.
                return result == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                e.toString();
                Logger.logException("GuildUtils", e);
            }
            return false;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static Object invokeAppOpsMethod(AppOpsManager manager, String methodName, int uid, String pn) {
        // Looks up a method with the signature (int, int, String) and the given name, using
        // getDeclaredMethod on the manager's runtime class. The method is then invoked with the op
        // code, the uid and the package name.
        Class clazz = manager.getClass();
        try {
            Class[] paramTypes = new Class[3];
            paramTypes[0] = Integer.TYPE;
            paramTypes[1] = Integer.TYPE;
            paramTypes[2] = String.class;
            Method method = clazz.getDeclaredMethod(methodName, paramTypes);

            Object[] args = new Object[3];
            // 24 is AppOpsManager.OP_SYSTEM_ALERT_WINDOW
            args[0] = 24;
            args[1] = uid;
            args[2] = pn;
            return method.invoke(manager, args);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("GuildUtils", e);
        }
        // Returned when the lookup or the invocation throws.
        return -1;
    }

    /**
     * Opens the package's launcher entry. If the package has none, nothing happens.
     */
    public static void openHuaweiSystemManager(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.huawei.systemmanager");
            if (intent != null) {
                // 与正常页面跳转一样,可自行添加动画
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException("GuildUtils", e);
        }
    }

    /**
     * If the permission center cannot start, this falls back to the generic Settings screen.
     */
    public static void openMiuiPermissionCenter(Context context) {
        try {
            Intent i = new Intent("miui.intent.action.LICENSE_MANAGER");
            i.setClassName("com.miui.securitycenter", "com.miui.permcenter.MainAcitivty");
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();

            try {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e1) {
                e1.printStackTrace();
                Logger.logException("GuildUtils", e1);
            }
            Logger.logException("GuildUtils", e);
        }
    }

    /**
     * The action intent is limited to one package. If it fails, this opens that package's launcher
     * entry instead.
     */
    public static void openHuaweiBootManager(Context context) {
        try {
            Intent intent = new Intent("huawei.intent.action.HSM_BOOTAPP_MANAGER");
            intent.setPackage("com.huawei.systemmanager");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            openHuaweiSystemManager(context);
            ex.printStackTrace();
            Logger.logException("GuildUtils", ex);
        }
    }

    /**
     * This launch has no fallback. A failure is only logged.
     */
    public static void openHuaweiPowerSaving(Context context) {
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName("com.huawei.powersavingmode", "com.huawei.powersavingmode.PowerSavingModeActivity");
            intent.setComponent(cn);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.logException("GuildUtils", ex);
        }
    }

    /**
     * Tries three screens in turn: the vendor permission editor keyed by this app's uid, then the
     * platform app details page for this package, then generic Settings. Each failure is logged.
     */
    public static void openMiuiAppPermissions(Context context) {
        PackageManager packageManager = context.getPackageManager();

        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.android.settings", "com.miui.securitycenter.permission.AppPermissionsEditor");
            intent.putExtra("extra_package_uid", packageInfo.applicationInfo.uid);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception ex) {
            //1、应用信息页面 打开全部应用信息 --> 管理应用权限
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a package:<name> URI with no fragment, which is the data that
                // ACTION_APPLICATION_DETAILS_SETTINGS expects.
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ex1) {
                try {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception ex2) {
                    ex2.printStackTrace();
                    Logger.logException("GuildUtils", ex2);
                }
                Logger.logException("GuildUtils", ex1);
            }
            Logger.logException("GuildUtils", ex);
        }

    }

    /**
     * 查看应用设置
     */
    public static void openMeizuAppSecurity(Context context) {
        try {
            // getDisplayLower lowercases the display string and strips its spaces, so "Ab Cd 4"
            // becomes "abcd4". When none of the tags match, nothing opens.
            if (getDisplayLower().contains("flymeos4") || getDisplayLower().contains("flyme5")) {
                //进入com.meizu.safe/.security.AppSecActivity
                Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity");
                intent.putExtra("packageName", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (getDisplayLower().contains("flymeos3")) {
                //进入Setting/com.android.settings.Settings$AppControlSettingsActivity
                Intent intent = new Intent("android.settings.APP_OPS_SETTINGS");
                intent.setClassName("com.android.settings", "com.android.settings.Settings$AppControlSettingsActivity");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // This fallback launch sits outside any try block, so an exception thrown here reaches
            // the caller.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            e.printStackTrace();
            Logger.logException("GuildUtils", e);
        }
    }

    /**
     * Returns the brand in lower case for comparisons that ignore case.
     */
    public static String getBrandLower() {
        String brand = Build.BRAND.toLowerCase().toString();
        return brand == null ? "" : brand;
    }

    /**
     * A null Build.DISPLAY yields an empty string.
     */
    public static String getDisplayLower() {
        String display;
        if (Build.DISPLAY != null) {
            display = Build.DISPLAY.toLowerCase().replace(" ", "");
        } else {
            display = "";
        }
        return display == null ? "" : display;
    }

    public static String getOppoRomVersion() {
        String oppoVersion = QuickActions.getInstance().getSystemProperty("ro.build.version.opporom");
        if (oppoVersion == null) return null;
        return oppoVersion;
    }

    /**
     * A null model becomes a single space, which normalizes to an empty string. For example,
     * "Model X 2" becomes "modelx2".
     */
    public static String getModelNormalized() {
        String model;
        if (Build.MODEL != null) {
            model = Build.MODEL;
        } else {
            model = " ";
        }
        return model.toLowerCase().replace(" ", "");
    }

}
