/*
 * Builds fixed-layout binary request frames for a market data server, sends them over a shared
 * connection, and decodes reply frames into the request still waiting for an answer. Most senders
 * write a 4-byte size and a 2-byte command code, then the 33-byte session key at offset 6, and
 * record the outgoing request in currentData. handlePacket routes each incoming frame by its
 * leading 2-byte command code to a handler that fills currentData and sets its status. run polls
 * that status so a caller can wait for the reply. Login state, session key, handler id and the
 * sending switch live in static MarketConfig fields shared by every method, so register or
 * registerChecked must succeed before handlePacket dispatches anything beyond command 30004.
 */
package com.fennoto.common.market.feed;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.ItemCache;
import com.fennoto.common.market.LoginHandler;
import com.fennoto.common.market.MarketApplication;
import com.fennoto.common.market.NoticeHandler;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.model.BatchQuoteRequest;
import com.fennoto.common.market.model.ItemKey;
import com.fennoto.common.market.model.ItemList;
import com.fennoto.common.market.model.ListingData;
import com.fennoto.common.market.model.Request;
import com.fennoto.common.market.model.TeletextInfo;
import com.fennoto.common.market.model.TitleRequest;
import com.fennoto.common.market.model.DataPacket;

public class DataService implements Runnable {

	public static DataService instance;
	/**
	 * Transport for every frame; the senders skip sending when it is null or disconnected, but
	 * register, registerChecked and the reply parsing after them call it directly, so it must be
	 * set before login.
	 */
	public Connection connection = null;

	/**
	 * Refreshed from MarketApplication's current activity on each dispatched packet;
	 * handleTeletextPage acts only when it is a TeletextActivity.
	 */
	public Activity activity;
	private int handlerType;
	/**
	 * Notified by run once its wait ends; run skips notification when this is null.
	 */
	private Handler handler;
	
	/**
	 * Request awaiting a reply: senders store it, handlers fill it and move status off 0 (1 done,
	 * 2 or a server error code on failure), which ends the wait in run.
	 */
	public Request currentData;
	
	/**
	 * Poll counter for run, raised by 2 every 20 ms; the wait stops at 10000.
	 */
	public int sequence;
	/**
	 * Set on every handlePacket call before any validation, so even empty or too-short frames
	 * update it.
	 */
	public long lastTimestamp;
	
	private byte[] buffer;

	

