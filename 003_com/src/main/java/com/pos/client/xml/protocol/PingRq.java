package com.pos.client.xml.protocol;

/**
 * Class PingRq.
 */
public class PingRq implements java.io.Serializable {

    private int _pingType;

    /**
     * keeps track of state for field: _pingType
     */
    private boolean _has_pingType;

    public PingRq() {
        super();
    } //-- com.pos.client.xml.protocol.PingRq()

    public int getPingType() {
        return this._pingType;
    } //-- int getPingType()

    public boolean hasPingType() {
        return this._has_pingType;
    } //-- boolean hasPingType()

    /**
     * Any int, including 0, marks the ping type present; hasPingType is the only way to see that
     * it was set.
     */
    public void setPingType(final int pingType) {
        this._pingType = pingType;
        this._has_pingType = true;
    } //-- void setPingType(int)

}
