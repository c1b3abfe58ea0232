/*
 * Reports the version of the client for the stored merchant: merchant and terminal ids come from
 * the data store, the proxy singleton resolves the client for that pair, and its Version is
 * serialized.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.Version;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.pos.pospayinterface.CorePosPayClientProxy;

public class VersionHandler extends BaseHandler
{
	protected static String handle(DataStore dataStore, String request, String target)
			throws DataAccessException, PosPayClientNotFoundException, MultiplePosPayClientException
	{
		Version version = null;
		
		int merchantId = dataStore.getMerchant().getMerchantId();
		int terminalId = dataStore.getMerchant().getTerminalId();
		
		// The lookup can fail with the declared not-found or multiple-client exceptions, which
		// propagate to the caller along with data store errors.
		version = CorePosPayClientProxy.getInstance().getPosPayClient(merchantId, terminalId).getVersion();
		
		return serializeResponse(version, Version.class);
	}
}
