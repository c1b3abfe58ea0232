/*
 * Handles report requests by reading a report type, an optional acquirer, shift and date range,
 * and a merchant from the JSON body, then passing them to the PosPay client's requestReport call.
 * Each field has its own small reader; only reportType is mandatory, and the others fall back to 0
 * or null. The merchant comes from the request's multiMerchantId when present and otherwise from
 * the injected DataStore. A zero status from the client becomes 202 Accepted, and any other status
 * becomes an illegal-request error.
 */
package com.obvoza.pospay.client.api.http.impl;

import com.obvoza.pospay.client.api.http.APIService;
import com.obvoza.pospay.client.api.http.APIServiceResponse;
import com.obvoza.pospay.client.api.http.HttpApiError;
import com.obvoza.pospay.client.commons.exceptions.MultiplePosPayClientException;
import com.obvoza.pospay.client.commons.exceptions.PosPayClientNotFoundException;
import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.data.DataAccessException;
import com.obvoza.pospay.client.data.DataStore;
import com.obvoza.pospay.client.util.LogUtils;
import com.pos.pospayinterface.CorePosPayClientProxy;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReportServiceV1_0 implements APIService {

    private static final Logger LOG = LoggerFactory.getLogger(ReportServiceV1_0.class);

    @Autowired
    DataStore dataStore;

    @Override
    public APIServiceResponse handleRequest(String version, String method, JSONObject request) {
        LogUtils logUtils = new LogUtils();
        LOG.info("Handling report request " + logUtils.createPrintableJSONObject(request).toString(3, 1));
        try {
            int reportType = getReportType(request);
            int acquirerId = getAcquirerId(request);
            int shiftNum = getShiftNumber(request);
            String fromDate = getFromDate(request);
            String toDate = getToDate(request);
            PosPayRequest ppRequest = getPosPayRequest(request);

            // The client is fetched from the proxy singleton directly here, not through an
            // overridable method. The first argument is fixed at 0 and the last at null.
            long status = CorePosPayClientProxy.getInstance().getPosPayClient().requestReport(0, reportType, acquirerId, shiftNum,
                    fromDate, toDate, ppRequest, null);

            if (status != 0) {
                return new APIServiceResponse(
                    HttpApiError.ILLEGEAL_REQUEST.getHttpResponseCode(),
                    HttpApiError.ILLEGEAL_REQUEST.getErrorObject("Can not get report response")
                );
            }

            return new APIServiceResponse(HttpServletResponse.SC_ACCEPTED);
        } catch (PosPayClientNotFoundException | MultiplePosPayClientException | DataAccessException e) {
            LOG.error("Unable to request report, " + e.getMessage());
            return new APIServiceResponse(
                    HttpApiError.INTERNAL_ERROR.getHttpResponseCode(),
                    HttpApiError.INTERNAL_ERROR.getErrorObject("Unable to request report, " + e.getMessage()));
        } catch (IllegalArgumentException e) {
            LOG.error("Unable to request report, " + e.getMessage());
            return new APIServiceResponse(
                    HttpApiError.MALFORMED_DATA.getHttpResponseCode(),
                    HttpApiError.MALFORMED_DATA.getErrorObject("Unable to request report, " + e.getMessage()));
        }
    }

    private int getReportType(JSONObject request) {
        int reportType = 0;
        // Zero is treated the same as a missing key, so reportType must be a non-zero integer.
        if (!request.containsKey("reportType") || request.getInt("reportType") == 0) {
            LOG.error("Report request did not contain reportType");
            throw new IllegalArgumentException("reportType is mandatory");
        }
        reportType = request.getInt("reportType");
        return reportType;
    }

    /**
     * An absent acquirerId yields 0, and getShiftNumber below applies the same rule to
     * shiftNumber.
     */
    private int getAcquirerId(JSONObject request) {
        int acquirerId = 0;
        if(request.containsKey("acquirerId")) {
            acquirerId = request.getInt("acquirerId");
        }
        return acquirerId;
    }

    private int getShiftNumber(JSONObject request) {
        int shiftNumber = 0;
        if(request.containsKey("shiftNumber")) {
            shiftNumber = request.getInt("shiftNumber");
        }
        return shiftNumber;
    }

    /**
     * An absent fromDate or toDate is passed to the client as null rather than as a formatted
     * string.
     */
    private String getFromDate(JSONObject request) {
        String fromDate = null;
        if(request.containsKey("fromDate")) {
            fromDate = formatDate(request.getString("fromDate"));
        }
        return fromDate;
    }

    private String getToDate(JSONObject request) {
        String toDate = null;
        if(request.containsKey("toDate")) {
            toDate = formatDate(request.getString("toDate"));
        }
        return toDate;
    }

    /**
     * Parses an XML Schema dateTime string and re-renders it as 14 digits: a four-digit year, then
     * two digits each for month, day, 24-hour hour, minute and second. SimpleDateFormat uses the
     * JVM default time zone, so a value given with a different offset is shifted into local time.
     */
    private String formatDate(String date) {
        Calendar cal = DatatypeConverter.parseDateTime(date);
        String format = new SimpleDateFormat("yyyyMMddHHmmss").format(cal.getTime());

        return format;
    }

    /**
     * multiMerchantId from the request takes precedence; the stored merchant is looked up only
     * when that key is absent.
     */
    private PosPayRequest getPosPayRequest(JSONObject request) {
        PosPayRequest ppReq = new PosPayRequest();

        if(request.containsKey("multiMerchantId")) {
            ppReq.setMerchantId(request.getInt("multiMerchantId"));
            return ppReq;
        }
        ppReq.setMerchantId(getMerchantId());
        return ppReq;
    }

    /**
     * A DataAccessException is logged, and the merchant id falls back to 0 instead of failing the
     * request.
     */
    private int getMerchantId() {

        try {
            int merchantId = dataStore.getMerchant().getMerchantId();

            return merchantId;
        } catch (DataAccessException e) {
            LOG.error("Failed to get merchant id from database", e);
        }
        return 0;
    }
}
