package com.allerex.quicktouch.inland.sui;

/** Downloads the dialog's APK off the main thread. */
final class DownloadRunnable implements Runnable {
	private final UpdateDialog dialog;

	DownloadRunnable(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		UpdateDialog.download(dialog);
	}
}
