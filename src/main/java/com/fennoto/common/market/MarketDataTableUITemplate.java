/*
 * Abstract base activity for market list screens that lays out a title toolbar, a central
 * DataTable and a bottom toolbar. Subclasses supply the data through queryDataModel, which runs on
 * a worker thread; uiHandler then turns the result into cell values and redraws the table on the
 * main thread. onCreate builds the views once. onResume reloads header titles, column widths and
 * the menu when a reload is flagged, starts a fetch, and starts an AutoFlushThread that refetches
 * every GlobalUtil.interval_time seconds until onPause. Row clicks, D-pad keys and menu entries
 * send the selected stock (code at index 0, name at index 1) to trend, price, detail-list or
 * K-line screens, and fall back to getDefaultStock when nothing usable is selected.
 */
package com.fennoto.common.market;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.fennoto.common.common.component.CustomizeMenu;
import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 市场行情表格子类模板，定义行情列表页面公共界面逻辑
 */

public abstract class MarketDataTableUITemplate extends BaseActivity {
	// 日志标签，取当前子类的类名
	public final String LOG_TAG = this.getClass().getSimpleName();

	/**
	 * Message codes for uiHandler: 0 is sent by DataService after a K-line search started in
	 * forwardToKLineActivity, and 1 is sent by the data getter threads.
	 */
	private static final int MSG_KLINE_DATA_RECEIVED_OVER = 0;
	private static final int MSG_DATA_RECEIVED_OVER = 1;
	public static final String TABLE_ITEM_NULL = "--";
	/**
	 * Pixel widths of sample strings measured in onCreate with a default TextView paint: 9, 10, 12
	 * and 14 digits, then 8 and 10 CJK characters, for subclasses to use when sizing columns.
	 */
	protected int w9, w10, w12, w14, w16, w20;
	private Paint paint;// 用来计算文字的宽度
	private int topRighBtnTextResId;// 标题控件右侧按钮
	/**
	 * Starts true so the first onResume loads headers and data; onResume clears it, and
	 * refreshUIOnResume or a locale or style change sets it again.
	 */
	private boolean isNeedRefreshUIOnResume = true;// 标记在onResume()中是否需要刷新UI资源
	/**
	 * Set by forwardToKLineActivity and read only when the K-line result arrives, so the activity
	 * finishes itself only after KLineActivity has been started.
	 */
	private boolean isToKLineFinishSelf = false;
	/**
	 * Written by worker threads and read by uiHandler on the main thread; null after refresh or
	 * onDestroy.
	 */
	private Object dataModel;
	protected ProgressDynDialog progressDialog;

	private DataTable dataTable;
	/**
	 * Assigned in uiHandler before the row colour getters run, because the default getters size
	 * their arrays from this field rather than from the model.
	 */
	private CharSequence[][] cellValues;// 二维数组存放所要显示的数据
	private CharSequence[] headerTitles;
	/**
	 * Sized to the header title count in onResume and filled in place by the subclass's
	 * initColsWidthArray.
	 */
	private int[] colsWidthArray;
	private int[] baseColIndexArray;

	private LinearLayout mainLinearLayout;
	private LinearLayout topLinearLayout;
	private LinearLayout centerLinearLayout;
	private LinearLayout bottomLinearLayout;
	private ToolBar topToolBar;
	private ToolBar bottomToolBar;
	private String topTitle = null;// title

	private Dialog menuDialog;

