/*
 * Draws one line per page of the bound ViewPager and tracks the current page. setViewPager
 * registers this view as the pager's page-change listener; onPageSelected then updates
 * mCurrentPage and redraws. All three page events are forwarded to the listener set through
 * setOnPageChangeListener. setCurrentItem needs a bound pager, and onMeasure and onDraw read the
 * page count from the pager's adapter.
 */
package com.alvilix.ui.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of short lines, one per page of the bound ViewPager, centred; the current page's line is
 * drawn in the selected colour. It follows the pager's page changes and passes them on to the
 * listener set through setOnPageChangeListener.
 */
public class LinePageIndicator extends View implements PageIndicator {

	private final Paint paintUnselected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	/**
	 * Sizes in pixels, converted from dp in the constructor: 12 dp lines, 4 dp gaps and a 2 dp
	 * stroke.
	 */
	private float mLineWidth;
	private float mGapWidth;
	private float mStrokeWidth;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		mLineWidth = 12 * density;
		mGapWidth = 4 * density;
		mStrokeWidth = 2 * density;
		paintUnselected.setColor(0xFFBBBBBB);
		paintUnselected.setStrokeWidth(mStrokeWidth);
		paintSelected.setColor(0xFF33B5E5);
		paintSelected.setStrokeWidth(mStrokeWidth);
	}



	/**
	 * No pager or no adapter counts as zero pages, so measuring yields only the padding and
	 * drawing does nothing.
	 */
	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0) {
			return;
		}
		// A current page past the end, for example after the adapter shrank, is moved to the last
		// page. setCurrentItem redraws, so this pass draws nothing.
		if (mCurrentPage >= count) {
			setCurrentItem(count - 1);
			return;
		}
		// Example: at density 1, three pages span 3×12 + 2×4 = 44 px, so in a 100 px wide view
		// with no padding the first line starts at 28.
		float total = count * mLineWidth + (count - 1) * mGapWidth;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2f;
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			float x = left + i * (mLineWidth + mGapWidth);
			canvas.drawLine(x, y, x + mLineWidth, y, i == mCurrentPage ? paintSelected : paintUnselected);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		int wantW = (int) (getPaddingLeft() + getPaddingRight() + count * mLineWidth + Math.max(0, count - 1) * mGapWidth + 0.5f);
		int wantH = (int) (getPaddingTop() + getPaddingBottom() + mStrokeWidth * 4 + 0.5f);
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Binding the same pager again is ignored, and the old pager stops sending events before
		// the new one is checked.
		if (mViewPager == viewPager) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		if (viewPager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = viewPager;
		mViewPager.addOnPageChangeListener(this);
		mCurrentPage = mViewPager.getCurrentItem();
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		// Moves the pager and also records the page here, so the indicator is right even when the
		// pager sends no selection event because the page did not change.
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void notifyDataSetChanged() {
		if (mViewPager != null) {
			mCurrentPage = mViewPager.getCurrentItem();
		}
		requestLayout();
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Only a selection changes which line is drawn; scroll events are passed on without a
		// redraw.
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
