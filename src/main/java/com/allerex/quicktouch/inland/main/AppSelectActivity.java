/*
 * Screen that lets the user pick an installed app from a grid, captioned by the "title" extra,
 * with loading done on a background thread started in onCreate. getLaunchableApps turns launcher
 * activities into one ApplicationInfo per package, sorted.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppSelectActivity extends BaseActivity {
	GridView appGrid;

	public final List<ApplicationInfo> getLaunchableApps(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);

		// 用于去重
		List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

		// Activities are reduced to packages by scanning the ones already kept, so two launcher
		// activities of one app yield one entry; the cost grows with the square of the count.
		for (int i = 0, size = resolveInfos.size(); i < size; i++) {
			ResolveInfo info = resolveInfos.get(i);
			String packageName = info.activityInfo.packageName;

			// 判断是否已存在
			boolean sameApp = false;
			for (ApplicationInfo app : apps) {
				if (app.packageName.equals(packageName)) {
					sameApp = true;
					break;
				}
			}

			if (!sameApp) {
				try {
					// A package that disappears between the query and this lookup throws
					// NameNotFoundException; it is logged and left out.
					apps.add(pm.getApplicationInfo(packageName, 0));
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}

		// 排序
		Collections.sort(apps, new ApplicationInfoComparator(this));

		return apps;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_select);

		appGrid = (GridView) findViewById(R.id.gv_app);
		appGrid.setOnItemClickListener(new AppSelectItemClickListener(this));

		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);

		// 异步加载应用信息
		Thread thread = new AppSelectLoadThread(this);
		thread.start();
	}
}
