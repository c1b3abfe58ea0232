/*
 * Decides whether the current transaction covers only part of a purchase and, if so, rejects it
 * when the payment or loyalty card type forbids splitting, or forbids splitting when fuel is
 * bought. handle takes the items from the extension data, or from the collector when there are
 * none, and passes them with the request to isSplitPayment, which compares the request amounts
 * with cash and item sums. For a split it runs validate and then validateFuelPurchase on each
 * card's TypeDefinition. validateFuelPurchase may call hasFuelItems, which looks up product groups
 * in the ExtendedDataStore; a DataAccessException from there becomes a TransactionFailedException.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.server.ProductGroup;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.dialog.Item;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SplitPaymentHandler {
    
    private final Logger logger = LoggerFactory.getLogger(getClass());
    
    @Autowired
    private ExtendedDataStore extendedDataStore;
    
    @Autowired
    private AdditionalDataCollector collector;

    /**
     * When true, validateFuelPurchase passes for both cards at once and no product group lookup is
     * made.
     */
    @Value("${extensions.fuelSplitPaymentAllowed}")
    private boolean fuelSplitPaymentAllowed;

    /**
     * These setters let callers replace the injected collaborators and the flag directly, without
     * field injection.
     */
    public void setAdditionalDataCollector(AdditionalDataCollector collector) {
        this.collector = collector;
    }
    
    public void setExtendedDataStore(ExtendedDataStore extendedDataStore) {
        this.extendedDataStore = extendedDataStore;
    }
    
    public void setFuelSplitPaymentAllowed(boolean fuelSplitPaymentAllowed) {
        this.fuelSplitPaymentAllowed = fuelSplitPaymentAllowed;
    }

    /**
     * Returns normally when the transaction is not split or when all four checks pass; otherwise
     * the first failing check throws TransactionRejectedException with code 1534 (payment card),
     * 1533 (loyalty card) or 1535 (fuel), in that order.
     */
    public void handle(ServerRequest serverRequest, CardExtensionData extensionData) throws TransactionException {
        
        try {
            List<? extends Item> items = extensionData.getItems();
            // The collector's list replaces a null or empty one and may itself be null;
            // isSplitPayment and hasFuelItems both accept null.
            if (items == null || items.size() == 0)
                items = collector.getPurchaseItems();
            if (isSplitPayment(serverRequest, items)) {
                if (!validate(extensionData.getPaymentCardTypeDefinition()))
                    throw new TransactionRejectedException(1534, "Payment card does not allow split payment");
                if (!validate(extensionData.getLoyaltyCardTypeDefinition()))
                    throw new TransactionRejectedException(1533, "Loyalty card does not allow split payment");
                // Both fuel checks use code 1535 and the same message, so the result does not show
                // which card refused.
                if (!validateFuelPurchase(extensionData.getPaymentCardTypeDefinition(), items))
                    throw new TransactionRejectedException(1535, "Split payment not allowed for fuel items");
                if (!validateFuelPurchase(extensionData.getLoyaltyCardTypeDefinition(), items))
                    throw new TransactionRejectedException(1535, "Split payment not allowed for fuel items");
            }
            // This line is also reached for transactions that are not split.
            logger.info("Split payment validated.");
        } catch (DataAccessException e) {
            throw new TransactionFailedException("Failed handling split payment", e);
        }
    }
    
    /**
     * A missing type definition counts as allowing split payment; only a present definition that
     * disallows it fails.
     */
    private boolean validate(TypeDefinition typeDefinition) {
        if (typeDefinition != null) {
            if (!typeDefinition.isSplitPaymentAllowed())
                return false;
        }
        return true;
    }
    
    /**
     * Fails only when the global flag is off, the definition exists, disallows splitting with
     * fuel, and the items contain fuel; the lookups in hasFuelItems happen only after the first
     * three hold.
     */
    private boolean validateFuelPurchase(TypeDefinition typeDefinition, List<? extends Item> items) throws DataAccessException {
        if (fuelSplitPaymentAllowed) {
            return true;
        }
        if (typeDefinition != null) {
            if (!typeDefinition.isSplitPaymentAllowedWithFuel()) {
                if (hasFuelItems(items)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Two tests, in order: a cash test, then an item-sum test. Example: total 5000 and cash 2000
     * is split; total 5000, cashback 1000 and item prices summing to 4000 is not split, while a
     * sum of 3500 is split.
     */
    private boolean isSplitPayment(ServerRequest serverRequest, List<? extends Item> items) {
        // Amount types: 0 = total, 6 = cash, 1 = cashback
        int totalAmount = serverRequest.getAmountByType(serverRequest.getAmounts(), 0);
        int cashAmount = serverRequest.getAmountByType(serverRequest.getAmounts(), 6);
        int cashBackAmount = serverRequest.getAmountByType(serverRequest.getAmounts(), 1);

        // Zero cash, or cash equal to the total, does not settle the answer; control falls through
        // to the item comparison.
        if (totalAmount != 0 && cashAmount != 0 && cashAmount > 0 && cashAmount != totalAmount) {
            logger.info(String.format("Current tx is part of a split payment. TotalAmount:%d CashAmount:%d ", totalAmount, cashAmount));
            return true; // Not total
        }
        
        // With null items and no cash split found, the transaction counts as not split.
        if (items != null) {
            int totalPurchaseAmount = 0;
            // An empty list sums to 0, so any nonzero purchase amount then counts as split.
            for (Item item : items) 
                totalPurchaseAmount += item.getItemPrice();
            // Cashback is included in the total but not in the item prices, so it is subtracted
            // before comparing.
            if (cashBackAmount == 0) {
                if (totalAmount != totalPurchaseAmount) { // Not total
                    logger.info(String.format("Current tx is part of a split payment. TotalAmount:%d PurchaseAmount:%d ", totalAmount, totalPurchaseAmount));
                    return true;
                }
            } else {
                if (totalAmount - cashBackAmount != totalPurchaseAmount) { // Not total
                    logger.info(String.format("Current tx is part of a split payment. TotalAmount:%d PurchaseAmount:%d ", totalAmount - cashBackAmount, totalPurchaseAmount));
                    return true;
                }
            }
        } 
        return false;
    }
    
    /**
     * Returns true at the first product group marked as fuel for any item's group code; each item
     * before that causes one store lookup.
     */
    private boolean hasFuelItems(List<? extends Item> items) throws DataAccessException {

        if (items != null) {
            for (Item item : items) {
                ProductGroup[] pgs = extendedDataStore.getProductGroupsByGroupNumber(item.getItemGroupCode());
                for (ProductGroup pg : pgs) {
                    if (pg.getIsFuel()) {
                        logger.debug(String.format("Current tx has fuel items. Group Name:%s Number:%s", pg.getProductGroupName(), pg.getProductGroupNumber()));
                        return true;
                    }
                }     
            }
        }
        return false;
    }
}
