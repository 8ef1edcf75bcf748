/*
 * Shows a dialog listing launcher apps grouped under letter sections, with a search box, for
 * choosing an app for a panel or gesture, or for ticking the packages that notifications are kept
 * for. onCreate builds the views and starts a worker thread that queries apps, works out the
 * selection state, groups entries into sectionMap and fills DrawableCache, then sends message -1.
 * The handler answers -1 by building AppGridAdapter2 on its own looper. The adapters also send
 * codes 1002, 1013, 1014, 1016 and 10000 to the same handler, which update the selection or
 * broadcast to EasyTouchService and close the dialog. The static launchers fix launchType, and
 * that value decides the title, which apps are queried, which adapter is built and where Back
 * returns.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.adapter.AppGridAdapter2;
import com.allerex.quicktouch.inland.adapter.SearchResultAdapter;
import com.allerex.quicktouch.inland.bean.AppEntry;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.cache.DrawableCache;
import com.allerex.quicktouch.inland.cache.PinyinUtils;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.messagenotification.util.NotificationFilter;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.allerex.quicktouch.inland.ui.SideCharIndex;
import com.calbevex.easytouch.ui350.GestureSelectActivity350;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * A dialog rather than an activity; it can be shown from a service context when its window type is
 * a system alert.
 */
