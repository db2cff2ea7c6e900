/*
 * A tree node holding an id, a parent id and a label, linked to its parent and children; depth and
 * visibility come from the parent chain.
 */
package tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：由带 TreeNodeId/TreeNodePid/TreeNodeLabel 注解的数据对象生成
 */
public class Node {
	private int id;
	private int pId;
	private String name;
	private int level;
	private boolean expand = false;
	private int icon = -1;
	private Node parent;
	private List<Node> children = new ArrayList<Node>();

	public Node(int id, int pId, String name) {
		this.id = id;
		this.pId = pId;
		this.name = name;
	}

	public int getId() { return id; }

	public int getpId() { return pId; }

	public String getName() { return name; }


	public void setIcon(int icon) { this.icon = icon; }

	public Node getParent() { return parent; }

	public void setParent(Node parent) { this.parent = parent; }

	public List<Node> getChildren() { return children; }

	public boolean isRoot() { return parent == null; }

	public boolean isParentExpand() { return parent == null || parent.isExpand(); }

	public boolean isLeaf() { return children.size() == 0; }

	/**
	 * Depth is counted by walking up the parents: a root is 0, its child 1, a grandchild 2.
	 */
	public int getLevel() { return parent == null ? 0 : parent.getLevel() + 1; }

	public boolean isExpand() { return expand; }

	/** 收起时同时收起全部子节点 */
	public void setExpand(boolean expand) {
		this.expand = expand;
		// Collapsing cascades to every descendant, so isParentExpand, which checks only the direct
		// parent, is enough to hide a whole subtree.
		if (!expand) {
			for (Node node : children) {
				node.setExpand(false);
			}
		}
	}
}
