/*
 * JButton drawn as a custom shape. paintComponent renders an offscreen ARGB image the size of the
 * button. It fills the ShapeDescriptor's shape in a lighter grey while hovered and a darker grey
 * otherwise, then draws the text centred in white. The button listens to its own mouse events to
 * track hovering. Border painting and opacity are off, so only the shape is visible.
 */
package com.obvoza.pospay.protel.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JButton;

public class JShapedButton extends JButton implements MouseListener {

    private static final long serialVersionUID = 1L;

    private ShapeDescriptor shapeDescriptor;

    private boolean hovering;

    /**
     * Creates a plain button with no shape and no hover tracking.
     */
    public JShapedButton() {
		super();
	}

	public JShapedButton(final String text, final ShapeDescriptor shapeDescriptor) {
		super(text);
        // Registers itself so mouseEntered and mouseExited can update hovering.
        super.addMouseListener(this);
		this.shapeDescriptor = shapeDescriptor;
		setBorderPainted(false);
        // Not opaque, so the parent's background shows around the rounded corners.
        setOpaque(false);
        setFont(new Font("SansSerif", Font.PLAIN, 24));
    }

    @Override
    public void paintComponent(final Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // super.paintComponent is not called, so the image fully replaces the default button look.
        g2.drawImage(createButtonImage(), 0, 0, this);
    }

    private BufferedImage createButtonImage() {
        // BufferedImage throws IllegalArgumentException for a width or height of zero, so painting
        // needs a non-empty size.
        BufferedImage buttonImage = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = buttonImage.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        if (hovering) {
            g2.setColor(new Color(162, 176, 179));
        } else {
            g2.setColor(new Color(116, 126, 128));
        }
        g2.fill(getShape());

        g2.setFont(new Font("SansSerif", Font.PLAIN, 24));
        FontMetrics fontMetrics = g2.getFontMetrics();
        Rectangle2D textBoundary = fontMetrics.getStringBounds(getText(), g2);

        g2.setColor(Color.white);
        // With width 200 and text width 80, x is 60 - 1 = 59. With height 60, font height 28 and
        // ascent 22, y is 60 - 28 - 16 + 22 - 1 = 37.
        g2.drawString(getText(), (int) ((getWidth() - textBoundary.getWidth()) / 2 - 1), getHeight() - fontMetrics.getHeight() - (getHeight() - fontMetrics.getHeight()) / 2
                + fontMetrics.getAscent() - 1);

        return buttonImage;
    }

    private Shape getShape() {
        return shapeDescriptor.describeShape(getWidth(), getHeight());
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
    }

    @Override
    public void mousePressed(final MouseEvent e) {
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
    }

    @Override
    public void mouseEntered(final MouseEvent e) {
        // The new colour appears on the next paint of the button.
        hovering = true;
    }

    @Override
    public void mouseExited(final MouseEvent e) {
        hovering = false;
    }

}
