/*
 * Handles download result broadcasts that carry a DownloadTask under download_task, and acts on
 * the task's state. On success, state 1 opens the downloaded file with an ACTION_VIEW intent typed
 * as an apk. State 2 rebroadcasts the task on an action named by task.name with index 1. The
 * task's notification is then cancelled. On failure, state 2 rebroadcasts with index -1, and a
 * failure notification is shown when task.notify is set.
 */
package com.calbevex.simpletools.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.calbevex.simpletools.common.model.DownloadTask;
import com.calbevex.simpletools.common.util.NotificationUtils;

/**
 * 说明:
 * 下载任务广播接收器
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent must carry both an action and the task; actions other than the two checked
        // below do nothing.
        DownloadTask task = (DownloadTask) intent.getSerializableExtra("download_task");
        String action = intent.getAction();
        if (action.equals("com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_SUCCESS")) {
            switch (task.state) {
                case 1 :
                    // folder and fileName are joined with no separator, so folder has to end with
                    // one.
                    String filePath = task.folder + task.fileName;
                    Uri uri = Uri.parse("file://" + filePath);
                    String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("apk");
                    Intent installIntent = new Intent();
                    installIntent.setAction(Intent.ACTION_VIEW);
                    installIntent.setDataAndType(uri, type);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installIntent);
                    break;
                case 2:
                    Intent intnt = new Intent(task.name);
                    intnt.putExtra("download_task", task);
                    // index 1 marks success for the receiver of task.name; the failure branch
                    // sends -1 the same way.
                    task.index = 1;
                    context.sendBroadcast(intnt);
                    break;

            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                    .cancel(task.hashCode());
        } else if (action.equals("com.calbevex.framework.comics.DownloadBroadcastReceiver.DOWNLOAD_FAILURE")) {
            switch (task.state) {
                case 2:
                    Intent intnt = new Intent(task.name);
                    intnt.putExtra("download_task", task);
                    task.index = -1;
                    context.sendBroadcast(intnt);
                    break;
            }
            // The notification id is task.hashCode(), the same expression the success branch
            // passes to cancel.
            if (task.notify) {
                final Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_MAIN);
                intent2.addCategory(Intent.CATEGORY_LAUNCHER);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 1000 with FLAG_UPDATE_CURRENT makes every failure notification
                // share one PendingIntent, updated with this intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 1000, intent2,  PendingIntent.FLAG_UPDATE_CURRENT);
                CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
                String title = label.toString();
                String contentText = task.title + context.getString(R.string.download_failure);
                NotificationUtils.showNotification(context, task.hashCode(),
                        R.drawable.ic_notification, title, contentText, pendingIntent);
            }
        }
	}
}
