/*
 * Looks up card issuers for a terminal. Each call builds a PPPTerminalSettings from the terminal
 * and its PPP merchant and terminal ids, then reads that object's issuer list. Because of this,
 * the single-issuer lookup and the id filter each work on a fresh list and share no state between
 * calls.
 */
package com.obvoza.pospay.client.util;

import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;
import com.obvoza.pospay.client.servercommunication.ppp.PPPTerminalSettings;
import com.pos.client.domain.Terminal;

import java.util.ArrayList;
import java.util.List;

public abstract class ModelUtils {
	public static CardIssuer[] getCardIssuers(Terminal terminal) {
		TerminalSettings settings = new PPPTerminalSettings(terminal, terminal.getPPPMerchantId(), terminal.getPPPTerminalId());
		List<CardIssuer> list = settings.getCardIssuers();
		return (CardIssuer[]) list.toArray(new CardIssuer[list.size()]);
	}
	
	/**
	 * Linear search that returns the first issuer with a matching id. An id that is not present
	 * throws IllegalArgumentException rather than returning null.
	 */
	public static CardIssuer getCardIssuer(Terminal terminal, int issuerId) {
		CardIssuer[] issuers = getCardIssuers(terminal);
		for (int i = 0; i < issuers.length; i++) {
			if (issuers[i].getIssuerId() == issuerId)
				return issuers[i];
		}
		throw new IllegalArgumentException("No card issuer found for issuer id " + issuerId);
	}
	
	/**
	 * Collects, in list order, the ids of issuers whose acquirer issuer id matches; no match
	 * yields an empty array. For example, issuers (1, acq 5), (2, acq 7) and (3, acq 5) with
	 * acquirerIssuerId 5 give {1, 3}.
	 */
	public static int[] getCardIssuerIds(Terminal terminal, int acquirerIssuerId) {
		ArrayList list = new ArrayList();
		CardIssuer[] issuers = getCardIssuers(terminal);
		for (int i = 0; i < issuers.length; i++) {
			if (issuers[i].getAcquirerIssuerId() == acquirerIssuerId)
				list.add(new Integer(issuers[i].getIssuerId()));
		}
		
		int[] ids = new int[list.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = ((Integer)list.get(i)).intValue();
		}
		
		return ids;
	}
}
