package com.obvoza.pospay.protel.ui;

import javax.swing.JPanel;

/**
 * The panel in the lower left corner of the transaction status frame.
 */
public class ImagePanel extends JPanel {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

}
