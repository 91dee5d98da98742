package com.fennoto.common.market;

/**
 * ADR 等网页资讯（界面随其所属功能一起完成）
 */
public class ADRWebView extends BaseActivity {
}
