package com.fennolix.gphone;

public final class R {
	public static final class styleable {
        public static final int ShowFootView[] = {
            2130772029, 2130772030, 2130772031, 2130772032
        };
        public static final int ShowFootView_showblankviewheight = 3;
        public static final int ShowFootView_showfootview = 0;

        public static final int ShowFootView_shownotiheaderview = 1;

        public static final int ShowFootView_showpopular_top = 2;

        public static final int SlidingMenu[] = {
            2130772090, 2130772091, 2130772092, 2130772093, 2130772094,
            2130772095, 2130772096, 2130772097, 2130772098, 2130772099,
            2130772100, 2130772101, 2130772102
        };
        public static final int SlidingMenu_behindFadeDegree = 10;
        public static final int SlidingMenu_behindFadeEnabled = 9;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_selectorDrawable = 12;
        public static final int SlidingMenu_selectorEnabled = 11;
        public static final int SlidingMenu_shadowDrawable = 7;
        public static final int SlidingMenu_shadowWidth = 8;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;

        public static final int STCalendarView[] = {
            2130772057, 2130772058, 2130772059, 2130772060,
            2130772061, 2130772062, 2130772063, 2130772064,
            2130772065, 2130772066, 2130772067, 2130772068,
            2130772069, 2130772070
        };
        public static final int STCalendarView_st_dateTextAppearance = 12;
        public static final int STCalendarView_st_dividerHorizontal = 13;
        public static final int STCalendarView_st_firstDayOfWeek = 0;
        public static final int STCalendarView_st_focusedMonthDateColor = 6;
        public static final int STCalendarView_st_maxDate = 3;
        public static final int STCalendarView_st_minDate = 2;
        public static final int STCalendarView_st_selectedDateVerticalBar = 10;
        public static final int STCalendarView_st_selectedWeekBackgroundColor = 5;
        public static final int STCalendarView_st_showWeekNumber = 1;
        public static final int STCalendarView_st_shownWeekCount = 4;
        public static final int STCalendarView_st_unfocusedMonthDateColor = 7;
        public static final int STCalendarView_st_weekDayTextAppearance = 11;
        public static final int STCalendarView_st_weekNumberColor = 8;
        public static final int STCalendarView_st_weekSeparatorLineColor = 9;

        public static final int STDatePicker[] = {
            2130772083, 2130772084, 2130772085, 2130772086,
            2130772087, 2130772088, 2130772089
        };

        public static final int STDatePicker_dp_calendarViewShown = 3;
        @Deprecated
        public static final int STDatePicker_dp_endYear = 1;
        public static final int STDatePicker_dp_internalLayout = 6;
        public static final int STDatePicker_dp_maxDate = 5;
        public static final int STDatePicker_dp_minDate = 4;
        public static final int STDatePicker_dp_spinnersShown = 2;
        @Deprecated
        public static final int STDatePicker_dp_startYear = 0;

        public static final int STNumberPicker[] = {
            2130772072, 2130772073, 2130772074, 2130772075,
            2130772076, 2130772077, 2130772078, 2130772079,
            2130772080, 2130772081
        };
        public static final int STNumberPicker_internalLayout = 8;
        public static final int STNumberPicker_internalMaxHeight = 5;
        public static final int STNumberPicker_internalMaxWidth = 7;
        public static final int STNumberPicker_internalMinHeight = 4;
        public static final int STNumberPicker_internalMinWidth = 6;
        public static final int STNumberPicker_selectionDivider = 1;
        public static final int STNumberPicker_selectionDividerHeight = 2;
        public static final int STNumberPicker_selectionDividersDistance = 3;
        public static final int STNumberPicker_solidColor = 0;
        public static final int STNumberPicker_virtualButtonPressedDrawable = 9;

        public static final int ReboundScrollView[] = {
            2130772051, 2130772052, 2130772053
        };
        public static final int ReboundScrollView_header = 0;
        public static final int ReboundScrollView_headerHeight = 1;
        public static final int ReboundScrollView_headerVisibleHeight = 2;

