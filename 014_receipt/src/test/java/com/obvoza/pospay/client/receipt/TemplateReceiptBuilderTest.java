/*
 * Renders receipts through TemplateReceiptBuilder with the real "response" message bundle and
 * mocked configuration and receipt helpers. Each test builds a transaction and a ReceiptVo, calls
 * buildReceipt with a receipt type and profile, then checks text in the customer and merchant
 * parts and their headers and footers. The three tests cover the normal template, the fallback
 * profile with an unknown service name, and the new-receipt mode.
 */
package com.obvoza.pospay.client.receipt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.data.model.AdditionalTransactionData;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.util.APIConfigHelper;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.ResourceBundleMessageSource;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * Receipts rendered from the templates on the class path with the texts of the responseMessages
 * bundle, as DefaultReceiptHandler has them built when the host sends no receipt.
 */
public class TemplateReceiptBuilderTest {

	private final TemplateReceiptBuilder builder = new TemplateReceiptBuilder();

	@Before
	public void setUp() {
		ResourceBundleMessageSource responseMessages = new ResourceBundleMessageSource();
		// The bundle is read as UTF-8 from the base name "response".
		responseMessages.setBasename("response");
		responseMessages.setDefaultEncoding("UTF-8");
		APIConfigHelper apiConfigHelper = mock(APIConfigHelper.class);
		// Response dump and header/footer are switched on for every profile, so the assertions can
		// rely on both appearing.
		when(apiConfigHelper.hasResponseDump(anyInt())).thenReturn(true);
		when(apiConfigHelper.hasHeaderAndFooter(anyInt())).thenReturn(true);
		ReceiptUtils receiptUtils = mock(ReceiptUtils.class);
		// The profile id is returned unchanged, so any profile fallback these tests see happens
		// inside the builder itself.
		when(receiptUtils.getProfileIdToUse(anyInt())).then(invocation -> invocation.getArgument(0));

		// init is called first; the message source, config helper, receipt utils and locale are
		// set after it.
		builder.init();
		builder.setMessageSource(responseMessages);
		builder.setApiConfigHelper(apiConfigHelper);
		builder.setReceiptUtils(receiptUtils);
		builder.setLocale(Locale.ENGLISH);
	}

	@Test
	public void purchaseReceiptIsBuiltFromItsTemplate() {
		Transaction transaction = transaction("Purchase");
		AdditionalTransactionData additionalData = new AdditionalTransactionData();
		// Verification method "@" and version number 7. The version is expected below on a line of
		// its own.
		additionalData.setVerificationMethod("@");
		additionalData.setBaxVersionNumber(7);
		transaction.setAdditionalTransactionData(additionalData);

		ReceiptText receipt = builder.buildReceipt(transaction, receiptVo("201"), 2);

		String customer = receipt.getCustomerReceipt();
		assertTrue(customer, customer.contains("Purchase\r\n"));
		// The amount "12500" prints as 125.00, two decimal places after the currency code.
		assertTrue(customer, customer.contains("Amount:      NOK 125.00"));
		assertTrue(customer, customer.contains("Auth. code: 123456"));
		assertTrue(customer, customer.contains("Reference: POS-1"));
		assertTrue(customer, customer.contains("\r\n7\r\n"));
		assertTrue(customer, customer.contains("Cardholder copy"));
		// The customer header is just the service name line.
		assertEquals("Purchase\r\n", receipt.getCustomerHeader());
		assertTrue(receipt.getMerchantFooter(), receipt.getMerchantFooter().contains("Merchant receipt"));
	}

	@Test
	public void unknownProfileAndServiceNameStillGiveTheWholeReceipt() {
		// Profile 5 and receipt type "10", with a service name that has no text in the bundle.
		ReceiptText receipt = builder.buildReceipt(transaction("LoyaltyCash"), receiptVo("10"), 5);

		// profile 5 has no templates, profile 2 is used; the service has no text, its name is printed
		String merchant = receipt.getMerchantReceipt();
		assertTrue(merchant, merchant.startsWith("LoyaltyCash\r\n"));
		assertTrue(merchant, merchant.endsWith("Merchant receipt\r\n"));
	}

	@Test
	public void newReceiptWithoutVerificationMethodGivesTheCustomerCopy() {
		// Switches the builder to its new receipt mode. With no verification method set, only the
		// customer copy is produced and the merchant receipt stays null.
		ReflectionTestUtils.setField(builder, "useNewReceipt", true);
		Transaction transaction = transaction("Purchase");
		transaction.setAdditionalTransactionData(new AdditionalTransactionData());

		ReceiptText receipt = builder.buildReceipt(transaction, receiptVo("201"), 2);

		assertTrue(receipt.getCustomerReceipt(), receipt.getCustomerReceipt().contains("Purchase\r\n"));
		assertNull(receipt.getMerchantReceipt());
	}

	/**
	 * Every transaction is approved with STAN 42; only the service name varies.
	 */
	private Transaction transaction(String serviceName) {
		ServerRequest request = new ServerRequest();
		request.setServiceName(serviceName);
		request.setStan(42);
		Transaction transaction = new Transaction();
		transaction.setRequest(request);
		transaction.setApproved(true);
		return transaction;
	}

	private ReceiptVo receiptVo(String receiptType) {
		ReceiptVo receiptVo = new ReceiptVo();
		receiptVo.setReceiptType(receiptType);
		receiptVo.setApproved(true);
		// The amount is a string of minor units: 12500 becomes 125.00 on the receipt.
		receiptVo.setAmount("12500");
		receiptVo.setTotAmount("12500");
		receiptVo.setCurrencyStr("NOK");
		receiptVo.setPosRef("POS-1");
		receiptVo.setAuthRef("123456");
		receiptVo.setCardIssName("VISA");
		receiptVo.setCardNoScreened("************1234");
		receiptVo.setTermId("80001001");
		receiptVo.setTransDateTime("2024-05-02 12:00");
		return receiptVo;
	}
}
