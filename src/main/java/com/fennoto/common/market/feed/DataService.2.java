/*
 * Decodes binary market-data replies into model objects and holds the single connection they
 * arrive over. authenticate builds a fixed 54-byte login message, closes any open Connection,
 * opens a new one with the current handlerType and reads the server's return code from the reply.
 * parseDetail and parseList fill the pending request held in currentData, but only while its state
 * is 0, and set state to 1 once a reply with return code 0 or -1 has been handled.
 * parseQuoteSummary instead builds a fresh DataPacket from a fixed-offset layout. minutesBetween
 * and fillBars work on HHMMSS integers through a caller's Calendar to pad minute bars, and
 * filterUncached drops ids already recorded in ItemCache.
 */
package com.fennoto.common.market.feed;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.market.ItemCache;
import com.fennoto.common.market.error.NetworkException;
import com.fennoto.common.market.model.Bar;
import com.fennoto.common.market.model.ChartResponse;
import com.fennoto.common.market.model.DataPacket;
import com.fennoto.common.market.model.ItemKey;
import com.fennoto.common.market.model.ItemList;
import com.fennoto.common.market.model.ListItem;
import com.fennoto.common.market.model.ListResponse;
import com.fennoto.common.market.model.Request;
import java.util.Calendar;
import java.util.Vector;

/**
 * One shared instance is reached through getInstance; the parse and authenticate methods read and
 * replace its currentData and connection fields rather than passing them to each other.
 */
public class DataService implements Runnable {
	/**
	 * Request awaiting a reply. State 0 means still waiting; the parsers only write into it while
	 * it is 0 and set it to 1 when done. Its runtime type decides which parser acts: parseDetail
	 * needs a DataPacket, parseList a ListResponse.
	 */
	public Request currentData;

	/**
	 * Replaced on every authenticate call; the previous connection is closed before the new one is
	 * made.
	 */
	public Connection connection = null;

	public int sequence;

	/**
	 * Passed to the Connection constructor in authenticate; getInstance can change it, and the
	 * change takes effect at the next authenticate.
	 */
	private int handlerType;

	public static DataService instance;

	/**
	 * Reads a quote summary at fixed offsets: security id at byte 6, update time at byte 10, then
	 * seven prices from byte 57, followed by ten bid prices, ten bid volumes, ten offer prices and
	 * ten offer volumes, 4 bytes each. The last read ends at byte 245 (57 + 47 x 4), so data must
	 * hold at least 245 bytes. Volumes are multiplied by 100 on read, whereas parseDetail stores
	 * them as read. Returns a new DataPacket with state 1 and leaves currentData untouched.
	 */
	private DataPacket parseQuoteSummary(byte[] data) {
		DataPacket dataPacket = new DataPacket();
		ChartResponse detail = new ChartResponse();
		detail.securityId = NumberUtils.readInt(data, 6, 4);
		detail.updateTime = NumberUtils.readInt(data, 10, 4);
		int offset = 57;
		detail.priorPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.openPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.highPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.lowPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.lastPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.ceilingPrice = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.floorPrice = NumberUtils.readFloat(data, offset);
		offset += 4;

		// Percent change of the last price; the result is not kept.
		Float.valueOf((detail.lastPrice - detail.priorPrice) / detail.priorPrice * 100.0F);

		detail.bidPrice1 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice2 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice3 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice4 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice5 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice6 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice7 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice8 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice9 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.bidPrice10 = NumberUtils.readFloat(data, offset);
		offset += 4;

		detail.bidVolume1 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume2 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume3 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume4 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume5 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume6 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume7 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume8 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume9 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.bidVolume10 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;

		detail.offerPrice1 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice2 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice3 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice4 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice5 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice6 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice7 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice8 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice9 = NumberUtils.readFloat(data, offset);
		offset += 4;
		detail.offerPrice10 = NumberUtils.readFloat(data, offset);
		offset += 4;

		detail.offerVolume1 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume2 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume3 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume4 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume5 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume6 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume7 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume8 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume9 = NumberUtils.readFloat(data, offset) * 100.0F;
		offset += 4;
		detail.offerVolume10 = NumberUtils.readFloat(data, offset) * 100.0F;

		dataPacket.state = 1;
		dataPacket.detail = detail;
		return dataPacket;
	}

	// Create a byte array with user name and password for authentication.

