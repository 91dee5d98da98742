// Starts the stand-ins on 127.0.0.1: the quote server (QuoteServer over an in-memory Market; one
// real-time and one delayed port), the trade server (TradeServer, on the same Market) and the config
// web server (ConfigServer), which lists the trade server's port. Used by the tests and
// by the start runner. Settings (system properties): stubs.quotePort, stubs.delayedPort,
// stubs.httpPort (0 = ephemeral), stubs.tradePort (trade server, default 7709; an ephemeral port
// if that one is taken: Stubs.tradePort() tells),
// stubs.startTime (market clock start, HHMMSS, default 103000), stubs.tickMillis (default 1000),
// stubs.newerVersion (version the version check reports).
package stubs;

import java.io.IOException;

public final class Stubs {
	public static QuoteServer quote;
	public static ConfigServer config;
	public static TradeServer trade;

	private Stubs() { }

	/** Starts both once; later calls return at once. */
	public static synchronized void start() throws IOException {
		if (quote != null) return;
		Market market = new Market(Integer.getInteger("stubs.startTime", 103000), 2, 20240315L);
		QuoteServer q = new QuoteServer(market);
		q.newerVersion = System.getProperty("stubs.newerVersion");
		q.start(Integer.getInteger("stubs.quotePort", 0), Integer.getInteger("stubs.delayedPort", 0),
				Integer.getInteger("stubs.tickMillis", 1000));
		TradeServer t = new TradeServer(market);
		t.start(Integer.getInteger("stubs.tradePort", 7709), Integer.getInteger("stubs.tickMillis", 1000));
		// the click-price server's accounts: each trade user under the app's prefix "trade.", with 30 clicks
		for (String id : t.users.keySet()) {
			q.users.put("trade." + id, "123456");
			q.balances.put("trade." + id, 30);
		}
		ConfigServer c = new ConfigServer(q);
		c.tradeServers.add(new String[] {"交易服务器(本机)", "127.0.0.1", String.valueOf(t.getPort())});
		c.start(Integer.getInteger("stubs.httpPort", 0));
		quote = q;
		trade = t;
		config = c;
	}

	public static int quotePort() { return quote.getPort(); }
	public static int delayedPort() { return quote.getDelayedPort(); }
	public static int tradePort() { return trade.getPort(); }
	/** Value for GlobalUtil.ServerAddress, "http://127.0.0.1:port/". */
	public static String baseUrl() { return config.baseUrl(); }

	public static synchronized void stop() {
		if (quote == null) return;
		config.stop();
		trade.stop();
		quote.stop();
		quote = null;
		trade = null;
		config = null;
	}

	/** Runs the stand-ins on their own until killed. */
	public static void main(String[] args) throws Exception {
		start();
		System.out.println("quote 127.0.0.1:" + quotePort() + " (delayed " + delayedPort() + "), trade " + tradePort() + ", config " + baseUrl());
		Thread.currentThread().join();
	}
}
