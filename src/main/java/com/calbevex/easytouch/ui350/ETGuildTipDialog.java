package com.calbevex.easytouch.ui350;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.ui.ListenHomeDialog;

public class ETGuildTipDialog extends ListenHomeDialog implements View.OnClickListener{
    private TextView messageView;
    private TextView iknowView;
    private int guildType;

    public ETGuildTipDialog(Context context,int guildType) {
        super(context, R.style.WeatherTempSettingDialog);
        this.guildType=guildType;
    }


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TYPE_SYSTEM_ERROR is picked only for OPPO_AUTOSTART_NEW_1; every other code gets
        // TYPE_SYSTEM_ALERT.
        if(guildType==OPPO_AUTOSTART_NEW_1){
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }else{
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        setContentView(R.layout.et_guildtip_layout_dialog);
        messageView=(TextView)findViewById(R.id.messageView);
        iknowView=(TextView)getWindow().findViewById(R.id.iknow);
        if(guildType==OPPO_AUTOSTART_NEW_1){
            messageView.setText(R.string.message_init_protect_oppo_color3_smart);
        }else if(guildType==LAUNCHER_UTIL_CHECK_WINDOWMANAGER_LOCKSCREEN_FAIL){
            messageView.setText(R.string.message_init_protect_oppo_color3_smart);
        }
        iknowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
     * The value 27 matches ETGuildTipActivity.OPPO_AUTOSTART_NEW_1, so the same code means the
     * same OPPO case in both classes.
     */
    public static final int LAUNCHER_UTIL_CHECK_WINDOWMANAGER_LOCKSCREEN_FAIL = 29;
    private static final int OPPO_AUTOSTART_NEW_1 = 27;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dismiss is called after the base handling, so back closes the dialog even if the base
        // class does not.
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

    }
}
