/*
 * Response list backed by an ArrayList; getItems returns that same list, not a copy.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class ArrayItemList extends ListResponse {

	public ArrayList items = new ArrayList();

	@Override
	public List getItems() {
		return items;
	}

}
