/*
 * Turns an unmarshalled RestrictionTables document into linked objects: restriction tables,
 * product groups, product restrictions and grade restrictions. The constructor builds them in a
 * fixed order. Tables come first, then groups, each attached to its table by id. Product
 * restrictions and grade restrictions come last; they look up groups and tables by id and attach
 * themselves to their table. The restriction steps read this.productGroups directly, so the groups
 * step must run before them. A reference to a table or group id missing from the document throws
 * RuntimeException and abandons construction.
 */
package com.obvoza.pospay.client.cardextensions.server.ctd;

import com.obvoza.pospay.client.cardextensions.server.CommunicationState;
import com.obvoza.pospay.client.cardextensions.server.GradeRestriction;
import com.obvoza.pospay.client.cardextensions.server.ProductGroup;
import com.obvoza.pospay.client.cardextensions.server.ProductRestriction;
import com.obvoza.pospay.client.cardextensions.server.ProductRestrictionSettings;
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.cardextensions.server.RestrictionTable;
import com.obvoza.pospay.client.productrestrictions.domain.ProductGroupAmount;
import com.obvoza.pospay.client.productrestrictions.domain.RestrictionTables;

/**
 * Every ProductGroup instance is shared. The same object sits in the groups array, in its table
 * and in each amount or grade group that refers to it.
 */
public class CTDProductRestrictionSettings implements ProductRestrictionSettings {

    private RestrictionTable[] restrictionTables;
    private ProductGroup[] productGroups;
    private ProductRestriction[] productRestrictions;
    private GradeRestriction[] gradeRestrictions;

    /**
     * A null argument fails with NullPointerException at the first count call. An empty document
     * gives four empty arrays rather than nulls.
     */
    public CTDProductRestrictionSettings(RestrictionTables xmlRestrictions) {
        // Each create method stores into its field and also returns the array, so these
        // assignments re-store the same reference.
        this.restrictionTables = this.createRestrictionTables(xmlRestrictions);
        this.productGroups = this.createProductGroups(this.restrictionTables, xmlRestrictions);
        this.productRestrictions = this.createProductRestrictions(this.restrictionTables, xmlRestrictions);
        this.gradeRestrictions = this.createGradeRestrictions(this.restrictionTables, xmlRestrictions);
    }

    /**
     * The getters hand out the internal arrays themselves, so changes a caller makes to them are
     * seen by every other holder of this object.
     */
    @Override
    public RestrictionTable[] getRestrictionTables() {
        return restrictionTables;
    }

    @Override
    public ProductGroup[] getProductGroups() {
        return productGroups;
    }

    @Override
    public ProductRestriction[] getProductRestrictions() {
        return productRestrictions;
    }

    @Override
    public GradeRestriction[] getGradeRestrictions() {
        return gradeRestrictions;
    }

    /**
     * Creates one RestrictionTable per XML entry carrying only its id; groups and restrictions are
     * added to it by the later steps. Duplicate ids are not rejected.
     */
    private RestrictionTable[] createRestrictionTables(RestrictionTables xmlRestrictions) {
        int noOfRestrictionTables = xmlRestrictions.getRestrictionTableCount();
        this.restrictionTables = new RestrictionTable[noOfRestrictionTables];

        for (int i = 0; i < noOfRestrictionTables; i++) {
            com.obvoza.pospay.client.productrestrictions.domain.RestrictionTable xmlRestrictionTable = xmlRestrictions.getRestrictionTable(i);
            this.restrictionTables[i] = new RestrictionTable(xmlRestrictionTable.getRestrictionTableId());
        }

        return this.restrictionTables;
    }

