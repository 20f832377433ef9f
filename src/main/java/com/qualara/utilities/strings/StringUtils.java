package com.qualara.utilities.strings;

import java.util.function.Function;

/**
 * Parses text into numbers and flags. Each method returns null for null and for text that does
 * not parse, and never throws.
 */
public final class StringUtils {
	private StringUtils() {
	}

	private static <T> T parse(String text, Function<String, T> parser) {
		try {
			return text == null ? null : parser.apply(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public static Double toDouble(String text) {
		return parse(text, Double::valueOf);
	}

	/**
	 * Whole numbers only: "5.0" gives null.
	 */
	public static Long toLong(String text) {
		return parse(text, Long::valueOf);
	}

	public static Integer toInt(String text) {
		return parse(text, Integer::valueOf);
	}

	/**
	 * "true" and "false", in any letter case, give the shared Boolean.TRUE and Boolean.FALSE.
	 */
	public static Boolean toBoolean(String text) {
		String t = text == null ? "" : text.trim();
		return t.equalsIgnoreCase("true") ? Boolean.TRUE : t.equalsIgnoreCase("false") ? Boolean.FALSE : null;
	}
}
