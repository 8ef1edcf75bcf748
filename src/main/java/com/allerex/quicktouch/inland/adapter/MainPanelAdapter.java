/*
 * Supplies the pages of a looping ViewPager that shows up to three floating-panel button grids:
 * main, second and contact. refreshPanelStates marks a panel empty when every stored item has
 * order 0, and getPanelCount turns those flags into a count from 0 to 3. instantiateItem and
 * getCurrentPanelSlot use that count to map a pager position onto a panel with position % 2 or %
 * 3, and always use % 3 in edit mode. For each page, instantiateItem inflates a fresh layout into
 * panelViews and binds one IconHolder per item with its icon, label, badge, live state and touch
 * handling. It then records the holders in the service's buttonViews and panelItems maps.
 * instantiateItem always refreshes the flags first, and getCount and getCurrentPanelSlot do so
 * outside edit mode.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions.RootChecker;
import com.allerex.quicktouch.inland.actions.WeatherManager;
import com.allerex.quicktouch.inland.actions2.BackKeyLogic;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.actions2.WeatherLogic;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.WeatherInfo;
import com.allerex.quicktouch.inland.cache.ContactImageLoader;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.cache.HapticFeedbackHelper;
import com.allerex.quicktouch.inland.cache.ImageLoaderHelper;
import com.allerex.quicktouch.inland.cache.NetworkUtils;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.sui.ViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.calbevex.easytouch.EasyTouchAccessibilityService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Pages come from panelViews, while the pager's own position count is inflated (see getCount) so
 * that swiping wraps around the few real panels.
 */
public class MainPanelAdapter extends PagerAdapter {
    private static final String TAG = MainPanelAdapter.class.getSimpleName();
    /**
     * Half the number of pager positions: getCount reports panelCount * 2 = 800 whenever editing
     * is on or more than one panel is visible. Positions are then folded back with % 2 or % 3. The
     * locals named panelCount in getCurrentPanelSlot and instantiateItem shadow this field and
     * hold the number of visible panels instead.
     */
    public static int panelCount = 400;

    /**
     * 三个panel都显示时，panelViews的下标依次对应：联系人面板、主面板、第二面板。
     * viewId（面板数据编号）：0 主面板，1 第二面板，2 联系人面板。
     * 没有可显示的面板时显示 easytouch_nullpanel_tip。
     */
    private View[] panelViews = new View[3];
    /**
     * Last city name received from a weather response, shared by every weather button this adapter
     * builds. It is the label shown at once on each rebuild until a new response posts an update,
     * and it starts empty, so the first weather label is blank.
     */
    private String currentCity = "";
    /**
     * Title bars of the three panel layouts, each found by R.id.top; setupTopBars reassigns them
     * and rewires their listeners whenever panelViews holds fresh inflations.
     */
    private RelativeLayout contactTopBar;
    private RelativeLayout mainTopBar;
    private RelativeLayout secondTopBar;
    /**
     * Owning service that supplies the context, the pager, the handler and the shared buttonViews
     * and panelItems maps that instantiateItem fills.
     */
    private EasyTouchService service;
    /**
     * Screen size in pixels, read once in the constructor from DisplayUtils, with index 0 as width
     * and index 1 as height.
     */
    private int screenWidth, screenHeight;
    /**
     * Options passed to each weather-icon load, built at the end of the constructor.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoadingListener loadingListener;
    /**
     * Pixel size of R.dimen.size_dialog, read in the constructor.
     */
    private int dialogSize;

    /**
     * Emptiness flags for the panels with data ids 0 (first/main), 1 (second) and 2 (contact).
     * getPanelCount, the inflate helpers and the resource-name choice in instantiateItem all read
     * them, so refreshPanelStates must run before those to keep them current.
     */
    public boolean firstPanelEmpty;
    public boolean secondPanelEmpty;
    public boolean contactPanelEmpty;

