package com.pos.client.xml.protocol;

import java.io.Serializable;

/**
 * Class ReconSequenceItem.
 */
public class ReconSequenceItem implements Serializable {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _issNum.
     */
    private String _issNum;

    /**
     * Field _issAm.
     */
    private String _issAm;


    //----------------/
    //- Constructors -/
    //----------------/

    public ReconSequenceItem() {
        // Both fields start null, and there are no presence flags because a null String already
        // means unset.
        super();
    }


    //-----------/
    //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'issAm'.
     *
     * @return the value of field 'IssAm'.
     */
    public String getIssAm() {
        // Amount is kept as text, so no numeric range or format is enforced here.
        return this._issAm;
    }

    /**
     * Returns the value of field 'issNum'.
     *
     * @return the value of field 'IssNum'.
     */
    public String getIssNum() {
        return this._issNum;
    }

    /**
     * Sets the value of field 'issAm'.
     *
     * @param issAm the value of field 'issAm'.
     */
    public void setIssAm(String issAm) {
        // Stored as given, with no parsing or trimming.
        this._issAm = issAm;
    }

    /**
     * Sets the value of field 'issNum'.
     *
     * @param issNum the value of field 'issNum'.
     */
    public void setIssNum(String issNum) {
        this._issNum = issNum;
    }

}
