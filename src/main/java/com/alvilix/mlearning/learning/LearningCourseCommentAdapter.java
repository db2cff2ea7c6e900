/*
 * Keeps its own list of comment entities, which the list view reads through getCount, getItem and
 * getView. Each row is inflated once, and its text views are then reused through a ViewHolder
 * stored in the row's tag.
 */
package com.alvilix.mlearning.learning;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.cphr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for the comments of a course: who wrote it, when, and the text. Changes through
 * remove_all or append must be followed by notifyDataSetChanged.
 */
public class LearningCourseCommentAdapter extends BaseAdapter 
{
	private LayoutInflater inflater;
	/**
	 * Created empty and owned by the adapter; only remove_all and append change it.
	 */
	private List<LearningCourseCommentEntity> clist;
	
	public LearningCourseCommentAdapter( Context context ) 
	{
        this.inflater = LayoutInflater.from( context );
        this.clist = new ArrayList<LearningCourseCommentEntity>();
	}
	
	public void remove_all()
	{
		clist.clear();
	}
	
	public void append( LearningCourseCommentEntity entity )
	{
		clist.add( entity );
	}
	
	@Override
	public synchronized int getCount() 
	{
		return clist.size();
	}

	@Override
	public synchronized Object getItem( int position ) 
	{
		return clist.get( position );
	}

	@Override
	public long getItemId( int position ) 
	{
		// The position doubles as the id, so ids are not stable across remove_all and append.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) 
	{
		ViewHolder viewHolder;
		LearningCourseCommentEntity entity = clist.get( position );
		
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only when
		// a row is first inflated.
		if( convertView == null )
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate( R.layout.learning_course_comment_item, parent, false );
			viewHolder.name = (TextView) convertView.findViewById( R.id.learning_comment_name );
			viewHolder.time = (TextView) convertView.findViewById( R.id.learning_comment_time );
			viewHolder.post = (TextView) convertView.findViewById( R.id.learning_comment_post );
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.name.setText( entity.cname );
		viewHolder.time.setText( entity.ctime );
		viewHolder.post.setText( entity.post );
		
		return convertView;
	}

	/**
	 * Holds the three text views of one row: name, time and post.
	 */
	private final class ViewHolder
	{
		TextView name;
		TextView time;
		TextView post;
	}
}
