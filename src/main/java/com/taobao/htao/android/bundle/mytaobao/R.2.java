package com.taobao.htao.android.bundle.mytaobao;

/** Auto-generated resource ID constants. */
public final class R {
    public static final class layout {
        public static final int __leak_canary_display_leak = 0x7f030000;

        public static final int __leak_canary_leak_row = 0x7f030001;

        public static final int __leak_canary_ref_row = 0x7f030002;

        public static final int __leak_canary_ref_top_row = 0x7f030003;

        public static final int abc_action_bar_title_item = 0x7f030004;

        public static final int abc_action_bar_up_container = 0x7f030005;

        public static final int abc_action_bar_view_list_nav_layout = 0x7f030006;

        public static final int abc_action_menu_item_layout = 0x7f030007;

        public static final int abc_action_menu_layout = 0x7f030008;

        public static final int abc_action_mode_bar = 0x7f030009;

        public static final int abc_action_mode_close_item_material = 0x7f03000a;

        public static final int abc_activity_chooser_view = 0x7f03000b;

        public static final int abc_activity_chooser_view_list_item = 0x7f03000c;

        public static final int abc_alert_dialog_material = 0x7f03000d;

        public static final int abc_dialog_title_material = 0x7f03000e;

        public static final int abc_expanded_menu_layout = 0x7f03000f;

        public static final int abc_list_menu_item_checkbox = 0x7f030010;

        public static final int abc_list_menu_item_icon = 0x7f030011;

        public static final int abc_list_menu_item_layout = 0x7f030012;

        public static final int abc_list_menu_item_radio = 0x7f030013;

        public static final int abc_popup_menu_item_layout = 0x7f030014;

        public static final int abc_screen_content_include = 0x7f030015;

        public static final int abc_screen_simple = 0x7f030016;

        public static final int abc_screen_simple_overlay_action_mode = 0x7f030017;

        public static final int abc_screen_toolbar = 0x7f030018;

        public static final int abc_search_dropdown_item_icons_2line = 0x7f030019;

        public static final int abc_search_view = 0x7f03001a;

        public static final int abc_select_dialog_material = 0x7f03001b;

        public static final int abc_simple_dropdown_hint = 0x7f03001c;

        public static final int activity_main = 0x7f03001e;

        public static final int ali_user_register = 0x7f03001f;

        public static final int ali_user_register_region = 0x7f030020;

        public static final int alipay_account_bind = 0x7f030021;

        public static final int alipay_dialog_progress = 0x7f030022;

        public static final int alipayuser_login_fragment = 0x7f030023;

        public static final int aliuser_webview = 0x7f030024;

        public static final int aliwx_alert_dialog = 0x7f030025;

        public static final int aliwx_audio_flipper_from = 0x7f030026;

        public static final int aliwx_audio_flipper_to = 0x7f030027;

        public static final int aliwx_chatting = 0x7f030028;

        public static final int aliwx_chatting_detail = 0x7f030029;

        public static final int aliwx_chatting_detail_from = 0x7f03002a;

        public static final int aliwx_chatting_detail_grid = 0x7f03002b;

        public static final int aliwx_chatting_detail_item = 0x7f03002c;

        public static final int aliwx_chatting_detail_item_focus_item = 0x7f03002d;

        public static final int aliwx_chatting_detail_item_leftname = 0x7f03002e;

        public static final int aliwx_chatting_detail_item_sendstate = 0x7f03002f;

        public static final int aliwx_chatting_detail_item_time = 0x7f030030;

        public static final int aliwx_chatting_detail_left_right_head = 0x7f030031;

        public static final int aliwx_chatting_detail_list = 0x7f030032;

        public static final int aliwx_chatting_detail_phrase_list = 0x7f030033;

        public static final int aliwx_chatting_detail_smily = 0x7f030034;

        public static final int aliwx_chatting_detail_smily_radio = 0x7f030035;

        public static final int aliwx_check_code = 0x7f030036;

        public static final int aliwx_cloud_chat_pwd_dialog = 0x7f030037;

        public static final int aliwx_cloud_pwd_settting_hint = 0x7f030038;

        public static final int aliwx_common_popup_bg = 0x7f030039;

