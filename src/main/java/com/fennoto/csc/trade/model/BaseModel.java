/*
 * Serializable base giving models a public result string and error message.
 */
package com.fennoto.csc.trade.model;

import java.io.Serializable;

public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String result;
    public String errMsg;

}
