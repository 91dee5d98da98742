/*
 * Background job that fills the activity's today-orders table. It styles the DataTable, queries
 * today's orders and keeps only records whose status is in a fixed set. It then either reports an
 * error code through the activity's message handler or builds the cell text, row colours and
 * row-click handler. The table rebuild is posted to the UI thread, and message 1 is always sent at
 * the end so TradeMessageHandler dismisses the loading dialog. TradeMessageHandler starts it on
 * message 0 and receives its errors as message 2.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.graphics.Color;
import android.os.Message;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.csc.trade.client.TradeClient;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.TransferRecord;

import java.util.ArrayList;

class OrderListLoader implements Runnable
{
  final TradeMessageHandler outer;

  OrderListLoader(TradeMessageHandler msgHandler)
  {
    this.outer = msgHandler;
  }

  @Override
  public void run() {
    try {
      outer.activity.dataTable = ((DataTable)outer.activity.findViewById(GlobalUtil.getResourcesID(outer.activity.res, "data_table", "id")));

      outer.activity.dataTable.setHeaderBgResouceId(GlobalUtil.getResourcesID(outer.activity.res, "tradetableheaderbg", "drawable"));
      outer.activity.dataTable.setHeaderFgColor(Color.parseColor("#000000"));
      outer.activity.dataTable.setUnselectedOddRowBgColor(Color.parseColor("#dedfde"));
      outer.activity.dataTable.setUnselectedEvenRowBgColor(Color.parseColor("#ffffff"));
      CharSequence[] titles = outer.activity.res.getTextArray(GlobalUtil.getResourcesID(outer.activity.res, "csc_trade_orderlist_titles", "array"));
      int[] width = null;

      outer.activity.dataTable.setHeaderTitles(titles);
      width = new int[titles.length];

      // Column 0 gets nameWidth4 and every later column digitWidth10; with 14 titles that is one
      // name width followed by 13 digit widths.
      for (int i = 0; i < width.length; i++)
      {
        if (i == 0)
          width[i] = outer.activity.nameWidth4;
        else {
          width[i] = outer.activity.digitWidth10;
        }
      }
      outer.activity.dataTable.setColWidthArray(width);
      // new int[1] is a one-element array holding 0, so column 0 is the only entry passed as a
      // base column.
      outer.activity.dataTable.setBaseColIndexArray(new int[1]);
      outer.activity.itemList = outer.activity.tradeService.queryTodayOrders();

      if (outer.activity.itemList != null) {
        ArrayList list = new ArrayList();

        int size = outer.activity.itemList.items.size();
        for (int j = 0; j < size; j++)
        {
          TransferRecord record = (TransferRecord)outer.activity.itemList.items.get(j);

          // Statuses "0" to "5" and "7" are kept, while "6", any other code and a null status are
          // dropped; the filtered list then replaces items in place.
          if (("0".equals(record.status)) || ("1".equals(record.status)) || ("2".equals(record.status)) || ("3".equals(record.status)) || ("4".equals(record.status)) || ("5".equals(record.status)) || ("7".equals(record.status))) {
            list.add(record);
          }
        }
        outer.activity.itemList.items = list;
      }

      // The status filter has already run, so an error response keeps its filtered items; any
      // result other than "1" becomes the message text for what=2.
      if ((outer.activity.itemList != null) && (!"1".equals(outer.activity.itemList.result))) {
        Message errMsg = new Message();
        errMsg.what = 2;
        errMsg.obj = outer.activity.itemList.result;
        outer.activity.messageHandler.sendMessage(errMsg);
      } else if ((outer.activity.itemList == null) || (outer.activity.itemList.items.size() < 1)) {
        outer.activity.dataTable.setCellValues(null);
        Message errMsg = new Message();
        errMsg.what = 2;
        errMsg.obj = "-32";
        outer.activity.messageHandler.sendMessage(errMsg);
      }
      else {
        int count = outer.activity.itemList.getItems().size();
        if (count > 0) {
          // Rows are sized by titles.length but columns 0 to 13 are written, so the title array
          // must hold at least 14 entries; otherwise the exception is caught below and no rebuild
          // is posted.
          CharSequence[][] values = new CharSequence[count][titles.length];
          String[] remarks = new String[count];

          // All bankAccount values are gathered first so batchConvertCodes runs once for the whole
          // list; its result is read by row index, so it must return one name per input.
          for (int k = 0; k < count; k++) {
            TransferRecord record = (TransferRecord)outer.activity.itemList.items.get(k);
            remarks[k] = record.bankAccount;
          }

          String[] names = TradeClient.batchConvertCodes(remarks);

          for (int k = 0; k < count; k++)
          {
            TransferRecord record = (TransferRecord)outer.activity.itemList.items.get(k);
            record.remark = names[k];
            String balance, action, tmp;
            values[k][0] = record.remark;
            values[k][1] = record.bankAccount;
            values[k][2] = NumberUtil.decimalFormat(NumberUtil.getDouble(record.amount, 0.0D), 3);
            values[k][3] = NumberUtils.formatNumber(record.fee, MarketConfig.decimalPlaces, true);

            values[k][4] = TradeLabels.getOrderStatusLabel(outer.activity.res, record.status, record.status);

            values[k][5] = NumberUtils.formatNumber(record.limitValue, MarketConfig.decimalPlaces, true);

            balance = TradeLabels.getOrderSideLabel(outer.activity.res, record.currency, record.currency);

            values[k][6] = balance;
            values[k][7] = NumberUtil.decimalFormat(NumberUtil.getDouble(record.balance, 0.0D), 3);

            // This value is the third argument to getTradeTypeLabel: the fixed Chinese limit-order
            // text when fromAccount is "0", otherwise the raw fromAccount code.
            if ("0".equals(record.fromAccount))
              action = "限价盘";
            else
              action = record.fromAccount;

            tmp = TradeLabels.getTradeTypeLabel(outer.activity.res, record.fromAccount, action);

            values[k][8] = tmp;
            values[k][9] = TradeConfig.marketName(record.reference);
            values[k][10] = NumberUtils.formatNumber(record.getDifference(), MarketConfig.decimalPlaces, true);
            values[k][11] = record.getFormattedTime();
            values[k][12] = record.bankName;
            values[k][13] = TradeConfig.tradeCode;
          }

          outer.activity.dataTable.setCellValues(values);

          // Text colours go to the first table and background colours to the second, and both are
          // computed from the same filtered list.
          int[] rowColor = outer.activity.getRowBackgrounds(outer.activity.itemList);
          int[] rowColor2 = outer.activity.getRowTextColors(outer.activity.itemList);

          outer.activity.dataTable.setFirstTableRowColorArray(rowColor2);
          outer.activity.dataTable.setSecondTableRowColorArray(rowColor);
        }

        // This listener is set only when the response succeeded with rows, and it forwards each
        // row click to activity.onRowEnter.
        outer.activity.dataTable.setOnRowClickListener(new RowClickListener(this));
      }

      // The rows are built into views on the UI thread; this loader runs on a worker thread.
      outer.activity.runOnUiThread(new Runnable() {
        public void run() {
          outer.activity.dataTable.initUI(true);
        }
      });
    }
    catch (Exception e)
    {
      // A failure is only printed: the table keeps its previous cells and initUI is not posted.
      e.printStackTrace();
    } finally {
      // This runs after success, error and exception alike, so the loading dialog is always
      // dismissed.
      outer.activity.messageHandler.sendEmptyMessage(1);
    }
  }
}
