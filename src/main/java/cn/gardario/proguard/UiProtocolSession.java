/*
 * Accepts any input and forwards its raw json to the client unchanged, wrapped as {result:
 * {protocal: json}} in a UI_PROTOCAL_SHOW result, then ends the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;

import org.json.JSONObject;

public class UiProtocolSession extends BaseSession {
    @Override
    public boolean canHandle(BaseResult transImplShell) {
        // Returns true for every input, whatever its service.
        return true;
    }

    @Override
    public void handleInput(BaseResult transImplShell) {
        LogUtil.d("UIHandleSession", " UIProtocalSession.. putMode..");
        BaseOutMode result = new BaseOutMode();
        result.mainText = "SESSION_END";
        result.subText = "UI_PROTOCAL_SHOW";
        result.tag = transImplShell.service;
        result.optionalText = transImplShell.code;
        JSONObject protocalJsonObj = new JSONObject();
        JSONObject protocal2 = new JSONObject();
        putJson(protocal2, "protocal", transImplShell.json);
        putJson(protocalJsonObj, "result", protocal2);
        result.extraData = protocalJsonObj;
        // Submitted with a null code, even though the result's optionalText carries the input's
        // code.
        submit(result.toString(), transImplShell.service, null);
        LogUtil.d("UIHandleSession",
                " UIProtocalSession.. putMode.." + result.toString());
        endSession();
    }
}
