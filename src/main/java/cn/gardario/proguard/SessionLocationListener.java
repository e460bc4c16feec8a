/*
 * Receives the asynchronous location result that a TrainFlightSession asked for when one end of a
 * train or flight query was the current city, and finishes that query. It fills whichever of the
 * session's fromCity and toCity is still null with the located city. It then builds a result
 * according to sessionType and partialMode, substitutes a city-null error answer when the builder
 * returns null, submits it and ends the session. A null location yields a fixed answer instead.
 * The listener reads and writes the session's package-private fields directly, so handleInput must
 * have filled them before the location request was made.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ILocationListener;
import cn.gardario.vui.modes.LocationInfo;

final class SessionLocationListener implements ILocationListener {
    /**
     * Session whose query is being completed; every value read or written here lives in its
     * fields.
     */
    final TrainFlightSession session;

    SessionLocationListener(TrainFlightSession object) {
        session = object;
    }

    @Override
    public void onLocationResult(LocationInfo locationinfo, ErrorUtil erroutil) {
        BaseOutMode resultDict = null;
        if (locationinfo != null) {
            String city = locationinfo.getCity();
            LogUtil.d("TrainSession", "origin: " + session.fromCity + " destination:"
                    + session.toCity);
            // Only an end that is still null takes the located city, and an end that already holds
            // a value is kept. If both are null, both become the located city.
            if (session.fromCity == null) {
                session.fromCity = city;
            }
            if (session.toCity == null) {
                session.toCity = city;
            }

            // sessionType was set by handleInput to TRAIN or FLIGHT and selects which builders are
            // used below.
            if (session.sessionType.equals("TRAIN")) {
                if (null == session.replyText) {
                    // A reply text already carried by the intent is kept; otherwise a sentence
                    // naming the date and both cities is composed.
                    session.replyText = "已经为您查询" + session.startDate +
                            "从" + session.fromCity + "到" +
                            session.toCity + "的火车 ";
                }
                if (!session.partialMode) {
                    resultDict = session.createTrainWebShow("cn.gardario.train",
                            session.fromCity, session.toCity, session.replyText, session.sessionCode);
                } else {
                    resultDict = session.createTrainUiHandle("cn.gardario.train",
                            session.fromCity, session.toCity,
                            session.startDate, session.startTime, session.returnDate);
                }
                // Both builders return null when either city is null, for example when the
                // location result held no city, and that case becomes the
                // SESSION_ERROR_TRIP_CITY_NULL answer.
                if (resultDict == null) {
                    resultDict = TalkResultFactory
                            .createMultiAnswerResult(session.sessionDomain,
                                    session.requestId,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PromptStrings.responseText49 });
                }
                session.submit(resultDict.toString(), session.sessionDomain,
                        session.sessionCode);
                session.endSession();
            } else if (session.sessionType.equals("FLIGHT")) {
                if (!session.partialMode) {
                    // Full mode builds the flight web page from the cities, dates and reply text,
                    // with cabinClass serving as the page's sort key.
                    resultDict = session.createTripResult(session.fromCity, session.toCity,
                            session.startDate, session.returnDate, session.cabinClass,
                            session.replyText);
                } else {
                    // Partial mode hands the fields to the client as a UI action tagged with the
                    // flight service.
                    resultDict = session.createTrainUiHandle("cn.gardario.flight",
                            session.fromCity, session.toCity,
                            session.startDate, session.startTime, session.returnDate);
                }
                if (resultDict == null) {
                    resultDict = TalkResultFactory
                            .createMultiAnswerResult(session.sessionDomain, session.requestId,
                                    "SESSION_ERROR_TRIP_CITY_NULL",
                                    new String[] { PromptStrings.responseText49 });
                }
                session.submit(resultDict.toString(), session.sessionDomain,
                        session.sessionCode);
            }

        } else {
            // With no location info, a fixed prompt is answered instead of a query result.
            resultDict = TalkResultFactory.createAnswerResult(session.sessionDomain,
                    session.requestId,
                    new String[] { PromptStrings.responseText41 });
            session.submit(resultDict.toString(), session.sessionDomain,
                    session.sessionCode);
        }
        // This line is reached on every path, so the session ends after any outcome, including a
        // sessionType other than TRAIN or FLIGHT, which submits nothing.
        session.endSession();
    }
}
