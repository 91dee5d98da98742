/*
 * Holds a flat list of public static final int constants, one value per name, with no methods or
 * changing state. Each is a compile-time constant, so readers get the number copied in when they
 * compile, and a changed value reaches them only after they are recompiled. No two fields share a
 * value, and all values lie between 2131034112 and 2131034445, so a switch over these names
 * compiles without duplicate case labels.
 */
package com.fennoto.common;

public final class ResourceIds {
	
	/**
	 * These four are not numbered in the order they are declared: imageView1 is 2131034392, btn1
	 * 2131034393, text 2131034394 and btn2 2131034395.
	 */
	public static final int imageView1 = 2131034392;
	public static final int text = 2131034394;
	
	public static final int btn1 = 2131034393;
	public static final int btn2 = 2131034395;
	
	public static final int bodyRelativeLayout = 2131034353;
	public static final int Trend_RelativeLayout = 2131034440;
	public static final int Detail_LinearLayout = 2131034299;
	/**
	 * The eleven fields from top to clip_vertical use the consecutive values 2131034112 to
	 * 2131034122, but they are declared out of numeric order. For example, center_vertical is
	 * 2131034116 while center is 2131034120.
	 */
	public static final int top = 2131034112;
	public static final int bottom = 2131034113;
	public static final int left = 2131034114;
	public static final int right = 2131034115;
	public static final int center = 2131034120;
	public static final int fill_horizontal = 2131034119;
	public static final int center_horizontal = 2131034118;
	public static final int fill_vertical = 2131034117;
	public static final int center_vertical = 2131034116;
	public static final int clip_horizontal = 2131034122;
	public static final int clip_vertical = 2131034121;
	public static final int rank_title_left = 2131034405;
	public static final int rank_title_right = 2131034406;
	public static final int PushBox = 2131034391;
	public static final int marketUSTimeTextView = 2131034355;
	
	public static final int marketStatusTextView = 2131034356;
	public static final int marketType = 2131034313;
	public static final int key_linearlayout = 2131034315;   //键盘Layout
	public static final int keyboard_linearlayout = 2131034316;      //键盘Layout
	public static final int number_keyboard_TableLayout = 2131034317;      //键盘TableLayout
	/**
	 * The n-prefixed fields are not consecutive: n1 to n3 are 2131034277 to 2131034279, then n601
	 * takes 2131034280 before n4 at 2131034281, and n000, n300 and n002 sit between the others. An
	 * id therefore cannot be found by adding an offset to n1.
	 */
	public static final int n1 = 2131034277;
	public static final int n2 = 2131034278;
	public static final int n3 = 2131034279;
	public static final int n4 = 2131034281;
	public static final int n5 = 2131034282;
	public static final int n6 = 2131034283;
	public static final int n7 = 2131034285;
	public static final int n8 = 2131034286;
	public static final int n9 = 2131034287;
	public static final int n0 = 2131034290;
	public static final int n000 = 2131034284;
	public static final int n002 = 2131034289;
	public static final int n300 = 2131034288;
	
	/**
	 * These four take 2131034318 to 2131034321, but abc_keyboard_TableLayout at 2131034319 falls
	 * between key_numberclear and key_changetype.
	 */
	public static final int key_numberclear = 2131034318;
	public static final int key_changetype = 2131034320;
	public static final int abc_keyboard_TableLayout = 2131034319;
	public static final int key_abcclear = 2131034321;
	
	/**
	 * caps and s123 hold the two values right after z, 2131034351 and 2131034352, and
	 * keyborad_state at 2131034324 holds the value just before a.
	 */
	public static final int caps = 2131034351;
	public static final int s123 = 2131034352;
	public static final int keyborad_state = 2131034324;
	
	public static final int Flipper_LinearLayout = 2131034129;
	
	/**
	 * Top_LinearLayout and topLinearLayout differ only in spelling but hold different values,
	 * 2131034219 and 2131034236. The same is true of Bottom_LinearLayout and bottomLinearLayout,
	 * Key_LinearLayout and key_linearlayout, and gridview and GridView, so a wrong case picks
	 * another id with no compile error.
	 */
	public static final int Top_LinearLayout = 2131034219;
	public static final int topLinearLayout = 2131034236;
	public static final int Lst_LinearLayout = 2131034272;

	public static final int Add_TableLayout = 2131034274;
	public static final int Key_LinearLayout = 2131034273;
	public static final int StockCodeView = 2131034271;
	public static final int inquiry_edittext = 2131034311;
	public static final int inquiry_ok = 2131034312;
	
