package com.youku.lib;

public final class R {
	public static final class anim {
	    public static final int activity_close_enter=2130968576;
	    public static final int activity_close_exit=2130968577;
	    public static final int activity_open_enter=2130968578;
	    public static final int activity_open_exit=2130968579;
	    public static final int authenticate_frame_loading=2130968580;
	    public static final int frame_loading=2130968583;
	    public static final int loading=2130968586;
	    public static final int login_frame_loading=2130968587;
	    public static final int none=2130968588;
	    public static final int welcome_frame_loading=2130968591;
	}
	public static final class array {

	    /**
	     * 历史播放分类
	     */
	    public static final int lib_history_broadcast_category=2131623937;
	    /**
	     * 视频模块分类
	     */
	    public static final int lib_video_category=2131623936;
	}
	public static final class bool {
	    public static final int isConfigForYouKuDevice=2131361793;
	    public static final int isConfigTerminalActivate=2131361792;
	    public static final int isConfigTerminalActivateWithStaic=2131361794;
	    public static final int isOpenMutilServiceModule=2131361795;
	    /**
	     * 是否开启Push通知的开关
	     */
	    public static final int isOpenPushNotificationSwitch=2131361796;
	    public static final int log=2131361797;
	    /**
	     * 测试接口用
	     */
	    public static final int testInterface=2131361798;
	}
	public static final class color {

