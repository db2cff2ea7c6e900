/*
 * Builds tree nodes from annotated objects by reflection, links parents and children, and flattens
 * the roots depth-first; filterVisibleNode then picks the rows to show.
 */
package tree;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.alvilix.ui.treeview.TreeNodeId;
import com.alvilix.ui.treeview.TreeNodeLabel;
import com.alvilix.ui.treeview.TreeNodePid;

/**
 * 把带注解的数据转成按层级排好序的节点列表
 */
public class TreeHelper {

	public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel) throws IllegalAccessException {
		List<Node> result = new ArrayList<Node>();
		List<Node> nodes = convertData2Node(datas);
		for (Node node : nodes) {
			if (node.isRoot()) {
				// Roots keep their input order and each subtree follows its root, so a child
				// always comes after its parent.
				addNode(result, node, defaultExpandLevel, 1);
			}
		}
		return result;
	}

	/** 过滤出可见的节点（根节点或父节点已展开） */
	public static List<Node> filterVisibleNode(List<Node> nodes) {
		List<Node> result = new ArrayList<Node>();
		for (Node node : nodes) {
			if (node.isRoot() || node.isParentExpand()) {
				result.add(node);
			}
		}
		return result;
	}

	private static <T> List<Node> convertData2Node(List<T> datas) throws IllegalAccessException {
		List<Node> nodes = new ArrayList<Node>();
		for (T t : datas) {
			int id = -1;
			int pId = -1;
			String label = null;
			// Only fields declared on the object's own class are read; an unannotated id or parent
			// id stays -1, and a missing label stays null.
			for (Field f : t.getClass().getDeclaredFields()) {
				if (f.getAnnotation(TreeNodeId.class) != null) {
					f.setAccessible(true);
					id = f.getInt(t);
				}
				if (f.getAnnotation(TreeNodePid.class) != null) {
					f.setAccessible(true);
					pId = f.getInt(t);
				}
				if (f.getAnnotation(TreeNodeLabel.class) != null) {
					f.setAccessible(true);
					label = (String) f.get(t);
				}
			}
			nodes.add(new Node(id, pId, label));
		}

		// Each pair is compared once, and either node of the pair may turn out to be the parent; a
		// parent id that matches no node leaves that node a root.
		for (int i = 0; i < nodes.size(); i++) {
			Node n = nodes.get(i);
			for (int j = i + 1; j < nodes.size(); j++) {
				Node m = nodes.get(j);
				if (m.getpId() == n.getId()) {
					n.getChildren().add(m);
					m.setParent(n);
				} else if (m.getId() == n.getpId()) {
					m.getChildren().add(n);
					n.setParent(m);
				}
			}
		}
		return nodes;
	}

	private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
		nodes.add(node);
		// Roots enter at level 1, so a default level of 1 expands the roots and shows their
		// children, while 0 leaves only roots visible.
		if (defaultExpandLevel >= currentLevel) {
			node.setExpand(true);
		}
		for (Node child : node.getChildren()) {
			addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
		}
	}
}
