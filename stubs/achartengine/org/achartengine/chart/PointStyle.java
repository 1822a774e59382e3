// Stand-in for the achartengine chart library, written for this project from its callers.
package org.achartengine.chart;

/** How the points of a line series are marked. It is stored by the renderer only. */
public enum PointStyle {
	POINT
}
