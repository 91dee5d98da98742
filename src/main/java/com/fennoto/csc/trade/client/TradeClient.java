/*
 * Trade client that speaks an XML protocol over a socket. Each request method serializes a command
 * whose root tag names the operation, has the shared PacketBuilder wrap it with sessionKey, queues
 * it on the SocketConnection, and then polls until receiveResponse has parsed a reply whose root
 * tag equals expectedResponse. Replies go to a parser chosen by root tag, which turns the result,
 * err_msg and row attributes into a model object stored in a per-kind field; the request method
 * returns that field, marked "-9" when no matching reply came in time. login must run first: it
 * opens the connection, performs the 31301/31302 key exchange that sets sessionKey, and on success
 * puts the account and credentials into TradeConfig for later commands. Holdings are completed
 * with names and prices from the market DataService, which is polled the same way, and
 * responseReady and expectedResponse are single fields, so only one request can wait at a time.
 */
package com.fennoto.csc.trade.client;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Xml;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.csc.trade.core.ErrorMessages;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.AccountRecord;
import com.fennoto.csc.trade.model.ArrayItemList;
import com.fennoto.csc.trade.model.DealList;
import com.fennoto.csc.trade.model.FundsCurrencyInfo;
import com.fennoto.csc.trade.model.HoldingList;
import com.fennoto.csc.trade.model.HoldingRow;
import com.fennoto.csc.trade.model.ItemList;
import com.fennoto.csc.trade.model.OrderList;
import com.fennoto.csc.trade.model.OrderRecord;
import com.fennoto.csc.trade.model.QuoteDetail;
import com.fennoto.csc.trade.model.RecordList;
import com.fennoto.csc.trade.model.ResponseBase;
import com.fennoto.csc.trade.model.SimpleResponse;
import com.fennoto.csc.trade.model.TokenInfo;
import com.fennoto.csc.trade.model.TradeDetail;
import com.fennoto.csc.trade.model.TradeList;
import com.fennoto.csc.trade.model.TransferRecord;
import com.fennoto.csc.trade.model.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * 交易通讯，封装底层交易协议相关的功能
 */

public class TradeClient extends TradeGateway {
  /**
   * Shared by every instance and incremented once per XML command to build the msgnum attribute,
   * giving "Android_0", "Android_1" and so on; heartbeat and handshake packets do not use a
   * number.
   */
  public  static int                   messageSequence          = 0;

  /**
   * One codec for all instances: it builds the opening login packet and wraps each serialized XML
   * command together with the current sessionKey into the bytes handed to the connection.
   */
  private static PacketBuilder          cryptoCodec      = new PacketBuilder();

  /**
   * Set to the current time at the start of every receiveResponse call, even for null data and
   * heartbeat packets.
   */
  private long                        lastReceiveTime;
 
  /**
   * Replaced by login with a new SocketConnection that receives this client as an argument, and
   * closed by reset. The request methods enqueue on it with no null check, so they rely on an
   * earlier login.
   */
  public  SocketConnection     connection;
  /**
   * Holds the raw 31301 handshake packet that receiveResponse stored, until login hands it to
   * handleIncomingPacket.
   */
  private byte[]                      pendingPacket;

  /**
   * Each result field holds the latest parsed reply of one kind. receiveResponse replaces the
   * object when such a reply arrives, and the matching request method returns the field after its
   * wait; on a timeout the previous object is reused and marked "-9", with any rows from an
   * earlier reply still in it.
   */
  private ResponseBase                logoutResult;
  /**
   * The constructor creates no object for this field or for logoutResult, so both stay null until
   * their own reply has been parsed.
   */
  private ResponseBase                passwordResult;
  private UserInfo                    loginResult;
  private TradeList                   fundsResult;
  private ItemList                    holdingResult;
  /**
   * today_order and history_order replies share this type and the parser parseTodayOrdersResponse.
   */
  private ArrayItemList               todayOrderResult;
  private DealList                    orderDetailResult;
  private ArrayItemList               historyOrderResult;
  /**
   * today_trade and history_trade replies share this type and parseTradesResponse.
   */
  private RecordList                  todayTradeResult;
  private RecordList                  historyTradeResult;
  private TokenInfo                   buyMaxResult;
  /**
   * Shared by place, modify and cancel replies. cancelOrder and modifyOrder write the order id
   * into value before they send.
   */
  private SimpleResponse              orderResult;
  /**
   * Today's and historical cash movement replies, both read by parseCashMovementResponse.
   */
  private HoldingList                 todayCashResult;
  private HoldingList                 historyCashResult;

  /**
   * Filled from account_list_response. The request sends the login user id rather than the trade
   * code.
   */
  private OrderList                   accountListResult;

  private final String                terminalType             = "Android";

  /**
   * Set by handleIncomingPacket to 24 bytes taken from the decrypted handshake. buildCommandPacket
   * uses it for every XML command, and receiveResponse uses it to decrypt type 31303 replies. It
   * is null until the first handshake.
   */
  public byte[]                       sessionKey               = null;
  /**
   * Cleared before each send and set by receiveResponse once a reply of the expected type has been
   * handled. With expectedResponse, it links the sending thread and the receiving thread.
   */
  private boolean                     responseReady            = false;

  /**
   * Root tag of the reply the current request waits for.
   */
  private String                      expectedResponse;
 
  /**
   * Counts polling steps in waitForResponse, not measured milliseconds. Each step sleeps at least
   * 1 ms, so 20000 steps last at least about 20 seconds.
   */
  private int                         responseTimeoutMs        = 20000;

  /**
   * True after a login whose code was "1" or "0", and false again after reset.
   */
  boolean             loggedIn;

  int                                 syncTimeoutMs            = 5 * 1000;

