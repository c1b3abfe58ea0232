/*
 * Holds the data of one payment receipt as a mutable bean of mostly string fields, kept apart from
 * the logic that fills or prints it. It is filled either field by field through setters after the
 * no-argument constructor, or nearly all at once through the long positional constructor, and read
 * back through getters. No setter or getter checks, trims or converts its value: amounts, dates,
 * codes and card data are stored exactly as passed, nulls included. The only logic is in toString,
 * which lists the fields as labelled lines through LogUtils.PrintBuilder and replaces three card
 * fields with a fixed placeholder. Nothing is synchronized, so a caller sharing one instance
 * across threads must order its own writes and reads.
 */
package com.obvoza.pospay.client.commons.util;

import com.obvoza.pospay.client.util.LogUtils;

public class ReceiptVo {
    /**
     * Until a setter or the full constructor assigns them, String fields are null, int fields 0
     * and boolean fields false. The one exception is vatOnReceipt, which the constructors start at
     * 1.
     */
    private String abortReason;
    private String accountOption;
    private String acquirerTerminalIdentifier;
    private String aed;
    private String aid;
    /**
     * The amounts amount, cbAmount, tipAmount, surchargeAmount and totAmount are separate strings.
     * The class never parses them or derives one from the others, so totAmount is not checked
     * against any sum and may be in whatever format the caller chose.
     */
    private String amount;
    private String arn;
    private String asyncReceiptText;
    private String atc;
    private String authRef;
    private String authorisationMethod;
    private String authorisingEntity;
    private String bleWalletName;
    private String branchCode;
    private String cardIssName;
    private String cardIssNumber;
    /**
     * cardNo, cardNoScreened and expireDate are kept in full here and returned in full by their
     * getters. Only toString holds them back, printing a fixed placeholder in their place.
     */
    private String cardNo;
    private String cardNoScreened;
    private String cardOwnerID;
    private String cardProductName;
    private String cardToken;
    private String cardVerificationResult;
    private String cashierRef;
    private String cbAmount;
    private String checkId;
    private String contactless;
    private String cryptogram;
    private String currencyStr;
    private String denialMessage;
    private String driverNumber;
    private String expireDate;
    private String extra;
    private String financialInstitution;
    /**
     * Read and written only through setBleReceipt and isBleReceipt. The full constructor does not
     * assign it and toString does not print it, so it stays false until setBleReceipt(true) is
     * called.
     */
    private boolean hidePan;
    private String idNumber;
    /**
     * The boolean fields carry an "is" prefix but their accessors are isApproved/setApproved and
     * isCanceled/setCanceled. The full constructor takes them as the parameters approved and
     * canceled.
     */
    private boolean isApproved;
    private boolean isCanceled;
    /**
     * Set only through setLoar, because the full constructor has no parameter for it, so it reads
     * 0 on any receipt built without that call. toString prints it under "loar".
     */
    private int loar;
    private String loyaltyCardNo;
    private String loyaltyCashAmount;
    private String merchantId;
    private String mileage;
    /**
     * Note the capital L in the field name: its accessors are spelled
     * getOfflineMode/setOfflineMode, the constructor parameter is offlineMode and toString labels
     * it "offlineMode". Searches for the field name alone will miss those.
     */
    private int offLineMode;
    private String orgRequestType;
    private String posEntryMode;
    private String posRef;
    private String preAuthId;
    private String psn;
    private String receiptType;
    /**
     * First parameter of the full constructor and the first value toString prints after the
     * "ReceiptVo[" header.
     */
    private int receiptStatus;
    private String responseCode;
    private String responseTextHost;
    private String responseTextLong;
    private String responseTextPrint;
    private String responseTextS1;
    private String responseTextS2;
    private String responseTextS3;
    private String responseTextS4;
    private String responseTextShort;
    private String retrievalReferenceNumber;
    private String sessionNum;
    private String stan;
    private String surchargeAmount;
    private String termId;
    private String terminalVerificationResults;
    private String tipAmount;
    private String totAmount;
    private String transDateTime;
    private String transactionStatusInformation;
    private String transactionType;
    private String usageMethod;
    private String vehicleId;
    private String verificationMethod;
    /**
     * Both constructors start this at 1, so a receipt made with the no-argument constructor
     * reports 1 until setVatOnReceipt is called. The full constructor then overwrites it with its
     * argument, so passing 0 there yields 0.
     */
    private int vatOnReceipt;
    /**
     * Written through setBAXVersionNumber, whose capitalisation differs from this field's. Neither
     * the full constructor nor toString touches it, so it keeps 0 unless that setter runs.
     */
    private int baxVersionNumber;

