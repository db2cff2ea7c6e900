/*
 * Draws a horizontal page indicator: a red bar inside a border layout whose width depends on the
 * page count and whose left margin follows the current page. setTotalCount sets the width first
 * and then the position through setCurrent, and both are computed from the screen width read once
 * at construction.
 */
package com.norvavel.ule.lifepay.ule.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class SlideIndicator extends LinearLayout {
	private LayoutParams sliderBorderLayoutParams;
	private LayoutParams sliderLayoutParams;
	private int screenWidth;
	private int slideWidth;
	private LinearLayout sliderBorder;
	private View slider;
	private int maxSlideWidth;
	private int minSlideWidth;
	private int totalCount = 0;
	/**
	 * -1 means no page has been set yet.
	 */
	private int current = -1;

	public SlideIndicator(Context context) {
		super(context);
		initView(context);
	}

	public SlideIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// The bar is limited to between one eighth and one half of the screen width.
		maxSlideWidth = screenWidth/2;
		minSlideWidth = screenWidth/8;
		
		setPadding(0, 1, 0, 1);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		// 指示器Border
		sliderBorder = new LinearLayout(context);
		sliderBorderLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		sliderBorder.setLayoutParams(sliderBorderLayoutParams);
		sliderBorder.setPadding(5, 0, 5, 0);
		sliderBorder.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		addView(sliderBorder);

		// 指示器 
		slider = new View(context);
		slider.setBackgroundColor(0xfff30000);
        
		sliderLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		slider.setLayoutParams(sliderLayoutParams);
		sliderBorder.addView(slider);

	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		setTotalCount(totalCount, 0);
	}
	
	public void setTotalCount(int totalCount, int current) {
		this.totalCount = totalCount;
		modSlideWidth();
		// With a count of zero, current keeps its previous value and the bar is neither moved nor
		// resized.
		if(totalCount > 0) setCurrent(current);	// 如果totalCount==0，则会进入“if (current >= totalCount)” setCurrent(current)
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		// Indexes past the end are clamped to the last page, e.g. 5 with 3 pages becomes 2;
		// negative indexes are stored but do not move the bar.
		if (current >= totalCount) current = totalCount - 1;
		this.current = current;
		if(current >= 0) modSlidePosition(current);	// 少于0也就是等于-1，至于为什么会<0，看setTotalCount()
	}

	private void modSlidePosition(int current) {
		// A single page is skipped, which also avoids dividing by zero below.
		if(totalCount != 1) {
			// Example on a 1080 px screen with 4 pages: the bar is 270 px, each step is (1080 -
			// 270) / 3 = 270, and page 2 sits at 540 px.
			int slideDistance = (screenWidth - slideWidth) / (totalCount - 1);
			sliderBorderLayoutParams.leftMargin = slideDistance * current;
			sliderBorder.setLayoutParams(sliderBorderLayoutParams);
		}
	}

	private void modSlideWidth() {
		// Example: 10 pages give 1080 / 10 = 108 px, raised to the 135 px minimum. A count of zero
		// leaves the width and visibility as they were.
		if(totalCount > 1) {
			sliderBorder.setVisibility(View.VISIBLE);
			int temp = screenWidth/totalCount;
			if(temp < minSlideWidth){
				temp = minSlideWidth;
			}else if(temp > maxSlideWidth){
				temp = maxSlideWidth;
			}
			slideWidth = temp;
			sliderBorderLayoutParams.width = slideWidth;
			sliderBorder.setLayoutParams(sliderBorderLayoutParams);
		} else if(totalCount == 1) {
			// With one page the bar is hidden, and modSlidePosition leaves it in place.
			sliderBorder.setVisibility(View.GONE);
		}
	}
}
