package com.obvoza.pospay.client.receipt;

/**
 * Helper class for text formatting rules.
 */
public class ReceiptFormattingHelperDK extends BaseReceiptFormattingHelper {

  /**
   * Gets the POS entry mode from the input xml.
   * 
   * @param posEntryMode
   *          Value extracted from input xml
   * @return One of the letters TDEILK or a space
   */
  public String parsePosEntryMode(String posEntryMode) {
    // Any unknown or null entry mode yields a single space, so the receipt field keeps its width.
    String parsedPosEntryMode = " ";
    // Matching ignores case, and the constant is on the left so null input is handled without an
    // exception.
    if ("KEY_ENTRY".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "T";
    } else if ("MAG_STRIPE".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "D";
    } else if ("FALLBACK_TO_MAG_STRIPE".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "E";
    } else if ("CHIP".equalsIgnoreCase(posEntryMode)) {
      parsedPosEntryMode = "I";
    } else if ("NFC".equalsIgnoreCase(posEntryMode)
        || "ICC_CONTACTLESS".equalsIgnoreCase(posEntryMode)) {
      // NFC and ICC contactless both print as K; only MSD contactless gets its own letter.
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
   * @return One of the digits 1345, or a space by default
   */
  public String getAuthorisationMethod(String authMethod, String xmlServiceName) {
    // A space is the result for NOT_AUTHORIZED and for services that are neither Return nor
    // customer verification.
    String authorisationMethod = " ";
    if ("NOT_AUTHORIZED".equals(authMethod)) {
      authorisationMethod = " ";
    } else if ("VOICE_AUTH".equals(authMethod)) {
      authorisationMethod = "4";
    } else if ("Return".equals(xmlServiceName)) {
      authorisationMethod = "5";
    } else {
      if (isCustomerVerificationService(xmlServiceName)) {
        if ("ONLINE".equals(authMethod)) {
          authorisationMethod = "1";
        } else {
          // Any method other than ONLINE, including null, counts as offline here.
          authorisationMethod = "3";
        }
      }
    }
    return authorisationMethod;
  }

  /**
   * This method receives a serviceName and an accountType and returns the card
   * usage based on its service name and its account.
   * 
   * @param accountType
   *          The account type we can received from input XML.
   * @param xmlServiceName
   *          The name of the XML service.
   * @return always null
   */
  public String getCardUsage(String accountType, String xmlServiceName) {
    // Card usage is never printed for this helper.
    return null;
  }

  /**
   * Converts from constants in input xml to constants in the output format.
   * 
   * @param verificationMethod
   *          Value extracted from input xml
   * @param isOnlineAuth
   *          Was online authorised
   * @return One of the letters @ABCWF or a space
   */
  public String parseVerificationMethod(String verificationMethod,
                                        boolean isOnlineAuth) {
    String parsedVerificationMethod = " ";
    // Null must be caught before the switch, which would throw NullPointerException on it.
    if (verificationMethod == null) {
      return parsedVerificationMethod;
    }
    switch (verificationMethod) {
    case "@":
      parsedVerificationMethod = "@";
      break;
    case "A":
      parsedVerificationMethod = "A";
      break;
    case "a":
      parsedVerificationMethod = "B";
      break;
    case "/":
      parsedVerificationMethod = "C";
      break;
    // Both "/" and "-" map to C.
    case "-":
      parsedVerificationMethod = "C";
      break;
    case " ":
      parsedVerificationMethod = " ";
      break;
    case "b":
      parsedVerificationMethod = "W";
      break;
    case "F":
      parsedVerificationMethod = "F";
      break;

    default:
      parsedVerificationMethod = " ";
      break;
    }
    return parsedVerificationMethod;
  }
}
