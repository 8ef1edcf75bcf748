/*
 * Shows the boot-guide overlay as a single system-alert window containing a hand image and a point
 * image. Touches pass through the window. show builds the window, starts an alpha fade on the
 * point, and attaches the window only while BootGuideView.running is true. When the fade ends, the
 * OnFinishListener is called. The window manager, layout params and root layout are static, so
 * HandGuideSetListener can move this same window. dismiss removes it immediately.
 */
package com.allerex.quicktouch.inland.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.allerex.quicktouch.inland.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.calbevex.easytouch.ui350.BootGuideView;
import com.calbevex.simpletools.common.util.Logger;

/**开机引导手势页面
 */
@SuppressLint("NewApi")
public final class HandGuideView {
	ImageView pointView;
	private static HandGuideView instance;
	public ImageView handView;
	/**
	 * The window state is static so HandGuideSetListener can move the same window after show.
	 */
	public static WindowManager.LayoutParams layoutParams;
	static RelativeLayout rootLayout;
	public RelativeLayout floatLayout;
	static WindowManager windowManager;

	private HandGuideView() {
	}

	public static HandGuideView getInstance() {
		if(instance==null){
			instance=new HandGuideView();
		}
		return instance;
	}

	/**显示引导手遮罩
	 */
	@SuppressLint({"InflateParams", "NewApi"})
	public void show(final Context context,View v,int x, int y, final boolean fullScreen,int duration, final OnFinishListener listener) {
		if(!BootGuideView.running){
			dismiss();
			return;
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// This three-argument constructor fills width, height and type in that order. The
		// following lines overwrite all three.
		layoutParams = new LayoutParams(LayoutParams.TYPE_SYSTEM_ALERT,LayoutParams.FLAG_NOT_FOCUSABLE,LayoutParams.WRAP_CONTENT);
		layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		layoutParams.format=PixelFormat.TRANSLUCENT;
		// FLAG_NOT_TOUCHABLE lets taps reach whatever is underneath, so the overlay never blocks
		// the screen.
		layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		// When fullScreen is true, the window wraps its content at x,y. When it is false, the
		// window fills the screen and the inner layout is offset instead.
		if(fullScreen){
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
		}else{
			layoutParams.width = LayoutParams.MATCH_PARENT;
			layoutParams.height = LayoutParams.MATCH_PARENT;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.ll_float, null);
		floatLayout = (RelativeLayout) inflater.inflate(R.layout.rl_float, null);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );


		// The inner layout is offset by a third of v's size plus x and y. For example, a 300x150
		// view with x=20 and y=40 gives X=120 and Y=90. setX and setY need API 11 or higher, so
		// older versions get the same offset through margins instead.
		if(!fullScreen && Build.VERSION.SDK_INT>10){
			floatLayout.setX(v.getWidth()/3+x);
			floatLayout.setY(v.getHeight()/3+y);
		}
		if(!fullScreen && (Build.VERSION.SDK_INT<=10)){
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.leftMargin = v.getWidth()/3+x;
			lp.topMargin = v.getHeight()/3+y;
		}

		rootLayout.addView(floatLayout, lp);

		// With LEFT|TOP gravity, x and y are pixel offsets of the window from the top-left corner
		// of the screen.
		layoutParams.x = x;
		layoutParams.y = y;

		// The lookup runs on rootLayout, which by now also contains floatLayout, so an id from
		// either inflated layout is found.
		handView = (ImageView)rootLayout.findViewById(R.id.iv_hand);
		pointView = (ImageView)rootLayout.findViewById(R.id.iv_point);
		pointView.setVisibility(View.VISIBLE);
		ObjectAnimator lightAnim = ObjectAnimator.ofFloat(pointView, "alpha", 0.1f, 1f);
		lightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		lightAnim.setDuration(duration);
		lightAnim.start();
		lightAnim.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
			}

			@Override
			public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
				// In full-screen mode the point stays visible after the fade. Otherwise it is
				// hidden before the listener runs.
				if(fullScreen){
					pointView.setVisibility(View.VISIBLE);
				}else{
					pointView.setVisibility(View.GONE);
				}
				listener.onFinish();
			}

			@Override
			public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
			}

		});


		// The window is attached only while the guide is running. If it is not running, the views
		// are built but never shown.
		if(BootGuideView.running){
			rootLayout.setVisibility(View.VISIBLE);
			windowManager.addView(rootLayout, layoutParams);
		}
	}




	public synchronized void dismiss() {
		try {
			if (windowManager != null && rootLayout != null) {
				try {
					// removeViewImmediate detaches the window at once. rootLayout is cleared only
					// on success, so later calls after a successful removal do nothing.
					windowManager.removeViewImmediate(rootLayout);
					rootLayout = null;
				} catch(Exception e) {
					e.printStackTrace();
					Logger.logException("StaggeredGridLayoutManager", e);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
			Logger.logException("StaggeredGridLayoutManager", e);
		}
	}


	/**
	 * Called once the point fade ends, whether from show or from HandGuideSetListener.
	 */
	public interface OnFinishListener{
		void onFinish();
	}
}
