/*
 * Draws one side (buy or sell) of a 40-entry broker queue as text on a canvas, in one of three
 * layouts picked by the display style. Callers supply a list and a style through the setters or
 * the postInvalidate overloads. onDraw then sends both to the matching draw method, which walks
 * the entries in order and acts on each code's sign: positive codes print as zero-padded numbers,
 * sometimes with a looked-up short name; negative codes become shaded gear rows; zero leaves a
 * blank row; the sentinel ends the pass. Width and height are cached from the first measured draw,
 * and every layout draws through the view's own text paint.
 */
package com.fennoto.common.common.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

import com.fennoto.common.common.util.Tools;
import com.fennoto.common.market.BrokersMap;
import com.fennoto.common.market.model.BrokerList;
import com.fennoto.common.market.service.GlobalUtil;

import java.util.concurrent.TimeUnit;

public class BrokersView extends TextView {
	
	private static final String GREAR_TAG = "s";
	private static final String END_TAG = "****";
	/**
	 * Sentinel code that stops drawing.
	 */
	private static final int END_BROKER_CODE = Short.MAX_VALUE;
	
	/**
	 * Chooses the gear background color in the constructor and the leading sign that getGearString
	 * puts on gear labels.
	 */
	private BrokerType brokerType;
	private Resources res;
	private Paint paint;
	private BrokersMap brokersMap;
	private int brokersColor;

	private int brokersWidth;
	private BrokerList broker_list;
	
	/**
	 * Set on the first draw whose measured height is nonzero and never refreshed, so later resizes
	 * keep the first value; brokersWidth behaves the same way.
	 */
	private int originalBrokersHeight;
	/**
	 * Row pitch for the normal and all-data layouts; also used for the vertical extent of every
	 * gear rectangle, including those in the zoomed layouts.
	 */
	private int brokersDefaultFontHeight;
	/**
	 * Row pitch for the zoomed code-only layouts.
	 */
	private int brokersZoomInFontHeight;
	
	/**
	 * 档位背景色
	 */
	private int gear_bg_color;
	/**
	 * 档位字体色
	 */
	private int gear_fg_color;
	
	public static enum BrokersDisplayStyle{
		DISPLAY_NORMAL,
		DISPLAY_CODE_ONLY,
		DISPLAY_ALL_DATA,
	}
	/**
	 * Picks the layout in onDraw; anything other than CODE_ONLY or ALL_DATA falls through to the
	 * normal two-column layout.
	 */
	private BrokersDisplayStyle displayStyle = BrokersDisplayStyle.DISPLAY_NORMAL;
	
	public static enum BrokerType{
		SELL,BUY
	}

	private float zoomInFontSize; 		// 缩放时的字体大小
	private float defaultFontSize;
	/**
	 * Gap in pixels left between a left-column gear rectangle and the column's right edge.
	 */
	private float colMargin = 2f;
	
	public BrokersView(Context context, BrokerType brokersType) {
		super(context);
		this.brokerType = brokersType;
		// 初始化资源
		res = this.getResources();
		paint = this.getPaint();
		brokersMap = BrokersMap.getInstance();
		// All colors and sizes are resolved by resource name at run time, so renaming a resource
		// breaks only at construction.
		brokersColor = res.getColor(GlobalUtil.getResourcesID(res, "teletext_brokers_text", "color"));
		gear_fg_color = res.getColor(GlobalUtil.getResourcesID(res, "teletext_brokers_gear", "color"));
		gear_bg_color = 0;
		switch (brokersType) {
		case SELL:
			gear_bg_color = res.getColor(GlobalUtil.getResourcesID(res, "teletext_sell_brokers_gear_bg", "color"));
			break;
		case BUY:
			gear_bg_color = res.getColor(GlobalUtil.getResourcesID(res, "teletext_buy_brokers_gear_bg", "color"));
			break;
		default:
			break;
		}
		zoomInFontSize = res.getDimension(GlobalUtil.getResourcesID(res, "teletext_brokersview_zoomin", "dimen"));
		defaultFontSize = res.getDimension(GlobalUtil.getResourcesID(res, "teletext_brokersview_default", "dimen"));
		brokersDefaultFontHeight = Tools.getFontHeight(defaultFontSize);
		brokersZoomInFontHeight = Tools.getFontHeight(zoomInFontSize);
	}
	
