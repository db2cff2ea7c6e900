/*
 * Row state for a refund list: string data, two checkbox flags and the row's index.
 */
package com.norvavel.ule.lifepay.flightbooking.Model;

public class RefundModel {
	public String tripNo;
	public String cstmName;
	public String certNo;
	public String type;
	public String backStatus;
	public String personNo;
	public boolean isReturnCheck;
	public boolean isChecked;
	public int index;
}
