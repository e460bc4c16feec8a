package com.youku.lib;

public final class R {

	// 所有string
	public static final class string {
		public static final int yk_tel = 2131296617;
		public static final int cibn_tel = 2131296616;
		public static final int cibn_mail = 2131296618;
		public static final int client_provide_service_tel = 2131296619;// 用户服务 电话
		public static final int client_provide_service_mail = 2131296620;// 用户服务 邮箱

		public static final int province = 2131296635;// 省级id
		public static final int city = 2131296636;// 市级id
		public static final int district = 2131296637;// 地区id
		public static final int weather_area_id = 2131296638;// 区域id
		public static final int has_load_native_areas = 2131296641;// 已加载本地省市地区

		public static final int video_grade_desc_tutorial = 2131296535;

		public static final int default_vlevel = 2131296260;
		public static final int default_format = 2131296259;
		public static final int insamplesize = 2131296261;// 采样率

		public static final int das_pid = 2131296386;
		public static final int das_code = 2131296387;

		public static final int lib_page_name_apps = 2131296417;// 应用
		public static final int lib_page_name_search = 2131296413; // 搜索

		public static final int lib_menu_movie = 2131296389;// 电影
		public static final int lib_menu_variety = 2131296392;// 综艺
		public static final int lib_set = 2131296456;// 合
		public static final int lib_the = 2131296455;// 之
		public static final int lib_stage = 2131296457;// 期

		public static final int lib_entertainment = 2131296458;
		public static final int errorcode_401 = 2131296450;// 401

		public static final int login_immediately = 2131296451;// 立即登陆

		public static final int logining = 2131296435;// 注册登陆中...

		public static final int get_identify_code = 2131296438;// 获取验证码

		public static final int identify_code_already_send = 2131296425;// 验证码已发送
		public static final int error_empty_username = 2131296428;
		public static final int error_empty_pwd = 2131296429;// 密码不能空
		public static final int dialog_msg_server_exception = 2131296467; // 服务器异常
		public static final int dialog_msg_no_network = 2131296462;
		public static final int dialog_msg_network_exception = 2131296469; // 网络无法连接
		public static final int dialog_msg_server_timeout = 2131296468; // 服务器没有响应

		public static final int dialog_msg_player_timeout = 2131296470;

		// 播放器
		public static final int dialog_msg_player_retry_failed = 2131296471;
		public static final int dialog_msg_user_pay = 2131296476; // 解锁视频

		public static final int dialog_msg_clear_playhistory = 2131296473;

		public static final int lib_page_name_my_history = 2131296412; // 播放记录

		public static final int lib_page_name_feedback = 2131296415; // 反馈
		public static final int lib_page_name_personal_center = 2131296414; // 账号
		public static final int dialog_msg_ask_exit = 2131296475; // 确定退出当前视频？

		public static final int dialog_msg_login_again = 2131296477; // 重新登陆
		public static final int dialog_msg_player_exit = 2131296472; // 退出播放?

		public static final int lib_cancel = 2131296503; // 取消
		public static final int lib_retry = 2131296502; // 重试

		public static final int lib_ensure = 2131296501; // 确定

		public static final int lib_confirm_login_out = 2131296607; // 确定退出登录

		public static final int lib_max_play = 2131296404; // 最多播放

		public static final int lib_login_again = 2131296506; // 用户过期，请重新登录

		public static final int lib_option_title_player_type_software = 2131296508; // 软解
		public static final int lib_option_title_player_type_hardware = 2131296509; // 硬解
		public static final int lib_option_title_player_type_compatible = 2131296510; // 兼容
		
		public static final int lib_option_title_aspect_ratio_original=2131296511;//源比例
		public static final int lib_option_title_aspect_ratio_fullscreen=2131296512;//全屏
		
		public static final int lib_option_title_dlna_name_livingroom=2131296513;//客厅
		public static final int lib_option_title_dlna_name_bedroom=2131296514;//卧室
		public static final int lib_option_title_dlna_name_largescreen=2131296515;//大屏
		
		public static final int lib_option_title_format_4K=2131296516;//4k高清
		public static final int lib_option_title_format_1080P=2131296517;//1080P高清
		public static final int lib_option_title_format_hd2=2131296518;//超清
		public static final int lib_option_title_format_hd=2131296519;//高清
		public static final int lib_option_title_format_sd=2131296520;//标清
		
		public static final int lib_option_title_to_collect=2131296521;//收藏
		public static final int lib_option_title_collected=2131296522;//已收藏
		
		public static final int lib_option_title_on=2131296523;//开
		public static final int lib_option_title_off=2131296524;//关
		
