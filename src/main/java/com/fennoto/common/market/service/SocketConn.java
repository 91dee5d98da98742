/*
 * Keeps one TCP connection to the server picked by index from the server list and exchanges frames
 * whose 4-byte header gives the frame length including the header itself. In sync mode
 * sendAndReceive writes and blocks for the reply, and run alternates send and receive until the
 * queue is empty. In async mode a drain thread writes the queue while run loops on receive,
 * passing each body to the DataService. An I/O error closes everything, clears the queue, marks
 * the user logged out and reports a status to NetInfoBroadcast.
 */
package com.fennoto.common.market.service;

import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.common.market.model.ServerInfo;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Vector;

public class SocketConn implements Runnable{
	public static final int RS_TYPE_SYNCHRONIZATION = 0x00;
	public static final int RS_TYPE_ASYNCHRONISM = 0x01;
	
	public static final String LOG_TAG = "SocketConn";

	private int serverIndex;
	private int type;
	/**
	 * Ten minutes in ms; a read blocked longer throws SocketTimeoutException, an IOException
	 * handled like any other.
	 */
	private static final int readTimeout = 600000;
	/**
	 * Body buffers start at min(len, 8192) and double toward len, so a large header value does not
	 * allocate its full size before data arrives.
	 */
	private static final int READ_CHUNK_SIZE = 8192;
	private Socket socket;
	private OutputStream os;
	private InputStream is;
	/**
	 * Outgoing frames in order; its monitor also guards draining.
	 */
	private Vector<byte[]> dataVector;
	private Thread netThread;
	private DataService dataService;
	private NetInfoBroadcast networkChecker = NetInfoBroadcast.getInstance();
	/**
	 * Cleared by stopTask so run loops end; openSocket sets it back.
	 */
	private boolean threadAlive = true;
	private boolean draining;
	
	public SocketConn(int _type, int _serviceIndex,DataService _dataService)
			throws ConnectionException {
		type = _type;
		serverIndex = _serviceIndex;
	    dataService = _dataService;
		openSocket();
	}
	
	public void setType(int _type) {
		type = _type;
	}

