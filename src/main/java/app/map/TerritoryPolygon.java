/*
 * Pairs a model polygon with its territory so redraw can read that territory's colour.
 */
package app.map;

import app.model.Polygon;
import app.model.Territory;

final class TerritoryPolygon {
    final Polygon polygon;
    final Territory territory;

    public TerritoryPolygon(final Polygon polygon, final Territory territory) {
        this.polygon = polygon;
        this.territory = territory;
    }
}
