/*
 * Turns a recognized train or flight intent into a submitted result: a web page link, a UI action
 * for the client in partialMode, or an error answer. handleInput copies the intent's fields into
 * this session, and when an end of the trip is empty or CURRENT_CITY it fills that end from
 * PromptStrings.defaultCity. If no default city exists, it submits a waiting prompt and asks the
 * LocationService for a fix, and SessionLocationListener finishes the query from the saved fields;
 * a flight in partialMode instead passes CURRENT_CITY on to the client. The create builders return
 * null when a city is missing, and callers turn that into a SESSION_ERROR_TRIP_CITY_NULL answer.
 * setListener must be called before any query needs a location.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.interfaces.LocationService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 采集火车和航班的意图,并决定处理方案和渲染方案
 * 需要定位服务 ,定位结果回调中进行二次消息分发
 */
public class TrainFlightSession extends BaseSession {
    /**
     * True when PromptStrings.defaultCity is non-empty. It is recomputed on each handleInput and
     * decides whether a current-city end can be filled at once or needs a location request.
     */
    private boolean hasLocation;
    /**
     * Created together with this session, so the location callback can read and complete the query
     * held in these fields.
     */
    private ILocationListener locationListener = new SessionLocationListener(this);
    /**
     * Supplied only through setListener; it must be set before handleInput reaches a location
     * request.
     */
    private LocationService locationService;
    /**
     * Stays null for a one-way flight. Every flight query other than an ANSWER resets it, so a
     * value from an earlier query does not leak into a one-way search.
     */
    String returnDate;
    /**
     * Services that canHandle accepts; handleInput's own branches act only on the train and flight
     * services.
     */
    private static final String[] SUPPORTED_DOMAINS = new String[] {
            "cn.gardario.train", "DOMAIN_RECOGNIZER",
            "DOMAIN_LOCAL", "UNKNOWN",
            "cn.gardario.flight"};
    /**
     * Flight sort key taken from the intent's sort field and passed on as the sort argument of
     * buildFlightUrl.
     */
    String cabinClass;
    /**
     * fromCity and toCity hold the resolved trip ends. They are package-private so that
     * SessionLocationListener can fill one of them from a location fix.
     */
    String fromCity;
    /**
     * Answer shown with the result; it starts as the intent's normalAnswer and may be replaced by
     * a composed sentence.
     */
    String replyText;
    String sessionCode;
    /**
     * Ready-made result page from the intent. When it is non-empty, createFlightWebShow shows it
     * directly and city resolution is skipped.
     */
    private String webUrl;
    private String returnTime;
    String sessionDomain;
    /**
     * TRAIN or FLIGHT; it tells SessionLocationListener which builders to use once the location
     * arrives.
     */
    String sessionType;
    String startDate;
    String startTime;
    String toCity;

    /**
     * 生成航班查询网页Url
     * 
     * @return 返回请求网页地址url
     */
    public static String buildFlightUrl(
            String origin, String destination,
            String date, String backDate, String sort)
    {
        // Both names are percent-encoded as UTF-8 for the query string. UTF-8 is a charset every
        // Java platform must support, so the catch is not expected to run.
        String encodedOrigin = null;
        String encodedDestination = null;
        try {
            encodedOrigin = URLEncoder.encode(origin, "utf-8");
            encodedDestination = URLEncoder.encode(destination, "utf-8");
        } catch (UnsupportedEncodingException exp) {
            exp.printStackTrace();
        }
        // Maps the sort name to the page's numeric code: PRICE_ASC gives 1, DEPART_TIME_ASC 2,
        // PRICE_DESC 3 and DEPART_TIME_DESC 4, while null or any other name gives 1. For example,
        // sort PRICE_DESC yields sort=3 in the URL.
        int sortKind = 1; // sort 默认为1
        if ("PRICE_ASC".equals(sort)) {
            sortKind = 1;
        } else if ("PRICE_DESC".equals(sort)) {
            sortKind = 3;
        } else if ("DEPART_TIME_ASC".equals(sort)) {
            sortKind = 2;
        } else if ("DEPART_TIME_DESC".equals(sort))
        {
            sortKind = 4;
        }
        else {
            sortKind = 1;
        }

        // No return date selects the one-way list page, which carries the sort code. A return date
        // selects the round-trip page, which leaves the sort code out.
        if (null == backDate) {
            return String
                    .format("http://touch.qunar.com/flightList.jsp?flightType=oneWay&startCity=%1$s&destCity=%2$s&startDate=%3$s&sort=%4$d",
                            encodedOrigin, encodedDestination, date, sortKind);
        } else {
            return String
                    .format("http://touch.qunar.com/h5/flight/flightlist?startCity=%1$s&destCity=%2$s&startDate=%3$s&backDate=%4$s&flightType=roundWay",
                            encodedOrigin, encodedDestination, date,
                            backDate);
        }
    }

