/*
 * Shows a full-screen popup that dims everything behind it and centres an inflated two-button
 * dialog with a title and a message. The constructor builds the views, wires the buttons and sets
 * the window size and focus; the caller then shows it, for example with showAtLocation. Each
 * button dismisses the popup and then calls one ConfirmListener method. The back key is handled by
 * the inner DismissFrameLayout, which dismisses the popup without calling the listener.
 */
package com.qihoo360.newssdk.dialog;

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

import com.qihoo360.newssdk.R;
import com.qihoo360.newssdk.util.DensityUtils;

public final class ConfirmPopup extends PopupWindow {
    public static final int okButtonId = R.id.common_btn_middle;
    public static final int cancelButtonId = R.id.common_btn_left;
    private final Context context;
    private LinearLayout dialogView;
    public TextView titleView;
    public TextView contentView;
    public TextView okButton;
    public TextView cancelButton;

    /**
     * The listener must be non-null: both click handlers capture it and call it without a check,
     * after dismiss() has already run.
     */
    public ConfirmPopup(Context context, String title, String content, final ConfirmListener listener) {
        super(context);
        this.context = context;
        DismissFrameLayout rootView = new DismissFrameLayout(this.context);
        // The root fills the whole window (see setWidth and setHeight below), so this
        // semi-transparent colour covers the screen behind the dialog.
        rootView.setBackgroundColor(Color.parseColor("#77000000"));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The margins keep the wrap-content dialog at least 25 dp from the left and right edges.
        params.leftMargin = DensityUtils.dpToPx(context, 25.0F);
        params.rightMargin = DensityUtils.dpToPx(context, 25.0F);
        dialogView = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.newssdk_common_dialog, null);
        rootView.addView(dialogView, params);
        setContentView(rootView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        // Focus lets the popup window receive key events, which is how the back key reaches
        // DismissFrameLayout.dispatchKeyEvent.
        setFocusable(true);
        setBackgroundDrawable(null);
        titleView = (TextView)dialogView.findViewById(R.id.common_txt_title);
        contentView = (TextView)dialogView.findViewById(R.id.common_txt_content);
        okButton = (TextView)dialogView.findViewById(okButtonId);
        cancelButton = (TextView)dialogView.findViewById(cancelButtonId);
        okButton.setText(R.string.newssdk_push_popupwindow_ok);
        cancelButton.setText(R.string.newssdk_push_popupwindow_cancel);

        titleView.setText(title);
        contentView.setText(content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                listener.onCancel();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
                listener.onConfirm();
            }
        });
    }

    /**
     * Root view that turns a completed back press into dismiss(); every other key goes through
     * normal dispatch.
     */
    private final class DismissFrameLayout extends FrameLayout {
        public DismissFrameLayout(Context context) {
            super(context);
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            boolean result;
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // Without a dispatcher state, for example when the view is not attached, the press
                // cannot be tracked, so it is passed on unchanged.
                if (getKeyDispatcherState() == null) {
                    result = super.dispatchKeyEvent(event);
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    result = true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    // Dismisses only when this view tracked the matching down and the press was
                    // not canceled, so an up whose down was never tracked here is passed on.
                    if (state != null && state.isTracking(event) && !event.isCanceled()) {
                        dismiss();
                        result = true;
                    } else {
                        result = super.dispatchKeyEvent(event);
                    }
                } else {
                    result = super.dispatchKeyEvent(event);
                }
            } else {
                result = super.dispatchKeyEvent(event);
            }
            return result;
        }
    }

    /**
     * Callbacks for the two buttons; each runs after the popup has already been dismissed.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
