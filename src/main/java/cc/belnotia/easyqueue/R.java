package cc.belnotia.easyqueue;

/**
 * Resource ID.
 */
public final class R {
	public static final class anim {
		/**
		 * 0x7f040000 R.anim.fade  	淡入淡出
		 */
		public static final int fade = 0x7f040000;
		/**
		 * 0x7f040001 R.anim.hold  	停顿
		 */
		public static final int hold = 0x7f040001;
		/**
		 * 0x7f040002 R.anim.popup_start_anim  	弹出开始动画
		 */
		public static final int popup_start_anim = 0x7f040002;
		/**
		 * 0x7f040003 R.anim.popup_stop_anim  	弹出结束动画
		 */
		public static final int popup_stop_anim = 0x7f040003;
		/**
		 * 从右到左
		 */
		public static final int push_left_in = 0x7f040004;
		public static final int push_left_out = 0x7f040005;
		/**
		 * 从左到右
		 */
		public static final int push_right_in = 0x7f040006;
		public static final int push_right_out = 0x7f040007;
		/**
		 * 0x7f040008 R.anim.ticket_hideview_startanim  	领券界面隐藏内容开始动画
		 */
		public static final int ticket_hideview_startanim = 0x7f040008;
		/**
		 * 0x7f040009 R.anim.ticket_hideview_stoptanim  	领券界面隐藏内容结束动画
		 */
		public static final int ticket_hideview_stoptanim = 0x7f040009;
		
		public static final int umeng_socialize_fade_in=0x7f04000a;
		public static final int umeng_socialize_fade_out=0x7f04000b;
		public static final int umeng_socialize_slide_in_from_bottom=0x7f04000c;
		public static final int umeng_socialize_slide_out_from_bottom=0x7f04000d;
	}
	public static final class attr {
		public static final int activeColor = 0x7f010008;
		public static final int activeType = 0x7f01000f;
		public static final int allowSingleTap = 0x7f010005;
		public static final int animateOnClick = 0x7f010006;
		public static final int bottomOffset = 0x7f010003;
		public static final int centered = 0x7f01000c;
		public static final int clipPadding = 0x7f010012;
		public static final int content = 0x7f010002;
		public static final int customTypeface = 0x7f01001b;
		public static final int direction = 0x7f010000;
		public static final int fadeOut = 0x7f01000d;
		public static final int footerColor = 0x7f010019;
		public static final int footerLineHeight = 0x7f010018;
		public static final int footerTriangleHeight = 0x7f01001a;
		public static final int handle = 0x7f010001;
		public static final int inactiveColor = 0x7f010009;
		public static final int inactiveType = 0x7f01000e;
		public static final int radius = 0x7f01000a;
		public static final int selectedBold = 0x7f010014;
		public static final int selectedColor = 0x7f010013;
		public static final int selectedSize = 0x7f010015;
		public static final int sidebuffer = 0x7f010007;
		public static final int snap = 0x7f010010;
		public static final int spacing = 0x7f01000b;
		public static final int textColor = 0x7f010016;
		public static final int textSize = 0x7f010017;
		public static final int titlePadding = 0x7f010011;
		public static final int topOffset = 0x7f010004;
	}

