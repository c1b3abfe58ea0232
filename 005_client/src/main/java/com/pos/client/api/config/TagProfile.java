package com.pos.client.api.config;

/**
 * Class TagProfile. How the responses of one profile are written.
 */
public class TagProfile implements java.io.Serializable {

    /**
     * 0 until set. Nothing here keeps profile ids unique.
     */
    private int _profileId;

    /**
     * All three flags start false until set.
     */
    private boolean _fixedResponse;

    private boolean _responseDump;

    private boolean _headerAndFooter;

    public TagProfile() {
        super();
    } //-- com.pos.client.api.config.TagProfile()

    public int getProfileId() {
        return this._profileId;
    } //-- int getProfileId()

    public void setProfileId(final int profileId) {
        this._profileId = profileId;
    } //-- void setProfileId(int)

    public boolean getFixedResponse() {
        return this._fixedResponse;
    } //-- boolean getFixedResponse()

    public void setFixedResponse(final boolean fixedResponse) {
        this._fixedResponse = fixedResponse;
    } //-- void setFixedResponse(boolean)

    public boolean getResponseDump() {
        return this._responseDump;
    } //-- boolean getResponseDump()

    public void setResponseDump(final boolean responseDump) {
        this._responseDump = responseDump;
    } //-- void setResponseDump(boolean)

    public boolean getHeaderAndFooter() {
        return this._headerAndFooter;
    } //-- boolean getHeaderAndFooter()

    public void setHeaderAndFooter(final boolean headerAndFooter) {
        this._headerAndFooter = headerAndFooter;
    } //-- void setHeaderAndFooter(boolean)

}
