package com.obvoza.pospay.client.core.offline;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.exceptions.TransactionException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Sends the stored offline transactions when the POS asks for it, instead of waiting for the
 * offline job. What is still left afterwards (host offline, or a partial transfer) is handed to
 * the offline job, as at startup.
 */
@Component("sendOfflinesService")
public class SendOfflinesService extends OfflineService {

	@Autowired
	private OfflineRequestJob offlineRequestJob;

	public void setOfflineRequestJob(OfflineRequestJob offlineRequestJob) {
		this.offlineRequestJob = offlineRequestJob;
	}

	@Override
	public Object start(PosPayRequest request) throws TransactionException {
		// The superclass result must be a boolean array or null; any other type fails this cast.
		boolean[] result = (boolean[]) super.start(request);
		// Null, or either of the first two flags set, hands what is left to the offline job. The
		// null check must come first, and the array needs at least two entries.
		if (result == null || result[0] || result[1]) {
			offlineRequestJob.startProcessing();
		}
		return result;
	}
}
