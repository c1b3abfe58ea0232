/*
 * Keeps the client key store file (PKCS12, under the install home) and the trust store file (JKS,
 * under the Java home) present and current, and builds JSSE key and trust managers from them. At
 * startup, init checks the key store and downloads fresh stores from the security server when it
 * is missing, invalid or close to expiry. updateKeyStores does the same download on demand and
 * then tells every registered listener, such as a socket factory, so it can rebuild its context.
 * Both manager getters reload the files on every call, so they see the latest download.
 */
package com.obvoza.pospay.client.servercommunication.ssl;

import com.obvoza.pospay.client.commons.encryption.Encrypter;
import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.servercommunication.ssl.exceptions.KeyStoreManagerException;
import com.obvoza.pospay.client.servercommunication.ssl.exceptions.SecurityServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;

import javax.annotation.PostConstruct;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component("keyStoreManager")
public class KeyStoreManagerImpl implements KeyStoreManager {

    private static final Logger LOG = LoggerFactory
            .getLogger(KeyStoreManagerImpl.class);

    @Autowired
    @Qualifier("securityServerAccess")
    private SecurityServerAccess serverAccess;

    @Value("${truststore}")
    private String trustStorePath;

    @Value("PKCS12")
    private String keyStoreType;

    @Value("JKS")
    private String trustStoreType;

    /**
     * Number of days before a certificate's expiry at which init refreshes the stores; 0 or less
     * turns off this early refresh and leaves only the refresh on an invalid certificate.
     */
    @Value("${keystore.updatetime}")
    private int keyStoreUpdateTime;

    @Autowired
    @Qualifier("simpleEncrypter")
    private Encrypter encrypter;

    @Value("${ssl.enabled}")
    private boolean secureSocketEnabled;

    @Value("${installHome}")
    private File installHome;

    @Value("${keystore}")
    private String keyStorePath;

    /**
     * Held encrypted; getKeyStorePsw decrypts it through the injected encrypter on each use.
     */
    @Value("${keystore.password}")
    private String keyStorePsw;

    private ArrayList<KeyStoreListener> listeners = new ArrayList<>();

    @Override
    public void register(KeyStoreListener listener) {
        // A listener registered twice is notified once, since duplicates are ignored.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void deregister(KeyStoreListener listener) {
        listeners.remove(listener);
    }

