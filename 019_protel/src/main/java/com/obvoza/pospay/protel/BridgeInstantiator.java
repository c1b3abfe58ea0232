/*
 * Starts the bridge in three steps: it builds the Spring context with settings from the PPP_HOME
 * directory, initialises the PosPay client with the event listener bean, then starts the TCP
 * server. The last two steps fetch beans from the context the first creates, so the order is
 * fixed.
 */
package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.communication.client.PosPayClientProvider;
import com.obvoza.pospay.protel.communication.tcp.TCPServer;
import com.obvoza.pospay.protel.util.dependencies.PosPayConfigurer;
import com.obvoza.pospay.protel.util.dependencies.PropertiesLoadException;
import com.obvoza.pospay.client.commons.PosPayEventListener;

import java.io.File;
import java.net.MalformedURLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BridgeInstantiator {
    private static final Logger LOG = LoggerFactory.getLogger(BridgeInstantiator.class);
    private static ConfigurableApplicationContext appContext;

    /**
     * Any failure is logged and exits with code 1, and the running message is logged only after
     * the server call returns.
     */
    public static void main(String[] args) {
        try {
            prepareSpringContext();
            initializeClient();
            runServer();
        } catch (Exception e) {
            LOG.error("Failed to initialize bridge/client", e);
            System.exit(1);
        }
        LOG.info("Protel Bridge running");
    }

    private static void runServer() {
        TCPServer server = (TCPServer) appContext.getBean("server");
        server.runServer();
    }

    private static void initializeClient() {
        PosPayClientProvider provider = (PosPayClientProvider) appContext.getBean("posPayClientProvider");
        provider.init((PosPayEventListener) appContext.getBean("eventListener"));
    }

    private static void prepareSpringContext() throws MalformedURLException, PropertiesLoadException {
        // Created unrefreshed so the configurer is registered before refresh resolves bean
        // placeholders.
        appContext = new ClassPathXmlApplicationContext(new String[]{"spring-protel.xml"}, false);
        // An unset PPP_HOME gives new File(null), and its NullPointerException makes main exit.
        PosPayConfigurer configurer = new PosPayConfigurer(new File(System.getProperty("PPP_HOME")), "config", "config", "");
        configurer.setNullValue("null");
        appContext.addBeanFactoryPostProcessor(configurer);
        appContext.registerShutdownHook();
        appContext.refresh();
    }
}
