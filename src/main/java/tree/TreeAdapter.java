/*
 * Shows a tree as a flat list: TreeHelper turns the data into all nodes in depth-first order, and
 * only the visible subset backs the rows. Clicking a row toggles a node that has children,
 * rebuilds the visible subset and then calls both listeners. Subclasses draw each row, and the
 * adapter indents it by depth.
 */
package tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 树形列表适配器：点击有子节点的条目展开或收起，点击时通知监听者
 */
public abstract class TreeAdapter<T> extends BaseAdapter {

	public interface OnTreeNodeClickListener {
		void onClick(Node node, int position);
	}

	public interface OnNodeClickListener {
		void onNodeClick(Node node, int position);
	}

	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<Node> mAllNodes;
	protected List<Node> mNodes;

	private OnTreeNodeClickListener onTreeNodeClickListener;
	private OnNodeClickListener onNodeClickListener;

	public TreeAdapter(ListView listView, Context context, List<T> datas, int defaultExpandLevel)
			throws IllegalArgumentException, IllegalAccessException {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		// The exceptions come from TreeHelper's reflective field reads; the constructor takes over
		// the list's item clicks but does not set itself as the list's adapter.
		mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
		mNodes = TreeHelper.filterVisibleNode(mAllNodes);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggling first does not disturb the lookup below: only descendants, which follow
				// the clicked node, appear or vanish, so position still points to the same node.
				expandOrCollapse(position);
				Node node = mNodes.get(position);
				if (onTreeNodeClickListener != null) {
					onTreeNodeClickListener.onClick(node, position);
				}
				if (onNodeClickListener != null) {
					onNodeClickListener.onNodeClick(node, position);
				}
			}
		});
	}

	public void setOnTreeNodeClickListener(OnTreeNodeClickListener listener) {
		this.onTreeNodeClickListener = listener;
	}

	public void setOnNodeClickListener(OnNodeClickListener listener) {
		this.onNodeClickListener = listener;
	}

	public void expandOrCollapse(int position) {
		Node node = mNodes.get(position);
		if (node != null && !node.isLeaf()) {
			node.setExpand(!node.isExpand());
			// The visible list is rebuilt from all nodes rather than patched, which keeps the
			// depth-first order.
			mNodes = TreeHelper.filterVisibleNode(mAllNodes);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() { return mNodes.size(); }

	@Override
	public Object getItem(int position) { return mNodes.get(position); }

	@Override
	public long getItemId(int position) { return position; }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Node node = mNodes.get(position);
		convertView = getConvertView(node, position, convertView, parent);
		// 按层级缩进
		convertView.setPadding(node.getLevel() * 30 + 10, 3, 3, 3);
		// For example, a level-2 node gets 70 px of left padding (2 × 30 + 10).
		return convertView;
	}

	public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
