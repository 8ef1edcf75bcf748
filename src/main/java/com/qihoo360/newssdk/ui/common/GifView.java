/*
 * Plays a GIF decoded into an android.graphics.Movie and picks each frame from elapsed uptime, not
 * by stepping frames. The movie comes from a layout attribute, a raw resource or a file. onMeasure
 * builds a scale-and-translate matrix for the chosen scale type, and onDraw applies it through
 * drawFrame. While the view is unpaused and visible, each draw posts the next one, so the
 * animation runs as a redraw loop that stops at the repeat limit and calls the end listener.
 * setPaused and setMovieTime move startTime so the clock stays in step with the frame on screen.
 */
package com.qihoo360.newssdk.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.qihoo360.newssdk.NewsSdkResources;

import java.io.IOException;
import java.io.InputStream;

/**
 * Displays an animated GIF image.
 */
public class GifView extends View {
    /**
     * The GIF animation
     */
    private Movie       movie;
    /**
     * Position for <code>movie</code> (in milliseconds).
     */
    private int         movieTime;

    /**
     * File path or resource id of the current movie
     */
    private String movieSource;

    /**
     * How the movie is scaled into the view's bounds
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    /**
     * <code>true</code> if the GIF animation is visible.
     */
    private boolean     visible   = true;
    /**
     * The number of repeats to show, a value of 0 or less repeats forever
     */
    private int         repeatCount = 1;

    /**
     * Read by onDraw; when true, onDraw redraws the stored movieTime frame and schedules nothing
     * further.
     */
    private volatile boolean paused;

