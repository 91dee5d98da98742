/*
 * Decodes binary market-data messages and writes their values into the data object shown by the
 * screen held in the activity field, then asks that screen to redraw. Each update method reads a
 * symbol code and numbers at fixed offsets, then tests the activity's type in turn. A screen is
 * changed only when its current packet's code equals the decoded symbol and the packet type is one
 * that branch accepts. Screens outside the named types can match configured class names; in that
 * case currentData is edited and the handler is signalled instead. parseStockNames fills the
 * shared item cache with names keyed by numeric code.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import android.os.Handler;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.ItemCache;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.BasicQuote;
import com.fennoto.common.market.model.ChartResponse;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.KLinePoint;
import com.fennoto.common.market.model.MarketData;
import com.fennoto.common.common.format.NumberUtils;

/**
 * The update methods read activity, currentData and handler on every call. With a null activity
 * every instanceof test fails, and isInstance(null) is false, so no branch changes any data.
 */
public class DataService implements Runnable {

    /**
     * Screen whose data the update methods change; each method dispatches on its runtime type and
     * mutates that screen's current packet in place before asking it to redraw.
     */
    public Activity activity;
    /**
     * Data for screens matched only through the configured class names; the reflective branches
     * edit it when it is a DataPacket with the matching code, then signal the handler.
     */
    public MarketData currentData;

    public long lastTimestamp;

    public int sequence;
    private int handlerType;
    /**
     * Gets an empty message with what value 0 after a reflective branch edits currentData; in this
     * class that message is how those screens hear of a change.
     */
    private Handler handler;

    private byte[] buffer; //data buffer

    /**
     * Shared single instance; because the constructor is private, only code inside this class can
     * create the object this field holds.
     */
    public static DataService instance;
    public Connection connection = null;

    /**
     * Private, so construction happens only through this class's own code; the handler type is
     * stored as given.
     */
    private DataService(int handlerType) {
        this.handlerType = handlerType;
    }

