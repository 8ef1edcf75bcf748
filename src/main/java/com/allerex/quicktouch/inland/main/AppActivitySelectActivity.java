/*
 * Screen that lists launcher activities in a grid for the user to pick one, titled by the intent's
 * "title" extra. onCreate wires the grid's click handler and starts a background thread to load
 * the entries, keeping the package query off the UI thread.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.List;

public class AppActivitySelectActivity extends BaseActivity {
	GridView gridView;

	public static List<ResolveInfo> getLauncherActivities(Context context) {
		// Matches every activity declaring MAIN with the LAUNCHER category. The result has one
		// entry per activity, so an app with two launcher icons appears twice.
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);

		return apps;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_select);

		gridView = (GridView) findViewById(R.id.gv_app);
		gridView.setOnItemClickListener(new AppActivityItemClickListener(this));

		String title = getIntent().getStringExtra("title");
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(title);

		// 异步加载应用信息
		Thread thread = new AppActivityLoadThread(this);
		thread.start();
	}
}
