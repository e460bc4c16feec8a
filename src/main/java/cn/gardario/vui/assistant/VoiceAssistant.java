/*
 * Facade that ties a recognizer talk manager, a session center and a data model center together
 * and reports to one client listener. The constructor stores preferences, loads the session config
 * from the session.mg asset, builds the recognizer and copies domain switches into the data
 * models. init() must follow: it starts recognizer init, registers the data models as
 * session-center services and starts the data model center. Initialisation completes only after
 * the recognizer (bit 1) and the data model (bit 2) have both reported, in either order; only then
 * is user data posted to the handler. Every protocol passes through setProtocal, which may change
 * mRecognizerType, and the next start() uses that type.
 */
package cn.gardario.vui.assistant;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;

import cn.gardario.common.JsonTool;
import cn.gardario.common.net.Network;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.proguard.DataModelCenter;
import cn.gardario.proguard.MessageCallback;
import cn.gardario.proguard.RecognizerTalkListener;
import cn.gardario.proguard.RecognizerTalkManager;
import cn.gardario.proguard.SessionCenter;
import cn.gardario.vui.custom.ILocationGPSListener;
import cn.gardario.vui.custom.ILocationSearchByKeyListener;
import cn.gardario.vui.custom.IPoiSearchByGPSListener;
import cn.gardario.vui.custom.IPoiSearchByKeyListener;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.interfaces.CancellableService;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.MemoWriter;
import cn.gardario.vui.interfaces.PoiGpsSearchService;
import cn.gardario.vui.interfaces.PoiSearchService;
import cn.gardario.vui.interfaces.TextQueryService;
import cn.gardario.vui.modes.LocationInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceAssistant {
	public static final String NET_MODE_DEFAULT = "DEFAULT";
	public static final String NET_MODE_WIFI_ONLINE_ONLY = "WIFI_ONLINE_ONLY";
	public static final String NET_MODE_ONLINE_ONLY = "ONLINE_ONLY";
	public static final String NET_MODE_OFFLINE_ONLY = "OFFLINE_ONLY";
	// 返回键
	public static final String BACK_PROTOCAL = "{\"service\":\"DOMAIN_KEY\",\"key\":\"back\"}";

	public static final String TAG = "VoiceAssistant";

	/**
	 * Bit flags OR-ed into mInitMark. INIT_ALL_DONE is 0x03, which is reached only after both 0x01
	 * and 0x02 have arrived.
	 */
	private static final int INIT_RECOGNIZERTLAK_DONE = 0x01;
	private static final int INIT_DATAMODEL_DONE = 0x02;
	private static final int INIT_ALL_DONE = INIT_RECOGNIZERTLAK_DONE
			| INIT_DATAMODEL_DONE;
	/**
	 * Message code that setUserData posts to mHandler.
	 */
	private static final int SET_USER_DATA = 0;

	DataModelCenter mDataModelCenter = null;
	private SessionCenter mSessionCenter = null;
	RecognizerTalkManager mRecognizerTalk = null;
	private Context mContext = null;
	/**
	 * Rewritten by setRecognizerType from each protocol. start, putCustomText and
	 * TalkListener.onTalkStart read it.
	 */
	String mRecognizerType = "TYPE_COMMAND";
	IVoiceAssistantListener mVoiceAssistantListener = null;
	private LocationService mLocationOperate = null;
	/**
	 * Init bits collected so far. They are only ever OR-ed in, so once the value is 3 it stays 3.
	 */
	private int mInitMark = 0;
	private String mCurrentSessionType;
	private boolean mIndependentSessionFlag;
	/**
	 * Latest map built by DataModelListener. It is sent only after init is complete.
	 */
	HashMap mUserData = null;
	/**
	 * Shared with SessionListener and TalkListener so that one cancel notification can be
	 * suppressed.
	 */
	boolean isCanceling = false;

	/**
	 * The listeners are created in field initialisers, so they already exist when the constructor
	 * body passes mSessionListener to the SessionCenter.
	 */
	private MessageCallback mSessionListener = new SessionListener(this);

	private RecognizerTalkListener mRecognizerTalkListener = new TalkListener(
			this);

	private DataModelCenterListener mDataModelCenterListener = new DataModelListener(
			this);

	private IDataControl mDataControl = new DataModelAdapter(this);

	private Handler mHandler;

	public VoiceAssistant(Context context) {
		mContext = context;

		PrivatePreference.init(mContext);
		PrivatePreference.setValue("nlu_version", "2.0");

		mDataModelCenter = new DataModelCenter();
		mSessionCenter = new SessionCenter(mSessionListener);
		// A missing or unreadable session.mg is only printed, and construction continues.
		try {
			mSessionCenter.loadServiceConfig(mContext.getAssets().open(
					"session.mg"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtil.i(TAG, "VoiceAssistant Recognizer startTime:" + getNowTime());
		mRecognizerTalk = new RecognizerTalkManager(mContext);
		mRecognizerTalk.setTalkCallback(mRecognizerTalkListener);
		LogUtil.i(TAG, "VoiceAssistant Recognizer endTime:" + getNowTime());

		// Needs mSessionCenter, so it runs after that object is created. It copies the session
		// center's domain status map into the data model switches.
		getSupportedModule();
		initHandler();
	}

	/**
	 * Joins entries with ";". For example, ["call","dial"] becomes "call;dial", and a null array
	 * gives "".
	 */
	private String getFormatString(JSONArray jsonArr) {
		String mString = "";
		if (jsonArr != null) {
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				try {
					if (i != 0) {
						mString += ";";
					}
					mString += jsonArr.getString(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mString;
	}

	/**
	 * Turns an entry such as {"operator":"call","operands":"x","command":["a","b"]} into the key
	 * "call;x" with the value "a;b". Without operands, the key is "call;". Entries with an empty
	 * operator or an empty command list are skipped. An entry missing either field throws
	 * JSONException, which is printed before moving to the next entry. A later entry with the same
	 * key overwrites an earlier one.
	 */
	private HashMap getGrammerData(JSONArray jsonArr) {
		LogUtil.d(TAG, "getGrammerData:data " + jsonArr);
		HashMap data = new HashMap();
		if (jsonArr != null) {
			int len = jsonArr.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject obj = jsonArr.getJSONObject(i);
					String operator = obj.getString("operator");
					JSONArray commandArr = obj.getJSONArray("command");
					if (TextUtils.isEmpty(operator) || commandArr == null
							|| commandArr.length() == 0) {
						LogUtil.e(TAG, "JSON object:" + obj
								+ " operator or command empty!");
						continue;
					}
					String operands = "";
					if (obj.has("operands")) {
						operands = obj.getString("operands");
					}
					String key = operator + ";" + operands;
					String value = getFormatString(commandArr);
					data.put(key, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			LogUtil.e(TAG, "Param jsonArr  null!");
		}
		LogUtil.d(TAG, data.toString());
		return data;
	}

	private String getNowTime() {
		// Used only to timestamp the start and end of initialisation steps in logs.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");
		Date curDate = new Date();
		return format.format(curDate);
	}

	private void getSupportedModule() {
		if (mDataModelCenter != null) {
			LogUtil.i(TAG, "getSupportedModule");
			HashMap maps = new HashMap();
			if (mSessionCenter != null) {
				synchronized (maps) {
					maps = mSessionCenter.getDomainStatus();
					LogUtil.i(TAG, "SupportedModule map size = " + maps.size());
					Iterator iter = maps.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						LogUtil.i(TAG, "key=" + (String) entry.getKey()
								+ "--value=" + entry.getValue());
					}
					// Switches are updated only when the session center reports at least one
					// domain.
					if (maps != null && maps.size() > 0) {
						mDataModelCenter.updateSwitches(maps);
					}
				}
			}
		}
	}

	/**
	 * TalkListener calls this with 1 and DataModelListener with 2. For example, 0|2=2 waits, then
	 * 2|1=3 fires onInitDone and sends any user data that arrived earlier. A repeated call after
	 * that keeps 3 and fires again.
	 */
	final void initDone(int mark) {
		mInitMark |= mark;
		if (mInitMark == INIT_ALL_DONE) {
			if (mVoiceAssistantListener != null) {
				mVoiceAssistantListener.onInitDone();
			}
			setUserData();
		}
	}

	private void initHandler() {
		mHandler = new AssistantHandler(this);
	}

	/**
	 * Only a protocol that parses as JSON and has a "type" field changes the type; anything else
	 * leaves it unchanged. Matching is by prefix, so "INPUT_CONTACT_NAME" gives TYPE_CONTACT, and
	 * any unmatched type resets the value to TYPE_COMMAND.
	 */
	final void setRecognizerType(String protocal) {
		JSONObject json = JsonTool.parseToJSONObject(protocal);
		if (json != null && json.has("type")) {
			String type = JsonTool.getJsonValue(json, "type", "");
			if (type == null) {
				type = "";
			}
			type = type.trim();
			// map the protocol's input type to a recognizer type
			if (type.startsWith("INPUT_CONTACT")) {
				mRecognizerType = "TYPE_CONTACT";
			} else if (type.startsWith("INPUT_APP")) {
				mRecognizerType = "TYPE_APP";
			} else if (type.startsWith("INPUT_FREETEXT")) {
				mRecognizerType = "TYPE_FREETEXT";
			} else if (type.startsWith("CONFIRM")) {
				mRecognizerType = "TYPE_CONFIRM";
			} else {
				mRecognizerType = "TYPE_COMMAND";
			}
		}
	}

	final void setUserData() {
		LogUtil.d(TAG, "setUserData");
		// Both checks are needed because the data and the init can finish in either order.
		// Whichever finishes last triggers the message.
		if (mUserData != null && mInitMark == INIT_ALL_DONE) {
			mHandler.sendEmptyMessage(SET_USER_DATA);
		}
	}

	/**
	 * isCanceling is not set here, so TalkListener reports the resulting cancel to the client as
	 * onCancel.
	 */
	public void cancel() {
		if (mSessionCenter != null) {
			mSessionCenter.release();
		}
		if (mRecognizerTalk != null) {
			mRecognizerTalk.cancelTalk();
		}
	}

	public Object getControlOperate() {
		return mRecognizerTalk != null ? mRecognizerTalk.getControlOperator()
				: null;
	}

	public IDataControl getDataControl() {
		return mDataControl;
	}

	public Object getNewChannelOperate() {
		return mRecognizerTalk != null ? mRecognizerTalk
				.getNewChannelOperator() : null;
	}

	public Object getOperate(String type) {
		return mRecognizerTalk != null ? mRecognizerTalk.getOperator(type)
				: null;
	}

	public Object getServerOperate() {
		return mRecognizerTalk != null ? mRecognizerTalk.getServerOperator()
				: null;
	}

	/**
	 * true selects the session center's online services and false its offline services. Returns
	 * null when there is no session center.
	 */
	public ArrayList getSupportList(boolean onLine) {
		return mSessionCenter != null ? (onLine == true ? mSessionCenter
				.getOnlineServices() : mSessionCenter.getOfflineServices())
				: null;
	}

	public String getType() {
		return mRecognizerTalk != null ? mRecognizerTalk.getVuiType() : "";
	}

	public Object getWakeupOperate() {
		return mRecognizerTalk != null ? mRecognizerTalk.getWakeupOperator()
				: null;
	}

	/**
	 * Uses the objects built by the constructor. Recognizer init comes first. The listener is
	 * attached before initComponents, the models are then wired into the session center, and start
	 * runs last. Each model is looked up by key and cast to the type the session center expects. A
	 * null model passes the cast, but a model of another type throws ClassCastException.
	 */
	public void init() {
		LogUtil.i(TAG, "VoiceAssistant SessionCenter startTime:" + getNowTime());
		mRecognizerTalk.init();
		mDataModelCenter.setListener(mDataModelCenterListener);
		mDataModelCenter.initComponents(mContext);
		mSessionCenter.setCommListener((ContactOperate) mDataModelCenter
				.getModelData("CONTACT"));
		mSessionCenter.setAppListener((AppListener) mDataModelCenter
				.getModelData("APP"));
		mSessionCenter.setEventListener((MemoWriter) mDataModelCenter
				.getModelData("MEMO"));
		mSessionCenter.setPositionListener((LocationService) mDataModelCenter
				.getModelData("LOCATION"));
		mSessionCenter.setMusicListener((PoiSearchService) mDataModelCenter
				.getModelData("MUSIC"));
		mSessionCenter.setLocalSearchListener((PoiGpsSearchService) mDataModelCenter
				.getModelData("POI"));
		mSessionCenter.setStockListener((CancellableService) mDataModelCenter
				.getModelData("STOCK"));
		mSessionCenter.setWeatherListener((TextQueryService) mDataModelCenter
				.getModelData("WEATHER"));

		LogUtil.i(TAG, "VoiceAssistant SessionCenter endTime:" + getNowTime());
		LogUtil.i(TAG, "VoiceAssistant DataModelCenter startTime:"
				+ getNowTime());
		// Kept for start(), which falls back to the last known location when no default city is
		// set.
		mLocationOperate = (LocationService) mDataModelCenter
				.getModelData("LOCATION");
		mDataModelCenter.start();
		LogUtil.i(TAG, "VoiceAssistant DataModelCenter endTime:" + getNowTime());

	}

	public void initIndependentSession() {

	}

	public void onStart() {
		if (mDataModelCenter != null) {
			mDataModelCenter.stop();
		}
	}

	public void onStop() {
		if (mDataModelCenter != null) {
			mDataModelCenter.reset();
		}
	}

	public void putCustomText(String text) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.putCustomText(mRecognizerType, text);
		}
	}

	public void release() {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.release();
		}
		if (mDataModelCenter != null) {
			mDataModelCenter.release();
		}
	}

	/**
	 * Does nothing unless setIndependentSession(true) was called earlier. For example,
	 * "cn.gardario.website" is stored in full here and in the session center, while "webbrowser"
	 * is passed to setCityCode. Names that are not listed pass through unchanged.
	 */
	public void setCurrentSessionValue(String session) {
		if (mIndependentSessionFlag) {
			mCurrentSessionType = session;
			mSessionCenter.setCurrentService(mCurrentSessionType);
			// the recognizer gets a short session name, the field keeps the full one
			if ("cn.gardario.websearch".equals(session)
					|| "cn.gardario.website".equals(session)) {
				session = "webbrowser";
			} else if ("cn.gardario.call".equals(session)) {
				session = "call";
			} else if ("cn.gardario.sms".equals(session)) {
				session = "sms";
			} else if ("cn.gardario.contact".equals(session)) {
				session = "contact";
			}
			mRecognizerTalk.setCityCode(session);
		}
	}

	/**
	 * The data is converted by getGrammerData first. Invalid JSON is printed and nothing reaches
	 * the recognizer.
	 */
	public void setCustomUserData(boolean isWithSC, String data) {
		LogUtil.i(TAG, "setCustomUserData :supportSystemCommand: " + isWithSC);
		HashMap userData;
		try {
			JSONArray jsonArr = new JSONArray(data);
			userData = getGrammerData(jsonArr);
			mRecognizerTalk.setCustomData(isWithSC, userData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setFarFeild(boolean state) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setRecognizerEnabled(state);
		}
	}

	/**
	 * Also passed on to the session center. It must be true for setCurrentSessionValue to have any
	 * effect.
	 */
	public void setIndependentSession(boolean flag) {
		mIndependentSessionFlag = flag;
		mSessionCenter.setIndependentSessionFlag(mIndependentSessionFlag);
	}

	public void setLanguage(String type) {
		LogUtil.d(TAG, "setLanguage= " + type);
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setCity(type);
		}
	}

	public void setListener(IVoiceAssistantListener listener) {
		mVoiceAssistantListener = listener;
	}

	public void setLocationGPSListener(ILocationGPSListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setLocationGpsListener(listener);
		}
	}

	public void setLocationSearchByKeyListener(
			ILocationSearchByKeyListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setLocationSearchListener(listener);
		}
	}

	public void setNetMode(String str) {
		LogUtil.d(TAG, "setNetMode= " + str + " mRecognizerTalk = "
				+ mRecognizerTalk);
		// A null or empty mode is ignored. The NET_MODE_* constants hold the named mode strings.
		if (mRecognizerTalk != null && !TextUtils.isEmpty(str)) {
			mRecognizerTalk.setNetMode(str);
		}
	}

	public void setPhoneInfo(String key, String value) {
		mRecognizerTalk.setSceneData(key, value);
	}

	public void setPoiSearchByGPSListener(IPoiSearchByGPSListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setPoiGpsListener(listener);
		}
	}

	public void setPoiSearchByKeyListener(IPoiSearchByKeyListener listener) {
		if (mDataModelCenter != null && listener != null) {
			mDataModelCenter.setPoiSearchListener(listener);
		}
	}

	public void setPrioritySessionValue(String value) {
		mRecognizerTalk.setCityCode(value);
	}

	/**
	 * Order matters: the recognizer type is updated first, then the client sees the protocol, and
	 * finally the session center handles it together with the current network availability. Talk
	 * results and talk errors also reach the session center through this method.
	 */
	public void setProtocal(String protocal) {
		// update recognizer type from the protocol
		setRecognizerType(protocal);

		if (mVoiceAssistantListener != null) {
			mVoiceAssistantListener.onProtocal(protocal);
		}
		boolean networkAvaliable = Network.hasNetWorkConnect();
		mSessionCenter.handleProtocol(protocal, networkAvaliable);
	}

	public void setRecodingEnable(boolean value) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setRecognizerLogEnabled(value);
		}
	}

	public void setRecordingTimeout(int value) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setTalkTimeout(value);
		}
	}

	public void setVadEnable(boolean value) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.setPartialMode(value);
		}
	}

	public void setVadTimeout(int value) {
		if (mRecognizerTalk != null) {
			// The timeout becomes the first audio parameter, and the second is fixed at 1000.
			mRecognizerTalk.setAudioParams(value, 1000);
		}
	}

	public void setVoiceBuffer(byte[] buffer) {
		if (mRecognizerTalk != null) {
			mRecognizerTalk.feedAudio(buffer);
		}
	}

	/**
	 * Location is used only when the default_city preference is empty. For example, with city ""
	 * and a last known location, latitude, longitude and city come from that location. With a
	 * default city set, latitude and longitude are passed as empty strings.
	 */
	public void start() {
		String latitude = "";
		String longitude = "";
		String city = PrivatePreference.getValue("default_city", "");
		LogUtil.d(TAG, "default_city == " + city);
		// without a default city, fall back to the last known location
		if ((city == null || city.equals("")) && mLocationOperate != null) {
			LocationInfo info = mLocationOperate.getLastLocation();
			if (info != null && city.equals("")) {
				latitude = String.valueOf(info.getLatitude());
				longitude = String.valueOf(info.getLongitude());
				city = info.getCity();
			}
		}

		mRecognizerTalk.startTalkWithLocation(mRecognizerType, latitude,
				longitude, city);
	}

	public void stop() {
		mRecognizerTalk.stopTalkAll();
	}

	/**
	 * Hands a user data map to the recognizer on AsyncTask's background thread, and does nothing
	 * when there is no recognizer. The task keeps a reference to the map it is given.
	 */
	class SetUserDataTask extends AsyncTask<String, Integer, Void> {
		private HashMap userData;

		public SetUserDataTask(HashMap userData) {
			this.userData = userData;
		}

		@Override
		protected Void doInBackground(String... params) {
			if (mRecognizerTalk != null) {
				LogUtil.d(TAG, "setUserData");
				mRecognizerTalk.setUserData(userData);
			}
			return null;
		}

	}

}
