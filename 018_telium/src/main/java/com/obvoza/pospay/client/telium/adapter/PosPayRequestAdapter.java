/*
 * Static factories turn a POS financial or reversal request into the matching terminal request
 * object. Each factory takes the amounts and references its request type needs and sets the PAN
 * where the type carries one. It then passes the request through init, which adds merchant id,
 * order id and the send-merchant-id flag in the same way for every type. The generic init returns
 * the same object typed as its concrete class, so callers get PurchaseRequest, RefundRequest and
 * so on without casts. Nothing is sent here; the caller sends the returned request.
 */
package com.obvoza.pospay.client.telium.adapter;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.telium.request.AbstractRequest;
import com.obvoza.pospay.client.telium.request.BalanceRequest;
import com.obvoza.pospay.client.telium.request.ClosePreAuthRequest;
import com.obvoza.pospay.client.telium.request.DeletePreAuthRequest;
import com.obvoza.pospay.client.telium.request.LateCreditRequest;
import com.obvoza.pospay.client.telium.request.LateDebitRequest;
import com.obvoza.pospay.client.telium.request.PreAuthAdjustRequest;
import com.obvoza.pospay.client.telium.request.PreAuthorizationRequest;
import com.obvoza.pospay.client.telium.request.PurchaseRequest;
import com.obvoza.pospay.client.telium.request.PurchaseWithCashbackRequest;
import com.obvoza.pospay.client.telium.request.RefundRequest;
import com.obvoza.pospay.client.telium.request.ReversalRequest;

/**
 * Builds the terminal requests from the requests of the POS. The POS reference becomes the
 * transaction id and the server request id the echo data of the terminal request.
 */
public class PosPayRequestAdapter {

    /**
     * No instances; every member is static.
     */
    private PosPayRequestAdapter() {
    }

    public static PurchaseRequest createPurchaseRequest(long serverRequestId, FinancialRequest financialRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        // A missing tip counts as 0, so a purchase of amount 10000 with no tip gets tipAmount 0;
        // the amount has no such guard, so a null getAmount() throws NullPointerException.
        int tipAmount = financialRequest.getTipAmount() == null ? 0 : financialRequest.getTipAmount().getValue();
        // Arguments are positional: amount, then tip, then voice authorization code, parent
        // merchant and the recurring flag.
        PurchaseRequest request = new PurchaseRequest(serverRequestId, financialRequest.getPosRef(),
                financialRequest.getAmount().getValue(), tipAmount, financialRequest.getVoiceAuthCode(), parentMerchant,
                financialRequest.isRecurring());
        // The PAN is set after construction and copied as given, including null.
        request.setPan(financialRequest.getPan());
        return init(request, financialRequest, sendMerchantId);
    }

    public static PurchaseWithCashbackRequest createPurchaseWithCashbackRequest(long serverRequestId,
            FinancialRequest financialRequest, boolean sendMerchantId, Merchant parentMerchant) {
        int tipAmount = financialRequest.getTipAmount() == null ? 0 : financialRequest.getTipAmount().getValue();
        // Cashback, like tip, defaults to 0 when the POS sends none.
        int cashbackAmount = financialRequest.getCashBackAmount() == null ? 0 : financialRequest.getCashBackAmount().getValue();
        // Cashback precedes tip in this constructor; both are int, so swapping them still compiles
        // and sends each amount in the other's field.
        PurchaseWithCashbackRequest request = new PurchaseWithCashbackRequest(serverRequestId, financialRequest.getPosRef(),
                financialRequest.getAmount().getValue(), cashbackAmount, tipAmount, financialRequest.getVoiceAuthCode(),
                parentMerchant, financialRequest.isRecurring());
        request.setPan(financialRequest.getPan());
        return init(request, financialRequest, sendMerchantId);
    }

    public static RefundRequest createRefundRequest(long serverRequestId, FinancialRequest financialRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        // A refund carries only amount, POS reference and merchant: no tip, cashback, voice
        // authorization code or recurring flag.
        RefundRequest request = new RefundRequest(serverRequestId, financialRequest.getPosRef(),
                financialRequest.getAmount().getValue(), parentMerchant);
        request.setPan(financialRequest.getPan());
        return init(request, financialRequest, sendMerchantId);
    }