    /**
     * At the constructor call the restrictionTables argument is the same array as
     * this.restrictionTables.
     */
    private ProductGroup[] createProductGroups(RestrictionTable[] restrictionTables, RestrictionTables xmlRestrictions) {
        int noOfProductGroups = xmlRestrictions.getProductGroupCount();
        this.productGroups = new ProductGroup[noOfProductGroups];

        for (int i = 0; i < noOfProductGroups; i++) {
            com.obvoza.pospay.client.productrestrictions.domain.ProductGroup xmlProductGroup = xmlRestrictions.getProductGroup(i);
            this.productGroups[i] = new ProductGroup(xmlProductGroup.getProductGroupId(), xmlProductGroup.getProductGroupNumber());
            this.productGroups[i].setProductGroupName(xmlProductGroup.getGroupName());
            this.productGroups[i].setIsFuel(xmlProductGroup.getIsFuel());
            // Example: a group whose RestrictionTableId is 7, when no table with id 7 was created,
            // throws with all the group's fields in the message.
            RestrictionTable restrictionTable = this.findRestrictionTableById(restrictionTables, xmlProductGroup.getRestrictionTableId());

            if (restrictionTable == null) {
                throw new RuntimeException("Invalid ProductGroup: ProductGroupId=" + xmlProductGroup.getProductGroupId() + ", ProductGroupNumber=" + xmlProductGroup.getProductGroupNumber() + ", ProductGroupName=" + xmlProductGroup.getGroupName() + ", isFuel=" + xmlProductGroup.getIsFuel() + ", RestrictionTableId=" + xmlProductGroup.getRestrictionTableId() + " is not present in this download");
            }

            // Groups are added to their table in document order.
            restrictionTable.addProductGroup(this.productGroups[i]);
        }

        return this.productGroups;
    }

    /**
     * Linear scan that returns the first table with a matching id, or null if none matches. With
     * duplicate ids the later tables are never found. Callers turn null into an exception.
     */
    private RestrictionTable findRestrictionTableById(RestrictionTable[] restrictionTables, long restrictionTableId) {
        RestrictionTable restrictionTable = null;

        for (int i = 0; i < restrictionTables.length; i++) {
            if (restrictionTables[i].getRestrictionTableId() == restrictionTableId) {
                restrictionTable = restrictionTables[i];
                break;
            }
        }

        return restrictionTable;
    }

    /**
     * Same first-match linear scan over groups. It returns null when the id is absent, and all
     * callers treat that as invalid input.
     */
    private ProductGroup findProductGroupById(ProductGroup[] productGroups, long productGroupId) {
        ProductGroup productGroup = null;

        for (int i = 0; i < productGroups.length; i++) {
            if (productGroups[i].getProductGroupId() == productGroupId) {
                productGroup = productGroups[i];
                break;
            }
        }

        return productGroup;
    }