        public static final int aliwx_common_simple_title = 0x7f03003a;

        public static final int aliwx_custom_item_without_head = 0x7f03003b;

        public static final int aliwx_gif_smily_item = 0x7f03003c;

        public static final int aliwx_image_detail_fragment = 0x7f03003d;

        public static final int aliwx_imageviewer = 0x7f03003e;

        public static final int aliwx_message = 0x7f03003f;

        public static final int aliwx_message_item = 0x7f030040;

        public static final int aliwx_message_layout = 0x7f030041;

        public static final int aliwx_multi_image_player = 0x7f030042;

        public static final int aliwx_multi_pick_album = 0x7f030043;

        public static final int aliwx_multi_pick_album_item = 0x7f030044;

        public static final int aliwx_multi_pick_gallery = 0x7f030045;

        public static final int aliwx_multi_pick_gallery_item = 0x7f030046;

        public static final int aliwx_pull_down_refresh_toast = 0x7f030047;

        public static final int aliwx_pull_to_refresh_header = 0x7f030048;

        public static final int aliwx_record_dialog = 0x7f030049;

        public static final int aliwx_reply_bar_select = 0x7f03004a;

        public static final int aliwx_select_dialog = 0x7f03004b;

        public static final int aliwx_select_dialog_item = 0x7f03004c;

        public static final int aliwx_select_dialog_multichoice = 0x7f03004d;

        public static final int aliwx_select_dialog_singlechoice = 0x7f03004e;

        public static final int aliwx_smily_delete_button = 0x7f03004f;

        public static final int aliwx_smily_item = 0x7f030050;

        public static final int aliwx_template_audio_item = 0x7f030051;

        public static final int aliwx_template_cloud_auto_reply_item = 0x7f030052;

        public static final int aliwx_template_custom_item = 0x7f030053;

        public static final int aliwx_template_flex_grid_item = 0x7f030054;

        public static final int aliwx_template_flow_item = 0x7f030055;

        public static final int aliwx_template_horizontal_item = 0x7f030056;

        public static final int aliwx_template_image_text_item = 0x7f030057;

        public static final int aliwx_template_text_item = 0x7f030058;

        public static final int aliwx_template_vertical_item = 0x7f030059;

        public static final int aliwx_template_webview_item = 0x7f03005a;

        public static final int aliwx_title_bar_shadow = 0x7f03005b;

        public static final int aliwx_title_self_state = 0x7f03005c;

        public static final int ap_abs_table_layout = 0x7f03005d;

        public static final int ap_checkcode_sender_horizontal_view = 0x7f03005e;

        public static final int au_checkcode_geter_layout = 0x7f03005f;

        public static final int au_inputbox = 0x7f030060;

        public static final int au_pwdinputbox = 0x7f030061;

        public static final int au_pwdpicinputbox = 0x7f030062;

        public static final int au_title_bar = 0x7f030063;

        public static final int autocompletetextview = 0x7f030064;

        public static final int checkbox_with_link_text = 0x7f030067;

        public static final int common_activity_main = 0x7f030069;

        public static final int common_activity_main_docker = 0x7f03006a;

        public static final int common_activity_scancode_camera = 0x7f03006b;

        public static final int common_activity_test = 0x7f03006c;

        public static final int common_dialog_theme = 0x7f03006d;

        public static final int common_fragment_web_page = 0x7f03006e;

        public static final int common_price_view = 0x7f03006f;

        public static final int common_scancode_viewfinder_taobao = 0x7f030070;

        public static final int common_view_dock_item = 0x7f030071;

        public static final int common_view_error = 0x7f030072;

        public static final int common_view_loading_mask = 0x7f030073;

        public static final int common_view_loading_net_failed = 0x7f030074;

        public static final int common_view_no_data = 0x7f030075;

        public static final int common_view_page_more_hint = 0x7f030076;

        public static final int common_view_scroll_top = 0x7f030077;

        public static final int common_view_slider = 0x7f030078;

        public static final int common_view_toolbar_cart = 0x7f030079;

        public static final int common_view_top_back = 0x7f03007a;

        public static final int common_view_top_bar = 0x7f03007b;

        public static final int contact_list_head = 0x7f03007c;

        public static final int decode_qr_from_bitmap = 0x7f03007d;

