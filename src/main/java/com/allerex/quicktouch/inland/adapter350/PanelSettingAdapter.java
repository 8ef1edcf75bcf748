/*
 * Supplies a three-page ViewPager with views inflated ahead of time: two shortcut panels and a
 * device-settings panel. The constructor inflates the pages once. instantiateItem then attaches
 * the requested page to the pager, wires its eight buttons through resource ids built from an
 * index, and fills them from MainPanelLogic or DeviceSettings data. Each button carries its data
 * as a view tag, and the shared click listener reads that tag to open MainPanelSelectActivity for
 * the matching panel. Each button also gets its own TouchListener, which turns horizontal flings
 * on the button into page changes.
 */
package com.allerex.quicktouch.inland.adapter350;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.calbevex.easytouch.MainPanelSelectActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.util.ArrayList;

public class PanelSettingAdapter extends PagerAdapter {

	/**
	 * Tag passed to Logger when an app-slot activity cannot be resolved.
	 */
	private static final String TAG = PanelSettingAdapter.class.getSimpleName();

	/** 缓冲页面列表 */
	private View[] pageViews;
	/**
	 * Used for inflation, resources, id lookup, the PackageManager and the gesture detectors.
	 */
	private Context context;
	/**
	 * Pager whose current page the flings change; every TouchListener reads it.
	 */
	private ViewPager viewPager;

	public PanelSettingAdapter(Context context, ViewPager pager) {
		// The array length fixes the page count returned by getCount at three.
		pageViews = new View[3];

		this.context = context;
		this.viewPager = pager;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent; a page joins the pager only when instantiateItem adds it.
		pageViews[0] = inflater.inflate(R.layout.layout_first_panel_main, null);
		pageViews[1] = inflater.inflate(R.layout.layout_second_panel_main, null);
		pageViews[2] = inflater.inflate(R.layout.layout_third_panel_setting, null);
	}