        public static final int CircleImageView[] = {
            2130772054, 2130772055
        };
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;

        public static final int DragSortListView[] = {
            2130772033, 2130772034, 2130772035, 2130772036,
            2130772037, 2130772038, 2130772039, 2130772040,
            2130772041, 2130772042, 2130772043, 2130772044,
            2130772045, 2130772046, 2130772047, 2130772048,
            2130772049, 2130772050
        };
        public static final int DragSortListView_click_remove_id = 16;
        public static final int DragSortListView_collapsed_height = 0;
        public static final int DragSortListView_drag_enabled = 10;
        public static final int DragSortListView_drag_handle_id = 14;
        public static final int DragSortListView_drag_scroll_start = 1;
        public static final int DragSortListView_drag_start_mode = 13;
        public static final int DragSortListView_drop_animation_duration = 9;
        public static final int DragSortListView_fling_handle_id = 15;
        public static final int DragSortListView_float_alpha = 6;
        public static final int DragSortListView_float_background_color = 3;
        public static final int DragSortListView_max_drag_scroll_speed = 2;
        public static final int DragSortListView_remove_animation_duration = 8;
        public static final int DragSortListView_remove_enabled = 12;
        public static final int DragSortListView_remove_mode = 4;
        public static final int DragSortListView_slide_shuffle_speed = 7;
        public static final int DragSortListView_sort_enabled = 11;
        public static final int DragSortListView_track_drag_sort = 5;
        public static final int DragSortListView_use_default_controller = 17;

        public static final int ExpandableTextView[] = {
            2130771987, 2130771988, 2130771989, 2130771990,
            2130771991
        };
        public static final int ExpandableTextView_animAlphaStart = 2;
        public static final int ExpandableTextView_animDuration = 1;
        public static final int ExpandableTextView_collapseDrawable = 4;
        public static final int ExpandableTextView_expandDrawable = 3;
        public static final int ExpandableTextView_maxCollapsedLines = 0;

        public static final int PagerSlidingTabStrip[] = {
            2130771968, 2130771969, 2130771970, 2130771971,
            2130771972, 2130771973, 2130771974, 2130771975,
            2130771976, 2130771977, 2130771978, 2130771979
        };
        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
        public static final int PagerSlidingTabStrip_pstsShowDivider = 11;
        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

        public static final int PalmPlayBadgeTextView[] = {
            2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986
        };
        public static final int PalmPlayBadgeTextView_bvBackgroundColor = 2;
        public static final int PalmPlayBadgeTextView_bvCirclePointHeight = 6;
        public static final int PalmPlayBadgeTextView_bvCirclePointWidth = 5;
        public static final int PalmPlayBadgeTextView_bvIsAlwaysCircleBg = 3;
        public static final int PalmPlayBadgeTextView_bvIsCirclePointMode = 4;
        public static final int PalmPlayBadgeTextView_bvMinHeight = 1;
        public static final int PalmPlayBadgeTextView_bvMinWidth = 0;

        public static final int com_facebook_login_view[] = {
            2130771992, 2130771993, 2130771994, 2130771995
        };
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;

        public static final int com_facebook_profile_picture_view[] = {
            2130771996, 2130771997
        };
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;

        public static final int com_facebook_like_view[] = {
            2130771998, 2130771999, 2130772000, 2130772001,
            2130772002, 2130772003
        };
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;

        public static final int SwipeBackLayout[] = {
            2130772014, 2130772015, 2130772016, 2130772017,
            2130772018
        };
        public static final int SwipeBackLayout_EdgeFlag = 1;
        public static final int SwipeBackLayout_EdgeSize = 0;
        public static final int SwipeBackLayout_ShadowBottom = 4;
        public static final int SwipeBackLayout_ShadowLeft = 2;
        public static final int SwipeBackLayout_ShadowRight = 3;

