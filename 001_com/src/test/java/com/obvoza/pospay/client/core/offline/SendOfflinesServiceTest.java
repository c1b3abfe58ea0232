/*
 * Calls SendOfflinesService.start with mocks: the data store holds one complete stored transaction
 * and the host is online, but both the financial invoker and the clean call fail. The test checks
 * that the service prepares server access, tries the stored request once through a real
 * OfflineUtils, saves the request back, returns the pair {true, false}, and starts the offline
 * request job for what remains.
 */
package com.obvoza.pospay.client.core.offline;

import static org.junit.Assert.assertArrayEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.core.Invoker;
import com.obvoza.pospay.client.core.exceptions.TransactionFailedException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CleanRequest;
import com.obvoza.pospay.client.data.model.OfflineTransaction;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.exceptions.CommunicationException;
import com.obvoza.pospay.client.servercommunication.ServerAccess;

import org.junit.Test;

/**
 * sendOffline: the stored offline transactions go to the host at once; what the host does not
 * take stays stored and is handed to the offline job.
 */
public class SendOfflinesServiceTest {

    @Test
    public void sendsTheStoredTransactionsAndLeavesTheRestToTheOfflineJob() throws Exception {
        ServerRequest request = new ServerRequest();
        request.setPosReference("000000000123");
        OfflineTransaction stored = new OfflineTransaction();
        stored.setRequest(request);
        stored.setComplete(true);

        DataStore dataStore = mock(DataStore.class);
        when(dataStore.hasOfflineTransactions()).thenReturn(true);
        when(dataStore.getAllOfflineTransactionsWithReversalsFirst()).thenReturn(new OfflineTransaction[] { stored });
        ServerAccess serverAccess = mock(ServerAccess.class);
        when(serverAccess.isOnline()).thenReturn(true);
        Invoker financialInvoker = mock(Invoker.class);
        // Both host calls fail, so nothing is accepted and the transaction stays stored.
        when(financialInvoker.execute(any(ServerRequest.class), anyInt())).thenThrow(new TransactionFailedException("host timeout"));
        when(serverAccess.clean(any(CleanRequest.class), anyInt())).thenThrow(new CommunicationException(false, "host timeout"));

        // A real OfflineUtils wired to the same mocks, so the send path runs through its code
        // rather than a stub.
        OfflineUtils offlineUtils = new OfflineUtils();
        offlineUtils.setDataStore(dataStore);
        offlineUtils.setServerAccess(serverAccess);
        offlineUtils.setFinancialInvoker(financialInvoker);
        OfflineRequestJob offlineRequestJob = mock(OfflineRequestJob.class);
        SendOfflinesService service = new SendOfflinesService();
        service.setDataStore(dataStore);
        service.setServerAccess(serverAccess);
        service.setOfflineUtils(offlineUtils);
        service.setOfflineRequestJob(offlineRequestJob);

        // The request's first number, 7, is the one the invoker must receive, as verified below.
        Object result = service.start(new PosPayRequest(7, 1));

        verify(serverAccess).prepare();
        verify(financialInvoker).execute(request, 7);
        // the failed attempt is counted and saved back
        verify(dataStore).save(request);
        // The exact boolean pair returned for this case is fixed here.
        assertArrayEquals(new boolean[] { true, false }, (boolean[]) result);
        // Whatever the host did not take is left to the offline job.
        verify(offlineRequestJob).startProcessing();
    }
}
