/*
 * Declares the four mappings that turn transaction values from the XML service into receipt codes,
 * plus a shared check for which service names count as customer-verification services.
 */
package com.obvoza.pospay.client.receipt;

public abstract class BaseReceiptFormattingHelper {

    public abstract String parsePosEntryMode(String posEntryMode);

    public abstract String getAuthorisationMethod(String authMethod,
                                                  String xmlServiceName);

    public abstract String getCardUsage(String accountType,
                                        String xmlServiceName);

    public abstract String parseVerificationMethod(String verificationMethod,
                                                   boolean isOnlineAuthorisation);

    protected boolean isCustomerVerificationService(String xmlServiceName) {
        // Throws NullPointerException on a null service name, because equals is called on it; the
        // SE helper widens this set with Deposit.
        return xmlServiceName.equals("Purchase")
                || xmlServiceName.equals("PurchaseWithCashBack")
                || xmlServiceName.equals("PreAuth")
                || xmlServiceName.equals("Withdrawal");

    }

}
