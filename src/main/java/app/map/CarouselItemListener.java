package app.map;

import android.support.v7.widget.RecyclerView;

import com.yarolegovich.discretescrollview.DiscreteScrollView;

final class CarouselItemListener implements DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {
    private MapWidgetLocationCarousel carousel;

    CarouselItemListener(final MapWidgetLocationCarousel carousel)
    {
        this.carousel = carousel;
    }

    /**
     * Does nothing without a listener or without a current item. The cast assumes every holder is
     * an Adapter.Holder, and the carousel's current selectionType is passed along.
     */
    @Override
    public final void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition) {
        if (carousel.selectionListener != null && viewHolder != null) {
            carousel.selectionListener.onLocationSelected(((MapWidgetLocationCarousel.Adapter.Holder) viewHolder).location, carousel.selectionType);
        }
    }
}
