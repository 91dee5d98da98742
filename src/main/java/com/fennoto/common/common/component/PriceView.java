/*
 * Draws a quote panel on the TextView's canvas: a header with the stock code and the trade-records
 * label, a capped list of recent trades, a highlighted buy/sell price band, a buy/sell
 * commission-ratio bar and a bid/ask broker queue. Callers supply data through setStockPrice,
 * setTrade or postInvalidate(Trade), and onDraw reads both fields together with GlobalUtil's
 * static flags. onDraw lays rows out from top to bottom by advancing one shared Point, and
 * drawBidAskView keeps moving that same Point. A touch switches between the 5-level and 10-level
 * bid/ask layouts unless the delayed service flag is set. In the 10-level layout, an ordinary
 * real-time stock skips the header and the price band entirely.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fennoto.common.common.util.BizCalculator;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.IndexList;
import com.fennoto.common.market.model.BasePriceModel;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * Holds the latest StockPrice and Trade as plain references with no locking. Each redraw renders
 * whatever these fields hold at that moment.
 */
public class PriceView extends TextView {

  /**
   * Caps on trade rows: regular quotes show 3, index quotes 10, and index quotes under the delayed
   * service 4. The chosen cap also sets how much vertical space onDraw reserves below the header,
   * even when fewer trades exist.
   */
  public static final int MAX_NORMAL_HISTORY_TRADE_RECORDS = 3;
  public static final int MAX_INDEX_HISTORY_TRADE_RECORDS = 10;
  public static final int MAX_INDEX_DELAY_HISTORY_TRADE_RECORDS = 4;

  /**
   * Measured size, captured on the first onDraw where it is nonzero. It is not refreshed
   * afterwards, so later layout changes keep the first values.
   */
  private int width;
  private int height;
  private Resources res;
  private float priceDimen;
  /**
   * This is the TextView's own paint from getPaint, so colour and bold changes made while drawing
   * stay on it for later draws. The field initializer runs after the super constructor, so the
   * paint already exists at this point.
   */
  private Paint paint = getPaint();
  private StockPrice stockPrice;
  /**
   * True shows the 5-level bid/ask queue and false the 10-level one; only onTouchEvent flips it.
   */
  private boolean isDisplay5BidAsk = true;
  private int buyColor, sellColor;
  private int priceGreenContrastColor;
  private int priceRedContrastColor;
  private int teletext_price_redbg_fg_color;
  private int teletext_price_greenbg_fg_color;

  private int teletext_price_unchanged_color;
  private int tradeRecordsBgColor;
  private int tradeRecordsFgColor;
  private int commissionRatioFgColor;
  private int buyCommissionRatioBgColor;
  private int sellCommissionRatioBgColor;
  private Trade trade;
  private int delayTipFgColor;
  /**
   * Broker text colours, set only in initialize; the sell colour is a copy of the buy colour.
   */
  private int buyBrokersFg, sellBrokersFg;
  private String tradeRecordsLabel, buyLabel, sellLabel, delayTip1, delayTip2;

  public Trade getTrade() {
    return trade;
  }

  /**
   * Only stores the trade; unlike postInvalidate(Trade), it does not schedule a redraw.
   */
  public void setTrade(Trade trade) {
    this.trade = trade;
  }

  public StockPrice getStockPrice() {
    return stockPrice;
  }

  /**
   * Stores the quote without requesting a redraw; call invalidate or postInvalidate afterwards for
   * the change to show.
   */
  public void setStockPrice(StockPrice stockPrice) {
    this.stockPrice = stockPrice;
  }

  public PriceView(Context context) {
    super(context);
    initialize();
  }

