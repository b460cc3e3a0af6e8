/*
 * Checks that NO_WRAP is the one wrap style that reports no wrapping. It also checks that a
 * selection written by a caller can be held as an IAdaptable and cast back with its own
 * description intact.
 */
package com.dornelix.render.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornelix.general.core.api.adaptable.IAdaptable;

import org.junit.jupiter.api.Test;

/**
 * Wrap styles and the caller's selection model.
 */
class ApiTest {

	@Test
	void onlyNoWrapDoesNotWrap() {
		assertFalse(WrapStyle.NO_WRAP.shouldWrap());
		assertTrue(WrapStyle.ONLY_AT_BREAKS.shouldWrap());
		assertTrue(WrapStyle.INSIDE_LONG_WORDS.shouldWrap());
	}

	@Test
	void callersImplementTheSelectionModel() {
		final IRenderSelection selection = new IRenderSelection() {
			public boolean isEmpty() { return false; }
			public String getDescription() { return "1-2"; }
		};
		// This assignment compiles only because IRenderSelection extends IAdaptable.
		final IAdaptable adaptable = selection;
		assertEquals("1-2", ((IRenderSelection) adaptable).getDescription());
	}
}
