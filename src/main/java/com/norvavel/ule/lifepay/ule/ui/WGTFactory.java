/*
 * Keeps one reflective constructor per class name, so each widget class is looked up once and
 * later builds only call newInstance; synchronized guards the shared map.
 */
package com.norvavel.ule.lifepay.ule.ui;

import android.content.Context;

import com.norvavel.ule.lifepay.ule.ui.wgt.BaseWgt;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds widgets by class name through their (Context) constructor; the looked-up constructors are
 * kept until release().
 */
public enum WGTFactory {
	INSTANCE;

	private final Map<String, Constructor<? extends BaseWgt>> constructors = new HashMap<String, Constructor<? extends BaseWgt>>();

	@SuppressWarnings("unchecked")
	public synchronized BaseWgt createWgt(Context context, String className) {
		try {
			Constructor<? extends BaseWgt> c = constructors.get(className);
			if (c == null) {
				Class<?> cls = Class.forName(className);
				// A class that is not a BaseWgt gives null and is not cached, so it is checked
				// again on each call.
				if (!BaseWgt.class.isAssignableFrom(cls)) {
					return null;
				}
				c = ((Class<? extends BaseWgt>) cls).getConstructor(Context.class);
				constructors.put(className, c);
			}
			return c.newInstance(context);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public synchronized void release() {
		constructors.clear();
	}
}
