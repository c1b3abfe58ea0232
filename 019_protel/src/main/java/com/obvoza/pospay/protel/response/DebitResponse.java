/*
 * Debit reply with CardEncrypted, CardMasked and CardType attributes added to the inherited
 * sequence and receipt data. DebitWithAuthCodeResponse extends it, so these fields appear in that
 * reply too.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Debit")
@XmlAccessorType(XmlAccessType.FIELD)
public class DebitResponse extends ReceiptResponse {

	@XmlAttribute(name = "CardEncrypted", required = true)
	private String cardEncrypted;
	@XmlAttribute(name = "CardMasked", required = true)
	private String cardMasked;
	/**
	 * CardType is a primitive long and is written as 0 when unset. Null String attributes are
	 * omitted from the output.
	 */
	@XmlAttribute(name = "CardType", required = true)
	private long cardType;

	public void setCardEncrypted(String cardEncrypted) {
		this.cardEncrypted = cardEncrypted;
	}

	public String getCardEncrypted() {
		return cardEncrypted;
	}

	public void setCardMasked(String cardMasked) {
		this.cardMasked = cardMasked;
	}

	public String getCardMasked() {
		return cardMasked;
	}

	public void setCardType(long cardType) {
		this.cardType = cardType;
	}

	public long getCardType() {
		return cardType;
	}

}
