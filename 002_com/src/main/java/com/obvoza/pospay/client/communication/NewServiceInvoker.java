/*
 * Routes PosPay client calls either to a JSON HTTP API under /pospayclient/api/ or to a wrapped
 * ServiceInvoker, choosing by service or response-type name and by the USE_NEW_API flag, which is
 * read once at construction. Each handled call builds a fresh SendHttpApiRequest, sends a GET or
 * POST, treats a returned status of 0 as success, and turns the JSON reply into the value objects
 * callers expect using converter classes. Input-dialog answers arrive as XML; they are checked
 * against the InputResponse.xsd schema loaded by the constructor and rebuilt as JSON before
 * posting. Several public methods only delegate to the wrapped invoker.
 */
package com.obvoza.pospay.client.communication;

import com.obvoza.pospay.client.communication.util.ConnectionHelper;
import com.obvoza.pospay.client.service.handler.ReportServiceHttpTransportWrapper;
import com.obvoza.pospay.client.util.InputDialogUtils;
import com.obvoza.pospay.communication.utils.CommonConfig;
import com.obvoza.pospay.utils.JSON.JSONData;
import com.obvoza.pospay.client.commons.IPosPayEventListener;
import com.obvoza.pospay.client.commons.util.FinancialRequest;
import com.obvoza.pospay.client.commons.util.MerchantVo;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.commons.util.PreAuthRequest;
import com.obvoza.pospay.client.commons.util.ReceiptVo;
import com.obvoza.pospay.client.commons.util.ReportRequest;
import com.obvoza.pospay.client.commons.util.ResponseVo;
import com.obvoza.pospay.client.commons.util.ReversalRequest;
import com.obvoza.pospay.client.commons.util.TmsUpdateRequest;
import com.obvoza.pospay.client.commons.util.TransactionResultParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class NewServiceInvoker {
    /**
     * Fallback for every service or response type not matched below, and the target of the pure
     * delegating methods at the end of the class.
     */
    private ServiceInvoker oldServiceInvoker = new ServiceInvoker();
    static final Logger LOG = LoggerFactory.getLogger(NewServiceInvoker.class);
    private CommonConfig config;
    /**
     * Copied from the config once, so changing USE_NEW_API later does not change the routing of an
     * existing instance.
     */
    private final boolean usingNewApi;
    /**
     * Joins event id and description in the string getEventResponse returns, so id 12 with
     * description "abc" becomes "12}abc".
     */
    private final String		parameterSeparator = "}";
    /**
     * Set once by initializeSchema and reused for each sendInput; it stays null if the schema
     * fails to parse or decode.
     */
    private Schema            inputResponseSchema;
    private final String	  inputResponseSchemaName = "InputResponse.xsd";
  
    public NewServiceInvoker() {
        config = CommonConfig.getInstance();
        usingNewApi = config.USE_NEW_API;
        initializeSchema();
    }
    
    /**
     * Reads the schema through the class loader, so InputResponse.xsd is looked up at the
     * classpath root and decoded as UTF-8. Parse and encoding errors are logged, not thrown, so
     * construction still completes.
     */
    private void initializeSchema() {
        try {
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            InputStreamReader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(inputResponseSchemaName),"UTF-8");
            StreamSource ss = new StreamSource(reader);
            inputResponseSchema = factory.newSchema(ss);
        } catch (SAXException se) {
            LOG.error("Error parsing schema",se);
        } catch (UnsupportedEncodingException uee) {
            LOG.error("Wrong encoding on xml schema",uee);            
        }
    }

    /**
     * Only merchantInformationService is served by the HTTP API, and only when the flag is on;
     * every other service, and every service when the flag is off, goes to the wrapped invoker.
     */
    public Object execute(final String service, final PosPayRequest ppRequest, final Class<?> responseClass) {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        if (!usingNewApi ) {
            return oldServiceInvoker.execute(service, ppRequest, responseClass);
        }
        if (service.equals("merchantInformationService")) {
            return getMerchantInfo(sendHttpApiRequest);
        }
        return oldServiceInvoker.execute(service, ppRequest, responseClass);
    }

    /**
     * Returns null when the GET status is non-zero; otherwise MerchantInfoRequestConverter builds
     * the MerchantVo from the JSON body.
     */
    private Object getMerchantInfo(SendHttpApiRequest sendRequest) {
        MerchantVo merchantVo=null;
        if (sendRequest.sendGet(URI_API_MERCHANT_INFO)==0) {
            JSONObject response = sendRequest.getResponse();
            merchantVo = MerchantInfoRequestConverter.convert(response);
        }
        return merchantVo;
    }

    /**
     * The type is trimmed and upper-cased before matching, so " ge" is served as GE; a null type
     * throws. GE, IR, GP and DR use the HTTP API whatever the flag, IR and DR fetch the same input
     * dialog, CA and RP need the flag on, and anything else falls through to the wrapped invoker.
     */
    public Object getResponse(final int profileId, String responseType, final String extra) {
        responseType = responseType.trim().toUpperCase();
        if (responseType.equals("GE")) {
            return getEventResponse();
        } 
        if (responseType.equals("IR")) {
            return getInputDialogResponse();
        } 
        if (responseType.equals("GP")) {
            return getPreAuthResponse(profileId);
        }
        if (responseType.equals("DR")) {
            return getInputDialogResponse();
        } 
        if (usingNewApi) {
            if (responseType.equals("CA")) {
                return getCardInfoResponse();
            } else if (responseType.equals("RP")) {
                return getReportResponse();            
            }
        } 
        return oldServiceInvoker.getResponse(profileId, responseType, extra);
    }

    /**
     * Produces the "id}description" form shown at the separator field, so callers split one string
     * instead of reading JSON.
     */
    private Object getEventResponse() {
        SendHttpApiRequest sendRequest = new SendHttpApiRequest();
        long status = sendRequest.sendGet(URI_API_GE);
        if (status == 0) {
            JSONObject response = sendRequest.getResponse();
            String eventVal = response.getString("eventId") + parameterSeparator + response.getString("eventDescription");
            return new ResponseVo(eventVal, null , 0);
        }
        // Status 111 from the GET is reported as a successful ResponseVo carrying event id 999
        // with an empty description, giving "999}".
        if (status == 111) {
            String noEvent = String.valueOf(999) + parameterSeparator + "";
            return new ResponseVo(noEvent, null , 0);
        }
        // Any other non-zero status is passed back as the status of a ResponseVo with no value.
        return  new ResponseVo(null,null,status);       
    }

    /**
     * The dialog JSON is rendered as XML by InputDialogUtils. On failure the status is fixed at
     * 111 rather than the one sendGet returned.
     */
    private ResponseVo getInputDialogResponse() {
        SendHttpApiRequest sendRequest = new SendHttpApiRequest();
        if (sendRequest.sendGet(URI_API_GI)==0) {
            String response = new InputDialogUtils().toXML(sendRequest.getResponse());
            return new ResponseVo(response,0);
        }
        return new ResponseVo(null,111);
    }
    
    /**
     * The value is the "response" string of the reply body; any failed GET is reported as status
     * 111.
     */
    private ResponseVo getCardInfoResponse() {
        SendHttpApiRequest sendRequest = new SendHttpApiRequest();
        if (sendRequest.sendGet(URI_API_GET_CARD_INFO)==0) {            
            JSONObject response = sendRequest.getResponse();
            String cardInfoVal = response.getString("response");           
            return new ResponseVo(cardInfoVal,null,0);
        }
        return new ResponseVo(null,null,111);
    }

    /**
     * Same pattern as the card-info fetch, reading the "reportResponse" field instead.
     */
    private Object getReportResponse() {
        SendHttpApiRequest sendRequest = new SendHttpApiRequest();
        if (sendRequest.sendGet(URI_API_GET_REPORT)==0) {            
            JSONObject response = sendRequest.getResponse();
            String reportResponse = response.getString("reportResponse");           
            return new ResponseVo(reportResponse,null,0);
        }
        return new ResponseVo(null,null,111);
    }

    /**
     * GetPreAuthResponseConverter builds a ReceiptVo from the reply, which goes into the receipt
     * slot of the five-argument ResponseVo with status 0.
     */
    private Object getPreAuthResponse(int profileId) {
        SendHttpApiRequest sendRequest = new SendHttpApiRequest();
        if (sendRequest.sendGet(URI_API_PREAUTH_RESPONSE)==0) {            
            JSONObject response = sendRequest.getResponse();
            ReceiptVo receiptVo = GetPreAuthResponseConverter.getReceiptVo(response);           
            return new ResponseVo(null,null,null,receiptVo,0);
        }
        return new ResponseVo(null,null,111);
    }
    
    /**
     * Returns null on a non-zero GET status, so callers must handle null; otherwise
     * TransactionResultParser builds the ResponseVo from the JSON result.
     */
    public Object getReceipt(final int profileId, final String extra) {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        long processStatus = sendHttpApiRequest.sendGet(URI_API_TRANSACTION_RESULT);
        if (processStatus==0) {
            JSONObject response = sendHttpApiRequest.getResponse();
            return new TransactionResultParser().getResponseVo(response);
        }
        return null;
    }

    /**
     * Each matched name picks a converter and a target URI; a POST of that JSON is sent at the
     * end. The casts assume the caller passed the request subtype matching the service and throw
     * ClassCastException otherwise. Services in this first group use the HTTP API whatever the
     * flag.
     */
    public long request(final String service, final PosPayRequest ppRequest, final IPosPayEventListener listener) {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        JSONObject jsonObj=null;
        String target=null;
        if (service.equals("preAuthService")){
            jsonObj=ServiceRequestConverter.preAuthRequest((FinancialRequest)ppRequest);
            target = URI_API_PREAUTH;
        } else if (service.equals("purchaseService")) {
            jsonObj=ServiceRequestConverter.purchaseRequest((FinancialRequest)ppRequest);
            target = URI_API_PURCHASE;
        } else if (service.equals("purchaseWithCashBackService")) {
            jsonObj=ServiceRequestConverter.purchaseRequest((FinancialRequest)ppRequest);
            target = URI_API_PURCHASE;
        } else if (service.equals("returnService")) {
            jsonObj=ServiceRequestConverter.refundRequest((FinancialRequest)ppRequest);
            target = URI_API_REFUND;
        } else if (service.equals("manualReversalService")) {
            jsonObj=ServiceRequestConverter.reversalRequest((ReversalRequest)ppRequest);
            target = URI_API_REVERSE;
        } else if (service.equals("preAuthAdjustService")) {
            jsonObj=ServiceRequestConverter.preAuthRequest(ppRequest);
            target = URI_API_ADJUST_PREAUTH;
        } else if (service.equals("closeService")) {
            jsonObj=ServiceRequestConverter.closePreAuth((PreAuthRequest)ppRequest);
            target = URI_API_CLOSE_PREAUTH;
        } else if (service.equals("deletePreAuthService")) {
            jsonObj=ServiceRequestConverter.deletePreAuth((PreAuthRequest)ppRequest);
            target = URI_API_DELETE_PREAUTH;
        } else if (service.equals("lateDebitService")) {
            jsonObj=ServiceRequestConverter.lateDebit((FinancialRequest)ppRequest);
            target = URI_API_LATE_DEBIT;
        } else if (service.equals("lateCreditService")) {
            jsonObj=ServiceRequestConverter.lateCredit((FinancialRequest)ppRequest);
            target = URI_API_LATE_CREDIT;
        } else if (service.equals("getPreAuthService")) {
            jsonObj=ServiceRequestConverter.getPreAuth((PreAuthRequest)ppRequest);
            target = URI_API_GET_PREAUTH;
        } else if (service.equals("voidActivationService")) {
            jsonObj=ServiceRequestConverter.activationRequest((FinancialRequest)ppRequest);
            target = URI_API_VOID_ACTIVATION;
        } else if (service.equals("tmsUpdateService")) {
            // tmsUpdateService and pingService return straight away, so they skip the shared POST
            // at the end.
            return requestTmsUpdate(ppRequest, sendHttpApiRequest);
        } else if (service.equals("pingService")) {
            return sendHttpApiRequest.sendGet(URI_API_PING);
        } else if (usingNewApi) {
            if (service.equals("openPEDService")) {
                jsonObj=ServiceRequestConverter.activationRequest((FinancialRequest)ppRequest);
                target = URI_API_ACTIVATION; 
            } else if (service.equals("cardInfoService")) {
                return sendHttpApiRequest.sendGet(URI_API_CARD_INFO);
            } else if (service.equals("closePEDService")) {
                return sendHttpApiRequest.sendGet(URI_API_CLOSE_PED);
            } else if (service.equals("verificationService")) {
                jsonObj=ServiceRequestConverter.verifyRequest((FinancialRequest)ppRequest);
                target = URI_API_VERIFICATION; 
            } else if (service.equals("activationService")) {
                jsonObj=ServiceRequestConverter.activationRequest((FinancialRequest)ppRequest);
                target = URI_API_ACTIVATION; 
            } else if (service.equals("balanceService")) {
                jsonObj=ServiceRequestConverter.balanceRequest((FinancialRequest)ppRequest);
                target = URI_API_BALANCE; 
            } else if (service.equals("withdrawalService")) {
                jsonObj=ServiceRequestConverter.withdrawalRequest((FinancialRequest)ppRequest);
                target = URI_API_WITHDRAWAL; 
            } else if (service.equals("depositService")) {
                jsonObj=ServiceRequestConverter.depositRequest((FinancialRequest)ppRequest);
                target = URI_API_DEPOSIT; 
            } else if (service.equals("reportService")) {
                jsonObj=ServiceRequestConverter.reportRequest((ReportRequest)ppRequest);
                target = URI_API_REPORT;
            }
        } else if (service.equals("reportService")) {
            ReportRequest request = (ReportRequest) ppRequest;
            ConnectionHelper httpConnection = new ConnectionHelper();
            // Null from or to dates are passed as null; set ones become the 14-digit text made by
            // dateToFormattedString.
            ReportServiceHttpTransportWrapper reportService = new ReportServiceHttpTransportWrapper(0, request.getReportType(), request.getAcquirerId(), request.getShiftNum(),
                    request.getFromDate() != null ? dateToFormattedString(request.getFromDate()) : null,
                            request.getToDate() != null ? dateToFormattedString(request.getToDate()) : null,
                                    ppRequest != null ? ppRequest.getMerchantId() : 0);
            JSONData data = new JSONData(reportService, ReportServiceHttpTransportWrapper.class);
            // The service reply carries an Integer status, widened here to the long this method
            // returns.
            return ((Integer) httpConnection.makeServiceRequest("reportService", data).getObject()).longValue();
        } 
        // A null target means no branch set one, so the call goes to the wrapped invoker's
        // requestWhenReady with false as its last argument.
        return (target!=null) ? sendHttpApiRequest.sendPost(target, jsonObj) : oldServiceInvoker.requestWhenReady(service, ppRequest, listener, false);
    }

    /**
     * Posts a one-field body, tmsUpdateServer, holding the TMS from the request; ppRequest must be
     * a TmsUpdateRequest.
     */
    private long requestTmsUpdate(PosPayRequest ppRequest, SendHttpApiRequest sendHttpApiRequest) {
        JSONObject request = new JSONObject();
        request.put("tmsUpdateServer", ((TmsUpdateRequest)ppRequest).getTmsToUse());
        return sendHttpApiRequest.sendPost(URI_API_TMS_UPDATE, request);
    }

    /**
     * Formats year, month, day, hour, minute and second as 14 digits with no separators. A new
     * SimpleDateFormat per call avoids sharing that non-thread-safe class across threads.
     */
    private static String dateToFormattedString(Timestamp date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * Every endpoint below is this base plus a fixed name, giving relative paths that are handed
     * to SendHttpApiRequest.
     */
    private static final String URI_API_BASE                   = "/pospayclient/api/";
    private static final String URI_API_CARD_INFO              = URI_API_BASE+"cardInfo";
    private static final String URI_API_GET_CARD_INFO          = URI_API_BASE+"getCardInfoResponse";
    private static final String URI_API_MERCHANT_INFO          = URI_API_BASE+"merchantInformation";
    private static final String URI_API_REPORT                 = URI_API_BASE+"requestReport";
    private static final String URI_API_GET_REPORT             = URI_API_BASE+"getReportResponse";
    private static final String URI_API_PREAUTH                = URI_API_BASE+"preAuthorization";
    private static final String URI_API_DEPOSIT                = URI_API_BASE+"deposit";
    private static final String URI_API_PURCHASE               = URI_API_BASE+"purchase";
    private static final String URI_API_WITHDRAWAL             = URI_API_BASE+"withdrawal";
    private static final String URI_API_REFUND                 = URI_API_BASE+"refund";
    private static final String URI_API_REVERSE                = URI_API_BASE+"reverse";
    private static final String URI_API_ADJUST_PREAUTH         = URI_API_BASE+"adjustPreAuth";
    private static final String URI_API_DELETE_PREAUTH         = URI_API_BASE+"deletePreAuth";
    private static final String URI_API_CLOSE_PREAUTH          = URI_API_BASE+"closePreAuth";
    private static final String URI_API_VERIFICATION           = URI_API_BASE+"verify";
    private static final String URI_API_VOID_ACTIVATION        = URI_API_BASE+"voidActivation";    
    private static final String URI_API_TMS_UPDATE             = URI_API_BASE+"tmsUpdate";
    private static final String URI_API_CLOSE_PED              = URI_API_BASE+"closePed";
    private static final String URI_API_GE                     = URI_API_BASE+"event";
    private static final String URI_API_GI                     = URI_API_BASE+"inputDialog";
    private static final String URI_API_GET_PREAUTH            = URI_API_BASE+"getPreAuth";
    private static final String URI_API_TRANSACTION_RESULT     = URI_API_BASE+"transactionResult";
    private static final String URI_API_PREAUTH_RESPONSE       = URI_API_BASE+"getPreAuthResponse";
    private static final String URI_API_ACTIVATION             = URI_API_BASE+"activate";
    private static final String URI_API_BALANCE                = URI_API_BASE+"balance";
    private static final String URI_API_LATE_CREDIT            = URI_API_BASE+"lateCredit";
    private static final String URI_API_LATE_DEBIT             = URI_API_BASE+"lateDebit";
    private static final String URI_API_CANCEL                 = URI_API_BASE+"cancel";
    private static final String URI_API_SEND_INPUT             = URI_API_BASE+"sendInput";
    private static final String URI_API_CANCELINPUT            = URI_API_BASE+"cancelInput";
    private static final String URI_API_PING                   = URI_API_BASE+"ping";
    
    /**
     * Takes the dialog answer as XML; if it cannot be validated or parsed the call returns 111
     * without sending anything.
     */
    public long sendInput (final String input) {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        JSONObject response = toInputResponseJSONObject(input);
        if (response!=null) {
            return sendHttpApiRequest.sendPost(URI_API_SEND_INPUT, response);
        } else {
            return 111;
        }
    }

    /**
     * Maps the root's Id child to dialogId and each InputValue child's Id and Value to an entry in
     * inputResponses. For example, root Id 7 with one InputValue of Id a and Value x gives
     * {"dialogId":"7","inputResponses":[{"inputId":"a","value":"x"}]}. A parse or validation
     * failure is logged and returns null.
     */
    private JSONObject toInputResponseJSONObject(String inputResponseXML) {
        try {
            JSONObject inputResponse  = new JSONObject();
            Document document = buildDocument(inputResponseXML,inputResponseSchema);
            String id = document.getRootElement().getChild("Id").getText();
            inputResponse.put("dialogId",id);
            List<Element> elements = document.getRootElement().getChildren("InputValue");
            JSONArray inputResponses = new JSONArray();
            for (Element element : elements) {
                JSONObject responseValue = new JSONObject();
                responseValue.put("inputId", element.getChild("Id").getText());
                responseValue.put("value", element.getChild("Value").getText());
                inputResponses.add(responseValue);
            }
            inputResponse.put("inputResponses",inputResponses);
            return inputResponse;
        } catch (IOException e) {
            LOG.error("Error parsing xml",e);
            return null;
        }

    }

    /**
     * Validates against the schema before parsing, so any document that reaches the builder has
     * already passed the XSD check.
     */
    private Document buildDocument(String xml, Schema schema)
            throws IOException {
        validateXML(xml,schema);

        SAXBuilder builder = new SAXBuilder();
        // DTD validation is off because the structural check is the schema validation done just
        // above.
        builder.setValidation(false);
        // the input never needs a DOCTYPE; refusing it keeps external entities out
        builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

        try {
            return builder.build(new StringReader(xml));
        } catch (JDOMException e) {
            IOException ioe = new IOException("Failed to build JDOM document");
            ioe.initCause(e);
            throw ioe;
        }
    }

    /**
     * Wraps SAXException as an IOException with the original as cause, so callers handle one
     * exception type for both validation and parsing.
     */
    private void validateXML(String xml, Schema schema) throws IOException {
        StreamSource ss = new StreamSource(new StringReader(xml));
        Validator validator = schema.newValidator();
        // If the validator rejects this property, the failure is logged at debug level and
        // validation still runs.
        try {
            // do not let the validated document load external DTDs
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (SAXException e) {
            LOG.debug("Validator does not support restricting external DTD access", e);
        }

        try {
            validator.validate(ss);
        } catch (SAXException e) {
            IOException ioe = new IOException("Failed to validate XML");
            ioe.initCause(e);
            ioe.printStackTrace();
            throw ioe;
        }

    }

    /**
     * Delegates unchanged to the wrapped invoker, as do verifyTransaction, isReady,
     * addVoiceAuthCode and acknowledge.
     */
    public long acceptPersonalId(final boolean accept) {
        return oldServiceInvoker.acceptPersonalId(accept);
    }

    public long verifyTransaction(final boolean accept) {
        return oldServiceInvoker.verifyTransaction(accept);
    }

    /**
     * Cancels with a plain GET and returns its status as given by sendGet.
     */
    public long cancel() {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        return sendHttpApiRequest.sendGet(URI_API_CANCEL);
    }
    
    /**
     * Sends a bare GET to the cancelInput endpoint; the id is not part of the request.
     */
    public long cancelInput(final String id) {
        SendHttpApiRequest sendHttpApiRequest = new SendHttpApiRequest();
        return sendHttpApiRequest.sendGet(URI_API_CANCELINPUT);
    }

    public boolean isReady() {
        return oldServiceInvoker.isReady();
    }
    
    public long addVoiceAuthCode(final String authCode) {
        return oldServiceInvoker.addVoiceAuthCode(authCode);
    }

    public long acknowledge(final boolean ack) {
        return oldServiceInvoker.acknowledge(ack);
    }
}
