/*
 * Checks createPrintableJSONObject on a full request and on a null request, whose result prints as
 * the text null.
 */
package com.obvoza.pospay.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * Requests are logged without their card data.
 */
public class LogUtilsTest {

    @Test
    public void printableRequestMasksCardDataAndLeavesTheRequestAlone() {
        JSONObject request = new JSONObject();
        request.put("posReference", "pos-1");
        request.put("pan", "4925000000000004");
        request.put("loyaltyPan", "1234567890");
        request.put("expiryDate", "2512");

        JSONObject printable = new LogUtils().createPrintableJSONObject(request);

        assertEquals("pos-1", printable.getString("posReference"));
        // The expected masks keep six leading and four trailing digits of the sixteen-digit
        // number, four and three of the ten-digit one.
        assertEquals("492500******0004", printable.getString("pan"));
        assertEquals("1234***890", printable.getString("loyaltyPan"));
        assertFalse(printable.toString().contains("2512"));
        // The request that was passed in must still hold the full number.
        assertEquals("4925000000000004", request.getString("pan"));
        // GET requests have no body
        assertEquals("null", new LogUtils().createPrintableJSONObject(null).toString(3, 1));
    }
}
