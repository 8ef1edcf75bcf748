/*
 * Unbound service that, on creation, sets up a main-thread Handler and a single-thread executor
 * and schedules one DELETE_TEMP_FILES message one second later. Each recognised message code hands
 * a task to the executor. onDestroy drops pending messages and shuts the executor down.
 */
package com.calbevex.easytouch;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EasyTouchWatcherService extends Service {
	private SharedPreferences prefs;
	private static final int DELETE_TEMP_FILES = 1000;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("watcher_service",
				Context.MODE_PRIVATE);
		// The handler is created before the executor, but the first message is delayed 1000 ms, so
		// the executor exists by the time it is handled.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DELETE_TEMP_FILES:
					executor.execute(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;
				case 1001:
					executor.execute(new Runnable() {

						@Override
						public void run() {
						}
					});
					break;
				default:
					break;
				}
			}
		};
		executor = Executors.newSingleThreadExecutor();
		if (handler != null) {
			handler.sendEmptyMessageDelayed(DELETE_TEMP_FILES, 1000);
		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// Passing null clears every pending message, so none reaches the executor after
			// shutdown. shutdown() lets already-queued tasks finish but refuses new ones.
			handler.removeCallbacksAndMessages(null);
		}
		if (executor != null) {
			executor.shutdown();
		}
		super.onDestroy();
	}

	private Handler handler;
	private ExecutorService executor;

}
