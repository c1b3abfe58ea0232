/*
 * Returns merchant details for a request. The merchant and terminal ids come from the request, and
 * the name, address, organization number and currency come from the single stored merchant. A
 * data-access failure becomes a TransactionRejectedException, and reset and stop do nothing.
 */
package com.obvoza.pospay.client.core;

import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;
import com.obvoza.pospay.client.core.exceptions.TransactionRejectedException;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MerchantInformationService implements PospayService {

	@Autowired
	private DataStore dataStore;	

	public void setDataStore(final DataStore dataStore) {
		this.dataStore = dataStore;
	}

	@Override
	public Object start(final PosPayRequest request)
			throws TransactionException {
		try {
			// getMerchant takes no key, so every request sees the same stored merchant.
			Merchant merchant = dataStore.getMerchant();
			return new MerchantVo(request.getMerchantId(), request.getTerminalId(), merchant.getName(), 
					merchant.getAddress(), merchant.getOrganizationNumber(), merchant.getCurrency());
		} catch (DataAccessException e) {
			throw new TransactionRejectedException("Failed to get merchant", e);
		}

	}

	@Override
	public void reset() {
	}

	@Override
	public void stop() {
	}

}
