/*
 * Holds extra per-transaction attributes as a mutable bean that JAXB can turn into XML and read
 * back. Because the access type is NONE, only the getters marked @XmlElement define XML elements,
 * and JAXB fills each one on unmarshal through its same-named setter. Fields and unannotated
 * accessors stay out of the document. Every field starts null, zero or false except vatOnReceipt,
 * which starts at 1. toString reads most values back through the getters to build a one-line
 * summary.
 */
package com.obvoza.pospay.client.data.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With no name given, JAXB derives the root element name from the class name with its first letter
 * lower-cased, so an instance marshals as additionalTransactionData.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class AdditionalTransactionData {

    /**
     * Declared as Object, so nothing in this class fixes the key's type; whoever sets it and
     * whoever reads the XML must agree on what is stored here.
     */
    private Object id;
    /**
     * This is the only field with a non-default initial value. A new instance reports 1 here,
     * while every other int is 0, every boolean false and every reference null until a setter
     * changes it.
     */
    private int vatOnReceipt = 1;
    private String driverNumber;
    private String vehicleId;
    private String loyaltyCardNo;
    private String mileage;
    private String posEntryMode;
    private String verificationMethod;
    private String authorisationMethod;
    private String authorisingEntity;
    private String transactionType;
    private String abortReason;
    private String aid;
    private String terminalVerificationResults;
    private String cryptogram;
    private String atc;
    private String aed;
    private String psn;
    private String branchCode;
    /**
     * Both flags start false and reach XML through their is-prefixed getters.
     */
    private boolean canceled;
    private boolean signatureVerificationRejected;
    private String aidVersion;
    private String usageMethod;
    private String checkId;
    private String acquirerTerminalIdentifier;
    private String cardProductName;
    private String retrievalReferenceNumber;
    private String transactionStatusInformation;
    private String idNumber;
    private String loyaltyCashAmount;
    private String denialMessage;
    private String accountType;
    private String transactionId;
    /**
     * baxVersionNumber and loar are plain ints. A value never set reads back and serializes as 0,
     * which the XML cannot tell apart from an explicit 0.
     */
    private int baxVersionNumber;
    private int loar;
    /**
     * This field is reachable only through getCardVerificationResult and
     * setCardVerificationResult, so its XML element and its toString label use different names.
     */
    private String cvr;
    private String asyncPaymentId;
    private String asyncReceiptText;

    
    /**
     * Each annotated getter becomes one XML element named after its property, and unmarshalling
     * goes through the matching setter further down. Renaming either half of a pair changes the
     * element name or drops the property from the mapping.
     */
    @XmlElement
    public Object getId() {
        return id;
    }
    
    /**
     * JAXB accepts the is prefix for primitive boolean getters, so this property's element is
     * named signatureVerificationRejected.
     */
    @XmlElement
    public boolean isSignatureVerificationRejected() {
        return signatureVerificationRejected;
    }

    /**
     * Because this property is an int, it is always written, even when the default of 1 was never
     * changed.
     */
    @XmlElement
    public int getVatOnReceipt() {
        return vatOnReceipt;
    }
    
    @XmlElement
    public String getDriverNumber() {
        return driverNumber;
    }

    @XmlElement
    public String getVehicleId() {
        return vehicleId;
    }

    @XmlElement
    public String getMileage() {
        return mileage;
    }

    @XmlElement
    public String getLoyaltyCardNo() {
        return loyaltyCardNo;
    }

    @XmlElement
    public String getVerificationMethod() {
        return verificationMethod;
    }

    @XmlElement
    public String getAuthorisationMethod() {
        return authorisationMethod;
    }

    @XmlElement
    public String getPosEntryMode() {
        return posEntryMode;
    }

    @XmlElement
    public String getAuthorisingEntity() {
        return authorisingEntity;
    }

    @XmlElement
    public String getAbortReason() {
        return abortReason;
    }

    @XmlElement
    public String getTransactionType() {
        return transactionType;
    }

    @XmlElement
    public String getAid() {
        return aid;
    }

    @XmlElement
    public String getTerminalVerificationResults() {
        return terminalVerificationResults;
    }

    @XmlElement
    public String getCryptogram() {
        return cryptogram;
    }

    @XmlElement
    public String getAtc() {
        return atc;
    }

    @XmlElement
    public String getAed() {
        return aed;
    }

    @XmlElement
    public String getPsn() {
        return psn;
    }

    @XmlElement
    public String getBranchCode() {
        return branchCode;
    }

    @XmlElement
    public boolean isCanceled() {
        return canceled;
    }

    @XmlElement
    public String getAidVersion() {
        return aidVersion;
    }

    @XmlElement
    public String getUsageMethod() {
        return usageMethod;
    }

    @XmlElement
    public String getCheckId() {
        return checkId;
    }

    @XmlElement
    public String getAcquirerTerminalIdentifier() {
        return acquirerTerminalIdentifier;
    }

    @XmlElement
    public String getCardProductName() {
        return cardProductName;
    }

    @XmlElement
    public String getRetrievalReferenceNumber() {
        return retrievalReferenceNumber;
    }

    @XmlElement
    public String getTransactionStatusInformation() {
        return transactionStatusInformation;
    }

    @XmlElement
    public String getIdNumber() {
        return idNumber;
    }

    @XmlElement
    public String getLoyaltyCashAmount() {
        return loyaltyCashAmount;
    }

    @XmlElement
    public String getDenialMessage() {
        return denialMessage;
    }

    @XmlElement
    public String getAccountType() {
        return accountType;
    }

    @XmlElement
    public String getTransactionId() {
        return transactionId;
    }

    @XmlElement
    public int getBaxVersionNumber() {
        return baxVersionNumber;
    }

    @XmlElement
    public int getLoar() {
        return loar;
    }

    /**
     * The property name comes from this getter and not from the field, so the element is
     * cardVerificationResult rather than cvr.
     */
    @XmlElement
    public String getCardVerificationResult() {
        return cvr;
    }
    
    /**
     * The value is stored as given, including null, and getId hands back the same reference.
     */
    public void setId(Object id) {
        this.id = id;
    }

    public void setSignatureVerificationRejected(boolean signatureVerificationRejected) {
        this.signatureVerificationRejected = signatureVerificationRejected;
    }

    /**
     * No range check is done, so any int, including 0 or a negative number, replaces the default
     * of 1.
     */
    public void setVatOnReceipt(int vatOnReceipt) {
        this.vatOnReceipt = vatOnReceipt;
    }

    public void setDriverNumber(String driverNumber) {
        this.driverNumber = driverNumber;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public void setLoyaltyCardNo(String loyaltyCardNo) {
        this.loyaltyCardNo = loyaltyCardNo;
    }

    public void setVerificationMethod(String verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public void setAuthorisationMethod(String authorisationMethod) {
        this.authorisationMethod = authorisationMethod;
    }

    public void setPosEntryMode(String posEntryMode) {
        this.posEntryMode = posEntryMode;
    }

    public void setAuthorisingEntity(String authorisingEntity) {
        this.authorisingEntity = authorisingEntity;
    }

    public void setAbortReason(String abortReason) {
        this.abortReason = abortReason;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * The value passed as tvr is stored unchanged in terminalVerificationResults, which
     * getTerminalVerificationResults returns.
     */
    public void setTerminalVerificationResults(String tvr) {
        this.terminalVerificationResults = tvr;
    }

    public void setCryptogram(String cryptogram) {
        this.cryptogram = cryptogram;
    }

    public void setAtc(String atc) {
        this.atc = atc;
    }

    public void setAed(String aed) {
        this.aed = aed;
    }

    public void setPsn(String psn) {
        this.psn = psn;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public void setAidVersion(String aidVersion) {
        this.aidVersion = aidVersion;
    }

    public void setUsageMethod(String usageMethod) {
        this.usageMethod = usageMethod;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setAcquirerTerminalIdentifier(String acquirerTerminalIdentifier) {
        this.acquirerTerminalIdentifier = acquirerTerminalIdentifier;
    }

    public void setCardProductName(String cardProductName) {
        this.cardProductName = cardProductName;
    }

    public void setRetrievalReferenceNumber(String retrievalReferenceNumber) {
        this.retrievalReferenceNumber = retrievalReferenceNumber;
    }

    public void setTransactionStatusInformation(String transactionStatusInformation) {
        this.transactionStatusInformation = transactionStatusInformation;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setLoyaltyCashAmount(String loyaltyCashAmount) {
        this.loyaltyCashAmount = loyaltyCashAmount;
    }

    public void setDenialMessage(String denialMessage) {
        this.denialMessage = denialMessage;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * The value passed as newBAX is stored as given, with no range check.
     */
    public void setBaxVersionNumber(int newBAX) {
        this.baxVersionNumber = newBAX;
    }

    public void setLoar(int loar) {
        this.loar = loar;
    }

    /**
     * Whatever is stored here is marshalled under the element name cardVerificationResult and
     * printed by toString under the label cvr.
     */
    public void setCardVerificationResult(String cvr) {
        this.cvr = cvr;
    }

    /**
     * This getter is not annotated, so the value stays out of the XML even though both accessors
     * are public.
     */
    public String getAsyncPaymentId() {
        return asyncPaymentId;
    }

    public void setAsyncPaymentId(String asyncPaymentId) {
        this.asyncPaymentId = asyncPaymentId;
    }

    /**
     * This getter is unannotated just like getAsyncPaymentId, so the receipt text is kept only in
     * memory.
     */
    public String getAsyncReceiptText() {
        return asyncReceiptText;
    }

    public void setAsyncReceiptText(String asyncReceiptText) {
        this.asyncReceiptText = asyncReceiptText;
    }

    /**
     * Builds the summary through the getters in a fixed order, with entries separated by commas
     * and null references printed as the text null. A new instance gives a string that begins
     * AdditionalTransactionData[id=null,vatOnReceipt=1,driverNumber=null and ends
     * ,loar=0,cvr=null].
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        
        buf.append("AdditionalTransactionData[");
        // Each append returns the same buffer, so one chained expression adds every label and
        // value. Ints are printed as decimal text and booleans as true or false.
        buf.append("id=")
            .append(getId())
        .append(",vatOnReceipt=")
            .append(getVatOnReceipt())
        .append(",driverNumber=")
            .append(getDriverNumber())
        .append(",vehicleId=")
            .append(getVehicleId())
        .append(",loyaltyCardNo=")
            .append(getLoyaltyCardNo())
        .append(",mileage=")
            .append(getMileage())
        .append(",posEntryMode=")
            .append(getPosEntryMode())
        .append(",verificationMethod=")
            .append(getVerificationMethod())
        .append(",authorisationMethod=")
            .append(getAuthorisationMethod())
        .append(",authorisingEntity=")
            .append(getAuthorisingEntity())
        .append(",transactionType=")
            .append(getTransactionType())
        .append(",abortReason=")
            .append(getAbortReason())
        .append(",aid=")
            .append(getAid())
        .append(",terminalVerificationResults=")
            .append(getTerminalVerificationResults())
        .append(",cryptogram=")
            .append(getCryptogram())
        .append(",atc=")
            .append(getAtc())
        .append(",aed=")
            .append(getAed())
        .append(",psn=")
            .append(getPsn())
        .append(",branchCode=")
            .append(getBranchCode())
        .append(",canceled=")
            .append(isCanceled())
        .append(",signatureVerificationRejected=")
            .append(isSignatureVerificationRejected())
        .append(",aidVersion=")
            .append(getAidVersion())
        .append(",usageMethod=")
            .append(getUsageMethod())
        .append(",checkId=")
            .append(getCheckId())
        .append(",acquirerTerminalIdentifier=")
            .append(getAcquirerTerminalIdentifier())
        .append(",cardProductName=")
            .append(getCardProductName())
        .append(",retrievalReferenceNumber=")
            .append(getRetrievalReferenceNumber())
        .append(",transactionStatusInformation=")
            .append(getTransactionStatusInformation())
        .append(",idNumber=")
            .append(getIdNumber())
        .append(",loyaltyCashAmount=")
            .append(getLoyaltyCashAmount())
        .append(",denialMessage=")
            .append(getDenialMessage())
        .append(",accountType=")
            .append(getAccountType())
        .append(",transactionId=")
            .append(getTransactionId())
        .append(",baxVersionNumber=")
            .append(getBaxVersionNumber())
        .append(",loar=")
            .append(getLoar())
        .append(",cvr=")
            .append(getCardVerificationResult());
        
        // The closing bracket follows cvr, so asyncPaymentId and asyncReceiptText never appear in
        // the output.
        buf.append("]");
        return buf.toString();
    }
}
