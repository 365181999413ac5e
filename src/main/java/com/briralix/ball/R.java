package com.briralix.ball;

/** Application resource ID declaration.
 */
public final class R
{
    public static final class styleable
    {
        /** Declare attribute for head image view.
         */
        public static final int[] CommonHeadImageView =
        {
                0x7f010000, 0x7f010001
        };

        /** Source Java inner index definition in R.styleable#CommonHeadImageView.
         */
        public static final int CommonHeadImageView_headSrc = 0;

        /** Source Java inner index definition in R.styleable#CommonHeadImageView.
         */
        public static final int CommonHeadImageView_coverSrc = 1;

        public static final int[] CommonPullRefreshListView =
        {
                0x7f010002, 0x7f010003
        };

        /** Source Java inner index definition in R.styleable#CommonPullRefreshListView.
         */
        public static final int CommonPullRefreshListView_isNeedFooter = 0;

        /** Source Java inner index definition in R.styleable#CommonPullRefreshListView.
         */
        public static final int CommonPullRefreshListView_isNeedFooterDivide = 1;

        /** Whether allow refresh declaration.
         */
        public static final int[] CommonPullRefreshView =
        {
            0x7f010004
        };

        /** Source Java inner index definition in R.styleable#CommonPullRefreshView.
         */
        public static final int CommonPullRefreshView_isAllowRefresh = 0;

        public static final int[] CommonTwoTabView =
        {
            0x7f010005
        };

        /** Source Java inner index definition.
         */
        public static final int CommonTwoTabView_isDefaultCheckLeft = 0;

        /** Declare whether need footer and need footer divide.
         */
        public static final int[] CustomListView =
        {
                0x7f010006, 0x7f010007
        };

        /** Source java inner index definition in R.styleable#CustomListView.
         */
        public static final int CustomListView_needFooter = 0;

        /** Source java inner index definition in R.styleable#CustomListView.
         */
        public static final int CustomListView_needFooterDivide = 1;

        /** Add label for allow/pull down to refresh.
         */
        public static final int[] CustomRefreshView =
        {
            0x7f010008
        };

        /** Set the inner index definition in R.styleable#CustomRefreshView.
         */
        public static final int CustomRefreshView_allowRefresh = 0;

        /** Attributes for SlidingMenu.
         */
        public static final int[] SlidingMenu =
        {
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
                0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012,
                0x7f010013, 0x7f010014, 0x7f010015,
                0x7f010016
        };

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_mode = 0;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_viewAbove = 1;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_viewBehind = 2;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_behindOffset = 3;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_behindWidth = 4;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_behindScrollScale = 5;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_touchModeAbove = 6;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_touchModeBehind = 7;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_shadowDrawable = 8;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_shadowWidth = 9;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_fadeEnabled = 10;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_fadeDegree = 11;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_selectorEnabled = 12;

        /** Source java index definition for R.styleable#SlidingMenu.
         */
        public static final int SlidingMenu_selectorDrawable = 13;
    }

    public static final class xml
    {
        /** Configure information.
         */
        public static final int config = 0x7f050000;
    }

    public static final class style
    {
        public static final int AppTheme = 0x7f0d0000;

        public static final int Theme_FindBallActivity = 0x7f0d0001;

        /** Removing shadow.
         */
        public static final int Theme_NoShadow = 0x7f0d0002;

        /** Animation style.
         */
        public static final int activityAnimation = 0x7f0d0003;

        /** Custom dash board activity layout.
         */
        public static final int activity_dash_board_layout = 0x7f0d0004;

        /** Custom list item layout style for dash board.
         */
        public static final int activity_dash_board_list_item_layout = 0x7f0d0005;

        /** No title bar activity.
         */
        public static final int activity_no_title_bar = 0x7f0d0006;

        public static final int app_title_bar = 0x7f0d0007;

        /** Popup dialog style.
         */
        public static final int comment_dialog = 0x7f0d0008;

        public static final int common_activity_background = 0x7f0d0009;

        public static final int common_activity_ligtht_gray_background = 0x7f0d000a;

        public static final int common_add_feed_head_image_style = 0x7f0d000b;

