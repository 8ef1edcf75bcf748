/*
 * Shows a full-screen comment entry dialog whose input panel slides up from the bottom over a
 * dimmed background. It watches its root layout to notice when the soft keyboard closes. show()
 * resets the keyboard flag and animates the panel in after a delay. The layout listener sets the
 * flag once the root shrinks, and when the root later grows again it animates the panel out and
 * dismisses. Typing updates the send button and an over-length counter, send passes the text to
 * the registered listener, and the caller drives showProgress, hideProgress and onSendDone around
 * its own submission.
 */
package com.qihoo360.newssdk.comment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.video.comment.CommentApi;

/**
 * 评论输入框。
 */
public class CommentInputDialog extends Dialog implements TextWatcher, OnClickListener {

	View rootView;
	
	View inputGroup;

	private EditText editText;
	private View loadingView;
	
	private TextView countTip;
	private TextView sendButton;
	
	private OnCommentSendListener commentListener;

	/**
	 * Becomes true once the root has shrunk, which in adjust-resize mode happens when the keyboard
	 * opens; only after that does a later growth count as the keyboard closing.
	 */
	boolean keyboardVisible;
	
	public CommentInputDialog(Context context, int theme) {
		super(context, theme);
		initWindow();
	}

	public CommentInputDialog(Context context) {
		super(context, R.style.dialog_fullscreen);
		initWindow();
	}

	private void initWindow(){
		Window window = getWindow();
		// Adjust-resize makes the window lay out again when the keyboard opens or closes, and the
		// root layout listener depends on that.
		window.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE | LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.newssdk_dialog_comment_input);
		inputGroup = findViewById(R.id.inputd_inputgroup);
		// Kept invisible until show() reveals it with an animation.
		inputGroup.setVisibility(View.INVISIBLE);
		editText = (EditText) findViewById(R.id.inputd_edittext);
		editText.setHintTextColor(getContext().getResources().getColor(R.color.news_comment_inputhint));
		editText.addTextChangedListener(this);
		countTip = (TextView) findViewById(R.id.inputd_couttip);

		sendButton = (TextView) findViewById(R.id.inputd_sendbtn);
		sendButton.setOnClickListener(this);
		loadingView = findViewById(R.id.inputd_loading);
		rootView = findViewById(R.id.inputd_root);
		rootView.setOnClickListener(this);

		// 软键盘收起时（布局底部变大）以动画关闭对话框
		rootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// Both bottoms must be non-zero so the first layout pass, where oldBottom is 0, is
				// not mistaken for the keyboard opening.
				if (oldBottom != 0 && bottom != 0 && oldBottom > bottom) {
					keyboardVisible = true;
				}
				if (isShowing() && keyboardVisible) {
					if (oldBottom != 0 && oldBottom < bottom) {
						keyboardVisible = false;
						AnimationSet bottomOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.newssdk_activity_bottom_out);
						inputGroup.startAnimation(bottomOutAnim);
						rootView.setBackgroundResource(R.color.transparent);
						// Dismissing after 250 ms lets the bottom-out animation play before the
						// window goes away.
						inputGroup.postDelayed(new Runnable() {
							@Override
							public void run() {
								dismiss();
							}
						}, 250);
					}
				}
			}
		});

		super.onCreate(savedInstanceState);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s != null && s.length() > 0) {
			sendButton.setEnabled(true);

			// Past 200 characters the tip shows how far over the text is as a negative count, e.g.
			// 205 characters gives "-5"; the send button stays enabled.
			if (s.length() > 200) {
				countTip.setText("" + (200 - s.length()));
				countTip.setVisibility(View.VISIBLE);
			} else {
				countTip.setVisibility(View.GONE);
			}
		} else {
			sendButton.setEnabled(false);
			countTip.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void hideProgress() {
		loadingView.setVisibility(View.GONE);
		sendButton.setEnabled(true);
	}

	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.inputd_sendbtn) {
				if (CommentApi.isLoggedIn(getContext(), true)) {
					if (commentListener != null) {
						commentListener.onSendClick(editText.getText().toString());
					}
				}

			} else if (v.getId() == R.id.inputd_root) {
				dismiss();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * 评论提交完成后调用本方法，以恢复编辑框到初始状态。
	 */
	public void onSendDone() {
		// Clearing the text runs afterTextChanged, which disables the send button and hides the
		// counter before the dialog closes.
		editText.setText("");
		dismiss();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void setInputHint(String hint) {
		// editText is only assigned in onCreate, so this method and setStyle must be called after
		// the dialog has been created.
		editText.setHint(hint);
	}

	public void setOnCommentListener(OnCommentSendListener onCommentListener) {
		commentListener = onCommentListener;
	}

	public void setStyle(boolean isDark) {
		if (isDark) {
			editText.setBackgroundResource(R.drawable.newssdk_input_bg_black);
		} else {
			editText.setBackgroundResource(R.drawable.newssdk_input_whitebg);
		}
	}

	@Override
	public void show() {
		keyboardVisible = false;
		// super.show() runs onCreate on first display, so inputGroup and rootView are assigned
		// before the lines below use them.
		super.show();
		inputGroup.setVisibility(View.INVISIBLE);
		rootView.setBackgroundResource(R.color.transparent);
		// After 200 ms the dimmed background and the slide-in animation are applied, which gives
		// the window time to appear first.
		inputGroup.postDelayed(new Runnable() {
			@Override
			public void run() {
				rootView.setBackgroundColor(Color.parseColor("#66000000"));
				inputGroup.setVisibility(View.VISIBLE);
				AnimationSet animation = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.newssdk_ani_bottom_in);
				animation.setDuration(200);
				inputGroup.startAnimation(animation);
			}
		}, 200);
	}

	public void showProgress() {
		// Disabling send while loading blocks repeat taps until hideProgress enables it again.
		loadingView.setVisibility(View.VISIBLE);
		sendButton.setEnabled(false);
	}

	public static interface OnCommentSendListener {
		public void onSendClick(String commentContent);
	}

}
