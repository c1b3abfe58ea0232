/*
 * Starts a real TCPServer on a free local port, running it on a background thread, and talks to it
 * through a plain client socket. The server is wired with a TCPReader subclass, a writer and
 * listener defined here, and a decoder defined here. The listener answers every processed request
 * by writing a single byte with value 1, and the decoder returns a packet whose setter always
 * stores "1". The tests sleep 500 ms before connecting so the server has time to start listening.
 * end() closes the client socket and shuts the server down after every test.
 */
package com.obvoza.pospay.protel.communication;

import com.obvoza.pospay.protel.communication.tcp.TCPReader;
import com.obvoza.pospay.protel.communication.tcp.TCPServer;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mock;
import org.mockito.runners.MockitoJUnitRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RunWith(MockitoJUnitRunner.class)
public class TCPServerTest {

	private static final Logger LOG = LoggerFactory.getLogger(TCPServerTest.class);

	/**
	 * The initial value is replaced in init by a port found free at that moment.
	 */
	private static int testPort = 1234;
	/**
	 * Written right after the payload byte in test_startup_and_ok_run; the test expects a reply
	 * only after this pair is flushed.
	 */
	private final int NUL = 0;
	private TCPServer server = null;
	private Socket clientSocket = null;
	private String localHost = null;

	private InetAddress inetAddress = null;
	private BufferedInputStream in = null;
	private BufferedOutputStream out = null;
	private DataListener mockedListener = null;
	private DataPacketDecoder mockedDecoder = null;
	private TCPReader reader = null;
	private Writer writer = null;

	@Mock
	private ConnectionSupervisor connectionSupervisor;

	@Mock
	private ResponseHandler responseHandler;

