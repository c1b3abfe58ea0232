/*
 * Holds card data read automatically as track2 and track3 strings. CardData holds it beside a
 * Manual alternative.
 */
package com.pos.client.xml.protocol;

/**
 * Class Automatic.
 */
public class Automatic implements java.io.Serializable {

    /**
     * Either track may be left null, since each setter stands alone and nothing requires both.
     */
    private java.lang.String _track2;

    private java.lang.String _track3;

    public Automatic() {
        super();
    } //-- com.pos.client.xml.protocol.Automatic()

    public java.lang.String getTrack2() {
        return this._track2;
    } //-- java.lang.String getTrack2()

    public void setTrack2(final java.lang.String track2) {
        this._track2 = track2;
    } //-- void setTrack2(java.lang.String)

    public java.lang.String getTrack3() {
        return this._track3;
    } //-- java.lang.String getTrack3()

    public void setTrack3(final java.lang.String track3) {
        this._track3 = track3;
    } //-- void setTrack3(java.lang.String)

}
