/*
 * Opens system settings screens, web links and other apps from a Context, and switches the user to
 * a recently used app. Each settings opener starts an intent with FLAG_ACTIVITY_NEW_TASK, tries
 * model- or brand-specific components or broader settings screens when a start fails, and logs
 * errors instead of throwing. The three app-switching methods gather candidates from running
 * processes, usage statistics or recent tasks. They leave out launchers found by getHomePackages
 * and pick the app behind the one in front. restartServices stops, restarts and rebinds two
 * background services in a fixed order.
 */
package com.allerex.quicktouch.inland.cache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RecentTaskInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.ActivityOptions;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.ui.GuideBlankActivity;
import com.calbevex.easytouch.Application;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;
import com.tencent.android.tpush.service.XGPushService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 系统设置跳转与应用切换工具
 */
public final class SystemNavigator {

	/**
	 * Returns false only when the chosen branch fails completely: a fallback started inside an
	 * inner catch that itself throws reaches the outer catch. The OPPO R9tm model is matched
	 * exactly, while Xiaomi and Meizu are matched as substrings of Build.BRAND.
	 */
	public static boolean openDataRoamingSettings(Context context) {
		try {
			final String BRAND = android.os.Build.BRAND;
			final String MODEL = android.os.Build.MODEL;
			if (MODEL != null && MODEL.equals("OPPO R9tm")) {
				try {
					Intent intent = new Intent();
					ComponentName comp = new ComponentName(
							"com.coloros.simsettings",
							"com.coloros.simsettings.OppoSimSettingsActivity");
					intent.setComponent(comp);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					// The generic roaming settings action is the fallback when the vendor SIM
					// settings activity cannot be started.
					Intent intent = new Intent(
							Settings.ACTION_DATA_ROAMING_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					e.printStackTrace();
					Logger.logException("StaggeredGridLayoutManager", e);
				}
			} else if (BRAND != null && BRAND.contains("Xiaomi")) {
				// Xiaomi brands get the generic roaming action with no fallback, so a failure here
				// reaches the outer catch and returns false.
				Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else if (BRAND != null && BRAND.contains("Meizu")) {
				try {
					// Meizu tries the roaming action first, then the data usage summary activity
					// of the stock settings package.
					Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent();
					ComponentName cn = new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings$DataUsageSummaryActivity");
					intent.setComponent(cn);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					e.printStackTrace();
				}
			} else {
				// Devices matching no brand rule open the data usage summary activity directly,
				// with no fallback.
				Intent intent = new Intent();
				ComponentName cn = new ComponentName("com.android.settings",
						"com.android.settings.Settings$DataUsageSummaryActivity");
				intent.setComponent(cn);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
			return false;
		}
		return true;
    }

	/**
	 * Opens location source settings; a failure is only logged, and no other screen is tried.
	 */
	public static void openLocationSettings(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

	public static void openAirplaneSettings(Context context) {
		Intent intent = null;
		try {
			// These four models open the AllSettings activity of the settings package instead of
			// the airplane mode action; Build.MODEL is compared exactly.
			if (Build.MODEL.equals("Lenovo K900")
					|| Build.MODEL.equals("HUAWEI P7-L07")
					|| Build.MODEL.equals("Lenovo A850")
					|| Build.MODEL.equals("H30-T00"))
			{
				ComponentName comp = new ComponentName("com.android.settings",
						"com.android.settings.AllSettings");
				intent = new Intent();
				intent.setComponent(comp);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}
			intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// Any failure above falls back to the top-level settings screen; the first exception
			// is logged in every case, the second only if that fallback also fails.
			e.printStackTrace();
			try {
				final Intent settingsIntent = new Intent(Settings.ACTION_SETTINGS);
				settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(settingsIntent);
			} catch (Exception e2) {
				e2.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e2);
			}
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

	/**
	 * 打开uri 默认的浏览器
	 */
	public static void openUri(Context context, String uri) {
		// When the start fails, for example because no installed app handles the URI, a short
		// toast shows the start error instead.
		try {
			// 封装要打开的Web地址
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri theUri = Uri.parse(uri);
			intent.setData(theUri);
			
			// FLAG_ACTIVITY_NEW_TASK is required for starting an activity from a non-Activity
			// context such as a service.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context,
				context.getString(R.string.error_starting_activity_unknow),
				Toast.LENGTH_SHORT).show();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

	/**
	 * Picks the target from getRunningAppProcesses in the order that call returns them. Process
	 * names are passed to getLaunchIntentForPackage as package names, and this app's own package
	 * is skipped.
	 */
	public static void switchApp(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<Intent> activityList = new ArrayList<Intent>();
		List<Intent> nonHomeList = new ArrayList<Intent>();
		List<RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		for (RunningAppProcessInfo process : procList) {
			String processName = process.processName;
			if (processName.equals(context.getApplicationContext()
					.getPackageName()))
				continue;
			PackageManager pm = context.getPackageManager();
			Intent ii = pm.getLaunchIntentForPackage(processName);
			if (ii == null)
				continue;// 可能有些process没有界面，无法获取intent
			// The limit is checked before adding, so activityList and nonHomeList each hold at
			// most three intents.
			if (activityList.size() >= 3)
				break;
			activityList.add(ii);
			if (!isHomeIntent(context, ii)) {
				nonHomeList.add(ii);
			}
		}

		if (nonHomeList.size() > 0) {
			Intent intent;
			// With two or more non-launcher candidates, the first is skipped unless a launcher
			// leads the list: [A, launcher, B] gives nonHome [A, B] and picks B, while [launcher,
			// A, B] picks A.
			if (nonHomeList.size() > 1) {
				if (isHomeIntent(context, activityList.get(0))) {
					intent = nonHomeList.get(0);
				} else {
					intent = nonHomeList.get(1);
				}
			} else {
				// A single non-launcher candidate that is also first in activityList is taken as
				// the app already in front, so no switch happens.
				intent = nonHomeList.get(0);
				Intent frontIntent = activityList.get(0);
				// Both lists hold the same Intent objects, so this matches when the candidate is
				// that front entry.
				if (frontIntent.equals(intent)) {
					Toast.makeText(context, R.string.toast_no_switch_app,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (SecurityException e) {
				// 启动被拒绝时，改用该应用包的启动intent再试一次
				e.printStackTrace();
				// The denied intent is resolved to its package, and that package's launch intent
				// is started, with a slide-up transition when the context is an Activity; if
				// resolution returns null, nothing starts and no toast is shown.
				try {
					PackageManager pm = context.getPackageManager();
					ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
					if (resolveInfo != null && resolveInfo.activityInfo != null) {
						Intent homeIntent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(homeIntent);
						if (context instanceof Activity) {
							((Activity) context).overridePendingTransition(
									R.anim.push_up_in, R.anim.push_up_out);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(context.getApplicationContext(),
							context.getString(R.string.error_security_exception),
							Toast.LENGTH_LONG).show();
					Logger.logException("StaggeredGridLayoutManager", ex);
				}
				Logger.logException("StaggeredGridLayoutManager", e);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context.getApplicationContext(),
						context.getString(R.string.error_security_exception),
						Toast.LENGTH_LONG).show();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		} else {
			// None of the collected processes belongs to a non-launcher app, so there is nothing
			// to switch to.
			Toast.makeText(context, R.string.toast_no_switch_app,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Uses usage statistics from the last hour, which are empty unless usage access has been
	 * granted. Entries are sorted newest first and then filtered. An empty result opens
	 * GuideBlankActivity, a single entry is launched directly, and otherwise the app behind the
	 * foreground one is chosen.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static void switchToRecentUsedApp(Context context) {
		UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
		Calendar xCalendar = Calendar.getInstance();
		long endTime = xCalendar.getTimeInMillis();
		xCalendar.add(Calendar.HOUR, -1);
		long startTime = xCalendar.getTimeInMillis();
		List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, startTime, endTime);
		Collections.sort(stats, new Comparator<UsageStats>() {
			@Override
			public int compare(UsageStats left, UsageStats right) {
                // Descending by getLastTimeUsed: left used at 2000 and right at 1000 returns -1,
                // so the more recent entry comes first.
                return left.getLastTimeUsed() > right.getLastTimeUsed() ? -1 : (left.getLastTimeUsed() == right.getLastTimeUsed() ? 0 : 1);
			}
		});
		Iterator<UsageStats> iterator = stats.iterator();
		int count = 0;
		List<String> homePackages = getHomePackages(context);
		// Launchers and launchable packages are kept, and non-launchable ones and later repeats of
		// a package are removed. The loop stops after 3 kept entries, leaving the rest of the list
		// unfiltered.
		Set<String> seenPackages = new HashSet<String>();
		while (iterator.hasNext()) {
			UsageStats usageStats = iterator.next();
			// seenPackages.add returns false for a package already met, and the list is sorted
			// newest first, so each package is kept once, at its most recent entry.
			if (seenPackages.add(usageStats.getPackageName())
					&& (homePackages.contains(usageStats.getPackageName()) || !isNotLaunchable(context, usageStats.getPackageName()))) {
				count++;
			} else {
				iterator.remove();
			}
			if (count >= 3) {
				break;
			}
		}
		if (stats.isEmpty()) {
			// Nothing usable was found, which includes the case where usage access is missing, so
			// a guide screen opens instead of an app.
			GuideBlankActivity.launch(context, 33);
		} else if (stats.size() == 1) {
			UsageStats usageStats = stats.get(0);
			try {
				launchPackage(usageStats.getPackageName(), context);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.toast_no_switch_app, Toast.LENGTH_SHORT).show();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		} else {
			String packageName = stats.get(0).getPackageName();
			// isOnHome is true when the newest entry is a launcher, meaning the home screen is in
			// front; then the newest remaining app is the target, otherwise the newest app is the
			// one in front and the second is taken.
			boolean isOnHome = getHomePackages(context).contains(packageName);
			// Launchers are removed only after isOnHome is read. For example, [launcher, A, B]
			// becomes [A, B] and A is launched, while [A, B, launcher] becomes [A, B] and B is
			// launched. If index 1 is needed but only one entry remains, the exception is caught
			// and the toast shown.
			Iterator<UsageStats> iterator1 = stats.iterator();
			while (iterator1.hasNext()) {
				if (homePackages.contains(iterator1.next().getPackageName())) {
					iterator1.remove();
				}
			}
			try {
				packageName = isOnHome ? stats.get(0).getPackageName() : stats.get(1).getPackageName();
				launchPackage(packageName, context);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, R.string.toast_no_switch_app, Toast.LENGTH_SHORT).show();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		}
	}

	/**
	 * 启动对应包名的app
	 * 这个方法首先从包管理器中取出对应包名app里面的category属于launcher的Activity的类名,
	 * 然后通过这个包名和类名组装启动该Activity的intent,最后启动该intent
	 * @param packageName app的包名
	 */
	private static void launchPackage(String packageName, Context context){
		// Starts the first CATEGORY_LAUNCHER activity of the package through an explicit intent
		// with a fade animation. getPackageInfo throws for an unknown package and
		// iterator().next() throws when there is no launcher activity. Either way the catch falls
		// back to getLaunchIntentForPackage, and a toast is shown if that also fails.
		try {
			// This camera package skips the launcher query and is started through its launch
			// intent directly.
			if(packageName.equals("com.sec.android.app.camera")){
				PackageManager pm = context.getPackageManager();
				Intent intent = pm.getLaunchIntentForPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return;
			}

			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pi.packageName);

			List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, 0);
			ResolveInfo resolveInfo = apps.iterator().next();
			if (resolveInfo != null) {
				// packageName is reassigned here, so the catch block uses the resolved package if
				// a later step throws.
				packageName = resolveInfo.activityInfo.packageName;
				String className = resolveInfo.activityInfo.name;
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName componentName = new ComponentName(packageName, className);
				i.setComponent(componentName);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				// makeCustomAnimation supplies the enter and exit animations through the options
				// bundle passed to startActivity.
				ActivityOptions options = ActivityOptions.makeCustomAnimation(context,
					R.anim.eas_fade_in, R.anim.eas_fade_up_out);
				context.startActivity(i, options.toBundle());// 启动app
			}
		} catch (Exception e) {
			try {
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(context, R.string.toast_no_switch_app, Toast.LENGTH_SHORT).show();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

	/**
	 * 判断intent对应的包名是否位于当前的系统的home应用包名列表中
	 */
	public static boolean isHomeIntent(Context context, Intent intent) {
		// The intent must carry an explicit component because getComponent() is dereferenced, and
		// the launcher list is queried again on every call.
		String packageName = intent.getComponent().getPackageName();
		List<String> homePackages = getHomePackages(context);
		return homePackages.contains(packageName);
	}

	/**
	 * 返回当前机器上所有launcher包名的列表（不含系统设置）
	 */
	public static List<String> getHomePackages(Context context) {
		List<String> names = new ArrayList<String>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfos) {
			// The stock settings package is left out even when it answers the HOME intent, so the
			// switch methods never treat it as a launcher.
			if (!ri.activityInfo.packageName.equals("com.android.settings")) {
				names.add(ri.activityInfo.packageName);
			}
		}
		return names;
	}

	/**
	 * 判断指定的activity是否可解析
	 */
	public static boolean isActivityResolvable(Context context,
											   ComponentName component) {
		final PackageManager packageManager = context.getPackageManager();
		try {
			// This one component is always reported as unresolvable, so switchToRecentTask never
			// offers it.
			if ("ComponentInfo{com.calbevex.easytouch/com.calbevex.easytouch.ui350.ClientMainActivity}"
					.equals(component.toString())) {
				return false;
			}
			ActivityInfo activityInfo = packageManager.getActivityInfo(
					component, 0);
			// Resolvable means the activity exists and its application label loads; a missing
			// component raises NameNotFoundException, which is logged and gives false.
			if (activityInfo != null) {
				final String label = activityInfo.applicationInfo
						.loadLabel(packageManager).toString();
				if (label != null) {
					return true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// not found Activity
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
		return false;
	}

	/**
	 * Reads up to five tasks with the deprecated getRecentTasks, which on newer Android versions
	 * returns only the caller's own tasks. A task is a candidate when its base intent is not a
	 * launcher, its package has a running process of the same name and its activity is resolvable.
	 */
	@SuppressWarnings("deprecation")
	public static void switchToRecentTask(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = activityManager
				.getRunningAppProcesses();
		// Keyed by process name, so a task's package counts as running only when some process
		// carries exactly that name.
		Map<String, RunningAppProcessInfo> map = new HashMap<String, RunningAppProcessInfo>();
		for (RunningAppProcessInfo info : list) {
			map.put(info.processName, info);
		}

		List<RecentTaskInfo> recents = activityManager.getRecentTasks(5,
				ActivityManager.RECENT_IGNORE_UNAVAILABLE);
		List<RecentTaskInfo> recents2 = new ArrayList<RecentTaskInfo>();
		for (RecentTaskInfo recentTaskInfo : recents) {
			Intent baseIntent = recentTaskInfo.baseIntent;
			if (baseIntent == null
					|| isHomeIntent(context, baseIntent)) {
				// 如果是桌面应用或者没有baseIntent，跳过
				continue;
			}

			final ComponentName component = baseIntent.getComponent();
			final String packageName = component.getPackageName();
			// 保证该任务的包名在运行进程中并且是一个可以被解析的包名，防止报错
			RunningAppProcessInfo info = map.get(packageName);
			if (component != null && info != null
					&& isActivityResolvable(context, component)) {
				if (recents2.size() >= 3) {// 最多只取3个
					break;
				}
				recents2.add(recentTaskInfo);
			}
		}
		List<RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
		RunningTaskInfo runningTaskInfo = runningTasks.isEmpty() ? null : runningTasks.get(0);
		ComponentName component = runningTaskInfo == null ? null : runningTaskInfo.topActivity;
		if (recents2.size() > 0) {
			Intent intent;
			if (recents2.size() > 1) {
				RecentTaskInfo recentTaskInfo;
				// The launcher check reads the unfiltered recents, whose first entry is the most
				// recent task even if it was skipped. A launcher there makes recents2[0] the
				// target; otherwise recents2[0] is the app in front and recents2[1] is taken.
				RecentTaskInfo recentTaskInfo2 = recents.get(0);
				Intent baseIntent = recentTaskInfo2.baseIntent;
				if (isHomeIntent(context, baseIntent)) {
					recentTaskInfo = recents2.get(0);
				} else {
					recentTaskInfo = recents2.get(1);
				}
				intent = recentTaskInfo.baseIntent;
			} else {
				intent = recents2.get(0).baseIntent;
				RecentTaskInfo recentTaskInfo = recents.get(0);
				Intent baseIntent = recentTaskInfo.baseIntent;
				if (baseIntent.equals(intent)) {// 唯一的候选就是最近的任务，没有可切换的应用
					Toast.makeText(context, R.string.toast_no_switch_app,
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			try {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (SecurityException e) {
				// 启动被拒绝时，改用该应用包的启动intent再试一次
				e.printStackTrace();
				try {
					PackageManager pm = context.getPackageManager();
					ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
					if (resolveInfo != null && resolveInfo.activityInfo != null) {
						Intent homeIntent = pm.getLaunchIntentForPackage(resolveInfo.activityInfo.packageName);
						homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(homeIntent);
						if (context instanceof Activity) {
							((Activity) context).overridePendingTransition(
									R.anim.push_up_in, R.anim.push_up_out);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(context.getApplicationContext(),
									context.getString(R.string.error_security_exception),
									Toast.LENGTH_LONG).show();
					Logger.logException("StaggeredGridLayoutManager", ex);
				}
				Logger.logException("StaggeredGridLayoutManager", e);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context.getApplicationContext(),
								context.getString(R.string.error_security_exception),
								Toast.LENGTH_LONG).show();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		} else {
			Toast.makeText(context, R.string.toast_no_switch_app,
					Toast.LENGTH_SHORT).show();
		}
	}

	/** 重启EasyTouchService和XGPushService */
	public static void restartServices(Context context) {
		// The push service is stopped and the main service unbound, a 100 ms pause follows, then
		// the main service is stopped and the push service started again. If any step up to the gc
		// call throws, the method returns without restarting or rebinding the main service.
		final Class<EasyTouchService> serviceClass = EasyTouchService.class;
		final Class<XGPushService> xgPushServiceClass = XGPushService.class;
		final Intent service = new Intent(context, serviceClass);
		final Intent xgPushIntent = new Intent(context, xgPushServiceClass);
		try {
			context.stopService(xgPushIntent);
            Application.unbindEasyTouchService(context);
            try {
                Thread.sleep(100);
            } catch (final Exception e) {
                e.printStackTrace();
                Logger.logException("StaggeredGridLayoutManager", e);
            }
			context.stopService(service);
			context.startService(xgPushIntent);
			System.gc();// 清理垃圾
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
			return;
		}
		// The main service is started before binding, with a 300 ms pause between; a failed sleep
		// is only logged and binding still goes ahead.
		context.startService(service);// 重新启动服务
        try {
            Thread.sleep(300);
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logException("StaggeredGridLayoutManager", e);
        }
        Application.bindEasyTouchService(context);
	}

	/**
	 * The standard sound settings action is tried first. Only if that start throws, Build.MODEL,
	 * held in MANUFACTURE, chooses a settings activity for MX4 or GN9000, or the top-level
	 * settings screen for other models.
	 */
	public static void openSoundSettings(Context context) {// 声音设置
		String action = Settings.ACTION_SOUND_SETTINGS;
		try {
			Intent intent = new Intent(action);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			String MANUFACTURE = Build.MODEL;
			try {
				if ("MX4".equals(MANUFACTURE)) {
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.SoundSettings");
					Intent intent = new Intent();
					intent.setComponent(comp);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else if ("GN9000".equals(MANUFACTURE)) {
					ComponentName comp = new ComponentName(
							"com.android.settings",
							"com.android.settings.Settings");
					Intent intent = new Intent();
					intent.setComponent(comp);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} else {
					action = Settings.ACTION_SETTINGS;
					Intent intent = new Intent(action);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			} catch (Exception e2) {
				e2.printStackTrace();
				Logger.logException("StaggeredGridLayoutManager", e2);
			}

			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}

	/**
	 * 判断指定包名的App是否不可启动
	 */
	public static boolean isNotLaunchable(Context context, String packageName) {
		// Returns true when the package has no launch intent or the lookup throws, so unknown
		// packages count as not launchable.
		try {
			PackageManager pm = context.getPackageManager();
			Intent launchIntentForPackage = pm.getLaunchIntentForPackage(packageName);
			if (launchIntentForPackage == null) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Logger.logException("StaggeredGridLayoutManager", e);
			return true;
		}
	}
}
