/*
 * Draws the funds summary for one currency and turns taps on it into selections. onDraw first runs
 * drawHeader, which paints the user, account and currency selectors and the row titles and records
 * their tap areas in fields. It then runs drawDetails, which finds the matching FundsCurrencyInfo,
 * right-aligns its values beside those titles and refreshes the message of the activity's dialog.
 * onTouchEvent reads the recorded areas, so they match the screen only after a draw. Layout comes
 * from the activity's screenWidth, lineHeight, digitWidth and its shared paint, whose colour each
 * pass resets.
 */
package com.fennoto.csc.trade;

import com.fennoto.common.market.service.GlobalUtil;
import com.fennoto.common.common.util.NumberUtil;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.fennoto.common.common.format.NumberUtils;
import com.fennoto.csc.trade.core.TradeConfig;
import com.fennoto.csc.trade.labels.TradeLabels;
import com.fennoto.csc.trade.model.FundsCurrencyInfo;

/**
 * 资金查询视图
 */
class FundsSummaryView extends View {
	final FundsActivity activity;
	public FundsSummaryView(FundsActivity activity, Context context) {
		super(context);
		this.activity = activity;

		// Line spacing is one and a half line heights; for example, lineHeight 20 gives 20 + 10 =
		// 30.
		lineSpacing = (activity.lineHeight + (activity.lineHeight >> 1));

	}
	int lineSpacing;// 行距

	/**
	 * Left edge of the account label, written by drawHeader and read by onTouchEvent as the start
	 * of the account tap area.
	 */
	int acidLabelX =0;//第二个标签的起点，位于第一个后面

	/**
	 * Right end of the account tap area: content width minus the width of the truncated client
	 * name. It starts at 0 along with acidLabelX, so no tap matches this area until the first
	 * draw.
	 */
	float balanceEndX = 0;//第二个标签区域的右端，点击弹出账号选择

	/**
	 * Tap box of the currency selector. It is updated only while a currency is set; otherwise it
	 * keeps its last values, or zeros, which match no tap.
	 */
	float ccySelectStartX = 0;//币种选择区域
	float ccySelectEndX = 0;
	float ccySelectTop = 0;
	float ccySelectBottom = 0;

	/**
	 * 详情窗口页面数据
	 */
	private void drawDetails(Canvas canvas) {
		// With no cash data nothing is drawn here and the dialog message is left as it was.
		if (activity.cashModel == null || activity.cashModel.items.size() < 1) {
			return;
		}
		// A fresh record is used when no item's ccyCode equals the current currency, so the rows
		// below still run against an object with default field values.
		FundsCurrencyInfo emptyInfo = new FundsCurrencyInfo();
		int i = 0;
		FundsCurrencyInfo currencyInfo;

		// 查找当前币种对应的资金数据，找不到时使用空数据
		while (true) {
			if (i >= activity.cashModel.items.size()) {
				currencyInfo = emptyInfo;
				break;
			}
			currencyInfo = (FundsCurrencyInfo) activity.cashModel.items.get(i);
			if (currencyInfo.ccyCode.equals(activity.currency)) {
				break;
			}

			++i;
		}

		// Left values end at mColumn11X and right values end at contentWidth. For example,
		// screenWidth 480 and digitWidth 10 give contentWidth 470, left values ending at 225, and
		// drawHeader's right titles starting at 245.
		int contentWidth = activity.screenWidth - 10;
		int mColumn11X = (contentWidth >> 1) - activity.digitWidth;
		int halfLine = activity.lineHeight >> 1;
		int y = activity.lineHeight + halfLine;
		activity.paint.setColor(activity.highlightColor);

		//第一个标签值：登录账号
		String text = TradeConfig.session.clientName;
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);

