/*
 * Shows one course's description and its clip list, loads the clips from the server, and opens a
 * tapped clip in a player or SCORM screen depending on its media type. newInstance stores the
 * course in the arguments, and onCreate reads it back. onCreateView builds the list, attaches an
 * empty adapter and starts request_server_data. The request's completion callback hands a
 * successful response to parse_result_data, which replaces the adapter's list before the view is
 * refreshed. onDestroy frees the shared httpRequest.
 */
package com.alvilix.mlearning.learning;

import config.ApiConfig;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldabex.cphr.R;
import com.meldabex.global.ComConvert;
import com.alvilix.mlearning.webservice.ServerRequestAsync;
import com.alvilix.mlearning.webservice.ServerRequestResult;
import com.alvilix.player.PlayerActivity;
import com.alvilix.scorm.ScormActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LearningCourseChapterFregment extends Fragment{
	private LearningCourseEntity course_entity;
	private LearningCourseClipAdapter mAdapter;
	private ListView mListView;
	private ServerRequestAsync httpRequest = new ServerRequestAsync();

	
	/**
	 * Stores the course under the "course" key that onCreate reads back. onCreateView dereferences
	 * course_entity.desc, so the fragment needs these arguments.
	 */
	public static LearningCourseChapterFregment newInstance( LearningCourseEntity entity )
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", entity);
		LearningCourseChapterFregment fregment = new LearningCourseChapterFregment();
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
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate( R.layout.learning_course_clips_fregment, container, false );
		
		((TextView) v.findViewById(R.id.learning_detail_desc)).setText( course_entity.desc );
		
		mListView = (ListView) v.findViewById(R.id.learning_clip_list);
		mListView.setOnItemClickListener( new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// The row position indexes straight into the adapter's list. The cast is needed
				// because getItem returns Object.
				LearningCourseClipEntity entity = (LearningCourseClipEntity) mAdapter.getItem( position );
				open_course( entity );
			}
			
		});
		
		// The adapter starts empty and is filled only when the request started at the end of this
		// method succeeds.
		mAdapter = new LearningCourseClipAdapter( getActivity() );
		mListView.setAdapter( mAdapter );		
		request_server_data();		
		return v;
	}

	@Override
	public void onDestroy() 
	{
		// Releases the pending request so its callback does not touch views after the fragment
		// is destroyed.
		httpRequest.free();		
		super.onDestroy();
	}

	public void open_course( LearningCourseClipEntity entity )
	{
		Intent intent;
		// Types 1 and 2 open PlayerActivity with the clip's duration, and 3 through 7 open
		// ScormActivity with its url instead. Any other value opens nothing. Both screens get the
		// course id, type, name and local=false.
		int media_type = ComConvert.ConvertMediaType( entity.type );
		if( media_type == 1 || media_type == 2 )
		{
			intent = new Intent(getActivity(), PlayerActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString( "id", entity.courseid );
			bundle.putInt( "type", media_type );
			bundle.putBoolean( "local", false );
			bundle.putString( "name", entity.cname );
			bundle.putInt( "duration", entity.duration );
			intent.putExtras(bundle);
			startActivity(intent);
		}
		else if( media_type == 3 || media_type == 4 || media_type == 5 || media_type == 6 || media_type == 7 )
		{
			intent = new Intent(getActivity(), ScormActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString( "id", entity.courseid );
			bundle.putInt( "type", media_type );
			bundle.putBoolean( "local", false );
			bundle.putString( "name", entity.cname );
			bundle.putString( "url", entity.url );
			intent.putExtras(bundle);
			startActivity(intent);
		}		
	}
	
	/**
	 * Returns at once while a request is running, so a call made during a request does nothing.
	 */
	public void request_server_data()
	{		
		// Skip if a request is already running
		if( httpRequest.isRequesting() )
			return;
		
		// Add request listener
		httpRequest.setRequestListener( getActivity(), new ServerRequestAsync.OnServiceRequestListener(){
			@Override
			public void onCompletion( int id, int code, ServerRequestResult result, String response ) 
			{
				// Only a successful result is parsed. On any other code the list keeps what it
				// had.
				if( result.code == ServerRequestAsync.SERVICE_ERROR_SUCCEEDED ){
					parse_result_data( id, response );
					mAdapter.notifyDataSetChanged();
				}
			}
		}, true, true );
		
		// Send get request
		String url = String.format( ApiConfig.host("http://learning.example") + "/interfaces/op_course.ashx?cmd=1&courseid=%s&ordertype=%d&orderorient=%d&baseid=%d&count=%d&orient=%d&search=%s",
									course_entity.cid, 0, 0, 1, 20, 1, "" );
		// With cid "C1" the query reads
		// courseid=C1&ordertype=0&orderorient=0&baseid=1&count=20&orient=1&search= with an empty
		// search. The 0 is the request id, and parse_result_data ignores its type argument.
		httpRequest.openGet( url, 0 );
	}
	
	/**
	 * Replaces the adapter's list with a new one built from "items". On any parse error the
	 * adapter keeps its old data and false is returned. Items that CreateFromJson returns as null are skipped.
	 */
	public boolean parse_result_data( int type, String inputString )
	{
		JSONObject jobject;
		LearningCourseClipEntity entity;
		List<LearningCourseClipEntity> clist = new ArrayList<LearningCourseClipEntity>();
		JSONArray jsonArray;
		try 
		{
			jobject = new JSONObject( inputString );
			// getJSONArray throws if "items" is missing or is not an array, which falls to the
			// catch and leaves the adapter untouched.
			jsonArray = jobject.getJSONArray("items");			
			for( int i = 0; i < jsonArray.length(); i++ )
			{
				jobject = jsonArray.getJSONObject( i );
				entity = LearningCourseClipEntity.CreateFromJson( jobject );
				if( entity != null )
					clist.add( entity );
			}			
			// The list is swapped in only after every item has parsed, so a partial list never
			// reaches the adapter.
			mAdapter.init( clist );
			return true;
		}
		catch( Exception e ) 
		{
			e.printStackTrace();
		}
		
		return false;
	}
	
}
