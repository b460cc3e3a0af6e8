package com.dornelix.render.iapi;

import com.dornelix.general.core.api.property.IHasFont;
import com.dornelix.general.core.api.value.SubxImage;
import com.dornelix.general.core.iapi.util.FontUtilities;
import com.dornelix.general.core.iapi.value.SubxSVGImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedString;

/**
 * A collection of random helper methods useful when writing renderers.
 * <p>
 *
 */
public class RenderUtilities {

	/**
	 * Create a buffered image that is compatible with the current screen devices.
	 *
	 * @param width of the image
	 * @param height of the image
	 * @param transparency True if the image should support transparency
	 * @return A new BufferedImage that is compatible with the current screen devices
	 */
	public static BufferedImage createScreenCompatibleBufferedImage(final int width, final int height, final boolean transparency) {
		// This needs a screen: getDefaultScreenDevice throws HeadlessException in a headless
		// environment.
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsDevice gs = ge.getDefaultScreenDevice();
		final GraphicsConfiguration gc = gs.getDefaultConfiguration();

		if (transparency) {
			// TRANSLUCENT keeps per-pixel alpha, while OPAQUE images have no alpha channel.
			return gc.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
		}
		return gc.createCompatibleImage(width, height, Transparency.OPAQUE);
	}

	/**
	 * Safely get the width of a string, returning 0 for null or empty strings.
	 *
	 * @param metrics of the font used in the string
	 * @param string String to fetch width for
	 * @return The string width
	 */
	public static int getStringWidth(final FontMetrics metrics, final String string) {
		// Null or empty text never touches metrics, so metrics may be null in that case.
		if (string == null || string.isEmpty()) {
			return 0;
		}
		return metrics.stringWidth(string);
	}

	/**
	 * Enumeration of possible flag positions for a flag on a cell.
	 */
	public enum FlagLocation {
		/**
		 * The labels are looked up once, when the enum is first loaded.
		 */
		TOP_RIGHT(Messages.getString("RenderUtilities_FlagTopRightLabel")),
		TOP_LEFT(Messages.getString("RenderUtilities_FlagTopLeftLabel")),
		BOTTOM_LEFT(Messages.getString("RenderUtilities_FlagBottomLeftLabel")),
		BOTTOM_RIGHT(Messages.getString("RenderUtilities_FlagBottomRightLabel")),
		NONE(Messages.getString("RenderUtilities_FlagNoneLabel")); // No flag is drawn

		private final String label;

		private FlagLocation(final String label) {
			this.label = label;
		}

		/**
		 * Fetch the localised label corresponding to this location.
		 *
		 * @return The label
		 */
		public String getLabel() {
			return label;
		}
	}

	/**
	 * Helper method to render a flag on a cell. The flag is specified using
	 * a location and is scaled based on the scale.
	 * <p>
	 * @param g The graphics object to draw to
	 * @param r The rectangle on the graphics object to position the flag on
	 * @param c The colour to render the flag in
	 * @param flagLocation The location of the flag (where to draw it) in the cell
	 * @param scale The scaling factor for the flag (based on the current zoom for example)
	 */
	public static void renderFlag(final Graphics g, final Rectangle r, final Color c, final FlagLocation flagLocation, final double scale) {
		// This is the flag leg length in pixels. A scale of 1.5 gives 7, and any scale below 0.2
		// gives 0.
		final int size = (int) Math.floor(5 * scale);

		int ptX1;
		int ptX2;
		int ptY1;
		int ptY2;

		switch (flagLocation) {
		case TOP_RIGHT:
			// Each flag is a right triangle with its right angle at (ptX2, ptY1), the cell corner.
			// With r = (0, 0, 20, 10) and size 5 the points are (15,0), (20,0) and (20,5).
			ptX1 = r.x + r.width - size;
			ptX2 = r.x + r.width;
			ptY1 = r.y;
			ptY2 = r.y + size;
			break;
		case TOP_LEFT:
			ptX1 = r.x + size;
			ptX2 = r.x;
			ptY1 = r.y;
			ptY2 = ptY1 + size;
			break;
		case BOTTOM_RIGHT:
			// Bottom flags are one pixel longer on each leg than top flags.
			ptX1 = r.x + r.width - size - 1;
			ptX2 = r.x + r.width;
			ptY1 = r.y + r.height;
			ptY2 = ptY1 - size - 1;
			break;
		case BOTTOM_LEFT:
			ptX1 = r.x + size + 1;
			ptX2 = r.x;
			ptY1 = r.y + r.height;
			ptY2 = ptY1 - size - 1;
			break;
		case NONE:
			// Return immediately, there is no flag to draw
			return;
		default:
			// This is reached only by a constant not handled above. A null location throws
			// NullPointerException at the switch.
			throw new RuntimeException("Invalid location specified for InputCellRenderer");
		}

		final Graphics2D g2d = (Graphics2D)g;
		g2d.setPaint(c);

		final int[] xPoints = {ptX1, ptX2, ptX2};
		final int[] yPoints = {ptY1, ptY1, ptY2};
		g2d.fillPolygon(xPoints, yPoints, 3);
	}
	
	/**
	 * Draw the image to the graphics object.
	 * <p>
	 * The argument image is positioned centered relative to the argument rectangle.
	 *
	 * @param g the graphics object to draw on
	 * @param image the image to draw
	 * @param bounds rectangle to draw into
	 */
	public static void drawImage(final Graphics g, final SubxImage image, final Rectangle bounds) {
	    drawImage(g, image, bounds, -1, -1);
	}

