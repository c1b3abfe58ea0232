package com.obvoza.pospay.client.telium.tlv;

/**
 * This interface marks an object as possible to generate TLV pack for sending
 * to a Telium terminal
 * 
 */
public interface TLVPackable
{
	/**
	 * Returns the complete encoded TLV bytes of the implementing object.
	 */
	byte[] getTLVPack();
}
