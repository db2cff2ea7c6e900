/*
 * Runtime annotation holding head and foot values; visible is 0 for both, head invisible 1, foot
 * invisible 2.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface HeadFootVisibility {
	int HEAD_VISIBLE=0;
	int HEAD_INVISIBLE=1;
	int FOOT_VISIBLE=0;
	int FOOT_INVISIBLE=2;
	
	int head() ;int foot();
}
