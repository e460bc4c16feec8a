/*
 * Runs a spoken call-or-search dialogue over hotline directory results and prefers the user's own
 * contacts. Each name in a hotline result is first matched against local contacts through the
 * ContactOperate listener. A match starts the local path, tracked in multiMode; otherwise YP_CALL
 * starts the hotline path, tracked in selectState, and YP_SEARCH answers once and ends. Each reply
 * is a BaseOutMode whose extraData holds an answer plus a result object, and lists and
 * confirmations carry onSelected, onOK and onCancel strings that come back as DOMAIN_LOCAL inputs.
 * handleAmbiguousInput screens those inputs; a selection then moves from contact list to number
 * list to call confirmation, and ok or cancel ends the session.
 */
package cn.gardario.proguard;

import cn.gardario.common.NumberAttribution;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.ContactOperate;
import cn.gardario.vui.modes.ContactInfo;
import cn.gardario.vui.modes.PhoneNumberInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YellowpageSession extends BaseSession {

	/**
	 * The service values canHandle accepts, compared with equals against baseResult.service.
	 */
	private static final String[] supportedTypes = { "cn.gardario.hotline",
			"UNKNOWN", "DOMAIN_LOCAL" };

	/**
	 * Set once any hotline result name matches a local contact. For later DOMAIN_LOCAL answers it
	 * decides whether the local fields or the hotline fields are used. Nothing in this class sets
	 * it back to false.
	 */
	private boolean localFound;
	/**
	 * Local path state: localContacts is the listener's match list, and the fields below describe
	 * the chosen contact for the confirm and call payloads.
	 */
	ArrayList localContacts;
	ArrayList contactPhones;
	String contactName;
	String contactId;
	String contactPhotoId;
	String selectedNumber;
	/**
	 * Hotline path step; this class sets it to MUTIPLE_CONTACTS, MUTIPLE_NUMBERS or CONFIRM_CALL,
	 * and multiMode takes the same values for the local path.
	 */
	private String selectState;
	/**
	 * personName, phoneNumber and candidateNumbers describe the hotline person on offer.
	 * hotlineContacts keeps the whole result list so that a 1-based selection can index it.
	 */
	private String personName;
	private String phoneNumber;
	private ArrayList candidateNumbers;
	private ArrayList hotlineContacts;
	private String action;
	private String packageName;
	String multiMode;
	private ContactOperate listener3;

	@Override
	public boolean canHandle(BaseResult baseResult) {
		for (String s : supportedTypes) {
			if (baseResult.service.equals(s)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Must be set before a hotline result arrives, since handleInput calls searchContacts on it
	 * for each result entry.
	 */
	public void setListener(ContactOperate listener) {
		this.listener3 = listener;
	}

	@Override
	public void handleInput(BaseResult baseResult) {
		LogUtil.i("YellowpageSession", ".putMode.YellowpageSession."
				+ baseResult.service);
		// Set on every input before any branch, so replies built later in the session carry it as
		// tag and package.
		packageName = "cn.gardario.hotline";
		if ("cn.gardario.hotline".equals(baseResult.service)) {
			captureContext(baseResult);
			// action keeps the hotline code, such as YP_CALL or YP_SEARCH, and is sent with every
			// later reply of this session, including the DOMAIN_LOCAL ones.
			action = baseResult.code;
			ArrayList resultContacts = ((YellowpageMode) baseResult)
					.getContacts();
			if (resultContacts != null) {
				// Entries are searched in order and localContacts is overwritten each time; the
				// first name with at least one local match stops the loop. Example: entries A and
				// B where only B matches leave B's matches in localContacts.
				for (int i = 0; i < resultContacts.size(); ++i) {
					YellowpageMode.ContactEntry entry = (YellowpageMode.ContactEntry) resultContacts.get(i);
					localContacts = listener3.searchContacts(entry.name);
					if (localContacts != null && localContacts.size() > 0) {
						localFound = true;
						break;
					}
				}
			}
			// Without a local match, YP_CALL can open a hotline selection that stays open for
			// answers, while YP_SEARCH shows numbers and ends at once; any other code sends
			// nothing.
			if (localFound && localContacts != null) {
				handleContacts(localContacts);
			} else {
				if ("YP_CALL".equals(baseResult.code)) {
					BaseOutMode out = buildCallResult(baseResult);
					submit(out.toString(), packageName, action);
				} else if ("YP_SEARCH".equals(baseResult.code)) {
					BaseOutMode out = buildSearchResult(baseResult);
					submit(out.toString(), packageName, action);
					endSession();
				}
			}
		} else if ("DOMAIN_LOCAL".equals(baseResult.service)) {
			// DOMAIN_LOCAL inputs are the answers that the onOK, onCancel and onSelected strings
			// built below send back.
			ConfirmResult confirmation = (ConfirmResult) baseResult;
			int confirmStatus = confirmation.getResultType();
			// 当用户依然是一个歧义的输入时，需要引导出正确的回复
			if (handleAmbiguousInput(confirmStatus)) {
				return;
			}
			// Status 0 answers a confirmation and 2 a list selection; any other status reaching
			// here sends nothing.
			switch (confirmStatus) {
			case 0:
				// confirm or cancel the call
				BaseOutMode out = new BaseOutMode();
				JSONObject output = null;
				out.mainText = "SESSION_END";
				out.tag = packageName;
				// The call payload comes from the local fields or the hotline fields depending on
				// localFound. A confirm value other than ok or cancel submits nothing, but the
				// session still ends.
				if (confirmation.getConfirmValue().equals("ok")) {
					out.subText = "CALL_OK";
					if (localFound) {
						output = buildLocalCallingAnswer();
					} else {
						output = buildCallingAnswer();
					}
					out.extraData = output;
					submit(out.toString(), packageName, action);
				} else if (confirmation.getConfirmValue().equals("cancel")) {
					out.subText = "CALL_CANCEL";
					output = new JSONObject();
					putNonEmpty(output, "answer", PromptStrings.responseText10);
					out.extraData = output;
					submit(out.toString(), packageName, action);
				}
				endSession();
				break;
			case 2:
				// a 1-based entry of the offered list was selected
				BaseOutMode out1 = new BaseOutMode();
				out1.mainText = "SESSION_SHOW";
				out1.tag = packageName;
				out1.optionalText = action;
				// Integer.valueOf throws NumberFormatException on a non-numeric select value. The
				// index is 1-based, matching the (i + 1) written into every onSelected string.
				int index = Integer.valueOf(confirmation.getSelectValue());
				if (localFound) {
					LogUtil.i("YellowpageSession", "Use.local.contact");
					if (("MUTIPLE_CONTACTS").equals(multiMode)) {
						// Only the upper bound is checked; an index above the list size sends no
						// reply and leaves multiMode as it was.
						if (index <= localContacts.size()) {
							ContactInfo info = (ContactInfo) localContacts
									.get(index - 1);
							contactName = info.getDisplayName();
							contactPhotoId = String.valueOf(info.getPhotoId());
							JSONObject result = null;
							contactPhones = info.getPhones();
							contactId = String.valueOf(info.getId());
							// Choosing a contact repeats handleContacts' single-contact step:
							// several numbers give a number list, one number gives a confirmation,
							// and none gives a not-found reply.
							if (contactPhones != null
									&& contactPhones.size() > 0) {
								if (contactPhones.size() > 1) {
									multiMode = "MUTIPLE_NUMBERS";
									out1.subText = multiMode;
									result = buildPhoneChoices(contactPhones,
											contactName, contactPhotoId,
											contactId);
								} else if (contactPhones.size() == 1) {
									multiMode = "CONFIRM_CALL";
									out1.subText = multiMode;
									selectedNumber = ((PhoneNumberInfo) contactPhones
											.get(0)).getNumber();
									result = buildContactConfirm(contactId,
											contactName, contactPhotoId,
											selectedNumber);
								}
							} else {
								out1.subText = "TALK_SHOW";
								out1.extraData = buildNotFoundContact();
								submit(out1.toString(), packageName, action);
								// The session ends here, so nothing more is submitted.
								endSession();
								return;
							}
							out1.extraData = result;
							submit(out1.toString(), packageName, action);
						}
					} else if (("MUTIPLE_NUMBERS").equals(multiMode)) {
						// Example: three numbers and select 2 confirm contactPhones.get(1); select
						// 4 sends RESELECT_PROMPT and ends the session.
						if (index <= contactPhones.size()) {
							multiMode = "CONFIRM_CALL";
							out1.subText = multiMode;
							selectedNumber = ((PhoneNumberInfo) contactPhones
									.get(index - 1)).getNumber();
							JSONObject result = buildContactConfirm(contactId,
									contactName, contactPhotoId,
									selectedNumber);
							out1.extraData = result;
							submit(out1.toString(), packageName, action);
						} else {
							out1.mainText = "SESSION_END";
							String temp = PromptStrings.RESELECT_PROMPT;
							out1.subText = "TALK_SHOW";
							JSONObject result = new JSONObject();
							putNonEmpty(result, "answer", temp);
							out1.extraData = result;
							submit(out1.toString(), packageName, action);
							endSession();
						}
					}
				} else {
					LogUtil.i("YellowpageSession", "Use.hotline..");
					// A selection from a list of several hotline contacts moves on to that
					// contact's numbers; MUTIPLE_NUMBERS leads to a call confirmation.
					if (!"MUTIPLE_CONTACTS".equals(selectState)) {
						// Only a pending number list is answered here; with selectState null, a
						// selection sends nothing.
						if ("MUTIPLE_NUMBERS".equals(selectState)) {
							BaseOutMode out2 = new BaseOutMode();
							JSONObject result = null;
							// Example: two candidate numbers and select 3 leave selectState
							// unchanged, so the RESELECT_PROMPT reply keeps the list open.
							if (index <= candidateNumbers.size()) {
								selectState = "CONFIRM_CALL";
								out2.subText = selectState;
								phoneNumber = (String) candidateNumbers
										.get(index - 1);
								result = buildConfirmCall(personName,
										phoneNumber);
							} else {
								result = new JSONObject();
								putNonEmpty(result, "answer",
										PromptStrings.RESELECT_PROMPT);
							}
							out2.mainText = "SESSION_SHOW";
							out2.subText = selectState;
							out2.extraData = result;
							out2.optionalText = action;
							out2.tag = packageName;
							submit(out2.toString(), packageName, action);
						}
					} else {
						BaseOutMode out2 = new BaseOutMode();
						JSONObject result = null;
						out2.mainText = "SESSION_SHOW";
						// Example: three hotline contacts and select 2 take entry 1, whose number
						// count picks the next step as in buildCallResult; an out-of-range index
						// re-prompts without changing selectState.
						if (index <= hotlineContacts.size()) {
							YellowpageMode.ContactEntry entry = (YellowpageMode.ContactEntry) hotlineContacts
									.get(index - 1);
							personName = entry.name;
							candidateNumbers = entry.numbers;
							if (candidateNumbers.size() > 1) {
								// buildNumberChoices switches selectState to MUTIPLE_NUMBERS, so
								// the subText set after it carries the new step.
								result = buildNumberChoices(candidateNumbers,
										personName, "找到" + personName + "的"
												+ candidateNumbers.size()
												+ "个号码，请选择需要拨打的号码");
								out2.subText = selectState;
							} else if (candidateNumbers.size() == 1) {
								selectState = "CONFIRM_CALL";
								out2.subText = selectState;
								phoneNumber = (String) candidateNumbers.get(0);
								result = buildConfirmCall(personName,
										phoneNumber);
							} else {
								out2.mainText = "SESSION_END";
								out2.subText = "TALK_SHOW";
								result = buildNotFound(personName);
							}
						} else {
							out2.subText = selectState;
							result = new JSONObject();
							putNonEmpty(result, "answer",
									PromptStrings.RESELECT_PROMPT);
						}
						out2.extraData = result;
						out2.optionalText = action;
						out2.tag = packageName;
						submit(out2.toString(), packageName, action);
						// Only the not-found case ends the session; list, confirm and re-prompt
						// replies keep it open.
						if ("SESSION_END".equals(out2.mainText)) {
							endSession();
						}
					}
				}
				break;
			default:
				break;
			}
		}else if("UNKNOWN".equals(baseResult.service) || "MAYBE_SEARCH".equals(baseResult.service)){
			// An unrecognised request ends the session with a fixed answer.
			BaseOutMode out = new BaseOutMode();
			JSONObject output = null;
			out.mainText = "SESSION_END";
			out.tag = packageName;
			out.optionalText = action;
			out.subText = "TALK_SHOW";
			output = new JSONObject();
			putNonEmpty(output, "answer", PromptStrings.UNKNOWN_REQUEST_ANSWER);
			out.extraData = output;
			submit(out.toString(), packageName, action);
			endSession();
		}
	}

	/**
	 * Returns true after re-prompting when the answer doesn't fit the pending step, and
	 * handleInput then stops; false lets handleInput act. Example: selectState CONFIRM_CALL with
	 * status 2 sends responseText13 and returns true.
	 */
	private boolean handleAmbiguousInput(int confirmStatus) {
		System.out.println("type--------: " + confirmStatus + "  "
				+ selectState);
		// A pending list is checked in both selectState and multiMode; a pending confirmation
		// is checked in selectState only.
		if (("MUTIPLE_CONTACTS".equals(selectState))
				|| ("MUTIPLE_NUMBERS".equals(selectState))
				|| ("MUTIPLE_CONTACTS".equals(multiMode))
				|| ("MUTIPLE_NUMBERS".equals(multiMode))) {
			// only a selection answers a list
			if (confirmStatus == 2) {
				return false;
			} else {
				BaseOutMode out = new BaseOutMode();
				out.mainText = "SESSION_SHOW";
				out.subText = "TALK_SHOW";
				out.tag = packageName;
				out.optionalText = action;
				JSONObject toBeSubmittedJSON = new JSONObject();
				String answer;
				// RESELECT_PROMPT goes only to a pending hotline contact list; number lists and
				// every local list get SELECT_PROMPT.
				if ("MUTIPLE_CONTACTS".equals(selectState)) {
					answer = PromptStrings.RESELECT_PROMPT;
				} else {
					answer = PromptStrings.SELECT_PROMPT;
				}
				putNonEmpty(toBeSubmittedJSON, "answer", answer);
				out.extraData = toBeSubmittedJSON;
				submit(out.toString(), packageName, action);
				return true;
			}
		} else if ("CONFIRM_CALL".equals(selectState)) {
			// only ok or cancel answers a call confirmation
			if (confirmStatus == 0) {
				return false;
			} else {
				BaseOutMode out = new BaseOutMode();
				out.mainText = "SESSION_SHOW";
				out.subText = "TALK_SHOW";
				out.tag = packageName;
				out.optionalText = action;
				JSONObject toBeSubmittedJSON = new JSONObject();
				putNonEmpty(toBeSubmittedJSON, "answer",
						PromptStrings.responseText13);
				out.extraData = toBeSubmittedJSON;
				submit(out.toString(), packageName, action);
				return true;
			}

		} else {
			// With selectState INPUT_CONTACT only status 1 passes; any other status gets
			// responseText9.
			if ("INPUT_CONTACT".equals(selectState)) {
				System.out.println("--INPUT_CONTACT--");
				if (confirmStatus == 1) {
					return false;
				} else {
					BaseOutMode out = new BaseOutMode();
					out.mainText = "SESSION_SHOW";
					out.subText = "TALK_SHOW";
					out.tag = packageName;
					out.optionalText = action;
					JSONObject toBeSubmittedJSON = new JSONObject();
					putNonEmpty(toBeSubmittedJSON, "answer",
							PromptStrings.responseText9);
					out.extraData = toBeSubmittedJSON;
					submit(out.toString(), packageName, action);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Starts the local dialogue from the listener's matches. Several contacts give a contact list,
	 * one contact moves on by its phone count, and an empty list sends nothing.
	 */
	private void handleContacts(ArrayList contacts) {
		BaseOutMode out = new BaseOutMode();
		out.mainText = "SESSION_SHOW";
		out.tag = packageName;
		out.optionalText = action;
		// 多个联系人......
		if (contacts.size() > 1) {
			multiMode = "MUTIPLE_CONTACTS";
			out.subText = multiMode;
			JSONObject result = buildContactList(contacts);
			out.extraData = result;
			submit(out.toString(), packageName, action);
		} else if (contacts.size() == 1) {
			ContactInfo contactInfo = (ContactInfo) contacts.get(0);
			contactName = contactInfo.getDisplayName();
			contactId = String.valueOf(contactInfo.getId());
			contactPhotoId = String.valueOf(contactInfo.getPhotoId());
			contactPhones = contactInfo.getPhones();
			if (contactPhones != null && contactPhones.size() > 0) {
				// 一个联系人多个号码......
				if (contactPhones.size() > 1) {
					multiMode = "MUTIPLE_NUMBERS";
					out.subText = multiMode;
					JSONObject result = buildPhoneChoices(contactPhones,
							contactName, contactPhotoId, contactId);
					out.extraData = result;
					submit(out.toString(), packageName, action);
				} else if (contactPhones.size() == 1) {
					multiMode = "CONFIRM_CALL";
					out.subText = multiMode;
					selectedNumber = ((PhoneNumberInfo) contactPhones.get(0)).getNumber();
					JSONObject outputJSON = buildContactConfirm(contactId,
							contactName, contactPhotoId, selectedNumber);
					out.extraData = outputJSON;
					submit(out.toString(), packageName, action);
				}
			} else {
				out.mainText = "SESSION_END";
				out.subText = "TALK_SHOW";
				out.extraData = buildNotFoundContact();
				submit(out.toString(), packageName, action);
				endSession();
			}
		}
	}

	/**
	 * A null name gives the generic not-found answer; otherwise the name is put into the message.
	 */
	private JSONObject buildNotFound(String name) {
		JSONObject result = new JSONObject();
		if (name == null) {
			putNonEmpty(result, "answer", "没有找到你要的号码");
		} else {
			putNonEmpty(result, "answer", "没有找到" + name + "的号码");
		}
		return result;
	}

	private JSONObject buildNotFoundContact() {
		JSONObject result = new JSONObject();
		putNonEmpty(result, "answer", "没有找到联系人" + personName
				+ "的号码");
		return result;
	}

	/**
	 * Each local contact becomes a person entry. Its number field joins its phones with commas, so
	 * two phones give "a,b", and its onSelected string sends its 1-based position back as a
	 * DOMAIN_LOCAL select.
	 */
	private JSONObject buildContactList(ArrayList contacts) {
		JSONArray persons = new JSONArray();
		JSONObject selectJSON = new JSONObject();
		String onSelected = null;
		for (int i = 0; i < contacts.size(); i++) {
			ContactInfo contactInfo = (ContactInfo) contacts.get(i);
			String name = contactInfo.getDisplayName();
			String pic = String.valueOf(contactInfo.getPhotoId());
			String id = String.valueOf(contactInfo.getId());
			ArrayList phones = contactInfo.getPhones();
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < phones.size(); j++) {
				PhoneNumberInfo phoneNumberInfo = (PhoneNumberInfo) phones
						.get(j);
				sb.append(phoneNumberInfo.getNumber());
				if (j + 1 != phones.size()) {
					sb.append(",");
				}
			}
			String numbers = sb.toString();
			onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
			JSONObject result = new JSONObject();
			putNonEmpty(result, "id", id);
			putNonEmpty(result, "name", name);
			putNonEmpty(result, "pic", pic);
			putNonEmpty(result, "number", numbers);
			putNonEmpty(result, "onSelected", onSelected);
			addToArray(persons, result);
		}
		JSONObject item = new JSONObject();
		putJson(item, "person", persons);
		String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putNonEmpty(item, "onCancel", onCancel);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "answer", PromptStrings.SELECT_PROMPT);
		putJson(result, "result", item);
		return result;
	}

	/**
	 * Uses the same 1-based onSelected scheme for each phone and adds an attribution string from
	 * NumberAttribution; the answer states how many phones were found.
	 */
	private JSONObject buildPhoneChoices(ArrayList phones, String name,
			String pic, String id) {
		String answer = "找到" + name + "的" + phones.size() + "个号码，请选择需要拨打的号码";
		JSONObject oldJSON = new JSONObject();
		JSONArray numbers = new JSONArray();
		for (int i = 0; i < phones.size(); i++) {
			String phone = ((PhoneNumberInfo) phones.get(i)).getNumber();
			String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (i + 1) + "\"}";
			String numberAttribution = NumberAttribution.getVendorAndAttribution(phone);
			JSONObject number = new JSONObject();
			putNonEmpty(number, "number", phone);
			putNonEmpty(number, "numberAttribution",
					numberAttribution);
			putNonEmpty(number, "onSelected", onSelected);
			addToArray(numbers, number);
		}
		JSONObject result = new JSONObject();
		putJson(result, "numbers", numbers);
		putNonEmpty(result, "name", name);
		putNonEmpty(result, "id", id);
		putNonEmpty(result, "pic", pic);
		String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putNonEmpty(result, "onCancel", onCancel);
		putNonEmpty(oldJSON, "answer", answer);
		putJson(oldJSON, "result", result);
		return oldJSON;
	}

	/**
	 * Payload for a local call confirmation; onOK and onCancel send confirm ok or cancel back as
	 * DOMAIN_LOCAL, which handleInput's case 0 reads.
	 */
	private JSONObject buildContactConfirm(String id, String name, String pic,
			String phone) {
		String answer = "为您找到" + name + "的号码，请确定拨打或取消电话";
		String numberAttribution = NumberAttribution.getAttributionAndVendor(phone);
		JSONObject jsonOld = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(result, "id", id);
		putNonEmpty(result, "name", name);
		putNonEmpty(result, "pic", pic);
		putNonEmpty(result, "number", phone);
		putNonEmpty(result, "numberAttribution",
				numberAttribution);
		String onOK = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
		String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putNonEmpty(result, "onOK", onOK);
		putNonEmpty(result, "onCancel", onCancel);
		putNonEmpty(jsonOld, "answer", answer);
		putJson(jsonOld, "result", result);
		return jsonOld;
	}

	private void addToArray(JSONArray target, Object extra) {
		target.put(extra);
	}

	/**
	 * Picks the first hotline step from the result count. No entries give a not-found talk reply,
	 * several give a contact list kept in hotlineContacts, and one entry moves on by its number
	 * count.
	 */
	private BaseOutMode buildCallResult(BaseResult baseResult) {
		BaseOutMode out = new BaseOutMode();
		out.tag = packageName;
		ArrayList resultContacts = ((YellowpageMode) baseResult).getContacts();
		if (resultContacts == null || resultContacts.size() == 0) {
			out.subText = "TALK_SHOW";
			JSONObject result = buildNotFound(null);
			out.extraData = result;
			return out;
		}
		JSONObject result = null;
		if (resultContacts != null) {
			if (resultContacts.size() > 1) {
				selectState = "MUTIPLE_CONTACTS";
				out.mainText = "SESSION_SHOW";
				out.subText = selectState;
				result = buildContactChoices(resultContacts);
				hotlineContacts = resultContacts;
				out.extraData = result;
				out.tag = packageName;
			} else if (resultContacts.size() == 1) {
				out.mainText = "SESSION_END";
				YellowpageMode.ContactEntry entry = (YellowpageMode.ContactEntry) resultContacts.get(0);
				personName = entry.name;
				candidateNumbers = entry.numbers;
				if (candidateNumbers != null) {
					if (candidateNumbers.size() > 1) {
						out.mainText = "SESSION_SHOW";
						selectState = "MUTIPLE_NUMBERS";
						out.subText = selectState;
						String answer = "找到" + personName + "的"
								+ candidateNumbers.size() + "个号码，请选择需要拨打的号码";
						result = buildNumberChoices(candidateNumbers,
								personName, answer);
						out.extraData = result;
					} else if (candidateNumbers.size() == 1) {
						// handleInput calls no endSession after a YP_CALL reply, so selectState
						// CONFIRM_CALL stays in place for the ok or cancel answer.
						out.mainText = "SESSION_END";
						selectState = "CONFIRM_CALL";
						out.subText = selectState;
						phoneNumber = (String) candidateNumbers.get(0);
						result = buildConfirmCall(personName, phoneNumber);
						out.extraData = result;
					} else if (candidateNumbers.size() == 0) {
						out.mainText = "SESSION_END";
						out.subText = "TALK_SHOW";
						result = buildNotFound(personName);
						out.extraData = result;
					}
				} else {
					out.mainText = "SESSION_END";
					out.subText = "TALK_SHOW";
					result = buildNotFound(personName);
					out.extraData = result;
				}
			} else {
				out.mainText = "SESSION_END";
				out.subText = "TALK_SHOW";
				result = buildNotFound(null);
				out.extraData = result;
			}
		}
		return out;
	}

	/**
	 * A search reply always carries SESSION_END, and handleInput ends the session after it; only
	 * the first entry is used, and its numbers are listed under an answer that counts them.
	 */
	private BaseOutMode buildSearchResult(BaseResult baseResult) {
		BaseOutMode out = new BaseOutMode();
		out.mainText = "SESSION_END";
		out.subText = "CONTACT_SHOW";
		out.tag = "cn.gardario.hotline";
		YellowpageMode yp = (YellowpageMode) baseResult;
		ArrayList contacts = yp.getContacts();

		if (contacts == null || contacts.size() == 0) {
			out.subText = "TALK_SHOW";
			JSONObject result = buildNotFound(null);
			out.extraData = result;
			return out;
		}
		out.subText = "CONTACT_SHOW";

		YellowpageMode.ContactEntry contactEntry = (YellowpageMode.ContactEntry) contacts.get(0);
		if (contactEntry != null) {
			if (contactEntry.numbers != null && contactEntry.numbers.size() > 0) {
				String answer = "找到" + contactEntry.name
						+ "的" + contactEntry.numbers.size() + "个号码，";
				// buildNumberChoices still records candidateNumbers and personName and, for more
				// than one number, sets selectState.
				JSONObject choices = buildNumberChoices(contactEntry.numbers,
						contactEntry.name, answer);
				out.extraData = choices;
			} else {
				out.subText = "TALK_SHOW";
				JSONObject result = buildNotFound(contactEntry.name);
				out.extraData = result;
			}
		} else {
			out.subText = "TALK_SHOW";
			JSONObject result = buildNotFound(null);
			out.extraData = result;
		}
		return out;
	}

	/**
	 * Hotline confirmation payload; unlike buildContactConfirm it has no id, pic or attribution.
	 */
	private JSONObject buildConfirmCall(String name, String number) {
		String answer = "为您找到" + name + "的号码，请确定拨打或取消电话";
		JSONObject jsonOld = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(jsonOld, "answer", answer);
		putNonEmpty(result, "name", name);
		putNonEmpty(result, "number", number);
		String onOK = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"ok\" ,\"message\":\"确定\"}";
		putNonEmpty(result, "onOK", onOK);
		String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";
		putNonEmpty(result, "onCancel", onCancel);
		putJson(jsonOld, "result", result);
		return jsonOld;
	}

	/**
	 * Besides building the list, it records numbers and name as the pending hotline choice so that
	 * a later selection indexes candidateNumbers. selectState changes only when there is more than
	 * one number, and every number is cast to String.
	 */
	private JSONObject buildNumberChoices(ArrayList numbers, String name,
			String answer) {
		JSONObject choices = new JSONObject();

		JSONArray phoneNumber_array = new JSONArray();
		candidateNumbers = numbers;
		personName = name;
		if (numbers.size() > 1) {
			selectState = "MUTIPLE_NUMBERS";
		}
		for (int index = 0; index < numbers.size(); index++) {
			String onSelected = "{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (index + 1) + "\"}";
			String number = (String) numbers.get(index);
			JSONObject phoneNumber_jsonObject = new JSONObject();
			putNonEmpty(phoneNumber_jsonObject, "number", number);
			putNonEmpty(phoneNumber_jsonObject, "onSelected",
					onSelected);
			addToArray(phoneNumber_array, phoneNumber_jsonObject);
		}
		JSONObject numbers_jsonObject = new JSONObject();
		putJson(numbers_jsonObject, "numbers", phoneNumber_array);
		putNonEmpty(numbers_jsonObject, "name", name);

		String onCancel = "{\"service\":\"DOMAIN_LOCAL\" , \"confirm\":\"cancel\" , \"message\":\"取消\" }";

		putNonEmpty(numbers_jsonObject, "onCancel", onCancel);
		putNonEmpty(choices, "answer", answer);
		putJson(choices, "result", numbers_jsonObject);
		return choices;
	}

	/**
	 * Hotline form of buildContactList: entries hold a name and comma-joined numbers with no id or
	 * photo, and their 1-based onSelected positions index hotlineContacts.
	 */
	private JSONObject buildContactChoices(ArrayList contacts) {
		JSONArray person_array = new JSONArray();
		JSONObject result = new JSONObject();
		YellowpageMode.ContactEntry contactEntry = null;
		for (int index = 0; index < contacts.size(); ++index) {
			contactEntry = (YellowpageMode.ContactEntry) contacts.get(index);
			String name = contactEntry.name;
			ArrayList contactnumbers = contactEntry.numbers;
			StringBuilder contactBuilder = new StringBuilder();
			for (int num_index = 0; num_index < contactnumbers.size(); ++num_index) {
				String number = (String) contactnumbers.get(num_index);
				contactBuilder.append(number);
				if (num_index + 1 != contactnumbers.size()) {
					contactBuilder.append(",");
				}
			}
			JSONObject person_jsonObject = new JSONObject();
			putNonEmpty(person_jsonObject, "name", name);
			putNonEmpty(person_jsonObject, "number",
					contactBuilder.toString());
			putNonEmpty(
					person_jsonObject,
					"onSelected",
					"{\"service\":\"DOMAIN_LOCAL\" , \"select\":\"" + (index + 1) + "\"}");

			addToArray(person_array, person_jsonObject);
		}
		putJson(result, "person", person_array);
		JSONObject outputJSON = new JSONObject();
		putNonEmpty(outputJSON, "answer", PromptStrings.HOTLINE_CONTACTS_PROMPT);
		putJson(outputJSON, "result", result);
		return outputJSON;
	}

	/**
	 * Call payload from the hotline fields personName and phoneNumber, which the confirmation step
	 * set.
	 */
	private JSONObject buildCallingAnswer() {
		String answer = "正在为您接通" + personName + "的电话";
		JSONObject jsonOld = new JSONObject();
		putNonEmpty(jsonOld, "answer", answer);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "name", personName);
		putNonEmpty(result, "number", phoneNumber);
		putJson(jsonOld, "result", result);
		return jsonOld;
	}

	/**
	 * Call payload from the local contact fields; the attribution is looked up again for
	 * selectedNumber.
	 */
	private JSONObject buildLocalCallingAnswer() {
		String answer = "正在为您接通" + contactName + "的电话";
		JSONObject jsonOld = new JSONObject();
		putNonEmpty(jsonOld, "answer", answer);
		String numberAttribution = NumberAttribution.getAttributionAndVendor(selectedNumber);
		JSONObject result = new JSONObject();
		putNonEmpty(result, "id", contactId);
		putNonEmpty(result, "name", contactName);
		putNonEmpty(result, "pic", contactPhotoId);
		putNonEmpty(result, "number", selectedNumber);
		putNonEmpty(result, "numberAttribution",
				numberAttribution);
		putJson(jsonOld, "result", result);
		return jsonOld;
	}
}
