/*
 * Ends the process with System.exit once the app is unused and in the background. acquireUse and
 * releaseUse keep a shared count, and when it falls to zero an EXIT_APP message is posted for ten
 * seconds later. The handler then exits if /proc/self/oom_adj reads above zero; otherwise it
 * re-posts and checks again every ten seconds. acquireUse and cancelExit withdraw a pending exit.
 */
package com.calbevex.simpletools.common.util;

import android.os.Handler;
import android.os.Message;

import com.calbevex.simpletools.common.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;

public final class AppExitMonitor {
	private static final int EXIT_APP = 100001;
	private static final int CANCEL_EXIT = 100002;

	/**
	 * The count is replaced on each change, so useLock, not this field, serves as the lock.
	 */
	private static Integer useCount = Integer.valueOf(0);
	private static final Object useLock = new Object();
	/**
	 * It is made with no Looper argument, so it runs on the Looper of the thread that first loads
	 * this class.
	 */
	private static ExitHandler exitHandler = new ExitHandler();

	public static BaseApplication application = null;

	public static void acquireUse() {
		cancelExit();
		synchronized (useLock) {
			useCount = Integer.valueOf(useCount.intValue() + 1);
		}
	}

	public static void releaseUse() {
		synchronized (useLock) {
			useCount = Integer.valueOf(useCount.intValue() - 1);
			// A message is posted only on the step to exactly zero: 1 to 0 schedules an exit,
			// while 2 to 1 does not.
			if (useCount.intValue() == 0) {
				exitHandler.sendEmptyMessageDelayed(EXIT_APP, 10000L);
			}
		}
	}

	public static void setApplication(BaseApplication application) {
		AppExitMonitor.application = application;
	}

	public static void cancelExit() {
		exitHandler.removeMessages(EXIT_APP);
	}

	public static void scheduleExit() {
		if (ExitHandler.isInBackground()) {
			exitHandler.sendEmptyMessageDelayed(EXIT_APP, 10000L);
		}
	}

	private static final class ExitHandler extends Handler {
		/**
		 * Reads this process's oom_adj from /proc, where a value above zero counts as background.
		 * A reading of "0" gives false, and any read or parse failure also gives false.
		 */
		public static boolean isInBackground() {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader("/proc/self/oom_adj"));
				String line = reader.readLine();
				reader.close();
				return Integer.parseInt(line) > 0;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return false;
		}

		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			case EXIT_APP:
				if (isInBackground()) {// 切换到后台就退出
					if (application != null) {
						if (BaseApplication.getServiceConnection() != null) {
							try {
								application.unbindService(BaseApplication.getServiceConnection());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					System.runFinalization();
					System.exit(0);
				} else {
					// Clears any duplicate first, so that at most one EXIT_APP is pending after
					// the re-post.
					removeMessages(EXIT_APP);
					sendEmptyMessageDelayed(EXIT_APP, 10000L);
				}
				return;
			case CANCEL_EXIT:
				removeMessages(CANCEL_EXIT);
				System.runFinalization();
				System.exit(0);
				return;
			default:
				break;
			}
		}
	}
}
