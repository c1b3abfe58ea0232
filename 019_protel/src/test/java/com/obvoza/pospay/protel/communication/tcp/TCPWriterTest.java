/*
 * Unit tests for TCPWriter, using a real ConnectionStatusImpl whose connected flag each test sets
 * before calling writeMessage, a Mockito RollbackHandler, and a stub output stream. The stub fails
 * the test if any array write is anything but the single byte 1. The disconnected cases expect
 * writeMessage to return without throwing, and one also expects rollback to be called.
 */
package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ConnectionStatus;
import com.obvoza.pospay.protel.communication.ConnectionStatusImpl;
import com.obvoza.pospay.protel.rollback.RollbackHandler;

import java.io.IOException;
import java.io.OutputStream;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class TCPWriterTest {
	
	byte[] b = null;
	
	TCPWriter writer = null;

	OutputStream mockedOutputStream = null;
	
	ConnectionStatus connectionStatus = new ConnectionStatusImpl();
	
	@Mock
	RollbackHandler rollbackHandler;

	@Before
	public void init () {
		MockitoAnnotations.initMocks(this);
		
		mockedOutputStream = new MockedOutputStream();
		writer = new TCPWriter(mockedOutputStream, connectionStatus, rollbackHandler);
		b = new byte[1];
		// 1 & 0xFF is 1, so this one-byte message is exactly what the stub's write(byte[])
		// accepts.
		b[0] = (byte) (1 & 0xFF);
	}
	
	
	@Test
	public void test_writeMessage_okRun() throws IOException {
		this.connectionStatus.setConnected(true);
		this.writer.writeMessage(b);
	}
	
	@Test
	public void writeMessage_disconnected () {
		this.connectionStatus.setConnected(false);
		this.writer.writeMessage(b);
	}
	
	@Test
	public void writeMessage_rollback_handler_is_invoked_if_disconnected () {
		this.connectionStatus.setConnected(false);
		this.writer.writeMessage(b);		
		Mockito.verify(rollbackHandler).rollback();
	}
	
	private class MockedOutputStream extends OutputStream {
		
		@Override
		public void write(int b) throws IOException {}

		@Override
		public void write(byte[] b) throws IOException {
			if (b.length != 1) {
				Assert.assertFalse(true);
			}
			Byte bt = Byte.valueOf(b[0]);
			if (!bt.toString().equals("1")) {
				System.out.println(bt.toString());
				Assert.assertFalse(true);
			}		
		}
		
	}
}
