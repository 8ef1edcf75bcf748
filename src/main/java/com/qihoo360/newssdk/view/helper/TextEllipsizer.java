/*
 * Trims a TextView's text to its first two laid-out lines. It measures the view at the given width
 * with unbounded height and reads the resulting Layout. If the layout has more than two lines, the
 * text is cut at the end of line two minus one character and "..." is appended.
 */
package com.qihoo360.newssdk.view.helper;

import android.text.Layout;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qihoo360.newssdk.NewsSDK;

public final class TextEllipsizer {
    /**
     * 将一个 Title 显示成两行
     *
     * @param view Title
     * @param maxWidth 限制的最大宽度
     */
    public static void ellipsizeToTwoLines(TextView view, int maxWidth) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (null == lp) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A match-parent or missing width becomes exactly maxWidth; wrap-content becomes at most
        // maxWidth.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(
                MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                0,
                lp.width);

        int childHeightSpec;
        if (lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);

        // 使用 measure 之后才可以计算 height
        int titleHeight = view.getMeasuredHeight();

        Layout layout = view.getLayout();
        int lineCount = layout.getLineCount();

        // >2 行
        if (lineCount > 2) {
            // 只保留前面的两行
            int lineEnd = layout.getLineEnd(1);

            if (NewsSDK.isDebug()) {
                String str = "title = " + view.getText().toString() + " layout.getLineEnd(1) = " + lineEnd;
            }

            // Example: if line two ends at offset 40, characters 0 to 38 are kept and "..." is
            // appended.
            String ellipsize = view.getText().toString().substring(0, lineEnd - 1) + "...";
            view.setText(ellipsize);
        }
    }
}