        /** Cover image.
         */
        public static final int common_add_header_image_cover_style = 0x7f0d000c;

        public static final int common_add_header_image_style = 0x7f0d000d;

        public static final int common_add_header_relative_layout_style = 0x7f0d000e;

        /** Add friend button style.
         */
        public static final int common_button_add_frind_button_style = 0x7f0d000f;

        public static final int common_button_big = 0x7f0d0010;

        public static final int common_button_with_picture_style = 0x7f0d0011;

        /** Using for pop dialogue style.
         */
        public static final int common_dialogue_style = 0x7f0d0012;

        public static final int common_dispay_item_text_view_left = 0x7f0d0013;

        public static final int common_dispay_item_text_view_right = 0x7f0d0014;

        /** Structure text edit.
         */
        public static final int common_edit_text = 0x7f0d0015;

        /** Edit text layout style.
         */
        public static final int common_edit_text_layout = 0x7f0d0016;

        /** Cover image.
         */
        public static final int common_grid_header_image_cover_style = 0x7f0d0017;

        /** Delete icon.
         */
        public static final int common_grid_header_image_delete_style = 0x7f0d0018;

        /** Gridview head image real image layout.
         */
        public static final int common_grid_view_header_image_layout_style = 0x7f0d0019;

        public static final int common_grid_view_header_image_style = 0x7f0d001a;

        /** Add devide line with horizontal.
         */
        public static final int common_horizontal_text_view_devide_style = 0x7f0d001b;

        /** Using for adding list item center bottom font.
         */
        public static final int common_list_item_font_center_bottom = 0x7f0d001c;

        /** Using for adding list item main display bottom name font.
         */
        public static final int common_list_item_font_left_bottom = 0x7f0d001d;

        /** Using for adding list item main display top name font.
         */
        public static final int common_list_item_font_left_top = 0x7f0d001e;

        /** Using for adding list item main display bottom name font.
         */
        public static final int common_list_item_font_right_bottom = 0x7f0d001f;

        /** Using for adding list item main display top name font.
         */
        public static final int common_list_item_font_right_top = 0x7f0d0020;

        public static final int common_list_item_footer_layout = 0x7f0d0021;

        public static final int common_list_item_layout = 0x7f0d0022;

        /** Add an style to list item image.
         */
        public static final int common_list_item_left_image = 0x7f0d0023;

        /** Add an style to list item message chat image.
         */
        public static final int common_list_item_message_chat_head_image = 0x7f0d0024;

        /** Add an style to list item message details image.
         */
        public static final int common_list_item_message_details_head_image = 0x7f0d0025;

        /** List view style without line.
         */
        public static final int common_list_view_no_divider_style = 0x7f0d0026;

        /** List view common style.
         */
        public static final int common_list_view_style = 0x7f0d0027;

        public static final int common_normal_text_style = 0x7f0d0028;

        public static final int common_normal_text_style_common_normal_button_style = 0x7f0d0029;

        public static final int common_normal_text_style_common_normal_edit_text_view_style = 0x7f0d002a;

        public static final int common_normal_text_style_common_normal_text_view_style = 0x7f0d002b;

        public static final int common_red_circle_icon_style = 0x7f0d002c;

        public static final int common_short_button_style = 0x7f0d002d;

        /** Add devide line vertically.
         */
        public static final int common_vertical_text_view_devide_style = 0x7f0d002e;

        public static final int dialog = 0x7f0d002f;

        /** Animation style from the bottom in, the screen middle out dialog show.
         */
        public static final int dialogBottominoutAnimation = 0x7f0d0030;

        /** Dialog box show in alpha.
         */
        public static final int dialog_show_in_alpha = 0x7f0d0031;

        /** Define division lines in the list.
         */
        public static final int gray_line = 0x7f0d0032;

        /** Custom the showing animation effect of the homemenu activity.
         */
        public static final int homemenuactivityAnimation = 0x7f0d0033;

        public static final int list_item_top_name = 0x7f0d0034;

        /** Define the style of logo image view on the page.
         */
        public static final int login_page_imageview_logo = 0x7f0d0035;

        /** The long button style for loading more.
         */
        public static final int long_button_lookingformore = 0x7f0d0036;

