package com.fennoto.common.market;

/**
 * 风险提示（界面随其所属功能一起完成）
 */
public class DutyActivity extends BaseActivity {
}