    /**
     * Runs once after injection and does nothing when ssl is disabled. Refreshes started here go
     * through updateKeyStoresInternal, so registered listeners are not notified.
     */
    @Override
    @PostConstruct
    public void init() throws KeyStoreManagerException, SecurityServerException {
        LOG.debug("Initialize Key Store Manager");
        Date certExpireDate = null;
        Date certValidFromDate = null;
        if (!secureSocketEnabled) {
            return; // Nothing todo, no keystore required
        }

        File keyStore = new File(getKeyStorePath());
        if (!keyStore.exists()) {
            LOG.info("Updating security settings, keystore is missing");
            updateKeyStoresInternal();
        } else {
            try {

                KeyStore keystore = loadStore(keyStoreType, getKeyStorePath(),
                        getKeyStorePsw());
                // Every alias is checked, and each X.509 certificate near expiry can trigger its
                // own download, so a store with several such certificates downloads more than
                // once.
                Enumeration<String> e = keystore.aliases();
                while (e.hasMoreElements()) {
                    String alias = e.nextElement();
                    LOG.debug("Cert alias:" + alias);
                    boolean b = keystore.isKeyEntry(alias);
                    LOG.debug("Cert refers private key:" + b);
                    b = keystore.isCertificateEntry(alias);
                    LOG.debug("Is trusted certificate:" + b);
                    Certificate cert = keystore.getCertificate(alias);
                    // maybe need to check if there are several certificates in
                    // this keystore
                    if (cert instanceof X509Certificate) { // we are interested
                                                           // in x509
                        // certificate
                        ((X509Certificate) cert).checkValidity();

                        // Reached only for a currently valid certificate, because checkValidity
                        // throws otherwise. Example: a certificate expiring in 10 days with an
                        // update time of 14 gives an update date 4 days ago, so now is after it
                        // and a refresh runs; with 30 days left it would not.
                        if (keyStoreUpdateTime > 0) {
                            Calendar now = Calendar.getInstance();

                            certExpireDate = ((X509Certificate) cert)
                                    .getNotAfter();
                            certValidFromDate = ((X509Certificate) cert)
                                    .getNotBefore();
                            LOG.info("Certificates expire date:"
                                    + certExpireDate);
                            Calendar certUpdateDate = Calendar.getInstance();
                            certUpdateDate.setTime(certExpireDate);
                            certUpdateDate.add(Calendar.DAY_OF_MONTH,
                                    -keyStoreUpdateTime);
                            LOG.info("Certificates update date:"
                                    + certUpdateDate.getTime());
                            if (now.after(certUpdateDate)) {
                                LOG.info("Updating security settings because certificate is about to get expired: "
                                        + certExpireDate);
                                // A failure of this early refresh is only logged, because the
                                // present certificate has just passed its validity check.
                                try {
                                    updateKeyStoresInternal();
                                } catch (Throwable t) {
                                    LOG.warn("Failed to update client certificate / security settings",
                                            t);
                                }
                            }
                        }
                    }
                }

            } catch (CertificateExpiredException e) {
                // Expired, not-yet-valid and other certificate errors are caught in that order,
                // since the first two are subclasses of CertificateException; each one starts a
                // download whose failure propagates out of init.
                LOG.warn("Failed to validate client certificate, certificate is expired "
                        + (certExpireDate != null ? "\nNot valid after: "
                                + certExpireDate.toString() : ""));
                LOG.info("Updating security settings to retreive new, valid certificate");
                updateKeyStoresInternal();
            } catch (CertificateNotYetValidException e) {
                LOG.warn("Failed to validate client certificate, certificate isn't valid yet"
                        + (certValidFromDate != null ? "\nNot valid before: "
                                + certValidFromDate.toString() : ""));
                LOG.info("Updating security settings to retreive new, valid certificate");
                updateKeyStoresInternal();
            } catch (CertificateException e) {
                LOG.warn("Failed to validate client certificate, certificate is invalid"
                        + (certExpireDate != null ? "\nNot valid after: "
                                + certExpireDate.toString() : "")
                        + (certValidFromDate != null ? "\nNot valid before: "
                                + certValidFromDate.toString() : ""));
                LOG.info("Updating security settings to retreive new, valid certificate");
                updateKeyStoresInternal();
            } catch (Exception ex) {
                // Any other failure, such as a wrong password or a decryption error, stops init as
                // a KeyStoreManagerException.
                throw new KeyStoreManagerException(
                        "Failed to validate client certificate", ex);
            }
        }
    }

    @Override
    public KeyManager[] getKeyManagers() throws KeyStoreManagerException {
        try {
            // Loads the key store afresh and unlocks both the store and its private keys with the
            // same decrypted password.
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(algorithm);
            KeyStore ks = loadStore(keyStoreType, getKeyStorePath(),
                    getKeyStorePsw());
            kmf.init(ks, getKeyStorePsw().toCharArray());
            return kmf.getKeyManagers();
        } catch (Exception ex) {
            throw new KeyStoreManagerException("key manager build failure", ex);
        }
    }

    @Override
    public TrustManager[] getTrustManagers() throws KeyStoreManagerException {
        try {
            String algorithm = KeyManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory
                    .getInstance(algorithm);
            // Loaded without a password, so KeyStore.load reads the trust store without checking
            // its integrity.
            KeyStore trustStore = loadStore(trustStoreType, getTrustStorePath(),
                    null);
            tmf.init(trustStore);
            return tmf.getTrustManagers();
        } catch (Exception ex) {
            throw new KeyStoreManagerException("trust manager build failure",
                    ex);
        }
    }

