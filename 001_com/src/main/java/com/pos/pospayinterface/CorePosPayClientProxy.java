/*
 * Starts and hands out a single POS payment client for the install directory named by the PPP_HOME
 * system property. getInstance creates the one process-wide proxy and installs a default
 * uncaught-exception handler and a logging shutdown hook. initialize checks the directory, takes a
 * lock file, restores the database script if needed and builds the Spring context. It then returns
 * at once, handing callers a dynamic proxy whose calls are forwarded once a background
 * ClientCreator thread has built and initialized the real client bean. The getPosPayClient
 * overloads and the merchant queries initialize on demand and read merchant and terminal ids from
 * the DataStore bean when none are given. currentState moves from NOT_INITIALIZED through
 * INITIALIZING to INITIALIZED, and falls back to NOT_INITIALIZED on failure so a later call can
 * retry.
 */
package com.pos.pospayinterface;

import com.obvoza.pospay.client.api.CorePosPayClientImpl;
import com.obvoza.pospay.client.api.util.PropertiesHelper;
import com.obvoza.pospay.client.commons.IPosPayEvent;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.PosPayEventListener;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.postinstaller.DatabasePostinstallerAgent;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;
import com.obvoza.pospay.client.util.InitStatus;
import com.obvoza.pospay.client.util.ManifestInspector;
import com.obvoza.pospay.client.util.spring.SpringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;
import org.eclipse.jetty.server.Server;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.beans.factory.BeanDefinitionStoreException;

public class CorePosPayClientProxy {
    private static final Logger LOG = LoggerFactory.getLogger(CorePosPayClientProxy.class);
    /**
     * Static flag so system and client configuration are logged once per JVM, even across repeated
     * initialization attempts; it is flipped only by isConfigPrinted.
     */
    private static final AtomicBoolean configPrinted = new AtomicBoolean();
    /**
     * The singleton, created lazily under the class lock in getInstance.
     */
    private static CorePosPayClientProxy instance = null;
    /**
     * The dynamic proxy built by createClient; every getPosPayClient overload returns this same
     * object whatever merchant or terminal is asked for.
     */
    private CoreIPosPayClient client;

    private SpringHelper springHelper;
    private String nativeVersion;
    private String initProperties;
    /**
     * initialize only proceeds while this holds NOT_INITIALIZED.
     */
    private Integer currentState = NOT_INITIALIZED;

    /**
     * States are compared with == and != against these three objects, so currentState must only
     * ever be assigned one of these constants.
     */
    private static final Integer NOT_INITIALIZED = new Integer(0);
    private static final Integer INITIALIZING = new Integer(1);
    private static final Integer INITIALIZED = new Integer(2);
    private URLClassLoader classLoader;
    /**
     * Either built by createSpringHelper when the context fails with a non-runtime root cause, or
     * taken from the Spring "initStatus" bean; its number is handed to the invocation handler,
     * where a nonzero value makes proxied calls return without reaching the real client.
     */
    private InitStatus initStatus;
    /**
     * While true, initialize returns immediately without doing anything.
     */
    private static boolean updateFailure = false;
    private DataStore dataStore;
    /**
     * Config key read from config/config.properties by checkStartUpDelayTime; the value is used as
     * milliseconds for Thread.sleep.
     */
    private final String startUpDelayParameterName = "pospay.client.startUpDelay";
    /**
     * Reader opened on the lock file by isRunning and held for the life of the proxy; isRunning
     * treats a lock file it cannot delete as a sign of a running instance.
     */
    private FileReader lockFileReader;

    private CorePosPayClientProxy() {
    }

