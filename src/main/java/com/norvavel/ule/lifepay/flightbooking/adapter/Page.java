package com.norvavel.ule.lifepay.flightbooking.adapter;

/**
 * Paging state of a list: the 1-based page last asked for, the server's item total and the page
 * size. prenum is how many rows before the end the next page is asked for.
 */
public class Page {
	public int pageIndex = 1;
	public int total = 0;
	public int pageSize = 20;
	public int prenum = 0;

	public Page() {
	}

	public Page(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * Moves to the next page when the pages read so far hold fewer than total items.
	 */
	public boolean increase(int total) {
		this.total = total;
		if (pageIndex * pageSize < total) {
			pageIndex++;
			return true;
		}
		return false;
	}
}