	public static final int ok = 2131034295;
	public static final int cancel = 2131034296;
	public static final int webview = 2131034381;
	public static final int News_TableLayout = 2131034382;
	public static final int News_Title = 2131034379;
	public static final int News_Text = 2131034380;
	public static final int tradeServerTableRow = 2131034368;
	public static final int TradeServerView = 2131034369;
	public static final int TradeServerList = 2131034370;
	public static final int mainLinearLayout = 2131034371;
	/**
	 * The scroll views interleave in value with the table fields declared further down:
	 * table_header1 is 2131034255, header_hscrollview 2131034256, table_header2 2131034257,
	 * v_scrollview 2131034258, table1 2131034259, h_scrollview 2131034260 and table2 2131034261.
	 */
	public static final int h_scrollview = 2131034260;
	public static final int v_scrollview = 2131034258;
	public static final int header_hscrollview = 2131034256;
	public static final int bottomLinearLayout = 2131034247;
	public static final int keyGone = 2131034263;
	public static final int keyType = 2131034266;
	public static final int keyTableLayout = 2131034262;
	
	public static final int DataTable_LinearLayout = 2131034254;
	//Menu
	public static final int Menu_TableRow = 2131034292;
	public static final int Bottom_LinearLayout = 2131034222;
	
	public static final int BrokerListLayout = 2131034363;
	public static final int BrokerView = 2131034361;
	public static final int LoginIdView = 2131034364;
	public static final int LoginPwdView = 2131034366;
	/**
	 * quanShangTitle and quanshangTextView differ in case and suffix and hold separate values,
	 * 2131034358 and 2131034362.
	 */
	public static final int quanShangTitle = 2131034358;
	public static final int quanshangTextView = 2131034362;
	public static final int LoginIdViewTip = 2131034365;

	public static final int KeepPwd = 2131034367;
	public static final int LoginServerView = 2131034228;

	public static final int bodyLinearLayout = 2131034268;
	public static final int Login_LinearLayout = 2131034357;
	public static final int Category_TableLayout = 2131034378;
	public static final int MainItemImage = 2131034376;
	public static final int MainItemText = 2131034377;

	public final static int Center_LinearLayout = 2131034225;
	public final static int Content_Top_LinearLayout = 2131034414;
	public final static int topleft = 2131034415;
	public final static int Content_TopRight_LinearLayout = 2131034433;
	public final static int Content_bottom_LinearLayout = 2131034434;
	public final static int gridview = 2131034435;
	public final static int item_image = 2131034437;
	public final static int item_text = 2131034438;
	public final static int RelativeLayout_Item = 2131034436;
	public final static int tradetellinearLayout = 2131034439;
	/**
	 * Menu_Choice, declared much further down, holds 2131034442 and so sits between Menu_Rank and
	 * Menu_Inquiry. menu_exit, at 2131034445, is the highest value in the class.
	 */
	public final static int Menu_Rank = 2131034441;
	public final static int Menu_Inquiry = 2131034443;
	public final static int Menu_Index = 2131034444;
	public final static int menu_exit = 2131034445;
	public final static int Adapter_Icon = 2131034309;
	/**
	 * The teletext fields run from 2131034416 to 2131034432 with no gap, and each label field sits
	 * just before its value field, for example teletext_label_pe at 2131034428 and teletext_pe at
	 * 2131034429. teletext_opening_price, teletext_high_price and teletext_updown are declared
	 * further down but belong to the same run.
	 */
	public final static int teletext_label_spread = 2131034426;
	public final static int teletext_bid_ask_spread = 2131034427;
	public final static int teletext_label_pe = 2131034428;
	public final static int teletext_pe = 2131034429;
	public final static int teletext_row_fill = 2131034430;
	public final static int teletext_label_null = 2131034431;
	public final static int teletext_null = 2131034432;
	public final static int teletext_label_business_volume = 2131034424;
	public final static int teletext_business_volume = 2131034425;
	public final static int teletext_volume = 2131034423;
	public final static int teletext_label_volume = 2131034422;
	public final static int teletext_closing_price = 2131034419;
	public final static int teletext_current_price = 2131034420;
	public final static int teletext_low_price = 2131034418;
	public final static int Online_Time = 2131034303;
	public final static int Clear_Time = 2131034304;
	public final static int Duty_Text = 2131034300;
	public final static int Flow_Receive = 2131034302; 
	public final static int Adapter_Label = 2131034310;
	public final static int Flow_Send = 2131034301; 
	public final static int Help_Text = 2131034308;
	public final static int table1 = 2131034259;
	public final static int table2 = 2131034261;
	public final static int table_header2 = 2131034257;
	public final static int table_header1 = 2131034255;
	
