/*
 * Builds the XML protocol request trees sent to the payment server and turns the server's PPPrs
 * replies back into client response objects. Every builder follows the same shape: a PPP root
 * holds one PPPrq, which carries the destination acquirer, a PPPid (merchant and terminal) and a
 * PPPrqChoice holding exactly one specific request (financial, reversal, additional data, async
 * payment, pre-auth, report, reconciliation, clean, ping or login). The public builders share
 * private helpers (getPPPId, getClient, getClientExtension, getPOS, populateAdditionalData) to
 * fill the common sub-elements. State shared across calls is the injected DataStore, from which
 * the terminal id is read on each build, the disableServiceCode flag and one date formatter.
 * getResult and getPendingRequest go the other way, choosing a response class by which member of
 * the reply's choice is present.
 */
package com.obvoza.pospay.client.servercommunication.ppp;

import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.data.model.AcquirerResponse;
import com.obvoza.pospay.client.data.model.AdditionalDataItem;
import com.obvoza.pospay.client.data.model.AdditionalDataRequest;
import com.obvoza.pospay.client.data.model.AdditionalDataResponse;
import com.obvoza.pospay.client.data.model.AsyncResponse;
import com.obvoza.pospay.client.data.model.AsyncStatusResponse;
import com.obvoza.pospay.client.data.model.CleanRequest;
import com.obvoza.pospay.client.data.model.ErrorResponse;
import com.obvoza.pospay.client.data.model.FinancialResponse;
import com.obvoza.pospay.client.data.model.LoginRequest;
import com.obvoza.pospay.client.data.model.Merchant;
import com.obvoza.pospay.client.data.model.PendingRequest;
import com.obvoza.pospay.client.data.model.ReportRequest;
import com.obvoza.pospay.client.data.model.ReversalInvocation;
import com.obvoza.pospay.client.data.model.ServerRequest;
import com.obvoza.pospay.client.data.model.ServerResponse;
import com.obvoza.pospay.client.data.util.Track;
import com.pos.client.xml.protocol.AddRq;
import com.pos.client.xml.protocol.AddRs;
import com.pos.client.xml.protocol.AdditionalData;
import com.pos.client.xml.protocol.Amount;
import com.pos.client.xml.protocol.AsyncCancelPaymentRq;
import com.pos.client.xml.protocol.AsyncPaymentStatusRq;
import com.pos.client.xml.protocol.AsyncStartPaymentRq;
import com.pos.client.xml.protocol.AuthRq;
import com.pos.client.xml.protocol.Automatic;
import com.pos.client.xml.protocol.CardData;
import com.pos.client.xml.protocol.Client;
import com.pos.client.xml.protocol.ClientExt;
import com.pos.client.xml.protocol.Env;
import com.pos.client.xml.protocol.FinAdmRq;
import com.pos.client.xml.protocol.FinRq;
import com.pos.client.xml.protocol.FinRs;
import com.pos.client.xml.protocol.LoginRq;
import com.pos.client.xml.protocol.OffCleanRq;
import com.pos.client.xml.protocol.Manual;
import com.pos.client.xml.protocol.Offline;
import com.pos.client.xml.protocol.POS;
import com.pos.client.xml.protocol.PPP;
import com.pos.client.xml.protocol.PPPid;
import com.pos.client.xml.protocol.PPPrq;
import com.pos.client.xml.protocol.PPPrqChoice;
import com.pos.client.xml.protocol.PPPrs;
import com.pos.client.xml.protocol.Param;
import com.pos.client.xml.protocol.PendingRq;
import com.pos.client.xml.protocol.PingRq;
import com.pos.client.xml.protocol.Recon;
import com.pos.client.xml.protocol.ReconRq;
import com.pos.client.xml.protocol.ReconSequence;
import com.pos.client.xml.protocol.ReconSequenceItem;
import com.pos.client.xml.protocol.ReportRq;
import com.pos.client.xml.protocol.RevRq;
import com.pos.client.xml.protocol.RevRs;
import com.pos.client.xml.protocol.ReversalData;
import com.pos.client.xml.protocol.Shift;
import com.pos.client.xml.protocol.types.CleanCausedByType;
import com.pos.client.xml.protocol.types.ConditionCodeType;
import com.pos.client.xml.protocol.types.EntryModeType;
import com.pos.client.xml.protocol.types.VerifMethType;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Registered as the bean "xmlHelper"; the two annotated fields below are filled by Spring, or
 * through the setters when the object is built by hand.
 */
@Component("xmlHelper")
public class XMLHelper
{
    private static final Logger LOG = LoggerFactory.getLogger(XMLHelper.class);

    /**
     * When true, getClientExtension leaves the card's service code out of every ClientExt it
     * builds.
     */
    @Value("${disableServiceCode}")
    private boolean disableServiceCode;

