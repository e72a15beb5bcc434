/*
 * Callback receiving the Car whose nearby-vehicle entry was clicked.
 */
package app.panelview;

import app.model.Car;

public interface PanelNearbyVehicleClickListener {
	void onClick(Car car);
}
