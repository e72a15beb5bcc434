/*
 * Full-view panel shown before the QR reader, with only a next button and a top bar without side
 * buttons. Pressing next replaces it with a new PanelControllerQrReader.
 */
package app.panelview;

import android.view.View;

import app.MainActivity;
import app.di.AppModule;
import app.topbar.TopBarView;

import butterknife.BindView;

import com.moritz.app.R;

public class PanelControllerQrIntro extends PanelController
{

    @BindView(R.id.button_next)
    protected View buttonNext;

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_qr_intro;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        AppModule.getComponent().inject(this);

        // buttons
        buttonNext.setOnClickListener(PanelControllerQrIntro::onNextClicked);

        // setup top bar
        TopBarView bar = getTopBar();
        bar.setStyle(TopBarView.BarStyle.SECONDARY);
        bar.setLeftButtonType(TopBarView.ButtonType.NONE);
        bar.setRightButtonType(TopBarView.ButtonType.NONE);
        bar.setLogoVisible(true);
    }

    private static void onNextClicked(View view)
    {
        // Back navigation is posted before the show event, and each press builds a fresh reader
        // controller.
        new MainActivity.EventNavigateBack().post();
        new PanelFragment.EventShow(new PanelControllerQrReader()).post();
    }

}
