package com.mx.zendefen;

/** Auto-generated resource identifiers. */
public final class R {

    public static final class string {
        public static final int sqgl=0x7f0a0057;
        public static final int srze=0x7f0a0088;
        public static final int ssmm=0x7f0a0130;
        public static final int ssmmszcg=0x7f0a00f7;
        public static final int start_down=0x7f0a048a;
        public static final int start_time=0x7f0a048b;
        public static final int start_update=0x7f0a048c;
        public static final int stopplay_alert=0x7f0a028c;
        public static final int str_about=0x7f0a01a1;
        public static final int str_add=0x7f0a01a0;
        public static final int str_cancel=0x7f0a0187;
        public static final int str_ok=0x7f0a0186;
        public static final int str_search=0x7f0a019e;
        public static final int str_second=0x7f0a0296;
        public static final int str_version=0x7f0a0199;
        public static final int straighten=0x7f0a0023;
        public static final int straighten_tooltip=0x7f0a002c;
        public static final int string_about=0x7f0a01a6;
        public static final int studying=0x7f0a048d;
        public static final int style_hint=0x7f0a033f;
        public static final int submit_failure=0x7f0a0363;
        public static final int submit_orders=0x7f0a0160;
        public static final int submit_success=0x7f0a0348;
        public static final int sum_pic=0x7f0a027e;
        public static final int sure_cancel_order=0x7f0a0176;
        public static final int sure_to_submit=0x7f0a0164;
        public static final int switch_to_camera=0x7f0a02e4;
        public static final int sync_album_error=0x7f0a02f9;
        public static final int sync_album_set_error=0x7f0a02fa;
        public static final int sync_picasa_albums=0x7f0a0306;

        public static final int sys_bell=0x7f0a048e;
        public static final int system_administrator=0x7f0a048f;
        public static final int system_msg=0x7f0a0490;
        public static final int system_set=0x7f0a0491;
        public static final int system_setting=0x7f0a04ee;
        public static final int time_set=0x7f0a04ef;
        public static final int sz=0x7f0a0354;
        public static final int szmb=0x7f0a012b;
        public static final int szqy=0x7f0a006a;
        public static final int szssm=0x7f0a00f3;
        public static final int tag_hint=0x7f0a033d;
        public static final int tags=0x7f0a0339;
        public static final int takepicture_time=0x7f0a027a;
        public static final int tell_detail=0x7f0a0492;
        public static final int temperature=0x7f0a0024;
        public static final int textmsgbox=0x7f0a0357;
        public static final int tf_file_video_loading=0x7f0a02ae;
        public static final int the_cancellation_order=0x7f0a0177;
        public static final int the_consignee=0x7f0a0157;
        public static final int the_deal=0x7f0a0150;
        public static final int the_delivery_of=0x7f0a014f;
        public static final int the_freight=0x7f0a0154;
        public static final int the_message=0x7f0a035d;
        public static final int the_message_box=0x7f0a0356;
        public static final int the_messageid=0x7f0a035e;
        public static final int the_number_of=0x7f0a0161;
        public static final int the_order_amount=0x7f0a016e;
        public static final int the_order_details=0x7f0a0156;
        public static final int the_order_nom=0x7f0a0151;
        public static final int the_problem=0x7f0a035b;
        public static final int the_shipping_address=0x7f0a0158;
        public static final int the_total_amount=0x7f0a0153;
        public static final int theanswer=0x7f0a035a;
        public static final int three_day=0x7f0a0493;
        public static final int three_number=0x7f0a0494;
        public static final int tianjia=0x7f0a00c6;
        public static final int tijiao=0x7f0a00d9;
        public static final int time=0x7f0a030b;
        public static final int time_out=0x7f0a0511;
        public static final int time_setting=0x7f0a0496;
        public static final int timeout=0x7f0a0497;
        public static final int times=0x7f0a0336;
        public static final int timezone_success=0x7f0a04cd;
        public static final int tint=0x7f0a0025;
        public static final int tip=0x7f0a0349;
        public static final int title=0x7f0a0309;
        public static final int tjcg=0x7f0a00e0;
        public static final int tjrq=0x7f0a0109;
        public static final int tjsb=0x7f0a00e1;
        public static final int tjspmc=0x7f0a00fe;
        public static final int tjspmc2=0x7f0a00ff;
        public static final int tjspxh=0x7f0a0101;
        public static final int tjxyg=0x7f0a00e7;
        public static final int to_pay_for=0x7f0a0174;
        public static final int to_submit_orders=0x7f0a017a;
        public static final int toast_reminder_colourful9=0x7f0a0362;
        public static final int today=0x7f0a008f;
        public static final int tpsccg=0x7f0a007c;
        public static final int tpscsb=0x7f0a007d;
        public static final int tpysz=0x7f0a007b;
        public static final int try_again=0x7f0a0528;
        public static final int try_to_set_local_album_available_offline=0x7f0a0321;

