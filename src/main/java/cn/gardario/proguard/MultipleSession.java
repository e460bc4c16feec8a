/*
 * Session that ignores input and, through sendMultiple, wraps caller-supplied JSON in a
 * session-ending MULTIPLE reply submitted without domain or action.
 */
package cn.gardario.proguard;

import org.json.JSONObject;

public class MultipleSession extends BaseSession {
    @Override
    public void handleInput(BaseResult mode) {
    }

    public void sendMultiple(JSONObject data) {
        BaseOutMode out = new BaseOutMode();
        out.mainText = "SESSION_END";
        out.subText = "MULTIPLE_SHOW";
        out.tag = "MULTIPLE";
        out.extraData = data;
        submit(out.toString(), null, null);
    }
}