    public void setReceiptStatus(int receiptStatus) {
        this.receiptStatus = receiptStatus;
    }

    public void setPosRef(String posRef) {
        this.posRef = posRef;
    }

    public void setCashierRef(String cashierRef) {
        this.cashierRef = cashierRef;
    }

    public void setCbAmount(String cbAmount) {
        this.cbAmount = cbAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public void setTotAmount(String totAmount) {
        this.totAmount = totAmount;
    }

    public void setPreAuthId(String preAuthId) {
        this.preAuthId = preAuthId;
    }

    public void setOrgRequestType(String orgRequestType) {
        this.orgRequestType = orgRequestType;
    }

    public void setResponseTextLong(String responseTextLong) {
        this.responseTextLong = responseTextLong;
    }

    public void setResponseTextShort(String responseTextShort) {
        this.responseTextShort = responseTextShort;
    }

    public void setResponseTextHost(String responseTextHost) {
        this.responseTextHost = responseTextHost;
    }

    public void setCurrencyStr(String currencyStr) {
        this.currencyStr = currencyStr;
    }

    public void setStan(String stan) {
        this.stan = stan;
    }

    public void setCardIssNumber(String cardIssNumber) {
        this.cardIssNumber = cardIssNumber;
    }

    /**
     * Writes acquirerStr, which is declared further down the class body; methods may use instance
     * fields declared anywhere in the class.
     */
    public void setAcquirerStr(String acquirerStr) {
        this.acquirerStr = acquirerStr;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setTermId(String termId) {
        this.termId = termId;
    }

    public void setTransDateTime(String transDateTime) {
        this.transDateTime = transDateTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSessionNum(String sessionNum) {
        this.sessionNum = sessionNum;
    }

    /**
     * referenceCardNoScreened is a separate field from cardNoScreened, and setting one leaves the
     * other unchanged. toString prints this one as stored, under its own label.
     */
    public void setReferenceCardNoScreened(String referenceCardNoScreened) {
        this.referenceCardNoScreened = referenceCardNoScreened;
    }

    public String getReferenceCardNoScreened() {
        return this.referenceCardNoScreened;
    }

    /**
     * These three fields are declared after methods that already use them. Their position does not
     * affect initialisation, and they start null like the others.
     */
    private String acquirerStr;
    private String aidVersion;
    private String referenceCardNoScreened;

    /**
     * Leaves every field at its default except vatOnReceipt, which becomes 1. Callers then fill
     * the receipt through setters.
     */
    public ReceiptVo() {
        this.vatOnReceipt = 1;
    }

    /**
     * Assigns almost every field from positional arguments in one call. Most parameters are
     * adjacent Strings, so swapping two of them still compiles and silently stores values in the
     * wrong fields. accountOption, asyncReceiptText, bleWalletName, cardVerificationResult,
     * contactless, financialInstitution, hidePan, loar and baxVersionNumber have no parameter and
     * keep their defaults unless the matching setter is called afterwards.
     */
    public ReceiptVo(int receiptStatus, String posRef, String cashierRef, String amount, String cbAmount, String tipAmount, String totAmount, String surchargeAmount, String preAuthId, String orgRequestType, String responseCode, String responseTextLong, String responseTextShort, String responseTextPrint, String responseTextHost, String responseTextS1, String responseTextS2, String responseTextS3, String responseTextS4, String receiptType, String currencyStr, String authRef, String stan, String sessionNum, String cardIssNumber, String cardIssName, String cardNo, String cardNoScreened, String expireDate, String acquirerStr, String merchantId, String termId, String transDateTime, String extra, int offlineMode, boolean approved, String branchCode, boolean canceled, String aidVersion, String usageMethod, String checkId, String acquirerTerminalIdentifier, String cardProductName, String retrievalReferenceNumber, String transactionStatusInformation, String authorisationMethod, String idNumber, String loyaltyCashAmount, String denialMessage, String authorisingEntity, String aid, String verificationMethod, String cryptogram, String terminalVerificationResults, String posEntryMode, int vatOnReceipt, String loyaltyCardNo, String driverNumber, String mileage, String vehicleId, String transactionType, String abortReason, String psn, String atc, String aed, String cardOwnerID, String cardToken, String arn, String referenceCardNoScreened) {
        // Sets the same default as the no-argument constructor, but the later assignment from the
        // vatOnReceipt parameter replaces it. The argument, not 1, is what the object ends up
        // holding.
        this.vatOnReceipt = 1;
        this.receiptStatus = receiptStatus;
        this.posRef = posRef;
        this.cashierRef = cashierRef;
        this.amount = amount;
        this.cbAmount = cbAmount;
        this.tipAmount = tipAmount;
        this.totAmount = totAmount;
        this.surchargeAmount = surchargeAmount;
        this.preAuthId = preAuthId;
        this.orgRequestType = orgRequestType;
        this.responseCode = responseCode;
        this.responseTextLong = responseTextLong;
        this.responseTextShort = responseTextShort;
        this.responseTextPrint = responseTextPrint;
        this.responseTextHost = responseTextHost;
        this.responseTextS1 = responseTextS1;
        this.responseTextS2 = responseTextS2;
        this.responseTextS3 = responseTextS3;
        this.responseTextS4 = responseTextS4;
        this.receiptType = receiptType;
        this.currencyStr = currencyStr;
        this.authRef = authRef;
        this.stan = stan;
        this.sessionNum = sessionNum;
        this.cardIssNumber = cardIssNumber;
        this.cardIssName = cardIssName;
        this.cardNo = cardNo;
        this.cardNoScreened = cardNoScreened;
        this.expireDate = expireDate;
        this.acquirerStr = acquirerStr;
        this.merchantId = merchantId;
        this.termId = termId;
        this.transDateTime = transDateTime;
        this.extra = extra;
        // The parameter offlineMode is stored into the field spelled offLineMode.
        this.offLineMode = offlineMode;
        // The parameters approved and canceled map onto the is-prefixed boolean fields.
        this.isApproved = approved;
        this.branchCode = branchCode;
        this.isCanceled = canceled;
        this.aidVersion = aidVersion;
        this.usageMethod = usageMethod;
        this.checkId = checkId;
        this.acquirerTerminalIdentifier = acquirerTerminalIdentifier;
        this.cardProductName = cardProductName;
        this.retrievalReferenceNumber = retrievalReferenceNumber;
        this.transactionStatusInformation = transactionStatusInformation;
        this.authorisationMethod = authorisationMethod;
        this.idNumber = idNumber;
        this.loyaltyCashAmount = loyaltyCashAmount;
        this.denialMessage = denialMessage;
        this.authorisingEntity = authorisingEntity;
        this.aid = aid;
        this.verificationMethod = verificationMethod;
        this.cryptogram = cryptogram;
        this.terminalVerificationResults = terminalVerificationResults;
        this.posEntryMode = posEntryMode;
        // Overwrites the 1 assigned at the start of this constructor; for example an argument of 0
        // leaves vatOnReceipt at 0.
        this.vatOnReceipt = vatOnReceipt;
        this.loyaltyCardNo = loyaltyCardNo;
        this.driverNumber = driverNumber;
        this.mileage = mileage;
        this.vehicleId = vehicleId;
        this.transactionType = transactionType;
        this.abortReason = abortReason;
        this.psn = psn;
        this.atc = atc;
        this.aed = aed;
        this.cardOwnerID = cardOwnerID;
        this.cardToken = cardToken;
        this.arn = arn;
        // Last assignment. Every field not assigned above keeps the default it had at
        // construction.
        this.referenceCardNoScreened = referenceCardNoScreened;
    }

    public int getReceiptStatus() {
        return this.receiptStatus;
    }

    /**
     * Returns the value stored by setAcquirerStr or the full constructor, or null if neither ran.
     */
    public String getAcquirerStr() {
        return this.acquirerStr;
    }

    public String getAmount() {
        return this.amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAuthRef() {
        return this.authRef;
    }

    public void setAuthRef(String authRef) {
        this.authRef = authRef;
    }

    public String getCardIssName() {
        return this.cardIssName;
    }

    public void setCardIssName(String cardIssName) {
        this.cardIssName = cardIssName;
    }

    public String getCardIssNumber() {
        return this.cardIssNumber;
    }

    public String getCardNo() {
        return this.cardNo;
    }

    public String getCardNoScreened() {
        return this.cardNoScreened;
    }

    public String getCashierRef() {
        return this.cashierRef;
    }

    public String getCbAmount() {
        return this.cbAmount;
    }

    public String getCurrencyStr() {
        return this.currencyStr;
    }

    public String getExpireDate() {
        return this.expireDate;
    }

    /**
     * Stored in full; toString prints a placeholder instead of this value.
     */
    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getExtra() {
        return this.extra;
    }

    public String getMerchantId() {
        return this.merchantId;
    }

    public String getOrgRequestType() {
        return this.orgRequestType;
    }

    public String getPosRef() {
        return this.posRef;
    }

    public String getPreAuthId() {
        return this.preAuthId;
    }

    public String getReceiptType() {
        return this.receiptType;
    }

    public String getResponseCode() {
        return this.responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseTextPrint(String responseTextPrint) {
        this.responseTextPrint = responseTextPrint;
    }

    public String getResponseTextLong() {
        return this.responseTextLong;
    }

    public String getResponseTextShort() {
        return this.responseTextShort;
    }

    public String getResponseTextHost() {
        return this.responseTextHost;
    }

    public String getResponseTextPrint() {
        return this.responseTextPrint;
    }

    public String getResponseTextS1() {
        return this.responseTextS1;
    }

    public void setResponseTextS1(String responseTextS1) {
        this.responseTextS1 = responseTextS1;
    }

    public void setResponseTextS2(String responseTextS2) {
        this.responseTextS2 = responseTextS2;
    }

    public void setResponseTextS3(String responseTextS3) {
        this.responseTextS3 = responseTextS3;
    }

    public void setResponseTextS4(String responseTextS4) {
        this.responseTextS4 = responseTextS4;
    }

    public String getResponseTextS2() {
        return this.responseTextS2;
    }

    public String getResponseTextS3() {
        return this.responseTextS3;
    }

    public String getResponseTextS4() {
        return this.responseTextS4;
    }

    public String getTermId() {
        return this.termId;
    }

    public String getTipAmount() {
        return this.tipAmount;
    }

    public String getTotAmount() {
        return this.totAmount;
    }

    public String getTransDateTime() {
        return this.transDateTime;
    }

    public String getSessionNum() {
        return this.sessionNum;
    }

    public String getStan() {
        return this.stan;
    }

    public String getAid() {
        return this.aid;
    }

    public String getAidVersion() {
        return this.aidVersion;
    }

    public String getBranchCode() {
        return this.branchCode;
    }

    public String getCryptogram() {
        return this.cryptogram;
    }

    public String getUsageMethod() {
        return this.usageMethod;
    }

    public String getCheckId() {
        return this.checkId;
    }

    public String getVerificationMethod() {
        return this.verificationMethod;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAidVersion(String aidVersion) {
        this.aidVersion = aidVersion;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setUsageMethod(String usageMethod) {
        this.usageMethod = usageMethod;
    }

    public void setVerificationMethod(String verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getAcquirerTerminalIdentifier() {
        return this.acquirerTerminalIdentifier;
    }

    public void setAcquirerTerminalIdentifier(String acquirerTerminalIdentifier) {
        this.acquirerTerminalIdentifier = acquirerTerminalIdentifier;
    }

    public String getCardProductName() {
        return this.cardProductName;
    }

    public void setCardProductName(String cardProductName) {
        this.cardProductName = cardProductName;
    }

    public String getRetrievalReferenceNumber() {
        return this.retrievalReferenceNumber;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        this.retrievalReferenceNumber = retrievalReferenceNumber;
    }

    public String getTerminalVerificationResults() {
        return this.terminalVerificationResults;
    }

    public void setTerminalVerificationResults(String terminalVerificationResults) {
        this.terminalVerificationResults = terminalVerificationResults;
    }

    public String getTransactionStatusInformation() {
        return this.transactionStatusInformation;
    }

    public void setTransactionStatusInformation(String transactionStatusInformation) {
        this.transactionStatusInformation = transactionStatusInformation;
    }

    public String getAuthorisationMethod() {
        return this.authorisationMethod;
    }

    public void setAuthorisationMethod(String authorisationMethod) {
        this.authorisationMethod = authorisationMethod;
    }

    public String getAuthorisingEntity() {
        return this.authorisingEntity;
    }

    public void setAuthorisingEntity(String authorisingEntity) {
        this.authorisingEntity = authorisingEntity;
    }

    public String getPosEntryMode() {
        return this.posEntryMode;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public int getVatOnReceipt() {
        return this.vatOnReceipt;
    }

    public void setVatOnReceipt(int vatOnReceipt) {
        this.vatOnReceipt = vatOnReceipt;
    }

    /**
     * Stores into baxVersionNumber; the method name's capitals differ from the field's.
     */
    public void setBAXVersionNumber(int baxVersionNumber) {
        this.baxVersionNumber = baxVersionNumber;
    }

    public String getLoyaltyCardNo() {
        return this.loyaltyCardNo;
    }

    public void setLoyaltyCardNo(String loyaltyCardNo) {
        this.loyaltyCardNo = loyaltyCardNo;
    }

    public String getLoyaltyCashAmount() {
        return this.loyaltyCashAmount;
    }

    public void setLoyaltyCashAmount(String loyaltyCashAmount) {
        this.loyaltyCashAmount = loyaltyCashAmount;
    }

    public String getDriverNumber() {
        return this.driverNumber;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public String getMileage() {
        return this.mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getVehicleId() {
        return this.vehicleId;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getTransactionType() {
        return this.transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getDenialMessage() {
        return this.denialMessage;
    }

    /**
     * Replaces only cardNoScreened; referenceCardNoScreened and cardNo are left as they were.
     */
    public void setCardNoScreened(String cardNoScreened) {
        this.cardNoScreened = cardNoScreened;
    }

    /**
     * Stores the card number in full. The getter returns it unchanged, and only toString masks it.
     */
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setDenialMessage(String denialMessage) {
        this.denialMessage = denialMessage;
    }

    public String getAbortReason() {
        return this.abortReason;
    }

    public void setAbortReason(String abortReason) {
        this.abortReason = abortReason;
    }

    /**
     * Writes the isCanceled field, which isCanceled() returns.
     */
    public void setCanceled(boolean canceled) {
        this.isCanceled = canceled;
    }

    public boolean isCanceled() {
        return this.isCanceled;
    }

    @Override
    public String toString() {
        // System.getProperty returns null when the property is not set. In that case "\r\n" is
        // used instead, so the separator handed to PrintBuilder is never null.
        String property = System.getProperty("line.separator");
        if (property == null) {
            property = "\r\n";
        }
        // The separator chosen above and the value 3 are passed to PrintBuilder unchanged.
        LogUtils.PrintBuilder printBuilder = new LogUtils.PrintBuilder(property, 3);
        // Builds the dump as "ReceiptVo[", a new line, one addLine per value, another new line and
        // "]". Values appear in this chain's order, not in field-declaration order. Some labels
        // differ from field names: sessionNum prints as "session", arn as "chainSequence",
        // cardVerificationResult as "cvr", psn/atc/aed in upper case and bleWalletName as
        // "BLEWalletName". cardNo, cardNoScreened and expireDate print a fixed placeholder.
        // financialInstitution, accountOption, contactless, hidePan and baxVersionNumber are not
        // printed.
        printBuilder.append("ReceiptVo[").newLine().addLine("receiptStatus", this.receiptStatus).addLine("posRef", this.posRef).addLine("cashierRef", this.cashierRef).addLine("amount", this.amount).addLine("cbAmount", this.cbAmount).addLine("tipAmount", this.tipAmount).addLine("surchargeAmount", this.surchargeAmount).addLine("totAmount", this.totAmount).addLine("preAuthId", this.preAuthId).addLine("orgRequestType", this.orgRequestType).addLine("responseCode", this.responseCode).addLine("responseTextLong", this.responseTextLong).addLine("responseTextShort", this.responseTextShort).addLine("responseTextPrint", this.responseTextPrint).addLine("responseTextHost", this.responseTextHost).addLine("responseTextS1", this.responseTextS1).addLine("responseTextS2", this.responseTextS2).addLine("responseTextS3", this.responseTextS3).addLine("responseTextS4", this.responseTextS4).addLine("receiptType", this.receiptType).addLine("currencyStr", this.currencyStr).addLine("authRef", this.authRef).addLine("stan", this.stan).addLine("session", this.sessionNum).addLine("cardIssNumber", this.cardIssNumber).addLine("cardIssName", this.cardIssName).addLine("cardNo", "(Unavailable due to PCI)").addLine("cardNoScreened", "(Unavailable due to PCI)").addLine("expireDate", "(Unavailable due to PCI)").addLine("acquirerStr", this.acquirerStr).addLine("merchantId", this.merchantId).addLine("termId", this.termId).addLine("transDateTime", this.transDateTime).addLine("extra", this.extra).addLine("offlineMode", this.offLineMode).addLine("approved", this.isApproved).addLine("branchCode", this.branchCode).addLine("canceled", this.isCanceled).addLine("aidVersion", this.aidVersion).addLine("usageMethod", this.usageMethod).addLine("checkId", this.checkId).addLine("acquirerTerminalIdentifier", this.acquirerTerminalIdentifier).addLine("cardProductName", this.cardProductName).addLine("retrievalReferenceNumber", this.retrievalReferenceNumber).addLine("transactionStatusInformation", this.transactionStatusInformation).addLine("authorisationMethod", this.authorisationMethod).addLine("idNumber", this.idNumber).addLine("loyaltyCashAmount", this.loyaltyCashAmount).addLine("denialMessage", this.denialMessage).addLine("authorisingEntity", this.authorisingEntity).addLine("aid", this.aid).addLine("verificationMethod", this.verificationMethod).addLine("cryptogram", this.cryptogram).addLine("terminalVerificationResults", this.terminalVerificationResults).addLine("posEntryMode", this.posEntryMode).addLine("vatOnReceipt", this.vatOnReceipt).addLine("loyaltyCardNo", this.loyaltyCardNo).addLine("driverNumber", this.driverNumber).addLine("mileage", this.mileage).addLine("vehicleId", this.vehicleId).addLine("transactionType", this.transactionType).addLine("abortReason", this.abortReason).addLine("PSN", this.psn).addLine("ATC", this.atc).addLine("AED", this.aed).addLine("cardOwnerID", this.cardOwnerID).addLine("cardToken", this.cardToken).addLine("chainSequence", this.arn).addLine("referenceCardNoScreened", this.referenceCardNoScreened).addLine("cvr", this.cardVerificationResult).addLine("loar", this.loar).addLine("asyncReceiptText", this.asyncReceiptText).addLine("BLEWalletName", this.bleWalletName).newLine().append("]");
        // Returns the text PrintBuilder accumulated from the chain above.
        return printBuilder.toString();
    }

    public String getPsn() {
        return this.psn;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public String getAtc() {
        return this.atc;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public String getAed() {
        return this.aed;
    }

    public void setAed(String aed) {
        this.aed = aed;
    }

    public String getSurchargeAmount() {
        return this.surchargeAmount;
    }

    public void setSurchargeAmount(String surchargeAmount) {
        this.surchargeAmount = surchargeAmount;
    }

    /**
     * Reads the field spelled offLineMode; the accessor drops the capital L.
     */
    public int getOfflineMode() {
        return this.offLineMode;
    }

    public void setOfflineMode(int offlineMode) {
        this.offLineMode = offlineMode;
    }

    /**
     * Returns the approval flag. It is false for a receipt made with the no-argument constructor
     * until setApproved(true) is called.
     */
    public boolean isApproved() {
        return this.isApproved;
    }

    public void setApproved(boolean approved) {
        this.isApproved = approved;
    }

    public void setReceiptType(String receiptType) {
        this.receiptType = receiptType;
    }

    public void setCardOwnerID(String cardOwnerID) {
        this.cardOwnerID = cardOwnerID;
    }

    public String getCardOwnerID() {
        return this.cardOwnerID;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardToken() {
        return this.cardToken;
    }

    /**
     * Stored as arn, but toString labels this value "chainSequence".
     */
    public void setArn(String arn) {
        this.arn = arn;
    }

    public String getArn() {
        return this.arn;
    }

    /**
     * Has no constructor parameter and no toString line, so this setter is the only way the value
     * gets stored.
     */
    public String getFinancialInstitution() {
        return this.financialInstitution;
    }

    public void setFinancialInstitution(String financialInstitution) {
        this.financialInstitution = financialInstitution;
    }

    /**
     * Like financialInstitution, accountOption is filled only here and is left out of toString.
     */
    public void setAccountOption(String accountOption) {
        this.accountOption = accountOption;
    }

    public String getAccountOption() {
        return this.accountOption;
    }

    /**
     * Needed for any non-zero value, because the full constructor has no loar parameter.
     */
    public void setLoar(int loar) {
        this.loar = loar;
    }

    public int getLoar() {
        return this.loar;
    }

    /**
     * The parameter is named cvr, matching the label toString prints, while the field is
     * cardVerificationResult.
     */
    public void setCardVerificationResult(String cvr) {
        this.cardVerificationResult = cvr;
    }

    public String getCardVerificationResult() {
        return this.cardVerificationResult;
    }

    /**
     * Holds a String, not a boolean, and is neither a constructor parameter nor printed by
     * toString.
     */
    public void setContactless(String contactless) {
        this.contactless = contactless;
    }

    public String getContactless() {
        return this.contactless;
    }

    public String getAsyncReceiptText() {
        return this.asyncReceiptText;
    }

    /**
     * Not a constructor parameter; toString prints it under "asyncReceiptText".
     */
    public void setAsyncReceiptText(String asyncReceiptText) {
        this.asyncReceiptText = asyncReceiptText;
    }

    /**
     * toString prints this value under the label "BLEWalletName".
     */
    public void setBleWalletName(String bleWalletName) {
        this.bleWalletName = bleWalletName;
    }

    public String getBleWalletName() {
        return this.bleWalletName;
    }

    // The BLE receipt flag is stored as the hide-PAN setting.
    public void setBleReceipt(boolean hidePan) {
        // The full constructor does not set this flag, so calling this method is the only way to
        // make it true.
        this.hidePan = hidePan;
    }

    /**
     * Returns the hidePan field, so the result is false until setBleReceipt(true) has been called
     * on this instance.
     */
    public boolean isBleReceipt() {
        return this.hidePan;
    }
}
