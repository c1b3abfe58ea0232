/*
 * Runs the handler against a mocked terminal and mocked DataStore. The handler builds additional
 * data from the stored transaction's request and the merchant's terminal id, and sends it. The
 * test captures the sent request, unpacks its TLV pack and hands the field 48 bytes to the same
 * formatter the handler used, so building and parsing go through one codec instance. Both tests
 * expect the reference counter to start at 0001.
 */
package com.obvoza.pospay.client.telium.additionaldata;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Attribute;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.RefNumberData;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.request.AddAdditionalDataRequest;
import com.obvoza.pospay.client.telium.request.OutgoingRequest;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import java.util.Arrays;
import java.util.HashSet;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.AdditionalDataFormatHandler;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.tlv.TLVList;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The field 48 codec as the terminal layer uses it: the handler builds the data of the stored
 * request and sends it formatted; the terminal side parses it back.
 */
public class AddAdditionalDataHandlerTest {

	/**
	 * Shared by the handler (set in handlerFor) and the asserts, so the round trip is checked
	 * against the very formatter that produced the bytes.
	 */
	private final AdditionalDataFormatHandler format = new AdditionalDataFormatHandler();
	/**
	 * JUnit creates a new test instance per test method, so each test gets a fresh mock and the
	 * verify in sentData sees only that test's send.
	 */
	private final MyntTerminal terminal = mock(MyntTerminal.class);

	@Test
	public void sentAdditionalDataParsesBackToWhatTheHandlerBuilt() throws Exception {
		ServerRequest request = new ServerRequest();
		request.setServiceName("Deposit");
		request.setCashierRef("op7");
		request.setShiftNum(3);
		request.setPosReference("POS-1");
		request.setArn("987654");
		// The asserts below read 1500 back as the tip, 300 as VAT and 200 as cash back; the 5000
		// amount is not checked directly.
		request.setAmounts(new HashSet<Amount>(Arrays.asList(new Amount(1500, 2), new Amount(300, 3),
				new Amount(200, 1), new Amount(5000, 7))));
		Transaction transaction = new Transaction();
		transaction.setRequest(request);
		AddAdditionalDataHandler handler = handlerFor(transaction, 1234, mock(DataStore.class));
		// Both flags are set by field name through reflection, so renaming either field breaks
		// this test only at run time.
		ReflectionTestUtils.setField(handler, "uniqueP37Enabled", false);
		ReflectionTestUtils.setField(handler, "isMultiMerchantEnabled", true);

		// The merchant id 42 passed here is expected back from getMerchantId after parsing.
		handler.createAndSendAdditionalData(42, null, null);

		byte[] p48 = sentData();

		AdditionalData data = format.parse(p48);
		assertEquals(7, data.getVersion());
		assertEquals(42, data.getMerchantId());
		assertEquals(1234, data.getTerminalId());
		assertEquals("op7", data.getOperatorId());
		assertEquals(3, data.getShiftId());
		assertEquals("POS-1", data.getTerminalRef());
		assertEquals(1500, data.getTipAmount());
		assertEquals(300, data.getVat());
		assertEquals(200, data.getCashBackAmount());
		// The ARN is stored on the request as the string "987654" and must come back as a Long
		// with the same value.
		assertEquals(Long.valueOf(987654), data.getAuthorizationReferenceNumber());
		// Comes from the "version" attribute stubbed in handlerFor.
		assertEquals("4.2", data.getTerminalVersion());
		// terminal id in 8 digits, then the first counter value
		assertEquals("000012340001", data.getRetrievalReferenceNumber());
		// Both this flag and the DEPOSIT override are expected from the service name "Deposit" set
		// on the request.
		assertTrue(data.isGamblingTransaction());
		assertEquals(AdditionalData.OverrideTransactionType.DEPOSIT, data.getOverrideTransactionType());
		assertNull(data.getCardToken());

		// format and parse are each other's inverse
		assertArrayEquals(p48, format.format(data));
	}

	/**
	 * The eight-digit terminal id 12345678 is expected in the reference unpadded, followed by
	 * counter 0001, giving 123456780001.
	 */
	@Test
	public void eightDigitTerminalIdGivesReferenceAndStoresOnlyTheCounter() throws Exception {
		ServerRequest request = new ServerRequest();
		request.setServiceName("Purchase");
		request.setAmounts(new HashSet<Amount>());
		Transaction transaction = new Transaction();
		transaction.setRequest(request);
		DataStore dataStore = mock(DataStore.class);
		AddAdditionalDataHandler handler = handlerFor(transaction, 12345678, dataStore);
		ReflectionTestUtils.setField(handler, "uniqueP37Enabled", false);

		// Merchant id 0 with isMultiMerchantEnabled left at its default; only the reference and
		// the saves are checked.
		handler.createAndSendAdditionalData(0, null, null);

		AdditionalData data = format.parse(sentData());
		assertEquals("123456780001", data.getRetrievalReferenceNumber());
		ArgumentCaptor<RefNumberData> saved = ArgumentCaptor.forClass(RefNumberData.class);
		// Exactly two saves of RefNumberData are expected, and getValue returns the last one
		// captured, whose refNumber must be 1.
		verify(dataStore, times(2)).save(saved.capture());
		assertEquals(1, saved.getValue().getRefNumber());
	}

	/**
	 * The store must be a Mockito mock, because it is stubbed here with when. The merchant carries
	 * the given terminal id, and the version attribute is fixed at 4.2.
	 */
	private AddAdditionalDataHandler handlerFor(Transaction transaction, int terminalId, DataStore dataStore) throws Exception {
		Merchant merchant = new Merchant();
		merchant.setTerminalId(terminalId);
		when(dataStore.getTransaction()).thenReturn(transaction);
		when(dataStore.getMerchant()).thenReturn(merchant);
		when(dataStore.getAttribute("version")).thenReturn(new Attribute("version", "4.2"));
		AddAdditionalDataHandler handler = new AddAdditionalDataHandler();
		handler.setDataStore(dataStore);
		handler.setTerminal(terminal);
		handler.setAdditionalDataFormatter(format);
		return handler;
	}

	/** P48 of the request the handler sent to the terminal. */
	private byte[] sentData() throws Exception {
		// A plain verify means exactly one sendRequest call; a second send would fail the test
		// here.
		ArgumentCaptor<OutgoingRequest> sent = ArgumentCaptor.forClass(OutgoingRequest.class);
		verify(terminal).sendRequest(sent.capture());
		TLVList tlv = new TLVList();
		tlv.unpack(((AddAdditionalDataRequest) sent.getValue()).getTLVPack());
		return tlv.getValue(TLVTag.ADDITIONAL_DATA_PRIVATE.getId());
	}

	@Test(expected = AdditionalDataException.class)
	public void truncatedDataIsRejected() throws Exception {
		// The input is too short, so parse must throw AdditionalDataException instead of returning
		// a partial result.
		format.parse("0702009123".getBytes("ISO-8859-1"));
	}
}
