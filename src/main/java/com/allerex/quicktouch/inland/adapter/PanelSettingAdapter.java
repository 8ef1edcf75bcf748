/*
 * Supplies a ViewPager with three fixed pages: two panels of nine shortcut buttons and one page of
 * eight device setting buttons. The constructor inflates all three views once, caches them in
 * pages, and wires the direction arrows, titles and layouts to one shared DirectionClickListener.
 * Each time the pager instantiates a page, the cached view is added back. Every button on it gets
 * the shared click listener and a fresh touch listener, and the bind method for that position
 * fills icons, labels and tags from MainPanelLogic or DeviceSettings. Because getItemPosition
 * reports every page as changed, notifyDataSetChanged makes the pager rebuild and rebind all
 * pages.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.MainPanelLogic;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.bean.ItemInfo;
import com.allerex.quicktouch.inland.bean.SettingItem;

import java.util.ArrayList;

public class PanelSettingAdapter extends PagerAdapter {
    private static final String TAG = PanelSettingAdapter.class.getSimpleName();

    /**
     * Fixed cache of the three page views, indexed by pager position; its length is the page
     * count, and destroyItem leaves entries in place so the same views are reused.
     */
    private View[] pages = new View[3];

    Context context;

    ViewPager viewPager;

    public LinearLayout firstLayout;
    public ImageView firstLeftArrow, firstRightArrow;
    public TextView firstTitle;

    public LinearLayout secondLayout;
    public ImageView secondLeftArrow, secondRightArrow;
    public TextView secondTitle;

    public LinearLayout thirdLayout;
    public ImageView thirdLeftArrow, thirdRightArrow;
    public TextView thirdTitle;

    /**
     * One instance, built with this adapter, is shared by every arrow, title and direction layout
     * that gets a listener.
     */
    private DirectionClickListener directionClickListener;

    public PanelSettingAdapter(Context context, ViewPager viewPager) {
        // Created first so the listener exists before any view below is wired to it.
        this.directionClickListener = new DirectionClickListener(this);
        this.context = context;
        this.viewPager = viewPager;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the pager attaches each view later in instantiateItem; array
        // order fixes page order: first panel, second panel, settings.
        pages[0] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_first_panel_main, null);
        pages[1] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_second_panel_main, null);
        pages[2] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_third_panel_setting, null);

        firstLayout = (LinearLayout) pages[0].findViewById(R.id.layout_first_panel_direction);
        firstLeftArrow = (ImageView) pages[0].findViewById(R.id.panel_first_direction_left);
        firstRightArrow = (ImageView) pages[0].findViewById(R.id.panel_first_direction_right);
        firstTitle = (TextView) pages[0].findViewById(R.id.panel_first_direction_title);
        // The first page wires its title, layout and right arrow; its left arrow gets no listener
        // here.
        firstTitle.setOnClickListener(this.directionClickListener);
        firstLayout.setOnClickListener(this.directionClickListener);
        firstRightArrow.setOnClickListener(this.directionClickListener);

        secondLayout = (LinearLayout) pages[1].findViewById(R.id.layout_second_panel_direction);
        secondLeftArrow = (ImageView) pages[1].findViewById(R.id.panel_second_direction_left);
        secondRightArrow = (ImageView) pages[1].findViewById(R.id.panel_second_direction_right);
        secondTitle = (TextView) pages[1].findViewById(R.id.panel_second_direction_title);
        // The second page wires both arrows but not its title or layout.
        secondLeftArrow.setOnClickListener(this.directionClickListener);
        secondRightArrow.setOnClickListener(this.directionClickListener);

        thirdLayout = (LinearLayout) pages[2].findViewById(R.id.layout_third_panel_direction);
        thirdLeftArrow = (ImageView) pages[2].findViewById(R.id.panel_third_direction_left);
        thirdRightArrow = (ImageView) pages[2].findViewById(R.id.panel_third_direction_right);
        thirdTitle = (TextView) pages[2].findViewById(R.id.panel_third_direction_title);
        // The third page wires its title, layout and left arrow; its right arrow gets no listener
        // here.
        thirdTitle.setOnClickListener(this.directionClickListener);
        thirdLayout.setOnClickListener(this.directionClickListener);
        thirdLeftArrow.setOnClickListener(this.directionClickListener);
    }

    /**
     * Detaches the page view from the pager but keeps it in pages, so a later instantiateItem adds
     * the same view object back.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages[position]);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    /**
     * POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so pages
     * are destroyed and instantiated again, which reruns the bind methods and picks up new panel
     * items or settings.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Re-adds the cached view for position, attaches listeners to its buttons and binds its
     * content; the returned view is also the key that isViewFromObject compares against.
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ViewPager pViewPager = ((ViewPager) container);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The constructor fills all three entries, so these branches inflate only when an entry is
        // null.
        if (pages[0] == null) {
            pages[0] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_first_panel_main, null);
        }
        if (pages[1] == null) {
            pages[1] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_second_panel_main, null);
        }
        if (pages[2] == null) {
            pages[2] = inflater.inflate(com.allerex.quicktouch.inland.R.layout.layout_third_panel_setting, null);
        }
        View view = pages[position];
        // A view can have only one parent, so this relies on destroyItem having removed the view
        // before the same position is instantiated again.
        pViewPager.addView(view);

        Resources resources = context.getResources();
        if (position == 0) {
            // Positions 0 and 1 each have nine buttons, suffixed 0 to 8; getIdentifier returns 0
            // for a missing name, so every suffix must exist in the layout or findViewById returns
            // null.
            for (int i = 0; i <= 8; i++) {
                TextView btn = (TextView) view.findViewById(resources.getIdentifier("btn_main_panel_" + i, "id", context.getPackageName()));
                btn.setOnClickListener(buttonClickListener);
                // A new touch listener is created for each button on every instantiation, while
                // the click listener is one shared instance.
                btn.setOnTouchListener(new ButtonTouchListener(this));
            }
            bindMainPanel(view);
        } else if (position == 1) {
            for (int i = 0; i <= 8; i++) {
                TextView btn = (TextView) view.findViewById(resources.getIdentifier("btn_second_panel_" + i, "id", context.getPackageName()));
                btn.setOnClickListener(buttonClickListener);
                btn.setOnTouchListener(new ButtonTouchListener(this));
            }
            bindSecondPanel(view);
        } else {
            // The settings page numbers its buttons from 1 to 8, unlike the panels, which start at
            // 0.
            for (int i = 1; i <= 8; i++) {
                TextView btn = (TextView) view.findViewById(resources.getIdentifier("btn_setting_" + i, "id", context.getPackageName()));
                btn.setOnClickListener(buttonClickListener);
                btn.setOnTouchListener(new ButtonTouchListener(this));
            }
            bindSettingPanel(view);
        }

        return view;
    }

    /**
     * This comparison holds because instantiateItem returns the page view itself as the key
     * object.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Fills the first page from panel index 0: item i goes on button btn_main_panel_i, so the list
     * must not be longer than the nine buttons.
     */
    private void bindMainPanel(View view) {
        Context context = this.context;

        MainPanelLogic.getInstance();
        ArrayList panelItems = MainPanelLogic.getPanelItems(context, 0);
        Resources resources = this.context.getResources();
        String pkgName = this.context.getPackageName();
        for (int i = 0; i < panelItems.size(); i++) {
            Drawable icon;
            ItemInfo item = (ItemInfo) panelItems.get(i);
            TextView button = (TextView) view.findViewById(resources.getIdentifier("btn_main_panel_" + i, "id", pkgName));
            // Records the button slot on the item before the item is stored as the tag.
            item.type = i;
            icon = ItemInfo.getIcon(context, item.order);
            String text = ItemInfo.getTitle(context, item.order);
            // Order 0 shows the empty placeholder icon and the none label; any other order uses
            // the icon and title ItemInfo gives for that order, e.g. an item with order 3 in slot
            // 2 shows order 3's icon and title on btn_main_panel_2.
            if (item.order == 0) {
                icon = this.context.getResources().getDrawable(R.drawable.selector_ic_favor_null);
                text = this.context.getString(R.string.none);
            } else {
                icon = ItemInfo.getIcon(context, item.order);
                text = ItemInfo.getTitle(context, item.order);
            }
            button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            button.setText(text);
            // The tag carries the ItemInfo, including the slot set above, for later readers of the
            // button.
            button.setTag(item);
        }
    }

    /**
     * Same binding as bindMainPanel, but for panel index 1 and the btn_second_panel_ buttons.
     */
    private void bindSecondPanel(View view) {
        Context context = this.context;
        MainPanelLogic.getInstance();
        ArrayList panelItems = MainPanelLogic.getPanelItems(context, 1);
        Resources resources = this.context.getResources();
        String pkgName = this.context.getPackageName();
        for (int i = 0; i < panelItems.size(); i++) {
            Drawable icon;
            ItemInfo item = (ItemInfo) panelItems.get(i);
            TextView button = (TextView) view.findViewById(resources.getIdentifier("btn_second_panel_" + i, "id", pkgName));
            item.type = i;
            icon = ItemInfo.getIcon(context, item.order);
            String text = ItemInfo.getTitle(context, item.order);
            if (item.order == 0) {
                icon = this.context.getResources().getDrawable(R.drawable.selector_ic_favor_null);
                text = this.context.getString(R.string.none);
            } else {
                icon = ItemInfo.getIcon(context, item.order);
                text = ItemInfo.getTitle(context, item.order);
            }
            button.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            button.setText(text);
            button.setTag(item);
        }
    }

    /**
     * Unlike the panels, each button is found by item.settingId rather than by list position, so
     * list order does not matter; e.g. settingId 3 with value 6 puts the wifi icon and label on
     * btn_setting_3.
     */
    private void bindSettingPanel(View view) {
        DeviceSettings.getInstance();
        ArrayList<SettingItem> settingItems = DeviceSettings.getDefaultSettings();
        Resources resources = this.context.getResources();
        for (int i = 0; i < settingItems.size(); i++) {
            SettingItem item = settingItems.get(i);
            TextView button = (TextView) view.findViewById(resources.getIdentifier("btn_setting_" + item.settingId, "id", context.getPackageName()));
            button.setTag(item);
            // item.value picks the icon and label, and values 4 and 11 both show the volume-up
            // icon and volume label; every matched case marks the button selected, while an
            // unmatched value leaves the button with only its tag set.
            switch (item.value) {
                case 4:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_volume_up), null, null);
                    button.setText(R.string.volume);
                    button.setSelected(true);
                    break;
                case 12:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_screen_light), null, null);
                    button.setText(R.string.screen_light);
                    button.setSelected(true);
                    break;
                case 6:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_wifi), null, null);
                    button.setText(R.string.wifi);
                    button.setSelected(true);
                    break;
                case 5:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_mobile_network), null, null);
                    button.setText(R.string.moblie_network);
                    button.setSelected(true);
                    break;
                case 7:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_gps), null, null);
                    button.setText(R.string.gps);
                    button.setSelected(true);
                    break;
                case 10:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_bluetooth), null, null);
                    button.setText(R.string.blue_tooth);
                    button.setSelected(true);
                    break;
                case 11:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_volume_up), null, null);
                    button.setText(R.string.volume);
                    button.setSelected(true);
                    break;
                case 8:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_ringer_normal), null, null);
                    button.setText(R.string.ringer_mode);
                    button.setSelected(true);
                    break;
                case 2:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_auto_orientation), null, null);
                    button.setText(R.string.auto_orientation);
                    button.setSelected(true);
                    break;
                case 13:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_sync), null, null);
                    button.setText(R.string.auto_sync);
                    button.setSelected(true);
                    break;
                case 9:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_airplane), null, null);
                    button.setText(R.string.airplane_mode);
                    button.setSelected(true);
                    break;
                case 3:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_flashlight), null, null);
                    button.setText(R.string.flashlight);
                    button.setSelected(true);
                    break;
                case 1:
                    button.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(R.drawable.selector_ic_screen_lightness), null, null);
                    button.setText(R.string.screen_lightness);
                    button.setSelected(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Java runs field initializers before the constructor body, so this shared listener is already
     * set whenever instantiateItem attaches it.
     */
    View.OnClickListener buttonClickListener = new ButtonClickListener(this);

}
