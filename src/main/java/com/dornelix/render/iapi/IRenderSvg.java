package com.dornelix.render.iapi;

import com.dornelix.general.core.iapi.value.SubxSVGImage;

/**
 * Graphics objects implementing this draw SVG images directly. Otherwise RenderUtilities.drawImage
 * draws a raster of the image.
 */
public interface IRenderSvg {

    /**
     * Draw the requested image using the current scaling and clipping.
     *
     * @param image the image to draw
     * @param x the x location to draw at relative to the current origin
     * @param y the y location to draw at relative to the current origin
     * @param width the width in base pixels
     * @param height the height in base pixels
     */
    public void drawSvg(final SubxSVGImage image, final int x, final int y, final int width, final int height);
    
}
