/*
 * Holds the assistant's shared text as public static non-final fields that any class may reassign:
 * short and fully qualified domain/intent strings, Chinese reply texts, and lower-case key tokens.
 * loadPreferences registers one listener with PrivatePreference and reads defaultCity and
 * multipleSession. After that, the listener refreshes only defaultCity on each update.
 * buildDomainSelect is the one helper that builds text at call time rather than holding a fixed
 * value.
 */
package cn.gardario.preference;

public class PromptStrings {
	
	/**
	 * Keeps its initializer until loadPreferences or DefaultCityListener.onUpdate replaces it.
	 * Both read the same "default_city" key, so changing the key in one place and not the other
	 * would make updates and the initial load read different settings.
	 */
	public static String defaultCity = "";
	
	/**
	 * Read from "support_mutiple_session" only inside loadPreferences. The registered listener
	 * does not refresh it, so a later change to that setting is seen only when loadPreferences
	 * runs again.
	 */
	public static String multipleSession = "MUTIPLE";
	
	/**
	 * A single listener instance, created when the class initializes. Each call to loadPreferences
	 * passes this same object to addUpdateListener again.
	 */
	private static IUpdatePreferenceListener updateListener = new DefaultCityListener();
	
	//call domain
	public static String callIntent = "CALL";
	//SMS domain
	public static String smsSendIntent = "SMS,SMS_SEND";
	/**
	 * Short forms come either as "DOMAIN,INTENT", as here, or as a single token such as callIntent
	 * and the *Action fields, so code that splits on the comma has to handle both shapes.
	 */
	public static String smsReadIntent = "SMS,SMS_READ";
	//contact domain
	public static String contactSearchIntent = "CONTACT,CONTACT_SEARCH";
	/**
	 * Unlike contactSearchIntent above, this value carries no domain part before a comma.
	 */
	public static String contactSendIntent = "CONTACT_SEND";
	public static String smsSendAction = "SMS_SEND";
	public static String smsReadAction = "SMS_READ";
	public static String inCitySearchAction = "INCITY_SEARCH";
	public static String nearbySearchAction = "NEARBY_SEARCH";
	public static String positionAction = "POSITION";
	public static String routeAction = "ROUTE";
	public static String maybeSearchAction = "MAYBE_SEARCH";
	public static String appLaunchIntent = "APP,APP_LAUNCH";
	public static String appUninstallIntent = "APP,APP_UNINSTALL";
	public static String appDownloadIntent = "APP,APP_DOWNLOAD";
	public static String weatherAction = "WEATHER";
	public static String stockAction = "STOCK";
	public static String reminderAction = "REMINDER";
	/**
	 * Fully qualified "cn.gardario.<domain>,<INTENT>" pairs. Many reappear below under a second
	 * name with the same value, such as callCall here. Editing one leaves its twin unchanged.
	 */
	public static String callDomainCall = "cn.gardario.call,CALL";
    public static String callRedial = "cn.gardario.call,REDIAL";
    public static String callThrough = "cn.gardario.call,CALL_THROUGH";
    /**
     * Suffixes do not mark format: contactSearchFull here and contactSearchDomain further down
     * hold the same full pair, while localSearchDomain holds only a domain.
     */
    public static String contactSearchFull = "cn.gardario.contact,CONTACT_SEARCH";
    public static String contactAdd = "cn.gardario.contact,CONTACT_ADD";
    public static String smsSendFull = "cn.gardario.sms,SMS_SEND";
    public static String businessSearch = "cn.gardario.localsearch,BUSINESS_SEARCH";
    public static String dealSearch = "cn.gardario.localsearch,DEAL_SEARCH";
    public static String nonBusinessSearch = "cn.gardario.localsearch,NONBUSINESS_SEARCH";
    /**
     * Domain only, with no comma or intent, like weatherDomain and reminderDomain. An equals test
     * against a full pair such as businessSearch is therefore always false, whereas a startsWith
     * test on it matches all three localsearch pairs.
     */
    public static String localSearchDomain = "cn.gardario.localsearch";
    public static String mapRoute = "cn.gardario.map,ROUTE";
    public static String mapPosition = "cn.gardario.map,POSITION";
    public static String webExplicitSearch = "cn.gardario.websearch,EXPLICIT_SEARCH";
    public static String webMaybeSearch = "cn.gardario.websearch,MAYBE_SEARCH";
    public static String flightOneway = "cn.gardario.flight,FLIGHT_ONEWAY";
    public static String flightTwoway = "cn.gardario.flight,FLIGHT_TWOWAY";
    public static String flightInfo = "cn.gardario.flight,FLIGHT_INFO";
    public static String trainOneway = "cn.gardario.train,TRAIN_ONEWAY";
    public static String trainInfo = "cn.gardario.train,TRAIN_INFO";
    public static String weatherForecast = "cn.gardario.weather,FORECAST";
    public static String appmgrLaunch = "cn.gardario.appmgr,APP_LAUNCH";
    public static String appmgrUninstall = "cn.gardario.appmgr,APP_UNINSTALL";
    
