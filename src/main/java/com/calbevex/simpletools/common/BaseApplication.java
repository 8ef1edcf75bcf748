/*
 * Holds a process-wide PrefService handle that a static ServiceConnection fills in, and installs a
 * crash handler when the application is created. The connection sets the static service on connect
 * and clears it on disconnect; getService returns it unless bindingDisabled is true. On an
 * uncaught exception, the crash handler builds a text report of the package, version, network
 * state, Android release and stack traces. It logs the report, saves it under external storage
 * when possible and sends it to Umeng. It then ends the process after three seconds.
 */
package com.calbevex.simpletools.common;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.umeng.analytics.MobclickAgent;
import com.calbevex.simpletools.common.pref.PrefService;
import com.calbevex.simpletools.common.util.DeviceUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BaseApplication extends Application{
	/**
	 * Null until a binding made with serviceConnection connects, and null again after it
	 * disconnects, so callers of getService must handle null.
	 */
	private static PrefService service = null;
	
	/**
     * 是否禁用绑定
     */
    public static Boolean bindingDisabled = false;
	
	public static PrefService getService() {
	    // Returns null while bindingDisabled is true even if a service is connected; the Boolean
	    // field is unboxed here, so it must not hold null.
	    if (bindingDisabled) return null;
		return service;
	}
	
	public static BoundServiceConnection serviceConnection = new BoundServiceConnection();
	
	private static final class BoundServiceConnection implements ServiceConnection{
		@Override
		public final void onServiceConnected(ComponentName name,
				IBinder binder) {
			// Wraps the binder in the PrefService interface through its stub; this is the only
			// place in this class where service gets a non-null value.
			service = PrefService.PrefServiceStub.asInterface(binder);
		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	}
	
	public static BoundServiceConnection getServiceConnection(){
		return serviceConnection;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    // The application context is stored for the report and the file write, and the previous
	    // default handler is kept before this one replaces it.
	    CrashHandler crashHandler = CrashHandler.getInstance();
	    crashHandler.appContext = getApplicationContext();
	    crashHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	    Thread.setDefaultUncaughtExceptionHandler(crashHandler);
	}
	
	/**
     * 未捕获异常处理器
     */
    private static final class CrashHandler implements Thread.UncaughtExceptionHandler {
        
        private static CrashHandler INSTANCE = new CrashHandler();
        Thread.UncaughtExceptionHandler defaultHandler;
        Context appContext;
        
        public static CrashHandler getInstance() {
            return INSTANCE;
        }
        
        @Override
        public final void uncaughtException(Thread thread, Throwable e) {
            // The report is always logged first; the optional file write and the Umeng report
            // follow.
            String report = buildReport(e);
            Logger.debug("BaseApplication", report);
            // A file is written only when StorageUtils reports storage available and external
            // storage is mounted; otherwise the report goes only to the log and to Umeng.
            if (StorageUtils.isAvailable(appContext) 
                    && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // 错误日志保存目录
                String logDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash";
                // 当前毫秒数
                long currentMills = System.currentTimeMillis();
                // 当前时间，做文件名用，具有较好的可阅读性
                String now = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
                // 错误日志文件名
                String filePath = appContext.getPackageName() + "-" + now + "-" + currentMills +".log";
                // The file is named package-yyyy-MM-dd_HH-mm-ss-millis.log inside the crash
                // directory on external storage; mkdirs creates that directory when it is missing.
                File logDirectoryFile = new File(logDirectory);
                if (!logDirectoryFile.exists()) {
                    logDirectoryFile.mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(logDirectory+ "/" + filePath);
                    fos.write(report.toString().getBytes());
                    fos.flush();
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                } catch (IOException ex) {
                    ex.printStackTrace();
                } finally {
                    // Closed in finally so the stream is released even when the write fails; write
                    // and close errors are printed, not rethrown.
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }
                        fos = null;
                    }
                }
            }
            appContext.getPackageName();
            MobclickAgent.reportError(appContext, report);
            try {
                // Waits 3000 ms after the Umeng report, then kills this process by its own pid,
                // with System.exit(1) after it.
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
        /**
         * Each field goes on its own line ended by \r\n, for example "package name=" followed by
         * the package, and the stack traces come last.
         */
        private String buildReport(Throwable e) {
            StringBuilder sb = new StringBuilder();
            // package name
            String packageName = appContext.getPackageName();
            sb.append("package name=").append(packageName).append("\r\n");
            // version
            PackageManager pm = appContext.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            sb.append("version name=").append(packageInfo.versionName).append("\r\n");
            sb.append("version code=").append(packageInfo.versionCode).append("\r\n");
            // network state
            sb.append("network=").append(DeviceUtils.isNetworkConnected(appContext)).append("\r\n");
            // android version
            sb.append("android version=").append(Build.VERSION.RELEASE).append("\r\n");
            // Prints the throwable's trace into a string, then follows getCause() until it is null
            // and prints each cause's trace after it.
            StringWriter stringWriter = new StringWriter();
            PrintWriter writer = new PrintWriter(stringWriter);
            e.printStackTrace(writer);
            Throwable cause = e.getCause();
            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }
            writer.close();
            sb.append(stringWriter.toString());
            return sb.toString();
        }
    }
}
