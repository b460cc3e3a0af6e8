/*
 * Builds a 300x180 ARGB picture by drawing several library features in turn through one
 * Graphics2D: a wrapped, centred text cell with a red corner flag, a 64x64 SVG icon, a bold
 * underlined string and a horizontal scroll bar. Every call shares that graphics, so each one
 * starts with the colour left by the steps before it. The graphics is disposed after the last
 * drawing call and before the picture is written as a PNG. The flag locations are then printed
 * with their labels.
 */
package com.dornelix.render.example;

import com.dornelix.general.core.api.Orientation;
import com.dornelix.general.core.api.property.IHasFont;
import com.dornelix.general.core.api.value.Alignment.HorizontalAlignment;
import com.dornelix.general.core.api.value.Alignment.VerticalAlignment;
import com.dornelix.render.api.WrapStyle;
import com.dornelix.render.iapi.AbstractImages;
import com.dornelix.render.iapi.RenderUtilities;
import com.dornelix.render.iapi.RenderUtilities.FlagLocation;
import com.dornelix.render.iapi.SubxPlainTextCell;
import com.dornelix.render.iapi.SubxScrollBarRenderer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * Draws a text cell with a flag, a scroll bar, an SVG icon and a decorated string into a PNG file.
 */
public class RenderExample {

	/** The example's images, from com/dornelix/render/example on the class path. */
	static class ExampleImages extends AbstractImages {
		/**
		 * The folder on the class path that image names are looked up in, so "check.svg" below is
		 * found there.
		 */
		@Override
		public String getImagePath() {
			return "com/dornelix/render/example";
		}
	}

	/** A bold, underlined text format. */
	static class Heading implements IHasFont.Single {
		/**
		 * The format drawString reads: a 16-point sans serif with bold and underline switched on
		 * and the other two decorations off.
		 */
		public String getFontName() { return Font.SANS_SERIF; }
		public int getFontSize() { return 16; }
		public boolean isFontBold() { return true; }
		public boolean isFontItalic() { return false; }
		public boolean isFontUnderline() { return true; }
		public boolean isFontStrikethrough() { return false; }
	}

	public static void main(final String[] args) throws Exception {
		final BufferedImage image = new BufferedImage(300, 180, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		// A TYPE_INT_ARGB image starts fully transparent, so without this fill the PNG would have
		// no background.
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 300, 180);

		final Rectangle cell = new Rectangle(10, 10, 150, 70);
		g.setColor(Color.LIGHT_GRAY);
		// The light grey outline makes the cell's 150x70 bounds visible, so the centring of the
		// text can be seen.
		g.draw(cell);
		g.setColor(Color.BLACK);
		// ONLY_AT_BREAKS wraps the sentence at its spaces to fit 150 pixels, and Center with
		// Middle places the wrapped block inside the cell.
		SubxPlainTextCell.renderText(g, "Wrapped text, centred in its cell by the library.", new Font(Font.SERIF, Font.PLAIN, 14),
				cell, HorizontalAlignment.Center, VerticalAlignment.Middle, WrapStyle.ONLY_AT_BREAKS);
		// In the tests, scale 1 gives flag legs of 5 pixels and scale 2 gives legs of 10, so this
		// flag reaches 10 pixels in from the cell's top right corner.
		RenderUtilities.renderFlag(g, cell, Color.RED, FlagLocation.TOP_RIGHT, 2.0);

		// getSVGIcon returns null for a missing resource, so check.svg must be present in the
		// image folder. The icon is painted at 64x64 with its top left at (200,14), to the right
		// of the cell.
		new ExampleImages().getSVGIcon("check.svg", 64, 64).paintIcon(null, g, 200, 14);
		// The y value 120 is the baseline; the underline of this Heading format falls on or below
		// it.
		RenderUtilities.drawString("Decorated", 10, 120, g, new Heading(), Color.BLUE);
		// Passing true draws the arrows in the text colour; a disabled bar draws them in the
		// shadow colour.
		SubxScrollBarRenderer.render(g, 10, 140, 280, 0.4, Orientation.HORIZONTAL, true);
		g.dispose();

		// An optional first argument sets the output path; otherwise the file goes to
		// target/example.png, relative to the working directory.
		final File file = new File(args.length > 0 ? args[0] : "target/example.png");
		ImageIO.write(image, "png", file);
		System.out.println("Wrote " + file.getAbsolutePath());
		for (final FlagLocation location : FlagLocation.values()) {
			System.out.println(location + ": " + location.getLabel());
		}
	}
}
