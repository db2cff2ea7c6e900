/*
 * Drives a flight search form where the user picks departure and arrival cities, a one-way or
 * round-trip mode, travel dates and a cabin class, then opens the flight list with those choices.
 * City and date pickers run as separate activities started for a result, and onActivityResult
 * writes their answers back into the shared fields mLeaveCity, mArriveCity, mGoCalendar and
 * mBackCalendar. Cabin class comes from a managed dialog whose callback updates both mPosition and
 * positionValue. Default cities arrive through the CityDefaultValueTool callback, and startSearch
 * reads every field to build the query bundle, saving the cabin choice and changed cities for the
 * next visit.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.common.travel.domain.CityInfo;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.ui.TitleBar;
import com.norvavel.ule.lifepay.ule.util.CityDefaultValueTool;
import com.norvavel.ule.lifepay.ule.util.UtilTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FlightTicketActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, CityDefaultValueTool.CityFinishListener {
	public static final String TAG = "FlightTicketActivity";
	private ImageView mPositionChangeBtn;
	private View mArriveCityBtn;
	private View mLeaveCityBtn;
	private TextView mLeaveCityText;
	private TextView mArriveCityText;
	private View mGoDateBtn;
	private View mBackDateBtn;
	private View mBackDateLayout;
	private View go_date_linear;
	private View choice_position_linear;
	private View mPositionChoiceBtn;
	private TextView mSearchBtnText;
	private TextView mGoDatePickText;
	private TextView mGoDatePickRightText;
	private TextView mBackDatePickText;
	private TextView mBackDatePickRightText;
	private TextView mPositonText;
	private Button mSearchBtn;
	private RadioButton go_single;
	private RadioButton go_back;
	private RotateAnimation rotateAnimation;
	private View view_left;
	private View view_right;
	private int mPosition;
	/**
	 * Preference key under which the cabin index ("0" or "1") is saved by startSearch and read
	 * back by initData.
	 */
	private final String CANGWEI = "cangwei";
	private Calendar mGoCalendar;
	private LinearLayout flight_dynamic_layout_inline;
	private LinearLayout flight_strategy_layout;
	private LinearLayout flight_dynamic_layout;
	private LinearLayout flight_order_layout;
	/**
	 * Captured once when the activity object is built; bindDateData measures the "today / tomorrow
	 * / day after" labels against this moment.
	 */
	private Calendar now = Calendar.getInstance();
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private SimpleDateFormat mYearWeekFormat = new SimpleDateFormat("E", Locale.CHINA);
	private SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
	private CityDefaultValueTool tool;
	private Calendar mBackCalendar;
	private boolean isArrive = false;
	/**
	 * Cabin code sent to the flight list as go_seat_type: 1 for economy, 2 for business/first. It
	 * moves together with mPosition, which holds the dialog index 0 or 1 for the same choice.
	 */
	private int positionValue = 1;
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog and onPrepareDialog.
	 */
	public final static int PICK_POSITION = 1;
	private final static int POSITION_ECONOMY = 1;
	private final static int POSITION_FIRST = 2;
	private CityInfo mLeaveCity;
	private CityInfo mArriveCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which writes into mPositonText, and initData must run
		// before bindData, which reads both calendars.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ulife_flight_ticket_layout);
		TitleBar titlebar = requestTitleBar();
		titlebar.setTitle(R.string.flight_ticket_title);
		initView();
		initData();
		bindData();
		tool = CityDefaultValueTool.getInstance(app, this);
		// The listener is registered before conditionToSetValue is called, so a callback made
		// during that call is not missed.
		tool.setCityFinishListener(this);
		tool.conditionToSetValue();
	}

	private void initData() {
		// Only "", "0" and "1" are handled; any other stored value leaves the label untouched and
		// keeps the field defaults, mPosition 0 and positionValue 1, which is the economy pair.
		String cangDefault = app.getSharedPreferences(CANGWEI);
		if (cangDefault.equals("") || cangDefault.equals("0")) {
			mPositonText.setText("经济舱");
			mPosition = 0;
			positionValue = POSITION_ECONOMY;
		} else if (cangDefault.equals("1")) {
			mPositonText.setText("公务舱/头等舱");
			mPosition = 1;
			positionValue = POSITION_FIRST;
		}
		
		mGoCalendar = Calendar.getInstance();
		mBackCalendar = Calendar.getInstance();
		// The return date defaults to two days after today; Calendar's default lenient mode rolls
		// a day past the month's end into the next month.
		mBackCalendar.set(Calendar.DATE, mBackCalendar.get(Calendar.DATE) + 2);
	}

	private void bindData() {
		bindDateData();

	}

	private void bindDateData() {
		Date goD = mGoCalendar.getTime();
		Date backD = mBackCalendar.getTime();
		// Each date is packed into one comparable int as year*10000 + zero-based month*100 + day.
		// Within one month, the day after today gives goNum - nowNum == 1 and so the label "明天".
		int nowNum =  now.get(Calendar.YEAR)*10000+now.get(Calendar.MONTH)*100+now.get(Calendar.DAY_OF_MONTH);
		int goNum = mGoCalendar.get(Calendar.YEAR)*10000+mGoCalendar.get(Calendar.MONTH)*100+mGoCalendar.get(Calendar.DAY_OF_MONTH);
		int backNum = mBackCalendar.get(Calendar.YEAR)*10000+mBackCalendar.get(Calendar.MONTH)*100+mBackCalendar.get(Calendar.DAY_OF_MONTH);
	
		// Dates that are today, one day or two days ahead get a relative word; any other date
		// shows its weekday name from the "E" pattern.
		if(nowNum == goNum){
			mGoDatePickRightText.setText("今天");
		}else if(goNum-nowNum == 1){
			mGoDatePickRightText.setText("明天");
		}else if(goNum-nowNum == 2){
			mGoDatePickRightText.setText("后天");
		}else{
			mGoDatePickRightText.setText(mYearWeekFormat.format(goD));
		}
		if(nowNum == backNum){
			mBackDatePickRightText.setText("今天");
		}else if(backNum-nowNum == 1){
			mBackDatePickRightText.setText("明天");
		}else if(backNum-nowNum == 2){
			mBackDatePickRightText.setText("后天");
		}else{
			mBackDatePickRightText.setText(mYearWeekFormat.format(backD));
		}
		// The left-hand text always shows the full yyyy-MM-dd date; only the right-hand label
		// switches between a relative word and a weekday.
		mGoDatePickText.setText(mDateFormat.format(goD));
		mBackDatePickText.setText(mDateFormat.format(backD));
	}

	private void initView() {
		go_single = (RadioButton) findViewById(R.id.go_single);
		go_back = (RadioButton) findViewById(R.id.go_back);
		go_single.setOnCheckedChangeListener(this);
		go_back.setOnCheckedChangeListener(this);
		// Posted to the handler rather than run inline, so the one-way text color is applied on a
		// later pass of the main loop, once the view setup has finished.
		mHandler.sendEmptyMessage(1);
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);

		mLeaveCityBtn = findViewById(R.id.leave_city_btn);
		mLeaveCityBtn.setOnClickListener(this);
		// The departure, arrival and cabin rows reuse one row layout, so each text is looked up by
		// the same id inside its own row view.
		mLeaveCityText = ((TextView) mLeaveCityBtn.findViewById(R.id.back_btn_text));

		mPositionChangeBtn = ((ImageView) findViewById(R.id.change_position_btn));
		mPositionChangeBtn.setOnClickListener(this);

		mArriveCityBtn = findViewById(R.id.arrive_city_btn);
		mArriveCityBtn.setOnClickListener(this);
		mArriveCityText = ((TextView) mArriveCityBtn.findViewById(R.id.back_btn_text));

		mGoDateBtn = findViewById(R.id.go_date_btn);
		mGoDateBtn.setOnClickListener(this);
		mBackDateLayout = findViewById(R.id.back_date_layout);
		go_date_linear = findViewById(R.id.go_date_linear);
		choice_position_linear = findViewById(R.id.choice_position_linear);
		go_date_linear.setOnClickListener(this);
		mBackDateLayout.setOnClickListener(this);
		choice_position_linear.setOnClickListener(this);
		mBackDateBtn = findViewById(R.id.back_date_btn);
		mBackDateBtn.setOnClickListener(this);

		mPositionChoiceBtn = findViewById(R.id.position_choice_btn);
		mPositionChoiceBtn.setOnClickListener(this);
		mPositonText = ((TextView) mPositionChoiceBtn.findViewById(R.id.back_btn_text));

		mSearchBtn = ((Button) findViewById(R.id.search_btn));
		mSearchBtn.setOnClickListener(this);
		mGoDatePickText = ((TextView) mGoDateBtn.findViewById(R.id.date_pick_text));
		mGoDatePickRightText = ((TextView) mGoDateBtn.findViewById(R.id.date_pick_right_text));
		mBackDatePickText = ((TextView) mBackDateBtn.findViewById(R.id.date_pick_text));
		mBackDatePickRightText = ((TextView) mBackDateBtn.findViewById(R.id.date_pick_right_text));
		getResources().getDimension(R.dimen.radio_btn_width);
		getResources().getDimension(R.dimen.radio_btn_height);

		flight_strategy_layout = (LinearLayout) findViewById(R.id.flight_strategy_layout);
		flight_dynamic_layout = (LinearLayout) findViewById(R.id.flight_dynamic_layout);
		flight_order_layout = (LinearLayout) findViewById(R.id.flight_order_layout);
		flight_strategy_layout.setOnClickListener(this);
		flight_dynamic_layout.setOnClickListener(this);
		flight_order_layout.setOnClickListener(this);
		// The form opens in one-way mode, matching isArrive's initial false, so the return-date
		// row starts hidden.
		mBackDateLayout.setVisibility(View.GONE);

	}

	@Override
	public void onClick(View v) {
		// Departure and arrival picks pass their own request codes, 0 and 1, which
		// onActivityResult uses to decide which city field the result fills.
		if (v.getId() == R.id.leave_city_btn) {
			goPlaceResult(mLeaveCityText.getText(), mArriveCityText.getText(), 0);
		} else if (v.getId() == R.id.arrive_city_btn) {
			goPlaceResult(mArriveCityText.getText(), mLeaveCityText.getText(), 1);
		} else if (v.getId() == R.id.go_date_btn||v.getId() == R.id.go_date_linear) {
			goDatePick();
		} else if (v.getId() == R.id.back_date_btn||v.getId() == R.id.back_date_layout) {
			backDatePick();
		} else if (v.getId() == R.id.position_choice_btn||v.getId() == R.id.choice_position_linear) {
			pickPosition();
		} else if (v.getId() == R.id.search_btn) {
			startSearch();
		} else if (v.getId() == R.id.change_position_btn) {
			// rotate the swap icon and exchange departure and arrival cities
			rotateAnimation = new RotateAnimation(0, 90, v.getWidth() / 2, v.getHeight() / 2);
			rotateAnimation.setDuration(300);
			v.startAnimation(rotateAnimation);
			changeLeftToRight(mLeaveCityBtn, mArriveCityBtn);
		} else if (v.getId() == R.id.flight_strategy_layout) {
			goActy(FlightStrategyActivity.class);

		} else if (v.getId() == R.id.flight_dynamic_layout) {
			goActy(FlightDynamicActivity.class);
		} else if (v.getId() == R.id.flight_order_layout) {
			goActy(OrderActivity.class);

		}
	}

	/**
	 * The current city goes as default_city and the other side's city as another_city, so the
	 * picker sees both ends of the route. The request code equals pickWhere, so the result is
	 * routed back to the right city.
	 */
	private void goPlaceResult(CharSequence leave, CharSequence arrive, int pickWhere) {
		Intent toPlaceResult = new Intent(this, CityPickActivity.class);
		toPlaceResult.putExtra("pick_where", pickWhere);
		toPlaceResult.putExtra("default_city", leave);
		toPlaceResult.putExtra("another_city", arrive);
		toPlaceResult.putExtra("city_type", 1);
		startActivityForResult(toPlaceResult, pickWhere);
	}

	/**
	 * Both date pickers use request code 48; press_return false marks this as the departure pick.
	 * The return date is sent only in round-trip mode.
	 */
	private void goDatePick() {
		Bundle bd = new Bundle();
		bd.putBoolean("can_return", isArrive);
		bd.putString("select_date", "depart_select");
		bd.putString("depart_date", yyyyMMdd.format(mGoCalendar.getTime()));
		bd.putBoolean("press_return", false);
		if (isArrive) {
			bd.putString("return_date", yyyyMMdd.format(mBackCalendar.getTime()));
		}
		goActyForResult(FlightCalendarActivity.class, 48, bd);
	}

	/**
	 * Same as goDatePick except press_return is true, marking the return date as the one being
	 * chosen.
	 */
	private void backDatePick() {
		Bundle bd1 = new Bundle();
		bd1.putString("select_date", "return_select");
		bd1.putBoolean("can_return", isArrive);
		bd1.putString("depart_date", yyyyMMdd.format(mGoCalendar.getTime()));
		bd1.putBoolean("press_return", true);
		if (isArrive) {
			bd1.putString("return_date", yyyyMMdd.format(mBackCalendar.getTime()));
		}
		goActyForResult(FlightCalendarActivity.class, 48, bd1);
	}


	private void changeLeftToRight(final View from, final View to) {
		// Both views move only horizontally, by the arrival view's left offset in opposite
		// directions.
		TranslateAnimation anLeft = new TranslateAnimation(0, to.getLeft(), 0, 0);
		// These translations have no fill-after, so each row springs back to its laid-out place
		// when the animation ends; swapping the city data at that point makes the two rows look
		// exchanged.
		TranslateAnimation anRight = new TranslateAnimation(0, 0 - to.getLeft(), 0, 0);
		anLeft.setDuration(200);
		anRight.setDuration(200);
		from.startAnimation(anLeft);
		to.startAnimation(anRight);
		anLeft.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The swap runs 10 ms after the departure row's animation ends. It expects both
				// city fields to have been set already, by cityFinish or a picker result.
				mLeaveCityText.postDelayed(new Runnable() {
					@Override
					public void run() {
						CityInfo tempcity = mLeaveCity;
						mLeaveCity = mArriveCity;
						mArriveCity = tempcity;
						mLeaveCityText.setText(mLeaveCity.cityName);
						mArriveCityText.setText(mArriveCity.cityName);
					}
				}, 10);

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request codes 0 and 1 come from goPlaceResult; both pickers return the chosen
			// CityInfo under the "pick_where" extra. A null city leaves the current choice in
			// place.
			if (requestCode == 0) {
				CityInfo city = ((CityInfo) data.getSerializableExtra("pick_where"));
				if (city != null) {
					mLeaveCity = city;
					mLeaveCityText.setText(city.cityName);
				}
			} else if (requestCode == 1) {
				CityInfo city = ((CityInfo) data.getSerializableExtra("pick_where"));
				if (city != null) {
					mArriveCity = city;
					mArriveCityText.setText(city.cityName);
				}
			} else if (requestCode == 48) {
				Calendar go = ((Calendar) data.getSerializableExtra("depart_calendar"));
				Calendar back = ((Calendar) data.getSerializableExtra("return_calendar"));
				boolean isUpdateView = false;
				if (go != null) {
					mGoCalendar = go;
					isUpdateView = true;
				} 
				if(back != null){
					mBackCalendar = back;
					isUpdateView = true;
				}else{
					// With no return date in the result, the return date is set to the day after
					// the returned departure; for example, a departure on day 9 gives a return on
					// day 10.
					Calendar c = Calendar.getInstance();
					c.set(go.get(Calendar.YEAR), go.get(Calendar.MONTH),  go.get(Calendar.DAY_OF_MONTH)+1);
					mBackCalendar = c;
				}
				// The labels are redrawn only when the result carried at least one date.
				if (isUpdateView) {
					bindDateData();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Message 1, sent from initView, only colors the texts when one-way is checked. Message 2,
	 * sent after every check change, always colors the checked option orange and the other grey.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:
				if (go_single.isChecked()) {
					go_single.setTextColor(0xfff7642e);
					go_back.setTextColor(0xff88817f);
				}
				System.out.println("go_single.isChecked:" + go_single.isChecked());
				break;
			case 2:
				if (go_single.isChecked()) {
					go_single.setTextColor(0xfff7642e);
					go_back.setTextColor(0xff88817f);
				} else {
					go_single.setTextColor(0xff88817f);
					go_back.setTextColor(0xfff7642e);

				}
				System.out.println("go_single.isChecked:" + go_single.isChecked());
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The underline under the checked mode is 2 dp tall and orange; the other is 1 dp tall and
		// light grey.
		int h_normal = UtilTools.dip2Px(this, 1);
		int h_press = UtilTools.dip2Px(this, 2);
		LinearLayout.LayoutParams params_view_left = (android.widget.LinearLayout.LayoutParams) view_left.getLayoutParams();
		LinearLayout.LayoutParams params_view_right = (android.widget.LinearLayout.LayoutParams) view_right.getLayoutParams();
		// Only go_back's events restyle the underlines and switch the mode, covering both its
		// checked and unchecked states; events from go_single just post message 2 below.
		if (buttonView == go_back) {

			if (isChecked) {
				view_right.setBackgroundColor(0xfff7642e);
				params_view_right.height = h_press;
				view_right.setLayoutParams(params_view_right);

				view_left.setBackgroundColor(0xffe6e6e6);
				params_view_left.height = h_normal;
				view_left.setLayoutParams(params_view_left);
				switchArrive();
				Log.i(TAG, "往返");
			} else {
				view_right.setBackgroundColor(0xffe6e6e6);
				params_view_right.height = h_normal;
				view_right.setLayoutParams(params_view_right);

				view_left.setBackgroundColor(0xfff7642e);
				params_view_left.height = h_press;
				view_left.setLayoutParams(params_view_left);
				switchSingle();
				Log.i(TAG, "单程");
			}

		}
		// Text colors are updated through the handler for both buttons' events, after the
		// underline change above.
		mHandler.sendEmptyMessage(2);

	}

	private void switchSingle() {
		// Going back to one-way hides the return row, so startSearch then leaves out go_arr_date
		// and sends flight type 1.
		isArrive = false;
		mBackDateLayout.setVisibility(View.GONE);
		mGoDatePickRightText.setVisibility(View.VISIBLE); 

	}

	private void switchArrive() {
		isArrive = true;
		mBackDateLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * showDialog keeps the dialog built by onCreateDialog and reuses it for later calls, running
	 * onPrepareDialog before each one is shown.
	 */
	private void pickPosition() {
		showDialog(PICK_POSITION);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == PICK_POSITION) {
			MyDialog md = (MyDialog) dialog;
			// The cached dialog is reused, so the current mPosition is reapplied to its selection
			// every time it is shown.
			md.setUIInit(mPosition);
			Log.e(TAG, "onPrepareDialog.....");
		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		if (id == PICK_POSITION) {
			dialog = new MyDialog(FlightTicketActivity.this, R.style.dialog_style);
			final MyDialog alertDialog = (MyDialog) dialog;
			// The starting index must be set before the dialog's onCreate runs on first show,
			// since that onCreate calls setUIInit with it.
			alertDialog.setDefault(mPosition);
			alertDialog.setOnPositionChange(new MyDialog.PositionChange() {
				@Override
				public void postionChanged(int position) {
					// The dialog reports 0 for economy and 1 for business/first; the label and
					// positionValue are kept in step with that index.
					mPosition = position;
					if (mPosition == 0) {
						mPositonText.setText("经济舱");
						positionValue = POSITION_ECONOMY;
					} else {
						mPositonText.setText("公务舱/头等舱");
						positionValue = POSITION_FIRST;
					}
				}

			});
		} else {
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	/**
	 * Cabin picker dialog. It reports the tapped option, 0 for the tourist row and 1 for the
	 * business row, through the PositionChange callback.
	 */
	static class MyDialog extends Dialog implements View.OnClickListener {

		private TextView busText;
		private TextView TourText;
		private View business;
		private View tourist;
		private int defaultValue;
		private View icon1;
		private View icon2;
		private PositionChange pc;

		public MyDialog(Context context, int theme) {
			super(context, theme);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ulife_flight_position_pick_layout);
			setCanceledOnTouchOutside(true);

			business = findViewById(R.id.business_btn);
			business.setOnClickListener(this);
			tourist = findViewById(R.id.tourist_btn);
			tourist.setOnClickListener(this);
			icon1 = findViewById(R.id.icon1);
			icon2 = findViewById(R.id.icon2);
			setUIInit(defaultValue);

		}

		public void setDefault(int defaultValue) {
			this.defaultValue = defaultValue;
		}

		/**
		 * An index of 0 marks the tourist side and icon1 selected; any other value marks the
		 * business side and icon2.
		 */
		public void setUIInit(int value) {
			if (value == 0) {
				findViewById(R.id.tourist_text).setSelected(true);
				findViewById(R.id.business_btn).setSelected(false);

				icon1.setSelected(true);
				icon2.setSelected(false);
			} else {
				findViewById(R.id.tourist_text).setSelected(false);
				findViewById(R.id.business_btn).setSelected(true);
				icon1.setSelected(false);
				icon2.setSelected(true);
			}
		}

		@Override
		public void onClick(View v) {
			// The dialog closes only when a callback is set; without one, taps leave it open and
			// change nothing.
			if (R.id.business_btn == v.getId()) {
				if (pc != null) {
					pc.postionChanged(1);
					dismiss();
				}

			} else if (R.id.tourist_btn == v.getId()) {
				if (pc != null) {
					pc.postionChanged(0);
					dismiss();
				}
			}
		}

		interface PositionChange {
			void postionChanged(int position);
		}

		public void setOnPositionChange(PositionChange pc) {
			this.pc = pc;
		}
	}

	@Override
	public void cityFinish(CityInfo leave, CityInfo arrive) {
		mLeaveCity = leave;
		mArriveCity = arrive;
		mLeaveCityText.setText(mLeaveCity.cityName);
		mArriveCityText.setText(mArriveCity.cityName);
	}

	private void startSearch() {
		String departPin = mLeaveCity.cityPinyin;
		String arrivePin = mArriveCity.cityPinyin;
		String departCN = mLeaveCity.cityName;
		String arriveCN = mArriveCity.cityName;
		
		// Two cities with the same non-null pinyin are rejected with a toast before anything is
		// saved; a null departure pinyin skips this check.
		if(null!=mLeaveCity.cityPinyin&&mLeaveCity.cityPinyin.equals(mArriveCity.cityPinyin)){
			Toast.makeText(this, "出发和到达不能为同一城市", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The tool's stored route is rewritten only when either city name differs from the one it
		// holds, so an unchanged route triggers no preference write.
		if (!departCN.equals(tool.mLeaveCity.cityName) || !arriveCN.equals(tool.mArriveCity.cityName)) {
			tool.setPreferenceAndUpdateValue(mLeaveCity, mArriveCity, "query_string");
		}
		UleLog.error(TAG, "出发城市：" + departCN + " 到达城市：" + arriveCN);
		// Saving mPosition under the "cangwei" key lets initData restore this cabin choice the
		// next time the form opens.
		app.setSharedPreferences("cangwei", mPosition + "");
		Bundle data = new Bundle();
		data.putString("go_dep_city", departPin);
		data.putString("go_arr_city", arrivePin);
		data.putString("go_dep_city_cn", departCN);
		data.putString("go_arr_city_cn", arriveCN);
		data.putString("go_dep_date", yyyyMMdd.format(mGoCalendar.getTime()));
		// Flight type is 2 for round trip and 1 for one-way, and the return date is added only for
		// round trips. Dates use the compact yyyyMMdd form.
		data.putInt("go_flight_type", isArrive ?2 :1);
		if (isArrive) {
			data.putString("go_arr_date", yyyyMMdd.format(mBackCalendar.getTime()));
		}
		data.putInt("go_seat_type", positionValue);
		goActy(FlightListActivity.class, data);
	}
	
	@Override
	public String getName() {
		return "FLIGHT";
	}
	
}
