/*
 * Binds a list of NoticeEntity objects to list rows, inflating each row once and caching its text
 * views in a holder kept as the row's tag. The list is held by reference, so clear and removeById
 * change the caller's list as well. None of the methods notify the view, so the caller must call
 * notifyDataSetChanged after any change. Every row's read button carries its notice's msgId as its
 * tag and shares the one click listener given to the constructor.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class NoticeAdapter extends BaseAdapter{
	private List<NoticeEntity> noticeEntities;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	public NoticeAdapter(Context context, List<NoticeEntity> noticeEntities, View.OnClickListener clickListener) {
		this.noticeEntities = noticeEntities;
		this.inflater = LayoutInflater.from(context);
		this.clickListener = clickListener;
	}
	private final class NoticeHolder{
		TextView titleView;
		TextView corpView;
		TextView dateView;
		TextView subnameView;
		TextView contentView;
	}
	public void clear() {
		this.noticeEntities.clear();
	}
	/**
	 * Removes only the first notice whose msgId matches, ignoring case; nothing happens when no id
	 * matches. The break stops the for-each right after the removal, since advancing a list
	 * iterator such as ArrayList's after a removal throws ConcurrentModificationException.
	 */
	public void removeById(String msgId) {
		for (NoticeEntity item : noticeEntities) {
			if (item.msgId.equalsIgnoreCase(msgId)) {
				noticeEntities.remove(item);
				break;
			}
			}
	}
	/**
	 * Swaps the list reference only; rows change after the next notifyDataSetChanged.
	 */
	public void setNotices(List<NoticeEntity> noticeEntities) {
		this.noticeEntities = noticeEntities;
	}
	@Override
	public int getCount() {
		return noticeEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return noticeEntities.get( position );
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a notice is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeEntity item = (NoticeEntity)getItem(position);
		NoticeHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new NoticeHolder();
			view = inflater.inflate(R.layout.notice_item, parent, false);
			holder.titleView = ((TextView) view.findViewById(R.id.notice_item_title));
			holder.corpView = ((TextView) view.findViewById(R.id.notice_item_corp));
			holder.dateView = ((TextView) view.findViewById(R.id.notice_item_time));
			holder.subnameView = ((TextView) view.findViewById(R.id.notice_item_subtype));
			holder.contentView = ((TextView) view.findViewById(R.id.notice_item_content));
			view.setTag(holder);
		} else {
			holder = (NoticeHolder)convertView.getTag();
			view = convertView;
		}
		// The time/origin panel hides only when both date and publisher are empty, and is set
		// visible otherwise because recycled rows keep their last state. These fields must be
		// non-null, which the JSON constructor of NoticeEntity ensures through its defaults.
		if(item.pubDate.isEmpty() && item.corpName.isEmpty()){
			view.findViewById(R.id.panel_timeorigin).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.panel_timeorigin).setVisibility(View.VISIBLE);
		}
		if(item.subName.isEmpty()){
			view.findViewById(R.id.notice_item_subtype).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.notice_item_subtype).setVisibility(View.VISIBLE);
		}
		((Button)view.findViewById(R.id.notice_item_readButton)).setTag(item.msgId);
		((Button)view.findViewById(R.id.notice_item_readButton)).setOnClickListener(clickListener);
		holder.titleView.setText(item.title);
		holder.corpView.setText(item.corpName);
		holder.dateView.setText(item.pubDate);
		holder.subnameView.setText(item.subName);
		holder.contentView.setText(item.content);
		return view;
	}
}
