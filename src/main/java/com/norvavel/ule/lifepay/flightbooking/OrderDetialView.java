/*
 * Turns a flight order model into display-ready strings and arrays for an order detail screen. One
 * constructor reads a create-order model and takes city names from Intent extras. The other reads
 * an order-detail model whose outbound and return fields are kept as separate numbered fields.
 * Each constructor builds one or two TabView segments depending on flightNum, joins mileage and
 * aircraft model with "/", builds one CustomerView per passenger row, and copies delivery contact
 * data when tripFlag is "1". The detail constructor also pairs each outbound passenger record with
 * its return record by personNo.
 */
package com.norvavel.ule.lifepay.flightbooking;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.norvavel.ule.common.travel.domain.CstmInfo;
import com.norvavel.ule.common.travel.domain.OrderCstmInfo;
import com.norvavel.ule.common.travel.domain.OrderFlightInfo;
import com.norvavel.ule.common.travel.domain.TravelCreateOrderViewModle;
import com.norvavel.ule.common.travel.domain.TravelOrderDetailViewModle;
import com.norvavel.ule.lifepay.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class OrderDetialView {
	String orderNo;
	String orderStatus;
	String amount;
	boolean hasArrive;
	TabView[] tabView;
	String mileage;
	String airplaneType;
	CustomerView[] peopleView;
	String connectName;
	String connectPhone;
	boolean hasTrip;
	String tripReceiveName;
	String tripReceivePhone;
	String tripReceiveAddress;
	String airlineRule;
	String airlineRule2;

	/**
	 * One passenger row. Only the order-detail constructor fills the status, trip-number and
	 * personNo fields; otherwise they keep their defaults of 0 or null.
	 */
	class CustomerView {
		String cstName;
		String insurance;
		String idType;
		String idNo;
		int goBackStatus;
		int backBackStatus;
		String goTripNo;
		String backTripNo;
		String personNo;

		CustomerView(OrderCstmInfo customer) {
			cstName = customer.cstmName;
			// Appends the share unit to the insurance count, so an insureNum of 2 becomes "2份".
			insurance = new StringBuilder(String.valueOf(customer.insureNum))
					.append("份").toString();
			// A full-width colon is appended so the label can be shown directly before idNo.
			idType = customer.certDesc + "：";
			idNo = customer.certNo;
		}

		CustomerView(CstmInfo customer) {
			cstName = customer.cstmName;
			insurance = new StringBuilder(String.valueOf(customer.insureNum))
					.append("份").toString();
			idType = customer.certDesc + "：";
			idNo = customer.certNo;
		}

		/**
		 * A status that is null or not an integer throws NumberFormatException, which is
		 * swallowed. goBackStatus then keeps its previous value, which is 0 on a new row.
		 */
		public void setGoBackStatus(String status) {
			try {
				goBackStatus = Integer.valueOf(status);
			} catch (NumberFormatException e) {
			}
		}

		public void setBackBackStatus(String status) {
			try {
				backBackStatus = Integer.valueOf(status);
			} catch (NumberFormatException e) {
			}
		}
	}

	class TabView {
		/**
		 * Each TabView builds its own formatter pair. The date is parsed with the compact yyyyMMdd
		 * pattern and reformatted as a Chinese date with the weekday name.
		 */
		private SimpleDateFormat mFormatDate = new SimpleDateFormat(
				"yyyy年MM月dd日 E", Locale.CHINA);
		private SimpleDateFormat mParseDate = new SimpleDateFormat("yyyyMMdd",
				Locale.CHINA);
		String departDate;
		String airlineAndAirNo;
		String departCity;
		String arriveCity;
		String departAirport;
		String arriveAirport;
		String departTime;
		String arriveTime;

		TabView(OrderFlightInfo tabViews, Intent intent, int isArrive) {
			try {
				// If parsing fails, the trace is printed and departDate stays null.
				departDate = mFormatDate.format(mParseDate
						.parse(tabViews.departDate));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			airlineAndAirNo = new StringBuilder(String.valueOf(tabViews.airlineName))
					.append(" ").append(tabViews.flightNo).toString();

			// An isArrive of 0 reads the outbound (go_) city extras. Any other value reads the
			// return (back_) extras.
			if (isArrive == 0) {
				departCity = intent.getStringExtra("go_dep_city_cn");
				arriveCity = intent.getStringExtra("go_arr_city_cn");
			} else {
				departCity = intent.getStringExtra("back_dep_city_cn");
				arriveCity = intent.getStringExtra("back_arr_city_cn");
			}

			departAirport = tabViews.depPortName;
			arriveAirport = tabViews.arrPortName;
			departTime = tabViews.depTime;
			arriveTime = tabViews.arrTime;
		}

		TabView(String departDate, String airlineName, String flightNo,
				String departCity, String departAirportName, String departTime,
				String arrCity, String arriveAirportName, String arrTime) {
			try {
				this.departDate = mFormatDate.format(mParseDate
						.parse(departDate));

			} catch (ParseException e) {
				e.printStackTrace();
			}
			airlineAndAirNo = new StringBuilder(String.valueOf(airlineName)).append(" ")
					.append(flightNo).toString();

			this.departCity = departCity;
			this.arriveCity = arrCity;

			departAirport = departAirportName;
			arriveAirport = arriveAirportName;
			this.departTime = departTime;
			this.arriveTime = arrTime;
		}

	}

	/**
	 * 机票查询：通过乘机人
	 * 
	 * @param res
	 * @param item
	 * @param intent
	 */
	public OrderDetialView(Resources res, TravelCreateOrderViewModle item,
			Intent intent) {
		this.orderNo = item.escOrderid;
		this.orderStatus = item.orderStatus;
		// The amount is parsed as a double and truncated toward zero before formatting, so
		// "1280.50" is shown as 1280 in the R.string.rmb template.
		double d = Double.valueOf(item.amount);
		this.amount = res.getString(R.string.rmb, String.valueOf((int) d));
		// When flightNum is "2", the order is treated as two segments, and flightInfo must then
		// hold at least two entries. Any other value gives one segment.
		hasArrive = item.flightNum.equals("2");
		if (hasArrive) {
			tabView = new TabView[2];
			tabView[0] = new TabView(item.flightInfo.get(0), intent, 0);
			tabView[1] = new TabView(item.flightInfo.get(1), intent, 1);
			// Outbound and return values are joined with a slash, so mileages 1200 and 1150 become
			// "1200/1150".
			mileage = new StringBuilder(
					String.valueOf(item.flightInfo.get(0).mileage)).append("/")
					.append(item.flightInfo.get(1).mileage).toString();
			airplaneType = new StringBuilder(
					String.valueOf(item.flightInfo.get(0).flightModel))
					.append("/").append(item.flightInfo.get(1).flightModel)
					.toString();
		} else {
			tabView = new TabView[1];
			tabView[0] = new TabView(item.flightInfo.get(0), intent, 0);
			mileage = item.flightInfo.get(0).mileage;
			airplaneType = item.flightInfo.get(0).flightModel;
		}

		// One row per cstmInfo entry, in list order. In this constructor no status or trip number
		// is set.
		int people_count = item.cstmInfo.size();
		peopleView = new CustomerView[people_count];
		for (int i = 0; i < people_count; i++) {
			peopleView[i] = new CustomerView(item.cstmInfo.get(i));
		}
		connectName = item.mailName;
		connectPhone = item.mailPhone;
		// Only a tripFlag of exactly "1" fills the receiver fields, which reuse the mail contact.
		// Otherwise they stay null.
		hasTrip = item.tripFlag.equals("1");
		if (hasTrip) {
			tripReceiveName = connectName;
			tripReceivePhone = connectPhone;
			tripReceiveAddress = item.mailAddr;
		}
		airlineRule = item.etMemo;
		airlineRule2 = item.etMemo2;

	}

	/**
	 * 机票查询：通过订单编号或邮箱
	 * 
	 * @param res
	 * @param item
	 */
	public OrderDetialView(Resources res, TravelOrderDetailViewModle item) {
		this.orderNo = item.escOrderid;
		this.orderStatus = item.orderStatus;
		double d = Double.valueOf(item.amount);
		this.amount = res.getString(R.string.rmb, String.valueOf((int) d));
		hasArrive = item.flightNum.equals("2");
		if (hasArrive) {
			tabView = new TabView[2];
			// Unsuffixed item fields describe the outbound segment, and fields ending in 2
			// describe the return segment.
			tabView[0] = new TabView(item.departDate, item.airlineName,
					item.flightNo, item.departCity, item.depPortName,
					item.depTime, item.arriveCity, item.arrPortName,
					item.arrTime);
			tabView[1] = new TabView(item.departDate2, item.airlineName2,
					item.flightNo2, item.departCity2, item.depPortName2,
					item.depTime2, item.arriveCity2, item.arrPortName2,
					item.arrTime2);
			mileage = new StringBuilder(String.valueOf(item.mileage))
					.append("/").append(item.mileage2).toString();
			airplaneType = new StringBuilder(String.valueOf(item.flightModel))
					.append("/").append(item.flightModel2).toString();
		} else {
			tabView = new TabView[1];
			tabView[0] = new TabView(item.departDate, item.airlineName,
					item.flightNo, item.departCity, item.depPortName,
					item.depTime, item.arriveCity, item.arrPortName,
					item.arrTime);
			mileage = item.mileage;
			airplaneType = item.flightModel;
		}

		int people_count = item.cstmInfo.size();
		ArrayList<CstmInfo> goCustomers = new ArrayList<CstmInfo>();
		ArrayList<CstmInfo> backCustomers = new ArrayList<CstmInfo>();
		for (int i = 0; i < people_count; i++) {

			// A tripNo of "1" marks an outbound record and "2" a return record. Any other value,
			// including null, is treated as outbound, so the record still gets a row.
			if ("1".equals(item.cstmInfo.get(i).tripNo)) {
				goCustomers.add(item.cstmInfo.get(i));
			} else if ("2".equals(item.cstmInfo.get(i).tripNo)) {
				backCustomers.add(item.cstmInfo.get(i));

			} else {
				goCustomers.add(item.cstmInfo.get(i));
			}

		}
		// Rows are created only for outbound records. Return records only add data to a matching
		// row.
		peopleView = new CustomerView[goCustomers.size()];

		for (int i = 0; i < goCustomers.size(); i++) {
			peopleView[i] = new CustomerView(goCustomers.get(i));
			peopleView[i].setGoBackStatus(goCustomers.get(i).backStatus);
			peopleView[i].personNo = goCustomers.get(i).personNo;
			peopleView[i].goTripNo = goCustomers.get(i).tripNo;
			// Matching needs a non-empty personNo. If several return records match, the last one
			// wins. A return record with no matching outbound personNo is dropped. Example:
			// outbound {personNo "A", tripNo "1", backStatus "3"} and return {personNo "A", tripNo
			// "2", backStatus "5"} give goBackStatus 3, backBackStatus 5, goTripNo "1" and
			// backTripNo "2".
			for (int j = 0; j < backCustomers.size(); j++) {
				if (!TextUtils.isEmpty(goCustomers.get(i).personNo)
						&& (goCustomers.get(i).personNo.equals(backCustomers.get(j).personNo))) {
					peopleView[i].setBackBackStatus(backCustomers.get(j).backStatus);
					peopleView[i].backTripNo = backCustomers.get(j).tripNo;
				}
			}
		}

		connectName = item.mailName;
		connectPhone = item.mailPhone;
		hasTrip = item.tripFlag.equals("1");
		if (hasTrip) {
			tripReceiveName = connectName;
			tripReceivePhone = connectPhone;
			tripReceiveAddress = item.mailAddr;
		}
		airlineRule = item.etMemo;
		airlineRule2 = item.etMemo2;
	}

}
