/*
 * Offers an app update and downloads the package in the background once the user agrees. The
 * constructor reads the URL, the expected size, the expected MD5 and the texts from a
 * ShortcutBean. It also builds a Handler that turns status codes into screen changes: 0 and 1 show
 * progress, 2 installs and 3 reports failure. The worker thread writes to a temporary file,
 * renames it to the cached path and checks its MD5 before posting 2 or 3. An already cached file
 * with a matching MD5 skips the download.
 */
package com.allerex.quicktouch.inland.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.bean.ShortcutBean;
import com.allerex.quicktouch.inland.cache.MediaCache;
import com.allerex.quicktouch.inland.cache.Md5Utils;
import com.allerex.quicktouch.inland.camera.utils.CameraUtils;
import com.calbevex.easytouch.ui350.ClientMainActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class UpdateDialog extends Dialog implements
		android.view.View.OnClickListener {
	
	private LinearLayout buttonLayout;
	private TextView description;
	private TextView titleTextView;
	private Button cancelButton;
	private Button downButton;
	private boolean clicked = false;
	private Handler handler;
	private Context context;
	private View divider;
	private boolean finished = false;
	private int expectedSize;
	private String filePath;
	private String downloadUrl = null;
	private String expectedMd5;
	int totalSize = 0;
	int downloadedBytes = 0;
	private String changeLog = "";
	private String titleText = "";
	private String progressTitle = "";
	private String tempPath;

	public UpdateDialog(Context context, int theme, ShortcutBean bean) {
		super(context, theme);
		this.context = context;
		// Bean fields are reused here: pageId holds the URL, sortOrder the expected byte size and
		// extra the expected MD5.
		downloadUrl = bean.pageId;
		expectedSize = bean.sortOrder;
		expectedMd5 = bean.extra;
		for (int i = 0; i < bean.tagList.size(); i++) {
			changeLog += bean.tagList.get(i);
		}
		// Only the first two items are used; the first becomes the dialog title and the second the
		// progress title.
		for (int i = 0; i < bean.items.size(); i++) {
			if (i == 0) {
				titleText += bean.items.get(i);
			} else if (i == 1) {
				progressTitle += bean.items.get(i);
			}
		}
		filePath = MediaCache.getLocalPathForUrl(context, downloadUrl);
		// The handler is built without a Looper argument, so it binds to the creating thread's
		// looper, and the worker's codes are handled there, where views may be changed.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					showProgressLayout();
					// The dialog was dismissed when the download started, so code 0 shows it again
					// with the progress layout.
					show();
					break;
				case 1:
					if (isShowing()) {
						showProgressLayout();
					}
					break;
				case 2:
					finished = true;
					cancel();
					downloadedBytes = totalSize = 0;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType( Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
					UpdateDialog.this.context.startActivity(intent);
					Toast.makeText(
							UpdateDialog.this.context,
							UpdateDialog.this.context.getResources()
									.getString(R.string.updatedialog_success),
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					downloadedBytes = totalSize = 0;
					cancel();
					Toast.makeText(
							UpdateDialog.this.context,
							UpdateDialog.this.context.getResources()
									.getString(R.string.updatedialog_failed),
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
	}
	protected final void showProgressLayout() {
		// The progress layout is set again on every call, so each code 1 rebuilds the views before
		// filling them.
		setContentView(R.layout.updatedialog2);
		TextView tvProgress = (TextView) findViewById(R.id.down_tv);
		ProgressBar pb = (ProgressBar) findViewById(R.id.down_pb);
		pb.setMax(totalSize);
		((TextView)findViewById(R.id.tv_update_title2)).setText(progressTitle);
		pb.setProgress(downloadedBytes);
		// Integer percent, for example 51200 * 100 / 204800 = 25. totalSize must be non-zero, and
		// the product is computed in long so it stays exact for large packages.
		tvProgress.setText((int) ((long) downloadedBytes * 100 / totalSize) + "%");
	}

	public void cancel() {
		super.cancel();
	}

	public void dismiss() {
		super.dismiss();
	}

	private static SSLContext createSslContext() {
		SSLContext context = null;
		// Passing null managers makes init use the platform's default key and trust managers; on
		// any failure null is returned and the caller keeps the connection's own socket factory.
		try {
			context = SSLContext.getInstance("TLS");
			context.init(null, null, new SecureRandom());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return context;
	}

	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.down_cancel:
			if (this.context != null && this.context instanceof ClientMainActivity) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "cancel");
				MobclickAgent.onEvent(context.getApplicationContext(), "setting_system_more_update_click", map);
			}
			dismiss();
			break;
		case R.id.down_bt:
			new StringBuilder("UpdateDialog down_bt.....isClick=").append(clicked);
			if (this.context != null && this.context instanceof ClientMainActivity) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", "download");
				MobclickAgent.onEvent(context.getApplicationContext(), "setting_system_more_update_click", map);
			}
			final boolean result = MediaCache.fileExists(filePath);//filePath所指定的文件已下载好
			// A cached file with the right MD5 installs at once; one with the wrong MD5 is deleted
			// so that the rename after a fresh download can take its place.
			if (result) {
				File existing = new File(filePath);
				if (matchesExpectedMd5(existing)) {
					//文件已下载好且校验一致，直接安装
					sendStatus(2);
					break;
				}
				existing.delete();
			}
			// show() sets clicked and it is cleared once the thread starts, so only one download
			// runs per showing.
			if (clicked) {
				new Thread(new Runnable(){

					@Override
					public void run() {
						InputStream is = null;
						FileOutputStream fos = null;
						try {
							// Bytes go to the path plus "tmp" first and reach the cached path only
							// by a rename after the stream ends.
							tempPath = filePath + "tmp";
							URL url = new URL(downloadUrl);
							URLConnection conn = url.openConnection();
							if (conn instanceof HttpsURLConnection) {
								SSLContext context = createSslContext();
								if (context != null) {
									SSLSocketFactory factory = context.getSocketFactory();
									((HttpsURLConnection)conn).setSSLSocketFactory(factory);
								}
							}
							is = conn.getInputStream();
							totalSize = conn.getContentLength();
							
							// The reported length must be positive and, when expectedSize is set,
							// equal to it: with 204800 expected, a length of 204800 proceeds,
							// while 204799 or an unknown -1 sends code 3. An expectedSize of 0
							// accepts any positive length.
							if (totalSize > 0 && is != null && (expectedSize <= 0 || totalSize == expectedSize)) {
								sendStatus(0);
								fos = new FileOutputStream(
										tempPath);
								byte[] data = new byte[1024];
								int len;
								while ((len = is.read(data)) != -1) {
									fos.write(data, 0, len);
									fos.flush();
									// downloadedBytes feeds the progress bar, and each chunk of up
									// to 1024 bytes sends code 1.
									downloadedBytes += len;
									sendStatus(1);
								}
								File f = new File(tempPath);
								File df = new File(filePath);
								if (f.exists()) {
									// The rename happens only when no file is at the cached path,
									// which the delete of a stale file before the thread starts
									// normally ensures.
									if (!df.exists()){
										f.renameTo(df);
									}
									File wellDownloaded = new File(filePath);
									String curMd5 = Md5Utils.md5File(wellDownloaded);
									// A null or different MD5 deletes the file and reports
									// failure, so a package that fails the check is not handed to
									// the installer.
									if (curMd5 == null || !curMd5.equals(expectedMd5)) {
										wellDownloaded.delete();
										sendStatus(3);
									} else {
										sendStatus(2);
									}
									is.close();
									fos.close();
								}
							} else {
								sendStatus(3);
							}
						} catch (Exception e) {
							sendStatus(3);
							e.printStackTrace();
							Logger.logException("IndexActivity", e);
						} finally {
							CameraUtils.closeQuietly(is);
							CameraUtils.closeQuietly(fos);
						}
					}
				}).start();
				clicked = false;
				dismiss();
			}
			// Code 2 sets finished, so a press after success closes the dialog.
			if (finished) {
				cancel();
			}

			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatedialog);
		setCanceledOnTouchOutside(true);
		divider = findViewById(R.id.divide);
		titleTextView = (TextView) findViewById(R.id.tv_update_title);
		titleTextView.setText(titleText);
		buttonLayout = (LinearLayout) findViewById(R.id.btnlayout);
		downButton = (Button) findViewById(R.id.down_bt);
		description = (TextView) findViewById(R.id.description);
		description.setText(changeLog);
		downButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.down_cancel);
		cancelButton.setOnClickListener(this);
	}

	private void sendStatus(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	private boolean matchesExpectedMd5(File file) {
		try {
			String md5 = Md5Utils.md5File(file);
			// A null MD5 or any exception counts as a mismatch; the comparison is exact, so letter
			// case must match the bean's value.
			return md5 != null && md5.equals(expectedMd5);
		} catch (Exception e) {
			Logger.logException("UpdateDialog", e);
			return false;
		}
	}

	public void show() {
		clicked = true;
		finished = false;
		super.show();
	}

}
