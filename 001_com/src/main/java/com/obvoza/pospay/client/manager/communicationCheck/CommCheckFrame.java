/*
 * Shows a 1000x600 window centred on the screen, holding a read-only HTML pane with a vertical
 * scroll bar that is always shown. The window appears as soon as it is built, first showing
 * "Please wait...", and its whole content is later replaced through setText.
 */
package com.obvoza.pospay.client.manager.communicationCheck;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.Toolkit;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

class CommCheckFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	private final static int WIDTH = 1000;
	private final static int HEIGHT = 600;
	
	JEditorPane editorPane;

	public CommCheckFrame() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Closing this window ends the whole JVM, not just the frame.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Centres the window: on a 1920x1080 screen the corner lands at (1920-1000)/2 = 460 and
		// (1080-600)/2 = 240.
		setLocation((int)(screenSize.getWidth()-WIDTH)/2,(int)(screenSize.getHeight()-HEIGHT)/2);
		getContentPane().setLayout(new BorderLayout(0,0));
		
		Panel mainPanel = new Panel(new BorderLayout(0,0));
		mainPanel.setPreferredSize(new Dimension(WIDTH,HEIGHT));
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		
		editorPane = new JEditorPane("text/html", "<html><h1>Please wait...</h1></html>");
		editorPane.setPreferredSize(new Dimension(WIDTH,HEIGHT));
		editorPane.setEditable(false);
		
		JScrollPane editorScrollPane = new JScrollPane(editorPane);
		editorScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(WIDTH,HEIGHT));
		editorScrollPane.setMinimumSize(new Dimension(10, 10));
		mainPanel.add(editorScrollPane,BorderLayout.CENTER);

		this.pack();
		this.setVisible(true);
	}
	
	/**
	 * Replaces the entire content, and because the pane's type is text/html, markup in text is
	 * rendered rather than shown as written.
	 */
	public void setText(String text) {
		editorPane.setText(text);
	}


}
