package com.fennolix.gphone;

public final class R {

    public static final class array {
        public static final int amount=0x7f0d0020;
        /**
          *注销
          */
        public static final int array_logout=0x7f0d0022;
        /**
          *短信充值
          */
        public static final int array_sms_recharge=0x7f0d0023;
        /**
          *运营商
          */
        public static final int carrier=0x7f0d001f;
        /**
          *闲聊消息操作item2
          */
        public static final int chat_forward_msg_op2=0x7f0d0012;
        /**
          *闲聊消息操作item2
          */
        public static final int chat_forward_msg_op2_f=0x7f0d0019;
        /**
          *闲聊消息操作item
          */
        public static final int chat_msg_op=0x7f0d0010;
        /**
          *闲聊消息操作item2
          */
        public static final int chat_msg_op2=0x7f0d0011;
        /**
          *闲聊消息操作item2
          */
        public static final int chat_msg_op2_f=0x7f0d0018;
        /**
          *闲聊消息操作item3
          */
        public static final int chat_msg_op3=0x7f0d0013;
        /**
          *闲聊消息操作item4
          */
        public static final int chat_msg_op31=0x7f0d0014;
        /**
          *闲聊消息操作item3
          */
        public static final int chat_msg_op31_f=0x7f0d001b;
        /**
          *闲聊消息操作item4
          */
        public static final int chat_msg_op32_f=0x7f0d001c;
        /**
          *闲聊消息操作item3
          */
        public static final int chat_msg_op3_f=0x7f0d001a;
        /**
          *闲聊消息操作item
          */
        public static final int chat_msg_op_f=0x7f0d0017;
        /**
          *闲聊室多条消息操作item
          */
        public static final int chatroom_msg_op=0x7f0d0015;
        /**
          *闲聊室单条消息操作item3
          */
        public static final int chatroom_msg_op3=0x7f0d0016;
        /**
          *闲聊室多条消息操作item
          */
        public static final int chatroom_msg_op_f=0x7f0d001d;
        /**
          *闲聊室消息操作
          */
        public static final int chatting_options=0x7f0d000f;
        /**
          *转发对方好友
          */
        public static final int forward_list=0x7f0d0002;
        /**
          *性别
          */
        public static final int gender=0x7f0d000b;
        /**
          *兴趣中文
          */
        public static final int hobby=0x7f0d0006;
        /**
          *兴趣英文
          */
        public static final int hobby_en=0x7f0d0007;
        /**
          *首页左侧资源
          */
        public static final int home_left_g1=0x7f0d0000;
        /**
          *首页右侧资源
          */
        public static final int home_right_g1=0x7f0d0001;
        /**
          *多语言设置
          */
        public static final int language_setting=0x7f0d0021;
        /**
          *首页左侧items
          */
        public static final int left_home_items=0x7f0d0003;
        /**
          *职业中文
          */
        public static final int profession=0x7f0d0008;
        /**
          *职业英文
          */
        public static final int profession_en=0x7f0d0009;
        /**
          *关系
          */
        public static final int relations=0x7f0d001e;
        /**
          *宗教中文
          */
        public static final int religion=0x7f0d000d;
        /**
          *宗教英文
          */
        public static final int religion_en=0x7f0d000e;
        /**
          *学校
          */
        public static final int school=0x7f0d000c;
        /**
          *设置关于附加项目
          */
        public static final int setting_about_items=0x7f0d0004;
        public static final int setting_about_items2=0x7f0d0005;
        public static final int setting_text_myaccount=0x7f0d000a;
    }


