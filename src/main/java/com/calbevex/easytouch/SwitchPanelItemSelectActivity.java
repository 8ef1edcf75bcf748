/*
 * Shows a floating dialog where the user picks which setting fills one slot of the settings panel.
 * showPanel puts the slot's SettingItem and the panel coordinates in static fields, sets
 * launchMode to 1 and shows a new dialog. onCreate then fills a grid with one entry per id in
 * SettingItem.SETTING_IDS. A tap stores the choice and dismisses the dialog after dismissDelay. In
 * launch mode 1, onStart hides the service's floating button, and onStop either shows it again or
 * reopens the settings panel, depending on dismissedByUser.
 */
package com.calbevex.easytouch;

import com.umeng.analytics.MobclickAgent;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.bean.SettingItem;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.calbevex.simpletools.common.adapter.ListBaseAdapter;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public class SwitchPanelItemSelectActivity extends Dialog implements View.OnClickListener {
    private static final String TAG = SwitchPanelItemSelectActivity.class.getSimpleName();

    private GridView itemGrid;
    private ImageView closeButton;
    FiveStarPrompt panelConfig;
    /**
     * Milliseconds the item click waits before dismissing. It is 230 on Lollipop and later when
     * the open-animation setting is on, otherwise 0, which still posts the dismissal to the main
     * loop instead of running it inside the click.
     */
    public long dismissDelay = 0;
    /**
     * Set by a pick, the back key or the close button. onStop reads it to choose between reopening
     * the settings panel and showing the floating button, then resets it.
     */
    boolean dismissedByUser = false;
    Context context;
    /**
     * Static so showPanel can hand the slot being edited to the dialog it creates; all instances
     * share it, so a later showPanel replaces it for any dialog still open.
     */
    static SettingItem item;
    static int panelX;
    static int panelY;
    /**
     * Starts at 0 and showPanel sets it to 1; onStart and onStop only broadcast to the service
     * when it is 1.
     */
    private static int launchMode = 0;

    private SwitchPanelItemSelectActivity(Context context) {
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));

        this.context = context;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && DeviceSettings.getInstance().isAnimOpenEnabled()) {
            dismissDelay = 230;
        } else {
            dismissDelay = 0;
        }
    }

    public static void showPanel(Context context, int panelX, int panelY, SettingItem settingItem){
        SwitchPanelItemSelectActivity dialog = new SwitchPanelItemSelectActivity(context);
        // The statics are set before show(), because show() runs onCreate and onStart at once and
        // the click handler later reads item.
        launchMode = 1;
        item = settingItem;
        SwitchPanelItemSelectActivity.panelX = panelX;
        SwitchPanelItemSelectActivity.panelY = panelY;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissedByUser = false;
        // The type is set here because onCreate runs inside show() before the window is added.
        // TYPE_SYSTEM_ERROR is used when isShowWhenScreenOff is on, otherwise TYPE_SYSTEM_ALERT.
        if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        setContentView(R.layout.activity_panel_item_select);
        // A touch outside cancels without marking dismissedByUser, so onStop then forces the
        // floating button back.
        setCanceledOnTouchOutside(true);

        itemGrid = (GridView) findViewById(R.id.lv_setting);
        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row is read by position, because getItemId returns one fixed value for every
                // position.
                final SettingItem item = (SettingItem) adapterView.getItemAtPosition(i);
                // The static item's settingId is the slot being edited (getDefaultSettings numbers the
                // slots 1-8), and the local item supplies the chosen setting id, stored under the key
                // DeviceSettings.getDefaultSettings reads. The local name shadows the static field, so the class prefix is required.
                PrefUtils.putInt("setting_" + SwitchPanelItemSelectActivity.item.settingId, item.settingId);
                // Marked before the delayed dismiss, so onStop, which runs when the dialog is
                // dismissed, reopens the settings panel.
                dismissedByUser = true;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // When triggerKeyType2 returns true for the setting_panel key, a
                        // pop_praisebox event tagged with type settingpanel is sent to Umeng
                        // analytics.
                        if (panelConfig.triggerKeyType2("setting_panel")) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("type", "settingpanel");
                            MobclickAgent.onEvent(context, "pop_praisebox", map);
                        }
                        // Picking id 12 or 13 once stores a flag that hides that entry's new label
                        // the next time the grid is bound.
                        if (item.settingId == 12)
                            PrefUtils.putBoolean("selectSettingVolumeAdd", true);
                        if (item.settingId == 13)
                            PrefUtils.putBoolean("selectSettingVolumeMinus", true);
                        dismiss();
                    }
                }, dismissDelay);
            }
        });
        closeButton = (ImageView) findViewById(R.id.bt_setting_panel_close);
        closeButton.setOnClickListener(this);

        // Only settingId is filled in, and the grid keeps SETTING_IDS order.
        int[] itemIds = SettingItem.SETTING_IDS;
        ArrayList<SettingItem> items = new ArrayList<SettingItem>();
        for (int i = 0; i < itemIds.length; i++) {
            SettingItem item = new SettingItem();
            item.settingId = itemIds[i];
            items.add(item);
        }

        PanelItemAdapter adapter = new PanelItemAdapter(items);
        itemGrid.setAdapter(adapter);
        panelConfig = new FiveStarPrompt(context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back counts as a user dismissal, so onStop reopens the settings panel; super still
        // handles the key for the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissedByUser = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Binds each cell by settingId. Ids 1 to 13 each get their own label and icon, and id 7 picks
     * a different GPS icon when root is available. An id with no case keeps whatever text and icon
     * the view already had.
     */
    private final class PanelItemAdapter extends ListBaseAdapter<SettingItem> {
        public PanelItemAdapter(ArrayList<SettingItem> data) {
            super(data);
        }

        @Override
        public long getItemId(int i) {
            return 2130903185L;
        }

        @Override
        public View bindView(int i, View view, ViewGroup viewGroup) {
            if (view != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                view.setBackgroundResource(R.drawable.ripple_colorbg_rectangle);
            }
            SettingItem item = (SettingItem) getItem(i);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_icon);
            ImageView newLabelView = (ImageView) view.findViewById(R.id.iv_new_label);
            // Hidden first on every bind because cell views are reused; only cases 12 and 13 show
            // it again, until that id has been picked once.
            newLabelView.setVisibility(View.GONE);
            switch (item.settingId) {
                case 1:
                    textView.setText(R.string.screen_lightness);
                    iconView.setImageResource(R.drawable.ic_screen_lightness);
                    break;
                case 2:
                    textView.setText(R.string.volume);
                    iconView.setImageResource(R.drawable.ic_volume_up);
                    break;
                case 3:
                    textView.setText(R.string.auto_orientation);
                    iconView.setImageResource(R.drawable.ic_auto_orientation_on);
                    break;
                case 4:
                    textView.setText(R.string.blue_tooth);
                    iconView.setImageResource(R.drawable.ic_bluetooth_on);
                    break;
                case 5:
                    textView.setText(R.string.moblie_network);
                    iconView.setImageResource(R.drawable.ic_mobile_network_on);
                    break;
                case 6:
                    textView.setText(R.string.wifi);
                    iconView.setImageResource(R.drawable.ic_wifi_on);
                    break;
                case 7:
                    textView.setText(R.string.gps);
                    iconView.setImageResource(DeviceSettings.isRootAvailable() ? R.drawable.ic_gps_on_h : R.drawable.ic_gps_on);
                    break;
                case 8:
                    textView.setText(R.string.ringer_mode);
                    iconView.setImageResource(R.drawable.ic_ringer_normal);
                    break;
                case 9:
                    textView.setText(R.string.airplane_mode);
                    iconView.setImageResource(R.drawable.ic_airplane_mode_on);
                    break;
                case 10:
                    textView.setText(R.string.screen_light);
                    iconView.setImageResource(R.drawable.ic_screen_light);
                    break;
                case 11:
                    textView.setText(R.string.auto_sync);
                    iconView.setImageResource(R.drawable.ic_sync_on);
                    break;
                case 12:
                    textView.setText(R.string.volume_add);
                    iconView.setImageResource(R.drawable.ic_volume_add);
                    if (!PrefUtils.getBoolean("selectSettingVolumeAdd", false))
                        newLabelView.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    textView.setText(R.string.volume_minus);
                    iconView.setImageResource(R.drawable.ic_volume_minus);
                    if (!PrefUtils.getBoolean("selectSettingVolumeMinus", false))
                        newLabelView.setVisibility(View.VISIBLE);
                    break;

            }
            return view;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on each start and unregistered in onStop. The two calls must stay paired,
        // since unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(systemDialogReceiver, filter);

        if (launchMode == 1) {
            Intent hideIntent = new Intent();
            hideIntent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
            hideIntent.putExtra("quickhide", true);
            context.sendBroadcast(hideIntent);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        context.unregisterReceiver(systemDialogReceiver);

        if (launchMode == 1) {
            // Not marked means the dialog went away without a pick, back or the close button, so
            // the floating button is forced back with force_show 1.
            if (!dismissedByUser){
                Intent intent = new Intent();
                intent.setAction(EasyTouchService.ACTION_SHOW_FLOATBUTTON);
                intent.putExtra("force_show", 1);
                context.sendBroadcast(intent);
            }else{
                // The flag is reset for the next showing, and the service is asked to open the
                // panel identified by R.id.lay_setting.
                dismissedByUser = false;
                Intent intent = new Intent(EasyTouchService.ACTION_OPEN_PANEL_HIDE_BUTTON);
                intent.putExtra("panel_id", R.id.lay_setting);
                context.sendBroadcast(intent);
            }
        }
    }

    private BroadcastReceiver systemDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The reason extra tells why system dialogs are being closed; only "homekey" does
            // anything here.
            if (intent == null || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                return;
            }
            String reasonStr = intent.getStringExtra("reason");
            // Dismiss the panel when the home key is pressed.
            if ("homekey".equals(reasonStr)) {
                dismiss();
                dismissedByUser = false;
                Intent closeIntent = new Intent();
                closeIntent.setAction(EasyTouchService.ACTION_CLOSE_TOUCH);
                context.sendBroadcast(closeIntent);
                // Here context is the onReceive parameter, not the field. The panel is hidden only
                // when that context is the EasyTouchService and it reports a setting-delete view
                // or a panel as shown.
                if (context instanceof EasyTouchService &&
                        (((EasyTouchService) context).isAnySettingDeleteShown() ||
                        ((EasyTouchService) context).isPanelShown)) {
                    ((EasyTouchService) context).setPanelVisible(false);
                }
            } else if ("recentapps".equals(reasonStr)) {
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The close button ends the dialog as a user dismissal, the same as back.
        switch (v.getId()) {
            case R.id.bt_setting_panel_close:
                dismissedByUser = true;
                dismiss();
                break;
        }
    }
}
