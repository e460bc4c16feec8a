/*
 * Runs a multi-turn voice dialog that turns recognizer results into a confirmed phone call.
 * handleInput is the single entry point. A dial result with a number goes to startCallFor, one
 * with only a name goes to handleContactMatch, and one with neither asks for a contact. Later
 * turns advance the session: DOMAIN_LOCAL confirmations, free text, list selections, and UNKNOWN
 * or MAYBE_SEARCH text. The fields state, contacts, phones and the chosen contact's values persist
 * between turns, so a selection reads the list stored by the previous reply. Each reply is a
 * BaseOutMode whose JSON extraData comes from a build helper and is sent through submit.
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

/**
 * Dialog session for placing a call. Moves through the states INPUT_CONTACT, MUTIPLE_CONTACTS,
 * MUTIPLE_NUMBERS and CONFIRM_CALL, and each reply is submitted with sessionDomain and sessionCode as its
 * tag and session id.
 */
public class CallSession extends BaseSession {
	/**
	 * Services accepted by canHandle; outside direct mode any other service is dropped without a
	 * reply.
	 */
	private static final String DOMAINS[] = { "cn.gardario.call", "DOMAIN_LOCAL", "UNKNOWN", "MAYBE_SEARCH" };

	private String contactName = "";
	private String phoneNumber = "";
	/**
	 * Current dialog step, null until the first prompt, then one of INPUT_CONTACT,
	 * MUTIPLE_CONTACTS, MUTIPLE_NUMBERS or CONFIRM_CALL; handleLocalResult and buildShowSession
	 * choose their prompt from it.
	 */
	private String state;
	/**
	 * Taken from the DialResult code and echoed as optionalText and as session id in every later
	 * submit.
	 */
	private String sessionCode;

	private String sessionDomain;
	/**
	 * contactId and photoId hold the chosen contact's numeric values as strings via
	 * String.valueOf.
	 */
	private String contactId;
	private String photoId;
	private ContactOperate contactOperate;
	/**
	 * Result of the last name search; a list selection indexes into it with a one-based choice.
	 */
	private ArrayList contacts;
	/**
	 * Numbers of the chosen contact; a MUTIPLE_NUMBERS selection indexes into it with a one-based
	 * choice.
	 */
	private ArrayList phones;
	public String resultTemplate = "{\"name\":\"{0}\" , \"pic\":\"{1}\" , \"number\":\"{2}\" , \"answer\":\"{3}\" , \"onOK\":\"{\\\"service\\\":\\\"DOMAIN_LOCAL\\\" , \\\"confirm\\\":\\\"ok\\\" ,\\\"message\\\":\\\"确定\\\"}\" ,\"onCancel\":\"{\\\"service\\\":\\\"DOMAIN_LOCAL\\\" , \\\"confirm\\\":\\\"cancel\\\" , \\\"message\\\":\\\"取消\\\" }\"}}";

