/*
 * Static helpers that look up, overwrite and test for amounts in a set by numeric type code, and
 * that derive a base amount by subtracting tip and cashback from the total. Lookups stop at the
 * first match in the set's iteration order, so if two elements share a type, the one chosen
 * depends on the Set implementation.
 */
package com.obvoza.pospay.client.core.utils;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.data.model.ServerRequest;

import java.util.Set;

public class AmountUtil {

    /**
     * Returns 0 both when the type is absent and when its value is 0; use containsAmount to tell
     * the two apart.
     */
    public static int getAmountByType(Set<Amount> amounts, int type) {
        if (amounts == null) {
            throw new IllegalArgumentException("Amounts cannot be null");
        }
        int result = 0;

        for (Amount amount : amounts) {
            if (amount.getType() == type) {
                result = amount.getValue();
                break;
            }
        }
        return result;
    }

    /**
     * Mutates the matching Amount in place and returns the same set; if no element has the type,
     * nothing is added and the set comes back unchanged.
     */
    public static Set<Amount> setAmountByType(Set<Amount> amounts, int type, int newValue) {
        if (amounts == null) {
            throw new IllegalArgumentException("Amounts cannot be null");
        }
        for (Amount amount : amounts) {
            if (amount.getType() == type) {
                amount.setValue(newValue);
                break;
            }
        }
        return amounts;
    }

    public static boolean containsAmount(Set<Amount> amounts, int type) {
        if (amounts == null) {
            throw new IllegalArgumentException("Amounts cannot be null");
        }
        boolean result = false;

        for (Amount amount : amounts) {
            if (amount.getType() == type) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Codes 0, 2 and 1 are read as total, tip and cashback, and a missing type counts as 0, so
     * total 1000, tip 150 and no cashback gives a base of 850, returned as a new Amount of type 0.
     */
    public static Amount getBaseAmount(ServerRequest request) {
        //Total - TipAmount - Cashback
        int baseAmount = getAmountByType(request.getAmounts(), 0) -
                getAmountByType(request.getAmounts(), 2) -
                getAmountByType(request.getAmounts(), 1);
        return new Amount(baseAmount, 0);
    }

    public static Amount getBaseAmount(FinancialRequest request) {
        // getAmount() must be non-null; tip and cashback are optional and count as 0 when absent.
        int totalAmount = request.getAmount().getValue();
        int tipAmount = request.getTipAmount() == null ? 0 : request.getTipAmount().getValue();
        int cashbackAmount = request.getCashBackAmount() == null ? 0 : request.getCashBackAmount().getValue();
        return new Amount(totalAmount - tipAmount - cashbackAmount, 0);
    }

    public static Amount getBaseAndCashBackAmount(FinancialRequest request) {
        // Base amount here includes the cashback: Total - TipAmount
        int totalAmount = request.getAmount().getValue();
        int tipAmount = request.getTipAmount() == null ? 0 : request.getTipAmount().getValue();
        // For example, total 2000, tip 200 and cashback 500 gives 1800, because the cashback stays
        // in.
        return new Amount(totalAmount - tipAmount, 0);
    }
}
