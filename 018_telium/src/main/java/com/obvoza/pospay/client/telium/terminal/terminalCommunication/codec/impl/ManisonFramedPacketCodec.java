/*
 * Wraps an inner MAN_INT_COMMAND or MAN_INT_RETURN payload in an 8-byte framed header and strips
 * that header again on the way in. Encoding picks the inner codec from the ResponseType, records
 * the matching packet command type in a field, then calls padOutgoingManisonMessage, which reads
 * that field to fill byte 3. Decoding reads byte 3 and the length in bytes 4..7 to choose and feed
 * the inner decoder.
 */
package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.ManisonPacketException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import org.springframework.stereotype.Service;

@Service
public class ManisonFramedPacketCodec implements OutgoingMessageEncoder, IncomingMessageDecoder {

	private static final byte FRAMED_PCKT_CTRL_BYTE = (byte)0xF1;
	private final ByteHelper byteHelper = new ByteHelper();
	private OutgoingMessageEncoder manIntCommandEncoder;
	private IncomingMessageDecoder manIntCommandDecoder;
	private OutgoingMessageEncoder manIntReturnEncoder;
	private IncomingMessageDecoder manIntReturnDecoder;

	/**
	 * Set by each encode path just before padOutgoingManisonMessage reads it, so the set must come
	 * before the pad call; it starts as MAN_PACKET_CMD_RS.
	 */
	private ManisonConstants framedPacketCommandType;

	public ManisonFramedPacketCodec() {

		ManIntCommandCodec cmdCodec = new ManIntCommandCodec();
		ManIntReturnCodec cmdReturnCodec = new ManIntReturnCodec();

		this.manIntCommandEncoder = cmdCodec;
		this.manIntCommandDecoder = cmdCodec;
		this.manIntReturnEncoder = cmdReturnCodec;
		this.manIntReturnDecoder = cmdReturnCodec;

		this.framedPacketCommandType = ManisonConstants.MAN_PACKET_CMD_RS;
	}

	@Override
	public byte[] encodeOutgoingMessage(TLVPackable message, ResponseType responseType, ManisonConstants commandType) {
		return encodeOutgoingMessage(message, responseType, commandType, null);
	}

	@Override
	public final byte[] encodeOutgoingMessage(TLVPackable request, ResponseType responseType, ManisonConstants commandType, ManisonConstants manappType) {
		/*
		 * Data network:
		 * FramedByteArray = ControlByte(1) + ControlByte(1) + ControlByte(1) + PacketCommandType(1) +
		 *                   dataLength(4) + MessageData(dataLength)
		 */
		byte[] tlvRequest = null;
		if (responseType == ResponseType.RESPONSE) {
			// For the return codec, the four-argument call hands off to its three-argument form,
			// so manappType has no effect on responses.
			tlvRequest = manIntReturnEncoder.encodeOutgoingMessage(request, responseType, commandType, manappType);
			framedPacketCommandType = ManisonConstants.MAN_PACKET_RSP_RS;
		}
		else if (responseType == ResponseType.REQUEST) {
			tlvRequest = manIntCommandEncoder.encodeOutgoingMessage(request, responseType, commandType, manappType);
			// Requests get a target application number from manappType when it is not null;
			// otherwise the command codec writes zero.
			framedPacketCommandType = ManisonConstants.MAN_PACKET_CMD_RS;
		}
		else throw new ManisonPacketException("Invalid response type requested in MANISON FRAMED PACKET");

		return padOutgoingManisonMessage(tlvRequest);
	}

	@Override
	public byte[] encodeOutgoingStatusMessage(TLVPackable message, ResponseType responseType, ManisonConstants commandType) {
		// Status messages always take the return path, whatever responseType says; the return
		// codec writes a zero status code here.
		byte[] tlvRequest = manIntReturnEncoder.encodeOutgoingStatusMessage(message, responseType, commandType);
		framedPacketCommandType = ManisonConstants.MAN_PACKET_RSP_RS;
		return padOutgoingManisonMessage(tlvRequest);
	}

	private byte[] padOutgoingManisonMessage(byte[] tlvRequest) {
		// Header is 3 control bytes, 1 command-type byte and a 4-byte length, so a 20-byte payload
		// gives a 28-byte frame.
		byte[] framedByteArray = new byte[tlvRequest.length + 8];
		//
		//Construct the bytes 0;1;2;(3)
		//
		framedByteArray[0] = FRAMED_PCKT_CTRL_BYTE;
		framedByteArray[1] = FRAMED_PCKT_CTRL_BYTE;
		framedByteArray[2] = FRAMED_PCKT_CTRL_BYTE;
		//
		//Set the Command type based on the Framed Packet Command Type
		//
		framedByteArray[3] = (byte)framedPacketCommandType.getValue();

		/*
		 * Construct the Manison message Data packet as per MAN_INT_COMMAND or MAN_INT_RETURN
		 * (I) Length of the data(iDataLen)
		 * DWORD <iDataLen>
		 * Data <iDataLen> Bytes
		 * 
		 */

		/*
		 * Construct the iDataLen. Array 4;5;6;7.
		 */
		byte[] iDataLen =  byteHelper.getByteArray(tlvRequest.length, Integer.BYTES);
		// The length counts only the inner payload, not the 8 header bytes; for the 28-byte
		// example it holds 20.
		System.arraycopy(iDataLen, 0, framedByteArray, 4, iDataLen.length); //Bytes 4..7
		
		/*
		 * Construct the message data. Array 8....n.
		 */		
		System.arraycopy(tlvRequest, 0, framedByteArray, 8, tlvRequest.length); //Bytes 8..n
		
		return framedByteArray;
	}

	/**
	 * Bytes 0..2 are not checked here; only byte 3 and the length field are used.
	 */
	@Override
	public final IncomingMessage decodeIncomingMessage(byte[] response) {
		/*
		 * Decode based on the structure shown in encodeOutgoingMessage.
		 */	
		
		if (response.length < 8) throw new ManisonPacketException("Insufficient data to parse header in MANISON FRAMED PACKET.");		
		
		/*
		 * Byte [3]
		 * Get the ResponseOrRequestType
		 * 
		 */
		ResponseType responseType = ResponseType.getByByte(response[3]);			
		
		/*
		 * Byte[8...n]
		 * Get the message data
		 */		
		byte[] returnData = new byte[response.length - 8];
		System.arraycopy(response, 8, returnData, 0, returnData.length);
		
		/*
		 * Byte [4..7]
		 * Verify iDataLen matches the lenght of the returnData
		 */
		byte[] iDataLen = new byte[Integer.BYTES];
		System.arraycopy(response, 4, iDataLen, 0, iDataLen.length);
		long longIDataLen = byteHelper.getLongFromBytes(iDataLen);
		// A frame of 28 bytes passes only if bytes 4..7 decode to 20; extra or missing bytes
		// throw.
		if(longIDataLen != returnData.length) {
			throw new ManisonPacketException("Length verification of data failed in MANISON FRAMED PACKET.");
		}			
		
		/*
		 * Decode & Return
		 */
		IncomingMessage incomingMessage = null;
		// Byte 3 decides the inner layout: RESPONSE is decoded as status, length and data, REQUEST
		// as the 16-byte command header plus data.
		if (responseType == ResponseType.RESPONSE) {
			incomingMessage = manIntReturnDecoder.decodeIncomingMessage(returnData);
		}
		else if (responseType == ResponseType.REQUEST) {
			incomingMessage = manIntCommandDecoder.decodeIncomingMessage(returnData);
		}
		else throw new ManisonPacketException("Unable to determine message type.");		
		
		return incomingMessage;
	}
}
