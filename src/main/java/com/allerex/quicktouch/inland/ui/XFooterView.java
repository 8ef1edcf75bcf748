/*
 * A list footer that switches between a progress indicator and a hint text according to a small
 * state code. Its bottom margin can be set to stretch it.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

/**
 * 滑到页面底部的footerView，这里为自定义view
 * 
 *         
 */
public class XFooterView extends LinearLayout {

	private TextView hintText;
	private View progressBar;
	View footerView;
	/**
	 * Used both as the rotation angle in degrees and as the animation length in milliseconds, so
	 * each turn is a half turn lasting 180 ms.
	 */
	private final int rotateDuration = 180;
	private Animation rotateUp, rotateDown;
	private int state = STATE_NORMAL;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_LOADING = 2;
	private static final int STATE_NOMORE = 3;

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public XFooterView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer,
				null);
		
		footerView.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		addView(footerView);

		progressBar = footerView.findViewById(R.id.footer_progressbar);
		hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

		// Both animations pivot at the view's centre and keep their end angle afterwards; rotateUp
		// goes from 0 to 180 and rotateDown goes back.
		rotateUp = new RotateAnimation(0, rotateDuration, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setDuration(rotateDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(rotateDuration, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(rotateDuration);
		rotateDown.setFillAfter(true);
	}

	public void setState(int state) {
		// Repeating the current state is ignored, so views change only on a real transition.
		if (state == this.state)
			return;
		// Loading shows only the progress indicator, and every other state shows only the hint.
		if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.INVISIBLE);
		} else {
			hintText.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			hintText.setText("");
			break;
		// State 1 has no constant and changes no text, so the hint keeps whatever text it had.
		case 1:
			if (this.state != 1) {
			}
			break;
		case STATE_NOMORE:
			hintText.setText(R.string.morethemes_nomore);
			break;
		}
		this.state = state;
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored; the cast holds because initViews gave the footer
		// LinearLayout parameters.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		lp.bottomMargin = height;
		footerView.setLayoutParams(lp);
	}

	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) footerView.getLayoutParams();
		return lp.bottomMargin;
	}


}
