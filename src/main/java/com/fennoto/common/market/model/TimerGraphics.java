/*
 * Intraday time-share chart model: the req* fields form the query, with reqMax starting at 10. The
 * res* fields, prvClosePrice, date, time and timeRange describe the returned series, whose points
 * collect in subList; timeRange is null until it is assigned.
 */
package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 分时图数据
 *
 */
public class TimerGraphics extends MainModel {
	private static final long serialVersionUID = 1L;
	public String reqCode;
	public String resCode;
	/**
	 * 请求类型:0-1分钟的分时数据 10-1分钟的盘中5日分时数据
	 */
	public int reqType;
	public int resType;
	/**
	 * 查询股票支数
	 */
	public int reqMax = 10;
	/**
	 * 返回股票支数
	 */
	public int resMax;
	/**
	 *	1：深市基金，1:红股：请求数据包含除权信息
	 */
	public int reqParam;
	/**
	 *	1：深市基金，1:红股：请求数据包含除权信息
	 */
	public int resParam;
	/**
	 * 昨收价
	 */
	public float prvClosePrice;
	/**
	 * 返回结果中表示第几天的数据  1 表示当日，2表示第2天，以此类推
	 */
	public int date;
	/**
	 * 返回结果中表示每天数据的起始时间，时间格式yyyyMMddHHmm
	 */
	public int time;
	/**
	 * 服务器返回结果中时间范围是指，沪市前市，沪市后市，深市盘中
	 */
	public int[] timeRange;
	public Vector<TimerGraphicsChildren> subList = new Vector<>();
}
