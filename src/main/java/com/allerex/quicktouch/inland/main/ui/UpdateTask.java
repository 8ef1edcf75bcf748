package com.allerex.quicktouch.inland.main.ui;

/** The main screen's check on start; it behaves as the daily version check. */
final class UpdateTask extends VersionCheckTask {

	UpdateTask(ClientMainActivity activity) {
		super(activity);
	}
}