	/**
	 * 处理K线数据及列表数据返回后的界面更新
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case MSG_KLINE_DATA_RECEIVED_OVER:
					DataService dataService = DataService.getInstance(0);
					// Opens the K-line screen only when the shared service holds a KLine with
					// state 1; forwardToKLineActivity set state to 0 before the search. In every
					// case the progress dialog is then dismissed.
					if ((dataService.model != null)
							&& (dataService.model.state == 1)
							&& (dataService.model instanceof KLine)) {
						String[] s = getSelectedItemStock();
						String[] ids = getAllItemCodes();
						// A selection shorter than two entries or an empty code list falls back to
						// the default stock, and that stock becomes the only id.
						if ((s == null) || (s.length < 2) || (ids == null)
								|| (ids.length < 1)) {
							s = MarketDataTableUITemplate.getDefaultStock();
							ids = new String[] { s[0] };
						}
						// The title has the form name[code], where the code goes through
						// Tools.getStockCodeDisplayString, for example s = {code, name} gives
						// "name[displayed code]".
						String title = s[1] + "[" + Tools.getStockCodeDisplayString(s[0]) + "]";
						KLine kline = (KLine) dataService.model;
						// clear last detaildata
						dataService.model = null;
						GlobalUtil.modelLock = false;
						Intent newscreen = new Intent();
						newscreen.setClass(MarketDataTableUITemplate.this,
								KLineActivity.class);

						Bundle bundle = new Bundle();
						bundle.putStringArray("ids", ids);
						bundle.putString("title", title);
						bundle.putSerializable("kline", kline);
						bundle.putInt("accuracy", 3);
						newscreen.putExtras(bundle);
						// REORDER_TO_FRONT brings an existing KLineActivity to the front instead
						// of stacking a second one.
						newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(newscreen);
						if (isToKLineFinishSelf) {
							finish();
						}
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					break;

				case MSG_DATA_RECEIVED_OVER:
					cellValues = parseCellValues(dataModel);// 将实体类中的数据取出放到表格所要显示的二维数组中
					// The local names are crossed, but each array still reaches the setter
					// matching its getter: second-table colours go to setSecondTableRowColorArray
					// and first-table colours go to setFirstTableRowColorArray.
					int[] firstTableRowFlagColorArray = getSecondTableRowColorArray(dataModel);
					int[] secondTableRowFlagColorArray = getFirstTableRowColorArray(dataModel);

					dataTable
							.setSecondTableRowColorArray(firstTableRowFlagColorArray);
					dataTable
							.setFirstTableRowColorArray(secondTableRowFlagColorArray);
					dataTable.setCellValues(cellValues);

					// 刷新前先记录当前被选择的行号，防止数据刷新后位置改变（比如加入或删除自选股）
					int lastSelectedRow = dataTable.getSelectedRowId();
					// initUI rebuilds the rows from the new cells, so the row remembered above is
					// applied again afterwards; -1 means no row was selected.
					dataTable.initUI(false);
					if (lastSelectedRow != -1) {
						dataTable.setSelectedRow(lastSelectedRow);
					}
					// msg.obj is true from runDataGetterThread and false from refreshDataOnly, so
					// timed background refreshes never close a dialog that something else opened.
					boolean isNeedCloseProgressDialog = (Boolean)msg.obj;
					if (isNeedCloseProgressDialog && progressDialog != null) {
						progressDialog.dismiss();
					}
					break;
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Handler.handleMessage(Message): what=" + msg.what + "->" + e);
				e.printStackTrace();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Must run before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		res = getResources();

		paint = new TextView(this).getPaint();
		w9 = (int) paint.measureText("123456789");
		w10 = (int) paint.measureText("1234567890");
		w12 = (int) paint.measureText("123456789000");
		w14 = (int) paint.measureText("12345678900000");
		w16 = (int) paint.measureText("股票股票股票股票");
		w20 = (int) paint.measureText("股票股票股票股票股票");

		// Created here and recreated in later methods if null; its message is reset in onResume so
		// a locale change shows the new text.
		progressDialog = new ProgressDynDialog(this, res
				.getString(GlobalUtil.getResourcesID(res, "progress_msg",
						"string")));

		setContentView(GlobalUtil.getResourcesID(res, "market_general_table", "layout"));
		// 定义主LinearLayout摆放三个子LinearLayout
		mainLinearLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "MainVertical_LinearLayout", "id"));

		topLinearLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Top_LinearLayout", "id"));
		centerLinearLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Center_LinearLayout", "id"));
		bottomLinearLayout = (LinearLayout) findViewById(GlobalUtil.getResourcesID(res, "Bottom_LinearLayout", "id"));

		dataTable = new DataTable(this);
		dataTable.setHeaderBgResouceId(GlobalUtil.getResourcesID(res, "markettableheaderbg", "drawable"));
		// The first row is auto-selected, so getSelectedItemStock normally has a row to read after
		// data loads.
		dataTable.setAutoSelectedFirstRow(true);
		dataTable.setShowRowSeparator(false);
		dataTable.setRowCompact(false);
		dataTable.setFirstTableDataGravity(Gravity.LEFT);
		dataTable.setSecondTableDataGravity(Gravity.CENTER);
		dataTable.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		centerLinearLayout.addView(dataTable);

		topToolBar = new ToolBar(this, 0, null);
		topToolBar.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		topLinearLayout.addView(topToolBar);

		bottomToolBar = new ToolBar(this, 1, null);
		bottomToolBar.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		bottomLinearLayout.addView(bottomToolBar);

		// The bottom toolbar is filled once here, not on resume, so its buttons are not rebuilt
		// after a locale change.
		addBottomButtons(bottomToolBar);
		registerListener();// 注册表格监听器

		drawTradeTel(this);
	}

	/**
	 * Runs on every onResume so the title and right button text follow locale changes. Taps are
	 * matched by string resource ID, and the right button is checked first, so a subclass
	 * returning the menu_prev or menu_next ID gets onClickTopRightBtn.
	 */
	private void initTitleBar() {
		topToolBar.setMove(true);
		topTitle = getTopTitle();
		topToolBar.setTitleText(topTitle);
		topRighBtnTextResId = getTopRighBtnTextResId();
		topToolBar.setButtonText(topRighBtnTextResId);

		topToolBar.setmOnTabClickListener(new ToolBarMember.OnTabClickListener() {
			@Override
			public void onTabClick(int stringResourceID) {
				if (stringResourceID == topRighBtnTextResId) {
					onClickTopRightBtn();
				} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_prev", "string")) {
					moveToPrevious();
				} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_next", "string")) {
					moveToNext();
				}
			}
		});
	}

	/**
	 * Requests a full reload of headers, widths, menu and data on the next onResume; used after
	 * opening InquiryActivity or the system list.
	 */
	protected final void refreshUIOnResume() {
		isNeedRefreshUIOnResume = true;
	}

	protected final boolean isNeedRefreshUIOnResume() {
		return isNeedRefreshUIOnResume;
	}

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLocaleChanged = isLocaleChanged();
		// 如果配置参数(语言或风格)发生变更，需要进行相关刷新操作
		if (isLocaleChanged || isStyleChanged()) {
			isNeedRefreshUIOnResume = true;
		}
		ExitHandler.getInstance(this);
		VersionHandler.getInstance(this);
		initTitleBar();

		// 标记需要刷新UI资源
		if (isNeedRefreshUIOnResume) {
			isNeedRefreshUIOnResume = false;

			try {
				// Menu labels are resolved when the dialog is built, so a locale change forces a
				// rebuild.
				if (isLocaleChanged || menuDialog == null) {
					menuDialog = createMenuDialog();
				}

				if (progressDialog == null) {
					progressDialog = new ProgressDynDialog(this, res
							.getString(GlobalUtil.getResourcesID(res,
									"progress_msg", "string")));
				} else {
					progressDialog.setMessage(res.getString(GlobalUtil
							.getResourcesID(res, "progress_msg", "string")));
				}

				// 国际化所需操作
				headerTitles = res.getTextArray(getHeaderTitlesResId());

				dataTable.setHeaderTitles(headerTitles);
				// One width per header title; initColsWidthArray must fill it in place because
				// only this array is passed to the table.
				colsWidthArray = new int[headerTitles.length];
				initColsWidthArray(colsWidthArray);
				dataTable.setColWidthArray(colsWidthArray);

				baseColIndexArray = getBaseColIndexArray();
				dataTable.setBaseColIndexArray(baseColIndexArray);

				// The data fetch runs only when a reload was flagged; otherwise the table keeps
				// its cells and only auto-refresh updates them.
				runDataGetterThread();// 开启工作线程获取数据
			} catch (Exception e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Log.e(LOG_TAG, "onResume():" + e);
			}
		}
		// Runs on every resume regardless of the flag; it does not start a second thread while one
		// is alive.
		openAutoTimingFlush();
	}

	@Override
	protected void onPause() {
		// Stops timed refreshes before the activity leaves the foreground.
		closeAutoTimingFlush();
		super.onPause();
	}

	protected final DataTable getDataTable() {
		return dataTable;
	}

	protected final ToolBar getTopToolBar() {
		return topToolBar;
	}

	protected final LinearLayout getBottomLinearLayout() {
		return bottomLinearLayout;
	}

	protected final LinearLayout getTopLinearLayout() {
		return topLinearLayout;
	}

	protected final LinearLayout getCenterLinearLayout() {
		return centerLinearLayout;
	}

	protected final ToolBar getBottomToolBar() {
		return bottomToolBar;
	}

	protected final LinearLayout getMainLayout() {
		return mainLinearLayout;
	}

	protected final Dialog getMenuDialog() {
		return menuDialog;
	}

	/**
	 * Buy and sell appear only when GlobalUtil.isTrade is set and this is not an IndexList; delete
	 * appears only in ChoiceList. Trend, K-line, detail, add and system entries always follow.
	 * Clicks are dispatched by comparing string resource IDs, and any exception is logged.
	 */
	protected Dialog createMenuDialog() {
		ArrayList<ToolBarMember> toolBarMember = new ArrayList<ToolBarMember>();
		if (GlobalUtil.isTrade&&!(this instanceof IndexList)) {
			toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_buy", "string"), GlobalUtil.getResourcesID(res, "menu_mairu", "drawable"), -1));
			toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_sell", "string"), GlobalUtil.getResourcesID(res, "menu_maichu", "drawable"), -1));
		}
		if (this instanceof ChoiceList) {
			toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_del", "string"), GlobalUtil.getResourcesID(res, "menu_shanchu", "drawable"), -1));
		}
		
		toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_trend", "string"), GlobalUtil.getResourcesID(res, "menu_fenshi", "drawable"), -1));
		toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_kline", "string"), GlobalUtil.getResourcesID(res, "menu_kxian", "drawable"), -1));
		toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_detail", "string"), GlobalUtil.getResourcesID(res, "menu_mingxi", "drawable"), -1));
		toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "menu_add", "string"), GlobalUtil.getResourcesID(res, "menu_tianjia", "drawable"), -1));
		toolBarMember.add(new ToolBarMember(GlobalUtil.getResourcesID(res, "system_label", "string"), GlobalUtil.getResourcesID(res, "menu_xitong", "drawable"), -1));

		CustomizeMenu customizeMenu = new CustomizeMenu(this, toolBarMember,
				new ToolBarMember.OnTabClickListener() {
					@Override
					public void onTabClick(int stringResourceID) {
						try {
							if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_buy", "string")) {
								// For the broker key "CTS" with GlobalUtil.actionIsBooleanOutTime
								// set, GlobalUtil's dialog is shown instead of the trade screen.
								if ("CTS".equals(GlobalUtil.currBrokerKey)&& GlobalUtil.actionIsBooleanOutTime) {
									GlobalUtil.showScreenOutTimeDialog();
								} else {
									try {
										String[] stockInfos = getSelectedItemStock();
										if (stockInfos != null) {
											// The trade activity class is loaded by the name in
											// GlobalUtil.tradeBuyClassName; if it cannot be found,
											// only a stack trace is printed. The code goes with
											// "B" here and with "S" for sell.
											new Verification().varify(MarketDataTableUITemplate.this, Class.forName(GlobalUtil.tradeBuyClassName), stockInfos[0], "B");
										}
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
								}
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_sell", "string")) {
								if ("CTS".equals(GlobalUtil.currBrokerKey) && GlobalUtil.actionIsBooleanOutTime) {
									GlobalUtil.showScreenOutTimeDialog();
								} else {
									try {
										String[] stockInfos = getSelectedItemStock();
										if (stockInfos != null) {
											new Verification().varify(MarketDataTableUITemplate.this, Class.forName(GlobalUtil.tradeSaleClassName), stockInfos[0], "S");
										}
									} catch (ClassNotFoundException e) {
										e.printStackTrace();
									}
								}
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_del", "string")) {
								// Deletes the selected code, then reloads the list so the row
								// disappears.
								deleteChoice();
								if(MarketDataTableUITemplate.this instanceof ChoiceList){
									refresh();
								}
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_trend", "string")) {
								forwardToDetailTrand(false);
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_kline", "string")) {
								forwardToKLineActivity(3, false);
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_detail", "string")) {
								forwardToDetailList(false);
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_add", "string")) {
								// In ChoiceList, add opens InquiryActivity with isAdd so the user
								// picks a stock; elsewhere the selected row's stock is added
								// directly.
								if(MarketDataTableUITemplate.this instanceof ChoiceList){
									Intent newscreen = new Intent();
									newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
									newscreen.setClass(MarketDataTableUITemplate.this, InquiryActivity.class);
									newscreen.putExtra("isAdd", true);
									startActivity(newscreen);
									refreshUIOnResume();
								}else{
									addChoice();
								}
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "system_label", "string")) {
								forwardToSystemActivity();
								refreshUIOnResume();
							} else if (stringResourceID == GlobalUtil.getResourcesID(res, "menu_stock", "string")) {
							}
						} catch (Exception e) {
							Log.e(LOG_TAG, "onTabClick() stringResourceID="	+ stringResourceID + "->" + e);
						}
					}
				});

		// The dialog is built once here and stored by callers; onMenuOpened only shows it.
		return customizeMenu.createMenuDailog();
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menuDialog != null) {
			menuDialog.show();
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		// A single placeholder item makes the options menu exist, so the menu key reaches
		// onMenuOpened.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 注册表格小区域的监听事件
	 */
	private void registerListener() {
		// Forwards table row clicks and scroll events to overridable methods in this class.
		if (dataTable != null) {

			// 表格行单击事件
			dataTable.setOnRowClickListener(new DataTable.OnRowClickListener() {
				@Override
				public void onRowClick(final int row) {
					onRowClicked(row);
				}
			});

			dataTable
					.setOnVScrollSlideListener(new DataTable.OnVScrollSlideListener() {

				@Override
				public void onSlideStopped(int beginVisibleRowId,
						int visibleRowCount, int lastBeginVisibleRowId,
						int lastVisibleRowCount) {
					MarketDataTableUITemplate.this.onSlideStopped(
							beginVisibleRowId, visibleRowCount,
							lastBeginVisibleRowId, lastVisibleRowCount);
				}

				@Override
				public void onSlideMoving() {
					MarketDataTableUITemplate.this.onSlideMoving();
				}
			});
		}
	}

	// 抽象成员定义区

	/**
	 * 设置并实现所要从服务器获取的数据
	 */
	protected abstract Object queryDataModel();

	/**
	 * Returns the last model from queryDataModel; it is null before the first fetch finishes and
	 * after refresh or onDestroy.
	 */
	public final Object getDataModel() {
		return dataModel;
	}

	/**
	 * Shows the progress dialog, then fetches on a new thread; uiHandler closes the dialog because
	 * msg.obj is true.
	 */
	protected void runDataGetterThread() {
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(this, res
					.getString(GlobalUtil.getResourcesID(res, "progress_msg",
							"string")));
		}
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				dataModel = queryDataModel();
				Message msg = new Message();
				msg.obj = true;
				msg.what = MSG_DATA_RECEIVED_OVER;
				uiHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Same fetch as runDataGetterThread but with no dialog; used by the auto-refresh thread.
	 */
	protected void refreshDataOnly(){
		new Thread(new Runnable() {
            @Override
            public void run() {
                dataModel = queryDataModel();
                Message msg = new Message();
                msg.obj = false;
                msg.what = MSG_DATA_RECEIVED_OVER;
                uiHandler.sendMessage(msg);
            }
        }).start();
	}

	/**
	 * Default first-table colour: yellow for each row, with the row count taken from cellValues,
	 * for example 5 rows give 5 yellow entries. It returns null when there are no rows; the
	 * dataModel argument is ignored.
	 */
	protected int[] getFirstTableRowColorArray(Object dataModel) {
		int flagCellCount = 0;
		int[] firstTableRowFlagColorArray = null;
		if (cellValues != null && cellValues.length > 0) {
			flagCellCount = cellValues.length;
			firstTableRowFlagColorArray = new int[flagCellCount];

			for (int i = 0; i < flagCellCount; i++) {
				firstTableRowFlagColorArray[i] = Color.YELLOW;
			}
		}
		return firstTableRowFlagColorArray;
	}

	/**
	 * Same as the first-table default, but white for each row.
	 */
	protected int[] getSecondTableRowColorArray(Object dataModel) {
		int flagCellCount = 0;
		int[] firstTableRowFlagColorArray = null;
		if (cellValues != null && cellValues.length > 0) {
			flagCellCount = cellValues.length;
			firstTableRowFlagColorArray = new int[flagCellCount];

			for (int i = 0; i < flagCellCount; i++) {
				firstTableRowFlagColorArray[i] = Color.WHITE;
			}
		}
		return firstTableRowFlagColorArray;
	}

	/**
	 * Receives an array already sized to the header count and must fill it in place.
	 */
	protected abstract void initColsWidthArray(int[] colsWidthArray);
	protected abstract void addBottomButtons(ToolBar infoUpdateToolbar);
	/**
	 * Called on the main thread inside uiHandler with the model from queryDataModel.
	 */
	protected abstract CharSequence[][] parseCellValues(Object dataModel);
	protected abstract String getTopTitle();
	protected abstract int getHeaderTitlesResId();
	protected abstract void onClickTopRightBtn();
	protected abstract int getTopRighBtnTextResId();
	protected abstract String[] getAllItemCodes();
	/**
	 * Callers read index 0 as the stock code and index 1 as the name; null or fewer than two
	 * entries triggers the default stock.
	 */
	protected abstract String[] getSelectedItemStock();
	protected abstract Object getSelectedItem();

	/**
	 * 返回表格的基础列索引数组
	 */
	protected int[] getBaseColIndexArray() {
		// By default the base column index array holds a single 0.
		return new int[1];
	}
	
	/**
	 * Selects the row after the current one.
	 */
	private void moveToNext() {
		int rowId = dataTable.getSelectedRowId();
		dataTable.setSelectedRow(++rowId);
	}
	
	/**
	 * Nothing changes when the selected row is 0 or -1.
	 */
	private void moveToPrevious() {
		int rowId = dataTable.getSelectedRowId();
		if (rowId > 0) {
			dataTable.setSelectedRow(--rowId);
		}
	}

	/**
	 * When GlobalUtil.usage is 1, a row click opens the price detail; otherwise it opens the trend
	 * screen.
	 */
	protected void onRowClicked(int row) {
		if(GlobalUtil.usage == 1){
			forwardToPriceDetail(false);
		}else{
			forwardToDetailTrand(false);
		}		
	}

	protected void onSlideStopped(int beginVisibleRowId, int visibleRowCount,int lastBeginVisibleRowId, int lastVisibleRowCount) {
	}

	protected void onSlideMoving() {
	}

	protected void onCenterKeyClicked(int rowId) {
		onRowClicked(rowId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Read before the switch so the center key acts on the row selected when it was pressed.
		int rowId = dataTable.getSelectedRowId();

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			moveToPrevious();
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			moveToNext();
			break;

		case KeyEvent.KEYCODE_DPAD_CENTER:
			onCenterKeyClicked(rowId);
			break;

		default:
			break;
		}
		// Always passes the key on, so default handling such as back still applies after the row
		// moves.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 将删除选中行股票从自选列表
	 * 
	 * @return 是否删除成功
	 */
	protected boolean deleteChoice() {
		// Returns the result of Tools.deleteChoice, or false when no code is selected.
		boolean deleteChoiceResult = false;
		String[] s = getSelectedItemStock();
		if (s != null && s.length >= 2)// 从服务器上获取的可能为空的数据进行控制
		{
			String sCode = s[0];
			deleteChoiceResult = Tools.deleteChoice(this,sCode);
		}
		return deleteChoiceResult;
	}

	/**
	 * 将选中行股票加入自选列表
	 * 
	 * @return 是否添加成功
	 */
	protected boolean addChoice() {
		// Returns true whenever a selected code exists, without checking what Tools.addChoice did.
		boolean addChoiceResult = false;
		String[] s = getSelectedItemStock();
		if (s != null && s.length >= 2)// 从服务器上获取的可能为空的数据进行控制
		{
			String sCode = s[0];
			Tools.addChoice(this, sCode);
			addChoiceResult = true;
		}
		return addChoiceResult;
	}

	/**
	 * Shows the dialog, builds a KLine request (code, period type, reqParam 1, at most 200 bars,
	 * state 0) and runs DataService on a new thread. The result comes back to uiHandler as
	 * MSG_KLINE_DATA_RECEIVED_OVER, where the dialog is closed.
	 */
	protected void forwardToKLineActivity(int type, boolean isFinishSelf) {
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(this, res
					.getString(GlobalUtil.getResourcesID(res, "progress_msg",
							"string")));
		}
		progressDialog.show();

		isToKLineFinishSelf = isFinishSelf;
		// 跳转到 k线，只支持周期类型3和4，其余按3处理
		if ((type != 3) && (type != 4)) {
			// Any other type falls back to 3, for example 5 becomes 3.
			type = 3;
		}

		try {
			String[] s = getSelectedItemStock();
			if (s == null || s.length < 2)// 从服务器上获取的可能为空的数据进行控制
			{
				s = getDefaultStock();
			}
			DataService dataService = DataService.getInstance(0);
			KLine kline = new KLine();
			kline.reqCode = s[0];
			kline.reqType = type;
			kline.reqParam = 1;
			kline.reqMax = 200;
			kline.state = 0;
			// The handler must be set before the service thread starts, or the result message
			// would not reach this activity.
			dataService.setHandler(uiHandler);
			dataService.searchKLine(kline);
			new Thread(dataService).start();
		} catch (Exception e) {
			Log.e(LOG_TAG, "forwardToKLineActivity(): " + e);
		}
	}

	protected void forwardToDetailTrand(boolean isFinishSelf) {
		String[] selectedStock = getSelectedItemStock();
		String[] allCodes = getAllItemCodes();
		String thisStockCode;
		// With no usable selection or codes, the trend screen gets the default stock and a
		// one-element code list.
		if ((selectedStock == null) || (selectedStock.length < 2)
				|| (allCodes == null) || (allCodes.length < 1)) {
			selectedStock = getDefaultStock();
			thisStockCode = selectedStock[0];
			allCodes = new String[1];
			allCodes[0] = thisStockCode;
		} else {
			thisStockCode = selectedStock[0];
		}
		new StartForDetail().foward(this, thisStockCode, allCodes,
				DetailTrend.class, isFinishSelf);
	}

	protected void forwardToPriceDetail(boolean isFinishSelf) {
		String[] allCodes = getAllItemCodes();
		String[] selectedStock = getSelectedItemStock();
		if ((allCodes == null) || (allCodes.length <= 0)
				|| (selectedStock == null) || (selectedStock.length < 2)) {
			selectedStock = getDefaultStock();
			allCodes = new String[1];
			allCodes[0] = selectedStock[0];
		}
		
		String thisStockCode = selectedStock[0];
		// With delayed service and isshowqqprice both set, codes starting with 'E' open an
		// external web page for the code without its first letter, and an empty remainder uses the
		// default code. Other codes open PriceDetail.
		if (GlobalUtil.isDelayedService && GlobalUtil.isshowqqprice) {
			if('E' != thisStockCode.charAt(0)){
				new StartForDetail().foward(this, thisStockCode, allCodes, PriceDetail.class, isFinishSelf);;
			}else{
				String extCode = thisStockCode.substring(1);
				if("".equals(extCode)){
					extCode = (getDefaultStock()[0]).substring(1);
				}
				String url = "http://m.finance.qq.com/hk/q?s=" + extCode;  
				Intent qq = new Intent(Intent.ACTION_VIEW);  
				qq.setData(Uri.parse(url));  
				startActivity(qq);
			}
		} else {
			new StartForDetail().foward(this, thisStockCode, allCodes, PriceDetail.class, isFinishSelf);
		}
	}

	protected void forwardToDetailList(boolean isFinishSelf) {
		String[] s = getSelectedItemStock();
		String[] ids = getAllItemCodes();
		if ((s == null) || (s.length < 2) || (ids == null) || (ids.length < 1)) {
			s = getDefaultStock();
			ids = new String[1];
			ids[0] = s[0];
		}
		// Same name[code] title format as the K-line screen; the detail list receives the selected
		// code, that title, 3 and every id.
		String title = s[1] + "[" + Tools.getStockCodeDisplayString(s[0]) + "]";
		new EnterDetailList().search(this, s[0], title, 3, ids, isFinishSelf);
	}

	// 跳转系统功能
	protected void forwardToSystemActivity() {
		// Items 0 to 6 of the systemlist array map in order to ParameterActivity, the flow,
		// version and help dialogs, ServiceActivity, DutyActivity and TradeTelActivity.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
		.setItems(GlobalUtil.getResourcesID(res,
				"systemlist", "array"),
				new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {

				switch (item) {
				case 0:
					Intent newscreen = new Intent();
					newscreen.setClass(MarketDataTableUITemplate.this,
							ParameterActivity.class);
					newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(newscreen);
					break;
				case 1:
					new FlowDialog(MarketDataTableUITemplate.this).show();
					break;
				case 2:
					new VersionDialog(MarketDataTableUITemplate.this).show();
					break;
				case 3:
					new HelpDialog(MarketDataTableUITemplate.this).show();
					break;
				case 4:
					newscreen = new Intent();
					newscreen.setClass(MarketDataTableUITemplate.this,
							ServiceActivity.class);
					newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(newscreen);
					break;

				case 5:
					newscreen = new Intent();
					newscreen.setClass(MarketDataTableUITemplate.this,
							DutyActivity.class);
					newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(newscreen);
					break;
				case 6:
					newscreen = new Intent();
					newscreen.setClass(MarketDataTableUITemplate.this,
							TradeTelActivity.class);
					newscreen.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(newscreen);
					break;
				default:

					break;
				}
			}
		}).show();

		WindowManager.LayoutParams wl = alertDialog.getWindow()
				.getAttributes();
		// A near-zero dim amount with FLAG_DIM_BEHIND keeps the screen behind almost undimmed;
		// attributes are applied after show because the window exists by then.
		wl.dimAmount = 0.001f;
		alertDialog.getWindow().setAttributes(wl);
		alertDialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

	}

	/**
	 * Clears old data, rebuilds the menu, refetches with a progress dialog, and makes sure
	 * auto-refresh is running.
	 */
	public void refresh() {
		dataModel = null;
		cellValues = null;
		menuDialog = createMenuDialog();
		runDataGetterThread();
		openAutoTimingFlush();
	}

	/**
	 * Cell 0 uses red for isRed and green otherwise; every other cell uses the opposite colour,
	 * and a selected cell uses the "1" variants. For example, cellIndex 2, isRed true and not
	 * selected gives greenbutton.
	 */
	protected int getCellBgByCurrectStyle(int cellIndex, boolean isRed,
			boolean isSelected) {
		if (isSelected) {
			if (cellIndex == 0) {
				if (isRed) {
					return GlobalUtil.getResourcesID(res, "redbutton1", "drawable");
				} else {
					return GlobalUtil.getResourcesID(res,
							"greenbutton1", "drawable");
				}
			} else {
				if (isRed) {
					return GlobalUtil.getResourcesID(res, "greenbutton1", "drawable");
				} else {
					return GlobalUtil.getResourcesID(res, "redbutton1", "drawable");
				}
			}
		} else {
			if (cellIndex == 0) {
				if (isRed) {
					return GlobalUtil.getResourcesID(res, "redbutton", "drawable");
				} else {
					return GlobalUtil.getResourcesID(res, "greenbutton", "drawable");
				}
			} else {
				if (isRed) {
					return GlobalUtil.getResourcesID(res, "greenbutton", "drawable");
				} else {
					return GlobalUtil.getResourcesID(res, "redbutton", "drawable");
				}
			}
		}
	}

	@Override
	protected void refreshUIData() {
		// The base class hook reloads through the dialog-showing path.
		runDataGetterThread();
	}

	@Override
	public void showNetBusyDialog(boolean isNeedReRequest) {
		// Timed refreshes pause while the busy dialog is up and resume in cancelNetBusyDialog; the
		// error dialog also pauses them.
		closeAutoTimingFlush();
		super.showNetBusyDialog(isNeedReRequest);
	}

	@Override
	protected void cancelNetBusyDialog() {
		openAutoTimingFlush();
		super.cancelNetBusyDialog();
	}

	@Override
	public void showNetErrorDialog() {
		closeAutoTimingFlush();
		super.showNetErrorDialog();
	}

	/**
	 * Holds at most one running refresh thread; set to null on close so the next open starts a
	 * fresh one.
	 */
	private AutoFlushThread autoFlushThread;

	/**
	 * Sleeps interval_time seconds, then calls refreshDataOnly, until stopTask clears the flag or
	 * interval_time is 0 or less. The flag is checked again after the sleep, so a stopped thread
	 * exits without one last refresh.
	 */
	private class AutoFlushThread extends Thread {

		private boolean timingFlushFlag = true;

		public void stopTask() {
			timingFlushFlag = false;
		}

		@Override
		public void run() {
			while (timingFlushFlag && GlobalUtil.interval_time > 0) {
				Log.d(LOG_TAG, "AutoFlushThread run()");
				try {
					TimeUnit.SECONDS.sleep(GlobalUtil.interval_time);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (timingFlushFlag) {
					refreshDataOnly();
				}
			}
		}
	}

	protected final void openAutoTimingFlush() {
		if (isSupportAutoFlush()) {
			// A thread stopped by closeAutoTimingFlush may still be sleeping, but the null
			// reference lets a new one start right away.
			if (autoFlushThread == null || !autoFlushThread.isAlive()) {
				autoFlushThread = new AutoFlushThread();
				autoFlushThread.start();
			}
		}
	}

	protected final void closeAutoTimingFlush() {
		if (autoFlushThread != null) {
			autoFlushThread.stopTask();
			autoFlushThread = null;
		}
	}

	/**
	 * Subclasses can return false to keep openAutoTimingFlush from starting any thread.
	 */
	public boolean isSupportAutoFlush() {
		return true;
	}

	public static String[] getDefaultStock() {
		String defStock[] = null;
		// Language 2 gets the name in traditional script; the code is the same in both cases.
		switch (GlobalUtil.language) {
		case 2:
			defStock = new String[] { "E00001", "長江實業" };
			break;

		default:
			defStock = new String[] { "E00001", "长江实业" };
			break;

		}
		return defStock;

	}

	/**
	 * Dismissing the dialogs before super avoids leaking their windows. onPause has already
	 * stopped auto-refresh by this point in the lifecycle.
	 */
	@Override
	protected void onDestroy() {
		res = null;
		paint = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		dataTable = null;
		dataModel = null;
		cellValues = null;
		headerTitles = null;
		colsWidthArray = null;
		baseColIndexArray = null;
		mainLinearLayout = null;
		topLinearLayout = null;
		centerLinearLayout = null;
		bottomLinearLayout = null;
		topToolBar = null;
		bottomToolBar = null;
		if (menuDialog != null) {
			menuDialog.dismiss();
			menuDialog = null;
		}
		super.onDestroy();
	}
}
