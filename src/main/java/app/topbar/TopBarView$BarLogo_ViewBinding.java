/*
 * Binds a top-bar logo's image field to its bar_logo_image child, and clears the field again on
 * unbind.
 */
package app.topbar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class TopBarView$BarLogo_ViewBinding implements Unbinder {
    private TopBarView.BarLogo target;

    public TopBarView$BarLogo_ViewBinding(TopBarView.BarLogo target, View source) {
        this.target = target;

        // Throws if that child is missing or is not an ImageView.
        target.image = Utils.findRequiredViewAsType(source, R.id.bar_logo_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopBarView.BarLogo target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // With target cleared first, a second unbind throws instead of running twice.
        this.target = null;

        target.image = null;
    }
}
