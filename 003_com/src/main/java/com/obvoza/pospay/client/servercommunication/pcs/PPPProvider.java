/*
 * Registers a JCA provider whose "KeyStore.PPP" type is the nested PPPKeyStore.
 * KeyStore.getInstance("PPP", provider) therefore gives an in-memory map from alias to Key. Each
 * key has a creation date, kept in a second map under the same alias, and every method that
 * changes the store updates both maps together. Only aliases and keys are persisted, as a
 * Java-serialized stream, so the dates are reset to the load time. Certificate lookups return null
 * or false, and the certificate setters throw.
 */
package com.obvoza.pospay.client.servercommunication.pcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Security provider of the key store type "PPP": the client's secret keys (aliases "local" and
 * "session") stored as serialized keys in the ppp.key file.
 */
public class PPPProvider extends Provider {

  private static final long serialVersionUID = 1L;

  public PPPProvider() {
    super("PPP", "1.0", "PPP key store");
    // JCA creates the store reflectively from this class name, so PPPKeyStore has to stay a public
    // static class with a no-argument constructor.
    put("KeyStore.PPP", PPPKeyStore.class.getName());
  }

  /**
   * Key store holding secret keys by alias; certificates are not supported.
   */
  public static class PPPKeyStore extends KeyStoreSpi {
    /**
     * Kept in insertion order, so aliases are listed, and written by engineStore, in the order
     * they were first set.
     */
    private final Map<String, Key> keys = new LinkedHashMap<String, Key>();
    private final Map<String, Date> dates = new LinkedHashMap<String, Date>();

    @Override
    public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
      // The password is not checked; an unknown alias gives null.
      return keys.get(alias);
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
      return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
      return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
      return dates.get(alias);
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
      // Replacing an alias keeps its place in the order but gives it a new creation date; the
      // password and chain are ignored.
      keys.put(alias, key);
      dates.put(alias, new Date());
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
      throw new KeyStoreException("Only secret keys are supported");
    }

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
      throw new KeyStoreException("Certificates are not supported");
    }

    @Override
    public void engineDeleteEntry(String alias) throws KeyStoreException {
      // Removing an alias that is not there does nothing.
      keys.remove(alias);
      dates.remove(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
      // Iterates the live key set, so changing the store while walking the aliases may fail with
      // ConcurrentModificationException.
      return Collections.enumeration(keys.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
      return keys.containsKey(alias);
    }

    @Override
    public int engineSize() {
      return keys.size();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
      // Every entry is a key entry, so this is the same test as engineContainsAlias.
      return keys.containsKey(alias);
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
      return false;
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
      return null;
    }

    /**
     * Writes the number of keys, then alias and key for each; the stream is closed.
     */
    @Override
    public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
        CertificateException {
      // Layout: for keys "local" and "session" the stream holds 2, "local", its key object,
      // "session", its key object.
      ObjectOutputStream out = new ObjectOutputStream(stream);
      try {
        out.writeInt(keys.size());
        for (Map.Entry<String, Key> entry : keys.entrySet()) {
          out.writeUTF(entry.getKey());
          out.writeObject(entry.getValue());
        }
      } finally {
        // Closing the object stream also closes the caller's stream.
        out.close();
      }
    }

    /**
     * A null stream gives an empty store.
     */
    @Override
    public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
        CertificateException {
      // Cleared first, so a load replaces the current entries instead of merging into them.
      keys.clear();
      dates.clear();
      if (stream == null) {
        return;
      }
      ObjectInputStream in = new ObjectInputStream(stream);
      try {
        // Has to read the same layout that engineStore writes: the count, then an alias and a key
        // for each entry.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
          String alias = in.readUTF();
          keys.put(alias, (Key) in.readObject());
          // The stream holds no dates, so each loaded alias is dated at load time.
          dates.put(alias, new Date());
        }
      } catch (ClassNotFoundException e) {
        // Wrapped so that callers see only the IOException that KeyStore.load declares.
        throw new IOException("Invalid key store", e);
      } finally {
        in.close();
      }
    }
  }
}
