/*
 * Container of trade detail records, exposed through the shared child-list method, which returns
 * the live list.
 */
package com.fennoto.csc.trade.model;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailMain extends MutiStructureModel {

	private static final long serialVersionUID = 1L;

	public List<TradeDetailInfo> tradeList = new ArrayList<TradeDetailInfo>();

    @Override
    public List getChildList() {
        return tradeList;
    }

}
