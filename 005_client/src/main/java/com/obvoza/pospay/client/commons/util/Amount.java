package com.obvoza.pospay.client.commons.util;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An amount in minor units together with its type. Type codes: 0 total, 1 cashback, 2 tip, 3 VAT,
 * 6 cash.
 */
@Entity(name = "Amount")
@Table(name = "AMOUNTS", schema = "PUBLIC")
public class Amount {
    /**
     * Null until the entity is persisted; the provider then assigns it.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;
    /**
     * Minor units in an int, so the largest amount is 2147483647, which is 21474836.47 with two
     * decimals.
     */
    private int value;
    private int type;

    /**
     * JPA needs a no-argument constructor; value and type both start at 0.
     */
    public Amount() {
    }

    public Amount(int value, int type) {
        this.value = value;
        this.type = type;
    }

    /** A copy; a null source gives an empty amount (as PreAuthRequest's copy constructor needs). */
    public Amount(Amount amount) {
        // The id is not copied, so persisting the copy adds a new row.
        if (amount != null) {
            this.value = amount.getValue();
            this.type = amount.getType();
        }
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
