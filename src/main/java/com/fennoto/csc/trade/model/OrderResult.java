/*
 * Adds an order id string to the inherited result and error message.
 */
package com.fennoto.csc.trade.model;

public class OrderResult extends BaseModel{
	private static final long serialVersionUID = 1L;
public String orderId;
}
