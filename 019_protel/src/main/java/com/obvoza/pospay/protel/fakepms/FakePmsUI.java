/*
 * Swing test client that connects over TCP to a host and port typed into the form, builds a
 * request from the form fields, sends it as an encoded data packet and reads back one response.
 * Each exchange is listed in a table with its outcome and round-trip time. Connect and send work
 * runs on daemon threads so the event thread stays responsive, and most label and button changes
 * are passed back with invokeLater. Connector is the only code that assigns client, timer and
 * keepAlive, so sending and keep-alives depend on a successful connect. Double-clicking a row
 * opens that transaction in a details window.
 */
package com.obvoza.pospay.protel.fakepms;

import com.obvoza.pospay.protel.TCPClient;
import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketDecoderImpl;
import com.obvoza.pospay.protel.communication.DataPacketEncoderImpl;
import com.obvoza.pospay.protel.communication.DataPacketImpl;
import com.obvoza.pospay.protel.exception.EncodeException;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.ErrorResponse;
import com.obvoza.pospay.protel.response.Response;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple GUI to test the Protel interface
 */
public class FakePmsUI extends JFrame {

	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Set by Connector on success and then used by the send, keep-alive and disconnect paths,
	 * which run on different threads.
	 */
	private TCPClient client;
	/**
	 * Drives the uptime label once per second while connected.
	 */
	private Timer timer;
	/**
	 * Sends an Alive request every 30 seconds. RequestTransmitter pauses it from just after a send
	 * until the response has been added to the table.
	 */
	private Timer keepAlive;

	private final JButton connectButton = new JButton("Connect");
	private final JButton disconnectButton = new JButton("Disconnect");
	private final JButton sendRequestButton = new JButton("Send request");

	private JTable transactionList;
	/**
	 * Replaced on each send and filled in step by step (strings, bytes, response, timing) before
	 * it is added to the table model.
	 */
	private ProtelTransaction currentTransaction;

	private final TransactionTableModel transactionTableModel = new TransactionTableModel();
	private final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd.MM.yyyy hh:mm:ss");

	/**
	 * A single details window, reused for every double-clicked row.
	 */
	private final TransactionDetailsUI transactionDetails;

	private JTextField ipField;
	private JTextField portField;

	private JComboBox requestTypeBox;
	private JFormattedTextField amountField;
	private JTextField chainSequenceField;
	private JTextField authCodeField;
	private JTextField cardEncryptedField;

	public FakePmsUI() {
		setTitle("Fake PMS app");
		setSize(new Dimension(640, 480));
		setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);

		getContentPane().setLayout(new BorderLayout());

		// The connection panel goes to CENTER, the transaction table to PAGE_END and the request
		// form to EAST.
		addConnectionStatusPanel();
		addTransactionsPanel();
		addRequestGeneratorPanel();

