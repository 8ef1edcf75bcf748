/*
 * Runs ImageManager's pending cleanup once when the queue first goes idle; returning false removes
 * the handler afterwards.
 */
package com.allerex.quicktouch.inland.camera.main;

import android.os.MessageQueue;

import com.allerex.quicktouch.inland.camera.utils.ImageManager;

final class IdleCleanupHandler implements MessageQueue.IdleHandler {

	IdleCleanupHandler() {}

	public final boolean queueIdle() {
		ImageManager.cleanupPending();
		return false;
	}

}
