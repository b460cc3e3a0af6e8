/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 */
package com.dornelix.general.core.iapi.value;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * An icon that paints an SVG image at a fixed size.
 */
public class SubxSVGIcon implements Icon {

	private final SubxSVGImage image;

	private final int iconWidth;

	private final int iconHeight;

	public SubxSVGIcon(final SubxSVGImage image, final int iconWidth, final int iconHeight) {
		this.image = image;
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
	}

	@Override
	public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
		g.drawImage(image.getImage(new Dimension(iconWidth, iconHeight)), x, y, null);
	}

	@Override
	public int getIconWidth() {
		return iconWidth;
	}

	@Override
	public int getIconHeight() {
		return iconHeight;
	}
}