        public static final int match_button_style = 0x7f0d0037;

        /** Button of the photograph style.
         */
        public static final int register_page_button_camera = 0x7f0d0038;

        /** Edit text of enter information style.
         */
        public static final int register_page_edittext_enter_info = 0x7f0d0039;

        /** Edit text of enter name style.
         */
        public static final int register_page_edittext_enter_name = 0x7f0d003a;

        public static final int register_page_image_view_add_head = 0x7f0d003b;

        public static final int register_page_linearlayout_juti_info = 0x7f0d003c;

        public static final int register_page_relative_layout_bottom_binding_text = 0x7f0d003d;

        public static final int register_page_textview_juti_info_choose = 0x7f0d003e;

        public static final int register_page_textview_juti_info_title = 0x7f0d003f;

        /** No color display style.
         */
        public static final int se_transparent = 0x7f0d0040;

        public static final int title_bar = 0x7f0d0041;

        public static final int title_bar_background_style = 0x7f0d0042;

        /** Create text style for right button.
         */
        public static final int title_bar_right_text_style = 0x7f0d0043;

        /** Set up right side button.
         */
        public static final int title_bar_right_two_button_style = 0x7f0d0044;

        /** Apply application logo style.
         */
        public static final int title_bar_title_logo = 0x7f0d0045;

        /** Apply title text style on the page.
         */
        public static final int title_bar_title_text_style = 0x7f0d0046;
    }

    public static final class string
    {
        public static final int UMAppUpdate = 0x7f0c0000;

        // Internet exception.
        public static final int UMBreak_Network = 0x7f0c0001;

        public static final int UMContentTooLong = 0x7f0c0002;

        public static final int UMDeleteFeedback = 0x7f0c0003;

        public static final int UMDeleteMsg = 0x7f0c0004;

        public static final int UMDeleteThread = 0x7f0c0005;

        public static final int UMDialog_InstallAPK = 0x7f0c0006;

        // Can not submit no content feedback.
        public static final int UMEmptyFbNotAllowed = 0x7f0c0007;

        public static final int UMFbList_ListItem_State_Fail = 0x7f0c0008;

        public static final int UMFbList_ListItem_State_ReSend = 0x7f0c0009;

        public static final int UMFbList_ListItem_State_Resending = 0x7f0c000a;

        public static final int UMFbList_ListItem_State_Sending = 0x7f0c000b;

        public static final int UMFb_Atom_State_Fail = 0x7f0c000c;

        public static final int UMFb_Atom_State_Resending = 0x7f0c000d;

        public static final int UMFb_Atom_State_Sending = 0x7f0c000e;

        public static final int UMFeedbackContent = 0x7f0c000f;

        public static final int UMFeedbackConversationTitle = 0x7f0c0010;

        public static final int UMFeedbackGoBack = 0x7f0c0011;

        public static final int UMFeedbackGotIt = 0x7f0c0012;

        public static final int UMFeedbackListTitle = 0x7f0c0013;

        public static final int UMFeedbackSeeDetail = 0x7f0c0014;

        public static final int UMFeedbackSummit = 0x7f0c0015;

        public static final int UMFeedbackTitle = 0x7f0c0016;

        public static final int UMFeedbackUmengTitle = 0x7f0c0017;

        public static final int UMGprsCondition = 0x7f0c0018;

        public static final int UMNewReplyAlertTitle = 0x7f0c0019;

        public static final int UMNewReplyFlick = 0x7f0c001a;

        public static final int UMNewReplyHint = 0x7f0c001b;

        public static final int UMNewReplyTitle = 0x7f0c001c;

        /** Software version update.
         */
        public static final int UMNewVersion = 0x7f0c001d;

        public static final int UMNotNow = 0x7f0c001e;

        public static final int UMResendFeedback = 0x7f0c001f;

        public static final int UMToast_IsUpdating = 0x7f0c0020;

        public static final int UMUpdateNow = 0x7f0c0021;

        public static final int UMUpdateTitle = 0x7f0c0022;

        public static final int UMViewFeedback = 0x7f0c0023;

        public static final int UMViewThread = 0x7f0c0024;

