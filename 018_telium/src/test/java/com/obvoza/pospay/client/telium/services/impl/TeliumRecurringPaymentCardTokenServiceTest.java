/*
 * Drives the recurring card-token service with a real FinancialUtils over a mocked DataStore and a
 * mocked queue. The save stub gives each stored ServerRequest an id, and the queue stub calls
 * receiveNotification so start does not keep waiting. After start, the test checks the stored
 * request. It then runs the queued action by hand against a mocked RequestService to capture the
 * TransactionCommand and reads that command's TLV fields.
 */
package com.obvoza.pospay.client.telium.services.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.core.FinancialUtils;
import com.obvoza.pospay.client.core.utils.IConfigHelper;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.events.DefaultEventDispatcher;
import com.obvoza.pospay.client.telium.RequestService;
import com.obvoza.pospay.client.telium.interfaceconstants.ForcedOnlineOption;
import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.interfaceconstants.TransactionType;
import com.obvoza.pospay.client.telium.request.TransactionCommand;
import com.obvoza.pospay.client.telium.request.Validatable;
import com.obvoza.pospay.client.telium.request.impl.TerminalPropertiesHandler;
import com.obvoza.pospay.client.telium.response.impl.DelegatingResponseHandler;
import com.obvoza.pospay.client.telium.state.StateObserver;
import com.obvoza.pospay.client.telium.stateprocessing.ProcessQueueAction;
import com.obvoza.pospay.client.telium.stateprocessing.StateProcessingQueue;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.util.APIConfigHelper;

import org.jpos.tlv.TLVList;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * recurringPaymentCardToken: the request from the API (no amount) is stored as a recurring
 * purchase and sent to the terminal as a purchase of 0 that must go online, and the terminal
 * request passes the validation the ready state applies before sending.
 */
public class TeliumRecurringPaymentCardTokenServiceTest {

    /**
     * Assigned to the stored request by the save stub; the command must carry it back in
     * ECHO_DATA.
     */
    private static final long SERVER_REQUEST_ID = 42L;

    @Test
    public void sendsARecurringPurchaseWithoutAmountToTheTerminal() throws Exception {
        DataStore dataStore = mock(DataStore.class);
        Merchant merchant = new Merchant();
        merchant.setMerchantId(1);
        merchant.setTerminalId(1);
        when(dataStore.getMerchant()).thenReturn(merchant);
        ArgumentCaptor<ServerRequest> stored = ArgumentCaptor.forClass(ServerRequest.class);
        // Sets the id on every object passed to save and returns nothing. The captor keeps the
        // last saved request, and the asserts below read that one.
        doAnswer(invocation -> {
            ((ServerRequest) invocation.getArgument(0)).setId(SERVER_REQUEST_ID);
            return null;
        }).when(dataStore).save(stored.capture());
        // A real FinancialUtils, so storing the request runs its own code against the same mocked
        // store the service uses.
        FinancialUtils financialUtils = new FinancialUtils();
        financialUtils.setDataStore(dataStore);
        financialUtils.setApiConfigHelper(mock(APIConfigHelper.class));
        StateProcessingQueue queue = mock(StateProcessingQueue.class);

        TeliumRecurringPaymentCardTokenService service = new TeliumRecurringPaymentCardTokenService();
        service.setDataStore(dataStore);
        service.setFinancialUtils(financialUtils);
        service.setStateProcessingQueue(queue);
        service.setDelegatingResponseHandler(new DelegatingResponseHandler());
        service.setConfigHelper(mock(IConfigHelper.class));
        service.setCancelController(mock(CancelController.class));
        service.setEventDispatcher(mock(DefaultEventDispatcher.class));
        // These two fields are set by name through reflection; a renamed field fails only at run
        // time.
        ReflectionTestUtils.setField(service, "stateObserver", mock(StateObserver.class));
        ReflectionTestUtils.setField(service, "terminalPropertiesHandler", mock(TerminalPropertiesHandler.class));
        // the terminal finishing the transaction ends the wait for the ready state
        doAnswer(invocation -> {
            // The notification fires synchronously inside putProcessQueueAction, before the queued
            // action itself has run.
            service.receiveNotification();
            return null;
        }).when(queue).putProcessQueueAction(any(ProcessQueueAction.class));

        // as RecurringPaymentCardTokenV1_0 builds it
        FinancialRequest request = new FinancialRequest();
        // An empty Amount means the request carries no amount; the terminal command must then show
        // AMOUNT_AUTHORIZED as 0.
        request.setAmount(new Amount());
        request.setPosRef("000000000123");
        request.setMerchantId(1);
        service.start(request);

        // The request arrives without a service name of its own but must be stored as a recurring
        // Purchase.
        assertTrue(stored.getValue().getRecurring());
        assertEquals("Purchase", stored.getValue().getServiceName());

        ArgumentCaptor<ProcessQueueAction> queued = ArgumentCaptor.forClass(ProcessQueueAction.class);
        verify(queue).putProcessQueueAction(queued.capture());
        RequestService requestService = mock(RequestService.class);
        // The mocked queue never runs actions, so the action is executed by hand. The mock
        // RequestService records the command it is given.
        queued.getValue().execute(requestService);
        ArgumentCaptor<TransactionCommand> sent = ArgumentCaptor.forClass(TransactionCommand.class);
        verify(requestService).sendRequest(sent.capture());
        TransactionCommand command = sent.getValue();
        assertTrue(((Validatable) command).isValid());

        TLVList tlv = new TLVList();
        tlv.unpack(((TLVPackable) command).getTLVPack());
        TLVHelper tlvHelper = new TLVHelper();
        // The TLV pack is read back with TLVHelper. The type must be PURCHASE and the amount 0,
        // and the command must be forced online.
        assertEquals(TransactionType.PURCHASE.getValue(), tlvHelper.getInt(tlv, TLVTag.TRANSACTION_TYPE));
        assertEquals(0, tlvHelper.getInt(tlv, TLVTag.AMOUNT_AUTHORIZED));
        assertEquals(ForcedOnlineOption.FORCE_ONLINE.getValue(), tlvHelper.getInt(tlv, TLVTag.FORCED_ONLINE_OPTION));
        // Matches SERVER_REQUEST_ID only if the service used the id set during save when it built
        // the command.
        assertEquals(SERVER_REQUEST_ID, tlvHelper.getLong(tlv, TLVTag.ECHO_DATA));
    }
}