	/**
	 * Filters the input, then dispatches on the service. In direct mode, recognizer results are
	 * ignored and a back key ends the session. Handled text services are not read while a list is
	 * open; the list prompt is shown again instead. Any unhandled service just repeats the prompt.
	 * Outside direct mode, only services in DOMAINS get through.
	 */
	@Override
	public void handleInput(BaseResult result) {

		if (directMode) {
			if (canHandle(result)) {
				// UNKNOWN or MAYBE_SEARCH text during a list step is not taken as a choice; the
				// choice prompt is shown again.
				if (!"cn.gardario.call".equals(result.service) && !"DOMAIN_LOCAL".equals(result.service)) {
					if ("MUTIPLE_CONTACTS".equals(state) || "MUTIPLE_NUMBERS".equals(state)) {
						submit(buildShowSession().toString(), sessionDomain, sessionCode);
						return;
					}
				}
			} else if ("DOMAIN_RECOGNIZER".equals(result.service)) {
				return;
			} else if ("DOMAIN_KEY".equals(result.service)) {
				// Keys other than back fall through to the dispatch below, where no branch matches
				// DOMAIN_KEY, so no reply is sent.
				String key = ((KeyResult) result).getKey();
				if ("back".equals(key)) {
					endSession();
					return;
				}
			} else {
				// Any other service in direct mode gets the current step's prompt and is not
				// processed further.
				submit(buildShowSession().toString(), sessionDomain, sessionCode);
				return;
			}
		} else if (!canHandle(result)) {
			return;
		}

		// Fixed before dispatch so that every reply built below is tagged with the call domain.
		sessionDomain = "cn.gardario.call";
		if ("cn.gardario.call".equals(result.service)) {
			captureContext(result);
			DialResult call = (DialResult) result;
			// Each new dial result replaces the session id used by all later replies.
			sessionCode = call.code;

			// A non-empty number wins over a name; the last branch's condition is the negation of
			// both, so it catches the rest.
			if (call.number != null && !call.number.equals("")) {
				// 有电话号码
				startCallFor(call.number);
			} else if (call.name != null && !call.name.equals("")) {
				// 没有电话号码有人名
				handleContactMatch(call.name, call.method);
			} else if ((call.number == null || call.number.equals("")) && (call.name == null || call.name.equals(""))) {
				// 没电话号码和人名
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";
				// INPUT_CONTACT makes the next free text or UNKNOWN/MAYBE_SEARCH text be read as a
				// number or a name.
				state = "INPUT_CONTACT";
				String promptStr = PromptStrings.responseText9;
				outMode.subText = state;
				outMode.tag = sessionDomain;
				outMode.optionalText = sessionCode;

				JSONObject json = new JSONObject();
				putNonEmpty(json, "answer", promptStr);
				outMode.extraData = json;
				submit(outMode.toString(), sessionDomain, sessionCode);
			}
		}else if ("DOMAIN_LOCAL".equals(result.service)) {
			ConfirmResult confirmResult = (ConfirmResult) result;
			int type = confirmResult.getResultType();
			// handleLocalResult answers results that do not fit the current state; only when it
			// returns false does the switch below run.
			if (handleLocalResult(confirmResult)) {
				return;
			}
			LogUtil.i("CallSession", "---DOMAIN_LOCAL---" + result.service);
			// Result types other than 0, 1 and 2 fall out of the switch with no reply.
			switch (type) {
			case 0:
				// 对于确认返回结果的handle
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_END";
				outMode.optionalText = sessionCode;
				outMode.tag = sessionDomain;
				// Type 0 gets here only outside list states and INPUT_CONTACT, for example in
				// CONFIRM_CALL; ok builds the calling payload from the stored contact and number
				// fields.
				if (confirmResult.getConfirmValue().equals("ok")) {
					// 确定呼叫
					outMode.subText = "CALL_OK";
					outMode.extraData = buildCallingResult();
					submit(outMode.toString(), sessionDomain, sessionCode);
				} else if (confirmResult.getConfirmValue().equals("cancel")) {
					// 取消呼叫
					outMode.subText = "CALL_CANCEL";
					JSONObject json = new JSONObject();
					putNonEmpty(json, "answer", PromptStrings.responseText10);
					outMode.extraData = json;

					submit(outMode.toString(), sessionDomain, sessionCode);
				}
				// The session ends after any confirm value, including one that is neither ok nor
				// cancel and so sent no reply.
				endSession();
				break;
			case 1:
				// 对于自由文本输入结果的handle
				String freetext = confirmResult.getFreetextValue();
				String callText = DataTool.delChar(freetext);
				LogUtil.e("CallSession", "getFreetext is" + callText+" "+freetext);
				// The cleaned text from DataTool.delChar decides between number and name; an empty
				// cleaned text counts as digits.
				if (isDigits(callText)) {
					// 全为数字，则为电话号码
					startCallFor(callText);
				} else {// 否则为联系人
					// Free text carries no method, so null is passed.
					handleContactMatch(callText, null);
				}
				break;
			case 2:
				// 对于多屏选择结果的handle
				if ("MUTIPLE_CONTACTS".equals(state)) {

					BaseOutMode callMode = new BaseOutMode();
					callMode.mainText = "SESSION_SHOW";
					callMode.tag = sessionDomain;
					callMode.optionalText = sessionCode;

					// The choice is one-based: select 2 with three contacts picks contacts.get(1).
					// Integer.valueOf throws NumberFormatException on non-numeric text.
					int select = Integer.valueOf(confirmResult.getSelectValue());
					JSONObject json = null;

					// A choice above the list size gets the retry prompt and leaves state at
					// MUTIPLE_CONTACTS, so the same list can still be picked from.
					if (select <= contacts.size()) {
						ContactInfo info = (ContactInfo) contacts.get(select - 1);
						contactName = info.getDisplayName();
						photoId = String.valueOf(info.getPhotoId());
						phones = info.getPhones();
						contactId = String.valueOf(info.getId());
						if (phones != null) {
							// The chosen contact's number count picks the next step: several
							// numbers show a number list, one goes straight to confirmation, none
							// gives a not-found reply.
							if (phones.size() > 1) {
								state = "MUTIPLE_NUMBERS";
								callMode.subText = state;
								json = buildNumberList(phones, contactName, photoId, contactId);

							} else if (phones.size() == 1) {
								state = "CONFIRM_CALL";
								callMode.subText = state;
								phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
								json = buildConfirmCall(contactId, contactName, photoId, phoneNumber);
							} else if (phones.size() == 0) {
								// 号码数为0

								callMode.subText = "TALK_SHOW";
								// This branch submits here and returns, so the shared submit below
								// is skipped.
								callMode.extraData = buildNotFoundResult();
								submit(callMode.toString(), sessionDomain, sessionCode);
								return;
							}
						} else {
							// 没号码
							callMode.subText = "TALK_SHOW";
							callMode.extraData = buildNotFoundResult();

							submit(callMode.toString(), sessionDomain, sessionCode);
							// The session ends here, so the shared submit below is skipped.
							endSession();
							return;
						}

					} else {
						callMode.subText = "TALK_SHOW";
						String prompt = PromptStrings.responseText15;
						json = new JSONObject();
						putNonEmpty(json, "answer", prompt);
					}
					// extraData is replaced here. The not-found branches above return before
					// reaching it.
					callMode.extraData = json;
					submit(callMode.toString(), sessionDomain, sessionCode);
				} else if ("MUTIPLE_NUMBERS".equals(state)) {
					BaseOutMode callMode = new BaseOutMode();
					JSONObject json = null;
					callMode.subText = state;
					// Same one-based indexing into the phones stored by the previous turn; an
					// out-of-range choice keeps state MUTIPLE_NUMBERS.
					int select = Integer.valueOf(confirmResult.getSelectValue());
					if (select <= phones.size()) {
						state = "CONFIRM_CALL";
						callMode.subText = state;
						phoneNumber = ((PhoneNumberInfo) phones.get(select - 1)).getNumber();
						json = buildConfirmCall(contactId, contactName, photoId, phoneNumber);
					} else {
						String prompt = PromptStrings.responseText15;
						callMode.subText = "TALK_SHOW";
						json = new JSONObject();
						putNonEmpty(json, "answer", prompt);
					}
					callMode.mainText = "SESSION_SHOW";
					callMode.extraData = json;
					callMode.tag = sessionDomain;
					callMode.optionalText = sessionCode;
					submit(callMode.toString(), sessionDomain, sessionCode);
				}
				break;
			}
		}else if ("UNKNOWN".equals(result.service) || "MAYBE_SEARCH".equals(result.service)) {

			String keywords;
			if ("UNKNOWN".equals(result.service)) {
				// UNKNOWN results are read as TalkMode text, MAYBE_SEARCH results as KeywordResult
				// keywords.
				keywords = ((TalkMode) result).getText();
			} else {
				KeywordResult mKeyword = (KeywordResult) result;
				keywords = mKeyword.getKeyword();
			}

			// This text is used only while waiting for a contact; in any other state it gets the
			// unhandled prompt and the session ends.
			if ("INPUT_CONTACT".equals(state)) {
				keywords = DataTool.delChar(keywords);
				if (isDigits(keywords)) {
					// 若全为数字，则为电话号码
					startCallFor(keywords);
				} else {
					// 否则为联系人
					handleContactMatch(keywords, null);
				}
			} else {
				BaseOutMode callMode = new BaseOutMode();
				callMode.mainText = "SESSION_END";
				callMode.tag = sessionDomain;
				callMode.optionalText = sessionCode;
				callMode.subText = "TALK_SHOW";
				JSONObject json = new JSONObject();
				String prompt = PromptStrings.PROMPT_CALL_UNHANDLED;
				putNonEmpty(json, "answer", prompt);
				callMode.extraData = json;

				submit(callMode.toString(), sessionDomain, sessionCode);
				endSession();
			}

		}
	}
	
