/*
 * Compound radio button: a layout with an AppCompatRadioButton and a label inflated into this
 * LinearLayout. The label text comes from the custom radio_text attribute, and the label is hidden
 * when that is empty. Checked state is kept in a field mirrored to the inner button by setCheck().
 * A tap on the inner button is forwarded to this layout's performClick(), so click listeners set
 * on ETRadioButton receive it.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;

public class ETRadioButton extends LinearLayout {
	private String text;
	private AppCompatRadioButton radioButton;
	private TextView textView;
	/**
	 * One-entry attribute set, so index 0 in the TypedArray is radio_text.
	 */
	private static int[] attrs = new int[1];
	private boolean checked = false;
	static {
		attrs[0] = R.attr.radio_text;
	}

	public ETRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the layout to this view; the returned view is this
		// view.
		View view = inflate(context, R.layout.et_radiobutton_item, this);
		TypedArray tArray = context.obtainStyledAttributes(attrs, ETRadioButton.attrs);
		text = tArray.getString(0);
		// TypedArray must be recycled once the string has been read.
		tArray.recycle();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		radioButton = (AppCompatRadioButton) view.findViewById(R.id.rb_radio);
		textView = (TextView) view.findViewById(R.id.tv_radio);
		// Starts unchecked to match the checked field.
		radioButton.setChecked(false);
		if (!TextUtils.isEmpty(text)) {
			textView.setText(text);
		} else {
			textView.setVisibility(View.GONE);
		}
		// The inner button makes no click sound of its own.
		radioButton.setSoundEffectsEnabled(false);
		radioButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performClick();
			}
		});
	}

	/**
	 * @param checkState
	 *        设置选中状态 
	 */
	public void setCheck(boolean checkState) {
		// getCheckState() returns only what was last stored here.
		checked = checkState;
		radioButton.setChecked(checked);
	}

	/**
	 * @return
	 *      获取选中状态
	 */
	public boolean getCheckState() {
		return checked;
	}

	public TextView getTextView() {
		return textView;
	}
}
