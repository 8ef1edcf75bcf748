/*
 * Loads a picture from a content Uri on a background task, shows it behind a ClipView crop frame,
 * and lets the user drag and pinch-zoom it while the frame stays fully covered by the image.
 * onCreate reads the extras and starts LoadClipBitmapTask. Its onPostExecute adds the ClipView,
 * whose ready callback sets the first imageMatrix. onTouch then edits that shared matrix. The save
 * menu item crops pixels out of the image view's drawing cache, compresses them into byte arrays
 * left in AppState static fields, and finishes with RESULT_OK. Touches and saving do nothing until
 * clipView exists, so nothing happens before the load succeeds.
 */
package com.calbevex.easytouch.ui350;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.allerex.quicktouch.inland.R;
import com.allerex.quicktouch.inland.cache.AppState;
import com.allerex.quicktouch.inland.cache.BitmapUtils;
import com.allerex.quicktouch.inland.cache.DensityUtils;
import com.allerex.quicktouch.inland.ui.ClipView;
import com.calbevex.simpletools.common.BaseActivity;
import com.calbevex.simpletools.common.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Registered as the image view's touch listener, so every gesture on the picture reaches onTouch
 * below.
 */
public class ClipPictureActivity extends BaseActivity implements View.OnTouchListener {
    /**
     * 背景图片
     */
    ImageView imageView;
    /**
     * 背景图片本身
     */
    Bitmap sourceBitmap;
    /**
     * 裁剪界面遮罩
     */
    ClipView clipView;
    /**
     * 图片变化矩阵
     */
    Matrix imageMatrix = new Matrix();
    /**
     * Kept so the inner task and listeners can pass a Context to the content resolver and
     * DensityUtils.
     */
    private ClipPictureActivity activity;
    /**
     * 裁剪图片的类型
     */
    private int clipType;
    /**
     * 存储图片的路径
     */
    private String picturePath;
    /**
     * Source the loader opens; picturePath is only passed to BitmapUtils.loadBitmap and checked
     * for a ".png" suffix to pick the compression format.
     */
    private Uri pictureUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // If getExtras() returns null, the outer catch logs the exception and no load task starts,
        // so clipView stays null and the screen ignores touches and save.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clipview);
        activity = this;
        Intent intent = getIntent();
        if (intent != null) {
            try {
                clipType = intent.getExtras().getInt("cliptype");
                picturePath = intent.getExtras().getString("picture_path_key");
                pictureUri = intent.getParcelableExtra("picture_imageuri");
                if (picturePath == null) {
                    picturePath = null;
                }
                try {
                    loadTask = new LoadClipBitmapTask();
                    loadTask.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.logException("ClipPictureActivity", e);
                }
            } catch (Exception e) {
                Logger.logException("ClipPictureActivity", e);
            }
        }

        // toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.custom_floating_panel));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);  //后退图标
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // 设置标题
        if (clipType == 1) {
            toolbar.setTitle(getString(R.string.custom_floating_panel));
        } else {
            toolbar.setTitle(getString(R.string.custom_floating_button));
        }

