/*
 * A ViewFlipper subclass that only adds a constructor taking a Context.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.widget.ViewFlipper;

/**
 * LED行情滚动条所用的ViewFlipper
 */
public class MyViewFlipper extends ViewFlipper {

	public MyViewFlipper(Context context) {
		super(context);
	}
}
