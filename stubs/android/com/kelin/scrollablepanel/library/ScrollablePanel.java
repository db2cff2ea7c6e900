// Stand-in for kelin ScrollablePanel's ScrollablePanel (not served by any registry). A table view built from a
// PanelAdapter: the corner cell (0,0), the header row (row 0) that scrolls sideways with the body, the first
// column (column 0) that scrolls up and down with the body, and the body cells. Every cell is made with the
// adapter's onCreateViewHolder(viewType of the cell) and filled with onBindViewHolder(holder, row, column);
// notifyDataSetChanged() builds the table again from the adapter. Cell sizes come from the cells' own layouts,
// as in the library.
package com.kelin.scrollablepanel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollablePanel extends FrameLayout {
	private PanelAdapter adapter;
	private final FrameLayout corner;
	private final LinearLayout headerRow;
	private final LinearLayout firstColumn;
	private final LinearLayout body;
	private final HorizontalScrollView headerScroll;
	private final HorizontalScrollView bodyScroll;

	public ScrollablePanel(Context context) {
		this(context, null);
	}

	public ScrollablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout top = new LinearLayout(context);
		top.setOrientation(LinearLayout.HORIZONTAL);
		corner = new FrameLayout(context);
		headerScroll = new HorizontalScrollView(context);
		headerScroll.setHorizontalScrollBarEnabled(false);
		headerRow = new LinearLayout(context);
		headerRow.setOrientation(LinearLayout.HORIZONTAL);
		headerScroll.addView(headerRow);
		top.addView(corner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		top.addView(headerScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		ScrollView vertical = new ScrollView(context);
		vertical.setFillViewport(true);
		LinearLayout bodyLine = new LinearLayout(context);
		bodyLine.setOrientation(LinearLayout.HORIZONTAL);
		firstColumn = new LinearLayout(context);
		firstColumn.setOrientation(LinearLayout.VERTICAL);
		bodyScroll = new HorizontalScrollView(context);
		body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		bodyScroll.addView(body);
		bodyLine.addView(firstColumn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bodyLine.addView(bodyScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		vertical.addView(bodyLine);

		root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(vertical, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// the header row and the body scroll sideways together
		headerScroll.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				if (bodyScroll.getScrollX() != x)
					bodyScroll.scrollTo(x, 0);
			}
		});
		bodyScroll.setOnScrollChangeListener(new OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				if (headerScroll.getScrollX() != x)
					headerScroll.scrollTo(x, 0);
			}
		});
	}

	public void setPanelAdapter(PanelAdapter adapter) {
		this.adapter = adapter;
		build();
	}

	public void notifyDataSetChanged() {
		build();
	}

	private View cell(ViewGroup parent, int row, int column) {
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(row, column));
		adapter.onBindViewHolder(holder, row, column);
		View v = holder.itemView;
		if (v.getParent() instanceof ViewGroup)
			((ViewGroup) v.getParent()).removeView(v);
		return v;
	}

	private void build() {
		corner.removeAllViews();
		headerRow.removeAllViews();
		firstColumn.removeAllViews();
		body.removeAllViews();
		if (adapter == null)
			return;
		int rows = adapter.getRowCount(), columns = adapter.getColumnCount();
		if (rows <= 0 || columns <= 0)
			return;
		corner.addView(cell(corner, 0, 0));
		for (int c = 1; c < columns; c++)
			headerRow.addView(cell(headerRow, 0, c));
		for (int r = 1; r < rows; r++) {
			firstColumn.addView(cell(firstColumn, r, 0));
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int c = 1; c < columns; c++)
				line.addView(cell(line, r, c));
			body.addView(line);
		}
	}
}
