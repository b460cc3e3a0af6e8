/*
 * Renders scroll bars at (0,0) on transparent 120x120 canvases with the value 0.5. Pixels are
 * checked against the UIManager colours for track, thumb, thumb shadow and arrow. Because the
 * expected colours are read from the installed look and feel, the checks follow it rather than
 * fixed values.
 */
package com.dornelix.render.iapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dornelix.general.core.api.Orientation;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/**
 * Scroll bars.
 */
class SubxScrollBarRendererTest {

	private static final int TRACK = UIManager.getColor("control").getRGB();
	private static final int THUMB = UIManager.getColor("ScrollBar.thumb").getRGB();
	private static final int SHADOW = UIManager.getColor("ScrollBar.thumbDarkShadow").getRGB();
	private static final int ARROW = UIManager.getColor("controlText").getRGB();

	private static BufferedImage render(final int length, final Orientation orientation, final boolean enabled) {
		final BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = image.createGraphics();
		SubxScrollBarRenderer.render(g, 0, 0, length, 0.5, orientation, enabled);
		g.dispose();
		return image;
	}

	@Test
	void drawsTrackThumbArrowsAndBorder() {
		// Drawn one pixel down, 101 long: thumb 16 to 50, arrows centred near x 8 and x 92.
		final BufferedImage horizontal = render(100, Orientation.HORIZONTAL, true);
		// Row 0 stays transparent because the bar starts one pixel down. The shadow border is at x
		// 0 and x 101, so a length of 100 spans 102 pixels.
		assertEquals(0, horizontal.getRGB(50, 0));
		assertEquals(THUMB, horizontal.getRGB(30, 8));
		assertEquals(TRACK, horizontal.getRGB(70, 8));
		assertEquals(ARROW, horizontal.getRGB(8, 8));
		assertEquals(ARROW, horizontal.getRGB(92, 8));
		assertEquals(SHADOW, horizontal.getRGB(0, 8));
		assertEquals(SHADOW, horizontal.getRGB(101, 8));

		// A disabled bar draws its arrows in the shadow colour instead of the arrow colour.
		final BufferedImage vertical = render(100, Orientation.VERTICAL, false);
		assertEquals(0, vertical.getRGB(0, 50));
		assertEquals(THUMB, vertical.getRGB(8, 30));
		assertEquals(TRACK, vertical.getRGB(8, 70));
		assertEquals(SHADOW, vertical.getRGB(8, 8));
		assertEquals(SHADOW, vertical.getRGB(8, 92));
		assertEquals(SHADOW, vertical.getRGB(8, 101));
	}

	@Test
	void shortBarsHaveNoThumbAndDisabledArrows() {
		final BufferedImage shortBar = render(30, Orientation.HORIZONTAL, true);
		// At length 30 there is no thumb, so (20,8) shows the track. The arrow at x 7 is in the
		// shadow colour even though the bar is enabled.
		assertEquals(TRACK, shortBar.getRGB(20, 8));
		assertEquals(SHADOW, shortBar.getRGB(7, 8));
	}
}
