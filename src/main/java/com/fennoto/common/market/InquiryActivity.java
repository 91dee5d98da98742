package com.fennoto.common.market;

/**
 * 股票查询（界面随其所属功能一起完成）
 */
public class InquiryActivity extends BaseActivity {
}
