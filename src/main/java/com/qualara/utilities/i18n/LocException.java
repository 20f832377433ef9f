package com.qualara.utilities.i18n;

/**
 * An unchecked exception whose message is the code and localized text of a LocMsg, followed by
 * the plain message when one is given.
 */
public class LocException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LocException(LocMsg locInfo) {
		this(locInfo, null, null);
	}

	public LocException(LocMsg locInfo, String message) {
		this(locInfo, message, null);
	}

	public LocException(LocMsg locInfo, Throwable cause) {
		this(locInfo, null, cause);
	}

	public LocException(LocMsg locInfo, String message, Throwable cause) {
		super(message == null ? String.valueOf(locInfo) : locInfo + ": " + message, cause);
	}
}
