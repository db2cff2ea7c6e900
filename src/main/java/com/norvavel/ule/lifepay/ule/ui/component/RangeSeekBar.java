/*
 * Holds a two-thumb range as two fractions, normMin and normMax, each in 0..1 with normMin never
 * above normMax, and converts them to and from values of the caller's number type through the
 * absolute bounds. A touch picks one thumb on ACTION_DOWN, and every later event moves that thumb
 * through move and redraws. move reports each change to the listener, and release or cancel
 * reports the final pair. The setters clamp by the same rule as dragging but do not notify the
 * listener.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two thumbs that choose a range between an absolute minimum and maximum. The listener
 * hears onRangeSeekBarValuesChanged while a thumb is dragged and onRangeSeekBarValues when it is
 * let go.
 */
public class RangeSeekBar<T extends Number> extends View {

	public interface OnRangeSeekBarChangeListener<T> {
		void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);

		void onRangeSeekBarValues(RangeSeekBar<?> bar, T minValue, T maxValue);
	}

	private final T absoluteMin;
	private final T absoluteMax;
	private final double absMin;
	private final double absMax;
	private double normMin = 0d;
	private double normMax = 1d;
	/**
	 * Chosen on ACTION_DOWN and reset to 0 on release; while it is 0, move does nothing.
	 */
	private int pressed = 0; // 0 none, 1 min thumb, 2 max thumb
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float thumbRadius;
	private OnRangeSeekBarChangeListener<T> listener;

	public RangeSeekBar(T absoluteMinValue, T absoluteMaxValue, Context context) {
		super(context);
		absoluteMin = absoluteMinValue;
		absoluteMax = absoluteMaxValue;
		absMin = absoluteMinValue.doubleValue();
		absMax = absoluteMaxValue.doubleValue();
		// A 12dp radius in pixels; it also insets the track at both ends, so a thumb at 0 or 1 is
		// drawn fully inside the view.
		thumbRadius = 12 * context.getResources().getDisplayMetrics().density;
		setFocusable(true);
	}

	public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> l) {
		this.listener = l;
	}



	public T getSelectedMinValue() {
		return toValue(normMin);
	}

	public T getSelectedMaxValue() {
		return toValue(normMax);
	}

	public void setSelectedMinValue(T value) {
		// Clamped to the current max so the thumbs never cross.
		normMin = Math.min(toNorm(value), normMax);
		invalidate();
	}

	public void setSelectedMaxValue(T value) {
		normMax = Math.max(toNorm(value), normMin);
		invalidate();
	}

	private double toNorm(T value) {
		// Equal bounds would divide by zero, so every value then maps to 0.
		if (absMax == absMin) {
			return 0d;
		}
		// Example: bounds 0..200 and value 50 give 0.25; values outside the bounds are clamped to
		// 0 or 1.
		double d = (value.doubleValue() - absMin) / (absMax - absMin);
		return Math.max(0d, Math.min(1d, d));
	}

	@SuppressWarnings("unchecked")
	private T toValue(double norm) {
		// Rebuilds a value of the same boxed type as absoluteMin, rounding for integral types;
		// e.g. bounds 0..10 and norm 0.37 give 3.7, returned as Integer 4. Types not listed below
		// fall through to Double.
		double v = absMin + norm * (absMax - absMin);
		Number n;
		if (absoluteMin instanceof Integer) {
			n = Integer.valueOf((int) Math.round(v));
		} else if (absoluteMin instanceof Long) {
			n = Long.valueOf(Math.round(v));
		} else if (absoluteMin instanceof Float) {
			n = Float.valueOf((float) v);
		} else if (absoluteMin instanceof Short) {
			n = Short.valueOf((short) Math.round(v));
		} else if (absoluteMin instanceof Byte) {
			n = Byte.valueOf((byte) Math.round(v));
		} else {
			n = Double.valueOf(v);
		}
		return (T) n;
	}

	private float normToX(double norm) {
		// Maps 0..1 onto the track, from thumbRadius to width minus thumbRadius.
		return (float) (thumbRadius + norm * (getWidth() - 2 * thumbRadius));
	}

	private double xToNorm(float x) {
		float w = getWidth() - 2 * thumbRadius;
		// A view narrower than two radii has no track, so every touch maps to 0.
		if (w <= 0) {
			return 0d;
		}
		return Math.max(0d, Math.min(1d, (x - thumbRadius) / w));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width limit the bar takes 200 pixels; the height fits one thumb plus the
		// vertical padding.
		int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? 200 : MeasureSpec.getSize(widthMeasureSpec);
		int height = (int) (thumbRadius * 2 + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cy = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 3);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
		paint.setColor(Color.parseColor("#F7642B"));
		// The segment between the thumbs is drawn over the full gray track.
		canvas.drawLine(normToX(normMin), cy, normToX(normMax), cy, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(normToX(normMin), cy, thumbRadius * 0.8f, paint);
		canvas.drawCircle(normToX(normMax), cy, thumbRadius * 0.8f, paint);
		// Each thumb is filled white, then outlined; the style goes back to FILL at the end
		// because the same paint is reused on the next draw.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GRAY);
		canvas.drawCircle(normToX(normMin), cy, thumbRadius * 0.8f, paint);
		canvas.drawCircle(normToX(normMax), cy, thumbRadius * 0.8f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float dMin = Math.abs(x - normToX(normMin));
			float dMax = Math.abs(x - normToX(normMax));
			// The nearest thumb wins, with the min thumb taking ties.
			pressed = dMin <= dMax ? 1 : 2;
			// With both thumbs at one spot, the tie rule would always pick min, which cannot move
			// right past max; instead the side of the touch decides, left for min and right for
			// max.
			if (normMin == normMax) {
				pressed = x < normToX(normMin) ? 1 : 2;
			}
			if (getParent() != null) {
				// Keeps scrolling parents from taking the drag away.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			move(x);
			return true;
		case MotionEvent.ACTION_MOVE:
			move(x);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Applies the release position before the final report, so the report matches the last
			// change.
			move(x);
			pressed = 0;
			if (listener != null) {
				listener.onRangeSeekBarValues(this, getSelectedMinValue(), getSelectedMaxValue());
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void move(float x) {
		double n = xToNorm(x);
		if (pressed == 1) {
			// Each thumb is clamped at the other; e.g. with normMax 0.4, a min drag to 0.7 stops
			// at 0.4.
			normMin = Math.min(n, normMax);
		} else if (pressed == 2) {
			normMax = Math.max(n, normMin);
		} else {
			return;
		}
		invalidate();
		if (listener != null) {
			listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue());
		}
	}
}
