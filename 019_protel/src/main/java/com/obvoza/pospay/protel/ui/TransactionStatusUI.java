package com.obvoza.pospay.protel.ui;

import com.obvoza.pospay.protel.communication.client.EventWrapper;
import com.obvoza.pospay.protel.communication.client.InputRequestHandler;
import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.protel.util.MessageUtil;
import com.obvoza.pospay.protel.util.dependencies.InputRequest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class TransactionStatusUI.
 */
public class TransactionStatusUI extends JFrame implements InitializingBean, EventDisplayer, EventSubscriber, OperatorInputListener, ActionListener {

    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 1L;

    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(TransactionStatusUI.class);

    /** The event label. */
    private JLabel eventLabel;

    /** The complete delay in millis. */
    private long completeDelayInMillis;

    /** The display enabled. */
    private boolean displayEnabled;

    /** The image panel. */
    private ImagePanel imagePanel;

    /** The event panel. */
    private JPanel eventPanel;

    /** The input panel. */
    private JPanel inputPanel = new JPanel();

    /** The lower panel. */
    private JPanel lowerPanel;

    /** The heading panel. */
    private JPanel headingPanel;

    @Autowired
    private InputRequestHandler inputRequestHandler;

    @Autowired
    private ContentProviderFactory contentProviderFactory;

    private PosPayClientProvider posPayClientProvider;

    @Autowired
    private MessageUtil messageUtil;

    /** The instance. */
    private TransactionStatusUI instance;

    /** The hide gui task. */
    private final ActionListener hideGuiTask = new ActionListener() {

        @Override
        public void actionPerformed(final ActionEvent ae) {
            try {
                // This ensures the repaint is happening on the EDT
                TransactionStatusUI.this.setVisible(false);
            } catch (final Exception e) {
                LOG.error("Failed to hide transaction status frame", e);
            }
        }
    };

    /** The hide gui timer. */
    private final Timer hideGuiTimer = new Timer(0, hideGuiTask);

    {
        hideGuiTimer.setRepeats(false);
    }

    /**
     * Instantiates a new status ui.
     */
    public TransactionStatusUI() {
        // The instance is kept so the anonymous Runnable in notifyEvent can pass this frame to
        // InputPanel as its listener.
        instance = this;
    }

    /**
     * Instantiates a new status ui.
     * 
     * @param completeDelayInMillis
     *            the complete delay in millis
     * @param displayEnabled
     *            the display enabled
     * @param imagePanel
     *            the image panel
     * @param eventPanel
     *            the event panel
     * @param eventLabel
     *            the event label
     */
    public TransactionStatusUI(final long completeDelayInMillis, final boolean displayEnabled, final ImagePanel imagePanel, final JPanel eventPanel, final JLabel eventLabel) {
        instance = this;
        // With the display disabled nothing is assigned and no frame is built, so every field set
        // below stays at its default.
        if (!displayEnabled) {
            return;
        }

        this.completeDelayInMillis = completeDelayInMillis;
        hideGuiTimer.setInitialDelay((int) completeDelayInMillis);
        this.displayEnabled = displayEnabled;
        this.imagePanel = imagePanel;
        this.eventLabel = eventLabel;
        this.eventPanel = eventPanel;
        // The frame is built in afterPropertiesSet, once the injected dependencies are available.
    }

    public void setPosPayClientProvider(final PosPayClientProvider posPayClientProvider) {
        this.posPayClientProvider = posPayClientProvider;
    }

    /**
     * Creates the frame.
     */
    private void createFrame() {

        setLocationRelativeTo(null);

        eventPanel.add(eventLabel);
        getContentPane().add(eventPanel, BorderLayout.CENTER);
        // This entry is replaced when lowerPanel, which also holds imagePanel, is added at
        // PAGE_END below.
        getContentPane().add(imagePanel, BorderLayout.PAGE_END);
        lowerPanel = new JPanel();
        lowerPanel.setLayout(new BorderLayout());
        lowerPanel.add(imagePanel, BorderLayout.WEST);
        final JShapedButton cancelButton = new JShapedButton(messageUtil.getMessage("cancel"), new RoundRectangleDescriptor());
        lowerPanel.add(cancelButton, BorderLayout.EAST);
        lowerPanel.setBackground(new Color(220, 226, 227));
        cancelButton.addActionListener(this);
        getContentPane().add(lowerPanel, BorderLayout.PAGE_END);
        // Requires the injected contentProviderFactory and messageUtil, so it works only after
        // injection, as afterPropertiesSet does it.
        this.headingPanel = (JPanel) contentProviderFactory.getContentProviderFor(EventWrapper.NotificationType.NORMAL).provideContent();
        getContentPane().add(this.headingPanel, BorderLayout.PAGE_START);
        // Closing the frame ends the whole JVM, not only this window.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Force cancel the current transaction
        try {
            // Any status other than 0 counts as a failed cancel and is only logged.
            final long response = posPayClientProvider.getPosPayClient().cancel();
            if (response != 0) {
                LOG.error("Not able to manually cancel the transaction via the statusUI, status: " + response);
            }
        } catch (final PosPayException e1) {
            LOG.error("Not able to manually cancel the transaction via the statusUI, " + e1.getMessage());
        }
    }

