/*
 * Each public method builds the body of one route from three layered helpers: common writes
 * posReference, multiMerchantId, operatorId, shiftNumber and orderId, financial adds amount, and
 * late adds arn and cardToken on top. Values are written only when set, through put and putAmount
 * for null and through explicit checks for 0 ids, so an unset value never appears as a key.
 * getPreAuth, verifyRequest and reportRequest start from an empty object instead and name or gate
 * their keys their own way.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReportRequest;
import com.obvoza.pospay.client.commons.util.ReversalRequest;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONObject;

/**
 * Turns the requests of the library into the JSON bodies of the /pospayclient/api routes. Values
 * that are not set (null, or 0 for ids) are left out.
 */
public final class ServiceRequestConverter {

    private ServiceRequestConverter() {
    }

    public static JSONObject purchaseRequest(FinancialRequest request) {
        // For example, posReference 6001 with an amount and nothing else gives a body with just
        // posReference and amount.
        JSONObject json = financial(request);
        putAmount(json, "cashbackAmount", request.getCashBackAmount());
        putAmount(json, "vatAmount", request.getVatAmount());
        put(json, "voiceAuthCode", request.getVoiceAuthCode());
        put(json, "pan", getPan(request));
        // recurring and splitPayment are written only when true, so false is never sent.
        if (request.isRecurring()) {
            json.put("recurring", true);
        }
        put(json, "readCardId", request.getReadCardId());
        put(json, "loyaltyPan", request.getLoyaltyPan());
        if (request.isSplitPayment()) {
            json.put("splitPayment", true);
        }
        return json;
    }

    public static JSONObject refundRequest(FinancialRequest request) {
        JSONObject json = financial(request);
        putAmount(json, "cashbackAmount", request.getCashBackAmount());
        putAmount(json, "vatAmount", request.getVatAmount());
        put(json, "pan", getPan(request));
        return json;
    }

    public static JSONObject reversalRequest(ReversalRequest request) {
        JSONObject json = common(request);
        // The earlier amount goes out under the amount key, as a plain number and only when it is
        // not 0.
        if (request.getPreviousAmount() != 0) {
            json.put("amount", request.getPreviousAmount());
        }
        return json;
    }

    /**
     * Serves both a new pre-authorization (FinancialRequest) and its adjustment (PreAuthRequest).
     */
    public static JSONObject preAuthRequest(PosPayRequest request) {
        JSONObject json = common(request);
        put(json, "arn", request.getArn());
        // The branch is chosen by runtime type: a FinancialRequest adds amount, voiceAuthCode and
        // vatAmount, a PreAuthRequest adds only its amount, and any other PosPayRequest gets just
        // the common fields and arn.
        if (request instanceof FinancialRequest) {
            FinancialRequest financialRequest = (FinancialRequest) request;
            putAmount(json, "amount", financialRequest.getAmount());
            put(json, "voiceAuthCode", financialRequest.getVoiceAuthCode());
            putAmount(json, "vatAmount", financialRequest.getVatAmount());
        } else if (request instanceof PreAuthRequest) {
            putAmount(json, "amount", ((PreAuthRequest) request).getAmount());
        }
        return json;
    }

    public static JSONObject closePreAuth(PreAuthRequest request) {
        JSONObject json = common(request);
        putAmount(json, "amount", request.getAmount());
        put(json, "arn", request.getArn());
        return json;
    }

    public static JSONObject deletePreAuth(PreAuthRequest request) {
        JSONObject json = common(request);
        put(json, "arn", request.getArn());
        return json;
    }

    public static JSONObject getPreAuth(PreAuthRequest request) {
        // Starts empty, so only posReference, arn and the merchant are sent, with no operatorId,
        // shiftNumber or orderId.
        JSONObject json = new JSONObject();
        put(json, "posReference", request.getPosRef());
        put(json, "arn", request.getArn());
        // Written even when 0, unlike the multiMerchantId check in common.
        json.put("multiMerchantId", request.getMerchantId());
        return json;
    }

    public static JSONObject lateDebit(FinancialRequest request) {
        return late(request);
    }

    public static JSONObject lateCredit(FinancialRequest request) {
        return late(request);
    }

