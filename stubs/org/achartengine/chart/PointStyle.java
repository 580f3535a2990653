// Stand-in for achartengine 1.1.0 (not on any registry here): the shape drawn at each point.
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
