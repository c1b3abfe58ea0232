/*
 * Requests a report from the client using the fields of a deserialized
 * ReportServiceHttpTransportWrapper, picking one of two requestReport overloads and serializing
 * the long result.
 */
package com.obvoza.pospay.client.service.handler;

import com.obvoza.pospay.client.commons.util.PosPayRequest;
import com.obvoza.pospay.client.service.pospayinterface.CoreIPosPayClient;

import org.apache.commons.lang.StringUtils;

public class ReportServiceHandler extends BaseHandler
{
	protected static String handle(CoreIPosPayClient client, String request, String target)
	{
		PosPayRequest ppr = null;
		
		ReportServiceHttpTransportWrapper reportServiceData = deserializeRequest(request, ReportServiceHttpTransportWrapper.class).getObject();
		
		// A merchant id of 0 leaves ppr null, so the report call gets no PosPayRequest; any other
		// id is wrapped in a new PosPayRequest.
		if (reportServiceData.getMerchantId() != 0)
		{
			ppr = new PosPayRequest();
			ppr.setMerchantId(reportServiceData.getMerchantId());
		}
		
		long returnVal;
		
		// Only when shift number is 0 and both dates are null, empty or whitespace is the short
		// overload used; for example shift 3 with blank dates still takes the longer overload with
		// shift and date range.
		if (reportServiceData.getShiftNum() == 0 && StringUtils.isBlank(reportServiceData.getFromDate()) && StringUtils.isBlank(reportServiceData.getToDate()))
		{
			returnVal = client.requestReport(reportServiceData.getReqProfile(), reportServiceData.getReportType(), reportServiceData.getAcquirerId(), ppr, null);
		}
		else
		{
			returnVal = client.requestReport(reportServiceData.getReqProfile(), 
					reportServiceData.getReportType(),
					reportServiceData.getAcquirerId(),
					reportServiceData.getShiftNum(),
					reportServiceData.getFromDate(),
					reportServiceData.getToDate(),
					ppr, null);
		}
		return serializeResponse(returnVal, Long.class);
	}
}
