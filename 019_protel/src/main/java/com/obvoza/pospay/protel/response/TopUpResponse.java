/*
 * Holds the successful top-up reply that JAXB writes as a TopUp element, the same element name
 * TopUpErrorResponse uses; with FIELD access the three card fields become attributes of that
 * element.
 */
package com.obvoza.pospay.protel.response;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "TopUp")
@XmlAccessorType(XmlAccessType.FIELD)
public class TopUpResponse extends CommonResponse {

    /**
     * Filled from the receipt's card token by TopUpResponseBuilder; required marks the attribute
     * as mandatory in a generated schema.
     */
    @XmlAttribute(name = "CardEncrypted", required = true)
    private String cardEncrypted;

    @XmlAttribute(name = "CardMasked", required = true)
    private String cardMasked;

    /**
     * A primitive long, so it is 0 and still written when never set; TopUpResponseBuilder fills it
     * from ReceiptUtil.validateCardIssuerNumber.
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