		//第二个标签值：资金账号及币种
		text = TradeConfig.tradeCode;
		if (currencyInfo != null) {
			text = new StringBuilder(String.valueOf(text)).append("[").append(currencyInfo.ccyCode)
					.append("]").toString();
		}

		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);

		// Skips past the currency row to drawHeader's first title row. With lineHeight 20 and
		// spacing 30, 30 + (30 + 10) * 2 = 110, the same y as the user title, and each later +=
		// lineSpacing lands on the next title row.
		y += (lineSpacing + (activity.lineHeight >> 1)) * 2;
		text = TradeConfig.serverVersion;
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);
		text = "";
		// With no selected account, the right cell of this row is drawn as an empty string.
		if (activity.selectedAccount != null) {
			text = TradeLabels.getAccountTypeLabel(activity.res, activity.selectedAccount.status,
					activity.selectedAccount.status);
		}

		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);
		y += lineSpacing;
		// Each amount goes through NumberUtil.getDouble with 0.0 as default and decimalFormat with
		// 2. The left/right pairs must keep the order of drawHeader's titles, because the two
		// methods agree only through equal y steps.
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.purchase, 0.0), 2);
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.fetchBalance, 0.0), 2);
		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);
		y += lineSpacing;
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.cashOnHold, 0.0), 2);
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.transferBalance, 0.0), 2);
		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);
		y += lineSpacing;
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.creditValue, 0.0), 2);
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.marginValue, 0.0), 2);
		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);
		y += lineSpacing;
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.marketValue, 0.0), 2);
		canvas.drawText(text, mColumn11X - activity.paint.measureText(text), y, activity.paint);
		text = NumberUtil.decimalFormat(NumberUtil.getDouble(currencyInfo.balance, 0.0), 2);
		canvas.drawText(text, contentWidth - activity.paint.measureText(text), y, activity.paint);

		//弹出框中显示的账号信息
		text = (new StringBuilder(String.valueOf(activity.res.getString(
				GlobalUtil.getResourcesID(activity.res, "trade_user", "string"))))).append(":  ")
				.append(TradeConfig.serverVersion)
				.append("[" + TradeConfig.session.clientName + "]\n")
				.append(activity.res.getString(
						GlobalUtil.getResourcesID(activity.res, "trade_acid", "string")))
				.append(":  ").append(TradeConfig.tradeCode).toString();
		// The account type is appended in brackets only when an account is selected.
		if (activity.selectedAccount != null) {
			text = new StringBuilder(String.valueOf(text)).append("[")
					.append(TradeLabels.getAccountTypeLabel(activity.res, activity.selectedAccount.status,
							activity.selectedAccount.status)).append("]").toString();
		}

		// The text of the popup opened by tapping the user label is rebuilt on every draw, so the
		// dialog shows current data.
		activity.dialog.setMessage(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// An exception in either pass is printed and the rest of the frame is skipped. Because the
		// header is drawn first, a failure there also leaves the values undrawn.
		try {
			drawHeader(canvas);
			drawDetails(canvas);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//绘制顶部的两个可点击标签、币种选择及各项资金的标签名
	private void drawHeader(Canvas canvas) {
		int contentWidth = activity.screenWidth - 10;
		int mColumn2X = (contentWidth >> 1) + activity.digitWidth;
		int mColumn11X = (contentWidth >> 1) - activity.digitWidth;
		// Baseline of the two tappable labels, one and a half line heights down (30 at lineHeight
		// 20).
		int mRow11Y = (activity.lineHeight >> 1) + activity.lineHeight;

		String user = activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_user_name", "string"));
		String account = activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_acid", "string"));
		activity.paint.setColor(activity.labelColor);

		// The padded label's measured width sets where its underline ends and where the triangle
		// marker sits, so changing the padding moves both.
		String userText = "   " + user + "    ";
		//绘制标签下面直线及三角
		canvas.drawLine(0, mRow11Y + (activity.lineHeight >> 1), activity.paint.measureText(userText),
				mRow11Y + (activity.lineHeight >> 1), activity.paint);
		// Small right triangle with its corner at the underline's end, half a line height on each
		// side, marking the label as a drop-down.
		Path path = new Path();
		path.moveTo(activity.paint.measureText(userText), mRow11Y);
		path.lineTo(activity.paint.measureText(userText), mRow11Y + (activity.lineHeight >> 1));
		path.lineTo(activity.paint.measureText(userText) - (activity.lineHeight >> 1), mRow11Y
				+ (activity.lineHeight >> 1));
		path.close();
		canvas.drawPath(path, activity.paint);

		String accountText = "   " + account + "    ";
		canvas.drawLine(mColumn2X, mRow11Y + (activity.lineHeight >> 1),
				activity.paint.measureText(accountText) + mColumn2X, mRow11Y + (activity.lineHeight >> 1),
				activity.paint);
		path = new Path();
		path.moveTo(mColumn2X + activity.paint.measureText(accountText), mRow11Y);
		path.lineTo(mColumn2X + activity.paint.measureText(accountText), mRow11Y + (activity.lineHeight >> 1));
		path.lineTo(mColumn2X + activity.paint.measureText(accountText) - (activity.lineHeight >> 1), mRow11Y
				+ (activity.lineHeight >> 1));
		path.close();
		canvas.drawPath(path, activity.paint);
		activity.paint.setColor(activity.labelColor);
		canvas.drawText(userText, 0, mRow11Y, activity.paint);
		// The client name is measured here but not drawn. It is cut to the space left of the left
		// value column, and its width fixes balanceEndX.
		String accountNo = activity.truncateText(mColumn11X - activity.paint.measureText(userText),
				TradeConfig.session.clientName);
		activity.paint.setColor(activity.labelColor);
		acidLabelX = mColumn2X;
		//账号选择
		canvas.drawText(accountText, mColumn2X, mRow11Y, activity.paint);
		balanceEndX = contentWidth - activity.paint.measureText(accountNo);

		//币种行
		int mRow21Y = lineSpacing + mRow11Y + (activity.lineHeight >> 1);
		//币种选择行最高点
		ccySelectTop = mRow21Y - activity.lineHeight;
		//币种下边的直线下端点
		ccySelectBottom = (activity.lineHeight >> 1) + mRow21Y;
		activity.paint.setColor(activity.labelColor);
		String ccyLabel = activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_ccy_type_selection", "string"));
		//绘制币种标签
		canvas.drawText(ccyLabel, 0, mRow21Y, activity.paint);

		// Without a currency, the selector is not drawn and its tap box is not refreshed.
		if (activity.currency != null) {
			String text = "    " + TradeLabels.getCcyLabel(activity.res, activity.currency,
					activity.currency) + "    ";
			ccySelectStartX = activity.paint.measureText(activity.res.getString(
							GlobalUtil.getResourcesID(activity.res,
									"trade_ccy_type_selection", "string")));

			canvas.drawText(text, ccySelectStartX, mRow21Y, activity.paint);
			// For example, a label width of 60 and a padded text width of 80 give a tap box from x
			// 60 to 140 and, at lineHeight 20, from y 50 to 80.
			ccySelectEndX = ccySelectStartX + activity.paint.measureText(text);
			//币种标签下直线
			canvas.drawLine(ccySelectStartX, mRow21Y + (activity.lineHeight >> 1), ccySelectEndX,
					mRow21Y + (activity.lineHeight >> 1), activity.paint);
			path = new Path();
			path.moveTo(ccySelectEndX, mRow21Y);
			path.lineTo(ccySelectEndX, mRow21Y + (activity.lineHeight >> 1));
			path.lineTo(ccySelectEndX - (activity.lineHeight >> 1), mRow21Y
					+ (activity.lineHeight >> 1));
			path.close();
			canvas.drawPath(path, activity.paint);

		}

		// The titles start one spacing plus half a line below the currency row (70 + 30 + 10 = 110
		// at lineHeight 20), then step by lineSpacing through 140, 170, 200 and 230.
		int y = mRow21Y + lineSpacing + (activity.lineHeight >> 1);
		//绘制用户标签及ACID标签
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_user", "string")), 0, y, activity.paint);
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_acid_info", "string")), mColumn2X, y, activity.paint);

		y += lineSpacing;
		//绘制购买力标签及可用余额标签
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_purchasing_power", "string")), 0, y, activity.paint);
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_available_balance_label", "string")), mColumn2X, y, activity.paint);

		y += lineSpacing;
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_cash_onhold_label", "string")), 0, y, activity.paint);
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_transfer_balance", "string")), mColumn2X, y, activity.paint);

		y += lineSpacing;
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_credit_limit", "string")), 0, y, activity.paint);
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_mortgage_value", "string")), mColumn2X, y, activity.paint);

		y += lineSpacing;
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_holding_value", "string")), 0, y, activity.paint);
		canvas.drawText(activity.res.getString(GlobalUtil.getResourcesID(activity.res,
				"trade_balance_value", "string")), mColumn2X, y, activity.paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// The width comes from the display rather than the measure specs. The height is eight line
		// spacings, for example 8 * 30 = 240, which clears the last row at 230.
		setMeasuredDimension(width, lineSpacing * 8);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();

		// Areas are tested in order and only the first match acts. The user-label box spans x from
		// 0 to half the screen minus digitWidth, and y from half a line to two lines (10 to 40 at
		// lineHeight 20).
		if (x > 0 && x < (activity.screenWidth >> 1) - activity.digitWidth && y > activity.lineHeight >> 1
				&& y < activity.lineHeight << 1) {
			activity.dialog.show();
		} else if (x > acidLabelX && x < balanceEndX && y > activity.lineHeight >> 1
				&& y < activity.lineHeight << 1) {
			activity.accountSpinner.performClick();
		} else if (x > ccySelectStartX && x < ccySelectEndX && y > ccySelectTop && y < ccySelectBottom) {
			// The currency drop-down opens only when its spinner exists and is enabled.
			if (activity.currencySpinner != null && activity.currencySpinner.isEnabled()) {
				activity.currencySpinner.performClick();
			}
		}
		// Returning false leaves the event unconsumed, so after a press this view gets no further
		// events of that gesture and the actions fire on touch-down.
		return false;
	}
}
