/*
 * Tests AbstractImages through a subclass whose image folder is "images" on the class path, and
 * tests the image helpers of RenderUtilities. JUnit makes a new test instance for each method, so
 * each test begins with a fresh TestImages and an empty cache. The tests check that loaded images
 * are cached and misses are remembered, that decoded streams keep their alpha, that SVG icons
 * paint at the requested size, and that cursors keep their names. They also check that drawImage
 * centres and scales rasters, draws a placeholder for broken images and hands SVG images to an
 * IRenderSvg graphics. Pixel checks depend on red.png being 4x2 with a transparent top left pixel.
 */
package com.dornelix.render.iapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

import com.dornelix.general.core.api.value.SubxImage;
import com.dornelix.general.core.iapi.value.SubxSVGIcon;
import com.dornelix.general.core.iapi.value.SubxSVGImage;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

/**
 * Images, icons and cursors from resources, and drawing them. Runs under Xvfb.
 */
class ImagesTest {

	static class TestImages extends AbstractImages {
		@Override
		public String getImagePath() {
			return "images";
		}
	}

	private final TestImages images = new TestImages();

	/**
	 * Opaque red as getRGB reports it, with the alpha byte first.
	 */
	private static final int RED = 0xffff0000;

	@Test
	void loadsCachesAndRemembersMissingImages() {
		final Image image = images.getImage("red.png");
		assertEquals(4, image.getWidth(null));
		// assertSame shows that the second lookup returns the cached object and does not decode
		// the image again.
		assertSame(image, images.getImage("red.png"));
		assertEquals("red.png", images.getIcon("red.png").getDescription());

		assertNull(images.getImage("missing.png"));
		// A miss is stored under its name as the shared NO_IMAGE_MARKER, not left absent. After
		// that, both getImage and getIcon still return null for the name.
		assertSame(AbstractImages.NO_IMAGE_MARKER, images.imageCache.get("missing.png"));
		assertNull(images.getImage("missing.png"));
		assertNull(images.getIcon("missing.png"));
	}

	@Test
	void decodesStreamsKeepingTransparency() throws Exception {
		final BufferedImage image;
		try (InputStream is = getClass().getClassLoader().getResourceAsStream("images/red.png")) {
			// The cast shows that stream decoding yields a BufferedImage, so its pixels can be
			// read directly.
			image = (BufferedImage) AbstractImages.getImage(is);
		}
		assertEquals(4, image.getWidth());
		assertEquals(2, image.getHeight());
		// The unsigned shift isolates the alpha byte as 0 to 255, and 0 shows the transparent
		// pixel survived decoding.
		assertEquals(0, image.getRGB(0, 0) >>> 24);
		assertEquals(RED, image.getRGB(1, 0));

		// A null stream and bytes that are not an image both give null rather than an exception.
		assertNull(AbstractImages.getImage((InputStream) null));
		assertNull(AbstractImages.getImage(new ByteArrayInputStream("not an image".getBytes())));
	}

	@Test
	void iconFromUrl() {
		final ImageIcon icon = images.getIcon(getClass().getClassLoader().getResource("images/red.png"));
		assertEquals(4, icon.getIconWidth());
		// The cast selects the URL overload, because a bare null would be ambiguous between
		// getIcon(String) and getIcon(URL).
		assertNull(images.getIcon((java.net.URL) null));
	}

