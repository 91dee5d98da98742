package com.fennoto.common.market.service;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.KLineChildren;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.model.NewsCategory;
import com.fennoto.common.market.model.NewsCategoryChildren;
import com.fennoto.common.market.model.NewsList;
import com.fennoto.common.market.model.NewsListChildren;
import com.fennoto.common.market.model.Rank;
import com.fennoto.common.market.model.RankChildren;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.model.TimerGraphicsChildren;
import java.util.Calendar;
import java.util.Vector;

public class DataService implements Runnable {

	public MainModel model;
	
	private int index;
	
	// 分时走势
	private void searchTimerGraphics(byte[] data){
		int state=NumberUtil.byteArrayToInt(data, 52, 4);
		if(model==null || !(model instanceof TimerGraphics) || model.state!=0) return;
		if(state==0){
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			TimerGraphics timerGraphics=(TimerGraphics) model;
			Vector<TimerGraphicsChildren> subList=new Vector<TimerGraphicsChildren>();
			Vector<TimerGraphicsChildren> tempList=new Vector<TimerGraphicsChildren>();
			int totalNum=NumberUtil.byteArrayToInt(data, 50, 2);
			int index=56;
			int[] times=null;
			int rangeIndex=index+totalNum*17+12;
			int rangeSize=rangeIndex+2<data.length?NumberUtil.byteArrayToInt(data, rangeIndex, 2):0;
			if(totalNum>0 && rangeSize>0 && rangeIndex+2+rangeSize*8<=data.length){
				for(int i=0;i<totalNum;i++){
					TimerGraphicsChildren child=new TimerGraphicsChildren();
					child.time=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					child.price=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.share=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.turnover=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.direction=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					tempList.add(child);
				}
				timerGraphics.prvClosePrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				timerGraphics.date=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				timerGraphics.time=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				Calendar c=Calendar.getInstance();
				
				// 交易时间段,每段由开始和结束时间组成
				if(index+2<data.length){
					int timesSize=NumberUtil.byteArrayToInt(data, index, 2)*2;
					index+=2;
					times=new int[timesSize];
					for(int i=0;i<timesSize;i++){
						times[i]=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
					}
				}
				
				timerGraphics.timeRange=times;
				int timeIndex=0;
				int lastTime=times[timeIndex];
				for(int i=0;i<tempList.size();i++){
					TimerGraphicsChildren child=tempList.get(i);
					if(child.time>times[timeIndex]){
						int diff;
						if(i==0){
							int time=times[timeIndex];
							c.set(Calendar.HOUR_OF_DAY, time/10000);
							time%=10000;
							c.set(Calendar.MINUTE, time/100-1);
							c.set(Calendar.SECOND, time%100);
							int beginTime=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
							if(times.length>timeIndex+2 && child.time>=times[timeIndex+2]){
								diff=getTimeDiff(c,beginTime,times[timeIndex+1]);
								setTimeRanger(c,diff+1,beginTime,timerGraphics.prvClosePrice,subList);
								time=times[timeIndex+2];
								c.set(Calendar.HOUR_OF_DAY, time/10000);
								time%=10000;
								c.set(Calendar.MINUTE, time/100-1);
								c.set(Calendar.SECOND, time%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else{
								diff=getTimeDiff(c,beginTime,child.time);
								setTimeRanger(c,diff,beginTime,timerGraphics.prvClosePrice,subList);
							}
						}else{
							diff=getTimeDiff(c,lastTime,child.time);
							if(times.length>timeIndex+4 && lastTime<=times[timeIndex+3] && child.time>=times[timeIndex+4]){
								int t1=times[timeIndex+3];
								int t2=times[timeIndex+4];
								diff=getTimeDiff(c,lastTime,t1);
								if(diff>1) setTimeRanger(c,diff+1,lastTime,0f,subList);
								c.set(Calendar.HOUR_OF_DAY, t2/10000);
								t2%=10000;
								c.set(Calendar.MINUTE, t2/100-1);
								c.set(Calendar.SECOND, t2%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								if(diff>1) setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else if(times.length>timeIndex+2 && lastTime<=times[timeIndex+1] && child.time>=times[timeIndex+2]){
								int t1=times[timeIndex+1];
								int t2=times[timeIndex+2];
								diff=getTimeDiff(c,lastTime,t1);
								if(diff>1) setTimeRanger(c,diff+1,lastTime,0f,subList);
								c.set(Calendar.HOUR_OF_DAY, t2/10000);
								t2%=10000;
								c.set(Calendar.MINUTE, t2/100-1);
								c.set(Calendar.SECOND, t2%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								if(diff>1) setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else if(diff>1){
								setTimeRanger(c,diff,lastTime,0f,subList);
							}
						}
					}
					subList.add(child);
					lastTime=child.time;
					if(times.length>timeIndex+3 && lastTime>times[timeIndex+3]){
						if(times.length>timeIndex+5) timeIndex+=2;
					}
				}
				if(lastTime<timerGraphics.time){
					int diff=0;
					if(timerGraphics.time<=times[times.length-1]){
						for(int j=0;j<times.length-2;j+=2){
							if(timerGraphics.time>=times[j] && timerGraphics.time<=times[j+1]){
								diff=getTimeDiff(c,lastTime,timerGraphics.time);
								break;
							}else if(timerGraphics.time>times[j+1] && timerGraphics.time<times[j+2]){
								diff=getTimeDiff(c,lastTime,times[j+1])-1;
								break;
							}
						}
					}else
						diff=getTimeDiff(c,lastTime,times[times.length-1])-1;
					if(diff>0)
						setTimeRanger(c,diff,lastTime,0f,subList);
				}
			}
			Vector<TimerGraphicsChildren> tempVector = timerGraphics.subList;
			timerGraphics.subList = subList;
			timerGraphics.state = 1;
			tempVector.removeAllElements();
			if (!GlobalUtil.modelLock) {
				model = timerGraphics;
			}
		}else if(state==-1){
			model.state = 1;
		}
	}
	// 获取时间的间隔
	private int getTimeDiff(Calendar c, int t1, int t2){
		c.set(Calendar.HOUR_OF_DAY, t1/10000);
		int i=t1%10000;
		c.set(Calendar.MINUTE, i/100);
		c.set(Calendar.SECOND, i%100);
		long time = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, t2/10000);
		int i1=t2%10000;
		c.set(Calendar.MINUTE, i1/100);
		c.set(Calendar.SECOND, i1%100);
		int diff = (int) (c.getTimeInMillis() - time) / (60 * 1000);
		return diff;
	}
	
	// 用上一条数据的价格补齐缺失的分钟
	private void setTimeRanger(Calendar c,int count,int lastTime,float price,Vector<TimerGraphicsChildren> subList){
		int direction=0;
		if(subList.size()>0){
			TimerGraphicsChildren tempChild=subList.get(subList.size()-1);
			price=tempChild.price;
			direction=tempChild.direction;
		}
		for(int i=1;i<count;i++){
			c.set(Calendar.HOUR_OF_DAY, lastTime/10000);
			lastTime%=10000;
			c.set(Calendar.MINUTE, lastTime/100+1);
			c.set(Calendar.SECOND, lastTime%100);
			lastTime=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
			TimerGraphicsChildren tempChild=new TimerGraphicsChildren();
			tempChild.time=lastTime;
			tempChild.price=price;
			tempChild.direction=direction;
			tempChild.share=0F;
			tempChild.turnover=0F;
			subList.add(tempChild);
		}
	}
	
	// K线
	private void searchKLine(byte[] data){
		int state=NumberUtil.byteArrayToInt(data, 52, 4);
		if (model == null || !(model instanceof KLine) || model.state!=0) return;
		if(state==0){
			KLine kline=(KLine) model;
			Vector<KLineChildren> subList = new Vector<KLineChildren>();
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			int index=56;
			while(index+28<=data.length){
				KLineChildren child=new KLineChildren();
				child.date=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				child.openPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.highPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.lowPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.closePrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.share=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.turnover=NumberUtil.byteToFloat(data, index);
				index+=4;
				subList.add(child);
			}
			Vector<KLineChildren> tempVector = kline.subList;
			kline.subList = subList;
			kline.state = 1;
			tempVector.removeAllElements();
			if (!GlobalUtil.modelLock) {
				model = kline;
			}
		}else if(state==-1){
			model.state = 1;
		}
	}
	
	// 排行
	private void searchRank(byte[] data){
		int state=NumberUtil.byteArrayToInt(data, 42, 4);
		if(state==0 && model instanceof Rank){
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			char code=(char) NumberUtil.byteArrayToInt(data, 37, 1);
			char group=(char) NumberUtil.byteArrayToInt(data, 38, 1);
			char sort=(char) NumberUtil.byteArrayToInt(data, 39, 1);
			Rank rank=(Rank) model;
			if(model.state==0 && rank.reqCode==code && rank.reqGroup==group && rank.reqSort==sort){
				Vector<RankChildren> subList = new Vector<RankChildren>();
				int index=46;
				while(index+57<=data.length){
					RankChildren child=new RankChildren();
					child.code=NumberUtil.byteToString(data, index, 11, "UTF-8");
					index+=11;
					child.name=NumberUtil.byteToString(data, index, 32, "UTF-8");
					index+=32;
					child.accuracy=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					child.type=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					child.prvClosePrice=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.nominalPrice=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.indicator=NumberUtil.byteToFloat(data, index);
					index+=4;
					subList.add(child);
				}
				Vector<RankChildren> tempVector = rank.subList;
				rank.subList = subList;
				rank.state = 1;
				rank.resCode=code;
				rank.resGroup=group;
				rank.resSort=sort;
				tempVector.removeAllElements();
				if (!GlobalUtil.modelLock) {
					model = rank;
				}
			}
		}
	}
	// 多股票简述数据
	private void searchMultiStock(byte[] data){
		if(model instanceof MultiStock){
			MultiStock multiStock=(MultiStock)model;
			int index=11*multiStock.reqSize+39;
			int state=index+4<=data.length?NumberUtil.byteArrayToInt(data, index, 4):-1;
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<MultiStockChildren> subList = new Vector<MultiStockChildren>();
					index+=4;
					for(int i=0;i<multiStock.reqSize && index+34<=data.length;i++){
						MultiStockChildren child=new MultiStockChildren();
						child.code=multiStock.codes[i];
						child.name=NumberUtil.byteToString(data, index, 32, "UTF-8");
						index+=32;
						child.accuracy=NumberUtil.byteArrayToInt(data, index, 1);
						index+=1;
						child.type=NumberUtil.byteArrayToInt(data, index, 1);
						index+=1;
						subList.add(child);
					}
					Vector<MultiStockChildren> tempVector = multiStock.subList;
					multiStock.subList = subList;
					multiStock.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = multiStock;
					}
				}
			}
		}
	}
	// 多股票报价
	private void searchMultiStockData(byte[] data){
		if(model instanceof MultiStock){
			MultiStock multiStock=(MultiStock)model;
			int index=11*multiStock.codes.length+39;
			int state=index+4<=data.length?NumberUtil.byteArrayToInt(data, index, 4):-1;
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					index+=4;
					for(int i=0;i<multiStock.subList.size() && index+68<=data.length;i++){
						MultiStockChildren child=multiStock.subList.get(i);
						child.prvClosePrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.openPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.highPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.lowPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.nominalPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.share=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.turnover=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.buyPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.buyVolumn=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.sellPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.sellVolumn=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.neiPan=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.waiPan=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.buyBrokers=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						child.sellBrokers=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						child.tickCount=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.pe=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.liangBi=NumberUtil.byteToFloat(data, index);
						index+=4;
					}
					multiStock.state = 1;
					if (!GlobalUtil.modelLock) {
						model = multiStock;
					}
				}
			}
		}
	}
	private void searchNewsCategory(byte[] data){
		if(model instanceof NewsCategory){
			NewsCategory category=(NewsCategory)model;
			int index=37;
			int state=NumberUtil.byteArrayToInt(data, index, 4);
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<NewsCategoryChildren> subList = new Vector<NewsCategoryChildren>();
					index+=4;
					int num=NumberUtil.byteArrayToInt(data, index, 2);
					index+=2;
					for(int i=0;i<num && index+6<=data.length;i++){
						NewsCategoryChildren child=new NewsCategoryChildren();
						child.categoryId=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						int size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						if(size<0 || index+size>data.length) break;
						child.categoryName=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						subList.add(child);
					}
					Vector<NewsCategoryChildren> tempVector = category.subList;
					category.subList = subList;
					category.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = category;
					}
				}
			}
		}
	}
	private void searchNewsList(byte[] data){
		if(model instanceof NewsList){
			NewsList newsList=(NewsList)model;
			int index=47;
			int state=NumberUtil.byteArrayToInt(data, index, 4);
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<NewsListChildren> subList = new Vector<NewsListChildren>();
					index+=4;
					newsList.totalRecords=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					newsList.resFromPos=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					newsList.resNum=NumberUtil.byteArrayToInt(data, index, 2);
					index+=2;
					for(int i=0;i<newsList.resNum && index+14<=data.length;i++){
						NewsListChildren child=new NewsListChildren();
						child.newsId=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.issueDate=NumberUtil.byteArrayToInt(data, index, 4);
						int date=child.issueDate%10000;
						String month=String.valueOf(date/100);
						if(month.length()<2){
							month="0"+month;
						}
						String day=String.valueOf(date%100);
						if(day.length()<2){
							day="0"+day;
						}
						child.issueDateStr=month+"-"+day;
						index+=4;
						int time=NumberUtil.byteArrayToInt(data, index, 2);
						String hour=String.valueOf(time/100);
						if(hour.length()<2){
							hour="0"+hour;
						}
						String minute=String.valueOf(time%100);
						if(minute.length()<2){
							minute="0"+minute;
						}
						child.issueTimeStr=hour+":"+minute;
						index+=2;
						int size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						if(size<0 || index+size+2>data.length) break;
						child.source=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						if(size<0 || index+size>data.length) break;
						child.title=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						
						subList.add(child);
					}
					Vector<NewsListChildren> tempVector = newsList.subList;
					newsList.subList = subList;
					newsList.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = newsList;
					}
				}
			}
		}
	}
}
