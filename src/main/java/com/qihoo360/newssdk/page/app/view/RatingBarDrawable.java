/*
 * Draws a horizontal row of five star images from an integer rating, where each star consumes up
 * to two rating units. The three star images are picked by how many units are left for that slot
 * (0, 1 or 2). They are loaded into static arrays by the first constructor and shared by every
 * instance. The intrinsic size is five slot-0 images wide and one image high.
 */
package com.qihoo360.newssdk.page.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;

import com.qihoo360.newssdk.R;

/**
 * 星评的绘制
 */
public class RatingBarDrawable extends Drawable {
    /**
     * Rating in units of two per star; values from 0 to 10 fill the row, and anything above 10
     * draws five full slots.
     */
    private final int rating;
    private final Context appContext;
    private boolean light = true;

    /**
     * Static caches filled once by the first constructor and reused by all later instances; both
     * arrays load the same three resources.
     */
    private static Drawable[] lightStars = null;
    private static Drawable[] darkStars = null;

    public RatingBarDrawable(Context context, int rating) {
        this.rating = rating;
        appContext = context.getApplicationContext();
        // With light false, draw and the size getters read from darkStars.
        light = false; // 默认是深色
        if (lightStars == null) {
            lightStars = new Drawable[3];
            lightStars[0] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_0);
            lightStars[1] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_1);
            lightStars[2] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_2);
        }
        if (darkStars == null) {
            darkStars = new Drawable[3];
            darkStars[0] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_0);
            darkStars[1] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_1);
            darkStars[2] = context.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_2);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Each slot takes two units while more than two remain, otherwise all that are left:
        // rating 7 gives slots 2, 2, 2, 1, 0 and rating 3 gives 2, 1, 0, 0, 0.
        int remainingRating = rating;
        Drawable current;
        canvas.save();
        for (int i = 0; i < 5; i++) {
            if (remainingRating > 2) {
                current = light ? lightStars[2] : darkStars[2];
                remainingRating -= 2;
            } else {
                current = light ? lightStars[remainingRating] : darkStars[remainingRating];
                remainingRating = 0;
            }

            // Each star is drawn at the origin at its own size, then the canvas shifts right by
            // that width so the next star sits beside it.
            current.setBounds(0, 0, current.getIntrinsicWidth(), current.getIntrinsicHeight());
            current.draw(canvas);
            canvas.translate(current.getIntrinsicWidth(), 0);
        }
        // Undoes the five translations so later drawing on this canvas is not offset.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        // Intentionally left blank
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Intentionally left blank
    }

    @Override
    public int getOpacity() {
        return 0;
    }

    @Override
    public int getIntrinsicHeight() {
        Drawable draw = null;
        // The arrays are set once any constructor has run, so the resource is loaded here only if
        // they are still null.
        if (lightStars != null) {
            draw = light ? lightStars[0] : darkStars[0];
        } else {
            draw = appContext.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_0);
        }
        return draw.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        Drawable draw = null;
        if (lightStars != null) {
            draw = light ? lightStars[0] : darkStars[0];
        } else {
            draw = appContext.getResources().getDrawable(R.drawable.newssdk_appdetail_rating_bg_0);
        }
        // Assumes all five slots are as wide as the slot-0 image.
        return draw.getIntrinsicWidth() * 5;
    }
}
