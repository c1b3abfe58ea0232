/*
 * Lazily created singleton that starts up the client side and hands out client instances. The
 * first initialize builds string-API helpers and an HTTP event proxy running on its own thread. If
 * configured, it makes sure the local PosPay service or daemon is running, using OS commands. It
 * then fetches the merchant/terminal context and version from the service and starts the event
 * thread last. Each getPosPayClient overload runs initialize(null, null) first, then returns a new
 * PosPayClientImpl bound to the current context and sharing the proxy's version and request
 * helper. A shutdown hook registered in getInstance calls shutdown, which interrupts the event
 * thread and stops the service when configured to.
 */
package com.pos.pospayinterface;

import com.obvoza.pospay.client.communication.EventProxy;
import com.obvoza.pospay.client.communication.HttpEventProxy;
import com.obvoza.pospay.client.communication.util.ConnectionHelper;
import com.obvoza.pospay.client.util.PosPayContextHolder;
import com.obvoza.pospay.client.util.stringapi.APIRequestHelper;
import com.obvoza.pospay.client.util.stringapi.APITagUtils;
import com.obvoza.pospay.client.util.stringapi.StringAPIConfigHelper;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.pos.client.api.PosPayClientImpl;
import com.obvoza.pospay.client.events.PosPayEvent;
import com.pos.client.util.DefaultPosPayContextHolder;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.Version;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PosPayClientProxy {

    private static final Logger LOG = LoggerFactory.getLogger(PosPayClientProxy.class);
    /**
     * Set by getInstance and cleared by shutdown. After it is cleared, the next getInstance builds
     * a new proxy and registers another shutdown hook.
     */
    private static PosPayClientProxy instance = null;

    private FileReader lockFileReader;

    /**
     * Access is synchronized on the Integer object held in this field. Both initialize and the
     * failure path assign a new object here, so later callers may lock on a different monitor than
     * earlier ones; the synchronized initialize is what serializes callers.
     */
    private Integer currentState = NOT_INITIALIZED;
    /**
     * These are distinct objects made with new, and initialize compares by identity (!=). So
     * currentState must only ever hold one of these three constants, because an equal Integer
     * obtained elsewhere would fail the NOT_INITIALIZED check.
     */
    public static final Integer NOT_INITIALIZED = new Integer(0);
    public static final Integer INITIALIZING = new Integer(1);
    public static final Integer INITIALIZED = new Integer(2);

    /**
     * Filled by initializeContextHolder and not cleared when initialize fails. A retried
     * initialize reuses it and skips the contextHolder request.
     */
    private PosPayContextHolder contextHolder;

    /**
     * eventProxy and eventProxyThread point to the same HttpEventProxy object. The cast in
     * initialize requires it to be a Thread.
     */
    private EventProxy eventProxy;
    private Thread eventProxyThread;
    private ConnectionHelper connectionHelper;

    /**
     * Stays null if the constructor cannot find the config. Initialize then fails with an
     * exception when it first reads a config flag, and that exception goes to its catch block.
     */
    private CommonConfig config;
    private Version version;
    private APIRequestHelper requestHelper;

    /**
     * Request strings are written as tag{value} pairs, each closed by }. For example,
     * "t1{100}t2{5}". The same separators are handed to APIRequestHelper.
     */
    private static final String PARAMETER_SEPERATOR = "}";
    private static final String TAG_SEPERATOR = "{";

    private PosPayClientProxy() {
        try {
            // The config directory comes from the pospay-api-config system property. If it is
            // absent, null is passed and CommonConfig picks its own location.
            String configDir = System.getProperty("pospay-api-config");
            if (configDir != null) {
                LOG.info("Trying to get config from: " + configDir);
                config = CommonConfig.getInstance(configDir);
            } else {
                config = CommonConfig.getInstance(null);
            }
        } catch (FileNotFoundException e) {
            LOG.error("Config not found", e);
        }
    }

    /**
     * Locks on whichever Integer the field holds at that moment and returns one of the three state
     * constants.
     */
    public Integer getState() {
        synchronized (currentState) {
            return currentState;
        }

    }

    public synchronized IPosPayClient getPosPayClient(int merchantId, int terminalId) throws PosPayClientNotFoundException,
            MultiplePosPayClientException {
        LOG.info("getPosPayClient starting");

        // Succeeds silently after the first good initialize. Failures are swallowed by the
        // two-argument overload, so the null contextHolder check below is the only sign that
        // startup failed.
        initialize(null, null);

        if (contextHolder == null) {
            String s = "Unable to obtain context holder. Connection failed. Aborting.";
            LOG.error(s);
            throw new PosPayClientNotFoundException(s);
        }

        // Ids are added only when both are positive, so the no-argument overload's (0, 0) leaves
        // the context holder untouched and uses its current context.
        if (merchantId > 0 && terminalId > 0) {
            contextHolder.addContext(merchantId, terminalId);
        }

        LOG.info("Getting client for merchant " + contextHolder.getMerchantId() + " and terminal "
                + contextHolder.getTerminalId());

        if (contextHolder.size() < 1) {
            String s = "No merchants found. Aborting.";
            LOG.error(s);
            throw new PosPayClientNotFoundException(s);
        }

        // A new client is built on every call. Clients are not cached, so callers holding two of
        // them get two separate objects over the same context.
        PosPayClientImpl ppcl = new PosPayClientImpl(contextHolder.getCurrentContext());
        ppcl.setVersionInfo(this.version);
        ppcl.setRequestHelper(this.requestHelper);
        LOG.info("getPosPayClient returning result");
        return ppcl;
    }

    public IPosPayClient getPosPayClient() throws MultiplePosPayClientException, PosPayClientNotFoundException {

        return getPosPayClient(0, 0);
    }

    public synchronized IPosPayClient getPosPayClient(PosPayRequest ppRequest) throws PosPayClientNotFoundException,
            MultiplePosPayClientException {
        // Ids come from the request object and follow the same rule that both must be positive.
        return getPosPayClient(ppRequest.getMerchantId(), ppRequest.getTerminalId());
    }

    public synchronized IPosPayClient getPosPayClient(String requestData) throws PosPayClientNotFoundException,
            MultiplePosPayClientException {
        LOG.info("getPosPayClient starting");

        // Parse "tag{value}" pairs from the request string
        Map map = new HashMap();
        // Example trace: "t1{100}t2{5}" splits on } into "t1{100" and "t2{5", and each part splits
        // on { into a tag and value, giving t1=100 and t2=5. StringTokenizer skips empty tokens,
        // so "t1{}" yields only "t1" and is dropped. A repeated tag keeps its last value.
        StringTokenizer stTagParam = new StringTokenizer(requestData, PARAMETER_SEPERATOR);

        while (stTagParam.hasMoreElements()) {
            StringTokenizer stTag =
                    new StringTokenizer((String) stTagParam.nextElement(), TAG_SEPERATOR);

            if (stTag.hasMoreElements()) {

                String tag = (String) stTag.nextElement();
                if (stTag.hasMoreElements()) {
                    String parameter = (String) stTag.nextElement();
                    map.put(tag.trim(), parameter.trim());
                }
            }
        }
        // t1 carries the merchant id and t2 the terminal id. Other tags are parsed but ignored
        // here.
        String mId = (String) map.get("t1");
        String tId = (String) map.get("t2");

        if (mId != null && tId != null) {
            try {
                // The nested call re-enters this object's monitor, which Java allows. Non-numeric
                // ids such as "t1{abc}" raise NumberFormatException, which is rethrown as
                // PosPayClientNotFoundException.
                return getPosPayClient(Integer.parseInt(mId), Integer.parseInt(tId));
            } catch (NumberFormatException e) {
                String s = "Merchant id/terminal id in request is wrongly formatted";
                LOG.error(s);
                LOG.info("getPosPayClient failed");
                throw new PosPayClientNotFoundException(s);
            }
        } else {
            String s = "Merchant id/terminal id in request is missing";
            LOG.error(s);

            throw new PosPayClientNotFoundException(s);
        }

    }

    public synchronized static PosPayClientProxy getInstance() {
        if (instance == null) {
            // The hook is registered before the instance is assigned. Because this method is
            // synchronized, the hook only runs at JVM exit and by then sees the assigned instance,
            // unless shutdown has already cleared it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    LOG.info("shutting down...");
                    try {
                        instance.shutdown();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            instance = new PosPayClientProxy();

        }
        return instance;
    }

    public void initialize(String nativeVersion, String initProperties) {
        try {
            // Exceptions are discarded and events go to a no-op listener. Callers learn of failure
            // only through getState or a missing context holder.
            this.initialize(nativeVersion, initProperties, new NullPospayEventListener());
        } catch (Exception e) {
        }
    }

    /**
     * The method-level lock queues concurrent callers, so other threads can observe INITIALIZING
     * only through getState. The passed listener must implement PosPayEventListener. Otherwise the
     * cast throws ClassCastException, which is handled by the catch below and rethrown.
     */
    public synchronized void initialize(String nativeVersion, String initProperties, IPosPayEventListener eventListener)
            throws Exception {
        LOG.info("initialize starting");

        // Only the first caller moves the state from NOT_INITIALIZED to INITIALIZING. Concurrent
        // calls wait for it to finish; repeated calls then return at once.
        synchronized (currentState) {
            if (currentState != NOT_INITIALIZED)
                return;
            currentState = INITIALIZING;
        }
        try {
            LOG.info("Starting PosPay Client...");

            StringAPIConfigHelper apiConfigHelper = new StringAPIConfigHelper();
            apiConfigHelper.init();

            APITagUtils tagUtils = new APITagUtils(apiConfigHelper);
            tagUtils.init();

            requestHelper = new APIRequestHelper(apiConfigHelper, tagUtils,
                    PARAMETER_SEPERATOR, TAG_SEPERATOR);

            // The proxy must exist before the service check, because startPosPayService dispatches
            // its progress events through it.
            eventProxy = new HttpEventProxy(config.USE_NEW_API);
            eventProxyThread = (Thread) eventProxy;
            eventProxy.addListener((PosPayEventListener) eventListener);
            connectionHelper = new ConnectionHelper();

            if (this.config.USE_POSPAY_SERVICE) {
                checkBeforeStartPosPayService();
            }

            if (contextHolder == null) {
                contextHolder = initializeContextHolder();

                if (contextHolder == null) {
                    throw new PosPayClientNotFoundException("Could not retrieve config from core. Aborting");
                }
            }

            // A failure here, or in the contextHolder request, goes to the catch block before the
            // thread has started.
            version = getVersion();

            // The thread starts only after every request has succeeded, so an earlier failure
            // leaves it unstarted. The catch block still checks isAlive before interrupting.
            eventProxyThread.start();
            currentState = INITIALIZED;
            LOG.info("API Client done initializing");

        } catch (Exception e) {
            LOG.info("initialize failed");
            if (eventProxyThread != null) {
                if (eventProxyThread.isAlive()) {
                    eventProxyThread.interrupt();
                }

                eventProxy.removeListener((PosPayEventListener) eventListener);
                eventProxy = null;

            }
            // Resetting to NOT_INITIALIZED lets the next initialize retry everything except the
            // contextHolder, which is kept. The original exception is then rethrown.
            currentState = NOT_INITIALIZED;
            LOG.error("Failed to initialize client proxy", e);
            throw e;
        }
        LOG.info("initialize finished");

    }

    /**
     * Checks if PosPayService is up and running before trying to start it
     *
     * @throws Exception
     */
    private void checkBeforeStartPosPayService() throws Exception {
        // Asks for the status first, so the service is started only when it is not already
        // running.
        boolean isRunning = getPosPayServiceStatus();

        if (!isRunning) {
            startPosPayService();
        }
    }

    /**
     * Starts the PosPayService, or runs bin/runClient.vbs on Windows when the native service is not used.
     *
     * @throws Exception
     */
    private void startPosPayService() throws Exception {
        LOG.info("startPosPayService starting");

        boolean use_runClient = false;
        // Event code 999 is used for each service start progress message sent to listeners.
        IPosPayEvent event = new PosPayEvent(999, "Starting PosPayService");
        eventProxy.dispatchEvent(event);

        Process startServiceProcess;
        if (isWindows()) {

            if (!this.config.EXEC_NATIVE_SERVICE) {
                // On Windows without the native service, the runClient.vbs script under PPP_HOME
                // is launched and not waited on. Only the fixed sleep at the end follows it.
                startServiceProcess = Runtime.getRuntime().exec(new String[]{"cmd", "/c", System.getProperty("PPP_HOME") + "/bin/runClient.vbs"});
                use_runClient = true;
                LOG.info(String.valueOf(use_runClient));
            } else {
                startServiceProcess = Runtime.getRuntime().exec("cmd /c net start PosPayService");
            }
        } else {
            startServiceProcess = Runtime.getRuntime().exec(new String[]{"/bin/bash", "-c", "service pospay-daemon start"});
        }

        if (!use_runClient) {
            startServiceProcess.waitFor();

            BufferedReader processReader = null;

            // Startup counts as failed if the command exits non-zero. When the native service is
            // used, it also fails if a fresh status query reports the service not running. On
            // failure the error stream is logged and collected into the thrown message.
            if (startServiceProcess.exitValue() != 0 || (this.config.EXEC_NATIVE_SERVICE && !getPosPayServiceStatus())) {
                processReader = new BufferedReader(new InputStreamReader(startServiceProcess.getErrorStream()));
                String line;
                StringBuffer errorBuf = new StringBuffer();
                while ((line = processReader.readLine()) != null) {
                    LOG.error(line);
                    errorBuf.append(line);
                }

                event = new PosPayEvent(999, "PosPayService failed");
                eventProxy.dispatchEvent(event);
                throw new Exception("Failed to start PosPayService. Process returned exitcode "
                        + startServiceProcess.exitValue() + ". Message: " + errorBuf.toString());
            } else {
                processReader = new BufferedReader(new InputStreamReader(startServiceProcess.getInputStream()));
                String line;
                while ((line = processReader.readLine()) != null) {
                    LOG.info(line);
                }

                event = new PosPayEvent(999, "Started PosPayService");
                eventProxy.dispatchEvent(event);

                // Dumps the Windows service state to the debug log, and only when debug logging is
                // enabled.
                if (LOG.isDebugEnabled() && isWindows() && this.config.EXEC_NATIVE_SERVICE) {
                    String command = "cmd /c sc query PosPayService ";
                    Process p = Runtime.getRuntime().exec(command);
                    p.waitFor();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    while ((line = reader.readLine()) != null) {
                        LOG.debug(line);
                    }
                }
            }
        } else {
            event = new PosPayEvent(999, "Started PosPayService");
        }
        LOG.info("startPosPayService sleeping");
        // Every path that does not throw pauses 2.5 seconds before initialize goes on to its
        // service requests.
        Thread.sleep(2500);

    }

    public PosPayContextHolder initializeContextHolder() {
        JSONData request = connectionHelper.makeClientRequest(null, "contextHolder");
        // Expects the response object to be a "merchant:terminal" string. For example, "100:5"
        // gives addContext(100, 5). A missing colon or non-numeric part throws, and the exception
        // propagates into initialize's failure path.
        String[] ids = ((String) request.getObject()).split(":");

        // Assigns the field directly and also returns the value, so initialize's assignment stores
        // the same object.
        contextHolder = new DefaultPosPayContextHolder();

        contextHolder.addContext(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));

        return contextHolder;
    }

    public Version getVersion() {
        JSONData response = connectionHelper.makeClientRequest(null, "version", Version.class);

        return (Version) response.getObject();
    }

    public List getAvailableMerchants() {
        // Passes MerchantVo as the type for decoding the response, then returns the result as a
        // raw List.
        JSONData response = connectionHelper.makeClientRequest(null, "availableMerchants", MerchantVo.class);

        return (List) response.getObject();
    }

    /**
     * Interrupts the event thread, stops the service only if it is configured and currently
     * running, and clears the singleton.
     */
    public synchronized void shutdown() throws IOException, InterruptedException {
        eventProxyThread.interrupt();

        if (this.config.USE_POSPAY_SERVICE) {
            checkBeforeStopPosPayService();
        }
        instance = null;

    }

    public void setProperty(String property, String value) {
        // The property and value are joined with a semicolon. For example, ("timeout", "30") is
        // sent as "timeout;30".
        JSONData data = new JSONData(property + ";" + value, String.class);
        connectionHelper.makeClientRequest(data, "setPropery");
    }

    /**
     * Checks if PosPayService is running before shutting it down.
     *
     * @throws IOException
     * @throws InterruptedException
     */
    private void checkBeforeStopPosPayService() throws IOException, InterruptedException {
        // Stops the service only if a status query finds it running.
        boolean isRunning = getPosPayServiceStatus();

        if (isRunning) {
            stopPosPayService();
        }
    }

    /**
     * Returns true if PosPayService is currently running, false otherwise.
     *
     * @return isRunning
     * @throws IOException
     * @throws InterruptedException
     */
    private boolean getPosPayServiceStatus() throws IOException, InterruptedException {
        Process p;

        // checks PosPayService status
        if (isWindows()) {
            // On Windows without the native service, the status comes from the connection helper
            // instead of a system command.
            if (!this.config.EXEC_NATIVE_SERVICE) {
                return isServiceRunning();
            }
            // The sc query output is filtered through find, so only the first matching line is
            // checked for the service name. No output means not running.
            p = Runtime.getRuntime().exec("cmd /c sc query | find \"PosPayService\"");
        } else {
            p = Runtime.getRuntime().exec(new String[]{"/bin/bash", "-c", "service pospay-daemon status"});
        }

        p.waitFor();
        if (!isWindows()) {
            // On non-Windows systems, the status is just the exit code of the service status
            // command, where 0 means running.
            return (p.exitValue() == 0);
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = reader.readLine();

        if (line == null) {
            LOG.warn("PosPay Service was not running when trying to shut it down");
            return false;
        }
        return line.contains("PosPayService");
    }

    /**
     * Stops the PosPayService
     *
     * @throws IOException
     * @throws InterruptedException
     */
    private void stopPosPayService() throws IOException, InterruptedException {
        Process stopServiceProcess = null;

        // stops PosPayService
        if (isWindows()) {
            if (!this.config.EXEC_NATIVE_SERVICE) {
                // On Windows without the native service, the stop is sent as a "shutdown" client
                // request and no process is created. That is why the waitFor below is guarded by a
                // null check.
                connectionHelper.makeClientRequest(null, "shutdown");
            } else {
                stopServiceProcess = Runtime.getRuntime().exec("cmd /c net stop PosPayService");
            }
        } else {
            stopServiceProcess = Runtime.getRuntime().exec(new String[]{"/bin/bash", "-c", "service pospay-daemon stop"});
        }
        if (stopServiceProcess != null) {
            stopServiceProcess.waitFor();
        }
    }

    /**
     * Returns true if OS version is Windows, false otherwise.
     *
     * @return isWindows
     */
    private boolean isWindows() {
        // Matches "win" anywhere in the lower-cased os.name. For example, "Windows 10" becomes
        // "windows 10", which gives true, and "Linux" gives false.
        String os = System.getProperty("os.name").toLowerCase();
        return (os.indexOf("win") >= 0);
    }

    public boolean isServiceRunning() {
        return connectionHelper.isServiceRunning();
    }

    /**
     * A listener that ignores every callback. The two-argument initialize uses it so that startup
     * events are dropped.
     */
    private class NullPospayEventListener implements PosPayEventListener {

        @Override
        public void responseNotify(IPosPayEvent responseEvent) {
        }

        @Override
        public void errorNotify(IPosPayEvent errorEvent) {
        }

        @Override
        public void processCompleteNotify(IPosPayEvent completeEvent) {
        }

        @Override
        public void statusNotify(IPosPayEvent infoEvent) {
        }

        @Override
        public void uiNotify(IPosPayEvent numericInputInfoEvent) {
        }
    }

}
