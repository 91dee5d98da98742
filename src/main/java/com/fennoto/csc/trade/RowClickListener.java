package com.fennoto.csc.trade;

import com.fennoto.common.common.component.OnRowClickListener;

/**
 * Passes the clicked row index to selectOrder on the order screen.
 */
class RowClickListener  implements OnRowClickListener
{
  RowClickListener(OrderListLoader orderListLoader)
  {
    this.parent = orderListLoader;
  }

  final OrderListLoader parent;

  @Override
  public void onRowClick(int paramInt)
  {
    this.parent.outer.activity.selectOrder(paramInt);
  }
}
