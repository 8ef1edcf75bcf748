package com.allerex.quicktouch.inland.main;

/** Closes the invisible brightness screen once its window has applied the stored brightness. */
final class BrightnessRestoreTask implements Runnable {
	final ScreenBrightUpdateActivity activity;

	BrightnessRestoreTask(ScreenBrightUpdateActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