	/**
	 * Logs in with command 15074 and returns 0 on success, the server's nonzero status, or 1 when
	 * the reply is null or anything throws. Frame layout: size at 0, command at 4, 10-byte device
	 * tag at 6, 8-byte double at 16, encoded 20-byte login id at 24, encoded 20-byte password at
	 * 44, 2-byte handler id at 64, 20-byte favGroup at 66, ending exactly at 86.
	 */
	public int register(String logid, String password, String favGroup) {
		int ret = 1;
		try {
		// The login frame is built only when authenticate returns 0; any other value is returned
		// as is.
		ret = authenticate();
		if(ret == 0)
		{				
			MarketConfig.loginRequest = new byte[86];
			byte[] sizeBuffer = NumberUtils.intToBytes(86, 4);
			byte[] commandBuffer = NumberUtils.intToBytes(15074, 2);	
			byte[] deviceBuffer =  NumberUtils.toFixedLength("Mobile".getBytes(), 10);
			byte[] versionBuffer = NumberUtils.doubleToBytes(0.01);
			byte[] loginIDBuffer = NumberUtils.encode(NumberUtils.toFixedLength(logid.getBytes(), 20));
			byte[] vercodeBuffer = NumberUtils.encode(NumberUtils.toFixedLength(password.getBytes(), 20));
			byte[] handlerBuffer = NumberUtils.intToBytes(MarketConfig.handlerId, 2);
			byte[] favGroupBuffer = NumberUtils.toFixedLength(favGroup.getBytes(), 20);
			
			NumberUtils.writeBytes(sizeBuffer, MarketConfig.loginRequest, 0);
			NumberUtils.writeBytes(commandBuffer, MarketConfig.loginRequest, 4);
			NumberUtils.writeBytes(deviceBuffer, MarketConfig.loginRequest, 6);
			NumberUtils.writeBytes(versionBuffer, MarketConfig.loginRequest, 16);
			NumberUtils.writeBytes(loginIDBuffer, MarketConfig.loginRequest, 24);
			NumberUtils.writeBytes(vercodeBuffer, MarketConfig.loginRequest, 44);
			NumberUtils.writeBytes(handlerBuffer, MarketConfig.loginRequest, 64);
			NumberUtils.writeBytes(favGroupBuffer, MarketConfig.loginRequest, 66);		
			
			// Login state and key are reset before sending, so during the exchange handlePacket
			// dispatches nothing but 30004, and a nonzero server status leaves loginState at -1
			// with an empty key.
			MarketConfig.loginState = -1;
			//重置key值
			MarketConfig.sessionKey = new byte[33];

			byte[] buffer = connection.sendAndReceive(MarketConfig.loginRequest);
			if(buffer != null)
			{
				// Reply status is the 4-byte value at offset 42; on 0 the session key is copied
				// from offset 46 into the fresh 33-byte array and the connection status is set to
				// 1.
				ret = NumberUtils.readInt(buffer, 42, 4);
				if(ret == 0)
				{
					NumberUtils.readBytes(buffer, MarketConfig.sessionKey, 46);
					MarketConfig.loginState = 0;
					connection.setStatus(1);
				}
			}
			else
			{
				ret = 1;
			}
			
		}
		}
		catch(Exception error)
		{
			MarketConfig.loginState = -1;
			Log.w("DataService", error + "");
			ret= 1;
		}
		return ret;
	}

	

	/**
	 * Sends a 30-byte frame with command 32001, a zero 4-byte status at 6 and the 20-byte owner
	 * login id at 10, passing it to sendRequest with a fixed password and mode 1 and casting the
	 * result.
	 */
	public DataPacket teletextLogin(String ownerLogid) 
	{
		byte[] sizeBuffer = NumberUtils.intToBytes(30, 4);
		byte[] commandBuffer = NumberUtils.intToBytes(32001, 2);	
		byte[] statusBuffer = NumberUtils.intToBytes(0, 4);
		byte[] logidBuffer = NumberUtils.toFixedLength(ownerLogid.getBytes(), 20);

		byte[] sendBuffer = new byte[30];
		NumberUtils.writeBytes(sizeBuffer, sendBuffer, 0);
		NumberUtils.writeBytes(commandBuffer, sendBuffer, 4);
		NumberUtils.writeBytes(statusBuffer, sendBuffer, 6);
		NumberUtils.writeBytes(logidBuffer, sendBuffer, 10);
		 
		DataPacket hp = (DataPacket)sendRequest(ownerLogid, "123456",sendBuffer, 1) ;
		return hp;
	}
	
	/**
	 * Sends a 10-byte frame with command 10012 and no session key; it is dropped silently when
	 * sending is disabled or the connection is down, and it does not touch currentData, so it
	 * starts no wait.
	 */
	public void sendPing(int status)
	{
		byte[] sizeBuffer = NumberUtils.intToBytes(10, 4);
		byte[] commandBuffer = NumberUtils.intToBytes(10012, 2);	
		byte[] statusBuffer = NumberUtils.intToBytes(status, 4);

		byte[] sendBuffer = new byte[10];
		NumberUtils.writeBytes(sizeBuffer, sendBuffer, 0);
		NumberUtils.writeBytes(commandBuffer, sendBuffer, 4);
		NumberUtils.writeBytes(statusBuffer, sendBuffer, 6);
		if (!MarketConfig.sendingDisabled && connection != null && connection.isConnected()) {
			connection.send(sendBuffer);
		}
	}

