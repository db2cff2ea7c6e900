/*
 * Reads and writes single values in the "push_prefs" file; the runtime class of the default or
 * value picks the typed getter or putter, and any other class falls back to strings.
 */
package q1;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed access to the push module's preferences: the default value's type picks the getter.
 */
public class PrefsHelper {
	private static final String FILE = "push_prefs";

	public static Object get(Context context, String key, Object def) {
		SharedPreferences sp = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		if (def instanceof Integer)
			return sp.getInt(key, (Integer) def);
		if (def instanceof Boolean)
			return sp.getBoolean(key, (Boolean) def);
		if (def instanceof Float)
			return sp.getFloat(key, (Float) def);
		if (def instanceof Long)
			return sp.getLong(key, (Long) def);
		// Other defaults, a Double for instance, are read as strings via toString(); a null
		// default gives null when the key is absent.
		return sp.getString(key, def == null ? null : def.toString());
	}

	public static void put(Context context, String key, Object value) {
		SharedPreferences.Editor edit = context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer)
			edit.putInt(key, (Integer) value);
		else if (value instanceof Boolean)
			edit.putBoolean(key, (Boolean) value);
		else if (value instanceof Float)
			edit.putFloat(key, (Float) value);
		else if (value instanceof Long)
			edit.putLong(key, (Long) value);
		else
			edit.putString(key, value == null ? null : value.toString());
		// commit() writes synchronously on the calling thread before returning.
		edit.commit();
	}
}
