/*
 * Base screen that shows one record as a two-column table of labels and values, leaving the
 * labels, loading, value filling, toolbar buttons and navigation to subclasses. On each resume it
 * rebuilds the table from getLabels and starts a background thread that calls initDisplayObject.
 * The result is posted back through the handler, which calls fillDisplayValues with the value
 * cells in label order. A generation counter ties each result to the load that produced it, so
 * only the newest load is shown. Horizontal swipes on the table and taps on the top toolbar are
 * routed to abstract navigation and action hooks.
 */
package com.fennoto.csc.trade;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennoto.common.common.component.ProgressDynDialog;
import com.fennoto.common.common.component.ToolBar;
import com.fennoto.common.common.component.ToolBarMember;
import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.BaseModel;

/**
 * @Class AbstractDetailTemplate
 */
public abstract class AbstractDetailTemplate extends TradeBaseActivity implements View.OnTouchListener{
    protected TableLayout detailTableLayout;
    protected CharSequence[] titles;
    /**
     * Value cells in the same order as titles, so index i holds the value for titles[i];
     * fillDisplayValues relies on this order. The array is replaced whenever createDataTable runs.
     */
    protected TextView[] valueCells;
    protected ToolBar topToolBar;
    private ToolBar bottomToolBar;
    private String topTitle;
    private static final int MSG_UPDATE_DATA = 1;
    protected ProgressDynDialog progressDialog;
    /**
     * Set on the main thread from the loader's result when MSG_UPDATE_DATA arrives. It
     * stays null until initDisplayObject returns.
     */
    private Object displayObject;
    /**
     * Bumped each time a load starts, and the handler compares a result's tag against it so that a
     * slower, earlier load cannot overwrite a newer one. For example, if loads 3 and 4 overlap and
     * 3 finishes last, its message carries arg1 3 while loadGeneration is 4, so it is dropped.
     */
    private int loadGeneration;

