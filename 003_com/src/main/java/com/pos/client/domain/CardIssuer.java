package com.pos.client.domain;

import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

/**
 * Class CardIssuer.
 * 
 */
public class CardIssuer implements java.io.Serializable {
    // --------------------------/
    // - Class/Member Variables -/
    // --------------------------/

    /**
     * ISS-PPP
     */
    private int _issPPP;

    /**
     * keeps track of state for field: _issPPP
     */
    private boolean _has_issPPP;

    /**
     * ISS-GRP
     */
    private int _issGrp;

    /**
     * keeps track of state for field: _issGrp
     */
    private boolean _has_issGrp;

    /**
     * ACQ-ID
     */
    private int _acqId;

    /**
     * keeps track of state for field: _acqId
     */
    private boolean _has_acqId;

    /**
     * ACQ/ISS-ID – Related Definitions:
     *  DRD= MODHOSTDEF
     */
    private int _acqIssId;

    /**
     * keeps track of state for field: _acqIssId
     */
    private boolean _has_acqIssId;

    /**
     * if = 0 then Track 2 is in use if = 1 then Track 1 is in use
     */
    private int _track;

    /**
     * keeps track of state for field: _track
     */
    private boolean _has_track;

    /**
     * PAN-RULE – Related Definitions:<br/>
     * 
     *  DRD=DEDCNF - PAN array location
     */
    private int _PANrule;

    /**
     * keeps track of state for field: _PANrule
     */
    private boolean _has_PANrule;

    /**
     * PAN-POS1
     */
    private int _PANPos1;

    /**
     * keeps track of state for field: _PANPos1
     */
    private boolean _has_PANPos1;

    /**
     * PAN-POS2
     */
    private int _PANPos2;

    /**
     * keeps track of state for field: _PANPos2
     */
    private boolean _has_PANPos2;

    /**
     * BIN-RULE
     */
    private long _BINrule;

    /**
     * keeps track of state for field: _BINrule
     */
    private boolean _has_BINrule;

    /**
     * BIN-START
     */
    private java.lang.String _BINstart;

    /**
     * BIN-STOP
     */
    private java.lang.String _BINstop;

    /**
     * VERIF – MAC Key Location Index Related Definitions:
     *  DRD=DEDCNF
     */
    private int _verif;

    /**
     * keeps track of state for field: _verif
     */
    private boolean _has_verif;

    /**
     * MAC-ALG – MAC Algorithm Used
     */
    private int _MACalg;

    /**
     * keeps track of state for field: _MACalg
     */
    private boolean _has_MACalg;

    /**
     * SCR-RULE – Related Definitions:<br/>
     * 
     *  DRD= DEDCNF
     */
    private int _scrRule;

    /**
     * keeps track of state for field: _scrRule
     */
    private boolean _has_scrRule;

    /**
     * SCR-VAL1
     */
    private int _scrVal1;

    /**
     * keeps track of state for field: _scrVal1
     */
    private boolean _has_scrVal1;

    /**
     * SCR-CH – Screen Char Set
     */
    private java.lang.String _scrCh;

    /**
     * OFF-LIM – Offline Amount Limit
     */
    private int _offLim;

    /**
     * keeps track of state for field: _offLim
     */
    private boolean _has_offLim;

    /**
     * OFF-PH – Offline Telephone No.
     */
    private java.lang.String _offPh;

    /**
     * OFF-HOURS
     */
    private int _offHours;

    /**
     * keeps track of state for field: _offHours
     */
    private boolean _has_offHours;

    /**
     * OFF-MAX – Maximum Off-line capacity Related Definitions:
     *  <br/>
     *  DRD=X/MAXOFFCAP
     */
    private int _offMax;

    /**
     * keeps track of state for field: _offMax
     */
    private boolean _has_offMax;

    /**
     * EXP-DATE-REQ
     */
    private boolean _expDateReq;

    /**
     * keeps track of state for field: _expDateReq
     */
    private boolean _has_expDateReq;

    /**
     * CVC-REQ
     */
    private boolean _cvcReq;

    /**
     * keeps track of state for field: _cvcReq
     */
    private boolean _has_cvcReq;

    /**
     * CTRLDGT-RULE
     */
    private boolean _ctrlDigitRule;

    /**
     * keeps track of state for field: _ctrlDigitRule
     */
    private boolean _has_ctrlDigitRule;

    /**
     * CTRLDIGT-POS1
     */
    private int _ctrlDigitPOS1;

    /**
     * keeps track of state for field: _ctrlDigitPOS1
     */
    private boolean _has_ctrlDigitPOS1;

    /**
     * EXPIRE-RULE
     */
    private int _expireRule;

    /**
     * keeps track of state for field: _expireRule
     */
    private boolean _has_expireRule;

    /**
     * EXPIRE-POS1
     */
    private int _expirePOS1;

    /**
     * keeps track of state for field: _expirePOS1
     */
    private boolean _has_expirePOS1;

    /**
     * EXPIRE-LEN
     */
    private int _expireLen;

    /**
     * keeps track of state for field: _expireLen
     */
    private boolean _has_expireLen;

    private boolean _manEntryAllowed;

    /**
     * keeps track of state for field: _manEntryAllowed
     */
    private boolean _has_manEntryAllowed;

    private boolean _magEntryAllowed;

    /**
     * keeps track of state for field: _magEntryAllowed
     */
    private boolean _has_magEntryAllowed;

    private boolean _chipEntryAllowed;

    /**
     * keeps track of state for field: _chipEntryAllowed
     */
    private boolean _has_chipEntryAllowed;

    private boolean _scannerEntryAllowed;

    /**
     * keeps track of state for field: _scannerEntryAllowed
     */
    private boolean _has_scannerEntryAllowed;

    /**
     * PreAuth adjust limit, all active txn-s of PreAuth
     *  will be adjusted having PreAuth-AMT less than this limit,
     */
    private int _preAuthAdjustLimit;

    /**
     * keeps track of state for field: _preAuthAdjustLimit
     */
    private boolean _has_preAuthAdjustLimit;

    /**
     * ServiceList
     */
    private java.util.List _serviceList = new java.util.ArrayList();

    /**
     * Server TimeOut in Milliseconds
     */
    private int _serverTimeOut;

    /**
     * keeps track of state for field: _serverTimeOut
     */
    private boolean _has_serverTimeOut;

    /**
     * Selection priority in Host Account Selection Table
     */
    private int _selectionPriority;

    /**
     * keeps track of state for field: _selectionPriority
     */
    private boolean _has_selectionPriority;

    /**
     * If using "serviceCode", which is extracted from Track, then Switch
     *  add this (Track Service Code) info into CC_PROD table.
     */
    private boolean _usingServiceCode;

