package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.BrokersMap;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.Broker;
import com.fennoto.common.market.model.BrokerList;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;

/**
 * Parses server pushes and builds broker queries, then hands results to whichever screen is
 * current in currActivity; responses are matched against the request stored in model.
 */
public class DataService  implements Runnable{

	public SocketConn conn = null;
	public MainModel model;
	public Activity currActivity;
	private Handler handler;



	/**
	 * Decodes a bid/ask push: five levels, or ten when protocal is 11041. Prices and volumes are
	 * 4-byte floats and broker counts are 2-byte ints; levels 6 to 10 stay 0 in five-level
	 * packets.
	 */
	private void pushBidAsk5Ext(byte[] body, int protocal){

		boolean isTenPrice = false;
		if (protocal == 11041 ) {
			isTenPrice = true;
		}
		// The stock code is 11 bytes at offset 10; the two 4-byte fields at offsets 2 and 6 are
		// read but not used.
		String stockCode = NumberUtil.byteToString(body, 2 + 8, 11, "UTF-8");
		NumberUtil.byteArrayToInt(body, 2, 4);
		NumberUtil.byteArrayToInt(body, 6, 4);
		float buyPrice = NumberUtil.byteToFloat(body, 21);
		float buyPrice2 = NumberUtil.byteToFloat(body, 25);
		float buyPrice3 = NumberUtil.byteToFloat(body, 29);
		float buyPrice4 = NumberUtil.byteToFloat(body, 33);
		float buyPrice5 = NumberUtil.byteToFloat(body, 37);

		float buyPrice6 = 0;
		float buyPrice7 = 0;
		float buyPrice8 = 0;
		float buyPrice9 = 0;
		float buyPrice10 = 0;

		// offset added by the extra five levels already read in ten-level packets
		int index = 0;
		// In ten-level packets each group of five is followed by its extra five, so index grows
		// after every group: 20, 40, 60, 80, 90 and 100 bytes. For example, the first sell price
		// moves from offset 61 to 61 + 40 = 101.
		if(isTenPrice){
			index = 4*5;
			buyPrice6 = NumberUtil.byteToFloat(body, 21 + index);
			buyPrice7 = NumberUtil.byteToFloat(body, 25 + index);
			buyPrice8 = NumberUtil.byteToFloat(body, 29 + index);
			buyPrice9 = NumberUtil.byteToFloat(body, 33 + index);
			buyPrice10 = NumberUtil.byteToFloat(body, 37 + index);
		}

		// Volumes arrive scaled down by 100 and are multiplied back here.
		float buyVolume = NumberUtil.byteToFloat(body, 41 + index) * 100;
		float buyVolume2 = NumberUtil.byteToFloat(body, 45 + index) * 100;
		float buyVolume3 = NumberUtil.byteToFloat(body, 49 + index) * 100;
		float buyVolume4 = NumberUtil.byteToFloat(body, 53 + index) * 100;
		float buyVolume5 = NumberUtil.byteToFloat(body, 57 + index) * 100;

		float buyVolume6 = 0;
		float buyVolume7 = 0;
		float buyVolume8 = 0;
		float buyVolume9 = 0;
		float buyVolume10 = 0;

		if(isTenPrice){
			// index is reassigned, not added to: 40 covers the extra buy prices plus the extra buy
			// volumes read just above.
			index = 4*5*2;
			buyVolume6 = NumberUtil.byteToFloat(body, 41 + index) * 100;
			buyVolume7 = NumberUtil.byteToFloat(body, 45 + index) * 100;
			buyVolume8 = NumberUtil.byteToFloat(body, 49 + index) * 100;
			buyVolume9 = NumberUtil.byteToFloat(body, 53 + index) * 100;
			buyVolume10 = NumberUtil.byteToFloat(body, 57 + index) * 100;
		}


		float sellPrice = NumberUtil.byteToFloat(body, 61 + index);
		float sellPrice2 = NumberUtil.byteToFloat(body, 65 + index);
		float sellPrice3 = NumberUtil.byteToFloat(body, 69 + index);
		float sellPrice4 = NumberUtil.byteToFloat(body, 73 + index);
		float sellPrice5 = NumberUtil.byteToFloat(body, 77 + index);

		float sellPrice6 = 0;
		float sellPrice7 = 0;
		float sellPrice8 = 0;
		float sellPrice9 = 0;
		float sellPrice10 = 0;

		if(isTenPrice){
			index = 4*5*3;
			sellPrice6 = NumberUtil.byteToFloat(body, 61 + index);
			sellPrice7 = NumberUtil.byteToFloat(body, 65 + index);
			sellPrice8 = NumberUtil.byteToFloat(body, 69 + index);
			sellPrice9 = NumberUtil.byteToFloat(body, 73 + index);
			sellPrice10 = NumberUtil.byteToFloat(body, 77 + index);
		}


		float sellVolume = NumberUtil.byteToFloat(body, 81 + index) * 100;
		float sellVolume2 = NumberUtil.byteToFloat(body, 85 + index) * 100;
		float sellVolume3 = NumberUtil.byteToFloat(body, 89 + index) * 100;
		float sellVolume4 = NumberUtil.byteToFloat(body, 93+ index) * 100;
		float sellVolume5 = NumberUtil.byteToFloat(body, 97+ index) * 100;


		float sellVolume6 = 0;
		float sellVolume7 = 0;
		float sellVolume8 = 0;
		float sellVolume9 = 0;
		float sellVolume10 = 0;

		if(isTenPrice){
			index = 4*5*4;
			sellVolume6 = NumberUtil.byteToFloat(body, 81 + index) * 100;
			sellVolume7 = NumberUtil.byteToFloat(body, 85 + index) * 100;
			sellVolume8 = NumberUtil.byteToFloat(body, 89 + index) * 100;
			sellVolume9 = NumberUtil.byteToFloat(body, 93 + index) * 100;
			sellVolume10 = NumberUtil.byteToFloat(body, 97 + index) * 100;
		}

		// In five-level packets index is 0, so the broker counts sit at 101 to 110 (buy) and 111
		// to 120 (sell).
		int buyBrokers = NumberUtil.byteArrayToInt(body, 101 + index, 2);
		int buyBrokers2 = NumberUtil.byteArrayToInt(body, 103 + index, 2);
		int buyBrokers3 = NumberUtil.byteArrayToInt(body, 105 + index, 2);
		int buyBrokers4 = NumberUtil.byteArrayToInt(body, 107 + index, 2);
		int buyBrokers5 = NumberUtil.byteArrayToInt(body, 109 + index, 2);


		int buyBrokers6 = 0;
		int buyBrokers7 = 0;
		int buyBrokers8 = 0;
		int buyBrokers9 = 0;
		int buyBrokers10 = 0;


		if(isTenPrice){
			// Broker counts are 2 bytes each, so five extra levels add 10 bytes: 80 + 10 = 90.
			index = 4*5*4 + 2*5;
			buyBrokers6 = NumberUtil.byteArrayToInt(body, 101 + index, 2);
			buyBrokers7 = NumberUtil.byteArrayToInt(body, 103 + index, 2);
			buyBrokers8 = NumberUtil.byteArrayToInt(body, 105 + index, 2);
			buyBrokers9 = NumberUtil.byteArrayToInt(body, 107 + index, 2);
			buyBrokers10 = NumberUtil.byteArrayToInt(body, 109 + index, 2);
		}



		int sellBrokers = NumberUtil.byteArrayToInt(body, 111 + index, 2);
		int sellBrokers2 = NumberUtil.byteArrayToInt(body, 113 + index, 2);
		int sellBrokers3 = NumberUtil.byteArrayToInt(body, 115 + index, 2);
		int sellBrokers4 = NumberUtil.byteArrayToInt(body, 117 + index, 2);
		int sellBrokers5 = NumberUtil.byteArrayToInt(body, 119 + index, 2);


		int sellBrokers6 = 0;
		int sellBrokers7 = 0;
		int sellBrokers8 = 0;
		int sellBrokers9 = 0;
		int sellBrokers10 = 0;


		if(isTenPrice){
			index = 4*5*4 + 2*5*2;
			sellBrokers6  = NumberUtil.byteArrayToInt(body, 111 + index, 2);
			sellBrokers7 = NumberUtil.byteArrayToInt(body, 113 + index, 2);
			sellBrokers8 = NumberUtil.byteArrayToInt(body, 115 + index, 2);
			sellBrokers9 = NumberUtil.byteArrayToInt(body, 117 + index, 2);
			sellBrokers10 = NumberUtil.byteArrayToInt(body, 119 + index, 2);
		}




		StockPriceChildren children = new StockPriceChildren();
		children.buyPrice = buyPrice;
		children.buyPrice2 = buyPrice2;
		children.buyPrice3 = buyPrice3;
		children.buyPrice4 = buyPrice4;
		children.buyPrice5 = buyPrice5;

		if(isTenPrice){

			children.buyPrice6 =buyPrice6;
			children.buyPrice7 =buyPrice7;
			children.buyPrice8 =buyPrice8;
			children.buyPrice9 =buyPrice9;
			children.buyPrice10 =buyPrice10;
		}

		children.buyVolume = buyVolume;
		children.buyVolume2 = buyVolume2;
		children.buyVolume3 = buyVolume3;
		children.buyVolume4 = buyVolume4;
		children.buyVolume5 = buyVolume5;
		if(isTenPrice){

			children.buyVolume6 = buyVolume6;
			children.buyVolume7 = buyVolume7;
			children.buyVolume8 = buyVolume8;
			children.buyVolume9 = buyVolume9;
			children.buyVolume10 = buyVolume10;
		}


		children.sellPrice = sellPrice;
		children.sellPrice2 = sellPrice2;
		children.sellPrice3 = sellPrice3;
		children.sellPrice4 = sellPrice4;
		children.sellPrice5 = sellPrice5;
		if(isTenPrice){

			children.sellPrice6 = sellPrice6;
			children.sellPrice7 = sellPrice7;
			children.sellPrice8 = sellPrice8;
			children.sellPrice9 = sellPrice9;
			children.sellPrice10 = sellPrice10;
		}


		children.sellVolume = sellVolume;
		children.sellVolume2 = sellVolume2;
		children.sellVolume3 = sellVolume3;
		children.sellVolume4 = sellVolume4;
		children.sellVolume5 = sellVolume5;
		if(isTenPrice){


			children.sellVolume6 = sellVolume6;
			children.sellVolume7 = sellVolume7;
			children.sellVolume8 = sellVolume8;
			children.sellVolume9 = sellVolume9;
			children.sellVolume10 = sellVolume10;
		}
		children.buyBrokers = buyBrokers;
		children.buyBrokers2 =buyBrokers2;
		children.buyBrokers3 =buyBrokers3;
		children.buyBrokers4 =buyBrokers4;
		children.buyBrokers5 =buyBrokers5;
		if(isTenPrice){
			children.buyBrokers6 =buyBrokers6;
			children.buyBrokers7 =buyBrokers7;
			children.buyBrokers8 =buyBrokers8;
			children.buyBrokers9 =buyBrokers9;
			children.buyBrokers10 =buyBrokers10;

		}

		children.sellBrokers =sellBrokers;
		children.sellBrokers2=sellBrokers2;
		children.sellBrokers3=sellBrokers3;
		children.sellBrokers4=sellBrokers4;
		children.sellBrokers5=sellBrokers5;
		if(isTenPrice){

			children.sellBrokers6 = sellBrokers6;
			children.sellBrokers7 = sellBrokers7;
			children.sellBrokers8 = sellBrokers8;
			children.sellBrokers9 = sellBrokers9;
			children.sellBrokers10 = sellBrokers10;
		}


		// This is a separate if, not part of the else-if chain below, so the trade fallback is
		// still tried when a TeletextActivity is current.
		if(currActivity instanceof TeletextActivity){
			TeletextActivity activity = (TeletextActivity)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			// Only merge into a quote for the same code that came from protocol 15007 or 15064;
			// other quotes are left unchanged.
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}


		if(currActivity instanceof PriceDetail){
			PriceDetail activity = (PriceDetail)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend activity = (DetailTrend)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else if(currActivity instanceof KLineActivity){
			KLineActivity activity = (KLineActivity)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else{

			// Trade screens are found by class name. Class.forName runs only while
			// GlobalUtil.isTrade is set, and a missing class only prints the stack trace.
			try {
				boolean cond1 = GlobalUtil.isTrade &&
						( Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity)
								|| Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity)
								|| Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity)) ;
				if(cond1 && model != null && model instanceof StockPrice){
					StockPrice stockPrice = (StockPrice)model;
					// Here the whole child is replaced with the new levels instead of merged into
					// it. The update goes only to 15030 or 15064 quotes whose child is already a
					// StockPriceChildren.
					if(stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15030 || stockPrice.resProtocal == 15064)){
						if(stockPrice.child instanceof StockPriceChildren){
							stockPrice.child = children;
							model = stockPrice;
							handler.sendEmptyMessage(0);
						}
					}
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only TeletextActivity takes this push. The type byte is at 19 and 40 two-byte broker codes
	 * follow from offset 20 to 99; type 1 sets the flag passed to the screen.
	 */
	public void pushBrokerList(byte[] body){
		if(currActivity instanceof TeletextActivity){
			TeletextActivity activity = (TeletextActivity)currActivity;

			byte type = (byte)NumberUtil.byteArrayToInt(body, 19, 1);

			int index = 20;
			int[] datas = new int[40];
			for(int i = 0; i < datas.length; i++){
				int data = NumberUtil.byteArrayToInt(body, index + i * 2 , 2);
				datas[i] = data;
			}
			activity.pushBrokersData(datas, (type == 1) ? true : false);
		}
	}


	/**
	 * Builds the 52-byte 15049 request: length at 0, protocol at 4, session id from 6, language at
	 * 39 (2 bytes) and an 11-byte zero-filled code at 41.
	 */
	public void queryBrokerList(BrokerList model, boolean isFull){

		String code = model.reqStockCode;
		// Codes that are not 6 characters are left-padded to 5 digits and prefixed with "E", so
		// "700" becomes "E00700". Codes longer than 5 get no zeros but still get the prefix.
		if(code.length() != 6){
			int zerocount = 5 - code.length();
			for(int i = 0; i < zerocount; i++){
				code = "0" + code;
			}
			code = "E" + code;
		}

		model.reqStockCode = code;

		byte[] req = new byte[52];

		byte[] lenData = NumberUtil.intToByteArray(req.length, 4);
		NumberUtil.arrayCopy(lenData, req, 0);

		byte[] protocal = NumberUtil.intToByteArray(15049, 2);
		NumberUtil.arrayCopy(protocal, req, 4);

		byte[] sessionid = GlobalUtil.sessionId;
		NumberUtil.arrayCopy(sessionid, req, 6);

		// Without isFull the language is sent as -1; language 0 is sent as 1.
		int lang = isFull ? GlobalUtil.language : -1;
		lang = lang == 0 ? 1 : lang;
		byte[] langData = NumberUtil.intToByteArray(lang, 2);
		NumberUtil.arrayCopy(langData, req, 39);

		byte[] codeData = model.reqStockCode.getBytes();
		codeData = NumberUtil.fillBytesByZero(codeData, 11);
		NumberUtil.arrayCopy(codeData, req, 41);


		// While GlobalUtil.modelLock is set nothing is stored or sent. The model is stored before
		// sending because the response handler casts this.model to BrokerList.
		if(GlobalUtil.modelLock == false){
			this.model = model;
			if(conn != null && conn.isConnected()){
				conn.send(req);
			}
		}

	}


	public void queryBrokerList(BrokerList model){
		queryBrokerList(model, false);
	}

	/**
	 * Response layout: result code at 48, 40 buy codes from 52, 40 sell codes from 132, then
	 * length-prefixed UTF-8 names from 212, one for each of the 80 codes in order.
	 */
	public void queryBrokerList(byte[] datas) {
		int protocal = NumberUtil.byteArrayToInt(datas, 0, 2);
		int code = NumberUtil.byteArrayToInt(datas, 48, 4);
		if (code == 0) {
			int buyCount = 40;
			int sellCount = 40;
			int[] buyArr = new int[buyCount];
			int[] sellArr  = new int[sellCount];

			for(int i = 0; i < buyCount; i++){
				int brokerCode = NumberUtil.byteArrayToInt(datas, 52 + i * 2, 2);
				buyArr[i] = brokerCode;
			}

			for(int i = 0; i < sellCount; i++){
				int brokerCode = NumberUtil.byteArrayToInt(datas, 52 + 80 + i * 2, 2);
				sellArr[i] = brokerCode;
			}

			int index = 52 + 160;

			BrokersMap brokersMap = BrokersMap.getInstance();

			if(index < datas.length -1){
				for(int i = 0 ; i < buyCount + sellCount ; i++){
					// A truncated or corrupt name list stops the loop, so the names read so far
					// are kept and the rest are skipped.
					if(index + 2 > datas.length){
						break;
					}
					int brokerNameLen = NumberUtil.byteArrayToInt(datas, index, 2);
					index += 2;
					if(brokerNameLen < 0 || brokerNameLen > datas.length - index){
						break;
					}
					String brokerName = NumberUtil.byteToString(datas, index, brokerNameLen, "UTF-8");
					index += brokerNameLen;

					// Name slots for code 0 are read to keep the offsets aligned but are not
					// stored.
					if(i < buyCount){
						if(buyArr[i] > 0) brokersMap.putSimpleName(buyArr[i], brokerName);
					}else{
						if(sellArr[i - buyCount] > 0) brokersMap.putSimpleName(sellArr[i - buyCount], brokerName);
					}
				}
			}

			BrokerList model = (BrokerList)this.model;
			model.brokers.clear();
			model.addBrokers(buyArr);
			model.addBrokers(sellArr);

			// state 1 marks a successful response and state 2 a failed one.
			model.state = 1;
			model.protocal = protocal;

		}else{
			model.state = 2;
			model.protocal = protocal;
		}

	}



	/**
	 * Returns only the positive codes not yet requested for this name type, and marks them as
	 * requested at once. Because of this a code repeated in the list is queried only once, and it
	 * is not asked for again on later calls.
	 */
	private BrokerList checkCachedBroker(BrokerList model, boolean isQueryFull){
		BrokerList queryModel = new BrokerList();
		for(int i = 0; i < model.brokers.size(); i++){
			Broker broker = model.brokers.get(i);
			int code = broker.brokerCode;
			BrokersMap brokersMap = BrokersMap.getInstance();
			boolean isContain = isQueryFull ? brokersMap.isFullRequested(code) : brokersMap.isSimpleRequested(code);
			if(code > 0 && isContain == false){
				queryModel.brokers.add(model.brokers.get(i));
				if(isQueryFull){
					brokersMap.addFullRequestedCode(code);
				}else{
					brokersMap.addSimpleRequestedCode(code);
				}
			}
		}
		return queryModel;
	}

	/**
	 * Builds a 15051 request of 44 + 2 bytes per code; three codes give 50 bytes. If every code
	 * was already requested, nothing is sent.
	 */
	public void queryBrokerNames(BrokerList model, boolean isFull){

		//先检查是否已经发起过查询了，有就不再重复发起查询
		BrokerList queryModel = checkCachedBroker(model, isFull);
		int codeCount = queryModel.brokers.size();
		if(codeCount < 1){
			return;
		}

		byte[] req = new byte[44 + codeCount * 2];
		byte[] lenData = NumberUtil.intToByteArray(req.length, 4);
		NumberUtil.arrayCopy(lenData, req, 0);

		byte[] protocal = NumberUtil.intToByteArray(15051, 2);
		NumberUtil.arrayCopy(protocal, req, 4);

		byte[] sessionid = GlobalUtil.sessionId;
		NumberUtil.arrayCopy(sessionid, req, 6);

		int lang = GlobalUtil.language;
		lang = lang == 0 ? 1 : lang;
		byte[] langData = NumberUtil.intToByteArray(lang, 2);
		NumberUtil.arrayCopy(langData, req, 39);

		//是否查询全名?1表示全名，0表示简名
		byte[] isQueryFullData = NumberUtil.intToByteArray(isFull ? 1 : 0, 1);
		NumberUtil.arrayCopy(isQueryFullData, req, 41);

		//需要查询的经纪商数量
		byte[] countData = NumberUtil.intToByteArray(codeCount, 2);
		NumberUtil.arrayCopy(countData, req, 42);

		for(int i = 0; i < codeCount; i++){
			byte[] codeData = NumberUtil.intToByteArray(queryModel.brokers.get(i).brokerCode, 2);
			NumberUtil.arrayCopy(codeData, req, 44 + i * 2);
		}


		if(conn != null && conn.isConnected()){
			conn.send(req);
		}
	}


	public void queryBrokerShortNames(BrokerList model){
		queryBrokerNames(model, false);
	}

	/**
	 * Response layout: full-name flag at 37, code count at 38, the 2-byte codes from 40, a 4-byte
	 * result code after them, then length-prefixed names in the same order.
	 */
	private void queryBrokerNames(byte[] datas){

		NumberUtil.byteArrayToInt(datas, 0, 2);

		int isfullname = NumberUtil.byteArrayToInt(datas, 37, 1);
		int brokerCode = NumberUtil.byteArrayToInt(datas, 38, 2);
		// Rejects a count that does not fit in the buffer with its result code, before the array
		// is sized from it.
		if(brokerCode < 0 || 40 + brokerCode * 2 + 4 > datas.length){
			return;
		}
		int[] reqCodes = new int[brokerCode];
		for(int i = 0; i < reqCodes.length; i++){
			int code = NumberUtil.byteArrayToInt(datas, 40 + i * 2, 2);
			reqCodes[i] = code;
		}

		int code = NumberUtil.byteArrayToInt(datas, 40 + brokerCode * 2, 4);
		int index = 40 + brokerCode * 2 + 4;

		BrokersMap brokersMap = BrokersMap.getInstance();

		if (code == 0) {
			for(int i = 0 ; i < brokerCode ; i++){
				if(index + 2 > datas.length){
					break;
				}
				int brokerNameLen = NumberUtil.byteArrayToInt(datas, index, 2);
				index += 2;
				if(brokerNameLen < 0 || brokerNameLen > datas.length - index){
					break;
				}
				String brokerName = NumberUtil.byteToString(datas, index, brokerNameLen, "UTF-8");
				index += brokerNameLen;

				// A flag of 1 stores full names; any other value stores simple names.
				if(isfullname == 1){
					brokersMap.putFullName(reqCodes[i], brokerName);
				}else{
					brokersMap.putSimpleName(reqCodes[i], brokerName);
				}
			}
		}

	}


}
