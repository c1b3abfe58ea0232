/*
 * Carries one request per exchange as a hand-built HTTP/1.1 POST, sent over a socket taken from
 * SocketAccess. Calls must come in this order: reset, then getOutputStream to buffer the body,
 * then preCommit to encrypt, connect and send, then postCommit to read the status and headers, and
 * last getInputStream to read the body. commit runs preCommit and postCommit in one step. The
 * socket, the body buffer and the response stream are instance state shared by these steps, so one
 * channel serves one exchange at a time.
 */
package com.obvoza.pospay.client.servercommunication.pcs;

import com.obvoza.pospay.client.servercommunication.util.SocketAccess;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.security.Key;
import java.util.Enumeration;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Channel to a PCS server over HTTP/1.1. The body written to the output stream is sent as one POST
 * to the channel URL, whose $(merchantId) and $(terminalId) placeholders are filled in at commit;
 * the channel properties (FileType, FileName, EncryptionMethod, EncryptionParams, KeyId, Magic)
 * go along as request headers. With encryption enabled, the request and response bodies are
 * encrypted with the session key (or the key given to enableEncryption).
 */
public class PcsServerChannel extends EncryptableChannel {
  private static final Logger LOG = LoggerFactory.getLogger(PcsServerChannel.class);

  /**
   * A template URL: its placeholders are replaced in a copy at each preCommit, and this field is
   * never changed by that.
   */
  private URL url;
  /**
   * Used whenever preCommit is given a timeout of 0 or less.
   */
  private final int readTimeout;
  private final SocketAccess socketAccess;
  /**
   * When true, the request line carries the full URL instead of just its path.
   */
  private final boolean enableProxy;

  /**
   * Header values that stay for the next exchanges; reset removes only FileType and FileName.
   */
  private final Properties properties = new Properties();
  /**
   * Stays null until getOutputStream; a null body is sent as zero bytes.
   */
  private ByteArrayOutputStream body;
  private Socket socket;
  /**
   * Set only by a successful postCommit; reset sets it back to null.
   */
  private InputStream responseStream;

  public PcsServerChannel(URL url, int readTimeout, boolean disableEncryption, SocketAccess socketAccess,
      boolean enableProxy) {
    this.url = url;
    this.readTimeout = readTimeout;
    this.socketAccess = socketAccess;
    this.enableProxy = enableProxy;
    setDisableEncryption(disableEncryption);
  }

  @Override
  public void setUrl(URL url) {
    this.url = url;
  }

  @Override
  public void setProperty(String key, String value) {
    properties.setProperty(key, value);
  }

  @Override
  public void setProperties(Properties props) {
    // Adds or overwrites properties, but does not remove those set earlier.
    properties.putAll(props);
  }

  /**
   * Drops the previous exchange: its connection, body and per-request properties.
   */
  @Override
  public void reset() {
    closeQuietly();
    body = null;
    responseStream = null;
    properties.remove("FileType");
    properties.remove("FileName");
  }

  @Override
  public OutputStream getOutputStream() throws IOException {
    // Each call starts a new buffer, so anything written before is lost.
    body = new ByteArrayOutputStream();
    return getEncryptedOutputStream(body);
  }

  @Override
  public void commit(int merchantId, int terminalId) throws IOException {
    commit(merchantId, terminalId, readTimeout);
  }

  @Override
  public void commit(int merchantId, int terminalId, int timeout) throws IOException {
    preCommit(merchantId, terminalId, timeout);
    postCommit();
  }

  @Override
  public void preCommit(int merchantId, int terminalId) throws IOException {
    preCommit(merchantId, terminalId, readTimeout);
  }

  /**
   * Connects and sends the request. A timeout of 0 means the channel's read timeout.
   */
  @Override
  public void preCommit(int merchantId, int terminalId, int timeout) throws IOException {
    // Runs before the buffer is read, so the bytes sent are what encrypt leaves in body.
    encrypt();
    byte[] data = body != null ? body.toByteArray() : new byte[0];
    URL target = new URL(url.toExternalForm()
        .replace("$(merchantId)", String.valueOf(merchantId))
        .replace("$(terminalId)", String.valueOf(terminalId)));

    // A connection left over from an earlier exchange is closed before the new one opens.
    closeQuietly();
    socket = socketAccess.connect(timeout > 0 ? timeout : readTimeout);

    StringBuilder head = new StringBuilder();
    // getFile includes any query string; a URL with no path gets "/".
    String path = target.getFile().length() > 0 ? target.getFile() : "/";
    head.append("POST ").append(enableProxy ? target.toExternalForm() : path).append(" HTTP/1.1\r\n");
    head.append("Host: ").append(target.getHost());
    // getPort is -1 when the URL names no port, and then the Host header has no port part.
    if (target.getPort() != -1) {
      head.append(':').append(target.getPort());
    }
    head.append("\r\n");
    head.append("Content-Length: ").append(data.length).append("\r\n");
    for (Enumeration<?> names = properties.propertyNames(); names.hasMoreElements();) {
      String name = (String) names.nextElement();
      head.append(name).append(": ").append(properties.getProperty(name)).append("\r\n");
    }
    // With Connection: close the server ends the connection after its answer, so a response with
    // no length can be read until end of stream.
    head.append("Connection: close\r\n\r\n");

    LOG.debug("Sending " + data.length + " bytes to " + target);
    OutputStream out = socket.getOutputStream();
    // ISO-8859-1 writes each header character as exactly one byte.
    out.write(head.toString().getBytes("ISO-8859-1"));
    out.write(data);
    out.flush();
  }

