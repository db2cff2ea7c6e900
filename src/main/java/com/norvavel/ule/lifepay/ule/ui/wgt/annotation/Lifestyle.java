/*
 * Runtime annotation with life, refresh and trace values; each default is 0 and the alternatives
 * are 1, 2 and 4, distinct bits that can be combined.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Lifestyle {public final static int LIFE_STYPE_multi=0;public final static int LIFE_STYPE_Single=1;
public final static int LIFE_STYPE_Unrefresh=0;public final static int LIFE_STYPE_Refresh=2;public final static int LIFE_STYPE_UnTraceable=0;public final static int LIFE_STYPE_Traceable=4;int life();
	int refresh();int hello=0;int trace();
}
