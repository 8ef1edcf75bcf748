/*
 * Lists every launcher activity on the device in a grid. A background thread loads the list, and
 * AppAdapter gets it on the UI thread. When the activity is started with the extra "request" equal
 * to 1003, tapping an entry saves it through QuickToggleNotification as a NotificationItem of type
 * 100 at the caller's "position". It then broadcasts the change and closes. For any other request
 * value, taps do nothing.
 */
package com.calbevex.easytouch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.NotificationItem;
import com.allerex.quicktouch.inland.notification2.QuickToggleNotification;
import com.calbevex.simpletools.common.BaseActivity;

import java.util.List;

public class AppActivitySelectActivity extends BaseActivity {
	private GridView gridView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_select);
		gridView = (GridView) findViewById(R.id.gv_app);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A missing "request" extra reads as -1, so taps are ignored.
				int request = getIntent().getIntExtra("request", -1);
				if (request == 1003) {
					ResolveInfo ri = (ResolveInfo) parent.getItemAtPosition(position);
					Intent recvIntent = getIntent();
					NotificationItem item = new NotificationItem();
					// The position defaults to 0 when the caller passed none.
					item.position = recvIntent.getIntExtra("position", 0);
					item.type = 100;
					item.packageName = ri.activityInfo.packageName;
					item.activityName = ri.activityInfo.name;
					QuickToggleNotification.saveActivityItem(getApplicationContext(), item);
					// Sent after saving, so receivers of ACTION_CUSTOM_NOTIFICATION_CHANGED see
					// the new item.
					sendBroadcast(new Intent(QuickToggleNotification.ACTION_CUSTOM_NOTIFICATION_CHANGED));
					finish();
				}
			}
		});
		String title = getIntent().getStringExtra("title");
		TextView tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText(title);
		new Thread(){
			@Override
			public void run() {
				// The package query runs off the main thread. Only the view changes go through
				// runOnUiThread.
				final List<ResolveInfo> apps = queryLaunchableActivities(getApplicationContext());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						findViewById(R.id.progress).setVisibility(View.GONE);
						gridView.setVisibility(View.VISIBLE);
		        		gridView.setAdapter(new AppAdapter(apps));
					}
				});
        	};
        }.start();
	}
	/**
	 * Keeps the list it is given. Each cell shows one activity's label and icon.
	 */
	public final class AppAdapter extends BaseAdapter {
		private List<ResolveInfo> resolveInfos;
		public AppAdapter(List<ResolveInfo> infos){
			resolveInfos = infos;
		}
		@Override
		public int getCount() {
			return resolveInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return resolveInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the same constant for every position. The click handler uses
			// getItemAtPosition, not the id.
			return 2130903172L;
		}
		private PackageManager packageManager;
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			// The PackageManager is fetched once, from the context of the first parent, and reused
			// for every row.
			if (packageManager == null) {
				packageManager = context.getPackageManager();
			}
			// A recycled convertView is reused. Only the label and icon are rebound, and both are
			// loaded on the UI thread on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_app_select, null);
			}
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
			ResolveInfo ri = resolveInfos.get(position);
			tvName.setText(ri.loadLabel(packageManager));
			ivIcon.setImageDrawable(ri.loadIcon(packageManager));
			return convertView;
		}
	}
	/**
	 * Returns one ResolveInfo per MAIN/LAUNCHER activity, so an app with several launcher entries
	 * appears more than once.
	 */
	public static List<ResolveInfo> queryLaunchableActivities(Context context) {
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = context.getPackageManager();
        return pm.queryIntentActivities(intent, 0);
	}
}