    /**
     * Builds the flight web payload used by createTripResult: 'answer' holds showText and 'result'
     * holds an object with the flight list 'url'.
     */
    private JSONObject buildTrainResult(
            String origin, String destination,
            String date, String backDate, String sort,
            String showText)
    {
        // Pre-encodes both names for the log line and to decide below whether a URL is built at
        // all.
        String encodedOrigin = null;
        String encodedDestination = null;
        try {
            encodedOrigin = URLEncoder.encode(origin, "utf-8");
            encodedDestination = URLEncoder.encode(destination, "utf-8");
        } catch (UnsupportedEncodingException exp) {
            exp.printStackTrace();
            // Clearing the destination makes the check below leave the url null.
            encodedDestination = null;
        }
        LogUtil.d("TrainSession", "start:" + origin + "  " + encodedOrigin
                + "  end: " + destination + "  " + encodedDestination);
        JSONObject resParam = new JSONObject();
        String webUrl = null;
        // buildFlightUrl encodes its arguments itself, so it receives the raw names.
        if (encodedOrigin != null && encodedDestination != null) {
            webUrl = buildFlightUrl(origin, destination, date, backDate, sort);
        } else {
            webUrl = null;
        }
        JSONObject jsonResult = new JSONObject();
        // A null url or showText is passed to JSONObject.put, which in org.json removes the key
        // instead of storing null, so 'result' can end up as an empty object.
        putJsonValue(jsonResult, "url", webUrl);
        putJsonValue(resParam, "answer", showText);
        putJsonValue(resParam, "result", jsonResult);
        return resParam;
    }

    /**
     * Wraps the train list page in a WEB_SHOW result tagged with netData, with optionalText taken
     * from the sessionCode field. It returns null when either city is null, so callers can
     * substitute the city-null error.
     */
    final BaseOutMode createTrainWebShow(
            String netData, String origin, String destination,
            String showText, String code)
    {
        BaseOutMode resultMode = null;
        if (origin != null && destination != null) {
            resultMode = new BaseOutMode();
            resultMode.mainText = "SESSION_END";
            resultMode.subText = "WEB_SHOW";
            resultMode.tag = netData;
            resultMode.optionalText = sessionCode;
            resultMode.extraData = buildTrainUrlResult(origin, destination, showText);
        } else {
            resultMode = null;
        }
        return resultMode;
    }

    /**
     * Builds the UI_HANDLE_SHOW result that both train and flight use in partialMode, shaped as
     * {result: {start_city, destination, start_date, start_time, return_date}}, where null values
     * drop out through put. It returns null when either city is null.
     */
    final BaseOutMode createTrainUiHandle(
            String netData, String originCity,
            String place, String startDate,
            String startTime, String returnDate)
    {
        BaseOutMode resultMode = null;
        if (originCity != null && place != null) {
            resultMode = new BaseOutMode();
            resultMode.mainText = "SESSION_END";
            resultMode.subText = "UI_HANDLE_SHOW";
            resultMode.tag = netData;
            resultMode.optionalText = sessionCode;
            JSONObject resultParam = new JSONObject();
            putJsonValue(resultParam, "start_city", originCity);
            putJsonValue(resultParam, "destination", place);
            putJsonValue(resultParam, "start_date", startDate);
            putJsonValue(resultParam, "start_time", startTime);
            putJsonValue(resultParam, "return_date", returnDate);
            JSONObject resultFormat = new JSONObject();
            putJsonValue(resultFormat, "result", resultParam);
            resultMode.extraData = resultFormat;
        } else {
            resultMode = null;
        }
        return resultMode;
    }