public class AppLauncherSelectActivity extends ListenHomeDialog implements
		TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * Static, so one flag is shared by every instance; the first scroll listener sets it false
	 * while the list moves and true when it rests.
	 */
	public static boolean scrollIdle = true;
	AppGridAdapter2 appAdapter;
	private Button searchCancelButton;
	private TextView selectOkView;
	private ListView searchResultListView;
	private LinearLayout appListLayout;
	private RelativeLayout notFoundLayout;
	/**
	 * Keys are section letters; "*" holds the recent or running apps and "#" holds entries whose
	 * key does not start with A–Z.
	 */
	public HashMap<String, ArrayList<AppEntry>> sectionMap = new HashMap<String, ArrayList<AppEntry>>();
	/**
	 * The order fixes the indexes used by sectionHasItem: index 0 is "*" and index 1 is "#", which
	 * the loader writes by number.
	 */
	private String[] sectionLetters = new String[] { "*", "#", "A", "B", "C",
			"D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", };;
	/**
	 * One flag per entry of sectionLetters, set while grouping so that empty sections can be
	 * dropped from sectionTitles.
	 */
	private boolean[] sectionHasItem = new boolean[sectionLetters.length];
	/**
	 * Filled with every letter during grouping so indexOf works, then cut down to the non-empty
	 * sections before the adapter is built.
	 */
	private ArrayList<String> sectionTitles = new ArrayList<String>();
	ListView appListView;
	private ArrayList<AppEntry> allApps;
	private EditText searchEdit;
	private ArrayList<AppEntry> installedApps = new ArrayList<AppEntry>();
	private SearchResultAdapter searchAdapter;
	private ImageView searchDelIcon;
	private final int noneValue = -1;
	/**
	 * Shared selection code: 0 means every installed package is selected, 1 none, 2 some; the same
	 * values go into AppGridAdapter2.sSlotId.
	 */
	int selectionState;
	private SideCharIndex sideCharIndex;
	private int launchType = 0;
	private RelativeLayout progressLayout;
	private LinearLayout bottomBar;
	private CheckBox selectAllCheckBox;
	/**
	 * Package names picked for notification; the worker thread replaces this list with the stored
	 * one, and it may come back null.
	 */
	ArrayList<String> selectedPackages = new ArrayList<String>();
	/**
	 * Read in onCreate, so it has to be set before show(); when false the window becomes a system
	 * alert.
	 */
	public boolean isOverlay = false;
	/**
	 * Set by any selection change; the OK button saves only when it is true.
	 */
	boolean userChanged = false;
	/**
	 * Defaults to 1; picks the key for saveMainPanel and the rating prompt key in message 10000.
	 */
	private int panelIndex = 1;
	private GestureSelectActivity350 gestureActivity;

	/**
	 * Every other constructor chains here.
	 */
	private AppLauncherSelectActivity(Context context, int type) {
		super(context, R.style.AppListDialog);
		this.context = context;
		this.launchType = type;
	}

	/**
	 * Forces the item's order to 100 and stores it under "main_panel_<index>_<type>", then asks
	 * the service to refresh icons. Example: index 1 and type 3 write 100 to "main_panel_1_3".
	 */
	private synchronized void saveMainPanel(Context context, ItemInfo itemInfo,
			int index) {
		itemInfo.order = 100;
		PrefUtils.putLong("main_panel_" + index + "_" + itemInfo.type,
				itemInfo.order);
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_SETTING_ICON_CHANGE);
		context.sendBroadcast(intent);
	}

	/**
	 * Opens the chooser with launch type 1010.
	 */
	public static void launchPanelByName(Context context, String name) {
		new AppLauncherSelectActivity(context, name).show();
	}

	private AppLauncherSelectActivity(Context context, String name) {
		this(context, 1010);
		this.panelName = name;
	}

	/**
	 * The byte parameter only tells this overload apart from the int one. The context is cast to
	 * GestureSelectActivity350, so any other context throws ClassCastException; the gesture id is
	 * kept as a string in panelName and the type becomes 1015.
	 */
	private AppLauncherSelectActivity(Context context, int gestureId, byte unused) {
		this(context, 1015);
		this.panelName = new Integer(gestureId).toString();
		this.gestureActivity = (GestureSelectActivity350) context;
	}

	private String panelName;
	private ItemInfo panelItem;
	private Context context;
	private FiveStarPrompt praiseHelper;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the dialog, so all
	 * cases below run there.
	 */
	private Handler handler = new Handler() {
		public final void handleMessage(Message message) {
			int selected;
			switch (message.what) {
			// Broadcasts the finish action and closes the dialog.
			case 1002:
				Intent intent = new Intent("com.calbevex.easytouch.action.finish");
				AppLauncherSelectActivity.this.context.sendBroadcast(intent);
				AppLauncherSelectActivity.this.dismiss();
				return;
			// Sent when one package is ticked or unticked: arg1 is the choice and obj the package
			// name.
			case 1013:
				if (!AppLauncherSelectActivity.this.userChanged) {
					AppLauncherSelectActivity.this.userChanged = true;
				}
				selected = message.arg1;
				String packageName = (String) message.obj;
				// selected == 1 selects the package, and any other value deselects it. Duplicates are
				// never added.
				if (selected == 1) {
					if (!AppLauncherSelectActivity.this.selectedPackages
							.contains(packageName)) {
						AppLauncherSelectActivity.this.selectedPackages
								.add(packageName);
					}
				} else if (AppLauncherSelectActivity.this.selectedPackages
						.contains(packageName)) {
					AppLauncherSelectActivity.this.selectedPackages.remove(packageName);
				}
				// Recomputes the state from the new list. Example: with 3 installed apps and 2
				// selected, neither test passes and the state becomes 2. With no installed apps
				// containsAllPackages returns true, so the state is 0.
				if (AppLauncherSelectActivity.containsAllPackages(
						AppLauncherSelectActivity.this.selectedPackages,
						AppLauncherSelectActivity.this.installedApps)) {
					AppGridAdapter2.sSlotId = 0;
					AppLauncherSelectActivity.this.selectionState = 0;
					AppLauncherSelectActivity.this.selectAllCheckBox
							.setChecked(true);
				} else if (AppLauncherSelectActivity.this.selectedPackages
						.size() == 0) {
					AppGridAdapter2.sSlotId = 1;
					AppLauncherSelectActivity.this.selectionState = 1;
					AppLauncherSelectActivity.this.selectAllCheckBox
							.setChecked(false);
				} else {
					AppLauncherSelectActivity.this.selectionState = 2;
					AppLauncherSelectActivity.this.selectAllCheckBox
							.setChecked(false);
					AppGridAdapter2.sSlotId = 2;
				}
				// The adapter gets the same list reference, not a copy, before it redraws.
				AppLauncherSelectActivity.this.appAdapter.excludedItems = AppLauncherSelectActivity.this.selectedPackages;
				AppLauncherSelectActivity.this.appAdapter.notifyDataSetChanged();
				return;
			case 1014:
				AppLauncherSelectActivity.this.saveMainPanel(
						AppLauncherSelectActivity.this.context,
						AppLauncherSelectActivity.this.panelItem,
						AppLauncherSelectActivity.this.panelIndex);
				// After saving, the custom main panel is reopened through the service.
				Intent customPanelIntent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
				customPanelIntent.putExtra("panel_id", R.id.lay_main_custom);
				AppLauncherSelectActivity.this.context.sendBroadcast(customPanelIntent);
				AppLauncherSelectActivity.this.dismiss();
				return;
			// Besides closing, this also finishes the host gesture screen, which only the gesture
			// constructor sets.
			case 1016:
				Intent finishIntent = new Intent("com.calbevex.easytouch.action.finish");
				AppLauncherSelectActivity.this.context.sendBroadcast(finishIntent);
				AppLauncherSelectActivity.this.dismiss();
				AppLauncherSelectActivity.this.gestureActivity.finish();
				return;
			// Sent by the loader thread once sections, icons and selection are ready, so the views
			// are touched on the handler's looper, not the worker.
			case -1:
				AppLauncherSelectActivity.this.progressLayout
						.setVisibility(View.GONE);
				// Only type 1013 gets an adapter that knows the selection list and state; the
				// other types get a plain chooser.
				if (AppLauncherSelectActivity.this.launchType == 1013) {
					AppLauncherSelectActivity.this.appAdapter = new AppGridAdapter2(
							AppLauncherSelectActivity.this.sectionMap,
							AppLauncherSelectActivity.this.sectionTitles,
							AppLauncherSelectActivity.this.context,
							AppLauncherSelectActivity.this.launchType,
							AppLauncherSelectActivity.this.panelName,
							AppLauncherSelectActivity.this.selectedPackages,
							AppLauncherSelectActivity.this.selectionState);
					// A null list from NotificationHelper is replaced by an empty one so later
					// toggles can add to it.
					if (AppLauncherSelectActivity.this.selectedPackages != null) {
						if (AppLauncherSelectActivity.containsAllPackages(
								AppLauncherSelectActivity.this.selectedPackages,
								AppLauncherSelectActivity.this.installedApps)) {
							AppLauncherSelectActivity.this.selectAllCheckBox
									.setChecked(true);
						} else {
							AppLauncherSelectActivity.this.selectAllCheckBox
									.setChecked(false);
						}
					} else {
						AppLauncherSelectActivity.this.selectedPackages = new ArrayList<String>();
						AppLauncherSelectActivity.this.selectAllCheckBox
								.setChecked(false);
					}
				} else {
					AppLauncherSelectActivity.this.appAdapter = new AppGridAdapter2(
							AppLauncherSelectActivity.this.sectionMap,
							AppLauncherSelectActivity.this.sectionTitles,
							AppLauncherSelectActivity.this.context,
							AppLauncherSelectActivity.this.launchType,
							AppLauncherSelectActivity.this.panelName);
				}
				AppLauncherSelectActivity.this.appAdapter
						.setHandler(AppLauncherSelectActivity.this.handler);
				AppLauncherSelectActivity.this.appListView
						.setAdapter(AppLauncherSelectActivity.this.appAdapter);
				AppLauncherSelectActivity.this.appListView
						.setOnScrollListener(AppLauncherSelectActivity.this);
				// Hands the trimmed titles to the side index so tapping a letter can jump within
				// the list.
				if (AppLauncherSelectActivity.this.sectionTitles != null) {
					AppLauncherSelectActivity.this.sideCharIndex.bindListView(
							AppLauncherSelectActivity.this.appListView,
							AppLauncherSelectActivity.this.sectionTitles);
				}
				// The checkbox stays disabled until here because its listener calls appAdapter,
				// which is null before this case runs.
				AppLauncherSelectActivity.this.selectAllCheckBox.setEnabled(true);
				return;
			// Rating prompt: panelIndex 0, 1 and 2 each map to their own trigger key, and an
			// analytics event is logged only when triggerKeyType2 returns true. Any other index
			// does nothing.
			case 10000:
				if (AppLauncherSelectActivity.this.praiseHelper == null) {
					AppLauncherSelectActivity.this.praiseHelper = new FiveStarPrompt(
							AppLauncherSelectActivity.this.context);
				}
				HashMap<String, String> hashMap;
				if (AppLauncherSelectActivity.this.panelIndex == 0) {
					if (AppLauncherSelectActivity.this.praiseHelper
							.triggerKeyType2("main_panel_1")) {
						hashMap = new HashMap<>();
						hashMap.put("type", "mainpanel1");
						MobclickAgent.onEvent(
								AppLauncherSelectActivity.this.context,
								"pop_praisebox", hashMap);
						return;
					}
					return;
				} else if (AppLauncherSelectActivity.this.panelIndex == 1) {
					if (AppLauncherSelectActivity.this.praiseHelper
							.triggerKeyType2("main_panel_2")) {
						hashMap = new HashMap<>();
						hashMap.put("type", "mainpanel2");
						MobclickAgent.onEvent(
								AppLauncherSelectActivity.this.context,
								"pop_praisebox", hashMap);
						return;
					}
					return;
				} else {
					if (AppLauncherSelectActivity.this.panelIndex == 2
							&& AppLauncherSelectActivity.this.praiseHelper
									.triggerKeyType2("main_panel_contact")) {
						hashMap = new HashMap<>();
						hashMap.put("type", "mainpanel_contact");
						MobclickAgent.onEvent(
								AppLauncherSelectActivity.this.context,
								"pop_praisebox", hashMap);
						return;
					}
					return;
				}
			default:
				return;
			}
		}
	};

	/**
	 * Opens the chooser with launch type 1014 for one item of a main panel page.
	 */
	public static void launchForPanelItem(Context context, String panelName,
			ItemInfo itemInfo, int page) {
		new AppLauncherSelectActivity(context, panelName, itemInfo, page)
				.show();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		getWindow().setWindowAnimations(R.style.maindialogWindowAnim);
		// Without the overlay flag the window becomes TYPE_SYSTEM_ALERT so it can sit above other
		// apps. In overlay mode the type is left as is and the keyboard is kept from resizing the
		// layout.
		if (!isOverlay) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		} else {
			getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		}
		setContentView(R.layout.all_apps_view);
		appListView = (ListView) findViewById(R.id.lv_all_apps);
		sideCharIndex = (SideCharIndex) findViewById(R.id.all_apps_sidebar);
		searchResultListView = (ListView) findViewById(R.id.lv_all_apps_search_result);
		appListLayout = (LinearLayout) findViewById(R.id.ll_app_list);
		searchEdit = (EditText) findViewById(R.id.ed_all_apps_search_words);
		searchDelIcon = (ImageView) findViewById(R.id.iv_all_apps_search_del_icon);
		notFoundLayout = (RelativeLayout) findViewById(R.id.ll_app_not_found);
		searchCancelButton = (Button) findViewById(R.id.search_cancel);
		searchCancelButton.setOnClickListener(this);
		// Type 1013 shows the "add app" title and keeps the bottom bar hidden; other types show
		// the "choose app" title.
		if (this.launchType == 1013) {
			findViewById(R.id.add_app_title).setVisibility(View.VISIBLE);
			findViewById(R.id.choose_app_title).setVisibility(View.GONE);
			bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
			bottomBar.setVisibility(View.GONE);
			bottomBar.setOnClickListener(this);
			findViewById(R.id.BTN_bottom_back).setOnClickListener(this);
		} else {
			findViewById(R.id.add_app_title).setVisibility(View.GONE);
			findViewById(R.id.choose_app_title).setVisibility(View.VISIBLE);
		}
		this.selectAllCheckBox = (CheckBox) findViewById(R.id.btn_all_app_select);
		this.selectAllCheckBox.setEnabled(false);
		selectOkView = (TextView) findViewById(R.id.all_app_select_ok);
		selectOkView.setOnClickListener(this);
		selectAllCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public final void onCheckedChanged(
							CompoundButton compoundButton, boolean checked) {
						userChanged = true;
						if (checked) {
							selectionState = 0;
							selectedPackages.clear();
							selectedPackages = collectPackageNames();
							AppGridAdapter2.setSlotId(selectionState);
							appAdapter.notifyDataSetChanged();
						} else if (selectionState != 2) {
							selectionState = 1;
							selectedPackages.clear();
							AppGridAdapter2.setSlotId(selectionState);
							appAdapter.notifyDataSetChanged();
						}
					}
				});
		findViewById(R.id.all_select_title).setOnClickListener(this);
		progressLayout = (RelativeLayout) findViewById(R.id.ll_app_load_progress);
		// This listener refreshes the grid when scrolling stops. The list keeps a single scroll
		// listener, so case -1 replaces it with this dialog once the adapter is set.
		appListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public final void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrollIdle = true;
					AppGridAdapter2 adapter = (AppGridAdapter2) appListView
							.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					scrollIdle = false;
				}
			}

			public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
			}
		});
		searchEdit.addTextChangedListener(this);
		searchResultListView.setOnItemClickListener(this);
		searchDelIcon.setOnClickListener(this);
		// On API 16 and up, returning false from onCreateActionMode stops the copy and paste bar
		// from opening on the search box.
		if (Build.VERSION.SDK_INT > 15) {
			searchEdit
					.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
						public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
							return false;
						}

						public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
							return false;
						}

						public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
							return false;
						}

						public final void onDestroyActionMode(ActionMode actionMode) {
						}
					});
		}
		// The worker writes installedApps, selectedPackages, selectionState, allApps and the
		// section fields. The handler reads them only after message -1, which the send makes
		// visible to it.
		new Thread(new Runnable() {
			public final void run() {
				// The cache gets an eighth of the heap limit, in KB as sizeOf counts. Example: a
				// 268435456-byte limit gives 32768.
				DrawableCache.init((int) (Runtime.getRuntime().maxMemory() / 1024) / 8);
				PackageManager packageManager = context
						.getPackageManager();
				// The stored notification list is loaded for every launch type, not only 1013.
				selectedPackages = NotificationHelper
						.getNotifyApps(context);
				if (installedApps == null) {
					installedApps = new ArrayList<AppEntry>();
				}
				// These types query the launcher activities afresh; any other type copies the
				// service's cached list when that list exists.
				if (launchType == 1013 || launchType == 1010
						|| launchType == 1014 || launchType == 1012
						|| launchType == 1015) {
					installedApps = queryLauncherApps(context,
							launchType);
				} else if (EasyTouchService.appList != null) {
					installedApps = new ArrayList<AppEntry>(EasyTouchService.appList);
				}
				// Same three-way rule as message 1013: empty means 1, all installed means 0,
				// anything else means 2.
				if (selectedPackages != null) {
					if (selectedPackages.size() == 0) {
						selectionState = 1;
					} else if (containsAllPackages(selectedPackages,
							installedApps)) {
						selectionState = 0;
					} else {
						selectionState = 2;
					}
				}
				// Type 1013 has no "*" section; the other types fill it with recent or running
				// apps.
				if (launchType == 1013) {
					allApps = null;
				} else {
					allApps = queryRunningApps(launchType);
				}
				String[] arr = sectionLetters;
				for (String str : arr) {
					sectionTitles.add(str);
				}
				// Group the apps by the first letter of their converted label
				for (AppEntry appEntry : installedApps) {
					String label = PinyinUtils.getFirstValidChar(
							context,
							PinyinUtils.removePunctuation(appEntry.packageName));
					if (PinyinUtils.startsWithChinese(label)) {
						PinyinUtils.getFirstValidChar(context,
								PinyinUtils.toPinyin(label));
					}
					// The key is the first character of the packageName field, which the query
					// methods fill from the converted label rather than the real package name.
					// Non-breaking spaces are removed first. Example: a field of "camera" goes
					// under "C", while one that starts with a digit is not among the titles and
					// falls to "#".
					String substring = "";
					if (appEntry.packageName != null
							&& appEntry.packageName.replace("\u00a0", "")
									.length() > 0) {
						substring = String.valueOf(
								appEntry.packageName.replace("\u00a0", "")
										.charAt(0)).toUpperCase();
					}
					if (sectionTitles.contains(substring)) {
						sectionHasItem[sectionTitles.indexOf(substring)] = true;
					} else {
						substring = "#";
						// Index 1 is "#" in sectionLetters.
						sectionHasItem[1] = true;
					}
					ArrayList<AppEntry> groupList = sectionMap
							.get(substring);
					if (groupList == null) {
						groupList = new ArrayList<AppEntry>();
						groupList.add(appEntry);
						sectionMap.put(substring, groupList);
					} else {
						groupList.add(appEntry);
					}
					// Icons are cached by the real package name, so an icon is loaded only once
					// across entries and later openings while the cache holds it.
					if (DrawableCache
							.get(appEntry.resolveInfo.activityInfo.packageName) == null) {
						if (packageManager == null) {
							packageManager = context
									.getPackageManager();
						}
						Drawable drawable = appEntry.resolveInfo.activityInfo
								.loadIcon(packageManager);
						DrawableCache
								.put(appEntry.resolveInfo.activityInfo.packageName,
										drawable);
					}
				}
				// The recent list becomes the "*" section only when it has entries.
				if (allApps != null && allApps.size() > 0) {
					sectionMap.put("*", allApps);
					sectionHasItem[0] = true;
				}
				// Rebuilt in sectionLetters order from the flags, so only non-empty sections keep
				// a title.
				sectionTitles.clear();
				for (int i = 0; i < sectionHasItem.length; i++) {
					if (sectionHasItem[i]) {
						sectionTitles.add(sectionLetters[i]);
					}
				}
				handler.sendEmptyMessage(-1);
			}
		}) {
		}.start();
	}

	/**
	 * The floating button is hidden while the dialog is visible and shown again in onStop.
	 */
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
		intent.putExtra("quickhide", true);
		context.sendBroadcast(intent);
	}

	protected void onStop() {
		super.onStop();
		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
		intent.putExtra("force_show", 2);
		context.sendBroadcast(intent);
	}

	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
	}

	private void showAppList() {
		searchResultListView.setVisibility(View.GONE);
		appListLayout.setVisibility(View.VISIBLE);
		notFoundLayout.setVisibility(View.GONE);
	}

	/**
	 * Searching: an empty trimmed query restores the grouped list. If the whole raw text is made
	 * of characters from U+4E00 to U+9FA5, labels are matched directly. Otherwise the query is
	 * converted and matched against the packageName field, which holds the converted label, or the
	 * className field, which holds its initials. Example: "wx" matches any entry whose initials
	 * field contains "wx".
	 */
	public void afterTextChanged(Editable editable) {
		String text = editable.toString();
		long startTime = System.currentTimeMillis();
		String query = text.toString().trim().toLowerCase();
		ArrayList<AppEntry> appList = new ArrayList<AppEntry>();
		appList.clear();
		if (!StringUtils.isEmpty(query)) {
			boolean hasChinese = String.valueOf(text).matches(
					"[\\u4E00-\\u9FA5]+");
			int count = 0;
			for (AppEntry app : installedApps) {
				// At most 30 matches are collected.
				if (count >= 30) {
					break;
				}
				String label = app.label.toString();
				if (hasChinese) {
					if (label.contains(query)) {
						count++;
						appList.add(app);
					}
				} else {
					query = PinyinUtils
							.toPinyin(
									PinyinUtils
											.removePunctuation(query))
							.toLowerCase();
					if (app.className.contains(query)
							|| app.packageName.contains(query)) {
						appList.add(app);
						count++;
					}
				}
			}
			// Either the result list or the "not found" view replaces the grouped list.
			if (appList.size() > 0) {
				searchAdapter = new SearchResultAdapter(
						context, appList, handler,
						launchType, panelName);
				searchResultListView.setAdapter(searchAdapter);
				searchResultListView.setVisibility(View.VISIBLE);
				appListLayout.setVisibility(View.GONE);
				notFoundLayout.setVisibility(View.GONE);
			} else {
				notFoundLayout.setVisibility(View.VISIBLE);
				searchResultListView.setVisibility(View.GONE);
				appListLayout.setVisibility(View.GONE);
			}
			StringBuilder sb = new StringBuilder("----");
			long endTime = System.currentTimeMillis();
			sb.append(endTime - startTime);
			return;
		}
		showAppList();
	}

	public void beforeTextChanged(CharSequence charSequence, int start,
			int count, int after) {
	}

	/**
	 * Tells the side index which rows are visible so it can mark their letters; the end is
	 * exclusive. Example: first row 10 with 7 visible gives 10 to 17.
	 */
	public void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		sideCharIndex.setVisibleRange(firstVisibleItem,
				firstVisibleItem + visibleItemCount);
	}

	public void onScrollStateChanged(AbsListView absListView, int scrollState) {
	}

	public void onTextChanged(CharSequence charSequence, int start,
			int before, int count) {
	}

	/**
	 * While search results or "not found" are showing, Back clears the query and returns to the
	 * list without closing. Otherwise types 1010 and 1014 reopen the panel they came from, then
	 * the dialog closes.
	 */
	@Override
	public void onBackPressed() {
		if (searchResultListView.isShown() || notFoundLayout.isShown()) {
			searchEdit.setText("");
			showAppList();
			return;
		}
		if (this.launchType == 1010) {
			Intent intent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
			intent.putExtra("panel_id", R.id.lay_favor);
			context.sendBroadcast(intent);
		} else if (this.launchType == 1014) {
			Intent customPanelIntent = new Intent(EasyTouchService.ACTION_OPEN_TOUCH);
			customPanelIntent.putExtra("panel_id", R.id.lay_main_custom);
			context.sendBroadcast(customPanelIntent);
		}
		super.onBackPressed();
	}

	/**
	 * The int is passed on as the gesture id, and the context has to be a
	 * GestureSelectActivity350; the launch type is 1015.
	 */
	public static void launchOverlay(Context context, int type) {
		AppLauncherSelectActivity appLauncherSelectActivity = new AppLauncherSelectActivity(
				context, type, (byte) 0);
		appLauncherSelectActivity.isOverlay = true;
		appLauncherSelectActivity.show();
	}

	/**
	 * Type 1014: the item and page are kept for saveMainPanel and the rating prompt.
	 */
	private AppLauncherSelectActivity(Context context, String name,
			ItemInfo item, int page) {
		this(context, 1014);
		this.panelName = name;
		this.panelItem = item;
		this.panelIndex = page;
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.search_cancel:
			// While the grouped list is visible this button closes the dialog, reopening the
			// favourites or custom panel for types 1010 and 1014. Otherwise it only leaves search.
			if (appListView.isShown()) {
				if (this.launchType == 1010) {
					dismiss();
					Intent intent = new Intent(
							EasyTouchService.ACTION_OPEN_TOUCH);
					intent.putExtra("panel_id", R.id.lay_favor);
					context.sendBroadcast(intent);
					return;
				} else if (this.launchType == 1014) {
					dismiss();
					Intent customPanelIntent = new Intent(
							EasyTouchService.ACTION_OPEN_TOUCH);
					customPanelIntent.putExtra("panel_id", R.id.lay_main_custom);
					context.sendBroadcast(customPanelIntent);
					return;
				} else {
					dismiss();
					return;
				}
			} else {
				showAppList();
				searchEdit.setText("");
				return;
			}
		case R.id.bottom_bar:
		case R.id.BTN_bottom_back:
			dismiss();
			return;
		// The checkbox listener also runs on each setChecked. The explicit steps after it clear
		// the selection even from state 2, which the listener skips.
		case R.id.all_select_title:
			this.userChanged = true;
			if (this.selectAllCheckBox.isChecked()) {
				this.selectAllCheckBox.setChecked(false);
				selectionState = 1;
				this.selectedPackages.clear();
				AppGridAdapter2.setSlotId(selectionState);
				appAdapter.notifyDataSetChanged();
				return;
			}
			this.selectAllCheckBox.setChecked(true);
			selectionState = 0;
			this.selectedPackages.clear();
			this.selectedPackages = collectPackageNames();
			AppGridAdapter2.setSlotId(selectionState);
			appAdapter.notifyDataSetChanged();
			return;
		// The selection is saved and broadcast only after a change; otherwise OK just closes.
		case R.id.all_app_select_ok:
			if (this.userChanged) {
				new NotificationHelper(context);
				NotificationHelper.saveNotifyApps(context,
						selectedPackages);
				NotificationFilter.sendAppChangedBroadcast(context);
				Intent intent = new Intent("com.allerex.quicktouch.inland.ACTION_SHOW_APP");
				context.sendBroadcast(intent);
			}
			this.dismiss();
			return;
		}
	}

	/**
	 * Opens the chooser with any launch type the caller gives.
	 */
	public static void launchWithType(Context context, int type,
			boolean isOverlay) {
		AppLauncherSelectActivity appLauncherSelectActivity = new AppLauncherSelectActivity(
				context, type);
		appLauncherSelectActivity.isOverlay = isOverlay;
		appLauncherSelectActivity.show();
	}

	public void dismiss() {
		super.dismiss();
	}

	/**
	 * True when every entry's real package name is in the list. An empty allApps gives true, and
	 * extra names in the list do not matter.
	 */
	private static boolean containsAllPackages(ArrayList<String> list,
			ArrayList<AppEntry> allApps) {
		for (AppEntry entry : allApps) {
			if (!list.contains(entry.resolveInfo.activityInfo
					.packageName)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Before API 21 it reads recent tasks and keeps up to 8 that are not the home screen, not this
	 * app and still resolvable. From API 21 it uses running process names that have a launch
	 * intent, again up to 8. Each entry gets a label and search keys built from that label.
	 */
	private ArrayList<AppEntry> queryRunningApps(int type) {
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		ActivityManager activityManager = (ActivityManager) this.context
				.getSystemService(Context.ACTIVITY_SERVICE);
		HashMap<String, ActivityManager.RunningAppProcessInfo> map = new HashMap<String, ActivityManager.RunningAppProcessInfo>();
		for (ActivityManager.RunningAppProcessInfo info : activityManager
				.getRunningAppProcesses()) {
			map.put(info.processName, info);
		}
		if (Build.VERSION.SDK_INT < 21) {
			ActivityManager.RecentTaskInfo recentTask;
			List<ActivityManager.RecentTaskInfo> recentTasks = activityManager
					.getRecentTasks(12, 2);
			ArrayList<ActivityManager.RecentTaskInfo> recentAppTasks = new ArrayList<ActivityManager.RecentTaskInfo>();
			for (ActivityManager.RecentTaskInfo appRecentTask : recentTasks) {
				Intent baseIntent = appRecentTask.baseIntent;
				if (baseIntent != null
						&& !SystemNavigator.isHomeIntent(this.context,
								baseIntent)) {
					ComponentName baseComponent = baseIntent.getComponent();
					String packageName = baseComponent != null ? baseComponent.getPackageName() : null;
					if (baseComponent != null
							&& !packageName.equals(this.context
									.getApplicationContext().getPackageName())
							&& SystemNavigator.isActivityResolvable(
									this.context, baseComponent)) {
						// Once 8 tasks qualify, the scan stops.
						if (recentAppTasks.size() < 8) {
							recentAppTasks.add(appRecentTask);
						} else {
							break;
						}
					}
				}
			}
			if (recentAppTasks.size() > 0) {
				PackageManager packageManager = this.context
						.getApplicationContext().getPackageManager();
				Iterator<ActivityManager.RecentTaskInfo> taskIterator = recentAppTasks
						.iterator();
				while (taskIterator.hasNext()) {
					recentTask = taskIterator.next();
					if (recentTask == null) {
						continue;
					}
					ActivityInfo activityInfo = null;
					try {
						activityInfo = packageManager.getActivityInfo(
								recentTask.baseIntent.getComponent(), 0);
					} catch (PackageManager.NameNotFoundException nameNotFoundException) {
						nameNotFoundException.printStackTrace();
						Logger.logException("AppLauncherSelectActivity",
								nameNotFoundException);
					}
					// A task whose activity can no longer be found is left out.
					if (activityInfo != null) {
						AppEntry appEntry = new AppEntry();
						ResolveInfo resolveInfo = new ResolveInfo();
						resolveInfo.activityInfo = activityInfo;
						resolveInfo.icon = activityInfo.icon;
						appEntry.resolveInfo = resolveInfo;
						appEntry.label = activityInfo.loadLabel(packageManager)
								.toString();
						appEntry.selected = false;
						// packageName and className here hold search keys made from the label, not
						// real names.
						appEntry.packageName = PinyinUtils.toPinyin(
								PinyinUtils.removePunctuation(
										appEntry.label)).toLowerCase();
						appEntry.className = PinyinUtils.getInitials(
								PinyinUtils.removePunctuation(
										appEntry.label)).toLowerCase();
						entries.add(appEntry);
					}
				}
			}
			return entries;
		} else {
			ComponentName componentName;
			Intent intent;
			ArrayList<Intent> intents = new ArrayList<Intent>();
			List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
					.getRunningAppProcesses();
			if (appProcessInfos != null && appProcessInfos.size() > 0) {
				Iterator<ActivityManager.RunningAppProcessInfo> processInfoIterator = appProcessInfos
						.iterator();
				while (processInfoIterator.hasNext()) {
					String processName = processInfoIterator.next().processName;
					// For type 1013, processes named in the listed set are skipped when
					// com.android.mms is installed; other types keep every process.
					if (type != 1013
							|| !"com.android.contacts,com.android.dialer,com.lewa.PIM".contains(processName
									+ ",")
							|| !NotificationFilter
									.isPackageInstalled(
											this.context
													.getApplicationContext(),
											"com.android.mms")) {
						// This app's own process is never listed.
						if (!processName.equals(this.context
								.getApplicationContext().getPackageName())) {
							intent = this.context
									.getPackageManager()
									.getLaunchIntentForPackage(processName);
							if (intent != null) {
								// The first 8 processes with a launch intent are kept, and the
								// loop stops at the next one.
								if (intents.size() < 8) {
									intents.add(intent);
									continue;
								} else {
									break;
								}
							}
						}
					}
				}
			}
			if (intents.size() > 0) {
				for (Intent entryIntent : intents) {
					if (entryIntent == null) {
						continue;
					}
					componentName = entryIntent.getComponent();
					if (componentName != null) {
						AppEntry appEntry = new AppEntry();
						try {
							ActivityInfo activityInfo = this.context
									.getPackageManager().getActivityInfo(
											entryIntent.getComponent(), 0);
							ResolveInfo resolveInfo = new ResolveInfo();
							resolveInfo.activityInfo = activityInfo;
							resolveInfo.icon = activityInfo.icon;
							appEntry.resolveInfo = resolveInfo;
							appEntry.label = activityInfo.loadLabel(
									this.context.getPackageManager())
									.toString();
							appEntry.selected = false;
							appEntry.packageName = PinyinUtils.toPinyin(
									PinyinUtils.removePunctuation(
											appEntry.label)).toLowerCase();
							appEntry.className = PinyinUtils.getInitials(
									PinyinUtils.removePunctuation(
											appEntry.label)).toLowerCase();
						} catch (PackageManager.NameNotFoundException nameNotFoundException2) {
							Logger.logException("AppLauncherSelectActivity",
									nameNotFoundException2);
							nameNotFoundException2.printStackTrace();
						}
						entries.add(appEntry);
					}
				}
			}
			return entries;
		}
	}

	/**
	 * Returns a new list of the real package names of installedApps. If installedApps is empty, it
	 * is first filled from the service's cached list when that list exists.
	 */
	final ArrayList<String> collectPackageNames() {
		ArrayList<String> packages = new ArrayList<String>();
		packages.clear();
		if (installedApps == null) {
			installedApps = new ArrayList<AppEntry>();
		}
		if (installedApps != null && installedApps.size() == 0
				&& EasyTouchService.appList != null) {
			installedApps.addAll(EasyTouchService.appList);
		}
		for (AppEntry entry : installedApps) {
			packages.add(entry.resolveInfo.activityInfo.packageName);
		}
		StringBuilder sb = new StringBuilder("list is ");
		sb.append(packages.toString());
		return packages;
	}

	/**
	 * Queries every MAIN/LAUNCHER activity. For type 1013 it leaves out this app and, when
	 * com.android.mms is installed, the listed contacts packages. The label is trimmed and turned
	 * into the same search keys as the recent list.
	 */
	private ArrayList<AppEntry> queryLauncherApps(Context context, int type) {
		ArrayList<AppEntry> entries = new ArrayList<AppEntry>();
		Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(
				intent, 0);
		int resolveCount = resolveInfos.size();
		for (int i = 0; i < resolveCount; ++i) {
			ResolveInfo resolveInfo = resolveInfos.get(i);
			String packageName = resolveInfo.activityInfo.packageName;
			if (type != 1013
					|| !"com.android.contacts,com.android.dialer,com.lewa.PIM,".contains(packageName
							+ ",")
					|| !NotificationFilter
							.isPackageInstalled(
									this.context.getApplicationContext(),
									"com.android.mms")) {
				if (type != 1013
						|| !packageName.equals(context.getPackageName())) {
					// Only one entry per package
					boolean found = false;
					Iterator<AppEntry> iterator = entries.iterator();
					while (iterator.hasNext()) {
						if (iterator.next().resolveInfo.activityInfo.packageName
								.equals(packageName)) {
							found = true;
						}
					}
					// The first launcher activity found for a package is kept; later activities of
					// that package are dropped.
					if (!found) {
						AppEntry entry = new AppEntry();
						entry.resolveInfo = resolveInfo;
						String label = resolveInfo.loadLabel(packageManager)
								.toString().trim();
						entry.label = label;
						entry.packageName = PinyinUtils.toPinyin(
								PinyinUtils.removePunctuation(
										label)).toLowerCase();
						entry.className = PinyinUtils
								.getInitials(PinyinUtils.removePunctuation(
										label)).toLowerCase();
						entries.add(entry);
					}
				}
			}
		}
		return entries;
	}
}
