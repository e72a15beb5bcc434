/*
 * Binds the single RecyclerView of PanelControllerNearbyVehicles from its root view, and unbind
 * nulls it again. After that, onViewCreated and refreshVehicles cannot use the list.
 */
package app.panelview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Binding controller for the Nearby Vehicles content view
 */
public class PanelControllerNearbyVehicles_ViewBinding implements Unbinder
{
    private PanelControllerNearbyVehicles target;

    public PanelControllerNearbyVehicles_ViewBinding(PanelControllerNearbyVehicles target, View source)
    {
        this.target = target;

        target.listVehicles = Utils.findRequiredViewAsType(source, R.id.vehicle_list, "field 'listVehicles'", RecyclerView.class);
    }

    @Override
    public void unbind()
    {
        PanelControllerNearbyVehicles target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listVehicles = null;
    }
}
