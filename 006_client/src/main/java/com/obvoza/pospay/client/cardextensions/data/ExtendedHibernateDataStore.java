/*
 * Reads and writes card extension configuration and per-card usage records through an injected
 * Spring HibernateOperations, using HQL strings built from each entity's simple class name.
 * Single-row lookups run a parameterised query and return the first row or null, while the
 * array-returning lookups hand back every matching row. Single-entity saves choose persist when
 * the entity has no id and update otherwise, and the collection savers call saveOrUpdate on each
 * element. A row of IncompleteExtDownload acts as a marker of a download in progress:
 * extensionDownloadInitiated adds one, isIncompleteExtensionDownload tests for any, and
 * extensionDownloadComplete removes them all.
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
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.cardextensions.server.RestrictionDefinition;
import com.obvoza.pospay.client.cardextensions.server.RestrictionTable;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.CardIssuer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.orm.hibernate5.HibernateCallback;
import org.springframework.orm.hibernate5.HibernateOperations;
import org.springframework.stereotype.Component;

/**
 * Provides Hibernate access to Card extension related entities.
 */
@Component
public class ExtendedHibernateDataStore implements ExtendedDataStore {
	/**
	 * Used only by deleteAllCardExtensionData; deleteAllExpiredCardUsages builds its own logger
	 * from getClass() instead.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ExtendedHibernateDataStore.class);

	/**
	 * The entity name in each query comes from getSimpleName(), so renaming an entity class
	 * changes the HQL entity name with it. This query matches all three fields, bound by
	 * getCardCombo as par1, par2 and par3.
	 */
	private static final String QUERY_CARD_COMBO_BY_DEF_ID_AND_TYPE = "from " + CardComboRule.class.getSimpleName()
			+ " t where t.firstCardDefinitionId= :par1"
			+ " and t.secondCardDefinitionId= :par2"
			+ " and t.comboType= :par3";
	/**
	 * Matches usage rows by the hashed PAN; getCardUsage keeps only the first match.
	 */
	private static final String QUERY_CARD_USAGE_BY_PAN_HASH = "from " + CardUsage.class.getSimpleName() + " t"
			+ " where t.panHash= :par";
	/**
	 * A usage counts as expired only when both dates lie strictly before the bound time. A row
	 * with one date still in the future is kept, and a null date fails the comparison in SQL, so
	 * such a row is kept too.
	 */
	private static final String QUERY_EXPIRED_CARD_USAGES = "from " + CardUsage.class.getSimpleName() + " t"
			+ " where t.resetDate< :par1"
			+ " and t.offlineResetDate< :par2";
	private static final String QUERY_GET_CARD_EXTENSION =
			"from " + CardExtension.class.getSimpleName() + " t where t.issuerId= :par";
	/**
	 * The condition walks the inputDialogIndicatorRule association to its ruleId, so indicators
	 * are selected through their rule.
	 */
	private static final String QUERY_GET_INPUT_DIALOG_INDICATOR_BY_RULE_ID =
			"from " + InputDialogIndicator.class.getSimpleName() + " t where t.inputDialogIndicatorRule.ruleId= :par";
	/**
	 * There is no where clause, so this selects every row of the entity.
	 */
	private static final String QUERY_INCOMPLETE_EXT_DOWNLOAD_BY_ID =
			"from " + IncompleteExtDownload.class.getSimpleName() + " t";
	/**
	 * Only the three ids are in the query; the communication mode is matched afterwards in Java by
	 * getProductGroupAmount.
	 */
	private static final String QUERY_PRODUCT_GROUP_AMOUNT_BY_ID =
			"from " + ProductGroupAmount.class.getSimpleName() + " t"
					+ " where t.productRestriction.restrictionTable.restrictionTableId= :par1"
					+ " and t.productRestriction.restrictionId= :par2"
					+ " and t.productGroup.productGroupId= :par3";
	/**
	 * Product group ids are matched within one restriction table, reached through the
	 * restrictionTable association.
	 */
	private static final String QUERY_PRODUCT_GROUP_BY_ID = "from " + ProductGroup.class.getSimpleName() + " t"
			+ " where t.restrictionTable.restrictionTableId= :par1"
			+ " and t.productGroupId= :par2";
	/**
	 * May match several groups, which getProductGroupsByGroupNumber returns together.
	 */
	private static final String QUERY_PRODUCT_GROUPS_BY_GROUP_NUMBER = "from " + ProductGroup.class.getSimpleName() + " t"
			+ " where t.productGroupNumber= :par";
	/**
	 * Restriction ids are likewise scoped to a restriction table.
	 */
	private static final String QUERY_PRODUCT_RESTRICTION_BY_ID =
			"from " + ProductRestriction.class.getSimpleName() + " t"
					+ " where t.restrictionTable.restrictionTableId= :par1"
					+ " and t.restrictionId= :par2";
	private static final String QUERY_RESTRICTION_DEFINITION_BY_ID =
			"from " + RestrictionDefinition.class.getSimpleName() + " t where t.restrictionDefinitionId= :par";
	private static final String QUERY_RECOGNITION_METHOD_BY_ID =
			"from " + RecognitionMethod.class.getSimpleName() + " t where t.recognitionMethodId= :par";
	private static final String QUERY_RESTRICTION_TABLE_BY_ID =
			"from " + RestrictionTable.class.getSimpleName() + " t where t.restrictionTableId= :par";

