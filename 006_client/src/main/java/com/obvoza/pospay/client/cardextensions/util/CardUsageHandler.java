/*
 * Enforces per-card usage limits within calendar-aligned or minute-based periods, keyed by an MD5
 * hash of the PAN in ExtendedDataStore. validate only reads the stored counters and throws
 * TransactionRejectedException when a limit from the TypeDefinition is reached before its period
 * ends. update resets counters whose period has ended, increments them and saves the entry, so
 * limits hold only if update runs for each counted use. Nothing is tracked when the type
 * definition has no positive period.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.data.CardUsage;
import com.obvoza.pospay.client.cardextensions.data.ExtendedDataStore;
import com.obvoza.pospay.client.cardextensions.server.TypeDefinition;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;

import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardUsageHandler {

	/**
	 * These period lengths in minutes trigger calendar-aligned resets: 1440 is 24 times 60, and
	 * the others are 7, 30, 90 and 365 days of 1440 minutes. Any other value is used as a plain
	 * minute count.
	 */
	private final int DAILY = 1440;
	private final int WEEKLY = 10080;
	private final int MONTHLY = 43200;
	private final int QUARTERLY = 129600;
	private final int YEARLY = 525600;

	private final Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	private ExtendedDataStore extendedDataStore;

	public void setExtendedDataStore(ExtendedDataStore extendedDataStore) {
		this.extendedDataStore = extendedDataStore;
	}

	public void validate(String pan, TypeDefinition typeDefinition, boolean isOnline) throws TransactionException {
		try {
			// A card with no stored entry passes, and a limit of 0 disables that check.
			if (isTrackingEnabled(typeDefinition)) {
				logger.debug("Validating card usage for card type: " + typeDefinition.getCardType());

				// Delete old card usages
				extendedDataStore.deleteAllExpiredCardUsages();

				Date now = new Date();

				// Get card usage
				String panHash = MD5Generator.getMD5Hash(pan);
				CardUsage cardUsage = extendedDataStore.getCardUsage(panHash);

				if (cardUsage != null) {
					// Validate offline usage
					if (!isOnline && typeDefinition.getNumberOfOfflineUsesPerTimePeriod() > 0) {
						logger.debug("Validating offline card usage: used " + cardUsage.getOfflineCount() + " of max "
								+ typeDefinition.getNumberOfOfflineUsesPerTimePeriod());
						// Rejects only while the period is still running; once the reset date has
						// passed the old count is ignored, because update will reset it.
						if (cardUsage.getOfflineCount() >= typeDefinition.getNumberOfOfflineUsesPerTimePeriod()
								&& cardUsage.getOfflineResetDate().getTime() > now.getTime()) {
							throw new TransactionRejectedException(1532,
									"Card usage offline limit exceeded");
						}
					}

					// Validate total usage
					if (typeDefinition.getNumberOfUsesPerTimePeriod() > 0) {
						logger.debug("Validating total card usage-> used " + cardUsage.getTotalCount() + " of max "
								+ typeDefinition.getNumberOfUsesPerTimePeriod());
						if (cardUsage.getTotalCount() >= typeDefinition.getNumberOfUsesPerTimePeriod()
								&& cardUsage.getResetDate().getTime() > now.getTime()) {
							throw new TransactionRejectedException(1532,
									"Card usage limit exceeded");
						}
					}
				}

				logger.info("Card usage validated");
			}
		} catch (NoSuchAlgorithmException e) {
			// Both failure kinds become TransactionFailedException, which is distinct from a limit
			// rejection.
			throw new TransactionFailedException("could not create hash of the pan", e);
		} catch (DataAccessException e) {
			throw new TransactionFailedException("failed getting stored card usage", e);
		}
	}

	public void update(String pan, TypeDefinition typeDefinition, boolean isOnline) throws TransactionException {
		try {
			if (isTrackingEnabled(typeDefinition)) {
				logger.debug("Updating card usage for card type: " + typeDefinition.getCardType());

				Date now = new Date();

				// Get or create card usage
				String panHash = MD5Generator.getMD5Hash(pan);
				CardUsage cardUsage = extendedDataStore.getCardUsage(panHash);

				// A first use creates an entry with now given for both dates; any reset date at or
				// before now starts a new period below with a zero count.
				if (cardUsage == null) {
					logger.debug("Card usage entry not found. Creating new tracking object.");
					cardUsage = new CardUsage(panHash, now, now);
				}

				// Each counter resets on its own period. An offline period of 0 beside a positive
				// total period gives a reset date of the current minute with seconds dropped,
				// which is already past, so the offline count restarts on every update.
				if (cardUsage.getOfflineResetDate().getTime() <= now.getTime()) {
					logger.debug(
							"Reseting offline card usage because of expired state: " + cardUsage.getOfflineResetDate());
					Date resetDate = getNextResetDate(now, typeDefinition.getOfflineUsageTimePeriodMinutes());
					cardUsage.setOfflineResetDate(resetDate);
					cardUsage.setOfflineCount(0);
				}

				if (cardUsage.getResetDate().getTime() <= now.getTime()) {
					logger.debug("Reseting total card usage because of expired state: " + cardUsage.getResetDate());
					Date resetDate = getNextResetDate(now, typeDefinition.getUsageTimePeriodMinutes());
					cardUsage.setResetDate(resetDate);
					cardUsage.setTotalCount(0);
				}

				// Update offline usage
				if (!isOnline) {
					cardUsage.setOfflineCount(cardUsage.getOfflineCount() + 1);
				}

				// Update total usage
				cardUsage.setTotalCount(cardUsage.getTotalCount() + 1);

				extendedDataStore.save(cardUsage);

				logger.info("Card usage updated-> " + cardUsage.toString());
			}
		} catch (NoSuchAlgorithmException e) {
			throw new TransactionFailedException("could not create hash of the pan", e);
		} catch (DataAccessException e) {
			throw new TransactionFailedException("failed getting stored card usage", e);
		}
	}

	/**
	 * Starts from midnight of the current day in the default time zone, then moves to the next
	 * boundary of the period.
	 */
	private Date getNextResetDate(Date now, int usageTimePeriodMinutes) {
		GregorianCalendar tmpDate = new GregorianCalendar();
		tmpDate.setTime(now);
		GregorianCalendar date = new GregorianCalendar(tmpDate.get(Calendar.YEAR), tmpDate.get(Calendar.MONTH),
				tmpDate.get(Calendar.DAY_OF_MONTH));

		switch (usageTimePeriodMinutes) {
			case DAILY: // Next day at 00:00:00
				date.add(Calendar.DAY_OF_MONTH, 1);
				break;
			case WEEKLY: // Next week (monday, start of the week) at 00:00:00
				// Adds at least one day, so on a Monday the reset is the following Monday.
				do {
					date.add(Calendar.DAY_OF_MONTH, 1);
				} while (date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
				break;
			case MONTHLY: // First day in next month at 00:00:00
				date.set(Calendar.DAY_OF_MONTH, 1);
				date.add(Calendar.MONTH, 1);
				break;
			case QUARTERLY: // First day in next quarter of year at 00:00:00
				// The month number 1 to 12 picks how many months to add to January 1: May gives 6,
				// so the reset is July 1, and December gives 12, the next January 1.
				int addMonths = 1;
				int currentMonth = date.get(Calendar.MONTH) + 1;
				if (currentMonth <= 3) {
					addMonths = 3;
				} else if (currentMonth <= 6) {
					addMonths = 6;
				} else if (currentMonth <= 9) {
					addMonths = 9;
				} else if (currentMonth <= 12) {
					addMonths = 12;
				}

				date.set(Calendar.MONTH, 0);
				date.set(Calendar.DAY_OF_MONTH, 1);
				date.add(Calendar.MONTH, addMonths);
				break;
			case YEARLY: // First day in next year at 00:00:00
				date.set(Calendar.MONTH, 0);
				date.set(Calendar.DAY_OF_MONTH, 1);
				date.add(Calendar.YEAR, 1);
				break;
			default:
				// Other periods count from the current hour and minute with seconds dropped, e.g.
				// 14:37:52 plus 90 minutes gives 16:07:00.
				date.set(Calendar.HOUR_OF_DAY, tmpDate.get(Calendar.HOUR_OF_DAY));
				date.set(Calendar.MINUTE, tmpDate.get(Calendar.MINUTE));
				date.add(Calendar.MINUTE, usageTimePeriodMinutes);
				break;
		}

		logger.debug("New card usage reset time: " + date.getTime() + " (usageTimePeriodMinutes:"
				+ usageTimePeriodMinutes + ")");
		return date.getTime();
	}

	private boolean isTrackingEnabled(TypeDefinition typeDefinition) {
		// Tracking runs if either period is positive, even when the other one is 0.
		return (typeDefinition.getUsageTimePeriodMinutes() > 0
				|| typeDefinition.getOfflineUsageTimePeriodMinutes() > 0);
	}

}
