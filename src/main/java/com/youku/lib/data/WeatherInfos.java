/*
 * Wraps a single WeatherInfo result with a status string.
 */
package com.youku.lib.data;

public class WeatherInfos {
	public WeatherInfo results;
	public String status;
}
