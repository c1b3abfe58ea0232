/*
 * Feeds XMLRequestParser one-element XML strings wrapped in a DataPacketImpl and checks that the
 * element name chooses the Request subclass and the attributes fill its fields. Amounts stay text,
 * Sequence and ChainSequence become longs, and FinancialDay in yyyyMMdd form becomes a date at
 * local midnight. Each request type tested here comes back with NORMAL priority except Cancel,
 * which gets ABOVE_NORMAL, and an element name the parser does not know raises
 * UnknownRequestException. setup makes a new parser with the US-ASCII encoding before each test,
 * so no parser state carries over between tests.
 */
package com.obvoza.pospay.protel.request.parser;

import com.obvoza.pospay.protel.Priority;
import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.communication.DataPacketImpl;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.AuthorisationRequest;
import com.obvoza.pospay.protel.request.CancelRequest;
import com.obvoza.pospay.protel.request.CompletionRequest;
import com.obvoza.pospay.protel.request.CreditRequest;
import com.obvoza.pospay.protel.request.DebitRequest;
import com.obvoza.pospay.protel.request.GreetingRequest;
import com.obvoza.pospay.protel.request.Request;
import com.obvoza.pospay.protel.request.TopUpRequest;
import com.obvoza.pospay.protel.request.VoidRequest;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import static org.hamcrest.core.Is.is;
import static org.hamcrest.core.IsInstanceOf.instanceOf;
import static org.junit.Assert.assertThat;

public class XMLRequestParserTest {

    private XMLRequestParser classToTest;

    /**
     * Each setup_ helper sets this packet, and the test that called the helper then reads it
     * through parseRequest; the packet carries the XML as text.
     */
    private DataPacket dataPacket;

    /**
     * This charset name is handed to the parser before every test; the non-ASCII test below
     * depends on this setting.
     */
    private static final String ENCODING = "US-ASCII";

    @Before
    public void setup() {
        classToTest = new XMLRequestParser();
        classToTest.setEncoding(ENCODING);
    }

    @Test
    public void test_parseRequest_greeting() throws Exception {
        setup_parseRequest_greeting();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_greeting(request);
    }

    /**
     * Every attribute is a string in the XML; VersionSecondary "abc" shows that the version fields
     * come back as text rather than numbers.
     */
    private void setup_parseRequest_greeting() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<Greeting ");
        buf.append("Name=\"ThisIsAName\" ");
        buf.append("VersionPrimary=\"123\" ");
        buf.append("VersionSecondary=\"abc\"/>");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    /**
     * Letters the decoder restored from references, such as \u00f8, survive parsing with the
     * US-ASCII setting and on any default charset.
     */
    @Test
    public void test_parseRequest_keeps_non_ascii_letters() throws Exception {
        dataPacket = new DataPacketImpl();
        // The Java escape puts the character itself into the string content before parsing, and
        // the assertion expects getName to return it unchanged.
        dataPacket.setXmlContent("<Greeting Name=\"Bj\u00f8rn\" VersionPrimary=\"1\" VersionSecondary=\"2\"/>");

        assertThat(((GreetingRequest) classToTest.parseRequest(dataPacket)).getName(), is("Bj\u00f8rn"));
    }

