package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 所有请求 model 的基类：state 0 等待中，1 完成，其他为失败；protocal 为请求协议号
 */
public class MainModel implements Serializable {
	/**
	 * Subclasses declare their own serialVersionUID; changing this one breaks reading serialized
	 * requests written before.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 状态：0 等待应答，1 成功，其他值失败
	 */
	public int state;
	/**
	 * 请求协议号
	 */
	public int protocal;
}
