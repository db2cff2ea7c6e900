/*
 * Maps server order codes to statuses with display text. A code that matches no constant, an
 * unparsable string or a null string all give UNKNOWN.
 */
package com.norvavel.ule.lifepay.ule.util;

/**
 * States of a shop order by their server code.
 */
public enum OrderStatus {
	UNKNOWN(-1, "未知状态"),
	CANCELED(1, "已取消"),
	TO_PAY(3, "待付款"),
	PAID(4, "已付款"),
	SHIPPED(5, "已发货"),
	SIGNED(7, "已签收"),
	CLOSED(9, "已关闭");

	private final int code;
	private final String text;

	OrderStatus(int code, String text) {
		this.code = code;
		this.text = text;
	}

	public int getCode() {
		return code;
	}

	public static OrderStatus value(int code) {
		for (OrderStatus s : values()) {
			if (s.code == code) {
				return s;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Trims before parsing: " 5 " gives SHIPPED, "2" gives UNKNOWN, and null lands in the catch as
	 * UNKNOWN.
	 */
	public static OrderStatus value(String code) {
		try {
			return value(Integer.parseInt(code.trim()));
		} catch (Exception e) {
			return UNKNOWN;
		}
	}

	public static String toString(OrderStatus status) {
		return status == null ? UNKNOWN.text : status.text;
	}
}
