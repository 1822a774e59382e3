/*
 * Holder for one station. DBManager.addCurrentPowerStation writes every field to a column, and
 * querycurrentpowerstationinfo fills them back by projection index. A new field therefore needs a
 * column, a ContentValues key and an index there. The four doubles are stored as REAL and read
 * with getDouble, so a station read from an empty table has 0.0 numbers and null text.
 */
package com.torviren.entity;

/**
 * One power station from the station list.
 */
public class PowerStation {
	/**
	 * AlarmActivity sends this id, together with timeArea, in its alarm request.
	 */
	private String powerStationId;
	private String powerStationName;
	// offset from UTC in hours, e.g. "8"
	private String timeArea;
	private String picUrl;
	private double currentPower;
	private double totalIncome;
	private double eToday;
	private double eTotal;
	// epoch seconds as text
	private String lastUpdateTime;
	private String address;
	private String country;
	private String city;
	private String moneyType;

	public String getPowerStationId() {
		return powerStationId;
	}

	public void setPowerStationId(String powerStationId) {
		this.powerStationId = powerStationId;
	}

	public String getPowerStationName() {
		return powerStationName;
	}

	public void setPowerStationName(String powerStationName) {
		this.powerStationName = powerStationName;
	}

	public String getTimeArea() {
		return timeArea;
	}

	public void setTimeArea(String timeArea) {
		this.timeArea = timeArea;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public double getCurrentPower() {
		return currentPower;
	}

	public void setCurrentPower(double currentPower) {
		this.currentPower = currentPower;
	}

	public double getTotalIncome() {
		return totalIncome;
	}

	public void setTotalIncome(double totalIncome) {
		this.totalIncome = totalIncome;
	}

	public double geteToday() {
		return eToday;
	}

	public void seteToday(double eToday) {
		this.eToday = eToday;
	}

	public double geteTotal() {
		return eTotal;
	}

	public void seteTotal(double eTotal) {
		this.eTotal = eTotal;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getMoneyType() {
		return moneyType;
	}

	public void setMoneyType(String moneyType) {
		this.moneyType = moneyType;
	}
}