	public static final class color {
		/**
		 * 0x7f060000 R.color.white 白色
		 */
		public static final int white = 0x7f060000;
		/**
		 * 0x7f060001 R.color.black 黑色
		 */
		public static final int black = 0x7f060001;
		/**
		 * 0x7f060002 R.color.tan 棕色
		 */
		public static final int tan = 0x7f060002;
		/**
		 * 0x7f060003 R.color.orange 亮桔色
		 */
		public static final int orange = 0x7f060003;
		/**
		 * 0x7f060004 R.color.lightgray 亮灰色
		 */
		public static final int lightgray = 0x7f060004;
		/**
		 * 0x7f060005 R.color.left_list_color 
		 */
		public static final int left_list_color = 0x7f060005;
		/**
		 * 0x7f060006 R.color.transparent 透明
		 */
		public static final int transparent = 0x7f060006;
		/**
		 * 0x7f060007 R.color.translucence 半透明
		 */
		public static final int translucence = 0x7f060007;
		/**
		 * 0x7f060008 R.color.translucence2 半透明2
		 */
		public static final int translucence2 = 0x7f060008;
		/**
		 * 0x7f060009 R.color.red 红色
		 */
		public static final int red = 0x7f060009;
		/**
		 * 0x7f06000a R.color.lead 灰色
		 */
		public static final int lead = 0x7f06000a;
		/**
		 * 0x7f06000b R.color.gray 2灰色
		 */
		public static final int gray = 0x7f06000b;
		public static final int umeng_socialize_color_group=0x7f06000d;
		public static final int umeng_socialize_comments_bg=0x7f06000c;
		public static final int umeng_socialize_divider=0x7f060010;
		public static final int umeng_socialize_edit_bg=0x7f060017;
		public static final int umeng_socialize_grid_divider_line=0x7f060018;
		public static final int umeng_socialize_list_item_bgcolor=0x7f06000f;
		public static final int umeng_socialize_list_item_textcolor=0x7f06000e;
		public static final int umeng_socialize_text_friends_list=0x7f060013;
		public static final int umeng_socialize_text_share_content=0x7f060014;
		public static final int umeng_socialize_text_time=0x7f060011;
		public static final int umeng_socialize_text_title=0x7f060012;
		public static final int umeng_socialize_text_ucenter=0x7f060016;
		public static final int umeng_socialize_ucenter_bg=0x7f060015;
	}
	public static final class dimen {
		/**
		 * 0x7f070000 R.dimen.padding_small 小填补
		 */
		public static final int padding_small = 0x7f070000;
		/**
		 * 0x7f070001 R.dimen.padding_medium 中等填补
		 */
		public static final int padding_medium = 0x7f070001;
		/**
		 * 0x7f070002 R.dimen.padding_large 巨大填补
		 */
		public static final int padding_large = 0x7f070002;
		/**
		 * 0x7f070003 R.dimen.alphabet_size 字母尺寸
		 */
		public static final int alphabet_size = 0x7f070003;
		public static final int umeng_socialize_pad_window_height=0x7f070004;
		public static final int umeng_socialize_pad_window_width=0x7f070005;
	}
	public static final class drawable {
		public static final int ad_seperator_2x = 0x7f020000;
		public static final int background = 0x7f020001;
		public static final int background_3 = 0x7f020002;
		public static final int background_blue = 0x7f020003;
		public static final int background_cover = 0x7f020004;
		public static final int background_dish = 0x7f020005;
		public static final int bar_bottom = 0x7f020006;
		public static final int bar_search = 0x7f020007;
		public static final int bar_top = 0x7f020008;
		public static final int bar_undersearch = 0x7f020009;
		public static final int bg_line = 0x7f02000a;
		public static final int big_arrow_down = 0x7f02000b;
		public static final int big_arrow_up = 0x7f02000c;
		public static final int box = 0x7f02000d;
		public static final int box1 = 0x7f02000e;
		public static final int box2 = 0x7f02000f;
		public static final int box3 = 0x7f020010;
		public static final int box3_short = 0x7f020011;
		public static final int box4 = 0x7f020012;
		public static final int box_above2 = 0x7f020013;
		public static final int box_above3 = 0x7f020014;
		public static final int box_above5 = 0x7f020015;
		public static final int box_below3 = 0x7f020016;
		public static final int box_black = 0x7f020017;
		public static final int box_black2 = 0x7f020018;
		public static final int box_content = 0x7f020019;
		public static final int box_content_left1 = 0x7f02001a;
		public static final int box_content_left2 = 0x7f02001b;
		public static final int box_content_left3 = 0x7f02001c;
		public static final int box_dishes = 0x7f02001d;
		public static final int box_dishes_bottom = 0x7f02001e;
		public static final int box_dishes_img = 0x7f02001f;
		public static final int box_popup_window = 0x7f020020;
		public static final int box_popup_window2 = 0x7f020021;
		public static final int box_ticket = 0x7f020022;
		public static final int box_ticket_blue = 0x7f020023;
		public static final int btn_close = 0x7f020024;
		public static final int button_add = 0x7f020025;
		public static final int button_add2 = 0x7f020026;
		public static final int button_arrow1 = 0x7f020027;
		public static final int button_arrow2 = 0x7f020028;
		public static final int button_arrow_black_r = 0x7f020029;
		public static final int button_arrow_white_down = 0x7f02002a;
		public static final int button_arrow_white_up = 0x7f02002b;
		public static final int button_cancel = 0x7f02002c;
		public static final int button_choose = 0x7f02002d;
		public static final int button_choose1 = 0x7f02002e;
		public static final int button_cut = 0x7f02002f;
		public static final int button_cut2 = 0x7f020030;
		public static final int button_detail = 0x7f020031;
		public static final int button_exit = 0x7f020032;
		public static final int button_history = 0x7f020033;
		public static final int button_home = 0x7f020034;
		public static final int button_login = 0x7f020035;
		public static final int button_main_booking = 0x7f020036;
		public static final int button_main_bookmark = 0x7f020037;
		public static final int button_main_coupon = 0x7f020038;
		public static final int button_main_my = 0x7f020039;
		public static final int button_main_nearby = 0x7f02003a;
		public static final int button_main_recent = 0x7f02003b;
		public static final int button_main_search = 0x7f02003c;
		public static final int button_main_taxi = 0x7f02003d;
		public static final int button_menu = 0x7f02003e;
		public static final int button_no = 0x7f02003f;
		public static final int button_number = 0x7f020040;
		public static final int button_number1 = 0x7f020041;
		public static final int button_number2 = 0x7f020042;
		public static final int button_orderdish = 0x7f020043;
		public static final int button_orderdish_2 = 0x7f020044;
		public static final int button_scrollmenu = 0x7f020045;
		public static final int button_scrollmenu2 = 0x7f020046;
		public static final int button_set = 0x7f020047;
		public static final int button_share = 0x7f020048;
		public static final int button_tablelist = 0x7f020049;
		public static final int button_time = 0x7f02004a;
		public static final int button_topright = 0x7f02004b;
		public static final int button_use_number = 0x7f02004c;
		public static final int button_yes = 0x7f02004d;
		public static final int check = 0x7f02004e;
		public static final int circular_history = 0x7f02004f;
		public static final int collection1 = 0x7f020050;
		public static final int collection2 = 0x7f020051;
		public static final int dropdown_menu = 0x7f020052;
		public static final int dropdown_menu_line = 0x7f020053;
		public static final int error = 0x7f020054;
		public static final int evaluation = 0x7f020055;
		public static final int gradual = 0x7f020056;
		public static final int guide1_288_460 = 0x7f020057;
		public static final int guide1_480_800 = 0x7f020058;
		public static final int guide1_800_1280 = 0x7f020059;
		public static final int guide2_288_460 = 0x7f02005a;
		public static final int guide2_480_800 = 0x7f02005b;
		public static final int guide2_800_1280 = 0x7f02005c;
		public static final int guide3_288_460 = 0x7f02005d;
		public static final int guide3_480_800 = 0x7f02005e;
		public static final int guide3_800_1280 = 0x7f02005f;
		public static final int guide4_288_460 = 0x7f020060;
		public static final int guide4_480_800 = 0x7f020061;
		public static final int guide4_800_1280 = 0x7f020062;
		public static final int ic_action_search = 0x7f020063;
		public static final int ic_launcher = 0x7f020064;
		public static final int icon = 0x7f020065;
		public static final int icon_arrow = 0x7f020066;
		public static final int icon_arrow_2 = 0x7f020067;
		public static final int icon_btn_close = 0x7f020068;
		public static final int icon_btn_close2x = 0x7f020069;
		public static final int icon_discount = 0x7f02006a;
		public static final int icon_fire1 = 0x7f02006b;
		public static final int icon_fire1_small = 0x7f02006c;
		public static final int icon_fire2 = 0x7f02006d;
		public static final int icon_fire2_small = 0x7f02006e;
		public static final int icon_pop = 0x7f02006f;
		public static final int icon_silhousette = 0x7f020070;
		public static final int icon_ticket_reply = 0x7f020071;
		public static final int iconmarka = 0x7f020072;
		public static final int image_background = 0x7f020073;
		public static final int input_box = 0x7f020074;
		public static final int input_box2 = 0x7f020075;
		public static final int input_box3 = 0x7f020076;
		public static final int input_box4 = 0x7f020077;
		public static final int left_listview_border = 0x7f020078;
		public static final int line = 0x7f020079;
		public static final int list_bg = 0x7f02007a;
		public static final int list_item_bg = 0x7f02007b;
		public static final int list_item_select_bg = 0x7f02007c;
		public static final int listview_border = 0x7f02007d;
		public static final int listview_corners = 0x7f02007e;
		public static final int location_green = 0x7f02007f;
		public static final int logo = 0x7f020080;
		public static final int longbutton_no = 0x7f020081;
		public static final int longbutton_yes = 0x7f020082;
		public static final int menu_bar = 0x7f020083;
		public static final int pop = 0x7f020084;
		public static final int radio = 0x7f020085;
		public static final int radiobutton_style = 0x7f020086;
		public static final int radius_dialog = 0x7f020087;
		public static final int ratingbar_drawable1 = 0x7f020088;
		public static final int ratingbar_drawable2 = 0x7f020089;
		public static final int ratingbar_drawable3 = 0x7f02008a;
		public static final int rect = 0x7f02008b;
		public static final int restaurant_backdrop = 0x7f02008c;
		public static final int restaurant_bar = 0x7f02008d;
		public static final int scope = 0x7f02008e;
		public static final int search_img = 0x7f02008f;
		public static final int select_box1 = 0x7f020090;
		public static final int select_box2 = 0x7f020091;
		public static final int sliding_drawer_handle_bottom = 0x7f020092;
		public static final int splashscreen = 0x7f020093;
		public static final int star1 = 0x7f020094;
		public static final int star2 = 0x7f020095;
		public static final int ticket = 0x7f020096;
		public static final int ticket_consume = 0x7f020097;
		public static final int ticket_submit = 0x7f020098;
		public static final int ticket_success = 0x7f020099;
		public static final int umeng_common_gradient_green = 0x7f02009a;
		public static final int umeng_common_gradient_orange = 0x7f02009b;
		public static final int umeng_common_gradient_red = 0x7f02009c;
		public static final int umeng_socialize_action_back = 0x7f02009d;
		public static final int umeng_socialize_action_back_normal = 0x7f02009e;
		public static final int umeng_socialize_action_back_selected = 0x7f02009f;
		public static final int umeng_socialize_action_comment_normal = 0x7f0200a0;
		public static final int umeng_socialize_action_comment_selected = 0x7f0200a1;
		public static final int umeng_socialize_action_item_bg = 0x7f0200a2;
		public static final int umeng_socialize_action_like = 0x7f0200a3;
		public static final int umeng_socialize_action_personal_icon = 0x7f0200a4;
		public static final int umeng_socialize_action_personal_normal = 0x7f0200a5;
		public static final int umeng_socialize_action_personal_selected = 0x7f0200a6;
		public static final int umeng_socialize_action_share_icon = 0x7f0200a7;
		public static final int umeng_socialize_action_share_normal = 0x7f0200a8;
		public static final int umeng_socialize_action_share_selected = 0x7f0200a9;
		public static final int umeng_socialize_action_unlike = 0x7f0200aa;
		public static final int umeng_socialize_actionbar_bg = 0x7f0200ab;
		public static final int umeng_socialize_at_button = 0x7f0200ac;
		public static final int umeng_socialize_at_label_bg = 0x7f0200ad;
		public static final int umeng_socialize_at_normal = 0x7f0200ae;
		public static final int umeng_socialize_at_search_bg = 0x7f0200af;
		public static final int umeng_socialize_at_selected = 0x7f0200b0;
		public static final int umeng_socialize_bind_bg = 0x7f0200b1;
		public static final int umeng_socialize_bind_bt = 0x7f0200b2;
		public static final int umeng_socialize_bind_select_bg = 0x7f0200b3;
		public static final int umeng_socialize_button_blue = 0x7f0200b4;
		public static final int umeng_socialize_button_grey = 0x7f0200b5;
		public static final int umeng_socialize_button_grey_blue = 0x7f0200b6;
		public static final int umeng_socialize_button_login = 0x7f0200b7;
		public static final int umeng_socialize_button_login_normal = 0x7f0200b8;
		public static final int umeng_socialize_button_login_pressed = 0x7f0200b9;
		public static final int umeng_socialize_button_red = 0x7f0200ba;
		public static final int umeng_socialize_button_red_blue = 0x7f0200bb;
		public static final int umeng_socialize_button_white = 0x7f0200bc;
		public static final int umeng_socialize_button_white_blue = 0x7f0200bd;
		public static final int umeng_socialize_checked = 0x7f0200be;
		public static final int umeng_socialize_comment_bg = 0x7f0200bf;
		public static final int umeng_socialize_comment_icon = 0x7f0200c0;
		public static final int umeng_socialize_comment_item_bg_shape = 0x7f0200c1;
		public static final int umeng_socialize_comment_normal = 0x7f0200c2;
		public static final int umeng_socialize_comment_selected = 0x7f0200c3;
		public static final int umeng_socialize_commnet_header_bg = 0x7f0200c4;
		public static final int umeng_socialize_default_avatar = 0x7f0200c5;
		public static final int umeng_socialize_divider_line = 0x7f0200c6;
		public static final int umeng_socialize_douban_off = 0x7f0200c7;
		public static final int umeng_socialize_douban_on = 0x7f0200c8;
		public static final int umeng_socialize_facebook = 0x7f0200c9;
		public static final int umeng_socialize_fetch_image = 0x7f0200ca;
		public static final int umeng_socialize_fetch_image_disabled = 0x7f0200cb;
		public static final int umeng_socialize_fetch_location = 0x7f0200cc;
		public static final int umeng_socialize_fetch_location_disabled = 0x7f0200cd;
		public static final int umeng_socialize_gmail = 0x7f0200ce;
		public static final int umeng_socialize_google = 0x7f0200cf;
		public static final int umeng_socialize_input_bar = 0x7f0200d0;
		public static final int umeng_socialize_light_bar_bg = 0x7f0200d1;
		public static final int umeng_socialize_light_bar_bg_pad = 0x7f0200d2;
		public static final int umeng_socialize_location_grey = 0x7f0200d3;
		public static final int umeng_socialize_location_ic = 0x7f0200d4;
		public static final int umeng_socialize_location_mark = 0x7f0200d5;
		public static final int umeng_socialize_location_off = 0x7f0200d6;
		public static final int umeng_socialize_location_on = 0x7f0200d7;
		public static final int umeng_socialize_nav_bar_bg = 0x7f0200d8;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f0200d9;
		public static final int umeng_socialize_oauth_check = 0x7f0200da;
		public static final int umeng_socialize_oauth_check_off = 0x7f0200db;
		public static final int umeng_socialize_oauth_check_on = 0x7f0200dc;
		public static final int umeng_socialize_pulltorefresh_arrow = 0x7f0200dd;
		public static final int umeng_socialize_pv = 0x7f0200de;
		public static final int umeng_socialize_qq_login = 0x7f0200df;
		public static final int umeng_socialize_qzone_off = 0x7f0200e0;
		public static final int umeng_socialize_qzone_on = 0x7f0200e1;
		public static final int umeng_socialize_refersh = 0x7f0200e2;
		public static final int umeng_socialize_renren_off = 0x7f0200e3;
		public static final int umeng_socialize_renren_on = 0x7f0200e4;
		public static final int umeng_socialize_search_icon = 0x7f0200e5;
		public static final int umeng_socialize_shape_bt = 0x7f0200e6;
		public static final int umeng_socialize_shape_cyan = 0x7f0200e7;
		public static final int umeng_socialize_shape_hollow_grey = 0x7f0200e8;
		public static final int umeng_socialize_shape_red = 0x7f0200e9;
		public static final int umeng_socialize_shape_solid_black = 0x7f0200ea;
		public static final int umeng_socialize_shape_solid_grey = 0x7f0200eb;
		public static final int umeng_socialize_shape_yellow = 0x7f0200ec;
		public static final int umeng_socialize_share_music = 0x7f0200ed;
		public static final int umeng_socialize_share_pic = 0x7f0200ee;
		public static final int umeng_socialize_share_to_button = 0x7f0200ef;
		public static final int umeng_socialize_share_transparent_corner = 0x7f0200f0;
		public static final int umeng_socialize_share_video = 0x7f0200f1;
		public static final int umeng_socialize_shareboard_item_background = 0x7f0200f2;
		public static final int umeng_socialize_sidebar_normal = 0x7f0200f3;
		public static final int umeng_socialize_sidebar_selected = 0x7f0200f4;
		public static final int umeng_socialize_sidebar_selector = 0x7f0200f5;
		public static final int umeng_socialize_sina_off = 0x7f0200f6;
		public static final int umeng_socialize_sina_on = 0x7f0200f7;
		public static final int umeng_socialize_slate_bg = 0x7f0200f8;
		public static final int umeng_socialize_sms = 0x7f0200f9;
		public static final int umeng_socialize_switchbutton_bottom = 0x7f0200fa;
		public static final int umeng_socialize_switchbutton_btn_pressed = 0x7f0200fb;
		public static final int umeng_socialize_switchbutton_btn_unpressed = 0x7f0200fc;
		public static final int umeng_socialize_switchbutton_frame = 0x7f0200fd;
		public static final int umeng_socialize_switchbutton_mask = 0x7f0200fe;
		public static final int umeng_socialize_switchimage_choose = 0x7f0200ff;
		public static final int umeng_socialize_switchimage_unchoose = 0x7f020100;
		public static final int umeng_socialize_title_back_bt = 0x7f020101;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f020102;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f020103;
		public static final int umeng_socialize_title_right_bt = 0x7f020104;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f020105;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f020106;
		public static final int umeng_socialize_title_tab_button_left = 0x7f020107;
		public static final int umeng_socialize_title_tab_button_right = 0x7f020108;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f020109;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f02010a;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f02010b;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f02010c;
		public static final int umeng_socialize_twitter = 0x7f02010d;
		public static final int umeng_socialize_tx_off = 0x7f02010e;
		public static final int umeng_socialize_tx_on = 0x7f02010f;
		public static final int umeng_socialize_ucenter_hbg = 0x7f020110;
		public static final int umeng_socialize_wechat = 0x7f020111;
		public static final int umeng_socialize_window_shadow_pad = 0x7f020112;
		public static final int umeng_socialize_wxcircle = 0x7f020113;
		public static final int umeng_socialize_x_button = 0x7f020114;
		public static final int umeng_update_button_cancel_normal = 0x7f020115;
		public static final int umeng_update_button_cancel_selector = 0x7f020116;
		public static final int umeng_update_button_cancel_tap = 0x7f020117;
		public static final int umeng_update_button_ok_normal = 0x7f020118;
		public static final int umeng_update_button_ok_selector = 0x7f020119;
		public static final int umeng_update_button_ok_tap = 0x7f02011a;
		public static final int umeng_update_dialog_bg = 0x7f02011b;
		public static final int umeng_update_title_bg = 0x7f02011c;
		public static final int umeng_update_wifi_disable = 0x7f02011d;
		public static final int un_check = 0x7f02011e;
		public static final int weibo_login = 0x7f02011f;
		public static final int weibo_share = 0x7f020120;
		public static final int weibosdk_bg_btn = 0x7f020121;
		public static final int weibosdk_bg_content = 0x7f020122;
		public static final int weibosdk_bg_delwords = 0x7f020123;
		public static final int weibosdk_bg_delwords_nor = 0x7f020124;
		public static final int weibosdk_bg_delwords_sel = 0x7f020125;
		public static final int weibosdk_bg_title = 0x7f020126;
		public static final int weibosdk_del_pic = 0x7f020127;
		public static final int weibosdk_icon_delwords = 0x7f020128;
		public static final int weibosdk_image_background = 0x7f020129;
		public static final int wheel_bg = 0x7f02012a;
		public static final int wheel_dialog_bg = 0x7f02012b;
		public static final int wheel_layout_bg = 0x7f02012c;
		public static final int wheel_val = 0x7f02012d;
		public static final int wheel_val_bg = 0x7f02012e;
		
	}

