/*
 * Plays a one-shot GIF animation in place of an anchor view. show() hides the anchor and places
 * this view next to it through AbsoluteLayout params. It then loads "clean_anim.etjj" from the
 * current theme, decodes it into a Movie and posts dismiss() for when the movie ends. dismiss()
 * hides this view, shows the anchor again and calls the listener, so show() must run first to set
 * both fields.
 */
package com.allerex.quicktouch.inland.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Movie;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import com.allerex.quicktouch.inland.actions.DeviceSettings;
import com.allerex.quicktouch.inland.actions2.ThemeManager;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.calbevex.easytouch.GifMovieView;
import com.calbevex.simpletools.common.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CleanMasterAnimGifView extends FrameLayout {
	// animation

	private static final String TAG = "CleanMasterAnimGifView";

	/**
	 * Child that draws the decoded Movie; it is created in init() and its movie is replaced on
	 * each show().
	 */
	GifMovieView gifView;

	private View anchorView;

	private FrameLayout container;

	/**
	 * Status bar height in pixels. In screen-coordinate mode it is subtracted from y, because the
	 * y value set on the params is treated as starting below the status bar.
	 */
	private int statusBarHeight;

	private int screenHeight;

	private int screenWidth;

	private ThemeManager themeManager;

	private OnAnimEndListener callback;

	/**
	 * Set on each show() call; it picks window or screen coordinates and, with them, the offset
	 * and clamping rules.
	 */
	private boolean useWindowLocation = false;

	public CleanMasterAnimGifView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CleanMasterAnimGifView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CleanMasterAnimGifView(Context context) {
		super(context);
		init();
	}

	@SuppressLint("NewApi")
	public CleanMasterAnimGifView(Context context, AttributeSet attrs,
			int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		init();
	}

	/**
	 * Screen size and status bar height are read once here, so later size changes are not seen by
	 * show(). The gif view fills a centred container that is this view's only child.
	 */
	private void init() {
		getContext();
		themeManager = ThemeManager.getInstance();
		int res = Resources.getSystem().getIdentifier("status_bar_height",
				"dimen", "android");
		statusBarHeight = Resources.getSystem().getDimensionPixelSize(res);// 状态栏高度
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		this.screenHeight = dm.heightPixels;
		this.screenWidth = dm.widthPixels;

		container = new FrameLayout(getContext());
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flp.gravity = Gravity.CENTER;
		gifView = new GifMovieView(getContext());
		container.addView(gifView, flp);
		addView(container);
	}

	/**
	 * @param anchorView 锚点
	 * @param useWindowLocation 使用以窗口为参照的坐标 
	 * @param callback 动画结束回调
	 */
	public final void show(View anchorView, boolean useWindowLocation,
			OnAnimEndListener callback) {

		// A null anchor returns with nothing changed and no callback.
		if (anchorView == null)
			return;
		this.anchorView = anchorView;
		this.callback = callback;
		this.useWindowLocation = useWindowLocation;
		// The anchor is hidden so that the GIF appears in its place.
		this.anchorView.setVisibility(View.INVISIBLE);
		this.setVisibility(View.VISIBLE);
		int[] location = new int[2];
		if (this.useWindowLocation) {
			anchorView.getLocationInWindow(location); // 得到锚点在窗口中的位置
		} else {
			anchorView.getLocationOnScreen(location); // 得到锚点在屏幕上的位置
		}

		position: {

			// Cast needs the parent to give this view AbsoluteLayout params; otherwise the
			// exception is thrown here, outside the try block.
			AbsoluteLayout.LayoutParams palp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			if (this.useWindowLocation) {
				// Window coordinates are only shifted 24dp right and 10dp down, with no clamping.
				palp.x = location[0] + DensityUtils.dpToPx(getContext(), 24.0F);
				palp.y = location[1] + DensityUtils.dpToPx(getContext(), 10.0F);
			} else {

				// Screen coordinates are clamped so that a 36dp box stays on screen. Example:
				// screen height 1920, status bar 72, offset 108 and anchor y 1900 give py 1828.
				// Since 1828+108 > 1848, py becomes 1740.
				int py = location[1] - statusBarHeight;
				int px = location[0];
				int offset = DensityUtils.dpToPx(getContext(), 36.0F);
				if (py < 0) {
					py = 0;
				}
				if (px < 0) {
					px = 0;
				}
				if (py + offset > screenHeight - statusBarHeight) {
					py = screenHeight - statusBarHeight - offset;
				}
				if (px + offset > screenWidth) {
					px = screenWidth - offset;
				}
				palp.x = px;
				palp.y = py;

			}
			setLayoutParams(palp);

		}

		String path = ThemeManager.getRawFilePath(getContext(),
				ThemeManager.getCurrentThemePackage(getContext()),
				"clean_anim.etjj");

		InputStream is = null;
		try {
			is = new FileInputStream(new File(path));
			// A missing file, a failed read or a failed decode lands in the catch block. That
			// dismisses at once, so the anchor comes back and the callback still fires.
			byte[] gifDataBytes = DeviceSettings.readStream(is);
			Movie gifMovie = Movie.decodeByteArray(gifDataBytes, 0,
					gifDataBytes.length);

			// Unpaused and rewound so that each show starts from the first frame.
			gifView.setPaused(false);
			gifView.setMovie(gifMovie);
			gifView.setMovieTime(0);
			gifView.getMovie().setTime(0);
			int dur = 0;

			// Handler binds to the calling thread's Looper, so show() must run on a Looper thread.
			// Delay is the movie duration in ms, or 100 ms when the duration is 0 or less.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					gifView.setPaused(true);
					dismiss();
				}
			}, gifView.getMovie().duration() + dur > 0 ? gifView.getMovie()
					.duration() + dur : 100L);
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			Logger.logException(TAG, e);
		} finally {
			// The stream is closed on both success and failure; a close error is only logged.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					Logger.logException(TAG, e1);
				}
			}
		}

	}

	/**
	 * Same load, decode and timed-dismiss steps as the end of show(), but for any file path and
	 * without moving the view.
	 */
	private void playGifSource(String path) {
		InputStream is = null;
		try {
			is = new FileInputStream(new File(path));
			byte[] gifDataBytes = DeviceSettings.readStream(is);
			Movie gifMovie = Movie.decodeByteArray(gifDataBytes, 0,
					gifDataBytes.length);

			gifView.setPaused(false);
			gifView.setMovie(gifMovie);
			gifView.setMovieTime(0);
			gifView.getMovie().setTime(0);
			int dur = 0;

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					gifView.setPaused(true);
					dismiss();
				}
			}, gifView.getMovie().duration() + dur > 0 ? gifView.getMovie()
					.duration() + dur : 100L);
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
			Logger.logException(TAG, e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					Logger.logException(TAG, e1);
				}
			}
		}
	}

	/**
	 * Needs anchorView and callback from an earlier show(), and the callback must not be null.
	 */
	public final void dismiss() {
		this.setVisibility(View.GONE);
		anchorView.setVisibility(View.VISIBLE);
		callback.onAnimEnd();
	}

	public interface OnAnimEndListener {
		void onAnimEnd();
	}

}
