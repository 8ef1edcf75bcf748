/*
 * Draws a divider between RecyclerView items and reserves room for it. getItemOffsets leaves
 * height pixels below each item, and onDraw paints into that space. It uses the theme's
 * listDivider drawable and, when the public constructor created one, a filled rectangle in the
 * given color. When both exist, the colored rectangle is drawn over the drawable. The public
 * constructor first runs the private one, so the theme drawable is read in either case.
 */
package com.allerex.quicktouch.inland.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {
	/**
	 * This is a one-attribute array, so the divider drawable is read at index 0 of the styled
	 * attributes.
	 */
	private static final int[] ATTRS = new int[] { android.R.attr.listDivider };
	
	private Drawable drawable;
	private Paint    paint;
    private int orientation = LinearLayout.HORIZONTAL;// 默认是水平显示条目内容
    /**
     * Thickness in pixels of the divider and of the gap reserved for it.
     */
    private int height      = 1;
    /**
     * Added to each divider's left edge before drawing. In the horizontal branch it insets the
     * line from the left; in the other branch it narrows the strip.
     */
    private int offset      = 0;
    
    private RecyclerViewDivider(Context ctx) {
        // The TypedArray is recycled once the drawable is read. The drawable is null if the theme
        // defines no listDivider.
        final TypedArray a = ctx.obtainStyledAttributes(ATTRS);
        drawable = a.getDrawable(0);
        a.recycle();
    }
    
    public RecyclerViewDivider(Context ctx, int height, int offset, int dividerColor) {
        this(ctx);
        this.height = height;
        this.offset = offset;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
        // This replaces whatever offsets super set, so every item, including the last, gets the
        // bottom gap.
        outRect.set(0, 0, 0, height);// 给每个条目的下面加一根水平分割线
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == LinearLayout.HORIZONTAL) {
            // 处理水平显示的条目
            int left = parent.getPaddingLeft();
            int right = parent.getMeasuredWidth()-parent.getPaddingRight();
            
            final int itemCount = parent.getChildCount();
            // The loop stops one short of the child count, so no divider is drawn after the last
            // visible child. Example: with height 2, offset 16, zero padding, width 300 and a
            // child whose bottom is 100 with no margin, the divider covers x from 16 to 300 and y
            // from 100 to 102.
            for (int i = 0; i < itemCount -1 ; ++i) {// 循环绘制每个条目下的分割线
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int dividerLeft = left ;
                final int dividerTop = child.getBottom() + params.bottomMargin;
                final int dividerRight = right;
                final int dividerBottom = dividerTop + height;
                if (drawable != null) {
                    drawable.setBounds(dividerLeft+offset, dividerTop, dividerRight, dividerBottom);
                    drawable.draw(c);// 用指定的drawable绘制分割线
                }
                if (paint != null) {
                    c.drawRect(dividerLeft+offset, dividerTop, dividerRight, dividerBottom, paint);// 使用画笔随意改变分割线的宽度以及颜色
                }
            }
        }else{
            // 竖直方向的条目
            int top = parent.getPaddingTop();
            int bottom = parent.getMeasuredHeight()-parent.getPaddingBottom();
            
            final int itemCount = parent.getChildCount();
            // Here each divider is a vertical strip height pixels wide at the right of a child,
            // spanning the parent's padded height. getItemOffsets still reserves space only below
            // items.
            for (int i = 0; i < itemCount -1 ; ++i) {// 循环绘制每个条目右侧的分割线
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int dividerLeft = child.getRight() + params.rightMargin;
                final int dividerTop = top ;
                final int dividerRight = dividerLeft + height;
                final int dividerBottom = bottom;
                if (drawable != null) {
                    drawable.setBounds(dividerLeft+offset, dividerTop, dividerRight, dividerBottom);
                    drawable.draw(c);// 用指定的drawable绘制分割线
                }
                if (paint != null) {
                    c.drawRect(dividerLeft+offset, dividerTop, dividerRight, dividerBottom, paint);// 使用画笔随意改变分割线的宽度以及颜色
                }
            }
        }
    }
    

}