    /**
     * Inflates all three layouts in three-panel order (index 0 contact, 1 main, 2 second), so
     * setupTopBars has every top bar to wire before the first instantiateItem replaces them. It
     * then runs three one-time preference migrations, computes and reports the empty flags, and
     * prepares the weather image options.
     */
    public MainPanelAdapter(EasyTouchService mService) {
        service = mService;
        LayoutInflater inflater = LayoutInflater.from(service);
        panelViews[0] = inflater.inflate(
                R.layout.layout_fragment_panel_contact, null);
        panelViews[1] = inflater.inflate(
                R.layout.layout_fragment_panel_main, null);
        panelViews[2] = inflater.inflate(
                R.layout.layout_fragment_panel_second, null);

        int[] screenSize = DisplayUtils.getScreenSize(service);
        screenWidth = screenSize[0];
        screenHeight = screenSize[1];
        Resources res = service.getResources();
        dialogSize = res.getDimensionPixelSize(R.dimen.size_dialog);

        // 首次进入面板时初始化默认面板
        service.getApplicationContext();
        // Guarded by a stored flag, so defaults are reset only on the first construction. Once
        // first_login_in_panel is true, later adapters skip both the panel reset and the settings
        // reset and keep the user's layout.
        if (!PrefUtils.getBoolean("first_login_in_panel", false)) {
            MainPanelLogic.getInstance();
            MainPanelLogic.resetPanelDefaults(service.getApplicationContext());
            DeviceSettings.getInstance();
            service.getApplicationContext();
            DeviceSettings.resetSettings();
            service.getApplicationContext();
            PrefUtils.putBoolean("first_login_in_panel", true);
        }

        // 只检查一次是否需要替换rootbox
        service.getApplicationContext();
        // One-time check: when RootChecker.hasRoot() is false, fixLegacyPanelId rewrites the
        // stored panel ids. On a rooted device nothing changes, but the flag is still set, so the
        // root check never repeats.
        if (!PrefUtils.getBoolean("check_replace_rootbox", false)) {
            if (!RootChecker.hasRoot()) {
                MainPanelLogic.getInstance();
                service.getApplicationContext();
                MainPanelLogic.fixLegacyPanelId();
            }
            service.getApplicationContext();
            PrefUtils.putBoolean("check_replace_rootbox", true);
        }

        // 从两个面板升级到三个面板时，写入第8个按钮的默认项
        service.getApplicationContext();
        // One-time migration that writes the default id for button index 8 of data panels 0 and 1.
        // For example, MainPanelLogic.getDefaultPanelId(0, 8) is stored under main_panel_0_8.
        // Because it runs before refreshPanelStates, the flags are computed after the write.
        if (!PrefUtils.getBoolean("from_2panel_to_3panel", false)) {
            // put the default item back
            PrefUtils.putInt("main_panel_0_8", MainPanelLogic.getDefaultPanelId(0, 8));
            PrefUtils.putInt("main_panel_1_8", MainPanelLogic.getDefaultPanelId(1, 8));
            service.getApplicationContext();
            PrefUtils.putBoolean("from_2panel_to_3panel", true);
        }
        // The flags must be computed here, before the analytics checks below read them.
        refreshPanelStates();

        // Sends one mainpanel_empty analytics event per empty panel, typed panelfirst, panelsecond
        // or panelcontact; with all three empty, three events are sent.
        if (firstPanelEmpty) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "panelfirst");
            MobclickAgent.onEvent(service.getApplicationContext(), "mainpanel_empty", map);
        }

        if (secondPanelEmpty) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "panelsecond");
            MobclickAgent.onEvent(service.getApplicationContext(), "mainpanel_empty", map);
        }

        if (contactPanelEmpty) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("type", "panelcontact");
            MobclickAgent.onEvent(service.getApplicationContext(), "mainpanel_empty", map);
        }

        // settingsManager has to be assigned before any instantiateItem call, because the
        // flashlight button (type 902) calls isFlashOn on it.
        settingsManager = DeviceSettings.getInstance();
        // Wires the top bars of the layouts inflated above; instantiateItem repeats this after it
        // replaces those views.
        setupTopBars(mService);

        // Weather icons fall back to weather_unknow when the URI is empty or loading fails. They
        // are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per pixel
        // instead of the 4 of ARGB_8888.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.weather_unknow).showImageOnFail(R.drawable.weather_unknow);
        builder.cacheInMemory(true).cacheOnDisk(true);
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

        loadingListener = new ImageLoadListener();
    }

    /**
     * Gives the R.id.top bar of each non-null panel view the same two handlers: a tap hides the
     * custom panel through the service, and a long press calls scheduleAutoHide. It reads
     * panelViews as they are at call time, so it must run again whenever instantiateItem inflates
     * new views.
     */
    private void setupTopBars(EasyTouchService mService) {
        if (panelViews[0] != null) {
            contactTopBar = (RelativeLayout) panelViews[0]
                    .findViewById(R.id.top);
            // Returning true consumes the long press, so the click listener set next does not also
            // fire for the same touch.
            contactTopBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mService.scheduleAutoHide();
                    return true;
                }
            });
            contactTopBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mService.hideCustomPanel();
                }
            });
        }

        if (panelViews[1] != null) {
            mainTopBar = (RelativeLayout) panelViews[1]
                    .findViewById(R.id.top);
            mainTopBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mService.scheduleAutoHide();
                    return true;
                }
            });
            mainTopBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mService.hideCustomPanel();
                }
            });
        }

        if (panelViews[2] != null) {
            secondTopBar = (RelativeLayout) panelViews[2]
                    .findViewById(R.id.top);
            secondTopBar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mService.scheduleAutoHide();
                    return true;
                }
            });
            secondTopBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mService.hideCustomPanel();
                }
            });
        }
    }

    /**
     * A panel counts as empty when its list is null, has no entries, or has order 0 on every
     * entry, the value instantiateItem treats as a blank slot. Example: orders [0, 0, 5] return
     * false at the third item, while [0, 0, 0] run the loop to the end and return true.
     */
    private static boolean isPanelEmpty(ArrayList<ItemInfo> panelItems) {
        boolean isEmpty = true;
        if (panelItems == null || panelItems.size() <= 0) {
            return true;
        } else {
            for (ItemInfo item : panelItems) {
                if (item.order != 0) {
                    isEmpty = false;
                    break;
                }
            }
        }
        return isEmpty;
    }

    /**
     * When set, all three panels are shown with delete controls and empty-slot placeholders. The
     * empty-panel hint sets it, and it must be set before the pager asks for pages, since getCount
     * and instantiateItem read it.
     */
    public boolean editMode = false;
    /**
     * Assigned in the constructor and read by the flashlight button to test isFlashOn.
     */
    public DeviceSettings settingsManager;

    /**
     * Returns the data id of the panel on screen (0 main, 1 second, 2 contact), using the same
     * mapping instantiateItem used to build that page. Outside edit mode the flags are refreshed
     * first and the mapping follows the number of visible panels.
     */
    public final int getCurrentPanelSlot() {
        int slot = 0;// 0: 主面板, 1: 第二面板, 2: 联系人面板
        int current = service.panelPager.getCurrentItem();
        int pos2Panels = current % 2;
        int pos3Panels = current % 3;
        // Edit mode is taken from either the service or this adapter, and both force the
        // three-panel order contact, main, second. Example: current item 7 gives 7 % 3 = 1, which
        // is slot 0.
        if (service.isPanelEditing() || editMode) {
            if (pos3Panels == 0) {
                slot = 2;
            } else if (pos3Panels == 1) {
                slot = 0;
            } else {
                slot = 1;
            }
        } else {
            refreshPanelStates();
            int panelCount = getPanelCount();
            // With one panel every position shows the same page, so the slot is the first
            // non-empty panel in the order main, second, contact, the same choice
            // inflateFirstPanel makes. When no panel is left the count is 0, no branch matches and
            // 0 is returned.
            if (panelCount == 1) {
                if (!firstPanelEmpty) {
                    slot = 0;
                } else {
                    // 第一个panel已被删去
                    if (secondPanelEmpty) {
                        if (!contactPanelEmpty) {
                            slot = 2;
                        }
                    } else {
                        slot = 1;
                    }
                }
            } else if (panelCount == 2) { // 有两个panel
                // 此判断代表第一个panel已被删去
                if (firstPanelEmpty) {
                    // Two panels alternate on even and odd positions, pairing the same way as
                    // inflatePanelAt. Without the first panel, even is contact and odd is second;
                    // without the second, even is contact and odd is main; without the contact
                    // panel, even is main and odd is second. Example: first panel removed and item
                    // 5 give 5 % 2 = 1, slot 1.
                    if (pos2Panels == 0) {
                        slot = 2;
                    } else {
                        slot = 1;
                    }
                } else if (secondPanelEmpty) {
                    if (pos2Panels == 0) {
                        slot = 2;
                    } else {
                        slot = 0;
                    }
                } else {
                    if (contactPanelEmpty) {
                        if (pos2Panels == 0) {
                            slot = 0;
                        } else {
                            slot = 1;
                        }
                    }
                }
            } else if (panelCount == 3) { // 有三个panel
                // Three panels follow the pager order contact, main, second, the same as
                // inflatePanelByIndex.
                if (pos3Panels == 0) {
                    slot = 2;
                } else if (pos3Panels == 1) {
                    slot = 0;
                } else {
                    slot = 1;
                }
            }
        }
        return slot;
    }

    /**
     * Detaches the page view that instantiateItem returned; panelViews keeps the reference until
     * the next instantiateItem at that index overwrites it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * POSITION_NONE makes the pager treat every page as changed after notifyDataSetChanged. All
     * pages are then destroyed and rebuilt from the current stored items and flags instead of
     * being kept.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Builds one page. It refreshes the flags, picks the panel layout the position maps to, and
     * inflates a fresh copy into panelViews. It then creates an IconHolder for each stored item of
     * that panel, fills in icon, label, badge and state by item type, attaches touch handling, and
     * records the holders on the service. Once the panel is chosen, the position parameter is
     * reused as the panelViews index.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        // Both residues are computed up front because the one that applies depends on the
        // visible-panel count found below; position 8, for example, gives 0 for two panels and 2
        // for three.
        int pos2Panels = position % 2;
        int pos3Panels = position % 3;
        View view;
        int viewId;
        refreshPanelStates();
        int panelCount = getPanelCount();
        LayoutInflater inflater = LayoutInflater.from(service);
        // In edit mode the empty flags are ignored: the three-panel mapping is used, and
        // panelCount is forced to 3 so the resource-name choice in the loop follows the same
        // mapping. Example: position 5 gives 5 % 3 = 2, the second-panel layout with data id 1 at
        // index 2.
        if (editMode) {
            // 编辑模式下三个panel都显示
            viewId = inflatePanelByIndex(inflater, pos3Panels);
            ((ViewPager) container).addView(panelViews[pos3Panels]);
            // From here position is the panelViews index used for localPanelView and for the
            // returned view.
            position = pos3Panels;
            panelCount = 3;
        } else {
            // With nothing to show, a hint page is returned early, so no holders are built and
            // buttonViews and panelItems are left untouched.
            if (panelCount == 0) {
                // 空面板提示
                RelativeLayout mNullView = (RelativeLayout) View.inflate(service,
                        R.layout.easytouch_nullpanel_tip, null);

                // The hint text is colored through ThemeManager with the color_hint_title entry,
                // so it follows the active theme.
                TextView panelHint = (TextView) mNullView.findViewById(R.id.proceed_to_panel_setting);
                ThemeManager.getInstance();
                panelHint.setTextColor(ThemeManager.getThemeColor(service,
                        "values", "stylecolors", "color_hint_title",
                        R.color.color_hint_title));
                // Tapping the hint switches to edit mode so all three panels appear. If the
                // service has no holders under R.id.lay_main_custom yet, the handler rebuilds the
                // panels, installs a new adapter in edit mode, returns to the same pager item and
                // reads the list again. The list is then passed to updateLauncherItems with true.
                mNullView.findViewById(R.id.layout_2_panelsetting).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ThemeManager.getInstance();
                                // Sets the flag on the adapter the service holds at that moment,
                                // which is not necessarily the one that built this hint.
                                service.panelAdapter.editMode = true;
                                ArrayList<IconHolder> localPanelItems = service.panelItems
                                        .get(R.id.lay_main_custom);
                                if (localPanelItems == null) {
                                    service.setupPanels();
                                    int tmpCurrent = service.panelPager.getCurrentItem();
                                    // The new adapter's constructor reruns the one-time preference
                                    // checks, which it skips because their flags are already
                                    // stored. editMode has to be set before setAdapter so that the
                                    // first getCount and instantiateItem calls use the three-panel
                                    // mapping.
                                    service.panelAdapter = new MainPanelAdapter(service);
                                    service.panelAdapter.editMode = true;
                                    service.panelPager.setAdapter(service.panelAdapter);
                                    service.panelPager.setCurrentItem(tmpCurrent, false);
                                    localPanelItems = service.panelItems.get(R.id.lay_main_custom);
                                }
                                service.updateLauncherItems(localPanelItems, true);
                            }
                        });

                ((ViewPager) container).addView(mNullView);
                return mNullView;
            } else if (panelCount == 1) { // 只展现首个非null pannel
                viewId = inflateFirstPanel(inflater);
                ((ViewPager) container).addView(panelViews[0]);
                position = 0;
            } else if (panelCount == 2) {
                // Two panels: even positions use index 0 and odd ones index 1, and inflatePanelAt
                // picks the layouts from the flags.
                viewId = inflatePanelAt(inflater, pos2Panels);
                ((ViewPager) container).addView(panelViews[pos2Panels]);
                position = pos2Panels;
            } else if (panelCount == 3) {
                // Three panels: position % 3 picks contact, main or second at indexes 0, 1 and 2.
                viewId = inflatePanelByIndex(inflater, pos3Panels);
                ((ViewPager) container).addView(panelViews[pos3Panels]);
                position = pos3Panels;
            } else {
                viewId = 2;
            }
        }

        // The buttons are looked up in localPanelView, and viewId selects the stored item list, so
        // layout and data come from the same chosen panel.
        View localPanelView = panelViews[position];
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> panelItems = MainPanelLogic.getPanelItems(service, viewId);
        ArrayList<IconHolder> holders = new ArrayList<IconHolder>();

        int btnIndex = 0;
        Resources resources = service.getResources();
        String PackageName = service.getPackageName();
        ThemeManager themeMgr = ThemeManager.getInstance();
        // btnIndex is both the item's position in the list and the suffix of its button id in the
        // layout; item 3 of the main panel is bound to btn_main_panel_3.
        for (btnIndex = 0; btnIndex < panelItems.size(); btnIndex++) {
            ItemInfo item = panelItems.get(btnIndex);
            String resName = null;
            // The id prefix repeats the layout choice made above, so ids are looked up in the
            // layout that was actually inflated: contact, main or second panel buttons.
            if (panelCount == 1) { // 只有一个panel
                if (!firstPanelEmpty) { // 第一个panel没有被删去
                    resName = "btn_main_panel_";
                } else {
                    if (secondPanelEmpty) { // 第一和第二个panel同时被删去
                        if (contactPanelEmpty) { // 所有panel都被删去
                            resName = null;
                        } else { // 只剩下第三个panel
                            resName = "btn_contact_panel_";
                        }
                    } else { // 只剩下第二个panel
                        resName = "btn_second_panel_";
                    }
                }
            } else if (panelCount == 2) { // 有两个panel
                if (firstPanelEmpty) { // 第一个panel已被删去
                    if (position == 0) {
                        resName = "btn_contact_panel_";
                    } else {
                        resName = "btn_second_panel_";
                    }
                } else if (secondPanelEmpty) { // 第二个panel已被删去
                    if (position == 0) {
                        resName = "btn_contact_panel_";
                    } else {
                        resName = "btn_main_panel_";
                    }
                } else if (contactPanelEmpty) { // 第三个panel已被删去
                    if (position == 0) { // 在第一个panel位置
                        resName = "btn_main_panel_";
                    } else { // 在第二个panel位置
                        resName = "btn_second_panel_";
                    }
                }
            } else if (panelCount == 3) {
                if (position == 0) {
                    resName = "btn_contact_panel_";
                } else if (position == 1) {
                    resName = "btn_main_panel_";
                } else {
                    resName = "btn_second_panel_";
                }
            }

            // getIdentifier resolves the id by name at run time and returns 0 when no such id
            // exists. For example, the prefix btn_second_panel_ and index 4 give the id named
            // btn_second_panel_4 in this package.
            int resId = resources.getIdentifier(resName + btnIndex, "id", PackageName);

            // The holder ties the found button view to an action derived from the button index and
            // to the panel's data id. Its actionId is the key used later in buttonViews and
            // panelItems.
            IconHolder holder = IconHolder.createWithLayout(localPanelView, resId,
                    IconHolder.getActionCategory(btnIndex), IconHolder.getActionSubtype(btnIndex),
                    viewId);
            View holderView = holder.view;
            TextView timeView = (TextView) holder.view.findViewById(R.id.label_time);
            TextView labelView = (TextView) holder.view.findViewById(R.id.label);
            ImageView iconView = (ImageView) holder.view.findViewById(R.id.icon);
            final ImageView mdeleteView = (ImageView) holder.view.findViewById(R.id.btn_delete);
            // The badge and the weather views start hidden and the icon visible; only the matching
            // item types below turn them on or off again.
            ImageView mHongdianView = (ImageView) holder.view.findViewById(R.id.iv_hongdian);
            mHongdianView.setVisibility(View.GONE);

            // 天气
            iconView.setVisibility(View.VISIBLE);
            final LinearLayout rlWeather = (LinearLayout) holder.view.findViewById(R.id.rl_weather);
            final TextView degree = (TextView) holder.view.findViewById(R.id.label_degree);
            final ImageView weather = (ImageView) holder.view.findViewById(R.id.iv_weather);
            rlWeather.setVisibility(View.GONE);

            // The item's order field is its type and selects every branch below. It is copied here
            // because the type 100 path can reset item.order to 0, while this pass still renders
            // with the old type.
            final int itemType = item.order;
            String itemTitle = null;
            holderView.setLongClickable(true);

            // Only occupied slots get a delete control, and it is visible only in edit mode.
            // Outside edit mode the listener is cleared, so the hidden button has no handler.
            if (itemType != 0) {
                mdeleteView.setVisibility(editMode ? View.VISIBLE : View.GONE);
                if (editMode) {
                    // The delete button sits two levels inside the item's LinearLayout, so that
                    // grandparent is handed to service.onPanelItemClick. A failed cast or any
                    // other exception is logged instead of propagating.
                    mdeleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                LinearLayout derectLayout = (LinearLayout) view.getParent()
                                        .getParent();
                                if (derectLayout != null) {
                                    service.onPanelItemClick(derectLayout);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Logger.logException(TAG, e);
                            }
                        }
                    });
                } else {
                    mdeleteView.setOnClickListener(null);
                }
            }

            // Battery shows its level as the label; a level of 57 gives 57%.
            if (itemType == 14) {
                QuickActions qa = QuickActions.getInstance();
                itemTitle = qa.batteryLevel + "%";
            } else if (itemType == 3) {
                // The current time in 24-hour HH:mm form, such as 09:05, goes into the separate
                // time label rather than the main label.
                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                String curDate = format.format(new Date());
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(curDate);
                itemTitle = ItemInfo.getTitle(service, itemType);
                // The themed time color is used for user themes, for themes whose version is above
                // 11, and when the active theme package is this app itself; all other themes get
                // plain white.
                if (ThemeManager.isUserTheme(ThemeManager.getCurrentThemePackage(service))
                        || ThemeManager.readThemeVersion(ThemeManager.getCurrentThemePackage(service)) > 11
                        || service.getPackageName()
                        .equals(ThemeManager.getCurrentThemePackage(service))) {
                    timeView.setTextColor(ThemeManager.getThemeColor(service,
                            "values", "stylecolors",
                            "color_notify_time_color", R.color.color_notify_time_color));
                } else {
                    timeView.setTextColor(service.getResources().getColor(R.color.white));
                }

                // Red dot rule: any entry in EasyTouchService.messageList shows the dot. Otherwise
                // an unread count of -1 or an out-of-focus state hides it, and in every remaining
                // case it is shown.
                int cout = NotificationHelper.getUnreadCount(service.getApplicationContext());
                boolean outfocus = NotificationHelper.isOutOfFocus(service.getApplicationContext());
                if (EasyTouchService.messageList != null
                        && EasyTouchService.messageList.size() > 0) {
                    mHongdianView.setVisibility(View.VISIBLE);
                    mHongdianView.setImageResource(R.drawable.redpoint2);
                } else if (cout == -1 || outfocus) {
                    mHongdianView.setVisibility(View.GONE);
                } else {
                    mHongdianView.setVisibility(View.VISIBLE);
                    mHongdianView.setImageResource(R.drawable.redpoint2);
                }
            } else if (itemType == 16) { // 主题面板
                ThemeManager.getInstance();
                // The theme button gets a red dot only when a new theme exists and a network is
                // available; if either is missing the dot is hidden.
                if (ThemeManager.isNewThemeExist(service) && NetworkUtils.isNetworkAvailable(service)) {
                    mHongdianView.setVisibility(View.VISIBLE);
                    mHongdianView.setImageResource(R.drawable.redpoint2);
                } else {
                    mHongdianView.setVisibility(View.GONE);
                }
            } else if (itemType == 100) {
                itemTitle = ItemInfo.getTitle(service, itemType);
                String className = null;
                final PackageManager pm = service.getApplicationContext().getPackageManager();
                MainPanelLogic.getInstance();
                // An app slot's stored string, keyed viewId_btnIndex such as 0_5, is split on
                // _easytouch_. Three or more parts give package, activity class and the class name
                // passed to the icon cache. A single part sets only the package, and exactly two
                // parts are ignored.
                String appinfo = MainPanelLogic.loadPanelAppInfo(service,
                        viewId + "_" + btnIndex);
                if (appinfo != null && appinfo != "") {
                    String[] info = appinfo.split("_easytouch_");
                    if (info != null && info.length >= 3) {
                        item.name = info[0];
                        item.label = info[1];
                        className = info[2];
                    } else if (info != null && info.length == 1) {
                        item.name = info[0];
                    }
                }

                // Without a package the slot is cleared and saved as empty under viewId_type.
                // While EasyTouchService.isRestoringPanels() is true, the item is left unchanged.
                if (item.name == null || item.name == "") {
                    if (!EasyTouchService.isRestoringPanels()) {
                        item.name = "";
                        item.label = "";
                        item.order = 0;
                        MainPanelLogic.getInstance();
                        MainPanelLogic.savePanelShortcut(
                                service,
                                viewId + "_"
                                        + item.type, "", "");
                        MainPanelLogic.getInstance().savePanelItem(
                                viewId,
                                item);
                    }
                } else {
                    ActivityInfo activity;
                    try {
                        // getActivityInfo throws NameNotFoundException when the stored component
                        // is not installed, which sends control to the cleanup below. On success
                        // the icon is sized to 48dp square and the label is read from the
                        // activity.
                        activity = pm.getActivityInfo(new ComponentName(item.name, item.label), 0);
                        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
                        lp.height = ThemeManager.dpToPx(service, 48.0f);
                        lp.width = ThemeManager.dpToPx(service, 48.0f);
                        iconView.setLayoutParams(lp);
                        // Icon loading has its own try, so a failure there is only logged and the
                        // title is still taken from the activity label.
                        try {
                            ThemeManager mTMgr = ThemeManager.getInstance();
                            new StringBuilder().append(new Integer(viewId).toString())
                                    .append(new Integer(item.type).toString());
                            Bitmap bitmap = mTMgr.getAppIconCached(service,
                                    item.name, item.label, className,
                                    0);
                            iconView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                        itemTitle = activity.loadLabel(pm).toString();
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // A missing app clears the slot the same way as the no-package case, and
                        // also asks ThemeManager to evict the cached icon keyed by package plus
                        // class. During a panel restore the slot is left intact, but the exception
                        // is still logged.
                        if (!EasyTouchService.isRestoringPanels()) {
                            item.order = 0;
                            ThemeManager mTMgr = ThemeManager.getInstance();
                            mTMgr.evictCacheLater(
                                    item.name
                                            + item.label,
                                    viewId + "" + item.type,
                                    0);
                            item.name = "";
                            item.label = "";
                            MainPanelLogic.getInstance();
                            MainPanelLogic.savePanelShortcut(
                                    service,
                                    viewId + "_"
                                            + item.type, "", "");
                            MainPanelLogic.getInstance().savePanelItem(
                                    viewId,
                                    item);
                        }
                        Logger.logException(TAG, e);
                    }
                }
            } else if (itemType == 200) { // 自定义联系人
                QuickActions.getInstance();
                // A contact slot's stored value, keyed viewId_btnIndex, has the form id_etcontact_
                // followed by the display name; 42_etcontact_ plus a name gives contact 42 with
                // that name as title.
                String mainPanelItem = QuickActions.getMainPanelItem(viewId + "_" + btnIndex);
                // An empty value, a negative id or an empty name resets the slot. Its main_panel_
                // preference becomes 0 and saveContactPanelItem stores id -1 with an empty name.
                // For an empty value the title stays null, so the button shows no text.
                if(TextUtils.isEmpty(mainPanelItem)){
                    PrefUtils.putInt("main_panel_" + viewId + "_" + item.type, 0);
                    QuickActions.getInstance();
                    QuickActions.saveContactPanelItem(viewId, item.type,-1,"", 0);
                }else{
                	String[] split = mainPanelItem.split("_etcontact_");
                	Integer contactId = Integer.valueOf(split[0]);
                	itemTitle = split[1];
                	if ((contactId < 0) || TextUtils.isEmpty(itemTitle)) {
                        PrefUtils.putInt("main_panel_" + viewId + "_" + item.type, 0);
                        QuickActions.getInstance();
                        QuickActions.saveContactPanelItem(viewId, item.type,-1,"", 0);
                    } else {
                        // The photo is requested through ContactImageLoader from the contact's
                        // content URI, which is the Contacts CONTENT_URI with the id appended as
                        // its last segment.
                        ContactImageLoader.getInstance(
                                service.getApplicationContext()).loadImage(ContentUris.
                                withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                                        contactId).toString(), iconView,
                                contactId);
                    }
                }
            } else if (itemType == 19) {
                new StringBuilder("instantiateItem MainPanelBean.TYPE_WEATHER refresh! mCurCity=")
                        .append(currentCity);
                // Weather swaps the icon for the weather layout and starts with the last known
                // city as its label.
                rlWeather.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                itemTitle = currentCity;

                // The location code is read once here and captured by both the callback and the
                // loader thread.
                final String locationCode = WeatherLogic.getLocationNameCode();
                final WeatherManager.WeatherCallback listener = new WeatherManager.WeatherCallback() {

                    @Override
                    public void onResponse(final WeatherInfo weatherInfo) {
                        // Only a response with status 200 is displayed. Anything else, including a
                        // null response, calls refreshWeather for the same location with null as
                        // the callback.
                        if (weatherInfo != null && weatherInfo.status.equals("200")) {
                            new StringBuilder("instantiateItem onResponse weather.getCode() =")
                                    .append(weatherInfo.code);
                            // The icon URL is the response's icon base, then its code, then .png;
                            // base .../ and code 7 give .../7.png. It is loaded through the shared
                            // image loader with the weather options.
                            String imageUri = weatherInfo.iconUrl + weatherInfo.code + ".png";
                            ImageLoaderHelper
                                    .getInstance(service)
                                    .displayImage(imageUri, weather, displayOptions, null);

                            // Unit preference 1 converts Celsius to Fahrenheit and truncates
                            // toward zero: 25 becomes 25 × 1.8 + 32 = 77°F, and -3.5 becomes 25.7,
                            // shown as 25°F. Any other value shows the raw string followed by °C.
                            if (PrefUtils.getInt("weather_temp_unit", 0) == 1) {
                                degree.setText(((int) (Float.valueOf(weatherInfo.temperature) * 1.8F + 32.0F))
                                        + "°F");
                            } else {
                                degree.setText(weatherInfo.temperature + "°C");
                            }

                            WeatherLogic.currentTempUnit = PrefUtils.getInt(
                                    "weather_temp_unit", 0);
                            new StringBuilder("instantiateItem WeatherUtils.getTempUnit() = ")
                                    .append(PrefUtils.getInt("weather_temp_unit", 0));

                            // The city label and the shared currentCity field are updated in a
                            // Runnable posted to the service handler, so they run on that
                            // handler's thread rather than on the thread that delivered the
                            // response.
                            service.handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    currentCity = weatherInfo.location.city;
                                    labelView.setText(currentCity);
                                    new StringBuilder("instantiateItem MainPanelBean.TYPE_WEATHER mCurCity=")
                                            .append(currentCity);
                                }
                            });
                        } else {
                            WeatherManager.getInstance(
                                    service.getApplicationContext()).refreshWeather(
                                    locationCode, null);
                        }
                    }

                    // Errors change nothing on screen: the label keeps the last city, and the
                    // degree view keeps its previous text.
                    @Override
                    public void onErrorResponse(VolleyError error, WeatherInfo weatherInfo) {
                        if (weatherInfo != null) {
                            new StringBuilder("instantiateItem onErrorResponse weather.getCode() =")
                                    .append(weatherInfo.code);
                        }
                    }
                };

                new StringBuilder("instantiateItem LocationLogic.isNeedAutoRefresh() =")
                        .append(WeatherLogic.isWeatherStale());
                new StringBuilder("instantiateItem EasyTouchService.isFreshWeather =")
                        .append(EasyTouchService.isDefaultPanelShown);
                // Stale weather is fetched on a new thread with false as the last argument;
                // otherwise loadWeather is called directly on this thread with true.
                if (WeatherLogic.isWeatherStale()) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WeatherManager.getInstance(
                                    service.getApplicationContext()).loadWeather(
                                    locationCode, listener, false);
                        }
                    }).start();
                } else {
                    WeatherManager.getInstance(
                            service.getApplicationContext()).loadWeather(
                            locationCode, listener, true);
                }
            } else {
                // Every other type takes its default title from ItemInfo.getTitle, and many cases
                // of the switch below overwrite it.
                itemTitle = ItemInfo.getTitle(service, itemType);
            }

            // The label uses the themed selector_color_icon state list, so its color follows the
            // view's pressed or selected state.
            labelView.setText(itemTitle);
            labelView.setTextColor(ThemeManager.getColorStateList(service,
                    "color", "selector_color_icon", "values", "colors",
                    "stylecolors"));

            // Default background: none while the custom panel is active and the ripple otherwise.
            // Several cases in the switch below override this.
            if (service.isCustomPanelActive()) {
                holder.view.setBackgroundDrawable(null);
            } else {
                holder.view.setBackgroundDrawable(service.getResources().getDrawable(
                        R.drawable.ripple_rectangle));
            }

            // The switch sets the icon and, for some types, also the label, background and
            // selected state. Toggle types drawn with setImageDrawableByState use the
            // selector_color_icon_switch list and setSelected, so their look reflects whether the
            // setting is on.
            switch (itemType) {
                // An empty slot inverts the default background and shows the favor placeholder
                // only in edit mode, so outside editing the slot shows no icon.
                case 0:
                    iconView.setBackgroundDrawable(null);
                    if (service.isCustomPanelActive()) {
                        holder.view.setBackgroundDrawable(service.getResources()
                                .getDrawable(R.drawable.ripple_rectangle));
                    } else {
                        holder.view.setBackgroundDrawable(null);
                    }
                    if (editMode) {
                        themeMgr.setImageViewDrawableMode(iconView,
                                service, "drawable", "selector_ic_favor_null",
                                1);
                    } else {
                        iconView.setImageDrawable(null);
                    }
                    break;
                case 1:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_star", 1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 2:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_power_down",
                            1);
                    break;
                case 3:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_notification",
                            1);
                    break;
                case 4:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_mobilephone",
                            1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 5:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_camera",
                            1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 6:
                	themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_back_key", 1);
                    break;
                case 7:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_home", 1);
                    break;
                case 8:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_clean_memory",
                            1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 9:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_toolbox", 1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 10:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_phone", 1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 11:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_rootbox", 1);
                    holder.view.setBackgroundDrawable(null);
                    break;
                case 12:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_recent_task",
                            1);
                    break;
                case 13:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_apps", 1);
                    break;
                case 14:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_battery", 1);
                    break;
                case 15: {
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable",
                            "selector_ic_main_program", 1);
                    labelView.setText(R.string.str_main_program);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                }
                case 16: {
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_themepanel",
                            1);
                    labelView.setText(R.string.theme);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                }
                case 17:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_screenshot",
                            1);
                    break;
                case 18:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_power", 1);
                    break;
                case 19:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_weather", 1);
                    break;
                case 20:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service, "drawable", "selector_ic_systemtask",
                            1);
                    break;
                case 21:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_news", 1);
                    break;
                // Shortcut slot: the record under viewId_btnIndex has the form
                // data_easytouch_label. The label is shown, and the icon is fetched with
                // viewId_btnIndex as its cache key and mode 3. An empty record keeps the default
                // title.
                case 101: {
                    MainPanelLogic.getInstance();
                    String shortcutInfo = MainPanelLogic.loadPanelIntentName(viewId + "_" + btnIndex);
                    if (!TextUtils.isEmpty(shortcutInfo)) {
                        String[] info = shortcutInfo.split("_easytouch_");
                        String shortcutData = info[0];
                        String shortcutLabel = info[1];
                        labelView.setText(shortcutLabel);
                        labelView.setTextColor(ThemeManager.getColorStateList(
                                service.getApplicationContext(), "color",
                                "selector_color_icon", "values", "colors",
                                "stylecolors"));
                        ThemeManager mTMgr = ThemeManager.getInstance();
                        String iconKey = viewId + "_" + btnIndex;
                        new StringBuilder().append(new Integer(viewId).toString())
                                .append(new Integer(item.type).toString());
                        iconView.setImageBitmap(mTMgr.getAppIconCached(service,
                                shortcutData, shortcutLabel, iconKey, 3));
                    }
                    break;
                }
                case 401:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_contacts", 1);
                    labelView.setText(R.string.str_telephone_contacts);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 402:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_dial", 1);
                    labelView.setText(R.string.str_telephone_dial);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 403:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_sms", 1);
                    labelView.setText(R.string.str_telephone_sms);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 404:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_calls", 1);
                    labelView.setText(R.string.str_telephone_calls);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 501:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_album", 1);
                    labelView.setText(R.string.str_camera_album);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 502:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_video", 1);
                    labelView.setText(R.string.str_camera_video);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 503:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_selfile", 1);
                    labelView.setText(R.string.str_camera_selfie);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 504:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_camera", 1);
                    labelView.setText(R.string.str_camera_photograph);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 901:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_alarmclock", 1);
                    labelView.setText(R.string.str_toolbox_alarmclock);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 902:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_flashlight");
                    labelView.setText(R.string.str_toolbox_flashlight);
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    service.getApplicationContext();
                    // Flashlight is shown selected when the flash is on, or when the screen-light
                    // activity is on top on a device without the flash feature.
                    if (settingsManager.isFlashOn()
                            || (service.isScreenLightActivityTop() && !DeviceSettings
                            .hasFlashFeature(service
                                    .getApplicationContext()))) {
                        holderView.setSelected(true);
                    } else {
                        holderView.setSelected(false);
                    }
                    break;
                case 903:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_calendar", 1);
                    labelView.setText(R.string.str_toolbox_calendar);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 904:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_calculator", 1);
                    labelView.setText(R.string.str_toolbox_calculator);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                // Brightness, volume, ringer and the volume up and down buttons are always marked
                // selected, so they keep their selected look instead of showing an on/off state.
                case 1001:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service.getApplicationContext(), "drawable",
                            "selector_ic_screen_lightness", 1);
                    labelView.setText(R.string.screen_lightness);
                    holderView.setSelected(true);
                    holderView.setLongClickable(true);
                    holderView.setBackgroundDrawable(null);
                    break;
                case 1002:
                    themeMgr.setImageViewDrawableMode(iconView,
                            service.getApplicationContext(), "drawable",
                            "selector_ic_volume_up", 1);
                    labelView.setText(R.string.volume);
                    holderView.setSelected(true);
                    holderView.setLongClickable(true);
                    holderView.setBackgroundDrawable(null);
                    break;
                case 1003:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_auto_orientation");
                    labelView.setText(R.string.auto_orientation);
                    holderView.setSelected(DeviceSettings
                            .isAutoRotateEnabled(service.getApplicationContext()));
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1004:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_bluetooth");
                    labelView.setText(R.string.blue_tooth);
                    holderView.setLongClickable(true);
                    service.getApplicationContext();
                    holderView.setSelected(DeviceSettings
                            .isBluetoothEnabled());
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1005: {
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_mobile_network");
                    labelView.setText(R.string.moblie_network);
                    holderView.setLongClickable(true);
                    holderView.setSelected(DeviceSettings
                            .isMobileDataEnabled(service
                                    .getApplicationContext()));
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                }
                case 1006:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_wifi");
                    holderView.setLongClickable(true);
                    // With Wi-Fi on, the label shows the current SSID from DeviceSettings; with it
                    // off, the plain Wi-Fi string is shown.
                    boolean isOpen = DeviceSettings
                            .isWifiEnabled2(service
                                    .getApplicationContext());
                    holderView.setSelected(isOpen);
                    if (isOpen) {
                        labelView.setText(DeviceSettings
                                .getWifiSsid(service.getApplicationContext()));
                    } else {
                        labelView.setText(R.string.wifi);
                    }
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1007:
                    // GPS uses the selector_ic_gps_h icon set when root is available and
                    // selector_ic_gps otherwise.
                    if (DeviceSettings.isRootAvailable()) {
                        themeMgr.setImageDrawableByState(iconView, service
                                .getApplicationContext(), "drawable",
                                "selector_ic_gps_h");
                    } else {
                        themeMgr.setImageDrawableByState(iconView, service
                                .getApplicationContext(), "drawable",
                                "selector_ic_gps");
                    }
                    labelView.setText(R.string.gps);
                    holderView.setSelected(DeviceSettings
                            .isGpsEnabled(service
                                    .getApplicationContext()));
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1008:
                    // Ringer mode picks icon and label among silent, vibrate and normal; any other
                    // value leaves both as they were set earlier.
                    switch (DeviceSettings.getRingerMode2(service
                            .getApplicationContext())) {
                        case AudioManager.RINGER_MODE_SILENT:
                            themeMgr.setImageViewDrawableMode(iconView,
                                    service.getApplicationContext(),
                                    "drawable", "selector_ic_ringer_silent",
                                    1);
                            labelView.setText(R.string.silent);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            themeMgr.setImageViewDrawableMode(iconView,
                                    service.getApplicationContext(),
                                    "drawable",
                                    "selector_ic_ringer_vibration", 1);
                            labelView.setText(R.string.vibration);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            themeMgr.setImageViewDrawableMode(iconView,
                                    service.getApplicationContext(),
                                    "drawable", "selector_ic_ringer_normal",
                                    1);
                            labelView.setText(R.string.normal);
                            break;
                    }
                    holderView.setLongClickable(true);
                    holderView.setSelected(true);
                    break;
                case 1009:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_airplane");
                    labelView.setText(R.string.airplane_mode);
                    holderView.setSelected(DeviceSettings
                            .isAirplaneModeOn(service
                                    .getApplicationContext()));
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1010:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_screen_light");
                    labelView.setText(R.string.screen_light);
                    holderView.setSelected(service
                            .isScreenLightActivityTop());
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1011:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_sync");
                    service.getApplicationContext();
                    boolean selected = DeviceSettings
                            .isMasterSyncEnabled();
                    labelView.setText(R.string.auto_sync);
                    holderView.setLongClickable(true);
                    holderView.setSelected(selected);
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1012:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_volume_add");
                    labelView.setText(R.string.volume_add);
                    holderView.setLongClickable(true);
                    holderView.setSelected(true);
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1013:
                    themeMgr.setImageDrawableByState(iconView, service
                            .getApplicationContext(), "drawable",
                            "selector_ic_volume_minus");
                    labelView.setText(R.string.volume_minus);
                    holderView.setLongClickable(true);
                    holderView.setSelected(true);
                    labelView.setTextColor(ThemeManager.getSelectedColorStateList(service
                                    .getApplicationContext(), "color",
                            "selector_color_icon_switch", "values",
                            "stylecolors", "colors"));
                    break;
                case 1101:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_power", 1);
                    labelView.setText(R.string.str_root_power);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 1102:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_back_key", 1);
                    labelView.setText(R.string.str_root_back);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 1103:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_menu", 1);
                    labelView.setText(R.string.str_root_menu);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                case 1104:
                    themeMgr.setImageViewDrawableMode(iconView, service,
                            "drawable", "selector_ic_screenshot", 1);
                    labelView.setText(R.string.str_root_screenshot);
                    labelView.setTextColor(ThemeManager.getColorStateList(
                            service.getApplicationContext(), "color",
                            "selector_color_icon", "values", "colors",
                            "stylecolors"));
                    break;
                default:
                    break;
            }

            // Final copies let the touch handlers capture this iteration's view and type.
            final View iconView2 = holderView;
            final int itemType2 = itemType;
            // Each holder gets its own GestureDetector, which splits a touch into down, tap-up and
            // long-press callbacks, and its own longPressHandled flag.
            holderView.setOnTouchListener(new View.OnTouchListener() {
                boolean longPressHandled = false;
                GestureDetector gestureDetector = new GestureDetector(service,
                        new GestureDetector.SimpleOnGestureListener() {
                            // A tap goes to service.onClick as soon as the finger lifts, without
                            // waiting for double-tap confirmation; onSingleTapConfirmed does
                            // nothing.
                            @Override
                            public boolean onSingleTapUp(MotionEvent e) {
                                service.onClick(iconView2);
                                return false;
                            }

                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                return false;
                            }

                            // Long press on type 7, the home-icon button, acts only when the
                            // custom panel is not active: it opens recents, vibrates if enabled,
                            // reports a homelong event and hides the panel. If runRecents throws,
                            // resetRefresh runs, the error is logged, and the remaining steps
                            // still run. Other types go to service.onLongClick.
                            @Override
                            public void onLongPress(MotionEvent e) {
                                super.onLongPress(e);
                                if (longPressHandled) {
                                    return;
                                }
                                if (itemType2 == 7) {
                                    boolean isShowing;
                                    boolean isCustomPanelActive = true;
                                    isShowing = isCustomPanelActive != service
                                            .isCustomPanelActive();
                                    if (isShowing) {
                                        try {
                                            QuickActions.getInstance();
                                            service.getApplicationContext();
                                            QuickActions.runRecents();
                                        } catch (Exception e6) {
                                            e6.printStackTrace();
                                            service.resetRefresh();
                                            Logger.logException(TAG, e6);
                                        }
                                        HapticFeedbackHelper
                                                .vibrateIfEnabled(service
                                                        .getApplicationContext());
                                        HashMap<String, String> map = new HashMap<String, String>();
                                        map.put("type", "homelong");
                                        MobclickAgent.onEvent(
                                                service.getApplicationContext(),
                                                "mainpanel_click", map);
                                        // On API 21 and newer the background is removed at once,
                                        // and the ripple drawable is put back 500 ms later through
                                        // the service handler.
                                        if (Build.VERSION.SDK_INT >= 21) {
                                            // Android 5.0及以上先去掉背景，500ms后恢复ripple背景
                                            iconView2.setBackgroundDrawable(null);
                                            iconView2.invalidate();

                                            service.handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    iconView2.setBackgroundDrawable(service.getResources()
                                                            .getDrawable(R.drawable.ripple_rectangle));
                                                }
                                            }, 500);
                                        }
                                        service.hidePanel(true);
                                    }
                                } else {
                                    service.onLongClick(iconView2);
                                }
                            }

                            // Every touch-down removes any pending handler message 13 and queues
                            // it again 30000 ms later, so that delay restarts with each touch.
                            @Override
                            public boolean onDown(MotionEvent e) {
                                service.handler
                                        .removeMessages(13);
                                service.handler
                                        .sendEmptyMessageDelayed(
                                                13,
                                                30000L);
                                // Touch-down feedback: type 7 always calls vibrateIfEnabled, and
                                // so does type 6, except on two specific device models. On those
                                // models it vibrates only when haptic feedback is off or the app's
                                // accessibility service is not running.
                                if (itemType2 == 7) {
                                    HapticFeedbackHelper.vibrateIfEnabled(service
                                            .getApplicationContext());
                                } else if (itemType2 == 6) {
                                    if (Build.MODEL.equals("Lenovo S810t")
                                            || Build.MODEL.startsWith("vivo X3S")) {
                                        if (!HapticFeedbackHelper
                                                .isHapticFeedbackEnabled(service)
                                                || !BackKeyLogic
                                                .isAccessibilityServiceOn(
                                                        service,
                                                        service.getPackageName(),
                                                        EasyTouchAccessibilityService.class
                                                                .getName())) {
                                            HapticFeedbackHelper.vibrateIfEnabled(service
                                                    .getApplicationContext());
                                        }
                                    } else {
                                        HapticFeedbackHelper.vibrateIfEnabled(service
                                                .getApplicationContext());
                                    }
                                }
                                return super.onDown(e);
                            }
                        });

                // Every event goes to the detector; a null event, or an exception from the
                // detector, returns true and so consumes the event.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event != null) {
                        try {
                            return gestureDetector.onTouchEvent(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logException(TAG, e);
                        }
                    }
                    return true;
                }
            });
            holderView.setTag(item);
            holders.add(holder);
        }

        // The remove before put clears any entry for the same actionId, and then this page's
        // holder is stored.
        for (IconHolder holder : holders) {
            service.buttonViews.remove(Integer.valueOf(holder.actionId));
            service.buttonViews.put(holder.actionId, holder);
        }

        // The first time, the service's holder list under R.id.lay_main_custom is created from
        // this page's holders. Later pages replace entries with a matching actionId, moving the
        // new holder to the end, or append new ones. Each removal inside the loop is followed at
        // once by break, so iteration never continues over the changed list.
        ArrayList<IconHolder> localPanelItems = service.panelItems.get(R.id.lay_main_custom);
        if (localPanelItems == null) {
            service.panelItems.put(R.id.lay_main_custom, holders);
        } else {
            for (IconHolder holder : holders) {
                boolean preloaded = false;
                for (IconHolder item : localPanelItems) {
                    if (holder.actionId == item.actionId) {
                        localPanelItems.remove(item);
                        localPanelItems.add(holder);
                        preloaded = true;
                        break;
                    }
                }
                if (!preloaded) {
                    localPanelItems.add(holder);
                }
            }
        }

        // The views in panelViews were just replaced, so the top bars are found and wired again on
        // the new layouts.
        setupTopBars(service);
        // The returned view is the one added to the container, and isViewFromObject matches
        // against it by identity.
        view = panelViews[position];
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Outside edit mode, zero or one visible panel gives a single position, so the pager cannot
     * scroll. Otherwise 800 positions leave room to wrap. Edit mode always reports 800 because all
     * three panels are shown.
     */
    @Override
    public int getCount() {
        int maxCount;
        if (editMode) {
            maxCount = panelCount * 2;
        } else {
            refreshPanelStates();
            maxCount = panelCount * 2;
            if (getPanelCount() <= 1) {
                maxCount = 1;
            }
        }
        return maxCount;
    }

    // 判断第一个panel，第二个panel和第三个panel（联系人panel）是否为空
    public final void refreshPanelStates() {
        // Reads the stored items of data panels 0, 1 and 2 fresh on every call and recomputes the
        // three flags. Each getPanelCount call in this class follows a call to this method.
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> panel0 = MainPanelLogic.getPanelItems(service, 0);
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> panel1 = MainPanelLogic.getPanelItems(service, 1);
        MainPanelLogic.getInstance();
        ArrayList<ItemInfo> contactPanel = MainPanelLogic
                .getPanelItems(service, 2);

        firstPanelEmpty = isPanelEmpty(panel0);
        secondPanelEmpty = isPanelEmpty(panel1);
        contactPanelEmpty = isPanelEmpty(contactPanel);
    }

    /**
     * Counts visible panels from the flags, starting at 3 and dropping one for each empty panel.
     * Example: first and contact empty give 3, then 2, then 1. The flags must be refreshed before
     * calling.
     */
    public final int getPanelCount() {
        int count = 3;
        if (firstPanelEmpty) {
            count = 2;
        }
        if (secondPanelEmpty) {
            count = count - 1;
        }
        if (contactPanelEmpty) {
            count = count - 1;
        }
        return count;
    }

    /**
     * One-panel case: picks the first non-empty panel in the order main, second, contact, inflates
     * its layout into index 0 and returns its data id. A null inflater returns the id without
     * inflating, and with all three empty it returns 0 and leaves panelViews unchanged.
     */
    public final int inflateFirstPanel(LayoutInflater inflater) {
        int mViewId = 0;
        if (!firstPanelEmpty) { // 第一个panel未被删去
            mViewId = 0;
            if (inflater != null) {
                panelViews[0] = inflater.inflate(R.layout.layout_fragment_panel_main, null);
            }
        } else { // 第一个panel被删去
            if (!secondPanelEmpty) { // 第二个panel未被删去
                mViewId = 1;
                if (inflater != null) {
                    panelViews[0] = inflater.inflate(
                            R.layout.layout_fragment_panel_second, null);
                }
            } else {
                if (!contactPanelEmpty) { // 只剩下第三个panel
                    mViewId = 2;
                    if (inflater != null) {
                        panelViews[0] = inflater.inflate(
                                R.layout.layout_fragment_panel_contact, null);
                    }
                }
            }
        }
        return mViewId;
    }

    /**
     * Two-panel case: position 0 or 1 is the panelViews index. The missing panel, tested in the
     * order first, second, contact, decides the pair; with the second panel removed, 0 gives
     * contact (id 2) and 1 gives main (id 0). If no flag is set, it returns 0 without inflating.
     */
    public final int inflatePanelAt(LayoutInflater inflater, int position) {
        int viewId = 0;
        if (firstPanelEmpty) { // 第一个panel被删去
            if (position == 0) {
                viewId = 2;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(
                            R.layout.layout_fragment_panel_contact, null);
                }
            } else {
                viewId = 1;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(
                            R.layout.layout_fragment_panel_second, null);
                }
            }
        } else if (secondPanelEmpty) { // 第二个panel被删去
            if (position == 0) {
                viewId = 2;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(
                            R.layout.layout_fragment_panel_contact, null);
                }
            } else {
                viewId = 0;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(R.layout.layout_fragment_panel_main,
                            null);
                }
            }
        } else if (contactPanelEmpty) { // 第三个panel被删去
            if (position == 0) {
                viewId = 0;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(R.layout.layout_fragment_panel_main,
                            null);
                }
            } else {
                viewId = 1;
                if (inflater != null) {
                    panelViews[position] = inflater.inflate(
                            R.layout.layout_fragment_panel_second, null);
                }
            }
        }
        return viewId;
    }

    // 当三个panel全在时
    public final int inflatePanelByIndex(LayoutInflater inflater, int position) {
        // Fixed three-panel mapping, also used in edit mode: index 0 is contact (id 2), 1 is main
        // (id 0), and any other index is second (id 1). The starting value 1 is replaced in every
        // branch.
        int viewId = 1;
        if (position == 0) {
            viewId = 2;
            if (inflater != null) {
                panelViews[position] = inflater.inflate(R.layout.layout_fragment_panel_contact,
                        null);
            }
        } else if (position == 1) {
            viewId = 0;
            if (inflater != null) {
                panelViews[position] = inflater.inflate(R.layout.layout_fragment_panel_main,
                        null);
            }
        } else {
            viewId = 1;
            if (inflater != null) {
                panelViews[position] = inflater.inflate(R.layout.layout_fragment_panel_second,
                        null);
            }
        }
        return viewId;
    }

    /**
     * Once a bitmap arrives, removes the backgrounds of the image view and of its parent so only
     * the loaded image shows. With a null bitmap nothing changes before the superclass call. The
     * view must be an ImageView whose parent is a ViewGroup.
     */
    private final static class ImageLoadListener extends SimpleImageLoadingListener {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                ViewGroup parent = (ViewGroup) imageView.getParent();
                parent.setBackgroundDrawable(null);
                imageView.setBackgroundDrawable(null);
            }

            super.onLoadingComplete(imageUri, view, loadedImage);
        }
    }
}
