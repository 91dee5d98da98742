/*
 * Resolves a broker's resource prefix and keeps the trade server list for that broker. The list is
 * loaded from the local trade_servers table or, when that table is empty, from a resource array,
 * and the table is refreshed from a text list fetched over HTTP. resolveLoginClass sets
 * GlobalUtil.currBrokerPrefix, which the resource lookups in loadTradeServers and updateServerList
 * are built from, so it has to run first for the right broker. On success updateServerList
 * rewrites only the table, so a later loadTradeServers is what brings the new rows into memory.
 */
package com.fennoto.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.HttpConn;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.common.common.util.StringUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.service.DBProvider;
import com.fennoto.common.market.feed.MarketConfig;
import com.fennoto.common.market.model.ServerInfo;

/**
 * Keeps the trade server list and the current server address for the trade module. Loaded lists go
 * into GlobalUtil.tradeServerList, which is static and shared.
 */
public class TradeServerManager extends BaseActivity {
	protected int selectedServer;
	/**
	 * Holds "ip:port" for the last server block parsed by updateServerList; a refresh that parses
	 * no block leaves it as it was.
	 */
	protected String serverAddress ;
	
	/**
	 * Joins ip and port with a colon, so "host" and "80" give "host:80"; a null part appears as
	 * the text "null", as StringBuilder.append writes it.
	 */
	private void setServerAddress(String serverIp,String port){
		StringBuilder builder = new StringBuilder();  
		builder.append(serverIp).append(":").append(port);
		serverAddress = builder.toString();
	}
	
	/**
	 * Walks the text one CRLF-ended line at a time and returns the value from the first line
	 * containing field followed by "=", or "" when no line does. The value is that line minus its
	 * first field.length()+1 characters, which fits a line that starts with the name. For example,
	 * serverip="host" with field serverip gives "host" with its quotes, and the quotes are then
	 * dropped; a lone quote of length 1 is kept.
	 */
	private String parseField(String line, String field){
		String value_ = "";
		field = field+"=";
		int pos = line.indexOf("\r\n");
		if(line.length()> 1 && !line.endsWith("\r\n")){
			line = line + "\r\n";
		}
		while(pos>-1){
			String s = line.substring(0, pos);
			if(s.indexOf(field)>-1){
				value_ = s.substring(field.length());
				//去除头尾的双引号
				if(value_.startsWith("\"") 
						&& value_.endsWith("\"")
						&& value_.length()>1){
					value_ = value_.substring(1,value_.length()-1);
				}
				break;
			}
			line = line.substring(pos+2);
			pos = line.indexOf("\r\n");
		}
		
		return value_;
	}
	