	/**
	 * Returns null when the streams are closed, when the header length is 4 or less, or on I/O
	 * error; a header of 20 reads a 16-byte body and adds 20 to the received flow.
	 */
	public byte[] sendAndReceive(byte[] data) {
		byte[] rtnData = null;
		if (os == null || is == null) {
			return rtnData;
		}
		try {
			GlobalUtil.totalSendFlow = GlobalUtil.totalSendFlow + data.length;
			os.write(data);
			os.flush();
			byte[] b = new byte[4];
			new DataInputStream(is).readFully(b);
			int len = NumberUtil.byteArrayToInt(b, 0, b.length);
			if (len > 4) {
				byte[] rspData = readBody(len - 4);
				rtnData = rspData;
				GlobalUtil.totalReceiveFlow = GlobalUtil.totalReceiveFlow + len;
			}
		} catch (IOException ex) {
			closeAll();
			networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_FAILED);
			Log.e(LOG_TAG, "sendAndReceive(): " + ex);
			ex.printStackTrace();
		}
		return rtnData;
	}

	/**
	 * Reads exactly len bytes, e.g. 20000 grows the buffer 8192, 16384, 20000; returns null if the
	 * stream ends first.
	 */
	private byte[] readBody(int len) throws IOException {
		byte[] buf = new byte[Math.min(len, READ_CHUNK_SIZE)];
		int count = 0;
		while (count < len) {
			if (count == buf.length) {
				buf = Arrays.copyOf(buf, (int) Math.min((long) len, (long) buf.length * 2));
			}
			int r = is.read(buf, count, buf.length - count);
			if (r < 0) {
				return null;
			}
			count += r;
		}
		return buf;
	}

	/**
	 * In async mode one drain thread sends the queue. Adding and the loop's last look at the
	 * queue hold its lock, so data added just as the loop ends starts a new loop instead of
	 * staying queued for good.
	 */
	public void send(byte[] data) {
		// A closed connection makes checkSocket drop the data along with the whole queue.
		if (checkSocket()) {
			synchronized (dataVector) {
				dataVector.add(data);
				if (type == SocketConn.RS_TYPE_ASYNCHRONISM && !draining) {
					draining = true;
					new Thread() {
						public void run() {
							while (true) {
								synchronized (dataVector) {
									if (dataVector.isEmpty()) {
										draining = false;
										return;
									}
								}
								send();
							}
						};
					}.start();
				}
			}

			// One run thread per connection; openSocket resets netThread to null so the next
			// connection starts a fresh one.
			if (netThread == null) {
				netThread = new Thread(this);
				netThread.start();
			}
		}
	}

	/**
	 * When disconnected it also empties the queue, so a false result leaves nothing queued.
	 */
	private boolean checkSocket() {
		if (!isConnected() || os == null || is == null) {
			if (dataVector != null)
				dataVector.clear();
			return false;
		}
		return true;
	}

	private void send() {
		if (!checkSocket())
			return;
		// The head is removed only after a successful write; on I/O error closeAll clears the
		// whole queue.
		byte[] data = (byte[]) dataVector.elementAt(0);
		try {
			os.write(data);
			os.flush();
			GlobalUtil.totalSendFlow = GlobalUtil.totalSendFlow + data.length;
			dataVector.removeElementAt(0);
		} catch (IOException e) {
			closeAll();
			networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_INTERRUPTED);
			Log.e(LOG_TAG, "send(): " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_TAG, "send(): " + e);
		}
	}

	/**
	 * Reads one frame and hands its body to the DataService; a short header or early end of stream
	 * returns without a status change.
	 */
	private void receive() {
		try {
			if (!checkSocket())
				return;

			byte[] b = new byte[4];
			int rcvCount = is.read(b, 0, b.length);

			if (rcvCount < 0)
				throw new IOException("end of stream");

			// The header can arrive in pieces, so reading continues until all 4 bytes are in.
			while (rcvCount < b.length) {
				int readRet = is.read(b, rcvCount, b.length - rcvCount);
				int timer = 0;
				if (readRet < 0 || timer > 6000) {
					return;
				}

				if (readRet == 0) {
					try {
						Thread.sleep(100);
						timer = timer + 100;
					} catch (Exception e) {
					}
				}

				rcvCount += readRet;
			}
			if (rcvCount != b.length)
				return;

			int len = NumberUtil.byteArrayToInt(b, 0, b.length);
			if (len > 4) {
				len = len - 4;
				byte[] rspData = new byte[Math.min(len, READ_CHUNK_SIZE)];
				rcvCount = is.read(rspData, 0, rspData.length);
				if (rcvCount < 0)
					return;

				int timer = 0;
				while (rcvCount < len) {
					if (rcvCount == rspData.length) {
						rspData = Arrays.copyOf(rspData,
								(int) Math.min((long) len, (long) rspData.length * 2));
					}
					int readRet = is.read(rspData, rcvCount, rspData.length - rcvCount);
					if (readRet < 0 || timer > 6000) {
						return;
					}

					if (readRet == 0) {
						try {
							Thread.sleep(100);
							timer = timer + 100;
						} catch (Exception e) {
						}
					}

					rcvCount += readRet;
				}
				GlobalUtil.totalReceiveFlow = GlobalUtil.totalReceiveFlow + len;
				dataService.receiveResponse(rspData);
			}
		} catch (IOException e) {
			if (!threadAlive)
				return; // closed here on purpose (a new login): the status belongs to the new connection
			closeAll();
			networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_INTERRUPTED);
			Log.e(LOG_TAG, "receive(): " + e);
			e.printStackTrace();
		} catch (Exception e) {
			Log.e(LOG_TAG, "receive(): " + e);
		}
	}

	/**
	 * Sends the stored login bytes and reads a status at offset 42 of the reply; status 0 passes
	 * the reply and offset 46 to NumberUtil.subArray with GlobalUtil.sessionId and marks the user
	 * logged in. Any exception, such as a null reply, yields false.
	 */
	public boolean openSocketAndRelogin() {
		boolean ret = false;
		try {
			boolean b = openSocket();
			if (b) {
				byte[] buf = sendAndReceive(GlobalUtil.userLoginInfo);
				int status = NumberUtil.byteArrayToInt(buf, 42, 4);
				if (status == 0) {
					NumberUtil.subArray(buf, GlobalUtil.sessionId, 46);
					GlobalUtil.loginSucc = 0;
					ret = true;
				}
			}
		} catch (Exception e) {
			Log.e(LOG_TAG, "openSocketAndRelogin(): " + e);
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Clears the queue and resets threadAlive and netThread so loops can start on the new socket;
	 * on failure it closes everything and throws ConnectionException with code 2.
	 */
	public boolean openSocket() throws ConnectionException {
		networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECTING);
		boolean ret = false;
		try {
			if (dataVector == null) {
				dataVector = new Vector<byte[]>();
			} else {
				dataVector.clear();
			}

			ServerInfo serverInfo = GlobalUtil.serverList.get(serverIndex);
			socket = new Socket(serverInfo.serverIp, serverInfo.serverPort);
			socket.setSoTimeout(readTimeout);
			os = socket.getOutputStream();
			is = socket.getInputStream();
			threadAlive = true;
			netThread = null;
			ret = true;
			if (isConnected()) {
				networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_SUCCESS);
			} else {
				networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_FAILED);
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "openSocket(): " + ex.toString());
			ex.printStackTrace();
			networkChecker.setNetStatus(NetInfoBroadcast.NET_STATUS_CONNECT_FAILED);
			closeAll();
			throw new ConnectionException("尝试连接服务器失败！", 2);
		}
		return ret;
	}

	public void closeAll() {
		Log.i(LOG_TAG, "closeAll()");
		// Stopping the loops first lets receive() see threadAlive false and skip reporting a
		// status; close errors are only logged.
		stopTask();
		try {
			if (dataVector != null) {
				dataVector.clear();
			}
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
		} catch (Exception ex) {
			Log.e(LOG_TAG, "closeAll(): " + ex);
		}
		// Closing always marks the user as logged out and stops the run loop (first, so that its
		// receive() knows the close was meant).
		GlobalUtil.loginSucc = -1;
	}

	public void run() {
		if (type == RS_TYPE_SYNCHRONIZATION) {
			// Sync mode exits once the queue is empty and clears netThread so the next send starts
			// a new thread.
			while (!dataVector.isEmpty() && threadAlive) {
				send();
				receive();
			}
			netThread = null;
		} else {
			// Async mode also exits when netThread no longer names this thread, so an old receive
			// loop ends after a reconnect.
			while (threadAlive && netThread == Thread.currentThread()) {
				receive();
			}
		}
	}
    
	public boolean isConnected() {
		return (socket != null && socket.isConnected() && !socket.isClosed());
	}

	public void stopTask() {
		// Only sets the flag; a read already blocked continues until it returns or throws.
		threadAlive = false;
	}
}
