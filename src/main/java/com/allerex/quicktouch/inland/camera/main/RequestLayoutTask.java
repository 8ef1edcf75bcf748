/*
 * Requests a new layout pass of the framed preview; posted after a configuration that is not
 * fixed-aspect.
 */
package com.allerex.quicktouch.inland.camera.main;

final class RequestLayoutTask implements Runnable {
	final CameraController outer;

	RequestLayoutTask(CameraController controller) {
		outer = controller;
	}

	public final void run() {
		outer.previewLayout.requestLayout();
	}
}
