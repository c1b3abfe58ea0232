package com.obvoza.pospay.client.servercommunication;

import com.obvoza.pospay.client.servercommunication.ssl.SecureSocketFactory;
import com.obvoza.pospay.client.servercommunication.util.SocketAccess;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * This socket access class calculates the connection timeout from the duration of recent
 * connection attempts, so that every connection attempt uses an optimized timeout. In case a
 * connection cannot be established, it checks the connection in the background until it is ready
 * again.
 *
 */
@Component("CTDsocketAccess")
public class TimeoutOptimizedSocketAccess implements SocketAccess {

  private static final Logger LOG = LoggerFactory
      .getLogger(TimeoutOptimizedSocketAccess.class);

  @Value("${CTDServer.maximumConnectTimeout}")
  private int maximumConnectTimeout;

  @Value("${CTDServer.minimumConnectTimeout}")
  private int minimumConnectTimeout;

  @Value("${CTDServer.optimizeConnectTimeoutDataLength}")
  private int dataLength;

  @Value("${CTDServer.optimizeConnectTimeoutInvestigationInterval}")
  private int investigationInterval;

  @Value("${CTDServer.address}")
  private URL url;

  /**
   * True only when connectionType is exactly "proxy".
   */
  @Value("#{'${CTDServer.connectionType}' == 'proxy'}")
  private boolean enableProxy;

  @Value("${CTDServer.pcs.http.proxy.host}")
  private String proxyHost;

  @Value("${CTDServer.pcs.http.proxy.port}")
  private int proxyPort;

  @Autowired
  private SecureSocketFactory secureSocketFactory;

  private String host;
  private int port;

  /**
   * This is a ring buffer of recent derived connect timeouts, with -1 marking an empty slot. Its
   * size is dataLength, and a size of 0 makes stopTimer throw on the first successful connect.
   */
  private int lastTimeouts[];
  private int pointer = 0;
  private long startTime;
  private ConnectionInvestigator connectionInvestigator;
  private boolean isOnline = true;
  private boolean useSecureSocket = false;


  public TimeoutOptimizedSocketAccess() {
  }


  public void setMaximumConnectTimeout(int maximumConnectTimeout) {
    this.maximumConnectTimeout = maximumConnectTimeout;
  }


  public void setMinimumConnectTimeout(int minimumConnectTimeout) {
    this.minimumConnectTimeout = minimumConnectTimeout;
  }


  public void setDataLength(int dataLength) {
    this.dataLength = dataLength;
  }


  public void setInvestigationInterval(int investigationInterval) {
    this.investigationInterval = investigationInterval;
  }


  public void setUrl(URL url) {
    this.url = url;
  }


  public void setEnableProxy(boolean enableProxy) {
    this.enableProxy = enableProxy;
  }


  public void setProxyHost(String proxyHost) {
    this.proxyHost = proxyHost;
  }


  public void setProxyPort(int proxyPort) {
    this.proxyPort = proxyPort;
  }


  public void setHost(String host) {
    this.host = host;
  }


  public void setPort(int port) {
    this.port = port;
  }


  public void setSecureSocketFactory(SecureSocketFactory secureSocketFactory) {
    this.secureSocketFactory = secureSocketFactory;
  }


  @PostConstruct
  public void init() throws IOException {
    // The proxy takes precedence over the URL. Protocol detection runs only for the URL, so a
    // proxy connection is always a plain socket. If the URL has no explicit port, the protocol's
    // default port is used.
    if (this.enableProxy) {
      this.host = this.proxyHost;
      this.port = this.proxyPort;
    } else if (url != null) {
      this.host = url.getHost();
      this.port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
      if (url.getProtocol().equals("https")) {
        useSecureSocket = true;
      }
    }

    this.lastTimeouts = new int[this.dataLength];
    for (int i = 0; i < this.lastTimeouts.length; i++) {
      this.lastTimeouts[i] = -1;
    }

    // The investigator thread starts here, paused. It is created after host and port are set so
    // that its thread name shows the resolved target.
    this.connectionInvestigator = new ConnectionInvestigator();
  }

  // Implements SocketAccess

  @Override
  public String getHost() {
    return host;
  }

  @Override
  public int getPort() {
    return port;
  }

  @Override
  public synchronized boolean isOnline() {
    return isOnline;
  }

  @Override
  public synchronized Socket connect(int readTimeout) throws IOException {
    if (this.isOnline()) {
      return connectImpl(readTimeout);
    } else {
      throw new SocketTimeoutException("Not online, connection attempt refused");
    }
  }

