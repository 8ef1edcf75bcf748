/*
 * An absolute-position layout that lets one OnKeyListener see key events before its children do.
 * Any touch that reaches it hides the notice view and records that the notice was shown.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.allerex.quicktouch.inland.R;

public class WindowView extends AbsoluteLayout {
	private OnKeyListener keyListener;
	private Context context;

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WindowView(Context context) {
		super(context);
		this.context = context;
	}

	public final void setKeyListener(OnKeyListener l) {
		keyListener = l;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A listener that returns true consumes the event, and the children never see it.
		if (keyListener != null && keyListener.onKey(this, event.getKeyCode(), event)) {
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// This runs for every touch on the layout, not only touches on the notice. It does not
		// intercept: the result of super is returned either way.
		View notice = findViewById(R.id.iv_floatbutton_notice);
		if (notice != null && notice.getVisibility() == View.VISIBLE) {
			notice.setVisibility(View.GONE);
			SharedPreferences.Editor editor = context.getSharedPreferences("noticeView",
					Context.MODE_PRIVATE).edit();
			editor.putBoolean("noticeHaveShown", true);
			// commit writes synchronously, so the flag is stored before the touch is dispatched
			// on.
			editor.commit();
		}
		return super.onInterceptTouchEvent(ev);
	}

}
