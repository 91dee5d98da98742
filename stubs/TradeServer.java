// Stand-in for the trade server that com.fennoto.csc.trade.client.TradeClient / SocketConnection talk to
// (trade-net.md §3): big-endian frames "u32 length (counting itself), u16 type, payload"; handshake
// 31300 (RSA block, ignored) → 31301 (3DES under ChannelCipher.channelKey, session key at bytes 32..56;
// that key is random for each run of the app, read here from the app's JVM, so trade logins work from an app in this JVM)
// → 31302 (echo under the session key, no reply); requests 31303 = 3DES(session key, "u32 L+10, u16 51000,
// u32 L, XML"), answered by 31303 "u32 len, u16 31303, u32 L, 3DES(session key, <tag>_response XML)";
// heartbeat 10012 → 10013. In-memory users, accounts, cash, holdings, orders, trades and cash movements;
// working orders fill on this stand-in's clock at the prices of stubs.Market.
package stubs;

import com.fennoto.csc.trade.client.ChannelCipher;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps users, accounts, orders, fills and cash movements in memory and serves them over loopback.
 * An accept thread runs one Conn per client; each Conn unwraps frames and passes the request XML
 * to handle. handle locks this server and then the Market, and routes the request through dispatch
 * to a method that fills a Reply. A scheduled clock calls match, which fills today's working
 * orders against Market last prices, at most ten lots a step. newOrder, fill and change keep cash
 * on hold and shares on hold in step with each order's unfilled quantity. getPort needs start
 * first; stop ends the clock, the listener and the tracked connections.
 */
public class TradeServer {
	/** Order status codes (Hundsun style, as the UI splits them): 0 not yet sent, 2 sent/working, 7 part filled, 8 filled, 6 cancelled, 9 rejected. */
	public static final String NEW = "0", WORKING = "2", PART = "7", FILLED = "8", CANCELLED = "6", REJECTED = "9";
	/** Error codes (keys of ErrorMessages) with the message in simplified / traditional Chinese / English. */
	static final String[][] MSG = {
			{"-3", "无效密码", "無效密碼", "Invalid password"}, {"-4", "没找到账户", "沒找到賬戶", "Account not found"},
			{"-6", "无效登录状态", "無效登錄狀態", "Invalid login state"}, {"0", "请修改密码", "請修改密碼", "Please change your password"},
			{"610355", "重复登录被踢出", "重複登錄被踢出", "Logged in elsewhere"},
			{"-51", "无此帐户", "無此帳戶", "No such account"}, {"-52", "无此股票", "無此股票", "No such stock"},
			{"-53", "无此委托", "無此委託", "No such order"}, {"-54", "不能撤单", "不能撤單", "Order cannot be cancelled"},
			{"-57", "资金不足", "資金不足", "Insufficient funds"}, {"-58", "股票不足", "股票不足", "Insufficient stock"},
			{"-59", "已闭市", "已閉市", "Market closed"}, {"-102", "股票代码为空", "股票代碼為空", "Stock code empty"},
			{"-103", "单数量不能为0", "單數量不能為0", "Quantity must not be 0"}, {"-105", "订单价格不能为0", "訂單價格不能為0", "Price must not be 0"},
			{"-106", "交易密码错误", "交易密碼錯誤", "Wrong trade password"}, {"-110", "单数量不合法", "單數量不合法", "Quantity not a whole lot"},
			{"-111", "未找到持有股票", "未找到持有股票", "No holding of this stock"}, {"-112", "订单已完成", "訂單已完成", "Order already done"},
			{"-208", "下单信息错误", "下單信息錯誤", "Bad order request"}, {"-209", "修改密码信息错误", "修改密碼信息錯誤", "Bad password change"},
			{"-8888", "开始时间必须小于结束时间", "開始時間必須小於結束時間", "Begin date after end date"},
			{"-61", "其它错误", "其它錯誤", "Other error"}};