    // Applies a three-value update to the packet or K-line shown by the current activity.
    private void updateLevelPrices(byte[] response) {
        // Layout shared by all four update methods: an 11-byte UTF-8 symbol code at offset 10,
        // then 4-byte floats starting at offset 21.
        String symbolCode = NumberUtils.readString(response, 10, 11, "UTF-8");
        // Four-byte time at offset 2; in this method only the K-line branch uses it, to match the
        // newest chart point.
        int time = NumberUtils.readInt(response, 2, 4);
        NumberUtils.readInt(response, 6, 4);
        // The three floats sit back to back at offsets 21, 25 and 29 and are stored unscaled,
        // unlike the percentage values in the other update methods.
        float topQuantileValue = NumberUtils.readFloat(response, 21);
        float medianQuantileValue = NumberUtils.readFloat(response, 25);
        float lowestQuantileValue = NumberUtils.readFloat(response, 29);

        // Teletext
        if ((activity instanceof TeletextActivity)) {
            TeletextActivity teletextActivity = (TeletextActivity)activity;
            DataPacket currentTeletext = teletextActivity.getCurrentPacket();
            // The code match keeps a message for one symbol from overwriting the values shown for
            // another.
            if (currentTeletext != null && currentTeletext.code.equals(symbolCode)) {

                // Types 15007 and 15064 are cast straight to ChartResponse and 15008 to
                // BasicQuote. The packet's data must already be of that class, or the cast throws
                // ClassCastException.
                if (currentTeletext.type == 15007 || currentTeletext.type == 15064) {
                    ChartResponse response1 = (ChartResponse) currentTeletext.data;
                    response1.topValue =topQuantileValue;
                    response1.medianValue =medianQuantileValue;
                    response1.lowestValue = lowestQuantileValue;
                    // Writing the same object back changes nothing by itself; the showPacket call
                    // is what puts the new values on screen.
                    currentTeletext.data = response1;
                    teletextActivity.showPacket(currentTeletext);
                } else if (currentTeletext.type == 15008) {
                    BasicQuote response2 = (BasicQuote) currentTeletext.data;
                    response2.topValue = topQuantileValue;
                    response2.medianValue =medianQuantileValue;
                    response2.lowestValue = lowestQuantileValue;
                    currentTeletext.data = response2;
                    teletextActivity.showPacket(currentTeletext);
                }
            }
        }

        // PriceDetail
        if ((activity instanceof PriceDetail)) {
            PriceDetail priceDetail = (PriceDetail)activity;
            DataPacket currentPriceDetail = priceDetail.getCurrentPacket();
            if (currentPriceDetail != null && currentPriceDetail.code.equals(symbolCode)) {

                if (currentPriceDetail.type == 15007 || currentPriceDetail.type == 15064) {
                    ChartResponse response1 = (ChartResponse) currentPriceDetail.data;
                    response1.topValue = topQuantileValue;
                    response1.medianValue = medianQuantileValue;
                    response1.lowestValue = lowestQuantileValue;
                    currentPriceDetail.data = response1;
                    priceDetail.showPacket(currentPriceDetail);
                } else if (currentPriceDetail.type == 15008) {
                    BasicQuote response2 = (BasicQuote) currentPriceDetail.data;
                    response2.topValue = topQuantileValue;
                    response2.medianValue = medianQuantileValue;
                    response2.lowestValue = lowestQuantileValue;
                    currentPriceDetail.data = response2;
                    priceDetail.showPacket(currentPriceDetail);
                }

            }
        }
        // DetailTrend
        else if ((activity instanceof DetailTrend)) {
            DetailTrend detailTrend = (DetailTrend)activity;
            DataPacket currentDetailTrend = detailTrend.getCurrentPacket();
            if (currentDetailTrend != null && currentDetailTrend.code.equals(symbolCode)) {

                if (currentDetailTrend.type == 15007 || currentDetailTrend.type == 15064) {
                    ChartResponse response1 = (ChartResponse) currentDetailTrend.data;
                    response1.topValue = topQuantileValue;
                    response1.medianValue = medianQuantileValue;
                    response1.lowestValue = lowestQuantileValue;
                    currentDetailTrend.data = response1;
                    detailTrend.showPacket(currentDetailTrend);
                } else if (currentDetailTrend.type == 15008) {
                    BasicQuote response2 =(BasicQuote) currentDetailTrend.data;
                    response2.topValue = topQuantileValue;
                    response2.medianValue = medianQuantileValue;
                    response2.lowestValue = lowestQuantileValue;
                    currentDetailTrend.data = response2;
                    detailTrend.showPacket(currentDetailTrend);
                }
            }
        }
        // KLineActivity
        else if ((activity instanceof KLineActivity)) {
            KLineActivity kLineActivity = (KLineActivity)activity;
            KLineData currentKline = kLineActivity.getKLineData();
            // Only the newest K-line point can change, and the size check keeps get(size-1) from
            // running on an empty list.
            if (currentKline != null && currentKline.code.equals(symbolCode) && currentKline.points.size() > 0) {
                KLinePoint kLinePoint = (KLinePoint) currentKline.points.get(currentKline.points.size()-1);
                // A message for another time is dropped; no new point is appended. For example, if
                // the newest point's time is 930, a message time of 930 updates it, while 931
                // leaves the chart as it was.
                if (kLinePoint.time == time) {
                    kLinePoint.topValue = (topQuantileValue);
                    kLinePoint.medianValue = (medianQuantileValue);
                    kLinePoint.lowestValue = (lowestQuantileValue);
                    kLineActivity.showKLine(currentKline);
                }
            }
        }
        else {
            try {
                // Reflective fallback, used only when reflectionEnabled is set and the activity is
                // an instance of one of three configured classes. The || chain stops at the first
                // match. A name that cannot be loaded throws ClassNotFoundException before the
                // later names are tried, and then nothing is updated.
                if (MarketConfig.reflectionEnabled && ((Class.forName(MarketConfig.activityClassNameA).isInstance(activity)) ||
                        Class.forName(MarketConfig.activityClassNameB).isInstance(activity) || Class.forName(MarketConfig.activityClassNameC).isInstance(activity)) ) {
                    // Here the object edited is currentData, not a packet taken from the activity.
                    // The accepted types are 15030 and 15064, and the instanceof test skips data
                    // of any other class instead of throwing.
                    if ((currentData != null) && (currentData instanceof DataPacket)) {
                        DataPacket packet = (DataPacket) currentData;
                        if (packet.code.equals(symbolCode)) {
                            if (packet.type == 15030 || packet.type == 15064) {
                                if ((packet.data instanceof ChartResponse)) {
                                    ChartResponse response2 = (ChartResponse) packet.data;
                                    // Only topValue is written in this branch; the median and
                                    // lowest values read above are not applied to currentData.
                                    response2.topValue = (topQuantileValue);
                                    currentData = (DataPacket)packet;
                                    // The screen learns of the change only through this message to
                                    // handler; the activity itself is not called.
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Applies a first-level price update to the packet shown by the current activity.
    private void updateTickPrices(byte[] response) {

        // Same header as updateLevelPrices; four floats follow at offsets 21, 25, 29 and 33.
        String symbolCode = NumberUtils.readString(response, 10, 11, "UTF-8");
        NumberUtils.readInt(response, 2, 4);
        NumberUtils.readInt(response, 6, 4);
        float last = NumberUtils.readFloat(response, 21);
        // The values at offsets 25 and 33 are multiplied by 100 when read, so 0.0125 is stored as
        // 1.25; the other two floats are stored as sent.
        float chgPer = NumberUtils.readFloat(response, 25) * 100;
        float bid = NumberUtils.readFloat(response, 29);
        float bidSize = NumberUtils.readFloat(response, 33) * 100;

        // Teletext
        if ((activity instanceof TeletextActivity)) {
            TeletextActivity teletextActivity = (TeletextActivity)activity;
            DataPacket currentTeletext = teletextActivity.getCurrentPacket();
            if (currentTeletext != null && currentTeletext.code.equals(symbolCode)) {
                // Only ChartResponse packets (types 15007 and 15064) take this update. Unlike
                // updateLevelPrices there is no BasicQuote case, so type 15008 packets are left
                // alone.
                if (currentTeletext.type == 15007 || currentTeletext.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentTeletext.data;
                    response2.last = last;
                    response2.chgPer = chgPer;
                    // The float from offset 29 goes into ask and the scaled one from offset 33
                    // into vol30dayPer; updateVolumeFields uses the same mapping.
                    response2.ask = bid;
                    response2.vol30dayPer = bidSize;
                    currentTeletext.data = response2;
                    teletextActivity.showPacket(currentTeletext);
                }
            }
        }

        // PriceDetail
        if ((activity instanceof PriceDetail)) {
            PriceDetail priceDetail = (PriceDetail)activity;
            DataPacket currentPriceDetail = priceDetail.getCurrentPacket();
            if (currentPriceDetail != null && currentPriceDetail.code.equals(symbolCode)) {
                if (currentPriceDetail.type == 15007 || currentPriceDetail.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentPriceDetail.data;
                    response2.last = last;
                    response2.chgPer = chgPer;
                    response2.ask = bid;
                    response2.vol30dayPer = bidSize;
                    currentPriceDetail.data = response2;
                    priceDetail.showPacket(currentPriceDetail);
                }
            }
        }
        // DetailTrend
        else if ((activity instanceof DetailTrend)) {
            DetailTrend detailTrend = (DetailTrend)activity;
            DataPacket currentDetailTrend= detailTrend.getCurrentPacket();
            if (currentDetailTrend != null && currentDetailTrend.code.equals(symbolCode)) {
                if (currentDetailTrend.type == 15007 || currentDetailTrend.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentDetailTrend.data;
                    response2.last = last;
                    response2.chgPer = chgPer;
                    response2.ask = bid;
                    response2.vol30dayPer = bidSize;
                    currentDetailTrend.data = response2;
                    detailTrend.showPacket(currentDetailTrend);
                }
            }
        }
        // Send other data packets
        else {
            try {
                // This reflective branch writes only last and ask. The change percentage and the
                // value from offset 33 keep their earlier values in currentData.
                if (MarketConfig.reflectionEnabled && ((Class.forName(MarketConfig.activityClassNameA).isInstance(activity)) ||
                        Class.forName(MarketConfig.activityClassNameB).isInstance(activity) || Class.forName(MarketConfig.activityClassNameC).isInstance(activity)) ) {
                    if ((currentData != null) && (currentData instanceof DataPacket)) {
                        DataPacket packet = (DataPacket) currentData;
                        if (packet.code.equals(symbolCode)) {
                            if (packet.type == 15030 || packet.type == 15064) {
                                if ((packet.data instanceof ChartResponse)) {
                                    ChartResponse response2 = (ChartResponse) packet.data;
                                    response2.last = last;
                                    response2.ask = bid;
                                    currentData = (DataPacket)packet;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Like updateTickPrices, plus the two size counters.
    private void updateVolumeFields(byte[] response) {

        // Same header and first four floats as updateTickPrices, plus two short integers after
        // them.
        String symbolCode = NumberUtils.readString(response, 10, 11, "UTF-8");
        NumberUtils.readInt(response, 2, 4);
        NumberUtils.readInt(response, 6, 4);
        float last = NumberUtils.readFloat(response, 21);
        float chgPer = NumberUtils.readFloat(response, 25) * 100;
        float bid = NumberUtils.readFloat(response, 29);
        float bidSize = NumberUtils.readFloat(response, 33) * 100;
        // Two 2-byte integers follow the floats at offsets 37 and 39, so the message must be at
        // least 41 bytes long; both are stored without scaling.
        int lastSize = NumberUtils.readInt(response, 37, 2);
        int askSize = NumberUtils.readInt(response, 39, 2);

        // Teletext
        if ((activity instanceof TeletextActivity)) {
            TeletextActivity teletextActivity = (TeletextActivity)activity;
            DataPacket currentTeletext = teletextActivity.getCurrentPacket();
            if (currentTeletext != null && currentTeletext.code.equals(symbolCode)) {

                // Same ChartResponse-only rule as updateTickPrices; the two counts go into
                // lastSize and askSize together with the four floats.
                if (currentTeletext.type == 15007 || currentTeletext.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentTeletext.data;
                    response2.last = (last);
                    response2.chgPer = (chgPer);
                    response2.lastSize = (lastSize);
                    response2.ask = (bid);
                    response2.vol30dayPer = (bidSize);
                    response2.askSize = (askSize);
                    currentTeletext.data = response2;
                    teletextActivity.showPacket(currentTeletext);
                }
            }
        }

        // PriceDetail
        if ((activity instanceof PriceDetail)) {
            PriceDetail priceDetail = (PriceDetail)activity;
            DataPacket currentPriceDetail = priceDetail.getCurrentPacket();
            if (currentPriceDetail != null && currentPriceDetail.code.equals(symbolCode)) {

                if (currentPriceDetail.type == 15007 || currentPriceDetail.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentPriceDetail.data;
                    response2.last = (last);
                    response2.chgPer = (chgPer);
                    response2.lastSize = (lastSize);
                    response2.ask = (bid);
                    response2.vol30dayPer = (bidSize);
                    response2.askSize = (askSize);
                    currentPriceDetail.data = response2;
                    priceDetail.showPacket(currentPriceDetail);
                }
            }
        }
        // DetailTrend
        else if ((activity instanceof DetailTrend)) {
            DetailTrend detailTrend = (DetailTrend)activity;
            DataPacket currentDetailTrend = detailTrend.getCurrentPacket();
            if (currentDetailTrend != null && currentDetailTrend.code.equals(symbolCode)) {

                if (currentDetailTrend.type == 15007 || currentDetailTrend.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentDetailTrend.data;
                    response2.last = (last);
                    response2.chgPer = (chgPer);
                    response2.lastSize = (lastSize);
                    response2.ask = (bid);
                    response2.vol30dayPer = (bidSize);
                    response2.askSize = (askSize);
                    currentDetailTrend.data = response2;
                    detailTrend.showPacket(currentDetailTrend);
                }
            }
        }
        // Send other data packets
        else {
            try {
                // Only last and ask reach currentData here; lastSize, askSize and the percentages
                // read above are not applied to it.
                if (MarketConfig.reflectionEnabled && ((Class.forName(MarketConfig.activityClassNameA).isInstance(activity)) ||
                        Class.forName(MarketConfig.activityClassNameB).isInstance(activity) || Class.forName(MarketConfig.activityClassNameC).isInstance(activity)) ) {
                    if ((currentData != null) && (currentData instanceof DataPacket)) {
                        DataPacket packet = (DataPacket) currentData;
                        if (packet.code.equals(symbolCode)) {
                            if (packet.type == 15030 || packet.type == 15064) {
                                if ((packet.data instanceof ChartResponse)) {
                                    ChartResponse response2 = (ChartResponse) packet.data;
                                    response2.last = (last);
                                    response2.ask = (bid);
                                    currentData = (DataPacket)packet;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Applies the full twenty-value update to the packet shown by the current activity.
    private void updateDetailFields(byte[] response) {

        // Twenty floats follow the header at offsets 21 through 97 in 4-byte steps, so the message
        // must reach at least byte 100.
        String symbolCode = NumberUtils.readString(response, 10, 11, "UTF-8");
        NumberUtils.readInt(response, 2, 4);
        NumberUtils.readInt(response, 6, 4);
        float last = NumberUtils.readFloat(response, 21);
        float dayHigh = NumberUtils.readFloat(response, 25);
        float dayLow = NumberUtils.readFloat(response, 29);
        float dayOpen = NumberUtils.readFloat(response, 33);
        float wtdOpen = NumberUtils.readFloat(response, 37);
        // Each percentage value is multiplied by 100 when read: offsets 41 to 57 and 81 to 97.
        // Prices, highs and lows at 21 to 37 and 61 to 77 are stored as sent.
        float chgPer = NumberUtils.readFloat(response, 41) * 100;
        float dayChgPer = NumberUtils.readFloat(response, 45) * 100;
        float wtdChgPer = NumberUtils.readFloat(response, 49) * 100;
        float mtdChgPer = NumberUtils.readFloat(response, 53) * 100;
        float ytdChgPer = NumberUtils.readFloat(response, 57) * 100;
        float ask = NumberUtils.readFloat(response, 61);
        float high30day = NumberUtils.readFloat(response, 65);
        float high52wks = NumberUtils.readFloat(response, 69);
        float low30day = NumberUtils.readFloat(response, 73);
        float low52wks = NumberUtils.readFloat(response, 77);
        float vol30dayPer = NumberUtils.readFloat(response, 81) * 100;
        float cTVol = NumberUtils.readFloat(response, 85) * 100;
        float vol30dayAvgPer = NumberUtils.readFloat(response, 89) * 100;
        float vol90dayAvgPer = NumberUtils.readFloat(response, 93) * 100;
        float vol365dayAvgPer = NumberUtils.readFloat(response, 97) * 100;

        // teletext
        if ((activity instanceof TeletextActivity)) {
            TeletextActivity teletextActivity = (TeletextActivity)activity;
            DataPacket currentTeletext = teletextActivity.getCurrentPacket();
            if (currentTeletext != null && currentTeletext.code.equals(symbolCode)) {
                // All twenty values overwrite the packet's ChartResponse before showPacket, so one
                // redraw shows the full set.
                if (currentTeletext.type == 15007 || currentTeletext.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentTeletext.data;
                    response2.last = (last);
                    response2.dayHigh = (dayHigh);
                    response2.dayLow = (dayLow);
                    response2.dayOpen = (dayOpen);
                    response2.wtdOpen = (wtdOpen);
                    response2.chgPer = (chgPer);
                    response2.dayChgPer = (dayChgPer);
                    response2.wtdChgPer = (wtdChgPer);
                    response2.mtdChgPer = (mtdChgPer);
                    response2.ytdChgPer = (ytdChgPer);
                    // In this method ask comes from offset 61, not from offset 29 as in the tick
                    // and volume updates.
                    response2.ask = (ask);
                    response2.high30day = (high30day);
                    response2.high52wks = (high52wks);
                    response2.low30day = (low30day);
                    response2.low52wks = (low52wks);
                    response2.vol30dayPer = (vol30dayPer);
                    response2.cTVol = (cTVol);
                    response2.vol30dayAvgPer = (vol30dayAvgPer);
                    response2.vol90dayAvgPer = (vol90dayAvgPer);
                    response2.vol365dayAvgPer = (vol365dayAvgPer);
                    currentTeletext.data = response2;
                    teletextActivity.showPacket(currentTeletext);
                }
            }
        }

        // PriceDetail
        if ((activity instanceof PriceDetail)) {
            PriceDetail priceDetail = (PriceDetail)activity;
            DataPacket currentPriceDetail = priceDetail.getCurrentPacket();
            if (currentPriceDetail != null && currentPriceDetail.code.equals(symbolCode)) {
                if (currentPriceDetail.type == 15007 || currentPriceDetail.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentPriceDetail.data;
                    response2.last = (last);
                    response2.dayHigh = (dayHigh);
                    response2.dayLow = (dayLow);
                    response2.dayOpen = (dayOpen);
                    response2.wtdOpen = (wtdOpen);
                    response2.chgPer = (chgPer);
                    response2.dayChgPer = (dayChgPer);
                    response2.wtdChgPer = (wtdChgPer);
                    response2.mtdChgPer = (mtdChgPer);
                    response2.ytdChgPer = (ytdChgPer);
                    response2.ask = (ask);
                    response2.high30day = (high30day);
                    response2.high52wks = (high52wks);
                    response2.low30day = (low30day);
                    response2.low52wks = (low52wks);
                    response2.vol30dayPer = (vol30dayPer);
                    response2.cTVol = (cTVol);
                    response2.vol30dayAvgPer = (vol30dayAvgPer);
                    response2.vol90dayAvgPer = (vol90dayAvgPer);
                    response2.vol365dayAvgPer = (vol365dayAvgPer);
                    currentPriceDetail.data = response2;
                    priceDetail.showPacket(currentPriceDetail);
                }
            }
        }
        // DetailTrend
        else if ((activity instanceof DetailTrend)) {
            DetailTrend detailTrend = (DetailTrend)activity;
            DataPacket currentDetailTrend = detailTrend.getCurrentPacket();
            if (currentDetailTrend != null && currentDetailTrend.code.equals(symbolCode)) {
                if (currentDetailTrend.type == 15007 || currentDetailTrend.type == 15064) {
                    ChartResponse response2 = (ChartResponse) currentDetailTrend.data;
                    response2.last = (last);
                    response2.dayHigh = (dayHigh);
                    response2.dayLow = (dayLow);
                    response2.dayOpen = (dayOpen);
                    response2.wtdOpen = (wtdOpen);
                    response2.chgPer = (chgPer);
                    response2.dayChgPer = (dayChgPer);
                    response2.wtdChgPer = (wtdChgPer);
                    response2.mtdChgPer = (mtdChgPer);
                    response2.ytdChgPer = (ytdChgPer);
                    response2.ask = (ask);
                    response2.high30day = (high30day);
                    response2.high52wks = (high52wks);
                    response2.low30day = (low30day);
                    response2.low52wks = (low52wks);
                    response2.vol30dayPer = (vol30dayPer);
                    response2.cTVol = (cTVol);
                    response2.vol30dayAvgPer = (vol30dayAvgPer);
                    response2.vol90dayAvgPer = (vol90dayAvgPer);
                    response2.vol365dayAvgPer = (vol365dayAvgPer);
                    currentDetailTrend.data = response2;
                    detailTrend.showPacket(currentDetailTrend);
                }
            }
        }
        // Kline
        else if ((activity instanceof KLineActivity)) {
            KLineActivity kLineActivity = (KLineActivity)activity;
            DataPacket packet = kLineActivity.getCurrentPacket();
            if (packet != null && packet.code.equals(symbolCode)) {
                if (packet.type == 15007 || packet.type == 15064) {
                    ChartResponse response2 = (ChartResponse) packet.data;
                    response2.last = (last);
                    response2.dayHigh = (dayHigh);
                    response2.dayLow = (dayLow);
                    response2.dayOpen = (dayOpen);
                    response2.wtdOpen = (wtdOpen);
                    response2.chgPer = (chgPer);
                    response2.dayChgPer = (dayChgPer);
                    response2.wtdChgPer = (wtdChgPer);
                    response2.mtdChgPer = (mtdChgPer);
                    response2.ytdChgPer = (ytdChgPer);
                    response2.ask = (ask);
                    response2.high30day = (high30day);
                    response2.high52wks = (high52wks);
                    response2.low30day = (low30day);
                    response2.low52wks = (low52wks);
                    response2.vol30dayPer = (vol30dayPer);
                    response2.cTVol = (cTVol);
                    response2.vol30dayAvgPer = (vol30dayAvgPer);
                    response2.vol90dayAvgPer = (vol90dayAvgPer);
                    response2.vol365dayAvgPer = (vol365dayAvgPer);
                    packet.data = response2;
                    kLineActivity.showPacket(packet);
                }
            }
        }
        // Send other data packets
        else {
            try {
                // Of the twenty values, this reflective branch applies only last and ask to
                // currentData.
                if (MarketConfig.reflectionEnabled && ((Class.forName(MarketConfig.activityClassNameA).isInstance(activity)) ||
                        Class.forName(MarketConfig.activityClassNameB).isInstance(activity) || Class.forName(MarketConfig.activityClassNameC).isInstance(activity)) ) {
                    if ((currentData != null) && (currentData instanceof DataPacket)) {
                        DataPacket packet = (DataPacket) currentData;
                        if (packet.code.equals(symbolCode)) {
                            if (packet.type == 15030 || packet.type == 15064) {
                                if ((packet.data instanceof ChartResponse)) {
                                    ChartResponse response2 = (ChartResponse) packet.data;
                                    response2.last = (last);
                                    response2.ask = (ask);
                                    currentData = (DataPacket)packet;
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // Reads a list of stock codes with their names and stores them in the item cache.
    private void parseStockNames(byte[] stream)
    {
        int count = 0;
        // A stream shorter than 40 bytes cannot hold the fixed header and entry count, so it is
        // ignored and the cache is not touched.
        if (stream == null || stream.length < 40) {
            return;
        }
        NumberUtils.readInt(stream, 0, 2);
        // One-byte flag at offset 37 picks the cache call for every name in this stream: the value
        // 1 uses putSymbol, and any other value uses putName.
        int isCodeSymbol = NumberUtils.readInt(stream, 37, 1);
        count = NumberUtils.readInt(stream, 38, 2);
        // The bounds check uses long arithmetic. The 40-byte header, count codes of 2 bytes each
        // and the 4-byte field after them must all fit. For example, count 3 needs 40 + 6 + 4 = 50
        // bytes, so a 49-byte stream returns with nothing stored.
        if (count < 0 || 40L + count * 2L + 4L > stream.length) {
            return;
        }
        // All codes are read first, 2 bytes each from offset 40, so the i-th name read later pairs
        // with stockCodes[i].
        int[] stockCodes = new int[count];
        for (int i = 0; i < count; i++) {
            stockCodes[i] = NumberUtils.readInt(stream, 40 + i * 2, 2);
        }
        // Four-byte field right after the codes. Names are read only when it is 0; any other value
        // leaves the cache unchanged.
        int codeNameCount = NumberUtils.readInt(stream, 40 + count * 2, 4);
        ItemCache itemCache = ItemCache.getInstance();
        if (codeNameCount == 0) {
            // Names start right after that field; with count 3 that is offset 40 + 6 + 4 = 50.
            int pos = 40 + count * 2 + 4;
            for (int i = 0; i < count; i++) {
                // Each name is a 2-byte length followed by that many UTF-8 bytes. A truncated
                // entry ends the loop, but names already stored for earlier entries stay in the
                // cache.
                if (pos + 2 > stream.length) {
                    return;
                }
                int length = NumberUtils.readInt(stream, pos, 2);
                pos += 2;
                // The length check keeps readString inside the stream; a length of zero passes the
                // check and still stores an entry for that code.
                if (length < 0 || pos + length > stream.length) {
                    return;
                }
                String stockName = NumberUtils.readString(stream, pos, length, "UTF-8");
                pos += length;

                if (isCodeSymbol == 1) {
                    itemCache.putSymbol(stockCodes[i], stockName);
                } else {
                    itemCache.putName(stockCodes[i], stockName);
                }
            }
        }
    }
}