    public static final class attr {
        public static final int EdgeFlag=0x7f01002f;
        public static final int EdgeSize=0x7f01002e;
        public static final int ShadowBottom=0x7f010032;
        public static final int ShadowLeft=0x7f010030;
        public static final int ShadowRight=0x7f010031;
        public static final int SwipeBackLayoutStyle=0x7f010033;
        public static final int activeColor=0x7f010025;
        public static final int activeRadius=0x7f01002d;
        public static final int activeType=0x7f01002b;
        public static final int animAlphaStart=0x7f010015;
        public static final int animDuration=0x7f010014;
        public static final int animationDuration=0x7f010035;
        public static final int behindFadeDegree=0x7f010084;
        public static final int behindFadeEnabled=0x7f010083;
        public static final int behindOffset=0x7f01007d;
        public static final int behindScrollScale=0x7f01007f;
        public static final int behindWidth=0x7f01007e;
        public static final int border_color=0x7f010057;
        public static final int border_width=0x7f010056;
        public static final int bvBackgroundColor=0x7f01000e;
        public static final int bvCirclePointHeight=0x7f010012;
        public static final int bvCirclePointWidth=0x7f010011;
        public static final int bvIsAlwaysCircleBg=0x7f01000f;
        public static final int bvIsCirclePointMode=0x7f010010;
        public static final int bvMinHeight=0x7f01000d;
        public static final int bvMinWidth=0x7f01000c;
        public static final int calendarViewStyle=0x7f010058;
        public static final int centered=0x7f010028;
        public static final int circleSeparation=0x7f01002c;
        public static final int click_remove_id=0x7f010051;
        public static final int closedHandle=0x7f01003c;
        public static final int collapseDrawable=0x7f010017;
        public static final int collapsed_height=0x7f010041;
        public static final int com_facebook_auxiliary_view_position=0x7f010022;
        public static final int com_facebook_confirm_logout=0x7f010018;
        public static final int com_facebook_login_text=0x7f010019;
        public static final int com_facebook_logout_text=0x7f01001a;
        public static final int com_facebook_object_id=0x7f01001f;
        public static final int com_facebook_object_type=0x7f010020;
        public static final int com_facebook_preset_size=0x7f01001c;
        public static final int com_facebook_style=0x7f010021;
        public static final int com_facebook_tooltip_mode=0x7f01001b;
        public static final int com_facebook_foreground_color=0x7f01001e;
        public static final int com_facebook_horizontal_alignment=0x7f010023;
        public static final int com_facebook_is_cropped=0x7f01001d;
        public static final int content=0x7f010038;
        public static final int datePickerStyle=0x7f010072;
        public static final int dp_calendarViewShown=0x7f010076;
        @Deprecated
        public static final int dp_endYear=0x7f010074;
        public static final int dp_internalLayout=0x7f010079;
        public static final int dp_maxDate=0x7f010078;
        public static final int dp_minDate=0x7f010077;
        public static final int dp_spinnersShown=0x7f010075;
        @Deprecated
        public static final int dp_startYear=0x7f010073;
        public static final int drag_enabled=0x7f01004b;
        public static final int drag_handle_id=0x7f01004f;
        public static final int drag_scroll_start=0x7f010042;
        public static final int drag_start_mode=0x7f01004e;
        public static final int drop_animation_duration=0x7f01004a;
        public static final int expandDrawable=0x7f010016;
        public static final int fadeOut=0x7f010029;
        public static final int fling_handle_id=0x7f010050;
        public static final int float_alpha=0x7f010047;
        public static final int float_background_color=0x7f010044;
        public static final int handle=0x7f010037;
        public static final int header=0x7f010053;
        public static final int headerHeight=0x7f010054;
        public static final int headerVisibleHeight=0x7f010055;
        public static final int inactiveColor=0x7f010026;
        public static final int inactiveType=0x7f01002a;
        public static final int internalLayout=0x7f010070;
        public static final int internalMaxHeight=0x7f01006d;
        public static final int internalMaxWidth=0x7f01006f;
        public static final int internalMinHeight=0x7f01006c;
        public static final int internalMinWidth=0x7f01006e;
        public static final int linearFlying=0x7f010039;
        public static final int maxCollapsedLines=0x7f010013;
        public static final int max_drag_scroll_speed=0x7f010043;
        public static final int mode=0x7f01007a;
        public static final int numberPickerStyle=0x7f010067;
        public static final int openedHandle=0x7f01003b;
        public static final int position=0x7f010036;
        public static final int pstsDividerColor=0x7f010002;
        public static final int pstsDividerPadding=0x7f010005;
        public static final int pstsIndicatorColor=0x7f010000;
        public static final int pstsIndicatorHeight=0x7f010003;
        public static final int pstsScrollOffset=0x7f010007;
        public static final int pstsShouldExpand=0x7f010009;
        public static final int pstsShowDivider=0x7f01000b;
        public static final int pstsTabBackground=0x7f010008;
        public static final int pstsTabPaddingLeftRight=0x7f010006;
        public static final int pstsTextAllCaps=0x7f01000a;
        public static final int pstsUnderlineColor=0x7f010001;
        public static final int pstsUnderlineHeight=0x7f010004;
        public static final int radius=0x7f010027;
        public static final int remove_animation_duration=0x7f010049;
        public static final int remove_enabled=0x7f01004d;
        public static final int remove_mode=0x7f010045;
        public static final int selectionDivider=0x7f010069;
        public static final int selectionDividerHeight=0x7f01006a;
        public static final int selectionDividersDistance=0x7f01006b;
        public static final int selectorDrawable=0x7f010086;
        public static final int selectorEnabled=0x7f010085;
        public static final int shadowDrawable=0x7f010081;
        public static final int shadowWidth=0x7f010082;
        public static final int showAnim=0x7f010034;
        public static final int showblankviewheight=0x7f010040;
        public static final int showfootview=0x7f01003d;
        public static final int shownotiheaderview=0x7f01003e;
        public static final int showpopular_top=0x7f01003f;
        public static final int sidebuffer=0x7f010024;
        public static final int slide_shuffle_speed=0x7f010048;
        public static final int solidColor=0x7f010068;
        public static final int sort_enabled=0x7f01004c;
        public static final int st_dateTextAppearance=0x7f010065;
        public static final int st_dividerHorizontal=0x7f010066;
        public static final int st_firstDayOfWeek=0x7f010059;
        public static final int st_focusedMonthDateColor=0x7f01005f;
        public static final int st_maxDate=0x7f01005c;
        public static final int st_minDate=0x7f01005b;
        public static final int st_selectedDateVerticalBar=0x7f010063;
        public static final int st_selectedWeekBackgroundColor=0x7f01005e;
        public static final int st_showWeekNumber=0x7f01005a;
        public static final int st_shownWeekCount=0x7f01005d;
        public static final int st_unfocusedMonthDateColor=0x7f010060;
        public static final int st_weekDayTextAppearance=0x7f010064;
        public static final int st_weekNumberColor=0x7f010061;
        public static final int st_weekSeparatorLineColor=0x7f010062;
        public static final int touchModeAbove=0x7f010080;
        public static final int track_drag_sort=0x7f010046;
        public static final int use_default_controller=0x7f010052;
        public static final int viewAbove=0x7f01007b;
        public static final int viewBehind=0x7f01007c;
        public static final int virtualButtonPressedDrawable=0x7f010071;
        public static final int weight=0x7f01003a;
    }

