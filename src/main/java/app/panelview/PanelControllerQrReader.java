/*
 * Full-view panel that picks a vehicle either from a scanned QR code or from a typed vehicle
 * number. onViewCreated injects dependencies, builds a QR-only camera source, turns the torch off,
 * wires the buttons and input, and enters SCAN mode. onShow starts the preview, onHide stops it
 * and onDestroyView releases it. Scanned codes reach onBarcodeDetected through a per-barcode
 * processor, and both that path and the manual button end in selectVehicle, which loads the car
 * and posts a panel-close event. In MANUAL mode, shouldRetain switches back to SCAN instead of
 * letting the panel go.
 */
package app.panelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.ActivityInjector;
import app.di.AppModule;
import app.global.TemplateFactory;
import app.topbar.TopBarView;
import app.util.ViewUtils;
import app.util.ui.camera.CameraSourcePreview;
import app.view.CarDataController;
import app.view.QrInfoDialog;

import util.log.Logger;

import butterknife.BindView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.moritz.app.R;

import java.io.IOException;
import java.lang.reflect.Field;

import javax.inject.Inject;

/**
 * A panel that contains a QR reader
 */
public class PanelControllerQrReader extends PanelController
{

    @Inject
    protected CarDataController vehicleSelector;

    @Inject
    protected Context context;

    @Inject
    protected ActivityInjector uiContext;

    @Inject
    protected TemplateFactory resources;

    @BindView(R.id.camera_preview)
    protected CameraSourcePreview mPreview;

    @BindView(R.id.button_torch)
    protected ImageView buttonTorch;

    @BindView(R.id.button_torch_background)
    protected ImageView buttonTorch_background;

    @BindView(R.id.button_manual)
    protected PanelWidgetButton buttonManualInput;

    @BindView(R.id.button_info)
    protected View buttonInfo;

    @BindView(R.id.container_scanner)
    protected ViewGroup containerScanner;

    @BindView(R.id.container_manual)
    protected ViewGroup containerManual;

    @BindView(R.id.info_manual)
    protected View infoManual;

    @BindView(R.id.input_vehicle)
    protected PanelWidgetInput inputVehicle;

    /**
     * Null until createCameraSource builds it, and set back to null when starting the preview
     * fails, after which onShow skips starting.
     */
    private CameraSource cameraSource;

    /**
     * Last requested torch state; the button toggles from this value, not from the camera's
     * reported flash mode.
     */
    private boolean torchOn;

    /**
     * Starts as NONE so that the first setInputMode(SCAN) is not skipped by its equality check.
     */
    private PanelControllerQrReader.InputMode inputMode;

    public PanelControllerQrReader()
    {
        inputMode = PanelControllerQrReader.InputMode.NONE;
        torchOn = false;
    }

