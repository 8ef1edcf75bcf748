/*
 * Shows a dialog listing an update's description lines and, when its download button is tapped,
 * streams the file at the update URL into a local cache path on a new thread. `download` reports
 * its progress as numeric states through `postState`, which sends them to the handler built with
 * this dialog. `show` re-arms the dialog so that each showing allows one download start.
 */
package com.allerex.quicktouch.inland.sui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.model.UpdateInfo;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.camera.utils.CameraUtils;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private Button downloadButton;
	TextView descriptionText;
	private Button cancelButton;
	RelativeLayout progressLayout;
	LinearLayout buttonLayout;
	private boolean downloadPending = false;
	boolean downloadComplete = false;
	String url = null;
	int totalBytes = 0;
	int downloadedBytes = 0;
	private Handler handler = new UpdateHandler(this);
	private String description = "";
	String apkPath;
	ProgressBar progressBar;
	TextView statusText;
	Context context;
	View divider;

	public UpdateDialog(Context context, int theme, UpdateInfo updateInfo) {
		super(context, theme);
		this.context = context;
		this.url = updateInfo.url;
		// Each description line gets a trailing CRLF, so the text ends with a line break. An empty
		// list leaves the description as "".
		for (int i = 0; i < updateInfo.descriptions.size(); i++) {
			description += updateInfo.descriptions.get(i) + "\r\n";
		}

		// The local target path is fixed once here, from the URL, and reused by every later
		// download.
		apkPath = MediaCache.getLocalPathForUrl(context, url);
	}

	final void postState(int state) {
		// A fresh Message is built per call, and its `what` field carries the state code.
		Message msg = new Message();
		msg.what = state;
		handler.sendMessage(msg);
	}

	static void installApk(UpdateDialog dialog, String path) {
		Intent intent = new Intent("android.intent.action.VIEW");
		// The path becomes a file URI, typed as an Android package archive.
		intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
		dialog.context.startActivity(intent);
	}

	/**
	 * Sets the flag and always returns true.
	 */
	static boolean markDownloadComplete(UpdateDialog dialog) {
		dialog.downloadComplete = true;
		return true;
	}

	// Posts state 0 on start, 1 per chunk written, 2 when finished and 3 on failure.
	static void download(UpdateDialog dialog) {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			URLConnection connection = new URL(dialog.url).openConnection();
			inputStream = connection.getInputStream();
			// A connection that gives no length yields -1 here. That fails the check below, so
			// state 3 is posted and no file is written.
			dialog.totalBytes = connection.getContentLength();
			dialog.downloadedBytes = 0;
			if (dialog.totalBytes > 0 && inputStream != null) {
				dialog.postState(0);
				outputStream = new FileOutputStream(dialog.apkPath);
				byte[] buffer = new byte[1024];
				while (true) {
					int read = inputStream.read(buffer);
					if (read == -1) {
						break;
					}
					outputStream.write(buffer, 0, read);
					outputStream.flush();
					// For example, reads of 1024, 1024 and 500 bytes leave 2548, which can be
					// compared against `totalBytes`.
					dialog.downloadedBytes = read + dialog.downloadedBytes;
					dialog.postState(1);
				}
				// State 2 is posted before the streams are closed here.
				dialog.postState(2);
				inputStream.close();
				outputStream.close();
				return;
			}
			dialog.postState(3);
		} catch (Exception e) {
			dialog.postState(3);
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return and any exception.
			CameraUtils.closeQuietly(inputStream);
			CameraUtils.closeQuietly(outputStream);
		}
	}
	
	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.down_bt:
			// Clearing the flag after starting the thread stops repeat taps from starting a second
			// download until `show` re-arms it.
			if (downloadPending) {
				new Thread(new DownloadRunnable(this)).start();
				downloadPending = false;
			}

			// Once the complete flag is set, the same button cancels the dialog instead.
			if (downloadComplete) {
				cancel();
			}
			break;
		case R.id.down_cancel:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog_3_5);
		// A touch outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
		divider=findViewById(R.id.divide);
		progressLayout=(RelativeLayout)findViewById(R.id.progresslayout);
		buttonLayout=(LinearLayout)findViewById(R.id.btnlayout);

		downloadButton = (Button) findViewById(R.id.down_bt);
		descriptionText = (TextView) findViewById(R.id.description);
		descriptionText.setText(description);
		downloadButton.setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.down_tv);
		progressBar = (ProgressBar) findViewById(R.id.down_pb);
		cancelButton = (Button) findViewById(R.id.down_cancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void show() {
		// Every showing resets both flags, so the download button starts a new download again.
		downloadPending = true;
		downloadComplete = false;
		super.show();
	}
}