    public static final class color {
        public static final int accounts_title_bg=0x7f0700e0;
        /**
          *actionbar背景
          */
        public static final int actionbar_bg=0x7f070053;
        public static final int albun_photo_selected_bg=0x7f0700b2;
        public static final int announcement_bg=0x7f0700cd;
        public static final int app_list_focused=0x7f070004;
        /**
          *应用列表按下背景色
          */
        public static final int app_list_pressed=0x7f070002;
        /**
          *应用列表选中背景色
          */
        public static final int app_list_selected=0x7f070003;
        /**
          *应用列表未选中背景色
          */
        public static final int app_list_unfocused=0x7f070001;
        /**
          *应用列表text color
          */
        public static final int app_list_white=0x7f070000;
        public static final int backgroud=0x7f0700d8;
        public static final int background_tab_pressed = 0x7f07001d;
        /**
          *base back color
          */
        public static final int base_back=0x7f070060;
        /**
          *base back color 1
          */
        public static final int base_back_1=0x7f070061;
        /**
          *聊天背景
          */
        public static final int bg_chatting=0x7f0700ac;
        public static final int black=0x7f07002d;
        /**
          *蓝色语音提示
          */
        public static final int brdcast_voice_blue=0x7f070092;

        public static final int brdcast_voice_red = 0x7f070091;
        /**
          *蓝色语音提示 text color
          */
        public static final int brdcast_voice_txt_color=0x7f070093;
        public static final int brdcast_voice_txt_color2=0x7f070094;
        public static final int broadcast_ffffff=0x7f0700ec;
        public static final int broadcast_hint_writecomment=0x7f0700f4;
        public static final int broadcast_send_line=0x7f0700b7;
        public static final int broadcast_send_line2=0x7f0700b8;
        public static final int broadcast_tagpage_94969f=0x7f0700eb;
        public static final int broadcast_tags_868892=0x7f0700e9;
        public static final int broadcast_tags_9fa0a6=0x7f0700e8;
        public static final int broadcast_tags_e6e6e6=0x7f0700ea;
        public static final int broadcast_trending_17a5ef=0x7f0700e3;
        public static final int broadcast_trending_242633=0x7f0700e5;
        public static final int broadcast_trending_868892=0x7f0700e6;
        public static final int broadcast_trending_cccccc=0x7f0700e4;
        public static final int broadcast_trending_e5e5e5=0x7f0700e7;
        public static final int c_pr_coins_cancel=0x7f0700bf;
        public static final int c_pr_coins_failed=0x7f0700be;
        public static final int c_pr_coins_success=0x7f0700bd;
        public static final int c_pr_result=0x7f0700bc;
        public static final int c_pr_title=0x7f0700bb;
        public static final int chatroom_at_friend=0x7f0700df;
        public static final int chats_17a5ef=0x7f0700ed;
        public static final int chats_242633=0x7f0700ee;
        public static final int chatting_bg=0x7f07007a;
        public static final int chatting_date_bg=0x7f07007b;
        public static final int chatting_room_at_me_color=0x7f0700de;
        public static final int chatting_room_ater_me=0x7f070082;
        public static final int chatting_room_blue=0x7f07006e;
        public static final int chatting_room_less_fifty=0x7f070083;
        public static final int chattingroom_a6=0x7f0700ef;
        public static final int color_11000000=0x7f07002b;
        public static final int color_22000000=0x7f07002a;
        public static final int color_2E2E2E=0x7f07002c;
        public static final int color_33000000=0x7f070029;
        public static final int color_55000000=0x7f070028;
        public static final int color_abacb3=0x7f0700f3;
        public static final int color_ababab=0x7f0700dc;
        public static final int color_black=0x7f070055;
        public static final int color_blue=0x7f070056;
        public static final int color_btn=0x7f070071;
        public static final int color_cancle=0x7f0700a1;
        public static final int color_chatting_options_text=0x7f070076;
        public static final int color_congratulation_afid_text=0x7f07005b;
        public static final int color_d5d5d5=0x7f0700ba;
        public static final int color_edittext_hint=0x7f070072;
        public static final int color_ffaa00=0x7f0700dd;
        public static final int color_green_n=0x7f07008b;
        public static final int color_green_p=0x7f07008c;
        public static final int color_guide_four=0x7f07008a;
        public static final int color_light_gray=0x7f070089;
        public static final int color_loading=0x7f07007d;
        public static final int color_login_bg=0x7f070075;
        public static final int color_main_bg=0x7f0700a6;
        public static final int color_nice_blue=0x7f0700a0;
        public static final int color_orange=0x7f070088;
        public static final int color_palmplay_1e1e1e=0x7f070038;
        public static final int color_palmplay_212121=0x7f070037;
        public static final int color_palmplay_2f3243=0x7f070036;
        public static final int color_palmplay_333333=0x7f07003b;
        public static final int color_palmplay_404040=0x7f070031;
        public static final int color_palmplay_666666=0x7f07003d;
        public static final int color_palmplay_868892=0x7f070040;
        public static final int color_palmplay_95979F=0x7f07003a;
        public static final int color_palmplay_BFBFBF=0x7f070033;
        public static final int color_palmplay_DBDBDB=0x7f070034;
        public static final int color_palmplay_E0E0E0=0x7f070039;
        public static final int color_palmplay_EDEDED=0x7f070035;
        public static final int color_palmplay_F9F9F9=0x7f07002f;
        public static final int color_palmplay_FF3126=0x7f070032;
        public static final int color_palmplay_ababab=0x7f07002e;
        public static final int color_palmplay_d3d3d3=0x7f07003e;
        public static final int color_palmplay_f5f5f5=0x7f070041;
        public static final int color_palmplay_red=0x7f07001e;
        public static final int color_palmplay_white=0x7f070030;
        public static final int color_palmplay_17a5ef=0x7f07003c;
        public static final int color_palmplay_242633=0x7f07003f;
        public static final int color_photowall=0x7f07007c;
        public static final int color_selector_palmplay_type_app_list_price_text=0x7f0700f7;
        public static final int color_social_bg=0x7f07007e;
        public static final int color_text_bottom_cyan=0x7f070074;
        public static final int color_text_bottom_gray=0x7f070073;
        public static final int color_voice=0x7f0700a2;
        public static final int color_voice_line=0x7f0700a5;
        public static final int color_voice_red=0x7f0700a3;
        public static final int color_voice_ripple=0x7f0700a4;
        /**
          *白色
          */
        public static final int color_white=0x7f070054;
        public static final int com_facebook_blue=0x7f070046;
        public static final int com_facebook_button_background_color=0x7f07004b;
        public static final int com_facebook_button_background_color_disabled=0x7f07004c;
        public static final int com_facebook_button_background_color_pressed=0x7f07004d;
        public static final int com_facebook_button_like_background_color_selected=0x7f07004e;
        public static final int com_facebook_button_login_silver_background_color=0x7f07004f;
        public static final int com_facebook_button_login_silver_background_color_pressed=0x7f070050;
        public static final int com_facebook_button_send_background_color=0x7f070051;
        public static final int com_facebook_button_send_background_color_pressed=0x7f070052;
        public static final int com_facebook_likeboxcountview_border_color=0x7f070048;
        public static final int com_facebook_likeboxcountview_text_color=0x7f070049;
        public static final int com_facebook_likeview_text_color=0x7f070047;
        public static final int com_facebook_share_button_text_color=0x7f07004a;
        public static final int dark_red=0x7f07005d;
        public static final int dialog_btn_color=0x7f070081;
        public static final int dialog_content_color=0x7f07007f;
        public static final int dialog_title_color=0x7f070080;
        /**
         * 发现tab分割线颜色
         */
        public static final int explore_line = 0x7f07009d;
        public static final int fb_login_text_color=0x7f0700a9;
        public static final int friends_text=0x7f0700f1;
        public static final int gender_rb_text_checked_color=0x7f070024;
        public static final int gender_rb_text_unchecked_color=0x7f070025;
        public static final int gift_text_color=0x7f0700a8;
        public static final int gray=0x7f07005e;
        public static final int grouptitle_color=0x7f0700b3;
        public static final int guide_color=0x7f070057;
        public static final int guide_text_color=0x7f0700ad;
        public static final int help_question=0x7f070044;
        public static final int help_question_content=0x7f070045;
        public static final int hint_pwd_color=0x7f070021;
        public static final int home_btn_textcolor_continue=0x7f07001a;
        public static final int home_btn_textcolor_download=0x7f070018;
        public static final int home_btn_textcolor_install=0x7f07001b;
        public static final int home_btn_textcolor_open=0x7f07001c;
        public static final int home_btn_textcolor_pause=0x7f070019;
        /**
         * 首页GridView背景色
         */
        public static final int home_grid_bg_color = 0x7f0700ae;
        public static final int home_grid_distance_color = 0x7f0700af;
        public static final int home_list_bg=0x7f070077;
        public static final int home_list_bg2=0x7f070078;
        public static final int invite_friend_phonenum=0x7f07006a;
        public static final int item_pressed=0x7f070079;
        public static final int light_gray=0x7f0700db;
        public static final int light_white=0x7f07008f;
        public static final int link_color=0x7f0700ab;
        public static final int log__black=0x7f070066;
        public static final int log_blue=0x7f070067;
        public static final int log_gray=0x7f070065;
        public static final int login_text_color=0x7f0700aa;
        public static final int look_around_range1=0x7f070084;
        public static final int look_around_range2=0x7f070085;
        public static final int look_around_range3=0x7f070086;
        public static final int look_around_range_normal=0x7f070087;
        public static final int main_bg=0x7f070058;
        public static final int main_tab_divider = 0x7f0700b9;
        public static final int msg=0x7f070069;
        /**
          *音频播放进度背景
          */
        public static final int music_progress_background=0x7f070016;
        public static final int music_security_progress=0x7f070017;
        public static final int my_account_gray=0x7f07006f;
        public static final int my_account_red=0x7f070070;
        public static final int my_points_number = 0x7f0700ca;
        /**
         * 通知列表所有条目背景色
         */
        public static final int notifications_list_rect_bg = 0x7f0700e2;
        /**
         * 通知列表未读状态的背景色
         */
        public static final int notifications_list_unread_bg = 0x7f0700e1;
        public static final int offline_app_nor=0x7f07000b;
        public static final int offline_app_sel=0x7f07000c;
        /**
          *甄选
          */
        public static final int offline_featured=0x7f070013;
        public static final int offline_games_nor=0x7f070009;
        public static final int offline_games_sel=0x7f07000a;
        /**
          *图片
          */
        public static final int offline_image_nor=0x7f07000f;
        public static final int offline_image_sel=0x7f070010;
        public static final int offline_music_nor=0x7f07000d;
        public static final int offline_music_sel=0x7f07000e;
        public static final int offline_must_have_nor=0x7f070007;
        public static final int offline_must_have_sel=0x7f070008;
        public static final int offline_service_center_nor=0x7f070005;
        /**
          *视频
          */
        public static final int offline_video_nor=0x7f070011;
        public static final int offline_video_sel=0x7f070012;
        public static final int offlineservice_center_sel=0x7f070006;
        /**
          * 语音对话框 背景 粉色
          */
        public static final int pink_dialog_bg=0x7f07008e;
        public static final int point_bg_gray=0x7f0700c4;
        public static final int point_line_bottom_gray=0x7f0700c1;
        public static final int point_line_top_gray=0x7f0700c0;
        public static final int point_tv_gray=0x7f0700c3;
        public static final int point_txt_red=0x7f0700c2;
        /**
          *有点的结果点颜色
          */
        public static final int possible_result_points=0x7f0700d9;
        public static final int predict_444=0x7f0700d6;
        public static final int predict_4d4d=0x7f0700d4;
        public static final int predict_855f=0x7f0700d3;
        public static final int predict_9af=0x7f0700d5;
        public static final int predict_backgroud=0x7f0700cc;
        public static final int predict_d10=0x7f0700d1;
        public static final int predict_d9=0x7f0700d0;
        public static final int predict_e6=0x7f0700d2;
        public static final int predict_edit_address_btn=0x7f0700c9;
        public static final int predict_points_limit_tv_color=0x7f0700ce;
        public static final int predict_tv_odds=0x7f0700cf;
        public static final int predict_tv_per_color_red=0x7f0700c6;
        public static final int predict_tv_system_color_gray=0x7f0700c7;
        public static final int predict_tv_win_color_black=0x7f0700c5;
        public static final int space_line=0x7f0700c8;
        public static final int preview_bottom_bg=0x7f07006b;
        public static final int pro_file_bg=0x7f070059;
        public static final int profile_birthday_title_color=0x7f070022;
        public static final int profile_birthday_value_color=0x7f070023;
        public static final int profile_value=0x7f070062;
        public static final int public_account_tip=0x7f0700f0;
        public static final int public_group_disband_color=0x7f0700b6;
        public static final int public_group_memeber_color=0x7f0700b4;
        public static final int public_group_memeber_count_color=0x7f0700b5;
        public static final int qrcode_reader=0x7f0700da;
        public static final int ranking_week_color_selector=0x7f0700cb;
        public static final int red=0x7f07005c;
        public static final int search_by_info_search_n=0x7f07009e;
        public static final int search_by_info_search_p=0x7f07009f;
        public static final int search_name=0x7f070043;
        public static final int search_title=0x7f070042;
        public static final int send_gift_gray=0x7f0700b1;
        public static final int setting_content_text=0x7f070064;
        public static final int share_a_post_color=0x7f0700f6;
        public static final int share_broadcast_hint=0x7f0700f5;
        public static final int silver=0x7f07005f;
        public static final int slid_bar_bg_selected=0x7f07009c;
        public static final int store_gray=0x7f0700a7;
        public static final int store_green=0x7f070090;
        public static final int tags_pa=0x7f0700f2;
        public static final int text_color_white=0x7f070015;
        public static final int text_level_1=0x7f070097;
        public static final int text_level_2=0x7f070098;
        public static final int text_level_3=0x7f070099;
        public static final int text_level_4=0x7f07009a;
        public static final int text_level_5=0x7f07009b;
        public static final int text_tab=0x7f070096;
        public static final int text_title=0x7f070095;
        public static final int tips_bg=0x7f07008d;
        public static final int translucent=0x7f07006d;
        public static final int transparent=0x7f07006c;
        public static final int type_app_list_price_selected_color=0x7f070027;
        public static final int type_app_list_price_unselected_color=0x7f070026;
        public static final int ui_date_time_picker_btn_text_color=0x7f070020;
        public static final int ui_date_time_picker_title_text_color=0x7f07001f;
        public static final int uname=0x7f070068;
        public static final int verifi_phone_color=0x7f0700b0;
        public static final int viewfinder_mask=0x7f0700d7;
        public static final int vpi__tab_divider_color=0x7f070014;
        public static final int white=0x7f07005a;
        public static final int yellow=0x7f070063;
    }
}
