/*
 * Rebuilds a ResponseVo from the JSON of the transactionResult route. Top-level keys fill a new
 * ReceiptVo; then the amounts, authInformation, cardInformation (with its emvData) and receipt
 * objects each fill their part only when present as a real object. Every text value goes through
 * getString, which turns a missing key and JSON null alike into null, and the time goes through
 * toDateString. Both helpers are public, and GetPreAuthResponseConverter uses them too.
 */
package com.obvoza.pospay.client.commons.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the answer of the transactionResult route back into the ResponseVo and ReceiptVo it was
 * made from. Keys that are missing leave the field unset.
 */
public class TransactionResultParser {

    private static final Logger LOG = LoggerFactory.getLogger(TransactionResultParser.class);

    public ResponseVo getResponseVo(JSONObject result) {
        ReceiptVo receiptVo = new ReceiptVo();
        receiptVo.setTermId(getString(result, "terminalId"));
        receiptVo.setPosRef(getString(result, "posReference"));
        receiptVo.setOrgRequestType(getString(result, "originalRequestType"));
        receiptVo.setTransDateTime(toDateString(getString(result, "transactionTime")));
        receiptVo.setRetrievalReferenceNumber(getString(result, "retrievalReferenceNumber"));
        receiptVo.setStan(getString(result, "stan"));
        receiptVo.setCashierRef(getString(result, "operatorId"));
        receiptVo.setCurrencyStr(getString(result, "currency"));
        receiptVo.setLoyaltyCardNo(getString(result, "loyaltyPan"));
        // A missing vatOnReceipt reads as false and so becomes 0; true becomes 1.
        receiptVo.setVatOnReceipt(result.optBoolean("vatOnReceipt") ? 1 : 0);
        receiptVo.setAsyncReceiptText(getString(result, "asyncReceiptText"));

        JSONObject amounts = getObject(result, "amounts");
        if (amounts != null) {
            // A balanceAmount replaces all other amounts: only totAmount is set, from it. For
            // example, balanceAmount 500 next to totalAmount 900 gives totAmount 500 and leaves
            // amount, cashback, tip and surcharge unset.
            if (amounts.has("balanceAmount")) {
                receiptVo.setTotAmount(getString(amounts, "balanceAmount"));
            } else {
                receiptVo.setAmount(getString(amounts, "originalAmount"));
                receiptVo.setTotAmount(getString(amounts, "totalAmount"));
                receiptVo.setCbAmount(getString(amounts, "cashbackAmount"));
                receiptVo.setTipAmount(getString(amounts, "tipAmount"));
                receiptVo.setSurchargeAmount(getString(amounts, "surchargeAmount"));
            }
        }

        JSONObject authInformation = getObject(result, "authInformation");
        if (authInformation != null) {
            // optBoolean gives false for a missing key, so approved and canceled default to false
            // rather than staying unset.
            receiptVo.setApproved(authInformation.optBoolean("approved"));
            receiptVo.setResponseCode(getString(authInformation, "hostResponseCode"));
            receiptVo.setDenialMessage(getString(authInformation, "denialMessage"));
            receiptVo.setCanceled(authInformation.optBoolean("canceled"));
            // JSON keys and setters differ here and below: canceledMethod fills abortReason,
            // authorizationCode fills authRef and agreementId fills merchantId.
            receiptVo.setAbortReason(getString(authInformation, "canceledMethod"));
            receiptVo.setAuthorisationMethod(getString(authInformation, "authorizationMethod"));
            receiptVo.setPosEntryMode(getString(authInformation, "entryMode"));
            receiptVo.setVerificationMethod(getString(authInformation, "verificationMethod"));
            receiptVo.setAuthRef(getString(authInformation, "authorizationCode"));
            receiptVo.setArn(getString(authInformation, "arn"));
            receiptVo.setSessionNum(getString(authInformation, "sessionNumber"));
            receiptVo.setAuthorisingEntity(getString(authInformation, "authorisingEntity"));
        }

        JSONObject cardInformation = getObject(result, "cardInformation");
        if (cardInformation != null) {
            receiptVo.setCardNo(getString(cardInformation, "cardNumber"));
            receiptVo.setCardNoScreened(getString(cardInformation, "cardNumberScreened"));
            receiptVo.setExpireDate(getString(cardInformation, "expireDate"));
            receiptVo.setCardProductName(getString(cardInformation, "cardProductName"));
            receiptVo.setCardIssNumber(getString(cardInformation, "cardIssuerNumber"));
            receiptVo.setCardIssName(getString(cardInformation, "cardIssuerName"));
            receiptVo.setAcquirerStr(getString(cardInformation, "acquirerString"));
            receiptVo.setMerchantId(getString(cardInformation, "agreementId"));
            receiptVo.setCardOwnerID(getString(cardInformation, "cardOwnerID"));
            receiptVo.setCardToken(getString(cardInformation, "cardToken"));
            receiptVo.setAccountOption(getString(cardInformation, "accountOption"));
            JSONObject emvData = getObject(cardInformation, "emvData");
            if (emvData != null) {
                receiptVo.setAid(getString(emvData, "aid"));
                receiptVo.setAtc(getString(emvData, "atc"));
                receiptVo.setAed(getString(emvData, "aed"));
                receiptVo.setPsn(getString(emvData, "psn"));
                receiptVo.setTerminalVerificationResults(getString(emvData, "tvr"));
                receiptVo.setTransactionStatusInformation(getString(emvData, "tsi"));
                receiptVo.setCryptogram(getString(emvData, "cryptogram"));
            }
        }

        JSONObject receipt = getObject(result, "receipt");
        // Without a receipt object, both receipt texts stay null.
        String customerReceipt = receipt != null ? getString(receipt, "customer") : null;
        String merchantReceipt = receipt != null ? getString(receipt, "merchant") : null;
        // The top-level response key becomes the response text; the last argument is always 0
        // here.
        return new ResponseVo(getString(result, "response"), customerReceipt, merchantReceipt, receiptVo, 0);
    }

    /**
     * The value of the key as text; null when the key is missing or null.
     */
    public static String getString(JSONObject json, String key) {
        // opt gives null for a missing key, while json-lib keeps a JSON null as JSONNull, which
        // the equals check catches. Numbers and booleans come back as their text, so 1000 becomes
        // the string 1000.
        Object value = json.opt(key);
        if (value == null || JSONNull.getInstance().equals(value)) {
            return null;
        }
        return value.toString();
    }

    private static JSONObject getObject(JSONObject json, String key) {
        Object value = json.opt(key);
        // A JSON null object, a string or an array under the key all give null, so the caller
        // skips that whole section.
        return value instanceof JSONObject && !((JSONObject) value).isNullObject() ? (JSONObject) value : null;
    }

    /**
     * Turns an ISO 8601 time ("2020-01-06T14:05:00+01:00") into the Date.toString() form the
     * receipts hold; null when it cannot be read.
     */
    public static String toDateString(String isoDateTime) {
        if (isoDateTime == null) {
            return null;
        }
        try {
            // The input must carry an offset such as +01:00 or Z and no fraction of seconds. The
            // output uses the JVM's default zone, so 2020-01-06T14:05:00+01:00 becomes Mon Jan 06
            // 13:05:00 UTC 2020 on a machine set to UTC.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX").parse(isoDateTime));
        } catch (ParseException e) {
            // An unreadable time only leaves the date unset; the rest of the result is still read.
            LOG.warn("Could not parse date: " + isoDateTime);
            return null;
        }
    }
}
