/*
 * Tests the measuring, line visiting and drawing of SubxPlainTextCell with a 12-point Dialog font
 * on a 200x200 canvas. Two metrics are taken once per test instance: whole pixels and fractional,
 * chosen by the last flag of getFontMetrics. wordWidth uses the larger of the two widths, and the
 * tests add 2 pixels to it to make bounds just wide enough for chosen words. visitText reports
 * each line to a Recorder, which logs its text, position and the lengths of skipped lines. The
 * render methods are judged only by where their pixels land. Expected values are built from these
 * metrics, not from fixed pixel counts.
 */
package com.dornelix.render.iapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dornelix.general.core.api.value.Alignment.HorizontalAlignment;
import com.dornelix.general.core.api.value.Alignment.VerticalAlignment;
import com.dornelix.render.api.WrapStyle;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Measuring, drawing and trimming text in a cell.
 */
class SubxPlainTextCellTest {

	private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 12);

	private final BufferedImage canvas = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);

	private final Graphics2D g = canvas.createGraphics();

	/**
	 * Heights in the measuring tests use these whole-pixel metrics, and the alignment tests use
	 * the fractional ones.
	 */
	private final FontMetrics whole = SubxPlainTextCell.getFontMetrics(g, FONT, false);

	private final FontMetrics fractional = SubxPlainTextCell.getFontMetrics(g, FONT, true);

	/** Records the lines a visit reports. */
	static class Recorder implements SubxPlainTextCell.LineVisitor {
		final List<String> lines = new ArrayList<>();
		final List<Point> positions = new ArrayList<>();
		final List<Integer> skipped = new ArrayList<>();
		/**
		 * visitLine returns this flag, and true makes visitText stop after the first line it
		 * reports.
		 */
		boolean stop;

		/**
		 * The graphics and metrics are ignored. y is the top of the line, not its baseline, as y
		 * 20 for bounds.y 20 with Top alignment shows below.
		 */
		public boolean visitLine(final Graphics graphics, final String string, final int x, final int y, final FontMetrics metrics) {
			lines.add(string);
			positions.add(new Point(x, y));
			return stop;
		}

		/**
		 * Receives the character count of a line that was passed over, not visited, because it lay
		 * outside the clip.
		 */
		public void skippedLine(final int length) {
			skipped.add(length);
		}
	}

	private int wordWidth(final String word) {
		// The larger of the two measured widths, the measure the layout itself uses for a string.
		return SubxPlainTextCell.getMaxStringWidth(word, whole, fractional);
	}

	@Test
	void measuresHeightsForEachWrapStyle() {
		final int lineHeight = whole.getHeight();
		final String words = "aaa bbb ccc";
		// The width of "aaa " plus 2 holds one word with its trailing space per line, so three
		// words make three lines.
		assertEquals(3 * lineHeight, SubxPlainTextCell.getHeight(g, words, FONT, wordWidth("aaa ") + 2, WrapStyle.ONLY_AT_BREAKS));

		final String longWord = "abcdefghijklmnop";
		final int narrow = wordWidth("abcd");
		// About four letters fit the width. NO_WRAP and ONLY_AT_BREAKS keep the 16-letter word on
		// one line, while INSIDE_LONG_WORDS splits it into at least 16/4 = 4 lines.
		assertEquals(lineHeight, SubxPlainTextCell.getHeight(g, longWord, FONT, narrow, WrapStyle.NO_WRAP));
		assertEquals(lineHeight, SubxPlainTextCell.getHeight(g, longWord, FONT, narrow, WrapStyle.ONLY_AT_BREAKS));
		assertTrue(SubxPlainTextCell.getHeight(g, longWord, FONT, narrow, WrapStyle.INSIDE_LONG_WORDS) >= 4 * lineHeight);

		// A newline forces a break. Empty text gives MINIMUM_HEIGHT rather than 0, and a null
		// graphics gives 0.
		assertEquals(2 * lineHeight, SubxPlainTextCell.getHeight(g, "a\nb", FONT, 200, WrapStyle.ONLY_AT_BREAKS));
		assertEquals(WrapStyle.MINIMUM_HEIGHT, SubxPlainTextCell.getHeight(g, "", FONT, 200, WrapStyle.ONLY_AT_BREAKS));
		assertEquals(0, SubxPlainTextCell.getHeight(null, words, FONT, 200, WrapStyle.ONLY_AT_BREAKS));
		// For 200 short lines the height stops at MAXIMUM_HEIGHT or less than one line beyond it,
		// so the cap is applied in whole lines.
		final int capped = SubxPlainTextCell.getHeight(g, "a\n".repeat(200), FONT, 200, WrapStyle.ONLY_AT_BREAKS);
		assertTrue(capped >= WrapStyle.MAXIMUM_HEIGHT && capped < WrapStyle.MAXIMUM_HEIGHT + lineHeight, "" + capped);

		// With a null fractional metrics the whole-pixel width is used alone. getMaxCharsWidth
		// with offset 4 and count 3 measures "bbb".
		assertEquals(Math.max(whole.stringWidth(words), fractional.stringWidth(words)), SubxPlainTextCell.getMaxStringWidth(words, whole, fractional));
		assertEquals(whole.stringWidth(words), SubxPlainTextCell.getMaxStringWidth(words, whole, null));
		assertEquals(whole.charsWidth(words.toCharArray(), 4, 3), SubxPlainTextCell.getMaxCharsWidth(words.toCharArray(), 4, 3, whole, null));
	}

	@Test
	void hyperlinksBreakOnlyAtWhitespaceAndHyphens() {
		final int lineHeight = whole.getHeight();
		final int narrow = wordWidth("abc.") + 2;
		// With the last flag false the dots are break points, so the text wraps. With true it
		// stays on one line, yet a hyphen still splits "abc-def" into two lines.
		assertTrue(SubxPlainTextCell.getHeight(g, "abc.def.ghi", FONT, narrow, WrapStyle.ONLY_AT_BREAKS, false) > lineHeight);
		assertEquals(lineHeight, SubxPlainTextCell.getHeight(g, "abc.def.ghi", FONT, narrow, WrapStyle.ONLY_AT_BREAKS, true));
		assertEquals(2 * lineHeight, SubxPlainTextCell.getHeight(g, "abc-def", FONT, narrow, WrapStyle.ONLY_AT_BREAKS, true));
	}

	@Test
	void preferredWidthFitsTheLinesTheHeightHolds() {
		final String words = "one two three four five six";
		final int lineHeight = whole.getHeight();
		// For one line's height the preferred width is the whole text's width plus 2. For three
		// lines it is narrower, and wrapping at that width minus 2 fits three lines. A null
		// graphics gives 0.
		assertEquals(wordWidth(words) + 2, SubxPlainTextCell.getPreferredWidth(g, words, FONT, lineHeight, WrapStyle.ONLY_AT_BREAKS));
		final int width = SubxPlainTextCell.getPreferredWidth(g, words, FONT, 3 * lineHeight, WrapStyle.ONLY_AT_BREAKS);
		assertTrue(width < wordWidth(words), "" + width);
		assertTrue(SubxPlainTextCell.getHeight(g, words, FONT, width - 2, WrapStyle.ONLY_AT_BREAKS) <= 3 * lineHeight);
		assertEquals(0, SubxPlainTextCell.getPreferredWidth(null, words, FONT, lineHeight, WrapStyle.ONLY_AT_BREAKS));
	}

	@Test
	void textBoundsWrapOnlyWhenAskedAndTooWide() {
		final String words = "aaa bbb ccc";
		final Rectangle narrow = new Rectangle(0, 0, wordWidth("aaa ") + 2, 100);
		final Rectangle2D single = SubxPlainTextCell.getTextBounds(g, FONT, words, narrow, WrapStyle.NO_WRAP, false);
		// NO_WRAP returns the metrics' own string bounds even though they are wider than the
		// rectangle. Wrapping gives a box at the origin as wide as a trimmed word and three lines
		// high, and a bounds height of 20 cuts that box to 20.
		assertEquals(g.getFontMetrics(FONT).getStringBounds(words, g), single);
		final Rectangle2D wrapped = SubxPlainTextCell.getTextBounds(g, FONT, words, narrow, WrapStyle.ONLY_AT_BREAKS, false);
		assertEquals(new Rectangle(0, 0, wordWidth("bbb"), 3 * whole.getHeight()), wrapped);
		narrow.height = 20;
		assertEquals(20, SubxPlainTextCell.getTextBounds(g, FONT, words, narrow, WrapStyle.ONLY_AT_BREAKS, false).getHeight());
	}

	private Recorder visit(final String text, final Rectangle bounds, final HorizontalAlignment h, final VerticalAlignment v, final WrapStyle wrapStyle) {
		final Recorder recorder = new Recorder();
		// The flag is false, so lines outside the clip are reported as skipped rather than
		// visited.
		SubxPlainTextCell.visitText(g, text, FONT, bounds, h, v, recorder, false, wrapStyle);
		return recorder;
	}

	@Test
	void alignsLinesInTheBounds() {
		final Rectangle bounds = new Rectangle(10, 20, 150, 100);
		final int lineHeight = fractional.getHeight();
		final String text = "abc  ";
		// Automatic and Left start one pixel in from the left edge, at x 11 for bounds.x 10.
		// Centre and right placement measure "abc" without its trailing spaces, and the right edge
		// also keeps a one-pixel inset: 160 - w - 1.
		assertEquals(new Point(11, 20), visit(text, bounds, HorizontalAlignment.Automatic, VerticalAlignment.Top, WrapStyle.NO_WRAP).positions.get(0));
		assertEquals(new Point(11, 20), visit(text, bounds, HorizontalAlignment.Left, VerticalAlignment.Top, WrapStyle.NO_WRAP).positions.get(0));
		assertEquals(new Point(10 + (150 - wordWidth("abc")) / 2, 20 + (100 - lineHeight) / 2),
				visit(text, bounds, HorizontalAlignment.Center, VerticalAlignment.Middle, WrapStyle.NO_WRAP).positions.get(0));
		assertEquals(new Point(160 - wordWidth("abc") - 1, 120 - lineHeight),
				visit(text, bounds, HorizontalAlignment.Right, VerticalAlignment.Bottom, WrapStyle.NO_WRAP).positions.get(0));

		final Recorder wrapped = visit("aaa bbb ccc", new Rectangle(10, 20, wordWidth("aaa ") + 2, 100), HorizontalAlignment.Left, VerticalAlignment.Bottom, WrapStyle.ONLY_AT_BREAKS);
		// Visited lines keep their trailing space. With Bottom alignment the three-line block ends
		// at y 120, so its first line is at 120 - 3h and its third at 120 - h.
		assertEquals(List.of("aaa ", "bbb ", "ccc"), wrapped.lines);
		assertEquals(120 - 3 * lineHeight, wrapped.positions.get(0).y);
		assertEquals(120 - lineHeight, wrapped.positions.get(2).y);
		// A word too wide for the rest of the line moves down whole, and its newline ends that line.
		assertEquals(List.of("aaa ", "bbbbbbbb\n", "ccc"), visit("aaa bbbbbbbb\nccc", new Rectangle(10, 20, wordWidth("aaa ") + 2, 100), HorizontalAlignment.Left, VerticalAlignment.Top, WrapStyle.ONLY_AT_BREAKS).lines);
	}

	@Test
	void reportsLinesOutOfViewAsSkippedAndStopsWhenAsked() {
		final int lineHeight = fractional.getHeight();
		final Rectangle bounds = new Rectangle(0, 0, wordWidth("aaa ") + 2, 150);
		final String text = "aaa bbb ccc ddd";
		// The first two lines end at y 2h, above a clip that starts at 2h+1. Both are skipped with
		// lengths 4 and 4, and the third line overlaps the clip and is visited.
		g.setClip(0, 2 * lineHeight + 1, 200, 200);
		final Recorder clipped = visit(text, bounds, HorizontalAlignment.Left, VerticalAlignment.Top, WrapStyle.ONLY_AT_BREAKS);
		assertEquals(List.of(4, 4), clipped.skipped);
		assertEquals(List.of("ccc ", "ddd"), clipped.lines);

		final Recorder all = new Recorder();
		// true visits all four lines despite the clip, and the clip of the graphics is the same
		// afterwards.
		SubxPlainTextCell.visitText(g, text, FONT, bounds, HorizontalAlignment.Left, VerticalAlignment.Top, all, true, WrapStyle.ONLY_AT_BREAKS);
		assertEquals(4, all.lines.size());
		assertEquals(g.getClipBounds(), new Rectangle(0, 2 * lineHeight + 1, 200, 200));

		// The clip is cleared so that no line is skipped; a visitor returning true then ends the
		// visit after "aaa ".
		g.setClip(null);
		final Recorder stopping = new Recorder();
		stopping.stop = true;
		SubxPlainTextCell.visitText(g, text, FONT, bounds, HorizontalAlignment.Left, VerticalAlignment.Top, stopping, false, WrapStyle.ONLY_AT_BREAKS);
		assertEquals(List.of("aaa "), stopping.lines);
	}

	private boolean paintedInside(final Rectangle bounds) {
		for (int x = bounds.x; x < bounds.x + bounds.width; x++) {
			for (int y = bounds.y; y < bounds.y + bounds.height; y++) {
				if (canvas.getRGB(x, y) != 0) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	void drawsTextClippedToTheBounds() {
		final Rectangle bounds = new Rectangle(20, 20, 30, 20);
		// Each text is far larger than its 30x20 box, including the right-aligned single line that
		// does not fit. The loop below requires every painted pixel to lie inside one of the three
		// rectangles.
		SubxPlainTextCell.renderText(g, "Wide words wrapped over many many lines", FONT, bounds, HorizontalAlignment.Left, VerticalAlignment.Top, WrapStyle.INSIDE_LONG_WORDS);
		final Rectangle link = new Rectangle(20, 60, 30, 20);
		SubxPlainTextCell.renderHyperlink(g, "http://a.b/c", FONT, link, HorizontalAlignment.Left, VerticalAlignment.Top, WrapStyle.ONLY_AT_BREAKS);
		final Rectangle line = new Rectangle(20, 100, 30, 20);
		SubxPlainTextCell.renderSingleLine(g, "One line that does not fit", FONT, line, HorizontalAlignment.Right, VerticalAlignment.Middle);

		assertTrue(paintedInside(bounds) && paintedInside(link) && paintedInside(line));
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				assertTrue(canvas.getRGB(x, y) == 0 || bounds.contains(x, y) || link.contains(x, y) || line.contains(x, y), x + "," + y);
			}
		}
	}

	@Test
	void trimsTrailingWhitespace() {
		// Trailing spaces, tabs and newlines are dropped and leading ones are kept. A string with
		// nothing to trim comes back as the same instance, and whitespace alone gives an empty
		// string.
		assertEquals("ab", SubxPlainTextCell.trimRight("ab  "));
		assertEquals(" a", SubxPlainTextCell.trimRight(" a\t\n"));
		final String plain = "ab";
		assertSame(plain, SubxPlainTextCell.trimRight(plain));
		assertEquals("", SubxPlainTextCell.trimRight("   "));
	}
}
