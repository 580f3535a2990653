// Stand-in for achartengine 1.1.0 (not on any registry here): the series of a "Bubble" chart part.
package org.achartengine.model;

public class XYValueSeries extends XYSeries {
    public XYValueSeries(String title) {
        super(title);
    }
}
