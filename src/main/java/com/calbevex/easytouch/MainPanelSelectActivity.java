/*
 * Shows a system-overlay dialog where the user picks what fills one slot of the floating main
 * panel. showPanel stores the slot bean, a mode and a panel index in static fields, then shows a
 * fresh dialog. onCreate fills six grids with ItemInfo entries and routes every row and grid click
 * through one delayed handler. A grid item goes to applyItem and a category row to applyItemType;
 * both save the choice under "main_panel_<panel>_<type>", broadcast ACTION_MAIN_PANEL_CHANGED and
 * dismiss. Mode 1 hides the floating window while open and restores it in onStop, and mode 2 plays
 * a scripted guide over the main grid.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.ContactHelper;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.guide.HandGuideView;
import com.allerex.quicktouch.inland.ui.ETMarqueeTextView;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.calbevex.easytouch.ui350.BootGuideView;
import com.calbevex.easytouch.ui350.ContactsListDialog;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 用于主面板各子项的选择
 */
public class MainPanelSelectActivity extends ListenHomeDialog implements View.OnClickListener {
	private static final String TAG = MainPanelSelectActivity.class.getSimpleName();
	Context context;
	/**
	 * Slot being edited. It is static and set by showPanel before show(), and the delayed click
	 * runnables read it later, so every instance sees the bean from the most recent showPanel
	 * call.
	 */
	private static ItemInfo iBean;
	/**
	 * Read in onCreate, onStart, onStop, dismiss and applyItem; any value other than 1 or 2 skips
	 * both the hide/restore path and the guide path.
	 */
	static int mode = 0;// 1: 临时隐藏悬浮窗并监听Home键, 2: 新用户引导
	private ImageView ivNewLabel;
	NoScrollGridView21 mainList;
	private NoScrollGridView21 rootList;//需要root权限
	private NoScrollGridView21 settingsList;
	private NoScrollGridView21 toolboxList;
	private NoScrollGridView21 cameraList;
	private NoScrollGridView21 mobilePhoneList;
	private ImageView closeButton;
	/**
	 * Like appSelected and contactsSelected, set when the user moves on to another picker, so that
	 * onStop in mode 1 does not bring the floating window back.
	 */
	protected boolean shortcutSelected;
	private RelativeLayout shortcutLayout;
	/**
	 * 点击后执行操作前的延迟（毫秒），开启动画时为230
	 * */
	public long delayMs = 0;
	AdapterView.OnItemClickListener itemClickListener;
	private FiveStarPrompt praiseHelper;
	private boolean homeKeyPressed = false;
	/**
	 * Registered only in mode 1, between onStart and onStop. A close-system-dialogs broadcast with
	 * reason "homekey" records homeKeyPressed for onStop and sends ACTION_HOME_PRESSED. A null
	 * reason, "globalactions" and "recentapps" produce no action.
	 */
	BroadcastReceiver homeKeyReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
					String reason = intent.getStringExtra("reason");