  /**
   * Creates an empty result object of each kind, so a request that times out before any reply
   * still has an object to mark with "-9". currencyCode is only passed to TradeGateway.
   */
  public TradeClient(int currencyCode) {
    super(currencyCode);
    loginResult = new UserInfo();
    fundsResult = new TradeList();
    holdingResult = new ItemList();
    todayOrderResult = new ArrayItemList();
    orderDetailResult = new DealList();
    historyOrderResult = new ArrayItemList();
    todayTradeResult = new RecordList();
    historyTradeResult = new RecordList();
    buyMaxResult = new TokenInfo();
    orderResult = new SimpleResponse();
    todayCashResult = new HoldingList();
    historyCashResult = new HoldingList();
    accountListResult = new OrderList();
  }

 
  /**
   * Reads a login_response. Code "1" (and "0", logged in but the password must be changed first)
   * fills the account fields from the first element of each tag. Any other code keeps only err_msg.
   * Text is read only when the first child is a text node (node type 3); otherwise the field stays
   * null.
   */
  private UserInfo parseLoginResponse(Element root) {
    UserInfo result = new UserInfo();
   
    // When the reply has no result element, item(0) is null and getFirstChild throws.
    // receiveResponse logs the error without setting responseReady, so login ends with the -9
    // timeout.
    Node result_node = root.getElementsByTagName("result").item(0).getFirstChild();
    String code = null;
    if ((result_node != null) && (result_node.getNodeType() == 3))
      code = result_node.getNodeValue();
   
    if ("1".equals(code) || "0".equals(code)) {
      // "1"表示交易登录成功，"0"表示登录成功但须先修改密码     
      NodeList allielist = root.getElementsByTagName("default_account");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.defaultAccount = valueNode.getNodeValue();
      }
      allielist = root.getElementsByTagName("client_name");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.clientName = valueNode.getNodeValue();
      }
      allielist = root.getElementsByTagName("client_rights");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.clientRights = valueNode.getNodeValue();
      }

      allielist = root.getElementsByTagName("last_login");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.lastLogin = valueNode.getNodeValue();
      }
      allielist = root.getElementsByTagName("station_id");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.stationId = valueNode.getNodeValue();
      }
      allielist = root.getElementsByTagName("branch_no");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.branchNo = valueNode.getNodeValue();
      }
      allielist = root.getElementsByTagName("account_type");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        Node valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.accountType = valueNode.getNodeValue();
      }
      result.errMsg = null;
    } else {
      // Here err_msg is read without checking that it exists. A failure reply with no err_msg
      // throws on item(0), the packet is dropped, and the caller times out.
      NodeList allielist = root.getElementsByTagName("err_msg");

      Node valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        result.errMsg = valueNode.getNodeValue();
      }
    }
    // The raw code is stored whether the login succeeded or not. login compares it against
    // "1" and "0".
    result.result = code;

    return result;
  }

  /**
   * Busy-waits in 1 ms sleeps until responseReady turns true or responseTimeoutMs steps have
   * passed. It returns nothing, so callers read responseReady afterwards to tell a reply from a
   * timeout. An interrupt ends the wait early and is only logged, and the caller then treats it as
   * a timeout.
   */
  private void waitForResponse(boolean... bshowToast) {
    try {
      int elapsed = 0;
      while ((!responseReady) && (this.responseTimeoutMs > elapsed)) {
        Thread.sleep(1);
        ++elapsed;
      }
    } catch (InterruptedException e) {
      Log.e(getClass().getName(), "execute execWaiteData method errorinfo :" + e.getMessage());
    }
  }

  /**
   * Reads a collected_cash_response. With result "1", each row element becomes one
   * FundsCurrencyInfo whose fields are the row's attribute strings; getAttribute gives an empty
   * string for a missing attribute, so these fields are never null. Any other code, including a
   * missing result tag (code null), keeps only err_msg. The code is stored in both cases.
   */
  private TradeList parseFundsResponse(Element root) {
    TradeList result = new TradeList();
   
    NodeList allielist = root.getElementsByTagName("result");
  
    Node valueNode;
 
    String code = null;
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3))
        code = valueNode.getNodeValue();
    }
    if ("1".equals(code)) {

      // getElementsByTagName searches all descendants, so row elements at any depth are taken, in
      // document order.
      NodeList datanode = root.getElementsByTagName("row");
    
      for (int i = 0; i < datanode.getLength(); ++i) {
        Element node = (Element) datanode.item(i);
        FundsCurrencyInfo info = new FundsCurrencyInfo();
        info.ccyCode = node.getAttribute("ccy_code");
        info.purchase = node.getAttribute("purchase");
        info.balance = node.getAttribute("balance");
        info.cashOnHold = node.getAttribute("cash_onhold");
        info.creditValue = node.getAttribute("credit_value");
        info.marginValue = node.getAttribute("margin_value");
        info.marketValue = node.getAttribute("market_value");
        info.transferBalance = node.getAttribute("transfer_balance");
        info.t1Balance = node.getAttribute("t1_balance");
        info.realBuyBalance = node.getAttribute("real_buy_balance");
        info.realSellBalance = node.getAttribute("real_sell_balance");
        info.fetchBalance = node.getAttribute("fetch_balance");
        info.fetchBalanceT1 = node.getAttribute("fetch_balance_t1");
        info.fetchBalanceT2 = node.getAttribute("fetch_balance_t2");
        result.items.add(info);
      }
     
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }

    result.result = code;
    return result;
  }

  /**
   * Puts a market letter in front of each code, writes the prefixed codes back into the caller's
   * array, and returns the stock names the market service reports for them, matched by position.
   * It returns null for null or empty input. Names are looked up only while GlobalUtil.loginSucc
   * is 0; otherwise, or when the service has not answered within about 5 seconds, every entry of
   * the returned array is null.
   */
  private static String[] toMarketCodes(String[] codes) {
    if ((codes == null) || (codes.length == 0)) return null;

    String[] result = new String[codes.length];
    String marketCode = null;

    DataService service = DataService.getInstance(0);
    for (int i = 0; i < codes.length; ++i) {
      String code = codes[i];
      // Keeps the text after the first dot. With no dot, indexOf gives -1 and the whole code is
      // kept.
      String reqCode = code.substring(code.indexOf(".") + 1, code.length());
      boolean isStockCode = true;
      if ((reqCode.startsWith("E")) || (reqCode.startsWith("B")))
        isStockCode = false;
      // Codes that already start with E or B are kept as they are. Other codes get "B" when longer
      // than five characters and "E" otherwise, so "X.00700" becomes "E00700" and "X.000001"
      // becomes "B000001".
      marketCode = isStockCode ? (reqCode.startsWith("B")) || (reqCode.startsWith("E")) ? reqCode : reqCode.length() > 5 ? new StringBuilder("B").append(reqCode).toString() : "E" + reqCode : reqCode;
     
      // This overwrites the input array, so the caller sees the prefixed codes afterwards.
      codes[i] = marketCode;
    }
   
    if (GlobalUtil.loginSucc == 0) {
      MultiStock batchRequest = new MultiStock();
      batchRequest.codes = codes;
      batchRequest.reqSize = codes.length;
      batchRequest.state = 0;

      service.searchMultiStock(batchRequest);
      long waitCount = 0L;
      try {
        // Polls every 20 ms while the service model still has state 0, for up to 5000 ms. A null
        // model ends the wait at once.
        while ((waitCount < 5000) && (service.model != null) && (service.model.state == 0)) {
          Thread.sleep(20);
          waitCount += 20;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      // A state still at 0 means no answer arrived in time, and the names array is returned with
      // all entries null.
      if ((service.model != null) && (service.model.state == 0))
        return result;
      MultiStock tempData = (MultiStock) service.model;
      // Names are copied by position, so subList must come back in the same order as the codes
      // sent.
      for (int i = 0; i < tempData.subList.size(); ++i) {
        MultiStockChildren code = (MultiStockChildren) tempData.subList.get(i);
        result[i] = code.name;
      }
    }

    return result;
  }

  /**
   * Splits the input into blocks of at most 50 codes, runs toMarketCodes on each block and stores
   * block i's results from offset i*50. For 120 codes, ary is 120/50 = 2, raised to 3 by the
   * remainder of 20, which gives blocks of 50, 50 and 20. Each block can wait about 5 seconds.
   * With 50 or fewer codes, the single call also rewrites the caller's array; larger inputs are
   * copied into blocks first, so the caller's codes stay untouched.
   */
  public static String[] batchConvertCodes(String[] codes) {
    String[] result = null;
    if ((codes == null) || (codes.length == 0)) return result;

    result = new String[codes.length];
    if (codes.length > 50) {
      int ary = codes.length / 50;
      if (codes.length % 50 != 0) {
        ++ary;
      }
      String[] temp = null;
      for (int i = 0; i < ary; ++i) {
        // Only the last block can be short, and only when the length is not a multiple of 50. For
        // exactly 100 codes, both blocks hold 50.
        if ((i == ary - 1) && (codes.length % 50 != 0)) {
          temp = new String[codes.length % 50];
        } else {
          temp = new String[50];
        }
        for (int j = 0; j < temp.length; ++j) {
          temp[j] = codes[(i * 50 + j)];
        }

        String[] marketCodeTemp = toMarketCodes(temp);

        // marketCodeTemp is never null here, because each block holds at least one code.
        for (int k = 0; k < marketCodeTemp.length; ++k)
          result[(i * 50 + k)] = marketCodeTemp[k];
      }
    } else {
      result = toMarketCodes(codes);
    }
    return result;
  }

  /**
   * Builds one HoldingRow per row element. The stock code is normalized right away, because
   * fillStockPrices and querySellableQuantity compare and rebuild codes from this form.
   */
  private ItemList parseHoldingResponse(Element root) {
    ItemList result = new ItemList();
  
    NodeList allielist = null;
    Node valueNode = null;
  
    String code = null;

    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3))
        code = valueNode.getNodeValue();
    }
    if ("1".equals(code)) {
      NodeList itemList = root.getElementsByTagName("row");
  
      for (int i = 0; i < itemList.getLength(); ++i) {
        Element node = (Element) itemList.item(i);
        HoldingRow info = new HoldingRow();  
        info.posStr =  node.getAttribute("pos_str");
     
        String e=  node.getAttribute("stock_code");
       
        // Only the stock code goes through Tools.fillStockCodeByZero; every other field keeps the
        // raw attribute string, which is empty when the attribute is absent.
        info.stockCode = Tools.fillStockCodeByZero(e) ; 
        info.qty = node.getAttribute("qty");        
        info.qtyUse = node.getAttribute("qty_use");       
        info.qtyOnHold = node.getAttribute("qty_onhold");       
        info.costPrice = node.getAttribute("cost_price");    
        info.realBuyAmount = node.getAttribute("real_buy_amount");
        info.realSellAmount = node.getAttribute("real_sell_amount");        
        info.sumBuyAmount = node.getAttribute("sum_buy_amount");      
        info.sumSellAmount = node.getAttribute("sum_sell_amount");
        info.correctAmount = node.getAttribute("correct_amount");
        // fillStockPrices checks this value for "HKG" or "CNY" to choose the prefix and padding
        // for the quote lookup.
        info.marketCode = node.getAttribute("market_code");
        info.stockName = node.getAttribute("stock_name");
        info.currency = node.getAttribute("currency");
        result.items.add(info);
      }
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }
    result.result = code;
    return result;
  }

  /**
   * Returns str without its leading '0' characters. start tracks the index of the last leading
   * zero, and the cut is made at start + 1. For "00700" the loop stops at '7' with start 1 and
   * returns "700"; "700" gives start -1 and stays whole; "000" runs to the end with start 2 and
   * returns "". null and "" come back unchanged.
   */
  private String stripLeadingZeros(String str) {
    if ((str == null) || ("".equals(str))) return str;
    int start = 0;
    char zeroChar = '0';
    for (int i = 0; i < str.length(); ++i) {
      if (str.charAt(i) != zeroChar) {
        start = i - 1;
        break;
      }
      start = i;
      // zeroChar only ever receives '0' here, because the loop breaks on any other character
      // before this line.
      zeroChar = str.charAt(i);
    }
    return str.substring(start + 1);
  }

  /**
   * Reads today_order_response and history_order_response into TransferRecord rows. The record's
   * field names do not match the order attributes they hold, so this mapping is the key: bankName
   * holds order_id, bankAccount the padded stock_code, currency the order side, amount the price,
   * fee the quantity, limitValue and balance the filled quantity and price, fromAccount the trade
   * type, toAccount the seat, and reference the market code.
   */
  private ArrayItemList parseTodayOrdersResponse(Element root) {
    ArrayItemList result = new ArrayItemList();
    NodeList allielist = null;
    Node valueNode = null;

    String code = null;
  
    allielist= root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3))
        code = valueNode.getNodeValue();
    }
    if ("1".equals(code)) {
      NodeList itemList = root.getElementsByTagName("row");
      for (int i = 0; i < itemList.getLength(); ++i) {
        Element node = (Element) itemList.item(i);
        TransferRecord info = new TransferRecord();
       
        info.recordId = node.getAttribute("pos_str");
        info.bankName = node.getAttribute("order_id");
        info.bankAccount = node.getAttribute("stock_code");
        info.bankAccount = Tools.fillStockCodeByZero(info.bankAccount);
 
        info.currency = node.getAttribute("order_side");
        info.amount = node.getAttribute("order_price");

        info.fee = node.getAttribute("order_qty");
        info.date = node.getAttribute("order_date");

        info.time = node.getAttribute("order_time");
   
        info.status = node.getAttribute("order_status");

        info.limitValue = node.getAttribute("filled_qty");

        info.balance = node.getAttribute("filled_price");

        info.fromAccount = node.getAttribute("trade_type");

        info.toAccount = node.getAttribute("seat_no");

        info.reference = node.getAttribute("market_code");
     
        result.items.add(info);
      }
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }
    result.result = code;
    return result;
  }

  /**
   * Reads order_detail_response into QuoteDetail rows, again with unrelated field names: recordId
   * holds order_id, timeText curr_time, symbol the padded stock code, name the order side, price
   * and volumeTotal the order price and quantity, filledQuantity and priceHigh the filled quantity
   * and price, amount the trade type, remark the seat, and flag the market code.
   */
  private DealList parseOrderDetailResponse(Element root) {
    DealList result = new DealList();
   
    NodeList allielist = null;

    Node valueNode = null;
    String code = null;
  
    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }
    if ("1".equals(code)) {
      NodeList itemList = root.getElementsByTagName("row");
      for (int i = 0; i < itemList.getLength(); ++i) {
        Element node = (Element) itemList.item(i);
     
        QuoteDetail info = new QuoteDetail();
        info.recordId = node.getAttribute("order_id");
        info.timeText = node.getAttribute("curr_time");
        info.symbol = node.getAttribute("stock_code");
        info.symbol = Tools.fillStockCodeByZero(info.symbol);
     
        info.name = node.getAttribute("order_side");
        info.price = node.getAttribute("order_price");
        info.volumeTotal = node.getAttribute("order_qty");
        info.logStatus = node.getAttribute("log_status");
        info.filledQuantity = node.getAttribute("filled_qty");
        info.priceHigh = node.getAttribute("filled_price");
        info.amount = node.getAttribute("trade_type");
        info.remark = node.getAttribute("seat_no");
        info.flag = node.getAttribute("market_code");
   
        result.items.add(info);
      }
     
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }
    result.result = code;
    return result;
  }

  /**
   * Reads today_trade and history_trade replies into OrderRecord rows. time first receives pos_str
   * and is then overwritten by filled_time, so pos_str is not kept. status holds market_code.
   */
  private RecordList parseTradesResponse(Element root) {
    RecordList result = new RecordList();
   
    NodeList allielist = null;
 
    Node valueNode = null;

    String code = null;

    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }

    if ("1".equals(code)) {
      NodeList itemList = root.getElementsByTagName("row");
      for (int i = 0; i < itemList.getLength(); ++i) {
        Element node = (Element) itemList.item(i);
        OrderRecord record = new OrderRecord();  
        record.time = node.getAttribute("pos_str");
        record.recordId = node.getAttribute("order_id");
    
        record.symbol = node.getAttribute("stock_code");
        record.symbol = Tools.fillStockCodeByZero(record.symbol);
        record.side = node.getAttribute("order_side");
        record.quantity = node.getAttribute("filled_qty");
        record.price = node.getAttribute("filled_price");
        record.date = node.getAttribute("filled_date");
        record.time = node.getAttribute("filled_time");
        record.status = node.getAttribute("market_code");
       
        result.items.add(record);
      }
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }

    result.result = code;
    return result;
  }

  /**
   * Reads an order_reference_response. On "1", token receives the max_buy text; otherwise errMsg
   * receives err_msg. errMsg is written only on failure.
   */
  private TokenInfo parseOrderReferenceResponse(Element root) {
	    TokenInfo result = new TokenInfo();
	 
	    NodeList allielist = null;
	
	    Node valueNode = null;

	    String code = null;

	    allielist = root.getElementsByTagName("result");
	    if ((allielist != null) && (allielist.getLength() > 0)) {
	      valueNode = allielist.item(0).getFirstChild();
	      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
	        code = valueNode.getNodeValue();
	      }
	    }

	    if ("1".equals(code)) {
	    	allielist = root.getElementsByTagName("max_buy");
	        if ((allielist != null) && (allielist.getLength() > 0)) {
	          valueNode = allielist.item(0).getFirstChild();
	          if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
	            result.token = valueNode.getNodeValue();
	          }
	        }
	    } else {
	      allielist = root.getElementsByTagName("err_msg");
	      if ((allielist != null) && (allielist.getLength() > 0)) {
	        valueNode = allielist.item(0).getFirstChild();
	        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
	          result.errMsg = valueNode.getNodeValue();
	        }
	      }
	    }

	    // expiry carries the result code here and in the "-9" timeout path of queryOrderReference.
	    result.expiry = code;
	    return result;
	  }

  
  
  /**
   * Shared by place, modify and cancel replies. On "1", value receives the order_id text from the
   * reply; otherwise errMsg receives err_msg. Because receiveResponse replaces orderResult with
   * this new object, the order id that cancelOrder and modifyOrder put into value beforehand
   * survives only when the reply times out.
   */
  private SimpleResponse parseOrderResultResponse(Element root) {
    SimpleResponse result = new SimpleResponse();
  
    NodeList allielist = null;
 
    Node valueNode = null;

    String code = null;

    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }

    if ("1".equals(code)) {
      allielist = root.getElementsByTagName("order_id");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3))
          result.value = valueNode.getNodeValue();
      }
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }

    result.result = code;
    return result;
  }

  /**
   * Used for change_password and logout replies. Unlike the other parsers, it reads err_msg
   * whatever the result code is, so a successful reply may still carry a message.
   */
  private ResponseBase parseSimpleResponse(Element root) {

    ResponseBase result = new ResponseBase();
 
    NodeList allielist = null;
 
    Node valueNode = null;
 

    String code = null;
  
    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }
    allielist = root.getElementsByTagName("err_msg");
       if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        result.errMsg = valueNode.getNodeValue();
      }
    }
    
    result.result = code;

    return result;
  }

  /**
   * Reads today and history cash movement replies into TradeDetail rows, whose field names do not
   * match: price holds serial_no, quantity the padded stock code, amount business_flag, fee
   * business_name, time occur_amount, side business_price, orderStatus occur_balance, and remark
   * ccy_code.
   */
  private HoldingList parseCashMovementResponse(Element root) {
    HoldingList result = new HoldingList();
    NodeList allielist = null;
 
    Node valueNode = null;
    String code = null;
    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }
    if ("1".equals(code)) {
      allielist = root.getElementsByTagName("row");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        for (int i = 0; i < allielist.getLength(); ++i) {
          Element row = (Element) allielist.item(i);

          TradeDetail info = new TradeDetail();       
          info.orderNo = row.getAttribute("pos_str");
         
          info.date = row.getAttribute("business_date");
         
          info.price = row.getAttribute("serial_no");
         
          info.quantity = row.getAttribute("stock_code");
          info.quantity = Tools.fillStockCodeByZero(info.quantity);
          info.amount = row.getAttribute("business_flag");
          info.fee = row.getAttribute("business_name");
          info.time = row.getAttribute("occur_amount");
          info.side = row.getAttribute("business_price");
          info.orderStatus = row.getAttribute("occur_balance");
          info.remark = row.getAttribute("ccy_code");
          result.items.add(info);
        }
      }
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }
 
    result.result = code;
    return result;
  }

 
  /**
   * Reads account_list_response into AccountRecord rows. recordId holds fund_account, branchName
   * branch_no, accountType client_rights, clientName restriction, and status account_type.
   */
  private OrderList parseAccountListResponse(Element root) {
    OrderList result = new OrderList();
    NodeList allielist = null;
 
    Node valueNode = null;
    String code = null;

    allielist = root.getElementsByTagName("result");
    if ((allielist != null) && (allielist.getLength() > 0)) {
      valueNode = allielist.item(0).getFirstChild();
      if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
        code = valueNode.getNodeValue();
      }
    }
    
    if ("1".equals(code)) {
      allielist = root.getElementsByTagName("row");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        for (int i = 0; i < allielist.getLength(); ++i) {
          Element row = (Element) allielist.item(i);
        
          AccountRecord info = new AccountRecord();    
          info.recordId = row.getAttribute("fund_account");
          info.branchName = row.getAttribute("branch_no");
          info.accountType = row.getAttribute("client_rights");
          info.clientName = row.getAttribute("restriction");
          info.status = row.getAttribute("account_type");      
          result.items.add(info);
        }
      }
      result.errMsg = null;
    } else {
      allielist = root.getElementsByTagName("err_msg");
      if ((allielist != null) && (allielist.getLength() > 0)) {
        valueNode = allielist.item(0).getFirstChild();
        if ((valueNode != null) && (valueNode.getNodeType() == 3)) {
          result.errMsg = valueNode.getNodeValue();
        }
      }
    }
  
    result.result = code;
    return result;
  }

  /**
   * Sends change_password for the current trade code with the old and new password, then waits for
   * change_password_response, which receiveResponse stores in passwordResult through
   * parseSimpleResponse. Any exception is logged, and passwordResult is returned as it stands; it
   * is null until some change_password reply has been parsed.
   */
  @Override
  public ResponseBase changePassword( String oldPassword, String newPassword, int passType) {

    int langType = 0;
    try {
      // TradeConfig.convertSide maps GlobalUtil.language to the number sent in the language tag of
      // each command.
      langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "change_password");
      // expectedResponse is set before the packet is queued, so receiveResponse already knows
      // which root tag ends the wait when the reply comes in.
      this.expectedResponse = "change_password_response";
      // Replies are matched by root tag here; the msgnum value is not read back by this class.
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");

      xml.startTag("", "old_password");
      xml.text(oldPassword);
      xml.endTag("", "old_password");

      xml.startTag("", "new_password");
      xml.text(newPassword);
      xml.endTag("", "new_password");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "change_password");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
  
      // Uses the sessionKey set during the login handshake.
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
      
      // responseReady is cleared before the enqueue: clearing it afterwards could overwrite the
      // true set by a fast reply, and the wait would then run to its full timeout.
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      // A matching reply has already replaced passwordResult, so nothing more is done here.
      if (this.responseReady) {
     
      } else {
        // "-9" marks a reply that did not arrive within the wait. The other request methods also
        // fill errMsg from ErrorMessages; this one does not.
        passwordResult.result = "-9";
   
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec modPass mehtod error ! ", ""+e);
    }
    return passwordResult;
  }

  /**
   * Requests cash balances for one currency code. The password element carries
   * TradeConfig.clientKey, which login set to the trade password. On a timeout, the previous
   * fundsResult comes back with result "-9" and the matching message.
   */
  @Override
  public TradeList queryCash(String currencyCode) {
   
    int langType = 0;
    
    try {
      langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "collected_cash");
      this.expectedResponse = "collected_cash_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
   
      xml.startTag("", "ccy_code");
      xml.text(currencyCode);
      xml.endTag("", "ccy_code");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

    
      xml.endTag("", "collected_cash");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
   
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
   
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
  
      } else {
        fundsResult.result = "-9";
        this.fundsResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
     
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getFundsInfo mehtod error ! ", ""+e);
    }

    return this.fundsResult;
  }

  /**
   * Requests orders between the two dates, which are passed through as given. The reply is parsed
   * by the same parser as today's orders.
   */
  @Override
  public ArrayItemList queryHistoryOrders(String beginDate, String endDate) {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "history_order");
      this.expectedResponse = "history_order_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");

      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");

      xml.startTag("", "begin_date");
      xml.text(beginDate);
      xml.endTag("", "begin_date");

      xml.startTag("", "end_date");
      xml.text(endDate);
      xml.endTag("", "end_date");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "history_order");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
 
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        this.historyOrderResult.result = "-9";
        this.historyOrderResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getOrderHistory mehtod error ! ", ""+e);
    }
    return this.historyOrderResult;
  }

  /**
   * Sends place_order with the symbol's leading zeros removed, so "00700" goes out as "700".
   * price, qty, dircetion, payMethod and market go into their tags unchanged. On success,
   * orderResult.value holds the order id from the server.
   */
  @Override
  public SimpleResponse placeOrder(String symbol, String price, String qty, String dircetion, String payMethod, String market) {
    try {
    	symbol =stripLeadingZeros(symbol);

      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "place_order");
      this.expectedResponse = "place_order_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

     
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
      //密码
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
      //证券代码
      xml.startTag("", "stock_code");
      xml.text(symbol);
      xml.endTag("", "stock_code");
      //市场代码
      xml.startTag("", "market_code");
      xml.text(market);
      xml.endTag("", "market_code");
      //委托价格
      xml.startTag("", "order_price");
      xml.text(price);
      xml.endTag("", "order_price");
      //委托数量
      xml.startTag("", "order_qty");
      xml.text(qty);
      xml.endTag("", "order_qty");

    
      xml.startTag("", "order_side");
      xml.text( dircetion);
      xml.endTag("", "order_side");
    
      xml.startTag("", "trade_type");
      xml.text(payMethod);
      xml.endTag("", "trade_type");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "place_order");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
   
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
    
      } else {
        orderResult.result = "-9";
        orderResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec placeOrder mehtod error ! ", ""+e);
    }

    return this.orderResult;
  }

  /**
   * Sends cancel_order for orderStr with the same order fields as placeOrder. value is set to
   * orderStr before sending, so a cancel that times out still reports its order; a reply replaces
   * the object, and value then holds the order_id from the reply or stays unset on failure.
   */
  @Override
  public  SimpleResponse cancelOrder(String orderStr, String symbol, String dircetion, String price, String qty, String payMethod, String market) {

    orderResult.value = orderStr;
    symbol =stripLeadingZeros(symbol);

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "cancel_order");
      this.expectedResponse = "cancel_order_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
     
      xml.startTag("", "order_id");
      xml.text(orderStr);
      xml.endTag("", "order_id");
   
      xml.startTag("", "stock_code");
      xml.text(symbol);
      xml.endTag("", "stock_code");
    
      xml.startTag("", "market_code");
      xml.text(market);
      xml.endTag("", "market_code");
    
      xml.startTag("", "order_side");
      xml.text(  dircetion);
      xml.endTag("", "order_side");
      //委托价格
      xml.startTag("", "order_price");
      xml.text(price);
      xml.endTag("", "order_price");
      //委托数量
      xml.startTag("", "order_qty");
      xml.text(qty);
      xml.endTag("", "order_qty");
      //支付方式
      xml.startTag("", "trade_type");
      xml.text(payMethod);
      xml.endTag("", "trade_type");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "cancel_order");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
      
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
        
      } else {
        orderResult.result = "-9";
        orderResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
    
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec cancelOrder mehtod error ! ", e+"");
    }

    return orderResult;
  }

  /**
   * Asks for order reference data for a symbol at a price. The max_buy text from the reply ends up
   * in buyMaxResult.token and its result code in expiry. Unlike the order commands, no password
   * element is sent.
   */
  @Override
  public TokenInfo queryOrderReference( String stockSymbol, String price, boolean realCode, String market) {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "order_reference");
      this.expectedResponse = "order_reference_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "stock_code");
     
      // strip leading zeros from the stock code
      String str = stockSymbol;
      int i;
      boolean flag=false;
      // Each removal steps i back so the new first character is tested again. "00700" becomes
      // "0700", then "700", and the loop then runs over "700" without change. An all-zero code
      // ends as "", the same as with stripLeadingZeros.
      for(i = 0; i < str.length(); i++) {
          flag = str.startsWith("0");
          if(flag){
        	  str = str.substring(1);
        	  i--;        	 
          }          
      }
    
      xml.text(str);
      xml.endTag("", "stock_code");
     
      xml.startTag("", "market_code");
      xml.text(market);
      xml.endTag("", "market_code");
     
      xml.startTag("", "order_price");
      xml.text(price);
      xml.endTag("", "order_price");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "order_reference");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();

      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
     
      } else {
        // This reply reports its code in expiry, so the timeout marker goes there instead of into
        // a result field.
        this.buyMaxResult.expiry = "-9";
        this.buyMaxResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
   
      }

    } catch (Exception e) {
      Log.e(getClass().getName() + " exec buyMax mehtod error ! ", e+"");
    }

    return this.buyMaxResult;
  }

  /**
   * Adds name, currency and current price to each row of holdingResult, whatever list is passed
   * in; the parameter is used only to report "-9" and as the return value. For each holding it
   * builds a quote code from the market, looks up stock info one holding at a time, then queries
   * all codes in one batch and fetches their data. Each lookup polls for up to about 5 seconds, so
   * n holdings can block for up to 5n + 10 seconds. With no holdings, no lookup runs.
   */
  public ItemList fillStockPrices(ItemList result) {
    
    DataService service = DataService.getInstance(0);
    String[] quoteList = new String[this.holdingResult.items.size()];
    String[] currencys = new String[this.holdingResult.items.size()];
    StockInfo indexRequest = new StockInfo();
    for (int i = 0; i < this.holdingResult.items.size(); ++i) {
      String code = ((HoldingRow) this.holdingResult.items.get(i)).stockCode;
      // HKG codes keep the text after the first dot, are left-padded with zeros to five digits,
      // and get "E", so "700" becomes "E00700".
      if (((HoldingRow) this.holdingResult.items.get(i)).marketCode.equals("HKG")) {
        String newCode = code.substring(code.indexOf(".") + 1, code.length());
        int sL = 5 - newCode.length();
        for (int j = 0; j < sL; ++j) {
          newCode = "0" + newCode;
        }
        code = "E" + newCode;
      } else if (((HoldingRow) this.holdingResult.items.get(i)).marketCode.equals("CNY")) {
        String newCode = code.substring(code.indexOf(".") + 1, code.length());
        int sL = 6 - newCode.length();
        for (int j = 0; j < sL; ++j) {
          if (sL == 1) {
            newCode = "6" + newCode;
          } else
          {
            newCode = "0" + newCode;
          }
        }
        code = "B" + newCode;
      }
      quoteList[i] = code;

      // Applies only to the single lookup: the first five characters are dropped when the code
      // contains "HK;H;", while quoteList keeps the full code.
      if (code.indexOf("HK;H;") != -1) {
        code = code.substring(5, code.length());
      }
      // indexRequest is one object reused for every holding. Its currencyCode is read right after
      // each wait, before the next pass reuses the request.
      indexRequest.reqCode = code;
      indexRequest.reqType = 0;
      indexRequest.state = 0;

      service.searchStockInfo(indexRequest);
      long waitCount = 0L;
      try {
        while ((waitCount < 5000) && (service.model != null) && (service.model.state == 0)) {
          Thread.sleep(20);
          waitCount += 20;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      currencys[i] = indexRequest.currencyCode;
    }
    // The batch step runs only while GlobalUtil.loginSucc is 0. Otherwise rows keep their reply
    // fields, and the collected currencies are never written to them.
    if ((GlobalUtil.loginSucc == 0) && (quoteList != null) && (quoteList.length > 0)) {
      MultiStock batchRequest = new MultiStock();
      batchRequest.codes = quoteList;
      batchRequest.reqSize = quoteList.length;
      batchRequest.state = 0;

      service.searchMultiStock(batchRequest);
      long waitCount = 0L;
      try {
        while ((waitCount < 5000) && (service.model != null) && (service.model.state == 0)) {
          Thread.sleep(20);
          waitCount += 20;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if ((service.model != null) && (service.model.state == 0)) {
        result.result = "-9";
        return result;
      }
      
      MultiStock tempData = (MultiStock) service.model;

      // Setting state back to 0 makes the poll below wait for searchMultiStockData, instead of
      // ending at once on the first request that has already finished.
      tempData.state = 0;

      service.searchMultiStockData(tempData);
      waitCount = 0L;
      try { 
        while ((waitCount < 5000) && (service.model != null) && (service.model.state == 0)) {
          Thread.sleep(20);
          waitCount += 20;
        }
      } catch (InterruptedException e) {
        e.printStackTrace();
      }

      if ((service.model != null) && (service.model.state == 0)) {
        result.result = "-9";
        return result;
      }
      
      tempData = (MultiStock) service.model; 
      // Rows are matched to subList entries by position. A nominal price of 0 falls back to the
      // previous close, so nominal 0 with a previous close of 12.5 gives currentPrice "12.5".
      for (int i = 0; i < tempData.subList.size(); ++i) {
        MultiStockChildren code = (MultiStockChildren) tempData.subList.get(i);
        ((HoldingRow) this.holdingResult.items.get(i)).stockName = code.name;
        ((HoldingRow) this.holdingResult.items.get(i)).currency = currencys[i];
        if (code.nominalPrice == 0.0F)
          ((HoldingRow) this.holdingResult.items.get(i)).currentPrice = (code.prvClosePrice + "");
        else
          ((HoldingRow) this.holdingResult.items.get(i)).currentPrice = (code.nominalPrice + "");
      }
    }
    return result;
  }

  /**
   * Opens a new connection, runs the key handshake, sends the login command and returns
   * loginResult. "-1" means the socket could not connect; "-9" means the handshake or the login
   * reply did not arrive in time; otherwise result holds the server's code. Other exceptions are
   * swallowed, and whatever loginResult holds is returned.
   */
  @Override
  public UserInfo login( String userId, String tradePassword, String account) {

    int langType = TradeConfig.convertSide(GlobalUtil.language);
    try {
   
      // Any earlier connection is closed first, so each login starts a new session and handshake.
      if (this.connection != null) {
        this.connection.closeAll();
        this.connection = null;
      }

      SocketConnection _connection = new SocketConnection(1,mode,this);
      // A connection that failed to open is reported as "-1"; this.connection was already cleared
      // above and stays null.
      if (!_connection.isConnected()) {
        this.loginResult.result = "-1";
        this.loginResult.errMsg = ErrorMessages.getInstance().getMessage("-1");
        return this.loginResult;
      }
      this.connection = _connection;

      // The opening packet carries no session key. The wait ends once receiveResponse has placed a
      // 31301 handshake packet in pendingPacket and set responseReady.
      byte[] packet0 = cryptoCodec.buildLoginPacket();

      this.responseReady = false;
      connection.enqueue(packet0);
      waitForResponse();

      if (this.responseReady) {
   
      } else {
        this.loginResult.result = "-9";
        this.loginResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
        return this.loginResult;
      }
      this.responseReady = false;
      // handleIncomingPacket derives sessionKey from the stored packet and answers with a 31302
      // packet. No reply to that is awaited before the login command, which is already encrypted
      // with the new key.
      this.handleIncomingPacket(pendingPacket);
     
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "login");
      this.expectedResponse = "login_response";
    
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
      xml.startTag("", "user_id");
      xml.text(userId);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(tradePassword);
      xml.endTag("", "password");
    
      xml.startTag("", "verify_password");
      xml.text("1");
      xml.endTag("", "verify_password");
    
      xml.startTag("", "terminal_type");
      xml.text("ANDROID");
      xml.endTag("", "terminal_type");
      String macAddress;
      try {  
    	  // The Wi-Fi MAC address goes into station_id. If any step of the lookup throws, an empty
    	  // string is sent instead.
    	  WifiManager wifi = (WifiManager)BaseActivity.getCurrentActivity().getSystemService(Context.WIFI_SERVICE);
    	  WifiInfo info = wifi.getConnectionInfo(); 
    	  macAddress = info.getMacAddress();
      }catch (Exception e){
    	  System.err.println("~~~~~~~模拟器无法获取MAC地址~~~~~~~~");
    	  e.printStackTrace();
    	  macAddress = "";
      }
    
      xml.startTag("", "station_id");
      xml.text(macAddress + "");
      xml.endTag("", "station_id");
   
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "login");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();

      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);

      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
        
      } else {
        this.loginResult.result = "-9";
        this.loginResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
        return this.loginResult;
      }
      this.responseReady = false;
      // A "1" result, or "0" (the login screen then has the password changed on this session),
      // stores the session. The trade code becomes the server's default account, and login state 0
      // enables the heartbeats that KeepAliveThread sends through sendHeartbeat.
      if ("1".equals(this.loginResult.result) || "0".equals(this.loginResult.result)) {
        TradeConfig.tradeCode = this.loginResult.defaultAccount;
        TradeConfig.serverVersion = userId;
        TradeConfig.clientKey = tradePassword;
        TradeConfig.loginName = tradePassword;
        TradeConfig.port = 1;
        Log.e("", userId+" login success");
        GlobalUtil.tradeLoginState = 0;
        TradeConfig.session = this.loginResult;
        loggedIn = true;
         new KeepAliveThread(this).start();
       
      }
    } catch(ConnectionException e){
      // The socket did not connect: "-1", not the result of an earlier login.
      this.loginResult.result = "-1";
      this.loginResult.errMsg = ErrorMessages.getInstance().getMessage("-1");
    } catch(Exception e){
    	
    }
    return this.loginResult;
  }

  /**
   * Logs out. It stops heartbeats by setting tradeLoginState to -1, and, if a connection is up,
   * queues a logout command and closes the connection right after, without waiting for a reply.
   * The finally block runs on every path through the try, including the early return when there is
   * no connection, so loginResult is replaced by an empty UserInfo and responseReady is cleared.
   */
  @Override
  public void reset() {
    GlobalUtil.tradeLoginState = -1;
    try {
      loggedIn = false;
      if ((this.connection == null) || (!(this.connection.isConnected()))) {
        return;
      }
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "logout");
    
      // expectedResponse is left unchanged here, so a logout_response is still parsed into
      // logoutResult but does not count as an awaited reply.
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
    
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
 
      xml.endTag("", "logout");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();

      byte[] packet = cryptoCodec.buildCommandPacket(sessionKey, tempXml);
      this.responseReady = false;
      connection.enqueue(packet);
      this.connection.closeAll();
    } catch (Exception e) {
      Log.e(getClass().getName() + "exec Logout error !", e+"");
    } finally {
      this.loginResult = new UserInfo();
    
      this.responseReady = false;
    }
  }

  /**
   * Builds a 10-byte keep-alive packet: bytes 0 to 3 hold the total length 10, bytes 4 and 5 the
   * type 10012, and bytes 6 to 9 the caller's sequence number. It is queued only while the
   * connection is up and GlobalUtil.tradeLoginState is 0, a value login sets and reset changes to
   * -1, so heartbeats stop after logout.
   */
  public void sendHeartbeat(int seq) {

    byte[] vAry = NumberUtil.intToByteArray(10, 4);
  
    byte[] cAry = NumberUtil.intToByteArray(10012, 2);
 
    byte[] sAry = NumberUtil.intToByteArray(seq, 4);

  
    byte[] packet = new byte[10];

    NumberUtil.arrayCopy(vAry, packet, 0);
  
    NumberUtil.arrayCopy(cAry, packet, 4);
   
    NumberUtil.arrayCopy(sAry, packet, 6);

    if ((connection != null) && (connection.isConnected()) && (GlobalUtil.tradeLoginState == 0)) {
      connection.enqueue(packet);
    }

  }

  /**
   * 握手
   * 
   * @param data
   */
  public void handleIncomingPacket(byte[] data) {

     // Only a 31301 packet is handled; other types are ignored. The bytes after the 2-byte type
     // are decrypted with the fixed ChannelCipher.channelKey, and the 24 bytes at offset 32 of the
     // result become this.sessionKey, while the local variable of the same name holds the whole
     // decrypted block.
     int packetType = NumberUtil.byteArrayToInt(data, 0, 2);
   
    if (packetType == 31301) {  
      byte[] value = ProtocolPacket.copyBytes(data, 2, data.length - 2);  
      byte[] sessionKey = ChannelCipher.decrypt(ChannelCipher.channelKey, value);
  
      byte[] rkey = ProtocolPacket.copyBytes(sessionKey, 32, 24);
     
      this.sessionKey = rkey;
    
      // The whole decrypted block is encrypted again under the new key and sent back as type
      // 31302. It follows a 4-byte length that counts the 6 header bytes too, so a 48-byte cipher
      // text gives 6 + 48 = 54.
      byte[] p = ChannelCipher.encrypt(rkey, sessionKey);
   
      byte[] newPacket = new byte[6 + p.length];
      byte[] vAry = NumberUtil.intToByteArray(6 + p.length, 4);
     
      byte[] cAry = NumberUtil.intToByteArray(31302, 2);

     
      NumberUtil.arrayCopy(vAry, newPacket, 0);
   
      NumberUtil.arrayCopy(cAry, newPacket, 4);
    
      NumberUtil.arrayCopy(p, newPacket, 6);
      // Cleared here as well; login clears it again before its own send.
      responseReady = false;
      connection.enqueue(newPacket);
    }
  }

  /**
   * Requests the details of one order. The reply's rows go through parseOrderDetailResponse into
   * orderDetailResult.
   */
  @Override
  public DealList queryOrderById(String orderId) {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "order_detail");
      this.expectedResponse = "order_detail_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
    
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
      //密码
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
   
      xml.startTag("", "order_id");
      xml.text(orderId);
      xml.endTag("", "order_id");
    
  
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
  
      xml.endTag("", "order_detail");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
     
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
     
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        this.orderDetailResult.result = "-9";
        this.orderDetailResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
 
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getOrderDetail mehtod error ! ", e+"");
    }
    return this.orderDetailResult;
  }

  /**
   * Sends modify_order for orderStr with the new price and quantity. Unlike cancelOrder, there is
   * no order_side element. Like placeOrder and cancelOrder, it reports through the shared
   * orderResult field.
   */
  @Override
  public SimpleResponse modifyOrder(String orderStr, String symbol, String price, String qty, String payMethod, String market) {

    orderResult.value = orderStr;
    symbol =stripLeadingZeros(symbol);

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));

      xml.startTag("", "modify_order");
      this.expectedResponse = "modify_order_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
  

      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
  
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
    
      xml.startTag("", "order_id");
      xml.text(orderStr);
      xml.endTag("", "order_id");
    
      xml.startTag("", "stock_code");
      xml.text(symbol);
      xml.endTag("", "stock_code");
     
      xml.startTag("", "market_code");
      xml.text(market);
      xml.endTag("", "market_code");
     
      xml.startTag("", "order_price");
      xml.text(price);
      xml.endTag("", "order_price");
     
      xml.startTag("", "order_qty");
      xml.text(qty);
      xml.endTag("", "order_qty");
     
      xml.startTag("", "trade_type");
      xml.text(payMethod);
      xml.endTag("", "trade_type");
  
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
 
      xml.endTag("", "modify_order");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
    
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
    
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
    
      } else {
        orderResult.result = "-9";
        orderResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
    
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec placeOrder mehtod error ! ",  e+"");
    }

    return orderResult;
  }

  /**
   * Requests fills between the two dates; they are parsed like today's trades.
   */
  @Override
  public RecordList queryHistoryTrades(String beginDate, String endDate) {
    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
     
      xml.startTag("", "history_trade");
      this.expectedResponse = "history_trade_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
    
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
      
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
    
      xml.startTag("", "begin_date");
      xml.text(beginDate);
      xml.endTag("", "begin_date");
    
      xml.startTag("", "end_date");
      xml.text(endDate);
      xml.endTag("", "end_date");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
    
      xml.endTag("", "history_trade");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
     
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
     
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
       
      } else {
        this.historyTradeResult.result = "-9";
        this.historyTradeResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getTradeHistory mehtod error ! ", e+"");
    }
    return this.historyTradeResult;
  }

  /**
   * Requests holdings, fills in names and prices through fillStockPrices, and derives per-row
   * figures. A timeout returns before the quote step with result "-9". A quote failure inside
   * fillStockPrices sets "-9" on this same holdingResult object even though the holdings arrived.
   */
  @Override
  public ItemList queryHoldingStocks() {
    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
      xml.startTag("", "holding_stock");
      this.expectedResponse = "holding_stock_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
    
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "holding_stock");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
    
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
   
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        this.holdingResult.result = "-9";
        this.holdingResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
        return this.holdingResult;
      }
      // fillStockPrices works on holdingResult itself, which receiveResponse has just replaced
      // with the new reply.
      fillStockPrices(this.holdingResult);

      for (int i = 0; i < this.holdingResult.items.size(); ++i) {
        HoldingRow row = (HoldingRow) this.holdingResult.items.get(i);
        // A current price that NumberUtil.getDouble reads as 0 (with default 0) sets all three
        // figures to "-".
        if (NumberUtil.getDouble(row.currentPrice ,0) == 0.0D) {
          row.profitLoss = "-";
          row.profitPercent = "-";
          row.marketValue = "-";
          
        } else{
	          // Worked example: qty 1000, cost 10 and price 12.5 give profitLoss 1000 × 2.5 =
	          // "2500.0", profitPercent (12.5 − 10) / 10 × 100 = 25, passed through decimalFormat
	          // with 3, and marketValue "12500.0". A cost at or below 1.0E-5 would mean dividing
	          // by almost zero, so the percent is then "0".
	          row.profitLoss = (NumberUtil.getDouble(row.qty ,0) * (NumberUtil.getDouble(row.currentPrice ,0) - NumberUtil.getDouble(row.costPrice ,0)) + "");
	          double posCost = NumberUtil.getDouble(row.costPrice ,0);
	          if (posCost > 1.0E-005)
	            row.profitPercent = NumberUtil.decimalFormat(NumberUtil.getDouble((NumberUtil.getDouble(row.currentPrice ,0) - posCost) / posCost * 100.0D + "" ,0), 3);
	          else {
	            row.profitPercent = "0";
	          }
	          row.marketValue = (NumberUtil.getDouble(row.currentPrice ,0) * NumberUtil.getDouble(row.qty ,0) + "");
	          row.currency = (row.currency + "");
	        }
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getStockInfo mehtod error ! ", e+"");
    }
    return this.holdingResult;
  }

  /**
   * Entry point for each incoming packet. Heartbeat types 10012 and 10013 and data shorter than 2
   * bytes are dropped without touching responseReady. Type 31301 is stored for login. The body
   * starts at offset 6: type 31303 bodies are decrypted with sessionKey, and other types are
   * parsed as plain XML. The parsed reply replaces the field of its kind, and responseReady is set
   * only when the root tag equals expectedResponse, ignoring case; a parse error returns without
   * setting it.
   */
  public synchronized void receiveResponse(byte[] data) {
    this.lastReceiveTime = System.currentTimeMillis();
    if (data == null) {
      return;
    }
    try {
      try {
        if (data.length < 2) {
          return;
        }

        int type = NumberUtil.byteArrayToInt(data, 0, 2);
        if ((type == 10012) || (type == 10013)) {
          return;
        }

        // Data of 2 to 5 bytes makes tempLength negative. The array creation then throws, and the
        // inner catch drops the packet.
        int tempLength = data.length - 6;
        byte[] value = new byte[tempLength];
        System.arraycopy(data, 6, value, 0, tempLength);

        byte[] resultValue = null;
        // handshake packet, processed by the caller waiting for it
        if (type == 31301) {
          // The handshake is kept raw for login, which decrypts it on its own thread.
          this.pendingPacket = data;
          this.responseReady = true;
          return;
        }

        if (type == 31303) {
          resultValue = ChannelCipher.decrypt(this.sessionKey, value);
        }
        // If decryption yields null, the raw body is parsed instead.
        if (resultValue == null) {
          resultValue = value;
        }

        Log.e("", "response type " + type + ", length " + resultValue.length);
      
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Entity expansion and external entities are switched off for the reply parser. A parser
        // that lacks these features just skips the setFeature calls.
        factory.setExpandEntityReferences(false);
        try {
          factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
          factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
          // not every parser supports these features
        }
        DocumentBuilder builder = factory.newDocumentBuilder();
    
        ByteArrayInputStream input = new ByteArrayInputStream(resultValue);
     
        Document xmlDoc = builder.parse(input);
    
        Element rootNode = xmlDoc.getDocumentElement();
      
        String rootName = rootNode.getTagName();
        // Checked on its own before the chain, so a login_response is stored whatever
        // expectedResponse is. A root tag matched by neither check is parsed but stored nowhere.
        if ("login_response".equalsIgnoreCase(rootName)) {
          this.loginResult = this.parseLoginResponse(rootNode);
          Log.e("","parse Login:"+this.loginResult.result);
        }

        // The order commands all land in orderResult, and each today/history pair shares one
        // parser.
        if ("logout_response".equalsIgnoreCase(rootName))
          this.logoutResult = this.parseSimpleResponse(rootNode);
        else if ("collected_cash_response".equalsIgnoreCase(rootName))
          this.fundsResult = this.parseFundsResponse(rootNode);
        else if ("holding_stock_response".equalsIgnoreCase(rootName))
          this.holdingResult = this.parseHoldingResponse(rootNode);
        else if ("today_order_response".equalsIgnoreCase(rootName))
          this.todayOrderResult = this.parseTodayOrdersResponse(rootNode);
        else if ("today_trade_response".equalsIgnoreCase(rootName))
          this.todayTradeResult = this.parseTradesResponse(rootNode);
        else if ("order_detail_response".equalsIgnoreCase(rootName))
          this.orderDetailResult = this.parseOrderDetailResponse(rootNode);
        else if ("history_order_response".equalsIgnoreCase(rootName))
          this.historyOrderResult = this.parseTodayOrdersResponse(rootNode);
        else if ("history_trade_response".equalsIgnoreCase(rootName))
          this.historyTradeResult = this.parseTradesResponse(rootNode);
        else if ("order_reference_response".equalsIgnoreCase(rootName))
          this.buyMaxResult = this.parseOrderReferenceResponse(rootNode);
        else if ("place_order_response".equalsIgnoreCase(rootName))
          this.orderResult = this.parseOrderResultResponse(rootNode);
        else  if ("modify_order_response".equalsIgnoreCase(rootName))
          this.orderResult = this.parseOrderResultResponse(rootNode);
        else if ("cancel_order_response".equalsIgnoreCase(rootName))
          this.orderResult = this.parseOrderResultResponse(rootNode);
        else if ("change_password_response".equalsIgnoreCase(rootName))
          this.passwordResult = this.parseSimpleResponse(rootNode);
        else if ("today_cash_movement_response".equalsIgnoreCase(rootName))
          this.todayCashResult = this.parseCashMovementResponse(rootNode);
        else if ("history_cash_movement_response".equalsIgnoreCase(rootName))
          this.historyCashResult = this.parseCashMovementResponse(rootNode);
        else if ("account_list_response".equalsIgnoreCase(rootName))
          this.accountListResult = this.parseAccountListResponse(rootNode);
        // A reply of another kind has already been stored above, but the wait goes on. While
        // expectedResponse is null, no reply matches, because equalsIgnoreCase(null) is false.
        if (!rootName.equalsIgnoreCase(this.expectedResponse)) {
          return;
        }
      } catch (Exception e) {
        Log.e(getClass().getName() + "exec receiveResponse error ! ", e+"");
        e.printStackTrace();
        return;
      }
    } catch (Throwable e) {
      // Only Throwables that are not Exceptions reach this point, since the inner catch takes
      // every Exception. The flag is set so a waiting request does not run to its timeout, and the
      // error is then rethrown.
      this.responseReady = true;
      throw e;
    }
    this.responseReady = true;
  }


  
  /**
   * Requests cash movements between two dates. Unlike the other list queries, a timeout returns
   * right away from inside the try with result "-9"; the outcome for the caller is the same.
   */
  @Override
  public HoldingList queryHistoryCashMovements(String beginDate, String endDate) {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
 
      xml.startTag("", "history_cash_movement");
      this.expectedResponse = "history_cash_movement_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
 
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
   
      xml.startTag("", "begin_date");
      xml.text(beginDate);
      xml.endTag("", "begin_date");
    
      xml.startTag("", "end_date");
      xml.text(endDate);
      xml.endTag("", "end_date");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
    
      xml.endTag("", "history_cash_movement");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
     
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
    
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {
     
      } else {
        historyCashResult.result = "-9";
        historyCashResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
    
        return historyCashResult;
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getHistoryCashMovement mehtod error ! ", e+"");
    }
    return this.historyCashResult;
  }

  /**
   * Requests the day's orders. The same parser also handles history_order replies, so both use the
   * TransferRecord field mapping.
   */
  @Override
  public ArrayItemList queryTodayOrders() {
    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
     
      xml.startTag("", "today_order");
      this.expectedResponse = "today_order_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
    
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
      
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
 
      xml.endTag("", "today_order");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();
  
      String tempXml = strWriter_send.toString();
     
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
     
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        todayOrderResult.result = "-9";
        todayOrderResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getOrderList mehtod error ! ", e+"");
    }
    return this.todayOrderResult;
  }
  
  /**
   * Computes the sellable quantity of one stock from a new holdings query, with no separate
   * command. Each holding whose rebuilt code equals stockSymbol adds qty minus qtyOnHold, each
   * truncated to an int. The total is returned as text in sessionId, and expiry is "1" whether or
   * not a holding matched.
   */
  @Override
  public TokenInfo querySellableQuantity( String stockSymbol, String market) {

    TokenInfo tokenInfo = new TokenInfo();
    int count = 0;
    // This makes a full holdings request and feed lookup, so it blocks for at least as long as
    // queryHoldingStocks.
    ItemList tempStatus = queryHoldingStocks();
    List list = null;
    if (tempStatus == null) ;
    else {
      list = tempStatus.items;
      String code = null;
  
      for (int i = 0; i < list.size(); ++i) {
        HoldingRow info = (HoldingRow) list.get(i);
     
        code = info.stockCode;
        if (code.indexOf("HK;H;") != -1) {
          code = code.substring(5, code.length());
        }
        // The code is rebuilt from the market argument, not from the row's own market_code, using
        // the padding from fillStockPrices: for "HKG", "700" becomes "E00700"; for "CNY", "1234"
        // becomes "B001234". Any other market compares the code as it is.
        if (market.equals("HKG")) {
          String newCode = code;
          int sL = 5 - newCode.length();
          for (int j = 0; j < sL; ++j) {
            newCode = "0" + newCode;
          }
          code = "E" + newCode;
        } else if (market.equals("CNY")) {
          String newCode = code;
          int sL = 6 - newCode.length();
          for (int j = 0; j < sL; ++j) {
            if (sL == 1) {
              newCode = "6" + newCode;
            } else
            {
              newCode = "0" + newCode;
            }
          }
          code = "B" + newCode;
        }
        if (stockSymbol.equals(code)) {
          tokenInfo.expiry = "1";
        
          // Double.valueOf accepts decimal text, so qty "1000.0" and qtyOnHold "200" add 1000 −
          // 200 = 800 to count. An empty or non-numeric attribute throws NumberFormatException,
          // which this method does not catch.
          int qtyCode = Double.valueOf(info.qty).intValue() - Double.valueOf(info.qtyOnHold).intValue();
          count += qtyCode;
        }
      }
    }

    tokenInfo.expiry = "1";
    tokenInfo.sessionId = (String.valueOf(count));
    return tokenInfo;
  }

  /**
   * Requests today's fills; the rows arrive as OrderRecord objects through parseTradesResponse.
   */
  @Override
  public RecordList queryTodayTrades() {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
    
      xml.startTag("", "today_trade");
      this.expectedResponse = "today_trade_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
      
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");
    
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
     
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
    
      xml.endTag("", "today_trade");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
     
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
     
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        this.todayTradeResult.result = "-9";
        this.todayTradeResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
       
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getOrderList mehtod error ! ", e+"");
    }
    return this.todayTradeResult;
  }

  /**
   * Requests today's cash movements. The rows go through parseCashMovementResponse, whose
   * TradeDetail fields hold attributes with different names.
   */
  @Override
  public HoldingList queryTodayCashMovements() {
   
    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);
      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
   
      xml.startTag("", "today_cash_movement");
      this.expectedResponse = "today_cash_movement_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
      
      xml.startTag("", "user_id");
      xml.text(TradeConfig.tradeCode);
      xml.endTag("", "user_id");

      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");

      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");
    
      xml.endTag("", "today_cash_movement");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
 
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);

      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        todayCashResult.result = "-9";
        todayCashResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
   
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getTodayCashMovement mehtod error ! ",e+"");
    }
    return this.todayCashResult;
  }

  /**
   * Lists the accounts of the logged-in user. user_id is TradeConfig.serverVersion, which login
   * sets to the login user id, while the other commands send TradeConfig.tradeCode, the default
   * account from the server.
   */
  @Override
  public OrderList queryAccountList() {

    try {
      int langType = TradeConfig.convertSide(GlobalUtil.language);

      XmlSerializer xml = Xml.newSerializer();
      StringWriter strWriter_send = new StringWriter();
      xml.setOutput(strWriter_send);
      xml.startDocument("UTF-8", Boolean.valueOf(true));
     
      xml.startTag("", "account_list");
      this.expectedResponse = "account_list_response";
      xml.attribute("", "msgnum", "Android" + "_" + messageSequence++);
      
      xml.startTag("", "user_id");
      xml.text(TradeConfig.serverVersion);
      xml.endTag("", "user_id");
     
      xml.startTag("", "password");
      xml.text(TradeConfig.clientKey);
      xml.endTag("", "password");
    
      xml.startTag("", "language");
      xml.text(langType + "");
      xml.endTag("", "language");

      xml.endTag("", "account_list");
      xml.endDocument();

      strWriter_send.flush();
      strWriter_send.close();

      String tempXml = strWriter_send.toString();
    
      byte[] packet = cryptoCodec.buildCommandPacket(this.sessionKey, tempXml);
     
      this.responseReady = false;
      connection.enqueue(packet);

      waitForResponse();
      if (this.responseReady) {

      } else {
        accountListResult.result = "-9";
        accountListResult.errMsg = ErrorMessages.getInstance().getMessage("-9");
     
      }
    } catch (Exception e) {
      Log.e(getClass().getName() + " exec getAccountList mehtod error ! ", e+"");
    }
    return this.accountListResult;
  }
}
