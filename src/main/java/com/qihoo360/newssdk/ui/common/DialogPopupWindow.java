/*
 * Builds its whole view tree in the constructor: a dimmed full-screen frame holding the inflated
 * dialog, with the title, content and both buttons looked up from it. The two button handlers are
 * fixed at construction and read the listener fields only when clicked, so setPopupCertainClickL
 * and setPopupCancelClickL can be called any time before a click, and with no listener a button
 * just dismisses.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * Full-screen popup that dims the screen and centres a title, a message and two buttons (the
 * common dialog layout). Each button dismisses the popup and then runs its listener. The tag
 * names what the dialog asks about, e.g. playing a video over mobile data.
 */
public class DialogPopupWindow extends PopupWindow {

    private final String tag;
    private final TextView titleView;
    private final TextView okButton;
    private final TextView cancelButton;
    private View.OnClickListener certainListener;
    private View.OnClickListener cancelListener;

    public DialogPopupWindow(Context context, String title, String content, String tag) {
        super(context);
        this.tag = tag;
        FrameLayout rootView = new FrameLayout(context);
        // Semi-transparent black over the whole window; the popup's own background is null, so
        // this frame is the only backdrop.
        rootView.setBackgroundColor(Color.parseColor("#77000000"));
        View dialogView = LayoutInflater.from(context).inflate(NewsSdkResources.LayoutRes.newssdk_common_dialog, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        rootView.addView(dialogView, params);
        setContentView(rootView);
        // Match-parent width and height make the dimmed frame cover the screen; focusable lets the
        // popup take key focus from the window beneath it.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);
        titleView = (TextView) dialogView.findViewById(NewsSdkResources.IdRes.common_txt_title);
        TextView contentView = (TextView) dialogView.findViewById(NewsSdkResources.IdRes.common_txt_content);
        // The layout's middle button acts as OK and its left button as cancel.
        okButton = (TextView) dialogView.findViewById(NewsSdkResources.IdRes.common_btn_middle);
        cancelButton = (TextView) dialogView.findViewById(NewsSdkResources.IdRes.common_btn_left);
        titleView.setText(title);
        contentView.setText(content);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a listener that opens another popup finds
                // this one already closed.
                dismiss();
                if (certainListener != null) {
                    certainListener.onClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });
    }

    /**
     * The tag given at construction, never changed afterwards; callers can use it to tell which
     * question a shown dialog asks.
     */
    public String getTag() {
        return tag;
    }

    public void setPopupBtnText(String okText, String cancelText) {
        okButton.setText(okText);
        cancelButton.setText(cancelText);
    }

    public void setPopupTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setPopupCertainClickL(View.OnClickListener listener) {
        certainListener = listener;
    }

    public void setPopupCancelClickL(View.OnClickListener listener) {
        cancelListener = listener;
    }
}