        /** Button text for activity google map search area.
         */
        public static final int activity_google_map_button_text_search = 0x7f0c0025;

        /** Dialog box -- Select image from folder images.
         */
        public static final int all_images = 0x7f0c0026;

        /** Dialog box -- Select video from video folder.
         */
        public static final int all_videos = 0x7f0c0027;

        /** Announce content can not be empty.
         */
        public static final int announce_content_can_not_be_null = 0x7f0c0028;

        /** Hint of edittext of inputing announce content.
         */
        public static final int announce_create_new_announce_edittext_hint = 0x7f0c0029;

        /** Text shown on button.
         */
        public static final int announce_edit_announce_button_title = 0x7f0c002a;

        public static final int announce_page_committing_changes = 0x7f0c002b;

        public static final int announce_page_content_not_changed = 0x7f0c002c;

        public static final int announce_page_getting_announce = 0x7f0c002d;

        public static final int announce_page_getting_history_announce = 0x7f0c002e;

        public static final int announce_page_getting_latest_announce = 0x7f0c002f;

        public static final int announce_page_modify_succeed = 0x7f0c0030;

        public static final int announce_page_publish_succeed = 0x7f0c0031;

        public static final int announce_page_publishing_new_announce = 0x7f0c0032;

        /** Title shown on TitleBar.
         */
        public static final int announce_title_bar_title = 0x7f0c0033;

        /** Title shown on TitleBar.
         */
        public static final int announce_title_bar_title_history = 0x7f0c0034;

        public static final int app_name = 0x7f0c0035;

        /** Show that you have bound with Douban.
         */
        public static final int binding_page_binding_douban = 0x7f0c0036;

        /** Show that you have bound with Ren Ren.
         */
        public static final int binding_page_binding_renren = 0x7f0c0037;

        /** Show that you have bound with Tencent.
         */
        public static final int binding_page_binding_tengxun_qq = 0x7f0c0038;

        /** Show that you have bound with Sina.
         */
        public static final int binding_page_binding_xinlang_weibo = 0x7f0c0039;

        /** Text on TitleBar back button.
         */
        public static final int binding_page_button_back = 0x7f0c003a;

        /** Get the basic information failure.
         */
        public static final int binding_page_get_info_failed = 0x7f0c003b;

        /** Getting the basic information.
         */
        public static final int binding_page_get_information = 0x7f0c003c;

        public static final int binding_page_load_group_information = 0x7f0c003d;

        public static final int binding_page_load_user_information = 0x7f0c003e;

        /** Pop prompt I'm loading.
         */
        public static final int binding_page_loading = 0x7f0c003f;

        /** Log on failed! Retry.
         */
        public static final int binding_page_login_failed_retry = 0x7f0c0040;

        /** The network is not working! Please check the network connection.
         */
        public static final int binding_page_network_not_available = 0x7f0c0041;

        /** Please wait.
         */
        public static final int binding_page_please_wait = 0x7f0c0042;

        /** Certification fail.
         */
        public static final int binding_page_renzheng_failed = 0x7f0c0043;

        /** Authentication failed! Retry.
         */
        public static final int binding_page_renzheng_failed_retry = 0x7f0c0044;

        /** Validation is successful.
         */
        public static final int binding_page_renzheng_successful = 0x7f0c0045;

        /** Account association.
         */
        public static final int binding_page_text_title = 0x7f0c0046;

        /** Text of blacklist list item view.
         */
        public static final int black_list_text_user = 0x7f0c0047;

        public static final int btn_cancel = 0x7f0c0048;

        public static final int btn_set = 0x7f0c0049;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_attach = 0x7f0c004a;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_cancel = 0x7f0c004b;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_crop = 0x7f0c004c;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_label = 0x7f0c004d;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_pick_wallpaper = 0x7f0c004e;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_play = 0x7f0c004f;

        /** Settings menu entry strings for the Camera application.
         */
        public static final int camera_set = 0x7f0c0050;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_setas_wallpaper = 0x7f0c0051;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_share = 0x7f0c0052;

        /** Camera menu will be used in the photo gallery.
         */
        public static final int camera_toss = 0x7f0c0053;