        public static final int CircleFlowIndicator[] = {
            2130772005, 2130772006, 2130772007, 2130772008,
            2130772009, 2130772010, 2130772011, 2130772012,
            2130772013
        };
        public static final int CircleFlowIndicator_activeColor = 0;
        public static final int CircleFlowIndicator_activeRadius = 8;
        public static final int CircleFlowIndicator_activeType = 6;
        public static final int CircleFlowIndicator_centered = 3;
        public static final int CircleFlowIndicator_circleSeparation = 7;
        public static final int CircleFlowIndicator_fadeOut = 4;
        public static final int CircleFlowIndicator_inactiveColor = 1;
        public static final int CircleFlowIndicator_inactiveType = 5;
        public static final int CircleFlowIndicator_radius = 2;

        public static final int ShowAnimation[] = {
            2130772020
        };
        public static final int ShowAnimation_showAnim = 0;

        public static final int Panel[] = {
            2130772021, 2130772022, 2130772023, 2130772024,
            2130772025, 2130772026, 2130772027, 2130772028
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;

        public static final int ViewFlow[] = {
            2130772004
        };
        public static final int ViewFlow_sidebuffer = 0;

        public static final int TextAppearanceCompatStyleable[] = {
            android.R.attr.textSize
        };
        public static final int TextAppearanceCompatStyleable_android_textSize = 0;
    }

    public static final class xml {
        public static final int account_preferences = 0x7f050000;
        public static final int authenticator = 0x7f050001;
    }

