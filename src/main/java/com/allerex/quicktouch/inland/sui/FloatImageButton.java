/*
 * Image button for a floating window run by EasyTouchService: each touch restarts the service's
 * fade timer, and gestures are passed to a GestureDetector built with FloatGestureListener. When a
 * drag has flagged the button through markMoved, the release saves the touch position on a
 * background thread via SavePositionTask, which ends in storePosition writing the "config"
 * preferences. The change, drag and move listeners are kept in package-visible fields.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.calbevex.easytouch.EasyTouchService;

public class FloatImageButton extends ImageButton {
	private GestureDetector gestureDetector;
	private EasyTouchService service;
	
	OnChangeListener changeListener;
	OnDragListener dragListener;
	OnMoveListener moveListener;
	
	private int orientation;
	
	boolean moved = false;
	
	Handler handler = new FloatHandler(FloatImageButton.this);

	public FloatImageButton(Context context) {
		super(context);
		init(context);
	}
	
	public FloatImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public FloatImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void saveLocationAsync(int x, int y) {
		new SavePositionTask(this, y, x).start();
	}
	
	/**
	 * Writes the button position to the "config" preferences.
	 */
	void storePosition(int x, int y) {
		Log.i("FloatImageButton", "save x:" + x + " save y:" + y);
		// commit blocks until the values are written; saveLocationAsync keeps that off the UI
		// thread by starting SavePositionTask.
		SharedPreferences.Editor editor = getContext().getSharedPreferences("config", Context.MODE_PRIVATE).edit();
		editor.putInt("float_button_x", x);
		editor.putInt("float_button_y", y);
		editor.commit();
	}
	
	/**
	 * Marks the button as dragged, so its position is saved on release.
	 */
	boolean markMoved() {
		moved = true;
		return true;
	}
	
	WindowManager windowManager;
	
	private void init(Context context) {
		// The context must be the EasyTouchService itself or this cast throws ClassCastException;
		// the service is needed for the fade timer in onTouchEvent.
		service = (EasyTouchService) context;
		orientation = context.getResources().getConfiguration().orientation;
		windowManager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
		gestureDetector = new GestureDetector(context, new FloatGestureListener(this));
	}
	
	public final int getOrientation() {
		return orientation;
	}
	
	public final void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public final void setChangeListener(OnChangeListener listener) {
		changeListener = listener;
	}
	
	public final void setDragListener(OnDragListener listener) {
		dragListener = listener;
	}
	
	public final void setMoveListener(OnMoveListener listener) {
		moveListener = listener;
	}
	
	/**
	 * Retrieving button's current location and save it.
	 */
	public final void savePosition() {
		// Works only once the button is attached as a window with WindowManager.LayoutParams;
		// before that the params are null or the cast fails.
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		saveLocationAsync(params.x, params.y);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		service.restartButtonFadeTimer();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setSelected(true);
			break;
		case MotionEvent.ACTION_UP:
			setSelected(false);
			// The flag is cleared first so a later tap without a drag does not save again; the
			// saved values are the raw screen coordinates of the release, not the window's layout
			// position.
			if (moved) {
				moved = false;
				// Save the current position after dragging
				saveLocationAsync((int) ev.getRawX(), (int) ev.getRawY());
			}
			break;
		}
		return gestureDetector.onTouchEvent(ev);
	}

	/** Told once the new position has been saved. */
	public interface OnChangeListener {
		void onPositionChange(int x, int y);
	}

	/** Told when a drag starts. */
	public interface OnDragListener {
		void onDrag();
	}

	/** Told at each step of a drag, with the new window position. */
	public interface OnMoveListener {
		void onMove(int x, int y);
	}
}
