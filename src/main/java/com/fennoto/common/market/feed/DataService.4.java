/*
 * Parses binary market-data responses into the request object held in currentData, with one parser
 * for each response layout: symbol lists, a single quote, intraday minute bars, K-line bars, coded
 * group records, and names plus details for a batch of index items. Each parser reads a return
 * code, checks that currentData is a request of the expected type still at state 0, runs
 * NumberUtils.decode on the buffer, then reads fixed-width fields from a running offset. Most
 * parsers swap in a new Vector and empty the old one, and each successful parser sets state to 1;
 * unless MarketConfig.backgroundMode is set, it also reassigns currentData to the filled request.
 * parseNamedItems must run before parseItemDetails on the same BatchQuoteRequest, because the
 * second fills the IndexItem objects the first creates.
 */
package com.fennoto.common.market.feed;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.model.AccountRequest;
import com.fennoto.common.market.model.Bar;
import com.fennoto.common.market.model.BasicQuote;
import com.fennoto.common.market.model.BatchQuoteRequest;
import com.fennoto.common.market.model.CodedGroupData;
import com.fennoto.common.market.model.CodedRecord;
import com.fennoto.common.market.model.FieldData;
import com.fennoto.common.market.model.IndexItem;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.KLinePoint;
import com.fennoto.common.market.model.ListingData;
import com.fennoto.common.market.model.Request;
import com.fennoto.common.market.model.DataPacket;
import java.util.Calendar;
import java.util.Vector;

// 行情数据处理程序
public class DataService implements Runnable {
    public static DataService instance;

    // 当前请求数据
    public Request currentData;

    public Connection connection = null;

    private int handlerType;

    // 将股票列表存入ListingData
    private void parseSymbolListShort(byte[] responseData) {
        // The short layout keeps a 4-byte return code at offset 50, read before decode runs; a
        // nonzero code, an absent request, a request of another type or one already at state 1
        // drops the response without touching the request.
        int retCode = NumberUtils.readInt(responseData, 50, 4);
        if (retCode != 0 || currentData == null || !(currentData instanceof ListingData)
                || currentData.state != 0) {
            return;
        }

        // The result of decode is not kept, so the field reads that follow depend on its effect on
        // responseData; it runs only once the checks above pass.
        NumberUtils.decode(responseData, MarketConfig.market, 2);

        // The response echoes an 11-byte code at offset 35; it is compared untrimmed with
        // requestCode, and on a mismatch the request stays at state 0 so a later matching response
        // can still fill it.
        String current = NumberUtils.readString(responseData, 35, 11, "UTF-8");
        ListingData listingData = (ListingData) currentData;

        if (!current.equals(listingData.requestCode)) return;

        Vector newSymbols = new Vector();
        // Records start at 54, right after the return code, and take 45 bytes each: 11 for the
        // code, 32 for the name and one each for category and sourceType. Only whole records are
        // read, so a 144-byte response yields two (54 to 99, 99 to 144) and any shorter tail is
        // ignored.
        int pos = 54;

        while (pos + 45 <= responseData.length) {
            FieldData fieldData = new FieldData();

            // 股票编码
            fieldData.code = NumberUtils.readString(responseData, pos, 11, "UTF-8").trim();
            pos += 11;

            // 股票名称
            fieldData.name = NumberUtils.readString(responseData, pos, 32, "UTF-8").trim();
            pos += 32;

            fieldData.category = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            fieldData.sourceType = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            // The first matching branch wins: N codes pass when showNCodes is set, E codes pass
            // whenever showAllSymbols is off, and any other code passes only if showAllSymbols is
            // on or symbolFilter accepts it.
            if (MarketConfig.showNCodes && 'N' == fieldData.code.charAt(0)) {
                newSymbols.add(fieldData);
            } else if (!MarketConfig.showAllSymbols && 'E' == fieldData.code.charAt(0)) {
                newSymbols.add(fieldData);
            } else if (MarketConfig.showAllSymbols || MarketConfig.symbolFilter.accepts(fieldData.code)) {
                newSymbols.add(fieldData);
            }
        }

        // The new Vector is swapped in before the old one is emptied, so anything still holding
        // the old list sees it cleared while listingData.symbols already holds the new one.
        Vector oldSymbols = listingData.symbols; // 以前的股票列表

        listingData.symbols = newSymbols; // 设置新的股票列表
        listingData.currentCode = current;
        // State 1 marks the request done; every later response fails the state check above until
        // state is set back to 0.
        listingData.state = 1;

        oldSymbols.removeAllElements();

        // currentData already refers to listingData here; in background mode the field is left as
        // it is.
        if (!MarketConfig.backgroundMode) {
            this.currentData = listingData;
        }
    }

