/*
 * Dialog button listener bound to a BuyOrSaleActivity; pressing the button runs no code of its own
 * here.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class OrderDismissListener implements DialogInterface.OnClickListener
{
    final BuyOrSaleActivity activity;

    OrderDismissListener(BuyOrSaleActivity buyOrSaleActivity)
    {
        this.activity = buyOrSaleActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
}
