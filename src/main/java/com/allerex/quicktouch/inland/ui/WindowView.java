/*
 * An absolute-layout root that gives a settable key listener the first look at each key event
 * before normal dispatch.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * 窗口的主视图容器
 * 用来接收Window系统事件
 *
 */
public class WindowView extends AbsoluteLayout {
	
	private Context context;
	
	/**
	 * 窗口的键监听器
	 */
	private OnKeyListener windowKeyListener;
	
	public OnKeyListener getOnWindowKeyListener() {
		return windowKeyListener;
	}

	public void setOnWindowKeyListener(OnKeyListener windowKeyListener) {
		this.windowKeyListener = windowKeyListener;
	}

	public WindowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public WindowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public WindowView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A listener returning true consumes the event; with no listener, or a false result, the
		// event continues through the usual view dispatch.
		if(this.windowKeyListener!=null && windowKeyListener.onKey(this, event.getKeyCode(), event)){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}
	
}
