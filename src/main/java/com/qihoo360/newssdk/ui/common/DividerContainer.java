package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.newssdk.feed.item.FeedItem;
import com.qihoo360.newssdk.view.BaseNewsView;

/**
 * Frame around one feed row of a detail page's list: it holds the row's view and can draw
 * a one-pixel bottom divider starting paddingLeft pixels from the left edge.
 */
public class DividerContainer extends FrameLayout {

    private View containerBase;
    private boolean showBottomDivider;
    private int paddingLeft;
    private final Paint dividerPaint = new Paint();

    public DividerContainer(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void setContainerBase(View view) {
        removeAllViews();
        containerBase = view;
        if (view != null) {
            addView(view);
        }
    }

    public void setBottomDivider(boolean show, int color, int paddingLeft) {
        this.showBottomDivider = show;
        this.paddingLeft = paddingLeft;
        dividerPaint.setColor(color);
        invalidate();
    }

    public void updateView(FeedItem item) {
        if (containerBase instanceof BaseNewsView) {
            ((BaseNewsView) containerBase).updateView(item);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (showBottomDivider) {
            canvas.drawRect(paddingLeft, getHeight() - 1, getWidth(), getHeight(), dividerPaint);
        }
    }
}
