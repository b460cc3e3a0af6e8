/*
 * Paints a still picture of a scroll bar into a Graphics, in either orientation: the track, a
 * thumb and two arrow buttons, then a border. Colours come from the Swing look-and-feel defaults,
 * read once at class load. render works out positions along the bar, and drawArrowButton sizes and
 * centres the triangle that paintTriangle draws.
 */
package com.dornelix.render.iapi;

import com.dornelix.general.core.api.Direction;
import com.dornelix.general.core.api.Orientation;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.UIManager;

public class SubxScrollBarRenderer
{

    private static final Color TRACK_COLOR = UIManager.getColor( "control");

    private static final Color DARK_SHADOW_COLOR = UIManager.getColor( "ScrollBar.thumbDarkShadow");

    private static final Color THUMB_COLOR = UIManager.getColor("ScrollBar.thumb");

    private static final Color THUMB_HIGHLIGHT_COLOR = UIManager.getColor( "ScrollBar.thumbHighlight");

    private static final Color CONTROL_ARROW  = UIManager.getColor("controlText");


    public static final int BAR_WIDTH = 16;

    public static final int MINIMUM_THUMB_SIZE = 10;

    public static final int MAXIMUM_THUMB_SIZE = 4096;


    /**
     * The thumb always sits at the start of the track, just after the first button. Its length is
     * visibleFraction of the track between the buttons, clamped to 10..4096. Example: a length of
     * 200 becomes 201, and at 0.5 the thumb gets (201 - 32) * 0.5 = 84.
     */
    public static void render( Graphics g, int x, int y, int length, double visibleFraction, Orientation orientation, boolean isEnabled)

    {

        // A bar shorter than 42 pixels gets no thumb.
        boolean drawThumb = length >= 42;

        // Example: a length of 20 gives 16 - 10 = 6, so each button is 10 px along the bar, and
        // isEnabled is forced off whenever the buttons shrink.
        int missingSpace = Math.max( 0, BAR_WIDTH - length/2); // Shrink the arrow buttons when both don't fit in the length.

        isEnabled &= (missingSpace == 0);


        int width = BAR_WIDTH;

        // The length grows by one, and the bar moves one pixel across its axis, before anything is
        // drawn.
        length++;


        if (orientation == Orientation.HORIZONTAL)

            y++;

        else

            x++;


        int total_width = (orientation == Orientation.HORIZONTAL) ? length : width;

        int total_height = (orientation == Orientation.VERTICAL) ? length : width;


        int thumbX = x + ((orientation == Orientation.HORIZONTAL) ? width : 0);

        int thumbY = y + ((orientation == Orientation.VERTICAL) ? width : 0);

        int thumbLength = (int)((length - 2 * width) * visibleFraction);

        thumbLength = Math.min( Math.max( thumbLength, MINIMUM_THUMB_SIZE), MAXIMUM_THUMB_SIZE);


        int thumbH = (orientation == Orientation.HORIZONTAL) ? width : thumbLength;

        int thumbW = (orientation == Orientation.VERTICAL) ? width : thumbLength;


        g.setColor( TRACK_COLOR);

        g.fillRect( x, y, total_width, total_height);


        if (drawThumb)

        {

            g.setColor( THUMB_COLOR);

            g.fillRect( thumbX, thumbY, thumbW, thumbH);


            g.setColor( THUMB_HIGHLIGHT_COLOR);

            g.drawRect( thumbX, thumbY, thumbW, thumbH);

        }


        if (orientation == Orientation.HORIZONTAL)

        {

            drawArrowButton( g, Direction.cLeft, x, y, BAR_WIDTH - missingSpace, BAR_WIDTH, isEnabled);

            drawArrowButton( g, Direction.cRight, x + length - (BAR_WIDTH - missingSpace), y, BAR_WIDTH - missingSpace, BAR_WIDTH, isEnabled);

        }

        else

        {

            drawArrowButton( g, Direction.cUp, x, y, BAR_WIDTH, BAR_WIDTH - missingSpace, isEnabled);

            drawArrowButton( g, Direction.cDown, x, y +  length - (BAR_WIDTH - missingSpace), BAR_WIDTH, BAR_WIDTH - missingSpace, isEnabled);

        }


        // The border is drawn last, over the track and thumb.
        g.setColor( DARK_SHADOW_COLOR);

        g.drawRect( x, y, total_width, total_height);

    }


    private static void drawArrowButton( Graphics g, Direction direction, int x, int y, int w, int h, boolean isEnabled)

    {

        // Buttons smaller than 5 px on either side get no arrow.
        if (h < 5 || w < 5)

            return;

        // The triangle is a third of the smaller side less 4, at least 2, so a 16 by 16 button
        // gives 4.
        int size = Math.max( 2, Math.min( (h - 4)/3, (w - 4)/3));

        paintTriangle( g, x + (w - size)/2, y + (h - size)/2, size, direction, isEnabled );

    }


    private static void paintTriangle( Graphics g, int x, int y, int size, Direction direction, boolean isEnabled)

    {

        size = Math.max( size, 2);

        Color oldColor = g.getColor();


        // Example: size 4 gives mid 1, so the up arrow's corners are (1,0), (-2,3) and (4,3).
        int mid = size/2 - 1;

        // Polygon coordinates are relative to this origin; the translation and the colour are both
        // undone at the end.
        g.translate( x, y);


        if (isEnabled)

            g.setColor( CONTROL_ARROW);

        else

            g.setColor( DARK_SHADOW_COLOR );


        int[][] fPolygon = new int[ 2 ][];

        switch (direction)

        {

            case cUp:    fPolygon[0] = new int[] { mid, mid - size + 1, mid + size - 1}; fPolygon[1] = new int[] { 0,    size - 1,   size - 1}; break;

            case cDown:  fPolygon[0] = new int[] { mid - size + 1, mid + size - 1, mid};  fPolygon[1] = new int[] { 0,    0,          size - 1}; break;

            case cLeft:  fPolygon[0] = new int[] { 0,    size - 1,   size - 1};           fPolygon[1] = new int[] { mid, mid - size + 1, mid + size - 1}; break;

            case cRight: fPolygon[0] = new int[] { 0,    0,          size - 1};           fPolygon[1] = new int[] { mid - size + 1, mid + size - 1, mid}; break;

        }


        Polygon p = new Polygon( fPolygon[ 0 ], fPolygon[ 1 ], 3 );

        g.fillPolygon( p );


        g.translate( -x, -y );

        g.setColor( oldColor );

    }

}
