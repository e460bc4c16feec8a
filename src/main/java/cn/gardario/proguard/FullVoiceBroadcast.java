/*
 * Sends and receives ordered broadcasts for full-voice scenes. register listens for four scene
 * actions in the full-voice category. broadcast sends an action in that same category, with the
 * talk result and protocol as extras. unregister stops listening. As Context.unregisterReceiver
 * does for any receiver it does not know, unregister throws if register has not run first.
 */
package cn.gardario.proguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PreferenceConfig;

public class FullVoiceBroadcast 
{
	private BroadcastReceiver receiver = new FullVoiceReceiver(this);
	private IntentFilter mFilter;
	private Context mContext;
	SceneCommandListener callback;
	
	public FullVoiceBroadcast(Context context, SceneCommandListener callback)
	{
		LogUtil.d("FullVoiceBroadcast", "FullVoiceBroadcastReceiver");
		mContext = context;
		this.callback = callback;
	}
	
	public void register()
	{
		LogUtil.d("FullVoiceBroadcast", "registerReceiver");
		mFilter = new IntentFilter();
		mFilter.addAction("cn.gardario.vui.fullvoice.scene.in");
		mFilter.addAction("cn.gardario.vui.fullvoice.scene.exit");
		mFilter.addAction("cn.gardario.vui.fullvoice.scene.callback.unknown");
		mFilter.addAction("cn.gardario.vui.fullvoice.scene.callback.confirm");
		mFilter.addCategory(PreferenceConfig.fullvoiceCategory);
		mContext.registerReceiver(receiver, mFilter);
	}

	public void broadcast(String action,String talkResult,String protocol)
	{
		LogUtil.d("FullVoiceBroadcast", "message : "+action+"protocal : "+protocol);
		Bundle mBundle = new Bundle();
		mBundle.putString("fullVoicetalkResult", talkResult);
		mBundle.putString("fullVoiceProtocol", protocol);
		Intent intent = new Intent(action);
		intent.addCategory(PreferenceConfig.fullvoiceCategory);
		intent.putExtras(mBundle);
		// The broadcast is ordered, so receivers run one at a time by priority and any of them can
		// stop delivery to the rest; no permission is required to receive it.
		mContext.sendOrderedBroadcast(intent, null);
	}
	
	public void unregister()
	{
		LogUtil.d("FullVoiceBroadcast", "unregisterReceiver");
		mContext.unregisterReceiver(receiver);
	}
	
}