        public static final int fragment_common_bar_list = 0x7f03008a;

        public static final int fragment_logistics_detail = 0x7f030091;

        public static final int fragment_logistics_list = 0x7f030092;

        public static final int fragment_mytaobao_new = 0x7f030093;

        public static final int fragment_tab = 0x7f030099;

        public static final int htmlwapactivity = 0x7f03009b;

        public static final int letter_popupwindow = 0x7f03009c;

        public static final int logistics_detail_item = 0x7f03009d;

        public static final int logistics_detail_package_item = 0x7f03009e;

        public static final int logistics_list_item = 0x7f03009f;

        public static final int logistics_list_product_item = 0x7f0300a0;

        public static final int mini_activity_main = 0x7f0300a1;

        public static final int mini_custom_text_toast = 0x7f0300a2;

        public static final int mini_express_year_month_picker = 0x7f0300a3;

        public static final int mini_guide_layout_new = 0x7f0300a4;

        public static final int mini_guide_layout_paysetting = 0x7f0300a5;

        public static final int mini_indexlist_layout = 0x7f0300a6;

        public static final int mini_keyboard = 0x7f0300a7;

        public static final int mini_keyboard_preview = 0x7f0300a8;

        public static final int mini_layout = 0x7f0300a9;

        public static final int mini_letter_popupwindow = 0x7f0300aa;

        public static final int mini_list_item_handle_right = 0x7f0300ab;

        public static final int mini_region = 0x7f0300ac;

        public static final int mini_safty_code_info_layout = 0x7f0300ad;

        public static final int mini_ui_block = 0x7f0300ae;

        public static final int mini_ui_button = 0x7f0300af;

        public static final int mini_ui_checkbox = 0x7f0300b0;

        public static final int mini_ui_combobox = 0x7f0300b1;

        public static final int mini_ui_component = 0x7f0300b2;

        public static final int mini_ui_custom_toast = 0x7f0300b3;

        public static final int mini_ui_draglist_main = 0x7f0300b4;

        public static final int mini_ui_icon = 0x7f0300b5;

        public static final int mini_ui_image = 0x7f0300b6;

        public static final int mini_ui_label = 0x7f0300b7;

        public static final int mini_ui_lable_input = 0x7f0300b8;

        public static final int mini_ui_line = 0x7f0300b9;

        public static final int mini_ui_link = 0x7f0300ba;

        public static final int mini_ui_marquee = 0x7f0300bb;

        public static final int mini_ui_password = 0x7f0300bc;

        public static final int mini_ui_radio = 0x7f0300bd;

        public static final int mini_ui_radiogroup = 0x7f0300be;

        public static final int mini_ui_richtext = 0x7f0300bf;

        public static final int mini_ui_scroll = 0x7f0300c0;

        public static final int mini_ui_select_button = 0x7f0300c1;

        public static final int mini_ui_select_button_item = 0x7f0300c2;

        public static final int mini_ui_simple_password = 0x7f0300c3;

        public static final int mini_ui_span = 0x7f0300c4;

        public static final int mini_ui_textarea = 0x7f0300c5;

        public static final int mini_ui_webview = 0x7f0300c6;

        public static final int mini_web_view = 0x7f0300c7;

        public static final int mini_widget_label_input = 0x7f0300c8;

        public static final int mini_year_month_picker = 0x7f0300c9;

        public static final int mytaobao_body = 0x7f0300ca;

        public static final int mytaobao_head = 0x7f0300cb;

        public static final int mytaobao_order_item = 0x7f0300cc;

        public static final int mytaobao_tools_test = 0x7f0300cd;

        public static final int progress_dialog = 0x7f0300ce;

        public static final int region = 0x7f0300f0;

        public static final int security_recent_filter_item = 0x7f0300f2;

        public static final int select_dialog_item_material = 0x7f0300f3;

        public static final int select_dialog_multichoice_material = 0x7f0300f4;

        public static final int select_dialog_singlechoice_material = 0x7f0300f5;

        public static final int set_pay_password = 0x7f0300f6;

        public static final int smssend = 0x7f0300f7;

        public static final int sso_login_confirm = 0x7f0300f8;

