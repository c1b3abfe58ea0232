/*
 * Sits between the service events and the caller's listener. It builds an undecorated-title
 * JDialog with a description label and a button panel chosen by type, and routes status, UI and
 * completion events to that panel. Errors, and UI events the panel does not handle, go to the
 * listener after the dialog is hidden. setType and setMessageHelper must be called before init,
 * because init reads both. setEventListener must come after init, because it uses the panel that
 * init creates. Cancel and acknowledge requests from the buttons go to serviceController.
 */
package com.obvoza.pospay.client.eventdialog;

import com.obvoza.pospay.client.communication.ServiceInvoker;
import com.obvoza.pospay.client.core.MessageHelper;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * POSPay eventdialogue. Connector between services and eventdialogs
 * 
 *
 */
public class EventDialog implements PosPayEventListener {

	// Constants 
	static final Logger LOG = LoggerFactory.getLogger(EventDialog.class);

	// Variables
	private IPosPayEventListener listener;
	private JDialog dialog;
	protected JLabel lblEventDescr;

	protected ServiceInvoker serviceController;
	private ButtonPanel buttonPanel;
	/**
	 * The value 1 selects ExtendedButtonPanel in init. Any other value, including the default 0,
	 * selects NormalButtonPanel.
	 */
	private int type;

    protected MessageHelper messageHelper;

    public void setMessageHelper(MessageHelper messageHelper) {
    	this.messageHelper = messageHelper;
    }

	// Public methods
	
	public void setType(int type){
		this.type = type;
	}

	public void setServiceController(ServiceInvoker serviceController) {
		this.serviceController = serviceController;
	}

	public void setEventListener(IPosPayEventListener listener) {
		this.listener = listener;
		// buttonPanel only exists after init, so calling this method earlier throws a
		// NullPointerException.
		this.buttonPanel.setPosPayEventListener(listener);
	}

