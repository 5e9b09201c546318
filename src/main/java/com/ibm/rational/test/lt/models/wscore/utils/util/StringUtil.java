/*
 * True for null or zero length; whitespace-only strings count as non-empty.
 */
package com.ibm.rational.test.lt.models.wscore.utils.util;

public class StringUtil {

	public static boolean emptyString(String s) {
		return s == null || s.length() == 0;
	}
}
