/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api;

/**
 * The direction an arrow points to.
 */
public enum Direction {
	cUp,
	cDown,
	cLeft,
	cRight
}
