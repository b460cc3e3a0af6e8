/*
 * Tests RenderUtilities by reading pixels of ARGB images, where 0 means a pixel nothing touched.
 * Flags are drawn at each corner and at two scales. Text is measured and cut to a pixel width with
 * an ellipsis, and drawString is checked by where its decoration lines fall relative to the
 * baseline. The shared canvas and graphics are fields, so JUnit's new instance for each test gives
 * each test a blank canvas. Checks that need one drawing alone make their own images.
 */
package com.dornelix.render.iapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornelix.general.core.api.property.IHasFont;
import com.dornelix.render.iapi.RenderUtilities.FlagLocation;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Flags, text fitted to a width and decorated strings.
 */
class RenderUtilitiesTest {

	private final BufferedImage canvas = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);

	private final Graphics2D g = canvas.createGraphics();

	private boolean painted(final int x, final int y) {
		// Any non-zero ARGB value counts as painted, including partly transparent pixels.
		return canvas.getRGB(x, y) != 0;
	}

	@Test
	void flagsAtEachCornerScaledWithLabels() {
		final Rectangle cell = new Rectangle(10, 10, 20, 10);
		// The pixel at each corner of the cell, in the order TOP_RIGHT, TOP_LEFT, BOTTOM_LEFT, BOTTOM_RIGHT.
		final int[][] corners = {{29, 10}, {10, 10}, {10, 19}, {29, 19}};
		// For each of the first four locations, only the matching corner is red. This depends on
		// the order of values() matching the corners array, and reordering the enum would break
		// it. The cell centre (20,15) stays clear, so a flag marks a corner and does not fill the
		// cell.
		for (int i = 0; i < 4; i++) {
			final BufferedImage one = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
			RenderUtilities.renderFlag(one.getGraphics(), cell, Color.RED, FlagLocation.values()[i], 1.0);
			for (int j = 0; j < 4; j++) {
				assertEquals(i == j, one.getRGB(corners[j][0], corners[j][1]) == Color.RED.getRGB(), FlagLocation.values()[i] + " at corner " + j);
			}
			assertEquals(0, one.getRGB(20, 15));
		}

		// Scale 1 gives legs of 5 pixels, scale 2 of 10.
		RenderUtilities.renderFlag(g, cell, Color.RED, FlagLocation.TOP_RIGHT, 1.0);
		// The cell's right edge is x 29. Legs of 5 reach only to x 25, so x 21 stays clear; legs
		// of 10 reach x 20, so x 21 is painted.
		assertFalse(painted(21, 10));
		RenderUtilities.renderFlag(g, cell, Color.RED, FlagLocation.TOP_RIGHT, 2.0);
		assertTrue(painted(21, 10));

		final BufferedImage none = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
		// NONE paints no pixel anywhere on the canvas.
		RenderUtilities.renderFlag(none.getGraphics(), cell, Color.RED, FlagLocation.NONE, 1.0);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				assertEquals(0, none.getRGB(x, y));
			}
		}

		assertEquals("Top right", FlagLocation.TOP_RIGHT.getLabel());
		assertEquals("Bottom left", FlagLocation.BOTTOM_LEFT.getLabel());
		assertEquals("None", FlagLocation.NONE.getLabel());
	}

	@Test
	void fitsTextToAWidth() {
		g.setFont(new Font(Font.DIALOG, Font.PLAIN, 12));
		final FontMetrics metrics = g.getFontMetrics();
		// A null metrics object with a null or empty string gives 0.
		assertEquals(0, RenderUtilities.getStringWidth(null, null));
		assertEquals(0, RenderUtilities.getStringWidth(null, ""));
		assertEquals(metrics.stringWidth("abc"), RenderUtilities.getStringWidth(metrics, "abc"));

		final String text = "The quick brown fox";
		// The width is one pixel wider than "The quick". The visible count must be the longest
		// prefix that fits: that prefix fits, and one more character does not.
		final int width = metrics.stringWidth("The quick") + 1;
		final int visible = RenderUtilities.getMaxVisibleCharacters(text, g, width);
		assertTrue(metrics.stringWidth(text.substring(0, visible)) <= width);
		assertTrue(metrics.stringWidth(text.substring(0, visible + 1)) > width);
		assertEquals(text.length(), RenderUtilities.getMaxVisibleCharacters(text, g, 1000));
		assertEquals(1, RenderUtilities.getMaxVisibleCharacters("W", g, 100));

		// Text that fits comes back unchanged; otherwise a prefix followed by "..." stays within
		// the width. At width 1 even "..." is too wide, yet it is returned alone.
		assertEquals(text, RenderUtilities.layoutContrainedString(text, g, 1000));
		final String cut = RenderUtilities.layoutContrainedString(text, g, width);
		assertTrue(cut.endsWith("..."), cut);
		assertTrue(text.startsWith(cut.substring(0, cut.length() - 3)), cut);
		assertTrue(metrics.stringWidth(cut) <= width, cut);
		assertEquals("...", RenderUtilities.layoutContrainedString(text, g, 1));
	}

	static IHasFont.Single format(final boolean bold, final boolean underline, final boolean strikethrough) {
		// A Dialog 14 format with the given decorations; italic is always off.
		return new IHasFont.Single() {
			public String getFontName() { return Font.DIALOG; }
			public int getFontSize() { return 14; }
			public boolean isFontBold() { return bold; }
			public boolean isFontItalic() { return false; }
			public boolean isFontUnderline() { return underline; }
			public boolean isFontStrikethrough() { return strikethrough; }
		};
	}

	/** Draws spaces at baseline 20 and returns the painted pixels above it and on or below it. */
	private static int[] paintedAboveAndBelowBaseline(final IHasFont.Single fmt) {
		// Spaces have no glyph pixels, so anything painted comes from the decoration lines.
		// counts[0] covers rows above baseline 20, and counts[1] covers row 20 and below.
		final BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D graphics = image.createGraphics();
		RenderUtilities.drawString("    ", 5, 20, graphics, fmt, Color.BLUE);
		assertEquals(Color.BLUE, graphics.getColor());
		// The font left on the graphics equals a plain Font of the bold style, so the decorations
		// are drawn as lines and are not kept as font attributes.
		assertEquals(new Font(Font.DIALOG, fmt.isFontBold() ? Font.BOLD : Font.PLAIN, 14), graphics.getFont());
		final int[] counts = new int[2];
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				if (image.getRGB(x, y) != 0) {
					counts[y < 20 ? 0 : 1]++;
				}
			}
		}
		return counts;
	}

	@Test
	void drawsDecoratedStrings() {
		// Plain text paints nothing, an underline paints only on or below the baseline, and a
		// strikethrough paints only above it. Bold is paired with the underline to show that the
		// bold font does not change this.
		final int[] plain = paintedAboveAndBelowBaseline(format(false, false, false));
		assertEquals(0, plain[0] + plain[1]);
		final int[] underlined = paintedAboveAndBelowBaseline(format(true, true, false));
		assertEquals(0, underlined[0]);
		assertTrue(underlined[1] > 0);
		final int[] struck = paintedAboveAndBelowBaseline(format(false, false, true));
		assertTrue(struck[0] > 0);
		assertEquals(0, struck[1]);
		// An empty cell with a decorated format draws nothing and does not throw.
		RenderUtilities.drawString("", 5, 20, new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics(), format(false, true, true), Color.BLUE);
	}
}
