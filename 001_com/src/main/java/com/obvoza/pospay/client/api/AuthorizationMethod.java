/*
 * Six named constants for how a transaction was authorized, or that it was not.
 */
package com.obvoza.pospay.client.api;

public enum AuthorizationMethod {
	ONLINE,
	OFFLINE,
	VOICE_AUTH,
	REFUND,
	FORCED_OFFLINE,
	NOT_AUTHORIZED
}
