/*
 * Holds the fields of a UnionPay result XML, each filled by BaseXmlObj.parseResult from the
 * element of the same name; a field stays an empty string when its element is absent.
 */
package com.norvavel.ule.lifepay.ule.xml;

import com.norvavel.ule.lifepay.ule.ui.wgt.annotation.XmlNode;

public class UnionPayResult extends BaseXmlObj {

	@XmlNode(xmlTag = "merchantId")
	public String merchantId = "";

	@XmlNode(xmlTag = "merchantOrderId")
	public String merchantOrderId = "";

	@XmlNode(xmlTag = "merchantOrderTime")
	public String merchantOrderTime = "";

	@XmlNode(xmlTag = "respCode")
	public String respCode = "";

	@XmlNode(xmlTag = "respDesc")
	public String respDesc = "";
	
	
}
