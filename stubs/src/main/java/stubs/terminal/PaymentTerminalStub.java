/*
 * Stand-in for the payment terminal (PIN pad) that the core drives over TCP (018 IPPTerminal /
 * TCPCommunicationService). It listens on 127.0.0.1 only and speaks the framed terminal protocol
 * with the project's own codec (ManisonFramedPacketCodec) and TLV tags (TLVTag):
 * GetProperties, transactions (card data, waiting for ECR, additional data, continue, complete
 * response), cancel, card data, ping server, TMS connection and data dump. Cards come from its
 * own list (stubs/terminal/cards.txt); a card's cardholder verification there decides whether the
 * terminal asks the client to confirm a signature (MANCMD_RESPONSE_WAIT_CONFIRM) or calls it for a voice
 * authorisation code (MANCMD_CALL_FOR_AUTH_CODE) before it completes. With --host it authorises online through the client's TCP
 * tunnel commands (224-227) with an ISO 8583 message; without it the terminal approves offline. The client sends a
 * reversal without amount: online the terminal reverses the last transaction it had authorised, its reversal message
 * names that transaction's card, amount and retrieval reference. A client with card
 * extensions continues the card data before it sends its additional data: the terminal then asks for that data
 * (waiting for ECR) again. The complete response carries the additional data (ADDITIONAL_DATA_PRIVATE): online the
 * host's answer (field 48) to the client's data, offline the client's own.
 *
 * Start: java -cp <classes>:<deps> stubs.terminal.PaymentTerminalStub <port> [--host host:port] [--card n]
 */
package stubs.terminal;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl.ManisonFramedPacketCodec;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import no.pospay.common.additionaldata.AdditionalData;
import no.pospay.common.additionaldata.AdditionalDataFormatHandler;
import no.pospay.common.additionaldata.exceptions.AdditionalDataException;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.AsciiVarPackager;
import org.jpos.tlv.TLVList;

public class PaymentTerminalStub {

    private static final int FRAME_BYTE = 0xF1;
    private static final int ACK = 0x06;
    private static final int NAK = 0x15;
    private static final int PACKET_REQUEST = 0x06;
    private static final int PACKET_RESPONSE = 0x07;

    private static final int TYPE_REVERSAL = 2;
    private static final int TYPE_REFUND = 4;
    private static final int TYPE_PREAUTH = 5;
    private static final int TYPE_LATE_CREDIT = 18;

    private static final int STATUS_OK = 0;
    private static final int STATUS_USER_ABORT = 3;
    private static final int STATUS_HOST_REJECTED = 7;

    private final int port;
    private final String host;
    private final int hostPort;
    private final List<Card> cards;
    private final int cardIndex;
    private final TLVHelper tlvHelper = new TLVHelper();
    private final AdditionalDataFormatHandler additionalDataFormat = new AdditionalDataFormatHandler();
    private final StringBuilder journal = new StringBuilder();
    private int transactionCounter;
    /** The ISO 8583 message of the last transaction the host approved: what a reversal takes back. */
    private ISOMsg lastAuthorised;

    /** A card of the stand-in's own card list. */
    static class Card {
        final int issuerId;
        final String pan;
        final String expiry;
        final String aid;
        final String label;
        /** pin, signature, or referral (the issuer asks for a voice authorisation at that number) */
        final String cvm;
        final String referralPhone;

        Card(int issuerId, String pan, String expiry, String aid, String label, String cvm, String referralPhone) {
            this.issuerId = issuerId;
            this.pan = pan;
            this.expiry = expiry;
            this.aid = aid;
            this.label = label;
            this.cvm = cvm;
            this.referralPhone = referralPhone;
        }

        String maskedPan() {
            StringBuilder masked = new StringBuilder(pan.substring(0, 6));
            while (masked.length() < pan.length() - 4) {
                masked.append('*');
            }
            return masked.append(pan.substring(pan.length() - 4)).toString();
        }
    }

    /** One frame read from the client: its packet type and body. */
    private static class Frame {
        final int type;
        final byte[] body;