	@Test
	void svgIconPaintsAtTheAskedSize() {
		final SubxSVGIcon icon = images.getSVGIcon("blue.svg", 20, 20);
		assertEquals(20, icon.getIconWidth());
		final BufferedImage canvas = new BufferedImage(30, 30, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = canvas.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		g.dispose();
		// Inside the 20x20 box, (18,18) is opaque blue, and at (22,22) the pixel is untouched. The
		// icon is therefore painted at the asked size from (0,0), whatever size the SVG itself
		// has.
		assertEquals(0xff0000ff, canvas.getRGB(18, 18));
		assertEquals(0, canvas.getRGB(22, 22));

		assertNull(images.getSVGIcon("missing.svg", 20, 20));
	}

	@Test
	void customCursor() {
		// The two numbers are the hotspot; the cursor keeps the given name and reports
		// CUSTOM_CURSOR as its type.
		final Cursor plain = images.createUnscaledCustomCursor("red.png", "plain", 1, 1, false);
		assertEquals("plain", plain.getName());
		assertEquals(Cursor.CUSTOM_CURSOR, plain.getType());
		assertEquals("marked", images.createUnscaledCustomCursor("red.png", "marked", 2, 1, true).getName());
	}

	@Test
	void screenCompatibleImages() {
		// true asks for a translucent image and false for an opaque one, with the width and height
		// as given.
		final BufferedImage translucent = RenderUtilities.createScreenCompatibleBufferedImage(3, 2, true);
		assertEquals(Transparency.TRANSLUCENT, translucent.getTransparency());
		assertEquals(3, translucent.getWidth());
		assertEquals(Transparency.OPAQUE, RenderUtilities.createScreenCompatibleBufferedImage(3, 2, false).getTransparency());
	}

	private static BufferedImage draw(final SubxImage image, final Rectangle bounds, final int widthConstraint, final int heightConstraint) {
		// A fresh, transparent 40x40 canvas is made on each call, so each check sees only one
		// drawing. A constraint of -1 means none, because SubxImage uses only values of 1 or more.
		final BufferedImage canvas = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = canvas.createGraphics();
		RenderUtilities.drawImage(g, image, bounds, widthConstraint, heightConstraint);
		g.dispose();
		return canvas;
	}

	@Test
	void drawsImagesCentredAtTheirPreferredSize() {
		final SubxImage red = new SubxImage("red.png", images.getImage("red.png"));

		// 4x2 centred in 20x10: (8,4) to (11,5); its top left pixel is transparent.
		final BufferedImage centred = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = centred.createGraphics();
		// The overload without constraints draws at the own size, centred: (20-4)/2 = 8 and
		// (10-2)/2 = 4.
		RenderUtilities.drawImage(g, red, new Rectangle(0, 0, 20, 10));
		g.dispose();
		assertEquals(0, centred.getRGB(8, 4));
		assertEquals(RED, centred.getRGB(9, 4));
		assertEquals(RED, centred.getRGB(11, 5));
		assertEquals(0, centred.getRGB(12, 5));
		assertEquals(0, centred.getRGB(9, 6));

		// A width constraint of 8 scales to 8x4, centred in 20x20 at (6,8).
		final BufferedImage constrained = draw(red, new Rectangle(0, 0, 20, 20), 8, -1);
		// The scale is 8/4 = 2, so the 4x2 image becomes 8x4 at (6,8) and covers x 6 to 13 and y 8
		// to 11. Pixel (13,11) is its last one, and (14,11) and (13,12) lie just outside it.
		assertEquals(RED, constrained.getRGB(13, 11));
		assertEquals(0, constrained.getRGB(14, 11));
		assertEquals(0, constrained.getRGB(13, 12));

		// Larger than bounds 2x2: scaled down to 2x1.
		final BufferedImage shrunk = draw(red, new Rectangle(0, 0, 2, 2), -1, -1);
		// The scale is min(1, 2/4, 2/2) = 0.5, which gives 2x1 at (0,0) because (2-2)/2 and
		// (2-1)/2 are both 0. Pixel (1,0) is red, while (2,0) and (1,1) are outside the image.
		assertEquals(RED, shrunk.getRGB(1, 0));
		assertEquals(0, shrunk.getRGB(2, 0));
		assertEquals(0, shrunk.getRGB(1, 1));
	}

	@Test
	void drawsPlaceholderForBrokenImagesAndHandsSvgToSvgGraphics() {
		// An image of null is broken, and drawImage draws the 16x16 placeholder instead. Its grey
		// outline puts alpha in the corner pixels (0,0) and (15,15).
		final BufferedImage broken = draw(new SubxImage("gone.png", null), new Rectangle(0, 0, 16, 16), -1, -1);
		assertTrue((broken.getRGB(0, 0) >>> 24) > 0);
		assertTrue((broken.getRGB(15, 15) >>> 24) > 0);

		// Loading broken.svg gives an image that reports itself broken, not an exception.
		assertTrue(SubxSVGImage.createSVGImageFromResource(TestImages.class, "images/broken.svg").isBroken());

		final SubxSVGImage svg = SubxSVGImage.createSVGImageFromResource(TestImages.class, "images/blue.svg");
		assertFalse(svg.isBroken());
		// On a plain raster graphics the SVG is turned into pixels, and (9,9) comes out blue.
		assertEquals(0xff0000ff, draw(svg, new Rectangle(0, 0, 20, 20), -1, -1).getRGB(9, 9));

		// The Mockito mock is both a Graphics2D and an IRenderSvg. drawImage passes the SVG to
		// drawSvg with the box (5,5,10,10): a 10x10 size centred in 20x20, since (20-10)/2 = 5.
		final Graphics2D svgGraphics = mock(Graphics2D.class, withSettings().extraInterfaces(IRenderSvg.class));
		RenderUtilities.drawImage(svgGraphics, svg, new Rectangle(0, 0, 20, 20));
		verify((IRenderSvg) svgGraphics).drawSvg(svg, 5, 5, 10, 10);
	}
}