	public static final class id {
		public static final int Login_layout = 0x7f050047;
		public static final int _search = 0x7f0500e8;
		public static final int _store_dish = 0x7f0500fb;
		public static final int _store_name = 0x7f0500f9;
		public static final int _store_rating = 0x7f0500fa;
		public static final int ad_img = 0x7f050006;
		public static final int ad_layout = 0x7f050012;
		public static final int ad_pager = 0x7f050007;
		public static final int ad_text = 0x7f050194;
		public static final int add = 0x7f050014;
		public static final int add_tv = 0x7f0500e5;
		public static final int arrow_btn = 0x7f05008d;
		public static final int b1 = 0x7f050041;
		public static final int b2 = 0x7f050042;
		public static final int b3 = 0x7f050043;
		public static final int b4 = 0x7f050044;
		public static final int b5 = 0x7f050045;
		public static final int baby_chair_btn = 0x7f05019e;
		public static final int bank_btn = 0x7f0500ae;
		public static final int bmapView = 0x7f05005a;
		public static final int book_address_layout = 0x7f0501a2;
		public static final int book_address_tv = 0x7f0501a3;
		public static final int book_booktip_tv = 0x7f0501a1;
		public static final int book_layout = 0x7f050085;
		public static final int book_result_btn = 0x7f05008b;
		public static final int book_result_tv = 0x7f05008c;
		public static final int book_tip_tv = 0x7f050105;
		public static final int book_tv = 0x7f050086;
		public static final int booker_name = 0x7f05008f;
		public static final int booker_phone = 0x7f050090;
		public static final int bottomToTop = 0x7f050001;
		public static final int btnKnow = 0x7f0500bd;
		public static final int btnNO = 0x7f0500bc;
		public static final int btnOK = 0x7f0500bb;
		public static final int cancel_btn = 0x7f050046;
		public static final int cancel_layout = 0x7f0500aa;
		public static final int cancel_tv = 0x7f0500ab;
		public static final int cate_btn = 0x7f05000d;
		public static final int cate_layout = 0x7f05000b;
		public static final int cate_logo = 0x7f05000f;
		public static final int cate_range_btn = 0x7f05000c;
		public static final int cate_sort_btn = 0x7f05000e;
		public static final int cate_text = 0x7f050013;
		public static final int choice = 0x7f0500d0;
		public static final int choice_btn_up = 0x7f0500c4;
		public static final int close_btn = 0x7f050008;
		public static final int collect_layout = 0x7f050064;
		public static final int collect_list = 0x7f050067;
		public static final int collect_logo = 0x7f050066;
		public static final int collect_title = 0x7f050065;
		public static final int comment_content_layout = 0x7f05002a;
		public static final int comment_dish = 0x7f050019;
		public static final int comment_dish_list = 0x7f050021;
		public static final int comment_dish_name = 0x7f050022;
		public static final int comment_dish_time = 0x7f050023;
		public static final int comment_layout = 0x7f050025;
		public static final int comment_list = 0x7f05002c;
		public static final int comment_logo = 0x7f05002b;
		public static final int comment_num = 0x7f050029;
		public static final int comment_time_tv = 0x7f050030;
		public static final int comment_title = 0x7f050027;
		public static final int comment_tv = 0x7f050024;
		public static final int confirm_btn = 0x7f0501a8;
		public static final int confirm_order_list = 0x7f050037;
		public static final int content = 0x7f0500ba;
		public static final int content_layout = 0x7f05007d;
		public static final int cuisines_listview = 0x7f0500f5;
		public static final int current_btn = 0x7f050077;
		public static final int current_ticket = 0x7f05009b;
		public static final int demand = 0x7f050093;
		public static final int details_btn = 0x7f0500a5;
		public static final int details_layout = 0x7f0500a4;
		public static final int details_tv = 0x7f0500a6;
		public static final int discount = 0x7f05003e;
		public static final int dish_btn = 0x7f0500a2;
		public static final int dish_changeScore = 0x7f050020;
		public static final int dish_check = 0x7f050038;
		public static final int dish_confirm = 0x7f05001f;
		public static final int dish_count = 0x7f05003c;
		public static final int dish_count_layout = 0x7f05003b;
		public static final int dish_img = 0x7f05001b;
		public static final int dish_info = 0x7f05003a;
		public static final int dish_info_layout = 0x7f05001a;
		public static final int dish_info_layout1 = 0x7f0500be;
		public static final int dish_info_layout2 = 0x7f0500bf;
		public static final int dish_layout = 0x7f0500a1;
		public static final int dish_name = 0x7f05001c;
		public static final int dish_num = 0x7f050036;
		public static final int dish_price = 0x7f05001e;
		public static final int dish_price_layout = 0x7f05003d;
		public static final int dish_tv = 0x7f0500a3;
		public static final int evaluate_edit = 0x7f05006a;
		public static final int evaluate_layout = 0x7f050032;
		public static final int evaluate_title = 0x7f050068;
		public static final int evealuate_list = 0x7f05006e;
		public static final int eveluate_img = 0x7f05006f;
		public static final int eveluate_name = 0x7f050070;
		public static final int eveluate_num = 0x7f050071;
		public static final int eveluate_price = 0x7f050072;
		public static final int fill = 0x7f050005;
		public static final int food_type = 0x7f0500d1;
		public static final int gap = 0x7f050078;
		public static final int get_ticket = 0x7f050103;
		public static final int guide_close = 0x7f0501da;
		public static final int guide_layout = 0x7f0501d8;
		public static final int guide_switcher = 0x7f0501d9;
		public static final int handle = 0x7f0501d7;
		public static final int header = 0x7f05014d;
		public static final int hide_layout = 0x7f05008e;
		public static final int hide_view = 0x7f0500a0;
		public static final int hint = 0x7f050034;
		public static final int history_btn = 0x7f050079;
		public static final int history_circular = 0x7f05007a;
		public static final int history_search = 0x7f0500ea;
		public static final int hot_search = 0x7f0500eb;
		public static final int img_gallery = 0x7f0500ee;
		public static final int leftToRight = 0x7f050002;
		public static final int left_layout = 0x7f0501ca;
		public static final int lessen = 0x7f050016;
		public static final int line = 0x7f050084;
		public static final int listView = 0x7f05012d;
		public static final int location_layout = 0x7f050104;
		public static final int login_btn = 0x7f05004c;
		public static final int login_msg = 0x7f05004e;
		public static final int login_name_et = 0x7f05004a;
		public static final int login_pwd_et = 0x7f05004b;
		public static final int login_tv = 0x7f050055;
		public static final int login_view_layout = 0x7f050049;
		public static final int login_view_title = 0x7f050048;
		public static final int logo = 0x7f050033;
		public static final int logo_layout = 0x7f05007c;
		public static final int main_grid_img = 0x7f050056;
		public static final int main_grid_tv = 0x7f050057;
		public static final int main_gridview = 0x7f0501d4;
		public static final int main_layout = 0x7f0501ce;
		public static final int main_logo = 0x7f0501d5;
		public static final int main_search = 0x7f0501d0;
		public static final int main_slide_right_img = 0x7f0501cc;
		public static final int main_slide_right_tv = 0x7f0501cd;
		public static final int map_location_tv = 0x7f050059;
		public static final int map_logo = 0x7f05005b;
		public static final int map_view_title = 0x7f050058;
		public static final int menu_list = 0x7f05003f;
		public static final int menu_settings = 0x7f0501dd;
		public static final int merchant_address = 0x7f05008a;
		public static final int merchant_img = 0x7f0500d3;
		public static final int merchant_img_layout = 0x7f0500d2;
		public static final int merchant_layout = 0x7f05005c;
		public static final int merchant_name = 0x7f050088;
		public static final int merchant_title = 0x7f05005d;
		public static final int merchant_view_layout = 0x7f05005f;
		public static final int more = 0x7f050082;
		public static final int more_btn = 0x7f0500ca;
		public static final int my_location_tv = 0x7f050010;
		public static final int my_ticket = 0x7f0500c7;
		public static final int my_ticket_box = 0x7f050076;
		public static final int my_ticket_title = 0x7f050075;
		public static final int myticket_layout = 0x7f050074;
		public static final int name_input = 0x7f050197;
		public static final int nearby_cate_listview = 0x7f050011;
		public static final int nearby_cate_title = 0x7f05000a;
		public static final int nearby_img = 0x7f0500b2;
		public static final int nearby_img_layout = 0x7f0500b1;
		public static final int nearby_search = 0x7f0500ad;
		public static final int nearby_store_discount = 0x7f0500b7;
		public static final int nearby_store_dish = 0x7f0500b6;
		public static final int nearby_store_info = 0x7f0500b3;
		public static final int nearby_store_name = 0x7f0500b4;
		public static final int nearby_store_range = 0x7f0500b8;
		public static final int nearby_store_rating = 0x7f0500b5;
		public static final int nearby_title = 0x7f0500ac;
		public static final int nerbycate_layout = 0x7f050009;
		public static final int note_info = 0x7f050094;
		public static final int notification_btn = 0x7f0501a7;
		public static final int nowNumber = 0x7f050100;
		public static final int now_location_tv = 0x7f050060;
		public static final int now_ticket = 0x7f05009c;
		public static final int num = 0x7f050015;
		public static final int order_dish_layout = 0x7f0500c1;
		public static final int order_dish_logo = 0x7f0500cb;
		public static final int order_dish_title = 0x7f0500c2;
		public static final int order_gridview = 0x7f0500c9;
		public static final int order_img = 0x7f050039;
		public static final int order_tab_layout = 0x7f0500c3;
		public static final int order_tab_layout2 = 0x7f0500c5;
		public static final int order_title = 0x7f050035;
		public static final int orderdish_btn = 0x7f050063;
		public static final int orders_img = 0x7f0501aa;
		public static final int orders_tv = 0x7f0501ac;
		public static final int outNumber = 0x7f050101;
		public static final int page_layout = 0x7f0500e9;
		public static final int pedicure_btn = 0x7f0500af;
		public static final int people_num_btn = 0x7f05019a;
		public static final int phone_num_input = 0x7f050198;
		public static final int pop_adress = 0x7f0500d8;
		public static final int pop_btn = 0x7f0500f6;
		public static final int pop_call_num = 0x7f0500d6;
		public static final int pop_content_layout = 0x7f0500d4;
		public static final int pop_has_num = 0x7f0500d7;
		public static final int pop_list = 0x7f050040;
		public static final int pop_merchatname = 0x7f0500d5;
		public static final int popularity_food = 0x7f0500cd;
		public static final int population = 0x7f0500ff;
		public static final int progress_bar = 0x7f050017;
		public static final int progress_bar_parent = 0x7f05015c;
		public static final int progress_tv = 0x7f050018;
		public static final int pull_to_refresh_image = 0x7f050174;
		public static final int pull_to_refresh_progress = 0x7f050173;
		public static final int pull_to_refresh_text = 0x7f050175;
		public static final int pull_to_refresh_updated_at = 0x7f050176;
		public static final int queue_layout = 0x7f050081;
		public static final int queue_tv = 0x7f050083;
		public static final int rating = 0x7f050073;
		public static final int rating1 = 0x7f05001d;
		public static final int rating2 = 0x7f0500d9;
		public static final int recently_layout = 0x7f0500da;
		public static final int recently_list = 0x7f0500dd;
		public static final int recently_logo = 0x7f0500dc;
		public static final int recently_title = 0x7f0500db;
		public static final int recommend_food = 0x7f0500cc;
		public static final int rect_layout = 0x7f0500c0;
		public static final int reelect_btn = 0x7f0501a0;
		public static final int register_btn = 0x7f050054;
		public static final int register_email_et = 0x7f050051;
		public static final int register_nickname_et = 0x7f050053;
		public static final int register_pwd_et = 0x7f050052;
		public static final int register_tv = 0x7f05004d;
		public static final int register_view_layout = 0x7f050050;
		public static final int repast_num = 0x7f050092;
		public static final int repast_time = 0x7f050091;
		public static final int reserve_btn = 0x7f05019f;
		public static final int reserve_date_spinner = 0x7f050199;
		public static final int reserve_time_spinner = 0x7f05019d;
		public static final int returnHall = 0x7f0501af;
		public static final int rightToLeft = 0x7f050000;
		public static final int right_title = 0x7f05010b;
		public static final int scope_1 = 0x7f0500de;
		public static final int scope_2 = 0x7f0500df;
		public static final int scope_3 = 0x7f0500e0;
		public static final int scope_4 = 0x7f0500e1;
		public static final int seach_listview = 0x7f0500ed;
		public static final int seach_logo = 0x7f0500ec;
		public static final int seafood = 0x7f0500cf;
		public static final int search_edit = 0x7f0500e3;
		public static final int search_img = 0x7f0500e2;
		public static final int search_layout = 0x7f0500e6;
		public static final int search_logo = 0x7f0500e4;
		public static final int search_text = 0x7f05012c;
		public static final int search_title = 0x7f0500e7;
		public static final int seat_requirements_btn = 0x7f05019b;
		public static final int section = 0x7f050128;
		public static final int sendSMS = 0x7f0501ad;
		public static final int sendSms_btn = 0x7f0500f4;
		public static final int sendSms_layout = 0x7f050069;
		public static final int server_btn = 0x7f0500b0;
		public static final int sex_btn = 0x7f05019c;
		public static final int share_btn = 0x7f0500a8;
		public static final int share_layout = 0x7f0500a7;
		public static final int share_text = 0x7f0501b7;
		public static final int share_tv = 0x7f0500a9;
		public static final int show_layout = 0x7f050087;
		public static final int show_view = 0x7f050095;
		public static final int slideBar = 0x7f05012e;
		public static final int slidedout_cover = 0x7f05002d;
		public static final int slideout_placeholder = 0x7f050026;
		public static final int sliding_drawer = 0x7f0501d6;
		public static final int sms_btn = 0x7f050089;
		public static final int sms_edit = 0x7f0500f3;
		public static final int sms_layout = 0x7f0500ef;
		public static final int sms_logo = 0x7f0500f2;
		public static final int sms_search = 0x7f0500f1;
		public static final int sms_title = 0x7f0500f0;
		public static final int staple_food = 0x7f0500ce;
		public static final int store_collect_btn = 0x7f0500fe;
		public static final int store_comment_btn = 0x7f0500fd;
		public static final int store_info = 0x7f05005e;
		public static final int store_info_buff = 0x7f0500fc;
		public static final int store_info_img = 0x7f0500f7;
		public static final int store_info_layout = 0x7f0500f8;
		public static final int store_name = 0x7f050028;
		public static final int store_rating = 0x7f050031;
		public static final int stroke = 0x7f050004;
		public static final int sure_btn = 0x7f0501dc;
		public static final int tableview = 0x7f050062;
		public static final int tail = 0x7f050061;
		public static final int ticket_address_layout = 0x7f050106;
		public static final int ticket_address_tv = 0x7f050107;
		public static final int ticket_call1 = 0x7f0501b9;
		public static final int ticket_call2 = 0x7f0501ba;
		public static final int ticket_call3 = 0x7f0501bb;
		public static final int ticket_call4 = 0x7f0501bc;
		public static final int ticket_cancel = 0x7f05009f;
		public static final int ticket_date = 0x7f0501b5;
		public static final int ticket_evaluate = 0x7f05009e;
		public static final int ticket_hint = 0x7f0501b8;
		public static final int ticket_img = 0x7f0500c6;
		public static final int ticket_info = 0x7f050102;
		public static final int ticket_info_layout = 0x7f0501b1;
		public static final int ticket_info_time = 0x7f0501b4;
		public static final int ticket_info_tv1 = 0x7f0501b2;
		public static final int ticket_info_tv2 = 0x7f0501b3;
		public static final int ticket_no = 0x7f05006c;
		public static final int ticket_orders = 0x7f0501ab;
		public static final int ticket_price = 0x7f05006d;
		public static final int ticket_prompt = 0x7f05009d;
		public static final int ticket_restaurant = 0x7f050096;
		public static final int ticket_scrollview_layout = 0x7f05007b;
		public static final int ticket_state = 0x7f050099;
		public static final int ticket_time = 0x7f0501b6;
		public static final int ticket_updata = 0x7f0501bd;
		public static final int ticket_update = 0x7f0500c8;
		public static final int ticket_wait = 0x7f050097;
		public static final int ticket_waittime = 0x7f050098;
		public static final int time = 0x7f05009a;
		public static final int tip_book_layout = 0x7f050195;
		public static final int tip_book_layout2 = 0x7f050196;
		public static final int tipshow_layout = 0x7f0501a4;
		public static final int title = 0x7f0500b9;
		public static final int title_layout = 0x7f050108;
		public static final int title_left_btn = 0x7f050109;
		public static final int title_right_btn = 0x7f05010c;
		public static final int title_tv = 0x7f05010a;
		public static final int topToBottom = 0x7f050003;
		public static final int tv1 = 0x7f05007e;
		public static final int tv2 = 0x7f05007f;
		public static final int tv3 = 0x7f050080;
		public static final int umeng_common_app = 0x7f05010d;
		public static final int umeng_common_appIcon = 0x7f05010e;
		public static final int umeng_common_description = 0x7f050115;
		public static final int umeng_common_notification = 0x7f050113;
		public static final int umeng_common_notification_controller = 0x7f050110;
		public static final int umeng_common_progress_bar = 0x7f050116;
		public static final int umeng_common_progress_text = 0x7f05010f;
		public static final int umeng_common_rich_notification_cancel = 0x7f050112;
		public static final int umeng_common_rich_notification_continue = 0x7f050111;
		public static final int umeng_common_title = 0x7f050114;
		public static final int umeng_socialize_action_comment_im = 0x7f050119;
		public static final int umeng_socialize_action_comment_tv = 0x7f05011a;
		public static final int umeng_socialize_action_like_tv = 0x7f05011e;
		public static final int umeng_socialize_action_pv_im = 0x7f050126;
		public static final int umeng_socialize_action_pv_tv = 0x7f050127;
		public static final int umeng_socialize_action_share_im = 0x7f050121;
		public static final int umeng_socialize_action_share_tv = 0x7f050122;
		public static final int umeng_socialize_action_user_center_im = 0x7f050124;
		public static final int umeng_socialize_action_user_center_tv = 0x7f050125;
		public static final int umeng_socialize_alert_body = 0x7f050131;
		public static final int umeng_socialize_alert_button = 0x7f050133;
		public static final int umeng_socialize_alert_footer = 0x7f050132;
		public static final int umeng_socialize_avatar_imv = 0x7f050129;
		public static final int umeng_socialize_bind_cancel = 0x7f05013a;
		public static final int umeng_socialize_bind_douban = 0x7f050138;
		public static final int umeng_socialize_bind_no_tip = 0x7f050139;
		public static final int umeng_socialize_bind_qzone = 0x7f050134;
		public static final int umeng_socialize_bind_renren = 0x7f050137;
		public static final int umeng_socialize_bind_sina = 0x7f050136;
		public static final int umeng_socialize_bind_tel = 0x7f050135;
		public static final int umeng_socialize_comment_avatar = 0x7f05013d;
		public static final int umeng_socialize_comment_bt = 0x7f050118;
		public static final int umeng_socialize_comment_item = 0x7f05013b;
		public static final int umeng_socialize_comment_item_content = 0x7f05013f;
		public static final int umeng_socialize_comment_item_has_location = 0x7f050141;
		public static final int umeng_socialize_comment_item_name = 0x7f05013e;
		public static final int umeng_socialize_comment_item_profile_gp = 0x7f05013c;
		public static final int umeng_socialize_comment_item_time = 0x7f050140;
		public static final int umeng_socialize_comment_list = 0x7f05014b;
		public static final int umeng_socialize_comment_list_progress = 0x7f05014c;
		public static final int umeng_socialize_comment_more_root = 0x7f050145;
		public static final int umeng_socialize_comment_write = 0x7f05014a;
		public static final int umeng_socialize_content = 0x7f050146;
		public static final int umeng_socialize_divider = 0x7f05018f;
		public static final int umeng_socialize_first_area = 0x7f050151;
		public static final int umeng_socialize_first_area_title = 0x7f050150;
		public static final int umeng_socialize_follow = 0x7f050159;
		public static final int umeng_socialize_follow_check = 0x7f05015a;
		public static final int umeng_socialize_full_alert_dialog_divider = 0x7f050157;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 0x7f050154;
		public static final int umeng_socialize_full_alert_dialog_item_status = 0x7f050156;
		public static final int umeng_socialize_full_alert_dialog_item_text = 0x7f050155;
		public static final int umeng_socialize_funcation_area = 0x7f050117;
		public static final int umeng_socialize_ic = 0x7f050183;
		public static final int umeng_socialize_icon = 0x7f05018c;
		public static final int umeng_socialize_info = 0x7f050144;
		public static final int umeng_socialize_like_bt = 0x7f05011b;
		public static final int umeng_socialize_like_bt_progress = 0x7f05011f;
		public static final int umeng_socialize_like_bt_show = 0x7f05011c;
		public static final int umeng_socialize_like_icon = 0x7f05011d;
		public static final int umeng_socialize_line_edit = 0x7f050149;
		public static final int umeng_socialize_line_serach = 0x7f05012b;
		public static final int umeng_socialize_load_error = 0x7f050181;
		public static final int umeng_socialize_location_ic = 0x7f050162;
		public static final int umeng_socialize_location_progressbar = 0x7f050163;
		public static final int umeng_socialize_loginAddr = 0x7f050188;
		public static final int umeng_socialize_loginButton = 0x7f050187;
		public static final int umeng_socialize_loginNm = 0x7f050185;
		public static final int umeng_socialize_login_switch = 0x7f050186;
		public static final int umeng_socialize_map = 0x7f050142;
		public static final int umeng_socialize_map_invisable = 0x7f050143;
		public static final int umeng_socialize_msg = 0x7f05018d;
		public static final int umeng_socialize_pb = 0x7f050148;
		public static final int umeng_socialize_post_comment_bottom_area = 0x7f05015e;
		public static final int umeng_socialize_post_comment_edittext = 0x7f050165;
		public static final int umeng_socialize_post_comment_fetch_img = 0x7f05015f;
		public static final int umeng_socialize_post_comment_location = 0x7f050160;
		public static final int umeng_socialize_post_comment_previewImg = 0x7f050161;
		public static final int umeng_socialize_post_comment_titlebar = 0x7f05015d;
		public static final int umeng_socialize_post_cws_ic = 0x7f050166;
		public static final int umeng_socialize_post_cws_selected = 0x7f050167;
		public static final int umeng_socialize_post_fetch_image = 0x7f05016b;
		public static final int umeng_socialize_post_ws_area = 0x7f050164;
		public static final int umeng_socialize_progress = 0x7f05012f;
		public static final int umeng_socialize_second_area = 0x7f050153;
		public static final int umeng_socialize_second_area_title = 0x7f050152;
		public static final int umeng_socialize_share_area = 0x7f050189;
		public static final int umeng_socialize_share_at = 0x7f05016d;
		public static final int umeng_socialize_share_bottom_area = 0x7f05016a;
		public static final int umeng_socialize_share_bt = 0x7f050120;
		public static final int umeng_socialize_share_config_area = 0x7f05018b;
		public static final int umeng_socialize_share_edittext = 0x7f050171;
		public static final int umeng_socialize_share_location = 0x7f05016c;
		public static final int umeng_socialize_share_previewImg = 0x7f05016e;
		public static final int umeng_socialize_share_previewImg_progressbar = 0x7f050170;
		public static final int umeng_socialize_share_previewImg_remove = 0x7f05016f;
		public static final int umeng_socialize_share_root = 0x7f050168;
		public static final int umeng_socialize_share_titlebar = 0x7f050169;
		public static final int umeng_socialize_share_tv = 0x7f05018a;
		public static final int umeng_socialize_share_word_num = 0x7f050172;
		public static final int umeng_socialize_shareboard_image = 0x7f050177;
		public static final int umeng_socialize_spinner_img = 0x7f050178;
		public static final int umeng_socialize_spinner_txt = 0x7f050179;
		public static final int umeng_socialize_text = 0x7f050147;
		public static final int umeng_socialize_text_view = 0x7f05012a;
		public static final int umeng_socialize_tipinfo = 0x7f050130;
		public static final int umeng_socialize_title = 0x7f05014e;
		public static final int umeng_socialize_title_bar_leftBt = 0x7f05017a;
		public static final int umeng_socialize_title_bar_middleTv = 0x7f05017b;
		public static final int umeng_socialize_title_bar_middle_tab = 0x7f05017c;
		public static final int umeng_socialize_title_bar_rightBt = 0x7f05017f;
		public static final int umeng_socialize_title_bar_rightBt_progress = 0x7f050180;
		public static final int umeng_socialize_title_middle_left = 0x7f05017d;
		public static final int umeng_socialize_title_middle_right = 0x7f05017e;
		public static final int umeng_socialize_title_tv = 0x7f050184;
		public static final int umeng_socialize_titlebar = 0x7f050158;
		public static final int umeng_socialize_toggle = 0x7f05018e;
		public static final int umeng_socialize_ucenter_info = 0x7f050182;
		public static final int umeng_socialize_user_center_bt = 0x7f050123;
		public static final int umeng_update_content = 0x7f050191;
		public static final int umeng_update_id_cancel = 0x7f050193;
		public static final int umeng_update_id_ok = 0x7f050192;
		public static final int umeng_update_wifi_indicator = 0x7f050190;
		public static final int umeng_xp_ScrollView = 0x7f05014f;
		public static final int up_adView = 0x7f0501d1;
		public static final int user_info_layout = 0x7f05002e;
		public static final int user_info_tv = 0x7f05002f;
		public static final int user_name_input = 0x7f0501a5;
		public static final int user_phone_input = 0x7f0501a6;
		public static final int viewOrder = 0x7f0501ae;
		public static final int viewflow = 0x7f0501d2;
		public static final int viewflowindic = 0x7f0501d3;
		public static final int wait_ticket = 0x7f0501b0;
		public static final int wait_ticket_view = 0x7f0501a9;
		public static final int webView = 0x7f05015b;
		public static final int weibo_login_btn = 0x7f05004f;
		public static final int weibosdk_btnClose = 0x7f0501bf;
		public static final int weibosdk_btnPhoto = 0x7f0501c0;
		public static final int weibosdk_btnSend = 0x7f0501c1;
		public static final int weibosdk_etEdit = 0x7f0501c9;
		public static final int weibosdk_flPic = 0x7f0501c6;
		public static final int weibosdk_ivDelPic = 0x7f0501c8;
		public static final int weibosdk_ivImage = 0x7f0501c7;
		public static final int weibosdk_llImage = 0x7f0501c2;
		public static final int weibosdk_ll_text_limit_unit = 0x7f0501c4;
		public static final int weibosdk_rlTitle = 0x7f0501be;
		public static final int weibosdk_rlTotal = 0x7f0501c3;
		public static final int weibosdk_tv_text_limit = 0x7f0501c5;
		public static final int welcome_left_listview = 0x7f0501cb;
		public static final int welcome_main_title = 0x7f0501cf;
		public static final int wheel_layout = 0x7f0501db;
		public static final int word_num = 0x7f05006b;
	}
	public static final class layout {
		/**
		 * 0x7f030000 R.layout.ad_view_item  	广告浏览条
		 */
		public static final int ad_view_item = 0x7f030000;
		public static final int add_view = 0x7f030001;
		/**
		 * 0x7f030002 R.layout.cate 		分类
		 */
		public static final int cate = 0x7f030002;
		/**
		 *  0x7f030003 R.layout.cate_footview 		脚部布局
		 */
		public static final int cate_footview = 0x7f030003;
		public static final int cate_select_item = 0x7f030004;
		/**
		 * 0x7f030005 R.layout.change_score  	改变评分
		 */
		public static final int change_score = 0x7f030005;
		public static final int circle_dialog = 0x7f030006;
		/**
		 * 0x7f030007 R.layout.comment_dish  	评论菜品
		 */
		public static final int comment_dish = 0x7f030007;
		public static final int comment_dish_item = 0x7f030008;
		/**
		 * 0x7f030009 R.layout.comment_layout  	评论布局
		 */
		public static final int comment_layout = 0x7f030009;
		public static final int comment_list_item = 0x7f03000a;
		/**
		 * 0x7f03000b R.layout.confirm_order_dishs  	确认订单
		 */
		public static final int confirm_order_dishs = 0x7f03000b;
		public static final int confirm_order_item = 0x7f03000c;
		/**
		 * 0x7f03000d R.layout.confrim_order_listview_item  	确认订单列表子项
		 */
		public static final int confrim_order_listview_item = 0x7f03000d;
		public static final int food_list = 0x7f03000e;
		public static final int guide_imageview = 0x7f03000f;
		public static final int invitation_dialog = 0x7f030010;
		/**
		 * 0x7f030011 R.layout.login_view  	登陆界面
		 */
		public static final int login_view = 0x7f030011;
		public static final int main_grid_item = 0x7f030012;
		/**
		 * 0x7f030013 R.layout.map_mode  	地图模式
		 */
		public static final int map_mode = 0x7f030013;
		/**
		 * 0x7f030014 R.layout.merchant  	商家
		 */
		public static final int merchant = 0x7f030014;
		/**
		 * 0x7f030015 R.layout.merchant_ticket  	商家领券
		 */
		public static final int merchant_ticket = 0x7f030015;
		/**
		 * 0x7f030016 R.layout.my_collect  	我的收藏
		 */
		public static final int my_collect = 0x7f030016;
		/**
		 * 0x7f030017 R.layout.my_evaluate  	我的评价
		 */
		public static final int my_evaluate = 0x7f030017;
		public static final int my_evaluate__item = 0x7f030018;
		public static final int my_ticket = 0x7f030019;
		public static final int my_ticket_book_view = 0x7f03001a;
		public static final int my_ticket_queue_view = 0x7f03001b;
		public static final int nearby = 0x7f03001c;
		/**
		 * 0x7f03001d R.layout.nearby_store_listview_item 附近界面分类列表
		 */
		public static final int nearby_store_listview_item = 0x7f03001d;
		/**
		 * 0x7f03001e R.layout.normal_dialog  	普通Dialog
		 */
		public static final int normal_dialog = 0x7f03001e;
		public static final int order_dish_grid_item = 0x7f03001f;
		public static final int order_dish_grid_item2 = 0x7f030020;
		/**
		 * 0x7f030021 R.layout.order_dishs  	点菜
		 */
		public static final int order_dishs = 0x7f030021;
		public static final int pen_content = 0x7f030022;
		public static final int pen_list_item = 0x7f030023;
		public static final int popup = 0x7f030024;
		public static final int popview = 0x7f030025;
		public static final int ratingbar2 = 0x7f030026;
		public static final int recently_browse = 0x7f030027;
		public static final int scope_bar = 0x7f030028;
		public static final int search_bar = 0x7f030029;
		public static final int search_ui = 0x7f03002a;
		public static final int sliding_content = 0x7f03002b;
		public static final int sms_layout = 0x7f03002c;
		public static final int spinner_listview = 0x7f03002d;
		public static final int store_info = 0x7f03002e;
		public static final int table_button = 0x7f03002f;
		public static final int ticket_num = 0x7f030030;
		public static final int title_bg = 0x7f030031;
		public static final int umeng_common_download_notification = 0x7f030032;
		public static final int umeng_socialize_actionbar = 0x7f030033;
		public static final int umeng_socialize_at_item = 0x7f030034;
		public static final int umeng_socialize_at_overlay = 0x7f030035;
		public static final int umeng_socialize_at_view = 0x7f030036;
		public static final int umeng_socialize_base_alert_dialog = 0x7f030037;
		public static final int umeng_socialize_base_alert_dialog_button = 0x7f030038;
		public static final int umeng_socialize_bind_select_dialog = 0x7f030039;
		public static final int umeng_socialize_comment_content = 0x7f03003a;
		public static final int umeng_socialize_comment_detail = 0x7f03003b;
		public static final int umeng_socialize_comment_detail_nomap = 0x7f03003c;
		public static final int umeng_socialize_comment_item = 0x7f03003d;
		public static final int umeng_socialize_comment_more = 0x7f03003e;
		public static final int umeng_socialize_comment_view = 0x7f03003f;
		public static final int umeng_socialize_composer_header = 0x7f030040;
		public static final int umeng_socialize_failed_load_page = 0x7f030041;
		public static final int umeng_socialize_full_alert_dialog = 0x7f030042;
		public static final int umeng_socialize_full_alert_dialog_item = 0x7f030043;
		public static final int umeng_socialize_full_curtain = 0x7f030044;
		public static final int umeng_socialize_oauth_dialog = 0x7f030045;
		public static final int umeng_socialize_post_comment = 0x7f030046;
		public static final int umeng_socialize_post_comment_platform = 0x7f030047;
		public static final int umeng_socialize_post_share = 0x7f030048;
		public static final int umeng_socialize_pull_to_refresh_header = 0x7f030049;
		public static final int umeng_socialize_shareboard_item = 0x7f03004a;
		public static final int umeng_socialize_simple_spinner_item = 0x7f03004b;
		public static final int umeng_socialize_titile_bar = 0x7f03004c;
		public static final int umeng_socialize_titile_bar_comment = 0x7f03004d;
		public static final int umeng_socialize_ucenter = 0x7f03004e;
		public static final int umeng_socialize_ucenter_platform_item = 0x7f03004f;
		public static final int umeng_update_dialog = 0x7f030050;
		public static final int up_ad_view_item = 0x7f030051;
		public static final int user_book_item = 0x7f030052;
		public static final int user_queue_item = 0x7f030053;
		public static final int user_waitticket_item = 0x7f030054;
		public static final int user_waitticket_item_mdpi = 0x7f030055;
		//dialog
		public static final int vertical_dialog = 0x7f030056;
		public static final int wait_ticket = 0x7f030057;
		public static final int wait_ticket_mdpi = 0x7f030058;
		public static final int weibosdk_share_mblog_view = 0x7f030059;
		// welcome界面
		public static final int welcome = 0x7f03005a;
		// 侧滑ListView
		public static final int welcome_left = 0x7f03005b;
		public static final int welcome_left_listview_item = 0x7f03005c;
		// 主题 首页
		public static final int welcome_main = 0x7f03005d;
		// 滚轮视图
		public static final int wheel_view = 0x7f03005e;
 
	}

