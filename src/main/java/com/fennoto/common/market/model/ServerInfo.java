/*
 * One server address: serverIp, serverPort, serverName and realTime, the four values that also
 * have like-named columns in DBProvider's info_servers table.
 */
package com.fennoto.common.market.model;

import java.io.Serializable;

/**
 * 服务器地址
 */
public class ServerInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String serverIp;
	public int serverPort;
	public String serverName;
	/**
	 * 0 延时行情，其他实时
	 */
	public int realTime;
}
