/*
 * Chooses a card-prompt dialog and sends it to the terminal, usually tagged with a country code
 * from the current track. Both methods end in Terminal.setCardTypeDialog.
 */
package com.obvoza.pospay.client.cardextensions.util;

import com.obvoza.pospay.client.cardextensions.server.CardType;
import com.obvoza.pospay.client.commons.terminal.CardTypeDialog;
import com.obvoza.pospay.client.commons.terminal.Terminal;
import com.obvoza.pospay.client.data.util.Track;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CardTypeDialogHandler {

	@Autowired
	FuelTrackUtil fuelTrackUtil;

	@Autowired
	Terminal terminal;

	public void sendCardTypeDialog(CardType expectedCardType, Track currentTrack, CardType currentType) {
		CardTypeDialog cardTypeDialog;

		// The prompt matches the expected card type. Any type outside the four listed gets the
		// plain insert-card prompt, the same as PAYMENT.
		switch (expectedCardType) {
			case PAYMENT :
				cardTypeDialog = CardTypeDialog.INSERT_CARD;
				break;
			case VEHICLE :
				cardTypeDialog = CardTypeDialog.INSERT_VEHICLE_CARD;
				break;
			case DRIVERS :
				cardTypeDialog = CardTypeDialog.INSERT_DRIVER_CARD;
				break;
			case LOYALTY :
				cardTypeDialog = CardTypeDialog.INSERT_LOYALTY_CARD;
				break;

			default: cardTypeDialog = CardTypeDialog.INSERT_CARD;
		}

		// If the card just read is a loyalty card, the country code is null and findCountryCode is
		// never called on its track.
		if (currentType == CardType.LOYALTY) {
			terminal.setCardTypeDialog(cardTypeDialog, null);
		}
		else {
			terminal.setCardTypeDialog(cardTypeDialog, fuelTrackUtil.findCountryCode(currentTrack));
		}
	}

	public void sendInvalidCardComboDialog(Track currentTrack) {
		terminal.setCardTypeDialog(CardTypeDialog.INVALID_CARD_COMBO, fuelTrackUtil.findCountryCode(currentTrack));

	}
}
