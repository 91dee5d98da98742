/*
 * Implements a trading client over an encrypted socket, in which each call sends one XML request
 * and blocks until a reply is parsed or the wait times out. login first does a key handshake: it
 * sends a challenge, derives a session DES key from the 31301 reply, sends the re-encrypted
 * content back as 31302, and only then sends the login XML. Every later request is wrapped with
 * that key by commonMakePackage and goes out on socket_conn. The calling thread then polls the
 * ISRECEIVEDATAOVER flag, while receiveResponse decrypts, parses and stores each reply in the
 * cached field for its type. The holdings, buy and sell helpers also query DataService for names,
 * prices and lot sizes, and compute profit, fees and maximum quantities locally.
 */
package com.fennoto.csc.trade.rsaservice;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;
import android.util.Xml;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.AccountInfo;
import com.fennoto.csc.trade.model.AccountMain;
import com.fennoto.csc.trade.model.BaseModel;
import com.fennoto.csc.trade.model.CashInfo;
import com.fennoto.csc.trade.model.CashMain;
import com.fennoto.csc.trade.model.FundsCurrencyInfo;
import com.fennoto.csc.trade.model.FundsInfo;
import com.fennoto.csc.trade.model.OrderDetail;
import com.fennoto.csc.trade.model.OrderDetailMain;
import com.fennoto.csc.trade.model.OrderInfo;
import com.fennoto.csc.trade.model.OrderMain;
import com.fennoto.csc.trade.model.OrderResult;
import com.fennoto.csc.trade.model.PowerInfo;
import com.fennoto.csc.trade.model.TradeInfo;
import com.fennoto.csc.trade.model.TradeMain;
import com.fennoto.csc.trade.model.TradeStock;
import com.fennoto.csc.trade.model.TradeStockInfo;
import com.fennoto.csc.trade.model.UserInfo;
import com.fennoto.csc.trade.service.ErrorMap;
import com.fennoto.csc.trade.service.GlobalUtilTrade;
import com.fennoto.csc.trade.service.TradeDataService;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

/**
 * One instance serves one trade index and owns one socket connection, and its shared state is the
 * cached reply objects plus the completion flag. Calls are meant to go one at a time: a request
 * clears the flag, sends, and waits, and any reply that is parsed sets the flag. Two requests in
 * flight at once would therefore release each other's waits.
 */
public class RSADataServiceImpl extends TradeDataService {

	/**
	 * Used as the XML declaration encoding of every request and as the charset for turning
	 * decrypted reply bytes into text in receiveResponse.
	 */
	private static final String encode = "UTF-8";

	private final String systemType = "Android";

	/**
	 * Static, so every instance and trade index builds challenge packets and encrypted frames
	 * through the same helper object.
	 */
	private static DataUtil datautil = new DataUtil();

	private static final String TERMINAL_TYPE = "ANDROID";

	/**
	 * Set to the wall-clock time at the start of every receiveResponse call, including heartbeat
	 * replies and packets that are ignored.
	 */
	private long currentResponseActionTime;

	/**
	 * Static and public, so the sequence is shared by all instances. Each request post-increments
	 * it inside its msgnum attribute, which makes the first request after class load carry
	 * "Android_0", the next "Android_1", and so on.
	 */
	public static int msgnum = 0;

	/**
	 * Replaced on each login, and null before the first login. Request methods other than logout
	 * and checkSocket do not check it for null, so the resulting exception ends up in their catch
	 * block and they return the cached object unchanged.
	 */
	public RsaSocketConn socket_conn;

	/**
	 * The session key taken from the 31301 reply in sendChangeInfo. It encrypts every later
	 * request and decrypts 31303 replies, so it must be set before any request other than the
	 * challenge is sent.
	 */
	public byte[] deskey = null;

	/**
	 * The completion flag shared between the waiting caller and receiveResponse. A request clears
	 * it before sending, and receiveResponse sets it once a reply has been parsed or the handshake
	 * packet has been stored.
	 */
	private boolean ISRECEIVEDATAOVER = false;

	/**
	 * Counted in loop iterations of execWaitData, each of which sleeps at least 1 ms, so 20 000
	 * gives a wait of at least about 20 seconds.
	 */
	private int receiveDataTimeout = 20 * 1000;

	/**
	 * These cached reply objects are what the public methods return. receiveResponse replaces each
	 * one with a newly parsed object when the matching reply arrives. On a timeout the caller
	 * writes "-9" into whatever object the field holds at that moment.
	 */
	private UserInfo userInfo;

	private FundsInfo fundsInfo;

	private TradeStock tradeStock;

	private OrderMain todayOrders;

	private OrderDetailMain orderDetailMain;

	private OrderMain historyOrders;

	private TradeMain todayTrade;

	private TradeMain historyTrade;

	private PowerInfo maxBuy;

	/**
	 * Shared by placeOrder, modifyOrder and cancelOrder, because all three reply tags are parsed
	 * into this one field.
	 */
	private OrderResult orderResult;

	/**
	 * Not set in the constructor, so it stays null until the first change_password reply or the
	 * first modPass timeout.
	 */
	private BaseModel modPwdResult;

	private CashMain todayCashMain;

	private CashMain historyCashMain;

	private AccountMain accountMain;

	/**
	 * Written when a logout_response is parsed, and not read by any method in this class.
	 */
	private BaseModel logoutResult;

	/**
	 * Holds the whole raw 31301 packet, header included, so that sendChangeInfo can read the
	 * protocol id at offset 0 again.
	 */
	private byte[] reChallengeInfo;

	/**
	 * Pre-creates every cached result except modPwdResult and logoutResult, so a timeout or
	 * exception before the first reply still returns a non-null, empty object.
	 */
	public RSADataServiceImpl(int tradeIndex) {
		super(tradeIndex);
		userInfo = new UserInfo();

		fundsInfo = new FundsInfo();
		tradeStock = new TradeStock();
		todayOrders = new OrderMain();
		orderDetailMain = new OrderDetailMain();
		historyOrders = new OrderMain();
		todayTrade = new TradeMain();
		historyTrade = new TradeMain();
		maxBuy = new PowerInfo();
		orderResult = new OrderResult();
		todayCashMain = new CashMain();
		historyCashMain = new CashMain();
		accountMain = new AccountMain();
	}

