/*
 * Abstract base activity for trade screens that show a data table split into a first part and a
 * second part, each with its own row colours, plus a top title bar and a bottom navigation bar.
 * Each resume rebuilds the headers and column widths, then loads data in two background steps. The
 * subclass's queryDataModel runs on one worker thread, and parseCellValues runs on a second thread
 * started by the handler. Finally the handler pushes row colours and cell values into the table on
 * the UI thread. dataModel and cellValues are the shared state between those threads. A separate
 * path asks DataService for K-line data with this activity's handler and opens KLineActivity when
 * the reply arrives.
 */
package com.fennoto.csc.trade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.DetailTrend;
import com.fennoto.common.market.DutyActivity;
import com.fennoto.common.market.EnterDetailList;
import com.fennoto.common.market.FlowDialog;
import com.fennoto.common.market.HelpDialog;
import com.fennoto.common.market.KLineActivity;
import com.fennoto.common.market.MainActivity;
import com.fennoto.common.market.MarketDataTableUITemplate;
import com.fennoto.common.market.ParameterActivity;
import com.fennoto.common.market.ServiceActivity;
import com.fennoto.common.market.StartForDetail;
import com.fennoto.common.market.VersionDialog;
import com.fennoto.common.market.model.KLine;
import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.MutiStructureModel;
import com.fennoto.csc.trade.service.TradeDataService;

import java.util.List;

/**
 * 交易数据表格界面的Activity模板类，用于统一处理表格界面的UI显示
 */
public abstract class DataTableTemplateActivity extends TradeBaseActivity {
	/**
	 * Uses the runtime subclass's simple name, so each concrete screen logs under its own tag.
	 */
	public final String LOG_TAG = getClass().getSimpleName();

	protected DataTable dataTable;

	/**
	 * Latest query result. It is reset to null before each query and is written on a worker
	 * thread. The handler, getSelectedItem and enterDetailUI read it.
	 */
	private MutiStructureModel dataModel;

	private CharSequence[] headerTitles;

	/**
	 * Sized to the header count in initDataTable and filled by the subclass, one width per column.
	 */
	private int[] colsWidthArray;

	/**
	 * Rows parsed from dataModel on a background thread. It is null while a reload is in flight or
	 * when parsing threw.
	 */
	private CharSequence[][] cellValues;

	/**
	 * Shown while a query or K-line request runs and dismissed by the handler. onDestroy sets it
	 * to null, so every show site recreates it when it is missing.
	 */
	protected ProgressDynDialog progressDialog;

	protected ToolBar topToolBar;

	private ToolBar bottomToolBar;

	private TradeDataService tradeDataService;

	/**
	 * A subclass can set this to false to skip the query in onResume; the progress dialog is then
	 * dismissed straight after being shown.
	 */
	protected boolean isNeedQueryData = true;

