/*
 * Mutable holder with one public string field and no behaviour.
 */
package com.norvavel.ule.lifepay.ule.ui;

public class QrCode {

	public String information;

}
