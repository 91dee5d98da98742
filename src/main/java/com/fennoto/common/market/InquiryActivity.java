/*
 * Searches for a stock by code or name within a chosen market. The market spinner is built from
 * "code:name" entries and preselects the market kept in GlobalUtil.searchMarketType. On OK, the
 * key goes into the history and is then either passed to SearchStock or, when the isAdd extra is
 * true, searched on a background thread. That thread posts its result to addHandler on the UI
 * thread. The handler adds a single match to the watch list, or it opens SearchList when there are
 * several.
 */
package com.fennoto.common.market;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.exception.QueryTimeoutException;
import com.fennoto.common.market.model.StockCode;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 股票查询：输入代码或名称，在所选市场(marketType)中搜索。
 * extras isAdd 为 true 时（自选股"添加"），找到的代码加入自选股；否则经 SearchStock 进入分时。
 */
public class InquiryActivity extends BaseActivity {

	private EditText inquiryEditText;
	private Spinner marketType;
	// 市场选择数组 market_type_list ("市场代码:名称")
	private String[] marketCodes;
	private ProgressDynDialog progressDialog;

	/** 添加自选时的查询结果：0个提示无结果，1个加入自选并返回，多个进入搜索列表 */
	private Handler addHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is the StockCode that the searchForAdd worker filled in. This code runs on
			// the UI thread that created the handler.
			StockCode stockCode = (StockCode) msg.obj;
			if (stockCode.subList.size() == 0) {
				showToast("inquiry_empty");
			} else if (stockCode.subList.size() == 1) {
				Tools.addChoice(InquiryActivity.this, stockCode.subList.get(0).code);
				backToPrevActivity(true);
			} else {
				Intent intent = new Intent();
				intent.setClass(InquiryActivity.this, SearchList.class);
				intent.putExtra("stockcode", stockCode);
				// REORDER_TO_FRONT brings an existing SearchList activity forward instead of
				// stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(GlobalUtil.getResourcesID(res, "market_inquiry", "layout"));
		inquiryEditText = (EditText) findViewById(GlobalUtil.getResourcesID(res, "inquiry_edittext", "id"));
		marketType = (Spinner) findViewById(GlobalUtil.getResourcesID(res, "marketType", "id"));

		String[] items = res.getStringArray(GlobalUtil.getResourcesID(res, "market_type_list", "array"));
		marketCodes = new String[items.length];
		String[] names = new String[items.length];
		int selected = 0;
		for (int i = 0; i < items.length; i++) {
			// Splits each item at the first ':', so "A:Name" gives code "A" and name "Name". An
			// item without ':' makes indexOf return -1, and substring(0, -1) then throws.
			int index = items[i].indexOf(':');
			marketCodes[i] = items[i].substring(0, index);
			names[i] = items[i].substring(index + 1);
			// Preselects the market used last. If no code matches, the first entry stays selected.
			if (marketCodes[i].equals(GlobalUtil.searchMarketType)) {
				selected = i;
			}
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		marketType.setAdapter(adapter);
		marketType.setSelection(selected);

		findViewById(GlobalUtil.getResourcesID(res, "inquiry_ok", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String key = inquiryEditText.getText().toString().trim();
				// Stored before searching, so the next visit to this screen preselects the same
				// market.
				GlobalUtil.searchMarketType = marketCodes[marketType.getSelectedItemPosition()];
				Tools.addHistory(key);
				if (getIntent().getBooleanExtra("isAdd", false)) {
					searchForAdd(key);
				} else {
					new SearchStock().search(InquiryActivity.this, key, false, GlobalUtil.searchMarketType);
				}
			}
		});
	}

	private void showToast(String name) {
		Toast toast = Toast.makeText(this, GlobalUtil.getResourcesID(res, name, "string"), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 查询代码(searchCodeExt)，结果交给 addHandler
	 */
	private void searchForAdd(String key) {
		// An empty key is rejected only on the add path. The other path passes it to SearchStock
		// as it is.
		if ("".equals(key)) {
			showToast("inquiry_alert");
			return;
		}
		final StockCode stockCode = new StockCode();
		stockCode.reqKey = key;
		stockCode.reqMax = GlobalUtil.max_items;
		stockCode.marketCodes = GlobalUtil.searchMarketType;
		// state starts at 0. The worker posts the result only when state is 1 after
		// waittingForResponse returns.
		stockCode.state = 0;
		progressDialog = new ProgressDynDialog(this, res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
		progressDialog.show();
		new Thread() {
			public void run() {
				DataService dataService = DataService.getInstance(0);
				try {
					dataService.searchCodeExt(stockCode);
					// Blocks this worker thread until a response arrives or a
					// QueryTimeoutException is thrown.
					Tools.waittingForResponse(stockCode);
					if (stockCode.state == 1) {
						addHandler.obtainMessage(0, stockCode).sendToTarget();
					}
				} catch (QueryTimeoutException e) {
					Tools.handleQueryTimeout(InquiryActivity.this, e.getModel());
				} finally {
					// Runs after success, timeout or an unposted result. It clears the service's
					// current model and closes the progress dialog however the worker ends.
					dataService.model = null;
					progressDialog.dismiss();
				}
			}
		}.start();
	}
}
