/*
 * Measures and draws plain text inside a rectangle, wrapping it to the width when the wrap style
 * asks. Each sizing and drawing method builds a line iterator from two font metrics, one with
 * fractional metrics off and one with them on, and takes the larger of the two widths for every
 * run of characters. getHeight counts wrapped lines, getPreferredWidth searches for a width that
 * keeps the line count near a target, and visitText aligns and clips lines and hands each one to a
 * LineVisitor. The iterators keep cursor state: a line must be scanned before its length is read,
 * and reset rewinds them to the start.
 */
package com.dornelix.render.iapi;

import com.dornelix.general.core.api.value.Alignment.HorizontalAlignment;
import com.dornelix.general.core.api.value.Alignment.VerticalAlignment;
import com.dornelix.general.core.iapi.logging.StaticLoggerFactory;
import com.dornelix.render.api.WrapStyle;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

import org.slf4j.Logger;

public class SubxPlainTextCell

{

    private static final Logger logger = StaticLoggerFactory.getLogger( SubxPlainTextCell.class);

    /**
     * One-pixel inset, added on both sides of the preferred width and used to move left- and
     * right-aligned text in from the cell edge.
     */
    private static final int cBorderWidth = 1;

    /**
     * Read once at class load, so a later change of log level does not change whether iteration
     * counts get logged.
     */
    private static final boolean sDebug = logger.isDebugEnabled();


    /**
     * Forces fractional metrics on or off by setting the hint on g, queries the metrics, then puts
     * the earlier hint back. The earlier hint is restored only when one was set; if it was null,
     * the forced value stays on g. g must be a Graphics2D or the cast throws ClassCastException.
     */
    public static FontMetrics getFontMetrics( Graphics g, Font font, boolean fractional)

    {

        Object oldFractional = ((Graphics2D) g).getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);

        if (fractional)

            ((Graphics2D) g).setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

        else