    public static final class style {
        public static final int AlbumDialogAnimation = 2131230868;
        public static final int AnimBottom = 2131230871;
        public static final int AnimFade = 2131230880;
        public static final int AnimTop2 = 2131230853;
        public static final int AnimationActivity = 2131230813;
        public static final int Animations = 2131230751;
        public static final int Animations_PopDownMenu = 2131230752;
        public static final int Animations_PopDownMenu_Center = 2131230753;
        public static final int Animations_PopDownMenu_Left = 2131230754;
        public static final int Animations_PopDownMenu_Reflect = 2131230756;
        public static final int Animations_PopDownMenu_Right = 2131230755;
        public static final int Animations_PopUpMenu = 2131230757;
        public static final int Animations_PopUpMenu_Center = 2131230758;
        public static final int Animations_PopUpMenu_Left = 2131230759;
        public static final int Animations_PopUpMenu_Reflect = 2131230761;
        public static final int Animations_PopUpMenu_Right = 2131230760;
        public static final int AppBaseTheme = 2131230721;
        public static final int AppTheme = 2131230722;
        public static final int AppTheme_AppStart = 2131230870;
        public static final int BaseBackground = 2131230812;
        public static final int BaseCustomDialog = 2131230809;
        public static final int CustomAlbumDialogTheme = 2131230869;
        public static final int CustomDialogTheme = 2131230810;
        public static final int DialogAnimation = 2131230818;
        public static final int FullscreenTheme = 2131230729;
        public static final int LargeImageAnimationActivity = 2131230882;
        public static final int Large_Image_Activity = 2131230881;
        public static final int LoginDialogTheme = 2131230819;
        public static final int MMFontTitleInList = 2131230831;
        public static final int MMListCatalog = 2131230806;
        public static final int MMListCatalog2 = 2131230807;
        public static final int MMListCatalog_Lable = 2131230808;
        public static final int MMListItem = 2131230832;
        public static final int MMTabButton = 2131230856;
        public static final int MessengerButton = 2131230730;
        public static final int MessengerButtonText = 2131230737;
        public static final int MessengerButtonText_Blue = 2131230738;
        public static final int MessengerButtonText_Blue_Large = 2131230739;
        public static final int MessengerButtonText_Blue_Small = 2131230740;
        public static final int MessengerButtonText_White = 2131230741;
        public static final int MessengerButtonText_White_Large = 2131230742;
        public static final int MessengerButtonText_White_Small = 2131230743;
        public static final int MessengerButton_Blue = 2131230731;
        public static final int MessengerButton_Blue_Large = 2131230732;
        public static final int MessengerButton_Blue_Small = 2131230733;
        public static final int MessengerButton_White = 2131230734;
        public static final int MessengerButton_White_Large = 2131230735;
        public static final int MessengerButton_White_Small = 2131230736;
        public static final int MyDialogStyleBottom = 2131230872;
        public static final int MyDialogStyleTop = 2131230852;
        public static final int MyRatingBar = 2131230724;
        public static final int MyRatingBarBig = 2131230725;
        public static final int MyRatingBarSmall = 2131230723;
        public static final int ProfileBaseDialog = 2131230845;
        public static final int ProgressBar = 2131230783;
        public static final int SystemBarTint_Style = 2131230863;
        public static final int TextAppearance_Holo_Light_STCalendarViewWeekDayView = 2131230767;
        public static final int TextAppearance_Holo_STCalendarViewWeekDayView = 2131230766;
        public static final int TextAppearance_Small_STCalendarViewWeekDayView = 2131230765;
        public static final int ThemeActivity = 2131230814;
        public static final int ThemeActivity_19 = 2131230864;
        public static final int Theme_Centaline = 2131230873;
        public static final int Theme_CustomDialog = 2131230849;
        public static final int Theme_DatePicker_Dialog = 2131230778;
        public static final int Theme_DatePicker_Dialog_Light = 2131230777;
        public static final int Theme_Dialog_Alert = 2131230772;
        public static final int Theme_Hold_Dialog_Base = 2131230848;
        public static final int Theme_Hold_Dialog_Date = 2131230771;
        public static final int Theme_LargeDialog = 2131230850;
        public static final int Theme_LargeDialog_Animation = 2131230851;
        public static final int TopCustomDialogTheme = 2131230811;
        public static final int Transparent = 2131230854;
        public static final int TransparentStyleBottom = 2131230867;
        public static final int Widget = 2131230773;
        public static final int Widget_Centaline_Button = 2131230876;
        public static final int Widget_Centaline_CompoundButton_CheckBox = 2131230878;
        public static final int Widget_Centaline_CompoundButton_RadioButton = 2131230879;
        public static final int Widget_Centaline_EditText = 2131230874;
        public static final int Widget_Centaline_ImageButton = 2131230877;
        public static final int Widget_Centaline_Spinner = 2131230875;
        public static final int Widget_Holo_Light_STCalendarView = 2131230764;
        public static final int Widget_Holo_Light_STDatePicker = 2131230776;
        public static final int Widget_Holo_Light_STNumberPicker = 2131230770;
        public static final int Widget_Holo_ProgressBar = 2131230781;
        public static final int Widget_Holo_ProgressBar_Small = 2131230782;
        public static final int Widget_Holo_STCalendarView = 2131230763;
        public static final int Widget_Holo_STDatePicker = 2131230775;
        public static final int Widget_Holo_STNumberPicker = 2131230769;
        public static final int Widget_ProgressBar = 2131230779;
        public static final int Widget_ProgressBar_Loading = 2131230802;
        public static final int Widget_ProgressBar_Loading_Status = 2131230803;
        public static final int Widget_ProgressBar_Small = 2131230780;
        public static final int Widget_STCalendarView = 2131230762;
        public static final int Widget_STDatePicker = 2131230774;
        public static final int Widget_STNumberPicker = 2131230768;
        public static final int base_list = 2131230823;
        public static final int chatting_date_text = 2131230828;
        public static final int chatting_head_style = 2131230836;
        public static final int chatting_msg_content = 2131230835;
        public static final int chatting_msg_layout = 2131230834;
        public static final int com_facebook_button = 2131230745;
        public static final int com_facebook_button_like = 2131230746;
        public static final int com_facebook_button_send = 2131230749;
        public static final int com_facebook_button_share = 2131230750;
        public static final int com_facebook_loginview_default_style = 2131230747;
        public static final int com_facebook_loginview_silver_style = 2131230748;
        public static final int dialog = 2131230720;
        public static final int dialog_text_style = 2131230862;
        public static final int exploreItemBg = 2131230857;
        public static final int exploreItemImage = 2131230858;
        public static final int exploreItemTextView = 2131230859;
        public static final int friend_search_input_edit_style = 2131230825;
        public static final int head_style = 2131230830;
        public static final int head_style_two = 2131230826;
        public static final int home_text_style = 2131230797;
        public static final int home_textbig_style = 2131230796;
        public static final int home_textsmall_style = 2131230798;
        public static final int in_table_col_1 = 2131230789;
        public static final int in_table_col_2 = 2131230790;
        public static final int in_table_col_3 = 2131230791;
        public static final int in_table_dividing_line = 2131230788;
        public static final int in_table_row = 2131230787;
        public static final int list_cl = 2131230829;
        public static final int list_divider = 2131230824;
        public static final int list_item_01 = 2131230785;
        public static final int list_item_for_city = 2131230786;
        public static final int list_second_text = 2131230833;
        public static final int loading_dialog = 2131230799;
        public static final int loading_dialog2 = 2131230801;
        public static final int loading_dialog_pulldown = 2131230800;
        public static final int menu_animation = 2131230847;
        public static final int menu_style = 2131230846;
        public static final int noAnimation = 2131230855;
        public static final int pop_text_dialog_style = 2131230861;
        public static final int pop_text_style = 2131230860;
        public static final int popwin_more_style_down = 2131230865;
        public static final int popwin_more_style_up = 2131230866;
        public static final int preference_base_items_arrow = 2131230822;
        public static final int preference_base_items_text = 2131230817;
        public static final int profile_detail_key = 2131230839;
        public static final int profile_detail_value = 2131230842;
        public static final int profile_key = 2131230838;
        public static final int profile_layout = 2131230815;
        public static final int profile_layout1 = 2131230816;
        public static final int profile_show = 2131230837;
        public static final int profile_value = 2131230843;
        public static final int profile_value1 = 2131230841;
        public static final int profile_value_align_parent_right = 2131230840;
        public static final int profile_value_normal = 2131230844;
        public static final int search_edit = 2131230804;
        public static final int search_edit2 = 2131230805;
        public static final int table_row = 2131230795;
        public static final int tagstitle_layout = 2131230821;
        public static final int text_size_big_style = 2131230726;
        public static final int text_size_medium_style = 2131230727;
        public static final int text_size_small_style = 2131230728;
        public static final int text_style = 2131230792;
        public static final int text_style1 = 2131230793;
        public static final int text_style2 = 2131230794;
        public static final int title_bar = 2131230784;
        public static final int title_layout = 2131230820;
        public static final int tooltip_bubble_text = 2131230744;
        public static final int vertical_text_style = 2131230827;
    }

