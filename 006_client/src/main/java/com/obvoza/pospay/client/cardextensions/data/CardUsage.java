package com.obvoza.pospay.client.cardextensions.data;

import java.util.Date;

/**
 * Value class used to hold Card usage information. Includes identifying data 
 * (Card PAN Hash), total and offline non-transferred usage counts, and 
 * dates used in performing resets of the usage counts. There is also an 
 * object 'id' member, reserved for the persistence engine.
 */
public class CardUsage {

    /**
     * Null until the persistence layer assigns it. Kept as Object so this class does not fix the
     * key type.
     */
    private Object id;
    private String panHash;
    /**
     * Starts at 0 for a new record. No setter bounds it, so negative or overflowed values are
     * stored as given.
     */
    private int totalCount;
    /**
     * Usage recorded offline and not yet forwarded. It is counted apart from totalCount, and
     * nothing here adds one to the other.
     */
    private int offlineCount;
    private Date resetDate;
    private Date offlineResetDate;

    /**
     * Default constructor.
     */
    public CardUsage() {
    }

    /**
     * Constructor with minimum arguments.
     * 
     * @param panHash the hash of the PAN used to identify the card
     * @param resetDate reset date for the total count
     * @param offlineResetDate reset date for the offline count
     */
    public CardUsage(String panHash, Date resetDate, Date offlineResetDate) {
        // Both counts stay at 0 and id stays null. A record built here is treated as new with no
        // usage.
        this.panHash = panHash;
        // The Date object itself is kept, not a copy. Changing it later changes this record's
        // reset date.
        this.resetDate = resetDate;
        // The offline count has its own reset date, so the two counts can reset at different
        // times.
        this.offlineResetDate = offlineResetDate;
    }

    /**
     * Returns the database management ID.
     * 
     * @return database management ID object
     */
    public Object getId() {
        return id;
    }

    /**
     * Sets the database management ID.
     * 
     * @param id database management ID
     */
    public void setId(Object id) {
        this.id = id;
    }

    /**
     * Gets the card PAN Hash identifier.
     * 
     * @return the hash of the PAN used to identify the card
     */
    public String getPanHash() {
        return panHash;
    }

    /**
     * Sets the card PAN Hash identifier.
     * 
     * @param panHash the hash of the PAN used to identify the card
     */
    public void setPanHash(String panHash) {
        this.panHash = panHash;
    }

    /**
     * Gets the total card usage count for a locally stored card.
     * 
     * @return the current local total card usage count
     */
    public int getTotalCount() {
        return totalCount;
    }

    /**
     * Sets the total card usage count for a locally stored card.
     * 
     * @param count the current local total card usage count
     */
    public void setTotalCount(int count) {
        totalCount = count;
    }

    /**
     * Gets the offline card usage count for a locally stored card. This 
     * count is used to track usage not yet transferred and applied to the 
     * total usage count on the server.
     * 
     * @return the count of usage recorded while in offline mode that has 
     * not yet been forwarded to the server
     */
    public int getOfflineCount() {
        return offlineCount;
    }

    /**
     * Sets the offline card usage count for a locally stored card. This count 
     * is used to track usage not yet transferred and applied to the total 
     * usage count on the server.
     * 
     * @param offlineCount the count of usage recorded while in offline mode 
     * that has not yet been forwarded to the server
     */
    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    /**
     * Gets the reset date for this local-stored card's total usage count.
     * 
     * @return the next scheduled local card total usage count reset date
     */
    public Date getResetDate() {
        // Returns the stored Date object. Changing it from outside alters this record.
        return resetDate;
    }

    /**
     * Sets the reset date for this local-stored card's total usage count.
     * 
     * @param resetDate the next scheduled local card total usage count reset 
     * date
     */
    public void setResetDate(Date resetDate) {
        // A null here leaves the record with no total-count reset date.
        this.resetDate = resetDate;
    }

    /**
     * Gets the reset date for this local-stored card's offline usage count.
     * 
     * @return the next scheduled local card offline usage count reset date
     */
    public Date getOfflineResetDate() {
        // Returns the stored Date object. Changing it from outside alters this record.
        return offlineResetDate;
    }

    /**
     * Sets the reset date for this local-stored card's offline usage count.
     * 
     * @param offlineResetDate the next scheduled local card offline usage 
     * count reset date
     */
    public void setOfflineResetDate(Date offlineResetDate) {
        // Set apart from resetDate. Resetting one count does not move the other's date.
        this.offlineResetDate = offlineResetDate;
    }

    /**
     * Returns a friendly human readable output.
     * 
     * @return string containing values for this object's members
     */
    @Override
    public String toString() {
        // The output includes panHash and may be written to logs.
        StringBuffer buffer = new StringBuffer();
        buffer.append("CardUsage [");
        buffer.append("id=").append(id).append(",");
        buffer.append("panHash=").append(panHash).append(",");
        buffer.append("totalCount=").append(totalCount).append(",");
        buffer.append("offlineCount=").append(offlineCount).append(",");
        buffer.append("resetDate=").append(resetDate).append(",");
        // This keeps a trailing comma, giving output like "...offlineResetDate=null, ]". Code that
        // parses this text depends on that exact shape.
        buffer.append("offlineResetDate=").append(offlineResetDate).append(",");
        buffer.append(" ]");
        return buffer.toString();
    }

}
