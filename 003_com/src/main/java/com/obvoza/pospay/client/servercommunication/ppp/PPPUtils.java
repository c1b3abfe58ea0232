package com.obvoza.pospay.client.servercommunication.ppp;

import com.obvoza.pospay.client.util.CastorUtils;
import com.pos.client.xml.protocol.PPP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.exolab.castor.core.exceptions.CastorException;

public abstract class PPPUtils {
	
	/**
	 * Marshals the message through CastorUtils against the given schema and returns the bytes
	 * written, in ISO-8859-1, the encoding that the XML header declares.
	 */
	public static byte[] getPPPAsBytes(PPP ppp, String schema) throws CastorException, IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    CastorUtils.marshal(ppp, baos, schema);
	    return baos.toByteArray();
	}
}
