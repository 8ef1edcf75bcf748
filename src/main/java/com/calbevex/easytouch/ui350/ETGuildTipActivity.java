package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.BackKeyLogic;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.allerex.quicktouch.inland.messagenotification.config.NotificationHelper;
import com.calbevex.easytouch.EasyTouchAccessibilityService;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.easytouch.TutorialService;
import com.calbevex.simpletools.common.BaseActivity;

public class ETGuildTipActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView messageView;

    /**
     * Types of 0 or below are ignored and start nothing. NEW_TASK lets callers such as
     * ETAutoStartTip's handler start it from the application context.
     */
    public static void launchTip(Context context, int type) {
        if (type > 0) {
            Intent intent = new Intent(context, ETGuildTipActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }

    }

    private ImageView backgroundImage;
    private TextView iknowView;
    private TextView feedbackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.et_guildtip_layout);
        messageView = (TextView) findViewById(R.id.messageView);
        backgroundImage = (ImageView) findViewById(R.id.iv_baikuang);
        iknowView = (TextView) findViewById(R.id.iknow);
        feedbackView = (TextView) findViewById(R.id.feedback);

        feedbackView.setOnClickListener(this);
        // If the extra is missing, the type is HUAWEI_GUILD (10), which shows the EMUI 3.0 text
        // with the background image.
        guildType = getIntent().getIntExtra("type", HUAWEI_GUILD);
        if (guildType == MIUI_SYSWINDOWCONTROL_FUNC_V5) {
            messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_miui_v5)));
        } else if (guildType == MIUI_SYSWINDOWCONTROL_FUNC_V6) {
            messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_miui_v6)));
        } else if (guildType == HUAWEI_SYSWINDOWCONTROL_FUNC_V1) {
            messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_emui_23)));
        } else if (guildType == HUAWEI_GUILD) {
            messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_emui_30)));
            // This is the only type that keeps the background image visible; the check after the
            // chain hides it for every other type.
            backgroundImage.setVisibility(View.VISIBLE);
        } else if (guildType == MEIZU_SYSWINDOWCONTROL_FUNC) {
            // Flyme OS 4 and Flyme 5 builds both get the HTML floating-window text. Any other
            // display string gets a plain, non-HTML description.
            if (VendorSettingsHelper.getDisplayLower().contains("flymeos4")) {
                messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_meizu)));
            } else if (VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
                messageView.setText(Html.fromHtml(getString(R.string.message_floatwindow_meizu)));
            } else {
                messageView.setText(getString(R.string.message_meizu3_floating_des));
            }
        } else if (guildType == OPPO_LAUNCHER_ANDROID5_FLOAT_WINDOW) {
            messageView.setText(Html.fromHtml(getString(R.string.message_init_protect_oppo_color3)));
        } else if (guildType == HUAWEI_AUTOSTART_SETTINGS || guildType == 15 || guildType == 15) {
            messageView.setText(R.string.message_autostart_emui);
        } else if (guildType == MIUI_AUTOSTART_SETTINGS_V5) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v5)));
        } else if (guildType == MIUI_AUTOSTART_SETTINGS_V6) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
        } else if (guildType == MEIZU_AUTOSTART_SETTINGS) {
            // Meizu builds other than Flyme OS 4 or 5 fall back to the MIUI v6 autostart text.
            if (VendorSettingsHelper.getDisplayLower().contains("flymeos4") || VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
                messageView.setText(Html.fromHtml(getString(R.string.message_autostart_meizu)));
            } else {
                messageView.setText(Html.fromHtml(getString(R.string.message_autostart_miui_v6)));
            }
        } else if (guildType == HUAWEI_AUTOSTART_SETTINGS_EMUI30) {
                messageView.setText(Html.fromHtml(getString(R.string.message_autostart_emui15)));

        } else if (guildType == OPPO_AUTOSTART_NEW) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros2)));

        } else if (guildType == OPPO_AUTOSTART_NEW_2) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_oppo_coloros3)));

        } else if (guildType == HUAWEI_GUILD_PROTECTION_SETTINGS_EMUI35) {
            messageView.setText(Html.fromHtml(getString(R.string.message_emui_guildtip_des)));
        } else if (guildType == HUAWEI_GUILD_USE_ACCESSIBILITY) {
            // The text depends on whether the app's notification switch is on. Boolean.valueOf
            // only boxes the result and does not change the test.
            if (Boolean.valueOf(NotificationHelper.isNotificationSwitchOpen(this))) {
                messageView.setText(R.string.accessibility_message_summary2);
            } else {
                messageView.setText(R.string.str_notification_message_hint);
            }
        } else if (guildType == GUILD_STATUS_BAR) {
            messageView.setText(R.string.str_notification_message_hint);
        } else if (guildType == GUILD_BACK_KEY) {
            // Checks whether EasyTouchAccessibilityService of this package is enabled. Flyme 5
            // gets Meizu-specific hints in both outcomes.
            if (Boolean.valueOf(BackKeyLogic.isAccessibilityServiceEnabled(this, this.getPackageName(), EasyTouchAccessibilityService.class.getName()))) {
                if (VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
                    messageView.setText(R.string.accessibility_message_hint_b_meizu);
                } else {
                    messageView.setText(R.string.accessibility_message_summary2);
                }
            } else {
                if (VendorSettingsHelper.getDisplayLower().contains("flyme5")) {
                    messageView.setText(R.string.accessibility_message_hint_a_meizu);
                } else {
                    messageView.setText(R.string.str_notification_message_hint);
                }
            }
        } else if (guildType == HUAWEI_GUILD_WIFI_HOTSPOT_EMUI35) {
            if (VendorSettingsHelper.getDisplayLower().contains("flymeos4")) {
                // On Flyme OS 4, this builds a three-step HTML message with an inline image. The
                // ImageGetter returns a drawable only for src 'meizu' and returns null for any
                // other source.
                Spanned textSpann = Html.fromHtml("<font>" + getResources().getString(R.string.message_flyme4_guildtip_des) + "</font><br> <font>2." + getResources().getString(R.string.custom_action_click) + "   </font> <img src='meizu'/><br><font>3." + getResources().getString(R.string.message_emui_guildtip_des) + "</font>", new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        Drawable drawable = null;
                        if (source.equals("meizu")) {
                            drawable = getResources().getDrawable(R.drawable.ic_mz_app_big);
                            // The bounds are set to the intrinsic size because an image span draws
                            // within the drawable's bounds; without them the icon would have zero
                            // size.
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        return drawable;
                    }
                }, null);
                messageView.setText(textSpann);
            } else {
                messageView.setText(getString(R.string.message_meizu3_guildtip_des));
            }
        } else if (guildType == SAMSUNG_PROTECTION_SETTINGS) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_memory)));
            backgroundImage.setVisibility(View.GONE);
        } else if (guildType == SAMSUNG_PROTECTION_SETTINGS2) {
            messageView.setText(Html.fromHtml(getString(R.string.message_autostart_samsung_smart)));
            backgroundImage.setVisibility(View.GONE);
        } else if (guildType == HUAWEI_GUILD_APP_PROTECTION_SETTINGS_EMUI35) {
            messageView.setText(R.string.message_emui15_app_protected_des);
        } else if (guildType == OPPO_AUTOSTART_NEW_1) {
            messageView.setText(Html.fromHtml(getString(R.string.message_init_protect_oppo_color2_smart)));
        } else if (guildType == OPPO_LOCKSCREEN_FLOATWINDOW_V5) {
            messageView.setText(R.string.message_oppo_battery_des);
        } else if (guildType == LAUNCHER_UTIL_CHECK_SYSTEMALERTWINDOW_FAIL) {
            messageView.setText(R.string.str_systemAlertWindow);
        } else if (guildType == MEIZU_SYSWINDOWCONTROL_FUNC_NO_USE) {
            // A type that matches no branch leaves whatever text the layout defines.
            messageView.setText(Html.fromHtml(getString(R.string.message_htc_battery_des)));
        }

        if (guildType != HUAWEI_GUILD) {
            backgroundImage.setVisibility(View.GONE);
        }

        iknowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissGuide();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both operands test the same constant, so the hide broadcast goes only for HUAWEI_GUILD.
        // It is sent on every resume, including when the user returns from another app.
        if (guildType == HUAWEI_GUILD
                || guildType == HUAWEI_GUILD) {
            Intent intent = new Intent();
            intent.setAction(EasyTouchService.ACTION_HIDE_FLOATBUTTON);
            sendBroadcast(intent);
        }
    }

    private int guildType;
    /**
     * These codes are a shared protocol: callers pass them as "type", and the public ones are
     * referenced elsewhere. dismissGuide relies on the numeric run 9..13, which covers
     * MEIZU_SYSWINDOWCONTROL_FUNC, HUAWEI_GUILD, HUAWEI_SYSWINDOWCONTROL_FUNC_V1 and both MIUI
     * window codes, so renumbering them changes which tips trigger the window re-check.
     */
    private static final int HUAWEI_GUILD = 10;

    private static final int MEIZU_SYSWINDOWCONTROL_FUNC = 9;
    private static final int HUAWEI_SYSWINDOWCONTROL_FUNC_V1 = 11;
    private static final int MIUI_SYSWINDOWCONTROL_FUNC_V5 = 12;
    private static final int MIUI_SYSWINDOWCONTROL_FUNC_V6 = 13;
    private static final int OPPO_LAUNCHER_ANDROID5_FLOAT_WINDOW = 28;
    private static final int HUAWEI_AUTOSTART_SETTINGS = 14;
    public static final int MIUI_AUTOSTART_SETTINGS_V5 = 17;
    public static final int MIUI_AUTOSTART_SETTINGS_V6 = 18;
    public static final int MEIZU_AUTOSTART_SETTINGS = 21;
    public static final int HUAWEI_AUTOSTART_SETTINGS_EMUI30 = 25;
    public static final int OPPO_AUTOSTART_NEW = 103;
    public static final int OPPO_AUTOSTART_NEW_2 = 104;
    private static final int HUAWEI_GUILD_PROTECTION_SETTINGS_EMUI35 = 19;
    private static final int HUAWEI_GUILD_USE_ACCESSIBILITY = 20;
    public static final int GUILD_STATUS_BAR = 33;
    public static final int GUILD_BACK_KEY = 34;
    public static final int HUAWEI_GUILD_APP_PROTECTION_SETTINGS_EMUI35 = 26;
    public static final int OPPO_AUTOSTART_NEW_1 = 27;
    public static final int OPPO_LOCKSCREEN_FLOATWINDOW_V5 = 30;
    public static final int LAUNCHER_UTIL_CHECK_SYSTEMALERTWINDOW_FAIL = 31;
    public static final int MEIZU_SYSWINDOWCONTROL_FUNC_NO_USE = 32;
    public static final int SAMSUNG_PROTECTION_SETTINGS = 101;
    public static final int SAMSUNG_PROTECTION_SETTINGS2 = 102;
    public static final int HUAWEI_GUILD_WIFI_HOTSPOT_EMUI35 = 24;


    @Override
    public void onBackPressed() {
        dismissGuide();
    }

    public void rootViewClick(View view) {
        dismissGuide();
    }

    public final void dismissGuide(){
        // Types 9 through 13, plus 28, start TutorialService with action "check_floatwindow"
        // before finishing. For example, type 10 qualifies, but 14 does not.
        if (guildType >= MEIZU_SYSWINDOWCONTROL_FUNC && guildType <= MIUI_SYSWINDOWCONTROL_FUNC_V6 || (guildType == OPPO_LAUNCHER_ANDROID5_FLOAT_WINDOW)) {
            Intent intent = new Intent(this, TutorialService.class);
            intent.putExtra("action", "check_floatwindow");
            startService(intent);
        }
        this.finish();
        // && binds tighter than ||, so this requires both the 9..13 range and an SDK below 19.
        // Type 28 is excluded here. System.exit then ends the whole app process right after
        // finish.
        if (guildType >= MEIZU_SYSWINDOWCONTROL_FUNC && guildType <= MIUI_SYSWINDOWCONTROL_FUNC_V6 && android.os.Build.VERSION.SDK_INT < 19) {
            System.exit(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback:
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    Uri uri = Uri.parse("http://weibo.com/u/1000000001");
                    intent.setData(uri);
                    this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Snackbar.make(messageView, getString(R.string.error_starting_activity_unknow), Snackbar.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
