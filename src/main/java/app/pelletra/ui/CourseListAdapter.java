/*
 * Shows course entries in a list: setCourses swaps in the backing list, clearCourses empties it in
 * place, and getCount and getItem read from it while holding the adapter's lock. getView inflates
 * a row only when none is recycled, caches its views in a CourseViewHolder tag, and fills lesson
 * name, uplinetime and cover image on each bind. Callers must call notifyDataSetChanged after
 * changing the list.
 */
package app.pelletra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solbemex.ycpx.YcpxCourseEntity;

import java.util.ArrayList;
import java.util.List;

import imageloader.DisplayOptions;
import imageloader.ImageLoader;

public class CourseListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<YcpxCourseEntity> courses;
	private DisplayOptions imageOptions;
	private Context context;
	
	public CourseListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		courses = new ArrayList<>();
		// Shared by every row: images for loading, an empty URI and a failed load, with memory and
		// disk caching.
		imageOptions = new DisplayOptions.Builder()
				.showImageOnLoading(2131231050)
				.showImageForEmptyUri(2131231065)
				.showImageOnFail(2131231049)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}
	
	/**
	 * Keeps the caller's list itself, so a later clearCourses empties the caller's list as well.
	 */
	public void setCourses(List<YcpxCourseEntity> courses) {
		this.courses = courses;
	}
	
	/**
	 * Empties the current list in place; the view updates only after notifyDataSetChanged.
	 */
	public void clearCourses() {
		courses.clear();
	}
	
	@Override
	public synchronized int getCount() {
		return courses.size();
	}

	@Override
	public synchronized Object getItem(int arg0) {
		return courses.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		CourseViewHolder holder = null;
		YcpxCourseEntity entity = courses.get(arg0);
		View view = arg1;
		// Inflation and view lookups happen only for new rows; recycled rows reuse their holder
		// from the tag.
		if (view == null) {
			holder = new CourseViewHolder();
			view = inflater.inflate(R.layout.list_item_class_course, arg2, false);
			holder.lessonNameView = (TextView)view.findViewById(R.id.list_item_class_course_num);
			holder.timeView = (TextView)view.findViewById(R.id.list_item_class_course_time);
			holder.coverView = (ImageView)view.findViewById(R.id.list_item_class_course_date);
			view.setTag(holder);
		} else {
			holder = (CourseViewHolder)view.getTag();
		}
		holder.lessonNameView.setText(entity.lessonname);
		holder.timeView.setText(entity.uplinetime);
		// Loads coupicurl into the cover with the shared options.
		ImageLoader.getInstance().displayImage(entity.coupicurl, holder.coverView, imageOptions);
		return view;
	}
	
	private final class CourseViewHolder {
		TextView lessonNameView;
		TextView timeView;
		ImageView coverView;
	}
}
