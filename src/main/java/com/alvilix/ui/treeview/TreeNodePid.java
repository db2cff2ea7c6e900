package com.alvilix.ui.treeview;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Title: TreeView
 * </p>
 * <p>
 * Description: TreeView
 * </p>
 * 
 * <p>
 * 父节点ID
 * </p>
 */
@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface TreeNodePid {
}
