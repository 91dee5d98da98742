// Stand-in for the quote server that com.fennoto.common.market.service.DataService and SocketConn
// talk to (and for the click-price server, which speaks 10001/10006/32001 on its own socket):
// length-prefixed big-endian frames, answered from the in-memory Market. One real-time and one
// delayed listening port on 127.0.0.1; the delayed one sends no pushes.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class QuoteServer {
	public final Market market;
	/** Known users: login id → password. The pre-login account is fixed by the client: test / 123456. */
	public final Map<String, String> users = new ConcurrentHashMap<>();
	/** Cash balance per user, answered to the click-price balance query (32001). */
	public final Map<String, Integer> balances = new ConcurrentHashMap<>();
	/** When set, the version check (15053) reports this version instead of the one the client sent in 15047. */
	public volatile String newerVersion;
	/** true: stock quotes 15064, ticks 15070 and 10-level pushes 11041; false: 15007, 15011, 11022. */
	public volatile boolean tenLevel = true;
	private final List<Conn> conns = new CopyOnWriteArrayList<>();
	private final List<ServerSocket> servers = new ArrayList<>();
	private ScheduledExecutorService clock;

	public QuoteServer(Market market) {
		this.market = market;
		users.put("demo", "123456");
		users.put("guest", "888888");
		balances.put("demo", 100000);
		balances.put("guest", 5000);
	}

	/** Binds 127.0.0.1:port (real-time) and 127.0.0.1:delayedPort (0 = ephemeral) and steps the market every tickMillis. */
	public synchronized void start(int port, int delayedPort, long tickMillis) throws IOException {
		listen(port, false);
		listen(delayedPort, true);
		clock = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "stub-market-clock"));
		clock.scheduleAtFixedRate(this::step, tickMillis, tickMillis, TimeUnit.MILLISECONDS);
	}

	public int getPort() { return servers.get(0).getLocalPort(); }
	public int getDelayedPort() { return servers.get(1).getLocalPort(); }

	public synchronized void stop() {
		if (clock != null) clock.shutdownNow();
		for (ServerSocket s : servers) try { s.close(); } catch (IOException e) { }
		for (Conn c : conns) c.close();
	}

	private static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	private void listen(int port, boolean delayed) throws IOException {
		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		servers.add(ss);
		daemon(() -> {
			while (!ss.isClosed()) {
				try {
					Conn c = new Conn(ss.accept(), delayed);
					conns.add(c);
					daemon(c, "stub-quote-conn").start();
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-quote-accept").start();
	}

	/** Moves the market one step and pushes the moved codes to the connections subscribed to them. */
	public void step() {
		try {
			List<Market.Inst> moved = market.step();
			for (Conn c : conns)
				if (c.session != null && !c.delayed)
					for (Market.Inst in : moved)
						if (c.subs.contains(in.code)) c.push(in);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/** Sends the forced-logout push 30004 to every connection logged in as loginId; returns how many got it. */
	public int forceLogout(String loginId, int reason) {
		int n = 0;
		for (Conn c : conns)
			if (c.session != null && loginId.equals(c.user)) {
				c.send(new W().u16(30004).str(c.user, 30).str(c.terminal, 20).i32(reason).bytes());
				n++;
			}
		return n;
	}

	// ---- wire helpers (big-endian; strings UTF-8, fixed width, NUL-padded) ----

	static int u8(byte[] f, int o) { return f[o] & 0xFF; }
	static int u16(byte[] f, int o) { return (f[o] & 0xFF) << 8 | f[o + 1] & 0xFF; }
	static int i32(byte[] f, int o) { return u16(f, o) << 16 | u16(f, o + 2); }

	static String str(byte[] f, int o, int w) {
		int e = o;
		while (e < Math.min(f.length, o + w) && f[e] != 0) e++;
		return new String(f, o, e - o, StandardCharsets.UTF_8);
	}

	/** Login fields arrive byte-reversed: NULs are dropped and the rest read backwards. */
	static String rev(byte[] f, int o, int w) {
		StringBuilder sb = new StringBuilder();
		for (int i = o + w - 1; i >= o; i--) if (f[i] != 0) sb.append((char) (f[i] & 0xFF));
		return new String(sb.toString().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	static final class W {
		private final ByteArrayOutputStream b = new ByteArrayOutputStream();
		private final DataOutputStream d = new DataOutputStream(b);

		W u8(int v) { b.write(v); return this; }
		W u16(int v) { b.write(v >> 8); b.write(v); return this; }
		W i32(int v) { try { d.writeInt(v); } catch (IOException e) { throw new IllegalStateException(e); } return this; }
		W f(double v) { return i32(Float.floatToIntBits((float) v)); }
		W raw(byte[] a, int o, int n) { b.write(a, o, n); return this; }
		W raw(byte[] a) { return raw(a, 0, a.length); }

		W str(String s, int w) {
			byte[] a = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
			int n = Math.min(a.length, w);
			while (n < a.length && n > 0 && (a[n] & 0xC0) == 0x80) n--;
			b.write(a, 0, n);
			for (int i = n; i < w; i++) b.write(0);
			return this;
		}

		W lstr(String s) { byte[] a = s.getBytes(StandardCharsets.UTF_8); return u16(a.length).raw(a); }
		int size() { return b.size(); }
		byte[] bytes() { return b.toByteArray(); }
	}

	/** One client connection: frames are read whole (4-byte length counting itself, then the rest). */
	final class Conn implements Runnable {
		final Socket socket;
		final boolean delayed;
		final Set<String> subs = ConcurrentHashMap.newKeySet();
		final Map<String, String> props = new ConcurrentHashMap<>();
		volatile byte[] session;
		volatile String user, terminal = "", clickUser;
		boolean preLogged;
		private OutputStream out;

		Conn(Socket s, boolean delayed) { this.socket = s; this.delayed = delayed; }

		public void run() {
			try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
				out = socket.getOutputStream();
				while (true) {
					int len = in.readInt();
					if (len < 6 || len > 1 << 20) break;
					byte[] f = new byte[len];
					System.arraycopy(new W().i32(len).bytes(), 0, f, 0, 4);
					in.readFully(f, 4, len - 4);
					handle(f);
				}
			} catch (IOException e) {
				// client went away
			} finally {
				close();
			}
		}

		void close() {
			conns.remove(this);
			try { socket.close(); } catch (IOException e) { }
		}

		/** Each frame goes out in a single write, length first. */
		synchronized void send(byte[] body) {
			try {
				out.write(new W().i32(body.length + 4).raw(body).bytes());
				out.flush();
			} catch (IOException | RuntimeException e) {
				close();
			}
		}

		boolean ok(byte[] f) { return session != null && f.length >= 39 && Arrays.equals(session, Arrays.copyOfRange(f, 6, 39)); }

		/** Reply head: type, then the request's session echoed back. */
		W head(int type, byte[] f) { return new W().u16(type).raw(f, 6, 33); }

		void handle(byte[] f) {
			int type = u16(f, 4);
			switch (type) {
			case 15000: preLogin(f); break;
			case 15002: case 15059: case 15073: login(f, type); break;
			case 15047: properties(f); break;
			case 15053: version(f); break;
			case 10012: send(new W().u16(10013).i32(i32(f, 6)).bytes()); break;
			case 30002: subs.clear(); session = null; user = null; break;
			case 11005: if (session != null && !delayed) { if (u8(f, 17) == 1) subs.add(str(f, 6, 11)); else subs.remove(str(f, 6, 11)); } break;
			case 15004: case 15037: codes(f, type); break;
			case 15006: quote(f); break;
			case 15029: stockInfo(f); break;
			case 15069: ticks(f); break;
			case 15012: chart(f); break;
			case 15016: rank(f); break;
			case 15033: case 15035: multi(f, type); break;
			case 15049: brokerQueue(f); break;
			case 15051: brokerNames(f); break;
			case 10006: if (i32(f, 6) == 11) clickPrice(f); else teletext(f); break;
			case 10001: case 32006: clickLogin(f); break;
			case 32001: balance(f); break;
			default: break; // news and sections have no caller in the app: no answer
			}
		}

		void preLogin(byte[] f) {
			preLogged = "test".equals(rev(f, 34, 10)) && "123456".equals(rev(f, 44, 10));
			send(new W().u16(15001).raw(new byte[33]).i32(preLogged ? 0 : 1).bytes());
		}

		/** Status 0 ok, 1 unknown user, 2 wrong password, 3 no pre-login; the new session follows at 46. */
		void login(byte[] f, int type) {
			String id = rev(f, 24, 20), pwd = rev(f, 44, 20);
			int status = !preLogged ? 3 : !users.containsKey(id) ? 1 : users.get(id).equals(pwd) ? 0 : 2;
			byte[] s = new byte[33];
			if (status == 0) {
				System.arraycopy(UUID.randomUUID().toString().replace("-", "").getBytes(StandardCharsets.US_ASCII), 0, s, 0, 32);
				user = id;
				terminal = str(f, 66, 20);
				session = s;
			}
			send(new W().u16(type + 1).raw(new byte[33]).u16(u16(f, 64)).raw(new byte[5]).i32(status).raw(s).bytes());
		}

		void properties(byte[] f) {
			int o = 43;
			for (int i = 0, n = u16(f, 41); i < n && o + 2 <= f.length; i++) {
				int kl = u16(f, o);
				String k = new String(f, o + 2, kl, StandardCharsets.UTF_8);
				o += 2 + kl;
				int vl = u16(f, o);
				props.put(k, new String(f, o + 2, vl, StandardCharsets.UTF_8));
				o += 2 + vl;
			}
		}

		void version(byte[] f) {
			int n = u16(f, 41);
			String v = newerVersion != null ? newerVersion : props.getOrDefault("SoftVersion", "1.0");
			send(head(15054, f).u16(u16(f, 39)).u16(n).raw(f, 43, n).i32(ok(f) ? 0 : 2)
					.i32(Arrays.hashCode(session) & 0x7FFF).lstr(v).bytes());
		}

		void codes(byte[] f, int type) {
			String key = str(f, 39, 11);
			int max = u16(f, 50);
			List<Market.Inst> hits = market.search(key, type == 15037 ? str(f, 54, 20) : "", max);
			W w = head(type + 1, f).raw(f, 39, type == 15037 ? 35 : 15).i32(ok(f) ? 0 : 2);
			for (Market.Inst in : hits) w.str(in.code, 11).str(in.name, 32).u8(in.acc).u8(in.type);
			send(w.bytes());
		}

		void quote(byte[] f) {
			Market.Inst in = market.get(str(f, 39, 11));
			if (in == null || !ok(f)) {
				send(head(15007, f).i32(in == null ? -1 : 2).bytes());
				return;
			}
			synchronized (market) {
				boolean ten = tenLevel;
				W w = head(in.isStock() ? (ten ? 15064 : 15007) : 15008, f).i32(0)
						.i32(market.today).i32(market.time()).str(in.code, 11).str(in.name, 32).u8(in.acc)
						.f(in.prvClose).f(in.open).f(in.high).f(in.low).f(in.last).f(in.volume).f(in.turnover);
				if (!in.isStock()) {
					int[] b = market.breadth(in);
					send(w.i32(b[0]).i32(b[1]).i32(b[2]).f(Market.liangBi(in, market.clock)).bytes());
					return;
				}
				int lv = ten ? 10 : 5;
				for (float[] a : new float[][] {in.bid, in.bidVol, in.ask, in.askVol})
					for (int i = 0; i < lv; i++) w.f(a[i]);
				w.i32((int) in.nei).i32((int) in.wai);
				for (int i = 0; i < lv; i++) w.u16(in.bidBrk[i]);
				for (int i = 0; i < lv; i++) w.u16(in.askBrk[i]);
				w.i32(in.tickCount).u8(0).f(in.last / in.eps).f(Market.liangBi(in, market.clock));
				if (ten) w.i32(in.lot);
				send(w.bytes());
			}
		}

		void stockInfo(byte[] f) {
			Market.Inst in = market.get(str(f, 39, 11));
			W w = head(15030, f).raw(f, 39, 15).i32(in == null ? -1 : ok(f) ? 0 : 2);
			if (in != null)
				synchronized (market) {
					// item type: 65 for an ordinary HK share (the order screen charges stamp duty on it), else 0
					w.str(in.name, 32).str(in.currency, 10).u8(in.acc).u8(in.isStock() && in.code.charAt(0) == 'E' ? 65 : 0)
							.i32(in.lot).f(in.last).f(in.bid[0]).f(in.ask[0]);
				}
			send(w.bytes());
		}

		void ticks(byte[] f) {
			Market.Inst in = market.get(str(f, 39, 11));
			boolean ten = tenLevel;
			W w = head(ten ? 15070 : 15011, f).raw(f, 39, 15).i32(in == null ? -1 : ok(f) ? 0 : 2);
			if (in != null)
				synchronized (market) {
					List<Market.Point> l = new ArrayList<>(in.ticks);
					for (Market.Point p : l.subList(Math.max(0, l.size() - u16(f, 50)), l.size())) {
						w.i32(p.time).u8(' ').f(p.price).f(p.share).f(p.turnover).u8(p.dir);
						if (ten) w.u16(p.broker);
					}
					w.f(in.prvClose);
				}
			send(w.bytes());
		}

		/** Type 7: the intraday minute chart (15013, every minute so far); otherwise K-line bars (15015). */
		void chart(byte[] f) {
			Market.Inst in = market.get(str(f, 39, 11));
			int kind = u16(f, 50), res = in == null ? -1 : ok(f) ? 0 : 2;
			if (in == null || res != 0) {
				send(head(kind == 7 ? 15013 : 15015, f).raw(f, 39, 15).u16(0).i32(res).bytes());
				return;
			}
			synchronized (market) {
				if (kind == 7) {
					W w = head(15013, f).raw(f, 39, 15).u16(in.minutes.size()).i32(0);
					for (Market.Point p : in.minutes) w.i32(p.time).f(p.price).f(p.share).f(p.turnover).u8(p.dir);
					int[] s = in.sessions();
					w.f(in.prvClose).i32(market.today).i32(market.time()).u16(s.length / 2);
					for (int t : s) w.i32(t);
					send(w.bytes());
				} else {
					List<Market.Day> bars = market.kline(in, kind, u16(f, 54));
					W w = head(15015, f).raw(f, 39, 15).u16(bars.size()).i32(0);
					for (Market.Day k : bars) w.i32(k.date).f(k.open).f(k.high).f(k.low).f(k.close).f(k.share).f(k.turnover);
					send(w.bytes());
				}
			}
		}

		/**
		 * Market '0' all, '1' Shanghai (B), '2' Shenzhen (A), a letter that market; group '1' change %,
		 * '2' amplitude, '3' volume ratio, '4' volume, '5' turnover, '6'-'9' bid/ask volume; sort '1' ascending.
		 */
		void rank(byte[] f) {
			int mk = u8(f, 41), group = u8(f, 42), sort = u8(f, 43), max = u16(f, 44);
			W w = head(15017, f).raw(f, 39, 7).i32(ok(f) ? 0 : 2);
			synchronized (market) {
				List<Market.Inst> l = new ArrayList<>();
				for (Market.Inst in : market.insts.values()) {
					char c = in.code.charAt(0);
					if (in.isStock() && (mk == '0' || mk == 0 || mk == '1' && c == 'B' || mk == '2' && c == 'A' || mk == c)) l.add(in);
				}
				l.sort((a, b) -> Float.compare(indicator(a, group), indicator(b, group)) * (sort == '1' || sort == 1 ? 1 : -1));
				for (Market.Inst in : l.subList(0, Math.min(max, l.size())))
					w.str(in.code, 11).str(in.name, 32).u8(in.acc).u8(in.type).f(in.prvClose).f(in.last).f(indicator(in, group));
			}
			send(w.bytes());
		}

		float indicator(Market.Inst in, int group) {
			switch (group) {
			case '2': return in.prvClose == 0 ? 0 : (in.high - in.low) / in.prvClose * 100;
			case '3': return Market.liangBi(in, market.clock);
			case '4': return (float) in.volume;
			case '5': return (float) in.turnover;
			case '6': return in.bidVol[0] + in.bidVol[1] + in.bidVol[2] + in.bidVol[3] + in.bidVol[4];
			case '7': return in.askVol[0] + in.askVol[1] + in.askVol[2] + in.askVol[3] + in.askVol[4];
			case '8': return in.bidVol[5] + in.bidVol[6] + in.bidVol[7] + in.bidVol[8] + in.bidVol[9];
			case '9': return in.askVol[5] + in.askVol[6] + in.askVol[7] + in.askVol[8] + in.askVol[9];
			default: return Market.change(in);
			}
		}

		/** 15033 names, 15035 prices of the codes in the frame (count taken from the frame length). */
		void multi(byte[] f, int type) {
			int n = (f.length - 43) / 11;
			W w = head(type + 1, f).raw(f, 39, 4 + 11 * n).i32(ok(f) ? 0 : 2);
			synchronized (market) {
				for (int i = 0; i < n; i++) {
					Market.Inst in = market.insts.get(str(f, 43 + 11 * i, 11));
					if (type == 15033) {
						w.str(in == null ? "" : in.name, 32).u8(in == null ? 0 : in.acc).u8(in == null ? 0 : in.type);
					} else if (in == null) {
						w.raw(new byte[68]);
					} else {
						w.f(in.prvClose).f(in.open).f(in.high).f(in.low).f(in.last).f(in.volume).f(in.turnover)
								.f(in.bid[0]).f(in.bidVol[0]).f(in.ask[0]).f(in.askVol[0]).i32((int) in.nei).i32((int) in.wai)
								.u16(in.bidBrk[0]).u16(in.askBrk[0]).i32(in.tickCount)
								.f(in.isStock() ? in.last / in.eps : 0).f(Market.liangBi(in, market.clock));
					}
				}
			}
			send(w.bytes());
		}

		/** 40 buy and 40 sell broker numbers, then a name for each slot (short names when lang is -1). */
		void brokerQueue(byte[] f) {
			Market.Inst in = market.get(str(f, 41, 11));
			boolean shortName = u16(f, 39) == 0xFFFF;
			W w = head(15050, f).raw(f, 39, 13).i32(in == null || !in.isStock() ? -1 : ok(f) ? 0 : 2);
			if (in != null && in.isStock())
				synchronized (market) {
					for (int c : in.buyQueue) w.u16(c);
					for (int c : in.sellQueue) w.u16(c);
					for (int[] q : new int[][] {in.buyQueue, in.sellQueue})
						for (int c : q) w.lstr(c == 0 ? "" : market.brokers.get(c)[shortName ? 0 : 1]);
				}
			send(w.bytes());
		}

		void brokerNames(byte[] f) {
			int full = u8(f, 41), n = u16(f, 42);
			W w = head(15052, f).raw(f, 39, 5 + 2 * n).i32(ok(f) ? 0 : 2);
			for (int i = 0; i < n; i++) {
				String[] b = market.brokers.get(u16(f, 44 + 2 * i));
				w.lstr(b == null ? "" : b[full == 1 ? 1 : 0]);
			}
			send(w.bytes());
		}

		/** 11024: the code and a one-line message made from its current price. */
		void teletext(byte[] f) {
			Market.Inst in = market.get(str(f, 14, 10));
			String msg;
			synchronized (market) {
				msg = in == null ? "无此代码" : String.format("%s %." + in.acc + "f %+.2f%%", in.name, in.last, Market.change(in));
			}
			send(new W().u16(11024).raw(f, 14, 10).u8(0).str(msg, 38).bytes());
		}

		void clickLogin(byte[] f) {
			String u = str(f, 24, 20);
			boolean known = users.containsKey(u) && "123456".equals(str(f, 44, 20));
			clickUser = known ? u : null;
			send(new W().u16(10002).i32(known ? 0 : 1).bytes());
		}

		/** Click price: date, time, code, name, then 7 prices/totals and 10 levels (volumes ÷100). */
		void clickPrice(byte[] f) {
			Market.Inst in = clickUser == null ? null : market.get(str(f, 14, 7));
			W w = new W().u16(10007).i32(in == null ? -1 : 1).i32(market.today).i32(market.time());
			if (in != null)
				synchronized (market) {
					w.str(in.code, 11).str(in.name, 32).f(in.prvClose).f(in.open).f(in.high).f(in.low).f(in.last).f(in.volume).f(in.turnover);
					for (float[] a : new float[][] {in.bid, in.bidVol, in.ask, in.askVol})
						for (int i = 0; i < 10; i++) w.f(a == in.bidVol || a == in.askVol ? a[i] / 100 : a[i]);
				}
			send(w.bytes());
		}

		void balance(byte[] f) {
			String u = str(f, 10, 20);
			Integer b = u.equals(clickUser) ? balances.get(u) : null;
			send(new W().u16(32002).i32(0).str(u, 20).u8(1).u8(b == null ? 1 : 0).i32(b == null ? 0 : b).bytes());
		}

		/** Pushes for one moved code: 11011 snapshot, 11007 items 2-6, then for stocks 11023 tick count,
		 * bid/ask (11041 or 11022) and HK broker queues 11018; last the tick 11040. */
		void push(Market.Inst in) {
			synchronized (market) {
				int date = market.today, time = market.time();
				send(hdr(11011, in, date, time).f(in.last).f(in.volume).f(in.turnover).bytes());
				float[] items = {in.high, in.low, in.last, (float) in.volume, (float) in.turnover};
				for (int i = 0; i < items.length; i++) send(hdr(11007, in, date, time).u16(i + 2).f(items[i]).bytes());
				if (in.isStock()) {
					send(hdr(11023, in, date, time).u16(9).i32(in.tickCount).bytes());
					boolean ten = tenLevel;
					W w = hdr(ten ? 11041 : 11022, in, date, time);
					for (float[] a : new float[][] {in.bid, in.bidVol, in.ask, in.askVol}) {
						float d = a == in.bidVol || a == in.askVol ? 100 : 1;
						for (int i = 0; i < (ten ? 10 : 5); i++) w.f(a[i] / d);
					}
					for (int[] a : new int[][] {in.bidBrk, in.askBrk})
						for (int i = 0; i < (ten ? 10 : 5); i++) w.u16(a[i]);
					send(w.bytes());
					if (in.code.charAt(0) == 'E')
						for (int side = 1; side >= 0; side--) {
							W q = new W().u16(11018).i32(date).i32(time).str(in.code, 9).u8(side);
							for (int c : side == 1 ? in.buyQueue : in.sellQueue) q.u16(c);
							send(q.bytes());
						}
				}
				Market.Point t = in.ticks.peekLast();
				send(new W().u16(11040).i32(date).u16(Market.toSec(t.time) / 2).str(in.code, 11).u8(' ').f(t.price)
						.i32((int) t.share).f(t.turnover).u16(0).u8(t.dir).u16(t.broker).bytes());
			}
		}

		W hdr(int type, Market.Inst in, int date, int time) { return new W().u16(type).i32(date).i32(time).str(in.code, 11); }
	}
}
