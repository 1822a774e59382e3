package com.torviren.entity;

import java.util.List;

/**
 * Energy of a month, year or the whole lifetime: the total and its graph points.
 */
public class EnergyMYT {
	private double total;
	private List<EnergyGraph> egList;

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public List<EnergyGraph> getEgList() {
		return egList;
	}

	public void setEgList(List<EnergyGraph> egList) {
		this.egList = egList;
	}
}
