// Stand-in for the market behind the quote server (the exchange feed it relays): a small in-memory
// set of HK, A-share and US instruments whose prices move on this stand-in's own clock. QuoteServer
// answers every request from this state; ConfigServer's banner reads it too.
package stubs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Market {
	/** Item type byte sent in code lists and ranks. */
	public static final int STOCK = 1, INDEX = 2;
	private static final int[] HK = {93000, 120000, 130000, 160000}, CN = {93000, 113000, 130000, 150000},
			US = {93000, 160000};

	public static class Point { public int time, dir, broker; public float price, share, turnover; }
	public static class Day { public int date; public float open, high, low, close, share, turnover; }

	public static class Inst {
		public final String code, name, currency;
		public final int acc, type, lot;
		public float prvClose, open, high, low, last, eps;
		public double volume, turnover, avgVolume;
		public long nei, wai;
		public int tickCount, dir = 2;
		public final float[] bid = new float[10], ask = new float[10], bidVol = new float[10], askVol = new float[10];
		public final int[] bidBrk = new int[10], askBrk = new int[10], buyQueue = new int[40], sellQueue = new int[40];
		public final List<Point> minutes = new ArrayList<>();
		public final ArrayDeque<Point> ticks = new ArrayDeque<>();
		public final List<Day> days = new ArrayList<>();
		final Random rng;

		Inst(String code, String name, int acc, int type, int lot, String currency, float price, long seed) {
			this.code = code; this.name = name; this.acc = acc; this.type = type; this.lot = lot;
			this.currency = currency; this.prvClose = price; this.rng = new Random(seed ^ code.hashCode());
		}

		public int[] sessions() { return code.charAt(0) == 'E' ? HK : code.charAt(0) == 'N' ? US : CN; }
		public boolean isStock() { return type == STOCK; }
	}

	/** Broker number → {short name, full name}. */
	public final Map<Integer, String[]> brokers = new LinkedHashMap<>();
	public final Map<String, Inst> insts = new LinkedHashMap<>();
	public final int today;
	/** Market time in seconds since midnight. */
	public int clock;
	public final int secondsPerStep;

	/**
	 * @param startTime market time (HHMMSS) the clock starts at; the morning up to it is filled in
	 * @param secondsPerStep market seconds that pass with each {@link #step()}
	 */
	public Market(int startTime, int secondsPerStep, long seed) {
		this.secondsPerStep = secondsPerStep;
		LocalDate d = LocalDate.now();
		today = d.getYear() * 10000 + d.getMonthValue() * 100 + d.getDayOfMonth();
		String[][] b = {{"1001", "恒达", "恒达证券有限公司"}, {"1128", "港联", "港联证券有限公司"},
				{"2233", "东汇", "东汇金融有限公司"}, {"3440", "信合", "信合证券有限公司"},
				{"4501", "海诚", "海诚证券有限公司"}, {"5362", "正和", "正和投资有限公司"},
				{"6698", "富通达", "富通达证券有限公司"}, {"7712", "宏基", "宏基证券有限公司"},
				{"8130", "瑞丰", "瑞丰证券有限公司"}, {"9055", "启明", "启明证券有限公司"}};
		for (String[] x : b) brokers.put(Integer.valueOf(x[0]), new String[] {x[1], x[2]});
		add("E00001", "长江实业", 3, STOCK, 500, "HKD", 38.5f, seed);
		add("E00002", "中电控股", 3, STOCK, 500, "HKD", 64.2f, seed);
		add("E00003", "香港中华煤气", 3, STOCK, 1000, "HKD", 6.12f, seed);
		add("E00005", "汇丰控股", 3, STOCK, 400, "HKD", 66.85f, seed);
		add("E00011", "恒生银行", 3, STOCK, 100, "HKD", 92.3f, seed);
		add("E00388", "香港交易所", 3, STOCK, 100, "HKD", 265.4f, seed);
		add("E00700", "腾讯控股", 3, STOCK, 100, "HKD", 372.6f, seed);
		add("E00941", "中国移动", 3, STOCK, 500, "HKD", 71.45f, seed);
		add("E01299", "友邦保险", 3, STOCK, 200, "HKD", 58.9f, seed);
		add("A000001", "平安银行", 2, STOCK, 100, "CNY", 10.52f, seed);
		add("A000002", "万科A", 2, STOCK, 100, "CNY", 7.86f, seed);
		add("B600000", "浦发银行", 2, STOCK, 100, "CNY", 8.14f, seed);
		add("B600036", "招商银行", 2, STOCK, 100, "CNY", 33.47f, seed);
		add("NAAPL", "苹果公司", 2, STOCK, 1, "USD", 189.3f, seed);
		add("NMSFT", "微软", 2, STOCK, 1, "USD", 415.2f, seed);
		add("NIBM", "国际商业机器", 2, STOCK, 1, "USD", 182.6f, seed);
		add("EHSI", "恒生指数", 2, INDEX, 1, "HKD", 18250f, seed);
		add("EHIFC", "恒指现月连续", 2, INDEX, 1, "HKD", 18262f, seed);
		add("EHSCEI", "国企指数", 2, INDEX, 1, "HKD", 6310f, seed);
		add("EHSCCI", "红筹指数", 2, INDEX, 1, "HKD", 3812f, seed);
		add("B1A0001", "上证指数", 2, INDEX, 1, "CNY", 3052f, seed);
		add("A399001", "深证成指", 2, INDEX, 1, "CNY", 9480f, seed);
		add("A399300", "沪深300", 2, INDEX, 1, "CNY", 3598f, seed);
		add("NDJI", "道琼斯指数", 2, INDEX, 1, "USD", 38650f, seed);
		add("NNASDAQ", "纳斯达克指数", 2, INDEX, 1, "USD", 16120f, seed);
		add("NSP500", "标普500指数", 2, INDEX, 1, "USD", 5020f, seed);
		clock = toSec(startTime);
		for (Inst in : insts.values()) history(in, d);
	}

	private void add(String code, String name, int acc, int type, int lot, String cur, float price, long seed) {
		insts.put(code, new Inst(code, name, acc, type, lot, cur, price, seed));
	}

	public static int toSec(int hhmmss) { return hhmmss / 10000 * 3600 + hhmmss / 100 % 100 * 60 + hhmmss % 100; }
	public static int toHms(int sec) { return sec / 3600 * 10000 + sec / 60 % 60 * 100 + sec % 60; }
	public int time() { return toHms(clock); }
	public synchronized Inst get(String code) { return insts.get(code == null ? null : code.trim()); }

	public static boolean isOpen(Inst in, int sec) {
		int[] s = in.sessions();
		for (int i = 0; i < s.length; i += 2) if (sec >= toSec(s[i]) && sec < toSec(s[i + 1])) return true;
		return false;
	}

	/** Minutes traded so far today (for the volume ratio), at least 1. */
	static int elapsedMinutes(Inst in, int sec) {
		int[] s = in.sessions();
		int m = 0;
		for (int i = 0; i < s.length; i += 2) m += Math.max(0, Math.min(sec, toSec(s[i + 1])) - toSec(s[i])) / 60;
		return Math.max(1, m);
	}

	static int totalMinutes(Inst in) { return elapsedMinutes(in, 24 * 3600); }

	public static float tickSize(Inst in) {
		if (!in.isStock()) return 0.01f;
		float p = in.last > 0 ? in.last : in.prvClose;
		return p < 1 ? 0.001f : p < 10 ? 0.01f : p < 20 ? 0.02f : p < 100 ? 0.05f : p < 500 ? 0.2f : 0.5f;
	}

	static float round(double v, int acc) {
		double m = Math.pow(10, acc);
		return (float) (Math.round(v * m) / m);
	}

	/** Past daily bars (ending yesterday at prvClose), then this morning's trading up to the clock. */
	private void history(Inst in, LocalDate d) {
		Random r = in.rng;
		in.avgVolume = in.isStock() ? in.lot * 4000.0 : 2.0e9;
		in.eps = in.prvClose / (8 + r.nextInt(20));
		float close = in.prvClose;
		LocalDate day = d;
		for (int i = 0; i < 250; i++) {
			do day = day.minusDays(1); while (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY);
			Day k = new Day();
			k.date = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
			k.close = round(close, in.acc);
			float prev = round(close / (1 + r.nextGaussian() * 0.015), in.acc);
			k.open = round(prev * (1 + r.nextGaussian() * 0.004), in.acc);
			k.high = round(Math.max(k.open, k.close) * (1 + Math.abs(r.nextGaussian()) * 0.006), in.acc);
			k.low = round(Math.min(k.open, k.close) * (1 - Math.abs(r.nextGaussian()) * 0.006), in.acc);
			k.share = (float) (in.avgVolume * (0.5 + r.nextDouble()));
			k.turnover = k.share * (k.open + k.close) / 2;
			in.days.add(0, k);
			close = prev;
		}
		int[] s = in.sessions();
		if (clock <= toSec(s[0])) return;
		in.open = in.last = in.high = in.low = round(in.prvClose * (1 + r.nextGaussian() * 0.004), in.acc);
		for (int i = 0; i < s.length; i += 2)
			for (int t = toSec(s[i]); t < toSec(s[i + 1]) && t < clock; t += 60) trade(in, t, 4.5, 8);
	}

	/** One trade at market second t: a random step of the price, then volumes, book and queues. */
	private void trade(Inst in, int t, double sigmaScale, int sizeScale) {
		Random r = in.rng;
		float tick = tickSize(in), p = in.last;
		if (in.open == 0) in.open = in.high = in.low = p = in.last = in.prvClose;
		double sigma = (in.isStock() ? 0.0004 : 0.0001) * sigmaScale;
		long steps = Math.round(r.nextGaussian() * sigma * p / tick);
		float np = round(Math.max(tick, Math.round((p + steps * tick) / tick) * (double) tick), in.isStock() ? 3 : in.acc); // on the tick table
		in.dir = np > p ? 0 : np < p ? 1 : 2;
		float share = in.isStock() ? in.lot * (1 + r.nextInt(20)) * sizeScale : (float) (in.avgVolume / 2000 * (0.5 + r.nextDouble()) * sizeScale);
		float turnover = share * np;
		in.last = np;
		in.high = Math.max(in.high, np);
		in.low = Math.min(in.low, np);
		in.volume += share;
		in.turnover += turnover;
		in.tickCount++;
		if (in.dir == 1) in.nei += (long) share; else in.wai += (long) share;
		int minute = toHms(t - t % 60);
		Point m = in.minutes.isEmpty() ? null : in.minutes.get(in.minutes.size() - 1);
		if (m == null || m.time != minute) {
			m = new Point();
			m.time = minute;
			in.minutes.add(m);
		}
		m.price = np;
		m.share += share;
		m.turnover += turnover;
		m.dir = in.dir;
		Point k = new Point();
		k.time = toHms(t);
		k.price = np;
		k.share = share;
		k.turnover = turnover;
		k.dir = in.dir;
		if (in.isStock()) {
			Integer[] codes = brokers.keySet().toArray(new Integer[0]);
			k.broker = codes[r.nextInt(codes.length)];
			float b1 = in.dir == 0 ? np - tick : np, a1 = in.dir == 0 ? np : np + tick;
			for (int i = 0; i < 10; i++) {
				in.bid[i] = round(b1 - i * tick, 3);
				in.ask[i] = round(a1 + i * tick, 3);
				in.bidVol[i] = in.lot * (1 + r.nextInt(40));
				in.askVol[i] = in.lot * (1 + r.nextInt(40));
				in.bidBrk[i] = 1 + r.nextInt(6);
				in.askBrk[i] = 1 + r.nextInt(6);
			}
			for (int i = 0; i < 40; i++) {
				in.buyQueue[i] = i < in.bidBrk[0] + in.bidBrk[1] ? codes[r.nextInt(codes.length)] : 0;
				in.sellQueue[i] = i < in.askBrk[0] + in.askBrk[1] ? codes[r.nextInt(codes.length)] : 0;
			}
		}
		in.ticks.addLast(k);
		while (in.ticks.size() > 500) in.ticks.removeFirst();
	}

	/** Advances the clock one step; every open instrument trades with probability 0.7. Returns those that traded. */
	public synchronized List<Inst> step() {
		List<Inst> moved = new ArrayList<>();
		int next = clock + secondsPerStep;
		if (next >= toSec(120000) && next < toSec(130000)) next = toSec(130000);
		if (next > toSec(160000)) return moved;
		clock = next;
		for (Inst in : insts.values())
			if (isOpen(in, clock) && in.rng.nextInt(10) < 7) {
				trade(in, clock, 1, 1);
				moved.add(in);
			}
		return moved;
	}

	public static float change(Inst in) { return in.last == 0 ? 0 : (in.last - in.prvClose) / in.prvClose * 100; }

	public static float liangBi(Inst in, int sec) {
		return (float) (in.volume / (in.avgVolume * elapsedMinutes(in, sec) / totalMinutes(in)));
	}

	/** Rise / unchanged / down counts of the stocks in the index's market (same first letter, or A/B together). */
	public synchronized int[] breadth(Inst index) {
		int[] n = new int[3];
		char m = index.code.charAt(0);
		for (Inst in : insts.values()) {
			char c = in.code.charAt(0);
			if (!in.isStock() || !(c == m || (m == 'A' || m == 'B') && (c == 'A' || c == 'B'))) continue;
			n[in.last > in.prvClose ? 0 : in.last == in.prvClose || in.last == 0 ? 1 : 2]++;
		}
		return n;
	}

	/** Daily bars with today's appended; type 4 groups them by week, 5 by month. Last max bars. */
	public synchronized List<Day> kline(Inst in, int type, int max) {
		List<Day> all = new ArrayList<>(in.days);
		if (in.open > 0) {
			Day k = new Day();
			k.date = today; k.open = in.open; k.high = in.high; k.low = in.low; k.close = in.last;
			k.share = (float) in.volume; k.turnover = (float) in.turnover;
			all.add(k);
		}
		if (type == 4 || type == 5) {
			List<Day> grouped = new ArrayList<>();
			long key = -1;
			for (Day k : all) {
				LocalDate d = LocalDate.of(k.date / 10000, k.date / 100 % 100, k.date % 100);
				long kk = type == 4 ? d.get(IsoFields.WEEK_BASED_YEAR) * 100L + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR) : k.date / 100;
				Day g = grouped.isEmpty() ? null : grouped.get(grouped.size() - 1);
				if (g == null || kk != key) {
					g = new Day();
					g.open = k.open; g.high = k.high; g.low = k.low;
					grouped.add(g);
					key = kk;
				}
				g.date = k.date; g.close = k.close; g.high = Math.max(g.high, k.high); g.low = Math.min(g.low, k.low);
				g.share += k.share; g.turnover += k.turnover;
			}
			all = grouped;
		}
		return all.subList(Math.max(0, all.size() - max), all.size());
	}

	/**
	 * Codes matching a search key: the code itself, its digits after the market letter (with or
	 * without leading zeros) starting with the key, or the name containing it; markets limits the
	 * result to HKG/SHB/SZB/USA when not blank.
	 */
	public synchronized List<Inst> search(String key, String markets, int max) {
		List<Inst> out = new ArrayList<>();
		String k = key.trim().toUpperCase(), kz = k.replaceFirst("^0+(?=.)", "");
		for (Inst in : insts.values()) {
			String digits = in.code.substring(1), dz = digits.replaceFirst("^0+(?=.)", "");
			boolean hit = !k.isEmpty() && (in.code.startsWith(k) || digits.startsWith(k) || dz.startsWith(kz) || in.name.contains(key.trim()));
			if (hit && (markets == null || markets.trim().isEmpty() || markets.toUpperCase().contains(marketOf(in.code)))) out.add(in);
		}
		return out.subList(0, Math.min(max, out.size()));
	}

	public static String marketOf(String code) {
		char c = code.charAt(0);
		return c == 'N' ? "USA" : c == 'A' ? "SZB" : c == 'B' ? "SHB" : "HKG";
	}

	public synchronized Collection<Inst> all() { return new ArrayList<>(insts.values()); }
}
