package com.allerex.quicktouch.inland.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter bar beside a sectioned list: one row of the list per letter. Touching a letter scrolls
 * the list to that row; the letters of the rows on screen are drawn highlighted.
 */
public class SideCharIndex extends View {
    private ListView listView;
    private List<String> letters = new ArrayList<String>();
    private int firstVisible = -1, lastVisible = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideCharIndex(Context context) {
        this(context, null);
    }

    public SideCharIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void bindListView(ListView listView, List<String> letters) {
        this.listView = listView;
        this.letters = letters;
        invalidate();
    }

    /** Rows from first (inclusive) to last (exclusive) are on screen. */
    public void setVisibleRange(int first, int last) {
        firstVisible = first;
        lastVisible = last;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = letters.size();
        if (count == 0) {
            return;
        }
        float rowHeight = (float) getHeight() / count;
        paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
        for (int i = 0; i < count; i++) {
            paint.setColor(i >= firstVisible && i < lastVisible ? Color.rgb(0x33, 0x99, 0xff) : Color.GRAY);
            canvas.drawText(letters.get(i), getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = letters.size();
        if (listView == null || count == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int index = (int) (event.getY() * count / getHeight());
            listView.setSelection(Math.max(0, Math.min(count - 1, index)));
        }
        return true;
    }
}