        public static final int tv_add_device1=0x7f0a04d5;
        public static final int tv_add_device2=0x7f0a04d6;

        public static final int uBootVersion=0x7f0a0498;
        public static final int un_rem_pass=0x7f0a0499;
        public static final int unbind=0x7f0a049a;
        public static final int unbind_phone=0x7f0a049b;
        public static final int unbind_wifi=0x7f0a02a5;
        public static final int unbound=0x7f0a049c;
        public static final int unit_mm=0x7f0a031c;
        public static final int unknow_error=0x7f0a0190;
        public static final int unlock=0x7f0a0532;
        public static final int untagged=0x7f0a02f6;
        public static final int update=0x7f0a049d;
        public static final int update_check_false=0x7f0a049e;
        public static final int update_failed=0x7f0a049f;
        public static final int update_now=0x7f0a04a0;
        public static final int update_prompt_title=0x7f0a04a1;
        public static final int urban_settings=0x7f0a04cb;
        public static final int usb_capacity=0x7f0a050c;
        public static final int usb_remainning_capacity=0x7f0a050d;
        public static final int user_admin=0x7f0a01f7;
        public static final int user_getparams=0x7f0a01ff;
        public static final int user_getparams_failed=0x7f0a0200;
        public static final int user_name=0x7f0a01fe;
        public static final int user_name_no_empty=0x7f0a01fd;
        public static final int user_name_toolong=0x7f0a0201;
        public static final int user_operator=0x7f0a01f8;
        public static final int user_pwd_toolong=0x7f0a0202;
        public static final int user_set_failed=0x7f0a01fb;
        public static final int user_set_success=0x7f0a01fc;
        public static final int user_setting=0x7f0a01fa;
        public static final int user_visitor=0x7f0a01f9;
        public static final int username_error=0x7f0a04a2;
        public static final int verification=0x7f0a04a3;
        public static final int verifing=0x7f0a04a4;
        public static final int version_code=0x7f0a0183;
        public static final int version_conent=0x7f0a0192;
        public static final int vfcode_error=0x7f0a04a5;
        public static final int vfcode_timeout=0x7f0a04a6;
        public static final int video_err=0x7f0a02ef;
        public static final int video_format=0x7f0a04a7;
        public static final int video_mode_hd=0x7f0a04a8;
        public static final int video_mode_ld=0x7f0a04a9;
        public static final int video_mode_sd=0x7f0a04aa;
        public static final int video_model_ing=0x7f0a02a2;
        public static final int video_set=0x7f0a04f4;
        public static final int videoing=0x7f0a02b6;
        public static final int vignette=0x7f0a0026;
        public static final int visitor_messge=0x7f0a0510;
        public static final int visitor_pwd_must_digit=0x7f0a04ca;
        public static final int visitor_pwd_to_long=0x7f0a04c9;
        public static final int volume=0x7f0a04ab;
        public static final int wage=0x7f0a00f0;
        public static final int wait_connect=0x7f0a051f;
        public static final int wait_connection_wifi=0x7f0a04df;
        public static final int wait_device_network=0x7f0a051d;
        public static final int wait_di=0x7f0a0522;
        public static final int waiting_verify_code=0x7f0a04ac;
        public static final int wallpaper=0x7f0a02d8;
        public static final int wancheng=0x7f0a00a7;
        public static final int warning=0x7f0a04ad;
        public static final int wc=0x7f0a0139;
        public static final int wcdd=0x7f0a017c;
        public static final int wcjy=0x7f0a0138;
        public static final int wdwzs=0x7f0a012a;
        public static final int wgdd=0x7f0a0181;
        public static final int white_balance=0x7f0a0319;
        public static final int widget_type=0x7f0a0333;
        public static final int widget_type_album=0x7f0a0330;
        public static final int widget_type_photo=0x7f0a0332;
        public static final int widget_type_shuffle=0x7f0a0331;
        public static final int width=0x7f0a030e;
        public static final int wifi=0x7f0a01e8;
        public static final int wifi_checkmode=0x7f0a01e9;
        public static final int wifi_getparams=0x7f0a01f3;
        public static final int wifi_getparams_failed=0x7f0a01f4;
        public static final int wifi_manager=0x7f0a01ea;
        public static final int wifi_no_safe=0x7f0a01ed;
        public static final int wifi_not_connected=0x7f0a01f0;
        public static final int wifi_notchange=0x7f0a01f5;
        public static final int wifi_pwd_format_error=0x7f0a04ae;
        public static final int wifi_pwd_toolong=0x7f0a01f6;
        public static final int wifi_safe=0x7f0a01ec;
        public static final int wifi_scan_failed=0x7f0a01f2;
        public static final int wifi_scanning=0x7f0a01f1;
        public static final int wifi_set_failed=0x7f0a01ee;
        public static final int wifi_set_success=0x7f0a01ef;
        public static final int wifi_signal_strong=0x7f0a01eb;
        public static final int window=0x7f0a04af;
        public static final int wizard=0x7f0a04b0;
        public static final int wjfsp=0x7f0a00b0;
        public static final int wpxx=0x7f0a00be;
        public static final int wuxiao=0x7f0a0135;
        public static final int wxdd=0x7f0a017f;
        public static final int wxts=0x7f0a00ab;
        public static final int wzszz=0x7f0a012c;
        public static final int xbsj=0x7f0a00de;
        public static final int xczs=0x7f0a004e;
        public static final int xdsj=0x7f0a00c3;
        public static final int xfjf=0x7f0a00c1;
        public static final int xgspmc=0x7f0a0122;
        public static final int xhbnwk=0x7f0a0121;
        public static final int xiaban=0x7f0a00db;
        public static final int xianjin=0x7f0a009d;
        public static final int xianshi=0x7f0a0364;
        public static final int xinghao=0x7f0a010d;
        public static final int xingming=0x7f0a0549;
        public static final int xptj=0x7f0a014b;
        public static final int xqxx=0x7f0a0066;
        public static final int xsdbgl=0x7f0a0059;
        public static final int xsfkdds=0x7f0a013a;
        public static final int xzspmc=0x7f0a0123;
        public static final int xzspxh=0x7f0a0124;
        public static final int yls=0x7f0a012d;
        public static final int yckd=0x7f0a0052;
        public static final int ycpfbs=0x7f0a0141;
        public static final int ycpfbszst=0x7f0a0146;
        public static final int ydds=0x7f0a013f;
        public static final int yddszst=0x7f0a0144;
        public static final int ye=0x7f0a008a;
        public static final int year=0x7f0a04b1;
        public static final int yes=0x7f0a0009;
        public static final int yfbhd=0x7f0a00b9;
        public static final int yfbsp=0x7f0a00b2;
        public static final int yfqszdggm=0x7f0a00ac;
        public static final int ygjbxx=0x7f0a00d5;
        public static final int year_format=0x7f0a04b2;
        public static final int yincang=0x7f0a00a4;

