/*
 * Declares the abstract hooks for a RecyclerView grid: creating and binding view holders, item and
 * preload counts, and per-position span sizes.
 */
package app.grid;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GridAdapterDelegate {
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent, int viewType);
    /**
     * Binding receives a view type and a resource id rather than an adapter position.
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int viewType, int resourceId);
    public abstract int getItemCount();
    public abstract int getPreloadCount();
    public abstract int getSpanSize(int column_size, int position);
}