    public static JSONObject activationRequest(FinancialRequest request) {
        JSONObject json = financial(request);
        put(json, "upc", request.getUpc());
        put(json, "pan", getPan(request));
        return json;
    }

    /**
     * The verify route names the merchant "merchantId".
     */
    public static JSONObject verifyRequest(FinancialRequest request) {
        // Starts empty rather than from common, so shiftNumber and orderId are never sent here.
        JSONObject json = new JSONObject();
        put(json, "posReference", request.getPosRef());
        putAmount(json, "amount", request.getAmount());
        put(json, "upc", request.getUpc());
        put(json, "pan", getPan(request));
        if (request.getMerchantId() != 0) {
            json.put("merchantId", request.getMerchantId());
        }
        put(json, "operatorId", request.getOperId());
        return json;
    }

    public static JSONObject balanceRequest(FinancialRequest request) {
        JSONObject json = common(request);
        put(json, "pan", getPan(request));
        // expiryDate comes only from manual card data, while the pan above may come from the
        // request itself.
        if (request.getManualCardData() != null) {
            put(json, "expiryDate", request.getManualCardData().getExpireDate());
        }
        return json;
    }

    public static JSONObject withdrawalRequest(FinancialRequest request) {
        return financial(request);
    }

    public static JSONObject depositRequest(FinancialRequest request) {
        JSONObject json = financial(request);
        if (request.getAmount() != null) {
            // This is the only place the Amount's type is sent, next to the amount value that
            // financial already wrote.
            json.put("amountType", request.getAmount().getType());
        }
        put(json, "pan", getPan(request));
        return json;
    }

    /**
     * The dates go as xsd:dateTime.
     */
    public static JSONObject reportRequest(ReportRequest request) {
        JSONObject json = new JSONObject();
        // reportType is always written, unlike the other keys.
        json.put("reportType", request.getReportType());
        if (request.getAcquirerId() != 0) {
            json.put("acquirerId", request.getAcquirerId());
        }
        if (request.getShiftNum() != 0) {
            json.put("shiftNumber", request.getShiftNum());
        }
        // toDateTime turns unset dates into null, so they are left out.
        put(json, "fromDate", toDateTime(request.getFromDate()));
        put(json, "toDate", toDateTime(request.getToDate()));
        if (request.getMerchantId() != 0) {
            json.put("multiMerchantId", request.getMerchantId());
        }
        return json;
    }

    /**
     * Shared by lateDebit and lateCredit, which build the same body.
     */
    private static JSONObject late(FinancialRequest request) {
        JSONObject json = financial(request);
        put(json, "arn", request.getArn());
        put(json, "cardToken", request.getCardToken());
        return json;
    }

    private static JSONObject financial(FinancialRequest request) {
        JSONObject json = common(request);
        putAmount(json, "amount", request.getAmount());
        return json;
    }

    private static JSONObject common(PosPayRequest request) {
        // Every key here is optional; a request with nothing set gives an empty object.
        JSONObject json = new JSONObject();
        put(json, "posReference", request.getPosRef());
        if (request.getMerchantId() != 0) {
            json.put("multiMerchantId", request.getMerchantId());
        }
        put(json, "operatorId", request.getOperId());
        if (request.getShiftNum() != 0) {
            json.put("shiftNumber", request.getShiftNum());
        }
        put(json, "orderId", request.getOrderId());
        return json;
    }

    private static String getPan(FinancialRequest request) {
        // A pan set on the request wins over the manual card data's pan; with neither, null is
        // returned and put leaves the key out.
        if (request.getPan() != null) {
            return request.getPan();
        }
        return request.getManualCardData() != null ? request.getManualCardData().getPan() : null;
    }

    private static String toDateTime(Date date) {
        if (date == null) {
            return null;
        }
        // The calendar takes the JVM's default time zone, so the printed xsd:dateTime carries that
        // zone's offset.
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        return DatatypeConverter.printDateTime(calendar);
    }

    private static void putAmount(JSONObject json, String key, Amount amount) {
        if (amount != null) {
            // Only the value is sent; a null amount leaves the key out.
            json.put(key, amount.getValue());
        }
    }

    private static void put(JSONObject json, String key, String value) {
        // Only null is skipped, so an empty string is still written.
        if (value != null) {
            json.put(key, value);
        }
    }
}
