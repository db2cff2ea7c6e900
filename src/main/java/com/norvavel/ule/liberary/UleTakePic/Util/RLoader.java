package com.norvavel.ule.liberary.UleTakePic.Util;

/**
 * Finds a resource id by name in the R class of the given package (the app's package, so the
 * library's screens use the resources of the app that carries them). Returns 0 when there is none.
 */
public class RLoader {

	public static int layout(String pkg, String name) {
		return get(pkg, "layout", name);
	}

	public static int id(String pkg, String name) {
		return get(pkg, "id", name);
	}

	private static int get(String pkg, String type, String name) {
		try {
			Class<?> c = Class.forName(pkg + ".R$" + type);
			return c.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
