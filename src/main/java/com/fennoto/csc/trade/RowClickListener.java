/*
 * Forwards a DataTable row index to BuyOrSaleActivity.onRowEnter, reaching the activity through
 * the OrderListLoader and its TradeMessageHandler.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.DataTable.OnRowClickListener;

class RowClickListener  implements DataTable.OnRowClickListener
{
  RowClickListener(OrderListLoader orderListLoader)
  {
    this.parent = orderListLoader;
  }

  final OrderListLoader parent;

  @Override
  public void onRowClick(int paramInt)
  {
    this.parent.outer.activity.onRowEnter(paramInt);
  }
}