        /** Settings menu entry strings for the Camera application.
         */
        public static final int camerasettings = 0x7f0c0054;

        public static final int capture_picture = 0x7f0c0055;

        public static final int capture_video = 0x7f0c0056;

        /** Drop down text of all zone.
         */
        public static final int challenge_board_text_all_district = 0x7f0c0057;

        /** Drop down text of all time.
         */
        public static final int challenge_board_text_all_time = 0x7f0c0058;

        /** Title shown on button text of joining team.
         */
        public static final int challenge_board_text_join = 0x7f0c0059;

        public static final int challenge_board_text_match_reply = 0x7f0c005a;

        public static final int challenge_board_text_month = 0x7f0c005b;

        public static final int challenge_board_text_time_monthly = 0x7f0c005c;

        public static final int challenge_board_text_time_weekend = 0x7f0c005d;

        public static final int challenge_board_text_time_weekly = 0x7f0c005e;

        /** Drop down text of whole time.
         */
        public static final int challenge_board_text_time_whole_time = 0x7f0c005f;

        public static final int challenge_board_text_title = 0x7f0c0060;

        /** Text shown on button of agreeing challenge.
         */
        public static final int challenge_candidate_text_agree = 0x7f0c0061;

        /** Button text of send request to agree joining the challenge.
         */
        public static final int challenge_detail_agree_challenge = 0x7f0c0062;

        /** Button text of join the challenge.
         */
        public static final int challenge_detail_join_challenge = 0x7f0c0063;

        /** Challenge is out of date.
         */
        public static final int challenge_detail_out_of_date = 0x7f0c0064;

        /** Cancel challenge.
         */
        public static final int challenge_detail_text_btn_cancel_challenge = 0x7f0c0065;

        /** Challenge.
         */
        public static final int challenge_detail_text_btn_join_challenge = 0x7f0c0066;

        /** Cancel challenge.
         */
        public static final int challenge_detail_text_cancel_challenge_tip = 0x7f0c0067;

        /** Extra information of challenge.
         */
        public static final int challenge_detail_text_challenge_extra_info = 0x7f0c0068;

        /** Description of challenge members.
         */
        public static final int challenge_detail_text_challenged_teams = 0x7f0c0069;

        public static final int challenge_detail_text_committing_request = 0x7f0c006a;

        /** Label on button of deleting challenge.
         */
        public static final int challenge_detail_text_delete_challenge = 0x7f0c006b;

        /** Deleting challenge.
         */
        public static final int challenge_detail_text_delete_challenge_tip = 0x7f0c006c;

        /** Has already challenged.
         */
        public static final int challenge_detail_text_has_challenged = 0x7f0c006d;

        public static final int challenge_detail_text_match = 0x7f0c006e;

        /** Description of the challenge.
         */
        public static final int challenge_detail_text_member = 0x7f0c006f;

        public static final int challenge_detail_text_tip = 0x7f0c0070;

        public static final int challenge_detail_text_tip_cancel = 0x7f0c0071;

        public static final int challenge_detail_text_title = 0x7f0c0072;

        /** Description of the publisher of the challenge.
         */
        public static final int challenge_publish_text_challenge_owner = 0x7f0c0073;

        public static final int challenge_publish_text_challenge_time_place = 0x7f0c0074;

        public static final int challenge_publish_text_choose_match_place = 0x7f0c0075;

        public static final int challenge_publish_text_choose_match_time = 0x7f0c0076;

        public static final int challenge_publish_text_deadline_ahead_start_time = 0x7f0c0077;

        public static final int challenge_publish_text_deadline_can_not_be_null = 0x7f0c0078;

        /** Label of extra info for challenge.
         */
        public static final int challenge_publish_text_extra_info = 0x7f0c0079;

        /** Text shown on the button of publish challenge.
         */
        public static final int challenge_publish_text_publish = 0x7f0c007a;

        public static final int challenge_publish_text_publish_succeed_tips = 0x7f0c007b;

        /** Page title of publish challenge page.
         */
        public static final int challenge_publish_text_title = 0x7f0c007c;

