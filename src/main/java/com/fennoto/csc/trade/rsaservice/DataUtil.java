/*
 * Builds the binary packets a trading client sends, each starting with a 4-byte total length and a
 * 2-byte message type taken from the constants here. challenge_info RSA-encrypts a 60-byte block
 * holding DES.keyBytes under the public key N/E. commonDomain, selecthistoryorder,
 * commonMakePackage and login_data each lay out a plain packet, DES-encrypt the whole of it with
 * the given key, then wrap the ciphertext in a second header of type _MDPTYPE_CMS_ENCRYPTPKG.
 * errorCodeChange translates trade error codes through two parallel arrays.
 */
package com.fennoto.csc.trade.rsaservice;

import android.util.Log;

import com.fennoto.common.common.util.NumberUtil;
import com.fennoto.common.market.service.GlobalUtil;

public class DataUtil {

	/**
	 * Package-private; commonMakePackage writes the request number as the type of its inner
	 * packet.
	 */
	static final int _MDPTYPE_CMS_COMMONREQUESTNUM = 51000;
	static final int _MDPTYPE_CMS_COMMONRESPONSENUM = 51001;

	/**
	 * Message type numbers for the 2-byte type field of a packet header; only some of them are
	 * written by the builders in this class.
	 */
	public static final int _MDPTYPE_CMS_CASH_BALANCE_REQUEST = 31409;
	public static final int _MDPTYPE_CMS_CASH_MOVEMENT_REQUEST = 31413;
	public static final int _MDPTYPE_CMS_CHALLENGEPASS = 31302;
	public static final int _MDPTYPE_CMS_CLIENT_CHALLENGE_SERVER = 31300;
	public static final int _MDPTYPE_CMS_CLIENTREQUEST_CHANGEPASSWORD = 31009;
	public static final int _MDPTYPE_CMS_ENCRYPTPKG = 31303;
	public static final int _MDPTYPE_CMS_LOAD_DETAILS_END = 31408;
	public static final int _MDPTYPE_CMS_LOAD_ORDER_DETAILS_REQUEST = 31416;
	public static final int _MDPTYPE_CMS_LOAD_TRADE_HISTORY_REQUEST = 31417;
	// 重新加载
	public static final int _MDPTYPE_CMS_RELOADCASHMOVEMENT = 31018;
	public static final int _MDPTYPE_CMS_RELOADSECURITYMOVEMENT = 31021;
	public static final int _MDPTYPE_CMS_REQUEST_LOADORDER_END = 31404;
	public static final int _MDPTYPE_CMS_REQUEST_STOCKRECORD_END = 31402;
	public static final int _MDPTYPE_CMS_SERVERNOTIFY_INITFINISHED = 31010;
	public static final int _MDPTYPE_CMS_SERVERNOTIFY_MESSAGE = 31003;
	public static final int _MDPTYPE_CMS_SERVERRESPONSE_CLIENTLASTLOGON = 31024;

	// 错误的报文
	public static final int _MDPTYPE_CMS_SERVERRESPONSE_CLIENTLOGON_FAILE = 31001;
	public static final int _MDPTYPE_CMS_SERVERRESPONSE_CLIENTLOGON_PASS = 31002;
	public static final int _MDPTYPE_CMS_SERVER_CHALLENGE_CLIENT = 31301;
	public static final int _MDPTYPE_CMS_SIMULATE_CLIENTREQUEST_GETHISTORYORDER = 31804;
	public static final int _MDPTYPE_CMS_SIMULATE_CLIENTREQUEST_GETHISTORYTRADE = 31807;
	public static final int _MDPTYPE_CMS_SIMULATE_CLIENTREQUEST_LOGON = 31800;
	public static final int _MDPTYPE_CMS_SIMULATE_CLIENTREQUEST_SET_DEFAULT_ACCOUNT = 31820;
	public static final int _MDPTYPE_CMS_SIMULATE_HISTORYORDER = 31803;
	public static final int _MDPTYPE_CMS_SIMULATE_HISTORYTRADE = 31806;
	public static final int _MDPTYPE_CMS_SIMULATE_OGTCP_PLACEORDER = 31008;
	public static final int _MDPTYPE_CMS_SIMULATE_TODAYORDER = 31802;
	public static final int _MDPTYPE_CMS_SIMULATE_TODAYTRADE = 31805;
	public static final int _MDPTYPE_CMS_STOCKRECORDS = 31005;
	public static final int _MDPTYPE_CMS_STOCK_HOLDING_REQUEST = 31411;
	public static final int _MDPTYPE_CMS_STOCK_MOVEMENT_REQUEST = 31414;
	public static final int _MDPTYPE_CMS_TODAY_ORDER_REQUEST = 31415;
	public static final int _MDPTYPE_CMS_TRADE_HISTORY_END = 31406;
	public static final int _MDPTYPE_DOMAIN_HOLDING_STOCK = 31004;
	public static final int _MDPTYPE_DOMAIN_TRANSFER = 31200;
	public static final int _MDPTYPE_PINGREPOSE = 10013;
	public static final int _MDPTYPE_PINGREQUEST = 10012;
	public static final int _MDPTYPE_RESPONESELOGIN_PINGAN = 31000;