        public static final int yjmygdddl=0x7f0a00bc;
        public static final int yjmygdsj=0x7f0a00e2;
        public static final int yjsbnwk=0x7f0a0120;
        public static final int yonghu=0x7f0a0038;
        public static final int yq=0x7f0a006b;
        public static final int ytjspmc=0x7f0a0103;
        public static final int yuangong=0x7f0a00d2;
        public static final int yujinshu=0x7f0a0111;
        public static final int yujinshu2=0x7f0a0112;
        public static final int yunfei=0x7f0a00c0;
        public static final int yyykkc=0x7f0a0128;
        public static final int yzcyhs=0x7f0a0140;
        public static final int yzcyhszst=0x7f0a0145;
        public static final int zbdt=0x7f0a008c;
        public static final int zbfh=0x7f0a0137;
        public static final int zcsrmm=0x7f0a00f9;
        public static final int zcze=0x7f0a0089;
        public static final int zffs=0x7f0a00c9;
        public static final int zhanghu=0x7f0a0098;
        public static final int zhichu=0x7f0a0094;
        public static final int zjbnwk=0x7f0a011e;
        public static final int zje=0x7f0a00bf;
        public static final int zongjia=0x7f0a0110;
        public static final int zpbj=0x7f0a00e8;
        public static final int zsscyztp=0x7f0a0078;
        public static final int zw=0x7f0a006e;
        public static final int zwjl=0x7f0a00e6;
        public static final int zwsj=0x7f0a00e5;
        public static final int tcdl=0x7f0a0132;

        public static final int tab_message = 0x7f0a0518;
        public static final int tab_device = 0x7f0a0517;
        public static final int tab_image = 0x7f0a0519;
        public static final int tab_more = 0x7f0a051a;

        public static final int time_control=0x7f0a0495;

        public static final int xgssm=0x7f0a00f1;
    }

