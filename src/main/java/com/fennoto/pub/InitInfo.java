/*
 * Loads the current broker's trade server list and resolves broker names and icons from the app's
 * resources. getClassName sets GlobalUtil.currBrokerPrefix, and the later resource lookups build
 * their names from it, so it needs to run first. initServerInfo creates the trade_servers table
 * and loads it, or the broker's resource array when it is empty, into GlobalUtil.tradeServerList.
 * parserServerList clears that table and refills it from a list fetched over HTTP.
 */
package com.fennoto.pub;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.market.service.HttpConn;

public class InitInfo extends BaseActivity {

	protected String ipAddPort;
	/**
	 * Set back to 0 at the end of parserServerList.
	 */
	protected int serverIndex;

	/**
	 * Parser Server Info List
	 */
	public void parserServerList(DBProvider dbProvider, Resources res,
			final Context ctx) {

		// The resource name comes from the broker prefix, e.g. prefix abc_ gives
		// abc_trade_server_update_url.
		String url = res.getString(GlobalUtil.getResourcesID(res,
				GlobalUtil.currBrokerPrefix + "trade_server_update_url",
				"string"));

		String serverInfo;
		HttpConn httpConn = new HttpConn();
		serverInfo = httpConn.getInput(url);
		try {
			// Re-reads the ISO-8859-1 bytes as GBK text. If that throws, the text received is kept
			// as it is.
			serverInfo = new String(serverInfo.getBytes("ISO-8859-1"), "GBK");
		} catch (Exception e) {
		}
		// Lowercasing makes the markers and keys match in any case, but it lowercases every value
		// too.
		serverInfo = serverInfo.toLowerCase();

		// Rows are removed before parsing, so the table then holds only this response's entries.
		dbProvider.execSQL("delete from trade_servers");

		// Each section runs from just after a cms_server_ marker to the next marker or to the end
		// of the text. With "cms_server_1 ... cms_server_2 ...", p1 goes from 0 to 11, p2 is the
		// second marker's index, and p1 = p2 makes the next pass skip that marker.
		int p1 = serverInfo.indexOf("cms_server_");
		while (true) {
			if (p1 <= -1) {
				break;
			}

			p1 = p1 + "cms_server_".length();
			String cmsServer = null;
			int p2 = serverInfo.indexOf("cms_server_", p1);
			if (p2 > p1) {
				cmsServer = serverInfo.substring(p1, p2);
				p1 = p2;
			} else {
				cmsServer = serverInfo.substring(p1);
				p1 = -1;
			}

			cmsServer = StringUtil.delBlank(cmsServer);

			String serverKey = getProperty(cmsServer, "key");
			String serverName = getProperty(cmsServer, "servername");
			String serverIp = getProperty(cmsServer, "serverip");
			String serverPort = getProperty(cmsServer, "serverport");
			// getProperty returns an empty string rather than null for a missing key, so an absent
			// port also becomes 80.
			if ((serverPort == null) || "".equals(serverPort.trim())) {
				serverPort = "80";
			}

			getIpAddPort(serverIp, serverPort);
			// values come from the network, so quotes are escaped before building the SQL
			Cursor c = dbProvider
					.query("select servername,serverip,serverport from trade_servers where serverip='"
							+ serverIp.replace("'", "''") + "' and serverport='"
							+ serverPort.replace("'", "''") + "'",
							null);

			// A row is inserted only when no row has the same ip and port, so repeated entries in
			// the response are skipped.
			if ((c == null) || (c.getCount() == 0)) {
				dbProvider
						.execSQL("insert into trade_servers(serverkey,servername,serverip,serverport) values('"
								+ serverKey.replace("'", "''")
								+ "', '"
								+ serverName.replace("'", "''")
								+ "','"
								+ serverIp.replace("'", "''")
								+ "','" + serverPort.replace("'", "''") + "');");
			}
			c.close();
		}
		serverIndex = 0;
	}