    // 将股票列表存入ListingData
    private void parseSymbolListLong(byte[] responseData) {
        // 检查返回值
        int retCode = NumberUtils.readInt(responseData, 70, 4);

        // Same flow as parseSymbolListShort, but this layout carries the return code at offset 70
        // and its records from offset 74.
        if (retCode != 0 || currentData == null || !(currentData instanceof ListingData)
                || currentData.state != 0) {
            return;
        }

        NumberUtils.decode(responseData, MarketConfig.market, 2);

        String current = NumberUtils.readString(responseData, 35, 11, "UTF-8");
        ListingData listingData = (ListingData) currentData;

        if (!(current.equals(listingData.requestCode))) {
            return;
        }

        Vector newSymbols = new Vector();
        int pos = 74;

        while (pos + 45 <= responseData.length) {
            FieldData fieldData = new FieldData();

            // 股票编码
            fieldData.code = NumberUtils.readString(responseData, pos, 11, "UTF-8").trim();
            pos += 11;

            // 股票名称
            fieldData.name = NumberUtils.readString(responseData, pos, 32, "UTF-8").trim();
            pos += 32;

            fieldData.category = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            fieldData.sourceType = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            if (MarketConfig.showNCodes && 'N' == fieldData.code.charAt(0)) {
                newSymbols.add(fieldData);
            } else if (!MarketConfig.showAllSymbols && 'E' == fieldData.code.charAt(0)) {
                newSymbols.add(fieldData);
            } else if (MarketConfig.showAllSymbols || MarketConfig.symbolFilter.accepts(fieldData.code)) {
                newSymbols.add(fieldData);
            }
        }
        Vector oldSymbols = listingData.symbols; // 以前的股票列表

        listingData.symbols = newSymbols; // 设置新的股票列表
        listingData.currentCode = current;
        listingData.state = 1;

        oldSymbols.removeAllElements();

        if (!MarketConfig.backgroundMode) {
            this.currentData = listingData;
        }
    }

