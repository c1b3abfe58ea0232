package com.pos.client.xml.protocol;

import java.io.Serializable;

/**
 * Class RemoteTasksItem.
 */
public class RemoteTasksItem implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    private String _funcMain;

    /**
     * Like funcMain, this is a plain String with no presence flag; null means unset.
     */
    private String _funcSub;

    /**
     * A primitive long has no null, so hasPri records whether it was set.
     */
    private long _pri;

    /**
     * keeps track of state for field: _pri
     */
    private boolean _has_pri;

    /**
     * Field _activateDateTime.
     */
    private String _activateDateTime;


    //----------------/
    //- Constructors -/
    //----------------/

    public RemoteTasksItem() {
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    public void deletePri() {
        // getPri still returns the old value after this call.
        this._has_pri = false;
    }

    /**
     * Returns the value of field 'activateDateTime'.
     *
     * @return the value of field 'ActivateDateTime'.
     */
    public String getActivateDateTime() {
        return this._activateDateTime;
    }

    /**
     * Returns the value of field 'funcMain'.
     *
     * @return the value of field 'FuncMain'.
     */
    public String getFuncMain() {
        return this._funcMain;
    }

    /**
     * Returns the value of field 'funcSub'.
     *
     * @return the value of field 'FuncSub'.
     */
    public String getFuncSub() {
        return this._funcSub;
    }

    /**
     * Returns the value of field 'pri'.
     *
     * @return the value of field 'Pri'.
     */
    public long getPri() {
        return this._pri;
    }

    /**
     * Method hasPri.
     *
     * @return true if the field Pri has been set
     */
    public boolean hasPri() {
        return this._has_pri;
    }

    /**
     * Sets the value of field 'activateDateTime'.
     *
     * @param activateDateTime the value of field 'activateDateTime'.
     */
    public void setActivateDateTime(String activateDateTime) {
        // Kept as raw text; no date format is checked here.
        this._activateDateTime = activateDateTime;
    }

    /**
     * Sets the value of field 'funcMain'.
     *
     * @param funcMain the value of field 'funcMain'.
     */
    public void setFuncMain(String funcMain) {
        this._funcMain = funcMain;
    }

    /**
     * Sets the value of field 'funcSub'.
     *
     * @param funcSub the value of field 'funcSub'.
     */
    public void setFuncSub(String funcSub) {
        this._funcSub = funcSub;
    }

    /**
     * Sets the value of field 'pri'.
     *
     * @param pri the value of field 'pri'.
     */
    public void setPri(long pri) {
        this._pri = pri;
        // Sets the presence flag even for a priority of 0.
        this._has_pri = true;
    }

}
