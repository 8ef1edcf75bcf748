/*
 * Shows a dialog whose description is two string resources around a number, with confirm and
 * cancel buttons and a checkbox. The number is 120 when the app's APP_CHANNEL metadata equals
 * internal and 12 otherwise. The whole text is converted from full-width to half-width characters
 * before it is displayed. Confirm closes the dialog only when a network is available, and
 * otherwise shows a toast. Cancel closes it directly. Toggling the checkbox writes the opposite of
 * its state to the show_zipdialog preference.
 */
package com.calbevex.easytouch.ui350;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.calbevex.simpletools.common.util.Logger;
import com.calbevex.simpletools.common.util.StringUtils;

public class ZipPromptDialog extends Dialog implements View.OnClickListener {

    private TextView descriptionView;
    private Button confirmButton;
    private Button cancelButton;
    private CheckBox checkBox;
    Context context;
    private boolean dismissed;

    protected ZipPromptDialog (Context context) {
        super(context);
        this.context = context;
    }
    @Override
    public void cancel () {
        super.cancel();
    }
    private static String toHalfWidth(String content) {
        char[] arrayC = content.toCharArray();
        for (int i = 0; i < arrayC.length; i++) {
            if (arrayC[i] == 12288) {
                arrayC[i] = 32;
                continue;
            }
            if (arrayC[i] > '＀' && arrayC[i] < '｟')
                arrayC[i] = (char) (arrayC[i] - 65248);
        }
        return new String(arrayC);
    }

    /**
     * Reads the app's own manifest metadata. Returns true only when APP_CHANNEL is a non-empty
     * string equal to internal. Returns false when there is no metadata, no such key, or the
     * package lookup throws.
     */
    private static boolean isInternalChannel(Context context) {
        boolean flag = false;

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(
                            context.getApplicationInfo().packageName,
                            PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                String channelCode = bundle
                        .getString("APP_CHANNEL");
                flag = !StringUtils.isEmpty(channelCode)
                        && channelCode.equals("internal");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Logger.logException("IndexActivity", e);
        }
        return flag;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.zipdialog_cancel:
            dismiss();
            break;
        case R.id.zipdialog_bt:
            // Without a network the dialog stays open and only a short toast is shown; the return
            // skips the dismiss below.
            if (!NetworkChecker.isNetworkAvailable(context)) {
                Toast.makeText(
                        context,
                        context.getResources().getString(
                                R.string.error_network_not_available),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            dismiss();
            break;
        }
        
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zipdialog);
        confirmButton = (Button) findViewById(R.id.zipdialog_bt);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.zipdialog_cancel);
        cancelButton.setOnClickListener(this);
        descriptionView = (TextView) findViewById(R.id.zipdialog_description);
        StringBuilder description = new StringBuilder();
        description.append(
                context.getResources().getString(
                        R.string.zipdialog_description_start)).append(
                        isInternalChannel(context) ? 120 : 12);
        description.append(context.getResources().getString(
                        R.string.zipdialog_description_end));
        // Converted as a whole, so full-width characters inside the resource strings are changed
        // too.
        descriptionView.setText(toHalfWidth(description.toString()));
        checkBox = (CheckBox) findViewById(R.id.zipdialg_checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            
            @Override
            public final void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Saved with commit() on every toggle: a ticked box stores show_zipdialog as
                // false, an unticked one as true.
                SharedPreferences cfgSharedPreferences = context
                        .getSharedPreferences("config", Context.MODE_PRIVATE);
                cfgSharedPreferences.edit().putBoolean("show_zipdialog", !isChecked)
                        .commit();
            }
        });
    }

    @Override 
    public void show() {
        dismissed = false;
        super.show();
    }

}