    // 将行情数据放入DataPacket
    private void parseQuoteDetail(byte[] responseData) {
        // 检查返回值
        int retCode = NumberUtils.readInt(responseData, 35, 4);

        // Here the type and state checks come before the return code is used: 0 fills the quote,
        // -1 only closes the request, and any other value leaves it pending at state 0.
        if (currentData == null || !(currentData instanceof DataPacket)
                || currentData.state != 0) {
            return;
        }

        if (retCode == 0) {
            DataPacket quoteRequest = (DataPacket) currentData;

            NumberUtils.decode(responseData, MarketConfig.market, 2);

            // 放入quoteRequest
            BasicQuote quote = null;

            // Only the length is compared with 39; a response of 39 bytes or fewer still completes
            // the request, with quote set to null.
            if (39 < responseData.length) {
                // Layout after decode: 4-byte counts at 39 and 43, an 11-byte code at 47 and a
                // 32-byte name at 58 (both left untrimmed), a 1-byte sourceType at 90, seven
                // 4-byte floats from 91 through 117, three 4-byte flag words from 119 and a float
                // time at 131.
                quote = new BasicQuote();

                // 档数
                quote.levelCount = NumberUtils.readInt(responseData, 39, 4);

                // 买价档口数
                quote.bidLevelCount = NumberUtils.readInt(responseData, 43, 4);

                // 股票符号
                quote.code = NumberUtils.readString(responseData, 47, 11, "UTF-8");

                // 股票名称
                quote.name = NumberUtils.readString(responseData, 58, 32, "UTF-8");

                quote.sourceType = NumberUtils.readInt(responseData, 90, 1);

                // 开盘价格
                quote.open = NumberUtils.readFloat(responseData, 91);
                // 最高价格
                quote.high = NumberUtils.readFloat(responseData, 95);
                // 最低价格
                quote.low = NumberUtils.readFloat(responseData, 99);
                // 最新价格
                quote.last = NumberUtils.readFloat(responseData, 103);
                // 最后收盘
                quote.prevClose = NumberUtils.readFloat(responseData, 107);

                // 股票数量
                quote.volume = NumberUtils.readFloat(responseData, 111);
                // 股票的数量值
                quote.amount = NumberUtils.readFloat(responseData, 115);

                // 标记1 - 5
                quote.flags1 = NumberUtils.readInt(responseData, 119, 4);
                // 标记6 - 10
                quote.flags2 = NumberUtils.readInt(responseData, 123, 4);
                // 标记11 - 15
                quote.flags3 = NumberUtils.readInt(responseData, 127, 4);

                // 日期/时间
                quote.time = NumberUtils.readFloat(responseData, 131);
            }

            // The quote object is replaced, not merged, so fields of an earlier quote do not carry
            // over.
            quoteRequest.quote = quote;
            quoteRequest.state = 1;
            quoteRequest.requestId = 15008;
            quoteRequest.responseId = 15008;

            if (!MarketConfig.backgroundMode) {
                this.currentData = quoteRequest;
            }
        } else if (retCode == -1) {
            // A -1 code marks the request finished without storing a quote, so whatever quote it
            // held before stays in place.
            currentData.state = 1;
        }
    }

