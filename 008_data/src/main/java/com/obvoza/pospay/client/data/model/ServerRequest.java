/*
 * Holds the data of one server request: card and amount data, terminal and acquirer references,
 * offline and force flags, and timing values, all filled in through setters after default
 * construction. JAXB binds only the getters marked @XmlElement, so some fields live in memory and
 * take part in equals but are never marshalled. equals first tries a full reflective match and
 * then falls back to an explicit field list. newInstance makes a property-by-property copy, and
 * toString prints most fields in one bracketed line.
 */
package com.obvoza.pospay.client.data.model;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.domain.util.SecurityInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.springframework.beans.BeanUtils;

@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public class ServerRequest {

    public static final int ONLINE = 0;
    public static final int ELEC_OFFLINE = 1;
    public static final int MAN_OFFLINE = 2;
    private String serviceName;
    private int issuerId;
    private Track trackData;
    /**
     * Raw Set; getAmounts exposes it as Set<Amount>, and getAmountByType casts each element to
     * Amount, so any other element type throws ClassCastException when read there.
     */
    private Set amounts;
    private int acqId;
    private String posReference;
    private String authCode;
    private String cashierRef;
    private SecurityInfo secInfo;
    private int verifyMethod;
    private long processStart;
    private int conditionCode;
    private int entryMode;
    private int session;
    private int stan;
    private int offlineMode;
    private int offlineAttempts;
    private int ppProfile;
    private String processingCode;
    private int currency;
    private int shiftNum;
    private int timeout;
    /**
     * Boxed, so it can be null; the private equals helper and HashCodeBuilder both accept a null
     * id.
     */
    private Long id;
    private Set additionalDataItems;
    private String preAuthCode;
    private String upc;
    private String extra;
    private boolean forceOnline;
    private boolean forceOffline;
    private boolean forceSignature;
    private String cardOwnerID;
    private String cardToken;
    private String arn;
    private String referenceCardNoScreened;
    private long timeStamp;
    private boolean recurring=false;
    private String loyaltyPan;
    private boolean splitPayment;

    public void setRecurring(boolean recurring){
        this.recurring = recurring;
    }

    public boolean getRecurring(){
        return recurring;
    }
    public String getReferenceCardNoScreened(){
        return referenceCardNoScreened;
    }

    public void setReferenceCardNoScreened(String referenceCardNoScreened){
        this.referenceCardNoScreened = referenceCardNoScreened;
    }


    public void setId(Long eid) {
        this.id = eid;
    }

    @XmlElement
    public Long getId() {
        return id;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    @XmlElement
    public String getServiceName() {
        return serviceName;
    }

    public void setIssuerId(int issuerId) {
        this.issuerId = issuerId;
    }

    @XmlElement
    public int getIssuerId() {
        return issuerId;
    }

    @XmlElement
    public Track getTrackData() {
        return trackData;
    }

    public void setTrackData(Track track) {
        this.trackData = track;
    }

    /**
     * Returns the stored set itself, not a copy, so changes made through it change this request.
     */
    @XmlElement
    public Set<Amount> getAmounts() {
        return amounts;
    }

    /**
     * Scans the given set, not this request's amounts field, and returns the value of the first
     * Amount whose type matches. Set iteration order depends on the implementation, so if two
     * amounts share a type either may be returned. A null set throws NullPointerException at the
     * iterator call.
     */
    public int getAmountByType(Set am, int type) {
        Iterator iterator = am.iterator();
        while (iterator.hasNext()) {
            Amount amount = (Amount) iterator.next();
            if (amount.getType() == type) {
                return amount.getValue();
            }
        }
        // Reached for an empty set or no matching type; since 0 is also a possible real amount,
        // callers can't tell a zero amount from a missing one by the result alone.
        return 0;
    }

    public void setAmounts(Set<Amount> amounts) {
        this.amounts = amounts;
    }

    @XmlElement
    public String getPosReference() {
        return posReference;
    }

    public void setPosReference(String posReference) {
        this.posReference = posReference;
    }

    @XmlElement
    public String getCashierRef() {
        return cashierRef;
    }

    public void setCashierRef(String cashierRef) {
        this.cashierRef = cashierRef;
    }

    @XmlElement
    public SecurityInfo getSecurityInfo() {
        return secInfo;
    }

    public void setSecurityInfo(SecurityInfo secInfo) {
        this.secInfo = secInfo;
    }

    @XmlElement
    public int getVerifyMethod() {
        return verifyMethod;
    }

    public void setVerifyMethod(int verifyMethod) {
        this.verifyMethod = verifyMethod;
    }

    /**
     * Builds a new Date from processStart on every call, read as milliseconds since the epoch;
     * e.g. processStart 0 gives the epoch itself. It is marshalled as its own element beside
     * processStart and has no setter, so the two always agree in memory.
     */
    @XmlElement
    public Date getTransactionTime() {
        return new java.util.Date(processStart);
    }

    @XmlElement
    public long getProcessStart() {
        return processStart;
    }

    public void setProcessStart(long processStart) {
        this.processStart = processStart;
    }

    @XmlElement
    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    @XmlElement
    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    @XmlElement
    public int getConditionCode() {
        return conditionCode;
    }

    public void setConditionCode(int conditionCode) {
        this.conditionCode = conditionCode;
    }

    @XmlElement
    public int getOfflineMode() {
        return offlineMode;
    }

    /**
     * Accepts any int; nothing here limits offlineMode to the ONLINE, ELEC_OFFLINE and MAN_OFFLINE
     * constants.
     */
    public void setOfflineMode(int offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setOfflineAttempts(int offlineAttempts) {
        this.offlineAttempts = offlineAttempts;
    }

    @XmlElement
    public int getOfflineAttempts() {
        return offlineAttempts;
    }

    @XmlElement
    public int getAcqId() {
        return acqId;
    }

    public void setAcqId(int acqId) {
        this.acqId = acqId;
    }

    @XmlElement
    public int getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(int entryMode) {
        this.entryMode = entryMode;
    }

    @XmlElement
    public int getStan() {
        return stan;
    }

    public void setStan(int stan) {
        this.stan = stan;
    }

    @XmlElement
    public int getPinPadProfile() {
        return ppProfile;
    }

    public void setPinPadProfile(int ppProfile) {
        this.ppProfile = ppProfile;
    }

    @XmlElement
    public String getProcessingCode() {
        return processingCode;
    }

    public void setProcessingCode(String processingCode) {
        this.processingCode = processingCode;
    }

    public void setCurrency(int currency) {
        this.currency = currency;
    }

    @XmlElement
    public int getCurrency() {
        return currency;
    }

    public void setShiftNum(int shiftNum) {
        this.shiftNum = shiftNum;
    }

    @XmlElement
    public int getShiftNum() {
        return shiftNum;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @XmlElement
    public int getTimeout() {
        return timeout;
    }

    public void setAdditionalDataItems(Set additionalDataItems) {
        this.additionalDataItems = additionalDataItems;
    }

    @XmlElement
    public Set getAdditionalDataItems() {
        return additionalDataItems;
    }

    public void setPreAuthCode(String preAuthId) {
        this.preAuthCode = preAuthId;
    }

    public String getPreAuthCode() {
        return preAuthCode;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public String getUpc() {
        return upc;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getExtra() {
        return extra;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    @XmlElement
    public boolean getForceOnline() {
        return forceOnline;
    }

    public void setForceOffline(boolean forceOffline) {
        this.forceOffline = forceOffline;
    }

    @XmlElement
    public boolean getForceOffline() {
        return forceOffline;
    }

    public void setForceSignature(boolean forceSignature) {
        this.forceSignature = forceSignature;
    }

    @XmlElement
    public boolean getForceSignature() {
        return forceSignature;
    }

    public void setCardOwnerID(String cardOwnerID) {
        this.cardOwnerID = cardOwnerID;
    }

    public String getCardOwnerID() {
        return cardOwnerID;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public String getCardToken() {
        return cardToken;
    }

    public void setArn(String arn) {
        this.arn = arn;
    }

    public String getArn() {
        return arn;
    }

    public void setLoyaltyPan(String loyaltyPan) {
        this.loyaltyPan = loyaltyPan;
    }

    public String getLoyaltyPan() {
        return loyaltyPan;
    }

    /**
     * splitPayment has a setter but no getter, so newInstance cannot copy it, the XML leaves it
     * out, and only the reflective part of equals ever compares it.
     */
    public void setSplitPayment(boolean splitPayment) {
        this.splitPayment = splitPayment;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @XmlElement
    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any subclass passes this test, so a ReversalInvocation can be compared with a plain
        // ServerRequest; the cast then routes to the typed overload below.
        if (!(o instanceof ServerRequest)) {
            return false;
        }
        return equals((ServerRequest) o);
    }

    /**
     * Uses only fields that both comparisons in equals(ServerRequest) include.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(serviceName).append(issuerId).append(acqId)
                .append(posReference).append(stan).append(processStart).append(id).toHashCode();
    }

    /**
     * The reflection comparison covers every field, recurring and preAuthCode included, and
     * returns true at once on a full match. Otherwise the explicit list is compared, which leaves
     * out recurring, preAuthCode and additionalDataItems. This lets requests differing only in
     * those fields compare equal. hashCode uses only fields compared in both cases, so equal
     * requests hash alike.
     */
    public boolean equals(ServerRequest r) {
        // The argument may be null when this overload is called directly; a null is never equal.
        if (r == null) {
            return false;
        }
        // Compares all fields by reflection; when every one matches, the long explicit check is
        // skipped.
        if (EqualsBuilder.reflectionEquals(this, r)) {
            return true;
        }
        // Besides the fields the comment above names, this list also leaves out loyaltyPan and
        // splitPayment, and it reaches no subclass fields, so two ReversalInvocations that differ
        // only in their original-transaction data still compare equal here. Objects compare
        // through their own equals via the null-safe helper, so amounts match as sets regardless
        // of iteration order.
        return equals(r.serviceName, serviceName) &&
                r.issuerId == issuerId &&
                equals(r.trackData, trackData) &&
                equals(r.amounts, amounts) &&
                r.acqId == acqId &&
                equals(r.posReference, posReference) &&
                equals(r.authCode, authCode) &&
                equals(r.cashierRef, cashierRef) &&
                equals(r.secInfo, secInfo) &&
                r.verifyMethod == verifyMethod &&
                r.processStart == processStart &&
                r.conditionCode == conditionCode &&
                r.entryMode == entryMode &&
                r.session == session &&
                r.stan == stan &&
                r.offlineMode == offlineMode &&
                r.offlineAttempts == offlineAttempts &&
                r.ppProfile == ppProfile &&
                equals(r.processingCode, processingCode) &&
                r.currency == currency &&
                r.shiftNum == shiftNum &&
                r.timeout == timeout &&
                equals(r.upc, upc) &&
                equals(r.extra, extra) &&
                r.forceOnline == forceOnline &&
                r.forceOffline == forceOffline &&
                r.forceSignature == forceSignature &&
                equals(r.cardOwnerID, cardOwnerID) &&
                equals(r.cardToken, cardToken) &&
                equals(r.arn, arn) &&
                equals(r.referenceCardNoScreened, referenceCardNoScreened) &&
                r.timeStamp == timeStamp &&
        equals(r.id, id);
    }

    /**
     * Null-safe equality: two nulls are equal, one null is not, otherwise the first value's equals
     * decides. It is private and takes two arguments, so it never competes with the public
     * one-argument overloads.
     */
    private boolean equals(Object first, Object second) {
        if (first == null) {
            return second == null;
        } else if (second == null) {
            return false;
        }
        return first.equals(second);
    }

    /**
     * Prints one bracketed line of name=value pairs that leaves out issuerId, trackData,
     * additionalDataItems, preAuthCode, loyaltyPan and splitPayment. Amounts appear under the
     * label amount, using the set's own toString.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(1024);
        buf.append("ServerRequest[");
        buf.append("id=");
        buf.append(getId());
        buf.append(",serviceName=");
        buf.append(getServiceName());
        buf.append(",amount=");
        buf.append(getAmounts());
        buf.append(",acqId=");
        buf.append(getAcqId());
        buf.append(",posReference=");
        buf.append(getPosReference());
        buf.append(",conditionCode=");
        buf.append(getConditionCode());
        buf.append(",entryMode=");
        buf.append(getEntryMode());
        buf.append(",authCode=");
        buf.append(getAuthCode());
        buf.append(",cashierRef=");
        buf.append(getCashierRef());
        buf.append(",securityInfo=");
        buf.append(getSecurityInfo());
        buf.append(",verifyMethod=");
        buf.append(getVerifyMethod());
        buf.append(",processStart=");
        buf.append(getProcessStart());
        buf.append(",session=");
        buf.append(getSession());
        buf.append(",stan=");
        buf.append(getStan());
        buf.append(",offlineMode=");
        buf.append(getOfflineMode());
        buf.append(",offlineAttempts=");
        buf.append(getOfflineAttempts());
        buf.append(",pinPadProfile=");
        buf.append(getPinPadProfile());
        buf.append(",processingCode=");
        buf.append(getProcessingCode());
        buf.append(",currency=");
        buf.append(getCurrency());
        buf.append(",shiftNum=");
        buf.append(getShiftNum());
        buf.append(",timeout=");
        buf.append(getTimeout());
        buf.append(",upc=");
        buf.append(getUpc());
        buf.append(",extra=");
        buf.append(getExtra());
        buf.append(",forceOnline=");
        buf.append(getForceOnline());
        buf.append(",forceOffline=");
        buf.append(getForceOffline());
        buf.append(",forceSignature=");
        buf.append(getForceSignature());
        buf.append(",cardOwnerID=");
        buf.append(getCardOwnerID());
        buf.append(",cardToken=");
        buf.append(getCardToken());
        buf.append(",ARN=");
        buf.append(getArn());
        buf.append(",referenceCardNoScreened=");
        buf.append(getReferenceCardNoScreened());
        buf.append(",timeStamp=");
        buf.append(getTimeStamp());
        buf.append(",recurring=");
        buf.append(getRecurring());
        buf.append("]");
        return buf.toString();
    }

    /**
     * Returns a plain ServerRequest even when called on a subclass, so subclass fields such as
     * those of ReversalInvocation are not carried over.
     */
    public ServerRequest newInstance() {
        ServerRequest dest = new ServerRequest();
        // Spring copies each property that has a getter here and a matching setter on dest, so the
        // read-only transactionTime and the getter-less splitPayment are skipped. The copy is
        // shallow: amounts, additionalDataItems, trackData and securityInfo refer to the same
        // objects as in this request.
        BeanUtils.copyProperties(this, dest);
        return dest;
    }
}
