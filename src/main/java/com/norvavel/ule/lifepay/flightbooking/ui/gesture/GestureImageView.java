/*
 * Moves the picture through a single Matrix from image pixels to view pixels; every change to it
 * passes through keepInside and is then pushed with setImageMatrix. Pinches and double taps go to
 * zoomBy, drags and fling steps go to moveBy, and resetImage rebuilds the fitted matrix when the
 * image or the view size changes. scale follows the matrix's zoom and is held between minScale,
 * the fit scale, and MAX_ZOOM times that. Animations run on the view's message queue about every
 * 16 ms until their update returns false. An optional listener hears about touches, scale and
 * translation.
 */
package com.norvavel.ule.lifepay.flightbooking.ui.gesture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that can be pinched to zoom, dragged, flung (through FlingAnimation) and zoomed in
 * or back with a double tap. The image starts fitted to the view and centred; it never gets
 * smaller than that fit.
 */
public class GestureImageView extends ImageView {

	/**
	 * Relative to the fit: with minScale 0.5 the largest zoom is 2.5.
	 */
	private static final float MAX_ZOOM = 5.0f;

	private final Matrix matrix = new Matrix();
	/**
	 * Fit scale from resetImage; it stays 1 until an image and a view size are known.
	 */
	private float minScale = 1f;
	/**
	 * Follows the zoom applied to matrix; zoomBy derives each step's factor from it.
	 */
	private float scale = 1f;
	/**
	 * Makes the first onLayout reset the image even when changed is false.
	 */
	private boolean layoutDone = false;

	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private GestureImageViewListener gestureImageViewListener;

	private Animation animation;
	private long lastTime;
	/**
	 * Each run advances the animation by the real time since the last frame, so motion does not
	 * depend on how often frames come; a false return or a cleared animation field ends the loop.
	 */
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			if (animation == null) {
				return;
			}
			long now = System.currentTimeMillis();
			if (animation.update(GestureImageView.this, now - lastTime)) {
				lastTime = now;
				postDelayed(this, 16);
			} else {
				animation = null;
			}
		}
	};

	public GestureImageView(Context context) {
		super(context);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GestureImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// MATRIX makes ImageView draw with the matrix given to setImageMatrix instead of fitting
		// the image itself.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling, because the runnable stops once it sees null.
				animation = null;
				if (gestureImageViewListener != null) {
					gestureImageViewListener.onTouch(e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the last position minus the current one, so they are
				// negated to move the image with the finger.
				moveBy(-distanceX, -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The fling reports offsets through onMove, which are applied like drags and are
				// therefore kept inside the view too.
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(velocityX);
				fling.setVelocityY(velocityY);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float offsetX, float offsetY) {
						moveBy(offsetX, offsetY);
					}

					@Override
					public void onComplete() {
					}
				});
				animate(fling);
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// The 1% slack lets float error still count as not zoomed; with fit 0.5, a double
				// tap at 0.5 zooms to 1.0 around the tap, and another at 1.0 resets.
				if (scale > minScale * 1.01f) {
					resetImage();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}


	public void animate(Animation a) {
		// Removing the pending runnable first keeps a single frame loop, so a new animation
		// replaces the old one.
		removeCallbacks(animator);
		animation = a;
		// Timing starts now, so the first frame sees only a few milliseconds elapsed.
		lastTime = System.currentTimeMillis();
		post(animator);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Each new image is refitted; before layout resetImage returns early and onLayout does the
		// fitting.
		resetImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetImage();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits whenever the view's bounds change, since minScale depends on the view size.
		if (changed || !layoutDone) {
			layoutDone = true;
			resetImage();
		}
	}

	/** Fits the image into the view and centres it. */
	public void resetImage() {
		Drawable d = getDrawable();
		int vw = getWidth();
		int vh = getHeight();
		// Nothing is fitted without a drawable, a laid-out view and a drawable with a real size,
		// such as a plain colour; the old matrix then stays.
		if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		float dw = d.getIntrinsicWidth();
		float dh = d.getIntrinsicHeight();
		// The smaller ratio fits the whole image: a 1000x500 image in a 500x500 view gets min(0.5,
		// 1.0) = 0.5, becomes 500x250 and is moved down by (500 - 250) / 2 = 125.
		minScale = Math.min(vw / dw, vh / dh);
		scale = minScale;
		matrix.reset();
		matrix.postScale(scale, scale);
		matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		setImageMatrix(matrix);
		report();
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		// With minScale 0.5, scale 2.0 and factor 2, the target 4.0 is clamped to 2.5, so f =
		// 1.25; clamping the target, not the factor, stops a pinch exactly at the limits.
		float target = Math.max(minScale, Math.min(scale * factor, minScale * MAX_ZOOM));
		float f = target / scale;
		scale = target;
		// Scaling about the focus point keeps the spot under the fingers in place.
		matrix.postScale(f, f, focusX, focusY);
		keepInside();
		setImageMatrix(matrix);
		if (gestureImageViewListener != null) {
			gestureImageViewListener.onScale(scale);
		}
		report();
	}

	private void moveBy(float dx, float dy) {
		matrix.postTranslate(dx, dy);
		keepInside();
		setImageMatrix(matrix);
		report();
	}

	/** Keeps the image covering the view where it is bigger, and centred where it is smaller. */
	private void keepInside() {
		Drawable d = getDrawable();
		if (d == null) {
			return;
		}
		// Maps the image bounds into view coordinates to see where the image now lands.
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		matrix.mapRect(r);
		float dx = 0, dy = 0;
		int vw = getWidth();
		int vh = getHeight();
		// On each axis a smaller image is centred, and a larger one has its nearer edge pulled
		// back to the view edge so no gap shows.
		if (r.width() <= vw) {
			dx = (vw - r.width()) / 2f - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < vw) {
			dx = vw - r.right;
		}
		if (r.height() <= vh) {
			dy = (vh - r.height()) / 2f - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < vh) {
			dy = vh - r.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	private void report() {
		if (gestureImageViewListener != null) {
			float[] v = new float[9];
			matrix.getValues(v);
			// Reports only the translation; the scale goes out through onScale in zoomBy.
			gestureImageViewListener.onPosition(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The scale detector sees every event, but the gesture detector is skipped during a pinch
		// so the pinch is not also read as a drag or fling.
		scaleDetector.onTouchEvent(event);
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		// Always consumes the event, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Stops any animation and lets go of the shown image. The bitmap itself is not recycled: the
	 * image loader may still hold it in its memory cache.
	 */
	public void recycle() {
		animation = null;
		removeCallbacks(animator);
		// Calls the parent's method directly, which skips the resetImage in this class's override.
		super.setImageDrawable(null);
	}
}
