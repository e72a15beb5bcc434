/*
 * Header view for a car card: it shows the car's vehicle image, loaded with Glide from the vehicle
 * type's URL, and a progress indicator that setLoading toggles while dimming the image to half
 * opacity. Views are bound in onFinishInflate, which also reapplies any model set earlier and
 * tints the indicator with the primary color. setModel hides the whole header when there is no
 * model or the model has no car.
 */
package app.cardview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import app.model.VehicleType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.moritz.app.R;

public class CardViewHeaderCar extends LinearLayout {

    @BindView(R.id.activity_indicator)
    protected ProgressBar activityIndicator;

    @BindView(R.id.vehicle_image)
    protected ImageView vehicleImage;

    private CardViewModel model;
    private Unbinder unbinder;

    public CardViewHeaderCar(Context context) {
        this(context, null);
    }

    public CardViewHeaderCar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setModel(CardViewModel model) {
        this.model = model;
        // Before binding the views cannot be touched, so the model is only stored; onFinishInflate
        // calls setModel again once the views are bound.
        if (unbinder == null) {
            return;
        }
        if (this.model == null || this.model.getCar() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        VehicleType vehicleType = this.model.getVehicleType();
        // With no vehicle type nothing is loaded and the image view keeps what it showed before.
        if (vehicleType != null) {
            String imageUrl = vehicleType.detailViewImageURL;
            Glide.with(getContext())
                    .load(imageUrl)
                    .into(vehicleImage);
        }
    }

    public final void setLoading(boolean loading) {
        // Uses the bound views, which are only set once onFinishInflate has run.
        activityIndicator.setVisibility(loading ? VISIBLE : GONE);
        vehicleImage.setAlpha(loading ? 0.5f : 1f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Layout previews skip binding, model display and tinting.
        if (isInEditMode()) {
            return;
        }
        unbinder = ButterKnife.bind(this);
        setModel(model);
        int color = ContextCompat.getColor(getContext(), R.color.primary);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the indeterminate drawable is tinted through DrawableCompat
            Drawable progressDrawable = DrawableCompat.wrap(activityIndicator.getIndeterminateDrawable());
            DrawableCompat.setTint(progressDrawable, color);
            activityIndicator.setIndeterminateDrawable(progressDrawable);
        } else {
            activityIndicator.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        vehicleImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