	/**
	 * Searches contacts by name and branches on the hit count. Several hits show a list and wait
	 * for a selection, and one hit moves on to that contact's numbers. No hits, or a null result,
	 * end the session with a not-found reply. contactName is first set to the query, then to the
	 * matched display name.
	 */
	private void handleContactMatch(String name, String method) {
		BaseOutMode outMode;
		JSONObject json;
		
		contactName = name;
		
		// Without contactOperate, contacts keeps whatever an earlier search stored.
		if (contactOperate != null) {
			contacts = contactOperate.searchContacts(contactName);
		} else {
			TalkResultFactory.logNullError("CallSession", "IContactOperate");
		}

		if (contacts != null) {
			if (contacts.size() > 1) {
				state = "MUTIPLE_CONTACTS";
				// setServiceName gets the state name for the two list steps only, not for
				// CONFIRM_CALL.
				setServiceName(state);
				outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";
				outMode.subText = state;
				outMode.extraData = buildContactList(contacts);
				outMode.tag = sessionDomain;
				outMode.optionalText = sessionCode;

				submit(outMode.toString(), sessionDomain, sessionCode);

			} else if (contacts.size() == 1) {
				outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";

				// With exactly one hit the list step is skipped, and the same number-count
				// branching as a list selection follows.
				ContactInfo info = (ContactInfo) contacts.get(0);
				contactName = info.getDisplayName();
				contactId = String.valueOf(info.getId());
				photoId = String.valueOf(info.getPhotoId());
				phones = info.getPhones();
				if (phones != null) {
					if (phones.size() > 1) {
						state = "MUTIPLE_NUMBERS";
						setServiceName(state);
						outMode.subText = state;

						json = buildNumberList(phones, contactName, photoId, contactId);
					} else if (phones.size() == 1) {
						state = "CONFIRM_CALL";
						outMode.subText = state;
						phoneNumber = ((PhoneNumberInfo) phones.get(0)).getNumber();
						json = buildConfirmCall(contactId, contactName, photoId, phoneNumber);
					} else if (phones.size() == 0) {
						outMode.subText = "TALK_SHOW";
						json = buildNotFoundResult();
					} else {
						json = null;
					}
				} else {
					// 没号码
					outMode.subText = "TALK_SHOW";
					json = buildNotFoundResult();
				}
				outMode.tag = sessionDomain;
				outMode.optionalText = sessionCode;
				outMode.extraData = json;

				submit(outMode.toString(), sessionDomain, sessionCode);
				if ("TALK_SHOW".equals(state)) {
					endSession();
				}
			} else if (contacts.size() == 0) {
				// buildEndSession reads contactName, which still holds the query here because no
				// contact was matched.
				submit(buildEndSession().toString(), sessionDomain, sessionCode);
				endSession();
			}
		} else {
			submit(buildEndSession().toString(), sessionDomain, sessionCode);
			endSession();
		}
	}
	
