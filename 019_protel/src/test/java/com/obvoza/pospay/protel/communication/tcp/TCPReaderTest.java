/*
 * Unit tests for TCPReader, which init builds from hand-written listener, decoder and stream stubs
 * plus Mockito mocks for the supervisor, response handler and connection status. Each test gives
 * the reader a stream through setInputStream and then checks effects only after a delay, by
 * sleeping or by Mockito timeouts, so reading happens off the test thread. An
 * EndOfStreamException, a SocketException or a plain end of stream should each lead to
 * connectionStatus.setConnected(false). The last test builds its own reader to check that a NUL
 * byte ends a message.
 */
package com.obvoza.pospay.protel.communication.tcp;

import com.obvoza.pospay.protel.communication.ConnectionStatus;
import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.DataListener;
import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketDecoder;
import com.obvoza.pospay.protel.communication.DataPacketImpl;
import com.obvoza.pospay.protel.exception.EndOfStreamException;
import com.obvoza.pospay.protel.response.handler.ResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.mockito.Mock;
import org.mockito.Mockito;
import org.mockito.MockitoAnnotations;

public class TCPReaderTest {
    /**
     * Message terminator: the last test expects {'b', NUL} to be decoded as just {'b'}.
     */
    private final int NUL = 0; 

    private TCPReader reader = null; 
    private DataListener mockedListener = null; 
	private DataPacketDecoder mockedDecoder = null; 
	private InputStream mockedInputStream = null;
	
	@Mock
	private ConnectionSupervisor connectionSupervisor;
	
	@Mock
	private ResponseHandler responseHandler;
	
	@Mock
	private ConnectionStatus connectionStatus;
	
	@Mock
	private InputStream inputStream;
	
    @Before
    public void init(){
 
        this.mockedListener = new MockedDataListener();
        this.mockedDecoder = new MockedDataPacketDecoder();
        this.mockedInputStream = new MockedInputStream();
        
        // This must run before the constructor call below, because the @Mock fields are null until
        // then and would be passed to TCPReader as null.
        MockitoAnnotations.initMocks(this);
        
        this.reader = new TCPReader(mockedListener
        		, mockedDecoder
        		, connectionSupervisor
        		, responseHandler
        		, connectionStatus);
    }
   
    /**
     * This only checks that setInputStream accepts the stub stream without throwing; the stub
     * yields 1, then 0, then IOExceptions.
     */
    @Test
    public void test_setInputStreamAndProcessInput(){
        // inputstream = a válasz adatok
        this.reader.setInputStream(mockedInputStream);
    }
    

    @Test
    public void update_connection_flag_to_disconnected_at_EndOfStreamException() 
    		throws IOException {
    	
        // GIVEN
    	Mockito.when(inputStream.read()).thenThrow(new EndOfStreamException("Graceful socket close"));

        // WHEN - meghivva a reader.setInputStream    
        this.reader.setInputStream(inputStream);
		// A fixed 100 ms sleep is the only synchronisation, so verify fails if the reader takes
		// longer than that; an interruption is swallowed.
		try {
			// var, hogy a szal beallitsa a connectedflag-et
			Thread.sleep(100);
		} catch (Exception e) { }
    	

        // THEN  - tesztelni: a flagset meghivodik
        Mockito.verify(connectionStatus).setConnected(false);
    }
    
    @Test
    public void update_connection_flag_to_disconnected_at_SocketException() 
    		throws Exception {
    	
        // GIVEN
    	Mockito.when(inputStream.read()).thenThrow(
        		new SocketException("Connection reset by ConnectionSupervisor"));

        // WHEN - meghivva a reader.setInputStream   	
        this.reader.setInputStream(inputStream);
		try {
			// var, hogy a szal beallitsa a connectedflag-et
			Thread.sleep(100);
		} catch (Exception e) { }
		

        // THEN  - tesztelni: a flagset meghivodik
        Mockito.verify(connectionStatus).setConnected(false);
    }

    /** Bytes of a message cut off by a disconnect must not be prepended to the next connection's message. */
    @Test
    public void next_connection_does_not_get_bytes_of_cut_off_message() throws Exception {
        final DataPacketDecoder decoder = Mockito.mock(DataPacketDecoder.class);
        Mockito.when(decoder.decode(Mockito.any(byte[].class))).thenReturn(new DataPacketImpl());
        this.reader = new TCPReader(Mockito.mock(DataListener.class), decoder, connectionSupervisor, responseHandler, connectionStatus);
        this.reader.setInputStream(new ByteArrayInputStream(new byte[] {'a'}));
        // The lone 'a' has no terminator, and ByteArrayInputStream returns -1 after it, so this
        // waits up to 1000 ms for the reader to report the disconnect.
        Mockito.verify(connectionStatus, Mockito.timeout(1000)).setConnected(false);
        this.reader.setInputStream(new ByteArrayInputStream(new byte[] {'b', NUL}));
        // This passes only if the decoder sees exactly {'b'}; a leftover 'a' would give {'a','b'}
        // and the argument match would fail.
        Mockito.verify(decoder, Mockito.timeout(1000)).decode(new byte[] {'b'});
    }

	/** Először 1-et, majd 0-t ad vissza, utána IOException-t dob. */
    private class MockedInputStream extends InputStream{ 
    	private boolean endOfRead = false;
    	private boolean shutUp = false;
		
		@Override
		public int read() throws IOException {
			System.out.println("Mock read - " + endOfRead);
			if (!endOfRead) {
				endOfRead = true;
				return 1;
			}
			if (!shutUp) {
				shutUp = true;
				return 0;
			}
			// Every read after the second sleeps 20 ms and then throws, so a reader that keeps
			// reading gets one IOException per 20 ms.
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {}
			throw new IOException("Just shut up");	
		}
    }

    private class MockedDataListener implements DataListener{
		public byte[] getResponse() {
			return new byte[1]; }

		public void processRequest(DataPacket packet) {
			if (packet.getXmlContent() != "1") {
				Assert.assertFalse(true);
			}
		}
    	
    }

    private class MockedDataPacketDecoder implements DataPacketDecoder{
        private String xml;
   	
		public DataPacket decode(byte[] b) {
			// The test fails unless each message is one byte whose decimal text ends in 1, e.g. 1
			// or 11 (21 also passes).
			if (b.length != 1) {
				Assert.assertFalse(true);
			}
			Byte bt = Byte.valueOf(b[0]);
			if (!bt.toString().endsWith("1")) {
				Assert.assertFalse(true);
			}			
			DataPacket p;
			p = new DataPacketImpl() {
				@Override
				public String getXmlContent() {
					return MockedDataPacketDecoder.this.xml;
				}
				public void setXmlContent() {
					MockedDataPacketDecoder.this.xml = "1"; }
	        };
			return p;
		}
    	
    }
    
}
