/*
 * Builds AdditionalData objects, all at version 7, from a POS ServerRequest and extracted card
 * extension data for three request kinds: offline authorization, PPP settlement and loyalty. Each
 * public getter creates a fresh object and runs a fixed sequence of populate steps. These steps
 * fill financial fields, fleet and service fields, and a product list made either of item details
 * or of items summarized by group, unit and unit price. Terminal and merchant ids come from the
 * injected DataStore. The forceItemSummaryList and maxNumberOfProductsInAuthorization settings
 * decide whether a summarized list goes into the authorization data or the PPP data, and product
 * conversion turns minor-unit prices into decimal amounts.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.dialog.Item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.Product;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Helper class for extracting additional data from the extensions data. The returned additional data is ready 
 * for creating authorization (offline), PPP or loyalty requests.
 */
@Component
public class AdditionalDataHelper {

	private final Logger LOG = LoggerFactory.getLogger(AdditionalDataHelper.class);
	private final int ADDITIONAL_DATA_VERSION = 7;

	/**
	 * When true, items are summarized even when the extension data did not ask for a summary; see
	 * populateItemSummaryList and populateItemDetailList.
	 */
	@Value("${extensions.forceItemSummaryList}")
	private boolean forceItemSummaryList;

	/**
	 * Under forceItemSummaryList this is the cut-off between the two paths: a summary of at most
	 * this many products goes into the authorization data, and a larger one goes into the PPP
	 * data.
	 */
	@Value("${extensions.maxNumberOfProductsInAuthorization}")
	private int maxNumberOfProductsInAuthorization;

	/**
	 * When true, the merchant id from the DataStore is sent instead of the acquirer and issuer ids
	 * taken from the card track.
	 */
	@Value("${multiMerchantEnabled}")
	private boolean isMultiMerchantEnabled;

	@Autowired
	private DataStore dataStore;

	public void setMaxNumberOfProductsInAuthorization(int maxNumberOfProductsInAuthorization) {
		this.maxNumberOfProductsInAuthorization = maxNumberOfProductsInAuthorization;
	}

	public void setForceItemSummaryList(boolean forceItemSummaryList) {
		this.forceItemSummaryList = forceItemSummaryList;
	}

	/**
	 * Get additional data prepared to be used in offline transactions.
	 * 
	 * @param serverRequest original request converted from the data received by the POS device
	 * @param extensionData extracted card extension data
	 * @return additional data object ready to be used in offline transactions
	 */
	public AdditionalData getAuthData(ServerRequest serverRequest, CardExtensionData extensionData) {
		// extensionData must not be null on this path, because setOfflineDataPendingFlag reads it
		// without a check.
		AdditionalData data = new AdditionalData(ADDITIONAL_DATA_VERSION);
		
		populateFinancialData(data, serverRequest, extensionData);

		populateExtensionData(data, extensionData);

		populateItemSummaryList(data, extensionData);

		// Runs last because it reads the products that populateItemSummaryList may have set.
		setOfflineDataPendingFlag(data, extensionData);

		return data;
	}

	/**
	 * Get additional data prepared to be used in PPP (settlement) transactions.
	 *
	 * @param extensionData extracted card extension data
	 * @return additional data object ready to be used in PPP transactions
	 */
	public AdditionalData getPPPData(CardExtensionData extensionData) {
		AdditionalData data = new AdditionalData(ADDITIONAL_DATA_VERSION);

		// PPP data gets only the product list, with no financial or fleet fields.
		populateItemDetailList(data, extensionData);

		return data;
	}

	/**
	 * Get additional data prepared to be used in loyalty transactions.
	 *
	 * @param serverRequest original request converted from the data received by the POS device
	 * @param extensionData extracted card extension data
	 * @return additional data object ready to be used in loyalty transactions
	 */
	public AdditionalData getLoyaltyData(ServerRequest serverRequest, CardExtensionData extensionData) {
		AdditionalData data = new AdditionalData(ADDITIONAL_DATA_VERSION);

		// A null extensionData returns the object with nothing beyond what the constructor sets.
		if (extensionData != null) {
			// Financial, fleet and summary data are added only when no payment card was read, and
			// financial fields also need a loyalty track to take the acquirer and issuer from;
			// with a payment card present only the item details are added.
			if (extensionData.getPaymentCardTrack() == null) {
				if (extensionData.getLoyaltyCardTrack() != null) {
					populateFinancialData(data, serverRequest, extensionData);
				}

				populateExtensionData(data, extensionData);
				populateItemSummaryList(data, extensionData);
			}

			// Runs after the summary step, so when it sets products it replaces any summary list
			// set above.
			populateItemDetailList(data, extensionData);
		}

		return data;
	}