    /**
     * appSearch has the same value as appSearchFull, and alarmSet has the same value as
     * alarmSetIntent.
     */
    public static String appSearch = "cn.gardario.appmgr,APP_SEARCH";
    public static String weatherDomain = "cn.gardario.weather";
    public static String stockInfo = "cn.gardario.stock,STOCK_INFO";
    public static String reminderDomain = "cn.gardario.reminder";
    public static String reminderSet = "cn.gardario.reminder,REMINDER_SET";
    public static String alarmSet = "cn.gardario.alarm,ALARM_SET";
	
	/**
	 * These are key tokens rather than display text, in the same group as errorMessageKey,
	 * PROMPT_ID_KEY and the keys near the end of the class.
	 */
	public static String errorCodeKey = "errorcode";
	public static String serverErrorCodeKey = "server_error_code";
	
	public static String alarmSetIntent = "cn.gardario.alarm,ALARM_SET";
	
	public static String appLaunchFull = "cn.gardario.appmgr,APP_LAUNCH";
	public static String appUninstallFull = "cn.gardario.appmgr,APP_UNINSTALL";
	public static String appDownloadFull = "cn.gardario.appmgr,APP_DOWNLOAD";
	public static String appInstall = "cn.gardario.appmgr,APP_INSTALL";
	public static String appSearchFull = "cn.gardario.appmgr,APP_SEARCH";
	public static String appExit = "cn.gardario.appmgr,APP_EXIT";
	
	public static String weatherForecastFull = "cn.gardario.weather,FORECAST";
	
	public static String callCall = "cn.gardario.call,CALL";
	public static String callRedialFull = "cn.gardario.call,REDIAL";
	public static String callReply = "cn.gardario.call,REPLY";
	public static String callThroughFull = "cn.gardario.call,CALL_THROUGH";
	
	public static String contactSearchDomain = "cn.gardario.contact,CONTACT_SEARCH";
	public static String contactAddFull = "cn.gardario.contact,CONTACT_ADD";
	public static String contactSendFull = "cn.gardario.contact,CONTACT_SEND";
	
	public static String smsSendDomain = "cn.gardario.sms,SMS_SEND";
	public static String smsReadDomain = "cn.gardario.sms,SMS_READ";
	
	public static String cookbookSearch = "cn.gardario.cookbook,SEARCH";
	
	public static String businessSearchFull = "cn.gardario.localsearch,BUSINESS_SEARCH";
	public static String dealSearchFull = "cn.gardario.localsearch,DEAL_SEARCH";
	public static String nonBusinessSearchFull = "cn.gardario.localsearch,NONBUSINESS_SEARCH";
	
	public static String flightOnewayFull = "cn.gardario.flight,FLIGHT_ONEWAY";
	public static String flightTwowayFull = "cn.gardario.flight,FLIGHT_TWOWAY";
	public static String flightInfoFull = "cn.gardario.flight,FLIGHT_INFO";
	
	public static String trainOnewayFull = "cn.gardario.train,TRAIN_ONEWAY";
	public static String trainInfoFull = "cn.gardario.train,TRAIN_INFO";
	
	public static String movieSearch = "cn.gardario.movie,SEARCH";
	public static String videoSearch = "cn.gardario.video,SEARCH";
	
	public static String musicSearchRandom = "cn.gardario.music,SEARCH_RANDOM";
	public static String musicSearchArtist = "cn.gardario.music,SEARCH_ARTIST";
	public static String musicSearchSong = "cn.gardario.music,SEARCH_SONG";
	public static String musicSearchBillboard = "cn.gardario.music,SEARCH_BILLBOARD";
	
	public static String newsSearch = "cn.gardario.news,SEARCH";
	
	public static String noteRecord = "cn.gardario.note,NOTE_RECORD";
	public static String novelSearch = "cn.gardario.novel,SEARCH";
	public static String reminderSetFull = "cn.gardario.reminder,REMINDER_SET";
	
