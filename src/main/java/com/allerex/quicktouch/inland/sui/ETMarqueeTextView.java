/*
 * TextView that always reports itself focused, since focusEnabled starts true and nothing here
 * changes it, so marquee-ellipsized text keeps scrolling without holding real focus.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ETMarqueeTextView extends TextView {

	private boolean focusEnabled = true;
	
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
		return focusEnabled ? true : false;
	}
}
