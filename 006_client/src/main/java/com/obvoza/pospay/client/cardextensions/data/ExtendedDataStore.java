package com.obvoza.pospay.client.cardextensions.data;

import com.obvoza.pospay.client.cardextensions.server.CardComboRule;
import com.obvoza.pospay.client.cardextensions.server.CardCombos;
import com.obvoza.pospay.client.cardextensions.server.CardExtension;
import com.obvoza.pospay.client.cardextensions.server.CommunicationState;
import com.obvoza.pospay.client.cardextensions.server.GradeRestriction;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicator;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicatorRule;
import com.obvoza.pospay.client.cardextensions.server.ProductGroup;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;
import com.obvoza.pospay.client.cardextensions.server.ProductRestriction;
import com.obvoza.pospay.client.cardextensions.server.RecognitionMethod;
import com.obvoza.pospay.client.cardextensions.server.RestrictionDefinition;
import com.obvoza.pospay.client.cardextensions.server.RestrictionTable;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.CardIssuer;

import java.util.Collection;

/**
 * Interface for the Card Extension data persistence handling.
 */
public interface ExtendedDataStore {
    
    /**
     * Obtains an indicated CardExtension data.
     * 
     * @param issuer legacy card issuer data object
     * @return card extension data object, or <code>null</code> if not found
     */
    CardExtension getCardExtension(CardIssuer issuer) 
            throws DataAccessException;
    
    /**
     * Saves card extension data to the database.
     * 
     * @param cardExtension card extension data
     */
    void save(CardExtension cardExtension) throws DataAccessException;
    
    /**
     * Batch-saves card extension objects.
     * 
     * @param cardExtensions collection of card extension data objects
     */
    void saveCardExtensions(Collection<CardExtension> cardExtensions) 
            throws DataAccessException;
    
    /**
     * Obtains card extension RecognitionMethod data.
     * 
     * @param id management system identifier
     * @return RecognitionMethod data object (or <code>null</code> if not found)
     */
    RecognitionMethod getRecognitionMethod(int id) throws DataAccessException;
    
    /**
     * Saves card extension RecognitionMethod data to the database.
     * 
     * @param recognitionMethod RecognitionMethod populated data object
     */
    void save(RecognitionMethod recognitionMethod) throws DataAccessException;
    
    /**
     * Saves collection objects of card extension RecognitionMethod 
     * data to the database.
     * 
     * @param recognitionMethods collection of RecognitionMethod data objects
     */
    void saveRecognitionMethods(Collection<RecognitionMethod> recognitionMethods)
            throws DataAccessException;
    
    /**
     * Saves card extension TypeDefinition data to the database.
     * 
     * @param typeDefinition TypeDefinition populated data object
     */
    void save(TypeDefinition typeDefinition) throws DataAccessException;
    
    /**
     * Saves collection objects of card extension TypeDefinition 
     * data to the database.
     * 
     * @param typeDefinitions collection of TypeDefinition data objects
     */
    void saveTypeDefinitions(Collection<TypeDefinition> typeDefinitions)
            throws DataAccessException;
    
    /**
     * Saves collection objects of card extension CardComboRule data 
     * to the database.
     * 
     * @param cardComboRules collection of CardComboRule data objects
     */
    void saveCardComboRules(Collection<CardComboRule> cardComboRules)
            throws DataAccessException;
    
    /**
     * Saves collection objects of card extension 
     * InputDialogIndicatorRule data to the database.
     * 
     * @param inputDialogIndicatorRules collection of InputDialogIndicatorRule 
     * data objects
     */
    void saveInputDialogIndicatorRules(
            Collection<InputDialogIndicatorRule> inputDialogIndicatorRules)
            throws DataAccessException;
    
    /**
     * Saves collection objects of card extension InputDialogIndicator
     * data to the database.
     * 
     * @param inputDialogIndicators collection of InputDialogIndicator 
     * data objects
     */
    void saveInputDialogIndicators(
            Collection<InputDialogIndicator> inputDialogIndicators)
            throws DataAccessException;
    
    /**
     * Obtains card extension RestrictionDefinition data.
     * 
     * @param managementId management system identifier
     * @return RestrictionDefinition data object (or <code>null</code> if not 
     * found)
     */
    RestrictionDefinition getRestrictionDefinition(int managementId) 
            throws DataAccessException;
    
    /**
     * Saves card extension RestrictionDefinition data to the database.
     * 
     * @param restrictionDefinition RestrictionDefinition populated data object
     */
    void save(RestrictionDefinition restrictionDefinition) 
            throws DataAccessException;
    
    /**
     * Saves collection objects of card extension 
     * RestrictionDefinition data to the database.
     * 
     * @param restrictionDefinitions collection of RestrictionDefinition data 
     * objects
     */
    void saveRestrictionDefinitions(
            Collection<RestrictionDefinition> restrictionDefinitions)
            throws DataAccessException;
    
    /**
     * Obtains card extension RestrictionTable data.
     * 
     * @param managementId management system identifier
     * @return RestrictionTable data object (or <code>null</code> if not found)
     */
    RestrictionTable getRestrictionTable(int managementId) 
            throws DataAccessException;
    
    /**
     * Saves card extension RestrictionTable data to the database.
     * 
     * @param restrictionTable RestrictionTable populated data object
     */
    void save(RestrictionTable restrictionTable) 
            throws DataAccessException;
    
    /**
     * Saves collection objects of card extension 
     * RestrictionTable data to the database.
     * 
     * @param restrictionTables collection of RestrictionTable data 
     * objects
     */
    void saveRestrictionTables(
            Collection<RestrictionTable> restrictionTables)
            throws DataAccessException;
    
