/*
 * Base for per-service routers: each subclass sets the one HTTP verb it accepts and maps version
 * strings to implementations. handleRequest checks the verb, then the version, then forwards the
 * same arguments to the matching versioned APIService.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

public abstract class AbstractServiceDelegator implements APIService {

	protected Map<String, APIService> implementedVersions = new HashMap<>();
	/**
	 * Must be set by the subclass before any request arrives, because handleRequest calls equals
	 * on it.
	 */
	protected String supportedHttpMethod;

	public AbstractServiceDelegator() {
	}

	public AbstractServiceDelegator(final Map<String, APIService> implementedVersions) {
		this.implementedVersions = implementedVersions;
	}

	/**
	 * The verb is checked before the version. A DELETE for an existing "1.0" therefore gets
	 * METHOD_NOT_ALLOWED, and a POST for "2.0" on a POST service gets NO_SUCH_VERSION.
	 */
	@Override
	public APIServiceResponse handleRequest(final String version, final String method, final JSONObject request) {

		if (!supportedHttpMethod.equals(method)) {
			return new APIServiceResponse(HttpApiError.METHOD_NOT_ALLOWED.getHttpResponseCode(),
								HttpApiError.METHOD_NOT_ALLOWED.getErrorObject(
										"HTTP verb " + method + " not supported for this service"));
		}

		if (!implementedVersions.containsKey(version)) {
			return new APIServiceResponse(HttpApiError.NO_SUCH_VERSION.getHttpResponseCode(),
					HttpApiError.NO_SUCH_VERSION.getErrorObject(
							"Version " + version + " not avalable for this service"));
		}

		final APIService apiService = implementedVersions.get(version);
		return apiService.handleRequest(version, method, request);
	}
}
