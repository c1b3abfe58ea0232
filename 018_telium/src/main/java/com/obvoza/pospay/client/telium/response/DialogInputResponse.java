/*
 * Wraps the terminal's answer to an input dialog. The constructor unpacks the TLV bytes, logs
 * every tag at info level and keeps the string found under the dialog-input tag. Bytes that cannot
 * be unpacked end construction with the unchecked TLVException.
 */
package com.obvoza.pospay.client.telium.response;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVHelper;

import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DialogInputResponse {
	private static final Logger LOG = LoggerFactory.getLogger(DialogInputResponse.class);
	private String dialogInput;
	
	public DialogInputResponse(byte[] response) {
		TLVList tlv = new TLVList();
		try {
			tlv.unpack(response);
			LOG.info(TLVTag.printableTlvList(tlv));
		} catch (ISOException e) {
			String msg = "Could not parse TLV data";
			LOG.debug(msg, e);
			throw new TLVException(msg, e);
		}
		dialogInput = new TLVHelper().getString(tlv, TLVTag.ECR_TAG_DIALOG_INPUT); 
	}
	
	public String getDialogInput() {
		return dialogInput;
	}
}
