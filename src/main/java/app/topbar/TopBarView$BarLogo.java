package app.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.moritz.app.R;

/**
 * TopBarView sets this frame's visibility and image's drawable. It finds the frame by its
 * "bar_logo" tag.
 */
public class TopBarView$BarLogo extends FrameLayout {

    @BindView(R.id.bar_logo_image)
    protected ImageView image;
    private Unbinder unbinder;

    public TopBarView$BarLogo(Context context) {
        this(context, null);
    }

    public TopBarView$BarLogo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Unbinding waits for garbage collection, so image stays bound for the view's whole life.
        // The guard avoids a second unbind, which would throw.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // image stays null until inflation has finished.
        unbinder = ButterKnife.bind(this);
    }

}
