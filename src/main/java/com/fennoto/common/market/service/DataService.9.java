package com.fennoto.common.market.service;
import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class DataService implements Runnable {

	public SocketConn conn = null;
	private byte[] propertiesDatas ;
	// 数据处理
	public MainModel model;
	
	/**
	 * 登入
	 * 
	 * @param userId
	 * @param pwd
	 * @param md5
	 * @param ip
	 * @return
	 */
	public int loginMD5(String userId, String pwd, String md5, String ip) {
		int succ = 1;
		try {
			// 3.首次预登陆协议
			succ = preLogin();
			if (succ == 0) {
				// 5.首次登录
				GlobalUtil.userLoginInfo = new byte[118];
				byte[] arrLen = NumberUtil.intToByteArray(118, 4);
				byte[] prl = null;
					prl = NumberUtil.intToByteArray(15059, 2);
				byte[] ut = NumberUtil.fillBytesByZero("Mobile".getBytes(), 10);
				byte[] vn = NumberUtil.doubleToByte(0.01);
				byte[] account = NumberUtil.reverseBytes(NumberUtil
						.fillBytesByZero(userId.getBytes(), 20));
				byte[] password = NumberUtil.reverseBytes(NumberUtil
						.fillBytesByZero(pwd.getBytes(), 20));
				byte[] md5Data = md5.getBytes();
				byte[] arrLan = NumberUtil.intToByteArray(
						GlobalUtil.language, 2);
				byte[] ipData = NumberUtil.fillBytesByZero(ip.getBytes(), 20);
				NumberUtil.arrayCopy(arrLen, GlobalUtil.userLoginInfo, 0);
				NumberUtil.arrayCopy(prl, GlobalUtil.userLoginInfo, 4);
				NumberUtil.arrayCopy(ut, GlobalUtil.userLoginInfo, 6);
				NumberUtil.arrayCopy(vn, GlobalUtil.userLoginInfo, 16);
				NumberUtil.arrayCopy(account, GlobalUtil.userLoginInfo, 24);
				NumberUtil.arrayCopy(password, GlobalUtil.userLoginInfo, 44);
				NumberUtil.arrayCopy(arrLan, GlobalUtil.userLoginInfo, 64); 
				NumberUtil.arrayCopy(ipData, GlobalUtil.userLoginInfo, 66);
				NumberUtil.arrayCopy(md5Data, GlobalUtil.userLoginInfo, 86);
				GlobalUtil.loginSucc = -1;
				GlobalUtil.sessionId = new byte[33];
				byte[] buf = conn.sendAndReceive(GlobalUtil.userLoginInfo);
				if (buf != null) {
					succ = NumberUtil.byteArrayToInt(buf, 42, 4);
					if (succ == 0) {
						NumberUtil.subArray(buf, GlobalUtil.sessionId, 46);
						GlobalUtil.loginSucc = 0;
						// 保存sessionId后，连接类型设为正式连接
						conn.setType(1);
					}
				}
			}
		} catch (Exception e) {

			Log.w("DataService", "" + e);
		} 
		return succ;
	}
	
	
	
	/**
	 * click Price
	 * 
	 * @param username
	 * @param password
	 * @param packet
	 * @param flag
	 * @return
	 */
	public StockPrice clickPriceogin(String username,String password,byte[] packet,int flag) {
		
		Socket socket = null;
		InputStream is = null;
		OutputStream os = null;
		byte[] buf=null;
		boolean state = true;
		StockPrice mStockPrice = new StockPrice();
		mStockPrice.state = -1;
		try {
			int state1 = -1;
			int code=10001;
			if(username.indexOf("GTJ")!=-1){
				code=32006;
			}
			byte[] btrc = NumberUtil.intToByteArray(code, 2);
			byte[] packetLength = NumberUtil.intToByteArray(
					64, 4);
			byte[] packetUt = NumberUtil.fillBytesByZero("Trading".getBytes(), 10);// 用户表识
			byte[] packetVer = NumberUtil.doubleToByte(0.01);// 版本号
			byte[] packetUserID = NumberUtil.fillBytesByZero(username.getBytes(), 20);// 资金账号
			byte[] packetPsw = NumberUtil.fillBytesByZero(password.getBytes(), 20);// 密码

			byte[] topData = new byte[64];
			NumberUtil.arrayCopy(packetLength, topData, 0);
			NumberUtil.arrayCopy(btrc, topData,4);
			NumberUtil.arrayCopy(packetUt, topData,6);
			NumberUtil.arrayCopy(packetVer, topData,16);
			NumberUtil.arrayCopy(packetUserID, topData,24);
			NumberUtil.arrayCopy(packetPsw, topData,44);
			
			ServerInfo server = GlobalUtil.clickPriceServicesList.get(GlobalUtil.clickPriceServiceSelectIndex);
			socket =  new Socket(server.serverIp,server.serverPort);
			
			if (!socket.isConnected()) {
				state = false;
			}
			if(state) { //----已连接
				os =socket.getOutputStream();
				os.write(topData);
				os.flush();
				
				is = socket.getInputStream();
				int len = 0;
				buf =null;
				byte[] b = new byte[4];
				is.read(b, 0, 4);
				len= NumberUtil.byteArrayToInt(b, 0, b.length);
				//截取数据
				if (len > 4){
					buf = readPacket(is, len - 4);
				}
				if(buf!=null){
				state1=NumberUtil.byteArrayToInt(buf,0, 2);
				if(state1==32002){
					b= new byte[4];
					is.read(b, 0, 4);
					len= NumberUtil.byteArrayToInt(b, 0, b.length);
					if(len>4){
						
						buf = readPacket(is, len - 4);
						 state1=NumberUtil.byteArrayToInt(buf,0, 2);
						if(state1==10002){ 
							state1=NumberUtil.byteArrayToInt(buf,2, 4);
						}else{
							state1=-1;
						}
					}else{
						state=false;
						mStockPrice.state=-1;
						return mStockPrice;
					}
				
				}else{
					state1=NumberUtil.byteArrayToInt(buf,2, 4);
				}
				mStockPrice.state=state1;
				if(state1==0){
				
					os.write(propertiesDatas);
					os.flush();
					os.write(packet);
					os.flush();
					b= new byte[4];
					is.read(b, 0, 4);

					len= NumberUtil.byteArrayToInt(b, 0, b.length);
					if(len>4){
						buf = readPacket(is, len - 4);
						
						NumberUtil.byteArrayToInt(buf,0, 2);
						is.available();
						switch (flag) {
						case 0:
							mStockPrice =searchClickPrice(buf);
							mStockPrice.state=state1;
							break;
						case 1:
							mStockPrice =selectBlanceNum(buf);
							mStockPrice.state=state1;
							break;
						default:
							break;
						}
					}
				}
				}
				
			}
		} catch (Exception e) {
			Log.e("DataService", e + "");
		} finally {
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
				if (socket != null)
					socket.close();
			}catch(Exception e){
				Log.e(this.getClass().getName() + "exec method error ! ",
						e + "");
			}
		 
		}
		return mStockPrice;
		
	}
	private byte[] readPacket(InputStream is, int size) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 4096));
		byte[] chunk = new byte[4096];
		int remaining = size;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 实时买卖盘
	 * @return
	 */
	public StockPrice searchClickPrice(String stockCode,String username){
		if(stockCode.length()!=6){
			int vale= 5-stockCode.length();
			for(int i=0;i<vale;i++){
				stockCode="0"+stockCode;
			}
			stockCode="E"+stockCode;
		}
		int single=11;
		
		//协议长度
		byte[] packetLength = NumberUtil.intToByteArray(
				21, 4);
		//协议号
		byte[] packetUt = NumberUtil.intToByteArray(10006, 2);
		
		//数据类别标识
		byte[] packetVer = NumberUtil.intToByteArray(single, 4);
		//股票数量
		byte[] packetUserID = NumberUtil.intToByteArray(1, 4);	
		//股票代码
		byte[] stockCodeData = NumberUtil.fillBytesByZero(stockCode.getBytes(), 7);

		
		byte[] stockData = new byte[21];
		NumberUtil.arrayCopy(packetLength, stockData, 0);
		NumberUtil.arrayCopy(packetUt, stockData, 4);
		NumberUtil.arrayCopy(packetVer, stockData, 6);
		NumberUtil.arrayCopy(packetUserID, stockData, 10);
		NumberUtil.arrayCopy(stockCodeData, stockData, 14);
		
		StockPrice mStockPrice = clickPriceogin(username,"123456",stockData,0);
		return mStockPrice;
	}
	
	
	public StockPrice selectBlanceNum(String username){

		//协议长度
		byte[] packetLength = NumberUtil.intToByteArray(30, 4);
		//协议号
		byte[] packetUt = NumberUtil.intToByteArray(32001, 2);
		//类别标识
		byte[] packetVer = NumberUtil.intToByteArray(0, 4);
		//用户账号
		byte[] packetUserID = NumberUtil.fillBytesByZero(username.getBytes(), 20);	
		
		byte[] datas = new byte[30];
		NumberUtil.arrayCopy(packetLength, datas, 0);
		NumberUtil.arrayCopy(packetUt, datas, 4);
		NumberUtil.arrayCopy(packetVer, datas, 6);
		NumberUtil.arrayCopy(packetUserID, datas, 10);
		
		StockPrice mStockPrice = clickPriceogin(username,"123456",datas,1);
		return mStockPrice;
	}
	
	
	/**
	 * 解析实时买卖盘数据
	 * 
	 * @param usercode
	 */
	private StockPrice searchClickPrice(byte[] usercode) { 
		StockPrice mStockPrice = new StockPrice();
		
		StockPriceChildren child=new StockPriceChildren();
		child.date=NumberUtil.byteArrayToInt(usercode,6,4);
		child.time=NumberUtil.byteArrayToInt(usercode,10,4);
		int start=57;
			child.prvClosePrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.openPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.highPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.lowPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.nominalPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.share=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.turnover=NumberUtil.byteToFloat(usercode,start);
		// 涨幅=（当前价-昨收）/昨收 * 100
		    Float riseFall=  (child.nominalPrice - child.prvClosePrice)/child.prvClosePrice*100 ;
		    start=85;
			child.buyPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice2=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice3=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice4=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice5=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice6=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice7=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice8=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice9=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice10=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyVolume=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume2=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume3=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume4=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume5=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume6=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume7=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume8=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume9=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume10=NumberUtil.byteToFloat(usercode,start)*100;  
		start=125;
		start+=40;
			child.sellPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.sellPrice2=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.sellPrice3=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice4=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice5=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice6=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice7=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice8=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice9=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice10=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellVolume=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume2=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume3=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume4=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume5=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume6=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume7=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume8=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume9=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume10=NumberUtil.byteToFloat(usercode,start)*100;
		
		mStockPrice.state=1;
		mStockPrice.child=child;
		return mStockPrice;
		
	}
	
	/**
	 * 余额
	 * 
	 * @param usercode
	 * @return
	 */
	public StockPrice selectBlanceNum(byte[] usercode) {
		int count=NumberUtil.byteArrayToInt(usercode,26, 1);
		int state=NumberUtil.byteArrayToInt(usercode,27, 1);
		int num=NumberUtil.byteArrayToInt(usercode,28, 4);
		StockPrice mStockPrice=new StockPrice();
		mStockPrice.blanceNum=num;
		return mStockPrice;
	}
	
	/***
	 * 
	 * 
	 * 功能描述:订阅实时买卖盘的文字提示信息(注意:会修改公共变量 model)  <br> 
	 *
	 * @param stockPrice
	 */
	public void searchItemMessageInTeletxt(StockPrice stockPrice){
		if(stockPrice!=null){
			if(stockPrice.reqCode!=null){
				//订阅行情：
				//订阅获取实时买卖盘信息： 
				//协议头：协议总长度（int(4)）协议号（int(2)）
				//协议体：数据类别标识(int(4))股票数量（int(4)）   =1
				//  股票代码（char(10)*股票数量）个股代码例如：SGE_PT.SH
				short pc=10006;
				byte[] reqbs=null;
				byte[] packetLength=NumberUtil.intToByteArray(24,4);//协议长度4
                byte[] pc_b=NumberUtil.intToByteArray(pc,2);//协议号2
				byte[] ut_b=NumberUtil.intToByteArray(8,4);//数据类别标识4
				byte[] typeCount_b=NumberUtil.intToByteArray(1,4);//股票数量4
				byte[] reqCode_b=NumberUtil.fillBytesByZero(stockPrice.reqCode.getBytes(),10);//股票代码10
				reqbs=new byte[24];
				NumberUtil.arrayCopy(packetLength,reqbs,0);
				NumberUtil.arrayCopy(pc_b,reqbs,4);
				NumberUtil.arrayCopy(ut_b,reqbs,6);
				NumberUtil.arrayCopy(typeCount_b,reqbs,10);
				NumberUtil.arrayCopy(reqCode_b,reqbs, 14);
				if(GlobalUtil.modelLock==false){
					model=stockPrice;
					if(conn!=null && conn.isConnected()){
						conn.send(reqbs);
					}
				}
			}
		}
	}
	
	public void searchItemMessageInTeletxt(byte[] datas){
		if(model!=null){
			if(model instanceof StockPrice){
				StockPrice stockPrice=(StockPrice)model;
				String stockCode=NumberUtil.byteToString(datas,2,11,"utf-8");//股票代码
				String messageContent=NumberUtil.byteToString(datas,13,38,"utf-8");//信息内容
				Log.e("",stockCode+" teletext message>>" + messageContent);
				if(stockPrice.reqCode!=null){
					if(stockPrice.reqCode.equals(stockCode)){
						stockPrice.teletextMsg=messageContent;
					}
				}
				stockPrice.state=1;
			}
		}
	}
}
