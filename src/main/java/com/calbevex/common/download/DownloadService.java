/*
 * Runs theme package downloads as a started Android service. onStart reads the job from intent
 * extras and derives a zip path and a key from the package name and version code. It then either
 * unpacks a zip that a previous run finished, or starts an HTTP download whose callback stores the
 * total size in preferences, publishes percents to DownloadRegistry and dispatches the caller's
 * intents. Every end path clears the key's progress, preference and task entry, and the service
 * stops itself once no task remains.
 */
package com.calbevex.common.download;

import com.umeng.analytics.MobclickAgent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

import com.calbevex.common.download.http.DownloadCallback;
import com.calbevex.common.download.http.DownloadTask;
import com.calbevex.common.download.http.HttpDownloader;
import com.calbevex.common.download.util.FileUtils;
import com.calbevex.common.download.util.PreferenceHelper;

import java.io.File;
import java.util.zip.ZipException;

public class DownloadService extends Service {
	private DownloadRegistry registry = new DownloadRegistry();
	HttpDownloader httpDownloader;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	/**
	 * Writes the extras that onStart reads back under the same keys. The start callback is
	 * disabled (TYPE_NONE with a null intent), and the finished, error and progress intents are
	 * all sent as broadcasts.
	 */
	public static Intent createStartIntent(Context context, String url,
			String savepath, String packageName, Intent onFinishedIntent,
			Intent onErrorIntent, Intent onProgressIntent, int versionCode) {
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("base_path", savepath);
		intent.putExtra("version_code", versionCode);
		intent.putExtra("packagename", packageName);
		intent.putExtra("data", (Bundle) null);
		intent.putExtra("on_start_intent_type", TYPE_NONE);
		intent.putExtra("on_start_intent", (Parcelable) null);
		intent.putExtra("on_finished_intent_type", TYPE_BROADCAST);
		intent.putExtra("on_finished_intent", onFinishedIntent);
		intent.putExtra("on_error_intent_type", TYPE_BROADCAST);
		intent.putExtra("on_error_intent", onErrorIntent);
		intent.putExtra("on_progress_intent_type", TYPE_BROADCAST);
		intent.putExtra("on_progress_intent", onProgressIntent);
		return intent;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * TYPE_NONE or any unknown type matches no case and does nothing. Failures from starting or
	 * sending are printed and swallowed, so a bad callback intent cannot break the download flow.
	 */
	public final void dispatchIntent(int type, Intent intent) {
		try {
			switch (type) {
			case TYPE_ACTIVITY: {
				startActivity(intent);
				break;
			}
			case TYPE_SERVICE: {
				startService(intent);
				break;
			}
			case TYPE_BROADCAST: {
				sendBroadcast(intent);
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Missing type extras default to 0 (TYPE_NONE), and missing intents are null, so absent
	 * callbacks stay silent.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// A null intent carries no job, so nothing is started.
		if (intent == null) {
			return;
		}

		final String url = intent.getStringExtra("url");
		final String savePath = intent.getStringExtra("base_path");
		final String packageName = intent.getStringExtra("packagename");
		final Bundle data = intent.getBundleExtra("data");
		final int onStartType = intent.getIntExtra("on_start_intent_type", 0);
		final Intent onStartIntent = intent.getParcelableExtra("on_start_intent");
		final int onFinishedType = intent.getIntExtra("on_finished_intent_type", 0);
		final Intent onFinishedIntent = intent.getParcelableExtra("on_finished_intent");
		final int onErrorType = intent.getIntExtra("on_error_intent_type", 0);
		final Intent onErrorIntent = intent.getParcelableExtra("on_error_intent");
		final int onLoadingType = intent.getIntExtra("on_progress_intent_type", 0);
		final Intent onLoadingIntent = intent.getParcelableExtra("on_progress_intent");
		final int versionCode = intent.getIntExtra("version_code", 0);

		// Created once and reused by later starts, so all downloads share one client, context and
		// worker pool.
		if (httpDownloader == null) {
			httpDownloader = new HttpDownloader(this);
		}

		final String path = buildZipPath(savePath, packageName, versionCode);
		final String themeKey = buildThemeKey(packageName, versionCode);
		float getContentLenth = new File(path).length();
		PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(this);
		// The stored value is the total byte count saved by onProgress. If it equals the zip's
		// length, a previous run finished. For example, a stored 2,000,000 and a 2,000,000-byte
		// file skip the download.
		long localSize = (Long) preferenceHelper.get(themeKey, 0L);

		// 如果已经下载完成了
		if (getContentLenth != 0 && localSize == getContentLenth) {

			// The stored size is cleared before unpacking, so a later start does not treat the
			// file as finished again.
			preferenceHelper = PreferenceHelper.getInstance(this);
			preferenceHelper.remove(themeKey);

			if (onFinishedIntent != null) {
				unzipAndFinish(themeKey, url, savePath, path, packageName,
						onFinishedType, onFinishedIntent, onErrorType, onErrorIntent);
			} else {
				// 主题下载成功后，要删除已经下载完成的任务
				DownloadRegistry.removeTask(themeKey);

				// Stops only when no registered task remains, so other downloads keep running.
				if (DownloadRegistry.taskCount() <= 0) {
					stopSelf();
				}
			}

		}
		// 没下载完成
		else {

			// 根据已有的临时文件计算初始进度
			int initPercent = 0;
			// Resumes the percent from the partial file. For example, a 500,000-byte .tmp against
			// a stored total of 2,000,000 gives 0.25, which becomes 25.
			if (localSize > 0) {
				File tmpFile = new File(path + ".tmp");
				if (tmpFile.exists() && tmpFile.length() > 0) {
					float f = (float) tmpFile.length() / (float) localSize;
					initPercent = (int) (f * 100f);

				}
			}

			// Publishes the starting percent at once, so readers of progresses see resumed
			// progress before the first callback.
			DownloadRegistry.progresses.put(themeKey, new DownloadProgress(
					packageName, versionCode, initPercent));

			DownloadTask task = httpDownloader.download(url, path,
					new DownloadCallback<File>() {
						// Starting at -1 makes the first progress update always dispatch.
						int lastPercent = -1;

						@Override
						public void onStart() {
							super.onStart();
							StringBuilder sb = new StringBuilder();
							sb.append("onStart").append(":").append(packageName);

							if (onStartIntent != null)
								dispatchIntent(onStartType, onStartIntent);
						}

						@Override
						public void onProgress(long count, long current,
								int limit) {
							super.onProgress(count, current, limit);
							StringBuilder sb = new StringBuilder();
							sb.append("onLoading").append(":").append(packageName);

							PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(DownloadService.this);
							// Saves the total so that the next onStart can detect completion and
							// compute a resumed percent.
							preferenceHelper.put(themeKey, Long.valueOf(count));
							Log.w("ssss", "downing .... count : " + count);
							// current 750 of count 1000 gives 0.75 times 100, which is 75.
							int percent = (int) (((float) current / (float) count) * 100f);
							DownloadRegistry.progresses.put(themeKey,
									new DownloadProgress(packageName, versionCode,
											percent));
							if (onLoadingIntent != null) {
								// Dispatches only when the whole-number percent changes. The same
								// intent object is reused, and its "progress" extra is overwritten
								// each time.
								if (lastPercent != percent) {
									lastPercent = percent;
									onLoadingIntent.putExtra("progress", percent);
									StringBuilder stringBuilder = new StringBuilder();
									stringBuilder.append(percent).append("%");
									dispatchIntent(onLoadingType, onLoadingIntent);
								}
							}
						}

						@Override
						public void onSuccess(File file) {
							super.onSuccess(file);
							StringBuilder sb = new StringBuilder();
							sb.append("onSuccess").append(":").append(packageName);
							if (onFinishedIntent != null) {
								// 通知解压开始
								dispatchIntent(TYPE_BROADCAST,
										new Intent("com.calbevex.intent.ACTION_THEME_UPZIP_START"));
								// The finished intent is not sent here. unzipAndFinish sends it
								// only after the archive has been extracted.
								unzipAndFinish(themeKey, url, savePath, path,
										packageName, onFinishedType,
										onFinishedIntent, onErrorType, onErrorIntent);
							} else {
								// 主题下载成功后，要删除已经下载完成的任务
								if (DownloadRegistry.progresses.containsKey(themeKey)) {
									DownloadRegistry.progresses.remove(themeKey);
								}

								// Without a finished intent, the same cleanup as unzipAndFinish
								// runs, but nothing is unpacked.
								PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(DownloadService.this);
								preferenceHelper.remove(themeKey);

								// 主题下载成功后，要删除已经下载完成的任务
								DownloadRegistry.removeTask(themeKey);

								if (DownloadRegistry.taskCount() <= 0) {
									stopSelf();
								}
							}
						}

						@Override
						public void onFailure(Throwable error, int code,
								String msg) {
							super.onFailure(error, code, msg);
							StringBuilder sb = new StringBuilder();
							sb.append(packageName).append(" onFailure:")
									.append(error.getMessage());
							// Reports the failure message to the analytics agent.
							MobclickAgent.reportError(getApplicationContext(),
									error.getMessage());
							// 删除下载中标签
							if (DownloadRegistry.progresses.containsKey(themeKey)) {
								DownloadRegistry.progresses.remove(themeKey);
							}

							if (onErrorIntent != null) {
								// Attaches the exception's class, not the exception itself, as the
								// "exception" extra.
								if (error != null) {
									onErrorIntent.putExtra("exception",
											error.getClass());
								}

								dispatchIntent(onErrorType, onErrorIntent);
							}
							DownloadRegistry.removeTask(themeKey);
							if (DownloadRegistry.taskCount() <= 0) {
								stopSelf();
							}
						}
					});

			// Registers the task under the key so that taskCount includes it. A repeated start for
			// the same key replaces the earlier entry.
			DownloadRegistry.addTask(themeKey, task);

		}

	}

	/**
	 * For example, package "a.b" with version 7 gives "a.b-themever7", the key used for
	 * preferences and both registry maps.
	 */
	public static String buildThemeKey(String packageName, int versionCode) {
		StringBuffer sb = new StringBuffer(packageName);
		sb.append("-themever").append(versionCode);
		return sb.toString();
	}

	/**
	 * 构造存放主题包的zip文件名
	 */
	public static String buildZipPath(String mZipBasePath,
			String themePackageName, int version) {
		// The base path is appended with no separator, so it must end with one. For example,
		// "/sdcard/themes/", "a.b" and 7 give "/sdcard/themes/a.b-themever7.zip".
		StringBuffer sb = new StringBuffer(mZipBasePath);
		sb.append(themePackageName);
		sb.append("-themever").append(version).append(".zip");
		return sb.toString();
	}

	/**
	 * The TYPE_ values select how dispatchIntent delivers an intent: TYPE_NONE does nothing, and
	 * the others start an activity, start a service or send a broadcast.
	 */
	public static final int TYPE_NONE = 0;

	public static final int TYPE_ACTIVITY = 1;

	public static final int TYPE_SERVICE = 2;

	public static final int TYPE_BROADCAST = 3;

	/**
	 * 等待zip文件出现后解压到基础目录, 解压成功则删除zip并发送完成通知
	 */
	public final void unzipAndFinish(final String themeKey,
			final String mUrl, final String basePath,
			final String zipPath, final String packageName,
			final int onFinishedType, final Intent onFinishedIntent,
			final int onErrorType, final Intent onErrorIntent) {
		// Waiting and extracting run on a new thread so they do not block the caller.
		new Thread() {
			public void run() {
				super.run();
				StringBuilder sb = new StringBuilder();
				sb.append(basePath).append(packageName);
				File zipDir = new File(sb.toString());
				File zipParentFile = new File(zipPath);

				// 这里进行文件是否存在的线程挂起操作
				while (!zipParentFile.exists()) {
					try {
						// Polls every 200 ms with no time limit. An interrupt is printed and
						// polling continues.
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				boolean unzipSucc = true;
				try {
					// Extracts into basePath itself. Any exception marks the unzip as failed.
					FileUtils.unzip(zipParentFile, basePath);
				} catch (ZipException e) {
					unzipSucc = false;
					e.printStackTrace();
				} catch (Exception e) {
					unzipSucc = false;
					e.printStackTrace();
				}

				// The zip is deleted only after a successful extraction, so a failed archive stays
				// on disk.
				if (unzipSucc) {
					// do delete

					try {
						FileUtils.deleteRecursively(zipParentFile);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Progress and the stored size are cleared on both outcomes.
				if (DownloadRegistry.progresses.containsKey(themeKey)) {
					DownloadRegistry.progresses.remove(themeKey);
				}

				PreferenceHelper preferenceHelper = PreferenceHelper
						.getInstance(DownloadService.this);
				preferenceHelper.remove(themeKey);

				// 有可能解压出错啦
				if (unzipSucc) {

					// On failure, the error intent is sent only if one was supplied.
					dispatchIntent(onFinishedType, onFinishedIntent);
				} else if (onErrorIntent != null) {
					dispatchIntent(onErrorType, onErrorIntent);
				}

				// 主题下载成功后，要删除已经下载完成的任务
				DownloadRegistry.removeTask(themeKey);

				// Stops the service once this was the last registered task.
				if (DownloadRegistry.taskCount() <= 0) {
					stopSelf();
				}

			};
		}.start();
	}
}
