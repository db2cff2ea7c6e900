/*
 * Shows a position indicator as a bitmap drawn by DrawTools.drawStars from the style, screen
 * density, item count and selected index. reSet sets the count and index and picks the background.
 * forword, backword and go2 move the index, clamping it at the ends, and redraw.
 */
package com.norvavel.ule.lifepay.ule.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.util.DrawTools;

/**
 * 样式一：{@link Indicator#style} 0
 * 样式二：{@link Indicator#style} 1
 * 
 * @className:Indicator
 */
public class Indicator extends ImageView {

	private float _density = 1;// 屏幕密度
	/**
	 * Item count; the default is 3 until reSet is called.
	 */
	private int _length = 3;
	private int _index = -1;
	
	private int style = 0;//详细见上面说明
	
	
	public Indicator(Context context) {
		super(context);
		_density = getContext().getResources().getDisplayMetrics().density;
	}

	public Indicator(Context context, AttributeSet attr) {
		super(context, attr);// 基本要实现的构造方法
		// 屏幕密度
		_density = getContext().getResources().getDisplayMetrics().density;
	}

	public Indicator(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);// 基本要实现的构造方法
		// 屏幕密度
		_density = getContext().getResources().getDisplayMetrics().density;
	}
	
	/**
	 * Stores the style without redrawing; it takes effect on the next reSet or move.
	 */
	public void setStyle(int style){
		this.style = style;
	}

	/**
	 * 切换指示器。
	 * 
	 * @param len
	 *            项目的数目
	 * @param index
	 *            当前选择的位置
	 */
	public void reSet(int len, int index) {
		_density = getContext().getResources().getDisplayMetrics().density;
		_length = len;
		_index = index;
		// 设置背景色
		if (len > 1 && style == 0) {
			this.setBackgroundResource(R.drawable.ulife_indicator_bg);
		} else {
			// An alpha of 00 makes the background fully transparent, used for a single item or
			// style 1.
			this.setBackgroundColor(0x00ffffff);
		}
		// With zero or fewer items nothing is drawn, and the previous bitmap stays.
		if (_length > 0) {
			setImageBitmap(DrawTools.drawStars(style,_density, _length, _index, getContext()));
		}
	}

	public void forword() {
		_index++;
		// Stops at the last item instead of wrapping around.
		_index = _index >= _length ? (_length - 1) : _index;
		setImageBitmap(DrawTools.drawStars(style,_density, _length, _index, getContext()));
	}

	public void backword() {
		_index--;
		_index = _index < 0 ? 0 : _index;
		setImageBitmap(DrawTools.drawStars(style,_density, _length, _index, getContext()));
	}

	public void go2(int index) {
		_index = index;
		// Clamps into [0, length-1]. Example: with 5 items, go2(7) gives 4 and go2(-2) gives 0.
		_index = _index < 0 ? 0 : _index >= _length ? _length - 1 : _index;
		setImageBitmap(DrawTools.drawStars(style,_density, _length, _index, getContext()));
	}

}
