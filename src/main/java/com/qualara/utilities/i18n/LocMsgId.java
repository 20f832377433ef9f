package com.qualara.utilities.i18n;

/**
 * Identifies a localizable message: its code, and the resource bundle that holds its text.
 */
public interface LocMsgId {
	String getCode();

	String getBundleName();
}