    /**
     * Show dialog.
     */
    @Override
    public void showDialog() {
        if (displayEnabled) {
            // Check whether hideGuiTimer is running and stop it if so
            abortClosingWindow();
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    // The heading is rebuilt as NORMAL and the label cleared on the EDT before the
                    // frame becomes visible again.
                    getContentPane().remove(headingPanel);
                    headingPanel = (JPanel) contentProviderFactory.getContentProviderFor(EventWrapper.NotificationType.NORMAL).provideContent();
                    getContentPane().add(headingPanel, BorderLayout.PAGE_START);
                    updateStatusText("");
                    setVisible(true);
                }

            });

        }
    }

    /**
     * Abort closing window.
     */
    private void abortClosingWindow() {
        if (hideGuiTimer.isRunning()) {
            hideGuiTimer.stop();
        }
    }

    @Override
    public void notifyEvent(final EventWrapper event) {
        // Runs on the caller's thread, not through invokeLater, unlike the 4002 branch.
        handleNotificationType(event.getNotificationType());
        // Completion events, ids 1000 to 1999 and 3000 to 3999, show their text and then start the
        // hide timer after the configured delay.
        if (isTransactionComplete(event.getEventId())) {
            updateStatusText(event.getEventDescription());
            // restart() resets the delay if a hide is already pending, so the last completion
            // event sets when the window closes.
            hideGuiTimer.restart();
        }

        else if (event.getEventId() == 4002) {
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final InputRequest inputRequest;
                    try {
                        inputRequest = inputRequestHandler.getRequest();
                        // inputPanel is reassigned, so notifyListener later removes this panel
                        // rather than the initial empty one.
                        inputPanel = new InputPanel(instance, inputRequest, contentProviderFactory);
                        getContentPane().remove(eventPanel);
                        getContentPane().add(inputPanel, BorderLayout.CENTER);
                        pack();
                    } catch (final PosPayException e) {
                        LOG.error("Failed to create input panel, transaction will fail", e);
                    }
                }
            });

        }

        else if (event.getEventId() == 4003) {
            // handle ok
            notifyListener();
        }

        else {
            updateStatusText(event.getEventDescription());
        }

    }

    /**
     * Handle notification type.
     * 
     * @param notificationType
     *            the notification type
     */
    private void handleNotificationType(final EventWrapper.NotificationType notificationType) {
        // This builds a new heading component for the comparison; unless the provider returns the
        // same instance or equals is overridden, the heading is replaced on every event.
        if (!headingPanel.equals(contentProviderFactory.getContentProviderFor(notificationType).provideContent())) {

            getContentPane().remove(headingPanel);
            headingPanel = (JPanel) contentProviderFactory.getContentProviderFor(notificationType).provideContent();
            getContentPane().add(headingPanel, BorderLayout.PAGE_START);
        }
    }

    /**
     * Update status text.
     * 
     * @param text
     *            the text
     */
    private void updateStatusText(final String text) {
        eventLabel.setText(text);
        updateFrameSize(text);
    }

    /**
     * Update frame size.
     * 
     * @param text
     *            the text
     */
    private void updateFrameSize(final String text) {
        final int width = calculateWidth(text);
        final int height = calculateHeight();

        // Below 350 the layout uses a fixed size of 400 by the computed height; above it the frame
        // is the text width plus 20.
        if (width > 350) {
            setPreferredSize(new Dimension(width + 20, height));
            eventLabel.setPreferredSize(new Dimension(width, 150));
        }

        else {
            setPreferredSize(new Dimension(400, height));
            eventLabel.setPreferredSize(new Dimension(350, 150));
        }
        // pack applies the new preferred size, and then the frame is centred on screen again.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * Retrieves a value compared the information that will be presented to the calculated length of the text label. The largest of the two values will be returned.
     * 
     * @param text
     *            the text
     * @return the int
     */
    private int calculateWidth(final String text) {
        int width = UIHelper.calculateStringLength(text, eventLabel);
        // The width is the larger of the text and the heading, e.g. text 300 and heading 420 gives
        // 420.
        if (headingPanel.getPreferredSize().getWidth() >= width) {
            width = (int) headingPanel.getPreferredSize().getWidth();
        }
        return width;
    }

    /**
     * Calculate height.
     * 
     * @return the int
     */
    private int calculateHeight() {
        // The height is the heading height plus 200, e.g. 80 gives 280; with no heading height it
        // is 200.
        return headingPanel.getPreferredSize().getHeight() > 0 ? (int) headingPanel.getPreferredSize().getHeight() + 200 : 200;

    }

    /**
     * Checks if is transaction complete.
     * 
     * @param eventId
     *            the event id
     * @return true, if is transaction complete
     */
    protected boolean isTransactionComplete(final int eventId) {
        // Both ranges include their ends: 1000, 1999, 3000 and 3999 count as complete, 2000 to
        // 2999 do not.
        return ((eventId >= 1000) && (eventId <= 1999)) || ((eventId >= 3000) && (eventId <= 3999));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injection; the no-arg constructor does not build the frame, so
        // this is where it is built.
        createFrame();
    }

    @Override
    public void notifyListener() {
        // Removing a panel that is not in the pane does nothing, so a 4003 with no input panel
        // shown only re-adds the event panel.
        getContentPane().remove(inputPanel);
        getContentPane().add(eventPanel, BorderLayout.CENTER);
        pack();
    }

    /**
     * Sets the lower panel.
     * 
     * @param lowerPanel
     *            the new lower panel
     */
    public void setLowerPanel(final JPanel lowerPanel) {
        this.lowerPanel = lowerPanel;
    }

    /**
     * Sets the complete delay in millis.
     * 
     * @param completeDelayInMillis
     *            the new complete delay in millis
     */
    public void setCompleteDelayInMillis(final long completeDelayInMillis) {
        this.completeDelayInMillis = completeDelayInMillis;
        // The cast to int wraps for values above Integer.MAX_VALUE, e.g. 2147483648 becomes
        // -2147483648.
        hideGuiTimer.setInitialDelay((int) completeDelayInMillis);
    }

    /**
     * Gets the complete delay in millis.
     * 
     * @return the complete delay in millis
     */
    public long getCompleteDelayInMillis() {
        return completeDelayInMillis;
    }

    /**
     * Sets the display enabled.
     * 
     * @param displayEnabled
     *            the new display enabled
     */
    public void setDisplayEnabled(final boolean displayEnabled) {
        this.displayEnabled = displayEnabled;
    }

    /**
     * Checks if is display enabled.
     * 
     * @return the display enabled
     */
    public boolean isDisplayEnabled() {
        return this.displayEnabled;
    }

    /**
     * Sets the image panel.
     * 
     * @param imagePanel
     *            the new image panel
     */
    public void setImagePanel(final ImagePanel imagePanel) {
        this.imagePanel = imagePanel;
    }

    /**
     * Gets the image panel.
     * 
     * @return the image panel
     */
    public ImagePanel getImagePanel() {
        return this.imagePanel;
    }

    /**
     * Sets the event panel.
     * 
     * @param eventPanel
     *            the event panel
     */
    public void setEventPanel(final JPanel eventPanel) {
        this.eventPanel = eventPanel;
    }

    /**
     * Gets the event panel.
     * 
     * @return the event panel
     */
    public JPanel getEventPanel() {
        return this.eventPanel;
    }

    /**
     * Sets the event label.
     * 
     * @param eventLabel
     *            the new event label
     */
    public void setEventLabel(final JLabel eventLabel) {
        this.eventLabel = eventLabel;
    }

    /**
     * Gets the event label.
     * 
     * @return the event label
     */
    public JLabel getEventLabel() {
        return this.eventLabel;
    }

    /**
     * Sets the input request handler.
     * 
     * @param inputRequestHandler
     *            the new input request handler
     */
    public void setInputRequestHandler(final InputRequestHandler inputRequestHandler) {
        this.inputRequestHandler = inputRequestHandler;
    }

    /**
     * Gets the input request handler.
     * 
     * @return the input request handler
     */
    public InputRequestHandler getInputRequestHandler() {
        return this.inputRequestHandler;
    }

    @Override
    public void setSize(final Dimension d) {
        super.setSize(d);
    }

    /**
     * Sets the content provider factory.
     * 
     * @param contentProviderFactory
     *            the new content provider factory
     */
    public void setContentProviderFactory(final ContentProviderFactory contentProviderFactory) {
        this.contentProviderFactory = contentProviderFactory;
    }

    /**
     * Gets the content provider factory.
     * 
     * @return the content provider factory
     */
    public ContentProviderFactory getContentProviderFactory() {
        return this.contentProviderFactory;
    }

}
