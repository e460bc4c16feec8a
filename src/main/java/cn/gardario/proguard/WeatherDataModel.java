/*
 * Turns a city and a hyphenated date into a weather question and sends it through an HttpGetTask
 * to a request URL built with decrypted app credentials. queryWeather blocks the calling thread
 * until the task finishes or TimeoutConfig.asyncTimeout elapses. The task is shared state:
 * cancelTask, reset and release detach its callback and cancel it. getStatus exposes a
 * WeatherModelProxy that forwards queries and cancels back here. start loads service and timeout
 * configuration before notifying the listener.
 */
package cn.gardario.proguard;

import cn.gardario.common.util.LogUtil;
import cn.gardario.preference.PrivatePreference;
import cn.gardario.preference.PvrServiceConfig;
import cn.gardario.preference.TimeoutConfig;
import cn.gardario.vui.interfaces.BasicModule;
import cn.gardario.vui.interfaces.DataModelCenterListener;
import cn.gardario.vui.interfaces.ModuleState;
import cn.gardario.vui.interfaces.StringResultCallback;
import cn.gardario.vui.interfaces.TextQueryService;
import cn.gardario.vui.util.MathUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Provides the data model of weather function.
 * 
 * This class sends a weather question for a city and a date to the NLU service.
 */
public class WeatherDataModel implements BasicModule {
    private DataModelCenterListener listener = null;

    private HttpGetTask weatherTask = null;
    private TextQueryService proxy = new WeatherModelProxy(this);

    final void queryWeather(String city, String country, StringResultCallback callback) {
        String key = PrivatePreference.DeEncrypt(PvrServiceConfig.pvrServiceAppKey);
        String secret = PrivatePreference.DeEncrypt(PvrServiceConfig.pvrServiceSecret);

        String talk = "";
        if (country != null && !country.equals("")) {
            // The date, passed in as country, must split on hyphens into exactly three parts, read
            // as year, month and day. Any other shape leaves only the fixed question suffix.
            String[] date = country.split("-");
            if (date.length == 3) {
                talk = date[0] + "年" + date[1] + "月" + date[2] + "号";
            }
        }
        talk += "的天气怎么样";

        IssRequestBuilder builder = new IssRequestBuilder(key, secret, "");
        builder.setTimeZone(city);

        String url = builder.queryTalk(
                PrivatePreference.getValue("nlu_version", "2.0"),
                talk, "WEATHER", PrivatePreference.VERSION, "");

        weatherTask = new HttpGetTask();
        weatherTask.setListener(callback);
        try {
            // get makes this call synchronous. A timeout cancels the task and reports error
            // -102009 to the callback. An interruption or execution failure is only printed, and
            // this method sends the callback nothing.
            weatherTask.execute(new String[] {
                url
            }).get(TimeoutConfig.asyncTimeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
            cancelTask();
            if (callback != null) {
                callback.onStringResult(null, ErrorFactory.getError(-102009));
            }
        }
    }

    final void cancelTask() {
        if (weatherTask != null) {
            weatherTask.setListener((StringResultCallback)null);
            weatherTask.cancel(true);
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void setListener(DataModelCenterListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        LogUtil.d("WeatherDataModel", "weather startTime:" + MathUtil.getNowTime());
        // Configuration is loaded before listeners hear the module is ready, since queryWeather
        // reads the PvrServiceConfig keys and TimeoutConfig.asyncTimeout.
        PvrServiceConfig.load();
        TimeoutConfig.loadTimeouts();
        if (listener != null) {
           listener.onInitReady();
        }

        if (listener != null)
            listener.onDataUpdated();
        LogUtil.d("WeatherDataModel", "weather endTime:" + MathUtil.getNowTime());
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
        cancelTask();
    }

    @Override
    public ModuleState getStatus() {
        return proxy;
    }

    @Override
    public void release() {
        cancelTask();
        // After cancelling, the task reference is dropped, so a later cancelTask does nothing
        // until the next query creates a task.
        if (weatherTask != null) {
            weatherTask = null;
        }
    }
}