    /**
     * Read only by getTerminalId() to find this terminal's id for each request's PPPid.
     */
    @Autowired
    private DataStore dataStore;
    /**
     * Passed as the verifyMeth argument of getClient, where 0 selects VerifMethType.NONE; reversal
     * and clean requests use it.
     */
    private final int VERIFY_NO = 0;
    /**
     * Used only by getAsyncStartPaymentElement to render the transaction time as a dash-separated
     * date, a space, then hours, minutes, seconds and milliseconds; one instance is shared by all
     * calls.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss.SSS");

    public void setDisableServiceCode(boolean disableServiceCode)
    {
        this.disableServiceCode = disableServiceCode;
    }

    public void setDataStore(DataStore dataStore)
    {
        this.dataStore = dataStore;
    }

    /**
     * Builds a financial request, except that a ReversalInvocation is handed to the reversal
     * builder before anything else is created, so it gets a RevRq instead of a FinRq. The merchant
     * id comes from the caller and the terminal id from the data store.
     */
    public PPP getXMLRequest(ServerRequest invocation, int multiMerchantId)
    {

        if (invocation instanceof ReversalInvocation)
        {
            return getReversalXMLRequest((ReversalInvocation) invocation, multiMerchantId);
        }

        // Create PPP root element
        PPP system = new PPP();

        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(invocation.getAcqId());

        // The issuer destination is optional here: it is set only when both the track data and its
        // card issuer are present, otherwise DstIss stays unset.
        if (invocation.getTrackData() != null && invocation.getTrackData().getCardIssuer() != null)
        {
            request.setDstIss(invocation.getTrackData().getCardIssuer().getDstIssuerId());
        }

        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));
        request.setPPPsec("");

        // The request's additional data items are copied onto the PPPrq itself, not onto the FinRq
        // inside the choice.
        populateAdditionalData(request, invocation);

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();
        choice.setFinRq(getFinancialElement(invocation));

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }

    /**
     * Starts an async payment: the destination acquirer is fixed at 0, no issuer or PPPsec is set,
     * and the choice carries only the POS data and the formatted transaction time.
     */
    public PPP getAsynchStartPaymentXMLRequest(ServerRequest invocation, int multiMerchantId)
    {

        // Create PPP root element
        PPP system = new PPP();


        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(0);  // Just A Custom Dst Acq For The ASync Path
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        populateAdditionalData(request, invocation);

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();
        choice.setAsyncStartPaymentRq(getAsyncStartPaymentElement(invocation));

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }

    /**
     * Cancels an async payment identified only by the id returned from the start call; unlike the
     * start request, no additional data items are attached.
     */
    public PPP getAsyncCancelPaymentXMLRequest(ServerRequest invocation, int multiMerchantId, String asyncPaymentId)
    {

        // Create PPP root element
        PPP system = new PPP();


        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(0);  // Just A Custom Dst Acq For The ASync Path
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();

        AsyncCancelPaymentRq cancelReq = new AsyncCancelPaymentRq();
        cancelReq.setAsyncPaymentId(asyncPaymentId);

        choice.setAsyncCancelPaymentRq(cancelReq);

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }


    /**
     * Polls the state of an async payment by its id, built the same way as the cancel request
     * apart from the choice member.
     */
    public PPP getAsyncPaymentStatusXMLRequest(ServerRequest invocation, int multiMerchantId, String asyncPaymentId)
    {

        // Create PPP root element
        PPP system = new PPP();


        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(0);  // Just A Custom Dst Acq For The ASync Path
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();

        AsyncPaymentStatusRq statusReq = new AsyncPaymentStatusRq();
        statusReq.setAsyncPaymentId(asyncPaymentId);

        choice.setAsyncPaymentStatusRq(statusReq);

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }


    /**
     * Builds an additional-data request. Track data and its card issuer must be present, since the
     * issuer id is read without a check, and getAdditionalDataElement casts the invocation to
     * AdditionalDataRequest, so any other request type fails with a ClassCastException.
     */
    public PPP getAddtionalDataXMLRequest(ServerRequest invocation, int multiMerchantId)
    {

        // Create PPP root element
        PPP system = new PPP();

        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(invocation.getAcqId());
        request.setDstIss(invocation.getTrackData().getCardIssuer().getDstIssuerId());
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));
        request.setPPPsec("");

        populateAdditionalData(request, invocation);

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();
        choice.setAddRq(getAdditionalDataElement(invocation));

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }

    /**
     * Builds a reversal from a ReversalInvocation. The service type is derived from the original
     * service name, and the client block always uses entry mode 1 (automatic), empty sort data and
     * verification NONE, with the process start as transaction time and the current time as
     * transmission time. Track data, its card issuer and that issuer's acquirer must all be
     * present.
     */
    public PPP getReversalXMLRequest(ReversalInvocation isi, int multiMerchantId)
    {

        // Create RevRq
        RevRq revRq = new RevRq();
        revRq.setPOS(getPOS(isi));
        revRq.setServiceType(getServiceType(isi.getOriginalServiceName()));

        // Create Client
        Client client = getClient(isi.getProcessStart(), System.currentTimeMillis(),
                1, isi.getConditionCode(), "", VERIFY_NO, isi.getSession(),
                isi.getStan(), isi.getCurrency());

        revRq.setClient(client);

        ClientExt clientExt = getClientExtension(isi);
        // The original date goes through Timestamp.toString, the same rendering getClient uses for
        // TxnDateTime, so both dates share one text format; the original acquirer is taken from
        // the track's issuer, not from getAcqId().
        clientExt.setReversalData(getReversalData(isi.getOrgStan(), new Timestamp(isi.getOrgTxnDate()).toString(),
                isi.getTrackData().getCardIssuer().getAcquirer().getAcquirerId()));
        // This writes the same expire date getClientExtension already took from the same track, so
        // the value is unchanged.
        clientExt.setExpireDate(isi.getTrackData().getExpireDate());

        revRq.setClientExt(clientExt);

        // Create PPP
        PPP ppp = new PPP();

        PPPrqChoice pppRqChoice = new PPPrqChoice();
        pppRqChoice.setRevRq(revRq);


        PPPrq pppRq = new PPPrq();
        pppRq.setDstAcq(isi.getAcqId());
        pppRq.setDstIss(isi.getTrackData().getCardIssuer().getDstIssuerId());
        pppRq.setPPPid(getPPPId(multiMerchantId, getTerminalId()));
        pppRq.setPPPsec("");
        pppRq.setPPPrqChoice(pppRqChoice);
        populateAdditionalData(pppRq, isi);
        ppp.setPPPrq(pppRq);

        return ppp;
    }


    /**
     * Builds a reversal of a request already sent, reading the POS, service type, PAN, expire date
     * and original STAN and date from its FinRq; lastRequest's choice must therefore hold a FinRq.
     * The passed PPPrq object itself is reused and changed: its choice is replaced and PPPsec set,
     * while DstAcq, DstIss, PPPid and additional data carry over unchanged.
     */
    public PPP getReversalXMLRequest(PPPrq lastRequest, ServerRequest isi)
    {
        // build the arguments for the reversal request
        FinRq oldFin = lastRequest.getPPPrqChoice().getFinRq();
        RevRq revRq = new RevRq();
        revRq.setPOS(oldFin.getPOS());
        revRq.setServiceType(oldFin.getServiceType());

        Client client = getClient(isi.getProcessStart(), System.currentTimeMillis(), 1, isi.getConditionCode(), "", VERIFY_NO, isi.getSession(), isi.getStan(), isi.getCurrency());
        // The original OTNum is carried over only when positive; otherwise the new Client keeps
        // its own default.
        if (oldFin.getClient().getOTNum() > 0)
        {
            client.setOTNum(oldFin.getClient().getOTNum());
        }

        revRq.setClient(client);

        // Only PAN and expire date are copied from the old extension; the service code is not
        // carried into the reversal.
        ClientExt clientExt = new ClientExt();
        clientExt.setPAN(oldFin.getClientExt().getPAN());
        clientExt.setExpireDate(oldFin.getClientExt().getExpireDate());
        // The original transaction time is copied as the exact string sent before, and the
        // original acquirer is the destination acquirer of the old request.
        clientExt.setReversalData(getReversalData(oldFin.getClient().getSTAN(), oldFin.getClient().getTxnDateTime(),
                lastRequest.getDstAcq()));
        revRq.setClientExt(clientExt);

        PPP reversalRequest = new PPP();
        PPPrqChoice pppRqChoice = new PPPrqChoice();
        pppRqChoice.setRevRq(revRq);

        // oldFin is still held locally, so replacing the choice here does not lose the data read
        // above; after this line the caller's lastRequest no longer contains the FinRq.
        lastRequest.setPPPrqChoice(pppRqChoice);
        lastRequest.setPPPsec("dummy");
        reversalRequest.setPPPrq(lastRequest);

        return reversalRequest;
    }

    /**
     * Asks for a pre-auth by its reference; unlike the other builders, merchant and terminal ids
     * come from the PreAuthRequest instead of the caller and the data store.
     */
    public PPP getPreAuthRequest(PreAuthRequest r)
    {

        // Create PPP root element
        PPP system = new PPP();

        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(0);
        request.setPPPid(getPPPId(r.getMerchantId(), r.getTerminalId()));

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();

        FinAdmRq finAdm = new FinAdmRq();

        AuthRq authRq = new AuthRq();
        authRq.setRefNum(r.getPreAuthId());

        finAdm.setAuthRq(authRq);

        choice.setFinAdmRq(finAdm);

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }

    /**
     * Builds a report request under FinAdmRq with destination acquirer 0; shift and acquirer
     * filters are added only when their ids are positive.
     */
    public PPP getReportXMLRequest(ReportRequest reportRequest, int multiMerchantId)
    {

        // Create PPP root element
        PPP system = new PPP();

        // Create PPPrq
        PPPrq request = new PPPrq();
        request.setDstAcq(0);  // Just A Custom Dst Acq For Reports
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        // Create PPPrqChoice
        PPPrqChoice choice = new PPPrqChoice();

        // Create FinAdmRq element
        FinAdmRq finAdm = new FinAdmRq();

        // Create ReportRq element
        ReportRq report = new ReportRq();

        // Optional shift
        if (reportRequest.getShiftNumber() > 0)
        {
            Shift shift = new Shift();
            shift.setShiftNum(reportRequest.getShiftNumber());
            // With a positive shift number the shift start must be non-null; it is sent as its
            // toString form, while the end date is optional.
            shift.setFromDate(reportRequest.getShiftStart().toString());

            if (reportRequest.getShiftEnd() != null)
            {
                shift.setToDate(reportRequest.getShiftEnd().toString());
            }

            report.setShift(shift);
        }

        report.setReportType(reportRequest.getReportType());

        // An acquirer id of 0 or less sends no acquirer id at all.
        if (reportRequest.getAcquirerId() > 0)
        {
            report.setAcquirerId(reportRequest.getAcquirerId());
        }

        // Add ReportRq to FinAdmRq
        finAdm.setReportRq(report);

        // Add FinAdmRq to PPPrqChoice
        choice.setFinAdmRq(finAdm);

        // Add PPPrqChoice to PPPrq
        request.setPPPrqChoice(choice);

        // Add PPPrq to PPP
        system.setPPPrq(request);

        return system;
    }

    /**
     * Reconciliation request: an empty ReconRq under FinAdmRq, destination acquirer 0 and no
     * additional data.
     */
    public PPP getReconXMLRequest(int multiMerchantId)
    {
        PPP system = new PPP();
        PPPrq request = new PPPrq();
        request.setDstAcq(0);
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        FinAdmRq finAdm = new FinAdmRq();
        finAdm.setReconRq(new ReconRq());

        PPPrqChoice choice = new PPPrqChoice();
        choice.setFinAdmRq(finAdm);
        request.setPPPrqChoice(choice);
        system.setPPPrq(request);
        return system;
    }

    /**
     * One line per issuer ("issuer;amount") and a last line with the total; null without a Recon.
     */
    public String getReconciliationText(PPPrs response)
    {
        // Any missing level of the reply (choice, FinAdmRs or Recon) gives null instead of text.
        if (response.getPPPrsChoice() == null || response.getPPPrsChoice().getFinAdmRs() == null
                || response.getPPPrsChoice().getFinAdmRs().getRecon() == null)
        {
            return null;
        }
        Recon recon = response.getPPPrsChoice().getFinAdmRs().getRecon();
        StringBuilder sb = new StringBuilder();
        ReconSequence[] sequences = recon.getReconSequence();
        // Items of all sequences are flattened in array order. For two items, issuer 3 with 100
        // and issuer 5 with 250, and total 350, the result is "3;100", "5;250" and "Total;350"
        // joined by newlines, with no newline after the total.
        for (int i = 0; i < sequences.length; i++)
        {
            ReconSequenceItem[] items = sequences[i].getReconSequenceItem();
            for (int j = 0; j < items.length; j++)
            {
                sb.append(items[j].getIssNum()).append(';').append(items[j].getIssAm()).append('\n');
            }
        }
        sb.append("Total;").append(recon.getTotalAm());
        return sb.toString();
    }

    /**
     * Builds an offline clean request; the client block uses the request's entry mode and
     * condition code, sort data "sort" and verification NONE, and the track-derived extension.
     */
    public PPP getCleanXMLRequest(CleanRequest cleanRequest, int multiMerchantId)
    {
        PPP system = new PPP();
        PPPrq request = new PPPrq();
        request.setDstAcq(cleanRequest.getAcqId());
        request.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        OffCleanRq clean = new OffCleanRq();
        clean.setClient(getClient(cleanRequest.getProcessStart(), System.currentTimeMillis(), cleanRequest.getEntryMode(), cleanRequest.getConditionCode(), "sort", VERIFY_NO, cleanRequest.getSession(), cleanRequest.getStan(), cleanRequest.getCurrency()));
        clean.setClientExt(getClientExtension(cleanRequest));
        // The numeric cause is turned into its decimal string and looked up through
        // CleanCausedByType.valueOf, so the cause must be a value that type recognises.
        clean.setCausedBy(CleanCausedByType.valueOf(String.valueOf(cleanRequest.getCause())));

        PPPrqChoice choice = new PPPrqChoice();
        choice.setOffCleanRq(clean);
        request.setPPPrqChoice(choice);
        system.setPPPrq(request);
        return system;
    }

    /**
     * Creates the Ping request Message
     */
    public PPP getPingXmlRequest(int pingType, int destAcq, int merchantId, int terminalId)
    {
        // All ids come from the caller; no data-store lookup and no additional data are involved.
        PPP ppp = new PPP();
        PPPrq ppprq = new PPPrq();
        ppprq.setDstAcq(destAcq);
        ppprq.setPPPid(getPPPId(merchantId, terminalId));
        PPPrqChoice rqChoice = new PPPrqChoice();

        PingRq pingRq = new PingRq();
        pingRq.setPingType(pingType);
        rqChoice.setPingRq(pingRq);

        ppprq.setPPPrqChoice(rqChoice);
        ppp.setPPPrq(ppprq);
        return ppp;
    }

    /**
     * Creates the Login Request XML Message
     * @return PPP
     */
    public PPP getLoginXmlRequest(LoginRequest request, int multiMerchantId)
    {
        // Login request for the given acquirer carrying the client version.
        PPP ppp = new PPP();
        PPPrq ppprq = new PPPrq();
        ppprq.setDstAcq(request.getAcquirerId());
        ppprq.setPPPid(getPPPId(multiMerchantId, getTerminalId()));

        // The beacon id is sent only when present, as an additional data entry under a fixed id on
        // the PPPrq.
        if (request.getBeaconId() != null)
        {
            LOG.debug("LoginXML: " + request.getBeaconId());
            AdditionalData add = new AdditionalData();
            add.setId("MobilePayPosUnitId");
            add.setValue(request.getBeaconId());
            ppprq.addAdditionalData(add);
        }

        PPPrqChoice rqChoice = new PPPrqChoice();
        LoginRq loginRq = new LoginRq();
        loginRq.setClientVersion(request.getVersion());
        rqChoice.setLoginRq(loginRq);

        ppprq.setPPPrqChoice(rqChoice);
        ppp.setPPPrq(ppprq);
        return ppp;
    }

    /**
     * Every builder identifies merchant and terminal through this pair; getMerchantId and
     * getTerminalId(PPPrq) read it back.
     */
    private PPPid getPPPId(int merchantId, int terminalId)
    {
        PPPid pppId = new PPPid();
        pppId.setPPPmerchantID(merchantId);
        pppId.setPPPterminalID(terminalId);

        return pppId;
    }

    /**
     * Groups the three fields that tie a reversal to the transaction it undoes: original STAN,
     * original date-time text and original acquirer.
     */
    private ReversalData getReversalData(int stan, String txnDateTime, int acqId)
    {
        ReversalData reversalData = new ReversalData();
        reversalData.setOrgSTAN(stan);
        reversalData.setOrgTxnDateTime(txnDateTime);
        reversalData.setOrgAcqInstId(acqId);

        return reversalData;
    }

    /**
     * Converts the request's amount set into protocol amounts in the set's iteration order; every
     * entry takes the request's currency, not a per-amount one. An empty set gives a zero-length
     * array; a set of two gives two entries.
     */
    private Amount[] getAmount(ServerRequest invocation)
    {
        Set<com.obvoza.pospay.client.commons.util.Amount> iAmounts = invocation.getAmounts();
        com.pos.client.xml.protocol.Amount[] amounts = new com.pos.client.xml.protocol.Amount[iAmounts.size()];
        int i = 0;
        for (Iterator<com.obvoza.pospay.client.commons.util.Amount> iterator = iAmounts.iterator(); iterator.hasNext(); i++)
        {
            com.obvoza.pospay.client.commons.util.Amount amount = iterator.next();
            amounts[i] = new com.pos.client.xml.protocol.Amount();
            amounts[i].setCurrency(invocation.getCurrency());
            amounts[i].setType(amount.getType());
            amounts[i].setValue(amount.getValue());
        }

        return amounts;
    }

    /**
     * Optional POS fields are set only when present: references and auth code when non-null, shift
     * number when positive.
     */
    private POS getPOS(ServerRequest invocation)
    {
        POS pos = new POS();
        pos.setAmount(getAmount(invocation));

        if (invocation.getPosReference() != null)
            pos.setPosRef(invocation.getPosReference());
        if (invocation.getCashierRef() != null)
            pos.setCashierRef(invocation.getCashierRef());
        if (invocation.getAuthCode() != null)
            pos.setAuthCode(invocation.getAuthCode());
        if (invocation.getShiftNum() > 0)
            pos.setShiftNum(invocation.getShiftNum());

        return pos;
    }

    /**
     * Builds the Client block shared by financial, reversal, additional-data and clean requests.
     * Note the order: the first time is the transaction time and the second the transmission time,
     * both rendered with Timestamp.toString.
     */
    private Client getClient(long txtDateTime, long transmission, int entryMode, int conditionCode, String sortDataClient, int verifyMeth, int sessionId, int stan, int defaultCurrency)
    {
        Client client = new Client();
        client.setDefCurrency(defaultCurrency);
        client.setTransmissionDateTime(new Timestamp(transmission).toString());
        client.setTxnDateTime(new Timestamp(txtDateTime).toString());
        client.setSortDataCli(sortDataClient);
        client.setSTAN(stan);
        client.setSession(sessionId);

        // Values 0 to 4 select NONE, PIN, SIGN, CONFIRM and MOBILE; for example 1 gives PIN, while
        // any other value leaves the verification method unset.
        switch (verifyMeth)
        {
            case 0:
                client.setVerifMeth(VerifMethType.NONE);
                break;

            case 1:
                client.setVerifMeth(VerifMethType.PIN);
                break;

            case 2:
                client.setVerifMeth(VerifMethType.SIGN);
                break;

            case 3:
                client.setVerifMeth(VerifMethType.CONFIRM);
                break;

            case 4:
                client.setVerifMeth(VerifMethType.MOBILE);
                break;

            default:
                break;
        }

        Env env = new Env();

        // The small condition codes 0 to 6 are translated to protocol values, e.g. 3 gives
        // VALUE_71 and 5 gives VALUE_76; an unlisted value such as 7 leaves the Env without a
        // condition code.
        switch (conditionCode)
        {
            case 0:
                env.setConditionCode(ConditionCodeType.VALUE_0);
                break;

            case 1:
                env.setConditionCode(ConditionCodeType.VALUE_61);
                break;

            case 2:
                env.setConditionCode(ConditionCodeType.VALUE_62);
                break;

            case 3:
                env.setConditionCode(ConditionCodeType.VALUE_71);
                break;

            case 4:
                env.setConditionCode(ConditionCodeType.VALUE_72);
                break;

            case 5:
                env.setConditionCode(ConditionCodeType.VALUE_76);
                break;

            case 6:
                env.setConditionCode(ConditionCodeType.VALUE_77);
                break;

            default:
                break;
        }

        // 1 = automatic, 0 = manual entry
        if (entryMode == 1)
        {
            env.setEntryMode(EntryModeType.AUTOMATIC);

        } else if (entryMode == 0)
        {
            env.setEntryMode(EntryModeType.MANUAL);
        }

        client.setEnv(env);

        return client;
    }

    /**
     * Without track data this returns an empty ClientExt; with it, expire date and PAN are always
     * copied and the service code only while disableServiceCode is false.
     */
    private ClientExt getClientExtension(ServerRequest invocation)
    {
        ClientExt ext = new ClientExt();

        if (invocation.getTrackData() != null)
        {
            Track track = invocation.getTrackData();
            ext.setExpireDate(track.getExpireDate());
            ext.setPAN(track.getPan());
            if (!disableServiceCode)
            {
                ext.setServiceCode(track.getServiceCode());
            }
        }

        return ext;
    }

    /**
     * Entry mode 1 gives an Automatic block holding the raw track data, mode 0 a Manual block, and
     * any other mode an empty CardData.
     */
    private CardData getCardData(Track track, int entryMode)
    {
        CardData card = new CardData();

        // A null track still yields an empty Automatic block in this branch.
        if (entryMode == 1)
        {
            Automatic automaticEntryMode = new Automatic();

            if (track != null)
            {

                // Only track number 2 goes to Track2; any other track number, not just 3, is sent
                // as Track3. Without a card issuer, the track's own number decides.
                if ((track.getCardIssuer() != null ? track.getCardIssuer().getTrackNumber() : track.getTrackNumber()) == 2)
                {
                    automaticEntryMode.setTrack2(track.getTrackData());
                } else
                {
                    automaticEntryMode.setTrack3(track.getTrackData());
                }
            }

            card.setAutomatic(automaticEntryMode);

        } else if (entryMode == 0)
        {
            Manual manualEntryMode = new Manual();
            // The Manual branch reads the track without a null check, and a CVV of 0 or less is
            // treated as absent.
            if (track.getCvv() > 0)
                manualEntryMode.setCVV(track.getCvv());

            card.setManual(manualEntryMode);
        }

        return card;
    }

    /**
     * The same transaction time is used for both the transaction and the transmission time, unlike
     * getFinancialElement, which sends the current time as transmission time.
     */
    private AddRq getAdditionalDataElement(ServerRequest invocation)
    {
        AdditionalDataRequest r = (AdditionalDataRequest) invocation;

        AddRq additional = new AddRq();
        Client client = getClient(r.getTransactionTime().getTime(), r.getTransactionTime().getTime(), invocation.getEntryMode(), invocation.getConditionCode(), "sort", invocation.getVerifyMethod(), invocation.getSession(), invocation.getStan(), invocation.getCurrency());

        // The transaction id is sent only when present.
        if (r.getTxId() != null)
            additional.setTxId(r.getTxId());

        additional.setClient(client);
        additional.setClientExt(getClientExtension(invocation));

        int serviceType = getServiceType(invocation.getServiceName());
        // Only the cash service type is sent with additional data
        if (serviceType == 8)
        {
            additional.setServiceType(serviceType);
        }

        return additional;
    }

    /**
     * Builds the FinRq for purchases and other financial services from the Client block, card
     * data, extension, POS data and the service type derived from the service name.
     */
    private FinRq getFinancialElement(ServerRequest invocation)
    {
        FinRq financial = new FinRq();
        Client client = getClient(invocation.getProcessStart(), System.currentTimeMillis(), invocation.getEntryMode(), invocation.getConditionCode(), "sort", invocation.getVerifyMethod(), invocation.getSession(), invocation.getStan(), invocation.getCurrency());

        financial.setClient(client);

        // Card data is added only with a track, so getCardData's Manual branch always receives a
        // non-null track from here.
        if (invocation.getTrackData() != null)
            financial.setCardData(getCardData(invocation.getTrackData(), invocation.getEntryMode()));

        financial.setClientExt(getClientExtension(invocation));
        financial.setPOS(getPOS(invocation));
        financial.setServiceType(getServiceType(invocation.getServiceName()));

        // 0 = online, 2 = manual offline
        if (invocation.getOfflineMode() != 0)
        {
            Offline offline = new Offline();
            offline.setNumOfTries(invocation.getOfflineAttempts());

            if (invocation.getOfflineMode() == 2)
                offline.setIsManual(true);

            financial.setOffline(offline);
        }

        return financial;
    }

    /**
     * The async start carries only POS data and the transaction time, formatted with the shared
     * dateFormat instead of Timestamp.toString.
     */
    private AsyncStartPaymentRq getAsyncStartPaymentElement(ServerRequest invocation)
    {
        AsyncStartPaymentRq startRq = new AsyncStartPaymentRq();
        startRq.setPOS(getPOS(invocation));

        startRq.setTxnDateTime(dateFormat.format(invocation.getTransactionTime()));
        return startRq;
    }

    /**
     * Picks the response class by testing the reply's choice members in a fixed order: FinRs,
     * RevRs, AddRs, then the three async replies, with ErrorResponse for everything else. The
     * choice must not be null. Pending requests are attached to financial, reversal,
     * additional-data and error responses but never to async ones.
     */
    public ServerResponse getResult(int merchantId, int terminalId, PPPrs response)
    {
        LOG.debug("getResult");
        if (response.getPPPrsChoice().getFinRs() != null)
        {
            FinRs finResponse = response.getPPPrsChoice().getFinRs();

            FinancialResponse serverResponse = new FinancialResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    finResponse.getResponseCode(),
                    finResponse.getResponseText(),
                    finResponse.getSession(),
                    finResponse.getAuthCode(),
                    finResponse.getAmount() != null ? finResponse.getAmount().getValue() : 0);

            // The SEC block is optional; when absent, the encrypted MAC and security info stay
            // unset.
            if (finResponse.getSEC() != null)
            {
                serverResponse.setEncMac(finResponse.getSEC().getEncSign());
                serverResponse.setSecInfo(finResponse.getSEC().getSECinfo());
            }

            serverResponse.setPendingRequest(getPendingRequest(response));
            return serverResponse;

        } else if (response.getPPPrsChoice().getRevRs() != null)
        {
            RevRs revResponse = response.getPPPrsChoice().getRevRs();

            AcquirerResponse serverResponse = new AcquirerResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    revResponse.getResponseCode(),
                    revResponse.getResponseText(),
                    revResponse.getSession());

            if (revResponse.getSEC() != null)
            {
                serverResponse.setEncMac(revResponse.getSEC().getEncSign());
                serverResponse.setSecInfo(revResponse.getSEC().getSECinfo());
            }

            serverResponse.setPendingRequest(getPendingRequest(response));
            return serverResponse;

        } else if (response.getPPPrsChoice().getAddRs() != null)
        {
            AddRs addResponse = response.getPPPrsChoice().getAddRs();

            AdditionalDataResponse serverResponse = new AdditionalDataResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    addResponse.getResponseCode(),
                    addResponse.getResponseText());

            serverResponse.setPendingRequest(getPendingRequest(response));
            return serverResponse;
        } else if (response.getPPPrsChoice().getAsyncStartPaymentRs() != null)
        {
            LOG.debug("getAsyncStartPaymentRs");
            AsyncResponse serverResponse = new AsyncResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    response.getPPPrsChoice().getAsyncStartPaymentRs().getAsyncResponseCode(),
                    response.getPPPrsChoice().getAsyncStartPaymentRs().getAsyncResponseText(),
                    response.getPPPrsChoice().getAsyncStartPaymentRs().getIssuerId(),
                    response.getPPPrsChoice().getAsyncStartPaymentRs().getAsyncPaymentId());

            LOG.debug("getAsyncStartPaymentRs end " + serverResponse);
            return serverResponse;
        } else if (response.getPPPrsChoice().getAsyncCancelPaymentRs() != null)
        {
            AsyncResponse serverResponse = new AsyncResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    response.getPPPrsChoice().getAsyncCancelPaymentRs().getAsyncResponseCode(),
                    response.getPPPrsChoice().getAsyncCancelPaymentRs().getAsyncResponseText());

            return serverResponse;
        } else if (response.getPPPrsChoice().getAsyncPaymentStatusRs() != null)
        {
            AsyncStatusResponse serverResponse = new AsyncStatusResponse(
                    response.getStatusCode(),
                    response.getStatusText(),
                    response.getPPPrsChoice().getAsyncPaymentStatusRs().getStatus(),
                    response.getPPPrsChoice().getAsyncPaymentStatusRs().getHostStatus(),
                    response.getPPPrsChoice().getAsyncPaymentStatusRs().getReceiptText());

            return serverResponse;
        }
        else
        {
            // This fallback also covers a reply with none of the known members; without an ErrorRs
            // the flag stays false.
            boolean noNeedForReversal = false;

            if (response.getPPPrsChoice().getErrorRs() != null)
            {
                noNeedForReversal = response.getPPPrsChoice().getErrorRs().getNoNeedForReversal();
            }

            ErrorResponse serverResponse = new ErrorResponse(response.getStatusCode(),
                    response.getStatusText(), noNeedForReversal);

            serverResponse.setPendingRequest(getPendingRequest(response));

            return serverResponse;
        }
    }

    /**
     * Returns null when the reply carries no pending request, otherwise converts it through the
     * private overload.
     */
    public PendingRequest getPendingRequest(PPPrs response)
    {
        if (response.getPendingRq() == null)
        {
            return null;
        }

        return getPendingRequest(response.getPendingRq());
    }

    /**
     * Combines the function URL, the translated function type and the parameters as a
     * name-to-value map.
     */
    private PendingRequest getPendingRequest(PendingRq pendingRq)
    {
        return new PendingRequest(pendingRq.getFuncURL(), getPendingRequestType(pendingRq), getMap(pendingRq.getParam()));
    }

    // Maps the protocol function type to the pending request type; type 9 maps to 8, 10 to 9
    private int getPendingRequestType(PendingRq pendingRq)
    {
        // Function types map to themselves, except that 9 maps to 8 and 10 to 9. Types 2 and 8, and
        // any other value, give -1.
        switch (pendingRq.getFuncType().getType())
        {
            case 0:
                return 0;
            case 1:
                return 1;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 9:
                return 8;
            case 10:
                return 9;
            default:
                return -1;
        }
    }

    /**
     * An empty array gives an empty map; when names repeat, the value of the later Param wins.
     */
    private Map<String, String> getMap(Param[] param)
    {
        HashMap<String, String> map = new HashMap<String, String>(param.length);

        for (int i = 0; i < param.length; i++)
        {
            map.put(param[i].getName(), param[i].getValue());
        }

        return map;
    }

    /**
     * Matching is exact and case-sensitive. Purchase and PurchaseWithCashBack both give 0, Return
     * 1, PreAuth 2, ClosePreAuth 3, PreAuthAdjust 4, Deposit 5, Balance 6, Withdrawal 7 and Cash
     * 8; null or any other name gives -1.
     */
    private int getServiceType(String serviceName)
    {
        if (serviceName == null)
            return -1;

        if (serviceName.equals("Purchase") || serviceName.equals("PurchaseWithCashBack"))
        {
            return 0;
        } else if (serviceName.equals("PreAuth"))
        {
            return 2;
        } else if (serviceName.equals("PreAuthAdjust"))
        {
            return 4;
        } else if (serviceName.equals("ClosePreAuth"))
        {
            return 3;
        } else if (serviceName.equals("Deposit"))
        {
            return 5;
        } else if (serviceName.equals("Balance"))
        {
            return 6;
        } else if (serviceName.equals("Withdrawal"))
        {
            return 7;
        } else if (serviceName.equals("Return"))
        {
            return 1;
        } else if (serviceName.equals("Cash"))
        {
            return 8;
        }
        return -1;
    }

    /**
     * Each item's name and value become one AdditionalData entry on the PPPrq, in set iteration
     * order; set members must be AdditionalDataItem objects or the cast fails. A null set only
     * logs a debug line.
     */
    private void populateAdditionalData(PPPrq pppRequest, ServerRequest serverRequest)
    {
        Set<?> listOfAdditionalDataItems = serverRequest.getAdditionalDataItems();
        if (listOfAdditionalDataItems != null)
        {
            for (Iterator<?> iterator = listOfAdditionalDataItems.iterator(); iterator.hasNext(); )
            {
                AdditionalDataItem additionalDataItem = (AdditionalDataItem) iterator.next();
                AdditionalData addData = new AdditionalData();
                addData.setId(additionalDataItem.getName());
                addData.setValue(additionalDataItem.getValue());
                pppRequest.addAdditionalData(addData);
            }
        } else
        {
            LOG.debug("No additional data objects located in ServerRequest");
        }
    }

    /**
     * Reads the merchant id back out of a built request; the request's PPPid must be set.
     */
    public int getMerchantId(PPPrq request)
    {
        return request.getPPPid().getPPPmerchantID();
    }

    /**
     * Reads the terminal id back out of a built request; the request's PPPid must be set.
     */
    public int getTerminalId(PPPrq request)
    {
        return request.getPPPid().getPPPterminalID();
    }

    /**
     * Looks up the merchant on every call, without caching. A DataAccessException is logged as a
     * warning and yields terminal id 0, so the request is still built and sent with terminal 0.
     */
    private int getTerminalId()
    {
    	try {
    		Merchant merchant = dataStore.getMerchant();
    		return merchant.getTerminalId();
    	} catch (DataAccessException e) {
    		LOG.warn("Error getting merchant from database", e);
    		return 0;
    	}
    }
}