    /**
     * The group lookups here use this.productGroups rather than a parameter, which is why
     * createProductGroups has to run first.
     */
    private ProductRestriction[] createProductRestrictions(RestrictionTable[] restrictionTables, RestrictionTables xmlRestrictions) {
        int noOfProductRestrictions = xmlRestrictions.getProductRestrictionCount();
        this.productRestrictions = new ProductRestriction[noOfProductRestrictions];

        for (int i = 0; i < noOfProductRestrictions; i++) {
            com.obvoza.pospay.client.productrestrictions.domain.ProductRestriction xmlProductRestriction = xmlRestrictions.getProductRestriction(i);
            // Id and value come from the XML entry. The description is set separately, and then
            // the per-group amounts are attached.
            this.productRestrictions[i] = new ProductRestriction(xmlProductRestriction.getRestrictionId(), xmlProductRestriction.getRestrictionValue());
            this.productRestrictions[i].setDescription(xmlProductRestriction.getDescription());
            int noOfProductGroupAmounts = xmlProductRestriction.getProductGroupAmountCount();

            for (int j = 0; j < noOfProductGroupAmounts; j++) {
                ProductGroupAmount xmlProductGroupAmount = xmlProductRestriction.getProductGroupAmount(j);
                // Example: an amount naming product group 12 when the download defines only groups
                // 10 and 11 throws before the restriction is attached to any table.
                ProductGroup productGroup = this.findProductGroupById(this.productGroups, xmlProductGroupAmount.getProductGroupId());

                if (productGroup == null) {
                    throw new RuntimeException("Invalid ProductRestriction: RestrictionId=" + xmlProductRestriction.getRestrictionId() + ". ProductGroupId=" + xmlProductGroupAmount.getProductGroupId() + " is not present in this download");
                }

                // Each amount links to the shared ProductGroup object with its maximum amount. The
                // XML comm mode is converted by CommunicationState.mapToCommunicationState.
                com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount productGroupAmount = new com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount(productGroup, xmlProductGroupAmount.getMaxAmount(), CommunicationState.mapToCommunicationState(xmlProductGroupAmount.getCommMode()));
                this.productRestrictions[i].addProductGroupAmount(productGroupAmount);
            }

            // The table is checked only after all amounts are resolved, so a bad group id is
            // reported ahead of a bad table id for the same restriction.
            RestrictionTable restrictionTable = this.findRestrictionTableById(restrictionTables, xmlProductRestriction.getRestrictionTableId());

            if (restrictionTable == null) {
                throw new RuntimeException("Invalid ProductRestriction: RestrictionId=" + xmlProductRestriction.getRestrictionId() + ", Description=" + xmlProductRestriction.getDescription() + " is not present in this download");
            }

            // A restriction is attached to its table only after every one of its amounts resolved,
            // so a table never holds a half-built restriction.
            restrictionTable.addProductRestriction(this.productRestrictions[i]);
        }

        return this.productRestrictions;
    }

    /**
     * Grade restrictions list bare group ids; each becomes a RestrictedGradeGroup that wraps the
     * shared ProductGroup object.
     */
    private GradeRestriction[] createGradeRestrictions(RestrictionTable[] restrictionTables, RestrictionTables xmlRestrictions) {
        int noOfGradeRestrictions = xmlRestrictions.getGradeRestrictionCount();
        this.gradeRestrictions = new GradeRestriction[noOfGradeRestrictions];

        for (int i = 0; i < noOfGradeRestrictions; i++) {
            com.obvoza.pospay.client.productrestrictions.domain.GradeRestriction xmlGradeRestriction = xmlRestrictions.getGradeRestriction(i);
            this.gradeRestrictions[i] = new GradeRestriction(xmlGradeRestriction.getRestrictionId(), xmlGradeRestriction.getRestrictionValue());
            this.gradeRestrictions[i].setDescription(xmlGradeRestriction.getDescription());
            int noOfRestrictedGradeGroups = xmlGradeRestriction.getProductGroupIdCount();

            for (int j = 0; j < noOfRestrictedGradeGroups; j++) {
                // Again reads this.productGroups, so it depends on the groups step having run. The
                // j-th id is fetched here and again for the error message.
                ProductGroup productGroup = this.findProductGroupById(this.productGroups, xmlGradeRestriction.getProductGroupId(j));

                if (productGroup == null) {
                    throw new RuntimeException("Invalid GradeRestriction: RestrictionId=" + xmlGradeRestriction.getRestrictionId() + ". ProductGroupId=" + xmlGradeRestriction.getProductGroupId(j) + " is not present in this download");
                }

                this.gradeRestrictions[i].addRestrictedGradeGroup(new RestrictedGradeGroup(productGroup));
            }

            // As with product restrictions, the table lookup follows the group checks, and the
            // restriction is added to its table only when everything resolved.
            RestrictionTable restrictionTable = this.findRestrictionTableById(restrictionTables, xmlGradeRestriction.getRestrictionTableId());

            if (restrictionTable == null) {
                throw new RuntimeException("Invalid GradeRestriction: RestrictionId=" + xmlGradeRestriction.getRestrictionId() + ", Description=" + xmlGradeRestriction.getDescription() + " is not present in this download");
            }

            restrictionTable.addGradeRestriction(this.gradeRestrictions[i]);
        }

        return this.gradeRestrictions;
    }
}
