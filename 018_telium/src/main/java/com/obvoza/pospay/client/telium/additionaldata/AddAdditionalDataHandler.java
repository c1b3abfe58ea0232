/*
 * Builds the additional-data record for the current transaction and sends it to the terminal.
 * createAndSendAdditionalData creates an empty version-7 record when none is given. It fills the
 * record in createAdditionalData from the stored ServerRequest, the merchant terminal id and the
 * version attribute, encodes it with AdditionalDataFormatHandler, and sends the bytes with the
 * expiry date as an AddAdditionalDataRequest. Two properties change the content: uniqueP37.enabled
 * demands a POS reference and skips generating a retrieval reference number, while
 * multiMerchantEnabled adds the merchant id. When a number is generated, a four-digit counter kept
 * in the DataStore is advanced and saved, so such sends change stored state.
 */
package com.obvoza.pospay.client.telium.additionaldata;

import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.RefNumberData;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.telium.request.AddAdditionalDataRequest;
import com.obvoza.pospay.client.telium.terminal.MyntTerminal;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.AdditionalDataFormatHandler;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AddAdditionalDataHandler {
	private static final Logger LOG = LoggerFactory.getLogger(AddAdditionalDataHandler.class);

	/**
	 * Record version used only when the caller passes no AdditionalData.
	 */
	private final int ADDITIONAL_DATA_VERSION = 7;
	
	@Autowired
	private DataStore dataStore;
	@Autowired
	private MyntTerminal terminal;
	@Autowired
	private AdditionalDataFormatHandler additionalDataFormatter;
	@Autowired
    protected IConfigHelper configHelper;
	/**
	 * When true, the POS reference is mandatory and no retrieval reference number is generated
	 * here.
	 */
	@Value("${uniqueP37.enabled}")
    private boolean uniqueP37Enabled;
	@Value("${multiMerchantEnabled}")
	private boolean isMultiMerchantEnabled;

	/**
	 * These setters let the injected collaborators be replaced after construction.
	 */
	public void setDataStore(DataStore dataStore) {
		this.dataStore = dataStore;
	}

	public void setTerminal(MyntTerminal term) {
		this.terminal = term;
	}

	public void setAdditionalDataFormatter(AdditionalDataFormatHandler additionalDataFormatter) {
		this.additionalDataFormatter = additionalDataFormatter;
	}

	/**
	 * The record is built and encoded before sendRequest, so an exception in either step means no
	 * request is sent.
	 */
	public void createAndSendAdditionalData(int multiMerchantId, AdditionalData addData, String expireDate) throws AdditionalDataException {
		if (addData == null){
			addData = new AdditionalData(ADDITIONAL_DATA_VERSION);
		}
		addData = createAdditionalData(multiMerchantId, addData);
		LOG.debug("Populating a new AdditionalData object: " + addData.toString());

        byte[] p48 = additionalDataFormatter.format(addData);

        terminal.sendRequest(new AddAdditionalDataRequest(p48, expireDate));
	}
	
	/**
	 * Fills the passed record in place rather than a copy, so the caller's object carries every
	 * value set here.
	 */
	private AdditionalData createAdditionalData(int multiMerchantId, AdditionalData additionalData) throws AdditionalDataException {
		AdditionalData data = additionalData;
		ServerRequest request;
		try {
			request = dataStore.getTransaction().getRequest();
		} catch (DataAccessException e) {
			throw new AdditionalDataException("Failed getting ServerRequest",e);
		}
		// This check runs before any field is written, so a missing reference leaves the record
		// unchanged.
		if(uniqueP37Enabled && (request.getPosReference() == null || request.getPosReference().isEmpty())){
            throw new AdditionalDataException("PosReference is empty.");
        }
		
		if (isMultiMerchantEnabled) {
            data.setMerchantId(multiMerchantId);
            LOG.debug("Merchant ID: " + multiMerchantId);
        }
		// A failed merchant lookup yields terminal id 0 rather than an error.
		data.setTerminalId(getTerminalId());
		
		if (request.getCashierRef() != null && !request.getCashierRef().isEmpty()){
            data.setOperatorId(request.getCashierRef());
        }
		data.setShiftId(request.getShiftNum());
		data.setTerminalRef(request.getPosReference());
		// Amounts are picked from the request's list by type: 2 feeds the tip and 3 the VAT here,
		// 1 the cashback and 7 the gambling check below.
		data.setTipAmount(request.getAmountByType(request.getAmounts(), 2));
		data.setVat(request.getAmountByType(request.getAmounts(), 3));
		setCashbackAmount(data, request);
		
		data.setCardToken(request.getCardToken());
		
		try {
			// A failed lookup is logged and the version is left unset, and the build continues.
			data.setTerminalVersion(dataStore.getAttribute("version").getValue());
			LOG.debug("Version: " + dataStore.getAttribute("version").getValue());
		} catch (DataAccessException e) {
			LOG.error("Failed to get version from dataStore.", e);
		}
		
		// Blank ARNs are skipped. A non-numeric one makes new Long throw NumberFormatException,
		// which is not caught here.
		if (request.getArn() != null && !request.getArn().trim().equals(""))
            data.setAuthorizationReferenceNumber(new Long(request.getArn()));
	
		// The flag is only ever set to true; a non-recurring request leaves the record's default.
		if(request.getRecurring())
            data.setInitialRecurring(request.getRecurring());
        
        // The counter part of the generated number is saved a second time through a new RefNumberData. This happens
        // after getNextTransactionRetrRefNo has already saved the incremented counter.
        if(!uniqueP37Enabled){
        	String retrievalReferenceNumber=getNextTransactionRetrRefNo(request);
	        LOG.debug("uniqueP37.enabled=false, set retrievalReferenceNumber "+retrievalReferenceNumber);
	        RefNumberData refnodata = new RefNumberData();
	        // The last four characters are the zero-padded counter, so "234567890042" stores 42.
	        refnodata.setRefNumber(Integer.parseInt(retrievalReferenceNumber.substring(retrievalReferenceNumber.length()-4)));
	        try{
	        	dataStore.save(refnodata);
	        }catch (DataAccessException e) {
	            LOG.warn("Failed to save retrieval reference number");
	        }
	        data.setRetrievalReferenceNumber(retrievalReferenceNumber);
        }
        
        // Deposits carrying a gambling amount are flagged as gambling transactions
        if(request.getServiceName().equalsIgnoreCase("Deposit") && request.getAmountByType(request.getAmounts(), 7)>0)
            data.setGamblingTransaction(true);

        setOverrideTransactionType(data,request);

		return data;
	}
	
	/**
	 * Service names are matched exactly. Activation, Verification and VoidActivation also carry
	 * the product code, and any other name leaves the override type unset.
	 */
	private void setOverrideTransactionType(AdditionalData data,ServerRequest request) {
		if(request.getServiceName().equals("Deposit")) {
			data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.DEPOSIT);
		} else if (request.getServiceName().equals("Activation")) {
			data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.ACTIVATION);
			data.setUniversalProductCode(request.getUpc());
		} else if (request.getServiceName().equals("Verification")) {
			data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.VERIFICATION);
			data.setUniversalProductCode(request.getUpc());
		} else if (request.getServiceName().equals("VoidActivation")) {
			data.setOverrideTransactionType(AdditionalData.OverrideTransactionType.VOID_ACTIVATION);
			data.setUniversalProductCode(request.getUpc());
		}
	}

	private void setCashbackAmount(AdditionalData data, ServerRequest request) {
		// Cashback amount is not set for PurchaseWithCashBack
		if(!(request.getServiceName().equals("PurchaseWithCashBack")))
			data.setCashBackAmount(request.getAmountByType(request.getAmounts(), 1));
	}
	
	/**
	 * Advances and saves the stored counter, wrapping 9999 to 0, then returns the 8-digit terminal
	 * id followed by the 4-digit counter. For example, with terminal id 123456789 and stored
	 * counter 41, the id is cut to "23456789" and the counter becomes 42, padded to "0042", giving
	 * "234567890042". A missing counter row starts from a new RefNumberData. A DataAccessException
	 * is logged and the method returns null.
	 */
	private String getNextTransactionRetrRefNo(ServerRequest request) {

        try {
            RefNumberData refNumber = dataStore.getRefNumber();
            if(refNumber == null) {
                LOG.info("getNextTransactionRetrRefNo. RefNumber not found in database, creating a new");
                refNumber = new RefNumberData();
            }

            int ref = refNumber.getRefNumber();
            // allow the (4 length) reference number to cycle
            if (++ref > 9999) {
                ref = 0;
            }
            refNumber.setRefNumber(ref);
            
            dataStore.save(refNumber);
            
            String serialNumberStr = String.valueOf(ref);
            serialNumberStr = StringUtils.leftPad(serialNumberStr, 4, '0');
            String terminalIdStr = String.valueOf(getTerminalId());
            if (terminalIdStr.length() > 8){
                terminalIdStr = terminalIdStr.substring(terminalIdStr.length()-8,terminalIdStr.length());
            }
            // Ids shorter than eight digits are padded with zeros, so the 0 from a failed merchant
            // lookup gives "00000000".
            terminalIdStr = StringUtils.leftPad(terminalIdStr, 8, '0');
            return terminalIdStr+serialNumberStr;
        } catch (DataAccessException e) {
            LOG.error("Could not generate retrieval reference number",e);
            return null;
        }
	}
	
	/**
	 * A DataAccessException is logged and turned into 0, which callers then use as the terminal
	 * id.
	 */
	private int getTerminalId(){
		try {
            Merchant merchant = dataStore.getMerchant();
            return merchant.getTerminalId();
        } catch (DataAccessException e) {
            LOG.warn("Error getting merchant",e);
        }
		return 0;
	}
}
