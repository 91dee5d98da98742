/*
 * Keeps one TCP connection to a server chosen by index and exchanges frames whose first 4 bytes
 * give a length that counts those 4 bytes too. Outgoing payloads wait in a shared queue and are
 * written from its head. In temporary mode the run thread pairs one send with one read until the
 * queue empties. In permanent mode a separate thread drains the queue while the run thread keeps
 * reading and handing each complete body to the listener. If a send or read fails and the socket
 * is closed or unconnected, the connection is reopened and the login request is replayed.
 */
package com.fennoto.csc.trade.service;

import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.GlobalUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

public class SocketConn implements Runnable{
	//連接類型，臨時/永久
	public static final int TEMPORARY = 0;
	public static final int PERMANENT = 1;
	/**
	 * Thirty seconds in milliseconds, used as the read timeout on each socket opened here.
	 */
	private static final int readTimeout = 1000 * 30;
	private OutputStream os;
	private InputStream is;
	private int type;
	private int index;
	public Socket socket;
	/**
	 * Element 0 is the next payload to write; it is removed after the write attempt whether or not
	 * the write succeeded.
	 */
	private Vector<byte[]> dataVector;
	private TradeDataService listener;
	private Thread netThread;
	
	public boolean isConnected;
	
	/**
	 * Connects at once to the trade server list entry at index; on failure isConnected stays false
	 * and the streams stay null.
	 */
	public SocketConn(int type,int index,TradeDataService listener) {
		isConnected = false;
		this.type = type;
		this.index = index;
		this.listener = listener;
		if(dataVector == null){
			dataVector = new Vector<byte[]>();
		}
		try {
			ServerInfo si = GlobalUtil.tradeServerList.get(index);
			socket = new Socket(si.serverIp,si.serverPort);
			//設置默認超時時間
			socket.setSoTimeout(readTimeout);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			isConnected = true;
		}catch (Exception e) {
			isConnected = false;
			Log.e("SocketConn", "SocketConn:" + e);
		}
	}

	public Socket getSocket() {
		return socket;
	}

	public void setSocket(Socket socket) {
		this.socket = socket;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Writes the payload, reads the 4-byte length, then reads len - 4 body bytes, so a length of
	 * 10 yields six bytes. A length of 4 or less, or any error, returns null.
	 */
	public byte[] sendAndReceive(byte[] datas){
		byte[] buf = null;
		try {
			os.write(datas);
			os.flush();
			byte[] b = new byte[4];
			new DataInputStream(is).readFully(b, 0, 4);
			int len = NumberUtil.byteArrayToInt(b, 0, b.length);
			if(len > 4){
				buf = new byte[len - 4];
				new DataInputStream(is).readFully(buf, 0, len - 4);
			}
		}catch (Exception e) {
			Log.e("SocketConn", "sendAndReceive:" + e);
		}
		return buf;
	}
	
	/**
	 * Only a call that finds the queue empty starts a drain thread, so later calls just append
	 * while that thread works.
	 */
	public void send(byte[] datas) {
		if (!dataVector.isEmpty()) {
			dataVector.add(datas);
		}
		else {
			dataVector.add(datas);
			//如果為永久Socket類型，則起一個線程遍歷發送數組
			if(type == PERMANENT){
				new Thread() {
					public void run() {
						while (!dataVector.isEmpty()) {
							send();
						}
					}
				}.start();
			}
		}
		// The run thread is started once and, for temporary connections, cleared when its queue
		// empties so a later send starts it again.
		if(netThread == null){
			netThread = new Thread(this);
			netThread.start();
		}
	}
	
	private void send() {
		byte[] datas = dataVector.elementAt(0);
		try {
			os.write(datas);
			os.flush();
			dataVector.removeElementAt(0);
		}catch (Exception e) {
			Log.e("SocketConn", "send:" + e);
			dataVector.removeElementAt(0);
			// 重新建立socket連接
			if (socket == null
					|| socket.isClosed()
					|| !socket.isConnected()) {
				closeAll();
				openSocket();
			}
		}
	}
	
	/**
	 * Loops over partial reads; end of stream during the header closes everything, and the body
	 * reaches the listener only when all len - 4 bytes arrived.
	 */
	private void receive() {
		try {
			int len;
			byte[] b = new byte[4];
			len = is.read(b, 0, 4);
			if (len < 0) {
				closeAll();
				return;
			}
			if (len >= 0) {
				int off = len;
				while (off < 4) {
					len = is.read(b, off,  4 - off);
					if (len < 0) {
						closeAll();
						return;
					}
					off += len;
				}
				if (off == 4) {
					len = NumberUtil.byteArrayToInt(b, 0, b.length);
					if (len > 4) {
						len = len - 4;
						byte[] buf = new byte[len];
						int off2 = is.read(buf, 0, len);
						if (off2 >= 0) {
							int tmp = off2;
							while (tmp < len) {
								off2 = is.read(buf, tmp, len-tmp);
								if (off2 < 0) {
									break;
								}
								tmp += off2;
							}
							if (tmp == len) {
								listener.receiveResponse(buf);
							}
						}
					}
				}
			}
		}catch (IOException e) {
			Log.e("SocketConn", "receive:" + e);
			// 重新建立socket連接
			if (socket == null
					|| socket.isClosed()
					|| !socket.isConnected()) {
				closeAll();
				openSocket();
			}
		}
	}
	
	/**
	 * Reconnects through the general server list entry at index and logs in again. A status of 0
	 * at offset 42 of the reply means success, and the session id is then filled from the reply at
	 * offset 46.
	 */
	private void openSocket() {
		try {
			ServerInfo si = GlobalUtil.serverList.get(index);
			socket = new Socket(si.serverIp,si.serverPort);
			//設置默認超時時間
			socket.setSoTimeout(readTimeout);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			//自動登錄，獲取會話id
			byte[] buf = sendAndReceive(GlobalUtil.userLoginInfo);
			int state = NumberUtil.byteArrayToInt(buf, 42, 4);
			//根據返回狀態為0，代表登錄成功
			if (state == 0) {
				NumberUtil.subArray(buf, GlobalUtil.sessionId, 46);
				GlobalUtil.loginSucc = 0;
			}
		}catch (Exception e) {
			Log.e("SocketConn", "openSocket:" + e);
		}
	}
	
	public void closeAll() {
		try {
			if (os != null) {
				os.close();
				os = null;
			}
			if (is != null) {
				is.close();
				is = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		}catch (Exception e) {
			Log.e("SocketConn", "closeAll:" + e);
		}
	}

	@Override
	public void run() {
		// 建立socket連接
		if (socket == null
				|| socket.isClosed() 
				|| !socket.isConnected()) {
			closeAll();
			openSocket();
		}
		// Each queued request is written and then exactly one reply is read before the next.
		if (type == TEMPORARY) {
			while (!dataVector.isEmpty()) {
				send();
				receive();
			}
			netThread = null;
		}
		else {
			// Keeps reading until closeAll sets socket to null.
			while(socket != null){
				receive();
			}
		}
	}
}
