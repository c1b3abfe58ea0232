package com.obvoza.pospay.client.receipt;

import com.obvoza.pospay.client.dialog.generic.impl.GenericMessageHelper;

/**
 * Helper class for text formatting rules.
 */
public class ReceiptFormattingHelperSE extends BaseReceiptFormattingHelper {

  /**
   * Account type codes compared against the input; other codes produce no card usage.
   */
  private final String DEBIT = "20";
  private final String CREDIT = "30";
  private GenericMessageHelper genericMessageHelper;

  public ReceiptFormattingHelperSE(GenericMessageHelper genericMessageHelper) {
    this.genericMessageHelper = genericMessageHelper;
  }

  /**
   * Gets the POS entry mode from the input xml.
   * 
   * @param posEntryMode
   *          Value extracted from input xml
   * @return One of the letters TDCKL or a "_"
   */
  public String parsePosEntryMode(String posEntryMode) {
    // Unknown or null entry modes yield "_" here, unlike the space used by the DK helper.
    String parsedPosEntryMode = "_";

    // KEY_ENTRY and FALLBACK_TO_MAG_STRIPE are case-sensitive, while the other modes ignore case.
    if ("KEY_ENTRY".equals(posEntryMode)) {
      parsedPosEntryMode = "T";
    } else if ("MAG_STRIPE".equalsIgnoreCase(posEntryMode)
               || "FALLBACK_TO_MAG_STRIPE".equals(posEntryMode)) {
      // Fallback prints the same D as a plain magnetic stripe read.
      parsedPosEntryMode = "D";
    } else if ("CHIP".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "C";
    } else if ("NFC".equalsIgnoreCase(posEntryMode)
        || "ICC_CONTACTLESS".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "K";
    } else if ("MSD_CONTACTLESS".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "L";
    }
    return parsedPosEntryMode;
  }

  /**
   * Gets the AuthorizationMethod from the input xml
   * 
   * @param authMethod
   *          Value extracted from input xml
   * @return One of the digits 1245
   */
  public String getAuthorisationMethod(String authMethod, String xmlServiceName) {
    // Default 5 covers every service that is not customer verification, e.g. Return or any
    // unlisted service.
    String authorisationMethod = "5";

    if ("VOICE_AUTH".equals(authMethod)) {
      authorisationMethod = "4";
    } else {
      if (isCustomerVerificationService(xmlServiceName)) {
        if ("ONLINE".equals(authMethod)) {
          authorisationMethod = "1";
        } else {
          // Any method other than ONLINE, including null or NOT_AUTHORIZED, prints 2.
          authorisationMethod = "2";
        }
      }
    }
    return authorisationMethod;
  }

  /**
   * Deposit counts as a customer verification service for this helper only.
   */
  @Override
  protected boolean isCustomerVerificationService(String xmlServiceName) {
    // Null service name throws here, before the base check.
    if (xmlServiceName.equals("Deposit")) {
      return true;
    }
    return super.isCustomerVerificationService(xmlServiceName);
  }

  /**
   * This method receives a serviceName and an accountType and returns the card
   * usage based on its service name and its account.
   * 
   * @param accountType
   *          The account type we can received from input XML.
   * @param xmlServiceName
   *          The name of the XML service.
   * @return The assigned card usage or null if there is no any.
   */
  public String getCardUsage(String accountType, String xmlServiceName) {
    // No account type means no card usage line; this is checked before the service name is used.
    if (accountType == null) {
      return null;
    }

    String cardUsage = null;
    // Service name must not be null once an account type is given.
    boolean isPurchase = xmlServiceName.equals("Purchase")
                         || xmlServiceName.equals("PurchaseWithCashBack");
    boolean isReturn = xmlServiceName.equals("Return");

    if (accountType.equals(DEBIT)) {
      if (isPurchase) {
        cardUsage = genericMessageHelper.getMessage("pospay.client.gpa.receipt.cardUsage.chargedDebitAccount");
      } else if (isReturn) {
        cardUsage = genericMessageHelper.getMessage("pospay.client.gpa.receipt.cardUsage.creditedDebitAccount");
      }
    }
    else if (accountType.equals(CREDIT)) {
      if (isPurchase) {
        cardUsage = genericMessageHelper.getMessage("pospay.client.gpa.receipt.cardUsage.chargedCreditAccount");
      } else if (isReturn) {
        cardUsage = genericMessageHelper.getMessage("pospay.client.gpa.receipt.cardUsage.creditedCreditAccount");
      }
    }
    // Null for other services such as PreAuth or Withdrawal, or when the message lookup gives
    // none.
    return cardUsage;
  }

  /**
   * Returns the verification method from the input xml unchanged.
   * 
   * @param verificationMethod
   *          Value extracted from input xml
   * @param isOnlineAuth
   *          Was online authorised
   * @return The given verification method
   */
  public String parseVerificationMethod(String verificationMethod,
                                        boolean isOnlineAuth) {
    // Returned as is, so null stays null, and the online flag is ignored.
    return verificationMethod;
  }
}
