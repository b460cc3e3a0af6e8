package com.dornelix.render.iapi;

import java.util.ResourceBundle;

/**
 * The localised strings of this package, from messages.properties beside it.
 */
public class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.dornelix.render.iapi.messages");

	private Messages() {
	}

	public static String getString(final String key) {
		return RESOURCE_BUNDLE.getString(key);
	}
}
