package com.obvoza.pospay.protel;

import com.obvoza.pospay.protel.response.AuthorisationResponse;
import com.obvoza.pospay.protel.response.CancelResponse;
import com.obvoza.pospay.protel.response.CompletionResponse;
import com.obvoza.pospay.protel.response.DebitResponse;
import com.obvoza.pospay.protel.response.Response;
import com.obvoza.pospay.protel.response.VoidResponse;

import java.util.Calendar;

import static org.hamcrest.core.Is.is;
import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Ignore;
import org.junit.Test;

@Ignore
public class TerminalIntegrationTest {
    /**
     * Shared by every test, so a reply that one test leaves unread is the next reply another test
     * reads.
     */
    private static TCPClient client;

    @BeforeClass
    public static void setup() {
        createClient();
    }

    @AfterClass
    public static void cleanup() {
        client.close();
    }

    private static void createClient() {
        try {
            client = new TCPClient("127.0.0.1", 53391);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Test
    public void test_greeting() throws Exception {
        byte[] message = setup_greeting();
        byte[] result = perform(message);
        verify_greeting(result);
    }

    /**
     * Sends one request, blocks until one terminated reply arrives, and prints the round trip in
     * milliseconds. It returns null if readMessage hit a connection error.
     */
    private byte[] perform(byte[] message) {
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        client.sendMessage(message);
        byte[] result = client.readMessage();
        System.out.println("TimeToExecute (ms): " + (Calendar.getInstance().getTimeInMillis() - timeInMillis));
        return result;
    }

    private byte[] setup_greeting() throws Exception {
        return createMessage("<Greeting name=\"SomeName\" VersionPrimary=\"123\" VersionSecondary=\"abc\" />");
    }

    /**
     * Compares raw bytes against an expected greeting encoded by createMessage, so attribute
     * order, spacing and quoting must match exactly, not just the XML meaning.
     */
    private void verify_greeting(byte[] result) throws Exception {
        byte[] expectedResult = createMessage("<Greeting VersionSecondary=\"N/A\" VersionPrimary=\"4.10.0-SNAPSHOT.6\" Name=\"PosPay client\"/>");
        assertThat(result, is(expectedResult));
    }

    @Test
    public void test_debit() throws Exception {
        byte[] message = setup_debit();
        byte[] result = perform(message);
        verify_debit(result);
    }

    private byte[] setup_debit() throws Exception {
        String request = "<Debit Amount=\"110.12\" ChainSequence=\"123456\" Sequence=\"654321\" FinancialDay=\"20101105\" />";
        return createMessage(request);
    }

    /**
     * Both numbers must equal those sent by setup_debit, Sequence 654321 and ChainSequence 123456,
     * which shows that the reply echoes the request's pair.
     */
    private void verify_debit(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        assertThat(response, instanceOf(DebitResponse.class));
        assertThat(((DebitResponse) response).getSequence(), is(654321L));
        assertThat(((DebitResponse) response).getChainSequence(), is(123456L));
    }

    @Test
    public void test_void_lastTransactionMatch() throws Exception {
        // Runs a debit first so the void has a last transaction to match. The 5000 ms pause gives
        // the service time to finish it, and an interrupted sleep fails the test.
        test_debit();

        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            assertThat(true, is(false));
        }

        byte[] message = setup_void_lastTransactionMatch();
        byte[] result = perform(message);
        verify_void_lastTransactionMatch(result);
    }

    /**
     * ChainSequence 654321 equals the Sequence of the debit from setup_debit. 111111 is this
     * void's own sequence, which the verify step expects echoed back.
     */
    private byte[] setup_void_lastTransactionMatch() throws Exception {
        return createMessage("<Void Sequence=\"111111\" ChainSequence=\"654321\" />");
    }

    private void verify_void_lastTransactionMatch(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        assertThat(response, instanceOf(VoidResponse.class));
        assertThat(((VoidResponse) response).getSequence(), is(111111L));
        assertThat(((VoidResponse) response).getChainSequence(), is(654321L));
    }

    @Test
    public void test_authorization() throws Exception {
        byte[] message = setup_authorization();
        byte[] result = perform(message);
        verify_authorization(result);
    }

    private byte[] setup_authorization() throws Exception {
        String request = "<Authorisation Amount=\"113.11\" ChainSequence=\"26666\" Sequence=\"26666\" FinancialDay=\"20101115\" />";
        return createMessage(request);
    }

    private void verify_authorization(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        assertThat(response, instanceOf(AuthorisationResponse.class));
        assertThat(((AuthorisationResponse) response).getSequence(), is(26666L));
        assertThat(((AuthorisationResponse) response).getChainSequence(), is(26666L));
        assertThat(((AuthorisationResponse) response).getCardMasked(), is("************0019"));
    }

    @Test
    public void test_void_lastTransactionMatchPreAuth() throws Exception {
        // Same pattern as the debit void: an authorisation with Sequence 26666 is made, then a
        // Void carrying ChainSequence 26666 refers back to it.
        test_authorization();

        try {
            Thread.sleep(5000);
        } catch (Exception e) {
            assertThat(true, is(false));
        }

        byte[] message = setup_void_lastTransactionMatchPreAuth();
        byte[] result = perform(message);
        verify_void_lastTransactionMatchPreAuth(result);
    }

    private byte[] setup_void_lastTransactionMatchPreAuth() throws Exception {
        String request = "<Void FinancialDay=\"20130909\" ChainSequence=\"26666\" Sequence=\"26666\" Amount=\"112.11\" />";
        return createMessage(request);
    }

    private void verify_void_lastTransactionMatchPreAuth(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        // Only the response type is checked for this void.
        assertThat(response, instanceOf(VoidResponse.class));
    }

    @Test
    public void test_cancel() throws Exception {
        // The debit's reply is never read before the cancel is sent. The test passes only if the
        // first reply read after the cancel is a CancelResponse.
        byte[] message = setup_debit();

        // Timing starts before the debit, so the printed time includes the 5000 ms wait.
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        client.sendMessage(message);

        // wait before cancelling the pending debit
        try {
            Thread.sleep(5000);
        } catch (Exception e) {

        }

        message = setup_cancel();
        client.sendMessage(message);
        byte[] result = client.readMessage();
        System.out.println("TimeToExecute (ms): " + (Calendar.getInstance().getTimeInMillis() - timeInMillis));
        verify_cancel(result);
    }

    private byte[] setup_cancel() throws Exception {
        // Sequence 654321 targets the debit sent by setup_debit in the same test.
        return createMessage("<Cancel Sequence=\"654321\" />");
    }

    private void verify_cancel(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        assertThat(response, instanceOf(CancelResponse.class));
    }

    @Test
    public void test_complete() throws Exception {
        byte[] message = setup_complete();
        byte[] result = perform(message);
        verify_complete(result);
    }

    private byte[] setup_complete() throws Exception {
        String request = "<Completion FinancialDay=\"20130909\" ChainSequence=\"2853\" Sequence=\"3887\" Amount=\"150.00\" />";
        return createMessage(request);
    }

    private void verify_complete(byte[] result) throws Exception {
        Response response = unmarshalResponse(result);
        assertThat(response, instanceOf(CompletionResponse.class));
        assertThat(((CompletionResponse) response).getCardMasked(), is("************0019"));
    }

    /**
     * Encodes the request as US-ASCII and appends one 0 byte, the terminator that
     * TCPClient.readMessage reads up to. A 4-character string such as <A/> becomes 5 bytes ending
     * in 0. Characters outside ASCII are replaced by '?'.
     */
    byte[] createMessage(String request) throws Exception {
        byte[] bytes = request.getBytes("US-ASCII");
        byte[] bytesMessage = new byte[bytes.length + 1];
        System.arraycopy(bytes, 0, bytesMessage, 0, bytes.length);
        bytesMessage[bytesMessage.length - 1] = (byte) 0;
        return bytesMessage;
    }

    /**
     * Builds a fresh ResponseUnmarshaller, and so a new JAXB context, on every call. The bytes
     * passed in carry no terminator, because readMessage drops it.
     */
    private Response unmarshalResponse(byte[] result) throws Exception {
        ResponseUnmarshaller unmarshaller = new ResponseUnmarshaller();
        return unmarshaller.unmarshal(result);
    }

}
