/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.api.value;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An image value: the image and the source it came from.
 */
public class SubxImage {

	/** The placeholder shown for an image that could not be had: a 16x16 box with a cross. */
	private static final Image BROKEN_PLACEHOLDER = createBrokenPlaceholder();

	private final String source;

	private final Image image;

	/**
	 * @param source where the image came from
	 * @param image the image, null when it could not be had
	 */
	public SubxImage(final String source, final Image image) {
		this.source = source;
		this.image = image;
	}

	public String getSource() {
		return source;
	}

	public boolean isBroken() {
		return image == null;
	}

	/**
	 * @param size the size it is drawn at
	 * @return the image to draw; a raster is returned as it is, the caller scales it
	 */
	public Image getImage(final Dimension size) {
		return image;
	}

	/**
	 * @return the image's own size
	 */
	protected Dimension getImageSize() {
		return new Dimension(image.getWidth(null), image.getHeight(null));
	}

	/**
	 * The size to draw the image at. With a constraint (a value of 1 or more), the own size scaled to
	 * fit the box of the constraints; with none, the own size, scaled down only when larger than bounds.
	 * The aspect ratio is kept.
	 */
	public Dimension getPreferredImageSize(final int widthConstraint, final int heightConstraint, final Rectangle bounds) {
		final Dimension size = getImageSize();
		double scale;
		if (widthConstraint >= 1 || heightConstraint >= 1) {
			scale = Math.min(widthConstraint >= 1 ? (double) widthConstraint / size.width : Double.MAX_VALUE,
					heightConstraint >= 1 ? (double) heightConstraint / size.height : Double.MAX_VALUE);
		} else {
			scale = Math.min(1.0, Math.min((double) bounds.width / size.width, (double) bounds.height / size.height));
		}
		return new Dimension((int) Math.round(size.width * scale), (int) Math.round(size.height * scale));
	}

	/**
	 * @return an image of the same source that shows the placeholder
	 */
	public static SubxImage getBrokenImage(final String source) {
		return new SubxImage(source, BROKEN_PLACEHOLDER);
	}

	private static Image createBrokenPlaceholder() {
		final BufferedImage placeholder = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		final Graphics g = placeholder.getGraphics();
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, 15, 15);
		g.setColor(Color.RED);
		g.drawLine(3, 3, 12, 12);
		g.drawLine(3, 12, 12, 3);
		g.dispose();
		return placeholder;
	}
}
