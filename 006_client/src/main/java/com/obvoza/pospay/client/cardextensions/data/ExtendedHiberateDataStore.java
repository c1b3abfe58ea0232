/*
 * Stores and reads card extension configuration through Hibernate: extensions, type and
 * restriction definitions, restriction tables with their product groups, product and grade
 * restrictions, recognition methods, combo and input dialog rules, card usages and an
 * incomplete-download marker. Every call goes through the one injected HibernateOperations
 * template. Most lookups run a named query and take its first row, and single saves persist when
 * the id is null and update otherwise. Bulk saves and the full wipe run inside a callback that
 * begins its own session transaction and flushes and clears every 20 operations. Most methods
 * rethrow failures as DataAccessException.
 */
package com.obvoza.pospay.client.cardextensions.data;

import com.obvoza.pospay.client.cardextensions.server.CardComboRule;
import com.obvoza.pospay.client.cardextensions.server.CardCombos;
import com.obvoza.pospay.client.cardextensions.server.CardExtension;
import com.obvoza.pospay.client.cardextensions.server.CommunicationState;
import com.obvoza.pospay.client.cardextensions.server.GradeRestriction;
import com.obvoza.pospay.client.cardextensions.server.IncompleteExtDownload;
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
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.HibernateOperations;
import org.springframework.stereotype.Component;

/**
 * Hiberate implementation of extended data access.
 */
@Component
public class ExtendedHiberateDataStore implements ExtendedDataStore {
    
    /** A single Hibernate template */
    @Autowired
    @Qualifier("extendedHibernateOperations")
    private HibernateOperations template;

    /**
     * Set Hibernate operations
     * @param template Operations template
     */
    public void setHibernateOperations(final HibernateOperations template) {
        // Replaces the template that field injection set under the "extendedHibernateOperations"
        // qualifier. Every query, save and delete in this class uses whichever template was
        // assigned last, so calling this after startup redirects all later data access.
        this.template = template;
    }
    
