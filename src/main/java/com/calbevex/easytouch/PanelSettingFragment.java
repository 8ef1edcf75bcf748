/*
 * Shows a settings screen with three tabs (first panel, second panel and settings), and
 * selectPanel makes only the chosen tab's layout visible. initViews registers this fragment as the
 * click listener on the numbered buttons and the tab headers. onResume fills the first-panel
 * buttons from MainPanelLogic panel 0, the second-panel buttons from panel 1, and the switch
 * buttons from DeviceSettings. Each button stores its item as its view tag. onClick reads that tag
 * and opens a selection activity with it, so tags are only set once onResume has run.
 */
package com.calbevex.easytouch;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.allerex.quicktouch.inland.cache.DisplayUtils;

import java.util.ArrayList;

public class PanelSettingFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Holds the three tab headers; selectPanel walks this list to mark one tab selected and
	 * deselect the others.
	 */
	private ArrayList<View> panelTabs = new ArrayList<View>(3);

	@Override
	protected final int getLayoutId() {
		return R.layout.fragment_panel_setting;
	}

	@Override
	protected final void initViews() {

		// add the config listener to the buttons
		for (int i = 1; i <= 8; i++) {
			// Ids are looked up by name: settings buttons 1 to 8, and panel buttons 0 to 8 for
			// each panel. findViewById's result is used directly, so every such id has to exist in
			// the layout.
			int id = getHostContext().getResources().getIdentifier("btn_setting_" + i,
					"id", getHostContext().getPackageName());
			View settingItem = rootView.findViewById(id);
			settingItem.setOnClickListener(this);
		}

		for (int i = 0; i <= 8; i++) {
			int id = getHostContext().getResources().getIdentifier("btn_main_panel_" + i,
					"id", getHostContext().getPackageName());
			View mainPanelItem = rootView.findViewById(id);
			mainPanelItem.setOnClickListener(this);
		}
		
		for (int i = 0; i <= 8; i++) {
			int id = getHostContext().getResources().getIdentifier("btn_second_panel_" + i,
					"id", getHostContext().getPackageName());
			View mainPanelItem = rootView.findViewById(id);
			mainPanelItem.setOnClickListener(this);
		}

		panelTabs.add(rootView.findViewById(R.id.first_panel));
		panelTabs.add(rootView.findViewById(R.id.second_panel));
		panelTabs.add(rootView.findViewById(R.id.settings_panel));

		for (View v : panelTabs) {
			v.setOnClickListener(this);
		}
		int width = DisplayUtils.getScreenSize(getHostContext())[0];

		// scale the bottom image height relative to a 720px wide screen
		ImageView bottomBg = (ImageView) rootView.findViewById(R.id.iv_bottom_bg);
		ViewGroup.LayoutParams params = bottomBg.getLayoutParams();
		// Scales the 200 px design height by width / 720: a 1080 px wide screen gives 300, and a
		// 720 px screen keeps 200.
		params.height = (int) ((width * 1.0 / 720) * 200);

		// The first panel tab is shown when the view is built.
		selectPanel(R.id.first_panel);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.first_panel:
		case R.id.second_panel:
		case R.id.settings_panel:
			selectPanel(id);
			break;
		case R.id.btn_main_panel_0:
		case R.id.btn_main_panel_1:
		case R.id.btn_main_panel_2:
		case R.id.btn_main_panel_3:
		case R.id.btn_main_panel_4:
		case R.id.btn_main_panel_5:
		case R.id.btn_main_panel_6:
		case R.id.btn_main_panel_7:
		case R.id.btn_main_panel_8:
			// The tag is the ItemInfo stored by onResume; "panel" 0 tells the selection activity
			// that it came from the first panel.
			ItemInfo itemBean = (ItemInfo) v.getTag();
			Intent intentS = new Intent(getHostContext(), MainPanelSelectActivity.class);
			intentS.putExtra("main_panel_bean", itemBean);					
			intentS.putExtra("panel", 0);
			getActivity().startActivity(intentS);
			break;
		case R.id.btn_second_panel_0:
		case R.id.btn_second_panel_1:
		case R.id.btn_second_panel_2:
		case R.id.btn_second_panel_3:
		case R.id.btn_second_panel_4:
		case R.id.btn_second_panel_5:
		case R.id.btn_second_panel_6:
		case R.id.btn_second_panel_7:
		case R.id.btn_second_panel_8:
		{
			ItemInfo itemBean1 = (ItemInfo) v.getTag();
			Intent intent = new Intent(getHostContext(), MainPanelSelectActivity.class);
			intent.putExtra("main_panel_bean", itemBean1);					
			// Same as the first-panel case, but with "panel" 1 for the second panel.
			intent.putExtra("panel", 1);
			getActivity().startActivity(intent);		
		}
			break;
		default:
			// Every other view with this listener is a btn_setting_N button, and it carries a
			// SettingItem tag from loadSettingItems.
			SettingItem scItemBean = (SettingItem) v.getTag();
			Intent intentSIS = new Intent(getHostContext(),
					SwitchPanelItemSelectActivity.class);
			intentSIS.putExtra("setting_bean", scItemBean);
			getActivity().startActivity(intentSIS);
			break;
		}
	}

	/**
	 * Marks the tab whose id matches as selected and shows only its content layout; an id that
	 * matches no tab deselects all three and leaves the layouts unchanged.
	 */
	private void selectPanel(int id) {
		for (View v : panelTabs) {
			if (v.getId() == id) {
				v.setSelected(true);
				switch (id) {
				case R.id.first_panel:
					rootView.findViewById(R.id.lay_first_panel).setVisibility(
							View.VISIBLE);
					rootView.findViewById(R.id.lay_second_panel).setVisibility(
							View.GONE);
					rootView.findViewById(R.id.lay_setting_panel).setVisibility(
							View.GONE);
					break;
				case R.id.second_panel:
					rootView.findViewById(R.id.lay_first_panel).setVisibility(
							View.GONE);
					rootView.findViewById(R.id.lay_second_panel).setVisibility(
							View.VISIBLE);
					rootView.findViewById(R.id.lay_setting_panel).setVisibility(
							View.GONE);
					break;
				case R.id.settings_panel:
					rootView.findViewById(R.id.lay_first_panel).setVisibility(
							View.GONE);
					rootView.findViewById(R.id.lay_second_panel).setVisibility(
							View.GONE);
					rootView.findViewById(R.id.lay_setting_panel).setVisibility(
							View.VISIBLE);
					break;
				default:
					break;
				}
			} else {
				v.setSelected(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentActivity activity = getActivity();
		ArrayList<ItemInfo> panels = MainPanelLogic.getInstance().getPanelItems(activity, 0);
		Resources resources = getResources();
		String pkg = getActivity().getPackageName();
		// i indexes both the list and the button name, so item i is bound to btn_main_panel_i.
		for (int i = 0; i < panels.size(); ++i) {
			ItemInfo mainItemInfo = panels.get(i);
			int id = resources.getIdentifier("btn_main_panel_" + i,
					"id", pkg);
			TextView btn = (TextView) rootView.findViewById(id);
			// type is overwritten with the slot index before the item is stored as the tag and
			// passed on to the selection activity.
			mainItemInfo.type = i;
			ItemInfo.getIcon(activity, mainItemInfo.order);
			ItemInfo.getTitle(activity, mainItemInfo.order);
			Drawable img;
			String text;
			// order 0 marks an empty slot, which gets the placeholder icon and the "none" label.
			if (mainItemInfo.order == 0) {
				img = getActivity().getResources().getDrawable(
						R.drawable.selector_ic_favor_null);
				text = getString(R.string.none);
			} else {
				img = ItemInfo.getIcon(activity, mainItemInfo.order);
				text = ItemInfo.getTitle(activity, mainItemInfo.order);
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			btn.setText(text);
			btn.setTag(mainItemInfo);
		}
		// Despite its name, loadMainPanels fills the second-panel buttons from panel 1; the panel
		// 0 buttons were filled in the loop above.
		loadMainPanels();
		loadSettingItems();
	}

	private void loadMainPanels() {
		FragmentActivity activity = getActivity();
		// Panel 1 from MainPanelLogic feeds the btn_second_panel_N buttons, using the same
		// empty-slot rule as onResume.
		ArrayList<ItemInfo> panels = MainPanelLogic.getInstance().getPanelItems(activity, 1);
		Resources resources = getResources();
		String pkg = getActivity().getPackageName();
		for (int i = 0; i < panels.size(); ++i) {
			ItemInfo mainItemInfo = panels.get(i);
			int id = resources.getIdentifier("btn_second_panel_" + i,
					"id", pkg);
			TextView btn = (TextView) rootView.findViewById(id);
			mainItemInfo.type = i;
			ItemInfo.getIcon(activity, mainItemInfo.order);
			ItemInfo.getTitle(activity, mainItemInfo.order);
			Drawable img;
			String text;
			if (mainItemInfo.order == 0) {
				img = getActivity().getResources().getDrawable(
						R.drawable.selector_ic_favor_null);
				text = getString(R.string.none);
			} else {
				img = ItemInfo.getIcon(activity, mainItemInfo.order);
				text = ItemInfo.getTitle(activity, mainItemInfo.order);
			}
			btn.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
			btn.setText(text);
			btn.setTag(mainItemInfo);
		}
	}

	private void loadSettingItems() {
		// Each setting's settingId chooses the button btn_setting_<settingId>, and its value
		// chooses the icon and label.
		ArrayList<SettingItem> settings = DeviceSettings.getInstance()
				.getDefaultSettings();
		Resources resources = getHostContext().getResources();
		for (int i = 0; i < settings.size(); ++i) {
			SettingItem scItemBean = settings.get(i);
			int settingRes = resources.getIdentifier("btn_setting_"
					+ scItemBean.settingId, "id", getHostContext().getPackageName());
			TextView btn = (TextView) rootView.findViewById(settingRes);
			// The tag is set before the switch, so buttons whose value has no case still open
			// SwitchPanelItemSelectActivity with their item.
			btn.setTag(scItemBean);
			// Values without a case keep whatever icon and text the button already had.
			switch (scItemBean.value) {
			case 1:
				Drawable cImage = resources
						.getDrawable(R.drawable.selector_ic_screen_lightness);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, cImage, null,
						null);
				btn.setText(R.string.screen_lightness);
				btn.setSelected(true);
				break;

			case 3:
				Drawable mImage = resources
						.getDrawable(R.drawable.selector_ic_auto_orientation);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, mImage, null,
						null);
				btn.setText(R.string.auto_orientation);
				btn.setSelected(true);
				break;
			case 4:
				Drawable bluetoothImage = resources
						.getDrawable(R.drawable.selector_ic_bluetooth);
				btn.setCompoundDrawablesWithIntrinsicBounds(null,
						bluetoothImage, null, null);
				btn.setText(R.string.blue_tooth);
				btn.setSelected(true);
				break;
			case 5:
				Drawable netImage = resources
						.getDrawable(R.drawable.selector_ic_mobile_network);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, netImage,
						null, null);
				btn.setText(R.string.moblie_network);
				btn.setSelected(true);
				break;
			case 6:
				Drawable wifiImage = resources
						.getDrawable(R.drawable.selector_ic_wifi);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, wifiImage,
						null, null);
				btn.setText(R.string.wifi);
				btn.setSelected(true);
				break;
			case 7:
				Drawable gpsImage = resources
						.getDrawable(DeviceSettings.isGpsEnabled(getHostContext()) ? R.drawable.selector_ic_gps_h
								: R.drawable.selector_ic_gps);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, gpsImage,
						null, null);
				btn.setText(R.string.gps);
				btn.setSelected(true);
				break;
			case 8:
				Drawable screen = resources
						.getDrawable(R.drawable.selector_ic_ringer_normal);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, screen, null,
						null);
				btn.setText(R.string.ringer_mode);
				btn.setSelected(true);
				break;
			case 9:
				Drawable airplaneImage = resources
						.getDrawable(R.drawable.selector_ic_airplane);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, airplaneImage,
						null, null);
				btn.setText(R.string.airplane_mode);
				btn.setSelected(true);
				break;
			case 10:
				Drawable lightHImage = resources
						.getDrawable(R.drawable.selector_ic_screen_light);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, lightHImage, null,
						null);
				btn.setText(R.string.screen_light);
				btn.setSelected(true);
				break;
			case 11:
				Drawable syncImage = resources
						.getDrawable(R.drawable.selector_ic_sync);
				btn.setCompoundDrawablesWithIntrinsicBounds(null, syncImage,
						null, null);
				btn.setText(R.string.auto_sync);
				btn.setSelected(true);
				break;				 
			default:
				break;
			}
		}
	}

}
