package com.pos.client.security.mac;

/**
 * Class Subfields. A part of a composite MAC data element.
 */
public class Subfields implements java.io.Serializable {

    /**
     * The tag of this part of the element; null until set.
     */
    private java.lang.String _tag;

    /**
     * Format is Serializable too, so a Subfields serializes together with its format; null until
     * set.
     */
    private com.pos.client.security.mac.Format _format;

    public Subfields() {
        super();
    } //-- com.pos.client.security.mac.Subfields()

    public java.lang.String getTag() {
        return this._tag;
    } //-- java.lang.String getTag()

    public void setTag(final java.lang.String tag) {
        this._tag = tag;
    } //-- void setTag(java.lang.String)

    public com.pos.client.security.mac.Format getFormat() {
        return this._format;
    } //-- com.pos.client.security.mac.Format getFormat()

    public void setFormat(final com.pos.client.security.mac.Format format) {
        this._format = format;
    } //-- void setFormat(com.pos.client.security.mac.Format)

}
