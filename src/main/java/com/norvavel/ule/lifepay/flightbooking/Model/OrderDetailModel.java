/*
 * Mutable record with public string fields for one person on an order; it has no behaviour and is
 * not Serializable.
 */
package com.norvavel.ule.lifepay.flightbooking.Model;

public class OrderDetailModel {
	public String tripNo;
	public String cstmName;
	public String certNo;
	public String certDesc;
	public String certType;
	public String personNo;
	public String insureNum;
	public String backFlag;
	public String backStatus;
	public String backStatus2;
	
	public String pnr;
}
