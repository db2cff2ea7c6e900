/*
 * Binds course clip entities to the rows of a list view, one row per clip, and reuses inflated
 * rows through a ViewHolder kept in each row's tag. setCourseClips swaps in the caller's list, and
 * getView shows each clip's name with its kjsc value and a minutes suffix added when that value is
 * nonzero.
 */
package app.pelletra.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solbemex.ycpx.YcpxCourseClipEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程片段列表数据适配器
 */
public class CourseClipAdapter extends BaseAdapter {

	class ViewHolder {
		TextView nameText;
		TextView durationText;
	}

	public CourseClipAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Searches in order by couwareid and returns the first matching position, or -1 when none
	 * matches.
	 */
	public int indexOfCourseware(String couwareId) {
		for (int i = 0; i < courseClips.size(); i++) {
			if (courseClips.get(i).couwareid.equals(couwareId))
				return i;
		}

		return -1;
	}

	/**
	 * Keeps the caller's list itself, so any later change the caller makes to it shows in the
	 * adapter.
	 */
	public void setCourseClips(List<YcpxCourseClipEntity> courseClips) {
		this.courseClips.clear();
		this.courseClips = courseClips;
	}

	@Override
	public int getCount() {
		return this.courseClips.size();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end yields null instead of throwing.
		if (position >= this.courseClips.size())
			return null;
		else
			return this.courseClips.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		YcpxCourseClipEntity clip = this.courseClips.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.coursecliplistrow, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.couwarename);
			holder.durationText = (TextView) convertView
					.findViewById(R.id.couwareduration);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A kjsc of 0 shows the bare name. Otherwise, for example, the name "Intro" with kjsc 15
		// shows "Intro (15分钟)".
		if (clip.kjsc == 0) {
			holder.nameText.setText(clip.couwarename);
		}
		else {
			String 	s;
			s = clip.couwarename + " (" + 
		                clip.kjsc + "分钟)";
			holder.nameText.setText(s);			
		}

		return convertView;
	}

	private List<YcpxCourseClipEntity> courseClips = new ArrayList<YcpxCourseClipEntity>();

	private LayoutInflater inflater;
}
