/*
 * Builds a ReceiptVo from the getPreAuthResponse JSON. Text keys go through
 * TransactionResultParser.getString, so a missing key or JSON null stays null, while receiptStatus
 * and vatOnReceipt are read with optInt and become 0 when missing. Unlike TransactionResultParser,
 * this reads vatOnReceipt as a number rather than a boolean.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.TransactionResultParser;

import net.sf.json.JSONObject;

/**
 * Reads the answer of the getPreAuthResponse route back into a ReceiptVo. Keys that are missing
 * leave the field unset.
 */
public final class GetPreAuthResponseConverter {

    /**
     * The constructor is private, so the class is used only through its static method.
     */
    private GetPreAuthResponseConverter() {
    }

    public static ReceiptVo getReceiptVo(JSONObject response) {
        ReceiptVo receiptVo = new ReceiptVo();
        receiptVo.setReceiptStatus(response.optInt("receiptStatus"));
        receiptVo.setPosRef(TransactionResultParser.getString(response, "authorizationCode"));
        receiptVo.setPreAuthId(TransactionResultParser.getString(response, "preAuthorizationId"));
        receiptVo.setOrgRequestType(TransactionResultParser.getString(response, "originalRequestType"));
        receiptVo.setResponseCode(TransactionResultParser.getString(response, "hostResponseCode"));
        receiptVo.setResponseTextHost(TransactionResultParser.getString(response, "responseCodeText"));
        receiptVo.setReceiptType(TransactionResultParser.getString(response, "receiptType"));
        receiptVo.setCurrencyStr(TransactionResultParser.getString(response, "currencyString"));
        receiptVo.setAmount(TransactionResultParser.getString(response, "amount"));
        receiptVo.setTotAmount(TransactionResultParser.getString(response, "totalAmount"));
        receiptVo.setTipAmount(TransactionResultParser.getString(response, "tipAmount"));
        receiptVo.setCardIssNumber(TransactionResultParser.getString(response, "cardIssuerNumber"));
        receiptVo.setCardNo(TransactionResultParser.getString(response, "cardNumber"));
        receiptVo.setCardNoScreened(TransactionResultParser.getString(response, "cardNumberScreened"));
        // Keys and setters differ in places: multiMerchantId fills merchantId and currencyString
        // fills currencyStr.
        receiptVo.setMerchantId(TransactionResultParser.getString(response, "multiMerchantId"));
        receiptVo.setTermId(TransactionResultParser.getString(response, "terminalId"));
        // Uses the same ISO 8601 reading as for transactionResult; an unreadable time leaves
        // transDateTime null.
        receiptVo.setTransDateTime(TransactionResultParser.toDateString(TransactionResultParser.getString(response, "transactionTime")));
        receiptVo.setVatOnReceipt(response.optInt("vatOnReceipt"));
        return receiptVo;
    }
}
