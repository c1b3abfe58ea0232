package com.obvoza.pospay.client.cardextensions;

import com.obvoza.pospay.client.commons.exceptions.PinPadException;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.servercommunication.ServerAccessException;

import no.pospay.common.additionaldata.AdditionalData;

import org.apache.commons.codec.DecoderException;

/**
 * Card-extension processing for a transaction: identification, restriction handling, additional
 * data for online or offline sending, download of extension data, and card usage updates.
 */
public interface CardExtensionsHandler {

	/**
	 * Handles active card extensions. NOTE: Loyalty card transactions won't
	 * return any CardExtensionData
	 * 
	 * @param transaction
	 *            Current transaction
	 * @return CardExtensionData
	 * @throws TransactionException
	 */
	CardExtensionData handleExtensions(ServerRequest transaction, boolean isTerminalOnline) throws TransactionException;

	/**
	 * Handles active card extensions.
	 * 
	 * @param serverRequest object with POS data and helpers
	 * @param extensionData extension data already known just used in special cases
	 * @param isOnline true if the POS is communicating to the server
	 * @throws TransactionException in case of transaction error
	 * @throws PinPadException in case of PIN pad error
	 */
	void handleExtensions(ServerRequest serverRequest, CardExtensionData extensionData, boolean isOnline) throws TransactionException, PinPadException;

	/**
	 * Builds additional data content for online transactions
	 * 
	 * @param serverRequest object with POS data and helpers
	 * @param extensionData extended data already known from card extension
	 * @return additional data byte array
	 * @throws TransactionException in case of transaction error
	 */
	byte[] buildOnlineAdditionalData(ServerRequest serverRequest, CardExtensionData extensionData) throws TransactionException;

	/**
	 * Builds additional data content for offline transactions
	 * 
	 * @param serverRequest object with POS data and helpers
	 * @param extensionData extended data already known from card extension
	 * @return additional data byte array
	 * @throws TransactionException in case of transaction error
	 */
	byte[] buildOfflineAdditionalData(ServerRequest serverRequest, CardExtensionData extensionData)
			throws TransactionException;

	/**
	 * Downloads card extension related data.
	 * 
	 * @throws ServerAccessException
	 * @throws DataAccessException
	 */
	void download() throws ServerAccessException, DataAccessException;

	/**
	 * Downloads card extension data.
	 * 
	 * @throws ServerAccessException
	 * @throws DataAccessException
	 */
	void downloadExtensions() throws ServerAccessException, DataAccessException;

	/**
	 * Updates usage reference numbers after trade has been finished.
	 * 
	 * @param saleLookup
	 *            representation of a sale
	 * @param cardExtensionData
	 *            Data cached after trade has been finished
	 */
	void updateCardUsage(String saleLookup, CardExtensionData cardExtensionData, boolean isOnline)
			throws TransactionException;

	/**
	 * Validates if server response from the created list of extensions is
	 * valid/ok
	 * 
	 * @param serverResponse
	 * @param encodingServer
	 * @param mac
	 * @param cardExtensionData
	 * @throws TransactionException
	 * @throws DecoderException 
	 */
	void validateServerResponse(String serverResponse, String encodingServer, String mac, CardExtensionData cardExtensionData) throws TransactionException, DecoderException;

	/**
	 * Decodes a base64 string into an AdditionalData object; a DecoderException is thrown when the
	 * input cannot be decoded.
	 */
	AdditionalData getAdditionalDataObject(String base64EncodedString) throws DecoderException;

	/** 
	 * Sets track that was swiped by Cashier or Operator as customer card track 
	 */
    void addTrack(Track track);
    /**
     * Marks the given track as the loyalty card track so that isLoyaltyTrack can recognise it
     * later.
     */
    void setLoyaltyCardTrack(Track track);
    
    /**
     * True when the given track is the one recorded as the loyalty card track.
     */
    boolean isLoyaltyTrack(Track track);

    /**
     * True when the card extension of the issuer has a type definition with offline PIN enabled.
     */
    boolean hasOfflinePinEnabledCards(CardIssuer cardIssuer);

}
