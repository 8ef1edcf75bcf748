/*
 * Supplies a view pager with up to two nine-slot shortcut panels, builds each slot's icon, label
 * and selected state from its action code, and offers an edit mode in which filled slots show
 * delete buttons. Slot codes come from buildPanelItems, which asks MainPanelLogic for each panel's
 * nine values. updateEmptyPanels turns those values into the two empty flags that getCount and
 * instantiateItem use to hide empty panels or to show a tip page. instantiateItem reuses the two
 * inflated panel views, gives each slot a gesture detector wired to the constructor's click and
 * long-click listeners, and records each slot's IconHolder in pageItems and itemsById. The
 * edit-mode methods walk those recorded holders, and because getItemPosition returns
 * POSITION_NONE, each notifyDataSetChanged makes the pager rebuild every page.
 */
package com.allerex.quicktouch.inland.adapter;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.sui.ViewPager;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * The panel views, empty flags, edit-mode flag and holder registries are plain fields shared by
 * the pager callbacks, the edit-mode methods and clearItem, with no synchronization among them.
 */
public class GuidePanelAdapter extends PagerAdapter {
    static final String TAG = GuidePanelAdapter.class.getSimpleName();
    /**
     * Set only by updateEmptyPanels: true when all nine of that panel's slots have order 0.
     * getCount and instantiateItem recompute them before reading them.
     */
    public boolean mainPanelEmpty, secondPanelEmpty;
    /**
     * Index 0 is the main panel and index 1 the second. The same two View objects are handed to
     * the pager every time a page is instantiated, so destroyItem must detach a page before it is
     * added again, because a view can have only one parent.
     */
    private View[] panelviews = new View[2];
    /**
     * While true, getCount reports two pages and instantiateItem builds both panels even if they
     * are empty, with delete buttons on filled slots and placeholder icons on empty ones.
     */
    public boolean editMode = false;
    /**
     * Only the key R.id.lay_guidepager is used. Its list gathers the holders of every page
     * instantiated so far, and a newer holder replaces an older one with the same actionId.
     */
    public HashMap<Integer, ArrayList<IconHolder>> pageItems = new HashMap<Integer, ArrayList<IconHolder>>();
    /**
     * Maps each holder's actionId to the most recent holder built for it. A rebuild overwrites the
     * entry.
     */
    public HashMap<Integer, IconHolder> itemsById = new HashMap<Integer, IconHolder>();
    /**
     * Replaces the order of slot 2 on the main panel in buildPanelItems. With the initial 0, that
     * slot always counts as empty.
     */
    public int defaultItemType = 0;

    /**
     * The per-slot gesture detector in instantiateItem passes the slot view to these on long press
     * and single tap.
     */
    View.OnLongClickListener itemLongClickListener;
    View.OnClickListener itemClickListener;

    /**
     * Root view given to the constructor. instantiateItem looks up the ViewPager with id
     * lay_guidepager inside it, so a fling on a slot can switch pages.
     */
    private View pagerParent;
    public DeviceSettings settingsHelper;
    private ThemeManager iconHelper;
    /**
     * mainPanel is the view with id btn_main_panel_2 and centerPanel the one with id
     * btn_main_panel_8. These are the same ids instantiateItem builds for slots 2 and 8 of the
     * main panel.
     */
    public LinearLayout mainPanel;
    public LinearLayout centerPanel;

    /**
     * Top bars of the two panels. A long press enters edit mode and a click leaves it, passing
     * that panel's index.
     */
    private RelativeLayout mainTopBar;
    private RelativeLayout secondTopBar;

    public Context context;


