/*
 * Reuses all of PushBaseDialog's behaviour and changes only the layout. PushMsgRecvService creates
 * it instead of the base dialog when a message comes with a downloaded file path.
 */
package com.youku.tv.app.push;

import android.content.Context;

import com.youku.tv.app.market.R;

/**
 * The push dialog for a downloaded update or app: "downloaded, install now?" with an install
 * button.
 */
public class AppUpdateDialog extends PushBaseDialog {

	public AppUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.push_dialog_update_market;
	}
}