    // 将分时数据放入AccountRequest
    private void parseTimeSegments(byte[] responseData) {
        // 检查返回值
        int retCode = NumberUtils.readInt(responseData, 52, 4);

        // The return code sits at 52 and is read before any check; only an unfinished
        // AccountRequest is accepted.
        if (currentData == null || !(currentData instanceof AccountRequest)
                || currentData.state != 0) {
            return;
        }

        if (retCode == 0) {
            NumberUtils.decode(responseData, MarketConfig.market, 2);

            AccountRequest quoteRequest = (AccountRequest) currentData;
            Vector timeSegments = new Vector();
            Vector enties = new Vector();

            // The 2-byte entry count at offset 50 is read after decode; entries start at 56 and
            // take 17 bytes: a 4-byte time, price, average price and volume floats, and a 1-byte
            // flag. A count of zero or less skips everything below and stores an empty segment
            // list.
            int num = NumberUtils.readInt(responseData, 50, 2);
            int pos = 56;

            if (num > 0) {
                // Reading stops after num entries or when fewer than 17 bytes remain, whichever
                // comes first.
                for (int i = 0; i < num && pos + 17 <= responseData.length; i++) {
                    Bar entry = new Bar();

                    entry.time = NumberUtils.readInt(responseData, pos, 4);
                    pos += 4;

                    entry.price = NumberUtils.readFloat(responseData, pos);
                    pos += 4;

                    entry.averagePrice = NumberUtils.readFloat(responseData, pos);
                    pos += 4;

                    entry.volume = NumberUtils.readFloat(responseData, pos);
                    pos += 4;

                    entry.flag = NumberUtils.readInt(responseData, pos, 1);
                    pos += 1;

                    enties.add(entry);
                }

                // 下载后处理
                if (pos + 12 > responseData.length) {
                    // Without the 12-byte trailer the request is closed without replacing
                    // segments, so the entries just read are discarded and the old list stays.
                    quoteRequest.state = 1;
                    return;
                }

                // The trailer after the entries holds basePrice, then startTime and endTime as
                // 4-byte integers.
                quoteRequest.basePrice = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                quoteRequest.startTime = NumberUtils.readInt(responseData, pos, 4);
                pos += 4;

                quoteRequest.endTime = NumberUtils.readInt(responseData, pos, 4);
                pos += 4;

                // Only hour, minute and second are set on this calendar below; its date stays at
                // the moment of the call.
                Calendar calendar = Calendar.getInstance();

                int[] tempTransactTimes = null;

                // A 2-byte pair count follows; each pair is two 4-byte times, a session start and
                // its end, so tradingTimes alternates start, end, start, end.
                if (pos + 2 < responseData.length) {
                    int pairCount = NumberUtils.readInt(responseData, pos, 2);
                    pos += 2;

                    // Pairs are capped by the bytes left, then doubled into a count of ints.
                    // Example: pairCount 2 with 12 bytes left gives min(2, 1) * 2 = 2 ints, one
                    // session.
                    num = Math.max(0, Math.min(pairCount, (responseData.length - pos) / 8)) * 2;

                    tempTransactTimes = new int[num];

                    for (int i = 0; i < num; i++) {
                        tempTransactTimes[i] = NumberUtils.readInt(responseData, pos, 4);

                        pos += 4;
                    }
                }

                quoteRequest.tradingTimes = tempTransactTimes;

                // With no trading times no padding can be placed, so the request is closed and, as
                // with a missing trailer, segments keep their old contents.
                if (tempTransactTimes == null || tempTransactTimes.length == 0) {
                    quoteRequest.state = 1;
                    return;
                }

                // tempI points at the start of the current session in tempTransactTimes; tempI+1
                // is its end, tempI+2 and tempI+3 bound the next session, and previousTime starts
                // at that opening time.
                int tempI = 0;
                int previousTime = tempTransactTimes[tempI];

                for (int i = 0; i < enties.size(); i++) {
                    Bar entry = (Bar) enties.get(i);

                    // Only an entry later than the current session start can need padding before
                    // it; entries at or before that time are appended as they are.
                    if (entry.time > tempTransactTimes[tempI]) {
                        if (i == 0) {
                            // 第一个条目在开盘时间之后, 从开盘时间起填补数据
                            int startTime = tempTransactTimes[tempI];

                            // Times are HHMMSS integers; the calendar is set one minute before the
                            // start so padding begins just ahead of the open. Example: 93000
                            // becomes 9:29:00, read back as 92900. For 130000 the minute becomes
                            // -1 and the lenient calendar rolls it to 12:59:00, giving 125900.
                            calendar.set(Calendar.HOUR_OF_DAY, startTime / 10000);
                            calendar.set(Calendar.MINUTE, startTime % 10000 / 100 - 1);
                            calendar.set(Calendar.SECOND, startTime % 100);

                            int openTime = calendar.get(Calendar.HOUR_OF_DAY) * 10000
                                    + calendar.get(Calendar.MINUTE) * 100
                                    + calendar.get(Calendar.SECOND);

                            // If the first entry already lies in the next session, the whole first
                            // session is padded at basePrice from just before its open through its
                            // end (minutesBetween plus one), then the second session from just
                            // before its start up to the entry.
                            if (tempTransactTimes.length > tempI + 2 && entry.time >= tempTransactTimes[tempI + 2]) {
                                int howManyNewItems = minutesBetween(calendar, openTime,
                                        tempTransactTimes[tempI + 1]) + 1;

                                fillBars(calendar, howManyNewItems, openTime, quoteRequest.basePrice,
                                        timeSegments);

                                startTime = tempTransactTimes[tempI + 2];
                                calendar.set(Calendar.HOUR_OF_DAY, startTime / 10000);
                                calendar.set(Calendar.MINUTE, (startTime % 10000) / 100 - 1);
                                calendar.set(Calendar.SECOND, startTime % 100);

                                int resumeTime = calendar.get(Calendar.HOUR_OF_DAY) * 10000
                                        + calendar.get(Calendar.MINUTE) * 100
                                        + calendar.get(Calendar.SECOND);

                                int howManyNewItems1 = minutesBetween(calendar, resumeTime,
                                        entry.time);

                                fillBars(calendar, howManyNewItems1, resumeTime, quoteRequest.basePrice,
                                        timeSegments);
                            } else {
                                // Otherwise the padding runs from just before the open up to the
                                // first entry, also at basePrice.
                                int numberOfItemsForFilling = minutesBetween(calendar, openTime,
                                        entry.time);

                                fillBars(calendar, numberOfItemsForFilling, openTime,
                                        quoteRequest.basePrice, timeSegments);
                            }
                        } else {
                            // gap is the distance from the previous entry and is used only when no
                            // session break lies between the two entries.
                            int gap = minutesBetween(calendar, previousTime, entry.time);

                            // Checked first: the previous entry is at or before the end of the
                            // session after the current one, and this entry is at or after the
                            // start of the session beyond that. The rest of that session is padded
                            // with price 0, then the new session from a minute before its start at
                            // basePrice; each fill runs only when more than one minute is counted.
                            if (tempTransactTimes.length > tempI + 4
                                    && previousTime <= tempTransactTimes[tempI + 3]
                                    && entry.time >= tempTransactTimes[tempI + 4]) {
                                int startTransactionTime = tempTransactTimes[tempI + 3];
                                int nextStartTransactionTime = tempTransactTimes[tempI + 4];

                                int numberOfItemsForFilling = minutesBetween(calendar, previousTime,
                                        startTransactionTime);

                                if (numberOfItemsForFilling > 1) {
                                    fillBars(calendar, numberOfItemsForFilling + 1, previousTime,
                                            0, timeSegments);
                                }

                                calendar.set(Calendar.HOUR_OF_DAY, nextStartTransactionTime / 10000);
                                calendar.set(Calendar.MINUTE, (nextStartTransactionTime % 10000) / 100 - 1);
                                calendar.set(Calendar.SECOND, nextStartTransactionTime % 100);

                                int resumeTime = calendar.get(Calendar.HOUR_OF_DAY) * 10000
                                        + calendar.get(Calendar.MINUTE) * 100
                                        + calendar.get(Calendar.SECOND);

                                numberOfItemsForFilling = minutesBetween(calendar, resumeTime, entry.time);

                                if (numberOfItemsForFilling > 1) {
                                    fillBars(calendar, numberOfItemsForFilling, resumeTime,
                                            quoteRequest.basePrice, timeSegments);
                                }
                            } else if (tempTransactTimes.length > tempI + 2
                                    && previousTime <= tempTransactTimes[tempI + 1]
                                    && entry.time >= tempTransactTimes[tempI + 2]) {
                                // Same break handling one session earlier: tempI+1 closes the
                                // current session and tempI+2 opens the next.
                                int startTransactionTime = tempTransactTimes[tempI + 1];
                                int nextStartTransactionTime = tempTransactTimes[tempI + 2];

                                int numberOfItemsForFilling = minutesBetween(calendar, previousTime,
                                        startTransactionTime);

                                if (numberOfItemsForFilling > 1) {
                                    fillBars(calendar, numberOfItemsForFilling + 1, previousTime,
                                            0, timeSegments);
                                }

                                calendar.set(Calendar.HOUR_OF_DAY, nextStartTransactionTime / 10000);
                                calendar.set(Calendar.MINUTE, (nextStartTransactionTime % 10000) / 100 - 1);
                                calendar.set(Calendar.SECOND, nextStartTransactionTime % 100);

                                int resumeTime = calendar.get(Calendar.HOUR_OF_DAY) * 10000
                                        + calendar.get(Calendar.MINUTE) * 100
                                        + calendar.get(Calendar.SECOND);

                                numberOfItemsForFilling = minutesBetween(calendar, resumeTime, entry.time);

                                if (numberOfItemsForFilling > 1) {
                                    fillBars(calendar, numberOfItemsForFilling, resumeTime,
                                            quoteRequest.basePrice, timeSegments);
                                }
                            } else {
                                // Within a session, missing minutes between two entries are padded
                                // with price 0 only when gap exceeds 1, so consecutive minutes add
                                // nothing.
                                if (gap > 1) {
                                    fillBars(calendar, gap, previousTime, 0, timeSegments);
                                }
                            }
                        }
                    }

                    // The real entry is appended after any padding, so timeSegments stays in time
                    // order.
                    timeSegments.add(entry);

                    previousTime = entry.time;

                    // Once an entry passes the end of the session after the current one, the
                    // window moves forward by one session; it moves only when at least six times
                    // exist from tempI, so tempI+3 stays in range afterwards.
                    if (tempTransactTimes.length > tempI + 3
                            && previousTime > tempTransactTimes[tempI + 3]
                            && tempTransactTimes.length > tempI + 5) {
                        tempI += 2;
                    }
                }

                // 最后一个条目之后补齐到结束时间

                if (previousTime < quoteRequest.endTime) {
                    // After the last entry, padding at price 0 reaches toward endTime, with the
                    // count depending on where endTime falls among the trading times.
                    int numberOfItemsForFilling = 0;

                    if (quoteRequest.endTime <= tempTransactTimes[tempTransactTimes.length - 1]) {
                        // When endTime lies inside a session the fill is counted to endTime; when
                        // it lies in the break after a session the count is measured to that
                        // session's end and reduced by one. Example with times 93000, 113000,
                        // 130000, 150000 and endTime 120000: the first pair fails, 120000 lies
                        // between 113000 and 130000, so the count is minutesBetween(previousTime,
                        // 113000) - 1.
                        for (int i = 0; i < tempTransactTimes.length - 1; i += 2) {
                            if (quoteRequest.endTime >= tempTransactTimes[i]
                                    && quoteRequest.endTime <= tempTransactTimes[i + 1]) {
                                numberOfItemsForFilling = minutesBetween(calendar, previousTime,
                                        quoteRequest.endTime);

                                break;
                            } else if (quoteRequest.endTime > tempTransactTimes[i + 1]
                                    && quoteRequest.endTime < tempTransactTimes[i + 2]) {
                                int startTransactionTime = tempTransactTimes[i + 1];

                                numberOfItemsForFilling = minutesBetween(calendar, previousTime,
                                        startTransactionTime) - 1;

                                break;
                            }
                        }
                    } else {
                        // endTime is after the last close, so the count is measured to the final
                        // close and reduced by one.
                        numberOfItemsForFilling = minutesBetween(calendar, previousTime,
                                tempTransactTimes[tempTransactTimes.length - 1]) - 1;
                    }

                    if (numberOfItemsForFilling > 0) {
                        fillBars(calendar, numberOfItemsForFilling, previousTime, 0,
                                timeSegments);
                    }
                }
            }

            // 分时条目列表
            Vector oldTimeSegments = quoteRequest.segments; // 以前的分时数据

            // Segments are swapped and the old Vector is emptied afterwards, the same hand-over as
            // in the other parsers.
            quoteRequest.segments = timeSegments; // 设置新的分时数据
            quoteRequest.state = 1;

            oldTimeSegments.removeAllElements();

            if (!MarketConfig.backgroundMode) {
                this.currentData = quoteRequest;
            }
        } else if (retCode == -1) {
            // -1 closes the request and keeps the previous segments.
            currentData.state = 1;
        }
    }