	/**
	 * Every database call in the class goes through this template. It is field-injected by the
	 * container using the named qualifier, so an instance built with new outside Spring has it
	 * null.
	 */
	@Autowired
	@Qualifier("extendedHibernateOperations")
	private HibernateOperations template;

	@Override
	public CardExtension getCardExtension(final CardIssuer cardIssuer) throws DataAccessException {
		try {
			// findByNamedParam returns a raw List, hence the unchecked cast to the entity type.
			List<CardExtension> list = (List<CardExtension>) template.findByNamedParam(
					QUERY_GET_CARD_EXTENSION, "par", cardIssuer.getIssuerId());
			// There is no order by, so if several extensions share an issuer id, which one comes
			// first depends on the database.
			return list.isEmpty() ? null : list.get(0);
		} catch (Throwable t) {
			// Every Throwable, Errors included, is rethrown wrapped in DataAccessException with
			// the issuer id in its message.
			throw new DataAccessException("Failed to get card extension issuerId=" + cardIssuer.getIssuerId(), t);
		}
	}

	@Override
	public void save(final CardExtension cardExtension) throws DataAccessException {
		try {
			// A null id marks an entity not yet stored. persist inserts it and gives it an id; an
			// entity that already has an id is reattached with update. For example, a newly built
			// extension goes to persist, and the same object saved again afterwards goes to
			// update.
			if (cardExtension.getId() == null) {
				template.persist(cardExtension);
			} else {
				template.update(cardExtension);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save card extension", t);
		}
	}

	@Override
	public void saveCardExtensions(final Collection<CardExtension> cardExtensions) throws DataAccessException {
		// saveOrUpdate picks insert or update per element. There is no try here, so a failure
		// propagates as thrown, after the earlier elements have already been handed to the
		// session. An empty collection does nothing.
		for (final CardExtension cardExtension : cardExtensions) {
			template.saveOrUpdate(cardExtension);
		}
	}

	@Override
	public RecognitionMethod getRecognitionMethod(final int recognitionMethodId)
			throws DataAccessException {
		try {
			List<RecognitionMethod> results = (List<RecognitionMethod>) template.findByNamedParam(
					QUERY_RECOGNITION_METHOD_BY_ID, "par", recognitionMethodId);
			// Returns null when no method has this id.
			return results.isEmpty() ? null : results.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get recognition method " + recognitionMethodId, t);
		}
	}

	@Override
	public void save(final RecognitionMethod recognitionMethod) throws DataAccessException {
		try {
			if (recognitionMethod.getId() == null) {
				template.persist(recognitionMethod);
			} else {
				template.update(recognitionMethod);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save recognition method", t);
		}
	}

	@Override
	public void saveRecognitionMethods(final Collection<RecognitionMethod> recognitionMethods)
			throws DataAccessException {
		for (final RecognitionMethod recognitionMethod : recognitionMethods) {
			template.saveOrUpdate(recognitionMethod);
		}
	}

	@Override
	public void save(final TypeDefinition typeDefinition) throws DataAccessException {
		try {
			if (typeDefinition.getId() == null) {
				template.persist(typeDefinition);
			} else {
				template.update(typeDefinition);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save type definition", t);
		}
	}

	@Override
	public void saveTypeDefinitions(final Collection<TypeDefinition> typeDefinitions) throws DataAccessException {
		for (final TypeDefinition typeDefinition : typeDefinitions) {
			template.saveOrUpdate(typeDefinition);
		}
	}

	@Override
	public void saveCardComboRules(final Collection<CardComboRule> cardComboRules) throws DataAccessException {
		for (final CardComboRule cardComboRule : cardComboRules) {
			template.saveOrUpdate(cardComboRule);
		}
	}

	@Override
	public void saveInputDialogIndicatorRules(final Collection<InputDialogIndicatorRule> inputDialogIndicatorRules)
			throws DataAccessException {
		for (final InputDialogIndicatorRule inputDialogIndicatorRule : inputDialogIndicatorRules) {
			template.saveOrUpdate(inputDialogIndicatorRule);
		}
	}

	@Override
	public void saveInputDialogIndicators(final Collection<InputDialogIndicator> inputDialogIndicators)
			throws DataAccessException {
		for (final InputDialogIndicator inputDialogIndicator : inputDialogIndicators) {
			template.saveOrUpdate(inputDialogIndicator);
		}
	}

	@Override
	public RestrictionDefinition getRestrictionDefinition(
			final int restrictionDefinitionId) throws DataAccessException {
		try {
			List<RestrictionDefinition> results = (List<RestrictionDefinition>) template.findByNamedParam(
					QUERY_RESTRICTION_DEFINITION_BY_ID, "par", restrictionDefinitionId);
			// Returns null for an unknown definition id.
			return results.isEmpty() ? null : results.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get restriction definition " + restrictionDefinitionId, t);
		}
	}

	@Override
	public void save(final RestrictionDefinition restrictionDefinition) throws DataAccessException {
		try {
			if (restrictionDefinition.getId() == null) {
				template.persist(restrictionDefinition);
			} else {
				template.update(restrictionDefinition);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save restriction definition", t);
		}
	}

	@Override
	public void saveRestrictionDefinitions(final Collection<RestrictionDefinition> restrictionDefinitions)
			throws DataAccessException {
		for (final RestrictionDefinition restrictionDefinition : restrictionDefinitions) {
			template.saveOrUpdate(restrictionDefinition);
		}
	}

	@Override
	public RestrictionTable getRestrictionTable(final int restrictionTableId)
			throws DataAccessException {
		try {
			List<RestrictionTable> list = (List<RestrictionTable>) template.findByNamedParam(
					QUERY_RESTRICTION_TABLE_BY_ID, "par", restrictionTableId);
			// Returns null when no table has this id.
			return list.isEmpty() ? null : list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get restriction table " + restrictionTableId, t);
		}
	}

	@Override
	public void save(final RestrictionTable restrictionTable) throws DataAccessException {
		try {
			if (restrictionTable.getId() == null) {
				template.persist(restrictionTable);
			} else {
				template.update(restrictionTable);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save restriction table", t);
		}
	}

	@Override
	public void saveRestrictionTables(final Collection<RestrictionTable> restrictionTables)
			throws DataAccessException {
		for (final RestrictionTable restrictionTable : restrictionTables) {
			template.saveOrUpdate(restrictionTable);
		}
	}

	@Override
	public ProductGroup getProductGroup(
			final int restrictionTableId, final int productGroupId) throws DataAccessException {
		try {
			// Parameter names and values are paired by array position, so both arrays must stay in
			// the same order.
			List<ProductGroup> list = (List<ProductGroup>) template.findByNamedParam(
					QUERY_PRODUCT_GROUP_BY_ID,
					new String[]{"par1", "par2"},
					new Object[]{restrictionTableId, productGroupId});
			return list.isEmpty() ? null : list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get product group, restrictionTableId " + restrictionTableId
					+ " productGroupId " + productGroupId, t);
		}
	}

	@Override
	public void save(final ProductGroup productGroup) throws DataAccessException {
		try {
			if (productGroup.getId() == null) {
				template.persist(productGroup);
			} else {
				template.update(productGroup);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save product group", t);
		}
	}

	@Override
	public void saveProductGroups(final Collection<ProductGroup> productGroups)
			throws DataAccessException {
		for (final ProductGroup productGroup : productGroups) {
			template.saveOrUpdate(productGroup);
		}
	}

	@Override
	public ProductGroup[] getProductGroupsByGroupNumber(String productGroupNumber)
			throws DataAccessException {
		try {
			List<ProductGroup> results = (List<ProductGroup>) template.findByNamedParam(
					QUERY_PRODUCT_GROUPS_BY_GROUP_NUMBER, "par", productGroupNumber);
			// Hands back the whole list rather than its first element; an empty result gives an
			// empty array.
			return results.toArray(new ProductGroup[results.size()]);
		} catch (Throwable t) {
			throw new DataAccessException(
					"Failed to retrieve product groups by group number: " + productGroupNumber, t);
		}
	}

	@Override
	public ProductRestriction getProductRestriction(
			final int restrictionTableId, final int productRestrictionId) throws DataAccessException {
		try {
			List<ProductRestriction> results = (List<ProductRestriction>) template.findByNamedParam(
					QUERY_PRODUCT_RESTRICTION_BY_ID,
					new String[]{"par1", "par2"},
					new Object[]{restrictionTableId, productRestrictionId});
			// Returns null when the table holds no restriction with this id.
			return results.isEmpty() ? null : results.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get product restriction, restrictionTableId "
					+ restrictionTableId + " productRestrictionId " + productRestrictionId, t);
		}
	}

	@Override
	public void save(final ProductRestriction productRestriction) throws DataAccessException {
		try {
			if (productRestriction.getId() == null) {
				template.persist(productRestriction);
			} else {
				template.update(productRestriction);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save product restriction", t);
		}
	}

	@Override
	public void saveProductRestrictions(final Collection<ProductRestriction> productRestrictions)
			throws DataAccessException {
		for (final ProductRestriction productRestriction : productRestrictions) {
			template.saveOrUpdate(productRestriction);
		}
	}

	@Override
	public void saveGradeRestrictions(final Collection<GradeRestriction> gradeRestrictions)
			throws DataAccessException {
		for (final GradeRestriction gradeRestriction : gradeRestrictions) {
			template.saveOrUpdate(gradeRestriction);
		}
	}

	@Override
	public ProductGroupAmount getProductGroupAmount(
			final int restrictionTableId, final int productRestrictionId,
			final int productGroupId, final CommunicationState commMode) throws DataAccessException {
		try {
			List<ProductGroupAmount> listOfProductGroupAmounts = (List<ProductGroupAmount>) template.findByNamedParam(
					QUERY_PRODUCT_GROUP_AMOUNT_BY_ID,
					new String[]{"par1", "par2", "par3"},
					new Object[]{restrictionTableId, productRestrictionId, productGroupId});
			// The rows match all three ids, and the first one whose mode matches is returned. For
			// example, with rows in modes A then B and commMode B, the second row is returned;
			// with no match the loop ends and null is returned.
			for (ProductGroupAmount productGroupAmount : listOfProductGroupAmounts) {
				// The modes are compared with ==, that is by identity.
				if (productGroupAmount.getCommMode() == commMode) {
					return productGroupAmount;
				}
			}
			return null;
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get product group amount, restrictionTableId " + restrictionTableId
					+ " productRestrictionId " + productRestrictionId + " productGroupId " + productGroupId
					+ " commMode " + commMode, t);
		}
	}

	@Override
	public void save(final ProductGroupAmount productGroupAmount) throws DataAccessException {
		try {
			if (productGroupAmount.getId() == null) {
				template.persist(productGroupAmount);
			} else {
				template.update(productGroupAmount);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save product group amount", t);
		}
	}

	@Override
	public void deleteAllCardExtensionData() throws DataAccessException {

		// Entities are deleted in this list's order. ProductGroupAmount goes before the
		// ProductRestriction and ProductGroup it refers to, InputDialogIndicator before
		// InputDialogIndicatorRule, and RestrictionTable after the groups and restrictions that
		// point to it.
		final List<Class<?>> tables = Arrays.asList(TypeDefinition.class, RestrictionDefinition.class,
				CardExtension.class, RecognitionMethod.class, ProductGroupAmount.class, ProductRestriction.class,
				RestrictedGradeGroup.class, GradeRestriction.class, ProductGroup.class,
				RestrictionTable.class, CardComboRule.class, InputDialogIndicator.class,
				InputDialogIndicatorRule.class);

		// A native SQL delete on RECOGNITION_TPLS runs in a session callback before any entity
		// table is cleared.
		template.execute(new HibernateCallback<Void>() {
			@Override
			public Void doInHibernate(Session session) throws HibernateException {
				// executeUpdate returns the deleted row count, which is discarded.
				session.createSQLQuery("DELETE FROM RECOGNITION_TPLS").executeUpdate();
				return null;
			}
		});
		for (Class<?> table : tables) {
			LOG.info("Delete " + table.getSimpleName());
			// Each bulkUpdate runs an HQL bulk delete on the whole entity table. Bulk deletes
			// bypass session cascades and leave any already loaded instances in the session
			// untouched.
			template.bulkUpdate("DELETE FROM " + table.getSimpleName());
		}
	}

	/**
	 * The Optional is empty when no marker row exists and holds a non-empty list otherwise, so
	 * isPresent means at least one row.
	 */
	private Optional<List<IncompleteExtDownload>> findIncompleteExtDownload() throws DataAccessException {
		try {
			List<IncompleteExtDownload> list = (List<IncompleteExtDownload>) template.find(QUERY_INCOMPLETE_EXT_DOWNLOAD_BY_ID);
			return Optional.ofNullable(list.isEmpty() ? null : list);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to find incomplete extension download", t);
		}
	}

	@Override
	public boolean isIncompleteExtensionDownload() throws DataAccessException {
		return findIncompleteExtDownload().isPresent();
	}

	@Override
	public void extensionDownloadInitiated() throws DataAccessException {
		// The existence check stops repeated calls from adding a second marker row.
		if (!isIncompleteExtensionDownload()) {
			template.persist(new IncompleteExtDownload());
		}
	}

	@Override
	public void extensionDownloadComplete() throws DataAccessException {
		Optional<List<IncompleteExtDownload>> incompleteExtDownloadList = findIncompleteExtDownload();
		if (incompleteExtDownloadList.isPresent()) {
			// Every marker row found is removed, so duplicate markers are cleared as well. With no
			// marker nothing is deleted.
			template.deleteAll(incompleteExtDownloadList.get());
		}
	}

	@Override
	public CardUsage getCardUsage(final String panHash) throws DataAccessException {
		try {
			List<CardUsage> list = (List<CardUsage>) template.findByNamedParam(
					QUERY_CARD_USAGE_BY_PAN_HASH, "par", panHash);
			// Returns null when no usage row has this hash.
			return list.isEmpty() ? null : list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card usage with panHash " + panHash, t);
		}
	}

	@Override
	public void save(final CardUsage cardUsage) throws DataAccessException {
		try {
			// Same insert-or-update choice as the other single-entity saves, keyed on a null id.
			if (cardUsage.getId() == null) {
				template.persist(cardUsage);
			} else {
				template.update(cardUsage);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to save card usage", t);
		}
	}

	@Override
	public void delete(final CardUsage cardUsage) throws DataAccessException {
		try {
			// Removes the given usage row through the template's session.
			template.delete(cardUsage);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete card usage", t);
		}
	}

	@Override
	public void deleteAllExpiredCardUsages() throws DataAccessException {
		try {
			// The logger is created anew on each call, from the runtime class.
			final Logger logger = LoggerFactory.getLogger(getClass());
			// Each expired row is removed through delete, whose own DataAccessException is wrapped
			// again by the catch below. The first failure stops the loop, after the earlier
			// deletes have already been issued.
			for (CardUsage cardUsage : findAllExpiredCardUsages()) {
				logger.debug("Deleting expired card usage:" + cardUsage.toString());
				delete(cardUsage);
			}
		} catch (Throwable t) {
			throw new DataAccessException("Failed to delete all expired card usages", t);
		}
	}

	@Override
	public CardUsage[] findAllExpiredCardUsages() throws DataAccessException {
		try {
			// One timestamp binds both parameters. For example, at 10:00 a row with resetDate
			// 09:00 and offlineResetDate 11:00 is not returned, while one with 08:00 and 09:30 is.
			Date now = new Date();
			List<ProductRestriction> list = (List<ProductRestriction>) template.findByNamedParam(
					QUERY_EXPIRED_CARD_USAGES,
					new String[]{"par1", "par2"},
					new Object[]{now, now});
			// The rows are copied into a new array of list size; empty results give an empty array.
			return list.toArray(new CardUsage[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get all expired card usages", t);
		}
	}

	@Override
	public CardComboRule getCardCombo(final int firstCardDefId, final int secondCardDefId,
			final CardCombos comboType) throws DataAccessException {
		try {
			List<CardComboRule> list = (List<CardComboRule>) template.findByNamedParam(
					QUERY_CARD_COMBO_BY_DEF_ID_AND_TYPE,
					new String[]{"par1", "par2", "par3"},
					new Object[]{firstCardDefId, secondCardDefId, comboType});
			// Returns null when no rule matches this pair and combo type. The pair is ordered, so
			// swapping the two definition ids gives a different query.
			return list.isEmpty() ? null : list.get(0);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get card combo", t);
		}
	}

	@Override
	public InputDialogIndicator[] getInputDialogIndicator(final InputDialogIndicatorRule rule)
			throws DataAccessException {
		try {
			// Only the rule's id is used for the lookup, not the rule object itself.
			List<InputDialogIndicator> list = (List<InputDialogIndicator>) template.findByNamedParam(
					QUERY_GET_INPUT_DIALOG_INDICATOR_BY_RULE_ID, "par", rule.getRuleId());
			// Every indicator for the rule is returned as an array, an empty one when there are
			// none.
			return list.toArray(new InputDialogIndicator[list.size()]);
		} catch (Throwable t) {
			throw new DataAccessException("Failed to get input dialog indicators for rule id:"
					+ rule.getRuleId(), t);
		}
	}
}
