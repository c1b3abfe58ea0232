/*
 * Turns a terminal's completion response into a numeric event code that callers use to report the
 * transaction outcome. The public overloads first separate reversals from ordinary transactions. A
 * reversal yields 1710 on an OK status and 1543 otherwise. An ordinary transaction goes to the
 * online or offline path according to the online indicator. Each path returns an approved event
 * chosen from the verification method and whether an identity check was required. For a non-OK
 * status it hands the status to TransactionStatus.dispatchDeclinedEvent and, if that call returns,
 * throws TransactionRejectedException with 1561. No state is kept between calls.
 */
package com.obvoza.pospay.client.telium.adapter.impl;

import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.telium.adapter.CompleteEventAdapter;
import com.obvoza.pospay.client.telium.interfaceconstants.CustomerIdentityCheckRequestedOption;
import com.obvoza.pospay.client.telium.interfaceconstants.IdMethod;
import com.obvoza.pospay.client.telium.interfaceconstants.OnlineIndicator;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionStatus;
import com.obvoza.pospay.client.telium.response.CompleteResponse;

import org.springframework.stereotype.Component;

@Component("completeEventAdapter")
public class CompleteEventAdapterImpl implements CompleteEventAdapter {

    /**
     * The single-argument form always treats the response as a non-reversal.
     */
    @Override
    public int createCompleteEvent(CompleteResponse aCompleteResponse) throws TransactionException {
        return createCompleteEvent(aCompleteResponse, false);
    }

    @Override
    public int createCompleteEvent(CompleteResponse aCompleteResponse, boolean isReversal) throws TransactionException {
        if (isReversal) {
            if (aCompleteResponse.getTransactionStatus() == TransactionStatus.STATUS_OK) {
                return 1710;
            }
            return 1543;
        }

        final OnlineIndicator onlineIndicator = aCompleteResponse.getOnlineIndicator();
        // This is a reference comparison, so any indicator other than ONLINE, null included, takes
        // the offline path.
        if (isEqual(onlineIndicator, OnlineIndicator.ONLINE)) {
            return dispatchOnlineEvent(aCompleteResponse);
        } else {
            return dispatchOfflineEvent(aCompleteResponse);
        }
    }

    private int dispatchOnlineEvent(CompleteResponse aCompleteResponse) throws TransactionException {
        TransactionStatus transactionStatus = aCompleteResponse.getTransactionStatus();
        if (isEqual(transactionStatus, TransactionStatus.STATUS_OK)) {
            return dispatchOnlineApprovedEvent(aCompleteResponse);
        }
        // Whether this call throws its own rejection or returns, the 1561 rejection below follows,
        // so a non-OK status never produces a return value.
        dispatchOnlineDeclinedEvent(aCompleteResponse);

        throw new TransactionRejectedException(1561,
            "Could not decide outcome of the transaction.");
    }

    private void dispatchOnlineDeclinedEvent(CompleteResponse aCompleteResponse) throws TransactionException {
        TransactionStatus transactionStatus = aCompleteResponse.getTransactionStatus();
        // Matched by numeric value rather than by identity. Only this status carries the
        // acquirer's response code, mapped by getRejectedByAcquirerEvent, as its event number.
        if (transactionStatus.getValue() == TransactionStatus.STATUS_ERR_BBS_REJECTED.getValue()) {
            throw new TransactionRejectedException(getRejectedByAcquirerEvent(aCompleteResponse),
                "Transaction was online rejected by acquirer");
        }

        // The true flag marks the online path; the offline path passes false for the same status
        // values.
        TransactionStatus.dispatchDeclinedEvent(transactionStatus.getValue(), true);
    }

    private int dispatchOnlineApprovedEvent(CompleteResponse aCompleteResponse) {
        final IdMethod idMethod = aCompleteResponse.getIdMethod();
        final CustomerIdentityCheckRequestedOption customerIdentityCheckRequestedOption = aCompleteResponse
            .getCustomerIdentityCheckRequestedOption();

        // A required identity check overrides the general mapping only for signature (1707) and
        // no-CVM (1706). Other methods fall through to IdMethod.parseOnlineApprovedEvent.
        if (isEqual(customerIdentityCheckRequestedOption, CustomerIdentityCheckRequestedOption.REQUIRED)) {
            if (isEqual(idMethod, IdMethod.SIGNATURE)) {
                return 1707;
            } else if (isEqual(idMethod, IdMethod.NO_CVM_PERFORMED)) {
                return 1706;
            }
        }
        return IdMethod.parseOnlineApprovedEvent(idMethod.getValue());
    }

