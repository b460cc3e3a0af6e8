/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api.adaptable;

/**
 * Marks an object that a caller may adapt to other types. The library calls no member of it.
 */
public interface IAdaptable {
}
