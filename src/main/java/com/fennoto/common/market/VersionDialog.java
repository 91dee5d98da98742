package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;

/**
 * 版本信息对话框（内容随系统菜单一起完成）
 */
public class VersionDialog extends Dialog {

	public VersionDialog(Context context) {
		super(context);
	}
}
