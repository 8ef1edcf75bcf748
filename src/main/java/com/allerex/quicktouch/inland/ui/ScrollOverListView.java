package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that tells its listener where a touch starts and, when a drag (not a tap) ends on the
 * last row, that the user scrolled past the end.
 */
public class ScrollOverListView extends ListView {

	public interface OnScrollOverListener {
		boolean onScrollOver();

		boolean recordTouchY(MotionEvent ev);

		boolean isTap(MotionEvent ev);
	}

	private OnScrollOverListener listener;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public void setOnScrollOverListener(OnScrollOverListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		if (listener != null) {
			if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
				listener.recordTouchY(ev);
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !listener.isTap(ev)
					&& getLastVisiblePosition() == getCount() - 1) {
				listener.onScrollOver();
			}
		}
		return handled;
	}
}