    // 将K线数据放入KLineData
    private void parseEntryList(byte[] responseData) {
        // 检查返回值
        int retCode = NumberUtils.readInt(responseData, 52, 4);

        // Same checks as parseTimeSegments, with the return code at 52 and a KLineData expected.
        if (currentData == null || !(currentData instanceof KLineData)
                || currentData.state != 0) {
            return;
        }

        if (retCode == 0) {
            KLineData quoteRequest = (KLineData) currentData;
            Vector vc = new Vector();

            NumberUtils.decode(responseData, MarketConfig.market, 2);
            // Bars start at 56 and take 28 bytes: a 4-byte time followed by open, high, low,
            // close, volume and amount as 4-byte floats; a partial bar at the end is skipped.
            int pos = 56;

            // 条目数
            while ((pos + 28) <= responseData.length) {
                KLinePoint entry = new KLinePoint();

                // 时间
                entry.time = NumberUtils.readInt(responseData, pos, 4);
                pos += 4;

                // 开盘价格
                entry.open = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                // 最高价格
                entry.high = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                // 最低价格
                entry.low = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                // 收盘
                entry.close = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                // VOLUME
                entry.volume = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                // 金额
                entry.amount = NumberUtils.readFloat(responseData, pos);
                pos += 4;

                vc.add(entry);
            }

            // 条目列表
            Vector oldEntries = quoteRequest.points; // 以前的条目列表

            // The new points replace the old list, which is then emptied.
            quoteRequest.points = vc; // 新的条目列表
            quoteRequest.state = 1;

            oldEntries.removeAllElements();

            if (!MarketConfig.backgroundMode) {
                this.currentData = quoteRequest;
            }
        } else if (retCode == -1) {
            // -1 closes the request with its previous points intact.
            currentData.state = 1;
        }
    }

