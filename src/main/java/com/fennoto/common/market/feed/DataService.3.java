/*
 * Decodes two binary market packet layouts and pushes the results into whichever screen is held in
 * activity. handleTickPacket reads one trade tick at fixed byte offsets. Depending on the screen
 * type, it adds the tick to a list or merges it into the bars of an AccountRequest, padding time
 * gaps through fillBars and keeping pre-open volume in the shared MarketConfig.preOpenTotals.
 * handleQuotePacket reads a quote snapshot into a ChartResponse. It then merges that snapshot into
 * the screen's current DataPacket or, for configured custom pages, swaps it into currentData and
 * signals handler. In both methods the data type selects an extended layout, which inserts extra
 * fields and shifts every later offset.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import android.os.Handler;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.DetailList;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.AccountRequest;
import com.fennoto.common.market.model.Bar;
import com.fennoto.common.market.model.ChartResponse;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.ListItem;
import com.fennoto.common.market.model.ListResponse;
import com.fennoto.common.market.model.Request;
import java.util.Calendar;

// Turns incoming tick and quote packets into updates for the bar and chart data held by the active screen.
public class DataService implements Runnable {

    public static DataService instance;

    public int sequence;
    public long lastTimestamp;
    /**
     * Receives empty message 0 after handleQuotePacket swaps new quote data into currentData for a
     * custom page.
     */
    private Handler handler;
    /**
     * The current screen; its runtime type alone picks which branch of each handler runs, and
     * screens of other types get nothing from the tick handler.
     */
    public Activity activity;
    public Connection connection = null;
    /**
     * Read and replaced only by the custom page path of handleQuotePacket, which requires it to be
     * a DataPacket whose data is already a ChartResponse.
     */
    public Request currentData;

    /**
     * Decodes one tick and routes it by screen type. The TeletextActivity check is a separate if,
     * while DetailList and DetailTrend form one if/else chain. A screen changes only when its
     * current request code equals the 11-byte code read at offset 8.
     */
    private void handleTickPacket(byte[] message, int dataType) {
        // Type 11040 selects the extended layout, which carries one extra 2-byte field after
        // direction; any other type is read as the shorter layout.
        boolean isExtended = dataType == 11040 ? true : false;
        int index;
        TeletextActivity ltInfo;
        String stockCode;
        ListResponse listResponse;
        ListItem item;
        int tmpMixTime;
        if (activity instanceof TeletextActivity) {
            ltInfo = (TeletextActivity) activity;
            index = 8;
            stockCode = NumberUtils.readString(message, index, 11, "UTF-8");
            listResponse = ltInfo.getListResponse();
            // Ticks for an instrument other than the one on screen are dropped without any update.
            if (listResponse != null && listResponse.code.equals(stockCode)) {
                item = new ListItem();
                // The time field sits before the code, so the offset moves back to 6 after the
                // code is read at 8.
                index = 6;
                /** 时间：hour * 10000 + min * 100 + sec **/
                tmpMixTime = NumberUtils.readInt(message, index, 2);
                // Unpacks the 2-byte time with 1800 units per hour and 30 per minute: 17130 gives
                // hour 9 with remainder 930, then minute 31 and second 0, so item.time becomes
                // 93100.
                int hour = tmpMixTime / 1800;
                int min = (tmpMixTime % 1800) / 30;
                int sec = tmpMixTime % 30;
                item.time = hour * 10000 + min * 100 + sec;
                // Offsets advance from 6: type at 19, price at 20, volume at 24, amount at 28,
                // then direction at 34, leaving bytes 32 and 33 unread. Each index += inside a
                // call both moves the offset and passes it.
                item.tradeType = NumberUtils.readInt(message, index += 13, 1);
                item.price = NumberUtils.readFloat(message, index += 1);
                item.volume = NumberUtils.readInt(message, index += 4, 4);
                item.amount = NumberUtils.readFloat(message, index += 4);
                // Only 0 and 1 are kept, anything else becomes 2
                item.direction = NumberUtils.readInt(message, index += 6, 1);
                if (item.direction != 0 && item.direction != 1) item.direction = 2;

                if (isExtended) {
                    // Read at offset 35, only in the extended layout.
                    item.extendedValue = NumberUtils.readInt(message, index += 1, 2);
                }

                ltInfo.addListItem(item);
            }
        }

        if (activity instanceof DetailList) {
            DetailList dlInfo = (DetailList) activity;
            index = 8;
            stockCode = NumberUtils.readString(message, index, 11, "UTF-8");
            listResponse = dlInfo.getListResponse();
            if (listResponse != null && listResponse.code.equals(stockCode)) {
                item = new ListItem();
                // Same layout and offsets as the TeletextActivity branch, so a change to the
                // packet format must be made in all three copies.
                index = 6;
                /** 时间：hour * 10000 + min * 100 + sec **/
                tmpMixTime = NumberUtils.readInt(message, index, 2);
                int hour = tmpMixTime / 1800;
                int min = (tmpMixTime % 1800) / 30;
                int sec = tmpMixTime % 30;
                item.time = hour * 10000 + min * 100 + sec;
                item.tradeType = NumberUtils.readInt(message, index += 13, 1);
                item.price = NumberUtils.readFloat(message, index += 1);
                item.volume = NumberUtils.readInt(message, index += 4, 4);
                item.amount = NumberUtils.readFloat(message, index += 4);
                item.direction = NumberUtils.readInt(message, index += 6, 1);
                if (item.direction != 0 && item.direction != 1) item.direction = 2;

                if (isExtended) {
                    item.extendedValue = NumberUtils.readInt(message, index += 1, 2);
                }

                dlInfo.addListItem(item);
            }
        } else if (activity instanceof DetailTrend) {
            DetailTrend dtInfo = (DetailTrend) activity;
            index = 8;
            stockCode = NumberUtils.readString(message, index, 11, "UTF-8");
            AccountRequest ar = dtInfo.getAccountRequest();
            // Every later step indexes sessionTimes, hence the null check. Its four HHMMSS
            // integers are the first open, the break start, the second open and the close, and
            // they are compared with tick times as plain integers.
            if (ar != null  && ar.sessionTimes != null && ar.code.equals(stockCode)) {
                Bar barData = new Bar();
                // Same offsets as the list branches.
                index = 6;
                /** 时间：hour * 10000 + min * 100 + sec **/
                tmpMixTime = NumberUtils.readInt(message, index, 2);
                int hour = tmpMixTime / 1800;
                int min = (tmpMixTime % 1800) / 30;
                int sec = tmpMixTime % 30;
                barData.time = hour * 10000 + min * 100 + sec;
                // The trade type is discarded here, but the += still moves index to 19 so the
                // price and later fields line up.
                NumberUtils.readInt(message, index += 13, 1);
                barData.price = NumberUtils.readFloat(message, index += 1);
                barData.volume = NumberUtils.readInt(message, index += 4, 4);
                barData.amount = NumberUtils.readFloat(message, index += 4);
                barData.direction = NumberUtils.readInt(message, index += 6, 1);
                if (barData.direction != 0 && barData.direction != 1) barData.direction = 2;
                if (isExtended) {
                    barData.extendedValue = NumberUtils.readInt(message, index += 1, 2);
                }

                // Used only as scratch for stepping one minute back; just its hour, minute and
                // second are set and read.
                Calendar calc = Calendar.getInstance();

                // Pre-open ticks only add to the shared totals and leave without a display update
                // or a new bar.
                if(barData.time < ar.sessionTimes[0]){
                    // Ticks before the open are collected and added to the first bar
                    MarketConfig.preOpenTotals[0] += barData.volume;
                    MarketConfig.preOpenTotals[1] += barData.amount;
                } else {
                    // With no bars yet, the series is either started exactly at the open or padded
                    // from just before the open up to this tick, and the tick itself is appended
                    // at the end of the method.
                    if (ar.bars.size() == 0) {
                        // 数据顺序到了第一条
                        if (barData.time == ar.sessionTimes[0]) {
                            // Folding in and then zeroing the shared totals makes pre-open volume
                            // count once. If the first tick comes after the open, the else path
                            // runs and the totals are left as they are.
                            barData.volume += MarketConfig.preOpenTotals[0];
                            barData.amount += MarketConfig.preOpenTotals[1];

                            MarketConfig.preOpenTotals[0] = 0;
                            MarketConfig.preOpenTotals[1] = 0;
                        } else {
                            // 将时间点指向去上午开盘前
                            int mixedTimeInSecond = ar.sessionTimes[0];
                            // Setting the minute to nMin - 1 relies on Calendar's default
                            // leniency. An open of 93000 gives 92900, and an open of 90000 gives
                            // minute -1, which rolls back to 85900.
                            int nHour = mixedTimeInSecond / 10000;
                            int nMin = (mixedTimeInSecond % 10000) / 100;
                            int nSec = mixedTimeInSecond % 100;
                            calc.set(Calendar.HOUR_OF_DAY, nHour);
                            calc.set(Calendar.MINUTE, nMin - 1);
                            calc.set(Calendar.SECOND, nSec);
                            int preStampTime = calc.get(Calendar.HOUR_OF_DAY) * 10000 + calc.get(Calendar.MINUTE) * 100 + calc.get(Calendar.SECOND);
                            // A first tick before the second open needs one fill. Otherwise the
                            // first session is filled up to sessionTimes[1], passing one more than
                            // the gap, and filling restarts one minute before sessionTimes[2].
                            if (barData.time < ar.sessionTimes[2]) {
                                int nMinsBetween = minutesBetween(calc, preStampTime, barData.time);
                                // Padding for an empty series passes ar.basePrice, whereas gaps
                                // inside the first session of a non-empty series pass 0f.
                                fillBars(calc, nMinsBetween, preStampTime, ar.basePrice, ar.bars);
                            } else {
                                // 午盘开始前
                                int nMinsBetween = minutesBetween(calc, preStampTime, ar.sessionTimes[1]);
                                // 开始填充数据
                                fillBars(calc, nMinsBetween + 1, preStampTime, ar.basePrice, ar.bars);
                                // 将时间点指向去下午开盘前
                                mixedTimeInSecond = ar.sessionTimes[2];
                                // Same one-minute-back step as for the open, now applied to the
                                // second open; with 130000 it yields 125900.
                                nHour = mixedTimeInSecond / 10000;
                                nMin = (mixedTimeInSecond % 10000) / 100;
                                nSec = mixedTimeInSecond % 100;
                                calc.set(Calendar.HOUR_OF_DAY, nHour);
                                calc.set(Calendar.MINUTE, nMin - 1);
                                calc.set(Calendar.SECOND, nSec);
                                preStampTime = calc.get(Calendar.HOUR_OF_DAY) * 10000 + calc.get(Calendar.MINUTE) * 100 + calc.get(Calendar.SECOND);
                                nMinsBetween = minutesBetween(calc, preStampTime, barData.time);
                                // 继续填充数据
                                fillBars(calc, nMinsBetween, preStampTime, ar.basePrice, ar.bars);
                            }
                        }
                    } else {
                        // 有数据，追加
                        if ((barData.time > ar.sessionTimes[1] && barData.time < ar.sessionTimes[2])
                                || barData.time > ar.sessionTimes[3]) {
                            // 如果当前data时间是在中场休息时间或收盘以后，则只追加最后一笔tick数据的量
                            Bar lastBar = (Bar) ar.bars.get(ar.bars.size() - 1);
                            // Reached only for ticks strictly inside the break or after the close.
                            // With sessions 93000, 113000, 130000 and 150000, a tick at 120000 or
                            // 150500 folds into the newest bar and returns, while one exactly at
                            // 113000 or 130000 takes the normal path. The price is overwritten and
                            // the volume and amount accumulate.
                            lastBar.price = barData.price;
                            lastBar.volume += barData.volume;
                            lastBar.amount += barData.amount;
                            // 刷新显示
                            dtInfo.updateAccountRequest(ar);
                            return;
                        }

                        // 最后一笔的时间
                        int lastStampInVector = ((Bar) ar.bars.get(ar.bars.size() - 1)).time;
                        // 比最后一笔老的数据，追加量
                        if (barData.time <= lastStampInVector) {
                            // Scans from the newest bar. If no bar time equals the tick time, the
                            // loop ends and the tick is still appended after the newest bar below.
                            for (int i = ar.bars.size() - 1; i >= 0; i--) {
                                Bar tmpItem = (Bar) ar.bars.get(i);
                                if (tmpItem.time == barData.time) {
                                    tmpItem.price = barData.price;
                                    tmpItem.volume += barData.volume;
                                    tmpItem.amount += barData.amount;
                                    // 刷新显示
                                    dtInfo.updateAccountRequest(ar);
                                    return;
                                }
                            }
                        } else {    // 比最后一笔新的数据，追加新的记录
                            // This gap is used as is only when the tick does not cross the break;
                            // the break case recomputes it for each session.
                            int nMinsBetween = minutesBetween(calc, lastStampInVector, barData.time);
                            // 中场休息区间的数据
                            if (lastStampInVector <= ar.sessionTimes[1] && barData.time >= ar.sessionTimes[2]) {
                                // 先处理上午休市之前的数据
                                nMinsBetween = minutesBetween(calc, lastStampInVector, ar.sessionTimes[1]);
                                // A last bar at or before sessionTimes[1] together with a tick at
                                // or after sessionTimes[2] means the gap spans the break, so each
                                // session is padded separately. The first part fills only for a
                                // gap above one and, as in the empty-series path, passes one more
                                // than the gap; its pad bars use 0f.
                                if (nMinsBetween > 1) {
                                    fillBars(calc, nMinsBetween + 1, lastStampInVector, 0f, ar.bars);
                                }
                                // 将时间点指向去下午开盘前
                                int mixedTimeInSecond = ar.sessionTimes[2];
                                // Rebuilds the start point one minute before the second open, so
                                // the second fill is measured from there rather than from the last
                                // bar.
                                int nHour = mixedTimeInSecond / 10000;
                                int nMin = (mixedTimeInSecond % 10000) / 100;
                                int nSec = mixedTimeInSecond % 100;
                                calc.set(Calendar.HOUR_OF_DAY, nHour);
                                calc.set(Calendar.MINUTE, nMin - 1);
                                calc.set(Calendar.SECOND, nSec);
                                lastStampInVector =
                                        calc.get(Calendar.HOUR_OF_DAY) * 10000
                                                + calc.get(Calendar.MINUTE) * 100
                                                + calc.get(Calendar.SECOND);

                                // 处理下午部分的数据
                                nMinsBetween = minutesBetween(calc, lastStampInVector, barData.time);
                                if (nMinsBetween > 1) {
                                    // Second-session padding passes ar.basePrice, while
                                    // first-session padding on this path passes 0f.
                                    fillBars(calc, nMinsBetween, lastStampInVector, ar.basePrice, ar.bars);
                                }
                            } else if (nMinsBetween > 1) {
                                // Gaps of 0 or 1 skip fillBars entirely; larger gaps within one
                                // session are padded with price 0f.
                                fillBars(calc, nMinsBetween, lastStampInVector, 0f, ar.bars);
                            }
                        }
                    }

                    // Reached by every path that did not return, including an older tick with no
                    // bar of equal time, which lands after the newest bar.
                    ar.bars.add(barData);

                    // 刷新显示
                    dtInfo.updateAccountRequest(ar);
                }
            }
        }
    }

    /**
     * Decodes a quote snapshot into a new ChartResponse and then hands it to the screen. Fields
     * are read in fixed order, and each extended group sits right after its base group. The flag
     * therefore shifts every later offset: the last ask reserve is at 119 in the base layout and
     * at 219 in the extended one.
     */
    private void handleQuotePacket(byte[] message, int dataType) {
        // Type 11041 selects the extended layout; any other value is decoded as the base layout.
        boolean isExtended = dataType == 11041 ? true : false;
        int index;

        // In quote packets the 11-byte code starts at 10, two bytes later than in tick packets,
        // and prices start right after it at 21.
        index = 10;
        String stockCode = NumberUtils.readString(message, index, 11, "UTF-8");

        ChartResponse chartInfo = new ChartResponse();
        NumberUtils.readInt(message, 2, 4);
        NumberUtils.readInt(message, 6, 4);
        index = 21;
        // Base layout offsets are open 21, high 25, low 29, close 33 and settlement 37. Each float
        // takes 4 bytes, which is why index grows by 4 before every later read.
        float openPrice = NumberUtils.readFloat(message, index);
        chartInfo.openPrice = openPrice;
        float highestPrice = NumberUtils.readFloat(message, index += 4);
        chartInfo.highestPrice = highestPrice;
        float lowestPrice = NumberUtils.readFloat(message, index += 4);
        chartInfo.lowestPrice = lowestPrice;
        float closePrice = NumberUtils.readFloat(message, index += 4);
        chartInfo.closePrice = closePrice;
        float settlement = NumberUtils.readFloat(message, index += 4);
        chartInfo.settlement = settlement;

        if(isExtended) {
            // These five extended reads shift every field after them by 20 bytes.
            float chicagoOpen = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoOpen = chicagoOpen;
            float chicagoHigh = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoHigh = chicagoHigh;
            float chicagoLow = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoLow = chicagoLow;
            float chicagoClose = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoClose = chicagoClose;
            float chicagoSettle = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoSettle = chicagoSettle;
        }
        // Scaled by 100 on read, so a wire value of 0.0123 is stored as 1.23. The bid, top,
        // bottom, current settlement and all ratio fields are scaled the same way; the
        // open-to-settlement prices and the totals are not.
        float upDown = NumberUtils.readFloat(message, index += 4) * 100;
        chartInfo.upDown = upDown;
        float bidPrice = NumberUtils.readFloat(message, index += 4) * 100;
        chartInfo.bidPrice = bidPrice;
        float topPrice = NumberUtils.readFloat(message, index += 4) * 100;
        chartInfo.topPrice = topPrice;
        float bottomPrice = NumberUtils.readFloat(message, index += 4) * 100;
        chartInfo.bottomPrice = bottomPrice;
        float curSettlementPrice = NumberUtils.readFloat(message, index += 4) * 100;
        chartInfo.curSettlementPrice = curSettlementPrice;
        if(isExtended) {
            float chicagoUpDown = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoUpDown = chicagoUpDown;
            float chicagoBid = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoBid = chicagoBid;
            float chicagoAsk = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoAsk = chicagoAsk;
            float chicagoTop = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoTop = chicagoTop;
            float chicagoBottom = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoBottom = chicagoBottom;
        }

        // The reads above pre-increment, so this step moves past the last float read; total is
        // then read without an increment, at 61 in the base layout.
        index += 4;

        float total = NumberUtils.readFloat(message, index);

        chartInfo.total = total;

        float inner = NumberUtils.readFloat(message, index += 4);

        chartInfo.inner = inner;

        float outer = NumberUtils.readFloat(message, index += 4);

        chartInfo.outer = outer;

        float impliedTotal = NumberUtils.readFloat(message, index += 4);

        chartInfo.impliedTotal = impliedTotal;

        float impliedInner = NumberUtils.readFloat(message, index += 4);

        chartInfo.impliedInner = impliedInner;

        if(isExtended) {
            // Extended totals add another 20 bytes, pushing the base layout's sellRatio at 81 to
            // 141.
            float chicagoTotal = NumberUtils.readFloat(message, index += 4);

            chartInfo.chicagoTotal = chicagoTotal;

            float chicagoInner = NumberUtils.readFloat(message, index += 4);

            chartInfo.chicagoInner = chicagoInner;

            float chicagoOuter = NumberUtils.readFloat(message, index += 4);
            chartInfo.chicagoOuter = chicagoOuter;
            float chicagoImpliedTotal = NumberUtils.readFloat(message, index += 4);
                chartInfo.chicagoImpliedTotal = chicagoImpliedTotal;
            float chicagoImpliedInner = NumberUtils.readFloat(message, index += 4);

            chartInfo.chicagoImpliedInner = chicagoImpliedInner;
        }

        // In the base layout the five ratios sit at 81 to 97.
        float sellRatio = NumberUtils.readFloat(message, index += 4) * 100;

        chartInfo.sellRatio = sellRatio;

        float buyRatio = NumberUtils.readFloat(message, index += 4) * 100;

        chartInfo.buyRatio = buyRatio;

        float limitVolumeRatio = NumberUtils.readFloat(message, index += 4) * 100;

        chartInfo.limitVolumeRatio = limitVolumeRatio;

        float putOutRatio = NumberUtils.readFloat(message, index += 4) * 100;

        chartInfo.putOutRatio = putOutRatio;

        float capitalFlowRatio = NumberUtils.readFloat(message, index += 4) * 100;

        chartInfo.capitalFlowRatio = capitalFlowRatio;


        if(isExtended) {
            float chicagoSellRatio = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoSellRatio = chicagoSellRatio;
            float chicagoBuyRatio = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoBuyRatio = chicagoBuyRatio;
            float chicagoLimitVolumeRatio = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoLimitVolumeRatio = chicagoLimitVolumeRatio;
            float chicagoPutoutRatio = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoPutoutRatio = chicagoPutoutRatio;
            float chicagoCapitalFlowRatio = NumberUtils.readFloat(message, index += 4) * 100;
            chartInfo.chicagoCapitalFlowRatio = chicagoCapitalFlowRatio;
        }

        // The += 4 steps past the last 4-byte float, after which the reserves are 2-byte integers
        // stepped by 2; reserve0 is at 101 in the base layout.
        int reserve0 = NumberUtils.readInt(message, index += 4, 2);
        chartInfo.reserve0 = reserve0;
        int reserve1 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.reserve1 = reserve1;
        int reserve2 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.reserve2 = reserve2;
        int reserve3 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.reserve3 = reserve3;
        int reserve4 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.reserve4 = reserve4;


        if (isExtended) {
            int chicagoReserve0 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoReserve0 = chicagoReserve0;
            int chicagoReserve1 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoReserve1 = chicagoReserve1;
            int chicagoReserve2 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoReserve2 = chicagoReserve2;
            int chicagoReserve3 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoReserve3 = chicagoReserve3;
            int chicagoReserve4 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoReserve4 = chicagoReserve4;
        }

        // Ask reserves sit at 111 to 119 in the base layout, or at 201 to 209 when the extended
        // reserves come first.
        int askReserve0 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.askReserve0 = askReserve0;
        int askReserve1 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.askReserve1 = askReserve1;
        int askReserve2 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.askReserve2 = askReserve2;
        int askReserve3 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.askReserve3 = askReserve3;
        int askReserve4 = NumberUtils.readInt(message, index += 2, 2);
        chartInfo.askReserve4 = askReserve4;


        if (isExtended) {
            int chicagoAskReserve0 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoAskReserve0 = chicagoAskReserve0;
            int chicagoAskReserve1 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoAskReserve1 = chicagoAskReserve1;
            int chicagoAskReserve2 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoAskReserve2 = chicagoAskReserve2;
            int chicagoAskReserve3 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoAskReserve3 = chicagoAskReserve3;
            int chicagoAskReserve4 = NumberUtils.readInt(message, index += 2, 2);
            chartInfo.chicagoAskReserve4 = chicagoAskReserve4;
        }

        // This check stands alone, so a TeletextActivity that is not one of the chain's types
        // below also reaches the custom page check.
        if (this.activity instanceof TeletextActivity) {
            TeletextActivity dlInfo = (TeletextActivity) activity;
            DataPacket old = dlInfo.getDataPacket();
            // Only an existing packet for the same code with request type 15007 or 15064 is
            // updated. The new values go into old.data through ChartResponse.merge with the same
            // extended flag, and that same packet object is passed back for display.
            if (old != null && old.code.equals(stockCode) && (old.requestType == 15007 || old.requestType == 15064)) {
                ChartResponse.merge((ChartResponse) old.data, chartInfo, isExtended);

                dlInfo.updateDataPacket(old);
            }
        }

        if (this.activity instanceof PriceDetail) {
            PriceDetail dlInfo = (PriceDetail) activity;
            DataPacket old = dlInfo.getDataPacket();
            if (old != null && old.code.equals(stockCode) && (old.requestType == 15007 || old.requestType == 15064)) {
                ChartResponse.merge((ChartResponse) old.data, chartInfo, isExtended);

                dlInfo.updateDataPacket(old);
            }
        } else if (this.activity instanceof DetailTrend) {
            DetailTrend dtInfo = (DetailTrend) activity;
            DataPacket old = dtInfo.getDataPacket();
            if (old != null && old.code.equals(stockCode) && (old.requestType == 15007 || old.requestType == 15064)) {
                ChartResponse.merge((ChartResponse) old.data, chartInfo, isExtended);

                dtInfo.updateDataPacket(old);
            }
        } else if(this.activity instanceof KLineActivity) {
            KLineActivity klInfo = (KLineActivity)activity;
            DataPacket old = klInfo.getDataPacket();
            if(old != null && old.code.equals(stockCode) && (old.requestType == 15007 || old.requestType == 15064)) {
                ChartResponse.merge((ChartResponse) old.data, chartInfo, isExtended);
                klInfo.updateDataPacket(old);
            }
        }

        else {
            // Custom pages configured by class name are refreshed through the handler
            try {
                // No class is loaded while customPagesEnabled is false. Otherwise the configured
                // names are resolved on every call with short-circuit ||. A name that cannot be
                // resolved when reached throws ClassNotFoundException, which is printed and ends
                // this update.
                if (MarketConfig.customPagesEnabled && (
                        Class.forName(MarketConfig.firstCustomPageClass).isInstance(activity)
                                || Class.forName(MarketConfig.secondCustomPageClass).isInstance(activity)
                                || Class.forName(MarketConfig.thirdCustomPageClass).isInstance(activity))
                        && currentData != null && (currentData instanceof DataPacket)) {

                    DataPacket old = (DataPacket)currentData;
                    // Custom pages accept request types 15030 or 15064. They replace old.data
                    // outright with the new ChartResponse instead of calling merge.
                    if (old.code.equals(stockCode)
                            && (old.requestType == 15030 || old.requestType == 15064)) {

                        if (old.data instanceof ChartResponse) {
                            old.data = chartInfo;
                            currentData = old;
                            // Message 0 signals the handler to refresh from currentData.
                            // currentData already referred to old, so the assignment just above
                            // changes no reference.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
