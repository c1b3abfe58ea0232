/*
 * Integration tests that start a local PaymentHostStub on a free port and drive PPPServerAccess,
 * XMLHelper and ClientKeyStore against it; PPPTerminalSettings and ChunkedInputStream are checked
 * directly. setUp builds a fresh host, socket access and channels for every test, all pointed at
 * the host's port, and tearDown stops the host after each test. The data store is a Mockito mock
 * that only answers getMerchant, with merchant 42 and terminal 7.
 */
package com.obvoza.pospay.client.servercommunication.ppp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.obvoza.pospay.client.commons.util.Amount;
import com.obvoza.pospay.client.core.CancelController;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.CardIssuer;
import com.obvoza.pospay.client.data.model.CardService;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.ReportRequest;
import com.obvoza.pospay.client.data.model.ReportResponse;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.util.Track;
import com.obvoza.pospay.client.servercommunication.TerminalSettings;
import com.obvoza.pospay.client.servercommunication.pcs.ChunkedInputStream;
import com.obvoza.pospay.client.servercommunication.pcs.ClientKeyStore;
import com.obvoza.pospay.client.servercommunication.pcs.PcsServerChannel;
import com.obvoza.pospay.client.servercommunication.util.StandardSocketAccess;
import com.obvoza.pospay.client.util.CastorUtils;
import com.pos.client.domain.Terminal;
import com.pos.client.domain.TerminalCardAgreement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.security.Key;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.host.PaymentHostStub;

/**
 * Requests go through the real XMLHelper, Castor marshalling and PcsServerChannel to the payment
 * host stand-in on a free loopback port.
 */
public class PPPServerAccessTest {

    private PaymentHostStub host;
    private PPPServerAccess serverAccess;
    private XMLHelper xmlHelper;
    private DataStore dataStore;
    private String base;
    private StandardSocketAccess socketAccess;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the stub pick a free port, and getPort after start gives the real one, so
        // base can only be built after start.
        host = new PaymentHostStub(0);
        host.start();
        base = "http://127.0.0.1:" + host.getPort();

        socketAccess = new StandardSocketAccess();
        socketAccess.setUrl(new URL(base + "/"));
        socketAccess.setConnectTimeout(2000);
        socketAccess.init();

        Merchant merchant = new Merchant();
        merchant.setMerchantId(42);
        merchant.setTerminalId(7);
        dataStore = mock(DataStore.class);
        // Only getMerchant is stubbed; other DataStore calls return Mockito defaults such as null,
        // false or 0.
        when(dataStore.getMerchant()).thenReturn(merchant);

        xmlHelper = new XMLHelper();
        xmlHelper.setDataStore(dataStore);

        // The same /ppp channel is set as both the request and the preauth request channel, so
        // every financial call in these tests reaches one endpoint.
        PcsServerChannel requestChannel = new PcsServerChannel(new URL(base + "/ppp"), 5000, true, socketAccess, false);
        serverAccess = new PPPServerAccess();
        serverAccess.setXmlHelper(xmlHelper);
        serverAccess.setDataStore(dataStore);
        serverAccess.setCancelController(mock(CancelController.class));
        serverAccess.setRequestChannel(requestChannel);
        serverAccess.setPreauthRequestChannel(requestChannel);
        // The config URL carries $(merchantId) and $(terminalId) placeholders; the settings test
        // expects terminal 7 back from getTerminalSettings(42, 7).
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
        // Amount(12500, 0) with currency 578; the same 12500 is expected back as the approved
        // amount and in the report total.
        request.setAmounts(Collections.singleton(new Amount(12500, 0)));
        request.setCurrency(578);
        request.setStan(17);
        request.setSession(3);
        request.setEntryMode(1);
        request.setProcessStart(System.currentTimeMillis());
        request.setTimeout(5000);

        // The 42 passed here matches the merchant id returned by the mocked data store.
        FinancialResponse response = (FinancialResponse) serverAccess.executeFinancial(request, 42);

        assertEquals(0, response.getStatusCode());
        assertEquals("00", response.getResponseCode());
        // Session 3 set on the request is expected back as the response's session id.
        assertEquals(3, response.getSessionId());
        assertEquals(12500, response.getAmount());
        assertEquals(6, response.getAuthorizationCode().length());

