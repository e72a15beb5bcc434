/*
 * Assigns the QR reader's preview, torch button and background, manual button, info button, both
 * containers, info view and vehicle input from the root view by id. Typed fields are cast to their
 * widget classes, and a missing or mistyped view raises an error naming the quoted field. unbind
 * nulls all nine fields again.
 */
package app.panelview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.ui.camera.CameraSourcePreview;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Binding controller for the QR Reader content view
 */
public class PanelControllerQrReader_ViewBinding implements Unbinder
{

    /**
     * Controller being bound; it is null once unbind has run.
     */
    private PanelControllerQrReader target;

    public PanelControllerQrReader_ViewBinding(PanelControllerQrReader target, View view)
    {
        this.target = target;

        // The preview must be a CameraSourcePreview, because the controller starts, stops and
        // releases it directly.
        target.mPreview = Utils.findRequiredViewAsType(view, R.id.camera_preview, "field 'mPreview'", CameraSourcePreview.class);
        target.buttonTorch = Utils.findRequiredViewAsType(view, R.id.button_torch, "field 'buttonTorch'", ImageView.class);
        target.buttonTorch_background = Utils.findRequiredViewAsType(view, R.id.button_torch_background, "field 'buttonTorch_background'", ImageView.class);
        target.buttonManualInput = Utils.findRequiredViewAsType(view, R.id.button_manual, "field 'buttonManualInput'", PanelWidgetButton.class);
        target.buttonInfo = Utils.findRequiredView(view, R.id.button_info, "field 'buttonInfo'");
        target.containerScanner = Utils.findRequiredViewAsType(view, R.id.container_scanner, "field 'containerScanner'", ViewGroup.class);
        target.containerManual = Utils.findRequiredViewAsType(view, R.id.container_manual, "field 'containerManual'", ViewGroup.class);
        target.infoManual = Utils.findRequiredView(view, R.id.info_manual, "field 'infoManual'");
        target.inputVehicle = Utils.findRequiredViewAsType(view, R.id.input_vehicle, "field 'inputVehicle'", PanelWidgetInput.class);
    }

    @Override
    public void unbind()
    {
        PanelControllerQrReader target = this.target;
        // Only one unbind per binding is allowed, and a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPreview = null;
        target.buttonTorch = null;
        target.buttonTorch_background = null;
        target.buttonManualInput = null;
        target.buttonInfo = null;
        target.containerScanner = null;
        target.containerManual = null;
        target.infoManual = null;
        target.inputVehicle = null;
    }

}
