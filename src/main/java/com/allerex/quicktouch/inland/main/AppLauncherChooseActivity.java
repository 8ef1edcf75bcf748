/*
 * Lets the user mark which launcher activities are hidden. It lists all launcher activities sorted
 * by name. Each one is marked selected when both its package and class match a component in the
 * stored hidden list, and the merged entries fill the grid. If appsChanged is true when the screen
 * pauses, ACTION_APP_LAUNCHER_CHANGED is broadcast.
 */
package com.allerex.quicktouch.inland.main;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.AppListAdapter;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.AppUtils;
import com.calbevex.simpletools.common.util.NetworkChecker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.calbevex.easytouch.EasyTouchService;

public class AppLauncherChooseActivity extends BaseActivity {
	/**
	 * Package-private and read only in onPause, where it decides whether the change broadcast goes
	 * out.
	 */
	boolean appsChanged = false;
	private GridView appGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_launcher_choose);
		//选定gridView组件
		appGrid = (GridView) findViewById(R.id.gv_app);
		//选定gridView的条目的复选框和消息点击监听
		appGrid.setOnItemClickListener(new AppChooseItemClickListener(this));
		// 查询应用列表
		List<ResolveInfo> apps = AppUtils.getLauncherActivities(getApplicationContext());
		// 按应用名排序
		Collections.sort(apps, new ResolveInfoComparator(this));
		// 已开启的应用
		DeviceSettings.getInstance();
		ArrayList<ComponentName> activeApps = DeviceSettings.getHiddenAppLaunchers(getApplicationContext());
		// 合并后的应用
		ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
		// 合并
		for (ResolveInfo r : apps) {
			String packageName = r.activityInfo.packageName;
			String activityName = r.activityInfo.name;

			AppEntry item = new AppEntry();
			item.resolveInfo = r;
			item.selected = false;

			// A match needs both package and class name, so another activity of the same app is
			// not marked. The loop does not stop at a match, which leaves the result unchanged.
			for (ComponentName c : activeApps) {
				if (c.getPackageName().equals(packageName)
						&& c.getClassName().equals(activityName)) {
					item.selected = true;
				}
			}

			appList.add(item);
		}

		AppListAdapter adapter = new AppListAdapter(getApplicationContext(), appList);
		appGrid.setAdapter(adapter);

		// 记录打开Activity
		if (!NetworkChecker.getFlag(this, "open_app_launcher_choose_activity")) {
			NetworkChecker.setFlag(this,
					"open_app_launcher_choose_activity", true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (appsChanged) {
			Intent intent = new Intent(
					EasyTouchService.ACTION_APP_LAUNCHER_CHANGED);
			sendBroadcast(intent);
		}
	}
}
