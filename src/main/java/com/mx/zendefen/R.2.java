package com.mx.zendefen;

public final class R {
	
    public static final class dimen{

        public static final int Loading_dialog2_width=0x7f0900bf;
        public static final int Loading_dialog_width=0x7f0900bc;
        public static final int about_bottom_height=0x7f0900ae;
        public static final int about_bottom_img_width_height=0x7f0900af;
        public static final int about_dialog_width=0x7f0900ba;
        public static final int about_pager_margin=0x7f0900b0;
        public static final int action_bar_arrow_margin_left=0x7f09012b;
        public static final int action_bar_arrow_margin_right=0x7f09012c;
        public static final int action_bar_icon_padding_left=0x7f09012d;
        public static final int action_bar_icon_padding_right=0x7f09012e;
        public static final int action_bar_icon_padding_vertical=0x7f090136;
        public static final int action_button_padding_horizontal=0x7f09012f;
        public static final int action_button_padding_vertical=0x7f090137;
        public static final int activity_horizontal_margin=0x7f090007;
        public static final int activity_vertical_margin=0x7f090008;
        public static final int add_determine_height=0x7f09010a;
        public static final int add_determine_width=0x7f090109;
        public static final int add_device_height=0x7f0900fb;
        public static final int add_device_width=0x7f0900fa;
        public static final int add_magin_right=0x7f090107;
        public static final int add_width=0x7f090106;
        public static final int alarm_dialog_area_height=0x7f090061;
        public static final int alarm_dialog_bottom_height=0x7f090062;
        public static final int alarm_dialog_bottom_input_height=0x7f090063;
        public static final int alarm_dialog_bottom_input_right_btn_width=0x7f090064;
        public static final int alarm_dialog_center_height=0x7f090060;
        public static final int alarm_dialog_image_width=0x7f090065;
        public static final int alarm_dialog_top_height=0x7f09005f;
        public static final int alarm_dialog_width=0x7f09005e;
        public static final int album_slot_gap=0x7f090119;
        public static final int albumset_count_font_size=0x7f090116;
        public static final int albumset_count_offset=0x7f090114;
        public static final int albumset_icon_size=0x7f090118;
        public static final int albumset_label_background_height=0x7f090112;
        public static final int albumset_left_margin=0x7f090117;
        public static final int albumset_slot_gap=0x7f090111;
        public static final int albumset_title_font_size=0x7f090115;
        public static final int albumset_title_offset=0x7f090113;
        public static final int appwidget_height=0x7f09010e;
        public static final int appwidget_width=0x7f09010d;
        public static final int bottom_bar_height=0x7f090089;
        public static final int bt_add_width=0x7f0900d2;
        public static final int bt_choose_wifi_height=0x7f0900d7;
        public static final int bt_choose_wifi_width=0x7f0900d6;
        public static final int bt_determine_heght=0x7f0900dd;
        public static final int bt_determine_width=0x7f0900dc;
        public static final int bt_listen_between=0x7f0900e7;
        public static final int bt_listen_height=0x7f0900e6;
        public static final int bt_listen_width=0x7f0900e5;
        public static final int bt_next_height=0x7f0900d9;
        public static final int bt_next_width=0x7f0900d8;
        public static final int bt_qr_next_height=0x7f0900e2;
        public static final int bt_qr_next_width=0x7f0900e1;
        public static final int bt_text_listen_size=0x7f0900f1;
        public static final int cache_pin_margin=0x7f09011b;
        public static final int cache_pin_size=0x7f09011a;
        public static final int calendar_day_headers_paddingbottom=0x7f090000;
        public static final int calendar_month_title_bottommargin=0x7f090002;
        public static final int calendar_month_topmargin=0x7f090001;
        public static final int calendar_text_medium=0x7f090003;
        public static final int calendar_text_small=0x7f090004;
        public static final int call_topview_height=0x7f090011;
        public static final int check_box_height=0x7f090074;
        public static final int check_box_width=0x7f090073;
        public static final int connect_power_height=0x7f0900ff;
        public static final int connect_power_margin_top=0x7f090102;
        public static final int connect_power_text_margin_top=0x7f090103;
        public static final int connect_power_text_size=0x7f090100;
        public static final int connect_power_width=0x7f0900fe;
        public static final int contact_defence_btn_height=0x7f09006d;
        public static final int contact_defence_btn_width=0x7f09006c;
        public static final int contact_head_img_height=0x7f090068;
        public static final int contact_head_img_width=0x7f090067;
        public static final int contact_head_play_icon_width_height=0x7f09006a;
        public static final int contact_item_btn_icon_width_height=0x7f09006e;
        public static final int contact_item_height=0x7f090066;
        public static final int contact_local_device_bar_height=0x7f090070;
        public static final int contact_modify_header_width_height=0x7f09006b;
        public static final int contact_net_bar_height=0x7f09006f;
        public static final int contact_type_icon_width_height=0x7f090069;
        public static final int controlbar_width=0x7f090013;
        public static final int crop_indicator_size=0x7f090135;
        public static final int ctl_add_item_height=0x7f090091;
        public static final int ctl_datepick_item_height=0x7f090093;
        public static final int ctl_datepick_year_width=0x7f090092;
        public static final int ctl_modify_info_btn_width=0x7f090095;
        public static final int ctl_setting_bar_height=0x7f09008f;
        public static final int ctl_top_info_bar_height=0x7f09008d;
        public static final int ctl_top_info_user_icon_width_height=0x7f09008e;
        public static final int cut_img_bottom_height=0x7f090051;
        public static final int cut_img_button_height=0x7f090053;
        public static final int cut_img_header_img_width_height=0x7f090052;
        public static final int date_size=0x7f090014;
        public static final int defen_area_expand_view_height=0x7f090090;
        public static final int defen_area_item_width_height=0x7f090094;
        public static final int device_info_dialog_width=0x7f0900bb;
        public static final int dialog_bottom_button_height=0x7f0900cc;
        public static final int dialog_bottom_button_width=0x7f0900cb;
        public static final int dialog_bottom_height=0x7f0900ca;
        public static final int dialog_content_height=0x7f0900b9;
        public static final int dialog_promopt_height=0x7f0900d1;
        public static final int dialog_promopt_width=0x7f0900d0;
        public static final int dialog_remind_width=0x7f0900da;
        public static final int dialog_reming_height=0x7f0900db;
        public static final int dialog_separator_margin_left_right=0x7f0900cd;
        public static final int dialog_size=0x7f090017;
        public static final int dialog_success_height=0x7f0900df;
        public static final int dialog_success_width=0x7f0900de;
        public static final int dialog_title_height=0x7f0900b8;
        public static final int dimen_margin_circle=0x7f090005;
        public static final int dimen_margin_circle_negative=0x7f090006;
        public static final int dp_size_80=0x7f090072;
        public static final int edit_height=0x7f09002d;
        public static final int edit_icon_button_width=0x7f09002f;
        public static final int edit_left_label_width=0x7f09003a;
        public static final int effect_icon_size=0x7f090128;
        public static final int effect_label_margin_top=0x7f090127;
        public static final int effect_label_text_size=0x7f090125;
        public static final int effect_label_width=0x7f090126;
        public static final int effect_padding_horizontal=0x7f090129;
        public static final int effect_tool_panel_padding=0x7f090131;
        public static final int effects_container_padding=0x7f09012a;
        public static final int effects_menu_container_width=0x7f090130;
        public static final int filmstrip_bar_size=0x7f090122;
        public static final int filmstrip_bottom_margin=0x7f09011e;
        public static final int filmstrip_content_size=0x7f090120;
        public static final int filmstrip_grip_size=0x7f090121;
        public static final int filmstrip_grip_width=0x7f090123;
        public static final int filmstrip_mid_margin=0x7f09011d;
        public static final int filmstrip_thumb_size=0x7f09011f;
        public static final int filmstrip_top_margin=0x7f09011c;
        public static final int gd_arrow_offset=0x7f09001e;
        public static final int globel_button_height=0x7f09002e;
        public static final int header_footer_left_right_padding=0x7f09001c;
        public static final int header_footer_top_bottom_padding=0x7f09001d;
        public static final int header_width=0x7f09000e;
        public static final int ib_img_grid_item_height=0x7f090071;
        public static final int img_add_height=0x7f0900fd;
        public static final int img_add_width=0x7f0900fc;
        public static final int img_listen_size_height=0x7f0900ef;
        public static final int img_listen_size_width=0x7f0900ee;
        public static final int img_qr_code_hegiht=0x7f0900e4;
        public static final int img_qr_code_width=0x7f0900e3;
        public static final int indicator_corner_radius=0x7f09001a;
        public static final int indicator_internal_padding=0x7f09001b;
        public static final int indicator_right_padding=0x7f090019;
        public static final int infrared_set_orientation_btn_width_height=0x7f0900a9;
        public static final int infrared_set_wifi_btn_height=0x7f0900a8;
        public static final int infrared_set_wifi_btn_width=0x7f0900a7;
        public static final int infrared_set_wifi_dialog_content_height=0x7f0900aa;
        public static final int infrared_wifi_list_height=0x7f0900a6;
        public static final int inner_item_progress_width_height=0x7f09003c;
        public static final int inner_margin_left=0x7f09002c;
        public static final int inner_margin_right=0x7f09002b;
        public static final int input_dialog_content_height=0x7f0900b6;
        public static final int ipc_item_height=0x7f0900a0;
        public static final int ipc_item_img_header_width_height=0x7f0900a2;
        public static final int ipc_item_img_operator_width_height=0x7f0900a4;
        public static final int ipc_item_img_type_width_height=0x7f0900a3;
        public static final int ipc_item_left_right_margin=0x7f0900a1;
        public static final int ipc_item_parent_height=0x7f09009f;
        public static final int ipc_toast_margin_bottom=0x7f0900a5;
        public static final int item_group_margin_top=0x7f090034;
        public static final int item_height=0x7f090031;
        public static final int item_left_icon_width_height=0x7f09003b;
        public static final int item_left_right_margin=0x7f090032;
        public static final int keyboard_filter_user_column_height=0x7f090081;
        public static final int keyboard_number_height=0x7f090084;
        public static final int keyboard_number_size=0x7f090085;
        public static final int keyboard_number_width=0x7f090083;
        public static final int keyboard_search_column_height=0x7f090082;
        public static final int keyboard_search_list_divider_height=0x7f090088;
        public static final int keyboard_search_list_item_height=0x7f090087;
        public static final int keyboard_separator_width=0x7f090086;
        public static final int large=0x7f090018;
        public static final int left_right_margin=0x7f090033;
        public static final int list_comming_ring_ietm_height=0x7f090075;
        public static final int loading_dialog2_content_height=0x7f0900c0;
        public static final int loading_dialog_content_height=0x7f0900be;
        public static final int loading_dialog_title_height=0x7f0900bd;
        public static final int local_device_item_img_add_width_height=0x7f09007c;
        public static final int local_device_item_img_type_width_height=0x7f09007b;
        public static final int local_device_list_item_height=0x7f09007a;
        public static final int login_dialog_remember_height=0x7f090059;
        public static final int login_dialog_remember_lock_img_width_height=0x7f09005a;
        public static final int login_dialog_remember_width=0x7f090058;
        public static final int login_img_remember_pwd_magin=0x7f090054;
        public static final int login_registe_btn_height=0x7f090056;
        public static final int login_register_type_img_width_height=0x7f090055;
        public static final int login_type_layout_height=0x7f090057;
        public static final int manage_cache_bottom_height=0x7f090124;
        public static final int message_bottom_bar_height=0x7f0900ab;
        public static final int message_header_img_width_height=0x7f0900ad;
        public static final int message_send_btn_width=0x7f0900ac;
        public static final int monitor_btn_width=0x7f09010b;
        public static final int net_ctl_wifi_item_height=0x7f0900cf;
        public static final int next_button_height=0x7f090101;
        public static final int next_width=0x7f090108;
        public static final int normal_button_height=0x7f090037;
        public static final int normal_button_width=0x7f090036;
        public static final int normal_dialog_width=0x7f0900b7;
        public static final int notify_down_right_text_width=0x7f09003d;
        public static final int notify_height=0x7f09003e;
        public static final int p2p_call_anim_height=0x7f090042;
        public static final int p2p_call_bottom_bar_height=0x7f090040;
        public static final int p2p_call_btn_left_right_margin=0x7f090045;
        public static final int p2p_call_btn_top_bottom_margin=0x7f090044;
        public static final int p2p_call_header_width_height=0x7f090041;
        public static final int p2p_call_top_bar_height=0x7f09003f;
        public static final int p2p_control_bar_margin_bottom=0x7f09004e;
        public static final int p2p_control_bar_margin_top=0x7f09004d;
        public static final int p2p_control_bar_width=0x7f090043;
        public static final int p2p_control_top_item_height=0x7f090050;
        public static final int p2p_control_top_item_width=0x7f09004f;
        public static final int p2p_monitor_bar_height=0x7f090047;
        public static final int p2p_monitor_bar_width=0x7f090046;
        public static final int p2p_monitor_voice_state_width_and_height=0x7f090048;
        public static final int p2p_video_bar_height=0x7f09004a;
        public static final int p2p_video_bar_width=0x7f090049;
        public static final int p2p_video_local_surface_height=0x7f09004c;
        public static final int p2p_video_local_surface_width=0x7f09004b;
        public static final int page_margin=0x7f09000c;
        public static final int pager_margin=0x7f09000b;
        public static final int pb_list_date_pick_btn_width=0x7f090098;
        public static final int pb_list_date_pick_title_height=0x7f090097;
        public static final int pb_list_datepick_item_height=0x7f09009a;
        public static final int pb_list_datepick_year_width=0x7f090099;
        public static final int pb_list_item_height=0x7f09009b;
        public static final int pb_list_search_bar_height=0x7f090096;
        public static final int pb_top_info_bar_height=0x7f09009c;
        public static final int phone_send_wifi_width=0x7f090105;
        public static final int progress_width_height=0x7f090035;
        public static final int qr_code_edit_height=0x7f0900e0;
        public static final int quick_item_bottom_margin=0x7f0900b4;
        public static final int quick_item_height=0x7f0900b2;
        public static final int quick_item_icon_padding=0x7f0900b5;
        public static final int quick_item_text_size=0x7f0900b3;
        public static final int quick_item_width=0x7f0900b1;
        public static final int recent_call_state_img_height=0x7f090080;
        public static final int recent_call_state_img_width=0x7f09007f;
        public static final int recent_item_height=0x7f09007d;
        public static final int recent_item_user_icon_width_height=0x7f09007e;
        public static final int register_result_textsize=0x7f090012;
        public static final int search_list_bar_width=0x7f090039;
        public static final int seekbar_height=0x7f090133;
        public static final int seekbar_margin_bottom=0x7f090134;
        public static final int seekbar_width=0x7f090132;
        public static final int selector_dialog_content_height=0x7f0900c3;
        public static final int selector_dialog_item_height=0x7f0900c4;
        public static final int selector_dialog_margin=0x7f0900c5;
        public static final int selector_dialog_separator_height=0x7f0900c6;
        public static final int selector_dialog_title_height=0x7f0900c2;
        public static final int selector_dialog_width=0x7f0900c1;
        public static final int sensor_switch_item=0x7f0900f2;
        public static final int separator_height=0x7f090030;
        public static final int set=0x7f09000f;
        public static final int set_alarm_header_height=0x7f0900ea;
        public static final int set_alarm_header_width=0x7f0900e9;
        public static final int set_alarm_item_height=0x7f090076;
        public static final int shake_handle_height=0x7f09009e;
        public static final int shake_handle_width=0x7f09009d;
        public static final int size_12=0x7f090016;
        public static final int smart_key_layout_height=0x7f0900d5;
        public static final int stack_photo_height=0x7f090110;
        public static final int stack_photo_width=0x7f09010f;
        public static final int sys_msg_content_min_height=0x7f090078;
        public static final int sys_msg_item_height=0x7f090077;
        public static final int tab_btn_margin=0x7f090022;
        public static final int tab_btn_padding=0x7f090023;
        public static final int tab_btn_width=0x7f090021;
        public static final int tab_button_height=0x7f0900ec;
        public static final int tab_height=0x7f090020;
        public static final int tab_icon_height=0x7f090025;
        public static final int tab_icon_width=0x7f090024;
        public static final int tab_text_size=0x7f0900f9;
        public static final int tell_detail_item_height=0x7f09008c;
        public static final int tell_detail_user_icon_width_height=0x7f09008b;
        public static final int text_normal_size=0x7f090009;
        public static final int text_qr_code_margin_left=0x7f0900f3;
        public static final int text_qr_code_remind=0x7f0900f8;
        public static final int text_save_size=0x7f0900eb;
        public static final int text_size=0x7f090015;
        public static final int text_size_comfirm=0x7f0900f0;
        public static final int text_size_edit=0x7f090027;
        public static final int text_size_large=0x7f090028;
        public static final int text_size_listen=0x7f0900ed;
        public static final int text_size_normal=0x7f090029;
        public static final int text_size_small=0x7f09002a;
        public static final int text_size_small_edit=0x7f0900f6;
        public static final int text_title_size=0x7f09000a;
        public static final int three_add_icon_height=0x7f0900d4;
        public static final int three_layout_height=0x7f0900d3;
        public static final int title_height=0x7f09001f;
        public static final int title_text_size=0x7f090026;
        public static final int title_text_size_normal=0x7f0900f7;
        public static final int title_text_size_small=0x7f0900f4;
        public static final int toast_height=0x7f090038;
        public static final int tool_size=0x7f0900f5;
        public static final int top_btn_size=0x7f090010;
        public static final int top_info_bar_height=0x7f09008a;
        public static final int tv_magin_top=0x7f0900e8;
        public static final int unbind_phone_btn_width=0x7f090079;
        public static final int update_dialog_content_height=0x7f0900c9;
        public static final int update_dialog_title_height=0x7f0900c8;
        public static final int update_dialog_width=0x7f0900c7;
        public static final int verify_code_edit_width=0x7f09005d;
        public static final int verify_resend_btn_height=0x7f09005c;
        public static final int verify_resend_btn_width=0x7f09005b;
        public static final int video_format_height=0x7f09010c;
        public static final int waiting_connect_padding=0x7f090104;
        public static final int wheel_item_height=0x7f0900ce;
        public static final int windows_title=0x7f09000d;
    }

