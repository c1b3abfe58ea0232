package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl;

import com.obvoza.pospay.client.telium.interfaceconstants.TLVTag;
import com.obvoza.pospay.client.telium.response.Response;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.ManisonPacketException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.CommandType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.tlv.TLVException;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.jpos.iso.ISOException;
import org.jpos.tlv.TLVList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Encodes and decodes the MAN_INT_RETURN body: a status code, then the data length, then the TLV
 * data.
 */
public class ManIntReturnCodec implements OutgoingMessageEncoder, IncomingMessageDecoder {
	private static final Logger LOG = LoggerFactory.getLogger(ManIntReturnCodec.class);
	private final ByteHelper byteHelper = new ByteHelper();	
	
	@Override
	public final byte[] encodeOutgoingMessage(TLVPackable response, ResponseType responseType, ManisonConstants commandType) {
		/*
		 * MAN_INT_RETURN
		 * Message sent back after a "Request" to the APOS-application.
		 * Data network:
		 * Header data: 8 Bytes
		 * Data content: DWORD(iStatusCode regarding last message received) + DWORD(iDataLength) + Bytes(data)
		 * 
		 * Data field structure:
		 * Field ID:
		 *   01 iStatusCode: INT32:
		 *                   SUCCESS (0)  { Answer was OK }
		 *                   ERROR (1)    { APOS-application has problems interpreting Answer }
		 *                   NACH (2)
		 *                   ANCH (3)
		 *                   CANCEL (4)
		 *                   REPEAT (5)
		 *   02 iDataLength: INT32 : Byte length of Data Fields in this message
		 *   03 data <iDataLength> bytes data
		 */
		byte[] responseBytes = response.getTLVPack();

		/* 
		 * Construct the Manison message Data packet as per MAN_INT_RETURN
		 * (I) status code
		 * DWORD <iDataLength>
		 * Data <iDataLength> Bytes
		 */
		byte[] okStatus =  byteHelper.getByteArray(commandType == null ? 0 : commandType.getValue(), Integer.BYTES);
		byte[] iDataLength = byteHelper.getByteArray(responseBytes.length, Integer.BYTES);		
		
		/*
		 * 0-3 okStatus
		 * 4-7 iDataLength
		 * 8-n response
		 */
		int outgoingMessageSize = okStatus.length + responseBytes.length + iDataLength.length;
		byte[] outgoingMessage = new byte[outgoingMessageSize];
		
		System.arraycopy(okStatus, 0, outgoingMessage, 0, okStatus.length); //Bytes 0...3		
		System.arraycopy(iDataLength, 0, outgoingMessage, okStatus.length, iDataLength.length); //Bytes 4...7
		System.arraycopy(responseBytes, 0, outgoingMessage, (okStatus.length + iDataLength.length), responseBytes.length); //Bytes 8...n
		
		return outgoingMessage;
	}	

	@Override
	public final byte[] encodeOutgoingStatusMessage(TLVPackable response, ResponseType responseType, ManisonConstants commandType) {
		// This variant writes a zero status, then the data length, then the TLV data, matching
		// the layout that decodeIncomingMessage expects.
		byte[] responseBytes = response.getTLVPack();
		byte[] okStatus =  byteHelper.getByteArray(0, Integer.BYTES);				
		byte[] iDataLength = byteHelper.getByteArray(responseBytes.length, Integer.BYTES);
		
		/*
		 * 0-3 okStatus
		 * 4-7 iDataLength
		 * 8-n response
		 */
		int outgoingMessageSize = okStatus.length + iDataLength.length + responseBytes.length;
		byte[] outgoingMessage = new byte[outgoingMessageSize];

		System.arraycopy(okStatus, 0, outgoingMessage, 0, okStatus.length); //Bytes 0...3		
		System.arraycopy(iDataLength, 0, outgoingMessage, okStatus.length, iDataLength.length); //Bytes 4...7
		System.arraycopy(responseBytes, 0, outgoingMessage, (okStatus.length + iDataLength.length), responseBytes.length); //Bytes 8...n		
		
		return outgoingMessage;
	}
	
	@Override
	public IncomingMessage decodeIncomingMessage(byte[] returnResponse) {
		ResponseType responseType = ResponseType.RESPONSE;	
				
		/*
		 * Decode based on the structure shown in encodeOutgoingMessage
		 * MAN_INT_RETURN  
		 */	
		
		//
		//Recover the iStatus code. Get the bytes from 0..3
		//
		byte[] statusBytes = new byte[Integer.BYTES];
		System.arraycopy(returnResponse, 0, statusBytes, 0, statusBytes.length);
		long statusCode = byteHelper.getLongFromBytes(statusBytes);
		
		//
		//Recover the iDataLenght field. Bytes 4...7
		//
		byte[] lengthTLV = new byte[Integer.BYTES];
		System.arraycopy(returnResponse, 4, lengthTLV, 0, lengthTLV.length);
		long longLengthTLV = byteHelper.getLongFromBytes(lengthTLV);
		
		//
		//Recover the Data field. Bytes 8...n
		//
		byte[] tlvData = new byte[returnResponse.length  - 8];
		System.arraycopy(returnResponse, 8, tlvData, 0, tlvData.length);
		
		//
		//Verify the length of the data
		//
		if(longLengthTLV != tlvData.length) 
		{
			throw new ManisonPacketException("Length verification of data failed in MAN_INT_RETURN");
		}
		
		// An empty body turns status 0 into -1 and status 1 into -2, so callers can tell a bare
		// status from a reply with data.
		if (tlvData.length == 0) {
			if (statusCode == 0L) statusCode = -1L; //No data received
			else if (statusCode == 1L) statusCode = -2L; //No data received for error
		}

		// All decoded returns are tagged as transaction responses whatever command they answer.
		MessageType messageType = new MessageType(responseType, CommandType.MANCMD_TRANSACTION);
		Response response = new Response(statusCode, tlvData, messageType);

		//
		//CANCEL Response
		//
		if ((statusCode == 0L || statusCode == 1L) && (isCancelResponse(response))) {
			response.setStatusCode(-3L);
		}
		
		return response;
	}

	@Override
	public byte[] encodeOutgoingMessage(TLVPackable message, ResponseType responseType, ManisonConstants commandType, ManisonConstants manappType) {
		return encodeOutgoingMessage(message, responseType, commandType);
	}
	
	private boolean isCancelResponse(Response response) {
		TLVList tlv = new TLVList();
		try {
			tlv.unpack(response.getData());
		} catch (ISOException e) {
			LOG.warn("Could not parse TLV data", e);
			// Unreadable TLV data stops decoding with an unchecked exception instead of returning
			// the response.
			throw new TLVException("Could not parse TLV data", e);
		}
				
		return tlv.hasTag(TLVTag.CANCEL_RESPONSE.getId());
	}
}
