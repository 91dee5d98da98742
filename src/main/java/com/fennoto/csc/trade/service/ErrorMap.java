/*
 * Maps error codes, held as strings, to user-facing message text in either simplified or
 * traditional Chinese, choosing the table from GlobalUtil.language each time a message is
 * requested. Callers get the one shared instance through getInstance and then call getErrorMsg. On
 * its first use for a language, getErrorMsg builds that language's table through initErrorMap and
 * afterwards only reads from it. Each table is filled once and kept for the life of the instance,
 * so later lookups in the same language are plain hash lookups.
 */
package com.fennoto.csc.trade.service;

import com.fennoto.common.market.service.GlobalUtil;

import java.util.HashMap;
import java.util.Map;

public class ErrorMap
{
	/**
	 * Shared instance created lazily by getInstance; it stays null until the first call.
	 */
	private static ErrorMap errorMap;

	/**
	 * Both tables start null and are only filled on demand, so a language that is never requested
	 * is never built.
	 */
	private Map<String,String> errorMap_zh_CN;//简体
	private Map<String,String> errorMap_zh_TW;//繁体

	/**
	 * Private so that callers must go through getInstance; no table is built here.
	 */
	private ErrorMap()
	{
		errorMap_zh_CN = null;
		errorMap_zh_TW = null;
	}
	
	public static ErrorMap getInstance()
    {
		if (errorMap == null) {
			errorMap = new ErrorMap();
		}
		
        return errorMap;
    }
	
	/**
	 * Returns the message for errCode, or null when the code has no entry, as HashMap.get does;
	 * for example "-10" gives null. Language values 0 and 1 read the simplified table, and any
	 * other value, such as 2, reads the traditional one.
	 */
	public String getErrorMsg(String errCode) {

		String errMsg;
		switch (GlobalUtil.language) {
			case 0:
			case 1:
				// Build the table only on first use; once it is non-null the same map is reused
				// for every later lookup.
				if (errorMap_zh_CN == null) {
					initErrorMap(1);
				}
				errMsg = errorMap_zh_CN.get(errCode);
				break;
			default:
				if (errorMap_zh_TW == null) {
					initErrorMap(2);
				}
				errMsg = errorMap_zh_TW.get(errCode);
				break;
		}
		return errMsg;
	}
	