    /**
     * keeps track of state for field: _usingServiceCode
     */
    private boolean _has_usingServiceCode;

    /**
     * Depending on this field, for this BIN table can be or
     *  can't be supported operation "selectAccountType"
     */
    private boolean _accountSelection;

    /**
     * keeps track of state for field: _accountSelection
     */
    private boolean _has_accountSelection;

    private int _panLenStart;

    /**
     * keeps track of state for field: _panLenStart
     */
    private boolean _has_panLenStart;

    private int _panLenStop;

    /**
     * keeps track of state for field: _panLenStop
     */
    private boolean _has_panLenStop;

    /**
     * if set, all request direct to foreign host
     */
    private boolean _onlyOnline;

    /**
     * keeps track of state for field: _onlyOnline
     */
    private boolean _has_onlyOnline;

    private int _nationality;

    /**
     * keeps track of state for field: _nationality
     */
    private boolean _has_nationality;

    private int _securityRule;

    /**
     * keeps track of state for field: _securityRule
     */
    private boolean _has_securityRule;

    // ----------------/
    // - Constructors -/
    // ----------------/

    public CardIssuer() {
        // Every primitive field starts at its Java default (0 or false) with its has-flag false,
        // so a fresh instance reports nothing as set until a setter runs or Castor unmarshals the
        // value.
        super();
    }

    // -----------/
    // - Methods -/
    // -----------/

    public void addService(final Service vService)
            throws java.lang.IndexOutOfBoundsException {
        // Appends at the end. Null is not rejected here, and duplicates are kept because the
        // backing list is a plain ArrayList.
        this._serviceList.add(vService);
    }

    /**
     * Inserts at index and shifts later services right. Valid indexes run from 0 to
     * getServiceCount() inclusive, so index == size appends; anything outside that range makes
     * ArrayList throw IndexOutOfBoundsException.
     */
    public void addService(final int index, final Service vService)
            throws java.lang.IndexOutOfBoundsException {
        this._serviceList.add(index, vService);
    }

    /**
     * The delete methods only clear the has-flag and leave the stored value in place. A getter
     * called after a delete still returns the old value, so callers must check the matching
     * has-method to tell "unset" from a real value.
     */
    public void deleteAccountSelection() {
        this._has_accountSelection = false;
    }

    public void deleteAcqId() {
        this._has_acqId = false;
    }

    public void deleteAcqIssId() {
        this._has_acqIssId = false;
    }

    /**
     * BINrule is the only rule field held as a long rather than an int. Narrowing it to int would
     * cut off values above 2147483647.
     */
    public void deleteBINrule() {
        this._has_BINrule = false;
    }

    public void deleteChipEntryAllowed() {
        this._has_chipEntryAllowed = false;
    }

    public void deleteCtrlDigitPOS1() {
        this._has_ctrlDigitPOS1 = false;
    }

    public void deleteCtrlDigitRule() {
        this._has_ctrlDigitRule = false;
    }

    public void deleteCvcReq() {
        this._has_cvcReq = false;
    }

    public void deleteExpDateReq() {
        this._has_expDateReq = false;
    }

    public void deleteExpireLen() {
        this._has_expireLen = false;
    }

    public void deleteExpirePOS1() {
        this._has_expirePOS1 = false;
    }

    public void deleteExpireRule() {
        this._has_expireRule = false;
    }

    public void deleteIssGrp() {
        this._has_issGrp = false;
    }

    public void deleteIssPPP() {
        this._has_issPPP = false;
    }

    public void deleteMACalg() {
        this._has_MACalg = false;
    }

    public void deleteMagEntryAllowed() {
        this._has_magEntryAllowed = false;
    }

    public void deleteManEntryAllowed() {
        this._has_manEntryAllowed = false;
    }

    public void deleteNationality() {
        this._has_nationality = false;
    }

    public void deleteOffHours() {
        this._has_offHours = false;
    }

    public void deleteOffLim() {
        this._has_offLim = false;
    }

    public void deleteOffMax() {
        this._has_offMax = false;
    }

    public void deleteOnlyOnline() {
        this._has_onlyOnline = false;
    }

    public void deletePANPos1() {
        this._has_PANPos1 = false;
    }

    public void deletePANPos2() {
        this._has_PANPos2 = false;
    }

    public void deletePANrule() {
        this._has_PANrule = false;
    }

    public void deletePanLenStart() {
        this._has_panLenStart = false;
    }

    public void deletePanLenStop() {
        this._has_panLenStop = false;
    }

    public void deletePreAuthAdjustLimit() {
        this._has_preAuthAdjustLimit = false;
    }

    public void deleteScannerEntryAllowed() {
        this._has_scannerEntryAllowed = false;
    }

    public void deleteScrRule() {
        this._has_scrRule = false;
    }

    public void deleteScrVal1() {
        this._has_scrVal1 = false;
    }

    public void deleteSecurityRule() {
        this._has_securityRule = false;
    }

    public void deleteSelectionPriority() {
        this._has_selectionPriority = false;
    }

    public void deleteServerTimeOut() {
        this._has_serverTimeOut = false;
    }

    public void deleteTrack() {
        this._has_track = false;
    }

    public void deleteUsingServiceCode() {
        this._has_usingServiceCode = false;
    }

    public void deleteVerif() {
        this._has_verif = false;
    }

    /**
     * Method enumerateService.
     * 
     * @return an Enumeration over all Service elements
     */
    public java.util.Enumeration enumerateService() {
        // The Enumeration reads the live list, not a copy. Changing the list while enumerating
        // gives undefined results.
        return java.util.Collections.enumeration(this._serviceList);
    }

    /**
     * Returns the value of field 'accountSelection'. The field
     * 'accountSelection' has the following description: Depending on this
     * field, for this BIN table can be or can't be
     *  supported operation "selectAccountType"
     * 
     * @return the value of field 'accountSelection'.
     */
    public boolean getAccountSelection() {
        // The plain getter returns false when the flag was never set or was deleted, the same as
        // an explicit false. Only hasAccountSelection() separates the two cases.
        return this._accountSelection;
    }

    /**
     * Returns the value of field 'acqId'. The field 'acqId' has the
     * following description: ACQ-ID
     * 
     * @return the value of field 'acqId'.
     */
    public int getAcqId() {
        return this._acqId;
    }

    /**
     * Returns the value of field 'acqIssId'. The field 'acqIssId'
     * has the following description: ACQ/ISS-ID – Related
     * Definitions:
     *  DRD= MODHOSTDEF
     * 
     * @return the value of field 'acqIssId'.
     */
    public int getAcqIssId() {
        return this._acqIssId;
    }

