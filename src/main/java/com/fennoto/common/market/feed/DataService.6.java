/*
 * Talks to the market data server with fixed-layout binary packets. Each builder writes a 4-byte
 * total length, a 2-byte message type and then fixed-offset fields into a byte array, then hands
 * it to the shared connection or to a fresh socket. The login methods run authenticate() first and
 * send a login packet; on a zero result code they keep the 33-byte session token from the reply in
 * MarketConfig. The order, account, status and subscription requests embed that token at offset 6,
 * so a login has to succeed first. sendRequest is a separate one-shot path that opens its own
 * socket, logs in, sends the caller's request and parses one reply, while handlePriceUpdate writes
 * pushed prices into the data the current activity holds and asks it to redraw.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.AccountRequest;
import com.fennoto.common.market.model.BasicQuote;
import com.fennoto.common.market.model.CategoryListData;
import com.fennoto.common.market.model.ChartResponse;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.ItemList;
import com.fennoto.common.market.model.KLineData;
import com.fennoto.common.market.model.KLinePoint;
import com.fennoto.common.market.model.ListData;
import com.fennoto.common.market.model.ListResponse;
import com.fennoto.common.market.model.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DataService implements Runnable {
    /**
     * Shared persistent link used by the login methods and by every send method; the send methods
     * skip sending when it is null or not connected.
     */
    public Connection connection = null;

    private Handler handler;
    /**
     * Written to the socket in sendRequest right after a successful login and before the caller's
     * request data.
     */
    private byte[] buffer;
    /**
     * Screen currently shown; handlePriceUpdate chooses its update path from the runtime type of
     * this object.
     */
    public Activity activity;
    private int handlerType;

    /**
     * Last request handed to a send method while not paused; it is set even when the connection is
     * down and the packet is not sent.
     */
    public Request currentData;

    public static DataService instance;

    // Applies a pushed price update to the data shown by the current screen
    private void handlePriceUpdate(byte[] bytes) {
        // Frame layout read here: a 4-byte time at offset 2, an 11-byte UTF-8 code at offset 10,
        // and two floats at offsets 21 and 25 for price and buy price.
        String code = NumberUtils.readString(bytes, 10, 11, "UTF-8");
        int newTimeStr = NumberUtils.readInt(bytes, 2, 4);
        NumberUtils.readInt(bytes, 6, 4);
        float price = NumberUtils.readFloat(bytes, 21);
        float buyPrice = NumberUtils.readFloat(bytes, 25);

        // Teletext is checked with its own if, so it is tested independently of the else-if chain
        // below; in every branch an update applies only when the held packet's code matches the
        // pushed code.
        if(activity instanceof TeletextActivity) {
            TeletextActivity act = (TeletextActivity) activity;
            DataPacket dp = act.getDataPacket();

            if(dp != null) {
                if (dp.code.equals(code)) {
                    // Types 15007 and 15064 hold a ChartResponse and 15008 a BasicQuote; any other
                    // type is left untouched. The object is changed in place and reassigned to
                    // dp.data before updateData triggers the refresh.
                    switch (dp.type) {
                        case 15007:
                        case 15064:
                            ChartResponse chart = (ChartResponse) dp.data;
                            chart.price = price;
                            chart.buyPrice = buyPrice;
                            dp.data = chart;
                            act.updateData(dp);
                            break;
                        case 15008:
                            BasicQuote quote = (BasicQuote) dp.data;
                            quote.price = price;
                            quote.buyPrice = buyPrice;
                            dp.data = quote;
                            act.updateData(dp);
                            break;
                    }
                }
            }
        }

        // PriceDetail, DetailTrend and KLineActivity form one else-if chain, so at most one of
        // these three handles a given push.
        if (activity instanceof PriceDetail) {
            PriceDetail act = (PriceDetail) activity;
            DataPacket dp = act.getDataPacket();

            if(dp != null) {
                if (dp.code.equals(code)) {
                    switch (dp.type) {
                        case 15007:
                        case 15064:
                            ChartResponse chart = (ChartResponse) dp.data;
                            chart.price = price;
                            chart.buyPrice = buyPrice;
                            dp.data = chart;
                            act.updateData(dp);
                            break;
                        case 15008:
                            BasicQuote quote = (BasicQuote) dp.data;
                            quote.price = price;
                            quote.buyPrice = buyPrice;
                            dp.data = quote;
                            act.updateData(dp);
                            break;
                    }
                }
            }
        } else if (activity instanceof DetailTrend) {
            DetailTrend act = (DetailTrend) activity;
            DataPacket dp = act.getDataPacket();

            if(dp != null) {
                if (dp.code.equals(code)) {
                    switch (dp.type) {
                        case 15007:
                        case 15064:
                            ChartResponse chart = (ChartResponse) dp.data;
                            chart.price = price;
                            chart.buyPrice = buyPrice;
                            dp.data = chart;
                            act.updateData(dp);
                            break;
                        case 15008:
                            BasicQuote quote = (BasicQuote) dp.data;
                            quote.price = price;
                            quote.buyPrice = buyPrice;
                            dp.data = quote;
                            act.updateData(dp);
                            break;
                    }
                }
            }
        } else if (activity instanceof KLineActivity) {
            KLineActivity act = (KLineActivity) activity;
            KLineData k = act.getKLineData();

            if (k != null) {
                // Only the last K-line point is patched, and only when its time equals the pushed
                // time, so a push for a newer period adds no point. The size check keeps get(size
                // - 1) from failing on an empty list.
                if (k.code.equals(code) && k.points.size() > 0) {
                    KLinePoint kp = (KLinePoint) k.points.get(k.points.size() - 1);
                    if (kp.time == newTimeStr) {
                        kp.price = price;
                        kp.buyPrice = buyPrice;
                        act.updateKLine(k);
                    }
                }
            }
        }
    }

    /**
     * Returns 0 on success. Otherwise it returns the server's error code from reply offset 42, the
     * non-zero result of authenticate() if that fails first, or 1 for a missing reply or any
     * exception.
     */
    public int login(String account, String pwd, String userIP) {
        int errCode = 1;
        try {
            if ((errCode = authenticate()) == 0) {
                // Layout of the 86 bytes: length 0-4, type 4-6, app name 6-16, version 16-24,
                // encoded user 24-44, encoded password 44-64, serial 64-66 and client IP 66-86.
                // These offsets add up to the packet size, and the packet stays in
                // MarketConfig.loginPacket.
                MarketConfig.loginPacket = new byte[86];

                byte[] packetSize = NumberUtils.intToBytes(86, 4);
                byte[] serviceId = NumberUtils.intToBytes(15002, 2);
                byte[] appName = NumberUtils.padBytes("Mobile".getBytes(), 10);
                byte[] version = NumberUtils.doubleToBytes(0.01);
                byte[] userName = NumberUtils.encode(NumberUtils.padBytes(account.getBytes(), 20));
                byte[] password = NumberUtils.encode(NumberUtils.padBytes(pwd.getBytes(), 20));
                byte[] loginType = NumberUtils.intToBytes(MarketConfig.serialNo, 2);

                byte[] clientIP = NumberUtils.padBytes(userIP.getBytes(), 20);

                NumberUtils.copyInto(packetSize, MarketConfig.loginPacket, 0);
                NumberUtils.copyInto(serviceId, MarketConfig.loginPacket, 4);
                NumberUtils.copyInto(appName, MarketConfig.loginPacket, 6);
                NumberUtils.copyInto(version, MarketConfig.loginPacket, 16);
                NumberUtils.copyInto(userName, MarketConfig.loginPacket, 24);
                NumberUtils.copyInto(password, MarketConfig.loginPacket, 44);
                NumberUtils.copyInto(loginType, MarketConfig.loginPacket, 64);

                NumberUtils.copyInto(clientIP, MarketConfig.loginPacket, 66);
                // Status is set to -1 and a blank 33-byte token installed before sending, so a
                // refused or thrown attempt leaves no earlier token or logged-in status behind.
                MarketConfig.loginStatus = -1;
                MarketConfig.sessionToken = new byte[0x21];
                byte[] loginServerResult = connection.request(MarketConfig.loginPacket);
                if (loginServerResult != null) {
                    errCode = NumberUtils.readInt(loginServerResult, 42, 4);
                    if (errCode == 0) {
                        // The session token is copied from reply offset 46 into the 33-byte
                        // buffer, which the later requests place at offset 6.
                        NumberUtils.copyFrom(loginServerResult, MarketConfig.sessionToken, 46);
                        MarketConfig.loginStatus = 0;
                        connection.setLoginState(1);
                    }
                } else {
                    errCode = 1;
                }
            }
        } catch (Exception ex) {
            MarketConfig.loginStatus = -1;
            Log.w("DataService", "" + ex);
            errCode = 1;
        }
        return errCode;
    }

    /**
     * Follows the same flow as login, with message type 15059 and a 118-byte packet. The first 86
     * bytes follow the login layout, with the last 20-byte field taken from userIP. documentNo is
     * copied unpadded from offset 86, which leaves 32 bytes for it.
     */
    public int loginWithCode(String userCode, String pwd, String documentNo, String userIP) {
        byte[] loginServerResult;
        int errCode = 1;
        try {
            if ((errCode = authenticate()) == 0) {
                MarketConfig.loginPacket = new byte[118];

                byte[] stamp = NumberUtils.intToBytes(118, 4);
                byte[] typestamp = NumberUtils.intToBytes(15059, 2);
                byte app_name[] = NumberUtils.padBytes("Mobile".getBytes(), 10);
                byte[] version = NumberUtils.doubleToBytes(0.01);
                byte[] userName = NumberUtils.encode(NumberUtils.padBytes(userCode.getBytes(), 20));
                byte[] password = NumberUtils.encode(NumberUtils.padBytes(pwd.getBytes(), 20));
                byte[] documentNoBuff = documentNo.getBytes();
                byte[] loginType = NumberUtils.intToBytes(MarketConfig.serialNo, 2);
                byte[] mobile = NumberUtils.padBytes(userIP.getBytes(), 20);

                NumberUtils.copyInto(stamp, MarketConfig.loginPacket, 0);
                NumberUtils.copyInto(typestamp, MarketConfig.loginPacket, 4);
                NumberUtils.copyInto(app_name, MarketConfig.loginPacket, 6);
                NumberUtils.copyInto(version, MarketConfig.loginPacket, 16);
                NumberUtils.copyInto(userName, MarketConfig.loginPacket, 24);
                NumberUtils.copyInto(password, MarketConfig.loginPacket, 44);
                NumberUtils.copyInto(loginType, MarketConfig.loginPacket, 64);
                NumberUtils.copyInto(mobile, MarketConfig.loginPacket, 66);
                NumberUtils.copyInto(documentNoBuff, MarketConfig.loginPacket, 86);
                MarketConfig.loginStatus = -1;
                MarketConfig.sessionToken = new byte[0x21];
                loginServerResult = connection.request(MarketConfig.loginPacket);
                if (loginServerResult != null) {
                    errCode = NumberUtils.readInt(loginServerResult, 42, 4);
                    if (errCode == 0) {
                        NumberUtils.copyFrom(loginServerResult, MarketConfig.sessionToken, 46);
                        MarketConfig.loginStatus = 0;
                        connection.setLoginState(1);
                    }
                } else {
                    errCode = 1;
                }
            }
        } catch (Exception ex) {
            MarketConfig.loginStatus = -1;
            Log.w("DataService", "" + ex);
            errCode = 1;
        }
        return errCode;
    }

    /**
     * Sends a caller-built login packet through the same authenticate, request and token-capture
     * steps; null or empty input returns 1 without touching login state. Unlike login, a refused
     * reply explicitly resets loginStatus to -1.
     */
    public int sendLoginPacket(byte[] packet) {
        if (packet == null || packet.length <= 0) {
            return 1;
        }
        int errCode = 1;
        try {
            if ((errCode = authenticate()) == 0) {
                MarketConfig.loginStatus = -1;
                MarketConfig.sessionToken = new byte[33];
                byte[] loginServerResult = connection.request(packet);
                if (loginServerResult != null) {
                    errCode = NumberUtils.readInt(loginServerResult, 42, 4);
                    if (errCode == 0) {
                        NumberUtils.copyFrom(loginServerResult, MarketConfig.sessionToken, 46);
                        MarketConfig.loginStatus = 0;
                        connection.setLoginState(1);
                    } else {
                        MarketConfig.loginStatus = -1;
                    }
                } else {
                    errCode = 1;
                }
            }
        } catch (Exception e) {
            MarketConfig.loginStatus = -1;
            Log.e("DataService", "" + e);
            e.printStackTrace();
            errCode = 1;
        }
        return errCode;
    }

    public DataPacket queryQuote(String code, String userCode) {
        // Short codes are zero-padded and prefixed with "E"
        if (code.length() != 6) {
            // Example: "123" gives diff 2, then "00123" and "E00123"; a 5-character code only
            // gains the prefix. A code longer than 6 gives a negative diff, so the loop does not
            // run and it is only prefixed.
            int diff = 5 - code.length();
            for (int i = 0; i < diff; i++) {
                code = "0" + code;
            }
            code = "E" + code;
        }

        // The 21-byte query holds the length, type 10006, a 4-byte length of 11, query type 1 and
        // the 7-byte code at offset 14. It goes through sendRequest with a literal password and is
        // parsed as a summary (type 0).
        byte[] packetSize = NumberUtils.intToBytes(21, 4);
        byte[] serviceId = NumberUtils.intToBytes(10006, 2);
        byte[] queryLen = NumberUtils.intToBytes(11, 4);
        byte[] queryType = NumberUtils.intToBytes(1, 4);
        byte[] stockCode = NumberUtils.padBytes(code.getBytes(), 7);

        byte[] packet = new byte[21];

        NumberUtils.copyInto(packetSize, packet, 0);
        NumberUtils.copyInto(serviceId, packet, 4);
        NumberUtils.copyInto(queryLen, packet, 6);
        NumberUtils.copyInto(queryType, packet, 10);
        NumberUtils.copyInto(stockCode, packet, 14);

        return sendRequest(userCode, "123456", packet, 0);
    }

    /**
     * Opens a fresh socket, logs in with a 64-byte packet, then sends buffer and requestData and
     * parses the single reply according to requestDataType. The returned DataPacket keeps result
     * -1 unless a login result is read. Failures and exceptions are logged, not thrown, and the
     * streams and socket are closed in finally.
     */
    public DataPacket sendRequest(String userCode, String pwd, byte[] requestData, int requestDataType) {
        DataPacket dp;
        byte[] responseNextPacket = null;
        int packetLength = 0;
        OutputStream input = null;
        InputStream output = null;
        Socket socket = null;

        dp = new DataPacket();
        dp.result = -1;

        int serviceType = 10001;

        // Any userCode containing this substring switches the login message type to 32006.
        if (userCode.indexOf("GTJ") != -1) {
            serviceType = 32006;
        }

        try {
            // Uses the same header as the other logins, but user and password are only padded, not
            // encoded, and the packet ends after the password at offset 64.
            byte[] packet = new byte[64];

            byte[] stamp = NumberUtils.intToBytes(64, 4);
            byte[] typestamp = NumberUtils.intToBytes(serviceType, 2);
            byte app_name[] = NumberUtils.padBytes("Trading".getBytes(), 10);
            byte[] version = NumberUtils.doubleToBytes(0.01);
            byte[] userName = NumberUtils.padBytes(userCode.getBytes(), 20);
            byte[] password = NumberUtils.padBytes(pwd.getBytes(), 20);

            NumberUtils.copyInto(stamp, packet, 0);
            NumberUtils.copyInto(typestamp, packet, 4);
            NumberUtils.copyInto(app_name, packet, 6);
            NumberUtils.copyInto(version, packet, 16);
            NumberUtils.copyInto(userName, packet, 24);
            NumberUtils.copyInto(password, packet, 44);

            // serverIndex has to be a valid index into serverList; an out-of-range index throws
            // inside the try, is only logged, and the method returns result -1.
            ListData listData = (ListData) MarketConfig.serverList.get(MarketConfig.serverIndex);
            socket = new Socket(listData.host, listData.port);

            if (socket.isConnected()) {
                input = socket.getOutputStream();
                input.write(packet);
                input.flush();
                output = socket.getInputStream();
                byte[] packetSizeBuffer = new byte[4];
                output.read(packetSizeBuffer, 0, packetSizeBuffer.length);

                // Each frame starts with a 4-byte total length that counts itself, so only length
                // minus 4 bytes remain to be read.
                packetLength = NumberUtils.readInt(packetSizeBuffer, 0, packetSizeBuffer.length);

                if (packetLength > 4) {
                    responseNextPacket = readPacket(output, packetLength - 4);
                }

                if (responseNextPacket != null) {
                    int result;

                    // A 32002 reply is followed by the actual login answer
                    if (NumberUtils.readInt(responseNextPacket, 0, 2) == 32002) {
                        byte[] packetLengthBuffer = new byte[4];
                        output.read(packetLengthBuffer, 0, packetLengthBuffer.length);

                        packetLength = NumberUtils.readInt(packetLengthBuffer, 0, packetLengthBuffer.length);

                        if (packetLength > 4) {
                            byte[] loginInfo = readPacket(output, packetLength - 4);
                            result = NumberUtils.readInt(loginInfo, 0, 2);

                            // In the follow-up frame, only type 10002 yields a real result, read
                            // from bytes 2-6; any other type maps to -1.
                            if (result == 10002) {
                                result = NumberUtils.readInt(loginInfo, 2, 4);
                            } else {
                                result = -1;
                            }
                        } else {
                            // A follow-up frame too short to hold a body ends the exchange with
                            // result -1.
                            dp.result = -1;
                            return dp;
                        }
                    } else {
                        // Without the 32002 preamble, the result code sits directly at bytes 2-6
                        // of the first reply.
                        result = NumberUtils.readInt(responseNextPacket, 2, 4);
                    }

                    dp.result = result;
                    // Only a zero login result goes on to send the request; otherwise dp is
                    // returned carrying the server's code as its result.
                    if (result == 0) {
                        input.write(buffer);
                        input.flush();
                        input.write(requestData);
                        input.flush();
                        byte[] dataSizeBuffer = new byte[4];
                        output.read(dataSizeBuffer, 0, dataSizeBuffer.length);

                        packetLength = NumberUtils.readInt(dataSizeBuffer, 0, dataSizeBuffer.length);

                        if (packetLength > 4) {
                            byte[] dataInfo = readPacket(output, packetLength - 4);

                            NumberUtils.readInt(dataInfo, 0, 2);
                            output.available();

                            // Type 0 is parsed with parseSummary and type 1 with parseDataPacket,
                            // and the login result is copied into the new packet. Any other type
                            // returns the first packet, which carries only the result.
                            switch (requestDataType) {
                                case 0:
                                    dp = parseSummary(dataInfo);
                                    dp.result = result;
                                    break;
                                case 1:
                                    dp = parseDataPacket(dataInfo);
                                    dp.result = result;
                                    break;
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("DataService", "" + ex);
        } finally {
            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
                if (output != null) {
                    output.close();
                    output = null;
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ex) {
                Log.e(getClass().getName() + "exec method error ! ", "" + ex);
            }
        }

        return dp;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // Reads up to length bytes, growing the buffer only as data arrives
    private static byte[] readPacket(InputStream in, int length) throws IOException {
        byte[] chunk = new byte[8192];
        // Initial capacity is capped at 8192, so a large announced length allocates nothing up
        // front; a 20000-byte body takes at least three reads of at most 8192 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, chunk.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(chunk.length, remaining));
            // End of stream stops the loop early, so the returned array can be shorter than length
            // and callers get a truncated body rather than an exception.
            if (n < 0) {
                break;
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Builds a 52-byte 15055 request: token at 6-39, current serial at 39-41 and the 11-byte code
     * at 41-52. The serial is also stored on requestData.
     */
    public void sendOrder(CategoryListData requestData) {
        requestData.serial = MarketConfig.serialNo;

        byte[] contentLength = NumberUtils.intToBytes(52, 4);
        byte[] orderType = NumberUtils.intToBytes(15055, 2);
        byte[] userName = MarketConfig.sessionToken;

        byte[] code = NumberUtils.padBytes(requestData.code.getBytes(), 11);
        byte[] action = NumberUtils.intToBytes(requestData.serial, 2);

        byte[] sendData = new byte[52];

        NumberUtils.copyInto(contentLength, sendData, 0);
        NumberUtils.copyInto(orderType, sendData, 4);
        NumberUtils.copyInto(userName, sendData, 6);
        NumberUtils.copyInto(action, sendData, 39);
        NumberUtils.copyInto(code, sendData, 41);

        // While paused, nothing is sent and currentData keeps its previous value.
        if (!MarketConfig.paused) {
            currentData = requestData;
            if (connection != null && connection.isConnected()) {
                connection.send(sendData);
            }
        }
    }

    /**
     * Builds a 56-byte 15012 request: token 6-39, code 39-50, then type, func and action as 2-byte
     * fields at 50, 52 and 54. No serial is stamped in this request.
     */
    public void sendAccountRequest(AccountRequest requestData) {
        byte[] contentLength = NumberUtils.intToBytes(56, 4);
        byte[] orderType = NumberUtils.intToBytes(15012, 2);
        byte[] userName = MarketConfig.sessionToken;
        byte[] code = NumberUtils.padBytes(requestData.code.getBytes(), 11);
        byte[] type = NumberUtils.intToBytes(requestData.type, 2);
        byte[] func = NumberUtils.intToBytes(requestData.func, 2);
        byte[] action = NumberUtils.intToBytes(requestData.action, 2);

        byte[] sendData = new byte[56];

        NumberUtils.copyInto(contentLength, sendData, 0);
        NumberUtils.copyInto(orderType, sendData, 4);
        NumberUtils.copyInto(userName, sendData, 6);
        NumberUtils.copyInto(code, sendData, 39);
        NumberUtils.copyInto(type, sendData, 50);
        NumberUtils.copyInto(func, sendData, 52);
        NumberUtils.copyInto(action, sendData, 54);

        if (!MarketConfig.paused) {
            currentData = requestData;
            if (connection != null && connection.isConnected()) {
                connection.send(sendData);
            }
        }
    }

    /**
     * Builds a 54-byte 15069 request: token 6-39, code 39-50, exchange 50-52 and the serial at
     * 52-54. The serial is also written back to requestData.
     */
    public void sendStatusRequest(ListResponse requestData) {
        requestData.serial = MarketConfig.serialNo;

        byte[] contentLength = NumberUtils.intToBytes(54, 4);
        byte[] orderType = NumberUtils.intToBytes(15069, 2);
        byte[] userName = MarketConfig.sessionToken;

        byte[] code = NumberUtils.padBytes(requestData.code.getBytes(), 11);
        byte[] exchange = NumberUtils.intToBytes(requestData.exchange, 2);
        byte[] action = NumberUtils.intToBytes(requestData.serial, 2);

        byte[] sendData = new byte[54];

        NumberUtils.copyInto(contentLength, sendData, 0);
        NumberUtils.copyInto(orderType, sendData, 4);
        NumberUtils.copyInto(userName, sendData, 6);
        NumberUtils.copyInto(code, sendData, 39);
        NumberUtils.copyInto(exchange, sendData, 50);
        NumberUtils.copyInto(action, sendData, 52);

        if (!MarketConfig.paused) {
            currentData = requestData;
            if (connection != null && connection.isConnected()) {
                connection.send(sendData);
            }
        }
    }

    /**
     * Normalises list.code in place with the same padding rule as queryQuote. It then sends a
     * 52-byte 15049 packet whose 2-byte action field carries the serial when registering or -1
     * when cancelling.
     */
    public void sendSubscription(ItemList list, boolean register) {
        String code = list.code;
        if (code.length() != 6) {
            int diff = 5 - code.length();
            for (int i = 0; i < diff; i++) {
                code = "0" + code;
            }
            code = "E" + code;
        }
        list.code = code;

        int ser_no = 0;
        if (register) {
            ser_no = MarketConfig.serialNo;
        } else {
            ser_no = -1;
        }
        // A zero serial is sent as 1, so registering with serialNo 0 sends 1; unregistering sends
        // -1, which this check leaves alone.
        if (ser_no == 0) {
            ser_no = 1;
        }

        byte[] sendData = new byte[52];

        // The length field is taken from the array itself, so the header always matches the
        // 52-byte buffer.
        byte[] contentLength = NumberUtils.intToBytes(sendData.length, 4);
        byte[] orderType = NumberUtils.intToBytes(15049, 2);
        byte[] userName = MarketConfig.sessionToken;
        byte[] action = NumberUtils.intToBytes(ser_no, 2);
        byte[] code2 = NumberUtils.padBytes(list.code.getBytes(), 11);

        NumberUtils.copyInto(contentLength, sendData, 0);
        NumberUtils.copyInto(orderType, sendData, 4);
        NumberUtils.copyInto(userName, sendData, 6);
        NumberUtils.copyInto(action, sendData, 39);
        NumberUtils.copyInto(code2, sendData, 41);

        if (!MarketConfig.paused) {
            currentData = list;
            if (connection != null && connection.isConnected()) {
                connection.send(sendData);
            }
        }
    }
}
