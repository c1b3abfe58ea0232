/*
 * Starts spring-protel.xml with the client library wired to a real core, which the CoreFixture
 * class rule runs on two free ports, and plays the hotel system over one TCP socket. startBridge
 * writes the bridge config and the API config into a temporary home and replaces only the status
 * window bean with a mock. It then starts the client and the server, waits until the core's ping
 * event reaches that mock, and connects. Every test shares that single socket and the core's
 * state: each sends frames with send and reads exactly one reply per answered request with
 * receive, so a reply that is left unread would be read by the next test.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.init.CoreFixture;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.communication.utils.ConfigHelper;
import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.client.EventWrapper;
import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.communication.tcp.TCPServer;
import com.obvoza.pospay.protel.ui.EventDisplayer;
import com.obvoza.pospay.protel.ui.EventSubscriber;
import com.obvoza.pospay.protel.util.dependencies.PosPayConfigurer;
import com.pos.pospayinterface.PosPayClientProxy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.startsWith;
import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.argThat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.withSettings;

/**
 * The hotel system's requests through the bridge as BridgeInstantiator wires it (spring-protel.xml, the PosPay client
 * library as posPayClientProvider) to a running core and back; only the status window is left out. The PMS side
 * speaks US-ASCII XML frames ended by 0x00.
 */
public class BridgeJobsTest {

    /**
     * Static fields initialise in declaration order, so both ports are assigned before the core
     * field below calls ports(); moving them below it would pass zeros.
     */
    private static final int API_PORT = freePort();
    private static final int EVENT_PORT = freePort();

    /**
     * As a class rule the core is started before startBridge and stopped only after stopBridge.
     */
    @ClassRule
    public static CoreFixture core = new CoreFixture(ports());

    private static ClassPathXmlApplicationContext appContext;
    private static Socket pms;

    /**
     * These keys carry the same two ports as the API config file that startBridge writes.
     */
    private static Map<String, String> ports() {
        Map<String, String> settings = new HashMap<String, String>();
        settings.put("pospay.client.api.service.port", String.valueOf(API_PORT));
        settings.put("pospay.client.api.event.port", String.valueOf(EVENT_PORT));
        return settings;
    }

    @BeforeClass
    public static void startBridge() throws Exception {
        // Port of the bridge's own listener for the hotel system, separate from the core's two
        // ports.
        final int port = freePort();
        final File home = Files.createTempDirectory("protel").toFile();
        new File(home, "config").mkdirs();
        try (FileWriter config = new FileWriter(new File(home, "config/config.properties"))) {
            // Lines must end with \n so each key is read on its own; incomingEncoding matches the
            // US-ASCII used by send and receive.
            config.write("protel.connectionPort=" + port + "\nprotel.timeoutInSeconds=120\nprotel.incomingEncoding=US-ASCII\n");
        }
        File apiConfig = new File(home, "api-config");
        apiConfig.mkdirs();
        try (FileWriter config = new FileWriter(new File(apiConfig, "pospay-api.properties"))) {
            config.write("pospay.client.api.host=127.0.0.1\npospay.client.api.service.port=" + API_PORT
                    + "\npospay.client.api.event.port=" + EVENT_PORT
                    + "\npospay.client.api.useNewApi=true\npospay.client.api.init.use.pospayservice=false\n");
        }
        // The property points the API config at this temporary directory; the two helpers are
        // disposed after it is set, so an instance created afterwards sees it.
        System.setProperty("pospay-api-config", apiConfig.getPath());
        ConfigHelper.disposeInstance();
        CommonConfig.disposeInstance();

        // The extra interface lets the verify below treat the same mock as an EventSubscriber.
        final Object statusWindow = mock(EventDisplayer.class, withSettings().extraInterfaces(EventSubscriber.class));
        // Passing false leaves the context unrefreshed, so the post processors below can be added
        // before the beans are built.
        appContext = new ClassPathXmlApplicationContext(new String[]{"spring-protel.xml"}, false);
        PosPayConfigurer configurer = new PosPayConfigurer(home, "config", "config", "");
        // With this null value, a property given as "null" is read as null.
        configurer.setNullValue("null");
        appContext.addBeanFactoryPostProcessor(configurer);
        // The XML definition is removed first, so the mock registered as a singleton is the only
        // bean under that name.
        appContext.addBeanFactoryPostProcessor(new BeanFactoryPostProcessor() {
            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
                ((DefaultListableBeanFactory) beanFactory).removeBeanDefinition("transactionStatusUI");
                beanFactory.registerSingleton("transactionStatusUI", statusWindow);
            }
        });
        // The context is built here, after both post processors have been added.
        appContext.refresh();
        ((PosPayClientProvider) appContext.getBean("posPayClientProvider"))
                .init((PosPayEventListener) appContext.getBean("eventListener"));
        ((TCPServer) appContext.getBean("server")).runServer();