	/**
	 * Create a summarized item list which group items with same 'item group' and 'UoM' and unit price.
	 * 
	 * @param itemList list of items which can be product class items
	 * @return summerized item list
	 */
	public List<Item> getSummarizedList(List<? extends Item> itemList) {
		// Each entry starts as a new Item, so the input items are never changed; the result
		// follows HashMap order, not input order.
		Map<String, Item> summary = new HashMap<String, Item>();

		for (Item newItem : itemList) {
			Item oldItem;

			// Non-liter items are keyed by group alone, so items of one group with different units
			// or prices meet on one entry and are reconciled below; liter items also carry unit
			// and unit price, e.g. group 10, unit L, price 1899 gives key 10-L-1899.
			String key = newItem.getItemGroupCode();
			if (isUnitInLiters(newItem)) //summery by unit price as well
			{
				key = newItem.getItemGroupCode() + "-" + newItem.getItemUnitOfMeasure() + "-" + newItem.getItemUnitPrice();
			}

			if ((oldItem = summary.get(key)) != null) {
				// Full match: quantities and amounts add up, e.g. quantities 2 and 3 with amounts
				// 1000 and 1500 give 5 and 2500. Item codes are not compared here, so the first
				// item's code stays.
				if (newItem.getItemGroupCode().equals(oldItem.getItemGroupCode())
						&& newItem.getItemUnitOfMeasure().equals(oldItem.getItemUnitOfMeasure())
						&& newItem.getItemUnitPrice() == oldItem.getItemUnitPrice()) {
					oldItem.setItemQuantity(oldItem.getItemQuantity() + newItem.getItemQuantity());
					oldItem.setItemPrice(oldItem.getItemPrice() + newItem.getItemPrice());

				} else {
					// Mixed item codes leave no single code, and toProduct then sets no additional
					// product code.
					if (!(newItem.getItemCode().equals(oldItem.getItemCode()))) {
						oldItem.setItemCode(null);
					}

					if (!newItem.getItemUnitOfMeasure().equals(oldItem.getItemUnitOfMeasure())) {
						//don't spoil real quantity normalization such as adding "5 litres" to "0.8 kg"
						oldItem.setItemUnitOfMeasure(" ");
						// Quantity and unit price 0 make toProduct leave both unset, and the blank
						// unit maps to UNKNOWN.
						oldItem.setItemQuantity(0);
						oldItem.setItemUnitPrice(0);

					} else {
						//don't spoil ambiguity if diff item price,quantity but same unit then price/quantity as unknown
						if (newItem.getItemUnitPrice() != oldItem.getItemUnitPrice()) {
							// Same unit but different unit prices: the quantity still adds up, but
							// no single unit price fits, so it becomes 0 and is left out of the
							// product.
							oldItem.setItemUnitPrice(0);
							oldItem.setItemQuantity(oldItem.getItemQuantity() + newItem.getItemQuantity());

						} else {
							oldItem.setItemQuantity(oldItem.getItemQuantity() + newItem.getItemQuantity());
						}
					}

					// The amount is summed in every mismatch case, so the group total stays exact.
					oldItem.setItemPrice(oldItem.getItemPrice() + newItem.getItemPrice());
				}

			} else {
				summary.put(key, new Item(newItem.getItemCode(), newItem.getItemGroupCode(),
						newItem.getItemUnitPrice(), newItem.getItemUnitOfMeasure(), newItem.getItemQuantity(),
						newItem.getItemPrice()));
			}
		}

		return new ArrayList<Item>(summary.values());
	}

