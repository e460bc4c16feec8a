/*
 * Starts an asynchronous search and relays its results to a listener. startSearch, run from
 * doInBackground, stores seven parameters, creates a PoiSearchHelper with a SearchCallback and
 * posts a message to SearchHandler, which starts the search on the handler's thread.
 * doInBackground then returns null, and notifyResult ignores that while running is true.
 * SearchCallback later clears running and passes the real items to notifyResult.
 */
package cn.gardario.proguard;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import cn.gardario.vui.interfaces.IPoiListener;
import cn.gardario.vui.modes.PoiInfo;

import java.util.List;

public class GaodeSearchTask extends AsyncTask<String, Void, List<PoiInfo>> {
	/** POI listener */
	private IPoiListener listener;
	String keyword;
	String region;
	String lat;
	String lng;
	String page;
	String sortKey;
	String category;
	boolean running = true;
	PoiSearchHelper searcher = null;
	/**
	 * A Handler built with no Looper binds to the constructing thread's Looper, so the task must
	 * be built on a thread that has one.
	 */
	private Handler handler = new SearchHandler(this);
	private Context context;

	public GaodeSearchTask(Context context) {
		this.context = context;
	}


	
    protected List<PoiInfo> startSearch(String...params)
    {
        List<PoiInfo> localArrayList = null;
	    // At least seven parameters are required; fewer throw ArrayIndexOutOfBoundsException.
	    if (params != null && params.length > 0)
	    {
	    	this.keyword = params[0];
	    	this.region = params[1];
	    	this.lat = params[2];
	    	this.lng = params[3];
	    	this.page = params[4];
	    	this.sortKey = params[5];
	    	this.category = params[6];
	        this.searcher = new PoiSearchHelper(this.context, new SearchCallback(this));
	        this.handler.sendEmptyMessage(0);
	    }
	    // Always null, because results arrive through SearchCallback.
	    return localArrayList;
    }

	public void setListener(IPoiListener listener) {
		this.listener = listener;
	}

	protected void notifyResult (List<PoiInfo> datas) {
		super.onPostExecute(datas);
		// Skips the null that onPostExecute delivers while the search is still pending.
		if (this.running) 
		{
			return;
		}
		if (datas == null) 
		{
			this.listener.onPoiSearchResult(datas,
					ErrorFactory.getError(-102000));
		}
		else
		{
			// Non-null data: nothing is delivered without a listener or after cancellation, and an
			// empty list reports -102000.
			if (listener == null || isCancelled()) {
					return;
				}
				if (datas != null && datas.size() > 0) {
					listener.onPoiSearchResult(datas,
							ErrorFactory.getError(0));
				} else {
					listener.onPoiSearchResult(datas,
							ErrorFactory.getError(-102000));
				}
		}
	}

	@Override
	protected List<PoiInfo> doInBackground(String... params) {
		return startSearch(params);
	}

	@Override
	protected void onPostExecute(List<PoiInfo> result) {
		notifyResult(result);
	}
}
