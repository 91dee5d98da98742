package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockPrice;

/**
 * Single shared client for the quote server. It holds the socket and the current page's model, and
 * builds every request as a fixed-offset byte packet whose first 4 bytes carry the total length
 * and next 2 bytes the protocol number.
 */
public class DataService implements Runnable {

  public static DataService dataService;

  public int timer;

  private Handler handler;

  public MainModel model;//当前页面model对象

  public long activeTime;//当前最近一次活动时间

  private int index;

  private byte[] propertiesDatas;//发送客户端属性值

  public static final int BROKER_COUNT_PER_TIME = 40;//当前经纪队列每次请求最大条数

  public Activity currActivity;

  /**
   * 长连接对象
   */
  public SocketConn conn = null;

  private DataService(int i) {
    index = i;
  }

  /**
   * Only the first call creates the instance. Later calls with a different i just overwrite index,
   * which takes effect the next time preLogin opens a SocketConn.
   */
  public static DataService getInstance(int i) {
    if (dataService == null) {
      dataService = new DataService(i);
    } else if (dataService.index != i) {
      //更改数组请求序号
      dataService.index = i;
    }
    return dataService;
  }

  public void setHandler(Handler paramHandler) {
    this.handler = paramHandler;
  }

  /**
   * 用户登陆
   */
  public int login(String id, String pwd, String terminalCode) {
    int succ = 1;
    try {
      succ = this.preLogin();

      if (succ == 0) {
        // Layout: length 4 + type 2 + terminal 10 + version 8 + id 20 + password 20 + language 2 +
        // terminal code 20 = 86 bytes. The offsets below (0, 4, 6, 16, 24, 44, 64, 66) must stay
        // in step with these widths.
        GlobalUtil.userLoginInfo = new byte[86];
        byte[] lengthDatas = NumberUtil.intToByteArray(86, 4);
        byte[] typeDatas = NumberUtil
          .intToByteArray(15002, 2);
        byte[] terminalDatas = NumberUtil.fillBytesByZero("Mobile"
          .getBytes(), 10);// 终端类型
        byte[] versionDatas = NumberUtil.doubleToByte(0.01);
        byte[] userIdDatas = NumberUtil.fillBytesByZero(id.getBytes(),
          20);
        userIdDatas = NumberUtil.reverseBytes(userIdDatas);
        byte[] pwdDatas = NumberUtil.fillBytesByZero(pwd.getBytes(),
          20);
        pwdDatas = NumberUtil.reverseBytes(pwdDatas);
        byte[] langDatas = NumberUtil.intToByteArray(GlobalUtil.language,
          2);// 语言
        byte[] ipDatas = NumberUtil.fillBytesByZero(terminalCode.getBytes(),
          20);
        NumberUtil.arrayCopy(lengthDatas, GlobalUtil.userLoginInfo, 0);
        NumberUtil.arrayCopy(typeDatas, GlobalUtil.userLoginInfo, 4);
        NumberUtil.arrayCopy(terminalDatas, GlobalUtil.userLoginInfo,
          6);
        NumberUtil.arrayCopy(versionDatas, GlobalUtil.userLoginInfo,
          16);
        NumberUtil.arrayCopy(userIdDatas, GlobalUtil.userLoginInfo,
          24);
        NumberUtil.arrayCopy(pwdDatas, GlobalUtil.userLoginInfo, 44);
        NumberUtil.arrayCopy(langDatas, GlobalUtil.userLoginInfo, 64);
        NumberUtil.arrayCopy(ipDatas, GlobalUtil.userLoginInfo, 66);

        // Cleared before sending so that every failure path leaves loginSucc at -1. Only a 0
        // status from the server sets it to 0.
        GlobalUtil.loginSucc = -1;
        // The session id is 33 bytes wide. Every later request copies it in at offset 6, which is
        // why their next field starts at 39.
        GlobalUtil.sessionId = new byte[33];
        byte[] loginRecevieData = conn.sendAndReceive(GlobalUtil.userLoginInfo);
        if (loginRecevieData != null) {
          // The reply carries its status as a 4-byte int at offset 42 and the session id starting
          // at offset 46.
          succ = NumberUtil.byteArrayToInt(loginRecevieData, 42, 4);

          if (succ == 0) {
            NumberUtil.subArray(loginRecevieData, GlobalUtil.sessionId, 46); // 取出校验串
            GlobalUtil.loginSucc = 0;
            // Switches the connection from the pre-login type 0 set in preLogin to the logged-in
            // type 1.
            conn.setType(1);
          }
        } else {
          succ = 1;
        }
      }
    } catch (Exception e) {
      GlobalUtil.loginSucc = -1;
      succ = 1;
      Log.w("DataService", "" + e);
    }

    return succ;
  }

