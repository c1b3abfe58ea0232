/*
 * Returns the stored merchant's details as JSON. handleRequest ignores the request body and calls
 * getMerchantInfo, which reads the Merchant from the injected DataStore and copies six of its
 * fields into a JSONObject. A built object is returned with status 202. A DataAccessException, or
 * a null result from getMerchantInfo, becomes an INTERNAL_ERROR response.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Handles requests for merchant information.
 * 
 */
@Component
public class MerchantInformationV1_0 implements APIService {

	private final static Logger LOG = LoggerFactory.getLogger(MerchantInformationV1_0.class);

	/**
	 * Spring injects this field, so getMerchantInfo needs the bean to be wired before
	 * handleRequest runs.
	 */
	@Autowired
	DataStore dataStore;

	@Override
	public APIServiceResponse handleRequest(String version, String method, JSONObject request) {

		LOG.info("Getting merchant information");

		try {

			JSONObject response = getMerchantInfo();

			if (response != null) {
				return new APIServiceResponse(202, response);
			}

		} catch (DataAccessException e) {
			LOG.error("Unable to get merchant information", e);

			return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
					HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to get merchant information: " + e.getMessage()));
		}
		// Reached only when getMerchantInfo returned null after a JSONException, so this reply
		// carries no exception detail.
		return new APIServiceResponse(HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
				HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to get merchant information"));

	}

	private JSONObject getMerchantInfo() throws DataAccessException {
		JSONObject jsnObj = new JSONObject();

		try {
			Merchant merchant = dataStore.getMerchant();

			jsnObj.put("multiMerchantId", merchant.getMerchantId());
			jsnObj.put("terminalId", merchant.getTerminalId());
			jsnObj.put("name", merchant.getName());
			jsnObj.put("address", merchant.getAddress());
			jsnObj.put("organizationNumber", merchant.getOrganizationNumber());
			jsnObj.put("currency", merchant.getCurrency());

			return jsnObj;
		} catch (JSONException e) {
			LOG.error("Could not get merchant from database");
			return null;
		}

	}

}
