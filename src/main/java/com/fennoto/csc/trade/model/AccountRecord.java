/*
 * Account record fields added to the common result and error text.
 */
package com.fennoto.csc.trade.model;

public class AccountRecord extends ResponseBase {

	public String recordId;

	public String branchName;

	public String accountType;

	public String clientName;

	public String status;

}
