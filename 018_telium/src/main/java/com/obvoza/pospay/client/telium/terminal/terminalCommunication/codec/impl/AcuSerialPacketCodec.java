package com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.impl;

import com.obvoza.pospay.client.telium.terminal.terminalCommunication.IncomingMessage;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.IncomingMessageDecoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.ManisonPacketException;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.codec.OutgoingMessageEncoder;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ManisonConstants;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.types.ResponseType;
import com.obvoza.pospay.client.telium.terminal.terminalCommunication.util.CommunicationUtil;
import com.obvoza.pospay.client.telium.tlv.TLVPackable;
import com.obvoza.pospay.client.telium.util.ByteHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Outermost serial layer: wraps a framed packet in STX, byte-stuffed body, ETX and an LRC check
 * byte, and strips that envelope again on receipt.
 */
@Service
class AcuSerialPacketCodec implements OutgoingMessageEncoder, IncomingMessageDecoder {
	
	private static final Logger LOG = LoggerFactory.getLogger(AcuSerialPacketCodec.class);
	private static final byte STX = (byte)0x02;
	private static final byte ETX = (byte)0x03;
	private static final byte DLE = (byte)0x10;

	private final ByteHelper byteHelper = new ByteHelper();
	private final CommunicationUtil util = new CommunicationUtil();
	private OutgoingMessageEncoder framedPacketEncoder;
	private IncomingMessageDecoder framedPacketDecoder;
	
	public AcuSerialPacketCodec() {
		ManisonFramedPacketCodec codec = new ManisonFramedPacketCodec();		
		this.framedPacketDecoder = codec;
		this.framedPacketEncoder = codec;
	}
	
	public AcuSerialPacketCodec(OutgoingMessageEncoder requestEncoder, IncomingMessageDecoder responseDecoder) {
		this.framedPacketEncoder = requestEncoder;
		this.framedPacketDecoder = responseDecoder;
	}
	
	public void setManisonFramedPacketCodec(ManisonFramedPacketCodec framedPacketCodec) {
		this.framedPacketDecoder = framedPacketCodec;
		this.framedPacketEncoder = framedPacketCodec;
	}
	
	@Override
	public final byte[] encodeOutgoingMessage(TLVPackable request, ResponseType responseType, ManisonConstants commandType) {
		return encodeAcuPacket(framedPacketEncoder.encodeOutgoingMessage(request, responseType, commandType));
	}

	private byte[] encodeAcuPacket(byte[] requestBytes) {
		
		/*
		 * Work out the check character and insert it at the end !
		 */
		byte LRC = calculateLRC(requestBytes);

		/*
		 * Add the stx, etx and LRC bytes.
		 * Also add the DLE (do byte stuffing) for ETX and DLE if in the requestBytes array. 
		 */
		List<Byte> acuList = new ArrayList<>();
		acuList.add(STX);//0x02
		// STX is not escaped here, only ETX and DLE, so a 0x02 inside the body goes out as is.
		for(byte b : requestBytes) {
			//byte stuffing based on " DLE + original character"
			if (b == ETX || b == DLE) {
				acuList.add(DLE);
			}
			acuList.add(b);
		}
		acuList.add(ETX);//0X03
		acuList.add(LRC);//Check Digit
		
		byte[] acuEncodedByteArray = new byte[acuList.size()];
		int i = 0;
		for(Byte b : acuList) acuEncodedByteArray[i++] = b;
	
		return acuEncodedByteArray;
	}

	@Override
	public final IncomingMessage decodeIncomingMessage(byte[] response) {
		byte acuDecodeResponse[] = response;
		
		/*
		 * Return the bytes to its normal decoded state
		 * i.e. remove the stx(0x02), terminalSentLRC and etx(0X03)		  
		 */
		List<Byte> acuDecodeResponseList = new ArrayList<>();
		for(byte b : acuDecodeResponse) acuDecodeResponseList.add(b);
		
		// Decoding assumes at least STX, ETX and LRC are present; a reply shorter than three bytes
		// makes these removals throw.
		acuDecodeResponseList.remove(0); //Remove STX
		byte terminalSentLRC = acuDecodeResponseList.get(acuDecodeResponseList.size()-1); //Get The LRC 
		acuDecodeResponseList.remove(acuDecodeResponseList.size()-1); //Remove LRC byte
		// Only the envelope is removed; InputListener has already dropped the DLE escape bytes
		// while reading the packet, so the body is checked and decoded as it is.
		acuDecodeResponseList.remove(acuDecodeResponseList.size()-1); //Remove ETX

		byte[] acuDecodedByteArray = new byte[acuDecodeResponseList.size()];
		int i = 0;
		for(Byte b : acuDecodeResponseList) acuDecodedByteArray[i++] = b;

		byte calculatedLRC = calculateLRC(acuDecodedByteArray);
		
		// On mismatch the packet is logged with both check bytes in hex and rejected before the
		// inner decoder sees it.
		if(calculatedLRC != terminalSentLRC) {
			//
			//Compare the terminal sent LRC and the Calculated LRC
			//Throw the ManisonPacketException if they are different
			//
			LOG.error("Illegal data packet received from terminal." +
					" Received LRC = " + new String(Hex.encodeHex(new byte[]{terminalSentLRC})).toUpperCase() +
					" Calculated LRC = " + new String(Hex.encodeHex(new byte[]{calculatedLRC})).toUpperCase()
			);
			throw new ManisonPacketException("Illegal serial packet check digit(LRC)");		
		}	
		
		return framedPacketDecoder.decodeIncomingMessage(acuDecodedByteArray);
	}
	
	final byte calculateLRC(byte[] requestBytes) {

		/*
		 * Work out the check character: XOR of all bytes and the ETX byte
		 */
		LOG.trace("message to calculate LRC for: " + util.getByteArrayAsHexString(requestBytes));
		// An empty array throws here, because the first byte is read unconditionally.
		byte LRC = requestBytes[0];
		// Folds every byte after the first into the running XOR, e.g. {0x01, 0x02} gives 0x03,
		// then XOR with ETX gives 0x00.
		for(int i = 0; i<=requestBytes.length - 2; i++) {
			LRC = (byte)(LRC ^ requestBytes[i+1]);
			LRC = (byteHelper.getByteArray(LRC, Byte.BYTES))[0];
		}
		// ETX is folded in last so the check covers the closing marker the frame carries.
		LRC = (byte)(LRC ^ ETX);
		LRC = (byteHelper.getByteArray(LRC, Byte.BYTES))[0];
		
		return LRC;
	}

	@Override
	public byte[] encodeOutgoingMessage(TLVPackable message, ResponseType responseType, ManisonConstants commandType, ManisonConstants manappType) {
		return encodeAcuPacket(framedPacketEncoder.encodeOutgoingMessage(message, responseType, commandType, manappType));
	}

	@Override
	public byte[] encodeOutgoingStatusMessage(TLVPackable message, ResponseType responseType, ManisonConstants commandType) {
		return encodeOutgoingMessage(message, responseType, commandType);
	}
}