	public void init() {
		LOG.debug("Initializing...");
		dialog = new JDialog();
		dialog.setTitle("   ");
		dialog.setResizable(false);
		// Closing the window does nothing. The dialog disappears only through hideEventDialog,
		// which the buttons or event handling trigger.
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		try {
			// If the look and feel cannot be set, the error is only printed, and the dialog is
			// still built with the current look and feel.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e) {
			e.printStackTrace(System.err);
		}


		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints cbc = new GridBagConstraints();

		// main panel
		JPanel panel = new JPanel(gb);
		Border line = BorderFactory.createLineBorder(Color.black);

		panel.setBorder(line);

		// add event info panel
		JPanel eventDescrPanel = getEventDescrPanel();
		// Fixing the minimum size to the preferred size stops GridBagLayout from collapsing the
		// panel when space is short.
		eventDescrPanel.setMinimumSize(eventDescrPanel.getPreferredSize());
		cbc.insets = new Insets(15, 10, 0, 10);
		cbc.weightx = 0.5;
		cbc.gridx = 0;
		cbc.gridy = 0;
		cbc.anchor = GridBagConstraints.CENTER;
		gb.setConstraints(eventDescrPanel, cbc);
		panel.add(eventDescrPanel);

		// type 1 selects the extended dialog
		if(type == 1){
			buttonPanel = new ExtendedButtonPanel(this, messageHelper);
		}else{
			buttonPanel = new NormalButtonPanel(this);
		}		
		
		buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
		cbc.gridy = 1;
		cbc.insets = new Insets(10, 10, 15, 10);
		gb.setConstraints(buttonPanel, cbc);
		panel.add(buttonPanel);

		// set panel size
		panel.setPreferredSize(new Dimension(300, 160));
		panel.setMinimumSize(panel.getPreferredSize()); // this is to disable re-sizing of panel below preferred size.

		// frame layout manager
		GridBagLayout gbFrame = new GridBagLayout();
		GridBagConstraints cbcFrame = new GridBagConstraints();
		Container contentPane = dialog.getContentPane();
		contentPane.setLayout(gbFrame);

		// add panel to frame
		cbcFrame.weightx = 0.5;
		cbcFrame.gridx = 0;
		cbcFrame.gridy = 0;
		cbcFrame.anchor = GridBagConstraints.CENTER;
		gbFrame.setConstraints(panel, cbcFrame);
		contentPane.add(panel);

		// add windowListener so that this frame stays on top
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				dialog.toFront();
				dialog.requestFocus();
			}
		});

		// pack sizes the dialog from the preferred sizes, a 300x160 panel plus its border. After
		// that, setLocationRelativeTo(null) centres the dialog on the screen.
		dialog.pack();
		dialog.setLocationRelativeTo(null);
		dialog.setResizable(false);

	}

	@Override
	public void processCompleteNotify(IPosPayEvent event) {
		// Completion events go straight to the panel, which decides whether and when the listener
		// is told.
		showCompleteEvent(event);
	}

	@Override
	public void statusNotify(IPosPayEvent event) {
		showEvent(event);
	}

	@Override
	public void errorNotify(IPosPayEvent event) {
		// The dialog is hidden before the listener runs. A missing listener makes this throw after
		// the hide has already happened.
		hideEventDialog();
		listener.errorNotify(event);
	}

	@Override
	public void uiNotify(IPosPayEvent event) {
		int eventId = event.getEventId();
		
		// Only ids 2003, 2004, 2007 and 2008 stay in the dialog; these are the same four ids that
		// ExtendedButtonPanel answers with acceptLegitimation. Every other id hides the dialog and
		// is passed on. For example, 2005 goes straight to listener.uiNotify.
		if(eventId == 2003 || eventId == 2004 || eventId == 2007 || eventId == 2008){
			showUIEvent(event);
		}else{
			hideEventDialog();
			listener.uiNotify(event);
		}	
	}

	@Override
	public void responseNotify(IPosPayEvent responseEvent) {
		// Notify listener if it accepts response events
		if(listener instanceof PosPayEventListener) {
			((PosPayEventListener)listener).responseNotify(responseEvent);
		}
	}

	public void hideEventDialog(){
		dialog.setVisible(false);
		dialog.setAlwaysOnTop(false);
	}

	public void showEventDialog(){
		// Re-packing lets the dialog grow or shrink to fit new label text before it is shown.
		dialog.pack();
		if(!dialog.isVisible()){
			dialog.setVisible(true);
			// Always-on-top is set only while the dialog is first made visible and is cleared
			// again below. The result is a one-time raise; afterwards the deactivation listener
			// keeps the dialog in front.
			dialog.setAlwaysOnTop(true);
		}	
		dialog.validate();
		dialog.setAlwaysOnTop(false);
	}

	// UI Callbacks for EventDialog
	
	public void cancel() {
		try {
			serviceController.cancel();
			// The dialog is hidden only if the cancel succeeds. On failure it stays open and an
			// error box is shown over it.
			hideEventDialog();	
		}
		catch (Exception e) {
			LOG.error("Failed to cancel transaction", e);
			showErrorDialog("Transaksjonen ble ikke avbrutt.");
		}
	}
	
	public void acceptLegitimation(boolean accept){
		LOG.info("Accept legitimation from event dialog: "+accept);
		try {
			serviceController.acknowledge(accept);
		}catch (Exception e) {
			LOG.error("Failed to Accept legitimation", e);
			// Unlike cancel, this method rethrows failures as IllegalStateException, so the caller
			// decides what happens to the dialog.
			throw new IllegalStateException("Failed to Accept legitimation", e);
		}
	}
	
	public void sendReversal() {
		LOG.info("Sending NACK from event dialog");
		try {
			// This makes the same acknowledge call as acceptLegitimation(false).
			serviceController.acknowledge(false);
		}catch (Exception e) {
			LOG.error("Failed to NACK last transaction", e);
			throw new IllegalStateException("Failed to NACK last transaction", e);
		}
	}
	
	// Protected methods
	
	protected void showErrorDialog(String message) {
		// A null message shows nothing, so a caller cannot open an empty error box.
		if(message != null) {
			JOptionPane.showMessageDialog(dialog, message, "Feil fra PosPay", JOptionPane.ERROR_MESSAGE);	
		}
	}

	protected JPanel getEventDescrPanel() {
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints cbc = new GridBagConstraints();
		JPanel panel = new JPanel(gb);
		panel.setPreferredSize(new Dimension(250, 30));

		// The label starts with placeholder text that setText replaces once the first event
		// arrives.
		lblEventDescr = new JLabel("Her kommer det event beskrivelser");
		lblEventDescr.setMinimumSize(lblEventDescr.getPreferredSize());
		Font f = lblEventDescr.getFont();
		// The font keeps its name and style and becomes one point larger.
		lblEventDescr.setFont(new Font(f.getFontName(), f.getStyle(), f.getSize() + 1));

		cbc.weightx = 0.5;
		cbc.gridx = 0;
		cbc.gridy = 0;
		cbc.anchor = GridBagConstraints.CENTER;
		gb.setConstraints(lblEventDescr, cbc);
		panel.add(lblEventDescr);

		return panel;
	}

	// Private methods
	
	private void showCompleteEvent(IPosPayEvent event) {
		buttonPanel.showCompleteEvent(event);
	}

	private void showEvent(IPosPayEvent event) {
		buttonPanel.showEvent(event);
	}

	private void showUIEvent(IPosPayEvent event) {
		buttonPanel.showUIEvent(event);
	}

	public void setText(String text) {
		// The label is created in getEventDescrPanel during init, so calling this method before
		// init fails.
		lblEventDescr.setText(text);
	}

}
