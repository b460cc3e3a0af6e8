/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api.value;

/**
 * Holds the alignments of text in a cell.
 */
public final class Alignment {

	private Alignment() {
	}

	/** Horizontal alignment; Automatic is drawn as Left. */
	public enum HorizontalAlignment {
		Automatic,
		Left,
		Center,
		Right
	}

	/** Vertical alignment. */
	public enum VerticalAlignment {
		Top,
		Middle,
		Bottom
	}
}
