package com.obvoza.pospay.client.data.model;

import java.util.Iterator;
import java.util.Set;

/**
 * Represents Application Identifier (AID) and its configuration, which is used for EMV
 * and other applications present in the SmartCards.
 */
public class AidDefinition {

    /**
     * Record identifier
     */
    private Object id;

    /**
     * Issuer Id of the destination host for this AID processing 
     */
    private int dstIssuerId;

    /**
     * Human readable name of the AID
     */
    private String issuerName;

    /**
     * Acquirer of this AID
     */
    private Acquirer acquirer;

    /**
     * Issuer ID at the Acquirer side
     */
    private int acquirerIssuerId;

    /**
     * Application Identifier
     */
    private String aid;

    /**
     * The version of this application. 
     */
    private int applicationVersion;

    /**
     * Determines whether this AID is shorter than the whole aid string
     * visible on the card.
     */
    private boolean partialAid;

    /* -- Set of EMV Application Parameters -- */

    /**
     * The Floor Limit in numeric format
     */
    private int floorLimit;

    /**
     * Velocity Checking Data Threshold Value
     */
    private int thresholdValue;

    /**
     * Velocity Checking Data Target Consecutive Offline Limit 
     */
    private int targetPercentage;

    /**
     * Velocity Checking Data Maximum Target Consecutive Offline Limit
     */
    private int maxTargetPercentage;

    /**
     * Terminal Action Code - Denial
     * (Hex String)
     */
    private String tacDenial;

    /**
     * Terminal Action Code - Online
     * (Hex String)
     */
    private String tacOnline;

    /**
     * Terminal Action Code - Default
     * (Hex String)
     */
    private String tacDefault;

    /**
     * Transaction Mode (offline or online)
     */
    private int offlineMode;
    
    /**
     * The set of services supported by this AID.
     */
    private Set<CardService> services;

    /**
     * The no-argument constructor leaves every field at its default: references null, ints 0,
     * partialAid false.
     */
    public AidDefinition() {
    }
    
    public Object getId() {
        return id;
    }

    public void setId(Object id) {
        this.id = id;
    }
    
    public int getDstIssuerId() {
        return dstIssuerId;
    }

    public void setDstIssuerId(int dstIssuerId) {
        this.dstIssuerId = dstIssuerId;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String name) {
        this.issuerName = name;
    }

    public Acquirer getAcquirer() {
        return acquirer;
    }

    public void setAcquirer(Acquirer acquirer) {
        this.acquirer = acquirer;
    }

    public int getAcquirerIssuerId() {
        return acquirerIssuerId;
    }

    public void setAcquirerIssuerId(int acquirerIssuerId) {
        this.acquirerIssuerId = acquirerIssuerId;
    }

    public Set<CardService> getServices() {
        return services;
    }

    /**
     * Keeps the caller's Set reference as it is, so later changes to that set show up through
     * getServices and getService.
     */
    public void setServices(Set<CardService> services) {
        this.services = services;
    }
    
    /**
     * Returns the first service whose type matches serviceType once both are trimmed, so " X "
     * matches "X". Matching is case-sensitive. Returns null when no services are set or none
     * match. A null serviceType throws NullPointerException once the loop reaches a service, and
     * so does a service whose type is null. With several matches, which one comes back depends on
     * the set's iteration order.
     */
    public CardService getService(String serviceType) {
        
        if (getServices() == null) {
            return null;
        }
        Iterator<CardService> services = getServices().iterator();
        while (services.hasNext()) {
            CardService service = services.next();
            if (serviceType.trim().equals(service.getType().trim())) {
                return service;
            }
        }
        return null;
    }

    /**
     * Routes to the typed overload only after the instanceof check, so a null or a foreign type
     * gives false rather than an exception.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AidDefinition)) {
            return false;
        }
        // The cast picks equals(AidDefinition) at compile time, so this call does not recurse into
        // equals(Object).
        return this.equals((AidDefinition) o);
    }

    /**
     * Two definitions are equal when their aid strings are equal (both null counts as equal), they
     * share the same Acquirer instance, and acquirerIssuerId matches. The Acquirer is compared by
     * identity (==), not by equals. Calling this overload directly with null throws
     * NullPointerException. hashCode uses the same fields, hashing the Acquirer by identity.
     */
    public boolean equals(AidDefinition other) {
        return (this.aid == null ? other.aid == null : this.aid.equals(other.aid)) && this.acquirer == other.acquirer
                && this.acquirerIssuerId == other.acquirerIssuerId;
    }

    public int hashCode() {
        int result = aid == null ? 0 : aid.hashCode();
        result = 31 * result + System.identityHashCode(acquirer);
        result = 31 * result + acquirerIssuerId;
        return result;
    }

    /**
     * Prints only the fields that name the definition. The EMV parameters and services are left
     * out.
     */
    public String toString() {
        return "AidDefinition [AID=" + aid + ", Name=" + getIssuerName() + ", AcquirerIssuerId=" + getAcquirerIssuerId() + "]";
    }

    
    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public int getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(int applicationVersion) {
        this.applicationVersion = applicationVersion;
    }

    public boolean isPartialAid() {
        return partialAid;
    }

    public void setPartialAid(boolean partialAid) {
        this.partialAid = partialAid;
    }

    public int getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(int floorLimit) {
        this.floorLimit = floorLimit;
    }

    public int getThresholdValue() {
        return thresholdValue;
    }

    public void setThresholdValue(int thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public int getTargetPercentage() {
        return targetPercentage;
    }

    public void setTargetPercentage(int targetPercentage) {
        this.targetPercentage = targetPercentage;
    }

    public int getMaxTargetPercentage() {
        return maxTargetPercentage;
    }

    public void setMaxTargetPercentage(int maxTargetPercentage) {
        this.maxTargetPercentage = maxTargetPercentage;
    }

    public String getTacDenial() {
        return tacDenial;
    }

    public void setTacDenial(String tacDenial) {
        this.tacDenial = tacDenial;
    }

    public String getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(String tacOnline) {
        this.tacOnline = tacOnline;
    }

    public String getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(String tacDefault) {
        this.tacDefault = tacDefault;
    }

    public int getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(int offlineMode) {
        this.offlineMode = offlineMode;
    }
}