	/**
	 * 对于本地API返回结果的处理
	 * @param confirmResult
	 */
	private boolean handleLocalResult(ConfirmResult confirmResult) {
		// Returns true when it has already replied, so handleInput must stop; false lets
		// handleInput's switch handle the result.
		int type = confirmResult.getResultType();
		LogUtil.i("CallSession", "type--------: " + type + "  " + state);
		
		if ("MUTIPLE_CONTACTS".equals(state) || "MUTIPLE_NUMBERS".equals(state)) {
			// In list states "cancel" ends the session, and any other confirm value repeats the
			// choice prompt.
			if (type == 0) {
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_END";
				outMode.optionalText = sessionCode;
				outMode.tag = sessionDomain;
				if (confirmResult.getConfirmValue().equals("cancel")) {
					// 取消呼叫
					outMode.subText = "TALK_SHOW";
					JSONObject json = new JSONObject();
					putNonEmpty(json, "answer", PromptStrings.responseText10);
					outMode.extraData = json;

					submit(outMode.toString(), sessionDomain, sessionCode);
					endSession();
					return true;
				}
				submit(buildShowSession().toString(), sessionDomain, sessionCode);
				return true;
			} else if (type != 2 || type == -1) {
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";
				outMode.subText = "TALK_SHOW";
				outMode.tag = "cn.gardario.call";
				outMode.optionalText = sessionCode;
				
				JSONObject json = new JSONObject();
				String prompt = "MUTIPLE_CONTACTS".equals(state) ? PromptStrings.responseText15 : PromptStrings.responseText12;
				putNonEmpty(json, "answer", prompt);
				outMode.extraData = json;
				submit(outMode.toString(), sessionDomain, sessionCode);
				
				return true;
			}
		} else if ("CONFIRM_CALL".equals(state) && (type != 0 || type == -1)) {
			BaseOutMode outMode = new BaseOutMode();
			outMode.mainText = "SESSION_SHOW";
			outMode.subText = "TALK_SHOW";
			outMode.tag = "cn.gardario.call";
			outMode.optionalText = sessionCode;
			JSONObject json = new JSONObject();
			String prompt = PromptStrings.responseText13;
			putNonEmpty(json, "answer", prompt);
			outMode.extraData = json;

			submit(outMode.toString(), sessionDomain, sessionCode);
			
			return true;
		} else if ("INPUT_CONTACT".equals(state)) {
			System.out.println("--INPUT_CONTACT--");
			// In INPUT_CONTACT only free text (type 1) passes; anything else repeats the contact
			// prompt.
			if (type != 1 || type == -1) {
				BaseOutMode outMode = new BaseOutMode();
				outMode.mainText = "SESSION_SHOW";
				outMode.subText = "TALK_SHOW";
				outMode.tag = "cn.gardario.call";
				outMode.optionalText = sessionCode;
				JSONObject json = new JSONObject();
				String prompt = PromptStrings.responseText9;
				putNonEmpty(json, "answer", prompt);
				outMode.extraData = json;
				submit(outMode.toString(), sessionDomain, sessionCode);
				
				return true;
			}
		}
		
		// Null or unmatched states, and types the state expects, fall through to the switch in
		// handleInput.
		return false;
	}
	
