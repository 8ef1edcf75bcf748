/*
 * Gathers device actions used by the floating assistant service behind one lazily created
 * instance. Key injection runs through a long-lived root shell kept in mIptablesManager:
 * sendInputCommand and sendInputCode start it on first use, and a failed exec closes it so the
 * next call starts a new one. release discards that shell. lockScreen chooses between device admin
 * and a separate short-lived root shell, and takeScreenshot tries the root screenshot before
 * falling back to the framebuffer. The static helpers at the end store contact panel slots as
 * delimited preference strings.
 */
package com.allerex.quicktouch.inland.actions;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import com.root.shell.RootManager;
import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ActionRecord;
import com.allerex.quicktouch.inland.broadcastreceiver.LockScreenAdmin;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.GlobalScreenshot;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.sec.android.app.screencapture.ScreenCapture;
import com.calbevex.easytouch.AppLauncherSelectActivity;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.UninstallExplainDialog;
import com.calbevex.easytouch.communication.ContactUtils;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuickActions {

    public static final String TAG = QuickActions.class.getSimpleName();
    private static QuickActions sInstance;
    public int mIptablesRemotePort;
    /**
     * Root shell running the key executor; null means none is started. It is reused across calls
     * and set back to null whenever it is closed here.
     */
    public RootChecker mIptablesManager;
    public DataOutputStream mShellOutputStream;
    private KeyguardManager keyguardManager;
    private KeyguardManager.KeyguardLock mKeyguardLock;
    private boolean mOpen = false;
    private KeyguardManager mKeyGuardManager = null;
    private KeyguardManager.KeyguardLock mKeyGuardLock = null;

    /**
     * Created on the first call and reused afterwards, so every caller shares the same key
     * executor shell and keyguard fields.
     */
    public static QuickActions getInstance() {
        if (sInstance == null) {
            sInstance = new QuickActions();
        }
        return sInstance;
    }

    /**
     * Toggles the recents screen through hidden binder APIs. It fetches the status bar binder from
     * ServiceManager and loads the class named by its interface descriptor. The first nested class
     * is used as the stub whose asInterface yields a proxy, and toggleRecentApps is called on that
     * proxy. Every reflection failure is thrown to the caller.
     */
    @SuppressWarnings("rawtypes")
    public static void runRecents() throws Exception {
        Class serviceManagerClass = Class.forName("android.os.ServiceManager");
        Method getService = serviceManagerClass.getMethod("getService", String.class);
        IBinder retbinder = (IBinder) getService.invoke(serviceManagerClass, "statusbar");
        Class statusBarClass = Class.forName(retbinder.getInterfaceDescriptor());
        Class[] classes = statusBarClass.getClasses();
        Class statusBarNative = classes[0];
        Method asInterface = statusBarNative.getMethod("asInterface", IBinder.class);
        Object statusBarObject = asInterface.invoke(null, retbinder);
        Method toggleRecentApps = statusBarClass.getMethod("toggleRecentApps");
        toggleRecentApps.setAccessible(true);
        toggleRecentApps.invoke(statusBarObject);
    }

    public static void showAppLauncher(Context context) {
        AppLauncherSelectActivity.launchWithType(context,
                0, false);
        // overridePendingTransition exists only on Activity, so the fade is applied only when the
        // launch comes from one; from a service the default transition stays.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in,
                    R.anim.fade_out);
        }
    }

    /**
     * Returns 1 only when root access is granted and the command reports success, otherwise 0;
     * without root access the command is not run at all.
     */
    public static int runRootCommand(String command) {
        boolean enableRoot = RootManager.getInstance().hasRootAccess();
        if (enableRoot && RootManager.getInstance().runCommand(command).isSuccess().booleanValue()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Sends one line to the key executor shell and maps the outcome to a code. It returns -1
     * without root access or when no shell could be started, and 1 when exec returns. It returns 0
     * when exec throws, and the shell is then closed so the next call restarts it.
     */
    public final int sendInputCommand(EasyTouchService context, String fileName, int... keyCodes) {
        int code = 0;
        boolean enableRoot = RootManager.getInstance().hasRootAccess();
        if (!enableRoot) {
            code = -1;
        } else {
            // The shell is started only when none exists; if starting fails, closeShell drops the
            // partly built shell, leaving mIptablesManager null so the next check yields -1.
            if (this.mIptablesManager == null && !startKeyExecutor(context)) {
                closeShell();
            }
            if (mIptablesManager == null) {
                code = -1;
            } else {
                if (mIptablesManager != null) {
                    StringBuilder sb = new StringBuilder();
                    // Key codes are joined with single spaces: KEYCODE_POWER (26) and KEYCODE_HOME
                    // (3) give "26 3", which goes to concat after fileName and a space. An empty
                    // array gives an empty list.
                    for (int i = 0; i < keyCodes.length; i++) {
                        if (i != 0) {
                            sb.append(" ");
                        }
                        sb.append(keyCodes[i]);
                    }
                    String commandAndParam = RootChecker.concat(fileName, " ",
                            sb.toString());
                    try {
                        this.mIptablesManager.exec(commandAndParam);
                        code = 1;
                    } catch (Exception e) {
                        e.printStackTrace();
                        closeShell();
                        Logger.logException(TAG, e);
                    }
                }
            }
        }
        return code;
    }

    /**
     * Single-key variant that starts its shell through startKeyExecutorWithLibrary and does not
     * check root access first. It returns 1 when exec returns, 0 when exec throws, and -1 when no
     * shell could be started.
     */
    public final int sendInputCode(EasyTouchService context, String fileName, int... keyCodes) {
        int code = 1;
        if (this.mIptablesManager == null && !startKeyExecutorWithLibrary(context)) {
            closeShell();
        }
        if (mIptablesManager == null) {
            code = -1;
        } else {
            if (mIptablesManager != null) {
                StringBuilder sb = new StringBuilder();
                // Only keyCodes[0] is sent and further codes are ignored; an empty array throws
                // ArrayIndexOutOfBoundsException.
                for (int i = 0; i <= 0; i++) {
                    sb.append(keyCodes[0]);
                }
                String commandAndParam = RootChecker.concat(fileName, " ", sb.toString());
                try {
                    this.mIptablesManager.exec(commandAndParam);
                    // Success returns 1 straight away; the code = 0 below is reached only after a
                    // failed exec has closed the shell.
                    return code;
                } catch (Exception e) {
                    e.printStackTrace();
                    closeShell();
                    Logger.logException(TAG, e);
                }
            }

            code = 0;
        }
        return code;
    }

    /**
     * Starts the key executor with the myapp_process binary in the files directory instead of the
     * system app_process. The new shell is stored in mIptablesManager before any command runs, so
     * after an exception it is still set and the caller's closeShell clears it. The method returns
     * true whenever no exception is thrown.
     */
    private boolean startKeyExecutorWithLibrary(EasyTouchService context) {
        boolean started = true;
        String apkPath = context.getFilesDir().getAbsolutePath() + "/admob.jar";
        try {
            mIptablesManager = new RootChecker();
            // From API 14, LD_LIBRARY_PATH is also exported so the launched process finds vendor
            // and system libraries; older versions only set CLASSPATH to admob.jar in the files
            // directory.
            if (Build.VERSION.SDK_INT >= 14) {
                String commond = "export LD_LIBRARY_PATH=/vendor/lib:/system/lib;export CLASSPATH=" + apkPath;
                mIptablesManager.exec(commond);
            } else {
                mIptablesManager.exec("export CLASSPATH=" + apkPath);
            }
            // The shell-level exec replaces the shell with the launched process, and the files
            // directory fills the command-directory argument ahead of the executor class name.
            String command = RootChecker.concat("exec " +
                            context.getFilesDir().getAbsolutePath() + "/myapp_process ",
                    context.getFilesDir().getAbsolutePath(), " com.calbevex.common.keyexecutor.KeyExecutor");
            mIptablesManager.exec(command);

            return started;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Closes and forgets the key executor shell; when none exists, it only resets the field to
     * null.
     */
    private void closeShell() {
        if (mIptablesManager != null) {
            mIptablesManager.close();
        }
        mIptablesManager = null;
    }

    /**
     * Same launch sequence as startKeyExecutorWithLibrary, but it runs app_process from the system
     * path. sendInputCommand uses it to create the shared shell.
     */
    public final boolean startKeyExecutor(EasyTouchService context) {
        boolean started = true;
        String apkPath = context.getFilesDir().getAbsolutePath() + "/admob.jar";
        try {
            mIptablesManager = new RootChecker();
            if (Build.VERSION.SDK_INT >= 14) {
                String commond = "export LD_LIBRARY_PATH=/vendor/lib:/system/lib;export CLASSPATH=" + apkPath;
                mIptablesManager.exec(commond);
            } else {
                mIptablesManager.exec("export CLASSPATH=" + apkPath);
            }
            String command = RootChecker.concat("exec app_process ",
                    context.getFilesDir().getAbsolutePath(), " com.calbevex.common.keyexecutor.KeyExecutor");
            mIptablesManager.exec(command);

            return started;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        return false;
    }

    /**
     * Locks the screen by the method from DeviceSettings.getLockScreenType(): 1 uses device admin
     * lockNow, 2 launches a root power-key executor, and any other value does nothing further. The
     * keyguard lock is recreated on every call and kept in mKeyguardLock for the delayed re-enable
     * below.
     */
    public final void lockScreen(final EasyTouchService easyTouchService) {
        keyguardManager = (KeyguardManager) easyTouchService.getSystemService(easyTouchService.KEYGUARD_SERVICE);
        mKeyguardLock = keyguardManager.newKeyguardLock(easyTouchService.getPackageName());
        int mLockScreenType = 0;
        DeviceSettings.getInstance();
        mLockScreenType = DeviceSettings.getLockScreenType();

        if (mLockScreenType == 1) {
            final DevicePolicyManager devicePolicyManager = (DevicePolicyManager) easyTouchService.
                    getSystemService(easyTouchService.DEVICE_POLICY_SERVICE);
            boolean isActive = devicePolicyManager
                    .isAdminActive(new ComponentName(easyTouchService.getPackageName(),
                            LockScreenAdmin.class.getName()));
            // lockNow needs an active admin, so when LockScreenAdmin is not active only the
            // explanation dialog is shown.
            if (isActive) {
                try {
                    String model = android.os.Build.MODEL;
                    String brand = Build.BRAND;

                    // 需要通过disableKeyguard禁用锁屏的设备
                    if (Build.VERSION.SDK_INT >= 14
                            && ((brand != null && brand.contains("Xiaomi"))
                            || (model != null && (model.contains("C8813") || model.contains("T8951"))))
                            && Build.VERSION.SDK_INT < 21 && (model == null || !model.contains("NOTE"))) {
                        if (mKeyguardLock != null) {
                            mKeyguardLock.disableKeyguard();
                        }
                        // On the matched devices the keyguard is disabled first and lockNow runs
                        // 50 ms later on the handler. The keyguard is then re-enabled, also after
                        // a SecurityException from lockNow has been handled.
                        easyTouchService.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    devicePolicyManager.lockNow();
                                } catch (SecurityException e) {
                                    // lockNow throws SecurityException when the app lacks active
                                    // admin rights. Here the component is removed as admin and the
                                    // explanation dialog is shown, with a toast if the dialog
                                    // itself fails.
                                    if (Build.VERSION.SDK_INT >= 8) {
                                        try {
                                            devicePolicyManager.removeActiveAdmin(
                                                    new ComponentName(easyTouchService, LockScreenAdmin.class));
                                            try {
                                                UninstallExplainDialog.showCantUninstallDialog(easyTouchService
                                                        .getApplicationContext());
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                                MobclickAgent.reportError(easyTouchService, e1);
                                                Toast.makeText(
                                                        easyTouchService,
                                                        easyTouchService
                                                                .getString(ResourceUtils
                                                                        .getResourceId(easyTouchService,
                                                                                "string",
                                                                                "error_open_device_admin")),
                                                        Toast.LENGTH_SHORT).show();
                                                Logger.logException(TAG, e1);
                                            }
                                        } catch (Exception e2) {
                                            // If removing the admin failed, the system device
                                            // admin settings screen is opened and then removal and
                                            // lockNow are tried again; a SecurityException from
                                            // that retry only shows a toast.
                                            Toast.makeText(
                                                    easyTouchService,
                                                    easyTouchService.getString(
                                                            R.string.str_lock_error_active_again),
                                                    Toast.LENGTH_LONG).show();
                                            try {
                                                try {
                                                    Intent intent = new Intent();
                                                    intent.setClassName("com.android.settings",
                                                            "com.android.settings.DeviceAdminSettings");
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    easyTouchService.startActivity(intent);

                                                } catch (ActivityNotFoundException e1) {
                                                    e1.printStackTrace();
                                                    Toast.makeText(
                                                            easyTouchService,
                                                            easyTouchService.getString(
                                                                    R.string.str_lock_error_active_again),
                                                            Toast.LENGTH_LONG).show();
                                                    Logger.logException(TAG, e1);

                                                }
                                                if (Build.VERSION.SDK_INT >= 8) {
                                                    devicePolicyManager
                                                            .removeActiveAdmin(new ComponentName(
                                                                    easyTouchService,
                                                                    LockScreenAdmin.class));
                                                    devicePolicyManager.lockNow();
                                                }
                                            } catch (SecurityException e1) {
                                                e1.printStackTrace();
                                                Toast.makeText(easyTouchService,
                                                        easyTouchService.getString(
                                                                R.string.str_lock_error_active_again),
                                                        Toast.LENGTH_LONG).show();
                                                Logger.logException(TAG, e1);

                                            }
                                            Logger.logException(TAG, e2);

                                        }
                                    }
                                    Logger.logException(TAG, e);

                                }
                                if (mKeyguardLock != null) {
                                    mKeyguardLock.reenableKeyguard();
                                }

                            }
                        }, 50);

                    } else {
                        // Both branches call lockNow from API 8 up; below API 8 nothing is called.
                        if (Build.VERSION.SDK_INT >= 14) {
                            devicePolicyManager.lockNow();

                        } else {
                            if (Build.VERSION.SDK_INT >= 8) {
                                devicePolicyManager.lockNow();
                            }
                        }
                    }
                } catch (SecurityException e2) {
                    // Catches a SecurityException from the direct lockNow or from disableKeyguard,
                    // then follows the same settings-screen and retry sequence as the delayed
                    // path.
                    e2.printStackTrace();
                    Toast.makeText(easyTouchService,
                            easyTouchService.getString(R.string.str_lock_error_active_again),
                            Toast.LENGTH_LONG).show();
                    try {
                        try {
                            Intent intent = new Intent();
                            intent.setClassName("com.android.settings",
                                    "com.android.settings.DeviceAdminSettings");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            easyTouchService.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e2.printStackTrace();
                            Toast.makeText(easyTouchService,
                                    easyTouchService.getString(R.string.str_lock_error_active_again),
                                    Toast.LENGTH_LONG).show();
                            Logger.logException(TAG, e);
                        }
                        if (Build.VERSION.SDK_INT >= 8) {
                            devicePolicyManager
                                    .removeActiveAdmin(new ComponentName(easyTouchService,
                                            LockScreenAdmin.class));
                            devicePolicyManager.lockNow();
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                        Toast.makeText(easyTouchService,
                                easyTouchService.getString(R.string.str_lock_error_active_again),
                                Toast.LENGTH_LONG).show();
                        Logger.logException(TAG, e);
                    }
                    Logger.logException(TAG, e2);
                }
            } else {
                // Falls back to a toast whose text is the error_open_device_admin string, looked
                // up by name, when the dialog cannot be shown.
                try {
                    UninstallExplainDialog.showCantUninstallDialog(easyTouchService
                            .getApplicationContext());
                } catch (Exception e1) {
                    e1.printStackTrace();
                    MobclickAgent.reportError(easyTouchService, e1);
                    Toast.makeText(
                            easyTouchService,
                            easyTouchService.getString(ResourceUtils.getResourceId(easyTouchService, "string",
                                    "error_open_device_admin")), Toast.LENGTH_SHORT).show();
                    Logger.logException(TAG, e1);
                }

            }

        } else if (mLockScreenType == 2) {
            // The toast does not return early; the shell launch below is still attempted.
            if (!RootChecker.isRootAvailable()) {
                Toast.makeText(
                        easyTouchService,
                        ResourceUtils.getResourceId(easyTouchService, "string",
                                "error_operation_need_root"), Toast.LENGTH_LONG).show();
            }
            RootChecker shell = null;
            try {
                // This shell uses admob_p.apk as CLASSPATH and starts the powerkeyexecutor class;
                // it is a local shell, separate from the one kept in mIptablesManager.
                String source = easyTouchService.getFilesDir().getAbsolutePath() + "/admob_p.apk";
                final RootChecker rootChecker = new RootChecker();
                shell = rootChecker;
                new StringBuilder("lock_screen_type:root easyTouchService.getFilesDir().getAbsolutePath() = ")
                        .append(easyTouchService.getFilesDir().getAbsolutePath());
                rootChecker.exec("export CLASSPATH=" + source);
                String command = RootChecker.concat("exec app_process ",
                        easyTouchService.getFilesDir().getAbsolutePath(),
                        " com.calbevex.common.powerkeyexecutor.KeyExecutor");
                rootChecker.exec(command);
                // The shell stays open for 5 s and is then closed on the handler; if an exception
                // occurs while setting it up, it is closed at once.
                easyTouchService.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootChecker.close();
                    }
                }, 5000);
            } catch (Exception e) {
                if (shell != null) {
                    shell.close();
                }
                e.printStackTrace();
                Logger.logException(TAG, e);
            }

        }
    }

    /**
     * Takes a screenshot and reports through a Bundle. "code" is -2 when the device is neither
     * rooted nor has root available, -1 when root access is not granted, and otherwise 1 or 0 for
     * success; "path" holds the file tried last. The method sleeps on the calling thread, so the
     * posted hide only runs before the capture if the caller is not on service.handler's thread.
     */
    public final Bundle takeScreenshot(final EasyTouchService easyTouchService) {
        Bundle resultData = new Bundle();
        final RootManager rootManager = RootManager.getInstance();
        if (!rootManager.isDeviceRooted() && !RootChecker.isRootAvailable()) {
            resultData.putInt("code", -2);
        } else if (!rootManager.hasRootAccess()) {
            resultData.putInt("code", -1);
        } else {

            try {
                DeviceSettings.getInstance();
                easyTouchService.getApplicationContext();
                // Waits the delay from DeviceSettings first, then hides the overlays on the
                // handler and waits another 500 ms so they are off screen before capturing; an
                // interrupt only shortens a wait.
                Thread.sleep(DeviceSettings.getScreenshotDelay());
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                Logger.logException(TAG, e1);
            }
            easyTouchService.handler.post(new Runnable() {

                @Override
                public void run() {
                    easyTouchService.hidePanel2(false);
                    easyTouchService.hideFloatButton();
                }
            });
            try {
                Thread.sleep(500);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
                Logger.logException(TAG, e1);
            }
            Date date = new Date();
            // The file is named after the current time to the second, as
            // <dir>/<yyyy-MM-dd-HH-mm-ss>.png, so two shots in the same second get the same name.
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            String format = sf.format(date);
            StringBuilder sb = new StringBuilder();
            DeviceSettings.getInstance();
            File dir = new File(DeviceSettings.getScreenshotDir(easyTouchService.getApplicationContext()));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String fileName = sb.append(dir.getAbsolutePath()).append("/").append(format)
                    .append(".png").toString();
            boolean result = false;

            // On emulated storage, a path under /storage/emulated/0/ is handed to the root command
            // with that prefix replaced by /sdcard/ when /sdcard exists. For example,
            // /storage/emulated/0/Pictures/a.png becomes /sdcard/Pictures/a.png, while fileName
            // keeps the original path for the checks below.
            if (Build.VERSION.SDK_INT >= 11 && Environment.isExternalStorageEmulated()) {
                File f = new File("/sdcard");
                if (fileName.contains("/storage/emulated/0") && f.exists()) {
                    String tempfilename = fileName.replaceFirst("/storage/emulated/0/", "/sdcard/");
                    result = rootManager.takeScreenshot(tempfilename);
                } else {
                    result = rootManager.takeScreenshot(fileName);
                }
            } else {
                result = rootManager.takeScreenshot(fileName);
            }
            File file = new File(fileName);
            // Falls back to the framebuffer capture when the root screenshot failed, left no file
            // or left an empty file. The fallback writes a .jpg with the same timestamp, and
            // fileName now points at it.
            if (!result || !file.exists() || file.length() == 0) {
                fileName = dir.getAbsolutePath() + "/" + format + ".jpg";
                result = captureScreen(easyTouchService.getApplicationContext(), fileName);
            }

            String model = Build.MODEL;
            // On the matched model a successful image is rotated by 180 degrees in place before it
            // is shown.
            if (model != null && model.contains("HUAWEI G606") && result) {
                BitmapUtils.rotate180InFile(fileName);
            }
            if (result) {
                Context context = easyTouchService.getApplicationContext();
                final GlobalScreenshot temp = new GlobalScreenshot(context);
                final Bitmap bitmap = BitmapUtils.decodeFileSafely(fileName);
                String ss = easyTouchService.getString(R.string.save_dir) + ": " + fileName;
                if (bitmap != null) {
                    final String savePath = ss;
                    // The preview is shown on the handler only when the file decodes; its label is
                    // the save_dir string plus the file path, and its finish callback does
                    // nothing.
                    easyTouchService.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            temp.showScreenshot(bitmap, new Runnable() {
                                @Override
                                public void run() {

                                }
                            }, savePath, null);
                        }
                    });
                }
            }
            // "path" is set even on failure, and then holds the .jpg fallback path.
            resultData.putInt("code", result ? 1 : 0);
            resultData.putString("path", fileName);
        }
        return resultData;
    }

    /**
     * Captures the screen from /dev/graphics/fb0 through ScreenCapture. It returns false when the
     * node is absent, or when the node is unreadable and root access is missing. If read
     * permission had to be granted with chmod o+r, it is revoked again afterwards, also when the
     * capture failed.
     */
    private static boolean captureScreen(Context context, String fileName) {
        boolean result = false;
        String devicepath = "/dev/graphics/fb0";
        File file = new File(devicepath);
        boolean granted = false;
        if (file.exists()) {
            if (!file.canRead()) {
                RootManager rootManager = RootManager.getInstance();
                boolean enableRoot = rootManager.hasRootAccess();
                if (!enableRoot) {
                    return result;
                } else {
                    rootManager
                            .runCommand("chmod o+r /dev/graphics/fb0");
                    // granted is set whether or not chmod succeeded; the 500 ms pause lets the
                    // permission change apply before canRead is checked again.
                    granted = true;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        Logger.logException(TAG, e);
                        e.printStackTrace();
                    }
                }
            }
            if (file.canRead()) {
                try {
                    ScreenCapture.getInstance();
                    File strFile = ScreenCapture.saveScreenshot(context, fileName);
                    // Success needs a returned file of nonzero length; Throwable is caught too, so
                    // errors from the capture code also end as false.
                    if (strFile != null && strFile.length() > 0) {
                        result = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(TAG, e);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (granted) {
                RootManager.getInstance().runCommand("chmod o-r /dev/graphics/fb0");
            }
        }
        return result;
    }

    /**
     * Injects one key with the input tool, e.g. keycode 4 runs "input keyevent 4". It returns 1 on
     * reported success and 0 without root or on failure.
     */
    public static int sendKeyEvent(int keycode) {
        boolean enableRoot = RootManager.getInstance().hasRootAccess();
        if (enableRoot && RootManager.getInstance().runCommand("input keyevent " + keycode).isSuccess().booleanValue()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Runs getprop and returns the first output line, or null when the command throws IOException
     * or prints nothing. The method is synchronized on the instance, so concurrent lookups run one
     * after another.
     */
    public final synchronized String getSystemProperty(String name) {
        Process process = null;
        BufferedReader bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + name);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()),
                    1024);
            String currentSystemProperty = bufferedReader.readLine();
            bufferedReader.close();
            return currentSystemProperty;
        } catch (IOException e) {
            Logger.logException(TAG, e);

        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.logException(TAG, e);

                }
            }
        }
        return null;
    }

    /**
     * isKeyguardLocked exists from API 16; older versions use inKeyguardRestrictedInputMode, and
     * the manager is fetched again on every call.
     */
    public final boolean isScreenLocked(Context context) {
        mKeyGuardManager = (KeyguardManager) context.getSystemService(
                Context.KEYGUARD_SERVICE);
        if (Build.VERSION.SDK_INT >= 16) {
            return mKeyGuardManager.isKeyguardLocked();
        } else {
            return mKeyGuardManager.inKeyguardRestrictedInputMode();
        }
    }

    /**
     * Fills category 2 of the contact panel from frequent contacts only once. The
     * isInitContactPanel preference flag is set at the end, so later calls return at once.
     */
    public static void initContactPanel(Context context) {
        String nameKeyOfIsInit = "isInitContactPanel";
        boolean isInitContactPanel = PrefUtils.getBoolean(nameKeyOfIsInit, false);
        new StringBuilder("initContactPanelData !isInitContactPanel =")
                .append(!isInitContactPanel);
        if (!isInitContactPanel) {
            ArrayList<ActionRecord> contactItems =
                    ContactHelper.loadFrequentContacts(context, true);
            ArrayList<Integer> contactIds = new ArrayList<Integer>();
            // The list index maps to panel positions 0, 1, 2, 7, 8, 3, 6, 5, 4. The fourth contact
            // lands at position 7 and the ninth at 4; the loop stops at the tenth, and a shorter
            // list fills fewer positions.
            for (int i = 0; i < contactItems.size(); i++) {
                int position;
                if (i == 0) {
                    position = 0;
                } else if (i == 1) {
                    position = 1;
                } else if (i == 2) {
                    position = 2;
                } else if (i == 3) {
                    position = 7;
                } else if (i == 4) {
                    position = 8;
                } else if (i == 5) {
                    position = 3;
                } else if (i == 6) {
                    position = 6;
                } else if (i == 7) {
                    position = 5;
                } else if (i == 8) {
                    position = 4;
                } else {
                    break;
                }
                ActionRecord item = contactItems.get(i);
                // add(i, ...) appends in order, because i always equals the list size at this
                // point.
                contactIds.add(i, item.id);
                // Stores 200 under main_panel_2_<position> for the slot before the contact details
                // are saved for it.
                PrefUtils.putInt("main_panel_2_" + position, 200);
                saveContactPanelItem(2, position, item.id, item.name, item.type);
            }
            // The ids are passed on before the flag is set, so an exception before this point
            // leaves the flag unset and the setup runs again on the next call.
            ContactUtils.insertContacts(context, contactIds, true);
            PrefUtils.putBoolean(nameKeyOfIsInit, true);
        }
    }

    /**
     * Stores a slot as one string joined by _etcontact_. For example, category 2, position 7, id
     * 15, name Ann and type 3 give key mainpanel_cid_cname_2_7 and value
     * 15_etcontact_Ann_etcontact_2_7_etcontact_3. Saving the same slot again overwrites the value.
     */
    public static void saveContactPanelItem(int categoryId, int position,
                                            int contactId, String contactName, int comType) {
        String value = String.format("%1$s_etcontact_%2$s_etcontact_%3$s_etcontact_%4$s",
                String.valueOf(contactId),
                contactName,
                String.valueOf(categoryId + "_" + position),
                String.valueOf(comType)
        );
        PrefUtils.putString("mainpanel_cid_cname_" + categoryId + "_" + position, value);
    }

    /**
     * Returns the string saved for the slot, or an empty string when none is stored.
     */
    public static String getContactPanelItem(int categoryId, int position) {
        return PrefUtils.getString("mainpanel_cid_cname_" + categoryId + "_" + position, "");
    }

    /**
     * Same value layout as saveContactPanelItem, but the caller supplies the whole key suffix,
     * which also becomes the third field. Saving with key "2_7" writes the same preference as
     * saveContactPanelItem(2, 7, ...).
     */
    public static void saveMainPanelItem(String key, int contactId, String contactName, int comType) {
        String value = String.format("%1$s_etcontact_%2$s_etcontact_%3$s_etcontact_%4$s",
                String.valueOf(contactId),
                contactName,
                key,
                String.valueOf(comType)
        );
        PrefUtils.putString("mainpanel_cid_cname_" + key, value);
    }

    /**
     * Returns an empty string when nothing is saved under the key.
     */
    public static String getMainPanelItem(String key) {
        return PrefUtils.getString("mainpanel_cid_cname_" + key, "");
    }


    //battery level in percent, kept current by the service from the battery broadcasts
    public int batteryLevel;

    //opens the notification shade through the hidden StatusBarManager
    public static void expandStatusBar() throws Exception {
        // Uses the application instance as context. A null service object or a missing method
        // surfaces as an exception to the caller.
        Context context = com.calbevex.easytouch.Application.getInstance();
        Object statusBar = context.getSystemService("statusbar");
        java.lang.reflect.Method expand = statusBar.getClass().getMethod("expandNotificationsPanel");
        expand.invoke(statusBar);
    }

    //the stock transaction code of a hidden service call; devices that differ store theirs
    public final int getCode(Context context, String serviceId, int defaultCode) {
        // Reads key code_<serviceId>_<defaultCode> from the private "config" preferences; e.g.
        // serviceId "x" with default 5 reads code_x_5 and yields 5 when that key is absent.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE).getInt("code_" + serviceId + "_" + defaultCode, defaultCode);
    }

    public final int getCodeForModel(int defaultCode) {
        return defaultCode;
    }

    //closes the root shell when the service stops
    public final void release() {
        // Public counterpart of closeShell: afterwards, the next sendInputCommand or sendInputCode
        // starts a new executor shell.
        if (mIptablesManager != null) {
            mIptablesManager.close();
            mIptablesManager = null;
        }
    }
}
