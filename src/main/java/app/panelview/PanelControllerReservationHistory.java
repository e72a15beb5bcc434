/*
 * Lists the inactive reservations held by the reservation manager, newest first, below a title row
 * in a full-screen RecyclerView. Each row can expand to show details. onShow registers on the
 * event bus and requests the history from the server, and onHide unregisters, so updates arrive
 * only while the panel is shown. Both a ReservationListResponse and a posted ReservationManager
 * lead to reloadReservations, which rebuilds the adapter's item list from the manager. Each
 * reservation row is a HolderReservation that fills its labels in bind and toggles its details on
 * click, storing the expanded state on the bound HistoryItem.
 */
package app.panelview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.communication.requests.ReservationRequest;
import app.communication.responses.ReservationListResponse;
import app.di.AppModule;
import app.global.CarListManager;
import app.global.ReservationManager;
import app.model.Reservation;
import app.topbar.TopBarView;
import app.util.ViewUtils;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.moritz.app.R;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import util.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PanelControllerReservationHistory extends PanelController
{
    @Inject protected Context context;
    @Inject protected EventBus eventBus;

    @Inject protected CarListManager carListManager;
    @Inject protected ReservationManager reservationRepository;

    @BindView(R.id.recycler_view) protected RecyclerView listView;

    /**
     * Created once per controller. reloadReservations clears and refills its items list directly
     * and then notifies it.
     */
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
        // Vertical and not reversed, so the title item at index 0 appears at the top.
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Fixed sizing is off, so the list may resize as its content changes.
        listView.setHasFixedSize(false);

        // initialize data set
        reloadReservations();

        // Unlike the conclusion panel, this one offers a back button in the top bar.
        final TopBarView topBar = getTopBar();
        topBar.setStyle(TopBarView.BarStyle.SECONDARY);
        topBar.setLeftButtonType(TopBarView.ButtonType.BACK);
        topBar.setRightButtonType(TopBarView.ButtonType.NONE);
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
        eventBus.register(this);

        // request reservation history
        try
        {
            // Registering first lets a response posted on the bus reach onReservationResponse. If
            // the request throws IllegalStateException, the error is only logged and the list
            // keeps its current items.
            new ReservationRequest().loadReservationHistory();
        }
        catch (IllegalStateException ex)
        {
            Logger.error(ex);
        }
    }

    private void reloadReservations()
    {
        // The title item is re-added right after clearing, so within the rebuilt list it stays at
        // index 0 ahead of every reservation.
        adapter.items.clear();
        adapter.items.add(HistoryItem.createTitleItem());

        final List<Reservation> items = reservationRepository.getInactiveReservations();
        // Collections.sort reorders the returned list itself, newest start time first. For
        // example, start times 09:00, 14:00 and 11:00 on one day end up ordered 14:00, 11:00,
        // 09:00.
        Collections.sort(items, (o1, o2) -> compareByDate(o1, o2));

        for (final Reservation item : items)
        {
            adapter.items.add(HistoryItem.createReservationItem(item));
        }

        // A full data-set change rebinds the visible rows, and bind resets each of them to
        // collapsed.
        adapter.notifyDataSetChanged();
    }

    //<editor-fold desc="Eventbus">

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReservationResponse(ReservationListResponse response)
    {
        reloadReservations();
    }

    /**
     * Like onReservationResponse, this handler ignores its payload and rebuilds from the injected
     * manager. It runs on the main thread because it touches the adapter.
     */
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

    public static class HolderReservation
        extends RecyclerView.ViewHolder
        implements HistoryItemBinder
    {
        @BindView(R.id.container_collapsed) protected View containerCollapsed;
        @BindView(R.id.container_expanded) protected View containerExpanded;

        @BindView(R.id.icon_expansion) protected ImageView iconExpansion;
        @BindView(R.id.label_vehicle) protected TextView labelVehicle;
        @BindView(R.id.label_cost) protected TextView labelCost;
        @BindView(R.id.label_distance) protected TextView labelDistance;

        @BindView(R.id.label_date) protected TextView labelDate;
        @BindView(R.id.label_time) protected TextView labelTime;
        @BindView(R.id.label_duration) protected TextView labelDuration;

        @BindView(R.id.label_address_start) protected TextView labelAddressStart;
        @BindView(R.id.label_address_end) protected TextView labelAddressEnd;
        @BindView(R.id.icon_address_end) protected ImageView iconAddressEnd;

        /**
         * formatDurationStr is expected to hold the placeholders [hours], [minutes] and [seconds],
         * which bind replaces. Any placeholder that is absent simply drops that part of the
         * duration.
         */
        @BindString(R.string.format_date) protected String formatDateStr;
        @BindString(R.string.format_time) protected String formatTimeStr;
        @BindString(R.string.format_duration) protected String formatDurationStr;

        /**
         * The item from the last bind; its selected flag records whether this row is expanded. It
         * stays null until the first bind.
         */
        private HistoryItem item;

        public HolderReservation(View v)
        {
            super(v);
            ButterKnife.bind(this, v);
            // The whole row acts as the expand and collapse toggle.
            v.setOnClickListener(this::onHeaderClicked);
        }

        //<editor-fold desc="User Interaction">

        private void onHeaderClicked(View v)
        {
            // A click before any bind is logged and ignored.
            if (item == null)
            {
                Logger.warn("On click failed; model is null!");
                return;
            }

            // The flag is flipped only after the views change, so it then matches the state just
            // shown.
            if (item.selected)
            {
                // collapse
                collapse();
            }
            else
            {
                // expand
                containerExpanded.setVisibility(View.VISIBLE);
                iconExpansion.setImageResource(R.drawable.icon_navigation_collapse_secondary);
            }

            item.selected = !item.selected;
        }

        //</editor-fold>

        //<editor-fold desc="Views">

        private void collapse()
        {
            containerExpanded.setVisibility(View.GONE);
            iconExpansion.setImageResource(R.drawable.icon_navigation_expand_secondary);
        }

        //</editor-fold>

        //<editor-fold desc="HistoryItemBinder">

        @Override
        public final void bind(HistoryItem item)
        {
            this.item = item;

            // Recycled holders may still show a previous item's expanded state, so each bind
            // starts collapsed. The closing collapse() also resets the expansion icon.
            item.selected = false;
            containerExpanded.setVisibility(View.GONE);

            final Reservation reservation = item.reservation;

            labelVehicle.setText(reservation.getLicensePlate());

            labelCost.setText(String.format(Locale.US, "%.2f %s",
                reservation.getCost(), reservation.getCurrency()));

            ViewUtils.showDistance(labelDistance, reservation.getDrivenDistance());

            // parse date and time
            final SimpleDateFormat formatTime = new SimpleDateFormat(formatTimeStr, Locale.US);
            // Both the date and the time shown are taken from the synchronized end time, not the
            // start time.
            final SimpleDateFormat formatDate = new SimpleDateFormat(formatDateStr, Locale.US);

            labelDate.setText(formatDate.format(reservation.getSynchronizedEndTime()));
            labelTime.setText(formatTime.format(reservation.getSynchronizedEndTime()));

            // calculate duration
            long duration = reservation.getSynchronizedEndTime().getTime() - reservation.getSynchronizedStartTime().getTime();

            // Hours are not padded, while minutes and seconds are padded to two digits. For
            // example, 3,725,000 ms gives hours 1, minutes 3,725,000/60,000 = 62, and 62 % 60 = 2
            // shown as "02", and seconds 3,725 % 60 = 5 shown as "05".
            final String durationText = formatDurationStr
                .replace("[hours]", String.valueOf((int) (duration / (60L * 60L * 1000L))))
                .replace("[minutes]", String.format(Locale.US, "%02d", (int) (duration / (60L * 1000L) % 60)))
                .replace("[seconds]", String.format(Locale.US, "%02d", (int) (duration / 1000L % 60)));

            labelDuration.setText(durationText);

            labelAddressStart.setText(reservation.getStartAddress());
            labelAddressEnd.setText(reservation.getEndAddress());

            collapse();
        }

        //</editor-fold>
    }
}
