/*
 * Always reports itself as focused, so a marquee ellipsized TextView scrolls without holding real
 * focus.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETMarqueeTextView extends TextView {
	/**
	 * Never changed after construction, so isFocused() always returns true.
	 */
	private boolean focusable = true;

	public ETMarqueeTextView(Context context) {
		super(context);
	}

	public ETMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	@Override
	public boolean isFocused() {
		return focusable;
	}

}