    /**
     * Returns the value of field 'BINrule'. The field 'BINrule' has
     * the following description: BIN-RULE
     * 
     * @return the value of field 'BINrule'.
     */
    public long getBINrule() {
        return this._BINrule;
    }

    /**
     * Returns the value of field 'BINstart'. The field 'BINstart'
     * has the following description: BIN-START
     * 
     * @return the value of field 'BINstart'.
     */
    public java.lang.String getBINstart() {
        // BINstart and BINstop are Strings with no has-flag, so null is what marks them as unset.
        // The setters store whatever they are given, null or empty included, and nothing here
        // checks that start is at or below stop.
        return this._BINstart;
    }

    /**
     * Returns the value of field 'BINstop'. The field 'BINstop' has
     * the following description: BIN-STOP
     * 
     * @return the value of field 'BINstop'.
     */
    public java.lang.String getBINstop() {
        return this._BINstop;
    }

    /**
     * Returns the value of field 'chipEntryAllowed'.
     * 
     * @return the value of field 'chipEntryAllowed'.
     */
    public boolean getChipEntryAllowed() {
        return this._chipEntryAllowed;
    }

    /**
     * Returns the value of field 'ctrlDigitPOS1'. The field
     * 'ctrlDigitPOS1' has the following description: CTRLDIGT-POS1
     * 
     * @return the value of field 'ctrlDigitPOS1'.
     */
    public int getCtrlDigitPOS1() {
        return this._ctrlDigitPOS1;
    }

    /**
     * Returns the value of field 'ctrlDigitRule'. The field
     * 'ctrlDigitRule' has the following description: CTRLDGT-RULE
     * 
     * @return the value of field 'ctrlDigitRule'.
     */
    public boolean getCtrlDigitRule() {
        return this._ctrlDigitRule;
    }

    /**
     * Returns the value of field 'cvcReq'. The field 'cvcReq' has
     * the following description: CVC-REQ
     * 
     * @return the value of field 'cvcReq'.
     */
    public boolean getCvcReq() {
        return this._cvcReq;
    }

    /**
     * Returns the value of field 'expDateReq'. The field
     * 'expDateReq' has the following description: EXP-DATE-REQ
     * 
     * @return the value of field 'expDateReq'.
     */
    public boolean getExpDateReq() {
        return this._expDateReq;
    }

    /**
     * Returns the value of field 'expireLen'. The field 'expireLen'
     * has the following description: EXPIRE-LEN
     * 
     * @return the value of field 'expireLen'.
     */
    public int getExpireLen() {
        return this._expireLen;
    }

    /**
     * Returns the value of field 'expirePOS1'. The field
     * 'expirePOS1' has the following description: EXPIRE-POS1
     * 
     * @return the value of field 'expirePOS1'.
     */
    public int getExpirePOS1() {
        return this._expirePOS1;
    }

    /**
     * Returns the value of field 'expireRule'. The field
     * 'expireRule' has the following description: EXPIRE-RULE
     * 
     * @return the value of field 'expireRule'.
     */
    public int getExpireRule() {
        return this._expireRule;
    }

    /**
     * Returns the value of field 'issGrp'. The field 'issGrp' has
     * the following description: ISS-GRP
     * 
     * @return the value of field 'issGrp'.
     */
    public int getIssGrp() {
        return this._issGrp;
    }

    /**
     * Returns the value of field 'issPPP'. The field 'issPPP' has
     * the following description: ISS-PPP
     * 
     * @return the value of field 'issPPP'.
     */
    public int getIssPPP() {
        return this._issPPP;
    }

    /**
     * Returns the value of field 'MACalg'. The field 'MACalg' has
     * the following description: MAC-ALG – MAC Algorithm Used
     * 
     * @return the value of field 'MACalg'.
     */
    public int getMACalg() {
        return this._MACalg;
    }

    /**
     * Returns the value of field 'magEntryAllowed'.
     * 
     * @return the value of field 'magEntryAllowed'.
     */
    public boolean getMagEntryAllowed() {
        return this._magEntryAllowed;
    }

    /**
     * Returns the value of field 'manEntryAllowed'.
     * 
     * @return the value of field 'manEntryAllowed'.
     */
    public boolean getManEntryAllowed() {
        return this._manEntryAllowed;
    }

    /**
     * Returns the value of field 'nationality'.
     * 
     * @return the value of field 'nationality'.
     */
    public int getNationality() {
        return this._nationality;
    }

    /**
     * Returns the value of field 'offHours'. The field 'offHours'
     * has the following description: OFF-HOURS
     * 
     * @return the value of field 'offHours'.
     */
    public int getOffHours() {
        return this._offHours;
    }

    /**
     * Returns the value of field 'offLim'. The field 'offLim' has
     * the following description: OFF-LIM – Offline Amount Limit
     * 
     * @return the value of field 'offLim'.
     */
    public int getOffLim() {
        return this._offLim;
    }

    /**
     * Returns the value of field 'offMax'. The field 'offMax' has
     * the following description: OFF-MAX – Maximum Off-line
     * capacity Related Definitions:
     *  <br/>
     *  DRD=X/MAXOFFCAP
     * 
     * @return the value of field 'offMax'.
     */
    public int getOffMax() {
        return this._offMax;
    }

    /**
     * Returns the value of field 'offPh'. The field 'offPh' has the
     * following description: OFF-PH – Offline Telephone No.
     * 
     * @return the value of field 'offPh'.
     */
    public java.lang.String getOffPh() {
        return this._offPh;
    }

    /**
     * Returns the value of field 'onlyOnline'. The field
     * 'onlyOnline' has the following description: if set, all
     * request direct to foreign host
     * 
     * @return the value of field 'onlyOnline'.
     */
    public boolean getOnlyOnline() {
        return this._onlyOnline;
    }

    /**
     * Returns the value of field 'PANPos1'. The field 'PANPos1' has
     * the following description: PAN-POS1
     * 
     * @return the value of field 'PANPos1'.
     */
    public int getPANPos1() {
        return this._PANPos1;
    }

    /**
     * Returns the value of field 'PANPos2'. The field 'PANPos2' has
     * the following description: PAN-POS2
     * 
     * @return the value of field 'PANPos2'.
     */
    public int getPANPos2() {
        return this._PANPos2;
    }

    /**
     * Returns the value of field 'PANrule'. The field 'PANrule' has
     * the following description: PAN-RULE – Related Definitions:
     * 
     *  DRD=DEDCNF - PAN array location
     * 
     * @return the value of field 'PANrule'.
     */
    public int getPANrule() {
        return this._PANrule;
    }

