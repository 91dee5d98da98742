/*
 * Encodes market requests into byte arrays with fixed layouts and writes them to a Connection.
 * Each send method works out the packet length, uses NumberUtils to turn numbers and strings into
 * fields of a set width, and copies each field to its offset. Most request methods first copy the
 * shared MarketConfig.sequence into the request object and encode it from there. No bytes go out
 * while MarketConfig.offline is set or while the connection is null or disconnected. The request
 * methods also record the request in currentData before checking the connection.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.model.BatchQuoteRequest;
import com.fennoto.common.market.model.CodedGroupData;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.ListingData;
import com.fennoto.common.market.model.PriceListData;
import com.fennoto.common.market.model.QuoteData;
import com.fennoto.common.market.model.Request;
import com.fennoto.common.market.model.StockListData;
import com.fennoto.common.market.model.TeletextInfo;
import com.fennoto.common.market.model.TitleRequest;
import com.fennoto.common.market.model.TrendListData;

/**
 * Builds request packets and sends them over the connection. Most packets start with
 * a 4-byte size, a 2-byte command, the 33-byte client id and a 2-byte sequence.
 */
public class DataService implements Runnable {

    /**
     * Set to null by sendNotice when sysNotice is 0; no method in this class reads it.
     */
    public Activity activity;
    /**
     * Holds the last request passed to a request method while online. It is set before the
     * connection check, so it can hold a request that was never written. sendTextMessage,
     * sendNotice and sendClientInfo leave it unchanged.
     */
    public Request currentData;
    /**
     * Must be assigned from outside before anything can be sent. While it is null or disconnected,
     * every send method still builds its packet and then drops it.
     */
    public Connection connection = null;