	public static final int _MDPType_CMS_NewTradeHistory = 31016;
	public static final int _MDPType_CMS_RealtimeCashMovement = 31019;
	public static final int _MDPType_CMS_RealtimeSecurityMovement = 31022;
	public static final int _MDPType_CMS_Simulate_UserAccountsList = 31801;
	public static final int _MDPTYPE_CMS_MORE_CURRENCY_REQUEST = 31420;
	public static final int _MDPTYPE_CMS_MORE_CURRENCY_RESPONSE = 31027;

	/**
	 * Short field-key lists, one array per record kind, kept in a fixed order.
	 */
	public static final String[] SR = { "SC", "QTY", "QTY_T_1", "QTY_T_2",
			"QOH", "AP", "PC" };
	public static final String[] CMSS_TO = { "OID", "AID", "DT", "TM",
			"SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT", "OTP", "IB",
			"MH", "FT" };
	public static final String[] CMSS_TT = { "OID", "AID", "DT", "TM", "SC",
			"OS", "OP", "FQ", "FE" };
	public static final String[] CMSS_ACCOUNT_INFO = { "ID","MT",
			"AT", "AN", "TCA", "LU", "APU", ",MIU", "TS", "CPR", "GST", "GET",
			"HDS" };
	public static final String[] CMSS_HO = { "OID", "AID", "DT", "TM",
			"SC", "OS", "OP", "OQ", "FQ", "OSQ", "OSS", "HT", "OTP", "IB",
			"MH", "FT" };
	public static final String[] CMSS_HT = { "OID", "AID", "DT", "TM",
			"SC", "OS", "OP", "FQ", "FE" };
	public static final String[] SM = { "DT", "TD", "VD", "SC", "QT" };
	public static final String[] CM = { "DT", "TD", "VD", "CC", "AT" };

	/**
	 * Has ten entries like blance_filed_domain, so index i in one lines up with index i in the
	 * other; "null" there is the literal text, not a Java null.
	 */
	public static final String[] blance_filed = { "accountId", "cashBalance",
			"buyCapacity", "mortgageValue", "creditValue", "cashOnHold",
			"totalValue", "t1Balance", "t2Balance", "mortgageLimit" };
	
	public static final String[] blance_filed_domain = {"null",  "AB", "PP",
		 "MV",  "CL", "COH",  "null", "null",
		"null", "ME" };
	

	// RSA加密公钥
	public static String N = "BB8DAFD0D62ACA2B66D64AB55B100526F0C86D48B25FABDDBF2AB5C6F66732185823A9BE2A6B6C1D1657C42FEAC9770B468D99BDAED0A038B4F3E20D31D721FC0FCA25D9438D5E0698553A932B116170CFA1C4EEC5F5D64BAC14B1ADF9AEE9668547FBD5644DA15AE8B0FA45ECBDF40FFBE5072F0804BCEBA4FD5F444A8C227D";
	/**
	 * Hex public exponent, passed with modulus N to initPublicKey in challenge_info.
	 */
	public static String E = "010001";
	/**
	 * Parallel to tradeerrcode, with the same length of ten; a match at index i in tradeerrcode
	 * returns the entry at index i here.
	 */
	public static final int[] errcode = { -201, -202, -203, -204, -205, -206,
			-207, -208, -209, -208 };
	public static final int[] tradeerrcode = { -1, -2, -3, -4, -5, -6, -7, -8,
			-9, -10 };

