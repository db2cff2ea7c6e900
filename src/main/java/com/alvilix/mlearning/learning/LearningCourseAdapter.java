/*
 * Shows a list of courses as ListView rows. Each row is inflated once, its child views are cached
 * in a ViewHolder stored as the view tag, and the holder is reused when the ListView recycles the
 * row. Text fields are filled straight from a LearningCourseEntity, and the cover image is loaded
 * asynchronously by the shared ImageLoader. Callers fill the list with init, or with remove_all
 * followed by append, and as with any BaseAdapter they must then call notifyDataSetChanged so the
 * ListView picks up the change.
 */
package com.alvilix.mlearning.learning;

import config.ApiConfig;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.meldabex.global.ComConvert;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LearningCourseAdapter extends BaseAdapter 
{
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions image_option;
	/**
	 * Starts as the adapter's own empty list, but init swaps in the caller's list, so remove_all
	 * and append then change that caller-owned list.
	 */
	private List<LearningCourseEntity> clist;
	
	public LearningCourseAdapter( Context context ) 
	{
		this.context = context;
        this.inflater = LayoutInflater.from( context );
        this.clist = new ArrayList<LearningCourseEntity>();
        // The stub image shows while loading, the default photo when the URL is empty, and the
        // error image when loading fails. Results are cached in memory and on disk, so rows
        // scrolled back into view do not download again.
        this.image_option = new DisplayImageOptions.Builder()
		.showStubImage( R.drawable.image_loader_stub ) 
		.showImageForEmptyUri( R.drawable.info_default_photo ) 
		.showImageOnFail( R.drawable.image_loader_error )        
		.cacheInMemory( true ) 
		.cacheOnDisc( true )
		.build();
	}
	
	public void init( List<LearningCourseEntity> list )
	{
		// Keeps the reference and does not copy the list, so later changes the caller makes to the
		// list appear in the rows.
		clist = list;
	}
	
	public void remove_all()
	{
		clist.clear();
	}
	
	public void append( LearningCourseEntity entity )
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
		// The id is only the position, so it changes whenever items are inserted or removed ahead
		// of a row.
		return position;
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) 
	{
		ViewHolder viewHolder = null;
		LearningCourseEntity entity = clist.get( position );
		
		// A null convertView means there is no recycled row, so the layout is inflated and the
		// holder is attached as its tag; otherwise the tag set here is read back.
		if( convertView == null )
		{
			viewHolder = new ViewHolder();
			convertView = inflater.inflate( R.layout.learning_course_item_layout, parent, false );
			viewHolder.title = (TextView) convertView.findViewById( R.id.learning_item_title );
			viewHolder.desc = (TextView) convertView.findViewById( R.id.learning_item_desc );
			viewHolder.cmtcount = (TextView) convertView.findViewById( R.id.learning_item_commentcount );
			viewHolder.lovcount = (TextView) convertView.findViewById( R.id.learning_item_lovelycount );
			viewHolder.type = (TextView) convertView.findViewById( R.id.learning_item_type );
			viewHolder.image = (ImageView) convertView.findViewById( R.id.learning_item_image );
			convertView.setTag( viewHolder );
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Common value
		viewHolder.title.setText( entity.name );
		viewHolder.desc.setText( entity.desc );
		// The counts go through Integer.toString because TextView.setText(int) would treat the
		// number as a string resource id.
		viewHolder.cmtcount.setText( Integer.toString( entity.cmtcount ) );
		viewHolder.lovcount.setText( Integer.toString( entity.lovecount ) );
		viewHolder.type.setText( ComConvert.ShowNameMediaType( entity.type ));

		// Load image
		String imgurl = ApiConfig.host("http://learning.example") +  entity.imgurl + "&d=l";
		// The URL is host + entity.imgurl + "&d=l". The suffix is joined with '&', so it extends
		// whatever query string imgurl already carries.
		ImageLoader.getInstance().displayImage( imgurl, viewHolder.image, image_option );
		
		return convertView;
	}

	/**
	 * Holds the child views found for one inflated row, so findViewById runs only when the row is
	 * first created.
	 */
	private final class ViewHolder
	{
		TextView title;
		TextView desc;
		TextView plycount;
		TextView cmtcount;
		TextView lovcount;
		TextView duration;
		TextView pubtime;
		TextView label;
		TextView type;
		ImageView image;
	}

}
