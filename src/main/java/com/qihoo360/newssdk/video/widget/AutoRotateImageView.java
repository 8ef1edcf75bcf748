/*
 * Spins its image continuously by rotating the canvas about the view centre on each draw and then
 * requesting another draw, so the angle advances one step per frame while rotation is enabled.
 * Rotation can be set from layout attributes and changed at runtime with startRotate, stopRotate
 * and setRotateEnable.
 */
package com.qihoo360.newssdk.video.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo360.newssdk.NewsSdkResources;

/**
 * 可动画旋转的imageview
 * */
public class AutoRotateImageView extends ImageView {

    public AutoRotateImageView(Context context) {
        super(context);
    }

    public AutoRotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, NewsSdkResources.StyleableRes.AutoRotate);
        // The fallbacks are the field initializers (both true); those initializers run after
        // super() and before this body, so they are already set here.
        rotateEnable = a.getBoolean(NewsSdkResources.StyleableRes.AutoRotate_newssdk_autoRotateEnable, rotateEnable);
        clockwise = a.getBoolean(NewsSdkResources.StyleableRes.AutoRotate_newssdk_rotate_CW, clockwise);
        a.recycle();
    }

    /**
     * Degrees added or subtracted on each draw pass; at 10, a full turn takes 36 draws.
     */
    private float rotateStep = 10;
    private float rotateAngle = 0;
    private boolean rotateEnable = true;
    private boolean clockwise = true;

    @Override
    public void draw(Canvas canvas) {
        if (rotateEnable) {
            if (clockwise) {
                rotateAngle += rotateStep;
            }else{
                rotateAngle -= rotateStep;
            }
            canvas.rotate(rotateAngle, getWidth() / 2, getHeight() / 2);
            // Invalidating from inside draw schedules the next frame, and this is the animation
            // loop; without it the image would turn only when something else triggers a redraw.
            invalidate();
        } else {
            // Rotating by 0 leaves the canvas unchanged, so a disabled view draws upright while
            // rotateAngle keeps its last value.
            canvas.rotate(0, getWidth() / 2, getHeight() / 2);
        }
        super.draw(canvas);
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
        invalidate();
    }

    /**
     * The angle is advanced before rotating, so the first frame shows startAngle plus one step
     * (clockwise) or minus one step.
     */
    public void startRotate(float startAngle) {
        this.rotateAngle = startAngle;
        rotateEnable = true;
        invalidate();
    }

    public void stopRotate() {
        // No invalidate here; the draw already scheduled by the loop runs with rotation disabled
        // and renders the image upright.
        rotateEnable = false;
    }
}
