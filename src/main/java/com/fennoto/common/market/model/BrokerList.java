/*
 * Broker list query model: the caller sets reqStockCode and registers broker codes, each wrapped
 * as a new Broker with only brokerCode set and appended to brokers, and getBrokerCodes reads the
 * codes back in list order.
 */
package com.fennoto.common.market.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求股票Top券商South买入卖出列表、指定券商列表，并根据券商代码，确定该股票的买或者卖方向的p,v信息
 *
 */
public class BrokerList extends MainModel {
	private static final long serialVersionUID = 1L;
	/**
	 * 请求的股票symbol
	 */
	public String reqStockCode;
	/**
	 * 返回的主要用户查看的券商Top列表,和请求brokers中的券商代码无关的券商信息
	 */
	public List<Broker> brokers = new ArrayList<Broker>();
	
	/**
	 * 添加请求券商代码
	 * @param brokerCodes 券商代码数组，为null时不添加
	 */
	public void addBrokers(int[] brokerCodes) {
		if(brokerCodes != null) {
			for(int i = 0; i < brokerCodes.length; i++) {
				// Duplicate codes are not filtered; each one adds its own Broker.
				addBroker(brokerCodes[i]);
			}
		}
	}
	
	/**
	 * 添加值券商代码
	 * @param brokerCode 券商代码
	 */
	public void addBroker(int brokerCode) {
		Broker broker = new Broker();
		broker.brokerCode = brokerCode;
		brokers.add(broker);
	}
	
	/**
	 * 获取券商的代码
	 * @return 所有券商的代码
	 */
	public int[] getBrokerCodes() {
		int size = brokers.size();
		// An empty list yields a zero-length array rather than null.
		int[] brokerCodes = new int[size];
		for(int i = 0; i < size; ++i) {
			brokerCodes[i] = brokers.get(i).brokerCode;
		}
		
		return brokerCodes;
	}
}
