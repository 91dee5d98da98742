/*
 * Dialog button listener that passes the index fixed at construction to
 * BuyOrSaleActivity.checkVolumeAndSend, whichever button was pressed.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class OrderConfirmListener implements DialogInterface.OnClickListener
{
    final BuyOrSaleActivity activity;
    private final int index;

    OrderConfirmListener(BuyOrSaleActivity buyOrSaleActivity, int index)
    {
        this.activity = buyOrSaleActivity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.checkVolumeAndSend(this.index);
    }
}
