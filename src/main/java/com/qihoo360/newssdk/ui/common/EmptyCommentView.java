/*
 * Shows the empty-comments row: a centred column of an image over a grey "no comments" text. A
 * retry listener, when set, is attached to that column only.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * Row shown when a page has no comments: an image and a "no comments yet" text. A retry listener
 * makes the whole row clickable (used when loading the comments failed).
 */
public class EmptyCommentView extends LinearLayout {

    private final LinearLayout content;

    public EmptyCommentView(Context context) {
        this(context, null);
    }

    public EmptyCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_HORIZONTAL);
        content = new LinearLayout(context);
        // The column, not the outer row, carries this id and the click listener, so only the
        // image-and-text area reacts to a retry tap.
        content.setId(NewsSdkResources.IdRes.comment_retry_btn);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setImageResource(NewsSdkResources.DrawableRes.newssdk_ic_shafa);
        content.addView(image);
        TextView text = new TextView(context);
        text.setText(NewsSdkResources.StringRes.tips_nocomment);
        text.setTextColor(0xff999999);
        text.setTextSize(14);
        text.setGravity(Gravity.CENTER);
        content.addView(text);
        // The column wraps its content, so the outer row's gravity decides where it sits
        // horizontally.
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContentGravity(int gravity) {
        // Changes the outer row's gravity, which positions the whole column, e.g. to centre it
        // vertically as well.
        setGravity(gravity);
    }

    public void setOnRetryClick(View.OnClickListener listener) {
        content.setOnClickListener(listener);
    }
}
