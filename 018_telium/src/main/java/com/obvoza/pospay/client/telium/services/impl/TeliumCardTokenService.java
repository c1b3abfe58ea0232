package com.obvoza.pospay.client.telium.services.impl;

import org.springframework.stereotype.Component;

/**
 * Reads a card without a transaction, the way card info does: the terminal reads the card, the
 * service holds until the terminal is ready again, and the masked card number is answered to the
 * POS (event 1902, picked up as the card info response). A stop request while it runs cancels the
 * read through the service controller.
 */
@Component("cardTokenService")
public class TeliumCardTokenService extends TeliumCardInfoService {
}
