package com.fennoto.common.market.service;

import android.app.Activity;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.ExitHandler;
import com.fennoto.common.market.VersionHandler;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import java.util.Vector;

public class DataService implements Runnable {

	/**
	 * 最后一次触发时间
	 */
	public long activeTime;

	/**
	 * 当前Activity
	 */
	public Activity currActivity;

	/**
	 * 数据模型
	 */
	public MainModel model;

	private int index;

	/**
	 * 接收响应
	 * @param data
	 */
	public void receiveResponse(byte[] data) {
		// 记录最后一次触发的时间
		activeTime = System.currentTimeMillis();

		// 解析协议
		int protocal;

		// 数据有效性检查
		if (data == null || data.length < 2)
			return;

		// 解析协议号
		protocal = NumberUtil.byteArrayToInt(data, 0, 2);
		// 强制退出登录推送
		if (protocal == 0x7534) {
			// Forced-logout push layout: 2-byte protocol, 30-byte login id, a 20-byte field that
			// is skipped, then a 4-byte reason at offset 52.
			int revindex = 2;
			String loginId =NumberUtil.byteToString(data, revindex, 30, "UTF-8");
			revindex += 30;
			NumberUtil.byteToString(data, revindex, 20, "UTF-8");
			revindex += 20;
			int reason = NumberUtil.byteArrayToInt(data, revindex, 4);
			// Only reasons 0 and 1 aimed at the current login id end the session; any other push
			// with this protocol falls through to normal handling below.
			if ((loginId.equals(GlobalUtil.loginId)) && 
					(reason == 0 || reason == 1)) {
				ExitHandler exitHandler = ExitHandler.getInstance(null);
				exitHandler.setReason(reason);
				exitHandler.sendEmptyMessage(0);
				return;
			}
		}
		
		// 登录标志位不为0时，不再对服务器返回的协议进行响应解析
		if (GlobalUtil.loginSucc != 0) {
			// Once the login flag is non-zero, every later push and reply is dropped, including
			// the version check.
			return;
		}

		// 只有当前Activity存在时才处理推送的服务
		if (BaseActivity.getCurrentActivity() != null) {
			// Pushes are handled only while an activity is on screen; request replies further down
			// are parsed even with no activity.
			currActivity = BaseActivity.getCurrentActivity();

			switch (protocal) {
			case 0x2AFF:
				pushFloat(data);
				break;
			case 0x2B01:
				pushBidAsk(data);
				break;
			case 0x2B02:
				pushShareTurnover(data);
				break;
			case 0x2B03:
				pushLastSnapShot(data);
				break;
			case 0x2B04:
				pushBidAsk1(data);
				break;
			case 0x2B05:
				pushBidAsk5(data);
				break;
			case 0x2B0A:
				pushBrokerList(data);
				break;
			case 0x2B0D:
				pushBidAsk1Ext(data);
				break;
			case 0x2B0F:
				pushInt(data);
				break;
			case 0x2B0E:
			case 0x2B21:
				pushBidAsk5Ext(data, protocal);
				break;
			case 0x2B20:
				pushTradeTick(data, protocal);
				break;
			default:
				break;
			}
		}

		// 请求应答
		if(data != null && data.length >= 35){
			// A reply must hold at least the 2-byte protocol plus the 33-byte session id, so 35
			// bytes is the smallest length that gets this far.
			byte[] tempResID = new byte[33];
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, tempResID, 2);
			//比较是否有效返回值
			int res = 0;
			// Only the length of the stored session id is compared here, not its bytes.
			if(GlobalUtil.sessionId != null && GlobalUtil.sessionId.length == tempResID.length){
				res = tempResID.length;
			}
			// 版本检测
			if(protocal == 0x3ACE){
				// The version reply is handled before the model check, so it is processed even
				// when no model is waiting.
				checkVersion(data);
			}
			
			// Replies go to a parser only while a model exists; each parser also checks that the
			// model has the type it expects.
			if(res == tempResID.length && model != null){
				switch (protocal) {
				case 0x2B10:
					searchItemMessageInTeletxt(data);
					break;
				case 0x3A9D:
					searchCode(data);
					break;
				case 0x3A9F:
				case 0x3AD8:
					searchStockPrice(data, protocal);
					break;
				case 0x3AA0:
					searchIndexPrice(data);
					break;
				case 0x3AA3:
				case 0x3ADE:
					searchTrade(data, protocal);
					break;
				case 0x3AA5:
					searchTimerGraphics(data);
					break;
				case 0x3AA7:
					searchKLine(data);
					break;
				case 0x3AA9:
					searchRank(data);
					break;
				case 0x3AB6:
					searchStockInfo(data);
					break;				
				case 0x3ABA:
					searchMultiStock(data);
					break;
				case 0x3ABC:
					searchMultiStockData(data);
					break;	
				case 0x3ABE:
					searchCodeEXT(data);
					break;					
				case 0x3AC0:
					searchNewsCategory(data);
					break;
								
				case 0x3AC2:
					searchNewsList(data);
					break;					
				case 0x3AC4:
					searchNewsDetail(data);
					break;					
				case 0x3AC6:
					searchStockNews(data);
					break;					
				case 0x3ACA:
					queryBrokerList(data);
					break;					
				case 0x3ACC:
					queryBrokerNames(data);
					break;
				case 0x3AD0:
					searchStockSection(data);
					break;		
				case 0x3AD2:
					searchSectionDetail(data);
					break;
				default:
					break;
				}
			}
		}
	}

	
	/**
	 * 检查版本
	 * @param data
	 */
	public void checkVersion(byte[] data){
		// The version reply has a 2-byte length at offset 37, that many bytes are skipped, and
		// then a 4-byte status follows.
		int revIndex = 37;
		int len = NumberUtil.byteArrayToInt(data, revIndex, 2);
		revIndex += (len + 2);
		int status = NumberUtil.byteArrayToInt(data, revIndex, 4);
		// 返回值为0表示登陆成功
		if(status == 0){
			// sessionId
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			// The 4-byte step passes over the status that was just read.
			revIndex += 4;
			// 版本会话ID
			NumberUtil.byteArrayToInt(data, revIndex, 4);
			revIndex += 4;
			// 版本信息
			int len2 = NumberUtil.byteArrayToInt(data, revIndex, 2);
			revIndex += 2;
			String version = NumberUtil.byteToString(data, revIndex, len2, "UTF-8");
			GlobalUtil.softVersionUpdate = version;
			// This is a plain string comparison, so it goes character by character; for example
			// "1.10" sorts before "1.9".
			int res = GlobalUtil.softVersion.compareTo(version);
			// 资源版本比较
			if(res < 0){
				VersionHandler versionHandler = VersionHandler.getInstance(null);
				versionHandler.sendEmptyMessage(0);
			}
		}
	}
	
	
	/**
	 * 查找股票名称
	 * 
	 * @param data
	 */
	private void searchCode(byte[] data) {
		// 初始化下标
		int revIndex = 2;
		// 初始化模型
		StockCode stockCode;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, 50, 4);

		// Parsing starts only when the model is a StockCode still waiting (state 0), so a late or
		// repeated reply cannot overwrite a result already taken.
		if (res == 0 && model != null && model instanceof StockCode
				&& model.state == 0) {
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, GlobalUtil.sessionId, revIndex);
			// 将返回数据进行处理
			revIndex = revIndex + 33;
			// The 11-byte key at offset 35 is checked against the request key, so replies to an
			// earlier search are ignored.
			String key = NumberUtil.byteToString(data, revIndex, 11, "UTF-8");
			// 解析
			stockCode = (StockCode) model;
			// 判断是否是同一次请求返回
			if (key.equals(stockCode.reqKey)) {
				// Each record is 45 bytes: an 11-byte code, a 32-byte name, 1 byte of accuracy and
				// 1 byte of type. The loop stops once the index reaches the end of the data.
				Vector<StockCodeChildren> subList = new Vector<StockCodeChildren>();
				// 列表数据从第54字节开始
				revIndex = revIndex + 19;
				while (revIndex < data.length) {
					StockCodeChildren child = new StockCodeChildren();
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11, "UTF-8").trim();
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32, "UTF-8").trim();
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 品种
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					
					//添加判断，美股、和其他地区隐藏判断					
					if(GlobalUtil.ISSHOWUSSTOCKMARKET&&'N'==child.code.charAt(0)){
						// The market filter looks at the first character of the code: 'N' codes
						// are kept when US display is on, 'E' codes are kept when other-market
						// display is off, and every code is kept when other-market display is on.
						subList.add(child);
					}
					else if(!GlobalUtil.ISSHOWOTHERMARKET&&'E'==child.code.charAt(0))
						subList.add(child);
					else if(GlobalUtil.ISSHOWOTHERMARKET)
					   subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<StockCodeChildren> tempVector = stockCode.subList;
				stockCode.subList = subList;
				stockCode.resKey = key;
				stockCode.state = 1;
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					// When the model is locked, the parsed result stays on the object it was
					// written to without being put back into this service.
					this.model = stockCode;
				}
			}
		}
	}
	
	
	
	/**
	 * 查找股票名称
	 * 
	 * @param data
	 */
	private void searchCodeEXT(byte[] data) {
		// 初始化下标
		int revIndex = 2;
		// 初始化模型
		StockCode stockCode;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, 70, 4);

		// This is the same as searchCode, except the result code is at offset 70 and the records
		// start at offset 74 (35 + 39).
		if (res == 0 && model != null && model instanceof StockCode
				&& model.state == 0) {
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, GlobalUtil.sessionId, revIndex);
			// 将返回数据进行处理
			revIndex = revIndex + 33;
			String key = NumberUtil.byteToString(data, revIndex, 11, "UTF-8");
			// 解析
			stockCode = (StockCode) model;
			// 判断是否是同一次请求返回
			if (key.equals(stockCode.reqKey)) {
				Vector<StockCodeChildren> subList = new Vector<StockCodeChildren>();
				// 列表数据从第74字节开始
				revIndex = revIndex + 39;
				while (revIndex < data.length) {
					StockCodeChildren child = new StockCodeChildren();
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11, "UTF-8").trim();
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32, "UTF-8").trim();
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 品种
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					
					//添加判断，美股、和其他地区隐藏判断					
					if(GlobalUtil.ISSHOWUSSTOCKMARKET&&'N'==child.code.charAt(0)){
						subList.add(child);
					}
					else if(!GlobalUtil.ISSHOWOTHERMARKET&&'E'==child.code.charAt(0))
						subList.add(child);
					else if(GlobalUtil.ISSHOWOTHERMARKET)
					   subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<StockCodeChildren> tempVector = stockCode.subList;
				stockCode.subList = subList;
				stockCode.resKey = key;
				stockCode.state = 1;
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockCode;
				}
			}
		}
	}

	/**
	 * 查找个股价格资料
	 * 
	 * @param data
	 */
	private void searchStockPrice(byte[] data, int protocal) {
		// 初始化下标
		int revIndex = 35;
		// 初始化模型
		StockPrice stockPrice;
		boolean isTenPrice = false;
		if(protocal == 0x3AD8){
			isTenPrice = true;
		}
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, revIndex, 4);

		// A failure code (-1) only marks the request as answered, so the earlier child data stays
		// on the model.
		if (model != null && model instanceof StockPrice && model.state == 0) {
			if (res == 0) {
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				// 解析
				stockPrice = (StockPrice) model;
				StockPriceChildren child = null;
				revIndex = revIndex + 4;
				// A successful reply with no body leaves child as null, and null is still stored
				// below.
				if (revIndex < data.length) {
					// The record starts at offset 39. The five-level reply is 201 bytes: 52 for
					// header and name, 28 for prices and totals, 80 for five levels of prices and
					// volumes, 8 for inner and outer volume, 20 for brokers, then 4 + 1 + 4 + 4.
					// The ten-level reply adds 80 + 20 + 4 bytes, for 305 in total.
					child = new StockPriceChildren();
					// 日期
					child.date = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11,
							"UTF-8");
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32,
							"UTF-8");
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil
							.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 昨收
					child.prvClosePrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 今开
					child.openPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最高
					child.highPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最低
					child.lowPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交价
					child.nominalPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交量
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交额
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价1
					child.buyPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价2
					child.buyPrice2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价3
					child.buyPrice3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价4
					child.buyPrice4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价5
					child.buyPrice5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 买价6
						child.buyPrice6 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价7
						child.buyPrice7 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价8
						child.buyPrice8 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价9
						child.buyPrice9 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价10
						child.buyPrice10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 买量1
					child.buyVolume = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量2
					child.buyVolume2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量3
					child.buyVolume3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量4
					child.buyVolume4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量5
					child.buyVolume5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 买量6
						child.buyVolume6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量7
						child.buyVolume7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量8
						child.buyVolume8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量9
						child.buyVolume9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量10
						child.buyVolume10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 卖价1
					child.sellPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价2
					child.sellPrice2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价3
					child.sellPrice3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价4
					child.sellPrice4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价5
					child.sellPrice5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 卖价6
						child.sellPrice6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价7
						child.sellPrice7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价8
						child.sellPrice8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价9
						child.sellPrice9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价10
						child.sellPrice10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 卖量1
					child.sellVolume = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量2
					child.sellVolume2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量3
					child.sellVolume3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量4
					child.sellVolume4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量5
					child.sellVolume5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 卖量6
						child.sellVolume6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量7
						child.sellVolume7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量8
						child.sellVolume8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量9
						child.sellVolume9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量10
						child.sellVolume10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 内盘
					child.neiPan = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 外盘
					child.waiPan = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;

					child.buyBrokers = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers2 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers3 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers4 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers5 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;

					// 如果是十档行情吧
					if (isTenPrice) {
						child.buyBrokers6 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers7 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers8 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers9 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers10 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}

					child.sellBrokers = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers2 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers3 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers4 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers5 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;

					// 如果是十档行情吧
					if (isTenPrice) {
						child.sellBrokers6 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers7 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers8 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers9 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers10 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}

					child.tickCount = NumberUtil.byteArrayToInt(data, revIndex,
							4);
					revIndex = revIndex + 4;
					// 品种
					child.itemType = NumberUtil.byteArrayToInt(data, revIndex,
							1);
					revIndex = revIndex + 1;

					child.pe = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.liangBi = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 手数 每手多少股
					if (isTenPrice) {
						// The lot size is sent only in the ten-level reply.
						child.lotSize = NumberUtil.byteArrayToInt(data,
								revIndex, 4);
						revIndex = revIndex + 4;
					}
				}
				stockPrice.child = child;
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				stockPrice.state = 1;
				// 返回协议
				stockPrice.resProtocal = protocal;
				stockPrice.protocal = protocal;
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockPrice;
				}
			} else if (res == -1) {
				// Setting state to 1 ends the wait without changing the stored data.
				model.state = 1;
			}
		}
	}

	/**
	 * 查找指数价格资料
	 * 
	 * @param data
	 */
	private void searchIndexPrice(byte[] data) {
		// 初始化下标 35
		int revIndex = 35;
		// 初始化模型
		StockPrice stockPrice;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, revIndex, 4);

		// Same rules as searchStockPrice; here the model is a StockPrice but its child is an
		// IndexPriceChildren.
		if (model != null && model instanceof StockPrice && model.state == 0) {
			if (res == 0) {
				// 解析
				stockPrice = (StockPrice) model;
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				IndexPriceChildren child = null;
				revIndex = revIndex + 4;
				if (revIndex < data.length) {
					// The index record is 96 bytes: 52 for header and name, 28 for prices and
					// totals, three 4-byte counts (rise, unchanged, down) and a 4-byte volume
					// ratio.
					child = new IndexPriceChildren();
					// 日期
					child.date = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;

					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11,
							"UTF-8");
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32,
							"UTF-8");
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil
							.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 昨收
					child.prvClosePrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 今开
					child.openPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最高
					child.highPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最低
					child.lowPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交价
					child.nominalPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交量
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交额
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.rise = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.unchg = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.down = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 量比
					child.liangBi = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
				}
				stockPrice.child = child;
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				stockPrice.state = 1;
				// 返回协议
				stockPrice.resProtocal = 0x3AA0;
				// The protocol is fixed here because this parser serves only 0x3AA0.
				stockPrice.protocal = 0x3AA0;
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockPrice;
				}
			} else if (res == -1) {
				model.state = 1;
			}
		}
	}

	/**
	 * 查找逐笔成交
	 * 
	 * @param data
	 */
	private void searchTrade(byte[] data, int protocal) {
		// 初始化下标
		int revIndex = 50;
		// 初始化模型
		Trade trade;
		// 返回状态
		int res = NumberUtil.byteArrayToInt(data, 50, 4);

		if (model != null && model instanceof Trade && model.state == 0) {
			// The protocol is recorded before the result code is checked, so a failed reply still
			// marks which form was asked for.
			model.protocal = protocal;
			if (res == 0) {
				// 解析
				trade = (Trade) model;
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				Vector<TradeChildren> subList = new Vector<TradeChildren>();
				// Trade records start at offset 54, right after the 4-byte result code at offset
				// 50. Each record is 18 bytes, or 20 when 0x3ADE adds a 2-byte broker number.
				revIndex = revIndex + 4;
				while (revIndex + 18 <= data.length) {
					TradeChildren child = new TradeChildren();
					// 时间
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					child.price = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.direction = NumberUtil.byteArrayToInt(data, revIndex,
							1);
					revIndex = revIndex + 1;
					if (protocal == 0x3ADE) {
						child.brokerNo = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}
					subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<TradeChildren> tempVector = trade.subList;
				// 如果为延时服务且代码以E开头，只保留最后4条逐笔数据
				if (GlobalUtil.isDelayedService && trade.reqKey.charAt(0) == 'E') {
					// In the delayed service, 'E' codes keep only the last four ticks; for
					// example, 10 parsed ticks lose the first 6.
					final int maxSize = 4;
					if (subList.size() > maxSize) {
						int len = subList.size() - maxSize;
						for (int i = 0; i < len; i++) {
							subList.remove(0);
						}
						trade.subList = subList;
					} else {
						trade.subList = subList;
					}
				} else {
					trade.subList = subList;
				}
				// The previous close is read only if 4 bytes are left after the records; otherwise
				// the old value stays.
				if (revIndex + 4 <= data.length) {
					trade.prvClosePrice = NumberUtil.byteToFloat(data,
							revIndex);
				}
				trade.state = 1;
				// The old list is cleared only after the new one is in place, as in searchCode.
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = trade;
				}
			} else if (res == -1) {
				model.state = 1;
			}
		}
	}

}