    public static void drawImage(final Graphics g, final SubxImage image, final Rectangle bounds, final int widthConstraint, final int heightConstraint) {
        SubxImage displayImage = image;
        // A broken image is replaced by the placeholder for the same source.
        if (displayImage.isBroken()) {
            displayImage = SubxImage.getBrokenImage(displayImage.getSource());
        }
        
        Dimension imageSize = displayImage.getPreferredImageSize(widthConstraint, heightConstraint, bounds);
        int width = imageSize.width;
        int height = imageSize.height;

        // The image is centred in bounds. An image larger than bounds starts at the left or top
        // edge and runs past the right or bottom. For example, width 60 in a bounds width of 100
        // gives x = bounds.x + 20.
        int x = bounds.x + Math.max(0, (bounds.width - width) / 2);
        int y = bounds.y + Math.max(0, (bounds.height - height) / 2);
        
        // A zero-size bounds makes the ratio infinite or NaN, which selects bilinear.
        double widthRatio = (double)width / bounds.width;
        double heightRatio = (double)height / bounds.height;
        // The chosen hint stays set on g after this call returns.
        if (Math.max(widthRatio, heightRatio) < 0.95) {
            // Use quality rendering hint when scale factor < 0.95
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        } else {
            ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        }

        if (g instanceof IRenderSvg && displayImage instanceof SubxSVGImage) {
            ((IRenderSvg)g).drawSvg((SubxSVGImage)displayImage, x, y, width, height);
        } else {
            g.drawImage(displayImage.getImage(new Dimension(width, height)), x, y, width, height, null);
        }
    }
	
	/**
	 * Return the maximum number of characters of the given string that can be put
	 * into the given width on the graphics instance.
	 *
	 * @param value String to measure
	 * @param g The graphics object
	 * @param width The width in which to measure
	 * @return Maximum number of visible characters
	 */
	public static int getMaxVisibleCharacters(final String value, final Graphics g, final int width) {
		final char[] ch = value.toCharArray();
		// Counts from 1 to length are searched. The result is the largest count whose width
		// does not exceed width, or 0 if one character is already too wide.
		int lo = 1;
		int hi = value.length();
		final FontMetrics metrics = g.getFontMetrics();


		while (lo <= hi) {
			// Binary search for the character count whose width fits
			int mid = (hi + lo) / 2;
			double w = metrics.getStringBounds(ch, 0, mid, g).getWidth();
			if (w < width) {
				lo = mid + 1;
			} else if (w > width) {
				hi = mid - 1;
			} else {
				return mid;
			}
		}

		return hi;
	}

	/**
	* Layout a string which may need to be contrained to the available width.  If so, characters
	* are shown from the left and '...' is appended to the end.
	*
	* @param txt String to contrain to available space
	* @param g Graphics to draw to, supplies FontMetrics for string contrainment
	* @param availableWidth The available with for the text to render in
	* @return The contrained text string.
	 */
	public static String layoutContrainedString(final String txt, final Graphics g, final int availableWidth) {
		final FontMetrics metrics = g.getFontMetrics();

		final int len = getMaxVisibleCharacters(txt, g, availableWidth);
		if (len >= txt.length()) {
			return txt;
		}

		// Reduce the viewable area - taking in account the '...' - until it fits and use that
		int clipWidth = metrics.stringWidth(txt);
		// Starting at one character at least, so that text of which no character fits still ends
		// as "...". The loop stops at zero characters, returning "..." alone even if that is
		// wider than availableWidth.
		int characterCount = Math.max(len, 1);
		String clippedValue = txt;
		while (clipWidth > availableWidth && characterCount > 0) {
			// Reduce the visible characters
			characterCount--;

			// Add continuation characters
			clippedValue = txt.substring(0, characterCount) + "...";

			// Recalc the width
			clipWidth = metrics.stringWidth(clippedValue);
		}
		return clippedValue;
	}
	
	/**
	 * Draws a string at the specified point according to the settings in the formatter interface.
	 * <strong>Note that the y co-ordinate is the baseline, not the upper position of the text rectangle.</strong>
	 * 
	 * @param txt The string to draw
	 * @param x The x-position
	 * @param y The y-position
	 * @param g Graphics to draw to
	 * @param fmt Interface to look up amongst other things, text decorations
	 * @param textColor Foreground color to draw in
	 */
	public static void drawString(final String txt, final int x, final int y, final Graphics g, final IHasFont.Single fmt, final Color textColor) {
		g.setColor(textColor);
		g.setFont(FontUtilities.getFont(fmt));

		// Strikethrough and underline need an attributed string. Font and colour are repeated as
		// attributes because the iterator carries its own. An empty string has nothing to decorate
		// and addAttribute would refuse it, so it is drawn plain.
		if (FontUtilities.isFontAttributed(fmt) && !txt.isEmpty()) {
			final AttributedString str = new AttributedString(txt);
			str.addAttribute(TextAttribute.FONT, FontUtilities.getFont(fmt));
			str.addAttribute(TextAttribute.FOREGROUND, textColor);

			if (fmt.isFontStrikethrough()) {
				str.addAttribute(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
			}
			if (fmt.isFontUnderline()) {
				str.addAttribute(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
			}
			g.drawString(str.getIterator(), x, y);
		} else {
			g.drawString(txt, x, y);
		}
	}

}
