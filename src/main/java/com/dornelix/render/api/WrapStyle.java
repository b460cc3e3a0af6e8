package com.dornelix.render.api;

/**
 * Specify the way in which text is wrapped inside a table.
 *
 * Non-wrapping is self explanatory. In most cases text is wrapped at whitespace
 * characters, which usually causes good, nicely to read text.
 * In other cases, the user may be dealing with a lot of text smashed into a column with a fixed width, and 
 * in this case the user may want the text wrapped inside words too. 
 *
 */
public enum WrapStyle {
	/** Do not wrap text along lines. */
	NO_WRAP,
	/** Only wrap at whitespace characters. */
	ONLY_AT_BREAKS,
	/** Wrap inside long words. */
	INSIDE_LONG_WORDS;

	public static final int MINIMUM_WIDTH = 10;
	public static final int MINIMUM_HEIGHT = 14;
	/** The maximum height of the wrapper. */
	public static final int MAXIMUM_HEIGHT = 1000;
	
	/**
	 * Return true if text should be wrapped in the presence of a text wrap style.
	 *
	 * @return True if text is to be wrapped.
	 */
	public boolean shouldWrap() {
		// NO_WRAP is the only style that does not wrap. A new constant counts as wrapping only if
		// it is added to this check.
		return this == ONLY_AT_BREAKS || this == INSIDE_LONG_WORDS;
	}

}
