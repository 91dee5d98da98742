/*
 * Shows a help text dialog with an OK button that cancels it. Its title, layout and view IDs are
 * looked up by name through GlobalUtil.getResourcesID after GlobalUtil.setLocale is called.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

public class HelpDialog extends Dialog{
	private Context context;
	private Resources res;
	
	public HelpDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res = context.getResources();
        GlobalUtil.setLocale(res);
        setTitle(GlobalUtil.getResourcesID(res, "help_title", "string"));
        setContentView(GlobalUtil.getResourcesID(res, "market_helpdialog", "layout")); 
        TextView helpTextView = (TextView)findViewById(GlobalUtil.getResourcesID(res, "Help_Text", "id"));
        // The GlobalUtil.ISSHOWOTHERMARKET flag chooses which of the two help strings fills the
        // text view.
        if(GlobalUtil.ISSHOWOTHERMARKET){
        	helpTextView.setText(GlobalUtil.getResourcesID(res, "help_text", "string"));
        }else{
        	helpTextView.setText(GlobalUtil.getResourcesID(res, "help_text_hk", "string"));
        }
        findViewById(GlobalUtil.getResourcesID(res, "ButtonOk", "id")).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				HelpDialog.this.cancel();
			}
        	
        });
        // Uses the same near-zero dim as FlowDialog: the dim-behind flag is set, but the screen
        // behind stays almost undimmed.
        setBackgroundDim(0.001f);
	}
	
	/**
	 * Writes the dim amount into the window params, then adds FLAG_DIM_BEHIND so the amount is
	 * applied.
	 */
	private void setBackgroundDim(float dim){
        WindowManager.LayoutParams lp = getWindow().getAttributes(); 
        lp.dimAmount = dim; 
        getWindow().setAttributes(lp); 
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);     
    }
	
}
