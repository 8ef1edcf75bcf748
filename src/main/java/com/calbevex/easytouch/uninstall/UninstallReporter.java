package com.calbevex.easytouch.uninstall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.e.deviceid.UuidProvider;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class UninstallReporter implements Runnable {

	@Override
	public final void run() {
		// 设置线程优先级
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		// 参数初始化
		UninstallLogic logic = UninstallLogic.getInstance();
		if (logic.context == null) {
			return;
		}
		logic.bean = new UninstallBean();
		UninstallBean p = logic.bean;
		Context context = logic.context;
		// 设置包名
		p.packageName = context.getPackageName();
		// 设置easytouch服务名
		p.serviceClassName = EasyTouchService.class.getName();
		// 设置调查问卷Url
		p.surveyUrl = "http://reports.example:8089/api/uninstall/survey";
		// 设置下载渠道
		p.channel = ThemeManager.getUmengChannel(context);
		// 设置定制版本号
		for (int i = 0; i < Constants.PACKAGE_NAMES.length; i++) {
			if (p.packageName.equals(Constants.PACKAGE_NAMES[i])) {
				p.version = Constants.VERSIONS[i];
				break;
			}
		}
		// 设置语言
		ThemeManager.getInstance();
		p.language = ThemeManager.getLocaleCode(context);
		// 设置机型
		p.model = Build.MODEL;
		// 设置版本名
		try {
			p.versionName = context.getPackageManager().getPackageInfo(p.packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			p.versionName = "";
			Logger.logException("UninstallBean", e);
		}
		// 用户类型
		boolean upgrade = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).getBoolean("Upgrade", false);
		if (upgrade) {
			p.userType = "upgrade";
		} else {
			String versionNameSaved = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).getString("VersionName", "");
			if (!p.versionName.equals("") && !p.versionName.equals(versionNameSaved)) {
				if (!versionNameSaved.equals("")) {
					// 判断升级标志为假，但算作升级用户，而且更新版本号的写入文件中
					if (!upgrade) {
						SharedPreferences.Editor editor = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).edit();
						editor.putBoolean("Upgrade", true);
						editor.commit();
						upgrade = true;
					}
				}
				// 更新上一次运行的版本号
				versionNameSaved = p.versionName;
				SharedPreferences.Editor editor = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).edit();
				editor.putString("VersionName", versionNameSaved);
				editor.commit();
			}
			if (upgrade) {
				p.userType = "upgrade";
			} else {
				p.userType = "new";
			}
		}

		// 设置激活时间
		p.activateSeconds = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).getLong("ActivateSeconds", 0);
		if (p.activateSeconds == 0) {
			p.activateSeconds = System.currentTimeMillis() / 1000;
			long seconds = p.activateSeconds;
			SharedPreferences.Editor editor = context.getSharedPreferences("UninstallBean", Context.MODE_PRIVATE).edit();
			editor.putLong("ActivateSeconds", seconds);
			editor.commit();
		}

		// 设置发送主机
		p.postHost = "reports.example";
		// 设置发送端口
		p.postPort = 8089;
		// 设置发送路径
		p.postPath = "/api/uninstall/datapost";
		// 设备ID
		p.deviceId = UuidProvider.getId(context);
		if (TextUtils.isEmpty(p.deviceId)) {
			p.deviceId = "";
		}
		// 设备广告ID
		if (p.packageName.equals(Constants.PACKAGE_NAMES[0]) || p.packageName.equals(Constants.PACKAGE_NAMES[1])
				|| p.packageName.equals(Constants.PACKAGE_NAMES[2]) || p.packageName.equals(Constants.PACKAGE_NAMES[7])) {
			p.adId = UninstallLogic.getAdvertisingId(context);
		}
		if (TextUtils.isEmpty(p.adId)) {
			p.adId = "";
		}
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// 手机IMEI号
		p.imei = tm.getDeviceId();
		if (TextUtils.isEmpty(p.imei)) {
			p.imei = "";
		}
		// SIM卡序列号
		p.imsi = tm.getSimSerialNumber();
		if (TextUtils.isEmpty(p.imsi)) {
			p.imsi = "";
		}
		// SDK版本号
		p.sdkInt = Build.VERSION.SDK_INT;
		// 品牌
		p.brand = Build.BRAND;
		// 监测服务名
		p.serviceName = "com.allerex.quicktouch.inland.service";
		// 监测服务
		p.serviceComponent = p.packageName + "/" + p.serviceClassName;
		// 默认浏览器
		Intent testIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(p.surveyUrl));
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (list.size() > 0) {
			p.browser = list.get(0).activityInfo.packageName + "/" + list.get(0).activityInfo.name;
		} else {
			p.browser = "";
		}
		// 本进程ID
		p.servicePid = Process.myPid();
		// 监测进程ID（默认为0）
		p.watchdogPid = 0;

		// 拼Json参数并转字符串
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("geturl", p.surveyUrl);
			jsonObject.put("channel", p.channel);
			jsonObject.put("version", p.version);
			jsonObject.put("lang", p.language);
			jsonObject.put("mobile", p.model);
			jsonObject.put("versionname", p.versionName);
			jsonObject.put("usertype", p.userType);
			jsonObject.put("activate", String.valueOf(p.activateSeconds));
			jsonObject.put("posthost", p.postHost);
			jsonObject.put("postport", p.postPort);
			jsonObject.put("postpath", p.postPath);
			jsonObject.put("deviceid", p.deviceId);
			jsonObject.put("adid", p.adId);
			jsonObject.put("IMEI", p.imei);
			jsonObject.put("IMSI", p.imsi);
			jsonObject.put("sdkint", p.sdkInt);
			jsonObject.put("brand", p.brand);
			jsonObject.put("servicename", p.serviceName);
			jsonObject.put("servicecomp", p.serviceComponent);
			jsonObject.put("browser", p.browser);
			jsonObject.put("servicepid", p.servicePid);
			p.json = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			p.json = "";
			Logger.logException("UninstallBean", e);
		}
		logic.handler.post(new Runnable() {
			public void run() {
				logic.uploaded = true;
				logic.handler.sendEmptyMessage(11);
			}
		});
	}
}
