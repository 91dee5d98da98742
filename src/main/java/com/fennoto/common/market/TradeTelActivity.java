package com.fennoto.common.market;

/**
 * 电话委托号码（界面随其所属功能一起完成）
 */
public class TradeTelActivity extends BaseActivity {
}
