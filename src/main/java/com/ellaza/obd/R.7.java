package com.ellaza.obd;

public final class R {

	public static final class anim {
		public static final int check_tip = 0x7f010000;
		public static final int from_left = 0x7f010001;
		public static final int from_right = 0x7f010002;
		public static final int from_stay = 0x7f010003;
		public static final int layout_anim_ation = 0x7f010004;
		public static final int push_left_in = 0x7f010005;
		public static final int push_left_out = 0x7f010006;
		public static final int push_right_in = 0x7f010007;
		public static final int push_right_out = 0x7f010008;
		public static final int slide_in_alpha = 0x7f010009;
		public static final int slide_in_down = 0x7f01000a;
		public static final int slide_in_left = 0x7f01000b;
		public static final int slide_in_right = 0x7f01000c;
		public static final int slide_in_top = 0x7f01000d;
		public static final int slide_out_alpha = 0x7f01000e;
		public static final int slide_out_down = 0x7f01000f;
		public static final int slide_out_left = 0x7f010010;
		public static final int slide_out_right = 0x7f010011;
		public static final int slide_out_top = 0x7f010012;
		public static final int title_anim = 0x7f010013;
		public static final int translate_add_button_in = 0x7f010014;
		public static final int umeng_fb_slide_in_from_left = 0x7f010015;
		public static final int umeng_fb_slide_in_from_right = 0x7f010016;
		public static final int umeng_fb_slide_out_from_left = 0x7f010017;
		public static final int umeng_fb_slide_out_from_right = 0x7f010018;
		public static final int umeng_socialize_fade_in = 0x7f010019;
		public static final int umeng_socialize_fade_out = 0x7f01001a;
		public static final int umeng_socialize_shareboard_animation_in = 0x7f01001b;
		public static final int umeng_socialize_shareboard_animation_out = 0x7f01001c;
		public static final int umeng_socialize_slide_in_from_bottom = 0x7f01001d;
		public static final int umeng_socialize_slide_out_from_bottom = 0x7f01001e;
	}

	public static final class array {
		public static final int car_about_setting_names = 0x7f020000;
		public static final int car_check_report_setting_names = 0x7f020001;
		public static final int car_contorl_setting_names = 0x7f020002;
		public static final int car_drive_setting_names = 0x7f020003;
		public static final int car_eye_setting_names = 0x7f020004;
		public static final int car_setting_names = 0x7f020005;
		public static final int pie_colors = 0x7f020006;
		public static final int report_use_problem_names = 0x7f020007;
		public static final int setting_names = 0x7f020008;
		public static final int special_test_list = 0x7f020009;
	}

	public static final class attr {
		public static final int angle_start = 0x7f030000;
		public static final int background_color = 0x7f030001;
		public static final int child_off_x = 0x7f030002;
		public static final int child_off_y = 0x7f030003;
		public static final int cover_src = 0x7f030004;
		public static final int layoutManager = 0x7f030005;
		public static final int minDialogWidth = 0x7f030006;
		public static final int progress_reached_bar_height = 0x7f030007;
		public static final int progress_reached_color = 0x7f030008;
		public static final int progress_text_color = 0x7f030009;
		public static final int progress_text_offset = 0x7f03000a;
		public static final int progress_text_size = 0x7f03000b;
		public static final int progress_text_visibility = 0x7f03000c;
		public static final int progress_unreached_bar_height = 0x7f03000d;
		public static final int progress_unreached_color = 0x7f03000e;
		public static final int radius = 0x7f03000f;
		public static final int reverseLayout = 0x7f030010;
		public static final int spanCount = 0x7f030011;
		public static final int span_percent = 0x7f030012;
		public static final int src = 0x7f030013;
		public static final int stackFromEnd = 0x7f030014;
		public static final int state_current_month = 0x7f030015;
		public static final int state_highlighted = 0x7f030016;
		public static final int state_history_bad = 0x7f030017;
		public static final int state_history_normal = 0x7f030018;
		public static final int state_range_first = 0x7f030019;
		public static final int state_range_last = 0x7f03001a;
		public static final int state_range_middle = 0x7f03001b;
		public static final int state_selectable = 0x7f03001c;
		public static final int state_today = 0x7f03001d;
		public static final int stroke_width = 0x7f03001e;
		public static final int time_frame = 0x7f03001f;
		public static final int type_draw = 0x7f030020;
		public static final int typeface = 0x7f030021;
	}