	    public static final int authenticate_error=2131427407;
	    public static final int black=2131427328;
	    public static final int blue=2131427344;
	    public static final int blue_afd5f2=2131427334;
	    public static final int blue_deep=2131427336;
	    public static final int blue_e7f1fa=2131427335;
	    /**
	     * 图片边框
	     */
	    public static final int blue_image_frame=2131427338;
	    public static final int blue_tint=2131427337;
	    public static final int btn_common_text_color_selector=2131427421;
	    /**
	     * 注销按钮文字颜色*
	     */
	    public static final int btn_logout_text_color_selector=2131427424;
	    public static final int btn_pay_vip_text_color_selector=2131427425;
	    /**
	     * CIBN默认文字的颜色*
	     */
	    public static final int cibn_title_color=2131427406;
	    public static final int color_00000000=2131427405;
	    public static final int color_40afed=2131427402;
	    public static final int color_666666=2131427403;
	    public static final int color_929292=2131427400;
	    public static final int color_d9000000=2131427408;
	    public static final int color_ef4a37=2131427401;
	    public static final int color_ff000000=2131427404;
	    /**
	     * 评论界面圆形添加按钮背景颜色
	     */
	    public static final int comment_add_circle_bg=2131427376;
	    /**
	     * 评论列表背景色
	     */
	    public static final int comment_list_bg=2131427364;
	    /**
	     * 评论列表前面圆圈中间的颜色
	     */
	    public static final int comment_list_circle=2131427375;
	    /**
	     * 评论列表前面圆圈边框颜色
	     */
	    public static final int comment_list_circle_bg=2131427374;
	    /**
	     * 评论内容颜色
	     */
	    public static final int comment_list_content=2131427365;
	    /**
	     * 评论发表时间颜色
	     */
	    public static final int comment_list_create_time=2131427367;
	    /**
	     * 评论用户名颜色
	     */
	    public static final int comment_list_user=2131427366;
	    /**
	     * 评论审核通过字体颜色
	     */
	    public static final int comment_list_verify=2131427368;
	    /**
	     * 灰色参数*
	     */
	    public static final int darkgray=2131427333;
	    /**
	     * 视频详情简介颜色
	     */
	    public static final int detail_brief=2131427378;
	    /**
	     * 详情界面头部背景色
	     */
	    public static final int detail_header_bg=2131427377;
	    /**
	     * 输入框按下的时候边框和背景色*
	     */
	    public static final int edittext_focus=2131427397;
	    /**
	     * 输入框默认边框和背景色*
	     */
	    public static final int edittext_normal=2131427396;
	    /**
	     * 输入框默认字体色*
	     */
	    public static final int edittext_textcolor=2131427433;
	    /**
	     * 帮助反馈差分颜色
	     */
	    public static final int feedback_about=2131427349;
	    /**
	     * 全屏frame的背景颜色
	     */
	    public static final int frame_bg=2131427351;
	    public static final int gallery_backgroud=2131427343;
	    public static final int gray=2131427346;
	    /**
	     * Youku info bar 背景色
	     */
	    public static final int info_bar_bg=2131427358;
	    public static final int info_blace_bg=2131427356;
	    /**
	     * Youku info 灰色背景色
	     */
	    public static final int info_gray_bg=2131427354;
	    /**
	     * Youku info 灰色字体色
	     */
	    public static final int info_gray_text=2131427353;
	    /**
	     * Youku info 弹出颜色
	     */
	    public static final int info_pop_bg=2131427357;
	    /**
	     * Youku info pop 灰色字
	     */
	    public static final int info_pop_text_gray=2131427359;
	    /**
	     * Youku info pop 白色字
	     */
	    public static final int info_pop_text_white=2131427360;
	    /**
	     * Youku info 白色字
	     */
	    public static final int info_white_text=2131427355;
	    /**
	     * 消息列表分隔线1px的的图片颜色
	     */
	    public static final int item_divider=2131427395;
	    /**
	     * 消息列表分隔线默认的图片颜色
	     */
	    public static final int item_normal=2131427393;
	    /**
	     * 消息列表分隔线点下默认的图片颜色
	     */
	    public static final int item_press=2131427394;
	    /**
	     * 灰白*
	     */
	    public static final int light_white=2131427332;
	    /**
	     * login dialog的背景颜色*
	     */
	    public static final int login_dialog_background=2131427392;
	    public static final int login_edittext_focus=2131427399;
	    public static final int login_edittext_normal=2131427398;
	    /**
	     * 输入框默认字体色*
	     */
	    public static final int login_edittext_textcolor=2131427437;
	    public static final int login_text_focus=2131427391;
	    public static final int login_text_normal=2131427390;
	    /**
	     * 历史播放具体描述文字颜色
	     */
	    public static final int play_history_info=2131427387;
	    /**
	     * 历史播放标题文字颜色
	     */
	    public static final int play_history_name=2131427386;
	    /**
	     * 灰色*
	     */
	    public static final int player_gray=2131427373;
	    /**
	     * 播放器字体颜色
	     */
	    public static final int player_textcolor=2131427363;
	    public static final int player_transparent=2131427362;
	    /**
	     * 全局白色
	     */
	    public static final int player_white=2131427361;
	    /**
	     * 播放进度条背景的进度条颜色
	     */
	    public static final int progressbar_bg_end=2131427383;
	    public static final int progressbar_bg_start=2131427382;
	    public static final int progressbar_cneter=2131427380;
	    public static final int progressbar_end=2131427381;
	    /**
	     * 三色加载进度条*
	     */
	    public static final int progressbar_start=2131427379;
	    /**
	     * 窗口红色*
	     */
	    public static final int red=2131427345;
	    /**
	     * 注册界面输入框默认字体色*
	     */
	    public static final int register_edittext_textcolor=2131427438;
	    public static final int text_bg_color=2131427389;
	    public static final int text_color=2131427388;
	    /**
	     * 缩略图颜色*
	     */
	    public static final int thumbnail_fg=2131427352;
	    /**
	     * 时间栏*
	     */
	    public static final int timecolor=2131427330;
	    /**
	     * 弹窗提示背景
	     */
	    public static final int tips_bg=2131427347;
	    /**
	     * 窗口标题色*
	     */
	    public static final int title=2131427342;
	    /**
	     * 播放器上面的按钮背景色
	     */
	    public static final int top_play_button_back=2131427339;
	    /**
	     * 全局透明灰色*
	     */
	    public static final int translucent_background=2131427341;
	    public static final int translucent_gray=2131427340;
	    /**
	     * 透明色参数*
	     */
	    public static final int transparent=2131427348;
	    public static final int tv_home_right_bg=2131427385;
	    public static final int txt_horiz_video_block_info=2131427444;
	    /**
	     * 上传界面的背景色
	     */
	    public static final int upload_main_bg=2131427369;
	    /**
	     * 上传界面的提交按钮的背景色
	     */
	    public static final int upload_main_submit_bg=2131427371;
	    public static final int upload_main_title=2131427370;
	    /**
	     * 上传没有视频标题的颜色
	     */
	    public static final int upload_main_video_title_none=2131427372;
	    public static final int video_header_btn=2131427384;
	    /**
	     * 全局白字色*
	     */
	    public static final int white=2131427329;
	    /**
	     * 透明白字色*
	     */
	    public static final int white_transparent=2131427331;
	    /**
	     * 无相关视频颜色
	     */
	    public static final int without_related_result=2131427350;
	}
	public static final class attr {

