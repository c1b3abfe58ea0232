/*
 * Tests the stop service's state check with a mocked RequestService and a mocked queue. The same
 * service is started twice, and getState is restubbed in between: first READY, then
 * WAITING_FOR_CARD_DATA. Only the second start must queue an action, and running that action must
 * cancel the request.
 */
package com.obvoza.pospay.client.telium.services.impl;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/**
 * stopCardToken: a card read the terminal still waits for is cancelled through the queue; a
 * terminal that reads no card gets nothing.
 */
public class TeliumStopCardTokenServiceTest {

    @Test
    public void cancelsOnlyARunningCardRead() throws Exception {
        RequestService requestService = mock(RequestService.class);
        StateProcessingQueue queue = mock(StateProcessingQueue.class);
        TeliumStopCardTokenService service = new TeliumStopCardTokenService();
        service.setRequestService(requestService);
        service.setStateProcessingQueue(queue);

        when(requestService.getState()).thenReturn(RequestService.State.READY);
        service.start(new PosPayRequest(1, 1));
        // This check only covers the READY start, because it runs before the second start call.
        verify(queue, never()).putProcessQueueAction(any(ProcessQueueAction.class));

        when(requestService.getState()).thenReturn(RequestService.State.WAITING_FOR_CARD_DATA);
        service.start(new PosPayRequest(1, 1));
        ArgumentCaptor<ProcessQueueAction> queued = ArgumentCaptor.forClass(ProcessQueueAction.class);
        verify(queue).putProcessQueueAction(queued.capture());
        // The mocked queue never runs the action, so the test executes it by hand with the same
        // RequestService.
        queued.getValue().execute(requestService);
        verify(requestService).cancel();
    }
}
