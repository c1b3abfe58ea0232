package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.Version;

/**
 * Defines the API provided by the PosPay Client, wraps the {@link com.pos.pospayinterface.IPosPayClient}
 */
public interface PosPayInterface {

    /**
     * Initialize the PosPay client.
     *
     * @throws PosPayException for any exceptions
     */
    void initialize() throws PosPayException;

    /**
     * Returns the version information.
     *
     * @return version information
     * @throws PosPayException for any exceptions
     */
    Version getVersion() throws PosPayException;

    /**
     * Get the receipt information.
     *
     * @return ResponseVo containing the receipt
     * @throws PosPayException for any exceptions
     */
    ResponseVo getReceipt() throws PosPayException;

    /**
     * Get the response information.
     *
     * @return ResponseVo containing the response
     * @throws PosPayException for any exceptions
     */
    ResponseVo getResponse() throws PosPayException;

    /**
     * Initiates a purchase with the PaymentGateway.
     *
     * @param amount    the amount of the purchase
     * @param reference the reference of the purchase
     * @throws PosPayException for any exceptions
     */
    void purchase(String amount, long reference) throws PosPayException;

    /**
     * Initiates a refund with the PaymentGateway.
     *
     * @param amount    the amount of the refund
     * @param reference the reference of the refund
     * @throws PosPayException for any exceptions
     */
    void refund(String amount, long reference) throws PosPayException;

    /**
     * Initiates a refund with the PaymentGateway.
     *
     * @param amount           the amount of the refund
     * @param reference        the reference of the refund
     * @param chainReference   reference to a previous purchase to use the same card
     * @param cardVerififation the card verification
     * @throws PosPayException for any exceptions
     */
    void refund(String amount, long reference, long chainReference, String cardVerififation) throws PosPayException;

    /**
     * Initiates a purchase with the PaymentGateway.
     *
     * @param amount           the amount of the purchase
     * @param reference        the reference of the purchase
     * @param chainReference   reference to a previous purchase to use the same card
     * @param cardVerififation the card verification
     * @throws PosPayException for any exceptions
     */
    void purchase(String amount, long reference, long chainReference, String cardVerififation) throws PosPayException;

    /**
     * Initiates a preauthorisation with the PaymentGateway.
     *
     * @param amount    the amount of the preauthorisation
     * @param reference the reference of the preauthorisation
     * @throws PosPayException for any exceptions
     */
    void authorisation(String amount, long reference, long chainReference) throws PosPayException;

    /**
     * Initiates an adjustment with the PaymentGateway.
     *
     * @param amount    the amount of the adjustment
     * @param reference the reference of the adjustment
     * @throws PosPayException for any exceptions
     */
    void adjust(String amount, long reference, long chainReference) throws PosPayException;

    /**
     * Initiates a completion with the PaymentGateway.
     *
     * @param amount    the amount of the completion
     * @param reference the reference of the completion
     * @throws PosPayException for any exceptions
     */
    void complete(String amount, long reference, long chainReference) throws PosPayException;

    /**
     * Initiates a reversal with the PaymentGateway.
     *
     * @param sequenceNumber the sequenceNumber of the reversal
     * @throws PosPayException for any exceptions
     */
    void reverse(String sequenceNumber) throws PosPayException;

    /**
     * Initiates a deletion with the PaymentGateway.
     *
     * @param reference   the reference of the deletion
     * @param chainNumber the chainNumber of the deletion
     * @throws PosPayException for any exceptions
     */
    void deleteAuthorisation(long reference, String chainNumber) throws PosPayException;

    /**
     * Cancel transaction.
     *
     * @throws PosPayException for any exceptions
     */
    void cancel() throws PosPayException;

    /**
     * Initiates a Purchase witn Authorization Code with the PaymentGateway.
     *
     * @param amount    the amount of the Purchase
     * @param reference the reference of the Purchase
     * @param authCode  the authCode of the Purchase
     * @throws PosPayException for any exceptions
     */
    void purchaseWithAuthCode(String amount, long reference, String authCode) throws PosPayException;
}