	/**
	 * @param code
	 * @return 修改错误码
	 */
	public static String errorCodeChange(String code) {
		String error_code = "-1";
		if (code != null) {
			boolean istrue = false;
			// Integer.valueOf throws NumberFormatException for non-numeric text, and nothing here
			// catches it.
			int ocode = Integer.valueOf(code).intValue();
			// Example: "-3" matches index 2, so the result is "-203".
			for (int i = 0; i < tradeerrcode.length; i++) {
				if (tradeerrcode[i] == ocode) {
					error_code = String.valueOf(errcode[i]);
					istrue = true;
					break;
				}
			}
			// Codes missing from the table come back unchanged, and a null code gives "-1".
			if (!istrue) {
				error_code = code;
			}
			return error_code;
		}
		return error_code;
	}

	// 获取加密信息
	public byte[] challenge_info() {
		// Info has room for exactly 128 bytes of ciphertext after the 6-byte header, so
		// rsa.encrypt must return that size.
		int PkgSize = 134;// 6 byte包头 + 128 byte RSA密文
		byte[] Info = new byte[PkgSize];
		String HEADENDMARK = "asia";
		byte[] lenData = NumberUtil.intToByteArray(PkgSize, 4);
		byte[] protocalData = NumberUtil.intToByteArray(
				_MDPTYPE_CMS_CLIENT_CHALLENGE_SERVER, 2);
		byte[] HEADENDMARKData = NumberUtil.fillBytesByZero(
				HEADENDMARK.getBytes(), 4);
		// The date field and the 24-byte challenge field are both sent as zeros.
		byte[] DateData = NumberUtil.fillBytesByZero(new byte[0], 4);
		byte[] ChallengeInfoData = NumberUtil.fillBytesByZero(new byte[0], 24);
		byte[] KeyData = DES.keyBytes;
		// Plain block layout: mark at 0-3, zero date at 4-7, zero challenge at 8-31, DES key from
		// 32, and the mark again at 56-59, so the key must fit within 24 bytes.
		byte[] contentinfo = new byte[60];
		NumberUtil.arrayCopy(HEADENDMARKData, contentinfo, 0);
		NumberUtil.arrayCopy(DateData, contentinfo, 4);
		NumberUtil.arrayCopy(ChallengeInfoData, contentinfo, 8);
		NumberUtil.arrayCopy(KeyData, contentinfo, 32);
		NumberUtil.arrayCopy(HEADENDMARKData, contentinfo, 56);
		RSA rsa = RSA.getInstance();
		byte[] EncryptInfo = null;
		// A failure in key setup or encryption is only printed, which leaves EncryptInfo null for
		// the copy at offset 6.
		try {
			rsa.initPublicKey(N, E);
			EncryptInfo = rsa.encrypt(contentinfo);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// The header is written after encryption; the length covers the full 134 bytes.
		NumberUtil.arrayCopy(lenData, Info, 0);
		NumberUtil.arrayCopy(protocalData, Info, 0 + 4);
		NumberUtil.arrayCopy(EncryptInfo, Info, 0 + 4 + 2);
		return Info;

	}

	/**
	 * @param domain
	 *            我们需要发送的domain对象
	 * @param key
	 *            加密key(本例采用的DES加密)
	 * @param pagenumid
	 *            加密前打包的pagenum
	 */
	public byte[] commonDomain(Domain domain, byte[] key, int pagenumid) {
		// The inner length counts the 6-byte header plus the payload, so a 100-byte domain package
		// gives an inner length of 106.
		byte[] page = domain.Package();
		byte[] bytebuffer;
		int pageslen = page.length + 6;// pageHead
		bytebuffer = new byte[pageslen];
		byte[] len = NumberUtil.intToByteArray(pageslen, 4);
		byte[] pagenum = NumberUtil.intToByteArray(
				pagenumid, 2);
		// 开始拷贝内容
		NumberUtil.arrayCopy(len, bytebuffer, 0);
		NumberUtil.arrayCopy(pagenum, bytebuffer, 0 + 4);
		NumberUtil.arrayCopy(page, bytebuffer, 0 + 4 + 2);

		// 经过DES加密
		byte[] privatecontent = DES.encryptMode(key, bytebuffer);
		int pagesize = privatecontent.length + 4 + 2;// pageHead
		byte[] bytepage = new byte[pagesize];
		byte[] len_new = NumberUtil.intToByteArray(pagesize, 4);
		byte[] pagenum_new = NumberUtil.intToByteArray(
				_MDPTYPE_CMS_ENCRYPTPKG, 2);

		NumberUtil.arrayCopy(len_new, bytepage, 0);
		NumberUtil.arrayCopy(pagenum_new, bytepage, 0 + 4);
		NumberUtil.arrayCopy(privatecontent, bytepage, 0 + 4 + 2);
		return bytepage;
	}

	/**
	 * @param account
	 * @param starttimes
	 * @param endtimes
	 * @return 历史成交单
	 */

	public byte[] selecthistoryorder(int pagenums, String account,
			int starttimes, int endtimes, byte[] key) {
		byte[] privarebytebuffer;

		if (account == null || "".equals(account.trim())) {
			new NullPointerException("selecthistoryorder account is null! ");
		}

		// The account length is counted in bytes from the default charset, not in characters.
		byte[] accountbytebuffer = account.getBytes();
		// Adds 8 bytes for length, type and the 2-byte account length, plus 8 for the two times. A
		// 6-byte account gives 22, with the start time at offset 14 and the end time at 18.
		int size = accountbytebuffer.length + 8+ 8;
		byte[] bytebuffer = new byte[size];

		byte[] len = NumberUtil.intToByteArray(size, 4);
		byte[] pagenum = NumberUtil.intToByteArray(pagenums, 2);
		byte[] accountlen = NumberUtil.intToByteArray(accountbytebuffer.length, 2);

		// 开始拷贝内容
		NumberUtil.arrayCopy(len, bytebuffer, 0);
		NumberUtil.arrayCopy(pagenum, bytebuffer, 0 + 4);
		NumberUtil.arrayCopy(accountlen, bytebuffer, 4 + 2);
		// The account bytes start at offset 8, after the 2-byte account length at offset 6.
		NumberUtil.arrayCopy(accountbytebuffer, bytebuffer, (4 + 2 + 2));
		
		byte[] starttime = NumberUtil.intToByteArray(starttimes, 4);
		NumberUtil.arrayCopy(starttime, bytebuffer,
				(4 + 2 + 2 + accountbytebuffer.length));

		byte[] endtime = NumberUtil.intToByteArray(endtimes, 4);
		NumberUtil.arrayCopy(endtime, bytebuffer, (4 + 2 + 2
				+ accountbytebuffer.length + 4));


		// 经过DES加密
		byte[] privatecontentthrow = DES.encryptMode(key, bytebuffer);
		int pagesize_2 = privatecontentthrow.length + 6;
		privarebytebuffer = new byte[pagesize_2];
		byte[] len_2 = NumberUtil.intToByteArray(pagesize_2, 4);
		byte[] pagenum_2 = NumberUtil.intToByteArray(
				_MDPTYPE_CMS_ENCRYPTPKG, 2);

		// 开始拷贝内容
		NumberUtil.arrayCopy(len_2, privarebytebuffer, 0);
		NumberUtil.arrayCopy(pagenum_2, privarebytebuffer, 4);
		NumberUtil.arrayCopy(privatecontentthrow, privarebytebuffer, 6);
		return privarebytebuffer;

	}

	public byte[] commonMakePackage(byte[] key, String xmlContent) {

		byte[] bytepage = null;
		try {
			byte[] xmlBytes = xmlContent.getBytes();
			// Adds a 4-byte length, a 2-byte type and a 4-byte XML length, so the XML starts at
			// offset 10; 50 XML bytes give 60.
			int totallen = xmlBytes.length + 4 + 2 + 4;
			byte[] byteBuffer = new byte[totallen];
			byte[] lenCopy = NumberUtil.intToByteArray(totallen, 4);
			byte[] protocalCopy = NumberUtil.intToByteArray(
					_MDPTYPE_CMS_COMMONREQUESTNUM, 2);
			byte[] xmlContentLen = NumberUtil.intToByteArray(
					xmlBytes.length, 4);
			NumberUtil.arrayCopy(lenCopy, byteBuffer, 0);
			NumberUtil.arrayCopy(protocalCopy, byteBuffer, 0 + 4);
			NumberUtil.arrayCopy(xmlContentLen, byteBuffer, 0 + 4 + 2);
			NumberUtil.arrayCopy(xmlBytes, byteBuffer, 0 + 4 + 2
					+ 4);

			// The inner frame carries the common request type, and the outer frame carries the
			// encrypted-package type.
			byte[] privatecontent = DES.encryptMode(key, byteBuffer);
			int pagesize = privatecontent.length + 6;// pageHead
			bytepage = new byte[pagesize];
			byte[] len = NumberUtil.intToByteArray(pagesize, 4);
			byte[] pagenum = NumberUtil.intToByteArray(
					_MDPTYPE_CMS_ENCRYPTPKG, 2);
			NumberUtil.arrayCopy(len, bytepage, 0);
			NumberUtil.arrayCopy(pagenum, bytepage, 0 + 4);
			NumberUtil.arrayCopy(privatecontent, bytepage, 0 + 4 + 2);

		} catch (Exception e) {
			Log.e(getClass().getName() + "exec commonMakePackage method error ! ",
					"" + e);
		}
		return bytepage;

	}

	public static byte[] login_data(String username, String pwd,
			byte[] deskey) {

		// Fixed 70-byte layout: length 0-3, type 4-5, "Trading" zero-padded to 10 at 6, an 8-byte
		// double at 16, username padded to 20 at 24, password padded to 20 at 44, a 2-byte value 1
		// at 64, and the 4-byte GlobalUtil.language at 66, which ends at 70.
		byte[] buffer_byte = new byte[70];
		byte[] len = NumberUtil.intToByteArray(70, 4);// 70byte
		byte[] num_copy = NumberUtil.intToByteArray(
				_MDPTYPE_RESPONESELOGIN_PINGAN, 2);
		byte[] usertype = NumberUtil.fillBytesByZero("Trading".getBytes(), 10);
		// 开始组装包头的内容
		NumberUtil.arrayCopy(len, buffer_byte, 0);
		NumberUtil.arrayCopy(num_copy, buffer_byte, 0 + 4);
		NumberUtil.arrayCopy(usertype, buffer_byte, 0 + 4 + 2);

		NumberUtil.arrayCopy(NumberUtil.doubleToByte(0.01), buffer_byte,
				0 + 4 + 2 + 10);
		NumberUtil.arrayCopy(
				NumberUtil.fillBytesByZero(username.getBytes(), 20),
				buffer_byte, 0 + 4 + 2 + 10 + 8);
		NumberUtil.arrayCopy(
				NumberUtil.fillBytesByZero(pwd.getBytes(), 20), buffer_byte,
				0 + 4 + 2 + 10 + 8 + 20);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(1, 2), buffer_byte,
				4 + 2 + 10 + 8 + 20 + 20);
		NumberUtil.arrayCopy(NumberUtil.intToByteArray(
				GlobalUtil.language, 4), buffer_byte, 4 + 2 + 10 + 8 + 20 + 20 + 2);

		RSA.getInstance();
		byte[] infocopy = null;
		try {
			// 通过DES加密
			infocopy = DES.encryptMode(deskey, buffer_byte);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 将长度和整个包重写复制
		int pagelen = infocopy.length + 6;// data_len+6byte（4byte（整个包）
											// +2byte（协议类型）
		byte[] byteconect = new byte[pagelen];
		// Same outer wrapping as the other builders: the new total length, then the
		// encrypted-package type, then the DES output at offset 6.
		byte[] lenDatacopy = NumberUtil.intToByteArray(pagelen, 4);
		byte[] protocalDatacoyp = NumberUtil.intToByteArray(
				_MDPTYPE_CMS_ENCRYPTPKG, 2);
		NumberUtil.arrayCopy(lenDatacopy, byteconect, 0);
		NumberUtil.arrayCopy(protocalDatacoyp, byteconect, 4);
		NumberUtil.arrayCopy(infocopy, byteconect, 4 + 2);
		return byteconect;
	}

}