	/******
	 * 获取列表,
	 * @param itemList
	 * @param delta
	 */
	public void sendItemList(ItemList itemList,boolean delta)
	{
		// The list is replaced by filterUncached's result before sizing, and nothing is sent when
		// that result is empty.
		itemList = filterUncached(itemList, delta);

		int ilistSize = itemList.items.size();

		if(ilistSize >= 1)
		{
			// Frame length is 44 plus 2 per code: for 3 codes the size field is 50 and codes sit
			// at 44, 46 and 48.
			byte[] hsize = NumberUtils.intToBytes(ilistSize * 2 + 44, 4);
			byte[] hcommand = NumberUtils.intToBytes(15051, 2);
			byte[] hcode = MarketConfig.sessionKey;

			// Layout after the key (6 to 38): handler id at 39, with 0 sent as 1, delta flag byte
			// at 41, code count at 42.
			byte[] num1 = NumberUtils.intToBytes(MarketConfig.handlerId==0?1:MarketConfig.handlerId, 2);
			byte[] num2 = NumberUtils.intToBytes(delta?1:0, 1);
			byte[] num3 = NumberUtils.intToBytes(ilistSize, 2);

			byte[] buffer = new byte[44 + ilistSize * 2];
			
			NumberUtils.writeBytes(hsize, buffer, 0);
			NumberUtils.writeBytes(hcommand, buffer, 4);
			NumberUtils.writeBytes(hcode, buffer, 6);

			NumberUtils.writeBytes(num1, buffer, 39);
			NumberUtils.writeBytes(num2, buffer, 41);
			NumberUtils.writeBytes(num3, buffer, 42);

			for(int i=0; i<ilistSize; i++)
			{
				byte[] numi = NumberUtils.intToBytes(((ItemKey) itemList.items.get(i)).code, 2);
				NumberUtils.writeBytes(numi, buffer, 44 + (i * 2));
			}

			if (connection != null && connection.isConnected()) {
				connection.send(buffer);
			}
		}
	}
	
	/**
	 * 
	 * @param batchQuote
	 */
	public void sendBatchQuote(BatchQuoteRequest batchQuote)
	{
		byte[] hcode = MarketConfig.sessionKey;
		// The request's handlerId is overwritten with the configured id before it is written at
		// offset 39; mode follows at 41.
		batchQuote.handlerId = MarketConfig.handlerId;
		// Frame length is 43 plus 11 per code; for 2 codes it is 65 bytes, with codes at 43 and
		// 54, each padded or cut to 11 bytes.
		int length = batchQuote.codes.length;
		
		byte[] hsize = NumberUtils.intToBytes(length * 11 + 43, 4);
		byte[] hcommand = NumberUtils.intToBytes(15035, 2);

		byte[] num1 = NumberUtils.intToBytes(batchQuote.handlerId, 2);
		byte[] num2 = NumberUtils.intToBytes(batchQuote.mode, 2);
		byte[] buffer = new byte[length * 11 + 43];

		NumberUtils.writeBytes(hsize, buffer, 0);
		NumberUtils.writeBytes(hcommand, buffer, 4);
		NumberUtils.writeBytes(hcode, buffer, 6);

		NumberUtils.writeBytes(num1, buffer, 39);
		NumberUtils.writeBytes(num2, buffer, 41);

		for(int i=0; i<length; i++)
		{
			byte[] numi = NumberUtils.toFixedLength(batchQuote.codes[i].getBytes(), 11);
			NumberUtils.writeBytes(numi, buffer, 43 + (i * 11));
		}

		if (!MarketConfig.sendingDisabled) {
			// currentData is set whenever sending is enabled, even if the connection is down; a
			// waiting run then ends only on its timeout.
			this.currentData  = batchQuote;
			if (connection != null && connection.isConnected()) {
				connection.send(buffer);
			}
		}
	}

