/*
 * Carries one item's data plus three restriction values: a general restriction flag, an amount
 * restriction flag and an int amount restriction value. Both Item-taking constructors read seven
 * values through the Item's getters and pass them to the superclass constructor. XMLDialogUtils
 * writes the three restriction values after the item elements and reads them back in the same
 * order.
 */
package com.obvoza.pospay.client.dialog;

/**
 * The <code>ItemValidated</code> class holds item validated data.
 *
 * @see com.obvoza.pospay.client.dialog.Item
 */
public class ItemValidated extends Item {
    private boolean itemRestriction;
    private boolean itemAmountRestriction;
    private int itemAmountRestrictionValue;

    public ItemValidated() {
    }

    /**
     * The three restriction fields keep their defaults here (false, false, 0); item must be
     * non-null because its getters are called.
     */
    public ItemValidated(Item item) {
        super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(), item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice(), item.getItemTaxCode());
    }

    /**
     * Restriction values come first and the source item last, which is the order toItemsValidated
     * passes them.
     */
    public ItemValidated(boolean itemRestriction, boolean itemAmountRestriction, int itemAmountRestrictionValue, Item item) {
        super(item.getItemCode(), item.getItemGroupCode(), item.getItemUnitPrice(), item.getItemUnitOfMeasure(), item.getItemQuantity(), item.getItemPrice(), item.getItemTaxCode());
        this.itemRestriction = itemRestriction;
        this.itemAmountRestriction = itemAmountRestriction;
        this.itemAmountRestrictionValue = itemAmountRestrictionValue;
    }

    public boolean isItemAmountRestriction() {
        return itemAmountRestriction;
    }

    public void setItemAmountRestriction(boolean itemAmountRestriction) {
        this.itemAmountRestriction = itemAmountRestriction;
    }

    public int getItemAmountRestrictionValue() {
        return itemAmountRestrictionValue;
    }

    public void setItemAmountRestrictionValue(int itemAmountRestrictionValue) {
        this.itemAmountRestrictionValue = itemAmountRestrictionValue;
    }

    public boolean isItemRestriction() {
        return itemRestriction;
    }

    public void setItemRestriction(boolean itemRestriction) {
        this.itemRestriction = itemRestriction;
    }

}