	    public static final int animRes=2130771969;
	    /**
	     * The CustomText textSize
	     */
	    public static final int auto_textsize=2130771970;
	    public static final int cacheColorHint=2130771975;
	    public static final int category=2130771968;
	    public static final int choiceMode=2130771987;
	    /**
	     * Drawable used to paint the divider between two items in a list.
	     */
	    public static final int divider=2130771985;
	    public static final int dividerWidth=2130771986;
	    public static final int drawSelectorOnTop=2130771971;
	    public static final int entries=2130771984;
	    public static final int fastScrollEnabled=2130771976;
	    public static final int footerDividersEnabled=2130771988;
	    public static final int gravity=2130771983;
	    public static final int headerDividersEnabled=2130771989;
	    public static final int horizontalSpacing=2130771978;
	    public static final int listSelector=2130771972;
	    public static final int numRows=2130771982;
	    public static final int rowHeight=2130771981;
	    public static final int scrollingCache=2130771973;
	    public static final int smoothScrollbar=2130771977;
	    public static final int stretchMode=2130771980;
	    public static final int textFilterEnabled=2130771974;
	    public static final int verticalSpacing=2130771979;
	}
	public static final class dimen {
		public static final int text_size_voice_guide_desc=2131232857;
		public static final int text_size_voice_guide_text0=2131232855;
		public static final int text_size_voice_guide_text1=2131232856;
		public static final int voice_control_guide_layout_marginTop=2131232849;
		public static final int voice_control_guide_layout_padding_left_right=2131232850;
		public static final int voice_control_guide_text_marginTop=2131232851;
		public static final int voice_image_area_height=2131232854;
		public static final int voice_recognizing_param=2131232853;
		public static final int voice_scale_param=2131232852;
	    public static final int px10=2131230830;
		public static final int px105 = 2131230925;
		public static final int px111 = 2131230931;

		public static final int px16=2131230836;

		public static final int px33=2131230853;
		
