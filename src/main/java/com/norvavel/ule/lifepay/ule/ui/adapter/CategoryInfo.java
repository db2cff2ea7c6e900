/*
 * Holds one parent category and its child categories, filled by callers and read by
 * CategoryListAdapter and SearchSubAdapter. Text fields start as empty strings rather than null,
 * and the child list starts empty.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

import com.norvavel.ule.common.ule.domain.Category;

import java.util.ArrayList;
import java.util.List;

/**
 * A category with its sub-categories, as listed in the category pages.
 */
public class CategoryInfo {
	public String parentCategoryId = "";
	public String parentCategoryName = "";
	public String itemCount = "";
	public List<Category.ChildCategory> childCategories = new ArrayList<Category.ChildCategory>();

	public String getParentCategoryId() {
		return parentCategoryId;
	}

	public void setParentCategoryId(String id) {
		this.parentCategoryId = id;
	}


	public void setParentCategoryName(String name) {
		this.parentCategoryName = name;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String count) {
		this.itemCount = count;
	}

	public List<Category.ChildCategory> getChildCategories() {
		return childCategories;
	}

	/**
	 * Stores the given list itself, which may be null; getChildrenCount and SearchSubAdapter treat
	 * null as no children.
	 */
	public void setChildCategories(List<Category.ChildCategory> list) {
		this.childCategories = list;
	}
}
