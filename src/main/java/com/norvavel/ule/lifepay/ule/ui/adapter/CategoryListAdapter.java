/*
 * Feeds an expandable list with CategoryInfo groups and their child categories as plain text rows.
 * Groups and children are both built by the shared row helper, which styles a recycled or new
 * TextView. Children are indented further and drawn smaller and lighter than groups. The list is
 * held as passed, not copied.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Category;

import java.util.List;

/**
 * Categories (groups) and their sub-categories (children) for an ExpandableListView.
 */
public class CategoryListAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<CategoryInfo> infos;

	public CategoryListAdapter(Context context, List<CategoryInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getGroupCount() {
		// A null list means no groups; the other methods assume a non-null list and valid
		// positions.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null child list counts as zero children, so the group shows without any child rows.
		List<Category.ChildCategory> c = infos.get(groupPosition).childCategories;
		return c == null ? 0 : c.size();
	}

	@Override
	public CategoryInfo getGroup(int groupPosition) {
		return infos.get(groupPosition);
	}

	@Override
	public Category.ChildCategory getChild(int groupPosition, int childPosition) {
		return infos.get(groupPosition).childCategories.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions that shift when items move, which is why hasStableIds returns
		// false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Left padding is leftDp and the other sides are 12 dp, each scaled by screen density; leftDp
	 * 32 at density 3 gives 96 px. Text size is in sp.
	 */
	private TextView row(View convertView, int leftDp, float size, int color) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		float d = context.getResources().getDisplayMetrics().density;
		tv.setPadding((int) (leftDp * d), (int) (12 * d), (int) (12 * d), (int) (12 * d));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		tv.setTextColor(color);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, 16, 16, Color.parseColor("#3D3D3D"));
		tv.setText(infos.get(groupPosition).parentCategoryName);
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		TextView tv = row(convertView, 32, 14, Color.parseColor("#666666"));
		tv.setText(getChild(groupPosition, childPosition).childCategoryName);
		return tv;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets the expandable list's child click listener receive taps on children.
		return true;
	}
}