	public static final class menu {
		/**
		 * 0x7f0a0000 R.menu.activity_main  	主页
		 */
		public static final int activity_main = 0x7f0a0000;
	}

	public static final class string {
		// 点菜 UMAppUpdate 更新
		public static final int UMAppUpdate = 0x7f080085;
		public static final int UMBreak_Network = 0x7f08007d;
		public static final int UMDialog_InstallAPK = 0x7f080088;
		public static final int UMGprsCondition = 0x7f080083;
		// UMNewVersion 更新项
		public static final int UMNewVersion = 0x7f08007f;
		public static final int UMNotNow = 0x7f080086;
		public static final int UMTargetSize = 0x7f080082;
		public static final int UMToast_IsUpdating = 0x7f080087;
		public static final int UMUpdateContent = 0x7f080080;
		public static final int UMUpdateNow = 0x7f080084;
		public static final int UMUpdateSize = 0x7f080081;
		public static final int UMUpdateTitle = 0x7f08007e;
		// app_name 名字
		public static final int app_name = 0x7f080000;
		public static final int bank = 0x7f080008;
		public static final int call_number = 0x7f080014;
	    public static final int cancel = 0x7f080017;
		public static final int cate = 0x7f080007;
	    public static final int confirm = 0x7f080016;
	    public static final int confirm_order_hint = 0x7f080052;
	    public static final int current = 0x7f08002f;
		public static final int email = 0x7f080033;
		public static final int email_hint = 0x7f080034;
		public static final int exit = 0x7f080006;
		public static final int hello_world = 0x7f080001;
		public static final int hint = 0x7f080019;
		public static final int history = 0x7f080030;
		public static final int home_page = 0x7f080003;
		public static final int invitation_type_1 = 0x7f080053;
		public static final int invitation_type_2 = 0x7f080054;
		public static final int invitation_type_3 = 0x7f080055;
		public static final int invitation_type_4 = 0x7f080056;
		public static final int invitation_type_5 = 0x7f080057;
		public static final int lady = 0x7f08002b;
		public static final int login = 0x7f080038;
		public static final int login_msg = 0x7f08003b;
		public static final int main_edit_hint = 0x7f08000c;
		public static final int man_num = 0x7f080022;
		public static final int menu_settings = 0x7f080002;
		public static final int merchant_book_hint = 0x7f08001b;
		public static final int merchant_hint = 0x7f08001a;
		public static final int more_cate_info = 0x7f08000b;
		public static final int my_exchange = 0x7f080004;
		public static final int nearby_edit_hint = 0x7f08000d;
		public static final int network_error = 0x7f080045;
		public static final int nickname = 0x7f080036;
		public static final int nickname_hint = 0x7f080037;
		public static final int notice_warn = 0x7f080044;
		public static final int now_can = 0x7f08001c;
		public static final int now_location = 0x7f080029;
		public static final int out_number = 0x7f080015;
		public static final int password = 0x7f080032;
		public static final int password_hint = 0x7f080035;
		public static final int pedicure_center = 0x7f080009;
		public static final int phone_num = 0x7f08002e;
		public static final int popularity_food = 0x7f08003d;
		public static final int population1 = 0x7f08000f;
		public static final int population2 = 0x7f080010;
		public static final int population3 = 0x7f080011;
		public static final int population4 = 0x7f080012;
		public static final int population5 = 0x7f080013;
		public static final int pull_to_refresh_pull_label = 0x7f080060;
		public static final int pull_to_refresh_refreshing_label = 0x7f080062;
		public static final int pull_to_refresh_release_label = 0x7f080061;
		public static final int pull_to_refresh_tap_label = 0x7f080063;
		public static final int receive = 0x7f080028;
		public static final int recommend_food = 0x7f08003c;
		public static final int reelect = 0x7f080018;
		public static final int register = 0x7f080039;
		public static final int register_msg = 0x7f08003a;
		public static final int reserve = 0x7f08002d;
		public static final int reserve_time = 0x7f08002c;
		public static final int return_hall = 0x7f08001f;
		public static final int seafood = 0x7f08003f;
		public static final int seat_inform = 0x7f080024;
		public static final int seat_requirements = 0x7f080023;
		public static final int send = 0x7f080026;
		public static final int send_sms = 0x7f08001d;
		public static final int server_center = 0x7f08000a;
		public static final int set_and_more = 0x7f080005;
		public static final int sir = 0x7f08002a;
		public static final int sms_title = 0x7f080027;
		public static final int staple_food = 0x7f08003e;
		public static final int ticket_info = 0x7f08000e;
		public static final int ticket_info1 = 0x7f080025;
		public static final int umeng_common_action_cancel = 0x7f08005c;
		public static final int umeng_common_action_continue = 0x7f08005b;
		public static final int umeng_common_action_info_exist = 0x7f080058;
		public static final int umeng_common_action_pause = 0x7f08005a;
		public static final int umeng_common_download_failed = 0x7f08005f;
		public static final int umeng_common_download_notification_prefix = 0x7f08005d;
		public static final int umeng_common_info_interrupt = 0x7f080059;
		public static final int umeng_common_network_break_alert = 0x7f08005e;
		//umeng分享
		public static final int umeng_socialize_back = 0x7f080067;
		public static final int umeng_socialize_comment = 0x7f080065;
		public static final int umeng_socialize_comment_detail = 0x7f080066;
		public static final int umeng_socialize_friends = 0x7f080069;
		public static final int umeng_socialize_login = 0x7f080074;
		public static final int umeng_socialize_login_qq = 0x7f080073;
		public static final int umeng_socialize_msg_hor = 0x7f08006f;
		public static final int umeng_socialize_msg_min = 0x7f08006e;
		public static final int umeng_socialize_msg_sec = 0x7f08006d;
		public static final int umeng_socialize_near_At = 0x7f080068;
		public static final int umeng_socialize_network_break_alert = 0x7f080064;
		public static final int umeng_socialize_send = 0x7f08006a;
		public static final int umeng_socialize_share_content = 0x7f080072;
		public static final int umeng_socialize_text_authorize = 0x7f080076;
		public static final int umeng_socialize_text_choose_account = 0x7f080075;
		public static final int umeng_socialize_text_comment_hint = 0x7f08007a;
	    public static final int umeng_socialize_text_friend_list = 0x7f08007b;
	    public static final int umeng_socialize_text_login_fail = 0x7f080079;
	    public static final int umeng_socialize_text_ucenter = 0x7f080078;
	    public static final int umeng_socialize_text_unauthorize = 0x7f080077;
	    public static final int umeng_socialize_text_visitor = 0x7f08007c;
		public static final int umeng_socialize_tip_blacklist = 0x7f08006b;
		public static final int umeng_socialize_tip_loginfailed = 0x7f08006c;
		public static final int umeng_socialize_ucenter_login_title_guide = 0x7f080070;
		public static final int umeng_socialize_ucenter_login_title_platform = 0x7f080071;
		public static final int user_name = 0x7f080020;
		public static final int user_phone = 0x7f080021;
		public static final int username = 0x7f080031;
		public static final int view_cancel = 0x7f080040;
		public static final int view_details = 0x7f080042;
		public static final int view_dish = 0x7f080041;
		public static final int view_order = 0x7f08001e;
		public static final int view_share = 0x7f080043;
		public static final int weibosdk_attention = 0x7f080046;
		public static final int weibosdk_cancel = 0x7f080049;
		public static final int weibosdk_close = 0x7f08004c;
		public static final int weibosdk_del_pic = 0x7f080051;
		public static final int weibosdk_delete_all = 0x7f080047;
		public static final int weibosdk_ok = 0x7f080048;
		public static final int weibosdk_photo = 0x7f08004b;
		public static final int weibosdk_please_login = 0x7f08004e;
		public static final int weibosdk_send = 0x7f08004a;
		public static final int weibosdk_send_failed = 0x7f080050;
		public static final int weibosdk_send_sucess = 0x7f08004f;
		public static final int weibosdk_share_dialog_title = 0x7f08004d;
	}
	public static final class style {
		/**
		 * 0x7f090000 R.style.AppTheme	 主题
		 */
		public static final int AppTheme = 0x7f090000;
		public static final int AudioFileInfoOverlayText = 0x7f090006;
		public static final int AudioFileInfoOverlayText2 = 0x7f090007;
		public static final int AudioFileInfoOverlayText3 = 0x7f090008;
		public static final int AudioFileInfoOverlayText4 = 0x7f090009;
		public static final int AudioFileInfoOverlayText_Gray = 0x7f090003;
		public static final int AudioFileInfoOverlayText_Gray_Wrap = 0x7f090005;
		public static final int AudioFileInfoOverlayText_White = 0x7f090002;
		public static final int AudioFileInfoOverlayText_White_Wrap = 0x7f090004;
		/**
		 * 0x7f090001 R.style.PopupAnimation	 弹出框动画
		 */
		public static final int PopupAnimation = 0x7f090001;
		public static final int Theme_UMDefault = 0x7f09001a;
		public static final int Theme_UMDialog = 0x7f090019;
		public static final int dialog = 0x7f09000e;
		public static final int ratingBar1 = 0x7f09000f;
		public static final int ratingBar2 = 0x7f090010;
		public static final int ratingBar3 = 0x7f090011;
		public static final int style_fill_fill = 0x7f09000b;
		public static final int style_fill_wrap = 0x7f09000d;
		public static final int style_wrap_fill = 0x7f09000c;
		public static final int style_wrap_wrap = 0x7f09000a;
		public static final int umeng_socialize_action_bar_item_im = 0x7f090013;
		public static final int umeng_socialize_action_bar_item_tv = 0x7f090014;
		public static final int umeng_socialize_action_bar_itemlayout = 0x7f090012;
		public static final int umeng_socialize_dialog_anim_fade = 0x7f090018;
		public static final int umeng_socialize_dialog_animations = 0x7f090017;
		public static final int umeng_socialize_divider = 0x7f09001b;
		public static final int umeng_socialize_edit_padding = 0x7f09001d;
		public static final int umeng_socialize_list_item = 0x7f09001c;
		public static final int umeng_socialize_popup_dialog = 0x7f090016;
		public static final int umeng_socialize_popup_dialog_anim = 0x7f090015;
	}