	/**
	 * The terminal id falls back to 0 if the DataStore lookup fails. Without multi-merchant mode,
	 * acquirer and issuer come from the payment track, or from the loyalty track if there is no
	 * payment track. With neither track, both stay unset.
	 */
	protected void populateFinancialData(AdditionalData data, ServerRequest serverRequest, CardExtensionData extensionData) {
		//financial
		data.setTerminalId(getTerminalId());

		if (isMultiMerchantEnabled) {
			data.setMerchantId(getMerchantId());

		} else {
			Track loyaltyCardTrack = extensionData.getLoyaltyCardTrack();
			Track paymentCardTrack = extensionData.getPaymentCardTrack();

			Track track = null;
			if (paymentCardTrack != null) {
				track = paymentCardTrack;

			} else if (loyaltyCardTrack != null) {
				track = loyaltyCardTrack;
			}

			if (track != null) {
				data.setAcquirerId(track.getCardIssuer().getAcquirer().getAcquirerId());
				data.setIssuerId(track.getCardIssuer().getDstIssuerId());
			}
		}

		data.setOperatorId(serverRequest.getCashierRef());
		data.setShiftId(serverRequest.getShiftNum());
		data.setTerminalRef(serverRequest.getPosReference());

		// amount types: 3 = VAT, 2 = tip
		int vatAmount = getAmount(serverRequest, 3);
		int tipAmount = getAmount(serverRequest, 2);
		// A zero VAT or tip counts as absent and leaves the field unset.
		if (vatAmount != 0) {
			data.setVat(vatAmount);
		}

		if (tipAmount != 0) {
			data.setTipAmount(tipAmount);
		}

		if (StringUtils.isNotEmpty(serverRequest.getArn())) {
			// The ARN must be numeric; any other text makes the Long constructor throw
			// NumberFormatException.
			data.setAuthorizationReferenceNumber(new Long(serverRequest.getArn()));
		}

		if (StringUtils.isNotEmpty(serverRequest.getCardToken())) {
			data.setCardToken(serverRequest.getCardToken());
		}
	}

	private int getAmount(ServerRequest serverRequest, int amountType) {
		return serverRequest.getAmountByType(serverRequest.getAmounts(), amountType);
	}

	/**
	 * Returns 0 when the merchant record cannot be read; the error is only logged, so the request
	 * still proceeds.
	 */
	private int getTerminalId() {
		int terminalId = 0;
		try {
			terminalId = dataStore.getMerchant().getTerminalId();
		} catch (DataAccessException e) {
			LOG.error("Could not get terminal Id from database");
		}
		return terminalId;
	}

	/**
	 * Same fallback as getTerminalId: 0 after a logged DataAccessException.
	 */
	private int getMerchantId() {
		int merchantId = 0;
		try {
			merchantId = dataStore.getMerchant().getMerchantId();
		} catch (DataAccessException e) {
			LOG.error("Could not get merchant Id from database");
		}
		return merchantId;
	}