    /**
     * Returns the value of field 'panLenStart'.
     * 
     * @return the value of field 'panLenStart'.
     */
    public int getPanLenStart() {
        // panLenStart and panLenStop, like every int field here, return 0 when never set. A 0
        // length bound can therefore mean "not configured"; check hasPanLenStart() and
        // hasPanLenStop() first.
        return this._panLenStart;
    }

    /**
     * Returns the value of field 'panLenStop'.
     * 
     * @return the value of field 'panLenStop'.
     */
    public int getPanLenStop() {
        return this._panLenStop;
    }

    /**
     * Returns the value of field 'preAuthAdjustLimit'. The field
     * 'preAuthAdjustLimit' has the following description: PreAuth
     * adjust limit, all active txn-s of PreAuth
     *  will be adjusted having PreAuth-AMT less than this limit,
     * 
     * @return the value of field 'preAuthAdjustLimit'.
     */
    public int getPreAuthAdjustLimit() {
        return this._preAuthAdjustLimit;
    }

    /**
     * Returns the value of field 'scannerEntryAllowed'.
     * 
     * @return the value of field 'scannerEntryAllowed'.
     */
    public boolean getScannerEntryAllowed() {
        return this._scannerEntryAllowed;
    }

    /**
     * Returns the value of field 'scrCh'. The field 'scrCh' has the
     * following description: SCR-CH – Screen Char Set
     * 
     * @return the value of field 'scrCh'.
     */
    public java.lang.String getScrCh() {
        return this._scrCh;
    }

    /**
     * Returns the value of field 'scrRule'. The field 'scrRule' has
     * the following description: SCR-RULE – Related Definitions:
     * 
     *  DRD= DEDCNF
     * 
     * @return the value of field 'scrRule'.
     */
    public int getScrRule() {
        return this._scrRule;
    }

    /**
     * Returns the value of field 'scrVal1'. The field 'scrVal1' has
     * the following description: SCR-VAL1
     * 
     * @return the value of field 'scrVal1'.
     */
    public int getScrVal1() {
        return this._scrVal1;
    }

    /**
     * Returns the value of field 'securityRule'.
     * 
     * @return the value of field 'securityRule'.
     */
    public int getSecurityRule() {
        return this._securityRule;
    }

    /**
     * Returns the value of field 'selectionPriority'. The field
     * 'selectionPriority' has the following description: Selection
     * priority in Host Account Selection Table
     * 
     * @return the value of field 'selectionPriority'.
     */
    public int getSelectionPriority() {
        return this._selectionPriority;
    }

    /**
     * Returns the value of field 'serverTimeOut'. The field
     * 'serverTimeOut' has the following description: Server TimeOut
     * in Milliseconds
     * 
     * @return the value of field 'serverTimeOut'.
     */
    public int getServerTimeOut() {
        return this._serverTimeOut;
    }

