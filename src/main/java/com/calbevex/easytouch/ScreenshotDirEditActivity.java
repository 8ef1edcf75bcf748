/*
 * Lets the user type a screenshot folder path and creates the folder if needed. When the folder
 * exists, it saves the path in preferences as the custom screenshot directory and closes the
 * screen.
 */
package com.calbevex.easytouch;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.pref.PrefUtils;

import java.io.File;

public class ScreenshotDirEditActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_done:

			String dirString = ((EditText) findViewById(R.id.et_screenshot_dir)).getText().toString().trim();
			// A blank entry is rejected with a toast, and the screen stays open.
			if (dirString == null || dirString.trim().equals("")) {

				Toast.makeText(this, this.getString(R.string.toast_screenshot_dir_not_legal), 1).show();
				return;

			}

			File dir = new File(dirString);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Checked again because mkdirs can fail, for example on a path that cannot be written;
			// a missing folder is rejected the same way.
			if (!dir.exists()) {

				Toast.makeText(this, this.getString(R.string.toast_screenshot_dir_not_legal), 1).show();
				return;

			}

			// Stores directory type 4 together with the absolute path. With no break here,
			// execution falls through to the cancel case and finishes the activity.
			DeviceSettings.getInstance(); PrefUtils.putInt("screenshot_dir_type", 4);
			DeviceSettings.getInstance(); PrefUtils.putString("customize_screenshot_dir",
					dir.getAbsolutePath());

		case R.id.btn_cancel:

			finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// After the layout is set, the path field is pre-filled with the external storage root
		// followed by a slash.
		setContentView(R.layout.activity_setting_screenshot_dir_edit);
		((EditText) findViewById(R.id.et_screenshot_dir)).setText(Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/");
		findViewById(R.id.btn_done).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

}
