/*
 * Checked exception for a data query that timed out; it can carry the MainModel request that was
 * waiting, and any constructor taking a string replaces the Chinese default message.
 */
package com.fennoto.common.market.exception;

import com.fennoto.common.market.model.MainModel;

/**
 * 当查询请求数据超时时，抛出该异常
 *
 */
public class QueryTimeoutException  extends Exception{

	private static final long serialVersionUID = 1L;
	private String message = "查询数据超时！";
	private MainModel model;
	
	public QueryTimeoutException() { }
	
	public QueryTimeoutException(MainModel model) {
		this.model = model;
	}
	
	public QueryTimeoutException(MainModel model,String message) {
		this.message = message;
		this.model = model;
	}
	
	public QueryTimeoutException(String message) {
		this.message = message;
	}

	public MainModel getModel() {
		return model;
	}

	public void setModel(MainModel model) {
		this.model = model;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// String concatenation prints a missing model as "null", so an instance built from a
		// message alone gives "null:" followed by the message.
		return model+":"+message;
	}
	
}