	protected void populateExtensionData(AdditionalData data, CardExtensionData extensionData) {
		if (extensionData != null) {
			if (extensionData.getMileage() != null) {
				// Mileage must be a decimal integer string; any other text throws
				// NumberFormatException.
				data.setMileage(Integer.parseInt(extensionData.getMileage()));
			}

			// Driver and vehicle ids are copied even when null, unlike the guarded fields around
			// them.
			data.setDriverId(extensionData.getDriverNumber());
			data.setVehicleId(extensionData.getVehicleId());

			if (extensionData.getVehicleIdEntryMode() != null) {
				// Any entry mode other than CARD, including MANUAL, is recorded as manual entry.
				if (extensionData.getVehicleIdEntryMode().equals(ExtConstants.VEHICLE_ID_ENTRY_BY_CARD)) {
					data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.ON_THE_CARD);

				} else {
					data.setVehicleIDEntryMode(AdditionalData.VehicleIdentityEntryMode.MANUAL_ENTRY);
				}
			}

			if (extensionData.getVehicleCardTrack() != null) {
				data.setSecondCardTrack2(extensionData.getVehicleCardTrack().getTrackData());
			}

			if (extensionData.getLoyaltyCardTrack() != null) {
				data.setBonusCardPan(extensionData.getLoyaltyCardTrack().getPan());
			}

			if (extensionData.getPaymentCardTypeDefinition() != null) {
				data.setCardTypeCode(extensionData.getPaymentCardTypeDefinition().getCardTypeCode());
			}

			if (extensionData.getRetrievalReferenceNumber() != null) {
				data.setRetrievalReferenceNumber(extensionData.getRetrievalReferenceNumber());
			}

			if (extensionData.getCashBackAmount() != 0) {
				data.setCashBackAmount(extensionData.getCashBackAmount());
			}

			if (extensionData.getServiceType() != null) {
				// A service type outside the five known codes leaves the override transaction type
				// unset.
				if (extensionData.getServiceType().equals(ExtConstants.INCREMENTAL_AUTHORIZATION)) {
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.INCREMENTAL_AUTHORIZATION);

				} else if (extensionData.getServiceType().equals(ExtConstants.AUTHORIZATION_COMPLETION)) {
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.AUTHORIZATION_COMPLETION);

				} else if (extensionData.getServiceType().equals(ExtConstants.AUTHORIZATION_CANCELLATION)) {
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.AUTHORIZATION_CANCELLATION);

				} else if (extensionData.getServiceType().equals(ExtConstants.VERIFICATION)) {
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.VERIFICATION);

				} else if (extensionData.getServiceType().equals(ExtConstants.ACTIVATION)) {
					data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.ACTIVATION);
				}
			}

			if (extensionData.getUpc() != null) {
				data.setUniversalProductCode(extensionData.getUpc());
			}

			if (extensionData.getTerminalVersion() != null) {
				data.setTerminalVersion(extensionData.getTerminalVersion());
			}
		}
	}

	/**
	 * An explicit summary request always sets products. Otherwise forceItemSummaryList summarizes
	 * unless a detail list is required, and sends only a summary of 1 to
	 * maxNumberOfProductsInAuthorization products. For example, with a max of 5, six summary
	 * products leave the authorization data with no products.
	 */
	private void populateItemSummaryList(AdditionalData data, CardExtensionData extensionData) {
		if (extensionData != null && extensionData.getItems() != null && extensionData.getItems().size() > 0) {
			if (extensionData.isSummaryListRequired()) {
				List<Item> items = getSummarizedList(extensionData.getItems());
				if (items.size() > 0) {
					data.setProducts(toProduct(items));
					data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
					data.setNumProducts(data.getProducts().size());
				}

			} else if (forceItemSummaryList && !extensionData.isItemListRequired()) {
				List<Item> items = getSummarizedList(extensionData.getItems());
				if (items.size() > 0 && items.size() <= maxNumberOfProductsInAuthorization) {
					data.setProducts(toProduct(items));
					data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
					data.setNumProducts(data.getProducts().size());
				}
			}
		}
	}

	/**
	 * A required detail list sends every item unsummarized. Under forceItemSummaryList the summary
	 * is sent here only when it exceeds maxNumberOfProductsInAuthorization, which is the size the
	 * forced branch of populateItemSummaryList turns away.
	 */
	private void populateItemDetailList(AdditionalData data, CardExtensionData extensionData) {
		if (extensionData != null && extensionData.getItems() != null && extensionData.getItems().size() > 0) {
			if (extensionData.isItemListRequired()) {
				data.setProducts(toProduct(extensionData.getItems()));
				data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
				data.setNumProducts(data.getProducts().size());

			} else if (forceItemSummaryList) {
				List<Item> items = getSummarizedList(extensionData.getItems());
				if (items.size() > maxNumberOfProductsInAuthorization) {
					data.setProducts(toProduct(items));
					data.setServiceLevel(AdditionalData.ServiceLevel.FULL_SERVE);
					data.setNumProducts(data.getProducts().size());
				}
			}
		}
	}

	private List<Product> toProduct(List<? extends Item> items) {
		List<Product> products = new ArrayList<Product>(items.size());
		for (Item item : items) {
			products.add(toProduct(item));
		}
		return products;
	}

	/**
	 * Group and item codes must be numeric strings, since they are parsed to int and long. Prices
	 * are in minor units and are divided by 100, e.g. 12345 becomes 123.45. Quantities and unit
	 * prices of 0 or less are left unset, while the amount is always set.
	 */
	private Product toProduct(Item item) {
		Product p = new Product();
		p.setProductGroupCode(Integer.parseInt(item.getItemGroupCode()));
		p.setUnitOfMeasure(getMeasureUnit(item.getItemUnitOfMeasure()));
		if (item.getItemQuantity() > 0) {
			p.setQuantity(getQuantity(item.getItemUnitOfMeasure(), item.getItemQuantity()));
		}

		if (item.getItemUnitPrice() > 0) {
			p.setUnitPrice(item.getItemUnitPrice() / 100d);
		}

		p.setAmount(item.getItemPrice() / 100d);

		p.setTaxInfo('0');
		if (item.getItemCode() != null) {
			p.setAdditionalProductCode(Long.parseLong(item.getItemCode()));
		}
		return p;
	}

	private Product.MeasureUnit getMeasureUnit(String unit) {
		if (unit == null || unit.length() == 0) {
			return Product.MeasureUnit.UNKNOWN;
		}

		// Only the first letter decides, so L, L3 and liters all map to LITERS; anything else,
		// including the blank unit from summaries, is UNKNOWN.
		String tmpUnit = unit.substring(0, 1).toUpperCase();

		if (tmpUnit.equals("U")) {
			return Product.MeasureUnit.UNIT;

		} else if (tmpUnit.equals("L")) {
			return Product.MeasureUnit.LITERS;

		} else if (tmpUnit.equals("W")) {
			return Product.MeasureUnit.WEIGHT;
		}

		return Product.MeasureUnit.UNKNOWN;
	}

	/**
	 * A trailing digit count overrides the letter scale: W2 divides by 10 to the power 2, so 1250
	 * gives 12.5. With no digits, L divides by 100 and W by 1000, so 4250 with L gives 42.5, and U
	 * keeps the count.
	 */
	private double getQuantity(String unit, int quantity) {
		if (unit == null || unit.length() == 0) {
			return quantity;
		}

		int fractDigits = 0;
		String tmpUnit = unit.toUpperCase();

		// KR is matched before the length check because parsing its R as digits would throw; it is
		// then scaled like U. Any other unit longer than one character must be a letter followed
		// by digits.
		if (tmpUnit.equals("KR")) {
			tmpUnit = "U";

		} else if (tmpUnit.length() > 1) {
			tmpUnit = unit.substring(0, 1).toUpperCase();
			fractDigits = Integer.parseInt(unit.substring(1, unit.length()));
		}

		if (fractDigits > 0) {
			return quantity / Math.pow(10, fractDigits);

		} else if (tmpUnit.equals("U")) {
			return quantity;

		} else if (tmpUnit.equals("L")) {
			return (quantity / 100d);

		} else if (tmpUnit.equals("W")) {
			return (quantity / 1000d);
		}

		return quantity;
	}

	/**
	 * Marks offline additional data as not pending when the item list is required, or when items were
	 * available in the request but no products were set.
	 */
	private void setOfflineDataPendingFlag(AdditionalData data, CardExtensionData extensionData) {
		// Reads data.getProducts, so it must run after the product list is populated.
		if (extensionData.isItemListRequired()) {
			data.setHasOfflineAdditionalData(Boolean.FALSE);

		} else if (forceItemSummaryList && extensionData.getItems() != null && extensionData.getItems().size() > 0) {
			// Under forced summarizing, no products here means the summary exceeded the limit and
			// was left for the PPP data.
			if (data.getProducts() == null || data.getProducts().size() == 0) {
				data.setHasOfflineAdditionalData(Boolean.FALSE);
			}
		}
	}

	private boolean isUnitInLiters(Item item) {
		// Blank units are not liters. Only codes longer than one character are uppercased, so a
		// one-character code matches only as an uppercase L, while l3 matches.
		if (item.getItemUnitOfMeasure() == null || item.getItemUnitOfMeasure().trim().length() == 0) {
			return false;
		}

		String unitCode = item.getItemUnitOfMeasure();
		if (unitCode.length() > 1) {
			unitCode = unitCode.substring(0, 1).toUpperCase();
		}
		if (unitCode.equals("L")) {
			return true;
		}

		return false;
	}

}
