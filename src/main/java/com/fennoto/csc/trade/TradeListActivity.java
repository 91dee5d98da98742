/*
 * Base for trade screens that show a query result in a DataTable. onCreate measures text widths
 * for column sizing, loads the layout, builds the bottom toolbar and attaches row listeners. Each
 * onResume rebuilds the top bar and columns, shows the progress dialog and, when autoRefresh is
 * set, starts a TradeLoadTask thread. Subclasses supply titles, column widths, the request and the
 * cell builder, and may override row colours and row actions. queryResult and the selected
 * DataTable row together give the selected item.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.fennoto.common.common.component.DataTable;
import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.market.BaseActivity;
import com.fennoto.csc.trade.core.TradeGateway;
import com.fennoto.csc.trade.model.ListResponse;

import java.util.List;

public abstract class TradeListActivity extends TradeActivity {
	/**
	 * Simple name of the runtime subclass, computed when the instance is constructed.
	 */
	public final String className = getClass().getSimpleName();
	/**
	 * Pixel widths of digit strings and of name strings of 8, 10 and 12 characters, measured in
	 * onCreate with a default TextView's paint, for subclasses to size columns.
	 */
	protected int digitWidth9;
	protected int digitWidth10;
	protected int digitWidth12;
	protected int digitWidth14;
	protected int nameWidth8;
	protected int nameWidth10;
	protected int nameWidth12;

	protected ToolBar topToolBar;
	private ToolBar bottomToolBar;

	/**
	 * When false, onResume hides the progress dialog and loads nothing.
	 */
	protected boolean autoRefresh = true;

	private String title;

	protected ProgressDynDialog progressDialog;
	private Paint paint;
	private int[] columnWidths;
	private CharSequence[] headerTitles;
	protected DataTable dataTable;
	ListResponse queryResult;
    TradeGateway queryParams;
	Handler handler4 = new TradeQueryHandler(this);
	boolean loading = false;
	/**
	 * Cleared by refresh2 together with queryResult.
	 */
	CharSequence[][] cells;

	/**
	 * Called on every onResume, so the title and button text are re-read from the subclass each
	 * time.
	 */
	private void initTopBar() {
		topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res,
				"topToolBar", "id"));
		topToolBar.setMove(true);
		title = getScreenTitle();
		topToolBar.setTitleText(title);
		topToolBar.setButtonText(getButtonTextRes());

		topToolBar.setmOnTabClickListener(new TradeMenuListener(this));
	}

	/**
	 * Moves the selection down by one and does no bound check of its own, unlike
	 * selectPreviousRow, which stops at row 0.
	 */
	final void selectNextRow() {
		int rowId = dataTable.getSelectedRowId();
		dataTable.setSelectedRow(rowId + 1);
	}

	final void selectPreviousRow() {
		int rowId = dataTable.getSelectedRowId();
		if (rowId > 0)
			dataTable.setSelectedRow(rowId - 1);
	}

	private void bindListeners() {
		if (this.dataTable != null) {
			dataTable.setOnRowClickListener(new ItemSelectListener(this));
			dataTable.setOnVScrollSlideListener(new LayoutChangeListener(this));
		}
	}

	/**
	 * Returns one background colour per item from getRowBackground, or null when there is no
	 * result; an empty item list gives an empty array.
	 */
	int[] getRowBackgrounds(ListResponse result) {
		int[] rowBackgrounds;
		if (result == null) {
			rowBackgrounds = null;
		} else {
			int rowCount = result.getItems().size();
			rowBackgrounds = new int[rowCount];
			for (int i = 0; i < rowCount; i++) {
				rowBackgrounds[i] = getRowBackground(result.getItems().get(i));
			}
		}
		return rowBackgrounds;
	}

	/**
	 * Same shape as getRowBackgrounds, but uses getRowTextColor.
	 */
	int[] getRowTextColors(ListResponse result) {
		int[] rowTextColors;
		if (result == null) {
			rowTextColors = null;
		} else {
			int rowCount = result.getItems().size();
			rowTextColors = new int[rowCount];
			for (int i = 0; i < rowCount; i++) {
				rowTextColors[i] = getRowTextColor(result.getItems().get(i));
			}
		}
		return rowTextColors;
	}

	/**
	 * Widths are allocated zero-filled and filled by the subclass only when header titles exist;
	 * with null titles, the previous width array, possibly null, is passed to the table.
	 */
	protected void setupColumns() {
		this.headerTitles = getHeaderTitles();
		this.dataTable.setHeaderTitles(headerTitles);
		if (headerTitles != null){
			this.columnWidths = new int[headerTitles.length];
			setColumnWidths(columnWidths);
		}
		this.dataTable.setBaseColIndexArray(getBaseColIndexes());
		this.dataTable.setColWidthArray(columnWidths);
	}

	protected int[] getBaseColIndexes() {
		// The default is a one-element array holding index 0.
		return new int[1];
	}

	protected abstract CharSequence[] getHeaderTitles();
	
	protected abstract String getScreenTitle();

	protected abstract void fetchData();
	
	protected abstract int getButtonTextRes();

	protected void onDataLoaded() {
	}

	/**
	 * Drops the old result and cells, shows the progress dialog (recreating it if onDestroy
	 * cleared it), and starts a new load.
	 */
	public void refresh2() {
		Log.e("", "refresh()===");
		queryResult = null;
		cells = null;
		if (progressDialog == null) {
			progressDialog = new ProgressDynDialog(this, res.getString(GlobalUtil.getResourcesID(res,"progress_msg","string")));
		} else {
			progressDialog.setMessage(res.getString(
					GlobalUtil.getResourcesID(res, "progress_msg", "string")));
		}
		progressDialog.show();
		loadInBackground();
	}

	/**
	 * Subclasses can override this to load another way; the default starts a TradeLoadTask on a
	 * new thread.
	 */
	protected void loadInBackground() {
		new Thread(new TradeLoadTask(this)).start();
	}

	public final ListResponse getQueryResult() {
		return this.queryResult;
	}

	protected final void clearQueryResult() {
		queryResult = null;
	}

	public final int getSelectedRow() {
		return dataTable.getSelectedRowId();
	}

	/**
	 * Returns the item at the selected row, or null when there is no result, no item list, or the
	 * row is negative.
	 */
	public Object getSelectedItem() {
		Object selectedItem = null;
		int row = dataTable.getSelectedRowId();
		if (queryResult != null) {
			List items = queryResult.getItems();
			if (items != null && row >= 0) {
				selectedItem = items.get(row);
			}
		}
		return selectedItem;
    }

    protected abstract String[] getColumnNames();

    protected abstract String[] getFieldNames();

    /**
     * Default colour hooks: white text here and a yellow background in getRowBackground, each
     * applied per item by the two array builders.
     */
    protected int getRowTextColor(Object record) {
        return Color.WHITE;
    }

    protected abstract ListResponse requestData(TradeGateway gateway);

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    /**
     * Adds six tabs in a fixed order, each with a label string and two drawables, and hands tab
     * taps to a BottomMenuListener.
     */
    protected void setupBottomBar(ToolBar toolbar) {
    	toolbar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res,
                        "bottom_menu_position", "string"),GlobalUtil.getResourcesID(res,
                        "menu_chicang1", "drawable"),GlobalUtil.getResourcesID(res,
						"menu_chicang2", "drawable")));
    	toolbar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res,
                        "bottom_menu_order", "string"),GlobalUtil.getResourcesID(res,
                        "menu_xiadan1", "drawable"),GlobalUtil.getResourcesID(res,
						"menu_xiadan2", "drawable")));
    	toolbar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res,
                        "bottom_menu_query", "string"),GlobalUtil.getResourcesID(res,
                        "menu_chaxun2", "drawable"),GlobalUtil.getResourcesID(res,
                        "menu_chaxun2", "drawable")));
    	toolbar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res,
                        "bottom_menu_setting", "string"),GlobalUtil.getResourcesID(res,
                        "menu_shezhi1", "drawable"),GlobalUtil.getResourcesID(res,
						"menu_shezhi2", "drawable")));
		toolbar.addToolBarMember(new ToolBarMember(GlobalUtil.getResourcesID(res,
				"bottom_menu_refresh", "string"), GlobalUtil.getResourcesID(
				res, "menu_shuanxin1", "drawable"), GlobalUtil.getResourcesID(res, "menu_shuanxin2", "drawable")));
		toolbar.addToolBarMember(new ToolBarMember(
				GlobalUtil.getResourcesID(res, "bottom_menu_back", "string"),
				GlobalUtil.getResourcesID(res, "menu_fanhui1", "drawable"),
				GlobalUtil.getResourcesID(res, "menu_fanhui2", "drawable")));

        toolbar.setmOnTabClickListener(new BottomMenuListener(this));
    }

    protected abstract void setColumnWidths(int[] widths);

    protected abstract CharSequence[][] buildCells(ListResponse result);

    // style management

    protected int getRowBackground(Object record) {
        return Color.YELLOW;
    }

    /**
     * Reached from the centre key in onKeyDown with the currently selected row id.
     */
    protected void onRowEnter(int rowId) {
        // simulate onRowClick
        onRowClick(rowId);
    }

    protected void onRowClick(int rowId) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.res = this.getResources();
        int width;
		// Text widths come from a fresh TextView's paint, so they reflect its default text size.
		TextView tv = new TextView(this);
		paint = tv.getPaint();
		width = (int) paint.measureText("123456789");
		this.digitWidth9 = width;
		width = (int) paint.measureText("1234567890");
		this.digitWidth10 = width;
		width = (int) paint.measureText("123456789000");
		this.digitWidth12 = width;
		width = (int) paint.measureText("12345678900000");
		this.digitWidth14 = width;
		width = (int) paint.measureText("\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968");
		this.nameWidth8 = width;
		width = (int) paint.measureText("\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968");
		this.nameWidth10 = width;
		width = (int) paint.measureText("\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968\u80a1\u7968");
		this.nameWidth12 = width;
		// A dialog is made here, so onResume normally only updates its message.
		progressDialog = new ProgressDynDialog(this,
				res.getString(GlobalUtil.getResourcesID(res,
						"progress_msg", "string")));
        setContentView(GlobalUtil.getResourcesID(res,
                "csc_trade_general_trade",
                "layout"));
        this.dataTable = (DataTable) findViewById(GlobalUtil.getResourcesID(res, "data_table", "id"));
        this.topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res, "topToolBar", "id"));
        this.bottomToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res, "bottomToolBar", "id"));
        // The bottom bar is built once per creation; subclasses can override setupBottomBar to
        // change its tabs.
        setupBottomBar(this.bottomToolBar);
		// This cast requires the activity to also be a BaseActivity, or it throws
		// ClassCastException.
		drawTradeTel((BaseActivity) this);

	
		// Listeners are attached only when the layout contains the data table.
		bindListeners();
	}

    @Override
    protected void onDestroy() {
        // Dismissed and nulled before super.onDestroy, so onResume or refresh2 would create a
        // fresh one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Up and down move the selection by one and the centre key calls onRowEnter; these return
        // true, while other keys go to the superclass.
        int row = dataTable.getSelectedRowId();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                dataTable.setSelectedRow(row - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                dataTable.setSelectedRow(row + 1);
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                onRowEnter(row);
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The top bar and columns are set up before the load starts.
        initTopBar();
        setupColumns();
        if (progressDialog == null) {
            progressDialog = new ProgressDynDialog(this, res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
        } else {
            progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
        }
        progressDialog.show();
        // With autoRefresh false, the dialog shown just above is dismissed at once.
        if (autoRefresh)
            loadInBackground();
        else {
            if (progressDialog != null)
                progressDialog.dismiss();
        }

    }
}