	/**
	 * Loads the trade server list from the database, falling back to the
	 * broker's resource array when the table is empty.
	 */
	public void initServerInfo(DBProvider dbProvider, Resources res) {

		GlobalUtil.tradeServerList.clear();

		String tstr = "create table if not exists trade_servers(sid integer primary key autoincrement,serverkey varchar(15),servername varchar(100),serverip varchar(20),serverport int);";

		dbProvider.execSQL(tstr);
		Cursor c = dbProvider
				.query("select sid,servername,serverip,serverport from trade_servers order by sid",
						null);

		// Rows are read in sid order, which is the order they were inserted.
		if ((c != null) && (c.getCount() > 0)) {
			c.moveToFirst();
			int i = c.getCount();
			for (int j = 0; j < i; j++) {
				ServerInfo servInfo = new ServerInfo();
				servInfo.serverName = c.getString(1);
				servInfo.serverIp = c.getString(2);
				servInfo.serverPort = c.getInt(3);

				GlobalUtil.tradeServerList.add(servInfo);
				c.moveToNext();
			}
		} else {
			// The fallback list is kept only in memory and is not written to the table.
			int idx, idx2;
			CharSequence[] arr_Sever = res.getStringArray(GlobalUtil
					.getResourcesID(res, GlobalUtil.currBrokerPrefix
							+ "trade_serverlist", "array"));
			String value;

			GlobalUtil.tradeServerList.clear();
			for (int i = 0; i < arr_Sever.length; i++) {
				ServerInfo servInfo = new ServerInfo();

				// entry format: ip|port|name
				value = arr_Sever[i].toString();
				idx = value.indexOf("|");
				servInfo.serverIp = value.substring(0, idx);
				idx++;
				idx2 = value.indexOf("|", idx);
				servInfo.serverPort = NumberUtil.getInt(value.substring(idx, idx2), 7709, 10);
				servInfo.serverName = value.substring(idx2 + 1);

				GlobalUtil.tradeServerList.add(servInfo);
			}
		}
		c.close();
	}

	/**
	 * Returns the position in arr of the first brokercode stored in trade_brokers_selection, or 0
	 * when nothing is stored or nothing matches.
	 */
	public int getBrokerIndex(CharSequence[] arr, DBProvider dbProvider) {

		String bk = null;
		int l = 0;

		String qryString = "select brokercode from trade_brokers_selection limit 1";
		Cursor c = dbProvider.query(qryString, null);

		if ((c != null) && (c.getCount() > 0)) {
			if (c.moveToNext()) {
				bk = c.getString(0);
			}
		}
		c.close();

		if (bk != null) {
			for (int i = 0; i < arr.length; i++) {
				// String.equals matches only elements that are Strings with the same characters.
				if (bk.equals(arr[i])) {
					l = i;
					break;
				}
			}
		}
		return l;
	}

	/**
	 * Sets the current broker key and prefix and the broker's trade class
	 * names (GlobalUtil.setAllValue), and returns its trade login class name.
	 */
	public String getClassName(String broker, Resources res) {
		// An empty broker selects TSCI with prefix tsci_; otherwise "ABC" gives prefix abc_. The
		// prefix is set before setAllValue and the login class lookup, because both read it.
		if (broker.equals("")) {
			GlobalUtil.currBrokerKey = "TSCI";
			GlobalUtil.currBrokerPrefix = "tsci_";
		} else {
			GlobalUtil.currBrokerKey = broker;
			GlobalUtil.currBrokerPrefix = broker.toLowerCase() + "_";
		}
		GlobalUtil.setAllValue(GlobalUtil.currBrokerPrefix, res);

		GlobalUtil.tradeLoginClassName = res
				.getString(GlobalUtil.getResourcesID(res,
						GlobalUtil.currBrokerPrefix + "trade_loginclassname",
						"string"));
		return GlobalUtil.tradeLoginClassName;
	}

	private void getIpAddPort(String serverName, String serverPort) {
		StringBuilder strBuffer = new StringBuilder();
		strBuffer.append(serverName).append(":").append(serverPort);
		ipAddPort = strBuffer.toString();
	}

	/**
	 * Scans content one \r\n line at a time for key=, dropping lines that do not match, and strips
	 * one pair of surrounding quotes. For example, servername="x" gives x. Returns "" when no line
	 * matches.
	 */
	private String getProperty(final String content, final String key) {
		int p1, p2;
		String propty = "";
		final String k = key + "=";
		String orignTxt = content;

		p1 = orignTxt.indexOf("\r\n");
		if ((orignTxt.length() > 1) && (!orignTxt.endsWith("\r\n"))) {
			orignTxt += "\r\n";
		}
		while (p1 > -1) {
			p2 = orignTxt.substring(0, p1).indexOf(k);
			if (p2 > -1) {
				propty = orignTxt.substring(0, p1).substring(k.length());
				if ((propty.startsWith("\"")) && (propty.endsWith("\""))
						&& (propty.length() > 1)) {
					propty = propty.substring(1, propty.length() - 1);
				}
				break;
			} else {
				orignTxt = orignTxt.substring(p1 + 2);
				p1 = orignTxt.indexOf("\r\n");
			}
		}

		return propty;
	}

	/**
	 * Resolves a drawable id for each broker key; an empty key maps to TSCI.
	 */
	public int[] getSpinnerIcon(int len, CharSequence[] arr, Resources res) {
		int[] ret = new int[len];
		String broker;
		for (int i = 0; i < len; i++) {
			broker = (String) arr[i];

			// Each element is cast to String, and len must not exceed arr.length. A blank key
			// gives the drawable tsci; "ABC" gives abc.
			if (broker.trim().equals("")) {
				broker = "TSCI";
			}
			broker = broker.toLowerCase();
			ret[i] = GlobalUtil.getResourcesID(res, broker, "drawable");
		}
		return ret;
	}
}
