package com.fennoto.common.market;

/**
 * 多个匹配结果的选择列表（界面随其所属功能一起完成）
 */
public class SearchList extends BaseActivity {
}
