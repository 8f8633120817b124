/*
 * Maps a class to its AndroidAnnotations-generated subclass, whose name is the class name with an
 * underscore appended. getAAFragment and getAAClass share one rule: a name that already ends in
 * "_" is used as is. Reflection errors that they catch leave the result null. getSoleCode builds a
 * numeric key from the clock and the class.
 */
package com.talmetra.parent.client.util;

import android.support.v4.app.Fragment;

import java.util.Date;

public class ClassUtils {

	public static Fragment getAAFragment(Class<?> clazz) {

		Fragment fragment = null;
		if (clazz == null)
			return null;

		if (clazz.getCanonicalName().endsWith("_")) {
			try {
				fragment = (Fragment) clazz.newInstance();
			} catch (InstantiationException e) {
			} catch (IllegalAccessException e) {
			}
		} else {
			String clsName = clazz.getCanonicalName() + "_";

			try {
				fragment = (Fragment) Class.forName(clsName).newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				new RuntimeException("Cannot find class for" + clsName, e);
			}
		}
		return fragment;
	}

	/**
	 * Example: a time of 1,000,000 ms plus a hash of 42 gives 1,000,042. Two calls for the same
	 * class within the same millisecond return the same value.
	 */
	public static long getSoleCode(Class<?> mClass) {
		Date date = new Date();
		return date.getTime() + mClass.hashCode();
	}

	public static Class<?> getAAClass(Class<?> clazz) {
		if (clazz == null)
			return null;

		if (clazz.getCanonicalName().endsWith("_")) {
			return clazz;
		} else {
			String clsName = clazz.getCanonicalName() + "_";
			try {
				return Class.forName(clsName);
			} catch (ClassNotFoundException e) {
				new RuntimeException("Cannot find class for" + clsName, e);
			}
			return null;
		}

	}
}
