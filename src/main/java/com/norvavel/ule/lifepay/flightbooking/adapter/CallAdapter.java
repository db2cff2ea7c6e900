package com.norvavel.ule.lifepay.flightbooking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.travel.domain.TerminalCallInfo;
import com.norvavel.ule.lifepay.R;

import java.util.List;

/**
 * Lists the service phone numbers of a terminal. Each row's call button carries the row position
 * as its tag and goes to the caller's listener, which dials the number at that position.
 */
public class CallAdapter extends BaseAdapter {

	private Context mContext;
	private List<TerminalCallInfo> mCalls;
	private View.OnClickListener mListener;

	public CallAdapter(Context context, List<TerminalCallInfo> data, View.OnClickListener listener) {
		mContext = context;
		mCalls = data;
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mCalls == null ? 0 : mCalls.size();
	}

	@Override
	public Object getItem(int position) {
		return mCalls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ulife_item_call_info, null);
		}
		TerminalCallInfo call = mCalls.get(position);
		((TextView) convertView.findViewById(R.id.call_name)).setText(call.serviceName + "");
		TextView number = (TextView) convertView.findViewById(R.id.call_number);
		number.setText(call.serviceCall + "");
		View button = convertView.findViewById(R.id.call_button);
		button.setTag(position);
		button.setOnClickListener(mListener);
		return convertView;
	}
}