	/**
	 * 
	 * @param listingData
	 */
	public void sendListingRequest(ListingData listingData)
	{
		// Builds a 74-byte frame with command 15037: key at 6, 11-byte zsid at 39, aisle at 50,
		// handler id at 52, 20-byte cid at 54.
		listingData.handlerId = MarketConfig.handlerId;
		byte[] sizeBuffer = NumberUtils.intToBytes(74, 4);
		byte[] commandBuffer = NumberUtils.intToBytes(15037, 2);
		byte[] keyBuffer = MarketConfig.sessionKey;
		byte[] zsidBuffer = NumberUtils.toFixedLength(listingData.zsid.getBytes(), 11);
		byte[] aisleBuffer = NumberUtils.intToBytes(listingData.aisle, 2);
		byte[] handlerBuffer = NumberUtils.intToBytes(listingData.handlerId, 2);
		byte[] cidBuffer = NumberUtils.toFixedLength(listingData.cid.getBytes(), 20);
		
		byte[] buffer = new byte[74];

		NumberUtils.writeBytes(sizeBuffer, buffer, 0);
		NumberUtils.writeBytes(commandBuffer, buffer, 4);
		NumberUtils.writeBytes(keyBuffer, buffer, 6);
		NumberUtils.writeBytes(zsidBuffer, buffer, 39);
		NumberUtils.writeBytes(aisleBuffer, buffer, 50);
		NumberUtils.writeBytes(handlerBuffer, buffer, 52);
		NumberUtils.writeBytes(cidBuffer, buffer, 54);

		if (!MarketConfig.sendingDisabled) {
			this.currentData  = listingData;
			if (connection != null && connection.isConnected()) {
				connection.send(buffer);
			}
		}
	}

	/**
	 * 发送带发送者标识的10006请求
	 * @param dataPacket
	 */
	public void sendHeartbeat(DataPacket dataPacket)
	{
		// Nothing is sent for a null packet or a null logid; the frame carries no session key,
		// fixed values 8 and 1 at offsets 6 and 10, and the 10-byte sender id at 14.
		if((dataPacket != null) && (dataPacket.logid != null))
		{
			byte[] sizeBuffer = NumberUtils.intToBytes(24, 4);
			byte[] commandBuffer = NumberUtils.intToBytes(10006, 2);
			byte[] statusBuffer = NumberUtils.intToBytes(8, 4);
			byte[] lerrorBuffer = NumberUtils.intToBytes(1, 4);
			byte[] senderBuffer = NumberUtils.toFixedLength(dataPacket.logid.getBytes(), 10);

			byte[] buffer = new byte[24];

			NumberUtils.writeBytes(sizeBuffer, buffer, 0);
			NumberUtils.writeBytes(commandBuffer, buffer, 4);
			NumberUtils.writeBytes(statusBuffer, buffer, 6);
			NumberUtils.writeBytes(lerrorBuffer, buffer, 10);
			NumberUtils.writeBytes(senderBuffer, buffer, 14);

			if (!MarketConfig.sendingDisabled) {
				// The packet becomes currentData so handleTeletextMessage can later attach the
				// reply text and complete it.
				this.currentData  = dataPacket;
				if (connection != null && connection.isConnected()) {
					connection.send(buffer);
				}
			}
		}
	}