    @Override
    public void updateKeyStores() throws KeyStoreManagerException,
            SecurityServerException {
        // Stores are written before listeners are notified, so a listener that reloads reads the
        // new files.
        updateKeyStoresInternal();
        notifyKeyStoreUpdated();
    }

    /**
     * Writes each non-empty part of the downloaded settings over its file; a missing or empty part
     * leaves the existing file as it was, and only the final log records which parts were absent.
     * Security server errors propagate unchanged, write errors become KeyStoreManagerException,
     * and anything else becomes an unchecked RuntimeException.
     */
    private void updateKeyStoresInternal()
            throws KeyStoreManagerException, SecurityServerException {
        boolean keystore = true;
        boolean trustStore = true;

        try {
            SecuritySettings settings = serverAccess.downloadSettings();
            if (!isEmpty(settings.getKeyStore())) {
                LOG.info("Saving keystore from security settings");
                saveStore(getKeyStorePath(), settings.getKeyStore());
            } else {
                keystore = false;
                LOG.warn("Keystore not retrieved from security settings");
            }

            if (!isEmpty(settings.getTrustStore())) {
                LOG.info("Saving keystore from security settings");
                saveStore(getTrustStorePath(), settings.getTrustStore());
            } else {
                trustStore = false;
                LOG.warn("Truststore not retrieved from security settings");
            }
        } catch (SecurityServerException sse) {
            LOG.warn("Failure downloading security settings", sse);
            throw sse;
        } catch (IOException e) {
            LOG.error("Failure updating keystore", e);
            throw new KeyStoreManagerException("Failure updating keystore", e);
        } catch (Exception e) {
            LOG.error("Failure updating keystore", e);
            throw new RuntimeException("Failure updating keystore", e);
        }

        if (!keystore && !trustStore) {
            LOG.info("Downloaded new security settings, but keystore and truststore where missing");
        } else if (!keystore) {
            LOG.info("Downloaded new security settings, but keystore was missing");
        } else if (!trustStore) {
            LOG.info("Downloaded new security settings, but truststore was missing");
        } else {
            LOG.info("Successfully downloaded new security settings, certificate should be valid");
        }
    }

    /**
     * FileOutputStream truncates, so the file is replaced by exactly the given bytes.
     */
    private void saveStore(String filename, byte[] keyStore)
            throws IOException {
        OutputStream ostream = null;
        try {
            LOG.info("Saving " + filename);
            File ksfile = new File(filename);
            ostream = new FileOutputStream(ksfile);
            ostream.write(keyStore);
        } finally {
            if (ostream != null) {
                ostream.close();
            }
        }
    }

    /**
     * The stream is closed in finally even when load fails; a missing file surfaces as
     * FileNotFoundException.
     */
    private KeyStore loadStore(String type, String filename, String pwd)
            throws Exception {
        KeyStore ks = null;
        InputStream istream = null;
        try {
            ks = KeyStore.getInstance(type);
            File ksfile = new File(filename);
            istream = new FileInputStream(ksfile);
            ks.load(istream, pwd != null ? pwd.toCharArray() : null);
        } finally {
            if (istream != null) {
                istream.close();
            }
        }
        return ks;
    }

    private void notifyKeyStoreUpdated() {
        for (KeyStoreListener listener : listeners) {
            listener.storeUpdated();
        }
    }

    private boolean isEmpty(byte[] byteArray) {
        if (byteArray == null || byteArray.length == 0) {
            return true;
        }
        return false;
    }

    private String getKeyStorePath() {
        // Plain string concatenation with no separator added, so the configured path must start
        // with one: an install home of /opt/pos and a path of /conf/client.p12 give
        // /opt/pos/conf/client.p12.
        return installHome + keyStorePath;
    }

    private String getTrustStorePath() {
        // Resolved against the running JVM's java.home, so the trust store follows the Java
        // installation rather than the install home.
        String javaHome = System.getProperty("java.home");
        return javaHome + trustStorePath;
    }

    private String getKeyStorePsw() throws CryptoException {
        return encrypter.decrypt(keyStorePsw);        
    }

}
