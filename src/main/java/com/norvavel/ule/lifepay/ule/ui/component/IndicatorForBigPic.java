/*
 * Shows the pager position as three text views laid out in a row, reading "current/total", with
 * both numbers starting at 0. setTotalNumber sets the total and the current value together. go2
 * changes only the current number, and only when it does not exceed the total.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 显示ImageFlipper的当前位置/总数
 * 
 * @className:IndicatorForBigPic
 */
public class IndicatorForBigPic extends LinearLayout {

	TextView current = null;
	TextView total = null;
	private int currentNumber = 0;
	private int totalNumber = 0;
	
	public IndicatorForBigPic(Context context) {
		super(context);// 基本要实现的构造方法
		initView();
	}

	public IndicatorForBigPic(Context context, AttributeSet attr) {
		super(context, attr);// 基本要实现的构造方法	
		initView();
	}

	private void initView(){
		this.setOrientation(LinearLayout.HORIZONTAL);
		// Integer.MAX_VALUE read as ARGB is 0x7FFFFFFF, which is white at about half opacity.
		this.setBackgroundColor(Integer.MAX_VALUE);	
		current = new TextView(getContext());
		current.setTextColor(Color.BLACK);
		current.setText(String.valueOf(currentNumber));
		TextView divide = new TextView(getContext());
		divide.setTextColor(Color.BLACK);
		divide.setText("/");
		total = new TextView(getContext());
		total.setTextColor(Color.BLACK);
		total.setText(String.valueOf(totalNumber));
		this.addView(current);
		this.addView(divide);
		this.addView(total);
	}
	
	/**
	 * 设置总数，当前位置设为1
	 * @param total_number
	 */
	public void setTotalNumber(int total_number){
		// The single-argument form starts the current position at 1, so positions count from 1,
		// not 0.
		setTotalNumber(total_number, 1);
	}
	
	public void setTotalNumber(int total_number, int current_number){
		totalNumber = total_number;
		this.total.setText(String.valueOf(totalNumber));
		currentNumber = current_number;
		this.current.setText(String.valueOf(currentNumber));
		Log.d("setTotalNumber", "total_number: " + total_number);
		Log.d("setTotalNumber", "current_number: " + current_number);
	}
	
	public void go2(int current_position){
		Log.d("go2", "current_position: " + current_position);
		// Values above the total are ignored; there is no lower bound, so 0 or a negative value is
		// shown as given.
		if(current_position <= totalNumber){
			currentNumber = current_position;
			this.current.setText(String.valueOf(currentNumber));
			Log.d("go2", "currentNumber: " + currentNumber);
		}
	}
}
