/*
 * Runs a multi-turn voice dialogue for finding a contact and showing its numbers. handleInput
 * dispatches on the result's service. Contact-service results start a search, show a given number,
 * ask for a name or record an added contact. Local confirm results carry the user's follow-up
 * choice or free text. Progress lives in the state field ("INPUT_CONTACT", "MUTIPLE_CONTACTS",
 * "CONTACT_SHOW"), and the picked contact's name, id, photo id and phones are cached so a later
 * selection turn can build its card. setContactSearcher and setAppSearcher must be called before
 * input arrives, since searches and the website fallback call them directly.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.modes.AppInfo;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSession extends BaseSession {
    /**
     * Set from the contact result's code; echoed as optionalText and as the third argument of
     * every submit in this session.
     */
    private String sessionId;
    private String domain;
    /**
     * Results of the last searchContacts call, kept so sendContactShow can pick one by a 1-based
     * index on the next turn.
     */
    private ArrayList<ContactInfo> contacts;
    /**
     * Phones of the single cached contact; the CONTACT_SHOW selection indexes it from 1.
     */
    private ArrayList<PhoneNumberInfo> phones;
    /**
     * Cached card data, overwritten by searchContact, showContact and sendContactShow and read
     * back by buildContactList on later turns.
     */
    private String contactName, contactId, phoneNumber;
    /**
     * Dialogue step; null until a step sets it, and most checks compare a constant against it so a
     * null state simply matches nothing.
     */
    private String photoId, state;
    // 可直接打开网页的关键词
    private String[] searchEngines = { "百度", "搜狐", "新浪", "淘宝", "阿里巴巴", "中国移动", "中国联通" };

    /**
     * canHandle accepts exactly these three service strings; handleInput dispatches on the first
     * two, so the third only reaches the direct-mode re-prompt.
     */
    private static final String[] localDomains = { "cn.gardario.contact",
            "DOMAIN_LOCAL", "UNKNOWN" };

    /**
     * Raw list filled by searchWebsite and passed to launchApps.
     */
    private ArrayList appList;

    private ContactOperate contactSearcher;
    public AppListener appSearcher;

    /**
     * In direct mode, foreign input is screened before the normal dispatch below.
     */
    @Override
    public void handleInput(BaseResult result) {
        domain = "cn.gardario.contact";
        if (directMode) {
            // Unhandled services: recognizer results are dropped silently, non-key results get the
            // busy or pick-a-contact prompt, and a "back" key ends the session. Other keys fall
            // through to the dispatch, which matches neither branch and so does nothing.
            if (!canHandle(result)) {
                if ("DOMAIN_RECOGNIZER".equals(result.service)) {
                    return;
                } else if (!"DOMAIN_KEY".equals(result.service)) {
                    BaseOutMode baseOutMode = buildMultipleAnswer();
                    submit(baseOutMode.toString(), domain, sessionId);
                    return;
                } else if ("back".equals(((KeyResult) result).getKey())) {
                    endSession();
                    return;
                }
            } else if (!"cn.gardario.contact".equals(result.service)
                    && !"DOMAIN_LOCAL".equals(result.service)) {

                if ("MUTIPLE_CONTACTS".equals(state)) {
                    BaseOutMode baseOutMode = buildMultipleAnswer();
                    submit(baseOutMode.toString(), domain, sessionId);
                    return;
                }
            }
        }

        // Contact-service result: a fresh request, so the session id is reset from its code.
        if ("cn.gardario.contact".equals(result.service)) {
            captureContext(result);
            ContactCallResult contactsResult = (ContactCallResult) result;
            sessionId = contactsResult.code;
            LogUtil.i("ContactSession", "code:" + result.code);
            // CONTACT_SEARCH picks a path from which fields are non-empty. Number only:
            // showContact looks up the name. Name and number: both are shown as given. Name only:
            // searchContact. Neither: askForContact. Any other code is treated as a contact add
            // and ends the session.
            if ("CONTACT_SEARCH".equals(result.code)) {
                if (contactsResult.name == null || contactsResult.name.equals("")) {
                    if (contactsResult.number != null && !contactsResult.number.equals("")) {
                        showContact(contactsResult.number, null);
                    } else {
                        askForContact();
                    }
                } else if (contactsResult.number != null && !contactsResult.number.equals("")) {
                    showContact(contactsResult.number, contactsResult.name);
                } else {
                    searchContact(contactsResult.name);
                }
            } else {
                sendContactAdd(contactsResult);
                endSession();
            }

        } else if ("DOMAIN_LOCAL".equals(result.service)) {

            // The cast assumes every local-service result is a ConfirmResult.
            ConfirmResult confirmResult = (ConfirmResult) result;
            // Cancellation and off-topic input during a multi-contact choice are consumed here
            // before the switch sees them.
            if (handleMultipleCancel(confirmResult)) {
                return;
            }

            // Type 1 carries free text (getFreetextValue) and type 2 a selection (getSelectValue);
            // other types fall out of the switch with no reply.
            switch (confirmResult.getResultType()) {
            case 1:
                if ("MUTIPLE_CONTACTS".equals(state)) {
                    // Free text is not parsed here. askForNumber moves state to INPUT_CONTACT, so
                    // the next free text is taken as a name.
                    askForNumber();
                } else if ("INPUT_CONTACT".equals(state)) {
                    String contact = confirmResult.getFreetextValue();
                    handleNameQuery(contact);
                }
                break;
            case 2:
                setInputText(confirmResult.getResponseText());
                LogUtil.i("ContactSession", "contact .." + state);
                if (state.equals("CONTACT_SHOW")) {
                    LogUtil.i("ContactSession", "---contact_show select----");

                    // The selection is a 1-based index string: "2" picks phones.get(1).
                    // Integer.valueOf throws NumberFormatException on non-numeric text.
                    int phoneIndex = Integer.valueOf(confirmResult.getSelectValue());

                    // An index above the list size sends no reply and leaves the session open.
                    if (phones != null && phoneIndex <= phones.size()) {
                        PhoneNumberInfo phoneNumberInfo = phones.get(phoneIndex - 1);
                        // The closing card holds only the chosen number, not the contact's full
                        // phone list.
                        ArrayList<PhoneNumberInfo> numbersss = new ArrayList<PhoneNumberInfo>();
                        numbersss.add(phoneNumberInfo);
                        BaseOutMode baseOutMode = new BaseOutMode();
                        baseOutMode.mainText = "SESSION_END";
                        state = "CONTACT_SHOW";
                        baseOutMode.subText = state;
                        baseOutMode.tag = domain;
                        baseOutMode.optionalText = sessionId;
                        baseOutMode.extraData = buildContactList(contactId,
                                numbersss, contactName, photoId);
                        submit(baseOutMode.toString(), domain,
                                sessionId);
                        endSession();
                    }
                } else {
                    // Other states hand the selection to sendContactShow, which resolves it
                    // against contacts.
                    sendContactShow(confirmResult);
                }
                break;
            }
        }

    }

    /**
     * Linear scan with exact string equality; the first match returns true.
     */
    @Override
    public boolean canHandle(BaseResult result) {
        boolean resultName = false;
        int i = 0;
        while (true) {
            if (i >= localDomains.length) {
                break;
            }
            if (result.service.equals(localDomains[i])) {
                resultName = true;
                break;
            }
            i++;
        }
        return resultName;
    }

    public void setAppSearcher(AppListener appSearcher) {
        this.appSearcher = appSearcher;
    }

    public void setContactSearcher(ContactOperate contactSearcher) {
        this.contactSearcher = contactSearcher;
    }

    /**
     * Builds a one-element array holding a CONTACT_SEND request. The semantic intent carries the
     * name, every number as a JSON array, and the receiver. The text field is the spoken form of
     * the same request.
     */
    private JSONArray buildContactSend(String name, ArrayList<String> numbersss, String receiverName) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectAll = new JSONObject();
        putNonEmpty(jsonObjectAll, "rc", "0");
        putNonEmpty(jsonObjectAll, "code", "CONTACT_SEND");
        putNonEmpty(jsonObjectAll, "service", "cn.gardario.contact");
        putNonEmpty(jsonObjectAll, "text", "把" + name + "的号码发给" + receiverName);

        JSONObject jsonObjectSemantic = new JSONObject();
        JSONObject jsonObjectIntent = new JSONObject();
        putNonEmpty(jsonObjectIntent, "name", name);
        JSONArray jsonArrayNumbers = new JSONArray();
        for (int i = 0; i < numbersss.size(); i++) {
            jsonArrayNumbers.put(numbersss.get(i));
        }
        putJson(jsonObjectIntent, "contactNumber", jsonArrayNumbers);
        putNonEmpty(jsonObjectIntent, "receiverName", receiverName);
        putJson(jsonObjectSemantic, "intent", jsonObjectIntent);
        putJson(jsonObjectAll, "semantic", jsonObjectSemantic);

        putNonEmpty(jsonObjectAll, "codeUnsupportedText", "很抱歉，暂不支持联系人发送功能，请参考帮助尝试其他指令");
        putNonEmpty(jsonObjectAll, "history", "cn.gardario.contact");
        jsonArray.put(jsonObjectAll);

        return jsonArray;
    }

    /**
     * The answer joins the option verb and the app label. The result carries label, package and
     * class via buildAppInfo so the app can be launched.
     */
    private JSONObject buildAppAnswer(AppInfo appInfo, String option) {
        JSONObject result = new JSONObject();
        String answer = "正在为您" + option + "应用" + appInfo.mAppLabel;
        putNonEmpty(result, "answer", answer);

        JSONObject appJSONObject = buildAppInfo(appInfo.mAppLabel, appInfo.mPackageName, appInfo.mClassName);
        putJson(result, "result", appJSONObject);

        return result;
    }

    /**
     * build contact list card json object
     * 
     * @param contactId
     *            :联系人识别码
     * @param phoneNumbersArgs
     *            :号码列表
     * @param contactName
     *            :联系人名称
     * @param photoId
     *            :头像ID
     * @return the json object representing the card
     */
    private JSONObject buildContactList(String contactId, ArrayList<PhoneNumberInfo> phoneNumbersArgs,
            String contactName, String photoId) {

        // Each phone becomes one entry with its number, carrier attribution (looked up only for a
        // non-empty number), a select command for position i, and nested SMS and call requests.
        // The numbers are also gathered for the send-contact request.
        ArrayList<String> numbers = new ArrayList<String>();
        JSONArray jsonArrayContact = new JSONArray();
        for (int i = 0; i < phoneNumbersArgs.size(); i++) {
            String number = phoneNumbersArgs.get(i).getNumber();
            numbers.add(number);
            String onSelected = PromptStrings.buildDomainSelect(i);
            JSONObject jsonObjectNumber = new JSONObject();
            putNonEmpty(jsonObjectNumber, "number", number);
            if (number != null && !"".equals(number)) {
                putNonEmpty(jsonObjectNumber, "numberAttribution",
                        NumberAttribution.getAttributionAndVendor(number));
            }
            putNonEmpty(jsonObjectNumber, "onSelected", onSelected);
            putJson(jsonObjectNumber, "onSMS", buildSmsIntent(contactName, number, null));
            putJson(jsonObjectNumber, "onCall", buildCallIntent(contactName, number));
            jsonArrayContact.put(jsonObjectNumber);
        }
        // The answer counts the numbers: two phones for 张三 give "找到张三的2个号码".
        String answer = "找到" + contactName + "的" + phoneNumbersArgs.size() + "个号码";
        JSONObject answerJSONObject = new JSONObject();
        putNonEmpty(answerJSONObject, "answer", answer);
        JSONObject resultJSONObject = new JSONObject();
        putNonEmpty(resultJSONObject, "id", contactId);
        putNonEmpty(resultJSONObject, "name", contactName);
        putNonEmpty(resultJSONObject, "pic", photoId);
        putJson(resultJSONObject, "numbers", jsonArrayContact);
        // onSendContact receives every number collected in the loop and a null receiver.
        putJson(resultJSONObject, "onSendContact", buildContactSend(contactName, numbers, null));
        putJson(answerJSONObject, "result", resultJSONObject);

        return answerJSONObject;
    }

    /**
     * The intent object is built into jsonObjectSemantic, which is put into jsonObjectAll along
     * with rc, service and history.
     */
    private JSONArray buildCallIntent(String name, String numberNew) {
        // Same one-element array shape as buildSmsIntent and buildContactSend; there is no code
        // field, only service, semantic and history.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectAll = new JSONObject();
        putNonEmpty(jsonObjectAll, "rc", "0");
        putNonEmpty(jsonObjectAll, "service", "cn.gardario.call");
        JSONObject jsonObjectSemantic = new JSONObject();
        JSONObject jsonObjectSlots = new JSONObject();
        putNonEmpty(jsonObjectSlots, "name", name);
        putNonEmpty(jsonObjectSlots, "number", numberNew);
        putJson(jsonObjectSemantic, "intent", jsonObjectSlots);
        putJson(jsonObjectAll, "semantic", jsonObjectSemantic);
        putNonEmpty(jsonObjectAll, "history", "cn.gardario.call");
        jsonArray.put(jsonObjectAll);

        return jsonArray;

    }

    private JSONObject buildAppInfo(String appName, String packageName, String className) {
        JSONObject jsonObjectAppInfo = new JSONObject();
        putNonEmpty(jsonObjectAppInfo, "app_name", appName);
        putNonEmpty(jsonObjectAppInfo, "package_name", packageName);
        putNonEmpty(jsonObjectAppInfo, "class_name", className);
        return jsonObjectAppInfo;
    }

    /**
     * One-element array holding an SMS_SEND request with a fixed id and hasAnswer false. The
     * intent slots carry name, number, optional content and the unsupported-feature text.
     */
    private JSONArray buildSmsIntent(String name, String number, String text) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObjectAll = new JSONObject();
        putNonEmpty(jsonObjectAll, "rc", "0");
        putNonEmpty(jsonObjectAll, "id", "test_id");
        putNonEmpty(jsonObjectAll, "service", "cn.gardario.sms");
        putNonEmpty(jsonObjectAll, "code", "SMS_SEND");
        putJson(jsonObjectAll, "hasAnswer", false);
        JSONObject jsonObjectSemantic = new JSONObject();
        JSONObject jsonObjectSlots = new JSONObject();
        putNonEmpty(jsonObjectSlots, "name", name);
        putNonEmpty(jsonObjectSlots, "number", number);
        putNonEmpty(jsonObjectSlots, "content", text);
        putNonEmpty(jsonObjectSlots, "codeUnsupportedText", "暂不支持发送短信操作");
        putJson(jsonObjectSemantic, "intent", jsonObjectSlots);
        putJson(jsonObjectAll, "semantic", jsonObjectSemantic);
        putNonEmpty(jsonObjectAll, "history", "cn.gardario.sms");
        jsonArray.put(jsonObjectAll);

        return jsonArray;

    }

    /**
     * Closing reply with CONTACT_ADD subtext. The answer is a PromptStrings prefix plus the name,
     * and the result echoes the number and name back; the caller ends the session afterwards.
     */
    private void sendContactAdd(ContactCallResult contactsResult) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.mainText = "SESSION_END";
        baseOutMode.subText = "CONTACT_ADD";
        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;
        JSONObject answerJson = new JSONObject();
        putNonEmpty(answerJson, "answer", PromptStrings.responseText16 + contactsResult.name);

        JSONObject resultJson = new JSONObject();
        putNonEmpty(resultJson, "number", contactsResult.number);
        putNonEmpty(resultJson, "name", contactsResult.name);
        putJson(answerJson, "result", resultJson);
        baseOutMode.extraData = answerJson;
        submit(baseOutMode.toString(), domain, sessionId);
    }

    /**
     * Free text is cleaned with DataTool.delChar. Text of only digits is shown as a number, e.g.
     * "12345" goes to showContact; anything else is searched as a name.
     */
    private void handleNameQuery(String name) {
        System.out.print("sendMsgWithName : ");

        String nameTrimed = DataTool.delChar(name);

        if (isDigits(nameTrimed)) {
            showContact(nameTrimed, null);
            return;
        }

        searchContact(nameTrimed);

    }

    /**
     * Character.isDigit accepts any Unicode decimal digit. An empty string returns true, so empty
     * cleaned text goes to showContact with an empty number.
     */
    private boolean isDigits(String string) {
        for (int i = 0; i < string.length(); i++) {
            if (!Character.isDigit(string.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 关键词是常用网站时打开对应应用，未找到应用则打开网页
     */
    private boolean searchWebsite(String query) {
        // Returns false unless the query exactly equals one of the keywords. On a match it always
        // returns true after replying: either by launching a matching app or by sending an
        // app-launch reply with the keyword's web address.
        int i = 0;
        while (true) {
            if (i >= searchEngines.length) {
                return false;
            }

            if (query.equals(searchEngines[i])) {
                String url = null;
                if (query.equals("百度")) {
                    url = "http://m.baidu.com";
                } else if (query.equals("搜狐")) {
                    url = "http://m.sohu.com/";
                } else if (query.equals("新浪")) {
                    url = "http://3g.sina.com.cn";
                } else if (query.equals("淘宝")) {
                    url = "http://m.taobao.com";
                } else if (query.equals("阿里巴巴")) {
                    url = "http://china.alibaba.com";
                } else if (query.equals("中国移动")) {
                    url = "http://m.baidu.com/s?word=%E4%B8%AD%E5%9B%BD%E7%A7%BB%E5%8A%A8";
                } else if (query.equals("中国联通")) {
                    url = "http://mob.10010.com";
                }
                // appSearcher must already be set; only the first app found is launched.
                appList = appSearcher.searchApps(query);
                if (appList != null && appList.size() > 0) {
                    LogUtil.d("ContactSession", "search App app size :" + appList.size());
                    launchApps(appList);
                } else {
                    JSONObject json = new JSONObject();
                    // Unlike the other replies, this one is a bare JSON object keyed by
                    // PromptStrings constants and is submitted under the app-manager service.
                    putNonEmpty(json, PromptStrings.domainKey, "SESSION_END");

                    putNonEmpty(json, PromptStrings.typeKey, "APP_LAUNCH");
                    putNonEmpty(json, PromptStrings.originTypeKey, "cn.gardario.appmgr");
                    putNonEmpty(json, PromptStrings.originCodeKey, "APP_LAUNCH");
                    JSONObject jsonObject = new JSONObject();
                    JSONObject resultJSONObject = new JSONObject();
                    putNonEmpty(resultJSONObject, "url", url);
                    putNonEmpty(resultJSONObject, "keyword", query);
                    putNonEmpty(jsonObject, "answer", "为您打开" + query);
                    putJson(jsonObject, "result", resultJSONObject);
                    putJson(json, "data", jsonObject);

                    submit(json.toString(), "cn.gardario.appmgr", "APP_LAUNCH");
                }

                return true;
            }
            i++;
        }
    }

    /**
     * Builds the multi-contact picker. Each card's numbers are joined with commas, so phones "111"
     * and "222" give "111,222". onSelected holds the select command for position i.
     */
    protected JSONObject buildContactCards(ArrayList<ContactInfo> number) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < number.size(); i++) {
            ContactInfo contactInfo = number.get(i);
            String displayName = contactInfo.getDisplayName();
            String photoId = String.valueOf(contactInfo.getPhotoId());
            String contactId = String.valueOf(contactInfo.getId());
            ArrayList<PhoneNumberInfo> phoneList = contactInfo.getPhones();

            StringBuilder strNumbers = new StringBuilder();
            for (int j = 0; j < phoneList.size(); j++) {
                PhoneNumberInfo phoneInfo = phoneList.get(j);
                strNumbers.append(phoneInfo.getNumber());
                if (j + 1 != phoneList.size()) {
                    strNumbers.append(",");
                }
            }
            String numberNew = strNumbers.toString();

            String onSelected = PromptStrings.buildDomainSelect(i);

            JSONObject jsonObject = new JSONObject();
            putNonEmpty(jsonObject, "id", contactId);
            putNonEmpty(jsonObject, "name", displayName);
            putNonEmpty(jsonObject, "pic", photoId);
            putNonEmpty(jsonObject, "number", numberNew);
            putNonEmpty(jsonObject, "onSelected", onSelected);
            jsonArray.put(jsonObject);
        }
        JSONObject jsonObjectAll = new JSONObject();
        putJson(jsonObjectAll, "person", jsonArray);
        // The cancel payload names the local service with confirm "cancel", which
        // handleMultipleCancel matches through getConfirmValue.
        putNonEmpty(jsonObjectAll, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");

        JSONObject answerJSONObject = new JSONObject();
        putNonEmpty(answerJSONObject, "answer", PromptStrings.responseText15);
        putJson(answerJSONObject, "result", jsonObjectAll);

        return answerJSONObject;
    }

    /**
     * Not-found answer plus the no-person error code, so the client can tell it apart from the
     * no-number case built by buildNoPhoneAnswer.
     */
    private JSONObject buildNotFoundAnswer(String name) {
        JSONObject result = new JSONObject();

        String answer = "没有找到联系人" + name + "，请重新查找";

        putNonEmpty(result, "answer", answer);
        putNonEmpty(result, PromptStrings.errorCodeKey, PromptStrings.noPersonValue);

        return result;
    }

    /**
     * More than one match: the picker is shown and the session stays open. Exactly one: its card
     * or a no-number answer is sent and the session ends. Zero or null: the name is tried as a
     * website keyword, and failing that a not-found answer ends the session.
     */
    private void searchContact(String name) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;
        // The cast requires the searcher to return an ArrayList; another List type throws
        // ClassCastException.
        contacts = (ArrayList<ContactInfo>) contactSearcher.searchContacts(name);

        if (contacts != null) {
            if (contacts.size() > 1) {
                // 显示多个联系人名片
                baseOutMode.mainText = "SESSION_SHOW";
                state = "MUTIPLE_CONTACTS";
                setServiceName(state);
                baseOutMode.subText = state;
                baseOutMode.extraData = buildContactCards(contacts);

                submit(baseOutMode.toString(), domain, sessionId);
            } else if (contacts.size() == 1) {

                // Get all phones of this contact
                ContactInfo contactInfo = contacts.get(0);
                // Cached so a later CONTACT_SHOW selection can rebuild this contact's card.
                contactName = contactInfo.getDisplayName();
                photoId = String.valueOf(contactInfo.getPhotoId());

                phones = contactInfo.getPhones();
                contactId = String.valueOf(contactInfo.getId());

                // 显示所有号码
                baseOutMode.mainText = "SESSION_END";
                JSONObject dataJSONObject;
                // A contact with a null or empty phone list gets a TALK_SHOW answer instead of a
                // card; state is left unchanged.
                if (phones != null && phones.size() > 0) {
                    state = "CONTACT_SHOW";
                    baseOutMode.subText = state;
                    dataJSONObject = buildContactList(contactId, phones,
                            contactName, photoId);
                } else {
                    // no phone number
                    baseOutMode.subText = "TALK_SHOW";
                    dataJSONObject = buildNoPhoneAnswer(contactName);
                }

                baseOutMode.extraData = dataJSONObject;
                submit(baseOutMode.toString(), domain, sessionId);
                endSession();

            } else if (searchWebsite(name)) {
                endSession();
            } else {
                baseOutMode.mainText = "SESSION_END";
                baseOutMode.subText = "TALK_SHOW";
                baseOutMode.extraData = buildNotFoundAnswer(name);
                submit(baseOutMode.toString(), domain, sessionId);
                endSession();
            }
        } else {
            if (searchWebsite(name)) {
                endSession();
            } else {
                baseOutMode.mainText = "SESSION_END";
                baseOutMode.subText = "TALK_SHOW";
                baseOutMode.extraData = buildNotFoundAnswer(name);
                submit(baseOutMode.toString(), domain, sessionId);
                endSession();
            }

        }
    }

    /**
     * Only the first app is used, with the verb "打开". An empty or null list sends nothing and does
     * not end the session.
     */
    private void launchApps(ArrayList<AppInfo> list) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.tag = "cn.gardario.appmgr";
        baseOutMode.optionalText = "APP_LAUNCH";
        baseOutMode.subText = "APP_LAUNCH";

        if (list != null && list.size() > 0) {
            AppInfo appInfo = list.get(0);
            baseOutMode.mainText = "SESSION_END";
            JSONObject dataJSONObject;

            String answer = "打开";
            dataJSONObject = buildAppAnswer(appInfo, answer);
            baseOutMode.extraData = dataJSONObject;

            submit(baseOutMode.toString(), "cn.gardario.appmgr", "APP_LAUNCH");
            endSession();
        }
    }

    /**
     * Re-prompt for input that arrives while the session is busy: the pick-a-contact prompt during
     * a multi-contact choice, otherwise the generic busy prompt. SESSION_SHOW keeps the session
     * open.
     */
    private BaseOutMode buildMultipleAnswer() {
        BaseOutMode baseOutMode = new BaseOutMode();

        baseOutMode.mainText = "SESSION_SHOW";
        baseOutMode.subText = "TALK_SHOW";
        baseOutMode.tag = "cn.gardario.sms";
        baseOutMode.optionalText = sessionId;

        JSONObject jsonObjectAnswer = new JSONObject();
        String answer;
        if ("MUTIPLE_CONTACTS".equals(state)) {
            answer = PromptStrings.responseText15;
        } else {
            answer = PromptStrings.SESSION_BUSY_PROMPT;
        }
        putNonEmpty(jsonObjectAnswer, "answer", answer);

        baseOutMode.extraData = jsonObjectAnswer;

        return baseOutMode;
    }

    /**
     * Always shows a single-number card and ends the session.
     */
    private void showContact(String number, String name) {
        BaseOutMode baseOutMode = new BaseOutMode();
        baseOutMode.mainText = "SESSION_END";
        state = "CONTACT_SHOW";
        baseOutMode.subText = state;
        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;
        phoneNumber = number;

        // With no name given, the contact is looked up by number. If none is found, contactName,
        // photoId and contactId keep whatever earlier turns stored.
        if (name == null) {

            ContactInfo info = contactSearcher.findContact(phoneNumber);

            if (info != null) {
                contactName = info.getDisplayName();
                photoId = String.valueOf(info.getPhotoId());
                contactId = String.valueOf(info.getId());
            }
        } else {
            contactName = name;
        }

        // The card is built from a fresh PhoneNumberInfo holding only the number, not the stored
        // phone entry.
        ArrayList<PhoneNumberInfo> tempPhones = new ArrayList<PhoneNumberInfo>();
        PhoneNumberInfo phoneInfo = new PhoneNumberInfo();
        phoneInfo.setNumber(phoneNumber);
        tempPhones.add(phoneInfo);
        baseOutMode.extraData = buildContactList(contactId, tempPhones,
                contactName, photoId);
        submit(baseOutMode.toString(), domain, sessionId);
        endSession();
    }

    /**
     * Acts only while state is MUTIPLE_CONTACTS and returns true when it has replied. Type 0 with
     * confirm value "cancel" sends the farewell and ends the session. Type 0 with any other value,
     * and type 2, return false so handleInput continues. Every other type, including 1, re-prompts
     * and keeps the session open.
     */
    private boolean handleMultipleCancel(ConfirmResult confirmResult) {
        int type = confirmResult.getResultType();
        LogUtil.i("ContactSession", "type--------: " + type + "  " + state);

        if ("MUTIPLE_CONTACTS".equals(state)) { // 当前处于可能的多个联系人搜索状态
            if (type == 0) { // 用户取消选择时结束会话

                BaseOutMode baseOutMode = new BaseOutMode();

                baseOutMode.mainText = "SESSION_END";
                baseOutMode.optionalText = sessionId;
                baseOutMode.tag = domain;
                if (confirmResult.getConfirmValue().equals("cancel")) {

                    baseOutMode.subText = "TALK_SHOW";
                    JSONObject jsonObjectAnswer = new JSONObject();
                    putNonEmpty(jsonObjectAnswer, "answer", PromptStrings.responseText10);
                    baseOutMode.extraData = jsonObjectAnswer;

                    submit(baseOutMode.toString(), domain, sessionId);
                    endSession();
                    return true;
                }
            } else if (type != 2 || type == -1) {
                // 选择多个联系人的过程中说了其他指令
                BaseOutMode baseOutMode = new BaseOutMode();

                baseOutMode.mainText = "SESSION_SHOW";
                baseOutMode.subText = "TALK_SHOW";
                baseOutMode.tag = "cn.gardario.call";
                baseOutMode.optionalText = sessionId;

                JSONObject jsonObjectAnswer = new JSONObject();

                String answer;
                if ("MUTIPLE_CONTACTS".equals(state)) {
                    answer = PromptStrings.responseText15;
                } else {
                    answer = PromptStrings.SESSION_BUSY_PROMPT;
                }

                putNonEmpty(jsonObjectAnswer, "answer", answer);

                baseOutMode.extraData = jsonObjectAnswer;

                submit(baseOutMode.toString(), domain, sessionId);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the name prompt; with state INPUT_CONTACT, the next free-text turn goes to
     * handleNameQuery.
     */
    private void askForContact() {
        BaseOutMode baseOutMode = new BaseOutMode();

        baseOutMode.mainText = "SESSION_SHOW";
        baseOutMode.optionalText = sessionId;
        baseOutMode.tag = domain;
        state = "INPUT_CONTACT";
        baseOutMode.subText = state;

        JSONObject jsonObjectAnswer = new JSONObject();
        putNonEmpty(jsonObjectAnswer, "answer", PromptStrings.responseText9);

        baseOutMode.extraData = jsonObjectAnswer;

        submit(baseOutMode.toString(), domain, sessionId);
    }

    /**
     * Same INPUT_CONTACT transition as askForContact, but uses the pick-a-contact prompt text.
     */
    private void askForNumber() {
        BaseOutMode baseOutMode = new BaseOutMode();

        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;
        baseOutMode.mainText = "SESSION_SHOW";

        state = "INPUT_CONTACT";
        baseOutMode.subText = state;

        JSONObject jsonObjectAnswer = new JSONObject();
        putNonEmpty(jsonObjectAnswer, "answer", PromptStrings.responseText15);
        baseOutMode.extraData = jsonObjectAnswer;
        submit(baseOutMode.toString(), domain, sessionId);
    }

    /**
     * No-number answer with its own error code, used when the single matched contact has no
     * phones.
     */
    private JSONObject buildNoPhoneAnswer(String name) {
        JSONObject result = new JSONObject();
        String answer = "没有找到联系人" + name + "的号码";
        putNonEmpty(result, "answer", answer);
        putNonEmpty(result, PromptStrings.errorCodeKey, PromptStrings.noNumberValue);
        return result;
    }

    /**
     * Resolves a selection against the cached contacts list using a 1-based index. A valid index
     * shows that contact's card, or a no-number answer, and ends the session. An index above the
     * list size re-prompts. In INPUT_CONTACT the name prompt is repeated. In any other state the
     * reply carries a null answer object.
     */
    private void sendContactShow(ConfirmResult confirmResult) {

        BaseOutMode baseOutMode = new BaseOutMode();
        JSONObject answerJSONObject = null;
        baseOutMode.mainText = "SESSION_SHOW";
        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;

        if ("MUTIPLE_CONTACTS".equals(state)) {
            // Integer.valueOf throws NumberFormatException on non-numeric selection text.
            int contactIndex = Integer.valueOf(confirmResult.getSelectValue());
            if (contactIndex <= contacts.size()) {
                ContactInfo contactInfo = contacts.get(contactIndex - 1);
                contactName = contactInfo.getDisplayName();
                photoId = String.valueOf(contactInfo.getPhotoId());
                phones = contactInfo.getPhones();
                contactId = String.valueOf(contactInfo.getId());

                baseOutMode.mainText = "SESSION_END";
                if (phones != null && phones.size() > 0) {
                    state = "CONTACT_SHOW";
                    baseOutMode.subText = "CONTACT_SHOW";
                    answerJSONObject = buildContactList(contactId, phones,
                            contactName, photoId);
                } else {
                    // no phone number
                    String answer = "没有找到联系人" + contactName + "的号码";
                    answerJSONObject = new JSONObject();
                    baseOutMode.subText = "TALK_SHOW";
                    putNonEmpty(answerJSONObject, "answer", answer);
                }

                baseOutMode.extraData = answerJSONObject;
                submit(baseOutMode.toString(), domain, sessionId);
                endSession();
                return;
            } else {
                baseOutMode.subText = "TALK_SHOW";
                String answer = PromptStrings.responseText15;
                answerJSONObject = new JSONObject();
                putNonEmpty(answerJSONObject, "answer", answer);
            }
        } else if ("INPUT_CONTACT".equals(state)) {
            String answer = PromptStrings.responseText9;
            answerJSONObject = new JSONObject();
            putNonEmpty(answerJSONObject, "answer", answer);
        }

        // Every reply that keeps the session open is sent as TALK_SHOW with SESSION_SHOW.
        baseOutMode.subText = "TALK_SHOW";
        baseOutMode.tag = domain;
        baseOutMode.optionalText = sessionId;

        baseOutMode.extraData = answerJSONObject;

        submit(baseOutMode.toString(), domain, sessionId);
    }
}
