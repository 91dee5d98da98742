/*
 * Result text and error message shared by every response type.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

public class ResponseBase implements Serializable {

	public String result;
	
	public String errMsg;

}
