/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api;

/**
 * The orientation of a scroll bar.
 */
public enum Orientation {
	HORIZONTAL,
	VERTICAL
}
