/*
 * Plain holder for one top category: a text id, name and count that start as empty strings, and
 * two int values, category_R and category_Click, that start at 0.
 */
package com.norvavel.ule.lifepay.ule.ui.adapter;

/**
 * A top category of the category page: id, name, count and its icons (normal and chosen).
 */
public class MyCategory {
	/**
	 * With empty-string defaults, the getters return null only if a setter was given null.
	 */
	private String category_id = "";
	private String category_name = "";
	private String count = "";
	private int category_R;
	private int category_Click;

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String id) {
		this.category_id = id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String name) {
		this.category_name = name;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public int getCategory_R() {
		return category_R;
	}

	public void setCategory_R(int res) {
		this.category_R = res;
	}

	public int getCategory_Click() {
		return category_Click;
	}

	public void setCategory_Click(int res) {
		this.category_Click = res;
	}
}
