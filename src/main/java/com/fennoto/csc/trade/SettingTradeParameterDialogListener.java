/*
 * Applies a choice from the trade-parameter list dialog. lastClickedId tells which of four rows
 * opened it. The chosen index is stored in a TradeConfig field, shown in that row and saved to
 * initInfo. The index written to TradeConfig is also used to look up the display text, so each
 * row's array needs an entry for every option in the dialog.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.content.DialogInterface;

import com.fennoto.csc.trade.core.TradeConfig;

class SettingTradeParameterDialogListener implements DialogInterface.OnClickListener{

	final SettingTradeParameterActivity settingActivity;
	
	SettingTradeParameterDialogListener(SettingTradeParameterActivity settingActivity){
		this.settingActivity = settingActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String classname="";
		// Example: picking index 2 from the buy-price row sets TradeConfig.timeoutSeconds to 2,
		// shows priceOptions[2], and sets startcount to '2' on the tradeParameterDefaultBuyPrice
		// row.
		if(settingActivity.lastClickedId==GlobalUtil.getResourcesID(settingActivity.resources, "tradePriceBuypriceLinearLayout", "id")){//买入报价
			classname="tradeParameterDefaultBuyPrice";
			TradeConfig.timeoutSeconds = which;
			settingActivity.buyPriceTextView.setText(settingActivity.priceOptions[TradeConfig.timeoutSeconds]);
		}else if(settingActivity.lastClickedId==GlobalUtil.getResourcesID(settingActivity.resources, "tradePriceSalepriceLinearLayout", "id")){//卖出报价
			classname="tradeParameterDefaultSalePrice";
			TradeConfig.maxRetries = which;
			settingActivity.salePriceTextView.setText(settingActivity.priceOptions[TradeConfig.maxRetries]);
		}else if(settingActivity.lastClickedId==GlobalUtil.getResourcesID(settingActivity.resources, "tradeNumberBuynumberLinearLayout", "id")){//买入数量
			classname="tradeParameterDefaultBuyNumber";
			TradeConfig.languageMode = which;
			settingActivity.buyNumberTextView.setText(settingActivity.buyVolumeOptions[TradeConfig.languageMode]);
		}else if(settingActivity.lastClickedId==GlobalUtil.getResourcesID(settingActivity.resources, "tradeNumberSalenumberLinearLayout", "id")){//卖出数量
			classname="tradeParameterDefaultSaleNumber";
			TradeConfig.heartbeatSeconds = which;
			settingActivity.saleNumberTextView.setText(settingActivity.saleVolumeOptions[TradeConfig.heartbeatSeconds]);
		}
		
		// which is an int, so only digits enter the statement. When lastClickedId matches no row,
		// the update still runs but no setting or text changes.
		String sql="update initInfo set startcount='"+which+"' where classname='"+classname+"'";
		settingActivity.database.execSQL(sql);
	}

}
