/*
 * Binds the intro's next button from its root view by id, and unbind nulls it again.
 */
package app.panelview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

/**
 * Binding controller for the QR Intro content view
 */
public class PanelControllerQrIntro_ViewBinding implements Unbinder
{
    private PanelControllerQrIntro target;

    public PanelControllerQrIntro_ViewBinding(PanelControllerQrIntro target, View view)
    {
        this.target = target;

        target.buttonNext = Utils.findRequiredView(view, R.id.button_next, "field 'buttonNext'");
    }

    @Override
    public void unbind()
    {
        PanelControllerQrIntro target = this.target;
        // A repeated unbind throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonNext = null;
    }
}
