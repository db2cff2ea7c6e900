/*
 * Shows a filtered list of consultation entries: each row has a numbered content line with its
 * style tag and submit time, and in reply mode also the reply text and reply time. init copies in
 * only the entries whose isreply equals the given flag and stores that flag, and getView reads it
 * for every row to pick the text colour and whether the reply views show. Until init runs, the
 * list is empty and getCount returns 0. Rows are reused through a ViewHolder kept in each row's
 * tag.
 */
package com.meldabex.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.ArrayList;
import java.util.List;

public class MessageConsulationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;//得到一个LayoutInfalter对象
	/**
	 * Defaults to reply mode until init overwrites it; getView styles all rows from this single
	 * flag.
	 */
	private boolean isreply = true;
	
	private List<MessageConsulationEntity> mlist = new ArrayList<MessageConsulationEntity>();
	
	public MessageConsulationAdapter(Context context){
		mInflater = LayoutInflater.from(context);
	}
	
	// keep only the entries whose reply state matches
	public void init(List<MessageConsulationEntity> clist, boolean isreply){
		// Clearing first makes each call replace the shown entries instead of appending to them.
		mlist.clear();
		this.isreply  = isreply;
		// clist must not be null, or the loop throws.
		for(MessageConsulationEntity entity : clist){
			if(entity.isreply == isreply)
				mlist.add(entity);
		}
	}
	
	@Override
	public int getCount() {
		// 总共有多少条记录
		return mlist.size();
	}
	
	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// 索引值
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MessageConsulationEntity entity = mlist.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.message_consulation_item_layout, parent, false);
			viewHolder.content = (TextView) convertView.findViewById(R.id.consulation_content);
			viewHolder.reply = (TextView) convertView.findViewById(R.id.consulation_reply);
			viewHolder.content_time = (TextView) convertView.findViewById(R.id.consulation_content_time);
			viewHolder.reply_time = (TextView) convertView.findViewById(R.id.consulation_reply_time);
					
			convertView.setTag(viewHolder);

		} else {
			// A recycled row already carries the holder stored at creation, so no lookups are
			// repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Numbering is one-based, e.g. position 2 with style "A" and content "X" shows "3、[A] X".
		viewHolder.content.setText((position+1) + "、[" + entity.style + "] " + entity.content);
		viewHolder.content_time.setText("提交于：" + entity.date);
		// After init every entry's own isreply equals this flag, so checking the adapter flag
		// matches checking the entity.
		if(isreply){
			viewHolder.content.setTextColor(0xffd16813);
			viewHolder.reply.setVisibility(View.VISIBLE);
			viewHolder.reply_time.setVisibility(View.VISIBLE);

			viewHolder.reply.setText("答：" + entity.replycontent);
			viewHolder.reply_time.setText("回复于：" + entity.replydate);
		}else{
			viewHolder.content.setTextColor(0xff222222);
			viewHolder.reply.setVisibility(View.GONE);
			viewHolder.reply_time.setVisibility(View.GONE);
		}
						
		return convertView;
	}
	
	private final class ViewHolder{
		TextView content; 
		TextView reply;
		TextView content_time;
		TextView reply_time;
	}
}
