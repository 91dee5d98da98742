/*
 * Serializable record of one account, adding five string fields to the inherited result and error
 * message.
 */
package com.fennoto.csc.trade.model;

public class AccountInfo extends BaseModel{
	
	
	private static final long serialVersionUID = 1L;
	public String accountId;
	public String client_rights;
	public String branch_no;
	public String account_type;
	public String restriction;

}
