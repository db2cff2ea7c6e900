/*
 * Date bar with previous-day and next-day targets around the current date. Every constructor runs
 * init, which inflates the layout into this view, looks up its children and attaches click
 * handlers: the left arrow and left layout both call YesterDayListener, the date area calls
 * TodayListener, and the right arrow and right layout both call AfterDayListener. The public text
 * and image fields are left for the owning screen to fill.
 */
package com.norvavel.ule.lifepay.flightbooking.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;

/** 日期双箭头view **/
public class DaypriceView extends RelativeLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	/** 左右箭头 **/
	public ImageView left_arrow, right_arrow;
	/** 日期，星期 **/
	public TextView today_date, textview_week;
	/** 日期布局 **/
	private RelativeLayout today_layout;
	/** 右一天布局 **/
	private LinearLayout aftrenoon_layout;
	/** 左一天布局 **/
	private LinearLayout yesterday_layout;
	/** 右一天价格，左一天价格 **/
	public TextView lastDate, yesterday_price;
	/**
	 * Set through setListener; the click handlers read it at click time, so it must be set before
	 * the first tap or the call fails on null.
	 */
	private DayListener listener;
	public DaypriceView(Context context) {
		super(context);
		init(context);
	}

	public DaypriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DaypriceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Shared by all three constructors so views and handlers are set up the same way whichever one
	 * is used.
	 */
	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		installViews();
	}

	private void installViews() {
		mInflater.inflate(R.layout.ulife_flight_view_day_price, this);
		left_arrow = (ImageView) findViewById(R.id.left_arrow);
		right_arrow = (ImageView) findViewById(R.id.right_arrow);
		yesterday_layout = (LinearLayout) findViewById(R.id.yesterday_layout);
		today_layout = (RelativeLayout) findViewById(R.id.today_layout);
		today_date = (TextView) findViewById(R.id.today_date);
		textview_week = (TextView) findViewById(R.id.textview_week);
		// lastDate is bound to the aftrenoon_price view, the price matched by id with
		// aftrenoon_layout.
		lastDate = (TextView) findViewById(R.id.aftrenoon_price);
		yesterday_price = (TextView) findViewById(R.id.yesterday_price);
		aftrenoon_layout = (LinearLayout) findViewById(R.id.aftrenoon_layout);
		// Handlers are attached after all lookups, since each one uses a view found above.
		setYesterDayListener();
		setTodayListener();
		setAfterDayListener();
	}

	public void setListener(DayListener listener) {
		this.listener = listener;
	}

	private void setYesterDayListener() {
		this.yesterday_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.YesterDayListener();
			}
		});
		this.left_arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.YesterDayListener();
			}
		});
	}

	private void setTodayListener() {
		this.today_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.TodayListener();
			}
		});
	}

	private void setAfterDayListener() {
		this.aftrenoon_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.AfterDayListener();
			}
		});
		this.right_arrow.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.AfterDayListener();
			}
		});
	}

}
