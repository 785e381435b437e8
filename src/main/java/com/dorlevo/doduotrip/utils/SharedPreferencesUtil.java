/*
 * Reads, writes and removes single values in a named private SharedPreferences file. The typed
 * accessor is chosen from the simple class name of the value or of the default. Writes use commit,
 * so they finish synchronously before the method returns.
 */
package com.dorlevo.doduotrip.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

	public static void remove(Context context, String prefsName, String key) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void put(Context context, String prefsName, String key,
			Object object) {

		// A type other than String, Integer, Boolean, Float or Long matches no branch, so nothing
		// is put, but commit still runs; a null object throws NullPointerException here.
		String type = object.getClass().getSimpleName();

		SharedPreferences sp = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if ("String".equals(type)) {
			editor.putString(key, (String) object);
		} else if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) object);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean) object);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float) object);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long) object);
		}
		editor.commit();

	}

	public static Object get(Context context, String prefsName, String key,
			Object defaultObject) {
		// The default decides the type that is read, so 0 reads an int and 0L reads a long. An
		// unsupported default type returns null, and a stored value of another type makes the
		// typed getter throw ClassCastException.
		String type = defaultObject.getClass().getSimpleName();

		SharedPreferences sp = context.getSharedPreferences(prefsName,
				context.MODE_PRIVATE);
		if ("String".equals(type)) {

			return sp.getString(key, (String) defaultObject);

		} else if ("Integer".equals(type)) {
			return sp.getInt(key, (Integer) defaultObject);

		} else if ("Boolean".equals(type)) {
			return sp.getBoolean(key, (Boolean) defaultObject);

		} else if ("Float".equals(type)) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if ("Long".equals(type)) {
			return sp.getLong(key, (Long) defaultObject);
		}

		return null;
	}
}
