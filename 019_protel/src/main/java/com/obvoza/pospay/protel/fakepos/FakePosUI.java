/*
 * Provides a Swing window that lets a tester drive the fake POS client by hand and watch what it
 * is asked to do. On construction it registers itself with the client's Observable. Each reported
 * call then sets the Type label and adds a timestamped row to a newest-first log table. In the
 * other direction, the tester can type an event number to fire at the listener given at
 * construction. Alternatively, the tester picks an input request scenario: InputRequestCreator
 * builds it, the window stores it for the client's getResponse and announces it with an
 * input-request-response event. Both paths also log a row.
 */
package com.obvoza.pospay.protel.fakepos;

import com.obvoza.pospay.protel.util.dependencies.InputRequest;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.obvoza.pospay.client.events.Events;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.AbstractTableModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FakePosUI extends JFrame implements Observer {

    private static final long serialVersionUID = 1L;
    /**
     * Receives every event fired from this window. It is assigned at the end of the constructor.
     */
    private IPosPayEventListener currentEventListener;
    private JTextField eventField;
    private JLabel typeField;
    private JLabel amountField;
    private JLabel posrefField;
    /**
     * Set by the Send IR button and read by FakePosPayClientImpl.getResponse. It stays null until
     * the button is first used.
     */
    private InputRequest inputRequest;
    private JTable table;

    /**
     * Backs the log table. Rows are only ever prepended, through addTransaction.
     */
    private final TransactionTableModel tableModel = new TransactionTableModel();

    public FakePosUI(Observable observable, PosPayEventListener eventListener) {
        setTitle("Fake Pos app");
        setSize(new Dimension(640, 480));
        // Closing this window ends the whole JVM, not just the fake terminal.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // A null reference component centres the window on the screen.
        setLocationRelativeTo(null);
        registerAsObserver(observable);

        getContentPane().setLayout(new BorderLayout());
        addRequestPanel();
        addCommandsPanel();

        currentEventListener = eventListener;
    }

    private void registerAsObserver(Observable observable) {
        observable.registerObserver(this);
    }

    private void addRequestPanel() {
        JPanel requestPanel = new JPanel();
        requestPanel.setBorder(BorderFactory.createTitledBorder("Current request"));
        // With a null layout, each child is placed by the absolute setBounds pixel values below
        // and does not resize with the frame.
        requestPanel.setLayout(null);

        // request type
        JLabel typeLabel = new JLabel("Type");
        typeLabel.setBounds(6, 20, 46, 14);
        requestPanel.add(typeLabel);
        typeField = new JLabel("-");
        typeField.setBounds(94, 18, 89, 19);
        requestPanel.add(typeField);

        getContentPane().add(requestPanel, BorderLayout.CENTER);

        // amount
        JLabel amountLabel = new JLabel("Amount");
        amountLabel.setBounds(6, 45, 46, 14);
        requestPanel.add(amountLabel);
        amountField = new JLabel("-");
        amountField.setBounds(94, 45, 105, 14);
        requestPanel.add(amountField);

        // posref
        JLabel posrefLabel = new JLabel("PosRef");
        posrefLabel.setBounds(6, 70, 46, 14);
        requestPanel.add(posrefLabel);
        posrefField = new JLabel("-");
        posrefField.setBounds(94, 70, 105, 14);
        requestPanel.add(posrefField);

        table = new JTable();
        table.setModel(tableModel);

        JScrollPane scrollPane = new JScrollPane(table);
        // Both scroll bars always show, so the table area keeps its size whatever the row count.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setBounds(6, 95, 469, 293);
        requestPanel.add(scrollPane);
    }

    private void addCommandsPanel() {
        JPanel commandsPanel = new JPanel();
        final JButton sendSingleEventButton = new JButton("Send event");
        sendSingleEventButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // A non-numeric or empty field throws NumberFormatException. The catch below
                    // logs it, the text stays in place and no table row is added.
                    int eventId = Integer.parseInt(FakePosUI.this.eventField.getText());
                    // Numbers such as 5000 or -1 match no branch in fireEvent, yet the field is
                    // still cleared and a row is logged as fired.
                    fireEvent(eventId);
                    FakePosUI.this.eventField.setText("");
                    tableModel.addTransaction(new PosTransaction(new Date(), "Event " + eventId + " fired"));
                } catch (Exception ex) {
                    // Inside this anonymous listener, getClass() returns the anonymous class, so
                    // the logger is named after it rather than after FakePosUI.
                    Logger logger = LoggerFactory.getLogger(getClass());
                    logger.error("Failed to dispatch event", ex);
                }
            }
        });

        // fire event section
        eventField = new JTextField();
        commandsPanel.add(eventField);
        eventField.setColumns(10);

        eventField.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }

            @Override
            public void keyReleased(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                    // Enter reuses the button's only handler directly. Passing null is harmless
                    // because that handler never reads its event argument.
                    sendSingleEventButton.getActionListeners()[0].actionPerformed(null);
                }
            }

        });

        commandsPanel.add(sendSingleEventButton);

        // send input request section
        final JComboBox irComboBox = new JComboBox<>();
        irComboBox.setModel(new DefaultComboBoxModel<>(
                new String[]{"Force signature", "Signature accepted?", "Card inserted correctly?",
                        "Max limit exceeded", "Verify ID", "Request CVC 2", "Request exp date", "Verify duplicate tx"}));
        commandsPanel.add(irComboBox);
        final JButton sendInputRequestButton = new JButton("Send IR");
        sendInputRequestButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String selectedItem = (String) irComboBox.getSelectedItem();
                // Every combo entry has a matching branch in InputRequestCreator. An unmatched
                // label would throw IllegalArgumentException out of this handler, which has no
                // catch.
                InputRequest inputRequest = InputRequestCreator.createInputRequest(selectedItem);
                // Stored before the event fires, so a listener that reacts by calling getResponse
                // with type IR already gets this request.
                FakePosUI.this.setInputRequest(inputRequest);
                FakePosUI.this.fireEvent(Events.INPUT_REQUEST_RESPONSE);
                tableModel.addTransaction(new PosTransaction(new Date(), "Event 4002 fired, IR type " + selectedItem));
            }
        });
        commandsPanel.add(sendInputRequestButton);

        getContentPane().add(commandsPanel, BorderLayout.PAGE_END);
    }

    private void fireEvent(int eventId) {
        // Dispatches by thousand range: 0-999 go to statusNotify, 1000-1999 to
        // processCompleteNotify, 2000-2999 to uiNotify, 3000-3999 to errorNotify, and 4000-4999 to
        // responseNotify. For example, 2050 goes to uiNotify. The 4000 range needs the
        // PosPayEventListener cast and is the only one sent with null text. Values outside 0-4999
        // are dropped silently.
        if (eventId >= 1000 && eventId <= 1999) {
            currentEventListener.processCompleteNotify(new PosPayEvent(eventId, "SomeText"));
        } else if (eventId >= 0 && eventId <= 999) {
            currentEventListener.statusNotify(new PosPayEvent(eventId, "SomeText"));
        } else if (eventId >= 3000 && eventId <= 3999) {
            currentEventListener.errorNotify(new PosPayEvent(eventId, "SomeText"));
        } else if (eventId >= 2000 && eventId <= 2999) {
            currentEventListener.uiNotify(new PosPayEvent(eventId, "SomeText"));
        } else if (eventId >= 4000 && eventId <= 4999) {
            ((PosPayEventListener) currentEventListener).responseNotify(new PosPayEvent(eventId, null));
        }
    }

    @Override
    public void notifyObserver(IPosPayEventListener eventListener, Object arg) {
        // Throws ClassCastException for any argument that is not a FakePosPayClientState. The
        // eventListener argument is not used, and neither the Amount nor the PosRef label is
        // updated here.
        FakePosPayClientState state = (FakePosPayClientState) arg;
        typeField.setText(state.getMethodInvoked());
        tableModel.addTransaction(new PosTransaction(new Date(), "Fake client invoked: " + state.getMethodInvoked()));
    }

    private void setAmountIfAvailable(PosPayRequest request) {
        // Null requests leave the amount label unchanged, and so do request types other than
        // financial and pre-auth.
        if (request == null) {
            return;
        }
        if (request instanceof FinancialRequest) {
            amountField.setText(String.valueOf(((FinancialRequest) request).getAmount().getValue()));
        } else if (request instanceof PreAuthRequest) {
            amountField.setText(String.valueOf((((PreAuthRequest) request).getAmount().getValue())));
        }
    }

    public void setInputRequest(InputRequest inputRequest) {
        this.inputRequest = inputRequest;
    }

    public InputRequest getInputRequest() {
        return inputRequest;
    }

    /**
     * Represents one log row: the moment something happened and a free-text description of it.
     */
    private class PosTransaction {
        private Date time;
        private String action;

        public PosTransaction(Date time, String action) {
            super();
            this.time = time;
            this.action = action;
        }

        public void setTime(Date time) {
            this.time = time;
        }

        public Date getTime() {
            return time;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getAction() {
            return action;
        }

    }

    private class TransactionTableModel extends AbstractTableModel {

        private final String[] columnNames = {"TxTime", "Action"};
        private final List<PosTransaction> data = new ArrayList<PosTransaction>();
        private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss");

        // newest transaction is shown first
        public void addTransaction(PosTransaction transaction) {
            data.add(0, transaction);
            // Announces only row 0 as inserted, which tells the JTable to shift the existing rows
            // down rather than reload everything.
            fireTableRowsInserted(0, 0);
        }

        @Override
        public int getRowCount() {
            return data.size();
        }

        @Override
        public String getColumnName(int columnIndex) {
            return columnNames[columnIndex];
        }

        @SuppressWarnings("unused")
        public PosTransaction getTransactionForRow(int rowIndex) {
            return data.get(rowIndex);
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // Column 0 is the formatted timestamp and column 1 the action text. Any other index
            // yields an empty string.
            switch (columnIndex) {
                case 0:
                    return dateFormatter.format(data.get(rowIndex).getTime());
                case 1:
                    return data.get(rowIndex).getAction();
            }
            return "";
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @Override
        public Class getColumnClass(int columnIndex) {
            // Every column is declared as String, which matches getValueAt returning the time
            // already formatted.
            return String.class;
        }
    }

}
