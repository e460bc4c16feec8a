/*
 * Turns a recognized weather intent into a result for the client. The result is weather data when
 * the intent carries it, a UI action in partialMode, a text answer otherwise, or, for the current
 * city, a waiting prompt followed by a text query or a location request. Replies on those
 * asynchronous paths come back through WeatherResultListener and WeatherLocationListener, which
 * use this session's package-private fields and helpers. setLocationOperator and
 * setWeatherSearcher must supply the services before an input needs them. endSession stops
 * location and cancels the query only after a location request was started.
 */
package cn.gardario.proguard;

import cn.gardario.common.JsonTool;
import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;
import cn.gardario.vui.interfaces.StringResultCallback;
import cn.gardario.vui.interfaces.TextQueryService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherSession extends BaseSession {

    private static final String[] SUPPORTED_DOMAINS = new String[] {
        "cn.gardario.weather"
    };
    String city;
    String cityCode;
    String domain;
    int errorCode = -1;

    /**
     * Both listeners hold this session, so asynchronous results can reach the helpers below.
     */
    ILocationListener locationListener = new WeatherLocationListener(this);
    LocationService locationOperator;
    StringResultCallback weatherCallback = new WeatherResultListener(this);
    TextQueryService weatherSearcher;
    String weatherAnswer;
    String weatherResult;
    String sessionCode;
    /**
     * Set only when a location request was started for a missing default city; endSession checks
     * it.
     */
    private boolean waitingForLocation;

    // 建立错误结果
    JSONObject buildWeatherErrorResult(
            String originSpeech, ErrorUtil exception,
            String netArgs)
    {
        // errorCode stays -1 when no ErrorUtil is given, so a null exception writes -1 under
        // PromptStrings.errorCodeKey.
        JSONObject filterResult = new JSONObject();
        putNonEmpty(filterResult, "answer", originSpeech);
        int errorCode = -1;
        if (exception != null) {
            errorCode = exception.code;
        }
        putNonEmpty(filterResult, PromptStrings.errorCodeKey, String.valueOf(errorCode));
        putNonEmpty(filterResult, PromptStrings.errorMessageKey, netArgs);
        return filterResult;
    }

    /**
     * 网络数据过滤
     */
    private JSONObject buildWeatherResult(
            String originSpeech, String netArgs)
    {
        // netArgs is parsed by JsonTool into an object placed under 'result', next to the answer
        // text.
        JSONObject filterResult = new JSONObject();
        putNonEmpty(filterResult, "answer", originSpeech);
        putJson(filterResult, "result", JsonTool.parseToJSONObject(netArgs));
        return filterResult;
    }

    final JSONObject buildWeatherAnswer(
            String netData, String parameter,
            String parameter2, String originSpeech,
            String netArgs)
    {
        JSONObject filterResult = new JSONObject();
        JSONObject tempResult = new JSONObject();
        putNonEmpty(tempResult, "cityCode", parameter);

        // Only the first element of the parsed array goes under 'result'. A JSONException from
        // get(0), for example on an empty array, makes the method return null.
        JSONArray array = JsonTool.parseToJSONOArray(netArgs);
        try {
            LogUtil.d("WeatherSession", "answer..." + originSpeech);
            JSONObject tempobj = (JSONObject)array.get(0);
            putNonEmpty(filterResult, "answer", originSpeech);
            putJson(filterResult, "result", tempobj);

        } catch (JSONException exception) {
            exception.printStackTrace();
            filterResult = null;
        }

        return filterResult;
    }

    /**
     * Shows the intent's weather data, with its header as the answer and resultJson as the data,
     * then ends the session; no optionalText is set.
     */
    private void sendWeatherResult(WeatherMode parameter) {
        BaseOutMode weatherResult = new BaseOutMode();
        weatherResult.tag = domain;
        weatherResult.mainText = "SESSION_END";
        weatherResult.subText = "WEATHER_SHOW";
        weatherResult.extraData = buildWeatherResult(
                parameter.header,
                parameter.resultJson);
        submit(weatherResult.toString(), domain, sessionCode);
        endSession();
    }

    final JSONObject buildAnswerResult(
            String originSpeech, String extraMsg)
    {
        // Plain answer, with an optional message under PromptStrings.errorMessageKey.
        JSONObject filterResult = new JSONObject();
        putNonEmpty(filterResult, "answer", originSpeech);
        putNonEmpty(filterResult, PromptStrings.errorMessageKey, extraMsg);
        return filterResult;
    }

    /**
     * Sends a text-only TALK_SHOW answer without ending the session, so callers must end it
     * themselves.
     */
    void sendTalkShow(String originSpeech) {
        BaseOutMode talkResult = new BaseOutMode();
        talkResult.tag = domain;
        talkResult.mainText = "SESSION_END";
        talkResult.subText = "TALK_SHOW";
        JSONObject result = new JSONObject();
        putNonEmpty(result, "answer", originSpeech);
        talkResult.extraData = result;
        submit(talkResult.toString(), domain, sessionCode);
    }

    /**
     * Asks the client to run the weather UI for keyword header under service domain, then ends the
     * session.
     */
    private void sendUiHandleShow(String header) {
        BaseOutMode uiHandleResult = new BaseOutMode();
        uiHandleResult.mainText = "SESSION_END";
        uiHandleResult.subText = "UI_HANDLE_SHOW";
        uiHandleResult.tag = domain;
        uiHandleResult.optionalText = sessionCode;
        JSONObject result = new JSONObject();
        // 裝載真正的UI動作參數
        JSONObject uiHandleAction = new JSONObject();
        // 參數:服務
        putNonEmpty(uiHandleAction, "service", domain);
        // 参数:关键字
        putNonEmpty(uiHandleAction, "keyword", header);

        putJson(result, "result", uiHandleAction);
        uiHandleResult.extraData = result;
        submit(uiHandleResult.toString(), domain, sessionCode);
        endSession();
    }

    /**
     * Returns a fixed name, not the service held in domain.
     */
    @Override
    public String getDomain() {
        return "WeatherSession";
    }

    /**
     * 天气意图
     */
    @Override
    public void handleInput(BaseResult transImplShell) {
        super.handleInput(transImplShell);
        if ("cn.gardario.weather".equals(transImplShell.service)) {
            captureContext(transImplShell);
            WeatherMode weatherResult = (WeatherMode)transImplShell;
            // city takes the intent's focusDate and later becomes the second argument of the text
            // query.
            city = weatherResult.focusDate;
            domain = transImplShell.service;
            sessionCode = transImplShell.code;
            weatherAnswer = weatherResult.getText();
            this.weatherResult = weatherResult.getErrorCode();
            // partialMode is checked first, so it overrides the current-city and data checks
            // below. A null city gets a TALK_SHOW error with error code -1.
            if (partialMode) {
                if (weatherResult.getCity() != null) {
                    sendUiHandleShow(weatherResult.getCity());
                } else {
                    BaseOutMode resultDict = new BaseOutMode();
                    resultDict.mainText = "SESSION_END";
                    resultDict.tag = domain;
                    resultDict.optionalText = sessionCode;
                    resultDict.subText = "TALK_SHOW";
                    resultDict.extraData = buildWeatherErrorResult(
                            PromptStrings.responseText44,
                            (ErrorUtil)null,
                            (String)null);
                    submit(resultDict.toString(), domain, sessionCode);
                    endSession();
                }
            } else if ("CURRENT_CITY".equals(weatherResult.getCity())) {
                if (PromptStrings.defaultCity != null && !PromptStrings.defaultCity.equals("")) { // 直接查询
                    // Data already present is shown at once. Otherwise a waiting prompt is sent
                    // and the default city is queried, with the answer arriving through
                    // weatherCallback.
                    if (weatherResult.resultJson != null) {
                        sendWeatherResult((WeatherMode)transImplShell);
                        endSession();
                    } else {
                        String origin = PromptStrings.responseText45;
                        WaitingMode resultDict = new WaitingMode();
                        resultDict.mainText = "SESSION_SHOW";
                        resultDict.unusedE = origin;
                        resultDict.tag = domain;
                        resultDict.optionalText = sessionCode;
                        submit(resultDict.toString(), domain, sessionCode);

                        weatherSearcher.queryText(PromptStrings.defaultCity, city,
                                weatherCallback);
                    }
                } else {
                    // With no default city, a location fix is requested; this waiting prompt
                    // carries no optionalText.
                    waitingForLocation = true;
                    String origin = PromptStrings.responseText45;
                    WaitingMode resultDict = new WaitingMode();
                    resultDict.mainText = "SESSION_SHOW";
                    resultDict.unusedE = origin;
                    resultDict.tag = domain;
                    submit(resultDict.toString(), domain, sessionCode);

                    if (locationOperator != null) {
                        locationOperator.requestLocation(locationListener);
                    } else {
                        // Without a location service, only a null error is logged, and the session
                        // is left open after the waiting prompt.
                        TalkResultFactory.logNullError("WeatherSession",
                                "ILoactionOperate");
                        // 错误日志
                    }
                }
            } else if (weatherResult.resultJson != null) {
                sendWeatherResult((WeatherMode)transImplShell); // 展现天气
                endSession();
            } else {
                // With no answer text, the reply falls back to the city followed by a fixed
                // notice; for example, city X gives X天气信息异常.
                sendTalkShow(
                        weatherResult.getText() != null
                            ? weatherResult.getText()
                            : weatherResult.getCity() + "天气信息异常"); // 无天气数据时展现文字答复
                endSession();
            }
        }
    }

    /**
     * Must be set before a current-city input without a default city, which otherwise only logs an
     * error.
     */
    public void setLocationOperator(LocationService service) {
        locationOperator = service;
    }

    /**
     * Must be set before a current-city input that has a default city but no data, because
     * queryText is called on it.
     */
    public void setWeatherSearcher(TextQueryService service) {
        weatherSearcher = service;
    }

    @Override
    public boolean canHandle(BaseResult transImplShell) {
        // Exact match against the single weather service; a null service throws
        // NullPointerException.
        for (String supportedDomain : SUPPORTED_DOMAINS)
            if (transImplShell.service.equals(supportedDomain))
                return true;
        return false;
    }

    @Override
    public void endSession() {
        // The base teardown runs first. Location and the query are stopped only when a location
        // request was started, so a query started from the default city is not cancelled here.
        super.endSession();
        if (waitingForLocation) {
            if (locationOperator != null) {
                locationOperator.stopLocation();
            }
            if (weatherSearcher != null)
                weatherSearcher.cancelQuery();
        }
    }
}
