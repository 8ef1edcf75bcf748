/*
 * A small activity that sends the user to a vendor-specific system settings page and then shows a
 * matching guide tip over it. The int extra "type" chooses both the VendorSettingsHelper page and,
 * through a delayed message with the same code, the ETGuildTipActivity tip. When the boolean extra
 * "directGoSet" is true, it opens the page and finishes without any UI. Otherwise it shows two
 * buttons, and only the "go set" button opens the page. launch() starts it from any context but
 * sets only "type", so that path always shows the buttons first.
 */
package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.VendorSettingsHelper;
import com.calbevex.simpletools.common.BaseActivity;

public class ETAutoStartTip extends BaseActivity implements View.OnClickListener {

     TextView hasSetView;
     TextView goSetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the direct path no layout is set, so hasSetView and goSetView stay null. The activity
        // finishes right after queuing the handler message, and finish does not remove that
        // message, so the tip still launches.
        boolean directGoSet=getIntent().getBooleanExtra("directGoSet",false);
        if (directGoSet){
            openSetting();
            finish();
        }else{
            setContentView(R.layout.et_autostart_tip_layout);
            hasSetView = (TextView) findViewById(R.id.btn_hasset);
            goSetView = (TextView) findViewById(R.id.btn_goset);
            hasSetView.setOnClickListener(this);
            goSetView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Both buttons end the activity. Only btn_goset opens the settings page first, while
        // btn_hasset just closes.
        switch (v.getId()){
            case R.id.btn_goset:
               openSetting();
            break;
        }
        finish();
    }

    // Opens the vendor settings page, then shows the matching guide tip after a short delay.
    private void openSetting(){
        // A missing or unknown type (default 0) opens nothing and posts nothing. The message code
        // always equals the type, and the delay is 100, 200 or 300 ms depending on the case. For
        // example, type 21 opens the MIUI app permissions page, and 100 ms later the handler
        // launches tip MIUI_AUTOSTART_SETTINGS_V5 (17).
        switch (getIntent().getIntExtra("type",0)){
            case 21:
                VendorSettingsHelper.openMiuiAppPermissions(getApplicationContext());
                handler.sendEmptyMessageDelayed(21,100);
                break;
            case 22:
                VendorSettingsHelper.openMiuiPermissionCenter(getApplicationContext());
                handler.sendEmptyMessageDelayed(22,100);
                break;
            case 23:
                VendorSettingsHelper.openMeizuAppSecurity(getApplicationContext());
                handler.sendEmptyMessageDelayed(23,200);
                break;
            case 101:
                VendorSettingsHelper.openSamsungMemoryManager(getApplicationContext());
                handler.sendEmptyMessageDelayed(101,300);
                break;
            case 102:
                VendorSettingsHelper.openSamsungSmRam(getApplicationContext());
                handler.sendEmptyMessageDelayed(102,300);
                break;
            case 20:
                VendorSettingsHelper.openHuaweiBootManager(getApplicationContext());
                handler.sendEmptyMessageDelayed(20,300);
                break;
        }
    }

    /**
     * Back behaves like the "has set" button: it closes without opening settings.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    public static void launch(Context context, int type){
        Intent intent=new Intent(context,ETAutoStartTip.class);
        intent.putExtra("type",type);
        // NEW_TASK is required because the caller may be a non-activity context such as a service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Created with no looper argument while the activity is being constructed, so it runs on the
     * main thread. Each msg.what is a type code from openSetting. Code 20 (Huawei boot manager)
     * maps to tip 15, which ETGuildTipActivity shows as Huawei autostart text.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 23:
                    ETGuildTipActivity.launchTip(getApplicationContext(),ETGuildTipActivity.MEIZU_AUTOSTART_SETTINGS);
                    break;
                case 101:
                    ETGuildTipActivity.launchTip(getApplicationContext(),ETGuildTipActivity.SAMSUNG_PROTECTION_SETTINGS);
                    break;
                case 102:
                    ETGuildTipActivity.launchTip(getApplicationContext(),ETGuildTipActivity.SAMSUNG_PROTECTION_SETTINGS2);
                    break;
                case 21:
                    ETGuildTipActivity.launchTip(getApplicationContext(),ETGuildTipActivity.MIUI_AUTOSTART_SETTINGS_V5);
                    break;
                case 22:
                    ETGuildTipActivity.launchTip(getApplicationContext(),ETGuildTipActivity.MIUI_AUTOSTART_SETTINGS_V6);
                    break;
                case 20:
                    ETGuildTipActivity.launchTip(getApplicationContext(),15);
                    break;
            }
        }
    };
}