	public static final class drawable {

		public static final int about_bottom = 0x7f020000;

		public static final int about_bottom_p = 0x7f020001;

		public static final int about_one = 0x7f020002;

		public static final int about_three = 0x7f020003;

		public static final int about_two = 0x7f020004;

		public static final int abs__spinner_ab_default_holo_light = 0x7f020005;

		public static final int ac_left_btn = 0x7f020006;

		public static final int ac_right_btn = 0x7f020007;

		public static final int ac_top_right = 0x7f020008;

		public static final int accept = 0x7f020009;

		public static final int accept_p = 0x7f02000a;

		public static final int actionbar_translucent = 0x7f02000b;

		public static final int ad_radio_checked = 0x7f02000c;

		public static final int ad_radio_normal = 0x7f02000d;

		public static final int add = 0x7f02000e;

		public static final int add_frame = 0x7f02000f;

		public static final int add_img_down = 0x7f020010;

		public static final int addvidiconshape = 0x7f020011;

		public static final int aite = 0x7f020012;

		public static final int alarm1 = 0x7f020013;

		public static final int alarm2 = 0x7f020014;

		public static final int alarm_dialog_bg = 0x7f020015;

		public static final int alarm_input_bg = 0x7f020016;

		public static final int alarm_input_btn = 0x7f020017;