        // The report is fetched after the purchase from the same host, so its text must end with a
        // count of 1 and the total 12500; the assertion shows the full text on failure.
        ReportResponse report = serverAccess.getReport(new ReportRequest(0, null, null, 1, 0, 5000), 42);
        assertTrue(report.getReportText(), report.getReportText().endsWith("Total: 1 / 12500"));
    }

    @Test
    public void terminalSettingsAreDownloadedForTheAskedTerminal() throws Exception {
        // Expects settings for terminal 7 and a first card issuer whose BIN start and name match
        // the stub's data and which has five services.
        TerminalSettings settings = serverAccess.getTerminalSettings(42, 7);

        assertEquals(7, settings.getMerchant().getTerminalId());
        CardIssuer visa = settings.getCardIssuers().get(0);
        assertEquals("400000", visa.getBinStart());
        assertEquals("Visa", visa.getIssuerName());
        assertEquals(5, visa.getServices().size());
    }

    @Test
    public void aTrackWithoutCardIssuerIsSentByItsOwnTrackNumber() throws Exception {
        ServerRequest request = new ServerRequest();
        request.setServiceName("Purchase");
        request.setAmounts(Collections.singleton(new Amount(100, 0)));
        request.setEntryMode(1);
        // Track number 2 with no card issuer set. The request is only built by getXMLRequest, and
        // the raw track text must land in Track2 under CardData and Automatic of the FinRq.
        request.setTrackData(new Track(2, "4925000000000004=25121010000000000000"));

        assertEquals("4925000000000004=25121010000000000000", xmlHelper.getXMLRequest(request, 42).getPPPrq()
                .getPPPrqChoice().getFinRq().getCardData().getAutomatic().getTrack2());
    }

    @Test
    public void anAgreementWithoutFixedOrRelativeRateLeavesSurchargeOff() throws Exception {
        // Starts from the terminal parsed from stubs/host/terminal.xml, then gives the first
        // service of the first issuer an agreement with only a maximum rate of 500.
        Terminal terminal = (Terminal) CastorUtils.unmarshal(Terminal.class, "stubs/host/terminal.xml");
        terminal.setPPPMerchantId(42);
        terminal.setPPPTerminalId(7);
        TerminalCardAgreement agreement = new TerminalCardAgreement();
        agreement.setMaximumRate(500);
        terminal.getCardIssuer(0).getService(0).setTerminalCardAgreement(agreement);

        // Every service of the first issuer, not only the edited one, must report surcharge off;
        // the service type serves as the failure message.
        for (CardService service : new PPPTerminalSettings(terminal, 42, 7).getCardIssuers().get(0).getServices()) {
            assertFalse(service.getType(), service.isSurchargeEnabled());
        }
    }

    @Test
    public void updatedKeysReplaceTheKeysInUse() throws Exception {
        ClientKeyStore keyStore = new ClientKeyStore();
        keyStore.setDataStore(dataStore);
        keyStore.setPassword("installation");
        // The key file lives in the rule's temporary folder, which is new for each test, so each
        // run starts with an empty folder.
        keyStore.setKeyFile(new File(folder.getRoot(), "ppp.key"));
        keyStore.setServerChannel(new PcsServerChannel(new URL(base + "/keys"), 5000, false, socketAccess, false));
        keyStore.init();
        Key first = keyStore.getSessionKey();

        // The key read after init is kept, and after updateKeys getSessionKey must return a key
        // that is not equal to it.
        keyStore.updateKeys();

        assertNotEquals(first, keyStore.getSessionKey());
    }

    @Test
    public void aBulkReadAtTheLastChunkEndsTheStream() throws Exception {
        // Chunked encoding: a 3-byte chunk "abc", then the zero-size last chunk and an empty
        // trailer line.
        ChunkedInputStream in = new ChunkedInputStream(new ByteArrayInputStream("3\r\nabc\r\n0\r\n\r\n".getBytes("ISO-8859-1")));
        byte[] b = new byte[8];

        // The first read takes exactly the 3 chunk bytes. The next bulk read, with room for 8,
        // meets the zero-size chunk and must return -1 for end of stream.
        assertEquals(3, in.read(b, 0, 3));
        assertEquals(-1, in.read(b, 0, 8));
    }
}
