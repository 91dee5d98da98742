package com.fennoto.csc.trade;

import android.os.Handler;
import android.os.Message;

import com.fennoto.csc.trade.model.ResponseBase;

/**
 * Binds a detail record to its views once loading is done.
 */
class ModelHandler extends Handler {

	final TradeDetailActivity owner;

	ModelHandler(TradeDetailActivity owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
		case 1:
			// A load that a later reload replaced is dropped, so its older record is not shown.
			if (msg.arg1 != this.owner.loadGeneration) {
				break;
			}
			this.owner.data = msg.obj;
			if (this.owner.data != null) {
				if (this.owner.data instanceof ResponseBase) {
					this.owner.progressDialog.dismiss();
				}

				this.owner.bindRow(this.owner.valueViews, this.owner.data);
			}

			// Stops the dialog on every path, including when there is no data.
			this.owner.progressDialog.dismiss();
			break;
		}
	}
}