    /**
     * Lays out 56 bytes: size at 0, command at 4, client id from 6 to 38, the 11-byte code at 39,
     * then kline type at 50, time share at 52 and count at 54, each 2 bytes. It has no sequence
     * field and does not write MarketConfig.sequence into the request.
     */
    public void sendKLineRequest(KLineData klineReq) {
        int length = 56;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15012, 2);
        byte[] sequence = MarketConfig.clientId;
        byte[] code = NumberUtils.toBytes(klineReq.code.getBytes(), 11);
        byte[] kline_type = NumberUtils.toBytes(klineReq.klineType, 2);
        byte[] time_share = NumberUtils.toBytes(klineReq.timeShare, 2);
        byte[] count = NumberUtils.toBytes(klineReq.count, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(sequence, bytes, 6);
        // Offsets are written as a body position plus 6, the width of the 4-byte size and 2-byte
        // command. So 33 + 6 = 39 is the first byte after the client id.
        NumberUtils.copyBytes(code, bytes, 33 + 6);
        NumberUtils.copyBytes(kline_type, bytes, 44 + 6);
        NumberUtils.copyBytes(time_share, bytes, 46 + 6);
        NumberUtils.copyBytes(count, bytes, 48 + 6);

        // While online, the request is stored as currentData even when the send below is skipped
        // because the connection is down.
        if (!MarketConfig.offline) {
            this.currentData = klineReq;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * Length grows with the request: 43 header bytes (size 4, command 2, client id 33, sequence 2,
     * count 2) plus 11 bytes per code. A count of 3 gives 43 + 33 = 76.
     */
    public void sendBatchQuoteRequest(BatchQuoteRequest batchQuoteRequest) {
        int length = 4 + 39 + batchQuoteRequest.count * 11;
        // The shared sequence is written into the request object before encoding, so the object
        // keeps the number it was sent with.
        batchQuoteRequest.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15033, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(batchQuoteRequest.sequence, 2);
        byte[] count = NumberUtils.toBytes(batchQuoteRequest.count, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(count, bytes, 41);
        int offset = 43;
        // Codes are packed back to back from offset 43; with count 3 they land at 43, 54 and 65.
        // codes must hold at least count entries, or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < batchQuoteRequest.count; i++) {
            byte[] code = NumberUtils.toBytes(batchQuoteRequest.codes[i].getBytes(), 11);
            NumberUtils.copyBytes(code, bytes, offset);
            offset += 11;
        }

        if (!MarketConfig.offline) {
            this.currentData = batchQuoteRequest;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * The smallest request here, 41 bytes: size, command, client id and the 2-byte sequence at 39,
     * with no body fields after it.
     */
    public void sendStockListRequest(StockListData stockListData) {
        int length = 4 + 37;
        stockListData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15039, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(stockListData.sequence, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);

        if (!MarketConfig.offline) {
            this.currentData = stockListData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 49 bytes: after the sequence at 39 come two 4-byte fields, title type at 41 and qs id at 45,
     * which end exactly at 49.
     */
    public void sendTitleRequest(TitleRequest titleRequest) {
        int length = 4 + 45;
        titleRequest.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15043, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(titleRequest.sequence, 2);
        byte[] title_type = NumberUtils.toBytes(titleRequest.titleType, 4);
        byte[] qs_id = NumberUtils.toBytes(titleRequest.qsId, 4);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(title_type, bytes, 35 + 6);
        NumberUtils.copyBytes(qs_id, bytes, 39 + 6);

        if (!MarketConfig.offline) {
            this.currentData = titleRequest;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 51 bytes: sequence at 39, then the 4-byte qs id at 41, the 4-byte market at 45 and the
     * 2-byte tno at 49.
     */
    public void sendTrendListRequest(TrendListData trendListData) {
        int length = 4 + 47;
        trendListData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15041, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(trendListData.sequence, 2);
        byte[] qs_id = NumberUtils.toBytes(trendListData.qsId, 4);
        byte[] mkt = NumberUtils.toBytes(trendListData.market, 4);
        byte[] tno = NumberUtils.toBytes(trendListData.tno, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(qs_id, bytes, 35 + 6);
        NumberUtils.copyBytes(mkt, bytes, 39 + 6);
        NumberUtils.copyBytes(tno, bytes, 43 + 6);

        if (!MarketConfig.offline) {
            this.currentData = trendListData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 59 bytes: sequence at 39, 11-byte code at 41, 1-byte flag at 52, 4-byte last at 53 and
     * 2-byte count at 57. Since 57 + 2 = 59, the fields fill the array.
     */
    public void sendPriceListRequest(PriceListData priceListData) {
        int length = 4 + 55;
        priceListData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15045, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(priceListData.sequence, 2);
        byte[] code = NumberUtils.toBytes(priceListData.code.getBytes(), 11);
        byte[] flag = NumberUtils.toBytes(priceListData.flag, 1);
        byte[] last = NumberUtils.toBytes(priceListData.last, 4);
        byte[] count = NumberUtils.toBytes(priceListData.count, 2);


        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(code, bytes, 35 + 6);
        NumberUtils.copyBytes(flag, bytes, 46 + 6);
        NumberUtils.copyBytes(last, bytes, 47 + 6);
        NumberUtils.copyBytes(count, bytes, 51 + 6);

        if (!MarketConfig.offline) {
            this.currentData = priceListData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 46 bytes: sequence at 39, three 1-byte fields (user, group and version type) at 41, 42 and
     * 43, then the 2-byte mark at 44.
     */
    public void sendCodedGroupRequest(CodedGroupData codedGroupData) {
        int length = 4 + 42;
        codedGroupData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15016, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(codedGroupData.sequence, 2);
        byte[] userType = NumberUtils.toBytes(codedGroupData.userType, 1);
        byte[] groupType = NumberUtils.toBytes(codedGroupData.groupType, 1);
        byte[] versionType = NumberUtils.toBytes(codedGroupData.versionType, 1);
        byte[] mark = NumberUtils.toBytes(codedGroupData.mark, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(userType, bytes, 35 + 6);
        NumberUtils.copyBytes(groupType, bytes, 36 + 6);
        NumberUtils.copyBytes(versionType, bytes, 37 + 6);
        NumberUtils.copyBytes(mark, bytes, 38 + 6);

        if (!MarketConfig.offline) {
            this.currentData = codedGroupData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 54 bytes: sequence at 39, the 11-byte code from 41 to 51, and the 2-byte count at 52.
     */
    public void sendTeletextRequest(TeletextInfo info) {
        int length = 4 + 50;
        info.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15057, 2);
        byte[] clientId = MarketConfig.clientId;
        // A null code makes getBytes throw here, before any packet is built or sent.
        byte[] code = NumberUtils.toBytes(info.code.getBytes(), 11);
        byte[] sequence = NumberUtils.toBytes(info.sequence, 2);
        byte[] count = NumberUtils.toBytes(info.count, 2);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(clientId, bytes, 6);
        NumberUtils.copyBytes(sequence, bytes, 33 + 6);
        NumberUtils.copyBytes(code, bytes, 35 + 6);
        NumberUtils.copyBytes(count, bytes, 46 + 6);

        if (!MarketConfig.offline) {
            this.currentData = info;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 54 bytes in a different order from the requests above. No sequence follows the client id;
     * the 11-byte code sits at 39, count at 50, and the request sequence comes last at 52.
     */
    public void sendListingRequest(ListingData listingData) {
        int length = 4 + 50;
        listingData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15004, 2);
        // The local named sequence holds the 33-byte client id, which is copied to offset 6.
        byte[] sequence = MarketConfig.clientId;
        byte[] count = NumberUtils.toBytes(listingData.count, 2);
        // action carries listingData.sequence and is written to the final 2 bytes, at 52.
        byte[] action = NumberUtils.toBytes(listingData.sequence, 2);
        byte[] code = NumberUtils.toBytes(listingData.code.getBytes(), 11);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(sequence, bytes, 6);
        NumberUtils.copyBytes(code, bytes, 39);
        NumberUtils.copyBytes(count, bytes, 50);
        NumberUtils.copyBytes(action, bytes, 52);

        if (!MarketConfig.offline) {
            this.currentData = listingData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 54 bytes laid out like the listing request: client id at 6, code at 39, 2-byte type at 50
     * and 2-byte sequence at 52.
     */
    public void sendQuoteRequest(QuoteData quoteData) {

        int length = 4 + 50;
        // A type of 0 is replaced with 3 before encoding. The change is written back into
        // quoteData, so the caller sees 3 after the call.
        if (quoteData.type == 0)
            quoteData.type = 3;
        quoteData.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15029, 2);
        byte[] sequence = MarketConfig.clientId;
        byte[] type = NumberUtils.toBytes(quoteData.type, 2);
        byte[] reqSeq = NumberUtils.toBytes(quoteData.sequence, 2);
        byte[] code = NumberUtils.toBytes(quoteData.code.getBytes(), 11);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(sequence, bytes, 6);
        NumberUtils.copyBytes(code, bytes, 39);
        NumberUtils.copyBytes(type, bytes, 50);
        NumberUtils.copyBytes(reqSeq, bytes, 52);

        if (!MarketConfig.offline) {
            this.currentData = quoteData;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * Same 54-byte layout and type default as sendQuoteRequest; only the command number, 15006,
     * differs.
     */
    public void sendDataPacket(DataPacket packet) {

        int length = 4 + 50;
        // As in sendQuoteRequest, a type of 0 becomes 3 in the packet object itself, not just in
        // the encoded bytes.
        if (packet.type == 0)
            packet.type = 3;
        packet.sequence = MarketConfig.sequence;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15006, 2);
        byte[] sequence = MarketConfig.clientId;
        byte[] type = NumberUtils.toBytes(packet.type, 2);
        byte[] reqSeq = NumberUtils.toBytes(packet.sequence, 2);
        byte[] code = NumberUtils.toBytes(packet.code.getBytes(), 11);

        byte[] bytes = new byte[length];
        NumberUtils.copyBytes(size, bytes, 0);
        NumberUtils.copyBytes(command, bytes, 4);
        NumberUtils.copyBytes(sequence, bytes, 6);
        NumberUtils.copyBytes(code, bytes, 39);
        NumberUtils.copyBytes(type, bytes, 50);
        NumberUtils.copyBytes(reqSeq, bytes, 52);

        if (!MarketConfig.offline) {
            this.currentData = packet;
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * A packet of variable length: a 43-byte header (size, command, client id, sequence, 2-byte
     * text length) followed by the raw text bytes. A 5-byte message gives 43 + 5 = 48. It reads
     * MarketConfig.sequence without storing it in any request.
     */
    public void sendTextMessage(String text) {
        // The bytes come from getBytes() in the platform default charset. Both the length field
        // and the packet size use this byte count.
        byte[] message = text.getBytes();
        byte[] textLen = NumberUtils.toBytes(message.length, 2);
        int length = 4 + 39 + message.length;
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15053, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(MarketConfig.sequence, 2);

        byte[] bytes = new byte[length];
        // offset advances by each field's width, so the text starts at 43, which matches the 39
        // added to the 4-byte size in length.
        int offset = 0;
        NumberUtils.copyBytes(size, bytes, offset);
        offset += 4;
        NumberUtils.copyBytes(command, bytes, offset);
        offset += 2;
        NumberUtils.copyBytes(clientId, bytes, offset);
        offset += 33;
        NumberUtils.copyBytes(sequence, bytes, offset);
        offset += 2;
        NumberUtils.copyBytes(textLen, bytes, offset);
        offset += 2;
        NumberUtils.copyBytes(message, bytes, offset);

        if (!MarketConfig.offline) {
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * 22 bytes with no client id or sequence: size at 0, command at 4, an 11-byte mark from the
     * notice text at 6, the 1-byte sysNotice at 17 and the 4-byte senders at 18.
     */
    public void sendNotice(String notice, int sysNotice, int senders) {

        // A sysNotice of 0 clears the activity field before the packet is built, whether or not
        // the packet is later sent.
        if (sysNotice == 0) {
            activity = null;
        }
        int length = 4 + 18;
        // A senders value of 3 is encoded as 8. The change stays local to this call, because
        // senders is a parameter.
        if (senders == 3) {
            senders = 8;
        }
        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(11005, 2);
        byte[] mark = NumberUtils.toBytes(notice.getBytes(), 11);
        byte[] sysValue = NumberUtils.toBytes(sysNotice, 1);
        byte[] senderValue = NumberUtils.toBytes(senders, 4);

        byte[] bytes = new byte[length];
        int offset = 0;
        NumberUtils.copyBytes(size, bytes, offset);
        offset += 4;
        NumberUtils.copyBytes(command, bytes, offset);
        offset += 2;
        NumberUtils.copyBytes(mark, bytes, offset);
        offset += 11;
        NumberUtils.copyBytes(sysValue, bytes, offset);
        offset += 1;
        NumberUtils.copyBytes(senderValue, bytes, offset);

        if (!MarketConfig.offline) {
            if (connection != null && connection.isConnected()) {
                connection.send(bytes);
            }
        }
    }

    /**
     * Holds the packet built by the latest sendClientInfo call. Each call replaces it with a new
     * array sized for that call.
     */
    private byte[] buffer;

    /**
     * Sends five key/value pairs after a 43-byte header whose last 2 bytes hold the constant 5.
     * The keys MachineType, OsType, SoftType, SoftVersion and Proxy pair, in that order, with
     * machine, os, supply, soft and mobileNo. Each key and each value is written as a 2-byte
     * length followed by its bytes.
     */
    public void sendClientInfo(String machine, String os, String supply, String soft, String mobileNo) {

        byte[] machineKey = NumberUtils.toBytes("MachineType".length(), 2);
        byte[] machineKeyValue = "MachineType".getBytes();
        // Each value's prefix holds the String's length(); the bytes that follow it come from
        // getBytes().
        byte[] machineValue = NumberUtils.toBytes(machine.length(), 2);
        byte[] machineVal = machine.getBytes();
        byte[] osKey = NumberUtils.toBytes("OsType".length(), 2);
        byte[] osKeyValue = "OsType".getBytes();
        byte[] osValue = NumberUtils.toBytes(os.length(), 2);
        byte[] osVal = os.getBytes();
        byte[] supplyKey = NumberUtils.toBytes("SoftType".length(), 2);
        byte[] supplyKeyValue = "SoftType".getBytes();
        byte[] supplyValue = NumberUtils.toBytes(supply.length(), 2);
        byte[] supplyVal = supply.getBytes();
        byte[] softKey = NumberUtils.toBytes("SoftVersion".length(), 2);
        byte[] softKeyValue = "SoftVersion".getBytes();
        byte[] softValue = NumberUtils.toBytes(soft.length(), 2);
        byte[] softVal = soft.getBytes();
        byte[] mobileKey = NumberUtils.toBytes("Proxy".length(), 2);
        byte[] mobileKeyValue = "Proxy".getBytes();
        byte[] mobileValue = NumberUtils.toBytes(mobileNo.length(), 2);
        byte[] mobileVal = mobileNo.getBytes();

        // The total is 43 header bytes plus, for each pair, 2 + key bytes + 2 + value bytes. For
        // example, MachineType with machine "abc" adds 2 + 11 + 2 + 3 = 18.
        int length = 4 + 39
                + machineKey.length + machineKeyValue.length + machineValue.length + machineVal.length
                + osKey.length + osKeyValue.length + osValue.length + osVal.length
                + supplyKey.length + supplyKeyValue.length + supplyValue.length + supplyVal.length
                + softKey.length + softKeyValue.length + softValue.length + softVal.length
                + mobileKey.length + mobileKeyValue.length + mobileValue.length + mobileVal.length;

        byte[] size = NumberUtils.toBytes(length, 4);
        byte[] command = NumberUtils.toBytes(15047, 2);
        byte[] clientId = MarketConfig.clientId;
        byte[] sequence = NumberUtils.toBytes(MarketConfig.sequence, 2);
        // The constant 5 fills the last 2 header bytes at 41, right after the sequence at 39.
        byte[] version = NumberUtils.toBytes(5, 2);

        buffer = new byte[length];
        // Fields are appended back to back, and offset advances by each array's own length. The
        // same arrays feed the length sum, so the layout fills the buffer exactly.
        int offset = 0;
        NumberUtils.copyBytes(size, buffer, offset);
        offset += 4;
        NumberUtils.copyBytes(command, buffer, offset);
        offset += 2;
        NumberUtils.copyBytes(clientId, buffer, offset);
        offset += 33;
        NumberUtils.copyBytes(sequence, buffer, offset);
        offset += 2;
        NumberUtils.copyBytes(version, buffer, offset);
        offset += 2;
        NumberUtils.copyBytes(machineKey, buffer, offset);
        offset += machineKey.length;
        NumberUtils.copyBytes(machineKeyValue, buffer, offset);
        offset += machineKeyValue.length;
        NumberUtils.copyBytes(machineValue, buffer, offset);
        offset += machineValue.length;
        NumberUtils.copyBytes(machineVal, buffer, offset);
        offset += machineVal.length;
        NumberUtils.copyBytes(osKey, buffer, offset);
        offset += osKey.length;
        NumberUtils.copyBytes(osKeyValue, buffer, offset);
        offset += osKeyValue.length;
        NumberUtils.copyBytes(osValue, buffer, offset);
        offset += osValue.length;
        NumberUtils.copyBytes(osVal, buffer, offset);
        offset += osVal.length;
        NumberUtils.copyBytes(supplyKey, buffer, offset);
        offset += supplyKey.length;
        NumberUtils.copyBytes(supplyKeyValue, buffer, offset);
        offset += supplyKeyValue.length;
        NumberUtils.copyBytes(supplyValue, buffer, offset);
        offset += supplyValue.length;
        NumberUtils.copyBytes(supplyVal, buffer, offset);
        offset += supplyVal.length;
        NumberUtils.copyBytes(softKey, buffer, offset);
        offset += softKey.length;
        NumberUtils.copyBytes(softKeyValue, buffer, offset);
        offset += softKeyValue.length;
        NumberUtils.copyBytes(softValue, buffer, offset);
        offset += softValue.length;
        NumberUtils.copyBytes(softVal, buffer, offset);
        offset += softVal.length;
        NumberUtils.copyBytes(mobileKey, buffer, offset);
        offset += mobileKey.length;
        NumberUtils.copyBytes(mobileKeyValue, buffer, offset);
        offset += mobileKeyValue.length;
        NumberUtils.copyBytes(mobileValue, buffer, offset);
        offset += mobileValue.length;
        NumberUtils.copyBytes(mobileVal, buffer, offset);

        // Like the text and notice sends, this method records nothing in currentData; it only
        // checks offline mode and the connection.
        if (!MarketConfig.offline) {
            if (connection != null && connection.isConnected()) {
                connection.send(buffer);
            }
        }
    }
}
