/*
 * Supplies the local and session keys used to encrypt traffic and data, reading them from a PPP
 * key store held as a class-path resource or as a per-merchant key file, or downloading them from
 * the key server when that file is absent. init first settles the merchant and terminal numbers,
 * taken from the data store or from the single matching install subdirectory, because the key file
 * path and the server request both depend on them. Keys are cached in one holder that
 * getSessionKey and getLocalKey read and that updateKeys replaces after downloading and saving new
 * keys.
 */
package com.obvoza.pospay.client.servercommunication.pcs;

import com.obvoza.pospay.client.core.exceptions.CryptoException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.events.EventDispatcher;
import com.obvoza.pospay.client.servercommunication.util.CryptoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Local store that retrieves and stores keys from PPP.key.
 * 
 */
@Component
public class ClientKeyStore {
  private static final Logger LOG = LoggerFactory.getLogger(ClientKeyStore.class);

  /**
   * Null until init runs, so getSessionKey and getLocalKey fail before that.
   */
  private Keys keys;

  /**
   * When set, it takes precedence over keyFile and disables the server download.
   */
  private String resource;

  @Value("${installation.password}")
  private String password;

  @Autowired
  @Qualifier("keyServerChannel")
  private PcsServerChannel serverChannel;

  /**
   * Spring resolves only the ${installHome} part; the $(merchantId) and $(terminalId) placeholders
   * stay in the path until prepareString fills them in.
   */
  @Value("${installHome}/mm_$(merchantId)_$(terminalId)/data/ppp.key")
  private File keyFile;

  @Autowired
  private DataStore dataStore;

  @Value("${installHome}")
  private File installHome;

  private int merchantId;
  private int terminalId;

  @Autowired
  private EventDispatcher eventDispatcher;

  public void setPassword(String password) {
    this.password = password;
  }

  public void setServerChannel(PcsServerChannel serverChannel) {
    this.serverChannel = serverChannel;
  }