	/**
	 * Fills one table with a fixed set of codes. The branch follows GlobalUtil.language, the same
	 * value getErrorMsg switched on, so the table getErrorMsg reads next is the one filled here.
	 * Calling it again replaces that table with a fresh map.
	 */
	private void initErrorMap(int language)
	{
		switch(GlobalUtil.language)
		{
			case 0:
			case 1:
				errorMap_zh_CN = new HashMap();
				errorMap_zh_CN.put("-1", "未知错误");
				errorMap_zh_CN.put("-2", "账户被锁定");
				errorMap_zh_CN.put("-3", "无效密码");
				errorMap_zh_CN.put("-4", "没找到账户");
				errorMap_zh_CN.put("-5", "连接服务器错误");
				errorMap_zh_CN.put("-6", "无效登录状态");
				errorMap_zh_CN.put("-7", "会话id超时无效");
				errorMap_zh_CN.put("-8", "重复登录被踢出");
				errorMap_zh_CN.put("-9", "等待应答超时");
				
				// Codes from different groups can share text: -1 and -101 give the same message,
				// and so do -60 and -32.
				errorMap_zh_CN.put("-101", "未知错误");
				errorMap_zh_CN.put("-102", "股票代码为空");
				errorMap_zh_CN.put("-103", "单数量不能为0");
				errorMap_zh_CN.put("-104", "获取报价失败");
				errorMap_zh_CN.put("-105", "订单价格不能为0");
				errorMap_zh_CN.put("-106", "交易密码错误");
				errorMap_zh_CN.put("-107", "资金不够");
				errorMap_zh_CN.put("-108", "持有股不够");
				errorMap_zh_CN.put("-109", "未找到订单");
				errorMap_zh_CN.put("-110", "单数量不合法");
				errorMap_zh_CN.put("-111", "未找到持有股票");
				errorMap_zh_CN.put("-112", "订单已完成");
				errorMap_zh_CN.put("-113", "订单被拒绝，已收市");
				errorMap_zh_CN.put("-114", "获取证券类型失败");
				errorMap_zh_CN.put("-115", "本账户不能进行此类证券类型的交易,请确认您当前的账户类型（股票账户/窝轮账户）");
				errorMap_zh_CN.put("-116", "下单失败");
				errorMap_zh_CN.put("-130", "订单ID不存在");
				errorMap_zh_CN.put("-131", "账户ID不存在");
				
				errorMap_zh_CN.put("-209", "修改密码信息错误");
				errorMap_zh_CN.put("-208", "下单信息错误");
				errorMap_zh_CN.put("-207", "后台服务器不可用");
				errorMap_zh_CN.put("-206", "未能支持的软件类型");
				errorMap_zh_CN.put("-205", "通讯协议版本不能匹配");
				errorMap_zh_CN.put("-204", "交易密码错误");
				errorMap_zh_CN.put("-203", "修改密码失败");
				errorMap_zh_CN.put("-202", "因为重复登录被踢出");
				errorMap_zh_CN.put("-201", "初始化错误");
				
				// These two positive codes carry the same text as -8.
				errorMap_zh_CN.put("610355", "重复登录被踢出");
				errorMap_zh_CN.put("610356", "重复登录被踢出");
				
				errorMap_zh_CN.put("-51", "无此帐户");
				errorMap_zh_CN.put("-52", "无此股票");
				errorMap_zh_CN.put("-53", "无此委托");
				errorMap_zh_CN.put("-54", "不能撤单");
				errorMap_zh_CN.put("-55", "数量错误");
				errorMap_zh_CN.put("-56", "价格错误");
				errorMap_zh_CN.put("-57", "资金不足");
				errorMap_zh_CN.put("-58", "股票不足");
				errorMap_zh_CN.put("-59", "已闭市");
				errorMap_zh_CN.put("-60", "没有数据");
				errorMap_zh_CN.put("-61", "其它错误");
				errorMap_zh_CN.put("-62", "超出限制");
				errorMap_zh_CN.put("-63", "密码错误");
				errorMap_zh_CN.put("-64", "无此权限 ");
				errorMap_zh_CN.put("-65", "股票停牌 ");
				errorMap_zh_CN.put("-66", "帐户状态错误 ");
				errorMap_zh_CN.put("-67", "未作指定交易");
				errorMap_zh_CN.put("-73", "委托已受理待确认");
				errorMap_zh_CN.put("-32", "没有数据");
				errorMap_zh_CN.put("-8888", "开始时间必须小于结束时间");
				errorMap_zh_CN.put("-9999", "开市期间只允许查询一个月内数据");
				break;
			default:
				// Keys match the simplified table one for one, so any code that resolves in one
				// language also resolves in the other.
				errorMap_zh_TW = new HashMap();
				errorMap_zh_TW.put("-1", "未知錯誤");
				errorMap_zh_TW.put("-2", "賬戶被鎖定");
				errorMap_zh_TW.put("-3", "無效密碼");
				errorMap_zh_TW.put("-4", "沒找到賬戶");
				errorMap_zh_TW.put("-5", "連接服務器錯誤");
				errorMap_zh_TW.put("-6", "無效登錄狀態");
				errorMap_zh_TW.put("-7", "會話id超時無效");
				errorMap_zh_TW.put("-8", "重復登錄被踢出");
				errorMap_zh_TW.put("-9", "等待應答超時");
				
				errorMap_zh_TW.put("-101", "未知錯誤");
				errorMap_zh_TW.put("-102", "股票代碼為空");
				errorMap_zh_TW.put("-103", "單數量不能為0");
				errorMap_zh_TW.put("-104", "獲取報價失敗");
				errorMap_zh_TW.put("-105", "訂單價格不能為0");
				errorMap_zh_TW.put("-106", "交易密碼錯誤");
				errorMap_zh_TW.put("-107", "資金不夠");
				errorMap_zh_TW.put("-108", "持有股不夠");
				errorMap_zh_TW.put("-109", "未找到訂單");
				errorMap_zh_TW.put("-110", "單數量不合法");
				errorMap_zh_TW.put("-111", "未找到持有股票");
				errorMap_zh_TW.put("-112", "訂單已完成");
				errorMap_zh_TW.put("-113", "訂單被拒絕，已收市");
				errorMap_zh_TW.put("-114", "獲取證券類型失敗");
				errorMap_zh_TW.put("-115", "本賬戶不能進行此類證券類型的交易,請確認您當前的賬戶類型（股票賬戶/窩輪賬戶）");
				errorMap_zh_TW.put("-116", "下單失敗");
				errorMap_zh_TW.put("-130", "訂單ID不存在");
				errorMap_zh_TW.put("-131", "賬戶ID不存在");
				
				errorMap_zh_TW.put("-209", "修改密碼信息錯誤");
				errorMap_zh_TW.put("-208", "下單信息錯誤");
				errorMap_zh_TW.put("-207", "後臺服務器不可用");
				errorMap_zh_TW.put("-206", "未能支持的軟件類型");
				errorMap_zh_TW.put("-205", "通訊協議版本不能匹配");
				errorMap_zh_TW.put("-204", "交易密碼錯誤");
				errorMap_zh_TW.put("-203", "修改密碼失敗");
				errorMap_zh_TW.put("-202", "因為重復登錄被踢出");
				errorMap_zh_TW.put("-201", "初始化錯誤");
				
				errorMap_zh_TW.put("610355", "重複登錄被踢出");
				errorMap_zh_TW.put("610356", "重複登錄被踢出");
				
				errorMap_zh_TW.put("-51", "無此帳戶");
				errorMap_zh_TW.put("-52", "無此股票");
				errorMap_zh_TW.put("-53", "無此委託");
				errorMap_zh_TW.put("-54", "不能撤單");
				errorMap_zh_TW.put("-55", "數量錯誤");
				errorMap_zh_TW.put("-56", "價格錯誤");
				errorMap_zh_TW.put("-57", "資金不足");
				errorMap_zh_TW.put("-58", "股票不足");
				errorMap_zh_TW.put("-59", "已閉市");
				errorMap_zh_TW.put("-60", "沒有數據");
				errorMap_zh_TW.put("-61", "其它錯誤");
				errorMap_zh_TW.put("-62", "超出限制");
				errorMap_zh_TW.put("-63", "密碼錯誤");
				errorMap_zh_TW.put("-64", "無此權限 ");
				errorMap_zh_TW.put("-65", "股票停牌 ");
				errorMap_zh_TW.put("-66", "帳戶狀態錯誤");
				errorMap_zh_TW.put("-67", "未作指定交易");
				errorMap_zh_TW.put("-73", "委託已受理待確認");
				errorMap_zh_TW.put("-32", "沒有數據");
				errorMap_zh_TW.put("-8888", "開始時間必須小於結束時間");
				errorMap_zh_TW.put("-9999", "開市期間只允許查詢一個月內數據");
				break;
		}

	}
}