	public final Market market;
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, Account> accounts = new LinkedHashMap<>();
	private int orderSeq = 500001, serialSeq = 1;
	private ServerSocket server;
	private ScheduledExecutorService clock;
	private final List<Conn> conns = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();

	public static class User {
		public final String id, name;
		public String password, tradePassword, lastLogin = "";
		/** Flagged for a new password: login answers "0" until change_password succeeds. */
		public boolean mustChange;
		public final List<Account> accounts = new ArrayList<>();
		Conn session;
		User(String id, String name, String password) { this.id = id; this.name = name; this.password = tradePassword = password; }
	}

	public static class Account {
		public final String id, type;
		public final User user;
		/** Currency → {balance, on hold for working buy orders}. */
		public final Map<String, double[]> cash = new LinkedHashMap<>();
		/** "HKG:700" → holding. */
		public final Map<String, Holding> holdings = new LinkedHashMap<>();
		public final List<Order> orders = new ArrayList<>();
		public final List<Fill> trades = new ArrayList<>();
		public final List<Move> moves = new ArrayList<>();
		Account(String id, String type, User user) { this.id = id; this.type = type; this.user = user; }
	}

	public static class Holding { Market.Inst in; String mkt, code; long qty, onHold; double cost; }
	public static class Fill { Order o; long qty; double price; int date, time; }
	public static class Move { int date, time; String serial, code, flag, name, ccy; long qty; double price, amount; }

	public static class Order {
		public String id, mkt, code, side, type, status;
		public Market.Inst in;
		public double price, filledAmount;
		public long qty, filled;
		public int date, time;
		Account acc;
		/** order_detail rows: {time, price, qty, log status, filled qty, filled price}. */
		final List<String[]> log = new ArrayList<>();
		boolean working() { return NEW.equals(status) || WORKING.equals(status) || PART.equals(status); }
		double avg() { return filled == 0 ? 0 : filledAmount / filled; }
	}

	public TradeServer(Market market) {
		this.market = market;
		User u1 = user("trader1", "陈大文", "111111"), u2 = user("trader2", "李小明", "222222"), u3 = user("trader3", "王芳", "333333");
		u3.mustChange = true;
		Account a = account(u1, "80000001", "0", 1_000_000, 500_000, 20_000);
		Account b = account(u1, "80000002", "1", 200_000, 0, 0);
		account(u2, "80000003", "0", 300_000, 100_000, 0);
		account(u2, "80000004", "1", 50_000, 0, 0);
		account(u3, "80000005", "0", 100_000, 0, 0);
		// Earlier days: orders filled at those days' closing prices, so holdings, trades and cash movements agree.
		seed(a, "HKG", "700", "1", 1000, 7);
		seed(a, "HKG", "5", "1", 2000, 5);
		seed(a, "CNY", "600000", "1", 5000, 4);
		seed(a, "HKG", "5", "2", 400, 2);
		seed(b, "HKG", "941", "1", 1000, 3);
		seed(users.get("trader2").accounts.get(0), "HKG", "388", "1", 200, 6);
	}

	private User user(String id, String name, String pw) {
		User u = new User(id, name, pw);
		users.put(id, u);
		return u;
	}

	private Account account(User u, String id, String type, double hkd, double cny, double usd) {
		Account a = new Account(id, type, u);
		u.accounts.add(a);
		accounts.put(id, a);
		int date = pastDate(market.get("EHSI"), 10);
		for (Object[] c : new Object[][] {{"HKD", hkd}, {"CNY", cny}, {"USD", usd}}) {
			a.cash.put((String) c[0], new double[] {0, 0});
			if ((Double) c[1] > 0) move(a, date, 93000, "", "2041", "银行转证券", (String) c[0], 0, 0, (Double) c[1]);
		}
		return a;
	}

	private static int pastDate(Market.Inst in, int daysBack) { return in.days.get(in.days.size() - daysBack).date; }