	/**
	 * 处理接受到的服务器数据
	 * @param data
	 */
	public void handlePacket(byte[] data)
	{
		lastTimestamp = System.currentTimeMillis();
		if((data == null)||(data.length < 2))
			return;

		// Incoming frames start with the 2-byte command code at offset 0; offsets in the handlers
		// below count from it.
		int command = NumberUtils.readInt(data, 0, 2);
		
		// Command 30004 is handled even before login: login id at 2 (30 bytes), status at 52. Only
		// status 0 or 1 for the configured login id goes to LoginHandler and stops processing;
		// other 30004 frames fall through.
		if(command == 30004) {
			String logid = NumberUtils.readString(data, 2, 30, "UTF-8");
			String live = NumberUtils.readString(data, 32, 20, "UTF-8");
			int status = NumberUtils.readInt(data, 52, 4);


			if (logid.equals(MarketConfig.loginId) && (status == 0 || status == 1)) {
				LoginHandler handler = LoginHandler.getInstance(null);
				handler.setStatus(status);
				handler.sendEmptyMessage(0);
				return;
			}
		}


		if (MarketConfig.loginState == 0) {
			if (MarketApplication.getCurrentActivity() != null) {
				this.activity = MarketApplication.getCurrentActivity();
				// These cases do not return, so after one of them the frame still goes through the
				// session-key stage below.
				switch (command) {
				case 11007:
					handle11007(data);
					break;
				case 11009:
					handle11009(data);
					break;
				case 11010:
					handle11010(data);
					break;
				case 11011:
					handle11011(data);
					break;
				case 11012:
					handle11012(data);
					break;
				case 11013:
					handle11013(data);
					break;
				case 11018:
					handleTeletextPage(data);
					break;
				case 11021:
					handle11021(data);
					break;
				case 11022:
				case 11041:
					handle11022Or11041(data, command);
					break;
				case 11023:
					handle11023(data);
					break;
				case 11040:
					handle11040(data, command);
					break;
				}
			}

			// The second stage needs at least 35 bytes: 2 for the command plus the 33-byte key at
			// offset 2.
			if (data != null && data.length >= 35) {
				byte[] keyBuffer = new byte[33];
				NumberUtils.readBytes(data, keyBuffer, 2);

				// lret becomes 33 whenever the stored session key exists with 33 bytes, which,
				// with a pending currentData, opens the second dispatch.
				int lret = 0;
				if(MarketConfig.sessionKey != null && MarketConfig.sessionKey.length == keyBuffer.length)
				{
					lret = keyBuffer.length;
				}

				// 15054 is handled even without a pending request, then reaches the switch, where
				// no case matches.
				if (command == 15054) {
					handleSessionInfo(data);
				}
				//数据包正确,而且发送物件存在.直接使用下面继续
				if ((lret == keyBuffer.length) && (currentData != null)) {
					switch (command) {
					case 15005:
						handle15005(data);
						return;
					case 15008:
						handle15008(data);
						return;
					case 15013:
						handle15013(data);
						return;
					case 15030:
						handle15030(data);
						return;
					case 15050:
						handleItemNames(data);
						return;
					case 15040:
						handle15040(data);
						return;
					case 15034:
						handle15034(data);
						return;
					case 15042:
						handle15042(data);
						return;
					case 15044:
						handleTitleReply(data);
						return;
					case 11024:
						handleTeletextMessage(data);
						return;
					case 15046:
						handle15046(data);
						return;
					case 15038:
						handle15038(data);
						return;
					case 15017:
						handle15017(data);
						return;
					case 15015:
						handle15015(data);
						return;
					case 15036:
						handle15036(data);
						return;
					case 15007:
					case 15064:
						handle15007Or15064(data, command);
						return;
					case 15056:
						handle15056(data);
						return;
					case 15058:
						handleTeletextReply(data);
						return;
					case 15011:
					case 15070:
						handle15011Or15070(data, command);
						return;
					case 15052:
						handle15052(data);
					default:
						return;

					}
				}
			}
		}
	}
	
