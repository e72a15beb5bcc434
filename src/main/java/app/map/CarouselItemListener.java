package app.map;

import android.support.v7.widget.RecyclerView;

final class CarouselItemListener implements com.yarolegovich.discretescrollview.h<RecyclerView.ViewHolder> {
    private MapWidgetLocationCarousel carousel;

    CarouselItemListener(final MapWidgetLocationCarousel carousel)
    {
        this.carousel = carousel;
    }

    /**
     * Does nothing without a listener. The cast assumes every holder is an Adapter.Holder, and the
     * carousel's current selectionType is passed along.
     */
    @Override
    public final void a(RecyclerView.ViewHolder viewHolder) {
        if (carousel.selectionListener != null) {
            carousel.selectionListener.a(((MapWidgetLocationCarousel.Adapter.Holder) viewHolder).location, carousel.selectionType);
        }
    }
}
