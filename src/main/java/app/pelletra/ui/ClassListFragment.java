/*
 * Lists the logged-in user's classes in a pull-to-refresh list and opens a detail screen when one
 * is tapped. onCreateView wires the list, installs an empty ClassListAdapter and starts the first
 * load. requestClassList posts the user's stuid to the wdbj_bjlb command; on a zero result code,
 * parseClassList replaces the adapter's list, the adapter is notified and the last-updated label
 * is set. A single request object serves the first load and every refresh, so a call made while a
 * request is running does nothing, and onStop cancels the request.
 */
package app.pelletra.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.solbemex.ycpx.YcpxClassDetailActivity;
import com.solbemex.ycpx.YcpxClassEntity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

public class ClassListFragment extends Fragment {
	
	private PullToRefreshListView listView;
	private ClassListAdapter adapter;
	
	/**
	 * Shared by the first load and every refresh; its isRunning check is what keeps two loads from
	 * overlapping.
	 */
	private AsyncServiceRequest http = new AsyncServiceRequest(2);
	
    public static ClassListFragment newInstance() {		
		Bundle args = new Bundle();		
		ClassListFragment fragment = new ClassListFragment();
		fragment.setArguments(args);
		return fragment;
	}
    
    /**
     * For stuid "123" this gives {"stuid":"123"}; if building the JSON throws, an empty string is
     * returned.
     */
    public String buildRequestBody(String stuid) {
		JSONObject jo = new JSONObject();
		try {			
			jo.put("stuid", stuid);
		    return jo.toString();
		} catch (JSONException e) {			
			e.printStackTrace();
		} catch (Exception e) {			
			e.printStackTrace();
		}
		return "";
	}
    
    /**
     * Collects every item the entity factory accepts, skipping nulls, and hands the list to the
     * adapter only after the whole array is read. If parsing fails, for example when there is no
     * "items" array, the adapter keeps its old list and false is returned. The adapter must
     * already exist, so this is only valid after onCreateView.
     */
    public boolean parseClassList(int requestCode, String responseBody) {
    	List<YcpxClassEntity> classes = new ArrayList<YcpxClassEntity>();
		try {
			JSONObject responseContent = new JSONObject(responseBody);
			JSONArray items = responseContent.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				YcpxClassEntity entity = YcpxClassEntity.CreateFromJson(requestCode, item);
				 if (entity != null)
					 classes.add(entity);
			}
			adapter.setClasses(classes);
			return true;
		} catch (Exception e) { 
			e.printStackTrace();
		}
		return false;
    }
    
    public void requestClassList(final int requestCode) {
		// Returning here stops a second call from replacing the listener while a request is still
		// in flight.
		if (http.isRunning())
			return;

		http.setup(getActivity(), new AsyncServiceRequest.ResultListener() {
			@Override
			public void onResult(int tag1, int tag2, ResponseResult result, String response) {
				// On a non-zero code the old list stays, but onRefreshComplete below still runs so
				// the pull indicator does not keep spinning.
				if (result.code == 0) {
					parseClassList(tag1, response);
					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss");
					String lastTime = format.format(date);
					// Needed because setClasses only swaps the list and does not redraw anything.
					adapter.notifyDataSetChanged();
					listView.getLoadingLayoutProxy().setLastUpdatedLabel(lastTime);
				}
				listView.onRefreshComplete();
			}
		}, true);

		LoginSession user = BaseApplication.getInstance().getLoginUser();
		String url = user.apiUrl + "?cmd=wdbj_bjlb";
		String body = buildRequestBody(user.stuid);
		http.post(url, body, requestCode);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);	
		Bundle args = getArguments();			
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {				
		View view = inflater.inflate(R.layout.fragment_class_list, container, false);		
		listView = (PullToRefreshListView)view.findViewById(R.id.listview_my_class_info);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull made while a load is running ends the gesture at once instead of queuing
				// a second request.
				if (http.isRunning()) {
					listView.onRefreshComplete();
					return;
				}
				requestClassList(0);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped entity goes to the detail activity as a Serializable extra under
				// "class", together with a fixed title.
				YcpxClassEntity entity = (YcpxClassEntity)parent.getAdapter().getItem(position);
				if (entity == null)
					return;
				Intent intent = new Intent(getActivity(), YcpxClassDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", "班级信息");
				bundle.putSerializable("class", entity);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The adapter has to exist before requestClassList runs, because the result callback and
		// the parser write into it.
		adapter = new ClassListAdapter(getActivity());
		adapter.setClasses(new ArrayList<YcpxClassEntity>());
		listView.setAdapter(adapter);
		
		requestClassList(0);		
		return view;
	}	
	
	@Override
	public void onStop() {		
		// Cancelling here keeps a late result from reaching this fragment's list after it has
		// stopped.
		http.cancel();
		super.onStop();
	}
}
