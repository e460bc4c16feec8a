/*
 * Turns data-model events into VoiceAssistant state. When data is updated, it collects the
 * contact, app and music lists into one map and hands that map to VoiceAssistant as user data.
 * When the data model is ready, it reports the data-model half of initialisation.
 */
package cn.gardario.vui.assistant;

import cn.gardario.common.util.LogUtil;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ItemListModule;
import cn.gardario.vui.interfaces.ItemProvider;
import cn.gardario.vui.interfaces.RecentPoiService;

import java.util.HashMap;
import java.util.List;

final class DataModelListener implements DataModelCenterListener {

	final VoiceAssistant voiceAssistant;

	DataModelListener(VoiceAssistant voiceassistant) {
		voiceAssistant = voiceassistant;
	}

	@Override
	public void onDataUpdated() {
		
		LogUtil.d(VoiceAssistant.TAG, "DataModel onDataDone");

		ItemListModule contactComp = (ItemListModule) voiceAssistant.mDataModelCenter
				.getModel("CONTACT");
		ItemProvider appComp = (ItemProvider) voiceAssistant.mDataModelCenter
				.getModel("APP");
		RecentPoiService musicComp = (RecentPoiService) voiceAssistant.mDataModelCenter
				.getModel("MUSIC");

		// A key is added only for a non-empty list, so a model that is absent or empty leaves its
		// key out instead of mapping it to an empty list.
		HashMap userData = new HashMap();

		if (contactComp != null) {
			List contact = contactComp.getItems();
			if (contact != null && contact.size() > 0) {
				userData.put("Contact", contactComp.getItems());
			}
		}

		if (appComp != null) {
			List apps = appComp.getItems();
			if (apps != null && apps.size() > 0) {
				userData.put("Apps", appComp.getItems());
			}
		}

		if (musicComp != null) {
			List recentList = musicComp.getRecentPois();
			if (recentList != null && recentList.size() > 0) {
				userData.put("Song", recentList);
			}
			List historyList = musicComp.getHistory();
			if (historyList != null && historyList.size() > 0) {
				userData.put("Singer", historyList);
			}
		}

		// The new map replaces any earlier one. setUserData sends it only once both init bits are
		// set; until then it waits for initDone to call setUserData again.
		voiceAssistant.mUserData = userData;
		voiceAssistant.setUserData();
	}

	@Override
	public void onInitReady() {
		LogUtil.d(VoiceAssistant.TAG, "DataModel onInitDone");
		// Mark 2 is INIT_DATAMODEL_DONE. onInitDone reaches the client only after the recognizer
		// has also reported mark 1.
		voiceAssistant.initDone(2);
	}
}