	public void setDisplayStyle(BrokersDisplayStyle displeyStyle) {
		this.displayStyle = displeyStyle;
	}

	public BrokersDisplayStyle getDisplayStyle() {
		return displayStyle;
	}

	public BrokerType getBrokerType(){
		return this.brokerType;
	}
	/**
	 * Update BrokersView's DisplayStyle
	 * @param displeyStyle
	 */
	public void postInvalidate(BrokersDisplayStyle displeyStyle) {
		// Both overloads store their argument and then call View.postInvalidate, which schedules a
		// redraw and may be called from a non-UI thread.
		this.displayStyle = displeyStyle;
		postInvalidate();
	}
	
	public void postInvalidate(BrokerList brp_list) {
		broker_list = brp_list;
		postInvalidate();
	}

	public BrokerList gettBrokerList() {
		return broker_list;
	}
	public void setBrokerList(BrokerList brokerList){
		// Unlike the postInvalidate overload, this does not request a redraw; the list shows up
		// only on the next draw.
		this.broker_list = brokerList;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Measured size is zero before layout, so the caches fill on the first draw after
		// measuring and stay fixed after that.
		if(originalBrokersHeight == 0) {
			originalBrokersHeight = this.getMeasuredHeight();
		}
		
		if(brokersWidth == 0){
			brokersWidth = this.getMeasuredWidth();
		}
		
		switch (displayStyle) {
		case DISPLAY_CODE_ONLY:
			drawCodeOnly(canvas, broker_list, originalBrokersHeight);
			break;
		case DISPLAY_ALL_DATA:
			drawAllBrokersData(canvas, broker_list);
			break;
		default:
			drawNormalBrokersStyle(canvas, broker_list, originalBrokersHeight);
			break;
		}
	}
	
	/**
	 * Returns null for codes of zero or more, so callers use it only on negative codes; for -3 it
	 * returns "+3s" on the sell side and "-3s" on the buy side.
	 */
	private String getGearString(int brokerCode){
		int codeABS = 0;
		String strGear = null;
		if(brokerCode < 0){
			 codeABS = Math.abs(brokerCode);
			 switch (brokerType) {
			case SELL:
				strGear = "+"+""+codeABS+GREAR_TAG;
				break;
			case BUY:
				strGear = "-"+""+codeABS+GREAR_TAG;
				break;
			}
		}
		return strGear;
	}
	
