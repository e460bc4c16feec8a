/*
 * Resolves app-management requests. Download, install, search and update go straight to an action
 * message; other operations search installed apps through the AppListener. No match gives a
 * not-found answer, one match ends the session with that app, and several matches show a list
 * whose entries call back with DOMAIN_LOCAL selections. A later DOMAIN_LOCAL result picks an entry
 * from the list kept in foundApps. In partial mode only a keyword view is sent.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PromptStrings;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplicationSession extends BaseSession {
	private static final String[] supportedDomains = {
			"cn.gardario.appmgr",
			"DOMAIN_LOCAL",
			"UNKNOWN"
	};
	private String sessionCode;
	private String sessionDomain;
	private AppListener appFinder;
	/**
	 * Holds AppInfo entries, and is kept together with actionLabel and actionType so that a later
	 * selection result can finish the action chosen by the first request.
	 */
	private ArrayList foundApps;
	private String actionLabel;
	private String actionType;

	/**
	 * Answer text is built from the action word and the app label. The app itself uses
	 * buildAppInfo's snake_case keys.
	 */
	private JSONObject buildAppResult(AppInfo appInfo, String action) {
		JSONObject data = new JSONObject();

		putNonEmpty(data, "answer", "正在为您" + action + "应用" + appInfo.mAppLabel);
		putJson(data, "result", buildAppInfo(appInfo.mAppLabel, appInfo.mPackageName, appInfo.mClassName));
		return data;
	}

	/**
	 * Entries use camelCase keys, unlike buildAppInfo. Each entry's onSelected carries service
	 * DOMAIN_LOCAL and its list index as a string, so the third app gets select "2", which
	 * handleInput parses back as an index into foundApps.
	 */
	private JSONObject buildAppListResult(ArrayList foundApps) {
		JSONObject data = new JSONObject();

		JSONArray applications = new JSONArray();
		for (int i = 0; i < foundApps.size(); i++) {
			JSONObject app = new JSONObject();
			putNonEmpty(app, "appName", ((AppInfo) foundApps.get(i)).mAppLabel);
			putNonEmpty(app, "packageName", ((AppInfo) foundApps.get(i)).mPackageName);
			putNonEmpty(app, "className", ((AppInfo) foundApps.get(i)).mClassName);
			JSONObject selectedData = new JSONObject();
			putNonEmpty(selectedData, "service", "DOMAIN_LOCAL");
			putNonEmpty(selectedData, "select", String.valueOf(i));
			new JSONArray().put(selectedData.toString());
			putJson(app, "onSelected", selectedData);
			applications.put(app);
		}
		putJson(data, "applications", applications);
		return data;
	}

	/**
	 * Builds the message by hand with PromptStrings keys and marks it SESSION_END. It submits
	 * under the result's own service and code rather than the session fields, and always ends the
	 * session.
	 */
	private void sendAppAction(ProtocolMode domainResult, String operation) {
		JSONObject json = new JSONObject();
		putNonEmpty(json, PromptStrings.domainKey, "SESSION_END");
		putNonEmpty(json, PromptStrings.typeKey, operation);
		putNonEmpty(json, PromptStrings.originTypeKey, sessionDomain);
		putNonEmpty(json, PromptStrings.originCodeKey, sessionCode);
		JSONObject dataInfo = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(result, "url", domainResult.getUrl());
		putNonEmpty(result, "keyword", domainResult.getName());
		String action = null;
		// Maps the operation name to the verb used in the answer text.
		if ("APP_LAUNCH".equals(operation)) {
			action = "打开";
		} else if ("APP_DOWNLOAD".equals(operation)) {
			action = "下载";
		} else if ("APP_UPDATE".equals(operation)) {
			action = "更新";
		} else if ("APP_INSTALL".equals(operation)) {
			action = "安装";
		} else if ("APP_SEARCH".equals(operation)) {
			action = "搜索";
		} else if ("APP_UNINSTALL".equals(operation)) {
			action = "卸载";
		} else if ("APP_EXIT".equals(operation)) {
			action = "退出";
		}
		putNonEmpty(dataInfo, "answer", "为您" + action + domainResult.getName());
		putJson(dataInfo, "result", result);

		putJson(json, "data", dataInfo);
		submit(json.toString(), domainResult.service, domainResult.code);
		endSession();
	}

	/**
	 * Sets subText and actionLabel from the operation. Operations other than launch, exit,
	 * uninstall and update leave subText null and keep the actionLabel from the previous call.
	 */
	private void handleFoundApps(ProtocolMode domainResult, ArrayList foundApps) {
		BaseOutMode outmode = new BaseOutMode();
		outmode.tag = domainResult.service;
		outmode.optionalText = sessionCode;

		if ("APP_LAUNCH".equals(domainResult.getOperation())) {
			outmode.subText = "APP_LAUNCH";
			actionLabel = "打开";
		} else if ("APP_EXIT".equals(domainResult.getOperation())) {
			outmode.subText = "APP_EXIT";
			actionLabel = "退出";
		} else if ("APP_UNINSTALL".equals(domainResult.getOperation())) {
			outmode.subText = "APP_UNINSTALL";
			actionLabel = "卸载";
		} else if ("APP_UPDATE".equals(domainResult.getOperation())) {
			outmode.subText = "APP_UPDATE";
			actionLabel = "更新";
		}
		// Saved before the multiple-match branch overwrites subText, so a later selection still
		// reports the original operation.
		actionType = outmode.subText;
		// No match: answers with a not-found message through TalkResultFactory and closes the
		// session.
		if ((foundApps == null) || (foundApps.size() <= 0)) {
			LogUtil.i("ApplicationSession", "appcategory app not found");
			String[] actualQuestions = {PromptStrings.responseText6 + domainResult.getName(),
					"APP_LAUNCH", domainResult.getName()};
			submit(TalkResultFactory.createAnswerResult(sessionDomain, requestId, actualQuestions).toString(), sessionDomain, sessionCode);
			endSession();
		} else if (foundApps.size() > 1) {
			outmode.mainText = "SESSION_SHOW";
			outmode.subText = "MUTIPLE_APP";
			JSONObject appListResult = buildAppListResult(foundApps);
			JSONObject extraData1 = new JSONObject();
			putNonEmpty(extraData1, "answer", "请选择要" + actionLabel + "的应用");
			putJson(extraData1, "result", appListResult);
			outmode.extraData = extraData1;
			submit(outmode.toString(), sessionDomain, sessionCode);
		} else if (foundApps.size() == 1) {
			AppInfo appInfo = (AppInfo) foundApps.get(0);
			outmode.mainText = "SESSION_END";
			outmode.extraData = buildAppResult(appInfo, actionLabel);
			submit(outmode.toString(), sessionDomain, sessionCode);
			endSession();
		}
	}

	private JSONObject buildAppInfo(String appName, String packName, String className) {
		JSONObject appInfo = new JSONObject();
		putNonEmpty(appInfo, "app_name", appName);
		putNonEmpty(appInfo, "package_name", packName);
		putNonEmpty(appInfo, "class_name", className);
		return appInfo;
	}

	/**
	 * In partial mode only the recognised name is passed on as a keyword, and the session ends.
	 */
	private void showKeywordUi(String content) {
		BaseOutMode outmode = new BaseOutMode();
		outmode.mainText = "SESSION_END";
		outmode.subText = "UI_HANDLE_SHOW";
		outmode.tag = sessionDomain;
		outmode.optionalText = sessionCode;

		JSONObject data = new JSONObject();
		JSONObject result = new JSONObject();
		putNonEmpty(result, "service", sessionDomain);
		putNonEmpty(result, "keyword", content);
		putJson(data, "result", result);

		outmode.extraData = data;
		submit(outmode.toString(), sessionDomain, sessionCode);
		endSession();
	}

	/**
	 * Fallback view for selections that cannot be used; the session stays open.
	 */
	private void sendTalkShow() {
		BaseOutMode outmode = new BaseOutMode();
		outmode.mainText = "SESSION_SHOW";
		outmode.optionalText = sessionCode;
		outmode.tag = sessionDomain;
		outmode.subText = "TALK_SHOW";
		JSONObject extraData3 = new JSONObject();
		putNonEmpty(extraData3, "answer", PromptStrings.TALK_SHOW_ANSWER);
		outmode.extraData = extraData3;
		submit(outmode.toString(), sessionDomain, sessionCode);
	}

	@Override
	public void handleInput(BaseResult commandmode) {
		sessionDomain = "cn.gardario.appmgr";
		// TalkResultFactory uses this request id for the answers built below.
		requestId = (String.valueOf(commandmode.returnCode));
		if (("cn.gardario.appmgr").equals(commandmode.service)) {
			captureContext(commandmode);
			ProtocolMode domainResult = (ProtocolMode) commandmode;
			sessionCode = domainResult.code;
			int protocolType = domainResult.getProtocolType();
			// Checked before the protocol type, so partial mode bypasses every search.
			if (partialMode) {
				showKeywordUi(domainResult.getName());
				return;
			}
			switch (protocolType) {
				// Type 1 searches by name and falls back to the function when nothing matches; an
				// empty name searches by function only. appFinder is called without a null check
				// here, so setAppFinder must come first.
				case 1:
					if ((domainResult.getName() != null) && !("").equals(domainResult.getName())) {
						foundApps = this.appFinder.searchApps(domainResult.getName());
						if ((foundApps == null) || (foundApps.size() == 0)) {
							LogUtil.i("ApplicationSession", "RecessiveApps..." + domainResult.getFunction());
							foundApps = this.appFinder.findAppsByFunction(domainResult.getFunction());
						}
					} else {
						foundApps = this.appFinder.findAppsByFunction(domainResult.getFunction());
					}
					LogUtil.d("ApplicationSession", "search OPEN_WITH_CATEGORY");
					handleFoundApps(domainResult, foundApps);
					return;
				case 0:
				case 2:
					// These operations need no local app lookup and go straight to an action
					// message.
					if (("APP_DOWNLOAD".equals(domainResult.getOperation()))
							|| ("APP_INSTALL".equals(domainResult.getOperation()))
							|| ("APP_SEARCH".equals(domainResult.getOperation()))
							|| ("APP_UPDATE".equals(domainResult.getOperation()))) {
						// sessionCode is passed as the operation argument, so sendAppAction
						// compares the session code against the APP_ operation names.
						sendAppAction(domainResult, sessionCode);
						return;
					}
					// Without a finder the request is answered with responseText7 and the session
					// ends.
					if (this.appFinder != null) {
						foundApps = this.appFinder.searchApps(domainResult.getName());
						if ((foundApps != null) && (foundApps.size() > 0)) {
							LogUtil.d("ApplicationSession", "search App app size :" + foundApps.size());
							handleFoundApps(domainResult, foundApps);
						} else {
							LogUtil.d("ApplicationSession", "search App failed , open " + domainResult.getName());
							// When nothing is installed but a URL is present, an action message is
							// sent instead of the not-found answer.
							if ((domainResult.getUrl() != null) && !domainResult.getUrl().equals("")) {
								sendAppAction(domainResult, sessionCode);
							} else {
								String[] actualQuestions = {PromptStrings.responseText6 + domainResult.getName(), sessionCode, domainResult.getName()};
								submit(TalkResultFactory.createAnswerResult(sessionDomain, requestId,
										actualQuestions).toString(),
										sessionDomain, sessionCode);
								endSession();
							}
						}
					} else {
						submit(TalkResultFactory.createAnswerResult(sessionDomain, requestId,
								new String[]{PromptStrings.responseText7}).toString(),
								sessionDomain, sessionCode);
						endSession();
					}
					return;
				// Other protocol types submit nothing and leave the session open.
				default:
					break;
			}
		} else if (("DOMAIN_LOCAL").equals(commandmode.service)) {
			ConfirmResult confirm = (ConfirmResult) commandmode;
			// Type 2 is a list selection; any other local result only shows the talk view again.
			if (confirm.getResultType() == 2) {
				// A non-numeric select value throws NumberFormatException, which nothing here
				// catches.
				int index = Integer.valueOf(confirm.getSelectValue()).intValue();
				// Indexes outside the list fall back to the talk view. With three apps, index 3
				// fails this check and -1 fails the next one.
				if ((foundApps == null) || (foundApps.size() <= index)) {
					sendTalkShow();
				} else if (index >= 0) {
					AppInfo appInfo = (AppInfo) foundApps.get(index);
					BaseOutMode outmode = new BaseOutMode();
					outmode.mainText = "SESSION_END";
					// Falls back to APP_LAUNCH when no operation was recorded earlier.
					outmode.subText = (actionType != null) ? actionType : "APP_LAUNCH";
					outmode.tag = sessionDomain;
					outmode.optionalText = sessionCode;
					outmode.extraData = buildAppResult(appInfo, actionLabel);
					submit(outmode.toString(), sessionDomain, sessionCode);
					endSession();
				} else {
					sendTalkShow();
				}
			} else {
				sendTalkShow();
			}
		}
	}

	public void setAppFinder(AppListener appFinder) {
		this.appFinder = appFinder;
	}

	@Override
	public boolean canHandle(BaseResult result) {
		for (String s : supportedDomains) {
			if (result.service.equals(s)) {
				return true;
			}
		}
		return false;
	}
}
