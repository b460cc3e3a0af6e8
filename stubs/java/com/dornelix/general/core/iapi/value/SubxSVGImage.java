/*
 * Stand-in for the maker's core type, which is not part of this library: only what the library uses.
 * The SVG is read and drawn by jsvg.
 */
package com.dornelix.general.core.iapi.value;

import com.dornelix.general.core.api.value.SubxImage;
import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.FloatSize;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * An SVG image value. It is broken when the SVG could not be loaded.
 */
public class SubxSVGImage extends SubxImage {

	private final SVGDocument document;

	private SubxSVGImage(final String source, final SVGDocument document) {
		super(source, null);
		this.document = document;
	}

	/**
	 * @param clazz the class whose class loader resolves the path
	 * @param path the resource path, without a leading slash
	 * @return the image, broken when the SVG cannot be loaded; null when the resource is missing
	 */
	public static SubxSVGImage createSVGImageFromResource(final Class<?> clazz, final String path) {
		final URL url = clazz.getClassLoader().getResource(path);
		if (url == null) {
			return null;
		}
		return new SubxSVGImage(path, new SVGLoader().load(url));
	}

	@Override
	public boolean isBroken() {
		return document == null;
	}

	@Override
	protected Dimension getImageSize() {
		final FloatSize size = document.size();
		return new Dimension(Math.round(size.width), Math.round(size.height));
	}

	/**
	 * @return the SVG rendered into a transparent image of the size; null when broken
	 */
	@Override
	public Image getImage(final Dimension size) {
		if (isBroken()) {
			return super.getImage(size);
		}
		final BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		document.render(null, g, new ViewBox(size.width, size.height));
		g.dispose();
		return image;
	}
}
