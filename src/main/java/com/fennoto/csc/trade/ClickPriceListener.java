/*
 * Handles clicks in BuyOrSaleActivity's click-price panel. The update control shows the progress
 * dialog and loads prices on a new thread, and the close control hides the panel. Any other Button
 * copies its label into the price input.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.view.View;
import android.widget.Button;


public class ClickPriceListener implements View.OnClickListener {
  final BuyOrSaleActivity activity;
  
  public ClickPriceListener(BuyOrSaleActivity activity) {
	this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == GlobalUtil.getResourcesID(activity.resources, "clickPriceUpdate", "id")) {
      activity.progressDialog.show();
      new Thread(new ClickPriceUpdateTask(this)).start();
    } else if (view.getId() == GlobalUtil.getResourcesID(activity.resources, "clickPriceClose", "id")) {
      activity.clickPriceScroll.setVisibility(View.GONE);
    } else if ((view instanceof Button) && (activity.stockInfo!= null)) {
      // Price buttons do nothing until a stock is selected, and the two id checks above are tried
      // first.
      Button btn = (Button) view;
      activity.stockPriceInput.setText(btn.getText());
    }
  }
}
