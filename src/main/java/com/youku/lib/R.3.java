package com.youku.lib;

public final class R {
    public static final class id {
        public static final int back_key_delete_view;

        public static final int possword_input_view;

        public static final int possword_input_view2;

        public static final int input_wrong_textview;

        public static final int layout_input_01 = 2131493170;

        public static final int image_bg_01;

        public static final int image_focus_01;

        public static final int image_password_icon_01;

        public static final int image_focusbg_01;

        public static final int image_keyicon_01;

        public static final int layout_input_02 = 2131493176;

        public static final int image_bg_02;

        public static final int image_focus_02;

        public static final int image_password_icon_02;

        public static final int image_focusbg_02;

        public static final int image_keyicon_02;

        public static final int layout_input_03 = 2131493182;

        public static final int image_bg_03;

        public static final int image_focus_03;

        public static final int image_password_icon_03;

        public static final int image_focusbg_03;

        public static final int image_keyicon_03;

        public static final int layout_input_04 = 2131493188;

        public static final int image_bg_04;

        public static final int image_focus_04;

        public static final int image_password_icon_04;

        public static final int image_focusbg_04;

        public static final int image_keyicon_04;

        public static final int button;

        public static final int rootView = 2131493195;

        public static final int line1 = 2131493196;

        public static final int line2 = 2131493197;

        public static final int line3 = 2131493198;

        public static final int line4 = 2131493199;

        public static final int contentContainer = 2131493200;

        public static final int btn = 2131493202;

        public static final int iv = 2131493203;

        public static final int line5 = 2131493204;

        public static final int line6 = 2131493205;

        public static final int subtitle = 2131493201;

        public static final int title;

        public static final int content = 2131492893;

        public static final int item = 2131493126;

        public static final int timeview = 2131493004;

        public static final int VIEW_ID_MY_SELF;

        public static final int VIEW_ID_NEXT_RIGHT;

        public static final int VIEW_ID_NEXT_UP;

        public static final int VIEW_ID_NEXT_DOWN;

        public static final int VIEW_ID_NEXT_LEFT;

        public static final int next_foucs_left;

        public static final int next_foucs_right;

        public static final int next_foucs_up;

        public static final int next_foucs_down;

        public static final int VIEW_ID_MARK_FOCUS_COLLEAGUE;

        public static final int VIEW_ID_MARK_FOCUS_COLLEAGE = 2131492866;

        public static final int VIEW_ID_KEEP_FOCUS_HISTORY = 2131492868;

        public static final int ID_ORIGINAL_BOUND;
        public static final int TAG_RESTORE_FOCUS_VIEW;
        public static final int view_layout_params;
        public static final int view_visibility;
        public static final int view_full_screen;

        public static final int padding_top;

        public static final int padding_bottom;

        public static final int padding_left;

        public static final int padding_right;

        public static final int padding_start = 2131492885;

        public static final int padding_end = 2131492886;

        public static final int zoom_in_visibility_key;
        public static final int zoom_in_layout_params_key;

        public static final int description;

        public static final int message;

        public static final int text_switcher_click_count = 2131492889;

        public static final int txv_prompt;

        public static final int secondtitle;

        public static final int button1;
        public static final int button2;
        public static final int button3;

        public static final int buttons = 2131493095;

        public static final int left_half = 2131493096;

        public static final int right_half;

        public static final int system_year;

        public static final int system_month;

        public static final int system_day;

        public static final int system_hour;

        public static final int system_minute;

        public static final int system_week;

        public static final int toast_title;

        public static final int img_poster_home_block;

        public static final int txt_info_on_poster_home_block;

        public static final int img_poster_horiz_video;

        public static final int txt_title_horiz_video;

        public static final int txt_info_on_poster_horiz_video;

        public static final int txt_info_horiz_video;

        public static final int root_horiz_video = 2131493134;

        public static final int edt_user_tel;

        public static final int tv_tel_error;

        public static final int btn_get_identify_code;

        public static final int tv_get_identify_failed;

        public static final int hint_get_identify_code = 2131493058;

        public static final int register_container = 2131493057;

        public static final int edt_identify_code;

        public static final int tv_identify_error;

        public static final int identify_code_container = 2131493080;

        public static final int edt_user_password;

        public static final int tv_password_error;

        public static final int edt_confirm_password = 2131493085;

        public static final int tv_confirm_password_error = 2131493086;

        public static final int btn_register;

        public static final int tv_register_successed;

        public static final int context;

        public static final int cancel;

        public static final int ok;

        public static final int login_loading_layout;

        public static final int login_loading;

        public static final int tv_login_error;

        public static final int _login_container = 2131493063;

        public static final int fl_login = 2131493071;

        public static final int login_info_container = 2131493066;

