/*
 * Detail screen for one holding row. bindRow copies HoldingRow fields into the value views, and
 * the bottom toolbar offers previous, next, sell and back. openSellOrder opens BuyOrSaleActivity
 * as a sell order filled in from the current row. Refresh returns to the previous screen, and the
 * title shows the trade code in brackets.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.model.HoldingRow;

public class StockDetailActivity extends TradeModelActivity
{
    final void openSellOrder()
    {
        Intent intent = new Intent();
        intent.setClass(this, BuyOrSaleActivity.class);
        Bundle bundle = new Bundle();

        // The row at index is read only when rows exist, so index must lie within model's items;
        // with no rows the sell screen receives only the type.
        if ((model != null) && (model.getItems().size() > 0)) {
            HoldingRow holdingRow = (HoldingRow)model.getItems().get(index);
            bundle.putSerializable("stockCode", holdingRow.stockCode);
            bundle.putSerializable("availableQty", holdingRow.qtyUse);
        }

        // The "S" type is set whether or not a row was found.
        bundle.putSerializable("type", "S");

        intent.putExtras(bundle);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing BuyOrSaleActivity forward instead of
        // stacking a new one.
        intent.setFlags(131072);
        startActivity(intent);
    }

    @Override
    protected CharSequence[] getTitles()
    {
        return res.getStringArray(GlobalUtil.getResourcesID(res, "csc_trade_stock_titles", "array"));
    }

    @Override
    protected void onRefresh()
    {
        // Refresh does not reload the data; it calls backToPrevActivity(false).
        backToPrevActivity(false);
    }

    @Override
    protected int getBackButtonText()
    {
        return GlobalUtil.getResourcesID(res, "bottom_back", "string");
    }

    @Override
    protected String getDetailTitle()
    {
        return res.getString(GlobalUtil.getResourcesID(res, "trade_stock_detail", "string")) + "[" + TradeConfig.tradeCode + "]";
    }

    @Override
    protected void bindTouch()
    {
        super.bindTouch();
    }

    @Override
    protected void setupToolBar(ToolBar paramToolBar)
    {
        // Members are added in the order previous, next, sell, back, and StockDetailMenuListener
        // receives their tab clicks.
        paramToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_prev", "string"), GlobalUtil.getResourcesID(res, "menu_shangyi1", "drawable"), GlobalUtil.getResourcesID(res, "menu_shangyi2", "drawable")));

        paramToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_next", "string"), GlobalUtil.getResourcesID(res, "menu_xiayi1", "drawable"), GlobalUtil.getResourcesID(res, "menu_xiayi2", "drawable")));

        // Sell uses the same drawable for both of its states.
        paramToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_sell", "string"), GlobalUtil.getResourcesID(res, "menu_maichu", "drawable"), GlobalUtil.getResourcesID(res, "menu_maichu", "drawable")));

        paramToolBar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res, "bottom_menu_back", "string"), GlobalUtil.getResourcesID(res, "menu_fanhui1", "drawable"), GlobalUtil.getResourcesID(res, "menu_fanhui2", "drawable")));

        paramToolBar.setmOnTabClickListener(new StockDetailMenuListener(this));
    }

    @Override
    protected void bindRow(TextView[] viewsValues, Object item)
    {
        // An item that is not a HoldingRow, including null, leaves every view unchanged.
        if ((item != null) && ((item instanceof HoldingRow))) {
            HoldingRow holdingRow = (HoldingRow)item;

            viewsValues[0].setText(holdingRow.stockName);
            // viewsValues needs at least 12 entries: indices 0 to 8, 10 and 11 are written, and
            // index 9 is left as it is.
            viewsValues[1].setText(NumberUtils.formatNumber(holdingRow.qty, MarketConfig.decimalPlaces, true));
            // Cost price and current price always show three decimals, while quantities and money
            // amounts use MarketConfig.decimalPlaces.
            viewsValues[2].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(holdingRow.costPrice, 0.0D), 3));
            // Usable quantity is truncated to an integer, so "12.7" shows "12" and unparsable text
            // shows "0".
            viewsValues[3].setText(new StringBuilder().append((int)NumberUtil.getDouble(holdingRow.qtyUse, 0.0D)).toString());
            viewsValues[5].setText(NumberUtil.decimalFormat(NumberUtil.getDouble(holdingRow.currentPrice, 0.0D), 3));

            viewsValues[8].setText(NumberUtils.formatNumber(holdingRow.qtyOnHold, MarketConfig.decimalPlaces, true));
            // profitPercent is shown exactly as received, without number formatting.
            viewsValues[6].setText(holdingRow.profitPercent);
            viewsValues[7].setText(NumberUtils.formatNumber(holdingRow.profitLoss, MarketConfig.decimalPlaces, true));
            viewsValues[4].setText(NumberUtils.formatNumber(holdingRow.marketValue, MarketConfig.decimalPlaces, true));
            viewsValues[10].setText(holdingRow.stockCode);
            viewsValues[11].setText(holdingRow.marketCode);
        }
    }
}
