package com.torviren.entity;

/**
 * An inverter of a power station.
 */
public class Invertor {
	private String sn;
	// epoch seconds as text
	private String lastUpdateTime;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
}