    private int dispatchOfflineEvent(CompleteResponse aCompleteResponse) throws TransactionException {
        TransactionStatus transactionStatus;
        transactionStatus = aCompleteResponse.getTransactionStatus();
        if (isEqual(transactionStatus, TransactionStatus.STATUS_OK)) {
            return dispatchOfflineApprovedEvent(aCompleteResponse);
        }

        TransactionStatus.dispatchDeclinedEvent(aCompleteResponse.getTransactionStatus().getValue(), false);

        throw new TransactionRejectedException(1561,
            "Could not decide outcome of the transaction.");
    }

    private int dispatchOfflineApprovedEvent(CompleteResponse aCompleteResponse) {
        final IdMethod idMethod = aCompleteResponse.getIdMethod();
        final CustomerIdentityCheckRequestedOption customerIdentityCheckRequestedOption = aCompleteResponse
            .getCustomerIdentityCheckRequestedOption();

        // Offline, a required identity check yields 1702 for every method except no-CVM. No-CVM,
        // or a check that is not required, uses IdMethod.parseOfflineApprovedEvent instead.
        if (!isEqual(idMethod, IdMethod.NO_CVM_PERFORMED)
                && isEqual(customerIdentityCheckRequestedOption, CustomerIdentityCheckRequestedOption.REQUIRED)) {
            return 1702;
        }

        return IdMethod.parseOfflineApprovedEvent(idMethod.getValue());
    }

    /**
     * Identity comparison, which suits enum constants and also returns true when both are null.
     */
    private boolean isEqual(final Enum firstEnum, final Enum secondEnum) {
        return firstEnum == secondEnum;
    }

    /**
     * Returns true when firstEnum is the same constant as any of the given ones; an empty list
     * gives false.
     */
    private boolean enumContains(final Enum firstEnum, final Enum... enums) {
        for (Object aEnum : enums) {
            if (firstEnum == aEnum) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the acquirer's authorization response code to an event number in the range 1000 to
     * 1998, except "N0", which gives 3025. A decimal code adds 1000, so "05" gives 1005. A code starting with "B" is read as
     * hexadecimal minus 54, so "B1" (177) gives 1123. Anything unparsable, null or out of range
     * falls back to 1512.
     */
    private int getRejectedByAcquirerEvent(CompleteResponse aCompleteResponse) {
        String acquirerResponseCode = aCompleteResponse.getAuthorizationResponseCode();
        int completeEvent = 0;
        try {
            // A three-digit code overshoots the range, so "999" gives 1999 and is reset to 1512 by
            // the guard below.
            completeEvent = 1000 + Integer.parseInt(acquirerResponseCode);
        } catch (NumberFormatException nfe) {
            // The match is case-insensitive, so "n0" also gives 3025.
            if ("N0".equalsIgnoreCase(acquirerResponseCode)) {
                completeEvent = 3025;
            } else if (acquirerResponseCode != null && acquirerResponseCode.startsWith("B")) {
                try {
                    // Long hex codes pass this step, for example "BFF" (3071) gives 4017, and are
                    // reset afterwards.
                    completeEvent = 1000 + (Integer.parseInt(acquirerResponseCode, 16) - 54);
                } catch (NumberFormatException ne) {
                    completeEvent = 1512;
                }
            } else {
                completeEvent = 1512;
            }
        }

        // Final range guard. It also catches negative decimal codes such as "-5" (995) and large
        // hex codes, so callers only ever receive 1000 to 1998 or the N0 event 3025.
        if (completeEvent != 3025 && (completeEvent < 1000 || completeEvent >= 1999)) {
            completeEvent = 1512;
        }

        return completeEvent;
    }

}
