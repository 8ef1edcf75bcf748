/*
 * Compound view that inflates an icon-plus-text layout into itself and draws a radio item with two
 * drawables. The label comes from the radio_text XML attribute, and setChecked only swaps the icon
 * and records the flag; it does not react to clicks or uncheck other items.
 */
package com.allerex.quicktouch.inland.sui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public class ETRadioButton extends LinearLayout {
	private ImageView radioIcon;
	private TextView radioText;
	
	private String text;
	
	private static int[] textAttrs = new int[] { R.attr.radio_text };
	
	private boolean checked = false;
	
	public ETRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflate(context, R.layout.et_radiobutton_item, this);
		
		// Index 0 matches the single entry in textAttrs; the TypedArray must be recycled once
		// read.
		TypedArray a = context.obtainStyledAttributes(attrs, textAttrs);
		text = a.getString(0);
		a.recycle();
		
		radioIcon = (ImageView) findViewById(R.id.iv_radio);
		radioText = (TextView) findViewById(R.id.tv_radio);
		radioText.requestFocus();
		radioText.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		radioIcon.setImageResource(R.drawable.radio_unckeck);
		// An empty or missing label hides the text view, so only the icon takes space.
		if (!TextUtils.isEmpty(text)) {
			radioText.setText(text);
		} else {
			radioText.setVisibility(View.GONE);
		}
	}
	
	public final TextView getTextView() {
		return radioText;
	}
	
	public final void setChecked(boolean checked) {
		this.checked = checked;
		if (this.checked)
			radioIcon.setImageResource(R.drawable.radio_checked);
		else
			radioIcon.setImageResource(R.drawable.radio_unckeck);
	}
}