					if (reason != null && !"globalactions".equals(reason)) {
						if ("homekey".equals(reason)) {
							homeKeyPressed = true;
							Intent i = new Intent();
							i.setAction(EasyTouchService.ACTION_HOME_PRESSED);
							context.sendBroadcast(i);

							// This context is the receiver's argument, not the dialog's field. The
							// custom panel is hidden only when it is an EasyTouchService showing a
							// delete button or whose panelAdapter is in edit mode.
							if (context instanceof EasyTouchService && (((EasyTouchService) context).hasVisibleDeleteButton() || ((EasyTouchService) context).panelAdapter.editMode)) {
								((EasyTouchService) context).setCustomPanelVisible(false);
							}
						} else if ("recentapps".equals(reason)) {

						}
					}
				}
			}
		}
	};
	private boolean appSelected = false;
	private boolean contactsSelected = false;

	/**
	 * Registered in onCreate only in mode 2 and unregistered in onStop. Only the "guide.close"
	 * action dismisses the dialog; the "guide.edit.notify" action also reaches this receiver but
	 * does nothing.
	 */
	BroadcastReceiver guideReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				if (!"com.calbevex.easytouch.guide.edit.notify".equals(action)
						&& "com.calbevex.easytouch.guide.close".equals(action)) {
					dismiss();
				}
			}

		}
	};
	HandGuideView guideHelper;
	/**
	 * Data of the main grid, kept so the guide steps can build new adapters over the same list.
	 */
	ArrayList<ItemInfo> panelItems;

	/**
	 * Created on the thread that constructs the dialog; all click actions and guide steps are
	 * posted to it.
	 */
	Handler handler = new Handler();

	/**
	 * Reachable only through showPanel. delayMs becomes 230 only on Lollipop or later with
	 * isAnimOpenEnabled set; otherwise clicks act after 0 ms.
	 */
	private MainPanelSelectActivity(Context context) {
		super(context, ResourceUtils.getResId(context, "style", "MyDialog"));
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			DeviceSettings.getInstance();
			this.context.getApplicationContext();
			if (DeviceSettings.isAnimOpenEnabled()) {
				delayMs = 230;
			}
		}
	}

	/**
	 * Selects the panel whose slot is edited. It is part of every preference key, and applyItem
	 * uses it to pick the rating-prompt key for 0, 1 or 2.
	 */
	private static int panelIndex = 1;

	/**
	 * The statics are assigned after construction but before show(), so onCreate and onStart,
	 * which run during show, see the new mode. Example: mode 1, panel 0 and a bean of type 2 save
	 * under "main_panel_0_2".
	 */
	public static void showPanel(Context context, int mode, ItemInfo bean, int panel) {
		MainPanelSelectActivity dialog = new MainPanelSelectActivity(context);
		iBean = bean;
		MainPanelSelectActivity.mode = mode;
		panelIndex = panel;
		dialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window win = getWindow();
		// The window type is set before setContentView, so the dialog opens as a system window;
		// TYPE_SYSTEM_ERROR is used when isShowWhenScreenOff is set.
		win.setWindowAnimations(R.style.maindialogWindowAnim);
		DeviceSettings.getInstance();
		if (DeviceSettings.isShowWhenScreenOff()) {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}

		setContentView(R.layout.activity_main_panel_select);
		setCanceledOnTouchOutside(true);

		// One listener serves all six grids. The item is read from the clicked grid's adapter at
		// click time, then applyItem runs after delayMs; exceptions are logged so they do not
		// escape the handler's runnable.
		itemClickListener = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				final ItemInfo item = (ItemInfo) parent.getItemAtPosition(position);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							/* 应用主面板项 */
							applyItem(iBean, item);
						} catch (Exception e) {
							e.printStackTrace();
							Logger.logException(TAG, e);
						}
					}
				}, delayMs);

			}
		};

		/* 监听新手引导事件 */
		if (mode == 2) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.calbevex.easytouch.guide.edit.notify");
			filter.addAction("com.calbevex.easytouch.guide.close");
			context.registerReceiver(guideReceiver, filter);
			guideHelper = HandGuideView.getInstance();
		}

		mainList = (NoScrollGridView21) findViewById(R.id.lv_main_panel_item);

		mainList.setOnItemClickListener(itemClickListener);

		// Runs once after the grid is first laid out; the listener removes itself at the end
		// whichever branch ran. Example for the hand point: grid at (40, 200), width 600, item
		// height 120 gives (40 + 450, 200 + 180) = (490, 380), three quarters across and one and a
		// half item heights down.
		if (mode == 2) {
			ViewTreeObserver observer = mainList.getViewTreeObserver();
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (!BootGuideView.running) {
						dismiss();
					} else if (mode == 2) {
						/* 获取列表项的高度 */
						int height;
						PanelItemAdapter adapter = (PanelItemAdapter) mainList
								.getAdapter();
						// With no adapter the height is 0, and the point falls on the grid's top
						// edge. measure(0, 0) passes unspecified specs, so the first row reports
						// its natural height.
						if (adapter == null) {
							height = 0;
						} else {
							View item = adapter.getView(0, null, mainList);
							item.measure(0, 0);
							height = item.getMeasuredHeight();
						}

						/* 获取位置 */
						int[] location = new int[2];
						mainList.getLocationInWindow(location);

						int width = mainList.getWidth();
						int listWidth = width;
						int listHeight = height;
						final int[] guidePoint = new int[] { location[0] + listWidth * 3 / 4,
								location[1] + listHeight * 3 / 2 };


						// The guide runs as a chain of 500 ms steps: wait, play the hand
						// animation, swap in GuidePanelAdapter, swap back to PanelItemAdapter,
						// then dismiss. Each step dismisses early once BootGuideView.running is
						// false.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								if (!BootGuideView.running) {
									dismiss();
									return;
								}
								// Runs when the hand animation finishes. It swaps in
								// GuidePanelAdapter to highlight the order-3 row, waits 500 ms,
								// restores PanelItemAdapter, waits 500 ms more and dismisses.
								HandGuideView.OnFinishListener listener = new HandGuideView.OnFinishListener() {

									@Override
									public void onFinish() {
										if (!BootGuideView.running) {
											dismiss();
											return;
										}
										HapticFeedbackHelper.vibrateIfEnabled(context);
										GuidePanelAdapter guideAdapter = new GuidePanelAdapter(panelItems);
										mainList.setAdapter(guideAdapter);
										mainList.invalidate();
										handler.postDelayed(new Runnable() {

											@Override
											public void run() {
												if (!BootGuideView.running) {
													dismiss();
													return;
												}
												PanelItemAdapter adapter = new PanelItemAdapter(
														panelItems);
												mainList.setAdapter(adapter);
												mainList.invalidate();

												handler.postDelayed(new Runnable() {

													@Override
													public void run() {
														dismiss();
													}
												}, 500);
											}
										}, 500);
									}
								};
								guideHelper.show(context, mainList,
										guidePoint[0], guidePoint[1], true, 500,
										listener);
							}
						}, 500);
					}

					// Removed on every pass, including the early-dismiss branch, so the guide
					// sequence is posted at most once.
					mainList.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
				}
			});

		}

		View needRootLayout = (LinearLayout) findViewById(R.id.ll_need_root);
		View selectAppLayout = (RelativeLayout) findViewById(R.id.ll_select_app);
		View selectContactsLayout = (LinearLayout) findViewById(R.id.ll_select_contacts);

		View settingsLayout = (LinearLayout) findViewById(R.id.ll_settings);
		View toolboxLayout = (LinearLayout) findViewById(R.id.ll_toolbox);
		View cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
		View mobilePhoneLayout = (LinearLayout) findViewById(R.id.ll_mobilephone);
		View appView = findViewById(R.id.app);
		appView.setFocusable(true);
		appView.setFocusableInTouchMode(true);
		appView.requestFocus();

		/* 选择应用（图标 或快捷启动） */
		selectAppLayout.setOnClickListener(this);
		ivNewLabel = (ImageView) findViewById(R.id.shortcut_iv_new_label);
		// The new label stays visible until the "type_shortcut" preference is true; this dialog
		// never writes that key.
		if (!PrefUtils.getBoolean("type_shortcut", false)) {
			ivNewLabel.setVisibility(View.VISIBLE);
		}
		shortcutLayout = (RelativeLayout) findViewById(R.id.ll_select_shortcut);
		shortcutLayout.setOnClickListener(this);

		selectContactsLayout.setOnClickListener(this);

		/* 主面板项(需要root权限) */
		needRootLayout.setOnClickListener(this);
		rootList = (NoScrollGridView21) findViewById(R.id.lv_root_item);
		rootList.setOnItemClickListener(itemClickListener);
		/* 设置选项 */
		settingsLayout.setOnClickListener(this);
		settingsList = (NoScrollGridView21) findViewById(R.id.lv_settings_item);
		settingsList.setOnItemClickListener(itemClickListener);
		/* 工具 */
		toolboxLayout.setOnClickListener(this);
		toolboxList = (NoScrollGridView21) findViewById(R.id.lv_toolbox_item);
		toolboxList.setOnItemClickListener(itemClickListener);
		/* 相机 */
		cameraLayout.setOnClickListener(this);
		cameraList = (NoScrollGridView21) findViewById(R.id.lv_camera_item);
		cameraList.setOnItemClickListener(itemClickListener);
		/* 联系/电话 */
		mobilePhoneLayout.setOnClickListener(this);
		mobilePhoneList = (NoScrollGridView21) findViewById(R.id.lv_mobilephone_item);
		mobilePhoneList.setOnItemClickListener(itemClickListener);
		// 魅族手机上调高电话列表的paddingBottom
		if (Build.BRAND != null && !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.equalsIgnoreCase("Meizu")) {
			mobilePhoneList.setPadding(0, 0, 0, DensityUtils.dip2px(getContext(), 30.0F));
		}
		/* 关闭窗口 */
		closeButton = (ImageView) findViewById(R.id.bt_main_panel_close);
		closeButton.setOnClickListener(this);

		// Must follow the findViewById calls above, since it sets adapters on all six grids.
		populateLists();

		// Created last; applyItem and applyItemType use it for the rating prompt, and clicks only
		// run after onCreate has finished.
		praiseHelper = new FiveStarPrompt(context);
	}

	/**
	 * 设置主面板项列表的初始数据
	 */
	private void populateLists() {
		// Each entry carries only its order code; PanelItemAdapter gets icon, title and
		// description from it. Orders 17 and 18 are skipped below Lollipop and 21 on Ice Cream
		// Sandwich or older. The other five lists copy their id arrays with no filtering.
		panelItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.defaultItemIds.length - 1; i <= max; i++) {
			if (
					(ItemInfo.defaultItemIds[i] == 17 ||
							ItemInfo.defaultItemIds[i] == 18) && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
				continue;
			} else if (ItemInfo.defaultItemIds[i] == 21 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				continue;
			}
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.defaultItemIds[i];
			panelItems.add(item);
		}
		PanelItemAdapter adapter = new PanelItemAdapter(panelItems);
		mainList.setAdapter(adapter);

		ArrayList<ItemInfo> rootItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.rootItemIds.length - 1; i <= max; ++i) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.rootItemIds[i];
			rootItems.add(item);
		}
		PanelItemAdapter rootAdapter = new PanelItemAdapter(rootItems);
		rootList.setAdapter(rootAdapter);

		ArrayList<ItemInfo> settingsItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.settingItemIds.length - 1; i <= max; ++i) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.settingItemIds[i];
			settingsItems.add(item);
		}
		PanelItemAdapter settingAdapter = new PanelItemAdapter(settingsItems);
		settingsList.setAdapter(settingAdapter);

		ArrayList<ItemInfo> toolboxItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.toolboxItemIds.length - 1; i <= max; ++i) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.toolboxItemIds[i];
			toolboxItems.add(item);
		}
		PanelItemAdapter toolboxAdapter = new PanelItemAdapter(toolboxItems);
		toolboxList.setAdapter(toolboxAdapter);

		ArrayList<ItemInfo> cameraItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.cameraItemIds.length - 1; i <= max; ++i) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.cameraItemIds[i];
			cameraItems.add(item);
		}
		PanelItemAdapter cameraAdapter = new PanelItemAdapter(cameraItems);
		cameraList.setAdapter(cameraAdapter);

		ArrayList<ItemInfo> mobilePhoneItems = new ArrayList<ItemInfo>();
		for (int i = 0, max = ItemInfo.telephoneItemIds.length - 1; i <= max; ++i) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.telephoneItemIds[i];
			mobilePhoneItems.add(item);
		}
		PanelItemAdapter mobilePhoneAdapter = new PanelItemAdapter(mobilePhoneItems);
		mobilePhoneList.setAdapter(mobilePhoneAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Mode 1 hides the floating window with quickhide=true while the dialog is up and starts
		// listening for the Home key.
		if (mode == 1) {
			Intent i = new Intent();
			i.setAction(EasyTouchService.ACTION_HIDE);
			i.putExtra("quickhide", true);// 暂时隐藏
			context.sendBroadcast(i);

			IntentFilter sysCloseFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			context.registerReceiver(homeKeyReceiver2, sysCloseFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mode == 1) {
			// The unregister call is wrapped because unregistering a receiver that is not
			// registered throws an exception; here it is logged and ignored.
			try {
				context.unregisterReceiver(homeKeyReceiver2);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}

			// Runs only when the user left without moving on to the app, shortcut or contacts
			// pickers. After Home, ACTION_SHOW with force_show=1 is sent and the flag is reset;
			// otherwise ACTION_RESTORE is sent.
			if (!appSelected && !shortcutSelected && !contactsSelected) {
				if (homeKeyPressed) {
					/*按下过Home键*/
					homeKeyPressed = false;
					Intent intent = new Intent();
					intent.setAction(EasyTouchService.ACTION_SHOW);
					intent.putExtra("force_show", 1);
					context.sendBroadcast(intent);
				} else {
					Intent i = new Intent(EasyTouchService.ACTION_RESTORE);
					context.sendBroadcast(i);
				}
			}
		} else if (mode == 2) {
			try {
				context.unregisterReceiver(guideReceiver);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if (mode == 2) {
			// 通知引导的编辑步骤已完成
			Intent it = new Intent("com.calbevex.easytouch.guide.edit.notify.complete");
			context.sendBroadcast(it);
			// 关闭引导
			guideHelper.dismiss();
		}
	}

	public static void showContactsDialog(Context context, String from, ItemInfo bean, int panel) {
		ContactsListDialog dialog = new ContactsListDialog(context, from, bean, panel);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The id is captured as final so the runnable can switch on it after delayMs; every branch
		// works on the static iBean and panelIndex.
		final int id = v.getId();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (id) {
					case R.id.bt_main_panel_close:
						dismiss();
						break;
					case R.id.ll_select_app:
						// The index string is "<panel>_<type>", for example panel 1 and bean type
						// 3 give "1_3", which matches the preference-key suffix.
						AppLauncherSelectActivity.launchForPanelItem(MainPanelSelectActivity.this.context, panelIndex + "_" + iBean.type, iBean, panelIndex);
						appSelected = true;
						dismiss();
						break;
					case R.id.ll_select_shortcut:
						Intent intent = new Intent();
						intent.putExtra("request", 1115);
						intent.putExtra("main_panel_bean", iBean);
						intent.putExtra("panel", panelIndex);
						intent.putExtra("index", panelIndex + "_" + iBean.type);
						intent.setClass(MainPanelSelectActivity.this.context, ShortCutSelectActivity.class);
						// The context may be a service rather than an Activity, and starting an
						// activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						MainPanelSelectActivity.this.context.startActivity(intent);
						shortcutSelected = true;
						dismiss();
						break;
					case R.id.ll_select_contacts:
						// With no phone contacts only a toast is shown, and contactsSelected stays
						// false, so in mode 1 onStop restores the floating window. The dialog is
						// dismissed in both cases.
						if (ContactHelper.hasPhoneContacts(context)) {
							showContactsDialog(MainPanelSelectActivity.this.context, panelIndex + "_" + iBean.type, iBean, panelIndex);
							contactsSelected = true;
						} else {
							EasyTouchService.showToast(context, R.string.contacts_permission);
						}
						dismiss();
						break;
					// Category rows do not pick a single entry. They store a fixed order code (11,
					// 10, 9, 5 or 4) in the slot through applyItemType.
					case R.id.ll_need_root:
						applyItemType(iBean, 11);
						break;
					case R.id.ll_settings:
						applyItemType(iBean, 10);
						break;
					case R.id.ll_toolbox:
						applyItemType(iBean, 9);
						break;
					case R.id.ll_camera:
						applyItemType(iBean, 5);
						break;
					case R.id.ll_mobilephone:
						applyItemType(iBean, 4);
						break;
					default:
						break;
				}
			}
		}, delayMs);
	}

	/**
	 * Copies the chosen order into the shared bean and saves it. Example: panel 0, type 2 and
	 * order 19 store 19 under "main_panel_0_2" and set "selectWeather". The six boolean keys are
	 * the ones PanelItemAdapter checks to hide the new label.
	 */
	private synchronized void applyItem(ItemInfo iBean, ItemInfo item) {
		iBean.order = item.order;
		PrefUtils.putInt("main_panel_" + MainPanelSelectActivity.panelIndex + "_" + iBean.type, iBean.order);
		if (iBean.order == 14) {
			HashMap<String, String> eventArgs = new HashMap<String, String>();
			eventArgs.put("type", "battery");
			MobclickAgent.onEvent(context, "mainpanel_click", eventArgs);
		}

		if (iBean.order == 17) {
			PrefUtils.putBoolean("selectNoRootShotScreen", true);
		}

		if (iBean.order == 18) {
			PrefUtils.putBoolean("selectNoRootPower", true);
		}

		if (iBean.order == 19) {
			PrefUtils.putBoolean("selectWeather", true);
		}

		if (iBean.order == 1012) {
			PrefUtils.putBoolean("selectSettingVolumeAdd", true);
		}
		if (iBean.order == 1013) {
			PrefUtils.putBoolean("selectSettingVolumeMinus", true);
		}
		if (iBean.order == 21) {
			PrefUtils.putBoolean("selectNews", true);
		}
		// The dialog is dismissed before the change broadcast and the rating prompt; the
		// statistics below still use item and panelIndex afterwards.
		dismiss();

		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_MAIN_PANEL_CHANGED);
		context.sendBroadcast(intent);

		// 弹出好评点评框
		if (mode != 2) {
			if (panelIndex == 0) {
				if (praiseHelper.triggerKeyType2("main_panel_1")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel1");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			} else if (panelIndex == 1) {
				if (praiseHelper.triggerKeyType2("main_panel_2")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel2");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			} else if (panelIndex == 2) {
				if (praiseHelper.triggerKeyType2("main_panel_contact")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel_contact");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			}
		}

		/* 主面板的自定义项使用统计 */
		String val;
		// Example value: panel 1, type 3, order 14 gives "1|3|14".
		val = Integer.toString(panelIndex) + "|" + Integer.toString(iBean.type)
				+ "|" + Integer.toString(item.order);
		HashMap<String, String> eventArgs = new HashMap<String, String>();
		eventArgs.put("type", val);
		MobclickAgent.onEvent(context, "change_mainpanel", eventArgs);
	}

	/**
	 * Same save, broadcast and rating prompt as applyItem for a category code. It sets no
	 * new-label flags, sends no change statistics, and dismisses last rather than first.
	 */
	private synchronized void applyItemType(ItemInfo iBean, int type) {
		iBean.order = type;
		PrefUtils.putInt("main_panel_" + MainPanelSelectActivity.panelIndex + "_" + iBean.type, iBean.order);

		Intent intent = new Intent();
		intent.setAction(EasyTouchService.ACTION_MAIN_PANEL_CHANGED);
		context.sendBroadcast(intent);

		// 弹出好评点评框
		if (mode != 2) {
			if (panelIndex == 0) {
				if (praiseHelper.triggerKeyType2("main_panel_1")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel1");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			} else if (panelIndex == 1) {
				if (praiseHelper.triggerKeyType2("main_panel_2")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel2");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			} else if (panelIndex == 2) {
				if (praiseHelper.triggerKeyType2("main_panel_contact")) {
					HashMap<String, String> eventArgs = new HashMap<String, String>();
					eventArgs.put("type", "mainpanel_contact");
					MobclickAgent.onEvent(context, "pop_praisebox", eventArgs);
				}
			}
		}

		dismiss();
	}

	/**
	 * Adapter for all six grids. bindView fills the row view it receives. Order 0 shows "none",
	 * order -1 an empty disabled cell, and any other order its icon, title and optional
	 * description from ItemInfo.
	 */
	final class PanelItemAdapter extends ListBaseAdapter<ItemInfo> {

		public PanelItemAdapter(ArrayList<ItemInfo> data) {
			super(data);

		}

		// 所有项返回同一个固定的 id
		@Override
		public long getItemId(int position) {
			// Every row reports the same id, so rows cannot be told apart by id; the click
			// listener uses getItemAtPosition instead.
			return 2130903177L;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			if (convertView != null) {
				// The ripple background is set only below Marshmallow.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
					convertView.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
				}
			}
			Context context = parent.getContext();
			ItemInfo item = (ItemInfo) getItem(position);

			ETMarqueeTextView tvName = (ETMarqueeTextView) convertView
					.findViewById(R.id.tv_name);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			ImageView newLabel = (ImageView) convertView.findViewById(R.id.iv_new_label);
			// Label, enabled state and visibility are reset on each bind, because a reused row may
			// still carry the state of a -1 cell or of a labelled item.
			newLabel.setVisibility(View.GONE);
			convertView.setEnabled(true);
			convertView.setClickable(false);
			ivIcon.setVisibility(View.VISIBLE);
			tvName.setVisibility(View.VISIBLE);

			if (item.order == 0) {
				ivIcon.setImageDrawable(null);
				tvName.setSingleLine(false);
				tvName.setText(R.string.none);
				tvDesc.setVisibility(View.GONE);
			} else if (item.order == -1) {
				ivIcon.setVisibility(View.GONE);
				tvName.setVisibility(View.GONE);
				tvDesc.setVisibility(View.GONE);
				convertView.setClickable(false);
				convertView.setOnClickListener(null);
				convertView.setEnabled(false);
			} else {
				// Each flag is paired with one order, so a label shows only for that order while
				// its flag is still false.
				boolean already = PrefUtils.getBoolean("selectNoRootShotScreen", false);
				if (17 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				already = PrefUtils.getBoolean("selectNoRootPower", false);
				if (18 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				already = PrefUtils.getBoolean("selectWeather", false);
				if (19 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				already = PrefUtils.getBoolean("selectSettingVolumeAdd", false);
				if (1012 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				already = PrefUtils.getBoolean("selectSettingVolumeMinus", false);
				if (1013 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				already = PrefUtils.getBoolean("selectNews", false);
				if (21 == item.order && !already) {
					newLabel.setVisibility(View.VISIBLE);
				}
				ivIcon.setImageDrawable(ItemInfo.getIcon(context, item.order));
				tvName.setText(ItemInfo.getTitle(context, item.order));
				String desc = ItemInfo.getDescription(context, item.order);
				if (!StringUtils.isEmpty(desc)) {
					tvDesc.setText(desc);
					tvDesc.setVisibility(View.VISIBLE);
				} else {
					tvDesc.setVisibility(View.GONE);
				}

			}
			return convertView;
		}
	}

	/**
	 * Used only during the guide. Rows match PanelItemAdapter but have no new labels; the order-3
	 * row alone gets a highlight background.
	 */
	final class GuidePanelAdapter extends ListBaseAdapter<ItemInfo> {

		public GuidePanelAdapter(ArrayList<ItemInfo> data) {
			super(data);
		}

		// 所有项返回同一个固定的 id
		@Override
		public long getItemId(int position) {
			return 2130903177L;
		}

		@Override
		public View bindView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();
			ItemInfo item = (ItemInfo) getItem(position);

			ETMarqueeTextView tvName = (ETMarqueeTextView) convertView
					.findViewById(R.id.tv_name);
			ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);

			convertView.setEnabled(true);
			convertView.setClickable(false);
			ivIcon.setVisibility(View.VISIBLE);
			// The background is cleared first, so a reused view keeps no highlight unless its
			// order is 3.
			convertView.setBackgroundResource(0);
			if (item.order == 0) {
				ivIcon.setImageDrawable(null);
				tvName.setText(context.getString(R.string.none));
				tvDesc.setVisibility(View.GONE);
				tvName.setVisibility(View.VISIBLE);
			} else if (item.order == -1) {
				ivIcon.setVisibility(View.GONE);
				tvName.setVisibility(View.GONE);
				tvDesc.setVisibility(View.GONE);
				convertView.setClickable(false);
				convertView.setOnClickListener(null);
				convertView.setEnabled(false);
			} else if (item.order == 3) {

				ivIcon.setImageDrawable(ItemInfo.getIcon(context, item.order));
				tvName.setText(ItemInfo.getTitle(context, item.order));
				tvName.setVisibility(View.VISIBLE);
				String desc = ItemInfo.getDescription(context, item.order);
				if (!StringUtils.isEmpty(desc)) {
					tvDesc.setText(desc);
					tvDesc.setVisibility(View.VISIBLE);
				} else {
					tvDesc.setVisibility(View.GONE);
				}
				convertView.setBackgroundResource(android.support.design.R.color.ripple_material_light);
			} else {
				ivIcon.setImageDrawable(ItemInfo.getIcon(context, item.order));
				tvName.setText(ItemInfo.getTitle(context, item.order));
				tvName.setVisibility(View.VISIBLE);
				String desc = ItemInfo.getDescription(context, item.order);
				if (!StringUtils.isEmpty(desc)) {
					tvDesc.setText(desc);
					tvDesc.setVisibility(View.VISIBLE);
				} else {
					tvDesc.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}
}