    /**
     * Called from onDraw once elapsed time reaches repeatCount durations; any later draw past that
     * point calls it again.
     */
    private OnGifEndListener gifEndListener;

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, NewsSdkResources.StyleableRes.CustomTheme_newssdk_gifViewStyle);
    }

    public GifView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        // From API 11 the view draws into a software layer, so Movie.draw renders onto a software
        // canvas.
        if(Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Reads the attributes defined with the GifView tag
        TypedArray a = context.obtainStyledAttributes(attrs, NewsSdkResources.StyleableRes.GifView, defStyle, NewsSdkResources.StyleRes.Widget_GifView);

        // -1 marks a missing gif attribute; then no movie is decoded and onMeasure falls back to
        // the suggested minimum size.
        int movieId = a.getResourceId(NewsSdkResources.StyleableRes.GifView_newssdk_gif, -1);
        paused = a.getBoolean(NewsSdkResources.StyleableRes.GifView_newssdk_paused, false);
        a.recycle();

        if (movieId != -1) {
            movie = decodeRawMovie(movieId);
        }
    }

    public GifView(Context context) {
        this(context, null);
    }

    /**
     * The finally block closes the stream whether or not decoding throws, and a failed close is
     * ignored so it cannot replace the decode result or exception.
     */
    private Movie decodeRawMovie(int resId) {
        InputStream is = getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

    private final Matrix matrix = new Matrix();

    /**
     * Uptime in ms at which the current play started; 0 means not started, and the next unpaused
     * draw sets it to the current time.
     */
    private long startTime = 0;

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        // Nothing is queued while the view or its window is hidden, which ends the redraw loop
        // until onWindowVisibilityChanged restarts it.
        if(visible) {
            // From API 16 the invalidate is posted for the next animation frame; older versions
            // invalidate at once.
            if(Build.VERSION.SDK_INT >= 16) {
                postInvalidateOnAnimation();
            } else {
                invalidate();
            }
        }
    }

    private void drawFrame(Canvas canvas) {
        // Selects the frame for movieTime, then draws it at the origin through the matrix built in
        // onMeasure; save and restore keep that matrix from affecting later drawing on the canvas.
        movie.setTime(movieTime);
        canvas.save(Canvas.MATRIX_SAVE_FLAG);
        if(null != matrix) {
            canvas.concat(matrix);
        }
        movie.draw(canvas, 0, 0);
        canvas.restore();
    }

    /** {@inheritDoc} */
    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                final long now = SystemClock.uptimeMillis();

                if (startTime == 0) {
                    startTime = now;
                }

                int duration = movie.duration();
                // A zero duration is taken as 1000 ms so the modulo and the repeat limit below
                // never divide or compare against zero.
                if (duration == 0) {
                    duration = 1000;
                }

                // Example with duration 800 and repeatCount 2: elapsed 1000 gives movieTime 200
                // and another redraw; elapsed 1700 passes the 1600 ms limit, so movieTime keeps
                // its last value, no redraw is posted and the listener runs.
                boolean inFrameRange = true;
                // All repeats shown: keep the current frame and notify the listener
                if ((repeatCount > 0) && ((int) (now - startTime) >= repeatCount * duration)) {
                    inFrameRange = false;
                } else {
                    movieTime = (int) ((now - startTime) % duration);
                }

                if (inFrameRange) {
                    drawFrame(canvas);
                    scheduleRedraw();
                } else {
                    // No scheduleRedraw here, so the loop stops on the last computed frame.
                    drawFrame(canvas);
                    if(null != gifEndListener) {
                        gifEndListener.onGifEnd();
                    }
                }
            } else {
                drawFrame(canvas);
            }
        }
    }

    /** {@inheritDoc} */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Keeps visible in step with the view's own visibility, which scheduleRedraw checks before
        // posting.
        visible = (getVisibility() == View.VISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth, movieHeight;
            float offsetX = 0;
            movieWidth = movie.width();
            movieHeight = movie.height();

            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int width = 0;
            // An UNSPECIFIED spec leaves the size at 0; the view never sizes itself to the movie's
            // pixel size.
            if(widthMode != MeasureSpec.UNSPECIFIED) {
                width = MeasureSpec.getSize(widthMeasureSpec);
            }

            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int height = 0;
            if(heightMode != MeasureSpec.UNSPECIFIED) {
                height = MeasureSpec.getSize(heightMeasureSpec);
            }
            // The view takes the spec sizes and fits the movie into them through matrix, which
            // drawFrame applies later.
            setMeasuredDimension(width, height);
            float viewWidth = width;
            float viewHeight = height;
            if(scaleType == ImageView.ScaleType.CENTER_INSIDE) {
                float scale;
                // CENTER_INSIDE only shrinks: a movie that already fits stays at scale 1. Example:
                // a 200x100 movie in a 100x100 view gives scale min(0.5, 1) = 0.5, dx 0 and dy
                // (100 - 50) * 0.5 rounded to 25.
                if(movieWidth <= viewWidth && movieHeight <= viewHeight) {
                    scale = 1.0f;
                } else {
                    scale = Math.min(viewWidth / (float)movieWidth, viewHeight / (float)movieHeight);
                }
                float dx = (int)((viewWidth - (float)movieWidth * scale) * 0.5f  + 0.5f);
                float dy = (int)((viewHeight - (float)movieHeight * scale) * 0.5f  + 0.5f);

                matrix.setScale(scale, scale);
                matrix.postTranslate(dx, dy);
            } else if(scaleType == ImageView.ScaleType.FIT_CENTER) {
                // FIT_CENTER scales up or down until the whole movie fits, then centers it with
                // the same rounded offsets.
                float scale = Math.min(viewWidth / (float)movieWidth, viewHeight / (float)movieHeight);
                matrix.setScale(scale, scale);

                float dx = (int)((viewWidth - (float)movieWidth * scale) * 0.5f  + 0.5f);
                float dy = (int)((viewHeight - (float)movieHeight * scale) * 0.5f  + 0.5f);
                matrix.postTranslate(dx, dy);
            } else {
                // Any other scale type fills the view and crops the overflow, centered
                float dx = 0.0f;
                float dy = 0.0f;
                float scale = 0.0f;

                // Compares aspect ratios by cross-multiplying: a movie relatively wider than the
                // view is scaled to the view height and shifted left, otherwise to the width and
                // shifted up. Example: a 200x100 movie in a 100x100 view gives scale 1 and a shift
                // of about -50, so the middle 100 columns show.
                if (((float) movieWidth * height) > (width * (float) movieHeight)) {
                    scale = (float) viewHeight / (float) movieHeight;
                    dx = (viewWidth - ((float) movieWidth * scale)) * 0.5f;
                } else {
                    scale = (float) viewWidth / (float) movieWidth;
                    dy = (viewHeight - ((float) movieHeight * scale)) * 0.5f;
                }
                matrix.setScale(scale, scale);
                matrix.postTranslate((int)(dx + 0.5f), (int)(dy+ 0.5f));
            }
        } else {
            setMeasuredDimension(getSuggestedMinimumWidth(),
                    getSuggestedMinimumHeight());
        }
    }

    /**
     * Sets the content of this View to be the GIF represented by the given resource id.
     * @param resId the resource identifier of the GIF animation
     */
    public void setMovieDrawable(int resId) {
        // Decodes only when this comparison finds a different source; requestLayout then lets
        // onMeasure rebuild the matrix for the movie.
        if(null == movieSource || movieSource.hashCode() != resId) {
            movie = decodeRawMovie(resId);
            movieSource = String.valueOf(resId);
        }
        requestLayout();
    }

    /**
     * Sets the content of this View to be the GIF at the given filename.
     * @param filename the full path of the GIF
     */
    public void setMovieFile(String filename) {
        // The same path reuses the decoded movie; either way playback is unpaused, which rebases
        // startTime on the current movieTime.
        if(null == movieSource || !movieSource.equals(filename)) {
            movie = Movie.decodeFile(filename);
            movieSource = filename;
        }
        setPaused(false);
        requestLayout();
    }

    /**
     * Sets the content of this View to be the GIF represented by the given resource id.
     * @param resId the resource identifier of the GIF animation
     */
    public void setMovieResource(int resId) {
        if(null == movieSource || movieSource.hashCode() != resId) {
            movie = decodeRawMovie(resId);
            movieSource = String.valueOf(resId);
        }
        movie = decodeRawMovie(resId);
        requestLayout();
    }

    /**
     * Sets this GIF animation to the given time offset.
     * @param time the time offset (in milliseconds)
     */
    public void setMovieTime(int time) {
        // Clearing startTime means the offset holds only while paused: on the next unpaused draw
        // startTime becomes now and movieTime restarts from 0.
        startTime = 0;
        movieTime = time;
        invalidate();
    }

    public void setOnGifListener(OnGifEndListener listener) {
        gifEndListener = listener;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;

        if (!paused) {
            // Backdates startTime by the shown frame's time so playback resumes from it. Example:
            // movieTime 300 makes the next draw compute an elapsed time of 300 and continue from
            // there.
            startTime = SystemClock.uptimeMillis() - movieTime;
        }
        invalidate();
    }

    /**
     * Read on each draw; 0 or less means onDraw never reaches the end branch.
     */
    public void setRepeatCount(int value) {
        repeatCount = value;
    }

    /**
     * Only onMeasure reads this, so the matrix changes after the next measure pass.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /** {@inheritDoc} */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Restarts the redraw loop when the window becomes visible again, since scheduleRedraw
        // posted nothing while it was hidden.
        visible = (visibility == View.VISIBLE);
        scheduleRedraw();
    }

    public Movie getMovie() {
        return  movie;
    }

    public boolean isPaused() {
        return paused;
    }

    public interface OnGifEndListener {
        void onGifEnd();
    }
}
