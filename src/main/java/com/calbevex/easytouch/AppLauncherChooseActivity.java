/*
 * Shows the device's launcher activities in a grid, sorted by the first character of their labels,
 * and lets the user mark each one as a hidden launcher in DeviceSettings. An entry starts selected
 * when its package and activity class match a stored hidden component. A tap flips both the stored
 * set and the entry's flag, then redraws the grid. Any tap also sets chooserChanged, so onPause
 * broadcasts EasyTouchService.ACTION_APP_LAUNCHER_CHANGED.
 */
package com.calbevex.easytouch;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.adapter.AppListAdapter;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.AppUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLauncherChooseActivity extends BaseActivity {

	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_app_launcher_choose);
		gridView = (GridView) findViewById(R.id.gv_app);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Any tap counts as a change, even one that toggles an entry back to how it
				// started, because onPause never compares against the initial set.
				chooserChanged = true;
				AppEntry entry = (AppEntry) parent.getItemAtPosition(position);
				// selected mirrors membership in the hidden set, keyed by package and activity
				// class. A selected entry is removed and an unselected one is added.
				if (entry.selected) { // remove
					DeviceSettings.getInstance().removeHiddenAppLauncher(
							getApplicationContext(),
							new ComponentName(entry.resolveInfo.activityInfo.packageName,
									entry.resolveInfo.activityInfo.name));
				} else { // add
					DeviceSettings.getInstance().addHiddenAppLauncher(
							getApplicationContext(),
							new ComponentName(entry.resolveInfo.activityInfo.packageName,
									entry.resolveInfo.activityInfo.name));
				}
				// The flag flips only after the store call, and notifyDataSetChanged makes the
				// adapter redraw the entry in its new state.
				entry.selected = !entry.selected;
				((BaseAdapter) (parent.getAdapter())).notifyDataSetChanged();
			}
		});
		List<ResolveInfo> launcherActivityList = AppUtils.getLauncherActivities(getApplicationContext());
		// Sorting happens in place before the entries are built, so grid order follows label
		// order.
		Collections.sort(launcherActivityList, new Comparator<ResolveInfo>() {
			/**
			 * The class's packageManager.
			 */
			PackageManager packageManager = getPackageManager();

			@Override
			public int compare(ResolveInfo info1, ResolveInfo info2) {
				return compareByLabel(info1, info2);
			}

			// Only the first character of each label is compared, as a char difference. 'Camera'
			// and 'Clock' tie at 0 and keep their relative order, because Collections.sort is
			// stable. Case matters: 'Z' (90) sorts before 'a' (97). If loading a label or reading
			// its first char throws, for example on an empty label, that char stays 0 and the
			// entry sorts ahead of all others.
			private int compareByLabel(ResolveInfo info1, ResolveInfo info2) {
				char label1 = 0;
				try {
					label1 = info1.loadLabel(packageManager).charAt(0);
				} catch (Exception e) {
					Logger.logException("AppLauncherChooseActivity", e);
				}
				char label2 = 0;
				try {
					label2 = info2.loadLabel(packageManager).charAt(0);
				} catch (Exception e) {
					Logger.logException("AppLauncherChooseActivity", e);
				}
				int result = label1
						- label2;
				return result;
			}
		});

		ArrayList<ComponentName> hiddenComponents = DeviceSettings.getInstance().getHiddenAppLaunchers(
				getApplicationContext());
		ArrayList<AppEntry> appDatas = new ArrayList<AppEntry>();
		for (ResolveInfo ri : launcherActivityList) {
			String className = ri.activityInfo.packageName;
			String activityClass = ri.activityInfo.name;
			AppEntry entry = new AppEntry();
			entry.resolveInfo = ri;
			entry.selected = false;
			// The scan goes on after a match, so a duplicate hidden entry only sets true again.
			for (ComponentName componentName : hiddenComponents) {
				if (componentName.getPackageName().equals(className)
						&& componentName.getClassName().equals(activityClass)) {
					entry.selected = true;
				}
			}
			appDatas.add(entry);
		}
		AppListAdapter adapter = new AppListAdapter(getApplicationContext(), appDatas);
		gridView.setAdapter(adapter);
		// The flag records that this screen has been opened at least once. It is written only the
		// first time, while it still reads false.
		boolean isFirstIn = PrefUtils.getBoolean("open_app_launcher_choose_activity", false);

		if (!isFirstIn) {
			PrefUtils.putBoolean("open_app_launcher_choose_activity", true);
		}
	}

	/**
	 * Set by any grid tap and never cleared, so every onPause after the first tap broadcasts
	 * again.
	 */
	boolean chooserChanged = false;

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasting here rather than on each tap means several toggles cost one broadcast per
		// pause.
		if (chooserChanged) {
			sendBroadcast(new Intent(EasyTouchService.ACTION_APP_LAUNCHER_CHANGED));
		}
	}
}