    public static final class string {
        public static final int Change = 2131494151;
        public static final int DeleteFailed = 2131494062;
        public static final int Flowers = 2131493915;
        public static final int Invitation_Gambling_companions = 2131494195;
        public static final int NewAround = 2131494006;
        public static final int Sending = 2131493244;
        public static final int Shielding_users = 2131494117;
        public static final int Stake = 2131494015;
        public static final int Trouble = 2131494058;
        public static final int about = 2131493252;
        public static final int accept = 2131493291;
        public static final int account = 2131493733;
        public static final int account_center = 2131493653;
        public static final int accounts_readallcontent = 2131494165;
        public static final int accurate_search = 2131493061;
        public static final int add = 2131493037;
        public static final int addPhoto = 2131494163;
        public static final int add_freinds = 2131494196;
        public static final int add_friend_req = 2131493036;
        public static final int add_friends = 2131493756;
        public static final int add_tag = 2131493804;
        public static final int addgroup = 2131493052;
        public static final int address_book_empty = 2131493190;
        public static final int addresshint = 2131493976;
        public static final int af_id = 2131493102;
        public static final int af_id_not_correct = 2131493597;
        public static final int afid_not_found = 2131493048;
        public static final int age = 2131493313;
        public static final int agree_terms = 2131493629;
        public static final int agreement = 2131493134;
        public static final int alias = 2131493367;
        public static final int all = 2131493311;
        public static final int all_in = 2131494016;
        public static final int all_photos = 2131493882;
        public static final int already_have_account = 2131493890;
    }
}
