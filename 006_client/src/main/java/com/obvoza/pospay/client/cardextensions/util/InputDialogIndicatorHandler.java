package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.CardExtensionData;
import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.exceptions.InvalidTPLDataException;
import com.obvoza.pospay.client.cardextensions.server.CardType;
import com.obvoza.pospay.client.cardextensions.server.IndicatorType;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicator;
import com.obvoza.pospay.client.cardextensions.server.InputDialogIndicatorRule;
import com.obvoza.pospay.client.cardextensions.server.TrackPositionLength;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.util.Track;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>Handler of {@link InputDialogIndicator}s. Checks if a request matches a
 * {@link InputDialogIndicatorRule} by comparing the track to the Value for every {@link InputDialogIndicator} in the
 * rule.</p>
 *
 */
@Component
public class InputDialogIndicatorHandler {
	/** Generic class logger. */
	private final Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private ExtendedDataStore extendedDataStore;
	@Autowired
	private AdditionalDataCollector collector;

	// Setters
	public void setExtendedDataStore(ExtendedDataStore extendedDataStore) {
		this.extendedDataStore = extendedDataStore;
	}
	public void setAdditionalDataCollector(AdditionalDataCollector collector) {
		this.collector = collector;
	}

	/**
	 * Handles all {@link InputDialogIndicator}s to which a request matches. The handling of an indicator means asking
	 * the driver for the data for that indicator, or telling the driver to scan the next card if the indicator
	 * requires it.
	 *
	 * @param rule          the {@link InputDialogIndicatorRule} where the dialog indicators belong.
	 * @param track         the {@link Track} data.
	 * @param extensionData the {@link CardExtensionData} object where all the collected data will be stored.
	 * @return the {@link CardType} of the next card expected, or null if no further card is required.
	 * @throws TransactionException if something goes wrong.
	 */
	public CardType handle(InputDialogIndicatorRule rule, Track track, CardExtensionData extensionData)
		throws TransactionException {
		try {
                        CardType expectedTypeOfNextCard = null;
			// Indicators are processed in the order the store returns them; a later matching card
			// indicator overwrites nothing but can only set VEHICLE.
			InputDialogIndicator[] indicators = extendedDataStore.getInputDialogIndicator(rule);
			for (InputDialogIndicator indicator: indicators) {
				if (indicator.getIndicatorType() == IndicatorType.CUSTOMER_ID) {
					// Fields already collected are never asked for again, so calling handle
					// repeatedly for several cards keeps the first value.
					if (extensionData.getCustomerId() == null) {
						if (hasInput(indicator, track)) {
							extensionData.setCustomerId(collector.getCustomerId(indicator.getInputSource()));
						}
					}
				} else if (indicator.getIndicatorType() == IndicatorType.DRIVER_ID) {
					if (extensionData.getDriverNumber() == null) {
						if (hasInput(indicator, track)) {
							extensionData.setDriverNumber(collector.getDriverNumber(indicator.getInputSource()));
						}
					}
				} else if (indicator.getIndicatorType() == IndicatorType.MILEAGE) {
					if (extensionData.getMileage() == null) {
						if (hasInput(indicator, track)) {
							extensionData.setMileage(collector.getMileage(indicator.getInputSource(), null, track));
						}
					}
				} else if (indicator.getIndicatorType() == IndicatorType.VEHICLE_ID) {
					if (extensionData.getVehicleId() == null) {
						if (hasInput(indicator, track)) {
							extensionData.setVehicleId(collector.getVehicleId(indicator.getInputSource(), null, track));
                                                        // Entry mode is set only together with a value
                                                        // collected through the dialog here.
                                                        extensionData.setVehicleIdEntryMode("MANUAL");
                                                }
					}
				} else if (indicator.getIndicatorType() == IndicatorType.DRIVER_CARD_REQUIRED) {
					// Both DRIVER_CARD_REQUIRED and VEHICLE_CARD_REQUIRED check the vehicle card
					// track and request a VEHICLE card.
					if (extensionData.getVehicleCardTrack() == null) {
						if (hasInput(indicator, track)) {
                                                        expectedTypeOfNextCard = CardType.VEHICLE;
						}
					}
				} else if (indicator.getIndicatorType() == IndicatorType.VEHICLE_CARD_REQUIRED) {
					if (extensionData.getVehicleCardTrack() == null) {
						if (hasInput(indicator, track)) {
							expectedTypeOfNextCard = CardType.VEHICLE;
						}
					}
				}
			}
			// Null means no further card is needed for this rule.
			return expectedTypeOfNextCard;
		} catch (InvalidTPLDataException e) {
			// Both extraction and store failures abort the transaction as
			// TransactionFailedException.
			throw new TransactionFailedException("failure extracting track data while handling input dialog indicators", e);
		} catch (DataAccessException e) {
			throw new TransactionFailedException("failure handling input dialog indicators", e);
		}
	}

	/** Method for evaluating an indicator. */
	private boolean hasInput(InputDialogIndicator indicator, Track track) throws InvalidTPLDataException {
		// Indicator values are always read from track 2, whatever track number the given Track
		// has.
		TrackPositionLength tpl = new TrackPositionLength(2,
			indicator.getIndicatorPos(), indicator.getIndicatorLen());
		String val = TrackExtractUtil.extractTPLData(tpl, track);
		if (logger.isDebugEnabled()) {
			logger.debug(String.format("Dialog Indicator on track: '%s' comparing with %s", val, indicator.toString()));
		}
		// Exact string match; a null configured value would throw NullPointerException.
		return indicator.getIndicatorVal().equals(val);
	}
}