        /** Text of TitleBar of scanning QR code.
         */
        public static final int challenge_qrcode_text_title = 0x7f0c007d;

        /** The waiting state of the challenge.
         */
        public static final int challenge_self_text_confirming = 0x7f0c007e;

        /** Text shown when there is no more challenge data left.
         */
        public static final int challenge_self_text_no_more_data = 0x7f0c007f;

        /** Text shown when there is no result.
         */
        public static final int challenge_self_text_no_result = 0x7f0c0080;

        /** You challenge.
         */
        public static final int challenge_self_text_title = 0x7f0c0081;

        /** We are processing.
         */
        public static final int challenge_self_text_wait_for_disposing = 0x7f0c0082;

        /** Text shown on the button of news sending.
         */
        public static final int chat_page_send = 0x7f0c0083;

        /** Can not get the information of friend.
         */
        public static final int chat_page_text_get_friend_info_failed = 0x7f0c0084;

        /** Text shown on TextView of team list item view.
         */
        public static final int chat_page_text_my_team = 0x7f0c0085;

        /** Text shown on the button of creating location.
         */
        public static final int choose_address_activity_create_location = 0x7f0c0086;

        /** Hint of EditText used to input keywords of the address name.
         */
        public static final int choose_address_activity_ecittext_enter_keyword = 0x7f0c0087;

        /** Fail to get location.
         */
        public static final int choose_address_activity_get_location_failed = 0x7f0c0088;

        public static final int choose_address_activity_locating_and_wait = 0x7f0c0089;

        /** Localization failure.
         */
        public static final int choose_address_activity_locating_failed = 0x7f0c008a;

        /** Please wait.
         */
        public static final int choose_address_activity_please_wait = 0x7f0c008b;

        /** Choose location Title.
         */
        public static final int choose_address_activity_title_text_choose = 0x7f0c008c;

        /** Create location Title.
         */
        public static final int choose_address_activity_title_text_create = 0x7f0c008d;

        /** Select area Title under match mode.
         */
        public static final int choose_address_activity_title_text_match = 0x7f0c008e;

        public static final int choose_match_opponent_title_bar_choose_opponent = 0x7f0c008f;

        public static final int choose_province_activity_choose_province = 0x7f0c0090;

        public static final int choose_province_activity_choose_quxian = 0x7f0c0091;

        public static final int comment_button_share = 0x7f0c0092;

        /** Comments on the text displayed on the button.
         */
        public static final int comment_button_text = 0x7f0c0093;

        public static final int comment_create_request_failed = 0x7f0c0094;

        public static final int comment_delete_request_failed = 0x7f0c0095;

        /** Delete the prompt content dialog box.
         */
        public static final int comment_dialog_delete_comment_content = 0x7f0c0096;

        /** Delete the prompt dialog box title.
         */
        public static final int comment_dialog_delete_comment_title = 0x7f0c0097;

        public static final int comment_person_position = 0x7f0c0098;

        /** Historic announcements title.
         */
        public static final int comment_title_bar_history = 0x7f0c0099;

        public static final int comment_title_bar_new = 0x7f0c009a;

        /** Read the announcement page titlebar.
         */
        public static final int comment_title_bar_title = 0x7f0c009b;

        /** Common top head bar name.
         */
        public static final int common_btn_back = 0x7f0c009c;

        /** Common top head bar name.
         */
        public static final int common_btn_cancel = 0x7f0c009d;

        /** Common top head bar name.
         */
        public static final int common_btn_cancel_with_space = 0x7f0c009e;

        /** Common top head bar name.
         */
        public static final int common_btn_confirm = 0x7f0c009f;

        /** Common top head bar name.
         */
        public static final int common_btn_confirm_with_space = 0x7f0c00a0;

        /** Common top head bar name.
         */
        public static final int common_btn_delete = 0x7f0c00a1;

        /** Common top head bar name.
         */
        public static final int common_btn_download = 0x7f0c00a2;

        /** Common top head bar name.
         */
        public static final int common_btn_save = 0x7f0c00a3;

        /** Common top head bar name.
         */
        public static final int common_btn_send = 0x7f0c00a4;

        /** Failed to get picture.
         */
        public static final int common_get_picture_failed = 0x7f0c00a5;

