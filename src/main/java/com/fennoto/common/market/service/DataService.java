/*
 * Client side of a binary market-data protocol, run over one long-lived SocketConn. Request
 * methods pack fields at fixed byte offsets behind a 4-byte length and a 2-byte protocol id.
 * Session requests also copy GlobalUtil.sessionId into bytes 6-38. Most then store their model in
 * the shared model field and send. receiveResponse is the entry for every incoming packet: it
 * sends live pushes to the visible screen and replies to a parser that fills the waiting model and
 * sets its state to 1. run() polls that state and then signals the Handler. preLogin opens the
 * connection and a login stores the session id, so both must succeed before session requests carry
 * a usable id.
 */
package com.fennoto.common.market.service;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.common.market.BrokersMap;
import com.fennoto.common.market.DetailList;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.ExitHandler;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.PriceDetail;
import com.fennoto.common.market.TeletextActivity;
import com.fennoto.common.market.VersionHandler;
import com.fennoto.common.market.exception.ConnectionException;
import com.fennoto.common.market.model.Broker;
import com.fennoto.common.market.model.BrokerList;
import com.fennoto.common.market.model.IndexPriceChildren;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.model.KLineChildren;
import com.fennoto.common.market.model.MainModel;
import com.fennoto.common.market.model.MultiStock;
import com.fennoto.common.market.model.MultiStockChildren;
import com.fennoto.common.market.model.NewsCategory;
import com.fennoto.common.market.model.NewsCategoryChildren;
import com.fennoto.common.market.model.NewsDetail;
import com.fennoto.common.market.model.NewsList;
import com.fennoto.common.market.model.NewsListChildren;
import com.fennoto.common.market.model.NewsMine;
import com.fennoto.common.market.model.Rank;
import com.fennoto.common.market.model.RankChildren;
import com.fennoto.common.market.model.SectionDetail;
import com.fennoto.common.market.model.ServerInfo;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.model.StockCodeChildren;
import com.fennoto.common.market.model.StockInfo;
import com.fennoto.common.market.model.StockPrice;
import com.fennoto.common.market.model.StockPriceChildren;
import com.fennoto.common.market.model.StockSection;
import com.fennoto.common.market.model.StockSectionChildren;
import com.fennoto.common.market.model.TimerGraphics;
import com.fennoto.common.market.model.TimerGraphicsChildren;
import com.fennoto.common.market.model.Trade;
import com.fennoto.common.market.model.TradeChildren;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;



/**
 * Callers reach one shared instance through getInstance. Its fields hold the connection, the model
 * awaiting a reply and the screen that receives pushes, and request methods, parsers and push
 * handlers all read and write them.
 */
public class DataService implements Runnable {

  /**
   * Created on the first getInstance call; every later call returns this object and only adjusts
   * index.
   */
  public static DataService dataService;

  /**
   * Milliseconds run() has waited so far. Reset to 0 at the start of each run and raised by 2
   * after every sleep, up to the 10000 limit.
   */
  public int timer;

  /**
   * Gets message 0 from run() when a wait ends, and from the trade-screen branches of the push
   * handlers after they change model.
   */
  private Handler handler;

  /**
   * The search and broker-list request methods assign it just before sending. Parsers cast it by
   * type and fill it only while its state is 0. No request replaces it while GlobalUtil.modelLock
   * is set.
   */
  public MainModel model;//当前页面model对象

  /**
   * Set from System.currentTimeMillis() at the top of every receiveResponse call, before the
   * packet is checked, so even short or ignored packets count as activity.
   */
  public long activeTime;//当前最近一次活动时间

  /**
   * Connection slot handed to the SocketConn constructor in preLogin. A new value given to
   * getInstance only takes effect when preLogin next builds a connection.
   */
  private int index;

  /**
   * Built by sendProperties and written by clickPriceogin to its separate socket after that login
   * succeeds, so sendProperties has to run first.
   */
  private byte[] propertiesDatas;//发送客户端属性值

  /**
   * Equals the 40 codes per side that queryBrokerList(byte[]) reads from each broker queue reply.
   */
  public static final int BROKER_COUNT_PER_TIME = 40;//当前经纪队列每次请求最大条数

  /**
   * The screen the push handlers update. receiveResponse refreshes it from
   * BaseActivity.getCurrentActivity() before each push dispatch, and requestItemChannel clears it
   * when action is 0.
   */
  public Activity currActivity;

  /**
   * 长连接对象
   */
  public SocketConn conn = null;

  /**
   * Private, so instances only come from getInstance.
   */
  private DataService(int i) {
    index = i;
  }

  public static DataService getInstance(int i) {
    // Creates the single instance on first use and keeps that call's index. Later calls with a
    // different index overwrite the stored index instead of building a second instance.
    if (dataService == null) {
      dataService = new DataService(i);
    } else if (dataService.index != i) {
      //更改数组请求序号
      dataService.index = i;
    }
    return dataService;
  }

  public void setHandler(Handler paramHandler) {
    // The handler that run() and the trade-screen push paths notify. With a null handler, run()
    // posts nothing.
    this.handler = paramHandler;
  }

  /**
   * 用户登陆
   */
  public int login(String id, String pwd, String terminalCode) {
    // Result code: 0 on success, the pre-login or server status when either is non-zero, and 1
    // when no reply arrives or any exception is thrown. preLogin itself reports -100 when the
    // socket did not connect.
    int succ = 1;
    try {
      // preLogin closes any existing conn and builds a new one, so every login runs on a fresh
      // connection.
      succ = this.preLogin();

      if (succ == 0) {
        // 86-byte login packet: length 0-3, protocol 4-5, terminal name 6-15, version 16-23, user
        // id 24-43, password 44-63, language 64-65 and terminal code 66-85. The copy offsets below
        // must stay in step with this size.
        GlobalUtil.userLoginInfo = new byte[86];
        byte[] lengthDatas = NumberUtil.intToByteArray(86, 4);
        byte[] typeDatas = NumberUtil
          .intToByteArray(15002, 2);
        byte[] terminalDatas = NumberUtil.fillBytesByZero("Mobile"
          .getBytes(), 10);// 终端类型
        byte[] versionDatas = NumberUtil.doubleToByte(0.01);
        byte[] userIdDatas = NumberUtil.fillBytesByZero(id.getBytes(),
          20);
        // User id and password are fitted to 20 bytes and then run through reverseBytes before
        // being placed, as in preLogin and loginMD5.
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

        // Marks the service as logged out while the exchange is pending. receiveResponse drops
        // every non-logout packet until a success sets this back to 0.
        GlobalUtil.loginSucc = -1;
        // A new 33-byte buffer. A successful reply's session id is copied into it, and every
        // session request later copies this array into bytes 6-38.
        GlobalUtil.sessionId = new byte[33];
        // Blocking exchange on the new connection. The packet stays in GlobalUtil.userLoginInfo,
        // the same form login(byte[]) accepts.
        byte[] loginRecevieData = conn.sendAndReceive(GlobalUtil.userLoginInfo);
        if (loginRecevieData != null) {
          // The login status is the 4-byte value at offset 42 of the reply, and on success the
          // session id starts at offset 46.
          succ = NumberUtil.byteArrayToInt(loginRecevieData, 42, 4);

          if (succ == 0) {
            NumberUtil.subArray(loginRecevieData, GlobalUtil.sessionId, 46); // 取出校验串
            GlobalUtil.loginSucc = 0;
            // The connection switches to type 1 only after the session id is stored; preLogin ran
            // the handshake as type 0.
            conn.setType(1);
          }
        } else {
          // A null reply counts as failure code 1, and loginSucc stays at the -1 set before the
          // exchange.
          succ = 1;
        }
      }
    } catch (Exception e) {
      // Any exception, including one raised inside preLogin or while packing bytes, leaves the
      // service logged out and returns 1.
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
    // Same 86-byte layout and exchange as login(String, String, String), but with protocol 15073.
    // On a non-zero server status it also writes -1 to loginSucc explicitly.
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
        // The reply is read exactly as in login: status at offset 42, session id from offset 46.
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
      // Failures are logged at error level here, where login logs them as warnings.
      GlobalUtil.loginSucc = -1;
      succ = 1;
      Log.e("DataService", "" + e);
    }

    return succ;
  }

  public int login(byte[] userLoginData) {
    int succ = 1;
    // A null or empty packet returns 1 immediately, without opening a connection or touching the
    // login state.
    if (userLoginData == null || userLoginData.length <= 0) return succ;
    try {
      // A fresh pre-login runs first. The caller's packet is then sent unchanged, and only the
      // reply status and session id are read from the answer.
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
    // 54-byte pre-login packet: length 0-3, protocol 15000 at 4-5, a 20-byte terminal label at
    // 6-25, version 26-33, and 10-byte user and password fields at 34-43 and 44-53, both filled
    // from fixed values.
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
      // The previous connection is closed before conn is overwritten, so a socket from an earlier
      // login is not left open.
      if (conn != null) {
        conn.closeAll();
      }
      // The new SocketConn receives this service and the index slot.
      conn = new SocketConn(1,
        index, this);// 创建socket连接
    } catch (ConnectionException e) {
      e.printStackTrace();
    }

    // The handshake runs as connection type 0. The login methods switch to type 1 once a session
    // id is stored.
    if (conn.isConnected()) {
      conn.setType(0);
      byte[] getKeyRecevieData = conn.sendAndReceive(getKeyData);

      // The status is always the last 4 bytes of the reply, whatever its length. For example, a
      // 60-byte reply is read at offsets 56-59.
      succ = NumberUtil.byteArrayToInt(getKeyRecevieData,
        getKeyRecevieData.length - 4, 4);
    } else {
      // -100 stands for a connection that never opened, kept apart from the server's own status
      // codes.
      succ = -100;
    }

    return succ;
  }