	@Override
	public int getCount() {
		return pageViews.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged drop and re-instantiate every page, which
		// reruns the load methods so buttons pick up changed panel data.
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pageViews[position]);// 删除页卡
	}

	@Override
	public Object instantiateItem(View view, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// The constructor already fills all three slots, so these branches run only if a slot has
		// been set to null.
		if (pageViews[0] == null) {
			pageViews[0] = inflater.inflate(R.layout.layout_first_panel_main, null);
		}

		if (pageViews[1] == null) {
			pageViews[1] = inflater.inflate(R.layout.layout_second_panel_main, null);
		}

		if (pageViews[2] == null) {
			pageViews[2] = inflater.inflate(R.layout.layout_third_panel_setting, null);
		}
		// Position 0, 1 or 2 picks the cached view; the same view object is reused each time the
		// page is instantiated.
		View page = pageViews[position];
		((ViewPager) view).addView(page);

		Resources resources = context.getResources();
		// Button ids are resolved by name: page 0 uses btn_main_panel_0 to 7, page 1 uses
		// btn_second_panel_0 to 7, and page 2 uses btn_setting_1 to 8. Each call attaches a new
		// TouchListener, replacing the one set before.
		if (position == 0) {
			for (int i = 0; i < 8; i++) {
				TextView btnView = (TextView) page.findViewById(resources.getIdentifier("btn_main_panel_" + i, "id",
						context.getPackageName()));
				btnView.setOnClickListener(clickListener);
				btnView.setOnTouchListener(new TouchListener());
			}
			// Runs after the listeners are set and fills in the icons, texts and tags that
			// clickListener later reads.
			loadMainPanel(page);
		} else if (position == 1) {
			for (int i = 0; i < 8; i++) {
				TextView btnView = (TextView) page.findViewById(resources.getIdentifier("btn_second_panel_" + i,
						"id", context.getPackageName()));
				btnView.setOnClickListener(clickListener);
				btnView.setOnTouchListener(new TouchListener());
			}
			loadSecondPanel(page);
		} else {
			// Setting ids count from 1 because loadSettingPanel finds buttons by SettingItem.id,
			// not by list position.
			for (int i = 1; i <= 8; i++) {
				TextView btnView = (TextView) page.findViewById(resources.getIdentifier("btn_setting_" + i, "id",
						context.getPackageName()));
				btnView.setOnClickListener(clickListener);
				btnView.setOnTouchListener(new TouchListener());
			}
			loadSettingPanel(page);
		}

		return page;
	}

	/**
	 * Fills the eight main-panel buttons from the panel-0 items. Each item's order picks an empty
	 * slot, a user-chosen activity or a built-in action.
	 */
	private void loadMainPanel(View page) {
		// 获取页卡的数据
		ArrayList<ItemInfo> items = MainPanelLogic.getInstance().getPanelItems(context, 0);
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		// Stops one short of the list end, so the last item gets no button. With 9 items, i runs 0
		// to 7, which matches the eight button ids.
		for (int i = 0; i < items.size() - 1; i++) {
			ItemInfo info = items.get(i);
			TextView button = (TextView) page.findViewById(resources.getIdentifier("btn_main_panel_" + i, "id",
					packageName));
			// Overwrites type with the slot index; the value travels in the tag to showPanel.
			info.type = i;
			int id = info.order;
			Drawable icon = ItemInfo.getIcon(context, id);
			String title = ItemInfo.getTitle(context, id);
			// An order of 0 is an empty slot. An order of 100 is an activity chosen by the user,
			// stored in preferences under the panel and slot index.
			if (id == 0) {
				icon = context.getResources().getDrawable(R.drawable.selector_ic_favor_null);
				title = context.getString(R.string.none);
			} else if (id == 100) {
				PackageManager pm = context.getPackageManager();
				// Appending the separator before splitting with limit -1 guarantees at least two
				// parts. A stored "pkg_easytouch_cls" gives ["pkg","cls",""], and an empty string
				// gives ["",""], so app[1] exists in both cases.
				String[] app = (MainPanelLogic.loadPanelAppInfo(context, "0_" + i) + "_easytouch_").split("_easytouch_", -1);
				info.name = app[0];
				info.label = app[1];
				try {
					ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(info.name, info.label), 0);
					icon = activityInfo.loadIcon(pm);
					title = activityInfo.loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Logger.logException(TAG, e);
				}
			} else {
				// Yields the same values as the lookup before the branch.
				icon = ItemInfo.getIcon(context, id);
				title = ItemInfo.getTitle(context, id);
			}

			button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			button.setText(title);
			// The tag lets clickListener recover this ItemInfo for the slot.
			button.setTag(info);
		}
	}

	/**
	 * Same steps as loadMainPanel for panel 1, with preference keys prefixed "1_" and buttons
	 * named btn_second_panel_i.
	 */
	private void loadSecondPanel(View page) {
		// 获取页卡的数据
		ArrayList<ItemInfo> items = MainPanelLogic.getInstance().getPanelItems(context, 1);
		Resources resources = context.getResources();
		String packageName = context.getPackageName();
		// Same bound as the main panel: the last item gets no button.
		for (int i = 0; i < items.size() - 1; i++) {
			ItemInfo info = items.get(i);
			TextView button = (TextView) page.findViewById(resources.getIdentifier("btn_second_panel_" + i, "id",
					packageName));
			info.type = i;
			int id = info.order;
			Drawable icon = ItemInfo.getIcon(context, id);
			String title = ItemInfo.getTitle(context, id);
			if (id == 0) {
				icon = context.getResources().getDrawable(R.drawable.selector_ic_favor_null);
				title = context.getString(R.string.none);
			} else if (id == 100) {
				PackageManager pm = context.getPackageManager();
				String[] app = (MainPanelLogic.loadPanelAppInfo(context, "1_" + i) + "_easytouch_").split("_easytouch_", -1);
				info.name = app[0];
				info.label = app[1];
				try {
					ActivityInfo activityInfo = pm.getActivityInfo(new ComponentName(info.name, info.label), 0);
					icon = activityInfo.loadIcon(pm);
					title = activityInfo.loadLabel(pm).toString();
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					Logger.logException(TAG, e);
				}
			} else {
				icon = ItemInfo.getIcon(context, id);
				title = ItemInfo.getTitle(context, id);
			}

			button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
			button.setText(title);
			button.setTag(info);
		}
	}

	private void loadSettingPanel(View page) {
		ArrayList<SettingItem> items = DeviceSettings.getInstance().getDefaultSettings();
		Resources resources = context.getResources();
		for (int i = 0; i < items.size(); i++) {
			SettingItem info = items.get(i);
			// The button is matched by the setting's id, so the list order does not decide
			// placement.
			TextView button = (TextView) page.findViewById(resources.getIdentifier("btn_setting_" + info.id, "id",
					context.getPackageName()));
			button.setTag(info);
			// Types 1 to 13 each set an icon, a label and the selected state. Any other type
			// leaves the button's look unchanged but still sets its tag.
			switch (info.type) {
			case 1:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_screen_lightness), null, null);
				button.setText(R.string.screen_lightness);
				button.setSelected(true);
				break;
			case 2:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_volume_up), null, null);
				button.setText(R.string.volume);
				button.setSelected(true);
				break;
			case 3:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_auto_orientation), null, null);
				button.setText(R.string.auto_orientation);
				button.setSelected(true);
				break;
			case 4:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_bluetooth), null, null);
				button.setText(R.string.blue_tooth);
				button.setSelected(true);
				break;
			case 5:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_mobile_network), null, null);
				button.setText(R.string.moblie_network);
				button.setSelected(true);
				break;
			case 6:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_wifi), null, null);
				button.setText(R.string.wifi);
				button.setSelected(true);
				break;
			case 7:
				// The GPS icon differs depending on whether DeviceSettings reports root access.
				if (DeviceSettings.isRootAvailable()) {
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							resources.getDrawable(R.drawable.selector_ic_gps_h), null, null);
				} else {
					button.setCompoundDrawablesWithIntrinsicBounds(null,
							resources.getDrawable(R.drawable.selector_ic_gps), null, null);
				}
				button.setText(R.string.gps);
				button.setSelected(true);
				break;
			case 8:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
				button.setText(R.string.ringer_mode);
				button.setSelected(true);
				break;
			case 9:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_airplane), null, null);
				button.setText(R.string.airplane_mode);
				button.setSelected(true);
				break;
			case 10:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_screen_light), null, null);
				button.setText(R.string.screen_light);
				button.setSelected(true);
				break;
			case 11:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_sync), null, null);
				button.setText(R.string.auto_sync);
				button.setSelected(true);
				break;
			case 12:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_volume_add), null, null);
				button.setText(R.string.volume_add);
				button.setSelected(true);
				break;
			case 13:
				button.setCompoundDrawablesWithIntrinsicBounds(null,
						resources.getDrawable(R.drawable.selector_ic_volume_minus), null, null);
				button.setText(R.string.volume_minus);
				button.setSelected(true);
				break;
			}
		}

	}

	private EmptyClickListener noopListener = new EmptyClickListener();

	/**
	 * Click handler that reads the view id and takes no other action.
	 */
	public final class EmptyClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			v.getId();
		}
	}

	/**
	 * Shared by every button on all three pages, and dispatches on the view id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {

			int id = v.getId();
			switch (id) {
			case R.id.btn_main_panel_0:
			case R.id.btn_main_panel_1:
			case R.id.btn_main_panel_2:
			case R.id.btn_main_panel_3:
			case R.id.btn_main_panel_4:
			case R.id.btn_main_panel_5:
			case R.id.btn_main_panel_6:
			case R.id.btn_main_panel_7: {
				ItemInfo info = (ItemInfo) v.getTag();
				// The last argument is the panel index, 0 here and 1 below, the same index passed
				// to getPanelItems.
				MainPanelSelectActivity.showPanel(context, 0, info, 0);
				break;
			}

			case R.id.btn_second_panel_0:
			case R.id.btn_second_panel_1:
			case R.id.btn_second_panel_2:
			case R.id.btn_second_panel_3:
			case R.id.btn_second_panel_4:
			case R.id.btn_second_panel_5:
			case R.id.btn_second_panel_6:
			case R.id.btn_second_panel_7: {
				ItemInfo info = (ItemInfo) v.getTag();
				MainPanelSelectActivity.showPanel(context, 0, info, 1);
				break;
			}
			// Setting-page buttons land here; their tag is read but nothing is launched.
			default: {
				v.getTag();
				break;
			}
			}
		}
	};

	/**
	 * Per-button touch handler that lets a fling across a button change the pager page.
	 */
	public final class TouchListener implements View.OnTouchListener {

		private ViewPager pager;
		boolean swiping = false;

		public TouchListener() {
			pager = viewPager;
		}

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			// When the detector returns false, the button still handles the event itself, so taps
			// keep producing clicks.
			boolean swipe = gestureDetector.onTouchEvent(event);
			return swipe;
		}

		/**
		 * Built in a field initializer from the outer context, so each TouchListener owns its own
		 * detector.
		 */
		private GestureDetector gestureDetector = new GestureDetector(context,
				new GestureDetector.SimpleOnGestureListener() {

					// Returning false leaves taps to the button's click listener.
					@Override
					public final boolean onSingleTapConfirmed(MotionEvent event) {
						// DO NOTHING HERE
						return false;
					}

					@Override
					public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
						swiping = false;
						// A speed of 150 pixels per second must be passed. On page 1, velocityX
						// 300 moves to page 0 and -300 moves to page 2. A rightward fling on page
						// 0 or a leftward fling on page 2 changes nothing.
						if (velocityX > 150) {
							if (viewPager.getCurrentItem() == 1) {
								viewPager.setCurrentItem(0, true);
							} else if (viewPager.getCurrentItem() == 2) {
								viewPager.setCurrentItem(1, true);
							}
						} else if (velocityX < -150) {
							if (viewPager.getCurrentItem() == 1) {
								viewPager.setCurrentItem(2, true);
							} else if (viewPager.getCurrentItem() == 0) {
								viewPager.setCurrentItem(1, true);
							}
						}
						// The fling is never reported as consumed.
						return false;
					}

					// Every branch returns false, so scrolls are never consumed by this listener.
					@Override
					public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
						if (Math.abs(e1.getX() - e1.getY()) > 10) {
							return false;
						}
						if (Math.abs(e1.getY() - e2.getY()) > 10) {
							return false;
						}
						return false;
					}

				});
	}

}
