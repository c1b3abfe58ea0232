/*
 * Panel with OK and Cancel buttons. showEvent shows a status with only Cancel, and pressing Cancel
 * then aborts the transaction. showUIEvent stores the event and shows OK. Pressing OK on one of
 * ids 2003, 2004, 2007 or 2008 acknowledges legitimation and sets acceptedPersonalLeg.
 * showCompleteEvent reads that flag for ids 1702 to 1705: if it is set, completion passes straight
 * to the listener; otherwise the dialog asks again with OK shown. Cancel while OK is visible
 * either cancels (for the four ids) or sends a reversal and reports event 1510.
 */
package com.obvoza.pospay.client.eventdialog;

import com.obvoza.pospay.client.core.MessageHelper;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel with 'OK' and 'Cancel' Buttons.
 *
 */
public class ExtendedButtonPanel extends ButtonPanel {

	private static final long serialVersionUID = 1L;
	static final Logger LOG = LoggerFactory.getLogger(ExtendedButtonPanel.class);

	private EventDialog eventDialog;
	
	/**
	 * Set by OK on the four legitimation ids and cleared in the finally of every
	 * showCompleteEvent, so it covers only the next completion event.
	 */
	private boolean acceptedPersonalLeg;
	/**
	 * Holds the last event waiting for OK or Cancel. It is never cleared, so a later button press
	 * can act on an older event.
	 */
	private IPosPayEvent pospayEvent;

	private MessageHelper messageHelper; // Used for PosPayEventListener callback when transaction is rolled back

	private JButton btnOK;
	private JButton btnCancel;

	// Constructor

	public ExtendedButtonPanel(EventDialog eventDialog, MessageHelper messageHelper) {

		this.eventDialog = eventDialog;
		this.messageHelper = messageHelper;

		// Initialize panel components
		initComponents();
	}
	
	// Public methods
	
	public void showCompleteEvent(final IPosPayEvent event) {
		try {
			// The range covers 1702 to 1705, with 1701 excluded. For example, 1703 with the flag
			// unset shows the prompt and stores the event. A later OK then forwards it through
			// processCompleteNotify, because 1703 is not one of the four legitimation ids.
			if(event.getEventId() > 1701 && event.getEventId() <= 1705){				
				if(acceptedPersonalLeg){
					listener.processCompleteNotify(event);
					eventDialog.hideEventDialog();
					return;
				}
				eventDialog.showEventDialog();
				eventDialog.setText("Reserveløsning - Gyldig legitimasjon?");
				btnOK.setVisible(true);
				pospayEvent = event;
				return;
			}

			listener.processCompleteNotify(event);
			eventDialog.hideEventDialog();

		}catch (Exception e) {
			LOG.error("Failed to handle pospay event.", e);
		}finally{
			// The finally block also runs on both early returns above, so the flag is cleared even
			// after the prompt is shown.
			acceptedPersonalLeg = false;
		}	
	}

	public void showEvent(IPosPayEvent event) {
		// Hiding OK also makes Cancel mean a plain cancel in handleActionEvents.
		btnOK.setVisible(false);
		eventDialog.setText(event.getEventDescription());
		eventDialog.showEventDialog();
	}
	
	public void showUIEvent(IPosPayEvent event) {
		pospayEvent = event;
		btnOK.setVisible(true);
		eventDialog.setText(event.getEventDescription());
		eventDialog.showEventDialog();
	}

	// Private methods 
	
	private void initComponents(){
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints cbc = new GridBagConstraints();

		setLayout(gb);

		Dimension dim = new Dimension(120, 80);

		// OK button
		btnOK = new JButton("OK");
		btnOK.setPreferredSize(dim);
		btnOK.setMinimumSize(btnOK.getPreferredSize());
		btnOK.setBackground(new Color(220, 220, 220));
		btnOK.addActionListener(this);
		btnOK.addKeyListener(this);
		// OK starts hidden, so until an event shows it, Cancel acts as a plain cancel.
		btnOK.setVisible(false);

		// Cancel button
		btnCancel = new JButton("Avbryt");
		btnCancel.setPreferredSize(dim);
		btnCancel.setMinimumSize(btnCancel.getPreferredSize());
		btnCancel.setBackground(new Color(220, 220, 220));
		btnCancel.addActionListener(this);
		btnCancel.addKeyListener(this);

		// Add OK button
		cbc.weightx = 0.5;
		cbc.gridx = 0;
		cbc.gridy = 0;
		cbc.anchor = GridBagConstraints.NORTHWEST;
		gb.setConstraints(btnOK, cbc);
		add(btnOK);

		// Add Cancel button
		cbc.gridx = 1;
		cbc.insets = new Insets(0, 5, 0, 0);
		gb.setConstraints(btnCancel, cbc);
		add(btnCancel);
	}
	
	//	Button action listeners
	
	public void actionPerformed(ActionEvent ae) {
		handleActionEvents(ae);
	}

	public void keyPressed(KeyEvent ke) {
		// Enter on a focused button acts like clicking it, because both buttons register this
		// panel as their key listener.
		if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
			handleActionEvents(ke);
		}
	}

	protected void handleActionEvents(EventObject eo) {
		try {
			if (eo.getSource().equals(btnOK)) {
				// If OK is pressed with no listener or no stored event, control falls through to
				// sendReversal.
				if(listener != null && pospayEvent != null){
					if(pospayEvent.getEventId() == 2003 || pospayEvent.getEventId() == 2004 || pospayEvent.getEventId() == 2007 || pospayEvent.getEventId() == 2008){
						eventDialog.acceptLegitimation(true);
						acceptedPersonalLeg = true;
					}else{
						listener.processCompleteNotify(pospayEvent);	
					}
					eventDialog.hideEventDialog();
					return;
				}

				eventDialog.sendReversal();

			}
			else if (eo.getSource().equals(btnCancel)) {
				// A hidden OK means a status is being shown, so Cancel aborts the transaction
				// instead of answering a prompt.
				if(!btnOK.isVisible()){
					eventDialog.cancel();
					return;
				}

				if(pospayEvent != null){
					if(pospayEvent.getEventId() == 2003 || pospayEvent.getEventId() == 2004 || pospayEvent.getEventId() == 2007 || pospayEvent.getEventId() == 2008){
						acceptedPersonalLeg = false;
						eventDialog.cancel();
						eventDialog.hideEventDialog();
						return;
					}	
				}

				// Reject the pending transaction
				eventDialog.sendReversal();

				// Notify listener with event 1510
				PosPayEvent ppEvent = new PosPayEvent(1510, messageHelper.getMessage(1510, "short"));
				listener.processCompleteNotify(ppEvent);

				eventDialog.hideEventDialog();
			}

		} catch (Exception e) {
			// Every failure, including the IllegalStateException from acceptLegitimation or
			// sendReversal, is only logged, and the dialog is left in its current state.
			LOG.error("Failed to handle action event.", e);
		}	
	}
}
