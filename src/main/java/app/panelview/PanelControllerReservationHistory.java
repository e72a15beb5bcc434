package app.panelview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import app.communication.requests.ReservationRequest;
import app.communication.responses.ReservationListResponse;
import app.di.AppModule;
import app.global.CarListManager;
import app.global.ReservationManager;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.topbar.TopBarView$BarStyle;
import app.topbar.TopBarView$ButtonType;

import butterknife.BindView;

import com.moritz.app.R;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the inactive reservations under a title row. The whole list is reloaded whenever new
 * history arrives or reservation data changes.
 */
public class PanelControllerReservationHistory extends PanelController
{
    @Inject protected Context context;
    @Inject protected EventBus eventBus;

    @Inject protected CarListManager settings;
    @Inject protected ReservationManager reservationRepository;

    @BindView(R.id.recycler_view) protected RecyclerView listView;

    private ReservationHistoryAdapter adapter = new ReservationHistoryAdapter();

    public PanelControllerReservationHistory()
    {
        AppModule.getComponent().inject(this);
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.panel_content_reservation_history;
    }

    @Override
    public final PanelController.DisplayMode getDisplayMode()
    {
        return PanelController.DisplayMode.FULL_VIEW;
    }

    @Override
    protected final void onViewCreated()
    {
        // initialize adapter
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The list's own size may change with its content.
        listView.setHasFixedSize(false);

        // initialize data set
        reloadReservations();

        final TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView$BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView$ButtonType.BACK);
        topBar.setRightButtonType(TopBarView$ButtonType.NONE);
        topBar.setLogoVisible(true);
    }

    @Override
    protected final void onHide()
    {
        eventBus.unregister(this);
    }

    @Override
    protected final void onShow()
    {
        // Registered before the request is sent, so its response cannot arrive while this panel is
        // not listening. onHide undoes this.
        eventBus.register(this);

        // request reservation history
        try
        {
            new ReservationRequest().loadReservationHistory();
        }
        catch (IllegalStateException ex)
        {
            // A failure to start the request is caught, so the panel still shows the reservations
            // already stored.
            Logger.error(ex);
        }
    }

    private void reloadReservations()
    {
        adapter.items.clear();
        // The title row always sits at position 0, even when there are no reservations.
        adapter.items.add(HistoryItem.createTitleItem());

        final List<Reservation> items = reservationRepository.getInactiveReservations();
        // Newest start time first.
        Collections.sort(items, (o1, o2) -> compareByDate(o1, o2));

        for (final Reservation item : items)
        {
            adapter.items.add(HistoryItem.createReservationItem(item));
        }

        // Every reload rebuilds all rows, so a full refresh is signalled.
        adapter.notifyDataSetChanged();
    }

    //<editor-fold desc="Eventbus">

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationResponse(ReservationListResponse response)
    {
        reloadReservations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationDataUpdated(ReservationManager reservationManager)
    {
        reloadReservations();
    }

    //</editor-fold>

    //<editor-fold desc="Helpers">

    private static int compareByDate(Reservation o1, Reservation o2)
    {
        // sort by start time, in reverse
        return o2.getStartTime().compareTo(o1.getStartTime());
    }

    //</editor-fold>
}
