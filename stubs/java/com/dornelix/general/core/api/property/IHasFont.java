/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api.property;

/**
 * Something that carries a text format.
 */
public interface IHasFont {

	/**
	 * A single text format: the font and its decorations. Callers implement it.
	 */
	public interface Single {

		public String getFontName();

		public int getFontSize();

		public boolean isFontBold();

		public boolean isFontItalic();

		public boolean isFontUnderline();

		public boolean isFontStrikethrough();
	}
}
