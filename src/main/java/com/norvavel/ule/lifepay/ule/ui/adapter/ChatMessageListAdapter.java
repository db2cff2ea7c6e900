/*
 * Adapts a list of chat items to a ListView with three row layouts: outgoing messages, incoming
 * messages and time dividers, chosen by each item's type field (0, 1, 2). Because getItemViewType
 * and getViewTypeCount are overridden, the ListView recycles views per type, so getView only
 * inflates when no recycled view is given and then binds data. The list can be replaced, appended
 * to or prepended to, and each change is followed by a redraw.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvavel.ule.api.base.util.UleLog;
import com.norvavel.ule.lifepay.R;
import com.norvavel.ule.lifepay.ule.xmpp.obj.ChatMessage;
import com.norvavel.ule.lifepay.ule.xmpp.obj.MessageItemObject;
import com.norvavel.ule.lifepay.ule.xmpp.obj.TimeDivider;
import com.norvavel.ule.lifepay.ule.xmpp.parse.UleImageGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMessageListAdapter extends BaseAdapter {

	private Context context;

	private List<MessageItemObject> listDatas = new ArrayList<MessageItemObject>();

	public ChatMessageListAdapter(Context context) {
		super();
		this.listDatas = new ArrayList<MessageItemObject>();
		this.context = context;
	}

	public ChatMessageListAdapter(Context context,
			List<MessageItemObject> datas) {
		// Keeps the caller's list itself, as setDatas does, so the add and insert methods also
		// change that list.
		this.listDatas = datas;
		this.context = context;
	}

	public void setDatas(List<MessageItemObject> datas) {
		listDatas = datas;

		notifyDataSetChanged();
	}

	public void addData(MessageItemObject data) {

		listDatas.add(data);

		notifyDataSetChanged();
	}

	public void addDatas(List<MessageItemObject> newDatas) {
		listDatas.addAll(newDatas);

		notifyDataSetChanged();
	}

	/**
	 * Inserts at index start, shifting the existing items at and after it down.
	 */
	public void addDatas(int start, List<MessageItemObject> newDatas) {
		listDatas.addAll(start, newDatas);
		notifyDataSetChanged();
	}

	public void insertDatas(List<MessageItemObject> d) {
		// Puts the new items ahead of all current ones, in their given order.
		listDatas.addAll(0, d);

		notifyDataSetChanged();
	}

	
	@Override
	public int getCount() {

		return listDatas.size();
	}

	@Override
	public Object getItem(int position) {

		return listDatas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getItemViewType(int position) {

		// The type must be 0, 1 or 2 to stay within getViewTypeCount and match a case in
		// createView.
		return listDatas.get(position).type;
	}

	@Override
	public int getViewTypeCount() {

		return 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		int type = getItemViewType(position);
		// A recycled view already has the layout for this position's type, so only data is
		// rebound.
		if (v == null) {
			v = createView(type);
		}
		setViewData(type, v, listDatas.get(position), position);

		return v;
	}

	private View createView(int type) {
		View view = null;
		switch (type) {
		case 0:
			view = LayoutInflater.from(context).inflate(
					R.layout.ulife_chatlist_item_out, null);
			break;

		case 1:
			view = LayoutInflater.from(context).inflate(
					R.layout.ulife_chatlist_item_in, null);
			break;
		case 2:
			view = LayoutInflater.from(context).inflate(
					R.layout.ulife_chatlist_time_divider, null);
			break;
		default:
			break;
		}
		return view;
	}

	private void setViewData(int type, View v, MessageItemObject item,
			int position) {
		switch (type) {
		case 0:
			setMessageData(v, item,position);
			break;
		case 1:
			setMessageData(v, item,position);
			break;
		case 2:
			// Type 2 items are cast to TimeDivider and types 0 and 1 to ChatMessage, so an item's
			// class must agree with its type.
			setTimeDividerData(v, item);
			break;
		default:
			break;
		}

	}

	private void setTimeDividerData(View v, MessageItemObject item) {
		TextView timeText = (TextView) v.findViewById(R.id.time);

		timeText.setText(((TimeDivider) item).time);
	}

	private void setMessageData(View v, MessageItemObject item,int position) {
		TextView messageText;
		messageText = (TextView) v.findViewById(R.id.send_text);
		ImageView view;
		view = (ImageView) v.findViewById(R.id.user_icon);
		messageText.setTag(position);

		// Entities are decoded before Html.fromHtml, so escaped markup in the message is rendered
		// as HTML. "&quot;" becomes a single quote.
		String m = ((ChatMessage) item).msg.replace("&quot;", "'")
				.replace("&amp;", "&").replace("&lt;", "<")
				.replace("&gt;", ">");
		UleLog.debug("setMessageData", "m: " + m);
		// The decoded text is parsed as HTML, with images resolved through a UleImageGetter bound
		// to this row's position and text view.
		messageText.setText(Html.fromHtml(m, new UleImageGetter(position,
				messageText), null));

		// The message time is read as epoch milliseconds and formatted as month, day, hour and
		// minute in the default locale.
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd HH:mm");
		Date date = new Date(((ChatMessage) item).time);
		TextView timeText;
		timeText = (TextView) v.findViewById(R.id.time);
		timeText.setText("" + formatter.format(date));
	}
}
