/*
 * Starts spring-protel.xml without a core: the client provider and the status window beans are
 * replaced by mocks before refresh, and PPP_HOME points at a temporary home holding the bridge
 * config. The mocked client returns a fixed version, so the greeting reply can be compared
 * exactly. One socket to the bridge's port is shared by both tests, and stopBridge restores
 * PPP_HOME to its earlier value or clears it.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.communication.ConnectionSupervisor;
import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.communication.tcp.TCPServer;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.handler.RequestHandler;
import com.obvoza.pospay.protel.ui.EventDisplayer;
import com.obvoza.pospay.protel.ui.EventSubscriber;
import com.obvoza.pospay.protel.util.dependencies.PosPayConfigurer;
import com.pos.pospayinterface.IPosPayClient;
import com.obvoza.pospay.client.commons.util.Version;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

import static org.hamcrest.core.Is.is;
import static org.junit.Assert.assertThat;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.mockito.Mockito.withSettings;

/**
 * Starts spring-protel.xml as BridgeInstantiator does, with the PosPay client and the status window
 * replaced by mocks, and talks to the bridge over its TCP port: US-ASCII XML frames ended by 0x00.
 */
public class BridgeWiringTest {

    private static ClassPathXmlApplicationContext appContext;
    private static Socket pms;
    /**
     * Holds PPP_HOME as it was before the test, or null if it was not set.
     */
    private static String pppHome;

    @BeforeClass
    public static void startBridge() throws Exception {
        final int port = getAvailablePort();
        final File home = Files.createTempDirectory("protel").toFile();
        new File(home, "config").mkdirs();
        try (FileWriter config = new FileWriter(new File(home, "config/config.properties"))) {
            config.write("protel.connectionPort=" + port + "\nprotel.timeoutInSeconds=60\nprotel.incomingEncoding=US-ASCII\n");
        }
        // setProperty returns the previous value, which is kept so stopBridge can put it back.
        pppHome = System.setProperty("PPP_HOME", home.getPath());

        final IPosPayClient client = mock(IPosPayClient.class);
        // The greeting reply echoes these values: "3.1.22" as VersionPrimary and
        // "pinPadDriverVersion" as VersionSecondary.
        when(client.getVersion()).thenReturn(new Version("3.1.22", null, null, "pinPadDriverVersion", null, 0L));
        final PosPayClientProvider provider = mock(PosPayClientProvider.class);
        when(provider.getPosPayClient()).thenReturn(client);

        // Created unrefreshed so the bean replacements below take effect before any bean is built.
        appContext = new ClassPathXmlApplicationContext(new String[]{"spring-protel.xml"}, false);
        PosPayConfigurer configurer = new PosPayConfigurer(home, "config", "config", "");
        configurer.setNullValue("null");
        appContext.addBeanFactoryPostProcessor(configurer);
        appContext.addBeanFactoryPostProcessor(new BeanFactoryPostProcessor() {
            @Override
            public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactory) {
                replace(beanFactory, "posPayClientProvider", provider);
                replace(beanFactory, "transactionStatusUI",
                        mock(EventDisplayer.class, withSettings().extraInterfaces(EventSubscriber.class)));
            }
        });
        appContext.refresh();
        ((TCPServer) appContext.getBean("server")).runServer();

        pms = connect(port);
    }

    /**
     * Removing the definition first leaves the registered object as the only bean under that name.
     */
    private static void replace(ConfigurableListableBeanFactory beanFactory, String name, Object bean) {
        ((DefaultListableBeanFactory) beanFactory).removeBeanDefinition(name);
        beanFactory.registerSingleton(name, bean);
    }

    @AfterClass
    public static void stopBridge() throws Exception {
        pms.close();
        appContext.getBean(ConnectionSupervisor.class).stopSupervising();
        ((TCPServer) appContext.getBean("server")).shutdown();
        appContext.close();
        // A null previous value means the property did not exist before, so it is cleared instead
        // of set.
        if (pppHome == null) {
            System.clearProperty("PPP_HOME");
        } else {
            System.setProperty("PPP_HOME", pppHome);
        }
    }

    @Test
    public void test_greeting() throws Exception {
        send("<Greeting Name=\"x\" VersionPrimary=\"1\" VersionSecondary=\"0\"/>");

        assertThat(receive(), is("<Greeting VersionSecondary=\"pinPadDriverVersion\" VersionPrimary=\"3.1.22\" Name=\"PosPay client\"/>"));
    }

    /**
     * A frame that parses to no request is dropped; a request without a handler (Debit's is taken
     * out of requestMapping here) gets the unknown request fault in its own reply.
     */
    @Test
    public void test_unknownRequest() throws Exception {
        // The bean is the live map the bridge uses to find handlers, so removing Debit's entry
        // takes effect at once; the finally block puts it back for the other test.
        Map<Class, RequestHandler> requestMapping = (Map<Class, RequestHandler>) appContext.getBean("requestMapping");
        RequestHandler debitHandler = requestMapping.remove(DebitRequest.class);
        try {
            // This frame gets no reply, so the next frame read belongs to the debit.
            send("<Hello/>");
            send("<Debit Amount=\"12.05\" ChainSequence=\"123\" Sequence=\"321\" FinancialDay=\"20101026\"/>");

            // The fault reply carries only the request name, with none of the request's
            // attributes.
            assertThat(receive(), is("<Debit><FaultText>Unknown request</FaultText><FaultCode>3100</FaultCode></Debit>"));
        } finally {
            requestMapping.put(DebitRequest.class, debitHandler);
        }
    }

    private static void send(String xml) throws Exception {
        pms.getOutputStream().write((xml + '\0').getBytes("US-ASCII"));
        pms.getOutputStream().flush();
    }

    private static String receive() throws Exception {
        InputStream in = pms.getInputStream();
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) > 0) {
            frame.write(b);
        }
        assertThat("frame ends with 0x00", b, is(0));
        return frame.toString("US-ASCII");
    }

    private static Socket connect(int port) throws Exception {
        // Up to 51 attempts 100 ms apart; the 10-second read timeout keeps a missing reply from
        // blocking the run.
        for (int attempt = 0; ; attempt++) {
            try {
                Socket socket = new Socket("127.0.0.1", port);
                socket.setSoTimeout(10000);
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
     * The probe socket is closed before the bridge binds the returned port.
     */
    private static int getAvailablePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