        // 背景图片
        imageView = (ImageView) findViewById(R.id.src_pic);
        imageView.setOnTouchListener(this);
        ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public final void onGlobalLayout() {
                // Removes itself on the first layout pass and does nothing else, so it runs once.
                imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private MenuItem themeEditItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu's one relevant item becomes the save action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.theme_edit, menu);
        themeEditItem = menu.findItem(R.id.menu_theme_edit);
        themeEditItem.setIcon(R.drawable.ic_save);

        themeEditItem.setTitle(getString(R.string.theme_editing));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.menu_theme_edit) {
            // 保存修改
            if (clipView != null) {
                if (clipType == 1) {
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    // Subtracting 56dp moves the frame's top margin into the image view's cache
                    // coordinates; createBitmap throws if the rectangle runs past the cache
                    // bitmap's edges.
                    Bitmap bb = Bitmap.createBitmap(imageView.getDrawingCache(), clipView.getClipLeftMargin(),
                            clipView.getClipTopMargin() - DensityUtils.dpToPx(activity, 56) + clipView.getClipHeight_TopBar() + clipView.getClipLineHeight() * 2,
                            clipView.getClipWidth(), clipView.getClipWidth());
                    imageView.destroyDrawingCache();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    // PNG only when the path ends in .png in any letter case, otherwise JPEG;
                    // quality 100 either way.
                    if (picturePath.toLowerCase().endsWith(".png")) {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    bb.compress(format, 100, baos);
                    byte[] imageData0 = baos.toByteArray();

                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    Bitmap bb2 = Bitmap.createBitmap(imageView.getDrawingCache(), clipView.getClipLeftMargin(),
                            clipView.getClipTopMargin() - DensityUtils.dpToPx(activity, 56),
                            clipView.getClipWidth(), clipView.getClipHeight_TopBar() - clipView.getClipLineHeight());
                    imageView.destroyDrawingCache();

                    ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
                    Bitmap.CompressFormat format2 = Bitmap.CompressFormat.JPEG;
                    if (picturePath.toLowerCase().endsWith(".png")) {
                        format2 = Bitmap.CompressFormat.PNG;
                    }
                    bb2.compress(format2, 100, baos2);
                    byte[] imageData02 = baos2.toByteArray();

                    Intent result = new Intent();
                    // Results travel through AppState static fields, not the empty result Intent,
                    // so the caller must read them from AppState after RESULT_OK.
                    AppState.imageDataG = imageData0;
                    AppState.imageDataH = imageData02;
                    setResult(Activity.RESULT_OK, result);
                    finish();
                } else if (clipType == 0) {
                    imageView.setDrawingCacheEnabled(true);
                    imageView.buildDrawingCache();
                    Bitmap bb = Bitmap.createBitmap(imageView.getDrawingCache(), clipView.getClipLeftMargin(),
                            clipView.getClipTopMargin() - DensityUtils.dpToPx(activity, 56), clipView.getClipWidth(), clipView.getClipHeight());
                    imageView.destroyDrawingCache();

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    if (picturePath.toLowerCase().endsWith(".png")) {
                        format = Bitmap.CompressFormat.PNG;
                    }
                    bb.compress(format, 100, baos);
                    byte[] imageData = baos.toByteArray();
                    Intent result = new Intent();
                    AppState.imageDataF = imageData;
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        } else {
            res = super.onOptionsItemSelected(item);
        }

        return res;
    }

    @Override
    public void onBackPressed() {
        // finish() is called first, so the screen closes even if the superclass handles back
        // differently.
        finish();
        super.onBackPressed();
    }

    // 加载图片的任务
    AsyncTask loadTask = null;

    /**
     * Runs loadBitmap off the main thread behind a progress dialog; a null result just closes the
     * dialog and leaves the screen without a crop frame.
     */
    public final class LoadClipBitmapTask extends AsyncTask<Object, Void, Bitmap> {
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // The dialog is created once; its cancel listener cancels the task and clears
            // loadTask. Dialog.cancel() fires that listener too, so the cancel() calls below also
            // null loadTask.
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog.show(ClipPictureActivity.this, "",
                        ClipPictureActivity.this.getString(R.string.loading));
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        if (loadTask != null) {
                            loadTask.cancel(false);
                            loadTask = null;
                        }
                    }
                });
            }
            // The user cannot dismiss the dialog, so only code paths in this task close it.
            loadingDialog.setCancelable(false);
            loadingDialog.show();

        }

        @Override
        protected final Bitmap doInBackground(Object... params) {
            return loadBitmap();
        }

        @Override
        protected final void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (result != null) {
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                // An earlier, different bitmap is recycled before being replaced; any Throwable
                // from recycling is swallowed so the new image still shows.
                if (sourceBitmap != null && sourceBitmap != result) {
                    if (sourceBitmap != null) { // 回收旧图片
                        try {
                            BitmapUtils.recycleBitmap(sourceBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger.logException("ClipPictureActivity", e);
                        } catch (Throwable t) {
                            // 忽略回收时的错误
                        }
                    }
                }

                sourceBitmap = result;
                // The image view's top offset is handed to ClipView as its top bar height; it
                // later converts frame coordinates into image view coordinates.
                int toptoolbarHeight = imageView.getTop();
                clipView = new ClipView(ClipPictureActivity.this, clipType);
                clipView.setCustomTopBarHeight(toptoolbarHeight);
                // The matrix is set up only after ClipView reports its frame size. The listener
                // clears itself, so the initial scale and centering run once.
                clipView.clipReadyListener = new ClipView.OnClipReadyListener() {
                    @Override
                    public void onClipReady() {
                        clipView.clipReadyListener = null;
                        int clipHeight = clipView.getClipHeight();
                        int clipWidth = clipView.getClipWidth();
                        int clipCenterX = clipView.getClipLeftMargin() + clipWidth / 2;
                        int clipCenterY = clipView.getClipTopMargin() + clipHeight / 2;
                        int clipSize = clipWidth;
                        int bitmapwidth = sourceBitmap.getWidth();
                        int bitmapheight = sourceBitmap.getHeight();
                        scale = (float) clipSize * 1.0f / bitmapwidth;
                        // Picks the scale that makes the image cover the frame. Example: frame
                        // 300x400, bitmap 600x600: 600*300/400 = 450 < 600, so the image is wider
                        // than the frame's ratio; scale = 400/600 ≈ 0.667 gives 400x400, filling
                        // the height and overflowing the width.
                        if (bitmapwidth > bitmapheight * clipSize / clipHeight) {
                            scale = (float) clipHeight * 1.0f / bitmapheight;
                        } else {
                            scale = (float) clipSize * 1.0f / bitmapwidth;
                        }
                        float dx = (float) bitmapwidth * scale / 2;
                        // The top bar height is added because the frame's margins count from the
                        // ClipView top, while the matrix positions the image in image view
                        // coordinates.
                        float dy = (float) clipView.getCustomTopBarHeight() + bitmapheight * scale / 2;
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageMatrix.postScale(scale, scale);
                        imageMatrix.postTranslate(clipCenterX - dx, clipCenterY - dy);
                        imageView.setImageMatrix(imageMatrix);
                        imageView.setImageBitmap(sourceBitmap);
                    }
                };
                // -1 is MATCH_PARENT, so the overlay spans the whole content area above the image.
                addContentView(clipView, new ViewGroup.LayoutParams(-1, -1));
            } else {
                loadTask = null;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
            }
        }

        /**
         * 加载bitmap
         */
        private Bitmap loadBitmap() {
            if (isCancelled() == true) {
                return null;
            }
            // Each attempt reopens the stream. On an exception, maxHeight drops by 100, so at most
            // five tries (500, 400, 300, 200, 100) are made before null is returned.
            int maxSize = DensityUtils.dpToPx(activity, 284);
            float maxHeight = 500;
            float minHeight = 0;
            Bitmap bitmap = null;
            while (minHeight < maxHeight) {
                try {
                    InputStream is = activity.getContentResolver().openInputStream(pictureUri);
                    // The last argument is false for .png paths and true otherwise.
                    bitmap = BitmapUtils.loadBitmap(is, picturePath, maxSize, maxHeight, picturePath.toLowerCase().endsWith(".png") ? false : true);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    maxHeight -= 100;
                    Logger.logException("ClipPictureActivity", e);
                }
            }
            return bitmap;
        }

        @Override
        protected final void onCancelled() {
            // Frees loadTask and closes the dialog so a cancelled load leaves no spinner.
            super.onCancelled();
            loadTask = null;
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        }
    }

    // 用来控制缩放、移动模式
    protected float scale;              // 图片初始缩放比例
    private static final int NONE = 0;  // 不做任何操作
    private static final int DRAG = 1;  // 拖动
    private static final int ZOOM = 2;  // 放大缩小

    /**
     * Snapshot of imageMatrix taken at each gesture start. Every MOVE rebuilds from it, so drag
     * offsets and zoom ratios are measured from the gesture start, not added up per event.
     */
    private Matrix savedMatrix = new Matrix();
    private int touchMode = NONE;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    /**
     * Finger spacing when the second finger went down; the zoom ratio is the current spacing over
     * this.
     */
    private float oldDistance = 1f;          // 初始触摸距离
    private ProgressDialog loadingDialog;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true while unloaded still consumes the gesture so later events of it arrive
        // here.
        if (clipView == null) {
            // 图片尚未加载完成
            return true;
        }
        ImageView view = (ImageView) v;
        int pointers = event.getPointerCount();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = DRAG;
                break;
            // The zoom pivot is the frame's centre in image view coordinates, not the midpoint
            // between the fingers, so zooming keeps the frame centre fixed.
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = getFingerSpacing(event);
                savedMatrix.set(imageMatrix);
                int clipCenterX = clipView.getClipLeftMargin() + clipView.getClipWidth() / 2;
                int clipCenterY = clipView.getClipTopMargin() - clipView.getCustomTopBarHeight() + clipView.getClipHeight() / 2;
                midPoint.set(clipCenterX, clipCenterY);
                touchMode = ZOOM;
                break;
            // Lifting any finger ends the gesture. The finger left down does not drag until a
            // fresh ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_UP:
                touchMode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                PointF topleft = getImageTopLeft();
                PointF bottomRight = getImageBottomRight();
                // Frame edges are in ClipView coordinates and image corners in image view
                // coordinates, so every vertical comparison below subtracts the top bar height.
                int clipLeft = clipView.getClipLeftMargin();              // 裁切框左边缘距离屏幕左边缘的距离
                int clipRight = clipLeft + clipView.getClipWidth();       // 裁切框右边缘距离屏幕左边缘的距离
                int clipTop = clipView.getClipTopMargin();                // 裁切框上边缘距离屏幕顶部的距离
                int clipBottom = clipTop + clipView.getClipHeight();      // 裁切框下边缘距离屏幕顶部的距离
                // After the raw translation, each edge is pushed back so no image edge lies inside
                // the frame. Example: clipLeft 50 and the image's left edge reaching 70 gives a
                // shift of -20, putting it at 50.
                if (touchMode == DRAG) {
                    imageMatrix.set(savedMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    // 拖动过程中实时更新图片位置
                    imageMatrix.postTranslate(dx, dy);
                    PointF topLeft = getImageTopLeft();
                    if (topLeft.x > clipLeft)                      // 图左侧在裁切框左侧(或右侧)
                        imageMatrix.postTranslate(-topLeft.x + clipLeft, 0);
                    PointF bottomright = getImageBottomRight();
                    if (bottomright.x < clipRight)                 // 图右侧在裁切框左侧(或右侧)
                        imageMatrix.postTranslate(clipRight - bottomright.x, 0);
                    topLeft = getImageTopLeft();
                    if (topLeft.y > clipTop - clipView.getCustomTopBarHeight())  // 图顶部在裁切框顶部(或底部)
                        imageMatrix.postTranslate(0, -topLeft.y + clipTop - clipView.getCustomTopBarHeight());
                    bottomright = getImageBottomRight();
                    if (bottomright.y < clipBottom - clipView.getCustomTopBarHeight())// 图底部在裁切框顶部(或底部)
                        imageMatrix.postTranslate(0, clipBottom - clipView.getCustomTopBarHeight() - bottomright.y);
                } else if (touchMode == ZOOM) {
                    // 图片缩放
                    float distance = getFingerSpacing(event);      // 移动过程中之间的距离
                    float scale2 = (distance / oldDistance);    // 当前缩放比例
                    imageMatrix.set(savedMatrix);
                    // Shrinking is damped halfway toward 1: if the fingers halve their spacing,
                    // 0.5 becomes 0.75.
                    if (scale2 < 1) scale2 += (1 - scale2) / 2; // scale2<1时减缓缩小
                    topleft = getImageTopLeft();
                    bottomRight = getImageBottomRight();
                    // 缩小时要有个限定值，缩小后图片要完全显示在裁切框中
                    // 以中心开始放大/缩小
                    float X = midPoint.x - (midPoint.x - topleft.x) * scale2;
                    float Y = midPoint.y - (midPoint.y - topleft.y) * scale2;
                    float X2 = midPoint.x - (midPoint.x - bottomRight.x) * scale2;
                    float Y2 = midPoint.y - (midPoint.y - bottomRight.y) * scale2;
                    if (X < clipLeft && Y < clipTop - clipView.getCustomTopBarHeight() && X2 > clipRight && Y2 > clipBottom - clipView.getCustomTopBarHeight())
                        imageMatrix.postScale(scale2, scale2, midPoint.x, midPoint.y);
                    // Each value is how far the predicted image reaches past one frame edge.
                    // Whenever the plain scale above was skipped, at least one is zero or
                    // negative, and the most negative one chooses a correction.
                    float x = clipLeft - X;
                    float x2 = X2 - clipRight;
                    float y = clipTop - clipView.getCustomTopBarHeight() - Y;
                    float y2 = Y2 - (clipBottom - clipView.getCustomTopBarHeight());
                    // 在一个动作内只能满足其中一条
                    if (x < 0 && Math.min(x, x2) == x && Math.min(x, y) == x && Math.min(x, y2) == x)
                        imageMatrix.postScale((midPoint.x - clipLeft) / (midPoint.x - topleft.x),
                                (midPoint.x - clipLeft) / (midPoint.x - topleft.x), midPoint.x, midPoint.y);
                    if (x2 < 0 && Math.min(x, x2) == x2 && Math.min(x2, y) == x2 && Math.min(x2, y2) == x2)
                        imageMatrix.postScale((midPoint.x - clipRight) / (midPoint.x - bottomRight.x),
                                (midPoint.x - clipRight) / (midPoint.x - bottomRight.x), midPoint.x, midPoint.y);
                    if (y < 0 && Math.min(x, y) == y && Math.min(y, x2) == y && Math.min(y, y2) == y)
                        imageMatrix.postScale((midPoint.y - (clipTop - clipView.getCustomTopBarHeight())) / (midPoint.y - topleft.y),
                                (midPoint.y - (clipTop - clipView.getCustomTopBarHeight())) / (midPoint.y - topleft.y), midPoint.x, midPoint.y);
                    if (y2 < 0 && Math.min(x, y2) == y2 && Math.min(y2, y) == y2 && Math.min(y2, x2) == y2)
                        imageMatrix.postScale((midPoint.y - (clipBottom - clipView.getCustomTopBarHeight())) / (midPoint.y - bottomRight.y),
                                (midPoint.y - (clipBottom - clipView.getCustomTopBarHeight())) / (midPoint.y - bottomRight.y), midPoint.x, midPoint.y);
                }
                break;
        }
        // 显示图片
        view.setImageMatrix(imageMatrix);

        return true;
    }

    /*
    获得当前图片坐上角的位置
    */
    private PointF getImageTopLeft() {
        Drawable drawable = imageView.getDrawable();
        Rect r = drawable.getBounds();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float w = values[Matrix.MTRANS_X];
        float h = values[Matrix.MTRANS_Y];
        return new PointF(w, h);
    }

    /*
    获得当前图右下角的位置
     */
    private PointF getImageBottomRight() {
        Drawable drawable = imageView.getDrawable();
        Rect r = drawable.getBounds();
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // The drawable's bounds size times the matrix scale, added to the translation, gives the
        // far corner in image view coordinates.
        float w = values[Matrix.MTRANS_X] + r.width() * values[Matrix.MSCALE_X];
        float h = values[Matrix.MTRANS_Y] + r.height() * values[Matrix.MSCALE_Y];
        return new PointF(w, h);
    }

    /**
     * 触碰两点间距离
     */
    private static float getFingerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }


    @Override
    public void onDestroy() {
        // The recycle check also covers a bitmap already recycled in onSaveInstanceState.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Any restored state closes the screen instead of rebuilding it, since the picture and
        // matrix are never saved.
        if (savedInstanceState != null) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Whenever the system saves state, the bitmap is recycled, the dialog dropped and the
        // activity finished, so the crop screen never survives being backgrounded or recreated.
        if (outState != null) {
            // 回收图片
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                sourceBitmap.recycle();
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
            finish();
        }
    }
}