	// 收到服务器返回的数据的消息
	private static final int MSG_DATA_RECEIVED_OVER = 2;
	// 解析表格内容数据完成后的消息
	private static final int MSG_PARSE_VALUE_OVER = 1;
	// 收到K线服务器返回的数据的消息
	private static final int MSG_KLINE_DATA_RECEIVED_OVER = 0;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that builds
	 * the activity. Worker threads reach the UI only by sending messages here.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_KLINE_DATA_RECEIVED_OVER:
				// Reads the shared model of DataService instance 0 and acts only on a completed
				// KLine, meaning state 1; any other model just dismisses the dialog.
				DataService dataService = DataService.getInstance(0);
				if (dataService.model != null && dataService.model.state == 1
						&& dataService.model instanceof KLine) {
					String[] stock = getSelectedItemStock();
					String[] ids = getAllItemCodes();
					// Falls back when the selection lacks a code or a name, or when there are no
					// codes. For example, the default stock {"E00001", name} gives ids =
					// {"E00001"}, and the title becomes the name followed by the code's display
					// form in brackets.
					if (stock == null || stock.length < 2 || ids == null
							|| ids.length < 1) {
						stock = MarketDataTableUITemplate.getDefaultStock();
						ids = new String[] { stock[0] };
					}
					String title = stock[1] + "[" + Tools.getStockCodeDisplayString(stock[0]) + "]";
					KLine kline = (KLine) dataService.model;
					// Consumes the shared model: clears it and resets GlobalUtil.modelLock before
					// the new screen starts.
					dataService.model = null;
					GlobalUtil.modelLock = false;

					// 跳转到K线图界面
					Intent intent = new Intent();
					intent.setClass(DataTableTemplateActivity.this,
							KLineActivity.class);
					Bundle bundle = new Bundle();
					bundle.putStringArray("ids", ids);
					bundle.putString("title", title);
					bundle.putSerializable("kline", kline);
					int accuracy = 3;
					bundle.putInt("accuracy", accuracy);
					intent.putExtras(bundle);
					// REORDER_TO_FRONT brings an existing KLineActivity instance forward instead
					// of stacking another one.
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(intent);
					// The flag holds the value passed to the most recent forwardToKLineActivity
					// call.
					if (isToKLineFinishSelf) {
						finish();
					}
				}
				// Dismissed whether or not the model matched, so a failed K-line reply does not
				// leave the dialog up.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;
			case MSG_PARSE_VALUE_OVER:
				try {
					// Builds one colour per child row for each table part; both arrays are null
					// when dataModel is null.
					int[] secondTableRowColorArray = initSecondTableRowColorArray(dataModel);
					int[] firstTableRowColorArray = initFirstTableRowColorArray(dataModel);
					if (dataTable != null) {
						dataTable
								.setSecondTableRowColorArray(secondTableRowColorArray);
						dataTable
								.setFirstTableRowColorArray(firstTableRowColorArray);
						dataTable.setCellValues(cellValues);
						dataTable.initUI(false);
					}
					// Error selection: a model whose result is not "1" shows that result code. A
					// null model, or result "1" with zero child rows, shows "-32". For example,
					// result "1" with an empty list gives "-32".
					if (dataModel != null
							&& !"1"
									.equals(dataModel.result)) {
						ErrDialog.errAlert(DataTableTemplateActivity.this,dataModel.result);
					}else if (dataModel == null || dataModel.getChildList().size()==0){
						ErrDialog.errAlert(DataTableTemplateActivity.this,"-32");
					}
				} catch (Exception e) {
					e.printStackTrace();
					// On any failure the table is cleared rather than left showing stale rows.
					dataTable.setCellValues(null);
					dataTable.initUI(false);
				} finally {
					// The finally block dismisses the dialog on both the success and the failure
					// path.
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
				break;
			case MSG_DATA_RECEIVED_OVER:
				// Parsing runs off the UI thread. PARSE_VALUE_OVER is always sent, even after an
				// exception, and in that case cellValues is null.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							cellValues = parseCellValues(dataModel);
						} catch (Exception e) {
							e.printStackTrace();
							cellValues = null;
						}
						handler.sendEmptyMessage(MSG_PARSE_VALUE_OVER);
					}
				}).start();
				break;
			}
		}
	};

	/**
	 * Pixel widths measured once in onCreate with a default TextView paint: w9 to w14 fit that
	 * many digits, and w16, w20 and w24 fit 8, 10 and 12 Chinese characters.
	 */
	protected int w9;
	protected int w10;
	protected int w12;
	protected int w14;
	protected int w16;
	protected int w20;
	protected int w24;

	private Paint paint;

	private String topTitle;
	/**
	 * Set by forwardToKLineActivity and read when the K-line reply arrives.
	 */
	private boolean isToKLineFinishSelf = false;// 是否从该界面跳入k线界面后关闭该界面

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// res has to be set here, before the resource lookups below and before addBottomButtons,
		// which uses it.
		res = getResources();
		TextView tv = new TextView(this);
		paint = tv.getPaint();
		// measureText returns a float, and the int cast truncates it; for example, 54.7 pixels
		// becomes 54.
		w9 = (int) paint.measureText("123456789");
		w10 = (int) paint.measureText("1234567890");
		w12 = (int) paint.measureText("123456789000");
		w14 = (int) paint.measureText("12345678900000");
		w16 = (int) paint.measureText("股票股票股票股票");
		w20 = (int) paint.measureText("股票股票股票股票股票");
		w24 = (int) paint.measureText("股票股票股票股票股票股票");
		// Created before the layout so the dialog already exists when onResume shows it.
		progressDialog = new ProgressDynDialog(
				this,
				res.getString(GlobalUtil.getResourcesID(res, "progress_msg",
						"string")));

		setContentView(GlobalUtil.getResourcesID(res, "csc_trade_general_trade", "layout"));
		dataTable = (DataTable) findViewById(GlobalUtil.getResourcesID(res,
				"data_table", "id"));
		topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res,
				"topToolBar", "id"));
		bottomToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(
				res, "bottomToolBar", "id"));
		// The bottom bar must be found before its buttons are added, so this call follows the
		// findViewById lookups.
		addBottomButtons(bottomToolBar);
		drawTradeTel(this);
		registerListener();
	}

	@Override
	public void onResume() {
		// Every resume rebuilds the title bar and table columns and, by default, queries again, so
		// returning to the screen reloads the data.
		super.onResume();

		initTitleBar();
		initDataTable();
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(
					this,
					res.getString(GlobalUtil.getResourcesID(res,
							"progress_msg", "string")));
		} else {
			progressDialog.setMessage(res
					.getString(GlobalUtil.getResourcesID(res,
							"progress_msg", "string")));
		}
		progressDialog.show();
		if (isNeedQueryData) {
			runDataGetterThread();
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * 初始化数据表格内容
	 */
	protected void initDataTable() {
		// A null header array leaves colsWidthArray as it was, either the previous array or null,
		// and that value is what gets passed on.
		headerTitles = getHeaderTitles();
		dataTable.setHeaderTitles(headerTitles);
		if (headerTitles != null) {
			colsWidthArray = new int[headerTitles.length];
			initColsWidthArray(colsWidthArray);
		}
		dataTable.setBaseColIndexArray(getBaseColIndexArray());
		dataTable.setColWidthArray(colsWidthArray);
	}

	/**
	 * 获取基础列下标数组
	 * 
	 * @return 基础列下标数组
	 */
	protected int[] getBaseColIndexArray() {
		// Default is a single base column at index 0, since Java zero-fills new int arrays.
		int[] baseColIndexArray = new int[1];
		return baseColIndexArray;
	}

	/**
	 * 初始化顶栏
	 */
	private void initTitleBar() {
		// Looks the bar up again on each resume. Tab clicks are matched by string resource ID, and
		// the right-button ID is tested first.
		topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res,
				"topToolBar", "id"));
		topToolBar.setMove(true);
		topTitle = getTopTitle();
		topToolBar.setTitleText(topTitle);
		topToolBar.setButtonText(getTopRightBtnTextResId());
		topToolBar.setmOnTabClickListener(new ToolBarMember.OnTabClickListener() {
			@Override
			public void onTabClick(int stringResourceID) {
				if (stringResourceID == getTopRightBtnTextResId()) {
					onClickTopRightBtn();
				} else if (stringResourceID == GlobalUtil.getResourcesID(res,
						"menu_prev", "string")) {
					moveToPrevious();
				} else if (stringResourceID == GlobalUtil.getResourcesID(res,
						"menu_next", "string")) {
					moveToNext();
				}
			}
		});
	}

	/**
	 * 如果顶栏有右侧按钮时,当点击右侧按钮时，子类要执行的方法
	 */
	protected abstract void onClickTopRightBtn();

	/**
	 * 获取顶栏中右侧按钮要显示的文字的资源ID
	 * @return	右侧按钮要显示的文字的资源ID
	 */
	protected abstract int getTopRightBtnTextResId();

	/**
	 * 获取顶栏标题
	 */
	protected abstract String getTopTitle();

	/**
	 * 添加表格底部按钮
	 * 
	 * @param bottomToolBar
	 *            表格底部按钮工具条实例
	 */
	protected void addBottomButtons(ToolBar bottomToolBar) {
		// Six buttons are added in display order. Each takes a label resource and two drawables
		// for its two states.
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_position", "string"),
				GlobalUtil.getResourcesID(res, "menu_chicang1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_chicang2", "drawable")));
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_order", "string"),
				GlobalUtil.getResourcesID(res, "menu_xiadan1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_xiadan2", "drawable")));
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_query", "string"),
				GlobalUtil.getResourcesID(res, "menu_chaxun2", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_chaxun2", "drawable")));
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_setting", "string"),
				GlobalUtil.getResourcesID(res, "menu_shezhi1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_shezhi2", "drawable")));
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_refresh", "string"),
				GlobalUtil.getResourcesID(res, "menu_shuanxin1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_shuanxin2", "drawable")));
		bottomToolBar.addToolBarMember(new ToolBarMember(GlobalUtil
				.getResourcesID(res, "bottom_menu_back", "string"),
				GlobalUtil.getResourcesID(res, "menu_fanhui1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_fanhui2", "drawable")));
		// Dispatches on the label's resource ID; each navigation intent uses REORDER_TO_FRONT to
		// reuse an existing screen.
		bottomToolBar
				.setmOnTabClickListener(new ToolBarMember.OnTabClickListener() {

					@Override
					public void onTabClick(int stringResourceID) {
						if (stringResourceID == GlobalUtil.getResourcesID(res,
								"bottom_menu_position", "string")) {
							// 持仓
							Intent intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									FundsActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						} else if (stringResourceID == GlobalUtil
								.getResourcesID(res, "bottom_menu_order",
										"string")) {
							// 下单
							Intent intent = new Intent();
							// Opens the order screen with type "B".
							intent.putExtra("type", "B");
							intent.setClass(DataTableTemplateActivity.this,
									BuyOrSaleActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						} else if (stringResourceID == GlobalUtil
								.getResourcesID(res, "bottom_menu_query",
										"string")) {
						} else if (stringResourceID == GlobalUtil
								.getResourcesID(res, "bottom_menu_setting",
										"string")) {
							// 设置
							Intent intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									SystemActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						} else if (stringResourceID == GlobalUtil
								.getResourcesID(res, "bottom_menu_refresh",
										"string")) {
							refresh();
						} else if (stringResourceID == GlobalUtil
								.getResourcesID(res, "bottom_menu_back",
										"string")) {
							Intent intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 处理手机按键。
	 * 
	 * @param keyCode
	 *            按键代码
	 * @param event
	 *            按键事件
	 * @return 如果不再处理该按键事件，并想让别人接着处理时返回false;否则返回true;
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Up and down move the selection by one and leave range handling to DataTable. Keys not
		// handled here go to the superclass, and its result is returned.
		boolean isProcessed = true;
		int selected = dataTable.getSelectedRowId();
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up
			dataTable.setSelectedRow(selected - 1);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Down
			dataTable.setSelectedRow(selected + 1);
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Click
			onCenterKeyClicked(selected);
			break;
		default:
			isProcessed = super.onKeyDown(keyCode, event);
		}
		return isProcessed;
	}

	/**
	 * No upper bound is checked here; DataTable.setSelectedRow receives the row index directly.
	 */
	private void moveToNext() {
		int selected = dataTable.getSelectedRowId();
		dataTable.setSelectedRow(selected + 1);
	}

	private void moveToPrevious() {
		int selected = dataTable.getSelectedRowId();
		// Stops at the first row: a selection of 0 stays at 0.
		if (selected > 0) {
			dataTable.setSelectedRow(selected - 1);
		}
	}

	/**
	 * 中间按键点击事件
	 * 
	 * @param selected
	 *            当前焦点所在行
	 */
	protected void onCenterKeyClicked(int selected) {
		// The centre key behaves like a row click unless a subclass overrides it.
		onRowClicked(selected);
	}

	/**
	 * 获取右边按钮点击事件侦听
	 * 
	 * @return
	 */
	protected View.OnClickListener getRightButtonClickListener() {
		// Returns a listener that triggers the same refresh as the bottom refresh button.
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refresh();
			}
		};
	}

	/**
	 * 获取右面顶部按钮名称，可由子类复写，不复写则使用默认值"刷新"
	 * 
	 * @return
	 */
	protected String getRightButtonText() {
		// The label comes from the trade_bottom_refresh string resource.
		return res.getString(GlobalUtil.getResourcesID(res,
				"trade_bottom_refresh", "string"));
	}

	private void registerListener() {
		// Does nothing when the layout has no data_table view. Otherwise it forwards row clicks
		// and scroll events to the overridable hooks below.
		if (dataTable != null) {
			// 注册点击某行响应的监听器
			dataTable.setOnRowClickListener(new DataTable.OnRowClickListener() {

				@Override
				public void onRowClick(int selectedRowId) {
					onRowClicked(selectedRowId);
				}
			});
			dataTable
					.setOnVScrollSlideListener(new DataTable.OnVScrollSlideListener() {

						@Override
						public void onSlideStopped(int beginVisibleRowId,
								int visibleRowCount,
								int lastBeginVisibleRowId,
								int lastVisibleRowCount) {
							DataTableTemplateActivity.this.onSlideStopped(
									beginVisibleRowId, visibleRowCount,
									lastBeginVisibleRowId, lastVisibleRowCount);
						}

						@Override
						public void onSlideMoving() {
							DataTableTemplateActivity.this.onSlideMoving();
						}
					});
		}
	}

	/**
	 * 当某行被点击之后。子类应该复写此方法
	 * 
	 * @param rowId
	 *            被点击的行的id
	 */
	protected void onRowClicked(int rowId) {

	}
	
	/**
	 * 当表格停止滑动之后。子类应该复写此方法
	 * @param beginVisibleRowId			当前表格起始可见行id
	 * @param visibleRowCount			当前表格可见行数
	 * @param lastBeginVisibleRowId		上一次表格起始可见行id
	 * @param lastVisibleRowCount		上一次表格可见行数
	 */
	protected void onSlideStopped(int beginVisibleRowId, int visibleRowCount, int lastBeginVisibleRowId, int lastVisibleRowCount) {}
	
	/**
	 * 当表格正在滑动时。子类应该复写此方法
	 */
	protected void onSlideMoving() {}

	/**
	 * 初始化列宽数组,本方法中有以下常量可用参考，当字符串在此长度，计算单列宽时，直接返回相应的常量 全局变量： w9：可显示9个数字的宽度
	 * w10：可显示10个数字的宽度 w12：可显示12个数字的宽度 w14：可显示14个数字的宽度 w16：可显示8个中文的宽度
	 * w20：可显示10个中文的宽度 w24：可显示12个中文的宽度
	 * 
	 * @param colsWidthArray
	 *            初始化后的列宽数组，需在本方法中初始化!
	 */
	protected abstract void initColsWidthArray(int[] colsWidthArray);

	/**
	 * 获取表格数据
	 * 
	 * @param tradeDataService
	 *            交易数据服务
	 * @return 数据模型
	 */
	protected abstract MutiStructureModel queryDataModel(
			TradeDataService tradeDataService);

	/**
	 * 解析数据模型中，表格数据信息，并以此初始化单元格
	 * 
	 * @param dataModel
	 *            数据模型
	 */
	protected abstract CharSequence[][] parseCellValues(
			MutiStructureModel dataModel);

	/**
	 * 根据child对象，获取2列表格的行颜色，默认为白色
	 * 
	 * @param childObj
	 *            child对象
	 * @return 行颜色
	 */
	protected int getSecondTableRowColor(Object childObj) {
		// Called once per child row by initSecondTableRowColorArray; subclasses override it to
		// colour rows by content.
		return Color.WHITE;
	}

	/**
	 * 根据child对象，获取1列表格的行颜色，默认为黄色
	 * 
	 * @param childObj
	 *            child对象
	 * @return 行颜色
	 */
	protected int getFirstTableRowColor(Object childObj) {
		// Called once per child row by initFirstTableRowColorArray.
		return Color.YELLOW;
	}

	/**
	 * 获取表头标题
	 * 
	 * @return 表头标题
	 */
	protected abstract CharSequence[] getHeaderTitles();

	/**
	 * Returns one colour per child, aligned with the row index. For example, three children give
	 * {YELLOW, YELLOW, YELLOW} by default. A null model gives null.
	 */
	private int[] initFirstTableRowColorArray(MutiStructureModel dataModel) {
		if (dataModel == null) {
			return null;
		}
		int length = dataModel.getChildList().size();
		int[] firstTableRowColorArray = new int[length];
		for (int i = 0; i < length; i++) {
			firstTableRowColorArray[i] = getFirstTableRowColor(dataModel
					.getChildList().get(i));
		}
		return firstTableRowColorArray;
	}

	/**
	 * Same per-row mapping as the first part, using getSecondTableRowColor, which returns WHITE by
	 * default.
	 */
	private int[] initSecondTableRowColorArray(MutiStructureModel dataModel) {
		if (dataModel == null) {
			return null;
		}
		int length = dataModel.getChildList().size();
		int[] secondTableRowColorArray = new int[length];
		for (int i = 0; i < length; i++) {
			secondTableRowColorArray[i] = getSecondTableRowColor(dataModel
					.getChildList().get(i));
		}
		return secondTableRowColorArray;
	}

	/**
	 * 页面需要刷新后须调用该方法，可以在服务成功推送时调用
	 */
	public void updateData() {
		// Redraws the table with initUI(true), while the parse path passes false. No new query is
		// started.
		if (dataTable != null) {
			dataTable.initUI(true);
		}
	}

	/**
	 * "刷新"按钮点击时实际执行的方法，可由子类复写，不复写则使用默认值通过服务刷新展示的数据
	 */
	public void refresh() {
		Log.e("", "refresh()===");
		// The model and cells are cleared first, so getSelectedItem returns null while the reload
		// is in flight.
		dataModel = null;
		cellValues = null;
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(
					this,
					res.getString(GlobalUtil.getResourcesID(res,
							"progress_msg", "string")));
		} else {
			progressDialog.setMessage(res
					.getString(GlobalUtil.getResourcesID(res, "progress_msg",
							"string")));
		}
		progressDialog.show();
		runDataGetterThread();
	}

	/**
	 * 启动数据处理线程
	 */
	protected void runDataGetterThread() {
		// Each call starts a new thread. The finally block guarantees the handler message even
		// when the query throws, leaving dataModel null, which the handler then reports as "-32".
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					dataModel = null;
					cellValues = null;
					// Uses instance 0 of TradeDataService and stores it in the field before
					// handing it to the subclass query.
					tradeDataService = TradeDataService
							.getInstance(0);
					dataModel = queryDataModel(tradeDataService);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendEmptyMessage(MSG_DATA_RECEIVED_OVER);
				}
			}
		}).start();
	}

	/**
	 * 获取数据模型
	 * 
	 * @return 数据模型
	 */
	public final MutiStructureModel getDataModel() {
		// Final, so subclasses read the model through this accessor and cannot redefine it.
		return dataModel;
	}

	/**
	 * 重置数据模型为null
	 */
	protected final void resetDataModel() {
		this.dataModel = null;
	}

	/**
	 * 获取表格选中行行id
	 * 
	 * @return 表格选中行行id
	 */
	public final int getSelectedRowId() {
		// Reads the selection straight from the table view.
		return dataTable.getSelectedRowId();
	}

	/**
	 * 获取表格选中行行对象（被填入数据表的原始数据中的每一行）
	 * 
	 * @return 表格选中行行对象
	 */
	public Object getSelectedItem() {
		Object item = null;
		// Maps the table's selected row to the same index in the model's child list. A negative
		// selection or a null model gives null.
		int selected = dataTable.getSelectedRowId();
		MutiStructureModel dataModel = getDataModel();
		if (dataModel != null) {
			List mxlist = dataModel.getChildList();
			if (mxlist != null && selected >= 0) {
				item = mxlist.get(selected);
			}
		}
		return item;
	}

	/**
	 * 表格中选中一行数据，并点击中间按钮触发该动作时，即点击了中间按钮，进入股票详细信息列表页
	 * 
	 * @param detailUIClass
	 *            详细信息UI类
	 */
	public void enterDetailUI(Context packageContext, Class<?> detailUIClass) {
		// Passes the whole model and the selected row index, so the detail screen can show that
		// row.
		Intent intent = new Intent();
		intent.setClass(packageContext, detailUIClass);
		Bundle bundle = new Bundle();
		bundle.putSerializable("model", dataModel);
		bundle.putInt("index", dataTable.getSelectedRowId());
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
	}

	/**
	 * 跳转到K线界面
	 * 
	 * @param klineType
	 *            请求类型
	 */
	@SuppressWarnings("deprecation")
	protected void forwardToKLineActivity(int klineType, boolean isFinishSelf) {
		// 进行进度条
		if (progressDialog == null) {
			// Creates the dialog only if onDestroy or nothing else has left it null; it is shown
			// before the request thread starts.
			progressDialog = new ProgressDynDialog(
					this,
					res.getString(GlobalUtil.getResourcesID(res,
							"progress_msg", "string")));
		}
		progressDialog.show();
		isToKLineFinishSelf = isFinishSelf;
		// 只支持类型3和4，其他类型按3处理
		switch (klineType) {
		case 3:
		case 4:
			break;
		default:
			klineType = 3;
		}
		// Type values other than 3 and 4 fall back to 3; for example, 5 becomes 3.
		try {
			String[] selectedStock = getSelectedItemStock();
			if (selectedStock == null || selectedStock.length < 2) {
				// An unusable selection, meaning null or fewer than two entries, falls back to the
				// default stock.
				selectedStock = getDefaultStock();
			}
			DataService dataService = DataService
					.getInstance(0);
			// Requests up to 200 K-line entries for the stock code, with reqParam 1 and state 0.
			// The handler is registered before the thread starts, and the handler's K-line case
			// acts once the model reaches state 1.
			KLine kline = new KLine();
			kline.reqCode = selectedStock[0];
			kline.reqType = klineType;
			kline.reqParam = 1;
			kline.reqMax = 200;
			kline.state = 0;
			dataService.setHandler(handler);
			dataService.searchKLine(kline);
			new Thread(dataService).start();
		} catch (Exception e) {
			// Failures are only logged, and the progress dialog shown above is not dismissed here.
			Log.e(LOG_TAG, "forwardToKLineActivity(): " + e);
		}
	}

	/**
	 * 跳转到分时界面
	 */
	protected void forwardToDetailTrand(boolean isFinishSelf) {
		// Uses the same fallback as the K-line path: without a usable selection or code list, the
		// default stock's code alone is used.
		String[] stock = getSelectedItemStock();
		String[] ids = getAllItemCodes();
		String selectedItemCode = null;
		if (stock == null || stock.length < 2 || ids == null || ids.length < 1) {
			selectedItemCode = getDefaultStock()[0];
			ids = new String[] { selectedItemCode };
		} else {
			selectedItemCode = stock[0];
		}

		StartForDetail s = new StartForDetail();
		s.foward(this, selectedItemCode, ids, DetailTrend.class, isFinishSelf);
	}

	/**
	 * 跳转到行情列表界面
	 */
	protected void forwardToDetailList(boolean isFinishSelf) {
		String[] stock = getSelectedItemStock();
		String[] ids = getAllItemCodes();
		if (stock == null || stock.length < 2 || ids == null || ids.length < 1) {
			stock = getDefaultStock();
			ids = new String[] { stock[0] };
		}
		// The title is built the same way as for the K-line screen: the name, then the code's
		// display form in brackets.
		String title = stock[1] + "[" + Tools.getStockCodeDisplayString(stock[0]) + "]";

		EnterDetailList s = new EnterDetailList();
		// Opens the list with type 3, the selected code and all codes.
		s.search(this, stock[0], title, 3, ids, isFinishSelf);
	}

	/**
	 * 跳转到设置界面
	 */
	protected void forwardToSystemActivity() {
		// Item positions 0 to 5 follow the order of the systemlist array resource.
		AlertDialog m = new AlertDialog.Builder(this).setItems(
				GlobalUtil.getResourcesID(res, "systemlist", "array"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:// 处理参数
							Intent intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									ParameterActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							break;
						case 1:// 流程设计
							FlowDialog flowdialog = new FlowDialog(
									DataTableTemplateActivity.this);
							flowdialog.show();
							break;
						case 2:// 版本信息
							VersionDialog version = new VersionDialog(
									DataTableTemplateActivity.this);
							version.show();
							break;
						case 3:// 使用帮助
							HelpDialog help = new HelpDialog(
									DataTableTemplateActivity.this);
							help.show();
							break;
						case 4:// 服务站点
							intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									ServiceActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							break;
						case 5:// 风险提示
							intent = new Intent();
							intent.setClass(DataTableTemplateActivity.this,
									DutyActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
							break;
						}
					}
				}).show();
		WindowManager.LayoutParams lp = m.getWindow().getAttributes();
		// A dim amount of 0.001 keeps FLAG_DIM_BEHIND set while leaving the background almost
		// undimmed.
		lp.dimAmount = 0.001f;
		m.getWindow().setAttributes(lp);
		m.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * 将选中项对应的股票加入自选
	 * 
	 * @return 是否已加入
	 */
	protected boolean addChoice() {
		// Returns true whenever the selection has a code and a name and Tools.addChoice was called
		// with that code. Otherwise it returns false and adds nothing.
		boolean isFavSuccess = false;
		String[] stock = getSelectedItemStock();
		if (stock != null && stock.length >= 2) {
			String code = stock[0];
			Tools.addChoice(this, code);
			isFavSuccess = true;
		}
		return isFavSuccess;
	}

	/**
	 * 获取选择项对应的股票
	 */
	protected abstract String[] getSelectedItemStock();

	/**
	 * 获取所有项的股票代码
	 * 
	 */
	protected abstract String[] getAllItemCodes();

	/**
	 * 获取默认股票代码
	 */
	public static String[] getDefaultStock() {
		String[] stock;
		// Language 2 uses the traditional-script name. Language 1 and any other value use the
		// simplified name. The code is the same in both cases.
		switch (GlobalUtil.language) {
		case 2:
			stock = new String[] { "E00001", "長江實業" };
			break;
		case 1:
		default:
			stock = new String[] { "E00001", "长江实业" };
			break;
		}
		return stock;
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog so it does not outlive the window, then sets it to null so later
		// show sites create a new one.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}
}