	@Before
	public void init() throws InterruptedException {
		testPort = getAvailablePort();
		mockedListener = new MockedDataListener();
		mockedDecoder = new MockedDataPacketDecoder();
		// MockitoJUnitRunner fills the @Mock fields before @Before runs, so both mocks are ready
		// when passed to the reader here.
		reader = new MockedTCPReader(mockedListener, mockedDecoder, connectionSupervisor, responseHandler);
		writer = new MockedWriter();

		server = new TCPServer();
		server.setPort(testPort);
		server.setReader(reader);
		server.setWriter(writer);
		// startServer runs on this single worker thread, which leaves the test thread free to
		// connect as the client.
		ExecutorService executor = Executors.newSingleThreadExecutor();

		executor.submit(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				server.startServer();
				return null;
			}
		});
		// If the local address cannot be found, localHost stays null and only a message is
		// printed, so the later connection attempt is what fails.
		try {
			inetAddress = InetAddress.getLocalHost();
			localHost = inetAddress.getHostAddress();
		} catch (IOException e) {
			System.out.println("Before test failed, socket not initialized");
		}

	}

	@After
	public void end() {
		try {
			// clientSocket is null when a test never connected; the resulting exception is caught,
			// and the server shutdown still runs.
			clientSocket.close();
		} catch (Exception e) {
			System.out.println("Failed to close clientSocket");
			e.printStackTrace();
		}
		server.shutdown();
	}

	@Test
	public void test_startup_and_ok_run() throws InterruptedException {
		Thread.sleep(500); // the server thread must be listening before the client connects
		try {
			clientSocket = new Socket(localHost, testPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			// assertFalse(true) always fails, which turns any connection error into a test
			// failure.
			Assert.assertFalse(true);
		} catch (IOException e1) {
			e1.printStackTrace();
			Assert.assertFalse(true);
		}
		try {
			out = new BufferedOutputStream(clientSocket.getOutputStream());
			in = new BufferedInputStream(clientSocket.getInputStream());
			out.write(1);
			out.write(NUL);
			out.flush();
			StringBuffer buffer = new StringBuffer();
			// read returns one byte as an int from 0 to 255, or -1 at end of stream.
			// StringBuffer.append(int) adds its decimal digits, so the reply byte with value 1
			// becomes "1".
			int readStream = in.read();
			if (readStream != -1) {
				buffer.append(readStream);
			}
			// Double negation: this passes only when the buffer equals "1".
			Assert.assertFalse(!(buffer.toString().equals("1")));

		} catch (UnknownHostException e) {
			Assert.assertFalse(true);
		} catch (IOException e) {
			Assert.assertFalse(true);
		}
	}

	/**
	 * The test passes only if an IOException escapes the method, and it expects one from the write
	 * made after shutdown.
	 */
	@Test(expected = IOException.class)
	public void test_cannot_connect_on_nonexisting_socketServer() throws InterruptedException, IOException {
		Thread.sleep(500);
		try {
			clientSocket = new Socket(localHost, testPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			Assert.assertFalse(true);
		} catch (IOException e1) {
			e1.printStackTrace();
			Assert.assertFalse(true);
		}
		Thread.sleep(500); // and must have accepted the connection before it shuts down
		// By this point the server has had 500 ms to accept the client, so this shuts down a live
		// connection.
		server.shutdown();
		// an empty write never reaches the closed socket, so the listener's one-byte response is written
		writer.writeMessage(((MockedDataListener) mockedListener).getResponse());

	}

	@Test
	public void test_shutdown_ok() throws InterruptedException, IOException {
		Thread.sleep(500);
		try {
			clientSocket = new Socket(localHost, testPort);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
			Assert.assertFalse(true);
		} catch (IOException e1) {
			e1.printStackTrace();
			Assert.assertFalse(true);
		}
		Thread.sleep(500);
		server.shutdown();
		// This assertion always passes, so the test fails only if connecting fails or shutdown
		// throws.
		Assert.assertFalse(false);
	}

	/**
	 * Binding to port 0 makes the OS pick a free port. A ServerSocket bound before close still
	 * reports that port, so it can be closed and its number returned. The loop retries until a
	 * bind succeeds.
	 */
	private static int getAvailablePort() {
		while (true) {
			try {
				ServerSocket soc = new ServerSocket(0);
				soc.close();
				return soc.getLocalPort();
			} catch (Exception e) {
				LOG.debug("Failed to open port, trying another one ", e);
			}
		}
	}

	/**
	 * Buffers writes to whatever stream was last set, and flushes after each message so the client
	 * sees the bytes at once.
	 */
	private class MockedWriter implements Writer {
		private BufferedOutputStream output;

		public void setOutputStream(OutputStream outputStream) {
			output = new BufferedOutputStream(outputStream);
		}

		@Override
		public void writeMessage(byte[] b) throws IOException {
			output.write(b);
			output.flush();
		}

	}

	/**
	 * Passes every collaborator straight through and adds a new ConnectionStatusImpl as the fifth
	 * constructor argument.
	 */
	private class MockedTCPReader extends TCPReader {

		public MockedTCPReader(DataListener listener, DataPacketDecoder decoder,
				ConnectionSupervisor connectionSupervisor, ResponseHandler responseHandler) {
			super(listener, decoder, connectionSupervisor, responseHandler, new ConnectionStatusImpl());
		}
	}

	private class MockedDataListener implements DataListener {

		public MockedDataListener() {
		}

		/**
		 * A one-element array holding byte value 1; the client expects to read it back as "1".
		 */
		public byte[] getResponse() {
			byte[] b = new byte[1];
			b[0] = Byte.parseByte("1");
			return b;
		}

		@Override
		public void processRequest(DataPacket dp) {
			try {
				writer.writeMessage(getResponse());
			} catch (IOException e) {
				System.out.println("IOException while writing msg to Writer, test will fail");
				e.printStackTrace();
				Assert.assertFalse(true);
			}

		}
	}

	/**
	 * Ignores the input bytes. Every packet it returns shares this decoder's xml field: the getter
	 * reads it, and the setter overwrites it with "1" whatever it is given.
	 */
	private class MockedDataPacketDecoder implements DataPacketDecoder {

		private String xml;

		@Override
		public DataPacket decode(byte[] b) {
			DataPacket p = new DataPacketImpl() {

				public String getXmlContent() {
					return xml;
				}

				public void setXmlContent(String XmlContent) {
					xml = "1";
				}
			};
			return p;
		}

	}
}
