/*
 * Decodes binary market replies held in byte arrays and applies them either to the pending request
 * in currentData or to the data shown by the open activity. The list and stock-info handlers fill
 * currentData only when it has the expected type and still has status 0, then mark it 1, so a
 * request is filled by its first successful reply and later replies are dropped. The update
 * handlers read a stock code, a field index and a value from fixed offsets, patch every matching
 * object, and then ask the screen to redraw. Every read goes through NumberUtils at fixed or
 * running offsets. Variable-length list records are bounded with fits, and a truncated record ends
 * the list early instead of reading past the buffer.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import android.os.Handler;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.CategoryItem;
import com.fennoto.common.market.model.CategoryListData;
import com.fennoto.common.market.model.ChartResponse;
import com.fennoto.common.market.model.BasicQuote;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.IndexItem;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.KLinePoint;
import com.fennoto.common.market.model.PriceListData;
import com.fennoto.common.market.model.QuoteData;
import com.fennoto.common.market.model.Request;
import com.fennoto.common.market.model.StockListData;
import com.fennoto.common.market.model.StockListItem;
import com.fennoto.common.market.model.TimedNote;
import com.fennoto.common.market.model.TrendListData;
import java.util.Iterator;
import java.util.Vector;

// Handlers that decode incoming packets and apply them to the current data and the open screens.
public class DataService implements Runnable {
    public static DataService instance;
    /**
     * Screen currently shown. The update handlers choose which object to patch by testing it with
     * instanceof.
     */
    public Activity activity;
    public Connection connection = null;
    /**
     * Pending request filled by the list and stock-info handlers. Its status is 0 while waiting
     * and 1 once filled; for category and stock-info replies it can instead hold the server's
     * nonzero result code.
     */
    public Request currentData;
    /**
     * Used by the configured-screen branch of handlePriceRangeUpdate. That branch posts empty
     * message 0 here to get a redraw instead of calling showPacket.
     */
    private Handler handler;

    /**
     * Checks that length bytes starting at offset lie inside data. Comparing offset with
     * data.length - length avoids the int overflow that offset + length could hit. For a 10-byte
     * array, offset 8 fits length 2 (8 <= 8) but not length 3 (8 > 7). A negative offset or length
     * is rejected, which also catches a length prefix read as negative.
     */
    private static boolean fits(byte[] data, int offset, int length) {
        return offset >= 0 && length >= 0 && offset <= data.length - length;
    }

    /**
     * Fills a pending StockListData. The result code is at byte 37; when it is 0, a 2-byte record
     * count sits at 41 and records start at 43. Each record is a 4-byte id, a 2-byte name length
     * and that many UTF-8 bytes. A nonzero result code leaves the request untouched with status 0.
     */
    private void handleStockList(byte[] data) {
        Request req = currentData;
        if (req instanceof StockListData) {
            StockListData stockListData = (StockListData) req;
            int ret = NumberUtils.readInt(data, 36 + 1, 4);
            if (ret == 0) {
                NumberUtils.readCount(data, MarketConfig.countOffset, 2);
                // Status 0 means the request is still waiting. Once this handler sets it to 1, a
                // repeated reply for the same request is ignored.
                if (currentData.status == 0) {
                    Vector newStockList = new Vector();
                    int counts = NumberUtils.readInt(data, 39 + 2, 2);
                    int offset = 39 + 4;

                    // The count is only an upper bound. With a count of 3 and bytes for two whole
                    // records, the third check fails and the list holds two items.
                    for (int i = 0; i < counts; i++) {
                        // Six bytes cover the id and the name length, so both fixed reads stay in
                        // bounds before the name length is known.
                        if (!fits(data, offset, 6)) {
                            break;
                        }
                        StockListItem stockItem = new StockListItem();
                        stockItem.id = NumberUtils.readInt(data, offset, 4);
                        offset += 4;
                        int pl = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        // The name length comes from the packet, so the name bytes are checked on
                        // their own before they are read.
                        if (!fits(data, offset, pl)) {
                            break;
                        }
                        String codeName = NumberUtils.readString(data, offset, pl, "UTF-8");
                        stockItem.name = codeName;
                        offset += pl;
                        newStockList.add(stockItem);
                    }
                    // The new list is published before the old one is emptied, so stocks is
                    // assigned only a complete list. Code still holding the old Vector sees it
                    // become empty.
                    Vector oldStockList = stockListData.stocks;
                    stockListData.stocks = newStockList;
                    stockListData.status = 1;
                    oldStockList.removeAllElements();
                    // Unless MarketConfig.holdCurrentData is set, the filled object is stored back
                    // in currentData.
                    if (!MarketConfig.holdCurrentData) {
                        currentData = stockListData;
                    }
                }
            }
        }
    }

    /**
     * Fills a pending TrendListData. The result code is at byte 47; on code 0, the header from
     * byte 51 holds a 4-byte start index, a 4-byte total count and a 2-byte note count. Each note
     * is a 4-byte id, a 4-byte yyyyMMdd date and a 2-byte hhmm time. Then come a 2-byte-length
     * summary and a 2-byte-length full text, both UTF-8.
     */
    private void handleTrendList(byte[] data) {
        Request req = currentData;
        if (req instanceof TrendListData) {
            TrendListData trendListData = (TrendListData) req;
            int ret = NumberUtils.readInt(data, 47, 4);
            if (ret == 0) {
                NumberUtils.readCount(data, MarketConfig.countOffset, 2);
                if (currentData.status == 0) {
                    Vector newNoteList = new Vector();
                    int offset = 51;
                    // startIndex and totalCount are kept as received. Only noteCount is corrected
                    // after parsing.
                    trendListData.startIndex = NumberUtils.readInt(data, offset, 4);
                    offset += 4;
                    trendListData.totalCount = NumberUtils.readInt(data, offset, 4);
                    offset += 4;
                    trendListData.noteCount = NumberUtils.readInt(data, offset, 2);
                    offset += 2;
                    for (int i = 0; i < trendListData.noteCount; i++) {
                        // Twelve bytes cover the fixed part of a note: id, date, time and the
                        // summary length.
                        if (!fits(data, offset, 12)) {
                            break;
                        }
                        TimedNote timeNote = new TimedNote();
                        timeNote.id = NumberUtils.readInt(data, offset, 4);
                        offset += 4;
                        timeNote.date = NumberUtils.readInt(data, offset, 4);
                        // date is yyyyMMdd, shown as MM-dd
                        int mmdd = timeNote.date % 10000;
                        // Single-digit parts are padded with a zero so the text is always two
                        // digits on each side of the dash.
                        String month = String.valueOf(mmdd / 100);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        String day = String.valueOf(mmdd % 100);
                        if (day.length() < 2) {
                            day = "0" + day;
                        }
                        timeNote.dateText = month + "-" + day;
                        // The date is formatted before the offset moves past its four bytes,
                        // because the date value was read at the old offset.
                        offset += 4;
                        // The time is a 2-byte hhmm number. For example, 930 splits into hour 9
                        // and minute 30 and, after padding, gives 09:30.
                        int hhmm = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        String hour = String.valueOf(hhmm / 100);
                        if (hour.length() < 2) {
                            hour = "0" + hour;
                        }
                        String minute = String.valueOf(hhmm % 100);
                        if (minute.length() < 2) {
                            minute = "0" + minute;
                        }
                        timeNote.timeText = hour + ":" + minute;
                        int cl = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        // cl + 2 also reserves the 2-byte length of the full text, so the
                        // following fixed read is in bounds. cl is tested on its own because a
                        // length of -1 or -2 would still give cl + 2 >= 0 and pass fits.
                        if (cl < 0 || !fits(data, offset, cl + 2)) {
                            break;
                        }
                        String simpNote = NumberUtils.readString(data, offset, cl, "UTF-8");
                        timeNote.summary = simpNote;
                        offset += cl;
                        int ll = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        // The full-text length is checked before reading. A note that fails here
                        // is dropped whole, since it is added only after both strings are read.
                        if (!fits(data, offset, ll)) {
                            break;
                        }
                        String fullNote = NumberUtils.readString(data, offset, ll, "UTF-8");
                        timeNote.content = fullNote;
                        offset += ll;
                        newNoteList.add(timeNote);
                    }
                    // noteCount is reset to the number of notes actually parsed. A header count of
                    // 5 with only 3 complete notes in the buffer leaves noteCount at 3.
                    trendListData.noteCount = newNoteList.size();
                    // Uses the same publish-then-clear order as the stock list, so notes is
                    // assigned only a finished Vector.
                    Vector oldNoteList = trendListData.notes;
                    trendListData.notes = newNoteList;
                    trendListData.status = 1;
                    oldNoteList.removeAllElements();
                    if (!MarketConfig.holdCurrentData) {
                        currentData = trendListData;
                    }
                }
            }
        }
    }

    /**
     * Parses a pending PriceListData with the same note layout, padding and bounds checks as
     * handleTrendList. The result code is at byte 55 and the header starts at 59, eight bytes
     * later than in the trend list.
     */
    private void handlePriceList(byte[] data) {
        Request req = currentData;
        if (req instanceof PriceListData) {
            PriceListData priceListData = (PriceListData) req;
            int ret = NumberUtils.readInt(data, 55, 4);
            if (ret == 0) {
                NumberUtils.readCount(data, MarketConfig.countOffset, 2);
                if (currentData.status == 0) {
                    Vector newNoteList = new Vector();
                    int offset = 59;
                    priceListData.startIndex = NumberUtils.readInt(data, offset, 4);
                    offset += 4;
                    priceListData.totalCount = NumberUtils.readInt(data, offset, 4);
                    offset += 4;
                    priceListData.noteCount = NumberUtils.readInt(data, offset, 2);
                    offset += 2;
                    for (int i = 0; i < priceListData.noteCount; i++) {
                        // The twelve bytes are the id, date, time and summary length that every
                        // note begins with.
                        if (!fits(data, offset, 12)) {
                            break;
                        }
                        TimedNote timeNote = new TimedNote();
                        timeNote.id = NumberUtils.readInt(data, offset, 4);
                        offset += 4;
                        timeNote.date = NumberUtils.readInt(data, offset, 4);
                        // date is yyyyMMdd, shown as MM-dd
                        int mmdd = timeNote.date % 10000;
                        String month = String.valueOf(mmdd / 100);
                        if (month.length() < 2) {
                            month = "0" + month;
                        }
                        String day = String.valueOf(mmdd % 100);
                        if (day.length() < 2) {
                            day = "0" + day;
                        }
                        timeNote.dateText = month + "-" + day;
                        offset += 4;
                        int hhmm = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        String hour = String.valueOf(hhmm / 100);
                        if (hour.length() < 2) {
                            hour = "0" + hour;
                        }
                        String minute = String.valueOf(hhmm % 100);
                        if (minute.length() < 2) {
                            minute = "0" + minute;
                        }
                        timeNote.timeText = hour + ":" + minute;
                        int cl = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        // A negative summary length ends the list here too; cl + 2 covers the
                        // following full-text length.
                        if (cl < 0 || !fits(data, offset, cl + 2)) {
                            break;
                        }
                        String simpNote = NumberUtils.readString(data, offset, cl, "UTF-8");
                        timeNote.summary = simpNote;
                        offset += cl;
                        int ll = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        if (!fits(data, offset, ll)) {
                            break;
                        }
                        String fullNote = NumberUtils.readString(data, offset, ll, "UTF-8");
                        timeNote.content = fullNote;
                        offset += ll;
                        newNoteList.add(timeNote);
                    }
                    // The count read from the header is replaced by what was parsed, and the old
                    // Vector is emptied only after the swap.
                    priceListData.noteCount = newNoteList.size();
                    Vector oldNoteList = priceListData.notes;
                    priceListData.notes = newNoteList;
                    priceListData.status = 1;
                    oldNoteList.removeAllElements();
                    if (!MarketConfig.holdCurrentData) {
                        currentData = priceListData;
                    }
                }
            }
        }
    }

    /**
     * Fills a pending CategoryListData. The result code is at byte 48, a 2-byte count is at 52,
     * and from 54 come names, each prefixed by a 2-byte length. Unlike the stock, trend and price
     * lists, a nonzero result code is written into status.
     */
    private void handleCategoryList(byte[] data) {
        Request req = currentData;
        if (req instanceof CategoryListData) {
            CategoryListData catListData = (CategoryListData) req;
            int ret = NumberUtils.readInt(data, 48, 4);
            if (ret == 0) {
                NumberUtils.readCount(data, MarketConfig.countOffset, 2);
                if (currentData.status == 0) {
                    Vector newCategoryList = new Vector();
                    int counts = NumberUtils.readInt(data, 52, 2);
                    int offset = 54;

                    for (int i = 0; i < counts; i++) {
                        // Two bytes are enough to read the length prefix; the name itself is
                        // checked after the length is known.
                        if (!fits(data, offset, 2)) {
                            break;
                        }
                        CategoryItem cateItem = new CategoryItem();
                        // The packet carries no id for a category, so its position in the reply is
                        // stored as its index.
                        cateItem.index = i;
                        int pl = NumberUtils.readInt(data, offset, 2);
                        offset += 2;
                        if (!fits(data, offset, pl)) {
                            break;
                        }
                        String sectorName = NumberUtils.readString(data, offset, pl, "UTF-8");
                        cateItem.name = sectorName;
                        offset += pl;
                        newCategoryList.add(cateItem);
                    }
                    Vector oldCateList = catListData.categories;
                    catListData.categories = newCategoryList;
                    catListData.status = 1;
                    oldCateList.removeAllElements();
                    if (!MarketConfig.holdCurrentData) {
                        currentData = catListData;
                    }
                }
            } else {
                // This runs whatever the current status is. Any nonzero code also takes the
                // request out of the waiting state, so the status == 0 test rejects later replies
                // for it.
                currentData.status = ret;
            }
        }
    }

    /**
     * Fills a pending QuoteData from a fixed-width reply with its result code at byte 50. From
     * byte 54 come a 32-byte UTF-8 name, a 10-byte exchange, a 1-byte market code and a 1-byte
     * stock type. Then follow a 4-byte lot size and three 4-byte floats for previous close, upper
     * limit and lower limit, ending at byte 114.
     */
    private void handleStockInfo(byte[] data) {
        int ret = NumberUtils.readInt(data, 50, 4);
        // The request must be a waiting QuoteData before the result code is looked at. A nonzero
        // code is therefore stored only on a request that was still waiting.
        if ((currentData != null) && (currentData instanceof QuoteData) && (currentData.status == 0)) {
            if (ret == 0) {
                NumberUtils.readCount(data, MarketConfig.countOffset, 2);
                QuoteData quoteData = (QuoteData) currentData;
                // symbol is the running offset, and each step matches the width of the field just
                // read. For example, 54 + 32 = 86 is where the exchange starts.
                int symbol = 54;
                String codeName = NumberUtils.readString(data, symbol, 32, "UTF-8");
                quoteData.name = codeName;
                symbol += 32;
                String exchName = NumberUtils.readString(data, symbol, 10, "UTF-8");
                quoteData.exchange = exchName;
                symbol += 10;
                quoteData.marketCode = NumberUtils.readInt(data, symbol, 1);
                symbol++;
                quoteData.stockType = NumberUtils.readInt(data, symbol, 1);
                symbol++;
                quoteData.lotSize = NumberUtils.readInt(data, symbol, 4);
                symbol += 4;
                quoteData.prevClose = NumberUtils.readFloat(data, symbol);
                symbol += 4;
                quoteData.upperLimit = NumberUtils.readFloat(data, symbol);
                symbol += 4;
                quoteData.lowerLimit = NumberUtils.readFloat(data, symbol);

                // status and type are written only on success; a failed reply leaves the earlier
                // type in place.
                quoteData.status = 1;
                quoteData.type = 15030;
                if (!MarketConfig.holdCurrentData) {
                    currentData = quoteData;
                }
            } else {
                currentData.status = ret;
            }
        }
    }

    /**
     * Applies one live float field to every object showing the stock named in the packet. The
     * header is read with a 2-byte shift: session number at 2, stock code as 11 UTF-8 bytes at 10,
     * field index at 21 and float value at 23. For a ChartResponse, indexes 0 to 8 set previous
     * close, open, high, low, last, volume, turnover, upper limit and lower limit. Each target
     * applies only the indexes it has a case for.
     */
    private void handleFieldUpdate(byte[] data) {
        String stockCode = NumberUtils.readString(data, 8 + 2, 11, "UTF-8");
        int sessionNo = NumberUtils.readInt(data, 0 + 2, 4);
        NumberUtils.readInt(data, 4 + 2, 4);
        int fieldIndex = NumberUtils.readInt(data, 19 + 2, 2);
        float fieldValue = NumberUtils.readFloat(data, 21 + 2);

        // The index list is patched only after it has been loaded (status not 0). Only indexes 4
        // to 6 change it, and every item with the matching code is updated, not just the first.
        if ((MarketConfig.indexList != null) && (MarketConfig.indexList.status != 0)) {
            Vector indiVector = MarketConfig.indexList.items;
            Iterator it = indiVector.iterator();
            while (it.hasNext()) {
                IndexItem item = (IndexItem) it.next();
                if (stockCode.equals(item.code)) {
                    switch (fieldIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            break;
                        case 4:
                            item.lastPrice = fieldValue;
                            break;
                        case 5:
                            item.volume = fieldValue;
                            break;
                        case 6:
                            item.turnover = fieldValue;
                            break;
                    }

                }
            }
        }

        // This test stands alone. PriceDetail, DetailTrend and KLineActivity below form one
        // else-if chain, so at most one of those three is updated.
        if (this.activity instanceof TeletextActivity) {
            TeletextActivity ta = (TeletextActivity) this.activity;
            // This local currentData is the screen's packet and hides the field of the same name
            // inside this block.
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                // Types 15007 and 15064 are cast to ChartResponse and take all nine indexes. Type
                // 15008 is cast to BasicQuote, and there indexes 7 and 8 are not applied.
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                        case 7:
                            res.upperLimit = fieldValue;
                            break;
                        case 8:
                            res.lowerLimit = fieldValue;
                            break;
                    }

                    // The payload is patched in place. Writing it back and calling showPacket
                    // makes the screen redraw with the new value.
                    currentData.payload = res;
                    ta.showPacket(currentData);
                } else if (currentData.type == 15008) {
                    BasicQuote res = (BasicQuote) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        }

        // The same two packet shapes and index mapping as the teletext block are applied to a
        // PriceDetail screen.
        if (this.activity instanceof PriceDetail) {
            PriceDetail ta = (PriceDetail) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                        case 7:
                            res.upperLimit = fieldValue;
                            break;
                        case 8:
                            res.lowerLimit = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                } else if (currentData.type == 15008) {
                    BasicQuote res = (BasicQuote) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        } else if (this.activity instanceof DetailTrend) {
            DetailTrend ta = (DetailTrend) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                        case 7:
                            res.upperLimit = fieldValue;
                            break;
                        case 8:
                            res.lowerLimit = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                } else if (currentData.type == 15008) {
                    BasicQuote res = (BasicQuote) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                            res.prevClose = fieldValue;
                            break;
                        case 1:
                            res.openPrice = fieldValue;
                            break;
                        case 2:
                            res.highPrice = fieldValue;
                            break;
                        case 3:
                            res.lowPrice = fieldValue;
                            break;
                        case 4:
                            res.lastPrice = fieldValue;
                            break;
                        case 5:
                            res.volume = fieldValue;
                            break;
                        case 6:
                            res.turnover = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        } else if (this.activity instanceof KLineActivity) {
            KLineActivity ta = (KLineActivity) this.activity;
            KLineData klineData = ta.getKLineData();
            // The size check keeps get(size - 1) from running on an empty point list.
            if ((klineData != null) && klineData.code.equals(stockCode) && (klineData.points.size() > 0)) {
                KLinePoint klNode = (KLinePoint) klineData.points.get(klineData.points.size() - 1);
                if (klNode.sessionNo == sessionNo) {
                    switch (fieldIndex) {
                        case 0:
                            break;
                        case 1:
                            klNode.openPrice = fieldValue;
                            break;
                        case 2:
                            klNode.highPrice = fieldValue;
                            break;
                        case 3:
                            klNode.lowPrice = fieldValue;
                            break;
                        case 4:
                            klNode.closePrice = fieldValue;
                            break;
                        case 5:
                            klNode.volume = fieldValue;
                            break;
                        case 6:
                            klNode.turnover = fieldValue;
                            break;
                    }
                    // The chart is redrawn only when the newest point's session matched; otherwise
                    // nothing changes on screen.
                    ta.showKLine(klineData);
                }
            }
        }
    }

    /**
     * Handles integer fields with the same header layout as handleFieldUpdate, but the value at 23
     * is a 4-byte int. Only index 9, the trade status of a ChartResponse in packet types 15007 and
     * 15064, is applied. The index list, BasicQuote packets and candle charts are not touched.
     */
    private void handleIntFieldUpdate(byte[] data) {
        String stockCode = NumberUtils.readString(data, 8 + 2, 11, "UTF-8");
        NumberUtils.readInt(data, 0 + 2, 4);
        NumberUtils.readInt(data, 4 + 2, 4);
        int fieldIndex = NumberUtils.readInt(data, 19 + 2, 2);
        int fieldValue = NumberUtils.readInt(data, 21 + 2, 4);

        // Teletext is checked on its own and the PriceDetail/DetailTrend pair as an else-if, as in
        // handleFieldUpdate.
        if (this.activity instanceof TeletextActivity) {
            TeletextActivity ta = (TeletextActivity) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        case 9:
                            res.tradeStatus = fieldValue;
                            break;
                    }

                    // showPacket still runs for an ignored index, so the screen redraws with
                    // unchanged data.
                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        }

        if (this.activity instanceof PriceDetail) {
            PriceDetail ta = (PriceDetail) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        case 9:
                            res.tradeStatus = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        } else if (this.activity instanceof DetailTrend) {
            DetailTrend ta = (DetailTrend) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    switch (fieldIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            break;
                        case 9:
                            res.tradeStatus = fieldValue;
                            break;
                    }

                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        }
    }

    /**
     * Applies a new upper and lower price limit to the open screen. Both limits are read as
     * floats, at 21 and 25, after the same 11-byte stock code at 10. Only ChartResponse payloads
     * are changed; on the teletext, PriceDetail and DetailTrend screens these are packets of type
     * 15007 or 15064.
     */
    private void handlePriceRangeUpdate(byte[] data) {
        String stockCode = NumberUtils.readString(data, 8 + 2, 11, "UTF-8");
        NumberUtils.readInt(data, 0 + 2, 4);
        NumberUtils.readInt(data, 4 + 2, 4);
        float upLimitPrice = NumberUtils.readFloat(data, 19 + 2);
        float downLimitPrice = NumberUtils.readFloat(data, 23 + 2);

        // As in the field updates, the teletext screen is checked separately from the chain below.
        if (this.activity instanceof TeletextActivity) {
            TeletextActivity ta = (TeletextActivity) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    res.upperLimit = upLimitPrice;
                    res.lowerLimit = downLimitPrice;
                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        }

        if (this.activity instanceof PriceDetail) {
            PriceDetail ta = (PriceDetail) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    res.upperLimit = upLimitPrice;
                    res.lowerLimit = downLimitPrice;
                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        } else if (this.activity instanceof DetailTrend) {
            DetailTrend ta = (DetailTrend) this.activity;
            DataPacket currentData = ta.getCurrentPacket();
            if ((currentData != null) && (currentData.code.equals(stockCode))) {
                if ((currentData.type == 15007) || (currentData.type == 15064)) {
                    ChartResponse res = (ChartResponse) currentData.payload;
                    res.upperLimit = upLimitPrice;
                    res.lowerLimit = downLimitPrice;
                    currentData.payload = res;
                    ta.showPacket(currentData);
                }
            }
        } else {
            // Reached when the screen is neither a PriceDetail nor a DetailTrend, including a
            // teletext screen already handled above. Here currentData is the field, not a screen's
            // packet, and the accepted types are 15030 or 15064 rather than 15007 or 15064.
            try {
                // screens configured by class name also get the limit update
                if (MarketConfig.extraScreensEnabled) {
                    // The class names are resolved left to right, and the || stops at the first
                    // match, so a later name is not looked up when an earlier one matches. A name
                    // that fails to resolve throws ClassNotFoundException and skips the update.
                    if ((Class.forName(MarketConfig.firstExtraScreen).isInstance(this.activity))
                            || (Class.forName(MarketConfig.secondExtraScreen).isInstance(this.activity))
                            || (Class.forName(MarketConfig.thirdExtraScreen).isInstance(this.activity))) {
                        if ((currentData != null) && (currentData instanceof DataPacket)) {
                            DataPacket nowData = (DataPacket) currentData;
                            if (nowData.code.equals(stockCode)) {
                                if ((nowData.type == 15030) || (nowData.type == 15064)) {
                                    // The payload type is tested before the cast, so a packet with
                                    // the right type and code but another payload is left alone.
                                    if (nowData.payload instanceof ChartResponse) {
                                        ChartResponse res = (ChartResponse) nowData.payload;
                                        res.upperLimit = upLimitPrice;
                                        res.lowerLimit = downLimitPrice;
                                        currentData = nowData;
                                        // Instead of calling a screen method, the redraw is
                                        // requested by sending empty message 0 to handler, which
                                        // delivers it on that handler's thread.
                                        handler.sendEmptyMessage(0);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // The exception is only printed, and the method then returns with no update made.
                e.printStackTrace();
            }
        }
    }
}
