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
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;

public class DataService implements Runnable {
	/**
	 * 当前活动实例
	 */
	public Activity currActivity;
	/**
	 * 线程消息处理器
	 */
	private Handler handler;
	/**
	 * 当前数据模型
	 */
	public MainModel model;
	
	/**
	 * Decodes a last-trade snapshot and writes price, volume and turnover into whatever the
	 * current screen shows for the same code. Layout: trade date at bytes 2–5, trade time at 6–9,
	 * an 11-byte UTF-8 code at 10–20, then floats for last price at 21, volume at 25 and turnover
	 * at 29, so the packet must hold at least 33 bytes.
	 */
	private void pushLastSnapShot(byte[] data){
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		// The trade date is read from fixed offset 2, not from pindex. It is only compared against
		// the last K-line bar's date further down.
		int tradeDate=NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		// The trade time is decoded but its value is not kept.
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float nominalPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   	  //最新价
		float volume=NumberUtil.byteToFloat(data, pindex);pindex+=4;   			  //成交量
		float turnOver=NumberUtil.byteToFloat(data, pindex);   	      //成交额
		
		// This check stands apart from the else-if chain below. A TeletextActivity that is none of
		// PriceDetail, DetailTrend or KLineActivity therefore also reaches the final else branch.
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				// Protocols 15007 and 15064 carry a StockPriceChildren child and 15008 carries an
				// IndexPriceChildren child. The casts rely on the child type matching resProtocal,
				// and a mismatch throws ClassCastException.
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		// Only one of PriceDetail, DetailTrend, KLineActivity or the trade screens is updated per
		// packet, in this order of precedence.
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					dt.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof KLineActivity){
			KLineActivity klineActivity=(KLineActivity)currActivity;
			KLine kline=klineActivity.getKLine();
			if(kline!=null&&kline.reqCode.equals(code)){
				// An empty bar list is skipped, so get(size-1) never sees index -1.
				if(kline.subList.size()>0){//保证list数据不为空
					KLineChildren kChildren=kline.subList.get(kline.subList.size()-1);
					// Only today's bar is refreshed: the newest bar is updated when its date
					// equals the packet's trade date. A packet for another day, or a list whose
					// last bar is older, leaves the chart unchanged.
					if(kChildren.date == tradeDate){
						//更新当日K线的收盘价、成交量和成交额
						kChildren.closePrice=nominalPrice;
						kChildren.share=volume;
						kChildren.turnover=turnOver;
						klineActivity.pushKLine(kline);
					}
					
				}
			}
		}else{
			try {
				// Trade screens are matched by class names held in GlobalUtil, looked up on every
				// packet. If any name fails to load, the exception is printed and the packet is
				// dropped for this screen.
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						// On trade screens, protocols 15030 and 15064 are accepted instead of
						// 15007. The instanceof check, unlike the other branches, tolerates
						// another child type by skipping the update.
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								// Only the last price is refreshed here. Volume and turnover are
								// not written to the trade model.
								spc.nominalPrice=nominalPrice;
								model=sp;
								// Message 0 tells the handler to redraw from the updated model.
								// The handler must be set before any trade screen receives
								// packets.
								handler.sendEmptyMessage(0);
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
	 * Decodes a best bid/ask packet with one price level per side. Floats follow the code at 21
	 * (buy price), 25 (buy quantity), 29 (sell price) and 33 (sell quantity), so the packet needs
	 * at least 37 bytes.
	 */
	private void pushBidAsk1(byte[] data){
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;    	  //买入最优价格
		// Quantities arrive in units of 100 and are scaled on read. For example, a raw 12.5 is
		// stored as 1250.
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入最优数量,乘以100
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出最优价格
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;     //卖出最优数量,乘以100
	
		// Unlike pushLastSnapShot, the TeletextActivity, PriceDetail and DetailTrend branches
		// handle only 15007 and 15064. Screens using 15008 get no bid/ask update.
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else{
			try {
				// Trade screens receive only the two prices. Quantities are left as they were.
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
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
	 * Same as pushBidAsk1 plus two 2-byte broker counts, at offsets 37 (buy) and 39 (sell). The
	 * packet needs at least 41 bytes.
	 */
	private void pushBidAsk1Ext(byte[] data){
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入最优价格
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入最优数量,乘以100
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出最优价格
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;     //卖出最优数量,乘以100
		// pindex is 37 here only because the previous line advanced it past the sell quantity.
		int offorBrokerNum=NumberUtil.byteArrayToInt(data, pindex, 2);pindex+=2;  //买入 经纪商数目
		int bidBrokerNum=NumberUtil.byteArrayToInt(data, pindex, 2);	  //卖出 经纪商数目
		
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else{
			// Broker counts and quantities are not applied to trade screens; only the buy and sell
			// prices are.
			try {
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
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
	 * Decodes five price levels per side as 20 floats starting at offset 21: five buy prices, five
	 * buy quantities, five sell prices, then five sell quantities. This ends at byte 101. The
	 * grouping is by field, not by level, so reordering these reads shifts every later value.
	 */
	private void pushBidAsk5(byte[] data){
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第1档最优价格
		float offerPrice2=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第2档最优价格
		float offerPrice3=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第3档最优价格
		float offerPrice4=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第4档最优价格
		float offerPrice5=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第5档最优价格
		
		// The first buy quantity sits at offset 41, after the five buy prices. Each quantity is
		// scaled by 100, like the single-level packets.
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入第1档最优数量,乘以100
		float offerShare2=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第2档最优数量,乘以100
		float offerShare3=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第3档最优数量,乘以100
		float offerShare4=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第4档最优数量,乘以100
		float offerShare5=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第5档最优数量,乘以100
		
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出档第1档最优价格
		float bidPrice2=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第2档最优价格
		float bidPrice3=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第3档最优价格
		float bidPrice4=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第4档最优价格
		float bidPrice5=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第5档最优价格
		
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;     //卖出第1档最优数量,乘以100
		float bidShare2=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第2档最优数量,乘以100
		float bidShare3=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第3档最优数量,乘以100
		float bidShare4=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第4档最优数量,乘以100
		float bidShare5=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第5档最优数量,乘以100
		
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof KLineActivity){
			KLineActivity ka=(KLineActivity)currActivity;
			sp=ka.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					ka.pushStockPrice(sp);
				}
			}
		}else{
			try {
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						// As in the other handlers, a trade screen keeps just the best buy and
						// sell prices from the five levels.
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
							}						
						}
					}
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
	}
}