		public static final int px789 = 2131231609;
		public static final int px79 = 2131230899;
		public static final int px790 = 2131231610;
		public static final int px791 = 2131231611;
		public static final int px792 = 2131231612;
		public static final int px793 = 2131231613;
		public static final int px794 = 2131231614;
		public static final int px795 = 2131231615;
		public static final int px796 = 2131231616;
		public static final int px797 = 2131231617;
		public static final int px798 = 2131231618;
		public static final int px799 = 2131231619;
		public static final int px8 = 2131230828;
		public static final int px80 = 2131230900;
		public static final int px800 = 2131231620;
		public static final int px801 = 2131231621;
		public static final int px802 = 2131231622;
		public static final int px803 = 2131231623;
		public static final int px804 = 2131231624;
		public static final int px805 = 2131231625;
		public static final int px806 = 2131231626;
		public static final int px807 = 2131231627;
		public static final int px808 = 2131231628;
		public static final int px809 = 2131231629;
		public static final int px81 = 2131230901;
		public static final int px810 = 2131231630;
		public static final int px811 = 2131231631;
		public static final int px812 = 2131231632;
		public static final int px813 = 2131231633;
		public static final int px814 = 2131231634;
		public static final int px815 = 2131231635;
		public static final int px816 = 2131231636;
		public static final int px817 = 2131231637;
		public static final int px818 = 2131231638;
		public static final int px819 = 2131231639;
		public static final int px82 = 2131230902;
		public static final int px820 = 2131231640;
		public static final int px821 = 2131231641;
		public static final int px822 = 2131231642;
		public static final int px823 = 2131231643;
		public static final int px824 = 2131231644;
		public static final int px825 = 2131231645;
		public static final int px826 = 2131231646;
		public static final int px827 = 2131231647;
		public static final int px828 = 2131231648;
		public static final int px829 = 2131231649;
		public static final int px83 = 2131230903;
		public static final int px830 = 2131231650;
		public static final int px831 = 2131231651;
		public static final int px832 = 2131231652;
		public static final int px833 = 2131231653;
		public static final int px834 = 2131231654;
		public static final int px835 = 2131231655;
		public static final int px836 = 2131231656;
		public static final int px837 = 2131231657;
		public static final int px838 = 2131231658;
		public static final int px839 = 2131231659;
		public static final int px84 = 2131230904;
		public static final int px840 = 2131231660;
		public static final int px841 = 2131231661;
		public static final int px842 = 2131231662;
		public static final int px843 = 2131231663;
		public static final int px844 = 2131231664;
		public static final int px845 = 2131231665;
		public static final int px846 = 2131231666;
		public static final int px847 = 2131231667;
		public static final int px848 = 2131231668;
		public static final int px849 = 2131231669;
		public static final int px85 = 2131230905;
		public static final int px850 = 2131231670;
		public static final int px851 = 2131231671;
		public static final int px852 = 2131231672;
		public static final int px853 = 2131231673;
		public static final int px854 = 2131231674;
		public static final int px855 = 2131231675;
		public static final int px856 = 2131231676;
		public static final int px857 = 2131231677;
		public static final int px858 = 2131231678;
		public static final int px859 = 2131231679;
		public static final int px86 = 2131230906;
		public static final int px860 = 2131231680;
		public static final int px861 = 2131231681;
		public static final int px862 = 2131231682;
		public static final int px863 = 2131231683;
		public static final int px864 = 2131231684;
		public static final int px865 = 2131231685;
		public static final int px866 = 2131231686;
		public static final int px867 = 2131231687;
		public static final int px868 = 2131231688;
		public static final int px869 = 2131231689;
		public static final int px87 = 2131230907;
		public static final int px870 = 2131231690;
		public static final int px871 = 2131231691;
		public static final int px872 = 2131231692;
		public static final int px873 = 2131231693;
		public static final int px874 = 2131231694;
		public static final int px875 = 2131231695;
		public static final int px876 = 2131231696;
		public static final int px877 = 2131231697;
		public static final int px878 = 2131231698;
		public static final int px879 = 2131231699;
		public static final int px88 = 2131230908;
		public static final int px880 = 2131231700;
		public static final int px881 = 2131231701;
		public static final int px882 = 2131231702;
		public static final int px883 = 2131231703;
		public static final int px884 = 2131231704;
		public static final int px885 = 2131231705;
		public static final int px886 = 2131231706;
		public static final int px887 = 2131231707;
		public static final int px888 = 2131231708;
		public static final int px889 = 2131231709;
		public static final int px89 = 2131230909;
		public static final int px890 = 2131231710;
		public static final int px891 = 2131231711;
		public static final int px892 = 2131231712;
		public static final int px893 = 2131231713;
		public static final int px894 = 2131231714;
		public static final int px895 = 2131231715;
		public static final int px896 = 2131231716;
		public static final int px897 = 2131231717;
		public static final int px898 = 2131231718;
		public static final int px899 = 2131231719;
		public static final int px9 = 2131230829;
		public static final int px90 = 2131230910;
		public static final int px900 = 2131231720;
		public static final int px901 = 2131231721;
		public static final int px902 = 2131231722;
		public static final int px903 = 2131231723;
		public static final int px904 = 2131231724;
		public static final int px905 = 2131231725;
		public static final int px906 = 2131231726;
		public static final int px907 = 2131231727;
		public static final int px908 = 2131231728;
		public static final int px909 = 2131231729;
		public static final int px91 = 2131230911;
		public static final int px910 = 2131231730;
		public static final int px911 = 2131231731;
		public static final int px912 = 2131231732;
		public static final int px913 = 2131231733;
		public static final int px914 = 2131231734;
		public static final int px915 = 2131231735;
		public static final int px916 = 2131231736;
		public static final int px917 = 2131231737;
		public static final int px918 = 2131231738;
		public static final int px919 = 2131231739;
		public static final int px92 = 2131230912;
		public static final int px920 = 2131231740;
		public static final int px921 = 2131231741;
		public static final int px922 = 2131231742;
		public static final int px923 = 2131231743;
		public static final int px924 = 2131231744;
		public static final int px925 = 2131231745;
		public static final int px926 = 2131231746;
		public static final int px927 = 2131231747;
		public static final int px928 = 2131231748;
		public static final int px929 = 2131231749;
		public static final int px93 = 2131230913;
		public static final int px930 = 2131231750;
		public static final int px931 = 2131231751;
		public static final int px932 = 2131231752;
		public static final int px933 = 2131231753;
		public static final int px934 = 2131231754;
		public static final int px935 = 2131231755;
		public static final int px936 = 2131231756;
		public static final int px937 = 2131231757;
		public static final int px938 = 2131231758;
		public static final int px939 = 2131231759;
		public static final int px94 = 2131230914;
		public static final int px940 = 2131231760;
		public static final int px941 = 2131231761;
		public static final int px942 = 2131231762;
		public static final int px943 = 2131231763;
		public static final int px944 = 2131231764;
		public static final int px945 = 2131231765;
		public static final int px946 = 2131231766;
		public static final int px947 = 2131231767;
		public static final int px948 = 2131231768;
		public static final int px949 = 2131231769;
		public static final int px95 = 2131230915;
		public static final int px950 = 2131231770;
		public static final int px951 = 2131231771;
		public static final int px952 = 2131231772;
		public static final int px953 = 2131231773;
		public static final int px954 = 2131231774;
		public static final int px955 = 2131231775;
		public static final int px956 = 2131231776;
		public static final int px957 = 2131231777;
		public static final int px958 = 2131231778;
		public static final int px959 = 2131231779;
		public static final int px96 = 2131230916;
		public static final int px960 = 2131231780;
		public static final int px961 = 2131231781;
		public static final int px962 = 2131231782;
		public static final int px963 = 2131231783;
		public static final int px964 = 2131231784;
		public static final int px965 = 2131231785;
		public static final int px966 = 2131231786;
		public static final int px967 = 2131231787;
		public static final int px968 = 2131231788;
		public static final int px969 = 2131231789;
		public static final int px97 = 2131230917;
		public static final int px970 = 2131231790;
		public static final int px971 = 2131231791;
		public static final int px972 = 2131231792;
		public static final int px973 = 2131231793;
		public static final int px974 = 2131231794;
		public static final int px975 = 2131231795;
		public static final int px976 = 2131231796;
		public static final int px977 = 2131231797;
		public static final int px978 = 2131231798;
		public static final int px979 = 2131231799;
		public static final int px98 = 2131230918;
		public static final int px980 = 2131231800;
		public static final int px981 = 2131231801;
		public static final int px982 = 2131231802;
		public static final int px983 = 2131231803;
		public static final int px984 = 2131231804;
		public static final int px985 = 2131231805;
		public static final int px986 = 2131231806;
		public static final int px987 = 2131231807;
		public static final int px988 = 2131231808;
		public static final int px989 = 2131231809;
		public static final int px99 = 2131230919;
		public static final int px990 = 2131231810;
		public static final int px991 = 2131231811;
		public static final int px992 = 2131231812;
		public static final int px993 = 2131231813;
		public static final int px994 = 2131231814;
		public static final int px995 = 2131231815;
		public static final int px996 = 2131231816;
		public static final int px997 = 2131231817;
		public static final int px998 = 2131231818;
		public static final int px999 = 2131231819;
		public static final int px_minus_1=2131230819;
		public static final int px_minus_10=2131230810;
		public static final int px_minus_100=2131230720;
		public static final int px_minus_11=2131230809;
		public static final int px_minus_12=2131230808;
		public static final int px_minus_13=2131230807;
		public static final int px_minus_14=2131230806;
		public static final int px_minus_15=2131230805;
		public static final int px_minus_16=2131230804;
		public static final int px_minus_17=2131230803;
		public static final int px_minus_18=2131230802;
		public static final int px_minus_19=2131230801;
		public static final int px_minus_2=2131230818;
		public static final int px_minus_20=2131230800;
		public static final int px_minus_21=2131230799;
		public static final int px_minus_22=2131230798;
		public static final int px_minus_23=2131230797;
		public static final int px_minus_24=2131230796;
		public static final int px_minus_25=2131230795;
		public static final int px_minus_26=2131230794;
		public static final int px_minus_27=2131230793;
		public static final int px_minus_28=2131230792;
		public static final int px_minus_29=2131230791;
		public static final int px_minus_3=2131230817;
		public static final int px_minus_30=2131230790;
		public static final int px_minus_31=2131230789;
		public static final int px_minus_32=2131230788;
		public static final int px_minus_33=2131230787;
		public static final int px_minus_34=2131230786;
		public static final int px_minus_35=2131230785;
		public static final int px_minus_36=2131230784;
		public static final int px_minus_37=2131230783;
		public static final int px_minus_38=2131230782;
		public static final int px_minus_39=2131230781;
		public static final int px_minus_4=2131230816;
		public static final int px_minus_40=2131230780;
		public static final int px_minus_41=2131230779;
		public static final int px_minus_42=2131230778;
		public static final int px_minus_43=2131230777;
		public static final int px_minus_44=2131230776;
		public static final int px_minus_45=2131230775;
		public static final int px_minus_46=2131230774;
		public static final int px_minus_47=2131230773;
		public static final int px_minus_48=2131230772;
		public static final int px_minus_49=2131230771;
		public static final int px_minus_5=2131230815;
		public static final int px_minus_50=2131230770;
		public static final int px_minus_51=2131230769;
		public static final int px_minus_52=2131230768;
		public static final int px_minus_53=2131230767;
		public static final int px_minus_54=2131230766;
		public static final int px_minus_55=2131230765;
		public static final int px_minus_56=2131230764;
		public static final int px_minus_57=2131230763;
		public static final int px_minus_58=2131230762;
		public static final int px_minus_59=2131230761;
		public static final int px_minus_6=2131230814;
		public static final int px_minus_60=2131230760;
		public static final int px_minus_61=2131230759;
		public static final int px_minus_62=2131230758;
		public static final int px_minus_63=2131230757;
		public static final int px_minus_64=2131230756;
		public static final int px_minus_65=2131230755;
		public static final int px_minus_66=2131230754;
		public static final int px_minus_67=2131230753;
		public static final int px_minus_68=2131230752;
		public static final int px_minus_69=2131230751;
		public static final int px_minus_7=2131230813;
		public static final int px_minus_70=2131230750;
		public static final int px_minus_71=2131230749;
		public static final int px_minus_72=2131230748;
		public static final int px_minus_73=2131230747;
		public static final int px_minus_74=2131230746;
		public static final int px_minus_75=2131230745;
		public static final int px_minus_76=2131230744;
		public static final int px_minus_77=2131230743;
		public static final int px_minus_78=2131230742;
		public static final int px_minus_79=2131230741;
		public static final int px_minus_8=2131230812;
		public static final int px_minus_80=2131230740;
		public static final int px_minus_81=2131230739;
		public static final int px_minus_82=2131230738;
		public static final int px_minus_83=2131230737;
		public static final int px_minus_84=2131230736;
		public static final int px_minus_85=2131230735;
		public static final int px_minus_86=2131230734;
		public static final int px_minus_87=2131230733;
		public static final int px_minus_88=2131230732;
		public static final int px_minus_89=2131230731;
		public static final int px_minus_9=2131230811;
		public static final int px_minus_90=2131230730;
		public static final int px_minus_91=2131230729;
		public static final int px_minus_92=2131230728;
		public static final int px_minus_93=2131230727;
		public static final int px_minus_94=2131230726;
		public static final int px_minus_95=2131230725;
		public static final int px_minus_96=2131230724;
		public static final int px_minus_97=2131230723;
		public static final int px_minus_98=2131230722;
		public static final int px_minus_99=2131230721;

		public static final int vertic_video_block_width_list=2131232828;
		public static final int vertic_video_block_height_list=2131232829;
		public static final int vertic_video_block_height_detail=2131232831;
		public static final int vertic_video_block_width_detail=2131232830;
		public static final int vertic_video_block_height_search=2131232833;
		public static final int vertic_video_block_width_search=2131232832;
	}
}