	public static String mapRouteFull = "cn.gardario.map,ROUTE";
	public static String mapPositionFull = "cn.gardario.map,POSITION";
	
	public static String webExplicitSearchFull = "cn.gardario.websearch,EXPLICIT_SEARCH";
	public static String webMaybeSearchFull = "cn.gardario.websearch,MAYBE_SEARCH";
	
	public static String websiteOpen = "cn.gardario.website,WEBSITE_OPEN";
	
	public static String stockInfoFull = "cn.gardario.stock,STOCK_INFO";
	
	public static String translation = "cn.gardario.translation,TRANSLATION";
	
	public static String microblogSend = "cn.gardario.microblog,MICROBLOG_SEND";
	
	public static String hotlineYpCall = "cn.gardario.hotline,YP_CALL";
	public static String hotlineYpSearch = "cn.gardario.hotline,YP_SEARCH";
	
	public static String tvProgRecommend = "cn.gardario.tv,PROG_RECOMMEND";
	public static String tvChannelProgList = "cn.gardario.tv,CHANNEL_PROG_LIST";
	public static String tvProgSearchResult = "cn.gardario.tv,PROG_SEARCH_RESULT";
 	
	public static String calculatorAnswer = "cn.gardario.calculator,ANSWER";
	
	public static String chatAnswer = "cn.gardario.chat,ANSWER";
	
	public static String calendarAnswer = "cn.gardario.calendar,ANSWER";
	
	public static String settingExec = "cn.gardario.setting,SETTING_EXEC";
	/**
	 * The domain part here is "cn.gardario.setting.tv", so splitting at the comma gives a domain
	 * that differs from settingExec's "cn.gardario.setting". A startsWith test on
	 * "cn.gardario.setting" would still match both.
	 */
	public static String settingExecTv = "cn.gardario.setting.tv,SETTING_EXEC_TV";
	
	public static String imaxCodeMovie = "cn.gardario.imax,CODE_MOVIE";
	public static String imaxCodeMovieGroup = "cn.gardario.imax,CODE_MOVIE_GROUP";
	public static String imaxCodeTheater = "cn.gardario.imax,CODE_THEATER";
	public static String imaxCodeTheaterGroup = "cn.gardario.imax,CODE_THEATER_GROUP";
	
	public static String shoppingDomain = "cn.gardario.shopping";
	
	public static String errorDomain = "cn.gardario.error";
	
	/**
	 * Numbered Chinese reply texts responseText1 to responseText49. Callers reach them by field
	 * name, so renaming or renumbering any of these public fields breaks every reference to it.
	 */
	public static String responseText1 = "正在使用独立领域";
	public static String responseText2 = "这个问题太难了，我不知道该怎么回答";
	public static String responseText3 = "服务器识别位置错误";
	public static String responseText4 = "没有找到任何商铺信息";
	public static String responseText5 = "闹钟操作已经取消";
	public static String responseText6 = "没有找到应用";
	public static String responseText7 = "请在助手添加应用功能";
	public static String responseText8 = "请正确选择应用的序号";
	public static String responseText9 = "请说联系人姓名或号码";
	public static String responseText10 = "操作已经取消";
	public static String responseText11 = "请选择正确要拨打联系人的序号";
	public static String responseText12 = "请选择要拨打联系人的号码";
	public static String responseText13 = "请确定拨打或取消电话";
	public static String responseText14 = "请正确选择所要查看的联系人序号";
	public static String responseText15 = "请选择要查询的联系人";
	public static String responseText16 = "正在为您添加联系人";
	public static String responseText17 = "等等，让我想一想...";
	public static String responseText18 = "请输入短信内容";
	public static String responseText19 = "请正确选择所要发送的号码序号";
	public static String responseText20 = "请正确选择所要发送的联系人序号";
	public static String responseText21 = "已为您发送短信";
	public static String responseText22 = "你可以继续说短信内容或说发送";
	public static String responseText23 = "请选择要发送短信联系人";
	public static String responseText24 = "请选择要发送短信的联系人号码";
	public static String responseText25 = "正在为您打开短信收件箱";
	public static String responseText26 = "为您找到歌曲";
	public static String responseText27 = "没有为您查找到任何歌曲";
	public static String responseText28 = "为您找到最新歌曲";
	public static String responseText29 = "正在帮你查找歌曲";
	public static String responseText30 = "请选择创建提醒或取消提醒";
	public static String responseText31 = "正在为您创建提醒";
	public static String responseText32 = "正在为您定位,请稍等";
	public static String responseText33 = "当前出发位置";
	public static String responseText34 = "是否确定要关机";
	public static String responseText35 = "是否确定要重启";
	public static String responseText36 = "正在为您搜索";
	public static String responseText37 = "没有查询到股票信息";
	public static String responseText38 = "未知错误";
	public static String responseText39 = "正在为您准备";
	public static String responseText40 = "正在帮你发送";
	public static String responseText41 = "获取城市异常";
	public static String responseText42 = "没有查询到节目的信息";
	public static String responseText43 = "没有查询到当前的天气情况";
	/**
	 * The \" escapes put literal double quotes around the example phrase inside the text.
	 */
	public static String responseText44 = "请说包含城市的问句，例如\"上海的天气\"";
	public static String responseText45 = "正在为您搜索天气";
	public static String responseText46 = "正在为您发送微博";
	public static String responseText47 = "请输入微博内容";
	public static String responseText48 = "请继续说微博内容或选择发送/取消微博";
	public static String responseText49 = "没有获得城市名，请说具体城市名";
	
