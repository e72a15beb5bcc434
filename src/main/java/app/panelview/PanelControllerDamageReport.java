/*
 * Shows a full-view panel that lists the damage entries of one card view model, with a report
 * button that starts a call through the call feature. The model is given at construction and read
 * each time the base class attaches the view. On each attach, onViewCreated fills a fresh adapter
 * or shows the empty label, wires the report button and styles the panel's top bar.
 */
package app.panelview;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import javax.inject.Inject;

import app.ActivityInjector;
import app.cardview.CardViewModel;
import app.di.AppModule;
import app.features.CallFeature;
import app.topbar.TopBarView;

import butterknife.BindView;

import com.moritz.app.R;

public class PanelControllerDamageReport extends PanelController {

    //--- Attributes ---//

	@Inject
    protected Context context;

    @Inject
    protected CallFeature callFeature;

    // dependencies
    @Inject
    protected ActivityInjector activityHolder;

    // view
    @BindView(R.id.label_title)
    protected TextView labelTitle;
    @BindView(R.id.label_empty)
    protected TextView labelEmpty;
    @BindView(R.id.damage_list)
    protected ListView damageList;
    @BindView(R.id.button_report)
    protected PanelWidgetButton buttonReport;

    // data
    private CardViewModel viewModel;
    private PanelDamageReportAdapter adapter;
	

	//--- Constructors ---//

    public PanelControllerDamageReport(CardViewModel viewModel) {
        super();
        AppModule.getComponent().inject(this);
        // Kept for onViewCreated, which reads the damage list again on every attach rather than
        // once here.
        this.viewModel = viewModel;
    }


    //--- Methods ---//

    /** Handles a click on the report button */
    private void onReportClicked(View view) {
        // The activity held by activityHolder must be a FragmentActivity, or this cast throws.
        callFeature.startCall((FragmentActivity) activityHolder.getActivity());
    }


    //--- Overridden Methods ---//

    @Override
    protected final int getLayoutId() {
        return R.layout.panel_content_damage_report;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode() {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated() {
        // setting up damage report views
        String[] damageArray = viewModel.getDamageList();
        // For a list of three entries, a new adapter holds all three and the list shows. A
        // zero-length array hides the list and shows labelEmpty instead.
        if (damageArray.length > 0) {
            // there is damage report -> show it
            adapter = new PanelDamageReportAdapter(context);
            adapter.addAll(damageArray);
            damageList.setAdapter(adapter);

            damageList.setVisibility(View.VISIBLE);
            labelEmpty.setVisibility(View.GONE);
        }
        else {
            // show empty label
            damageList.setVisibility(View.GONE);
            labelEmpty.setVisibility(View.VISIBLE);
        }

        // report button
        buttonReport.applyDisplayMode(PanelWidgetButton.DisplayMode.PRIMARY);
        buttonReport.setOnClickListener(this::onReportClicked);

        // adjusting the top bar
        TopBarView topBar = getTopBar();
        // The PANEL top bar is restyled on each attach because the login and main menu panels also
        // restyle the same bar through getTopBar. This panel uses the primary style with back and
        // call-service buttons.
        topBar.setStyle(TopBarView.BarStyle.PRIMARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.CALL_SERVICE);
        topBar.setLogoVisible(true);
    }
}
