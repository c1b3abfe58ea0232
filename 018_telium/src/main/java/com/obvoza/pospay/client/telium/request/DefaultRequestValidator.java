/*
 * Checks a transaction command against its Bean Validation annotations, logging every violation
 * found and returning false if there was at least one.
 */
package com.obvoza.pospay.client.telium.request;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.ValidatorFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRequestValidator implements RequestValidator {
    private final Validator validator;

    private static final Logger LOG = LoggerFactory.getLogger(DefaultRequestValidator.class);

    /**
     * Each instance builds its own default factory, so each request that creates one pays that
     * cost.
     */
    public DefaultRequestValidator() {
        ValidatorFactory factory = Validation.buildDefaultValidatorFactory();
        this.validator = factory.getValidator();
    }

    @Override
    public boolean validate(TransactionCommand request) {
        // All constraint violations are collected in one pass, not just the first.
        Set<ConstraintViolation<TransactionCommand>> violations = validator.validate(request);

        boolean valid = true;
        if (!violations.isEmpty()) {
            LOG.error(String.format("Error on validating Request of type %1$s. Nested:",request.getClass().getSimpleName()));
            for (ConstraintViolation<TransactionCommand> violation : violations) {
                // Each violation is logged on one line with its property path, rejected value and
                // message in padded columns.
                String logMsg = String.format("-> *Path: %1$-50s   *Errorvalue: %2$-30s    *Error: %3$s",
                        violation.getPropertyPath(),
                        violation.getInvalidValue(),
                        violation.getMessage());
                LOG.error(logMsg);
            }

            valid = false;
        }
        return valid;
    }
}
