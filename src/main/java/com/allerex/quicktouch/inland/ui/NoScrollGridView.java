/*
 * Grid view that measures every row, so it takes its full content height instead of scrolling.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView
{
  public NoScrollGridView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // A large AT_MOST height lets GridView measure all rows. MAX_VALUE >> 2 fits in the size bits
    // of a MeasureSpec, so getSize returns it unchanged.
    int heightSpec = View.MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightSpec);
  }
}
