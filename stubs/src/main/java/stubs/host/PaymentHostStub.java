/*
 * Stand-in for the payment host (PPP server, configuration server and card-extension server) that
 * the client reaches through PcsServerChannel. A small HTTP server on 127.0.0.1 answering each
 * PPP XML request from its content:
 *   LoginRq, PingRq          -> status 0
 *   FinRq                    -> FinRs 00, AuthCode derived from the request, Session and amount echoed
 *   RevRq                    -> RevRs 00 (marks the matching financial request reversed)
 *   FinAdmRq/ReportRq        -> ReportRs whose text sums the financial requests received per service type, then
 *                               in a total where refunds (service type 1, Return) count against the others
 *   FinAdmRq/ReconRq         -> Recon with per-issuer and total amounts of the financial requests, refunds counted
 *                               against them
 *   FinAdmRq/AuthRq          -> the pre-authorization recorded under that reference (RefNum: 8-digit prefix, ARN,
 *                               check digit, as the client builds it)
 * With an ISO port (--iso) it also listens for the terminal's ISO 8583 messages (AsciiVarPackager layout, 2-byte
 * length before each): 0100 (pre-authorization, recorded under its retrieval reference, field 37), 0200 (with
 * processing code 20xxxx, field 3, a refund: service type 1) and 0400
 * (reversal: marks the latest matching message of that card and amount reversed, out of the report and
 * reconciliation) are answered with MTI + 10,
 * response code 00 (field 39) and an authorization code derived from the request (field 38); the additional data
 * (field 48) of a request that carries it comes back in the answer.
 *   AddRq, OffCleanRq, Async -> 00 answers
 * A pending request handed over (handOver, or --pending on the command line) rides on the next PPP
 * answer, once; what the client then posts to its address (ACK, upload) and its certificate requests are kept in
 * getReceived(), and the content of each uploaded file (sent gzipped, with a FileName header) in getUploads() under
 * that name.
 * A request with an empty body asks for a document: "type=restrictions" / "type=extensions" in the
 * query give the card-extension documents, anything else the Terminal model (stubs/host/terminal.xml)
 * for the merchantId and terminalId in the query. Everything else with a body is acknowledged.
 * A request encrypted with a password-based key (EncryptionMethod PBE..., EncryptionParams, Magic) is a key download:
 * when Magic decrypts to CSP-MAGIC with the key built from the installation password (stubs/host/host.properties
 * or --password), the answer is a fresh local and session key, serialized and encrypted the same way.
 * A request encrypted with another key (EncryptionMethod, e.g. DES/ECB/PKCS5Padding, and Magic, as the client's
 * ChannelEncrypter writes them) is taken with the session key handed out whose Magic decrypts to CSP-MAGIC: its body
 * is decrypted, answered as above and the answer encrypted with that key; with none of them the answer is 403.
 * It also plays the security server: a CertUpdateReq (merchantId and terminalId in the query) whose Mac is the client's
 * digest of merchant, terminal and the security server key (stubs/host/host.properties) is answered CertUpdateRsp 00
 * with a fresh client key store (PKCS12: key and certificate issued by the stand-in, under the key store password of
 * host.properties), a trust store (JKS) with the certificate of the stand-in's HTTPS side, and the Mac the client
 * checks; another Mac gets status 07. With a TLS port (--tls) it answers all of the above over HTTPS as well, and asks
 * for a client certificate it issued. A body of base64 text is an ISO 8583 message the client posts for the terminal
 * (SSLProxySocket): it is answered as on the ISO port, in base64. Its certificates are made when it starts.
 * Start: java -cp <classes>:<deps> stubs.host.PaymentHostStub <port> [--pending FuncType,address[,name=value...]]...
 *   [--password installationPassword] [--iso port] [--tls port]
 *   e.g. --pending AddMerchant,/ppps/client/ack?type=4,config.merchantId=30002,config.terminalId=2,config.password=x
 */
package stubs.host;

