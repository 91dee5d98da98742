/*
 * Response carrying one text value beside result and error message.
 */
package com.fennoto.csc.trade.model;

public class SimpleResponse extends ResponseBase {

	public String value;

}
