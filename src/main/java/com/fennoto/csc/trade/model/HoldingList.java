/*
 * Holding response list; getItems returns the live items list, not a copy.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class HoldingList extends ListResponse {

	public List items = new ArrayList();

	@Override
	public List getItems() {
		return items;
	}

}
