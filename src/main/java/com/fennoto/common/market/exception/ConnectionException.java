/*
 * Checked exception for network failures that carries an int error type, by default
 * ERROR_TYPE_NOT_CONNECTED, next to a Chinese default message; each constructor replaces the type,
 * the message or both. The message lives in its own field and getMessage returns it, so the detail
 * message held by Exception is never set or read.
 */
package com.fennoto.common.market.exception;

/**
 * 当连接尚未建立或连接中断或连接超时时抛出该异常
 *
 */
public class ConnectionException extends Exception{
	private static final long serialVersionUID = 1L;
	private String message = "出现网络错误或连接中断或连接超时异常！";
	/**
	 * error type
	 */
	private int errorType = ERROR_TYPE_NOT_CONNECTED;
	/**
	 * 未连接
	 */
	public static final int ERROR_TYPE_NOT_CONNECTED = 0;
	/**
	 * 未登陆
	 */
	public static final int ERROR_TYPE_NOT_LOGINED = 1;
	/**
	 * 连接错误
	 */
	public static final int ERROR_TYPE_CONNECT_FAILED = 2;
	/**
	 * 连接超时
	 */
	public static final int ERROR_TYPE_CONNECT_TIMEOUT = 3;
	
	public ConnectionException() {
		
	}
	public ConnectionException(int errorType) {
		this.errorType = errorType;
	}
	
	public ConnectionException(String message) {
		this.message = message;
	}
	
	public ConnectionException(String message,int errorType) {
		this.errorType = errorType;
		this.message = message;
	}	
	
	public int getErrorType() {
		return errorType;
	}
	public void setErrorType(int errorType) {
		this.errorType = errorType;
	}
	
	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// super.toString goes through getLocalizedMessage to the overridden getMessage, so a
		// default instance prints "errorType=0;" then the class name, a colon and the default
		// message.
		return "errorType="+errorType+";"+super.toString();
	}
	
	
}
