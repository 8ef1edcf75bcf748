/*
 * Hides the thumbnail, label, zoom and settings views while autofocus runs; posted from
 * updateFocusIndicator, and showControls makes them visible again.
 */
package com.allerex.quicktouch.inland.camera.main;

import android.view.View;

final class LoadItemsTask implements Runnable {
	final CameraController outer;

	LoadItemsTask(CameraController controller) {
		outer = controller;
	}

	public final void run() {
		outer.rotateView.setVisibility(View.INVISIBLE);
		outer.labelView.setVisibility(View.INVISIBLE);
		outer.zoomView.setVisibility(View.INVISIBLE);
		outer.settingsView.setVisibility(View.INVISIBLE);
	}
}
