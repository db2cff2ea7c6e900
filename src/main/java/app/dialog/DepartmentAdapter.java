/*
 * Shows each department's wdmc in one row, with a text chosen by its sfsz flag. The given list is
 * stored as is, not copied, and a null list becomes an empty one, so getCount never fails.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.meldabex.attendance.WorkGSDepartmentEntity;
import com.meldabex.cphr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤网点列表：每行显示网点名称和是否已设置考勤位置
 */
public class DepartmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<WorkGSDepartmentEntity> departments;

	public DepartmentAdapter(Context context, List<WorkGSDepartmentEntity> departments) {
		this.inflater = LayoutInflater.from(context);
		this.departments = departments == null ? new ArrayList<WorkGSDepartmentEntity>() : departments;
	}

	public void setDepartments(List<WorkGSDepartmentEntity> departments) {
		// Replacing the list does not redraw the view; call notifyDataSetChanged afterwards.
		this.departments = departments == null ? new ArrayList<WorkGSDepartmentEntity>() : departments;
	}

	@Override
	public int getCount() { return departments.size(); }

	/**
	 * There is no range check: a position outside the list throws IndexOutOfBoundsException.
	 */
	@Override
	public Object getItem(int position) { return departments.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows skip inflation and only have their two texts reset.
			convertView = inflater.inflate(R.layout.listitem_department, parent, false);
		}
		WorkGSDepartmentEntity item = departments.get(position);
		((TextView) convertView.findViewById(R.id.department_name)).setText(item.wdmc);
		((TextView) convertView.findViewById(R.id.department_state)).setText(item.sfsz ? "已设置" : "未设置");
		return convertView;
	}
}
