/*
 * Runtime-retained annotation carrying one method name, readable through reflection.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Sent2Back { String methodName();

}