            ((Graphics2D) g).setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);


        FontMetrics metrics = g.getFontMetrics( font);


        if (oldFractional != null)

            ((Graphics2D) g).setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS, oldFractional);


        return metrics;

    }


    /**
     * Takes the larger of the two measurements, so the width is never smaller than either
     * rendering mode gives. When fractionalMetrics is null, only the whole metrics count.
     */
    public static int getMaxStringWidth( String string, FontMetrics wholeMetrics, FontMetrics fractionalMetrics)

    {

        int width = RenderUtilities.getStringWidth(wholeMetrics, string);

        if (fractionalMetrics != null)

        {

            width = Math.max( width, RenderUtilities.getStringWidth(fractionalMetrics, string));

        }

        return width;

    }


    /**
     * Same rule as getMaxStringWidth, but for a slice of chars. The wrapping iterator passes null
     * for fractionalMetrics during its binary search.
     */
    public static int getMaxCharsWidth( char[] chars, int start, int length, FontMetrics wholeMetrics, FontMetrics fractionalMetrics)

    {

        int width = wholeMetrics.charsWidth( chars, start, length);

        if (fractionalMetrics != null)

        {

            width = Math.max( width, fractionalMetrics.charsWidth( chars, start, length));

        }

        return width;

    }


    public static int getHeight( Graphics g, String string, Font font, int width, WrapStyle wrapStyle)

    {

        return getHeight( g, string, font, width, wrapStyle, false);

    }


    /**
     * Returns the number of wrapped lines times the whole-metrics line height, never below
     * WrapStyle.MINIMUM_HEIGHT. Returns 0 when there is no Graphics.
     */
    public static int getHeight( Graphics g, String string, Font font, int width, WrapStyle wrapStyle, boolean isHyperlink)

    {

        if (g == null)

            return 0;

        int lines = 0;

        FontMetrics wholeMetrics = getFontMetrics( g, font, false);

        FontMetrics fractionalMetrics = getFontMetrics( g, font, true);

        LineIterator i = new WrappedLineIterator( wholeMetrics, fractionalMetrics, string, width, wrapStyle, isHyperlink);


        // Counting stops once the lines so far reach WrapStyle.MAXIMUM_HEIGHT, so the result can
        // go past that maximum by at most one line.
        while (i.hasNextLine() && lines * wholeMetrics.getHeight() < WrapStyle.MAXIMUM_HEIGHT)

        {

            lines++;

            i.scanNextLine();

        }

        return Math.max( lines * wholeMetrics.getHeight(), WrapStyle.MINIMUM_HEIGHT);

    }


    public static int getPreferredWidth( Graphics g, String string, Font font, int height, WrapStyle wrapStyle)

    {

        return getPreferredWidth( g, string, font, height, wrapStyle, false);

    }


    /**
     * Finds a width at which the text wraps into about as many lines as fit in height, then adds
     * the border on both sides. The target line count is height divided by line height, at least
     * 1, raised to the number of newline-separated parts.
     */
    public static int getPreferredWidth( Graphics g, String string, Font font, int height, WrapStyle wrapStyle, boolean isHyperlink)

    {

        if (g == null)

            return 0;

        int iterations = 1;

        FontMetrics wholeMetrics = getFontMetrics( g, font, false);

        FontMetrics fractionalMetrics = getFontMetrics( g, font, true);

        int lineHeight = wholeMetrics.getHeight();

        int lines = ((lineHeight > 0) ? Math.max( height/lineHeight, 1) : 1);

        // Example: height 50 with a line height of 16 gives 3 lines; text with three newlines has
        // 4 parts and raises the target to 4.
        lines = Math.max( lines, getLineBreaks( string));

        int maxWidth = getMaxStringWidth( string, wholeMetrics, fractionalMetrics);

        int prefWidth;


        // With a single target line, the width is simply the full unwrapped string width.
        if (lines == 1)

        {

            prefWidth = maxWidth;

        }

        else

        {

            // Starts from an even split of the full width, for example 300 px over 3 lines gives
            // 100. scanNextLine can report a width above prefWidth for an unbreakable word, so
            // prefWidth takes the widest line seen.
            prefWidth = (int)Math.ceil( ((double)maxWidth)/lines);

            int increment = wholeMetrics.charWidth( 'M');

            LineIterator i = new WrappedLineIterator( wholeMetrics, fractionalMetrics, string, prefWidth, wrapStyle, isHyperlink);

            int currentLines = 0;

            while (i.hasNextLine())

            {

                currentLines++;

                prefWidth = Math.max( prefWidth, i.scanNextLine() );

            }

            // While the text still needs more lines than the target, each pass widens by the width
            // of one 'M' and wraps again. The loop also ends once prefWidth reaches the full
            // string width, even if the line count is still above target.
            while (currentLines > lines && prefWidth < maxWidth)

            {

                currentLines = 0;

                iterations++;

                prefWidth += increment;

                i = new WrappedLineIterator( wholeMetrics, fractionalMetrics, string, prefWidth, wrapStyle, isHyperlink);

                while (i.hasNextLine())

                {

                    currentLines++;

                    prefWidth = Math.max( prefWidth, i.scanNextLine());

                }

            }

        }


        if (sDebug)

            logger.info( "Returning width of {} after {} iterations", prefWidth, iterations);


        return prefWidth + 2*cBorderWidth;

    }


    /**
     * Returns one more than the number of '\n' characters, so an empty string gives 1.
     */
    private static int getLineBreaks( String string)

    {

        int count = 1;

        for (int ct = 0; ct < string.length(); ct++)

            if (string.charAt( ct) == '\n')

                count++;

        return count;

    }


    /**
     * Callback for visitText. visitLine gets each line in the visible range, with its left x and
     * top y, and returns true to stop the walk. skippedLine gets the character count of each line
     * passed over without a visit.
     */
    public interface LineVisitor

    {

        public boolean visitLine( Graphics g, String string, int x, int y, FontMetrics metrics);

        public void skippedLine( int length);

    }


    public static class SimplePainter implements LineVisitor

    {

        /**
         * Draws on the baseline, which is the top y plus the font ascent. Empty lines are not
         * drawn, and this painter never stops the walk.
         */
        public boolean visitLine( Graphics g, String string, int x, int y, FontMetrics metrics)

        {

            if (string.length() > 0)

                g.drawString( string, x, y + metrics.getAscent());

            return false;

        }

        public void skippedLine( int length) {}

    }


    public static void renderText( Graphics g, String string, Font font, Rectangle bounds, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, WrapStyle wrapStyle)

    {

        visitText( g, string, font, bounds, horizontalAlignment, verticalAlignment, new SimplePainter(), false, wrapStyle, false);

    }


    public static void renderHyperlink( Graphics g, String string, Font font, Rectangle bounds, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, WrapStyle wrapStyle)

    {

        visitText( g, string, font, bounds, horizontalAlignment, verticalAlignment, new SimplePainter(), false, wrapStyle, true);

    }


    /**
     * NO_WRAP sends the whole string through SingleLineIterator, so it is drawn as one line even
     * if it contains newlines.
     */
    public static void renderSingleLine( Graphics g, String string, Font font, Rectangle bounds, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment)

    {

        visitText( g, string, font, bounds, horizontalAlignment, verticalAlignment, new SimplePainter(), false, WrapStyle.NO_WRAP);

    }


    /**
     * When wrapping is on and the one-line width exceeds the bounds, wraps to the bounds width. It
     * then returns the widest line and the line count times line height, capped at the bounds
     * height, placed at 0,0. Otherwise it returns the font's single-line string bounds.
     */
    public static Rectangle2D getTextBounds( Graphics graphics, Font font, String text, Rectangle bounds, WrapStyle wrapStyle, boolean isHyperlink)

    {

        double width = bounds.getWidth();

        Rectangle2D singleLineBounds = graphics.getFontMetrics( font).getStringBounds( text, graphics);

        if (wrapStyle.shouldWrap() && singleLineBounds.getWidth() > bounds.getWidth())

        {

            FontMetrics wholeMetrics = getFontMetrics( graphics, font, false);

            FontMetrics fractionalMetrics = getFontMetrics( graphics, font, true);

            LineIterator i = new WrappedLineIterator( wholeMetrics, fractionalMetrics, text, (int)width, wrapStyle, isHyperlink);

            int w = 0;

            int lines = 0;

            // Same MAXIMUM_HEIGHT limit on counting as in getHeight.
            while (i.hasNextLine() && lines*wholeMetrics.getHeight() < WrapStyle.MAXIMUM_HEIGHT)

            {

                lines++;

                w = Math.max( w, i.scanNextLine());

            }

            int h = Math.min( bounds.height, lines*wholeMetrics.getHeight());

            return new Rectangle( 0, 0, w, h);

        }

        else

        {

            return singleLineBounds;

        }

    }


    public static void visitText( Graphics g, String string, Font font, Rectangle bounds, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, LineVisitor painter, boolean clipped, WrapStyle wrapStyle)

    {

        visitText( g, string, font, bounds, horizontalAlignment, verticalAlignment, painter, clipped, wrapStyle, false);

    }


    /**
     * Makes two passes. The first scans every line to get the line count and the widest width,
     * which drive vertical alignment and the clip decision. The second resets the iterator and
     * visits lines from the top down. All clip and font changes go to a copy of g that the finally
     * block disposes, so the caller's Graphics keeps its state.
     */
    public static void visitText( Graphics g, String string, Font font, Rectangle bounds, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, LineVisitor painter, boolean clipped, WrapStyle wrapStyle, boolean isHyperlink)

    {

        if (g == null)

            return;

        g = g.create();

        try

        {

            Rectangle clip = g.getClipBounds();

            // With no clip set, the bounds themselves act as the clip.
            if (clip == null)

                clip = bounds;

            if (bounds.width <= 0 || bounds.height <= 0)

                return;

            if (!clip.intersects(bounds))

                return;


            if (horizontalAlignment == HorizontalAlignment.Automatic)

                horizontalAlignment = HorizontalAlignment.Left;


            FontMetrics fractionalMetrics = getFontMetrics( g, font, true);

            FontMetrics wholeMetrics = getFontMetrics( g, font, false);

            // Taken after both hint changes, and these are the metrics the painter uses for the
            // ascent.
            FontMetrics actualMetrics = g.getFontMetrics( font);


            LineIterator lineIterator;

            if (wrapStyle.shouldWrap())

                lineIterator = new WrappedLineIterator( wholeMetrics, fractionalMetrics, string, bounds.width, wrapStyle, isHyperlink);

            else

                lineIterator = new SingleLineIterator( string, wholeMetrics, fractionalMetrics);


            int lines = 0;

            int top = bounds.y;

            int preciseWidth = 0;

            while (lineIterator.hasNextLine())

            {

                lines++;

                int width = lineIterator.scanNextLine();

                if (width > preciseWidth)

                    preciseWidth = width;

            }


            // The layout height uses the fractional-metrics line height, while wrap widths use the
            // larger of both metrics.
            int height = lines*fractionalMetrics.getHeight();


            // Example: bounds y 10 and height 100 with three 16 px lines give a height of 48.
            // Middle puts the top at 10 + 26 = 36, and Bottom puts it at 62.
            if (verticalAlignment == VerticalAlignment.Middle)

                top = bounds.y + (bounds.height - height)/2;

            else if (verticalAlignment == VerticalAlignment.Bottom)

                top = bounds.y + bounds.height - height;

            // Text taller than the bounds is pinned to the top edge rather than starting above the
            // cell.
            if (top < bounds.y)

                top = bounds.y;


            // Only overflowing text has its clip narrowed to the bounds. Text that fits is drawn
            // without that narrowing, and is skipped entirely when its box misses the clip.
            if (height > bounds.height || preciseWidth > bounds.width)

            {

                clip = clip.intersection( bounds);

                g.setClip( clip.x, clip.y, clip.width, clip.height);

            }

            else

            {

                if (!clip.intersects( bounds.x, top, bounds.width, height))

                    return;

            }


            int incremental = fractionalMetrics.getHeight();

            lineIterator.reset();

            g.setFont( font);


            int lowerBound = bounds.y;

            if (lowerBound < clip.y)

                lowerBound = clip.y;


            // Lines may start up to one ascent below the bottom edge, so a partly visible last
            // line is still visited. The range is then cut to the clip.
            int upperBound = bounds.y + bounds.height + fractionalMetrics.getAscent();

            if (upperBound > clip.y + clip.height)

                upperBound = clip.y + clip.height;


            boolean done = false;

            // When clipped is true, every line is visited whatever the visible range. Otherwise
            // the walk stops at the first line whose top passes upperBound.
            while (lineIterator.hasNextLine() && (top < upperBound || clipped) && !done)

            {

                // A line is visited when its band from top to top plus incremental overlaps the
                // range from lowerBound to upperBound. Otherwise it is only scanned to move the
                // iterator on.
                if ((top <= upperBound && top + incremental >= lowerBound) || clipped)

                {

                    String line = lineIterator.getNextLine();

                    int left;

                    if (horizontalAlignment == HorizontalAlignment.Center)

                    {

                        // Centred lines are measured with both ends trimmed. A line wider than the
                        // bounds starts one border in from the left, instead of at a negative
                        // offset.
                        left = bounds.x + (bounds.width - getMaxStringWidth( line.trim(), wholeMetrics, fractionalMetrics))/2;

                        if (left < bounds.x)

                            left = bounds.x + cBorderWidth;

                    }

                    else if (horizontalAlignment == HorizontalAlignment.Right)

                    {

                        // Trailing whitespace, which the wrapper keeps at the end of a line, is
                        // left out of the measure, and the line ends one border in from the right
                        // edge.
                        left = bounds.x + bounds.width - getMaxStringWidth( trimRight( line), wholeMetrics, fractionalMetrics) - cBorderWidth;

                    }

                    else

                    {

                        left = bounds.x + cBorderWidth;

                    }

                    done = painter.visitLine( g, line, left, top, actualMetrics);

                }

                else

                {

                    // getLineLength is valid only after scanNextLine, so the scan must come first.
                    lineIterator.scanNextLine();

                    painter.skippedLine( lineIterator.getLineLength());

                }

                top += incremental;

            }

        }

        finally

        {

            g.dispose();

        }

    }


    /**
     * Returns the string unchanged when it does not end in whitespace; otherwise deletes
     * whitespace from the end backwards.
     */
    public static String trimRight( String string)

    {

        if (string.length() == 0 || ! Character.isWhitespace( string.charAt( string.length() - 1 )) )

            return string;

        StringBuilder buffer = new StringBuilder( string);

        for (int i = buffer.length() - 1; i >= 0 && Character.isWhitespace( buffer.charAt( i )); i--)

            buffer.delete( i, i + 1 );

        return buffer.toString();

    }


    /**
     * Contract: check hasNextLine, then call either scanNextLine, which returns the width and
     * advances, or getNextLine, which returns the text and advances. reset rewinds to the first
     * line.
     */
    private static abstract class LineIterator

    {

        protected abstract void reset();

        protected abstract boolean hasNextLine();

        protected abstract int scanNextLine();

        protected abstract int getLineLength();

        protected abstract String getNextLine();


        protected boolean isWordEnd( char c)

        {

            // A word ends at whitespace or at one of the listed punctuation marks. The scanner
            // keeps a non-whitespace mark on the line with its word.
            return Character.isWhitespace( c) || c == ':' || c == ';' || c == '.' || c == ',' || c == '-' || c == '\n';

        }

    }


    private static class WrappedLineIterator extends LineIterator

    {

        int width;

        char[] text;

        FontMetrics wholeMetrics;

        FontMetrics fractionalMetrics;


        int currentLineStart;

        int currentLineEnd;

        int nextLineStart;

        int length;

        /**
         * Set when the line just scanned ended at a '\n'. While it is true, hasNextLine reports
         * another line, so text ending in a newline yields a final empty line: "a\n" gives "a" and
         * then "".
         */
        boolean lineBreak = false;

        boolean breakInsideLongWords;

        boolean isHyperlink = false;


        WrappedLineIterator( FontMetrics wholeMetrics, FontMetrics fractionalMetrics, String text, int width, WrapStyle wrapStyle, boolean isHyperlink)

        {

            this.width = width;

            this.text = (text != null ? text.toCharArray() : new char[0]);

            length = (text != null ? text.length() : 0);

            this.wholeMetrics = wholeMetrics;

            this.fractionalMetrics = fractionalMetrics;

            breakInsideLongWords = (wrapStyle == WrapStyle.INSIDE_LONG_WORDS);

            this.isHyperlink = isHyperlink;

            reset();

        }


        protected void reset()

        {

            nextLineStart = 0;

        }


        protected boolean hasNextLine()

        {

            return (nextLineStart < length || lineBreak);

        }


        /**
         * Adds word by word from nextLineStart while the width from the line start stays below the
         * limit, and stops at a newline. The return value is the width of the final line span.
         */
        protected int scanNextLine()

        {

            currentLineStart = nextLineStart;

            currentLineEnd = currentLineStart;

            int lastWordEnd = currentLineStart;

            int width = 0;

            int lastWordEndWidth = 0;

            lineBreak = false;


            while (currentLineEnd < length && width < this.width)

            {

                while (currentLineEnd < length && ! isWordEnd( text[ currentLineEnd ]))

                    currentLineEnd++;

                if (currentLineEnd < length && ! Character.isWhitespace( text[ currentLineEnd ]) )

                    currentLineEnd++;


                width = getMaxCharsWidth( text, currentLineStart, currentLineEnd - currentLineStart, wholeMetrics, fractionalMetrics );


                // Each fitting word also moves one character past its end before the next word is
                // sought; the width is always measured from the line start, so the skipped
                // character still counts.
                lineBreak = (currentLineEnd < length) && (text[ currentLineEnd ] == '\n');


                if (width < this.width)

                {

                    lastWordEnd = currentLineEnd;

                    lastWordEndWidth = width;

                    if (currentLineEnd < length)

                        currentLineEnd++;

                }

                if (lineBreak)

                    break;

            }


            // On overflow, the line falls back to the last word end that fitted. If no word
            // fitted, the whole too-wide word stays on the line, unless INSIDE_LONG_WORDS is set
            // and the limit is above WrapStyle.MINIMUM_WIDTH; then the word is cut by binary
            // search.
            if (width >= this.width)

            {

                if (lastWordEnd == currentLineStart)

                {

                    if (breakInsideLongWords && this.width > WrapStyle.MINIMUM_WIDTH)

                    {

                        int low = currentLineStart;

                        int high = currentLineEnd - 1;

                        // Ends with high at the largest end index whose prefix is below the limit.
                        // Example: limit 20 with 6 px chars gives 3 chars (18 px), since 4 chars
                        // need 24 px.
                        while (low <= high)

                        {

                            int mid = (low + high) >>> 1;


                            width = getMaxCharsWidth( text, currentLineStart, mid - currentLineStart, wholeMetrics, null);

                            if (width >= this.width)

                                high = mid - 1;

                            else

                                low = mid + 1;

                        }

                        currentLineEnd = high;

                        // The last width measured may belong to a mid other than high, so it is
                        // measured again for the chosen end.
                        if (width >= this.width)

                            width = getMaxCharsWidth( text, currentLineStart, currentLineEnd - currentLineStart, wholeMetrics, null);

                    }

                }

                else

                {

                    currentLineEnd = lastWordEnd;

                    width = lastWordEndWidth;

                }

                // The line now ends at the newline only when the overlong word stayed whole. Then
                // the newline is taken into this line, as for a line that fits.
                lineBreak &= (currentLineEnd < length) && (text[ currentLineEnd ] == '\n');

                if (lineBreak)

                    currentLineEnd++;

            }


            // After a line without a hard break, the following whitespace is taken into this line,
            // so the next line starts at a non-blank character.
            if (! lineBreak)

            {

                while (currentLineEnd < length && Character.isWhitespace( text[ currentLineEnd ]))

                    currentLineEnd++;

            }


            // Makes every scan advance by at least one character, so iteration always ends.
            if (currentLineEnd == currentLineStart)

                currentLineEnd++;


            nextLineStart = currentLineEnd;

            return width;

        }


        protected int getLineLength()

        {

            return currentLineEnd - currentLineStart;

        }


        /**
         * The empty-string branch covers the final empty line after a trailing newline, whose
         * start equals the array length.
         */
        protected String getNextLine()

        {

            scanNextLine();

            if (currentLineStart < text.length)

                return new String( text, currentLineStart, currentLineEnd - currentLineStart );

            else

                return "";

        }


        /**
         * Hyperlinks break only at whitespace and hyphens, so dots, colons and commas inside a
         * link don't split it.
         */
        @Override

        protected boolean isWordEnd(char c)

        {

            if (isHyperlink)

            {

                return Character.isWhitespace( c) || c == '-' || c == '\u2010';  // U+2010 is the Unicode hyphen

            }

            else

            {

                return super.isWordEnd( c);

            }

        }

    }


    /**
     * Treats the whole string, null meaning empty, as one line without wrapping.
     */
    private static class SingleLineIterator extends LineIterator

    {

        String line;

        boolean first;

        FontMetrics wholeMetrics;

        FontMetrics fractionalMetrics;


        SingleLineIterator( String line, FontMetrics wholeMetrics, FontMetrics fractionalMetrics)

        {

            this.line = (line != null) ? line : "";

            this.wholeMetrics = wholeMetrics;

            this.fractionalMetrics = fractionalMetrics;

            first =  true;

        }


        protected void reset()

        {

            first = true;

        }


        protected boolean hasNextLine()

        {

            return first;

        }


        /**
         * Returns the width only on the first call after reset; later calls return 0.
         */
        protected int scanNextLine()

        {

            if (first)

            {

                first = false;

                return getMaxStringWidth( line, wholeMetrics, fractionalMetrics);

            }

            else

                return 0;

        }


        protected int getLineLength()

        {

            return line.length();

        }


        /**
         * Returns null after the first call, so callers check hasNextLine first.
         */
        protected String getNextLine()

        {

            if (first)

            {

                first = false;

                return line;

            }

            else

                return null;

        }

    }

}
