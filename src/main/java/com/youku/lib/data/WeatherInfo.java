/*
 * Public-field weather record for one area; is_night is an int, and toString relabels
 * weather_name, weather_code and weather_pic in camel case.
 */
package com.youku.lib.data;

public class WeatherInfo {
	public String weather_name;
	public String weather_code;
	public int is_night;
	public String temperature;
	public String weather_pic;
	public String areaid;
	@Override
	public String toString() {
		return "weatherName=" + weather_name + "," + "weatherCode=" + weather_code + "," + "is_night="
				+ is_night + "," + "temperature=" + temperature + "," + "weatherPic="
				+ weather_pic + "," + "areaid=" + areaid;
	}
	
}
