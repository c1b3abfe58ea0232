/*
 * Groups the two ways card data can arrive: an Automatic object with track strings and a Manual
 * object. Each is held by reference.
 */
package com.pos.client.xml.protocol;

/**
 * Class CardData.
 */
public class CardData implements java.io.Serializable {

    /**
     * Nothing stops both fields being set or both being null; any rule that only one is filled is
     * left to callers.
     */
    private com.pos.client.xml.protocol.Automatic _automatic;

    private com.pos.client.xml.protocol.Manual _manual;

    public CardData() {
        super();
    } //-- com.pos.client.xml.protocol.CardData()

    public com.pos.client.xml.protocol.Automatic getAutomatic() {
        return this._automatic;
    } //-- com.pos.client.xml.protocol.Automatic getAutomatic()

    public void setAutomatic(final com.pos.client.xml.protocol.Automatic automatic) {
        this._automatic = automatic;
    } //-- void setAutomatic(com.pos.client.xml.protocol.Automatic)

    public com.pos.client.xml.protocol.Manual getManual() {
        return this._manual;
    } //-- com.pos.client.xml.protocol.Manual getManual()

    public void setManual(final com.pos.client.xml.protocol.Manual manual) {
        this._manual = manual;
    } //-- void setManual(com.pos.client.xml.protocol.Manual)

}