        /** User input information height validation exception display view name.
         */
        public static final int common_input_user_height_invalid_message = 0x7f0c00a6;

        /** User input information weight validation exception display view name.
         */
        public static final int common_input_user_weight_invalid_message = 0x7f0c00a7;

        public static final int common_insert_sd_card = 0x7f0c00a8;

        /** Loading data.
         */
        public static final int common_loading = 0x7f0c00a9;

        public static final int common_no_reason = 0x7f0c00aa;

        /** Under the drop-down interface the position of the last refresh time text description value.
         */
        public static final int common_pull_down_list_view_last_refresh_date_time_label = 0x7f0c00ab;

        public static final int common_pull_down_list_view_locating_label = 0x7f0c00ac;

        /** User interface pull-down the text description value.
         */
        public static final int common_pull_down_list_view_refresh_pull_label = 0x7f0c00ad;

        /** Refresh interface text description value.
         */
        public static final int common_pull_down_list_view_refreshing_label = 0x7f0c00ae;

        /** Release interface text description value.
         */
        public static final int common_pull_down_list_view_release_label = 0x7f0c00af;

        /** All.
         */
        public static final int common_text_all = 0x7f0c00b0;

        /** Associated with the binding error.
         */
        public static final int common_text_auth_bind_error = 0x7f0c00b1;

        /** Authorization failed.
         */
        public static final int common_text_auth_failed = 0x7f0c00b2;

        /** Authorization is successful.
         */
        public static final int common_text_auth_success = 0x7f0c00b3;

        /** Unable to connect to the server.
         */
        public static final int common_text_can_not_connect_to_sever = 0x7f0c00b4;

        /** Unable to get your geographic coordinates.
         */
        public static final int common_text_can_not_retrieve_location_info = 0x7f0c00b5;

        public static final int common_text_change_head_image = 0x7f0c00b6;

        /** Modify the nickname.
         */
        public static final int common_text_change_nickname = 0x7f0c00b7;

        public static final int common_text_content_can_not_be_null = 0x7f0c00b8;

        /** Copy the content to the clipboard text prompt.
         */
        public static final int common_text_copy_text_to_clip_board = 0x7f0c00b9;

        /** Is being created.
         */
        public static final int common_text_creating = 0x7f0c00ba;

        /** Abnormal data parsing.
         */
        public static final int common_text_data_decode_failed = 0x7f0c00bb;

        /** Dial now.
         */
        public static final int common_text_dial_now = 0x7f0c00bc;

        /** Exit APP.
         */
        public static final int common_text_exit_app = 0x7f0c00bd;

        public static final int common_text_file_is_not_existed = 0x7f0c00be;

        public static final int common_text_friday = 0x7f0c00bf;

        /** Friend.
         */
        public static final int common_text_friend = 0x7f0c00c0;

        /** Failed to generate QR code.
         */
        public static final int common_text_generate_qrcode_failed = 0x7f0c00c1;

        /** QR code is generating.
         */
        public static final int common_text_generating_qrcode = 0x7f0c00c2;

        /** Get data is abnormal.
         */
        public static final int common_text_get_data_failed = 0x7f0c00c3;

        /** Access to information failure.
         */
        public static final int common_text_get_info_failed = 0x7f0c00c4;

        public static final int common_text_getting_data = 0x7f0c00c5;

        public static final int common_text_government = 0x7f0c00c6;

        public static final int common_text_image_url_is_null_or_sdcard_unavailabe = 0x7f0c00c7;

        public static final int common_text_invalid_token = 0x7f0c00c8;

        /** Invitation failed.
         */
        public static final int common_text_invite_failed = 0x7f0c00c9;

        /** Your invitation has been sent from success.
         */
        public static final int common_text_invite_success = 0x7f0c00ca;

        public static final int common_text_leader = 0x7f0c00cb;

        public static final int common_text_length_100 = 0x7f0c00cc;

        public static final int common_text_length_140 = 0x7f0c00cd;

        public static final int common_text_length_50 = 0x7f0c00ce;

        public static final int common_text_length_70 = 0x7f0c00cf;

