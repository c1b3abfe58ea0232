/*
 * Checks an incoming request before processing and signals a rejection by throwing. validate runs
 * the shared Validator checks first, then the POS reference checks when they are enabled, then the
 * check for an ARN combined with manual card data, and finally the operator id length check when
 * an operator id is given. Each POS reference sub-check has its own property-driven switch, and a
 * disabled sub-check passes. The duplicate check reads the last stored transaction from the
 * DataStore.
 */
package com.obvoza.pospay.client.core.utils;

import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Transaction;
import com.obvoza.pospay.client.util.Validator;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class RequestValidator {

    private static final Logger LOG = LoggerFactory.getLogger(RequestValidator.class);

    @Autowired
    private DataStore dataStore;

    /**
     * Master switch: when false, validate runs none of the POS reference checks, whatever the
     * three flags below say.
     */
    @Value("${enablePosRefCheckValidation}")
    private boolean enablePosRefCheckValidation;

    @Value("${enablePosRefCheckValidationForNumeric}")
    private boolean enablePosRefCheckValidationForNumeric;

    @Value("${enablePosRefCheckValidationForLength}")
    private boolean enablePosRefCheckValidationForLength;

    @Value("${enablePosRefCheckValidationForDuplication}")
    private boolean enablePosRefCheckValidationForDuplication;

    public void setDataStore(DataStore dataStore) {
        this.dataStore = dataStore;
    }

    public void setEnablePosRefCheckValidation(boolean enablePosRefCheckValidation) {
        this.enablePosRefCheckValidation = enablePosRefCheckValidation;
    }

    public void setEnablePosRefCheckValidationForNumeric(boolean enablePosRefCheckValidationForNumeric) {
        this.enablePosRefCheckValidationForNumeric = enablePosRefCheckValidationForNumeric;
    }

    public void setEnablePosRefCheckValidationForLength(boolean enablePosRefCheckValidationForLength) {
        this.enablePosRefCheckValidationForLength = enablePosRefCheckValidationForLength;
    }

    public void setEnablePosRefCheckValidationForDuplication(boolean enablePosRefCheckValidationForDuplication) {
        this.enablePosRefCheckValidationForDuplication = enablePosRefCheckValidationForDuplication;
    }

    /**
     * Most failures surface as TransactionRejectedException, but a too-long operator id throws
     * IllegalArgumentException instead; whatever Validator.validateRequest throws also propagates.
     */
    public void validate(PosPayRequest posPayRequest) throws TransactionRejectedException {
        Validator.validateRequest(posPayRequest);

        if(enablePosRefCheckValidation) {
            if (!validatePosRef(posPayRequest.getPosRef())) {
                throw new TransactionRejectedException("Invalid POS reference");
            }
        }

        //check event manual card data and ARN
        validateARN(posPayRequest);

        // checking id Operator Id is valid or not
        if(posPayRequest.getOperId() != null && !posPayRequest.getOperId().isEmpty()) {
            // Reached only for a non-empty operator id; a null or empty one is accepted without
            // further checks.
            validateOperId(posPayRequest);
        }
    }

    /**
     * Checks the incoming POS reference: it must not be blank, must not be the same as the
     * POS reference of the stored transaction, and must pass the numeric and length checks.
     *
     * @param posRef
     * @return TRUE when posRef passes the checks otherwise FALSE
     * @throws TransactionRejectedException
     */
    protected boolean validatePosRef(String posRef) throws TransactionRejectedException {
        // POSRef is blank
        if(posRef == null || (posRef != null && posRef.length() == 0)) {
            // A null or empty reference fails even when every sub-check flag is disabled.
            return false;
        }

        // The duplicate lookup runs first, so a failed store read throws before the numeric and
        // length checks run. With both of those checks on, 000000012345 passes, 12345 fails on
        // length, and 12345A789012 fails as non-numeric.
        return !isDuplicate(posRef)
                && isNumeric(posRef)
                && validateLength(posRef);

    }

    /**
     * Compares only against the single transaction the DataStore returns. It returns false when
     * the check is disabled or nothing is stored, and turns a DataAccessException into a
     * TransactionRejectedException.
     */
    protected boolean isDuplicate(String currentPosRef) throws TransactionRejectedException {
        if(!enablePosRefCheckValidationForDuplication) {
            return false;
        }

        try {
            Transaction transaction = dataStore.getTransaction();
            if (transaction == null) {
                return false;
            }

            // Assumes the stored transaction has a request with a non-null POS reference; the
            // comparison is exact and case-sensitive.
            String previousPosRef = transaction.getRequest().getPosReference();

            return previousPosRef.equals(currentPosRef);

        } catch (DataAccessException e) {
            throw new TransactionRejectedException("Failed to get current/previous?? transaction", e);
        }
    }

    protected boolean isNumeric(String posRef) {
        if(!enablePosRefCheckValidationForNumeric) {
            return true;
        }
        // Commons Lang isNumeric accepts only characters that are Unicode digits, so a sign, a
        // space or a decimal point fails the check.
        return StringUtils.isNumeric(posRef);
    }

    protected boolean validateLength(String posRef) {
        // POSRef must be 12 digit length
        if(!enablePosRefCheckValidationForLength) {
            return true;
        }
        // The length is counted in characters, so with the numeric check also on, only 12-digit
        // references pass.
        return posRef.length() == 12;
    }

    /**
     * Rejects a financial request that carries both a non-blank ARN and manual card data. A blank
     * or whitespace-only ARN is ignored, and non-financial requests always pass this check.
     */
    protected void validateARN(PosPayRequest posPayRequest) throws TransactionRejectedException {
        String arn = posPayRequest.getArn();
        if (StringUtils.isNotBlank(arn)) {
            if (posPayRequest instanceof FinancialRequest && ((FinancialRequest) posPayRequest).getManualCardData() != null) {
                throw new TransactionRejectedException("Request contains both ARN and manual card data");
            }
        }
    }

    /**
     * The limit is 8 characters, so 12345678 passes and 123456789 throws after a warning is
     * logged; operatorId must be non-null, or length() throws.
     */
    protected void validateOperId(PosPayRequest posPayRequest) throws IllegalArgumentException {
        String operatorId = posPayRequest.getOperId();
        if(operatorId.length() > 8) {
            LOG.warn("Operator id " + operatorId + " is too long. Operator id can not exceed 8 characters");
            throw new IllegalArgumentException("Operator id can not exceed 8 characters");
        }
    }

}
