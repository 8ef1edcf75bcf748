/*
 * Lets the user choose what fills one slot of the floating main panel: one item from six grids,
 * one of five category groups, or an app or shortcut picked in AppLauncherSelectActivity. The slot
 * arrives as the "main_panel_bean" extra, and each choice is saved to preferences under a key
 * built from panelIndex and the slot type, after which ACTION_PANEL_CHANGED is broadcast. The
 * "from_where" extra picks a mode: 1 hides the floating icon while the screen is open and restores
 * it on stop, and 2 plays a guided hand animation over the main grid, then closes itself. All
 * clicks are acted on 230 ms later through the shared handler.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.guide.HandGuideView;
import com.allerex.quicktouch.inland.ui.ETMarqueeTextView;
import com.allerex.quicktouch.inland.ui.NoScrollGridView21;
import com.calbevex.easytouch.AppLauncherSelectActivity;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuideMainPanelSelectActivity extends BaseActivity implements
        View.OnClickListener {
    
    private static final String TAG = GuideMainPanelSelectActivity.class.getSimpleName();
	/**
	 * Static and never assigned in this class, so preference keys read main_panel_1_<type>, and
	 * panelIndex picks which rating-prompt key selectPanelBean and selectPanelType pass.
	 */
	private static int panelIndex = 1;
	private ImageView closeButton;
	private View selectAppLayout;
	private View needRootLayout;
	private View settingsLayout;
	private View toolboxLayout;
	private View cameraLayout;
	private View mobilePhoneLayout;
	private RelativeLayout selectShortcutLayout;
	private Context appContext;
	/**
	 * Slot being edited. Both selection methods overwrite its order field before saving, and
	 * onNewIntent replaces it.
	 */
	private ItemInfo panelBean;
	/**
	 * One listener shared by all six grids, so any grid's item goes through selectPanelBean.
	 */
	AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Items of the main grid. The guide animation builds fresh adapters over this same list.
	 */
	ArrayList<ItemInfo> panelItems;
	NoScrollGridView21 mainPanelGrid;
	private NoScrollGridView21 rootGrid;
	private NoScrollGridView21 settingsGrid;
	private NoScrollGridView21 toolboxGrid;
	private NoScrollGridView21 cameraGrid;
	private NoScrollGridView21 mobilePhoneGrid;
	private FiveStarPrompt panelConfig;
	private RelativeLayout contactsLayout;
	/**
	 * 0 by default, 1 for the floating-icon flow, 2 for the guide. It is read once in onCreate and
	 * kept across onNewIntent.
	 */
	int fromWhere = 0;
	/**
	 * Set by closeDialogReceiver when the home key closes system dialogs, and consumed once in
	 * onStop.
	 */
	private boolean needForceShow = false;
	/**
	 * Only assigned in guide mode (fromWhere 2); onDestroy dismisses it under the same condition.
	 */
	HandGuideView guideHelper;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = this;
		overridePendingTransition(R.anim.fade_in_quick, R.anim.fade_out);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Lets a tap outside the window finish the activity, on API 11 and up where the method
			// exists.
			this.setFinishOnTouchOutside(true);
		}
		setContentView(R.layout.activity_main_panel_select);
		panelBean = (ItemInfo) getIntent().getSerializableExtra(
				"main_panel_bean");
		itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The item is resolved now, while the position still matches the adapter, because
                // the selection runs later.
                final ItemInfo clicked = (ItemInfo) parent.getItemAtPosition(position);
                // Selection runs 230 ms later on the main thread. Any exception is logged instead
                // of reaching the caller.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            selectPanelBean(panelBean,clicked);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }
                }, 230);
            }
        };
        fromWhere = getIntent().getIntExtra("from_where", 0);
        // Guide mode registers a receiver that onDestroy removes, and raises
        // BootGuideView.settingsCompleted, which onDestroy lowers again.
        if(fromWhere == 2){
        	IntentFilter intentFilter = new IntentFilter();
        	intentFilter.addAction("com.calbevex.easytouch.guide.edit.notify");
        	intentFilter.addAction("com.calbevex.easytouch.guide.close");
            registerReceiver(guideReceiver, intentFilter);
            guideHelper = HandGuideView.getInstance();
            BootGuideView.settingsCompleted = true;
        }
        contactsLayout = (RelativeLayout) findViewById(R.id.rl_contacts);
        mainPanelGrid = (NoScrollGridView21) findViewById(R.id.lv_main_panel_item);
        mainPanelGrid.setOnItemClickListener(itemClickListener);
        try {
        	// Hides the contacts card when the screen is 800 px wide or narrower, for example a
        	// 720 px wide phone.
        	if(getResources().getDisplayMetrics().widthPixels <= 800){
        		contactsLayout.setVisibility(View.GONE);
        	}
        } catch (Exception e) {
            MobclickAgent.reportError(appContext, e);
            e.printStackTrace();
            Logger.logException(TAG, e);
        }
        
        if(fromWhere == 2){
        	// The grid's window position and width are only known after layout, so the hand target
        	// is computed in this listener.
        	mainPanelGrid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// If the boot guide has stopped, the activity is finished, and the same check
					// is repeated before every delayed step below.
					if(!BootGuideView.running){
                		finish();
                	}
					if(fromWhere == 2){
		                final int firstItemHeight = getFirstItemHeight();
		                int[] location=new int[2];
		                mainPanelGrid.getLocationInWindow(location);
		                int w = mainPanelGrid.getWidth();
		                // Target point in window coordinates, for example grid at (40, 300), width
		                // 800, first item 200 px tall gives x = 200 + 40 = 240 and y = 300 + 300 =
		                // 600.
		                final int DifferenceX=(w / 4) + location[0];
		                final int DifferenceY=(firstItemHeight * 3 / 2) + location[1];
		                // The hand appears 500 ms after layout.
		                handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if(!BootGuideView.running){
			                		finish();
			                	}
								String hand = getResources().getConfiguration().locale.getLanguage();
		                		// After the hand animation ends, the device vibrates and the grid
		                		// switches to GuidePanelAdapter. After 500 ms the normal adapter
		                		// is restored, and 500 ms later the activity finishes. Nothing is
		                		// saved along this path.
		                		final HandGuideView.OnFinishListener listener = new HandGuideView.OnFinishListener() {
									@Override
									public void onFinish() {
										if(!BootGuideView.running){
					                		finish();
					                	}
										HapticFeedbackHelper.vibrateIfEnabled(GuideMainPanelSelectActivity.this);
										GuidePanelAdapter guidePannelAdapter = new GuidePanelAdapter(panelItems);
										mainPanelGrid.setAdapter(guidePannelAdapter);
										mainPanelGrid.invalidate();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if(!BootGuideView.running){
							                		finish();
							                	}
												PanelItemAdapter adapter = new PanelItemAdapter(panelItems);
												mainPanelGrid.setAdapter(adapter);
												mainPanelGrid.invalidate();
												handler.postDelayed(new Runnable() {
													@Override
													public void run() {
														finish();
													}
												}, 500);
											}
										}, 500);
									}
		                		};
		        				guideHelper.show(GuideMainPanelSelectActivity.this, mainPanelGrid, DifferenceX, DifferenceY, true, 500, listener);
							}
						},500);
			        }
                	// Removing the listener makes the guide start only once, even though the grid
                	// may lay out again.
                	mainPanelGrid.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
        selectAppLayout = (RelativeLayout) findViewById(R.id.ll_select_app);
        needRootLayout = (LinearLayout) findViewById(R.id.ll_need_root);
        settingsLayout = (LinearLayout) findViewById(R.id.ll_settings);
        toolboxLayout = (LinearLayout) findViewById(R.id.ll_toolbox);
        cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
        mobilePhoneLayout = (LinearLayout) findViewById(R.id.ll_mobilephone);
        selectShortcutLayout = (RelativeLayout) findViewById(R.id.ll_select_shortcut);
        selectShortcutLayout.setOnClickListener(this);
        selectAppLayout.setOnClickListener(this);
        View app = findViewById(R.id.app);
        app.setFocusable(true);
        app.setFocusableInTouchMode(true);
        app.requestFocus();
        needRootLayout.setOnClickListener(this);
		rootGrid = (NoScrollGridView21) findViewById(R.id.lv_root_item);
		rootGrid.setOnItemClickListener(itemClickListener);
		settingsLayout.setOnClickListener(this);
		settingsGrid = (NoScrollGridView21) findViewById(R.id.lv_settings_item);
        settingsGrid.setOnItemClickListener(itemClickListener);
        toolboxLayout.setOnClickListener(this);
        toolboxGrid = (NoScrollGridView21) findViewById(R.id.lv_toolbox_item);
        toolboxGrid.setOnItemClickListener(itemClickListener);
        cameraLayout.setOnClickListener(this);
        cameraGrid = (NoScrollGridView21) findViewById(R.id.lv_camera_item);
        cameraGrid.setOnItemClickListener(itemClickListener);
        mobilePhoneLayout.setOnClickListener(this);
        mobilePhoneGrid = (NoScrollGridView21) findViewById(R.id.lv_mobilephone_item);
        mobilePhoneGrid.setOnItemClickListener(itemClickListener);
        closeButton = (ImageView) findViewById(R.id.bt_main_panel_close);
        closeButton.setOnClickListener(this);
		// Must run after every grid field above has been looked up, since populateGrids sets an
		// adapter on each.
		populateGrids();
        // Only the selection methods use this, and they run after a click, so creating it after
        // populateGrids is enough.
        panelConfig = new FiveStarPrompt(getApplicationContext());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent. Only panelBean is re-read,
		// so fromWhere keeps the mode from onCreate.
		setIntent(intent);
		panelBean = (ItemInfo) getIntent().getSerializableExtra(
				"main_panel_bean");
	}

	/**
	 * Builds one list per grid from the matching ItemInfo id array. Each item carries only its
	 * order id, and the adapters turn that id into an icon, title and description.
	 */
	private void populateGrids() {
		panelItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.defaultItemIds.length - 1; i++) {
			// In guide mode the main grid leaves out ids 19 and 21. The other grids are never
			// filtered.
			if(fromWhere == 2 
					&& (ItemInfo.defaultItemIds[i] == 19
					|| ItemInfo.defaultItemIds[i] == 21)){
				continue;
			}
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.defaultItemIds[i];
			panelItems.add(item);
		}
		PanelItemAdapter adapter = new PanelItemAdapter(panelItems);
		mainPanelGrid.setAdapter(adapter);

		ArrayList<ItemInfo> rootItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.rootItemIds.length - 1; i++) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.rootItemIds[i];
			rootItems.add(item);
		}
		PanelItemAdapter rootAdapter = new PanelItemAdapter(rootItems);
		rootGrid.setAdapter(rootAdapter);

		ArrayList<ItemInfo> settingsItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.settingItemIds.length - 1; i++) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.settingItemIds[i];
			settingsItems.add(item);
		}
		PanelItemAdapter settingsAdapter = new PanelItemAdapter(settingsItems);
		settingsGrid.setAdapter(settingsAdapter);

		ArrayList<ItemInfo> toolboxItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.toolboxItemIds.length - 1; i++) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.toolboxItemIds[i];
			toolboxItems.add(item);
		}
		PanelItemAdapter toolboxAdapter = new PanelItemAdapter(toolboxItems);
		toolboxGrid.setAdapter(toolboxAdapter);

		ArrayList<ItemInfo> cameraItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.cameraItemIds.length - 1; i++) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.cameraItemIds[i];
			cameraItems.add(item);
		}
		PanelItemAdapter cameraAdapter = new PanelItemAdapter(cameraItems);
		cameraGrid.setAdapter(cameraAdapter);
		
		ArrayList<ItemInfo> telePhoneItems = new ArrayList<ItemInfo>();
		for (int i = 0; i <= ItemInfo.telephoneItemIds.length - 1; i++) {
			ItemInfo item = new ItemInfo();
			item.order = ItemInfo.telephoneItemIds[i];
			telePhoneItems.add(item);
		}
		PanelItemAdapter telePhoneAdapter = new PanelItemAdapter(telePhoneItems);
		mobilePhoneGrid.setAdapter(telePhoneAdapter);
	}

	/**
	 * Same binding as PanelItemAdapter, but it always re-enables the row and shows the name. The
	 * item with order 3 also gets a ripple background, which is how the guide highlights it for
	 * 500 ms.
	 */
	final class GuidePanelAdapter extends ListBaseAdapter<ItemInfo> {

		public GuidePanelAdapter(ArrayList<ItemInfo> panelItems) {
			super(panelItems);
		}

		@Override
		public long getItemId(int position) {
			// Every position reports the same fixed id.
			return 2130903177L;
		}

		@Override
		public View bindView(int position, View view, ViewGroup parent) {
			Context context = parent.getContext();
			ItemInfo bean = (ItemInfo) getItem(position);
			ETMarqueeTextView nameView = (ETMarqueeTextView) view
					.findViewById(R.id.tv_name);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			final TextView descView = (TextView) view.findViewById(R.id.tv_desc);

			// Rows can be recycled from a header row that was disabled below, so enabled is set
			// back first.
			view.setEnabled(true);
			// Order 0 shows the "none" label with no icon. Order -1 is a blank header row that
			// cannot be pressed.
			if (bean.order == 0) {
				icon.setImageDrawable(null);
				nameView.setText(context.getString(R.string.none));
				descView.setVisibility(View.GONE);
				nameView.setVisibility(View.VISIBLE);
			} else if (bean.order == -1) {
				icon.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
				// Header View can't be pressed
				view.setClickable(false);
				view.setOnClickListener(null);
				view.setEnabled(false);
			} else {
				// Only order 3 gets the highlight background. Every other order binds exactly as
				// in the else branch.
				if(bean.order == 3){
					icon.setImageDrawable(ItemInfo.getIcon(context, bean.order));
					nameView.setText(ItemInfo.getTitle(context, bean.order));
					nameView.setVisibility(View.VISIBLE);
					String desc = ItemInfo.getDescription(context, bean.order);
					if (!StringUtils.isEmpty(desc)) {
						descView.setText(desc);
						descView.setVisibility(View.VISIBLE);
					} else {
						descView.setVisibility(View.GONE);
					}
                    view.setBackgroundResource(android.support.design.R.color.ripple_material_light);
				} else {
					icon.setImageDrawable(ItemInfo.getIcon(context, bean.order));
					nameView.setText(ItemInfo.getTitle(context, bean.order));
					nameView.setVisibility(View.VISIBLE);
					String desc = ItemInfo.getDescription(context, bean.order);
					if (!StringUtils.isEmpty(desc)) {
						descView.setText(desc);
						descView.setVisibility(View.VISIBLE);
					} else {
						descView.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}
	}

	final class PanelItemAdapter extends ListBaseAdapter<ItemInfo> {

		public PanelItemAdapter(ArrayList<ItemInfo> panelItems) {
			super(panelItems);
		}

		@Override
		public long getItemId(int position) {
			return 2130903177L;
		}

		@Override
		public View bindView(int position, View view, ViewGroup parent) {
            // On devices below API 21, a passed-in view gets the rectangular ripple drawable as
            // its background.
            if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
            }
			Context context = parent.getContext();
			ItemInfo bean = (ItemInfo) getItem(position);
			ETMarqueeTextView nameView = (ETMarqueeTextView) view
					.findViewById(R.id.tv_name);
			ImageView icon = (ImageView) view.findViewById(R.id.iv_icon);
			final TextView descView = (TextView) view.findViewById(R.id.tv_desc);

			// Same three cases as the guide adapter: 0 is "none", -1 is a disabled header, and
			// anything else is looked up by its order.
			if (bean.order == 0) {
				icon.setImageDrawable(null);
				nameView.setText(R.string.none);
				descView.setVisibility(View.GONE);
			} else if (bean.order == -1) {
				icon.setVisibility(View.GONE);
				nameView.setVisibility(View.GONE);
				descView.setVisibility(View.GONE);
				// Header View can't be pressed
				view.setClickable(false);
				view.setOnClickListener(null);
				view.setEnabled(false);
			} else {
				icon.setImageDrawable(ItemInfo.getIcon(context, bean.order));
				nameView.setText(ItemInfo.getTitle(context, bean.order));
				String desc = ItemInfo.getDescription(context, bean.order);
				if (!StringUtils.isEmpty(desc)) {
					descView.setText(desc);
					descView.setVisibility(View.VISIBLE);
				} else {
					descView.setVisibility(View.GONE);
				}
			}
			return view;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// In mode 1 the floating icon is hidden with the quickhide flag, and home-key presses are
		// watched until onStop.
		if (fromWhere == 1) {
			Intent intent = new Intent();
			intent.setAction(EasyTouchService.ACTION_HIDE_ICON);
			intent.putExtra("quickhide", true);
			sendBroadcast(intent);
			IntentFilter intentFilter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			registerReceiver(closeDialogReceiver, intentFilter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Mode 1 undoes onStart: the receiver is removed, and the icon comes back unless the app
		// or shortcut picker was launched.
		if (fromWhere  == 1) {
			try {
				appContext.unregisterReceiver(closeDialogReceiver);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}
			if (!appSelected && !shortcutSelected) {
				// After a home-key press, ACTION_FORCE_SHOW with force_show = 1 is sent instead of
				// the plain show broadcast, never both.
				if (needForceShow) {
					needForceShow = false;
					Intent intent = new Intent();
					intent.setAction(EasyTouchService.ACTION_FORCE_SHOW);
					intent.putExtra("force_show", 1);
					sendBroadcast(intent);
					return;
				}
				Intent intent = new Intent();
				intent.setAction(EasyTouchService.ACTION_SHOW_ICON);
				sendBroadcast(intent);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guide cleanup: announce completion, remove the hand view and lower the flag set in
		// onCreate.
		if(fromWhere == 2){
			try {
				// guideReceiver is registered once in onCreate. This call removes it at destroy.
				unregisterReceiver(guideReceiver);
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logException(TAG, e);
			}
			sendBroadcast(new Intent("com.calbevex.easytouch.guide.edit.notify.complete"));
			guideHelper.dismiss();
			BootGuideView.settingsCompleted = false;
        }
	}

	/**
	 * Set just before finish when the app picker is opened, so onStop leaves the icon hidden.
	 */
	private boolean appSelected = false;
	@Override
	public void onClick(final View v) {
		// The id is read now because the switch runs 230 ms later.
		final int id = v.getId();
        handler.postDelayed(new Runnable() {
            public void run() {
                try {
                switch (id) {
                    case R.id.bt_main_panel_close:
                        finish();
                        break;
                    case R.id.ll_select_app:
                    	// The app card and the shortcut card make the same launch call. Only the
                    	// flag they set differs.
                    	AppLauncherSelectActivity.launchForPanelItem(appContext, "" + panelBean.type, panelBean, panelIndex);
                        appSelected = true;
                        finish();
                        break;
                    case R.id.ll_select_shortcut:
                        AppLauncherSelectActivity.launchForPanelItem(appContext, "" + panelBean.type, panelBean, panelIndex);
                        shortcutSelected = true;
                        finish();
                        break;
                    
                    // Category cards store a fixed group code (11, 10, 9, 5 or 4) as the slot's
                    // order instead of a single item.
                    case R.id.ll_need_root:
                    	selectPanelType(panelBean, 11);
                    	break;
                    case R.id.ll_settings:
                    	selectPanelType(panelBean, 10);
                    	break;
                    case R.id.ll_toolbox:
                    	selectPanelType(panelBean, 9);
                    	break;
                    case R.id.ll_camera:
                    	selectPanelType(panelBean, 5);
                    	break;
                    case R.id.ll_mobilephone:
                    	selectPanelType(panelBean, 4);
                    	break;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException(TAG, e);
                }
            }
        }, 230);
	}

	protected boolean shortcutSelected;
	/**
	 * Registered only in guide mode. The close action finishes the activity, and the edit-notify
	 * action is accepted with no effect.
	 */
	BroadcastReceiver guideReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null) return;
			String action = intent.getAction();
			if ("com.calbevex.easytouch.guide.edit.notify".equals(action)) {
			} else if ("com.calbevex.easytouch.guide.close".equals(action)) {
				finish();
			}
		}
	};
	BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            String action = intent.getAction();
            // Only the "homekey" reason does anything. It marks needForceShow for onStop and tells
            // the service that home was pressed.
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if ("globalactions"
                        .equals(reason)) {
                } else if ("homekey".equals(reason)) {
                    needForceShow = true;
                    Intent intentActivity = new Intent();
                    intentActivity.setAction(EasyTouchService.ACTION_HOME_PRESSED);
                    context.sendBroadcast(intentActivity);
                } else if ("recentapps"
                        .equals(reason)) {
                }
            }
        }
    };

    /**
     * Created with the activity on the main thread, so every posted runnable runs on the UI
     * thread.
     */
    Handler handler = new Handler();

    /**
     * Copies the chosen item's order into the slot and saves it, for example slot type 3 with
     * order 14 stores 14 under "main_panel_1_3". It then broadcasts the change and, outside guide
     * mode, may show the rating prompt before finishing.
     */
    private synchronized void selectPanelBean(ItemInfo panelBean, ItemInfo selBean) {
        panelBean.order = selBean.order;
        PrefUtils.putInt("main_panel_" + panelIndex + "_"
                + panelBean.type, panelBean.order);
        
        //统计部分
        if (panelBean.order == 14){
        	Map<String, String> map = new HashMap<String,String>();
			map.put("type", "battery");
            MobclickAgent.onEvent(getApplicationContext(), "mainpanel_click",
                    map);
        }
        
        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_PANEL_CHANGED);
        sendBroadcast(intent);
        
        //guide 不需要好评提示
        if (fromWhere == 2){
        	finish();
            return;
        } 
        
        if (panelIndex == 0){
	        // An analytics event is sent only when triggerKeyType2 returns true for this key.
	        if (panelConfig.triggerKeyType2("main_panel_1")) {
	            Map<String, String> map = new HashMap<String,String>();
				map.put("type", "mainpanel1");
	            MobclickAgent.onEvent(getApplicationContext(), "pop_praisebox",
	                    map);
	        }
        }else{
	        if (panelConfig.triggerKeyType2("main_panel_2")) {
	            Map<String, String> map = new HashMap<String,String>();
				map.put("type", "mainpanel2");
	            MobclickAgent.onEvent(getApplicationContext(), "pop_praisebox",
	                    map);
	        }
        }
        
        finish();
    }
    
    /**
     * Same save, broadcast and prompt flow as selectPanelBean, but the stored order is the group
     * code passed in, and no battery event is sent.
     */
    private synchronized void selectPanelType(ItemInfo panelBean, int selectType) {
        panelBean.order = selectType;
        PrefUtils.putInt("main_panel_" + panelIndex + "_"
                + panelBean.type, panelBean.order);
        Intent intent = new Intent();
        intent.setAction(EasyTouchService.ACTION_PANEL_CHANGED);
        sendBroadcast(intent);
        if(fromWhere == 2) {
        	finish();
        	return;
        }
        if (panelIndex == 0){
	        if (panelConfig.triggerKeyType2("main_panel_1")) {
	            Map<String, String> map = new HashMap<String,String>();
				map.put("type", "mainpanel1");
	            MobclickAgent.onEvent(getApplicationContext(), "pop_praisebox",
	                    map);
	        }
        }else{
	        if (panelConfig.triggerKeyType2("main_panel_2")) {
	            Map<String, String> map = new HashMap<String,String>();
				map.put("type", "mainpanel2");
	            MobclickAgent.onEvent(getApplicationContext(), "pop_praisebox",
	                    map);
	        }
        }
        finish();
    }

	/**
	 * Inflates a fresh row for item 0 and measures it with both specs at 0 (unspecified), so it
	 * gets the row's natural height. It returns 0 when the grid has no adapter and 72 dp when the
	 * row has no layout params or anything throws, for example when the grid holds a
	 * GuidePanelAdapter and the cast fails.
	 */
	public int getFirstItemHeight() {
		try {
			PanelItemAdapter adapter = (PanelItemAdapter) mainPanelGrid.getAdapter();
			if(adapter == null) return 0;
			View v = adapter.getView(0, null, mainPanelGrid);
			if(v.getLayoutParams() != null){
				v.measure(0, 0);
				int h = v.getMeasuredHeight();
				return h;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException(TAG, e);
		}
    	return DensityUtils.dpToPx(GuideMainPanelSelectActivity.this, 72f);
	}
	
	/**
	 * Only delegates to the default finish.
	 */
	@Override
	public void finish() {
		super.finish();
	}
}
