/*
 * Builds one inflated row per ClientInfoWripper into a caller-supplied LinearLayout and wires each
 * row's controls straight to that wrapper. setData throws away every existing row and rebuilds
 * them all, so the positions captured by row listeners match the list only until the next setData.
 * Check-box and insurance-count changes update the wrapper first and then notify the optional
 * listener. Delete and row taps only notify, leaving any change to the list, and the following
 * setData, to the listener.
 */
package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.flightbooking.FlightOrderActivity.ClientInfoWripper;

import java.util.List;

/**
 * Fills the order screen's passenger block (a LinearLayout, not a list) with one row per chosen
 * passenger: name and ID, a check box, the number of insurance units with minus and plus, and a
 * delete button. Every change is written into the wrapper and reported to the listener, which
 * recomputes the total.
 */
public class OrderClientInfoAdapter {

	/**
	 * Callbacks for one row, which is identified by its index in the list last passed to setData.
	 */
	public interface OnClientInfoListener {
		void onCheckChanged(int position, boolean checked);

		void onItemClicked(int position);

		void onDeletContact(int position);

		void onInsureCountChanged(int position, int count);
	}

	/**
	 * Upper bound for insurance units per passenger; the minus button likewise stops at zero.
	 */
	private static final int MAX_INSURANCE = 5;

	private Context mContext;
	private LinearLayout mLayout;
	/**
	 * Per-unit insurance price shown on every row; null leaves the price label empty.
	 */
	private String insureAmt;
	private List<ClientInfoWripper> mData;
	private OnClientInfoListener mListener;

	public OrderClientInfoAdapter(Context context, LinearLayout layout, String insureAmt) {
		mContext = context;
		mLayout = layout;
		this.insureAmt = insureAmt;
	}

	public void setOnClientInfoListener(OnClientInfoListener l) {
		mListener = l;
	}

	public void setData(List<ClientInfoWripper> data) {
		// The list is kept by reference and the row listeners edit its wrappers in place, so the
		// caller's list reflects every check and count change.
		mData = data;
		// Clearing first means a null or empty list leaves the block empty rather than showing old
		// rows.
		mLayout.removeAllViews();
		if (data == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < data.size(); i++) {
			mLayout.addView(buildRow(inflater, i, data.get(i)));
		}
	}

	private View buildRow(LayoutInflater inflater, final int position, final ClientInfoWripper item) {
		// Inflating against the parent with attachToRoot false gives the row LinearLayout params
		// from its XML, while addView in setData does the attaching.
		View row = inflater.inflate(R.layout.ulife_flight_order_client_item, mLayout, false);
		((TextView) row.findViewById(R.id.order_client_name)).setText(item.wripper.cstmName);
		((TextView) row.findViewById(R.id.order_client_cert)).setText(item.wripper.certNo);
		TextView amt = (TextView) row.findViewById(R.id.order_client_insure_amt);
		amt.setText(insureAmt == null ? "" : "航意险 ￥" + insureAmt + "/份");
		final TextView count = (TextView) row.findViewById(R.id.order_client_insure_count);
		count.setText(String.valueOf(item.insuranceNum));
		CheckBox check = (CheckBox) row.findViewById(R.id.order_client_check);
		// The stored state is applied before the listener is set, so restoring it does not fire
		// onCheckChanged.
		check.setChecked(item.isChecked);
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.isChecked = isChecked;
				if (mListener != null) {
					mListener.onCheckChanged(position, isChecked);
				}
			}
		});
		row.findViewById(R.id.order_client_insure_minus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At zero the click does nothing and no one is told; for example 1 goes to 0 and
				// reports 0, then a second click is ignored.
				if (item.insuranceNum > 0) {
					item.insuranceNum--;
					count.setText(String.valueOf(item.insuranceNum));
					if (mListener != null) {
						mListener.onInsureCountChanged(position, item.insuranceNum);
					}
				}
			}
		});
		row.findViewById(R.id.order_client_insure_plus).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts stop at MAX_INSURANCE; going from 4 to 5 reports 5, and a further click
				// is silent.
				if (item.insuranceNum < MAX_INSURANCE) {
					item.insuranceNum++;
					count.setText(String.valueOf(item.insuranceNum));
					if (mListener != null) {
						mListener.onInsureCountChanged(position, item.insuranceNum);
					}
				}
			}
		});
		row.findViewById(R.id.order_client_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Only reports the position; the row stays until the caller rebuilds the block
					// with setData.
					mListener.onDeletContact(position);
				}
			}
		});
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// Fires for taps on the row outside its own buttons and check box.
					mListener.onItemClicked(position);
				}
			}
		});
		return row;
	}
}
