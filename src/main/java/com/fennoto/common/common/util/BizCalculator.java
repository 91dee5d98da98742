/*
 * Static helpers for trading figures: position ratio, buy/sell share of order-book volume, price
 * step above and below a price, change from the previous close, and profit or loss rate. Several
 * return -1 or 0 when an input is out of range instead of throwing. The String versions call the
 * double versions and pass the result to NumberUtil.decimalFormat. The order-book helpers add up
 * five or ten depth levels and then share one ratio routine.
 */
package com.fennoto.common.common.util;

import com.fennoto.common.market.model.StockPriceChildren;

public class BizCalculator {

    /**
     * Returns -1 when assets are not positive or stock value is negative; otherwise, for example,
     * 30000 / 120000 gives 0.25. A real ratio is never negative here, so -1 cannot be confused
     * with one.
     */
    public static double getPositionRatio(double totalStockValue, double totalAssets) {
        double ratio = -1;

        if(totalAssets <= 0 || totalStockValue < 0) {
            return ratio;
        }
        ratio = totalStockValue / totalAssets;
        return ratio;
    }

    public static String getPositionRatioString(double totalStockValue, double totalAssets, int len) {
        double ratio = getPositionRatio(totalStockValue, totalAssets);
        String strRatio;
        // A ratio of 0.25 is passed to NumberUtil.decimalFormat as 25 together with len, then "%"
        // is appended; the -1 sentinel yields an empty string.
        if(ratio != -1) {
            strRatio = NumberUtil.decimalFormat(ratio * 100, len);
            strRatio += "%";
        }else {
            strRatio = "";
        }
        return strRatio;
    }

    /**
     * For buy 600 and sell 400 the total is 1000, giving 0.6 for buy or 0.4 for sell; a negative
     * side or a zero total returns -1.
     */
    public static double getCommissionRatio(double totalBuy, double totalSell, boolean isBuyRatio) {
        double total = totalBuy + totalSell;
        if(totalBuy < 0 || totalSell < 0 || total == 0) {
            return -1;
        }

        if(isBuyRatio) {
            return totalBuy / total;
        }else {
            return totalSell / total;
        }
    }

    /**
     * Adds the five sell and five buy volume levels, each cast to double, then defers to
     * getCommissionRatio; a null argument throws NullPointerException on the first field read.
     */
    public static double getCommissionRatio_5(StockPriceChildren stockPriceChild, boolean isBuyRatio) {
        double totalSell = 0, totalBuy = 0;

        totalSell += (double)stockPriceChild.sellVolume;
        totalSell += (double)stockPriceChild.sellVolume2;
        totalSell += (double)stockPriceChild.sellVolume3;
        totalSell += (double)stockPriceChild.sellVolume4;
        totalSell += (double)stockPriceChild.sellVolume5;

        totalBuy += (double)stockPriceChild.buyVolume;
        totalBuy += (double)stockPriceChild.buyVolume2;
        totalBuy += (double)stockPriceChild.buyVolume3;
        totalBuy += (double)stockPriceChild.buyVolume4;
        totalBuy += (double)stockPriceChild.buyVolume5;
        return getCommissionRatio(totalBuy, totalSell, isBuyRatio);
    }

    /**
     * Same as the five-level version but over ten levels on each side.
     */
    public static double getCommissionRatio_10(StockPriceChildren stockPriceChild, boolean isBuyRatio) {
        double totalSell = 0, totalBuy = 0;

        totalSell += (double)stockPriceChild.sellVolume;
        totalSell += (double)stockPriceChild.sellVolume2;
        totalSell += (double)stockPriceChild.sellVolume3;
        totalSell += (double)stockPriceChild.sellVolume4;
        totalSell += (double)stockPriceChild.sellVolume5;
        totalSell += (double)stockPriceChild.sellVolume6;
        totalSell += (double)stockPriceChild.sellVolume7;
        totalSell += (double)stockPriceChild.sellVolume8;
        totalSell += (double)stockPriceChild.sellVolume9;
        totalSell += (double)stockPriceChild.sellVolume10;

        totalBuy += (double)stockPriceChild.buyVolume;
        totalBuy += (double)stockPriceChild.buyVolume2;
        totalBuy += (double)stockPriceChild.buyVolume3;
        totalBuy += (double)stockPriceChild.buyVolume4;
        totalBuy += (double)stockPriceChild.buyVolume5;
        totalBuy += (double)stockPriceChild.buyVolume6;
        totalBuy += (double)stockPriceChild.buyVolume7;
        totalBuy += (double)stockPriceChild.buyVolume8;
        totalBuy += (double)stockPriceChild.buyVolume9;
        totalBuy += (double)stockPriceChild.buyVolume10;
        return getCommissionRatio(totalBuy, totalSell, isBuyRatio);
    }

