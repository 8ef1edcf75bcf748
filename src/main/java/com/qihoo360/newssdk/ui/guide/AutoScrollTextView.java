/*
 * Single-line TextView that scrolls its own content leftward in a loop it posts to itself, once
 * something posts it as a Runnable. It stops when the end of the text reaches the right edge and
 * then notifies an optional listener. The text width used for that test is measured again on every
 * setText, including calls from setData, which also stores the spannable as the view's tag.
 */
package com.qihoo360.newssdk.ui.guide;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AutoScrollTextView extends TextView implements Runnable {
    /**
     * 自定义动画移动状态监听器
     */
    public interface OnMoveStatusListener {
        /**
         * 移动完成
         */
        void onMoveEnd();
    }

    // 滑动时的相隔时间
    private final int moveDelay = 10;
    // 是否滑动完毕
    boolean          finished;
    /**
     * Pixel width of the plain text under the current paint. Spans are ignored because only
     * toString() is measured.
     */
    private int      textWidth;
    // 文本已滑动的距离
    private int      scrollOffset;
    private SpannableString   spannableText = null;
    private OnMoveStatusListener moveListener = null;

    public AutoScrollTextView(Context context) {
        super(context);
        finished = false;
        init();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        finished = false;
        init();
    }

    public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        finished = false;
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setSingleLine(true);
        // 设置超过边界后是滚动的显示
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        measureText2();
    }

    /**
     * 测量TextView显示的内容宽度
     */
    private void measureText2() {
        Paint p = this.getPaint();
        textWidth = (int) p.measureText(this.getText().toString());
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        // This early return is what ends the loop, because the run that sets finished still posts
        // one more call.
        if (finished) {
            return;
        }
        // 每次向前滚动6个像素
        scrollOffset += 6;
        scrollTo(scrollOffset, 0);
        //判断滑动完毕
        if (scrollOffset >= (textWidth - getWidth())) {
            finished = true;
            // 滚动移动完成的回调
            if (this.moveListener != null) {
                // The listener runs inside run, before the next post. A listener that replaces the
                // text here gets textWidth measured again, but scrollOffset stays as it is.
                this.moveListener.onMoveEnd();
            }
        }
        // 延时10毫秒，移动的快慢通过这里设置
        postDelayed(this, moveDelay);
    }

    public void setData(SpannableString textStr) {
        // A null argument leaves the text and the tag unchanged.
        if (textStr != null) {
            this.spannableText = textStr;
            this.setText(spannableText);
            setTag(this.spannableText);
        }
    }

    public void setOnMoveStatusListener(OnMoveStatusListener moveListener) {
        this.moveListener = moveListener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Measuring again after every text change keeps textWidth matched to the text that run
        // compares against.
        measureText2();
    }
}
