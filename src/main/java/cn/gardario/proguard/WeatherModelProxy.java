/*
 * Adapts WeatherDataModel to TextQueryService: queryText passes the city and date to queryWeather,
 * and cancelQuery cancels the model's running task.
 */
package cn.gardario.proguard;

import cn.gardario.vui.interfaces.StringResultCallback;
import cn.gardario.vui.interfaces.TextQueryService;

final class WeatherModelProxy implements TextQueryService
{
    final WeatherDataModel model;

    WeatherModelProxy(WeatherDataModel weatherDataModel)
    {
        this.model = weatherDataModel;
    }

    @Override
    public void cancelQuery()
    {
        this.model.cancelTask();
    }

    @Override
    public void queryText(String city, String date, StringResultCallback callback)
    {
        this.model.queryWeather(city, date, callback);
    }
}