	public static final class styleable {
		public static final int CircleFlowIndicator_activeColor = 0;
		public static final int CircleFlowIndicator_activeType = 7;
		public static final int CircleFlowIndicator_centered = 4;
		public static final int CircleFlowIndicator_fadeOut = 5;
		public static final int CircleFlowIndicator_inactiveColor = 1;
		public static final int CircleFlowIndicator_inactiveType = 6;
		public static final int CircleFlowIndicator_radius = 2;
		public static final int CircleFlowIndicator_snap = 8;
		public static final int CircleFlowIndicator_spacing = 3;
		public static final int MultiDirectionSlidingDrawer_allowSingleTap = 5;
		public static final int MultiDirectionSlidingDrawer_animateOnClick = 6;
		public static final int MultiDirectionSlidingDrawer_bottomOffset = 3;
		public static final int MultiDirectionSlidingDrawer_content = 2;
		public static final int MultiDirectionSlidingDrawer_direction = 0;
		public static final int MultiDirectionSlidingDrawer_handle = 1;
		public static final int MultiDirectionSlidingDrawer_topOffset = 4;
		public static final int TitleFlowIndicator_clipPadding = 1;
		public static final int TitleFlowIndicator_customTypeface = 10;
		public static final int TitleFlowIndicator_footerColor = 8;
		public static final int TitleFlowIndicator_footerLineHeight = 7;
		public static final int TitleFlowIndicator_footerTriangleHeight = 9;
		public static final int TitleFlowIndicator_selectedBold = 3;
		public static final int TitleFlowIndicator_selectedColor = 2;
		public static final int TitleFlowIndicator_selectedSize = 4;
		public static final int TitleFlowIndicator_textColor = 5;
		public static final int TitleFlowIndicator_textSize = 6;
		public static final int TitleFlowIndicator_titlePadding = 0;
		public static final int ViewFlow_sidebuffer = 0;
		public static final int[] CircleFlowIndicator = {0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010};
		public static final int[] MultiDirectionSlidingDrawer = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005, 0x7f010006};
		public static final int[] TitleFlowIndicator = {0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
				0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b};
		public static final int[] ViewFlow = {0x7f010007};
	}
}
