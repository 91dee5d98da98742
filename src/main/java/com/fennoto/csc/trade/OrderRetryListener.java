/*
 * Dialog button listener that calls checkVolumeAndSend with the index captured at construction,
 * whichever button was pressed, repeating the same action as the confirm listener.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;

class OrderRetryListener implements DialogInterface.OnClickListener
{
    final BuyOrSaleActivity activity;
    private final int index;

    OrderRetryListener(BuyOrSaleActivity buyOrSaleActivity, int index)
    {
        this.activity = buyOrSaleActivity;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        this.activity.checkVolumeAndSend(this.index);
    }
}
