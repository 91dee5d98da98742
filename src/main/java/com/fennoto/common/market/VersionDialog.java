package com.fennoto.common.market;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennoto.common.market.service.DataService;
import com.fennoto.common.market.service.GlobalUtil;

/**
 * 版本信息：显示当前版本，并向服务器检查新版本（有新版本时由VersionHandler提示更新）
 */
public class VersionDialog extends Dialog {
	private Context context;

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = context.getResources();
		GlobalUtil.setLocale(res);
		setTitle(GlobalUtil.getResourcesID(res, "system_version", "string"));
		setContentView(GlobalUtil.getResourcesID(res, "market_versiondialog", "layout"));
		String version = res.getString(GlobalUtil.getResourcesID(res, "version_text", "string"));
		((TextView) findViewById(GlobalUtil.getResourcesID(res, "text", "id"))).setText(
				res.getString(GlobalUtil.getResourcesID(res, "version_label", "string")) + version);
		findViewById(GlobalUtil.getResourcesID(res, "ButtonOk", "id")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VersionDialog.this.cancel();
			}
		});
		GlobalUtil.softVersion = version;
		DataService.getInstance(0).checkVersion(res.getString(GlobalUtil.getResourcesID(res, "soft_type", "string")));
	}
}