	private int authenticate() {
		// The message is 54 bytes: 4 for the length, 2 for the packet type, 20 for the padded id,
		// 8 for the double, then two 10-byte encoded fields. The cursor steps below must match
		// these widths, or the fields overlap or leave gaps.
		byte[] messageLength = NumberUtils.intToBytes(54, 4);
		byte[] packetType = NumberUtils.intToBytes(15000, 2);
		byte[] thirdPartyProxyId = NumberUtils.padBytes("ThirdPartyProxy".getBytes(), 20);
		byte[] pingPeriod = NumberUtils.doubleToBytes(0.01);
		byte[] userName = NumberUtils.encode(NumberUtils.padBytes("test".getBytes(), 10));
		byte[] password = NumberUtils.encode(NumberUtils.padBytes("PASSWORD".getBytes(), 10));

		byte[] authBytes = new byte[54];
		int cursor = 0;

		NumberUtils.copyBytes(messageLength, authBytes, cursor);
		cursor += 4;

		NumberUtils.copyBytes(packetType, authBytes, cursor);
		cursor += 2;

		NumberUtils.copyBytes(thirdPartyProxyId, authBytes, cursor);
		cursor += 20;

		NumberUtils.copyBytes(pingPeriod, authBytes, cursor);
		cursor += 8;

		NumberUtils.copyBytes(userName, authBytes, cursor);
		cursor += 10;

		NumberUtils.copyBytes(password, authBytes, cursor);

		// -100 is returned when no connected Connection exists, for example when the constructor
		// throws NetworkException, which is only printed here.
		int returnCode = -100;
		byte[] response = null;

		try {
			if (connection != null) {
				// Closing first keeps a reconnect from leaving the old connection open alongside
				// the new one.
				connection.close();
			}

			connection = new Connection(1, handlerType, this);

		} catch (NetworkException ex) {
			ex.printStackTrace();
		}

		if (connection != null && connection.isConnected()) {
			connection.setTimeout(0);
			response = connection.sendAndReceive(authBytes);
			// Return code is found every at the last 4 bytes of response.
			returnCode = NumberUtils.readInt(response, (response.length - 4), 4);
		}

		return returnCode;
	}

	/**
	 * Places two HHMMSS integers on the calendar's current date and returns the whole minutes from
	 * timeA to timeB, negative when timeB is earlier. Example: 93000 and 101530 become 9:30:00 and
	 * 10:15:30, which are 2730000 ms apart, and integer division by 60000 gives 45, dropping the
	 * 30 seconds. The calendar is left set to timeB.
	 */
	private int minutesBetween(Calendar calendar, int timeA, int timeB) {
		calendar.set(Calendar.HOUR_OF_DAY, timeA / 10000);
		calendar.set(Calendar.MINUTE, (timeA % 10000) / 100);
		calendar.set(Calendar.SECOND, (timeA % 10000) % 100);
		long stampA = calendar.getTimeInMillis();
		calendar.set(Calendar.HOUR_OF_DAY, timeB / 10000);
		calendar.set(Calendar.MINUTE, (timeB % 10000) / 100);
		calendar.set(Calendar.SECOND, (timeB % 10000) % 100);
		long stampB = calendar.getTimeInMillis();
		int result = (int) (stampB - stampA) / 60000;

		return result;
	}

	/**
	 * Lazily creates the shared instance. A later call with a different handlerType does not
	 * create a new one; it overwrites the existing instance's handlerType, so every caller gets
	 * the value set last.
	 */
	public static DataService getInstance(int handlerType) {
		if (instance == null) {
			instance = new DataService(handlerType);
		} else {
			if (instance.handlerType != handlerType) {
				instance.handlerType = handlerType;
			}
		}

		return instance;
	}

	/**
	 * Appends minutesOffset - 1 filler bars, one for each minute after timeStart, so neither
	 * timeStart itself nor the minute minutesOffset later gets a bar; 0 or 1 adds nothing. Every
	 * filler copies the price and accumulated volume of the bar that was last in the vector before
	 * the loop, or lastOpenPrice and 0 when the vector is empty, and has zero volume and value.
	 */
	private void fillBars(Calendar calendar, int minutesOffset, int timeStart, float lastOpenPrice, Vector bars) {
		int lastVolume = 0;
		if (bars.size() > 0) {
			Bar bar1 = (Bar) bars.get(bars.size() - 1);
			lastOpenPrice = bar1.price;
			lastVolume = bar1.accumulatedVolume;
		}

		for (int i = 1; i < minutesOffset; i++) {
			// Adding 1 to the minute and reading the fields back lets a lenient calendar carry
			// into the hour: from 95900, minute 60 becomes 10:00:00, so with minutesOffset 3
			// timeStart goes 95900 to 100000 to 100100.
			calendar.set(Calendar.HOUR_OF_DAY, timeStart / 10000);
			calendar.set(Calendar.MINUTE, ((timeStart % 10000) / 100) + 1);
			calendar.set(Calendar.SECOND, (timeStart % 10000) % 100);
			timeStart = (calendar.get(Calendar.HOUR_OF_DAY) * 10000)
					+ (calendar.get(Calendar.MINUTE) * 100)
					+ calendar.get(Calendar.SECOND);
			Bar bar2 = new Bar();
			bar2.time = timeStart;
			bar2.price = lastOpenPrice;
			bar2.accumulatedVolume = lastVolume;
			bar2.volume = 0;
			bar2.value = 0;
			bars.add(bar2);
		}
	}

