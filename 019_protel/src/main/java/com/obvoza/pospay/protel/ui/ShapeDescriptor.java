/*
 * Supplies the shape a JShapedButton fills, sized to the button's width and height.
 */
package com.obvoza.pospay.protel.ui;

import java.awt.Shape;

public interface ShapeDescriptor {

	Shape describeShape(final int width, final int height);
}