    // reads the camera instance out of the camera source via reflection
    private static Camera findCamera(CameraSource source)
    {
        // No source gives no camera.
        if (source == null)
            return null;

        // Returns the value of the first declared Camera field of CameraSource, which may itself
        // be null. It also returns null when there is no such field or access is refused.
        for (Field f : CameraSource.class.getDeclaredFields())
        {
            if (f.getType() == Camera.class)
            {
                f.setAccessible(true);
                try
                {
                    return (Camera) f.get(source);
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    private Tracker<Barcode> createProcessor(Barcode barcode)
    {
        // Each barcode tracked by the multi-processor gets its own PanelQrReaderProcessor, which
        // holds this controller.
        return new PanelQrReaderProcessor(this);
    }

    // selects the vehicle whose id follows the home page scheme prefix in the scanned value
    void onBarcodeDetected(Barcode barcode)
    {
        String value = barcode.rawValue;
        String prefix = resources.getString(R.string.url_home_page_scheme) + ":";
        // Values without the prefix are ignored silently. Writing the scheme string as S, the
        // value "S:1234" selects vehicle 1234. "S:12a", "S:" and a number beyond int range throw
        // NumberFormatException, which is only logged, while "S:-5" parses and selects -5.
        if (value.startsWith(prefix))
        {
            try
            {
                selectVehicle(Integer.valueOf(value.substring(prefix.length())).intValue());
            }
            catch (NumberFormatException ex)
            {
                Logger.error(ex);
            }
        }
    }

    private void selectVehicle(int vehicleId)
    {
        // The car load is started before the panel-close event is posted.
        vehicleSelector.loadCar(vehicleId);
        new PanelFragment.EventClose().post();
    }

    private void showInfo(View view)
    {
        // The dialog is built on the activity from ActivityInjector, not on the injected context.
        new QrInfoDialog(uiContext.getActivity()).show();
    }

    private void setInputMode(PanelControllerQrReader.InputMode mode)
    {
        // Repeating the current mode is a no-op, including the top-bar setup below.
        if (mode == inputMode)
            return;
        inputMode = mode;

        // apply ui state
        switch (mode)
        {
            case SCAN:
                // The keyboard is hidden before the scanner container becomes visible again.
                ViewUtils.hideKeyboard(uiContext.getActivity(), getRootView());
                containerScanner.setVisibility(View.VISIBLE);
                containerManual.setVisibility(View.GONE);
                infoManual.setVisibility(View.GONE);

                buttonManualInput.setText(R.string.panel_qr_reader_button_manual_begin);
                buttonManualInput.applyDisplayMode(PanelWidgetButton.DisplayMode.CLOSE);
                break;

            case MANUAL:
                containerScanner.setVisibility(View.GONE);
                containerManual.setVisibility(View.VISIBLE);
                infoManual.setVisibility(View.VISIBLE);

                buttonManualInput.setText(R.string.panel_qr_reader_button_manual_enter);
                buttonManualInput.applyDisplayMode(PanelWidgetButton.DisplayMode.CLOSE);

                // open keyboard
                inputVehicle.showKeyboard(uiContext.getActivity());
                break;

            // NONE leaves the containers as they are but still configures the top bar.
            default:
                break;
        }

        // setup top bar
        TopBarView bar = getTopBar();
        bar.setStyle(TopBarView.BarStyle.SECONDARY);
        bar.setLeftButtonType(TopBarView.ButtonType.BACK);
        bar.setRightButtonType(TopBarView.ButtonType.NONE);
        bar.setLogoVisible(true);
    }

    private void onManualInput(String input)
    {
        // Registered as the input listener in onViewCreated; it does nothing once the controller
        // is detached.
        if (!isAttached())
            return;

        if (inputMode == InputMode.MANUAL)
        {
            try
            {
                Integer.valueOf(inputVehicle.getInputText());
                buttonManualInput.applyDisplayMode(PanelWidgetButton.DisplayMode.CLOSE);
            }
            catch (NumberFormatException ex)
            {
                buttonManualInput.applyDisplayMode(PanelWidgetButton.DisplayMode.CLOSE);
            }
        }
    }

    /**
     * Stores the torch state before touching the camera. The icon and torchOn therefore match the
     * request even when no camera is found or the new parameters are rejected.
     */
    private void setTorch(boolean on)
    {
        // store new state
        torchOn = on;

        // apply to camera
        Camera camera = findCamera(cameraSource);
        if (camera != null)
            try
            {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
            }
            catch (Exception ex)
            {
                // A failure to read or apply the parameters is only logged, and the icon is still
                // updated below.
                Logger.error(ex);
            }

        // apply to icon
        if (on)
        {
            buttonTorch_background.setBackgroundResource(R.drawable.background_button_circle_full);
            buttonTorch.setImageResource(R.drawable.icon_action_camera_torch_on_secondary);
        }
        else
        {
            buttonTorch_background.setBackgroundResource(R.drawable.background_button_circle_rim);
            buttonTorch.setImageResource(R.drawable.icon_action_camera_torch_off_secondary);
        }
    }

    private void onManualButton(View ignored)
    {
        // The first press switches to MANUAL, and a press in MANUAL submits the typed text. For
        // example, "42" selects vehicle 42, while unparsable text is logged and the mode stays
        // MANUAL.
        if (inputMode == InputMode.MANUAL)
            try
            {
                int vehicleId = Integer.valueOf(inputVehicle.getInputText());
                selectVehicle(vehicleId);
            }
            catch (NumberFormatException ex)
            {
                Logger.error(ex);
            }
        else
        {
            setInputMode(InputMode.MANUAL);
        }
    }

    private void onTorchClicked(View button)
    {
        setTorch(!torchOn);
    }

    @SuppressLint("InlinedApi")
    private void createCameraSource()
    {
        // Needs the bound views, because the preview's layout params are read below.
        if (!isAttached())
        {
            Logger.warn("Skipping createCameraSource; ui is not bound!");
            return;
        }

        // A barcode detector is created to track QR codes. An associated multi-processor instance
        // receives the detection results and uses the factory to create a separate tracker
        // instance for each barcode.
        BarcodeDetector barcodeDetector =
                new BarcodeDetector.Builder(context)
                        .setBarcodeFormats(Barcode.QR_CODE)
                        .build();
        // The multi-processor calls this factory once for each new barcode it tracks.
        MultiProcessor.Factory<Barcode> barcodeFactory = barcode -> createProcessor(barcode);
        barcodeDetector.setProcessor(new MultiProcessor.Builder<>(barcodeFactory).build());

        if (!barcodeDetector.isOperational())
        {
            Logger.warn("Detection API not loaded yet; retrying create camera source..");

            // try again later, the detection library may not be available yet
            new Handler().postDelayed(this::createCameraSource, 1000);
        }

        // Creates the camera source with the size of the preview.
        ViewGroup.LayoutParams previewParams = mPreview.getLayoutParams();
        CameraSource.Builder builder = new CameraSource.Builder(context, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(previewParams.width, previewParams.height)
                .setAutoFocusEnabled(true)
                .setRequestedFps(15.0f);

        // Building does not open the camera; onShow passes the source to mPreview.start.
        cameraSource = builder.build();
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_qr_reader;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        // Injection must come before createCameraSource, which uses context, and before barcode
        // handling, which uses resources.
        AppModule.getComponent().inject(this);

        // create camera source
        createCameraSource();

        // set states
        setTorch(false);

        // buttons
        buttonTorch.setOnClickListener(this::onTorchClicked);
        // The manual button both opens manual input and submits it, depending on inputMode.
        buttonManualInput.setOnClickListener(this::onManualButton);

        // manual input
        inputVehicle.setInputMode(PanelWidgetInput.InputMode.NUMBER_QR);
        inputVehicle.setIconResource(R.drawable.icon_vehicle_search_secondary);
        inputVehicle.setHintResource(0);
        // Manual input starts out configured for numeric QR-style entry, but it stays hidden until
        // MANUAL mode shows its container.
        inputVehicle.setInputListener(this::onManualInput);

        // set initial input mode (scan camera)
        setInputMode(PanelControllerQrReader.InputMode.SCAN);

        // add click listeners
        buttonInfo.setOnClickListener(this::showInfo);
    }

    @Override
    protected final void onHide()
    {
        super.onHide();

        // mPreview is null once the bindings are cleared, so the checks guard calls made after
        // unbind.
        if (mPreview != null)
            mPreview.stop();
    }

    @Override
    protected final void onShow()
    {
        super.onShow();

        // start the camera source
        if (cameraSource != null)
            try
            {
                // On failure the source is released and dropped, so no new source exists until
                // onViewCreated runs again.
                mPreview.start(cameraSource);
            }
            catch (IOException e)
            {
                Logger.error(e);
                cameraSource.release();
                cameraSource = null;
            }
    }

    @Override
    protected final void onDestroyView()
    {
        super.onDestroyView();

        // Releasing happens when the view is destroyed, after any stop done by onHide.
        if (mPreview != null)
            mPreview.release();
    }

    @Override
    public final boolean shouldRetain()
    {
        // if in manual-input mode return to QR scanner mode first
        if (inputMode == InputMode.MANUAL)
        {
            setInputMode(PanelControllerQrReader.InputMode.SCAN);
            return true;
        }
        else
            return super.shouldRetain();
    }

    /**
     * NONE is only the value held before the first setInputMode call.
     */
    private enum InputMode
    {
        NONE,
        SCAN,
        MANUAL
    }

}
