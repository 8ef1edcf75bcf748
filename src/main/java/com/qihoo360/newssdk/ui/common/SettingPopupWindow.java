/*
 * Shows a full-screen popup whose content is pinned to the bottom over a translucent backdrop,
 * offering to copy a URL to the clipboard or open it through a VIEW intent. Callers build it with
 * create() and display it with show(), which plays an entry animation. dismiss() plays an exit
 * animation first and only then closes the window through superDismiss, and the dismissing flag
 * turns later calls into no-ops. Backdrop taps, any button and a completed back-key press all lead
 * to dismiss().
 */
package com.qihoo360.newssdk.ui.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.qihoo360.newssdk.NewsSDK;
import com.qihoo360.newssdk.NewsSdkResources;

/**
 * 从底部弹出的设置窗口，可复制链接或用浏览器打开链接
 */
public class SettingPopupWindow extends PopupWindow {
	private static final boolean debug = NewsSDK.isDebug();
	private static final String TAG = SettingPopupWindow.class.getSimpleName();
	private final Context context;
	/**
	 * Used only for its root view, which gives showAtLocation a window to attach to.
	 */
	private final View anchorView;
	private View rootView;
	private final String url;
	
	/**
	 * Set by the first dismiss() and never cleared, so each instance closes only once.
	 */
	private boolean dismissing;	
	private ImageView linkButton;
	private ImageView browserButton;
	private Button cancelButton;
	
	private BtnClickListener btnClickListener = new BtnClickListener();
	
	private Handler handler = new Handler();

	/**
	 * Private so that instances come from create(), which supplies the inflated layout and touch
	 * settings.
	 */
	private SettingPopupWindow(View contentView, Context ctx, View anchor, String url) {
		super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.context = ctx;
		this.anchorView = anchor;
		this.url = url;
		
		// Wraps the content so the backdrop fills the window, and its click listener closes the
		// popup when the backdrop is tapped.
		PopupViewContainer container = new PopupViewContainer(ctx);
        container.setBackgroundColor(Color.parseColor("#4d000000"));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        container.addView(contentView, params);
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(container);
		
		// Looked up after setContentView; a button missing from the layout is left without a
		// listener instead of failing.
		rootView = getContentView().findViewById(NewsSdkResources.IdRes.newssdk_settingdialog_popup_root1);
		linkButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_settingdialog_button_link1);
		browserButton = (ImageView) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_settingdialog_button_browser1);
		cancelButton = (Button) getContentView().findViewById(NewsSdkResources.IdRes.newssdk_settingdialog_button_cancelshare1);
		if (linkButton != null) linkButton.setOnClickListener(btnClickListener);
		if (browserButton != null) browserButton.setOnClickListener(btnClickListener);
		if (cancelButton != null) cancelButton.setOnClickListener(btnClickListener);
		
		
	}
	/**
	 * Returns at once while a dismissal is under way, so the exit animation is not restarted by
	 * repeated calls.
	 */
	@Override
	public void dismiss() {
		if (isDismissing()) {
			return;
		}
		this.dismissing = true;

		// 退场动画
		final Animation animation = AnimationUtils.loadAnimation(context, NewsSdkResources.AnimRes.newssdk_share_dialog_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Closes the window from a new handler message 10ms after the exit animation ends,
				// not inside the animation callback.
				final Runnable runnable = new Runnable() {
					public void run() {
						superDismiss();
					}
				};
				handler.postDelayed(runnable, 10);
			}
		});
		rootView.startAnimation(animation);

	}	
	public boolean isDismissing() {
		return dismissing;
	}

	/**
	 * Inflated with no parent, so the layout root's own params are dropped; the container gives it
	 * match-width, wrap-height params at the bottom.
	 */
	public static SettingPopupWindow create(Context context, View anchor, String url) {
    	View contentView = LayoutInflater.from(context).inflate(NewsSdkResources.LayoutRes.newssdk_setting_dialog_popupwindow, null);    	
    	SettingPopupWindow shareWindow = new SettingPopupWindow(contentView, context, anchor, url);
		shareWindow.setTouchable(true);
		shareWindow.setOutsideTouchable(true);
		shareWindow.setBackgroundDrawable(new ColorDrawable(0x4d000000));
		return shareWindow;
	}
	

	public void show() {
        // Shown on the root of the anchor's window at the bottom; the entry animation starts right
        // after.
        showAtLocation(anchorView.getRootView(), Gravity.BOTTOM, 0, 0);
        final Animation animation = AnimationUtils.loadAnimation(context, NewsSdkResources.AnimRes.newssdk_share_dialog_in);
        rootView.startAnimation(animation);
    }
	
	
	
	/**
	 * Closes the window at once with no animation; dismiss() reaches this after its exit
	 * animation.
	 */
	public void superDismiss() {
		super.dismiss();
	}

    private class PopupViewContainer extends FrameLayout {

        public PopupViewContainer(Context context) {
            super(context);
        }

        /**
         * A back press is tracked from its first, non-repeated ACTION_DOWN, which is consumed
         * here, and closes the popup only on a matching, uncancelled ACTION_UP; other keys go to
         * the default dispatch.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {

            boolean result = true;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                } else {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null && state.isTracking(event) && !event.isCanceled()) {
                            dismiss();
                            return result;
                        }
                    }
                    result = super.dispatchKeyEvent(event);
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }

    }

    
    private class BtnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			// Each branch swallows any failure, such as no app handling the intent, and every tap,
			// cancel included, ends in dismiss().
			if(view.getId() == NewsSdkResources.IdRes.newssdk_settingdialog_button_link1){
				try {
						ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
						ClipData clipData = ClipData.newPlainText(null, url);
						clip.setPrimaryClip(clipData); 
						
						// 复制成功
						Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
				} catch (Throwable e) {
				}
			}
			else if(view.getId() == NewsSdkResources.IdRes.newssdk_settingdialog_button_browser1){
				try {
					// 用浏览器打开链接
					final Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri contentUrl = Uri.parse(url);
					intent.setData(contentUrl);
					// Required because context need not be an Activity, and starting an activity
					// from a non-Activity Context needs a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				} catch (Throwable e) {
				}
			}
			else {
				// 取消
				view.getId();
			}
			dismiss();
		}
    	
    }
    
}