	/**
	 * Same login as register but with command 15073; it also resets loginState explicitly on a
	 * nonzero server status and logs failures at error level.
	 */
	public int registerChecked(String logid, String password, String favGroup) {
		int ret = 1;
		try
		{
			
			ret = authenticate();
			if(ret == 0)
			{				
				MarketConfig.loginRequest = new byte[86];
				byte[] sizeBuffer = NumberUtils.intToBytes(86, 4);
				byte[] commandBuffer = NumberUtils.intToBytes(15073, 2);	
				byte[] deviceBuffer =  NumberUtils.toFixedLength("Mobile".getBytes(), 10);
				byte[] versionBuffer = NumberUtils.doubleToBytes(0.01);
				byte[] loginIDBuffer = NumberUtils.encode(NumberUtils.toFixedLength(logid.getBytes(), 20));
				byte[] vercodeBuffer = NumberUtils.encode(NumberUtils.toFixedLength(password.getBytes(), 20));
				byte[] handlerBuffer = NumberUtils.intToBytes(MarketConfig.handlerId, 2);
				byte[] favGroupBuffer = NumberUtils.toFixedLength(favGroup.getBytes(), 20);
				
				NumberUtils.writeBytes(sizeBuffer, MarketConfig.loginRequest, 0);
				NumberUtils.writeBytes(commandBuffer, MarketConfig.loginRequest, 4);
				NumberUtils.writeBytes(deviceBuffer, MarketConfig.loginRequest, 6);
				NumberUtils.writeBytes(versionBuffer, MarketConfig.loginRequest, 16);
				NumberUtils.writeBytes(loginIDBuffer, MarketConfig.loginRequest, 24);
				NumberUtils.writeBytes(vercodeBuffer, MarketConfig.loginRequest, 44);
				NumberUtils.writeBytes(handlerBuffer, MarketConfig.loginRequest, 64);
				NumberUtils.writeBytes(favGroupBuffer, MarketConfig.loginRequest, 66);		
				
				MarketConfig.loginState = -1;
				//重置key值
				MarketConfig.sessionKey = new byte[33];

				byte[] buffer = connection.sendAndReceive(MarketConfig.loginRequest);
				if(buffer != null)
				{
					ret = NumberUtils.readInt(buffer, 42, 4);
					if(ret == 0)
					{
						NumberUtils.readBytes(buffer, MarketConfig.sessionKey, 46);
						MarketConfig.loginState = 0;
						connection.setStatus(1);
					}
					else
					{
						MarketConfig.loginState = -1;
					}
				}
				else
				{
					ret = 1;
				}
			}
		}
		catch(Exception error)
		{
			MarketConfig.loginState = -1;
			Log.e("DataService", error + "");
			ret= 1;
		}
		return ret;
	}
	
	/**
	 * Parses a 15054 frame: a 2-byte length at 37 gives the bytes to skip, then a 4-byte status.
	 * On 0 the key is refreshed from offset 2, a 4-byte field is skipped, and a 2-byte length and
	 * UTF-8 version follow. Example: skip length 5 puts status at 44, the version length at 52 and
	 * the text at 54.
	 */
	public void handleSessionInfo(byte[] buffer)
	{
		System.out.println(buffer.toString());
		if(!fits(buffer, 37, 2))
		{
			return;
		}
		int logRow = NumberUtils.readInt(buffer, 37, 2);
		int start = 37 + 2;

		start += logRow;
		if(!fits(buffer, start, 4))
		{
			return;
		}
		int status = NumberUtils.readInt(buffer, start, 4);
		start += 4;
		if(status == 0)
		{
			NumberUtils.readBytes(buffer, MarketConfig.sessionKey, 2);
			if(!fits(buffer, start, 6))
			{
				return;
			}
			logRow = NumberUtils.readInt(buffer, start, 4);
			start += 4;
			logRow = NumberUtils.readInt(buffer, start, 2);
			start += 2;
			if(!fits(buffer, start, logRow))
			{
				return;
			}
			String lastVersion = NumberUtils.readString(buffer, start, logRow, "UTF-8");
			MarketConfig.latestVersion = lastVersion;
			
			// String.compareTo orders character by character, so the notice fires when the current
			// version sorts lower as text than the server's.
			if(MarketConfig.currentVersion.compareTo(lastVersion) < 0)
			{
				NoticeHandler handler = NoticeHandler.getInstance(null);
				handler.sendEmptyMessage(0);
			}
			
		}
	}
	
