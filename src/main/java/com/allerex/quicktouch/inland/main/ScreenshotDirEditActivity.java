/*
 * Lets the user type a screenshot folder, prefilled with the external storage root followed by a
 * slash. On done it rejects blank input, creates the folder when it is missing, and stores the
 * custom directory type and the absolute path before closing. Cancel just closes.
 */
package com.allerex.quicktouch.inland.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;

import java.io.File;

public class ScreenshotDirEditActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_done:
			EditText editText = (EditText)findViewById(R.id.et_screenshot_dir);
			String dirPath = editText.getText().toString().trim();
			// Blank input is refused with a toast, and the screen stays open.
			if(dirPath==null || dirPath.trim().equals("")){
				Toast.makeText(this, this.getString(R.string.toast_screenshot_dir_not_legal), Toast.LENGTH_LONG).show();
				return;
			}
			File file = new File(dirPath);
			if(!file.exists()){
				file.mkdirs();
			}
			// Checked again after mkdirs, so a folder that could not be created is reported
			// instead of saved.
			if(!file.exists()){
				Toast.makeText(this, this.getString(R.string.toast_screenshot_dir_not_legal), Toast.LENGTH_LONG).show();
				return;
			}
			
			DeviceSettings.getInstance();
			DeviceSettings.setScreenshotDirType(4);
			DeviceSettings.getInstance();
			Context applicationContext = getApplicationContext();
			// commit writes synchronously, so the path is stored before finish returns to the
			// previous screen.
			applicationContext.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
					.putString("customize_screenshot_dir", file.getAbsolutePath()).commit();
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_screenshot_dir_edit);
		
		EditText editText = (EditText)findViewById(R.id.et_screenshot_dir);
		editText.setText(Environment.getExternalStorageDirectory().getAbsolutePath()+"/");
		
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}
}
