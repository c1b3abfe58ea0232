/*
 * Constants naming how card data is entered at the point of sale.
 */
package com.obvoza.pospay.client.api;

public enum PosEntryMode {
	CHIP,
    MAG_STRIPE,
    KEY_ENTRY,
    FALLBACK_TO_MAG_STRIPE,
    NFC,
    MSD_CONTACTLESS,
    ICC_CONTACTLESS;
}