		public static final int alarm_log_bg = 0x7f020018;

		public static final int allarm_record = 0x7f020019;

		public static final int amp1 = 0x7f02001a;

		public static final int amp2 = 0x7f02001b;

		public static final int amp3 = 0x7f02001c;

		public static final int amp4 = 0x7f02001d;

		public static final int amp5 = 0x7f02001e;

		public static final int amp6 = 0x7f02001f;

		public static final int amp7 = 0x7f020020;

		public static final int app = 0x7f020021;

		public static final int appwidget_photo_border = 0x7f020022;

		public static final int arrow = 0x7f020023;

		public static final int arrow2 = 0x7f020024;

		public static final int attence_add_staff = 0x7f020025;

		public static final int attence_check_box_bg = 0x7f020026;

		public static final int attence_check_select = 0x7f020027;

		public static final int attence_check_selected = 0x7f020028;

		public static final int attence_daka_bg = 0x7f020029;

		public static final int attence_daka_select = 0x7f02002a;

		public static final int attence_daka_selected = 0x7f02002b;

		public static final int attence_dakajilu_bg = 0x7f02002c;

		public static final int attence_line = 0x7f02002d;

		public static final int attence_select = 0x7f02002e;

		public static final int attence_selected = 0x7f02002f;

		public static final int attence_setting_bg = 0x7f020030;

