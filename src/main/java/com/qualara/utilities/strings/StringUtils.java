package com.qualara.utilities.strings;

/**
 * Parses text into numbers and flags. Each method returns null for null and for text that does
 * not parse, and never throws.
 */
public final class StringUtils {
	private StringUtils() {
	}

	public static Double toDouble(String text) {
		try {
			return text == null ? null : Double.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Whole numbers only: "5.0" gives null.
	 */
	public static Long toLong(String text) {
		try {
			return text == null ? null : Long.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Integer toInt(String text) {
		try {
			return text == null ? null : Integer.valueOf(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * "true" and "false", in any letter case, give the shared Boolean.TRUE and Boolean.FALSE.
	 */
	public static Boolean toBoolean(String text) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		return t.equalsIgnoreCase("true") ? Boolean.TRUE : t.equalsIgnoreCase("false") ? Boolean.FALSE : null;
	}
}
