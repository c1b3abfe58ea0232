package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.InputListener;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.ManisonPacketException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.request.TerminalRequest;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.CommandType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.MessageType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.util.CommunicationUtil;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Encodes and decodes the MAN_INT_COMMAND body: four 4-byte header fields followed by the TLV
 * data.
 */
@Service
class ManIntCommandCodec implements OutgoingMessageEncoder, IncomingMessageDecoder {

	private final ByteHelper byteHelper = new ByteHelper();
	/**
	 * Log output from this class appears under the InputListener logger name.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(InputListener.class);
	private final CommunicationUtil util = new CommunicationUtil();	
	
	@Override
	public final byte[] encodeOutgoingMessage(TLVPackable request, ResponseType response, ManisonConstants commandType) {
		// A null manappType leaves the target application number as zero.
		return encodeOutgoingMessage(request, response, commandType, null);
	}
	
	@Override
	public byte[] encodeOutgoingMessage(TLVPackable request, ResponseType response, ManisonConstants commandType, ManisonConstants manappType) {
		/*
		 * MAN_INT_COMMAND
		 * EventObject or EventData
		 * 
		 * An EventObject always contains 0 or more TLVs.
		 * 
		 * Data network:
		 * Header data: 16 Bytes
		 * Data content: DWORD *2 + DWORD(DataLen) + Data
		 * 
		 * Data fields of "MAN_INT_COMMAND"
		 * Field ID: 
		 * 	01 iTargetApplicationnumber: INT32: Dest address
		 * 	02 iSenderApplicationnumber: INT32: Reserved value 0x00000000
		 *  03 iCommand: INT32: Command need to be executed in Manison application
		 *  04 iDataLength: INT32: The byte length of the data field after this VAR
		 *  05 Data: <iDataLenght> bytes
		 *      TLV packet
		 */
		
		//
		//Get the request data part for encoding later on
		//
		byte[] input = request.getTLVPack();
		
		/*
		 *EventObject
		 */
		byte[] output = new byte[4 + 4 + 4 + 4 + input.length];
		
		//
		//Copy over the targetApplicationNumber -> byte [0...3]
		//
		byte[] targetBArr = byteHelper.getByteArray(0x0, Integer.BYTES);
		// Only a given manappType replaces the zero target; the sender field always stays zero.
		if (manappType != null) targetBArr = byteHelper.getByteArray(manappType.getValue(), Integer.BYTES);
		
		System.arraycopy(targetBArr, 0, output, 0, targetBArr.length);
		LOG.trace("targetBArr hex:" + ByteHelper.getBytesAsHexString(targetBArr));
		
		//
		//Copy over the senderApplicationNumber -> byte[4... 7]
		//
		byte[] senderBArr = byteHelper.getByteArray(0x0, Integer.BYTES);
		System.arraycopy(senderBArr, 0, output, 4, senderBArr.length);
		LOG.trace("senderBArr hex:" + ByteHelper.getBytesAsHexString(senderBArr));

		//
		//Copy over the MANISON command type -> byte[8...11]
		//
		byte[] sourcePedCmd = byteHelper.getByteArray(commandType.getValue(), Integer.BYTES);
		System.arraycopy(sourcePedCmd, 0, output, 8, sourcePedCmd.length);
		LOG.trace("sourcePedCmd hex:" + ByteHelper.getBytesAsHexString(sourcePedCmd));
		
		//
		//Copy over the length of request -> byte[12...15]
		//
		byte[] lengthTLV = byteHelper.getByteArray(input.length, Integer.BYTES);
		System.arraycopy(lengthTLV, 0, output, 12, lengthTLV.length);
		LOG.trace("lengthTLV hex:" + ByteHelper.getBytesAsHexString(lengthTLV));
		
		//
		//Now we need to copy all the data over to the newly constructed byte array.
		//
		System.arraycopy(input, 0, output, 16, input.length);
		LOG.trace("output hex:" + ByteHelper.getBytesAsHexString(output));
		
		return output;
	}

	@Override
	public final IncomingMessage decodeIncomingMessage(byte[] request) {
		
		ResponseType responseType = ResponseType.REQUEST;
		
		/*
		 * Decode based on the structure shown in encodeOutgoingMessage
		 * MAN_INT_COMMAND.
		 * The above shows how the rawmessage was constructed.
		 */
		
		//Byte [0...3] targetApplicationNumber 
		byte[] iTargetApplicationNumber = new byte[Integer.BYTES];
		// Inputs shorter than 16 bytes make these copies or the data array size below throw.
		System.arraycopy(request, 0, iTargetApplicationNumber, 0, iTargetApplicationNumber.length);
		LOG.trace("iTargetApplicationNumber hex:" + ByteHelper.getBytesAsHexString(iTargetApplicationNumber));
		
		//Byte [4...7] senderApplicationNumber
		byte[] iSenderApplication = new byte[Integer.BYTES];
		System.arraycopy(request, 4, iSenderApplication, 0, iSenderApplication.length);
		LOG.trace("iSenderApplication hex:" + ByteHelper.getBytesAsHexString(iSenderApplication));
		
		//Byte [8...11] sourcePedCmd
		byte[] iCommand = new byte[Integer.BYTES];
		System.arraycopy(request, 8, iCommand, 0, iCommand.length);
		LOG.trace("iCommand hex:" + ByteHelper.getBytesAsHexString(iCommand));
		
		//Byte [12..15] iLength
		byte[] iDataLength = new byte[Integer.BYTES];
		System.arraycopy(request, 12, iDataLength, 0, iDataLength.length);
		LOG.trace("iDataLength hex:" + ByteHelper.getBytesAsHexString(iDataLength));
		
		//
		//Copy the data command packet as per MAN_PACKET_CMD_RS -> Data
		//
		byte[] cmdData = new byte[request.length - 16];
		System.arraycopy(request, 16, cmdData, 0, cmdData.length);
		LOG.trace("cmdData hex:" + ByteHelper.getBytesAsHexString(cmdData));
		
		/*
		 * Verify the length of the data
		 */
		long longLengthTLV = byteHelper.getLongFromBytes(iDataLength);
		LOG.trace("longLengthTLV hex:" + longLengthTLV + " (" + cmdData.length + ")");
		// The declared length must equal the bytes actually present after the header; trailing or
		// missing bytes reject the message.
		if(longLengthTLV != cmdData.length) {
			throw new ManisonPacketException("Length verification of data failed in MAN_INT_COMMAND");
		}
		
		// Every decoded command is tagged REQUEST, since this layout is used only for messages
		// arriving from the terminal side.
		CommandType commandType = CommandType.getByByte(iCommand);
		MessageType messageType = new MessageType(responseType, commandType);
		IncomingMessage incomingMessage = new TerminalRequest(messageType, cmdData);	
		
		return incomingMessage;
	}

	@Override
	public byte[] encodeOutgoingStatusMessage(TLVPackable request, ResponseType response, ManisonConstants commandType) {
		return encodeOutgoingMessage(request, response, commandType, null);
	}
}
