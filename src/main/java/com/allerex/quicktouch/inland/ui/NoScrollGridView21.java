/*
 * Grid that shows its full content height, as NoScrollGridView does, and picks its selector by API
 * level.
 */
package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.allerex.quicktouch.inland.R;

public class NoScrollGridView21 extends GridView
{
  public NoScrollGridView21(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // Below API 21 the selector is transparent; from 21 on, a ripple drawable is used.
    if (Build.VERSION.SDK_INT < 21)
    {
      setSelector(R.drawable.transparent);
      return;
    }
    setSelector(R.drawable.ripple_colorbg_rectangle);
  }

  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // Same full-height measuring as NoScrollGridView.
    int heightSpec = View.MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, heightSpec);
  }
}