  public PriceView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initialize();
  }

  public PriceView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  /**
   * Looks up every colour, dimension and label by resource name through GlobalUtil.getResourcesID
   * once per view, so onDraw reads only cached values. GlobalUtil.setLocale is called before any
   * of the string lookups.
   */
  private void initialize() {
    res = this.getResources();
    GlobalUtil.setLocale(res);
    buyColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_buy", "color"));
    sellColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_sell", "color"));
    teletext_price_unchanged_color =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_price_unchanged",
            "color"));

    tradeRecordsBgColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_label_trade_records_bg",
            "color"));
    tradeRecordsFgColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_label_trade_records_fg",
            "color"));
    priceRedContrastColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_price_red_contrast_bg",
            "color"));
    priceGreenContrastColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_price_green_contrast_bg",
            "color"));
    teletext_price_redbg_fg_color =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_price_redbg_fg",
            "color"));
    teletext_price_greenbg_fg_color =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_price_greenbg_fg",
            "color"));

    commissionRatioFgColor = Color.BLACK;
    buyCommissionRatioBgColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_buy_commissionratio_bg",
            "color"));
    sellCommissionRatioBgColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_sell_commissionratio_bg",
            "color"));

    delayTipFgColor =
        res.getColor(GlobalUtil.getResourcesID(res, "teletext_delay_tip_fg",
            "color"));

    // Under the delayed service the broker text is white instead of the themed colour. The choice
    // is fixed at construction, so changing isDelayedService later does not update it.
    if (GlobalUtil.isDelayedService) {
      buyBrokersFg = Color.WHITE;
    } else {
      buyBrokersFg =
          res.getColor(GlobalUtil.getResourcesID(res, "teletext_brokers_name_fg",
              "color"));
    }
    sellBrokersFg = buyBrokersFg;

    // Text size for the buy/sell price band; onDraw applies it to a copy of the paint.
    priceDimen = res.getDimension(GlobalUtil.getResourcesID(res, "sp16", "dimen"));

    tradeRecordsLabel =
        res.getString(GlobalUtil.getResourcesID(res, "teletext_trade_recordes",
            "string"));
    buyLabel =
        res.getString(GlobalUtil
            .getResourcesID(res, "buy_label", "string"));
    sellLabel =
        res.getString(GlobalUtil.getResourcesID(res, "sale_label", "string"));
    delayTip1 =
        res.getString(GlobalUtil.getResourcesID(res, "teletext_price_delay_tip1",
            "string"));
    delayTip2 =
        res.getString(GlobalUtil.getResourcesID(res, "teletext_price_delay_tip2",
            "string"));
  }

  /**
   * Stores the trade and requests a redraw through View.postInvalidate, which can be called from a
   * non-UI thread.
   */
  public void postInvalidate(Trade trade) {
    this.trade = trade;
    this.postInvalidate();
  }

  /**
   * Rows are placed by moving point.y down by diffY, one font height, per line. The order is
   * header, trades, reserved trade slots, price band, commission bar, divider, then the bid/ask
   * queue, and each step starts from the y the previous one left behind.
   */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (width == 0) {
      width = this.getMeasuredWidth();
    }

    if (height == 0) {
      height = this.getMeasuredHeight();
    }

    Paint.FontMetrics fm = paint.getFontMetrics();
    // Row height comes from the font metrics; for example, top -19.2 and descent 4.9 give
    // ceil(24.1) = 25 pixels per row.
    int fontHeight = (int) Math.ceil(fm.descent - fm.top);
    int diffY = fontHeight;

    Point point = new Point(0, 0);
    boolean isIndexPrice = false;
    boolean isFuturesPrice = false;
    // Index quotes are recognised by the child type, and futures by an exact match of reqCode
    // against IndexList.HK_FUTURES_CODES. Without a stockPrice both flags stay false.
    if (stockPrice != null) {
      if (stockPrice.child != null) {
        if (stockPrice.child instanceof IndexPriceChildren) {
          isIndexPrice = true;
        } else {
          isIndexPrice = false;
        }
      }

      for (int i = 0; i < IndexList.HK_FUTURES_CODES.length; i++) {
        if (IndexList.HK_FUTURES_CODES[i].equals(stockPrice.reqCode)) {
          isFuturesPrice = true;
          break;
        }
      }
    }
    // Only the 10-level view of an ordinary real-time stock goes straight to the bid/ask queue
    // from y = 0. Index codes, futures codes and the delayed service keep the full layout even
    // after a touch switches to 10 levels.
    if (!isDisplay5BidAsk && !GlobalUtil.isDelayedService && !isFuturesPrice && !isIndexPrice) {
      drawBidAskView(canvas, stockPrice, isDisplay5BidAsk, point, diffY);
    } else {
      // The first text baseline sits one font height down so that the ascent fits inside the view.
      point.y = fontHeight;

      // stock code and trade records header
      int tradeRecordsCount = 0;
      int limitRecords = MAX_NORMAL_HISTORY_TRADE_RECORDS;
      // Example: an index child under the delayed service gets 4 rows, a real-time index gets 10,
      // and anything else gets 3.
      if (stockPrice != null && stockPrice.child instanceof IndexPriceChildren) {
        if (GlobalUtil.isDelayedService) {
          limitRecords = MAX_INDEX_DELAY_HISTORY_TRADE_RECORDS;
        } else {
          limitRecords = MAX_INDEX_HISTORY_TRADE_RECORDS;
        }
      }
      // With a trade, the header takes its code from trade.reqKey; without one it falls back to
      // stockPrice.reqCode.
      if (trade != null) {
        String stockCode = trade.reqKey;
        stockCode = Tools.getStockCodeDisplayString(stockCode);

        int stockCodeWidth = (int) Math.ceil(paint.measureText(stockCode));
        paint.setColor(tradeRecordsBgColor);
        // The background box spans from three quarters of a row above the baseline to a quarter
        // row below it; with fontHeight 20 and baseline 20, that is y 5 to 25.
        canvas.drawRect(point.x, point.y - fontHeight + (fontHeight >> 2), point.x
            + stockCodeWidth, point.y + (fontHeight >> 2), paint);
        paint.setColor(tradeRecordsFgColor);
        canvas.drawText(stockCode, point.x, point.y, paint);
        String lblTradeRecords = tradeRecordsLabel;
        // The tick-count suffix applies only to stock quotes; a tickCount of 128 appends "(128)"
        // to the label.
        if (stockPrice != null && stockPrice.child instanceof StockPriceChildren) {
          StockPriceChildren child = (StockPriceChildren) stockPrice.child;
          tradeRecordsCount = child.tickCount;
          lblTradeRecords =
              new StringBuilder(String.valueOf(lblTradeRecords)).append("(").append(
                  tradeRecordsCount).append(")").toString();
        }

        paint.setColor(Color.WHITE);
        paint.setFakeBoldText(false);
        canvas.drawText(lblTradeRecords, point.x + stockCodeWidth + 10, point.y, paint);

        // tick receive record detail
        point.y += diffY;
        paint.setFakeBoldText(true);
        int tempY = point.y;
        int loopSize;
        // loopSize is the smaller of the list size and the cap; for example, 7 trades with a cap
        // of 3 draws the first 3 entries. subList must not be null.
        if (trade.subList.size() > limitRecords) {
          loopSize = limitRecords;
        } else {
          loopSize = trade.subList.size();
        }
        for (int i = 0; i < loopSize; i++) {
          TradeChildren tradeChild = trade.subList.get(i);
          // time (HH:mm) and type, volume, price with up or down arrow
          paint.setColor(Color.WHITE);
          // The time is shown as HH:mm, followed by the type field cast to a char.
          String tradeTime = formatTime(tradeChild.time);
          canvas.drawText(tradeTime + " " + (char) tradeChild.type, point.x, tempY, paint);

          paint.setColor(Color.YELLOW);
          String tradeCount =
              NumberUtil.volumeFormat(tradeChild.share, GlobalUtil.language, true);
          tradeCount = NumberUtil.backPointZero(tradeCount);
          int secColWidth = (int) Math.ceil(paint.measureText(tradeCount));
          // The volume column is centred across the whole width; point.x is reset to 0 at the end
          // of each row for the next time column.
          point.x = (width - secColWidth) / 2;
          canvas.drawText(tradeCount, point.x, tempY, paint);

          // The price text defaults to the raw double. With an index child it is formatted: the
          // EHSI key is rounded to a whole number and other index keys get one decimal. Any other
          // child is cast to BasePriceModel and uses its accuracy as the decimal count.
          String price = new StringBuilder(String.valueOf(tradeChild.price)).toString();
          if (stockPrice != null && stockPrice.child != null) {
            if (stockPrice.child instanceof IndexPriceChildren) {
              if ("EHSI".equals(trade.reqKey)) {
                price = new StringBuilder(String.valueOf(Math.round(tradeChild.price))).toString();
              } else {
                price = NumberUtil.decimalFormat(tradeChild.price, 1);
              }
            } else {
              price =
                  NumberUtil.decimalFormat(tradeChild.price,
                      ((BasePriceModel) stockPrice.child).accuracy);
            }
          }
          String upDownSymbol = "";
          // Direction 1 gets a down arrow in stock colour 1; every other direction value gets an
          // up arrow in stock colour 0.
          if (tradeChild.direction == 1) {
            upDownSymbol = new StringBuilder(String.valueOf(upDownSymbol)).append(" ↓").toString();
          } else {
            upDownSymbol = new StringBuilder(String.valueOf(upDownSymbol)).append(" ↑").toString();
          }
          int priceWidth = (int) Math.ceil(paint.measureText(price));
          int upDownWidth = (int) Math.ceil(paint.measureText(upDownSymbol));
          // The price and arrow are right-aligned together: the price starts at width minus both
          // widths, and the arrow is drawn straight after it.
          point.x = width - (priceWidth + upDownWidth);
          // The price colour compares the trade price with the trade's previous close; see
          // getColor.
          paint.setColor(getColor(tradeChild.price, trade.prvClosePrice));
          canvas.drawText(price, point.x, tempY, paint);
          if (tradeChild.direction == 1) {
            paint.setColor(GlobalUtil.getStockColor(res, GlobalUtil.usage, 1));
          } else {
            paint.setColor(GlobalUtil.getStockColor(res, GlobalUtil.usage, 0));
          }
          canvas.drawText(upDownSymbol, point.x + priceWidth, tempY, paint);
          point.x = 0;
          tempY += diffY;
          // Stops once the next baseline would fall below the view's height.
          if (tempY > height) {
            break;
          }
        }
      } else {
        // only stock code and trade records label
        paint.setColor(Color.WHITE);
        // An empty code is used when none is known; the width measurement and the draw are skipped
        // if the display string is null.
        String stockCode = "";
        if (stockPrice != null && stockPrice.reqCode != null) {
          stockCode = stockPrice.reqCode;
        }
        stockCode = Tools.getStockCodeDisplayString(stockCode);
        int stockCodeWidth = 0;
        if (stockCode != null) {
          stockCodeWidth = (int) Math.ceil(paint.measureText(stockCode));
          canvas.drawText(stockCode, point.x, point.y, paint);
        }
        String lblTradeRecords = tradeRecordsLabel;
        if (stockPrice != null && stockPrice.child instanceof StockPriceChildren) {
          lblTradeRecords = new StringBuilder(String.valueOf(tradeRecordsLabel)).append("(")
              .append(tradeRecordsCount).append(")").toString();
        }
        canvas.drawText(lblTradeRecords, point.x + stockCodeWidth + 10, point.y, paint);
        point.y += diffY;
      }

      // Reserves space for the full cap of trade rows, not the number actually drawn, so the price
      // band stays at a fixed height. For example, a cap of 3 with fontHeight 25 moves 75 pixels
      // down.
      point.y += limitRecords * diffY;
      // The price band, commission bar, divider and bid/ask queue are drawn only for stock
      // children. For any other child, or no quote, drawing ends after the trade area.
      if (stockPrice != null && stockPrice.child instanceof StockPriceChildren) {
        StockPriceChildren child = (StockPriceChildren) stockPrice.child;

        // A separate Paint copy carries the larger bold price style, so the shared paint keeps its
        // size for the rows drawn later.
        Paint highlightPaint = new Paint(paint);
        highlightPaint.setTextSize(priceDimen);
        highlightPaint.setFakeBoldText(true);

        // draw buy price
        int buyPriceOneWidth =
            (int) Math.ceil(highlightPaint.measureText(new StringBuilder(String
                .valueOf(child.buyPrice)).toString()));
        // Centres the buy price in the left half; width 480 and text width 60 give x = (240 - 60)
        // / 2 = 90.
        point.x = (width / 2 - buyPriceOneWidth) / 2;

        // The buy side fills with the contrast version of its up/down colour but picks its text
        // colour from the raw colour. The sell side below uses the raw colour for both the fill
        // and the text lookup.
        int tempBuyPriceBgColor = getColor(child.buyPrice, child.prvClosePrice);
        int buyPriceBgColor = getContrastColor(tempBuyPriceBgColor);
        highlightPaint.setColor(buyPriceBgColor);
        // The band runs from three quarters of a row above the baseline to half a row below it.
        // The text is drawn a quarter row below the baseline so it sits inside the band.
        canvas.drawRect(0, point.y - fontHeight + (fontHeight >> 2), width / 2,
            point.y + (fontHeight >> 1), highlightPaint);
        int buyPriceFgColor = getFgColorByBgColor(tempBuyPriceBgColor);
        highlightPaint.setColor(buyPriceFgColor);
        canvas.drawText(
            new StringBuilder(String.valueOf(NumberUtil.decimalFormat(child.buyPrice,
                child.accuracy))).toString(), point.x, point.y + (fontHeight >> 2),
            highlightPaint);

        // draw sell price
        int sellPriceOneWidth =
            (int) Math.ceil(highlightPaint.measureText(new StringBuilder(String
                .valueOf(child.sellPrice)).toString()));
        // Uses the same centring in the right half, offset by width / 2.
        point.x = width / 2 + ((width / 2 - sellPriceOneWidth) / 2);
        int sellPriceBgColor = getColor(child.sellPrice, child.prvClosePrice);
        highlightPaint.setColor(sellPriceBgColor);
        canvas.drawRect(width / 2, point.y - fontHeight + (fontHeight >> 2), width, point.y
            + (fontHeight >> 1), highlightPaint);

        int sellPriceFgColor = getFgColorByBgColor(sellPriceBgColor);
        highlightPaint.setColor(sellPriceFgColor);
        canvas.drawText(
            new StringBuilder(String.valueOf(NumberUtil.decimalFormat(child.sellPrice,
                child.accuracy))).toString(), point.x, point.y + (fontHeight >> 2), highlightPaint);

        // draw commissionRatio
        point.y += (fontHeight >> 1);
        paint.setFakeBoldText(true);
        // is delayed stockPrice?
        if (!GlobalUtil.isDelayedService) {
          // Under the delayed service this whole block is skipped and no ratio bar appears.
          String strBuyCommissionRatio = null;
          String strSellCommissionRatio = null;
          // A negative ratio from BizCalculator means no bar is drawn. Otherwise the buy share is
          // shown as a percentage with one decimal and the sell share as its complement; 0.62
          // gives 62.0% and 38.0% before StringUtil.subNumber with limit 8.
          double buyCommissionRatio = BizCalculator.getCommissionRatio_10(child, true);
          if (buyCommissionRatio >= 0) {
            strBuyCommissionRatio =
                StringUtil.subNumber(new StringBuilder(String.valueOf(NumberUtil
                    .decimalFormat(100 * buyCommissionRatio, 1))).append("%")
                    .toString(), 8);

            strSellCommissionRatio =
                StringUtil.subNumber(new StringBuilder(String.valueOf(NumberUtil
                    .decimalFormat(100 - (100 * buyCommissionRatio), 1)))
                    .append("%").toString(), 8);
          }

          if (strBuyCommissionRatio != null && strSellCommissionRatio != null) {
            // The bar splits the full width at the buy share, rounded up; width 480 with ratio
            // 0.62 gives 297.6, so the buy part covers 0 to 298 and the sell part covers the rest.
            int buyRatioRectWidth = (int) Math.ceil(width * buyCommissionRatio);
            paint.setColor(buyCommissionRatioBgColor);
            canvas.drawRect(0, point.y, buyRatioRectWidth, point.y + fontHeight, paint);
            paint.setColor(sellCommissionRatioBgColor);
            canvas.drawRect(buyRatioRectWidth, point.y, width, point.y + fontHeight, paint);
            paint.setColor(commissionRatioFgColor);
            // Moves the baseline three quarters of a row into the bar so the percentages sit
            // inside it. The buy text is left-aligned and the sell text right-aligned.
            point.y += (fontHeight >> 1) + (fontHeight >> 2);

            float sellRatioTextWidth = paint.measureText(strSellCommissionRatio);
            canvas.drawText(strBuyCommissionRatio, 0, point.y, paint);
            canvas.drawText(strSellCommissionRatio, width - sellRatioTextWidth, point.y, paint);
          }
        }

        // The divider goes one row down and then a quarter row back up, matching the band tops.
        // point.y is then set just below the line, where drawBidAskView starts its background.
        point.y += diffY;
        float lineMargin = 1;
        float startRectY = point.y - fontHeight + (fontHeight >> 2);
        paint.setColor(Color.BLACK);
        canvas.drawLine(0, startRectY, width, startRectY + lineMargin, paint);
        point.y = (int) (startRectY + lineMargin);

        // drawBidAskView keeps moving this same point, so nothing after this call may rely on
        // point's value.
        drawBidAskView(canvas, stockPrice, isDisplay5BidAsk, point, diffY);
      }
    }
  }

  /**
   * Draws the bid/ask queue from point.y down: coloured halves reaching the bottom of the view,
   * the buy and sell labels, then one row per price level with volume and brokers. The first level
   * shares the label row. The buy side steps a local copy of y, while the sell side advances
   * point.y itself.
   */
  private void drawBidAskView(Canvas canvas, StockPrice stockPrice, boolean isDisplay5BidAsk,
      Point point, int diffY) {

    // The coloured halves are skipped only when showing 5 levels under the delayed service.
    if ((isDisplay5BidAsk && !GlobalUtil.isDelayedService) || (!isDisplay5BidAsk)) {
      paint.setColor(buyColor);
      canvas.drawRect(0, point.y, width / 2f, height, paint);
      paint.setColor(sellColor);
      canvas.drawRect(width / 2f, point.y, width, height, paint);
    }

    point.y += diffY;
    paint.setFakeBoldText(false);
    paint.setColor(buyBrokersFg);
    canvas.drawText(buyLabel, 0, point.y, paint);
    paint.setColor(sellBrokersFg);
    canvas.drawText(sellLabel, width / 2f, point.y, paint);
    // Levels are drawn only for stock children; for other children only the labels appear.
    if (stockPrice != null && stockPrice.child instanceof StockPriceChildren) {
      StockPriceChildren child = (StockPriceChildren) stockPrice.child;

      // The real-time service or the 10-level view draws the broker levels. The delayed 5-level
      // view shows the two delay tips instead.
      if ((isDisplay5BidAsk && !GlobalUtil.isDelayedService) || (!isDisplay5BidAsk)) {
        // buy brokers
        paint.setFakeBoldText(true);
        String buyVolume1 = "";
        String buyVolume2 = "";
        String buyVolume3 = "";
        String buyVolume4 = "";
        String buyVolume5 = "";
        String buyVolume6 = "";
        String buyVolume7 = "";
        String buyVolume8 = "";
        String buyVolume9 = "";
        String buyVolume10 = "";

        // A zero volume leaves the volume text empty, so the row shows only the broker part in
        // parentheses.
        if (child.buyVolume != 0) {
          buyVolume1 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume2 != 0) {
          buyVolume2 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume2,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume3 != 0) {
          buyVolume3 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume3,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume4 != 0) {
          buyVolume4 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume4,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume5 != 0) {
          buyVolume5 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume5,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume6 != 0) {
          buyVolume6 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume6,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume7 != 0) {
          buyVolume7 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume7,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume8 != 0) {
          buyVolume8 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume8,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume9 != 0) {
          buyVolume9 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume9,
                  GlobalUtil.language, true));
        }
        if (child.buyVolume10 != 0) {
          buyVolume10 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.buyVolume10,
                  GlobalUtil.language, true));
        }

        // Each row is the volume text followed by the brokers in parentheses; volume text V and
        // brokers B give "V( B)".
        String buyText1 =
            new StringBuilder(String.valueOf(buyVolume1)).append("( ").append(child.buyBrokers)
                .append(")").toString();
        String buyText2 =
            new StringBuilder(String.valueOf(buyVolume2)).append("( ").append(child.buyBrokers2)
                .append(")").toString();
        String buyText3 =
            new StringBuilder(String.valueOf(buyVolume3)).append("( ").append(child.buyBrokers3)
                .append(")").toString();
        String buyText4 =
            new StringBuilder(String.valueOf(buyVolume4)).append("( ").append(child.buyBrokers4)
                .append(")").toString();
        String buyText5 =
            new StringBuilder(String.valueOf(buyVolume5)).append("( ").append(child.buyBrokers5)
                .append(")").toString();
        String buyText6 =
            new StringBuilder(String.valueOf(buyVolume6)).append("( ").append(child.buyBrokers6)
                .append(")").toString();
        String buyText7 =
            new StringBuilder(String.valueOf(buyVolume7)).append("( ").append(child.buyBrokers7)
                .append(")").toString();
        String buyText8 =
            new StringBuilder(String.valueOf(buyVolume8)).append("( ").append(child.buyBrokers8)
                .append(")").toString();
        String buyText9 =
            new StringBuilder(String.valueOf(buyVolume9)).append("( ").append(child.buyBrokers9)
                .append(")").toString();
        String buyText10 =
            new StringBuilder(String.valueOf(buyVolume10)).append("( ").append(child.buyBrokers10)
                .append(")").toString();

        float buyVolume1TextWidth = paint.measureText(buyText1);
        float buyVolume2TextWidth = paint.measureText(buyText2);
        float buyVolume3TextWidth = paint.measureText(buyText3);
        float buyVolume4TextWidth = paint.measureText(buyText4);
        float buyVolume5TextWidth = paint.measureText(buyText5);
        float buyVolume6TextWidth = paint.measureText(buyText6);
        float buyVolume7TextWidth = paint.measureText(buyText7);
        float buyVolume8TextWidth = paint.measureText(buyText8);
        float buyVolume9TextWidth = paint.measureText(buyText9);
        float buyVolume10TextWidth = paint.measureText(buyText10);

        int tempY = point.y;
        paint.setColor(buyBrokersFg);
        // Buy texts end 5 pixels left of the middle so the column meets the divide between the
        // halves. reqCode must be non-null and non-empty for the charAt checks below.
        canvas.drawText(buyText1, width / 2f - buyVolume1TextWidth - 5, tempY, paint);

        if ('N' != stockPrice.reqCode.charAt(0)) {
          // codes starting with 'N' show only the first buy level
          tempY += diffY;
          canvas.drawText(buyText2, width / 2f - buyVolume2TextWidth - 5, tempY, paint);
          tempY += diffY;
          canvas.drawText(buyText3, width / 2f - buyVolume3TextWidth - 5, tempY, paint);
          tempY += diffY;
          canvas.drawText(buyText4, width / 2f - buyVolume4TextWidth - 5, tempY, paint);
          tempY += diffY;
          canvas.drawText(buyText5, width / 2f - buyVolume5TextWidth - 5, tempY, paint);
          // The five extra levels need both the 10-level view and an 'E' code; other codes show
          // five levels even in the 10-level view.
          if (!isDisplay5BidAsk && 'E' == stockPrice.reqCode.charAt(0)) {
            // codes starting with 'E' show levels 6~10 in the 10-level view
            tempY += diffY;
            canvas.drawText(buyText6, width / 2f - buyVolume6TextWidth - 5, tempY, paint);
            tempY += diffY;
            canvas.drawText(buyText7, width / 2f - buyVolume7TextWidth - 5, tempY, paint);
            tempY += diffY;
            canvas.drawText(buyText8, width / 2f - buyVolume8TextWidth - 5, tempY, paint);
            tempY += diffY;
            canvas.drawText(buyText9, width / 2f - buyVolume9TextWidth - 5, tempY, paint);
            tempY += diffY;
            canvas.drawText(buyText10, width / 2f - buyVolume10TextWidth - 5, tempY, paint);
          }
        }

        // sell brokers

        String sellVolume1 = "";
        String sellVolume2 = "";
        String sellVolume3 = "";
        String sellVolume4 = "";
        String sellVolume5 = "";
        String sellVolume6 = "";
        String sellVolume7 = "";
        String sellVolume8 = "";
        String sellVolume9 = "";
        String sellVolume10 = "";

        if (child.sellVolume != 0) {
          sellVolume1 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume2 != 0) {
          sellVolume2 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume2,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume3 != 0) {
          sellVolume3 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume3,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume4 != 0) {
          sellVolume4 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume4,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume5 != 0) {
          sellVolume5 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume5,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume6 != 0) {
          sellVolume6 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume6,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume7 != 0) {
          sellVolume7 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume7,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume8 != 0) {
          sellVolume8 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume8,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume9 != 0) {
          sellVolume9 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume9,
                  GlobalUtil.language, true));
        }
        if (child.sellVolume10 != 0) {
          sellVolume10 =
              NumberUtil.backPointZero(NumberUtil.volumeFormat(child.sellVolume10,
                  GlobalUtil.language, true));
        }

        String sellText1 =
            new StringBuilder(String.valueOf(sellVolume1)).append("( ").append(child.sellBrokers)
                .append(")").toString();
        String sellText2 =
            new StringBuilder(String.valueOf(sellVolume2)).append("( ").append(child.sellBrokers2)
                .append(")").toString();
        String sellText3 =
            new StringBuilder(String.valueOf(sellVolume3)).append("( ").append(child.sellBrokers3)
                .append(")").toString();
        String sellText4 =
            new StringBuilder(String.valueOf(sellVolume4)).append("( ").append(child.sellBrokers4)
                .append(")").toString();
        String sellText5 =
            new StringBuilder(String.valueOf(sellVolume5)).append("( ").append(child.sellBrokers5)
                .append(")").toString();
        String sellText6 =
            new StringBuilder(String.valueOf(sellVolume6)).append("( ").append(child.sellBrokers6)
                .append(")").toString();
        String sellText7 =
            new StringBuilder(String.valueOf(sellVolume7)).append("( ").append(child.sellBrokers7)
                .append(")").toString();
        String sellText8 =
            new StringBuilder(String.valueOf(sellVolume8)).append("( ").append(child.sellBrokers8)
                .append(")").toString();
        String sellText9 =
            new StringBuilder(String.valueOf(sellVolume9)).append("( ").append(child.sellBrokers9)
                .append(")").toString();
        String sellText10 =
            new StringBuilder(String.valueOf(sellVolume10))
                .append("( ").append(child.sellBrokers10).append(")").toString();

        float sellVolume1TextWidth = paint.measureText(sellText1);
        float sellVolume2TextWidth = paint.measureText(sellText2);
        float sellVolume3TextWidth = paint.measureText(sellText3);
        float sellVolume4TextWidth = paint.measureText(sellText4);
        float sellVolume5TextWidth = paint.measureText(sellText5);
        float sellVolume6TextWidth = paint.measureText(sellText6);
        float sellVolume7TextWidth = paint.measureText(sellText7);
        float sellVolume8TextWidth = paint.measureText(sellText8);
        float sellVolume9TextWidth = paint.measureText(sellText9);
        float sellVolume10TextWidth = paint.measureText(sellText10);

        paint.setColor(sellBrokersFg);
        // Sell texts are right-aligned to the view edge and start on the first-level row, because
        // point.y still holds the label row here.
        canvas.drawText(sellText1, width - sellVolume1TextWidth, point.y, paint);

        if ('N' != stockPrice.reqCode.charAt(0)) {
          // codes starting with 'N' show only the first sell level
          // sell brokers 2
          point.y += diffY;
          canvas.drawText(sellText2, width - sellVolume2TextWidth, point.y, paint);
          
          // sell brokers 3
          point.y += diffY;
          canvas.drawText(sellText3, width - sellVolume3TextWidth, point.y, paint);
          
          // sell brokers 4
          point.y += diffY;
          canvas.drawText(sellText4, width - sellVolume4TextWidth, point.y, paint);
          
          // sell brokers 5
          point.y += diffY;
          canvas.drawText(sellText5, width - sellVolume5TextWidth, point.y, paint);
          
          if (!isDisplay5BidAsk && 'E' == stockPrice.reqCode.charAt(0)) {
            // codes starting with 'E' show levels 6~10 in the 10-level view
            
            // sell brokers 6
            point.y += diffY;
            canvas.drawText(sellText6, width - sellVolume6TextWidth, point.y, paint);
            
            // sell brokers 7
            point.y += diffY;
            canvas.drawText(sellText7, width - sellVolume7TextWidth, point.y, paint);
            
            // sell brokers 8
            point.y += diffY;
            canvas.drawText(sellText8, width - sellVolume8TextWidth, point.y, paint);
            
            // sell brokers 9
            point.y += diffY;
            canvas.drawText(sellText9, width - sellVolume9TextWidth, point.y, paint);
            
            // sell brokers 10
            point.y += diffY;
            canvas.drawText(sellText10, width - sellVolume10TextWidth, point.y, paint);
          }
        }
        
      } else {
        // The delay tips start two rows below the label row, and each is centred across the full
        // width.
        point.y += 2 * diffY;
        paint.setFakeBoldText(false);
        paint.setColor(delayTipFgColor);
        
        float delayTipWidth1 = paint.measureText(delayTip1);
        float delayTipWidth2 = paint.measureText(delayTip2);
        
        canvas.drawText(delayTip1, (width - delayTipWidth1) / 2, point.y, paint);
        
        point.y += diffY;
        canvas.drawText(delayTip2, (width - delayTipWidth2) / 2, point.y, paint);
      }
    } else if (stockPrice == null) {
      // Only a null quote is logged; a non-null quote with another child type simply draws nothing
      // more.
      Log.e("TeletextActivity", new StringBuilder(String
          .valueOf(this.getClass().getSimpleName())).append(": Stock Price Data is null!!!")
          .toString());
    }
  }

  /**
   * Picks a text colour for a price background by comparing it with the "green" and "red" resource
   * colours, which are looked up again on every call. Green or the unchanged colour maps to the
   * green-background text colour, red maps to the red-background one, and any other value gives
   * white.
   */
  public int getFgColorByBgColor(int bgColor) {
    int fgColor = Color.WHITE;
    if (bgColor == res.getColor(GlobalUtil.getResourcesID(res, "green", "color"))
        || bgColor == teletext_price_unchanged_color) {
      fgColor = teletext_price_greenbg_fg_color;
    } else if (bgColor == res.getColor(GlobalUtil.getResourcesID(res, "red",
        "color"))) {
      fgColor = teletext_price_redbg_fg_color;
    }
    return fgColor;
  }

  /**
   * Maps an exact "green" resource colour to the green contrast background and an exact "red" to
   * the red contrast background. Any other value falls back to the unchanged colour.
   */
  public int getContrastColor(int stockColor) {
    int contrastColor = teletext_price_unchanged_color;
    if (stockColor == res.getColor(GlobalUtil.getResourcesID(res, "green",
        "color"))) {
      contrastColor = priceGreenContrastColor;
    } else if (stockColor == res.getColor(GlobalUtil.getResourcesID(res, "red",
        "color"))) {
      contrastColor = priceRedContrastColor;
    }

    return contrastColor;
  }

  /**
   * Compares with the previous close: a higher price takes stock colour 0 from
   * GlobalUtil.getStockColor, a lower one takes colour 1, and an equal one keeps the unchanged
   * colour. For example, 10.2 against 10.0 gives colour 0. A NaN on either side fails both
   * comparisons and also keeps the unchanged colour.
   */
  public int getColor(double price, double closingPrice) {
    int color = teletext_price_unchanged_color;
    if (price > closingPrice) {
      color = GlobalUtil.getStockColor(res, GlobalUtil.usage, 0);
    } else if (price < closingPrice) {
      color = GlobalUtil.getStockColor(res, GlobalUtil.usage, 1);
    }

    return color;
  }

  /**
   * Turns a numeric time into HH:mm by slicing its decimal digits. If the first two digits read 24
   * or more, the hour lost its leading zero, so 93000 becomes 09:30, while 143015 becomes 14:30.
   * The value needs at least four digits, or three in the first case, for the substrings to exist.
   */
  private String formatTime(int time) {
    String strHours = new StringBuilder(String.valueOf(time)).toString().substring(0, 2);
    String strMinutes;
    if (Integer.parseInt(strHours) >= 24) {
      strHours = "0" + new StringBuilder(String.valueOf(time)).toString().substring(0, 1);
      strMinutes = new StringBuilder(String.valueOf(time)).toString().substring(1, 3);
    } else {
      strMinutes = new StringBuilder(String.valueOf(time)).toString().substring(2, 4);
    }
    return new StringBuilder(String.valueOf(strHours)).append(":").append(strMinutes).toString();
  }

  /**
   * A tap flips between 5 and 10 levels and redraws at once. Under the delayed service taps do not
   * toggle, so the view stays on 5 levels. The event still goes to TextView's handler, whose
   * result is returned.
   */
  @Override
  public boolean onTouchEvent(final MotionEvent event) {
    // is delayed stockPrice?
    if (!GlobalUtil.isDelayedService) {
      this.isDisplay5BidAsk = !this.isDisplay5BidAsk;
      this.invalidate();
    }
    return super.onTouchEvent(event);
  }
}