  public void setKeyFile(File keyFile) {
    this.keyFile = keyFile;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public void setDataStore(DataStore dataStore) {
    this.dataStore = dataStore;
  }

  /**
   * Init the store. Loads or retrieves the key.
   * 
   * @throws CryptoException
   */
  @PostConstruct
  public void init() throws CryptoException {
    LOG.debug("Initializing...");
    // Must run before loadKeys, since the key file path and the server commit use merchantId and
    // terminalId.
    initMerchant();
    // Registers the provider behind the "ppp" key store type that getKeyStore asks for.
    Security.addProvider(new PPPProvider());
    keys = loadKeys();
    LOG.debug("Initializing done");
  }

  private void initMerchant() {
    try {
      Merchant m = dataStore.getMerchant();
      if (m != null) {
        this.merchantId = m.getMerchantId();
        this.terminalId = m.getTerminalId();
      } else {
        setMerchantFromDirectory();
      }
    } catch (Exception e) {
      LOG.error("Unable to get merchant", e);
      throw new RuntimeException("Error retrieving merchant and terminal info", e);
    }
  }

  private Keys loadKeys() throws CryptoException {
    try {
      InputStream loadStream = null;
      if (resource != null) {
        LOG.debug("Retrieving keys from resource \"" + resource + "\"");
        loadStream = getClass().getClassLoader().getResourceAsStream(resource);
        if (loadStream != null) {
          return loadKeysLocal(loadStream);
        } else {
          throw new CryptoException("Failed to init key store, " + resource + " not found");
        }
      } else {
        if (keyFile != null) {
          File file = keyFile != null ? new File(prepareString(keyFile.getPath())) : null;
          LOG.debug("Retrieving session key from file " + file);
          if (file.exists()) {
            loadStream = new FileInputStream(file);
            return loadKeysLocal(loadStream);
          } else {
            // A missing file is the only case that reaches the server; a file that exists but
            // cannot be read fails with a CryptoException instead.
            LOG.info("No PPP.key found locally, loading from server");
            try {
              return loadKeysServer();
            } catch (Exception e) {
              eventDispatcher.fireEvent(3997);
              throw new CryptoException("Missing local PPP.key. Not allowed to retrieve PPP.key from server", e);
            }
          }
        } else {
          throw new CryptoException("Failed to load keys for " + getId() + ". No file or resource specified.");
        }
      }
    } catch (GeneralSecurityException e) {
      throw new CryptoException("Failed to load local ppp.key", e);
    } catch (IOException e) {
      throw new CryptoException("Failed to load local key", e);
    }
  }

  public Key getSessionKey() {
    return keys.getSessionKey();
  }

  public Key getLocalKey() {
    return keys.getLocalKey();
  }

  /**
   * The output stream is fetched before commit and the reply is read only after it, so the request
   * is sent with the channel encrypted by a key derived from the installation password. The server
   * must send the local key first and then the session key as two serialized objects. They are
   * written into a new, empty PPP store under the aliases "local" and "session", with no password,
   * at the resolved key file path.
   */
  private Keys loadKeysServer() throws IOException, GeneralSecurityException, ClassNotFoundException {

    // Download keys from server
    Key installKey = CryptoUtils.generateSecret(password);

    serverChannel.enableEncryption(installKey);

    serverChannel.getOutputStream();
    serverChannel.commit(merchantId, terminalId);

    ObjectInputStream ois = new ObjectInputStream(serverChannel.getInputStream());
    // Get keys from server
    Key localKey = (Key) ois.readObject();
    Key sessionKey = (Key) ois.readObject();

    // Store keys in keystore
    KeyStore keyStore = getKeyStore();
    keyStore.load(null, null);
    keyStore.setKeyEntry("local", localKey, null, null);
    keyStore.setKeyEntry("session", sessionKey, null, null);
    keyStore.store(new FileOutputStream(prepareString(keyFile.getPath())), null);
    return new Keys(localKey, sessionKey);
  }

  /**
   * Unlike loadKeysServer, it loads the existing key file and overwrites only the two entries, so
   * that file must already exist, and any other entries are kept. The cached keys change only
   * after the store has been written.
   */
  public void updateKeys() throws IOException, GeneralSecurityException, ClassNotFoundException {

    // Download keys from server
    Key installKey = CryptoUtils.generateSecret(password);
    serverChannel.enableEncryption(installKey);
    serverChannel.getOutputStream();
    serverChannel.commit(merchantId, terminalId);

    ObjectInputStream ois = new ObjectInputStream(serverChannel.getInputStream());

    // Get keys from server
    Key localKey = (Key) ois.readObject();
    Key sessionKey = (Key) ois.readObject();

    if (LOG.isDebugEnabled()) {
      LOG.debug("New keys downloaded from server");
    }

    // Store keys in keystore
    KeyStore keyStore = getKeyStore();
    keyStore.load(new FileInputStream(prepareString(keyFile.getPath())), null);
    keyStore.setKeyEntry("local", localKey, null, null);
    keyStore.setKeyEntry("session", sessionKey, null, null);
    keyStore.store(new FileOutputStream(prepareString(keyFile.getPath())), null);
    keys = new Keys(localKey, sessionKey);

    if (LOG.isDebugEnabled()) {
      LOG.debug("Keystore updated with new keys");
    }
  }

  /**
   * Both aliases are read with no password; the values returned for a missing alias are passed on
   * as they are.
   */
  private Keys loadKeysLocal(InputStream inputStream) throws GeneralSecurityException, IOException {
    KeyStore keyStore = getKeyStore();
    keyStore.load(inputStream, null);
    return new Keys(keyStore.getKey("local", null), keyStore.getKey("session",
        null));
  }

  private KeyStore getKeyStore() throws GeneralSecurityException {
    return KeyStore.getInstance("ppp");
  }

  /**
   * Example: with merchantId 12 and terminalId 3,
   * "/opt/pp/mm_$(merchantId)_$(terminalId)/data/ppp.key" becomes "/opt/pp/mm_12_3/data/ppp.key".
   */
  private String prepareString(String s) {
    s = s.replaceAll("\\$\\(merchantId\\)", escape(String.valueOf(merchantId)));
    s = s.replaceAll("\\$\\(terminalId\\)", escape(String.valueOf(terminalId)));
    s = s.replaceAll("\\$\\(home\\)", escape(String.valueOf(getHome())));
    s = s.replaceAll("\\$\\(installHome\\)", escape(String.valueOf(installHome)));
    return s;
  }

  /**
   * Backslashes have special meaning in a replaceAll replacement string, so a Windows path such as
   * "C:\pp" is turned into "C:/pp" before it is substituted.
   */
  private String escape(String s) {
    if (s.indexOf('\\') == -1) {
      return s;
    }
    return s.replaceAll("\\\\", "/");
  }

  private class Keys {
    private Key localKey;
    private Key sessionKey;

    Keys(Key localKey, Key sessionKey) {
      this.localKey = localKey;
      this.sessionKey = sessionKey;
    }

    public Key getLocalKey() {
      return localKey;
    }

    public Key getSessionKey() {
      return sessionKey;
    }
  }

  /**
   * Example: installHome "/opt/pp", merchant 12, terminal 3 gives "/opt/pp/mm_12_3".
   */
  public File getHome() {
    return new File(installHome, "mm_" + merchantId + "_" + terminalId);
  }

  /**
   * Example: merchant 12 and terminal 3 give "[12-3]".
   */
  private String getId() {
    return "[" + merchantId + "-" + terminalId + "]";
  }

  /**
   * Exactly one matching directory must exist; a name such as "mm_12_3" splits on "_" into "mm",
   * "12", "3", giving merchantId 12 and terminalId 3.
   */
  private void setMerchantFromDirectory() throws Exception {
    File[] dirs = installHome.listFiles(new PosPayFilenameFilter());
    if (dirs.length != 1) {
      throw new Exception("Multiple merchants found, expected one");
    }
    String[] tokens = dirs[0].getName().split("_");
    this.merchantId = Integer.parseInt(tokens[1]);
    this.terminalId = Integer.parseInt(tokens[2]);
  }

  private class PosPayFilenameFilter implements FilenameFilter {

    /**
     * Both numbers must be positive with no leading zero, so "mm_0_3" or "mm_012_3" is not
     * matched.
     */
    private static final String HOME_REGEXP = "mm_[1-9]\\d*+_[1-9]\\d*+";

    @Override
    public boolean accept(File dir, String name) {
      return new File(dir, name).isDirectory() && name.matches(HOME_REGEXP);
    }

  }
}
