package com.obvoza.pospay.client.servercommunication.ppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ReportRequest;
import com.obvoza.pospay.client.data.model.ReportResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;
import com.obvoza.pospay.client.servercommunication.pcs.PcsServerChannel;
import com.obvoza.pospay.client.servercommunication.util.StandardSocketAccess;

import java.net.URL;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.host.PaymentHostStub;

/**
 * Requests go through the real XMLHelper, Castor marshalling and PcsServerChannel to the payment
 * host stand-in on a free loopback port.
 */
public class PPPServerAccessTest {

    private PaymentHostStub host;
    private PPPServerAccess serverAccess;

    @Before
    public void setUp() throws Exception {
        host = new PaymentHostStub(0);
        host.start();
        String base = "http://127.0.0.1:" + host.getPort();

        StandardSocketAccess socketAccess = new StandardSocketAccess();
        socketAccess.setUrl(new URL(base + "/"));
        socketAccess.setConnectTimeout(2000);
        socketAccess.init();

        Merchant merchant = new Merchant();
        merchant.setMerchantId(42);
        merchant.setTerminalId(7);
        DataStore dataStore = mock(DataStore.class);
        when(dataStore.getMerchant()).thenReturn(merchant);

        XMLHelper xmlHelper = new XMLHelper();
        xmlHelper.setDataStore(dataStore);

        PcsServerChannel requestChannel = new PcsServerChannel(new URL(base + "/ppp"), 5000, true, socketAccess, false);
        serverAccess = new PPPServerAccess();
        serverAccess.setXmlHelper(xmlHelper);
        serverAccess.setDataStore(dataStore);
        serverAccess.setCancelController(mock(CancelController.class));
        serverAccess.setRequestChannel(requestChannel);
        serverAccess.setPreauthRequestChannel(requestChannel);
        serverAccess.setConfigChannel(new PcsServerChannel(
                new URL(base + "/config?merchantId=$(merchantId)&terminalId=$(terminalId)"), 5000, true, socketAccess, false));
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void purchaseIsApprovedAndCountedInTheReport() throws Exception {
        ServerRequest request = new ServerRequest();
        request.setServiceName("Purchase");
        request.setAmounts(Collections.singleton(new Amount(12500, 0)));
        request.setCurrency(578);
        request.setStan(17);
        request.setSession(3);
        request.setEntryMode(1);
        request.setProcessStart(System.currentTimeMillis());
        request.setTimeout(5000);

        FinancialResponse response = (FinancialResponse) serverAccess.executeFinancial(request, 42);

        assertEquals(0, response.getStatusCode());
        assertEquals("00", response.getResponseCode());
        assertEquals(3, response.getSessionId());
        assertEquals(12500, response.getAmount());
        assertEquals(6, response.getAuthorizationCode().length());

        ReportResponse report = serverAccess.getReport(new ReportRequest(0, null, null, 1, 0, 5000), 42);
        assertTrue(report.getReportText(), report.getReportText().endsWith("Total: 1 / 12500"));
    }

    @Test
    public void terminalSettingsAreDownloadedForTheAskedTerminal() throws Exception {
        TerminalSettings settings = serverAccess.getTerminalSettings(42, 7);

        assertEquals(7, settings.getMerchant().getTerminalId());
        CardIssuer visa = settings.getCardIssuers().get(0);
        assertEquals("400000", visa.getBinStart());
        assertEquals("Visa", visa.getIssuerName());
        assertEquals(5, visa.getServices().size());
    }
}