import com.obvoza.pospay.client.util.CastorUtils;
import com.pos.client.domain.Terminal;
import com.pos.client.xml.protocol.AddRs;
import com.pos.client.xml.protocol.Amount;
import com.pos.client.xml.protocol.AsyncCancelPaymentRs;
import com.pos.client.xml.protocol.AsyncPaymentStatusRs;
import com.pos.client.xml.protocol.AsyncStartPaymentRs;
import com.pos.client.xml.protocol.Auth;
import com.pos.client.xml.protocol.AuthRs;
import com.pos.client.xml.protocol.FinAdmRq;
import com.pos.client.xml.protocol.FinAdmRs;
import com.pos.client.xml.protocol.FinRq;
import com.pos.client.xml.protocol.FinRs;
import com.pos.client.xml.protocol.Param;
import com.pos.client.xml.protocol.PendingRq;
import com.pos.client.xml.protocol.LoginRs;
import com.pos.client.xml.protocol.OffCleanRs;
import com.pos.client.xml.protocol.PPP;
import com.pos.client.xml.protocol.PPPrq;
import com.pos.client.xml.protocol.PPPrqChoice;
import com.pos.client.xml.protocol.PPPrs;
import com.pos.client.xml.protocol.PPPrsChoice;
import com.pos.client.xml.protocol.PingRs;
import com.pos.client.xml.protocol.Recon;
import com.pos.client.xml.protocol.ReconSequence;
import com.pos.client.xml.protocol.ReconSequenceItem;
import com.pos.client.xml.protocol.ReportRs;
import com.pos.client.xml.protocol.RevRq;
import com.pos.client.xml.protocol.RevRs;
import com.pos.client.xml.protocol.types.FuncTypeType;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsParameters;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.jasypt.digest.StandardStringDigester;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.AsciiVarPackager;

public class PaymentHostStub {

    private final HttpServer server;
    private final List<Txn> journal = new ArrayList<Txn>();
    private final ConcurrentLinkedQueue<PendingRq> pending = new ConcurrentLinkedQueue<PendingRq>();
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<String, byte[]>();
    private final List<Key> sessionKeys = new CopyOnWriteArrayList<Key>();
    private String installationPassword;
    private final String securityServerKey;
    private final String keyStorePassword;
    private final ServerSocket isoServer;
    private final HttpsServer tlsServer;
    /** The certificate of the HTTPS side, which also issues the client certificates, and its keys. */
    private final KeyPair hostKeys;
    private final X509Certificate hostCertificate;

    public PaymentHostStub(int port) throws IOException {
        this(port, -1);
    }

    /** @param isoPort the port of the ISO 8583 listener (0: a free one), -1 for none */
    public PaymentHostStub(int port, int isoPort) throws IOException {
        this(port, isoPort, -1);
    }