        public static final int support_simple_spinner_dropdown_item = 0x7f0300f9;

        public static final int taobao_account_bind = 0x7f0300fa;

        public static final int taobaouser_login_fragment = 0x7f0300fb;

        public static final int tooltip_chatwindow = 0x7f0300fc;

        public static final int tooltip_chatwindow_2 = 0x7f0300fd;

        public static final int tooltip_chatwindow_rec_funbar = 0x7f0300fe;

        public static final int tooltip_chatwindow_rec_text = 0x7f0300ff;

        public static final int tooltip_head = 0x7f030100;

        public static final int tooltip_popwindows = 0x7f030101;

        public static final int transient_notification = 0x7f030102;

        public static final int uik_banner = 0x7f030103;

        public static final int uik_choice_divider = 0x7f030104;

        public static final int uik_circular_progress = 0x7f030105;

        public static final int uik_edit_multiple_choice = 0x7f030106;

        public static final int uik_error = 0x7f030107;

        public static final int uik_error_button = 0x7f030108;

        public static final int uik_filter_tab = 0x7f030109;

        public static final int uik_fragment_filter = 0x7f03010a;

        public static final int uik_grid_base_item = 0x7f03010b;

        public static final int uik_image_save_choice = 0x7f03010c;

        public static final int uik_image_save_dialog = 0x7f03010d;

        public static final int uik_imageviewer_dialog = 0x7f03010e;

        public static final int uik_list_base_item = 0x7f03010f;

        public static final int uik_listitem_filter_child = 0x7f030110;

        public static final int uik_listitem_filter_group = 0x7f030111;

        public static final int uik_newbie_hint_fragment = 0x7f030112;

        public static final int uik_zoom_image = 0x7f030113;

        public static final int uik_zoom_page_item = 0x7f030114;

        public static final int uikit_search_view = 0x7f030115;

        public static final int user_login_fragment = 0x7f030116;

        public static final int view_common_gray_line = 0x7f030121;

        public static final int view_common_more = 0x7f030122;

        public static final int view_home_recomment_goods_waterfall_item = 0x7f03013c;

        public static final int view_imageslider_pager = 0x7f030141;

        public static final int view_imageslider_pager_cell = 0x7f030142;

    }

    public static final class id {
        public static final int PullToRefreshExpandableListViewID = 2131623936;

        public static final int PullToRefreshListViewID = 2131623937;

        public static final int __leak_canary_action = 2131624016;

        public static final int __leak_canary_display_leak_list = 2131624015;

        public static final int __leak_canary_row_connector = 2131624019;

        public static final int __leak_canary_row_more = 2131624020;

        public static final int __leak_canary_row_text = 2131624017;

        public static final int __leak_canary_row_time = 2131624018;

        public static final int accountClearButton = 2131624372;

        public static final int accountCompleteTextView = 2131624371;

        public static final int accountForApps = 2131624736;

        public static final int accountNameFlag = 2131624370;

        public static final int accountSwithArrow = 2131624373;

        public static final int action = 2131624403;

        public static final int action_bar = 2131624048;

        public static final int action_bar_activity_content = 2131623938;

        public static final int action_bar_container = 2131624047;

        public static final int action_bar_root = 2131624043;

        public static final int action_bar_spinner = 2131623939;

        public static final int action_bar_subtitle = 2131624022;

        public static final int action_bar_title = 2131624021;

        public static final int action_cart = 2131625005;

        public static final int action_close = 2131625008;

        public static final int action_context_bar = 2131624049;

        public static final int action_home = 2131625006;

        public static final int action_menu_divider = 2131623940;

        public static final int action_menu_presenter = 2131623941;

        public static final int action_mode_bar = 2131624045;

        public static final int action_mode_bar_stub = 2131624044;

        public static final int action_mode_close_button = 2131624023;

        public static final int action_reload = 2131625007;

        public static final int activity_chooser_view_content = 2131624024;

        public static final int album_iv = 2131624264;

        public static final int album_list = 2131624262;

        public static final int album_name = 2131624265;

        public static final int album_num = 2131624266;

        public static final int album_pic = 2131624263;

        public static final int alertTitle = 2131624033;

        public static final int alipayAccountInput = 2131624076;