  /**
   * 用户组登陆(协议15073)
   */
  public int loginGroup(String id, String pwd, String terminalCode) {
    int succ = 1;
    try {
      succ = this.preLogin();

      if (succ == 0) {
        GlobalUtil.userLoginInfo = new byte[86];
        byte[] lengthDatas = NumberUtil.intToByteArray(86, 4);
        byte[] typeDatas = NumberUtil
          .intToByteArray(15073, 2);
        byte[] terminalDatas = NumberUtil.fillBytesByZero("Mobile"
          .getBytes(), 10);// 终端类型
        byte[] versionDatas = NumberUtil.doubleToByte(0.01);
        byte[] userIdDatas = NumberUtil.fillBytesByZero(id.getBytes(),
          20);
        userIdDatas = NumberUtil.reverseBytes(userIdDatas);
        byte[] pwdDatas = NumberUtil.fillBytesByZero(pwd.getBytes(),
          20);
        pwdDatas = NumberUtil.reverseBytes(pwdDatas);
        byte[] langDatas = NumberUtil.intToByteArray(GlobalUtil.language,
          2);// 语言
        byte[] ipDatas = NumberUtil.fillBytesByZero(terminalCode.getBytes(),
          20);
        NumberUtil.arrayCopy(lengthDatas, GlobalUtil.userLoginInfo, 0);
        NumberUtil.arrayCopy(typeDatas, GlobalUtil.userLoginInfo, 4);
        NumberUtil.arrayCopy(terminalDatas, GlobalUtil.userLoginInfo,
          6);
        NumberUtil.arrayCopy(versionDatas, GlobalUtil.userLoginInfo,
          16);
        NumberUtil.arrayCopy(userIdDatas, GlobalUtil.userLoginInfo,
          24);
        NumberUtil.arrayCopy(pwdDatas, GlobalUtil.userLoginInfo, 44);
        NumberUtil.arrayCopy(langDatas, GlobalUtil.userLoginInfo, 64);
        NumberUtil.arrayCopy(ipDatas, GlobalUtil.userLoginInfo, 66);

        GlobalUtil.loginSucc = -1;
        GlobalUtil.sessionId = new byte[33];
        byte[] loginRecevieData = conn.sendAndReceive(GlobalUtil.userLoginInfo);
        if (loginRecevieData != null) {
          succ = NumberUtil.byteArrayToInt(loginRecevieData, 42, 4);

          if (succ == 0) {
            NumberUtil.subArray(loginRecevieData, GlobalUtil.sessionId, 46); // 取出校验串
            GlobalUtil.loginSucc = 0;
            conn.setType(1);
          } else {
            GlobalUtil.loginSucc = -1;
          }
        } else {
          succ = 1;
        }
      }
    } catch (Exception e) {
      GlobalUtil.loginSucc = -1;
      succ = 1;
      Log.e("DataService", "" + e);
    }

    return succ;
  }

