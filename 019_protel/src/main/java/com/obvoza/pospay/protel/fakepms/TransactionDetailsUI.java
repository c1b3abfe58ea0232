/*
 * Shows one recorded transaction in a reusable window. The constructor builds it once: a summary
 * grid at the top, the request and response XML side by side in the middle, and hex dumps of the
 * raw bytes with a Close button at the bottom. show stores a transaction, refills every field from
 * it and makes the window visible. Closing only hides the frame, so the same instance can show
 * another transaction later. RequestTypeInterpreter supplies the type and amount text.
 */
package com.obvoza.pospay.protel.fakepms;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;

public class TransactionDetailsUI extends JFrame {

    private ProtelTransaction transaction;
    /**
     * Pattern for the Time row: day.month.year, then hour:minute:second.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss");

    private JLabel typeField;
    private JLabel timeField;
    private JLabel amountField;
    private JLabel seqField;
    private JLabel chainField;
    private JLabel tteField;

    private JTextPane requestPane;
    private JTextPane responsePane;

    private JTextPane requestArrayPane;
    private JTextPane responseArrayPane;

    /**
     * Panels are added at PAGE_START, CENTER and PAGE_END of one BorderLayout, so the XML panes
     * take the space the summary and bottom panels leave free.
     */
    public TransactionDetailsUI() {
        setTitle("Transaction details");
        setSize(new Dimension(1024, 768));
        setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
        setLocationRelativeTo(null);

        getContentPane().setLayout(new BorderLayout());
        addTransactionSummaryPanel();
        addXmlPanel();
        addByteArraysPanel();
    }

    private void addTransactionSummaryPanel() {
        // Six rows of two columns hold exactly the six label and value pairs added below, in
        // reading order.
        JPanel transactionSummaryPanel = new JPanel(new GridLayout(6, 2));
        transactionSummaryPanel.setBorder(BorderFactory.createTitledBorder("Summary"));

        JLabel typeLabel = new JLabel("Type");
        transactionSummaryPanel.add(typeLabel);
        typeField = new JLabel();
        transactionSummaryPanel.add(typeField);

        JLabel timeLabel = new JLabel("Time");
        transactionSummaryPanel.add(timeLabel);
        timeField = new JLabel();
        transactionSummaryPanel.add(timeField);

        JLabel amountLabel = new JLabel("Amount");
        transactionSummaryPanel.add(amountLabel);
        amountField = new JLabel();
        transactionSummaryPanel.add(amountField);

        JLabel seqLabel = new JLabel("Sequence");
        transactionSummaryPanel.add(seqLabel);
        seqField = new JLabel();
        transactionSummaryPanel.add(seqField);

        JLabel chainLabel = new JLabel("ChainSequence");
        transactionSummaryPanel.add(chainLabel);
        chainField = new JLabel();
        transactionSummaryPanel.add(chainField);

        JLabel tteLabel = new JLabel("TTE");
        transactionSummaryPanel.add(tteLabel);
        tteField = new JLabel();
        transactionSummaryPanel.add(tteField);

        getContentPane().add(transactionSummaryPanel, BorderLayout.PAGE_START);
    }

    private void addXmlPanel() {
        JPanel xmlPanel = new JPanel(new GridLayout(1, 2));
        xmlPanel.setBorder(BorderFactory.createTitledBorder("XML"));

        requestPane = new JTextPane();
        requestPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane requestScroller = new JScrollPane(requestPane);
        requestScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        requestScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        requestScroller.setSize(300, 100);
        requestScroller.setPreferredSize(new Dimension(300, 100));

        responsePane = new JTextPane();
        responsePane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane responseScroller = new JScrollPane(responsePane);
        responseScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        responseScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        responseScroller.setSize(300, 100);
        responseScroller.setPreferredSize(new Dimension(300, 100));

        xmlPanel.add(requestScroller);
        xmlPanel.add(responseScroller);

        getContentPane().add(xmlPanel, BorderLayout.CENTER);
    }

