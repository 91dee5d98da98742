/*
 * Activity that loads one of four web pages in a WebView, chosen by the "type" extra and titled by
 * the "title" extra, adding the stock code when the page address needs one.
 */
package com.fennoto.common.market;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennoto.common.common.util.Const;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * ADR相关网页：type 0 大额经纪，1 资金流向，2 资金排行，3 ADR比价（market_adr_list的顺序）
 */
public class ADRWebView extends BaseActivity {

	/**
	 * The array index is the "type" extra, so this order must match the list that passes type.
	 */
	private static final String[] URLS = { Const.WEB_TONBROKER_URL, Const.WEB_MONEYFLOW_URL, Const.WEB_TOPMONEY_URL, Const.WEB_ADR_URL };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setTitle(extras.getString("title"));
		setContentView(GlobalUtil.getResourcesID(res, "market_adr", "layout"));
		WebView webView = (WebView) findViewById(GlobalUtil.getResourcesID(res, "webview", "id"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		String url = URLS[extras.getInt("type")];
		// 网址以"q="结尾时接上不带市场字母的代码，如E00700得00700
		if (url.endsWith("=")) {
			url += extras.getString("stockcode").substring(1);
		}
		webView.loadUrl(url);
	}
}
