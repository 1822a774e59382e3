package com.torviren.entity;

/**
 * One point of the station power graph: time "HH:mm" and power.
 */
public class PowerStationInfoGraph {
	private String time;
	private double power;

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
}
