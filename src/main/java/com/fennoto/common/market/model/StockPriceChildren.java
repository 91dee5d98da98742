/*
 * Serializable quote row for one stock, extending BasePriceModel with a ten-level order book: buy
 * and sell prices, volumes and broker counts for levels 1 to 10, plus ratio, lot size and tick
 * fields. Level 1 has no suffix and levels 2 to 5 carry the suffixes 2 to 5; levels 6 to 10 are
 * declared further down. The static copyBidAsk5Ext copies the book from one row to another, always
 * the first five levels and the deeper five only on request, and leaves every other field of the
 * target as it was.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

public class StockPriceChildren extends BasePriceModel  implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 买一价格
	 */
    public float buyPrice;
    /**
     * 买一量，单位：股
     */
    public float buyVolume;
    /**
     * 卖一价格
     */
    public float sellPrice;
    /**
     * 卖一量，单位：股
     */
    public float sellVolume;
    /**
     * 买二量，单位：股
     */
    public float buyVolume2;
    /**
     * 买二价格
     */
    public float buyPrice2;
    /**
     * 买三价格
     */
    public float buyPrice3;
    /**
     * 买三量，单位：股
     */
    public float buyVolume3;
    /**
     * 买四价格
     */
    public float buyPrice4;
    /**
     * 买四量，单位：股
     */
    public float buyVolume4;
    /**
     * 买五价格
     */
    public float buyPrice5;
    /**
     * 买五量，单位：股
     */
    public float buyVolume5;
    /**
     * 卖二价格
     */
    public float sellPrice2;
    /**
     * 卖二量，单位：股
     */
    public float sellVolume2;
    /**
     * 卖三价格
     */
    public float sellPrice3;
    /**
     * 卖三量，单位：股
     */
    public float sellVolume3;
    /**
     * 	卖四价格
     */
    public float sellPrice4;
    /**
     * 	卖四量，单位：股
     */
    public float sellVolume4;
    /**
     * 	卖五价格
     */
    public float sellPrice5;
    /**
     * 	卖五量，单位：股
     */
    public float sellVolume5;
    
    /**
     * 买一券商个数
     */
    public int buyBrokers;
    /**
     * 买二券商个数
     */
    public int buyBrokers2;
    /**
     * 买三券商个数
     */
    public int buyBrokers3;
    /**
     * 买四券商个数
     */
    public int buyBrokers4;
    /**
     * 买五券商个数
     */
    public int buyBrokers5;
    /**
    * 卖一券商个数
     */
    public int sellBrokers;
    /**
     * 卖二券商个数
     */
    public int sellBrokers2;
    /**
     * 卖三券商个数
     */
    public int sellBrokers3;
    /**
     * 卖四券商个数
     */
    public int sellBrokers4;
    /**
     * 卖五券商个数
     */
    public int sellBrokers5;

	/**
	 * Not written by copyBidAsk5Ext, so a book copy never changes it on the target.
	 */
	public float pe;			//市盈率
	/**
	 * 此字段即可能产生股东权益。 
		联交所买卖单位：1股
　		SH普通股1股：　
		SHB股101股：<stockckodeX>.SH
		SZB股102股：<stockckodeX>.SZ
		SZA股001股：　
		注意10股送红股，不需要复权 
	 */
	public int lotSize;		//每手股数		
	
	/**
	 * Plain ints outside the order book; copyBidAsk5Ext does not copy them.
	 */
	public int neiPan;
	public int waiPan;

	public int itemType;	//0-义乌, 1-柜台, 2-柜台内的强制停牌
	public int tickCount;
	
	/**
	 * Buy prices for levels 6 to 10; copyBidAsk5Ext transfers these, and the matching volumes and
	 * broker counts below, only when isTenPrice is true.
	 */
	public float buyPrice6;
	public float buyPrice7;
	public float buyPrice8;
	public float buyPrice9;
	public float buyPrice10;
	
	public float buyVolume6;
	public float buyVolume7;
	public float buyVolume8;
	public float buyVolume9;
	public float buyVolume10;
	
	public float sellPrice6;
	public float sellPrice7;
	public float sellPrice8;
	public float sellPrice9;
	public float sellPrice10;
	
	public float sellVolume6;
	public float sellVolume7;
	public float sellVolume8;
	public float sellVolume9;
	public float sellVolume10;

	/**
	 * Broker counts for levels 6 to 10, copied under the same isTenPrice switch as the prices and
	 * volumes.
	 */
	public int buyBrokers6;
	public int buyBrokers7;
	public int buyBrokers8;
	public int buyBrokers9;
	public int buyBrokers10;
	
	public int sellBrokers6;
	public int sellBrokers7;
	public int sellBrokers8;
	public int sellBrokers9;
	public int sellBrokers10;
	
	/**
	 * 复制买卖盘5档/10档 外部数据及券商列表
	 * @param destChild 目标
	 * @param srcChild 来源
	 * @param isTenPrice 是否复制10档
	 * @return 两者都不为null时返回true
	 */
	public static boolean copyBidAsk5Ext( StockPriceChildren destChild,  StockPriceChildren srcChild,  boolean isTenPrice) {
		
		// Stays false when either row is null, and then nothing is written, so the caller can test
		// the return to learn whether the copy ran.
		boolean result = false;
		if(destChild != null && srcChild != null) {
			
			// Passing the same object as both rows is allowed: every assignment is a no-op and the
			// method still returns true.
			result = true;
			destChild.buyPrice = srcChild.buyPrice;
			destChild.buyPrice2 = srcChild.buyPrice2;
			destChild.buyPrice3 = srcChild.buyPrice3;
			destChild.buyPrice4 = srcChild.buyPrice4;
			destChild.buyPrice5 = srcChild.buyPrice5;
			// When isTenPrice is false, levels 6 to 10 of destChild keep their previous values;
			// for example, a dest buyPrice6 of 10.5 remains 10.5 even when the source holds 0
			// there.
			if(isTenPrice) {
				destChild.buyPrice6 = srcChild.buyPrice6;
				destChild.buyPrice7 = srcChild.buyPrice7;
				destChild.buyPrice8 = srcChild.buyPrice8;
				destChild.buyPrice9 = srcChild.buyPrice9;
				destChild.buyPrice10 = srcChild.buyPrice10;
			}
			
			// Volumes follow the price pattern: levels 1 to 5 are always copied, and levels 6 to
			// 10 only under isTenPrice.
			destChild.buyVolume = srcChild.buyVolume;
			destChild.buyVolume2 = srcChild.buyVolume2;
			destChild.buyVolume3 = srcChild.buyVolume3;
			destChild.buyVolume4 = srcChild.buyVolume4;
			destChild.buyVolume5 = srcChild.buyVolume5;
			if(isTenPrice) {
				destChild.buyVolume6 = srcChild.buyVolume6;
				destChild.buyVolume7 = srcChild.buyVolume7;
				destChild.buyVolume8 = srcChild.buyVolume8;
				destChild.buyVolume9 = srcChild.buyVolume9;
				destChild.buyVolume10 = srcChild.buyVolume10;
			}
			
			// The sell side mirrors the buy side field for field, with the same split at level 5.
			destChild.sellPrice = srcChild.sellPrice;
			destChild.sellPrice2 = srcChild.sellPrice2;
			destChild.sellPrice3 = srcChild.sellPrice3;
			destChild.sellPrice4 = srcChild.sellPrice4;
			destChild.sellPrice5 = srcChild.sellPrice5;
			if(isTenPrice) {
				destChild.sellPrice6 = srcChild.sellPrice6;
				destChild.sellPrice7 = srcChild.sellPrice7;
				destChild.sellPrice8 = srcChild.sellPrice8;
				destChild.sellPrice9 = srcChild.sellPrice9;
				destChild.sellPrice10 = srcChild.sellPrice10;
			}
			
			destChild.sellVolume = srcChild.sellVolume;
			destChild.sellVolume2 = srcChild.sellVolume2;
			destChild.sellVolume3 = srcChild.sellVolume3;
			destChild.sellVolume4 = srcChild.sellVolume4;
			destChild.sellVolume5 = srcChild.sellVolume5;
			if(isTenPrice) {
				destChild.sellVolume6 = srcChild.sellVolume6;
				destChild.sellVolume7 = srcChild.sellVolume7;
				destChild.sellVolume8 = srcChild.sellVolume8;
				destChild.sellVolume9 = srcChild.sellVolume9;
				destChild.sellVolume10 = srcChild.sellVolume10;
			}
			
			//券商个数
			destChild.buyBrokers = srcChild.buyBrokers;
			// Each assignment touches a separate field, so the order of these blocks has no effect
			// on the result.
			destChild.buyBrokers2 = srcChild.buyBrokers2;
			destChild.buyBrokers3 = srcChild.buyBrokers3;
			destChild.buyBrokers4 = srcChild.buyBrokers4;
			destChild.buyBrokers5 = srcChild.buyBrokers5;
			if(isTenPrice) {
				destChild.buyBrokers6 = srcChild.buyBrokers6;
				destChild.buyBrokers7 = srcChild.buyBrokers7;
				destChild.buyBrokers8 = srcChild.buyBrokers8;
				destChild.buyBrokers9 = srcChild.buyBrokers9;
				destChild.buyBrokers10 = srcChild.buyBrokers10;
			}
			
			// Sell broker counts are the last block, copied with the same five plus five split.
			destChild.sellBrokers = srcChild.sellBrokers;
			destChild.sellBrokers2 = srcChild.sellBrokers2;
			destChild.sellBrokers3 = srcChild.sellBrokers3;
			destChild.sellBrokers4 = srcChild.sellBrokers4;
			destChild.sellBrokers5 = srcChild.sellBrokers5;
			if(isTenPrice) {
				destChild.sellBrokers6 = srcChild.sellBrokers6;
				destChild.sellBrokers7 = srcChild.sellBrokers7;
				destChild.sellBrokers8 = srcChild.sellBrokers8;
				destChild.sellBrokers9 = srcChild.sellBrokers9;
				destChild.sellBrokers10 = srcChild.sellBrokers10;
			}
		}
		
		// True exactly when both rows were non-null and the fields were copied.
		return result;
	}
}
