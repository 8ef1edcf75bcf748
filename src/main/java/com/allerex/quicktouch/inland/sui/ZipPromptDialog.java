/*
 * A confirm/cancel dialog that starts downloading the first theme listed in
 * DownloadProgress.themes. Confirm checks the network, storage and free space in turn, then hands
 * DownloadService the URL, the target folder and three broadcast intents for success, failure and
 * progress. A toast reports each outcome. onCreate writes the theme limit into the description:
 * 120 for an "internal" APP_CHANNEL in the manifest metadata, 12 otherwise.
 */
package com.allerex.quicktouch.inland.sui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.util.DownloadProgress;
import com.allerex.quicktouch.inland.model.ThemeInfo;
import com.calbevex.common.download.DownloadService;
import com.calbevex.simpletools.common.util.NetworkChecker;
import com.calbevex.simpletools.common.util.StringUtils;

import java.io.File;

public class ZipPromptDialog extends Dialog implements View.OnClickListener {

	private Button confirmButton;
	private CheckBox checkBox;
	private TextView descriptionView;
	private Button cancelButton;
	private boolean initialized;
	Context context;

	protected ZipPromptDialog(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.zipdialog_bt:
			// Without a network the dialog stays open. Every other path through confirm ends in
			// dismiss.
			if (!NetworkChecker.isNetworkAvailable(context)) {
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.error_network_not_available),
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				// An empty or null list skips straight to dismiss with no toast.
				if (DownloadProgress.themes != null
						&& DownloadProgress.themes.size() > 0) {
					StringBuilder path = new StringBuilder();
					path.append(ThemeManager.getThemeRootDir())
							.append(DownloadProgress.themes.get(0).name)
							.append(".zip");

					File zipFile = new File(path.toString());
					ThemeInfo theme = DownloadProgress.themes.get(0);
					if (!NetworkChecker.isSdCardAvailable()) {
						Toast.makeText(context, R.string.error_sdcard_not_available,
								Toast.LENGTH_SHORT).show();
					} else if (!NetworkChecker.isNetworkAvailable(context)) {
						Toast.makeText(context, R.string.error_network_not_available,
								Toast.LENGTH_SHORT).show();
					} else {
						//剩余存储空间小于3M，则终止下载
						StatFs perStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
						long blockSize = perStatFs.getBlockSize();
						long availableBlocks = perStatFs.getAvailableBlocks();
						// Whole megabytes, rounded down. 500 blocks of 4096 bytes is 2,048,000
						// bytes, which gives 1, and the download is refused.
						long availStorageSize = blockSize * availableBlocks / 1024 / 1024;
						if(availStorageSize < 3){
							Toast.makeText(context, R.string.toast_storage_space_not_enought, Toast.LENGTH_SHORT).show();
						} else {
							// All three intents carry the theme and list position 0. Only the fail
							// intent marks that no purchase was involved.
							Intent successIntent = new Intent(
									"com.calbevex.intent.ACTION_THEME_DOWNLOAD_SUCC");
							successIntent.putExtra("theme", theme);
							successIntent.putExtra("position", 0);
							Intent progressIntent = new Intent(
									"com.allerex.quicktouch.inland.ACTION_THEME_DOWNLOAD_PROGRESS");
							progressIntent.putExtra("theme", theme);
							progressIntent.putExtra("position", 0);
							Intent failIntent = new Intent(
									"com.calbevex.intent.ACTION_THEME_DOWNLOAD_FAIL");
							failIntent.putExtra("theme", theme);
							failIntent.putExtra("position", 0);
							failIntent.putExtra("is_purchase", false);
							
							// Only a .zip URL is queued. Any other URL gets the failure toast, and
							// nothing is started.
							if (theme.url.endsWith(".zip")){
								Intent intent = DownloadService.createStartIntent(context, theme.url, ThemeManager.getThemeRootDir(), theme.id,
										successIntent, failIntent, progressIntent, theme.versionCode);
								context.startService(intent);
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.toast_theme_download_begin,
														theme.getTitle()),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(
										context,
										context.getResources()
												.getString(
														R.string.toast_theme_download_fail,
														theme.getTitle()),
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
				dismiss();
				break;
			}
		case R.id.zipdialog_cancel:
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
		// The limit shown to the user is 12 themes, or 120 when the channel is internal.
		int maxThemeNumber = 12;
		boolean isInternalChannel = isInternalChannel(context);
		if (isInternalChannel) {
			maxThemeNumber = 120;
		}
		String description = context.getResources().getString(
				R.string.zipdialog_description_start)
				+ maxThemeNumber
				+ context.getResources().getString(
						R.string.zipdialog_description_end);
		descriptionView.setText(toHalfWidth(description));
		checkBox = (CheckBox) findViewById(R.id.zipdialg_checkBox);
		checkBox.setOnCheckedChangeListener(new CheckChangeListener(this));
	}

	@Override
	public void show() {
		// Resets the flag on each show.
		initialized = false;
		super.show();
	}
	
	private static boolean isInternalChannel(Context context) {
		boolean isInternal = false;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getApplicationInfo().packageName,
							PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			if(metaData != null){
				String channelValue = metaData.getString("APP_CHANNEL");
				// An empty or absent APP_CHANNEL counts as not internal, as does a missing package
				// entry.
				if (!StringUtils.isEmpty(channelValue) && channelValue.equals("internal")) {
					isInternal = true;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return isInternal;
	}

	/**
	 * Maps full-width forms to ASCII in place. The ideographic space U+3000 becomes a space, and
	 * U+FF01–U+FF5E move down by 0xFEE0. For example, '１' (65297) becomes 49, which is '1'.
	 */
	private static String toHalfWidth(String src) {
		String target = null;
		char[] cs = src.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] == 12288) {
				cs[i] = (char) 32;
				continue;
			}
			// Both bounds are exclusive, which covers exactly 65281..65374.
			if (cs[i] > 65280 && cs[i] < 65375) {
				cs[i] = (char) (cs[i] - 65248);
			}
		}
		target = new String(cs);
		return target;
	}
}
