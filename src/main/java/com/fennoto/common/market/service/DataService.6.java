package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.KLineChildren;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import java.util.Vector;

/**
 * 数据接收线程
 */
public class DataService implements Runnable {
	public Activity currActivity;
    private Handler handler;
    public MainModel model;
	
	/**
	 * 服务端直接推送浮点数类型数据
	 * @param buf
	 */
	private void pushFloat(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// Header layout shared by all push handlers: bytes 2..5 hold the data date, bytes 6..9
		// hold a second int that is read and discarded, bytes 10..20 hold the 11-byte instrument
		// code, and the payload starts at 10 + 11 = 21.
		int index = 2;
		int dataDate = NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		// A 2-byte item code at offset 21 selects which field the 4-byte float at offset 23
		// replaces. Codes that no screen handles are ignored.
		int itemCode = NumberUtil.byteArrayToInt(buf, index, 2);
		index += 2;
		float itemValue = NumberUtil.byteToFloat(buf, index);
		
		//LEDMultiStock
		if(GlobalUtil.LEDMultiStock!=null&&GlobalUtil.LEDMultiStock.state!=0){
			Vector<MultiStockChildren> subList = GlobalUtil.LEDMultiStock.subList;
			for (MultiStockChildren multiStock : subList) {
				String code = multiStock.code;
				if (instCode.equals(code)) {
					switch (itemCode) {
						case 4:
							multiStock.nominalPrice = itemValue;
							break;
						case 5:
							multiStock.share = itemValue;
							break;
						case 6:
							multiStock.turnover = itemValue;
							break;

						default:
							break;
					}
				}
			}
		}

		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				// The child is cast without a type check, so the response protocol must match the
				// child type: 15007 and 15064 carry StockPriceChildren, and 15008 carries
				// IndexPriceChildren.
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					// The StockPrice is pushed even when the item code matched no case, so the
					// screen redraws with unchanged values.
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					// Index quotes have no bid/ask fields, so codes 7 and 8 are ignored here.
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007|| sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007|| sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
		
		/* K线图界面 */
		else if (currActivity instanceof KLineActivity){
			KLineActivity kd = (KLineActivity) currActivity;
			KLine kLine = kd.getKLine();
			// Only the newest bar is updated, and only when its date equals the pushed data date.
			// A push for another day is ignored instead of starting a new bar, and an empty bar
			// list is skipped.
			if(kLine!=null && kLine.reqCode.equals(instCode) && kLine.subList.size()>0){
				KLineChildren kc = kLine.subList.get(kLine.subList.size()-1);
				if(kc.date == dataDate){
					// For a bar, code 4 updates the close price rather than a nominal price, and
					// code 0 has no bar field.
					switch (itemCode) {
					case 1:
						kc.openPrice = itemValue;
						break;
					case 2:
						kc.highPrice = itemValue;
						break;
					case 3:
						kc.lowPrice = itemValue;
						break;
					case 4:
						kc.closePrice = itemValue;
						break;
					case 5:
						kc.share = itemValue;
						break;
					case 6:
						kc.turnover = itemValue;
						break;
					}
					kd.pushKLine(kLine);
				}
			}
		}
	}
	
	/**
	 * 服务端直接推送整数类型数据
	 * @param buf
	 */
	private void pushInt(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// The date and the second header int are read but unused here; the integer payload starts
		// at offset 23 as 4 bytes.
		int index = 2;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		int itemCode = NumberUtil.byteArrayToInt(buf, index, 2);
		index += 2;
		int itemValue = NumberUtil.byteArrayToInt(buf, index, 4);
		
		/* 图文资料界面 */
		StockPriceChildren sc;
		// Integer items apply only to stock quotes, so 15008 index quotes are not touched.
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					// Code 9 is the only integer item handled; any other code still triggers a
					// push with unchanged data.
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if(currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
	}
	
	/**
	 * 服务端推送一档买卖价
	 * @param buf
	 */
	private void pushBidAsk(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		int index = 2;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		// Bid at offset 21 and ask at offset 25, each a 4-byte float, with no item code in this
		// message. Both are always written together.
		float buyPrice = NumberUtil.byteToFloat(buf, index);
		index += 4;
		float sellPrice = NumberUtil.byteToFloat(buf, index);
		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend pd = (DetailTrend) currActivity;
			StockPrice sp = pd.getStockPrice();
			
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 交易界面 */
		else{
			try {
				// The three trade class names are resolved by reflection on each push. If any name
				// cannot be found, ClassNotFoundException ends the check and the bid/ask update is
				// dropped after printing the trace.
				if(GlobalUtil.isTrade&&(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity)||Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity)||Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						StockPrice sp = (StockPrice)model;
						if(sp.reqCode.equals(instCode)){
							// Unlike the quote screens, this branch accepts 15030 rather than
							// 15007. It also checks the child type before casting, so a mismatched
							// child is skipped instead of throwing.
							if(sp.resProtocal==15030 || sp.resProtocal==15064){
								if(sp.child instanceof StockPriceChildren){
									StockPriceChildren sc = (StockPriceChildren)sp.child;
									sc.buyPrice = buyPrice;
									sc.sellPrice = sellPrice;
									model  = sp;
									// The trade screen is refreshed through the handler with
									// message 0 rather than a push method. The updated model stays
									// in the shared field for that screen to read.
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

	/**
	 * 服务端直接推送成交量/成交额
	 * @param buf
	 */
	private void pushShareTurnover(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		int index = 2;
		int dataDate = NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		// Volume at offset 21 and turnover at offset 25. Both are written together, and both go to
		// stock and index quotes alike.
		float share = NumberUtil.byteToFloat(buf, index);
		index += 4;
		float turnover = NumberUtil.byteToFloat(buf, index);
		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
		
		/* K线图界面 */
		else if (currActivity instanceof KLineActivity){
			KLineActivity kd = (KLineActivity) currActivity;
			KLine kLine = kd.getKLine();
			// As with single float items, the pair goes into the newest bar only when its date
			// matches the pushed date.
			if(kLine!=null && kLine.reqCode.equals(instCode) && kLine.subList.size()>0){
				KLineChildren kc = kLine.subList.get(kLine.subList.size()-1);
				if(kc.date == dataDate){
					kc.share = share;
					kc.turnover = turnover;
					kd.pushKLine(kLine);
				}
			}
		}
	}

}
