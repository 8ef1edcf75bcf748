/*
 * Runs file downloads in the background as a started service. Each start intent carries a
 * serialized DownloadTask under "download_task" and gets its own worker thread, unless an equal
 * task is already active, in which case only a toast is shown. A worker may post a notification,
 * then streams the HTTP body into a ".tmp" file under the task's folder and renames it to the
 * final name. It then cancels the notification and broadcasts success or failure, with the task
 * attached, to DownloadBroadcastReceiver. The activeTasks set is shared by the main thread and the
 * workers and guarded by its own monitor; when the last task leaves it, the service stops itself.
 */
package com.calbevex.simpletools.common;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.calbevex.simpletools.common.model.DownloadTask;
import com.calbevex.simpletools.common.util.NotificationUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class DownloadService extends Service {
	
	/**
	 * Tasks currently downloading. DownloadTask equality uses only url, so a second request for a
	 * url already in the set is rejected rather than downloaded in parallel. Every access is made
	 * inside synchronized(activeTasks).
	 */
	private Set<DownloadTask> activeTasks = new HashSet<DownloadTask>();
	
	/** The start id of the most recent task, read and written while holding activeTasks. */
	private int lastStartId;
	
	/**
	 * Returning null means the service can only be started, never bound.
	 */
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		new StringBuilder("intent:").append(intent);
		// A null intent or an intent without a task does nothing, and no thread is started.
		if(intent != null) {
			DownloadTask task = (DownloadTask)intent.getSerializableExtra("download_task");
			if(task != null) {
				boolean added;
				// The start id is recorded and the task added in one locked step, so a worker that
				// removes its task under the same lock sees both updates together.
				synchronized(activeTasks) {
					lastStartId = startId;
					added = activeTasks.add(task);
				}
				if(added) {
					new DownloadThread(task).start();
				} else {
					// The same url is already downloading, so the user only sees the task title
					// followed by the "downloading" text.
					Toast.makeText(getApplicationContext(), task.title + getString(R.string.downloading), Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	
	/**
	 * Performs one task from start to end. task.hashCode() is used as the notification id both to
	 * show and to cancel, so those ids follow the url.
	 */
	private final class DownloadThread extends Thread {
		
		private DownloadTask task;
		
		public DownloadThread(DownloadTask task) {
			this.task = task;
		}
		
		public final void run() {
			
			//create notification
			Context context = getApplicationContext();
			// Tapping the notification opens the app's launcher activity; NEW_TASK is needed
			// because the start comes from a non-activity context. The fixed request code 1000
			// with FLAG_UPDATE_CURRENT makes every download share one PendingIntent.
			if(task.notify) {
				int icon = R.drawable.ic_notification;
				String title = null;
				PendingIntent contentIntent = null;
				Intent mainIntent = new Intent();
				mainIntent.setAction(Intent.ACTION_MAIN);
				mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				contentIntent = PendingIntent.getActivity(
						context, 1000, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				title = getApplicationInfo().loadLabel(getPackageManager()).toString();
				String contentText = task.title + context.getString(R.string.downloading);
				
				NotificationUtils.showNotification(context, task.hashCode(), icon, title, contentText, contentIntent);
			}
			//download file
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				// Both the final and the temporary path must resolve inside the folder before any
				// network work. Otherwise an IOException sends the task down the failure branch
				// and broadcast.
				if(!isInsideFolder(task.folder, task.fileName)
						|| !isInsideFolder(task.folder, task.fileName + ".tmp")) {
					throw new IOException("Invalid download path: " + task.fileName);
				}
				URL url = new URL(task.url);  
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(45 * 1000);// 45s
				conn.setReadTimeout(45 * 1000);// 45s
				conn.setRequestProperty("User-Agent", "NetFox");
				// getResponseCode sends the request and reads the headers. The scan starts at
				// index 1 because index 0 of HttpURLConnection headers is the status line, whose
				// key is null and would end the loop at once.
				conn.getResponseCode();
				int length = -1;
				String handerKey = null;
				for (int i = 1; (handerKey = conn.getHeaderFieldKey(i)) != null; i++) {
					if (handerKey.equalsIgnoreCase("content-length")) {
						length = Integer.parseInt(conn.getHeaderField(handerKey));
						break;
					}
				}
				is = conn.getInputStream();
				byte[] buffer = new byte[1024];
				// folder and fileName are joined without a separator, so folder is expected to end
				// with one (see isInsideFolder). Writing to ".tmp" first means the final name
				// appears only after the body has been fully written.
				String filePath = task.folder + task.fileName + ".tmp";
				File downloadFile = new File(filePath);
				File parentFile = downloadFile.getParentFile();
				parentFile.mkdirs();
				fos = new FileOutputStream(downloadFile);
				// read returns -1 at end of stream, which ends the copy.
				for(int size = 0; (size = is.read(buffer)) > 0; ) {
					fos.write(buffer, 0, size);
				}
				// These explicit closes are for the success path. The finally block closes again
				// through closeQuietly, which covers the failure paths.
				is.close();
				fos.flush();
				fos.close();
				downloadFile.renameTo(new File(task.folder + task.fileName));
				
				//cancel notification
				NotificationUtils.cancelNotification(getApplicationContext(), task.hashCode());
				Intent intent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				intent.setAction("com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_SUCCESS");
				intent.putExtra("download_task", task);
				DownloadService.this.sendBroadcast(intent);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				NotificationUtils.cancelNotification(getApplicationContext(), task.hashCode());
				Intent intent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				intent.setAction("com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_FAILURE");
				intent.putExtra("download_task", task);
				DownloadService.this.sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				NotificationUtils.cancelNotification(getApplicationContext(), task.hashCode());
				Intent intent = new Intent(getApplicationContext(), DownloadBroadcastReceiver.class);
				intent.setAction("com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_FAILURE");
				intent.putExtra("download_task", task);
				DownloadService.this.sendBroadcast(intent);
			} finally {
				closeQuietly(is);
				closeQuietly(fos);
				if(conn != null) {
					conn.disconnect();
				}
			}
			// Runs after every caught outcome. stopSelf(int) stops the service only if no newer
			// start request has arrived since lastStartId, per the platform contract.
			synchronized(activeTasks) {
				activeTasks.remove(task);
			
				if(activeTasks.size() == 0) {
					stopSelf(lastStartId);
				}
			}
		}
	}
	
	/**
	 * Null is ignored and a failing close is only logged, so cleanup in finally never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if(c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. Appending "x"
	 * and taking the parent strips a trailing separator: with folder "/data/dl/", base is
	 * "/data/dl"; fileName "../a" gives target "/data/a", which lacks the "/data/dl/" prefix, so
	 * the result is false. If folder lacks the trailing separator, base becomes its parent.
	 */
	private static boolean isInsideFolder(String folder, String fileName) throws IOException {
		File base = new File(folder + "x").getAbsoluteFile().getParentFile().getCanonicalFile();
		File target = new File(folder + fileName).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}
}
