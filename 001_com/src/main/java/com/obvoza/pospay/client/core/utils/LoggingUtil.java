/*
 * Formats multi-line, banner-framed INFO log entries for three moments: an incoming ECR request, a
 * completed transaction, and generated receipt data. Each public method fills a fresh StringBuffer
 * through addContentToBuffer, then emits the whole block in one log call, so the lines of one
 * entry stay together. Helper methods turn missing or coded values into readable text, printing
 * NOT SET for absent fields and names for verification method codes. The class is abstract and has
 * only static members, so it is used without instances.
 */
package com.obvoza.pospay.client.core.utils;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.receipt.ReceiptText;
import com.obvoza.pospay.client.util.PanUtils;

import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LoggingUtil {
    private static final Logger LOG = LoggerFactory.getLogger(LoggingUtil.class);

    /**
     * Banner segment that frames each block; the closing line repeats it four times.
     */
    private static final String tagAppender = "**************";
    private static final String incomingTagContent = " Incoming request from ECR ";
    private static final String xmlInputTagContent = " Requesting input from ECR ";
    private static final String doneTagContent = " Transaction complete ";
    private static final String receiptTag = " Receipt Data ";
    /**
     * Platform line separator; it ends every buffered line and also supplies the blank lines
     * before each opening banner.
     */
    private static final String newLine = System.getProperty("line.separator");

    /**
     * serviceName and request must be non-null, since serviceName.toUpperCase() and the getters
     * would throw otherwise. Common fields are logged for every request, followed by the amounts
     * and force flags for a FinancialRequest, or the previous amount for a ReversalRequest.
     */
    public static void logIncomingRequest(PosPayRequest request, String serviceName) {
        StringBuffer buf = new StringBuffer();
        //tag
        addContentToBuffer(buf, newLine, newLine, tagAppender, incomingTagContent, tagAppender);
        // content
        addContentToBuffer(buf, "Service name:\t\t\t" + serviceName.toUpperCase());
        // Label and value are passed as separate varargs, so they are joined with no separator; a
        // null value prints as the text null.
        addContentToBuffer(buf, "Merchant:\t\t\t", request.getMerchantId());
        addContentToBuffer(buf, "Terminal:\t\t\t", request.getTerminalId() );
        addContentToBuffer(buf, "POS reference:\t\t\t" + request.getPosRef());
        addContentToBuffer(buf, "Currency:\t\t\t" + request.getCurrency());
        addContentToBuffer(buf, "Extra:\t\t\t\t" + request.getExtra());
        addContentToBuffer(buf, "ARN:\t\t\t\t" + request.getArn());
        addContentToBuffer(buf, "CardToken:\t\t\t" + request.getCardToken());

        if (request instanceof FinancialRequest) {
            FinancialRequest finReq = (FinancialRequest) request;

            // Each optional amount prints its integer value, or NOT SET when the Amount object is
            // absent.
            addContentToBuffer(buf, "Total amount:\t\t\t", finReq.getAmount() != null ? finReq.getAmount().getValue() : "NOT SET");
            addContentToBuffer(buf, "Cash back amount:\t\t", finReq.getCashBackAmount() != null ? finReq.getCashBackAmount().getValue() : "NOT SET");
            addContentToBuffer(buf, "Cash amount:\t\t\t", finReq.getCashAmount() != null ? finReq.getCashAmount().getValue() : "NOT SET");
            addContentToBuffer(buf, "Tip amount:\t\t\t", finReq.getTipAmount() != null ? finReq.getTipAmount().getValue() : "NOT SET");
            addContentToBuffer(buf, "VAT amount:\t\t\t", finReq.getVatAmount() != null ? finReq.getVatAmount().getValue() : "NOT SET");

            // Flags are printed upper-cased, for example true becomes TRUE.
            addContentToBuffer(buf, "ForceOnline:\t\t\t" + String.valueOf(finReq.getForceOnline()).toUpperCase());
            addContentToBuffer(buf, "ForceOffline:\t\t\t" + String.valueOf(finReq.getForceOffline()).toUpperCase());
            addContentToBuffer(buf, "ForceSignature:\t\t\t" + String.valueOf(finReq.getForceSignature()).toUpperCase());
        } else if (request instanceof ReversalRequest) {
            // For reversals, only the previous amount is added, concatenated straight into the
            // label string.
            addContentToBuffer(buf, "Previous amount:\t\t"  + ((ReversalRequest) request).getPreviousAmount());
        }
        //end tag
        addContentToBuffer(buf, tagAppender, tagAppender, tagAppender, tagAppender);
        LOG.info(buf.toString());
    }

    /**
     * Amount type codes follow the labels below: 0 total, 1 cashback, 2 tip and 3 VAT.
     * transaction.getRequest() and its service name must be non-null.
     */
    public static void logCompleteTransaction(Transaction transaction, String hostResponse) {
        StringBuffer buf = new StringBuffer();
        //tag
        addContentToBuffer(buf, newLine, newLine, tagAppender, doneTagContent, tagAppender);
        // content
        addContentToBuffer(buf, "Approved:\t\t\t", transaction.isApproved() ? "YES" : "NO");
        addContentToBuffer(buf, "Service name:\t\t\t", transaction.getRequest().getServiceName().toUpperCase());
        addContentToBuffer(buf, "POS reference:\t\t\t", transaction.getRequest().getPosReference());
        addContentToBuffer(buf, "Currency code:\t\t\t", transaction.getRequest().getCurrency());
        addContentToBuffer(buf, "Total amount:\t\t\t", getAmountValue(transaction.getRequest().getAmounts(), 0));
        addContentToBuffer(buf, "Cash back amount:\t\t", getAmountValue(transaction.getRequest().getAmounts(), 1));
        addContentToBuffer(buf, "Tip amount:\t\t\t", getAmountValue(transaction.getRequest().getAmounts(), 2));
        addContentToBuffer(buf, "VAT amount:\t\t\t", getAmountValue(transaction.getRequest().getAmounts(), 3));

        // A response code from the stored response takes precedence over the hostResponse
        // argument.
        addContentToBuffer(buf, "Host response:\t\t\t", getHostResponse(transaction, hostResponse));
        // Only whether each receipt exists is logged, not its text.
        addContentToBuffer(buf, "Merchant receipt provided:\t", transaction.getMerchantReceipt() != null ? "YES" : "NO");
        addContentToBuffer(buf, "Customer receipt provided:\t", transaction.getCustomerReceipt() != null ? "YES" : "NO");

        // end tag
        addContentToBuffer(buf, tagAppender, tagAppender, tagAppender, tagAppender);


        LOG.info(buf.toString());
    }

    public static void logReceiptData(ReceiptVo receiptVo, int receiptProfile, ReceiptText receiptText) {
        StringBuffer buf = new StringBuffer();
        //tag
        addContentToBuffer(buf, newLine, newLine, tagAppender, receiptTag, tagAppender);
        // content
        addContentToBuffer(buf, "Approved:\t\t\t", receiptVo.isApproved() ? "YES" : "NO");
        addContentToBuffer(buf, "Receipt profile:\t\t\t" + receiptProfile);
        addContentToBuffer(buf, "Receipt type:\t\t\t" + receiptVo.getReceiptType());
        addContentToBuffer(buf, "Merchant receipt generated:\t", receiptText.getMerchantReceipt() != null ? "YES" : "NO");
        addContentToBuffer(buf, "Customer receipt generated:\t", receiptText.getCustomerReceipt() != null ? "YES" : "NO");
        // Any non-zero offline mode is reported as OFFLINE, and only 0 counts as ONLINE.
        addContentToBuffer(buf, "Online/offline:\t\t\t", receiptVo.getOfflineMode() != 0 ? "OFFLINE" : "ONLINE");
        addContentToBuffer(buf, "Card number:\t\t\t", receiptVo.getCardNoScreened() != null ? receiptVo.getCardNoScreened() : "NOT SET");
        addContentToBuffer(buf, "Verification method:\t\t", receiptVo.getVerificationMethod() != null ? getVerificationMethod(receiptVo.getVerificationMethod()) : "NOT SET");
        addContentToBuffer(buf, "Auth code:\t\t\t", receiptVo.getAuthRef() != null ? receiptVo.getAuthRef() : "NOT SET");

        // These optional fields are written only when non-null, so unlike the fields above they
        // never print NOT SET and may be missing from the block entirely.
        if (null != receiptVo.getAid()) addContentToBuffer(buf, "AID:\t\t\t", receiptVo.getAid());
        if (null != receiptVo.getAed()) addContentToBuffer(buf, "AED:\t\t\t", receiptVo.getAed());
        if (null != receiptVo.getPsn()) addContentToBuffer(buf, "PSN:\t\t\t", receiptVo.getPsn());
        if (null != receiptVo.getTerminalVerificationResults())
            addContentToBuffer(buf, "TVR:\t\t\t", receiptVo.getTerminalVerificationResults());
        if (null != receiptVo.getTransactionStatusInformation())
            addContentToBuffer(buf, "TSI:\t\t\t", receiptVo.getTransactionStatusInformation());

        // end tag
        addContentToBuffer(buf, tagAppender, tagAppender, tagAppender, tagAppender);


        LOG.info(buf.toString());
    }

    /**
     * Maps a numeric CVM code string to a readable name: for example, "2" gives ENCIPHERED ONLINE
     * PIN and "7" gives UNKNOWN: 7. Any input that Integer.parseInt rejects, including null, is
     * returned as it is.
     */
    protected static String getVerificationMethod(String cvm) {
        Integer verificationMethod = null;
        try {
            verificationMethod = Integer.parseInt(cvm);
        } catch (NumberFormatException nfe) {
            return cvm;
        }
        if (verificationMethod == null) verificationMethod = 99;

        switch (verificationMethod) {
            case 0:
                return "CVM FAILED";
            case 1:
                return "PLAINTEXT OFFLINE PIN";
            case 2:
                return "ENCIPHERED ONLINE PIN";
            case 3:
                return "PLAINTEXT PIN AND SIGNATURE";
            case 4:
                return "ENCIPHERED OFFLINE PIN";
            case 5:
                return "ENCIPHERED PIN AND SIGNATURE";
            case 30:
                return "SIGNATURE";
            case 31:
                return "NONE";
            case 99:
                return "NOT RECEIVED";
            default:
                return "UNKNOWN: " + cvm;
        }
    }

    /**
     * Appends each argument in its string form with no separators, then exactly one line
     * separator; the banner calls pass newLine as arguments to add blank lines in front of the
     * banner.
     */
    protected static void addContentToBuffer(StringBuffer buf, Object... obj) {
        for (Object o : obj) {
            buf.append(o);
        }
        buf.append(newLine);
    }

    /**
     * Like AmountUtil.getAmountByType, but returns NOT SET instead of 0 for a missing type, so an
     * absent amount and a zero amount log differently; amounts must be non-null.
     */
    protected static String getAmountValue(Set<Amount> amounts, int type) {
        String returnValue = "NOT SET";
        Amount am;
        Iterator<Amount> amountIterator = amounts.iterator();
        while (amountIterator.hasNext()) {
            am = amountIterator.next();
            if (am.getType() == type) {
                returnValue = String.valueOf(am.getValue());
                break;
            }
        }

        return returnValue;
    }

    /**
     * Falls back to hostResponse, or to NOT SET when that is null, only if the transaction has no
     * stored response. Otherwise the stored response is cast to AcquirerResponse, which throws
     * ClassCastException for any other type, and its response code replaces the argument.
     */
    private static String getHostResponse(Transaction transaction, String hostResponse) {
        String returnValue = hostResponse != null ? hostResponse : "NOT SET";

        if (transaction.getResponse() != null) {
            StringBuffer buf = new StringBuffer();
            buf.append(((AcquirerResponse) transaction.getResponse()).getResponseCode());
            returnValue = buf.toString();
        }

        return returnValue;
    }

    /**
     * Masks a clear PAN found in the receipt text using PanUtils.maskPan; a PAN containing * or _
     * is taken as already masked, and the receipt is then returned as it is.
     */
    private static String stripPanFromReceipt(String receipt, String pan) {

        if (pan.contains("*") || pan.contains("_")) { // masked PAN was most likely returned; do nothing
            return receipt;
        } else if (receipt.contains(pan.trim())) {
            // String.replace swaps every occurrence of the PAN, not only the first.
            return receipt.replace(pan, PanUtils.maskPan(pan));
        } else {
            return receipt;
        }
    }
}