    /**
     * Train web payload: 'answer' holds displayText and 'result.url' holds the two-station train
     * list page, with both station names UTF-8 encoded.
     */
    private JSONObject buildTrainUrlResult(String start, String stop, String displayText) {
        String encodedOrigin = null;
        String encodedDestination = null;
        try {
            encodedOrigin = URLEncoder.encode(start, "utf-8");
            encodedDestination = URLEncoder.encode(stop, "utf-8");
        } catch (UnsupportedEncodingException exp) {
            exp.printStackTrace();
        }
        JSONObject resParam = new JSONObject();
        final String webUrl = String
                .format("http://touch.qunar.com/trainList.jsp?searchType=twoStation&startstation=%1$s&endstation=%2$s",
                        encodedOrigin, encodedDestination);
        JSONObject jsonResult = new JSONObject();
        putJsonValue(jsonResult, "url", webUrl);
        putJsonValue(resParam, "answer", displayText);
        putJsonValue(resParam, "result", jsonResult);
        return resParam;
    }

    // 写入键值, 出错时只打印异常
    private JSONObject putJsonValue(JSONObject json, String key, Object value) {
        // Failures are only printed and leave json unchanged; the same object is returned either
        // way.
        try {
            json.put(key, value);
        } catch (JSONException exp) {
            exp.printStackTrace();
        }
        return json;
    }

    /**
     * Wraps the session's ready-made webUrl field, not a URL built from the city arguments, in a
     * WEB_SHOW result with showText as the answer. It returns null when either city is null.
     */
    private BaseOutMode createFlightWebShow(String namespace, String startCity,
            String endCity, String showText, String code2)
    {
        BaseOutMode resultMode = null;
        if (startCity != null && endCity != null) {
            resultMode = new BaseOutMode();
            resultMode.mainText = "SESSION_END";
            resultMode.subText = "WEB_SHOW";
            resultMode.tag = namespace;
            resultMode.optionalText = sessionCode;
            JSONObject resParam = new JSONObject();
            JSONObject jsonResult = new JSONObject();
            putJsonValue(jsonResult, "url", webUrl);
            putJsonValue(resParam, "answer", showText);
            putJsonValue(resParam, "result", jsonResult);
            resultMode.extraData = resParam;
        } else {
            resultMode = null;
        }
        return resultMode;
    }

    /**
     * Flight WEB_SHOW result tagged with sessionDomain, in which sort becomes buildFlightUrl's
     * sort code; callers pass cabinClass for it. It returns null when either city is null.
     */
    final BaseOutMode createTripResult(
            String startCity, String endCity,
            String departureDate, String returnDate,
            String sort, String description)
    {
        BaseOutMode resParam = null;
        if (startCity != null && endCity != null) {
            resParam = new BaseOutMode();
            resParam.mainText = "SESSION_END";
            resParam.subText = "WEB_SHOW";
            resParam.tag = sessionDomain;
            resParam.optionalText = sessionCode;
            resParam.extraData = buildTrainResult(startCity, endCity, departureDate,
                    returnDate, sort, description);
        } else {
            resParam = null;
        }
        return resParam;
    }