	private String getBrokerName(int brokerCode){
		String brokerName;
		// Codes below 1 have no name. Otherwise a missing entry in the shared map gets one retry
		// after a 50 ms pause before falling back to an empty string, so callers never receive
		// null.
		if (brokerCode < 1) {
			brokerName = "";
		}else{
			brokerName = brokersMap.getSimpleName(brokerCode);
			if(null == brokerName){
				try{
					TimeUnit.MILLISECONDS.sleep(50);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				brokerName = brokersMap.getSimpleName(brokerCode);
				if(null == brokerName){
					brokerName = "";
				}
			}
		}
		return brokerName;
	}
	
	private String fillBrokerCode(int brokerCode){
		// Pads on the left to at least four digits, e.g. 7 becomes "0007" and 123 becomes "0123";
		// a five-digit code such as 12345 skips the loop and is returned unchanged.
		String strBrokerCode = new StringBuilder(String.valueOf(brokerCode)).toString();
		int brokerLen = strBrokerCode.length();
		for(int i=0; i<4-brokerLen; i++){
			strBrokerCode = "0"+strBrokerCode;
		}
		return strBrokerCode;
	}
	
	/**
	 * 所有经纪商数据显示
	 * @param canvas
	 * @param broker_list
	 */
	private void drawAllBrokersData(Canvas canvas, BrokerList broker_list){
		// The left column takes entries 0 to 19 and the right column entries 20 to 39. Unlike the
		// other layouts there is no height check, so all twenty rows per column are drawn even if
		// they run past the view's bottom.
		int colOneStartX = 0;
		int colTwoStartX = brokersWidth >> 1;
		
		int startY = brokersDefaultFontHeight;
		int diffY = brokersDefaultFontHeight;
		paint.setTextSize(defaultFontSize);
		
		// A null list or one of any size other than 40 draws nothing, leaving only what the
		// TextView itself drew.
		if(null != broker_list && broker_list.brokers.size() == 40){

			for(int i=0; i<20; i++){
				int brokerCode = broker_list.brokers.get(i).brokerCode;
				if (brokerCode == END_BROKER_CODE){
					paint.setFakeBoldText(true);
					paint.setColor(gear_fg_color);
					canvas.drawText(END_TAG, colOneStartX, startY, paint);
					return;
				} else if(brokerCode > 0){
					String brokerName = getBrokerName(brokerCode);
					paint.setColor(brokersColor);
					paint.setFakeBoldText(false);
					canvas.drawText(new StringBuilder(String.valueOf(fillBrokerCode(brokerCode))).append(brokerName).toString(), colOneStartX, startY, paint);
					startY += diffY;
				}else if(brokerCode < 0){

					paint.setFakeBoldText(true);
					paint.setColor(gear_bg_color);
					// The band spans from three quarters of a row above the baseline to one
					// quarter below it; with a row height of 20 and baseline 40, it covers y 25 to
					// 45.
					canvas.drawRect(colOneStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth/2-colMargin, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colOneStartX, startY, paint);
					startY += diffY;
				}else{
					startY += diffY;
				}
			}
			
			startY = brokersDefaultFontHeight;
			
			for(int i=20;i<40;i++){
				int brokerCode = broker_list.brokers.get(i).brokerCode;
				// In either column, the end marker draws "****" and stops
				// all drawing.
				if (brokerCode == END_BROKER_CODE){
					paint.setFakeBoldText(true);
					paint.setColor(gear_fg_color);
					canvas.drawText(END_TAG, colTwoStartX, startY, paint);
					return;
				} else if (brokerCode > 0) {
					String brokerName = getBrokerName(brokerCode);
					paint.setFakeBoldText(false);
					paint.setColor(brokersColor);
					canvas.drawText(new StringBuilder(String.valueOf(fillBrokerCode(brokerCode))).append(brokerName).toString(), colTwoStartX, startY, paint);
					startY += diffY;
				}else if(brokerCode < 0){
					paint.setFakeBoldText(true);
					paint.setColor(gear_bg_color);
					canvas.drawRect(colTwoStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colTwoStartX, startY, paint);
					startY += diffY;
				}else{
					// A zero code at the last index only changes paint state; it neither draws nor
					// advances, unlike zero codes elsewhere.
					if(i == 39){
						paint.setFakeBoldText(true);
						paint.setColor(gear_fg_color);
					}else{
						startY += diffY;
					}
				}
			}
		}
	}
	
	
	/**
	 * Four narrow columns at 0, w/4, w/2 and 3w/4. Positive codes fill them in pairs: left slot,
	 * then right slot, then the next row. Entries from the start go into the left pair; once the
	 * left half runs out of height, later entries go into the right pair.
	 */
	private void drawCodeOnly_wison(Canvas canvas, BrokerList broker_list, int currentBrokersHeight){
		int colOneStartX = 0; 							// 第一列起始位置
		int colTwoStartX = brokersWidth >> 1 >> 1;
		int colThreeStartX = brokersWidth >> 1;
		int colFourStartX = brokersWidth - colTwoStartX;
		
		int startY = brokersZoomInFontHeight;
		int diffY = brokersZoomInFontHeight;
		paint.setFakeBoldText(true);
		paint.setTextSize(zoomInFontSize);
		
		// True when the left slot of the current row is filled and the next positive code belongs
		// beside it.
		boolean isSecondColumn = false;
		if(null != broker_list && broker_list.brokers.size() == 40){

			int i, index;
			for(i=0; i<40; ++i){
				int brokerCode = broker_list.brokers.get(i).brokerCode;
				if(brokerCode == END_BROKER_CODE){
					break;
				}else if(brokerCode > 0){
					paint.setColor(brokersColor);
					if(isSecondColumn){
						canvas.drawText(fillBrokerCode(brokerCode), colTwoStartX, startY, paint);
						isSecondColumn = false;
						startY += diffY;
						if(startY > currentBrokersHeight){
							break;
						}
					}else{
						canvas.drawText(fillBrokerCode(brokerCode), colOneStartX, startY, paint);
						isSecondColumn = true;
					}
				}else if(brokerCode < 0){
					// A gear row spans the whole half, so a half-filled row is closed first and
					// the gear label starts on a fresh row.
					if(isSecondColumn){
						isSecondColumn = false;
						startY += diffY;
						if(startY > currentBrokersHeight){
							break;
						}
					}
					paint.setColor(gear_bg_color);
					canvas.drawRect(colOneStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth/2-colMargin, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colOneStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else{
					if(isSecondColumn){
						isSecondColumn = false;
						startY += diffY;
						if(startY > currentBrokersHeight){
							break;
						}
					}
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}
			}
			
			startY = brokersZoomInFontHeight;
			isSecondColumn = false;
			// Resumes at the entry after the one where the first pass stopped, whether it stopped
			// for height or for the sentinel.
			for(index=i+1; index<40; ++index){
				int brokerCode = broker_list.brokers.get(index).brokerCode;
				if (brokerCode == END_BROKER_CODE){
					break;
				}else if (brokerCode > 0){
					paint.setColor(brokersColor);
					if(isSecondColumn){
						isSecondColumn = false;
						canvas.drawText(fillBrokerCode(brokerCode), colFourStartX, startY, paint);
						startY += diffY;
					}else{
						isSecondColumn = true;
						canvas.drawText(fillBrokerCode(brokerCode), colThreeStartX, startY, paint);
					}
					if(startY > currentBrokersHeight){
						break;
					}
				}else if(brokerCode < 0){
					if(isSecondColumn){
						isSecondColumn = false;
						startY += diffY;
						if(startY > currentBrokersHeight){
							break;
						}
					}
					paint.setColor(gear_bg_color);
					canvas.drawRect(colThreeStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colThreeStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else{
					if(isSecondColumn){
						isSecondColumn = false;
						startY += diffY;
						if(startY > currentBrokersHeight){
							break;
						}
					}
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}
			}
		}
	}
	
	/**
	 * 仅经纪商代码显示(缩放时的显示效果)
	 * @param canvas
	 * @param broker_list
	 * @param currentBrokersHeight
	 */
	private void drawCodeOnly(Canvas canvas, BrokerList broker_list, int currentBrokersHeight){
		// Four columns, each a quarter of the width, filled top to bottom. With width 400 and row
		// height 30 in a view 100 high, rows sit at y 30, 60 and 90; after the third row startY is
		// 120, so drawing moves to x 100. After the fourth column fills, drawing stops.
		int colStartX = 0;
		int colNum = 0;
		int colWidth = (brokersWidth >> 1) >> 1;
		int startY = brokersZoomInFontHeight;
		int diffY = brokersZoomInFontHeight;
		paint.setFakeBoldText(true);
		paint.setTextSize(zoomInFontSize);
		
		if(null != broker_list && broker_list.brokers.size() == 40){
			for(int i=0; i<40; ++i){
				int brokerCode = broker_list.brokers.get(i).brokerCode;
				if(brokerCode == END_BROKER_CODE){
					break;
				}else if (brokerCode > 0) {
					paint.setColor(brokersColor);
					canvas.drawText(fillBrokerCode(brokerCode), colStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						colStartX += colWidth;
						startY = brokersZoomInFontHeight;
						colNum++;
						if (colNum >= 4) {
							break;
						}
					}
				}else if(brokerCode < 0){
					paint.setColor(gear_bg_color);
					// The band height comes from the default font height even though rows here
					// step by the zoomed height, so the band and the row may not match in size.
					canvas.drawRect(colStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2),
							colStartX+colWidth-colMargin, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						colStartX += colWidth;
						startY = brokersZoomInFontHeight;
						colNum++;
						if (colNum >= 4) {
							break;
						}
					}
				}else{
					startY += diffY;
					if(startY > currentBrokersHeight){
						colStartX += colWidth;
						startY = brokersZoomInFontHeight;
						colNum++;
						if (colNum >= 4) {
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 经纪商代码 + 名称(正常形态下的显示效果)
	 * @param canvas
	 * @param broker_list
	 * @param currentBrokersHeight
	 */
	private void drawNormalBrokersStyle(Canvas canvas, BrokerList broker_list, int currentBrokersHeight){

		// Left column first, until a row's baseline pushes startY past the height; the remaining
		// entries then continue in the right column. With row height 20 and height 100, rows sit
		// at y 20 to 100, the loop breaks after entry 4, and the right column starts at entry 5.
		int colOneStartX = 0; 							// 第一列起始位置
		int colTwoStartX = brokersWidth >> 1;
		
		int startY = brokersDefaultFontHeight;
		int diffY = brokersDefaultFontHeight;
		paint.setTextSize(defaultFontSize);
		
		if(null != broker_list && broker_list.brokers.size() == 40){
			int i;
			for(i=0; i<40; ++i){
				int brokerCode = broker_list.brokers.get(i).brokerCode;
				// The end marker stops all drawing, so no entry after it reaches either column.
				if(brokerCode == END_BROKER_CODE){
					return;
				}else if(brokerCode > 0){
					String brokerName = getBrokerName(brokerCode);
					paint.setFakeBoldText(false);
					paint.setColor(brokersColor);
					canvas.drawText(new StringBuilder(String.valueOf(fillBrokerCode(brokerCode))).append(brokerName).toString(), colOneStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else if(brokerCode < 0){
					paint.setFakeBoldText(true);
					paint.setColor(gear_bg_color);
					canvas.drawRect(colOneStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth/2-colMargin, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colOneStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else{
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}
			}
			
			startY = brokersDefaultFontHeight;
			// If the first loop ran through all 40 entries without breaking, i is 40 and this loop
			// draws nothing.
			for(int j=i+1;j<40;j++){
				int brokerCode = broker_list.brokers.get(j).brokerCode;
				if (brokerCode == END_BROKER_CODE){
					break;
				}else if(brokerCode > 0){
					String brokerName = getBrokerName(brokerCode);
					paint.setFakeBoldText(false);
					paint.setColor(brokersColor);
					canvas.drawText(new StringBuilder(String.valueOf(fillBrokerCode(brokerCode))).append(brokerName).toString(), colTwoStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else if(brokerCode < 0){
					paint.setFakeBoldText(true);
					paint.setColor(gear_bg_color);
					// Right-column gear bands extend to the full view width, with no margin.
					canvas.drawRect(colTwoStartX, startY-brokersDefaultFontHeight+(brokersDefaultFontHeight >> 2), 
							brokersWidth, startY + (brokersDefaultFontHeight >> 2), paint);
					paint.setColor(gear_fg_color);
					canvas.drawText(getGearString(brokerCode), colTwoStartX, startY, paint);
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}else{
					startY += diffY;
					if(startY > currentBrokersHeight){
						break;
					}
				}
			}
			
		} 
		
	}
	
}