    //计算买档价差
    public static double getPriceUpDiff(double price) {
        // Each band includes its lower bound, so a price of exactly 10 gets 0.02, while
        // getPriceDownDiff gives 0.01 at 10. Negative prices fall in the first band (0.001), and
        // NaN matches no branch and returns 0.
        double diff = 0;
        if (price < 0.25f) {
            diff = 0.001;
        } else if (price >= 0.25f && price < 0.5f) {
            diff = 0.005;
        } else if (price >= 0.5f && price < 10) {
            diff = 0.01;
        } else if (price >= 10 && price < 20) {
            diff = 0.02;
        } else if (price >= 20 && price < 100) {
            diff = 0.05;
        } else if (price >= 100 && price < 200) {
            diff = 0.1;
        } else if (price >= 200 && price < 500) {
            diff = 0.2;
        } else if (price >= 500 && price < 1000) {
            diff = 0.5f;
        } else if (price >= 1000 && price < 2000) {
            diff = 1;
        } else if (price >= 2000 && price < 5000) {
            diff = 2;
        } else if (price >= 5000) {
            diff = 5;
        }

        return diff;
    }

    //计算卖档价差
    public static double getPriceDownDiff(double price) {
        // Each band includes its upper bound: at exactly 0.5 the step is 0.005 here against 0.01
        // upward, so stepping down from a boundary uses the smaller band. NaN returns 0.
        double diff = 0;
        if (price <= 0.25f) {
            diff = 0.001;
        } else if (price > 0.25f && price <= 0.5f) {
            diff = 0.005;
        } else if (price > 0.5f && price <= 10) {
            diff = 0.01;
        } else if (price > 10 && price <= 20) {
            diff = 0.02;
        } else if (price > 20 && price <= 100) {
            diff = 0.05;
        } else if (price > 100 && price <= 200) {
            diff = 0.1;
        } else if (price > 200 && price <= 500) {
            diff = 0.2;
        } else if (price > 500 && price <= 1000) {
            diff = 0.5f;
        } else if (price > 1000 && price <= 2000) {
            diff = 1;
        } else if (price > 2000 && price <= 5000) {
            diff = 2;
        } else if (price > 5000) {
            diff = 5;
        }

        return diff;
    }

    /**
     * Current 11 against close 10 gives extent 0.1, passed to the formatter as 10, then "+" and
     * "%" are added. Only positive values get an explicit plus sign; zero, including the zero
     * returned for a missing price, gets none.
     */
    public static String getUpDownExtentString(double currentPrice, double closingPrice, int len) {
        double extent = getUpDownExtent(currentPrice, closingPrice);
        String strExtent = NumberUtil.decimalFormat(extent * 100, len);
        if(extent > 0) {
            strExtent = "+" + strExtent;
        }
        strExtent += "%";
        return strExtent;
    }

    /**
     * Formats the raw price difference rather than a percentage; 11 against 10 gives 1 with a
     * leading plus.
     */
    public static String getUpDownString(double currentPrice, double closingPrice, int len) {
        double diff = getUpDown(currentPrice, closingPrice);
        String strUpDown = NumberUtil.decimalFormat(diff, len);
        if(diff > 0) {
            strUpDown = "+" + strUpDown;
        }
        return strUpDown;
    }

    /**
     * Either price being 0 gives 0 instead of dividing; 9.5 against a close of 10 gives -0.05.
     */
    public static double getUpDownExtent(double currentPrice, double closingPrice) {
        double extent = 0;

        if(currentPrice != 0 && closingPrice != 0) {
            extent = ((currentPrice - closingPrice) / closingPrice);
        }

        return extent;
    }

    /**
     * Like getUpDownExtent, a zero price on either side yields 0, so a missing quote reads as no
     * change.
     */
    public static double getUpDown(double currentPrice, double closingPrice) {
        double upDown = 0;

        if(currentPrice != 0 && closingPrice != 0) {
            upDown = (currentPrice - closingPrice);
        }

        return upDown;
    }

    /** 
     * 计算盈亏 
     * < 0 则是亏损
     * */  
    public static double getProfitLossRate(double makertPrice, double profitLossCost) {  
        // Market 12 on cost 10 gives 0.2. The -1 default is returned when either input is 0 or
        // below; a computed rate is always above -1, because the market price must be positive.
        double profitLossRate = -1;  
        if(makertPrice > 0 && profitLossCost > 0) {  
            profitLossRate = (makertPrice - profitLossCost) / profitLossCost;  
        }  
        return profitLossRate;  
    }  
}