	/**
	 * Runs the full handshake and then the login request on the calling thread. It returns the
	 * parsed login reply, "-1" when the socket cannot connect, or "-9" when either wait times out.
	 * When an exception escapes, it returns whatever userInfo currently holds, because the outer
	 * catch is empty. On result "1" it publishes the account and credentials to GlobalUtilTrade,
	 * marks the trade login state as 0, and starts the heartbeat thread.
	 */
	@Override
	public UserInfo login(String loginid, String pwd, String pinNumber) {
		int customLangID = GlobalUtilTrade
				.switchMarketLangToCustom(GlobalUtil.language);
		try {
			// Any previous connection is closed before a new one is made, so a second login
			// replaces the session instead of leaving two sockets open.
			if (socket_conn != null) {
				socket_conn.closeAll();
				socket_conn = null;
			}
			// The connection is given this instance. The waits below end only when receiveResponse
			// sets the flag, so replies on this socket must be delivered to that method.
			RsaSocketConn socket_conn_trade = new RsaSocketConn(1, index, this);
			if (!socket_conn_trade.isConnected()) {
				((UserInfo) userInfo).result = "-1";
				userInfo.errMsg = ErrorMap.getInstance().getErrorMsg("-1");
				return (UserInfo) userInfo;
			}
			socket_conn = socket_conn_trade;

			// The first packet is not encrypted with deskey, and its answer is the 31301 packet
			// that receiveResponse stores in reChallengeInfo.
			byte[] challengeInfo = datautil.challenge_info();// 生成challenge_info
			ISRECEIVEDATAOVER = false;
			socket_conn.send(challengeInfo);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((UserInfo) userInfo).result = "-9";
				userInfo.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (UserInfo) userInfo;
			}
			// sendChangeInfo sets deskey from the stored packet and sends the 31302 reply without
			// waiting. The login XML below is encrypted with that new key, so this call must come
			// first.
			ISRECEIVEDATAOVER = false;
			sendChangeInfo(reChallengeInfo);

			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "login");
			// Every request carries a msgnum attribute built from the system type and the shared
			// counter, for example "Android_7".
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(loginid);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(pwd);
			serializer.endTag("", "password");
			serializer.startTag("", "verify_password");
			serializer.text("1");
			serializer.endTag("", "verify_password");
			serializer.startTag("", "terminal_type");
			serializer.text(TERMINAL_TYPE);
			serializer.endTag("", "terminal_type");
			// Starts empty, so on a device where the Wi-Fi lookup throws, as the log text notes
			// for an emulator, an empty station_id is sent instead of the login failing.
			String macAddress = "";
			try {
				WifiManager wifi = (WifiManager) BaseActivity
						.getCurrentActivity().getSystemService(
								Context.WIFI_SERVICE);
				WifiInfo info = wifi.getConnectionInfo();
				macAddress = info.getMacAddress();
			} catch (Exception e) {
				System.err.println("~~~~~~~模拟器无法获取MAC地址~~~~~~~~");
				e.printStackTrace();
			}
			serializer.startTag("", "station_id");
			// The string concatenation means a null MAC address is sent as the text "null" rather
			// than causing a serializer error.
			serializer.text("" + macAddress);
			serializer.endTag("", "station_id");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "login");
			serializer.endDocument();
			writer.flush();
			writer.close();

			// commonMakePackage turns the XML text into the encrypted frame using the session key
			// from the handshake.
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((UserInfo) userInfo).result = "-9";
				userInfo.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (UserInfo) userInfo;
			}
			ISRECEIVEDATAOVER = false;

			// userInfo at this point is the object parsed by receiveResponse from login_response,
			// not the one that existed before the call.
			if ("1".equals(((UserInfo) userInfo).result)) {

				GlobalUtilTrade.trac = ((UserInfo) userInfo).defaultAccount;
				GlobalUtilTrade.tradeLoginId = loginid;
				GlobalUtilTrade.tradeLoginPwd = pwd;
				GlobalUtilTrade.tradePwd = pwd;
				GlobalUtilTrade.tradePwdType = 1;

				Log.e("", loginid + "" + " login success");

				// 交易登陆成功
				GlobalUtil.tradeLoginState = 0;
				GlobalUtilTrade.tradeUserInfo = ((UserInfo) userInfo);
				// The loop re-reads isWhile on each pass, so logout stops the heartbeat within one
				// whileTime period (5 s). Each pass calls checkSocket(-1), which sends only while
				// the socket is connected and the trade login state is 0.
				isWhile = true;
				new Thread() {
					@Override
					public void run() {
						try {
							while (isWhile) {
								checkSocket(-1);
								Thread.sleep(whileTime);
							}
						} catch (Exception e) {
						}
					}
				}.start();
			}

		} catch (Exception e) {
		}
		return (UserInfo) userInfo;
	}

	/**
	 * Acts only on packets whose first two bytes read as 31301. It decrypts the bytes after that
	 * id with the fixed DES.keyBytes and keeps 24 bytes from offset 32 as the session key. It then
	 * re-encrypts the whole decrypted content under that key and sends it back framed as protocol
	 * 31302.
	 */
	public void sendChangeInfo(byte[] rechallengeInfo) {
		int protocalId = NumberUtil.byteArrayToInt(rechallengeInfo, 0, 2);
		if (protocalId == 31301) {
			// 明文信息--登陆用的des_key
			byte[] privatecontent = Domain.byteArrayToByte(rechallengeInfo,
					2 + 0, rechallengeInfo.length - (2 + 0));
			byte[] publiccontent = DES.decryptMode(DES.keyBytes, privatecontent);

			// The session key is a 24-byte slice starting at byte 32 of the decrypted content, so
			// the content must be at least 56 bytes long.
			deskey = Domain.byteArrayToByte(publiccontent, 32, 24);

			byte[] privatekey2content = DES.encryptMode(deskey, publiccontent);

			// The frame is a 4-byte total length, then a 2-byte protocol id, then the payload. For
			// a 64-byte encrypted payload the length field holds 70, the id is written at offset
			// 4, and the payload starts at offset 6.
			byte[] bytekeycontent = new byte[6 + privatekey2content.length];
			byte[] lenData = NumberUtil.intToByteArray(6
					+ privatekey2content.length, 4);
			byte[] protocalData = NumberUtil.intToByteArray(31302, 2);
			NumberUtil.arrayCopy(lenData, bytekeycontent, 0);
			NumberUtil.arrayCopy(protocalData, bytekeycontent, 4);
			NumberUtil.arrayCopy(privatekey2content, bytekeycontent, 6);
			// The flag is cleared, but nothing waits here; login goes on to send the login XML and
			// waits for that reply instead.
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytekeycontent);

		}
	}

	/**
	 * Busy-waits in 1 ms sleeps until receiveResponse sets the flag or receiveDataTimeout
	 * iterations pass. It returns nothing, so callers test ISRECEIVEDATAOVER afterwards to tell a
	 * reply from a timeout. An interrupt ends the wait early with only a log line, and callers
	 * then see the flag still false and report "-9".
	 */
	private void execWaitData(boolean... isNotExit) {
		int time = 0;
		try {
			while (!ISRECEIVEDATAOVER && receiveDataTimeout > time) {
				Thread.sleep(1);
				time++;
			}
		} catch (InterruptedException e) {
			Log.e(this.getClass().getName(),
					"execute execWaiteData method errorinfo :" + e.getMessage());
		}
	}

	/**
	 * Marks the trade login as ended and stops the heartbeat before touching the socket. It then
	 * sends the logout XML and closes the connection at once, without waiting for logout_response.
	 */
	@Override
	public void logout() {

		GlobalUtil.tradeLoginState = -1;

		try {
			// Cleared before the connection check, so the heartbeat thread stops even when there
			// is no live socket to send a logout on.
			isWhile = false;
			if (socket_conn == null || !socket_conn.isConnected()) {
				return;
			}
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "logout");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "logout");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			// The socket is closed right after the send, so a logout_response only reaches
			// logoutResult if it is delivered before the close takes effect.
			socket_conn.closeAll();
		} catch (Exception e) {
			Log.e(getClass().getName() + "exec Logout error !", "" + e);
		} finally {
			// Runs on every path, including the early return, so the next caller of userInfo sees
			// an empty UserInfo rather than the previous session's data.
			userInfo = new UserInfo();
			ISRECEIVEDATAOVER = false;
		}
	}

	/**
	 * Sends a collected_cash request for one currency code and returns the fundsInfo field. On a
	 * reply this is the object parsed from collected_cash_response; on timeout it is the current
	 * object with result "-9"; on an exception it is whatever the field held. buyMax reads the HKD
	 * purchase value from this cache, so this call must run before buyMax gives a non-zero answer.
	 */
	@Override
	public FundsInfo getFundsInfo(String ccyCode) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "collected_cash");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "ccy_code");
			serializer.text(ccyCode);
			serializer.endTag("", "ccy_code");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "collected_cash");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			// The flag must be cleared before the send. Otherwise a value left true from an
			// earlier reply would end execWaitData at once and return stale data.
			ISRECEIVEDATAOVER = false;

			socket_conn.send(bytecontent);
			execWaitData();
			// Still false after the wait means no reply was parsed within the timeout, and -9 is
			// the code the ErrorMap lookup uses for that case.
			if (!ISRECEIVEDATAOVER) {
				((FundsInfo) fundsInfo).result = "-9";
				fundsInfo.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (FundsInfo) fundsInfo;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getFundsInfo mehtod error ! ", ""
					+ e);
		}
		// Returning the field rather than a local means a reply that arrives after a timeout can
		// still replace this object for later callers.
		return (FundsInfo) fundsInfo;
	}

	/**
	 * Fetches holdings with a holding_stock request, fills in names, currencies and current prices
	 * from market data, and then derives profit, profit rate and market value for each row. The
	 * market data step can set result to "-9" even after a good trade reply.
	 */
	@Override
	public TradeStock getStockInfo() {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "holding_stock");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "holding_stock");
			serializer.endDocument();
			writer.flush();
			writer.close();

			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((TradeStock) tradeStock).result = "-9";
				tradeStock.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (TradeStock) tradeStock;
			}

			// Looks up names and prices through DataService for each holding. It can add up to 5
			// seconds of polling per stock, plus two more 5-second waits for the multi-stock step.
			getTradeStockInfo(tradeStock);

			int accuracy = 3;
			for (int i = 0; i < tradeStock.stockList.size(); i++) {
				TradeStockInfo stockinfo = tradeStock.stockList.get(i);
				// A missing or zero price means no profit or value can be computed, so all three
				// fields are shown as "-".
				if (NumberUtil.getDouble(stockinfo.nominalPrice, 0) == 0) {// 现价
																			// 为0
					stockinfo.profitLoss = "-";
					stockinfo.profitLossRate = "-";
					stockinfo.market_value = "-";
				} else {
					// 盈利 =（现价－平均成本）* 数量
					stockinfo.profitLoss = String.valueOf((NumberUtil.getDouble(
							stockinfo.qty, 0))
							* (NumberUtil.getDouble(stockinfo.nominalPrice, 0) - NumberUtil
									.getDouble(stockinfo.avg_price, 0)));

					// 盈利率= （现价 - 平均成本）/ 平均成本 * 100%
					double divisor = NumberUtil
							.getDouble(stockinfo.avg_price, 0);
					// The rate is computed only for an average cost above 0.00001 to avoid
					// dividing by zero. For example, qty 1000, price 12.5 and cost 10 give a
					// profit of 1000 × 2.5 = 2500.0, a rate of 2.5 / 10 × 100 = 25 formatted to 3
					// decimals, and a market value of 12500.0.
					if (divisor > 0.00001) {
						stockinfo.profitLossRate = NumberUtil.decimalFormat(
								NumberUtil.getDouble(String
										.valueOf((NumberUtil.getDouble(
												stockinfo.nominalPrice, 0) - divisor)
												/ divisor * 100), 0),
								accuracy);
					} else {
						// A zero or missing average cost gives a rate of "0", while profit and
						// market value are still computed from the price.
						stockinfo.profitLossRate = "0";
					}

					// 市值 = 现价*数量
					stockinfo.market_value = String.valueOf(NumberUtil
							.getDouble(stockinfo.nominalPrice, 0)
							* NumberUtil.getDouble(stockinfo.qty, 0));

					// This turns a null currency into the text "null" and leaves any other value
					// unchanged.
					stockinfo.currency = String.valueOf(stockinfo.currency);
				}

			}

		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getStockInfo mehtod error ! ", ""
					+ e);
		}
		return (TradeStock) tradeStock;
	}

	/**
	 * Same request pattern as getFundsInfo, for a today_order request. The reply replaces
	 * todayOrders through parseOrderList.
	 */
	@Override
	public OrderMain getOrderList() {

		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "today_order");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "today_order");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderMain) todayOrders).result = "-9";
				todayOrders.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (OrderMain) todayOrders;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getOrderList mehtod error ! ", ""
					+ e);
		}
		return (OrderMain) todayOrders;
	}

	/**
	 * Sends today_trade and returns todayTrade, which parseTradeList replaces on reply. Its catch
	 * logs under the getOrderList name.
	 */
	@Override
	public TradeMain getTradeList() {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "today_trade");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "today_trade");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((TradeMain) todayTrade).result = "-9";
				todayTrade.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (TradeMain) todayTrade;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getOrderList mehtod error ! ", ""
					+ e);
		}
		return (TradeMain) todayTrade;
	}

	/**
	 * Requests the detail rows for one order id, and the reply is parsed by parseOrderDetail into
	 * orderDetailMain. The result does not filter rows by order id; it holds whatever rows the
	 * server returns.
	 */
	@Override
	public OrderDetailMain getOrderDetail(String orderId) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "order_detail");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "order_id");
			serializer.text(orderId);
			serializer.endTag("", "order_id");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "order_detail");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderDetailMain) orderDetailMain).result = "-9";
				orderDetailMain.errMsg = ErrorMap.getInstance().getErrorMsg(
						"-9");
				return (OrderDetailMain) orderDetailMain;
			}
		} catch (Exception e) {
			Log.e(getClass().getName()
					+ " exec getOrderDetail mehtod error ! ", "" + e);
		}
		return (OrderDetailMain) orderDetailMain;
	}

	/**
	 * Sends the begin and end dates as the caller gives them, with no format check, and the reply
	 * is parsed into historyOrders with the same parser as today's orders.
	 */
	@Override
	public OrderMain getOrderHistory(String beginDate, String endDate) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "history_order");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "begin_date");
			serializer.text(beginDate);
			serializer.endTag("", "begin_date");
			serializer.startTag("", "end_date");
			serializer.text(endDate);
			serializer.endTag("", "end_date");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "history_order");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderMain) historyOrders).result = "-9";
				historyOrders.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (OrderMain) historyOrders;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getOrderHistory mehtod error ! ",
					"" + e);
		}
		return (OrderMain) historyOrders;
	}

	/**
	 * History form of getTradeList. The date strings are passed through as given, and the reply
	 * lands in historyTrade.
	 */
	@Override
	public TradeMain getTradeHistory(String beginDate, String endDate) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "history_trade");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "begin_date");
			serializer.text(beginDate);
			serializer.endTag("", "begin_date");
			serializer.startTag("", "end_date");
			serializer.text(endDate);
			serializer.endTag("", "end_date");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "history_trade");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((TradeMain) historyTrade).result = "-9";
				historyTrade.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (TradeMain) historyTrade;
			}
		} catch (Exception e) {
			Log.e(getClass().getName()
					+ " exec getTradeHistory mehtod error ! ", "" + e);
		}
		return (TradeMain) historyTrade;
	}

	/**
	 * Computes the largest whole-lot buy quantity affordable from the cached HKD purchase value,
	 * fees included. It makes no request to the trade server. The lot size comes from queryStock,
	 * and the funds come from the last getFundsInfo reply. The result is always "1"; maxBuy is "0"
	 * when the lot size is below 1 or no funds are cached.
	 */
	@Override
	public PowerInfo buyMax(String stockCode, String price, boolean isbusiness) {
		PowerInfo powerinfo = new PowerInfo();
		// queryStock returns the lot size in element 0, or null when DataService has no model, in
		// which case the lot size stays 0.
		String[] stocknum = queryStock(stockCode);

		double gusu = 0;
		if (stocknum != null && stocknum.length > 0) {
			gusu = Integer.valueOf(stocknum[0]);
		}
		// A lot size below 1, including the case where the stock lookup failed, skips the
		// calculation and reports 0.
		if (gusu >= 1) {
			double business = Double.valueOf(price);

			String fundall = "0";
			// Only the HKD row is used. Another currency's funds are ignored, and an empty list
			// leaves fundall at "0".
			for (int i = 0; i < fundsInfo.fundsList.size(); i++) {
				FundsCurrencyInfo fundcurrency = (FundsCurrencyInfo) fundsInfo.fundsList
						.get(i);
				if ("HKD".equals(fundcurrency.ccyCode)) {
					fundall = fundcurrency.purchase;
					break;
				}
			}
			if (fundall == null || "".equals(fundall.trim())) {
				fundall = "0";
			}
			double allprice = Double.valueOf(fundall);
			double dleft = allprice;
			double dMaxShares = 0.0f;
			double maxgusu = 0;
			double allmoney = 0;

			// With no positive buying power, dMaxShares stays 0 and the answer is 0.
			if (dleft > 0) {
				// 应该买的数量

				dMaxShares = Math.floor(dleft / Double.valueOf(price));
				// The first estimate rounds down to whole lots, then fees are added. For example,
				// with funds of 100000, price 10 and lot size 100: 10000 shares is 100 lots, and
				// costs 100000 + 310 in fees. That is over budget, so the else branch drops one
				// lot to 9900 shares, costing 99000 + 306.92, which fits.
				maxgusu = Math.floor(dMaxShares / gusu);

				dMaxShares = Math.floor(maxgusu) * gusu;
				double fee = CalcBuyOrder_Fee(business * dMaxShares, isbusiness);
				allmoney = business * dMaxShares + fee;

				// 买入数量 *卖出价格+交易佣金+交易征费+证监会交易征费+交易费+印花税

				boolean istrue = false;
				// For large orders (fee above 10000 and more than 2000 lots), the first loop steps
				// down 1000 lots at a time until the total fits. The second loop then climbs back
				// one lot at a time until it exceeds the funds. The final step-back undoes that
				// last overshooting lot.
				if (fee > 10000 && maxgusu > 2000) {
					while (allmoney > dleft && dMaxShares > 0) {

						dMaxShares = dMaxShares - gusu * 1000;

						maxgusu = maxgusu - 1000;
						allmoney = business * dMaxShares
								+ CalcBuyOrder_Fee(business * dMaxShares,
										isbusiness);
					}
					while (allmoney < dleft && dMaxShares > 0) {
						istrue = true;
						dMaxShares = dMaxShares + gusu;
						maxgusu = maxgusu + 1;
						allmoney = business * dMaxShares
								+ CalcBuyOrder_Fee(business * dMaxShares,
										isbusiness);
					}
					if (istrue) {
						dMaxShares = dMaxShares - gusu;
						maxgusu = maxgusu - 1;
					}
				} else {
					// Small orders step down one lot at a time until price plus fee fits within
					// the funds, or the quantity reaches 0.
					while (allmoney > dleft && dMaxShares > 0) {

						dMaxShares = dMaxShares - gusu;

						maxgusu = maxgusu - 1;
						allmoney = business * dMaxShares
								+ CalcBuyOrder_Fee(business * dMaxShares,
										isbusiness);
					}
				}

				// Anything below one lot is reported as 0, and the cast below truncates the double
				// share count to an int.
				if (dMaxShares < gusu) {
					dMaxShares = 0;
				}

			}
			powerinfo.result = "1";
			powerinfo.maxBuy = "" + (int) dMaxShares;
		} else {
			powerinfo.result = "1";
			powerinfo.maxBuy = "0";
		}

		return powerinfo;
	}

	// 买证券订单费用计算
	public double CalcBuyOrder_Fee(double MaxShares, boolean isbusiness) {
		// 金额不大于0时没有费用
		if (MaxShares <= 0) {
			// A zero or negative amount returns 0 before the minimum charge below is applied, so
			// an empty order has no fee at all.
			return 0;
		}
		// 佣金 费率 = 比例为0.2%
		String Commision_feeRate = "0.2";
		// The fee is the sum of five parts on the order amount. For 100000 these are commission
		// 200, stamp duty 100, trade charge 3, settlement charge 2 (clamped into the 2 to 100
		// range) and trading fee 5, so the total is 310.
		Double commision = MaxShares * Double.valueOf(Commision_feeRate) / 100;

		// 印花税 费率= 比例为0.1%
		String StampTax_feeRate = " 0.1";
		Double StampTax_fee = 0d;
		if (!isbusiness) {
			// Stamp duty is rounded up to a whole unit and is skipped when isbusiness is true.
			// Double.valueOf trims the leading space in the rate string, so " 0.1" parses as 0.1.
			StampTax_fee = Math.ceil(MaxShares
					* Double.valueOf(StampTax_feeRate) / 100);
		}
		// 交易征费 费率 = 比例为0.003%
		String TradeCharge_feeRate = "0.003";
		Double TradeCharge_fee = MaxShares * Double.valueOf(TradeCharge_feeRate)
				/ 100;

		// 证监会交易征费 费率 = 比例为0.002%，最低2，最高100
		String SettleCharge_feeRate = "0.002";
		double SettleCharge_fee = MaxShares
				* Double.valueOf(SettleCharge_feeRate) / 100;
		int SettleCharge_feeMin = 2;
		int SettleCharge_feeMax = 100;
		// The settlement charge is clamped to between 2 and 100. An amount of 1000 gives 0.02,
		// which is raised to 2, and 10 000 000 gives 200, which is lowered to 100.
		if (SettleCharge_fee < SettleCharge_feeMin) {
			SettleCharge_fee = SettleCharge_feeMin;
		}
		if (SettleCharge_fee > SettleCharge_feeMax) {
			SettleCharge_fee = SettleCharge_feeMax;
		}

		// 交易费 比例为0.005%
		String TradeMoney_feeRate = "0.005";
		Double TradeMoney_fee = MaxShares * Double.valueOf(TradeMoney_feeRate)
				/ 100;

		double allPrice = commision + StampTax_fee + TradeCharge_fee
				+ SettleCharge_fee + TradeMoney_fee;
		return allPrice;
	}

	/**
	 * Sends a place_order with the stock code's leading zeros removed and returns the orderResult
	 * field. A parsed reply carries the new order id. A timeout sets "-9" on the current object,
	 * and an exception replaces the object with a fresh one marked "-1".
	 */
	@Override
	public OrderResult placeOrder(String stockCode, String price,
			String quantity, String orderSide, String tradeType) {
		try {
			// deleteLeft turns "00700" into "700", because the server is sent the code without
			// zero padding.
			String nickName = deleteLeft(stockCode);
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "place_order");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "stock_code");
			serializer.text(nickName);
			serializer.endTag("", "stock_code");
			serializer.startTag("", "order_price");
			serializer.text(price);
			serializer.endTag("", "order_price");
			serializer.startTag("", "order_qty");
			serializer.text(quantity);
			serializer.endTag("", "order_qty");
			serializer.startTag("", "order_side");
			serializer.text(orderSide);
			serializer.endTag("", "order_side");
			serializer.startTag("", "trade_type");
			serializer.text(tradeType);
			serializer.endTag("", "trade_type");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "place_order");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderResult) orderResult).result = "-9";
				orderResult.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (OrderResult) orderResult;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec placeOrder mehtod error ! ",
					"" + e);
			// Unlike the other request methods, an exception here yields a new object, so the
			// caller does not get a previous order's id with the failure.
			orderResult = new OrderResult();
			orderResult.result = "-1";
			orderResult.errMsg = ErrorMap.getInstance().getErrorMsg("-1");
		}
		return (OrderResult) orderResult;
	}

	/**
	 * Same flow as placeOrder for a modify_order request, without order_side. The order id is put
	 * into the shared result first, so a timeout still returns an object carrying the id of the
	 * order being changed.
	 */
	@Override
	public OrderResult modifyOrder(String orderId, String stockCode,
			String newPrice, String newQuantity, String tradeType) {
		// Written before the request. A parsed reply replaces the whole object and keeps only the
		// order id the server returns.
		orderResult.orderId = orderId;
		String nickName = deleteLeft(stockCode);
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "modify_order");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "order_id");
			serializer.text(orderId);
			serializer.endTag("", "order_id");
			serializer.startTag("", "stock_code");
			serializer.text(nickName);
			serializer.endTag("", "stock_code");
			serializer.startTag("", "order_price");
			serializer.text(newPrice);
			serializer.endTag("", "order_price");
			serializer.startTag("", "order_qty");
			serializer.text(newQuantity);
			serializer.endTag("", "order_qty");
			serializer.startTag("", "trade_type");
			serializer.text(tradeType);
			serializer.endTag("", "trade_type");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "modify_order");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderResult) orderResult).result = "-9";
				orderResult.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (OrderResult) orderResult;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec placeOrder mehtod error ! ",
					"" + e);
		}
		return (OrderResult) orderResult;
	}

	/**
	 * Cancels through the same shared orderResult as modifyOrder, sending side, price and quantity
	 * along with the order id. A timeout returns "-9" with this order's id set on the current
	 * object.
	 */
	@Override
	public OrderResult cancelOrder(String orderId, String stockCode,
			String orderSide, String price, String quantity, String tardeType) {
		orderResult.orderId = orderId;
		String nickName = deleteLeft(stockCode);
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "cancel_order");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "order_id");
			serializer.text(orderId);
			serializer.endTag("", "order_id");
			serializer.startTag("", "stock_code");
			serializer.text(nickName);
			serializer.endTag("", "stock_code");
			serializer.startTag("", "order_side");
			serializer.text(orderSide);
			serializer.endTag("", "order_side");
			serializer.startTag("", "order_price");
			serializer.text(price);
			serializer.endTag("", "order_price");
			serializer.startTag("", "order_qty");
			serializer.text(quantity);
			serializer.endTag("", "order_qty");
			serializer.startTag("", "trade_type");
			serializer.text(tardeType);
			serializer.endTag("", "trade_type");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "cancel_order");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((OrderResult) orderResult).result = "-9";
				orderResult.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (OrderResult) orderResult;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec cancelOrder mehtod error ! ",
					"" + e);
		}
		return (OrderResult) orderResult;
	}

	/**
	 * Sends the old and new passwords in place of the stored login password, and returns the
	 * result parsed by parseResult. The passwordType argument is not sent. The return is null if
	 * an exception happens before any change_password reply has been parsed.
	 */
	@Override
	public BaseModel modPass(String oldPass, String newPass, int passwordType) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "change_password");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "old_password");
			serializer.text(oldPass);
			serializer.endTag("", "old_password");
			serializer.startTag("", "new_password");
			serializer.text(newPass);
			serializer.endTag("", "new_password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "change_password");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			// modPwdResult can still be null here because the constructor does not create it, so a
			// fresh object is made before writing "-9". No error message is set in this case.
			if (!ISRECEIVEDATAOVER) {
				// 尚未收到过改密应答时先建结果对象
				if (modPwdResult == null) {
					modPwdResult = new BaseModel();
				}
				((BaseModel) modPwdResult).result = "-9";
				return (BaseModel) modPwdResult;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec modPass mehtod error ! ", ""
					+ e);
		}
		return (BaseModel) modPwdResult;
	}

	/**
	 * Requests today's cash movements. The reply is parsed into todayCashMain, which starts as an
	 * empty CashMain.
	 */
	@Override
	public CashMain getTodayCashMovement() {

		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "today_cash_movement");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "today_cash_movement");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((CashMain) todayCashMain).result = "-9";
				todayCashMain.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (CashMain) todayCashMain;
			}
		} catch (Exception e) {
			Log.e(getClass().getName()
					+ " exec getTodayCashMovement mehtod error ! ", "" + e);
		}
		return (CashMain) todayCashMain;

	}

	/**
	 * Date-range form of getTodayCashMovement, and the reply replaces historyCashMain.
	 */
	@Override
	public CashMain getHistoryCashMovement(String beginDate, String endDate) {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "history_cash_movement");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			serializer.text(GlobalUtilTrade.trac);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "begin_date");
			serializer.text(beginDate);
			serializer.endTag("", "begin_date");
			serializer.startTag("", "end_date");
			serializer.text(endDate);
			serializer.endTag("", "end_date");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "history_cash_movement");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((CashMain) historyCashMain).result = "-9";
				historyCashMain.errMsg = ErrorMap.getInstance().getErrorMsg(
						"-9");
				return (CashMain) historyCashMain;
			}
		} catch (Exception e) {
			Log.e(getClass().getName()
					+ " exec getHistoryCashMovement mehtod error ! ", "" + e);
		}
		return (CashMain) historyCashMain;
	}

	/**
	 * Lists accounts for the login id, unlike the other requests, which send the default account
	 * in GlobalUtilTrade.trac as user_id.
	 */
	@Override
	public AccountMain getAccountList() {
		try {
			int customLangID = GlobalUtilTrade
					.switchMarketLangToCustom(GlobalUtil.language);
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			serializer.setOutput(writer);
			serializer.startDocument(encode, true);
			serializer.startTag("", "account_list");
			serializer.attribute("", "msgnum", systemType + "_" + (msgnum++));
			serializer.startTag("", "user_id");
			// Uses the id typed at login, because this request is about the user and not about one
			// trading account.
			serializer.text(GlobalUtilTrade.tradeLoginId);
			serializer.endTag("", "user_id");
			serializer.startTag("", "password");
			serializer.text(GlobalUtilTrade.tradeLoginPwd);
			serializer.endTag("", "password");
			serializer.startTag("", "language");
			serializer.text(customLangID + "");
			serializer.endTag("", "language");
			serializer.endTag("", "account_list");
			serializer.endDocument();
			writer.flush();
			writer.close();
			byte[] bytecontent = datautil.commonMakePackage(deskey,
					writer.toString());
			ISRECEIVEDATAOVER = false;
			socket_conn.send(bytecontent);
			execWaitData();
			if (!ISRECEIVEDATAOVER) {
				((AccountMain) accountMain).result = "-9";
				accountMain.errMsg = ErrorMap.getInstance().getErrorMsg("-9");
				return (AccountMain) accountMain;
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + " exec getAccountList mehtod error ! ",
					"" + e);
		}
		return (AccountMain) accountMain;
	}

	/***
	 * 处理服务器返回的数据包，并记录最后一次应答时间
	 * 
	 * @param data
	 */
	public synchronized void receiveResponse(byte[] data) {
		// Every packet updates the timestamp, even those that are discarded below.
		currentResponseActionTime = System.currentTimeMillis();
		boolean isOver = true;

		// A null packet or one shorter than the 2-byte id is dropped and leaves the flag unset, so
		// a waiting caller keeps waiting.
		if (data == null || data.length < 2) {
			isOver = false;
			if (isOver) {
				ISRECEIVEDATAOVER = true;
			}
			return;
		}
		try {
			int num = NumberUtil.byteArrayToInt(data, 0, 2);
			// Heartbeat packets 10012 and 10013 are discarded without setting the flag, so an echo
			// arriving during a request does not end that request's wait.
			if (num == 10012 || num == 10013) {
				isOver = false;
				if (isOver) {
					ISRECEIVEDATAOVER = true;
				}
				return;
			}
			// The first 6 bytes are treated as header, and the XML or ciphertext starts at offset
			// 6. A packet of 2 to 5 bytes gives a negative array size here, which the catch
			// absorbs with the flag left unset.
			byte[] buf = new byte[data.length - 6];
			System.arraycopy(data, 6, buf, 0, data.length - 6);

			byte[] publiclogincontent = null;
			// The handshake reply is stored whole and the flag is set at once, without parsing, so
			// login's first wait ends as soon as it arrives.
			if (num == 31301) {
				reChallengeInfo = data;
				ISRECEIVEDATAOVER = true;
				if (isOver) {
					ISRECEIVEDATAOVER = true;
				}
				return;
			} else if (num == 31303) {
				// Only 31303 packets are decrypted with the session key. Any other id is parsed as
				// plain XML from the bytes after the header.
				publiclogincontent = DES.decryptMode(deskey, buf);
			}
			if (publiclogincontent == null) {
				publiclogincontent = buf;
			}

			String testcontent = new String(publiclogincontent, encode);
			android.util.Log.e("", testcontent + "");

			DocumentBuilderFactory mDocumentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// 不解析外部实体
			mDocumentBuilderFactory.setExpandEntityReferences(false);
			// External entities are turned off through the parser features as well as through
			// setExpandEntityReferences. A parser that rejects these features is still used, with
			// only the first setting applied.
			try {
				mDocumentBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-general-entities",
						false);
				mDocumentBuilderFactory.setFeature(
						"http://xml.org/sax/features/external-parameter-entities",
						false);
			} catch (Exception ignored) {
				// 解析器不支持这些特性
			}
			DocumentBuilder mDocumentBuilder = mDocumentBuilderFactory
					.newDocumentBuilder();
			Document mDocument = mDocumentBuilder
					.parse(new ByteArrayInputStream(publiclogincontent));
			Element element = mDocument.getDocumentElement();

			String tagName = element.getTagName();
			// Tag names are compared without regard to case. login_response is checked in its own
			// if before the else-if chain, which then finds no match for it.
			if ("login_response".equalsIgnoreCase(tagName)) {
				userInfo = parseLogin(element);
				android.util.Log.e("", "parse Login:" + this.userInfo);
			}

			// Each reply tag updates only its own cached field. A reply of another type still sets
			// the flag in finally, and that ends whatever request is waiting at the time.
			if ("logout_response".equalsIgnoreCase(tagName)) {
				logoutResult = parseResult(element);
			} else if ("collected_cash_response"
					.equalsIgnoreCase(tagName)) {
				fundsInfo = parseFundsInfo(element);
			} else if ("holding_stock_response".equalsIgnoreCase(tagName)) {
				tradeStock = parseTradeStock(element);
			} else if ("today_order_response".equalsIgnoreCase(tagName)) {
				todayOrders = parseOrderList(element);
			} else if ("today_trade_response".equalsIgnoreCase(tagName)) {
				todayTrade = parseTradeList(element);
			} else if ("order_detail_response".equalsIgnoreCase(tagName)) {
				orderDetailMain = parseOrderDetail(element);
			} else if ("history_order_response".equalsIgnoreCase(tagName)) {
				historyOrders = parseOrderList(element);
			} else if ("history_trade_response".equalsIgnoreCase(tagName)) {
				historyTrade = parseTradeList(element);
			} else if ("order_reference_response".equalsIgnoreCase(tagName)) {
				// order_reference_response fills maxBuy. buyMax computes its answer locally and
				// returns a new PowerInfo, so it does not read this field.
				maxBuy = parseMaxBuy(element);
			} else if ("place_order_response".equalsIgnoreCase(tagName)) {
				orderResult = parseOrderResult(element);
			} else if ("modify_order_response".equalsIgnoreCase(tagName)) {
				orderResult = parseOrderResult(element);
			} else if ("cancel_order_response".equalsIgnoreCase(tagName)) {
				orderResult = parseOrderResult(element);
			} else if ("change_password_response"
					.equalsIgnoreCase(tagName)) {
				modPwdResult = parseResult(element);
			} else if ("today_cash_movement_response"
					.equalsIgnoreCase(tagName)) {
				todayCashMain = parseCashMovement(element);
			} else if ("history_cash_movement_response"
					.equalsIgnoreCase(tagName)) {
				historyCashMain = parseCashMovement(element);
			} else if ("account_list_response"
					.equalsIgnoreCase(tagName)) {
				accountMain = parseAccountList(element);
			}
		} catch (Exception e) {
			Log.e(getClass().getName() + "exec receiveResponse error ! ", ""
					+ e);
			e.printStackTrace();
			// Any parse or decrypt failure leaves the flag unset, so the waiting request times out
			// and reports "-9" rather than returning a half-parsed reply.
			isOver = false;
			if (isOver) {
				ISRECEIVEDATAOVER = true;
			}
		} finally {
			// Reached after every successful parse, so the flag is set only once the matching
			// field already holds the new object.
			if (isOver) {
				ISRECEIVEDATAOVER = true;
			}
		}
		return;
	}

	/**
	 * Builds a new UserInfo from login_response. Account details are read only when result is "1",
	 * and err_msg only otherwise. The result and err_msg lookups call item(0) without a length
	 * check, so a reply missing either element throws into receiveResponse's catch and the login
	 * times out.
	 */
	private UserInfo parseLogin(Element element) {
		UserInfo userInfo = new UserInfo();
		String result = null;
		Node resultTextNode = element.getElementsByTagName("result").item(0)
				.getFirstChild();
		// Node type 3 is the DOM text node type, so a value is read only when the element's first
		// child is plain text. An empty element leaves the field null.
		if ((resultTextNode != null)
				&& (resultTextNode.getNodeType() == 3)) {
			result = resultTextNode.getNodeValue();
		}
		if ("1".equals(result)) {
			NodeList nodeList;
			Node node;
			nodeList = element.getElementsByTagName("default_account");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.defaultAccount = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("client_name");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.clientName = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("client_rights");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.clientRights = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("last_login");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.lastLogin = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("station_id");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.stationId = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("branch_no");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.branchNO = node.getNodeValue();
				}
			}

			nodeList = element.getElementsByTagName("account_type");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					userInfo.accountType = node.getNodeValue();
				}
			}

			userInfo.errMsg = null;
		} else {
			// On failure the server's own error text is kept. login does not swap it for an
			// ErrorMap message unless the wait timed out.
			Node err_msgTextNode = element.getElementsByTagName("err_msg")
					.item(0).getFirstChild();
			if ((err_msgTextNode != null)
					&& (err_msgTextNode.getNodeType() == 3)) {
				userInfo.errMsg = err_msgTextNode.getNodeValue();
			}
		}
		userInfo.result = result;
		return userInfo;
	}

	/**
	 * Parses collected_cash_response into a new FundsInfo with one FundsCurrencyInfo per row
	 * element, reading all values from attributes. The lookups search the whole subtree, so nested
	 * row elements are counted too. On a result other than "1" it keeps only err_msg, and the list
	 * stays empty.
	 */
	private FundsInfo parseFundsInfo(Element element) {
		FundsInfo fundsInfo = new FundsInfo();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}

		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elementitem = (Element) nodeList.item(i);
				FundsCurrencyInfo currency = new FundsCurrencyInfo();
				// getAttribute returns an empty string for a missing attribute, so absent amounts
				// arrive as "" rather than null. buyMax turns an empty purchase value into "0".
				currency.ccyCode = elementitem.getAttribute("ccy_code");
				currency.purchase = elementitem.getAttribute("purchase");
				currency.balance = elementitem.getAttribute("balance");
				currency.cashOnHold = elementitem.getAttribute("cash_onhold");
				currency.creditValue = elementitem.getAttribute("credit_value");
				currency.marginValue = elementitem.getAttribute("margin_value");
				currency.marketValue = elementitem.getAttribute("market_value");
				currency.transferBalance = elementitem
						.getAttribute("transfer_balance");
				currency.t1Balance = elementitem.getAttribute("t1_balance");
				currency.realBuyBalance = elementitem
						.getAttribute("real_buy_balance");
				currency.realSellBalance = elementitem
						.getAttribute("real_sell_balance");
				currency.fetchBalance = elementitem
						.getAttribute("fetch_balance");
				currency.fetchBalance_t1 = elementitem
						.getAttribute("fetch_balance_t1");
				currency.fetchBalance_t2 = elementitem
						.getAttribute("fetch_balance_t2");
				fundsInfo.fundsList.add(currency);
			}
			fundsInfo.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					fundsInfo.errMsg = node.getNodeValue();
				}
			}
		}
		fundsInfo.result = result;
		return fundsInfo;
	}

	/**
	 * Parses holdings into a new TradeStock, one TradeStockInfo per row element. Names, prices and
	 * profit are not in this reply; getTradeStockInfo and getStockInfo add them afterwards.
	 */
	private TradeStock parseTradeStock(Element element) {
		TradeStock tradeStock = new TradeStock();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elementitem = (Element) nodeList.item(i);
				TradeStockInfo stockInfo = new TradeStockInfo();
				stockInfo.pos_str = elementitem.getAttribute("pos_str");
				stockInfo.stock_code = elementitem.getAttribute("stock_code");
				// fillStockCodeByZero normalises the code as soon as it is read, and the padding
				// in getTradeStockInfo and sellMax then works on this normalised form.
				stockInfo.stock_code = Tools
						.fillStockCodeByZero(stockInfo.stock_code);
				stockInfo.qty = elementitem.getAttribute("qty");
				stockInfo.availableQty = elementitem.getAttribute("qty_use");// 可用
				stockInfo.qty_on_hold = elementitem.getAttribute("qty_onhold");
				stockInfo.avg_price = elementitem.getAttribute("cost_price");

				stockInfo.real_buy_amount = elementitem
						.getAttribute("real_buy_amount");
				stockInfo.real_sell_amount = elementitem
						.getAttribute("real_sell_amount");
				stockInfo.sum_buy_amount = elementitem
						.getAttribute("sum_buy_amount");
				stockInfo.sum_sell_amount = elementitem
						.getAttribute("sum_sell_amount");
				stockInfo.correct_amount = elementitem
						.getAttribute("correct_amount");
				stockInfo.currency = elementitem.getAttribute("currency");

				tradeStock.stockList.add(stockInfo);
			}
			tradeStock.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					tradeStock.errMsg = node.getNodeValue();
				}
			}
		}
		tradeStock.result = result;

		return tradeStock;
	}

	/**
	 * Serves both today_order_response and history_order_response, so both lists have the same
	 * fields, including the zero-filled stock code and the seat number.
	 */
	private OrderMain parseOrderList(Element element) {
		OrderMain orderMain = new OrderMain();
		String result = null;

		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elementitem = (Element) nodeList.item(i);
				OrderInfo orderInfo = new OrderInfo();
				orderInfo.pos_str = elementitem.getAttribute("pos_str");
				orderInfo.orderId = elementitem.getAttribute("order_id");
				orderInfo.stockCode = elementitem.getAttribute("stock_code");
				orderInfo.stockCode = Tools
						.fillStockCodeByZero(orderInfo.stockCode);
				orderInfo.orderSide = elementitem.getAttribute("order_side");
				orderInfo.orderPrice = elementitem.getAttribute("order_price");
				orderInfo.orderQuantity = elementitem.getAttribute("order_qty");
				orderInfo.date = elementitem.getAttribute("order_date");
				orderInfo.time = elementitem.getAttribute("order_time");
				orderInfo.orderStatus = elementitem.getAttribute("order_status");
				orderInfo.filledQuantity = elementitem
						.getAttribute("filled_qty");
				orderInfo.averagePrice = elementitem
						.getAttribute("filled_price");
				orderInfo.tradeType = elementitem.getAttribute("trade_type");

				orderInfo.seat_no = elementitem.getAttribute("seat_no");
				orderMain.orderList.add(orderInfo);
			}
			orderMain.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					orderMain.errMsg = node.getNodeValue();
				}
			}
		}
		orderMain.result = result;
		return orderMain;
	}

	/**
	 * Parses order_detail_response rows into OrderDetail objects. The row's trade_type attribute
	 * goes into priceType, and the timestamp comes from curr_time.
	 */
	private OrderDetailMain parseOrderDetail(Element element) {
		OrderDetailMain orderDetailMain = new OrderDetailMain();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elementitem = (Element) nodeList.item(i);
				OrderDetail orderDetail = new OrderDetail();
				orderDetail.orderId = elementitem.getAttribute("order_id");
				orderDetail.time = elementitem.getAttribute("curr_time");
				orderDetail.stockCode = elementitem.getAttribute("stock_code");
				orderDetail.stockCode = Tools
						.fillStockCodeByZero(orderDetail.stockCode);
				orderDetail.orderSide = elementitem.getAttribute("order_side");
				orderDetail.orderPrice = elementitem
						.getAttribute("order_price");
				orderDetail.orderQuantity = elementitem
						.getAttribute("order_qty");
				orderDetail.log_status = elementitem
						.getAttribute("log_status");
				orderDetail.filledQuantity = elementitem
						.getAttribute("filled_qty");
				orderDetail.averagePrice = elementitem
						.getAttribute("filled_price");
				orderDetail.priceType = elementitem.getAttribute("trade_type");

				orderDetail.seat_no = elementitem.getAttribute("seat_no");

				orderDetailMain.orderDetails.add(orderDetail);
			}
			orderDetailMain.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					orderDetailMain.errMsg = node.getNodeValue();
				}
			}
		}
		orderDetailMain.result = result;
		return orderDetailMain;
	}

	/**
	 * Used for both today and history trade replies. time is first set from pos_str and then set
	 * again from filled_time, so the stored value is filled_time.
	 */
	private TradeMain parseTradeList(Element element) {
		TradeMain tradeMain = new TradeMain();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element elementitem = (Element) nodeList.item(i);
				TradeInfo tradeInfo = new TradeInfo();
				tradeInfo.time = elementitem.getAttribute("pos_str");
				tradeInfo.orderId = elementitem.getAttribute("order_id");
				tradeInfo.stockCode = elementitem.getAttribute("stock_code");
				tradeInfo.stockCode = Tools
						.fillStockCodeByZero(tradeInfo.stockCode);
				tradeInfo.orderSide = elementitem.getAttribute("order_side");
				tradeInfo.filledQuantity = elementitem
						.getAttribute("filled_qty");
				tradeInfo.tradePrice = elementitem.getAttribute("filled_price");
				tradeInfo.date = elementitem.getAttribute("filled_date");
				tradeInfo.time = elementitem.getAttribute("filled_time");
				tradeMain.tradeList.add(tradeInfo);
			}
			tradeMain.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					tradeMain.errMsg = node.getNodeValue();
				}
			}
		}
		tradeMain.result = result;
		return tradeMain;
	}

	/**
	 * Reads the server's max_buy text into a new PowerInfo, or err_msg when result is not "1".
	 * maxSell is left unset.
	 */
	private PowerInfo parseMaxBuy(Element element) {
		PowerInfo powerInfo = new PowerInfo();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("max_buy");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					powerInfo.maxBuy = node.getNodeValue();
				}
			}
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					powerInfo.errMsg = node.getNodeValue();
				}
			}
		}
		powerInfo.result = result;
		return powerInfo;
	}

	/**
	 * Shared by the place, modify and cancel replies. On success only order_id is read, and on
	 * failure only err_msg.
	 */
	private OrderResult parseOrderResult(Element element) {
		OrderResult orderResult = new OrderResult();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("order_id");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					orderResult.orderId = node.getNodeValue();
				}
			}
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					orderResult.errMsg = node.getNodeValue();
				}
			}
		}
		orderResult.result = result;
		return orderResult;
	}

	/**
	 * Unlike the other parsers, this one reads err_msg whatever the result is. A successful reply
	 * can therefore carry a message too.
	 */
	private BaseModel parseResult(Element element) {
		BaseModel resultModel = new BaseModel();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		nodeList = element.getElementsByTagName("err_msg");
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				resultModel.errMsg = node.getNodeValue();
			}
		}
		resultModel.result = result;
		return resultModel;
	}

	/**
	 * Builds a CashMain from row attributes for both the today and the history cash replies. The
	 * inner length check changes nothing, because the loop would run zero times anyway.
	 */
	private CashMain parseCashMovement(Element element) {
		CashMain cashMain = new CashMain();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			if (nodeList != null && nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element elementitem = (Element) nodeList.item(i);
					CashInfo cash = new CashInfo();
					cash.pos_str = elementitem.getAttribute("pos_str");
					cash.business_date = elementitem
							.getAttribute("business_date");
					cash.serial_no = elementitem.getAttribute("serial_no");
					cash.stock_code = elementitem.getAttribute("stock_code");
					cash.stock_code = Tools
							.fillStockCodeByZero(cash.stock_code);
					cash.business_flag = elementitem
							.getAttribute("business_flag");
					cash.business_name = elementitem
							.getAttribute("business_name");
					cash.occur_amount = elementitem.getAttribute("occur_amount");
					cash.business_price = elementitem
							.getAttribute("business_price");
					cash.occur_balance = elementitem
							.getAttribute("occur_balance");
					cash.ccy_code = elementitem.getAttribute("ccy_code");
					cashMain.cashList.add(cash);
				}
			}
			cashMain.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					cashMain.errMsg = node.getNodeValue();
				}
			}
		}
		cashMain.result = result;
		return cashMain;
	}

	/**
	 * Parses account rows, mapping fund_account to accountId. The other attributes keep their wire
	 * names in the model fields.
	 */
	private AccountMain parseAccountList(Element element) {
		AccountMain accountMain = new AccountMain();
		String result = null;
		NodeList nodeList = element.getElementsByTagName("result");
		Node node;
		if (nodeList != null && nodeList.getLength() > 0) {
			node = nodeList.item(0).getFirstChild();
			if ((node != null) && (node.getNodeType() == 3)) {
				result = node.getNodeValue();
			}
		}
		if ("1".equals(result)) {
			nodeList = element.getElementsByTagName("row");
			if (nodeList != null && nodeList.getLength() > 0) {
				for (int i = 0; i < nodeList.getLength(); i++) {
					Element elementitem = (Element) nodeList.item(i);
					AccountInfo accountInfo = new AccountInfo();
					accountInfo.accountId = elementitem
							.getAttribute("fund_account");
					accountInfo.branch_no = elementitem
							.getAttribute("branch_no");
					accountInfo.client_rights = elementitem
							.getAttribute("client_rights");
					accountInfo.restriction = elementitem
							.getAttribute("restriction");
					accountInfo.account_type = elementitem
							.getAttribute("account_type");
					accountMain.accountList.add(accountInfo);
				}
			}
			accountMain.errMsg = null;
		} else {
			nodeList = element.getElementsByTagName("err_msg");
			if (nodeList != null && nodeList.getLength() > 0) {
				node = nodeList.item(0).getFirstChild();
				if ((node != null) && (node.getNodeType() == 3)) {
					accountMain.errMsg = node.getNodeValue();
				}
			}
		}
		accountMain.result = result;
		return accountMain;
	}

	/**
	 * Fills in name, currency and current price for each held stock, using DataService in two
	 * stages. First it queries each stock by itself to collect currencies, then it makes a
	 * multi-stock request to get names and prices. Each wait polls model.state for up to 5000 ms
	 * in 20 ms steps. A timeout in the multi-stock stages marks the passed object "-9" and leaves
	 * the rows unchanged.
	 */
	public TradeStock getTradeStockInfo(TradeStock tradeStock) {
		// 查询股票现价，名称
		// 实例化DataService
		DataService dataService = DataService.getInstance(0);

		// The list is read from the field, not from the argument. The two are the same object only
		// because getStockInfo passes the field.
		List<TradeStockInfo> listes = this.tradeStock.stockList;

		String[] codeArray = new String[listes.size()];
		String[] currencyArray = new String[listes.size()];
		// 实例化StcokInfo
		StockInfo stockInfo = new StockInfo();

		for (int i = 0; i < listes.size(); i++) {
			// 拿到第i只股票的code
			String code = listes.get(i).stock_code;
			// Everything up to and including the first '.' is removed, and a code without a dot is
			// kept whole. Codes under 5 characters are then zero-padded and prefixed, so "700"
			// becomes "E00700". A code of 5 or more characters gets only the prefix.
			code = code.substring(code.indexOf(".") + 1, code.length());

			int len = 5 - code.length();
			for (int z = 0; z < len; z++) {
				code = "0" + code;
			}
			code = "E" + code;

			codeArray[i] = code;

			// 判断港股
			if (code.indexOf("HK;H;") != -1) { // 是港股
				// The substring drops the first 5 characters of the prefixed code when the "HK;H;"
				// marker occurs anywhere in it. Only the single-stock request uses this form;
				// codeArray already holds the value from before this step.
				code = code.substring(5, code.length());
			}

			// 给StcokInfo 赋值
			stockInfo.reqCode = code;
			stockInfo.reqType = 0;
			stockInfo.state = 0;

			// 向数据层发送请求
			dataService.searchStockInfo(stockInfo);
			// 循环检测数据 是否 获取成功
			int t = 0;
			try {
				// The wait ends early if model becomes null or its state changes. If the lookup
				// does not complete within 5 seconds, the loop simply falls through and the next
				// stock is requested.
				while (t < 5000 && dataService.model != null
						&& dataService.model.state == 0) {
					Thread.sleep(20);
					t += 20;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The currency is read from the StockInfo passed to searchStockInfo. That one object
			// is reused for every stock, so a stock whose lookup did not fill it in gets the
			// previous stock's currency.
			currencyArray[i] = stockInfo.currencyCode;
		}

		// Market data is requested only when the market login state is 0. Otherwise the rows keep
		// their trade-server values and stockName and nominalPrice stay unset.
		if (GlobalUtil.loginSucc == 0) {
			if (codeArray != null && codeArray.length > 0) {
				MultiStock multiStock = new MultiStock();
				multiStock.codes = codeArray;
				multiStock.reqSize = codeArray.length;
				multiStock.state = 0;
				// 实例化完数据模型后发送请求
				dataService.searchMultiStock(multiStock);

				// 等待数据返回
				int t = 0;
				try {
					while (t < 5000 && dataService.model != null
							&& dataService.model.state == 0) {
						Thread.sleep(20);
						t += 20;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// 超时仍未返回
				if (dataService.model != null
						&& dataService.model.state == 0) {
					// Only the result code changes on this timeout. errMsg is not set, and the
					// caller's profit loop then sees prices still unset and shows "-".
					tradeStock.result = "-9";

				} else {

					// The model returned by the first stage is reused as the request for the
					// second stage, with its state reset to 0 so the polling loop can detect
					// completion.
					MultiStock multiStock1 = (MultiStock) dataService.model;
					// 发送获取 多只股票数据的请求
					multiStock1.state = 0;
					dataService.searchMultiStockData(multiStock1);
					t = 0;
					try {
						while (t < 5000 && dataService.model != null
								&& dataService.model.state == 0) {
							Thread.sleep(20);
							t += 20;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// 超时仍未返回
					if (dataService.model != null
							&& dataService.model.state == 0) {
						tradeStock.result = "-9";
					} else {
						// 获取股票数据
						MultiStock multiStock2 = (MultiStock) dataService.model;
						// Market rows are matched to holdings by position, so the data service
						// must return them in the order of codeArray and with no more entries than
						// there are holdings.
						for (int i = 0; i < multiStock2.subList.size(); i++) {
							MultiStockChildren child = multiStock2.subList
									.get(i);
							// 给持仓股票的名称与现价赋值
							listes.get(i).stockName = child.name;
							listes.get(i).currency = currencyArray[i];// 币种
							// A current price of 0, as for a stock that has not traded yet, falls
							// back to the previous close, so profit can still be computed.
							if (child.nominalPrice == 0) {
								listes.get(i).nominalPrice = child.prvClosePrice
										+ "";
							} else {
								listes.get(i).nominalPrice = child.nominalPrice
										+ "";
							}
						}
					}
				}
			}
		}

		return tradeStock;
	}

	/**
	 * 客户端请求交易代码代对应的名称
	 * 
	 * @param stockCodes
	 *            交易代码
	 * @return
	 */
	public static String[] getStockNames(String[] stockCodes) {
		// 判断交易代码是否为空
		if (stockCodes == null || stockCodes.length == 0)
			return null;
		// 定义返回的名称数字
		String[] stockNameArray = new String[stockCodes.length];
		// 判断 代码 代码个数
		int i = 50;
		// Codes are requested in groups of at most 50. For 120 codes, times starts at 2 and the
		// remainder of 20 raises it to 3, giving groups of 50, 50 and 20. Each name is written
		// back at count × 50 + k, so names line up with the input codes.
		if (stockCodes.length > i) {// 超过一组时分组请求
			int times = stockCodes.length / i;// 组数
			if (stockCodes.length % i != 0)
				times++;
			for (int count = 0; count < times; count++) {// 循环组数,每次请求一组股票代码
				String[] subStockCodes;
				// Only the last group can be short, and only when the count is not a multiple of
				// 50. For exactly 100 codes both groups hold 50.
				if (count == times - 1 && (stockCodes.length % i != 0)) {// 多余部分，不足一组
					subStockCodes = new String[stockCodes.length % i];
				} else {
					subStockCodes = new String[i];
				}
				for (int j = 0; j < subStockCodes.length; j++) {
					subStockCodes[j] = stockCodes[count * i + j];
				}
				String[] subStockNameArray = getStockNames1(subStockCodes);
				// 将本组返回的名称放到stockNameArray中
				for (int k = 0; k < subStockNameArray.length; k++) {
					stockNameArray[count * i + k] = subStockNameArray[k];
				}
			}
		} else {
			// For 50 codes or fewer the caller's own array is passed on, and getStockNames1
			// rewrites its entries into the padded "E" form.
			stockNameArray = getStockNames1(stockCodes);
		}
		return stockNameArray;
	}

	/**
	 * 请求一组股票代码对应的名称
	 * 
	 * @param stockCodes
	 * @return
	 */
	private static String[] getStockNames1(String[] stockCodes) {
		// A null or empty input gives null rather than an empty array.
		if (stockCodes == null || stockCodes.length == 0)
			return null;

		String[] stockNameArray = new String[stockCodes.length];// 返回值

		int i, len, z;
		// 实例化DataService
		DataService dataService = DataService.getInstance(0);

		for (i = 0; i < stockCodes.length; i++) {
			String code = stockCodes[i];
			code = code.substring(code.indexOf(".") + 1, code.length());
			len = 5 - code.length();
			for (z = 0; z < len; z++) {
				code = "0" + code;
			}

			// Unlike getTradeStockInfo, the "E" prefix is added only when it is not already there,
			// so codes already in request form are left as they are.
			if (!code.startsWith("E")) {
				code = "E" + code;
			}

			// The normalised code is written back into the given array, which is the request
			// payload below and, for one-group calls, also the caller's array.
			stockCodes[i] = code;
		}

		// If the market login state is not 0, no request is made and an array of nulls of the
		// input length is returned.
		if (GlobalUtil.loginSucc == 0) {
			MultiStock multiStock = new MultiStock();
			multiStock.codes = stockCodes; // 处理之后的个股代码数组
			multiStock.reqSize = stockCodes.length; // 个股代码个数
			multiStock.state = 0; // 状态
			// 实例化完数据模型后发送请求
			dataService.searchMultiStock(multiStock);

			// 等待数据返回
			int t = 0;
			try {
				while (t < 5000 && dataService.model != null
						&& dataService.model.state == 0) {
					Thread.sleep(20);
					t += 20;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// 超时仍未返回
			if (dataService.model != null
					&& dataService.model.state == 0) {
				// A timeout returns the array with every entry still null. Callers cannot tell
				// this apart from a reply without names.
				return stockNameArray;

			} else {
				// 获取股票数据
				MultiStock multiStock1 = (MultiStock) dataService.model;
				for (i = 0; i < multiStock1.subList.size(); i++) {
					MultiStockChildren child = multiStock1.subList.get(i);
					stockNameArray[i] = child.name; // 名称
				}
			}
		}

		return stockNameArray;
	}

	/**
	 * 计算指定股票可卖数量
	 * 
	 * @param stockCode
	 * @return
	 */
	@Override
	public PowerInfo sellMax(String stockCode) {
		// Computes the sellable quantity from a fresh holdings fetch, so each call costs a full
		// holding_stock round trip plus the market data lookups. stockCode must already be in the
		// padded "E" form, such as "E00700", to match. The result is always "1", and maxSell is
		// "0" when nothing matches.
		PowerInfo info = new PowerInfo();
		// 股票个数
		int sum = 0;
		// 获取持仓
		TradeStock tradeStock = getStockInfo();
		// getStockInfo returns the field object, so it is not null here. On a timeout its list
		// holds whatever the previous holdings reply left.
		if (tradeStock != null) {
			List<TradeStockInfo> lists = tradeStock.stockList;

			for (int i = 0; i < lists.size(); i++) {
				// 单个股票
				TradeStockInfo stockInfo = lists.get(i);
				// code
				String code = stockInfo.stock_code;
				// 判断港股
				if (code.indexOf("HK;H;") != -1) { // 是港股
					code = code.substring(5, code.length());
				}

				int index = 5 - code.length();

				for (int j = 0; j < index; j++) {
					code = "0" + code;
				}

				// The holding code is rebuilt without stripping a '.' prefix, as getTradeStockInfo
				// does. Only codes that come out of padding as "E" plus digits can match the
				// argument.
				code = "E" + code;
				// 比较code
				if (stockCode.equals(code)) {
					info.result = "1";
					// Sellable is total minus on-hold, added over every matching row. Quantities
					// "2000" and "500" give 1500, and a second row with the same code adds to the
					// sum.
					sum += Double.valueOf(stockInfo.qty).intValue()
							- Double.valueOf(stockInfo.qty_on_hold).intValue();
				}

			}
		}
		info.result = "1";
		info.maxSell = String.valueOf(sum);

		return info;
	}

	/**
	 * 请求名称、交易最小单位(手数)
	 * 
	 * @param stockcode
	 *            交易code
	 * @return [手数, 名称, 现价, 品种, 币种]
	 */
	public String[] queryStock(String stockcode) {
		// Looks up one stock through DataService and returns the lot size, name, price, item type
		// and currency as strings. The code is padded to 5 digits, and the "E" prefix is added
		// only when the given code has at most 5 characters. Polling runs for up to about 5
		// seconds in 5 ms steps.
		String code;
		int len, i;
		String am;
		String[] res = null;

		// 实例化DataService
		DataService dataService = DataService.getInstance(0);

		// 实例化StcokInfo
		StockInfo stockInfo = new StockInfo();

		code = stockcode;

		// 判断港股
		if (code.indexOf("HK;H;") != -1) { // 是港股
			code = code.substring(5, code.length());
		}

		len = 5 - code.length();
		for (i = 0; i < len; i++) {
			code = "0" + code;
		}

		// The prefix decision uses the original argument length, not the stripped code. "700"
		// becomes "E00700", while "123456" is sent unchanged.
		am = "E";
		// 代码超过5位时不加前缀
		if (stockcode.length() > 5) {
			am = "";
		}
		code = am + code;

		// 给StcokInfo 赋值
		stockInfo.reqCode = code;
		stockInfo.reqType = 0;
		stockInfo.state = 0;

		// 向数据层发送请求
		dataService.searchStockInfo(stockInfo);
		// 循环检测数据 是否 获取成功
		int t = 5;
		// The counter starts at 5, so the loop allows one 5 ms step less than 5000 ms before
		// giving up.
		try {
			while (t < 5000 && dataService.model != null
					&& dataService.model.state == 0) {
				Thread.sleep(5);
				t += 5;
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// The model is read even after a timeout, so the result can come from an unfinished
		// lookup. It is null only when the data service has no model at all.
		stockInfo = (StockInfo) dataService.model;
		if (stockInfo != null)
			res = new String[] { String.valueOf(stockInfo.lotSize),
					String.valueOf(stockInfo.name),
					String.valueOf(stockInfo.nominalPrice),
					String.valueOf(stockInfo.itemType),
					String.valueOf(stockInfo.currencyCode) };
		return res;

	}

	/**
	 * Strips leading zeros: "00700" records index 1 at the second zero, breaks at '7' and returns
	 * "700". A code that does not start with '0' is returned whole. An all-zero code such as "000"
	 * becomes an empty string, and null or empty input is returned as is.
	 */
	private String deleteLeft(String stockCode) {
		if (stockCode == null || "".equals(stockCode)) {
			return stockCode;
		}
		int index = -1;
		for (int i = 0; i < stockCode.length(); i++) {
			if (stockCode.charAt(i) == '0') {
				index = i;
			} else {
				if (i == 0) {
					index = -1;
				}
				break;
			}
		}
		stockCode = stockCode.substring(index + 1);
		return stockCode;
	}

	/**
	 * Milliseconds between heartbeat packets sent by the thread started in login.
	 */
	private int whileTime = 5 * 1000;

	/**
	 * Loop guard for the heartbeat thread. login sets it to true after a successful login, and
	 * logout sets it to false.
	 */
	private boolean isWhile = false;

	/**
	 * Builds a 10-byte heartbeat frame and sends it only while the socket is up and the trade
	 * login state is 0. It does not clear or wait on the completion flag, and receiveResponse
	 * discards the echo.
	 */
	public void checkSocket(int socketId) {
		// 10012 心跳包
		byte[] lenData = NumberUtil.intToByteArray(10, 4);
		byte[] protocalData = NumberUtil.intToByteArray(10012, 2);
		byte[] infoData = NumberUtil.intToByteArray(socketId, 4);

		// The layout is a 4-byte length holding 10, a 2-byte id 10012 at offset 4, and the 4-byte
		// socket id at offset 6. The heartbeat thread passes -1 as that id.
		byte[] allDatas = new byte[10];
		NumberUtil.arrayCopy(lenData, allDatas, 0);
		NumberUtil.arrayCopy(protocalData, allDatas, 4);
		NumberUtil.arrayCopy(infoData, allDatas, 6);

		// Checking the login state stops heartbeats as soon as logout sets it to -1, even before
		// the heartbeat thread sees isWhile change.
		if (socket_conn != null
				&& socket_conn.isConnected()
				&& (GlobalUtil.tradeLoginState == 0))
		{
			socket_conn.send(allDatas);
		}

	}
}
