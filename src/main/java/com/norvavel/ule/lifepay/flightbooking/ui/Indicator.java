/*
 * An ImageView that draws a row of page dots into one bitmap, with the dot at the current index
 * highlighted, and that steps through the pages on a timer. reSet stores the count and index,
 * redraws, and queues message 7 for 5000 ms later. Each handled message calls move, which wraps
 * the index, turns a linked ViewPager and queues the next step 4000 ms later. setAdapter makes
 * manual page changes call go2, so the dots follow swipes. Detaching from the window cancels the
 * queued step and notes whether one was pending, so the next attach can restart it.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;

public  class Indicator extends ImageView{
	private float _density = 1;
	private int _length = 0;
	/**
	 * Starts at -1, so no dot is highlighted until reSet or go2 sets an index.
	 */
	private int _index = -1;
	private ViewPager mViewPager;
	private Handler myHandler;
	private boolean _cyclePaused = false;
	public static final float STAR_HIGHT = 16;
	public static final float STAR_WIDTH = 16;
	public static final float STAR_SPACE = 0;
	public Indicator(Context context) {
		super(context);
		_density = getContext().getResources().getDisplayMetrics().density;
			myHandler = new Handler() {
				public void handleMessage(Message msg) {
			        move();
			        // Queuing the next message here keeps the loop running until stopCycle, reSet
			        // or a detach removes message 7.
			        sendEmptyMessageDelayed(7, 4000);
					super.handleMessage(msg);
				}
		};
	}
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		_density = getContext().getResources().getDisplayMetrics().density;
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
		        move();
		        sendEmptyMessageDelayed(7, 4000);
				super.handleMessage(msg);
			}
	};
	}
	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_density = getContext().getResources().getDisplayMetrics().density;
		myHandler = new Handler() {
			public void handleMessage(Message msg) {
		        move();
		        sendEmptyMessageDelayed(7, 4000);
				super.handleMessage(msg);
			}
	};
	}
	public  void reSet(int _length,int _index) {
		_density = getContext().getResources().getDisplayMetrics().density;
		this._length = _length;
		this._index = _index;
		if (_length<=1)
			this.setBackgroundColor(0x00ffffff);
		else
			this.setBackgroundResource(R.drawable.ulife_flight_indicator_bg);
		setImageBitmap(DrawStars(_density,_length,_index,getContext()));
		// Any pending step is removed first, so repeated calls never leave two timer loops
		// running.
		myHandler.removeMessages(7);
		myHandler.sendEmptyMessageDelayed(7, 5000);
	}
	public void forword(){
		_index++;
		// Unlike move, this stops at the last dot instead of wrapping.
		_index = (_index>=_length?_length-1:_index);
		setImageBitmap(DrawStars(_density,_length,_index,getContext()));
	}
	public void move() {
		if ((_length == 0) || (_length == 1)) 
			return;
		_index++;
		// Wraps to the first page: with 3 pages, index 2 becomes 3 and is reset to 0.
		_index = (_index > (_length-1) ? 0 : _index);
		System.out.println("indicator index change is "+_index);
		if (mViewPager != null) {
			// The listener from setAdapter then gets this same position, and its equality check
			// skips a second redraw.
			mViewPager.setCurrentItem(_index);
		}
		setImageBitmap(DrawStars(_density,_length,_index,getContext()));
	}
	public  void backword(){
		_index--;
		_index = (_index < 0 ? 0 : _index);
		setImageBitmap(DrawStars(_density,_length,_index,getContext()));
	}
	public void  go2(int index){
		_index = index;
		// Clamps into range: with 3 pages, 5 becomes 2 and -1 becomes 0.
		_index = (_index < 0 ? 0 : _index >= _length ? _length - 1 : _index);
		setImageBitmap(DrawStars(_density,_length,_index,getContext()));
	}

	public static Bitmap DrawStars(float density,int count,int num,Context context) {
		// With zero or one page no bitmap is drawn, which matches the transparent background that
		// reSet sets.
		if (count<=1)
			return null;
		// For density 2 and 3 dots the width is 96 + (0 - 1) * 3 = 93 px, and the height is
		// ceil(16 * 2) = 32 px.
		int canvaswidth = getstarbarlength(density,count);
		Bitmap bit = Bitmap.createBitmap(canvaswidth, (int) Math.ceil(STAR_HIGHT * density), Bitmap.Config.ARGB_8888);
		bit.setDensity(0);
		Canvas c = new Canvas(bit);
		if (count>1){
			for(int i =0;i<count;i++){
				if (i==num)
					c.drawBitmap(CreatImage(context, R.drawable.ulife_flight_icon_page_write), STAR_WIDTH * density * i, 0 , null);
				else
					c.drawBitmap(CreatImage(context, R.drawable.ulife_flight_icon_page_grey), STAR_WIDTH * density * i, 0 , null);
			}
			c.save(Canvas.ALL_SAVE_FLAG);
			c.restore();
			return bit;
		}else
			return null;
	}
 
	public  void stopCycle(){
		myHandler.removeMessages(7);
	}
	public  void startCycle(){
		myHandler.removeMessages(7);
		myHandler.sendEmptyMessageDelayed(7, 5000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (_cyclePaused) {
			_cyclePaused = false;
			startCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Records whether a step was pending before it is cancelled, so onAttachedToWindow
		// restarts the cycle only if it was running.
		_cyclePaused = myHandler.hasMessages(7);
		myHandler.removeMessages(7);
		super.onDetachedFromWindow();
	}
	
	private static int getstarbarlength(float density,int startsnumb) {
		return (int) ((STAR_WIDTH * density * startsnumb) + ((STAR_SPACE * density - 1) * startsnumb));
	}

	public static final Bitmap CreatImage(Context context, int bitAdress) {
		Bitmap bit;
		bit = BitmapFactory.decodeResource(context.getResources(), bitAdress);
		return bit;
	}
	
	public void setAdapter(ViewPager mViewPager){
		this.mViewPager = mViewPager;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The check skips positions the indicator already shows.
				if (_index !=position)
				    go2(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
}