    // 将行情数据放入CodedGroupData
    private void parseCharRecords(byte[] responseData) {
        // 检查返回值
        int retCode = NumberUtils.readInt(responseData, 42, 4);

        // instanceof is false for null, so this also covers an absent request; the return code at
        // 42 is checked before decode, while state and the request code are checked after it.
        if (!(currentData instanceof CodedGroupData) || retCode != 0) {
            return;
        }

        NumberUtils.decode(responseData, MarketConfig.market, 2);

        // 请求编码
        char codeReq0 = (char) NumberUtils.readInt(responseData, 37, 1);
        // Together with the byte at 37, bytes 38 and 39 echo the three request-code characters.
        char codeReq1 = (char) NumberUtils.readInt(responseData, 38, 1);
        char codeReq2 = (char) NumberUtils.readInt(responseData, 39, 1);

        // 当前请求
        CodedGroupData codeRequest = (CodedGroupData) currentData;

        // All three characters must equal the request's code and the request must still be at
        // state 0; otherwise the response is dropped.
        if (currentData.state != 0 || codeRequest.requestCode0 != codeReq0
                || codeRequest.requestCode1 != codeReq1 || codeRequest.requestCode2 != codeReq2) {
            return;
        }

        Vector vc = new Vector();
        // Records start at 46 and are tt = 57 bytes: an 11-byte code, a 32-byte name, 1-byte
        // category and sourceType, and three 4-byte floats for volume, price and change (11 + 32 +
        // 2 + 12 = 57).
        int pos = 46;
        final int tt = 57;

        // 条目数
        while ((pos + tt) <= responseData.length) {
            // Code and name are kept untrimmed here, unlike in the symbol-list parsers.
            CodedRecord entry = new CodedRecord();

            // 股票符号
            entry.code = NumberUtils.readString(responseData, pos, 11, "UTF-8");
            pos += 11;

            // 股票名称
            entry.name = NumberUtils.readString(responseData, pos, 32, "UTF-8");
            pos += 32;

            entry.category = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            entry.sourceType = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            // 数量
            entry.volume = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 最新价格
            entry.price = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 与上个交易日收盘价的变化
            entry.change = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            vc.add(entry);
        }

        // 条目列表
        Vector oldEntries = codeRequest.records; // 旧的记录

        codeRequest.records = vc; // 新纪录
        codeRequest.state = 1;
        // The echoed code is copied into the response fields, so the request records which code
        // its records belong to.
        codeRequest.responseCode0 = codeReq0;
        codeRequest.responseCode1 = codeReq1;
        codeRequest.responseCode2 = codeReq2;

        oldEntries.removeAllElements();

        if (!MarketConfig.backgroundMode) {
            this.currentData = codeRequest;
        }
    }

