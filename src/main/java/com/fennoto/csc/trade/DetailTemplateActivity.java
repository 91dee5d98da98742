/*
 * Detail screen that pages through the child list of a MutiStructureModel passed in the launching
 * intent, showing the child at the given index. A left swipe moves to the next child and a right
 * swipe to the previous one. Each move reloads through refresh, and a toast appears at either end
 * of the list.
 */
package com.fennoto.csc.trade;

import android.os.Bundle;
import android.widget.Toast;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.csc.trade.model.MutiStructureModel;

public abstract class DetailTemplateActivity extends AbstractDetailTemplate {
	public static final String DATA_KEY = "model";
	public static final String DATA_INDEX_KEY = "index";
	protected MutiStructureModel dataModel;
	protected int dataIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
    	// Read before super.onResume, which starts the load that uses these fields. Since this
    	// runs on every resume, dataIndex is reset to the intent's value each time.
    	dataModel = (MutiStructureModel) getIntent().getExtras().getSerializable(DATA_KEY);
    	dataIndex = getIntent().getExtras().getInt(DATA_INDEX_KEY);
		super.onResume();
    }

    public MutiStructureModel getDataModel() {
    	return dataModel;
    }
    
    public int getDataIndex() {
    	return dataIndex;
    }
    
    @Override
    public Object initDisplayObject() {
    	// Returns null when the model is missing or the index is out of range, which the base
    	// handler treats as nothing to fill.
    	return  dataModel!=null && dataModel.getChildList().size()>dataIndex && dataIndex>=0 ? dataModel.getChildList().get(dataIndex) : null;
    }
    

    @Override
	protected void onLeftTouchMoved() {
		moveToNext();
	}
    
    @Override
	protected void onRightTouchMoved() {
		moveToPrevious();
	}
    
    @Override
    protected void moveToNext() {  	
    	// With three children, index 2 is the last, so moving next shows the toast instead.
    	if (dataIndex < dataModel.getChildList().size() - 1) {
    		dataIndex += 1;
    		refresh();
        } else {
    		Toast.makeText(this, GlobalUtil.getResourcesID(res, "trade_no_next_msg", "string"), Toast.LENGTH_SHORT).show();
        }
    }
    
    @Override
    protected void moveToPrevious() {
    	if (dataIndex > 0) {
    		dataIndex -= 1;
    		refresh();
        } else {
    		Toast.makeText(this, GlobalUtil.getResourcesID(res, "trade_no_previous_msg", "string"), Toast.LENGTH_SHORT).show();
        }
    }

}
