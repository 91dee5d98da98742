/*
 * Holds one currency's balance figures as strings. toString lists every field except the inherited
 * result and errMsg, and labels the two T1 and T2 fetch balances with underscores.
 */
package com.fennoto.csc.trade.model;

public class FundsCurrencyInfo extends ResponseBase {

	public String ccyCode;
	public String purchase;
	public String balance;
	public String cashOnHold;
	public String creditValue;
	public String marginValue;
	public String marketValue;
	public String transferBalance;
	public String t1Balance;
	public String realBuyBalance;
	public String realSellBalance;
	public String fetchBalance;
	public String fetchBalanceT1;
	public String fetchBalanceT2;

	@Override
	public String toString() {
		return "FundsCurrencyInfo [ccyCode=" + ccyCode + ", purchase=" + purchase + ", balance=" + balance + ", cashOnHold=" + cashOnHold + ", creditValue=" + creditValue + ", marginValue=" + marginValue + ", marketValue=" + marketValue
				+ ", transferBalance=" + transferBalance + ", t1Balance=" + t1Balance + ", realBuyBalance=" + realBuyBalance + ", realSellBalance=" + realSellBalance + ", fetchBalance=" + fetchBalance + ", fetchBalance_t1=" + fetchBalanceT1
				+ ", fetchBalance_t2=" + fetchBalanceT2 + "]";
	}

}