    public static final class style {
        public static final int ActionBarInner = 0x7f0b0009;
        public static final int ActionBarOuter = 0x7f0b000a;
        public static final int ActionBarLinearLayout = 0x7f0b000b;
        public static final int ActionBarBackLinearLayout = 0x7f0b000c;
        public static final int ActionBarImageView = 0x7f0b000d;
        public static final int ActionBarArrow = 0x7f0b000e;
        public static final int ActionBarIcon = 0x7f0b000f;
        public static final int ActionBarTitle = 0x7f0b0010;
        public static final int ImageActionButton = 0x7f0b0011;
        public static final int TextActionButton = 0x7f0b0012;
        public static final int EffectsMenuContainer = 0x7f0b0013;
        public static final int EffectsMenuActionButton = 0x7f0b0014;
        public static final int FullscreenToolView = 0x7f0b0015;
        public static final int SpinnerProgressDialog = 0x7f0b0016;
        public static final int AppBaseTheme = 0x7f0b0017;
        public static final int AppTheme = 0x7f0b0018;
        public static final int NoTitle = 0x7f0b0019;
        public static final int Theme_Gallery = 0x7f0b001b;
        public static final int NoCloseButton = 0x7f0b001c;
        public static final int Holo_ActionBar = 0x7f0b001d;
        public static final int MediaButton_Play = 0x7f0b001e;
        public static final int DialogPickerTheme = 0x7f0b001f;

        public static final int CalendarTitle = 0x7f0b0000;
        public static final int CalendarCell = 0x7f0b0001;
        public static final int CalendarCell_DayHeader = 0x7f0b0002;
        public static final int CalendarCell_CalendarDate = 0x7f0b0003;
        public static final int EffectIcon = 0x7f0b0004;
        public static final int EffectLabel = 0x7f0b0005;
        public static final int Effect = 0x7f0b0006;
        public static final int EffectsContainer = 0x7f0b0007;
        public static final int EffectsBar = 0x7f0b0008;

        public static final int about_title_style = 0x7f0b0020;
        public static final int bg_style = 0x7f0b0021;
        public static final int AnimationPreview = 0x7f0b0022;
        public static final int circle_a = 0x7f0b0023;
        public static final int Dialog3 = 0x7f0b0024;
        public static final int push_style = 0x7f0b0025;
        public static final int push_alias= 0x7f0b0026;
        public static final int push_tag = 0x7f0b0027;

        public static final int dialog = 0x7f0b001a;
        public static final int dialog2 = 0x7f0b0028;

        public static final int chat_text_date_style = 0x7f0b0029;
        public static final int chat_content_date_style = 0x7f0b002a;
        public static final int chat_text_name_style = 0x7f0b002b;
        public static final int quickaction_bar_item = 0x7f0b002c;
        public static final int popdown_left = 0x7f0b002d;
        public static final int popdown_right = 0x7f0b002e;
        public static final int popdown_center = 0x7f0b002f;
        public static final int popup_left = 0x7f0b0030;
        public static final int popup_right = 0x7f0b0031;
        public static final int popup_center = 0x7f0b0032;
        public static final int dialog_normal = 0x7f0b0033;
        public static final int normal_bold_text = 0x7f0b0034;
        public static final int MyTranslucent = 0x7f0b0035;
        public static final int MyTranslucent2 = 0x7f0b0036;
    }

    public static final class xml {
        public static final int device_filter = 0x7f060000;
        public static final int wallpaper_picker_preview = 0x7f060001;
        public static final int widget_info = 0x7f060002;
    }

    public static final class styleable {
    	public static final int[] CalendarGridView = { 0x010100d4,
    		0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
    		0x7f01000d };
    	public static final int CalendarGridView_dividerColor = 1;
    	public static final int CalendarGridView_dayBackground = 2;
    	public static final int CalendarGridView_dayTextColor = 3;
    	public static final int CalendarGridView_titleTextColor = 4;
    	public static final int CalendarGridView_android_background = 0;
    	public static final int CalendarGridView_displayHeader = 5;
    	public static final int CalendarGridView_headerTextColor = 6;
    	//圆形图片
    	public static final int[] CircleImageView = { 0x7f01000e, 0x7f01000f };
    	public static final int CircleImageView_border_color = 1;
    	public static final int CircleImageView_border_width = 0;
    	public static final int[] JazzyViewPager = { 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013 };
		public static final int JazzyViewPager_fadeEnabled = 1;
		public static final int JazzyViewPager_outlineColor = 3;
		public static final int JazzyViewPager_outlineEnabled = 2;
		public static final int JazzyViewPager_style = 0;
		//圆角
		public static final int[] RoundAngleImageView = { 0x7f010014, 0x7f010015 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		//PullToRefresh
		public static final int[] PullToRefresh = { 0x7f010016, 0x7f010017,
			0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c,
			0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020, 0x7f010021,
			0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
			0x7f010027, 0x7f010028 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

		public static final int[] calendar_cell = { 0x7f010000,
	        0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
	        0x7f010006, 0x7f010007 };
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_mark = 6;
		public static final int calendar_cell_state_mark_text = 7;
		public static final int calendar_cell_state_range_first = 3;
		public static final int calendar_cell_state_range_last = 5;
		public static final int calendar_cell_state_range_middle = 4;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;

    }
}
