/*
 * Builds one block per CategoryInfo: the parent name as a title above a three-column grid of its
 * child names. Every getView call creates the block anew, so no views are recycled. Tapping a
 * child name passes that child to the listener set with setICategoryChooseListener. The listener
 * is read at tap time, so it may be set after the rows are drawn.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvavel.ule.common.ule.domain.Category;

import java.util.List;

/**
 * The second-level categories of the category page, each with its third-level categories as a
 * grid of names; tapping a name tells the listener.
 */
public class SearchSubAdapter extends BaseAdapter {

	/**
	 * Receives the child category whose name was tapped.
	 */
	public interface ICategoryChooseListener {
		void OnCategoryChoose(Category.ChildCategory childCategory);
	}

	private final Context context;
	private final List<CategoryInfo> infos;
	private ICategoryChooseListener listener;

	public SearchSubAdapter(Context context, List<CategoryInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	public void setICategoryChooseListener(ICategoryChooseListener l) {
		this.listener = l;
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public CategoryInfo getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		float d = context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding((int) (10 * d), (int) (8 * d), (int) (10 * d), (int) (8 * d));
		CategoryInfo info = infos.get(position);
		TextView title = new TextView(context);
		title.setText(info.parentCategoryName);
		title.setTextColor(Color.parseColor("#3D3D3D"));
		title.setTextSize(15);
		layout.addView(title);
		GridLayout grid = new GridLayout(context);
		// With three columns, seven children fill rows of 3, 3 and 1, because the grid places each
		// added view in the next free cell.
		grid.setColumnCount(3);
		// A null child list shows the title above an empty grid.
		if (info.childCategories != null) {
			// child is final so the anonymous click handler can capture it; each handler keeps the
			// child from its own loop pass.
			for (final Category.ChildCategory child : info.childCategories) {
				TextView tv = new TextView(context);
				tv.setText(child.childCategoryName);
				tv.setTextColor(Color.parseColor("#666666"));
				tv.setTextSize(13);
				tv.setPadding((int) (6 * d), (int) (8 * d), (int) (6 * d), (int) (8 * d));
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.OnCategoryChoose(child);
						}
					}
				});
				grid.addView(tv);
			}
		}
		layout.addView(grid);
		return layout;
	}
}
