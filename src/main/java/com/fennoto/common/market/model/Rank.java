package com.fennoto.common.market.model;

import java.util.Vector;

/**
 * 查询所有市场的排名信息
 *
 */
public class Rank extends MainModel {
	private static final long serialVersionUID = 1L;
	/**
	 * 请求市场，'0'所有市场排名，'1'沪市排名，'2'深市排名
	 */
	public char reqCode;
	/**
	 * 排名所属区域, '1'涨跌幅排名，'2'波动排名，'3'量比信息排名, '4'按成交股数排名，'5'按成交金额排名, '6'买盘1-5档, '7'卖盘1-5档 ,'8'买盘5-10档, '9' 卖盘5-10档
	 */
	public char reqGroup;
	/**
	 * 查询语言
	 */
	public int reqLan;
	/**
	 * 排名顺序: '0'降序；'1'升序
	 */
	public int reqSort;
	/**
	 * 请求条数
	 */
	public int reqMax;
	/**
	 * 返回市场，'0'所有市场排名，'1'沪市排名，'2'深市
	 */
	public char resCode;
	/**
	 * 返回排名所属区域, '1'涨跌幅排名，'2'波动排名，'3'量比信息排名, '4'按成交股数排名，'5'按成交金额排名, '6'买盘1-5档, '7'卖盘1-5档 ,'8'买盘5-10档, '9' 卖盘5-10档
	 */
	public char resGroup;
	public int resLan;
	/**
	 * 排名顺序 :'0'降序；'1'升序
	 */
	public int resSort;
	/**
	 * 返回排名信息条数，0 没有排名信息，1 数据可能被截断，超过 100 条，仅返回前100条记录
	 */
	public int resMax;
	public Vector<RankChildren> subList = new Vector<>();
}
