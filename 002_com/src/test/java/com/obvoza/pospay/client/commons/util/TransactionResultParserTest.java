/*
 * Round-trips a transaction result. A ReceiptVo filled with known values goes through the core's
 * TransactionResultV1_0 route, and TransactionResultParser reads the route's response text back
 * into a ResponseVo. The test checks that both receipt texts and each receipt field come back
 * unchanged. The route's DataStore is a Mockito mock that returns a Merchant and an empty
 * Transaction.
 */
package com.obvoza.pospay.client.commons.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.impl.TransactionResultV1_0;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.Transaction;

import org.junit.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * The library reads back what the core's transactionResult route writes.
 */
public class TransactionResultParserTest {

    /**
     * Subclass whose only job is to let the test call getApiServiceResponse on the route.
     */
    private static class Route extends TransactionResultV1_0 {
        APIServiceResponse answer(ResponseVo responseVo) throws Exception {
            return getApiServiceResponse(responseVo);
        }
    }

    @Test
    public void readsBackTheTransactionResultOfTheCore() throws Exception {
        ReceiptVo receiptVo = new ReceiptVo();
        receiptVo.setTermId("17");
        receiptVo.setPosRef("pos-1");
        receiptVo.setOrgRequestType("PU");
        receiptVo.setStan("123");
        receiptVo.setTotAmount("1500");
        receiptVo.setAmount("1000");
        receiptVo.setCbAmount("500");
        receiptVo.setApproved(true);
        receiptVo.setResponseCode("00");
        receiptVo.setAuthRef("A1B2");
        receiptVo.setCardNoScreened("123456******3456");
        receiptVo.setCardIssNumber("4");
        // Kept equal to the mocked merchant's id 30001 set below.
        receiptVo.setMerchantId("30001");
        receiptVo.setAid("A0000000031010");
        receiptVo.setVatOnReceipt(1);

        Merchant merchant = new Merchant();
        merchant.setMerchantId(30001);
        DataStore dataStore = mock(DataStore.class);
        when(dataStore.getMerchant()).thenReturn(merchant);
        when(dataStore.getTransaction()).thenReturn(new Transaction());
        Route route = new Route();
        // Sets the route's dataStore field directly by reflection, so the route works with the
        // mocked merchant and transaction.
        ReflectionTestUtils.setField(route, "dataStore", dataStore);

        // After the round trip, the second and third constructor arguments come back as
        // responseDataPr1 and responseDataPr2.
        APIServiceResponse answer = route.answer(new ResponseVo(null, "customer receipt", "merchant receipt", receiptVo, 0));
        ResponseVo read = new TransactionResultParser().getResponseVo(answer.getResponse());

        ReceiptVo readReceipt = read.getReceiptVo();
        assertEquals("customer receipt", read.getResponseDataPr1());
        assertEquals("merchant receipt", read.getResponseDataPr2());
        assertEquals("17", readReceipt.getTermId());
        assertEquals("pos-1", readReceipt.getPosRef());
        assertEquals("PU", readReceipt.getOrgRequestType());
        assertEquals("123", readReceipt.getStan());
        assertEquals("1500", readReceipt.getTotAmount());
        assertEquals("1000", readReceipt.getAmount());
        assertEquals("500", readReceipt.getCbAmount());
        assertTrue(readReceipt.isApproved());
        assertEquals("00", readReceipt.getResponseCode());
        assertEquals("A1B2", readReceipt.getAuthRef());
        assertEquals("123456******3456", readReceipt.getCardNoScreened());
        assertEquals("4", readReceipt.getCardIssNumber());
        assertEquals("30001", readReceipt.getMerchantId());
        assertEquals("A0000000031010", readReceipt.getAid());
        assertEquals(1, readReceipt.getVatOnReceipt());
        // The full card number was never set on the receipt, so it must still be null after
        // parsing.
        assertNull(readReceipt.getCardNo());
    }
}