    // 将命名数据放入BatchQuoteRequest
    private void parseNamedItems(byte[] responseData) {
        // 检查返回值
        if (!(currentData instanceof BatchQuoteRequest)) {
            // No separate null check is needed, since instanceof is false for null.
            return;
        }

        // 要求指数或板块数据
        BatchQuoteRequest namedItemRequest = (BatchQuoteRequest) currentData;

        // The return code follows 11 bytes per requested code after offset 39. Example: count 3
        // puts it at 39 + 33 = 72, and items start at 76.
        int pos = 39 + namedItemRequest.count * 11;
        int retCode = NumberUtils.readInt(responseData, pos, 4);

        if (retCode != 0) {
            return;
        }

        // decode runs before the state check here, so a response for a finished request is still
        // decoded before being dropped.
        NumberUtils.decode(responseData, MarketConfig.market, 2);

        if (currentData.state != 0) {
            return;
        }

        Vector vc = new Vector();

        pos += 4;

        // Exactly count items are read, 34 bytes each: a 32-byte name and one byte each for
        // category and sourceType. The code is taken from codes[i] rather than from the response,
        // so codes must hold at least count entries.
        for (int i = 0; i < namedItemRequest.count; i++) {
            IndexItem entry = new IndexItem();

            // 股票符号
            entry.code = namedItemRequest.codes[i];

            // 股票名称
            entry.name = NumberUtils.readString(responseData, pos, 32, "UTF-8");
            pos += 32;

            entry.category = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            entry.sourceType = NumberUtils.readInt(responseData, pos, 1);
            pos += 1;

            vc.add(entry);
        }

        // 命名数据列表
        Vector oldList = namedItemRequest.items; // 旧列表

        // The new item list replaces the old one; parseItemDetails later fills these same objects.
        namedItemRequest.items = vc; // 新列表
        namedItemRequest.state = 1;

        oldList.removeAllElements();

        if (!MarketConfig.backgroundMode) {
            this.currentData = namedItemRequest;
        }
    }

