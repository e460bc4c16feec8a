/*
 * Shows the downloads that the app's AppManagementService reports as not completed, one row per
 * download with an icon carrying a progress overlay, name, version, size and two action buttons.
 * The adapter fills its own list from the service on creation and on every resume. Each progress
 * message that handleDownloadProgressAndState receives is turned into a DownloadInfo, and the
 * adapter matches it by download id: states 4 and 5 remove the row, and any other state rebinds
 * just that visible row. Two static fields remember which control last had focus, and ListViewItem
 * uses one of them to send focus back to that same control.
 */
package com.youku.tv.app.market.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Profile;
import com.baseproject.volley.toolbox.ImageLoader;
import com.youku.lib.util.CollectionUtil;
import com.youku.tv.app.download.DownloadInfo;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.utils.GeneralUtil;
import com.youku.tv.app.market.utils.MarketDialogManager;
import com.youku.tv.app.market.widgets.DownloadStateImageView;
import com.youku.tv.app.market.widgets.DownloadStateView;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.List;

public class DownloadingListActivity extends BaseDownloadActivity {

    private static final String TAG = DownloadingListActivity.class.getSimpleName();

    /**
     * Row layout that redirects an incoming focus request to its child whose id equals
     * lastFocusViewID. Because that id is static and shared by every row, focus lands on the same
     * kind of control (for example btn2) in whichever row receives it. If no such child exists, or
     * the child refuses focus, the normal LinearLayout focus search runs.
     */
    public static class ListViewItem extends LinearLayout {

        /**
         * Only read by the log line in requestChildFocus.
         */
        private int mFocusPostion;

        public ListViewItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setFocusPositon(int pos) {
            mFocusPostion = pos;
        }

        @Override
        public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
            View focusedChild = findViewById(lastFocusViewID);
            if (focusedChild != null && focusedChild.requestFocus()) {
                return true;
            }
            return super.requestFocus(direction, previouslyFocusedRect);
        }

