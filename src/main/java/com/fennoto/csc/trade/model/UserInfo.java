/*
 * User profile fields; toString also prints the inherited result and errMsg and labels branchNo as
 * branchNO.
 */
package com.fennoto.csc.trade.model;

public class UserInfo extends ResponseBase {

	public String defaultAccount;
	public String clientName;
	public String clientRights;
	public String lastLogin;
	public String stationId;
	public String branchNo;
	public String accountType;

	@Override
	public String toString() {
		return "UserInfo [defaultAccount=" + defaultAccount + ", clientName=" + clientName + ", clientRights=" + clientRights + ", lastLogin=" + lastLogin + ", stationId=" + stationId + ", branchNO=" + branchNo + ", accountType=" + accountType
				+ ", result=" + result + ", errMsg=" + errMsg + "]";
	}

}
