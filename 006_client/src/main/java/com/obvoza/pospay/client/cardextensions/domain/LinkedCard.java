package com.obvoza.pospay.client.cardextensions.domain;

/**
 * Card that must be presented together with this card
 */
@SuppressWarnings("serial")
public class LinkedCard implements java.io.Serializable {

    /**
     * Type Definition ID of the linked card
     */
    private int _typeDefinitionId;

    /**
     * keeps track of state for field: _typeDefinitionId
     */
    private boolean _has_typeDefinitionId;

    /**
     * Returns 0 until a value is set; use hasTypeDefinitionId to tell an unset id from a real 0.
     */
    public int getTypeDefinitionId() {
        return this._typeDefinitionId;
    }

    /**
     * Returns whether field 'typeDefinitionId' has been set.
     */
    public boolean hasTypeDefinitionId() {
        return this._has_typeDefinitionId;
    }

    /**
     * Also marks the field as present, so a set value of 0 is kept apart from an unset field.
     */
    public void setTypeDefinitionId(final int typeDefinitionId) {
        this._typeDefinitionId = typeDefinitionId;
        this._has_typeDefinitionId = true;
    }

}