	/**
	 * 处理15044答复
	 * @param buffer
	 */
	public void handleTitleReply(byte[] buffer)
	{
		// Acts only when a TitleRequest is pending: status at 45, text length at 49, UTF-8 text at
		// 53. On a nonzero status nothing changes, so a waiting run ends on its timeout.
		if(currentData instanceof TitleRequest)
		{
			TitleRequest titleRequest = (TitleRequest)currentData;
			if(fits(buffer, 45, 4) && NumberUtils.readInt(buffer, 45, 4) == 0)
			{
				NumberUtils.readBytes(buffer, MarketConfig.sessionKey, 2);
				// The text is stored and status set to 1 only while the request is still pending
				// (status 0).
				if(currentData.status == 0 && fits(buffer, 49, 4))
				{
					int hlsize = NumberUtils.readInt(buffer, 49, 4);
					if(!fits(buffer, 53, hlsize))
					{
						return;
					}
					String info = NumberUtils.readString(buffer, 53, hlsize, "UTF-8");
					titleRequest.info = info;
					titleRequest.status = 1;//设置完成
					if (!MarketConfig.sendingDisabled) {
						this.currentData = titleRequest;
					}
				}
			}
		}
	}

	/**
	 * 处理15058答复
	 * @param buffer
	 */
	public void handleTeletextReply(byte[] buffer)
	{
		if(currentData instanceof TeletextInfo)
		{
			TeletextInfo teletextInfo = (TeletextInfo)currentData;
			if(!fits(buffer, 50, 4))
			{
				return;
			}
			// Status at 50, text length at 54, text at 58; a nonzero status is copied into
			// currentData.status, which ends the wait, while a frame shorter than 54 bytes returns
			// with status unchanged.
			int errorStatus = NumberUtils.readInt(buffer, 50, 4);
			if(errorStatus == 0)
			{
				NumberUtils.readBytes(buffer, MarketConfig.sessionKey, 2);
				if(currentData.status == 0 && fits(buffer, 54, 4))
				{
					int hlsize = NumberUtils.readInt(buffer, 54, 4);
					if(!fits(buffer, 58, hlsize))
					{
						return;
					}
					String info = NumberUtils.readString(buffer, 58, hlsize, "UTF-8");
					teletextInfo.info = info;
					teletextInfo.status = 1;//设置完成
					if (!MarketConfig.sendingDisabled) {
						this.currentData = teletextInfo;
					}
				}
			}
			else {
				this.currentData.status = errorStatus;
			}
		}
	}

	public void handleTeletextPage(byte[] buffer)
	{
		if(activity instanceof TeletextActivity)
		{
			TeletextActivity teletextActivity = (TeletextActivity)activity;
			// Reads a type byte at 19 and 40 two-byte codes from 20, so the last code occupies 98
			// and 99; type 1 is passed as true.
			byte stockType = (byte)NumberUtils.readInt(buffer, 19, 1);
			int[] items = new int[40];
			
			for(int i=0; i<items.length; i++)
			{
				items[i] = NumberUtils.readInt(buffer, 20 + i * 2, 2);
			}

			teletextActivity.updateItems(items, stockType == 1);
		}
	}

