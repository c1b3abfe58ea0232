/*
 * Shows a single cancel button under an event dialog and relays payment events: plain events put
 * their description into the dialog and show it, while completion and UI events hide the dialog
 * first and then go to the inherited listener. A click on the button, or Enter pressed while it
 * has keyboard focus, passes through handleActionEvents to the dialog's cancel method. The dialog
 * given to the constructor is kept for the panel's whole life and is used by every event method,
 * so it must not be null.
 */
package com.obvoza.pospay.client.eventdialog;

import com.obvoza.pospay.client.commons.IPosPayEvent;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Panel showing a button for cancel operation.
 */
public class NormalButtonPanel extends ButtonPanel
{
    private static final long serialVersionUID = 1L;

    static final Logger LOG = LoggerFactory.getLogger(NormalButtonPanel.class);

    private EventDialog eventDialog;

    private JButton btnCancel;

    /**
     * Standard constructor.
     *
     */
    public NormalButtonPanel(EventDialog eventDialog)
    {
        super();
        this.eventDialog = eventDialog;
        initComponents();
    }

    /**
     *
     * @see com.obvoza.pospay.client.eventdialog.ButtonPanel#showCompleteEvent(IPosPayEvent concrete)
     */
    @Override
    public void showCompleteEvent(IPosPayEvent concrete)
    {
        // Hiding comes before the listener call, so the dialog is already gone when the listener
        // runs.
        eventDialog.hideEventDialog();
        listener.processCompleteNotify(concrete);
    }

    /**
     *
     * @see com.obvoza.pospay.client.eventdialog.ButtonPanel#showEvent(IPosPayEvent concrete)
     */
    @Override
    public void showEvent(IPosPayEvent concrete)
    {
        // Text is set before showing, so the dialog does not appear with the previous event's
        // description.
        eventDialog.setText(concrete.getEventDescription());
        eventDialog.showEventDialog();
    }

    /**
     *
     * @see com.obvoza.pospay.client.eventdialog.ButtonPanel#showUIEvent(IPosPayEvent concrete)
     */
    @Override
    public void showUIEvent(IPosPayEvent concrete)
    {
        eventDialog.hideEventDialog();
        listener.uiNotify(concrete);
    }

    /**
     * The initComponents method is used to initialize the cancel button
     * of this panel and place it in the layout.
     */
    private void initComponents()
    {
        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints cbc = new GridBagConstraints();
        setLayout(gb);

        Dimension dim = new Dimension(120,80);

        btnCancel = new JButton("Avbryt");
        btnCancel.setPreferredSize(dim);
        // Minimum equals preferred (120 by 80) because GridBagLayout falls back to the minimum
        // size when space is short; without this the button could shrink.
        btnCancel.setMinimumSize(btnCancel.getPreferredSize());
        btnCancel.setBackground(new Color(220,220,220));
        // Both listeners are this panel, so clicks and key presses meet in handleActionEvents.
        btnCancel.addActionListener(this);
        btnCancel.addKeyListener(this);

        cbc.weightx = 0.5;
        cbc.gridx = 0;
        cbc.gridy = 0;
        // With one cell, NORTHWEST keeps the button at the top-left of the extra space its weight
        // gives it.
        cbc.anchor = GridBagConstraints.NORTHWEST;
        gb.setConstraints(btnCancel,cbc);

        add(btnCancel);
    }

    /** Handles clicks on the cancel button. */
    public void actionPerformed(ActionEvent ae) 
    {
        handleActionEvents(ae);
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent ke)
    {
        // Only Enter is handled and other keys do nothing; the event source is the button because
        // this key listener is registered on it.
        if(ke.getKeyCode() == KeyEvent.VK_ENTER) handleActionEvents(ke);
    }

    /** 
     * Handling action and key events for this JPanel. 
     */
    protected void handleActionEvents(EventObject eo)
    {
    	
        try
        {
            // Events whose source is not the cancel button are ignored.
            if(eo.getSource().equals(btnCancel))
            {
                eventDialog.cancel();
            }
        }
        catch(Exception e)
        {
            // A failure in cancel is logged and swallowed, so it does not reach the caller of the
            // listener.
            LOG.error("Failed to handle action event.", e);
        }
        
    }

}
