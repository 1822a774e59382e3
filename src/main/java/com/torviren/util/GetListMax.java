package com.torviren.util;

import com.torviren.entity.EnergyGraph;
import com.torviren.entity.PowerStationInfoGraph;

import java.util.List;

/**
 * Largest power of a graph list, used for the top of the chart's y axis.
 */
public class GetListMax {

	public double CalculationMax(List<PowerStationInfoGraph> list) {
		return max(list);
	}

	public double CalculationMaxEnergy(List<EnergyGraph> list) {
		return max(list);
	}

	/** Returns the largest power, or 0 for an empty list. */
	private double max(List<? extends PowerStationInfoGraph> list) {
		double max = 0;
		if (list == null) {
			return max;
		}
		for (int i = 0; i < list.size(); i++) {
			if (i == 0 || list.get(i).getPower() > max) {
				max = list.get(i).getPower();
			}
		}
		return max;
	}
}
