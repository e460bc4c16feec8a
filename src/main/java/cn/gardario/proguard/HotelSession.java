/*
 * Turns a hotel result into a single HOTEL_SHOW reply. The answer is the hotel name, and the
 * result object carries city, location, check-in and check-out dates, and ratings. The reply uses
 * SESSION_SHOW and handleInput never calls endSession, so the session stays open after replying.
 * canHandle accepts only the hotel service.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class HotelSession extends BaseSession {

    private String sessionId;
    private String sessionDomain;

    private static final String[] domains = { "cn.gardario.hotel" };

    @Override
    public void handleInput(BaseResult baseResult) {
        // Assigned before the service check, so it is set even when the input is ignored.
        sessionDomain = "cn.gardario.hotel";
        if (!"cn.gardario.hotel".equals(baseResult.service)) {
            return;
        }
        captureContext(baseResult);

        // The cast assumes every hotel-service result is a HotelResult.
        HotelResult hotelResult = (HotelResult) baseResult;
        sessionId = baseResult.code;
        JSONObject extraData = new JSONObject();
        putNonEmpty(extraData, "answer", hotelResult.name);
        JSONObject result = new JSONObject();
        putNonEmpty(result, "city", hotelResult.city);
        putNonEmpty(result, "location", hotelResult.location);
        putNonEmpty(result, "checkinDate", hotelResult.checkinDate);
        putNonEmpty(result, "checkoutDate", hotelResult.checkoutDate);
        putNonEmpty(result, "ratings", hotelResult.ratings);
        putJson(extraData, "result", result);
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.mainText = "SESSION_SHOW";
        baseOutMode.subText = "HOTEL_SHOW";
        baseOutMode.tag = sessionDomain;
        baseOutMode.optionalText = sessionId;
        baseOutMode.extraData = extraData;
        submit(baseOutMode.toString(), sessionDomain, sessionId);
    }

    @Override
    public boolean canHandle(BaseResult baseResult) {
        boolean resultName = false;
        int length = domains.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            if (baseResult.service.equals(domains[i])) {
                resultName = true;
                break;
            }
            i++;
        }
        return resultName;
    }

}
