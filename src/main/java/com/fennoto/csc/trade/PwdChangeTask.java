/*
 * Background step of a password change. Unless changePasswordState is 1, it sends
 * activity.password and the new value held in serverName through a gateway for index 0 and stores
 * the reply in sessionInfo. In every case it then posts message 1.
 */
package com.fennoto.csc.trade;

import com.fennoto.csc.trade.core.TradeGateway;

class PwdChangeTask implements Runnable {
	final PwdDialogClickListener owner;
	PwdChangeTask(PwdDialogClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.activity.changePasswordState != 1) {
			owner.activity.sessionInfo = TradeGateway.create(0)
					.changePassword(
							owner.activity.password,
							owner.activity.serverName,0);
		}
		owner.activity.handler.sendEmptyMessage(1);
	}
}