	private void seed(Account a, String mkt, String code, String side, long qty, int daysBack) {
		Market.Inst in = inst(mkt, code);
		Market.Day d = in.days.get(in.days.size() - daysBack);
		Order o = newOrder(a, in, mkt, code, side, "0", d.close, qty, d.date, 100000 + daysBack * 100);
		fill(o, qty, d.close, d.date, 100500 + daysBack * 100);
	}

	// ---- lifecycle ----

	/** Binds 127.0.0.1:port (taking an ephemeral port if that one is in use) and runs the fill clock every tickMillis. */
	public synchronized void start(int port, long tickMillis) throws IOException {
		try {
			server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		}
		daemon(() -> {
			while (!server.isClosed()) {
				try {
					Conn c = new Conn(server.accept());
					synchronized (this) { conns.add(c); }
					daemon(c, "stub-trade-conn").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-trade-accept").start();
		clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stub-trade-clock"));
		clock.scheduleAtFixedRate(this::match, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
	}

	public int getPort() { return server.getLocalPort(); }

	public synchronized void stop() {
		if (clock != null) clock.shutdownNow();
		try { server.close(); } catch (IOException e) { }
		for (Conn c : new ArrayList<>(conns)) c.close();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	// ---- market, orders, fills ----

	/** The Market instrument for a wire code: HKG "700" → E00700, CNY "600000" → B600000 (else A…), USA "AAPL" → NAAPL. */
	Market.Inst inst(String mkt, String code) {
		if (code == null || code.trim().isEmpty()) return null;
		String c = code.trim().toUpperCase();
		if ("USA".equals(mkt)) return market.get(c.startsWith("N") && market.get(c) != null ? c : "N" + c);
		String d = c.replaceFirst("^[A-Z]", "").replaceFirst("^0+(?=.)", "");
		Market.Inst in;
		if ("CNY".equals(mkt)) in = market.get("B" + pad(d, 6)) != null ? market.get("B" + pad(d, 6)) : market.get("A" + pad(d, 6));
		else in = market.get("E" + pad(d, 5));
		return in != null && in.isStock() ? in : null;
	}

	private static String pad(String d, int n) { return d.length() >= n ? d : "0".repeat(n - d.length()) + d; }
	static String wireCode(Market.Inst in) { return in.code.charAt(0) == 'N' ? in.code.substring(1) : in.code.substring(1).replaceFirst("^0+(?=.)", ""); }
	static String mktOf(Market.Inst in) { return in.code.charAt(0) == 'E' ? "HKG" : in.code.charAt(0) == 'N' ? "USA" : "CNY"; }
	static double last(Market.Inst in) { return in.last > 0 ? in.last : in.prvClose; }

	private Order newOrder(Account a, Market.Inst in, String mkt, String code, String side, String type, double price, long qty, int date, int time) {
		Order o = new Order();
		o.id = String.valueOf(orderSeq++);
		o.acc = a; o.in = in; o.mkt = mkt; o.code = wireCode(in); o.side = side; o.type = type; o.price = price; o.qty = qty;
		o.date = date; o.time = time; o.status = WORKING;
		a.orders.add(o);
		if ("1".equals(side)) cash(a, in)[1] += price * qty;
		else holding(a, in).onHold += qty;
		o.log.add(new String[] {String.valueOf(time), num(price), String.valueOf(qty), NEW, "0", "0"});
		return o;
	}

	double[] cash(Account a, Market.Inst in) { return a.cash.computeIfAbsent(in.currency, k -> new double[2]); }

	Holding holding(Account a, Market.Inst in) {
		return a.holdings.computeIfAbsent(mktOf(in) + ":" + wireCode(in), k -> {
			Holding h = new Holding();
			h.in = in; h.mkt = mktOf(in); h.code = wireCode(in);
			return h;
		});
	}

	/** Fills qty of o at price: cash, holding, trade row, cash movement and order log. */
	void fill(Order o, long qty, double price, int date, int time) {
		Account a = o.acc;
		double[] c = cash(a, o.in);
		Holding h = holding(a, o.in);
		double amount = qty * price;
		if ("1".equals(o.side)) {
			c[1] -= qty * o.price;
			h.cost = (h.cost * h.qty + amount) / (h.qty + qty);
			h.qty += qty;
		} else {
			h.onHold -= qty;
			h.qty -= qty;
		}
		o.filled += qty;
		o.filledAmount += amount;
		o.status = o.filled == o.qty ? FILLED : PART;
		Fill f = new Fill();
		f.o = o; f.qty = qty; f.price = price; f.date = date; f.time = time;
		a.trades.add(f);
		boolean buy = "1".equals(o.side);
		move(a, date, time, o.code, buy ? "4001" : "4002", buy ? "证券买入" : "证券卖出", o.in.currency, qty, price, buy ? -amount : amount);
		o.log.add(new String[] {String.valueOf(time), num(o.price), String.valueOf(o.qty), o.status, String.valueOf(qty), num(price)});
		if (h.qty == 0 && h.onHold == 0) a.holdings.values().remove(h);
	}

	private void move(Account a, int date, int time, String code, String flag, String name, String ccy, long qty, double price, double amount) {
		Move m = new Move();
		m.date = date; m.time = time; m.serial = String.valueOf(serialSeq++); m.code = code; m.flag = flag; m.name = name;
		m.ccy = ccy; m.qty = qty; m.price = price; m.amount = amount;
		a.moves.add(m);
		a.cash.computeIfAbsent(ccy, k -> new double[2])[0] += amount;
	}

	/** One step of the stand-in's clock: working orders whose market is open fill when the market price reaches their limit. */
	public synchronized void match() {
		try {
			synchronized (market) {
				for (Account a : accounts.values())
					for (Order o : new ArrayList<>(a.orders)) {
						if (!o.working() || o.date != market.today || !Market.isOpen(o.in, market.clock) || o.in.last <= 0) continue;
						if (NEW.equals(o.status)) { o.status = WORKING; o.log.add(logRow(o, WORKING)); }
						double p = o.in.last;
						if ("1".equals(o.side) ? p > o.price + 1e-9 : p < o.price - 1e-9) continue;
						// Up to ten lots per step, so a large order fills in parts.
						fill(o, Math.min(o.qty - o.filled, 10L * o.in.lot), p, market.today, market.time());
					}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	private String[] logRow(Order o, String status) {
		return new String[] {String.valueOf(market.time()), num(o.price), String.valueOf(o.qty), status, String.valueOf(o.filled), num(o.avg())};
	}

	/** The market's trading day is over for this instrument (after its last session). */
	private boolean closedForDay(Market.Inst in) { int[] s = in.sessions(); return market.clock >= Market.toSec(s[s.length - 1]); }

	// ---- requests ----

	static final class Reply {
		final StringBuilder body = new StringBuilder();
		String code = "1", msg;
		Reply err(String c) { code = c; return this; }
		Reply el(String tag, Object v) { body.append('<').append(tag).append('>').append(esc(String.valueOf(v))).append("</").append(tag).append('>'); return this; }
		Reply row(Object... kv) {
			body.append("<row");
			for (int i = 0; i < kv.length; i += 2) body.append(' ').append(kv[i]).append("=\"").append(esc(String.valueOf(kv[i + 1]))).append('"');
			body.append("/>");
			return this;
		}
	}

	static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

	static String num(double v) {
		if (v == 0) return "0";
		return BigDecimal.valueOf(Math.round(v * 1000) / 1000.0).stripTrailingZeros().toPlainString();
	}

	static String money(double v) { return String.format("%.2f", v); }

	static String message(String code, String lang) {
		for (String[] m : MSG) if (m[0].equals(code)) return m["1".equals(lang) ? 2 : "2".equals(lang) ? 3 : 1];
		return code;
	}

	static String text(Element e, String tag) {
		NodeList l = e.getElementsByTagName(tag);
		return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
	}

	/** Answers one request XML; the whole response document. */
	synchronized String handle(Conn c, String xml) {
		Element req;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			req = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		} catch (Exception e) {
			return null;
		}
		String tag = req.getTagName(), lang = text(req, "language");
		Reply r = new Reply();
		try {
			synchronized (market) { dispatch(c, tag, req, r); }
		} catch (RuntimeException e) {
			e.printStackTrace();
			r.err("-61");
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><").append(tag).append("_response><result>")
				.append(r.code).append("</result>");
		if (!"1".equals(r.code) || r.msg != null) sb.append("<err_msg>").append(esc(r.msg != null ? r.msg : message(r.code, lang))).append("</err_msg>");
		return sb.append(r.body).append("</").append(tag).append("_response>").toString();
	}

	private void dispatch(Conn c, String tag, Element q, Reply r) {
		if ("login".equals(tag)) { login(c, q, r); return; }
		if (c.kicked) { r.err("610355"); return; }
		User u = c.user;
		if (u == null) { r.err("-6"); return; }
		if ("logout".equals(tag)) { logout(c); return; }
		if ("change_password".equals(tag)) {
			String old = text(q, "old_password"), nw = text(q, "new_password");
			if (!u.password.equals(old)) r.err("-3");
			else if (nw == null || nw.isEmpty() || nw.equals(old)) r.err("-209");
			else {
				if (u.tradePassword.equals(u.password)) u.tradePassword = nw;
				u.password = nw;
				u.mustChange = false;
				c.loggedIn = true;
				r.msg = "修改密码成功";
			}
			return;
		}
		if (!c.loggedIn) { r.err("-6"); return; }
		if ("account_list".equals(tag)) {
			for (Account a : u.accounts) r.row("fund_account", a.id, "branch_no", "0001", "client_rights", "0", "restriction", "0", "account_type", a.type);
			return;
		}
		Account a = accounts.get(text(q, "user_id"));
		if (a == null || a.user != u) { r.err("-51"); return; }
		int today = market.today;
		String b = text(q, "begin_date"), e = text(q, "end_date");
		int from = 0, to = today - 1;
		if (b != null && e != null) {
			try { from = Integer.parseInt(b); to = Math.min(Integer.parseInt(e), today - 1); } catch (NumberFormatException x) { r.err("-208"); return; }
			if (from > Integer.parseInt(e)) { r.err("-8888"); return; }
		}
		switch (tag) {
			case "collected_cash": cash(a, text(q, "ccy_code"), r); break;
			case "holding_stock": holdings(a, r); break;
			case "today_order": orders(a, today, today, r); break;
			case "history_order": orders(a, from, to, r); break;
			case "today_trade": trades(a, today, today, r); break;
			case "history_trade": trades(a, from, to, r); break;
			case "today_cash_movement": moves(a, today, today, r); break;
			case "history_cash_movement": moves(a, from, to, r); break;
			case "order_detail": detail(a, text(q, "order_id"), r); break;
			case "order_reference": reference(a, q, r); break;
			case "place_order": case "modify_order": case "cancel_order":
				if (!checkTradePassword(c, u, text(q, "password"))) r.err("-106");
				else if ("place_order".equals(tag)) place(a, q, r);
				else change(a, q, r, "cancel_order".equals(tag));
				break;
			default: r.err("-208");
		}
	}

	/** The client sends the password it logged in with; it is also taken after a change of password in the same session. */
	private boolean checkTradePassword(Conn c, User u, String pw) { return pw != null && (pw.equals(u.tradePassword) || pw.equals(c.loginPassword)); }

	private void login(Conn c, Element q, Reply r) {
		User u = users.get(text(q, "user_id"));
		String pw = text(q, "password");
		if (u == null) { r.err("-4"); return; }
		if (!u.password.equals(pw)) { r.err("-3"); return; }
		if (u.session != null && u.session != c) u.session.kicked = true;
		u.session = c;
		c.user = u;
		c.kicked = false;
		c.loginPassword = pw;
		c.loggedIn = !u.mustChange;
		// a flagged user is logged in with result "0": the session's data comes along, queries wait for change_password
		if (u.mustChange) r.err("0");
		String now = String.format("%08d%06d", market.today, market.time());
		r.el("default_account", u.accounts.get(0).id).el("client_name", u.name).el("client_rights", "0")
				.el("last_login", u.lastLogin.isEmpty() ? now : u.lastLogin).el("station_id", String.valueOf(text(q, "station_id")))
				.el("branch_no", "0001").el("account_type", u.accounts.get(0).type);
		u.lastLogin = now;
	}

	void logout(Conn c) {
		if (c.user != null && c.user.session == c) c.user.session = null;
		c.user = null;
		c.loggedIn = false;
	}

	private void cash(Account a, String ccy, Reply r) {
		for (Map.Entry<String, double[]> e : a.cash.entrySet()) {
			if (ccy != null && !ccy.isEmpty() && !ccy.equals(e.getKey())) continue;
			double bal = e.getValue()[0], hold = e.getValue()[1], mv = 0, buy = 0, sell = 0;
			for (Holding h : a.holdings.values()) if (h.in.currency.equals(e.getKey())) mv += h.qty * last(h.in);
			for (Fill f : a.trades)
				if (f.date == market.today && f.o.in.currency.equals(e.getKey())) { if ("1".equals(f.o.side)) buy += f.qty * f.price; else sell += f.qty * f.price; }
			String free = money(bal - hold);
			r.row("ccy_code", e.getKey(), "purchase", free, "balance", money(bal), "cash_onhold", money(hold), "credit_value", "0.00",
					"margin_value", "0.00", "market_value", money(mv), "transfer_balance", free, "t1_balance", money(bal),
					"real_buy_balance", money(buy), "real_sell_balance", money(sell), "fetch_balance", free,
					"fetch_balance_t1", money(bal - hold - buy + sell), "fetch_balance_t2", money(bal - hold));
		}
	}

	private void holdings(Account a, Reply r) {
		int i = 1;
		for (Holding h : a.holdings.values()) {
			if (h.qty == 0) continue;
			long rb = 0, rs = 0;
			double sb = 0, ss = 0;
			for (Fill f : a.trades)
				if (f.date == market.today && f.o.in == h.in) { if ("1".equals(f.o.side)) { rb += f.qty; sb += f.qty * f.price; } else { rs += f.qty; ss += f.qty * f.price; } }
			r.row("pos_str", i++, "stock_code", h.code, "qty", h.qty, "qty_use", h.qty - h.onHold, "qty_onhold", h.onHold, "cost_price", num(h.cost),
					"real_buy_amount", rb, "real_sell_amount", rs, "sum_buy_amount", money(sb), "sum_sell_amount", money(ss), "correct_amount", 0,
					"market_code", h.mkt, "stock_name", h.in.name, "currency", h.in.currency);
		}
	}

	private void orders(Account a, int from, int to, Reply r) {
		int i = 1;
		for (Order o : a.orders)
			if (o.date >= from && o.date <= to)
				r.row("pos_str", i++, "order_id", o.id, "stock_code", o.code, "order_side", o.side, "order_price", num(o.price), "order_qty", o.qty,
						"order_date", o.date, "order_time", String.format("%06d", o.time), "order_status", o.status, "filled_qty", o.filled,
						"filled_price", num(o.avg()), "trade_type", o.type, "seat_no", "8888", "market_code", o.mkt);
	}

	private void trades(Account a, int from, int to, Reply r) {
		int i = 1;
		for (Fill f : a.trades)
			if (f.date >= from && f.date <= to)
				r.row("pos_str", i++, "order_id", f.o.id, "stock_code", f.o.code, "order_side", f.o.side, "filled_qty", f.qty,
						"filled_price", num(f.price), "filled_date", f.date, "filled_time", String.format("%06d", f.time), "market_code", f.o.mkt);
	}

	private void moves(Account a, int from, int to, Reply r) {
		int i = 1;
		for (Move m : a.moves)
			if (m.date >= from && m.date <= to)
				r.row("pos_str", i++, "business_date", m.date, "serial_no", m.serial, "stock_code", m.code, "business_flag", m.flag,
						"business_name", m.name, "occur_amount", m.qty, "business_price", num(m.price), "occur_balance", money(m.amount), "ccy_code", m.ccy);
	}

	private Order find(Account a, String id) {
		for (Order o : a.orders) if (o.id.equals(id)) return o;
		return null;
	}

	private void detail(Account a, String id, Reply r) {
		Order o = find(a, id);
		if (o == null) { r.err("-53"); return; }
		for (String[] l : o.log)
			r.row("order_id", o.id, "curr_time", String.format("%06d", Integer.parseInt(l[0])), "stock_code", o.code, "order_side", o.side,
					"order_price", l[1], "order_qty", l[2], "log_status", l[3], "filled_qty", l[4], "filled_price", l[5], "trade_type", o.type,
					"seat_no", "8888", "market_code", o.mkt);
	}

	/** Price of a request: order_price, or the market price for an at-auction order (trade_type AO) or a blank price. */
	private static double price(Element q, Market.Inst in) {
		String p = text(q, "order_price");
		if (p == null || p.isEmpty() || "AO".equals(text(q, "trade_type"))) return last(in);
		try { return Double.parseDouble(p); } catch (NumberFormatException e) { return -1; }
	}

	private void reference(Account a, Element q, Reply r) {
		Market.Inst in = inst(text(q, "market_code"), text(q, "stock_code"));
		if (in == null) { r.err("-52"); return; }
		double p = price(q, in);
		if (p <= 0) { r.err("-105"); return; }
		double[] c = cash(a, in);
		r.el("max_buy", Math.max(0, (long) Math.floor((c[0] - c[1]) / p / in.lot)) * in.lot);
	}

	private long qty(Element q) {
		try { return Long.parseLong(text(q, "order_qty")); } catch (RuntimeException e) { return -1; }
	}

	private void place(Account a, Element q, Reply r) {
		String mkt = text(q, "market_code"), side = text(q, "order_side"), type = text(q, "trade_type");
		if (text(q, "stock_code") == null || text(q, "stock_code").isEmpty()) { r.err("-102"); return; }
		Market.Inst in = inst(mkt, text(q, "stock_code"));
		if (in == null) { r.err("-52"); return; }
		if (!"1".equals(side) && !"2".equals(side)) { r.err("-208"); return; }
		long n = qty(q);
		double p = price(q, in);
		if (n <= 0) { r.err("-103"); return; }
		if (n % in.lot != 0) { r.err("-110"); return; }
		if (p <= 0) { r.err("-105"); return; }
		if (closedForDay(in)) { r.err("-59"); return; }
		String err = afford(a, in, side, p * n, n);
		if (err != null) { r.err(err); return; }
		Order o = newOrder(a, in, mktOf(in), wireCode(in), side, type == null ? "0" : type, p, n, market.today, market.time());
		if (Market.isOpen(in, market.clock)) o.log.add(logRow(o, WORKING)); else o.status = NEW;
		r.el("order_id", o.id);
	}

	/** null when the account can put amount (buy) or n shares (sell) on hold. */
	private String afford(Account a, Market.Inst in, String side, double amount, long n) {
		if ("1".equals(side)) { double[] c = cash(a, in); return c[0] - c[1] + 1e-6 < amount ? "-57" : null; }
		Holding h = a.holdings.get(mktOf(in) + ":" + wireCode(in));
		return h == null || h.qty == 0 ? "-111" : h.qty - h.onHold < n ? "-58" : null;
	}

	private void change(Account a, Element q, Reply r, boolean cancel) {
		Order o = find(a, text(q, "order_id"));
		if (o == null) { r.err("-53"); return; }
		if (!o.working()) { r.err(cancel ? "-54" : "-112"); return; }
		long rest = o.qty - o.filled;
		// Release what the order holds, then hold again for the new terms (or nothing, for a cancel).
		if ("1".equals(o.side)) cash(a, o.in)[1] -= rest * o.price; else holding(a, o.in).onHold -= rest;
		if (cancel) {
			o.status = CANCELLED;
			o.log.add(logRow(o, CANCELLED));
		} else {
			long n = qty(q);
			double p = price(q, o.in);
			String err = n <= o.filled ? "-55" : n % o.in.lot != 0 ? "-110" : p <= 0 ? "-105" : afford(a, o.in, o.side, p * (n - o.filled), n - o.filled);
			if (err == null) { o.qty = n; o.price = p; o.log.add(logRow(o, o.status)); }
			else r.err(err);
			rest = o.qty - o.filled;
			if ("1".equals(o.side)) cash(a, o.in)[1] += rest * o.price; else holding(a, o.in).onHold += rest;
			if (err != null) return;
		}
		r.el("order_id", o.id);
	}

	// ---- connection ----

	final class Conn implements Runnable {
		final Socket socket;
		private OutputStream out;
		byte[] sessionKey, hello;
		volatile User user;
		volatile boolean loggedIn, kicked;
		String loginPassword;

		Conn(Socket s) { this.socket = s; }

		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				out = socket.getOutputStream();
				while (true) {
					int len = in.readInt();
					if (len < 6 || len > 1 << 22) break;
					int type = in.readUnsignedShort();
					byte[] p = new byte[len - 6];
					in.readFully(p);
					if (!frame(type, p)) break;
				}
			} catch (IOException e) {
				// client went away
			} finally {
				close();
			}
		}

		/** false ends the connection. */
		boolean frame(int type, byte[] p) throws IOException {
			switch (type) {
				case 31300: {
					// "asia" | 4 | 24-byte challenge | 24-byte session key | "asia", under the channel key.
					byte[] plain = new byte[60], rnd = new byte[48];
					random.nextBytes(rnd);
					System.arraycopy("asia".getBytes(StandardCharsets.US_ASCII), 0, plain, 0, 4);
					System.arraycopy(rnd, 0, plain, 8, 48);
					System.arraycopy("asia".getBytes(StandardCharsets.US_ASCII), 0, plain, 56, 4);
					hello = plain;
					sessionKey = Arrays.copyOfRange(plain, 32, 56);
					send(31301, null, ChannelCipher.encrypt(ChannelCipher.channelKey, plain));
					return true;
				}
				case 31302:
					return sessionKey != null && Arrays.equals(hello, ChannelCipher.decrypt(sessionKey, p));
				case 31303: {
					byte[] inner = sessionKey == null ? null : ChannelCipher.decrypt(sessionKey, p);
					if (inner == null || inner.length < 10) return false;
					String xml = new String(inner, 10, inner.length - 10, StandardCharsets.UTF_8);
					String reply = handle(this, xml);
					if (reply == null) return true;
					byte[] x = reply.getBytes(StandardCharsets.UTF_8);
					send(31303, x.length, ChannelCipher.encrypt(sessionKey, x));
					return true;
				}
				case 10012:
					send(10013, p.length >= 4 ? ((p[0] & 0xFF) << 24 | (p[1] & 0xFF) << 16 | (p[2] & 0xFF) << 8 | p[3] & 0xFF) : -1, new byte[0]);
					return true;
				default:
					return true;
			}
		}

		/** One frame in one write: u32 length (counting itself), u16 type, [i32 word], payload. */
		synchronized void send(int type, Integer word, byte[] payload) throws IOException {
			java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(b);
			d.writeInt(6 + (word == null ? 0 : 4) + payload.length);
			d.writeShort(type);
			if (word != null) d.writeInt(word);
			d.write(payload);
			out.write(b.toByteArray());
			out.flush();
		}

		void close() {
			synchronized (TradeServer.this) {
				conns.remove(this);
				logout(this);
			}
			try { socket.close(); } catch (IOException e) { }
		}
	}
}
