/*
 * Points GlobalUtil at the local stub servers and checks that updateMarketServer stores one
 * delayed and one real-time server in info_servers.
 */
package com.fennoto.common.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class GlobalUtilTest {
	@Test
	public void updateMarketServerStoresRealTimeAndDelayedServers() throws Exception {
		Stubs.start();
		GlobalUtil.ServerAddress = Stubs.baseUrl();
		assertTrue(GlobalUtil.updateMarketServer(RuntimeEnvironment.getApplication()));
		Cursor c = new DBProvider(RuntimeEnvironment.getApplication())
				.query("select servername, serverip, serverport, realTime from info_servers order by realTime", null);
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(':').append(c.getInt(2)).append(' ').append(c.getInt(3)).append('\n');
		c.close();
		// Rows are ordered by realTime, so the delayed row (flag 0) comes first; each row reads
		// name, ip:port, then the flag, with ports from the running stubs.
		assertEquals("延时行情(本机)|延時行情(本機) 127.0.0.1:" + Stubs.delayedPort() + " 0\n"
				+ "实时行情(本机)|實時行情(本機) 127.0.0.1:" + Stubs.quotePort() + " 1\n", rows.toString());
	}
}
