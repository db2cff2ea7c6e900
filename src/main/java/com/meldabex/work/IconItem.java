/*
 * A plain record for one icon entry; the constructor copies title into label, and every field
 * stays public and can be changed later.
 */
package com.meldabex.work;

/**
 * 图标项目：类别、标题（列表中显示为 label）和图标资源
 */
public class IconItem {
	public String category;
	public String title;
	public String label;
	public int iconResId;

	public IconItem(String category, String title, int iconRes) {
		this.category = category;
		this.title = title;
		this.label = title;
		this.iconResId = iconRes;
	}
}
