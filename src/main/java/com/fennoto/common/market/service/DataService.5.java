package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.DetailList;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.NewsDetail;
import com.fennoto.common.market.model.NewsListChildren;
import com.fennoto.common.market.model.NewsMine;
import com.fennoto.common.market.model.SectionDetail;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockSection;
import com.fennoto.common.market.model.StockSectionChildren;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.model.TimerGraphicsChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import java.util.Calendar;
import java.util.Vector;

public class DataService implements Runnable{
	private int index;
	private Handler handler;
	public MainModel model;
	public Activity currActivity;
	public int timer;
	
	

	private void searchStockNews(byte[] result){
		if(model instanceof NewsMine){
			NewsMine nm = (NewsMine)model;
			boolean newsLock = false;
			int index = 55;
			// A non-zero head code at offset 55 means failure; the model stays at state 0, so
			// run() waits until its timeout.
			int headCode = NumberUtil.byteArrayToInt(result, index, 4);
			if(headCode != 0){
				newsLock = true;
			}
			if(!newsLock){
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					Vector<NewsListChildren> tmp = new Vector<NewsListChildren>();
					index += 4;
					nm.totalRecords = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					nm.resFromPos = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					nm.resNum = NumberUtil.byteArrayToInt(result, index, 2);
					index += 2;
					// Each record needs at least 12 fixed bytes (id 4, date 4, time 2, source
					// length 2); parsing stops at the first truncated record and keeps those
					// already read.
					for(int i = 0; i < nm.resNum; i++){
						if(!fits(result, index, 12)){
							break;
						}
						NewsListChildren nlc = new NewsListChildren();
						nlc.newsId = NumberUtil.byteArrayToInt(result, index, 4);
						index += 4;
						nlc.issueDate = NumberUtil.byteArrayToInt(result, index, 4);
						// issueDate is read as YYYYMMDD; e.g. 20240315 gives "03-15".
						String str = String.valueOf(nlc.issueDate % 10000 / 100);
						if(str.length() < 2){
							str = "0" + str;
						}
						String s = String.valueOf(nlc.issueDate % 10000 % 100);	
						if(s.length() < 2){
							s = "0" + s;
						}
						nlc.issueDateStr = str + "-" + s; 
						index += 4;
						// issueTime is HHMM, e.g. 930 gives "09:30".
						int issueTime = NumberUtil.byteArrayToInt(result, index, 2);
						str = String.valueOf(issueTime / 100);
						if(str.length() < 2){
							str = "0" + str;
						}
						s = String.valueOf(issueTime % 100);
						if(s.length() < 2){
							s = "0" + s;
						}
						nlc.issueTimeStr = str + ":" + s; 
						index += 2;
						int sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						nlc.source = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						if(!fits(result, index, 2)){
							break;
						}
						sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						nlc.title = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						tmp.add(nlc);
					}
					// The new list is swapped in before the old one is cleared, so readers of
					// subList never see it empty mid-parse.
					Vector<NewsListChildren> tp = nm.subList;
					nm.subList = tmp;
					// Setting state to 1 ends the wait loop in run().
					nm.state = 1;
					tp.removeAllElements();
					if(!GlobalUtil.modelLock){
						model = nm;
					}
				}
			}
		}
	}
	
	
	
	
	public void searchNewsDetail(byte[] result){
		if(model instanceof NewsDetail){
			NewsDetail nm = (NewsDetail)model;
			boolean newsDetailLock = false;
			int index = 45;
			int headCode = NumberUtil.byteArrayToInt(result, index, 4);
			if(headCode != 0){
				newsDetailLock = true;
			}
			if(!newsDetailLock){
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					index += 4;
					int tl = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					// On a truncated body the state stays 0, so the waiting thread runs until its
					// timeout.
					if(!fits(result, index, tl)){
						return;
					}
					nm.text = NumberUtil.byteToString(result, index, tl, "UTF-8");
					nm.state = 1;
					if(!GlobalUtil.modelLock){
						model = nm;
					}
				}
			}
		}
	}
	
	
	
	
	private void searchStockSection(byte[] result){
		if(model instanceof StockSection){
			StockSection ss = (StockSection)model;
			int headCode = NumberUtil.byteArrayToInt(result, 48, 4);
			if(headCode != 0){
				// Unlike the news parsers, an error code is stored as the state, which ends the
				// wait in run() with that code.
				ss.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					Vector<StockSectionChildren> tmp = new Vector<StockSectionChildren>();
					int index = 48 + 4;
					int resNum = NumberUtil.byteArrayToInt(result, index, 2);
					index += 2;
					for(int i = 0; i < resNum; i++){
						if(!fits(result, index, 2)){
							break;
						}
						StockSectionChildren ssc = new StockSectionChildren();
						// Sections are identified by their position in the reply, not by an id
						// from the server.
						ssc.sectionId = i;
						int sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						ssc.sectionName = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						tmp.add(ssc);
					}
					Vector<StockSectionChildren> tp = ss.subList;
					ss.subList = tmp;
					ss.state = 1;
					tp.removeAllElements();
					if(!GlobalUtil.modelLock){
						model = ss;
					}
				}
			}
		}
	}
	
	
	
	public void searchSectionDetail(byte[] result){
		if(model instanceof SectionDetail){
			SectionDetail sd = (SectionDetail)model;
			int headCode = NumberUtil.byteArrayToInt(result, 50, 4);
			if(headCode != 0){
				sd.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					int index = 50 + 4;
					int l = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					if(!fits(result, index, l)){
						return;
					}
					sd.context = NumberUtil.byteToString(result, index, l, "UTF-8");
					sd.state = 1;
					if(!GlobalUtil.modelLock){
						model = sd;
					}
				}
			}
		}
	}
	
	
	
	private void searchStockInfo(byte[] result){
		int headCode = NumberUtil.byteArrayToInt(result, 50, 4);
		// Only a StockInfo still waiting (state 0) is filled; late or repeated replies are
		// ignored.
		if(model != null && model instanceof StockInfo && model.state == 0){
			if(headCode != 0){
				model.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				StockInfo sf = (StockInfo)model;
				int index = 54;
				// Fixed-width layout from offset 54: name 32 bytes, currency 10, accuracy 1, item
				// type 1, lot size 4, then three 4-byte floats.
				sf.name = NumberUtil.byteToString(result, index, 32, "UTF-8");
				index += 32;
				sf.currencyCode = NumberUtil.byteToString(result, index, 10, "UTF-8");
				index += 10;
				sf.accuracy = NumberUtil.byteArrayToInt(result, index, 1);
				index += 1;
				sf.itemType = NumberUtil.byteArrayToInt(result, index, 1);
				index += 1;
				sf.lotSize = NumberUtil.byteArrayToInt(result, index, 4);
				index += 4;
				sf.nominalPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.buyPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.sellPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.state = 1;
				sf.resProtocal = 15030;
				
				if(!GlobalUtil.modelLock){
					model = sf;
				}
			}
		}
	}
	
	/**
	 * Bounds check that also rejects negative lengths and offsets; written as off <= length - len
	 * so off + len cannot overflow int.
	 */
	private static boolean fits(byte[] buf, int off, int len){
		return buf != null && off >= 0 && len >= 0 && off <= buf.length - len;
	}
	
	public void run() {
		try{
			timer = 0;
			// Polls every 2 ms until the model leaves state 0 or 10000 ms pass, then always sends
			// message 0; the handler must check the state to tell a reply from a timeout.
			while(model != null && model.state == 0 && timer < 10000){
				Thread.sleep(2);
				timer+=2;
			}
			if(handler != null){
				handler.sendEmptyMessage(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	private void pushTradeTick(byte[] result,int code){
		boolean isTurover = false;
    	// Only code 11040 carries a 2-byte broker number after the direction byte.
    	if(code == 11040){
        	isTurover = true;
    	}
    	if(currActivity instanceof TeletextActivity){
    		TeletextActivity ta = (TeletextActivity)currActivity;
    		// The 11-byte request key at offset 8 decides whether the tick belongs to the
    		// instrument the current screen shows; ticks for other keys are dropped.
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		Trade t = ta.getTrade();
    		if(t != null && t.reqKey.equals(reqCode)){
        		int index = 6;
        		TradeChildren tc = new TradeChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                // Tick time arrives as a 2-byte count where 1800 units make an hour and 30 make a
                // minute, giving HHMMSS; e.g. ti = 18545 gives 10*10000 + 5*100 + 5 = 100505, so a
                // unit is two seconds and seconds run 0 to 29.
                tc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 1800 % 30;
            	index = 8 + 11;
            	tc.type = NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	// Any direction byte other than 0 or 1 is treated as 2.
            	if(tc.direction !=0 && tc.direction != 1){
            		tc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	ta.pushTradeChild(tc);
    		}
    	}
    	// This chain is separate from the TeletextActivity check above, so a screen that is both
    	// kinds handles the tick twice.
    	if(currActivity instanceof DetailList){
    		DetailList dl = (DetailList)currActivity;
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		Trade t = dl.getTrade();
    		if(t != null && t.reqKey.equals(reqCode)){
        		int index = 6;
        		TradeChildren tc = new TradeChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                tc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 1800 % 30;
            	index = 8 + 11;
            	tc.type = NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	if(tc.direction !=0 && tc.direction != 1){
            		tc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	dl.pushTrade(tc);
    		}
    	}
    	
    	else if(currActivity instanceof DetailTrend){
    		DetailTrend dt = (DetailTrend)currActivity;
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		TimerGraphics tg = dt.getTimerGraphics();
    		// Without time ranges the tick cannot be placed, so it is discarded.
    		if(tg == null || tg.timeRange == null) return;
    		if(tg.reqCode.equals(reqCode)){
        		int index = 6;
        		TimerGraphicsChildren tgc = new TimerGraphicsChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                tgc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 1800 % 30;
            	index = 8 + 11;
            	// The type byte is read but not kept; the trend chart has no use for it.
            	NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tgc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tgc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tgc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tgc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	if(tgc.direction !=0 && tgc.direction != 1){
            		tgc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tgc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	Calendar c = Calendar.getInstance();
            	int timeIndex = 0;
            	// Ticks earlier than the first range start are not charted; their share and
            	// turnover pile up in timerGraphicsArray until the first bucket is made.
            	if(tgc.time < tg.timeRange[timeIndex]){
            		GlobalUtil.timerGraphicsArray[0] += tgc.share;
            		GlobalUtil.timerGraphicsArray[1] += tgc.turnover;
            	}else{
                	if(tg.subList.size() == 0){
                		// A tick landing exactly on the opening time absorbs the pre-open totals,
                		// and the totals are reset so they are counted only once.
                		if(tgc.time == tg.timeRange[timeIndex]){
                    		tgc.share += GlobalUtil.timerGraphicsArray[0];
                    		tgc.turnover += GlobalUtil.timerGraphicsArray[1];
                    		GlobalUtil.timerGraphicsArray[0] = 0.0f;
                    		GlobalUtil.timerGraphicsArray[1] = 0.0f;
                		}else{
                			int time = tg.timeRange[timeIndex];
                			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                			time = time % 10000;
                			// Minute is set one below the range start so the filler buckets begin
                			// one minute before it; Calendar rolls a negative minute back into the
                			// previous hour.
                			c.set(Calendar.MINUTE, time / 100 - 1);
                			c.set(Calendar.SECOND, time % 100);
                			int beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                			// When the first tick comes after the second range opens, the first
                			// range is filled to its end (timeRange[1], inclusive hence dr + 1)
                			// and the second range is filled from its start up to the tick.
                			if(tgc.time >= tg.timeRange[2]){
                				int dr = getTimeDiff(c, beginTime, tg.timeRange[1]);
                				setTimeRanger(c, dr + 1, beginTime, tg.prvClosePrice, tg.subList);
                				time = tg.timeRange[2];
                    			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                    			time = time % 10000;
                    			c.set(Calendar.MINUTE, time / 100 - 1);
                    			c.set(Calendar.SECOND, time % 100);
                    			beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                    			dr = getTimeDiff(c, beginTime, tgc.time);
                    			setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                			}else{
                				int dr = getTimeDiff(c, beginTime, tgc.time);
                				setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                			}
                		}
                	}else{
                		// Ticks between the ranges or after timeRange[3] get no bucket of their
                		// own; they are folded into the last bucket, which takes the latest price.
                		if((tgc.time > tg.timeRange[1] && tgc.time < tg.timeRange[2]) || tgc.time > tg.timeRange[3]){
                    		TimerGraphicsChildren tgcc = tg.subList.get(tg.subList.size() - 1);
                    		tgcc.price = tgc.price;
                			tgcc.share += tgc.share;
                			tgcc.turnover += tgc.turnover;
                			dt.pushTimerGraphics(tg);
                			return;
                		}else{
                    		int lastTime = tg.subList.get(tg.subList.size() - 1).time;
                    		if(tgc.time > lastTime){
                    			int dr = getTimeDiff(c, lastTime, tgc.time);
                    			// A gap spanning the break fills only up to timeRange[1] and then
                    			// restarts at timeRange[2], so no buckets are made for the break.
                    			if(lastTime <= tg.timeRange[1] && tgc.time >= tg.timeRange[2]){
                    				dr = getTimeDiff(c, lastTime, tg.timeRange[1]);
                    				if(dr > 1){
                                		// Gap buckets after an existing bucket are given price
                                		// 0.0f, while buckets opening a range use the previous
                                		// close price.
                                		setTimeRanger(c, dr + 1, lastTime, 0.0f, tg.subList);	
                    				}
                    				
                    				int time = tg.timeRange[2];
                        			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                        			time = time % 10000;
                        			c.set(Calendar.MINUTE, time / 100 - 1);
                        			c.set(Calendar.SECOND, time % 100);
                        			int beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                        			dr = getTimeDiff(c, beginTime, tgc.time);
                    				if(dr > 1){
                                		setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                    				}
                    				
                    			}else{
                    				if(dr > 1){
                                		setTimeRanger(c, dr, lastTime, 0.0f, tg.subList);
                    				}
                    			}
                    		}else{
                        		// A tick not later than the last bucket is merged into the bucket
                        		// with the same time, searching from the end; if none matches it
                        		// is appended below, which can put the list out of order.
                        		for(int i = tg.subList.size() - 1; i >= 0; i--){
                            		TimerGraphicsChildren tgc2 = tg.subList.get(i);
                            		if(tgc2.time == tgc.time){
                            			tgc2.price = tgc.price;
                            			tgc2.share += tgc.share;
                            			tgc2.turnover += tgc.turnover;
                            			dt.pushTimerGraphics(tg);
                            			return;
                            		}
                        		}
                    		}
                		}
                	}
                	// Reached only when the tick opens a new bucket; all merge paths return before
                	// this.
                	tg.subList.add(tgc);
                	dt.pushTimerGraphics(tg);
            	}
    		}
    	}
    	
    }
}