        @Override
        public void requestChildFocus(View child, View focused) {
            Log.d(TAG, "ListViewItem. requestChildFocus() mFocusPostion: " + mFocusPostion);
            super.requestChildFocus(child, focused);
        }
    }
    /**
     * The DownloadingAdapter bound to this list reads it back in updateView and handleDownloadInfo
     * to locate visible rows and move the selection.
     */
    private ListView list;
    private TextView noDownloadText;
    private DownloadingAdapter adapter;
    private TextView countText;
    /**
     * True until row 0 is first selected. It makes sure the initial focus goes to that row's first
     * button once, and never again in this instance.
     */
    private boolean isOnCreate = true;
    /**
     * Static so that the static ListViewItem can read it. It is written by
     * TextOnFocusChangeListener and reset in onDestroy.
     */
    private static int lastFocusViewID = 0;
    /**
     * Holds the download-id hash of the item behind the last focused control, or 0 when that
     * view's tag is not a DownloadInfo.
     */
    private static long lastFocusItemID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloading1);
        list = (ListView) findViewById(R.id.list);
        list.setSelector(new ColorDrawable(Color.parseColor("#33151928")));
        // Lets the buttons inside a row take D-pad focus instead of only the whole row.
        list.setItemsCanFocus(true);
        // Must be assigned before the adapter is built, because the adapter's constructor calls
        // refreshList, which sets this view's visibility.
        noDownloadText = (TextView) findViewById(R.id.no_any_info);
        adapter = new DownloadingAdapter();
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        countText = (TextView) findViewById(R.id.download_count);

        // The count callback is registered only if the service instance already exists when the
        // activity is created. Otherwise countText keeps whatever text the layout gives it.
        if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
            ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance().setDownloadingCountCallback(new AppManagementService.DownloadingCountCallback() {

                @Override
                public void onDownloadCountChanged(int count) {
                    Log.d(TAG, "onDownloadCountChanged, downloadingCount = " + count);
                    countText.setText(String.format(getResources().getString(R.string.my_installed_apps_count), count));
                }
            });
        }

        list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lets the list take focus before its children, then hands focus to the newly
                // selected row view.
                parent.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                if (view != null) {
                    view.requestFocus();
                }

                // Runs only on the first selection of row 0. After that, isOnCreate is false and
                // later selections of row 0 leave focus where the row put it.
                if (position == 0 && isOnCreate) {
                    isOnCreate = false;
                    ViewHolder vh = (ViewHolder) view.getTag();
                    if (vh != null) {
                        vh.btn1.requestFocus();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                list.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                // When scrolling stops, every visible row is rebound from the adapter's current
                // list.
                case SCROLL_STATE_IDLE:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:

                    break;
                case SCROLL_STATE_FLING:

                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        // Rebuilds the list from the service on each resume, so returning from DetailActivity
        // shows fresh states. The first resume after onCreate repeats the load the constructor
        // already did.
        if (adapter != null) {
            adapter.refreshList();
        }
    }

    @Override
    protected void onDestroy() {
        // Both fields are static and outlive this instance, so they are cleared to keep a later
        // instance from restoring focus to an id remembered here.
        lastFocusItemID = 0;
        lastFocusViewID = 0;
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly rather than going through the superclass's back handling.
        finish();
    }

    /**
     * One instance is attached to each focusable control of a row (icon container, btn1, btn2),
     * and all of them share that row's ViewHolder. Focus on any of the three highlights the row's
     * name and size and switches the divider drawable to level 1. Losing focus restores the normal
     * colour and level 0.
     */
    private class TextOnFocusChangeListener implements View.OnFocusChangeListener {
        private ViewHolder vh;
        private int focusColor;
        private int normalColor;

        public TextOnFocusChangeListener(ViewHolder vh) {
            this.vh = vh;
            focusColor = Color.parseColor("#25c7e3");
            normalColor = Color.parseColor("#788196");
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Records the focused control's id for ListViewItem.requestFocus. The item id
                // comes from the keyed list_item_data tag, not the plain tag that the click
                // listeners read.
                lastFocusViewID = v.getId();
                Object tag = v.getTag(R.id.list_item_data);
                lastFocusItemID = getDownloadItemID(tag);
                vh.name.setTextColor(focusColor);
                vh.size.setTextColor(focusColor);
                vh.divider.getDrawable().setLevel(1);
            } else {
                vh.name.setTextColor(normalColor);
                vh.size.setTextColor(normalColor);
                vh.divider.getDrawable().setLevel(0);
            }

        }
    }

    /**
     * Caches the row's child lookups once per inflated view. It is stored as the row view's tag,
     * and both getView and updateView read it back from there.
     */
    private class ViewHolder {
        private DownloadStateView icon;
        private TextView name;
        private TextView size;
        private Button btn1;
        private Button btn2;
        private TextView version;
        private View container;
        private RelativeLayout iconContainer;
        private ImageView divider; //分割线

        public ViewHolder(View view) {
            icon = (DownloadStateView) view.findViewById(R.id.icon);
            name = (TextView) view.findViewById(R.id.name);
            btn1 = (Button) view.findViewById(R.id.btn1);
            btn2 = (Button) view.findViewById(R.id.btn2);
            version = (TextView) view.findViewById(R.id.version);
            size = (TextView) view.findViewById(R.id.size);
            container = view.findViewById(R.id.container);
            iconContainer = (RelativeLayout) view.findViewById(R.id.icon_container);
            divider = (ImageView)view.findViewById(R.id.divide);
        }
    }

    /**
     * Owns its own downloadItems list. refreshList replaces that list, and handleDownloadInfo
     * changes its entries in place or removes them. Row ids are hashes of download ids, and they
     * are declared stable.
     */
    private class DownloadingAdapter extends BaseAdapter {
        private List<DownloadInfo> downloadItems;
        private SpannableString spanableString;
        /**
         * The three button listeners are shared by all rows. Each one reads the DownloadInfo that
         * setBtnByState stored as the button's plain tag, so the listener acts on the row that was
         * clicked.
         */
        private final View.OnClickListener pauseListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadInfo info = (DownloadInfo) v.getTag();
                AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                if (info != null && service != null) {
                    service.pauseDownload(info.mPackageName);
                }
            }
        };

        private final View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final DownloadInfo clickedInfo = (DownloadInfo) v.getTag();
                MarketDialogManager.OnDialogClickListener listener = new MarketDialogManager.OnDialogClickListener() {
                    @Override
                    public void onButtonClick(Dialog dialog, int id) {
                        // Only dialog button id 0 cancels the download; any other id just closes
                        // the dialog. The dialog is dismissed in both cases.
                        if (id == 0) {
                            DownloadInfo info = clickedInfo;
                            AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                            if (info != null && service != null) {
                                service.cancelDownload(info.mPackageName);
                            }
                        }
                        dialog.dismiss();
                    }
                };
                // Cancelling asks for confirmation first. The clicked button's item is read at
                // click time so the dialog acts on that item.
                MarketDialogManager.getInstance().createDialog(DownloadingListActivity.this, MarketDialogManager.TYPE.TYPE_DOWNLOAD, listener, null);
            }
        };

        private final View.OnClickListener downloadListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DownloadInfo info = (DownloadInfo) v.getTag();
                AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                if (service != null) {
                    service.resumeDownload(info.mPackageName);
                }
            }
        };

        public DownloadingAdapter() {
            refreshList();
        }

        public void refreshList() {
            Log.d(TAG, "refreshList");
            // A fresh list is built and notifyDataSetChanged is called before the per-item
            // re-query below. If the service is not available yet, the list stays empty and the
            // empty-state text is shown.
            downloadItems = new ArrayList<DownloadInfo>();
            if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                downloadItems.addAll(((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance()
                        .queryAllNotCompletedDownloadInfos());
            }
            Log.d(TAG, "refreshList, downloadItems.size = " + downloadItems.size() + ";notifyDataSetChanged");
            notifyDataSetChanged();
            if (CollectionUtil.isNotEmpty(downloadItems)) {
                noDownloadText.setVisibility(View.INVISIBLE);
                if (((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance() != null) {
                    // Iterates over a copy because handleDownloadInfo can remove entries from
                    // downloadItems for states 4 and 5. Each item is re-queried by package name
                    // and version code. A null result is ignored by handleDownloadInfo.
                    for (DownloadInfo downloadInfo : new ArrayList<DownloadInfo>(downloadItems)) {
                        DownloadInfo info = AppManagementService.getInstance(DownloadingListActivity.this).queryDownloadInfoByPkgName(
                                downloadInfo.mPackageName, downloadInfo.mVersionCode);
                        handleDownloadInfo(info);
                    }
                }
            } else {
                noDownloadText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return CollectionUtil.isNotEmpty(downloadItems) ? downloadItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return CollectionUtil.isNotEmpty(downloadItems) ? downloadItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the hash of the item's download id, or 0 when the item or its id is
            // missing (see getDownloadItemID).
            Object item = getItem(position);
            return getDownloadItemID(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        private void calcProgressAndRender(final ViewHolder vh, DownloadInfo item) {
            // Passes mPercent to the progress view unchanged, with no scaling or rounding here.
            float percentf = item.mPercent;
            vh.icon.setProgress(percentf, item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView, position = " + position);
            ViewHolder vh = null;
            // Inflates only when no recycled view is offered. A recycled view keeps the ViewHolder
            // stored in its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(DownloadingListActivity.this).inflate(R.layout.item_downloading, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = ((ViewHolder) convertView.getTag());
            }

            DownloadInfo item = downloadItems.get(position);
            DownloadStateImageView stateView = vh.icon.getDownloadStateImageView();
            // Uses img_default both while loading and on error, and asks for the icon's current
            // width and height, which are 0 until the view has been laid out.
            Profile.getImageLoader().get(item.mIconUrl, ImageLoader.getImageListener(stateView, R.drawable.img_default, R.drawable.img_default),
                    vh.icon.getWidth(), vh.icon.getHeight());
            ViewCompat.setLayerType(vh.icon.getProgressView(), ViewCompat.LAYER_TYPE_SOFTWARE, null);
            stateView.setRectAdius(20);
            vh.icon.showProgress(true);

            // The icon container gets the item twice: as its plain tag for the click handler
            // below, and under the list_item_data key for the focus listener. These two tag slots
            // are separate.
            vh.iconContainer.setTag(item);
            vh.iconContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DownloadInfo item = (DownloadInfo) v.getTag();
                    Intent intent = new Intent(DownloadingListActivity.this,
                            DetailActivity.class);
                    intent.putExtra("packageName", item.mPackageName);
                    intent.putExtra("extra_string", "");
                    startActivity(intent);
                }
            });
            vh.name.setText(item.mName);
            vh.name.setSelected(false);
            vh.version.setText(item.mVersionName);

            // Replaces the plain version text set above with a prefixed form; for example,
            // mVersionName "2.1" is shown as "v 2.1".
            String text = String.format("v %1$s", item.mVersionName);
            vh.version.setText(text);

            vh.size.setText(GeneralUtil.getReadableAppSize(item.mTotalSize));

            vh.iconContainer.setOnFocusChangeListener(new TextOnFocusChangeListener(vh));
            vh.iconContainer.setTag(R.id.list_item_data, item);
            vh.btn2.setOnFocusChangeListener(new TextOnFocusChangeListener(vh));
            vh.btn2.setTag(R.id.list_item_data, item);
            vh.btn1.setOnFocusChangeListener(new TextOnFocusChangeListener(vh));
            vh.btn1.setTag(R.id.list_item_data, item);

            // Runs after the keyed tags are set. setBtnByState writes only the plain tags of btn1
            // and btn2, so the keyed tags stay in place.
            setBtnByState(vh, item);
            calcProgressAndRender(vh, item);

            return convertView;
        }

        /**
         * Chooses labels and listeners from mDownloadState. State 0 gets pause. State 1 gets a
         * waiting label, a progress of 0 and no btn1 action. State 2 gets continue, wired to
         * resumeDownload. States 3 and 6 to 10 get retry, also wired to resumeDownload. In every
         * listed case btn2 cancels through the confirmation dialog. Any other state leaves the
         * labels and listeners from the row's previous binding.
         */
        private void setBtnByState(final ViewHolder vh, DownloadInfo item) {
            Log.d(TAG, "setBtnByState, mPackageName = " + item.mPackageName + "; mPercent" + item.mPercent + "; mDownloadState = "
                    + item.mDownloadState);
            vh.btn1.setTag(item);
            vh.btn2.setTag(item);
            switch (item.mDownloadState) {
            case 0:
                vh.btn1.setText("暂停");
                vh.btn2.setText("取消");
                vh.btn1.setOnClickListener(pauseListener);
                vh.btn2.setOnClickListener(cancelListener);
                break;
            case 1:
                vh.btn1.setText("等待中");
                vh.btn2.setText("取消");
                vh.icon.setProgress(0, item);
                vh.btn1.setOnClickListener(null);
                vh.btn2.setOnClickListener(cancelListener);
                break;
            case 2:
                vh.btn1.setText("继续");
                vh.btn2.setText("取消");
                vh.btn1.setOnClickListener(downloadListener);
                vh.btn2.setOnClickListener(cancelListener);
                break;
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                vh.btn1.setText("重试");
                vh.btn2.setText("取消");
                vh.btn1.setOnClickListener(downloadListener);
                vh.btn2.setOnClickListener(cancelListener);
                break;
            }
        }

        /**
         * Rebinds a single row without notifyDataSetChanged, and only when it is on screen. The
         * child index is the position minus the first visible position; for example, with rows 5
         * to 12 visible, position 7 maps to child 2. Positions off screen are skipped and get
         * their current data on the next getView.
         */
        private void updateView(int position) {
            Log.d(TAG, "updateView, position = " + position);
            int lastListPos = list.getFirstVisiblePosition();
            int lastEndPos = list.getLastVisiblePosition();
            if (position >= lastListPos && position <= lastEndPos) {
                int viewIndex = position - lastListPos;
                View contentView = list.getChildAt(viewIndex);
                if (contentView != null) {
                    ViewHolder vh = (ViewHolder) contentView.getTag();
                    DownloadInfo info = downloadItems.get(position);
                    if (vh != null) {
                        setBtnByState(vh, info);
                        calcProgressAndRender(vh, info);
                    }
                }
            }
        }

        /**
         * Finds the entry with an equal mDownloadId and copies over package, name, percent and
         * state; size and version are not copied. Only the first match is handled. If nothing
         * matches, or the list is empty, nothing changes.
         */
        public void handleDownloadInfo(DownloadInfo info) {
            Log.d(TAG, "handleDownloadInfo");
            int count = getCount();
            if (info == null || count <= 0) {
                return;
            }
            for (int index = 0; index < downloadItems.size(); index++) {
                DownloadInfo item = downloadItems.get(index);
                if (item.mDownloadId.equals(info.mDownloadId)) {
                    item.mPackageName = info.mPackageName;
                    item.mName = info.mName;
                    item.mPercent = info.mPercent;
                    item.mDownloadState = info.mDownloadState;
                    // finished items (state 4 or 5) leave the list, others are refreshed in place
                    if (item.mDownloadState == 4 || info.mDownloadState == 5) {
                        downloadItems.remove(index);
                        // If the removed row was selected, the selection moves so it stays near
                        // that index. For example, with index 4 selected and last visible 6,
                        // setSelection(4) picks the row that moved up. With index 6 and first
                        // visible 2, setSelection(5) is used.
                        if (list.getSelectedItemPosition() == index) {
                            if (index < list.getLastVisiblePosition()) {
                                list.setSelection(index);
                            } else if (index > list.getFirstVisiblePosition()) {
                                list.setSelection(index - 1);
                            }
                        }
                        Log.d(TAG, "notifyDataSetChanged");
                        notifyDataSetChanged();
                        // Because removal can empty the list, the empty-state text is re-evaluated
                        // here.
                        if (downloadItems.size() == 0) {
                            noDownloadText.setVisibility(View.VISIBLE);
                        } else {
                            noDownloadText.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        updateView(index);
                    }
                    return;
                } else {
                    continue;
                }
            }
        }

    }

    /**
     * Returns the hash of the object's mDownloadId. Any exception, such as a null object, a
     * non-DownloadInfo object or a null id, yields 0.
     */
    private long getDownloadItemID(Object obj) {
        long id = 0;
        try {
            id = ((DownloadInfo) obj).mDownloadId.hashCode();
        } catch (Exception e) {
        }

        return id;
    }

    @Override
    public void handleDownloadProgressAndState(Message msg) {
        if (msg != null) {
            Intent data = (Intent) msg.obj;
            String mDownloadId = data.getStringExtra("download_id");
            String mPackageName = data.getStringExtra("package_name");
            String mName = data.getStringExtra("app_title");
            float mPercent = data.getFloatExtra("download_percent", 0.0f);
            long mTotalSize = data.getLongExtra("total_size", 0);
            int mDownloadState = data.getIntExtra("download_state", 0);
            DownloadInfo info = new DownloadInfo();
            info.mDownloadId = mDownloadId;
            info.mPackageName = mPackageName;
            info.mName = mName;
            info.mPercent = mPercent;
            info.mTotalSize = mTotalSize;
            info.mDownloadState = mDownloadState;
            Log.d(TAG, "handleDownloadProgressAndState, mPackageName = " + info.mPackageName + "; mPercent" + info.mPercent
                    + "; mDownloadState = " + info.mDownloadState);
            // adapter is set during onCreate, so a message handled before then is dropped.
            if (adapter != null) {
                adapter.handleDownloadInfo(info);
            }

        }
    }

}
