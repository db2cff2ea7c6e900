/*
 * Shows the courses of one class in a pull-to-refresh list and opens a configured web page when a
 * course is tapped. The class arrives as a serialized argument and is read in onCreate. Its id and
 * the logged-in student id form the JSON body that loadCourses posts through the one shared
 * request object. The sent page number comes back to the listener, and handleCourseResponse fills
 * the adapter, clearing it first for page 0.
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

import app.auth.LoginSession;
import app.net.AsyncServiceRequest;
import app.net.ResponseResult;

import com.solbemex.ycpx.YcpxClassEntity;
import com.solbemex.ycpx.YcpxCourseEntity;
import com.meldabex.global.BaseApplication;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alvilix.common.BaseWebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCourseFragment extends Fragment {

	/**
	 * Puts the class under the "class" argument key, which onCreate reads back.
	 */
	public static ClassCourseFragment newInstance(YcpxClassEntity classEntity) {

		Bundle args = new Bundle();
		args.putSerializable("class", classEntity);

		ClassCourseFragment f = new ClassCourseFragment();
		f.setArguments(args);

		return f;
	}

	public ClassCourseFragment() {
		dataLoader = new AsyncServiceRequest(2);
	}

	/**
	 * Produces a body such as {"stuid":"s1","classid":"c9"}. If building it throws, the trace is
	 * printed and an empty string is returned.
	 */
	public String buildRequestBody(String stuid, String classid) {
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("stuid", stuid);
			jsonobj.put("classid", classid);
			return jsonobj.toString();
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Clears the adapter when page is 0, then keeps each item of the "items" array that
	 * CreateFromJson turns into a non-null entity. Returns false when the body is not JSON or
	 * lacks "items", and by then a page-0 clear has already happened.
	 */
	public boolean handleCourseResponse(int page, String responseBody) {
		if (page == 0) {
			adapter.clearCourses();
		}

		List<YcpxCourseEntity> courses = new ArrayList<YcpxCourseEntity>();
		try {
			JSONObject jsonobj = new JSONObject(responseBody);
			JSONArray array = jsonobj.getJSONArray("items");

			int size = array.length();
			for (int i = 0; i < size; ++i) {
				JSONObject courseJsonobj = array.getJSONObject(i);
				YcpxCourseEntity course;
				course = YcpxCourseEntity.CreateFromJson(courseJsonobj);
				if (course == null)
					continue;

				courses.add(course);
			}

			adapter.setCourses(courses);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	public void loadCourses(int page) {
		// Only one request runs at a time, so a call made while one is in flight is dropped, not
		// queued.
		if (this.dataLoader.isRunning())
			return;

		this.dataLoader.setup(getActivity(),
				new AsyncServiceRequest.ResultListener() {

					@Override
					public void onResult(int param, int tag,
							ResponseResult result, String responseBody) {
						// Only code 0 updates the list and the last-updated label.
						// onRefreshComplete below runs for every result, so the refresh indicator
						// also stops on failure.
						if (result.code == 0) {
							handleCourseResponse(param, responseBody);

							Date now = new Date();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy年MM月dd日  HH:mm:ss");
							String dateString = sdf.format(now);

							adapter.notifyDataSetChanged();

							listView.getLoadingLayoutProxy()
									.setLastUpdatedLabel(dateString);
						}

						listView.onRefreshComplete();
					}

				}, true);

		LoginSession loginSession = ((BaseApplication) this.getActivity()
				.getApplication()).getLoginUser();
		String body = buildRequestBody(loginSession.stuid, classEntity.classid);
		String url = loginSession.apiUrl + "?" + "cmd=wdbj_bjkc";
		// The page number goes out with the request and returns as the listener's param, which is
		// how handleCourseResponse knows whether to clear.
		this.dataLoader.post(url, body, page);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before onCreateView, whose loadCourses call reads classEntity.classid.
		this.classEntity = (YcpxClassEntity) getArguments().getSerializable("class");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_classcourse,
				container, false);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.coursetreeview);

		// A pull sets a locale-formatted label and reloads from page 0. A successful load then
		// replaces the label with the fixed-format timestamp.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);

				loadCourses(0);
			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing happens unless the item is non-null, the "default" settings exist and
				// their classcourse.detail entry has the function html5.
				YcpxCourseEntity course = (YcpxCourseEntity) parent.getAdapter().getItem(position);
				if (course == null)
					return;

				BaseApplication app = BaseApplication.getInstance();
				JSONObject config = app.getSettingObject("default");
				if (config == null)
					return;

				try {
					// A missing classcourse or detail object throws JSONException, which is only
					// printed, so the tap does nothing.
					JSONObject haogongzi = config.getJSONObject("classcourse").getJSONObject("detail");

					String function = haogongzi.optString("function", "");
					if (function.equalsIgnoreCase("html5")) {
						String url = haogongzi.optString("url", "");

						String title = haogongzi.optString("title", "");
						// An empty configured title is passed to the web view as null.
						if (title.isEmpty()) {
							title = null;
						}
						
						// Fills the placeholders. For example, "…/c?cls={classid}&id={courseid}"
						// with classid "7" and lessonid "12" becomes "…/c?cls=7&id=12".
						url = url.replace("{classid}", classEntity.classid);
						url = url.replace("{courseid}", course.lessonid);

						Intent webveiwIntent = new Intent(getActivity(),
								BaseWebViewActivity.class);

						Bundle b = new Bundle();
						b.putString("title", title);
						b.putString("url", url);
						webveiwIntent.putExtras(b);

						startActivity(webveiwIntent);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		// The adapter starts empty and is attached before the first load, so the response listener
		// has an adapter to fill.
		List<YcpxCourseEntity> courses = new ArrayList<YcpxCourseEntity>();
		this.adapter = new CourseListAdapter(this.getActivity());
		this.adapter.setCourses(courses);
		listView.setAdapter(this.adapter);

		loadCourses(0);

		return rootView;
	}

	@Override
	public void onStop() {
		// Stops the pending load when the fragment stops. The next onCreateView or pull starts a
		// new one.
		dataLoader.cancel();
		super.onStop();
	}

	private CourseListAdapter adapter;

	private PullToRefreshListView listView;
	private YcpxClassEntity classEntity;

	private AsyncServiceRequest dataLoader;

}