    private void verify_parseRequest_greeting(final Request request) throws Exception {
        assertThat(request, instanceOf(GreetingRequest.class));
        assertThat(((GreetingRequest) request).getName(), is("ThisIsAName"));
        assertThat(((GreetingRequest) request).getVersionPrimary(), is("123"));
        assertThat(((GreetingRequest) request).getVersionSecondary(), is("abc"));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_debit() throws Exception {
        setup_parseRequest_debit();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_debit(request);
    }

    private void setup_parseRequest_debit() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<Debit ");
        buf.append("Amount=\"12.05\" ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" ");
        // FinancialDay uses yyyyMMdd, so "20101026" is year 2010, month 10, day 26.
        buf.append("FinancialDay=\"20101026\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_debit(final Request request) throws Exception {
        assertThat(request, instanceOf(DebitRequest.class));
        assertThat(((DebitRequest) request).getAmount(), is("12.05"));
        // The long literals matter: the getters' values box to Long, and is(123) would compare
        // against an Integer and fail even though the numbers match.
        assertThat(((DebitRequest) request).getChainSequence(), is(123L));
        assertThat(((DebitRequest) request).getSequence(), is(321L));
        // clear() zeroes every field, time of day included, so getTime() gives local midnight and
        // matches a parsed date that has no time part.
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Calendar months count from 0, so month 9 is October and this is 26 October 2010, the
        // value of "20101026".
        calendar.set(2010, 9, 26);
        assertThat(((DebitRequest) request).getFinancialDay(), is(calendar.getTime()));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_auth() throws Exception {
        setup_parseRequest_auth();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_auth(request);
    }

    /**
     * The attributes are the same as in the debit case, so only the element name decides that an
     * AuthorisationRequest comes back.
     */
    private void setup_parseRequest_auth() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<Authorisation ");
        buf.append("Amount=\"12.05\" ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" ");
        buf.append("FinancialDay=\"20101026\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_auth(final Request request) throws Exception {
        assertThat(request, instanceOf(AuthorisationRequest.class));
        assertThat(((AuthorisationRequest) request).getAmount(), is("12.05"));
        assertThat(((AuthorisationRequest) request).getChainSequence(), is(123L));
        assertThat(((AuthorisationRequest) request).getSequence(), is(321L));
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2010, 9, 26);
        assertThat(((AuthorisationRequest) request).getFinancialDay(), is(calendar.getTime()));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_topup() throws Exception {
        setup_parseRequest_topup();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_topup(request);
    }

    /**
     * TopUp again shares the debit attributes, so the result class comes from the element name
     * alone.
     */
    private void setup_parseRequest_topup() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<TopUp ");
        buf.append("Amount=\"12.05\" ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" ");
        buf.append("FinancialDay=\"20101026\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_topup(final Request request) throws Exception {
        assertThat(request, instanceOf(TopUpRequest.class));
        assertThat(((TopUpRequest) request).getAmount(), is("12.05"));
        assertThat(((TopUpRequest) request).getChainSequence(), is(123L));
        assertThat(((TopUpRequest) request).getSequence(), is(321L));
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2010, 9, 26);
        assertThat(((TopUpRequest) request).getFinancialDay(), is(calendar.getTime()));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_completion() throws Exception {
        setup_parseRequest_completion();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_completion(request);
    }

    private void setup_parseRequest_completion() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<Completion ");
        buf.append("Amount=\"13.05\" ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" ");
        buf.append("FinancialDay=\"20101026\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_completion(final Request request) throws Exception {
        assertThat(request, instanceOf(CompletionRequest.class));
        assertThat(((CompletionRequest) request).getAmount(), is("13.05"));
        assertThat(((CompletionRequest) request).getChainSequence(), is(123L));
        assertThat(((CompletionRequest) request).getSequence(), is(321L));
        // The expected date is built the same way as in the debit case: "20101026" is 26 October
        // 2010 at local midnight.
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2010, 9, 26);
        assertThat(((CompletionRequest) request).getFinancialDay(), is(calendar.getTime()));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_void() throws Exception {
        setup_parseRequest_void();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_void(request);
    }

    /**
     * Void carries only the two sequence numbers, with no Amount or FinancialDay, and must still
     * parse.
     */
    private void setup_parseRequest_void() throws Exception {
        final StringBuffer buf = new StringBuffer();
        buf.append("<Void ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_void(final Request request) throws Exception {
        assertThat(request, instanceOf(VoidRequest.class));
        assertThat(((VoidRequest) request).getChainSequence(), is(123L));
        assertThat(((VoidRequest) request).getSequence(), is(321L));
        // Void parses with the same NORMAL priority as the requests that carry amounts.
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_credit() throws Exception {
        setup_parseRequest_credit();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_credit(request);
    }

    private void setup_parseRequest_credit() throws Exception {
        final StringBuffer buf = new StringBuffer();
        // Credit takes the full set of debit attributes.
        buf.append("<Credit ");
        buf.append("Amount=\"13.05\" ");
        buf.append("ChainSequence=\"123\" ");
        buf.append("Sequence=\"321\" ");
        buf.append("FinancialDay=\"20101026\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_credit(final Request request) throws Exception {
        assertThat(request, instanceOf(CreditRequest.class));
        assertThat(((CreditRequest) request).getAmount(), is("13.05"));
        assertThat(((CreditRequest) request).getChainSequence(), is(123L));
        assertThat(((CreditRequest) request).getSequence(), is(321L));
        final Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2010, 9, 26);
        assertThat(((CreditRequest) request).getFinancialDay(), is(calendar.getTime()));
        assertThat(request.getPriority(), is(Priority.NORMAL));
    }

    @Test
    public void test_parseRequest_cancel() throws Exception {
        setup_parseRequest_cancel();

        final Request request = classToTest.parseRequest(dataPacket);

        verify_parseRequest_cancel(request);
    }

    private void setup_parseRequest_cancel() throws Exception {
        final StringBuffer buf = new StringBuffer();
        // Cancel carries only Sequence.
        buf.append("<Cancel ");
        buf.append("Sequence=\"321\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }

    private void verify_parseRequest_cancel(final Request request) throws Exception {
        assertThat(request, instanceOf(CancelRequest.class));
        assertThat(((CancelRequest) request).getSequence(), is(321L));
        // Cancel is the only request here that parses with ABOVE_NORMAL rather than NORMAL
        // priority.
        assertThat(request.getPriority(), is(Priority.ABOVE_NORMAL));
    }

    /**
     * The test passes only if parseRequest throws UnknownRequestException; returning any request,
     * or throwing another exception, fails it.
     */
    @Test(expected = UnknownRequestException.class)
    public void test_parseRequest_unknownRequest() throws Exception {
        setup_parseRequest_unknownRequest();

        classToTest.parseRequest(dataPacket);
    }

    private void setup_parseRequest_unknownRequest() throws Exception {
        final StringBuffer buf = new StringBuffer();
        // The element name matches none of the request types tested above, while the Sequence
        // attribute has the same well-formed value as in the cancel case, so the expected
        // exception is tied to the name.
        buf.append("<UnknownRequest ");
        buf.append("Sequence=\"321\" />");

        dataPacket = new DataPacketImpl();
        dataPacket.setXmlContent(buf.toString());
    }
}
