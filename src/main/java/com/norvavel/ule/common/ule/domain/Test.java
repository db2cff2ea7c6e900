/*
 * Serializable holder for three strings, img, name and price, each starting as an empty string.
 */
package com.norvavel.ule.common.ule.domain;

import java.io.Serializable;

public class Test implements Serializable {
	private static final long serialVersionUID = 1L;
	public String img = "";
	public String name = "";
	public String price = "";
}
