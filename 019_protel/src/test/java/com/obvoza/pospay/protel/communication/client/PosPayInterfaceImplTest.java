/*
 * Tests PosPayInterfaceImpl against a mocked IPosPayClient, which it reaches through a mocked
 * PosPayClientProvider. The tests mainly check that a non-zero return code from the client makes
 * the wrapper throw PosPayException. setUp stubs the client calls to return 0. Each test then
 * overrides one call with a non-zero code such as 111 or 299 and invokes the matching wrapper
 * method. getResponse and getReceipt hand back one shared ResponseVo mock, so a retVal set through
 * either path affects both.
 */
package com.obvoza.pospay.protel.communication.client;

import com.obvoza.pospay.protel.exception.PosPayException;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.commons.util.Version;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.JUnit4;
import org.mockito.Matchers;
import org.mockito.Mockito;

@RunWith(JUnit4.class)
public class PosPayInterfaceImplTest {


    PosPayInterface unit;

    PosPayClientProvider posPayClientProvider = Mockito.mock(PosPayClientProvider.class);
    EventListener eventListener = Mockito.mock(EventListener.class);
    IPosPayClient clientInstance = Mockito.mock(IPosPayClient.class);
    ResponseVo response = Mockito.mock(ResponseVo.class);
    Version version = Mockito.mock(Version.class);
    ReversalRequest request = Mockito.mock(ReversalRequest.class);
    FinancialRequest financialMock = Mockito.mock(FinancialRequest.class);
    PosPayRequest mockPosPayReq = Mockito.mock(PosPayRequest.class);
    PreAuthRequest req = Mockito.mock(PreAuthRequest.class);


    @Before
    public void setUp() throws Exception {



        Mockito.when(clientInstance.cancel()).thenReturn(0L);

        Mockito.when(posPayClientProvider.getPosPayClient()).thenReturn(clientInstance);

        // Inside when(), getPosPayClient() yields clientInstance, so this stubs
        // clientInstance.getResponse for exactly these arguments. Other arguments fall back to
        // Mockito's default of null.
        Mockito.when(posPayClientProvider.getPosPayClient().getResponse(2, "IR", null)).thenReturn(response);

        // The inner call returns the response mock stubbed above, so this line sets
        // response.getRetVal() to 0.
        Mockito.when(clientInstance.getResponse(2, "IR", null).getRetVal()).thenReturn(0L);

        // Returns the same response mock as getResponse, which is why the getReceipt test below
        // can change the shared retVal.
        Mockito.when(clientInstance.getReceipt(2, null)).thenReturn(response);

        Mockito.when(clientInstance.getReceipt(2, null).getRetVal()).thenReturn(0L);

        Mockito.when(posPayClientProvider.getPosPayClient().getVersion()).thenReturn(version);

        Mockito.when(clientInstance.getVersion().getRetVal()).thenReturn(0L);

        Mockito.when(clientInstance.initialize("")).thenReturn(0L);

        // These stubs match only the exact mock request objects passed here. The tests below
        // restub with argument matchers, because the wrapper builds its own request from strings
        // and longs.
        Mockito.when(clientInstance.reverseTransaction(2, request, eventListener)).thenReturn(0L);

        Mockito.when(clientInstance.purchase(2, financialMock, eventListener)).thenReturn(0L);

        Mockito.when(clientInstance.preAuth(2, financialMock, eventListener)).thenReturn(0L);

        Mockito.when(clientInstance.closePreAuth(2, req, eventListener)).thenReturn(0L);

        unit = new PosPayInterfaceImpl(posPayClientProvider, eventListener);


    }

    @Test(expected = PosPayException.class)
    public void cancel_should_throw_exception_when_synchronization_fails() throws Exception {


        Mockito.when(clientInstance.cancel()).thenReturn(111L);

        // The direct mock call only returns 111 and does not throw. The expected PosPayException
        // can therefore come only from unit.cancel().
        clientInstance.cancel();

        Mockito.verify(clientInstance).cancel();

        unit.cancel();

    }

    @Test(expected = PosPayException.class)
    public void getResponse() throws Exception {



        Mockito.when(response.getRetVal()).thenReturn(111L);

        response.getRetVal();

        Mockito.verify(response).getRetVal();

        unit.getResponse();

    }


    @Test(expected = PosPayException.class)
    public void getReceipt() throws Exception {



        // getReceipt(2, null) resolves to the shared response mock, so this sets its retVal to 111
        // for both the getReceipt and getResponse paths.
        Mockito.when(clientInstance.getReceipt(2 , null).getRetVal()).thenReturn(111L);

        response.getRetVal();

        Mockito.verify(response).getRetVal();

        unit.getReceipt();

    }

    @Test
    public void getVersion() throws Exception {

        Mockito.when(version.getPinPadDriverVersion()).thenReturn("Pin Pad Driver version");

        Mockito.when(version.getPinPadVersion()).thenReturn("Pin pad version");

        Mockito.when(version.getPosPayJavaVersion()).thenReturn("Java version");

        Mockito.when(version.getPosPayNativeVersion()).thenReturn("Native Version");

        // No expected exception is declared, so this test passes only if unit.getVersion()
        // completes without throwing despite the non-zero retVal.
        Mockito.when(version.getRetVal()).thenReturn(111L);





        Mockito.verify(clientInstance).getVersion();

        unit.getVersion();



    }


    @Test(expected = PosPayException.class)
    public void initialize() throws Exception {

        Mockito.when(clientInstance.initialize("")).thenReturn(299L);

        clientInstance.initialize("");

        Mockito.verify(clientInstance).initialize("");

        unit.initialize();

    }


    @Test(expected = PosPayException.class)
    public void purchase() throws Exception{

        // eq(2) pins the first argument. any accepts whatever request the wrapper builds, and
        // nullable accepts a listener that may be null. A call with any other first argument
        // returns Mockito's default 0 instead of 111.
        Mockito.when(clientInstance.purchase(Mockito.eq(2), Matchers.any(FinancialRequest.class),
                Matchers.nullable(EventListener.class))).thenReturn(111L);


        // The amount is passed as a decimal string and the POS reference as a long;
        // PosPayRequestBuilderTest checks how they map into the request.
        unit.purchase("21.05", 123456L);
    }



    @Test(expected = PosPayException.class)
    public void reverse() throws Exception {

        Mockito.when(clientInstance.reverseTransaction(Mockito.eq(2), Matchers.any(PosPayRequest.class),
                Matchers.nullable(EventListener.class))).thenReturn(111L);

        unit.reverse("564353212");

    }


    @Test(expected = PosPayException.class)
    public void auth() throws Exception{

        Mockito.when(clientInstance.preAuth(Mockito.eq(2), Matchers.any(FinancialRequest.class),
                Matchers.nullable(EventListener.class))).thenReturn(299L);


        unit.authorisation("123.12", 123456L, 654321L);
    }


    @Test(expected = PosPayException.class)
    public void adjust() throws Exception{

        Mockito.when(clientInstance.preAuthAdjust(Mockito.eq(2), Matchers.any(PreAuthRequest.class),
                Matchers.nullable(EventListener.class))).thenReturn(299L);


        unit.adjust("123.12", 123456L, 654321L);
    }



    @Test(expected = PosPayException.class)
    public void complete() throws Exception{

        Mockito.when(clientInstance.closePreAuth(Mockito.eq(2), Matchers.any(PreAuthRequest.class),
                Matchers.nullable(EventListener.class))).thenReturn(299L);


        unit.complete("123.12", 123456L, 654321L);
    }
}
