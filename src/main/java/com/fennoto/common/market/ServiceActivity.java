package com.fennoto.common.market;

/**
 * 服务网点（界面随其所属功能一起完成）
 */
public class ServiceActivity extends BaseActivity {
}
