/*
 * Summary values for one station plus its inverters. The numbers default to 0.0 until set.
 */
package com.torviren.entity;

import java.util.List;

/**
 * Summary data of one power station and its inverters.
 */
public class PowerStationInfo {
	private double currentPower;
	private double eTotal;
	private double income;
	private double capacity;
	private double co2;
	/**
	 * Same List<Invertor> type that DBManager.addInvertors stores. That method clears the table
	 * for null and skips null entries.
	 */
	private List<Invertor> snList;

	public double getCurrentPower() {
		return currentPower;
	}

	public void setCurrentPower(double currentPower) {
		this.currentPower = currentPower;
	}

	public double geteTotal() {
		return eTotal;
	}

	public void seteTotal(double eTotal) {
		this.eTotal = eTotal;
	}

	public double getIncome() {
		return income;
	}

	public void setIncome(double income) {
		this.income = income;
	}

	public double getCapacity() {
		return capacity;
	}

	public void setCapacity(double capacity) {
		this.capacity = capacity;
	}

	public double getCo2() {
		return co2;
	}

	public void setCo2(double co2) {
		this.co2 = co2;
	}

	public List<Invertor> getSnList() {
		return snList;
	}

	public void setSnList(List<Invertor> snList) {
		this.snList = snList;
	}
}
