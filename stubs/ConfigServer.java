// Stand-in for the config web server behind GlobalUtil.ServerAddress (and the trade-server list
// URL): serves the quote-server list read by GlobalUtil.updateMarketServer, the trade-server list
// read by InitInfo / GlobalUtil.updateTradeServer / com.fennoto.trade.TradeServerManager, and the
// banner page BaseActivity shows. Every page is built from the running QuoteServer and the
// settings below.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigServer {
	public static final String SERVERS = "/smx/mobileServers.xml";
	public static final String TRADE_SERVERS = "/smx/trade/servers.htm";
	public static final String BANNER = "/smx/mobile/banner/android/tsci.htm";

	private final QuoteServer quote;
	private HttpServer http;
	/** Trade servers listed on TRADE_SERVERS: {name, ip, port}. */
	public final List<String[]> tradeServers = new CopyOnWriteArrayList<>();

	public ConfigServer(QuoteServer quote) { this.quote = quote; }

	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		// Started from a daemon thread so that its dispatcher thread is a daemon too and keeps no JVM alive.
		Thread t = new Thread(http::start);
		t.setDaemon(true);
		t.start();
		try { t.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	public int getPort() { return http.getAddress().getPort(); }
	/** What GlobalUtil.ServerAddress should hold: "http://127.0.0.1:port/". */
	public String baseUrl() { return "http://127.0.0.1:" + getPort() + "/"; }
	public String tradeServersUrl() { return baseUrl() + TRADE_SERVERS.substring(1); }
	public void stop() { if (http != null) http.stop(0); }

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		// No charset in Content-Type: the client reads the text as ISO-8859-1 and re-decodes the bytes itself.
		String body = SERVERS.equals(path) ? servers() : TRADE_SERVERS.equals(path) ? trade() : BANNER.equals(path) ? banner() : null;
		Charset cs = TRADE_SERVERS.equals(path) ? Charset.forName("GBK") : StandardCharsets.UTF_8;
		byte[] b = body == null ? new byte[0] : body.getBytes(cs);
		ex.getResponseHeaders().set("Content-Type", SERVERS.equals(path) ? "text/xml" : "text/html");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
		try (OutputStream os = ex.getResponseBody()) { os.write(b); }
	}

	/** One real-time (realtime 1) and one delayed (realtime 0) entry, both the QuoteServer on 127.0.0.1. */
	String servers() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<servers>\n");
		Object[][] rows = {{"rt", quote.getPort(), 1, "实时行情(本机)", "實時行情(本機)"},
				{"dl", quote.getDelayedPort(), 0, "延时行情(本机)", "延時行情(本機)"}};
		for (Object[] r : rows)
			sb.append("<server><key>").append(r[0]).append("</key><ip>127.0.0.1</ip><port>").append(r[1])
					.append("</port><realtime>").append(r[2]).append("</realtime><operator>0</operator><name><chs>")
					.append(r[3]).append("</chs><cht>").append(r[4]).append("</cht></name></server>\n");
		return sb.append("</servers>\n").toString();
	}

	/** cms_server_ blocks, one property per CRLF line starting the line, as the three parsers read them. */
	String trade() {
		StringBuilder sb = new StringBuilder("<html><body><pre>\r\n");
		int i = 1;
		for (String[] s : tradeServers)
			sb.append("cms_server_").append(i++).append("\r\nkey=\"ts").append(i - 1).append("\"\r\nservername=\"").append(s[0])
					.append("\"\r\nserverip=\"").append(s[1]).append("\"\r\nserverport=\"").append(s[2]).append("\"\r\n");
		return sb.append("</pre></body></html>\r\n").toString();
	}

	/** The banner shows the indexes' current values. */
	String banner() {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body style=\"margin:0;background:#1a2a4a;color:#fff\">");
		synchronized (quote.market) {
			for (String code : new String[] {"EHSI", "EHSCEI", "EHSCCI"}) {
				Market.Inst in = quote.market.insts.get(code);
				float v = in.last == 0 ? in.prvClose : in.last;
				sb.append(String.format("<span style=\"margin:4px;color:%s\">%s %.2f %+.2f%%</span>",
						Market.change(in) >= 0 ? "#f55" : "#5f5", in.name, v, Market.change(in)));
			}
		}
		return sb.append("</body></html>\n").toString();
	}
}