	/**
	 * 设置券商列表选择的指定默认值
	 */
	public int findBrokerIndex(CharSequence[] broker,DBProvider dbAs_){
		int idx = 0;
		String brokerCode = null;
		Cursor c = dbAs_.query("select brokercode from trade_brokers_selection limit 1", null);
		if(c!=null){
			if(c.getCount()>0){
				if(c.moveToNext()){
					brokerCode = c.getString(0);
				}
			}
		}
		c.close();
		if(brokerCode!=null){
			for(int i=0;i<broker.length;i++){
				if(brokerCode.equals(broker[i])){
					idx = i;
					break;
				}
			}
		}
		return idx;
	}
	/**
	 * 获取登录界面的交易类名
	 */
	public String resolveLoginClass(String brokercode,Resources res_){
		if(brokercode.equals("")){//默认的情况
			GlobalUtil.currBrokerKey="TSCI";
			GlobalUtil.currBrokerPrefix = "tsci_";
		}else{
			GlobalUtil.currBrokerKey = brokercode;
			GlobalUtil.currBrokerPrefix = brokercode.toLowerCase()+"_";
		}
		GlobalUtil.tradeLoginClassName = res_.getString(
				GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_loginclassname","string"));
		
		return GlobalUtil.tradeLoginClassName;
	}
	/**
	 * 从本地数据库读取服务器地址列表，如果为空则读取资源中的列表，测试环境用测试地址，否则用正式地址
	 */
	public void loadTradeServers(DBProvider dbAs_,Resources res_){
		GlobalUtil.tradeServerList.clear();
		//create table;
		dbAs_.execSQL("create table if not exists trade_servers(sid integer primary key autoincrement," +
				"serverkey varchar(15)," +
				"servername varchar(100)," +
				"serverip varchar(20)," +
				"serverport int" +
				");");
		Cursor c = dbAs_.query("select sid,servername,serverip,serverport from trade_servers order by sid", null);
		if(c!=null && c.getCount()>0){
			c.moveToFirst();
			for(int i=0;i<c.getCount();i++){
				ServerInfo addr = new ServerInfo();
				addr.serverName = c.getString(1);
				addr.serverIp = c.getString(2);
				addr.serverPort = c.getInt(3);
				GlobalUtil.tradeServerList.add(addr);
				c.moveToNext();
			}
		}else{
			// Each resource entry needs two '|' separators in the form ip|port|name:
			// "host|8080|Main" gives ip "host", port text "8080" and name "Main". An entry without
			// them makes substring throw.
			String[] loginServerList;
			if(MarketConfig.useUat){
				loginServerList = res_.getStringArray(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_serverlist_uat","array"));
			}else{
				loginServerList = res_.getStringArray(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_serverlist","array"));
			}
			for (int i = 0; i < loginServerList.length; i++) {
				ServerInfo addr=new ServerInfo();
				String loginServName = loginServerList[i].toString();
				int pos = loginServName.indexOf("|");
				addr.serverIp = loginServName.substring(0,pos);
				int pos_ = pos+1;
				pos = loginServName.indexOf("|",pos_);
				addr.serverPort = NumberUtil.getInt(loginServName.substring(pos_,pos),7709,10);
				addr.serverName = loginServName.substring(pos+1);
				GlobalUtil.tradeServerList.add(addr);
			}
		}
		c.close();
		// the login spinner shows the names of the list the client connects through
		MarketConfig.serverNames.clear();
		// Filled in the same order as GlobalUtil.tradeServerList, so index i here names server i
		// there.
		for (ServerInfo addr : GlobalUtil.tradeServerList)
			MarketConfig.serverNames.add(addr.serverName);
	}
	/**
	 * 更新后的服务器列表要本地保留一份
	 */
	public void updateServerList(DBProvider dbAs_,
			Resources res_,Context cxt_){
		String serverListUrl;
		if(MarketConfig.useUat){
			serverListUrl = res_.getString(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_server_update_url_uat","string"));
		}else{
			serverListUrl = res_.getString(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_server_update_url","string"));
		} 
		HttpConn httpFector = new HttpConn();
		// The resource gives the path on the config web server (GlobalUtil.ServerAddress); no address, no update.
		String servInfos = (GlobalUtil.ServerAddress == null || "".equals(GlobalUtil.ServerAddress.trim())) ? null
				: httpFector.getInput(GlobalUtil.ServerAddress + serverListUrl);
		//按GBK重新处理一下编码
		try{
			// The fetched text is reread from ISO-8859-1 bytes as GBK and lowercased, so every
			// field name and value below is matched and stored in lower case. When nothing was
			// fetched servInfos is null, getBytes throws, and the empty catch lets null pass on to
			// the else branch.
			servInfos = new String(servInfos.getBytes("ISO-8859-1"),"GBK");
			servInfos = servInfos.toLowerCase();
		}catch(Exception ex){
			
		}
		
		//每次都完全更新一次服务器列表
		dbAs_.execSQL("delete from trade_servers");
		// The table was emptied above in both cases, so a failed fetch leaves it empty and the
		// next loadTradeServers falls back to the resource list.
		if(servInfos!=null ){//远端更新成功，则更新本地的服务器列表
			String fieldName = "cms_server_";
			int fieldOffset = fieldName.length();
			// Each "cms_server_" marker starts one server block, which runs to the next marker or
			// to the end. For "cms_server_1 ... cms_server_2 ..." the first pass takes the text
			// between the two markers, and the second takes the rest and sets pos to -1 to stop.
			int pos = servInfos.indexOf(fieldName);
			while(pos>-1){
				String s;
				int prePos = pos + fieldOffset;
				pos = servInfos.indexOf(fieldName,prePos);
				if(pos>prePos){//说明找到了,如果pos=-1表示没找到。
					s = servInfos.substring(prePos,pos);
					s = StringUtil.delBlank(s);
				}else{
					s = servInfos.substring(prePos);
					s =  StringUtil.delBlank(s);
					pos = -1;
				}
				String key = parseField(s,"Key");
				String serverName = parseField(s,"servername");
				String serverip = parseField(s,"serverip");
				String serverport = parseField(s,"serverport");
				if(serverport == null || "".equals(serverport.trim())){
					serverport = "80";
				}
				
				//如果拿到了服务器地址就要重置到serverAddress中。
				setServerAddress(serverip,serverport);
				//检查ip和port是否存在，如果存在，则不再存入。
				Cursor c = dbAs_.query("select servername,serverip,serverport from trade_servers where " +
						"serverip='"+serverip.replace("'", "''")+"' and serverport='"+serverport.replace("'", "''")+"'", null);
				// Single quotes are doubled to fit inside SQL string literals, and an ip and port
				// pair already stored is skipped, so repeated blocks keep one row.
				if(c==null || c.getCount()==0){
					dbAs_.execSQL("insert into trade_servers(serverkey,servername,serverip,serverport) values(" +
							"'"+key.replace("'", "''")+"', '"+serverName.replace("'", "''")+"','"+serverip.replace("'", "''")+"','" +serverport.replace("'", "''")+
							"');");
				}
				c.close();
			}
		}else{//更新MarketConfig里面的地址列表
			String[] loginServerList;
			// This branch rebuilds tradeServerList straight from resources but leaves
			// MarketConfig.serverNames as it was.
			GlobalUtil.tradeServerList.clear();
			if(MarketConfig.useUat){
				loginServerList = res_.getStringArray(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_serverlist_uat","array"));
			}else{
				loginServerList = res_.getStringArray(GlobalUtil.getResourcesID(res_,GlobalUtil.currBrokerPrefix+"trade_serverlist","array"));
			}
			
			GlobalUtil.tradeServerList.clear();
			for (int i = 0; i < loginServerList.length; i++) {
				ServerInfo addr=new ServerInfo();
				String loginServName = loginServerList[i].toString();
				int pos = loginServName.indexOf("|");
				addr.serverIp = loginServName.substring(0,pos);
				int pos_ = pos+1;
				pos = loginServName.indexOf("|",pos_);
				addr.serverPort = NumberUtil.getInt(loginServName.substring(pos_,pos),7709,10);
				addr.serverName = loginServName.substring(pos+1);
				GlobalUtil.tradeServerList.add(addr);
			}
		}
		selectedServer = 0;
	}
	/**
	 * Maps the first len_ broker codes to drawable ids named by the lowercased code, with a blank
	 * code standing for TSCI, so "ABC" looks up drawable abc. len_ must not exceed s.length and
	 * each entry must be a String, or the index or the cast fails.
	 */
	public int[] getDrawableIds(int len_, CharSequence[] s, Resources res){
		int[] ids = new int[len_];
		for (int i = 0; i < len_; i++) {
			String m = (String) s[i];
			if(m.trim().equals(""))
				m = "TSCI";
			ids[i] = GlobalUtil.getResourcesID(res,
					m.toLowerCase(),"drawable");
		}
		
		return ids;
	}
}
