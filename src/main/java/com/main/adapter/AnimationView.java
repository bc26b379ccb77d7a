/*
 * Plays an animated GIF that playGif decodes with android.graphics.Movie. Each onDraw scales the
 * frame for the elapsed time to fit the view and calls invalidate, so the animation keeps running.
 * Software layers are used because Movie does not draw on hardware-accelerated canvases.
 */
package com.main.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class AnimationView extends View {

	private Movie mMovie;
	private long mMovieStart;
	private int widthMovie;
	private int heightMovie;

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		// disable hardware acceleration
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
	}

	public void playGif(byte[] array) {
		try {

			setFocusable(true);
			// disable hardware acceleration
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				}
			}

			// Any exception during decoding or size reading is printed and not rethrown;
			// invalidate then triggers the first frame.
			mMovie = Movie.decodeByteArray(array, 0, array.length);
			widthMovie = mMovie.width();
			heightMovie = mMovie.height();
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		long now = SystemClock.uptimeMillis();

		// mMovieStart of 0 means unset, so the first draw fixes the start time.
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		if (mMovie != null) {

			int dur = mMovie.duration();
			// A duration of 0, as for a still image, is replaced by 3000 ms so the modulo below
			// never divides by zero.
			if (dur == 0) {
				dur = 3000;
			}
			// Elapsed time wraps to loop the movie: 7500 ms elapsed with a 3000 ms duration gives
			// frame time 1500.
			int relTime = (int) ((now - mMovieStart) % dur);

			float dx;
			float dy;
			double scale;
			// Fits the longer side to the view and centres the other side. Offsets are divided by
			// scale because the canvas is scaled. A 200x100 movie in a 480x800 view gives scale 2.4 and dy
			// (400 - 120) / 2.4, about 116.7.
			if (widthMovie > heightMovie) {
				scale = (double) getWidth() / (double) widthMovie;
				dx = 0.0f;
				dy = (float) ((getHeight() / 2 - (double) heightMovie * scale / 2.0) / scale);
			} else {
				scale = (double) getHeight() / (double) heightMovie;
				dy = 0.0f;
				dx = (float) ((getWidth() / 2 - (double) widthMovie * scale / 2.0) / scale);
			}
			canvas.scale((float) scale, (float) scale);
			mMovie.setTime(relTime);
			mMovie.draw(canvas, dx, dy);
			// Invalidating from onDraw schedules the next frame continuously.
			invalidate();
		}
	}

}
