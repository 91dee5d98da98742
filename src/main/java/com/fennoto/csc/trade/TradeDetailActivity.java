/*
 * Base class for two-column detail screens. Subclasses supply the titles, toolbar, title text and
 * how one data object fills the value cells. This class builds a label/value table, shows a
 * progress dialog and loads data on a new thread through InitLoadRunnable, with ModelHandler as
 * its handler. onResume rebuilds the table and starts a load each time the screen returns, and
 * reload repeats the load without rebuilding. Horizontal swipes over the table call onSwipeLeft or
 * onSwipeRight.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.market.service.NetInfoListener;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.market.service.NetInfoListener;

public abstract class TradeDetailActivity extends TradeActivity
implements View.OnTouchListener
{
	protected CharSequence[] titles;
	protected TableLayout tableLayout;
	protected TextView[] valueViews;
	Object data;
	/**
	 * Incremented before each loader thread starts and passed to it, so every load carries a
	 * distinct number.
	 */
	int loadGeneration;
	protected ProgressDynDialog progressDialog;
	protected ToolBar topBar;
	private ToolBar bottomBar;
	private String title;
	/**
	 * Raw screen position of the last ACTION_DOWN, compared with the lift position to detect a
	 * swipe.
	 */
	private Point touchStart = new Point(0, 0);

	/**
	 * Set by any ACTION_MOVE and cleared on ACTION_UP, so a tap with no movement never counts as a
	 * swipe.
	 */
	private boolean moved = false;

	Handler handler3 = new ModelHandler(this);

	private void startLoader()
	{
		// The generation is incremented on the calling thread before the new thread starts.
		new Thread(new InitLoadRunnable(this, ++loadGeneration)).start();
	}

	private void initTopBar()
	{
		this.topBar = ((ToolBar)findViewById(GlobalUtil.getResourcesID(this.res, "topToolBar", "id")));

		this.topBar.setMove(true);

		this.title = getDetailTitle();

		this.topBar.setTitleText(this.title);

		this.topBar.setButtonText(getBackButtonText());

		this.topBar.setmOnTabClickListener(new TradeMenuListener2(this));
	}

	public void reload()
	{
		this.progressDialog.show();
		// data is cleared before the new load starts; the progress dialog is not dismissed here.
		this.data = null;
		startLoader();
	}

	public abstract Object loadData();

	protected abstract CharSequence[] getTitles();

	protected void buildRows()
	{
		// valueViews[i] is the value cell in the row labelled titles[i].
		this.valueViews = new TextView[this.titles.length];
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so rows fill the table width and cells wrap
		// their content, sharing the width by equal weight.
		TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(-1, -2);
		localLayoutParams.weight = 1.0F;
		TableRow.LayoutParams localLayoutParams2 = new TableRow.LayoutParams(-2, -2);
		localLayoutParams2.weight = 1.0F;
		// Each cell gets getRowSpacing pixels above and below, 5 by default.
		localLayoutParams2.bottomMargin = localLayoutParams2.topMargin = getRowSpacing();
		for (int i = 0; i < this.titles.length; i++)
		{
			TableRow localTableRow = new TableRow(this);
			TextView localTextView1 = new TextView(this);
			localTextView1.setPadding(10, 0, 10, 0);
			localTextView1.setText(this.titles[i]);
			localTableRow.addView(localTextView1, localLayoutParams2);
			TextView localTextView2 = new TextView(this);
			localTextView2.setPadding(10, 0, 10, 0);
			// 5 is Gravity.RIGHT, so values are right-aligned in their cells.
			localTextView2.setGravity(5);
			localTableRow.addView(localTextView2, localLayoutParams2);
			this.valueViews[i] = localTextView2;
			this.tableLayout.addView(localTableRow, localLayoutParams);
			// A divider view follows each row: by default 1 pixel high, in white at low alpha.
			TextView localTextView3 = new TextView(this);
			localTextView3.setBackgroundColor(getRowBackgroundColor());
			localTextView3.setHeight(getRowHeight());
			this.tableLayout.addView(localTextView3);
		}
	}

	protected int getRowBackgroundColor()
	{
		return Color.parseColor("#20FFFFFF");
	}

	protected int getRowSpacing()
	{
		return 5;
	}

	protected int getRowHeight()
	{
		return 1;
	}

	protected abstract void onRefresh();

	protected abstract int getBackButtonText();

	protected abstract void onPageShown();

	protected abstract void onPageHidden();

	protected abstract String getDetailTitle();

	protected void bindTouch()
	{
		// This does nothing while tableLayout is null, so it must run after the table is found in
		// onCreate.
		if (this.tableLayout != null)
			this.tableLayout.setOnTouchListener(this);
	}

	protected abstract void onSwipeLeft();

	protected abstract void onSwipeRight();

	protected abstract void setupToolBar(ToolBar paramToolBar);

	protected abstract void bindRow(TextView[] paramArrayOfTextView, Object paramObject);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// FEATURE_NO_TITLE must be requested before setContentView.
		requestWindowFeature(1);

		this.progressDialog = new ProgressDynDialog(this);

		setContentView(GlobalUtil.getResourcesID(this.res, "csc_trade_general_detail", "layout"));

		this.tableLayout = ((TableLayout)findViewById(GlobalUtil.getResourcesID(this.res, "Detail_TableLayout", "id")));

		this.topBar = ((ToolBar)findViewById(GlobalUtil.getResourcesID(this.res, "topToolBar", "id")));

		this.bottomBar = ((ToolBar)findViewById(GlobalUtil.getResourcesID(this.res, "bottomToolBar", "id")));

		// The subclass fills the bottom bar once per creation.
		setupToolBar(this.bottomBar);

		registerNetInfoListener((NetInfoListener) this);

		bindTouch();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, so the title and back-button text follow the subclass's current
		// values.
		initTopBar();

		this.progressDialog.setMessage(this.res.getString(GlobalUtil.getResourcesID(this.res, "progress_msg", "string")));
		this.progressDialog.show();
		this.titles = getTitles();

		if ((this.titles != null) && (this.titles.length > 0))
		{
			// Old rows are removed first; without this, each resume would append another full set
			// of rows.
			this.tableLayout.removeAllViews();
			buildRows();
			startLoader();
		}
		else {
			// With null or empty titles no rows are built and no load starts, so the dialog is
			// closed at once.
			this.progressDialog.dismiss();
		}
	}

	@Override
	public boolean onTouch(View paramView, MotionEvent motionEvent)
	{
		int x = (int)motionEvent.getRawX();
		int y = (int)motionEvent.getRawY();

		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.touchStart.x = x;
			this.touchStart.y = y;
			break;
		case MotionEvent.ACTION_MOVE:
			this.moved = true;
			break;
		case MotionEvent.ACTION_UP:
			if (this.moved) {
				this.moved = false;

				// Only horizontal travel counts, with a 30 pixel threshold: down at x 100 and up
				// at 150 gives +50 and onSwipeRight, while up at 120 gives +20 and no call.
				if (x - this.touchStart.x > 30)
					onSwipeRight();
				else if (this.touchStart.x - x > 30) {
					onSwipeLeft();
				}

			}

			break;
		}

		// Every event is consumed, so the table's own touch handling never receives it.
		return true;
	}
}
