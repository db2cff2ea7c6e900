/*
 * Carries a bar code string and a source tag in an event; the first constructor uses a fixed id
 * and the second lets the caller pick the id.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.event;

public class UleEventBarCode extends UleEvent {

	private static final long serialVersionUID = 2777648431533897853L;
	
	/**
	 * Both constructors overwrite this empty default with their argument, so the field is null if
	 * null is passed.
	 */
	public String barCode = "";
	/**
	 * The constants below name its expected values, but neither constructor checks it, so any int
	 * is stored.
	 */
	public int from;

	public static final int FROM_SEARCH = 1;
	public static final int FROM_ULECARD = 2;

	public UleEventBarCode(int from, String bar_code) {
		super(1793);
		this.from = from;
		barCode = bar_code;
	}
	/**
	 * Works like the first constructor, except that the caller supplies the event id.
	 */
	public UleEventBarCode(int event_id, int from, String bar_code) {
		super(event_id);
		this.from = from;
		barCode = bar_code;
	}
	
}