		public static final int attence_staff_bg = 0x7f020031;

		public static final int b_left = 0x7f020032;

		public static final int b_right = 0x7f020033;

		public static final int back = 0x7f020034;

		public static final int back2 = 0x7f020035;

		public static final int back22 = 0x7f020036;

		public static final int back_4 = 0x7f020037;

		public static final int back_bt_bg = 0x7f020038;

		public static final int back_down = 0x7f020039;

		public static final int back_up = 0x7f02003a;

		public static final int background = 0x7f02003b;

		public static final int background_image = 0x7f02003c;

		public static final int background_osd = 0x7f02003d;

		public static final int background_portrait = 0x7f02003e;

		public static final int background_separate_vertical = 0x7f02003f;

		public static final int background_silver = 0x7f020040;

		public static final int background_silver_light = 0x7f020041;

		public static final int background_white_corner = 0x7f020042;

		public static final int backspace = 0x7f020043;

		public static final int bg_circle_selected = 0x7f020044;

		public static final int bg_circle_today = 0x7f020045;

		public static final int bg_contact_item_btn = 0x7f020046;

		public static final int bg_contact_item_button = 0x7f020047;

		public static final int bg_contact_item_button_p = 0x7f020048;

		public static final int bg_edittext = 0x7f020049;

		public static final int bg_edittext_focused = 0x7f02004a;