	/**
	 * Fills the pending DataPacket from a detail reply, with the return code at byte 35 and fields
	 * from byte 39. Packet type 15064 carries ten levels per book group and other types five. The
	 * extra levels sit right after each group's fifth entry rather than at the end, so every later
	 * offset shifts. The five-level body is 201 bytes (a 240-byte reply); the ten-level body is
	 * 305 bytes including extendedStatus (344 bytes).
	 */
	private void parseDetail(byte[] data, int packetType) {
		boolean isExtendedDetail = packetType == 15064;
		int returnCode = NumberUtils.readInt(data, 35, 4);
		// Only a DataPacket still waiting (state 0) is filled; replies for other request types or
		// already-answered requests are ignored. Return code 0 parses, -1 marks the request done
		// with no detail, and any other code leaves it waiting.
		if (currentData != null && currentData instanceof DataPacket) {
			if (currentData.state == 0) {
				if (returnCode == 0) {
					// Sequence number, read but not used here.
					NumberUtils.readUnsignedInt(data, MarketConfig.sequenceOffset, 2);

					DataPacket dataPacket = (DataPacket) currentData;
					ChartResponse detail = null;
					int offset = 39;
					// A reply that ends at the header leaves detail null, yet the packet is still
					// marked answered below.
					if (offset < data.length) {
						detail = new ChartResponse();
						detail.securityId = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						detail.updateTime = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						detail.symbol = NumberUtils.readString(data, offset, 11, "UTF-8");
						offset += 11;
						detail.securityName = NumberUtils.readString(data, offset, 32, "UTF-8");
						offset += 32;
						detail.securityType = NumberUtils.readInt(data, offset, 1);
						offset += 1;
						detail.priorPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.openPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.highPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.lowPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.lastPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.ceilingPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.floorPrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidPrice1 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidPrice2 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidPrice3 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidPrice4 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidPrice5 = NumberUtils.readFloat(data, offset);
						offset += 4;

						if (isExtendedDetail) {
							detail.bidPrice6 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidPrice7 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidPrice8 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidPrice9 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidPrice10 = NumberUtils.readFloat(data, offset);
							offset += 4;
						}

						detail.bidVolume1 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidVolume2 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidVolume3 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidVolume4 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.bidVolume5 = NumberUtils.readFloat(data, offset);
						offset += 4;

						if (isExtendedDetail) {
							detail.bidVolume6 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidVolume7 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidVolume8 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidVolume9 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.bidVolume10 = NumberUtils.readFloat(data, offset);
							offset += 4;
						}

						detail.offerPrice1 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerPrice2 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerPrice3 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerPrice4 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerPrice5 = NumberUtils.readFloat(data, offset);
						offset += 4;

						if (isExtendedDetail) {
							detail.offerPrice6 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerPrice7 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerPrice8 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerPrice9 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerPrice10 = NumberUtils.readFloat(data, offset);
							offset += 4;
						}

						detail.offerVolume1 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerVolume2 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerVolume3 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerVolume4 = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.offerVolume5 = NumberUtils.readFloat(data, offset);
						offset += 4;

						if (isExtendedDetail) {
							detail.offerVolume6 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerVolume7 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerVolume8 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerVolume9 = NumberUtils.readFloat(data, offset);
							offset += 4;
							detail.offerVolume10 = NumberUtils.readFloat(data, offset);
							offset += 4;
						}

						// Totals are 4-byte integers and order counts 2-byte integers, unlike the
						// 4-byte floats before them.
						detail.totalBidVolume = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						detail.totalOfferVolume = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						detail.bidOrders1 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.bidOrders2 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.bidOrders3 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.bidOrders4 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.bidOrders5 = NumberUtils.readInt(data, offset, 2);
						offset += 2;

						if (isExtendedDetail) {
							detail.bidOrders6 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.bidOrders7 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.bidOrders8 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.bidOrders9 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.bidOrders10 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
						}

						detail.offerOrders1 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.offerOrders2 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.offerOrders3 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.offerOrders4 = NumberUtils.readInt(data, offset, 2);
						offset += 2;
						detail.offerOrders5 = NumberUtils.readInt(data, offset, 2);
						offset += 2;

						if (isExtendedDetail) {
							detail.offerOrders6 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.offerOrders7 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.offerOrders8 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.offerOrders9 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
							detail.offerOrders10 = NumberUtils.readInt(data, offset, 2);
							offset += 2;
						}

						detail.lastTradeTime = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						detail.marketState = NumberUtils.readInt(data, offset, 1);
						offset += 1;

						detail.averagePrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						detail.referencePrice = NumberUtils.readFloat(data, offset);
						offset += 4;
						if (isExtendedDetail) {
							detail.extendedStatus = NumberUtils.readInt(data, offset, 4);
						}
					}

					// dataPacket is the object currentData already refers to, so these writes are
					// visible through currentData even when isRequestLocked skips the assignment.
					dataPacket.detail = detail;
					dataPacket.state = 1;
					dataPacket.dataType = packetType;
					dataPacket.responseType = packetType;
					if (!MarketConfig.isRequestLocked) {
						currentData = dataPacket;
					}
				} else if (returnCode == -1) {
					currentData.state = 1;
				}
			}
		}
	}

