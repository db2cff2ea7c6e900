/*
 * Shows a month-by-month booking calendar and returns the chosen date to the caller. The caller
 * passes either a "ybh_date_list" or a "scenery_date_list" of bookable dates, and the YBH list
 * decides both the mode and how many months to draw. After a short delay, one block per month is
 * appended to a vertical layout: a divider, a title and a 7-column grid backed by its own adapter.
 * A tap on a valid date puts its Calendar into the result intent and finishes the activity.
 */
package com.norvavel.ule.lifepay.scenery;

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

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.BaseActivity;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.ui.UleLoadingDialog;
import com.norvavel.ule.lifepay.scenery.adapter.SceneryCalendarAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SceneryCalendarActivity extends BaseActivity {
	/**
	 * Number of month blocks to draw; initData sets it before addDateView reads it.
	 */
	private static int calendarNums = 9;
	/**
	 * Cursor for the month being drawn. It is advanced one month per block and set to day 1 by
	 * calculateCalendarRows.
	 */
	private Calendar calToday = Calendar.getInstance();
	private Calendar departCalendar = Calendar.getInstance();
	/**
	 * Tap time captured at creation; dates earlier than this are refused.
	 */
	private Calendar nowCal = Calendar.getInstance();
	private LinearLayout scenery_calender;
	private int width;
	private float density;
	private int calendarWidth;
	private int calendarHeight;
	private AbsListView.LayoutParams gridParam;
	private SimpleDateFormat format1 = new SimpleDateFormat("yyyy年MM月");
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd",
			Locale.CHINA);
	private SceneryCalendarAdapter[] adapter = new SceneryCalendarAdapter[10];
	private LinearLayout.LayoutParams viewParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT, 2);
	private LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	private UleLoadingDialog uleDialog;// 自定义dialog
	private ArrayList<String> dateList = new ArrayList<String>();// 景点日历返回的可订日期列表
	private boolean isYBHType = false;
	/**
	 * Only the YBH path reads this from the extras; otherwise it stays "0" and today can be
	 * booked.
	 */
	private String ybhIsBookToday = "0";// 为"1"时当天不可预订
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_activity_scenery_calendar);
		uleDialog = new UleLoadingDialog(this,"数据正在加载中");
		uleDialog.show();
		viewParam.bottomMargin = 10;
		textParam.leftMargin = 15;
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		this.width = displayMetrics.widthPixels;
		this.density = displayMetrics.density;
		// Grid width is the screen width less 20dp of margin.
		this.calendarWidth = (int) (this.width - 20.0F * this.density);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle("日期选择");
		initData();
		findViews();
		addDateView();
	}
	private void initData(){
		Bundle bundle=getIntent().getExtras();
		dateList=bundle.getStringArrayList("ybh_date_list");
		// A non-empty YBH list selects YBH mode; otherwise the scenery list is used and three
		// months are shown.
		if (dateList!=null&&dateList.size() > 0) {
			isYBHType=true;
			// Roughly one month per 30 dates, plus one; e.g. 65 dates gives 65/30+1 = 3 calendars.
			calendarNums=dateList.size()/30+1;//计算需要多少个日历
			// Grows the adapter array so that index calendarNums-1 exists in initSingleCalendar.
			adapter = new SceneryCalendarAdapter[Math.max(calendarNums, adapter.length)];
			ybhIsBookToday=bundle.getString("ybh_is_book_datay");
			System.out.println("dateList.size()=="+dateList.size());
		} else {
			isYBHType=false;
			dateList = bundle.getStringArrayList("scenery_date_list");//获取日期列表
			calendarNums=3;
		}
		
	}
	private void findViews() {
		scenery_calender = (LinearLayout) findViewById(R.id.scenery_calender);
	}

	private void addDateView() {
		// The months are built in a delayed runnable on the main thread, so the loading dialog
		// shown in onCreate appears first and is dismissed when the last month is added.
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	        public void run() { 
	        	for (int i = 0; i < calendarNums; i++) {
	    			initSingleCalendar(calToday, i);
	    			calToday.add(Calendar.MONTH, 1);
	    		}
	    		uleDialog.dismiss();
	        } 
	     }, 100L); 
	}
	
	
	/**
	 * Appends one month block for cal to scenery_calender; flag is the adapter slot. The returned
	 * grid is not used by addDateView.
	 */
	private GridView initSingleCalendar(Calendar cal, int flag) {
		
		
		// 添加间隔线
		View line = new View(this);
		line.setBackgroundResource(R.drawable.ulife_flight_list_broken_line);//默认样式
		scenery_calender.addView(line, viewParam);
		// 添加日期标题
		String title = format1.format(cal.getTime());
		TextView txtTitle = new TextView(this);
		txtTitle.setText(title);
		txtTitle.setTextSize(25);
		txtTitle.setGravity(Gravity.CENTER);
		txtTitle.setTextColor(0xff3e3a39);
		scenery_calender.addView(txtTitle, textParam);

		// --表格-----------------------------------
		GridView gridView = new GridView(this);
		// 设置表格属性
		gridView.setNumColumns(7);
		gridView.setHorizontalSpacing((int) (this.density * 5.0F));
		gridView.setVerticalSpacing((int) (this.density * 5.0F));

		// 添加表格到布局
		this.gridParam = new AbsListView.LayoutParams(this.calendarWidth,
				calculateCalendarRows(cal) * this.calendarWidth / 7);
		
		adapter[flag] = new SceneryCalendarAdapter(this, cal,
				(int) ((this.calendarWidth - this.density * 5.0F * 6.0F) / 7.0F),
				departCalendar,dateList,isYBHType);
		
		gridView.setAdapter(adapter[flag]);
		scenery_calender.addView(gridView, this.gridParam);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						TextView num_normal = (TextView) view.findViewById(R.id.calendar_txt_normal);
                        // The adapter tags each cell's text with its Calendar; a null tag marks a
                        // cell with no bookable date.
                        Calendar cal = (Calendar) num_normal.getTag();
                        if(cal==null){
                        	showToast("该日期暂不可预订");
                          }else{
                        	  if(cal.getTimeInMillis() < nowCal.getTimeInMillis()){
                        		   showToast("该日期暂不可预订");
								}else{
									// In YBH mode a value of "1" blocks today, compared by year,
									// month and day so the time of day is ignored.
									if(ybhIsBookToday.equals("1")
											&&(cal.get(Calendar.YEAR)==nowCal.get(Calendar.YEAR))
											&&(cal.get(Calendar.MONTH)==nowCal.get(Calendar.MONTH))
											&&(cal.get(Calendar.DAY_OF_MONTH)==nowCal.get(Calendar.DAY_OF_MONTH))){
											showToast("该日期暂不可预订");
								     }else{
                        			   Intent intent=new Intent();
		                		       intent.putExtra("scenery_cal", cal);
		                		       setResult(RESULT_OK, intent);
		                		       finish();
		                		       System.out.println("yyyyMMdd=="+yyyyMMdd.format(cal.getTime()));
									}
                        	  }
                                      
                          }
					}
				});
		return gridView;
	}

	/**
	 * Counts the week rows a month needs, with Sunday (DAY_OF_WEEK 1) as the first column. For
	 * example, a 31-day month starting on Wednesday (4) gives 31+3 = 34 cells, so 5 rows. The
	 * Sunday branch is the same formula with no leading blanks.
	 */
	private int calculateCalendarRows(Calendar cal) {
		cal.set(Calendar.DAY_OF_MONTH, 1);
		int wDay = cal.get(Calendar.DAY_OF_WEEK);
		int maxDay = cal.getActualMaximum(Calendar.DATE);
		int height = 0;
		if (wDay == 1) {
			if (maxDay % 7 > 0) {
				height = maxDay / 7 + 1;
			} else {
				height = maxDay / 7;
			}
		} else {
			int countDay = maxDay + wDay - 1;
			if (countDay % 7 > 0) {
				height = countDay / 7 + 1;
			} else {
				height = countDay / 7;
			}
		}

		return height;
	}
	
	@Override
	public String getName() {
		return null;
	}
}
