/*
 * Runtime annotation allowed on fields only, holding an XML tag name in xmlTag, readable through
 * reflection.
 */
package com.norvavel.ule.lifepay.ule.ui.wgt.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface XmlNode {String xmlTag();
}
