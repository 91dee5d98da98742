/*
 * Manages one TCP connection to the trade server at serverIndex in GlobalUtil.tradeServerList and
 * exchanges packets whose 4-byte length prefix counts itself. sendAndReceive does a blocking
 * request and reply on the caller's thread. send queues packets in dataVector and starts
 * netThread: in asynchronous mode it loops on receive until stopTask, and in synchronous mode it
 * alternates send and receive until the queue is empty. Received bodies go to
 * dataService.receiveResponse. I/O failures close everything, clear the queue and report a status
 * to TradeNetInfoBroadcast. The constructor connects immediately and throws ConnectionException if
 * that fails.
 */
package com.fennoto.csc.trade.rsaservice;

import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.GlobalUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * 与服务器数据的发送管理 所有发送给服务器的数据都在此类进行发送
 */
public class RsaSocketConn implements Runnable
{
	public static final String LOG_TAG = "RsaSocketConn";
	
	/**同步方式*/
	public static final int RS_TYPE_SYNCHRONIZATION = 0;

	/**异步方式*/
	public static final int RS_TYPE_ASYNCHRONISM = 1;

	private Thread netThread;

	private Socket socket;

	private OutputStream os;

	private InputStream is;

	/**
	 * Queue of outgoing packets, oldest first; any failed checkSocket or closeAll empties it,
	 * dropping unsent packets.
	 */
	private Vector<byte[]> dataVector;

	private TradeNetInfoBroadcast networkChecker = TradeNetInfoBroadcast.getInstance();

	/**
	 * Cleared only by stopTask and never set back to true.
	 */
	private boolean threadAlive = true;

	private int type;

	private int serverIndex;
	
	private RSADataServiceImpl dataService;

	/** read操作超时的时间 */
	private static final int readTimeout = 0;

