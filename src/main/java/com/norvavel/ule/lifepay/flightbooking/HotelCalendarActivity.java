/*
 * Shows a scrolling list of thirteen month grids, starting at the current month, from which a
 * hotel check-in date is picked and returned through setResult. When the intent carries extras, a
 * check-out date is picked as well. onCreate parses the incoming dates, builds the first three
 * months at once and the other ten after a short delay. Each grid's click listener enforces the
 * booking limits. In two-date mode the first tap stores check-in and updateCalendar redraws the
 * affected months, and the second tap completes the pair.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.adapter.HotelCalendarAdapter;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.util.FlightApiForHoliday;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotelCalendarActivity extends BaseActivity {

	/**
	 * Advanced one month per grid built, so after onCreate it points past the last month shown.
	 * calculateCalendarRows also resets its day to the 1st.
	 */
	private Calendar calToday = Calendar.getInstance();// 当前月
	/**
	 * Turned on whenever the intent carries any extras. It switches the click handler from
	 * single-date mode to check-in/check-out mode.
	 */
	private boolean mCanReturn = false;

	private int mYear_Depart;
	private int mMonth_Depart;
	private int mDay_Depart;

	private int mYear_Return;
	private int mMonth_Return;
	private int mDay_Return;

	public static final String RETURN_DATE = "return_date";
	public static final String DEPART_DATE = "depart_date";
	public static final String CAN_RETURN = "can_return";
	public static final String DEPART_SELECT = "depart_select";
	public static final String RETURN_SELECT = "return_select";
	public static final String SELECT_DATE = "select_date";
	public static final String PRESS_RETURN = "press_return";
	
	public static final String	DEPART_CALENDAR = "depart_calendar";
	public static final String	RETURN_CALENDAR = "return_calendar";
	
	/**
	 * When set, a tap on or after the check-in date finishes at once, taking that date as
	 * check-out.
	 */
	private boolean return_press;
	
	private String mSelectDate = DEPART_SELECT;      //标识是出发还是返回，默认是出发

	
	private AbsListView.LayoutParams gridParam;
	private UleLoadingDialog uleDialog;
	
	private LinearLayout calender_main;
	/**
	 * Sum of the lengths of the current month and the next two, filled in by
	 * caculteThreeMonthDays. For example, 31 + 28 + 31 = 90 when the current month is January of a
	 * non-leap year.
	 */
	private int threeMonthDays;
	
	/**
	 * True once the first tap in two-date mode has fixed the check-in date, so the next tap is
	 * taken as check-out.
	 */
	private boolean twice;
	
	private Calendar departCalendar = Calendar.getInstance();
	/**
	 * Snapshot of the check-in date whose month is highlighted. updateCalendar reads it to find
	 * which months to redraw.
	 */
	private Calendar departCopy = Calendar.getInstance();
	private Calendar returnCalendar = Calendar.getInstance();
	/**
	 * Reference point for the month offsets in updateCalendar and for the booking-window checks.
	 * caculteThreeMonthDays moves it and then replaces it with a fresh instance.
	 */
	private Calendar nowCal = Calendar.getInstance();
	private Calendar nextYearCal = Calendar.getInstance();
	
	/**
	 * One adapter per month grid, indexed by month offset from the current month. Its length
	 * matches calendarNums.
	 */
	private HotelCalendarAdapter[] adapter = new HotelCalendarAdapter[13];
	
	private static final int calendarNums = 13;
	
	private int width;
	private int calendarWidth;
	private int calendarHeight;
	private float density;
	
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月");
	
	private LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
	private LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 90);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		uleDialog = new UleLoadingDialog(this, "数据正在加载中");
		uleDialog.show();
		
		nextYearCal.add(Calendar.YEAR, 1);
		
		viewParam.bottomMargin = 10;
		textParam.leftMargin = 15;
		
		DisplayMetrics display = getResources().getDisplayMetrics();
		width = display.widthPixels;
		density = display.density;
		// Grid width leaves 10dp on each side. For example, a 1080px screen at density 2.0 gives
		// 1040px.
		calendarWidth = (int)(width - 20 * density);
		
		requestTitleBar().setTitle("日期选择");

		FlightApiForHoliday.init(this);
		
		Bundle extras = getIntent().getExtras();
		String departDateStr = "";
		String returnDateStr = "";
		// Any extras at all enable two-date mode. Without extras, both date strings stay empty and
		// the parsers below take their fallback branch.
		if(extras != null) {
			return_press = extras.getBoolean(PRESS_RETURN);
			mCanReturn = true;
			returnDateStr = extras.getString(RETURN_DATE);
			mSelectDate = extras.getString(SELECT_DATE);
			departDateStr = extras.getString(DEPART_DATE);
		}
		
		setDepart_Data(departDateStr);
		setReturn_Data(returnDateStr);

		setContentView(R.layout.ulife_hotel_calendar);
		// calender_main must be looked up after setContentView and before addDateView, which
		// appends every month to it.
		initView();
		addDateView();
		caculteThreeMonthDays();
	}
	
	/**
	 * Adds the day counts of the current month and the next two by stepping nowCal forward. It
	 * then resets nowCal to the current time so later offsets start from this month.
	 */
	private void caculteThreeMonthDays(){
		int currentMonth = nowCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		nowCal.add(Calendar.MONTH, 1);
		int nextMonth = nowCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		nowCal.add(Calendar.MONTH, 1);
		int next2Month = nowCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		threeMonthDays = currentMonth + nextMonth + next2Month;
		nowCal = Calendar.getInstance();
	}
	
	private void addDateView(){
		// The first three months are built straight away. The remaining ten are deferred by 100
		// ms, and the loading dialog is dismissed once they exist.
		for(int i=0; i<3; i++){
			generateSingleCalendar(calToday, i);
			calToday.add(Calendar.MONTH, 1);
		}
		
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				for(int i=3; i<calendarNums; i++){
					generateSingleCalendar(calToday, i);
					calToday.add(Calendar.MONTH, 1);
				}
				uleDialog.dismiss();
			}
		}, 100);
	}
	
	private GridView generateSingleCalendar(final Calendar cal, final int index){
		// Each month is appended as a divider, a year-and-month title and a seven-column grid.
		View view = new View(HotelCalendarActivity.this);
		view.setBackgroundResource(R.drawable.ulife_flight_list_broken_line);
		calender_main.addView(view, viewParam);
		String month = format1.format(cal.getTime());
		TextView tv = new TextView(HotelCalendarActivity.this);
		tv.setText(month);
		tv.setTextSize(25);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xff3e3a39);
		calender_main.addView(tv, textParam);
		
		GridView singleGridView = new GridView(HotelCalendarActivity.this);
		singleGridView.setNumColumns(7);
		singleGridView.setHorizontalSpacing((int)(5 * density));
		singleGridView.setVerticalSpacing((int)(5 * density));
		// Height gives each row a square slot of calendarWidth/7; with 1040px and 5 rows that is 5
		// * 148 = 740px. calculateCalendarRows runs here, so cal's day is already the 1st when the
		// adapter receives it.
		gridParam = new AbsListView.LayoutParams(calendarWidth, 
				calculateCalendarRows(cal) * calendarWidth/7);
		// Cell width removes the six 5dp gaps between seven columns: (1040 - 60) / 7 = 140 at
		// density 2.0. The adapter receives the same calToday object that addDateView advances
		// afterwards.
		adapter[index] = new HotelCalendarAdapter(this, cal, (int)((calendarWidth - 5 * density * 6) / 7), 
				mCanReturn, departCalendar, returnCalendar);
		singleGridView.setAdapter(adapter[index]);
		calender_main.addView(singleGridView, gridParam);
	
		singleGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView txtDate = (TextView) view.findViewById(R.id.day);
				// The tapped date comes from the Calendar stored as the day view's tag. Cells
				// without one are ignored.
				Calendar now = (Calendar)txtDate.getTag();

				if(now != null) {
					//限制只能预订三个月内的酒店
					if(now.getTimeInMillis() - nowCal.getTimeInMillis() > (long)threeMonthDays * 24 * 60 * 60 * 1000){
						Toast.makeText(HotelCalendarActivity.this, "只能预订三个月内", Toast.LENGTH_SHORT).show();
					}else{
						if(now.getTimeInMillis() - nowCal.getTimeInMillis() > 93L * 24 * 60 * 60 * 1000){
							Toast.makeText(HotelCalendarActivity.this, "只能预订三个月内", Toast.LENGTH_SHORT).show();
						}else{
							// Tapping a date before the current check-in restarts the selection,
							// so this tap becomes the new check-in.
							if(now.compareTo(departCalendar) < 0){
								twice = false;
							}
							//入住超过20天时不允许预订
							if(twice || return_press){
								long temp = now.getTimeInMillis() - departCalendar.getTimeInMillis();
								// 20 days is 1,728,000,000 ms, which still fits in an int.
								// Anything longer shows the phone-booking message and leaves the
								// selection unchanged.
								if(temp > 24 * 20 * 60 * 60 * 1000 ){
									Toast.makeText(HotelCalendarActivity.this, "预定超过20天的酒店请致电00000", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							// Dates earlier than the moment nowCal was created are ignored.
							if(now.getTimeInMillis() >= nowCal.getTimeInMillis()){
								Intent mIntent = new Intent();
								if(mCanReturn){
									if (return_press && now.compareTo(departCalendar) >= 0){
										mIntent.putExtra(DEPART_CALENDAR, departCalendar);
										mIntent.putExtra(RETURN_CALENDAR, now);
										setResult(RESULT_OK, mIntent);
										HotelCalendarActivity.this.finish();
									} else {
										// First tap stores check-in, redraws the months touched by
										// the old and new selection, then records the new
										// departCopy. Updating departCopy before updateCalendar
										// would keep the months of the old selection from being
										// redrawn.
										if(!twice){
											departCalendar = now;
											updateCalendar(departCalendar);
											twice = true;
											departCopy = (Calendar)now.clone();
										}else{
											long temp = now.getTimeInMillis() - departCalendar.getTimeInMillis();
											// Check-out must be at least ten minutes after
											// check-in, so a second tap on the check-in day itself
											// does nothing.
											if(temp >= 10 * 60 * 1000){
												returnCalendar = now;
												twice = false;
												mIntent.putExtra(DEPART_CALENDAR, departCalendar);
												mIntent.putExtra(RETURN_CALENDAR, returnCalendar);
												setResult(RESULT_OK, mIntent);
												HotelCalendarActivity.this.finish();
											}
										}
									}
								}else{
									// Without extras, only one date is picked and returned.
									mIntent.putExtra(DEPART_CALENDAR, now);
									setResult(RESULT_OK, mIntent);
									HotelCalendarActivity.this.finish();
								}
							}
						}
					}
				}
			}
		});
		
		return singleGridView;
	}
	
	public void updateCalendar(Calendar cal){
		// Positions are month offsets from nowCal, each used as an index into adapter. For
		// example, nowCal in November and a date in January of the next year gives 12 + 0 - 10 =
		// 2.
		int departPosition = (departCopy.get(Calendar.YEAR) - nowCal.get(Calendar.YEAR)) * 12  + departCopy.get(Calendar.MONTH) - nowCal.get(Calendar.MONTH);
		int returnPosition = (returnCalendar.get(Calendar.YEAR) - nowCal.get(Calendar.YEAR)) * 12  + returnCalendar.get(Calendar.MONTH) - nowCal.get(Calendar.MONTH);
		int presentPosition = (cal.get(Calendar.YEAR) - nowCal.get(Calendar.YEAR)) * 12  + cal.get(Calendar.MONTH) - nowCal.get(Calendar.MONTH);
	
		// Every month from the old check-in to the old check-out, inclusive, is reset so the new
		// check-in shows as both ends with check-out disabled. The month of cal is handled on its
		// own when it lies outside that range.
		if(departPosition != returnPosition){
			if(departPosition < returnPosition){
				boolean flag = false;
				for(int i=departPosition; i<=returnPosition; i++){
					if(i == presentPosition){
						flag = true;
					}
					adapter[i].departCalendar = cal;
					adapter[i].returnCalendar = cal;
					adapter[i].canReturn = false;
					adapter[i].calculateCategory();
					adapter[i].updateDays();
					adapter[i].notifyDataSetChanged();
				}
				if(!flag){
					adapter[presentPosition].departCalendar = cal;
					adapter[presentPosition].returnCalendar = cal;
					adapter[presentPosition].canReturn = false;
					adapter[presentPosition].calculateCategory();
					adapter[presentPosition].updateDays();
					adapter[presentPosition].notifyDataSetChanged();
				}
			}else{
				boolean flag = false;
				for(int i=returnPosition; i<=departPosition; i++){
					if(i == presentPosition){
						flag = true;
					}
					adapter[i].departCalendar = cal;
					adapter[i].returnCalendar = cal;
					adapter[i].canReturn = false;
					adapter[i].calculateCategory();
					adapter[i].updateDays();
					adapter[i].notifyDataSetChanged();
				}
				if(!flag){
					adapter[presentPosition].departCalendar = cal;
					adapter[presentPosition].returnCalendar = cal;
					adapter[presentPosition].canReturn = false;
					adapter[presentPosition].calculateCategory();
					adapter[presentPosition].updateDays();
					adapter[presentPosition].notifyDataSetChanged();
				}
			}
			
		}else{
			// When the old check-in and check-out share a month, only that month and the month of
			// cal are reset, once if they coincide.
			if(departPosition == presentPosition){
				adapter[departPosition].departCalendar = cal;
				adapter[departPosition].returnCalendar = cal;
				adapter[departPosition].canReturn = false;
				adapter[departPosition].calculateCategory();
				adapter[departPosition].updateDays();
				adapter[departPosition].notifyDataSetChanged();
			}else{
				adapter[departPosition].departCalendar = cal;
				adapter[departPosition].returnCalendar = cal;
				adapter[departPosition].canReturn = false;
				adapter[departPosition].calculateCategory();
				adapter[departPosition].updateDays();
				adapter[departPosition].notifyDataSetChanged();
				
				adapter[presentPosition].departCalendar = cal;
				adapter[presentPosition].returnCalendar = cal;
				adapter[presentPosition].canReturn = false;
				adapter[presentPosition].calculateCategory();
				adapter[presentPosition].updateDays();
				adapter[presentPosition].notifyDataSetChanged();
			}
			
		}
		
	}
	
	/**
	 * 计算日历行数。
	 */
	private int calculateCalendarRows(Calendar cal){
		// Sets the given calendar's day to the 1st, a change the caller keeps.
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// Leading blank cells run from 0 for a month starting on Sunday to 6 for Saturday. Rows
		// are the ceiling of (blanks + days) / 7, so a 31-day month starting on Friday gives 5 +
		// 31 = 36, which is 6 rows.
		int day = cal.get(Calendar.DAY_OF_WEEK)-1;
		int maxDays = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		int rows = 0 ;
		
		if(day == 0){
			if(maxDays % 7 > 0){
				rows = maxDays/7 + 1;
			}else{
				rows = maxDays/7;
			}
		}else{
			day = maxDays + day;
			if(day % 7 > 0){
				rows = day/7 + 1;
			}else{
				rows = day/7;
			}
		}
		return rows;
	}
	
	
	/**
	 * 入住时间
	 */
	private void setDepart_Data(String departDateStr) {
		// Parses check-in as yyyyMMdd. On success, departCalendar and departCopy take that date.
		// Otherwise departCalendar keeps the current time and the day fields come from calToday.
		Date depart_date = UtilTools.StringToDate(departDateStr, "yyyyMMdd");
		if (depart_date != null) {
			departCalendar.setTimeInMillis(depart_date.getTime());
			mYear_Depart = departCalendar.get(Calendar.YEAR);
			mMonth_Depart = departCalendar.get(Calendar.MONTH);
			mDay_Depart = departCalendar.get(Calendar.DATE);
			departCopy = (Calendar)departCalendar.clone();
		} else {
			mYear_Depart = calToday.get(Calendar.YEAR);
			mMonth_Depart = calToday.get(Calendar.MONTH);
			mDay_Depart = calToday.get(Calendar.DATE);
		}
	}
	
	/**
	 * 返回时间
	 */
	private void setReturn_Data(String returnDateStr) {
		// Same parsing for check-out. When no date is parsed, returnCalendar keeps the current
		// time, so updateCalendar sees it at month offset 0.
		Date ruturnDay = UtilTools.StringToDate(returnDateStr, "yyyyMMdd");
		if (ruturnDay != null) {
			returnCalendar.setTimeInMillis(ruturnDay.getTime());
			mYear_Return = returnCalendar.get(Calendar.YEAR);
			mMonth_Return = returnCalendar.get(Calendar.MONTH);
			mDay_Return = returnCalendar.get(Calendar.DATE);
		} else {
			mYear_Return = calToday.get(Calendar.YEAR);
			mMonth_Return = calToday.get(Calendar.MONTH);
			mDay_Return = calToday.get(Calendar.DATE);
		}
	}

	private void initView(){
		calender_main = (LinearLayout) findViewById(R.id.hotel_calender_ll_calender);
	}
	
	@Override
	public String getName() {
		return null;
	}

}