    /**
     * The bottom area nests its own BorderLayout so the two dump panes sit above the Close button.
     */
    private void addByteArraysPanel() {
        JPanel bottomPanel = new JPanel(new BorderLayout());
        JPanel byteArraysPanel = new JPanel(new GridLayout(1, 2));
        byteArraysPanel.setBorder(BorderFactory.createTitledBorder("Byte arrays"));

        requestArrayPane = new JTextPane();
        requestArrayPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane requestArrayScroller = new JScrollPane(requestArrayPane);
        requestArrayScroller.setSize(300, 100);
        requestArrayScroller.setPreferredSize(new Dimension(300, 100));
        requestArrayScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        requestArrayScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        responseArrayPane = new JTextPane();
        responseArrayPane.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        JScrollPane responseArrayScroller = new JScrollPane(responseArrayPane);
        responseArrayScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        responseArrayScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        responseArrayScroller.setSize(300, 100);
        responseArrayScroller.setPreferredSize(new Dimension(300, 100));

        byteArraysPanel.add(requestArrayScroller);
        byteArraysPanel.add(responseArrayScroller);

        bottomPanel.add(byteArraysPanel, BorderLayout.PAGE_START);

        JButton closeButton = new JButton("Close");
        // Close only hides the frame, like the window's own close action, so it can be shown
        // again.
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                TransactionDetailsUI.this.setVisible(false);
            }
        });
        bottomPanel.add(closeButton, BorderLayout.PAGE_END);

        getContentPane().add(bottomPanel, BorderLayout.PAGE_END);
    }

    /**
     * setTransaction must run first because every populate method reads the transaction field. The
     * transaction and its request must not be null, since populateSummary dereferences both.
     */
    public void show(ProtelTransaction transaction) {
        setTransaction(transaction);

        populateSummary();
        populateXml();
        populateArrays();

        this.setVisible(true);
    }

    /**
     * Sequence, chain sequence and time to execute are turned into text with String.valueOf.
     */
    private void populateSummary() {
        typeField.setText(RequestTypeInterpreter.interpretType(transaction.getRequest()));
        timeField.setText(dateFormatter.format(transaction.getTransactionTime()));
        amountField.setText(RequestTypeInterpreter.getAmountIfPresent(transaction.getRequest()));
        seqField.setText(String.valueOf(transaction.getRequest().getSequence()));
        chainField.setText(String.valueOf(transaction.getRequest().getChainSequence()));
        tteField.setText(String.valueOf(transaction.getTimeToExecute()));
    }

    /**
     * An exception from either getter is printed and swallowed. If the request string fails,
     * neither pane is updated, and each keeps the text from the previous transaction.
     */
    private void populateXml() {
        try {
            requestPane.setText(transaction.getRequestAsString());
            responsePane.setText(transaction.getResponseAsString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateArrays() {
        requestArrayPane.setText(format(transaction.getRequestAsByteArray()));
        responseArrayPane.setText(format(transaction.getResponseAsByteArray()));
    }

    // Hex dump, 15 bytes per line
    private String format(byte[] array) {
        StringBuffer buf = new StringBuffer();
        // The counter starts at 1, so a break follows every fifteenth byte. For 16 bytes: after
        // the 15th, i is 15 and a newline is added; the 16th starts a second line. Hex digits are
        // not padded, so byte 10 prints as "a" and byte 16 as "10".
        int i = 1;
        for (byte b : array) {
            buf.append(Integer.toHexString(b));
            buf.append("  ");
            if (i > 0 && (i % 15 == 0)) {
                buf.append("\n");
            }
            i++;
        }
        return buf.toString();
    }

    public void setTransaction(ProtelTransaction transaction) {
        this.transaction = transaction;
    }

    public ProtelTransaction getTransaction() {
        return transaction;
    }
}
