/*
 * Holds two typed codes for a request environment, a ConditionCodeType and an EntryModeType, each
 * null until set.
 */
package com.pos.client.xml.protocol;

/**
 * Class Env.
 */
public class Env implements java.io.Serializable {

    /**
     * Both fields use classes from the types package rather than strings or ints, so only values
     * of those classes can be stored.
     */
    private com.pos.client.xml.protocol.types.ConditionCodeType _conditionCode;

    private com.pos.client.xml.protocol.types.EntryModeType _entryMode;

    public Env() {
        super();
    } //-- com.pos.client.xml.protocol.Env()

    public com.pos.client.xml.protocol.types.ConditionCodeType getConditionCode() {
        return this._conditionCode;
    } //-- com.pos.client.xml.protocol.types.ConditionCodeType getConditionCode()

    /**
     * Passing null clears the field, because the setter does no check.
     */
    public void setConditionCode(final com.pos.client.xml.protocol.types.ConditionCodeType conditionCode) {
        this._conditionCode = conditionCode;
    } //-- void setConditionCode(com.pos.client.xml.protocol.types.ConditionCodeType)

    public com.pos.client.xml.protocol.types.EntryModeType getEntryMode() {
        return this._entryMode;
    } //-- com.pos.client.xml.protocol.types.EntryModeType getEntryMode()

    public void setEntryMode(final com.pos.client.xml.protocol.types.EntryModeType entryMode) {
        this._entryMode = entryMode;
    } //-- void setEntryMode(com.pos.client.xml.protocol.types.EntryModeType)

}
