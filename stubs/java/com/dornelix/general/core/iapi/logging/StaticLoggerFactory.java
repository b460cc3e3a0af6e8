/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.iapi.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hands out slf4j loggers.
 */
public final class StaticLoggerFactory {

	private StaticLoggerFactory() {
	}

	public static Logger getLogger(final Class<?> clazz) {
		return LoggerFactory.getLogger(clazz);
	}
}
