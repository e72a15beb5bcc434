/*
 * Assigns the eight row views of a PanelControllerNearbyVehiclesItem from the given root by id,
 * each cast to TextView or ImageView. A missing or mistyped view raises an error naming the quoted
 * field. unbind detaches the holder and nulls the same eight fields, so bind must not run
 * afterwards.
 */
package app.panelview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Binding class for a single item in the car list
 */
public class PanelControllerNearbyVehiclesItem_ViewBinding implements Unbinder
{

    /**
     * Holder being bound; it is null once unbind has run.
     */
    private PanelControllerNearbyVehiclesItem target;

    public PanelControllerNearbyVehiclesItem_ViewBinding(PanelControllerNearbyVehiclesItem target, View view)
    {
        this.target = target;

        target.labelVehicleType = Utils.findRequiredViewAsType(view, R.id.label_vehicle_type, "field 'labelVehicleType'", TextView.class);
        target.labelVehicleName = Utils.findRequiredViewAsType(view, R.id.label_vehicle_name, "field 'labelVehicleName'", TextView.class);
        target.labelVehicleLicense = Utils.findRequiredViewAsType(view, R.id.label_vehicle_license, "field 'labelVehicleLicense'", TextView.class);
        target.labelFuel = Utils.findRequiredViewAsType(view, R.id.label_fuel, "field 'labelFuel'", TextView.class);
        target.iconFuel = Utils.findRequiredViewAsType(view, R.id.icon_fuel, "field 'iconFuel'", ImageView.class);
        target.labelDistance = Utils.findRequiredViewAsType(view, R.id.label_distance, "field 'labelDistance'", TextView.class);
        target.labelAddress = Utils.findRequiredViewAsType(view, R.id.label_address, "field 'labelAddress'", TextView.class);
        target.thumbVehicle = Utils.findRequiredViewAsType(view, R.id.thumb_vehicle, "field 'thumbVehicle'", ImageView.class);
    }

    @Override
    public void unbind()
    {
        PanelControllerNearbyVehiclesItem target = this.target;
        // Only the first unbind succeeds, and any later call throws because the target is already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelVehicleType = null;
        target.labelVehicleName = null;
        target.labelVehicleLicense = null;
        target.labelFuel = null;
        target.iconFuel = null;
        target.labelDistance = null;
        target.labelAddress = null;
        target.thumbVehicle = null;
    }

}
