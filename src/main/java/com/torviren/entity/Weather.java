/*
 * Weather values kept as text, temperatures and codes included, so callers format or compare them
 * as strings. curretTemp and weatherCode can be set but are not read back through this class.
 */
package com.torviren.entity;

/**
 * Current weather or the forecast of one day. date holds the weekday, e.g. "周一".
 */
public class Weather {
	private String curretTemp;
	private String weatherDesc;
	private String weatherCode;
	private String date;
	private String maxTemp;
	private String minTemp;
	private String urlImage;

	public void setCurretTemp(String curretTemp) {
		this.curretTemp = curretTemp;
	}

	public String getWeatherDesc() {
		return weatherDesc;
	}

	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getMaxTemp() {
		return maxTemp;
	}

	public void setMaxTemp(String maxTemp) {
		this.maxTemp = maxTemp;
	}

	public String getMinTemp() {
		return minTemp;
	}

	public void setMinTemp(String minTemp) {
		this.minTemp = minTemp;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}
}
