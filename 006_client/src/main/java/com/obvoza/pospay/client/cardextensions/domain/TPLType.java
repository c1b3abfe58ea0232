package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Track, position and length of a value on a card track
 */
@SuppressWarnings("serial")
public abstract class TPLType implements java.io.Serializable {

    /**
     * Track number
     */
    private int _track;

    /**
     * keeps track of state for field: _track
     */
    private boolean _has_track;

    /**
     * Position on the track, counted from 1
     */
    private int _position;

    /**
     * keeps track of state for field: _position
     */
    private boolean _has_position;

    /**
     * Number of characters
     */
    private int _length;

    /**
     * keeps track of state for field: _length
     */
    private boolean _has_length;

    /**
     * All three values return 0 until set. The has methods are the only way to tell unset from 0.
     */
    public int getTrack() {
        return this._track;
    }

    /**
     * Returns whether field 'track' has been set.
     */
    public boolean hasTrack() {
        return this._has_track;
    }

    /**
     * No range check here or in the other setters: zero and negative values are stored as given.
     */
    public void setTrack(final int track) {
        this._track = track;
        this._has_track = true;
    }

    public int getPosition() {
        return this._position;
    }

    /**
     * Returns whether field 'position' has been set.
     */
    public boolean hasPosition() {
        return this._has_position;
    }

    /**
     * Stored as given. The 1-based count is not enforced, so 0 is accepted.
     */
    public void setPosition(final int position) {
        this._position = position;
        this._has_position = true;
    }

    public int getLength() {
        return this._length;
    }

    /**
     * Returns whether field 'length' has been set.
     */
    public boolean hasLength() {
        return this._has_length;
    }

    public void setLength(final int length) {
        this._length = length;
        this._has_length = true;
    }

}
