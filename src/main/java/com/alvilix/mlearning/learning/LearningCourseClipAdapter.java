/*
 * Backs the clip list by holding clip entities and rendering each row as the clip name plus a
 * formatted duration. init swaps in a new list. getView reuses recycled rows by keeping their two
 * TextViews in a ViewHolder stored as the view's tag.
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

public class LearningCourseClipAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<LearningCourseClipEntity> clist;
	
	public LearningCourseClipAdapter( Context context )
	{
		clist = new ArrayList<LearningCourseClipEntity>();
		inflater = LayoutInflater.from( context );
	}
	
	/**
	 * Treats time as whole minutes. It is scaled to milliseconds and back, so minutes equals time
	 * and seconds is always 0: an input of 5 gives "5:00". Values of 0 or less give "0:00", and
	 * values above 35791 overflow the int product.
	 */
	public static String getTimeFromInt( int time )
	{
		String minutesText = null;
		String text;
		if( time <= 0 )
		{
			text = "0:00";
		}
		else
		{
			int milliseconds = time * 60 * 1000;
			int minutes = ( milliseconds / 1000 ) / 60;
			int seconds = ( milliseconds / 1000 ) % 60;

			minutesText = String.valueOf( minutes );
			String secondsText;
			if( seconds >= 10 )
			{
				secondsText = String.valueOf( seconds );
			}
			else
			{
				secondsText = "0" + String.valueOf( seconds );
			}
			text = ( new StringBuilder( minutesText ) ).append( ":" ).append( secondsText ).toString();
		}
		return text;
	}
	
	/**
	 * Clears the current list, then keeps the caller's list itself rather than a copy. Later
	 * changes to that list therefore show up in the adapter.
	 */
	public void init( List<LearningCourseClipEntity> list )
	{
		clist.clear();
		clist = list;
	}
	
	@Override
	public int getCount() 
	{
		return clist.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return clist.get( position );
	}

	@Override
	public long getItemId( int position ) 
	{
		// The id is simply the row position.
		return position;
	}

	@Override
	public View getView( int position, View containView, ViewGroup parent ) 
	{
		ViewHolder viewHolder;
		LearningCourseClipEntity entity = clist.get( position );
		
		// A null containView means there is no row to recycle, so a new row is inflated and its
		// TextViews are cached in the tag.
		if( containView == null )
		{
			viewHolder = new ViewHolder();
			containView = inflater.inflate( R.layout.learning_clip_item_layout, null );
			viewHolder.savename = (TextView) containView.findViewById( R.id.clicp_savename );
			viewHolder.duration = (TextView) containView.findViewById( R.id.clicp_duration );
			containView.setTag( viewHolder );
		}
		else
		{
			viewHolder =(ViewHolder)containView.getTag();
		}
		
		viewHolder.savename.setText( entity.cname );		
		viewHolder.duration.setText( getTimeFromInt( entity.duration ) );
		
		return containView;
	}
	
	class ViewHolder
	{
		TextView savename;
		TextView duration;
	}

}
