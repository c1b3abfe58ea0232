package com.obvoza.pospay.client.cardextensions.domain;

import com.obvoza.pospay.client.cardextensions.domain.types.IndicatorTypeEnum;
import com.obvoza.pospay.client.cardextensions.domain.types.InputSourceTypeEnum;

/**
 * Input Dialog Indicator
 */
@SuppressWarnings("serial")
public abstract class InputDialogIndicatorType implements java.io.Serializable {

    /**
     * Input Dialog Indicator Rule ID
     */
    private int _inputDialogIndicatorRule;

    /**
     * keeps track of state for field: _inputDialogIndicatorRule
     */
    private boolean _has_inputDialogIndicatorRule;

    /**
     * Indicator type
     */
    private IndicatorTypeEnum _indicatorType;

    /**
     * Start position of the indicator
     */
    private int _indicatorPos;

    /**
     * keeps track of state for field: _indicatorPos
     */
    private boolean _has_indicatorPos;

    /**
     * Length of the indicator
     */
    private int _indicatorLen;

    /**
     * keeps track of state for field: _indicatorLen
     */
    private boolean _has_indicatorLen;

    /**
     * Indicator value
     */
    private java.lang.String _indicatorVal;

    /**
     * Source of the input
     */
    private InputSourceTypeEnum _inputSource;

    /**
     * Returns 0 when never set. Use hasInputDialogIndicatorRule to tell an unset rule from a rule
     * of 0.
     */
    public int getInputDialogIndicatorRule() {
        return this._inputDialogIndicatorRule;
    }

    /**
     * Returns whether field 'inputDialogIndicatorRule' has been set.
     */
    public boolean hasInputDialogIndicatorRule() {
        return this._has_inputDialogIndicatorRule;
    }

    /**
     * Also sets the has-flag, and nothing in this class clears it again.
     */
    public void setInputDialogIndicatorRule(final int inputDialogIndicatorRule) {
        this._inputDialogIndicatorRule = inputDialogIndicatorRule;
        this._has_inputDialogIndicatorRule = true;
    }

    /**
     * The object fields use null for unset, so they need no has-flag.
     */
    public IndicatorTypeEnum getIndicatorType() {
        return this._indicatorType;
    }

    public void setIndicatorType(final IndicatorTypeEnum indicatorType) {
        this._indicatorType = indicatorType;
    }

    /**
     * Returns 0 when never set. Use hasIndicatorPos to tell an unset position from position 0.
     */
    public int getIndicatorPos() {
        return this._indicatorPos;
    }

    /**
     * Returns whether field 'indicatorPos' has been set.
     */
    public boolean hasIndicatorPos() {
        return this._has_indicatorPos;
    }

    /**
     * Any int is accepted, including negative values. The has-flag is set either way.
     */
    public void setIndicatorPos(final int indicatorPos) {
        this._indicatorPos = indicatorPos;
        this._has_indicatorPos = true;
    }

    /**
     * Returns 0 when never set. Use hasIndicatorLen to tell an unset length from length 0.
     */
    public int getIndicatorLen() {
        return this._indicatorLen;
    }

    /**
     * Returns whether field 'indicatorLen' has been set.
     */
    public boolean hasIndicatorLen() {
        return this._has_indicatorLen;
    }

    /**
     * Nothing checks the length against the position or the value's length.
     */
    public void setIndicatorLen(final int indicatorLen) {
        this._indicatorLen = indicatorLen;
        this._has_indicatorLen = true;
    }

    /**
     * Null until set; an empty string counts as set.
     */
    public java.lang.String getIndicatorVal() {
        return this._indicatorVal;
    }

    public void setIndicatorVal(final java.lang.String indicatorVal) {
        this._indicatorVal = indicatorVal;
    }

    public InputSourceTypeEnum getInputSource() {
        return this._inputSource;
    }

    public void setInputSource(final InputSourceTypeEnum inputSource) {
        this._inputSource = inputSource;
    }

}
