/*
 * Shows three tabs: the main panel, the second panel and a settings grid, each a set of numbered
 * buttons whose content comes from stored configuration. initViews connects every button and tab
 * to onClick and opens the first tab through selectPanel, which also swaps the visible layout.
 * onResume redraws the main panel slots, then calls refreshSecondPanels and refreshSettingItems,
 * tagging each button with the bean it shows. onClick reads that tag and starts a selection
 * activity with it, so a button must have been refreshed before it is tapped.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.calbevex.easytouch.BaseFragment;
import com.calbevex.easytouch.MainPanelSelectActivity;

import java.util.ArrayList;
import java.util.Iterator;

public class PanelSettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The three tab views, added in initViews in the order first panel, second panel, settings.
     * selectPanel walks them to mark one as selected.
     */
    private ArrayList<View> panelViews = new ArrayList<View>(3);

    /**
     * Marks the tab whose id equals panelId as selected and every other tab unselected, and shows
     * only the content layout of that tab. The continue in each case skips the setSelected(false)
     * at the end of the loop body, so only the match stays selected. Example:
     * selectPanel(R.id.second_panel) deselects first_panel, selects second_panel and makes
     * lay_second_panel the only visible layout, then deselects settings_panel. An id that matches
     * no tab deselects all three and changes no layout.
     */
    private void selectPanel(int panelId) {
        Iterator<View> iterator = panelViews.iterator();
        while (iterator.hasNext()) {
            View panelView = iterator.next();
            if (panelView.getId() == panelId) {
                panelView.setSelected(true);
                switch (panelId) {
                    case R.id.first_panel:
                        rootView.findViewById(R.id.lay_first_panel).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.lay_second_panel).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lay_setting_panel).setVisibility(View.GONE);
                        continue;
                    case R.id.second_panel:
                        rootView.findViewById(R.id.lay_first_panel).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lay_second_panel).setVisibility(View.VISIBLE);
                        rootView.findViewById(R.id.lay_setting_panel).setVisibility(View.GONE);
                        continue;
                    case R.id.settings_panel:
                        rootView.findViewById(R.id.lay_first_panel).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lay_second_panel).setVisibility(View.GONE);
                        rootView.findViewById(R.id.lay_setting_panel).setVisibility(View.VISIBLE);
                        continue;
                    default:
                        continue;
                }
            }
            panelView.setSelected(false);
        }
    }

    /**
     * Fills the second panel's buttons from MainPanelLogic.getPanelItems with panel index 1, the
     * same way onResume fills the main panel with index 0. The item at position i is drawn on the
     * view named btn_second_panel_<i>, so the list must not be longer than the buttons in the
     * layout. initViews wires nine of them, indices 0 to 8.
     */
    private void refreshSecondPanels() {
        FragmentActivity activity = getActivity();
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> panelItems = MainPanelLogic.getPanelItems(
                activity, 1);
        Resources resources = getResources();
        String packageName = getActivity().getPackageName();
        for (int i = 0; i < panelItems.size(); i++) {
            ItemInfo panelItem = panelItems.get(i);
            // getIdentifier resolves the view id by name at run time, so one loop can address all
            // the numbered buttons.
            int buttonId = resources.getIdentifier("btn_second_panel_" + i, "id",
                    packageName);
            TextView panelButton = (TextView) rootView
                    .findViewById(buttonId);
            // The slot index is stored in type, while order carries the action code that picks the
            // icon and title.
            panelItem.type = i;
            int type = panelItem.order;
            Log.d("type2", "-------" + type + "-----------");
            ItemInfo.getIcon(activity, type);
            ItemInfo.getTitle(activity, type);
            Drawable icon;
            String title;
            // Order 0 marks an empty slot. It is shown with the empty-favourite icon and the
            // "none" string instead of a lookup through ItemInfo.
            if (type == 0) {
                icon = getActivity().getResources().getDrawable(
                        R.drawable.selector_ic_favor_null);
                title = getString(R.string.none);
            } else {
                icon = ItemInfo.getIcon(activity, type);
                title = ItemInfo.getTitle(activity, type);
            }
            panelButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon, null, null);
            panelButton.setText(title);
            // This tag is the bean that onClick passes to MainPanelSelectActivity when the button
            // is tapped.
            panelButton.setTag(panelItem);
        }
    }

    /**
     * Draws each default setting from DeviceSettings onto the view named btn_setting_<settingId>,
     * choosing the icon and label by the item's value and marking the view selected. Example: an
     * item with settingId 3 and value 6 puts the wifi icon and text on btn_setting_3. Values 4 and
     * 11 both show the volume icon and label. A value outside 1 to 13 leaves the view's drawing
     * unchanged but still sets its tag.
     */
    private void refreshSettingItems() {
        DeviceSettings.getInstance();
        ArrayList<SettingItem> settingItems = DeviceSettings
                .getDefaultSettings();
        Resources resources = getHostContext().getResources();
        for (int i = 0; i < settingItems.size(); i++) {
            SettingItem settingItem = settingItems.get(i);
            String idName = "btn_setting_" + settingItem.settingId;
            String packageName = getHostContext().getPackageName();
            TextView settingView = (TextView) rootView.findViewById(resources
                    .getIdentifier(idName, "id", packageName));
            // The tag is set before the switch, so every setting view carries its bean for the
            // default branch of onClick, whatever its value.
            settingView.setTag(settingItem);
            switch (settingItem.value) {
                case 1:
                    Drawable drawable1 = resources
                            .getDrawable(R.drawable.selector_ic_screen_lightness);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable1, null, null);
                    settingView.setText(R.string.screen_lightness);
                    settingView.setSelected(true);
                    break;
                case 2:
                    Drawable drawable2 = resources
                            .getDrawable(R.drawable.selector_ic_auto_orientation);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable2, null, null);
                    settingView.setText(R.string.auto_orientation);
                    settingView.setSelected(true);
                    break;
                case 3:
                    Drawable drawable3 = resources
                            .getDrawable(R.drawable.selector_ic_flashlight);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable3, null, null);
                    settingView.setText(R.string.flashlight);
                    settingView.setSelected(true);
                    break;
                case 4:
                    Drawable drawable4 = resources
                            .getDrawable(R.drawable.selector_ic_volume_up);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable4, null, null);
                    settingView.setText(R.string.volume);
                    settingView.setSelected(true);
                    break;
                case 5:
                    Drawable drawable5 = resources
                            .getDrawable(R.drawable.selector_ic_mobile_network);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable5, null, null);
                    settingView.setText(R.string.moblie_network);
                    settingView.setSelected(true);
                    break;
                case 6:
                    Drawable drawable6 = resources
                            .getDrawable(R.drawable.selector_ic_wifi);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable6, null, null);
                    settingView.setText(R.string.wifi);
                    settingView.setSelected(true);
                    break;
                case 7:
                    Drawable drawable7 = resources
                            .getDrawable(R.drawable.selector_ic_gps);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable7, null, null);
                    settingView.setText(R.string.gps);
                    settingView.setSelected(true);
                    break;
                case 8:
                    Drawable drawable8 = resources
                            .getDrawable(R.drawable.selector_ic_ringer_normal);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable8, null, null);
                    settingView.setText(R.string.ringer_mode);
                    settingView.setSelected(true);
                    break;
                case 9:
                    Drawable drawable9 = resources
                            .getDrawable(R.drawable.selector_ic_airplane);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable9, null, null);
                    settingView.setText(R.string.airplane_mode);
                    settingView.setSelected(true);
                    break;
                case 10:
                    Drawable drawable10 = resources
                            .getDrawable(R.drawable.selector_ic_bluetooth);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable10, null, null);
                    settingView.setText(R.string.blue_tooth);
                    settingView.setSelected(true);
                    break;
                case 11:
                    Drawable drawable11 = resources
                            .getDrawable(R.drawable.selector_ic_volume_up);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable11, null, null);
                    settingView.setText(R.string.volume);
                    settingView.setSelected(true);
                    break;
                case 12:
                    Drawable drawable12 = resources
                            .getDrawable(R.drawable.selector_ic_screen_light);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable12, null, null);
                    settingView.setText(R.string.screen_light);
                    settingView.setSelected(true);
                    break;
                case 13:
                    Drawable drawable13 = resources
                            .getDrawable(R.drawable.selector_ic_sync);
                    settingView.setCompoundDrawablesWithIntrinsicBounds(null,
                            drawable13, null, null);
                    settingView.setText(R.string.auto_sync);
                    settingView.setSelected(true);
                    break;
            }
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.fragment_panel_setting;
    }

    @Override
    protected final void initViews() {
        // Setting buttons are numbered 1 to 8, while the main and second panel buttons below run
        // from 0 to 8, nine each.
        for (int i = 1; i <= 8; i++) {
            String idName = "btn_setting_" + i;
            String packageName = getHostContext().getPackageName();
            int settingButtonId = getHostContext().getResources()
                    .getIdentifier(idName, "id", packageName);////setting_btn中id值
            rootView.findViewById(settingButtonId).setOnClickListener(this);
        }
        for (int i = 0; i <= 8; i++) {
            Resources mainPanelResources = getHostContext().getResources();
            String idName = "btn_main_panel_" + i;
            String packageName = getHostContext().getPackageName();
            int mainPanelButtonId = mainPanelResources.getIdentifier(idName, "id", packageName);//////main_panel中主面板
            rootView.findViewById(mainPanelButtonId).setOnClickListener(this);
        }
        for (int i = 0; i <= 8; i++) {
            Resources secondPanelResources = getHostContext().getResources();
            int secondPanelButtonId = secondPanelResources.getIdentifier("btn_second_panel_" + i, "id", getHostContext().getPackageName());
            rootView.findViewById(secondPanelButtonId).setOnClickListener(this);
        }
        panelViews.add(rootView.findViewById(R.id.first_panel));
        panelViews.add(rootView.findViewById(R.id.second_panel));
        panelViews.add(rootView.findViewById(R.id.settings_panel));
        Iterator<View> iterator = panelViews.iterator();
        while (iterator.hasNext()) {
            iterator.next().setOnClickListener(this);
        }
        // Scales the bottom background height linearly from the first entry returned by
        // DisplayUtils.getScreenSize. The 1.0 factor keeps the division in double arithmetic, so
        // 1080 gives 1080 / 720 * 200 = 300, where integer division would give 1 * 200 = 200.
        int screenDimension = DisplayUtils.getScreenSize(getHostContext())[0];
        // 200 at a reference size of 720
        ((ImageView) rootView.findViewById(R.id.iv_bottom_bg)).getLayoutParams().height = (int) (screenDimension * 1.0 / 720.0 * 200.0);
        selectPanel(R.id.first_panel);/////默认选择第一个为主面板
    }

    @Override
    public void onClick(View clickedView) {
        // Java checks every explicit case label before falling to default, even though default is
        // written first. So default only receives views outside the tab and panel ids, which are
        // the setting buttons tagged in refreshSettingItems.
        switch (clickedView.getId()) {
            default:
                SettingItem settingItem = (SettingItem) clickedView.getTag();
                Intent settingIntent = new Intent(getHostContext(),
                        SwitchPanelItemSelectActivity.class);
                // Passing the SettingItem through putExtra requires it to be Serializable or
                // Parcelable. It travels under the key "setting_bean".
                settingIntent.putExtra("setting_bean", settingItem);
                getActivity().startActivity(settingIntent);
                break;

            case R.id.first_panel:
            case R.id.second_panel:
            case R.id.settings_panel:
                selectPanel(clickedView.getId());/////跳转到指定面板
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
                ItemInfo mainPanelItem = (ItemInfo) clickedView.getTag();
                Intent mainPanelIntent = new Intent(getHostContext(),
                        MainPanelSelectActivity.class);
                mainPanelIntent.putExtra("main_panel_bean", mainPanelItem);
                // Main and second panel buttons share the same extra key and target activity. Only
                // the "panel" extra tells them apart: 0 for the main panel and 1 for the second,
                // the same indices passed to MainPanelLogic.getPanelItems.
                mainPanelIntent.putExtra("panel", 0);
                getActivity().startActivity(mainPanelIntent);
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
                ItemInfo secondPanelItem = (ItemInfo) clickedView.getTag();
                Intent secondPanelIntent = new Intent(getHostContext(),
                        MainPanelSelectActivity.class);
                secondPanelIntent.putExtra("main_panel_bean", secondPanelItem);
                secondPanelIntent.putExtra("panel", 1);
                getActivity().startActivity(secondPanelIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = getActivity();
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> panelItems = MainPanelLogic
                .getPanelItems(activity, 0);

        Resources resources = getResources();
        String packageName = getActivity().getPackageName();////找出项目包名
        for (int i = 0; i < panelItems.size(); i++) {
            ItemInfo panelItem = panelItems.get(i);///得到第I个ItemInfo
            int buttonId = resources.getIdentifier("btn_main_panel_" + i, "id",
                    packageName);/////将id转化为整形数以供后续使用
            TextView panelButton = (TextView) rootView.findViewById(buttonId);
            // As in refreshSecondPanels, type receives the slot index and order keeps the action
            // code.
            panelItem.type = i;
            int type = panelItem.order;////得到ItemInfo中的type
            Log.d("type1", "-------" + type + "-----------");
            ItemInfo.getIcon(activity, type);
            ItemInfo.getTitle(activity, type);
            Drawable icon;
            String title;
            if (type == 0) {
                icon = getActivity().getResources().getDrawable(R.drawable.selector_ic_favor_null);
                title = getString(R.string.none);
            } else {
                icon = ItemInfo.getIcon(activity, type);
                title = ItemInfo.getTitle(activity, type);
            }
            panelButton.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon, null, null);///左上右下
            panelButton.setText(title);
            panelButton.setTag(panelItem);
        }
        refreshSecondPanels();
        refreshSettingItems();
    }
}
