/*
 * Validates manually keyed or PAN-only card data against the stored card issuers and returns the
 * resulting track. Each validate entry point first runs the private validate, which finds the
 * issuers whose BIN range holds the PAN. That pass records a flag when a PAN fails the validity
 * check and builds tracks on the best valid issuer. The callers then apply issuer rules, such as
 * the allowed entry method, a required expire date and CVV, service enablement and expiry, and
 * mark the selected track validated for a service. createTrack runs none of these rules and only
 * attaches the best BIN-range issuer to a new track.
 */
package com.obvoza.pospay.client.services;

import com.obvoza.pospay.client.commons.util.ManualCardData;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.exceptions.CardIssuerNotFoundException;
import com.obvoza.pospay.client.data.exceptions.ServiceNotEnabledForCardException;
import com.obvoza.pospay.client.data.exceptions.ValidatorException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.util.CardData;
import com.obvoza.pospay.client.data.util.CardUtils;
import com.obvoza.pospay.client.data.util.ManualCardValidator;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.exceptions.CVC2MissingException;
import com.obvoza.pospay.client.exceptions.ExpireDateMissingException;
import com.obvoza.pospay.client.exceptions.InternalException;
import com.obvoza.pospay.client.util.PanUtils;
import com.obvoza.pospay.client.util.Utilities;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Component
@Scope("prototype")
public class ManualCardValidatorImpl extends CardValidator implements ManualCardValidator {

    private static final Logger LOG = LoggerFactory.getLogger(ManualCardValidatorImpl.class);

    /**
     * Same as the four-argument form with loyalty handling turned off.
     */
    @Override
    public Track validate(String serviceName, boolean isOnline, ManualCardData cardData) throws ValidatorException, InternalException {
        return validate(serviceName, isOnline, cardData, false);
    }

    @Override
    public Track validate(String serviceName, boolean isOnline, ManualCardData cardData, boolean acceptLoyaltyCard) throws ValidatorException, InternalException {
        LOG.info("Pan (manual):" + PanUtils.maskPan(cardData.getPan()));
        CardData card = validate(cardData.getPan(), cardData.getExpireDate(), cardData.getCvv());

        if (card != null) {
            if (card.getSelectedTrack() != null) {
                if (card.getSelectedTrack().getCardIssuer() != null) {
                    LOG.info("Found card issuer (manual): " + card.getSelectedTrack().getCardIssuer().toString());
                }
            }
        }

        // An empty track set means no issuer both covered the PAN and passed
        // CardUtils.isCardValid. The true flag reports that at least one issuer covered the PAN
        // but the PAN failed that check.
        if (card.getTracks().isEmpty()) {
            if (card.hasPanError()) {
                throw new CardIssuerNotFoundException("Luhn check failed", true);
            }
            throw new CardIssuerNotFoundException("No issuers are found", false);
        }

        if (!card.getSelectedTrack().getCardIssuer().getManualEntryAllowed()) {
            throw new ManualEntryNotAllowedException("Manual entry not allowed");
        }

        if (card.getSelectedTrack().getCardIssuer().getExpireDateRequired() && card.getSelectedTrack().getExpireDate() == null) {
            throw new ExpireDateMissingException("Expire date required!");
        }

        // A CVV of 0 counts as not entered.
        if (card.getSelectedTrack().getCardIssuer().getCvvRequired() && card.getSelectedTrack().getCvv() == 0) {
            throw new CVC2MissingException("CVV required!");
        }

        // When loyalty cards are accepted and Cash is enabled for the issuer, the requested
        // service is not checked at all and the track is marked validated for Cash instead.
        if (acceptLoyaltyCard && isServiceEnabled(card.getSelectedTrack().getCardIssuer(), "Cash", isOnline)) { //Loyalty cards are validated for cash, not for the original service.
            card.getSelectedTrack().setValidatedForService("Cash");
        } else {
            // The one-argument exception is used when the service is not enabled online either.
            if (!isServiceEnabled(card.getSelectedTrack().getCardIssuer(), serviceName, isOnline)) {
                if (isServiceEnabled(card.getSelectedTrack().getCardIssuer(), serviceName, true)) {
                    throw new ServiceNotEnabledForCardException(serviceName, true);
                } else {
                    throw new ServiceNotEnabledForCardException(serviceName);
                }
            }

            card.getSelectedTrack().setValidatedForService(serviceName);
        }

        // This block runs only when a date was given. The expiry test also needs a nonzero issuer
        // expireRule, so issuers with rule 0 skip it.
        if (card.getSelectedTrack().getExpireDate() != null) {
            // Utilities.checkNumber must accept the date before isCardExpired is asked about it.
            if (!Utilities.checkNumber(card.getSelectedTrack().getExpireDate())) {
                throw new TrackFormatException("Invalid expire date");
            }

            //Check expireRule here
            if (card.getSelectedTrack().getCardIssuer().getExpireRule() != 0) {
                if (isCardExpired(card.getSelectedTrack().getExpireDate())) {
                    throw new CardExpiredException(card.getSelectedTrack().getExpireDate());
                }
            }
        }

        return card.getSelectedTrack();
    }

