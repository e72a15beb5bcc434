/*
 * Shows a full-screen summary of one finished reservation: its cost, driven distance and duration,
 * under a title built from the current account. The reservation id given to the constructor is
 * looked up in the reservation manager when the view is created. It is looked up again each time a
 * ReservationManager is posted on the event bus, so the labels follow later data changes. The
 * controller registers on the bus in onViewCreated and unregisters in onDestroyView, so those two
 * calls must stay paired. The close button does not close the panel itself; it posts a
 * back-navigation event.
 */
package app.panelview;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.MainActivity;
import app.di.AppModule;
import app.global.SessionManager;
import app.global.ReservationManager;
import app.global.TemplateFactory;
import app.global.TimeTicker;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.util.ViewUtils;

import util.log.Logger;

import butterknife.BindView;

import com.moritz.app.R;

import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelControllerReservationConclusion extends PanelController
{
    @Inject protected EventBus eventBus;
    @Inject protected ReservationManager reservationRepository;
    @Inject protected SessionManager sessionManager;
    @Inject protected TemplateFactory stringProvider;

    @BindView(R.id.label_title) protected TextView labelTitle;
    @BindView(R.id.label_distance) protected TextView labelDistance;
    @BindView(R.id.label_cost) protected TextView labelCost;
    @BindView(R.id.label_duration) protected TextView labelDuration;
    @BindView(R.id.button_close) protected Button buttonClose;

    /**
     * Kept as a long but narrowed to int at each lookup, so ids above Integer.MAX_VALUE wrap
     * around; for example, 2147483648 becomes -2147483648.
     */
    private long reservationId;
    private Reservation reservation;

    public PanelControllerReservationConclusion(long reservationId)
    {
        // Injection happens in the constructor, before onViewCreated, which relies on the manager,
        // session and template fields already being set.
        AppModule.getComponent().inject(this);
        this.reservationId = reservationId;
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_reservation_conclusion;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        labelTitle.setText(stringProvider
            .loadTemplate(R.string.panel_reservation_conclusion_label_title)
            .withAccount(sessionManager.getCurrentAccount())
            .toString());

        // A static method reference is enough here, because closing needs no instance state.
        buttonClose.setOnClickListener(PanelControllerReservationConclusion::onCloseClicked);

        // show reservation details
        reservation = reservationRepository.getReservationById((int) reservationId);
        showReservation(reservation);

        // Registration comes after the first display, so the initial values come from the direct
        // lookup above and not from an event.
        eventBus.register(this);

        final TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.NONE);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
        topBar.setLogoVisible(true);
    }

    @Override
    protected final void onDestroyView()
    {
        eventBus.unregister(this);
        super.onDestroyView();
    }

    /**
     * MAIN thread mode is needed because the handler writes to views. The posted manager object is
     * ignored; the injected one is queried by id instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReservationChange(ReservationManager reservationManager)
    {
        reservation = reservationRepository.getReservationById((int) reservationId);
        showReservation(reservation);
    }

    //<editor-fold desc="User Interaction">

    private static void onCloseClicked(View v)
    {
        new MainActivity.EventNavigateBack().post();
    }

    //</editor-fold>

    //<editor-fold desc="Helpers">

    private void showReservation(Reservation reservation)
    {
        // A null anywhere along the way stops the remaining updates and is only logged. That
        // covers a missing reservation or a missing end time or open time. Labels set before the
        // failure keep their new text, and later labels keep their old text.
        try
        {
            // Locale.US fixes the decimal separator to a point. For example, cost 12.5 with
            // currency EUR shows as "12.50 EUR".
            labelCost.setText(String.format(Locale.US, "%.2f %s",
                reservation.getCost(), reservation.getCurrency()));

            ViewUtils.showDistance(labelDistance, reservation.getDrivenDistance());

            // The duration runs from the moment the open call succeeded to the end time, and it is
            // wrapped in a Date for TimeTicker to format. For example, an open time of 10:00:00
            // and an end time of 10:45:30 give 2,730,000 ms.
            labelDuration.setText(TimeTicker.formatDuration(new Date(
                    reservation.getSynchronizedEndTime().getTime()
                        - reservation.getSynchronizedOpenCallSuccessfulTime().getTime())
                , false, true));
        }
        catch (NullPointerException ex)
        {
            Logger.error(ex);
        }
    }

    //</editor-fold>
}
