/*
 * Binds a top-bar button's image field to its bar_button_image child, and clears the field again
 * on unbind.
 */
package app.topbar;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class TopBarView$BarButton_ViewBinding implements Unbinder {
    private TopBarView.BarButton target;

    public TopBarView$BarButton_ViewBinding(TopBarView.BarButton target, View source) {
        this.target = target;

        // Throws if that child is missing or is not an ImageView.
        target.image = Utils.findRequiredViewAsType(source, R.id.bar_button_image, "field 'image'", ImageView.class);
    }

    @Override
    public void unbind() {
        TopBarView.BarButton target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind throw instead of running twice.
        this.target = null;

        target.image = null;
    }
}