    @Override
    public void handleInput(BaseResult transImplShell) {
        super.handleInput(transImplShell);
        // Read fresh on each input, so a default city set between queries is picked up.
        hasLocation = (null != PromptStrings.defaultCity
                && !PromptStrings.defaultCity.equals("")) ? true : false;
        // returnCode doubles as the request id that goes into the error answers.
        requestId = String.valueOf(transImplShell.returnCode);
        if ("cn.gardario.train".equals(transImplShell.service)) {
            captureContext(transImplShell);
            // The train service's result is read as a FlightMode, the same type the flight branch
            // uses.
            FlightMode train = (FlightMode)transImplShell;
            sessionType = "TRAIN";
            startTime = train.departTime;
            startDate = train.departDate;
            returnTime = train.ticketType;
            replyText = train.normalAnswer;
            sessionDomain = "cn.gardario.train";
            sessionCode = train.code;
            webUrl = train.shenmaUrl;
            // A ready-made result page short-circuits city resolution and ends the session at
            // once.
            if (webUrl != null && webUrl.length() > 0) {
                replyText = "为您找到从" + train.origin + "到" + train.destination + "的火车 ";
                BaseOutMode resultDict = createFlightWebShow(transImplShell.service,
                        train.origin, train.destination, replyText, sessionCode);
                if (resultDict == null) {
                    resultDict = TalkResultFactory
                            .createMultiAnswerResult(
                                    sessionDomain,
                                    requestId,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PromptStrings.responseText49, sessionCode });
                }
                submit(resultDict.toString(), sessionDomain,
                        sessionCode);
                endSession();
            } else {
                // Missing or empty ends are normalized to CURRENT_CITY, so the single check below
                // covers both cases.
                if (null == train.origin || train.origin.equals("")) {
                    train.origin = "CURRENT_CITY";
                }
                if (null == train.destination || train.destination.equals("")) {
                    train.destination = "CURRENT_CITY";
                }
                // When both ends are CURRENT_CITY, the destination test wins: fromCity becomes the
                // marker CURRENT_CITY and toCity becomes the default city or stays unresolved.
                if (train.destination.equals("CURRENT_CITY") ||
                        train.origin.equals("CURRENT_CITY")) {
                    if (train.destination.equals("CURRENT_CITY")) {
                        fromCity = train.origin;
                        if (hasLocation) {
                            toCity = PromptStrings.defaultCity;
                        }
                    } else if (train.origin.equals("CURRENT_CITY")) {
                        toCity = train.destination;
                        if (hasLocation) {
                            fromCity = PromptStrings.defaultCity;
                        }
                    }
                    if (hasLocation) { // 已经获得定位
                        replyText = "为您找到" + startDate +
                                "从" + fromCity + "到" + toCity + "的火车 ";
                        BaseOutMode resultDict = null;
                        // partialMode chooses a client UI action over a web page; the train UI
                        // action is sent without a return date.
                        if (!partialMode) {
                            resultDict = createTrainWebShow(transImplShell.service, fromCity, toCity,
                                    replyText, sessionCode);
                        } else {
                            resultDict = createTrainUiHandle(transImplShell.service,
                                    fromCity, toCity, startDate,
                                    startTime, null);
                        }
                        if (resultDict == null) {
                            resultDict = TalkResultFactory
                                    .createMultiAnswerResult(
                                            sessionDomain,
                                            requestId,
                                            "SESSION_ERROR_TRIP_CITY_NULL",
                                            new String[] { PromptStrings.responseText49, sessionCode });
                        }
                        submit(resultDict.toString(),
                                sessionDomain, sessionCode);
                        endSession();
                    } else { // 尚未获得定位, 先提示再请求定位
                        // The waiting prompt carries the intent's own service and code. The
                        // session stays open until SessionLocationListener ends it.
                        WaitingMode resultDict = new WaitingMode();
                        resultDict.unusedE = PromptStrings.responseText32;
                        resultDict.tag = transImplShell.service;
                        resultDict.optionalText = transImplShell.code;
                        submit(resultDict.toString(), sessionDomain,
                                sessionCode);
                        // The query resumes in SessionLocationListener.onLocationResult, which
                        // reads the fields set above.
                        locationService.requestLocation(locationListener);
                    }
                } else {
                    // Both ends are named cities, so no location is needed, and the intent's
                    // normalAnswer is kept as replyText when present.
                    fromCity = train.origin;
                    toCity = train.destination;
                    if (null == replyText) {
                        replyText = "已经为您查询" + startDate +
                                "从" + fromCity + "到" + toCity + "的火车 ";
                    }
                    BaseOutMode resultDict = null;
                    if (!partialMode) {
                        resultDict = createTrainWebShow(transImplShell.service, fromCity, toCity,
                                replyText, sessionCode);
                    } else {
                        resultDict = createTrainUiHandle(transImplShell.service,
                                fromCity, toCity, startDate,
                                startTime, null);
                    }
                    if (resultDict == null) {
                        resultDict = TalkResultFactory
                                .createMultiAnswerResult(
                                        sessionDomain,
                                        requestId,
                                        "SESSION_ERROR_TRIP_CITY_NULL",
                                        new String[] { PromptStrings.responseText49, sessionCode });
                    }
                    submit(resultDict.toString(),
                            sessionDomain, sessionCode);
                    endSession();
                }
            }
        } else if ("cn.gardario.flight".equals(transImplShell.service)) {
            captureContext(transImplShell);
            FlightMode flight = (FlightMode)transImplShell;
            sessionType = "FLIGHT";
            startTime = flight.departTime;
            startDate = flight.departDate;
            returnTime = flight.ticketType;
            replyText = flight.normalAnswer;
            cabinClass = flight.sort;
            sessionDomain = "cn.gardario.flight";
            sessionCode = flight.code;
            webUrl = flight.shenmaUrl;
            // An ANSWER code means the intent already holds a worded reply; its generalText is
            // sent as a plain answer and the session ends.
            if (sessionCode.equals("ANSWER")) {
                BaseOutMode resultDict = TalkResultFactory.createAnswerResult(
                        sessionDomain, String.valueOf(transImplShell.returnCode),
                        new String[] { flight.generalText });
                submit(resultDict.toString(), sessionDomain,
                        sessionCode);
                endSession();
            } else {
                // An empty returnDate clears the previous value, so the query is one-way.
                if (null != flight.returnDate && !flight.returnDate.equals("")) {
                    returnDate = flight.returnDate;
                } else {
                    returnDate = null;
                }
                LogUtil.d("TrainSession", "origin: " + flight.origin
                        + " destination:" + flight.destination);
                // Each missing end becomes CURRENT_CITY while the other end is recorded. For
                // example, an empty origin with destination X gives toCity X; if both ends are
                // missing, the second test then sets fromCity to CURRENT_CITY.
                if (null == flight.origin || flight.origin.equals("")
                        || flight.origin.equals("CURRENT_CITY")) {
                    flight.origin = "CURRENT_CITY";
                    toCity = flight.destination;
                }
                if (null == flight.destination || flight.destination.equals("")
                        || flight.destination.equals("CURRENT_CITY")) {
                    flight.destination = "CURRENT_CITY";
                    fromCity = flight.origin;
                }
                LogUtil.d("TrainSession", "origin: " + fromCity + " destination:"
                        + toCity);
                // A ready-made page wins even when an end is CURRENT_CITY. createFlightWebShow
                // cannot return null here because both ends were made non-null above.
                if (webUrl != null && webUrl.length() > 0) {
                    replyText = "为您找到从" + flight.origin + "到" + flight.destination + "的飞机";
                    BaseOutMode resultDict = createFlightWebShow(transImplShell.service,
                            flight.origin, flight.destination, replyText, sessionCode);
                    submit(resultDict.toString(), sessionDomain,
                            sessionCode);
                    endSession();
                } else if (flight.origin.equals("CURRENT_CITY")
                        || flight.destination.equals("CURRENT_CITY"))
                {
                    // As for trains, when both ends are CURRENT_CITY the destination test wins.
                    if (flight.destination.equals("CURRENT_CITY")) {
                        fromCity = flight.origin;
                        if (hasLocation) {
                            toCity = PromptStrings.defaultCity;
                        }
                    } else if (flight.origin.equals("CURRENT_CITY")) {
                        toCity = flight.destination;
                        // fromCity is cleared so that a value from an earlier query cannot
                        // survive, because SessionLocationListener fills it only when it is null.
                        fromCity = null;
                        if (hasLocation) {
                            fromCity = PromptStrings.defaultCity;
                        }
                    }
                    if (hasLocation) {
                        replyText = "已经为您查询" + startDate + fromCity + "到" + toCity + "的航班。";
                        BaseOutMode resultDict = null;
                        if (!partialMode) {
                            resultDict = createTripResult(fromCity, toCity,
                                    startDate, returnDate, cabinClass, replyText);
                        } else {
                            resultDict = createTrainUiHandle(transImplShell.service, fromCity,
                                    toCity, startDate, startTime, returnDate);
                        }
                        // Both cities are set whenever hasLocation is true, so this fallback
                        // covers only a null result from the builders.
                        if (resultDict == null) {
                            resultDict = TalkResultFactory
                                    .createMultiAnswerResult(
                                            sessionDomain, requestId,
                                            "SESSION_ERROR_TRIP_CITY_NULL",
                                            new String[] { PromptStrings.responseText49, sessionCode });
                        }
                        submit(resultDict.toString(),
                                sessionDomain, sessionCode);
                        endSession();
                    } else {
                        if (!partialMode) {
                            // 尚未获得定位, 先提示再请求定位
                            WaitingMode resultDict = new WaitingMode();
                            resultDict.unusedE = PromptStrings.responseText32;
                            resultDict.tag = sessionDomain;
                            resultDict.optionalText = sessionCode;
                            submit(resultDict.toString(), sessionDomain, sessionCode);
                            locationService.requestLocation(locationListener);
                        } else {
                            // In partialMode without a location, the client receives CURRENT_CITY
                            // for any unknown end instead of waiting for a fix. For example,
                            // fromCity null and toCity X give start_city CURRENT_CITY and
                            // destination X.
                            fromCity = (fromCity != null && !"".equals(fromCity)) ? fromCity
                                    : "CURRENT_CITY";
                            toCity = (toCity != null
                                    && !"".equals(toCity)) ? toCity : "CURRENT_CITY";
                            BaseOutMode resultDict = createTrainUiHandle(transImplShell.service,
                                    fromCity, toCity, startDate, startTime, returnDate);
                            submit(resultDict.toString(), sessionDomain,
                                    sessionCode);
                            endSession();
                        }
                    }
                } else {
                    // With both ends named, the query runs directly with the intent's replyText;
                    // if that text is null, the payload simply has no 'answer'.
                    fromCity = flight.origin;
                    toCity = flight.destination;
                    BaseOutMode resultDict = null;
                    if (!partialMode) {
                        resultDict = createTripResult(fromCity, toCity,
                                startDate, returnDate, cabinClass, replyText);
                    } else {
                        resultDict = createTrainUiHandle(transImplShell.service, fromCity, toCity,
                                startDate, startTime, returnDate);
                    }
                    if (resultDict == null) {
                        resultDict = TalkResultFactory
                                .createMultiAnswerResult(
                                        sessionDomain,
                                        requestId,
                                        "SESSION_ERROR_TRIP_CITY_NULL",
                                        new String[] { PromptStrings.responseText49, sessionCode });
                    }
                    submit(resultDict.toString(),
                            sessionDomain, sessionCode);
                    endSession();
                }
            }
        }
    }

    // 由外部传入地理位置服务
    public void setListener(LocationService service) {
        this.locationService = service;
    }

    @Override
    public boolean canHandle(BaseResult transImplShell) {
        // Exact, case-sensitive match against SUPPORTED_DOMAINS; a null service throws
        // NullPointerException.
        for (String iter : SUPPORTED_DOMAINS) {
            if (transImplShell.service.equals(iter)) {
                return true;
            }
        }
        return false;
    }
}