  /**
   * Reads the response status and headers; any status other than 200 fails.
   */
  @Override
  public void postCommit() throws IOException {
    if (socket == null) {
      throw new IOException("Not committed");
    }
    InputStream in = new BufferedInputStream(socket.getInputStream());
    String statusLine = readLine(in);
    // A limit of 3 keeps the reason phrase whole: "HTTP/1.1 200 OK" becomes "HTTP/1.1", "200",
    // "OK".
    String[] status = statusLine.split(" ", 3);
    if (status.length < 2 || !status[0].startsWith("HTTP/")) {
      throw new IOException("Invalid HTTP response: " + statusLine);
    }
    boolean chunked = false;
    long contentLength = -1;
    String line;
    // Headers end at the first empty line; if the server closes the connection before that,
    // readLine throws.
    while ((line = readLine(in)).length() > 0) {
      int idx = line.indexOf(':');
      if (idx > 0) {
        String name = line.substring(0, idx).trim();
        String value = line.substring(idx + 1).trim();
        if (name.equalsIgnoreCase("Transfer-Encoding") && value.equalsIgnoreCase("chunked")) {
          chunked = true;
        } else if (name.equalsIgnoreCase("Content-Length")) {
          // A Content-Length that is not a number makes NumberFormatException leave this method.
          contentLength = Long.parseLong(value);
        }
      }
    }
    // The status is checked only after every header has been read.
    if (!status[1].equals("200")) {
      throw new IOException("Server answered " + statusLine);
    }
    // chunked wins over Content-Length; with neither, the body is read until the server closes the
    // connection.
    if (chunked) {
      responseStream = new ChunkedInputStream(in);
    } else if (contentLength >= 0) {
      responseStream = new LimitedInputStream(in, contentLength);
    } else {
      responseStream = in;
    }
  }

  @Override
  public InputStream getInputStream() throws IOException {
    // Fails before postCommit, or after reset.
    if (responseStream == null) {
      throw new IOException("No response received");
    }
    return getEncryptedInputStream(responseStream);
  }

  @Override
  public void close() throws IOException {
    if (socket != null) {
      Socket s = socket;
      // Cleared before closing, so a second close does nothing even if the first close threw.
      socket = null;
      s.close();
    }
  }

  /**
   * Closes the connection, so a blocked read returns with an error.
   */
  @Override
  public void cancel() throws IOException {
    close();
  }

  @Override
  public boolean isOnline() {
    return socketAccess.isOnline();
  }

  @Override
  protected Key getKey(ClientKeyStore keyStore) {
    // This channel always uses the session key from the store.
    return keyStore.getSessionKey();
  }

  private void closeQuietly() {
    try {
      close();
    } catch (IOException e) {
      LOG.debug("Failed to close connection", e);
    }
  }

  /**
   * Reads one byte at a time up to LF and drops CR. It fails only when the stream ends before any
   * byte of the line; a last line without an ending is returned as it is.
   */
  private static String readLine(InputStream in) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = in.read()) != -1 && c != '\n') {
      if (c != '\r') {
        sb.append((char) c);
      }
    }
    if (c == -1 && sb.length() == 0) {
      throw new IOException("Connection closed by server");
    }
    return sb.toString();
  }

  /** Reads no further than the announced Content-Length. */
  private static class LimitedInputStream extends FilterInputStream {
    /**
     * Bytes of the announced body still to be read; end of stream is reported once this reaches 0.
     */
    private long remaining;

    LimitedInputStream(InputStream in, long length) {
      super(in);
      remaining = length;
    }

    @Override
    public int read() throws IOException {
      if (remaining <= 0) {
        return -1;
      }
      int c = super.read();
      if (c != -1) {
        remaining--;
      }
      return c;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
      if (remaining <= 0) {
        return -1;
      }
      // Caps each read at what remains: with 10 bytes left, a request for 4096 reads no more than
      // 10.
      int n = super.read(b, off, (int) Math.min(len, remaining));
      if (n > 0) {
        remaining -= n;
      }
      return n;
    }
  }
}