  /**
   * Sends a caller-built login packet as is. A null or empty array returns 1 without touching the
   * connection.
   */
  public int login(byte[] userLoginData) {
    int succ = 1;
    if (userLoginData == null || userLoginData.length <= 0) return succ;
    try {
      succ = this.preLogin();

      if (succ == 0) {

        GlobalUtil.loginSucc = -1;
        GlobalUtil.sessionId = new byte[33];
        byte[] loginRecevieData = conn.sendAndReceive(userLoginData);
        if (loginRecevieData != null) {
          succ = NumberUtil.byteArrayToInt(loginRecevieData, 42, 4);

          if (succ == 0) {
            NumberUtil.subArray(loginRecevieData, GlobalUtil.sessionId, 46); // 取出校验串
            GlobalUtil.loginSucc = 0;
            conn.setType(1);
          } else {
            GlobalUtil.loginSucc = -1;
          }
        } else {
          succ = 1;
        }
      }
    } catch (Exception e) {
      GlobalUtil.loginSucc = -1;
      succ = 1;
      Log.e("DataService", "" + e);
      e.printStackTrace();
    }

    return succ;
  }

  /**
   * 建立TCP连接并发送预登录请求(协议15000)
   *
   * @return 结果码, 连接失败时为-100
   */
  private int preLogin() {
    // Layout: length 4 + type 2 + terminal 20 + version 8 + id 10 + password 10 = 54 bytes, at
    // offsets 0, 4, 6, 26, 34, 44.
    byte[] lengthDatas = NumberUtil.intToByteArray(54, 4);
    byte[] typeDatas = NumberUtil
      .intToByteArray(15000, 2);
    byte[] terminalDatas = NumberUtil.fillBytesByZero(
      "ThirdPartyProxy".getBytes(), 20);// 终端类型
    byte[] versionDatas = NumberUtil.doubleToByte(0.01);
    byte[] userIdDatas = NumberUtil.fillBytesByZero("test".getBytes(), 10);// 用户编号,测试使用
    userIdDatas = NumberUtil.reverseBytes(userIdDatas);
    byte[] pwdDatas = NumberUtil.fillBytesByZero("123456".getBytes(), 10);// 密码
    pwdDatas = NumberUtil.reverseBytes(pwdDatas);
    byte[] getKeyData = new byte[54];
    NumberUtil.arrayCopy(lengthDatas, getKeyData, 0);
    NumberUtil.arrayCopy(typeDatas, getKeyData, 4);
    NumberUtil.arrayCopy(terminalDatas, getKeyData, 6);
    NumberUtil.arrayCopy(versionDatas, getKeyData, 26);
    NumberUtil.arrayCopy(userIdDatas, getKeyData, 34);
    NumberUtil.arrayCopy(pwdDatas, getKeyData, 44);

    int succ = 1;
    try {
      if (conn != null) {
        conn.closeAll();
      }
      conn = new SocketConn(1,
        index, this);// 创建socket连接
    } catch (ConnectionException e) {
      e.printStackTrace();
    }

    if (conn.isConnected()) {
      conn.setType(0);
      byte[] getKeyRecevieData = conn.sendAndReceive(getKeyData);

      // The status is read from the last 4 bytes of the reply, whatever the reply's length.
      succ = NumberUtil.byteArrayToInt(getKeyRecevieData,
        getKeyRecevieData.length - 4, 4);
    } else {
      // -100 marks "could not connect", distinct from any status the server returns.
      succ = -100;
    }

    return succ;
  }

  /**
   * 用户注销
   */
  public void logout(String terminalType, String ip) {

    // Layout: header 6 + session id 33 + login id 30 + terminal 20 + ip 30 = 119. The fields start
    // at 39, 69 and 89.
    byte[] lengthDatas = NumberUtil.intToByteArray(119, 4);
    byte[] typeDatas = NumberUtil
      .intToByteArray(30002, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] userIdDatas = NumberUtil.fillBytesByZero(GlobalUtil.loginId
      .getBytes(), 30);
    byte[] terminalDatas = NumberUtil.fillBytesByZero(terminalType.getBytes(),
      20);
    byte[] ipDatas = NumberUtil.fillBytesByZero(ip.getBytes(),
      30);
    byte[] datas = new byte[119];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, datas, 6);
    NumberUtil.arrayCopy(userIdDatas, datas, 39);
    NumberUtil.arrayCopy(terminalDatas, datas, 69);
    NumberUtil.arrayCopy(ipDatas, datas, 89);