        public static final int alipayPasswordInput = 2131624077;

        public static final int aliuser_register = 2131624063;

        public static final int aliwx_select_multi_image_textview = 2131624252;

        public static final int aliwx_title_button = 2131624115;

        public static final int aliwx_title_button_tv = 2131624249;

        public static final int aliwx_title_unread = 2131624116;

        public static final int always = 2131623984;

        public static final int area = 2131624893;

        public static final int arrow_down = 2131624012;

        public static final int arrow_right = 2131624013;

        public static final int arrow_up = 2131624014;

        public static final int asrLayout = 2131624126;

        public static final int asr_layout_stub = 2131624125;

        public static final int auc_maininfo = 2131624890;

        public static final int auction = 2131624883;

        public static final int audio_center_time = 2131624295;

        public static final int audio_left_time = 2131624094;

        public static final int audio_right_time = 2131624099;

        public static final int audio_unread = 2131624158;

        public static final int back = 2131624228;

        public static final int back_ball = 2131624759;

        public static final int backgroundLayout = 2131624783;

        public static final int banner = 2131624630;

        public static final int bar_select_icon = 2131624289;

        public static final int bar_select_text = 2131624290;

        public static final int beginning = 2131623981;

        public static final int bg_view = 2131624274;

        public static final int bindConfirm = 2131624069;

        public static final int binded_phone_info = 2131624212;

        public static final int body = 2131624653;

        public static final int bottom = 2131623994;

        public static final int bottom_line = 2131624267;

        public static final int bottom_tip_text = 2131624412;

        public static final int btnContainer = 2131624355;

        public static final int btn_layout = 2131624326;

        public static final int btn_net_error_check = 2131624407;

        public static final int btn_net_error_reload = 2131624406;

        public static final int bubble_layout = 2131624317;

        public static final int button1 = 2131624090;

        public static final int button2 = 2131624092;

        public static final int button3 = 2131624091;

        public static final int button4 = 2131624327;

        public static final int buttonPanel = 2131624038;

        public static final int button_img = 2131624564;

        public static final int buy_num;

        public static final int buynumfuhao = 2131624550;

        public static final int cancel_button = 2131624206;

        public static final int center = 2131624006;

        public static final int center_audio = 2131624299;

        public static final int center_audio_fail = 2131624297;

        public static final int center_audio_layout = 2131624294;

        public static final int center_audio_notplaying = 2131624298;

        public static final int center_audio_progress = 2131624296;

        public static final int change_button = 2131624205;

        public static final int chat_back = 2131624114;

        public static final int chat_inputtext = 2131624133;

        public static final int chat_list = 2131624189;

        public static final int chat_list_stub = 2131624140;

        public static final int chat_main_layout = 2131624118;

        public static final int chat_record = 2131624134;

        public static final int chat_send = 2131624135;

        public static final int chat_title = 2131624117;

        public static final int chat_with_seller = 2131623942;

        public static final int checkCodeGetContainer = 2131624349;

        public static final int checkCodeGetter = 2131624082;

        public static final int checkCodeImg = 2131624353;

        public static final int checkCodeInputBox = 2131624350;

        public static final int checkCodeSend = 2131624739;

        public static final int checkCodeSendButton = 2131624347;

        public static final int checkCodeSendInputBox = 2131624348;

        public static final int checkCodeTips = 2131624352;

        public static final int check_code_and = 2131624201;

        public static final int check_code_click = 2131624199;

        public static final int check_code_complete = 2131624203;

        public static final int check_code_fail = 2131624198;

        public static final int check_code_tag1 = 2131624200;

        public static final int check_code_tag2 = 2131624202;

        public static final int check_code_tip = 2131624197;

        public static final int check_image = 2131624204;

        public static final int checkbox = 2131624040;

        public static final int checked = 2131624774;

        public static final int childList = 2131624786;

        public static final int child_item_root = 2131624313;

        public static final int choiceRegionTableView = 2131624065;

        public static final int clearButton = 2131624356;

        public static final int clickRemove = 2131623976;

        public static final int click_remove = 2131623943;

        public static final int close_tooltip = 2131624756;

        public static final int codeGetterContainer = 2131624067;

        public static final int collapseActionView = 2131623985;