        // the core's own start ends with its ping (complete event 1905); its events reach the bridge first
        verify((EventSubscriber) statusWindow, timeout(60000).atLeastOnce())
                .notifyEvent(argThat((EventWrapper event) -> event.getEventId() == 1905));
        // Connecting only after the ping has been seen means the first test's request reaches a
        // core that has finished starting.
        pms = connect(port);
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        // Each step is guarded because startBridge can fail before the socket or the context
        // exist.
        if (pms != null) {
            pms.close();
        }
        if (appContext != null) {
            appContext.getBean(ConnectionSupervisor.class).stopSupervising();
            ((TCPServer) appContext.getBean("server")).shutdown();
            appContext.close();
        }
        // The client proxy is a singleton that outlives the context, so it is shut down on its
        // own.
        PosPayClientProxy.getInstance().shutdown();
        // Clearing the property and disposing the helpers again keeps this class's configuration
        // from leaking into later test classes in the same JVM.
        System.clearProperty("pospay-api-config");
        ConfigHelper.disposeInstance();
        CommonConfig.disposeInstance();
    }

    @Test
    public void test_greeting() throws Exception {
        send("<Greeting Name=\"x\" VersionPrimary=\"1\" VersionSecondary=\"0\"/>");

        // The expected version is read from the live client, so the assert does not depend on
        // which client version is present.
        String version = PosPayClientProxy.getInstance().getPosPayClient().getVersion().getPosPayJavaVersion();
        assertThat(receive(), is("<Greeting VersionSecondary=\"N/A\" VersionPrimary=\"" + version + "\" Name=\"PosPay client\"/>"));
    }

    @Test
    public void test_debit() throws Exception {
        // Only the reply's prefix is compared, up to the opening GuestReceipt element, because the
        // receipt text follows it.
        send("<Debit Amount=\"12.05\" ChainSequence=\"101\" Sequence=\"101\" FinancialDay=\"20101026\"/>");

        String reply = receive();
        assertThat(reply, startsWith("<Debit ChainSequence=\"101\" Sequence=\"101\" CardMasked=\"************0011\" CardType=\"1\"><GuestReceipt>"));
    }

    @Test
    public void test_debitWithAuthCode() throws Exception {
        // The reply's AuthCode attribute is checked only for presence; its value is not compared.
        send("<DebitWithAuthCode Amount=\"7.00\" ChainSequence=\"102\" Sequence=\"102\" FinancialDay=\"20101026\" AuthCode=\"123456\"/>");

        String reply = receive();
        assertThat(reply, startsWith("<DebitWithAuthCode AuthCode=\""));
        assertThat(reply, containsString(" ChainSequence=\"102\" Sequence=\"102\" CardMasked=\"************0011\" CardType=\"1\"><GuestReceipt>"));
    }

    @Test
    public void test_credit() throws Exception {
        send("<Credit Amount=\"5.00\" ChainSequence=\"103\" Sequence=\"103\" FinancialDay=\"20101026\"/>");

        // A credit's reply opens a HotelReceipt where a debit's opens a GuestReceipt.
        assertThat(receive(), startsWith("<Credit ChainSequence=\"103\" Sequence=\"103\" CardMasked=\"************0011\" CardType=\"1\"><HotelReceipt>"));
    }

    /** Authorisation, then TopUp and Completion on its chain. */
    @Test
    public void test_authorisationTopUpAndCompletion() throws Exception {
        // ChainSequence 200 ties the TopUp and Completion to this authorisation, while Sequence
        // rises by one with each request: 201, 202, 203.
        send("<Authorisation Amount=\"113.11\" ChainSequence=\"200\" Sequence=\"201\" FinancialDay=\"20101115\"/>");
        assertThat(receive(), is("<Authorisation ChainSequence=\"200\" Sequence=\"201\" CardMasked=\"************0011\" CardType=\"1\"/>"));

        send("<TopUp Amount=\"20.00\" ChainSequence=\"200\" Sequence=\"202\" FinancialDay=\"20101115\"/>");
        assertThat(receive(), is("<TopUp ChainSequence=\"200\" Sequence=\"202\" CardMasked=\"************0011\" CardType=\"1\"/>"));

        send("<Completion Amount=\"150.00\" ChainSequence=\"200\" Sequence=\"203\" FinancialDay=\"20101115\"/>");
        assertThat(receive(), startsWith("<Completion ChainSequence=\"200\" Sequence=\"203\" CardMasked=\"************0011\" CardType=\"1\"><GuestReceipt>"));
    }

    /** A void of an authorisation deletes it on the core. */
    @Test
    public void test_void() throws Exception {
        // The void names only the chain and sequence numbers, so it acts on the authorisation
        // opened under chain 300.
        send("<Authorisation Amount=\"50.00\" ChainSequence=\"300\" Sequence=\"301\" FinancialDay=\"20101115\"/>");
        assertThat(receive(), startsWith("<Authorisation ChainSequence=\"300\" Sequence=\"301\""));

        send("<Void ChainSequence=\"300\" Sequence=\"302\"/>");
        assertThat(receive(), startsWith("<Void ChainSequence=\"300\" Sequence=\"302\"><GuestReceipt>"));
    }

    /** A void of the last debit reverses it on the core (the bridge's reversal names no amount). */
    @Test
    public void test_voidOfDebit() throws Exception {
        // Chain 500 is used only here, so the void below refers to this debit.
        send("<Debit Amount=\"9.00\" ChainSequence=\"500\" Sequence=\"501\" FinancialDay=\"20101026\"/>");
        assertThat(receive(), startsWith("<Debit ChainSequence=\"500\" Sequence=\"501\""));

        send("<Void ChainSequence=\"500\" Sequence=\"502\"/>");
        String reply = receive();
        assertThat(reply, startsWith("<Void ChainSequence=\"500\" Sequence=\"502\"><HotelReceipt>"));
        // A reply can start with the expected prefix and still carry a fault later, which this
        // assert rules out.
        assertThat(reply, not(containsString("<FaultCode>")));
    }

    /** With nothing running the core accepts the cancel; the bridge notes it and sends nothing of its own. */
    @Test
    public void test_cancel() throws Exception {
        // Cancel gets no reply of its own, so the next frame read must be the greeting's; a reply
        // to the cancel would make the prefix assert fail.
        send("<Cancel Sequence=\"400\"/>");
        send("<Greeting Name=\"x\" VersionPrimary=\"1\" VersionSecondary=\"0\"/>");

        assertThat(receive(), startsWith("<Greeting "));
        // The bridge records the cancel on the BridgeContext bean, which is read back here.
        assertTrue(appContext.getBean(BridgeContext.class).isCancelled());
    }

    /** Alive only keeps the connection: no reply, the next request is answered on the same connection. */
    @Test
    public void test_alive() throws Exception {
        // Same pattern as test_cancel: any reply to Alive would be read in place of the
        // greeting's.
        send("<Alive/>");
        send("<Greeting Name=\"x\" VersionPrimary=\"1\" VersionSecondary=\"0\"/>");

        assertThat(receive(), startsWith("<Greeting "));
    }

    private static void send(String xml) throws Exception {
        // Every frame ends with a single 0x00 byte.
        pms.getOutputStream().write((xml + '\0').getBytes("US-ASCII"));
        pms.getOutputStream().flush();
    }

    private static String receive() throws Exception {
        InputStream in = pms.getInputStream();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int b;
        // read returns 0 at a frame's end and -1 at end of stream; both stop the loop, and the
        // assert below tells them apart.
        while ((b = in.read()) > 0) {
            frame.write(b);
        }
        assertThat("frame ends with 0x00", b, is(0));
        return frame.toString("US-ASCII");
    }

    private static Socket connect(int port) throws Exception {
        // Only ConnectException is retried, up to 51 attempts 100 ms apart, about 5 seconds; any
        // other failure ends the attempts at once.
        for (int attempt = 0; ; attempt++) {
            try {
                Socket socket = new Socket("127.0.0.1", port);
                // A read that gets no byte for 60 seconds fails with a timeout rather than
                // blocking the test run.
                socket.setSoTimeout(60000);
                return socket;
            } catch (ConnectException e) {
                if (attempt == 50) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /**
     * Checked exceptions are wrapped because this method runs in static field initialisers, which
     * cannot throw them.
     */
    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