	/**
	 * @param type
	 *            socket类型(同步,异步)
	 */
	public RsaSocketConn(int type,int serverIndex,RSADataServiceImpl dataService) throws ConnectionException 
	{
		this.type = type;
		this.serverIndex = serverIndex;
		this.dataService = dataService;
		openSocket();
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * 发送并并等待返回结果。 同步模式发送。该方法中的读操作为阻塞模式
	 * 
	 * @param datas
	 */
	public byte[] sendAndReceive(byte[] datas)
	{
		byte[] buf = null;

		if (os != null && is != null)
		{
			try
			{
				GlobalUtil.totalSendFlow += datas.length;
				os.write(datas);
				os.flush();
				// 读取当前请求的回应报
				byte[] b = new byte[4];
				new DataInputStream(is).readFully(b, 0, b.length);

				int len = NumberUtil.byteArrayToInt(b, 0, b.length);
				// The prefix includes its own 4 bytes, so a prefix of 20 reads a 16-byte body. A
				// prefix of 4 or less, or an IOException, yields null.
				if (len > 4) 
				{
					buf = new byte[len - 4];
					new DataInputStream(is).readFully(buf, 0, buf.length);

					GlobalUtil.totalReceiveFlow += len;
				}
			}
			catch (IOException e)
			{
				closeAll();
				this.networkChecker.setNetStatus(3);
				Log.e(LOG_TAG,"sendAndReceive(): " + e);
				e.printStackTrace();
			}
		}

		return buf;
	}

	public void send(byte[] datas) 
	{		
		// When disconnected the packet is silently dropped, because checkSocket clears the queue.
		if (checkSocket()) 
		{
			synchronized (dataVector) {
			// A drainer thread is started only when the queue was empty; otherwise a running
			// drainer picks up the new packet.
			if (!dataVector.isEmpty()) 
			{
				dataVector.add(datas);
			}
			else 
			{
				dataVector.add(datas);

				if (this.type == RS_TYPE_ASYNCHRONISM)
				{
					new Thread() 
					{
						@Override
						public void run()
						{
							// Holds the queue lock for each single send and exits once the queue
							// is empty.
							while (true)
							{
								synchronized (dataVector)
								{
									if (dataVector.isEmpty())
										break;
								send();				
								}
							}
						}

					}.start();
				}
			}
			}

			// In synchronous mode run sets netThread back to null when the queue empties, so the
			// next send starts a new thread.
			if (netThread == null)
			{
				netThread = new Thread(this);
				netThread.start();
			}
		}
	}

	private boolean checkSocket() 
	{
		boolean b;
		if (!isConnected() || os == null || is == null) 
		{
			if (dataVector != null)
				dataVector.clear();
			b = false;
		} 
		else 
		{
			b = true;
		}
		return b;
	}

	private void send()
	{
		if (checkSocket()) 
		{
			byte[] datas = dataVector.elementAt(0);

			try
			{
				os.write(datas);
				os.flush();
				GlobalUtil.totalSendFlow += datas.length;
				
				// The head is removed only after a successful write, so a failed write does not
				// skip a packet (closeAll clears the queue anyway).
				dataVector.removeElementAt(0);
			}
			catch (Exception e)
			{
				closeAll();
				this.networkChecker.setNetStatus(4);
				Log.e(LOG_TAG,"send(): " + e);
				e.printStackTrace();
			}
		}
	}

	private void receive() 
	{
		try
		{
			if (checkSocket()) 
			{
				int len = 0;
				int k = 0;
				byte[] b = new byte[4];

				// End of stream returns quietly without closing the connection.
				len = is.read(b, 0, b.length);
				if (len < 0)
					return;

				k = len;

				while (k < b.length)
				{
					len = is.read(b, k, b.length - k);
					
					if (len < 0) 
						return;

					k += len;

					// 目前阻塞模式,没有数据时休息一会儿
					if (len == 0)
					{
						try
						{
							Thread.sleep(100);
						}
						catch (Exception ex)
						{
						}
					}					
				}

				if (b.length != k)
					return;

				len = NumberUtil.byteArrayToInt(b, 0, b.length);

				if (len > 4)
				{
					len -= 4;
					byte[] buf = new byte[len];
					int dataLength = is.read(buf, 0, buf.length);

					if (dataLength < 0) 
						return;

					k = dataLength;
					int timer = 0;

					// timer only advances on zero-length reads, so time spent blocked inside read
					// does not count toward the 6000 ms limit.
					while (k < len)
					{
						dataLength = is.read(buf, k, len - k);

						// 读取失败或等待超过6秒时放弃
						if (dataLength < 0 || timer > 6000)
						{
							return;
						}

						k += dataLength;

						// 目前阻塞模式,没有数据时休息一会儿
						if (dataLength == 0)
						{
							try
							{
								Thread.sleep(100);
								timer += 100;
							}
							catch (Exception ex)
							{
							}
						}						
					}

					GlobalUtil.totalReceiveFlow += len;
					// The body is passed on without its 4-byte prefix.
					dataService.receiveResponse(buf);			
				}
			}
		}
		catch (IOException e)
		{
			closeAll();
			this.networkChecker.setNetStatus(4);
			Log.e(LOG_TAG,"receive(): " + e);
			e.printStackTrace();
		}
		catch(Exception e)
		{			
			// Non-I/O errors, including those thrown by receiveResponse, are only logged and the
			// connection stays open.
			Log.e(LOG_TAG, "receive(): " + e);
		}	
	}

	public boolean openSocketAndRelogin()
	{
		boolean isSuccess = false;
		
		try
		{
			if(openSocket())
			{
				byte[] buf = sendAndReceive(GlobalUtil.userLoginInfo);
				// Reads the state from offset 42 of the reply body; a null reply makes this throw,
				// which the catch turns into false.
				int state = NumberUtil.byteArrayToInt(buf, 42, 4);
					
				if(state == 0)
				{
					// On state 0, the bytes from offset 46 are copied into GlobalUtil.sessionId.
					NumberUtil.subArray(buf, GlobalUtil.sessionId, 46);
					GlobalUtil.loginSucc = 0;
					isSuccess = true;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, "openSocketAndRelogin(): " + e);
			e.printStackTrace();
		}
		
		return isSuccess;
	}	
	
	public boolean openSocket() throws ConnectionException
	{
		boolean isSuccess = true;
		
		// Any previous socket and queued data are discarded before connecting.
		closeAll();
		networkChecker.setNetStatus(1);		
		try 
		{
			if (dataVector == null) 
				dataVector = new Vector<byte[]>();
			else 
				dataVector.clear();

			ServerInfo info = GlobalUtil.tradeServerList.get(serverIndex);
			socket = new Socket(info.serverIp, info.serverPort);
			socket.setSoTimeout(readTimeout);
			os = socket.getOutputStream();
			is = socket.getInputStream();

			if (isConnected()) 
				networkChecker.setNetStatus(2);
			else 
				networkChecker.setNetStatus(3);				
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG,"openSocket(): " + e.toString());
			e.printStackTrace();
			networkChecker.setNetStatus(3);
			closeAll();
			// The connection failure surfaces as ConnectionException with code 2, so the method
			// never returns false.
			throw new ConnectionException("尝试连接服务器失败！",2);
		}
		
		return isSuccess;
	}

	public void closeAll()
	{
		try
		{
			// The streams and socket are set to null so checkSocket fails afterwards; an exception
			// in one close skips the closes after it.
			if (dataVector != null)
				dataVector.clear();

			if (os != null)
			{
				os.close();
				os = null;
			}

			if (is != null)
			{
				is.close();
				is = null;
			}

			if (socket != null)
			{
				socket.close();
				socket = null;
			}
		}
		catch (Exception e) 
		{
			Log.e(LOG_TAG,String.valueOf(this.getClass()) + " closeAll(): " + e);
		}
	}

	@Override
	public void run()
	{
		if (type != RS_TYPE_SYNCHRONIZATION) 
		{
			while (threadAlive) 
			{
				receive();			
			}
		} 
		else 
		{
			// The queue is checked without its lock while send() removes entries.
			while (!dataVector.isEmpty() && threadAlive) 
			{
				send();
				receive();				
			}

			netThread = null;
		}
	}

	public void stopTask() 
	{
		threadAlive = false;	
	}

	public boolean isConnected()
	{
		return socket!=null && socket.isConnected() && !socket.isClosed();
	}
}
