/*
 * Offers a theme download in a dialog and, once the download button is pressed, fetches every
 * localized image of every theme on a background thread. Each image is streamed to a path chosen
 * by MediaCache. Progress and results leave only as Message codes sent to the Handler supplied by
 * the creator, so that handler updates the screens. show() arms one download per showing. While
 * the progress layout is visible, the back key asks for confirmation and sets a stop flag that the
 * worker checks between themes.
 */
package com.allerex.quicktouch.inland.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.bean.LocalizedText;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.camera.utils.CameraUtils;
import com.calbevex.simpletools.common.pref.PrefUtils;
import com.calbevex.simpletools.common.util.Logger;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ThemeUpdateDialog extends Dialog implements View.OnClickListener {
	
	
	private LinearLayout buttonLayout;
	private TextView description;
	private CheckBox tipCheckBox;
	private LinearLayout tipLayout;
	private Button cancelButton;
	private Handler handler;
	private Button downloadButton;
	private TextView downloadText;
	private ProgressBar progressBar;
	private RelativeLayout progressLayout;
	/**
	 * show() clears this flag; when it is true, pressing the download button also cancels the
	 * dialog.
	 */
	private boolean cancelOnClick;
	/**
	 * show() sets this flag and it is cleared right after the worker thread starts, so repeated
	 * presses during one showing start only one download.
	 */
	private boolean downloadPending;
	private ArrayList<LocalizedText> themes;
	private String downloadPath;
	/**
	 * The stop confirmation writes this on the UI thread, and the worker reads it only before each
	 * theme, so the images of the theme in progress still finish.
	 */
	private boolean stopped;
	protected ThemeUpdateDialog(Context context, Handler handler, ArrayList<LocalizedText> themes) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.themes = themes;
	}
	int currentIndex;
	int totalCount;
	private TextView titleText;
	Context context;
	
	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onBackPressed() {
		// A visible progress layout means a download may be running, so back asks before stopping
		// instead of closing the dialog.
		if (progressLayout.isShown()) {
			final AlertDialog stopDialog = new AlertDialog.Builder(context).create();
			stopDialog.show();
			stopDialog.getWindow().setContentView(R.layout.themeupdate_stop_dialog);
			stopDialog.getWindow().findViewById(R.id.themeupdatestop_ok).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Code 5 reports the stop to the handler; with the flag set, the worker also
					// skips its final code 2.
					stopped = true;
					sendStatus(5);
					stopDialog.dismiss();
				}
			});
			stopDialog.getWindow().findViewById(R.id.themeupdatestop_cancel).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					stopDialog.dismiss();
				}
			});
		} else {
			super.onBackPressed();
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.down_cancel:
			dismiss();
			break;
		case R.id.down_bt:
			if (downloadPending) {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						totalCount = themes.size();
						boolean allSuccess = true;
						// Each theme maps language keys to image URLs and every entry becomes one
						// file; a failed entry only marks allSuccess false, so the remaining
						// entries still download.
						for (int i = 0; i < themes.size() && !stopped; i++) {
							LocalizedText intent = themes.get(i);
							Iterator<Map.Entry<Integer, String>> iterator = intent.localizedNames.entrySet().iterator();
							String intentTitle = intent.title;
							InputStream is = null;
							FileOutputStream fos = null;
							while (iterator.hasNext()) {
								Map.Entry<Integer, String> entry = iterator.next();
								int lan = entry.getKey();
								String imgUrl = entry.getValue();
					        	// The language key goes in as its decimal string, for example 2
					        	// becomes "2", alongside the theme title and the URL.
					        	downloadPath = MediaCache.getPushFilePath(context, intentTitle, new Integer(lan).toString(), imgUrl);
					        	try {
									URL url = new URL(imgUrl);
									URLConnection httpConn = url.openConnection();
									is = httpConn.getInputStream();
									// A Content-Length of zero or less, such as -1 when the server
									// sends none, is handled like a failure and reports code 3.
									if (httpConn.getContentLength() > 0 && is != null) {
										sendStatus(0);
										fos = new FileOutputStream(downloadPath);
										byte[] data = new byte[1024];
										int len;
										while ((len = is.read(data)) != -1) {
											fos.write(data, 0, len);
											fos.flush();
											// Code 1 goes out once per chunk of at most 1024
											// bytes, so a 10240-byte image sends at least ten
											// progress messages.
											sendStatus(1);
										}
										
										is.close();
										fos.close();
										// Code 4 carries the theme as obj and the saved path under
										// "themeupdate_download_path", so the handler can use each
										// image as soon as it is written.
										Message m = handler.obtainMessage(4);
										m.obj = intent;
										Bundle b = new Bundle();
										b.putString("themeupdate_download_path", downloadPath);
										m.setData(b);
										handler.sendMessage(m);
									} else {
										sendStatus(3);
										allSuccess = false;
									}
								} catch (Exception e) {
									sendStatus(3);
									allSuccess = false;
									e.printStackTrace();
									Logger.logException("ThemeUpdateDialog", e);
								} finally {
									CameraUtils.closeQuietly(is);
									CameraUtils.closeQuietly(fos);
									is = null;
									fos = null;
								}
							}
							currentIndex = i;
						}
						// Code 2 is sent only when every entry succeeded and no stop was
						// requested; otherwise a code 3 or a code 5 has already been sent.
						if (!stopped) {
							if (allSuccess) {
								sendStatus(2);
							}
						}
					}
				}).start();
				downloadPending = false;
			}
			if (cancelOnClick) {
				cancel();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.themeupdatedialog);
		setCanceledOnTouchOutside(true);
		progressLayout = (RelativeLayout) findViewById(R.id.progresslayout);
		buttonLayout = (LinearLayout) findViewById(R.id.btnlayout);
		downloadButton = (Button) findViewById(R.id.down_bt);
		description = (TextView) findViewById(R.id.description);
		titleText = (TextView) findViewById(R.id.tv_update_title);
		downloadButton.setOnClickListener(this);
		downloadText = (TextView) findViewById(R.id.down_tv);
		progressBar = (ProgressBar) findViewById(R.id.down_pb);
		cancelButton = (Button) findViewById(R.id.down_cancel);
		cancelButton.setOnClickListener(this);
		tipLayout = (LinearLayout) findViewById(R.id.tiplayout);
		tipCheckBox = (CheckBox) findViewById(R.id.tip);
		tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ThemeManager.getInstance();
				// Ticking the box stores false under a key that includes the app version code, so
				// a new version code reads from a fresh key.
				PrefUtils.putBoolean("showthemeupdateflag" + ThemeManager.getAppVersionCode(context), !isChecked);
			}
		});
	}

	private void sendStatus(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	public void show() {
		downloadPending = true;
		cancelOnClick = false;
		super.show();
	}
	
	
}
