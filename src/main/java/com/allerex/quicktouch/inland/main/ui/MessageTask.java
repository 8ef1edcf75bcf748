package com.allerex.quicktouch.inland.main.ui;

import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.calbevex.simpletools.common.util.Logger;

/** The daily check of the theme server for new themes; the answer is kept as the new-theme flag. */
final class MessageTask extends Thread {
	final ClientMainActivity activity;

	MessageTask(ClientMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ThemeManager.setNewThemeExist(activity.getApplicationContext(),
					ThemeManager.isNewThemeExist(activity.getApplicationContext()));
		} catch (Exception e) {
			Logger.logException("MessageTask", e);
		}
	}
}
