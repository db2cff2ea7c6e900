/*
 * Shows a scrollable calendar of thirteen months, starting with the current month, and returns the
 * chosen date or dates to the caller as Calendar extras. onCreate reads the trip mode and the
 * yyyyMMdd dates from the intent, then builds the header, then the month grids. The first three
 * grids are built at once and the other ten after a 100 ms delay, and the loading dialog is
 * dismissed once they exist. Each grid's click listener uses the shared flags twice and
 * return_press to choose its step. In a one-way trip a tap returns at once. In a round trip the
 * first tap picks the departure and redraws the affected grids through updateCalendar, and the
 * next valid tap returns both dates.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Activity;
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
import com.norvavel.ule.lifepay.flightbooking.adapter.CalendarAdapter;
import com.norvavel.ule.lifepay.flightbooking.calendar.DayStyle;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.ule.util.FlightApiForHoliday;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期日历
 */
public class FlightCalendarActivity extends BaseActivity {
	
	private static int iDayHeaderHeight = 60;
	private static int iDayContentWidth = 420;
	
	private int mYear_Depart;
	private int mMonth_Depart;
	private int mDay_Depart;
	
	private int mYear_Return;
	private int mMonth_Return;
	private int mDay_Return;
	
	public static final String DEPART_DATE="depart_date",RETURN_DATE="return_date",
			PRESS_RETURN="press_return",CAN_RETURN="can_return",SELECT_DATE="select_date",
			DEPART_CALENDAR="depart_calendar",RETURN_CALENDAR="return_calendar";
	/**
	 * Values of the SELECT_DATE extra. RETURN_SELECT starts the screen with the return side marked
	 * active.
	 */
	public static final String DEPART_SELECT="depart_select",RETURN_SELECT="return_select";
	private boolean mCanReturn=false;
	private boolean mIsDepart=false,mIsReturn=false;
	private String mSelectDate=DEPART_SELECT;
	private LinearLayout calender_main;
	private TextView departTitle_TextView,returnTitle_TextView,returnDate_TextView,
						departDate_TextView,returnTime_TextView,departTime_TextView;
	private LinearLayout depart_and_return_Layout,returnLayout,departLayout;
	private View view_right,view_left;
	
	/**
	 * Starts at the time of construction and is overwritten only when the depart extra parses; the
	 * click listener replaces it with the tapped day.
	 */
	private Calendar departCalendar = Calendar.getInstance();
	/**
	 * Keeps the depart date from the intent, and is not changed by later taps. updateCalendar uses
	 * it to find which month grid shows the old departure mark.
	 */
	private Calendar departCopy=Calendar.getInstance();
	private Calendar returnCalendar = Calendar.getInstance();
	/**
	 * Cursor for month generation: addDateView advances it one month per grid, and
	 * calculateCalendarRows sets its day to 1. After addDateView it no longer holds today.
	 */
	private Calendar calToday=Calendar.getInstance();
	/**
	 * Creation time, used as the lower bound for selectable days and as month 0 when mapping a
	 * date to a grid index.
	 */
	private Calendar nowCal=Calendar.getInstance();
	private Calendar nextYearCal=Calendar.getInstance();
	
	/**
	 * twice is true when the next valid tap is taken as the return date. return_press comes from
	 * the intent and makes the first valid tap finish as the return date.
	 */
	private boolean twice,return_press;
	