  /**
   * Synchronized on this object together with connect and isOnline. The investigator's probe
   * therefore cannot overlap a real connect, but a slow probe blocks callers until the probe's
   * connect times out.
   */
  protected synchronized Socket connectImpl(int readTimeout) throws IOException {
    Socket socket = null;
    if (useSecureSocket) {
      socket = secureSocketFactory.createSocket();
    } else {
      socket = new Socket();
    }

    try {
      this.startTimer();

      InetSocketAddress address = new InetSocketAddress(host, port);
      LOG.info("Connecting to " + address + " with " + this + " timeout set to " + readTimeout);
      // The connect timeout is adaptive, while readTimeout only sets the read timeout after the
      // connection succeeds. A readTimeout of 0 means reads never time out.
      socket.connect(address, this.getTimeout());
      LOG.info("Connected");

      this.stopTimer();

      socket.setSoTimeout(readTimeout);
    } catch (IOException e) {
      // On failure, the connection goes offline, the timeout history is cleared so the next
      // attempt uses the maximum timeout, and background probing starts. connect() refuses calls
      // until a probe succeeds.
      this.isOnline = false;
      this.resetTimeout();
      this.startConnectionInvestigator();
      throw e; // re-throw
    }

    // Found the connection => stop the constant connection thread
    this.stopConnectionInvestigator();
    this.isOnline = true;

    return socket;
  }



  /**
   * Returns the value of the timeout for a connection to be established with the host. The value is
   * the average of the recently recorded timeouts, or the maximum timeout if none is recorded.
   *
   * @return The current value of the timeout.
   */
  private int getTimeout() {
    int t = 0;
    int numElements = 0;
    for (int i = 0; i < this.lastTimeouts.length; i++) {
      if (this.lastTimeouts[i] != -1) {
        t += this.lastTimeouts[i];
        numElements++;
      }
    }
    if (numElements == 0) {
      return this.maximumConnectTimeout;
    }
    // Integer average of the recorded slots. For example, slots 400, 600 and -1 give 500 ms.
    return t / numElements;
  }

  /**
   * Resets the value of timeout.
   */
  private void resetTimeout() {
    for (int i = 0; i < this.lastTimeouts.length; i++) {
      this.lastTimeouts[i] = -1;
    }
  }

  /**
   * Starts the ConnectionInvestigator to find out when the connection is ready again.
   *
   * @see #stopConnectionInvestigator()
   */
  private void startConnectionInvestigator() {
    connectionInvestigator.activate();
  }

  /**
   * Pauses the ConnectionInvestigator.
   *
   * @see #startConnectionInvestigator()
   */
  private void stopConnectionInvestigator() {
    connectionInvestigator.pause();
  }

  /**
   * Resets the timer.
   */
  private void startTimer() {
    this.startTime = System.currentTimeMillis();
  }

  /**
   * Stops the timer and records a timeout derived from the elapsed connection time.
   */
  private void stopTimer() {
    int connectTime = (int) ((System.currentTimeMillis() - this.startTime));
    // Twice the measured time, clamped between the minimum and maximum timeout. For example, with
    // a minimum of 1000, a maximum of 10000 and a connect time of 3000 ms, the stored value is
    // 6000.
    this.lastTimeouts[this.getPointer()] =
        Math.max(this.minimumConnectTimeout, Math.min(connectTime * 2, this.maximumConnectTimeout));
  }


  /**
   * This class periodically tries to connect after a failed connection attempt, in order to find
   * out when the connection is available again.
   *
   */
  class ConnectionInvestigator extends Thread {

    private boolean paused = true;
    private Object runLock = new Object();

    public ConnectionInvestigator() {
      super();
      this.setName("ConnectionInvestigator(" + host + ":" + port + ")");
      this.setDaemon(true);
      // start, but pause ...
      this.start();
    }

    @Override
    public void run() {
      while (true) {
        // everything protected on runLock
        try {
          synchronized (runLock) {
            // paused is read under runLock here, but pause() writes it without the lock. After a
            // wake-up, one more interval is always waited before probing.
            if (this.paused) {
              this.runLock.wait();
            }

            this.runLock.wait(investigationInterval);
          }
        } catch (InterruptedException e) {
          // No action required
        }

        // A pause that happened during the wait skips the probe, and the loop then blocks again
        // until activate is called.
        if (this.paused) {
          continue;
        }

        Socket socket = null;
        try {
          // A successful probe calls stopConnectionInvestigator and sets online. The socket is
          // only used as a probe, so it is closed immediately.
          socket = connectImpl(0);
          LOG.info("Online - initial timeout is " + getTimeout());
        } catch (IOException ioe) {
          // ignore exception. We are only trying to find out when we are online
          // again.
        } finally {
          if (socket != null) {
            try {
              socket.close();
            } catch (IOException e) {
              // closing the socket failing is not critical, so only log it
              LOG.warn("Failed to close socket", e);
            }
          }

        }
      }
    }

    public void pause() {
      this.paused = true;
      // no call to notify() needed here.
      // when the thread wakes up in the "while" block in run() it will observe
      // paused == true and start all over again ...
    }

    public void activate() {
      // This early return reads paused without the lock, which lets repeated failures return
      // quickly while probing is already active.
      if (!this.paused) {
        return; // already running
      }

      synchronized (this.runLock) {
        this.paused = false;
        this.runLock.notify();
      }
    }
  }

  /**
   * Returns the next ring slot and wraps to 0 once the end of the buffer is reached. For example,
   * with a length of 3, it returns 0, 1, 2, 0, and so on.
   */
  private int getPointer() {
    if (this.pointer >= this.lastTimeouts.length) {
      this.pointer = 0;
    }
    return this.pointer++;
  }

}