    /** @param tlsPort the port of the HTTPS side (0: a free one), -1 for none */
    public PaymentHostStub(int port, int isoPort, int tlsPort) throws IOException {
        Properties data = new Properties();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("stubs/host/host.properties")) {
            data.load(in);
        }
        installationPassword = data.getProperty("installation.password");
        securityServerKey = data.getProperty("securityServer.key");
        keyStorePassword = data.getProperty("keystore.password");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PaymentHostStub");
            t.setDaemon(true);
            return t;
        }));
        isoServer = isoPort < 0 ? null : new ServerSocket(isoPort, 50, InetAddress.getLoopbackAddress());
        try {
            hostKeys = KeyPairGenerator.getInstance("EC").generateKeyPair();
            hostCertificate = certificate("CN=127.0.0.1", hostKeys.getPublic(), null);
            tlsServer = tlsPort < 0 ? null : HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), tlsPort), 0);
            if (tlsServer != null) {
                tlsServer.setHttpsConfigurator(new HttpsConfigurator(tlsContext()) {
                    @Override
                    public void configure(HttpsParameters params) {
                        SSLParameters ssl = getSSLContext().getDefaultSSLParameters();
                        ssl.setNeedClientAuth(true);
                        params.setSSLParameters(ssl);
                    }
                });
                tlsServer.createContext("/", this::handle);
                tlsServer.setExecutor(server.getExecutor());
            }
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int isoPort = -1;
        int tlsPort = -1;
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--iso")) {
                isoPort = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--tls")) {
                tlsPort = Integer.parseInt(args[i + 1]);
            }
        }
        PaymentHostStub stub = new PaymentHostStub(Integer.parseInt(args[0]), isoPort, tlsPort);
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--pending")) {
                String[] parts = args[i + 1].split(",");
                Map<String, String> params = new HashMap<String, String>();
                for (int j = 2; j < parts.length; j++) {
                    params.put(parts[j].substring(0, parts[j].indexOf('=')), parts[j].substring(parts[j].indexOf('=') + 1));
                }
                stub.handOver(parts[0], parts[1], params);
            } else if (args[i].equals("--password")) {
                stub.installationPassword = args[i + 1];
            }
        }
        stub.start();
        System.out.println("Payment host stand-in listening on 127.0.0.1:" + stub.getPort()
                + (isoPort < 0 ? "" : ", ISO 8583 on 127.0.0.1:" + stub.getIsoPort())
                + (tlsPort < 0 ? "" : ", HTTPS (client certificate required) on 127.0.0.1:" + stub.getTlsPort()));
    }

    public void start() {
        server.start();
        if (tlsServer != null) {
            tlsServer.start();
        }
        if (isoServer != null) {
            Thread iso = new Thread(this::acceptIso, "PaymentHostStub ISO");
            iso.setDaemon(true);
            iso.start();
        }
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) {
            tlsServer.stop(0);
        }
        if (isoServer != null) {
            try {
                isoServer.close();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** @return the HTTPS port, -1 without one */
    public int getTlsPort() {
        return tlsServer == null ? -1 : tlsServer.getAddress().getPort();
    }

    /** @return the ISO 8583 port, -1 without one */
    public int getIsoPort() {
        return isoServer == null ? -1 : isoServer.getLocalPort();
    }

    private void acceptIso() {
        while (!isoServer.isClosed()) {
            try {
                Socket socket = isoServer.accept();
                Thread connection = new Thread(() -> serveIso(socket), "PaymentHostStub ISO connection");
                connection.setDaemon(true);
                connection.start();
            } catch (IOException e) {
                // the listener was closed
            }
        }
    }

    /** Answers the length-prefixed ISO 8583 messages of one connection until the client closes it. */
    private void serveIso(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] message = new byte[in.readUnsignedShort()];
                in.readFully(message);
                byte[] answer = iso(message);
                out.writeShort(answer.length);
                out.write(answer);
                out.flush();
            }
        } catch (EOFException e) {
            // the client closed the connection (a ping only connects)
        } catch (IOException | ISOException e) {
            e.printStackTrace();
        }
    }

    private byte[] iso(byte[] message) throws ISOException {
        ISOMsg request = new ISOMsg();
        request.setPackager(new AsciiVarPackager());
        request.unpack(message);
        return iso(request).pack();
    }

    ISOMsg iso(ISOMsg request) throws ISOException {
        String mti = request.getString(0);
        Txn txn = new Txn();
        txn.merchant = request.hasField(42) ? Integer.parseInt(request.getString(42)) : 0;
        txn.terminal = request.hasField(41) ? Integer.parseInt(request.getString(41)) : 0;
        txn.stan = request.hasField(11) ? Integer.parseInt(request.getString(11)) : 0;
        txn.amount = request.hasField(4) ? Integer.parseInt(request.getString(4)) : 0;
        txn.pan = request.getString(2);
        txn.posRef = request.getString(37);
        txn.authCode = authCode(txn.merchant, txn.terminal, txn.stan, txn.amount);
        synchronized (journal) {
            if ("0400".equals(mti)) {
                for (int i = journal.size() - 1; i >= 0; i--) {
                    Txn original = journal.get(i);
                    if (!original.reversed && original.amount == txn.amount && original.pan != null && original.pan.equals(txn.pan)) {
                        original.reversed = true;
                        break;
                    }
                }
            } else {
                // a pre-authorization (0100) is what an AuthRq asks for later; processing code 20: a refund (Return)
                txn.serviceType = "0100".equals(mti) ? 2 : request.getString(3).startsWith("20") ? 1 : 0;
                journal.add(txn);
            }
        }
        ISOMsg answer = new ISOMsg();
        answer.set("0", String.format("%04d", Integer.parseInt(mti) + 10));
        for (String field : new String[] { "2", "3", "4", "11", "12", "37", "41", "42", "48" }) {
            answer.set(field, request.getString(Integer.parseInt(field)));
        }
        answer.set("38", txn.authCode);
        answer.set("39", "00");
        answer.setPackager(new AsciiVarPackager());
        return answer;
    }

    /**
     * Hands a pending request to the client with the next PPP answer.
     * @param funcType FuncType name (Model, Log, Version, AddMerchant, ClientFiles, Model2, UpdateCertificate, UpdateKey)
     * @param address the address (relative to the PPP address) the client answers to
     */
    public void handOver(String funcType, String address, Map<String, String> params) {
        PendingRq rq = new PendingRq();
        rq.setFuncType(FuncTypeType.valueOf(funcType));
        rq.setFuncURL(address);
        for (Map.Entry<String, String> e : params.entrySet()) {
            Param param = new Param();
            param.setName(e.getKey());
            param.setValue(e.getValue());
            rq.addParam(param);
        }
        pending.add(rq);
    }

    /** Path and query of each body-carrying request that was no PPP request (ACKs, uploads, certificate requests), in arrival order. */
    public List<String> getReceived() {
        return received;
    }

    /** Content of the files the client uploaded, by their FileName header; a later upload of a name replaces it. */
    public Map<String, byte[]> getUploads() {
        return uploads;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] answer;
            int missing = 404;
            Headers headers = exchange.getRequestHeaders();
            String encryption = headers.getFirst("EncryptionMethod");
            boolean keyDownload = encryption != null && encryption.toUpperCase().startsWith("PBE");
            Key sessionKey = null;
            if (encryption != null && !keyDownload) {
                for (Key key : sessionKeys) {
                    if (magic(headers, key)) {
                        sessionKey = key;
                    }
                }
            }
            if (sessionKey != null && body.length > 0) {
                body = cipher(Cipher.DECRYPT_MODE, headers, sessionKey).doFinal(body);
            }
            String text = new String(body, "ISO-8859-1").trim();
            if (keyDownload) {
                answer = keys(headers);
                missing = 403;
            } else if (encryption != null && sessionKey == null) {
                answer = null;
                missing = 403;
            } else if (text.length() == 0) {
                answer = document(query);
            } else if (text.contains("<PPP")) {
                answer = marshal(answer((PPP) CastorUtils.unmarshal(PPP.class, new StringReader(text))));
            } else if (text.contains("<CertUpdateReq")) {
                received.add(exchange.getRequestURI().toString());
                answer = certificates(query, text);
            } else if (text.matches("[A-Za-z0-9+/=]+")) {
                answer = Base64.getEncoder().encode(iso(Base64.getDecoder().decode(text)));
            } else {
                received.add(exchange.getRequestURI().toString());
                String fileName = exchange.getRequestHeaders().getFirst("FileName");
                if (fileName != null) {
                    uploads.put(fileName, readAll(new GZIPInputStream(new ByteArrayInputStream(body))));
                    System.out.println("Upload " + fileName + " (" + uploads.get(fileName).length + " bytes) to " + exchange.getRequestURI());
                }
                answer = ("Received " + body.length + " bytes").getBytes("ISO-8859-1");
            }
            if (answer == null) {
                exchange.sendResponseHeaders(missing, -1);
            } else {
                if (sessionKey != null) {
                    answer = cipher(Cipher.ENCRYPT_MODE, headers, sessionKey).doFinal(answer);
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /**
     * Fresh local and session keys for a key download, or null when the client's Magic does not decrypt to CSP-MAGIC
     * with the key built from the installation password (another password).
     */
    private byte[] keys(Headers headers) throws Exception {
        String method = headers.getFirst("EncryptionMethod");
        Key installKey = SecretKeyFactory.getInstance(method).generateSecret(new PBEKeySpec(installationPassword.toCharArray()));
        if (!magic(headers, installKey)) {
            return null;
        }
        KeyGenerator generator = KeyGenerator.getInstance("DES"); // the client keeps the local key for its DesEncrypter
        Key sessionKey = generator.generateKey();
        ByteArrayOutputStream keys = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(keys);
        out.writeObject(generator.generateKey());
        out.writeObject(sessionKey);
        out.close();
        sessionKeys.add(sessionKey);
        return cipher(Cipher.ENCRYPT_MODE, headers, installKey).doFinal(keys.toByteArray());
    }

    /**
     * CertUpdateRsp to a CertUpdateReq: status 07 when its Mac is not the digest of merchant, terminal and the security
     * server key; else 00, a client key store with a fresh key and a certificate for it issued by the HTTPS side's
     * certificate, a trust store with that certificate, and the Mac over both stores' first 8 characters and the key.
     */
    private byte[] certificates(Map<String, String> query, String request) throws Exception {
        String client = query.get("merchantId") + "-" + query.get("terminalId");
        String mac = new SAXBuilder().build(new StringReader(request)).getRootElement().getChildTextTrim("Mac");
        StandardStringDigester digester = new StandardStringDigester();
        Element response = new Element("CertUpdateRsp");
        if (!digester.matches(query.get("merchantId") + query.get("terminalId") + securityServerKey, mac)) {
            System.out.println("Certificate request of " + client + " refused: wrong Mac");
            response.addContent(new Element("Status").setText("07"));
            return new XMLOutputter().outputString(response).getBytes("UTF-8");
        }
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        KeyStore keyStore = store("PKCS12");
        keyStore.setKeyEntry("client", keys.getPrivate(), keyStorePassword.toCharArray(),
                new Certificate[] { certificate("CN=" + client, keys.getPublic(), hostCertificate), hostCertificate });
        String keyStoreText = Base64.getEncoder().encodeToString(bytes(keyStore, keyStorePassword));
        String trustStoreText = Base64.getEncoder().encodeToString(bytes(trustStore(), keyStorePassword));
        response.addContent(new Element("Status").setText("00"));
        response.addContent(new Element("KeyStore").setText(keyStoreText));
        response.addContent(new Element("TrustStore").setText(trustStoreText));
        response.addContent(new Element("Mac").setText(
                digester.digest(keyStoreText.substring(0, 8) + trustStoreText.substring(0, 8) + securityServerKey)));
        System.out.println("Client certificate issued to " + client);
        return new XMLOutputter().outputString(response).getBytes("UTF-8");
    }

    /** A certificate for the key, issued by the given certificate (with the host's key) or, without one, self-signed. */
    private X509Certificate certificate(String subject, PublicKey key, X509Certificate issuer) throws GeneralSecurityException {
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                issuer == null ? new X500Name(subject) : X500Name.getInstance(issuer.getSubjectX500Principal().getEncoded()),
                BigInteger.valueOf(now), new Date(now - 60000), new Date(now + 365L * 24 * 3600 * 1000), new X500Name(subject), key);
        try {
            if (issuer == null) {
                builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
            }
            return new JcaX509CertificateConverter().getCertificate(
                    builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(hostKeys.getPrivate())));
        } catch (Exception e) {
            throw new GeneralSecurityException(e);
        }
    }

    /** The HTTPS side: its own key and certificate; it trusts the client certificates that certificate issued. */
    private SSLContext tlsContext() throws GeneralSecurityException, IOException {
        KeyStore keyStore = store("PKCS12");
        keyStore.setKeyEntry("host", hostKeys.getPrivate(), new char[0], new Certificate[] { hostCertificate });
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
        keyManagers.init(keyStore, new char[0]);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX");
        trustManagers.init(trustStore());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    private KeyStore trustStore() throws GeneralSecurityException, IOException {
        KeyStore trustStore = store("JKS");
        trustStore.setCertificateEntry("host", hostCertificate);
        return trustStore;
    }

    private static KeyStore store(String type) throws GeneralSecurityException, IOException {
        KeyStore store = KeyStore.getInstance(type);
        store.load(null, null);
        return store;
    }

    private static byte[] bytes(KeyStore store, String password) throws GeneralSecurityException, IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        store.store(out, password.toCharArray());
        return out.toByteArray();
    }

    /** Whether the request's Magic decrypts to CSP-MAGIC with this key. */
    private static boolean magic(Headers headers, Key key) throws Exception {
        try {
            byte[] magic = cipher(Cipher.DECRYPT_MODE, headers, key).doFinal(Hex.decodeHex(headers.getFirst("Magic").toCharArray()));
            return "CSP-MAGIC".equals(new String(magic, "ISO-8859-1"));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /** A cipher of the request's EncryptionMethod, with its EncryptionParams where it sends them. */
    private static Cipher cipher(int mode, Headers headers, Key key) throws Exception {
        String method = headers.getFirst("EncryptionMethod");
        Cipher cipher = Cipher.getInstance(method);
        String encoded = headers.getFirst("EncryptionParams");
        if (encoded == null) {
            cipher.init(mode, key);
        } else {
            AlgorithmParameters params = AlgorithmParameters.getInstance(method);
            params.init(Hex.decodeHex(encoded.toCharArray()));
            cipher.init(mode, key, params);
        }
        return cipher;
    }

    private byte[] document(Map<String, String> query) throws Exception {
        String type = query.get("type");
        if ("restrictions".equals(type) || "extensions".equals(type)) {
            InputStream in = getClass().getClassLoader().getResourceAsStream("stubs/host/" + type + ".xml");
            return in == null ? null : readAll(in);
        }
        Terminal terminal = (Terminal) CastorUtils.unmarshal(Terminal.class, "stubs/host/terminal.xml");
        terminal.setPPPMerchantId(Integer.parseInt(query.getOrDefault("merchantId", "0")));
        terminal.setPPPTerminalId(Integer.parseInt(query.getOrDefault("terminalId", "0")));
        return marshal(terminal);
    }

    PPP answer(PPP request) {
        PPPrq rq = request.getPPPrq();
        PPPrqChoice choice = rq.getPPPrqChoice();
        int merchant = rq.getPPPid().getPPPmerchantID();
        int terminal = rq.getPPPid().getPPPterminalID();

        PPPrs rs = new PPPrs();
        rs.setPPPid(rq.getPPPid());
        rs.setStatusCode(0);
        rs.setStatusText("OK");
        PPPrsChoice rsChoice = new PPPrsChoice();
        rs.setPPPrsChoice(rsChoice);

        if (choice.getFinRq() != null) {
            rsChoice.setFinRs(financial(merchant, terminal, rq.getDstIss(), choice.getFinRq()));
        } else if (choice.getRevRq() != null) {
            rsChoice.setRevRs(reversal(merchant, terminal, choice.getRevRq()));
        } else if (choice.getFinAdmRq() != null) {
            rsChoice.setFinAdmRs(admin(merchant, terminal, choice.getFinAdmRq()));
        } else if (choice.getPingRq() != null) {
            rsChoice.setPingRs(new PingRs());
        } else if (choice.getLoginRq() != null) {
            rsChoice.setLoginRs(new LoginRs());
        } else if (choice.getAddRq() != null) {
            AddRs add = new AddRs();
            add.setResponseCode("00");
            add.setResponseText("Approved");
            rsChoice.setAddRs(add);
        } else if (choice.getOffCleanRq() != null) {
            OffCleanRs clean = new OffCleanRs();
            clean.setResponseCode("00");
            clean.setResponseText("Cleaned");
            rsChoice.setOffCleanRs(clean);
        } else if (choice.getAsyncStartPaymentRq() != null) {
            AsyncStartPaymentRs start = new AsyncStartPaymentRs();
            start.setAsyncResponseCode("00");
            start.setAsyncResponseText("Started");
            start.setIssuerId(rq.getDstIss());
            start.setAsyncPaymentId(merchant + "-" + terminal + "-" + choice.getAsyncStartPaymentRq().getTxnDateTime().hashCode());
            rsChoice.setAsyncStartPaymentRs(start);
        } else if (choice.getAsyncPaymentStatusRq() != null) {
            AsyncPaymentStatusRs status = new AsyncPaymentStatusRs();
            status.setStatus("Completed");
            status.setHostStatus("00");
            status.setReceiptText("Payment " + choice.getAsyncPaymentStatusRq().getAsyncPaymentId());
            rsChoice.setAsyncPaymentStatusRs(status);
        } else if (choice.getAsyncCancelPaymentRq() != null) {
            AsyncCancelPaymentRs cancel = new AsyncCancelPaymentRs();
            cancel.setAsyncResponseCode("00");
            cancel.setAsyncResponseText("Cancelled " + choice.getAsyncCancelPaymentRq().getAsyncPaymentId());
            rsChoice.setAsyncCancelPaymentRs(cancel);
        } else {
            rs.setStatusCode(1);
            rs.setStatusText("Unknown request");
        }
        rs.setPendingRq(pending.poll());
        PPP ppp = new PPP();
        ppp.setPPPrs(rs);
        return ppp;
    }

    private FinRs financial(int merchant, int terminal, int issuer, FinRq fin) {
        Amount[] amounts = fin.getPOS() != null ? fin.getPOS().getAmount() : new Amount[0];
        Txn txn = new Txn();
        txn.merchant = merchant;
        txn.terminal = terminal;
        txn.issuer = issuer;
        txn.serviceType = fin.getServiceType();
        txn.stan = fin.getClient().getSTAN();
        // the main amount (type 0) is the one approved; the others (cash, cashback, VAT) come in any order
        Amount main = amounts.length > 0 ? amounts[0] : null;
        for (Amount amount : amounts) {
            if (amount.getType() == 0) {
                main = amount;
            }
        }
        txn.amount = main != null ? main.getValue() : 0;
        txn.currency = main != null ? main.getCurrency() : fin.getClient().getDefCurrency();
        txn.posRef = fin.getPOS() != null ? fin.getPOS().getPosRef() : null;
        txn.pan = fin.getClientExt() != null ? fin.getClientExt().getPAN() : null;
        txn.authCode = authCode(merchant, terminal, txn.stan, txn.amount);
        synchronized (journal) {
            journal.add(txn);
        }

        FinRs rs = new FinRs();
        rs.setResponseCode("00");
        rs.setResponseText("Approved");
        rs.setAuthCode(txn.authCode);
        rs.setSession(fin.getClient().getSession());
        if (main != null) {
            rs.setAmount(main);
        }
        return rs;
    }

    private RevRs reversal(int merchant, int terminal, RevRq rev) {
        int orgStan = rev.getClientExt() != null && rev.getClientExt().getReversalData() != null
                ? rev.getClientExt().getReversalData().getOrgSTAN() : -1;
        synchronized (journal) {
            for (Txn txn : journal) {
                if (txn.merchant == merchant && txn.terminal == terminal && txn.stan == orgStan) {
                    txn.reversed = true;
                }
            }
        }
        RevRs rs = new RevRs();
        rs.setResponseCode("00");
        rs.setResponseText("Reversed");
        rs.setSTAN(rev.getClient().getSTAN());
        rs.setSession(rev.getClient().getSession());
        rs.setAuthCode(authCode(merchant, terminal, rev.getClient().getSTAN(), 0));
        return rs;
    }

    private FinAdmRs admin(int merchant, int terminal, FinAdmRq adm) {
        FinAdmRs rs = new FinAdmRs();
        List<Txn> txns = new ArrayList<Txn>();
        synchronized (journal) {
            for (Txn txn : journal) {
                // the terminal's ISO messages name no merchant (0) unless it runs for several
                if ((txn.merchant == merchant || txn.merchant == 0) && txn.terminal == terminal && !txn.reversed) {
                    txns.add(txn);
                }
            }
        }
        if (adm.getReportRq() != null) {
            Map<Integer, long[]> byType = new TreeMap<Integer, long[]>();
            long count = 0;
            long total = 0;
            for (Txn txn : txns) {
                long[] sum = byType.computeIfAbsent(txn.serviceType, k -> new long[2]);
                sum[0]++;
                sum[1] += txn.amount;
                count++;
                total += txn.booked();
            }
            StringBuilder sb = new StringBuilder("Report " + adm.getReportRq().getReportType() + " " + merchant + "-" + terminal);
            for (Map.Entry<Integer, long[]> e : byType.entrySet()) {
                sb.append("\nServiceType ").append(e.getKey()).append(": ").append(e.getValue()[0]).append(" / ").append(e.getValue()[1]);
            }
            sb.append("\nTotal: ").append(count).append(" / ").append(total);
            ReportRs report = new ReportRs();
            report.setReportText(sb.toString());
            rs.setReportRs(report);
        }
        if (adm.getReconRq() != null) {
            Map<Integer, Long> byIssuer = new TreeMap<Integer, Long>();
            long total = 0;
            for (Txn txn : txns) {
                byIssuer.merge(txn.issuer, txn.booked(), Long::sum);
                total += txn.booked();
            }
            ReconSequence sequence = new ReconSequence();
            for (Map.Entry<Integer, Long> e : byIssuer.entrySet()) {
                ReconSequenceItem item = new ReconSequenceItem();
                item.setIssNum(String.valueOf(e.getKey()));
                item.setIssAm(String.valueOf(e.getValue()));
                sequence.addReconSequenceItem(item);
            }
            Recon recon = new Recon();
            recon.addReconSequence(sequence);
            recon.setTotalAm(total);
            rs.setRecon(recon);
        }
        if (adm.getAuthRq() != null) {
            AuthRs authRs = new AuthRs();
            String ref = adm.getAuthRq().getRefNum();
            // the client's RefNum: 8 digits of its loyalty PAN, the ARN, a Luhn check digit
            String arn = ref.matches("[0-9]{10,19}") ? ref.substring(8, ref.length() - 1) : null;
            for (Txn txn : txns) {
                if (txn.serviceType == 2 && (ref.equals(txn.posRef) || ref.equals(txn.authCode)
                        || (arn != null && txn.posRef != null && txn.posRef.matches("[0-9]{1,18}")
                        && Long.parseLong(arn) == Long.parseLong(txn.posRef)))) {
                    Auth auth = new Auth();
                    auth.setRefNum(arn != null ? Long.parseLong(ref) : Math.abs((long) ref.hashCode()));
                    auth.setDate(new Date());
                    auth.setTotalAmount(txn.amount);
                    auth.setTipAmount(0);
                    auth.setPan(txn.pan);
                    auth.setHost(txn.issuer);
                    auth.setMerchant(merchant);
                    auth.setTerminal(terminal);
                    auth.setCurrency(txn.currency);
                    auth.setAuthCode(txn.authCode);
                    auth.setOffline(false);
                    auth.setState(0);
                    authRs.addAuth(auth);
                }
            }
            rs.setAuthRs(authRs);
        }
        return rs;
    }

    private static String authCode(int merchant, int terminal, long stan, long amount) {
        long h = ((merchant * 31L + terminal) * 31L + stan) * 31L + amount;
        return String.format("%06d", Math.abs(h) % 1000000);
    }

    private static byte[] marshal(Object o) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        OutputStreamWriter writer = new OutputStreamWriter(out, "ISO-8859-1");
        CastorUtils.marshal(o, writer, null);
        writer.flush();
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int idx = pair.indexOf('=');
                if (idx > 0) {
                    map.put(pair.substring(0, idx), pair.substring(idx + 1));
                }
            }
        }
        return map;
    }

    private static class Txn {
        int merchant;
        int terminal;
        int issuer;
        int serviceType;
        int stan;
        int amount;
        int currency;
        String posRef;
        String pan;
        String authCode;
        boolean reversed;

        /** The amount as the totals book it: a refund (service type 1, Return) counts against them. */
        long booked() {
            return serviceType == 1 ? -amount : amount;
        }
    }
}
