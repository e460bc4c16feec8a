/*
 * Fetches the necessity apps for the "id" extra, shows them in a RecyclerView, and builds one
 * DownloadRequest per app so a single button can queue or cancel them all. The button's own label
 * is its state: the click compares it with install_all_app to choose the action. Network success
 * and failure both end in showApps, which rebuilds mRequests and the adapter each time it runs.
 */
package com.youku.tv.app.market.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.youku.lib.util.UrlContainerForMarket;
import com.youku.logger.utils.Logger;
import com.youku.tv.app.download.DownloadRequest;
import com.youku.tv.app.market.MarketApplication;
import com.youku.tv.app.market.R;
import com.youku.tv.app.market.adapter.MyLayoutManager;
import com.youku.tv.app.market.adapter.OneKeyInstallAdapter;
import com.youku.tv.app.market.data.AppDetail;
import com.youku.tv.app.market.data.HomeDataModel;
import com.youku.tv.app.packagedownloadcomponent.AppManagementService;

import java.util.ArrayList;
import java.util.List;

/**
 * The "necessity" list opened from a home tile (extras type, id, title): the server's necessity
 * apps for that id in a grid with download progress, and one button that queues every listed app
 * or, pressed again, cancels them.
 */
public class OneKeyInstallActivity extends BaseDownloadActivity {
    private static final String TAG = OneKeyInstallActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private Button mInstallButton;
    private TextView mCountView;
    /**
     * Filled by showApps; empty until the data arrives, so earlier clicks do nothing.
     */
    private List<DownloadRequest> mRequests = new ArrayList<DownloadRequest>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_key_install);
        ((TextView) findViewById(R.id.tv_label_name)).setText(getIntent().getStringExtra("title"));
        mCountView = (TextView) findViewById(R.id.tv_count);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_app_and_game);
        mRecyclerView.setLayoutManager(new MyLayoutManager(this, 3, 1, false));
        mInstallButton = (Button) findViewById(R.id.btn1);
        mInstallButton.setText(R.string.install_all_app);
        mInstallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagementService service = ((MarketApplication) MarketApplication.sInstance).getManagementServiceInstance();
                if (service == null || mRequests.isEmpty()) {
                    return;
                }
                // Example: with the label install_all_app, a click queues all requests and shows
                // cancel_all_app; any other label cancels them and restores install_all_app.
                if (getString(R.string.install_all_app).equals(mInstallButton.getText().toString())) {
                    service.enqueueDownloads(mRequests);
                    mInstallButton.setText(R.string.cancel_all_app);
                } else {
                    service.cancelDownloads(mRequests);
                    mInstallButton.setText(R.string.install_all_app);
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // Only the first page of ITEMS_PER_PAGE apps is requested.
        String url = UrlContainerForMarket.getMarketNecessityApp(getIntent().getStringExtra("id"), 1,
                OneKeyInstallAdapter.ITEMS_PER_PAGE);
        new HttpRequestManager<HomeDataModel>().request(new HttpIntent(url),
                new IHttpRequest.IHttpRequestCallBack<HomeDataModel>() {
                    @Override
                    public void onSuccess(HttpRequestManager<HomeDataModel> manager) {
                        HomeDataModel data = manager.getDataObject();
                        // A null response or null result list becomes an empty list, which shows
                        // the empty message.
                        showApps(data == null || data.results == null ? new ArrayList<AppDetail>() : data.results);
                    }

                    @Override
                    public void onFailed(String message) {
                        Logger.e(TAG, "loadData failed: " + message);
                        // A failure shows the empty state; there is no retry.
                        showApps(new ArrayList<AppDetail>());
                    }
                }, HomeDataModel.class);
    }

    private void showApps(List<AppDetail> apps) {
        // The callback can arrive after the user has left.
        if (isFinishing()) {
            return;
        }
        mCountView.setText(String.format(getString(R.string.app_count), apps.size()));
        // Cleared so a second call does not queue the same apps twice.
        mRequests.clear();
        for (AppDetail app : apps) {
            mRequests.add(new DownloadRequest(app.url, app.title, app.package_name, app.version,
                    app.version_code, app.icon, app.origin_size));
        }
        // A new adapter is built on every call; its total count is the list size.
        OneKeyInstallAdapter adapter = new OneKeyInstallAdapter(getApplicationContext(), apps, true, mRecyclerView);
        adapter.setTotalCount(apps.size());
        adapter.setMargin(0, 0, getResources().getDimensionPixelSize(R.dimen.px60),
                getResources().getDimensionPixelSize(R.dimen.px22));
        adapter.setStaticFromStr(getIntent().getStringExtra("extra_string"));
        mRecyclerView.setAdapter(adapter);
        // The empty message appears exactly when the list has no apps.
        findViewById(R.id.no_any_info).setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