		public static final int lib_option_title_dpad_key_up_down_control_volume=2131296525;//上下键控制音量
		public static final int lib_option_title_dpad_key_up_down_show_info_bar=2131296526;//上下键显示状态栏

		public static final int lib_option_value_player_type_software = 2131296584; // 软解
		public static final int lib_option_value_player_type_hardware = 2131296585; // 硬解
		public static final int lib_option_value_player_type_compatible = 2131296586; // 兼容
		
		public static final int lib_option_value_aspect_ratio_original=2131296587;//源比例
		public static final int lib_option_value_aspect_ratio_fullscreen=2131296588;//全屏
		
		public static final int lib_option_value_dlna_name_livingroom=2131296589;//客厅
		public static final int lib_option_value_dlna_name_bedroom=2131296590;//卧室
		public static final int lib_option_value_dlna_name_largescreen=2131296591;//大屏
		
		public static final int lib_option_value_format_4K=2131296592;//4k高清
		public static final int lib_option_value_format_1080P=2131296593;//1080P高清
		public static final int lib_option_value_format_hd2=2131296594;//超清
		public static final int lib_option_value_format_hd=2131296595;//高清
		public static final int lib_option_value_format_sd=2131296596;//标清
		
		public static final int lib_option_value_to_collect=2131296597;//收藏
		public static final int lib_option_value_collected=2131296598;//已收藏
		
		public static final int lib_option_value_on=2131296603;//开
		public static final int lib_option_value_off=2131296604;//关
		
		public static final int lib_option_value_dpad_key_up_down_control_volume=2131296605;//上下键控制音量
		public static final int lib_option_value_dpad_key_up_down_show_info_bar=2131296606;//上下键显示状态栏

		public static final int lib_all_area = 2131296400;
		public static final int lib_all_type = 2131296401;
		public static final int lib_all_show = 2131296403;

		public static final int lib_format_hd = 2131296406;
		public static final int lib_format_hd2 = 2131296405;
		public static final int lib_format_sd = 2131296407;

		public static final int lib_exit = 2131296504; // 退出
		public static final int lib_page_name_my_collect = 2131296408; // 我的收藏
		public static final int lib_page_name_my_recommend = 2131296409; // 我的推荐
		public static final int lib_page_name_my_subscription = 2131296410; // 我的订阅
		public static final int lib_page_name_my_upload = 2131296411; // 我的上传

		public static final int lib_page_name_setting = 2131296416; // 设置中心

		public static final int lib_option_language=2131296599;//语言
		
		public static final int lib_option_language_yue = 2131296602; // 粤语
		public static final int lib_option_language_ch = 2131296600; // 国语
		public static final int lib_option_language_eg = 2131296601; // 英语

		public static final int children_modify_input_passwd_prompt2 = 2131296552;
		public static final int children_modify_input_passwd_prompt7 = 2131296561;
		public static final int children_modify_input_passwd_prompt11_frist = 2131296565;
		public static final int children_modify_input_passwd_prompt11_end = 2131296566;
		public static final int children_modify_input_passwd_prompt12 = 2131296567;
		public static final int children_modify_input_passwd_prompt13 = 2131296568;
		public static final int children_modify_input_passwd_prompt16 = 2131296571;
		public static final int children_modify_input_passwd_prompt17 = 2131296572;
		public static final int children_modify_input_passwd_prompt18 = 2131296573;
		public static final int children_modify_input_passwd_prompt19 = 2131296574;
		public static final int children_modify_input_passwd_prompt20 = 2131296575;
		public static final int children_new_passwd_enable = 2131296576;
		public static final int market_pid, network_error, pid_changhong, pid_chuangweikukai, pid_haier, pid_haimeidi, pid_haixin, pid_kangjia_dongtai, pid_kangjia_jingtai, pid_weilingkeji, player_error_f100, player_error_f101, player_error_f102, player_error_f104, player_error_f105, player_error_f106, player_error_f107, player_error_f112, player_error_f202, player_server_exception, register, registering, requested, requested_time, setting_aspect_ratio, setting_collect, setting_dlna_name, setting_dpad_key_up_down, setting_language, setting_multi_screen, setting_player_type, setting_quality, setting_skip_head_and_tail_def_on, switch_power_boot, switch_wifi, tv_pid, user_login_error_unknown, user_login_success, user_login_timeout, values_dir;

