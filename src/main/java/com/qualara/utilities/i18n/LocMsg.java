package com.qualara.utilities.i18n;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.ResourceBundle;

/**
 * A message id with its arguments. The text is looked up under the id's code in the bundle the id
 * names and formatted with MessageFormat; placeholders without an argument are left empty.
 */
public class LocMsg {
	private final LocMsgId id;
	private final Object[] args;

	public LocMsg(LocMsgId id, Object... args) {
		this.id = id;
		this.args = args == null ? new Object[0] : args;
	}

	/**
	 * The code followed by the formatted text, e.g. "AEQJL0003E: Error reading XML Fields".
	 */
	@Override
	public String toString() {
		MessageFormat format = new MessageFormat(ResourceBundle.getBundle(id.getBundleName()).getString(id.getCode()));
		Object[] all = Arrays.copyOf(args, Math.max(args.length, format.getFormatsByArgumentIndex().length));
		Arrays.fill(all, args.length, all.length, "");
		return id.getCode() + ": " + format.format(all).trim();
	}
}
