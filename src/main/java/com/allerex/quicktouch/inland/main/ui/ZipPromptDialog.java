/*
 * Shows a dialog with a description text, a download button, a cancel button and a checkbox. The
 * number in the description depends on the app's APP_CHANNEL meta-data, and full-width characters
 * in the text are folded to half-width before display. The download button closes the dialog only
 * when a network is available; otherwise it shows a toast and the dialog stays open. Checkbox
 * changes go to a CheckChangeListener that is given this dialog.
 */
package com.allerex.quicktouch.inland.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.allerex.quicktouch.inland.sui.CheckChangeListener;
import com.calbevex.simpletools.common.util.StringUtils;

public class ZipPromptDialog extends Dialog implements View.OnClickListener {
	
	Context context;
	private Button downloadButton, cancelButton;
	private CheckBox checkBox;
	private TextView descriptionText;
	private boolean shownOnce;

	protected ZipPromptDialog(Context context) {
		super(context);
		this.context = context;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zipdialog);
		downloadButton = (Button) findViewById(R.id.zipdialog_bt);
		downloadButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.zipdialog_cancel);
		cancelButton.setOnClickListener(this);
		
		descriptionText = (TextView) findViewById(R.id.zipdialog_description);
		
		// The middle part is "120" when the channel meta-data is "internal" and "12" otherwise,
		// joined between the two string resources.
		String en_description= 
				context.getResources().getString(R.string.zipdialog_description_start) 	
			+	(isInternalChannel(context)?"120":"12")
			+   context.getResources().getString(R.string.zipdialog_description_end);
		
		descriptionText.setText(toHalfWidth(en_description));
		// Checkbox setup
		checkBox = (CheckBox) findViewById(R.id.zipdialg_checkBox);
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zipdialog_bt:
			// Without a network the method returns before dismiss, so the dialog stays open for
			// another try.
			if (!NetworkChecker.isNetworkAvailable(context)) {
				Toast.makeText(context, context.getResources().getString(R.string.error_network_not_available), Toast.LENGTH_SHORT).show();
				return;
			}
			dismiss();
			break;
		case R.id.zipdialog_cancel:
			ZipPromptDialog.this.dismiss();
			break;
		}
	}

	@Override
	public void show() {
		shownOnce = false;
		super.show();
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}

	// Converts full-width characters (and the ideographic space) to half-width ones
    private static String toHalfWidth(String source) {  
        char[] c = source.toCharArray();  
        for (int i = 0; i < c.length; i++) {  
            // Full-width forms 65281 to 65374 sit exactly 65248 above ASCII 33 to 126, so one
            // subtraction maps them (for example 65313 becomes 65, 'A'); the ideographic space
            // 12288 becomes a plain space 32, and all other characters are left as they are.
            if (c[i] == 12288) {  
                c[i] = (char) 32;  
            } else if (c[i] > 65280 && c[i] < 65375) {  
                c[i] = (char) (c[i] - 65248);  
            }  
        } 
        return new String(c);  
    }  
    
    /**
     * Returns true only when the application meta-data holds APP_CHANNEL equal to "internal";
     * missing meta-data, an empty value or a failed package lookup all give false.
     */
    private static boolean isInternalChannel(Context context) {
        String channel = null;
        boolean isInternel = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getApplicationInfo().packageName, PackageManager.GET_META_DATA);
            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                channel = bundle.getString("APP_CHANNEL");
                if (!StringUtils.isEmpty(channel)) {
                	if (channel.equals("internal")) {
                		isInternel = true;
                	}
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
		return isInternel;
    }
}
