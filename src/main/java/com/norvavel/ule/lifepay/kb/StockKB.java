/*
 * Keyboard view adding nothing to the platform KeyboardView; both constructors just pass their
 * arguments to the matching superclass constructors.
 */
package com.norvavel.ule.lifepay.kb;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

public class StockKB extends KeyboardView{
	public StockKB(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public StockKB(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
