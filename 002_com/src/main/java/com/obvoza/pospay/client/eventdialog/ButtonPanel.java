/*
 * Base panel for the event dialog's buttons. Subclasses receive status, UI and completion events
 * through the three abstract show methods and report outcomes to the listener stored here. Key
 * release and typed events are ignored, so only keyPressed, which subclasses supply, reacts to
 * keys.
 */
package com.obvoza.pospay.client.eventdialog;

import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JPanel;

/**
 * Defines behavior on different events.  
 *
 */
public abstract class ButtonPanel extends JPanel implements ActionListener, KeyListener {
	private static final long serialVersionUID = -3557958378577205532L;
	
	protected IPosPayEventListener listener;

	// Public methods 
	
	public void setPosPayEventListener(IPosPayEventListener listener){
		this.listener = listener;
	}
	
	public void keyReleased(KeyEvent e) {}

	public void keyTyped(KeyEvent e) {}
	
	// Abstract methods 
	public abstract void showUIEvent(IPosPayEvent event);
	public abstract void showEvent(IPosPayEvent event);
	public abstract void showCompleteEvent(IPosPayEvent event);
	
}
