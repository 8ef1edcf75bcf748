package com.calbevex.easytouch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.view.View;

/**
 * Plays a GIF decoded as a Movie, scaled to fit and centred; while not paused it loops, redrawing
 * itself each frame. A paused movie stays on the frame at the movie time.
 */
public class GifMovieView extends View {
	private Movie movie;
	private int movieTime;
	private long startTime;
	private boolean paused;

	public GifMovieView(Context context) {
		super(context);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	public final Movie getMovie() {
		return movie;
	}

	public final void setMovie(Movie movie) {
		this.movie = movie;
		invalidate();
	}

	public final void setMovieTime(int time) {
		movieTime = time;
		startTime = SystemClock.uptimeMillis() - time;
		invalidate();
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
		// resuming goes on from the frame shown
		if (!paused)
			startTime = SystemClock.uptimeMillis() - movieTime;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie == null || movie.width() <= 0 || movie.height() <= 0)
			return;
		int duration = movie.duration() > 0 ? movie.duration() : 1000;
		if (!paused)
			movieTime = (int) ((SystemClock.uptimeMillis() - startTime) % duration);
		movie.setTime(movieTime);
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.translate((getWidth() - movie.width() * scale) / 2, (getHeight() - movie.height() * scale) / 2);
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		if (!paused)
			postInvalidateOnAnimation();
	}
}
