/*
 * Container of account records, exposed through the shared child-list method.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class AccountMain extends MutiStructureModel {

	private static final long serialVersionUID = 1L;
	
	public List<AccountInfo> accountList = new ArrayList<AccountInfo>();

	/**
	 * Returns the live list itself, so anything a caller adds or removes changes this model.
	 */
	@Override
	public List getChildList() {
		return accountList;
	}

}
