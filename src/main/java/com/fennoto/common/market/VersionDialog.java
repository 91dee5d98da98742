/*
 * Dialog that shows the version label followed by the version string from resources, with an OK
 * button that cancels it.
 */
package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.market.service.GlobalUtil;

/**
 * 版本信息：显示当前版本（新版本提示由登录后的版本检查经VersionHandler弹出）
 */
public class VersionDialog extends Dialog {
	/**
	 * Context given at construction, used to reach resources in onCreate.
	 */
	private Context context;

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = context.getResources();
		// Runs before the title and text lookups below, so they read resources after it has been
		// applied.
		GlobalUtil.setLocale(res);
		setTitle(GlobalUtil.getResourcesID(res, "system_version", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_versiondialog", "layout"));
		String version = res.getString(GlobalUtil.getResourcesID(res, "version_text", "string"));
		((TextView) findViewById(GlobalUtil.getResourcesID(res, "text", "id"))).setText(
				res.getString(GlobalUtil.getResourcesID(res, "version_label", "string")) + version);
		findViewById(GlobalUtil.getResourcesID(res, "ButtonOk", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels the dialog, which also dismisses it.
				VersionDialog.this.cancel();
			}
		});
	}
}
