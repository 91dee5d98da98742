package com.fennoto.common.market.service;

import android.app.Activity;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.NewsCategory;
import com.fennoto.common.market.model.NewsDetail;
import com.fennoto.common.market.model.NewsList;
import com.fennoto.common.market.model.NewsMine;
import com.fennoto.common.market.model.Rank;
import com.fennoto.common.market.model.SectionDetail;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockSection;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.model.Trade;

/**
 * Builds market request packets, sends them over the socket connection and
 * records the request model.
 */
public class DataService implements Runnable {	

	// Activity currently receiving the subscribed data
	public Activity currActivity;

	/**
	 * Request classes: used both to fetch the matching query data and to deliver it
	 * back to the caller.
	 */
	public MainModel model;

	// Socket service handler
	public SocketConn conn = null;

	// Sends a request to the server to search a trade detail.
	public void searchTrade(Trade trade)
	{
		// The global language is written onto the request model before packing, so the model sent
		// and the model recorded both carry it.
		trade.reqLan = GlobalUtil.language;
		
		/* Trade request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @reqCnt (2B) Request count
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3ADD, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		// The code is fitted to a fixed 11-byte field, so codes of any length take the same slot
		// and later offsets never move.
		byte[] code = NumberUtil.fillBytesByZero(trade.reqKey.getBytes(), 11);
		byte[] reqCnt = NumberUtil.intToByteArray(trade.reqMax, 2);
		byte[] language = NumberUtil.intToByteArray(trade.reqLan, 2);
		
		// The fields fill the buffer exactly: 4 + 2 + 33 + 11 + 2 + 2 = 54, the same value written
		// as the body length. Adding a field means changing the length, the array size and every
		// later offset together.
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		// The session id is copied into a fixed 33-byte slot at offset 6, so every field after it
		// starts at offset 39 or later.
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code, datas, 39);
		NumberUtil.arrayCopy(reqCnt, datas, 50);
		NumberUtil.arrayCopy(language, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		// The packet is recorded as the current model even when no connection exists. The send
		// below is then skipped silently, with no error and no retry.
		this.model = trade;

		// When the connection is null or closed the request is dropped, but the model above stays
		// replaced.
		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the time chart data request.
	public void searchTimerGraphics(TimerGraphics timerGraphics)
	{		
		/* Chart request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Chart type
		 * @param (2B) Parameter
		 * @pageSize (2B) Page size
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(56, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AA4, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(timerGraphics.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(timerGraphics.reqType, 2);
		byte[] param = NumberUtil.intToByteArray(timerGraphics.reqParam, 2);
		byte[] pageSize = NumberUtil.intToByteArray(timerGraphics.reqMax, 2);
		
		// The layout is 4 + 2 + 33 + 11 + 2 + 2 + 2 = 56 bytes, and that value is also written as
		// the body length.
		byte[] datas = new byte[56];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(param, datas, 52);
		NumberUtil.arrayCopy(pageSize, datas, 54);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = timerGraphics;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the K-line (candlestick) data request.
	public void searchKLine(KLine kline)
	{		
		/* Chart request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Chart type
		 * @param (2B) Parameter
		 * @pageSize (2B) Page size
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(56, 4);
		// The same protocol id as the time chart request is sent here, so the server tells the two
		// apart only by the type and param fields.
		byte[] protId = NumberUtil.intToByteArray(0x3AA4, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(kline.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(kline.reqType, 2);
		byte[] param = NumberUtil.intToByteArray(kline.reqParam, 2);
		byte[] pageSize = NumberUtil.intToByteArray(kline.reqMax, 2);
		
		byte[] datas = new byte[56];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(param, datas, 52);
		NumberUtil.arrayCopy(pageSize, datas, 54);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = kline;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the ranking data request.
	public void searchRank(Rank rank)
	{
		rank.reqLan = GlobalUtil.language;
		
		/* Market ranking request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @marketId (1B) Market id
		 * @typeId (1B) Type id
		 * @sortId (1B) Sort id
		 * @reqCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(46, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AA8, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(rank.reqLan, 2);
		// The market, type and sort ids are each packed into one byte, so values above 255 do not
		// fit.
		byte[] marketId = NumberUtil.intToByteArray(rank.reqCode, 1);
		byte[] typeId = NumberUtil.intToByteArray(rank.reqGroup, 1);
		byte[] sortId = NumberUtil.intToByteArray(rank.reqSort, 1);
		byte[] reqCnt = NumberUtil.intToByteArray(rank.reqMax, 2);
		
		// The fields total 4 + 2 + 33 + 2 + 1 + 1 + 1 + 2 = 46 bytes. The three 1-byte fields keep
		// only the low byte of each value.
		byte[] datas = new byte[46];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(marketId,datas,41);
		NumberUtil.arrayCopy(typeId, datas, 42);
		NumberUtil.arrayCopy(sortId, datas, 43);
		NumberUtil.arrayCopy(reqCnt, datas, 44);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = rank;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}
	
	public void searchMultiStock(final MultiStock multiStock) {

		// Packet size grows by 11 bytes per code on top of a 43-byte fixed part, so two codes give
		// 2 * 11 + 43 = 65 bytes. Only the first reqSize entries of codes are packed, so codes
		// must hold at least reqSize entries.
		final int len = multiStock.reqSize * 11 + 43;

		multiStock.reqLan = GlobalUtil.language;
		
		byte[] bodyLen = NumberUtil.intToByteArray(len, 4);
		byte[] datas = new byte[len];			
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		byte[] protId = NumberUtil.intToByteArray(0x3AB9, 2);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(GlobalUtil.sessionId, datas, 6);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqLan, 2), datas, 39);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqSize, 2), datas, 41);
		for (int i = 0; i < multiStock.reqSize; ++i) {
			byte[] code = NumberUtil.fillBytesByZero(multiStock.codes[i].getBytes(), 11);
			NumberUtil.arrayCopy(code,datas, 43 + 11 * i);
		}
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = multiStock;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	
	}

	public void searchMultiStockData(final MultiStock multiStock) {

		// The size here comes from codes.length, while the count field written at offset 41 is
		// still reqSize. The two agree only when reqSize equals the number of codes, e.g. three
		// codes give 3 * 11 + 43 = 76 bytes.
		final int len = multiStock.codes.length * 11 + 43;
		
		multiStock.reqLan = GlobalUtil.language;
		
		byte[] bodyLen = NumberUtil.intToByteArray(len, 4);
		byte[] datas = new byte[len];			
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		byte[] protId = NumberUtil.intToByteArray(0x3ABB, 2);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(GlobalUtil.sessionId, datas, 6);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqLan, 2), datas, 39);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqSize, 2), datas, 41);
		for (int i = 0; i < multiStock.codes.length; ++i) {
			byte[] code = NumberUtil.fillBytesByZero(multiStock.codes[i].getBytes(), 11);
			NumberUtil.arrayCopy(code,datas, 43 + 11 * i);
		}
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = multiStock;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	
	}
	
	// Sends the news category request.
	public void searchNewsCategory(NewsCategory category)
	{
		category.reqLan = GlobalUtil.language;
		
		/* News classification
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(41, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3ABF, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(category.reqLan, 2);
		
		byte[] datas = new byte[41];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = category;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the news list request.
	public void searchNewsList(NewsList newsList)
	{
		newsList.reqLan = GlobalUtil.language;
		
		/* News list request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @classificationId (4B) Classification id
		 * @sumRequested (4B) Start position
		 * @requestCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(51, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AC1, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsList.reqLan, 2);
		byte[] classificationId = NumberUtil.intToByteArray(newsList.newsClassifyId, 4);
		byte[] sumRequested = NumberUtil.intToByteArray(newsList.fromPos, 4);
		byte[] requestCnt = NumberUtil.intToByteArray(newsList.reqNum, 2);
		
		// The fields total 4 + 2 + 33 + 2 + 4 + 4 + 2 = 51 bytes. The start position at 45 and the
		// count at 49 together drive paging.
		byte[] datas = new byte[51];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(classificationId, datas, 41);
		NumberUtil.arrayCopy(sumRequested, datas, 45);
		NumberUtil.arrayCopy(requestCnt, datas, 49);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsList;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the stock-related news request.
	public void searchStockNews(NewsMine newsMine)
	{
		newsMine.reqLan = GlobalUtil.language;
		
		/* Related news request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @stockCode (11B) Stock code
		 * @reqType (1B) Request type
		 * @reqFromPos (4B) Start position
		 * @reqCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(59, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AC5, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsMine.reqLan, 2);
		byte[] stockCode = NumberUtil.fillBytesByZero(newsMine.reqCode.getBytes(), 11);
		byte[] reqType = NumberUtil.intToByteArray(newsMine.mineType, 1);
		byte[] reqFromPos = NumberUtil.intToByteArray(newsMine.fromPos, 4);
		byte[] reqCnt = NumberUtil.intToByteArray(newsMine.reqNum, 2);
		
		// The fields total 4 + 2 + 33 + 2 + 11 + 1 + 4 + 2 = 59 bytes. In this request the
		// language comes before the stock code, unlike in the quote requests.
		byte[] datas = new byte[59];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		NumberUtil.arrayCopy(reqType, datas, 52);
		NumberUtil.arrayCopy(reqFromPos, datas, 53);
		NumberUtil.arrayCopy(reqCnt, datas, 57);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsMine;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the news detail request.
	public void searchNewsDetail(NewsDetail newsDetail)
	{
		newsDetail.reqLan = GlobalUtil.language;
		
		/* News detail request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @newsId (4B) News id
		 * @issueDate (4B) Issue date
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(49, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AC3, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsDetail.reqLan, 2);
		byte[] newsId = NumberUtil.intToByteArray(newsDetail.newsId, 4);
		byte[] ssueDate = NumberUtil.intToByteArray(newsDetail.issueDate, 4);
		
		// The fields total 4 + 2 + 33 + 2 + 4 + 4 = 49 bytes. The news id and issue date travel
		// together in consecutive 4-byte slots.
		byte[] datas = new byte[49];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(newsId, datas, 41);
		NumberUtil.arrayCopy(ssueDate, datas, 45);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsDetail;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the stock section request.
	public void searchStockSection(StockSection stockSection)
	{
		stockSection.reqLan = GlobalUtil.language;
		
		/* Stock section request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @reqLanguage (2B) Language
		 * @stockCode (11B) Stock code
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(52, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3ACF, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] stockCode = NumberUtil.fillBytesByZero(stockSection.reqCode.getBytes(), 11);
		byte[] reqLanguage = NumberUtil.intToByteArray(stockSection.reqLan, 2);
		
		// The fields total 4 + 2 + 33 + 2 + 11 = 52 bytes. The language sits at 39 and the code at
		// 41, which is the reverse of the order in which they are built above.
		byte[] datas = new byte[52];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(reqLanguage, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = stockSection;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the section detail request.
	public void searchSectionDetail(SectionDetail sectionDetail)
	{
		sectionDetail.reqLan = GlobalUtil.language;
		
		/* Section detail request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @reqLanguage (2B) Language
		 * @stockCode (11B) Stock code
		 * @reqSectionId (2B) Request section id
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AD1, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] stockCode = NumberUtil.fillBytesByZero(sectionDetail.reqCode.getBytes(), 11);
		byte[] reqLanguage = NumberUtil.intToByteArray(sectionDetail.reqLan, 2);
		byte[] reqSectionId = NumberUtil.intToByteArray(sectionDetail.sectionId, 2);
		
		// The fields total 4 + 2 + 33 + 2 + 11 + 2 = 54 bytes, with the section id placed last at
		// 52.
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(reqLanguage, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		NumberUtil.arrayCopy(reqSectionId, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = sectionDetail;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	public String getNewsFromWeb(final String url) {
		// A new HTTP connection object is created on every call, so nothing is shared between
		// calls. The call runs on the caller's thread.
		return new HttpConn().getInput(url);
	}

	// Sends the stock details request.
	public void searchStockInfo(StockInfo stockInfo)
	{
		// A request type of 0 is replaced by 3 before packing, so callers that leave the type
		// unset get type 3. The change is written back onto the caller's model.
		if (stockInfo.reqType == 0) {
			stockInfo.reqType = 3;
		}
		stockInfo.reqLan = GlobalUtil.language;
		
		/* Stock quotation request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Request type
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		byte[] protId = NumberUtil.intToByteArray(0x3AB5, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(stockInfo.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(stockInfo.reqType, 2);
		byte[] language = NumberUtil.intToByteArray(stockInfo.reqLan, 2);
		
		// The fields total 4 + 2 + 33 + 11 + 2 + 2 = 54 bytes, which is the same layout as the
		// trade request but with a different protocol id.
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(language, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = stockInfo;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends a request to the server to subscribe or unsubscribe a stock by its stock code.
	public void requestItemChannel(String itemChannel, final int action, int type) {
		
		// Action 0 also detaches the current activity.
		if (action == 0) {
			// Detaching happens before the lock check below, so the activity is cleared even if
			// the packet is never sent.
			this.currActivity = null;
		}
		
		// Channel type 3 is sent as 8.
		if (type == 3) 
			type = 8;
		
		/* Single subscription request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @code (11B) Stock code
		 * @action (1B) Action
		 * @type (4B) Channel type
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(22, 4);
		// This header has no session id, so the code starts right after the protocol id at offset
		// 6. The fields total 4 + 2 + 11 + 1 + 4 = 22 bytes.
		byte[] protId = NumberUtil.intToByteArray(0x2AFD, 2);
		byte[] code = NumberUtil.fillBytesByZero(itemChannel.getBytes(), 11);
		byte[] subAction = NumberUtil.intToByteArray(action, 1);
		// The channel type takes 4 bytes, unlike the 2-byte type fields used in the query
		// requests.
		byte[] subType = NumberUtil.intToByteArray(type, 4);
		
		byte[] datas = new byte[22];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(code,datas,6);
		NumberUtil.arrayCopy(subAction, datas, 17);
		NumberUtil.arrayCopy(subType, datas, 18);
		
		// Nothing is sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;

		// Unlike the query methods, this one never assigns the model, so a subscription leaves the
		// last query model in place.
		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

}