		public static final int bg_edittext_normal = 0x7f02004b;

		public static final int bg_infrared_bottom = 0x7f02004c;

		public static final int bg_infrared_item = 0x7f02004d;

		public static final int bg_infrared_left = 0x7f02004e;

		public static final int bg_infrared_right = 0x7f02004f;

		public static final int bg_infrared_set_wifi = 0x7f020050;

		public static final int bg_infrared_top = 0x7f020051;

		public static final int bg_submenu = 0x7f020052;

		public static final int bg_vidcontrol = 0x7f020053;

		public static final int block_bg = 0x7f020054;

		public static final int block_bg_with_selector = 0x7f020055;

		public static final int block_mall = 0x7f020056;

		public static final int border_photo_frame_widget = 0x7f020057;

		public static final int border_photo_frame_widget_focused_holo = 0x7f020058;

		public static final int border_photo_frame_widget_holo = 0x7f020059;

		public static final int border_photo_frame_widget_pressed_holo = 0x7f02005a;

		public static final int bottom = 0x7f02005b;

		public static final int bottom_bar_button_bg = 0x7f02005c;

		public static final int bottom_bar_button_bg_p = 0x7f02005d;

		public static final int brightcontrastprogress = 0x7f02005e;

		public static final int bt_direction = 0x7f02005f;

		public static final int bt_hang_up = 0x7f020060;

		public static final int bt_monitor = 0x7f020061;

		public static final int bt_open_voice = 0x7f020062;

		public static final int bt_screenshot = 0x7f020063;

		public static final int bt_speake = 0x7f020064;
	}


}
