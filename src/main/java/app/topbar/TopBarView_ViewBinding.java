/*
 * Binds the top bar's background field to the view with id background, and clears it on unbind; a
 * second unbind throws.
 */
package app.topbar;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.moritz.app.R;

public class TopBarView_ViewBinding implements Unbinder {
    private TopBarView target;

    public TopBarView_ViewBinding(TopBarView target, View source) {
        this.target = target;

        // Throws when no view with that id exists in the source.
        target.background = Utils.findRequiredView(source, R.id.background, "field 'background'");
    }

    @Override
    public void unbind() {
        TopBarView target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.background = null;
    }
}