    // Every send in this class is skipped while GlobalUtil.modelLock is set or the socket is down.
    // The packet is still built but silently dropped.
    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 通讯测试(协议编号:10012)
   */
  public void checkSocket(int packageId) {

    // 10 bytes in all: header 6 + 4-byte package number at offset 6.
    byte[] lengthDatas = NumberUtil.intToByteArray(10, 4);
    byte[] typeDatas = NumberUtil
      .intToByteArray(10012, 2);//通讯测试协议编号
    byte[] packageIdDatas = NumberUtil.intToByteArray(packageId, 4);//数据包编号
    byte[] datas = new byte[10];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(packageIdDatas, datas, 6);

    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 检查版本
   */
  public void checkVersion(String terminalType) {
    byte[] terminalTypeAsciis = terminalType.getBytes();
    byte[] terminalTypeLenDatas = NumberUtil.intToByteArray(
      terminalTypeAsciis.length, 2);
    // Variable length: 41-byte header (6 + session 33 + language 2) + 2-byte name length + the
    // name. For example, a 7-byte terminal type gives 41 + 2 + 7 = 50.
    int len = 41 + 2 + terminalTypeAsciis.length;
    byte[] lengthDatas = NumberUtil.intToByteArray(len, 4);
    byte[] typeDatas = NumberUtil
      .intToByteArray(15053, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] langDatas = NumberUtil.intToByteArray(GlobalUtil.language,
      2);// 语言
    byte[] datas = new byte[len];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, datas, 6);
    NumberUtil.arrayCopy(langDatas, datas, 39);
    NumberUtil.arrayCopy(terminalTypeLenDatas, datas, 41);
    NumberUtil.arrayCopy(terminalTypeAsciis, datas, 41 + 2);

    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 客户端自定义属性请求
   */
  public void sendProperties(String macType, String terminalType,
                             String hqType, String appVersion, String terminalCode) {
    byte[] nameLenDatas = NumberUtil.intToByteArray("MachineType".length(),
      2);
    byte[] nameDatas = "MachineType".getBytes();
    byte[] macValueLenDatas = NumberUtil.intToByteArray(macType.length(),
      2);
    byte[] macValueDatas = macType.getBytes();
    byte[] name1LenDatas = NumberUtil.intToByteArray("OsType".length(),
      2);
    byte[] name1Datas = "OsType".getBytes();
    byte[] macValue1LenDatas = NumberUtil.intToByteArray(terminalType.length(),
      2);
    byte[] macValue1Datas = terminalType.getBytes();
    byte[] name2LenDatas = NumberUtil.intToByteArray("SoftType".length(),
      2);
    byte[] name2Datas = "SoftType".getBytes();
    byte[] macValue2LenDatas = NumberUtil.intToByteArray(hqType.length(),
      2);
    byte[] macValue2Datas = hqType.getBytes();
    byte[] name3LenDatas = NumberUtil.intToByteArray("SoftVersion".length(),
      2);
    byte[] name3Datas = "SoftVersion".getBytes();
    byte[] macValue3LenDatas = NumberUtil.intToByteArray(appVersion.length(),
      2);
    byte[] macValue3Datas = appVersion.getBytes();
    byte[] name4LenDatas = NumberUtil.intToByteArray("Proxy".length(),
      2);
    byte[] name4Datas = "Proxy".getBytes();
    byte[] macValue4LenDatas = NumberUtil.intToByteArray(terminalCode.length(),
      2);
    byte[] macValue4Datas = terminalCode.getBytes();
    // 43 is the fixed header (6 + session 33 + language 2 + count 2). Each pair then adds 2 + name
    // + 2 + value. For example, "MachineType" alone contributes 2 + 11 = 13 bytes.
    int len = 43 + nameLenDatas.length + nameDatas.length
      + macValueLenDatas.length + macValueDatas.length
      + name1LenDatas.length + name1Datas.length
      + macValue1LenDatas.length + macValue1Datas.length
      + name2LenDatas.length + name2Datas.length
      + macValue2LenDatas.length + macValue2Datas.length
      + name3LenDatas.length + name3Datas.length
      + macValue3LenDatas.length + macValue3Datas.length
      + name4LenDatas.length + name4Datas.length
      + macValue4LenDatas.length + macValue4Datas.length;
    byte[] lengthDatas = NumberUtil.intToByteArray(len, 4);
    byte[] typeDatas = NumberUtil.intToByteArray(
      15047, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] langDatas = NumberUtil.intToByteArray(GlobalUtil.language, 2);// 语言
    byte[] countDatas = NumberUtil.intToByteArray(5, 2); // 属性数目
    // Kept in a field rather than a local, so the last properties packet outlives this call.
    propertiesDatas = new byte[len];

    NumberUtil.arrayCopy(lengthDatas, propertiesDatas, 0);
    NumberUtil.arrayCopy(typeDatas, propertiesDatas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, propertiesDatas, 6);
    NumberUtil.arrayCopy(langDatas, propertiesDatas, 39);
    NumberUtil.arrayCopy(countDatas, propertiesDatas, 41);

    // pos advances by each piece's length. Its final value equals len, so the order of copies must
    // match the order of terms in len.
    int pos = 43;

    NumberUtil.arrayCopy(nameLenDatas, propertiesDatas, pos);
    pos += nameLenDatas.length;
    NumberUtil.arrayCopy(nameDatas, propertiesDatas, pos);
    pos += nameDatas.length;
    NumberUtil.arrayCopy(macValueLenDatas, propertiesDatas, pos);
    pos += macValueLenDatas.length;
    NumberUtil.arrayCopy(macValueDatas, propertiesDatas, pos);
    pos += macValueDatas.length;
    NumberUtil.arrayCopy(name1LenDatas, propertiesDatas, pos);
    pos += name1LenDatas.length;
    NumberUtil.arrayCopy(name1Datas, propertiesDatas, pos);
    pos += name1Datas.length;
    NumberUtil.arrayCopy(macValue1LenDatas, propertiesDatas, pos);
    pos += macValue1LenDatas.length;
    NumberUtil.arrayCopy(macValue1Datas, propertiesDatas, pos);
    pos += macValue1Datas.length;
    NumberUtil.arrayCopy(name2LenDatas, propertiesDatas, pos);
    pos += name2LenDatas.length;
    NumberUtil.arrayCopy(name2Datas, propertiesDatas, pos);
    pos += name2Datas.length;
    NumberUtil.arrayCopy(macValue2LenDatas, propertiesDatas, pos);
    pos += macValue2LenDatas.length;
    NumberUtil.arrayCopy(macValue2Datas, propertiesDatas, pos);
    pos += macValue2Datas.length;
    NumberUtil.arrayCopy(name3LenDatas, propertiesDatas, pos);
    pos += name3LenDatas.length;
    NumberUtil.arrayCopy(name3Datas, propertiesDatas, pos);
    pos += name3Datas.length;
    NumberUtil.arrayCopy(macValue3LenDatas, propertiesDatas, pos);
    pos += macValue3LenDatas.length;
    NumberUtil.arrayCopy(macValue3Datas, propertiesDatas, pos);
    pos += macValue3Datas.length;
    NumberUtil.arrayCopy(name4LenDatas, propertiesDatas, pos);
    pos += name4LenDatas.length;
    NumberUtil.arrayCopy(name4Datas, propertiesDatas, pos);
    pos += name4Datas.length;
    NumberUtil.arrayCopy(macValue4LenDatas, propertiesDatas, pos);
    pos += macValue4LenDatas.length;
    NumberUtil.arrayCopy(macValue4Datas, propertiesDatas, pos);

    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(propertiesDatas);
    }

  }