	public static final class color {
		public static final int abnormal = 0x7f040000;
		public static final int assistance_page_text = 0x7f040001;
		/** 标题栏背景色 **/
		public static final int bg_title = 0x7f040002;
		public static final int bg_tv_jump = 0x7f040003;
		public static final int bule_tire = 0x7f040004;
		public static final int calendar_active_month_bg = 0x7f040005;
		public static final int calendar_bg = 0x7f040006;
		/** 分割线 **/
		public static final int calendar_divider = 0x7f040007;
		/** 日历高亮背景 **/
		public static final int calendar_highlighted_day_bg = 0x7f040008;
		public static final int calendar_inactive_month_bg = 0x7f040009;
		/** 日历选中背景 **/
		public static final int calendar_selected_day_bg = 0x7f04000a;
		/** 日历范围选中背景 **/
		public static final int calendar_selected_range_bg = 0x7f04000b;
		public static final int calendar_text_active = 0x7f04000c;
		public static final int calendar_text_inactive = 0x7f04000d;
		/** 日历选中日 **/
		public static final int calendar_text_selected = 0x7f04000e;

		public static final int calendar_text_selector = 0x7f04000f;
		public static final int calendar_text_unselectable = 0x7f040010;
		public static final int checkUp_gray = 0x7f040011;
		public static final int checkUp_red = 0x7f040012;
		public static final int checkUp_yello = 0x7f040013;
		public static final int check_blue = 0x7f040014;
		public static final int check_checking = 0x7f040015;
		public static final int check_list_info = 0x7f040016;
		public static final int check_red = 0x7f040017;
		public static final int check_score = 0x7f040018;
		public static final int check_yellow = 0x7f040019;
		public static final int common_button_p = 0x7f04001a;
		public static final int dark_green = 0x7f04001b;
		public static final int dark_yellow = 0x7f04001c;
		public static final int darker_gray = 0x7f04001d;
		public static final int dashboard_black_text = 0x7f04001e;
		/** 红色字体 **/
		public static final int dashboard_red_text = 0x7f04001f;
		/** Dialog背景色 **/
		public static final int dialog_background = 0x7f040020;
		public static final int drive_anaylse_item_flesh = 0x7f040021;
		public static final int emergency_level = 0x7f040022;
		/** 默认输入框提示颜色 **/
		public static final int hintcolor = 0x7f040023;
		public static final int hud_bg = 0x7f040024;
		public static final int hud_highlight = 0x7f040025;
		public static final int hud_text_gray = 0x7f040026;
		public static final int infoflow_bkg = 0x7f040027;
		public static final int infoflow_bkg2 = 0x7f040028;
		public static final int keynote_color = 0x7f040029;
		public static final int keynote_color2 = 0x7f04002a;
		public static final int keynote_color3 = 0x7f04002b;
		public static final int keynote_textcolor = 0x7f04002c;
		public static final int label_color = 0x7f04002d;
		public static final int label_gray_color = 0x7f04002e;
		public static final int lineback = 0x7f04002f;
		public static final int linechart = 0x7f040030;
		/** 分割线 **/
		public static final int listdivider = 0x7f040031;
		public static final int lostconnect_level = 0x7f040032;
		public static final int main_speed_0 = 0x7f040033;
		public static final int main_speed_1 = 0x7f040034;
		public static final int main_speed_2 = 0x7f040035;
		public static final int main_speed_3 = 0x7f040036;
		public static final int normal = 0x7f040037;
		public static final int normal_level = 0x7f040038;
		public static final int numcol = 0x7f040039;
		public static final int numcol2 = 0x7f04003a;
		public static final int oil_detection_finish = 0x7f04003b;
		public static final int oil_detection_ing = 0x7f04003c;
		public static final int page_bg = 0x7f04003d;
		public static final int pink = 0x7f04003e;
		public static final int possible_result_points = 0x7f04003f;
		public static final int result_view = 0x7f040040;
		public static final int tb_munion_item_force = 0x7f040041;
		/** 默认输入框提示颜色 **/
		public static final int texthintcolor = 0x7f040042;
		/** 胎压黑色字 **/
		public static final int tire_black = 0x7f040043;
		/** 胎压帮助文字的颜色 **/
		public static final int tire_help_text = 0x7f040044;
		/** 胎压的红色 **/
		public static final int tire_red = 0x7f040045;
		/** 标题栏背景色 **/
		public static final int title_bkg = 0x7f040046;
		/** 标题栏字颜色 **/
		public static final int title_color = 0x7f040047;
		public static final int title_focused_color = 0x7f040048;
		/** 标题栏背景色 **/
		public static final int titlebar_bg = 0x7f040049;
		public static final int titlebar_line_color = 0x7f04004a;
		public static final int titleshadow_color = 0x7f04004b;
		/** 透明色 **/
		public static final int transparent = 0x7f04004c;
		public static final int transparent1 = 0x7f04004d;
		public static final int tv_connection = 0x7f04004e;
		public static final int tv_go_blutooh = 0x7f04004f;
		public static final int tv_hud_background = 0x7f040050;
		public static final int tv_radio = 0x7f040051;
		public static final int tv_set_car_info_text = 0x7f040052;
		public static final int tv_sn_gray = 0x7f040053;
		/** 标题栏 字体颜色 **/
		public static final int tv_title = 0x7f040054;
		public static final int tv_warning = 0x7f040055;
		public static final int umeng_fb_color_btn_normal = 0x7f040056;
		public static final int umeng_fb_color_btn_pressed = 0x7f040057;
		public static final int umeng_socialize_color_group = 0x7f040058;
		public static final int umeng_socialize_comments_bg = 0x7f040059;
		public static final int umeng_socialize_divider = 0x7f04005a;
		public static final int umeng_socialize_edit_bg = 0x7f04005b;
		/** 分割线 **/
		public static final int umeng_socialize_grid_divider_line = 0x7f04005c;
		public static final int umeng_socialize_list_item_bgcolor = 0x7f04005d;
		public static final int umeng_socialize_list_item_textcolor = 0x7f04005e;
		public static final int umeng_socialize_text_friends_list = 0x7f04005f;
		public static final int umeng_socialize_text_share_content = 0x7f040060;
		public static final int umeng_socialize_text_time = 0x7f040061;
		public static final int umeng_socialize_text_title = 0x7f040062;
		public static final int umeng_socialize_text_ucenter = 0x7f040063;
		public static final int umeng_socialize_ucenter_bg = 0x7f040064;
		public static final int upkeep_progress = 0x7f040065;
		/** 保养的红色 **/
		public static final int upkeep_red = 0x7f040066;
		public static final int upkeep_time = 0x7f040067;
		public static final int upkeep_title = 0x7f040068;
		public static final int viewfinder_mask = 0x7f040069;
		public static final int warn_level = 0x7f04006a;
	}

	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050000;
		public static final int activity_vertical_margin = 0x7f050001;
		public static final int alphabet_size = 0x7f050002;
		public static final int bottomview_height = 0x7f050003;
		public static final int button_min_height = 0x7f050004;
		public static final int calendar_day_headers_paddingbottom = 0x7f050005;
		public static final int calendar_month_title_bottommargin = 0x7f050006;
		public static final int calendar_month_topmargin = 0x7f050007;
		public static final int calendar_text_medium = 0x7f050008;
		public static final int calendar_text_small = 0x7f050009;
		public static final int dashboar_text_size1 = 0x7f05000a;
		public static final int hud_layout_height = 0x7f05000b;
		public static final int hud_layout_marginLeft4 = 0x7f05000c;
		public static final int hud_layout_marginTop3 = 0x7f05000d;
		public static final int hud_layout_width = 0x7f05000e;
		public static final int hud_marginLeft = 0x7f05000f;
		public static final int hud_marginLeft2 = 0x7f050010;
		public static final int hud_marginLeft3 = 0x7f050011;
		public static final int hud_marginTop = 0x7f050012;
		public static final int hud_marginTop2 = 0x7f050013;
		public static final int hud_marginTop3 = 0x7f050014;
		public static final int hud_text_size1 = 0x7f050015;
		public static final int hud_text_size2 = 0x7f050016;
		public static final int hud_text_size3 = 0x7f050017;
		public static final int hud_text_size4 = 0x7f050018;
		public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f050019;
		public static final int layout_main_iv_caricon = 0x7f05001a;
		public static final int layout_main_top = 0x7f05001b;
		public static final int layout_main_top_connection = 0x7f05001c;
		public static final int layout_main_tv_set_car = 0x7f05001d;
		public static final int layout_marginBottom = 0x7f05001e;
		public static final int layout_marginBottom2 = 0x7f05001f;
		public static final int layout_marginBottom3 = 0x7f050020;
		public static final int layout_marginLeft2 = 0x7f050021;
		public static final int layout_marginLeft3 = 0x7f050022;
		public static final int layout_marginLeft4 = 0x7f050023;
		public static final int layout_marginRight = 0x7f050024;
		public static final int layout_marginRight2 = 0x7f050025;
		public static final int layout_marginRight3 = 0x7f050026;
		public static final int layout_marginRight4 = 0x7f050027;
		public static final int layout_marginRight5 = 0x7f050028;
		public static final int layout_marginRight6 = 0x7f050029;
		public static final int layout_marginTop10 = 0x7f05002a;
		public static final int layout_marginTop11 = 0x7f05002b;
		public static final int layout_marginTop12 = 0x7f05002c;
		public static final int layout_marginTop13 = 0x7f05002d;
		public static final int layout_marginTop14 = 0x7f05002e;
		public static final int layout_marginTop2 = 0x7f05002f;
		public static final int layout_marginTop3 = 0x7f050030;
		public static final int layout_marginTop4 = 0x7f050031;
		public static final int layout_marginTop5 = 0x7f050032;
		public static final int layout_marginTop6 = 0x7f050033;
		public static final int layout_marginTop7 = 0x7f050034;
		public static final int layout_marginTop8 = 0x7f050035;
		public static final int layout_marginTop9 = 0x7f050036;
		public static final int layout_width = 0x7f050037;
		public static final int layout_width10 = 0x7f050038;
		public static final int layout_width2 = 0x7f050039;
		public static final int layout_width3 = 0x7f05003a;
		public static final int layout_width4 = 0x7f05003b;
		public static final int layout_width5 = 0x7f05003c;
		public static final int layout_width6 = 0x7f05003d;
		public static final int layout_width7 = 0x7f05003e;
		public static final int layout_width9 = 0x7f05003f;
		public static final int mainPage_tv1_marginTop = 0x7f050040;
		public static final int mainPage_tv2_marginTop = 0x7f050041;
		public static final int padding_large = 0x7f050042;
		public static final int padding_medium = 0x7f050043;
		public static final int padding_small = 0x7f050044;
		public static final int text_hud_eletronic_size = 0x7f050045;
		public static final int text_marginLeft = 0x7f050046;
		public static final int text_marginTop = 0x7f050047;
		public static final int text_size = 0x7f050048;
		public static final int text_size1 = 0x7f050049;
		public static final int text_size10 = 0x7f05004a;
		public static final int text_size11 = 0x7f05004b;
		public static final int text_size12 = 0x7f05004c;
		public static final int text_size2 = 0x7f05004d;
		public static final int text_size3 = 0x7f05004e;
		public static final int text_size4 = 0x7f05004f;
		public static final int text_size5 = 0x7f050050;
		public static final int text_size6 = 0x7f050051;
		public static final int text_size7 = 0x7f050052;
		public static final int text_size8 = 0x7f050053;
		public static final int text_size9 = 0x7f050054;
		public static final int tirePressure_image_marginLeft = 0x7f050055;
		public static final int tirePressure_image_marginTop = 0x7f050056;
		public static final int tirePressure_page_size = 0x7f050057;
		/** 胎压的温度 **/
		public static final int tirePressure_tem = 0x7f050058;
		public static final int tirePressure_text1_marginTop = 0x7f050059;
		public static final int tirePressure_text1_marginleft = 0x7f05005a;
		public static final int tirePressure_text2_margin = 0x7f05005b;
		public static final int tirePressure_text2_marginTop = 0x7f05005c;
		public static final int tirePressure_text3_marginTop = 0x7f05005d;
		public static final int tirePressure_width = 0x7f05005e;
		public static final int titlebar_height = 0x7f05005f;
		public static final int titlebar_paddingLeft = 0x7f050060;
		public static final int titlebar_paddingRight = 0x7f050061;
		public static final int track_restore_w_h = 0x7f050062;
		public static final int umeng_socialize_pad_window_height = 0x7f050063;
		public static final int umeng_socialize_pad_window_width = 0x7f050064;
	}

	public static final class drawable {
		public static final int wanggezi = 0x7f0602e9;
		public static final int xiaopan = 0x7f0602ea;
		public static final int xiaopan_v = 0x7f0602eb;
		public static final int xiaozhen = 0x7f0602ec;
		public static final int xiaozhen_v = 0x7f0602ed;
		public static final int yp = 0x7f0602ee;
		public static final int umeng_socialize_location_ic = 0x7f06028e;
		public static final int umeng_socialize_location_off = 0x7f06028f;
		public static final int umeng_socialize_location_on = 0x7f060290;
		public static final int umeng_socialize_nav_bar_bg = 0x7f060291;
		public static final int umeng_socialize_nav_bar_bg_pad = 0x7f060292;
		public static final int umeng_socialize_oauth_check = 0x7f060293;
		public static final int umeng_socialize_oauth_check_off = 0x7f060294;
		public static final int umeng_socialize_oauth_check_on = 0x7f060295;
		public static final int umeng_socialize_qq_off = 0x7f060296;
		public static final int umeng_socialize_qq_on = 0x7f060297;
		public static final int umeng_socialize_qzone_off = 0x7f060298;
		public static final int umeng_socialize_qzone_on = 0x7f060299;
		public static final int umeng_socialize_refersh = 0x7f06029a;
		public static final int umeng_socialize_renren_off = 0x7f06029b;
		public static final int umeng_socialize_renren_on = 0x7f06029c;
		public static final int umeng_socialize_search_icon = 0x7f06029d;
		public static final int umeng_socialize_shape_solid_black = 0x7f06029e;
		public static final int umeng_socialize_shape_solid_grey = 0x7f06029f;
		public static final int umeng_socialize_share_music = 0x7f0602a0;
		public static final int umeng_socialize_share_pic = 0x7f0602a1;
		public static final int umeng_socialize_share_to_button = 0x7f0602a2;
		public static final int umeng_socialize_share_transparent_corner = 0x7f0602a3;
		public static final int umeng_socialize_share_video = 0x7f0602a4;
		public static final int umeng_socialize_shareboard_item_background = 0x7f0602a5;
		public static final int umeng_socialize_sidebar_normal = 0x7f0602a6;
		public static final int umeng_socialize_sidebar_selected = 0x7f0602a7;
		public static final int umeng_socialize_sidebar_selector = 0x7f0602a8;
		public static final int umeng_socialize_sina_off = 0x7f0602a9;
		public static final int umeng_socialize_sina_on = 0x7f0602aa;
		public static final int umeng_socialize_sms_off = 0x7f0602ab;
		public static final int umeng_socialize_sms_on = 0x7f0602ac;
		public static final int umeng_socialize_title_back_bt = 0x7f0602ad;
		public static final int umeng_socialize_title_back_bt_normal = 0x7f0602ae;
		public static final int umeng_socialize_title_back_bt_selected = 0x7f0602af;
		public static final int umeng_socialize_title_right_bt = 0x7f0602b0;
		public static final int umeng_socialize_title_right_bt_normal = 0x7f0602b1;
		public static final int umeng_socialize_title_right_bt_selected = 0x7f0602b2;
		public static final int umeng_socialize_title_tab_button_left = 0x7f0602b3;
		public static final int umeng_socialize_title_tab_button_right = 0x7f0602b4;
		public static final int umeng_socialize_title_tab_left_normal = 0x7f0602b5;
		public static final int umeng_socialize_title_tab_left_pressed = 0x7f0602b6;
		public static final int umeng_socialize_title_tab_right_normal = 0x7f0602b7;
		public static final int umeng_socialize_title_tab_right_pressed = 0x7f0602b8;
		public static final int umeng_socialize_twitter = 0x7f0602b9;
		/** 腾讯微博 **/
		public static final int umeng_socialize_tx_off = 0x7f0602ba;
		public static final int umeng_socialize_tx_on = 0x7f0602bb;
		/** 微信 **/
		public static final int umeng_socialize_wechat = 0x7f0602bc;
		public static final int umeng_socialize_wechat_gray = 0x7f0602bd;
		public static final int umeng_socialize_window_shadow_pad = 0x7f0602be;
		/** 朋友圈 **/
		public static final int umeng_socialize_wxcircle = 0x7f0602bf;
		public static final int umeng_socialize_wxcircle_gray = 0x7f0602c0;
		public static final int umeng_socialize_x_button = 0x7f0602c1;
		/** 易信 **/
		public static final int umeng_socialize_yixin = 0x7f0602c2;
		public static final int umeng_socialize_yixin_circle = 0x7f0602c3;
		public static final int umeng_socialize_yixin_circle_gray = 0x7f0602c4;
		public static final int umeng_socialize_yixin_gray = 0x7f0602c5;
		public static final int umeng_update_btn_check_off_focused_holo_light = 0x7f0602c6;
		public static final int umeng_update_btn_check_off_holo_light = 0x7f0602c7;
		public static final int umeng_update_btn_check_off_pressed_holo_light = 0x7f0602c8;
		public static final int umeng_update_btn_check_on_focused_holo_light = 0x7f0602c9;
		public static final int umeng_update_btn_check_on_holo_light = 0x7f0602ca;
		public static final int umeng_update_btn_check_on_pressed_holo_light = 0x7f0602cb;
		public static final int umeng_update_button_cancel_bg_focused = 0x7f0602cc;
		public static final int umeng_update_button_cancel_bg_normal = 0x7f0602cd;
		public static final int umeng_update_button_cancel_bg_selector = 0x7f0602ce;
		public static final int umeng_update_button_cancel_bg_tap = 0x7f0602cf;
		/** * 复选框图片 **/
		public static final int umeng_update_button_check_selector = 0x7f0602d0;
		public static final int umeng_update_button_close_bg_selector = 0x7f0602d1;
		public static final int umeng_update_button_ok_bg_focused = 0x7f0602d2;
		public static final int umeng_update_button_ok_bg_normal = 0x7f0602d3;
		public static final int umeng_update_button_ok_bg_selector = 0x7f0602d4;
		public static final int umeng_update_button_ok_bg_tap = 0x7f0602d5;
		public static final int umeng_update_close_bg_normal = 0x7f0602d6;
		public static final int umeng_update_close_bg_tap = 0x7f0602d7;
		/** * 对话框背景图片 **/
		public static final int umeng_update_dialog_bg = 0x7f0602d8;
		/** * 标题背景图 **/
		public static final int umeng_update_title_bg = 0x7f0602d9;
		/** * wifi关闭ICON **/
		public static final int umeng_update_wifi_disable = 0x7f0602da;
		public static final int upkeep_i_1 = 0x7f0602db;
		public static final int upkeep_i_2 = 0x7f0602dc;
		public static final int upkeep_info_yuan = 0x7f0602dd;
		public static final int upkeep_src = 0x7f0602de;
		public static final int vehicle_sign_icon = 0x7f0602df;
		/** vin码的图片 **/
		public static final int vin_icon1 = 0x7f0602e0;
		public static final int vin_icon2 = 0x7f0602e1;
		public static final int vin_icon3 = 0x7f0602e2;
		public static final int vin_icon4 = 0x7f0602e3;
		public static final int voip_toast_bg = 0x7f0602e4;
		public static final int voltage = 0x7f0602e5;
		public static final int voltage_icon1 = 0x7f0602e6;
		public static final int voltage_icon2 = 0x7f0602e7;
		public static final int voltage_mistake = 0x7f0602e8;
	}

}