    // 将条目数据放入BatchQuoteRequest
    private void parseItemDetails(byte[] responseData) {
        // 检查返回值
        if (!(currentData instanceof BatchQuoteRequest)) {
            return;
        }

        BatchQuoteRequest namedItemRequest = (BatchQuoteRequest) currentData;
        // This offset uses codes.length, whereas parseNamedItems uses count; both reach the same
        // return code only when the two are equal.
        int pos = 39 + namedItemRequest.codes.length * 11;
        int retCode = NumberUtils.readInt(responseData, pos, 4);

        if (retCode != 0) {
            return;
        }

        NumberUtils.decode(responseData, MarketConfig.market, 2);

        if (currentData.state != 0) {
            return;
        }

        pos += 4;

        // Details update the IndexItem objects already in items, in order; the loop stops at the
        // end of the list or when fewer than 68 bytes remain, leaving later items with their
        // earlier values. If items is empty nothing is filled, yet the request is still closed
        // below.
        for (int i = 0; i < namedItemRequest.items.size() && pos + 68 <= responseData.length; i++) {
            // Layout per item: eleven 4-byte floats from price through low (44 bytes), shareCount
            // and totalShares as 4-byte ints, rising and falling counts as 2-byte ints,
            // priceSpread as a 4-byte int, then volume and turnover as floats: 44 + 8 + 4 + 4 + 8
            // = 68.
            IndexItem entry = (IndexItem) namedItemRequest.items.get(i);

            // 最新价格
            entry.price = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 最后一次交易价格
            entry.lastPrice = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 从上个交易日价格差异
            entry.change = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 出价
            entry.bid = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 出售
            entry.ask = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 出价
            entry.bidVolume = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 出售
            entry.askVolume = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 卖出/买进比率
            entry.ratio = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 开盘价格
            entry.open = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 最高价格
            entry.high = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 最低价格
            entry.low = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 现有股票数量
            entry.shareCount = NumberUtils.readInt(responseData, pos, 4);
            pos += 4;

            // 股票总数量
            entry.totalShares = NumberUtils.readInt(responseData, pos, 4);
            pos += 4;

            entry.risingCount = NumberUtils.readInt(responseData, pos, 2);
            pos += 2;

            entry.fallingCount = NumberUtils.readInt(responseData, pos, 2);
            pos += 2;

            // 价格分布
            entry.priceSpread = NumberUtils.readInt(responseData, pos, 4);
            pos += 4;

            // 数量
            entry.volume = NumberUtils.readFloat(responseData, pos);
            pos += 4;

            // 总价值
            entry.turnover = NumberUtils.readFloat(responseData, pos);
            pos += 4;
        }

        // The items list itself is not replaced, so callers holding it see the updated fields
        // directly.
        namedItemRequest.state = 1;

        if (!MarketConfig.backgroundMode) {
            this.currentData = namedItemRequest;
        }
    }
}
