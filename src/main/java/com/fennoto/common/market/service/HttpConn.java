/*
 * Provides three kinds of HTTP access: a binary exchange whose reply is length-prefixed, a text
 * GET that falls back from the primary configuration host to a backup host, and a plain byte GET.
 * getInput is the method GlobalUtil's update methods use. It also rewrites
 * GlobalUtil.ServerAddress: to the backup host when only that host answers, and to null when
 * neither does. Failures come back as null or empty results rather than exceptions.
 */
package com.fennoto.common.market.service;

import com.fennoto.common.common.util.NumberUtil;

import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class HttpConn
{
	public byte[] httpConnect(String url, byte[] data)
	{
		byte[] buf = null;
		try
		{
			URL iurl = new URL(url);
			URLConnection Conn = iurl.openConnection();
			Conn.setDoOutput(true);
			java.io.OutputStream out = Conn.getOutputStream();
			out.write(data);
			java.io.InputStream in = Conn.getInputStream();
			// 前4个字节为包长度（含长度本身）
			byte[] lenbuf = new byte[4];
			java.io.DataInputStream din = new java.io.DataInputStream(in);
			din.readFully(lenbuf, 0, 4);

			// The 4-byte prefix counts itself, so a value of 10 means 6 body bytes follow; a value
			// of 4 or less leaves buf null.
			int len = NumberUtil.byteArrayToInt(lenbuf, 0, lenbuf.length);
			if (len > 4)
			{
				buf = new byte[len - 4];
				din.readFully(buf, 0, len - 4);
			}

			in.close();
			out.close();

		}
		catch (Exception e)
		{
			android.util.Log.w("HttpConn", "" + e);
		}
		return buf;
	}

	/**
	 * 描述：获取URL响应内容.
	 * 注意：先获取主服务器的内容，如果没有找到，取备份服务器的内容.
	 * @param url
	 * @return 应答内容
	 */
	public String getInput(String url)
	{
		// 主服务器超时时间：3s
		// 备份服务器超时时间：3s

		String contentStr = null;
		String backupURL = null;
		if (url == null || "".equals(url.trim()))
		{
			return null;
		}

		contentStr = readURLConnection(url);

		if (contentStr == null || "".equals(contentStr.trim()))
		{
			// The fallback runs only when the URL contains the primary host prefix, and it swaps
			// that prefix for the backup one.
			if (url.indexOf("http://config.primary.example/") != -1)
			{
				backupURL = url.replace("http://config.primary.example/", "http://config.backup.example/");
				contentStr = readURLConnection(backupURL);
				if (contentStr != null && !"".equals(contentStr.trim()))
				{
					GlobalUtil.ServerAddress = "http://config.backup.example/";
				}
			}
		}

		if (contentStr == null || "".equals(contentStr.trim()))
		{
			// Clearing ServerAddress makes later GlobalUtil update calls return false before they
			// download anything.
			GlobalUtil.ServerAddress = null;
		}

		return contentStr;
	}

	/**
	 * 描述：获取URL响应内容.
	 * @param url
	 * @return 应答内容
	 */
	public String readURLConnection(String url)
	{
		String msg = "";

		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			// 连接超时时间
			httpClient.getParams().setParameter("http.connection.timeout", 3000);
			// 读取数据超时时间
			httpClient.getParams().setParameter("http.socket.timeout", 3000);
			// Connecting and reading each give up after 3 seconds.
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3 * 1000);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3 * 1000);

			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);

			// A non-200 reply and any exception (which is swallowed) both give the empty string,
			// which getInput treats as a miss.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				msg = EntityUtils.toString(httpResponse.getEntity());
				msg = msg.trim();
			}
		}
		catch (Exception e)
		{
		}
		return msg;
	}

	/**
	 * 描述：访问URL 返回字节流
	 * @param url
	 * @return
	 */
	public byte[] getInputBytes(String url)
	{
		byte[] result = null;
		try
		{
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			// Unlike readURLConnection, this sets no timeouts; a non-200 reply or an error gives
			// null.
			if (response.getStatusLine().getStatusCode() == 200)
			{
				result = EntityUtils.toByteArray(response.getEntity());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
