package com.norvavel.ule.lifepay.ule.ui.adapter;

import java.io.Serializable;

/**
 * Paging state of a list: PageIndex (1-based), PageSize, the server's total, the item range
 * start..end (1-based, inclusive) of the current page, and prenum, how many rows before the end the
 * adapters ask for the next page.
 */
public class Page implements Serializable {
	private static final long serialVersionUID = 1L;

	public int PageIndex = 1;
	public int PageSize = 10;
	public int total = 0;
	public int start = 1;
	public int end = 10;
	public int prenum = 3;

	public Page() {
		reset();
	}

	public Page(int pageSize) {
		PageSize = pageSize;
		reset();
	}

	/** Number of pages the total fills. */
	public int PageCount() {
		if (PageSize <= 0) {
			return 0;
		}
		return (total + PageSize - 1) / PageSize;
	}

	public void increase() {
		PageIndex++;
		range();
	}

	public void decrease() {
		if (PageIndex > 1) {
			PageIndex--;
		}
		range();
	}

	public void reset() {
		PageIndex = 1;
		range();
	}

	private void range() {
		start = (PageIndex - 1) * PageSize + 1;
		end = PageIndex * PageSize;
	}
}
