/*
 * Adapts the scrollable panel library's adapter callbacks to a smaller abstract contract. Each
 * override forwards straight to an abstract method, so a subclass supplies the counts, per-cell
 * view types, and holder creation and binding under its own method names.
 */
package app.grid;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kelin.scrollablepanel.library.PanelAdapter;

public abstract class GridAdapterDelegate extends PanelAdapter {
    // The panel's adapter calls, answered by this contract: rows = preload count, columns = item
    // count, view type = span size.
    @Override
    public int getRowCount() { return getPreloadCount(); }
    @Override
    public int getColumnCount() { return getItemCount(); }
    @Override
    public int getItemViewType(int row, int column) { return getSpanSize(row, column); }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int row, int column) { bindViewHolder(holder, row, column); }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return createViewHolder(parent, viewType); }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
    /**
     * Receives the row and then the column of the cell being bound, in that order, from
     * onBindViewHolder.
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int viewType, int resourceId);
    public abstract int getItemCount();
    public abstract int getPreloadCount();
    public abstract int getSpanSize(int column_size, int position);
}
