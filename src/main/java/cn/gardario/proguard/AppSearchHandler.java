/*
 * Looks up apps in AppDataModel's in-memory list, either by name or by capability. searchApps
 * converts the query with wordToNumberString and first tries an exact label match. Only when that
 * finds nothing does it ask the model's PinyinMatcher for candidate labels, then re-run the exact
 * match for each candidate scoring above the configured threshold. findAppsByFunction builds an
 * Intent from a function key, asks the package manager which activities handle it, and returns the
 * stored apps whose stripped labels equal those handlers' labels.
 */
package cn.gardario.proguard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import cn.gardario.common.DataTool;
import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;
import cn.gardario.vui.interfaces.AppListener;
import cn.gardario.vui.modes.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用程序的搜索任务
 * 
 * 
 */
final class AppSearchHandler implements AppListener {
	final AppDataModel appModel;

	AppSearchHandler(AppDataModel appModel) {
		this.appModel = appModel;
	}
	
	/**
	 * 搜索应用程序
	 */
	@Override
	public ArrayList searchApps(String appName) {
		// A null or empty name returns this empty list without touching the model.
		ArrayList responseTextList = new ArrayList();
		if (appName != null && appName.length() > 0) {
			String appNameStr = DataTool.wordToNumberString(appName);
			// The exact pass runs first and returns at most one app.
			responseTextList = appModel.findAppsByName(appNameStr);

			// The pinyin fallback runs only when the exact pass found nothing and the model holds
			// apps; its matches are appended to the list the exact pass returned.
			if (responseTextList.size() <= 0
					&& appModel.appInfoList != null
					&& appModel.appInfoList.size() > 0) {
				// A null matcher means no fallback, so an unmatched name returns empty.
				if (appModel.pinyinMatcher != null) {
					List<PinyinMatchResult> matchs = appModel.pinyinMatcher
							.search(appNameStr);
					if (matchs != null && matchs.size() > 0) {
						for (int i = 0; i < matchs.size(); i++) {
							PinyinMatchResult result = matchs.get(i);

							// A candidate needs a non-empty name and a score strictly above the
							// threshold; a score equal to it is dropped.
							if (result != null && result.name.length() > 0
									&& result.score > PreferenceConfig.pinyinMatchThreshold) {
								LogUtil.i("AppDataModel", "拼音匹配到的应用名:" + result.name
										+ "...置信度为:" + result.score);
								// Each candidate label is looked up exactly again to map it back
								// to its AppInfo.
								ArrayList appList = appModel
										.findAppsByName(result.name);
								if (appList.size() > 0) {
									responseTextList.addAll(appList);
								}
							}
						}
					}
				}
			}
		}
		return responseTextList;
	}
	
	/**
	 * 通过功能查找应用
	 * @param appFunction 功能标识
	 * @return 匹配到的应用信息列表
	 */
	@Override
	public ArrayList findAppsByFunction(String appFunction) {
		// Reads appModel.context, so the model's load must have run.
		PackageManager pm = appModel.context.getPackageManager();
		Intent intent = null;
		ArrayList responseTextList = new ArrayList();
		// Each recognized key picks one implicit Intent; any other key leaves intent null, and the
		// method returns an empty list.
		if ("FUNC_AUDIO_CAPTURE".equals(appFunction)) {
			intent = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
		} else if ("FUNC_IMAGE_CAPTURE".equals(appFunction)) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		} else if ("FUNC_IMAGE_VIEW".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
		} else if ("FUNC_MUSIC_PLAY".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("audio/*");
		} else if ("FUNC_OPEN_CONTACT".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
		} else if ("FUNC_OPEN_MAIL".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_SENDTO);
			intent.setData(Uri.parse("mailto:"));
		} else if ("FUNC_OPEN_WEB".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("http://wap.baidu.com"));
		} else if ("FUNC_SETTING".equals(appFunction)) {
			intent = new Intent(Settings.ACTION_SETTINGS);
		} else if ("FUNC_VIDEO_CAPTURE".equals(appFunction)) {
			intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		} else if ("FUNC_OPEN_MAP".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("geo:0,0"));
		} else if ("FUNC_SEARCH".equals(appFunction)) {
			intent = new Intent(android.content.Intent.ACTION_WEB_SEARCH);
			intent.putExtra("query", "searchString");
		} else if ("FUNC_OPEN_CALENDAR".equals(appFunction)) {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setType("time/epoch");
		} else if ("FUNC_OPEN_RADIO".equals(appFunction)) {
		}
		if (intent != null) {
			// Every activity that resolves the intent is checked, so one function can return
			// several apps, such as two installed camera apps.
			List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
			if (infos != null && infos.size() > 0) {
				for (int i = 0; i < infos.size(); i++) {
					ResolveInfo info = infos.get(i);
					// stripped once to CJK, letters and digits, as findAppsByName strips labels
					String labelStr = info.loadLabel(pm).toString()
							.replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]", "");
					if (appModel.appInfoList != null
							&& appModel.appInfoList.size() > 0) {
						// Holds the list lock while scanning labels, matching the lock used by the
						// data model readers.
						synchronized (appModel.appInfoList) {
							for (int j = 0; j < appModel.appInfoList.size(); j++) {
								AppInfo appInfo = (AppInfo) appModel.appInfoList
										.get(j);
								if (appInfo.mAppLabel != null
										&& appInfo.mAppLabel.length() > 0) {
									// The stored label is stripped the same way into a copy; it
									// is left as it is.
									String label = appInfo.mAppLabel
											.replaceAll("[^\u4e00-\u9fa5a-zA-Z0-9]", "");
									// Matching is by label text rather than package, so a handler
									// counts only when an app with the same stripped label is in
									// the list.
									if (label.equals(labelStr)) {
										responseTextList.add(appInfo);
									}
								}
							}
						}
					}
				}
			}
		}
		return responseTextList;
	}
}