    /**
     * Method getService.
     * 
     * @param index
     * @return the value of the Service at the given index
     * @throws java.lang.IndexOutOfBoundsException
     */
    public Service getService(final int index)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._serviceList.size()) {
            // The bound is the current size. On an empty list the message reads "[0..-1]", because
            // size() - 1 is -1.
            throw new IndexOutOfBoundsException("getService: Index value '" + index + "' not in range [0.." + (this._serviceList.size() - 1) + "]");
        }

        return (Service) _serviceList.get(index);
    }

    /**
     * Method getService.Returns the contents of the collection in an
     * Array.  <p>Note:  Just in case the collection contents are
     * changing in another thread, we pass a 0-length Array of the
     * correct type into the API call.  This way we <i>know</i> that
     * the Array returned is of exactly the correct length.
     * 
     * @return this collection as an Array
     */
    public Service[] getService() {
        Service[] array = new Service[0];
        // Passing a 0-length array makes toArray allocate a new array of the exact size. For
        // example, with 3 services this returns a Service[3], and an empty list yields an empty
        // array rather than null.
        return (Service[]) this._serviceList.toArray(array);
    }

    /**
     * Method getServiceCount.
     * 
     * @return the size of this collection
     */
    public int getServiceCount() {
        return this._serviceList.size();
    }

    /**
     * Returns the value of field 'track'. The field 'track' has the
     * following description: if = 0 then Track 2 is in use if = 1
     * then Track 1 is in use
     * 
     * @return the value of field 'track'.
     */
    public int getTrack() {
        return this._track;
    }

    /**
     * Returns the value of field 'usingServiceCode'. The field
     * 'usingServiceCode' has the following description: If using
     * "serviceCode", which is extracted from Track, then Switch
     *  add this (Track Service Code) info into CC_PROD table.
     * 
     * @return the value of field 'usingServiceCode'.
     */
    public boolean getUsingServiceCode() {
        return this._usingServiceCode;
    }

    /**
     * Returns the value of field 'verif'. The field 'verif' has the
     * following description: VERIF – MAC Key Location Index Related
     * Definitions:
     *  DRD=DEDCNF
     * 
     * @return the value of field 'verif'.
     */
    public int getVerif() {
        return this._verif;
    }

    /**
     * Method hasAccountSelection.
     * 
     * @return true if at least one AccountSelection has been added
     */
    public boolean hasAccountSelection() {
        // Despite the "at least one ... added" wording, this is a single flag for one value. It is
        // true after any setAccountSelection call, including one that sets false, and false again
        // after deleteAccountSelection.
        return this._has_accountSelection;
    }

    /**
     * Method hasAcqId.
     * 
     * @return true if at least one AcqId has been added
     */
    public boolean hasAcqId() {
        return this._has_acqId;
    }

    /**
     * Method hasAcqIssId.
     * 
     * @return true if at least one AcqIssId has been added
     */
    public boolean hasAcqIssId() {
        return this._has_acqIssId;
    }

    /**
     * Method hasBINrule.
     * 
     * @return true if at least one BINrule has been added
     */
    public boolean hasBINrule() {
        return this._has_BINrule;
    }

    /**
     * Method hasChipEntryAllowed.
     * 
     * @return true if at least one ChipEntryAllowed has been added
     */
    public boolean hasChipEntryAllowed() {
        return this._has_chipEntryAllowed;
    }

    /**
     * Method hasCtrlDigitPOS1.
     * 
     * @return true if at least one CtrlDigitPOS1 has been added
     */
    public boolean hasCtrlDigitPOS1() {
        return this._has_ctrlDigitPOS1;
    }

    /**
     * Method hasCtrlDigitRule.
     * 
     * @return true if at least one CtrlDigitRule has been added
     */
    public boolean hasCtrlDigitRule() {
        return this._has_ctrlDigitRule;
    }

    /**
     * Method hasCvcReq.
     * 
     * @return true if at least one CvcReq has been added
     */
    public boolean hasCvcReq() {
        return this._has_cvcReq;
    }

    /**
     * Method hasExpDateReq.
     * 
     * @return true if at least one ExpDateReq has been added
     */
    public boolean hasExpDateReq() {
        return this._has_expDateReq;
    }

    /**
     * Method hasExpireLen.
     * 
     * @return true if at least one ExpireLen has been added
     */
    public boolean hasExpireLen() {
        return this._has_expireLen;
    }

    /**
     * Method hasExpirePOS1.
     * 
     * @return true if at least one ExpirePOS1 has been added
     */
    public boolean hasExpirePOS1() {
        return this._has_expirePOS1;
    }

    /**
     * Method hasExpireRule.
     * 
     * @return true if at least one ExpireRule has been added
     */
    public boolean hasExpireRule() {
        return this._has_expireRule;
    }

    /**
     * Method hasIssGrp.
     * 
     * @return true if at least one IssGrp has been added
     */
    public boolean hasIssGrp() {
        return this._has_issGrp;
    }

    /**
     * Method hasIssPPP.
     * 
     * @return true if at least one IssPPP has been added
     */
    public boolean hasIssPPP() {
        return this._has_issPPP;
    }

    /**
     * Method hasMACalg.
     * 
     * @return true if at least one MACalg has been added
     */
    public boolean hasMACalg() {
        return this._has_MACalg;
    }

    /**
     * Method hasMagEntryAllowed.
     * 
     * @return true if at least one MagEntryAllowed has been added
     */
    public boolean hasMagEntryAllowed() {
        return this._has_magEntryAllowed;
    }

    /**
     * Method hasManEntryAllowed.
     * 
     * @return true if at least one ManEntryAllowed has been added
     */
    public boolean hasManEntryAllowed() {
        return this._has_manEntryAllowed;
    }

    /**
     * Method hasNationality.
     * 
     * @return true if at least one Nationality has been added
     */
    public boolean hasNationality() {
        return this._has_nationality;
    }

    /**
     * Method hasOffHours.
     * 
     * @return true if at least one OffHours has been added
     */
    public boolean hasOffHours() {
        return this._has_offHours;
    }

    /**
     * Method hasOffLim.
     * 
     * @return true if at least one OffLim has been added
     */
    public boolean hasOffLim() {
        return this._has_offLim;
    }

    /**
     * Method hasOffMax.
     * 
     * @return true if at least one OffMax has been added
     */
    public boolean hasOffMax() {
        return this._has_offMax;
    }

    /**
     * Method hasOnlyOnline.
     * 
     * @return true if at least one OnlyOnline has been added
     */
    public boolean hasOnlyOnline() {
        return this._has_onlyOnline;
    }

    /**
     * Method hasPANPos1.
     * 
     * @return true if at least one PANPos1 has been added
     */
    public boolean hasPANPos1() {
        return this._has_PANPos1;
    }

    /**
     * Method hasPANPos2.
     * 
     * @return true if at least one PANPos2 has been added
     */
    public boolean hasPANPos2() {
        return this._has_PANPos2;
    }

    /**
     * Method hasPANrule.
     * 
     * @return true if at least one PANrule has been added
     */
    public boolean hasPANrule() {
        return this._has_PANrule;
    }

    /**
     * Method hasPanLenStart.
     * 
     * @return true if at least one PanLenStart has been added
     */
    public boolean hasPanLenStart() {
        return this._has_panLenStart;
    }

    /**
     * Method hasPanLenStop.
     * 
     * @return true if at least one PanLenStop has been added
     */
    public boolean hasPanLenStop() {
        return this._has_panLenStop;
    }

    /**
     * Method hasPreAuthAdjustLimit.
     * 
     * @return true if at least one PreAuthAdjustLimit has been added
     */
    public boolean hasPreAuthAdjustLimit() {
        return this._has_preAuthAdjustLimit;
    }

    /**
     * Method hasScannerEntryAllowed.
     * 
     * @return true if at least one ScannerEntryAllowed has been added
     */
    public boolean hasScannerEntryAllowed() {
        return this._has_scannerEntryAllowed;
    }

    /**
     * Method hasScrRule.
     * 
     * @return true if at least one ScrRule has been added
     */
    public boolean hasScrRule() {
        return this._has_scrRule;
    }

    /**
     * Method hasScrVal1.
     * 
     * @return true if at least one ScrVal1 has been added
     */
    public boolean hasScrVal1() {
        return this._has_scrVal1;
    }

    /**
     * Method hasSecurityRule.
     * 
     * @return true if at least one SecurityRule has been added
     */
    public boolean hasSecurityRule() {
        return this._has_securityRule;
    }

    /**
     * Method hasSelectionPriority.
     * 
     * @return true if at least one SelectionPriority has been added
     */
    public boolean hasSelectionPriority() {
        return this._has_selectionPriority;
    }

    /**
     * Method hasServerTimeOut.
     * 
     * @return true if at least one ServerTimeOut has been added
     */
    public boolean hasServerTimeOut() {
        return this._has_serverTimeOut;
    }

    /**
     * Method hasTrack.
     * 
     * @return true if at least one Track has been added
     */
    public boolean hasTrack() {
        return this._has_track;
    }

    /**
     * Method hasUsingServiceCode.
     * 
     * @return true if at least one UsingServiceCode has been added
     */
    public boolean hasUsingServiceCode() {
        return this._has_usingServiceCode;
    }

    /**
     * Method hasVerif.
     * 
     * @return true if at least one Verif has been added
     */
    public boolean hasVerif() {
        return this._has_verif;
    }

    /**
     * Returns the value of field 'accountSelection'. The field
     * 'accountSelection' has the following description: Depending on this
     * field, for this BIN table can be or can't be
     *  supported operation "selectAccountType"
     * 
     * @return the value of field 'accountSelection'.
     */
    public boolean isAccountSelection() {
        // Same value as getAccountSelection(). Both accessor forms exist for each boolean field,
        // so any change must be made to both.
        return this._accountSelection;
    }

    /**
     * Returns the value of field 'chipEntryAllowed'.
     * 
     * @return the value of field 'chipEntryAllowed'.
     */
    public boolean isChipEntryAllowed() {
        return this._chipEntryAllowed;
    }

    /**
     * Returns the value of field 'ctrlDigitRule'. The field
     * 'ctrlDigitRule' has the following description: CTRLDGT-RULE
     * 
     * @return the value of field 'ctrlDigitRule'.
     */
    public boolean isCtrlDigitRule() {
        return this._ctrlDigitRule;
    }

    /**
     * Returns the value of field 'cvcReq'. The field 'cvcReq' has
     * the following description: CVC-REQ
     * 
     * @return the value of field 'cvcReq'.
     */
    public boolean isCvcReq() {
        return this._cvcReq;
    }

    /**
     * Returns the value of field 'expDateReq'. The field
     * 'expDateReq' has the following description: EXP-DATE-REQ
     * 
     * @return the value of field 'expDateReq'.
     */
    public boolean isExpDateReq() {
        return this._expDateReq;
    }

    /**
     * Returns the value of field 'magEntryAllowed'.
     * 
     * @return the value of field 'magEntryAllowed'.
     */
    public boolean isMagEntryAllowed() {
        return this._magEntryAllowed;
    }

    /**
     * Returns the value of field 'manEntryAllowed'.
     * 
     * @return the value of field 'manEntryAllowed'.
     */
    public boolean isManEntryAllowed() {
        return this._manEntryAllowed;
    }

    /**
     * Returns the value of field 'onlyOnline'. The field
     * 'onlyOnline' has the following description: if set, all
     * request direct to foreign host
     * 
     * @return the value of field 'onlyOnline'.
     */
    public boolean isOnlyOnline() {
        return this._onlyOnline;
    }

    /**
     * Returns the value of field 'scannerEntryAllowed'.
     * 
     * @return the value of field 'scannerEntryAllowed'.
     */
    public boolean isScannerEntryAllowed() {
        return this._scannerEntryAllowed;
    }

    /**
     * Returns the value of field 'usingServiceCode'. The field
     * 'usingServiceCode' has the following description: If using
     * "serviceCode", which is extracted from Track, then Switch
     *  add this (Track Service Code) info into CC_PROD table.
     * 
     * @return the value of field 'usingServiceCode'.
     */
    public boolean isUsingServiceCode() {
        return this._usingServiceCode;
    }

    /**
     * Method isValid.
     * 
     * @return true if this object is valid according to the schema
     */
    public boolean isValid() {
        try {
            // Validation goes through Castor's Validator. Any ValidationException is turned into
            // false and its message is dropped; call validate() directly to see why an instance
            // failed.
            validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method iterateService.
     * 
     * @return an Iterator over all Service elements
     */
    public java.util.Iterator iterateService() {
        // This is the list's own iterator, so iterator.remove() changes the service list directly.
        // Structural changes made through other methods while iterating cause
        // ConcurrentModificationException.
        return this._serviceList.iterator();
    }

    public void marshal(final java.io.Writer out)
            throws org.exolab.castor.xml.MarshalException,
                org.exolab.castor.xml.ValidationException {
        // Castor's marshaller may validate the object before writing, which is why a
        // ValidationException can surface here as well as from validate().
        Marshaller.marshal(this, out);
    }

    /**
     * 
     * 
     * @param handler
     * @throws java.io.IOException if an IOException occurs during
     * marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
            throws java.io.IOException,
                   org.exolab.castor.xml.MarshalException,
                   org.exolab.castor.xml.ValidationException {
        Marshaller.marshal(this, handler);
    }

    public void removeAllService() {
        this._serviceList.clear();
    }

    /**
     * Method removeService.
     * 
     * @param vService
     * @return true if the object was removed from the collection.
     */
    public boolean removeService(final Service vService) {
        // Removes only the first element equal to vService, tested with equals(). Returns false
        // and leaves the list unchanged if no element matches.
        boolean removed = _serviceList.remove(vService);
        return removed;
    }

    /**
     * Method removeServiceAt.
     * 
     * @param index
     * @return the element removed from the collection
     */
    public Service removeServiceAt(final int index) {
        // Unlike getService and setService, there is no explicit range check. An out-of-range
        // index reaches ArrayList, which throws IndexOutOfBoundsException without the custom
        // message.
        java.lang.Object obj = this._serviceList.remove(index);
        return (Service) obj;
    }

    /**
     * Sets the value of field 'accountSelection'. The field
     * 'accountSelection' has the following description: Depending on this
     * field, for this BIN table can be or can't be
     *  supported operation "selectAccountType"
     * 
     * @param accountSelection the value of field 'accountSelection'
     */
    public void setAccountSelection(final boolean accountSelection) {
        this._accountSelection = accountSelection;
        // The value must be stored before the flag is set. Every setter marks the field as
        // present, so even a default value such as false or 0 counts as set and is kept apart from
        // "never set".
        this._has_accountSelection = true;
    }

    /**
     * Sets the value of field 'acqId'. The field 'acqId' has the
     * following description: ACQ-ID
     * 
     * @param acqId the value of field 'acqId'
     */
    public void setAcqId(final int acqId) {
        this._acqId = acqId;
        this._has_acqId = true;
    }

    /**
     * Sets the value of field 'acqIssId'. The field 'acqIssId' has
     * the following description: ACQ/ISS-ID – Related Definitions:
     *  DRD= MODHOSTDEF
     * 
     * @param acqIssId the value of field 'acqIssId'
     */
    public void setAcqIssId(final int acqIssId) {
        this._acqIssId = acqIssId;
        this._has_acqIssId = true;
    }

    /**
     * Sets the value of field 'BINrule'. The field 'BINrule' has
     * the following description: BIN-RULE
     * 
     * @param BINrule the value of field 'BINrule'
     */
    public void setBINrule(final long BINrule) {
        this._BINrule = BINrule;
        this._has_BINrule = true;
    }

    /**
     * Sets the value of field 'BINstart'. The field 'BINstart' has
     * the following description: BIN-START
     * 
     * @param BINstart the value of field 'BINstart'
     */
    public void setBINstart(final java.lang.String BINstart) {
        // No has-flag is updated, because for String fields null is the only unset marker.
        this._BINstart = BINstart;
    }

    /**
     * Sets the value of field 'BINstop'. The field 'BINstop' has
     * the following description: BIN-STOP
     * 
     * @param BINstop the value of field 'BINstop'
     */
    public void setBINstop(final java.lang.String BINstop) {
        this._BINstop = BINstop;
    }

    /**
     * Sets the value of field 'chipEntryAllowed'.
     * 
     * @param chipEntryAllowed the value of field 'chipEntryAllowed'
     */
    public void setChipEntryAllowed(final boolean chipEntryAllowed) {
        this._chipEntryAllowed = chipEntryAllowed;
        this._has_chipEntryAllowed = true;
    }

    /**
     * Sets the value of field 'ctrlDigitPOS1'. The field
     * 'ctrlDigitPOS1' has the following description: CTRLDIGT-POS1
     * 
     * @param ctrlDigitPOS1 the value of field 'ctrlDigitPOS1'
     */
    public void setCtrlDigitPOS1(final int ctrlDigitPOS1) {
        this._ctrlDigitPOS1 = ctrlDigitPOS1;
        this._has_ctrlDigitPOS1 = true;
    }

    /**
     * Sets the value of field 'ctrlDigitRule'. The field
     * 'ctrlDigitRule' has the following description: CTRLDGT-RULE
     * 
     * @param ctrlDigitRule the value of field 'ctrlDigitRule'
     */
    public void setCtrlDigitRule(final boolean ctrlDigitRule) {
        this._ctrlDigitRule = ctrlDigitRule;
        this._has_ctrlDigitRule = true;
    }

    /**
     * Sets the value of field 'cvcReq'. The field 'cvcReq' has the
     * following description: CVC-REQ
     * 
     * @param cvcReq the value of field 'cvcReq'
     */
    public void setCvcReq(final boolean cvcReq) {
        this._cvcReq = cvcReq;
        this._has_cvcReq = true;
    }

    /**
     * Sets the value of field 'expDateReq'. The field 'expDateReq'
     * has the following description: EXP-DATE-REQ
     * 
     * @param expDateReq the value of field 'expDateReq'
     */
    public void setExpDateReq(final boolean expDateReq) {
        this._expDateReq = expDateReq;
        this._has_expDateReq = true;
    }

    /**
     * Sets the value of field 'expireLen'. The field 'expireLen'
     * has the following description: EXPIRE-LEN
     * 
     * @param expireLen the value of field 'expireLen'
     */
    public void setExpireLen(final int expireLen) {
        this._expireLen = expireLen;
        this._has_expireLen = true;
    }

    /**
     * Sets the value of field 'expirePOS1'. The field 'expirePOS1'
     * has the following description: EXPIRE-POS1
     * 
     * @param expirePOS1 the value of field 'expirePOS1'
     */
    public void setExpirePOS1(final int expirePOS1) {
        this._expirePOS1 = expirePOS1;
        this._has_expirePOS1 = true;
    }

    /**
     * Sets the value of field 'expireRule'. The field 'expireRule'
     * has the following description: EXPIRE-RULE
     * 
     * @param expireRule the value of field 'expireRule'
     */
    public void setExpireRule(final int expireRule) {
        this._expireRule = expireRule;
        this._has_expireRule = true;
    }

    /**
     * Sets the value of field 'issGrp'. The field 'issGrp' has the
     * following description: ISS-GRP
     * 
     * @param issGrp the value of field 'issGrp'
     */
    public void setIssGrp(final int issGrp) {
        this._issGrp = issGrp;
        this._has_issGrp = true;
    }

    /**
     * Sets the value of field 'issPPP'. The field 'issPPP' has the
     * following description: ISS-PPP
     * 
     * @param issPPP the value of field 'issPPP'
     */
    public void setIssPPP(final int issPPP) {
        this._issPPP = issPPP;
        this._has_issPPP = true;
    }

    /**
     * Sets the value of field 'MACalg'. The field 'MACalg' has the
     * following description: MAC-ALG – MAC Algorithm Used
     * 
     * @param MACalg the value of field 'MACalg'
     */
    public void setMACalg(final int MACalg) {
        this._MACalg = MACalg;
        this._has_MACalg = true;
    }

    /**
     * Sets the value of field 'magEntryAllowed'.
     * 
     * @param magEntryAllowed the value of field 'magEntryAllowed'
     */
    public void setMagEntryAllowed(final boolean magEntryAllowed) {
        this._magEntryAllowed = magEntryAllowed;
        this._has_magEntryAllowed = true;
    }

    /**
     * Sets the value of field 'manEntryAllowed'.
     * 
     * @param manEntryAllowed the value of field 'manEntryAllowed'
     */
    public void setManEntryAllowed(final boolean manEntryAllowed) {
        this._manEntryAllowed = manEntryAllowed;
        this._has_manEntryAllowed = true;
    }

    /**
     * Sets the value of field 'nationality'.
     * 
     * @param nationality the value of field 'nationality'
     */
    public void setNationality(final int nationality) {
        this._nationality = nationality;
        this._has_nationality = true;
    }

    /**
     * Sets the value of field 'offHours'. The field 'offHours' has
     * the following description: OFF-HOURS
     * 
     * @param offHours the value of field 'offHours'
     */
    public void setOffHours(final int offHours) {
        this._offHours = offHours;
        this._has_offHours = true;
    }

    /**
     * Sets the value of field 'offLim'. The field 'offLim' has the
     * following description: OFF-LIM – Offline Amount Limit
     * 
     * @param offLim the value of field 'offLim'
     */
    public void setOffLim(final int offLim) {
        this._offLim = offLim;
        this._has_offLim = true;
    }

    /**
     * Sets the value of field 'offMax'. The field 'offMax' has the
     * following description: OFF-MAX – Maximum Off-line capacity
     * Related Definitions:
     *  <br/>
     *  DRD=X/MAXOFFCAP
     * 
     * @param offMax the value of field 'offMax'
     */
    public void setOffMax(final int offMax) {
        this._offMax = offMax;
        this._has_offMax = true;
    }

    /**
     * Sets the value of field 'offPh'. The field 'offPh' has the
     * following description: OFF-PH – Offline Telephone No.
     * 
     * @param offPh the value of field 'offPh'
     */
    public void setOffPh(final java.lang.String offPh) {
        this._offPh = offPh;
    }

    /**
     * Sets the value of field 'onlyOnline'. The field 'onlyOnline'
     * has the following description: if set, all request direct to
     * foreign host
     * 
     * @param onlyOnline the value of field 'onlyOnline'
     */
    public void setOnlyOnline(final boolean onlyOnline) {
        this._onlyOnline = onlyOnline;
        this._has_onlyOnline = true;
    }

    /**
     * Sets the value of field 'PANPos1'. The field 'PANPos1' has
     * the following description: PAN-POS1
     * 
     * @param PANPos1 the value of field 'PANPos1'
     */
    public void setPANPos1(final int PANPos1) {
        this._PANPos1 = PANPos1;
        this._has_PANPos1 = true;
    }

    /**
     * Sets the value of field 'PANPos2'. The field 'PANPos2' has
     * the following description: PAN-POS2
     * 
     * @param PANPos2 the value of field 'PANPos2'
     */
    public void setPANPos2(final int PANPos2) {
        this._PANPos2 = PANPos2;
        this._has_PANPos2 = true;
    }

    /**
     * Sets the value of field 'PANrule'. The field 'PANrule' has the
     * following description: PAN-RULE – Related Definitions:
     * 
     *  DRD=DEDCNF - PAN array location
     * 
     * @param PANrule the value of field 'PANrule'
     */
    public void setPANrule(final int PANrule) {
        this._PANrule = PANrule;
        this._has_PANrule = true;
    }

    /**
     * Sets the value of field 'panLenStart'.
     * 
     * @param panLenStart the value of field 'panLenStart'.
     */
    public void setPanLenStart(final int panLenStart) {
        this._panLenStart = panLenStart;
        this._has_panLenStart = true;
    }

    /**
     * Sets the value of field 'panLenStop'.
     * 
     * @param panLenStop the value of field 'panLenStop'.
     */
    public void setPanLenStop(final int panLenStop) {
        this._panLenStop = panLenStop;
        this._has_panLenStop = true;
    }

    /**
     * Sets the value of field 'preAuthAdjustLimit'. The field
     * 'preAuthAdjustLimit' has the following description: PreAuth
     * adjust limit, all active txn-s of PreAuth
     *  will be adjusted having PreAuth-AMT less than this limit,
     * 
     * @param preAuthAdjustLimit the value of field
     * 'preAuthAdjustLimit'
     */
    public void setPreAuthAdjustLimit(final int preAuthAdjustLimit) {
        this._preAuthAdjustLimit = preAuthAdjustLimit;
        this._has_preAuthAdjustLimit = true;
    }

    /**
     * Sets the value of field 'scannerEntryAllowed'.
     * 
     * @param scannerEntryAllowed the value of field
     * 'scannerEntryAllowed'
     */
    public void setScannerEntryAllowed(final boolean scannerEntryAllowed) {
        this._scannerEntryAllowed = scannerEntryAllowed;
        this._has_scannerEntryAllowed = true;
    }

    /**
     * Sets the value of field 'scrCh'. The field 'scrCh' has the
     * following description: SCR-CH – Screen Char Set
     * 
     * @param scrCh the value of field 'scrCh'
     */
    public void setScrCh(final java.lang.String scrCh) {
        this._scrCh = scrCh;
    }

    /**
     * Sets the value of field 'scrRule'. The field 'scrRule' has the
     * following description: SCR-RULE – Related Definitions:
     * 
     *  DRD= DEDCNF
     * 
     * @param scrRule the value of field 'scrRule'
     */
    public void setScrRule(final int scrRule) {
        this._scrRule = scrRule;
        this._has_scrRule = true;
    }

    /**
     * Sets the value of field 'scrVal1'. The field 'scrVal1' has the
     * following description: SCR-VAL1
     * 
     * @param scrVal1 the value of field 'scrVal1'
     */
    public void setScrVal1(final int scrVal1) {
        this._scrVal1 = scrVal1;
        this._has_scrVal1 = true;
    }

    /**
     * Sets the value of field 'securityRule'.
     * 
     * @param securityRule the value of field 'securityRule'
     */
    public void setSecurityRule(final int securityRule) {
        this._securityRule = securityRule;
        this._has_securityRule = true;
    }

    /**
     * Sets the value of field 'selectionPriority'. The field
     * 'selectionPriority' has the following description: Selection
     * priority in Host Account Selection Table
     * 
     * @param selectionPriority the value of field
     * 'selectionPriority'
     */
    public void setSelectionPriority(final int selectionPriority) {
        this._selectionPriority = selectionPriority;
        this._has_selectionPriority = true;
    }

    /**
     * Sets the value of field 'serverTimeOut'. The field
     * 'serverTimeOut' has the following description: Server TimeOut
     * in Milliseconds
     * 
     * @param serverTimeOut the value of field 'serverTimeOut'
     */
    public void setServerTimeOut(final int serverTimeOut) {
        this._serverTimeOut = serverTimeOut;
        this._has_serverTimeOut = true;
    }

    public void setService(final int index, final Service vService)
            throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._serviceList.size()) {
            // setService replaces in place and never grows the list, so index must already exist.
            // On an empty list every index fails with a "[0..-1]" range in the message.
            throw new IndexOutOfBoundsException("setService: Index value '" + index + "' not in range [0.." + (this._serviceList.size() - 1) + "]");
        }

        // Replaces in place, so the list size is unchanged. Use addService to grow the list.
        this._serviceList.set(index, vService);
    }

    /**
     * The list is cleared before copying, so a null array throws NullPointerException after the
     * old services are already gone.
     */
    public void setService(final Service[] vServiceArray) {
        //-- copy array
        _serviceList.clear();

        for (int i = 0; i < vServiceArray.length; i++) {
                // Elements are copied one by one, so later changes to the caller's array do not
                // affect the list. Null entries are added as they are.
                this._serviceList.add(vServiceArray[i]);
        }
    }

    /**
     * Sets the value of field 'track'. The field 'track' has the
     * following description: if = 0 then Track 2 is in use if = 1
     * then Track 1 is in use
     * 
     * @param track the value of field 'track'
     */
    public void setTrack(final int track) {
        this._track = track;
        // No range is enforced. The field comment defines only 0 and 1, but any int is stored and
        // marked as set.
        this._has_track = true;
    }

    /**
     * Sets the value of field 'usingServiceCode'. The field
     * 'usingServiceCode' has the following description: If using
     * "serviceCode", which is extracted from Track, then Switch
     *  add this (Track Service Code) info into CC_PROD table.
     * 
     * @param usingServiceCode the value of field 'usingServiceCode'
     */
    public void setUsingServiceCode(final boolean usingServiceCode) {
        this._usingServiceCode = usingServiceCode;
        this._has_usingServiceCode = true;
    }

    /**
     * Sets the value of field 'verif'. The field 'verif' has the
     * following description: VERIF – MAC Key Location Index Related
     * Definitions:
     *  DRD=DEDCNF
     * 
     * @param verif the value of field 'verif'
     */
    public void setVerif(final int verif) {
        this._verif = verif;
        this._has_verif = true;
    }

    /**
     * Method unmarshal.
     * 
     * @param reader
     * @return the unmarshaled
     * com.pos.client.domain.CardIssuer
     * @throws org.exolab.castor.xml.MarshalException if object is
     * null or if any SAXException is thrown during marshaling
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public static com.pos.client.domain.CardIssuer unmarshal(final java.io.Reader reader)
            throws org.exolab.castor.xml.MarshalException,
                org.exolab.castor.xml.ValidationException {
        // The returned class is fixed by the class literal passed in; the cast only narrows
        // Castor's Object result. A document that does not fit the mapping raises MarshalException
        // or ValidationException instead of returning null.
        return (com.pos.client.domain.CardIssuer) Unmarshaller.unmarshal(com.pos.client.domain.CardIssuer.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException if this
     * object is an invalid instance according to the schema
     */
    public void validate()
            throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // A new Validator is created on every call, so validate() keeps no state between calls.
        validator.validate(this);
    }

} //-- com.pos.client.domain.CardIssuer
