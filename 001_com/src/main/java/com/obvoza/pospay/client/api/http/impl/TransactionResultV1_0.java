/*
 * Builds the JSON result of the last transaction for an API caller. handleRequest fetches a
 * ResponseVo from the PosPay client, and getApiServiceResponse chooses between a no-result reply,
 * a no-receipt reply and a 200 reply. createJsonResponse assembles the body from the ReceiptVo
 * plus the transaction and merchant held in DataStore, delegating sections to getAmounts,
 * getAuthInformation, getReceipt, getCardInformation and getEmvData. Numeric strings go through
 * insertIntegerFromString, which drops values that don't parse. Any DataAccessException raised
 * while building the body reaches handleRequest and becomes INTERNAL_ERROR.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class TransactionResultV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(TransactionResultV1_0.class);
    /**
     * Supplies the current Transaction, for its timestamps, and the merchant whose id heads the
     * response.
     */
    @Autowired
    DataStore dataStore;

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LOG.info("Handling transaction result request");
        APIServiceResponse apiServiceResponse;
        try {
            ResponseVo responseVo = getPosPayClient().getReceipt(0, null);
            apiServiceResponse = getApiServiceResponse(responseVo);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error(e.getMessage());
            apiServiceResponse = new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject(e.getMessage()));
        }

        // The response is logged at debug level on every path that reaches this line, including
        // the INTERNAL_ERROR one.
        LOG.debug(apiServiceResponse.toString());
        return apiServiceResponse;
    }

    protected APIServiceResponse getApiServiceResponse(ResponseVo responseVo) throws DataAccessException {
        // This check runs before the receipt check, so a return of 111 yields
        // NO_TRANSACTION_RESULT with only a status code and no error body, even if a receipt is
        // attached.
        if(responseVo.getRetVal() == 111L)
            return new APIServiceResponse(HttpApiError.NO_TRANSACTION_RESULT.getHttpResponseCode());
        // With any other return value, a missing receipt means NO_RESPONSE_FOUND.
        if (responseVo.getReceiptVo() == null){
            HttpApiError notFound = HttpApiError.NO_RESPONSE_FOUND;
            return new APIServiceResponse(notFound.getHttpResponseCode(),
                    notFound.getErrorObject("No receipt found. There may still be a pending input dialog."));
        }
            JSONObject response = createJsonResponse(responseVo);
            return new APIServiceResponse(200, response);
    }

    /**
     * The client is looked up on each request; because the method is protected, a subclass can
     * supply another client.
     */
    protected CoreIPosPayClient getPosPayClient() throws PosPayClientNotFoundException, MultiplePosPayClientException, DataAccessException {
        return CorePosPayClientProxy.getInstance().getPosPayClient();
    }

    private JSONObject createJsonResponse(ResponseVo responseVo) throws DataAccessException {
        // The transaction is read before any field is written, so a DataAccessException from
        // DataStore aborts the whole body.
        Transaction tx = dataStore.getTransaction();
        JSONObject jsonObject = new JSONObject();
        ReceiptVo receiptVo = responseVo.getReceiptVo();
        String TransactionISOTime = "";

        jsonObject.put("merchantId", getMerchantId());
        // terminalId must be numeric, because it is parsed with Integer.parseInt directly rather
        // than through insertIntegerFromString, so a NumberFormatException here is not caught by
        // handleRequest.
        jsonObject.put("terminalId", Integer.parseInt(receiptVo.getTermId()));
        jsonObject.put("posReference", receiptVo.getPosRef());
        jsonObject.put("originalRequestType", receiptVo.getOrgRequestType());
        // Transaction time is the request's timeStamp when it is non-zero and its processStart
        // otherwise, or the current time when the transaction has no request; new Date(long) reads
        // these values as epoch milliseconds.
        if (tx.getRequest() != null){
        	TransactionISOTime = (tx.getRequest().getTimeStamp() != 0)?getISODateTime(new Date(tx.getRequest().getTimeStamp())):getISODateTime(new Date(tx.getRequest().getProcessStart()));
        }
        else TransactionISOTime = getISODateTime(new Date(System.currentTimeMillis()));
        jsonObject.put("transactionTime", TransactionISOTime);
        jsonObject.put("retrievalReferenceNumber", receiptVo.getRetrievalReferenceNumber());
        insertIntegerFromString(jsonObject, "stan", receiptVo.getStan());
        jsonObject.put("operatorId", receiptVo.getCashierRef());
        jsonObject.put("currency", receiptVo.getCurrencyStr());
        jsonObject.put("amounts", getAmounts(receiptVo));
        jsonObject.put("authInformation", getAuthInformation(receiptVo));
        // The receipt texts come from the ResponseVo itself rather than from the ReceiptVo.
        jsonObject.put("receipt", getReceipt(responseVo));

        // cardInformation is omitted entirely when getCardInformation finds neither a card number
        // nor a screened one.
        JSONObject cardInformation = getCardInformation(receiptVo);
        if (cardInformation != null) {
            jsonObject.put("cardInformation", cardInformation);
        }

        if(receiptVo.getLoyaltyCardNo() != null)
            jsonObject.put("loyaltyPan", receiptVo.getLoyaltyCardNo());

        // Always present as a boolean, derived from the receipt's integer flag.
        jsonObject.put("vatOnReceipt", getVatOnReceipt(receiptVo));

        if (receiptVo.getAsyncReceiptText() != null) {
            jsonObject.put("asyncReceiptText", receiptVo.getAsyncReceiptText());
        }

        if (responseVo.getResponse() != null) {
            jsonObject.put("response", responseVo.getResponse());
        }
        return jsonObject;
    }

    private int getMerchantId() throws DataAccessException
    {
        return dataStore.getMerchant().getMerchantId();
    }

    /**
     * Formats the date in the JVM's default time zone with an ISO 8601 offset such as +02:00, or Z
     * when the offset is zero. A new SimpleDateFormat per call means no instance is shared across
     * request threads, which matters because SimpleDateFormat is not thread-safe.
     */
    String getISODateTime(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        return dateFormat.format(date);
    }

    private JSONObject getAmounts(ReceiptVo receiptVo) {
        JSONObject jsonObject = new JSONObject();

        // A balance request, marked by the original request type "BA", reports only balanceAmount,
        // taken from the total amount. The null check comes first, so a missing type falls into
        // the full amounts branch.
        if(receiptVo.getOrgRequestType() != null && receiptVo.getOrgRequestType().equals("BA")) {
            jsonObject.put("balanceAmount", receiptVo.getTotAmount());
        }
        else {
            jsonObject.put("originalAmount", receiptVo.getAmount());
            jsonObject.put("totalAmount", receiptVo.getTotAmount());
            jsonObject.put("cashbackAmount",receiptVo.getCbAmount());
            jsonObject.put("tipAmount", receiptVo.getTipAmount());
            jsonObject.put("surchargeAmount", receiptVo.getSurchargeAmount());
        }

        // An object left empty is returned as null rather than {}.
        return jsonObject.isEmpty() ? null : jsonObject;
    }

    private JSONObject getCardInformation(ReceiptVo receiptVo) {
        // Card details are built only if at least one form of the card number exists; the other
        // card fields alone are not enough.
        if (receiptVo.getCardNo() == null && receiptVo.getCardNoScreened() == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cardNumber", receiptVo.getCardNo());
        jsonObject.put("cardNumberScreened", receiptVo.getCardNoScreened());
        jsonObject.put("expireDate", receiptVo.getExpireDate());
        jsonObject.put("cardProductName", receiptVo.getCardProductName());

        insertIntegerFromString(jsonObject, "cardIssuerNumber", receiptVo.getCardIssNumber());
        jsonObject.put("cardIssuerName", receiptVo.getCardIssName());
        jsonObject.put("acquirerString", receiptVo.getAcquirerStr());
        // agreementId is filled from the receipt's merchant id string, not from the DataStore
        // merchant used at the top level.
        insertIntegerFromString(jsonObject, "agreementId", receiptVo.getMerchantId());
        jsonObject.put("cardOwnerID", receiptVo.getCardOwnerID());
        jsonObject.put("cardToken", receiptVo.getCardToken());
        jsonObject.put("accountOption", receiptVo.getAccountOption());
        Object emvData = getEmvData(receiptVo);

        if (emvData != null) {
            jsonObject.put("emvData", emvData);
        }

        return jsonObject;
    }

    private Object getEmvData(ReceiptVo receiptVo) {
        // EMV data requires an AID; without one, the emvData key is left out of cardInformation.
        if (receiptVo.getAid() == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("aid", receiptVo.getAid());

        insertIntegerFromString(jsonObject, "atc", receiptVo.getAtc());

        jsonObject.put("aed", receiptVo.getAed());
        insertIntegerFromString(jsonObject, "psn", receiptVo.getPsn());
        jsonObject.put("tvr", receiptVo.getTerminalVerificationResults());
        jsonObject.put("tsi", receiptVo.getTransactionStatusInformation());
        jsonObject.put("cryptogram", receiptVo.getCryptogram());
        return jsonObject;
    }

    private JSONObject getReceipt(ResponseVo responseVo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("customer", responseVo.getResponseDataPr1());
        jsonObject.put("merchant", responseVo.getResponseDataPr2());
        // As in getAmounts, an empty object is returned as null.
        return jsonObject.isEmpty() ? null : jsonObject;
    }

    private JSONObject getAuthInformation(ReceiptVo receiptVo) {
        JSONObject jsonObject = new JSONObject();
        // This object always holds at least the approved and canceled booleans, so it is never
        // replaced by null.
        jsonObject.put("approved", receiptVo.isApproved());
        jsonObject.put("hostResponseCode", receiptVo.getResponseCode());
        jsonObject.put("denialMessage", receiptVo.getDenialMessage());
        jsonObject.put("canceled", receiptVo.isCanceled());
        jsonObject.put("canceledMethod", receiptVo.getAbortReason());
        jsonObject.put("authorizationMethod", receiptVo.getAuthorisationMethod());
        jsonObject.put("entryMode", receiptVo.getPosEntryMode());
        jsonObject.put("verificationMethod", receiptVo.getVerificationMethod());
        jsonObject.put("authorizationCode", receiptVo.getAuthRef());
        jsonObject.put("arn", receiptVo.getArn());
        insertIntegerFromString(jsonObject, "sessionNumber", receiptVo.getSessionNum());
        jsonObject.put("authorisingEntity", receiptVo.getAuthorisingEntity());
        return jsonObject;
    }

    private boolean getVatOnReceipt(ReceiptVo receiptVo) {
        boolean vatOnReceipt = false;
        // Only the value 1 means true; 0, 2 or any other value gives false.
        if (receiptVo.getVatOnReceipt() == 1) {
            vatOnReceipt = true;
        }
        return vatOnReceipt;
    }

    /**
     * Adds value under key as an int, or leaves the key out when parsing fails. For example,
     * "0042" is stored as 42, while "", "12a" or null add nothing, because Integer.parseInt throws
     * NumberFormatException for all three.
     */
    private void insertIntegerFromString(JSONObject jsonObject, String key, String value) {
        try {
            jsonObject.put(key, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            // Value is empty or not a number, don't add integer to the JSON object.
        }
    }
}
