/*
 * Pops up a menu of actions for one app, with buttons to open it, uninstall it, and pin or unpin
 * it through AppManagementService. The constructor fills the button list and inflates one row per
 * button, once. Each later onAppClick either dismisses a dialog that is showing or records the
 * app, retitles the dialog and rewrites the last row to pin or unpin according to the app's
 * current top state. Every button acts on mApp and then dismisses the dialog.
 */
package com.youku.tv.app.nativeapp.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.tv.app.nativeapp.NativeApp;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

import java.util.ArrayList;
import java.util.List;

public class AppDialog extends Dialog {
    private LinearLayout mContainer;
    private List<ButtonItem> mButtons;
    /**
     * The app the buttons act on; showMenu sets it and hideMenu clears it.
     */
    private NativeApp mApp;

    /**
     * Instance field initializers run before the constructor body, so these ButtonItems already
     * exist when createCommonButtons adds them.
     */
    public final ButtonItem BTN_APP_OPEN = new ButtonItem("打开",
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManagementService.getInstance(getContext()).openApp(mApp, getContext());
                    dismiss();
                }
            });
    public final ButtonItem BTN_APP_UNINSTALL = new ButtonItem("卸载", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance(getContext()).uninstallApp(mApp);
            dismiss();
        }
    });
    public final ButtonItem BTN_APP_TOP = new ButtonItem("置顶", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance(getContext()).bringAppToTop(mApp);
            dismiss();
        }
    });
    /**
     * Never added to mButtons; it only reaches the screen when showMenu swaps it into the last
     * row.
     */
    public final ButtonItem BTN_APP_CLEAR_TOP = new ButtonItem("取消置顶", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance(getContext()).removeAppFromTop(mApp);
            dismiss();
        }
    });

    public AppDialog(Context context) {
        super(context);
        // The order matters: initView walks mButtons, which must already be filled.
        createCommonButtons();
        initView();
    }

    private View createButton(ButtonItem buttonItem) {
        View v = View.inflate(getContext(), R.layout.dialog_menu_item, null);
        // Each row's Button carries the id temp_id, and showMenu finds it again by that id to
        // retarget the last row.
        Button item = (Button) v.findViewById(R.id.temp_id);
        item.setText(buttonItem.mText);
        item.setOnClickListener(buttonItem.mClickListener);
        return v;
    }

    private void initView() {
        ViewGroup vp = (ViewGroup) View.inflate(getContext(), R.layout.dialog_menu, null);
        mContainer = (LinearLayout) vp.findViewById(R.id.menu_item_container);
        setContentView(vp);

        View v;
        // One row per entry in mButtons, in list order: open, uninstall, then top.
        for (ButtonItem item : mButtons) {
            v = createButton(item);
            mContainer.addView(v);
        }
    }

    private void showMenu(NativeApp app) {
        mApp = app;
        ButtonItem btn;
        // An app that is already on top gets the unpin action in the last row; any other app gets
        // the pin action.
        if (app.isTop()) {
            btn = BTN_APP_CLEAR_TOP;
        } else {
            btn = BTN_APP_TOP;
        }
        setTitle(mApp.getResolveInfoLabel());

        // The last menu item toggles between "top" and "clear top"
        ViewGroup vg = (ViewGroup) mContainer.getChildAt(mContainer.getChildCount() - 1);
        // The last row came from dialog_menu_item in createButton; its text and listener are
        // overwritten for this app before the dialog shows.
        Button item = (Button) vg.findViewById(R.id.temp_id);
        item.setText(btn.mText);
        item.setOnClickListener(btn.mClickListener);
        show();
    }

    private void hideMenu() {
        mApp = null;
        dismiss();
    }

    private void createCommonButtons() {
        mButtons = new ArrayList<ButtonItem>();
        mButtons.add(BTN_APP_OPEN);
        mButtons.add(BTN_APP_UNINSTALL);
        mButtons.add(BTN_APP_TOP);
    }

    public void onAppClick(NativeApp app) {
        // A second click while the dialog is visible closes it instead of switching to the new
        // app.
        if (isShowing()) {
            hideMenu();
        } else {
            showMenu(app);
        }
    }

    /**
     * A non-static inner class, so each ButtonItem keeps a reference to its AppDialog.
     */
    public class ButtonItem {
        public String mText;
        public View.OnClickListener mClickListener;

        public ButtonItem(String text, View.OnClickListener clickListener) {
            mText = text;
            mClickListener = clickListener;
        }
    }
}