    /**
     * Synchronized on the class, so only the first caller creates the instance and installs the
     * JVM-wide default exception handler and shutdown hook; later calls just return the instance.
     */
    public synchronized static CorePosPayClientProxy getInstance() {
        if (instance == null) {
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                public void uncaughtException(Thread t, Throwable e) {
                    try {
                        LOG.error("thread " + t.getName() + ", threw an uncaught exception", e);
                    }
                    catch (Exception exc) {
                        // If logging itself fails, both the original and the logging exception go
                        // to standard error so neither is lost.
                        e.printStackTrace();
                        exc.printStackTrace();
                    }
                }
            });
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    LOG.info("shutting down...");
                }
            });

            instance = new CorePosPayClientProxy();
        }
        return instance;
    }

    /**
     * Uses a listener whose callbacks do nothing and swallows any initialization exception after
     * printing it, so callers learn of a failure only through isInitialized.
     */
    public synchronized void initialize(String nativeVersion,
                                        String initProperties) {
        try {
            initialize(nativeVersion, initProperties, new NullPospayEventListener());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void initialize(String nativeVersion,
                                        String initProperties, IPosPayEventListener eventListener) throws Exception {
        if (updateFailure) {
            return; //Update failed - wait for restart
        }
        File installHome = null;
        try {
            // Checking and moving to INITIALIZING together means any later call returns at once
            // while initialization is running or finished, unless an earlier attempt failed and
            // reset the state.
            synchronized (currentState) {
                if (currentState != NOT_INITIALIZED) {
                    return;
                }
                currentState = INITIALIZING;
            }

            // PPP_HOME must be set; new File(null) throws NullPointerException, which the catch
            // below turns into a reset to NOT_INITIALIZED and a rethrow.
            installHome = new File(System.getProperty("PPP_HOME"));
            // The delay is slept before the lock-file check, giving an earlier process time to
            // release its files; an interrupt only shortens the wait and startup continues.
            int startUpDelayTime = checkStartUpDelayTime(installHome);
            if (startUpDelayTime > 0) {
                LOG.info("Delayed startup parameter found, waiting " + startUpDelayTime + "ms for database lock to be released.");
                try {
                    Thread.sleep(startUpDelayTime);
                    LOG.info("Done waiting for database lock to be released, proceeding.");
                } catch (InterruptedException ie) {
                    LOG.warn("Interrupted while waiting for database lock file to be released.." + ie);
                }
            }

            LOG.info("Starting PosPay Client...");

            if (!installHome.exists()) {
                throw new RuntimeException("Installation directory invalid: Directory '"
                        + installHome.getPath() + "' does not exist");
            }
            if (!installHome.isDirectory()) {
                throw new RuntimeException("Installation directory invalid: '"
                        + installHome.getPath() + "' is not a directory");
            }

            // isRunning also creates the lock file, so it comes after the directory checks. With
            // pospay.client.systemExitOnInstance=true the whole JVM exits with status 1; otherwise
            // initialization fails with a RuntimeException.
            if (isRunning(installHome)) {
                LOG.error("Client is already running. Exiting.");
                if (!getSysExitOnSecondInstance(installHome)){
                    throw new RuntimeException("Client is already running");
                }
                else {
                    System.exit(1);
                }
            }
            File databaseScript = new File(System.getProperty("PPP_HOME") + "/data/database.script");
            // A missing script, or one shorter than 3 bytes, is treated as lost and the database
            // is rebuilt as on a fresh install before Spring opens it.
            if (!databaseScript.exists() || databaseScript.length() < 3) {
                LOG.info("Couldn't find /data/database.script. Restoring...");
                DatabasePostinstallerAgent reInstaller = new DatabasePostinstallerAgent();
                reInstaller.runNewInstall(null);
                reInstaller.finalizeDatabaseFile();
            }

            // A thread with no context class loader gets a URLClassLoader built from
            // java.class.path, so class lookups through the context loader have somewhere to go.
            if (Thread.currentThread().getContextClassLoader() == null) {
                Thread.currentThread().setContextClassLoader(getClassLoader());
            }

            this.nativeVersion = nativeVersion;
            this.initProperties = initProperties;

            LOG.info("initialize installHome=" + installHome);
            // createSpringHelper either returns a helper or rethrows a BeanCreationException whose
            // root cause is a RuntimeException; for other root causes it sets a failing initStatus
            // and still returns, which the check below reads.
            springHelper = createSpringHelper(installHome, "spring.xml");

            dataStore = (DataStore) springHelper.getBean("dataStore");

            /*
             * Only take the initStatus bean from spring if the spring
             * context was created without an initialization error.
             */
            if ((initStatus != null) && (initStatus.getInitStatus() != 0)) {
                LOG.warn("Unable to use spring beans, might not be able to correctly initialize");
            } else {

                // On a clean start the status comes from the Spring bean; after a failed context
                // start the status built in createSpringHelper is kept instead.
                initStatus = (InitStatus) springHelper.getBean("initStatus");
                dataStore = (DataStore) springHelper.getBean("dataStore");
            }
            // createClient returns right away with the proxy while the real client is built on
            // another thread, so INITIALIZED below means the proxy exists, not that the client is
            // ready.
            createClient();

            /*
             * The client is started in another thread which will
             * enable the client proxy to be initialized without
             * blocking if the client waits for serial port to be
             * available
             * The client-proxy MUST be initialized so that we
             * can registerEventHandler correctly without blocking.
             */

            synchronized (currentState) {
                currentState = INITIALIZED;
            }
            LOG.info("Core client done initializing");

        } catch (Exception e) {
            // Going back to NOT_INITIALIZED lets a later initialize or getPosPayClient call start
            // over from the beginning.
            synchronized (currentState) {
                currentState = NOT_INITIALIZED;
            }
            LOG.error("Failed to initialize client proxy", e);
            throw e;
        }

        // Only reached on success, because the catch above rethrows.
        if (installHome != null) {
            logProjectVersions(installHome);
        }
    }

    /**
     * Lists jars in sw/java and sw/java/core; a missing directory contributes no files.
     */
    private void logProjectVersions(File installHome) {
        // Jars from both directories are scanned; only those whose manifest marks them as PosPay
        // jars are logged with their version, and an unreadable jar produces just a warning.
        File[] files =
                Stream.concat(
                        Arrays.stream(listFilesOrEmpty(new File(installHome + "/sw/java/"))),
                        Arrays.stream(listFilesOrEmpty(new File(installHome + "/sw/java/core/")))).
                        filter(p -> FilenameUtils.getExtension(p.getName()).equalsIgnoreCase("jar")).
                        toArray(size -> new File[size]);
        for (File file : files) {
            ManifestInspector manifest = null;
            try {
                manifest = new ManifestInspector(file);
                if (manifest.isPosPayJar()){
                    LOG.info(file.getName() + ": " + manifest.getVersion());
                }
            }catch(IOException e){
                LOG.warn("Could not get project version from " + file.getName() );
            }
        }

    }

    /**
     * File.listFiles returns null for a missing directory or an I/O error, so this turns that case
     * into an empty array for the stream above.
     */
    private static File[] listFilesOrEmpty(File dir) {
        File[] files = dir.listFiles();
        return files != null ? files : new File[0];
    }

    /**
     * True once initialize has passed createClient; the real client behind the proxy may still be
     * under construction.
     */
    public boolean isInitialized() {
        synchronized (currentState) {
            return currentState == INITIALIZED;
        }
    }

    /**
     * Builds and starts the Spring context from the given config file. A chain of nested
     * BeanCreationExceptions, for example A caused by B caused by C, is unwound to C, whose bean
     * name and cause are stored in a new InitStatus.
     */
    private SpringHelper createSpringHelper(File installHome,
                                            String springAppContext) throws Exception {
        SpringHelper springHelper = new SpringHelper();
        springHelper.setInstallHome(installHome);
        springHelper.setSpringConfig(springAppContext);

        try {
            springHelper.init();
            // Called only after init succeeds, so configuration is logged by the first successful
            // context start and never again in this JVM.
            if (!isConfigPrinted()) {
                logProperties(System.getProperties(), "system-configuration");
                logProperties(springHelper.getProperties(), "client-configuration");
            }
        } catch (BeanCreationException e) {
            BeanCreationException e1 = e;
            while (e1.getCause() instanceof BeanCreationException) { // let's find actual bean creation error
                e1 = (BeanCreationException) e1.getCause();
            }
            initStatus = new InitStatus();
            initStatus.setInitStatus(e1.getBeanName(), e1.getCause());
            // A RuntimeException root cause aborts initialization by rethrowing; any other cause
            // is only logged, and the partly built helper is returned with initStatus marking the
            // failure.
            if ((e1.getCause() instanceof RuntimeException)) {
                LOG.error("Unable to initialize PosPay client, aborting");
                throw (e1);
            } else {
                LOG.error("Initialization failed", e1);
            }
        }

        return springHelper;
    }

    private boolean isConfigPrinted() {
        // compareAndSet succeeds only for the first caller, so that caller gets false and every
        // later caller true.
        return !configPrinted.compareAndSet(false, true);
    }

    private void logProperties(Properties props, String propsName) {
        // The TreeMap sorts keys so properties are logged alphabetically, one key=value line each.
        Map<String, String> sortedProps = new TreeMap<String, String>();
        for (Map.Entry<Object, Object> p : props.entrySet()) {
            sortedProps.put(p.getKey().toString(), p.getValue().toString());
        }
        LOG.info("current " + propsName + ":");
        for (Map.Entry<String, String> p : sortedProps.entrySet()) {
            LOG.info("\t" + p);
        }
    }

    /**
     * Returns true when another instance seems to hold the lock: an existing lock file that cannot
     * be deleted, or a failure to create a new one. Otherwise the old file is removed, a fresh one
     * created and kept open through lockFileReader.
     */
    private boolean isRunning(File installHome) {
        File lockFile = new File(installHome, "/data/pospay.lck");
        if (lockFile.exists() && !lockFile.delete()) {
            return true;
        }
        try {
            lockFile.getParentFile().mkdirs();
            lockFile.createNewFile();
            lockFileReader = new FileReader(lockFile);
        } catch (IOException e) {
            LOG.error("Failed to create lock file", e);
            return true;
        }

        return false;
    }

    private ClassLoader getClassLoader() {
        if (classLoader == null) {
            LOG.debug("Creating class loader...");
            // Class path entries are split on ';' and each becomes a file URL; the loader
            // delegates to this class's own loader and is built once, then cached.
            String[] classpath = System.getProperty("java.class.path").split(";");
            URL[] urls = new URL[classpath.length];
            for (int i = 0; i < urls.length; i++) {
                try {
                    urls[i] = new File(classpath[i]).toURI().toURL();
                } catch (MalformedURLException e) {
                    LOG.error("Failed to create class loader", e);
                }
            }

            classLoader = new URLClassLoader(urls, this.getClass()
                    .getClassLoader());
        }
        return classLoader;
    }

    /**
     * Creates the Spring "posPayClient" bean as a proxy. The proxy can exist
     * even if the underlying Spring bean doesn't. This means that the
     * invocationHandler will not be notified of the creation of the real
     * Spring-bean-instance until it's actually created.
     */
    private CoreIPosPayClient createClient() throws DataAccessException {

        // The handler copies the numeric status now; when it is nonzero, every proxied call
        // returns null, or the status itself for methods returning long, without waiting for a
        // real client.
        PosPayClientInvocationHandler invocationHandler = new PosPayClientInvocationHandler(
                initStatus.getInitStatus());

        // Calls on this proxy wait in the handler until ClientCreator hands it the real client.
        client = (CoreIPosPayClient) Proxy.newProxyInstance(this.getClass()
                        .getClassLoader(), new Class[]{CoreIPosPayClient.class},
                invocationHandler);


        // ClientCreator's constructor reads the merchant and terminal ids from the database for
        // its thread name, so that read happens here on the calling thread.
        ClientCreator creator = new ClientCreator(invocationHandler);
        creator.start();

        return client;
    }

    /** based on merchantId and terminalId, returns a PosPayClient object.
     *
     * @param merchantId
     * @param terminalId
     * @return a running PosPayClient object
     * @throws PosPayClientNotFoundException
     * @throws MultiplePosPayClientException
     * @throws DataAccessException
     */
    public CoreIPosPayClient getPosPayClient(int merchantId, int terminalId)
            throws PosPayClientNotFoundException,
            MultiplePosPayClientException, DataAccessException {
        // Initializes on demand through the overload that swallows exceptions, so a failed attempt
        // surfaces as PosPayClientNotFoundException.
        if (!isInitialized()) {
            initialize(null, null);
            if (!isInitialized()) {
                throw new PosPayClientNotFoundException("PosPay client could not be initialized");
            }
        }

        if (Thread.currentThread().getContextClassLoader() == null) {
            Thread.currentThread().setContextClassLoader(getClassLoader());
        }

        // Zero for both ids means use the configured merchant; the ids are then only logged. For
        // example (0, 0) with merchant 30001 and terminal 1 stored logs "Using merchant 30001,
        // terminal 1".
        if (merchantId == 0 && terminalId == 0) { // get from database
            merchantId = getMerchantId();
            terminalId = getTerminalId();
        }
        LOG.info("Using merchant " + merchantId + ", terminal " + terminalId);

        // only one client instance exists, so it is returned for any merchant/terminal
        return client;
    }

    /**
     * equal to getPosPayClient(merchantId, terminalId).
     *
     * @param merchantId
     * @param terminalId
     * @param createIfNotExists create a new client if no client is found.
     * @throws MultiplePosPayClientException
     * @throws PosPayClientNotFoundException
     * @throws DataAccessException
     */
    public CoreIPosPayClient getPosPayClient(int merchantId, int terminalId, boolean createIfNotExists)
            throws MultiplePosPayClientException, PosPayClientNotFoundException, DataAccessException {
        // The two-argument overload throws PosPayClientNotFoundException only when
        // initialization fails.
        try {
            // PosPayClientNotFoundException here means initialization failed; with
            // createIfNotExists a new proxy and ClientCreator thread are started and the new proxy
            // replaces the client field.
            return getPosPayClient(merchantId, terminalId);
        } catch (PosPayClientNotFoundException e) {
            if (createIfNotExists) {
                return createClient();
            } else {
                throw e;
            }
        }
    }

    /**
     * Since there is only one merchant and terminal on MR. we can use this
     * call without requiring any parameters. the it returns the predefined client.
     */
    public CoreIPosPayClient getPosPayClient()
            throws PosPayClientNotFoundException,
            MultiplePosPayClientException, DataAccessException {
        if (!isInitialized()) {
            initialize(null, null);
        }

        // Passing (0, 0) makes the two-argument overload look both ids up in the database.
        return getPosPayClient(0, 0);
    }

    /**
     * call getPosPayClient(merchantId, terminalId). using a PosPayRequest to
     * supply the IDs.
     */
    public synchronized CoreIPosPayClient getPosPayClient(PosPayRequest ppRequest)
            throws PosPayClientNotFoundException,
            MultiplePosPayClientException, DataAccessException {
        // The request's ids go through the same path, so (0, 0) in a request also means the
        // configured merchant.
        return getPosPayClient(ppRequest.getMerchantId(), ppRequest
                .getTerminalId());
    }

    /**
     * Parses merchant id (t1) and terminal id (t2) from the request data.
     *
     * here is an example of the requestData: {t1{ 30001}t2{ 1}}
     */
    public synchronized CoreIPosPayClient getPosPayClient(String requestData)
            throws PosPayClientNotFoundException,
            MultiplePosPayClientException, DataAccessException {
        Map map = new HashMap();

        // Trace for "{t1{ 30001}t2{ 1}}": splitting on '}' gives "{t1{ 30001" and "t2{ 1";
        // splitting each on '{' skips empty tokens and, after trimming, maps t1 to "30001" and t2
        // to "1". A segment with a tag but no '{' value is not stored.
        StringTokenizer stTagParam = new StringTokenizer(requestData, "}");
        while (stTagParam.hasMoreElements()) {
            StringTokenizer stTag = new StringTokenizer(
                    (String) stTagParam.nextElement(), "{");
            if (stTag.hasMoreElements()) {
                String tag = (String) stTag.nextElement();
                String param;
                if (stTag.hasMoreElements()) {
                    param = (String) stTag.nextElement();
                    map.put(tag.trim(), param.trim());
                }
            }
        }

        String mId = (String) map.get("t1");
        String tId = (String) map.get("t2");
        // A missing tag leads to the "missing" exception and a non-numeric value to the "wrongly
        // formatted" one.
        if (mId != null && tId != null) {
            try {
                // tid holds the merchant id (t1) and tmid the terminal id (t2), passed in that
                // order.
                int tid = Integer.parseInt(mId);
                int tmid = Integer.parseInt(tId);
                return getPosPayClient(tid, tmid);
            } catch (NumberFormatException e) {
                String s = "Merchant id/terminal id in request is wrongly formatted";
                LOG.error(s);
                throw new PosPayClientNotFoundException(s);
            }
        }
        String s = "Merchant id/terminal id in request is missing";
        LOG.error(s);
        throw new PosPayClientNotFoundException(s);
    }

    /**
     * Returns the merchant information of the configured merchant, or an
     * empty list if no merchant is configured.
     */
    public synchronized List getAvailableMerchants() throws DataAccessException {
        if (!isInitialized()) {
            initialize(null, null);
        }

        List merchant = new ArrayList();
        int merchantId = getMerchantId();
        int terminalId = getTerminalId();

        /*
         * if there is no merchantId and terminalId there is no merchant
         * available.
         */
        if ((merchantId == 0 && terminalId == 0)) {
            // Both ids zero, which includes the case where the database could not be read, yields
            // an empty list.
            return merchant;
        }

        // These calls go through the proxy and so wait until the real client exists; the ids are
        // written through getMerchantInformation before it is fetched again for the list.
        client.getMerchantInformation().setMerchantId(merchantId);
        client.getMerchantInformation().setTerminalId(terminalId);

        MerchantVo mVo = client.getMerchantInformation();

        if (mVo != null) {
            merchant.add(mVo);
        }

        return merchant;
    }

    /**
     * This method returns a prepared text (String) about all the merchants
     * available on the host-system.
     * <p/>
     * Result might look like "10001{7}70001{1}"
     *
     * @return null if getAvailableMerchants() returns null or a string with the
     *         data of the available merchants.
     */
    public synchronized String getAvailableMerchantsPrepared()
            throws DataAccessException {

        // Currently always a non-null list, empty when no merchant is configured.
        List merchants = getAvailableMerchants();

        if (merchants == null) {
            return null;
        }

        // No merchant gives "", while a list holding only null entries falls through to return
        // null.
        if (merchants.isEmpty()) {
            return "";
        }

        Iterator i = merchants.iterator();
        MerchantVo mVo;
        StringBuffer buf = new StringBuffer();
        while (i.hasNext()) {
            mVo = (MerchantVo) i.next();
            if (mVo != null) {
                // Each merchant adds "merchantId{terminalId}", so merchant 10001 with terminal 7
                // gives "10001{7}".
                buf.append(mVo.getMerchantId() + "{"
                        + mVo.getTerminalId() + "}");
            }
        }
        if (buf.length() > 0) {
            return buf.toString();
        }
        return null;
    }

    /**
     * Reads the merchant id of the configured merchant from the database,
     * 0 if it can't be read.
     */
    private int getMerchantId() throws DataAccessException {
        // A DataAccessException is logged and turned into 0, the same value getPosPayClient treats
        // as use the database, so a read failure looks like no merchant configured.
        int merchantId = 0;

        try {
            merchantId = dataStore.getMerchant().getMerchantId();
        } catch (DataAccessException e) {
            LOG.error(
                    "Could not retrieve Merchant Id from database: " + e);
            return 0;
        }
        return merchantId;
    }

    /**
     * Same rules as getMerchantId, with a separate database read for the terminal id.
     */
    private int getTerminalId() throws DataAccessException {
        int terminalId = 0;

        try {
            terminalId = dataStore.getMerchant().getTerminalId();
        } catch (DataAccessException e) {
            LOG.error(
                    "Could not retrieve Terminal Id from database: " + e);
            return 0;
        }
        return terminalId;
    }

    /**
     * Creates the real client instance and hands it to the invocation handler.
     *
     * Throws DataAccessException (subclass of RuntimeException) if it fails to
     * access the database.
     */
    private class ClientCreator extends Thread {
        Logger LOG = LoggerFactory.getLogger(ClientCreator.class);
        PosPayClientInvocationHandler invocationHandler;

        private ClientCreator(PosPayClientInvocationHandler invocationHandler)
                throws DataAccessException {
            // The thread name carries both ids, e.g. "ClientCreator-30001-1", which requires the
            // database to be readable when the thread is created.
            super("ClientCreator-" + getMerchantId() + "-" + getTerminalId());
            this.invocationHandler = invocationHandler;
        }

        @Override
        public void run() {
            try {
                LOG.debug("Creating client...");
                // initProperties is applied before the posPayClient bean is fetched; the polling
                // flag is set only if configured, then the client is initialized with the native
                // version.
                PropertiesHelper propertiesHelper = (PropertiesHelper) springHelper
                        .getBean("propertiesHelper");
                propertiesHelper.updateProperties(initProperties);

                CorePosPayClientImpl client = (CorePosPayClientImpl) springHelper.getBean("posPayClient");
                LOG.debug("Created client instance " + client);

                if (propertiesHelper.hasEnablePolling()) {
                    client.setEnableEventHandler(propertiesHelper.getEnablePolling());
                }

                client.initialize(nativeVersion);

                // releases callers blocked in the invocation handler
                invocationHandler.setPosPayClient(client);
            } catch (BeanDefinitionStoreException e) {
                // On any failure setPosPayClient is not called, and the handler keeps the status
                // number it was created with; a BeanCreationException is unwound to its innermost
                // bean name and cause, which are recorded in initStatus.
                LOG.error("Failed to create application context", e);
            } catch (BeanCreationException e) {
                BeanCreationException e1 = e;
                while (e1.getCause() instanceof BeanCreationException) { // let's find actual bean creation error
                    e1 = (BeanCreationException) e1.getCause();
                }
                initStatus.setInitStatus(e1.getBeanName(), e1.getCause());
                LOG.error("Failed to create bean \"" + e1.getBeanName() + "\"", e1);
                initStatus.setInitStatus(e1.getBeanName(), e1.getCause());
            } catch (Throwable t) {
                LOG.error("Failed to create client", t);
            }

        }
    }

    /**
     * Reads pospay.client.systemExitOnInstance, default false; any error loading the file,
     * including a missing file, returns true, so a detected second instance then exits the JVM.
     */
    private boolean getSysExitOnSecondInstance(File installHome) {
        try {
            Properties properties = loadProperties(installHome + "/config/config.properties");
            return Boolean.parseBoolean(properties.getProperty("pospay.client.systemExitOnInstance", "false"));
        } catch (Exception e) {
            LOG.error("Unknown error while attempting payment terminal software update", e);
            return true;
        }
    }

    /* Option for delaying MR startup, in order to solve some potential file locking problems. */
    private int checkStartUpDelayTime(File installHome) {
        // Trace: missing file gives 0 with no log; "abc" logs the NumberFormatException and
        // returns 0; "5000" returns 5000. Negative values are returned as read, but initialize
        // sleeps only when the value is above 0.
        int startupDelay = 0;
        try {
            Properties configProperties = loadProperties(installHome + "/config/config.properties");
                startupDelay = Integer.parseInt(configProperties.getProperty(startUpDelayParameterName, "0"));
                return startupDelay;
        } catch (NumberFormatException nfe) {
            LOG.warn("Failed to parse parameter pospay.client.startUpDelay: ", nfe);
        } catch (FileNotFoundException ex){
            return startupDelay;
        } catch (Exception ex){
            LOG.warn("Failed to retrive startupDelay parameter: ",ex);
            return startupDelay;
        }
        return 0;
    }

    /**
     * Loads Java properties format; a missing file throws FileNotFoundException, which
     * checkStartUpDelayTime treats as no delay.
     */
    private Properties loadProperties(String filePath) throws IOException {
        File configFile = new File(filePath);
        Properties properties = new Properties();
        properties.load(new FileInputStream(configFile));
        return properties;
    }

    /**
     * springHelper is null until initialize reaches createSpringHelper, so these bean and property
     * accessors need initialization to have got that far first.
     */
    public Object getBean(String beanName) {
        return springHelper.getBean(beanName);
    }

    public String getProperty(String beanName) {
        return springHelper.getProperty(beanName);
    }

    public void setProperty(String property, String value) {
        springHelper.setProperty(property, value);
    }

    /**
     * Listener passed by the two-argument initialize; every callback ignores its event.
     */
    private class NullPospayEventListener implements PosPayEventListener {
        public NullPospayEventListener() {

        }

        public void responseNotify(IPosPayEvent responseEvent) {

        }

        public void errorNotify(IPosPayEvent errorEvent) {

        }

        public void processCompleteNotify(IPosPayEvent completeEvent) {

        }

        public void statusNotify(IPosPayEvent statusEvent) {

        }

        public void uiNotify(IPosPayEvent uiEvent) {
        }
    }

    /**
     * Stops the Jetty server registered as "EventServer" and closes the Spring context, logging a
     * failure only at debug level, then exits the JVM with status 0, which runs the shutdown hook
     * from getInstance.
     */
    public synchronized void shutdown() {
        Server eventServer = (Server) springHelper.getBean("EventServer");
        try {
            eventServer.stop();
            springHelper.close();
        } catch (Exception e) {
            LOG.debug("Could not close EventServer", e);
        }
        LOG.debug("Closed EventServer");
        System.exit(0);
        instance = null;
    }


    /**
     * Derives ids from the single PPP_HOME subdirectory named mm_<merchant>_<terminal>:
     * "mm_30001_1" splits on '_' into "mm", "30001", "1", giving merchant 30001 and terminal 1.
     * Any count other than one matching directory throws.
     */
    private Merchant getMerchantFromDirectory() throws Exception {
        Merchant m = new Merchant();
        File installHome = new File(System.getProperty("PPP_HOME"));
        File[] dirs = installHome.listFiles(new PosPayFilenameFilter());
        if (dirs.length != 1) throw new Exception("Multiple merchants found, expected one");
        String[] tokens = dirs[0].getName().split("_");
        m.setMerchantId(Integer.parseInt(tokens[1]));
        m.setTerminalId(Integer.parseInt(tokens[2]));
        return m;

    }

    private class PosPayFilenameFilter implements FilenameFilter {
        /**
         * Accepts only positive ids without leading zeros: "mm_30001_1" matches, "mm_0_1" and
         * "mm_01_1" do not.
         */
        private static final String HOME_REGEXP = "mm_[1-9]\\d*+_[1-9]\\d*+";

        /**
         * Plain files are rejected even when their name matches.
         */
        public boolean accept(File dir, String name) {
            return new File(dir, name).isDirectory() && name.matches(HOME_REGEXP);
        }
    }
}
