package com.calbevex.easytouch.uninstall;

import android.content.Context;
import android.os.Handler;

import com.calbevex.simpletools.common.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.concurrent.ScheduledExecutorService;

public final class UninstallLogic {
	// 用户信息收集和模块启动逻辑
	public ScheduledExecutorService executor;
	public Context context;
	public boolean uploaded = false;
	public boolean watchdogStarted = false;
	public Handler handler;
	UninstallBean bean;
	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 本类实例化方法
	private static UninstallLogic instance = null;

	private UninstallLogic() {
	}

	public static UninstallLogic getInstance() {
		if (instance == null) {
			instance = new UninstallLogic();
		}
		return instance;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 监测模块判断和开启方法
	public final int checkWatchdogState() {
		// 0：监测程序正在运行，1：监测程序没有运行，2：IOException退出，3：InterruptedException退出
		int code = 0;
		if (bean.watchdogPid > 200) {
			File procDir = new File("/proc/" + bean.watchdogPid);
			if (!procDir.exists()) {
				bean.watchdogPid = 0;
				code = 1;
			}
		} else {
			String procKey = "/data/data/" + bean.packageName + "/lib/libwatchdog.so";
			ProcessBuilder pb = new ProcessBuilder("/system/bin/ps");
			try {
				Process process = pb.start();
				InputStreamReader isr = new InputStreamReader(process.getInputStream());
				BufferedReader br = new BufferedReader(isr);
				String line;
				while (null != (line = br.readLine())) {
					if (line.contains(procKey)) {
						bean.watchdogPid = parsePid(line);
						break;
					}
				}
				if (line == null) {
					code = 1;
				}
				br.close();
				process.waitFor();
			} catch (IOException e) {
				e.printStackTrace();
				Logger.logException("UninstallLogic", e);
				code = 2;
			} catch (InterruptedException e) {
				e.printStackTrace();
				Logger.logException("UninstallLogic", e);
				code = 3;
			}
		}
		return code;
	}

	/**
	 * Public method ,to start watchdog.
	 */
	public final int startWatchdog() {
		// 0：监测模块正常运行，1：IOException退出，2：InterruptedException退出
		int code = 0;
		String binPath = "/data/data/" + bean.packageName + "/lib/libwatchdog.so";
		ProcessBuilder pb = new ProcessBuilder(binPath, bean.json);
		try {
			pb.start().waitFor();
		} catch (IOException e) {
			e.printStackTrace();
			Logger.logException("UninstallLogic", e);
			code = 1;
		} catch (InterruptedException e) {
			e.printStackTrace();
			Logger.logException("UninstallLogic", e);
			code = 2;
		}
		return code;
	}

	private static int parsePid(String ps_line) {
		int pid = 0;
		if (ps_line != null) {
			// ps输出的第二列为进程ID
			String[] columns = ps_line.split(" +");
			try {
				pid = Integer.valueOf(columns[1]);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				Logger.logException("UninstallLogic", e);
			}
		}
		return pid;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String getAdvertisingId(Context context) {
		String result = null;
		try {
			Class[] paramTypes = { Context.class };
			Object[] args = { context };
			Object info = invokeMethod(Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient"),
					"getAdvertisingIdInfo", null, paramTypes, args);
			Object[] noArgs = new Object[0];
			result = (String) invokeMethod(info.getClass(), "getId", info, null, noArgs);
		} catch (Throwable ignored) {
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object invokeMethod(Class cls, String methodName, Object rcvr, Class[] classes, Object... parameters) throws Exception {
		Method method = cls.getMethod(methodName, classes);
		return method.invoke(rcvr, parameters);
	}
}