        public static final int comfirmSetting = 2131624735;

        public static final int common_dialog_title = 2131624388;

        public static final int common_horizontal_line = 2131624822;

        public static final int common_net_error_msg = 2131624405;

        public static final int common_no_data_hint = 2131624410;

        public static final int common_no_data_logo = 2131624409;

        public static final int common_no_data_view_container = 2131624408;

        public static final int common_popup_bg_layout = 2131624213;

        public static final int common_scroll_top = 2131624414;

        public static final int confirm = 2131624229;

        public static final int contact_item_head = 2131624577;

        public static final int contact_item_header_text = 2131624578;

        public static final int contact_list_item_head = 2131624416;

        public static final int contacts_letters_list = 2131624074;

        public static final int container = 2131624380;

        public static final int content = 2131624243;

        public static final int contentName = 2131624354;

        public static final int contentPanel = 2131624034;

        public static final int content_layout = 2131624144;

        public static final int conversation_name = 2131624241;

        public static final int cover = 2131624142;

        public static final int currency = 2131624393;

        public static final int custom = 2131624007;

        public static final int customPanel = 2131624037;

        public static final int custom_check_box = 2131624378;

        public static final int custom_content_layout = 2131624219;

        public static final int custom_view = 2131624139;

        public static final int datePicker1 = 2131624560;

        public static final int date_time = 2131624763;

        public static final int decor_content_parent = 2131624046;

        public static final int default_activity_button = 2131624027;

        public static final int default_title = 2131624113;

        public static final int deleteButton = 2131624292;

        public static final int delete_image_btn = 2131624261;

        public static final int delete_multi_image_layout = 2131624258;

        public static final int delete_multi_image_textview = 2131624259;

        public static final int delete_title_back = 2131624260;

        public static final int description_text = 2131624315;

        public static final int dialog = 2131623989;

        public static final int dialog_action = 2131624390;

        public static final int dialog_common_container = 2131624389;

        public static final int disableHome = 2131623969;

        public static final int divider = 2131624771;

        public static final int dockbar = 2131624381;

        public static final int docker_container = 2131624396;

        public static final int docker_icon = 2131624397;

        public static final int docker_text = 2131624398;

        public static final int double11_icon = 2131624897;

        public static final int double12_icon = 2131624896;

        public static final int download_audio_fail = 2131624096;

        public static final int download_audio_progress = 2131624095;

        public static final int download_image_progress = 2131624153;

        public static final int download_right_audio_fail = 2131624101;

        public static final int download_right_audio_progress = 2131624100;

        public static final int drag_handle = 2131623944;

        public static final int drag_text = 2131624576;

        public static final int dropdown = 2131623990;

        public static final int dy5z_icon = 2131624898;

        public static final int edit_img = 2131624563;

        public static final int edit_query = 2131624050;

        public static final int end = 2131623982;

        public static final int enter_chatting_room_layout = 2131624137;

        public static final int enter_room = 2131624138;

        public static final int error_button = 2131624779;

        public static final int error_icon = 2131624775;

        public static final int error_subTitle = 2131624778;

        public static final int error_text = 2131624776;

        public static final int error_title = 2131624777;

        public static final int error_view = 2131624796;

        public static final int expand_activities_button = 2131624025;

        public static final int expanded_menu = 2131624039;

        public static final int face_button = 2131624131;

        public static final int fastReplyList = 2131624190;

        public static final int fileupload = 2131624755;

        public static final int filter_child_text = 2131624791;

        public static final int filter_group_text = 2131624793;

        public static final int finish = 2131624268;

        public static final int flingRemove = 2131623977;

        public static final int flow_btn_layout = 2131624306;

        public static final int flow_button1 = 2131624308;

        public static final int flow_button2 = 2131624309;

        public static final int flow_button3 = 2131624310;

        public static final int flow_button4 = 2131624311;

        public static final int flow_leftSpacer = 2131624307;

        public static final int flow_msg = 2131624320;

        public static final int flow_rightSpacer = 2131624312;

        public static final int flow_share_description = 2131624304;

        public static final int flow_share_first_layout = 2131624302;

        public static final int flow_share_img = 2131624303;

        public static final int flow_share_title = 2131624301;

    }
}
