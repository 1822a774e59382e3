package com.torviren.entity;

/**
 * One point of an energy or inverter graph. totalPower is only set on the first point of a
 * day graph.
 */
public class EnergyGraph {
	private String time;
	private double power;
	private String totalPower;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public double getPower() {
		return power;
	}

	public void setPower(double power) {
		this.power = power;
	}

	public String getTotalPower() {
		return totalPower;
	}

	public void setTotalPower(String totalPower) {
		this.totalPower = totalPower;
	}
}
