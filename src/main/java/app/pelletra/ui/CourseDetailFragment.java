/*
 * Shows one course's clip list with collect and like toggles, backed by three request objects.
 * When no player entity was passed, onCreateView posts the clip-list request, and its success
 * fills the adapter and then starts the last-played lookup, which can offer a dialog to resume the
 * matching clip. Collect and like share actionRequest, so only one of those calls can be in flight
 * and a tap made meanwhile is dropped. onStop cancels every request and records whether the clip
 * or detail request was cut short, so onStart can reissue it. Playback is handed to the host
 * activity, which the code casts getActivity() to YcpxCourseDetailActivity to reach.
 */
package app.pelletra.ui;

import config.ApiConfig;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.solbemex.ycpx.YcpxCourseClipEntity;
import com.solbemex.ycpx.YcpxCourseDetailActivity;
import com.solbemex.ycpx.YcpxCourseEntity;
import com.meldabex.global.BaseApplication;
import com.alvilix.player.PlayerEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class CourseDetailFragment extends Fragment {
    
	private ListView listView;
	private ImageView collectIcon;
	private ImageView likeIcon;
	private TextView lengthView;	
	/**
	 * Course being shown. onCreate reads it from the arguments or bindCourse replaces it, and its
	 * sfsc and sfdz flags are changed in place after successful collect or like calls.
	 */
	private YcpxCourseEntity course;
	/**
	 * Set only through newInstanceWithPlayer. When present, the list shows just the one clip built
	 * from it and no clip request is sent.
	 */
	private PlayerEntity player;	
	private CourseClipAdapter clipAdapter;
	
	/**
	 * clipRequest loads the list, actionRequest serves both collect and like, and detailRequest
	 * fetches the last-played record; each one is guarded by isRunning or cancelled on its own.
	 */
	private AsyncServiceRequest clipRequest = new AsyncServiceRequest(2);
	private AsyncServiceRequest actionRequest = new AsyncServiceRequest(2);
	private AsyncServiceRequest detailRequest = new AsyncServiceRequest(0);
	
	/**
	 * viewCreated lets bindCourse skip view updates until onCreateView has run. The two pending
	 * flags carry requests cut off by onStop over to the next onStart.
	 */
	private boolean viewCreated = false;
	private boolean clipsPending = false;
	private boolean lastPlayedPending = false;
	
	/**
	 * player_entity is not put into the bundle here, so onCreate leaves player null and
	 * onCreateView loads clips from the server.
	 */
	public static CourseDetailFragment newInstance(YcpxCourseEntity course) {      
        Bundle args = new Bundle();
        args.putSerializable("course_entity", course);
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
    public static CourseDetailFragment newInstanceWithPlayer(YcpxCourseEntity course, PlayerEntity player) {
        Bundle args = new Bundle();
        args.putSerializable("course_entity", course);
        args.putSerializable("player_entity", player);
        CourseDetailFragment fragment = new CourseDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Every POST in this class sends this body, for example
     * {"stuid":"7","classid":"3","couid":"12"}, where couid receives the course's lessonid. If
     * building the JSON throws, it returns an empty string.
     */
    public String buildRequestBody(String stuid, String classid, String couid) {
		JSONObject jo = new JSONObject();
		try {			
			jo.put("stuid", stuid);
			jo.put("classid", classid);
			jo.put("couid", couid);
		    return jo.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
	
    public int getClipCount() {
    	if (clipAdapter == null) {
    		return 0;
    	} else {
    		return clipAdapter.getCount();
    	}    	
    }
    
    /**
     * Replaces the adapter contents with the entries of the items array and skips any item that
     * CreateFromJson turns into null. Any exception, such as a missing items key, leaves the
     * adapter unchanged and returns false.
     */
    public boolean parseClipList(int requestCode, String responseBody) {
    	List<YcpxCourseClipEntity> clips = new ArrayList<YcpxCourseClipEntity>();
		try {
			JSONObject responseContent = new JSONObject(responseBody);
			JSONArray items = responseContent.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				YcpxCourseClipEntity entity = YcpxCourseClipEntity.CreateFromJson(item);
				 if (entity != null)
					 clips.add(entity);
			}
			clipAdapter.setCourseClips(clips);
			return true;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return false;
    }
    
    /**
     * Does the same hand-off as a list tap, but returns without playing when the adapter or the
     * item at that position is null.
     */
    public void openClip(int position) {
    	
    	if (clipAdapter == null)
    		return;
    	YcpxCourseClipEntity entity = (YcpxCourseClipEntity)clipAdapter.getItem(position);
    	if (entity == null)
    		return;
    	YcpxCourseDetailActivity activity = (YcpxCourseDetailActivity)getActivity();
    	activity.playClip(entity, position);
    }
    
    /**
     * Asks the server which courseware this student last played in the lesson. If that id is in
     * the current clip list, it shows a dialog whose positive button plays that clip. It must run
     * after the list is filled, because the match goes through clipAdapter.indexOfCourseware.
     */
    public void checkLastPlayed() {
    	detailRequest.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int tag1, int tag2, ResponseResult result, String response) {
				// A nonzero tag2 or result code ends the callback without showing anything.
				if (tag2 != 0 || result.code != 0) {					
					return;
				}
				// request course detail success
				try {
					JSONObject jo = new JSONObject(response);
					jo = jo.getJSONObject("item");
					if (jo == null)
						return;
					String couwareid = jo.getString("courseid");
					int index = clipAdapter.indexOfCourseware(couwareid);
					// A negative index means the last-played courseware is not in the list, so no
					// dialog is shown.
					if (index < 0)
						return;
					// last played courseware
					final int position = index;
					final YcpxCourseClipEntity clip = (YcpxCourseClipEntity)clipAdapter.getItem(index);
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("");
					builder.setMessage("您上次正播放课件\"" + clip.couwarename + "\"，是否继续播放？");
					builder.setNegativeButton("取消", null);
					builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							YcpxCourseDetailActivity activity = (YcpxCourseDetailActivity)getActivity();					    	
					    	activity.playClip(clip, position);
						}
					});					
					builder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, false);
    	
    	LoginSession user = BaseApplication.getInstance().getLoginUser();	
		String url = String.format(ApiConfig.host("https://lessons.example") + "/lesson/getlesson?stuid=%s&lessonid=%s", user.stuid, course.lessonid);
		detailRequest.get(url, 0);
    }
    
    /**
     * Returns at once while an earlier clip request is still running. On success the list is
     * parsed, redrawn and then checkLastPlayed starts, so the resume prompt can only follow a load
     * from the server.
     */
    public void loadClips(final int requestCode) {
    	if (clipRequest.isRunning())
    		return;

    	clipRequest.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int tag1, int tag2, ResponseResult result, String response) {
				if (result.code == 0) {
					parseClipList(tag1, response);
					clipAdapter.notifyDataSetChanged();
					checkLastPlayed();
				}				
			}
		}, true);

		LoginSession user = BaseApplication.getInstance().getLoginUser();		
		String body = buildRequestBody(user.stuid, course.classid, course.lessonid);
		String url = user.apiUrl + "?cmd=cou_kjlb";
		clipRequest.post(url, body, requestCode);
    }
    
    /**
     * collected is the target state: 1 posts cou_addsc and 0 posts cou_qxsc. For example, a tap
     * while sfsc is 0 calls setCollected(1); on success sfsc becomes 1, the icon switches to
     * collected and the activity gets true. Returns at once if a like or collect call is already
     * running.
     */
    public void setCollected(final int collected) {
    	if (actionRequest.isRunning())
    		return;

    	actionRequest.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int tag1, int tag2, ResponseResult result, String response) {
				if (result.code == 0) {
					if (collected == 0) {
						course.sfsc = 0;
						collectIcon.setImageResource(R.drawable.course_detail_not_collected);
					} else {
						course.sfsc = 1;
						collectIcon.setImageResource(R.drawable.course_detail_collected);
					}
					((YcpxCourseDetailActivity)getActivity()).setCollected(collected == 1);
				}
			}
		}, true);

		LoginSession user = BaseApplication.getInstance().getLoginUser();		
		String body = buildRequestBody(user.stuid, course.classid, course.lessonid);
		String url = user.apiUrl + (collected == 0 ? "?cmd=cou_qxsc" : "?cmd=cou_addsc");
		actionRequest.post(url, body, collected);
    }
    
    /**
     * Works one way only. Success sets sfdz to 1 and tells the activity that downloads are
     * allowed; nothing here clears the like, and once sfdz is nonzero the icon handler shows a
     * toast instead of calling this.
     */
    public void likeCourse(final int requestCode) {
    	if (actionRequest.isRunning())
    		return;

    	actionRequest.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int tag1, int tag2, ResponseResult result, String response) {
				if (result.code == 0) { 
					course.sfdz = 1;
					likeIcon.setImageResource(R.drawable.course_detail_liked);
					((YcpxCourseDetailActivity)getActivity()).setDownloadAllowed(true);
				}
			}
		}, true);

		LoginSession user = BaseApplication.getInstance().getLoginUser();		
		String body = buildRequestBody(user.stuid, course.classid, course.lessonid);
		String url = user.apiUrl + "?cmd=cou_adddz";
		actionRequest.post(url, body, requestCode);
    }
    
    /**
     * Always stores the entity, but refreshes the length text and icons only once the view exists;
     * before that, only course changes.
     */
    public void bindCourse(YcpxCourseEntity entity) {
    	course = entity;
    	if (!viewCreated || lengthView == null)
    		return;
    	lengthView.setText(String.valueOf(course.coulength + "分钟"));
    	if (course.sfsc == 0) {
			collectIcon.setImageResource(R.drawable.course_detail_not_collected);
		} else {
			collectIcon.setImageResource(R.drawable.course_detail_collected);
		}
    	if (course.sfdz == 0) {
			likeIcon.setImageResource(R.drawable.course_detail_not_liked);
		} else {
			likeIcon.setImageResource(R.drawable.course_detail_liked);
		}
    }
    
     @Override
     public void onCreate(Bundle savedInstanceState) {              
              super.onCreate(savedInstanceState);
              // player_entity is absent when the fragment was built by newInstance, so
              // getSerializable leaves player null.
              Bundle args = getArguments();
              if (args != null) {
            	  course = (YcpxCourseEntity) args.getSerializable("course_entity");
            	  player = (PlayerEntity)args.getSerializable("player_entity");
              }
      }
   

     @Override
     public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
    	   View view = inflater.inflate(R.layout.fragment_class_course_detail, container,false);
    	   listView = (ListView)view.findViewById(R.id.course_detail_list);
    	   // The handler reads clipAdapter at tap time; the adapter is created just below, before
    	   // any tap can arrive.
    	   listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				YcpxCourseClipEntity clip = (YcpxCourseClipEntity)clipAdapter.getItem(position);
				((YcpxCourseDetailActivity)getActivity()).playClip(clip, position);
			}    		 
    	   });
    	   clipAdapter = new CourseClipAdapter(getActivity());
    	   listView.setAdapter(clipAdapter);
    	   collectIcon = (ImageView)view.findViewById(R.id.course_detail_collect);
    	   collectIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request asks for the opposite of the current sfsc, so each tap toggles the
				// collect state.
				if (course.sfsc == 0) {
					setCollected(1);
				} else {
					setCollected(0);
				}
			}
		});
    	lengthView = (TextView)view.findViewById(R.id.course_detail_length);
    	likeIcon = (ImageView)view.findViewById(R.id.course_detail_like);
    	likeIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (course.sfdz == 0) {
					likeCourse(0);
				} else {
					Toast.makeText(getActivity(), "您已经点赞这个课程！", Toast.LENGTH_SHORT).show();
				}
				
			}
		});
    	if (course.sfsc == 0) {
			collectIcon.setImageResource(R.drawable.course_detail_not_collected);
		} else {
			collectIcon.setImageResource(R.drawable.course_detail_collected);
		}
    	if (course.sfdz == 0) {
			likeIcon.setImageResource(R.drawable.course_detail_not_liked);
		} else {
			likeIcon.setImageResource(R.drawable.course_detail_liked);
		}
    	// Without a player, clips come from the server. With one, the list holds that single clip,
    	// and because loadClips is not called, checkLastPlayed does not run.
    	if (player == null) {
    		loadClips(0);
    	} else {
    		List<YcpxCourseClipEntity> courses = new ArrayList<>();
    		courses.add(YcpxCourseClipEntity.CreateFromPlayerEntity(player));
    		clipAdapter.setCourseClips(courses);
    	}
    	// Set last, so a bindCourse call made before this point only stores the entity.
    	viewCreated = true;
 
    	return view;
     }
     
     @Override
     public void onStart() {
         super.onStart();
         // A reload here ends in checkLastPlayed again when it succeeds, separate from the
         // lastPlayedPending check below.
         if (clipsPending) {
             clipsPending = false;
             loadClips(0);
         }
         if (lastPlayedPending) {
             lastPlayedPending = false;
             checkLastPlayed();
         }
     }
     
     @Override
     public void onStop() {
         // Only the clip and detail requests are remembered. A collect or like request cancelled
         // here is dropped and has to be tapped again.
         clipsPending = clipsPending || clipRequest.isRunning();
         lastPlayedPending = lastPlayedPending || detailRequest.isRunning();
         clipRequest.cancel();
         actionRequest.cancel();
         detailRequest.cancel();
         super.onStop();
     }
    
}
