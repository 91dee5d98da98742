package com.fennoto.common.common.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TeleGraphic {
    /**
     * Draw the dotted lines
     *
     * @param startx start point x
     * @param starty start point y
     * @param stopx stop point x
     * @param stopy stop point y
     * @param span span between points
     * @param mCanvas Canvas to draw on
     * @param paint paint used to draw
     *
     * @return void
     */
    public static void drawDottedLine(float startx,
            float starty,
            float stopx,
            float stopy,
            float span,
            Canvas mCanvas,
            Paint paint) {
        float dx = stopx - startx;
        float dy = stopy - starty;
        float tempSpanx = Math.copySign(span, dx);
        float tempSpany = Math.copySign(span, dy);

        // the longer axis steps by span, the other is scaled to follow the line
        if (Math.abs(dx) > Math.abs(dy))
            tempSpany = dy / (dx / tempSpanx);
        else
            tempSpanx = dx / (dy / tempSpany);

        float x = startx;
        float y = starty;
        // Each bound is checked in the direction the line runs, so the end point is drawn only
        // when a step lands on it exactly.
        while ((dy >= 0 ? !(y > stopy) : !(y < stopy))
                && (dx >= 0 ? !(x > stopx) : !(x < stopx))) {
            mCanvas.drawPoint(x, y, paint);
            x += tempSpanx;
            y += tempSpany;
        }
    }
}