    /**
     * Inflates both panel layouts without a parent so the pager can attach them later, then
     * computes the empty flags so getCount is right before the first layout pass. The same top id
     * is looked up inside each panel layout, and each bar gets handlers that pass its own panel
     * index.
     */
    public GuidePanelAdapter(final Context context, View view, OnClickListener itemClickListener, OnLongClickListener itemLongClickListener) {
        this.context = context;
        pagerParent = view;
        this.itemClickListener = itemClickListener;
        this.itemLongClickListener = itemLongClickListener;
        LayoutInflater inflater = LayoutInflater.from(context);

        panelviews[0] = inflater.inflate(R.layout.layout_fragment_panel_main, null);
        panelviews[1] = inflater.inflate(R.layout.layout_fragment_panel_second, null);

        mainPanel = (LinearLayout) panelviews[0].findViewById(R.id.btn_main_panel_2);
        centerPanel = (LinearLayout) panelviews[0].findViewById(R.id.btn_main_panel_8);


        updateEmptyPanels();
        settingsHelper = DeviceSettings.getInstance();
        // These singletons are fetched after the empty check, which does not use them.
        // instantiateItem and the edit-mode methods rely on them.
        iconHelper = ThemeManager.getInstance();

        mainTopBar = (RelativeLayout) panelviews[0].findViewById(R.id.top);
        secondTopBar = (RelativeLayout) panelviews[1].findViewById(R.id.top);
        // Returning true consumes the long press, so the click listener set below does not also
        // run when the finger lifts.
        mainTopBar
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        enterEditMode(0);
                        return true;
                    }
                });
        secondTopBar
                .setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        enterEditMode(1);
                        return true;
                    }
                });

        // A plain click leaves edit mode. exitEditMode does nothing when no delete button is
        // showing and the flag is already off.
        mainTopBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode(0);
            }
        });
        secondTopBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exitEditMode(1);
            }
        });
    }

    /**
     * Each page object is its own view: instantiateItem returns either a panel view or the tip
     * layout, so an identity test is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Outside edit mode the count is two, minus one for each empty panel, never below one. With
     * only the main panel empty it is 1, and with both empty it is also 1, so the tip page has a
     * slot. The flags are recomputed on every call so the count follows the current slot codes.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (editMode == true) {
            count = 2;
        } else {
            updateEmptyPanels();
            count = panelviews.length;
            if (mainPanelEmpty) {
                --count;
            }
            if (secondPanelEmpty) {
                --count;
            }
            // Keeps a single page for the tip layout that instantiateItem shows when both panels
            // are empty.
            if (count == 0) count = 1;
        }
        return count;
    }

    /**
     * Reporting POSITION_NONE for every page makes notifyDataSetChanged destroy and re-instantiate
     * all pages. This is how edit-mode changes and cleared slots get redrawn.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Attaches the page for a position, rebuilds every slot's look from its current code, wires
     * its gestures and records its holder. Outside edit mode the position is remapped so that an
     * empty main panel yields the second panel. When both panels are empty, a tip layout stands in
     * for them.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Snapshot of the flag for this pass. The tip's click handler may change the field later
        // without affecting the slots built here.
        boolean editMode = this.editMode;
        // Captured by each slot's fling handler to jump between pages.
        ViewPager pager = (ViewPager) this.pagerParent.findViewById(R.id.lay_guidepager);

        updateEmptyPanels();
        if (editMode != true) {
            // With the main panel empty, getCount reports a single page, so position 0 has to show
            // panel 1. For example, main empty and second filled turns instantiateItem(0) into
            // position 1.
            if (mainPanelEmpty) {
                position = 1;
            }

            if (mainPanelEmpty && secondPanelEmpty) {
                // Both panels are empty: show a tip that opens the edit mode
                RelativeLayout tipLayout = (RelativeLayout) View.inflate(this.context, R.layout.easytouch_nullpanel_tip, null);
                tipLayout.findViewById(R.id.layout_2_panelsetting).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // setEditMode sets the flag and rebuilds pages only if holders were
                        // already recorded. Once rebuilt, getCount reports two pages.
                        setEditMode(true);
                    }
                });
                ((ViewPager) container).addView(tipLayout);
                // The tip layout itself is the page object, matching the identity test in
                // isViewFromObject. destroyItem removes it like any other page.
                return tipLayout;
            }
        }

        ((ViewPager) container).addView(this.panelviews[position]);

        View panelView = this.panelviews[position];

        int page = 0;
        // Panel index used to build slot codes and in delete handlers. By this point position is 0
        // or 1, so page equals it.
        page = position == 1 ? 1 : 0;
        ArrayList<ItemInfo> items = buildPanelItems(page);

        ArrayList<IconHolder> holders = new ArrayList<IconHolder>();
        // Resources and package name are looked up once per page to resolve the id names built in
        // the loop.
        Resources res = this.context.getResources();
        String pkgName = this.context.getPackageName();
        // Builds slot i of nine. The holder's view is found by an id name made from the panel
        // prefix and slot number; for example, slot 3 on the second panel uses btn_second_panel_3.
        // getIdentifier returns 0 for a name that is not in the resources.
        for (int i = 0; i < items.size(); i++) {
            ItemInfo item = items.get(i);
            IconHolder holder = IconHolder
                    .create(panelView,
                            res.getIdentifier((position == 0 ? "btn_main_panel_" : "btn_second_panel_") + i, "id", pkgName),
                            R.id.lay_guidepager,
                            IconHolder.getActionCategory(i),
                            IconHolder
                                    .getActionSubtype(i));

            View view = holder.view;
            TextView labelTime = (TextView) holder.view.findViewById(R.id.label_time);
            TextView label = (TextView) holder.view.findViewById(R.id.label);
            ImageView icon = (ImageView) holder.view.findViewById(R.id.icon);
            ImageView btnDelete = (ImageView) holder.view.findViewById(R.id.btn_delete);
            ImageView hongdian = (ImageView) holder.view.findViewById(R.id.iv_hongdian);
            // Hidden for every slot on each build, since the reused view may still carry an
            // earlier state.
            hongdian.setVisibility(View.GONE);
            // The slot's action code is the ItemInfo's order field, while its type field is the
            // slot index. Code 0 means an empty slot.
            int type = item.order;
            // Reset on each build because the panel views are reused. Several cases below set it
            // again.
            view.setLongClickable(true);
            // Only filled slots get a delete button in edit mode. The handler captures this page's
            // index and passes clearItem the button's grandparent, expected to be the slot view
            // carrying the ItemInfo tag. A failed cast or null parent is caught and logged.
            if (type != 0) {
                btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
                if (editMode) {
                    final int pageIndex = page;
                    btnDelete.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                LinearLayout parent = (LinearLayout) v.getParent().getParent();
                                if (parent != null) {
                                    clearItem(parent, pageIndex);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logException(TAG, e);
                            }
                        }
                    });
                } else {
                    // Outside edit mode the handler is removed, so no handler from an earlier
                    // edit-mode build stays on the reused button.
                    btnDelete.setOnClickListener(null);
                }
            }
            Resources resources = this.context.getResources();
            // Text and color are reset because the views are reused. A case that sets no label
            // leaves it blank, and the title chosen after the switch then fills it.
            label.setText("");
            label.setTextColor(resources.getColor(R.color.selector_color_icon));

            // Picks icon, label and selected state by action code. A code not listed leaves the
            // icon as it was and the label blank, so only the title fallback after the switch
            // applies.
            switch (type) {
                // Empty slot: the icon is shrunk to 36dp. Slot 8 shows a center icon that differs
                // per panel. Other empty slots get the placeholder background only in edit mode,
                // and always lose their delete button and time label.
                case 0:
                    ViewGroup.LayoutParams lap = icon.getLayoutParams();
                    lap.width = ThemeManager.dpToPx(context, 36f);
                    lap.height = ThemeManager.dpToPx(context, 36f);
                    icon.setLayoutParams(lap);
                    icon.setBackgroundDrawable(null);
                    if (i == 8 && position == 0) {
                        iconHelper
                                .setImageViewDrawableMode(
                                        icon,
                                        this.context,
                                        "drawable",
                                        "selector_ic_center_one",
                                        1);
                    } else if (i == 8 && position == 1) {
                        iconHelper
                                .setImageViewDrawableMode(
                                        icon,
                                        this.context,
                                        "drawable",
                                        "selector_ic_center_two",
                                        1);
                    } else {
                        if (editMode) {
                            try {
                                // getIdentifier returns 0 when no drawable has the name, and
                                // getDrawable then throws. The failure is logged, and the icon
                                // keeps the null background set above.
                                icon.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("selector_ic_favor_null", "drawable", this.context.getPackageName())));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logException(TAG, e);

                            }

                        } else {
                            icon.setBackgroundDrawable(null);
                        }
                        label.setText("");
                        btnDelete.setVisibility(View.GONE);
                        labelTime.setVisibility(View.GONE);
                    }
                    break;
                // Fixed-icon codes such as this one set only the icon. Their label comes from the
                // title fallback after the switch, and code 14's label is the battery level.
                case 1:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_star",
                                    1);

                    break;

                case 2:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_power_down",
                                    1);
                    break;
                // Unlike the other codes, this sets the background rather than the image, and a
                // failed lookup is only logged. The time label and the 48dp size are applied after
                // the switch.
                case 3:
                    try {
                        icon.setBackgroundDrawable(resources.getDrawable(resources.getIdentifier("selector_ic_notification", "drawable", this.context.getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);

                    }
                    break;
                case 4:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_mobilephone",
                                    1);
                    break;
                case 5:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_camera",
                                    1);
                    break;
                case 6:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_back_key",
                                    1);
                    break;
                case 7:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_home",
                                    1);
                    break;
                case 8:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_clean_memory",
                                    1);

                    break;
                case 9:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_toolbox",
                                    1);
                    break;
                case 10:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_phone",
                                    1);

                    break;
                case 11:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_rootbox",
                                    1);

                    break;
                case 12:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_recent_task",
                                    1);

                    break;
                case 13:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_apps",
                                    1);

                    break;
                case 14:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_battery",
                                    1);
                    break;
                // Codes 15 and 16, and the 400, 500, 900 and 1100 codes below, set their own label
                // text, so the title fallback skips them. Most of them use the regular icon color.
                case 15:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_main_program",
                                    1);
                    label.setText(R.string.str_main_program);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 16:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_themepanel",
                                    1);
                    label.setText(R.string.theme);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 17:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_screenshot",
                                    1);

                    break;
                case 20:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_systemtask",
                                    1);

                    break;
                case 101:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_shortcut",
                                    1);
                    break;
                case 401:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_contacts",
                                    1);
                    label.setText(R.string.str_telephone_contacts);

                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 402:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_dial",
                                    1);
                    label.setText(R.string.str_telephone_dial);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 403:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_sms",
                                    1);
                    label.setText(R.string.str_telephone_sms);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 404:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_calls",
                                    1);
                    label.setText(R.string.str_telephone_calls);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 501:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_album",
                                    1);
                    label.setText(R.string.str_camera_album);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 502:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_video",
                                    1);
                    label.setText(R.string.str_camera_video);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 503:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_selfile",
                                    1);
                    label.setText(R.string.str_camera_selfie);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 504:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_camera",
                                    1);
                    label.setText(R.string.str_camera_photograph);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 901:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_alarmclock",
                                    1);
                    label.setText(R.string.str_toolbox_alarmclock);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                // Flashlight slot: the view's selected flag mirrors whether DeviceSettings reports
                // the flash on, and the label uses the switch color instead of the regular one.
                case 902:

                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_flashlight");
                    label.setText(R.string.str_toolbox_flashlight);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    if (settingsHelper.isFlashOn()) {
                        view.setSelected(true);
                    } else {
                        view.setSelected(false);
                    }
                    break;
                case 903:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_calendar",
                                    1);
                    label.setText(R.string.str_toolbox_calendar);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 904:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_calculator",
                                    1);
                    label.setText(R.string.str_toolbox_calculator);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                // Brightness and volume slots are always marked selected and long-clickable,
                // whatever the device state.
                case 1001:
                    iconHelper.setImageViewDrawableMode(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_screen_lightness", 1);
                    label.setText(R.string.screen_lightness);
                    view.setSelected(true);
                    view.setLongClickable(true);
                    break;
                case 1002:
                    iconHelper.setImageViewDrawableMode(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_volume_up", 1);
                    label.setText(R.string.volume);
                    view.setSelected(true);
                    view.setLongClickable(true);
                    break;
                // Toggle codes 1003 to 1011 read the live system state once per build. The
                // selected flag keeps that value until the next rebuild, since no listener here
                // updates it.
                case 1003:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_auto_orientation");
                    label.setText(R.string.auto_orientation);
                    boolean isAutoRotateOn = DeviceSettings.isAutoRotateEnabled(this.context.getApplicationContext());
                    view.setSelected(isAutoRotateOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                case 1004:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_bluetooth");
                    label.setText(R.string.blue_tooth);
                    view.setLongClickable(true);
                    boolean bluetoothOn = DeviceSettings.isBluetoothEnabled();
                    view.setSelected(bluetoothOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                case 1005:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_mobile_network");
                    label.setText(R.string.moblie_network);
                    view.setLongClickable(true);
                    boolean dataOn = DeviceSettings.isMobileDataEnabled(this.context.getApplicationContext());
                    view.setSelected(dataOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                case 1006:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_wifi");
                    label.setText(R.string.wifi);
                    view.setLongClickable(true);
                    boolean wifiOn = DeviceSettings.isWifiEnabled2(this.context.getApplicationContext());
                    view.setSelected(wifiOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                // GPS uses a different icon set when DeviceSettings reports root access. Its
                // selected flag follows the GPS state.
                case 1007:
                    if (DeviceSettings.isRootAvailable()) {
                        iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                                "selector_ic_gps_h");
                    } else {
                        iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                                "selector_ic_gps");
                    }
                    label.setText(R.string.gps);
                    boolean gpsOn = DeviceSettings.isGpsEnabled(this.context.getApplicationContext());
                    view.setSelected(gpsOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                case 1008:
                    // Ringer mode 0, 1 or 2 selects the silent, vibration or normal icon and
                    // label. Any other value sets no label, so the title fallback applies. The
                    // slot is marked selected in every case.
                    int ringerMode = DeviceSettings.getRingerMode2(this.context.getApplicationContext());
                    switch (ringerMode) {
                        case 0:
                            iconHelper
                                    .setImageViewDrawableMode(
                                            icon,
                                            this.context.getApplicationContext(),
                                            "drawable",
                                            "selector_ic_ringer_silent",
                                            1);

                            label.setText(R.string.silent);
                            break;
                        case 1:
                            iconHelper
                                    .setImageViewDrawableMode(
                                            icon,
                                            this.context.getApplicationContext(),
                                            "drawable",
                                            "selector_ic_ringer_vibration",
                                            1);

                            label.setText(R.string.vibration);
                            break;
                        case 2:
                            iconHelper
                                    .setImageViewDrawableMode(
                                            icon,
                                            this.context.getApplicationContext(),
                                            "drawable",
                                            "selector_ic_ringer_normal",
                                            1);

                            label.setText(R.string.normal);
                            break;
                    }
                    view.setLongClickable(true);
                    view.setSelected(true);
                    break;
                case 1009:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_airplane");
                    label.setText(R.string.airplane_mode);
                    boolean airplaneOn = DeviceSettings.isAirplaneModeOn(this.context.getApplicationContext());
                    view.setSelected(airplaneOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                // The state comes from isScreenLightActive, which compares the foreground
                // activity's class name and yields false on any failure.
                case 1010:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_screen_light");
                    label.setText(R.string.screen_light);
                    boolean activityEnable = isScreenLightActive();
                    view.setSelected(activityEnable);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));

                    break;
                case 1011:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_sync");
                    boolean autoSyncOn = DeviceSettings.isMasterSyncEnabled();
                    label.setText(R.string.auto_sync);
                    view.setLongClickable(true);
                    view.setSelected(autoSyncOn);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                // Volume step slots are always selected and long-clickable, like the brightness
                // and volume slots above.
                case 1012:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_volume_add");
                    label.setText(R.string.volume_add);
                    view.setLongClickable(true);
                    view.setSelected(true);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                case 1013:
                    iconHelper.setImageDrawableByState(icon, this.context.getApplicationContext(), "drawable",
                            "selector_ic_volume_minus");
                    label.setText(R.string.volume_minus);
                    view.setLongClickable(true);
                    view.setSelected(true);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon_switch));
                    break;
                // Codes 1101 to 1104 set fixed icons and labels, reusing some drawables of the
                // lower codes with different label text.
                case 1101:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_power",
                                    1);
                    label.setText(R.string.str_root_power);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 1102:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_back_key",
                                    1);
                    label.setText(R.string.str_root_back);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                case 1103:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_menu",
                                    1);
                    label.setText(R.string.str_root_menu);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;

                case 1104:
                    iconHelper
                            .setImageViewDrawableMode(
                                    icon,
                                    this.context,
                                    "drawable",
                                    "selector_ic_screenshot",
                                    1);
                    label.setText(R.string.str_root_screenshot);
                    label.setTextColor(this.context.getResources().getColor(R.color.selector_color_icon));
                    break;
                default:
                    break;
            }

            // Final copies for the anonymous listener below, one set per slot.
            final int currentType = type;
            final ViewPager pagerView = pager;
            final View itemView = view;
            // Each slot gets its own GestureDetector, which replaces any touch listener from an
            // earlier build on the reused view. onTouch returns the detector's result, so events
            // it does not consume still reach the view's own touch handling.
            view.setOnTouchListener(new OnTouchListener() {
                private GestureDetector gestureDetector;
                // Starts false and is set false again on a fling. onLongPress acts only while it
                // is false.
                boolean longClickEnable;

                {
                    longClickEnable = false;
                    gestureDetector = new GestureDetector(context,
                            new GestureDetector.SimpleOnGestureListener() {

                                @Override
                                public boolean onDown(MotionEvent e) {
                                    // && binds tighter than ||, so code 7 always vibrates. Code 6
                                    // vibrates when the device model matches neither of two fixed
                                    // model strings, or when system haptic feedback is off.
                                    if (currentType == 7 || currentType == 6
                                            && (!Build.MODEL.equals("Lenovo S810t") && !Build.MODEL.startsWith("vivo X3S")
                                            || !HapticFeedbackHelper.isHapticFeedbackEnabled(context))) {
                                        HapticFeedbackHelper.vibrateIfEnabled(context
                                                .getApplicationContext());
                                    }

                                    return super.onDown(e);
                                }

                                // Does nothing and returns false. Taps are handled in
                                // onSingleTapUp, which runs without waiting for the double-tap
                                // timeout.
                                @Override
                                public boolean onSingleTapConfirmed(
                                        MotionEvent e) {

                                    return false;
                                }

                                // A horizontal fling faster than 150 px/s jumps the pager: vX =
                                // 200 shows page 0 and vX = -200 shows page 1, while slower flings
                                // change nothing. Returning false leaves the event unconsumed.
                                @Override
                                public boolean onFling(MotionEvent e1,
                                                       MotionEvent e2, float vX, float vY) {
                                    longClickEnable = false;
                                    if (vX > 150) {
                                        pagerView.setCurrentItem(
                                                0, true);
                                    } else if (vX < -150) {
                                        pagerView.setCurrentItem(
                                                1, true);
                                    }
                                    return false;
                                }

                                // Takes no action on scrolls and returns false, so drags are not
                                // consumed by the detector.
                                @Override
                                public boolean onScroll(
                                        MotionEvent e1, MotionEvent e2,
                                        float distanceX, float distanceY) {
                                    if (Math.abs(e1.getX() - e1.getY()) > 10) {


                                    } else if (Math
                                            .abs(e1.getY() - e2.getY()) > 10) {

                                    }
                                    return false;
                                }

                                // Code 7 opens recent tasks through QuickActions and vibrates if
                                // enabled, logging any failure. Other codes, including empty
                                // slots, hand the slot view to the long-click listener from the
                                // constructor.
                                @Override
                                public void onLongPress(MotionEvent e) {
                                    super.onLongPress(e);
                                    if (!longClickEnable) {
                                        if (currentType == 7) {
                                            try {
                                                QuickActions.getInstance();
                                                QuickActions.runRecents();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                Logger.logException(TAG, ex);

                                            }
                                            HapticFeedbackHelper.vibrateIfEnabled(context
                                                    .getApplicationContext());
                                        } else {
                                            itemLongClickListener.onLongClick(itemView);
                                        }

                                    }

                                }

                                // Every single tap, including one on an empty slot, goes to the
                                // click listener with the slot view, whose tag holds its ItemInfo.
                                @Override
                                public boolean onSingleTapUp(MotionEvent e) {
                                    itemClickListener.onClick(itemView);
                                    return false;
                                }

                            });
                }

                // A null event counts as consumed. An exception from the detector is logged, and
                // the event is also reported as consumed.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        return event != null ? gestureDetector
                                .onTouchEvent(event) : true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(TAG, e);

                    }

                    return true;

                }
            });

            // Runs after the switch; the title set here is used only when the switch left the
            // label blank.
            String title = "";

            // Code 14 shows the battery level from QuickActions followed by a percent sign; for
            // example, 57 becomes 57%.
            if (type == 14) {
                title = QuickActions.getInstance().batteryLevel + "%";
            } else if (type == 3) {
                // Code 3 shows the current time in 24-hour HH:mm form in the time label (for
                // example, 9:05 pm is 21:05), takes its title from ItemInfo, enlarges the icon to
                // 48dp and colors the time label.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                Date date = new Date();
                String hourStr = sdf.format(date);
                labelTime.setVisibility(View.VISIBLE);
                labelTime.setText(hourStr);
                title = ItemInfo.getTitle(context, type);
                ViewGroup.LayoutParams labelParams = icon.getLayoutParams();
                labelParams.height = ThemeManager.dpToPx(context, 48f);
                labelParams.width = ThemeManager.dpToPx(context, 48f);
                icon.setLayoutParams(labelParams);
                labelTime.setTextColor(this.context.getResources().getColor(R.color.color_notify_time_color));

            } else {
                title = ItemInfo.getTitle(context, type);
            }
            if (label.getText().length() == 0) {
                label.setText(title);
            }

            // The ItemInfo tag is what hasDeletableItem, the edit-mode methods and clearItem read
            // back from the view.
            view.setTag(item);
            holders.add(holder);
        }
        // Registers each new holder by actionId, replacing any earlier holder with the same id.
        for (IconHolder holder : holders) {
            itemsById.put(holder.actionId, holder);
        }
        // Merges into the shared list: a holder whose actionId is already present replaces the old
        // entry and moves to the end, and any other holder is appended. Entries from pages built
        // earlier stay, so the list can hold holders of both panels.
        ArrayList<IconHolder> oldHolders = this.pageItems.get(R.id.lay_guidepager);
        if (oldHolders == null) {
            this.pageItems.put(R.id.lay_guidepager, holders);
        } else {
            for (IconHolder holder : holders) {
                boolean replaced = false;
                for (IconHolder holder1 : oldHolders) {
                    if (holder.actionId != holder1.actionId){
                        continue;
                    }else {
                        replaced = true;
                        // The removal inside the for-each is followed at once by break, so the
                        // iterator is never advanced after the list changed, which would throw
                        // ConcurrentModificationException.
                        oldHolders.remove(holder1);
                        oldHolders.add(holder);
                        break;
                    }

                }
                if (!replaced)
                    oldHolders.add(holder);
            }
        }
        // Returns the panel view as the page object, as isViewFromObject expects.
        return panelviews[position];
    }

    /**
     * Detaches the page so the reused panel view can be added again by a later instantiateItem.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);

    }

    /**
     * Recomputes both empty flags from freshly built slot lists. It is called from the
     * constructor, getCount and instantiateItem.
     */
    private void updateEmptyPanels() {
        ArrayList<ItemInfo> mainPanelItems = this.buildPanelItems(0);
        ArrayList<ItemInfo> secondPanelItems = this.buildPanelItems(1);
        mainPanelEmpty = isPanelEmpty(mainPanelItems);
        secondPanelEmpty = isPanelEmpty(secondPanelItems);
    }

    /**
     * Returns nine ItemInfo entries whose type is the slot index, 0 to 8, and whose order is the
     * action code MainPanelLogic gives for that panel and slot. The exception is main-panel slot
     * 2, which takes defaultItemType: panelId 0 with i 2 gets defaultItemType whatever
     * MainPanelLogic returns.
     */
    private ArrayList<ItemInfo> buildPanelItems(int panelId) {
        ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
        for (int i = 0; i < 9; i++) {
            int order = MainPanelLogic.getDefaultPanelId(panelId, i);
            ItemInfo item = new ItemInfo();
            item.type = i;
            if (panelId == 0 && i == 2)
                item.order = this.defaultItemType;
            else
                item.order = order;
            items.add(item);
        }
        return items;
    }

    /**
     * A null or empty list counts as empty. Otherwise the panel is empty only when every slot's
     * order is 0, so one filled slot of nine makes it non-empty.
     */
    private static boolean isPanelEmpty(ArrayList<ItemInfo> items) {
        if (items == null || items.size() <= 0) {
            return true;
        }
        for (ItemInfo item : items) {
            if (item.order != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks ActivityManager for the most recent running task and compares its top activity's class
     * name with a fixed name. Any failure, such as get(0) throwing on an empty task list, is
     * logged and gives false.
     */
    public final boolean isScreenLightActive() {
        boolean activityEnable = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            RunningTaskInfo foregroundTaskInfo = am.getRunningTasks(1).get(0);

            if (foregroundTaskInfo.topActivity.getClassName().equals("com.calbevex.easytouch.ScreenLightActivity")) {

                activityEnable = true;

            } else {
                activityEnable = false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            Logger.logException(TAG, e);

        }

        return activityEnable;
    }

    /**
     * Looks for a filled slot whose delete button isShown, which needs the button and all its
     * ancestors visible and attached to a window. No recorded holders means false. enterEditMode
     * and exitEditMode combine this with the editMode flag.
     */
    public final boolean hasDeletableItem() {
        ArrayList<IconHolder> holders = this.pageItems.get(R.id.lay_guidepager);
        if (holders == null)
            return false;
        for (IconHolder holder : holders) {
            // Relies on instantiateItem having tagged every recorded holder view with its
            // ItemInfo.
            ItemInfo item = (ItemInfo) holder.view.getTag();
            if (item.order != 0 && holder.view.findViewById(R.id.btn_delete).isShown())
                return true;
        }
        return false;
    }

    /**
     * Sets the flag, then updates every recorded holder directly. Filled slots get or lose a
     * delete handler that clears with this page index; the empty slot 8 is left alone; other empty
     * slots get or lose the placeholder background. Pages are rebuilt only when some holders
     * exist, and with none only the flag changes.
     */
    public final void setEditModeForPage(final int page, boolean editMode) {
        this.editMode = editMode;
        ArrayList<IconHolder> holders = this.pageItems.get(R.id.lay_guidepager);
        if (holders != null) {
            for (IconHolder holder : holders) {
                ItemInfo item = (ItemInfo) holder.view.getTag();
                int type = item.type;
                int order = item.order;
                holder.view.findViewById(R.id.label);
                ImageView icon = (ImageView) holder.view.findViewById(R.id.icon);
                ImageView btnDelete = (ImageView) holder.view.findViewById(R.id.btn_delete);
                if (order != 0) {
                    if (editMode) {
                        OnClickListener deleteItemClick = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    LinearLayout parent = (LinearLayout) v.getParent().getParent();
                                    if (parent != null) {
                                        clearItem(parent, page);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                        };
                        btnDelete.setOnClickListener(deleteItemClick);
                    } else {
                        btnDelete.setOnClickListener(null);
                    }
                    btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
                } else if (type == 8) {
                    continue;
                } else {
                    if (editMode) {
                        try {
                            icon.setBackgroundDrawable(context
                                    .getResources()
                                    .getDrawable(
                                            context.getResources().getIdentifier(
                                                    "selector_ic_favor_null", "drawable",
                                                    context.getPackageName()
                                            )
                                    )
                            );

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    } else
                        icon.setBackgroundDrawable(null);
                    btnDelete.setVisibility(View.GONE);

                }
            }
            // Because getItemPosition returns POSITION_NONE, this re-runs instantiateItem for
            // every page, and getCount switches to two pages while edit mode is on.
            notifyDataSetChanged();
        }
    }

    /**
     * Does the same walk as setEditModeForPage and is used by the both-empty tip. Its delete
     * handler always passes panel index 0 to clearItem, and empty slots get the placeholder as
     * their image through ThemeManager rather than as a background.
     */
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        ArrayList<IconHolder> holders = this.pageItems.get(R.id.lay_guidepager);
        if (holders == null)
            holders = this.pageItems.get(R.id.lay_guidepager);
        if (holders != null) {
            for (IconHolder holder : holders) {
                ItemInfo item = (ItemInfo) holder.view.getTag();
                int type = item.type;
                int order = item.order;
                holder.view.findViewById(R.id.label);
                ImageView icon = (ImageView) holder.view.findViewById(R.id.icon);
                ImageView btnDelete = (ImageView) holder.view.findViewById(R.id.btn_delete);
                if (order != 0) {
                    if (editMode) {
                        OnClickListener deleteItemClick = new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    LinearLayout parent = (LinearLayout) v.getParent().getParent();
                                    if (parent != null) {
                                        clearItem(parent, 0);

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }

                        };
                        btnDelete.setOnClickListener(deleteItemClick);
                    } else {
                        btnDelete.setOnClickListener(null);
                    }
                    btnDelete.setVisibility(editMode ? View.VISIBLE : View.GONE);
                } else if (type == 8) {
                    continue;
                } else {
                    if (editMode) {
                        iconHelper.setImageViewDrawableMode(icon, context, "drawable", "selector_ic_favor_null",
                                1);
                    } else
                        icon.setBackgroundDrawable(null);
                    btnDelete.setVisibility(View.GONE);

                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Enters edit mode only when no delete button is showing and the flag is off, so a repeated
     * long press on a top bar does nothing.
     */
    public final void enterEditMode(int page) {
        boolean hasDeletable = hasDeletableItem();
        if (!hasDeletable && !this.editMode) {
            setEditModeForPage(page, true);
        }
    }

    /**
     * Leaves edit mode when a delete button is still showing or the flag is on.
     */
    public final void exitEditMode(int page) {
        boolean hasDeletable = hasDeletableItem();
        if (hasDeletable || this.editMode) {
            setEditModeForPage(page, false);
        }
    }

    /**
     * view must be a slot view tagged with its ItemInfo, and viewId is the panel index. For code
     * 100 with a non-empty name, a ThemeManager cache entry is evicted first, keyed by name plus
     * label and by panel index followed by slot index; panel 1, slot 4 gives 14.
     */
    public final void clearItem(View view, int viewId) {
        ItemInfo item = (ItemInfo) view.getTag();
        if (item.order == 100 && item.name != null && !item.name.equals("")) {

            ThemeManager.getInstance().evictCacheLater((item.name + item.label), new Integer(viewId).toString()
                    + new Integer(item.type).toString(), 0);

        }
        item.order = 0;
        // Saves the cleared slot under main_panel_<panel>_<slot> with value 0; for example, slot 3
        // of panel 0 is saved as main_panel_0_3.
        PrefUtils.putInt("main_panel_" + viewId + "_" + item.type, item.order);
        TextView label = (TextView) view.findViewById(R.id.label);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        ImageView btnDelete = (ImageView) view.findViewById(R.id.btn_delete);
        TextView labelTime = (TextView) view.findViewById(R.id.label_time);
        iconHelper.setImageViewDrawableMode(icon, context, "drawable", "selector_ic_favor_null", 1);
        // Replaces any click handler on the slot view with one that does nothing.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        label.setText("");
        btnDelete.setVisibility(View.GONE);
        labelTime.setVisibility(View.GONE);
        // Rebuilds all pages. Outside edit mode, getCount may then drop a panel that this clear
        // left empty.
        this.notifyDataSetChanged();
    }
}