		static {
			market_pid = 2131296373;
			network_error = 2131296449;// 网络出错
			pid_changhong = 2131296290;
			pid_chuangweikukai = 2131296292;
			pid_haier = 2131296291;
			pid_haimeidi = 2131296274;
			pid_haixin = 2131296289;
			pid_kangjia_dongtai = 2131296269;
			pid_kangjia_jingtai = 2131296268;
			pid_weilingkeji = 2131296275;
			player_error_f100 = 2131296485;// 参数不合法
			player_error_f101 = 2131296486;// 请求服务器失败
			player_error_f102 = 2131296487;// 解析服务器返回错误
			player_error_f104 = 2131296488;// 视频不存在
			player_error_f105 = 2131296489;// 该视频暂不支持手机观看
			player_error_f106 = 2131296490;// IP被限制播放
			player_error_f107 = 2131296491;// ip被限制
			player_error_f112 = 2131296492;// 服务器端一般异常
			player_error_f202 = 2131296493;// 不支持的视频格式
			player_server_exception = 2131296480;
			register = 2131296436;// 注册登陆
			registering = 2131296437;// 注册登陆中...
			requested = 2131296639;// 请求过
			requested_time = 2131296640;// 请求上次时间
			setting_aspect_ratio = 2131296626;// 屏幕比例
			setting_collect = 2131296628;// 我的收藏
			setting_dlna_name = 2131296625;// 投屏名称
			setting_dpad_key_up_down = 2131296629;// 遥控器 上下键
			setting_language = 2131296622;// 语言选择
			setting_multi_screen = 2131296627;// 手机电视投屏
			setting_player_type = 2131296624;// 播放器内核
			setting_quality = 2131296621;// 清晰度
			setting_skip_head_and_tail_def_on = 2131296623;// 跳过片头片尾
			switch_power_boot = 2131296634;// 开机自启动
			switch_wifi = 2131296633;// 设置wifi
			tv_pid = 2131296262;
			user_login_error_unknown = 2131296421;
			user_login_success = 2131296419;
			user_login_timeout = 2131296420;
			values_dir = 2131296256;
		}
	}

	public static final class raw {
		public static final int key_sound = 2131165186;
	}

	public static final class layout {
		public static final int login_dialog_qrcode = 2130903130;

		public static final int toast_layout = 2130903147;
		public static final int dialog_indentify_code = 2130903061;

		public static final int dialog_register = 2130903070;

		public static final int dialog_merge_data = 2130903069;

		public static final int dialog_lock_authenticate = 2130903062;

		public static final int dialog_maxtitle_mincontext_two_button = 2130903065;

		public static final int horiz_video_block_4_all_videos = 2130903106;
		public static final int vertic_video_block_4_grid = 2130903150;
		public static final int dialog_select = 2130903072;

		public static final int vertic_video_block = 2130903149;

		public static final int home_block = 2130903101;

		public static final int dialog_maxtitle_mincontext_one_button = 2130903064;
		public static final int horiz_video_block = 2130903105;

		public static final int dialog_maxtitle_maxcontext_two_button = 2130903063;

		public static final int dialog_select_v3d = 2130903076;

		public static final int password_input_layout = 2130903136;

		public static final int top_bar_login_status = 2130903148;

		public static final int dialog_select_delay = 2130903073;
		public static final int dialog_select_h3d = 2130903074;
		public static final int time_simple = 2130903146;
		public static final int time = 2130903144;

		public static final int dialog_select_h3d_half = 2130903075;
		public static final int dialog_select_v3d_half = 2130903077;
		public static final int password_frist_use_setting_dialog = 2130903135;
		public static final int password_input_one_dialog = 2130903137;
		public static final int password_reset_dialog = 2130903138;
		public static final int push_dialog = 2130903139;
		public static final int push_dialog_market = 2130903140;
		public static final int push_dialog_update_market = 2130903141;
		public static final int time_child = 2130903145;
	}

	public static final class interpolator {
		public static final int accelerate_quint = 2131034112;
		public static final int decelerate_cubic = 2131034113;
		public static final int decelerate_quad = 2131034114;
		public static final int decelerate_quint = 2131034115;
	}

	public static final class integer {
		public static final int int32 = 2131558401;

		public static final int int24 = 2131558400;
		public static final int int58 = 2131558403;
		public static final int int48 = 2131558402;
		public static final int cat_id_apps = 2131558413;
		public static final int cat_id_personal_center = 2131558410;
		public static final int cat_id_feedback = 2131558411;
		public static final int cat_id_setting = 2131558412;
		public static final int cat_id_history = 2131558408;
		public static final int cat_id_recommend = 2131558405;
		public static final int cat_id_subscription = 2131558406;
		public static final int cat_id_upload = 2131558407;
		public static final int cat_id_search = 2131558409;
		public static final int cat_id_collect = 2131558404;

	}

}
