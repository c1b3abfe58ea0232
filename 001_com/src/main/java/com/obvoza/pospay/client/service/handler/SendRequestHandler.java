/*
 * Declares a class with no members in the handler package.
 */
package com.obvoza.pospay.client.service.handler;

public class SendRequestHandler
{
	
}
