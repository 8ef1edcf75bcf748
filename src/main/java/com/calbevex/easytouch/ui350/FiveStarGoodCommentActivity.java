/*
 * A rating prompt built as a ListenHomeDialog shown in a system overlay window, not an Activity.
 * showDialog builds and shows a new instance and keeps it in the static field that isDialogShowing
 * checks. commentType picks the title and button labels. Together with the comment action stored
 * by FiveStarPrompt (values 1 and 2), it records whether the user dismissed or answered. The "yes"
 * button opens a store page, or FiveStarShopCmtActivity on the internal channel, and "no" opens a
 * web page. Both buttons broadcast ACTION_CLOSE_TOUCH and log "praisebox_select" with a type.
 */
package com.calbevex.easytouch.ui350;

import com.umeng.analytics.MobclickAgent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.FiveStarPrompt;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.SystemNavigator;
import com.allerex.quicktouch.inland.cache.ResourceUtils;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;
import com.calbevex.easytouch.EasyTouchService;
import com.calbevex.simpletools.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class FiveStarGoodCommentActivity extends ListenHomeDialog implements View.OnClickListener {

    private static final String logTag = FiveStarGoodCommentActivity.class.getSimpleName();
    private int commentType;
    private Context context;

    private Button yesButton;
    private Button noButton;
    private TextView titleView;

    /**
     * This holds the most recently shown dialog. Each showDialog replaces it, so an older dialog
     * that is still on screen is no longer seen by isDialogShowing.
     */
    static FiveStarGoodCommentActivity instance;

    public static boolean isDialogShowing() {
        return instance != null && instance.isShowing();
    }

    /**
     * Nothing checks for an existing dialog, so two calls in a row put two dialogs on screen.
     */
    public static void showDialog(Context context, int commentType) {
        instance = new FiveStarGoodCommentActivity(context, commentType);
        instance.show();
    }

    private FiveStarGoodCommentActivity(Context context, int commentType) {
        // The style is looked up by name at runtime rather than through R.
        super(context, ResourceUtils.getResourceId(context, "style", "MyDialog"));
        this.context = context;
        this.commentType = commentType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window type must be set before the content is inflated and shown. The DeviceSettings
        // flag decides between TYPE_SYSTEM_ERROR and TYPE_SYSTEM_ALERT.
        if (DeviceSettings.getInstance().isShowWhenScreenOff()) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        } else {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setContentView(R.layout.activity_five_star_good_comment);

        // Init views.
        titleView = (TextView) findViewById(R.id.tv_five_star_title);

        yesButton = (Button) findViewById(R.id.bt_five_star_comment_yes);
        yesButton.setOnClickListener(this);

        noButton = (Button) findViewById(R.id.bt_five_star_comment_no);
        noButton.setOnClickListener(this);

        View closeButton = findViewById(R.id.iv_five_star_close);
        closeButton.setOnClickListener(this);

        // Types 1 to 4 have their own titles. Only type 1 uses the "yes" label, while 2 to 4 use
        // "good", and 0 or any other value gets the default menu title.
        switch (commentType) {
            case 1:
                titleView.setText(R.string.str_five_star_use_new_theme_title);
                yesButton.setText(R.string.str_five_star_comment_yes);
                noButton.setText(R.string.str_five_star_comment_no);
                break;
            case 2:
                titleView.setText(R.string.str_five_star_custom_define_title);
                yesButton.setText(R.string.str_five_star_comment_good);
                noButton.setText(R.string.str_five_star_comment_no);
                break;
            case 3:
                titleView.setText(R.string.str_five_star_use_root_title);
                yesButton.setText(R.string.str_five_star_comment_good);
                noButton.setText(R.string.str_five_star_comment_no);
                break;
            case 4:
                titleView.setText(R.string.str_five_star_accessibility_return_title);
                yesButton.setText(R.string.str_five_star_comment_good);
                noButton.setText(R.string.str_five_star_comment_no);
                break;
            default:
                titleView.setText(R.string.str_five_star_client_activity_menu_title);
                yesButton.setText(R.string.str_five_star_comment_normal);
                noButton.setText(R.string.str_five_star_comment_no);
                break;
        }

        // Opening a non-zero type moves a stored action of 1 to 2. Example: stored 1, type 3
        // opened, now 2. Type 0 never changes the stored action, either here or on close.
        if (commentType != 0 && FiveStarPrompt.getCommentAction(context) == 1) {
            FiveStarPrompt.saveCommentAction(context, 2);
        }
    }

    @Override
    public void onClick(View view) {
        Intent offIntent;
        switch (view.getId()) {
            case R.id.iv_five_star_close:
                // Closing sets the action to 1 unless it is already 2, so 2 is never lowered.
                // Example: after the open step above set 2, closing leaves it at 2.
                if (commentType != 0 && FiveStarPrompt.getCommentAction(context) != 2) {
                    FiveStarPrompt.saveCommentAction(context, 1);
                }
                HashMap<String, String> markCloseMap = new HashMap<String, String>();
                markCloseMap.put("type", "close");
                MobclickAgent.onEvent(context, "praisebox_select", markCloseMap);
                dismiss();
                break;
            case R.id.bt_five_star_comment_yes:
                // On the internal channel the app's own comment screen opens instead of the store.
                if (ThemeManager.getInstance().isInternalChannel(context)) {
                    FiveStarShopCmtActivity.launch(context);
                } else {
                    try {
                        Intent intent;
                        String marketPkgName = "com.android.vending";
                        PackageManager packageManager = context.getPackageManager();
                        // The store's launch intent is reused with ACTION_VIEW and a market URI,
                        // so the page opens in that app. If the package is not installed, a plain
                        // intent is used so any app that handles the market URI can open it.
                        intent = packageManager.getLaunchIntentForPackage(marketPkgName);
                        if (intent == null) {
                            intent = new Intent();
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                        intent.setData(uri);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.logException(logTag, e);
                    }
                }
                // The action becomes 2 even when opening the store failed, because that exception
                // is caught above.
                FiveStarPrompt.saveCommentAction(context, 2);
                offIntent = new Intent(EasyTouchService.ACTION_CLOSE_TOUCH);
                context.sendBroadcast(offIntent);
                HashMap<String, String> praiseMap = new HashMap<String, String>();
                praiseMap.put("type", "praise");
                MobclickAgent.onEvent(context, "praisebox_select", praiseMap);
                dismiss();
                break;
            case R.id.bt_five_star_comment_no:
                // The "no" button opens a web page and, unlike close and "yes", leaves the stored
                // comment action unchanged.
                SystemNavigator.openUri(context, "http://weibo.com/sampleapp");
                offIntent = new Intent(EasyTouchService.ACTION_CLOSE_TOUCH);
                context.sendBroadcast(offIntent);
                Map<String, String> improveMap = new HashMap<String, String>();
                improveMap.put("type", "improve");
                // The cast succeeds because improveMap was created as a HashMap.
                MobclickAgent.onEvent(context, "praisebox_select", (HashMap<String, String>) improveMap);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so this dialog can only be left through its three buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
