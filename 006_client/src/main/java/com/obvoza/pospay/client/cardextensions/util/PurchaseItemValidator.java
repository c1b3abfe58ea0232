package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.CardExtensionIdentifier;
import com.obvoza.pospay.client.cardextensions.server.ProductGroupAmount;
import com.obvoza.pospay.client.cardextensions.server.RestrictedGradeGroup;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.core.ResponseProvider;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.Item;
import com.obvoza.pospay.client.dialog.ItemValidated;
import com.obvoza.pospay.client.dialog.ItemsValidated;
import com.obvoza.pospay.client.dialog.XMLDialogUtils;

import java.io.IOException;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Validates items to be purchased.
 */
@Component
public class PurchaseItemValidator {
	/** Generic class logger. */
	private final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Status passed with the restricted-items response to the GUI.
	 */
	private final int SYNCH_OK = 0;

	@Autowired
	private ResponseProvider responseProvider;
	@Autowired
	private XMLDialogUtils xmlDialogUtils;
	@Autowired
	private CardExtensionIdentifier cardExtensionIdentifier;

	/** Messages from the "ExtensionMessages" resource bundle. */
	@Value("ExtensionMessages")
	private ResourceBundle resourceBundle;

	// Setters
	public void setResponseProvider(ResponseProvider responseProvider) {
		this.responseProvider = responseProvider;
	}
	public void setXmlDialogUtils(XMLDialogUtils xmlDialogUtils) {
		this.xmlDialogUtils = xmlDialogUtils;
	}
	public void setCardExtensionIdentifier(CardExtensionIdentifier cardExtensionIdentifier) {
		this.cardExtensionIdentifier = cardExtensionIdentifier;
	}
	public void setResourceBundle(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}


        /**
         * Validates a set of {@link Item}s that will be bought.
         *
         * @param track the {@link Track} where the items belong.
         * @param items the list of {@link Item}s to validate.
         * @param isOnline true if the transaction is online.
         * @return a list with validated {@link Item}s.
         * @throws TransactionException if the items didn't validate because of restrictions.
         */
        public List<? extends Item> validate(CardExtensionData extensionData, TypeDefinition typeDefinition,
                Track track, List<? extends Item> items, boolean isOnline)
                throws TransactionException {
                logger.debug("Validating item list for " + typeDefinition.getCardType());
                List<? extends Item> result = null;
		Set<ProductGroupAmount> productGroupAmounts
			= cardExtensionIdentifier.getProductGroupAmounts(extensionData, typeDefinition, track);
		Set<RestrictedGradeGroup> restrictedGradeGroups
			= cardExtensionIdentifier.getRestrictedGradeGroups(extensionData, typeDefinition, track);
		Set<ProductGroupAmount> filteredAmounts
			= new ProductGroupAmountFilter(productGroupAmounts).filter(isOnline);
		List<ItemValidated> itemsValidated =
                        ProductRestrictionHelper.getValidatedItems(filteredAmounts,
                        restrictedGradeGroups, items);
                result = validate(itemsValidated);
		return result;
	}

        /**
         * Validates the set of {@link Item}s in the given extension data, according to the allowed product string
         * supplied.
         * @param extensionData the extensionData in which to validate the items
         * @param allowedProducts a String of allowed products in concatenated ItemCode form
         * @return a list with validated {@link Item}s.
         * @throws TransactionException if an item didn't validate
         */
        public List<? extends Item> validate(CardExtensionData extensionData, String allowedProducts)
                throws TransactionException {
                logger.debug("Validating item list from server response:" + allowedProducts);
                List<? extends Item> result = null;
                List<ItemValidated> itemsValidated = ProductRestrictionHelper.getValidatedItems(allowedProducts,
                        extensionData.getItems());
                result = validate(itemsValidated);
                return result;
        }

        private List<? extends Item> validate(List<ItemValidated> itemsValidated) throws TransactionException {
                // check for item restriction flag
		for (ItemValidated item : itemsValidated) {
			// The first restricted item stops the loop; the full list, with all flags, is sent to
			// the GUI.
			if (item.isItemRestriction() || item.isItemAmountRestriction()) {
				// Send list to the GUI for showing restricted items
				try {
					ItemsValidated validationResponse
						= new ItemsValidated(resourceBundle.getString("items_restricted"), itemsValidated);
					// The dialog is shown before rejecting, so the GUI can list which items were
					// restricted.
					responseProvider.provideResponse(
						new ResponseVo(xmlDialogUtils.toXML(validationResponse), SYNCH_OK)
						, 4006);
				} catch (IOException ex) {
					// Both a failed dialog send and a shown restriction reject with code 1529.
					throw new TransactionRejectedException(
						1529, "failed validating items", ex);
				}
				throw new TransactionRejectedException(
					1529,
					"item validation failed because of restriction");
			}
		}
		// Reached only if no item carries either restriction flag.
		return itemsValidated;
        }
}
