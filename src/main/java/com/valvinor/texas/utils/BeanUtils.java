package com.valvinor.texas.utils;

import android.util.Log;

import java.lang.reflect.Field;

public class BeanUtils {
	/**
	 * Sets the named field, declared on the object's class or on one of its superclasses. A field
	 * that cannot be found or set is only logged.
	 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(fieldName);
				field.setAccessible(true);
				field.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (Exception e) {
				Log.e("BeanUtils", "cannot set " + fieldName + ": " + e);
				return;
			}
		}
		Log.e("BeanUtils", "no field " + fieldName);
	}
}
