/*
 * Shows a course's comments in a pull-to-refresh list. The initial load and every pull call
 * request_server_data with REQUEST_TYPE_UPDATE, which passes the type to openGet as the request
 * id. The completion callback forwards its id to parse_result_data, which clears the adapter for
 * an update and otherwise appends. On success the callback then stamps the last-updated label.
 * onDestroy frees the shared httpRequest.
 */
package com.alvilix.mlearning.learning;

import config.ApiConfig;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meldabex.cphr.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.mlearning.webservice.ServerRequestAsync;
import com.alvilix.mlearning.webservice.ServerRequestResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningCourseCommentFregment extends Fragment
{
	/**
	 * UPDATE makes parse_result_data clear the list before adding. MORE, like any other value,
	 * appends to the list.
	 */
	public static final int REQUEST_TYPE_UPDATE = 0;
	public static final int REQUEST_TYPE_MORE = 1;
    	
	private LearningCourseEntity course_entity;	
	private LearningCourseCommentAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	private ServerRequestAsync httpRequest = new ServerRequestAsync();	
	
	public static LearningCourseCommentFregment newInstance( LearningCourseEntity entity )
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", entity);
		LearningCourseCommentFregment fregment = new LearningCourseCommentFregment();
		fregment.setArguments(bundle);
		return fregment;
	}
	
	@Override
    public void onCreate( Bundle savedInstanceState ) 
	{
        super.onCreate( savedInstanceState );
        Bundle bundle = getArguments();
        if( bundle != null )
        {
        	course_entity = (LearningCourseEntity) bundle.getSerializable("course"); 
        }
    }
    
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) 
	{
		View v = inflater.inflate( R.layout.learning_course_comment_fregment, container, false );
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onRefresh( PullToRefreshBase<ListView> refreshView )
			{
				// Shows the pull time while loading. A successful response later overwrites the
				// label with its own timestamp.
				String label = DateUtils.formatDateTime( getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL );
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel( label ); 
				request_server_data( REQUEST_TYPE_UPDATE );
			}
		});
		
		// Set the adapter
		mAdapter = new LearningCourseCommentAdapter( getActivity() );
		mPullRefreshListView.setAdapter( mAdapter );
		request_server_data( REQUEST_TYPE_UPDATE );
		return v;
	}

	@Override
	public void onDestroy() 
	{
		// Stop http request
		httpRequest.free();		
		super.onDestroy();
	}
	
	/**
	 * Returns at once while a request is running. A pull that arrives then relies on the running
	 * request's callback to end the refresh.
	 */
	public void request_server_data( final int type )
	{		
		// Skip if a request is already running
		if( httpRequest.isRequesting() )
			return;
		
		// Add request listener
		httpRequest.setRequestListener( getActivity(), new ServerRequestAsync.OnServiceRequestListener(){
			@Override
			public void onCompletion( int id, int code, ServerRequestResult result, String response ) 
			{
				if( result.code == ServerRequestAsync.SERVICE_ERROR_SUCCEEDED ){
					parse_result_data( id, response );
					Date nowdateDate = new Date();
					// The pattern gives the year, month and day, each followed by a Chinese unit
					// character, then two spaces and the 24-hour time.
					SimpleDateFormat sdateformat = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
					String refresh_time = sdateformat.format( nowdateDate );
					mAdapter.notifyDataSetChanged();
					mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel( refresh_time );
				}
				// Placed outside the success branch so the refresh spinner stops on failures as
				// well.
				mPullRefreshListView.onRefreshComplete();
			}
		}, true, true );
		
		// Send get request
		String param = String.format( "&cid=%s&uid=%d&stuid=%s&unm=%s", course_entity.cid, 27, "001111", "测试账号" );
		String url = String.format( ApiConfig.host("http://learning.example") + "/mobile/fetchdata.ashx?cmd=fetchcomment&eid=0&before=-1&after=-1&ps=20" + param );
		httpRequest.openGet( url, type );
	}
	
	/**
	 * An update clears the adapter only after the whole response parses, so a failed parse keeps
	 * the current list. Items that CreateFromJson returns as null are skipped.
	 */
	public boolean parse_result_data( int type, String inputString )
	{
		JSONObject jobject;
		try 
		{
			JSONArray jsonArray;
			jobject = new JSONObject( inputString );
			// A missing or non-array "items" throws into the catch before the adapter is touched.
			jsonArray = jobject.getJSONArray("items");			
			List<LearningCourseCommentEntity> entities = new ArrayList<LearningCourseCommentEntity>();
			for( int i = 0; i < jsonArray.length(); i++ )
			{
				jobject = jsonArray.getJSONObject( i );
				LearningCourseCommentEntity entity = LearningCourseCommentEntity.CreateFromJson( 0, jobject );
				if( entity != null )
					entities.add( entity );
			}	
			if( type == REQUEST_TYPE_UPDATE )
			{
				mAdapter.remove_all();
			}
			// Items are appended in response order, after the clear when the request is an update.
			for( LearningCourseCommentEntity entity : entities )
			{
				mAdapter.append( entity );
			}
			return true;
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		return false;
	}
	
}