	/**
	 * Fills the pending ListResponse from a list reply: return code at byte 50, records from byte
	 * 54, 18 bytes each (time 4, side 1, price 4, volume 4, value 4, status 1), plus a 2-byte
	 * order count for packet type 15070. Four bytes left after the records are read as
	 * summaryValue. Example: a 112-byte reply of another type gives three records (54 + 3 x 18 =
	 * 108) and a summary from bytes 108 to 111.
	 */
	private void parseList(byte[] data, int packetType) {
		int result = NumberUtils.readInt(data, 50, 4);
		if (currentData != null && currentData instanceof ListResponse) {
			if (currentData.state == 0) {
				// responseType is recorded before the return code is checked, so it is set even
				// for a reply that leaves the request waiting.
				currentData.responseType = packetType;
				if (result == 0) {
					ListResponse response = (ListResponse) currentData;
					// Sequence number, read but not used here.
					NumberUtils.readUnsignedInt(data, MarketConfig.sequenceOffset, 2);

					int offset = 54;
					Vector listItems = new Vector();

					// Reading stops when fewer than 18 bytes remain, so leftover bytes shorter
					// than a record are not turned into an item.
					while (offset + 18 <= data.length) {
						ListItem item = new ListItem();
						item.time = NumberUtils.readInt(data, offset, 4);
						offset += 4;
						item.side = NumberUtils.readInt(data, offset, 1);
						offset += 1;
						item.price = NumberUtils.readFloat(data, offset);
						offset += 4;
						item.volume = NumberUtils.readFloat(data, offset);
						offset += 4;
						item.value = NumberUtils.readFloat(data, offset);
						offset += 4;
						item.status = NumberUtils.readInt(data, offset, 1);
						offset += 1;
						if (packetType == 15070) {
							item.orderCount = NumberUtils.readInt(data, offset, 2);
							offset += 2;
						}

						listItems.add(item);
					}

					// Kept so its elements can be cleared once the new vector is in place.
					Vector oldItems = response.items;

					// Check if reserving for E type first.
					if (!MarketConfig.trimETypeLists || (response.symbol.charAt(0) != 'E')) {
						response.items = listItems;
					} else {
						// With trimming on and a symbol starting with 'E', only the last four
						// parsed items are kept by removing from the front: 7 items lose the first
						// 3. Four or fewer are kept as they are.
						if (listItems.size() > 4) {
							int trimSize = listItems.size() - 4;
							for (int i = 0; i < trimSize; i++) {
								listItems.remove(0);
							}
							response.items = listItems;
						} else {
							response.items = listItems;
						}
					}

					if (offset + 4 <= data.length) {
						response.summaryValue = NumberUtils.readFloat(data, offset);
					}

					response.state = 1;

					// The previous vector is emptied in place, so any other code still holding it
					// sees it become empty.
					oldItems.removeAllElements();
					if (!MarketConfig.isRequestLocked) {
						currentData = response;
					}
				} else if (result == -1) {
					currentData.state = 1;
				}
			}
		}
	}

	/**
	 * Returns, in input order, the items whose id is positive and not yet recorded in ItemCache,
	 * and records each returned id as it goes. The flag picks both the check and the add, today's
	 * record (isCachedToday and addToday) or the general one (isCached and add), so the two always
	 * match. Items with id 0 or below are dropped without touching the cache, and an empty list
	 * gives an empty ItemList.
	 */
	private ItemList filterUncached(ItemList items, boolean excludeOlderThanCurrentDate) {
		ItemList result = new ItemList();
		for (int i = 0; i < items.items.size(); i++) {
			int itemId = ((ItemKey) items.items.get(i)).id;
			ItemCache cache = ItemCache.getInstance();
			boolean isExisting;
			if (excludeOlderThanCurrentDate) {
				isExisting = cache.isCachedToday(itemId);
			} else {
				isExisting = cache.isCached(itemId);
			}

			if ((itemId > 0) && (!isExisting)) {
				result.items.add(items.items.get(i));
				if (excludeOlderThanCurrentDate) {
					cache.addToday(itemId);
				} else {
					cache.add(itemId);
				}
			}
		}

		return result;
	}

}
