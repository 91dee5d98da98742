/*
 * Dialog button handler that opens the login screen and then finishes the activity of its owning
 * QuoteUpdateHandler2, whichever button was pressed.
 */
package com.fennoto.csc.trade;

import android.content.DialogInterface;
import android.content.Intent;

class LoginRedirectListener
  implements DialogInterface.OnClickListener
{
  LoginRedirectListener(QuoteUpdateHandler2 quoteUpdateHandler2)
  {
    this.owner = quoteUpdateHandler2;
  }

  final QuoteUpdateHandler2 owner;

  @Override
  public void onClick(DialogInterface dialog, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.owner.activity, LoginActivity.class);
    // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing login screen is brought
    // forward instead of a new one being stacked.
    localIntent.setFlags(131072);
    this.owner.activity.startActivity(localIntent);
    this.owner.activity.finish();
  }
}