        Frame(int type, byte[] body) {
            this.type = type;
            this.body = body;
        }

        int command() {
            return ByteBuffer.wrap(body, 8, 4).getInt();
        }

        TLVList tlv() throws ISOException {
            int length = ByteBuffer.wrap(body, 12, 4).getInt();
            TLVList tlv = new TLVList();
            tlv.unpack(Arrays.copyOfRange(body, 16, 16 + length));
            return tlv;
        }
    }

    public PaymentTerminalStub(int port, String host, int hostPort, List<Card> cards, int cardIndex) {
        this.port = port;
        this.host = host;
        this.hostPort = hostPort;
        this.cards = cards;
        this.cardIndex = cardIndex;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("Usage: PaymentTerminalStub <port> [--host host:port] [--card n]");
            System.exit(1);
        }
        String host = null;
        int hostPort = 0;
        int card = 0;
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].equals("--host")) {
                host = args[i + 1].substring(0, args[i + 1].lastIndexOf(':'));
                hostPort = Integer.parseInt(args[i + 1].substring(args[i + 1].lastIndexOf(':') + 1));
            } else if (args[i].equals("--card")) {
                card = Integer.parseInt(args[i + 1]);
            }
        }
        new PaymentTerminalStub(Integer.parseInt(args[0]), host, hostPort, loadCards(), card).run();
    }

    static List<Card> loadCards() throws IOException {
        List<Card> cards = new ArrayList<Card>();
        InputStream in = PaymentTerminalStub.class.getResourceAsStream("/stubs/terminal/cards.txt");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.trim().split(";");
                cards.add(new Card(Integer.parseInt(f[0]), f[1], f[2], f[3], f[4], f.length > 5 ? f[5] : "pin",
                        f.length > 6 ? f[6] : null));
            }
        }
        return cards;
    }

    /** Serves one client connection after the other until the process ends. */
    public void run() throws IOException {
        try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
            log("Payment terminal stand-in listening on 127.0.0.1:" + server.getLocalPort());
            while (true) {
                try (Socket socket = server.accept()) {
                    log("Client connected");
                    new Session(socket).serve();
                } catch (EOFException e) {
                    log("Client disconnected");
                } catch (IOException | ISOException | RuntimeException e) {
                    log("Connection ended: " + e);
                }
            }
        }
    }

    private static void log(String text) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [terminal] " + text);
    }

    /** The exchange with one connected client. */
    private class Session {
        private final DataInputStream in;
        private final OutputStream out;
        private final ManisonFramedPacketCodec codec = new ManisonFramedPacketCodec();
        /** Commands that arrived while a tunnel answer was awaited. */
        private final Deque<Frame> pending = new ArrayDeque<Frame>();
        /** The PED is open (PIN before amount): the card is read, the transaction with the amount follows. */
        private boolean pedOpen;

        Session(Socket socket) throws IOException {
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        void serve() throws IOException, ISOException {
            while (true) {
                Frame frame = nextCommand();
                int command = frame.command();
                log("Command " + command);
                if (command == ManisonConstants.MANCMD_GET_PROPERTIES.getValue()) {
                    send(ManisonConstants.MANCMD_PROPERTIES_REESPONSE, properties());
                } else if (command == ManisonConstants.MANCMD_TRANSACTION.getValue()) {
                    TLVList request = frame.tlv();
                    // an open-PED request carries no transaction id: read the card and wait for the amount
                    pedOpen = !request.hasTag(TLVTag.TRANSACTION_ID.getId());
                    if (pedOpen) {
                        send(ManisonConstants.MANCMD_RESPONSE_CARDDATA, cardData(card(null)));
                    } else {
                        transaction(request);
                    }
                } else if (command == ManisonConstants.MANCMD_GET_CARD_DATA.getValue()) {
                    send(ManisonConstants.MANCMD_RESPONSE_CARDDATA, cardData(card(null)));
                } else if (command == ManisonConstants.MANCMD_PING_SERVER.getValue()) {
                    send(pingHost() ? ManisonConstants.MANCMD_RESPONSE_PING_OK : ManisonConstants.MANCMD_RESPONSE_PING_NOK,
                            new byte[0]);
                } else if (command == ManisonConstants.MANCMD_START_TMS_CONNECTION.getValue()) {
                    TLVList tlv = new TLVList();
                    tlvHelper.append(tlv, TLVTag.TRANSACTION_STATUS, STATUS_OK);
                    tlvHelper.append(tlv, TLVTag.TMS_UPDATE_STATUS, 0);
                    send(ManisonConstants.TRANSACTION_STATUS_OK, tlv.pack());
                } else if (command == ManisonConstants.MANCMD_DATA_DUMP.getValue()) {
                    send(ManisonConstants.MANCMD_RESPONSE_DATA_DUMP, journal.toString().getBytes(StandardCharsets.ISO_8859_1));
                    // the dump is complete: the client closes its file and is ready again
                    TLVList tlv = new TLVList();
                    tlvHelper.append(tlv, TLVTag.TRANSACTION_STATUS, STATUS_OK);
                    send(ManisonConstants.TRANSACTION_STATUS_OK, tlv.pack());
                } else if (command == ManisonConstants.MANCMD_CANCEL.getValue()) {
                    // only an open PED is running here; otherwise there is nothing to cancel
                    send(ManisonConstants.TRANSACTION_STATUS_OK, cancelResponse(pedOpen));
                    pedOpen = false;
                } else {
                    log("Command " + command + " not handled by the stand-in");
                }
            }
        }

        private void transaction(TLVList request) throws IOException, ISOException {
            int type = tlvHelper.getInt(request, TLVTag.TRANSACTION_TYPE);
            int amount = request.hasTag(TLVTag.AMOUNT_AUTHORIZED.getId()) ? tlvHelper.getInt(request, TLVTag.AMOUNT_AUTHORIZED) : 0;
            String requestPan = request.hasTag(TLVTag.PAN.getId()) ? tlvHelper.getString(request, TLVTag.PAN) : null;
            Card card = card(requestPan);
            log("Transaction type " + type + ", amount " + amount + ", card " + card.maskedPan());

            send(ManisonConstants.MANCMD_RESPONSE_CARDDATA, cardData(card));
            send(ManisonConstants.MANCMD_RESPONSE_CODE_WAITING_FOR_ECR, new byte[0]);

            byte[] p48 = null;
            boolean dataAsked = false;
            while (true) {
                Frame frame = nextCommand();
                int command = frame.command();
                if (command == ManisonConstants.MANCMD_ADD_ADDITIONAL_DATA.getValue()) {
                    p48 = frame.tlv().getValue(TLVTag.ADDITIONAL_DATA_PRIVATE.getId());
                    send(ManisonConstants.TRANSACTION_STATUS_OK, new byte[0]);
                } else if (command == ManisonConstants.MANCMD_CONTINUE.getValue() && p48 == null && !dataAsked) {
                    // a client with card extensions continues the card data first: then it is asked for its data
                    send(ManisonConstants.MANCMD_RESPONSE_CODE_WAITING_FOR_ECR, new byte[0]);
                    dataAsked = true;
                } else if (command == ManisonConstants.MANCMD_CONTINUE.getValue()) {
                    break;
                } else if (command == ManisonConstants.MANCMD_CANCEL.getValue()) {
                    send(ManisonConstants.TRANSACTION_STATUS_OK, cancelResponse(true));
                    send(ManisonConstants.TRANSACTION_STATUS_OK,
                            completeResponse(request, card, amount, STATUS_USER_ABORT, null, null, p48, false));
                    return;
                } else {
                    log("Command " + command + " ignored during the transaction");
                }
            }

            AdditionalData additionalData = parse(p48);
            String[] answer = host != null ? authoriseOnline(type, amount, card, request, additionalData, p48)
                    : new String[] { "00", authorisationCode(request, amount, card), null };
            if (answer[2] != null) {
                // the host's additional data (field 48) is what the terminal hands back
                additionalData = parse(answer[2].getBytes(StandardCharsets.ISO_8859_1));
            }
            int status = "00".equals(answer[0]) ? STATUS_OK : STATUS_HOST_REJECTED;
            if (status == STATUS_OK && "referral".equals(card.cvm)) {
                // the issuer refers the card: the code the client returns becomes the approval code
                answer[1] = voiceAuthorisationCode(card);
                if (answer[1].trim().isEmpty()) {
                    status = STATUS_USER_ABORT;
                }
            }
            if (additionalData != null) {
                // who answered: the host online, the terminal itself offline
                additionalData.setHostResponderCode(host != null ? '9' : '1');
            }
            byte[] response = completeResponse(request, card, amount, status, answer[0], answer[1],
                    format(additionalData, p48), host != null);
            if (status == STATUS_OK && "signature".equals(card.cvm)) {
                // the client verifies the signature and answers MANCMD_PROCEED or MANCMD_ABORT
                send(ManisonConstants.MANCMD_RESPONSE_WAIT_CONFIRM, response);
                if (!signatureConfirmed()) {
                    status = STATUS_USER_ABORT;
                    answer[0] = "--";
                    response = completeResponse(request, card, amount, status, null, null, p48, false);
                }
            }
            journal.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())).append(" type=").append(type)
                    .append(" amount=").append(amount).append(" card=").append(card.maskedPan()).append(" response=")
                    .append(answer[0]).append('\n');
            send(ManisonConstants.TRANSACTION_STATUS_OK, response);
        }

        private byte[] completeResponse(TLVList request, Card card, int amount, int status, String responseCode,
                                        String authCode, byte[] p48, boolean online) {
            TLVList tlv = new TLVList();
            tlvHelper.append(tlv, TLVTag.TRANSACTION_STATUS, status);
            copy(request, tlv, TLVTag.TRANSACTION_ID);
            copy(request, tlv, TLVTag.ECHO_DATA);
            tlvHelper.append(tlv, TLVTag.AMOUNT_AUTHORIZED, amount);
            tlvHelper.append(tlv, TLVTag.PAN, card.maskedPan());
            tlvHelper.append(tlv, TLVTag.ISSUER_ID, card.issuerId);
            tlvHelper.append(tlv, TLVTag.TRANSACTION_DATE_TIME, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
            if (status == STATUS_USER_ABORT) {
                tlvHelper.append(tlv, TLVTag.AUTHORIZATION_METHOD, "-");
                return tlv.pack();
            }
            transactionCounter++;
            tlvHelper.append(tlv, TLVTag.AUTHORIZATION_METHOD, online ? "1" : "2");
            tlvHelper.append(tlv, TLVTag.ONLINE_INDICATOR, online ? "D" : "T");
            tlvHelper.append(tlv, TLVTag.ID_METHOD, "signature".equals(card.cvm) ? "@" : online ? "A" : "a");
            tlvHelper.append(tlv, TLVTag.AUTHORIZATION_RESPONSE_CODE, responseCode);
            if (authCode != null && authCode.length() == TLVTag.AUTHORIZATION_CODE.getSize()) {
                tlvHelper.append(tlv, TLVTag.AUTHORIZATION_CODE, authCode);
            }
            // The POS entry mode is fixed to chip read ("05" first) for every card. A real
            // terminal reports how the card was actually read.
            tlvHelper.append(tlv, TLVTag.POS_ENTRY_MODE, "051");
            tlv.append(TLVTag.APPLICATION_ID.getId(), card.aid);
            tlvHelper.append(tlv, TLVTag.APPLICATION_LABEL, card.label);
            tlvHelper.append(tlv, TLVTag.PAN_SEQUENCE_NUMBER, 1);
            tlvHelper.append(tlv, TLVTag.APPLICATION_TRANSACTION_COUNTER, transactionCounter);
            // The application cryptogram here is the first 8 bytes of a SHA-256 of transaction id,
            // amount and PAN. With EMV, the card computes its cryptogram itself with a key of its
            // own, so this value only has the right length and cannot be checked the way a real
            // one is.
            tlv.append(TLVTag.APPLICATION_CRYPTOGRAM.getId(),
                    Arrays.copyOf(digest(tlvHelper.getLongFromBCD(request, TLVTag.TRANSACTION_ID) + ":" + amount + ":" + card.pan), 8));
            tlv.append(TLVTag.TERMINAL_VERIFICATION_RESULTS.getId(), new byte[5]);
            tlv.append(TLVTag.TRANSACTION_STATUS_INFORMATION.getId(), new byte[] { (byte) 0xE8, 0x00 });
            if (p48 != null) {
                tlv.append(TLVTag.ADDITIONAL_DATA_PRIVATE.getId(), p48);
            }
            return tlv.pack();
        }

        /** Waits for the client's answer to a signature confirmation; a cancel counts as no. */
        private boolean signatureConfirmed() throws IOException {
            while (true) {
                int command = nextCommand().command();
                if (command == ManisonConstants.MANCMD_PROCEED.getValue()) {
                    return true;
                } else if (command == ManisonConstants.MANCMD_ABORT.getValue()) {
                    return false;
                } else if (command == ManisonConstants.MANCMD_CANCEL.getValue()) {
                    send(ManisonConstants.TRANSACTION_STATUS_OK, cancelResponse(true));
                    return false;
                }
                log("Command " + command + " ignored while waiting for the signature confirmation");
            }
        }

        /**
         * Calls the client for a voice authorisation code (the phone number as raw text, as with
         * strictTLVEncoding=false) and returns the code of its answer: an AUTHORIZATION_CODE TLV or raw text.
         */
        private String voiceAuthorisationCode(Card card) throws IOException {
            byte[] answer = tunnel(ManisonConstants.MANCMD_CALL_FOR_AUTH_CODE,
                    card.referralPhone.getBytes(StandardCharsets.ISO_8859_1));
            try {
                TLVList tlv = new TLVList();
                tlv.unpack(answer);
                if (tlv.hasTag(TLVTag.AUTHORIZATION_CODE.getId())) {
                    return tlvHelper.getString(tlv, TLVTag.AUTHORIZATION_CODE);
                }
            } catch (ISOException | RuntimeException e) {
                // not a TLV list: the code as plain text
            }
            log("Voice authorisation code " + new String(answer, StandardCharsets.ISO_8859_1));
            return new String(answer, StandardCharsets.ISO_8859_1);
        }

        private byte[] cancelResponse(boolean approved) {
            TLVList tlv = new TLVList();
            tlvHelper.append(tlv, TLVTag.CANCEL_RESPONSE, approved);
            tlvHelper.append(tlv, TLVTag.TRANSACTION_STATUS, approved ? STATUS_USER_ABORT : STATUS_OK);
            return tlv.pack();
        }

        private byte[] cardData(Card card) {
            TLVList tlv = new TLVList();
            tlvHelper.append(tlv, TLVTag.PAN, card.maskedPan());
            tlvHelper.append(tlv, TLVTag.ISSUER_ID, card.issuerId);
            tlv.append(TLVTag.APPLICATION_ID.getId(), card.aid);
            return tlv.pack();
        }

        private byte[] properties() {
            TLVList tlv = new TLVList();
            // a version from 1.0.2120 on: the terminal answers a cancel with a cancel response (CANCEL_RESPONSE tag)
            tlvHelper.append(tlv, TLVTag.SOFTWARE_VERSION_NAME, "1.0.2120-STANDIN");
            tlvHelper.append(tlv, TLVTag.SERIAL, String.format("%08d", port));
            tlvHelper.append(tlv, TLVTag.MODEL, "STAND-IN");
            tlvHelper.append(tlv, TLVTag.TERMINAL_DATE_TIME, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            tlvHelper.append(tlv, TLVTag.OFFLINE_COUNT, 0);
            tlvHelper.append(tlv, TLVTag.MOCKUP, true);
            return tlv.pack();
        }

        /**
         * Sends an ISO 8583 authorisation through the client's TCP tunnel to the host and returns
         * {response code (field 39), authorisation code (field 38), additional data (field 48)}; the client's
         * additional data goes in field 48.
         */
        private String[] authoriseOnline(int type, int amount, Card card, TLVList request, AdditionalData data,
                                         byte[] p48) throws IOException, ISOException {
            ISOMsg message = new ISOMsg();
            message.set("0", type == TYPE_REVERSAL ? "0400" : type == TYPE_PREAUTH ? "0100" : "0200");
            message.set("2", card.pan);
            message.set("3", type == TYPE_REFUND || type == TYPE_LATE_CREDIT ? "200000" : "000000");
            message.set("4", String.format("%012d", amount));
            long transactionId = tlvHelper.getLongFromBCD(request, TLVTag.TRANSACTION_ID);
            message.set("11", String.format("%06d", transactionId % 1000000));
            message.set("12", new SimpleDateFormat("HHmmss").format(new Date()));
            message.set("14", card.expiry);
            // without a retrieval reference in the additional data (unique P37) the client takes the transaction id
            message.set("37", data != null && data.getRetrievalReferenceNumber() != null ? data.getRetrievalReferenceNumber()
                    : String.format("%012d", transactionId));
            if (data != null) {
                message.set("41", String.valueOf(data.getTerminalId()));
                message.set("42", String.valueOf(data.getMerchantId()));
            }
            if (p48 != null) {
                message.set("48", new String(p48, StandardCharsets.ISO_8859_1));
            }
            if (type == TYPE_REVERSAL && lastAuthorised != null) {
                for (String field : new String[] { "2", "4", "37" }) {
                    message.set(field, lastAuthorised.getString(Integer.parseInt(field)));
                }
            }
            message.setPackager(new AsciiVarPackager());
            byte[] packed = message.pack();

            int handle = tunnelConnect();
            if (handle < 0) {
                return new String[] { "91", null, null };
            }
            try {
                byte[] framed = ByteBuffer.allocate(2 + packed.length).putShort((short) packed.length).put(packed).array();
                ByteBuffer sendData = ByteBuffer.allocate(4 + framed.length).putInt(handle).put(framed);
                int status = ByteBuffer.wrap(tunnel(ManisonConstants.MANCMD_TCP_SEND, sendData.array())).getInt();
                if (status != 0) {
                    return new String[] { "91", null, null };
                }
                byte[] length = tunnelReceive(handle, 2);
                byte[] answer = tunnelReceive(handle, ByteBuffer.wrap(length).getShort() & 0xFFFF);
                ISOMsg reply = new ISOMsg();
                reply.setPackager(new AsciiVarPackager());
                reply.unpack(answer);
                if (type != TYPE_REVERSAL && "00".equals(reply.getString(39))) {
                    lastAuthorised = message;
                }
                return new String[] { reply.hasField(39) ? reply.getString(39) : "96", reply.getString(38), reply.getString(48) };
            } finally {
                tunnel(ManisonConstants.MANCMD_TCP_DISCONNECT, ByteBuffer.allocate(4).putInt(handle).array());
            }
        }

        /** The host answers when a tunnel to it can be opened. */
        private boolean pingHost() throws IOException {
            if (host == null) {
                return false;
            }
            int handle = tunnelConnect();
            if (handle < 0) {
                return false;
            }
            tunnel(ManisonConstants.MANCMD_TCP_DISCONNECT, ByteBuffer.allocate(4).putInt(handle).array());
            return true;
        }

        /** @return the tunnel handle, or -1 when the client could not connect */
        private int tunnelConnect() throws IOException {
            byte[] name = host.getBytes(StandardCharsets.ISO_8859_1);
            ByteBuffer data = ByteBuffer.allocate(2 + name.length + 1).putShort((short) hostPort).put(name).put((byte) 0);
            ByteBuffer answer = ByteBuffer.wrap(tunnel(ManisonConstants.MANCMD_TCP_CONNECT, data.array()));
            int status = answer.getInt();
            return status == 0 ? answer.getInt() : -1;
        }

        private byte[] tunnelReceive(int handle, int size) throws IOException {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            while (received.size() < size) {
                byte[] data = ByteBuffer.allocate(8).putInt(handle).putInt(size - received.size()).array();
                byte[] answer = tunnel(ManisonConstants.MANCMD_TCP_RECEIVE, data);
                if (ByteBuffer.wrap(answer).getInt() != 0 || answer.length == 4) {
                    throw new IOException("Tunnel receive failed");
                }
                received.write(answer, 4, answer.length - 4);
            }
            return received.toByteArray();
        }

        /** Sends a terminal request to the client and returns the data of its answer. */
        private byte[] tunnel(ManisonConstants command, byte[] data) throws IOException {
            out.write(codec.encodeOutgoingMessage(() -> data, ResponseType.REQUEST, command));
            out.flush();
            while (true) {
                Frame frame = readFrame();
                if (frame.type == PACKET_RESPONSE) {
                    // status(4) length(4) data; the status of these answers is 0, their data is raw
                    return Arrays.copyOfRange(frame.body, 8, 8 + ByteBuffer.wrap(frame.body, 4, 4).getInt());
                }
                pending.add(frame);
            }
        }

        private Frame nextCommand() throws IOException {
            while (true) {
                Frame frame = pending.isEmpty() ? readFrame() : pending.poll();
                if (frame.type == PACKET_REQUEST) {
                    return frame;
                }
                log("Unexpected response frame ignored");
            }
        }

        /** Reads the next frame, skipping the client's ACK/NAK bytes, and acknowledges it. */
        private Frame readFrame() throws IOException {
            int first = in.read();
            while (first == ACK || first == NAK) {
                first = in.read();
            }
            if (first == -1) {
                throw new EOFException();
            }
            byte[] header = new byte[7];
            in.readFully(header);
            if (first != FRAME_BYTE || (header[0] & 0xFF) != FRAME_BYTE || (header[1] & 0xFF) != FRAME_BYTE) {
                throw new IOException("Not a frame header");
            }
            byte[] body = new byte[ByteBuffer.wrap(header, 3, 4).getInt()];
            in.readFully(body);
            out.write(ACK);
            out.flush();
            return new Frame(header[2], body);
        }

        private void send(ManisonConstants status, byte[] data) throws IOException {
            out.write(codec.encodeOutgoingMessage(() -> data, ResponseType.RESPONSE, status));
            out.flush();
        }
    }

    /** The card whose PAN the request names, else the configured card. */
    private Card card(String requestPan) {
        if (requestPan != null) {
            for (Card card : cards) {
                if (card.pan.equals(requestPan) || card.maskedPan().equals(requestPan)) {
                    return card;
                }
            }
        }
        return cards.get(cardIndex);
    }

    private void copy(TLVList from, TLVList to, TLVTag tag) {
        byte[] value = from.getValue(tag.getId());
        if (value != null) {
            to.append(tag.getId(), value);
        }
    }

    private AdditionalData parse(byte[] p48) {
        try {
            return additionalDataFormat.parse(p48);
        } catch (AdditionalDataException e) {
            log("Additional data not readable: " + e.getMessage());
            return null;
        }
    }

    private byte[] format(AdditionalData data, byte[] original) {
        if (data == null) {
            return original;
        }
        try {
            return additionalDataFormat.format(data);
        } catch (AdditionalDataException e) {
            return original;
        }
    }

    /** An offline approval code: six digits derived from the transaction, amount and card. */
    private String authorisationCode(TLVList request, int amount, Card card) {
        byte[] hash = digest(tlvHelper.getLongFromBCD(request, TLVTag.TRANSACTION_ID) + ":" + amount + ":" + card.pan);
        return String.format("%06d", (ByteBuffer.wrap(hash).getInt() & 0x7FFFFFFF) % 1000000);
    }

    private static byte[] digest(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.ISO_8859_1));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
