/*
 * Runs a multi-turn dialog for sending a text message, with handleInput as the single entry point
 * that dispatches on the incoming result's service. A send request first decides what is missing
 * (recipient, number choice or content), and later local replies (confirm, free text or list
 * selection) move the dialog on. The dialog state lives in currentType, and the recipient details
 * (name, number, pic, id), the accumulated content, the last contact search and the chosen
 * contact's phones are kept in fields across calls. Each step builds a BaseOutMode whose subText
 * names the screen and whose extraData is a JSON payload, then submits it with domain and
 * sessionId. Dead ends submit a TALK_SHOW prompt and call endSession.
 */
package cn.gardario.proguard;

import cn.gardario.common.DataTool;
import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageSession extends BaseSession {
	/**
	 * Services that canHandle accepts; in direct mode, input from any other service is dropped or
	 * answered with a re-prompt instead of being processed.
	 */
	private static final String[] localDomains = new String[] {
			"cn.gardario.sms", "DOMAIN_LOCAL", "DOMAIN_HAND_INPUT_CONTENT", "UNKNOWN", "cn.gardario.contact" };

	/**
	 * Dialog state read by shouldEndSession, handleInput, handleLocalChoice and buildTalkShow; the
	 * values set here are INPUT_CONTACT, MUTIPLE_CONTACTS, MUTIPLE_NUMBERS and INPUT_FREETEXT_SMS,
	 * and shouldEndSession sets it to null after a cancel in a list state.
	 */
	public String currentType;

	/**
	 * Last contact search result, kept so that a later list selection can index into it with a
	 * 1-based value.
	 */
	private ArrayList contacts;
	private String id;
	private String name;
	private String number;
	private String pic;
	/**
	 * Message body built up over several turns: appendMessage joins with commas, while hand input
	 * and contact sharing replace it outright.
	 */
	private String content;
	/**
	 * Reset to the SMS domain at the start of every handleInput call.
	 */
	private String domain;
	/**
	 * Taken from the send request's code only in the SMS-domain branch; every later output is
	 * tagged with whatever value is stored here.
	 */
	private String sessionId;

	/**
	 * Numbers of the contact currently chosen, indexed by a MUTIPLE_NUMBERS selection.
	 */
	private ArrayList phones;

	private ContactOperate contactOperate;
	/**
	 * These are final and have constant initializers, so they count as constant variables and can
	 * serve as the case labels in buildPromptAnswer.
	 */
	private final int contactNotFoundType=0;
	private final int numberNotFoundType=1;

	/**
	 * Returns {answer, prompt id} for a not-found case, where the name is placed into the prompt
	 * text; any other type leaves the prompt as "" and the id null.
	 */
	private JSONObject buildPromptAnswer(int promptType, String name, String number) {
		String prompt = "";
		String id = null;
		switch (promptType) {
			case contactNotFoundType:
				prompt = "没有找到联系人" + name;
				id = PromptStrings.noPersonValue;
				break;
			case numberNotFoundType:
				prompt = "没有找到联系人" + name + "的号码";
				id = PromptStrings.noNumberValue;	
				break;
				
		}
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", prompt);
		putNonEmpty(jobj, PromptStrings.PROMPT_ID_KEY, id);
		return jobj;
	}

	/**
	 * Builds a number-choice card with one entry per phone, each holding the number, its
	 * attribution and an onSelected action built from the 0-based position. With three phones the
	 * array has three entries and the prompt reports 3 numbers.
	 */
	private JSONObject buildNumberChoices(ArrayList phones, String name, String pic, String content, String id) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < phones.size(); i++) {
			String number = ((PhoneNumberInfo) phones.get(i)).getNumber();
			JSONObject obj = new JSONObject();
			putNonEmpty(obj, "number", number);
			putNonEmpty(obj, "numberAttribution", NumberAttribution.getVendorAndAttribution(number));
			putNonEmpty(obj, "onSelected", PromptStrings.buildDomainSelect(i));
			addToArray(array, obj);
		}
		String prompt = "找到" + name + "的" + phones.size() + "个号码，请选择发送短信的号码";
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", prompt);
		JSONObject object = new JSONObject();
		putNonEmpty(object, "id", id);
		putNonEmpty(object, "name", name);
		putNonEmpty(object, "pic", pic);
		putJson(object, "numbers", array);
		putNonEmpty(object, "content", content);
		// A cancel comes back as a DOMAIN_LOCAL confirm with value "cancel", which
		// shouldEndSession handles while in a list state.
		putNonEmpty(object, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(jobj, "result", object);
		return jobj;
	}

	// 多个联系人/多号码，手动选择
	private void handleLocalChoice(ConfirmResult confirmResult) {
		JSONObject extraData = null;
		if ("MUTIPLE_CONTACTS".equals(currentType)) {
			BaseOutMode mode = new BaseOutMode();
			mode.mainText = "SESSION_SHOW";
			mode.tag = domain;
			mode.optionalText = sessionId;
			// Integer.valueOf throws NumberFormatException when the select value is not an
			// integer, and nothing here catches it.
			int selectValue = Integer.valueOf(confirmResult.getSelectValue());
			if (selectValue <= contacts.size()) {
				ContactInfo conInfo = (ContactInfo) contacts.get(selectValue - 1);
				name = conInfo.getDisplayName();
				pic = String.valueOf(conInfo.getPhotoId());
				phones = conInfo.getPhones();
				id = String.valueOf(conInfo.getId());
				// More than one number needs a second choice; exactly one goes straight to the
				// confirm card.
				if (phones.size() > 1) {
					currentType = "MUTIPLE_NUMBERS";
					mode.subText = currentType;
					extraData = buildNumberChoices(phones, name, pic, null, id);
				} else if (phones.size() == 1) {
					currentType = "INPUT_FREETEXT_SMS";
					mode.subText = currentType;
					number = ((PhoneNumberInfo) phones.get(0)).getNumber();
					extraData = buildConfirmReply(null);
				} else {
					// 联系人没有电话号码
					mode.subText = "TALK_SHOW";
					sendTalkShow(mode, numberNotFoundType, name);
					endSession();
					// The return skips the shared submit below, because sendTalkShow has already
					// submitted this mode.
					return;
				}
			} else {
				mode.subText = "TALK_SHOW";
				extraData = new JSONObject();
				putNonEmpty(extraData, "answer", PromptStrings.responseText23);
			}
			mode.extraData = extraData;
			submit(mode.toString(), domain, sessionId);
		} else if ("MUTIPLE_NUMBERS".equals(currentType)) {
			BaseOutMode mode = new BaseOutMode();
			mode.tag = domain;
			mode.optionalText = sessionId;
			mode.subText = currentType;
			int selectValue = Integer.valueOf(confirmResult.getSelectValue());
			// The pick is 1-based: a value of 1 selects phones.get(0).
			if (selectValue <= phones.size()) {
				currentType = "INPUT_FREETEXT_SMS";
				mode.subText = currentType;
				number = ((PhoneNumberInfo) phones.get(selectValue - 1)).getNumber();
				extraData = buildConfirmReply(null);
			} else {
				mode.subText = "TALK_SHOW";
				extraData = new JSONObject();
				putNonEmpty(extraData, "answer", PromptStrings.responseText23);
			}
			mode.mainText = "SESSION_SHOW";
			mode.extraData = extraData;
			submit(mode.toString(), domain, sessionId);
		} else if (currentType != null && "INPUT_FREETEXT_SMS".equals(currentType)) {
			String text = confirmResult.getResponseText();
			if (text != null) {
				appendMessage(text);
			}
		}
	}

	/**
	 * Handles a request that has both a number and content, and goes straight to the confirm card.
	 * A reverse lookup by number fills in name and pic; if no contactOperate is set it only logs,
	 * and the card shows the number without a name.
	 */
	private void sendMsgWithNumberAndContent(MessageSendResult sendResult) {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.tag = domain;
		item.optionalText = sessionId;
		currentType = "INPUT_FREETEXT_SMS";
		item.subText = currentType;
		number = sendResult.number;
		content = sendResult.content;
		ContactInfo infoContact = null;
		if (contactOperate != null) {
			infoContact = contactOperate.findContact(number);
		} else {
			TalkResultFactory.logNullError("MessageSession", "IContactOperate");
		}
		if (infoContact != null) {
			name = infoContact.getDisplayName();
			pic = String.valueOf(infoContact.getPhotoId());
		}
		// buildConfirmReply reads the number, name and content fields, so it must be called after
		// they are assigned above.
		item.extraData = buildConfirmReply(content);
		System.out.print("sendMsgWithNumberAndContent : ");
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * Fills the given mode with a TALK_SHOW not-found prompt and submits it. Callers follow up
	 * with endSession, and mainText stays as the caller set it.
	 */
	private void sendTalkShow(BaseOutMode mode, int type, String name) {
		mode.subText = "TALK_SHOW";
		mode.extraData = buildPromptAnswer(type, name, null);
		mode.tag = domain;
		mode.optionalText = sessionId;
		submit(mode.toString(), domain, sessionId);
	}

	/**
	 * Handles a request that has a number but no content. If a name is given it is used as-is and
	 * pic and id are not touched; if not, a reverse lookup by number supplies the name, pic and
	 * id. The parameter name shadows the field, which is why the field is written as this.name.
	 */
	private void sendMsgWithNumber(String number, String name) {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
        item.tag = domain;
        item.optionalText = sessionId;
		currentType = "INPUT_FREETEXT_SMS"; // 短信内容输入状态
        item.subText = currentType;
        this.number = number;
        ContactInfo infoContact=null;
		if (name == null || "".equals(name)) { // 没有姓名时按号码查找联系人
			if (contactOperate != null) {
				infoContact = contactOperate.findContact(this.number);
			} else {
				TalkResultFactory.logNullError("MessageSession", "IContactOperate");
			}
            if (infoContact != null) {
                this.name = infoContact.getDisplayName();
                pic = String.valueOf(infoContact.getPhotoId());
                id = String.valueOf(infoContact.getId());
            }
        } else {
        	this.name = name;
        }
		item.extraData = buildConfirmReply(null);
		System.out.print("sendMsgWithNumber : ");
		submit(item.toString(), domain, sessionId);
	}

	private void addToArray(JSONArray array, Object obj) {
		array.put(obj);
	}

	/**
	 * Handles a request that has a name and content. It searches contacts by name and branches on
	 * the match count: several matches give a contact list, one gives a number choice or a confirm
	 * card, and none gives a not-found prompt followed by endSession. The content is carried into
	 * whichever card is shown.
	 */
	private void handleContactQuery(MessageSendResult sendResult) {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.tag = domain;
		item.optionalText = sessionId;
		content = sendResult.content;
		if (contactOperate != null) {
			contacts = contactOperate.searchContacts(sendResult.name);
		} else {
			TalkResultFactory.logNullError("MessageSession", "IContactOperate");
		}
		if (contacts != null) {
			if (contacts.size() > 1) { // 多个联系人
				currentType = "MUTIPLE_CONTACTS";
				item.subText = currentType;
				item.extraData = buildContactList(contacts, content);
				submit(item.toString(), domain, sessionId);
			} else if (contacts.size() == 1) {
				name = ((ContactInfo) contacts.get(0)).getDisplayName();
				phones = ((ContactInfo) contacts.get(0)).getPhones();
				id = String.valueOf(((ContactInfo) contacts.get(0)).getId());
				// A matched contact whose phone list is null is reported as contact not found, not
				// as number not found.
				if (phones != null) {
					if (phones.size() > 1) { // 多个号码
						currentType = "MUTIPLE_NUMBERS";
						item.subText = currentType;
						item.extraData = buildNumberChoices(phones, name, pic, content, id);
						submit(item.toString(), domain, sessionId);
					} else if (phones.size() == 1) {
						currentType = "INPUT_FREETEXT_SMS";
						item.subText = currentType;
						number = ((PhoneNumberInfo) phones.get(0)).getNumber();
						item.extraData = buildConfirmReply(content);
						submit(item.toString(), domain, sessionId);
					} else if (phones.size() == 0) {
						// 联系人没有电话号码
						item.subText = "TALK_SHOW";
						item.extraData = buildPromptAnswer(numberNotFoundType, sendResult.name, null);
						submit(item.toString(), domain, sessionId);
						endSession();
					}
				} else {
					item.subText = "TALK_SHOW";
					item.extraData = buildPromptAnswer(contactNotFoundType, sendResult.name, null);
					submit(item.toString(), domain, sessionId);
					endSession();
				}
			} else if (contacts.size() == 0) {
				// 联系人不在通讯录上
				item.subText = "TALK_SHOW";
				item.extraData = buildPromptAnswer(contactNotFoundType, sendResult.name, null);
				submit(item.toString(), domain, sessionId);
				endSession();
			}
		} else {
			// 联系人不在通讯录上
			item.subText = "TALK_SHOW";
			item.extraData = buildPromptAnswer(contactNotFoundType, sendResult.name, null);
			submit(item.toString(), domain, sessionId);
			endSession();
		}
	}

	// 返回 true 表示输入与当前状态不符，需要重新提示
	private boolean shouldEndSession(ConfirmResult confirmResult) {
		boolean fId = true;
		int resultType = confirmResult.getResultType();
		if ("INPUT_FREETEXT_SMS".equals(currentType)) {
			if (resultType != 1 && resultType != 0) {
				return fId;
			}
			if (resultType == 0) {
				return false;
			}
		}
		if ("MUTIPLE_NUMBERS".equals(currentType) || "MUTIPLE_CONTACTS".equals(currentType)) {
			if (resultType == 0) {
				BaseOutMode item = new BaseOutMode();
				item.mainText = "SESSION_END";
				item.optionalText = sessionId;
				item.tag = domain;
				if (confirmResult.getConfirmValue().equals("cancel")) {
					item.subText = "TALK_SHOW";
					JSONObject extraDate = new JSONObject();
					putNonEmpty(extraDate, "answer", PromptStrings.responseText10);
					item.extraData = extraDate;
					submit(item.toString(), domain, sessionId);
					endSession();
					// Setting the state to null means no later branch keyed on a list state acts
					// on this cancel.
					currentType = null;
					return false;
				}
			} else if (resultType != 2) {
				return fId;
			}
		}
		if ("INPUT_CONTACT".equals(currentType) && resultType != 1) {
			return fId;
		}
		return false;
	}

	/**
	 * Shows the confirm card again in the content-input state; the card's content comes from the
	 * accumulated content field.
	 */
	private void sendInputText(String content) {
		BaseOutMode item = new BaseOutMode();
		item.tag = domain;
		item.optionalText = sessionId;
		item.mainText = "SESSION_SHOW";
		item.subText = "INPUT_FREETEXT_SMS";
		item.extraData = buildConfirmReply(content);
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * Final success payload, built from the session fields just before the session ends; it
	 * carries name, pic, number and content, but not id.
	 */
	private JSONObject buildSmsOkReply() {
		String answer = PromptStrings.responseText21;
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", answer);
		JSONObject object = new JSONObject();
		putNonEmpty(object, "name", name);
		putNonEmpty(object, "pic", pic);
		putNonEmpty(object, "number", number);
		putNonEmpty(object, "content", content);
		putJson(jobj, "result", object);
		return jobj;
	}

	/**
	 * Handles a request that has a name but no content. The branching is the same as in
	 * handleContactQuery, except that the list states also call setServiceName and no content goes
	 * into the cards.
	 */
	private void sendMsgWithName(String name) {
		System.out.print("sendMsgWithName : ");
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.tag = domain;
		item.optionalText = sessionId;
		if (contactOperate != null) {
			contacts = contactOperate.searchContacts(name);
		} else {
			TalkResultFactory.logNullError("MessageSession", "IContactOperate");
		}
		if (contacts != null) {
			if (contacts.size() > 1) { // 多个联系人
				currentType = "MUTIPLE_CONTACTS";
				setServiceName(currentType);
				item.subText = currentType;
				item.extraData = buildContactList(contacts, null);
				submit(item.toString(), domain, sessionId);
			} else if (contacts.size() == 1) {
				ContactInfo conInfo = (ContactInfo) contacts.get(0);
				this.name = conInfo.getDisplayName();
				// The photo id is computed once and used both for the pic field and for the
				// number-choice card.
				String photoId = String.valueOf(conInfo.getPhotoId());
				pic = photoId;
				phones = conInfo.getPhones();
				id = String.valueOf(conInfo.getId());
				if (phones != null) {
					if (phones.size() > 1) { // 多个号码
						currentType = "MUTIPLE_NUMBERS";
						item.subText = currentType;
						setServiceName(currentType);
						item.extraData = buildNumberChoices(phones, this.name, photoId, null, this.id);
						submit(item.toString(), domain, sessionId);
					} else if (phones.size() == 1) {
						currentType = "INPUT_FREETEXT_SMS";
						item.subText = currentType;
						number = ((PhoneNumberInfo) phones.get(0)).getNumber();
						item.extraData = buildConfirmReply(null);
						submit(item.toString(), domain, sessionId);
					} else if (phones.size() == 0) {
						sendTalkShow(item, numberNotFoundType, name);
						endSession();
					}
				}
			} else if (contacts.size() == 0) {
				// 联系人不在通讯录上
				sendTalkShow(item, contactNotFoundType, name);
				endSession();
			}
		} else if (contacts == null) {
			// 联系人不在通讯录上
			sendTalkShow(item, contactNotFoundType, name);
			endSession();
		}
	}

	/**
	 * Asks for a recipient. The next free text, whether a DOMAIN_LOCAL type 1 or an
	 * UNKNOWN/MAYBE_SEARCH result, is treated as a number if it is all digits and as a name
	 * otherwise.
	 */
	private void sendInputContact() {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.tag = domain;
		item.optionalText = sessionId;
		currentType = "INPUT_CONTACT";
		item.subText = currentType;
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.responseText9);
		item.extraData = jobj;
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * 把联系人的姓名和号码写入短信内容；找不到联系人时提示并结束会话，返回 true
	 */
	private boolean appendContactDetails(String name) {
		ArrayList contactList = null;
		if (contactOperate != null) {
			contactList = contactOperate.searchContacts(name);
		} else {
			TalkResultFactory.logNullError("MessageSession", "IContactOperate");
		}
		BaseOutMode mode = new BaseOutMode();
		mode.mainText = "SESSION_SHOW";
		mode.tag = domain;
		boolean needSign = false;
		if (contactList == null || contactList.size() < 1) {
			sendTalkShow(mode, contactNotFoundType, name);
			endSession();
			needSign = true;
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < contactList.size(); i++) {
				ArrayList phones = ((ContactInfo) contactList.get(i)).getPhones();
				StringBuilder sb2 = new StringBuilder();
				for (int j = 0; j < phones.size(); j++) {
					sb2.append("号码:").append(((PhoneNumberInfo) phones.get(j)).getNumber());
					if(j!=phones.size()-1){
						sb2.append("\n");
					}
				}
				sb.append("姓名:").append(((ContactInfo) contactList.get(i)).getDisplayName()).append("\n").append(sb2.toString());
				if(i!=contactList.size()-1){
					sb.append(";");
				}
			}
			content = sb.toString();
		}
		return needSign;
	}

	/**
	 * Asks for message content; it is reached by a confirm reply while a contact list is on
	 * screen, and the state is left unchanged.
	 */
	private void sendContentPrompt() {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.subText = "INPUT_MSG_CONTENT";
		item.tag = domain;
		item.optionalText = sessionId;
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.responseText18);
		item.extraData = jobj;
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * Joins new text onto content with a comma, so "hi" followed by "there" gives "hi,there". The
	 * confirm card shown next carries the whole joined content.
	 */
	private void appendMessage(String message) {
		if (content == null) {
			content = message;
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(content).append(",").append(message);
			content = sb.toString();
		}
		System.out.println("Out put message: " + message);
		sendInputText(message);
	}

	/**
	 * Confirm card built from the session fields, with the attribution looked up from the current
	 * number. Its onOK and onCancel actions come back as DOMAIN_LOCAL confirm replies, which case
	 * 0 of handleInput handles.
	 */
	private JSONObject buildConfirmReply(String content) {
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.responseText22);
		String attribution = NumberAttribution.getVendorAndAttribution(number);
		JSONObject object = new JSONObject();
		putNonEmpty(object, "id", id);
		putNonEmpty(object, "name", name);
		putNonEmpty(object, "pic", pic);
		putNonEmpty(object, "content", this.content);
		putNonEmpty(object, "number", number);
		putNonEmpty(object, "numberAttribution", attribution);
		putNonEmpty(object, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putNonEmpty(object, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(jobj, "result", object);
		return jobj;
	}

	/**
	 * Same shape as sendContentPrompt but with the retry prompt; it is reached by a confirm reply
	 * while a number list is on screen.
	 */
	private void sendContentRetry() {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.subText = "INPUT_MSG_CONTENT";
		item.tag = domain;
		item.optionalText = sessionId;
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.INPUT_CONTENT_RETRY_PROMPT);
		item.extraData = jobj;
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * Ends the dialog with an SMS_READ reply; the caller then calls endSession.
	 */
	private void sendSmsRead() {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_END";
		item.subText = "SMS_READ";
		item.tag = domain;
		item.optionalText = sessionId;
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.responseText25);
		item.extraData = jobj;
		submit(item.toString(), domain, sessionId);
	}

	/**
	 * Returns true for an empty string, because the loop never runs, so an empty reply is routed
	 * as a number. Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	private boolean isDigits(String msg) {
		for (int i = 0; i < msg.length(); i++) {
			if (!Character.isDigit(msg.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds, but does not submit, the re-prompt used when input arrives from an unexpected
	 * service; a contact list gets responseText23 and every other state gets responseText24.
	 */
	private BaseOutMode buildTalkShow() {
		BaseOutMode item = new BaseOutMode();
		item.mainText = "SESSION_SHOW";
		item.subText = "TALK_SHOW";
		item.tag = "cn.gardario.sms";
		item.optionalText = sessionId;
		JSONObject obj = new JSONObject();
		if ("MUTIPLE_CONTACTS".equals(currentType)) {
			putNonEmpty(obj, "answer", PromptStrings.responseText23);
		} else {
			putNonEmpty(obj, "answer", PromptStrings.responseText24);
		}
		item.extraData = obj;
		return item;
	}

	@Override
	public String getDomain() {
		return domain;
	}

	/**
	 * For each contact, the numbers are joined with commas (111 and 222 give "111,222"), and
	 * onSelected is built from the contact's 0-based position. The result holds the person array,
	 * optional content and a cancel action.
	 */
	protected JSONObject buildContactList(ArrayList contacts, String content) {
		ArrayList conList = contacts;
		JSONArray array = new JSONArray();
		for (int i = 0; i < conList.size(); i++) {
			ContactInfo conInfo = (ContactInfo) conList.get(i);
			String name = conInfo.getDisplayName();
			String photoId = String.valueOf(conInfo.getPhotoId());
			String id = String.valueOf(conInfo.getId());

			ArrayList phones = conInfo.getPhones();

			StringBuilder index = new StringBuilder();
			for (int j = 0; j < phones.size(); j++) {
				index.append(((PhoneNumberInfo) phones.get(j)).getNumber());
				if (j + 1 != phones.size()) {
					index.append(",");
				}
			}
			String number = index.toString();
			JSONObject jsonObject = new JSONObject();
			putNonEmpty(jsonObject, "id", id);
			putNonEmpty(jsonObject, "name", name);
			putNonEmpty(jsonObject, "pic", photoId);
			putNonEmpty(jsonObject, "number", number);
			putNonEmpty(jsonObject, "onSelected", PromptStrings.buildDomainSelect(i));
			addToArray(array, jsonObject);
		}
		JSONObject jobj = new JSONObject();
		putNonEmpty(jobj, "answer", PromptStrings.responseText18);
		JSONObject object = new JSONObject();
		putJson(object, "person", array);
		putNonEmpty(object, "content", content);
		putNonEmpty(object, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		putJson(jobj, "result", object);
		return jobj;
	}

	@Override
	public void handleInput(BaseResult mode) {
		LogUtil.i("MessageSession", "putMode :" + mode.service);
		domain = "cn.gardario.sms";
		if (directMode) {
			if (!canHandle(mode)) {
				if ("DOMAIN_RECOGNIZER".equals(mode.service)) {
					return;
				}
				if (!"DOMAIN_KEY".equals(mode.service)) {
					submit(buildTalkShow().toString(), domain, sessionId);
					return;
				} else if ("back".equals(((KeyResult) mode).getKey())) {
					endSession();
					return;
				}
			} else if (!"cn.gardario.sms".equals(mode.service)) {
				if (!"DOMAIN_LOCAL".equals(mode.service)) {
					if ("MUTIPLE_CONTACTS".equals(currentType) || "MUTIPLE_NUMBERS".equals(currentType)) {
						submit(buildTalkShow().toString(), domain, sessionId);
						return;
					}
				}
			}
		}

		if ("cn.gardario.sms".equals(mode.service)) {
			captureContext(mode);
			MessageSendResult sendResult = (MessageSendResult) mode;
			sessionId = sendResult.code;
			if (PromptStrings.smsSendAction.equals(mode.code)) {
				// The request is routed by which fields are present: number and content, number
				// only, name and content, name only, or neither.
				if (sendResult.number != null && !sendResult.number.equals("")) {
					if (sendResult.content != null && !sendResult.content.equals("")) { // 有号码有内容
						sendMsgWithNumberAndContent(sendResult);
					} else {// 只有号码无内容
						sendMsgWithNumber(sendResult.number, sendResult.name);
					}
				} else if (sendResult.name != null && !sendResult.name.equals("")) {// 只有姓名
					if (sendResult.content != null && !sendResult.content.equals("")) { // 有名字，有内容
						handleContactQuery(sendResult);
					} else { // 只有名字，没有内容
						sendMsgWithName(sendResult.name);
					}
				} else { // 自然语言条件不足: neither name nor number, empty or missing
					// 提示补缺
					sendInputContact();
				}

			} else if (PromptStrings.smsReadAction.equals(mode.code)) {
				sendSmsRead();
				endSession();
			}
		} else if ("DOMAIN_LOCAL".equals(mode.service)) {
			ConfirmResult confirmResult = (ConfirmResult) mode;
			// shouldEndSession may already have ended the session on a cancel. In that case it
			// returns false, and the switch below finds no state to act on.
			boolean shouldEnd = shouldEndSession(confirmResult);
			System.out.println("current type: " + currentType + "  " + shouldEnd);
			// The re-prompt depends on the current state; a state not listed leaves the answer
			// null.
			if (shouldEnd) {
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";
				outMode.subText = "TALK_SHOW";
				outMode.tag = domain;
				outMode.optionalText = sessionId;
				JSONObject extraDate = new JSONObject();
				String strPrompt = null;
				if ("INPUT_FREETEXT_SMS".equals(currentType))
					strPrompt = PromptStrings.FREETEXT_SMS_RETRY_PROMPT;
				else if ("MUTIPLE_NUMBERS".equals(currentType))
					strPrompt = PromptStrings.responseText24;
				else if ("MUTIPLE_CONTACTS".equals(currentType))
					strPrompt = PromptStrings.responseText23;
				else if ("INPUT_CONTACT".equals(currentType))
					strPrompt = PromptStrings.responseText9;
				putNonEmpty(extraDate, "answer", strPrompt);
				outMode.extraData = extraDate;
				submit(outMode.toString(), domain, sessionId);
				return;
			}
			// Result types: 0 is confirm or cancel, 1 is free text and 2 is a list selection; any
			// other type does nothing.
			switch (confirmResult.getResultType()) {
				case 0: // 确认或取消
					if ("INPUT_FREETEXT_SMS".equals(currentType)) {
						BaseOutMode outMode = new BaseOutMode();
						outMode.mainText = "SESSION_END";
						outMode.tag = domain;
						outMode.optionalText = sessionId;

						// "ok" and "send" both complete the send; the success payload is built
						// before endSession runs.
						if (confirmResult.getConfirmValue().equals("ok") || confirmResult.getConfirmValue().equals("send")) {
							outMode.subText = "SMS_OK";
							outMode.extraData = buildSmsOkReply();
							submit(outMode.toString(), domain, sessionId);
							endSession();
						} else if (confirmResult.getConfirmValue().equals("cancel")) {
							outMode.subText = "TALK_SHOW";
							JSONObject extraDate = new JSONObject();
							putNonEmpty(extraDate, "answer", PromptStrings.responseText10);
							outMode.extraData = extraDate;
							submit(outMode.toString(), domain, sessionId);
							endSession();
						}
					} else if ("MUTIPLE_CONTACTS".equals(currentType)) {
						sendContentPrompt();
					} else if ("MUTIPLE_NUMBERS".equals(currentType)) {
						sendContentRetry();
					}
					return;
				case 1: // 自由文本
                    System.out.println("mCurrentType: " + currentType);
                    // In INPUT_CONTACT the cleaned reply picks a number or a name search; in
                    // INPUT_FREETEXT_SMS it is appended to the content, and other states ignore
                    // it.
                    if ("INPUT_FREETEXT_SMS".equals(currentType) || "INPUT_CONTACT".equals(currentType)) {
                        String message = DataTool.delChar(confirmResult.getFreetextValue());
                        if ("INPUT_CONTACT".equals(currentType)) {
                            if (isDigits(message)) {
                                sendMsgWithNumber(message, null);
                            } else {
                                sendMsgWithName(message);
                            }
                        } else {
                            appendMessage(message);
                        }
                    }
					return;
				case 2: // 列表选择
					handleLocalChoice(confirmResult);
					return;
				default:
					break;
			}
		} else if ("MAYBE_SEARCH".equals(mode.service) || "UNKNOWN".equals(mode.service)) {
			String message;
            if ("UNKNOWN".equals(mode.service)) {
                message = ((TalkMode) mode).getText();
            } else {
                message = ((KeywordResult) mode).getKeyword();
            }
			if ("INPUT_FREETEXT_SMS".equals(currentType) || "INPUT_CONTACT".equals(currentType)) {
                if ("INPUT_CONTACT".equals(currentType)) {
                    String num = DataTool.delChar(message);
                    if (isDigits(num)) {
                        sendMsgWithNumber(num, null);
                    } else {
                        sendMsgWithName(num);
                    }
                } else {
                    appendMessage(message);
                }
            }
		} else if ("DOMAIN_HAND_INPUT_CONTENT".equals(mode.service)) {
			// Hand-typed content replaces the whole message instead of being joined on.
			currentType = "INPUT_FREETEXT_SMS";
			ContentResult cr = (ContentResult) mode;
			content = cr.getContent();
			sendInputText(cr.getContent());
		} else if ("cn.gardario.contact".equals(mode.service)) {
			// A shared contact first sets content to its name and numbers, if any numbers are
			// present. With no receiver the dialog asks for one. Otherwise appendContactDetails
			// searches by the shared contact's name and rewrites content; if that search ended the
			// session, the receiver is not looked up.
			ContactSendResult csr = (ContactSendResult) mode;
			String name = csr.getName();
			String number = csr.getContactNumbers();
			String receiverName = csr.getReceiverName();

			StringBuffer sb = new StringBuffer();
			if (number != null) {
                sb.append("姓名:").append(name).append("\n").append(number);
                content = sb.toString();
                LogUtil.e("MessageSession", " transfer data :" + content);
            }
			if (receiverName == null || "".equals(receiverName)) {
				sendInputContact();
			} else {
				if (!appendContactDetails(name)) {
					sendMsgWithName(receiverName);
				}
			}
		}
	}

	/**
	 * Supplies the contact lookup; until it is set, every lookup only logs through
	 * TalkResultFactory.logNullError.
	 */
	public void setContactOperate(ContactOperate IContactOperate) {
		this.contactOperate = IContactOperate;
	}

	@Override
	public boolean canHandle(BaseResult result) {
		int index = 0;
		boolean exist = false;
		while (index < localDomains.length) {
			if (result.service.equals(localDomains[index])) {
				exist = true;
				break;
			}
			index++;
		}
		return exist;
	}
}
