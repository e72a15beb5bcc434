/*
 * Binds MapFragment's view fields from the inflated layout and clears them on unbind; the
 * Butterknife findRequired helpers throw when an id is missing or the view has the wrong type.
 */
package app.map;

import android.view.View;

import app.view.OffsetAnimationView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.moritz.app.R;

public class MapFragment_ViewBinding implements Unbinder {
  private MapFragment target;

  public MapFragment_ViewBinding(MapFragment target, View source) {
    this.target = target;

    target.touchDetectionView = Utils.findRequiredView(source, R.id.touch_detection_view, "field 'touchDetectionView'");
    target.searchNavigation = Utils.findRequiredViewAsType(source, R.id.search_navigation, "field 'searchNavigation'", MapWidgetSearchNavigation.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    target.buttonQuickQr = Utils.findRequiredView(source, R.id.button_quick_qr, "field 'buttonQuickQr'");
    target.locationPicker = Utils.findRequiredViewAsType(source, R.id.location_picker, "field 'locationPicker'", MapWidgetLocationCarousel.class);
    target.locationPickerContainer = Utils.findRequiredViewAsType(source, R.id.location_picker_container, "field 'locationPickerContainer'", OffsetAnimationView.class);
  }

  @Override
  public void unbind() {
    MapFragment target = this.target;
    // A second unbind throws, which is why MapFragment nulls its unbinder right after calling it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first lets the check above catch repeat calls.
    this.target = null;

    // After this, any use of these fields in MapFragment sees null.
    target.touchDetectionView = null;
    target.searchNavigation = null;
    target.mapView = null;
    target.buttonQuickQr = null;
    target.locationPicker = null;
    target.locationPickerContainer = null;
  }
}
