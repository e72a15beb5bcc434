package app.map;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.model.Location;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.moritz.app.R;

public class MapWidgetLocationCarousel$Adapter$Holder extends RecyclerView.ViewHolder {

    @BindView(R.id.icon) protected ImageView icon;
    @BindView(R.id.caption) protected TextView caption;

    Location location;

    public MapWidgetLocationCarousel$Adapter$Holder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * Clearing the load keeps a late image from landing in a holder that has been reused for
     * another location.
     */
    public final void recycle() {
        itemView.setOnClickListener(null);
        Glide.clear(icon);
    }

    public final void bindLocation(Location location) {
        this.location = location;
        caption.setText(location.getCity());
        Glide.with(itemView.getContext())
                .load(location.getImageURL())
                .into(icon);
    }
}
