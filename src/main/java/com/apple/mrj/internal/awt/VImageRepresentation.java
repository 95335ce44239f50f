/*
 * Draws image data by queuing commands on the QuickDraw pipeline of the target graphics. Each draw
 * method returns early if there is no native pixel data, calls the image's sync hook, and then,
 * holding the pipeline's lock, pushes the port state, an opcode, the data pointer, coordinates and
 * an RGB value. Offscreen images flush the pipeline at once; other images push this object after
 * the command.
 */
package com.apple.mrj.internal.awt;

import java.awt.Color;
import java.awt.Graphics;

import sun.awt.image.Image;
import sun.awt.image.ImageRepresentation;

final class VImageRepresentation extends ImageRepresentation {

    VImageRepresentation(Image im, int width, int height, int reconstruct) {
        super(im, width, height, reconstruct);
    }

    protected void imageDraw(Graphics graphics, int x, int y, Color color) {
        int pData = getPData();
        if (pData == 0)
            return;

        boolean hasColor = (color != null);
        // With no color given, the command carries an RGB value of 0.
        int rgb = 0;
        if (hasColor)
            rgb = color.getRGB();

        // The cast throws ClassCastException unless graphics is a QDGraphics.
        QDGraphics qdgraphics = (QDGraphics)graphics;
        QDPipeline qdPipeline = qdgraphics.getPipeline();
        VImage vImage = (VImage)getImage();

        vImage.sync();

        synchronized (qdPipeline) {
            qdPipeline.push(qdgraphics.getPortState(),
                            15,
                            pData,
                            x, y, rgb);
            if (vImage instanceof VOffscreenImage)
                qdPipeline.flush();
            else
                qdPipeline.pushObject(this);
        }
    }

    protected void imageStretch(Graphics graphics, int x0, int y0, int x1, int y1, int xOffset, int yOffset, int xLength, int yLength, Color color) {

        if (getPData() == 0)
            return;

        boolean hasColor = (color != null);
        int rgb = 0;
        if (hasColor)
            rgb = color.getRGB();

        QDGraphics qdgraphics = (QDGraphics)graphics;
        QDPipeline qdPipeline = qdgraphics.getPipeline();
        VImage vImage = (VImage)getImage();
        vImage.sync();

        synchronized (qdPipeline) {
            qdPipeline.push(qdgraphics.getPortState(),
                            16,
                            getPData(),
                            x0, y0, x1, y1,
                            xOffset, yOffset, xLength, yLength, rgb);
            if (vImage instanceof VOffscreenImage)
                qdPipeline.flush();
            else
                qdPipeline.pushObject(this);
        }
    }

    protected void disposeHelper() {
        // All pipelines are flushed first, so no queued command is left pending when the image is
        // told.
        QDPipeline.flushAll();
        ((VImage)getImage()).imageRepDisposed(this);
    }
}
