/*
 * A bottom bar that inflates sui_bottom_bar into itself, holding a back arrow, a set button, an
 * optional title and a clickable bar area. The title shows only when the bottom_center_text
 * attribute is given or setTitle is called. Several setters are plain aliases of each other.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public class SuiCustomBottomBar extends RelativeLayout {

	/**
	 * A single-entry styleable, so index 0 in the constructor is bottom_center_text.
	 */
	private static int[] attrs = { R.attr.bottom_center_text };
	private ImageView backButton;
	private ImageView setButton;
	private TextView titleText;
	private LinearLayout barLayout;

	public SuiCustomBottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.sui_bottom_bar, this);
		TypedArray ta = context.obtainStyledAttributes(attrs, SuiCustomBottomBar.attrs);
		backButton = (ImageView) findViewById(R.id.BTN_bottom_back);
		setButton = (ImageView) findViewById(R.id.BTN_bottom_set);
		titleText = (TextView) findViewById(R.id.TV_bottom_title);
		barLayout=(LinearLayout) findViewById(R.id.Bottom_bar);
		String title = ta.getString(0);
		// With no attribute, the title is removed from layout (GONE) until setTitle shows it
		// again.
		if (title == null)
			titleText.setVisibility(View.GONE);
		else {
			titleText.setText(title);
			titleText.setVisibility(View.VISIBLE);
		}
		ta.recycle();
	}
	
	public final void hideSetButton(){
		// INVISIBLE keeps the button's space, so the rest of the bar does not shift.
		setButton.setVisibility(View.INVISIBLE);
	}

	public final void setTitle(int resId) {
		if (titleText.getVisibility() != View.VISIBLE)
			titleText.setVisibility(View.VISIBLE);
		titleText.setText(resId);
	}

	/**
	 * One listener serves all three views, so it has to tell them apart by view id.
	 */
	public final void setClickListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
		setButton.setOnClickListener(listener);
		barLayout.setOnClickListener(listener);
	}

	public final void setTitleText(int resId) {
		setTitle(resId);
	}

	public final void setListener(OnClickListener listener) {
		setClickListener(listener);
	}

	/** Only the back arrow and the bar itself answer; the set button keeps its own listener. */
	public final void setBackListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
		barLayout.setOnClickListener(listener);
	}

	public final void setSetVisibility(int visibility) {
		setButton.setVisibility(visibility);
	}
}