        public static final int ivQRCode;

        public static final int rl_ivQRCode = 2131493064;

        public static final int etUserName;

        public static final int tvUserName;

        public static final int etPwd;

        public static final int btnLogin;

        public static final int img_top_bar_cat_icon;

        public static final int txv_top_bar_cat_name;

        public static final int img_top_bar_user_icon = 2131493226;

        public static final int txv_top_bar_user_name = 2131493225;

        public static final int img_top_bar_vip_icon = 2131493227;

        public static final int img_poster_vertic_video;

        public static final int img_lefttop_cover_vertic_video;

        public static final int txt_title_vertic_video;

        public static final int root_vertic_video = 2131493229;

        public static final int txt_info_on_poster_vertic_video;

        static {
            ID_ORIGINAL_BOUND = 2131492864;
            TAG_RESTORE_FOCUS_VIEW = 2131492865;
            VIEW_ID_MARK_FOCUS_COLLEAGUE = 2131492873;
            VIEW_ID_MY_SELF = 2131492867;
            VIEW_ID_NEXT_DOWN = 2131492871;
            VIEW_ID_NEXT_LEFT = 2131492872;
            VIEW_ID_NEXT_RIGHT = 2131492869;
            VIEW_ID_NEXT_UP = 2131492870;
            back_key_delete_view = 2131493166;
            btnLogin = 2131493070;
            btn_get_identify_code = 2131493061;
            btn_register = 2131493087;
            button = 2131493194;
            button1 = 2131493091;
            button2 = 2131493092;
            button3 = 2131493093;
            cancel = 2131493077;
            context = 2131493075;
            description = 2131493079;
            edt_identify_code = 2131493081;
            edt_user_password = 2131493083;
            edt_user_tel = 2131493059;
            etPwd = 2131493069;
            etUserName = 2131493067;
            image_bg_01 = 2131493171;
            image_bg_02 = 2131493177;
            image_bg_03 = 2131493183;
            image_bg_04 = 2131493189;
            image_focus_01 = 2131493172;
            image_focus_02 = 2131493178;
            image_focus_03 = 2131493184;
            image_focus_04 = 2131493190;
            image_focusbg_01 = 2131493174;
            image_focusbg_02 = 2131493180;
            image_focusbg_03 = 2131493186;
            image_focusbg_04 = 2131493192;
            image_keyicon_01 = 2131493175;
            image_keyicon_02 = 2131493181;
            image_keyicon_03 = 2131493187;
            image_keyicon_04 = 2131493193;
            image_password_icon_01 = 2131493173;
            image_password_icon_02 = 2131493179;
            image_password_icon_03 = 2131493185;
            image_password_icon_04 = 2131493191;
            img_lefttop_cover_vertic_video = 2131493232;
            img_poster_home_block = 2131493127;
            img_poster_horiz_video = 2131493135;
            img_poster_vertic_video = 2131493230;
            img_top_bar_cat_icon = 2131493223;
            input_wrong_textview = 2131493169;
            ivQRCode = 2131493065;
            login_loading = 2131493073;
            login_loading_layout = 2131493072;
            message = 2131493090;
            next_foucs_down = 2131492876;
            next_foucs_left = 2131492874;
            next_foucs_right = 2131492875;
            next_foucs_up = 2131492877;
            ok = 2131493076;
            padding_bottom = 2131492882;
            padding_left = 2131492883;
            padding_right = 2131492884;
            padding_top = 2131492881;
            possword_input_view = 2131493167;
            possword_input_view2 = 2131493168;
            right_half = 2131493097;
            secondtitle = 2131493094;
            system_day = 2131493221;
            system_hour = 2131493217;
            system_minute = 2131493216;
            system_month = 2131493220;
            system_week = 2131493218;
            system_year = 2131493219;
            title = 2131492990;
            toast_title = 2131493222;
            tvUserName = 2131493068;
            tv_get_identify_failed = 2131493062;
            tv_identify_error = 2131493082;
            tv_login_error = 2131493074;
            tv_password_error = 2131493084;
            tv_register_successed = 2131493088;
            tv_tel_error = 2131493060;
            txt_info_horiz_video = 2131493138;
            txt_info_on_poster_home_block = 2131493128;
            txt_info_on_poster_horiz_video = 2131493136;
            txt_info_on_poster_vertic_video = 2131493233;
            txt_title_horiz_video = 2131493137;
            txt_title_vertic_video = 2131493231;
            txv_prompt = 2131493228;
            txv_top_bar_cat_name = 2131493224;
            view_full_screen = 2131492880;
            view_layout_params = 2131492878;
            view_visibility = 2131492879;
            zoom_in_layout_params_key = 2131492888;
            zoom_in_visibility_key = 2131492887;
        }
    }
}
