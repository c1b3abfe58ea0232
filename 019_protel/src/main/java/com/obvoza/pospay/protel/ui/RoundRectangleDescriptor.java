/*
 * Describes a rounded rectangle inset one pixel on each side, with 10-pixel corner arcs.
 */
package com.obvoza.pospay.protel.ui;

import java.awt.Shape;
import java.awt.geom.RoundRectangle2D;

public class RoundRectangleDescriptor implements ShapeDescriptor {

    @Override
    public Shape describeShape(final int width, final int height) {
        return new RoundRectangle2D.Float(1, 1, width - 2, height - 2, 10, 10);
    }

}
