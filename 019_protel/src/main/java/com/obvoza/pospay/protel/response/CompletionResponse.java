/*
 * Completion reply. Alongside the inherited sequence and receipt setters, it adds CardMasked,
 * CardEncrypted and CardType attributes on the Completion root.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Completion")
@XmlAccessorType(XmlAccessType.FIELD)
public class CompletionResponse extends ReceiptResponse {

	@XmlAttribute(name = "CardMasked", required = true)
	private String cardMasked;
	@XmlAttribute(name = "CardEncrypted", required = true)
	private String cardEncrypted;
	/**
	 * Being a primitive long, CardType is written as 0 when unset, while null String attributes
	 * are left out of the output.
	 */
	@XmlAttribute(name = "CardType", required = true)
	private long cardType;

	/**
	 * JAXB needs a no-argument constructor; this one leaves the card fields at null, null and 0.
	 */
	public CompletionResponse() {
	}

	public void setCardType(long cardType) {
		this.cardType = cardType;
	}

	public long getCardType() {
		return cardType;
	}

	public void setCardMasked(String cardMasked) {
		this.cardMasked = cardMasked;
	}

	public String getCardMasked() {
		return cardMasked;
	}

	public void setCardEncrypted(String cardEncrypted) {
		this.cardEncrypted = cardEncrypted;
	}

	public String getCardEncrypted() {
		return cardEncrypted;
	}
}