    /**
     * Obtains an indicated ProductGroup data.
     * 
     * @param groupNumber the group number of the data
     * @param productId the product ID of the data
     * @return ProductGroup data object, or <code>null</code> if not found
     */
    ProductGroup getProductGroup(int groupNumber, int productId) 
            throws DataAccessException;
    
    /**
     * Obtains the ProductGroup data for a group number, given in String 
     * format.
     * 
     * @param groupNumber the group number of the data
     * @return ProductGroup data object(s)
     */
    ProductGroup[] getProductGroupsByGroupNumber(String groupNumber) 
            throws DataAccessException;
    
    /**
     * Saves card extension ProductGroup data to the database.
     * 
     * @param productGroup ProductGroup populated data object
     */
    void save(ProductGroup productGroup) throws DataAccessException;
    
    /**
     * Saves collection objects of card extension  
     * ProductGroup data to the database.
     * 
     * @param productGroups collection of ProductGroup data objects
     */
    void saveProductGroups(
            Collection<ProductGroup> productGroups) 
            throws DataAccessException;
    
    /**
     * Obtains an indicated ProductRestriction data.
     * 
     * @param groupNumber the group number of the data
     * @param productId the product ID of the data
     * @return ProductRestriction data object, or <code>null</code> if not found
     */
    ProductRestriction getProductRestriction(int groupNumber, int productId) 
            throws DataAccessException;
    
    /**
     * Saves card extension ProductRestriction data to the database.
     * 
     * @param productRestriction ProductRestriction populated data object
     */
    void save(ProductRestriction productRestriction) throws DataAccessException;
    
    /**
     * Saves collection objects of card extension ProductRestriction 
     * data to the database.
     * 
     * @param productRestrictions collection of ProductRestriction data 
     * objects
     */
    void saveProductRestrictions(
            Collection<ProductRestriction> productRestrictions) 
            throws DataAccessException;
    
    /**
     * Saves a collection of grade restrictions.
     * 
     * @param gradeRestrictions collection of grade restrictions to be saved
     */
    void saveGradeRestrictions(
            Collection<GradeRestriction> gradeRestrictions) 
            throws DataAccessException;
    
    /**
     * Obtains an indicated ProductGroupAmount data.
     * 
     * @param groupNumber the group number of the data
     * @param productId the product ID of the data
     * @param productAmountId the product amount ID of the data
     * @param communicationState card communication state indicator
     * @return ProductGroupAmount data object, or <code>null</code> if not found
     */
    ProductGroupAmount getProductGroupAmount(int groupNumber, 
            int productId, int productAmountId, CommunicationState communicationState) 
            throws DataAccessException;
    
    /**
     * Saves card extension ProductGroupAmount data to the database.
     * 
     * @param productGroupAmount ProductGroupAmount populated data object
     */
    void save(ProductGroupAmount productGroupAmount) throws DataAccessException;
    
    /**
     * Deletes all card extension and related data from the database.
     */
    void deleteAllCardExtensionData() throws DataAccessException;
    
    /**
     * Determines if the previous card extension download was not completed.
     * 
     * @return <code>true</code> if the current card extension data is invalid, 
     * or has not been collected; <code>false</code> otherwise
     */
    boolean isIncompleteExtensionDownload() throws DataAccessException;
    
    /**
     * Indicates that a card extension download has been initiated. 
     */
    void extensionDownloadInitiated() throws DataAccessException;
    
    /**
     * Indicates that a card extension download has been successfully completed. 
     */
    void extensionDownloadComplete() throws DataAccessException;
    
    /**
     * Retrieves a card usage record from the local database.
     * 
     * @param panHash the hash of the PAN used to identify the card
     * @return the CardUsage record, or <code>null</code> if not found
     */
    CardUsage getCardUsage(String panHash) 
            throws DataAccessException;
    
    /**
     * Saves a card usage record to the local database.
     * 
     * @param cardUsage the CardUsage record to be saved
     */
    void save(CardUsage cardUsage) 
            throws DataAccessException;
    
    /**
     * Deletes a card usage record from the local database.
     * 
     * @param cardUsage the CardUsage record to be deleted
     */
    void delete(CardUsage cardUsage) 
            throws DataAccessException;
    
    /**
     * Deletes all local-stored Card Usage records that are past the reset date.
     */
    void deleteAllExpiredCardUsages() throws DataAccessException;
    
    /**
     * Obtains all CardUsage records that are past the reset date.
     * 
     * @return all expired Card Usage records
     */
    CardUsage[] findAllExpiredCardUsages() throws DataAccessException;
    
    /**
     * Obtains the <code>CardComboRule</code> object for the specified input information.
     * 
     * @param firstCardDefinitionId First Card Definition ID
     * @param secondCardDefinitionId Second Card Definition ID
     * @param cardCombos card combination type
     * @return <code>CardComboRule</code> object or <code>null</code> if not found
     */
    CardComboRule getCardCombo(int firstCardDefinitionId, 
            int secondCardDefinitionId, CardCombos cardCombos) 
            throws DataAccessException;
    
    /**
     * Obtains an <code>InputDialogIndicator</code> object collection for the 
     * specified information.
     * 
     * @param input maps input indicator criteria
     * @return InputDialogIndicator object array
     */
    InputDialogIndicator[] getInputDialogIndicator(InputDialogIndicatorRule input)
            throws DataAccessException;
    
}