	private UleLoadingDialog uleDialog;
	private AbsListView.LayoutParams gridParam;
	private LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,2);
	private LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT, 90);
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月");
	/**
	 * One adapter per month grid, indexed by months after nowCal's month; updateCalendar reaches
	 * into these to redraw marks.
	 */
	private CalendarAdapter[] adapter;
	/**
	 * The current month plus the twelve that follow.
	 */
	private static final int calendarNums=13;
	private int calendarWidth,calendarHeight,width;
	private float density;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter=new CalendarAdapter[calendarNums];
		uleDialog=new UleLoadingDialog(this, "数据正在加载中");
		uleDialog.show();
		nextYearCal.add(Calendar.YEAR, 1);
		viewParam.bottomMargin=10;
		textParam.leftMargin=15;
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		density = dm.density;
		// Grid width is the screen width less 20 dp. For example, 1080 px at density 3 gives 1080
		// - 60 = 1020 px.
		calendarWidth=(int)(width-density*20);
		requestTitleBar().setTitle("日期选择");
		FlightApiForHoliday.init(this);
		Bundle extra = this.getIntent().getExtras();
		String depart_String="",return_String = "";
		if(extra != null){
			mCanReturn=extra.getBoolean(CAN_RETURN);
			return_press=extra.getBoolean(PRESS_RETURN);
			// Return and select extras are read only for a round trip. In that mode mIsDepart is
			// the default unless SELECT_DATE equals RETURN_SELECT.
			if(mCanReturn){
				mCanReturn=true;
				mIsDepart=true;
				mIsReturn=false;
				return_String=extra.getString(RETURN_DATE);
				mSelectDate=extra.getString(SELECT_DATE);
				if(mSelectDate.equals(RETURN_SELECT)){
					mIsDepart=false;
					mIsReturn=true;
				}
			}else{
				mCanReturn=false;
			}
			depart_String=extra.getString(DEPART_DATE);
		}
		// Dates are parsed before setContentView and initView, because initView writes the header
		// text from departCalendar and returnCalendar.
		setDepart_Data(depart_String);
		if(mCanReturn)setReturn_Data(return_String);
		setContentView(R.layout.ulife_flight_calender);
		initView();
		addDateView();
		
	}
	private void addDateView() {
		// Grids are appended in month order to calender_main, so the child order matches adapter
		// indexes 0..12.
		for(int i=0;i<3;i++){
			generateSingleCalendar(calToday,i);
			calToday.add(Calendar.MONTH, 1);
		}
		// build the remaining months after the first ones are shown
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				for(int i=3;i<calendarNums;i++){
					generateSingleCalendar(calToday,i);
					calToday.add(Calendar.MONTH, 1);
				}
				uleDialog.dismiss();
			}
		},100);
	}
	/**
	 * Appends a divider, a month title and a 7-column grid for the month in calendar, stores the
	 * grid's adapter at index, and wires day taps.
	 */
	private GridView generateSingleCalendar(Calendar calendar,int index){
		View view=new View(this);
		view.setBackgroundResource(R.drawable.ulife_flight_list_broken_line);
		calender_main.addView(view,viewParam);
		// The title is formatted before calculateCalendarRows moves the calendar to day 1. The
		// month is unchanged, so the title is the same either way.
		String time = format1.format(calendar.getTime());
	    TextView dateText=new TextView(this);
	    dateText.setText(time);
	    dateText.setTextSize(25);
	    dateText.setGravity(Gravity.CENTER);
	    dateText.setTextColor(0xFF3E3A39);
	    calender_main.addView(dateText,textParam); 
		GridView singleGrid= new GridView(this);
		singleGrid.setNumColumns(7);
		singleGrid.setHorizontalSpacing((int)(density*5));
		singleGrid.setVerticalSpacing((int)(density*5));
		// Height holds each row as a square of width calendarWidth/7. A 5-row month at
		// calendarWidth 1020 gives 5 * 1020 / 7 = 728 px.
		gridParam = new AbsListView.LayoutParams(calendarWidth,calculateCalendarRows(calendar)*calendarWidth/7);
		// Cell width subtracts the six 5 dp gaps between seven columns. At 1020 px and density 3
		// this gives (1020 - 90) / 7 = 132 px.
		adapter[index]=new CalendarAdapter(this, calendar,(int)((calendarWidth-density*5*6)/7),mCanReturn,departCalendar,returnCalendar);
		singleGrid.setAdapter(adapter[index]);
		calender_main.addView(singleGrid,gridParam);
		singleGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				TextView num_normal=(TextView) itemView.findViewById(R.id.num_normal);
				// The day's Calendar comes from the tag on the cell's num_normal view, and a cell
				// with no tag ignores the tap.
				Calendar cal=(Calendar) num_normal.getTag();
				if(cal!=null){
					// While a return date is being picked, a day before the departure shows a
					// toast and is rejected.
					if(twice||return_press){
						if(cal.compareTo(departCalendar)<0){
						    Toast.makeText(FlightCalendarActivity.this, "返程请选出发后的日子", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// Days earlier than the moment the screen was created are ignored without any
					// message.
					if(cal.getTimeInMillis()>=nowCal.getTimeInMillis()){
						Intent intent=new Intent();
						if(mCanReturn){
							if(return_press){
								intent.putExtra(DEPART_CALENDAR, departCalendar);
								intent.putExtra(RETURN_CALENDAR, cal);
								setResult(Activity.RESULT_OK, intent);
								finish();
							}else{
								if(twice){
									returnCalendar=cal;
									twice=false;
									intent.putExtra(DEPART_CALENDAR, departCalendar);
									intent.putExtra(RETURN_CALENDAR, returnCalendar);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}else{
									departCalendar=cal;
									departDate_TextView.setTextColor(getResources().getColor(
											R.color.date_title_text_default));
									departTime_TextView.setTextColor(getResources().getColor(
											R.color.date_title_text_default));
									returnDate_TextView.setTextColor(getResources().getColor(
											R.color.green_bg));
									returnTime_TextView.setTextColor(getResources().getColor(
											R.color.green_bg));
									view_left.setBackgroundColor(0xFFE8E8E8);
									view_right.setBackgroundColor(getResources().getColor(
											R.color.green_bg));
									departDate_TextView.setText(""+(cal.get(Calendar.MONTH)+1)+"月"+cal.get(Calendar.DATE)+"日");
									departTime_TextView.setText(""+cal.get(Calendar.YEAR)+"年"
											+"  星期"+formatWeek(cal.get(Calendar.DAY_OF_WEEK)));
									updateCalendar(cal);
									twice=true;
								}
							} 
						}else{
							intent.putExtra(DEPART_CALENDAR, cal);
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				}
			}
		});
		return singleGrid;
	}
	
	/**
	 * Maps dates to grid indexes as month offsets from nowCal: (year difference) * 12 + month
	 * difference. If now is November (10) and a date is in February (1) of the next year, the
	 * index is 12 + 1 - 10 = 3. Each index used must fall within 0..12 and name a grid already
	 * built. Every adapter from the old depart month to the return month, plus the picked month,
	 * gets depart = return = cal with canReturn off. Only the new departure is marked.
	 */
	public void updateCalendar(Calendar cal){
		int dPosition=(departCopy.get(Calendar.YEAR)-nowCal.get(Calendar.YEAR))*12+departCopy.get(Calendar.MONTH)-nowCal.get(Calendar.MONTH);
		int rPosition=(returnCalendar.get(Calendar.YEAR)-nowCal.get(Calendar.YEAR))*12+returnCalendar.get(Calendar.MONTH)-nowCal.get(Calendar.MONTH);
		int pPosition=(cal.get(Calendar.YEAR)-nowCal.get(Calendar.YEAR))*12+cal.get(Calendar.MONTH)-nowCal.get(Calendar.MONTH);
		// If depart is in month 2 and return in month 4, grids 2..4 are reset. A pick in month 3
		// lies inside that range, while a pick in month 6 falls outside it and is reset by the
		// isIn branch.
		if(dPosition!=rPosition){
			if(dPosition<rPosition){
				boolean isIn=false;
				for(int i=dPosition;i<=rPosition;i++){
					if(i==pPosition)isIn=true;
					adapter[i].departCalendar=cal;
					adapter[i].returnCalendar=cal;
					adapter[i].canReturn=false;
					adapter[i].calculateCategory();
					adapter[i].updateDays();
					adapter[i].notifyDataSetChanged();
				}
				if(!isIn){
					adapter[pPosition].departCalendar=cal;
					adapter[pPosition].returnCalendar=cal;
					adapter[pPosition].canReturn=false;
					adapter[pPosition].calculateCategory();
					adapter[pPosition].updateDays();
					adapter[pPosition].notifyDataSetChanged();
				}
			}else{
				boolean isIn=false;
				for(int i=rPosition;i<=dPosition;i++){
					if(i==pPosition)isIn=true;
					adapter[i].departCalendar=cal;
					adapter[i].returnCalendar=cal;
					adapter[i].canReturn=false;
					adapter[i].calculateCategory();
					adapter[i].updateDays();
					adapter[i].notifyDataSetChanged();
				}
				if(!isIn){
					adapter[pPosition].departCalendar=cal;
					adapter[pPosition].returnCalendar=cal;
					adapter[pPosition].canReturn=false;
					adapter[pPosition].calculateCategory();
					adapter[pPosition].updateDays();
					adapter[pPosition].notifyDataSetChanged();
				}
			}
		}else{
			// When the old depart and return share a month, that grid is reset, and the picked
			// month's grid is reset too if it differs.
			if(dPosition==pPosition){
				adapter[dPosition].departCalendar=cal;
				adapter[dPosition].returnCalendar=cal;
				adapter[dPosition].canReturn=false;
				adapter[dPosition].calculateCategory();
				adapter[dPosition].updateDays();
				adapter[dPosition].notifyDataSetChanged();
			}else{
				adapter[dPosition].departCalendar=cal;
				adapter[dPosition].returnCalendar=cal;
				adapter[dPosition].canReturn=false;
				adapter[dPosition].calculateCategory();
				adapter[dPosition].updateDays();
				adapter[dPosition].notifyDataSetChanged();
				adapter[pPosition].departCalendar=cal;
				adapter[pPosition].returnCalendar=cal;
				adapter[pPosition].canReturn=false;
				adapter[pPosition].calculateCategory();
				adapter[pPosition].updateDays();
				adapter[pPosition].notifyDataSetChanged();
			}
		}
	}

	/**
	 * Counts calendar rows as ceil((days in month + weekday of the 1st - 1) / 7), where Sunday is
	 * 1. A 31-day month starting on Saturday (7) needs 37 cells, which is 6 rows. A 28-day month
	 * starting on Sunday needs exactly 4 rows. It sets the passed calendar's day to 1 as a side
	 * effect.
	 */
	private int calculateCalendarRows(Calendar cal){
 		int row;
 		 
 		cal.set(Calendar.DAY_OF_MONTH, 1);
 		int wDay = cal.get(Calendar.DAY_OF_WEEK);
 		int mDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
 		if(wDay == 1)	// 本月1号是周日
 		{
 			row = (mDay%7>0)?(mDay/7)+1:(mDay/7);
 		}
 		else
 		{
 			int allDay = mDay+wDay-1;
 			row = (allDay%7>0)?(allDay/7)+1:(allDay/7);
 		}
 			
 		return row;
	}
	private void setDepart_Data(String departDepart) {
		// When parsing yields null, departCalendar keeps its construction time and departCopy is
		// not reassigned.
		Date date=UtilTools.StringToDate(departDepart, "yyyyMMdd");
		if(date!=null){
			departCalendar.setTimeInMillis(date.getTime());
			mYear_Depart=departCalendar.get(Calendar.YEAR);
			mMonth_Depart=departCalendar.get(Calendar.MONTH);
			mDay_Depart=departCalendar.get(Calendar.DATE);
			departCopy=(Calendar) departCalendar.clone();
		}else{
			mYear_Depart=calToday.get(Calendar.YEAR);
			mMonth_Depart=calToday.get(Calendar.MONTH);
			mDay_Depart=calToday.get(Calendar.DATE);
		}
	}
	private void setReturn_Data(String returnDepart) {
		Date date=UtilTools.StringToDate(returnDepart, "yyyyMMdd");
		if(date!=null){
			returnCalendar.setTimeInMillis(date.getTime());
			mYear_Return=returnCalendar.get(Calendar.YEAR);
			mMonth_Return=returnCalendar.get(Calendar.MONTH);
			mDay_Return=returnCalendar.get(Calendar.DATE);
		}else{
			mYear_Return=calToday.get(Calendar.YEAR);
			mMonth_Return=calToday.get(Calendar.MONTH);
			mDay_Return=calToday.get(Calendar.DATE);
		}
	}
	private void initView(){
		calender_main=(LinearLayout) findViewById(R.id.flight_calender_ll_calender);
		depart_and_return_Layout=(LinearLayout) findViewById(R.id.flight_calender_ll_depart_and_return);
		view_left =findViewById(R.id.view_left);
		view_right=findViewById(R.id.view_right);
		// In a round trip, the side being picked is shown in green: the return side when
		// return_press is set, otherwise the departure.
		if(mCanReturn){
			depart_and_return_Layout.setVisibility(View.VISIBLE);
			initDepartReturnLayout();
			departTitle_TextView.setText("出发日期");
			departDate_TextView.setText(""+(departCalendar.get(Calendar.MONTH)+1)+"月"+departCalendar.get(Calendar.DATE)+"日");
			departTime_TextView.setText(""+departCalendar.get(Calendar.YEAR)+"年  星期"+formatWeek(departCalendar.get(Calendar.DAY_OF_WEEK)));
			returnTitle_TextView.setText("返回日期");
			returnDate_TextView.setText(""+(returnCalendar.get(Calendar.MONTH)+1)+"月"+returnCalendar.get(Calendar.DATE)+"日");
			returnTime_TextView.setText(""+returnCalendar.get(Calendar.YEAR)+"年  星期"+formatWeek(returnCalendar.get(Calendar.DAY_OF_WEEK)));
			if(return_press){
				returnDate_TextView.setTextColor(getResources().getColor(
						R.color.green_bg));
				returnTime_TextView.setTextColor(getResources().getColor(
						R.color.green_bg));
				view_left.setBackgroundColor(0xFFE8E8E8);
				view_right.setBackgroundColor(getResources().getColor(
						R.color.green_bg));
			}else{
				departDate_TextView.setTextColor(getResources().getColor(
						R.color.green_bg));
				departTime_TextView.setTextColor(getResources().getColor(
						R.color.green_bg));
			}
		}else{
			// A one-way trip hides both the date header and the two underline views.
			depart_and_return_Layout.setVisibility(View.GONE);
			view_left.setVisibility(View.GONE);
			view_right.setVisibility(View.GONE);
			mIsDepart=false;
			mIsReturn=false;
		}
	}
	/**
	 * Maps Calendar.DAY_OF_WEEK (Sunday = 1 .. Saturday = 7) to a Chinese weekday character.
	 * Subtracting 1 makes Monday 1, and Sunday's 0 becomes 7. For example, x = 2 gives 1, which is
	 * "一". Any value outside 1..7 keeps the default "日".
	 */
	private String formatWeek(int x){
		String s="日";
		int y=x-1;
		if(y==0)y=7;
		switch (y) {
		case 1: s="一";break;
		case 2: s="二";break;
		case 3: s="三";break;
		case 4: s="四";break;
		case 5: s="五";break;
		case 6: s="六";break;
		case 7: s="日";break;
		}
		return s;
	}
	/**
	 * 初始化出发和返程的布局
	 * */
	private void initDepartReturnLayout(){
		// Sizes the header as 420/480 of the width DayStyle.getDisplayWidth reports, with a top
		// margin of 52/480 of it. At 1080 this gives 945 px wide and 117 px of margin.
		LinearLayout.LayoutParams departParams=new LinearLayout.LayoutParams(DayStyle.getDisplayWidth(this)*iDayContentWidth/480, LinearLayout.LayoutParams.WRAP_CONTENT);
		departParams.gravity=Gravity.CENTER_HORIZONTAL;
		departParams.setMargins(0, DayStyle.getDisplayWidth(this)*52/480, 0, 0);
		depart_and_return_Layout.setLayoutParams(departParams);
		depart_and_return_Layout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Both sides are built from the same layout with the same inner ids, so each lookup is
		// scoped to its own container view.
		LinearLayout DtLayout=(LinearLayout)findViewById(R.id.flight_calender_ll_depart);
		departLayout=(LinearLayout) DtLayout.findViewById(R.id.depart_and_return_ll);
		departTitle_TextView=(TextView)DtLayout.findViewById(R.id.depart_and_return_tv_title);
		departDate_TextView=(TextView)DtLayout.findViewById(R.id.depart_and_return_tv_date);
		departTime_TextView=(TextView)DtLayout.findViewById(R.id.depart_and_return_tv_time);
		
		LinearLayout RLayout=(LinearLayout)findViewById(R.id.flight_calender_ll_return);
		returnLayout=(LinearLayout) RLayout.findViewById(R.id.depart_and_return_ll);
		returnTitle_TextView=(TextView)RLayout.findViewById(R.id.depart_and_return_tv_title);
		returnDate_TextView=(TextView)RLayout.findViewById(R.id.depart_and_return_tv_date);
		returnTime_TextView=(TextView)RLayout.findViewById(R.id.depart_and_return_tv_time);
		
		departLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the departure side clears twice and return_press, so the next valid day
				// tap is taken as a new departure.
				mIsDepart=true;
				mIsReturn=false;
				return_press=false;
				twice=false;
				departDate_TextView.setTextColor(getResources().getColor(
                        R.color.green_bg));
				departTime_TextView.setTextColor(getResources().getColor(
						R.color.green_bg));
				returnDate_TextView.setTextColor(getResources().getColor(
                        R.color.date_title_text_default));
				returnTime_TextView.setTextColor(getResources().getColor(
                        R.color.date_title_text_default));
				view_right.setBackgroundColor(0xFFE8E8E8);
				view_left.setBackgroundColor(getResources().getColor(
						R.color.green_bg));
			}
		});
		
		returnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mIsDepart=false;
				mIsReturn=true;
				// Tapping the return side sets twice, so the next valid day tap must not be before
				// departCalendar and finishes with both dates.
				twice=true;
				departDate_TextView.setTextColor(getResources().getColor(
	                    R.color.date_title_text_default));
				departTime_TextView.setTextColor(getResources().getColor(
						R.color.date_title_text_default));
				returnDate_TextView.setTextColor(getResources().getColor(
	                    R.color.green_bg));
				returnTime_TextView.setTextColor(getResources().getColor(
                        R.color.green_bg));
				view_left.setBackgroundColor(0xFFE8E8E8);
				view_right.setBackgroundColor(getResources().getColor(
						R.color.green_bg));
			}
		});
		
	}
	@Override
	public String getName() {
		return null;
	}

}
