package com.allerex.quicktouch.inland.sui;

/**
 * Saves the old float button's position off the main thread, then tells its change listener.
 */
final class SavePositionTask extends Thread {
	final FloatImageButton button;
	final int y;
	final int x;

	SavePositionTask(FloatImageButton button, int y, int x) {
		this.button = button;
		this.y = y;
		this.x = x;
	}

	@Override
	public void run() {
		button.storePosition(x, y);
		button.handler.post(new Runnable() {
			public void run() {
				if (button.changeListener != null)
					button.changeListener.onPositionChange(x, y);
			}
		});
	}
}
