package com.obvoza.pospay.client.servercommunication.sdi;

import com.obvoza.pospay.client.data.model.ReconciliationResponse;
import com.obvoza.pospay.client.exceptions.CommunicationException;

import org.jpos.iso.ISOMsg;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component ("responseHandler")
public class SDIResponseHandler {

	@Value ("${sdi.reconcileReportTextField}")
	private int reconcileReportTextField;

	public void setReconcileReportTextField(int reconcileReportTextField) {
		this.reconcileReportTextField = reconcileReportTextField;
	}

	// Order matters: field 39 is validated before field 44 is read, so any non-"00" answer fails
	// with its own message. A status code that is not numeric raises NumberFormatException, not
	// CommunicationException.
	public ReconciliationResponse handleReconcileResponse(ISOMsg response) throws CommunicationException {
		// check server 
		validateResponseCode(response);

		// create response
		String strStatusCode = getP44StatusCode(response);

		if (strStatusCode == null ||strStatusCode.trim().length() == 0) {
			throw new CommunicationException(false, "No status code received from server");
		}

		int statusCode = Integer.parseInt(strStatusCode);
		String statusDesc = getP44StatusDescription(response);	
		String reportText = getDefaultReconcileReport(response); // uses the configured report field if set

		return new ReconciliationResponse(statusCode, statusDesc, reportText);
	}

	/**
	 * If something is wrong an CommunicationException will be thrown
	 * 
	 * @param response
	 * @throws CommunicationException
	 */
	private void validateResponseCode(ISOMsg response) throws CommunicationException {
		if (!response.hasField(39)) {
			throw new CommunicationException(false, "Missing response code, field 39");
		}
		// "N0" is checked before the general non-"00" test so that it gets its own message.
		if (response.getString(39).equals("N0")) {
			throw new CommunicationException(false, "Server down.");
		}
		if (!response.getString(39).equals("00")) {
			throw new CommunicationException(false, "Server error: " + response.getString(39));				
		}
	}

	private String getP44StatusCode(ISOMsg response) {
		if(!response.hasField(44)) {
			return null;
		}

		if(response.getString(44).length() < 2) {
			return null;
		}

		// The status code is the first two characters of field 44, e.g. "00Approved|..." gives
		// "00".
		return response.getString(44).substring(0, 2);
	}

	private String getP44StatusDescription(ISOMsg response) {
		if(!response.hasField(44)) {
			return null;
		}

		if(response.getString(44).length() < 3) {
			return null;
		}

		// The description runs from position 2 up to the first "|": "00Approved|x" gives
		// "Approved". The result is null when field 44 holds no "|".
		int endIndex = response.getString(44).indexOf("|");

		if(endIndex == -1) {
			return null;
		}

		return response.getString(44).substring(2, endIndex);
	}

	/**
	 * Returns the configured report text field if present, otherwise builds
	 * a semicolon separated report from the totals fields.
	 * @param response
	 * @return
	 */
	private String getDefaultReconcileReport(ISOMsg response) {

		// A configured field number of zero or less turns off the direct report field and always
		// falls through to the built report.
		if(reconcileReportTextField>0 && response.hasField(reconcileReportTextField)) //then return this field  
		{
			return response.getString(reconcileReportTextField);
		}

		// If any of these fields is missing, the report is empty instead of an exception being
		// raised.
		if(! response.hasFields(new int[] {42, 60, 74, 76, 86, 88, 97}) ) {
			return "";
		}

		/*must produce something like this on copy 'n paste to xls (with ; as cell separator)

				Merchant ID	Session	Acquirer	Acq ID	Issuer	ID	Credit count	Credit amount	Debit count	Debit amount 	Net amount
				42              66      2               024          2                025                  1                    1000               1                1000              0
		 |Merchant ID| |session| |. |.||. |.| |cnt+ ||credit am| |deb cnt.| |deb. am.| |absolute value of Net amount|
		 */
		Long merchantID = new Long(response.getString(42).trim());
		Long session = new Long(response.getString(60));
		String acquirer ="";
		String acq_id ="";
		String issuer ="";
		String id ="";
		Long creditCount = new Long(response.getString(76)) - new Long(response.getString(77));  
		Long debitCount = new Long(response.getString(74)) - new Long(response.getString(75));
		Long debitAmount = new Long(response.getString(86)) + new Long(response.getString(87));
		Long creditAmount = new Long(response.getString(88)) + new Long(response.getString(89));  
		// Field 97 carries a "C" or "D" sign prefix, and the value is then negated: "C150" gives
		// -150, "D150" gives 150.
		Long netAmount = - new Long(response.getString(97).replaceFirst("^C", "").replaceFirst("^D", "-"));


		String header = "Merchant ID;Session;Acquirer;Acq ID;Issuer;ID;Credit count;Credit amount;Debit count;Debit amount;Net amount";
		// The acquirer and issuer columns stay empty, and the column order must match the header.
		String row = merchantID+";"+session+";"+acquirer+";"+acq_id+";"+issuer+";"+id+";"+creditCount+";"+creditAmount+";"+debitCount+";"+debitAmount+";"+netAmount;

		return header+"\n"+row;

	}

}
