/*
 * Applies the download state kept in the dialog's fields to its views. The message only picks the
 * step; the byte counts are read from totalBytes and downloadedBytes.
 */
package com.allerex.quicktouch.inland.sui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.allerex.quicktouch.inland.R;

/**
 * The download states posted by UpdateDialog: 0 started (the progress row replaces the buttons'
 * text), 1 a chunk written, 2 finished (the installer opens), 3 failed.
 */
final class UpdateHandler extends Handler {
	private final UpdateDialog dialog;

	UpdateHandler(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			dialog.descriptionText.setVisibility(View.GONE);
			dialog.progressLayout.setVisibility(View.VISIBLE);
			dialog.progressBar.setMax(dialog.totalBytes);
			break;
		case 1:
			dialog.progressBar.setProgress(dialog.downloadedBytes);
			// The count is widened to long so the multiplication cannot overflow an int on large
			// files. For example, 5,000,000 of 10,000,000 bytes shows 50%.
			dialog.statusText.setText((long) dialog.downloadedBytes * 100 / dialog.totalBytes + "%");
			break;
		case 2:
			// The download is marked complete, and the dialog closed, before the installer is
			// opened with the saved APK path.
			UpdateDialog.markDownloadComplete(dialog);
			dialog.cancel();
			UpdateDialog.installApk(dialog, dialog.apkPath);
			break;
		case 3:
			dialog.cancel();
			Toast.makeText(dialog.context, R.string.updatedialog_failed, Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}
}