  /**
   * 用户注销
   */
  public void logout(String terminalType, String ip) {

    // 119-byte packet: length, protocol 30002, session id 6-38, 30-byte login id 39-68, 20-byte
    // terminal type 69-88 and 30-byte address 89-118.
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

    // No reply is awaited. Nothing goes out while modelLock is set, while conn is null or while it
    // is disconnected.
    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 通讯测试(协议编号:10012)
   */
  public void checkSocket(int packageId) {

    // 10-byte packet: length, protocol 10012 and the caller's 4-byte package id at 6-9, with no
    // session id.
    byte[] lengthDatas = NumberUtil.intToByteArray(10, 4);
    byte[] typeDatas = NumberUtil
      .intToByteArray(10012, 2);//通讯测试协议编号
    byte[] packageIdDatas = NumberUtil.intToByteArray(packageId, 4);//数据包编号
    byte[] datas = new byte[10];

    NumberUtil.arrayCopy(lengthDatas, datas, 0);
    NumberUtil.arrayCopy(typeDatas, datas, 4);
    NumberUtil.arrayCopy(packageIdDatas, datas, 6);

    // Sent without touching model, so a request that is still waiting keeps its model.
    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 检查版本
   */
  public void checkVersion(String terminalType) {
    // Variable-length packet: the 41-byte header with session and language, a 2-byte terminal-type
    // length at 41, then the type bytes from 43. For example, a 7-byte type makes len 50.
    byte[] terminalTypeAsciis = terminalType.getBytes();
    byte[] terminalTypeLenDatas = NumberUtil.intToByteArray(
      terminalTypeAsciis.length, 2);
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

    // The answer arrives as 0x3ACE (15054) and goes to checkVersion(byte[]) whether or not a model
    // is waiting.
    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(datas);
    }
  }

  /**
   * 客户端自定义属性请求
   */
  public void sendProperties(String macType, String terminalType,
                             String hqType, String appVersion, String terminalCode) {
    // Five name/value pairs follow a 43-byte header. Each name and each value has its own 2-byte
    // length in front, and the order built here is the order on the wire.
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
    // Total size is the 43-byte header plus every prefix and string. The five names take 41 bytes
    // and the ten prefixes 20, so with empty values len would be 104.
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
    // The pair count goes at 41 and has to match the five pairs appended below.
    byte[] countDatas = NumberUtil.intToByteArray(5, 2); // 属性数目
    propertiesDatas = new byte[len];

    NumberUtil.arrayCopy(lengthDatas, propertiesDatas, 0);
    NumberUtil.arrayCopy(typeDatas, propertiesDatas, 4);
    NumberUtil.arrayCopy(sessionIdDatas, propertiesDatas, 6);
    NumberUtil.arrayCopy(langDatas, propertiesDatas, 39);
    NumberUtil.arrayCopy(countDatas, propertiesDatas, 41);

    // pos advances by the width of each piece, so the pieces sit back to back after the header
    // with no gaps.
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

    // The packet stays in propertiesDatas even when it is not sent here, because clickPriceogin
    // reuses it on its own socket.
    if (!GlobalUtil.modelLock && conn != null && conn.isConnected()) {
      conn.send(propertiesDatas);
    }

  }

  /**
   * 请求股票代码
   */
  public void searchCode(StockCode stockCode) {
    // The request language is taken from GlobalUtil and written back into the model before
    // encoding.
    stockCode.reqLan = GlobalUtil.language;
    // 54-byte request: common header, 11-byte search key at 39-49, 2-byte maximum count at 50-51
    // and language at 52-53. The answer is 0x3A9D (15005), parsed by searchCode(byte[]).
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

    // While modelLock is set the request is neither recorded nor sent. Otherwise the model is
    // stored before sending, so a fast reply already finds it waiting.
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
    // 74-byte request: the searchCode layout followed by a 20-byte market list at 54-73. Protocol
    // 15037 is answered as 0x3ABE (15038), handled by searchCodeEXT, which expects the list to
    // start 20 bytes later.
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

    // A zero request type becomes 3 before encoding, and the change stays in the caller's model.
    if (stockPrice.reqType == 0) {
      stockPrice.reqType = 3;
    }
    stockPrice.reqLan = GlobalUtil.language;
    // 54-byte request with protocol 15006: code at 39-49, request type at 50-51, language at
    // 52-53. Replies under 0x3A9F (15007), 0x3AD8 (15064) and 0x3AA0 (15008) are all parsed into
    // this StockPrice.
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






	// Sends a request to the server to search a trade detail.
	public void searchTrade(Trade trade)
	{
		trade.reqLan = GlobalUtil.language;
		
		/* Trade request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @reqCnt (2B) Request count
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		// 0x3ADD is 15069. Answers under 0x3AA3 and 0x3ADE (15070) both reach searchTrade(byte[],
		// int).
		byte[] protId = NumberUtil.intToByteArray(0x3ADD, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		// The code comes from reqKey. The reply parser later tests the first character of that
		// same field for the delayed-service trim.
		byte[] code = NumberUtil.fillBytesByZero(trade.reqKey.getBytes(), 11);
		byte[] reqCnt = NumberUtil.intToByteArray(trade.reqMax, 2);
		byte[] language = NumberUtil.intToByteArray(trade.reqLan, 2);
		
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code, datas, 39);
		NumberUtil.arrayCopy(reqCnt, datas, 50);
		NumberUtil.arrayCopy(language, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		// The model is replaced only after the lock test, so while locked the previous model stays
		// in place.
		this.model = trade;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the time chart data request.
	public void searchTimerGraphics(TimerGraphics timerGraphics)
	{		
		/* Chart request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Chart type
		 * @param (2B) Parameter
		 * @pageSize (2B) Page size
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(56, 4);
		// 0x3AA4 is 15012. The reply dispatched to searchTimerGraphics(byte[]) is 0x3AA5 (15013),
		// and it is accepted only while this object is still the waiting model.
		byte[] protId = NumberUtil.intToByteArray(0x3AA4, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(timerGraphics.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(timerGraphics.reqType, 2);
		byte[] param = NumberUtil.intToByteArray(timerGraphics.reqParam, 2);
		byte[] pageSize = NumberUtil.intToByteArray(timerGraphics.reqMax, 2);
		
		// This request has no language field. Its last three fields are chart type, parameter and
		// page size at 50, 52 and 54.
		byte[] datas = new byte[56];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(param, datas, 52);
		NumberUtil.arrayCopy(pageSize, datas, 54);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = timerGraphics;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the K-line (candlestick) data request.
	public void searchKLine(KLine kline)
	{		
		/* Chart request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Chart type
		 * @param (2B) Parameter
		 * @pageSize (2B) Page size
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(56, 4);
		// Same protocol id and 56-byte layout as the time-chart request. searchKLine(byte[])
		// handles reply id 0x3AA7 (15015) and needs the model to be a waiting KLine.
		byte[] protId = NumberUtil.intToByteArray(0x3AA4, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(kline.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(kline.reqType, 2);
		byte[] param = NumberUtil.intToByteArray(kline.reqParam, 2);
		byte[] pageSize = NumberUtil.intToByteArray(kline.reqMax, 2);
		
		byte[] datas = new byte[56];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(param, datas, 52);
		NumberUtil.arrayCopy(pageSize, datas, 54);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = kline;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the ranking data request.
	public void searchRank(Rank rank)
	{
		rank.reqLan = GlobalUtil.language;
		
		/* Market ranking request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @marketId (1B) Market id
		 * @typeId (1B) Type id
		 * @sortId (1B) Sort id
		 * @reqCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(46, 4);
		// 0x3AA8 is 15016. Market, group and sort take one byte each at 41, 42 and 43, and the
		// reply echoes them back for searchRank(byte[]) to match.
		byte[] protId = NumberUtil.intToByteArray(0x3AA8, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(rank.reqLan, 2);
		byte[] marketId = NumberUtil.intToByteArray(rank.reqCode, 1);
		byte[] typeId = NumberUtil.intToByteArray(rank.reqGroup, 1);
		byte[] sortId = NumberUtil.intToByteArray(rank.reqSort, 1);
		byte[] reqCnt = NumberUtil.intToByteArray(rank.reqMax, 2);
		
		byte[] datas = new byte[46];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(marketId,datas,41);
		NumberUtil.arrayCopy(typeId, datas, 42);
		NumberUtil.arrayCopy(sortId, datas, 43);
		NumberUtil.arrayCopy(reqCnt, datas, 44);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = rank;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}
	
	public void searchMultiStock(final MultiStock multiStock) {

		// The body grows with the code count: 43 header bytes plus 11 per code. For example,
		// reqSize 3 gives 76 bytes, with codes at 43, 54 and 65.
		final int len = multiStock.reqSize * 11 + 43;

		multiStock.reqLan = GlobalUtil.language;
		
		byte[] bodyLen = NumberUtil.intToByteArray(len, 4);
		byte[] datas = new byte[len];			
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		byte[] protId = NumberUtil.intToByteArray(0x3AB9, 2);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(GlobalUtil.sessionId, datas, 6);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqLan, 2), datas, 39);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqSize, 2), datas, 41);
		// The loop runs to reqSize, so codes needs at least that many entries.
		for (int i = 0; i < multiStock.reqSize; ++i) {
			byte[] code = NumberUtil.fillBytesByZero(multiStock.codes[i].getBytes(), 11);
			NumberUtil.arrayCopy(code,datas, 43 + 11 * i);
		}
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = multiStock;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	
	}

	public void searchMultiStockData(final MultiStock multiStock) {

		// Sized from codes.length, while the count field at 41 carries reqSize. The reply parser
		// also finds its status from codes.length.
		final int len = multiStock.codes.length * 11 + 43;
		
		multiStock.reqLan = GlobalUtil.language;
		
		byte[] bodyLen = NumberUtil.intToByteArray(len, 4);
		byte[] datas = new byte[len];			
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		// 0x3ABB is 15035. Its answer, 0x3ABC, only updates entries already in subList, so the
		// name request 0x3AB9 (15033) has to have been answered first.
		byte[] protId = NumberUtil.intToByteArray(0x3ABB, 2);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(GlobalUtil.sessionId, datas, 6);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqLan, 2), datas, 39);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(multiStock.reqSize, 2), datas, 41);
		for (int i = 0; i < multiStock.codes.length; ++i) {
			byte[] code = NumberUtil.fillBytesByZero(multiStock.codes[i].getBytes(), 11);
			NumberUtil.arrayCopy(code,datas, 43 + 11 * i);
		}
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = multiStock;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	
	}
	
	// Sends the news category request.
	public void searchNewsCategory(NewsCategory category)
	{
		category.reqLan = GlobalUtil.language;
		
		/* News classification
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(41, 4);
		// 41 bytes: the common header and the language only. The answer, 0x3AC0, carries the
		// category list.
		byte[] protId = NumberUtil.intToByteArray(0x3ABF, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(category.reqLan, 2);
		
		byte[] datas = new byte[41];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = category;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the news list request.
	public void searchNewsList(NewsList newsList)
	{
		newsList.reqLan = GlobalUtil.language;
		
		/* News list request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @classificationId (4B) Classification id
		 * @sumRequested (4B) Start position
		 * @requestCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(51, 4);
		// 0x3AC1 is 15041. fromPos and reqNum page through a category's news, and the reply stores
		// the returned start and count in resFromPos and resNum.
		byte[] protId = NumberUtil.intToByteArray(0x3AC1, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsList.reqLan, 2);
		byte[] classificationId = NumberUtil.intToByteArray(newsList.newsClassifyId, 4);
		byte[] sumRequested = NumberUtil.intToByteArray(newsList.fromPos, 4);
		byte[] requestCnt = NumberUtil.intToByteArray(newsList.reqNum, 2);
		
		byte[] datas = new byte[51];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(classificationId, datas, 41);
		NumberUtil.arrayCopy(sumRequested, datas, 45);
		NumberUtil.arrayCopy(requestCnt, datas, 49);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsList;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the stock-related news request.
	public void searchStockNews(NewsMine newsMine)
	{
		newsMine.reqLan = GlobalUtil.language;
		
		/* Related news request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @stockCode (11B) Stock code
		 * @reqType (1B) Request type
		 * @reqFromPos (4B) Start position
		 * @reqCnt (2B) Request count
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(59, 4);
		// 0x3AC5 is 15045. mineType is a single byte at 52, between the 11-byte code at 41 and the
		// 4-byte start position at 53.
		byte[] protId = NumberUtil.intToByteArray(0x3AC5, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsMine.reqLan, 2);
		byte[] stockCode = NumberUtil.fillBytesByZero(newsMine.reqCode.getBytes(), 11);
		byte[] reqType = NumberUtil.intToByteArray(newsMine.mineType, 1);
		byte[] reqFromPos = NumberUtil.intToByteArray(newsMine.fromPos, 4);
		byte[] reqCnt = NumberUtil.intToByteArray(newsMine.reqNum, 2);
		
		byte[] datas = new byte[59];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		NumberUtil.arrayCopy(reqType, datas, 52);
		NumberUtil.arrayCopy(reqFromPos, datas, 53);
		NumberUtil.arrayCopy(reqCnt, datas, 57);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsMine;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the news detail request.
	public void searchNewsDetail(NewsDetail newsDetail)
	{
		newsDetail.reqLan = GlobalUtil.language;
		
		/* News detail request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @language (2B) Language
		 * @newsId (4B) News id
		 * @issueDate (4B) Issue date
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(49, 4);
		// 0x3AC3 is 15043. The news id at 41-44 and the issue date at 45-48 pick the item, and the
		// text comes back through searchNewsDetail(byte[]).
		byte[] protId = NumberUtil.intToByteArray(0x3AC3, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] language = NumberUtil.intToByteArray(newsDetail.reqLan, 2);
		byte[] newsId = NumberUtil.intToByteArray(newsDetail.newsId, 4);
		byte[] ssueDate = NumberUtil.intToByteArray(newsDetail.issueDate, 4);
		
		byte[] datas = new byte[49];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(language, datas, 39);
		NumberUtil.arrayCopy(newsId, datas, 41);
		NumberUtil.arrayCopy(ssueDate, datas, 45);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = newsDetail;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the stock section request.
	public void searchStockSection(StockSection stockSection)
	{
		stockSection.reqLan = GlobalUtil.language;
		
		/* Stock section request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @reqLanguage (2B) Language
		 * @stockCode (11B) Stock code
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(52, 4);
		// 0x3ACF is 15055. The language precedes the code here, unlike the quote requests, which
		// put the code at 39.
		byte[] protId = NumberUtil.intToByteArray(0x3ACF, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] stockCode = NumberUtil.fillBytesByZero(stockSection.reqCode.getBytes(), 11);
		byte[] reqLanguage = NumberUtil.intToByteArray(stockSection.reqLan, 2);
		
		byte[] datas = new byte[52];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(reqLanguage, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = stockSection;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends the section detail request.
	public void searchSectionDetail(SectionDetail sectionDetail)
	{
		sectionDetail.reqLan = GlobalUtil.language;
		
		/* Section detail request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @reqLanguage (2B) Language
		 * @stockCode (11B) Stock code
		 * @reqSectionId (2B) Request section id
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		// 0x3AD1 is 15057. sectionId is the list position that searchStockSection(byte[]) gave
		// each section, sent as 2 bytes at 52.
		byte[] protId = NumberUtil.intToByteArray(0x3AD1, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] stockCode = NumberUtil.fillBytesByZero(sectionDetail.reqCode.getBytes(), 11);
		byte[] reqLanguage = NumberUtil.intToByteArray(sectionDetail.reqLan, 2);
		byte[] reqSectionId = NumberUtil.intToByteArray(sectionDetail.sectionId, 2);
		
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(reqLanguage, datas, 39);
		NumberUtil.arrayCopy(stockCode, datas, 41);
		NumberUtil.arrayCopy(reqSectionId, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = sectionDetail;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	public String getNewsFromWeb(final String url) {
		// A plain HTTP fetch through HttpConn, separate from the socket connection and independent
		// of model and modelLock.
		return new HttpConn().getInput(url);
	}

	// Sends the stock details request.
	public void searchStockInfo(StockInfo stockInfo)
	{
		// As in searchPrice, a zero type becomes 3 and the change is kept in the model.
		if (stockInfo.reqType == 0) {
			stockInfo.reqType = 3;
		}
		stockInfo.reqLan = GlobalUtil.language;
		
		/* Stock quotation request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @sessionId (33B) Session id
		 * @code (11B) Stock code
		 * @type (2B) Request type
		 * @language (2B) Language
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(54, 4);
		// 0x3AB5 is 15029. Its reply arrives as 0x3AB6 (15030), the value searchStockInfo(byte[])
		// stores in resProtocal.
		byte[] protId = NumberUtil.intToByteArray(0x3AB5, 2);
		byte[] sessionId = GlobalUtil.sessionId;
		byte[] code = NumberUtil.fillBytesByZero(stockInfo.reqCode.getBytes(), 11);
		byte[] type = NumberUtil.intToByteArray(stockInfo.reqType, 2);
		byte[] language = NumberUtil.intToByteArray(stockInfo.reqLan, 2);
		
		byte[] datas = new byte[54];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(sessionId, datas, 6);
		NumberUtil.arrayCopy(code,datas,39);
		NumberUtil.arrayCopy(type, datas, 50);
		NumberUtil.arrayCopy(language, datas, 52);
		
		// Nothing is recorded or sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;
		this.model = stockInfo;

		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}

	// Sends a request to the server to subscribe or unsubscribe a stock by its stock code.
	public void requestItemChannel(String itemChannel, final int action, int type) {
		
		// Action 0 also detaches the current activity.
		if (action == 0) {
			this.currActivity = null;
		}
		
		// Channel type 3 is sent as 8.
		if (type == 3) 
			type = 8;
		
		/* Single subscription request
		 * @bodyLen (4B) Body length
		 * @protId (2B) Protocol id
		 * @code (11B) Stock code
		 * @action (1B) Action
		 * @type (4B) Channel type
		 */
		byte[] bodyLen = NumberUtil.intToByteArray(22, 4);
		// 0x2AFD is 11005. This packet carries no session id, so the code sits at 6-16, the action
		// byte at 17 and the 4-byte type at 18-21.
		byte[] protId = NumberUtil.intToByteArray(0x2AFD, 2);
		byte[] code = NumberUtil.fillBytesByZero(itemChannel.getBytes(), 11);
		byte[] subAction = NumberUtil.intToByteArray(action, 1);
		byte[] subType = NumberUtil.intToByteArray(type, 4);
		
		byte[] datas = new byte[22];
		NumberUtil.arrayCopy(bodyLen, datas, 0);
		NumberUtil.arrayCopy(protId, datas, 4);
		NumberUtil.arrayCopy(code,datas,6);
		NumberUtil.arrayCopy(subAction, datas, 17);
		NumberUtil.arrayCopy(subType, datas, 18);
		
		// Nothing is sent while the model is locked.
		if (GlobalUtil.modelLock)
			return;

		// Unlike the search methods, model is not touched, so a pending reply still finds its
		// model.
		if (conn != null && conn.isConnected()) {
			conn.send(datas);
		}
	}







	/**
	 * 接收响应
	 * @param data
	 */
	public void receiveResponse(byte[] data) {
		// 记录最后一次触发的时间
		activeTime = System.currentTimeMillis();

		// 解析协议
		int protocal;

		// 数据有效性检查
		if (data == null || data.length < 2)
			return;

		// 解析协议号
		protocal = NumberUtil.byteArrayToInt(data, 0, 2);
		// 强制退出登录推送
		if (protocal == 0x7534) {
			// 0x7534 (30004) is the forced-logout push: a 30-byte login id at 2, a 20-byte field
			// and a 4-byte reason at 52. It is checked before the loginSucc test, so it is handled
			// even when the login flag is not 0.
			int revindex = 2;
			String loginId =NumberUtil.byteToString(data, revindex, 30, "UTF-8");
			revindex += 30;
			NumberUtil.byteToString(data, revindex, 20, "UTF-8");
			revindex += 20;
			int reason = NumberUtil.byteArrayToInt(data, revindex, 4);
			// Only reasons 0 and 1 aimed at the logged-in id end processing here. Any other reason
			// or id falls through to the normal handling below.
			if ((loginId.equals(GlobalUtil.loginId)) && 
					(reason == 0 || reason == 1)) {
				// The reason is set on the handler before message 0 is posted, so it is already in
				// place when the message is handled.
				ExitHandler exitHandler = ExitHandler.getInstance(null);
				exitHandler.setReason(reason);
				exitHandler.sendEmptyMessage(0);
				return;
			}
		}
		
		// 登录标志位不为0时，不再对服务器返回的协议进行响应解析
		if (GlobalUtil.loginSucc != 0) {
			return;
		}

		// 只有当前Activity存在时才处理推送的服务
		if (BaseActivity.getCurrentActivity() != null) {
			// While a screen is visible, currActivity is refreshed on every message, so pushes
			// reach whichever screen is current. With none visible, pushes are skipped but replies
			// below are still parsed.
			currActivity = BaseActivity.getCurrentActivity();

			// Push ids need no session check. 0x2B0E (11022) and 0x2B21 (11041) share one parser
			// that reads five or ten levels according to the id.
			switch (protocal) {
			case 0x2AFF:
				pushFloat(data);
				break;
			case 0x2B01:
				pushBidAsk(data);
				break;
			case 0x2B02:
				pushShareTurnover(data);
				break;
			case 0x2B03:
				pushLastSnapShot(data);
				break;
			case 0x2B04:
				pushBidAsk1(data);
				break;
			case 0x2B05:
				pushBidAsk5(data);
				break;
			case 0x2B0A:
				pushBrokerList(data);
				break;
			case 0x2B0D:
				pushBidAsk1Ext(data);
				break;
			case 0x2B0F:
				pushInt(data);
				break;
			case 0x2B0E:
			case 0x2B21:
				pushBidAsk5Ext(data, protocal);
				break;
			case 0x2B20:
				pushTradeTick(data, protocal);
				break;
			default:
				break;
			}
		}

		// 请求应答
		if(data != null && data.length >= 35){
			// A reply needs at least 35 bytes: 2 for its id and 33 for the echoed session id at
			// 2-34.
			byte[] tempResID = new byte[33];
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, tempResID, 2);
			//比较是否有效返回值
			int res = 0;
			// res becomes 33 whenever GlobalUtil.sessionId is a 33-byte array, which the login
			// methods create; the copied bytes feed only that length comparison.
			if(GlobalUtil.sessionId != null && GlobalUtil.sessionId.length == tempResID.length){
				res = tempResID.length;
			}
			// 版本检测
			if(protocal == 0x3ACE){
				// The version reply is handled even with no model waiting, because
				// checkVersion(byte[]) reads only the packet and GlobalUtil.
				checkVersion(data);
			}
			
			// Each reply id picks a parser, and each parser checks the model type it expects, so a
			// reply for a screen that has moved on is ignored.
			if(res == tempResID.length && model != null){
				switch (protocal) {
				case 0x2B10:
					// 0x2B10 is 11024, the text message answer to
					// searchItemMessageInTeletxt(StockPrice).
					searchItemMessageInTeletxt(data);
					break;
				case 0x3A9D:
					searchCode(data);
					break;
				case 0x3A9F:
				case 0x3AD8:
					// 0x3A9F (15007) and 0x3AD8 (15064) share one parser. The second adds levels
					// 6-10 and a lot size.
					searchStockPrice(data, protocal);
					break;
				case 0x3AA0:
					searchIndexPrice(data);
					break;
				case 0x3AA3:
				case 0x3ADE:
					// 0x3AA3 (15011) and 0x3ADE (15070) share one parser. The second adds a 2-byte
					// broker number to each record.
					searchTrade(data, protocal);
					break;
				case 0x3AA5:
					searchTimerGraphics(data);
					break;
				case 0x3AA7:
					searchKLine(data);
					break;
				case 0x3AA9:
					searchRank(data);
					break;
				case 0x3AB6:
					searchStockInfo(data);
					break;				
				case 0x3ABA:
					searchMultiStock(data);
					break;
				case 0x3ABC:
					searchMultiStockData(data);
					break;	
				case 0x3ABE:
					searchCodeEXT(data);
					break;					
				case 0x3AC0:
					searchNewsCategory(data);
					break;
								
				case 0x3AC2:
					searchNewsList(data);
					break;					
				case 0x3AC4:
					searchNewsDetail(data);
					break;					
				case 0x3AC6:
					searchStockNews(data);
					break;					
				case 0x3ACA:
					// 0x3ACA (15050) answers queryBrokerList. 0x3ACC (15052) carries broker names
					// and fills the shared BrokersMap whatever the model's type.
					queryBrokerList(data);
					break;					
				case 0x3ACC:
					queryBrokerNames(data);
					break;
				case 0x3AD0:
					searchStockSection(data);
					break;		
				case 0x3AD2:
					searchSectionDetail(data);
					break;
				default:
					break;
				}
			}
		}
	}

	
	/**
	 * 检查版本
	 * @param data
	 */
	public void checkVersion(byte[] data){
		// The 2-byte length at 37 sizes a string that is skipped, and the status follows it. For
		// example, length 7 puts the status at 37 + 2 + 7 = 46.
		int revIndex = 37;
		int len = NumberUtil.byteArrayToInt(data, revIndex, 2);
		revIndex += (len + 2);
		int status = NumberUtil.byteArrayToInt(data, revIndex, 4);
		// 返回值为0表示登陆成功
		if(status == 0){
			// sessionId
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			revIndex += 4;
			// 版本会话ID
			NumberUtil.byteArrayToInt(data, revIndex, 4);
			revIndex += 4;
			// 版本信息
			int len2 = NumberUtil.byteArrayToInt(data, revIndex, 2);
			revIndex += 2;
			// Another 2-byte length sets how many bytes form the version text. The text is kept in
			// GlobalUtil.softVersionUpdate before the comparison.
			String version = NumberUtil.byteToString(data, revIndex, len2, "UTF-8");
			GlobalUtil.softVersionUpdate = version;
			// String.compareTo works character by character. A negative result means the local
			// GlobalUtil.softVersion sorts before the server's, and message 0 goes to the
			// VersionHandler. For example, local 2.0.1 against server 2.0.3 is negative.
			int res = GlobalUtil.softVersion.compareTo(version);
			// 资源版本比较
			if(res < 0){
				VersionHandler versionHandler = VersionHandler.getInstance(null);
				versionHandler.sendEmptyMessage(0);
			}
		}
	}
	
	
	/**
	 * 查找股票名称
	 * 
	 * @param data
	 */
	private void searchCode(byte[] data) {
		// 初始化下标
		int revIndex = 2;
		// 初始化模型
		StockCode stockCode;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, 50, 4);

		// The reply is accepted only with status 0 at offset 50 and a StockCode model still
		// waiting. Any other status leaves the state at 0, so a run() wait ends on its time limit.
		if (res == 0 && model != null && model instanceof StockCode
				&& model.state == 0) {
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, GlobalUtil.sessionId, revIndex);
			// 将返回数据进行处理
			revIndex = revIndex + 33;
			// The 11-byte key echoed at 35-45 must equal reqKey, so an answer to an older search
			// cannot replace the list for a newer one.
			String key = NumberUtil.byteToString(data, revIndex, 11, "UTF-8");
			// 解析
			stockCode = (StockCode) model;
			// 判断是否是同一次请求返回
			if (key.equals(stockCode.reqKey)) {
				Vector<StockCodeChildren> subList = new Vector<StockCodeChildren>();
				// 列表数据从第54字节开始
				revIndex = revIndex + 19;
				// Each entry is 45 bytes: 11 code, 32 name, 1 accuracy and 1 type byte. Parsing
				// runs to the end of the packet.
				while (revIndex < data.length) {
					StockCodeChildren child = new StockCodeChildren();
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11, "UTF-8").trim();
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32, "UTF-8").trim();
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 品种
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					
					//添加判断，美股、和其他地区隐藏判断					
					if(GlobalUtil.ISSHOWUSSTOCKMARKET&&'N'==child.code.charAt(0)){
						subList.add(child);
					}
					else if(!GlobalUtil.ISSHOWOTHERMARKET&&'E'==child.code.charAt(0))
						subList.add(child);
					else if(GlobalUtil.ISSHOWOTHERMARKET)
					   subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<StockCodeChildren> tempVector = stockCode.subList;
				// The new list is installed and the state set to 1 before the old vector is
				// emptied. Anything still holding the old vector then sees it empty.
				stockCode.subList = subList;
				stockCode.resKey = key;
				stockCode.state = 1;
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockCode;
				}
			}
		}
	}
	
	
	
	/**
	 * 查找股票名称
	 * 
	 * @param data
	 */
	private void searchCodeEXT(byte[] data) {
		// 初始化下标
		int revIndex = 2;
		// 初始化模型
		StockCode stockCode;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, 70, 4);

		// Same parsing as searchCode(byte[]) for the 74-byte extended request. The status sits at
		// 70 and the list starts at 74, 20 bytes later, matching the extra market field in the
		// request.
		if (res == 0 && model != null && model instanceof StockCode
				&& model.state == 0) {
			// 将返回数据解析成sessionid
			NumberUtil.subArray(data, GlobalUtil.sessionId, revIndex);
			// 将返回数据进行处理
			revIndex = revIndex + 33;
			String key = NumberUtil.byteToString(data, revIndex, 11, "UTF-8");
			// 解析
			stockCode = (StockCode) model;
			// 判断是否是同一次请求返回
			if (key.equals(stockCode.reqKey)) {
				Vector<StockCodeChildren> subList = new Vector<StockCodeChildren>();
				// 列表数据从第74字节开始
				revIndex = revIndex + 39;
				while (revIndex < data.length) {
					StockCodeChildren child = new StockCodeChildren();
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11, "UTF-8").trim();
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32, "UTF-8").trim();
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 品种
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					
					//添加判断，美股、和其他地区隐藏判断					
					if(GlobalUtil.ISSHOWUSSTOCKMARKET&&'N'==child.code.charAt(0)){
						subList.add(child);
					}
					else if(!GlobalUtil.ISSHOWOTHERMARKET&&'E'==child.code.charAt(0))
						subList.add(child);
					else if(GlobalUtil.ISSHOWOTHERMARKET)
					   subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<StockCodeChildren> tempVector = stockCode.subList;
				stockCode.subList = subList;
				stockCode.resKey = key;
				stockCode.state = 1;
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockCode;
				}
			}
		}
	}

	/**
	 * 查找个股价格资料
	 * 
	 * @param data
	 */
	private void searchStockPrice(byte[] data, int protocal) {
		// 初始化下标
		int revIndex = 35;
		// 初始化模型
		StockPrice stockPrice;
		boolean isTenPrice = false;
		// 0x3AD8 replies carry ten levels. The flag inserts an extra block of five after each
		// group of five below.
		if(protocal == 0x3AD8){
			isTenPrice = true;
		}
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, revIndex, 4);

		// Only a waiting StockPrice model is touched. Status -1 ends the wait with the old data
		// kept, and any other non-zero status leaves the model waiting.
		if (model != null && model instanceof StockPrice && model.state == 0) {
			if (res == 0) {
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				// 解析
				stockPrice = (StockPrice) model;
				StockPriceChildren child = null;
				revIndex = revIndex + 4;
				// The record is read only if at least one byte follows the status. With an empty
				// body, child stays null but the state still becomes 1.
				if (revIndex < data.length) {
					// Record layout from offset 39: date, time, 11-byte code, 32-byte name,
					// accuracy byte, then 4-byte values. A five-level record is 201 bytes and a
					// ten-level one 305; the difference is 20 floats, 10 broker counts and the lot
					// size.
					child = new StockPriceChildren();
					// 日期
					child.date = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11,
							"UTF-8");
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32,
							"UTF-8");
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil
							.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 昨收
					child.prvClosePrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 今开
					child.openPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最高
					child.highPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最低
					child.lowPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交价
					child.nominalPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交量
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交额
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价1
					child.buyPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价2
					child.buyPrice2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价3
					child.buyPrice3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价4
					child.buyPrice4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买价5
					child.buyPrice5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 买价6
						child.buyPrice6 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价7
						child.buyPrice7 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价8
						child.buyPrice8 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价9
						child.buyPrice9 = NumberUtil.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买价10
						child.buyPrice10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 买量1
					child.buyVolume = NumberUtil.byteToFloat(data, revIndex);
					// Buy volumes start after the 5 or 10 buy prices: at offset 139 for five
					// levels and 159 for ten.
					revIndex = revIndex + 4;
					// 买量2
					child.buyVolume2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量3
					child.buyVolume3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量4
					child.buyVolume4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 买量5
					child.buyVolume5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 买量6
						child.buyVolume6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量7
						child.buyVolume7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量8
						child.buyVolume8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量9
						child.buyVolume9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 买量10
						child.buyVolume10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 卖价1
					child.sellPrice = NumberUtil.byteToFloat(data, revIndex);
					// Sell prices start at 159 in a five-level record and at 199 in a ten-level
					// one.
					revIndex = revIndex + 4;
					// 卖价2
					child.sellPrice2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价3
					child.sellPrice3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价4
					child.sellPrice4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖价5
					child.sellPrice5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 卖价6
						child.sellPrice6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价7
						child.sellPrice7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价8
						child.sellPrice8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价9
						child.sellPrice9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖价10
						child.sellPrice10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 卖量1
					child.sellVolume = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量2
					child.sellVolume2 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量3
					child.sellVolume3 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量4
					child.sellVolume4 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 卖量5
					child.sellVolume5 = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;

					// 如果是十档行情吧
					if (isTenPrice) {
						// 卖量6
						child.sellVolume6 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量7
						child.sellVolume7 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量8
						child.sellVolume8 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量9
						child.sellVolume9 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
						// 卖量10
						child.sellVolume10 = NumberUtil
								.byteToFloat(data, revIndex);
						revIndex = revIndex + 4;
					}

					// 内盘
					child.neiPan = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 外盘
					child.waiPan = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;

					// Broker counts are 2 bytes each and follow the two 4-byte totals: from 207
					// for five levels and from 287 for ten.
					child.buyBrokers = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers2 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers3 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers4 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.buyBrokers5 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;

					// 如果是十档行情吧
					if (isTenPrice) {
						child.buyBrokers6 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers7 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers8 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers9 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.buyBrokers10 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}

					child.sellBrokers = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers2 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers3 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers4 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;
					child.sellBrokers5 = NumberUtil.byteArrayToInt(data,
							revIndex, 2);
					revIndex = revIndex + 2;

					// 如果是十档行情吧
					if (isTenPrice) {
						child.sellBrokers6 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers7 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers8 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers9 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
						child.sellBrokers10 = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}

					child.tickCount = NumberUtil.byteArrayToInt(data, revIndex,
							4);
					revIndex = revIndex + 4;
					// 品种
					child.itemType = NumberUtil.byteArrayToInt(data, revIndex,
							1);
					revIndex = revIndex + 1;

					// pe and liangBi follow the type byte in both layouts. Only the ten-level
					// reply adds the 4-byte lot size after them.
					child.pe = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.liangBi = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 手数 每手多少股
					if (isTenPrice) {
						child.lotSize = NumberUtil.byteArrayToInt(data,
								revIndex, 4);
						revIndex = revIndex + 4;
					}
				}
				// The new child replaces the previous one rather than being merged into it.
				stockPrice.child = child;
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				stockPrice.state = 1;
				// 返回协议
				stockPrice.resProtocal = protocal;
				// Both ids take the reply id. Push handlers test resProtocal for 15007 or 15064
				// before treating child as a StockPriceChildren.
				stockPrice.protocal = protocal;
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockPrice;
				}
			} else if (res == -1) {
				// Status -1 ends the request and keeps whatever data the model already had.
				model.state = 1;
			}
		}
	}

	/**
	 * 查找指数价格资料
	 * 
	 * @param data
	 */
	private void searchIndexPrice(byte[] data) {
		// 初始化下标 35
		int revIndex = 35;
		// 初始化模型
		StockPrice stockPrice;
		// 股票返回-1表示没有查到
		int res = NumberUtil.byteArrayToInt(data, revIndex, 4);

		// Shares the StockPrice model with searchStockPrice(byte[]) but fills an
		// IndexPriceChildren. The record ends with rise, unchanged and down counts and then
		// liangBi.
		if (model != null && model instanceof StockPrice && model.state == 0) {
			if (res == 0) {
				// 解析
				stockPrice = (StockPrice) model;
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				IndexPriceChildren child = null;
				revIndex = revIndex + 4;
				if (revIndex < data.length) {
					child = new IndexPriceChildren();
					// 日期
					child.date = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;

					// 股票代码
					child.code = NumberUtil.byteToString(data, revIndex, 11,
							"UTF-8");
					revIndex = revIndex + 11;
					// 股票显示名称
					child.name = NumberUtil.byteToString(data, revIndex, 32,
							"UTF-8");
					revIndex = revIndex + 32;
					// 精度
					child.accuracy = NumberUtil
							.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					// 昨收
					child.prvClosePrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 今开
					child.openPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最高
					child.highPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 最低
					child.lowPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交价
					child.nominalPrice = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交量
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					// 成交额
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.rise = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.unchg = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.down = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					// 量比
					child.liangBi = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
				}
				stockPrice.child = child;
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				stockPrice.state = 1;
				// 返回协议
				stockPrice.resProtocal = 0x3AA0;
				// 0x3AA0 is 15008, the value the push handlers test before casting child to
				// IndexPriceChildren.
				stockPrice.protocal = 0x3AA0;
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = stockPrice;
				}
			} else if (res == -1) {
				model.state = 1;
			}
		}
	}

	/**
	 * 查找逐笔成交
	 * 
	 * @param data
	 */
	private void searchTrade(byte[] data, int protocal) {
		// 初始化下标
		int revIndex = 50;
		// 初始化模型
		Trade trade;
		// 返回状态
		int res = NumberUtil.byteArrayToInt(data, 50, 4);

		if (model != null && model instanceof Trade && model.state == 0) {
			// The reply id is stored before the status test, so it is recorded even when the
			// status is -1 or another failure.
			model.protocal = protocal;
			if (res == 0) {
				// 解析
				trade = (Trade) model;
				// 将返回数据解析成sessionid
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				Vector<TradeChildren> subList = new Vector<TradeChildren>();
				revIndex = revIndex + 4;
				// Records start at 54. Each is 18 bytes (time 4, type 1, price, share and turnover
				// 4 each, direction 1), plus 2 for the broker number in 0x3ADE replies. The loop
				// stops when fewer than 18 bytes remain.
				while (revIndex + 18 <= data.length) {
					TradeChildren child = new TradeChildren();
					// 时间
					child.time = NumberUtil.byteArrayToInt(data, revIndex, 4);
					revIndex = revIndex + 4;
					child.type = NumberUtil.byteArrayToInt(data, revIndex, 1);
					revIndex = revIndex + 1;
					child.price = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.share = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.turnover = NumberUtil.byteToFloat(data, revIndex);
					revIndex = revIndex + 4;
					child.direction = NumberUtil.byteArrayToInt(data, revIndex,
							1);
					revIndex = revIndex + 1;
					if (protocal == 0x3ADE) {
						child.brokerNo = NumberUtil.byteArrayToInt(data,
								revIndex, 2);
						revIndex = revIndex + 2;
					}
					subList.add(child);
				}
				// 标志位，请求状态，0初始化状态，1请求返回，-1请求失败
				Vector<TradeChildren> tempVector = trade.subList;
				// 如果为延时服务且代码以E开头，只保留最后4条逐笔数据
				if (GlobalUtil.isDelayedService && trade.reqKey.charAt(0) == 'E') {
					final int maxSize = 4;
					if (subList.size() > maxSize) {
						// Records are dropped from the front so the newest four remain. For
						// example, 10 records give len 6, and the first element is removed six
						// times.
						int len = subList.size() - maxSize;
						for (int i = 0; i < len; i++) {
							subList.remove(0);
						}
						trade.subList = subList;
					} else {
						trade.subList = subList;
					}
				} else {
					trade.subList = subList;
				}
				// A trailing 4-byte previous close is read only if it fits after the last record.
				if (revIndex + 4 <= data.length) {
					trade.prvClosePrice = NumberUtil.byteToFloat(data,
							revIndex);
				}
				trade.state = 1;
				tempVector.removeAllElements();
				// 判断是否锁定了模型
				if (!GlobalUtil.modelLock) {
					this.model = trade;
				}
			} else if (res == -1) {
				model.state = 1;
			}
		}
	}



	
	
	// 分时走势
	private void searchTimerGraphics(byte[] data){
		// Status sits at 52-55 and the point count at 50-51. Points begin at 56.
		int state=NumberUtil.byteArrayToInt(data, 52, 4);
		// Returns at once unless a TimerGraphics model is still waiting, so a late reply cannot
		// overwrite a chart already filled.
		if(model==null || !(model instanceof TimerGraphics) || model.state!=0) return;
		if(state==0){
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			TimerGraphics timerGraphics=(TimerGraphics) model;
			Vector<TimerGraphicsChildren> subList=new Vector<TimerGraphicsChildren>();
			Vector<TimerGraphicsChildren> tempList=new Vector<TimerGraphicsChildren>();
			int totalNum=NumberUtil.byteArrayToInt(data, 50, 2);
			int index=56;
			int[] times=null;
			// Offset of the trading-range count: 56, plus 17 bytes per point (time, price, share,
			// turnover, direction), plus 12 bytes of previous close, date and time. For example, 2
			// points give 56 + 34 + 12 = 102.
			int rangeIndex=index+totalNum*17+12;
			int rangeSize=rangeIndex+2<data.length?NumberUtil.byteArrayToInt(data, rangeIndex, 2):0;
			// Parsing needs at least one point, at least one range and all 8 * rangeSize range
			// bytes. Otherwise subList is swapped for an empty list and the state still becomes 1.
			// For example, rangeIndex 102 with 2 ranges needs 102 + 2 + 16 = 120 bytes.
			if(totalNum>0 && rangeSize>0 && rangeIndex+2+rangeSize*8<=data.length){
				for(int i=0;i<totalNum;i++){
					TimerGraphicsChildren child=new TimerGraphicsChildren();
					child.time=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					child.price=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.share=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.turnover=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.direction=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					tempList.add(child);
				}
				// Three 4-byte values follow the points: previous close, date and server time. The
				// server time later limits the tail fill.
				timerGraphics.prvClosePrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				timerGraphics.date=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				timerGraphics.time=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				// One Calendar is reused for all time arithmetic below. Only hour, minute and
				// second are ever set, so every value is taken on the current date.
				Calendar c=Calendar.getInstance();
				
				// 交易时间段,每段由开始和结束时间组成
				if(index+2<data.length){
					// The guard above already ensures this block runs: rangeSize of at least 1
					// means 8 or more range bytes follow the count, so times is never left null. A
					// count of 2 gives 4 entries.
					int timesSize=NumberUtil.byteArrayToInt(data, index, 2)*2;
					index+=2;
					times=new int[timesSize];
					for(int i=0;i<timesSize;i++){
						times[i]=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
					}
				}
				
				timerGraphics.timeRange=times;
				// timeIndex marks the first range of a two-range window (times[timeIndex] to
				// times[timeIndex+3]) that the gap logic examines. lastTime starts at that first
				// opening time.
				int timeIndex=0;
				int lastTime=times[timeIndex];
				for(int i=0;i<tempList.size();i++){
					TimerGraphicsChildren child=tempList.get(i);
					// Only a point later than the window's opening time can leave a gap to fill. A
					// point at or before it is appended as it is.
					if(child.time>times[timeIndex]){
						int diff;
						// For the first point, filling starts one minute before the opening,
						// because setTimeRanger adds entries after its start time. Opening 93000
						// gives beginTime 92900; a first point at 93300 gives diff 4, and 93000,
						// 93100 and 93200 are inserted at the previous close.
						if(i==0){
							int time=times[timeIndex];
							c.set(Calendar.HOUR_OF_DAY, time/10000);
							time%=10000;
							// With an opening on a whole hour the minute becomes -1, and the
							// default lenient Calendar rolls it back into the previous hour, so
							// 130000 becomes 125900.
							c.set(Calendar.MINUTE, time/100-1);
							c.set(Calendar.SECOND, time%100);
							int beginTime=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
							// If the first point is already in the second range, the whole first
							// range is filled through its close (diff + 1 entries), then the
							// second range from one minute before its opening up to the point.
							// Ranges 93000-120000 and 130000-160000 with a first point at 130200
							// give 151 entries from 93000 to 120000, then 130000 and 130100.
							if(times.length>timeIndex+2 && child.time>=times[timeIndex+2]){
								diff=getTimeDiff(c,beginTime,times[timeIndex+1]);
								setTimeRanger(c,diff+1,beginTime,timerGraphics.prvClosePrice,subList);
								time=times[timeIndex+2];
								c.set(Calendar.HOUR_OF_DAY, time/10000);
								time%=10000;
								c.set(Calendar.MINUTE, time/100-1);
								c.set(Calendar.SECOND, time%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else{
								diff=getTimeDiff(c,beginTime,child.time);
								setTimeRanger(c,diff,beginTime,timerGraphics.prvClosePrice,subList);
							}
						}else{
							// Later gaps are measured from the previous point. A 1-minute gap
							// needs no filler, and a gap of diff minutes adds diff - 1 entries.
							diff=getTimeDiff(c,lastTime,child.time);
							// When a gap spans the break between the window's second and third
							// range, the rest of the earlier range and the start of the later one
							// are filled separately, so no entries fall inside the break. The next
							// branch does the same for the first and second range.
							if(times.length>timeIndex+4 && lastTime<=times[timeIndex+3] && child.time>=times[timeIndex+4]){
								int t1=times[timeIndex+3];
								int t2=times[timeIndex+4];
								diff=getTimeDiff(c,lastTime,t1);
								// Filler after a real point takes that point's price and
								// direction, because setTimeRanger reads the list's last entry and
								// ignores the 0f argument whenever the list is non-empty.
								if(diff>1) setTimeRanger(c,diff+1,lastTime,0f,subList);
								c.set(Calendar.HOUR_OF_DAY, t2/10000);
								t2%=10000;
								c.set(Calendar.MINUTE, t2/100-1);
								c.set(Calendar.SECOND, t2%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								if(diff>1) setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else if(times.length>timeIndex+2 && lastTime<=times[timeIndex+1] && child.time>=times[timeIndex+2]){
								int t1=times[timeIndex+1];
								int t2=times[timeIndex+2];
								diff=getTimeDiff(c,lastTime,t1);
								if(diff>1) setTimeRanger(c,diff+1,lastTime,0f,subList);
								c.set(Calendar.HOUR_OF_DAY, t2/10000);
								t2%=10000;
								c.set(Calendar.MINUTE, t2/100-1);
								c.set(Calendar.SECOND, t2%100);
								int beginTime1=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
								diff=getTimeDiff(c,beginTime1,child.time);
								if(diff>1) setTimeRanger(c,diff,beginTime1,timerGraphics.prvClosePrice,subList);
							}else if(diff>1){
								setTimeRanger(c,diff,lastTime,0f,subList);
							}
						}
					}
					subList.add(child);
					lastTime=child.time;
					// Once a point passes the window's second closing time and at least three
					// ranges remain from timeIndex, the window moves forward by one range.
					if(times.length>timeIndex+3 && lastTime>times[timeIndex+3]){
						if(times.length>timeIndex+5) timeIndex+=2;
					}
				}
				// If the server time is after the last point, minutes are filled towards it.
				// Inside a range the fill runs to the minute before the server time; in a break it
				// stops short of the range end; past the last range it aims at the final close.
				// For example, last point 100000 and server time 100500 inside a range add 100100
				// through 100400.
				if(lastTime<timerGraphics.time){
					int diff=0;
					if(timerGraphics.time<=times[times.length-1]){
						for(int j=0;j<times.length-1;j+=2){
							if(timerGraphics.time>=times[j] && timerGraphics.time<=times[j+1]){
								diff=getTimeDiff(c,lastTime,timerGraphics.time);
								break;
							}else if(timerGraphics.time>times[j+1] && timerGraphics.time<times[j+2]){
								diff=getTimeDiff(c,lastTime,times[j+1])-1;
								break;
							}
						}
					}else
						diff=getTimeDiff(c,lastTime,times[times.length-1])-1;
					if(diff>0)
						setTimeRanger(c,diff,lastTime,0f,subList);
				}
			}
			// The list is swapped and the state set even when the guard above skipped parsing, so
			// the screen then gets an empty chart.
			Vector<TimerGraphicsChildren> tempVector = timerGraphics.subList;
			timerGraphics.subList = subList;
			timerGraphics.state = 1;
			tempVector.removeAllElements();
			if (!GlobalUtil.modelLock) {
				model = timerGraphics;
			}
		}else if(state==-1){
			model.state = 1;
		}
	}
	// 获取时间的间隔
	private int getTimeDiff(Calendar c, int t1, int t2){
		// Loads both HHMMSS values into the same Calendar date and returns the whole minutes
		// between them; 93000 to 94530 gives 15. The millisecond difference is cast to int before
		// dividing, which holds for any two times within a day. An earlier t2 gives a negative
		// result.
		c.set(Calendar.HOUR_OF_DAY, t1/10000);
		int i=t1%10000;
		c.set(Calendar.MINUTE, i/100);
		c.set(Calendar.SECOND, i%100);
		long time = c.getTimeInMillis();
		c.set(Calendar.HOUR_OF_DAY, t2/10000);
		int i1=t2%10000;
		c.set(Calendar.MINUTE, i1/100);
		c.set(Calendar.SECOND, i1%100);
		int diff = (int) (c.getTimeInMillis() - time) / (60 * 1000);
		return diff;
	}
	
	// 用上一条数据的价格补齐缺失的分钟
	private void setTimeRanger(Calendar c,int count,int lastTime,float price,Vector<TimerGraphicsChildren> subList){
		// Appends count - 1 filler points, one minute apart, starting one minute after lastTime,
		// so a count of 1 or less adds nothing. Price and direction come from the list's last
		// entry when there is one; otherwise the price argument is used with direction 0. Share
		// and turnover are 0. Calendar handles minute overflow, so 95900 is followed by 100000.
		int direction=0;
		if(subList.size()>0){
			TimerGraphicsChildren tempChild=subList.get(subList.size()-1);
			price=tempChild.price;
			direction=tempChild.direction;
		}
		for(int i=1;i<count;i++){
			c.set(Calendar.HOUR_OF_DAY, lastTime/10000);
			lastTime%=10000;
			c.set(Calendar.MINUTE, lastTime/100+1);
			c.set(Calendar.SECOND, lastTime%100);
			lastTime=c.get(Calendar.HOUR_OF_DAY)*10000+c.get(Calendar.MINUTE)*100+c.get(Calendar.SECOND);
			TimerGraphicsChildren tempChild=new TimerGraphicsChildren();
			tempChild.time=lastTime;
			tempChild.price=price;
			tempChild.direction=direction;
			tempChild.share=0F;
			tempChild.turnover=0F;
			subList.add(tempChild);
		}
	}
	
	// K线
	private void searchKLine(byte[] data){
		// Status at 52 and records from 56, read only while a KLine model is waiting.
		int state=NumberUtil.byteArrayToInt(data, 52, 4);
		if (model == null || !(model instanceof KLine) || model.state!=0) return;
		if(state==0){
			KLine kline=(KLine) model;
			Vector<KLineChildren> subList = new Vector<KLineChildren>();
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			int index=56;
			// Each candle is 28 bytes: a date and six 4-byte values. A partial record at the end
			// is not read.
			while(index+28<=data.length){
				KLineChildren child=new KLineChildren();
				child.date=NumberUtil.byteArrayToInt(data, index, 4);
				index+=4;
				child.openPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.highPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.lowPrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.closePrice=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.share=NumberUtil.byteToFloat(data, index);
				index+=4;
				child.turnover=NumberUtil.byteToFloat(data, index);
				index+=4;
				subList.add(child);
			}
			Vector<KLineChildren> tempVector = kline.subList;
			kline.subList = subList;
			kline.state = 1;
			tempVector.removeAllElements();
			if (!GlobalUtil.modelLock) {
				model = kline;
			}
		}else if(state==-1){
			// Status -1 ends the wait and keeps the existing candles.
			model.state = 1;
		}
	}
	
	// 排行
	private void searchRank(byte[] data){
		// Status at 42. The market, group and sort bytes echoed at 37-39 must match the request,
		// so an answer for an earlier ranking choice is dropped.
		int state=NumberUtil.byteArrayToInt(data, 42, 4);
		if(state==0 && model instanceof Rank){
			NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
			char code=(char) NumberUtil.byteArrayToInt(data, 37, 1);
			char group=(char) NumberUtil.byteArrayToInt(data, 38, 1);
			char sort=(char) NumberUtil.byteArrayToInt(data, 39, 1);
			Rank rank=(Rank) model;
			if(model.state==0 && rank.reqCode==code && rank.reqGroup==group && rank.reqSort==sort){
				Vector<RankChildren> subList = new Vector<RankChildren>();
				int index=46;
				// Records are 57 bytes from 46: 11 code, 32 name, accuracy, type and three 4-byte
				// values. A 217-byte reply therefore holds 3 records.
				while(index+57<=data.length){
					RankChildren child=new RankChildren();
					child.code=NumberUtil.byteToString(data, index, 11, "UTF-8");
					index+=11;
					child.name=NumberUtil.byteToString(data, index, 32, "UTF-8");
					index+=32;
					child.accuracy=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					child.type=NumberUtil.byteArrayToInt(data, index, 1);
					index+=1;
					child.prvClosePrice=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.nominalPrice=NumberUtil.byteToFloat(data, index);
					index+=4;
					child.indicator=NumberUtil.byteToFloat(data, index);
					index+=4;
					subList.add(child);
				}
				Vector<RankChildren> tempVector = rank.subList;
				rank.subList = subList;
				rank.state = 1;
				// The echoed selectors are stored in resCode, resGroup and resSort next to the
				// list they produced.
				rank.resCode=code;
				rank.resGroup=group;
				rank.resSort=sort;
				tempVector.removeAllElements();
				if (!GlobalUtil.modelLock) {
					model = rank;
				}
			}
		}
	}
	// 多股票简述数据
	private void searchMultiStock(byte[] data){
		if(model instanceof MultiStock){
			MultiStock multiStock=(MultiStock)model;
			// The status offset depends on how many codes were requested: 39 + 11 * reqSize, so 72
			// for three codes. A reply too short to hold it counts as status -1.
			int index=11*multiStock.reqSize+39;
			int state=index+4<=data.length?NumberUtil.byteArrayToInt(data, index, 4):-1;
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<MultiStockChildren> subList = new Vector<MultiStockChildren>();
					index+=4;
					// Names come back in request order without their codes, so each entry takes
					// codes[i]. Each record is 34 bytes: 32 name, 1 accuracy and 1 type.
					for(int i=0;i<multiStock.reqSize && index+34<=data.length;i++){
						MultiStockChildren child=new MultiStockChildren();
						child.code=multiStock.codes[i];
						child.name=NumberUtil.byteToString(data, index, 32, "UTF-8");
						index+=32;
						child.accuracy=NumberUtil.byteArrayToInt(data, index, 1);
						index+=1;
						child.type=NumberUtil.byteArrayToInt(data, index, 1);
						index+=1;
						subList.add(child);
					}
					Vector<MultiStockChildren> tempVector = multiStock.subList;
					multiStock.subList = subList;
					multiStock.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = multiStock;
					}
				}
			}
		}
	}
	// 多股票报价
	private void searchMultiStockData(byte[] data){
		if(model instanceof MultiStock){
			MultiStock multiStock=(MultiStock)model;
			// The status offset uses codes.length, matching the 11-byte code blocks that
			// searchMultiStockData(MultiStock) wrote.
			int index=11*multiStock.codes.length+39;
			int state=index+4<=data.length?NumberUtil.byteArrayToInt(data, index, 4):-1;
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					index+=4;
					// 68-byte records update the existing subList entries in order. Entries the
					// reply does not reach keep their old values, and records beyond the list size
					// are not read.
					for(int i=0;i<multiStock.subList.size() && index+68<=data.length;i++){
						MultiStockChildren child=multiStock.subList.get(i);
						child.prvClosePrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.openPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.highPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.lowPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.nominalPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.share=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.turnover=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.buyPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.buyVolumn=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.sellPrice=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.sellVolumn=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.neiPan=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.waiPan=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.buyBrokers=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						child.sellBrokers=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						child.tickCount=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.pe=NumberUtil.byteToFloat(data, index);
						index+=4;
						child.liangBi=NumberUtil.byteToFloat(data, index);
						index+=4;
					}
					// The same list object stays in place and only its entries change, so no old
					// vector is cleared here.
					multiStock.state = 1;
					if (!GlobalUtil.modelLock) {
						model = multiStock;
					}
				}
			}
		}
	}
	private void searchNewsCategory(byte[] data){
		if(model instanceof NewsCategory){
			NewsCategory category=(NewsCategory)model;
			// Status at 37 and count at 41. Each category is a 4-byte id, a 2-byte name length and
			// the name.
			int index=37;
			int state=NumberUtil.byteArrayToInt(data, index, 4);
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<NewsCategoryChildren> subList = new Vector<NewsCategoryChildren>();
					index+=4;
					int num=NumberUtil.byteArrayToInt(data, index, 2);
					index+=2;
					for(int i=0;i<num && index+6<=data.length;i++){
						NewsCategoryChildren child=new NewsCategoryChildren();
						child.categoryId=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						int size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						// A negative or overlong name length stops parsing, and the categories
						// read so far are kept.
						if(size<0 || index+size>data.length) break;
						child.categoryName=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						subList.add(child);
					}
					Vector<NewsCategoryChildren> tempVector = category.subList;
					category.subList = subList;
					category.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = category;
					}
				}
			}
		}
	}
	private void searchNewsList(byte[] data){
		if(model instanceof NewsList){
			NewsList newsList=(NewsList)model;
			// Status at 47. Total, start position and returned count follow, and records start at
			// 61.
			int index=47;
			int state=NumberUtil.byteArrayToInt(data, index, 4);
			if(state==0){
				NumberUtil.subArray(data, GlobalUtil.sessionId, 2);
				if(model.state==0){
					Vector<NewsListChildren> subList = new Vector<NewsListChildren>();
					index+=4;
					newsList.totalRecords=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					newsList.resFromPos=NumberUtil.byteArrayToInt(data, index, 4);
					index+=4;
					newsList.resNum=NumberUtil.byteArrayToInt(data, index, 2);
					index+=2;
					for(int i=0;i<newsList.resNum && index+14<=data.length;i++){
						NewsListChildren child=new NewsListChildren();
						child.newsId=NumberUtil.byteArrayToInt(data, index, 4);
						index+=4;
						child.issueDate=NumberUtil.byteArrayToInt(data, index, 4);
						// The date is split on its last four digits: month is (issueDate % 10000)
						// / 100 and day is the last two digits, each padded to two characters.
						int date=child.issueDate%10000;
						String month=String.valueOf(date/100);
						if(month.length()<2){
							month="0"+month;
						}
						String day=String.valueOf(date%100);
						if(day.length()<2){
							day="0"+day;
						}
						child.issueDateStr=month+"-"+day;
						index+=4;
						// Time is a 2-byte HHMM value, so 930 becomes 09:30.
						int time=NumberUtil.byteArrayToInt(data, index, 2);
						String hour=String.valueOf(time/100);
						if(hour.length()<2){
							hour="0"+hour;
						}
						String minute=String.valueOf(time%100);
						if(minute.length()<2){
							minute="0"+minute;
						}
						child.issueTimeStr=hour+":"+minute;
						index+=2;
						int size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						// Source and title are each a 2-byte length and text. This first check
						// also reserves the 2 bytes of the title length that follow the source.
						if(size<0 || index+size+2>data.length) break;
						child.source=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						size=NumberUtil.byteArrayToInt(data, index, 2);
						index+=2;
						if(size<0 || index+size>data.length) break;
						child.title=NumberUtil.byteToString(data, index, size, "UTF-8");
						index+=size;
						
						subList.add(child);
					}
					Vector<NewsListChildren> tempVector = newsList.subList;
					newsList.subList = subList;
					newsList.state = 1;
					tempVector.removeAllElements();
					if (!GlobalUtil.modelLock) {
						model = newsList;
					}
				}
			}
		}
	}

	
	

	private void searchStockNews(byte[] result){
		if(model instanceof NewsMine){
			NewsMine nm = (NewsMine)model;
			boolean newsLock = false;
			// Status at 55, then total, start position and count. Records use the same layout as
			// searchNewsList(byte[]), with every read checked through fits.
			int index = 55;
			int headCode = NumberUtil.byteArrayToInt(result, index, 4);
			if(headCode != 0){
				newsLock = true;
			}
			if(!newsLock){
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					Vector<NewsListChildren> tmp = new Vector<NewsListChildren>();
					index += 4;
					nm.totalRecords = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					nm.resFromPos = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					nm.resNum = NumberUtil.byteArrayToInt(result, index, 2);
					index += 2;
					for(int i = 0; i < nm.resNum; i++){
						// 12 bytes cover id, date, time and the source length. A truncated record
						// ends the loop, and the records already read are kept.
						if(!fits(result, index, 12)){
							break;
						}
						NewsListChildren nlc = new NewsListChildren();
						nlc.newsId = NumberUtil.byteArrayToInt(result, index, 4);
						index += 4;
						nlc.issueDate = NumberUtil.byteArrayToInt(result, index, 4);
						String str = String.valueOf(nlc.issueDate % 10000 / 100);
						if(str.length() < 2){
							str = "0" + str;
						}
						String s = String.valueOf(nlc.issueDate % 10000 % 100);	
						if(s.length() < 2){
							s = "0" + s;
						}
						nlc.issueDateStr = str + "-" + s; 
						index += 4;
						int issueTime = NumberUtil.byteArrayToInt(result, index, 2);
						str = String.valueOf(issueTime / 100);
						if(str.length() < 2){
							str = "0" + str;
						}
						s = String.valueOf(issueTime % 100);
						if(s.length() < 2){
							s = "0" + s;
						}
						nlc.issueTimeStr = str + ":" + s; 
						index += 2;
						int sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						nlc.source = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						if(!fits(result, index, 2)){
							break;
						}
						sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						nlc.title = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						tmp.add(nlc);
					}
					Vector<NewsListChildren> tp = nm.subList;
					nm.subList = tmp;
					nm.state = 1;
					tp.removeAllElements();
					if(!GlobalUtil.modelLock){
						model = nm;
					}
				}
			}
		}
	}
	
	
	
	
	public void searchNewsDetail(byte[] result){
		if(model instanceof NewsDetail){
			NewsDetail nm = (NewsDetail)model;
			boolean newsDetailLock = false;
			// Status at 45, a 4-byte text length at 49 and the text from 53.
			int index = 45;
			int headCode = NumberUtil.byteArrayToInt(result, index, 4);
			if(headCode != 0){
				newsDetailLock = true;
			}
			if(!newsDetailLock){
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					index += 4;
					int tl = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					// A text length that runs past the packet returns without changing the state,
					// so the model stays waiting until run() times out.
					if(!fits(result, index, tl)){
						return;
					}
					nm.text = NumberUtil.byteToString(result, index, tl, "UTF-8");
					nm.state = 1;
					if(!GlobalUtil.modelLock){
						model = nm;
					}
				}
			}
		}
	}
	
	
	
	
	private void searchStockSection(byte[] result){
		if(model instanceof StockSection){
			StockSection ss = (StockSection)model;
			// A non-zero status is copied into the state, which also ends a run() wait, because
			// the state is no longer 0.
			int headCode = NumberUtil.byteArrayToInt(result, 48, 4);
			if(headCode != 0){
				ss.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					Vector<StockSectionChildren> tmp = new Vector<StockSectionChildren>();
					int index = 48 + 4;
					// Count at 52-53, then each section as a 2-byte length and its name.
					int resNum = NumberUtil.byteArrayToInt(result, index, 2);
					index += 2;
					for(int i = 0; i < resNum; i++){
						if(!fits(result, index, 2)){
							break;
						}
						StockSectionChildren ssc = new StockSectionChildren();
						// The section id is the position in this reply;
						// searchSectionDetail(SectionDetail) sends it back as sectionId.
						ssc.sectionId = i;
						int sl = NumberUtil.byteArrayToInt(result, index, 2);
						index += 2;
						if(!fits(result, index, sl)){
							break;
						}
						ssc.sectionName = NumberUtil.byteToString(result, index, sl, "UTF-8");
						index += sl;
						tmp.add(ssc);
					}
					Vector<StockSectionChildren> tp = ss.subList;
					ss.subList = tmp;
					ss.state = 1;
					tp.removeAllElements();
					if(!GlobalUtil.modelLock){
						model = ss;
					}
				}
			}
		}
	}
	
	
	
	public void searchSectionDetail(byte[] result){
		if(model instanceof SectionDetail){
			SectionDetail sd = (SectionDetail)model;
			// Status at 50, with the same state handling as searchStockSection(byte[]). The
			// content length is 4 bytes at 54, and the content starts at 58.
			int headCode = NumberUtil.byteArrayToInt(result, 50, 4);
			if(headCode != 0){
				sd.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				if(model.state == 0){
					int index = 50 + 4;
					int l = NumberUtil.byteArrayToInt(result, index, 4);
					index += 4;
					if(!fits(result, index, l)){
						return;
					}
					sd.context = NumberUtil.byteToString(result, index, l, "UTF-8");
					sd.state = 1;
					if(!GlobalUtil.modelLock){
						model = sd;
					}
				}
			}
		}
	}
	
	
	
	private void searchStockInfo(byte[] result){
		// Status at 50. It is applied only after the checks below pass.
		int headCode = NumberUtil.byteArrayToInt(result, 50, 4);
		// Only a StockInfo still waiting (state 0) for the code the reply echoes at offset 35 is
		// filled; late or repeated replies, and replies for an earlier code, are ignored.
		if(model != null && model instanceof StockInfo && model.state == 0
				&& ((StockInfo) model).reqCode.equals(NumberUtil.byteToString(result, 35, 11, "UTF-8"))){
			if(headCode != 0){
				model.state = headCode;
			}else{
				NumberUtil.subArray(result, GlobalUtil.sessionId, 2);
				StockInfo sf = (StockInfo)model;
				// Fields from 54: 32-byte name, 10-byte currency, accuracy and type bytes, 4-byte
				// lot size, then nominal, buy and sell prices at 102, 106 and 110.
				int index = 54;
				sf.name = NumberUtil.byteToString(result, index, 32, "UTF-8");
				index += 32;
				sf.currencyCode = NumberUtil.byteToString(result, index, 10, "UTF-8");
				index += 10;
				sf.accuracy = NumberUtil.byteArrayToInt(result, index, 1);
				index += 1;
				sf.itemType = NumberUtil.byteArrayToInt(result, index, 1);
				index += 1;
				sf.lotSize = NumberUtil.byteArrayToInt(result, index, 4);
				index += 4;
				sf.nominalPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.buyPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.sellPrice = NumberUtil.byteToFloat(result, index);
				index += 4;
				sf.state = 1;
				// 15030 equals 0x3AB6, the id this reply arrived under.
				sf.resProtocal = 15030;
				
				if(!GlobalUtil.modelLock){
					model = sf;
				}
			}
		}
	}
	
	private static boolean fits(byte[] buf, int off, int len){
		// Written as off <= buf.length - len so that off + len cannot overflow. Offset 10 and
		// length 5 fit a 15-byte buffer but not a 14-byte one. A negative offset or length always
		// fails.
		return buf != null && off >= 0 && len >= 0 && off <= buf.length - len;
	}
	
	public void run() {
		// Waits in 2 ms steps while the model is pending, for at least 10 seconds of sleep in
		// total. It then posts message 0 whether the reply arrived, the model was cleared or time
		// ran out; only the model's state tells these apart.
		try{
			timer = 0;
			while(model != null && model.state == 0 && timer < 10000){
				Thread.sleep(2);
				timer+=2;
			}
			if(handler != null){
				handler.sendEmptyMessage(0);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	private void pushTradeTick(byte[] result,int code){
		// receiveResponse calls this only with 0x2B20, which is 11040, so from there the broker
		// number is read for every tick.
		boolean isTurover = false;
    	if(code == 11040){
        	isTurover = true;
    	}
    	// Each screen matches the 11-byte code at 8 against its own Trade or chart model, so ticks
    	// for other codes are ignored.
    	if(currActivity instanceof TeletextActivity){
    		TeletextActivity ta = (TeletextActivity)currActivity;
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		Trade t = ta.getTrade();
    		if(t != null && t.reqKey.equals(reqCode)){
        		int index = 6;
        		TradeChildren tc = new TradeChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                // Tick time arrives as a 2-byte count where 1800 units make an hour and 30 make a
                // minute, so a unit is two seconds, giving HHMMSS; e.g. ti = 18545 gives
                // 10*10000 + 18*100 + 5*2 = 101810.
                tc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 30 * 2;
            	// Type at 19, price at 20, share at 24 and turnover at 28. Direction is read at
            	// 34, two bytes after the end of turnover.
            	index = 8 + 11;
            	tc.type = NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	if(tc.direction !=0 && tc.direction != 1){
            		tc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	ta.pushTradeChild(tc);
    		}
    	}
    	if(currActivity instanceof DetailList){
    		DetailList dl = (DetailList)currActivity;
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		Trade t = dl.getTrade();
    		if(t != null && t.reqKey.equals(reqCode)){
        		int index = 6;
        		TradeChildren tc = new TradeChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                // Same two-second-unit time decoding as the teletext branch.
                tc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 30 * 2;
            	index = 8 + 11;
            	tc.type = NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	if(tc.direction !=0 && tc.direction != 1){
            		tc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	dl.pushTrade(tc);
    		}
    	}
    	
    	else if(currActivity instanceof DetailTrend){
    		DetailTrend dt = (DetailTrend)currActivity;
    		String reqCode = NumberUtil.byteToString(result, 8, 11, "UTF-8");
    		TimerGraphics tg = dt.getTimerGraphics();
    		// Without trading ranges a tick cannot be placed on the chart, so it is dropped.
    		if(tg == null || tg.timeRange == null) return;
    		if(tg.reqCode.equals(reqCode)){
        		int index = 6;
        		TimerGraphicsChildren tgc = new TimerGraphicsChildren();
            	int ti = NumberUtil.byteArrayToInt(result, index, 2);
                tgc.time =ti / 1800 * 10000 + ti % 1800 / 30 * 100 + ti % 30 * 2;
            	index = 8 + 11;
            	NumberUtil.byteArrayToInt(result, index, 1);
            	index += 1;
            	tgc.price = NumberUtil.byteToFloat(result, index);
            	index += 4;
            	tgc.share = NumberUtil.byteArrayToInt(result, index, 4);
            	index += 4;
            	tgc.turnover = NumberUtil.byteToFloat(result, index);
            	index = 32 + 2;
            	tgc.direction = NumberUtil.byteArrayToInt(result, index, 1);
            	if(tgc.direction !=0 && tgc.direction != 1){
            		tgc.direction = 2;//平
            	}
            	index += 1;
            	if(isTurover){
                	tgc.brokerNo = NumberUtil.byteArrayToInt(result, index, 2);
                	index += 2;
            	}
            	Calendar c = Calendar.getInstance();
            	int timeIndex = 0;
            	// Ticks before the first opening time are summed into
            	// GlobalUtil.timerGraphicsArray instead of being charted. The sums are added to a
            	// tick that lands exactly on the opening time while the chart is still empty.
            	if(tgc.time < tg.timeRange[timeIndex]){
            		GlobalUtil.timerGraphicsArray[0] += tgc.share;
            		GlobalUtil.timerGraphicsArray[1] += tgc.turnover;
            	}else{
                	// Empty chart and a tick after the opening: minutes up to the tick are filled
                	// at the previous close, as in searchTimerGraphics(byte[]), including the jump
                	// over the break when the tick is already in the second range.
                	if(tg.subList.size() == 0){
                		if(tgc.time == tg.timeRange[timeIndex]){
                    		tgc.share += GlobalUtil.timerGraphicsArray[0];
                    		tgc.turnover += GlobalUtil.timerGraphicsArray[1];
                    		GlobalUtil.timerGraphicsArray[0] = 0.0f;
                    		GlobalUtil.timerGraphicsArray[1] = 0.0f;
                		}else{
                			int time = tg.timeRange[timeIndex];
                			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                			time = time % 10000;
                			c.set(Calendar.MINUTE, time / 100 - 1);
                			c.set(Calendar.SECOND, time % 100);
                			int beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                			if(tg.timeRange.length > 2 && tgc.time >= tg.timeRange[2]){
                				int dr = getTimeDiff(c, beginTime, tg.timeRange[1]);
                				setTimeRanger(c, dr + 1, beginTime, tg.prvClosePrice, tg.subList);
                				time = tg.timeRange[2];
                    			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                    			time = time % 10000;
                    			c.set(Calendar.MINUTE, time / 100 - 1);
                    			c.set(Calendar.SECOND, time % 100);
                    			beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                    			dr = getTimeDiff(c, beginTime, tgc.time);
                    			setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                			}else{
                				int dr = getTimeDiff(c, beginTime, tgc.time);
                				setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                			}
                		}
                	}else{
                		// Ticks between the ranges or after the last range get no bucket of their
                		// own; they are folded into the last bucket, which takes the latest price.
                		if((tg.timeRange.length > 2 && tgc.time > tg.timeRange[1] && tgc.time < tg.timeRange[2]) || tgc.time > tg.timeRange[tg.timeRange.length - 1]){
                    		TimerGraphicsChildren tgcc = tg.subList.get(tg.subList.size() - 1);
                    		tgcc.price = tgc.price;
                			tgcc.share += tgc.share;
                			tgcc.turnover += tgc.turnover;
                			dt.pushTimerGraphics(tg);
                			return;
                		}else{
                    		// The tick is compared with the newest bucket. A later tick first gets
                    		// filler minutes for any gap; an earlier or equal tick is merged into
                    		// the bucket with the same time.
                    		int lastTime = tg.subList.get(tg.subList.size() - 1).time;
                    		if(tgc.time > lastTime){
                    			int dr = getTimeDiff(c, lastTime, tgc.time);
                    			// A gap across the break is filled in two pieces, the end of the
                    			// first range and the start of the second, so no buckets fall
                    			// inside the break.
                    			if(tg.timeRange.length > 2 && lastTime <= tg.timeRange[1] && tgc.time >= tg.timeRange[2]){
                    				dr = getTimeDiff(c, lastTime, tg.timeRange[1]);
                    				if(dr > 1){
                                		setTimeRanger(c, dr + 1, lastTime, 0.0f, tg.subList);	
                    				}
                    				
                    				int time = tg.timeRange[2];
                        			c.set(Calendar.HOUR_OF_DAY, time / 10000);
                        			time = time % 10000;
                        			c.set(Calendar.MINUTE, time / 100 - 1);
                        			c.set(Calendar.SECOND, time % 100);
                        			int beginTime = c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
                        			dr = getTimeDiff(c, beginTime, tgc.time);
                    				if(dr > 1){
                                		setTimeRanger(c, dr, beginTime, tg.prvClosePrice, tg.subList);
                    				}
                    				
                    			}else{
                    				if(dr > 1){
                                		setTimeRanger(c, dr, lastTime, 0.0f, tg.subList);
                    				}
                    			}
                    		}else{
                        		// Searches from newest to oldest for a bucket with the tick's
                        		// exact time. A match takes the tick's price and adds its share
                        		// and turnover. Without a match the loop ends and the tick is
                        		// appended below.
                        		for(int i = tg.subList.size() - 1; i >= 0; i--){
                            		TimerGraphicsChildren tgc2 = tg.subList.get(i);
                            		if(tgc2.time == tgc.time){
                            			tgc2.price = tgc.price;
                            			tgc2.share += tgc.share;
                            			tgc2.turnover += tgc.turnover;
                            			dt.pushTimerGraphics(tg);
                            			return;
                            		}
                        		}
                    		}
                		}
                	}
                	// The tick becomes a new bucket, then the whole chart model is pushed to the
                	// screen.
                	tg.subList.add(tgc);
                	dt.pushTimerGraphics(tg);
            	}
    		}
    	}
    	
    }

	
	/**
	 * 服务端直接推送浮点数类型数据
	 * @param buf
	 */
	private void pushFloat(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// Layout: date at 2-5, a 4-byte field at 6, code at 10-20, a 2-byte item code at 21 and
		// the 4-byte float value at 23.
		int index = 2;
		int dataDate = NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		int itemCode = NumberUtil.byteArrayToInt(buf, index, 2);
		index += 2;
		float itemValue = NumberUtil.byteToFloat(buf, index);
		
		//LEDMultiStock
		if(GlobalUtil.LEDMultiStock!=null&&GlobalUtil.LEDMultiStock.state!=0){
			Vector<MultiStockChildren> subList = GlobalUtil.LEDMultiStock.subList;
			for (MultiStockChildren multiStock : subList) {
				String code = multiStock.code;
				if (instCode.equals(code)) {
					switch (itemCode) {
						case 4:
							multiStock.nominalPrice = itemValue;
							break;
						case 5:
							multiStock.share = itemValue;
							break;
						case 6:
							multiStock.turnover = itemValue;
							break;

						default:
							break;
					}
				}
			}
		}

		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				// resProtocal tells which child type the quote holds. 15007 (0x3A9F) or 15064
				// (0x3AD8) mean StockPriceChildren with items 0-8; 15008 (0x3AA0) means
				// IndexPriceChildren with items 0-6. Other item codes change nothing, but the
				// screen is still refreshed.
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			// PriceDetail, DetailTrend and KLineActivity form one if/else chain. TeletextActivity
			// is tested on its own above.
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007|| sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007|| sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
						case 7:
							sc.buyPrice = itemValue;
							break;
						case 8:
							sc.sellPrice = itemValue;
							break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					switch (itemCode) {
						case 0:
							sc.prvClosePrice = itemValue;
							break;
						case 1:
							sc.openPrice = itemValue;
							break;
						case 2:
							sc.highPrice = itemValue;
							break;
						case 3:
							sc.lowPrice = itemValue;
							break;
						case 4:
							sc.nominalPrice = itemValue;
							break;
						case 5:
							sc.share = itemValue;
							break;
						case 6:
							sc.turnover = itemValue;
							break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
		
		/* K线图界面 */
		else if (currActivity instanceof KLineActivity){
			KLineActivity kd = (KLineActivity) currActivity;
			KLine kLine = kd.getKLine();
			if(kLine!=null && kLine.reqCode.equals(instCode) && kLine.subList.size()>0){
				KLineChildren kc = kLine.subList.get(kLine.subList.size()-1);
				// Only the newest candle is updated, and only when its date equals the pushed date
				// at 2-5. Item 0 has no candle field.
				if(kc.date == dataDate){
					switch (itemCode) {
					case 1:
						kc.openPrice = itemValue;
						break;
					case 2:
						kc.highPrice = itemValue;
						break;
					case 3:
						kc.lowPrice = itemValue;
						break;
					case 4:
						kc.closePrice = itemValue;
						break;
					case 5:
						kc.share = itemValue;
						break;
					case 6:
						kc.turnover = itemValue;
						break;
					}
					kd.pushKLine(kLine);
				}
			}
		}
	}
	
	/**
	 * 服务端直接推送整数类型数据
	 * @param buf
	 */
	private void pushInt(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// Same layout as pushFloat(byte[]), but the value at 23 is a 4-byte integer, and only item
		// 9, the tick count, is applied.
		int index = 2;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		int itemCode = NumberUtil.byteArrayToInt(buf, index, 2);
		index += 2;
		int itemValue = NumberUtil.byteArrayToInt(buf, index, 4);
		
		/* 图文资料界面 */
		StockPriceChildren sc;
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				// Index quotes (15008) are not updated by this push.
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if(currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					sc = (StockPriceChildren)sp.child;
					switch (itemCode) {
					case 9:
						sc.tickCount = itemValue;
						break;
					}
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
	}
	
	/**
	 * 服务端推送一档买卖价
	 * @param buf
	 */
	private void pushBidAsk(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// Best buy and sell prices are floats at 21 and 25, after the shared header with the code
		// at 10.
		int index = 2;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		float buyPrice = NumberUtil.byteToFloat(buf, index);
		index += 4;
		float sellPrice = NumberUtil.byteToFloat(buf, index);
		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend pd = (DetailTrend) currActivity;
			StockPrice sp = pd.getStockPrice();
			
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.buyPrice = buyPrice;
					sc.sellPrice = sellPrice;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 交易界面 */
		else{
			// Reached for any screen that is not PriceDetail or DetailTrend. The three
			// trade-screen classes are looked up by name from GlobalUtil; a matching screen gets
			// the service model updated and message 0 posted. A class name that cannot be loaded
			// only prints the exception.
			try {
				if(GlobalUtil.isTrade&&(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity)||Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity)||Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						StockPrice sp = (StockPrice)model;
						if(sp.reqCode.equals(instCode)){
							// Trade screens accept a model whose resProtocal is 15030 or 15064,
							// and the child type is checked before the cast, unlike in the screen
							// branches above.
							if(sp.resProtocal==15030 || sp.resProtocal==15064){
								if(sp.child instanceof StockPriceChildren){
									StockPriceChildren sc = (StockPriceChildren)sp.child;
									sc.buyPrice = buyPrice;
									sc.sellPrice = sellPrice;
									model  = sp;
									handler.sendEmptyMessage(0);
								}
							}
						}
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 服务端直接推送成交量/成交额
	 * @param buf
	 */
	private void pushShareTurnover(byte[] buf) {
		/* 交易单元：偏移10，长度11字节 */
		String instCode = NumberUtil.byteToString(buf, 10, 11, "UTF-8");
		// Share at 21 and turnover at 25 replace the totals. On the K-line screen the newest
		// candle takes them only when its date equals the date at 2-5.
		int index = 2;
		int dataDate = NumberUtil.byteArrayToInt(buf, index, 4);
		index += 4;
		NumberUtil.byteArrayToInt(buf, index, 4);
		index = 10 + 11;
		float share = NumberUtil.byteToFloat(buf, index);
		index += 4;
		float turnover = NumberUtil.byteToFloat(buf, index);
		
		/* 图文资料界面 */
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta = (TeletextActivity) currActivity;
			StockPrice sp = ta.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		/* 报价详情界面 */
		if(currActivity instanceof PriceDetail){
			PriceDetail pd = (PriceDetail) currActivity;
			StockPrice sp = pd.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					pd.pushStockPrice(sp);
				}
			}
		}
		
		/* 分时走势界面 */
		else if (currActivity instanceof DetailTrend){
			DetailTrend dt = (DetailTrend) currActivity;
			StockPrice sp = dt.getStockPrice();
			if(sp!=null && sp.reqCode.equals(instCode)){
				if(sp.resProtocal==15007 || sp.resProtocal==15064){
					StockPriceChildren sc = (StockPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){
					IndexPriceChildren sc = (IndexPriceChildren)sp.child;
					sc.share = share;
					sc.turnover = turnover;
					sp.child = sc;
					dt.pushStockPrice(sp);
				}
			}
		}
		
		/* K线图界面 */
		else if (currActivity instanceof KLineActivity){
			KLineActivity kd = (KLineActivity) currActivity;
			KLine kLine = kd.getKLine();
			if(kLine!=null && kLine.reqCode.equals(instCode) && kLine.subList.size()>0){
				KLineChildren kc = kLine.subList.get(kLine.subList.size()-1);
				if(kc.date == dataDate){
					kc.share = share;
					kc.turnover = turnover;
					kd.pushKLine(kLine);
				}
			}
		}
	}


	
	private void pushLastSnapShot(byte[] data){
		// Layout: date at 2, time at 6, code at 10-20, then latest price, volume and turnover at
		// 21, 25 and 29.
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		int tradeDate=NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float nominalPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   	  //最新价
		float volume=NumberUtil.byteToFloat(data, pindex);pindex+=4;   			  //成交量
		float turnOver=NumberUtil.byteToFloat(data, pindex);   	      //成交额
		
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.nominalPrice=nominalPrice;
					spc.share=volume;
					spc.turnover=turnOver;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}else if(sp.resProtocal==15008){				
					IndexPriceChildren ipc=(IndexPriceChildren)sp.child;
					ipc.nominalPrice=nominalPrice;
					ipc.share=volume;
					ipc.turnover=turnOver;
					sp.child=ipc;
					dt.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof KLineActivity){
			KLineActivity klineActivity=(KLineActivity)currActivity;
			KLine kline=klineActivity.getKLine();
			if(kline!=null&&kline.reqCode.equals(code)){
				if(kline.subList.size()>0){//保证list数据不为空
					KLineChildren kChildren=kline.subList.get(kline.subList.size()-1);
					if(kChildren.date == tradeDate){
						//更新当日K线的收盘价、成交量和成交额
						kChildren.closePrice=nominalPrice;
						kChildren.share=volume;
						kChildren.turnover=turnOver;
						klineActivity.pushKLine(kline);
					}
					
				}
			}
		}else{
			try {
				// Trade screens take only the latest price from this push.
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.nominalPrice=nominalPrice;
								model=sp;
								handler.sendEmptyMessage(0);
							}						
						}
					}
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void pushBidAsk1(byte[] data){
		// Best level only: prices at 21 and 29, quantities at 25 and 33. The first pair fills the
		// buy side and the second the sell side, so a pushed quantity of 12.5 is stored as 1250.
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;    	  //买入最优价格
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入最优数量,乘以100
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出最优价格
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;     //卖出最优数量,乘以100
	
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else{
			try {
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								// Trade screens get the two prices but not the quantities.
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
							}						
						}
					}
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void pushBidAsk1Ext(byte[] data){
		// Like pushBidAsk1(byte[]), plus 2-byte broker counts at 37 and 39 for the buy and sell
		// side.
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入最优价格
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入最优数量,乘以100
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出最优价格
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;     //卖出最优数量,乘以100
		int offorBrokerNum=NumberUtil.byteArrayToInt(data, pindex, 2);pindex+=2;  //买入 经纪商数目
		int bidBrokerNum=NumberUtil.byteArrayToInt(data, pindex, 2);	  //卖出 经纪商数目
		
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyVolume=offerShare;
					spc.buyBrokers=offorBrokerNum;
					
					spc.sellPrice=bidPrice;
					spc.sellVolume=bidShare;
					spc.sellBrokers=bidBrokerNum;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else{
			try {
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
							}						
						}
					}
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	private void pushBidAsk5(byte[] data){
		// Twenty floats from 21: five buy prices at 21-37, five buy quantities at 41-57, five sell
		// prices at 61-77 and five sell quantities at 81-97.
		int pindex=10;
		StockPrice sp=null;
		
		//价格、成交量数据处理
		String code=NumberUtil.byteToString(data, pindex, 11, "UTF-8");pindex+=11;//市场代码
		NumberUtil.byteArrayToInt(data, 2, 4);	  	  //成交日期
		NumberUtil.byteArrayToInt(data, 6, 4);   	  //成交时间
		float offerPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第1档最优价格
		float offerPrice2=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第2档最优价格
		float offerPrice3=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第3档最优价格
		float offerPrice4=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第4档最优价格
		float offerPrice5=NumberUtil.byteToFloat(data, pindex);pindex+=4;      	  //买入第5档最优价格
		
		float offerShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;   //买入第1档最优数量,乘以100
		float offerShare2=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第2档最优数量,乘以100
		float offerShare3=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第3档最优数量,乘以100
		float offerShare4=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第4档最优数量,乘以100
		float offerShare5=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;  //买入第5档最优数量,乘以100
		
		float bidPrice=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出档第1档最优价格
		float bidPrice2=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第2档最优价格
		float bidPrice3=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第3档最优价格
		float bidPrice4=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第4档最优价格
		float bidPrice5=NumberUtil.byteToFloat(data, pindex);pindex+=4;   		  //卖出第5档最优价格
		
		float bidShare=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;     //卖出第1档最优数量,乘以100
		float bidShare2=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第2档最优数量,乘以100
		float bidShare3=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第3档最优数量,乘以100
		float bidShare4=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第4档最优数量,乘以100
		float bidShare5=NumberUtil.byteToFloat(data, pindex)*100.0f;pindex+=4;    //卖出第5档最优数量,乘以100
		
		if(currActivity instanceof TeletextActivity){
			TeletextActivity ta=(TeletextActivity)currActivity;
			sp=ta.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					ta.pushStockPrice(sp);
				}
			}
		}
		
		if(currActivity instanceof PriceDetail){
			PriceDetail pd=(PriceDetail)currActivity;
			sp=pd.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					pd.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend dt=(DetailTrend)currActivity;
			sp=dt.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){			
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					sp.child=spc;
					dt.pushStockPrice(sp);
				}
			}
		}else if(currActivity instanceof KLineActivity){
			// The K-line screen's quote is refreshed here as well, through its own getStockPrice.
			KLineActivity ka=(KLineActivity)currActivity;
			sp=ka.getStockPrice();
			if(sp!=null&&sp.reqCode.equals(code)){
				if(sp.resProtocal==15007||sp.resProtocal==15064){				
					StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
					spc.buyPrice=offerPrice;
					spc.buyPrice2=offerPrice2;
					spc.buyPrice3=offerPrice3;
					spc.buyPrice4=offerPrice4;
					spc.buyPrice5=offerPrice5;
					
					spc.buyVolume=offerShare;
					spc.buyVolume2=offerShare2;
					spc.buyVolume3=offerShare3;
					spc.buyVolume4=offerShare4;
					spc.buyVolume5=offerShare5;
					
					spc.sellPrice=bidPrice;
					spc.sellPrice2=bidPrice2;
					spc.sellPrice3=bidPrice3;
					spc.sellPrice4=bidPrice4;
					spc.sellPrice5=bidPrice5;
					
					spc.sellVolume=bidShare;
					spc.sellVolume2=bidShare2;
					spc.sellVolume3=bidShare3;
					spc.sellVolume4=bidShare4;
					spc.sellVolume5=bidShare5;
					
					sp.child=spc;
					ka.pushStockPrice(sp);
				}
			}
		}else{
			try {
				if(GlobalUtil.isTrade && 
						(Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity) || 
						 Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity) ||
						 Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity))){
					if(model!=null&&model instanceof StockPrice){
						sp =(StockPrice)model;
						if(sp.reqCode.equals(code)&&(sp.resProtocal==15030||sp.resProtocal==15064)){
							if(sp.child instanceof StockPriceChildren){
								StockPriceChildren spc=(StockPriceChildren)sp.child;//取当前看到的数据
								spc.buyPrice=offerPrice;
								spc.sellPrice=bidPrice;
								model=sp;
								handler.sendEmptyMessage(0);
							}						
						}
					}
				}
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}
	}





	private void pushBidAsk5Ext(byte[] body, int protocal){

		// 0x2B21 (11041) packets carry ten levels; 0x2B0E (11022) packets carry five.
		boolean isTenPrice = false;
		if (protocal == 11041 ) {
			isTenPrice = true;
		}
		String stockCode = NumberUtil.byteToString(body, 2 + 8, 11, "UTF-8");
		NumberUtil.byteArrayToInt(body, 2, 4);
		NumberUtil.byteArrayToInt(body, 6, 4);
		float buyPrice = NumberUtil.byteToFloat(body, 21);
		float buyPrice2 = NumberUtil.byteToFloat(body, 25);
		float buyPrice3 = NumberUtil.byteToFloat(body, 29);
		float buyPrice4 = NumberUtil.byteToFloat(body, 33);
		float buyPrice5 = NumberUtil.byteToFloat(body, 37);

		float buyPrice6 = 0;
		float buyPrice7 = 0;
		float buyPrice8 = 0;
		float buyPrice9 = 0;
		float buyPrice10 = 0;

		// offset added by the extra five levels already read in ten-level packets
		int index = 0;
		if(isTenPrice){
			// Ten-level offsets: buy prices 21-57, buy quantities 61-97, sell prices 101-137, sell
			// quantities 141-177, buy brokers 181-199, sell brokers 201-219. For five levels index
			// stays 0, and the blocks start at 21, 41, 61, 81, 101 and 111.
			index = 4*5;
			buyPrice6 = NumberUtil.byteToFloat(body, 21 + index);
			buyPrice7 = NumberUtil.byteToFloat(body, 25 + index);
			buyPrice8 = NumberUtil.byteToFloat(body, 29 + index);
			buyPrice9 = NumberUtil.byteToFloat(body, 33 + index);
			buyPrice10 = NumberUtil.byteToFloat(body, 37 + index);
		}

		float buyVolume = NumberUtil.byteToFloat(body, 41 + index) * 100;
		float buyVolume2 = NumberUtil.byteToFloat(body, 45 + index) * 100;
		float buyVolume3 = NumberUtil.byteToFloat(body, 49 + index) * 100;
		float buyVolume4 = NumberUtil.byteToFloat(body, 53 + index) * 100;
		float buyVolume5 = NumberUtil.byteToFloat(body, 57 + index) * 100;

		float buyVolume6 = 0;
		float buyVolume7 = 0;
		float buyVolume8 = 0;
		float buyVolume9 = 0;
		float buyVolume10 = 0;

		if(isTenPrice){
			// index now counts both extra five-value blocks read so far, 5 prices and 5
			// quantities, so quantities 6-10 start at 81.
			index = 4*5*2;
			buyVolume6 = NumberUtil.byteToFloat(body, 41 + index) * 100;
			buyVolume7 = NumberUtil.byteToFloat(body, 45 + index) * 100;
			buyVolume8 = NumberUtil.byteToFloat(body, 49 + index) * 100;
			buyVolume9 = NumberUtil.byteToFloat(body, 53 + index) * 100;
			buyVolume10 = NumberUtil.byteToFloat(body, 57 + index) * 100;
		}


		float sellPrice = NumberUtil.byteToFloat(body, 61 + index);
		float sellPrice2 = NumberUtil.byteToFloat(body, 65 + index);
		float sellPrice3 = NumberUtil.byteToFloat(body, 69 + index);
		float sellPrice4 = NumberUtil.byteToFloat(body, 73 + index);
		float sellPrice5 = NumberUtil.byteToFloat(body, 77 + index);

		float sellPrice6 = 0;
		float sellPrice7 = 0;
		float sellPrice8 = 0;
		float sellPrice9 = 0;
		float sellPrice10 = 0;

		if(isTenPrice){
			// Sell prices 1-5 were read at 101-117 with index 40. Levels 6-10 use index 60 and
			// start at 121.
			index = 4*5*3;
			sellPrice6 = NumberUtil.byteToFloat(body, 61 + index);
			sellPrice7 = NumberUtil.byteToFloat(body, 65 + index);
			sellPrice8 = NumberUtil.byteToFloat(body, 69 + index);
			sellPrice9 = NumberUtil.byteToFloat(body, 73 + index);
			sellPrice10 = NumberUtil.byteToFloat(body, 77 + index);
		}


		float sellVolume = NumberUtil.byteToFloat(body, 81 + index) * 100;
		float sellVolume2 = NumberUtil.byteToFloat(body, 85 + index) * 100;
		float sellVolume3 = NumberUtil.byteToFloat(body, 89 + index) * 100;
		float sellVolume4 = NumberUtil.byteToFloat(body, 93+ index) * 100;
		float sellVolume5 = NumberUtil.byteToFloat(body, 97+ index) * 100;


		float sellVolume6 = 0;
		float sellVolume7 = 0;
		float sellVolume8 = 0;
		float sellVolume9 = 0;
		float sellVolume10 = 0;

		if(isTenPrice){
			// Sell quantities 1-5 came from 141-157 with index 60. Levels 6-10 use index 80, at
			// 161-177.
			index = 4*5*4;
			sellVolume6 = NumberUtil.byteToFloat(body, 81 + index) * 100;
			sellVolume7 = NumberUtil.byteToFloat(body, 85 + index) * 100;
			sellVolume8 = NumberUtil.byteToFloat(body, 89 + index) * 100;
			sellVolume9 = NumberUtil.byteToFloat(body, 93 + index) * 100;
			sellVolume10 = NumberUtil.byteToFloat(body, 97 + index) * 100;
		}

		int buyBrokers = NumberUtil.byteArrayToInt(body, 101 + index, 2);
		int buyBrokers2 = NumberUtil.byteArrayToInt(body, 103 + index, 2);
		int buyBrokers3 = NumberUtil.byteArrayToInt(body, 105 + index, 2);
		int buyBrokers4 = NumberUtil.byteArrayToInt(body, 107 + index, 2);
		int buyBrokers5 = NumberUtil.byteArrayToInt(body, 109 + index, 2);


		int buyBrokers6 = 0;
		int buyBrokers7 = 0;
		int buyBrokers8 = 0;
		int buyBrokers9 = 0;
		int buyBrokers10 = 0;


		if(isTenPrice){
			// Buy brokers 1-5 were read at 181-189 with index 80. Adding the 10 bytes of those
			// counts puts levels 6-10 at 191-199.
			index = 4*5*4 + 2*5;
			buyBrokers6 = NumberUtil.byteArrayToInt(body, 101 + index, 2);
			buyBrokers7 = NumberUtil.byteArrayToInt(body, 103 + index, 2);
			buyBrokers8 = NumberUtil.byteArrayToInt(body, 105 + index, 2);
			buyBrokers9 = NumberUtil.byteArrayToInt(body, 107 + index, 2);
			buyBrokers10 = NumberUtil.byteArrayToInt(body, 109 + index, 2);
		}



		int sellBrokers = NumberUtil.byteArrayToInt(body, 111 + index, 2);
		int sellBrokers2 = NumberUtil.byteArrayToInt(body, 113 + index, 2);
		int sellBrokers3 = NumberUtil.byteArrayToInt(body, 115 + index, 2);
		int sellBrokers4 = NumberUtil.byteArrayToInt(body, 117 + index, 2);
		int sellBrokers5 = NumberUtil.byteArrayToInt(body, 119 + index, 2);


		int sellBrokers6 = 0;
		int sellBrokers7 = 0;
		int sellBrokers8 = 0;
		int sellBrokers9 = 0;
		int sellBrokers10 = 0;


		if(isTenPrice){
			// Sell brokers 1-5 were read at 201-209 with index 90. Levels 6-10 sit at 211-219.
			index = 4*5*4 + 2*5*2;
			sellBrokers6  = NumberUtil.byteArrayToInt(body, 111 + index, 2);
			sellBrokers7 = NumberUtil.byteArrayToInt(body, 113 + index, 2);
			sellBrokers8 = NumberUtil.byteArrayToInt(body, 115 + index, 2);
			sellBrokers9 = NumberUtil.byteArrayToInt(body, 117 + index, 2);
			sellBrokers10 = NumberUtil.byteArrayToInt(body, 119 + index, 2);
		}




		// A fresh object holding only the depth fields. The screen branches merge it with
		// copyBidAsk5Ext, while the trade branch below installs it as the whole child.
		StockPriceChildren children = new StockPriceChildren();
		children.buyPrice = buyPrice;
		children.buyPrice2 = buyPrice2;
		children.buyPrice3 = buyPrice3;
		children.buyPrice4 = buyPrice4;
		children.buyPrice5 = buyPrice5;

		if(isTenPrice){

			children.buyPrice6 =buyPrice6;
			children.buyPrice7 =buyPrice7;
			children.buyPrice8 =buyPrice8;
			children.buyPrice9 =buyPrice9;
			children.buyPrice10 =buyPrice10;
		}

		children.buyVolume = buyVolume;
		children.buyVolume2 = buyVolume2;
		children.buyVolume3 = buyVolume3;
		children.buyVolume4 = buyVolume4;
		children.buyVolume5 = buyVolume5;
		if(isTenPrice){

			children.buyVolume6 = buyVolume6;
			children.buyVolume7 = buyVolume7;
			children.buyVolume8 = buyVolume8;
			children.buyVolume9 = buyVolume9;
			children.buyVolume10 = buyVolume10;
		}


		children.sellPrice = sellPrice;
		children.sellPrice2 = sellPrice2;
		children.sellPrice3 = sellPrice3;
		children.sellPrice4 = sellPrice4;
		children.sellPrice5 = sellPrice5;
		if(isTenPrice){

			children.sellPrice6 = sellPrice6;
			children.sellPrice7 = sellPrice7;
			children.sellPrice8 = sellPrice8;
			children.sellPrice9 = sellPrice9;
			children.sellPrice10 = sellPrice10;
		}


		children.sellVolume = sellVolume;
		children.sellVolume2 = sellVolume2;
		children.sellVolume3 = sellVolume3;
		children.sellVolume4 = sellVolume4;
		children.sellVolume5 = sellVolume5;
		if(isTenPrice){


			children.sellVolume6 = sellVolume6;
			children.sellVolume7 = sellVolume7;
			children.sellVolume8 = sellVolume8;
			children.sellVolume9 = sellVolume9;
			children.sellVolume10 = sellVolume10;
		}
		children.buyBrokers = buyBrokers;
		children.buyBrokers2 =buyBrokers2;
		children.buyBrokers3 =buyBrokers3;
		children.buyBrokers4 =buyBrokers4;
		children.buyBrokers5 =buyBrokers5;
		if(isTenPrice){
			children.buyBrokers6 =buyBrokers6;
			children.buyBrokers7 =buyBrokers7;
			children.buyBrokers8 =buyBrokers8;
			children.buyBrokers9 =buyBrokers9;
			children.buyBrokers10 =buyBrokers10;

		}

		children.sellBrokers =sellBrokers;
		children.sellBrokers2=sellBrokers2;
		children.sellBrokers3=sellBrokers3;
		children.sellBrokers4=sellBrokers4;
		children.sellBrokers5=sellBrokers5;
		if(isTenPrice){

			children.sellBrokers6 = sellBrokers6;
			children.sellBrokers7 = sellBrokers7;
			children.sellBrokers8 = sellBrokers8;
			children.sellBrokers9 = sellBrokers9;
			children.sellBrokers10 = sellBrokers10;
		}


		if(currActivity instanceof TeletextActivity){
			TeletextActivity activity = (TeletextActivity)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			// The screen's quote is updated only for the same code and a reply id whose child is a
			// StockPriceChildren.
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}


		if(currActivity instanceof PriceDetail){
			PriceDetail activity = (PriceDetail)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else if(currActivity instanceof DetailTrend){
			DetailTrend activity = (DetailTrend)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else if(currActivity instanceof KLineActivity){
			KLineActivity activity = (KLineActivity)currActivity;
			StockPrice stockPrice = activity.getStockPrice();
			if(stockPrice != null && stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15007 || stockPrice.resProtocal == 15064 )){
				StockPriceChildren.copyBidAsk5Ext((StockPriceChildren) stockPrice.child, children, isTenPrice);
				activity.pushStockPrice(stockPrice);
			}
		}else{

			try {
				// Evaluated only when the screen is none of the ones above. A trade screen needs
				// GlobalUtil.isTrade and an instance of one of the three named classes.
				boolean cond1 = GlobalUtil.isTrade &&
						( Class.forName(GlobalUtil.tradeBuyClassName).isInstance(currActivity)
								|| Class.forName(GlobalUtil.tradeSaleClassName).isInstance(currActivity)
								|| Class.forName(GlobalUtil.tradeChangeOrderClassName).isInstance(currActivity)) ;
				if(cond1 && model != null && model instanceof StockPrice){
					StockPrice stockPrice = (StockPrice)model;
					if(stockPrice.reqCode.equals(stockCode) && (stockPrice.resProtocal == 15030 || stockPrice.resProtocal == 15064)){
						if(stockPrice.child instanceof StockPriceChildren){
							// The trade model's child becomes the new depth-only object.
							stockPrice.child = children;
							model = stockPrice;
							handler.sendEmptyMessage(0);
						}
					}
				}

			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void pushBrokerList(byte[] body){
		if(currActivity instanceof TeletextActivity){
			TeletextActivity activity = (TeletextActivity)currActivity;

			// Side flag byte at 19 (1 maps to true) and forty 2-byte broker codes at 20-99. They
			// are passed to the teletext screen only.
			byte type = (byte)NumberUtil.byteArrayToInt(body, 19, 1);

			int index = 20;
			int[] datas = new int[40];
			for(int i = 0; i < datas.length; i++){
				int data = NumberUtil.byteArrayToInt(body, index + i * 2 , 2);
				datas[i] = data;
			}
			activity.pushBrokersData(datas, (type == 1) ? true : false);
		}
	}


	public void queryBrokerList(BrokerList model, boolean isFull){

		String code = model.reqStockCode;
		// Codes that are not 6 characters are left-padded to 5 digits and given an E prefix, so
		// 700 becomes E00700. A longer code gets only the prefix.
		if(code.length() != 6){
			int zerocount = 5 - code.length();
			for(int i = 0; i < zerocount; i++){
				code = "0" + code;
			}
			code = "E" + code;
		}

		model.reqStockCode = code;

		// 52 bytes: common header, language at 39-40 and the 11-byte code at 41-51.
		byte[] req = new byte[52];

		byte[] lenData = NumberUtil.intToByteArray(req.length, 4);
		NumberUtil.arrayCopy(lenData, req, 0);

		byte[] protocal = NumberUtil.intToByteArray(15049, 2);
		NumberUtil.arrayCopy(protocal, req, 4);

		byte[] sessionid = GlobalUtil.sessionId;
		NumberUtil.arrayCopy(sessionid, req, 6);

		// Full queries send the app language, with 0 sent as 1; short queries send -1.
		int lang = isFull ? GlobalUtil.language : -1;
		lang = lang == 0 ? 1 : lang;
		byte[] langData = NumberUtil.intToByteArray(lang, 2);
		NumberUtil.arrayCopy(langData, req, 39);

		byte[] codeData = model.reqStockCode.getBytes();
		codeData = NumberUtil.fillBytesByZero(codeData, 11);
		NumberUtil.arrayCopy(codeData, req, 41);


		// The padded code was already written back to the model, even when the lock stops the
		// send.
		if(GlobalUtil.modelLock == false){
			this.model = model;
			if(conn != null && conn.isConnected()){
				conn.send(req);
			}
		}

	}


	public void queryBrokerList(BrokerList model){
		// Short form: the language field is -1.
		queryBrokerList(model, false);
	}

	public void queryBrokerList(byte[] datas) {
		// Reply layout: status at 48, forty buy codes at 52-131, forty sell codes at 132-211, then
		// up to eighty length-prefixed names in the same order.
		if (!(this.model instanceof BrokerList)) {
			return;
		}
		int protocal = NumberUtil.byteArrayToInt(datas, 0, 2);
		int code = NumberUtil.byteArrayToInt(datas, 48, 4);
		if (code == 0) {
			int buyCount = 40;
			int sellCount = 40;
			int[] buyArr = new int[buyCount];
			int[] sellArr  = new int[sellCount];

			for(int i = 0; i < buyCount; i++){
				int brokerCode = NumberUtil.byteArrayToInt(datas, 52 + i * 2, 2);
				buyArr[i] = brokerCode;
			}

			for(int i = 0; i < sellCount; i++){
				int brokerCode = NumberUtil.byteArrayToInt(datas, 52 + 80 + i * 2, 2);
				sellArr[i] = brokerCode;
			}

			int index = 52 + 160;

			BrokersMap brokersMap = BrokersMap.getInstance();

			// Names are optional. Each is paired with the code in the same position and stored as
			// a short name only when that code is positive. Parsing stops at the first name that
			// would run past the packet.
			if(index < datas.length -1){
				for(int i = 0 ; i < buyCount + sellCount ; i++){
					if(index + 2 > datas.length){
						break;
					}
					int brokerNameLen = NumberUtil.byteArrayToInt(datas, index, 2);
					index += 2;
					if(brokerNameLen < 0 || brokerNameLen > datas.length - index){
						break;
					}
					String brokerName = NumberUtil.byteToString(datas, index, brokerNameLen, "UTF-8");
					index += brokerNameLen;

					if(i < buyCount){
						if(buyArr[i] > 0) brokersMap.putSimpleName(buyArr[i], brokerName);
					}else{
						if(sellArr[i - buyCount] > 0) brokersMap.putSimpleName(sellArr[i - buyCount], brokerName);
					}
				}
			}

			// This local hides the field inside the success block; the failure branch below writes
			// to the field itself.
			BrokerList model = (BrokerList)this.model;
			// The broker list is rebuilt with the buy side first, then the sell side.
			model.brokers.clear();
			model.addBrokers(buyArr);
			model.addBrokers(sellArr);

			model.state = 1;
			model.protocal = protocal;

		}else{
			// State 2 marks a rejected broker query, kept apart from 1 for success.
			model.state = 2;
			model.protocal = protocal;
		}

	}



	private BrokerList checkCachedBroker(BrokerList model, boolean isQueryFull){
		// Returns the positive codes not yet requested for this kind of name and marks them
		// requested at once, so a repeat call before the reply arrives does not ask for them
		// again.
		BrokerList queryModel = new BrokerList();
		for(int i = 0; i < model.brokers.size(); i++){
			Broker broker = model.brokers.get(i);
			int code = broker.brokerCode;
			BrokersMap brokersMap = BrokersMap.getInstance();
			boolean isContain = isQueryFull ? brokersMap.isFullRequested(code) : brokersMap.isSimpleRequested(code);
			if(code > 0 && isContain == false){
				queryModel.brokers.add(model.brokers.get(i));
				if(isQueryFull){
					brokersMap.addFullRequestedCode(code);
				}else{
					brokersMap.addSimpleRequestedCode(code);
				}
			}
		}
		return queryModel;
	}

	public void queryBrokerNames(BrokerList model, boolean isFull){

		//先检查是否已经发起过查询了，有就不再重复发起查询
		BrokerList queryModel = checkCachedBroker(model, isFull);
		int codeCount = queryModel.brokers.size();
		// With nothing new to ask for, no packet is sent.
		if(codeCount < 1){
			return;
		}

		// Size is 44 bytes plus 2 per code, so 3 codes give 50 bytes with the codes at 44, 46 and
		// 48.
		byte[] req = new byte[44 + codeCount * 2];
		byte[] lenData = NumberUtil.intToByteArray(req.length, 4);
		NumberUtil.arrayCopy(lenData, req, 0);

		byte[] protocal = NumberUtil.intToByteArray(15051, 2);
		NumberUtil.arrayCopy(protocal, req, 4);

		byte[] sessionid = GlobalUtil.sessionId;
		NumberUtil.arrayCopy(sessionid, req, 6);

		int lang = GlobalUtil.language;
		lang = lang == 0 ? 1 : lang;
		byte[] langData = NumberUtil.intToByteArray(lang, 2);
		NumberUtil.arrayCopy(langData, req, 39);

		//是否查询全名?1表示全名，0表示简名
		byte[] isQueryFullData = NumberUtil.intToByteArray(isFull ? 1 : 0, 1);
		NumberUtil.arrayCopy(isQueryFullData, req, 41);

		//需要查询的经纪商数量
		byte[] countData = NumberUtil.intToByteArray(codeCount, 2);
		NumberUtil.arrayCopy(countData, req, 42);

		for(int i = 0; i < codeCount; i++){
			byte[] codeData = NumberUtil.intToByteArray(queryModel.brokers.get(i).brokerCode, 2);
			NumberUtil.arrayCopy(codeData, req, 44 + i * 2);
		}


		// Sent without the modelLock test and without changing model. The 0x3ACC answer is still
		// parsed only while some model is set.
		if(conn != null && conn.isConnected()){
			conn.send(req);
		}
	}


	public void queryBrokerShortNames(BrokerList model){
		// Short-name form of queryBrokerNames.
		queryBrokerNames(model, false);
	}

	private void queryBrokerNames(byte[] datas){

		NumberUtil.byteArrayToInt(datas, 0, 2);

		// Reply layout: full-name flag at 37, code count at 38, the echoed codes from 40, a 4-byte
		// status after them, then length-prefixed names. With 2 codes the status is at 44 and the
		// names start at 48.
		int isfullname = NumberUtil.byteArrayToInt(datas, 37, 1);
		int brokerCode = NumberUtil.byteArrayToInt(datas, 38, 2);
		// A packet too short for the echoed codes and the status is rejected before any array is
		// sized from the count.
		if(brokerCode < 0 || 40 + brokerCode * 2 + 4 > datas.length){
			return;
		}
		int[] reqCodes = new int[brokerCode];
		for(int i = 0; i < reqCodes.length; i++){
			int code = NumberUtil.byteArrayToInt(datas, 40 + i * 2, 2);
			reqCodes[i] = code;
		}

		int code = NumberUtil.byteArrayToInt(datas, 40 + brokerCode * 2, 4);
		int index = 40 + brokerCode * 2 + 4;

		BrokersMap brokersMap = BrokersMap.getInstance();

		if (code == 0) {
			for(int i = 0 ; i < brokerCode ; i++){
				if(index + 2 > datas.length){
					break;
				}
				int brokerNameLen = NumberUtil.byteArrayToInt(datas, index, 2);
				index += 2;
				if(brokerNameLen < 0 || brokerNameLen > datas.length - index){
					break;
				}
				String brokerName = NumberUtil.byteToString(datas, index, brokerNameLen, "UTF-8");
				index += brokerNameLen;

				// The flag decides whether each name, taken in echo order, is stored as a full or
				// a short name.
				if(isfullname == 1){
					brokersMap.putFullName(reqCodes[i], brokerName);
				}else{
					brokersMap.putSimpleName(reqCodes[i], brokerName);
				}
			}
		}

	}




	
	/**
	 * 登入
	 * 
	 * @param userId
	 * @param pwd
	 * @param md5
	 * @param ip
	 * @return
	 */
	public int loginMD5(String userId, String pwd, String md5, String ip) {
		// Same flow as login(String, String, String), with protocol 15059 and a 118-byte packet:
		// the 86-byte login layout plus the md5 text copied from offset 86, leaving it 32 bytes.
		int succ = 1;
		try {
			// 3.首次预登陆协议
			succ = preLogin();
			if (succ == 0) {
				// 5.首次登录
				GlobalUtil.userLoginInfo = new byte[118];
				byte[] arrLen = NumberUtil.intToByteArray(118, 4);
				byte[] prl = null;
					prl = NumberUtil.intToByteArray(15059, 2);
				byte[] ut = NumberUtil.fillBytesByZero("Mobile".getBytes(), 10);
				byte[] vn = NumberUtil.doubleToByte(0.01);
				byte[] account = NumberUtil.reverseBytes(NumberUtil
						.fillBytesByZero(userId.getBytes(), 20));
				byte[] password = NumberUtil.reverseBytes(NumberUtil
						.fillBytesByZero(pwd.getBytes(), 20));
				byte[] md5Data = md5.getBytes();
				byte[] arrLan = NumberUtil.intToByteArray(
						GlobalUtil.language, 2);
				byte[] ipData = NumberUtil.fillBytesByZero(ip.getBytes(), 20);
				NumberUtil.arrayCopy(arrLen, GlobalUtil.userLoginInfo, 0);
				NumberUtil.arrayCopy(prl, GlobalUtil.userLoginInfo, 4);
				NumberUtil.arrayCopy(ut, GlobalUtil.userLoginInfo, 6);
				NumberUtil.arrayCopy(vn, GlobalUtil.userLoginInfo, 16);
				NumberUtil.arrayCopy(account, GlobalUtil.userLoginInfo, 24);
				NumberUtil.arrayCopy(password, GlobalUtil.userLoginInfo, 44);
				NumberUtil.arrayCopy(arrLan, GlobalUtil.userLoginInfo, 64); 
				NumberUtil.arrayCopy(ipData, GlobalUtil.userLoginInfo, 66);
				NumberUtil.arrayCopy(md5Data, GlobalUtil.userLoginInfo, 86);
				GlobalUtil.loginSucc = -1;
				GlobalUtil.sessionId = new byte[33];
				byte[] buf = conn.sendAndReceive(GlobalUtil.userLoginInfo);
				if (buf != null) {
					succ = NumberUtil.byteArrayToInt(buf, 42, 4);
					if (succ == 0) {
						NumberUtil.subArray(buf, GlobalUtil.sessionId, 46);
						GlobalUtil.loginSucc = 0;
						// 保存sessionId后，连接类型设为正式连接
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
	 * click Price
	 * 
	 * @param username
	 * @param password
	 * @param packet
	 * @param flag
	 * @return
	 */
	public StockPrice clickPriceogin(String username,String password,byte[] packet,int flag) {
		
		Socket socket = null;
		InputStream is = null;
		OutputStream os = null;
		byte[] buf=null;
		boolean state = true;
		// Returns a StockPrice whose state is -1 on any failure, otherwise the login status. On
		// status 0 with an answer, the requested parser builds the returned object.
		StockPrice mStockPrice = new StockPrice();
		mStockPrice.state = -1;
		try {
			int state1 = -1;
			// The login code is 10001 unless the username contains the marker string, in which
			// case 32006 is used.
			int code=10001;
			if(username.indexOf("GTJ")!=-1){
				code=32006;
			}
			byte[] btrc = NumberUtil.intToByteArray(code, 2);
			byte[] packetLength = NumberUtil.intToByteArray(
					64, 4);
			byte[] packetUt = NumberUtil.fillBytesByZero("Trading".getBytes(), 10);// 用户表识
			byte[] packetVer = NumberUtil.doubleToByte(0.01);// 版本号
			byte[] packetUserID = NumberUtil.fillBytesByZero(username.getBytes(), 20);// 资金账号
			byte[] packetPsw = NumberUtil.fillBytesByZero(password.getBytes(), 20);// 密码

			// 64-byte login: length, code, 10-byte user type at 6-15, version 16-23, 20-byte
			// account 24-43 and 20-byte password 44-63.
			byte[] topData = new byte[64];
			NumberUtil.arrayCopy(packetLength, topData, 0);
			NumberUtil.arrayCopy(btrc, topData,4);
			NumberUtil.arrayCopy(packetUt, topData,6);
			NumberUtil.arrayCopy(packetVer, topData,16);
			NumberUtil.arrayCopy(packetUserID, topData,24);
			NumberUtil.arrayCopy(packetPsw, topData,44);
			
			// Opens a separate, short-lived socket to the selected entry of
			// GlobalUtil.clickPriceServicesList instead of using conn.
			ServerInfo server = GlobalUtil.clickPriceServicesList.get(GlobalUtil.clickPriceServiceSelectIndex);
			socket =  new Socket(server.serverIp,server.serverPort);
			
			if (!socket.isConnected()) {
				state = false;
			}
			if(state) { //----已连接
				os =socket.getOutputStream();
				os.write(topData);
				os.flush();
				
				is = socket.getInputStream();
				int len = 0;
				buf =null;
				byte[] b = new byte[4];
				// Every packet starts with a 4-byte total length that counts itself, so len - 4
				// body bytes follow; len 30 means a 26-byte body.
				new DataInputStream(is).readFully(b, 0, 4);
				len= NumberUtil.byteArrayToInt(b, 0, b.length);
				//截取数据
				if (len > 4){
					buf = readPacket(is, len - 4);
				}
				if(buf!=null){
				state1=NumberUtil.byteArrayToInt(buf,0, 2);
				// A 32002 first answer means the login result comes in a second packet, which must
				// carry 10002 with the status at 2-5; anything else counts as -1.
				if(state1==32002){
					b= new byte[4];
					new DataInputStream(is).readFully(b, 0, 4);
					len= NumberUtil.byteArrayToInt(b, 0, b.length);
					if(len>4){
						
						buf = readPacket(is, len - 4);
						 state1=NumberUtil.byteArrayToInt(buf,0, 2);
						if(state1==10002){ 
							state1=NumberUtil.byteArrayToInt(buf,2, 4);
						}else{
							state1=-1;
						}
					}else{
						state=false;
						mStockPrice.state=-1;
						return mStockPrice;
					}
				
				}else{
					state1=NumberUtil.byteArrayToInt(buf,2, 4);
				}
				mStockPrice.state=state1;
				// After a successful login the stored property packet is sent before the query, so
				// sendProperties must have been called earlier.
				if(state1==0){
				
					os.write(propertiesDatas);
					os.flush();
					os.write(packet);
					os.flush();
					b= new byte[4];
					new DataInputStream(is).readFully(b, 0, 4);

					len= NumberUtil.byteArrayToInt(b, 0, b.length);
					if(len>4){
						buf = readPacket(is, len - 4);
						
						NumberUtil.byteArrayToInt(buf,0, 2);
						is.available();
						// flag picks the parser: 0 for the quote answer, 1 for the balance answer.
						// The login status then overwrites the state the parser set.
						switch (flag) {
						case 0:
							mStockPrice =searchClickPrice(buf);
							mStockPrice.state=state1;
							break;
						case 1:
							mStockPrice =selectBlanceNum(buf);
							mStockPrice.state=state1;
							break;
						default:
							break;
						}
					}
				}
				}
				
			}
		} catch (Exception e) {
			Log.e("DataService", e + "");
		} finally {
			// Streams and socket are closed on every path, and close errors are only logged.
			try {
				if (os != null)
					os.close();
				if (is != null)
					is.close();
				if (socket != null)
					socket.close();
			}catch(Exception e){
				Log.e(this.getClass().getName() + "exec method error ! ",
						e + "");
			}
		 
		}
		return mStockPrice;
		
	}
	private byte[] readPacket(InputStream is, int size) throws IOException {
		// Reads exactly size bytes unless the stream ends first, in which case fewer come back.
		// The buffer starts at no more than 4096 bytes, so a large declared length is not
		// allocated all at once.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 4096));
		byte[] chunk = new byte[4096];
		int remaining = size;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 实时买卖盘
	 * @return
	 */
	public StockPrice searchClickPrice(String stockCode,String username){
		// Same code padding as queryBrokerList: a code that is not 6 characters becomes E plus 5
		// zero-padded digits.
		if(stockCode.length()!=6){
			int vale= 5-stockCode.length();
			for(int i=0;i<vale;i++){
				stockCode="0"+stockCode;
			}
			stockCode="E"+stockCode;
		}
		int single=11;
		
		//协议长度
		byte[] packetLength = NumberUtil.intToByteArray(
				21, 4);
		//协议号
		byte[] packetUt = NumberUtil.intToByteArray(10006, 2);
		
		//数据类别标识
		byte[] packetVer = NumberUtil.intToByteArray(single, 4);
		//股票数量
		byte[] packetUserID = NumberUtil.intToByteArray(1, 4);	
		//股票代码
		byte[] stockCodeData = NumberUtil.fillBytesByZero(stockCode.getBytes(), 7);

		
		// 21-byte query: length, protocol 10006, data kind 11 at 6-9, count 1 at 10-13 and a
		// 7-byte code at 14-20. It is parsed with flag 0.
		byte[] stockData = new byte[21];
		NumberUtil.arrayCopy(packetLength, stockData, 0);
		NumberUtil.arrayCopy(packetUt, stockData, 4);
		NumberUtil.arrayCopy(packetVer, stockData, 6);
		NumberUtil.arrayCopy(packetUserID, stockData, 10);
		NumberUtil.arrayCopy(stockCodeData, stockData, 14);
		
		StockPrice mStockPrice = clickPriceogin(username,"123456",stockData,0);
		return mStockPrice;
	}
	
	
	public StockPrice selectBlanceNum(String username){

		//协议长度
		byte[] packetLength = NumberUtil.intToByteArray(30, 4);
		//协议号
		byte[] packetUt = NumberUtil.intToByteArray(32001, 2);
		//类别标识
		byte[] packetVer = NumberUtil.intToByteArray(0, 4);
		//用户账号
		byte[] packetUserID = NumberUtil.fillBytesByZero(username.getBytes(), 20);	
		
		// 30-byte balance query: length, protocol 32001, a zero kind at 6-9 and the 20-byte
		// account at 10-29. It is parsed with flag 1.
		byte[] datas = new byte[30];
		NumberUtil.arrayCopy(packetLength, datas, 0);
		NumberUtil.arrayCopy(packetUt, datas, 4);
		NumberUtil.arrayCopy(packetVer, datas, 6);
		NumberUtil.arrayCopy(packetUserID, datas, 10);
		
		StockPrice mStockPrice = clickPriceogin(username,"123456",datas,1);
		return mStockPrice;
	}
	
	
	/**
	 * 解析实时买卖盘数据
	 * 
	 * @param usercode
	 */
	private StockPrice searchClickPrice(byte[] usercode) { 
		// Offsets count from the body after the 4-byte length prefix, which readPacket's caller
		// has already consumed: date at 6, time at 10, seven values from 57 to 81, buy prices from
		// 85 and buy quantities from 125.
		StockPrice mStockPrice = new StockPrice();
		
		StockPriceChildren child=new StockPriceChildren();
		child.date=NumberUtil.byteArrayToInt(usercode,6,4);
		child.time=NumberUtil.byteArrayToInt(usercode,10,4);
		int start=57;
			child.prvClosePrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.openPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.highPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.lowPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.nominalPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.share=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.turnover=NumberUtil.byteToFloat(usercode,start);
		// 涨幅=（当前价-昨收）/昨收 * 100
		    Float riseFall=  (child.nominalPrice - child.prvClosePrice)/child.prvClosePrice*100 ;
		    start=85;
			child.buyPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice2=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice3=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice4=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice5=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice6=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice7=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice8=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice9=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyPrice10=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.buyVolume=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume2=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume3=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume4=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume5=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume6=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume7=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume8=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume9=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
			child.buyVolume10=NumberUtil.byteToFloat(usercode,start)*100;  
		// Sell prices start right after the ten buy quantities at 125-161, at 125 + 40 = 165. Sell
		// quantities follow at 205-241.
		start=125;
		start+=40;
			child.sellPrice=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.sellPrice2=NumberUtil.byteToFloat(usercode,start);
		start+=4;
			child.sellPrice3=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice4=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice5=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice6=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice7=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice8=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice9=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellPrice10=NumberUtil.byteToFloat(usercode,start);
		start+=4;
		child.sellVolume=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume2=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume3=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume4=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume5=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume6=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume7=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume8=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume9=NumberUtil.byteToFloat(usercode,start)*100;
		start+=4;
		child.sellVolume10=NumberUtil.byteToFloat(usercode,start)*100;
		
		// The state is set to 1 here, but clickPriceogin replaces it with the login status.
		mStockPrice.state=1;
		mStockPrice.child=child;
		return mStockPrice;
		
	}
	
	/**
	 * 余额
	 * 
	 * @param usercode
	 * @return
	 */
	public StockPrice selectBlanceNum(byte[] usercode) {
		int count=NumberUtil.byteArrayToInt(usercode,26, 1);
		int state=NumberUtil.byteArrayToInt(usercode,27, 1);
		int num=NumberUtil.byteArrayToInt(usercode,28, 4);
		StockPrice mStockPrice=new StockPrice();
		// The balance is the 4-byte value at 28.
		mStockPrice.blanceNum=num;
		return mStockPrice;
	}
	
	/***
	 * 
	 * 
	 * 功能描述:订阅实时买卖盘的文字提示信息(注意:会修改公共变量 model)  <br> 
	 *
	 * @param stockPrice
	 */
	public void searchItemMessageInTeletxt(StockPrice stockPrice){
		if(stockPrice!=null){
			if(stockPrice.reqCode!=null){
				//订阅行情：
				//订阅获取实时买卖盘信息： 
				//协议头：协议总长度（int(4)）协议号（int(2)）
				//协议体：数据类别标识(int(4))股票数量（int(4)）   =1
				//  股票代码（char(10)*股票数量）个股代码例如：SGE_PT.SH
				short pc=10006;
				byte[] reqbs=null;
				// 24-byte subscription: length, protocol 10006, kind 8 at 6-9, count 1 at 10-13
				// and a 10-byte code at 14-23, with no session id.
				byte[] packetLength=NumberUtil.intToByteArray(24,4);//协议长度4
                byte[] pc_b=NumberUtil.intToByteArray(pc,2);//协议号2
				byte[] ut_b=NumberUtil.intToByteArray(8,4);//数据类别标识4
				byte[] typeCount_b=NumberUtil.intToByteArray(1,4);//股票数量4
				byte[] reqCode_b=NumberUtil.fillBytesByZero(stockPrice.reqCode.getBytes(),10);//股票代码10
				reqbs=new byte[24];
				NumberUtil.arrayCopy(packetLength,reqbs,0);
				NumberUtil.arrayCopy(pc_b,reqbs,4);
				NumberUtil.arrayCopy(ut_b,reqbs,6);
				NumberUtil.arrayCopy(typeCount_b,reqbs,10);
				NumberUtil.arrayCopy(reqCode_b,reqbs, 14);
				// The model is stored so that the 0x2B10 (11024) message answer finds it.
				if(GlobalUtil.modelLock==false){
					model=stockPrice;
					if(conn!=null && conn.isConnected()){
						conn.send(reqbs);
					}
				}
			}
		}
	}
	
	public void searchItemMessageInTeletxt(byte[] datas){
		if(model!=null){
			if(model instanceof StockPrice){
				StockPrice stockPrice=(StockPrice)model;
				// Code at 2-12 and a 38-byte message at 13-50.
				String stockCode=NumberUtil.byteToString(datas,2,11,"utf-8");//股票代码
				String messageContent=NumberUtil.byteToString(datas,13,38,"utf-8");//信息内容
				Log.e("",stockCode+" teletext message>>" + messageContent);
				if(stockPrice.reqCode!=null){
					if(stockPrice.reqCode.equals(stockCode)){
						stockPrice.teletextMsg=messageContent;
					}
				}
				// The state becomes 1 even when the code does not match. The message lands only on
				// the matching quote, but any waiting StockPrice is released.
				stockPrice.state=1;
			}
		}
	}
}
