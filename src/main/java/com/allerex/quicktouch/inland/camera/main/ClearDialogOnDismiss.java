/*
 * Applies CameraConfig's aspect ratio to the full-screen preview layout; posted after fixed-aspect
 * camera configuration.
 */
package com.allerex.quicktouch.inland.camera.main;

import com.allerex.quicktouch.inland.camera.device.CameraConfig;

final class ClearDialogOnDismiss implements Runnable {
	final CameraController outer;

	ClearDialogOnDismiss(CameraController controller) {
		outer = controller;
	}

	public final void run() {
		outer.fullScreenLayout.setAspectRatio(CameraConfig.getInstance().getAspectRatio());
	}
}
