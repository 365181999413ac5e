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
        public static final int competition_sign_up_had_joined=0x7f0c0101;
        public static final int competition_sign_up_has_signed_up=0x7f0c0102;
        public static final int competition_sign_up_please_choose_member=0x7f0c0103;
        public static final int competition_sign_up_sign_up=0x7f0c0104;
        public static final int competition_sign_up_success=0x7f0c0105;
        public static final int competition_sign_up_title=0x7f0c0106;
        public static final int competition_signed_in_title=0x7f0c0107;
        public static final int competition_status_all=0x7f0c0108;
        public static final int competition_status_applying=0x7f0c0109;
        public static final int competition_status_arranging=0x7f0c010a;
        public static final int competition_status_completed=0x7f0c010b;
        public static final int competition_status_in_progress=0x7f0c010c;
        public static final int confirm_delete_message=0x7f0c010d;
        public static final int confirm_delete_multiple_message=0x7f0c010e;
        public static final int confirm_delete_title=0x7f0c010f;
        public static final int confirm_delete_video_message=0x7f0c0110;
        public static final int context_menu_header=0x7f0c0111;
        public static final int create_address_activity_place_name=0x7f0c0112;
        public static final int create_address_activity_please_input_place_name=0x7f0c0113;
        public static final int create_team_page_text_create_success_tip=0x7f0c0114;
        public static final int create_team_page_text_create_team_success=0x7f0c0115;
        public static final int create_team_page_text_create_team_successful=0x7f0c0116;
        public static final int create_team_page_text_progress=0x7f0c0117;
        public static final int create_team_page_text_team_city=0x7f0c0118;
        public static final int create_team_page_text_team_decription=0x7f0c0119;
        public static final int create_team_page_text_team_name=0x7f0c011a;
        public static final int create_team_page_title=0x7f0c011b;
        public static final int create_team_page_title_right_button_text_finish=0x7f0c011c;
        public static final int create_team_page_title_right_button_text_next=0x7f0c011d;
        public static final int create_team_page_title_team_city=0x7f0c011e;
        public static final int create_team_page_title_text_changdi=0x7f0c011f;
        public static final int create_team_page_title_text_choose_changdi=0x7f0c0120;
        public static final int create_team_page_title_text_choose_city=0x7f0c0121;
        public static final int create_team_page_title_text_choose_team_header=0x7f0c0122;
        public static final int create_team_page_title_text_city=0x7f0c0123;
        public static final int create_team_page_title_text_direct=0x7f0c0124;
        public static final int create_team_page_title_text_discription_limit=0x7f0c0125;
        public static final int create_team_page_title_text_enter_team_name=0x7f0c0126;
        public static final int create_team_page_title_text_please_enter=0x7f0c0127;
        public static final int create_team_page_title_text_return_to_dashboard=0x7f0c0128;
        public static final int create_team_page_title_text_team_create=0x7f0c0129;
        public static final int create_team_page_title_text_team_name=0x7f0c012a;
        public static final int create_team_page_title_text_to_choose=0x7f0c012b;
        public static final int create_team_page_title_text_to_choose_not_need=0x7f0c012c;
        public static final int create_team_page_title_toast_create_fail_name_chongfu=0x7f0c012d;
        public static final int create_team_page_title_toast_create_fail_name_too_long=0x7f0c012e;
        public static final int create_team_page_toast_choose_city_first=0x7f0c012f;
        public static final int create_team_page_toast_create_successful=0x7f0c0130;
        public static final int create_team_page_toast_shenqing_team_ing=0x7f0c0131;
        public static final int crop_discard_text=0x7f0c0132;
        public static final int crop_label=0x7f0c0133;
        public static final int crop_save_text=0x7f0c0134;
        public static final int dash_board_page_announce_board=0x7f0c0135;
        public static final int dash_board_page_create_team=0x7f0c0136;
        public static final int dash_board_page_join_team=0x7f0c0137;
        public static final int dash_board_page_join_team_tip=0x7f0c0138;
        public static final int dash_board_page_log_out=0x7f0c0139;
        public static final int dash_board_page_match=0x7f0c013a;
        public static final int dash_board_page_match_list=0x7f0c013b;
        public static final int dash_board_page_menu_challenge=0x7f0c013c;
        public static final int dash_board_page_menu_feed=0x7f0c013d;
        public static final int dash_board_page_menu_friend=0x7f0c013e;
        public static final int dash_board_page_menu_main=0x7f0c013f;
        public static final int dash_board_page_menu_message=0x7f0c0140;
        public static final int dash_board_page_menu_news=0x7f0c0141;
        public static final int dash_board_page_menu_not_in_any_team=0x7f0c0142;
        public static final int dash_board_page_menu_plaza=0x7f0c0143;
        public static final int dash_board_page_menu_please_relogin=0x7f0c0144;
        public static final int dash_board_page_menu_search=0x7f0c0145;
        public static final int dash_board_page_menu_setting=0x7f0c0146;
        public static final int dash_board_page_no_team_applied_teams=0x7f0c0147;
        public static final int dash_board_page_partner_team=0x7f0c0148;
        public static final int dash_board_page_quick_date_match=0x7f0c0149;
        public static final int dash_board_page_team_announcement=0x7f0c014a;
        public static final int dash_board_page_team_images=0x7f0c014b;
        public static final int dash_board_page_team_match_info=0x7f0c014c;
        public static final int dash_board_page_team_match_number=0x7f0c014d;
        public static final int dash_board_page_team_member=0x7f0c014e;
        public static final int dash_board_page_team_no_announcement=0x7f0c014f;
        public static final int dash_board_page_team_no_match_info=0x7f0c0150;
        public static final int dash_board_page_team_no_photo=0x7f0c0151;
        public static final int dash_board_page_team_space=0x7f0c0152;
        public static final int dash_board_page_team_win_rate=0x7f0c0153;
        public static final int dash_board_page_test=0x7f0c0154;
        public static final int dash_board_page_text_get_match_info_failed=0x7f0c0155;
        public static final int dash_board_page_title=0x7f0c0156;
        public static final int dash_board_page_unread_message=0x7f0c0157;
        public static final int dash_board_page_welcome_to_zhaoqiu=0x7f0c0158;
        public static final int date_match_date_create_challenge=0x7f0c0159;
        public static final int date_match_date_from_off_teams=0x7f0c015a;
        public static final int date_match_date_from_partner=0x7f0c015b;
        public static final int date_match_date_from_searching_teams=0x7f0c015c;
        public static final int default_value_pref_gallery_size=0x7f0c015d;
        public static final int default_value_pref_gallery_slideshow_interval=0x7f0c015e;
        public static final int default_value_pref_gallery_slideshow_transition=0x7f0c015f;
        public static final int default_value_pref_gallery_sort=0x7f0c0160;
        public static final int delete_images_message=0x7f0c0161;
        public static final int details=0x7f0c0162;
        public static final int details_bit_rate=0x7f0c0163;
        public static final int details_codec=0x7f0c0164;
        public static final int details_date_taken=0x7f0c0165;
        public static final int details_dimension_x=0x7f0c0166;
        public static final int details_duration=0x7f0c0167;
        public static final int details_file_size=0x7f0c0168;
        public static final int details_format=0x7f0c0169;
        public static final int details_fps=0x7f0c016a;
        public static final int details_frame_rate=0x7f0c016b;
        public static final int details_hms=0x7f0c016c;
        public static final int details_image_latitude=0x7f0c016d;
        public static final int details_image_location=0x7f0c016e;
        public static final int details_image_longitude=0x7f0c016f;
        public static final int details_image_make=0x7f0c0170;
        public static final int details_image_model=0x7f0c0171;
        public static final int details_image_resolution=0x7f0c0172;
        public static final int details_image_whitebalance=0x7f0c0173;
        public static final int details_kbps=0x7f0c0174;
        public static final int details_mbps=0x7f0c0175;
        public static final int details_ms=0x7f0c0176;
        public static final int details_ok=0x7f0c0177;
        public static final int details_panel_title=0x7f0c0178;
        public static final int diagnostic_result_title_name=0x7f0c0179;
        public static final int diagnostic_test_activity=0x7f0c017a;
        public static final int diagnostic_test_diagnostic=0x7f0c017b;
        public static final int diagnostic_test_dialog=0x7f0c017c;
        public static final int diagnostic_test_enqueue_dialog=0x7f0c017d;
        public static final int diagnostic_test_game_info=0x7f0c017e;
        public static final int diagnostic_test_google_map=0x7f0c017f;
        public static final int diagnostic_test_google_place=0x7f0c0180;
        public static final int diagnostic_test_header_image=0x7f0c0181;
        public static final int diagnostic_test_image_list=0x7f0c0182;
        public static final int diagnostics_search_btn_text=0x7f0c0183;
        public static final int diagnostics_title_name=0x7f0c0184;
        public static final int diagnostics_unknown_diagnostic_code=0x7f0c0185;
        public static final int dialog_button_content_back=0x7f0c0186;
        public static final int dialog_button_content_cancel=0x7f0c0187;
        public static final int dialog_button_content_confirm_button_text=0x7f0c0188;
        public static final int dialog_button_content_i_want_to_cancel=0x7f0c0189;
        public static final int dialog_button_content_i_want_to_date_match=0x7f0c018a;
        public static final int dialog_cancel_match_hint=0x7f0c018b;
        public static final int dialog_cancel_match_left_button_text=0x7f0c018c;
        public static final int dialog_cancel_match_right_button_text=0x7f0c018d;
        public static final int dialog_cancel_match_success_confirm_confirm_button_text=0x7f0c018e;
        public static final int dialog_cancel_match_success_confirm_content=0x7f0c018f;
        public static final int dialog_cancel_match_success_confirm_title=0x7f0c0190;
        public static final int dialog_cancel_match_tip=0x7f0c0191;
        public static final int dialog_cancel_match_title=0x7f0c0192;
        public static final int dialog_content_cancel_match_submit=0x7f0c0193;
        public static final int dialog_content_date_match_submit_confirm_content=0x7f0c0194;
        public static final int dialog_content_filter_friends=0x7f0c0195;
        public static final int dialog_content_filter_live_area=0x7f0c0196;
        public static final int dialog_content_filter_owner_state=0x7f0c0197;
        public static final int dialog_content_filter_sex=0x7f0c0198;
        public static final int dialog_content_filter_sort_method=0x7f0c0199;
        public static final int dialog_content_filter_team_top=0x7f0c019a;
        public static final int dialog_content_invite_check_info=0x7f0c019b;
        public static final int dialog_content_invite_tip=0x7f0c019c;
        public static final int dialog_content_oppo_team_score=0x7f0c019d;
        public static final int dialog_content_our_team_score=0x7f0c019e;
        public static final int dialog_modify_match_hint=0x7f0c019f;
        public static final int dialog_modify_match_left_button_text=0x7f0c01a0;
        public static final int dialog_modify_match_right_button_text=0x7f0c01a1;
        public static final int dialog_modify_match_success_confirm_confirm_button_text=0x7f0c01a2;
        public static final int dialog_modify_match_success_confirm_content=0x7f0c01a3;
        public static final int dialog_modify_match_success_confirm_title=0x7f0c01a4;
        public static final int dialog_modify_match_tip=0x7f0c01a5;
        public static final int dialog_modify_match_title=0x7f0c01a6;
        public static final int dialog_title_date_match=0x7f0c01a7;
        public static final int dialog_title_filter=0x7f0c01a8;
        public static final int dialog_title_input_match_score=0x7f0c01a9;
        public static final int dialog_title_invite_enqueue=0x7f0c01aa;
        public static final int edit_match_info_button_commit=0x7f0c01ab;
        public static final int edit_match_info_button_confirm=0x7f0c01ac;
        public static final int edit_match_info_button_send=0x7f0c01ad;
        public static final int edit_match_info_choose_match_place=0x7f0c01ae;
        public static final int edit_match_info_choose_match_place_not_empty=0x7f0c01af;
        public static final int edit_match_info_choose_match_rule_type=0x7f0c01b0;
        public static final int edit_match_info_choose_match_rule_type_title=0x7f0c01b1;
        public static final int edit_match_info_choose_match_time=0x7f0c01b2;
        public static final int edit_match_info_choose_match_time_not_empty=0x7f0c01b3;
        public static final int edit_match_info_choose_match_time_pass_now=0x7f0c01b4;
        public static final int edit_match_info_contacter_info=0x7f0c01b5;
        public static final int edit_match_info_extra_info=0x7f0c01b6;
        public static final int edit_match_info_get_match_info_failed=0x7f0c01b7;
        public static final int edit_match_info_get_team_info_failed=0x7f0c01b8;
        public static final int edit_match_info_match_not_exits=0x7f0c01b9;
        public static final int edit_match_info_name_can_not_be_null=0x7f0c01ba;
        public static final int edit_match_info_name_limit_to=0x7f0c01bb;
        public static final int edit_match_info_title_bar_title_date_offline=0x7f0c01bc;
        public static final int edit_match_info_title_bar_title_date_online=0x7f0c01bd;
        public static final int edit_match_info_title_bar_title_modify=0x7f0c01be;
        public static final int feed_text_edit_page_title=0x7f0c01bf;
        public static final int feed_text_edit_page_title_from_space=0x7f0c01c0;
        public static final int feed_text_has_chosen_images=0x7f0c01c1;
        public static final int feed_text_has_uploaded_images=0x7f0c01c2;
        public static final int feed_text_no_related_competition=0x7f0c01c3;
        public static final int feed_text_no_related_stadium=0x7f0c01c4;
        public static final int feed_text_please_input_or_choose_image=0x7f0c01c5;
        public static final int feed_text_relate_feed_topics=0x7f0c01c6;
        public static final int feed_text_title=0x7f0c01c7;
        public static final int feed_text_title_detail=0x7f0c01c8;
        public static final int feed_text_total_team_numbers=0x7f0c01c9;
        public static final int feed_text_you_receive_new_msg=0x7f0c01ca;
        public static final int file_info_title=0x7f0c01cb;
        public static final int footer_no_comment=0x7f0c01cc;
        public static final int footer_no_post=0x7f0c01cd;
        public static final int forget_password_page_button_back=0x7f0c01ce;
        public static final int forget_password_page_button_submit=0x7f0c01cf;
        public static final int forget_password_page_textview_forget_passwoed=0x7f0c01d0;
        public static final int forget_password_page_toast_can_not_null=0x7f0c01d1;
        public static final int forget_password_page_toast_email_not_match=0x7f0c01d2;
        public static final int forget_password_page_toast_email_not_reg=0x7f0c01d3;
        public static final int forget_password_page_toast_email_not_true=0x7f0c01d4;
        public static final int forget_password_page_toast_no_net=0x7f0c01d5;
        public static final int forget_password_page_toast_send_successful=0x7f0c01d6;
        public static final int friend_page_dialog_info_no_partner=0x7f0c01d7;
        public static final int friend_page_dialog_info_search=0x7f0c01d8;
        public static final int friend_page_dialog_info_shuaxin=0x7f0c01d9;
        public static final int friend_page_text_add=0x7f0c01da;
        public static final int friend_page_text_add_around=0x7f0c01db;
        public static final int friend_page_text_add_nickname=0x7f0c01dc;
        public static final int friend_page_text_enter_friend_name=0x7f0c01dd;
        public static final int friend_page_text_enter_name=0x7f0c01de;
        public static final int friend_page_text_enter_team_name=0x7f0c01df;
        public static final int friend_page_text_invite_SMS=0x7f0c01e0;
        public static final int friend_page_text_invite_fail=0x7f0c01e1;
        public static final int friend_page_text_invite_max_length=0x7f0c01e2;
        public static final int friend_page_text_invite_sina_already_not_register=0x7f0c01e3;
        public static final int friend_page_text_invite_sina_already_register=0x7f0c01e4;
        public static final int friend_page_text_invite_sina_auth_fail=0x7f0c01e5;
        public static final int friend_page_text_invite_sina_auth_out_date=0x7f0c01e6;
        public static final int friend_page_text_invite_sina_content=0x7f0c01e7;
        public static final int friend_page_text_invite_sina_do_not_dispose=0x7f0c01e8;
        public static final int friend_page_text_invite_sina_load_fail=0x7f0c01e9;
        public static final int friend_page_text_invite_sina_loading_info=0x7f0c01ea;
        public static final int friend_page_text_invite_sina_loading_list=0x7f0c01eb;
        public static final int friend_page_text_invite_sina_relogin=0x7f0c01ec;
        public static final int friend_page_text_invite_sina_search_result_invite=0x7f0c01ed;
        public static final int friend_page_text_invite_sina_search_result_see=0x7f0c01ee;
        public static final int friend_page_text_invite_sms_content=0x7f0c01ef;
        public static final int friend_page_text_invite_sms_count=0x7f0c01f0;
        public static final int friend_page_text_invite_success=0x7f0c01f1;
        public static final int friend_page_text_invite_team_member_sina_content=0x7f0c01f2;
        public static final int friend_page_text_invite_team_member_sms_content=0x7f0c01f3;
        public static final int friend_page_text_invite_team_member_weichat_friend_content=0x7f0c01f4;
        public static final int friend_page_text_invite_title=0x7f0c01f5;
        public static final int friend_page_text_invite_wait=0x7f0c01f6;
        public static final int friend_page_text_invite_weibo=0x7f0c01f7;
        public static final int friend_page_text_invite_weichat=0x7f0c01f8;
        public static final int friend_page_text_invite_weichat_content=0x7f0c01f9;
        public static final int friend_page_text_search=0x7f0c01fa;
        public static final int friend_page_text_search_no_result=0x7f0c01fb;
        public static final int friend_page_text_search_no_result_team=0x7f0c01fc;
        public static final int friend_page_text_search_no_result_user=0x7f0c01fd;
        public static final int friend_page_text_share_failed=0x7f0c01fe;
        public static final int friend_page_text_team=0x7f0c01ff;
        public static final int friend_page_text_weichat_client_not_installed=0x7f0c0200;
        public static final int friend_page_text_you_do_not_have_friends=0x7f0c0201;
        public static final int friend_page_text_you_do_not_have_team=0x7f0c0202;
        public static final int friend_page_title_button_person=0x7f0c0203;
        public static final int friend_page_title_button_team=0x7f0c0204;
        public static final int friend_page_title_friend_person=0x7f0c0205;
        public static final int friend_page_title_friend_team=0x7f0c0206;
        public static final int friend_page_title_text_add_friend=0x7f0c0207;
        public static final int friend_page_title_text_around_friend=0x7f0c0208;
        public static final int friend_page_title_text_invite_friend=0x7f0c0209;
        public static final int friend_page_title_text_invite_team_member=0x7f0c020a;
        public static final int friend_page_title_text_my_team=0x7f0c020b;
        public static final int friend_page_title_text_my_team_member=0x7f0c020c;
        public static final int gadget_title=0x7f0c020d;
        public static final int gallery_camera_bucket_name=0x7f0c020e;
        public static final int gallery_camera_media_bucket_name=0x7f0c020f;
        public static final int gallery_camera_videos_bucket_name=0x7f0c0210;
        public static final int gallery_label=0x7f0c0211;
        public static final int gallery_picker_label=0x7f0c0212;
        public static final int game_info_page_team_game_result=0x7f0c0213;
        public static final int game_info_page_team_member_numer=0x7f0c0214;
        public static final int hello=0x7f0c0215;
        public static final int home_menu_activity_match_time=0x7f0c0216;
        public static final int home_page_qrcode_scan=0x7f0c0217;
        public static final int home_page_title_name=0x7f0c0218;
        public static final int home_page_title_right_button_content=0x7f0c0219;
        public static final int image_gallery_NoImageView_text=0x7f0c021a;
        public static final int loading_video=0x7f0c021b;
        public static final int login_binding_text_qq=0x7f0c021c;
        public static final int login_binding_text_sina=0x7f0c021d;
        public static final int login_binding_text_tip=0x7f0c021e;
        public static final int login_binding_text_tqq=0x7f0c021f;
        public static final int login_page_button_login=0x7f0c0220;
        public static final int login_page_button_register=0x7f0c0221;
        public static final int login_page_changed_to_external_mode=0x7f0c0222;
        public static final int login_page_changed_to_internal_mode=0x7f0c0223;
        public static final int login_page_changed_to_test_mode=0x7f0c0224;
        public static final int login_page_dialog_login_get_group_info=0x7f0c0225;
        public static final int login_page_dialog_login_get_user_info=0x7f0c0226;
        public static final int login_page_dialog_login_ing=0x7f0c0227;
        public static final int login_page_edittext_enter_password=0x7f0c0228;
        public static final int login_page_edittext_enter_username=0x7f0c0229;
        public static final int login_page_login_failed_get_info_error=0x7f0c022a;
        public static final int login_page_login_failed_group_not_exit=0x7f0c022b;
        public static final int login_page_login_failed_password_error=0x7f0c022c;
        public static final int login_page_login_failed_server_busy=0x7f0c022d;
        public static final int login_page_login_failed_user_not_exit=0x7f0c022e;
        public static final int login_page_login_failed_user_not_exit_or_group_not_exit=0x7f0c022f;
        public static final int login_page_login_successful=0x7f0c0230;
        public static final int login_page_password_cannot_be_null=0x7f0c0231;
        public static final int login_page_password_is_too_short=0x7f0c0232;
        public static final int login_page_text_forget_password=0x7f0c0233;
        public static final int login_page_text_login_exsisted_account=0x7f0c0234;
        public static final int login_page_text_login_net_mode=0x7f0c0235;
        public static final int login_page_text_login_type_douban=0x7f0c0236;
        public static final int login_page_text_login_type_qqzone=0x7f0c0237;
        public static final int login_page_text_login_type_renren=0x7f0c0238;
        public static final int login_page_text_login_type_tecent_weibo=0x7f0c0239;
        public static final int login_page_text_login_type_xinlang_weibo=0x7f0c023a;
        public static final int login_page_username_cannot_be_null=0x7f0c023b;
        public static final int long_button_lookingformore=0x7f0c023c;
        public static final int map_create_address_title=0x7f0c023d;
        public static final int map_view_long_click=0x7f0c023e;
        public static final int map_view_title=0x7f0c023f;
        public static final int match_date_has_other_match_in_this_period=0x7f0c0240;
        public static final int match_date_match=0x7f0c0241;
        public static final int match_detail_text_contacter_name=0x7f0c0242;
        public static final int match_detail_text_contacter_phone=0x7f0c0243;
        public static final int match_detail_text_contacter_qq=0x7f0c0244;
        public static final int match_detail_text_contacter_wechat=0x7f0c0245;
        public static final int match_detail_text_match_code=0x7f0c0246;
        public static final int match_info=0x7f0c0247;
        public static final int match_info_btn_approve_cancel_match=0x7f0c0248;
        public static final int match_info_btn_approve_date_match=0x7f0c0249;
        public static final int match_info_btn_approve_modify_match=0x7f0c024a;
        public static final int match_info_btn_cancel_match=0x7f0c024b;
        public static final int match_info_btn_input_score=0x7f0c024c;
        public static final int match_info_btn_modify_match=0x7f0c024d;
        public static final int match_info_btn_refuse_cancel_match=0x7f0c024e;
        public static final int match_info_btn_refuse_date_match=0x7f0c024f;
        public static final int match_info_btn_refuse_modify_match=0x7f0c0250;
        public static final int match_info_btn_text=0x7f0c0251;
        public static final int match_info_choose_match_date=0x7f0c0252;
        public static final int match_info_choose_match_time=0x7f0c0253;
        public static final int match_info_choose_match_time_button_cancel=0x7f0c0254;
        public static final int match_info_choose_match_time_button_confirm=0x7f0c0255;
        public static final int match_info_confirm_update_matchInfo=0x7f0c0256;
        public static final int match_info_confirm_update_matchInfo_title=0x7f0c0257;
        public static final int view_team_info_page_win_rate=0x7f0c050e;
        public static final int wait=0x7f0c050f;
        public static final int wait_for_oppo_group_confirm_date_match=0x7f0c0510;
        public static final int wallpaper=0x7f0c0511;
    }

    public static final class raw {
        public static final int error_code=0x7f060000;
        public static final int static_findball=0x7f060001;
    }

    public static final class layout {
        public static final int activity_base_feed=0x7f030000;
        public static final int activity_base_search=0x7f030001;
        public static final int activity_binding=0x7f030002;
        public static final int activity_black_list=0x7f030003;
        public static final int activity_challenge_detail=0x7f030004;
        public static final int activity_challenge_detail_candidate_item=0x7f030005;
        public static final int activity_challenge_detail_candidate_item_bottom=0x7f030006;
        public static final int activity_challenge_detail_foot_view=0x7f030007;
        public static final int activity_challenge_detail_head_view=0x7f030008;
        public static final int activity_challenge_publish=0x7f030009;
        public static final int activity_challenge_self=0x7f03000a;
        public static final int activity_challenge_self_item=0x7f03000b;
        public static final int activity_chat_friend=0x7f03000c;
        public static final int activity_choose_address=0x7f03000d;
        public static final int activity_choose_city=0x7f03000e;
        public static final int activity_choose_history_city=0x7f03000f;
        public static final int activity_choose_match_opponent=0x7f030010;
        public static final int activity_choose_province_or_city=0x7f030011;
        public static final int activity_common_qrcode_info=0x7f030012;
        public static final int activity_common_qrcode_scan=0x7f030013;
        public static final int activity_common_qrcode_share=0x7f030014;
        public static final int activity_common_search=0x7f030015;
        public static final int activity_competition_info=0x7f030016;
        public static final int activity_competition_list=0x7f030017;
        public static final int activity_competition_schedule_detail=0x7f030018;
        public static final int activity_competition_sign_up=0x7f030019;
        public static final int activity_competition_signed_list=0x7f03001a;
        public static final int activity_create_address=0x7f03001b;
        public static final int activity_create_team=0x7f03001c;
        public static final int activity_create_team_one=0x7f03001d;
        public static final int activity_create_team_two=0x7f03001e;
        public static final int activity_dash_board=0x7f03001f;
        public static final int activity_diagnostic_result=0x7f030020;
        public static final int activity_diagnostics=0x7f030021;
        public static final int activity_dialog_test=0x7f030022;
        public static final int activity_edit_match_info=0x7f030023;
        public static final int activity_feed_choose_image=0x7f030024;
        public static final int activity_feed_choose_topic=0x7f030025;
        public static final int activity_feed_detail=0x7f030026;
        public static final int activity_feed_edit=0x7f030027;
        public static final int activity_feed_message_list=0x7f030028;
        public static final int activity_findball_challengeboard=0x7f030029;
        public static final int activity_findball_challengeboard_item=0x7f03002a;
        public static final int activity_findball_challengeboard_item_joined=0x7f03002b;
        public static final int activity_findball_challengeboard_item_self=0x7f03002c;
        public static final int activity_findball_challengeboard_item_success=0x7f03002d;
        public static final int activity_findball_feed=0x7f03002e;
        public static final int activity_findball_main=0x7f03002f;
        public static final int activity_findball_message=0x7f030030;
        public static final int activity_findball_message_list_item=0x7f030031;
        public static final int activity_findball_new_message=0x7f030032;
        public static final int activity_findball_news=0x7f030033;
        public static final int activity_findball_search=0x7f030034;
        public static final int activity_findball_search_condition_team=0x7f030035;
        public static final int activity_findball_search_condition_user=0x7f030036;
        public static final int activity_findball_search_key_word_item=0x7f030037;
        public static final int activity_findball_search_team_list_item=0x7f030038;
        public static final int activity_findball_search_user_list_item=0x7f030039;
        public static final int activity_findball_setting=0x7f03003a;
        public static final int activity_forget_password=0x7f03003b;
        public static final int activity_friend=0x7f03003c;
        public static final int activity_friend_add_friend=0x7f03003d;
        public static final int activity_friend_around_friend=0x7f03003e;
        public static final int activity_friend_invite_friend=0x7f03003f;
        public static final int activity_friend_invite_sina=0x7f030040;
        public static final int activity_friend_invite_sina_edit=0x7f030041;
        public static final int activity_friend_search_friend=0x7f030042;
        public static final int activity_gallery=0x7f030043;
        public static final int activity_game_info=0x7f030044;
        public static final int activity_get_image_list=0x7f030045;
        public static final int activity_history_comment=0x7f030046;
        public static final int activity_history_post=0x7f030047;
        public static final int activity_home_menu=0x7f030048;
        public static final int activity_image_fetch=0x7f030049;
        public static final int activity_login=0x7f03004a;
        public static final int activity_login_binding=0x7f03004b;
        public static final int activity_map_show=0x7f03004c;
        public static final int activity_map_view=0x7f03004d;
        public static final int activity_match_date=0x7f03004e;
        public static final int activity_match_detail=0x7f03004f;
        public static final int activity_match_detail_foot_view=0x7f030050;
        public static final int activity_match_detail_head_view=0x7f030051;
        public static final int activity_match_list=0x7f030052;
        public static final int activity_message_friend_list=0x7f030053;
        public static final int activity_message_helper_details=0x7f030054;
        public static final int activity_news_comment=0x7f030055;
        public static final int activity_news_comment_list_header=0x7f030056;
        public static final int activity_news_media=0x7f030057;
        public static final int activity_news_play_video=0x7f030058;
        public static final int activity_news_search=0x7f030059;
        public static final int activity_news_search_result=0x7f03005a;
        public static final int activity_news_video=0x7f03005b;
        public static final int activity_picture_filter=0x7f03005c;
        public static final int activity_post=0x7f03005d;
        public static final int activity_post_edit=0x7f03005e;
        public static final int activity_protocol=0x7f03005f;
        public static final int activity_register=0x7f030060;
        public static final int activity_search_group=0x7f030061;
        public static final int activity_search_home=0x7f030062;
        public static final int activity_search_user=0x7f030063;
        public static final int activity_setting_about_us=0x7f030064;
        public static final int activity_setting_recommend_app=0x7f030065;
        public static final int activity_sliding_menu_content_frame=0x7f030066;
        public static final int activity_sliding_menu_list_frame=0x7f030067;
        public static final int activity_space_share=0x7f030068;
        public static final int activity_splash=0x7f030069;
        public static final int activity_stadium_detail=0x7f03006a;
        public static final int activity_stadium_list=0x7f03006b;
        public static final int activity_team=0x7f03006c;
        public static final int activity_team_image_space=0x7f03006d;
        public static final int activity_team_image_tuku=0x7f03006e;
        public static final int activity_team_member_edit=0x7f03006f;
        public static final int activity_team_member_info=0x7f030070;
        public static final int activity_team_member_info_one=0x7f030071;
        public static final int activity_team_member_info_two=0x7f030072;
        public static final int activity_team_members=0x7f030073;
        public static final int activity_team_members_list_item=0x7f030074;
        public static final int activity_update_version=0x7f030075;
        public static final int activity_user_header=0x7f030076;
        public static final int activity_user_info=0x7f030077;
        public static final int activity_view_team_info=0x7f030078;
        public static final int activity_view_team_info_one=0x7f030079;
        public static final int comment_list_view_footer=0x7f03007a;
        public static final int comment_list_view_header=0x7f03007b;
        public static final int common_pull_down_list_view_foot=0x7f03007c;
        public static final int common_pull_down_list_view_head=0x7f03007d;
        public static final int common_view_match=0x7f03007e;
        public static final int cropimage=0x7f03007f;
        public static final int customer_progress_dialog=0x7f030080;
        public static final int dialog_confirm_dialog=0x7f030081;
        public static final int dialog_enter_text=0x7f030082;
        public static final int dialog_enter_text_dialog=0x7f030083;
        public static final int dialog_enter_text_with_onebutton_dialog=0x7f030084;
        public static final int dialog_enter_text_with_tip=0x7f030085;
        public static final int dialog_enter_text_with_tip_dialog=0x7f030086;
        public static final int dialog_feed_publish=0x7f030087;
        public static final int dialog_list_dialog=0x7f030088;
        public static final int dialog_list_select=0x7f030089;
        public static final int dialog_list_select_button=0x7f03008a;
        public static final int dialog_list_select_common_button=0x7f03008b;
        public static final int dialog_list_select_user=0x7f03008c;
        public static final int dialog_list_select_user_button=0x7f03008d;
        public static final int dialog_list_select_user_item=0x7f03008e;
        public static final int dialog_share=0x7f03008f;
        public static final int dialog_tip_dialog=0x7f030090;
        public static final int fragment_announce=0x7f030091;
        public static final int fragment_common_search_competition=0x7f030092;
        public static final int fragment_common_search_group=0x7f030093;
        public static final int fragment_common_search_stadiums=0x7f030094;
        public static final int fragment_common_search_user=0x7f030095;
        public static final int fragment_competition_detail=0x7f030096;
        public static final int fragment_competition_feed=0x7f030097;
        public static final int fragment_competition_info=0x7f030098;
        public static final int fragment_feed_main=0x7f030099;
        public static final int fragment_main_feed=0x7f03009a;
        public static final int fragment_match=0x7f03009b;
        public static final int fragment_news_media=0x7f03009c;
        public static final int fragment_news_search_result_media=0x7f03009d;
        public static final int fragment_news_search_result_video=0x7f03009e;
        public static final int fragment_news_video=0x7f03009f;
        public static final int fragment_no_team=0x7f0300a0;
        public static final int fragment_search_group=0x7f0300a1;
        public static final int fragment_search_user=0x7f0300a2;
        public static final int fragment_slide_menu_list=0x7f0300a3;
        public static final int fragment_space=0x7f0300a4;
        public static final int fragment_square=0x7f0300a5;
        public static final int grid_view_item_images_tuku=0x7f0300a6;
        public static final int grid_view_item_team_space=0x7f0300a7;
        public static final int history_announcement_list_view_footer=0x7f0300a8;
        public static final int history_announcement_list_view_header=0x7f0300a9;
        public static final int image_list_item=0x7f0300aa;
        public static final int include_activity_dash_board_have_team=0x7f0300ab;
        public static final int include_activity_dash_board_no_team=0x7f0300ac;
        public static final int include_register_page_first=0x7f0300ad;
        public static final int include_register_page_second=0x7f0300ae;
        public static final int include_space_add_images_first=0x7f0300af;
        public static final int include_space_add_images_second=0x7f0300b0;
        public static final int layout_activity_match_info_footer=0x7f0300b1;
        public static final int layout_activity_match_info_header=0x7f0300b2;
        public static final int layout_add_comment=0x7f0300b3;
        public static final int layout_challenge_item=0x7f0300b4;
        public static final int layout_chat_item=0x7f0300b5;
        public static final int layout_chat_left=0x7f0300b6;
        public static final int layout_chat_right=0x7f0300b7;
        public static final int layout_common_image_view_not_found=0x7f0300b8;
        public static final int layout_common_list_item=0x7f0300b9;
        public static final int layout_common_list_seprator_item=0x7f0300ba;
        public static final int layout_common_process_bar=0x7f0300bb;
        public static final int layout_common_search_list_view=0x7f0300bc;
        public static final int layout_common_title_bar=0x7f0300bd;
        public static final int layout_common_view_clear_history=0x7f0300be;
        public static final int layout_common_view_not_found=0x7f0300bf;
        public static final int layout_competition_sign_up_head_view=0x7f0300c0;
        public static final int layout_competition_sign_up_head_view_two=0x7f0300c1;
        public static final int layout_competition_sign_up_list_view_item=0x7f0300c2;
        public static final int layout_dashboard_tab_view=0x7f0300c3;
        public static final int layout_diagnostics_item=0x7f0300c4;
        public static final int layout_dialog_date_time_picker=0x7f0300c5;
        public static final int layout_dialog_test=0x7f0300c6;
        public static final int layout_feed_choose_topic_item=0x7f0300c7;
        public static final int layout_feed_comment_list_item=0x7f0300c8;
        public static final int layout_feed_detail_head_view=0x7f0300c9;
        public static final int layout_feed_list_head_view=0x7f0300ca;
        public static final int layout_feed_list_item=0x7f0300cb;
        public static final int layout_feed_message_list_item=0x7f0300cc;
        public static final int layout_feed_topic_head_view=0x7f0300cd;
        public static final int layout_head_image_widget=0x7f0300ce;
        public static final int layout_home_tab_host=0x7f0300cf;
        public static final int layout_image_gallery_view_item=0x7f0300d0;
        public static final int layout_list_view_common_head_view=0x7f0300d1;
        public static final int layout_list_view_item=0x7f0300d2;
        public static final int layout_listpopupwindow=0x7f0300d3;
        public static final int layout_map_bubble=0x7f0300d4;
        public static final int layout_match_list_item=0x7f0300d5;
        public static final int layout_message_footer=0x7f0300d6;
        public static final int layout_message_helper_details_item=0x7f0300d7;
        public static final int layout_news_gallery_item=0x7f0300d8;
        public static final int layout_news_media_list_view_item=0x7f0300d9;
        public static final int layout_news_video_list_view_item=0x7f0300da;
        public static final int layout_opponent_team_list_view_item=0x7f0300db;
        public static final int layout_re_comment_list_item=0x7f0300dc;
        public static final int layout_scroll_image_view=0x7f0300dd;
        public static final int layout_scroll_image_view_home=0x7f0300de;
        public static final int layout_search_home_item=0x7f0300df;
        public static final int layout_search_tab_host=0x7f0300e0;
        public static final int layout_stadium_list_item=0x7f0300e1;
        public static final int layout_tab_view_feed=0x7f0300e2;
        public static final int layout_tab_widget_view=0x7f0300e3;
        public static final int layout_team_card=0x7f0300e4;
        public static final int layout_toast_textview=0x7f0300e5;
        public static final int layout_two_button=0x7f0300e6;
        public static final int layout_update=0x7f0300e7;
        public static final int list_item_add_friend_friend_info=0x7f0300e8;
        public static final int list_item_address_info=0x7f0300e9;
        public static final int list_item_black_list_team=0x7f0300ea;
        public static final int list_item_black_list_user=0x7f0300eb;
        public static final int list_item_choose_city=0x7f0300ec;
        public static final int list_item_choose_city_search_city_item=0x7f0300ed;
        public static final int list_item_choose_province=0x7f0300ee;
        public static final int list_item_competition_feed_item=0x7f0300ef;
        public static final int list_item_competition_signed_team=0x7f0300f0;
        public static final int list_item_friend_invite_sina=0x7f0300f1;
        public static final int list_item_friend_list_friend_info=0x7f0300f2;
        public static final int list_item_friend_list_item=0x7f0300f3;
        public static final int list_item_friend_list_team_info=0x7f0300f4;
        public static final int list_item_home_menu=0x7f0300f5;
        public static final int list_item_list_dialog_item=0x7f0300f6;
        public static final int list_item_message_friend=0x7f0300f7;
        public static final int list_item_news_comment=0x7f0300f8;
        public static final int list_item_news_content=0x7f0300f9;
        public static final int list_item_news_search_recommend=0x7f0300fa;
        public static final int list_item_news_video=0x7f0300fb;
        public static final int list_item_phone_contactor=0x7f0300fc;
        public static final int list_item_team_space_item=0x7f0300fd;
        public static final int list_item_team_space_title=0x7f0300fe;
        public static final int list_item_tuku_file_list=0x7f0300ff;
        public static final int listpopupwindow_listview_item=0x7f030100;
        public static final int se_activity_bridge=0x7f030101;
        public static final int se_activity_common_share=0x7f030102;
        public static final int se_activity_friend_list=0x7f030103;
        public static final int se_activity_invite_friends=0x7f030104;
        public static final int se_activity_main=0x7f030105;
        public static final int se_friend_search=0x7f030106;
        public static final int se_qq_weibo=0x7f030107;
        public static final int se_share_main=0x7f030108;
        public static final int se_view_friend_list_index=0x7f030109;
        public static final int se_view_friend_list_item=0x7f03010a;
        public static final int se_view_invite_pop=0x7f03010b;
        public static final int se_view_share_pop=0x7f03010c;
        public static final int se_view_share_pop_item=0x7f03010d;
        public static final int se_view_share_pop_page=0x7f03010e;
        public static final int slidingmenumain=0x7f03010f;
        public static final int stadium_list_item=0x7f030110;
        public static final int two_button_background=0x7f030111;
        public static final int umeng_common_download_notification=0x7f030112;
        public static final int umeng_fb_atom=0x7f030113;
        public static final int umeng_fb_conversation=0x7f030114;
        public static final int umeng_fb_conversation_item=0x7f030115;
        public static final int umeng_fb_conversations=0x7f030116;
        public static final int umeng_fb_conversations_item=0x7f030117;
        public static final int umeng_fb_list_item=0x7f030118;
        public static final int umeng_fb_new_reply_alert_dialog=0x7f030119;
        public static final int umeng_fb_send_feedback=0x7f03011a;
        public static final int wheel_date=0x7f03011b;
        public static final int wheel_score=0x7f03011c;
    }

    public static final class integer {
        public static final int text_length_100=0x7f0b0000;
        public static final int text_length_12=0x7f0b0001;
        public static final int text_length_120=0x7f0b0002;
        public static final int text_length_140=0x7f0b0003;
        public static final int text_length_24=0x7f0b0004;
        public static final int text_length_255=0x7f0b0005;
        public static final int text_length_35=0x7f0b0006;
        public static final int text_length_40=0x7f0b0007;
        public static final int text_length_50=0x7f0b0008;
        public static final int text_length_70=0x7f0b0009;
        public static final int text_length_8=0x7f0b000a;
    }

    public static final class id {
        public static final int activirt_dashboard_view_flipper=0x7f0900b5;
        public static final int activity_about_us_webview=0x7f09020b;
        public static final int activity_base_feed_common_pull_refresh_list_view=0x7f090014;
        public static final int activity_base_feed_common_pull_refresh_view=0x7f090012;
        public static final int activity_base_feed_linearlayout_comment_view=0x7f090013;
        public static final int activity_base_feed_view_not_found=0x7f090015;
        public static final int activity_binding_webview=0x7f090195;
        public static final int activity_black_list_common_pull_refresh_list_view=0x7f090021;
        public static final int activity_black_list_common_pull_refresh_view=0x7f090020;
        public static final int activity_black_list_view_not_found=0x7f090022;
        public static final int activity_challenge_self_common_pull_refresh_view=0x7f090049;
        public static final int activity_challenge_self_list_view_match_list=0x7f09004a;
        public static final int activity_challengeboard_frame_layout_cordova_webview=0x7f0900fe;
        public static final int activity_challengeboard_frame_layout_list=0x7f0900fd;
        public static final int activity_challengeboard_list_popup_window_linear_layout_main=0x7f090100;
        public static final int activity_challengeboard_list_popup_window_listview=0x7f090101;
        public static final int activity_chat_common_pull_refresh_view=0x7f09004c;
        public static final int activity_chat_linear_layout_bottom=0x7f09004d;
        public static final int activity_chat_list_view_chat_list=0x7f09004e;
        public static final int activity_choose_address_button_search=0x7f090051;
        public static final int activity_choose_address_edittext_search=0x7f090050;
        public static final int activity_choose_address_linearlayout_search=0x7f09004f;
        public static final int activity_choose_address_listview=0x7f090052;
        public static final int activity_choose_address_no_info=0x7f090053;
        public static final int activity_choose_address_notice=0x7f090054;
        public static final int activity_choose_city_common_listview_city_list=0x7f090058;
        public static final int activity_choose_city_framelayout=0x7f090057;
        public static final int activity_choose_city_linearlayout_left=0x7f090055;
        public static final int activity_choose_city_linearlayout_right=0x7f090056;
        public static final int activity_choose_city_slidebar=0x7f09005a;
        public static final int activity_choose_city_textview_search_text=0x7f090059;
        public static final int activity_choose_history_city_listview_city_list=0x7f09005b;
        public static final int activity_common_search_framelayout_content=0x7f090084;
        public static final int activity_common_search_linearlayout_popup_window=0x7f090085;
        public static final int activity_common_search_listview_popup_window=0x7f090086;
        public static final int activity_common_search_tab_host=0x7f090083;
        public static final int activity_competition_frame_layout_list=0x7f090093;
        public static final int activity_competition_info_linearlayout_detail=0x7f090087;
        public static final int activity_competition_info_linearlayout_dynamic=0x7f09008a;
        public static final int activity_competition_info_linearlayout_list=0x7f090089;
        public static final int activity_competition_info_linearlayout_schedule=0x7f090088;
        public static final int activity_competition_info_viewpager=0x7f09008b;
        public static final int activity_competition_list_cordova_webview=0x7f090094;
        public static final int activity_competition_list_image_view_district=0x7f090092;
        public static final int activity_competition_list_image_view_status=0x7f09008f;
        public static final int activity_competition_list_linear_layout_district=0x7f090090;
        public static final int activity_competition_list_linear_layout_status=0x7f09008d;
        public static final int activity_competition_list_linear_layout_top=0x7f09008c;
        public static final int activity_competition_list_popup_window_linear_layout_main=0x7f090096;
        public static final int activity_competition_list_popup_window_listview=0x7f090097;
        public static final int activity_competition_list_text_view_district=0x7f090091;
        public static final int activity_competition_list_text_view_status=0x7f09008e;
        public static final int activity_competition_schedule_detail_webview=0x7f090098;
        public static final int activity_competition_sign_up_common_pull_refresh_list_view=0x7f09009b;
        public static final int activity_competition_sign_up_common_pull_refresh_view=0x7f090099;
        public static final int activity_competition_sign_up_linearlayout_commit=0x7f09009a;
        public static final int activity_competition_sign_up_linearlayout_sign_numbers=0x7f09009c;
        public static final int activity_competition_sign_up_textview_sign_numbers=0x7f09009d;
        public static final int activity_competition_signed_common_pull_refresh_list_view=0x7f09009f;
        public static final int activity_competition_signed_common_pull_refresh_view=0x7f09009e;
        public static final int activity_competition_signed_view_not_found=0x7f0900a0;
        public static final int activity_competition_view_not_found=0x7f090095;
        public static final int activity_create_team_first=0x7f0900a5;
        public static final int activity_create_team_second=0x7f0900a6;
        public static final int activity_create_team_view_flipper=0x7f0900a4;
        public static final int activity_dash_board_image_view_announce=0x7f0903e8;
        public static final int activity_dash_board_image_view_match=0x7f0903ea;
        public static final int activity_dash_board_image_view_message=0x7f0903f0;
        public final static int activity_dash_board_image_view_space=0x7f0903f1;
        public final static int activity_dash_board_image_view_team_album=0x7f0903ee;
        public final static int activity_dash_board_image_view_team_logo_image=0x7f0903f2;
        public final static int activity_dash_board_image_view_team_space=0x7f0903ec;
        public final static int activity_dash_board_linear_layout_announce=0x7f0903e7;
        public final static int activity_dash_board_linear_layout_left=0x7f0900b2;
        public final static int activity_dash_board_linear_layout_match_count=0x7f0903f8;
        public final static int activity_dash_board_linear_layout_match_list=0x7f0903e9;
        public final static int activity_dash_board_linear_layout_member_count=0x7f0903f4;
        public final static int activity_dash_board_linear_layout_message=0x7f0903ef;
        public final static int activity_dash_board_linear_layout_partner_count=0x7f0903f6;
        public final static int activity_dash_board_linear_layout_right=0x7f0900b4;
        public final static int activity_dash_board_linear_layout_team_album=0x7f0903ed;
        public final static int activity_dash_board_linear_layout_team_space=0x7f0903eb;
        public final static int activity_dash_board_no_team_apply_teams_number=0x7f0903b1;
        public final static int activity_dash_board_no_team_button_create_team=0x7f0903b6;
        public final static int activity_dash_board_no_team_button_join_team=0x7f0903b7;
        public final static int activity_dash_board_no_team_common_list_view=0x7f0903b3;
        public final static int activity_dash_board_no_team_linear_layout=0x7f0903b4;
        public final static int activity_dash_board_no_team_linear_layout_applying=0x7f0903b0;
        public final static int activity_dash_board_no_team_linear_layout_welcome=0x7f0903b5;
        public final static int activity_dash_board_no_team_pull_refresh_view=0x7f0903b2;
        public final static int activity_dash_board_text_view_dash_board_page=0x7f0900b3;
        public final static int activity_dash_board_text_view_match_count=0x7f0903f9;
        public final static int activity_dash_board_text_view_member_count=0x7f0903f5;
        public final static int activity_dash_board_text_view_partner_count=0x7f0903f7;
        public final static int activity_dash_board_text_view_team_name=0x7f0903f3;
        public final static int activity_feed_choose_image_gridview=0x7f0900d9;
        public final static int activity_feed_choose_image_linearlayout_bottom=0x7f0900dc;
        public final static int activity_feed_choose_image_linearlayout_list_view=0x7f0900da;
        public final static int activity_feed_choose_image_listview=0x7f0900db;
        public final static int activity_feed_choose_topic_listview=0x7f0900df;
        public final static int activity_feed_choose_topic_refreshview=0x7f0900de;
        public final static int activity_feed_choose_topic_textview=0x7f0900dd;
        public final static int activity_feed_detail_common_pull_refresh_list_view=0x7f0900e2;
        public final static int activity_feed_detail_common_pull_refresh_view=0x7f0900e0;
        public final static int activity_feed_detail_linearlayout_bottom=0x7f0900e1;
        public final static int activity_feed_edit_common_imageview_image_0=0x7f0900ea;
        public final static int activity_feed_edit_common_imageview_image_1=0x7f0900eb;
        public final static int activity_feed_edit_common_imageview_image_2=0x7f0900ec;
        public final static int activity_feed_edit_common_imageview_image_3=0x7f0900ed;
        public final static int activity_feed_edit_common_imageview_image_4=0x7f0900ef;
        public final static int activity_feed_edit_common_imageview_image_5=0x7f0900f0;
        public final static int activity_feed_edit_common_imageview_image_6=0x7f0900f1;
        public final static int activity_feed_edit_common_imageview_image_7=0x7f0900f2;
        public final static int activity_feed_edit_common_imageview_image_8=0x7f0900f3;
        public final static int activity_feed_edit_edittext_content=0x7f0900e8;
        public final static int activity_feed_edit_imageview_competition=0x7f0900e5;
        public final static int activity_feed_edit_imageview_image=0x7f0900e4;
        public final static int activity_feed_edit_imageview_stadium=0x7f0900e6;
        public final static int activity_feed_edit_linearlayout_bottom=0x7f0900e3;
        public final static int activity_feed_edit_linearlayout_images_bottom=0x7f0900ee;
        public final static int activity_feed_edit_linearlayout_images_top=0x7f0900e9;
        public final static int activity_feed_edit_textview_chosen_images=0x7f0900e7;
        public final static int activity_feed_message_list_listview=0x7f0900f5;
        public final static int activity_feed_message_list_view_not_found=0x7f0900f4;
        public final static int activity_findball_feed_button_add=0x7f090105;
        public final static int activity_findball_feed_common_pull_refresh_view=0x7f090102;
        public final static int activity_findball_feed_list_view_feed=0x7f090103;
        public final static int activity_findball_feed_relative_layout_login_page_title_bar=0x7f09039d;
        public final static int activity_findball_feed_text_view_title=0x7f09039e;
        public final static int activity_findball_feed_view_not_found=0x7f090104;
        public final static int activity_findball_message_common_pull_refresh_view=0x7f09010e;
        public final static int activity_findball_message_linear_layout_left=0x7f09010c;
        public final static int activity_findball_message_linearlayout_title_right=0x7f09010d;
        public final static int activity_findball_message_list_item_image_1=0x7f090119;
        public final static int activity_findball_message_list_item_image_2=0x7f09011a;
        public final static int activity_findball_message_list_item_image_3=0x7f09011b;
        public final static int activity_findball_message_list_item_image_4=0x7f09011c;
        public final static int activity_findball_message_list_item_image_view_head=0x7f090111;
        public final static int activity_findball_message_list_item_linear_layout_subcontent=0x7f090116;
        public final static int activity_findball_message_list_item_linearlayout_all_images=0x7f090118;
        public final static int activity_findball_message_list_item_text_view_content=0x7f090115;
        public final static int activity_findball_message_list_item_text_view_message_count=0x7f090112;
        public final static int activity_findball_message_list_item_text_view_send_time=0x7f090114;
        public final static int activity_findball_message_list_item_text_view_subcontent=0x7f090117;
        public final static int activity_findball_message_list_item_text_view_title=0x7f090113;
        public final static int activity_findball_message_list_view_message=0x7f09010f;
        public final static int activity_findball_message_relative_layout_login_page_title_bar=0x7f09001a;
        public final static int activity_findball_message_text_view_title=0x7f09001b;
        public final static int activity_findball_message_view_not_found=0x7f090110;
        public final static int activity_findball_search_condition_button_confirm=0x7f09013a;
        public final static int activity_findball_search_condition_image_view_display_captain=0x7f090131;
        public final static int activity_findball_search_condition_linear_layout_changdi=0x7f090129;
        public final static int activity_findball_search_condition_linear_layout_display_captain=0x7f090130;
        public final static int activity_findball_search_condition_linear_layout_display_zhaoxin=0x7f090127;
        public final static int activity_findball_search_condition_linear_layout_gender=0x7f090134;
        public final static int activity_findball_search_condition_linear_layout_living_region=0x7f090136;
        public final static int activity_findball_search_condition_linear_layout_sort_type=0x7f090138;
        public final static int activity_findball_search_condition_linear_layout_team_status=0x7f090132;
        public final static int activity_findball_search_condition_team_button_confirm=0x7f09012f;
        public final static int activity_findball_search_condition_team_display_zhaoxin=0x7f090128;
        public final static int activity_findball_search_condition_team_imageview_display_changdi=0x7f09012a;
        public final static int activity_findball_search_condition_team_linearlayout_chumodiqu=0x7f09012b;
        public final static int activity_findball_search_condition_team_linearlayout_sort_type=0x7f09012d;
        public final static int activity_findball_search_condition_team_text_sort_type=0x7f09012e;
        public final static int activity_findball_search_condition_team_text_view_diqu=0x7f09012c;
        public final static int activity_findball_search_condition_text_view_gender=0x7f090135;
        public final static int activity_findball_search_condition_text_view_living_region=0x7f090137;
        public final static int activity_findball_search_condition_text_view_sort_type=0x7f090139;
        public final static int activity_findball_search_condition_text_view_team_status=0x7f090133;
        public final static int activity_findball_search_key_word_item_image_view_image=0x7f09013d;
        public final static int activity_findball_search_key_word_item_linear_layout=0x7f09013b;
        public final static int activity_findball_search_key_word_item_text_view_key_word=0x7f09013c;
        public final static int activity_friend_add_friend_linear_layout_add_around=0x7f09016a;
        public final static int activity_friend_add_friend_linear_layout_add_nickname=0x7f090169;
        public final static int activity_friend_add_friend_linear_layout_invite_SMS=0x7f09016b;
        public final static int activity_friend_add_friend_linear_layout_invite_weibo=0x7f09016d;
        public final static int activity_friend_add_friend_linear_layout_top=0x7f090168;
        public final static int activity_friend_add_friend_linear_layout_weichat=0x7f09016c;
        public final static int activity_friend_around_friend_refresh_list_view=0x7f09016f;
        public final static int activity_friend_around_friend_refresh_view=0x7f09016e;
        public final static int activity_friend_common_pull_refresh_view=0x7f090162;
        public final static int activity_friend_edittext_search=0x7f090160;
        public final static int activity_friend_invite_friend_listview=0x7f090171;
        public final static int activity_friend_invite_friend_search_text=0x7f090172;
        public final static int activity_friend_invite_friend_sidebar=0x7f090173;
        public final static int activity_friend_invite_friend_textview_count=0x7f090170;
        public final static int activity_friend_invite_sina_listview=0x7f090176;
        public final static int activity_friend_invite_sina_listview_search=0x7f090177;
        public final static int activity_friend_invite_sina_view_not_found=0x7f090178;
        public final static int activity_friend_invite_sms_view_not_found=0x7f090174;
        public final static int activity_friend_linearlayout_container=0x7f090175;
        public final static int activity_friend_linearlayout_search=0x7f09015f;
        public final static int activity_friend_list_view_search_team_or_user_list=0x7f090165;
        public final static int activity_friend_list_view_team_or_user_list=0x7f090163;
        public final static int activity_friend_search_friend_button_search=0x7f09017b;
        public final static int activity_friend_search_friend_edittext_search=0x7f09017a;
        public final static int activity_friend_search_friend_linearlayout_search=0x7f090179;
        public final static int activity_friend_search_friend_listview=0x7f09017c;
        public final static int activity_friend_search_sidebar=0x7f090167;
        public final static int activity_friend_search_text=0x7f090166;
        public final static int activity_friend_view_not_found=0x7f090164;
        public final static int activity_get_image_list_list_view_imagelist=0x7f090188;
        public final static int activity_home_menu_group_name=0x7f090190;
        public final static int activity_home_menu_listview_menu=0x7f090191;
        public final static int activity_home_menu_qrcode_scan=0x7f090192;
        public final static int activity_home_menu_user_head=0x7f09018e;
        public final static int activity_home_menu_user_info=0x7f09018d;
        public final static int activity_home_menu_user_name=0x7f09018f;
        public final static int activity_login_binding_imageview_channel=0x7f090197;
        public final static int activity_login_binding_imageview_logo=0x7f090196;
        public final static int activity_login_binding_linearlayout_bottom=0x7f090198;
        public final static int activity_login_binding_textview_qq=0x7f09019b;
        public final static int activity_login_binding_textview_sina=0x7f090199;
        public final static int activity_login_binding_textview_tqq=0x7f09019a;
        public final static int activity_map_show_view=0x7f09019c;
        public final static int activity_match_detail_list_view_group_list=0x7f0901a1;
        public final static int activity_match_detail_score_view=0x7f0901a2;
        public final static int activity_match_info_two_button_layout_linear_layout=0x7f090436;
        public final static int activity_menu_list_content_frame=0x7f090231;
        public final static int activity_menu_list_content_frame_host=0x7f090232;
        public final static int activity_menu_list_list_frame=0x7f090233;
        public final static int activity_message_friend_list_common_pull_refresh_list_view=0x7f0901ca;
        public final static int activity_message_friend_list_common_pull_refresh_view=0x7f0901c9;
        public final static int activity_message_friend_list_view_not_found=0x7f0901cb;
        public final static int activity_news_board_linear_layout_tab=0x7f09011d;
        public final static int activity_news_board_linear_layout_text=0x7f09011e;
        public final static int activity_news_board_linear_layout_video=0x7f09011f;
        public final static int activity_news_board_pager=0x7f090120;
        public final static int activity_news_comment_imageview_no_comment=0x7f0901cf;
        public final static int activity_news_comment_list_header_textview=0x7f0901d3;
        public final static int activity_news_comment_new_comment=0x7f0901d0;
        public final static int activity_news_comment_pull_refresh_list_view=0x7f0901d2;
        public final static int activity_news_comment_pull_refresh_view=0x7f0901d1;
        public final static int activity_news_edittext_search_key_word=0x7f0901e4;
        public final static int activity_news_linear_layout_search_top=0x7f0901e3;
        public final static int activity_news_media_image_view_recommend=0x7f0901d8;
        public final static int activity_news_media_imageview_head=0x7f0901df;
        public final static int activity_news_media_linear_layout_bottom=0x7f0901d4;
        public final static int activity_news_media_linearlayout_comment=0x7f0901d5;
        public final static int activity_news_media_linearlayout_recommend=0x7f0901d7;
        public final static int activity_news_media_relative_layout_image=0x7f0901de;
        public final static int activity_news_media_scrollview=0x7f0901da;
        public final static int activity_news_media_text_view_recommend=0x7f0901d9;
        public final static int activity_news_media_textview_comment=0x7f0901d6;
        public final static int activity_news_media_textview_content=0x7f0901e1;
        public final static int activity_news_media_textview_image_count=0x7f0901e0;
        public final static int activity_news_media_textview_source=0x7f0901dc;
        public final static int activity_news_media_textview_time=0x7f0901dd;
        public final static int activity_news_media_textview_title=0x7f0901db;
        public final static int activity_news_page_media_listview=0x7f0903a6;
        public final static int activity_news_page_media_refreshview=0x7f0903a5;
        public final static int activity_news_page_video_listview=0x7f0903af;
        public final static int activity_news_page_video_refreshview=0x7f0903ae;
        public final static int activity_news_page_video_view_not_found=0x7f0903a7;
        public final static int activity_news_search_button_search_do=0x7f0901e5;
        public final static int activity_news_search_linear_layout_recommend=0x7f0901e6;
        public final static int activity_news_search_listview_recommend=0x7f0901e8;
        public final static int activity_news_search_result_linear_layout_content=0x7f0901ea;
        public final static int activity_news_search_result_linear_layout_video=0x7f0901ec;
        public final static int activity_news_search_result_linearlayout_selector=0x7f0901e9;
        public final static int activity_news_search_result_textview_content=0x7f0901eb;
        public final static int activity_news_search_result_textview_video=0x7f0901ed;
        public final static int activity_news_search_result_view_pager=0x7f0901ee;
        public final static int activity_news_search_textview_search_title=0x7f0901e7;
        public final static int activity_news_video_image_view_recommend=0x7f0901f3;
        public final static int activity_news_video_imageview_head=0x7f0901f9;
        public final static int activity_news_video_imageview_play=0x7f0901fa;
        public final static int activity_news_video_linear_layout_bottom=0x7f0901ef;
        public final static int activity_news_video_linear_layout_comment=0x7f0901f0;
        public final static int activity_news_video_linear_layout_recommend=0x7f0901f2;
        public final static int activity_news_video_relative_layout_image=0x7f0901f8;
        public final static int activity_news_video_text_view_recommend=0x7f0901f4;
        public final static int activity_news_video_textview_comment=0x7f0901f1;
        public final static int activity_news_video_textview_play_times=0x7f0901fb;
        public final static int activity_news_video_textview_source=0x7f0901f6;
        public final static int activity_news_video_textview_summary=0x7f0901fd;
        public final static int activity_news_video_textview_time=0x7f0901f7;
        public final static int activity_news_video_textview_title=0x7f0901f5;
        public final static int activity_news_video_textview_video_length=0x7f0901fc;
        public final static int activity_news_video_view=0x7f0901e2;
        public final static int activity_qrcode_info_image_view_team_header=0x7f090069;
        public final static int activity_qrcode_info_image_view_user_header=0x7f090063;
        public final static int activity_qrcode_info_imageview_body_qrcode=0x7f090075;
        public final static int activity_qrcode_info_linear_layout_team_info=0x7f09006b;
        public final static int activity_qrcode_info_linear_layout_user_name=0x7f090064;
        public final static int activity_qrcode_info_linearlayout_head_challenge=0x7f09006e;
        public final static int activity_qrcode_info_linearlayout_head_team=0x7f090068;
        public final static int activity_qrcode_info_linearlayout_head_user=0x7f090062;
        public final static int activity_qrcode_info_text_view_leader=0x7f090066;
        public final static int activity_qrcode_info_text_view_team_location=0x7f09006c;
        public final static int activity_qrcode_info_text_view_team_member_num=0x7f09006d;
        public final static int activity_qrcode_info_text_view_team_name=0x7f09006a;
        public final static int activity_qrcode_info_text_view_user_name=0x7f090065;
        public final static int activity_qrcode_info_text_view_user_team_name=0x7f090067;
        public final static int activity_qrcode_linearlayout_buttons=0x7f090076;
        public final static int activity_qrcode_linearlayout_challenge_share=0x7f090079;
        public final static int activity_qrcode_linearlayout_team_invite=0x7f090078;
        public final static int activity_qrcode_linearlayout_team_share=0x7f090077;
        public final static int activity_qrcode_linearlayout_user_create_team=0x7f09007b;
        public final static int activity_qrcode_linearlayout_user_search_team=0x7f09007c;
        public final static int activity_qrcode_linearlayout_user_share=0x7f09007a;
        public final static int activity_qrcode_reg_linearlayout_head_challenge=0x7f090073;
        public final static int activity_qrcode_reg_linearlayout_head_team=0x7f090071;
        public final static int activity_qrcode_reg_linearlayout_head_user=0x7f09006f;
        public final static int activity_qrcode_reg_textview_finish=0x7f09007d;
        public final static int activity_qrcode_reg_textview_head_challenge=0x7f090074;
        public final static int activity_qrcode_reg_textview_head_team=0x7f090072;
        public final static int activity_qrcode_reg_textview_head_user=0x7f090070;
        public final static int activity_qrcode_share_edit_text_content=0x7f090081;
        public final static int activity_qrcode_share_text_view_number=0x7f090082;
        public final static int activity_search_common_pull_refresh_view=0x7f090161;
        public final static int activity_search_group_button_get_search_condition=0x7f090211;
        public final static int activity_search_group_common_pull_refresh_view=0x7f090212;
        public final static int activity_search_group_edit_text_search_key_word=0x7f090210;
        public final static int activity_search_group_linear_layout_top=0x7f09020f;
        public final static int activity_search_group_list_view_group_list=0x7f090213;
        public final static int activity_search_group_list_view_search_list=0x7f090214;
        public final static int activity_search_linear_layout_group=0x7f090124;
        public final static int activity_search_linear_layout_tab=0x7f090121;
        public final static int activity_search_linear_layout_user=0x7f090122;
        public final static int activity_search_team_list_item_image_view_team_head=0x7f09013e;
        public final static int activity_search_team_list_item_text_view_friend=0x7f090140;
        public final static int activity_search_team_list_item_text_view_location=0x7f090144;
        public final static int activity_search_team_list_item_text_view_match_number=0x7f090143;
        public final static int activity_search_team_list_item_text_view_player_number=0x7f090142;
        public final static int activity_search_team_list_item_text_view_team_name=0x7f09013f;
        public final static int activity_search_team_list_item_text_view_zhaoxin=0x7f090141;
        public final static int activity_search_text_view_group=0x7f090125;
        public final static int activity_search_text_view_user=0x7f090123;
        public final static int activity_search_user_button_get_search_condition=0x7f090222;
        public final static int activity_search_user_common_pull_refresh_view=0x7f090223;
        public final static int activity_search_user_edit_text_search_key_word=0x7f090221;
        public final static int activity_search_user_linear_layout_top=0x7f090220;
        public final static int activity_search_user_list_item_image_view_user_head=0x7f090145;
        public final static int activity_search_user_list_item_text_view_distance=0x7f090148;
        public final static int activity_search_user_list_item_text_view_location=0x7f09014a;
        public final static int activity_search_user_list_item_text_view_team_name=0x7f090149;
        public final static int activity_search_user_list_item_text_view_team_role=0x7f090147;
        public final static int activity_search_user_list_item_text_view_user_name=0x7f090146;
        public final static int activity_search_user_list_view_search_list=0x7f090225;
        public final static int activity_search_user_list_view_user_list=0x7f090224;
        public final static int activity_search_view_pager=0x7f090126;
        public final static int activity_space_share_edit_text_content=0x7f090234;
        public final static int activity_space_share_image_1=0x7f090240;
        public final static int activity_space_share_image_2=0x7f090241;
        public final static int activity_space_share_image_3=0x7f090242;
        public final static int activity_space_share_image_4=0x7f090243;
        public final static int activity_space_share_image_5=0x7f090245;
        public final static int activity_space_share_image_6=0x7f090246;
        public final static int activity_space_share_image_7=0x7f090247;
        public final static int activity_space_share_image_8=0x7f090248;
        public final static int activity_space_share_image_view_news_head_image=0x7f090237;
        public final static int activity_space_share_linear_layout_news_block=0x7f090236;
        public final static int activity_space_share_linear_layout_news_media_module=0x7f090239;
        public final static int activity_space_share_linear_layout_news_video_module=0x7f09023b;
        public final static int activity_space_share_linear_layout_space_block=0x7f09023e;
        public final static int activity_space_share_linear_layout_space_bottom=0x7f090244;
        public final static int activity_space_share_linear_layout_space_top=0x7f09023f;
        public final static int activity_space_share_text_view_caracter_number=0x7f090235;
        public final static int activity_space_share_text_view_news_summary=0x7f09023a;
        public final static int activity_space_share_text_view_news_title=0x7f090238;
        public final static int activity_space_share_text_view_video_play_times=0x7f09023c;
        public final static int activity_space_share_text_view_video_release_time=0x7f09023d;
        public final static int activity_stadium_detail_horizon_scroll_view=0x7f09024c;
        public final static int activity_stadium_detail_linear_layout_dial=0x7f09025b;
        public static final int activity_stadium_detail_linear_layout_share=0x7f09025c;
        public static final int activity_stadium_detail_linearlayout_scroll_view=0x7f09024d;
        public static final int activity_stadium_detail_linearlayout_top=0x7f090249;
        public static final int activity_stadium_detail_textview_charge=0x7f090254;
        public static final int activity_stadium_detail_textview_charge_type=0x7f090252;
        public static final int activity_stadium_detail_textview_contacter_email=0x7f09025a;
        public static final int activity_stadium_detail_textview_contacter_name=0x7f090256;
        public static final int activity_stadium_detail_textview_contacter_phone=0x7f090257;
        public static final int activity_stadium_detail_textview_contacter_qq=0x7f090258;
        public static final int activity_stadium_detail_textview_contacter_wechat=0x7f090259;
        public static final int activity_stadium_detail_textview_description=0x7f090253;
        public static final int activity_stadium_detail_textview_grass_quality=0x7f090251;
        public static final int activity_stadium_detail_textview_grass_type=0x7f090250;
        public static final int activity_stadium_detail_textview_light=0x7f09024f;
        public static final int activity_stadium_detail_textview_name=0x7f09024a;
        public static final int activity_stadium_detail_textview_open_hours=0x7f090255;
        public static final int activity_stadium_detail_textview_site=0x7f09024b;
        public static final int activity_stadium_detail_textview_type=0x7f09024e;
        public static final int activity_stadium_list_image_view_district=0x7f09025f;
        public static final int activity_stadium_list_image_view_type=0x7f090262;
        public static final int activity_stadium_list_linear_layout_district=0x7f09025d;
        public static final int activity_stadium_list_linear_layout_type=0x7f090260;
        public static final int activity_stadium_list_listview=0x7f090264;
        public static final int activity_stadium_list_popup_window_linear_layout_main=0x7f090266;
        public static final int activity_stadium_list_popup_window_listview=0x7f090267;
        public static final int activity_stadium_list_refreshview=0x7f090263;
        public static final int activity_stadium_list_text_view_district=0x7f09025e;
        public static final int activity_stadium_list_text_view_type=0x7f090261;
        public static final int activity_stadium_list_view_not_found=0x7f090265;
        public static final int activity_team_image_add_viewFlipper=0x7f090275;
        public static final int activity_team_member_edit_head_view_user_head=0x7f090277;
        public static final int activity_team_member_edit_imageview_qrcode=0x7f09027a;
        public static final int activity_team_member_edit_linearlayout_user_head=0x7f090276;
        public static final int activity_team_member_edit_linearlayout_user_name=0x7f090278;
        public static final int activity_team_member_edit_linearlayout_user_share=0x7f09027b;
        public static final int activity_team_member_edit_text_content=0x7f0902aa;
        public static final int activity_team_member_edit_textview_user_name=0x7f090279;
        public static final int activity_team_member_first=0x7f09027d;
        public static final int activity_team_member_image_view_description=0x7f09029c;
        public static final int activity_team_member_image_view_gender=0x7f090293;
        public static final int activity_team_member_image_view_height=0x7f090296;
        public static final int activity_team_member_image_view_team_name=0x7f090286;
        public static final int activity_team_member_image_view_team_position=0x7f09028d;
        public static final int activity_team_member_image_view_user_district=0x7f09028a;
        public static final int activity_team_member_image_view_user_header=0x7f090280;
        public static final int activity_team_member_image_view_user_style=0x7f090290;
        public static final int activity_team_member_image_view_weight=0x7f090299;
        public static final int activity_team_member_linear_layout_district=0x7f090288;
        public static final int activity_team_member_linear_layout_gender=0x7f090291;
        public static final int activity_team_member_linear_layout_height=0x7f090294;
        public static final int activity_team_member_linear_layout_team_position=0x7f09028b;
        public static final int activity_team_member_linear_layout_user_info=0x7f09027f;
        public static final int activity_team_member_linear_layout_user_name=0x7f090282;
        public static final int activity_team_member_linear_layout_user_profile=0x7f09029a;
        public static final int activity_team_member_linear_layout_user_style=0x7f09028e;
        public static final int activity_team_member_linear_layout_weight=0x7f090297;
        public static final int activity_team_member_linearlayout_private=0x7f09029d;
        public static final int activity_team_member_linearlayout_private_idcard=0x7f0902a0;
        public static final int activity_team_member_linearlayout_private_name=0x7f09029e;
        public static final int activity_team_member_linearlayout_qrcode=0x7f090287;
        public static final int activity_team_member_relativelayout_add_friend=0x7f0902a5;
        public static final int activity_team_member_relativelayout_agree_join=0x7f090316;
        public static final int activity_team_member_relativelayout_agree_team=0x7f0902a7;
        public static final int activity_team_member_relativelayout_apply_join=0x7f090315;
        public static final int activity_team_member_relativelayout_black_list=0x7f0902a9;
        public static final int activity_team_member_relativelayout_drop_captain=0x7f0902a4;
        public static final int activity_team_member_relativelayout_invite_team=0x7f0902a6;
        public static final int activity_team_member_relativelayout_order_match=0x7f090314;
        public static final int activity_team_member_relativelayout_promote_captain=0x7f0902a3;
        public static final int activity_team_member_relativelayout_refuse_join=0x7f090317;
        public static final int activity_team_member_relativelayout_reject_team=0x7f0902a8;
        public static final int activity_team_member_relativelayout_send_msg=0x7f0902a2;
        public static final int activity_team_member_second=0x7f09027e;
        public static final int activity_team_member_text_view_caracter_number=0x7f0902ab;
        public static final int activity_team_member_text_view_gender=0x7f090292;
        public static final int activity_team_member_text_view_height=0x7f090295;
        public static final int activity_team_member_text_view_leader=0x7f090284;
        public static final int activity_team_member_text_view_team_name=0x7f090285;
        public static final int activity_team_member_text_view_team_position=0x7f09028c;
        public static final int activity_team_member_text_view_user_district=0x7f090289;
        public static final int activity_team_member_text_view_user_name=0x7f090283;
        public static final int activity_team_member_text_view_user_profile=0x7f09029b;
        public static final int activity_team_member_text_view_user_style=0x7f09028f;
        public static final int activity_team_member_text_view_weight=0x7f090298;
        public static final int activity_team_member_textview_private_idcard=0x7f0902a1;
        public static final int activity_team_member_textview_private_name=0x7f09029f;
        public static final int activity_team_member_view_flipper=0x7f09027c;
        public static final int activity_team_members_common_pull_refresh_view=0x7f0902ac;
        public static final int activity_team_members_list_item_image_view_user_head=0x7f0902af;
        public static final int activity_team_members_list_item_text_view_district=0x7f0902b3;
        public static final int activity_team_members_list_item_text_view_member_name=0x7f0902b0;
        public static final int activity_team_members_list_item_text_view_team_position=0x7f0902b2;
        public static final int activity_team_members_list_item_text_view_team_role=0x7f0902b1;
        public static final int activity_team_members_list_view_team_members=0x7f0902ad;
        public static final int activity_team_members_view_not_found=0x7f0902ae;
        public static final int activity_team_space_page_button_add=0x7f0903c9;
        public static final int activity_team_space_page_common_pull_refresh=0x7f0903c7;
        public static final int activity_team_space_page_list_view=0x7f090274;
        public static final int activity_team_space_page_listview_main_page=0x7f0903c8;
        public static final int activity_team_space_page_pull_refresh_view=0x7f090273;
        public static final int activity_update_version_button_load=0x7f0902b7;
        public static final int activity_update_version_linear_layout_download=0x7f0902b6;
        public static final int activity_update_version_linear_layout_loading=0x7f0902b4;
        public static final int activity_update_version_text_view_progress=0x7f0902b5;
        public static final int activity_user_info_imageview_my_friend_head_1=0x7f0902c3;
        public static final int activity_user_info_imageview_my_friend_head_2=0x7f0902c4;
        public static final int activity_user_info_imageview_my_friend_head_3=0x7f0902c5;
        public static final int activity_user_info_imageview_my_friend_head_4=0x7f0902c6;
        public static final int activity_user_info_imageview_my_friend_head_5=0x7f0902c7;
        public static final int activity_user_info_imageview_my_info_head=0x7f0902bd;
        public static final int activity_user_info_linearlayout_black_list_user=0x7f0902cb;
        public static final int activity_user_info_linearlayout_my_collect=0x7f0902cd;
        public static final int activity_user_info_linearlayout_my_event=0x7f0902ca;
        public static final int activity_user_info_linearlayout_my_friend=0x7f0902c1;
        public static final int activity_user_info_linearlayout_my_friend_head=0x7f0902c2;
        public static final int activity_user_info_linearlayout_my_info=0x7f0902bc;
        public static final int activity_user_info_linearlayout_my_item=0x7f0902c8;
        public static final int activity_user_info_linearlayout_my_match=0x7f0902c9;
        public static final int activity_user_info_linearlayout_setting=0x7f0902cc;
        public static final int activity_user_info_textview_leader=0x7f0902bf;
        public static final int activity_user_info_textview_team_name=0x7f0902c0;
        public static final int activity_user_info_textview_user_name=0x7f0902be;
        public static final int activity_view_team_info_first=0x7f0902cf;
        public static final int activity_view_team_info_image_view_camera=0x7f090281;
        public static final int activity_view_team_info_image_view_district=0x7f0902ee;
        public static final int activity_view_team_info_image_view_recruiting=0x7f0902f5;
        public static final int activity_view_team_info_image_view_team_description=0x7f090301;
        public static final int activity_view_team_info_image_view_team_logo=0x7f0902d2;
        public static final int activity_view_team_info_image_view_usual_stadium=0x7f0902f2;
        public static final int activity_view_team_info_imageview_friend_team_head_1=0x7f0902e7;
        public static final int activity_view_team_info_imageview_friend_team_head_2=0x7f0902e8;
        public static final int activity_view_team_info_imageview_friend_team_head_3=0x7f0902e9;
        public static final int activity_view_team_info_imageview_friend_team_head_4=0x7f0902ea;
        public static final int activity_view_team_info_imageview_friend_team_head_5=0x7f0902eb;
        public static final int activity_view_team_info_imageview_team_head=0x7f0902d6;
        public static final int activity_view_team_info_imageview_team_space=0x7f0902f8;
        public static final int activity_view_team_info_linear_layout_district=0x7f0902ec;
        public static final int activity_view_team_info_linear_layout_friend_team=0x7f0902e4;
        public static final int activity_view_team_info_linear_layout_qrcode=0x7f0902d7;
        public static final int activity_view_team_info_linear_layout_recruiting=0x7f0902f3;
        public static final int activity_view_team_info_linear_layout_team_announce=0x7f0902d8;
        public static final int activity_view_team_info_linear_layout_team_head=0x7f0902d1;
        public static final int activity_view_team_info_linear_layout_team_info=0x7f090300;
        public static final int activity_view_team_info_linear_layout_team_recent_match=0x7f090303;
        public static final int activity_view_team_info_linear_layout_team_recent_match_1=0x7f090306;
        public static final int activity_view_team_info_linear_layout_team_recent_match_2=0x7f09030b;
        public static final int activity_view_team_info_linear_layout_team_recent_match_3=0x7f090310;
        public static final int activity_view_team_info_linear_layout_team_sub_announce=0x7f0902da;
        public static final int activity_view_team_info_linear_layout_usual_stadium=0x7f0902ef;
        public static final int activity_view_team_info_linearlayout_friend_team_head=0x7f0902e6;
        public static final int activity_view_team_info_linearlayout_team_member=0x7f0902dc;
        public static final int activity_view_team_info_linearlayout_team_space=0x7f0902f6;
        public static final int activity_view_team_info_second=0x7f0902d0;
        public static final int activity_view_team_info_text_view_announce_count=0x7f0902d9;
        public static final int activity_view_team_info_text_view_edit=0x7f0902d4;
        public static final int activity_view_team_info_text_view_img_location=0x7f0902f0;
        public static final int activity_view_team_info_text_view_match_count=0x7f090304;
        public static final int activity_view_team_info_text_view_match_divide_first=0x7f090305;
        public static final int activity_view_team_info_text_view_match_divide_second=0x7f09030a;
        public static final int activity_view_team_info_text_view_match_divide_third=0x7f09030f;
        public static final int activity_view_team_info_text_view_match_rate=0x7f0902d5;
        public static final int activity_view_team_info_text_view_recruiting=0x7f0902f4;
        public static final int activity_view_team_info_text_view_team_district=0x7f0902ed;
        public static final int activity_view_team_info_text_view_team_info=0x7f090302;
        public static final int activity_view_team_info_text_view_team_member_count=0x7f0902dd;
        public static final int activity_view_team_info_text_view_team_member_head=0x7f0902de;
        public static final int activity_view_team_info_text_view_team_member_head_1=0x7f0902df;
        public static final int activity_view_team_info_text_view_team_member_head_2=0x7f0902e0;
        public static final int activity_view_team_info_text_view_team_member_head_3=0x7f0902e1;
        public static final int activity_view_team_info_text_view_team_member_head_4=0x7f0902e2;
        public static final int activity_view_team_info_text_view_team_member_head_5=0x7f0902e3;
        public static final int activity_view_team_info_text_view_team_name=0x7f0902d3;
        public static final int activity_view_team_info_text_view_team_space_count=0x7f0902f7;
        public static final int activity_view_team_info_text_view_team_space_divide=0x7f0902f9;
        public static final int activity_view_team_info_text_view_team_space_head=0x7f0902fa;
        public static final int activity_view_team_info_text_view_team_space_head_1=0x7f0902fb;
        public static final int activity_view_team_info_text_view_team_space_head_2=0x7f0902fc;
        public static final int activity_view_team_info_text_view_team_space_head_3=0x7f0902fd;
        public static final int activity_view_team_info_text_view_team_space_head_4=0x7f0902fe;
        public static final int activity_view_team_info_text_view_team_space_head_5=0x7f0902ff;
        public static final int activity_view_team_info_text_view_usual_stadium=0x7f0902f1;
        public static final int activity_view_team_info_textview_friend_team_count=0x7f0902e5;
        public static final int activity_view_team_info_textview_recent_match_1_center=0x7f090308;
        public static final int activity_view_team_info_textview_recent_match_1_left=0x7f090307;
        public static final int activity_view_team_info_textview_recent_match_1_right=0x7f090309;
        public static final int activity_view_team_info_textview_recent_match_2_center=0x7f09030d;
        public static final int activity_view_team_info_textview_recent_match_2_left=0x7f09030c;
        public static final int activity_view_team_info_textview_recent_match_2_right=0x7f09030e;
        public static final int activity_view_team_info_textview_recent_match_3_center=0x7f090312;
        public static final int activity_view_team_info_textview_recent_match_3_left=0x7f090311;
        public static final int activity_view_team_info_textview_recent_match_3_right=0x7f090313;
        public static final int activity_view_team_info_textview_team_announce=0x7f0902db;
        public static final int activity_view_team_info_view_flipper=0x7f0902ce;
        public static final int add_view=0x7f090194;
        public static final int announce_comment_layout_linear_layout=0x7f090209;
        public static final int announce_comment_no_notice=0x7f090207;
        public static final int announce_common_pull_refresh_view=0x7f090208;
        public static final int announce_list_button_add=0x7f090381;
        public static final int announce_list_common_list_view=0x7f09018b;
        public static final int announce_list_common_pull_refresh_view=0x7f09018a;
        public static final int announce_list_view_not_found=0x7f09018c;
        public static final int announce_with_comments_list_view=0x7f09020a;
        public static final int auto_focus=0x7f090004;
        public static final int base_serach_edittext_keyword=0x7f090017;
        public static final int base_serach_imageview_cancel=0x7f090018;
        public static final int base_serach_linearlayout_left=0x7f090016;
        public static final int base_serach_linearlayout_right=0x7f090019;
        public static final int button_logo=0x7f090107;
        public static final int button_with_two=0x7f090470;
        public static final int challenge_board_image_view_district=0x7f0900f9;
        public static final int challenge_board_image_view_time=0x7f0900fc;
        public static final int challenge_board_linear_layout_district=0x7f0900f7;
        public static final int challenge_board_linear_layout_time=0x7f0900fa;
        public static final int challenge_board_linear_layout_top=0x7f0900f6;
        public static final int challenge_board_text_view_district=0x7f0900f8;
        public static final int challenge_board_text_view_time=0x7f0900fb;
        public static final int challenge_candidate_item_image_view_team_head=0x7f090025;
        public static final int challenge_candidate_item_linear_layout_all=0x7f090024;
        public static final int challenge_candidate_item_text_view_join=0x7f09002a;
        public static final int challenge_candidate_item_text_view_match=0x7f090028;
        public static final int challenge_candidate_item_text_view_member=0x7f090027;
        public static final int challenge_candidate_item_text_view_post_date=0x7f090029;
        public static final int challenge_candidate_item_text_view_team_name=0x7f090026;
        public static final int challenge_detail_button_cancel=0x7f09002c;
        public static final int challenge_detail_button_cancel_removed=0x7f090034;
        public static final int challenge_detail_button_join=0x7f09002b;
        public static final int challenge_detail_button_join_removed=0x7f090033;
        public static final int challenge_detail_linear_layout_candidates=0x7f090035;
        public static final int challenge_detail_linear_layout_extra_info=0x7f090031;
        public static final int challenge_detail_linearlayout_match_qrcode=0x7f090030;
        public static final int challenge_detail_list_view_group_list=0x7f090023;
        public static final int challenge_detail_text_view_candidate=0x7f090036;
        public static final int challenge_detail_text_view_extra_info=0x7f090032;
        public static final int challenge_detail_text_view_match_place=0x7f09002e;
        public static final int challenge_detail_text_view_match_time=0x7f09002f;
        public static final int challenge_detail_text_view_team_name=0x7f09002d;
        public static final int challenge_item_image_view_team_head=0x7f090441;
        public static final int challenge_item_text_view_day=0x7f09043d;
        public static final int challenge_item_text_view_extra_info=0x7f090444;
        public static final int challenge_item_text_view_location=0x7f090440;
        public static final int challenge_item_text_view_month=0x7f09043c;
        public static final int challenge_item_text_view_post_date=0x7f090443;
        public static final int challenge_item_text_view_reply_teams=0x7f090445;
        public static final int challenge_item_text_view_team_name=0x7f090442;
        public static final int challenge_item_text_view_time=0x7f09043f;
        public static final int challenge_item_text_view_week=0x7f09043e;
        public static final int challenge_publish_button_save=0x7f090048;
        public static final int challenge_publish_edit_text_contacter_name=0x7f090043;
        public static final int challenge_publish_edit_text_contacter_phone=0x7f090044;
        public static final int challenge_publish_edit_text_contacter_qq=0x7f090045;
        public static final int challenge_publish_edit_text_contacter_wechat=0x7f090046;
        public static final int challenge_publish_edit_text_extra_info=0x7f090047;
        public static final int challenge_publish_image_view_checkbox=0x7f09003f;
        public static final int challenge_publish_linear_layout_contacter_info=0x7f090042;
        public static final int challenge_publish_linear_layout_deadline=0x7f090040;
        public static final int challenge_publish_linear_layout_is_cycle=0x7f09003e;
        public static final int challenge_publish_linear_layout_match_place=0x7f09003a;
        public static final int challenge_publish_linear_layout_match_rule_type=0x7f09003c;
        public static final int challenge_publish_linear_layout_match_time=0x7f090038;
        public static final int challenge_publish_text_view_deadline=0x7f090041;
        public static final int challenge_publish_text_view_group_name=0x7f090037;
        public static final int challenge_publish_text_view_match_place=0x7f09003b;
        public static final int challenge_publish_text_view_match_rule_type=0x7f09003d;
        public static final int challenge_publish_text_view_match_time=0x7f090039;
        public static final int challenge_self_view_not_found=0x7f09004b;
        public static final int choose_direct_activity_text_view_city_name=0x7f090060;
        public static final int choose_direct_activity_text_view_province_name=0x7f09005f;
        public static final int choose_match_opponent_common_list_view=0x7f09005d;
        public static final int choose_match_opponent_common_pull_refresh_view=0x7f09005c;
        public static final int choose_match_opponent_view_not_found=0x7f09005e;
        public static final int choose_province_activity_list_view=0x7f090061;
        public static final int comment_add_layout_add_button=0x7f09043a;
        public static final int comment_add_layout_edit_text=0x7f09043b;
        public static final int comment_newest_comment_button_modify=0x7f09031d;
        public static final int comment_newest_comment_content=0x7f09031b;
        public static final int comment_newest_comment_edit=0x7f0903e2;
        public static final int comment_newest_comment_linear_layout=0x7f090318;
        public static final int comment_newest_comment_time=0x7f09031c;
        public static final int commmon_process_bar=0x7f090459;
        public static final int common_head_cover=0x7f0904a9;
        public static final int common_header_images=0x7f0904a8;
        public static final int common_list_item_text_view=0x7f090457;
        public static final int common_list_seprator_item_text_view=0x7f090458;
        public static final int common_match_view_button_input_score=0x7f09033a;
        public static final int common_match_view_button_negtive=0x7f09033c;
        public static final int common_match_view_button_positive=0x7f09033b;
        public static final int common_match_view_frame_layout_no_score=0x7f090336;
        public static final int common_match_view_frame_layout_score=0x7f09032e;
        public static final int common_match_view_image_view_head_left=0x7f09032a;
        public static final int common_match_view_image_view_head_right=0x7f09032d;
        public static final int common_match_view_linear_layout_dispute=0x7f090333;
        public static final int common_match_view_linear_layout_score_left=0x7f09032f;
        public static final int common_match_view_linear_layout_score_right=0x7f090331;
        public static final int common_match_view_text_view_middle_tip_first=0x7f090334;
        public static final int common_match_view_text_view_middle_tip_second=0x7f090335;
        public static final int common_match_view_text_view_no_score_tip=0x7f090337;
        public static final int common_match_view_text_view_place=0x7f090339;
        public static final int common_match_view_text_view_score_left=0x7f090330;
        public static final int common_match_view_text_view_score_right=0x7f090332;
        public static final int common_match_view_text_view_team_name_left=0x7f09032b;
        public static final int common_match_view_text_view_team_name_right=0x7f09032c;
        public static final int common_match_view_text_view_time=0x7f090338;
        public static final int common_pull_down_list_view_foot_content_layout=0x7f09031e;
        public static final int register_activity_layout = 2131297274;
        public static final int register_activity_user_name_edittext = 2131297275;
        public static final int register_activity_password_edittext = 2131297276;
        public static final int register_activity_textview = 2131297277;
        public static final int register_activity_next_button = 2131297278;
        public static final int register_activity_login_by_weibo = 2131297279;
        public static final int register_activity_login_by_qq = 2131297280;
        public static final int register_activity_user_header_image = 2131297282;
        public static final int register_activity_user_header_camera = 2131297283;
        public static final int register_activity_user_name = 2131297284;
        public static final int register_activity_address_textview_enter = 2131297287;
        public static final int register_activity_weizhi_linearlayout = 2131297288;
        public static final int register_activity_textview_changshang_weizhi = 2131297289;
        public static final int register_activity_textview_changshang_weizhi_enter = 2131297290;
        public static final int register_activity_linearlayout_tiqiu_fengge = 2131297291;
        public static final int register_activity_textview_tiqiu_fengge = 2131297292;
        public static final int register_activity_textview_tiqiu_fengge_enter = 2131297293;
        public static final int register_activity_linearlayout_gender = 2131297294;
        public static final int register_activity_textview_gender = 2131297295;
        public static final int register_activity_textview_gender_enter = 2131297296;
        public static final int register_activity_linearlayout_height = 2131297297;
        public static final int register_activity_textview_height = 2131297298;
        public static final int register_activity_textview_height_enter = 2131297299;
        public static final int register_activity_linearlayout_weight = 2131297300;
        public static final int register_activity_textview_weight = 2131297301;
        public static final int register_activity_textview_weight_enter = 2131297302;
        public static final int register_activity_linearlayout_user_profile = 2131297303;
        public static final int register_activity_edittext_user_info = 2131297304;
        public static final int register_activity_linearlayout_real_name = 2131297305;
        public static final int register_activity_textview_real_name = 2131297306;
        public static final int register_activity_linearlayout_idcard_image = 2131297307;
        public static final int register_activity_textview_idcard_image = 2131297308;
        public static final int register_activity_user_linearlayout_next = 2131297309;
        public static final int search_home_linearlayout_search_top_view = 2131296790;
        public static final int search_home_listview_search_list = 2131296789;
        public static final int search_home_textview_search_result_count = 2131296791;
        public static final int search_home_linearlayout_competition = 2131296792;
        public static final int search_home_textview_competion_count = 2131296793;
        public static final int search_home_linearlayout_stadium = 2131296794;
        public static final int search_home_textview_stadium_count = 2131296795;
        public static final int search_home_linearlayout_group = 2131296796;
        public static final int search_home_textview_group_count = 2131296797;
        public static final int search_home_linearlayout_user = 2131296798;
        public static final int search_home_textview_user_count = 2131296799;
        public static final int second = 2131296782;
        public static final int top = 2131296872;
        public static final int team_main_linear_layout_left = 2131296873;
        public static final int team_main_linear_layout_right = 2131296874;
        public static final int team_main_linear_layout_tab_view = 2131296875;
        public static final int team_main_relative_layout_no_team = 2131296877;
        public static final int team_main_linear_layout_menu = 2131296878;
        public static final int team_main_linear_layout_menu_team_detail = 2131296879;
        public static final int team_main_linear_layout_menu_team_date_match = 2131296880;
        public static final int team_main_linear_layout_menu_bottom = 2131296881;
        public static final int team_main_linear_layout_waiting = 2131296882;
        public static final int setting_relative_layout_login_page_title_bar = 2131296587;
        public static final int setting_linear_layout_left = 2131296588;
        public static final int setting_text_view_title = 2131296589;
        public static final int setting_linear_layout_change_notify = 2131296590;
        public static final int setting_image_view_change_notify_checkbox = 2131296591;
        public static final int setting_linear_layout_clear_image_cache = 2131296592;
        public static final int setting_linear_layout_feedback = 2131296593;
        public static final int setting_image_view_feedback = 2131296595;
        public static final int setting_text_view_feedback = 2131296594;
        public static final int setting_linear_layout_check_update = 2131296596;
        public static final int setting_text_view_has_updated = 2131296597;
        public static final int setting_image_view_check_update = 2131296598;
        public static final int setting_linear_layout_about_us = 2131296599;
        public static final int setting_text_view_about_us = 2131296600;
        public static final int setting_image_view_about_us = 2131296601;
        public static final int setting_linear_layout_recommended_apps = 2131296602;
        public static final int setting_button_logout = 2131296603;
        public static final int setting_about_us_version = 2131296806;
        public static final int setting_about_us_linear_layout_sina = 2131296807;
        public static final int setting_about_us_linear_layout_weixin = 2131296808;
        public static final int setting_about_us_linear_layout_contact_tel = 2131296809;
        public static final int setting_about_us_textview_contact_tel = 2131296810;
        public static final int setting_about_us_linear_layout_contact_email = 2131296811;
        public static final int setting_about_us_textview_contact_email = 2131296812;
        public static final int setting_about_us_text_view_protocal = 2131296813;
        public static final int setting_recommend_linear_layout_hiking = 2131296814;
        public static final int setting_recommend_linear_layout_riding = 2131296815;
        public static final int setting_recommend_linear_layout_kicking = 2131296816;
        public static final int titlebar_textview_about_page = 2131296520;
        public static final int sousuo = 2131296523;
        public static final int zhuye = 2131296522;
        public static final int restart_preview = 2131296268;
        public static final int return_scan_result = 2131296269;
        public static final int search_book_contents_failed = 2131296270;
        public static final int search_book_contents_succeeded = 2131296271;
        public static final int selected_view = 2131296272;
        public static final int widget_user_header_image1 = 2131296953;
        public static final int widget_user_header_image2 = 2131296954;
        public static final int widget_user_header_image = 2131296952;
        public static final int text_user_header_test = 2131296955;
        public static final int save = 2131297086;
        public static final int team_card_user_header_image = 2131297550;
        public static final int team_card_team_name = 2131297551;
        public static final int team_space_list_item_user_head_image = 2131297648;
        public static final int team_space_list_item_user_name = 2131297649;
        public static final int team_space_list_item_textview_time = 2131297650;
        public static final int team_space_list_item_button_delete = 2131297651;
        public static final int team_space_list_item_picture_description = 2131297652;
        public static final int team_space_list_item_linearlayout_all_images = 2131297653;
        public static final int team_space_list_item_linearlayout_all_images_line_1 = 2131297654;
        public static final int two_button_view_linear_layout_left = 2131297552;
        public static final int two_button_view_image_view_first = 2131297553;
        public static final int two_button_view_linear_layout_right = 2131297554;
        public static final int two_button_view_image_view_second = 2131297555;
        public static final int update_ivLogo = 2131297556;
        public static final int update_app_name = 2131297557;
        public static final int update_download = 2131297558;
        public static final int update_process = 2131297559;
        public static final int score_point = 2131297330;
        public static final int relativelayout_score_panel = 2131297329;
        public static final int tvContent = 2131297461;
        public static final int team_space_list_item_image_1 = 2131297655;
        public static final int team_space_list_item_image_2 = 2131297656;
        public static final int team_space_list_item_image_3 = 2131297657;
        public static final int team_space_list_item_image_4 = 2131297658;
        public static final int team_space_list_item_linearlayout_all_images_line_2 = 2131297659;
        public static final int team_space_list_item_image_5 = 2131297660;
        public static final int team_space_list_item_image_6 = 2131297661;
        public static final int team_space_list_item_image_7 = 2131297662;
        public static final int team_space_list_item_image_8 = 2131297663;
        public static final int team_space_list_item_linearlayout_bottom = 2131297669;
        public static final int team_space_list_item_textview_share = 2131297670;
        public static final int team_space_list_item_textview_zan = 2131297671;
        public static final int team_space_list_item_textview_pinglun = 2131297672;
        public static final int team_space_list_item_linearlayout_comments = 2131297673;
        public static final int tuku_file_list_item_image_view_file_head = 2131297684;
        public static final int tuku_file_list_item_text_view_file_name = 2131297685;
        public static final int tuku_file_list_item_text_view_file_number = 2131297686;
        public static final int tuku_file_list_item_text_view_file_path = 2131297687;
        public static final int wheel_score_cancel = 2131297791;
        public static final int wheel_score = 2131297792;
        public static final int wheel_score_confirm = 2131297793;
        public static final int wheel_score_left = 2131297794;
        public static final int wheel_score_right = 2131297795;
        public static final int slidingmenumain = 2131297747;
        public static final int stadium_list_item_imageview_icon = 2131297748;
        public static final int stadium_list_item_textview_name = 2131297749;
        public static final int stadium_list_item_textview_latitude = 2131297750;
        public static final int stadium_list_item_textview_langtitude = 2131297751;
        public static final int stadium_list_item_textview_vicitiny = 2131297752;
        public static final int umeng_common_app = 2131297753;
        public static final int umeng_common_appIcon = 2131297754;
        public static final int umeng_common_progress_text = 2131297755;
        public static final int umeng_common_notification_controller = 2131297756;
        public static final int umeng_common_rich_notification_continue = 2131297757;
        public static final int umeng_common_rich_notification_cancel = 2131297758;
        public static final int umeng_common_notification = 2131297759;
        public static final int umeng_common_title = 2131297760;
        public static final int umeng_common_description = 2131297761;
        public static final int umeng_common_progress_bar = 2131297762;
        public static final int umeng_fb_atomLinearLayout = 2131297763;
        public static final int umeng_fb_atom_left_margin = 2131297764;
        public static final int umeng_fb_bubble = 2131297765;
        public static final int umeng_fb_atomtxt = 2131297766;
        public static final int umeng_fb_stateOrTime = 2131297767;
        public static final int umeng_fb_atom_right_margin = 2131297768;
        public static final int umeng_fb_conversation_title = 2131297769;
        public static final int umeng_fb_bottom_sub = 2131297770;
        public static final int umeng_fb_editTxtFb = 2131297771;
        public static final int umeng_fb_btnSendFb = 2131297772;
        public static final int umeng_fb_goback_btn = 2131297773;
        public static final int umeng_fb_see_list_btn = 2131297774;
        public static final int umeng_fb_imgBtn_submitFb = 2131297775;
        public static final int umeng_fb_new_reply_notifier = 2131297776;
        public static final int umeng_fb_feedbackpreview = 2131297777;
        public static final int umeng_fb_dev_reply = 2131297778;
        public static final int umeng_fb_state_or_date = 2131297779;
        public static final int umeng_fb_new_reply_alert_title = 2131297780;
        public static final int umeng_fb_new_dev_reply_box = 2131297781;
        public static final int umeng_fb_exitBtn = 2131297782;
        public static final int umeng_fb_see_detail_btn = 2131297783;
        public static final int umeng_fb_rootId = 2131297784;
        public static final int umeng_fb_content = 2131297785;
        public static final int umeng_fb_submit = 2131297786;
        public static final int timePicker1 = 2131297787;
        public static final int year = 2131297788;
        public static final int se_text_share = 2131297689;
        public static final int se_btn_back = 2131297690;
        public static final int se_text_input = 2131297691;
        public static final int se_text_count = 2131297692;
        public static final int se_add_friend = 2131297693;
        public static final int se_btn_add_image = 2131297694;
        public static final int se_share_image = 2131297695;
        public static final int se_share_image_cancel = 2131297696;
        public static final int se_listview = 2131297697;
        public static final int se_tv = 2131297698;
        public static final int se_layout = 2131297699;
        public static final int se_invite_header_ll = 2131297700;
        public static final int se_invite_back_btn = 2131297701;
        public static final int se_invite_title_tv = 2131297702;
        public static final int se_invite_content_tv = 2131297703;
        public static final int se_send_invite_btn = 2131297704;
        public static final int se_oauth_info_ll = 2131297706;
        public static final int se_share_to_all_tv = 2131297707;
        public static final int se_sina_weibo_oauth_ll = 2131297708;
        public static final int se_sina_weibo_tv = 2131297709;
        public static final int se_tencent_weibo_oauth_ll = 2131297710;
        public static final int se_tencent_weibo_tv = 2131297711;
        public static final int se_qzone_oauth_ll = 2131297712;
        public static final int se_qzone_tv = 2131297713;
        public static final int se_renren_oauth_ll = 2131297714;
        public static final int se_renren_tv = 2131297715;
        public static final int se_douban_oauth_ll = 2131297716;
        public static final int se_douban_tv = 2131297717;
        public static final int se_qq_oauth_ll = 2131297718;
        public static final int se_qq_tv = 2131297719;
        public static final int se_wechat_friend_oauth_ll = 2131297720;
        public static final int se_wechat_friend_tv = 2131297721;
        public static final int se_wechat_friend_circle_oauth_ll = 2131297722;
        public static final int se_wechat_friend_circle_tv = 2131297723;
        public static final int se_email_ll = 2131297724;
        public static final int se_short_message_ll = 2131297725;
        public static final int se_inviate_ll = 2131297726;
        public static final int se_search_text = 2131297727;
        public static final int se_search_btn = 2131297728;
        public static final int se_back = 2131297729;
        public static final int se_qq_share_login = 2131297730;
        public static final int se_qq_share_userInfo = 2131297731;
        public static final int se_qq_share_weibo = 2131297732;
        public static final int se_qq_share_qzone = 2131297733;
        public static final int se_qq_share_qq = 2131297734;
        public static final int se_qq_share_response = 2131297735;
        public static final int se_oauth_info_tv = 2131297736;
        public static final int se_sina_weibo_login_ll = 2131297737;
        public static final int se_tencent_weibo_login_ll = 2131297738;
        public static final int se_friend_list_item_name = 2131297739;
        public static final int se_friend_list_item_head = 2131297740;
        public static final int se_share_container = 2131297741;
        public static final int se_share_cancel = 2131297742;
        public static final int se_point_container = 2131297743;
        public static final int se_item_image = 2131297744;
        public static final int se_item_text = 2131297745;
        public static final int se_share_grid = 2131297746;
        public static final int right = 2131296257;
    }

    public static final class drawable {
        public static final int ad_img_1 = 2130837504;
        public static final int bg_challenge_board = 2130837505;
        public static final int bg_challenge_btn_green = 2130837506;
        public static final int bg_challenge_detail_team_item = 2130837507;
        public static final int bg_challenge_detail_team_item_bottom = 2130837508;
        public static final int bg_clear_history = 2130837509;
        public static final int bg_comment_list_item = 2130837510;
        public static final int bg_common_button = 2130837511;
        public static final int bg_common_button_bottom = 2130837512;
        public static final int bg_common_button_gray = 2130837513;
        public static final int bg_common_button_green = 2130837514;
        public static final int bg_common_button_red = 2130837515;
        public static final int bg_common_button_text_edit = 2130837516;
        public static final int bg_common_button_top = 2130837517;
        public static final int bg_common_camera = 2130837518;
        public static final int bg_common_setting_button = 2130837519;
        public static final int bg_common_title_bar_left_button = 2130837520;
        public static final int bg_common_title_bar_right_button = 2130837521;
        public static final int bg_common_white_color = 2130837522;
        public static final int bg_composite_item = 2130837523;
        public static final int bg_create_location = 2130837524;
        public static final int bg_dialog_tip_dialog_bottom_left = 2130837525;
        public static final int bg_dialog_tip_dialog_bottom_right = 2130837526;
        public static final int bg_edit_text = 2130837527;
        public static final int bg_feed_list_dialog_bottom = 2130837528;
        public static final int bg_feed_list_dialog_center = 2130837529;
        public static final int bg_feed_list_dialog_top = 2130837530;
        public static final int bg_home_scroll_view_dot = 2130837531;
        public static final int bg_img_float_add = 2130837532;
        public static final int bg_img_search_title_right = 2130837533;
        public static final int bg_list_button_bottom = 2130837534;
        public static final int bg_list_button_center = 2130837535;
        public static final int bg_list_button_single_item = 2130837536;
        public static final int bg_list_button_top = 2130837537;
        public static final int bg_list_button_top_left = 2130837538;
        public static final int bg_list_button_top_right = 2130837539;
        public static final int bg_list_item_home_menu = 2130837540;
        public static final int bg_list_item_key_word = 2130837541;
        public static final int bg_list_item_white = 2130837542;
        public static final int bg_login = 2130837543;
        public static final int bg_login_binding_qq = 2130837544;
        public static final int bg_login_binding_sina = 2130837545;
        public static final int bg_login_binding_tqq = 2130837546;
        public static final int bg_login_page_button_login = 2130837547;
        public static final int bg_login_page_edittext_enter_name_password = 2130837548;
        public static final int bg_long_item = 2130837549;
        public static final int bg_match_list_item_bottom = 2130837550;
        public static final int bg_message_bubble_left = 2130837551;
        public static final int bg_message_bubble_left_bottom = 2130837552;
        public static final int bg_message_bubble_left_top = 2130837553;
        public static final int bg_message_bubble_right = 2130837554;
        public static final int bg_news_search_list_item = 2130837555;
        public static final int bg_news_text_view_dot = 2130837556;
        public static final int bg_plaza_icon = 2130837557;
        public static final int bg_plaza_icon_bottom_item = 2130837558;
        public static final int bg_plaza_icon_feed = 2130837559;
        public static final int bg_plaza_icon_me = 2130837560;
        public static final int bg_plaza_icon_message = 2130837561;
        public static final int bg_plaza_icon_plaza = 2130837562;
        public static final int bg_plaza_icon_team = 2130837563;
        public static final int bg_refreshbar_cancel = 2130837564;
        public static final int bg_register_page_edittext_enter_info = 2130837565;
        public static final int bg_share_img_friend = 2130837566;
        public static final int bg_share_img_sina = 2130837567;
        public static final int bg_share_img_weichat = 2130837568;
        public static final int bg_team_member_common = 2130837569;
        public static final int bg_team_member_info = 2130837570;
        public static final int bg_team_space_list_item_button_comment = 2130837571;
        public static final int bg_team_space_list_item_button_comment_ready = 2130837572;
        public static final int bg_team_space_list_item_button_shadow = 2130837573;
        public static final int bg_team_space_list_item_delete = 2130837574;
        public static final int bg_team_space_list_item_share = 2130837575;
        public static final int bg_team_space_list_item_zan = 2130837576;
        public static final int bg_team_space_list_item_zan_ready = 2130837577;
        public static final int bg_team_space_list_title_camera = 2130837578;
        public static final int bg_team_title_more = 2130837579;
        public static final int bg_topbar = 2130837580;
        public static final int bg_two_button_right_background = 2130837581;
        public static final int bg_white_item = 2130837582;
        public static final int bgk_gray = 2130837583;
        public static final int bgk_news_home_translucent = 2130837584;
        public static final int bgk_orange = 2130837585;
        public static final int bgk_team_member_info = 2130837586;
        public static final int bgk_team_member_info_click = 2130837587;
        public static final int bgk_tip_dialog_up = 2130837588;
        public static final int bgk_transparent = 2130837589;
        public static final int bkg_album_bar = 2130837590;
        public static final int bkg_alert = 2130837591;
        public static final int bkg_alpha70 = 2130837592;
        public static final int bkg_comment_arrow_top = 2130837593;
        public static final int bkg_comment_bar = 2130837594;
        public static final int bkg_comment_gay = 2130837595;
        public static final int bkg_create_location = 2130837596;
        public static final int bkg_create_location_click = 2130837597;
        public static final int bkg_dashboard_shadow = 2130837598;
        public static final int bkg_feed_down = 2130837599;
        public static final int bkg_feed_down_click = 2130837600;
        public static final int bkg_feed_middle = 2130837601;
        public static final int bkg_feed_middle_click = 2130837602;
        public static final int bkg_feed_up = 2130837603;
        public static final int bkg_feed_up_click = 2130837604;
        public static final int bkg_friend_quickbar = 2130837605;
        public static final int bkg_game_list_bottom = 2130837606;
        public static final int bkg_game_list_top = 2130837607;
        public static final int bkg_game_list_triangle = 2130837608;
        public static final int bkg_information = 2130837609;
        public static final int bkg_input_large = 2130837610;
        public static final int bkg_inputfield = 2130837611;
        public static final int bkg_inputfield_singup = 2130837612;
        public static final int bkg_inputfieldbar = 2130837613;
        public static final int bkg_left_bottom = 2130837614;
        public static final int bkg_left_bottom_click = 2130837615;
        public static final int bkg_leftlist = 2130837616;
        public static final int bkg_leftlist_list = 2130837617;
        public static final int bkg_leftlist_list_click = 2130837618;
        public static final int bkg_list = 2130837619;
        public static final int bkg_list_click = 2130837620;
        public static final int bkg_list_down = 2130837621;
        public static final int bkg_list_down_click = 2130837622;
        public static final int bkg_list_long = 2130837623;
        public static final int bkg_list_long_click = 2130837624;
        public static final int bkg_list_middle = 2130837625;
        public static final int bkg_list_middle_click = 2130837626;
        public static final int bkg_list_up = 2130837627;
        public static final int bkg_list_white = 2130837628;
        public static final int bkg_login_inputfield = 2130837629;
        public static final int bkg_login_mail=0x7f02007e;
        public static final int bkg_login_password=0x7f02007f;
        public static final int bkg_match_point=0x7f020080;
        public static final int bkg_match_score=0x7f020081;
        public static final int bkg_match_score_shadow=0x7f020082;
        public static final int bkg_matchboard_top=0x7f020083;
        public static final int bkg_matchboard_top_click=0x7f020084;
        public static final int bkg_message_dialogue=0x7f020085;
        public static final int bkg_message_dialogue_click=0x7f020086;
        public static final int bkg_message_mydialogue=0x7f020087;
        public static final int bkg_message_mydialogue_click=0x7f020088;
        public static final int bkg_message_time=0x7f020089;
        public static final int bkg_msg_down=0x7f02008a;
        public static final int bkg_msg_down_click=0x7f02008b;
        public static final int bkg_msg_up=0x7f02008c;
        public static final int bkg_msg_up_click=0x7f02008d;
        public static final int bkg_mygame=0x7f02008e;
        public static final int bkg_news_click_left=0x7f02008f;
        public static final int bkg_news_click_right=0x7f020090;
        public static final int bkg_news_comment_transmit=0x7f020091;
        public static final int bkg_no_score=0x7f020092;
        public static final int bkg_notice_comment=0x7f020093;
        public static final int bkg_notice_inputfield=0x7f020094;
        public static final int bkg_optionlist_bottom=0x7f020095;
        public static final int bkg_optionlist_bottom_click=0x7f020096;
        public static final int bkg_optionlist_mid=0x7f020097;
        public static final int bkg_optionlist_mid_click=0x7f020098;
        public static final int bkg_optionlist_one=0x7f020099;
        public static final int bkg_optionlist_one_click=0x7f02009a;
        public static final int bkg_optionlist_one_click_1=0x7f02009b;
        public static final int bkg_optionlist_top=0x7f02009c;
        public static final int bkg_optionlist_top_click=0x7f02009d;
        public static final int bkg_optionlist_topleft=0x7f02009e;
        public static final int bkg_optionlist_topleft_click=0x7f02009f;
        public static final int bkg_optionlist_topright=0x7f0200a0;
        public static final int bkg_optionlist_topright_click=0x7f0200a1;
        public static final int bkg_plaza_apps=0x7f0200a2;
        public static final int bkg_plaza_apps_click=0x7f0200a3;
        public static final int bkg_popup=0x7f0200a4;
        public static final int bkg_popup_inputfield=0x7f0200a5;
        public static final int bkg_popup_mid=0x7f0200a6;
        public static final int bkg_qrcode=0x7f0200a7;
        public static final int bkg_right_bottom=0x7f0200a8;
        public static final int bkg_right_bottom_click=0x7f0200a9;
        public static final int bkg_round_green=0x7f0200aa;
        public static final int bkg_score_lose_left=0x7f0200ab;
        public static final int bkg_score_lose_right=0x7f0200ac;
        public static final int bkg_score_win_left=0x7f0200ad;
        public static final int bkg_score_win_right=0x7f0200ae;
        public static final int bkg_score_wrong_left=0x7f0200af;
        public static final int bkg_score_wrong_right=0x7f0200b0;
        public static final int bkg_search=0x7f0200b1;
        public static final int bkg_searchbar=0x7f0200b2;
        public static final int bkg_team_more=0x7f0200b3;
        public static final int bkg_team_more_click=0x7f0200b4;
        public static final int bkg_teamspace_comment=0x7f0200b5;
        public static final int bkg_teamspace_header=0x7f0200b6;
        public static final int bkg_text_footer0=0x7f0200b7;
        public static final int bkg_text_footer2=0x7f0200b8;
        public static final int bkg_text_header=0x7f0200b9;
        public static final int bkg_title=0x7f0200ba;
        public static final int bkg_white=0x7f0200bb;
        public static final int bkg_white_item=0x7f0200bc;
        public static final int border_120_lightgrey=0x7f0200bd;
        public static final int border_120_navigation=0x7f0200be;
        public static final int border_120_white=0x7f0200bf;
        public static final int border_96_light=0x7f0200c0;
        public static final int border_96_white=0x7f0200c1;
        public static final int btn_add=0x7f0200c2;
        public static final int btn_agree=0x7f0200c3;
        public static final int btn_agree_click=0x7f0200c4;
        public static final int btn_album_add=0x7f0200c5;
        public static final int btn_album_delete=0x7f0200c6;
        public static final int btn_back=0x7f0200c7;
        public static final int btn_camera=0x7f0200c8;
        public static final int btn_camera_click=0x7f0200c9;
        public static final int btn_cancel=0x7f0200ca;
        public static final int btn_cancel_click=0x7f0200cb;
        public static final int btn_checkbox_off=0x7f0200cc;
        public static final int btn_checkbox_on=0x7f0200cd;
        public static final int btn_comment=0x7f0200ce;
        public static final int btn_comment_click=0x7f0200cf;
        public static final int btn_create=0x7f0200d0;
        public static final int btn_create_click=0x7f0200d1;
        public static final int btn_dashboardsetting=0x7f0200d2;
        public static final int btn_dashboardsetting_click=0x7f0200d3;
        public static final int btn_delete=0x7f0200d4;
        public static final int btn_delete_click=0x7f0200d5;
        public static final int btn_edit=0x7f0200d6;
        public static final int btn_forgetpassword=0x7f0200d7;
        public static final int btn_gallay=0x7f0200d8;
        public static final int btn_history=0x7f0200d9;
        public static final int btn_list=0x7f0200da;
        public static final int btn_match=0x7f0200db;
        public static final int btn_message_profile=0x7f0200dc;
        public static final int btn_news_search_small=0x7f0200dd;
        public static final int btn_next=0x7f0200de;
        public static final int btn_person=0x7f0200df;
        public static final int btn_pin=0x7f0200e0;
        public static final int btn_popup=0x7f0200e1;
        public static final int btn_popup_click=0x7f0200e2;
        public static final int btn_search=0x7f0200e3;
        public static final int btn_search_click=0x7f0200e4;
        public static final int btn_team=0x7f0200e5;
        public static final int btn_teamspace_camera=0x7f0200e6;
        public static final int btn_teamspace_camera_click=0x7f0200e7;
        public static final int btn_teamspace_edit=0x7f0200e8;
        public static final int btn_text_edit=0x7f0200e9;
        public static final int btn_text_edit_click=0x7f0200ea;
        public static final int btn_title_left=0x7f0200eb;
        public static final int btn_title_left_9696=0x7f0200ec;
        public static final int btn_title_left_click=0x7f0200ed;
        public static final int btn_title_right=0x7f0200ee;
        public static final int btn_title_right_click=0x7f0200ef;
        public static final int btn_upload=0x7f0200f0;
        public static final int btn_white_l=0x7f0200f1;
        public static final int btn_white_l_click=0x7f0200f2;
        public static final int camera_crop_height=0x7f0200f3;
        public static final int camera_crop_width=0x7f0200f4;
        public static final int common_process_bar_anim=0x7f0200f5;
        public static final int ic_common_droparrow=0x7f0200f6;
        public static final int ic_group_create_right=0x7f0200f7;
        public static final int ic_group_create_wrong=0x7f0200f8;
        public static final int ic_loading_40x40_01=0x7f0200f9;
        public static final int ic_loading_40x40_02=0x7f0200fa;
        public static final int ic_loading_40x40_03=0x7f0200fb;
        public static final int ic_loading_40x40_04=0x7f0200fc;
        public static final int ic_loading_40x40_05=0x7f0200fd;
        public static final int ic_loading_40x40_06=0x7f0200fe;
        public static final int ic_loading_40x40_07=0x7f0200ff;
        public static final int ic_loading_40x40_08=0x7f020100;
        public static final int ic_refrashbar_cancel_normal=0x7f020101;
        public static final int ic_refrashbar_cancel_press=0x7f020102;
        public static final int ic_topbar_more=0x7f020103;
        public static final int ic_topbar_showbylist=0x7f020104;
        public static final int ic_userinfo_renren=0x7f020105;
        public static final int icon_arrow_down=0x7f020106;
        public static final int icon_arrow_down_thin=0x7f020107;
        public static final int icon_arrow_up=0x7f020108;
        public static final int icon_arrow_up_thin=0x7f020109;
        public static final int icon_challenge=0x7f02010a;
        public static final int icon_comment=0x7f02010b;
        public static final int icon_favor=0x7f02010c;
        public static final int icon_favor_click=0x7f02010d;
        public static final int icon_individual=0x7f02010e;
        public static final int icon_loction=0x7f02010f;
        public static final int icon_match=0x7f020110;
        public static final int icon_news=0x7f020111;
        public static final int icon_pic=0x7f020112;
        public static final int icon_place_stadium=0x7f020113;
        public static final int icon_plaza_dynamic=0x7f020114;
        public static final int icon_plaza_dynamic_click=0x7f020115;
        public static final int icon_plaza_home=0x7f020116;
        public static final int icon_plaza_home_click=0x7f020117;
        public static final int icon_plaza_personage=0x7f020118;
        public static final int icon_plaza_personage_click=0x7f020119;
        public static final int icon_plaza_tab_bg=0x7f02011a;
        public static final int icon_plaza_tab_bg_click=0x7f02011b;
        public static final int icon_plaza_team=0x7f02011c;
        public static final int icon_plaza_team_click=0x7f02011d;
        public static final int icon_plaza_unread=0x7f02011e;
        public static final int icon_plaza_unread_click=0x7f02011f;
        public static final int icon_qrcode=0x7f020120;
        public static final int icon_recent_match=0x7f020121;
        public static final int icon_search_gray=0x7f020122;
        public static final int icon_share=0x7f020123;
        public static final int icon_shear=0x7f020124;
        public static final int icon_site=0x7f020125;
        public static final int icon_team=0x7f020126;
        public static final int icon_team_chat=0x7f020127;
        public static final int icon_team_detail=0x7f020128;
        public static final int icon_team_match=0x7f020129;
        public static final int icon_tournament=0x7f02012a;
        public static final int icon_user=0x7f02012b;
        public static final int img_aboutus_icon=0x7f02012c;
        public static final int img_aboutus_sina=0x7f02012d;
        public static final int img_aboutus_wechat=0x7f02012e;
        public static final int img_add=0x7f02012f;
        public static final int img_address_list=0x7f020130;
        public static final int img_agree=0x7f020131;
        public static final int img_agreed=0x7f020132;
        public static final int img_avatar=0x7f020133;
        public static final int img_avatar_border=0x7f020134;
        public static final int img_avatar_chat_l_mask=0x7f020135;
        public static final int img_avatar_chat_mask=0x7f020136;
        public static final int img_avatar_cover_100=0x7f020137;
        public static final int img_avatar_cover_50=0x7f020138;
        public static final int img_avatar_default_image=0x7f020139;
        public static final int img_avatar_default_image_thick=0x7f02013a;
        public static final int img_avatar_default_image_thin=0x7f02013b;
        public static final int img_avatar_default_team=0x7f02013c;
        public static final int img_avatar_default_user=0x7f02013d;
        public static final int img_avatar_mask=0x7f02013e;
        public static final int img_avatar_setting_mask=0x7f02013f;
        public static final int img_avatar_setting_mask_light=0x7f020140;
        public static final int img_back=0x7f020141;
        public static final int img_channel_logo_anzsc_remove=0x7f020142;
        public static final int img_channel_logo_jiuysjsc_remove=0x7f020143;
        public static final int img_comment=0x7f020144;
        public static final int img_comment_click=0x7f020145;
        public static final int img_competition_join=0x7f020146;
        public static final int img_competition_send_msg=0x7f020147;
        public static final int img_complete=0x7f020148;
        public static final int img_create_ok=0x7f020149;
        public static final int img_dashboard_default=0x7f02014a;
        public static final int img_dashboard_matchshadow=0x7f02014b;
        public static final int img_dashboard_new=0x7f02014c;
        public static final int img_dashboard_quickicn_1=0x7f02014d;
        public static final int img_dashboard_quickicn_2=0x7f02014e;
        public static final int img_dashboard_quickicn_3=0x7f02014f;
        public static final int img_dashboard_quickicn_4=0x7f020150;
        public static final int img_dashboard_quickicn_5=0x7f020151;
        public static final int img_detail_avatar_mask=0x7f020152;
        public static final int img_dot_gray=0x7f020153;
        public static final int img_dot_green=0x7f020154;
        public static final int img_dot_white=0x7f020155;
        public static final int img_filter=0x7f020156;
        public static final int img_float_add=0x7f020157;
        public static final int img_float_add_click=0x7f020158;
        public static final int img_friend_location=0x7f020159;
        public static final int img_game_challenge=0x7f02015a;
        public static final int img_game_friend=0x7f02015b;
        public static final int img_game_offline=0x7f02015c;
        public static final int img_game_search=0x7f02015d;
        public static final int img_game_timeline_bottom=0x7f02015e;
        public static final int img_game_timeline_top=0x7f02015f;
        public static final int img_game_timemark=0x7f020160;
        public static final int img_home_contentbkg=0x7f020161;
        public static final int img_home_notificationbkg=0x7f020162;
        public static final int img_home_qr_scan=0x7f020163;
        public static final int img_icon_favor=0x7f020164;
        public static final int img_icon_favor_click=0x7f020165;
        public static final int img_information=0x7f020166;
        public static final int img_label_gray=0x7f020167;
        public static final int img_label_green=0x7f020168;
        public static final int img_label_right=0x7f020169;
        public static final int img_leader=0x7f02016a;
        public static final int img_league_member_checkbox=0x7f02016b;
        public static final int img_league_member_checkbox_selected=0x7f02016c;
        public static final int img_leftlist_rightarrow=0x7f02016d;
        public static final int img_leftnavgation_dashboard=0x7f02016e;
        public static final int img_leftnavgation_erweima=0x7f02016f;
        public static final int img_leftnavgation_feed=0x7f020170;
        public static final int img_leftnavgation_friend=0x7f020171;
        public static final int img_leftnavgation_logout=0x7f020172;
        public static final int img_leftnavgation_match=0x7f020173;
        public static final int img_leftnavgation_msg=0x7f020174;
        public static final int img_leftnavgation_news=0x7f020175;
        public static final int img_leftnavgation_plaza=0x7f020176;
        public static final int img_leftnavgation_search=0x7f020177;
        public static final int img_leftnavgation_setting=0x7f020178;
        public static final int img_line=0x7f020179;
        public static final int img_line_short=0x7f02017a;
        public static final int img_list_title_bg=0x7f02017b;
        public static final int img_loading_ad=0x7f02017c;
        public static final int img_loading_pic=0x7f02017d;
        public static final int img_loading_stadium=0x7f02017e;
        public static final int img_location=0x7f02017f;
        public static final int img_login_binding_bottom=0x7f020180;
        public static final int img_login_binding_qq=0x7f020181;
        public static final int img_login_binding_qq_click=0x7f020182;
        public static final int img_login_binding_sina=0x7f020183;
        public static final int img_login_binding_sina_click=0x7f020184;
        public static final int img_login_binding_tqq=0x7f020185;
        public static final int img_login_binding_tqq_click=0x7f020186;
        public static final int img_login_douban=0x7f020187;
        public static final int img_login_logo=0x7f020188;
        public static final int img_login_qq=0x7f020189;
        public static final int img_login_qzone=0x7f02018a;
        public static final int img_login_renren=0x7f02018b;
        public static final int img_login_right=0x7f02018c;
        public static final int img_login_right_click=0x7f02018d;
        public static final int img_login_sina=0x7f02018e;
        public static final int img_login_tqq=0x7f02018f;
        public static final int img_map_down=0x7f020190;
        public static final int img_map_up=0x7f020191;
        public static final int img_message_new=0x7f020192;
        public static final int img_morapps_ibuzhai=0x7f020193;
        public static final int img_morapps_iqixing=0x7f020194;
        public static final int img_morapps_iqixing_72x72=0x7f020195;
        public static final int img_morapps_itiqiu=0x7f020196;
        public static final int img_morapps_itiqiu_72x72=0x7f020197;
        public static final int img_morapps_itubu=0x7f020198;
        public static final int img_morapps_itubu_72x72=0x7f020199;
        public static final int img_more=0x7f02019a;
        public static final int img_msg_location=0x7f02019b;
        public static final int img_msg_match=0x7f02019c;
        public static final int img_msg_senderror=0x7f02019d;
        public static final int img_msg_system=0x7f02019e;
        public static final int img_msg_team=0x7f02019f;
        public static final int img_msg_title_right=0x7f0201a0;
        public static final int img_name_edit=0x7f0201a1;
        public static final int img_news_comment=0x7f0201a2;
        public static final int img_news_commenticon=0x7f0201a3;
        public static final int img_news_loading=0x7f0201a4;
        public static final int img_news_media_loading=0x7f0201a5;
        public static final int img_news_no_comment=0x7f0201a6;
        public static final int img_news_search_no_info=0x7f0201a7;
        public static final int img_news_shared=0x7f0201a8;
        public static final int img_news_shareicon=0x7f0201a9;
        public static final int img_news_video_default=0x7f0201aa;
        public static final int img_news_video_start=0x7f0201ab;
        public static final int img_no_blacklist=0x7f0201ac;
        public static final int img_no_challenge=0x7f0201ad;
        public static final int img_no_feed=0x7f0201ae;
        public static final int img_no_friend_team=0x7f0201af;
        public static final int img_no_friends=0x7f0201b0;
        public static final int img_no_history_notice=0x7f0201b1;
        public static final int img_no_match=0x7f0201b2;
        public static final int img_no_member=0x7f0201b3;
        public static final int img_no_message=0x7f0201b4;
        public static final int img_no_my_macth=0x7f0201b5;
        public static final int img_no_pic=0x7f0201b6;
        public static final int img_no_search_player=0x7f0201b7;
        public static final int img_no_search_teams=0x7f0201b8;
        public static final int img_no_stadium=0x7f0201b9;
        public static final int img_no_team_signed=0x7f0201ba;
        public static final int img_notice_commenticon=0x7f0201bb;
        public static final int img_offline_team=0x7f0201bc;
        public static final int img_phone=0x7f0201bd;
        public static final int img_pic_loading=0x7f0201be;
        public static final int img_picview_loading=0x7f0201bf;
        public static final int img_popup=0x7f0201c0;
        public static final int img_popup_error=0x7f0201c1;
        public static final int img_qq=0x7f0201c2;
        public static final int img_qr_code_sign=0x7f0201c3;
        public static final int img_qrcode_bottom=0x7f0201c4;
        public static final int img_qrcode_left=0x7f0201c5;
        public static final int img_qrcode_loading=0x7f0201c6;
        public static final int img_qrcode_rect_bottom=0x7f0201c7;
        public static final int img_qrcode_rect_left=0x7f0201c8;
        public static final int img_qrcode_rect_right=0x7f0201c9;
        public static final int img_qrcode_rect_top=0x7f0201ca;
        public static final int img_qrcode_right=0x7f0201cb;
        public static final int img_qrcode_top=0x7f0201cc;
        public static final int img_recommend=0x7f0201cd;
        public static final int img_red_flag=0x7f0201ce;
        public static final int img_refulsed=0x7f0201cf;
        public static final int img_reg_team_success_invite=0x7f0201d0;
        public static final int img_reg_team_success_share=0x7f0201d1;
        public static final int img_reg_user_success_create_team=0x7f0201d2;
        public static final int img_reg_user_success_search_team=0x7f0201d3;
        public static final int img_rightarrow=0x7f0201d4;
        public static final int img_s=0x7f0201d5;
        public static final int img_screen=0x7f0201d6;
        public static final int img_search=0x7f0201d7;
        public static final int img_search_add_friend=0x7f0201d8;
        public static final int img_search_title_right=0x7f0201d9;
        public static final int img_search_title_right_click=0x7f0201da;
        public static final int img_share_aitiqiu=0x7f0201db;
        public static final int img_share_friend=0x7f0201dc;
        public static final int img_share_friend_click=0x7f0201dd;
        public static final int img_share_sina=0x7f0201de;
        public static final int img_share_sina_click=0x7f0201df;
        public static final int img_share_to_weichat=0x7f0201e0;
        public static final int img_share_wechat=0x7f0201e1;
        public static final int img_share_wechat_click=0x7f0201e2;
        public static final int img_sina=0x7f0201e3;
        public static final int img_sina_add_friend=0x7f0201e4;
        public static final int img_stadium_no_pic=0x7f0201e5;
        public static final int img_stadium_search_no_info=0x7f0201e6;
        public static final int img_status_box=0x7f0201e7;
        public static final int img_team_member_add_riend=0x7f0201e8;
        public static final int img_team_member_blacklist=0x7f0201e9;
        public static final int img_team_member_drop=0x7f0201ea;
        public static final int img_team_member_invite_team=0x7f0201eb;
        public static final int img_team_member_promotion=0x7f0201ec;
        public static final int img_team_member_send_msg=0x7f0201ed;
        public static final int img_team_order_match=0x7f0201ee;
        public static final int img_termspace_commentbkg=0x7f0201ef;
        public static final int img_termspace_share=0x7f0201f0;
        public static final int img_termspace_shared=0x7f0201f1;
        public static final int img_time=0x7f0201f2;
        public static final int img_vs_gray=0x7f0201f3;
        public static final int img_web_share_bottom=0x7f0201f4;
        public static final int img_web_share_title=0x7f0201f5;
        public static final int img_weichat_add_friend=0x7f0201f6;
        public static final int img_welcom=0x7f0201f7;
        public static final int indicator_autocrop=0x7f0201f8;
        public static final int leftshadow=0x7f0201f9;
        public static final int line=0x7f0201fa;
        public static final int logo=0x7f0201fb;
        public static final int se_bottom_bkg=0x7f0201fc;
        public static final int se_btn_cancel_back=0x7f0201fd;
        public static final int se_comment_btn_add_image=0x7f0201fe;
        public static final int se_common_edit_textbox=0x7f0201ff;
        public static final int se_common_left_arrow=0x7f020200;
        public static final int se_common_left_arrow_pressed=0x7f020201;
        public static final int se_common_left_arrow_selector=0x7f020202;
        public static final int se_common_listview_divider=0x7f020203;
        public static final int se_common_side_bar_bg=0x7f020204;
        public static final int se_default_img=0x7f020205;
        public static final int se_douban_logo=0x7f020206;
        public static final int se_doubansdk_dialog_bg=0x7f020207;
        public static final int se_email_logo=0x7f020208;
        public static final int se_friend_header_bg=0x7f020209;
        public static final int se_gray_point=0x7f02020a;
        public static final int se_ic_launcher=0x7f02020b;
        public static final int se_image_cancel=0x7f02020c;
        public static final int se_logo_dropbox=0x7f02020d;
        public static final int se_menu_navbar_bg_bottom=0x7f02020e;
        public static final int se_menu_navbar_bg_head=0x7f02020f;
        public static final int se_menu_text_color_selector=0x7f020210;
        public static final int se_message_logo=0x7f020211;
        public static final int se_qq_logo=0x7f020212;
		public static final int se_qzone_logo = 0x7f020213;
		public static final int se_renren_logo = 0x7f020214;
		public static final int se_search_btn = 0x7f020215;
		public static final int se_search_text_bg = 0x7f020216;
		public static final int se_share_back = 0x7f020217;
		public static final int se_share_btn_selector = 0x7f020218;
		public static final int se_share_button = 0x7f020219;
		public static final int se_share_button_click = 0x7f02021a;
		public static final int se_share_check = 0x7f02021b;
		public static final int se_share_close = 0x7f02021c;
		public static final int se_share_edit = 0x7f02021d;
		public static final int se_share_edit_clicked = 0x7f02021e;
		public static final int se_share_editor_bg = 0x7f02021f;
		public static final int se_share_tb_back = 0x7f020220;
		public static final int se_share_vp_back = 0x7f020221;
		public static final int se_sinaweibo_logo = 0x7f020222;
		public static final int se_tencentweibo_logo = 0x7f020223;
		public static final int se_wechat_circle_logo = 0x7f020224;
		public static final int se_wechat_logo = 0x7f020225;
		public static final int se_white_point = 0x7f020226;
		public static final int shadow = 0x7f020227;
		public static final int splash_480800 = 0x7f020228;
		public static final int transparent = 0x7f020229;
		public static final int umeng_common_gradient_green = 0x7f02022a;
		public static final int umeng_common_gradient_orange = 0x7f02022b;
		public static final int umeng_common_gradient_red = 0x7f02022c;
		public static final int umeng_fb_bar_bg = 0x7f02022d;
		public static final int umeng_fb_blank_selector = 0x7f02022e;
		public static final int umeng_fb_bottom_banner = 0x7f02022f;
		public static final int umeng_fb_dev_bubble = 0x7f020230;
		public static final int umeng_fb_gradient_green = 0x7f020231;
		public static final int umeng_fb_gradient_orange = 0x7f020232;
		public static final int umeng_fb_gray_frame = 0x7f020233;
		public static final int umeng_fb_list_item = 0x7f020234;
		public static final int umeng_fb_list_item_pressed = 0x7f020235;
		public static final int umeng_fb_list_item_selector = 0x7f020236;
		public static final int umeng_fb_point_new = 0x7f020237;
		public static final int umeng_fb_point_normal = 0x7f020238;
		public static final int umeng_fb_see_list_normal = 0x7f020239;
		public static final int umeng_fb_see_list_pressed = 0x7f02023a;
		public static final int umeng_fb_see_list_selector = 0x7f02023b;
		public static final int umeng_fb_statusbar_icon = 0x7f02023c;
		public static final int umeng_fb_submit_selector = 0x7f02023d;
		public static final int umeng_fb_top_banner = 0x7f02023e;
		public static final int umeng_fb_user_bubble = 0x7f02023f;
		public static final int umeng_fb_write_normal = 0x7f020240;
		public static final int umeng_fb_write_pressed = 0x7f020241;
		public static final int umeng_fb_write_selector = 0x7f020242;
		public static final int wheel_bg = 0x7f020243;
		public static final int wheel_val = 0x7f020244;
		public static final int zemoji_e232 = 0x7f020245;
		public static final int zemoji_e233 = 0x7f020246;
    }

    public static final class dimen {
		public static final int BTN_GENDER_WIDTH = 0x7f0a0000;
		public static final int BTN_TIME_WIDTH = 0x7f0a0001;
		public static final int COMMON_HEAD_IMAGE_FEED_IMAGE_ITEM = 0x7f0a0002;
		public static final int COMMON_HEAD_IMAGE_FEED_IMAGE_ITEM_SMALL = 0x7f0a0003;
		public static final int COMMON_HEAD_IMAGE_LARGE = 0x7f0a0004;
		public static final int COMMON_HEAD_IMAGE_MAIN_HEAD = 0x7f0a0005;
		public static final int COMMON_HEAD_IMAGE_MESSAGE_CHAT_HEAD = 0x7f0a0006;
		public static final int COMMON_HEAD_IMAGE_NORMAL = 0x7f0a0007;
		public static final int COMMON_HEAD_IMAGE_NORMAL_38 = 0x7f0a0008;
		public static final int COMMON_HEAD_IMAGE_SMALL = 0x7f0a0009;
		public static final int COMMON_HEAD_IMAGE_SPACE_ADD_ALBUM_IMAGE = 0x7f0a000a;
		public static final int COMMON_HEAD_IMAGE_SPACE_ALBUM_IMAGE = 0x7f0a000b;
		public static final int COMMON_HEAD_IMAGE_SPACE_CREATE_USER_HEAD = 0x7f0a000c;
		public static final int COMMON_HEAD_IMAGE_SPACE_IMAGE = 0x7f0a000d;
		public static final int COMMON_HEAD_IMAGE_TEAM_INFO = 0x7f0a000e;
		public static final int COMMON_TITLE_BAR_HEIGHT = 0x7f0a000f;
		public static final int COMMON_TITLE_BAR_RIGHT_TEXT_FONT_SIZE = 0x7f0a0010;
		public static final int COMMON_TITLE_BAR_TEXT_FONT_SIZE = 0x7f0a0011;
		public static final int FONT_SIZE_10 = 0x7f0a0012;
		public static final int FONT_SIZE_11 = 0x7f0a0013;
		public static final int FONT_SIZE_12 = 0x7f0a0014;
		public static final int FONT_SIZE_13 = 0x7f0a0015;
		public static final int FONT_SIZE_14 = 0x7f0a0016;
		public static final int FONT_SIZE_15 = 0x7f0a0017;
		public static final int FONT_SIZE_16 = 0x7f0a0018;
		public static final int FONT_SIZE_17 = 0x7f0a0019;
		public static final int FONT_SIZE_18 = 0x7f0a001a;
		public static final int FONT_SIZE_20 = 0x7f0a001b;
		public static final int FONT_SIZE_22 = 0x7f0a001c;
		public static final int FONT_SIZE_24 = 0x7f0a001d;
		public static final int FONT_SIZE_26 = 0x7f0a001e;
		public static final int FONT_SIZE_28 = 0x7f0a001f;
		public static final int FONT_SIZE_30 = 0x7f0a0020;
		public static final int FONT_SIZE_32 = 0x7f0a0021;
		public static final int FONT_SIZE_36 = 0x7f0a0022;
		public static final int FONT_SIZE_40 = 0x7f0a0023;
		public static final int FONT_SIZE_48 = 0x7f0a0024;
		public static final int FONT_SIZE_52 = 0x7f0a0025;
		public static final int FONT_SIZE_54 = 0x7f0a0026;
		public static final int FONT_SIZE_75 = 0x7f0a0027;
		public static final int FONT_SIZE_8 = 0x7f0a0028;
		public static final int FONT_SIZE_80 = 0x7f0a0029;
		public static final int FONT_SIZE_9 = 0x7f0a002a;
		public static final int FONT_SIZE_96 = 0x7f0a002b;
		public static final int HOME_MENU_SLIDE_DISTANCE = 0x7f0a002c;
		public static final int LAYOUT_SIZE_0 = 0x7f0a002d;
		public static final int LAYOUT_SIZE_0_5 = 0x7f0a002e;
		public static final int LAYOUT_SIZE_1 = 0x7f0a002f;
		public static final int LAYOUT_SIZE_10 = 0x7f0a0030;
		public static final int LAYOUT_SIZE_100 = 0x7f0a0031;
		public static final int LAYOUT_SIZE_102 = 0x7f0a0032;
		public static final int LAYOUT_SIZE_104 = 0x7f0a0033;
		public static final int LAYOUT_SIZE_105 = 0x7f0a0034;
		public static final int LAYOUT_SIZE_108 = 0x7f0a0035;
		public static final int LAYOUT_SIZE_11 = 0x7f0a0036;
		public static final int LAYOUT_SIZE_110 = 0x7f0a0037;
		public static final int LAYOUT_SIZE_112 = 0x7f0a0038;
		public static final int LAYOUT_SIZE_12 = 0x7f0a0039;
		public static final int LAYOUT_SIZE_120 = 0x7f0a003a;
		public static final int LAYOUT_SIZE_126 = 0x7f0a003b;
		public static final int LAYOUT_SIZE_13 = 0x7f0a003c;
		public static final int LAYOUT_SIZE_130 = 0x7f0a003d;
		public static final int LAYOUT_SIZE_135 = 0x7f0a003e;
		public static final int LAYOUT_SIZE_14 = 0x7f0a003f;
		public static final int LAYOUT_SIZE_142 = 0x7f0a0040;
		public static final int LAYOUT_SIZE_15 = 0x7f0a0041;
		public static final int LAYOUT_SIZE_150 = 0x7f0a0042;
		public static final int LAYOUT_SIZE_156 = 0x7f0a0043;
		public static final int LAYOUT_SIZE_16 = 0x7f0a0044;
		public static final int LAYOUT_SIZE_160 = 0x7f0a0045;
		public static final int LAYOUT_SIZE_17 = 0x7f0a0046;
		public static final int LAYOUT_SIZE_170 = 0x7f0a0047;
		public static final int LAYOUT_SIZE_18 = 0x7f0a0048;
		public static final int LAYOUT_SIZE_180 = 0x7f0a0049;
		public static final int LAYOUT_SIZE_19 = 0x7f0a004a;
		public static final int LAYOUT_SIZE_2 = 0x7f0a004b;
		public static final int LAYOUT_SIZE_20 = 0x7f0a004c;
		public static final int LAYOUT_SIZE_200 = 0x7f0a004d;
		public static final int LAYOUT_SIZE_210 = 0x7f0a004e;
		public static final int LAYOUT_SIZE_22 = 0x7f0a004f;
		public static final int LAYOUT_SIZE_220 = 0x7f0a0050;
		public static final int LAYOUT_SIZE_224 = 0x7f0a0051;
		public static final int LAYOUT_SIZE_248 = 0x7f0a0052;
		public static final int LAYOUT_SIZE_25 = 0x7f0a0053;
		public static final int LAYOUT_SIZE_26 = 0x7f0a0054;
		public static final int LAYOUT_SIZE_28 = 0x7f0a0055;
		public static final int LAYOUT_SIZE_284 = 0x7f0a0056;
		public static final int LAYOUT_SIZE_29 = 0x7f0a0057;
		public static final int LAYOUT_SIZE_3 = 0x7f0a0058;
		public static final int LAYOUT_SIZE_30 = 0x7f0a0059;
		public static final int LAYOUT_SIZE_300 = 0x7f0a005a;
		public static final int LAYOUT_SIZE_31 = 0x7f0a005b;
		public static final int LAYOUT_SIZE_32 = 0x7f0a005c;
		public static final int LAYOUT_SIZE_33 = 0x7f0a005d;
		public static final int LAYOUT_SIZE_35 = 0x7f0a005e;
		public static final int LAYOUT_SIZE_365 = 0x7f0a005f;
		public static final int LAYOUT_SIZE_370 = 0x7f0a0060;
		public static final int LAYOUT_SIZE_378 = 0x7f0a0061;
		public static final int LAYOUT_SIZE_38 = 0x7f0a0062;
		public static final int LAYOUT_SIZE_4 = 0x7f0a0063;
		public static final int LAYOUT_SIZE_40 = 0x7f0a0064;
		public static final int LAYOUT_SIZE_46 = 0x7f0a0065;
		public static final int LAYOUT_SIZE_48 = 0x7f0a0066;
		public static final int LAYOUT_SIZE_5 = 0x7f0a0067;
		public static final int LAYOUT_SIZE_50 = 0x7f0a0068;
		public static final int LAYOUT_SIZE_52 = 0x7f0a0069;
		public static final int LAYOUT_SIZE_53 = 0x7f0a006a;
		public static final int LAYOUT_SIZE_56 = 0x7f0a006b;
		public static final int LAYOUT_SIZE_560 = 0x7f0a006c;
		public static final int LAYOUT_SIZE_6 = 0x7f0a006d;
		public static final int LAYOUT_SIZE_60 = 0x7f0a006e;
		public static final int LAYOUT_SIZE_61 = 0x7f0a006f;
		public static final int LAYOUT_SIZE_62 = 0x7f0a0070;
		public static final int LAYOUT_SIZE_64 = 0x7f0a0071;
		public static final int LAYOUT_SIZE_67 = 0x7f0a0072;
		public static final int LAYOUT_SIZE_68 = 0x7f0a0073;
		public static final int LAYOUT_SIZE_7 = 0x7f0a0074;
		public static final int LAYOUT_SIZE_70 = 0x7f0a0075;
		public static final int LAYOUT_SIZE_71 = 0x7f0a0076;
		public static final int LAYOUT_SIZE_75 = 0x7f0a0077;
		public static final int LAYOUT_SIZE_77 = 0x7f0a0078;
		public static final int LAYOUT_SIZE_78 = 0x7f0a0079;
		public static final int LAYOUT_SIZE_8 = 0x7f0a007a;
		public static final int LAYOUT_SIZE_80 = 0x7f0a007b;
		public static final int LAYOUT_SIZE_81 = 0x7f0a007c;
		public static final int LAYOUT_SIZE_83 = 0x7f0a007d;
		public static final int LAYOUT_SIZE_9 = 0x7f0a007e;
		public static final int LAYOUT_SIZE_90 = 0x7f0a007f;
		public static final int POPUPWINDOW_ITEM_LENGTH_150 = 0x7f0a0080;
		public static final int POPUPWINDOW_ITEM_LENGTH_200 = 0x7f0a0081;
		public static final int TEAM_SPACE_GRID_VIEW_SPACING = 0x7f0a0082;
		public static final int TITLE_DIS_PADDING = 0x7f0a0083;
		public static final int TITLE_LOGO_PADDING = 0x7f0a0084;
		public static final int activity_horizontal_margin = 0x7f0a0085;
		public static final int activity_vertical_margin = 0x7f0a0086;
		public static final int doubansdk_dialog_bottom_margin = 0x7f0a0087;
		public static final int doubansdk_dialog_left_margin = 0x7f0a0088;
		public static final int doubansdk_dialog_right_margin = 0x7f0a0089;
		public static final int doubansdk_dialog_top_margin = 0x7f0a008a;
		public static final int font_size_10pt = 0x7f0a008b;
		public static final int font_size_9pt = 0x7f0a008c;
    }

    public static final class color {
		public static final int transparent = 0x7f08004f;
		public static final int COMMON_FONT_NO_COLOR = 0x7f080024;
		public static final int COMMON_FONT_COLOR_BLACK_DARK = 0x7f080003;
		public static final int COMMON_LIGHT_C5C5C5 = 0x7f080028;
		public static final int COMMON_LIGHT_F4F4F4 = 0x7f080029;
		public static final int COMMON_COLOR_IBUZHAI_LOG_BG_COLOR = 0x7f080000;
		public static final int COMMON_SCORE_RED = 0x7f08002d;
		public static final int COMMON_FONT_COLOR_RED = 0x7f080020;
		public static final int COMMON_FONT_COLOR_DARK_RED = 0x7f08000e;
		public static final int COMMON_FONT_COLOR_LIGHT_RED = 0x7f08001f;
		public static final int COMMON_FONT_COLOR_WRANING_RED = 0x7f080023;
		public static final int COMMON_FONT_COLOR_GREEN_CONNECTION = 0x7f08001b;
		public static final int COMMON_FONT_COLOR_GREEN_TEXT_TITLE = 0x7f08001d;
		public static final int COMMON_FONT_COLOR_DARK_GREEN = 0x7f08000c;
		public static final int COMMON_FONT_COLOR_GREEN_DARK = 0x7f08001c;
		public static final int COMMON_FONT_COLOR_GRAY_DARK = 0x7f080011;
		public static final int COMMON_FONT_COLOR_DARK_GRAY = 0x7f08000b;
		public static final int COMMON_FONT_COLOR_GRAY_BODAY_BACKGROUND = 0x7f080010;
		public static final int COMMON_FONT_COLOR_GRAY_TEXT_LIGHT = 0x7f080018;
		public static final int COMMON_FONT_COLOR_GRAY_TEXT_HINT = 0x7f080017;
		public static final int COMMON_FONT_COLOR_GRAY_LINE = 0x7f080014;
		public static final int COMMON_FONT_COLOR_GRAY_TITLE_BACKGROUND = 0x7f08001a;
		public static final int COMMON_FONT_COLOR_BLUE_LIGHT = 0x7f080009;
		public static final int COMMON_LAYOUT_GRAY_BUTTON_BACKGROUND = 0x7f080027;
		public static final int COMMON_FONT_COLOR_RED_LIGHT = 0x7f080021;
		public static final int COMMON_FONT_COLOR_BLACK_LIGHT = 0x7f080004;
		public static final int COMMON_FONT_COLOR_BLACK_NEAR_DARK = 0x7f080005;
		public static final int COMMON_FONT_COLOR_DARK_LIGHT = 0x7f08000d;
		public static final int COMMON_FONT_COLOR_GRAY_HALF_TRANSPARENT = 0x7f080013;
		public static final int COMMON_FONT_COLOR_GRAY_TEXT_GRAY_LIGHT = 0x7f080016;
		public static final int COMMON_FONT_COLOR_BLUE_DARK = 0x7f080008;
		public static final int COMMON_FONT_COLOR_GRAY_TEXT_UNBOLDER = 0x7f080019;
		public static final int COMMON_FONT_COLOR_GRAY_TEXT_BOLDER = 0x7f080015;
		public static final int COMMON_FONT_COLOR_WHITE = 0x7f080022;
		public static final int COMMON_FONT_COLOR_BLUE_BLACK = 0x7f080007;
		public static final int COMMON_FONT_COLOR_BLUE = 0x7f080006;
		public static final int COMMON_FONT_COLOR_LIGHT_GREEN = 0x7f08001e;
		public static final int COMMON_FONT_BROWN = 0x7f080001;
		public static final int COMMON_FONT_PROTOCAL_COLOR = 0x7f080025;
		public static final int COMMON_LINE_LIGHT_GRAY = 0x7f08002b;
		public static final int COMMON_FONT_COLOR_GRAY_DIVIDER_LINE = 0x7f080012;
		public static final int COMMON_FONT_COLOR_E80000 = 0x7f08000f;
		public static final int COMMON_FONT_COLOR_4F5D78 = 0x7f080002;
		public static final int COMMON_SCORE_GREEN = 0x7f08002c;
		public static final int COMMON_FONT_COLOR_D85531 = 0x7f08000a;
		public static final int COMMON_HEADER_BORDER = 0x7f080026;
		public static final int COMMON_LIGHT_GRAY = 0x7f08002a;
		public static final int black = 0x7f08002e;
		public static final int light_grey = 0x7f080039;
		public static final int grey = 0x7f080035;
		public static final int dark_blue = 0x7f080032;
		public static final int purple = 0x7f08003e;
		public static final int orange = 0x7f08003c;
		public static final int blue = 0x7f08002f;
		public static final int green = 0x7f080034;
		public static final int light_green = 0x7f080038;
		public static final int transparent_half = 0x7f080051;
		public static final int transparent_background = 0x7f080050;
		public static final int menu_divider_color = 0x7f08003a;
		public static final int status_view = 0x7f08004d;
		public static final int status_text = 0x7f08004c;
		public static final int help_view = 0x7f080037;
		public static final int help_button_view = 0x7f080036;
		public static final int encode_view = 0x7f080033;
		public static final int sbc_layout_view = 0x7f080046;
		public static final int sbc_header_view = 0x7f080045;
		public static final int sbc_header_text = 0x7f080044;
		public static final int sbc_list_item = 0x7f080047;
		public static final int sbc_page_number_text = 0x7f080048;
		public static final int sbc_snippet_text = 0x7f080049;
		public static final int share_view = 0x7f08004b;
		public static final int share_text = 0x7f08004a;
		public static final int text_blue = 0x7f08004e;
		public static final int contents_text = 0x7f080031;
		public static final int possible_result_points = 0x7f08003d;
		public static final int result_view = 0x7f080043;
		public static final int result_text = 0x7f080042;
		public static final int result_points = 0x7f080041;
		public static final int result_minor_text = 0x7f080040;
		public static final int result_image_border = 0x7f08003f;
		public static final int common_textcolor = 0x7f080030;
		public static final int numbercode_submit_color = 0x7f08003b;
		public static final int viewfinder_mask = 0x7f080055;
		public static final int viewfinder_frame = 0x7f080053;
		public static final int viewfinder_laser = 0x7f080054;
		public static final int bg_team_space_list_item_button_text_color = 0x7f080056;
		public static final int login_page_text_color = 0x7f080057;
		public static final int search_codition_text_color = 0x7f080058;
		public static final int view_font_color = 0x7f080052;
    }

    public static final class attr {
		public static final int coverSrc = 0x7f010001;
		public static final int headSrc = 0x7f010000;
		public static final int isNeedFooter = 0x7f010002;
		public static final int isNeedFooterDivide = 0x7f010003;
		public static final int isAllowRefresh = 0x7f010004;
		public static final int isDefaultCheckLeft = 0x7f010005;
		public static final int needFooter = 0x7f010006;
		public static final int needFooterDivide = 0x7f010007;
		public static final int allowRefresh = 0x7f010008;
		public static final int mode = 0x7f010009;
		public static final int viewAbove = 0x7f01000a;
		public static final int viewBehind = 0x7f01000b;
		public static final int behindOffset = 0x7f01000c;
		public static final int behindScrollScale = 0x7f01000e;
		public static final int behindWidth = 0x7f01000d;
		public static final int touchModeAbove = 0x7f01000f;
		public static final int touchModeBehind = 0x7f010010;
		public static final int shadowDrawable = 0x7f010011;
		public static final int shadowWidth = 0x7f010012;
		public static final int fadeEnabled = 0x7f010013;
		public static final int fadeDegree = 0x7f010014;
		public static final int selectorEnabled = 0x7f010015;
		public static final int selectorDrawable = 0x7f010016;
    }

    public static final class array {
		public static final int UMageList = 0x7f070000;
		public static final int UMgenderList = 0x7f070001;
		public static final int pref_gallery_size_choices = 0x7f070002;
		public static final int pref_gallery_size_values = 0x7f070003;
		public static final int pref_gallery_slideshow_interval_choices = 0x7f070004;
		public static final int pref_gallery_slideshow_interval_values = 0x7f070005;
		public static final int pref_gallery_slideshow_transition_choices = 0x7f070006;
		public static final int pref_gallery_slideshow_transition_values = 0x7f070007;
		public static final int pref_gallery_sort_choices = 0x7f070008;
		public static final int pref_gallery_sort_values = 0x7f070009;
    }

    public static final class anim {
		public static final int dialog_show_in_alpha = 0x7f040002;
		public static final int dialog_bottom_show_out_alpha = 0x7f040001;
		public static final int dialog_bottom_show_in_alpha = 0x7f040000;
		public static final int in_left_right = 0x7f040003;
		public static final int in_right_left = 0x7f040004;
		public static final int login_binding_bottom_in = 0x7f040005;
		public static final int out_left_right = 0x7f040006;
		public static final int out_right_left = 0x7f040007;
		public static final int rotate_clockwise_180 = 0x7f040008;
		public static final int slide_bottom_in = 0x7f040009;
		public static final int slide_bottom_out = 0x7f04000a;
		public static final int slide_left_in = 0x7f04000b;
		public static final int slide_left_out = 0x7f04000c;
		public static final int slide_right_in = 0x7f04000d;
		public static final int slide_right_out = 0x7f04000e;
    }
}