	/**
	 * 开始呼叫
	 * @param phoneNum 电话号码
	 */
	private void startCallFor(String phoneNum) {
		// Looks the number up to attach a contact. State becomes CONFIRM_CALL either way; only the
		// payload differs. A known contact gets buildConfirmCall, and an unknown number gets
		// buildNumberConfirm with number fields only.
		phoneNumber = phoneNum;
		BaseOutMode outMode = new BaseOutMode();
		outMode.mainText = "SESSION_SHOW";

		ContactInfo info = null;
		if (contactOperate != null) {
			info = contactOperate.findContact(phoneNumber);
		} else {
			TalkResultFactory.logNullError("CallSession", "IContactOperate");
		}
		// 通过电话号码获取联系人对象
		JSONObject json;
		// When no contact matches, contactId, contactName and photoId keep whatever earlier turns
		// set, and buildCallingResult later reads them.
		if (info != null) {
			contactId = String.valueOf(info.getId());
			contactName = info.getDisplayName();
			photoId = String.valueOf(info.getPhotoId());

			state = "CONFIRM_CALL";
			outMode.subText = state;
			json = buildConfirmCall(contactId, contactName, photoId, phoneNumber);
		} else {
			state = "CONFIRM_CALL";
			outMode.subText = state;
			json = buildNumberConfirm(phoneNumber);
		}
		outMode.extraData = json;
		outMode.tag = sessionDomain;
		submit(outMode.toString(), sessionDomain, sessionCode);
	}
	