    /**
     * Runs the same checks as the loyalty-aware validate except service enablement: the track is
     * marked validated for serviceName whatever the issuer allows.
     */
    @Override
    public Track validateDeletePreauth(String serviceName, ManualCardData cardData, boolean acceptLoyaltyCard) throws ValidatorException, InternalException {
        LOG.info("Pan (manual):" + PanUtils.maskPan(cardData.getPan()));
        CardData card = validate(cardData.getPan(), cardData.getExpireDate(), cardData.getCvv());

        if (card != null) {
            if (card.getSelectedTrack() != null) {
                if (card.getSelectedTrack().getCardIssuer() != null) {
                    LOG.info("Found card issuer (manual): " + card.getSelectedTrack().getCardIssuer().toString());
                }
            }
        }

        if (card.getTracks().isEmpty()) {
            if (card.hasPanError()) {
                throw new CardIssuerNotFoundException("Luhn check failed", true);
            }
            throw new CardIssuerNotFoundException("No issuers are found", false);
        }

        if (!card.getSelectedTrack().getCardIssuer().getManualEntryAllowed()) {
            throw new ManualEntryNotAllowedException("Manual entry not allowed");
        }

        if (card.getSelectedTrack().getCardIssuer().getExpireDateRequired() && card.getSelectedTrack().getExpireDate() == null) {
            throw new ExpireDateMissingException("Expire date required!");
        }

        if (card.getSelectedTrack().getCardIssuer().getCvvRequired() && card.getSelectedTrack().getCvv() == 0) {
            throw new CVC2MissingException("CVV required!");
        }

        card.getSelectedTrack().setValidatedForService(serviceName);

        if (card.getSelectedTrack().getExpireDate() != null) {
            if (!Utilities.checkNumber(card.getSelectedTrack().getExpireDate())) {
                throw new TrackFormatException("Invalid expire date");
            }

            //Check expireRule here
            if (card.getSelectedTrack().getCardIssuer().getExpireRule() != 0) {
                if (isCardExpired(card.getSelectedTrack().getExpireDate())) {
                    throw new CardExpiredException(card.getSelectedTrack().getExpireDate());
                }
            }
        }

        return card.getSelectedTrack();
    }

    /**
     * Validates a PAN with no expire date or CVV. When isManual is true, the manual-entry rules
     * apply; otherwise only the issuer's chip-entry flag is checked. The service check follows in
     * both cases.
     */
    @Override
    public Track validate(String pan, String serviceName, boolean isOnline, boolean isManual) throws ValidatorException, InternalException {
        LOG.info("Pan (manual):" + PanUtils.maskPan(pan));
        CardData card = validate(pan);

        if (card != null) {
            if (card.getSelectedTrack() != null) {
                if (card.getSelectedTrack().getCardIssuer() != null) {
                    LOG.info("Found card issuer (manual): " + card.getSelectedTrack().getCardIssuer().toString());
                }
            }
        }

        if (card.getTracks().isEmpty()) {
            if (card.hasPanError()) {
                throw new CardIssuerNotFoundException("Luhn check failed", true);
            }
            throw new CardIssuerNotFoundException("No issuers are found", false);
        }

        if (isManual) {
            if (!card.getSelectedTrack().getCardIssuer().getManualEntryAllowed()) {
                throw new ManualEntryNotAllowedException("Manual entry not allowed");
            }

            // The track built from a PAN alone has a null expire date and a CVV of 0. An issuer
            // that requires either value therefore makes this path throw, and the expiry block
            // below never runs.
            if (card.getSelectedTrack().getCardIssuer().getExpireDateRequired() && card.getSelectedTrack().getExpireDate() == null) {
                throw new ExpireDateMissingException("Expire date required!");
            }

            if (card.getSelectedTrack().getCardIssuer().getCvvRequired() && card.getSelectedTrack().getCvv() == 0) {
                throw new CVC2MissingException("CVV required!");
            }

            if (card.getSelectedTrack().getExpireDate() != null) {
                if (!Utilities.checkNumber(card.getSelectedTrack().getExpireDate())) {
                    throw new TrackFormatException("Invalid expire date");
                }

                //Check expireRule here
                if (card.getSelectedTrack().getCardIssuer().getExpireRule() != 0) {
                    if (isCardExpired(card.getSelectedTrack().getExpireDate())) {
                        throw new CardExpiredException(card.getSelectedTrack().getExpireDate());
                    }
                }
            }
        } else {
            // A failed chip-entry check throws CardNotAllowedException itself, while a refused
            // manual entry throws its subclass ManualEntryNotAllowedException.
            if (!card.getSelectedTrack().getCardIssuer().getChipEntryAllowed()) {
                throw new CardNotAllowedException("Chip entry not allowed");
            }
        }

        if (!isServiceEnabled(card.getSelectedTrack().getCardIssuer(), serviceName, isOnline)) {
            boolean allowedOnline = isServiceEnabled(card.getSelectedTrack().getCardIssuer(), serviceName, true);
            throw new ServiceNotEnabledForCardException(serviceName, allowedOnline);
        }
        card.getSelectedTrack().setValidatedForService(serviceName);

        return card.getSelectedTrack();
    }