    /**
     * Reloads the record a subclass now points at; clearing displayObject makes getDisplayObject
     * return null until the new load arrives.
     */
    public void refresh() {
    	progressDialog.show();
    	displayObject = null;
        runDataGetterThread(); 
    }

    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_UPDATE_DATA:
                // The result comes from a superseded load, so it is ignored and the newer load's
                // message closes the dialog.
                if (msg.arg1 != loadGeneration) {
                    break;
                }
                displayObject = msg.obj;
                // A null result skips filling and leaves the earlier cell text in place, but the
                // dialog is still dismissed below.
                if (null != displayObject) {
                	if(displayObject instanceof BaseModel) {
                		progressDialog.dismiss();
                	}
                    fillDisplayValues(valueCells, displayObject);
                }
                progressDialog.dismiss();
                break;
            }
        }
    };
    
    public Object getDisplayObject() {
    	return displayObject;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Must come before setContentView, because window features can only be requested before
    	// content is added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	progressDialog = new ProgressDynDialog(this);
    	setContentView(GlobalUtil.getResourcesID(res, "csc_trade_general_detail", "layout"));
    	detailTableLayout = (TableLayout) findViewById(GlobalUtil.getResourcesID(res, "Detail_TableLayout", "id"));
        topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res, "topToolBar", "id"));
        bottomToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res, "bottomToolBar", "id"));
        // Runs once per creation, while the title bar is set up again on every resume.
        addBottomButtons(bottomToolBar);
        drawTradeTel(this);
        registerListener();
    }

    @Override
    protected void onResume() {
    	super.onResume();    	
        initTitleBar();               
        progressDialog.setMessage(res.getString(GlobalUtil.getResourcesID(res, "progress_msg", "string")));
        progressDialog.show();     
        titles = getLabels();        
        // With no labels there is nothing to fill, so no load starts and the dialog shown above is
        // closed.
        if (null != titles && titles.length>0) {
        	// Clearing first stops rows from an earlier resume from piling up.
        	detailTableLayout.removeAllViews();
            createDataTable();
            runDataGetterThread();
        } else {
        	progressDialog.dismiss();
        }
    }

    private void runDataGetterThread() {
        // Incremented on the calling thread before the worker starts, and captured as final so the
        // worker tags its message with this load's number.
        final int generation = ++loadGeneration;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // initDisplayObject runs off the main thread, so implementations must not touch
                // views; view updates belong in fillDisplayValues.
                Object loaded = initDisplayObject();
                handler.sendMessage(handler.obtainMessage(MSG_UPDATE_DATA, generation, 0, loaded));
            }
        });

        thread.start();
    }

    protected void createDataTable() {
        // For each label this adds two children: a row holding a label cell and a right-aligned
        // value cell, then a separator view. A table for n labels therefore has 2n children.
        valueCells = new TextView[titles.length];

        TableRow.LayoutParams rowParam = new TableRow.LayoutParams(
            TableLayout.LayoutParams.FILL_PARENT,
            TableLayout.LayoutParams.WRAP_CONTENT);
        rowParam.weight = 1;

        TableRow.LayoutParams cellParam = new TableRow.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        cellParam.weight = 1;
        int margin = getCellMargin();
        cellParam.topMargin = margin;
        cellParam.bottomMargin = margin;

        for (int i = 0; i < titles.length; i++) {
            TableRow row = new TableRow(this);

            TextView tvLabel = new TextView(this);
            tvLabel.setPadding(10, 0, 10, 0);
            tvLabel.setText(titles[i]);
            row.addView(tvLabel, cellParam);

            TextView tvValue = new TextView(this);
            tvValue.setPadding(10, 0, 10, 0);
            tvValue.setGravity(android.view.Gravity.RIGHT);
            row.addView(tvValue, cellParam);
            valueCells[i] = tvValue;
            
            detailTableLayout.addView(row, rowParam);
            TextView tvSeparator = new TextView(this);
            int color = getSeparatorColor();
            tvSeparator.setBackgroundColor(color);
            int sepHeight = getSeparatorHeight();
            tvSeparator.setHeight(sepHeight);
            detailTableLayout.addView(tvSeparator);
        }
    }

    /**
     * Default separator color, parsed from an ARGB string. Subclasses override this hook, the
     * margin hook and the height hook to restyle the table.
     */
    protected int getSeparatorColor() {
        return Color.parseColor("#20FFFFFF");
    }

    protected int getCellMargin() {
        return 5;
    }

    protected int getSeparatorHeight() {
        return 1;
    }

    /**
     * By default both text-size hooks return the sp12 dimension resource.
     */
    protected float getValueCellTextSize() {
    	return res.getDimension(GlobalUtil.getResourcesID(res, "sp12", "dimen"));
    }

    protected float getLabelCellTextSize() {
    	return res.getDimension(GlobalUtil.getResourcesID(res, "sp12", "dimen"));
    }


    public abstract Object initDisplayObject();    
    protected abstract void fillDisplayValues(TextView[] valueCells, Object oFillMe);
    protected abstract void addBottomButtons(ToolBar bottomToolBar);
    protected abstract void onClickTopRightBtn();
    protected abstract String getTopTitle();
    protected abstract int getTopRightBtnTextResId();
    protected abstract void moveToNext();
    protected abstract void moveToPrevious();
    protected abstract CharSequence[] getLabels();
    protected abstract void onLeftTouchMoved();
    protected abstract void onRightTouchMoved();

    private void initTitleBar() {
    	// Looked up again on each resume, replacing the reference set in onCreate.
    	topToolBar = (ToolBar) findViewById(GlobalUtil.getResourcesID(res, "topToolBar", "id"));
    	topToolBar.setMove(true);
        topTitle = getTopTitle();
        topToolBar.setTitleText(topTitle);
        topToolBar.setButtonText(getTopRightBtnTextResId());       
        topToolBar.setmOnTabClickListener(new ToolBarMember.OnTabClickListener() {
            @Override
            public void onTabClick(int stringResourceID) {
            	// The right button is tested first, so if its resource ID equals the prev or next
            	// string ID, the button action wins.
            	if (stringResourceID == getTopRightBtnTextResId()) {
            		onClickTopRightBtn();
                }else if(stringResourceID == GlobalUtil.getResourcesID(res, "menu_prev", "string")){
                	moveToPrevious();
                }else if(stringResourceID == GlobalUtil.getResourcesID(res, "menu_next", "string")){
                	moveToNext();
                }
            }
        });
    }
    
    protected void initTitleBarRight(TextView rightTextView) {}

    protected void registerListener() {
    	// Only the table listens, so swipes outside it are not detected.
    	if(detailTableLayout != null) {
    		detailTableLayout.setOnTouchListener(this);
    	}    	
    }
    
	/**
	 * Set by any move event since the last up, so a tap with no movement never triggers
	 * navigation.
	 */
	private boolean isMoved = false;
	/**
	 * Raw screen position of the last down event; only its X takes part in the swipe decision.
	 */
	private Point point = new Point(0, 0);
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int x = (int) event.getRawX();
	    int y = (int) event.getRawY();
	    switch (event.getAction()) {
		    case MotionEvent.ACTION_DOWN:
		    	point.x = x;
	        	point.y = y;
		        break;
		    case MotionEvent.ACTION_MOVE:
		    	isMoved = true;
		        break;	
		    case MotionEvent.ACTION_UP:
		    	if (isMoved) {
		    		isMoved = false;			    	
		        	// The swipe needs more than 30 pixels of raw horizontal travel. Down at x=100
		        	// and up at 150 gives 50 and calls onRightTouchMoved. Down at 200 and up at
		        	// 160 gives 40 the other way and calls onLeftTouchMoved. Exactly 30 does
		        	// neither.
		        	if (x - point.x > 30) {
			        	onRightTouchMoved();       	 
		        	}else if(point.x - x > 30){
			        	onLeftTouchMoved();       	 
		        	}
		    	}
		        break;		    
	    }
	    // Returning true consumes every event, including the down, so the following move and up
	    // events keep coming to this listener.
	    return true;
	}
	
	
}