	/**
	 * 处理15050答复:两组各40个代码,随后是80个名称
	 * @param buffer
	 */
	public void handleItemNames(byte[] buffer)
	{
		// Offset 0 holds the command code, so for this 15050 frame command is set to 15050.
		int stockType = NumberUtils.readInt(buffer, 0, 2);
		int errorStatus = fits(buffer, 48, 4) ? NumberUtils.readInt(buffer, 48, 4) : -1;

		// Status 0 at 48 and 160 bytes of codes are required: the first group spans 52 to 131, the
		// second 132 to 211; a frame too short for the status counts as -1 and takes the error
		// branch.
		if(errorStatus == 0 && fits(buffer, 52, 160))
		{
			int[] items = new int[40];
			int[] items1 = new int[40];

			for(int i = 0; i<items.length; i++)
			{
				items[i] = NumberUtils.readInt(buffer, 52 + i * 2, 2);
			}
			for(int i = 0; i<items1.length; i++)
			{
				items1[i] = NumberUtils.readInt(buffer, 132 + i * 2, 2);
			}

			int length = 212;
			int temp;
			ItemCache itemCache = ItemCache.getInstance();

			// Names start at 212, each a 2-byte length then UTF-8 bytes: a 6-byte name puts its
			// length at 212, its text at 214 to 219 and the next entry at 220. Parsing stops at
			// the first entry that does not fit.
			if(length < (buffer.length-1))
			{
				for (int i=0; i<80; i++)
				{
					if(!fits(buffer, length, 2))
					{
						break;
					}
					temp = NumberUtils.readInt(buffer, length, 2); //名称长度
					length += 2;
					if(!fits(buffer, length, temp))
					{
						break;
					}
					String name = NumberUtils.readString(buffer, length, temp, "UTF-8"); //名称
					length += temp;
					// Names 0 to 39 belong to the first group and 40 to 79 to the second; codes of
					// 0 or below are not cached.
					if(i < 40)
					{
						if(items[i] > 0) {
							itemCache.put(Integer.valueOf(items[i]), name);
						}
					}
					else {
							if(items1[i-40] > 0) {
							itemCache.put(Integer.valueOf(items1[i-40]), name);
						}
					}
				}
			}

			// currentData is treated as the pending ItemList; its items are replaced with all 80
			// codes, zeros included, before completing it.
			ItemList itemList = (ItemList)currentData;
			itemList.items.clear();
			itemList.addItems(items);
			itemList.addItems(items1);
			itemList.status = 1;
			itemList.command = stockType;
		}
		else
		{
			// Status 2 marks the pending request as failed, which also ends run's wait.
			this.currentData.status = 2;//归档为错误 
			this.currentData.command = stockType;
		}
	}


	/**
	 * True when bytes offset to offset+length-1 lie inside the buffer; it compares offset to
	 * length - len so large lengths cannot overflow. For a 10-byte buffer, offset 6 and length 4
	 * fit, while offset 7 does not.
	 */
	private static boolean fits(byte[] buffer, int offset, int length) {
		return buffer != null && offset >= 0 && length >= 0 && offset <= buffer.length - length;
	}

	/**
	 * Only the 4-byte count at offset 28 is carried into the new DataPacket.
	 */
	public DataPacket parseDataPacket(byte[] buffer){
		byte signal = (byte)NumberUtils.readInt(buffer, 26, 1);
		byte data= (byte)NumberUtils.readInt(buffer, 27, 1);
		int count = NumberUtils.readInt(buffer, 28, 4);

		DataPacket obj = new DataPacket();
		obj.count=count;

		return obj;

	}

	public void handleTeletextMessage(byte[] buffer) {
		DataPacket dataPacket;
		// Acts only when a DataPacket is pending: the sender id is 11 bytes at 2 and the message
		// 38 bytes at 13.
		if(this.currentData !=null && this.currentData instanceof DataPacket)
		{
			dataPacket = (DataPacket)this.currentData;
			String sendLogid = NumberUtils.readString(buffer, 2, 11, "utf-8");
			String message = NumberUtils.readString(buffer, 13, 38, "utf-8");


			Log.e("",sendLogid+" teletext message>>"+ message);

			// The message is attached only when the sender matches the pending packet's logid, but
			// status becomes 1 either way, so the wait ends even without a match.
			if(dataPacket.logid!=null && dataPacket.logid.equals(sendLogid)){
				dataPacket.message=message;
			}

			dataPacket.status = 1;//设置完成
		}
	}

	@Override
	public void run() {
		sequence = 0;
		try {

			while (true) {
				if ((currentData == null)||(currentData.status != 0)) {
					break;
				}
				if (sequence >= 10000) {
					break;
				}
				Thread.sleep(20);
				sequence += 2;
			}

			// Notification sits inside the try, so an interrupted sleep prints the trace and skips
			// it.
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