    /**
     * PAN-only lookup, passing no expire date and a CVV of 0.
     */
    private CardData validate(String pan) throws ValidatorException, InternalException {
        return validate(pan, null, 0);
    }

    /**
     * For each issuer whose BIN range holds the PAN, a failed CardUtils.isCardValid sets the
     * PAN-error flag and skips that issuer. Otherwise the issuer kept so far is updated through
     * the inherited getMostSpecificCardIssuer. A new track built on that issuer is added under its
     * track number and made the selected track. The selected track therefore carries the issuer
     * kept after the last valid match.
     */
    private CardData validate(String pan, String expireDate, int cvv) throws ValidatorException, InternalException {
        CardIssuer selectedIssuer = null;
        CardIssuer[] cardIssuers = null;
        try {
            cardIssuers = dataStore.getCardIssuers();
        } catch (DataAccessException e) {
            throw new InternalException("Failed to get data", e);
        }
        CardData card = new CardData();
        Track track = null;
        for (int j = 0; j < cardIssuers.length; j++) {
            if (CardUtils.isPanInBinRange(pan, cardIssuers[j])) {
                if (!CardUtils.isCardValid(pan, cardIssuers[j])) {
                    // The flag affects callers only when no track was added; if another issuer
                    // matched, it is ignored.
                    card.setPanError(true);
                    continue;
                }
                if (selectedIssuer == null) {
                    selectedIssuer = cardIssuers[j];
                } else {
                    selectedIssuer = getMostSpecificCardIssuer(selectedIssuer, cardIssuers[j]);
                }
                track = new Track(selectedIssuer.getTrackNumber(), pan, selectedIssuer);
                track.setExpireDate(expireDate);
                track.setCvv(cvv);
                card.addTracks(selectedIssuer.getTrackNumber(), track);
                card.setSelectedTrack(track);
            }
        }
        return card;
    }

    /**
     * Builds a track for the best BIN-range match without CardUtils.isCardValid or any
     * entry-method, CVV or service check. No CVV is set on the returned track.
     */
    @Override
	public Track createTrack(String pan, String expireDate) throws InternalException, ValidatorException {
    	Track track = null;

    	CardIssuer selectedIssuer = null;
    	try {            
            CardIssuer[] issuers = dataStore.getCardIssuers();
            for (CardIssuer issuer : Arrays.asList(issuers)) {
            	if (CardUtils.isPanInBinRange(pan, issuer)) {
            		if (selectedIssuer == null) {
            			selectedIssuer = issuer;
            		} else {
            			selectedIssuer = getMostSpecificCardIssuer(selectedIssuer, issuer);
            		}
            	}
            }
        } catch (DataAccessException e) {
            throw new InternalException("Failed to get data", e);
        }

    	if (selectedIssuer == null) {
    		// No validity check ran, so unlike the validate paths this message does not report a
    		// Luhn failure separately.
    		throw new CardIssuerNotFoundException("Failed to locate card issuer");
    	}

        track = new Track(selectedIssuer.getTrackNumber(), pan, selectedIssuer);
		track.setExpireDate(expireDate);		
        return track;
    }
}
