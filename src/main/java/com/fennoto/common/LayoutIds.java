/*
 * Holds 44 public static final int constants and nothing else, with no methods and no state that
 * changes. Each field is a compile-time constant, so the compiler copies its number into every
 * class that reads it. A changed value therefore reaches those classes only after they are
 * recompiled.
 */
package com.fennoto.common;

/**
 * No constructor is declared, so Java supplies a public one, but an instance carries nothing
 * because every member is static.
 */
public final class LayoutIds {
	
	/**
	 * The 44 values are all distinct and together fill every integer from 2130903054 to 2130903097
	 * with no gap, though the fields are not listed in numeric order. A new field that reused one
	 * of these numbers would make two names equal in any comparison, and in a switch it would give
	 * a duplicate case label.
	 */
	public final static int market_pricedetail = 2130903082;
	public final static int market_parameter = 2130903080;
	public final static int market_choice_input = 2130903057;
	public final static int market_teletext = 2130903091;
	public final static int market_sectiondetail = 2130903086;
	public final static int market_detaillist = 2130903059;
	public final static int market_stocksection = 2130903089;
	public final static int market_trend = 2130903095;
	public final static int market_detailtrend = 2130903060;
	public final static int market_qqprice = 2130903083;
	public final static int market_newscategory = 2130903076;
	public final static int market_newslist = 2130903079;
	public final static int market_kline = 2130903071;
	public final static int market_rank_spinner = 2130903084;
	public final static int market_ranklist_title = 2130903085;
	public final static int market_tradetel = 2130903094;
	public final static int key = 2130903055;
	public final static int market_key_item = 2130903069;
	public final static int market_key_letter = 2130903070;
	public final static int market_system = 2130903090;
	public static final int market_pdf = 2130903081;
	public final static int market_version = 2130903096;
	public final static int market_versiondialog = 2130903097;
	public final static int market_newsdetail = 2130903077;
	public final static int market_newsdetail_web = 2130903078;
	public final static int data_table = 2130903054;
	public final static int market_toolbar_item_menu = 2130903093;
	
	public final static int market_service = 2130903087;
	public final static int market_flow = 2130903062;
	public final static int market_duty = 2130903061;
	public final static int market_inquiry = 2130903068;
	public final static int market_start = 2130903088;
	public final static int market_help = 2130903065;
	public final static int market_login = 2130903072;
	public final static int market_adr = 2130903056;
	public final static int market_flowdialog = 2130903063;
	public final static int market_helpdialog = 2130903066;
	public final static int market_custom_title = 2130903058;
	public final static int market_main = 2130903073;
	public final static int market_main_item = 2130903074;
	public final static int market_main_item_big = 2130903075;
	public final static int market_icon_list_item = 2130903067;
	public final static int market_toolbar_gridview_menu = 2130903092;
	
	public final static int market_general_table = 2130903064;
}
