/*
 * Routes speech-recognition protocols, which are JSON arrays of result objects, to dialog sessions
 * that produce the replies. loadServiceConfig first fills the online, offline and UI-handled
 * service lists that later decide what is supported. handleProtocol records each raw protocol, may
 * rewrite it toward the fixed scene set by setCurrentService, parses it into results with
 * createMode, and hands one result to putProtocol. putProtocol either lets the current session
 * continue, starts a local error or confirmation session, forwards to the UI path, or builds a new
 * session with createSession. Listeners are injected only when a session is created, so they must
 * be set before protocols arrive.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.interfaces.CancellableService;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.MemoWriter;
import cn.gardario.vui.interfaces.PoiGpsSearchService;
import cn.gardario.vui.interfaces.PoiSearchService;
import cn.gardario.vui.interfaces.TextQueryService;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionCenter {

	/**
	 * 保存所有解析的协议
	 */
	private ArrayList protocolHistory = new ArrayList();
	/**
	 * 保存所有的回答，及取得的信息
	 */
	private ArrayList protocolLog = new ArrayList();

	/**
	 * 当前的会话
	 */
	BaseSession currentSession = null;

	/**
	 * Keys are "service" or "service,code", built in loadServiceConfig; isSupported checks this
	 * list when a network is available.
	 */
	private ArrayList onlineServices = new ArrayList();
	/**
	 * Same key format as the online list; isSupported checks this list when hasNet is false.
	 */
	private ArrayList offlineServices = new ArrayList();
	/**
	 * Services whose config entry has ui_handle 1. The key "cn.gardario.uiprotocal" switches
	 * putProtocol to the UI path, and other keys turn on partial mode in createSession.
	 */
	private ArrayList uiHandleServices = new ArrayList();

	/**
	 * Filled only by updateDomainStatus with the keys contact, location, application, weather,
	 * stock and memo, each mapped to 1 or 0.
	 */
	private HashMap domainStatus = new HashMap();

	/**
	 * 定义输出的回调接口
	 */
	MessageCallback outputListener = null;

	/**
	 * 当前设定的服务场景
	 */
	private String currentService;

	/**
	 * When true, handleProtocol rewrites protocols toward currentService, each new session gets
	 * direct mode, and a back key produces a local session.
	 */
	private boolean independentSessionFlag;

	/**
	 * Preferences must load first, because PromptStrings fields are read later by
	 * updateDomainStatus and by the multi-result branch of handleProtocol.
	 */
	public SessionCenter(final MessageCallback outputListener) {

		PromptStrings.loadPreferences();

		this.outputListener = outputListener;
	}

	/**
	 * 
	 * @param returnCode
	 *            返回码
	 * @param service
	 *            类别
	 * @param code
	 *            指令
	 */
	private BaseSession createSession(int returnCode, final String service,
			final String code, boolean hasNet) {
		LogUtil.i("SessionCenter", "createSession..." + service);
		BaseSession currentSession_tmp = null;

		// A service missing from the active list, or any return code other than 0 or 1, gets
		// UnsupportedSession. The return code is passed through, for example 3 becomes
		// UnsupportedSession(3).
		if (!isSupported(service, code, hasNet)
				|| !(returnCode == 0 || returnCode == 1)) {
			currentSession_tmp = new UnsupportedSession(returnCode);
		} else {
			/**
			 * ALARM SESSION
			 */
			if ("cn.gardario.alarm".equals(service)) {
				LogUtil.i("SessionCenter", " start AlarmSession..." );
				currentSession_tmp = new AlarmSession();
			}

			/**
			 * APPOPEN SESSION
			 */
			else if ("cn.gardario.appmgr".equals(service) ) {
				// Sessions take the listeners held at this moment, so a listener set later reaches
				// only sessions created afterwards.
				currentSession_tmp = new ApplicationSession();
				((ApplicationSession) currentSession_tmp)
						.setAppFinder(appListener);
				((ApplicationSession) currentSession_tmp)
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * WEATHER SESSINO
			 */
			else if ("cn.gardario.weather".equals(service) ) {
				currentSession_tmp = new WeatherSession();
				((WeatherSession) currentSession_tmp)
						.setLocationOperator(positionListener);
				((WeatherSession) currentSession_tmp)
						.setWeatherSearcher(weatherListener);
				((WeatherSession) currentSession_tmp)
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * CALL SESSION
			 */
			else if ("cn.gardario.call".equals(service) ) {
				currentSession_tmp = new CallSession();
				((CallSession) currentSession_tmp).setContactOperate(commListener);
			}

			/**
			 * CONTACTS SESSION
			 */
			else if ("cn.gardario.contact".equals(service) ) {
				// One service maps to two session types by code: "CONTACT_SEND" gets a message
				// session and any other code gets a contact search session. createMode splits this
				// service the same way.
				if ("CONTACT_SEND".equals(code)) {
					currentSession_tmp = new MessageSession();
					((MessageSession) currentSession_tmp)
							.setContactOperate(commListener);
				} else {
					currentSession_tmp = new ContactSession();
					((ContactSession) currentSession_tmp)
							.setContactSearcher(commListener);
					((ContactSession) currentSession_tmp)
							.setAppSearcher(appListener);
				}
			}

			/**
			 * LOCAL SESSION
			 */
			else if ("cn.gardario.localsearch".equals(service)) {
				currentSession_tmp = new PlaceSearchSession();
				((PlaceSearchSession) currentSession_tmp)
						.setLocator(positionListener);
				((PlaceSearchSession) currentSession_tmp)
						.setPoiSearcher(localSearchListener);
			}

			/**
			 * TRAIN&FLIGHT SESSION
			 */
			else if ("cn.gardario.train".equals(service) 
					|| "cn.gardario.flight".equals(service)) {
				currentSession_tmp = new TrainFlightSession();
				((TrainFlightSession) currentSession_tmp)
						.setListener(positionListener);
				// Partial mode is true when uiHandleServices contains the "service,code" key, or
				// just the service when the code is empty (see isUiHandled).
				currentSession_tmp
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * MUSIC SESSION
			 */
			else if ("cn.gardario.music".equals(service) ) {
				currentSession_tmp = new MusicSession();
				((MusicSession) currentSession_tmp)
						.setSearchListener(musicListener);
				((MusicSession) currentSession_tmp)
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * REMINDER SESSION
			 */
			else if ("cn.gardario.note".equals(service) ) {
				currentSession_tmp = new ReminderSession();
			}

			/**
			 * MAP SESSION
			 */
			else if ("cn.gardario.map".equals(service)) {
				// Only the codes "POSITION" and "ROUTE" produce a session for this service.
				if ("POSITION".equals(code)) {
					currentSession_tmp = new PositionSession();
					((PositionSession) currentSession_tmp)
							.setLocationOperator(positionListener);
				} else if ("ROUTE".equals(code)) {
					currentSession_tmp = new RouteSession();
					((RouteSession) currentSession_tmp)
							.setLocationOperator(positionListener);
				}
			}

			/**
			 * MESSAGE SESSION
			 */
			else if ("cn.gardario.sms".equals(service) ) {
				currentSession_tmp = new MessageSession();
				((MessageSession) currentSession_tmp)
						.setContactOperate(commListener);
			}

			/**
			 * REMINDER SESSION 2
			 */
			else if ("cn.gardario.reminder".equals(service) ) {
				currentSession_tmp = new ReminderSession2();
			}

			/**
			 * STOCK SESSION
			 */
			else if ("cn.gardario.stock".equals(service) ) {
				currentSession_tmp = new StockSession();
				((StockSession) currentSession_tmp)
						.setCallback(stockListener);
			}

			/**
			 * TRANSLATION SESSION
			 */
			else if ("cn.gardario.translation".equals(service)) {
				currentSession_tmp = new TranslationSession();
			}

			/**
			 * WEIBO SESSION
			 */
			else if ("cn.gardario.microblog".equals(service)) {
				currentSession_tmp = new WeiboSessionHandler();
			}

			/**
			 * YELLOWPAGE SESSION
			 */
			else if ("cn.gardario.hotline".equals(service)) {
				currentSession_tmp = new YellowpageSession();
				((YellowpageSession) currentSession_tmp)
						.setListener(commListener);
			}

			/**
			 * TV SESSION
			 */
			else if ("cn.gardario.tv".equals(service) ) {
				currentSession_tmp = new TvSession();
				((TvSession) currentSession_tmp)
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * CALCULATOR SESSION
			 */
			else if ("cn.gardario.calculator".equals(service)) {
				// Several services map to ErrorSession with a fixed integer argument. The integer
				// is passed through unchanged.
				currentSession_tmp = new ErrorSession(9);
			}

			/**
			 * CHAT SESSION
			 */
			else if ("cn.gardario.chat".equals(service)) {
				currentSession_tmp = new ErrorSession(10);
			}

			/**
			 * CALENDAR SESSION
			 */
			else if ("cn.gardario.calendar".equals(service)) {
				currentSession_tmp = new ErrorSession(11);
			}

			/**
			 * IMAX SESSION
			 */
			else if ("cn.gardario.imax".equals(service)) {
				currentSession_tmp = new ImaxSession();
			}

			/**
			 * SETTING SESSION
			 */
			else if ("cn.gardario.setting".equals(service)) {
				currentSession_tmp = new SettingSession();
			}

			/**
			 * ERROR SESSION
			 */
			else if ("cn.gardario.error".equals(service)) {
				currentSession_tmp = new ErrorSession(13);
			}

			/**
			 * DOMAIN ERROR SESSION
			 */
			else if ("DOMAIN_ERROR".equals(service)) {
				currentSession_tmp = new ErrorSession(1);
			}

			/**
			 * WEBSITE SESSION
			 */
			else if ("cn.gardario.website".equals(service)
					|| "cn.gardario.websearch".equals(service)
					|| "cn.gardario.news".equals(service)
					|| "cn.gardario.novel".equals(service)
					|| "cn.gardario.cookbook".equals(service)
					|| "cn.gardario.video".equals(service)
					|| "cn.gardario.movie".equals(service)) {
				currentSession_tmp = new WebSessionHandler();
				((WebSessionHandler) currentSession_tmp)
						.setPartialMode(isUiHandled(service, code));
			}

			/**
			 * CHANNEL SWITCH SESSION
			 */
			else if ("cn.gardario.setting.tv".equals(service)) {
				currentSession_tmp = new ChannelSwitchSession();
			}

			/**
			 * SHOPPING SESSION
			 */
			else if ("cn.gardario.shopping".equals(service)) {
				currentSession_tmp = new ShoppingSession();
			}

			/**
			 * HOTEL SESSION
			 */
			else if ("cn.gardario.hotel".equals(service)) {
				currentSession_tmp = new HotelSession();
			}
			/**
			 * HELP SESSION 
			 */
			else if ("cn.gardario.help".equals(service) ) {
				currentSession_tmp = new HelpSession();
			}
			else if ("DOMAIN_FULLVOICE".equals(service)) {
				currentSession_tmp = new ErrorSession(14);
			}
			else {
				// A supported service with no branch here falls back to ErrorSession(0).
				currentSession_tmp = new ErrorSession(0);
			}
		}
		
		// Direct mode mirrors independentSessionFlag at creation time, so changing the flag later
		// does not affect a session that already exists.
		currentSession_tmp.setDirectMode(independentSessionFlag);
		
		return currentSession_tmp;
	}

	/**
	 * Picks the result class for a service and code and fills it from the protocol object. The
	 * branches use the same service strings as createSession, so a new service needs an entry in
	 * both methods.
	 */
	private BaseResult createMode(final String service, final String code,
			JSONObject json, boolean hasNet) {
		BaseResult mode_tmp = null;
		

		// Null or empty service returns null, and parseProtocols then drops that element.
		if (null == service || "".equals(service)) {
			return mode_tmp;
		}
		LogUtil.i("SessionCenter", "getMode domain :" + service + "  json:"	+ json.toString() + " mIndependentSessionFlag " + independentSessionFlag);
		// Unsupported services still yield a result object, UnsupportMode, so the caller receives
		// something to route.
		if (!isSupported(service, code, hasNet)) {
			mode_tmp = new UnsupportMode();
		} else {
			/**
			 * ALARM MODE
			 */
			if ("cn.gardario.alarm".equals(service)) {
				mode_tmp = new AlarmMode();
			}

			/**
			 * PROTOCOL MODE
			 */
			else if ("cn.gardario.appmgr".equals(service)) {
				mode_tmp = new ProtocolMode();
			}

			/**
			 * WEATHER MODE
			 */
			else if ("cn.gardario.weather".equals(service)) {
				mode_tmp = new WeatherMode();
			}

			/**
			 * CALL MODE
			 */
			else if ("cn.gardario.call".equals(service)) {
				mode_tmp = new DialResult();
			}

			/**
			 * CONTACT MODE
			 */
			else if ("cn.gardario.contact".equals(service)) {
				if ("CONTACT_SEND".equals(code)) {
					mode_tmp = new ContactSendResult();
				} else {
					mode_tmp = new ContactCallResult();
				}
			}

			/**
			 * COOKBOOK MODE
			 */
			else if ("cn.gardario.cookbook".equals(service)) {
				mode_tmp = new DishResult();
			}

			/**
			 * LOCAL MODE
			 */
			else if ("cn.gardario.localsearch".equals(service)) {
				mode_tmp = new PlaceSearchResult();
			}
			/**
			 * FLIGHT MODE
			 */
			else if ("cn.gardario.flight".equals(service)) {
				mode_tmp = new FlightMode("FLIGHT");
			}

			/**
			 * TRAIN MODE
			 */
			else if ("cn.gardario.train".equals(service)) {
				mode_tmp = new FlightMode("TRAIN");
			}

			/**
			 * MOVIE MODE
			 */
			else if ("cn.gardario.video".equals(service)
					|| "cn.gardario.movie".equals(service)) {
				mode_tmp = new MovieMode();
			}

			/**
			 * MUSIC MODE
			 */
			else if ("cn.gardario.music".equals(service)) {
				mode_tmp = new MusicResult();
			}

			/**
			 * REMINDER MODE
			 */
			else if ("cn.gardario.note".equals(service)) {
				mode_tmp = new TextContentResult();
			}

			/**
			 * NEWS MODE news cn.gardario.novel NOVEL
			 */
			else if ("cn.gardario.news".equals(service)
					|| "cn.gardario.novel".equals(service)) {
				mode_tmp = new KeywordUrlResult();
			}

			/**
			 * REMINDER2 MODE
			 */
			else if ("cn.gardario.reminder".equals(service)) {
				mode_tmp = new ReminderResult();
			}

			/**
			 * MESSAGE MODE
			 */
			else if ("cn.gardario.sms".equals(service)) {
				mode_tmp = new MessageSendResult();
			}

			/**
			 * MAP MODE
			 */
			else if ("cn.gardario.map".equals(service)) {
				if ("POSITION".equals(code)) {
					mode_tmp = new DestinationResult();
				} else if ("ROUTE".equals(code)) {
					mode_tmp = new RouteQueryResult();
				}
			}

			/**
			 * STOCK MODE
			 */
			else if ("cn.gardario.stock".equals(service)) {
				mode_tmp = new StockMode();
			}

			/**
			 * TRANSLATION MODE
			 */
			else if ("cn.gardario.translation".equals(service)) {
				mode_tmp = new DataTextMode();
			}

			/**
			 * WEIBO MODE
			 */
			else if ("cn.gardario.microblog".equals(service)) {
				mode_tmp = new VendorContentMode();
			}

			/**
			 * YELLOWPAGE MODE
			 */
			else if ("cn.gardario.hotline".equals(service)) {
				mode_tmp = new YellowpageMode();
			}

			/**
			 * TV MODE
			 */
			else if ("cn.gardario.tv".equals(service)) {
				mode_tmp = new TvMode();
			}

			/**
			 * WEBSEARCH MODE
			 */
			else if ("cn.gardario.websearch".equals(service)) {
				mode_tmp = new VendorUrlMode();
			}

			/**
			 * WEBSITE MODE
			 */
			else if ("cn.gardario.website".equals(service)) {
				mode_tmp = new NameUrlMode();
			}

			/**
			 * CALCULATOR MODE
			 */
			else if ("cn.gardario.calculator".equals(service)
					|| "cn.gardario.calendar".equals(service)) {
				mode_tmp = new CalcResult();
			}

			/**
			 * IMAX MODE
			 */
			else if ("cn.gardario.imax".equals(service)) {
				mode_tmp = new InfoResult();
			}

			/**
			 * SETTING MODE
			 */
			else if ("cn.gardario.setting".equals(service)) {
				mode_tmp = new CalculatorMode();
			}

			/**
			 * TALK MODE
			 */
			else if ("cn.gardario.chat".equals(service)) {
				mode_tmp = new TalkMode(1); 
			} else if ("cn.gardario.error".equals(service)) {
				mode_tmp = new TalkMode(0);
			} else if ("DOMAIN_ERROR".equals(service)) {
				mode_tmp = new TalkMode(2);
			}

			else if ("DOMAIN_RECOGNIZER".equals(service)) {
				mode_tmp = new DefaultResult();
			} else if ("DOMAIN_LOCAL".equals(service)) {
				mode_tmp = new ConfirmResult();
			} else if ("DOMAIN_KEY".equals(service)) {
				mode_tmp = new KeyResult();
			} else if ("DOMAIN_HAND_INPUT_CONTENT".equals(service)) {
				mode_tmp = new ContentResult();
			}

			/**
			 * CHANNEL SWITCH MODE
			 */
			else if ("cn.gardario.setting.tv".equals(service)) {
				mode_tmp = new ChannelSwitchResult();
			}

			/**
			 * SHOPPING MODE
			 */
			else if ("cn.gardario.shopping".equals(service)) {
				mode_tmp = new ShopKeywordMode();
			}

			/**
			 * HOTEL MODE
			 */
			else if ("cn.gardario.hotel".equals(service)) {
				mode_tmp = new HotelResult();
			}

			/**
			 * HELP MODE 
			 */
			else if ("cn.gardario.help".equals(service)) {
				mode_tmp = new GeneralTextResult();
			}
			else if ("DOMAIN_FULLVOICE".equals(service)) {
				mode_tmp = new TalkMode(4); 
			}
		}

		// Services with no branch, such as "DOMAIN_SERVER_ERROR" or a map code other than POSITION
		// or ROUTE, leave the result null and skip parsing.
		if (null != mode_tmp) {
			mode_tmp.parse(json);
		}

		return mode_tmp;
	}

	/**
	 * Builds a one-element protocol object for service "cn.gardario.error" with rc "1002". It
	 * keeps the original service, code and text so the error reply can refer to them. A
	 * JSONException is only printed, which can leave the object partly filled.
	 */
	private String buildErrorProtocol(String origin_service,
			String origin_code, String origin_text) {
		JSONObject json = new JSONObject();
		JSONObject general = new JSONObject();
		try {
			json.put("rc", "1002");
			json.put("service", "cn.gardario.error");
			json.put("origin_service", origin_service);
			json.put("origin_code", origin_code);
			json.put("origin_text", origin_text);

			general.put("type", "T");
			general.put(
					"text",
					"场景不符合当前设置，建议重新设置场景");

			json.put("general", general);
			json.put("history", "cn.gardario.error");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Adapts a hotline protocol for a contact-based scene. It replaces code with the given action
	 * and flattens semantic.intent.contacts into intent.name and intent.number. The object is
	 * changed in place and also returned.
	 */
	private JSONObject normalizeContactIntent(JSONObject json, String action) {
		if (null == json) {
			return null;
		}
		// The code key is rewritten only when it already exists, so a protocol without a code gets
		// none added.
		if (json.has("code")) {
			json.remove("code");
			putSafely(json, "code", action);
		}
		JSONObject semantic = JsonTool.getJSONObject(json, "semantic");
		if (null == semantic) {
			return json;
		}
		JSONObject intent = JsonTool.getJSONObject(semantic, "intent");
		if (null != intent) {
			String name = null;
			String number = null;
			// Only the first contact is used. An empty array makes get(0) throw; the exception is
			// caught, and name and number stay null.
			JSONArray contacts = JsonTool.getJsonArray(intent, "contacts");
			if (null != contacts) {
				try {
					JSONObject temp = (JSONObject) contacts.get(0);
					name = JsonTool.getJsonValue(temp, "name");
					number = JsonTool.getJsonValue(temp, "numbers");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only the first comma-separated number is kept. For example, numbers "123,456" gives
			// number "123".
			if (number != null) {
				String[] num = number.split(",");
				number = num[0];
			}
			// With org.json, putting a null value removes the key, so a contact without name or
			// numbers leaves the intent without those keys once contacts is removed.
			if (intent.has("contacts")) {
				intent.remove("contacts");
				putSafely(intent, "name", name);
				putSafely(intent, "number", number);
			}
		}
		return json;
	}

	/**
	 * 处理与UI处理能力相关的业务
	 */
	private void outputUIProtocol(BaseResult uiMode, int handleType) {
		LogUtil.i("SessionCenter", "outputUIProtocal ..." + handleType);
		// A fresh UiProtocolSession is used for each call and is not stored, so currentSession is
		// left as it was. handleType is only written to the log.
		UiProtocolSession session = new UiProtocolSession();
		session.setListener(outputHandler);
		session.handleInput(uiMode);
	}

	/**
	 * 安全的添加
	 * 
	 * @param json
	 * @param name
	 * @param value
	 */
	private void putSafely(JSONObject json, String name, Object value) {
		// A JSONException is printed and swallowed, so the key can be missing afterwards without
		// the caller knowing.
		try {
			json.put(name, value);
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据协议，产生SESSION 并处理
	 */
	private boolean putProtocol(BaseResult mode, boolean hasNet) {

		// These five session domains are ended as soon as any non-DOMAIN_LOCAL result arrives. The
		// reference stays in currentSession until it is replaced below.
		if (currentSession != null) {
			String session_domain = currentSession.getDomain();
			if (("PlaceSearchSession".equals(session_domain)
					|| "PositionSession".equals(session_domain)
					|| "MusicSession".equals(session_domain)
					|| "StockSession".equals(session_domain) || "WeatherSession"
						.equals(session_domain))
					&& !"DOMAIN_LOCAL".equals(mode.service)) {
				currentSession.endSession();
			}
		}
		/**
		 * DOMAIN_RECOGNIZER
		 */
		if ("DOMAIN_RECOGNIZER".equals(mode.service)) {
			System.out.println("DOMAIN_RECOGNIZER:" + mode.toString());
			// A recognizer result that the existing session cannot handle is dropped, and the
			// method still returns true.
			if (null != currentSession) {
				if (currentSession.canHandle(mode)) {
					System.out.println("mCurrentSession domain"
							+ currentSession.getDomain());
					currentSession.handleInput(mode);
				}
				return true;
			}
			
			// With no session, the recognizer result starts a RecognizerSession. Later, in the
			// general path, its stored mode is replayed into the next session that createSession
			// builds.
			if (null == currentSession) {
				currentSession = new RecognizerSession();
				currentSession.setListener(outputHandler);
				currentSession.handleInput(mode);
				return true;
			}

		}

		/**
		 * DOMAIN_KEY
		 */
		else if ("DOMAIN_KEY".equals(mode.service)) {
			// The cast relies on createMode, which builds KeyResult for DOMAIN_KEY.
			KeyResult key = (KeyResult) mode;
			// Only the "back" key acts. Every DOMAIN_KEY result returns true whether or not a
			// session existed.
			if (null != currentSession && "back".equals(key.getKey())) {
				currentSession.endSession();
				// In independent mode the ended session is replaced by ErrorSession(5), which
				// receives the key result. Otherwise the ended session stays referenced.
				if(independentSessionFlag){
					currentSession = new ErrorSession(5);
					currentSession.setListener(outputHandler);
					currentSession.handleInput(mode);
					return true;	
				}
				
			}
			return true;
		}

		/**
		 * DOMAIN_LOCAL
		 */
		LogUtil.e("SessionCenter", "putProtocal DOMAIN_domain:" + mode.service);
		if ("DOMAIN_LOCAL".equals(mode.service)) {
			ConfirmResult confirm = (ConfirmResult) mode;
			// Result type 0 carries a confirm value. "cancel" always starts ErrorSession(3), even
			// while another session is active.
			if (confirm.getResultType() == 0) {
				if (confirm.getConfirmValue().equals("cancel")) {
					currentSession = new ErrorSession(3);
					currentSession.setListener(outputHandler);
					currentSession.handleInput(mode);
					return true;
				}

				// Confirmations reach local sessions only when no real dialog session is running.
				// Otherwise they fall through to the general path, where the current session can
				// take them.
				if (currentSession == null
						|| currentSession instanceof RecognizerSession) {
					// When the UI registered "cn.gardario.uiprotocal" as ui_handle, these cases
					// go to the UI through outputUIProtocol instead of a local ErrorSession. The
					// handleType (1..5) marks which path sent them.
					if (uiHandleServices.contains("cn.gardario.uiprotocal")) {
						outputUIProtocol(mode, 1);
						return true;
					}

					// Example: with no UI handler, "ok" gives ErrorSession(4), "send" gives
					// ErrorSession(6), and any other value gives ErrorSession(7).
					if (confirm.getConfirmValue().equals("ok")) {
						currentSession = new ErrorSession(4);
					} else if (confirm.getConfirmValue().equals("send")) {
						LogUtil.e(
								"SessionCenter",
								"putProtocal DOMAIN_domian --SEND_TYPE");
						currentSession = new ErrorSession(6);
					} else {
						LogUtil.i("SessionCenter", ".TalkSession local..");
						currentSession = new ErrorSession(7);
					}
					currentSession.setListener(outputHandler);
					currentSession.handleInput(mode);
					return true;
				}
			} else {
				// Non-zero result types take the same no-session test, but without a UI handler
				// they always get ErrorSession(7).
				if (currentSession == null
						|| currentSession instanceof RecognizerSession) {
					if (uiHandleServices.contains("cn.gardario.uiprotocal")) {
						outputUIProtocol(mode, 2);
						return true;
					}
					currentSession = new ErrorSession(7);
					currentSession.setListener(outputHandler);
					currentSession.handleInput(mode);
					return true;
				}
			}
		}

		/**
		 * DOMAIN_ERROR
		 */
		if ("DOMAIN_ERROR".equals(mode.service)) {
			// DOMAIN_ERROR always ends the current session before the error is shown, by the UI
			// path or by ErrorSession(1).
			if (null != currentSession) {
				currentSession.endSession();
			}
			if (uiHandleServices.contains("cn.gardario.uiprotocal")) {
				outputUIProtocol(mode, 1);
				return true;
			}
			currentSession = new ErrorSession(1);
			currentSession.setListener(outputHandler);
			currentSession.handleInput(mode);
			return true;
		}

		// Holds the recognizer result that started a RecognizerSession, so a newly created session
		// can replay it below.
		BaseResult recmode_tmp = null;
		if (null != currentSession) {
			// The cast is guarded by the domain string, which the shown code pairs only with
			// RecognizerSession.
			if ("DOMAIN_RECOGNIZER".equals(currentSession.getDomain())) {
				recmode_tmp = ((RecognizerSession) currentSession).getMode();
			}
			// Follow-up results (UNKNOWN, DOMAIN_LOCAL, hand input) are offered to the running
			// session first. If it refuses and the UI path is not registered, control falls
			// through and a new session replaces it.
			if ("UNKNOWN".equals(mode.service)
					|| "DOMAIN_LOCAL".equals(mode.service)
					|| "DOMAIN_HAND_INPUT_CONTENT".equals(mode.service)) {
				if (currentSession.canHandle(mode)) {
					currentSession.handleInput(mode);
					return true;
				} else {
					LogUtil.e(
							"SessionCenter",
							"the Session unsupport mode " + (null == currentSession) + "  " + currentSession.toString());
					if (uiHandleServices.contains("cn.gardario.uiprotocal")) {
						outputUIProtocol(mode, 3);
						return true;
					}
				}
			} else {
				LogUtil.e("SessionCenter", "the Session unknow domain");
			}
		} else {
			// With no session, UNKNOWN and DOMAIN_LOCAL always go to the UI path without checking
			// uiHandleServices. Hand input goes there only when the UI path is registered.
			if ("UNKNOWN".equals(mode.service)
					|| "DOMAIN_LOCAL".equals(mode.service)
					|| ("DOMAIN_HAND_INPUT_CONTENT".equals(mode.service) && uiHandleServices
							.contains("cn.gardario.uiprotocal"))) {
				outputUIProtocol(mode, 4);
				return true;
			}
		}
		System.out.println(mode.service + "--" + mode.code
				+ " ************  " + (null == currentSession));
		// Every result that reaches this point replaces the current session with a new one, even
		// when the previous session is still open.
		currentSession = createSession(mode.returnCode, mode.service,	mode.code, hasNet);
		if (currentSession != null) {
			currentSession.setListener(outputHandler);
			// The stored recognizer result is replayed before the new result. If the new session
			// refuses it and the UI path is registered, the new result goes to the UI instead and
			// is not handed to the session.
			if (null != recmode_tmp) {
				if (currentSession.canHandle(recmode_tmp)) {
					currentSession.handleInput(recmode_tmp);
				} else if (uiHandleServices
						.contains("cn.gardario.uiprotocal")) {
					outputUIProtocol(mode, 5);
					return true;
				}
			}
			if (currentSession != null
					&& currentSession.canHandle(mode)) {
				currentSession.handleInput(mode);
			}
		}

		// false marks the create-a-session path, and true marks any earlier routing.
		// handleProtocol ignores the value.
		return false;

	}

	/**
	 * Builds the same key as loadServiceConfig. For example, service "cn.gardario.tv" with code
	 * "X" checks "cn.gardario.tv,X", and an empty code checks "cn.gardario.tv".
	 */
	private boolean isUiHandled(String service, String code) {

		String ui_handle = service;
		if (code != null && !"".equals(code)) {
			ui_handle = service + "," + code;
		}
		if (uiHandleServices.contains(ui_handle)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 判断能否能识别服务
	 * 
	 * @param service
	 * @param code
	 * @param hasNet
	 * @return
	 */
	private boolean isSupported(String service, String code, boolean hasNet) {
		// The hasNet flag picks the list to check. A service listed only as offline is unsupported
		// while a network is available, and the reverse holds as well.
		if (hasNet) {
			if (null != code && !"".equals(code)) {
				if (!onlineServices.contains(service + "," + code)) {
					System.out.println("has net online can not recognize-------"
							+ service + "," + code);
				}
				return onlineServices.contains(service + "," + code);
			} else {
				if (!onlineServices.contains(service)) {
					System.out.println("has net online can not recognize-------"
							+ service);
				}
				return onlineServices.contains(service);
			}
		} else {
			if (null != code && !"".equals(code)) {
				if (!offlineServices.contains(service + "," + code)) {
					System.out.println("no net offlinecan not recognize-------"
							+ service);
				}
				return offlineServices.contains(service + "," + code);
			} else {
				if (!offlineServices.contains(service)) {
					System.out.println("no net onlinecan not recognize-------"
							+ service);
				}
				return offlineServices.contains(service);
			}
		}
	}

	/**
	 * 转换协议，转成模型数组
	 * 
	 * @param protocol
	 */
	private ArrayList parseProtocols(String protocol, boolean hasNet) {
		// jsonProtocols is logged before its null check, so the log call must accept null; an
		// unparsable protocol string then returns an empty list.
		JSONArray jsonProtocols = JsonTool.parseToJSONOArray(protocol);
		LogUtil.i("SessionCenter", String.valueOf(jsonProtocols));
		// The result list keeps protocol order, so handleProtocol treats index 0 as the first
		// result.
		ArrayList modes = new ArrayList();
		if (null == jsonProtocols || jsonProtocols.length() == 0) {
			return modes;
		} else {
			for (int i = 0; i < jsonProtocols.length(); i++) {
				JSONObject jsonProto = JsonTool.getJSONObject(jsonProtocols,	i);

				// Missing service or code default to "", and an empty service makes createMode
				// return null, which is skipped here.
				BaseResult mode = createMode(JsonTool.getJsonValue(jsonProto, "service", ""),
						JsonTool.getJsonValue(jsonProto, "code", ""), jsonProto, hasNet);
				if (null != mode) {
					modes.add(mode);
				}
			}
		}
		return modes;

	}

	/**
	 * 纪录协议
	 * 
	 * @param protocol
	 */
	private void recordProtocol(String protocol) {
		// Stores the raw string before any conversion, including a null protocol.
		protocolHistory.add(protocol);
	}

	/**
	 * 纪录结果
	 * 
	 * @param result
	 */
	final void recordResult(String result) {
		// Appends to protocolLog. Nothing in this class reads the list back.
		protocolLog.add(result);
	}

	/**
	 * 根据设置的场景，转换返回的协议
	 * 
	 * @param protocol
	 */
	private String convertProtocol(String protocol) {
		// Rewrites only the first element of the protocol array so it fits the scene in
		// currentService. The returned string is either the unchanged input, one rewritten object,
		// or an error protocol from buildErrorProtocol.
		JSONObject jsonProto = null;
		ArrayList modes = new ArrayList();
		JSONArray jsonProtocols = JsonTool.parseToJSONOArray(protocol);

		for (int i = 0; jsonProtocols != null && i < jsonProtocols.length(); i++) {
			try {
				jsonProto = (JSONObject) jsonProtocols.get(i);
				modes.add(jsonProto);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Elements after the first are parsed but ignored. An unparsable or empty protocol makes
		// the method return null, and handleProtocol then stops.
		if (modes.size() > 0) {
			jsonProto = (JSONObject) modes.get(0);
		}

		if (null == jsonProto) {
			return null;
		} else {

			String old_service = JsonTool.getJsonValue(jsonProto, "service", "");
			String old_code = JsonTool.getJsonValue(jsonProto, "code", "");
			String old_text = JsonTool.getJsonValue(jsonProto, "text", "");
			LogUtil.i("SessionCenter", "the orgin service is " + old_service + " " + currentService);

			// Internal control services and "cn.gardario.error" always pass through unchanged,
			// whatever scene is set.
			if (!(old_service.equals("DOMAIN_KEY")
					|| old_service.equals("DOMAIN_LOCAL")
					|| old_service.equals("DOMAIN_RECOGNIZER")
					|| old_service.equals("DOMAIN_ERROR")
					|| old_service.equals("DOMAIN_SERVER_ERROR")
					|| old_service.equals("DOMAIN_HAND_INPUT_CONTENT") || old_service
						.equals("cn.gardario.error"))) {
				if (!old_service.equals(currentService)) {
					// The service is replaced with the scene first. The branches below then fix
					// the code to match, or reject the protocol.
					if (jsonProto.has("service")) {
						jsonProto.remove("service");
						putSafely(jsonProto, "service",
								currentService);
					}

					// Example: scene "cn.gardario.call" with an incoming "cn.gardario.sms"
					// protocol gives service "cn.gardario.call" and code "CALL". An incoming
					// "cn.gardario.weather" reaches buildErrorProtocol at the end of this block.
					if ("cn.gardario.call".equals(currentService)) {
						if ("cn.gardario.sms".equals(old_service)
								|| "cn.gardario.contact"
										.equals(old_service)) {
							if (jsonProto.has("code")) {
								jsonProto.remove("code");
								putSafely(jsonProto, "code", "CALL");
							}
							return jsonProto.toString();
						} else if ("cn.gardario.hotline"
								.equals(old_service)) {
							// Hotline protocols carry contacts in a list, so they are flattened
							// into name and number before being treated as a call.
							jsonProto = normalizeContactIntent(jsonProto,
									"CALL");
							return jsonProto.toString();
						}
					} else if ("cn.gardario.sms".equals(currentService)) {
						if ("cn.gardario.call".equals(old_service)
								|| "cn.gardario.contact"
										.equals(old_service)) {
							if (jsonProto.has("code")) {
								jsonProto.remove("code");
								putSafely(jsonProto, "code", "SMS_SEND");
							}
							LogUtil.e("SessionCenter", "-output--" + jsonProto.toString());
							return jsonProto.toString();
						} else if ("cn.gardario.hotline"
								.equals(old_service)) {
							jsonProto = normalizeContactIntent(jsonProto,
									"SMS_SEND");
							return jsonProto.toString();
						} else {
							LogUtil.e("SessionCenter", "-output--erro----------");
							// In the sms scene, any service other than call, contact or hotline is
							// rejected at once.
							return buildErrorProtocol(old_service,
									old_code, old_text);
						}
					} else if ("cn.gardario.contact"
							.equals(currentService)) {
						if ("cn.gardario.call".equals(old_service)
								|| "cn.gardario.sms".equals(old_service)) {
							if (jsonProto.has("code")) {
								jsonProto.remove("code");
								putSafely(jsonProto, "code",
										"CONTACT_SEARCH");
							}
							return jsonProto.toString();
						} else if ("cn.gardario.hotline"
								.equals(old_service)) {
							jsonProto = normalizeContactIntent(jsonProto,
									"CONTACT_SEARCH");
							return jsonProto.toString();
						}
					} else if (("cn.gardario.websearch"
							.equals(currentService)
							|| "cn.gardario.website"
									.equals(currentService))) {
						if ("cn.gardario.websearch"
								.equals(old_service)
								|| "cn.gardario.website"
										.equals(old_service)) {
							// 网页类协议之间不做转换，原样返回
							return protocol;
						} else if (("cn.gardario.appmgr"
								.equals(old_service) || "cn.gardario.video"
								.equals(old_service))) {
							// App and video protocols can open a web scene only when
							// semantic.intent.url is non-empty. If any level is missing, the
							// result is an error protocol.
							JSONObject semantic = JsonTool.getJSONObject(
									jsonProto, "semantic");
							if (null == semantic) {
								return buildErrorProtocol(old_service,
										old_code, old_text);
							}
							JSONObject intent = JsonTool.getJSONObject(
									semantic, "intent");
							if (null == intent) {
								return buildErrorProtocol(old_service,
										old_code, old_text);
							}
							String url = JsonTool.getJsonValue(intent,
									"url");
							if (null == url || "".equals(url)) {
								return buildErrorProtocol(old_service,
										old_code, old_text);
							}
							// Service and code are set by source type and overwrite the scene
							// value written above. App launches become "WEBSITE_OPEN" on website,
							// and video becomes "EXPLICIT_SEARCH" on websearch.
							if ("cn.gardario.appmgr".equals(old_service)) {
								if (jsonProto.has("service")) {
									putSafely(jsonProto, "service",
											"cn.gardario.website");
								}
								if (jsonProto.has("code")) {
									putSafely(jsonProto, "code",
											"WEBSITE_OPEN");
								}
							} else if ("cn.gardario.video"
									.equals(old_service)) {
								if (jsonProto.has("service")) {
									putSafely(jsonProto, "service",
											"cn.gardario.websearch");
								}
								if (jsonProto.has("code")) {
									putSafely(jsonProto, "code",
											"EXPLICIT_SEARCH");
								}
							}
							return jsonProto.toString();
						}
					}
					// Any combination not matched above ends here as an error protocol that keeps
					// the original service, code and text.
					return buildErrorProtocol(old_service, old_code, old_text);
				} else {
					// 判断业务和场景构成的二元协议是否符合 设置的场景，如果不符合，return error protocol
					if (!old_service.equals(currentService)) {
						// This branch is reached only when the service already equals the scene,
						// so the original string is returned below.
						return buildErrorProtocol(old_service, old_code,
								old_text);
					}
				}
			}
		}

		// Reached for matching scenes, pass-through control services and same-family web
		// protocols.
		return protocol;
	}

	public void release() {

	}

	/**
	 * Given to application and contact sessions at creation.
	 */
	private AppListener appListener;

	public void setAppListener(AppListener appListener) {
		this.appListener = appListener;
	}

	/**
	 * Shared by call, message, contact and hotline sessions.
	 */
	private ContactOperate commListener;

	public void setCommListener(ContactOperate commListener) {
		this.commListener = commListener;
	}

	/**
	 * Given to weather, place search, train and flight, position and route sessions.
	 */
	private LocationService positionListener;

	public void setPositionListener(LocationService positionListener) {
		this.positionListener = positionListener;
	}

	public void setEventListener(MemoWriter eventListener) {

	}

	/**
	 * Given to MusicSession as its search listener.
	 */
	private PoiSearchService musicListener;

	public void setMusicListener(PoiSearchService musicListener) {
		this.musicListener = musicListener;
	}

	private PoiGpsSearchService localSearchListener;

	public void setLocalSearchListener(PoiGpsSearchService localSearchListener) {
		this.localSearchListener = localSearchListener;
	}

	private CancellableService stockListener;

	public void setStockListener(CancellableService stockListener) {
		this.stockListener = stockListener;
	}

	private TextQueryService weatherListener;

	public void setWeatherListener(TextQueryService weatherListener) {
		this.weatherListener = weatherListener;
	}

	/**
	 * Reads a JSON array of service entries, each with service, code, online, offline and optional
	 * ui_handle, and adds keys to the three service lists. Calling it again appends to the lists;
	 * nothing is cleared.
	 */
	public void loadServiceConfig(InputStream is) {
		if (is != null) {
			StringBuilder stringBuilder = new StringBuilder();
			try {
				// Lines are joined without separators, so the config must be valid JSON when its
				// line breaks are removed.
				InputStreamReader inputStreamReader = new InputStreamReader(is,	"utf-8");
				BufferedReader bf = new BufferedReader(inputStreamReader);
				String line;
				while ((line = bf.readLine()) != null) {
					stringBuilder.append(line);
				}
				inputStreamReader.close();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// These built-in control services get online 1 and offline 1, so isSupported accepts
			// them with or without a network, whatever the config file says.
			JSONObject localPromptSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_LOCAL\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject userSelectSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_RECOGNIZER\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject errorSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject serverErrorSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_SERVER_ERROR\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject keySession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_KEY\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject handInputSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_HAND_INPUT_CONTENT\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONObject fullvoiceSession = JsonTool.parseToJSONObject("{\"service\":\"DOMAIN_FULLVOICE\", \"code\":\"\", \"online\":1, \"offline\":1}");
			JSONArray jsonArr = JsonTool.parseToJSONOArray(stringBuilder
					.toString());
			jsonArr.put(localPromptSession);
			jsonArr.put(userSelectSession);
			jsonArr.put(errorSession);
			jsonArr.put(serverErrorSession);
			jsonArr.put(keySession);
			jsonArr.put(handInputSession);
			jsonArr.put(fullvoiceSession);

			// Missing online, offline or ui_handle values default to 0, and only the exact value 1
			// adds a key.
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject session = JsonTool.getJSONObject(jsonArr, i);
				String service = JsonTool.getJsonValue(session, "service");
				String code = JsonTool.getJsonValue(session, "code");
				int online = JsonTool.getJsonValue(session, "online", 0);
				int offline = JsonTool.getJsonValue(session, "offline", 0);

				int ui_handle = JsonTool.getJsonValue(session, "ui_handle", 0);
				// Example: service "cn.gardario.map" with code "ROUTE" becomes
				// "cn.gardario.map,ROUTE". An empty code leaves just "cn.gardario.map", which
				// isSupported matches when a protocol has no code.
				StringBuilder domain = new StringBuilder();
				domain.append(service);
				if (null != code && !"".equals(code)) {
					domain.append(",").append(code);
				}

				if (1 == online) {
					onlineServices.add(domain.toString());
				}

				if (1 == offline) {
					offlineServices.add(domain.toString());
				}

				if (1 == ui_handle) {
					uiHandleServices.add(domain.toString());
				}

			}

			// Domain flags are recomputed from the lists only here, right after a load.
			updateDomainStatus();
		}
	}

	/**
	 * Used only by convertProtocol, and only while independentSessionFlag is true.
	 */
	public void setCurrentService(String domain) {
		this.currentService = domain;
	}

	/**
	 *  设定协议转换器的监听接口
	 */
	private ResultListener2 outputHandler = new ForwardingListener(
			this);

	/**
	 * Entry point for one recognition result string. After the raw protocol is recorded, it is
	 * converted when independent mode is on, parsed, and routed as a single result or as a choice
	 * among several supported results.
	 */
	public void handleProtocol(String protocal, boolean hasNet) {

		recordProtocol(protocal);
		LogUtil.i("SessionCenter", "the protocal :" + protocal);
		// Conversion happens before the null check below, so a null from convertProtocol also ends
		// the call.
		if (independentSessionFlag) {
			if (null != protocal) {
				protocal = convertProtocol(protocal);
			} else {
				protocal = null;
			}
		}

		if (null == protocal) {
			LogUtil.e("SessionCenter", "the protocal is null");
			return;
		}
		// Results are built with the hasNet value of this call, and the same value is used for
		// routing and support checks.
		ArrayList modes = parseProtocols(protocal, hasNet);

		if (null == modes || modes.size() <= 0) {
			LogUtil.i("SessionCenter", "DOMAIN_domian: is null");
			return;
		}

		// case 1 has no break and falls into default, whose size check above 1 keeps a single
		// result from being routed twice.
		switch (modes.size()) {
		case 1: {
			boolean result = putProtocol((BaseResult) modes.get(0), hasNet);

		}

		default: {
			if (modes.size() > 1) {
				// The loop collects the supported results: how many there are, the last index in j
				// and the first index in firstSupported.
				int supportedCount = 0;
				JSONObject sendJson = new JSONObject();
				JSONArray dialogs = new JSONArray();
				JSONObject diaItem = null;
				int j = -1;
				int firstSupported = -1;
				for (int i = 0, nsize = modes.size(); i < nsize; i++) {
					BaseResult mode = (BaseResult) modes.get(i);
					LogUtil.i("SessionCenter", mode.service + "," + mode.code);
					// Each result is checked again against the service lists, so an unsupported
					// result is skipped even though createMode produced an object for it.
					if (!isSupported(mode.service, mode.code, hasNet))
						continue;
					supportedCount++;
					j = i;
					if (firstSupported < 0) {
						firstSupported = i;
					}
					diaItem = new JSONObject();
					putSafely(diaItem, "domain", mode.service);
					JSONArray onClick = new JSONArray();
					JSONObject jsontmp = mode.json ;
                    onClick.put(jsontmp);
					// Each choice keeps the full protocol object of its result, as a one-element
					// array string, so picking it can re-send that protocol.
					putSafely(diaItem, "onClick", onClick.toString());
					dialogs.put(diaItem);
					LogUtil.i("SessionCenter", "..." + onClick.toString());
					
				}

				// Only modes that pass isSupported are counted. The first supported index is
				// recorded, so in the non-"MUTIPLE" branch the first supported mode is routed.
				if (supportedCount > 1) {
					// When the preference is "MUTIPLE", a MultipleSession replaces the current
					// session and shows the choices. Otherwise only the first supported result is
					// routed.
					if ("MUTIPLE".equals(PromptStrings.multipleSession)) {
						currentSession = new MultipleSession();
						currentSession.setListener(outputHandler);
						putSafely(
								sendJson,
								"answer",
								"\u4e3a\u60a8\u627e\u5230\u591a\u4e2a\u9886\u57df\u8bf7\u9009\u62e9");
						putSafely(sendJson, "result", dialogs);
						((MultipleSession) currentSession)
								.sendMultiple(sendJson);
					} else {
						boolean result = putProtocol(
								(BaseResult) modes.get(firstSupported), hasNet);
					}

				} else if (supportedCount == 1) {
					// With exactly one supported result, j equals firstSupported, so either index
					// selects it.
					boolean result = putProtocol(
							(BaseResult) modes.get(j), hasNet);
				} else {
					// When no result is supported, the current session is ended and cleared, so
					// the next follow-up result finds no session.
					if (currentSession != null) {
						currentSession.endSession();
						currentSession = null;
					}
				}
			}
		}
		}
	}

	/**
	 * Changes both conversion in handleProtocol and the direct mode given to sessions created
	 * after this call.
	 */
	public void setIndependentSessionFlag(boolean independentSessionFlag) {
		this.independentSessionFlag = independentSessionFlag;
	}

	/**
	 * Returns the internal list itself, so the caller sees later additions from loadServiceConfig.
	 */
	public ArrayList getOnlineServices(){
		return onlineServices;
	}
	
	public ArrayList getOfflineServices(){
		return offlineServices;
	}
	
	/**
	 * Returns the live map; its values change only when updateDomainStatus runs.
	 */
	public HashMap getDomainStatus(){
		return domainStatus;
	}
	
	/**
	 * Sets each domain flag to 1 when any of its PromptStrings keys is in the online or offline
	 * list, and to 0 otherwise. The keys come from the preferences loaded in the constructor.
	 */
	public void updateDomainStatus(){
		
		// The contact flag covers call, contact and sms keys. For example, a loaded call key alone
		// sets "contact" to 1.
		if(	   onlineServices.contains(PromptStrings.callDomainCall)
			|| onlineServices.contains(PromptStrings.callRedial)
			|| onlineServices.contains(PromptStrings.callThrough)
			|| onlineServices.contains(PromptStrings.contactSearchFull)
			|| onlineServices.contains(PromptStrings.contactAdd)
			|| onlineServices.contains(PromptStrings.smsSendFull)
			|| offlineServices.contains(PromptStrings.callDomainCall)
			|| offlineServices.contains(PromptStrings.callRedial)
			|| offlineServices.contains(PromptStrings.callThrough)
			|| offlineServices.contains(PromptStrings.contactSearchFull)
			|| offlineServices.contains(PromptStrings.contactAdd)
			|| offlineServices.contains(PromptStrings.smsSendFull)){
			domainStatus.put("contact", 1);
			
		} else {
			domainStatus.put("contact", 0);
		}
		
		if(	   onlineServices.contains(PromptStrings.businessSearch)
			|| onlineServices.contains(PromptStrings.dealSearch)	
			|| onlineServices.contains(PromptStrings.nonBusinessSearch)
			|| onlineServices.contains(PromptStrings.localSearchDomain)
			|| onlineServices.contains(PromptStrings.mapRoute)
			|| onlineServices.contains(PromptStrings.mapPosition)
			|| onlineServices.contains(PromptStrings.webExplicitSearch)
			|| onlineServices.contains(PromptStrings.webMaybeSearch)
			|| onlineServices.contains(PromptStrings.flightOneway)
			|| onlineServices.contains(PromptStrings.flightTwoway)
			|| onlineServices.contains(PromptStrings.flightInfo)
			|| onlineServices.contains(PromptStrings.trainOneway)
			|| onlineServices.contains(PromptStrings.trainInfo)
			|| onlineServices.contains(PromptStrings.weatherForecast)
			|| offlineServices.contains(PromptStrings.businessSearch)
			|| offlineServices.contains(PromptStrings.nonBusinessSearch)
			|| offlineServices.contains(PromptStrings.localSearchDomain)
			|| offlineServices.contains(PromptStrings.dealSearch)
			|| offlineServices.contains(PromptStrings.mapRoute)
			|| offlineServices.contains(PromptStrings.mapPosition)
			|| offlineServices.contains(PromptStrings.webExplicitSearch)
			|| offlineServices.contains(PromptStrings.webMaybeSearch)
			|| offlineServices.contains(PromptStrings.flightOneway)
			|| offlineServices.contains(PromptStrings.flightTwoway)
			|| offlineServices.contains(PromptStrings.flightInfo)
			|| offlineServices.contains(PromptStrings.trainOneway)
			|| offlineServices.contains(PromptStrings.trainInfo)
			|| offlineServices.contains(PromptStrings.weatherForecast)){
			domainStatus.put("location", 1);
			
		} else {
			domainStatus.put("location", 0);
		}
		
		if(	   onlineServices.contains(PromptStrings.appmgrLaunch)
			|| onlineServices.contains(PromptStrings.appmgrUninstall)	
			|| onlineServices.contains(PromptStrings.appSearch)
			|| offlineServices.contains(PromptStrings.appmgrLaunch)
			|| offlineServices.contains(PromptStrings.appmgrUninstall)
			|| offlineServices.contains(PromptStrings.appSearch)){
			domainStatus.put("application", 1);
			
		} else {
			domainStatus.put("application", 0);
		}
		
		if(	   onlineServices.contains(PromptStrings.weatherDomain)
			|| onlineServices.contains(PromptStrings.weatherForecast)	
			|| offlineServices.contains(PromptStrings.weatherDomain)
			|| offlineServices.contains(PromptStrings.weatherForecast)){
			domainStatus.put("weather", 1);
			
		} else {
			domainStatus.put("weather", 0);
		}
		
		// The stock flag becomes 1 only when the online list contains PromptStrings.stockInfo.
		if(    onlineServices.contains(PromptStrings.stockInfo)
			|| onlineServices.contains(PromptStrings.stockInfo)){
			domainStatus.put("stock", 1);
			
		} else {
			domainStatus.put("stock", 0);
		}
		
		// The memo flag combines reminder and alarm keys from both lists.
		if(	   onlineServices.contains(PromptStrings.reminderDomain)
			|| onlineServices.contains(PromptStrings.reminderSet)	
			|| onlineServices.contains(PromptStrings.alarmSet)
			|| offlineServices.contains(PromptStrings.reminderDomain)
			|| offlineServices.contains(PromptStrings.reminderSet)
			|| offlineServices.contains(PromptStrings.alarmSet)){
			domainStatus.put("memo", 1);
			
		} else {
			domainStatus.put("memo", 0);
		}
	}

}