        public static final int common_text_length_8 = 0x7f0c00d0;

        /** Account is logged in on another device.
         */
        public static final int common_text_login_other_device = 0x7f0c00d1;

        /** Insufficient memory.
         */
        public static final int common_text_memory_shortage = 0x7f0c00d2;

        public static final int common_text_monday = 0x7f0c00d3;

        /** The network is abnormal.
         */
        public static final int common_text_net_problem = 0x7f0c00d4;

        /** There is currently no data.
         */
        public static final int common_text_no_data_now = 0x7f0c00d5;

        /** No limit.
         */
        public static final int common_text_no_limit = 0x7f0c00d6;

        /** No team.
         */
        public static final int common_text_no_team = 0x7f0c00d7;

        public static final int common_text_none = 0x7f0c00d8;

        /** User is not logged on to access the server.
         */
        public static final int common_text_not_login = 0x7f0c00d9;

        /** Select the photo method.
         */
        public static final int common_text_option = 0x7f0c00da;

        /** Select the photo method.
         */
        public static final int common_text_option_camera = 0x7f0c00db;

        /** Select the photo method.
         */
        public static final int common_text_option_pictures = 0x7f0c00dc;

        /** Parameter passing error.
         */
        public static final int common_text_param_pass_error = 0x7f0c00dd;

        /** Please select.
         */
        public static final int common_text_please_choose = 0x7f0c00de;

        /** Please enter the search keywords.
         */
        public static final int common_text_please_input_key_word = 0x7f0c00df;

        public static final int common_text_please_login_again = 0x7f0c00e0;

        /** Reply to the user text.
         */
        public static final int common_text_reply_user = 0x7f0c00e1;

        public static final int common_text_saturday = 0x7f0c00e2;

        /** Server exception.
         */
        public static final int common_text_server_exception = 0x7f0c00e3;

        /** Share failed.
         */
        public static final int common_text_share_failed = 0x7f0c00e4;

        /** Sharing is successful.
         */
        public static final int common_text_share_success = 0x7f0c00e5;

        /** Is the sharing.
         */
        public static final int common_text_sharing = 0x7f0c00e6;

        public static final int common_text_sunday = 0x7f0c00e7;

        public static final int common_text_thursday = 0x7f0c00e8;

        public static final int common_text_tip = 0x7f0c00e9;

        public static final int common_text_tuesday = 0x7f0c00ea;

        public static final int common_text_unknown = 0x7f0c00eb;

        /** Do not know what the error.
         */
        public static final int common_text_unknown_error = 0x7f0c00ec;

        /** Software version update.
         */
        public static final int common_text_update_version = 0x7f0c00ed;

        public static final int common_text_wednesday = 0x7f0c00ee;

        public static final int common_toast_name_text_length = 0x7f0c00ef;

        public static final int common_toast_text_length = 0x7f0c00f0;

        public static final int common_toast_text_userinfo_length = 0x7f0c00f1;

        /** Upload a photo failure.
         */
        public static final int common_upload_picture_failed = 0x7f0c00f2;

        /** Waiting ......
         */
        public static final int common_waiting = 0x7f0c00f3;

        public static final int common_yesterday_time_string = 0x7f0c00f4;

        public static final int competition_adapter_signed_in_item_match_count = 0x7f0c00f5;

        public static final int competition_adapter_signed_in_item_num_count = 0x7f0c00f6;

        public static final int competition_info_detail_title = 0x7f0c00f7;

        public static final int competition_info_text_share_competition = 0x7f0c00f8;

        public static final int competition_info_text_share_text = 0x7f0c00f9;

        public static final int competition_list_page_title = 0x7f0c00fa;

        public static final int competition_list_page_title_my_competition = 0x7f0c00fb;

        public static final int competition_schedule_title = 0x7f0c00fc;

        public static final int competition_sign_up_chosen_member = 0x7f0c00fd;

        public static final int competition_sign_up_committing = 0x7f0c00fe;

        public static final int competition_sign_up_contactor_can_not_be_null = 0x7f0c00ff;

        public static final int competition_sign_up_contactor_phone_can_not_be_null = 0x7f0c0100;
    }
}
