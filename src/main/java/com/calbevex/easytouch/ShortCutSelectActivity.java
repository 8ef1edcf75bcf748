/*
 * Lets the user pick an app, or an activity able to create shortcuts when the request code is
 * 1115, from a list grouped under letter sections with a side index. A background thread builds
 * the sections and an icon cache, then posts message -1 so the main-thread Handler can attach the
 * adapter. The adapter is given the same Handler; a 1115 message carrying an AppEntry launches
 * that entry's shortcut-creation screen for result 10999. onActivityResult saves the returned
 * intent, name and icon to the panel slot in indexKey, then message 1014 refreshes the panel and
 * finishes. While visible, the floating control is hidden and the app-exit monitor is held.
 */
package com.calbevex.easytouch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.Intent.ShortcutIconResource;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.adapter.AppGridAdapter2;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.DrawableCache;
import com.allerex.quicktouch.inland.cache.PinyinUtils;
import com.allerex.quicktouch.inland.ui.SideCharIndex;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.AppExitMonitor;
import com.calbevex.simpletools.common.util.Logger;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Listens to its own cancel button, to list scrolling (to move the side index) and to item clicks,
 * which are ignored here.
 */
public class ShortCutSelectActivity extends Activity implements OnClickListener, OnScrollListener, OnItemClickListener {
	private Context context;
	private AppGridAdapter2 adapter;
	private ListView appListView;
	private RelativeLayout loadingLayout;
	/**
	 * Keys are single section letters, "#" for entries whose first character is not a letter and
	 * "*" for starred entries; it is filled only on the loader thread before message -1.
	 */
	public HashMap<String, ArrayList<AppEntry>> sectionMap = new HashMap<String, ArrayList<AppEntry>>();
	/**
	 * The order here is the display order of sections; index 0 ("*") and index 1 ("#") are also
	 * used directly through hasApps.
	 */
	private String[] sectionStrings = new String[] { "*", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	/**
	 * hasApps[i] is true once at least one entry lands in sectionStrings[i].
	 */
	private boolean[] hasApps = new boolean[sectionStrings.length];
	/**
	 * During loading it holds all 28 strings so contains and indexOf can map a letter to its
	 * index; afterwards it keeps only the sections that have entries.
	 */
	private ArrayList<String> sections = new ArrayList<String>();
	private SideCharIndex sideIndex;
	private final int defaultRequest = -1;
	/**
	 * Chooses both the data source (1115 lists shortcut activities, other values use the service's
	 * app list) and what cancel and back reopen.
	 */
	private int requestCode = 0;
	/** 记录面板位置 */
	private int panelId = 1;
	/**
	 * Identifies the panel slot the chosen shortcut is saved into.
	 */
	private String indexKey;
	private Button cancelButton;
	private ItemInfo panelBean;
	private FiveStarPrompt panelSettings;
	private ArrayList<AppEntry> appItems = new ArrayList<AppEntry>();
	private ArrayList<AppEntry> starredItems;
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread even
	 * when the loader thread sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted by the loader once sectionMap and sections are final, so the adapter and side
			// index never see a half-built grouping.
			case -1:
				loadingLayout.setVisibility(View.GONE);
				adapter = new AppGridAdapter2(sectionMap, sections, context, requestCode, indexKey);
				adapter.setHandler(handler);
				appListView.setAdapter(adapter);
				appListView.setOnScrollListener(ShortCutSelectActivity.this);
				if (sections != null) {
					sideIndex.bindListView(appListView, sections);
				}
				break;

			// Sent after a shortcut is saved: marks the panel changed, reopens the custom panel,
			// may show the rating prompt, then closes.
			case 1014:
				markPanelUpdated(context, panelBean, panelId);
				Intent i = new Intent(EasyTouchService.ACTION_SHOW_PANEL);
				i.putExtra("panel_id", R.id.lay_main_custom);
				context.sendBroadcast(i);
				if (panelSettings == null) {
					panelSettings = new FiveStarPrompt(getApplicationContext());
				}
				// panelId 0 checks the "main_panel_1" prompt key and any other id checks
				// "main_panel_2"; the analytics event is sent only when the prompt reports it
				// fired.
				if (panelId == 0) {
					if (panelSettings.triggerKeyType2("main_panel_1")) {
						HashMap<String, String> event = new HashMap<String, String>();
						event.put("type", "mainpanel1");
						MobclickAgent.onEvent(context, "pop_praisebox", event);
					}
				} else {
					if (panelSettings.triggerKeyType2("main_panel_2")) {
						HashMap<String, String> event = new HashMap<String, String>();
						event.put("type", "mainpanel2");
						MobclickAgent.onEvent(context, "pop_praisebox", event);
					}
				}
				finish();
				break;
			// msg.obj must be an AppEntry; the explicit intent targets that entry's own
			// shortcut-creation activity, and its reply comes back through onActivityResult with
			// code 10999. Any exception is only logged and the list stays open.
			case 1115:
				AppEntry app = (AppEntry) msg.obj;
				PackageManager pManager = context.getPackageManager();
				try {
					final Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
					intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app.resolveInfo.activityInfo.name);/** 快捷方式的标题 */
					intent.setClassName(app.resolveInfo.activityInfo.packageName, app.resolveInfo.activityInfo.name);
					intent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
					intent.putExtra(
							Intent.EXTRA_SHORTCUT_ICON,
							BitmapUtils.toBitmap(app.resolveInfo.loadIcon(pManager)));/**
																					 * 快捷方式的图标
																					 */

					PrefUtils.putBoolean("type_shortcut", true);
					// NO_HISTORY keeps the launched shortcut screen from staying on the back stack
					// once it is left.
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 10999);
				} catch (Exception e) {
					e.getMessage();
					Logger.logException("StaggeredGridLayoutManager", e);
				}
				break;
			// Sent when the shortcut screen returns no data: the custom panel is reopened without
			// saving anything.
			case 2014:
				Intent intentclose = new Intent(EasyTouchService.ACTION_SHOW_PANEL);
				intentclose.putExtra("panel_id", R.id.lay_main_custom);
				context.sendBroadcast(intentclose);
				finish();
				break;
			case 1002:
				Intent intents = new Intent("com.calbevex.easytouch.action.finish");
				context.sendBroadcast(intents);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets the item's order to 101 on the passed object and stores it under a key built from panel
	 * and type, e.g. panelId 1 gives "main_panel_1_" followed by the type; the broadcast tells the
	 * service to reload the main panel. Synchronized on the activity.
	 */
	private synchronized void markPanelUpdated(Context ctx, ItemInfo panelItem, int panelId) {
		panelItem.order = 101;
		PrefUtils.putInt("main_panel_" + panelId + "_" + panelItem.type, panelItem.order);
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_UPDATE_MAIN_PANEL);
		ctx.sendBroadcast(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.all_apps_view);
		context = this;
		// Without extras, requestCode is -1 and panelId is 1.
		requestCode = getIntent().getIntExtra("request", defaultRequest);
		panelBean = (ItemInfo) getIntent().getSerializableExtra("main_panel_bean");
		panelId = getIntent().getIntExtra("panel", 1);
		indexKey = getIntent().getStringExtra("index");
		appListView = (ListView) findViewById(R.id.lv_all_apps);
		sideIndex = (SideCharIndex) findViewById(R.id.all_apps_sidebar);
		cancelButton = (Button) findViewById(R.id.shortcut_cancel);
		cancelButton.setOnClickListener(this);
		findViewById(R.id.add_app_title).setVisibility(View.GONE);
		findViewById(R.id.choose_app_title).setVisibility(View.GONE);
		findViewById(R.id.rl_shortcut_title).setVisibility(View.VISIBLE);
		loadingLayout = (RelativeLayout) findViewById(R.id.ll_app_load_progress);
		// Writes sectionMap, sections and hasApps without locking; the message sent at the end is
		// what hands them to the UI thread.
		Thread windowNum = new Thread(new Runnable() {
			@Override
			public void run() {
				// The cache gets one eighth of maxMemory, in KB as sizeOf counts; for example,
				// 268435456 gives 32768.
				DrawableCache.init((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
				final PackageManager packageManager = context.getPackageManager();
				if (appItems == null) {
					appItems = new ArrayList<AppEntry>();
				}
				// Mode 1115 replaces the list with shortcut-capable activities; otherwise the
				// service's shared list is copied, and stays empty if that list is null.
				if (requestCode == 1115) {
					appItems = queryShortcutActivities(context);
				} else {
					if (EasyTouchService.appList != null) {
						appItems.addAll(EasyTouchService.appList);
					}
				}
				int sectionStringsLenth = sectionStrings.length;
				for (int i = 0; i < sectionStringsLenth; i++) {
					sections.add(sectionStrings[i]);
				}
				int sizes = appItems.size();
				String sectionName;
				for (int i = 0; i < sizes; i++) {
					AppEntry info = appItems.get(i);
					String pinyinpkgName = PinyinUtils.removePunctuation(info.packageName);
					String iconName = PinyinUtils.getFirstValidChar(context, pinyinpkgName);
					if (PinyinUtils.startsWithChinese(iconName)) {
						// 如果文件已经存在了
						String packageName = PinyinUtils.toPinyin(iconName);
						PinyinUtils.getFirstValidChar(context, packageName);
					}
					// 获取首字母
					sectionName = null;
					// The section is the uppercased first character of packageName after
					// non-breaking spaces are removed; for shortcut entries this is the pinyin of
					// the label, so "camera" gives "C". A null or blank name gives "", which, like
					// digits or symbols, is not in sections and falls to "#".
					if (info.packageName != null && info.packageName.replace("\u00a0", "").length() > 0) {
						sectionName = String.valueOf(info.packageName.replace("\u00a0", "").charAt(0))
								.toUpperCase();
					} else {
						sectionName = "";
					}
					if (sections.contains(sectionName)) {
						int index = sections.indexOf(sectionName);
						hasApps[index] = true;
					} else {
						hasApps[1] = true;
						sectionName = "#";
					}
					ArrayList<AppEntry> a = sectionMap.get(sectionName);
					if (a == null) {
						a = new ArrayList<AppEntry>();
						a.add(info);
						sectionMap.put(sectionName, a);
					} else {
						a.add(info);
					}
					// Icons are cached by the real package name, so entries from one package share
					// a cache slot and the last one loaded wins.
					Drawable drawable = info.resolveInfo.activityInfo.loadIcon(packageManager);
					DrawableCache.put(info.resolveInfo.activityInfo.packageName, drawable);
				}
				// A non-empty starred list replaces anything grouped under "*".
				if (starredItems != null && starredItems.size() > 0) {
					sectionMap.put("*", starredItems);
					hasApps[0] = true;
				}
				// Rebuilds sections from hasApps in sectionStrings order; with entries only under
				// "#" and "C" the result is ["#", "C"].
				sections.clear();
				for (int i = 0; i < hasApps.length; i++) {
					if (hasApps[i]) {
						sections.add(sectionStrings[i]);
					}
				}

				handler.sendEmptyMessage(-1);
			}
		});
		windowNum.start();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With data, a named icon resource is preferred: its drawable is looked up by name in the
		// owning package and decoded; else the returned bitmap is used. With neither, nothing is
		// saved, but 1014 is still sent.
		if (requestCode == 10999 && data != null) {// 监听启动的Intent的请求码
			try {
				Intent intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
				String shortcutName = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
				// A reply without EXTRA_SHORTCUT_INTENT makes this throw; the catch logs it and
				// the activity stays open.
				String intentString = intent.toUri(0);
				Bitmap bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
				Parcelable iconResources = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
				PackageManager packageManager = context.getPackageManager();
				if (iconResources != null) {
					Resources resources = packageManager.getResourcesForApplication(((ShortcutIconResource) iconResources).packageName);
					int iconId = resources.getIdentifier(((ShortcutIconResource) iconResources).resourceName,
							"drawable", ((ShortcutIconResource) iconResources).packageName);
					Bitmap iconBitmap = BitmapFactory.decodeResource(resources, iconId);
					MainPanelLogic.getInstance().savePanelIntent(context, indexKey, intentString, shortcutName,
							iconBitmap);
				} else {
					if (bitmap != null) {
						MainPanelLogic.getInstance().savePanelIntent(context, indexKey, intentString, shortcutName,
								bitmap);
					}
				}
				handler.sendEmptyMessage(1014);
			} catch (Exception e) {
				e.printStackTrace();
				e.getMessage();
				Logger.logException("StaggeredGridLayoutManager", e);
			}
		} else if (requestCode == 10999 && data == null) {
			handler.sendEmptyMessage(2014);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with releaseUse in onStop so each visible period counts as one use.
		AppExitMonitor.acquireUse();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_HIDE_FLOAT);
		intent.putExtra("quickhide", true);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppExitMonitor.releaseUse();
		Intent intent2 = new Intent();
		intent2.setAction(EasyTouchService.ACTION_SHOW_FLOAT);
		// Asks the service to show the floating control again after it was hidden with "quickhide"
		// in onStart.
		intent2.putExtra("force_show", 2);
		context.sendBroadcast(intent2);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The side index gets the visible range of list rows, with the end exclusive.
		sideIndex.setVisibleRange(firstVisibleItem, firstVisibleItem + visibleItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onBackPressed() {
		// In shortcut mode, leaving by back reopens the custom panel the user came from.
		if (requestCode == 1115) {
			Intent intent = new Intent(EasyTouchService.ACTION_SHOW_PANEL);
			intent.putExtra("panel_id", R.id.lay_main_custom);
			context.sendBroadcast(intent);
		}
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowid) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.BTN_bottom_back:
		case R.id.bottom_bar:
			finish();
			break;
		case R.id.shortcut_cancel:
			// Code 1010 reopens the favourites panel, 1115 the custom panel, and any other code
			// only closes.
			if (requestCode == 1010) {
				finish();
				Intent intent = new Intent(EasyTouchService.ACTION_SHOW_PANEL);
				intent.putExtra("panel_id", R.id.lay_favor);
				context.sendBroadcast(intent);
			} else if (requestCode == 1115) {
				finish();
				Intent intent = new Intent(EasyTouchService.ACTION_SHOW_PANEL);
				intent.putExtra("panel_id", R.id.lay_main_custom);
				context.sendBroadcast(intent);
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}

	/** 查询所有可创建快捷方式的Activity */
	private static ArrayList<AppEntry> queryShortcutActivities(Context context) {
		// Collects every activity that answers ACTION_CREATE_SHORTCUT. packageName and className
		// are reused as keys: the lowercased pinyin of the trimmed label and its lowercased
		// initials, both with punctuation removed, not the real package or class.
		ArrayList<AppEntry> list = new ArrayList<AppEntry>();
		Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		int size = resolveInfos.size();
		for (int i = 0; i < size; i++) {
			ResolveInfo info = resolveInfos.get(i);
			AppEntry entry = new AppEntry();
			entry.resolveInfo = info;
			String label = info.loadLabel(packageManager).toString().trim();
			entry.label = label;
			entry.packageName = PinyinUtils.toPinyin(PinyinUtils.removePunctuation(label)).toLowerCase();
			entry.className = PinyinUtils.getInitials(PinyinUtils.removePunctuation(label)).toLowerCase();
			list.add(entry);
		}
		return list;
	}
}
