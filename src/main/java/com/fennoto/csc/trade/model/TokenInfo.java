/*
 * Response carrying a token, session id and expiry text.
 */
package com.fennoto.csc.trade.model;

public class TokenInfo extends ResponseBase {

	public String token;

	public String sessionId;

	public String expiry;

}
