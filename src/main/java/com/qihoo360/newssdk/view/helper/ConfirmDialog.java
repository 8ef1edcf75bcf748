/*
 * Builds a full-screen, focusable popup that dims the screen and centers an inflated dialog card
 * showing a title, a message and two buttons. The constructor does all setup: it wraps the card in
 * a back-key-aware frame, looks up the four text views by id and fills them in. Each button
 * dismisses the popup first and then reports the choice to the ConfirmListener. Pressing and
 * releasing the back key dismisses the popup without calling the listener.
 */
package com.qihoo360.newssdk.view.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.util.DensityUtils;

public final class ConfirmDialog extends PopupWindow {

    /**
     * The middle button of the shared dialog layout acts as confirm and the left one as cancel;
     * both ids are public so callers can also find these buttons by id.
     */
    public static final int CONFIRM_BUTTON_ID = NewsSdkResources.IdRes.common_btn_middle;

    public static final int CANCEL_BUTTON_ID = NewsSdkResources.IdRes.common_btn_left;

    private LinearLayout contentLayout;

    /**
     * The views are public so callers can restyle them or change their text after construction;
     * the constructor has already filled them.
     */
    public TextView titleView;

    public TextView contentView;

    public TextView confirmButton;

    public TextView cancelButton;

    private final Context context;

    public ConfirmDialog(Context context, String title, String content, final ConfirmListener listener) {
        super(context);
        this.context = context;
        // BackKeyLayout is the root so the back key passes through its dispatchKeyEvent; its
        // semi-transparent black background is the dim behind the card.
        FrameLayout layout = new BackKeyLayout(this.context);
        layout.setBackgroundColor(Color.parseColor("#77000000"));
        // The card wraps its content, is centered, and keeps 25dp converted to pixels on each side
        // so it never touches the screen edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.leftMargin = DensityUtils.dip2px(context, 25.0F);
        params.rightMargin = DensityUtils.dip2px(context, 25.0F);
        LayoutInflater inflater=LayoutInflater.from(this.context);
        // Inflated without a parent, so the centered, margined params passed to addView are the
        // ones that apply.
        contentLayout=(LinearLayout)inflater.inflate(NewsSdkResources.LayoutRes.newssdk_common_dialog,null);

        layout.addView(contentLayout, params);
        setContentView(layout);
        // Matching the parent in both directions makes the dim backdrop cover the whole screen;
        // focusable is needed for the popup window to receive key events at all.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);

        titleView=(TextView) contentLayout.findViewById(NewsSdkResources.IdRes.common_txt_title);
        contentView=(TextView) contentLayout.findViewById(NewsSdkResources.IdRes.common_txt_content);
        confirmButton=(TextView) contentLayout.findViewById(CONFIRM_BUTTON_ID);
        cancelButton=(TextView) contentLayout.findViewById(CANCEL_BUTTON_ID);
        // Button labels come from string resources, while the title and message are the
        // constructor arguments.
        confirmButton.setText(NewsSdkResources.StringRes.common_confirm);
        cancelButton.setText(NewsSdkResources.StringRes.common_cancel);
        this.titleView.setText(title);
        this.contentView.setText(content);
        // Dismissing before calling the listener means the listener always runs with the popup
        // already closed; the listener is captured here and must not be null.
        cancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
                listener.onClickCancel();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
                listener.onClickOk();
            }
        });
    }

    /**
     * 拦截返回键，松开时关闭弹窗
     */
    private final class BackKeyLayout extends FrameLayout {
        public BackKeyLayout(Context context) {
            super(context);
        }

        /**
         * Consumes a back press on its first ACTION_DOWN, then dismisses on the matching
         * ACTION_UP. Every other key, and any back event that doesn't fit this pattern, goes to
         * the default dispatch.
         */
        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            boolean result;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Without a dispatcher state, for example while detached, the back key cannot be
                // tracked, so it falls back to normal handling.
                if (getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                } else {
                    // Only the first down is tracked; auto-repeat downs (repeat count above 0)
                    // fall through to the default branch.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        if (state != null) {
                            state.startTracking(event, this);
                        }
                        result = true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        KeyEvent.DispatcherState state = getKeyDispatcherState();
                        // Dismisses only when this view tracked the matching down and the gesture
                        // wasn't canceled, so a stray ACTION_UP does not close the dialog.
                        if (state != null && state.isTracking(event) && !event.isCanceled()) {
                            ConfirmDialog.this.dismiss();
                            result = true;
                        } else {
                            result = super.dispatchKeyEvent(event);
                        }
                    } else {
                        result = super.dispatchKeyEvent(event);
                    }
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }

            return result;
        }
    }

    /**
     * Exactly one of these is called per button click, after the popup is dismissed; closing with
     * the back key calls neither.
     */
    public interface ConfirmListener {
        public void onClickOk();
        public void onClickCancel();
    }
}