	/**
	 * Builds an answer/result pair; result holds the contact, the number, its attribution text and
	 * onOK/onCancel payloads whose confirm values ok and cancel match those handled in case 0 of
	 * handleInput.
	 */
	private JSONObject buildConfirmCall(String contactId, String contactName, String photoId, String phoneNumber) {
		StringBuilder answerText = new StringBuilder();
		answerText.append("为您找到").append(contactName).append("的号码，请确定拨打或取消电话");
		
		String numberAttribution = NumberAttribution.getAttributionAndVendor(phoneNumber);
		
		JSONObject answer = new JSONObject();
		putNonEmpty(answer, "answer", answerText.toString());
		
		JSONObject result = new JSONObject();
		putNonEmpty(result, "id", contactId);
		putNonEmpty(result, "name", contactName);
		putNonEmpty(result, "pic", photoId);
		putNonEmpty(result, "number", phoneNumber);
		putNonEmpty(result, "numberAttribution", numberAttribution);
		putNonEmpty(result, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putNonEmpty(result, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		
		putJson(answer, "result", result);
		return answer;
	}
	
	/**
	 * Each number item gets an onSelected payload with a one-based select index. Item i therefore
	 * maps back to phones.get(i) in the MUTIPLE_NUMBERS branch: three numbers give select values
	 * 1, 2 and 3.
	 */
	private JSONObject buildNumberList(ArrayList phones, String contactName, String photoId, String contactId) {
		JSONArray personArray = new JSONArray();

		for (int i = 0; i < phones.size(); i++) {
			String phoneNumber = ((PhoneNumberInfo) phones.get(i)).getNumber();

			StringBuilder selectTip = new StringBuilder();
			selectTip.append("{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"").append(i + 1).append("\"}");

			String numberAttribution = NumberAttribution.getVendorAndAttribution(phoneNumber);
			
			JSONObject numberItem = new JSONObject();
			putNonEmpty(numberItem, "number", phoneNumber);
			putNonEmpty(numberItem, "numberAttribution", numberAttribution);
			putNonEmpty(numberItem, "onSelected", selectTip.toString());
			
			addToArray(personArray, numberItem);
		}
		
		JSONObject contact = new JSONObject();
		putJson(contact, "numbers", personArray);
		putNonEmpty(contact, "name", contactName);
		putNonEmpty(contact, "id", contactId);
		putNonEmpty(contact, "pic", photoId);
		putNonEmpty(contact, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		
		JSONObject answer = new JSONObject();
		// The count in the prompt is phones.size(), the same list the items were built from.
		String text = new StringBuilder().append("找到").append(contactName).append("的").append(phones.size()).append("个号码，请选择需要拨打的号码").toString();
		putNonEmpty(answer, "answer", text);
		putJson(answer, "result", contact);
		
		return answer;
	}
	
	private void addToArray(JSONArray array, Object value) {
		array.put(value);
	}
	
	/**
	 * Lists every contact with its numbers and a one-based select index per entry, read back
	 * against contacts in the MUTIPLE_CONTACTS branch; onCancel sits beside the array.
	 */
	private JSONObject buildContactList(ArrayList contacts) {
		JSONArray personArray = new JSONArray();

		for (int i = 0; i < contacts.size(); i++) {
			ContactInfo info = (ContactInfo) contacts.get(i);
			String name = info.getDisplayName();
			String imgSrc = String.valueOf(info.getPhotoId());
			String id = String.valueOf(info.getId());

			ArrayList numbers = info.getPhones();
			StringBuilder numberBuilder = new StringBuilder();
			for (int j = 0; j < numbers.size(); j++) {
				String number = ((PhoneNumberInfo) numbers.get(j)).getNumber();
				numberBuilder.append(number);
				// The separator goes only between numbers, so numbers a, b, c become a,b,c.
				if (j + 1 != numbers.size()) {
					numberBuilder.append(",");
				}
			}

			StringBuilder onSelected = new StringBuilder();
			onSelected.append("{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"").append(i + 1).append("\"}");

			JSONObject person = new JSONObject();
			putNonEmpty(person, "id", id);
			putNonEmpty(person, "name", name);
			putNonEmpty(person, "pic", imgSrc);
			putNonEmpty(person, "number", numberBuilder.toString());
			putNonEmpty(person, "onSelected", onSelected.toString());
			addToArray(personArray, person);
		}
		
		String cancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		JSONObject persons = new JSONObject();
		putJson(persons, "person", personArray);
		putNonEmpty(persons, "onCancel", cancel);
		
		JSONObject result = new JSONObject();
		// Same prompt that buildShowSession repeats while in MUTIPLE_CONTACTS.
		putNonEmpty(result, "answer", PromptStrings.responseText15);
		putJson(result, "result", persons);

		return result;
	}
	
	/**
	 * Reads the shared fields rather than parameters, so it reflects whatever contact and number
	 * earlier turns stored; unlike buildConfirmCall it carries no onOK or onCancel payload.
	 */
	private JSONObject buildCallingResult() {
		StringBuilder answerText = new StringBuilder();
		answerText.append("正在为您接通").append(contactName).append("的电话");
		
		JSONObject answer = new JSONObject();
		putNonEmpty(answer, "answer", answerText.toString());
		
		String numberAttribution = NumberAttribution.getAttributionAndVendor(phoneNumber);
		
		JSONObject result = new JSONObject();
		putNonEmpty(result, "id", contactId);
		putNonEmpty(result, "name", contactName);
		putNonEmpty(result, "pic", photoId);
		putNonEmpty(result, "number", phoneNumber);
		putNonEmpty(result, "numberAttribution", numberAttribution);
		
		putJson(answer, "result", result);
		
		return answer;
	}

	/**
	 * 判断字符串是否为数字串
	 * 
	 * @param str
	 *            需要判断的字符串
	 * @return 是数字串返回真
	 */
	private boolean isDigits(String str) {
		// A null or empty string skips the loop and returns true; "138a" returns false at 'a'.
		// Character.isDigit also accepts non-ASCII Unicode digits.
		int i = 0;
		while (str != null && i < str.length()) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
			i++;
		}
		return true;
	}
	
	private JSONObject buildNotFoundResult() {
		// Pairs the answer with the no-number error code; buildEndSession uses the no-person code
		// instead.
		JSONObject result = new JSONObject();
		putNonEmpty(result, "answer", new StringBuilder().append("没有找到联系人").append(contactName).append("的号码").toString());
		putNonEmpty(result, PromptStrings.errorCodeKey, PromptStrings.noNumberValue);
		return result;
	}
	
	private JSONObject buildNumberConfirm(String phoneNumber) {
		// Used when the number matches no contact: the result holds only number fields and the
		// same ok and cancel payloads as buildConfirmCall.
		String answer = PromptStrings.responseText13;
		
		String numberAttribution = NumberAttribution.getVendorAndAttribution(phoneNumber);
		
		JSONObject result = new JSONObject();
		putNonEmpty(result, "answer", answer);
		
		JSONObject children = new JSONObject();
		putNonEmpty(children, "number", phoneNumber);
		putNonEmpty(children, "numberAttribution", numberAttribution);
		putNonEmpty(children, "onOK", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}");
		putNonEmpty(children, "onCancel", "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }");
		
		putJson(result, "result", children);
		
		return result;
	}
	
	private BaseOutMode buildEndSession() {
		// Ends the session with a not-found-person reply; callers follow it with endSession.
		BaseOutMode outMode = new BaseOutMode();
		outMode.mainText = "SESSION_END";
		outMode.subText = "TALK_SHOW";
		outMode.tag = "cn.gardario.call";
		outMode.optionalText = sessionCode;
		
		JSONObject answer = new JSONObject();
		putNonEmpty(answer, "answer", new StringBuilder().append("没有找到联系人").append(contactName).toString());
		putNonEmpty(answer, PromptStrings.errorCodeKey, PromptStrings.noPersonValue);
		
		outMode.extraData = answer;
		return outMode;
	}
	
	private BaseOutMode buildShowSession() {
		// Repeats the current choice prompt without changing state or any stored list.
		BaseOutMode outMode = new BaseOutMode();
		outMode.mainText = "SESSION_SHOW";
		outMode.subText = "TALK_SHOW";
		outMode.tag = "cn.gardario.call";
		outMode.optionalText = sessionCode;
		
		JSONObject json = new JSONObject();
		String prompt = "MUTIPLE_CONTACTS".equals(state) ? PromptStrings.responseText15 : PromptStrings.responseText12;
		putNonEmpty(json, "answer", prompt);
		outMode.extraData = json;
		
		return outMode;
	}
	
	/**
	 * Without an operator set before input arrives, searches and number lookups only log a null
	 * error and find nothing new.
	 */
	public void setContactOperate(ContactOperate operate) {
		contactOperate = operate;
	}

	/**
	 * Exact match of result.service against DOMAINS; a null service gives false because equals is
	 * called on the domain string.
	 */
	@Override
	public boolean canHandle(BaseResult result) {
		for (String domain : DOMAINS) {
			if (domain.equals(result.service)) {
				return true;
			}
		}

		return false;
	}
	
	@Override
	public String getDomain() {
		return "cn.gardario.call";
	}

}
