// Stand-in for kelin ScrollablePanel's PanelAdapter (not served by any registry): rows x columns of cells;
// row 0 is the header row, column 0 the fixed first column, (0,0) the corner cell.
package com.kelin.scrollablepanel.library;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class PanelAdapter {
	public abstract int getRowCount();

	public abstract int getColumnCount();

	public int getItemViewType(int row, int column) {
		return 0;
	}

	public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column);

	public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
}
