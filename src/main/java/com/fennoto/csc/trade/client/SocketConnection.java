/*
 * Owns one TCP socket to the trade server picked by connId from GlobalUtil.tradeServerList. It
 * queues outgoing packets and reads length-prefixed replies that it hands to the TradeClient. In
 * mode 0 a worker thread alternates one send and one receive until the queue empties. In other
 * modes a SendThread drains the queue while the worker only receives. Each failure or connect step
 * is reported to NetStatusManager.
 */
package com.fennoto.csc.trade.client;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.util.Log;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.model.ServerInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public class SocketConnection implements Runnable {

	/**
	 * Mode 0 means one send is paired with one receive on the worker thread; any other value
	 * splits sending onto SendThread and keeps the worker receiving.
	 */
	private int mode;
	private int connId;
	private Socket socket;
	private OutputStream outputStream;
	private InputStream inputStream;
	private Thread workerThread;
	private NetStatusManager netStatus = NetStatusManager.getInstance();

	/**
	 * Cleared by closeAll and set again by openSocket; the worker loops and the IOException
	 * handler read it to stop.
	 */
	private boolean running = true;

	private TradeClient listener;

	/**
	 * Holds whole packets in send order; the head is removed only after a successful write, so a
	 * failed write leaves nothing half-sent in the queue.
	 */
	Vector sendQueue;

	public SocketConnection(int mode, int connId, TradeClient listener) throws ConnectionException {
		this.mode = mode;
		this.connId = connId;
		this.listener = listener;
		openSocket();
	}

	/**
	 * Clears pending packets as a side effect whenever the socket or its streams are gone, so
	 * nothing queued survives a broken connection.
	 */
	private boolean isReady() {
		if (!isConnected() || outputStream == null || inputStream == null) {
			if (sendQueue != null)
				sendQueue.clear();
			return false;
		}
		return true;
	}

	/**
	 * Synchronized with enqueue so adding and removing at the head of the queue do not interleave.
	 */
	final synchronized void sendNext() {
		if (isReady() && !sendQueue.isEmpty()) {
			byte[] buffer = (byte[]) sendQueue.elementAt(0);
			try {
				outputStream.write(buffer);
				outputStream.flush();
				GlobalUtil.totalSendFlow += buffer.length;
				sendQueue.removeElementAt(0);
			} catch (Exception e) {
				closeAll();
				netStatus.setNetStatus(4);
				Log.e("RsaSocketConn", "send(): " + e);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads one frame: a 4-byte length that counts itself, then the body. The body alone, without
	 * the prefix, goes to listener.receiveResponse.
	 */
	private void receiveOnce() {
		try {
			if (isReady()) {
				byte[] b = new byte[4];

				int len = inputStream.read(b, 0, 4);
				if (len < 0)
					throw new IOException("end of stream");

				while (len < 4) {
					int i = inputStream.read(b, len, 4 - len);
					if (i < 0)
						return;
					if (i == 0)
						try {
							Thread.sleep(100L);
						} catch (Exception localException1) {
						}
					len += i;
				}

				if (len == 4) {
					// Frames whose length is 4 or less carry no body and are skipped after the
					// prefix.
					int size = NumberUtil.byteArrayToInt(b, 0, b.length);
					if (size > 4) {
						int bodySize = size - 4;
						// grow the buffer as data arrives instead of trusting the length prefix up front
						b = new byte[Math.min(bodySize, 8192)];
						int readLenThistime = inputStream.read(b, 0, b.length);
						if (readLenThistime < 0)
							return;

						// milliseconds spent waiting on empty reads
						int timeout = 0;
						// Example: size 20004 gives bodySize 20000; the buffer starts at 8192,
						// doubles to 16384 when full, then is capped at 20000. When the loop ends,
						// b is exactly bodySize long.
						while (readLenThistime < bodySize) {
							if (readLenThistime == b.length)
								b = Arrays.copyOf(b, (int) Math.min((long) bodySize, 2L * b.length));
							int currentRead = inputStream.read(b, readLenThistime, b.length - readLenThistime);
							if (currentRead < 0)
								return;
							// Only sleeps after zero-byte reads add to timeout, so after more than
							// 6000 ms of them the frame is dropped without closing the socket.
							if (timeout > 6000)
								return;
							if (currentRead == 0)
								try {
									Thread.sleep(100L);
									timeout += 100;
								} catch (Exception ex) {
								}
							readLenThistime += currentRead;
						}

						// Counts body bytes only; the 4-byte prefix is not added.
						GlobalUtil.totalReceiveFlow += b.length;
						listener.receiveResponse(b);
					}
				}
			}
		} catch (IOException e) {
			if (!running)
				return; // closed here on purpose (a new login): the status belongs to the new connection
			closeAll();
			netStatus.setNetStatus(4);
			Log.e("RsaSocketConn", "receive(): " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("RsaSocketConn", "receive(): " + e);
		}
	}

	/**
	 * Packets are silently dropped while the connection is not ready.
	 */
	public synchronized void enqueue(byte[] commandPacket) {
		if (!isReady())
			return;
		if (!sendQueue.isEmpty()) {
			sendQueue.add(commandPacket);
		} else {
			sendQueue.add(commandPacket);
			// A SendThread starts only when the queue was empty, since a non-empty queue means one
			// is already draining it.
			if (mode == 1) {
				new SendThread(this).start();
			}
		}
		// The worker is started once and reused; in mode 0 it clears this field on exit so the
		// next enqueue starts a new one.
		if (workerThread == null) {
			workerThread = new Thread(this);
			workerThread.start();
		}
	}

	/**
	 * Any earlier socket is closed first. Status goes 1 while connecting, then 2 or 3. On failure
	 * the socket is closed, status is set to 3 and ConnectionException with code 2 is thrown
	 * instead of returning false.
	 */
	public boolean openSocket() throws ConnectionException {
		closeAll();
		running = true;
		netStatus.setNetStatus(1);
		try {
			if (sendQueue == null)
				sendQueue = new Vector();
			else {
				sendQueue.clear();
			}

			ServerInfo socketConfig = (ServerInfo) GlobalUtil.tradeServerList.get(connId);
			socket = new Socket(socketConfig.serverIp, socketConfig.serverPort);
			// Zero means reads block with no time limit, so the receive loop waits until data, end
			// of stream or close.
			socket.setSoTimeout(0);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();

			if (isConnected())
				netStatus.setNetStatus(2);
			else {
				netStatus.setNetStatus(3);
			}
			return true;
		} catch (Exception e) {
			Log.e("RsaSocketConn", "openSocket(): " + e.toString());
			e.printStackTrace();
			netStatus.setNetStatus(3);
			closeAll();
		}
		throw new ConnectionException("尝试连接服务器失败！", 2);
	}

	/**
	 * Errors while closing are only logged; streams and socket are set to null so isConnected and
	 * isReady report false afterwards.
	 */
	public void closeAll() {
		// 关闭后接收循环也停止，否则它会在已关闭的连接上空转
		running = false;
		try {
			if (sendQueue != null)
				sendQueue.clear();
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (inputStream != null) {
				inputStream.close();
				inputStream = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
			Log.e("RsaSocketConn", getClass() + " closeAll(): " + e);
		}
	}

	public boolean isConnected() {
		return (this.socket != null) && (this.socket.isConnected()) && (!this.socket.isClosed());
	}

	@Override
	public void run() {
		// The mode 0 loop ends as soon as the queue is empty, so no reply is read after the last
		// send has been answered.
		if (mode == 0) {
			while (!sendQueue.isEmpty() && running) {
				sendNext();
				receiveOnce();
			}
			workerThread = null;
		} else {
			while (running)
				receiveOnce();
		}
	}

}
