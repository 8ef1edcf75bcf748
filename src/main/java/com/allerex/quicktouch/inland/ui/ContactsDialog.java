/*
 * Dialog that shows the contacts tip layout with a close button as a system overlay. The window
 * type comes from a DeviceSettings flag: TYPE_SYSTEM_ERROR when showing while the screen is off,
 * else TYPE_SYSTEM_ALERT.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.ResourceUtils;

public class ContactsDialog extends ListenHomeDialog {
	private Context context;
	private TextView closeButton;

	public ContactsDialog(Context context) {
		super(
				context,
				ResourceUtils.getResourceId(context, "style", "ContactsDialog"));
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceSettings.getInstance();
		if (DeviceSettings.isShowWhenScreenOff()){
			// onCreate runs during the first show(), before the window is added, so the type set
			// here takes effect.
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		} else {
			getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		
		setContentView(R.layout.dialog_contacts_tip);
	
		// Touching outside does not close it; the close button calls dismiss().
		setCanceledOnTouchOutside(false);
		closeButton = (TextView) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
