/*
 * Plain serializable holder for invoice details: the title, content and company name, set directly
 * through public fields.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

/**
 * 发票实体类
 * 
 */

public class Invoice implements Serializable {
	private static final long serialVersionUID = 4328711353899811116L;
	/**
	 * 发票抬头
	 */
	public String invoiceTitle;
	/**
	 * 发票内容
	 */
	public String invoiceContent;
	/**
	 * 公司名称
	 */
	public String companyName;
}
