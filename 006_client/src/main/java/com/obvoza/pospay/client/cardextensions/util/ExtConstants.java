/*
 * Holds the string codes that AdditionalDataHelper matches against card extension data: two
 * vehicle identity entry modes and five service types mapped to override transaction types.
 */
package com.obvoza.pospay.client.cardextensions.util;

/**
 * Constants for vehicle id entry modes and service types.
 */
public interface ExtConstants {

	public static final String VEHICLE_ID_ENTRY_BY_MANUAL = "MANUAL";
	public static final String VEHICLE_ID_ENTRY_BY_CARD = "CARD";

	public static final String INCREMENTAL_AUTHORIZATION = "1";
	public static final String AUTHORIZATION_COMPLETION = "2";
	public static final String AUTHORIZATION_CANCELLATION = "3";
	public static final String VERIFICATION = "4";
	public static final String ACTIVATION = "5";

}
