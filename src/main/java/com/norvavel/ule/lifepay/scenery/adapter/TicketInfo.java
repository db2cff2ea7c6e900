/*
 * Holds one ticket title and its policy items as a flat section: position 0 is the title and
 * positions 1 to n are the items, so the count is n plus one.
 */
package com.norvavel.ule.lifepay.scenery.adapter;

import com.norvavel.ule.common.travel.domain.SceneryPolicyInfo;

import java.util.ArrayList;

/**
 * 门票列表数据
 * 
 */
public class TicketInfo {


	// 门票标题
	private String ticketName;
	private ArrayList<SceneryPolicyInfo> ticketItem = new ArrayList<SceneryPolicyInfo>();

	public TicketInfo(String ticketName, ArrayList<SceneryPolicyInfo> ticketItem) {
		super();
		this.ticketName = ticketName;
		this.ticketItem = ticketItem;
	}

	public String getmCategoryName() {
		return ticketName;
	}

	// 位置0为标题，其后为各门票项
	public Object getItem(int position) {
		// Example: position 2 returns ticketItem.get(1).
		return (position == 0) ? ticketName : ticketItem.get(position - 1);
	}

	public int getItemCount() {
		return ticketItem.size() + 1;
	}

}