	/**
	 * Prompts and key names the sessions use that have no text among the fields above.
	 */
	public static String SESSION_BUSY_PROMPT = "请先完成当前操作";
	public static String HELP_DEFAULT_ANSWER = "您可以说：打电话给张三、今天天气怎么样、打开设置";
	public static String RECOGNIZER_PROMPT = "正在识别";
	public static String TALK_SHOW_ANSWER = "没有找到相关应用";
	public static String UNKNOWN_REQUEST_ANSWER = "请正确选择序号";
	public static String HOTLINE_CONTACTS_PROMPT = "请选择要拨打的号码";
	public static String SHOPPING_ANSWER_PREFIX = "正在为您搜索商品：";
	public static String webLocalAnswer = "正在为您打开网页";
	public static String weiboCancelled = "微博已经取消";
	public static String errorText = "定位失败";
	public static String defaultText = "";
	public static String PROMPT_ID_KEY = "prompt_id";
	public static String W = "error_flag";
	public static String errorMessageKey = "errormessage";
	/**
	 * Holds the same text as responseText9 but is a separate field, so changing one leaves the
	 * other as it was.
	 */
	public static String PROMPT_CALL_UNHANDLED = "请说联系人姓名或号码";
	public static String FREETEXT_SMS_RETRY_PROMPT = "请重新说短信内容";
	public static String INPUT_CONTENT_RETRY_PROMPT = "请重新输入短信内容";
	public static String RESELECT_PROMPT = "请重新选择序号";
	public static String SELECT_PROMPT = "请选择序号";
	public static String bp = "备忘已经取消";
	public static String cancelAnswer = "提醒已经取消";

	/**
	 * Lower-case key tokens rather than display text, in the same style as PROMPT_ID_KEY and
	 * errorMessageKey above.
	 */
	public static String domainKey = "domain";
	public static String typeKey = "type";
	public static String originTypeKey = "origin_type";
	public static String dataKey = "data";
	
	public static String originCodeKey = "origin_code";
	public static String extraInfoKey = "extra_info";
	
	/**
	 * Marker values in the same upper-case form as the intent tokens. Compare them with equals,
	 * since a string read from elsewhere need not be the same object.
	 */
	public static String noPersonValue = "NO_PERSON";
	public static String noNumberValue = "NO_NUMBER";
	
	/**
	 * Turns a zero-based index into a one-based "select" value inside a fixed JSON-style string:
	 * index 0 gives {"service":"DOMAIN_LOCAL" , "select":"1"}, and index 2 gives "3". The
	 * parentheses make index + 1 an int addition; without them, string concatenation would append
	 * the digits, so 0 would give "01". A negative index such as -1 yields "0", and
	 * Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
	 */
	public static final String buildDomainSelect(int index) {
		return "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (index + 1) + "\"}";
	}
	
	/**
	 * Registers the update listener and loads the default city and multi-session setting.
	 */
	public static void loadPreferences() {
		// Registering before the reads below means an update that arrives while they run can still
		// reach the listener instead of being missed.
		PrivatePreference.addUpdateListener(updateListener);
		// Passing the current field as the second argument means that, if getValue falls back to
		// that argument for an absent setting, the field keeps the value it already holds.
		defaultCity = PrivatePreference.getValue("default_city", defaultCity);
		multipleSession = PrivatePreference.getValue("support_mutiple_session", multipleSession);
	}
}
