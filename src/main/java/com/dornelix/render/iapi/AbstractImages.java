package com.dornelix.render.iapi;

import com.dornelix.general.core.iapi.logging.StaticLoggerFactory;
import com.dornelix.general.core.iapi.value.SubxSVGIcon;
import com.dornelix.general.core.iapi.value.SubxSVGImage;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Provide access to images used by table views.
 * <p>
 *
 */
public abstract class AbstractImages {

	/** A cache of images, keyed by file name. */
	protected final HashMap<String, Image> imageCache = new HashMap<>();

	/** A marker put in the image cache for images that have been asked for and cannot be found, so
	 *  we can tell the difference between images that haven't been stored in the cache and
	 *  resources that don't exist. */
	protected static final Image NO_IMAGE_MARKER = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);

	/** A rectangle which describes where the colour swatch should go on a colour bar image. */
	public static final Rectangle COLOR_PAINT_RECT = new Rectangle(2, 16, 16, 4);

	/**
	 * This is a fully transparent background for the copy made in getImage(InputStream), so
	 * transparent source pixels stay transparent.
	 */
	protected static final Color TRANSPARENT = new Color(0, 0, 0, 0);

	public abstract String getImagePath();

	/**
	 * Obtain and cache the image associate with the argument filename.
	 *
	 * @param fileName File name of the to fetch, relative to the image path
	 * @return The image. Null if one of the following conditions is true:
	*         <ul>
	*         <li>The resource cannot be found. </li>
	*         <li>The resource exists, but it cannot be loaded for some other reason.</li>
	*          </ul>
	 * <p/>
	 */
	public Image getImage(final String fileName) {
		// A cached NO_IMAGE_MARKER means an earlier lookup failed, so the resource is not searched
		// for again.
		Image image = imageCache.get(fileName);

		if (image == null) {
			// A missing resource gives a null stream. Try-with-resources skips closing it, and the
			// decode below returns null for it.
			try (InputStream is = AccessController.doPrivileged(new PrivilegedAction<InputStream>() {
                @Override
                public InputStream run() {
                    // The resource is resolved through the class loader of the concrete subclass,
                    // so the path must not start with a slash.
                    return getClass().getClassLoader().getResourceAsStream(getImagePath() + "/" + fileName);
                }
            })){
                final Image newImage = getImage(is);
                if (newImage != null) {
    				imageCache.put(fileName, newImage);
    				image = newImage;
    			} else {
    				StaticLoggerFactory.getLogger(AbstractImages.class).error("Could not find " + fileName);
    				imageCache.put(fileName, NO_IMAGE_MARKER);
    			}
            } catch (IOException ioe) {
    			// Only closing the stream can throw here. An image that loaded is already cached
    			// and is still returned.
    			Logger.getLogger(getClass().getName()).log(Level.WARNING, MessageFormat.format("IOException closing image resource stream: \"{0}\"", fileName));
    		}

		} else if (image == NO_IMAGE_MARKER) {
			image = null;
		}
		return image;
	}

	/**
	 * Decodes the stream and copies it into a fresh image. Any failure, including a null stream or
	 * an unreadable format, gives null. The stream is closed only on success.
	 */
	public static Image getImage(final InputStream is) {

		Image image = null;
		try {
			final BufferedImage bi = ImageIO.read(is);
			final int w = bi.getWidth();
			final int h = bi.getHeight();

			BufferedImage newImage;
			// A headless environment has no screen device to make a compatible image for.
			if (GraphicsEnvironment.isHeadless()) {
				newImage = new BufferedImage(w, h, BufferedImage.TYPE_4BYTE_ABGR);
			} else {
				newImage = RenderUtilities.createScreenCompatibleBufferedImage(w, h, true);
			}
			final Graphics g = newImage.getGraphics();
			g.drawImage(bi, 0, 0, w, h, 0, 0, w, h, TRANSPARENT, null);
			g.dispose();
			image = newImage;
			is.close();

		} catch (final Exception e) {
			image = null;
		}

		return image;
	}

	/**
	 * Obtain and cache the icon associate with the argument file name.
	 *
	 * @param fileName File name to fetch
	 * @return The icon
	 */
	public ImageIcon getIcon(final String fileName) {
		final Image image = getImage(fileName);
		if (image == null) {
			return null;
		}

		return new ImageIcon(image, fileName);
	}
	
	/**
	 * Obtain the svg icon associated with the argument filename.
	 * <p>
	 * TODO Cache the icon, setting an appropriate scaled size.
	 *
	 * @param fileName the name of the file
	 * @param iconWidth the width of the image
	 * @param iconHeight the height of the image
	 * @return an icon representation of the SVG image
	 */
	public SubxSVGIcon getSVGIcon(final String fileName, final int iconWidth, final int iconHeight) {
		// The SVG is loaded from the resource on every call and is not cached like raster images.
		final SubxSVGImage svgImage = SubxSVGImage.createSVGImageFromResource(getClass(), getImagePath() + "/" + fileName);
		return svgImage == null ? null : new SubxSVGIcon(svgImage, iconWidth, iconHeight);
	}

	/**
	 * Obtain the icon from the argument URL.
	 *
	 * @param url URL to fetch
	 * @return The icon
	 */
	public ImageIcon getIcon(final URL url) {
		if (url != null) {
			final Image image = Toolkit.getDefaultToolkit().getImage(url);
			if (image != null) {
				return new ImageIcon(image);
			}
		}
		return null;
	}

	/**
	 * Create a custom cursor, accounting for any platform limitations on cursor size.
	 *
	 * @param fileName of the file to load
	 * @param cursorName The name to give to the cursor
	 * @param hotspotX The x position of the hotspot relative to image top left
	 * @param hotspotY The y position of the hotspot relative to image top left
	 * @param drawHotSpot True if the hotspot should be highlighted on the image
	 * @return The created custom cursor. Null if the image cannot be found or loaded.
	 */
	public Cursor createUnscaledCustomCursor(final String fileName, final String cursorName, final int hotspotX, final int hotspotY, final boolean drawHotSpot) {
		Image image = getImage(fileName);
		if (image == null) {
			return null;
		}
		
		// This method can return zero size if custom cursors are not supported.
		final Dimension d = Toolkit.getDefaultToolkit().getBestCursorSize(image.getWidth(null), image.getHeight(null));
		if (d.width != image.getWidth(null) || d.height != image.getHeight(null) || drawHotSpot) {
			// The image is drawn unscaled at the origin. A 16x16 image on a 32x32 best size is
			// padded with transparency, and a larger image is cropped.
			final BufferedImage sizedImage = RenderUtilities.createScreenCompatibleBufferedImage(d.width, d.height, true);
			
			final Graphics g = sizedImage.getGraphics();
			g.drawImage(image, 0, 0, null);
			if (drawHotSpot) {
				// Arms of 3 pixels make a 7-pixel cross centred on the hotspot.
				final int crossHairSize = 3;
				g.setColor(Color.BLACK);
				g.drawLine(hotspotX, hotspotY - crossHairSize, hotspotX, hotspotY + crossHairSize);
				g.drawLine(hotspotX - crossHairSize, hotspotY, hotspotX + crossHairSize, hotspotY);
			}
			g.dispose();

			image = sizedImage;
		}
		
		// The hotspot is in image coordinates and is not moved when the image is padded or
		// cropped.
		return Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(hotspotX, hotspotY), cursorName);
	}
}
