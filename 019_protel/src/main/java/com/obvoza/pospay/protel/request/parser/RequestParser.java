/*
 * Contract for turning one received DataPacket into a Request, telling unrecognised requests apart
 * from packets that cannot be parsed.
 */
package com.obvoza.pospay.protel.request.parser;

import com.obvoza.pospay.protel.communication.DataPacket;
import com.obvoza.pospay.protel.exception.ParseException;
import com.obvoza.pospay.protel.exception.UnknownRequestException;
import com.obvoza.pospay.protel.request.Request;

public interface RequestParser {

	Request parseRequest(DataPacket packet) throws ParseException, UnknownRequestException;

}
