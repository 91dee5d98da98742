/*
 * Abstract base for list-carrying models: each subclass returns its row list through getChildList
 * as a raw List.
 */
package com.fennoto.csc.trade.model;

import java.util.List;

public abstract class MutiStructureModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	public abstract List getChildList();

}
