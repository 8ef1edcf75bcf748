/*
 * Draws a centred background bitmap and, while loading, sweeps a scan bitmap across it that shows
 * only where the background has alpha. Each onDraw in the loading state advances the sweep and
 * calls invalidate, so frames continue until stopLoading clears the flag. The positions come from
 * onLayout.
 */
package com.qihoo360.newssdk.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.qihoo360.newssdk.NewsSdkResources;
import com.qihoo360.newssdk.scene.ThemeResources;
import com.qihoo360.newssdk.util.DensityUtils;

public class LoadingView extends View {
    private int bgX;
    private int bgY;
    
    private int scanX;
    private int scanY;
    private int scanProgress;
    private int scanStep;
    
    private boolean loading;
    
    private Paint paint;
    private Bitmap bgBitmap;
    private Bitmap scanBitmap;
    private PorterDuffXfermode xfermode;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // On first load with a theme wallpaper, the wallpaper is scaled by density/2, e.g. density
        // 3 gives 1.5 and a 200 px image becomes 300 px.
        if (ThemeResources.isFirstLoad && ThemeResources.wallpaper != null) {
            bgBitmap = ThemeResources.wallpaper;
            
            Matrix matrix = new Matrix();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            float size = dm.density/2;
            matrix.postScale(size, size);
            bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, false);
            
        } else {
            bgBitmap = BitmapFactory.decodeResource(getResources(), NewsSdkResources.DrawableRes.newssdk_listview_loading_bg);
        }
        scanBitmap = BitmapFactory.decodeResource(getResources(), NewsSdkResources.DrawableRes.newssdk_listview_scan);

        paint = new Paint();
        
        // SRC_IN keeps source pixels only where the destination already has alpha, so the
        // background acts as a mask for the scan bitmap.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        
        // Rounds density to the nearest whole pixel step, e.g. 2.75 gives 3.
        scanStep = (int) (getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        canvas.drawBitmap(bgBitmap, bgX, bgY, paint);
        if (loading) {
            // The background drawn again inside this layer is the mask, so SRC_IN clips the scan
            // bitmap to it without affecting the copy already drawn on screen.
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.MATRIX_SAVE_FLAG | 
                    Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | 
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            canvas.drawBitmap(bgBitmap, bgX, bgY, paint);
            
            paint.setXfermode(xfermode);
            canvas.drawBitmap(scanBitmap, scanX + scanProgress, scanY, paint);
            paint.setXfermode(null);
            
            canvas.restoreToCount(count);
            // Once the sweep passes the background width plus 50 dp, it wraps back to the start.
            if (scanProgress > bgBitmap.getWidth() + DensityUtils.dp2px(getContext(), 50)) {
                scanProgress = 0;
            } else {
                scanProgress += scanStep;
            }
            
            invalidate();
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        bgX = (right - left - bgBitmap.getWidth()) / 2;
        bgY = (bottom - top - bgBitmap.getHeight()) / 2;
        
        // Lines up the scan bitmap's right edge with the background's right edge at progress 0, so
        // the sweep starts there and moves right.
        scanX = bgX - (scanBitmap.getWidth() - bgBitmap.getWidth());
        scanY = (bottom - top - scanBitmap.getHeight()) / 2;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are not consumed, so they pass on to the parent.
        return false;
    }
    
    public void startLoading() {
        if (!loading) {
            loading = true;
            invalidate();
        }
    }
    
    public void stopLoading() {
        // There is no invalidate here; the loop ends because the next onDraw sees loading as
        // false.
        loading = false;
        scanProgress = 0;
    }
}