  /**
   * 请求股票代码
   */
  public void searchCode(StockCode stockCode) {
    // The language is written back into the request object, so the stored model records the
    // language it was asked in.
    stockCode.reqLan = GlobalUtil.language;
    byte[] lengthDatas = NumberUtil.intToByteArray(54, 4);
    byte[] typeDatas = NumberUtil.intToByteArray(
      15004, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] keyDatas = NumberUtil.fillBytesByZero(stockCode.reqKey
      .getBytes(), 11);
    byte[] maxCountDatas = NumberUtil.intToByteArray(stockCode.reqMax,
      2);
    byte[] langDatas = NumberUtil.intToByteArray(stockCode.reqLan,
      2);// 语言
    byte[] datas = new byte[54];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, datas, 6);
    NumberUtil.arrayCopy(keyDatas, datas, 39);
    NumberUtil.arrayCopy(maxCountDatas, datas, 50);
    NumberUtil.arrayCopy(langDatas, datas, 52);

    // While modelLock is set, the current model is left untouched and nothing is sent. Otherwise
    // the model is replaced even when the socket is down.
    if (!GlobalUtil.modelLock) {
      this.model = stockCode;
      if (conn != null && conn.isConnected()) {
        conn.send(datas);
      }
    }
  }

  /**
   * 获取扩展代码
   */
  public void searchCodeExt(StockCode stockCode) {
    stockCode.reqLan = GlobalUtil.language;
    // The 54-byte code request plus a 20-byte market code field at offset 54 gives 74 bytes.
    byte[] lengthDatas = NumberUtil.intToByteArray(74, 4);
    byte[] typeDatas = NumberUtil.intToByteArray(
      15037, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] keyDatas = NumberUtil.fillBytesByZero(stockCode.reqKey
      .getBytes(), 11);
    byte[] maxCountDatas = NumberUtil.intToByteArray(stockCode.reqMax,
      2);
    byte[] langDatas = NumberUtil.intToByteArray(stockCode.reqLan,
      2);// 语言
    byte[] marketCodeDatas = NumberUtil.fillBytesByZero(
      stockCode.marketCodes.getBytes(), 20);
    byte[] datas = new byte[74];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, datas, 6);
    NumberUtil.arrayCopy(keyDatas, datas, 39);
    NumberUtil.arrayCopy(maxCountDatas, datas, 50);
    NumberUtil.arrayCopy(langDatas, datas, 52);
    NumberUtil.arrayCopy(marketCodeDatas, datas, 54);

    if (!GlobalUtil.modelLock) {
      this.model = stockCode;
      if (conn != null && conn.isConnected()) {
        conn.send(datas);
      }
    }
  }

  /**
   * 股票行情报价
   */
  public void searchPrice(StockPrice stockPrice) {

    // A reqType of 0 is treated as unset and replaced by 3. The caller's object is changed, not a
    // copy.
    if (stockPrice.reqType == 0) {
      stockPrice.reqType = 3;
    }
    stockPrice.reqLan = GlobalUtil.language;
    // Same 54-byte shape as searchCode, with the stock code at 39 and the type count at 50.
    byte[] lengthDatas = NumberUtil.intToByteArray(54, 4);
    byte[] typeDatas = NumberUtil.intToByteArray(
      15006, 2);
    byte[] sessionIdDatas = GlobalUtil.sessionId;
    byte[] codeDatas = NumberUtil.fillBytesByZero(stockPrice.reqCode
      .getBytes(), 11);
    byte[] typeCountDatas = NumberUtil.intToByteArray(stockPrice.reqType,
      2);
    byte[] langDatas = NumberUtil.intToByteArray(stockPrice.reqLan,
      2);// 语言
    byte[] datas = new byte[54];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, datas, 6);
    NumberUtil.arrayCopy(codeDatas, datas, 39);
    NumberUtil.arrayCopy(typeCountDatas, datas, 50);
    NumberUtil.arrayCopy(langDatas, datas, 52);

    if (!GlobalUtil.modelLock) {
      this.model = stockPrice;
      if (conn != null && conn.isConnected()) {
        conn.send(datas);
      }
    }
  }

}
