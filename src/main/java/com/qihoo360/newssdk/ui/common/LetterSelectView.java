/*
 * Draws 27 index labels, "#" then A to Z, in equal slices of the view's height. It maps a touch's
 * y position to one slice and reports a slice only when it differs from the last one reported.
 * `selected` remembers that slice during a gesture and is cleared when the finger lifts.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical strip of index letters beside the city list: "#" (the top of the list) then A to Z.
 * Touching or sliding over it reports the letter under the finger.
 */
public class LetterSelectView extends View {

    public interface OnSelectChangeListener {
        void onChanged(int position, String text);
    }

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectChangeListener listener;
    /**
     * Index of the last reported letter, or -1 when no touch is in progress.
     */
    private int selected = -1;

    public LetterSelectView(Context context) {
        this(context, null);
    }

    public LetterSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets one equal slice; for a height of 540 a slice is 20 px, and the "#"
        // baseline lands at 20 - 5 = 15.
        float itemHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * (i + 1) - itemHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing this lets the next touch report a letter again even if it is the same one.
            selected = -1;
            return true;
        }
        // Avoids dividing by a zero height before the view has been laid out.
        if (getHeight() <= 0) {
            return true;
        }
        // For example, y = 105 in a 540 px view gives 105 / 540 * 27 = 5.25, so index 5, "E".
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // A drag above or below the view gives an index outside 0..26, so it is clamped to the
        // first or last letter.
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        if (index != selected) {
            selected = index;
            if (listener != null) {
                listener.onChanged(index, LETTERS[index]);
            }
        }
        return true;
    }
}