    /**
     * Runs the named query "extensionByIssuerId" with the issuer id boxed as its only positional
     * parameter. Only the first row is used, and any further rows are ignored.
     */
    @Override
    public CardExtension getCardExtension(final CardIssuer cardIssuer) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "extensionByIssuerId",
                new Object[] { new Integer(cardIssuer.getIssuerId()) });
            // With no matching row, get(0) throws IndexOutOfBoundsException. The catch below turns
            // it into a DataAccessException that names the issuer id, so callers never receive
            // null from this method.
            return (CardExtension)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get card extension issuerId=" + cardIssuer.getIssuerId(), t);
        }
    }

    /**
     * Chooses insert or update from the id alone. A null id means the entity was never stored, so
     * persist makes it persistent and Hibernate assigns the id. Any other id goes to update, which
     * attaches the object to the session and writes its state.
     */
    @Override
    public void save(final CardExtension cardExtension) throws DataAccessException {
        try
        {
            if (cardExtension.getId() == null)
            {
                this.template.persist(cardExtension);
            }
            else
            {
                this.template.update(cardExtension);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save card extension", t);
        }        
    }
    
    /**
     * Saves the whole collection in one transaction, so a failure rolls back every item, including
     * those already flushed. saveOrUpdate picks insert or update for each entity. Example: 45
     * extensions are flushed after the 20th and the 40th, and commit writes the last 5.
     */
    @Override
    public void saveCardExtensions(final Collection<CardExtension> cardExtensions) throws DataAccessException {
        try {
            // The callback is handed the template's session. The transaction is begun on that
            // session directly, so commit and rollback are done here explicitly rather than left
            // to the template.
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        // Assigned inside the try, so the handlers can tell from a null tx that
                        // beginTransaction itself failed and there is nothing to roll back.
                        tx = session.beginTransaction();
                        for (CardExtension cardExtension : cardExtensions) {
                            session.saveOrUpdate(cardExtension);
                            i++;
                            // Flush sends the pending statements, then clear detaches every loaded
                            // entity so the session cache does not grow with the collection.
                            // Entities saved earlier in the loop are no longer attached after the
                            // clear.
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        // Rolling back here undoes the statements already sent by earlier flushes,
                        // because they all ran inside this transaction.
                        if (tx != null) {
                            tx.rollback();
                        }
                        // A HibernateException is rethrown unchanged after the rollback, so the
                        // template's execute receives it exactly as it was raised.
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        // Any other exception is wrapped in an unchecked RuntimeException after
                        // the rollback, because doInHibernate declares only HibernateException.
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            // Whatever escapes execute, whether rethrown, wrapped or translated by the template,
            // reaches the caller as a DataAccessException whose message names the batch kind.
            throw new DataAccessException("Failed to save card extensions", t);
        }                            	   	
    }
    
    /**
     * Fetches one recognition method with the named query "recognitionMethodById" and returns the
     * first row. An empty result makes get(0) throw, and the catch turns that into a
     * DataAccessException carrying the id.
     */
    @Override
    public RecognitionMethod getRecognitionMethod(final int recognitionMethodId) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "recognitionMethodById",
                new Object[] { new Integer(recognitionMethodId) });
            return (RecognitionMethod)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get recognition method " + recognitionMethodId, t);
        }
    }

    /**
     * A null id sends the method to persist as a new row. Any set id sends it to update, which
     * writes over the stored row with that id.
     */
    @Override
    public void save(final RecognitionMethod recognitionMethod) throws DataAccessException {
        try
        {
            if (recognitionMethod.getId() == null)
            {
                this.template.persist(recognitionMethod);
            }
            else
            {
                this.template.update(recognitionMethod);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save recognition method", t);
        }        
    }
    
    /**
     * Uses the same batched transaction as saveCardExtensions. If the 25th item fails, the
     * rollback also discards the 20 items flushed before it, so none of the collection is
     * committed.
     */
    @Override
    public void saveRecognitionMethods(final Collection<RecognitionMethod> recognitionMethods) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (RecognitionMethod recognitionMethod : recognitionMethods) {
                            session.saveOrUpdate(recognitionMethod);
                            i++;
                            // i counts saved entities. With exactly 20 items the flush runs once,
                            // at the end of the loop, and commit then finds nothing more to write.
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            // Rolls back only when a transaction was actually begun. The exception
                            // is then rethrown so the outer catch can wrap it.
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save recognition methods", t);
        }                            	   	
    }    

    /**
     * Applies the same insert-or-update rule as the other single saves: a null id means persist,
     * and any other id means update.
     */
    @Override
    public void save(final TypeDefinition typeDefinition) throws DataAccessException {
        try
        {
            if (typeDefinition.getId() == null)
            {
                this.template.persist(typeDefinition);
            }
            else
            {
                this.template.update(typeDefinition);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save type definition", t);
        }        
    }

    /**
     * Writes every type definition in a single transaction with saveOrUpdate. The failure handling
     * is the same as in the other bulk saves: roll back, rethrow or wrap, then wrap again as
     * DataAccessException.
     */
    @Override
    public void saveTypeDefinitions(final Collection<TypeDefinition> typeDefinitions) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (TypeDefinition typeDefinition : typeDefinitions) {
                            session.saveOrUpdate(typeDefinition);
                            i++;
                            // Flushes and clears after each 20th item. For 7 items no intermediate
                            // flush happens, and commit writes all 7.
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save type definitions", t);
        }                            	   	
    }

    /**
     * This class offers only a bulk save for combo rules; they are read back one at a time through
     * getCardCombo. The collection commits in one transaction, with a flush and clear after every
     * 20 saveOrUpdate calls.
     */
    @Override
    public void saveCardComboRules(final Collection<CardComboRule> cardComboRules) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (CardComboRule cardComboRule : cardComboRules) {
                            session.saveOrUpdate(cardComboRule);
                            i++;
                            // The batch counter is local to this callback, so each bulk save
                            // counts from zero regardless of earlier calls.
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save card combo rules", t);
        }                            	   	
    }

    /**
     * Saves the collection of input dialog indicator rules in one transaction. A failure on any
     * rule rolls back all of them, and the caller sees a DataAccessException.
     */
    @Override
    public void saveInputDialogIndicatorRules(final Collection<InputDialogIndicatorRule> inputDialogIndicatorRules) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (InputDialogIndicatorRule inputDialogIndicatorRule : inputDialogIndicatorRules) {
                            session.saveOrUpdate(inputDialogIndicatorRule);
                            i++;
                            // Flush then clear, in that order: clearing first would drop the
                            // pending saves of the current batch before they are written.
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save input dialog indicator rules", t);
        }                            	   	
    }

    /**
     * Saves the collection of input dialog indicators in one transaction, flushing and clearing
     * after every 20. The indicators can be read back per rule through getInputDialogIndicator.
     */
    @Override
    public void saveInputDialogIndicators(final Collection<InputDialogIndicator> inputDialogIndicators) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (InputDialogIndicator inputDialogIndicator : inputDialogIndicators) {
                            session.saveOrUpdate(inputDialogIndicator);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            // The message says "indicator" in the singular, even though the whole collection was
            // being saved.
            throw new DataAccessException("Failed to save input dialog indicator", t);
        }                            	   	
    }

    /**
     * Loads one restriction definition with "restrictionDefinitionById". The first row is
     * returned, and an empty result is reported as a DataAccessException naming the id.
     */
    @Override
    public RestrictionDefinition getRestrictionDefinition(final int restrictionDefinitionId) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "restrictionDefinitionById",
                new Object[] { new Integer(restrictionDefinitionId) });
            return (RestrictionDefinition)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get restriction definition " + restrictionDefinitionId, t);
        }
    }    

    /**
     * A null id persists the definition as a new row. Any other id updates the stored row with
     * that id.
     */
    @Override
    public void save(final RestrictionDefinition restrictionDefinition) throws DataAccessException {
        try
        {
            if (restrictionDefinition.getId() == null)
            {
                this.template.persist(restrictionDefinition);
            }
            else
            {
                this.template.update(restrictionDefinition);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save restriction definition", t);
        }        
    }

    /**
     * Bulk save for restriction definitions: one transaction, saveOrUpdate for each item, a flush
     * and clear at every multiple of 20, and rollback on any exception.
     */
    @Override
    public void saveRestrictionDefinitions(final Collection<RestrictionDefinition> restrictionDefinitions) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (RestrictionDefinition restrictionDefinition : restrictionDefinitions) {
                            session.saveOrUpdate(restrictionDefinition);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save restriction definitions", t);
        }                            	   	
    }
    
    /**
     * Reads one restriction table by id through "restrictionTableById" and returns the first row.
     * A missing row surfaces as a DataAccessException, not as null.
     */
    @Override
    public RestrictionTable getRestrictionTable(final int restrictionTableId) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "restrictionTableById",
                new Object[] { new Integer(restrictionTableId) });
            return (RestrictionTable)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get restriction table " + restrictionTableId, t);
        }
    }    

    /**
     * A null id persists the table. Any other id updates it.
     */
    @Override
    public void save(final RestrictionTable restrictionTable) throws DataAccessException {
        try
        {
            if (restrictionTable.getId() == null)
            {
                this.template.persist(restrictionTable);
            }
            else
            {
                this.template.update(restrictionTable);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save restriction table", t);
        }        
    }

    /**
     * Saves all restriction tables in one transaction, with the same flush-and-clear cadence of 20
     * as the other bulk saves.
     */
    @Override
    public void saveRestrictionTables(final Collection<RestrictionTable> restrictionTables) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (RestrictionTable restrictionTable : restrictionTables) {
                            session.saveOrUpdate(restrictionTable);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save restriction tables", t);
        }                            	   	
    }

    /**
     * Product groups are found by a pair of ids: the restriction table id and then the product
     * group id, bound in that order as the two positional parameters of "productGroupById". The
     * first row is returned, and none at all becomes a DataAccessException.
     */
    @Override
    public ProductGroup getProductGroup(final int restrictionTableId, final int productGroupId) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "productGroupById",
                new Object[] { new Integer(restrictionTableId), new Integer(productGroupId)});
            return (ProductGroup)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get product group, restrictionTableId " + restrictionTableId + " productGroupId " + productGroupId, t);
        }
    }    

    /**
     * A null id persists the group. Any set id updates it.
     */
    @Override
    public void save(final ProductGroup productGroup) throws DataAccessException {
        try
        {
            if (productGroup.getId() == null)
            {
                this.template.persist(productGroup);
            }
            else
            {
                this.template.update(productGroup);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save product group", t);
        }        
    }
    
    /**
     * Saves the product groups in one transaction. A failure at any point rolls back every group
     * in the collection.
     */
    @Override
    public void saveProductGroups(final Collection<ProductGroup> productGroups) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (ProductGroup productGroup : productGroups) {
                            session.saveOrUpdate(productGroup);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save product groups", t);
        }                            	   	
    }

    /**
     * Returns every product group with the given group number. Unlike the single lookups, an empty
     * result gives an empty array instead of an exception.
     */
    @Override
    public ProductGroup[] getProductGroupsByGroupNumber(final String productGroupNumber) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "productGroupsByGroupNumber",
                new Object[] { productGroupNumber });
            // toArray is given an array already sized to the list, so the rows are copied into
            // that array and returned. A result of 3 rows gives an array of length 3.
            return (ProductGroup[])list.toArray(new ProductGroup[list.size()]);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to retrieve product groups by group number: " + productGroupNumber, t);
        }
    }    

    /**
     * Takes the same two-id key as getProductGroup: the restriction table id first, then the
     * product restriction id. Only the first row of "productRestrictionById" is returned, and an
     * empty result becomes a DataAccessException.
     */
    @Override
    public ProductRestriction getProductRestriction(final int restrictionTableId, final int productRestrictionId) throws DataAccessException {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "productRestrictionById",
                new Object[] { new Integer(restrictionTableId), new Integer(productRestrictionId)});
            return (ProductRestriction)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get product restriction, restrictionTableId " + restrictionTableId + " productRestrictionId " + productRestrictionId, t);
        }
    }    

    /**
     * A null id persists the product restriction. Any other id updates it.
     */
    @Override
    public void save(final ProductRestriction productRestriction) throws DataAccessException {
        try
        {
            if (productRestriction.getId() == null)
            {
                this.template.persist(productRestriction);
            }
            else
            {
                this.template.update(productRestriction);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save product restriction", t);
        }        
    }

    /**
     * Bulk save for product restrictions inside one transaction, with a flush and clear after each
     * 20th item and a rollback on failure.
     */
    @Override
    public void saveProductRestrictions(final Collection<ProductRestriction> productRestrictions) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (ProductRestriction productRestriction : productRestrictions) {
                            session.saveOrUpdate(productRestriction);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save product restrictions", t);
        }                            	   	
    }  

    /**
     * Grade restrictions are only saved in bulk here: all of them in one transaction, flushed and
     * cleared every 20 items.
     */
    @Override
    public void saveGradeRestrictions(final Collection<GradeRestriction> gradeRestrictions) throws DataAccessException {
        try {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    int i = 0;
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        for (GradeRestriction gradeRestriction : gradeRestrictions) {
                            session.saveOrUpdate(gradeRestriction);
                            i++;
                            if (i % 20 == 0) {
                                //flush a batch of inserts and release memory:
                                session.flush();
                                session.clear();
                            }
                        }
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });
        } catch (Throwable t)
        {
            throw new DataAccessException("Failed to save grade restrictions", t);
        }                            	   	
    }

    /**
     * Fetches every amount for the restriction table, product restriction and product group
     * triple, then keeps the first whose comm mode is the same object as commMode, compared with
     * ==. Example: if the rows carry modes A and B and commMode is B, the loop passes A, stops at
     * B and returns it.
     */
    @Override
    public ProductGroupAmount getProductGroupAmount(final int restrictionTableId, final int productRestrictionId, final int productGroupId, final CommunicationState commMode) throws DataAccessException {
        try
        {
            List<ProductGroupAmount> listOfProductGroupAmounts = this.template.findByNamedQuery(
                "productGroupAmountById",
                new Object[] { new Integer(restrictionTableId), 
                               new Integer(productRestrictionId), 
                               new Integer(productGroupId) });
            // Stays null unless a row matches, so both an empty query result and a comm mode with
            // no row return null rather than throw.
            ProductGroupAmount result = null;
            for (ProductGroupAmount productGroupAmount : listOfProductGroupAmounts) {
                if (productGroupAmount.getCommMode() == commMode) {
                    result = productGroupAmount;
                    break;
                }
            }
            return result;
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get product group amount, restrictionTableId " + restrictionTableId + " productRestrictionId " + productRestrictionId + " productGroupId " + productGroupId + " commMode " + commMode, t);
        }
    }    

    /**
     * A null id persists the amount. Any other id updates it.
     */
    @Override
    public void save(final ProductGroupAmount productGroupAmount) throws DataAccessException {
        try
        {
            if (productGroupAmount.getId() == null)
            {
                this.template.persist(productGroupAmount);
            }
            else
            {
                this.template.update(productGroupAmount);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save product group amount", t);
        }        
    }

    /**
     * Runs the whole wipe in one session transaction, so every delete commits together or the
     * rollback undoes them all. The deletes themselves are issued by
     * deleteAllCardExtensionDataImpl on this callback's session.
     */
    @Override
    public void deleteAllCardExtensionData() throws DataAccessException 
    {
        try
        {
            this.template.execute(new HibernateCallback() {
                public Object doInHibernate(final Session session) throws HibernateException
                {
                    Transaction tx = null;
                    try {
                        tx = session.beginTransaction();
                        deleteAllCardExtensionDataImpl(session);
                        tx.commit();
                        return null;
                    }
                    catch (HibernateException e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw e;
                    }
                    catch (Exception e) {
                        if (tx != null) {
                            tx.rollback();
                        }
                        throw new RuntimeException("Failure handling bulk operations", e);
                    }
                }
            });            
        } 
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to delete all card extension data", t);
        }        
    }

    /**
     * Loads every card extension and collects the objects reachable from their type definitions
     * before deleting anything. It then deletes in this order: type definitions, restriction
     * definitions, extensions, recognition methods, each table's children, the tables, and finally
     * every combo rule, indicator and indicator rule returned by their own queries.
     */
    private void deleteAllCardExtensionDataImpl(Session session) throws HibernateException {
        // The logger is created on each call from the runtime class. It reports counts, and each
        // object deleted, at debug level.
        Logger logger = LoggerFactory.getLogger(getClass());
        // One counter runs across all the delete loops, so the flush every 20 deletes follows the
        // overall count. With 15 type definitions and 10 restriction definitions, the first flush
        // comes after the 5th restriction definition.
        int counter = 0;
        {
            // load all card extensions
            List<CardExtension> cardExtensions = this.template.findByNamedQuery(
                "extension",
                new Object[] {});
            
            // build up all the relevant data to delete
            Set<RecognitionMethod> childRecognitionMethods = new HashSet<RecognitionMethod>();
            // Hash sets collect the children, so a definition, table or method shared by several
            // type definitions is deleted only once.
            Set<RestrictionTable> childRestrictionTables = new HashSet<RestrictionTable>();
            Set<RestrictionDefinition> childRestrictionDefinitions = new HashSet<RestrictionDefinition>();
            Set<TypeDefinition> typeDefinitions = new HashSet<TypeDefinition>();
            // For each type definition, the product and grade restriction definitions each
            // contribute themselves, their restriction table and their recognition method when it
            // is present. The type's card type recognition method is added too. Null definitions
            // and null methods are skipped.
            for (CardExtension cardExtension : cardExtensions) {
                typeDefinitions.addAll(cardExtension.getTypeDefinitions());
                for (TypeDefinition typeDefinition : cardExtension.getTypeDefinitions()) {
                    RestrictionDefinition productRestrictionDefinition = typeDefinition.getProductRestrictionDefinition();
                    if (productRestrictionDefinition != null) {
                        childRestrictionDefinitions.add(productRestrictionDefinition);
                        childRestrictionTables.add(productRestrictionDefinition.getRestrictionTable());
                        RecognitionMethod recognitionMethod = productRestrictionDefinition.getRecognitionMethod();
                        if (recognitionMethod != null)
                        {
                            childRecognitionMethods.add(recognitionMethod);
                        }
                    } 
                    RestrictionDefinition gradeRestrictionDefinition = typeDefinition.getGradeRestrictionDefinition();
                    if ( gradeRestrictionDefinition != null) {
                        childRestrictionDefinitions.add(gradeRestrictionDefinition);
                        childRestrictionTables.add(gradeRestrictionDefinition.getRestrictionTable());
                        RecognitionMethod recognitionMethod = gradeRestrictionDefinition.getRecognitionMethod();
                        if (recognitionMethod != null)
                        {
                            childRecognitionMethods.add(recognitionMethod);
                        }
                    }
                    RecognitionMethod typeRecognitionMethod = typeDefinition.getCardTypeRecognition();
                    if (typeRecognitionMethod != null)
                    {
                        childRecognitionMethods.add(typeRecognitionMethod);
                    }
                }
            }
            
            // delete type definitions       
            logger.debug("Deleting " + typeDefinitions.size() + " type definition(s)");
            // Type definitions are deleted first, before the restriction definitions and
            // recognition methods they refer to.
            for (TypeDefinition typeDefinition : typeDefinitions) {
                logger.debug("   Deleting " + typeDefinition);
                session.delete(typeDefinition);
                counter++;
                // Flushes the deletes pending so far and clears the session, keeping memory
                // bounded during a large wipe.
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            
            // delete restriction definitions
            logger.debug("Deleting " + childRestrictionDefinitions.size() + " restriction definition(s)");
            // Restriction definitions are deleted next, each one collected from a type
            // definition's product or grade slot.
            for (RestrictionDefinition restriction : childRestrictionDefinitions) {
                logger.debug("   Deleting " + restriction);
                session.delete(restriction);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            
            // delete card extensions
            logger.debug("Deleting " + cardExtensions.size() + " card extension(s)");
            // The card extensions themselves are deleted only after all of their type definitions
            // are gone.
            for (CardExtension cardExtension : cardExtensions) {
                logger.debug("   Deleting " + cardExtension);
                session.delete(cardExtension);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }

            // delete the recognition method data
            logger.debug("Deleting " + childRecognitionMethods.size() + " recognition method(s)");
            // Recognition methods are deleted after both the type definitions and the restriction
            // definitions that pointed to them.
            for (RecognitionMethod recognitionMethod : childRecognitionMethods) {
                logger.debug("   Deleting " + recognitionMethod);
                session.delete(recognitionMethod);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            // delete the restriction data
            for (RestrictionTable restrictionTable : childRestrictionTables) {
                // delete the product restrictions
                logger.debug("Deleting " + restrictionTable.getProductRestrictions().size() + " product restriction(s)");
                // For each collected table, its product restrictions, grade restrictions and
                // product groups are deleted here. The table itself is deleted in the loop after
                // this one.
                for (ProductRestriction productRestriction : restrictionTable.getProductRestrictions()) {
                    logger.debug("   Deleting " + productRestriction);
                    session.delete(productRestriction);
                    counter++;
                    if (counter % 20 == 0) {
                        //flush a batch of deletes and release memory:
                        session.flush();
                        session.clear();
                    }
                }
                // delete the grade restrictions
                logger.debug("Deleting " + restrictionTable.getGradeRestrictions().size() + " grade restriction(s)");
                // Grade restrictions are read from the same table object as the product
                // restrictions above and are deleted in the same way.
                for (GradeRestriction gradeRestriction : restrictionTable.getGradeRestrictions()) {
                    logger.debug("   Deleting " + gradeRestriction);
                    session.delete(gradeRestriction);
                    counter++;
                    if (counter % 20 == 0) {
                        //flush a batch of deletes and release memory:
                        session.flush();
                        session.clear();
                    }
                }
                // delete the product groups                
                logger.debug("Deleting " + restrictionTable.getProductGroups().size() + " product group(s)");
                // Product groups are the last child set removed before the tables themselves.
                for (ProductGroup productGroup : restrictionTable.getProductGroups()) {
                    logger.debug("   Deleting " + productGroup);
                    session.delete(productGroup);
                    counter++;
                    if (counter % 20 == 0) {
                        //flush a batch of deletes and release memory:
                        session.flush();
                        session.clear();
                    }
                }
            }
            
            // delete the restriction tables
            logger.debug("Deleting " + childRestrictionTables.size() + " restriction table(s)");
            // Restriction tables are deleted last among the collected objects, after every child
            // set listed from them.
            for (RestrictionTable restrictionTable : childRestrictionTables) {
                logger.debug("   Deleting " + restrictionTable);
                session.delete(restrictionTable);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            
            // Combo rules are not reached through the extensions, so they are fetched with their
            // own named query and every returned rule is deleted.
            List<CardComboRule> cardComboRules = this.template.findByNamedQuery("getCardComboRules");
            logger.debug("Found " + cardComboRules.size() + " card combo rules to delete");
            for (CardComboRule cardComboRule : cardComboRules) {
                session.delete(cardComboRule);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            
            // Input dialog indicators are fetched the same way and deleted before their rules,
            // which are handled next.
            List<InputDialogIndicator> inputDialogIndicators = this.template.findByNamedQuery("getInputDialogIndicators");
            logger.debug("Found " + inputDialogIndicators.size() + " input dialog indicators to delete");
            for (InputDialogIndicator inputDialogIndicator: inputDialogIndicators) {
                session.delete(inputDialogIndicator);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
            
            // Every input dialog indicator rule returned by the query is deleted. These are the
            // final deletes of the wipe.
            List<InputDialogIndicatorRule> inputDialogIndicatorRules = this.template.findByNamedQuery("getInputDialogIndicatorRules");
            logger.debug("Found " + inputDialogIndicatorRules.size() + " input dialog indicator rules to delete");
            for (InputDialogIndicatorRule inputDialogIndicatorRule : inputDialogIndicatorRules) {
                session.delete(inputDialogIndicatorRule);
                counter++;
                if (counter % 20 == 0) {
                    //flush a batch of deletes and release memory:
                    session.flush();
                    session.clear();
                }
            }
        }            
        
        // counter equals the number of session.delete calls made across every loop.
        logger.debug("Total number of delete statements issued: " + counter);
    }
    
    /**
     * Returns every marker row from the parameterless named query "incompleteExtDownloadById". An
     * empty list means no download is pending.
     */
    private List<IncompleteExtDownload> findIncompleteExtDownload() throws DataAccessException {
        try
        {
            List<IncompleteExtDownload> list = this.template.findByNamedQuery("incompleteExtDownloadById", new Object[] {});
            return list;
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to find incomplete extension download", t);
        }        
    }
    
    @Override
    public boolean isIncompleteExtensionDownload() throws DataAccessException 
    {
        // True when at least one marker row exists. A failed query reaches the caller as the
        // helper's DataAccessException.
        return !findIncompleteExtDownload().isEmpty();
    }

    @Override
    public void extensionDownloadInitiated() throws DataAccessException 
    {
        // Persists a marker only when none exists, so repeated calls from this method leave a
        // single marker. The persist call sits outside any try, so its failure is not wrapped in
        // DataAccessException.
        if (!isIncompleteExtensionDownload())
        {
            this.template.persist(new IncompleteExtDownload());
        }
    }

    @Override
    public void extensionDownloadComplete() throws DataAccessException 
    {
        // Deletes every marker found, however many there are, so isIncompleteExtensionDownload
        // returns false afterwards.
        this.template.deleteAll(findIncompleteExtDownload());
    }

    /**
     * Looks up a card usage by pan hash. Unlike getCardExtension, an empty result returns null.
     * When several rows match, only the first is returned.
     */
    @Override
    public CardUsage getCardUsage(final String panHash) throws DataAccessException 
    {
        try
        {
            List<?> list = this.template.findByNamedQuery(
                "cardUsageByPanHash",
                new Object[] { panHash });
            if (list.size() == 0)
            {
                return null;
            }
            return (CardUsage)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get card usage with panHash " + panHash, t);
        }        
    }

    @Override
    public void save(CardUsage cardUsage) throws DataAccessException 
    {
        try
        {
            if (cardUsage.getId() == null)
            {
                // A usage with no id is new and is persisted. Any other usage is updated.
                this.template.persist(cardUsage);
            }
            else
            {
                this.template.update(cardUsage);
            }            
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to save card usage", t);
        }        
    }

    @Override
    public void delete(CardUsage cardUsage) throws DataAccessException 
    {
        try
        {
            // Deletes through the template on its own. Any failure is wrapped as
            // DataAccessException.
            this.template.delete(cardUsage);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to delete card usage", t);
        }
    }

    @Override
    public void deleteAllExpiredCardUsages() throws DataAccessException 
    {
        try
        {
            Logger logger = LoggerFactory.getLogger(getClass());
            // Fetches the expired usages first, then removes each one with its own delete call,
            // logging it beforehand. A failure stops the loop, and usages already deleted stay
            // deleted as far as this method is concerned.
            CardUsage [] cardUsages = findAllExpiredCardUsages();
            for (CardUsage cardUsage : cardUsages) 
            {
                logger.debug("Deleting expired card usage:" + cardUsage.toString());
                delete(cardUsage);
            }
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to delete all expired card usages", t);
        }        
    }

    @Override
    public CardUsage[] findAllExpiredCardUsages() throws DataAccessException 
    {
        try
        {
            // A single Date is taken once and bound to both parameters of "expiredCardUsages", so
            // both comparisons in the query use the same instant.
            Date now = new Date();
            List<?> list = this.template.findByNamedQuery(
                "expiredCardUsages",
                new Object[] { now, now });
            // Returns all expired usages as an array. The array is empty when none have expired.
            return (CardUsage[])list.toArray(new CardUsage[list.size()]);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get all expired card usages", t);
        }        
    }

    @Override
    public CardComboRule getCardCombo(int firstCardDefId, int secondCardDefId, CardCombos comboType) throws DataAccessException 
    {
        try
        {
            // The two definition ids are autoboxed and bound together with the combo type, in the
            // order first id, second id, type. The first row is returned, or null when nothing
            // matches.
            List<?> list = this.template.findByNamedQuery(
                "cardComboByDefIdAndType",
                new Object[] { firstCardDefId, secondCardDefId, comboType});
            if (list.size() == 0)
            {
                return null;
            }
            return (CardComboRule)list.get(0);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get card combo", t);
        }        
    }

    @Override
    public InputDialogIndicator[] getInputDialogIndicator(InputDialogIndicatorRule rule) throws DataAccessException 
    {
        try
        {
            // Binds the rule id as the single parameter of "getInputDialogIndicatorsByRuleId"
            // through the one-value overload of findByNamedQuery. All matches are returned as an
            // array, which is empty when the rule has none.
            List<?> list = this.template.findByNamedQuery(
                "getInputDialogIndicatorsByRuleId", rule.getRuleId());
            return (InputDialogIndicator[])list.toArray(new InputDialogIndicator[list.size()]);
        }
        catch (Throwable t)
        {
            throw new DataAccessException("Failed to get input dialog indicators for rule id:" + rule.getRuleId(), t);
        }        
    }
}
