/*
 * Declares the codes shared with the native pin-pad library and the callbacks it uses to deliver
 * results. The object passed to IPinPadNativeProxy.initialize receives one fire*Rsp call carrying
 * a status code and, for some calls, a payload. In PinPadProxy, that object stores the values and
 * wakes the thread waiting on it. That waiting code treats status 0 as success and -1 as "no
 * callback yet".
 */
package com.obvoza.pospay.client.pinpad;

import com.obvoza.pospay.client.domain.util.ToHostDataRsp;
import com.obvoza.pospay.client.pinpad.util.Card;
import com.obvoza.pospay.client.pinpad.util.HostVerifyRsp;

import java.io.Serializable;

/**
 * {@code IPinPad} defines the callback interface invoked by the native
 * pin-pad library.
 */
public interface IPinPad extends Serializable {

  /**
   * These are profile IDs passed as the profile of requests. PinPadProxy opens, cancels and reads
   * the version with PROFILE_BBS1, and sends real MAC data in a host verification only for this
   * profile.
   */
  public static final int PROFILE_BBS1     = 1;
  public static final int PROFILE_MHANDEL = 65;

  /**
   * These are display text IDs used as infoTextId or waitTextId. For example, genToHostData shows
   * TEXT_WAIT and approve() shows TEXT_APPROVED.
   */
  public static final int TEXT_DEFAULT = 0x00;
  public static final int TEXT_CLS = 0x01;
  public static final int TEXT_WAIT = 0x02;
  public static final int TEXT_SWIPECARD = 0x03;
  public static final int TEXT_AMOUNT_PIN = 0x04;
  public static final int TEXT_AMOUNT_ENTER = 0x05;
  public static final int TEXT_PINRETRY = 0x06;
  public static final int TEXT_APPROVED = 0x07;
  public static final int TEXT_REJECTED = 0x08;
  public static final int TEXT_CANCEL = 0x09;
  public static final int TEXT_AMOUNT_PIN_EURO = 0x0A;
  public static final int TEXT_AMOUNT_ENTER_EURO = 0x0B;

  /**
   * PinPadProxy sets this scheme on every host verification and to-host-data request it builds.
   */
  public static final int SIGN_SCHEME_BBS1 = 1;

  /**
   * Codes up to 500 are named as errors and codes from 1001 as warnings. PinPadProxy's checkStatus
   * treats any nonzero status as failure, warnings included.
   */
  public static final int ERROR_PPCFUNCUNKNOWN = 1;
  public static final int ERROR_PPCCMD_RUNNING = 2;
  public static final int ERROR_CANCEL_BY_SC = 3;
  public static final int ERROR_PPC_INV_PAR1 = 4;
  public static final int ERROR_PPCSTATEUNKNOWN = 100;
  public static final int ERROR_PPSTATEUNKNOWN = 101;
  public static final int ERROR_CREATETHREAD_0 = 102;
  public static final int ERROR_CREATETHREAD_1 = 103;
  public static final int ERROR_CREATETHREAD_2 = 104;
  public static final int ERROR_CREATETHREAD_3 = 105;
  public static final int ERROR_CREATETHREAD_4 = 106;
  public static final int ERROR_CREATEEVENT = 107;
  public static final int ERROR_SETEVENT = 108;
  public static final int ERROR_PPCMD_UNKNOWN = 110;
  public static final int ERROR_PP_NOCONTACT = 200;
  public static final int ERROR_PP_STATE_NOKEYS = 201;
  public static final int ERROR_PP_INV_KERNELSW = 202;
  public static final int ERROR_PP_INV_APPSW = 203;
  public static final int ERROR_COM_PORT = 210;
  public static final int ERROR_SW_PPSWNOTFOUND = 300;
  public static final int ERROR_CARDDATA_TOOLONG = 400;
  public static final int ERROR_ASCOM_FATALTEST = 500;
  public static final int WARN_SCR_INVRECNO = 1001;
  public static final int WARN_SCR_NOFILE = 1002;
  public static final int WARN_SCR_RECNONOTFOUND = 1003;
  public static final int WARN_SCR_PPCFUNCUNKNOWN = 1004;
  public static final int WARN_SCR_TOOMANYRECLINES = 1005;
  public static final int WARN_CREATE_LOGFILE = 1006;
  public static final int WARN_WRITE_LOGFILE = 1007;

  public static final int VERIFY_NO = 0x00;
  public static final int VERIFY_PIN = 0x01;
  public static final int VERIFY_SIGN = 0x02;
  public static final int VERIFY_CONFIRM = 0x03;

  public void fireOpenRsp(int statusCode);

  public void fireCloseRsp(int statusCode);

  /**
   * The cards array may be null. PinPadProxy keeps only entries of type 2, plus entries of type 3
   * whose data starts with "90".
   */
  public void fireWaitCardRsp(int statusCode, Card[] cards);

  public void fireGenerateToHostDataRsp(int statusCode, ToHostDataRsp toHostDataRsp);

  /**
   * PinPadProxy's verifyHost waits for this callback only when the blocking native verifyHost
   * returned null.
   */
  public void fireVerifyHostRsp(int statusCode, HostVerifyRsp hostVerifyRsp);
}
