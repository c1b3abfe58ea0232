package com.obvoza.pospay.utils.JSON;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The body of the old /service and /client routes, written by one end and read by the other.
 */
public class JSONWrapperTest {

    @Test
    public void requestRoundTripsWithItsAmountsAndDates() throws Exception {
        FinancialRequest request = new FinancialRequest();
        // The braces check that characters used by the string API survive the JSON body.
        request.setPosRef("r{1}");
        request.setMerchantId(30001);
        request.setAmount(new Amount(1000, 0));
        request.setCashBackAmount(new Amount(200, 1));
        // A fixed epoch time, so the date read back can be compared to the millisecond.
        request.setTransactionTime(new Date(1600000000000L));

        // the service end reads the request as the class it expects
        String body = JSONWrapper.serialize(new JSONData<FinancialRequest>(request, null));
        // The class argument tells the reader what the body's object is.
        FinancialRequest read = JSONWrapper.deserialize(body, FinancialRequest.class).getObject();

        assertEquals("r{1}", read.getPosRef());
        assertEquals(30001, read.getMerchantId());
        assertEquals(1000, read.getAmount().getValue());
        assertEquals(1, read.getCashBackAmount().getType());
        assertEquals(200, read.getCashBackAmount().getValue());
        assertEquals(1600000000000L, read.getTransactionTime().getTime());
    }

    @Test
    public void answersComeBackAsTheTypeTheyWereSentAs() throws Exception {
        // a Long status is read back as the number the caller casts to int
        JSONData<?> status = JSONWrapper.deserialize(JSONWrapper.serialize(new JSONData<Long>(110L, Long.class)), null);
        assertEquals(110, (int) status.getObject());

        // text that looks like JSON stays text
        JSONData<?> text = JSONWrapper.deserialize(JSONWrapper.serialize(new JSONData<String>("{\"a\":1}", String.class)), null);
        assertEquals("{\"a\":1}", text.getObject());

        // a list travels with its element class
        List<MerchantVo> merchants = Arrays.asList(new MerchantVo(1, 2, "Shop", "Street 1", 99, 578));
        // The class sent with a list is its element class; reading with null still yields
        // MerchantVo elements.
        List<MerchantVo> read = JSONWrapper.deserialize(JSONWrapper.serialize(new JSONData<List<MerchantVo>>(merchants, MerchantVo.class)), null).getObject();
        assertEquals(1, read.size());
        assertTrue(read.get(0) instanceof MerchantVo);
        assertEquals("Shop", read.get(0).getOrgName());
        assertEquals(578, read.get(0).getCurrency());
    }
}