	/**
	 * These ten take 2131034397 to 2131034406 in this order: Price_LinearLayout,
	 * Rank_Dialog_Tablelayout, MarketCodeView, Code_Spinner, GroupSpinnerView, Group_Spinner,
	 * SortSpinnerView, Sort_Spinner, rank_title_left, rank_title_right. Each View field is one
	 * below its spinner.
	 */
	public final static int Code_Spinner = 2131034400;
	public final static int Sort_Spinner = 2131034404;
	public final static int Rank_Dialog_Tablelayout = 2131034398;
	public final static int MarketCodeView = 2131034399;
	public final static int Price_LinearLayout = 2131034397;
	public final static int SortSpinnerView = 2131034403;
	public final static int GroupSpinnerView = 2131034401;
	public final static int Group_Spinner = 2131034402;
	
	public final static int GridView = 2131034372;
	public final static int webRlt = 2131034373;
	public final static int webClose = 2131034374;
	public final static int webMsg = 2131034375;
	
	/**
	 * By value, System_Spinner1 to 4 sit one above SystemStock, SystemUsage, SystemMax and
	 * SystemInterval, not beside the names declared next to them. For example, SystemMax is
	 * 2131034387 and System_Spinner3 is 2131034388, while System_Spinner2 is 2131034386.
	 */
	public static final int SystemStock = 2131034383;
	
	public static final int System_Spinner1 = 2131034384;
	public static final int SystemMax = 2131034387;
	public static final int System_Spinner2 = 2131034386;
	public static final int SystemUsage = 2131034385;
	public static final int System_Spinner3 = 2131034388;
	
	public static final int SystemInterval = 2131034389;
	public static final int System_Spinner4 = 2131034390;
	public static final int InstantRadio = 2131034359;
	public static final int DelayRadio = 2131034360;
	
	public static final int SystemList = 2131034412;
	public static final int ProgressBar = 2131034411;
	
	public static final int ProgressBarLabel = 2131034410;
	public static final int ServicesLinearLayout = 2131034408;
	public static final int startRelativeLayout = 2131034409;
	
	public static final int Menu_Choice = 2131034442;
	
	/**
	 * ButtonOk and ButtonCancel, at 2131034156 and 2131034157, lie far below ButtonClear and
	 * ButtonBack at 2131034305 and 2131034306. The fields ok and cancel are separate again, at
	 * 2131034295 and 2131034296.
	 */
	public static final int ButtonBack = 2131034306;
	public static final int ButtonCancel = 2131034157;
	public static final int ButtonClear = 2131034305;
	public static final int ButtonOk = 2131034156;
	public static final int DetailTrend_LinearLayout = 2131034269;
	public static final int Inquiry_LinearLayout = 2131034270;
	public static final int Inquiry_TableLayout = 2131034314;
	public static final int KLine_LinearLayout = 2131034354;
	public static final int Key_TableLayout = 2131034275;
	public static final int LoginCancel = 2131034234;
	public static final int LoginIdText = 2131034230;
	public static final int LoginOk = 2131034232;
	public static final int LoginPwdText = 2131034231;
	public static final int MainVertical_LinearLayout = 2131034307;
	public static final int RefreshServer = 2131034233;
	public static final int Section_Text = 2131034407;
	public static final int ServerList = 2131034229;
	public static final int StockCode = 2131034141;
	/**
	 * The one-letter fields a to z take 26 consecutive values from 2131034325 to 2131034350 in
	 * alphabet order, although they are declared among other names sorted by spelling.
	 */
	public static final int a = 2131034325;
	public static final int abc = 2131034293;
	public static final int b = 2131034326;
	public static final int c = 2131034327;
	public static final int d = 2131034328;
	public static final int del = 2131034291;
	public static final int display = 2131034294;
	public static final int e = 2131034329;
	public static final int f = 2131034330;
	public static final int g = 2131034331;
	public static final int h = 2131034332;
	public static final int i = 2131034333;
	public static final int j = 2131034334;
	public static final int k = 2131034335;
	public static final int keyClear = 2131034264;
	public static final int keyClearAll = 2131034265;
	public static final int keyOK = 2131034267;
	public static final int keyborad_clearall = 2131034323;
	public static final int keyborad_type_switch = 2131034322;
	public static final int l = 2131034336;
	public static final int m = 2131034337;
	public static final int mainlayout = 2131034413;
	public static final int n = 2131034338;
	public static final int n600 = 2131034276;
	public static final int n601 = 2131034280;
	public static final int o = 2131034339;
	public static final int p = 2131034340;
	public static final int q = 2131034341;
	public static final int r = 2131034342;
	public static final int s = 2131034343;
	public static final int switchMenu = 2131034396;
	public static final int t = 2131034344;
	public static final int teletext_high_price = 2131034417;
	public static final int teletext_opening_price = 2131034416;
	public static final int teletext_updown = 2131034421;
	public static final int title_left = 2131034297;
	public static final int title_right = 2131034298;
	public static final int u = 2131034345;
	public static final int v = 2131034346;
	public static final int w = 2131034347;
	public static final int x = 2131034348;
	public static final int y = 2131034349;
	public static final int z = 2131034350;
	
}