		// Created after the panels whose listeners use it; those listeners only read it on a
		// double-click, which happens after construction.
		transactionDetails = new TransactionDetailsUI();
	}

	private void addConnectionStatusPanel() {
		final JPanel connectionStatusPanel = new JPanel();
		connectionStatusPanel.setBorder(BorderFactory.createTitledBorder("Connection status"));

		// The panel has a null layout, so every child is placed only by its setBounds rectangle.
		connectionStatusPanel.setLayout(null);

		JLabel statusLabel = new JLabel("Status");
		statusLabel.setBounds(6, 20, 72, 39);
		connectionStatusPanel.add(statusLabel);

		final JLabel statusField = new JLabel("Disconnected");
		statusField.setBounds(88, 16, 110, 47);
		statusField.setForeground(Color.RED);
		connectionStatusPanel.add(statusField);

		JLabel uptimeLabel = new JLabel("Uptime");
		uptimeLabel.setBounds(6, 56, 64, 39);
		connectionStatusPanel.add(uptimeLabel);

		final JLabel uptimeField = new JLabel("00:00:00");
		uptimeField.setBounds(88, 52, 85, 47);
		connectionStatusPanel.add(uptimeField);

		connectButton.setBounds(6, 138, 188, 59);
		connectButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						// Disabling Connect also enables Disconnect, so a pending connect can be
						// abandoned from the UI.
						enableConnectButton(false);
						statusField.setText("Connecting...");
						statusField.setForeground(Color.YELLOW);
					}
				});

				// The connect runs on a separate thread so that socket setup does not block the
				// event thread. As a daemon, the thread does not keep the JVM alive after the
				// window closes.
				Thread t = new Thread(new Connector(statusField, uptimeField));
				t.setDaemon(true);
				t.start();
			}
		});
		connectionStatusPanel.add(connectButton);

		disconnectButton.setBounds(194, 138, 175, 59);
		disconnectButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						statusField.setText("Disconnected");
						statusField.setForeground(Color.RED);

						enableConnectButton(true);
						sendRequestButton.setEnabled(false);
					}
				});

				// client, timer and keepAlive are assigned only by Connector, so they may still
				// be null while a connect is pending or after it failed.
				if (client != null) {
					client.close();
				}
				if (timer != null) {
					// The uptime label keeps its last text. The next connect creates a new
					// listener that counts again from 00:00:00.
					timer.stop();
				}
				if (keepAlive != null) {
					keepAlive.stop();
				}
			}
		});
		// Stays disabled until Connect is clicked.
		disconnectButton.setEnabled(false);
		connectionStatusPanel.add(disconnectButton);

		getContentPane().add(connectionStatusPanel, BorderLayout.CENTER);

		JLabel ipLabel = new JLabel("IP");
		ipLabel.setBounds(6, 106, 46, 14);
		connectionStatusPanel.add(ipLabel);

		ipField = new JTextField();
		ipField.setHorizontalAlignment(SwingConstants.RIGHT);
		ipField.setText("127.0.0.1");
		ipField.setBounds(31, 106, 86, 20);
		connectionStatusPanel.add(ipField);
		ipField.setColumns(10);

		JLabel portLabel = new JLabel("Port");
		portLabel.setBounds(127, 110, 46, 14);
		connectionStatusPanel.add(portLabel);

		portField = new JTextField();
		portField.setHorizontalAlignment(SwingConstants.RIGHT);
		portField.setText("53391");
		portField.setBounds(163, 107, 86, 20);
		connectionStatusPanel.add(portField);
		portField.setColumns(10);
	}

	/**
	 * Every call leaves Connect and Disconnect in opposite enabled states.
	 */
	private void enableConnectButton(boolean value) {
		connectButton.setEnabled(value);
		disconnectButton.setEnabled(!value);
	}

	private void addTransactionsPanel() {
		JPanel transactionsPanel = new JPanel();
		transactionsPanel.setBorder(BorderFactory.createTitledBorder("Transactions"));
		transactionList = new JTable(transactionTableModel) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// Column 2 is Result. Only "OK" and "NOK" (ignoring case) get a coloured renderer,
				// and a new renderer is built on each call. Any other value falls back to the
				// default renderer.
				if (column == 2) {
					if ("OK".equalsIgnoreCase((String) transactionTableModel.getValueAt(row, column))) {
						return new TextCellRenderer(Color.GREEN);
					} else if ("NOK".equalsIgnoreCase((String) transactionTableModel.getValueAt(row, column))) {
						return new TextCellRenderer(Color.RED);
					}
				}
				return super.getCellRenderer(row, column);
			}

		};
		// MouseListener requires all five methods, but only double-clicks are handled.
		transactionList.addMouseListener(new MouseListener() {

			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					JTable target = (JTable) e.getSource();
					// The selected view row is used directly as the model index. The two match
					// because this table sets no row sorter.
					transactionDetails.show(transactionTableModel.getTransactionForRow(target.getSelectedRow()));
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

		});

		JScrollPane listScroller = new JScrollPane(transactionList);
		listScroller.setPreferredSize(new Dimension(600, 200));
		transactionsPanel.add(listScroller);
		getContentPane().add(transactionsPanel, BorderLayout.PAGE_END);
	}

	private void addRequestGeneratorPanel() {
		// Five label/field pairs are added, then the send button, leaving the remaining cells of
		// the 7x2 grid empty.
		JPanel requestGeneratorPanel = new JPanel(new GridLayout(7, 2));
		requestGeneratorPanel.setBorder(BorderFactory.createTitledBorder("Create request"));

		JLabel requestTypeLabel = new JLabel("Request type");
		requestGeneratorPanel.add(requestTypeLabel);

		// The selected string is passed unchanged to RequestCreator as the request type.
		requestTypeBox = new JComboBox(new String[]{"Debit", "DebitWithAuth", "Credit", "Void", "Auth", "TopUp", "Completion", "Cancel", "LateDebit", "LateCredit"});
		requestGeneratorPanel.add(requestTypeBox);

		JLabel amountLabel = new JLabel("Amount");
		requestGeneratorPanel.add(amountLabel);

		// Formats with two to three fraction digits and no forced integer digit, so 12.5 shows as
		// "12.50" and 0.5 as ".50". The separator is fixed to '.' whatever the locale.
		DecimalFormat decimalFormat = new DecimalFormat("#.00#");
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator('.');
		decimalFormat.setDecimalFormatSymbols(symbols);
		NumberFormatter numberFormatter = new NumberFormatter(decimalFormat);
		// Edits that would not parse as a number are rejected as they are typed.
		numberFormatter.setAllowsInvalid(false);
		amountField = new JFormattedTextField(numberFormatter);
		requestGeneratorPanel.add(amountField);

		JLabel chainSequenceLabel = new JLabel("ChainSeq");
		requestGeneratorPanel.add(chainSequenceLabel);

		chainSequenceField = new JTextField();
		requestGeneratorPanel.add(chainSequenceField);

		JLabel authCodeLabel = new JLabel("AuthCode");
		requestGeneratorPanel.add(authCodeLabel);

		authCodeField = new JTextField();
		requestGeneratorPanel.add(authCodeField);

		JLabel cardEncryptedLabel = new JLabel("CardEnc");
		requestGeneratorPanel.add(cardEncryptedLabel);

		cardEncryptedField = new JTextField();
		requestGeneratorPanel.add(cardEncryptedField);

		sendRequestButton.setEnabled(false);
		sendRequestButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Sending and reading the reply block, so they run off the event thread on a
				// daemon thread.
				Thread t = new Thread(new RequestTransmitter());
				t.setDaemon(true);
				t.start();
			}
		});
		requestGeneratorPanel.add(sendRequestButton);

		getContentPane().add(requestGeneratorPanel, BorderLayout.EAST);
	}

	public static void main(String[] args) {
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new FakePmsUI().setVisible(true);
			}
		});
	}

	/**
	 * Performs one full exchange: it builds the request, encodes and sends it, waits for one
	 * reply, decodes and parses it, then records the transaction in the table.
	 */
	private class RequestTransmitter implements Runnable {

		@Override
		public void run() {
			try {
				// The third argument is the current time in milliseconds divided by ten, as text,
				// so it changes every 10 ms. For example, 1234567 ms gives "123456".
				Request request = RequestCreator.createRequest((String) requestTypeBox.getSelectedItem(), amountField.getText(),
						String.valueOf(System.currentTimeMillis() / 10),
						chainSequenceField.getText(), authCodeField.getText(), cardEncryptedField.getText());

				currentTransaction = new ProtelTransaction(request);

				DataPacketEncoderImpl encoder = new DataPacketEncoderImpl();
				DataPacketImpl dataPacket = new DataPacketImpl();

				String requestAsString = RequestResponseMarshaller.generateRequest(request);

				currentTransaction.setRequestAsString(requestAsString);
				dataPacket.setXmlContent(requestAsString);

				byte[] messageToSend = (encoder.encode(dataPacket));
				currentTransaction.setRequestAsByteArray(messageToSend);
				client.sendMessage(messageToSend);

				// The start time is taken after sending, so the recorded time covers waiting for,
				// decoding and parsing the reply, but not encoding or sending.
				Calendar cal = Calendar.getInstance();

				// Paused so the timer does not send an Alive message while this exchange waits for
				// its reply.
				keepAlive.stop();

				byte[] receivedMessage = client.readMessage();
				currentTransaction.setResponseAsByteArray(receivedMessage);

				DataPacketDecoderImpl decoder = new DataPacketDecoderImpl();
				DataPacket responsePacket = decoder.decode(receivedMessage);

				// The decoded content is expected to be the response XML as a String.
				String responseAsString = (String) responsePacket.getXmlContent();
				currentTransaction.setResponseAsString(responseAsString);

				Response response = RequestResponseMarshaller.parseResponse(responseAsString);
				currentTransaction.setResponse(response);
				currentTransaction.setTimeToExecute(Calendar.getInstance().getTimeInMillis() - cal.getTimeInMillis());

				transactionTableModel.addTransaction(currentTransaction);

				// Restarting begins a fresh 30-second wait, counted from the end of this exchange.
				keepAlive.start();
						
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			} catch (IllegalArgumentException iae) {
			    JOptionPane.showMessageDialog(null, iae.getMessage(),
				    "Unable to initiate request",
				    JOptionPane.WARNING_MESSAGE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Backs the table with an append-only list. Rows are computed from the stored transactions on
	 * every read, so nothing derived is cached.
	 */
	private class TransactionTableModel extends AbstractTableModel {

		private final String[] columnNames = new String[]{"TxTime", "TxType", "Result", "TTE (ms)"};
		private final List<ProtelTransaction> data = new ArrayList<ProtelTransaction>();

		public void addTransaction(ProtelTransaction transaction) {
			data.add(transaction);
			// Signals only the single new row. For example, adding a third transaction fires rows
			// 2 to 2.
			fireTableRowsInserted(data.size() - 1, data.size() - 1);
		}

		public int getRowCount() {
			return data.size();
		}

		public String getColumnName(int columnIndex) {
			return columnNames[columnIndex];
		}

		public ProtelTransaction getTransactionForRow(int rowIndex) {
			return data.get(rowIndex);
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			switch (columnIndex) {
				case 0:
					return dateFormatter.format(data.get(rowIndex).getTransactionTime());
				case 1:
					return determineRequestType(data.get(rowIndex).getRequest());
				case 2:
					// If the response casts to ErrorResponse, a non-empty fault text means NOK and
					// an empty one means OK.
					try {
						ErrorResponse response = (ErrorResponse) data.get(rowIndex).getResponse();
						if (!StringUtils.isEmpty(response.getFaultText())) {
							return "NOK";
						} else {
							return "OK";
						}
					} catch (ClassCastException cce) {
						// For any response that is not an ErrorResponse, only a CancelResponse
						// counts as NOK. Every other type shows OK.
						if (data.get(rowIndex).getResponse() instanceof CancelResponse) {
							return "NOK";
						} else {
							return "OK";
						}
					}
				case 3:
					// The long time is autoboxed to Long, matching getColumnClass for column 3.
					return data.get(rowIndex).getTimeToExecute();
				default:
					return "";
			}
		}

		public Class getColumnClass(int columnIndex) {
			switch (columnIndex) {
				case 0:
					return String.class;
				case 1:
					return String.class;
				case 2:
					return String.class;
				case 3:
					return Long.class;
				default:
					return String.class;
			}
		}

		private String determineRequestType(Request request) {
			return RequestTypeInterpreter.interpretType(request);
		}
	}

	/**
	 * Counts connected time by adding one second per timer tick to a cleared Calendar and shows it
	 * as HH:mm:ss.
	 */
	private class ConnectedTimerListener implements ActionListener {

		private final JLabel fieldToUpdate;
		private final Calendar calendar;

		public ConnectedTimerListener(JLabel fieldToUpdate) {
			this.fieldToUpdate = fieldToUpdate;
			this.calendar = Calendar.getInstance();
			// Clearing makes the hour, minute and second fields start at zero. After 3725 ticks
			// the label reads 01:02:05. Day overflow is not shown, so after 24 hours the hour
			// wraps back to 00.
			calendar.clear();
		}

		public void actionPerformed(ActionEvent e) {
			calendar.add(Calendar.SECOND, 1);
			fieldToUpdate.setText(buildUptimeString());
		}

		private String buildUptimeString() {
			StringBuffer buf = new StringBuffer();

			// Assuming that we'll never need day, month or year for now

			// Hour
			buf.append(leftPadIfNeeded(String.valueOf(calendar.get(Calendar.HOUR_OF_DAY)), 2, '0'));
			buf.append(":");

			// Minute
			buf.append(leftPadIfNeeded(String.valueOf(calendar.get(Calendar.MINUTE)), 2, '0'));
			buf.append(":");

			// Second
			buf.append(leftPadIfNeeded(String.valueOf(calendar.get(Calendar.SECOND)), 2, '0'));
			return buf.toString();
		}

		/**
		 * Prepends the padding character until the string reaches the given length. For example,
		 * "5" with length 2 becomes "05", and strings already that long are returned unchanged.
		 */
		private String leftPadIfNeeded(String stringToPad, int length, char paddingCharacter) {
			StringBuffer buf = new StringBuffer();
			for (int i = stringToPad.length(); i < length; i++) {
				buf.append(paddingCharacter);
			}
			return buf.append(stringToPad).toString();
		}
	}

	/**
	 * Opens the TCP client on a background thread and reports the result to the status label. On
	 * success it starts the uptime and keep-alive timers.
	 */
	private class Connector implements Runnable {

		private final JLabel statusField;
		private final JLabel uptimeField;

		public Connector(JLabel statusField, JLabel uptimeField) {
			this.statusField = statusField;
			this.uptimeField = uptimeField;
		}

		public void run() {
			try {
				// A non-numeric port makes parseInt throw, and that lands in the same catch as a
				// failed connection.
				client = new TCPClient(ipField.getText(), Integer.parseInt(portField.getText()));
			} catch (Exception ce) {
				SwingUtilities.invokeLater(new Runnable() {

					@Override
					public void run() {
						statusField.setText("Failed to connect");
						statusField.setForeground(Color.RED);
						// Re-enables Connect and disables Disconnect, since no client was set.
						enableConnectButton(true);
					}
				});

				logger.error("Connect failed", ce);
				return;
			}

			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					statusField.setText("Connected");
					statusField.setForeground(Color.GREEN);
					sendRequestButton.setEnabled(true);
				}
			});

			// Set up a timer that will update the uptime field once every second
			timer = new Timer(1000, new ConnectedTimerListener(uptimeField));
			timer.start();

			// KeepAlive timer is set to 30 seconds, but will be stopped every time we send a request...
			keepAlive = new Timer(30000, new KeepAliveWorker());
			keepAlive.start();
		}
	}

	/**
	 * Runs on the event thread as a Swing Timer listener. It sends an Alive request with every
	 * other field null and does not read any reply.
	 */
	private class KeepAliveWorker implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			try {
				Request request = RequestCreator.createRequest("Alive", null, null, null, null, null);

				DataPacketEncoderImpl encoder = new DataPacketEncoderImpl();
				DataPacketImpl dataPacket = new DataPacketImpl();

				String requestAsString = RequestResponseMarshaller.generateRequest(request);

				dataPacket.setXmlContent(requestAsString);

				byte[] messageToSend = (encoder.encode(dataPacket));
				client.sendMessage(messageToSend);
			} catch (EncodeException ee) {
				// Encoding failures and all other errors are only printed, so the timer keeps
				// firing on schedule.
				ee.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Draws a cell centred in a fixed text colour. setOpaque(true) is needed so that the
	 * background set below is actually painted.
	 */
	private class TextCellRenderer extends JLabel implements TableCellRenderer {

		private final Color color;

		public TextCellRenderer(Color color) {
			setOpaque(true);
			this.color = color;
		}

		public Component getTableCellRendererComponent(JTable table, Object string, boolean isSelected, boolean hasFocus,
				int row, int column) {

			setForeground(color);
			setText((String) string);
			setHorizontalAlignment(SwingConstants.CENTER);

			// Takes the table's own selection or normal background, so coloured cells still show
			// row selection.
			if (isSelected) {
				setBackground(table.getSelectionBackground());
			} else {
				setBackground(table.getBackground());
			}

			return this;
		}
	}
}
