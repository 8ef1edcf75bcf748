/*
 * Builds a full-screen overlay window that holds a centered, paged panel of shortcut tiles, and
 * shows, refreshes and hides it. The constructor inflates the window once, adds it to the
 * WindowManager while it is GONE, and wires the pager to a GuidePanelAdapter that owns the tiles.
 * show() recenters the panel, makes the window visible and refreshes each tile on the first page
 * from current device state. hide() only sets the window to GONE, so the same attached window is
 * reused on the next show(). A Handler lets other code show or hide single tiles by sending
 * messages that carry an IconHolder.
 */
package com.allerex.quicktouch.inland.guide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions.QuickActions;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.adapter.GuidePanelAdapter;
import com.allerex.quicktouch.inland.bean.IconHolder;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.allerex.quicktouch.inland.sui.ViewPager;
import com.allerex.quicktouch.inland.ui.WindowView;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GuidePanelController implements View.OnClickListener, View.OnLongClickListener {
	/**
	 * Set once in the static block to the simple class name.
	 */
	public static final String TAG;

    /**
     * Both arrays are allocated as 3x3 in the constructor, so every entry starts as null.
     */
    Animation[][] showAnimations;
    Animation[][] hideAnimations;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that builds this controller, and that thread must have one. Message what 1 makes the tile's
     * layout visible, what 2 sets it GONE, and any other value is ignored. obj must be an
     * IconHolder whose layoutId exists inside panelView. The handler reads panelView when the
     * message is handled, so messages must not arrive before the constructor has finished.
     */
    public Handler uiHandler;
	private Context context;
    /**
     * show() sets this to R.id.lay_guidepanel, and the window click handler checks it before it
     * leaves edit mode. Until the first show() it is 0, so any tap on the window simply hides it.
     */
    private int activeViewId;
    public WindowManager windowManager;
    /**
     * Root of the overlay. It is added to the WindowManager once, in the constructor, and
     * afterwards only its visibility changes.
     */
    public WindowView guideWindow;
    /**
     * The show() method casts its layout params to AbsoluteLayout.LayoutParams, so its parent in
     * layout_guidepanel must be an AbsoluteLayout.
     */
    public View panelView;
    private ThemeManager resourceHelper;
    public DeviceSettings settings;
    public ViewPager pager;
    public GuidePanelAdapter adapter;
    /**
     * Reset to 0 on every show().
     */
    public int currentPage;

	static{
		TAG = GuidePanelController.class.getSimpleName();
	}
	
	/**
	 * Each instance adds its own window to the WindowManager, so creating two controllers puts two
	 * overlays on screen. panelView must be looked up before the pager and the adapter, because
	 * both are taken from it or built with it.
	 */
	public GuidePanelController(Context context) {
        super();
        this.showAnimations = new Animation[3][3];
        this.hideAnimations = new Animation[3][3];
        this.uiHandler = new Handler() {
            @Override
            public final void handleMessage(final Message message) {
                switch (message.what) {
                    default: {
                        break;
                    }
                    case 2: {
                        final IconHolder iconHolder = (IconHolder)message.obj;
                        GuidePanelController.this.panelView.findViewById(iconHolder.layoutId).setVisibility(View.GONE);
                        break;
                    }
                    case 1: {
                        final IconHolder iconHolder2 = (IconHolder)message.obj;
                        GuidePanelController.this.panelView.findViewById(iconHolder2.layoutId).setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        };
        this.context = context;
        // "window" is the value of Context.WINDOW_SERVICE.
        this.windowManager = (WindowManager)this.context.getSystemService("window");
        this.settings = DeviceSettings.getInstance();
        this.resourceHelper = ThemeManager.getInstance();
        LayoutInflater.from(this.context);
        this.guideWindow = (WindowView)View.inflate(this.context, R.layout.layout_guidepanel, null);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // 2003 is TYPE_SYSTEM_ALERT, so the window floats above other apps, which requires the
        // system overlay permission.
        lp.type = 2003;
        // -1 is MATCH_PARENT for both sides, so the window covers the whole screen and receives
        // taps around the panel as well as on it.
        lp.width = -1;
        lp.height = -1;
        // 0 means no window animation style, so visibility changes take effect without a
        // transition.
        lp.windowAnimations = 0;
        // -3 is PixelFormat.TRANSLUCENT, so areas outside the panel's background let the screen
        // beneath show through.
        lp.format = -3;
        // A negative screenBrightness leaves the system brightness in effect while the window is
        // up.
        lp.screenBrightness = -1.0f;
        this.guideWindow.setLayoutParams(lp);
        // Consume the back key while the guide window is shown
        this.guideWindow.setOnWindowKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(final View view, final int keyCode, final KeyEvent event) {
                boolean b = false;
                // 4 is KEYCODE_BACK. Both the down and up events return true, so neither reaches
                // other handlers, while every other key returns false and passes on.
                if (4 == keyCode) {
                    if (event != null) {
                        event.getAction();
                    }
                    b = true;
                }
                return b;
            }
        });
        // Only taps that land outside the panel reach this handler, because the panel consumes its
        // own taps. When the panel is active, its pager is on screen, and the adapter has a
        // deletable item or is in edit mode, the first tap only turns edit mode off for the
        // current page and keeps the window open. A second tap, once neither condition holds,
        // hides the window.
        this.guideWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                if (GuidePanelController.this.activeViewId == R.id.lay_guidepanel) {
                    final View viewById = GuidePanelController.this.panelView.findViewById(R.id.lay_guidepager);
                    if (viewById != null && viewById.isShown() && (GuidePanelController.this.adapter.hasDeletableItem() || GuidePanelController.this.adapter.editMode)) {
                        GuidePanelController.this.adapter.setEditModeForPage(GuidePanelController.this.pager.getCurrentItem(),false);
                        return;
                    }
                }
                GuidePanelController.this.hide();
            }
        });
        this.panelView = this.guideWindow.findViewById(R.id.lay_guidepanel);
        // Applies the themed panel_bg drawable. show() later changes the alpha of this background,
        // so a background must exist by then.
        resourceHelper.setViewBackground(this.panelView, this.context, "drawable-hdpi", "panel_bg");
        // The empty listener makes the panel clickable, so a tap on it is consumed there and does
        // not fall through to the window's listener, which would hide everything.
        this.panelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
            }
        });
        // The window is attached while GONE, so nothing appears until show() runs.
        this.guideWindow.setVisibility(View.GONE);
        this.windowManager.addView(this.guideWindow, lp);
        this.pager = (ViewPager)this.panelView.findViewById(R.id.lay_guidepager);
        this.pager.setOnClickListener(this);
        // The adapter receives the panel view and this controller twice, in the two listener
        // argument positions.
        this.adapter = new GuidePanelAdapter(this.context, this.panelView, this, this);
        this.pager.setAdapter(this.adapter);
        this.pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public final void onPageSelected(final int n) {
                // Index 1 is the second page. The preference is set to true the first time that
                // page is selected, and nothing here resets it.
                if (n == 1) {
                    PrefUtils.putBoolean("selected_second_panel", true);
                }
            }
        });
    }

    /**
     * The overlay must already be attached, which the constructor guarantees. Tiles are refreshed
     * on every call, so repeated shows pick up device changes that happened while the window was
     * hidden.
     */
    public final void show() {
        int[] screenSize = DisplayUtils.getScreenSize(context.getApplicationContext());
        Resources resources = context.getResources();
        int app_panel_width = resources.getDimensionPixelSize(R.dimen.size_project_width);
        int app_panel_height = resources.getDimensionPixelSize(R.dimen.size_project_height);
        // Centers the panel inside the screen. For example, a 1080x1920 screen and a 900x1200
        // panel give x = (1080-900)/2 = 90 and y = (1920-1200)/2 = 360. If the panel is larger
        // than the screen, the offset becomes negative and the panel overflows on both sides
        // equally.
        int panel_off_x = (screenSize[0] - app_panel_width) / 2;
        int panel_off_y = (screenSize[1] - app_panel_height) / 2;
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) panelView.getLayoutParams();
        lp.x = panel_off_x;
        lp.y = panel_off_y;

        panelView.setLayoutParams(lp);
        // This replaces the constructor's listener with another empty one, which keeps the panel
        // clickable so taps on it still do not hide the window.
        panelView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
            }
        });
        guideWindow.setVisibility(View.VISIBLE);
        Drawable background = panelView.getBackground();

        // Drawable.setAlpha takes 0 to 255, and the value comes from DeviceSettings. A null
        // background here would throw, so this relies on the background set in the constructor.
        background.setAlpha(DeviceSettings.getAlpha2());
        panelView.invalidate();
        pager.setVisibility(View.VISIBLE);
        // Marks the panel as active, which lets the next outside tap leave edit mode instead of
        // hiding the window.
        activeViewId = R.id.lay_guidepanel;
        currentPage = 0;
        panelView.findViewById(R.id.lay_guidepanel).setVisibility(View.VISIBLE);
        String time;
        TextView tv_time;

        ImageView imageView;
        // pageItems is keyed by layout id, so only tiles registered under R.id.lay_guidepanel are
        // refreshed. A missing or empty list skips the refresh entirely.
        if (adapter.pageItems.get(R.id.lay_guidepanel) != null) {
            if (adapter.pageItems.get(R.id.lay_guidepanel).size() > 0) {
                for (IconHolder icon_holder : adapter.pageItems.get(R.id.lay_guidepanel)) {
                    // Each tile's ItemInfo sits in its view tag, and tiles without a tag are left
                    // unchanged.
                    ItemInfo itemInfo = (ItemInfo) icon_holder.view.getTag();
                    if (itemInfo != null) {
                        if (itemInfo.type == 3) {
                            // "HH:mm" is a 24-hour format using the default locale, so a quarter
                            // past two in the afternoon shows as 14:15. The helper is updated
                            // before unread entries are cleared, and then the iv_hongdian view is
                            // hidden.
                            time = new SimpleDateFormat("HH:mm").format(new Date());
                            tv_time = (TextView) icon_holder.view.findViewById(R.id.label_time);
                            imageView = (ImageView) icon_holder.view.findViewById(R.id.iv_hongdian);
                            tv_time.setText(time);
                            NotificationHelper.update(context.getApplicationContext());
                            NotificationHelper.clearUnread(context.getApplicationContext());
                            imageView.setVisibility(View.GONE);

                        } else {
                            if (itemInfo.type == 14) {
                                QuickActions quickActions = QuickActions.getInstance();
                                // Uses the batteryLevel value already stored in the QuickActions
                                // singleton, without re-reading it here. A stored 87 becomes the
                                // label "87%".
                                String mode = quickActions.batteryLevel + "%";
                                TextView label = (TextView) icon_holder.view.findViewById(R.id.label);
                                label.setText(mode);

                            } else {
                                int app_layout_type = itemInfo.type;
                                View app_panel_view = icon_holder.view;
                                TextView label = (TextView) app_panel_view.findViewById(R.id.label);
                                ImageView view_image = (ImageView) app_panel_view.findViewById(R.id.icon);
                                int mode2;
                                // Tile types not listed below keep whatever icon, label and
                                // selection state they already had.
                                switch (app_layout_type) {
                                    default:
                                        break;

                                    // Types 1001 and 1002 are always set to selected, so their
                                    // selector always shows its selected look no matter what the
                                    // device state is.
                                    case 1001:
                                        resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_screen_lightness", 1);
                                        app_panel_view.setLongClickable(true);
                                        label.setText(R.string.screen_lightness);
                                        app_panel_view.setSelected(true);
                                        break;

                                    case 1002:
                                        resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_volume_up", 1);
                                        app_panel_view.setLongClickable(true);
                                        label.setText(R.string.volume);
                                        app_panel_view.setSelected(true);
                                        break;

                                    // For the toggle-style tiles, the selected state carries the
                                    // on or off look, and the label color comes from a themed
                                    // color state list that follows that same selected state.
                                    case 1012:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_volume_add");
                                        app_panel_view.setLongClickable(true);
                                        label.setText(R.string.volume_add);
                                        app_panel_view.setSelected(true);
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1013:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_volume_minus");
                                        app_panel_view.setLongClickable(true);
                                        label.setText(R.string.volume_minus);
                                        app_panel_view.setSelected(true);
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1003:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_auto_orientation");
                                        label.setText(R.string.auto_orientation);
                                        // Unlike the cases above, this tile is not made
                                        // long-clickable, and the same holds for 1007, 1009 and
                                        // 1010.
                                        app_panel_view.setSelected(DeviceSettings.isAutoRotateEnabled(context.getApplicationContext()));
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1004:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_bluetooth");
                                        label.setText(R.string.blue_tooth);
                                        app_panel_view.setLongClickable(true);
                                        app_panel_view.setSelected(DeviceSettings.isBluetoothEnabled());
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1005:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_mobile_network");
                                        label.setText(R.string.moblie_network);
                                        app_panel_view.setLongClickable(true);
                                        app_panel_view.setSelected(DeviceSettings.isMobileDataEnabled(context.getApplicationContext()));
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1006:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_wifi");
                                        label.setText(R.string.wifi);
                                        app_panel_view.setLongClickable(true);
                                        app_panel_view.setSelected(DeviceSettings.isWifiEnabled2(context.getApplicationContext()));
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1007:
                                        // When root is available, a different GPS drawable is
                                        // used. The selected state still follows the GPS setting
                                        // either way.
                                        if (DeviceSettings.isRootAvailable()) {
                                            resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_gps_h");

                                        } else {
                                            resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_gps");
                                        }
                                        label.setText(R.string.gps);
                                        app_panel_view.setSelected(DeviceSettings.isGpsEnabled(context.getApplicationContext()));
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1008:
                                        // Modes 0, 1 and 2 are treated as silent, vibration and
                                        // normal.
                                        mode2 = DeviceSettings.getRingerMode2(context.getApplicationContext());
                                        // On Samsung devices or below API 21, all three modes get
                                        // an icon and label. Elsewhere only 1 and 2 are handled,
                                        // so a mode of 0, or any other value, leaves the tile's
                                        // previous icon and label. For example, mode 0 on a
                                        // non-Samsung API 23 device changes nothing but the click
                                        // and selection flags below.
                                        if ("samsung".equalsIgnoreCase(Build.BRAND)
                                                || Build.VERSION.SDK_INT < 21) {
                                            switch (mode2) {
                                                case 0:
                                                    resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_ringer_silent", 1);
                                                    label.setText(R.string.silent);
                                                    break;

                                                case 1:
                                                    resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_ringer_vibration", 1);
                                                    label.setText(R.string.vibration);
                                                    break;

                                                case 2:
                                                    resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_ringer_normal", 1);
                                                    label.setText(R.string.normal);
                                                    break;

                                            }
                                        } else {
                                            switch (mode2) {
                                                case 1:
                                                    resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_ringer_vibration", 1);
                                                    label.setText(R.string.vibration);
                                                    break;

                                                case 2:
                                                    resourceHelper.setImageViewDrawableMode(view_image, context.getApplicationContext(), "drawable", "selector_ic_ringer_normal", 1);
                                                    label.setText(R.string.normal);
                                                    break;

                                            }
                                        }
                                        // This runs for every ringer mode, including the ones that
                                        // were not matched above.
                                        app_panel_view.setLongClickable(true);
                                        app_panel_view.setSelected(true);
                                        break;

                                    case 1009:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_airplane");
                                        label.setText(R.string.airplane_mode);
                                        app_panel_view.setSelected(DeviceSettings.isAirplaneModeOn(context.getApplicationContext()));
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1010:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_screen_light");
                                        label.setText(R.string.screen_light);
                                        // Selection here follows the adapter's own screen-light
                                        // state rather than a system setting.
                                        app_panel_view.setSelected(adapter.isScreenLightActive());
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 1011:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_sync");
                                        boolean isMasterSyncEnabled = DeviceSettings.isMasterSyncEnabled();
                                        app_panel_view.setLongClickable(true);
                                        label.setText(R.string.auto_sync);
                                        app_panel_view.setSelected(isMasterSyncEnabled);
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;

                                    case 902:
                                        resourceHelper.setImageDrawableByState(view_image, context.getApplicationContext(), "drawable", "selector_ic_flashlight");
                                        label.setText(R.string.flashlight);
                                        // Flash state is read from the settings instance, unlike
                                        // the static lookups used for the other toggles.
                                        if (settings.isFlashOn()) {
                                            app_panel_view.setSelected(true);

                                        } else {
                                            app_panel_view.setSelected(false);
                                        }
                                        label.setTextColor(ThemeManager.getSelectedColorStateList(
                                                context.getApplicationContext(), "color",
                                                "selector_color_icon_switch",
                                                "values", "stylecolors", "colors"));
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // This second pass makes every tile on the first page visible and cancels any leftover
        // animation. It undoes tiles hidden earlier through uiHandler's what-2 message and also
        // covers tiles whose tag was null.
        ArrayList<IconHolder> list = adapter.pageItems.get(R.id.lay_guidepanel);
        if (list != null && list.size() > 0) {
            for (IconHolder j : list) {
                j.view.setVisibility(View.VISIBLE);
                j.view.clearAnimation();
            }
        }
        panelView.setVisibility(View.INVISIBLE);
    }

	/**
	 * The window stays attached to the WindowManager, so show() can make it visible again without
	 * adding it a second time. The null check only protects the field.
	 */
	public final void hide() {
        if (this.guideWindow != null) {
            this.guideWindow.setVisibility(View.GONE);
        }
    }

    /**
     * The constructor registers this controller as the pager's click listener, and it is also
     * handed to the adapter.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
    }

	/**
	 * Returning true marks every long press routed here as consumed, so no ordinary click follows
	 * it on that view.
	 */
	@Override
	public boolean onLongClick(View view) {
		switch (view.getId()) {

		}
		return true;
	}

}
