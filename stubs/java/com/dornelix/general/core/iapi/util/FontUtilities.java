/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.iapi.util;

import com.dornelix.general.core.api.property.IHasFont;

import java.awt.Font;

/**
 * Turns a text format into a font.
 */
public final class FontUtilities {

	private FontUtilities() {
	}

	/**
	 * @return the font of the format's name, size and style
	 */
	public static Font getFont(final IHasFont.Single fmt) {
		int style = Font.PLAIN;
		if (fmt.isFontBold()) {
			style |= Font.BOLD;
		}
		if (fmt.isFontItalic()) {
			style |= Font.ITALIC;
		}
		return new Font(fmt.getFontName(), style, fmt.getFontSize());
	}

	/**
	 * @return true when the format has decorations that only an attributed string draws
	 */
	public static boolean isFontAttributed(final IHasFont.Single fmt) {
		return fmt.isFontUnderline() || fmt.isFontStrikethrough();
	}
}
