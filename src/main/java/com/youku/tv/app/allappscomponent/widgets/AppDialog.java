/*
 * A pop-up menu for one app, with buttons to open it, uninstall it and toggle its pin. Each button
 * acts through AppManagementService and then dismisses the dialog. The constructor first collects
 * the three common button items, then inflates the menu and adds one button view per item in list
 * order. onAppClick toggles the dialog. If it is showing, it is hidden and the stored app is
 * cleared. Otherwise showMenu stores the app, sets the title and rebinds the last button to pin or
 * unpin according to the app's state. Every action listener reads mApp, which only showMenu sets.
 */
package com.youku.tv.app.allappscomponent.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.youku.tv.app.allappscomponent.data.App;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;
import com.youku.tv.app.packagedownloadcomponent.R;

import java.util.ArrayList;
import java.util.List;

public class AppDialog extends Dialog {

    /**
     * Instance field initializers run before the constructor body, so these items already exist
     * when createCommonButtons adds them to the list.
     */
    public final ButtonItem BTN_APP_OPEN = new ButtonItem("打开", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance().openApp(mApp, getContext());
            dismiss();
        }
    });

    public final ButtonItem BTN_APP_UNINSTALL = new ButtonItem("卸载", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance().uninstallApp(mApp);
            dismiss();
        }
    });

    public final ButtonItem BTN_APP_TOP = new ButtonItem("置顶", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance().bringAppToTop(mApp);
            dismiss();
        }
    });

    /**
     * This item is never added to mButtons. showMenu copies its text and listener onto the last
     * button when the app is already pinned.
     */
    public final ButtonItem BTN_APP_CLEAR_TOP = new ButtonItem("取消置顶", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppManagementService.getInstance().removeAppFromTop(mApp);
            dismiss();
        }
    });

    private LinearLayout mContainer;

    /**
     * The order matters: initView creates views in this order, and showMenu treats the last child
     * of mContainer as the pin button.
     */
    private List<ButtonItem> mButtons;

    private App mApp;

    public AppDialog(Context context) {
        super(context);
        createCommonButtons();
        initView();
    }

    private View createButton(ButtonItem item) {
        // Each call inflates a fresh item view. showMenu later finds its Button again through the
        // same R.id.temp_id.
        View v = View.inflate(getContext(), R.layout.dialog_menu_item, null);
        Button itemV = (Button) v.findViewById(R.id.temp_id);
        itemV.setText(item.mText);
        itemV.setOnClickListener(item.mClickListener);
        return v;
    }

    private void initView() {
        ViewGroup vp = (ViewGroup) View.inflate(getContext(), R.layout.dialog_menu, null);
        mContainer = (LinearLayout) vp.findViewById(R.id.menu_item_container);
        setContentView(vp);
        for (ButtonItem item : mButtons) {
            View v = createButton(item);
            mContainer.addView(v);
        }
    }

    private void showMenu(App app) {
        mApp = app;
        ButtonItem item;
        if (app.isTop()) {
            item = BTN_APP_CLEAR_TOP;
        } else {
            item = BTN_APP_TOP;
        }
        setTitle(mApp.getName());
        // The last button toggles between pinning and unpinning
        ViewGroup vg = (ViewGroup) mContainer.getChildAt(mContainer.getChildCount() - 1);
        // Rebinding the text and listener on every show lets one view serve both BTN_APP_TOP and
        // BTN_APP_CLEAR_TOP.
        Button itemV = (Button) vg.findViewById(R.id.temp_id);
        itemV.setText(item.mText);
        itemV.setOnClickListener(item.mClickListener);
        show();
    }

    private void hideMenu() {
        // The stored app is cleared before dismissing, so the next showMenu must supply it again.
        mApp = null;
        dismiss();
    }

    private void createCommonButtons() {
        mButtons = new ArrayList<ButtonItem>();
        mButtons.add(BTN_APP_OPEN);
        mButtons.add(BTN_APP_UNINSTALL);
        mButtons.add(BTN_APP_TOP);
    }

    /**
     * For example, a first call with app A shows the menu for A. A second call while the menu is
     * showing hides it, whatever app is passed.
     */
    public void onAppClick(App app) {
        if (isShowing()) {
            hideMenu();
        } else {
            showMenu(app);
        }
    }

    /**
     * An inner class, so each instance belongs to an AppDialog. It pairs a button label with its
     * click action.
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
