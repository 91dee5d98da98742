package com.fennoto.common.market;

/**
 * 参数设置（界面随其所属功能一起完成）
 */
public class ParameterActivity extends BaseActivity {
}
