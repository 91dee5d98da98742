/*
 * Base for responses that carry a list exposed through getItems.
 */
package com.fennoto.csc.trade.model;

import java.util.List;

public abstract class ListResponse extends ResponseBase {

	public abstract List getItems();

}
