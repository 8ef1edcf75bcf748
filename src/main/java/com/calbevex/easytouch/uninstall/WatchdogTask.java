package com.calbevex.easytouch.uninstall;

import android.os.Process;

public final class WatchdogTask implements Runnable {

	@Override
	public final void run() {
		// 设置线程优先级
		android.os.Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		// 参数初始化
		UninstallLogic logic = UninstallLogic.getInstance();
		switch (logic.checkWatchdogState()) {
		case 0:
			//监测模块还在运行，应该停止
			if (logic.watchdogStarted && logic.bean.watchdogPid > 200) {
				Process.killProcess(logic.bean.watchdogPid);
			}
			break;
		case 1:
			if (!logic.watchdogStarted) {
				logic.startWatchdog();
			}
			break;
		case 2:
		case 3:
			break;
		}
	}
}
