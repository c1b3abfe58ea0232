package com.pos.client.domain;

/**
 * Class CardIssuerGrp. A card issuer group of the terminal model.
 */
public class CardIssuerGrp implements java.io.Serializable {

    private int _issGrp;

    /**
     * keeps track of state for field: _issGrp
     */
    private boolean _has_issGrp;

    private java.lang.String _grpName;

    private java.lang.String _cardName;

    public CardIssuerGrp() {
        super();
    } //-- com.pos.client.domain.CardIssuerGrp()

    public int getIssGrp() {
        return this._issGrp;
    } //-- int getIssGrp()

    public boolean hasIssGrp() {
        return this._has_issGrp;
    } //-- boolean hasIssGrp()

    public void setIssGrp(final int issGrp) {
        this._issGrp = issGrp;
        this._has_issGrp = true;
    } //-- void setIssGrp(int)

    public java.lang.String getGrpName() {
        return this._grpName;
    } //-- java.lang.String getGrpName()

    public void setGrpName(final java.lang.String grpName) {
        this._grpName = grpName;
    } //-- void setGrpName(java.lang.String)

    public java.lang.String getCardName() {
        return this._cardName;
    } //-- java.lang.String getCardName()

    public void setCardName(final java.lang.String cardName) {
        this._cardName = cardName;
    } //-- void setCardName(java.lang.String)

}
