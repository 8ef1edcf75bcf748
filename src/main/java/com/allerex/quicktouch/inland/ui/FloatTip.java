/*
 * Shows a short text tip as a full-screen overlay window that takes no touches, then removes it on
 * a timer. The constructor inflates the overlay layout and prepares the window parameters once.
 * setText fills the text box and positions it inside the overlay. show adds the window and posts
 * message 0 on the handler, and handleMessage answers it by removing the window. The showing flag
 * links the two, so setText should run before show, and a second show while the tip is up neither
 * re-adds it nor extends its time.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.cache.DisplayUtils;
import com.calbevex.simpletools.common.util.Logger;

/**悬浮提示tip*/
public final class FloatTip implements Handler.Callback {

	/**
	 * Milliseconds the tip stays up; show sets it to 3000 on every call, so the duration is fixed.
	 */
	private long displayDuration;
	private TextView textView;
	private Context context;
	/**
	 * Window parameters shared by every show: full-screen and translucent, and neither touchable
	 * nor focusable, so taps fall through to whatever lies beneath.
	 */
	WindowManager.LayoutParams layoutParams;
	private WindowView windowView;
	private View contentView;
	protected Handler handler = null;

	public FloatTip(Context ctx) {
		layoutParams = new WindowManager.LayoutParams();
		displayDuration = 0;
		context = ctx;
		// Handler(Callback) binds to the Looper of the constructing thread, so the delayed removal
		// in show runs on that thread; construct this object on a thread that has a Looper, such
		// as the main thread.
		handler = new Handler(this);

		try {
			windowView = (WindowView) View.inflate(context,
					R.layout.layout_my_floattip, null);
			layoutParams.format = PixelFormat.TRANSLUCENT;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// isShowWhenScreenOff is read statically; when it is true the window uses the system
			// error overlay type, otherwise the system alert type.
			DeviceSettings.getInstance();
			if(DeviceSettings.isShowWhenScreenOff()){
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			}else{
				layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}

			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
			windowView.setLayoutParams(layoutParams);

			contentView = windowView.findViewById(R.id.lay_my_floattip);
			textView = (TextView) windowView.findViewById(R.id.tv_floattip_text);
			windowView.setOnWindowKeyListener(null);

		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("MyFloatTip", e);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0 is the timed dismissal posted by show; the showing check makes a duplicate
		// message harmless, and pending copies are cleared before the window is removed.
		case 0: {
			if (showing) {
				showing = false;
				if (handler != null) {
					handler.removeMessages(0);
				}
				removeWindowView(context, windowView);
			}
			return true;
		}

		default: {
			return false;
		}
		}
	}

	protected boolean showing = false;

	public void show() {
		displayDuration = 3000;
		// Only a call made while hidden adds the window and schedules its removal 3000 ms later;
		// calls made while showing change nothing.
		if (!showing) {
			showing = true;
			addWindowView(context, windowView, layoutParams);
			if (displayDuration > 0) {
				if (handler == null) {
					handler = new Handler(this);
				}

				handler.sendEmptyMessageDelayed(0, displayDuration);
			}
		}
	}

	public FloatTip setText(String s) {
		if (textView == null) {
			textView = (TextView) windowView.findViewById(R.id.tv_floattip_text);
		}

		int[] screenSize = DisplayUtils.getScreenSize(context);
		int STATUS_BAR_H = Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier(
						"status_bar_height", "dimen",
						"android"));
		int maxDialogHeight = context.getResources()
				.getDimensionPixelSize(
						R.dimen.size_dialog);
		int titleH = maxDialogHeight;
		// The text width is capped by the size_dialog dimension, the same value that is used as
		// titleH in the vertical offset below.
		textView.setMaxWidth(maxDialogHeight);

		textView.setText(s);
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		int screenWidth = displayMetrics.widthPixels;
		int screenHeight = displayMetrics.heightPixels;
		int widthSpec = 0;
		int heightSpec = 0;
		 // UNSPECIFIED is 0, so makeMeasureSpec(0, UNSPECIFIED) is also 0 and the content is
		 // measured without constraint in both branches, which gives the natural width used for
		 // centring.
		 if (contentView.getMeasuredWidth() <= 0){
			 widthSpec = View.MeasureSpec.makeMeasureSpec(0,
					 View.MeasureSpec.UNSPECIFIED);;
		 heightSpec = widthSpec;
		 }

		contentView.measure(widthSpec, heightSpec);

		int ww = contentView.getMeasuredWidth();

		AbsoluteLayout.LayoutParams contentParams = (AbsoluteLayout.LayoutParams) contentView
				.getLayoutParams();
		// Centres horizontally and places the box below the middle; e.g. width 1080, measured 400,
		// second getScreenSize value 1920, titleH 600 and status bar 72 give x = 340 and y =
		// (1920+600)/2 + 72 + 80 = 1412.
		contentParams.x = ((screenWidth - ww) / 2);
		contentParams.y = ((screenSize[1] + titleH) / 2 + STATUS_BAR_H + 80);
		contentParams.width = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		contentParams.height = AbsoluteLayout.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(contentParams);
		return this;
	}

	/**
	 * Returns whether WindowManager accepted the removal; an exception, such as the one thrown for
	 * a view that is not attached, is logged instead of rethrown.
	 */
	private static boolean removeWindowView(Context context,
			View view) {
		boolean removed = false;
		try {
			((WindowManager) context.getSystemService("window"))
					.removeView(view);
			removed = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("MyFloatTip", e);
		}
		return removed;
	}

	/**
	 * Returns whether the overlay was added; exceptions from WindowManager.addView are logged, not
	 * rethrown.
	 */
	private static boolean addWindowView(Context context,
			View view, WindowManager.LayoutParams params) {
		boolean added = false;
		try {
			((WindowManager) context.getSystemService("window")).addView(
					view, params);
			added = true;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.logException("MyFloatTip", e);
		}
		return added;
	}
}
