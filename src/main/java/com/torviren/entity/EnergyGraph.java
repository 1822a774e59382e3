package com.torviren.entity;

/**
 * One point of an energy or inverter graph. totalPower is only set on the first point of a
 * day graph.
 */
public class EnergyGraph extends PowerStationInfoGraph {
	private String totalPower;

	public String getTotalPower() {
		return totalPower;
	}

	public void setTotalPower(String totalPower) {
		this.totalPower = totalPower;
	}
}