    public static ReversalRequest createReversalRequest(long serverRequestId, PosPayRequest posPayRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        // A reversal takes a plain PosPayRequest, so it is built with no amount or PAN, only the
        // POS reference and merchant.
        ReversalRequest request = new ReversalRequest(serverRequestId, posPayRequest.getPosRef(), parentMerchant);
        return init(request, posPayRequest, sendMerchantId);
    }

    public static PreAuthorizationRequest createPreAuthorizationRequest(long serverRequestId,
            FinancialRequest financialRequest, boolean sendMerchantId, Merchant parentMerchant) {
        PreAuthorizationRequest request = new PreAuthorizationRequest(serverRequestId, financialRequest.getPosRef(),
                financialRequest.getAmount().getValue(), parentMerchant);
        // Pre-authorization takes the voice authorization code through a setter rather than the
        // constructor.
        request.setVoiceAuthCode(financialRequest.getVoiceAuthCode());
        request.setPan(financialRequest.getPan());
        return init(request, financialRequest, sendMerchantId);
    }

    public static PreAuthAdjustRequest createPreAuthAdjustRequest(long serverRequestId,
            FinancialRequest financialRequest, boolean sendMerchantId, Merchant parentMerchant) {
        // Adjust, close, delete, late debit and late credit requests receive the whole financial
        // request instead of values picked here.
        return init(new PreAuthAdjustRequest(serverRequestId, parentMerchant, financialRequest), financialRequest,
                sendMerchantId);
    }

    public static ClosePreAuthRequest createClosePreAuthRequest(long serverRequestId,
            FinancialRequest financialRequest, boolean sendMerchantId, Merchant parentMerchant) {
        return init(new ClosePreAuthRequest(serverRequestId, parentMerchant, financialRequest), financialRequest,
                sendMerchantId);
    }

    public static DeletePreAuthRequest createDeletePreAuthRequest(long serverRequestId,
            FinancialRequest financialRequest, boolean sendMerchantId, Merchant parentMerchant) {
        return init(new DeletePreAuthRequest(serverRequestId, parentMerchant, financialRequest), financialRequest,
                sendMerchantId);
    }

    public static LateDebitRequest createLateDebitRequest(long serverRequestId, FinancialRequest financialRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        return init(new LateDebitRequest(serverRequestId, parentMerchant, financialRequest), financialRequest,
                sendMerchantId);
    }

    public static LateCreditRequest createLateCreditRequest(long serverRequestId, FinancialRequest financialRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        return init(new LateCreditRequest(serverRequestId, parentMerchant, financialRequest), financialRequest,
                sendMerchantId);
    }

    public static BalanceRequest createBalanceRequest(long serverRequestId, FinancialRequest financialRequest,
            boolean sendMerchantId, Merchant parentMerchant) {
        // The balance constructor takes the PAN before the merchant and the POS reference last, an
        // order unlike the other factories, and no amount.
        BalanceRequest request = new BalanceRequest(serverRequestId, financialRequest.getPan(), parentMerchant,
                financialRequest.getPosRef());
        return init(request, financialRequest, sendMerchantId);
    }

    /**
     * Merchant id, order id and whether the merchant ids are sent to the terminal, the same for
     * every request.
     */
    private static <T extends AbstractRequest> T init(T request, PosPayRequest posPayRequest, boolean sendMerchantId) {
        // The merchant id is copied unconditionally, even when the POS sent none.
        request.setMerchantId(posPayRequest.getMerchantId());
        // The order id is copied only when present, so with none from the POS the request keeps
        // whatever order id it was built with.
        if (posPayRequest.getOrderId() != null) {
            request.setOrderId(posPayRequest.getOrderId());
        }
        // The flag comes from the caller, not from the POS request.
        request.setSendMerchantId(sendMerchantId);
        return request;
    }
}
