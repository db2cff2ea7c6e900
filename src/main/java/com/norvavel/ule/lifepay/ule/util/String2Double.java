/*
 * Does arithmetic on decimal strings through BigDecimal and returns a double, so sum("0.1","0.2")
 * gives 0.3 rather than 0.30000000000000004. sum, sub and mul treat "" as 0; div and compare do
 * not, and a non-numeric string throws NumberFormatException.
 */
package com.norvavel.ule.lifepay.ule.util;

import java.math.BigDecimal;

public class String2Double {
	public static double sum(String d1, String d2) {
		d1 = "".equals(d1) ? "0" : d1;
		d2 = "".equals(d2) ? "0" : d2;
		
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.add(bd2).doubleValue();
	}

	public static double sub(String d1, String d2) {
		d1 = "".equals(d1) ? "0" : d1;
		d2 = "".equals(d2) ? "0" : d2;
		
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.subtract(bd2).doubleValue();
	}

	public static double mul(String d1, String d2) {
		d1 = "".equals(d1) ? "0" : d1;
		d2 = "".equals(d2) ? "0" : d2;
		
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		return bd1.multiply(bd2).doubleValue();
	}

	public static double div(String d1, String d2, int scale) {
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		// Rounds half up to scale places: div("1","3",2) gives 0.33; a zero divisor throws
		// ArithmeticException.
		return bd1.divide(bd2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
	
	public static boolean compare(String d1, String d2) {
		BigDecimal bd1 = new BigDecimal(d1);
		BigDecimal bd2 = new BigDecimal(d2);
		
		// compareTo ignores scale, so "1.0" and "1.00" count as equal.
		int result = bd1.compareTo(bd2);
		
		return (result == 0);
	}
}
